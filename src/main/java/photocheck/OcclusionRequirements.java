/*
 * Factories for head occlusion requirements, all grouped as HEAD_OCCLUSION through one private
 * helper. all() returns a new mutable list with one new instance of each of the nine checks. Eight
 * of them share the range 0 to 0.5, and framesTooHeavy uses 0 to 6.
 */
package photocheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.ParameterGroup;
import model.PhotoParameter;

public class OcclusionRequirements {

    /**
     * Keeps the group in one place, so a new check here needs only a parameter and a range.
     */
    private static Requirement occlusionRequirement(PhotoParameter parameter,
                                                    double... range) {
        return new Requirement(parameter, ParameterGroup.HEAD_OCCLUSION, range);
    }

    /**
     * The list order matches the order of the factory methods below.
     */
    public static List<Requirement> all() {
        return new ArrayList<>(
                Arrays.asList(
                        darkGlasses(),
                        reflectionOnGlasses(),
                        framesTooHeavy(),
                        faceOccluded(),
                        headCovering(),
                        foreheadCovering(),
                        strongMakeup(),
                        headPhones(),
                        medicalMask()
                )
        );
    }

    public static Requirement darkGlasses() {
        return occlusionRequirement(PhotoParameter.DARK_GLASSES,
                new double[]{0, 0.5});
    }

    public static Requirement reflectionOnGlasses() {
        return occlusionRequirement(PhotoParameter.REFLECTION_ON_GLASSES,
                new double[]{0, 0.5});
    }

    /**
     * The bound of 6 is on a different scale from the 0.5 of the neighbouring checks; copying 0.5
     * here would narrow this check.
     */
    public static Requirement framesTooHeavy() {
        return occlusionRequirement(PhotoParameter.FRAMES_TOO_HEAVY,
                new double[]{0, 6});
    }

    public static Requirement faceOccluded() {
        return occlusionRequirement(PhotoParameter.FACE_OCCLUDED,
                new double[]{0, 0.5});
    }

    public static Requirement headCovering() {
        return occlusionRequirement(PhotoParameter.HEAD_COVERING,
                new double[]{0, 0.5});
    }

    public static Requirement foreheadCovering() {
        return occlusionRequirement(PhotoParameter.FOREHEAD_COVERING,
                new double[]{0, 0.5});
    }

    public static Requirement strongMakeup() {
        return occlusionRequirement(PhotoParameter.STRONG_MAKEUP,
                new double[]{0, 0.5});
    }

    public static Requirement headPhones() {
        return occlusionRequirement(PhotoParameter.HEAD_PHONES,
                new double[]{0, 0.5});
    }

    public static Requirement medicalMask() {
        return occlusionRequirement(PhotoParameter.MEDICAL_MASK,
                new double[]{0, 0.5});
    }
}
