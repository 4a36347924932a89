/*
 * Factories for face quality requirements under FACE_QUALITY. all() gathers blur, noise, skin tone
 * and dynamic range into a new mutable list of fresh instances.
 */
package photocheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.ParameterGroup;
import model.PhotoParameter;

public class QualityRequirements {

    public static List<Requirement> all() {
        return new ArrayList<>(
                Arrays.asList(
                        blurLevel(),
                        noiseLevel(),
                        unnaturalSkinTone(),
                        faceDynamicRange()
                )
        );
    }

    /**
     * The 7 to 8 range is on a different scale from the 0 to 0.5 of the other three checks here.
     */
    public static Requirement faceDynamicRange() {
        return new Requirement(PhotoParameter.FACE_DYNAMIC_RANGE,
                ParameterGroup.FACE_QUALITY, new double[]{7, 8});
    }

    public static Requirement noiseLevel() {
        return new Requirement(PhotoParameter.NOISE_LEVEL,
                ParameterGroup.FACE_QUALITY, new double[]{0, 0.5});
    }

    public static Requirement blurLevel() {
        return new Requirement(PhotoParameter.BLUR_LEVEL,
                ParameterGroup.FACE_QUALITY, new double[]{0, 0.5});
    }

    public static Requirement unnaturalSkinTone() {
        return new Requirement(PhotoParameter.UNNATURAL_SKIN_TONE,
                ParameterGroup.FACE_QUALITY, new double[]{0, 0.5});
    }
}
