/*
 * An abstract overlay: the capture screen drives it through the abstract setters, and it passes
 * taps back to its host activity cast to Listener. Taps reach the host only while the fragment is
 * attached to an activity that implements Listener and release() has not been called. After
 * release, getListener() returns null for good, so applyScreenBrightness falls back to the saved
 * brightness.
 */
package ui;

import android.graphics.RectF;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

/**
 * The controls drawn over the capture screen: the message, the close, light and swap buttons. A
 * capture configuration may name a subclass (public, with a no-argument constructor) in place of
 * DefaultUiFragment. Its host activity is its Listener.
 */
public abstract class BaseUiFragment extends Fragment {

    /** The capture screen, told about the taps on the controls. */
    public interface Listener {
        void onCloseClicked();

        void onSwapCamera();

        void onLightStateChanged(boolean newState);

        /** True while the torch or the screen light is on. */
        boolean isLightRequired();
    }

    /**
     * A one-way switch: release() sets it and nothing clears it.
     */
    private boolean released;

    /** The host activity, or null once released. */
    protected final Listener getListener() {
        // Also null when the fragment is detached, because instanceof is false for a null
        // activity, or when the activity does not implement Listener.
        return !released && getActivity() instanceof Listener ? (Listener) getActivity() : null;
    }

    /**
     * The screen is at full brightness while the light is required, else back at the saved value
     * (-1 follows the system).
     */
    public void applyScreenBrightness(float savedBrightness) {
        if (getActivity() == null) {
            return;
        }
        Listener listener = getListener();
        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        // Example: with the torch on this is 1.0 (full); after release() the listener is null, so
        // the saved value comes back.
        attributes.screenBrightness = listener != null && listener.isLightRequired() ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL : savedBrightness;
        // getAttributes() hands back the window's params, but a change to them takes effect only
        // once they are set again.
        getActivity().getWindow().setAttributes(attributes);
    }

    /** After this no tap reaches the host any more. */
    public void release() {
        released = true;
    }

    public abstract void showMessage(String message);

    public abstract void setOvalRect(RectF ovalRect);

    public abstract void setLightButtonEnabled(boolean enabled);

    public abstract void setLightButtonVisibility(int visibility);

    public abstract void setSwapButtonVisibility(int visibility);

    /** A session started: shows its check line. */
    public abstract void startSession(String checkInfo);

    /** Clears the message and the check line of the finished stage. */
    public abstract void resetProgress();

    /** Whether the camera frames are being captured; the check line shows only while they are. */
    public abstract void setFrameCapture(boolean capturing);

    public abstract void setState(int state);
}
