package core;

/**
 * Lets the calling app replace the screens' texts. Returns null to keep the SDK's own text.
 */
public interface LocalizationCallback {

    /** @param key the name of the SDK's string resource, e.g. "face_guide_title" */
    String getLocalizedString(String key);
}
