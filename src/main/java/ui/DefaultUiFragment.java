/*
 * Inflates the overlay layout in onCreateView and keeps its views in fields. Every setter checks
 * for a null view, so calls made before the view exists are dropped rather than queued. Button
 * taps go to getListener() only while it is non-null. The frame-capture flag, unlike the views, is
 * kept even before inflation, so a later startSession() still honours it.
 */
package ui;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zhoubianderen.zbapp.R;

/**
 * The SDK's own controls (res/layout/face_ui_fragment.xml).
 */
public class DefaultUiFragment extends BaseUiFragment {
    private TextView messageView;
    private TextView checkInfoView;
    private Button lightButton;
    private Button swapButton;
    /**
     * Starts true so that the check line can show before setFrameCapture() is ever called.
     */
    private boolean frameCapture = true;
    private int state;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.face_ui_fragment, container, false);
        messageView = view.findViewById(R.id.face_ui_message);
        checkInfoView = view.findViewById(R.id.face_ui_check_info);
        lightButton = view.findViewById(R.id.face_ui_light_button);
        swapButton = view.findViewById(R.id.face_ui_swap_button);
        view.findViewById(R.id.face_ui_close_button).setOnClickListener(v -> {
            if (getListener() != null) {
                getListener().onCloseClicked();
            }
        });
        // The light button toggles: selected means on.
        lightButton.setOnClickListener(v -> {
            if (getListener() != null) {
                // The selected state flips only when a listener exists, so a released fragment
                // leaves the button as it was.
                lightButton.setSelected(!lightButton.isSelected());
                getListener().onLightStateChanged(lightButton.isSelected());
            }
        });
        swapButton.setOnClickListener(v -> {
            if (getListener() != null) {
                getListener().onSwapCamera();
            }
        });
        return view;
    }

    @Override
    public void showMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /** Keeps the message just above the oval. */
    @Override
    public void setOvalRect(RectF ovalRect) {
        if (messageView != null && ovalRect != null && ovalRect.top > 0) {
            // Example: a top of 300 and a text size of 40 give y = 300 - 100 = 200. An oval near
            // the top clamps to 0, and a top of 0 or less leaves the message where it is.
            messageView.setY(Math.max(0, ovalRect.top - messageView.getTextSize() * 2.5f));
        }
    }

    @Override
    public void setLightButtonEnabled(boolean enabled) {
        if (lightButton != null) {
            lightButton.setEnabled(enabled);
            if (!enabled) {
                // Disabling also clears the selection, without telling the listener.
                lightButton.setSelected(false);
            }
        }
    }

    @Override
    public void setLightButtonVisibility(int visibility) {
        if (lightButton != null) {
            lightButton.setVisibility(visibility);
        }
    }

    @Override
    public void setSwapButtonVisibility(int visibility) {
        if (swapButton != null) {
            swapButton.setVisibility(visibility);
        }
    }

    @Override
    public void startSession(String checkInfo) {
        if (checkInfoView != null) {
            checkInfoView.setText(checkInfo);
            // A null check line is hidden. setFrameCapture(true) alone never shows it again; only
            // the next startSession() can.
            checkInfoView.setVisibility(frameCapture && checkInfo != null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void resetProgress() {
        showMessage("");
    }

    @Override
    public void setFrameCapture(boolean capturing) {
        frameCapture = capturing;
        if (checkInfoView != null && !capturing) {
            checkInfoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }
}
