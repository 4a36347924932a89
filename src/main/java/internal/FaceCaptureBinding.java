/*
 * Wraps the inflated face capture layout and looks up all of its views once, so the screens reach
 * them as fields instead of repeating findViewById. inflate builds the root view, and the private
 * constructor resolves every id under it. The guide, error and onboarding sections each get a
 * small nested binding that resolves ids only inside that section's root, so ids are never
 * searched across sections. Every lookup happens at construction. The layout must contain the
 * three section containers, because each nested binding calls findViewById on the view it is
 * given.
 */
package internal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnevio.facesdk.animation.AnimationSurfaceView;
import com.ralnevio.facesdk.view.FaceAreaView;
import com.zhoubianderen.zbapp.R;

/**
 * The views of res/layout/face_capture.xml that the capture and liveness screens use.
 */
public final class FaceCaptureBinding {
    /**
     * Private and exposed only through getRoot, so callers cannot swap the root the fields were
     * looked up in.
     */
    private final FrameLayout root;
    public final View backgroundView;
    public final FrameLayout cameraLayout;
    public final FrameLayout previewOverlay;
    public final FaceAreaView faceAreaView;
    public final AnimationSurfaceView sectorView;
    public final LinearLayout topCustomLayer;
    public final LinearLayout bottomCustomLayer;
    public final TextView infoView;
    public final FrameLayout controlsLayout;
    public final FrameLayout progressLayout;
    public final GuideBinding guideLayout;
    public final ErrorBinding errorLayout;
    public final OnboardingBinding onboarding;

    /**
     * Only inflate calls this, so the root is always a freshly inflated face_capture layout.
     */
    private FaceCaptureBinding(FrameLayout root) {
        this.root = root;
        backgroundView = root.findViewById(R.id.face_background_view);
        cameraLayout = root.findViewById(R.id.face_camera_layout);
        previewOverlay = root.findViewById(R.id.face_preview_overlay);
        faceAreaView = root.findViewById(R.id.face_area_view);
        sectorView = root.findViewById(R.id.face_sector_view);
        topCustomLayer = root.findViewById(R.id.face_top_custom_layer);
        bottomCustomLayer = root.findViewById(R.id.face_bottom_custom_layer);
        infoView = root.findViewById(R.id.face_info_view);
        controlsLayout = root.findViewById(R.id.face_controls_layout);
        progressLayout = root.findViewById(R.id.face_progress_layout);
        // Each nested binding receives its section's container and resolves its own views from
        // that container.
        guideLayout = new GuideBinding(root.findViewById(R.id.face_guide_layout));
        errorLayout = new ErrorBinding(root.findViewById(R.id.face_error_layout));
        onboarding = new OnboardingBinding(root.findViewById(R.id.liveness_onboarding));
    }

    /**
     * Inflates with no parent and attachToRoot false, so the caller must attach getRoot() itself.
     * The cast requires the layout's root element to be a FrameLayout, otherwise a
     * ClassCastException is thrown.
     */
    public static FaceCaptureBinding inflate(LayoutInflater inflater) {
        return new FaceCaptureBinding((FrameLayout) inflater.inflate(R.layout.face_capture, null, false));
    }

    /**
     * The view to put on screen. Every public field is a descendant of it.
     */
    public FrameLayout getRoot() {
        return root;
    }

    /** res/layout/face_guide.xml */
    public static final class GuideBinding {
        private final View root;
        public final TextView titleText;
        public final TextView subtitleText;
        public final TextView stepOneText;
        public final TextView stepTwoText;
        public final TextView stepThreeText;
        public final TextView buttonText;

        /**
         * Package-private, so only FaceCaptureBinding builds it. The lookups search only the guide
         * container's subtree.
         */
        GuideBinding(View root) {
            this.root = root;
            titleText = root.findViewById(R.id.face_guide_title);
            subtitleText = root.findViewById(R.id.face_guide_subtitle);
            stepOneText = root.findViewById(R.id.face_guide_step_one);
            stepTwoText = root.findViewById(R.id.face_guide_step_two);
            stepThreeText = root.findViewById(R.id.face_guide_step_three);
            buttonText = root.findViewById(R.id.face_guide_button);
        }

        /**
         * Lets a screen show or hide the whole guide section at once.
         */
        public View getRoot() {
            return root;
        }
    }

    /** res/layout/face_error.xml */
    public static final class ErrorBinding {
        private final View root;
        public final TextView titleText;
        public final TextView messageText;
        /**
         * A plain Button here, while the onboarding section's close control is an ImageButton.
         */
        public final Button closeButton;

        /**
         * Resolves the title, message and close button inside the error container only.
         */
        ErrorBinding(View root) {
            this.root = root;
            titleText = root.findViewById(R.id.face_error_title);
            messageText = root.findViewById(R.id.face_error_message);
            closeButton = root.findViewById(R.id.face_error_close_button);
        }

        public View getRoot() {
            return root;
        }
    }

    /** res/layout/liveness_onboarding.xml (the liveness screen's) */
    public static final class OnboardingBinding {
        private final View root;
        public final ImageButton closeButton;
        public final Button startButton;
        public final TextView titleLabel;
        public final TextView messageLabel;
        public final TextView illuminationLabel;
        public final TextView accessoriesLabel;
        public final TextView cameraLevelLabel;
        public final ImageView illuminationImage;
        public final ImageView accessoriesImage;
        public final ImageView cameraLevelImage;

        /**
         * Resolves the onboarding controls, labels and images inside the liveness_onboarding
         * container only.
         */
        OnboardingBinding(View root) {
            this.root = root;
            closeButton = root.findViewById(R.id.liveness_onboarding_close_button);
            startButton = root.findViewById(R.id.liveness_onboarding_start_button);
            titleLabel = root.findViewById(R.id.liveness_onboarding_title_label);
            messageLabel = root.findViewById(R.id.liveness_onboarding_message_label);
            illuminationLabel = root.findViewById(R.id.liveness_onboarding_illumination_label);
            accessoriesLabel = root.findViewById(R.id.liveness_onboarding_accessories_label);
            cameraLevelLabel = root.findViewById(R.id.liveness_onboarding_camera_level_label);
            illuminationImage = root.findViewById(R.id.liveness_onboarding_illumination_image);
            accessoriesImage = root.findViewById(R.id.liveness_onboarding_accessories_image);
            cameraLevelImage = root.findViewById(R.id.liveness_onboarding_camera_level_image);
        }

        /**
         * The onboarding container itself, for showing or hiding the whole section.
         */
        public View getRoot() {
            return root;
        }
    }
}
