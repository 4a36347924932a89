/*
 * A fragment that shows exactly one of three panels, or none, depending on the last show call. A
 * show call only records the wanted panel and then renders. render does nothing until a view
 * exists, and onViewCreated renders again, so calls made before or after view creation both take
 * effect. The buttons forward to the hosting activity when it implements LivenessListener, and
 * release drops that link.
 */
package mf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zhoubianderen.zbapp.R;

/**
 * The built-in liveness flow: one of a processing, a success and a retry panel at a time. Its retry and
 * cancel buttons call the hosting screen's LivenessListener.
 */
public final class DefaultLivenessFlow extends LivenessFlow {

    /**
     * NONE hides all three panels. It stays in effect until the first show call.
     */
    private static final int NONE = 0, PROCESSING = 1, SUCCESS = 2, RETRY = 3;

    /** The panel to show; kept so a call made before the view exists is shown once it does. */
    private int panel = NONE;
    private int[] retryMessages;
    private LivenessListener listener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.liveness_flow, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Without a listening activity, the buttons do nothing instead of failing.
        if (getActivity() instanceof LivenessListener) {
            listener = (LivenessListener) getActivity();
        }
        view.findViewById(R.id.liveness_retry_button).setOnClickListener(v -> {
            if (listener != null) {
                listener.restartLiveness();
            }
        });
        view.findViewById(R.id.liveness_cancel_button).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelClicked();
            }
        });
        // Applies any panel that was chosen before the view existed.
        render();
    }

    @Override
    public void showProcessing() {
        panel = PROCESSING;
        render();
    }

    @Override
    public void showSuccess() {
        panel = SUCCESS;
        render();
    }

    @Override
    public void showRetry(int[] messages) {
        panel = RETRY;
        // The array is kept as given. render reads index 0 as the title and index 1 as the
        // message.
        retryMessages = messages;
        render();
    }

    @Override
    public void release() {
        // The click handlers read the field at click time, so clearing it turns later clicks into
        // no-ops.
        listener = null;
    }

    private void render() {
        View root = getView();
        if (root == null) {
            return;
        }
        root.findViewById(R.id.liveness_processing_panel).setVisibility(panel == PROCESSING ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.liveness_success_panel).setVisibility(panel == SUCCESS ? View.VISIBLE : View.GONE);
        root.findViewById(R.id.liveness_retry_panel).setVisibility(panel == RETRY ? View.VISIBLE : View.GONE);
        // With a null array or fewer than two entries, the retry texts keep whatever they showed
        // before.
        if (panel == RETRY && retryMessages != null && retryMessages.length >= 2) {
            ((TextView) root.findViewById(R.id.liveness_retry_title)).setText(retryMessages[0]);
            ((TextView) root.findViewById(R.id.liveness_retry_message)).setText(retryMessages[1]);
        }
    }
}
