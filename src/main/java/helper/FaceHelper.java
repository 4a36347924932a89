/*
 * Holds what a calling app may change while a screen is open, as LiveData that the screens
 * observe. Values are set from the app and observed on the main thread.
 */
package helper;

import androidx.lifecycle.MutableLiveData;

import org.json.JSONObject;

import hf.OnboardingTheme;
import model.FaceAreaState;

/**
 * What a calling app may change while a screen is open: the capture screen's custom layers (a JSON
 * description), its face area look, and the liveness onboarding theme. The screens observe these.
 */
public class FaceHelper {
    private final MutableLiveData<JSONObject> uiCustomization = new MutableLiveData<>();
    private final MutableLiveData<FaceAreaState> faceAreaState = new MutableLiveData<>();
    /**
     * theme starts with an all-default OnboardingTheme so that observers always receive a value.
     * The other two hold null until a caller sets them.
     */
    private final MutableLiveData<OnboardingTheme> theme = new MutableLiveData<>(new OnboardingTheme(null));

    public MutableLiveData<JSONObject> getUiCustomization() {
        return uiCustomization;
    }

    public MutableLiveData<FaceAreaState> getFaceAreaState() {
        return faceAreaState;
    }

    public MutableLiveData<OnboardingTheme> getTheme() {
        return theme;
    }
}
