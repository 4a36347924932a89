/*
 * Static factories for eye requirements in the EYES_CHARACTERISTICS group, all built through one
 * private helper that fixes the group. Every factory here uses the range 0 to 0.5. all() returns a
 * new mutable list holding one fresh instance of each of the eight checks.
 */
package photocheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.ParameterGroup;
import model.PhotoParameter;

public class EyeRequirements {

    /**
     * Passes the varargs array straight to Requirement, which turns it into a Range2; two values
     * become an ordered, rounded min and max.
     */
    private static Requirement eyeRequirement(PhotoParameter parameter,
                                              double... range) {
        return new Requirement(parameter,
                ParameterGroup.EYES_CHARACTERISTICS, range);
    }

    /**
     * A fresh list with fresh objects on every call, so calling withLimits on one returned
     * requirement does not change what later calls return.
     */
    public static List<Requirement> all() {
        return new ArrayList<>(
                Arrays.asList(
                        eyeRightClosed(),
                        eyeLeftClosed(),
                        eyeRightOccluded(),
                        eyeLeftOccluded(),
                        eyesRed(),
                        eyeRightCoveredWithHair(),
                        eyeLeftCoveredWithHair(),
                        offGaze()
                )
        );
    }

    /**
     * The range is passed as an explicit array, which the varargs parameter accepts as-is.
     */
    public static Requirement eyeLeftClosed() {
        return eyeRequirement(PhotoParameter.EYE_LEFT_CLOSED,
                new double[]{0, 0.5});
    }

    public static Requirement eyeLeftCoveredWithHair() {
        return eyeRequirement(PhotoParameter.EYE_LEFT_COVERED_WITH_HAIR,
                new double[]{0, 0.5});
    }

    public static Requirement eyeLeftOccluded() {
        return eyeRequirement(PhotoParameter.EYE_LEFT_OCCLUDED,
                new double[]{0, 0.5});
    }

    public static Requirement eyeRightClosed() {
        return eyeRequirement(PhotoParameter.EYE_RIGHT_CLOSED,
                new double[]{0, 0.5});
    }

    public static Requirement eyeRightCoveredWithHair() {
        return eyeRequirement(PhotoParameter.EYE_RIGHT_COVERED_WITH_HAIR,
                new double[]{0, 0.5});
    }

    public static Requirement eyeRightOccluded() {
        return eyeRequirement(PhotoParameter.EYE_RIGHT_OCCLUDED,
                new double[]{0, 0.5});
    }

    public static Requirement eyesRed() {
        return eyeRequirement(PhotoParameter.EYES_RED,
                new double[]{0, 0.5});
    }

    public static Requirement offGaze() {
        return eyeRequirement(PhotoParameter.OFF_GAZE,
                new double[]{0, 0.5});
    }
}
