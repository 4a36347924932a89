/*
 * Factories for lighting requirements in the SHADOWS_AND_LIGHTNING group, each returning a new
 * Requirement. all() lists too dark, too light, glare and face shadows in a new mutable list.
 */
package photocheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.ParameterGroup;
import model.PhotoParameter;

public class LightingRequirements {

    public static List<Requirement> all() {
        return new ArrayList<>(
                Arrays.asList(
                        tooDark(),
                        tooLight(),
                        faceGlare(),
                        shadowsOnFace()
                )
        );
    }

    /**
     * The tightest range in this class: 0 to 0.01, against 0.38 or 0.5 for the other checks.
     */
    public static Requirement faceGlare() {
        return new Requirement(PhotoParameter.FACE_GLARE,
                ParameterGroup.SHADOWS_AND_LIGHTNING, new double[]{0.0, 0.01});
    }

    public static Requirement shadowsOnFace() {
        return new Requirement(PhotoParameter.SHADOWS_ON_FACE,
                ParameterGroup.SHADOWS_AND_LIGHTNING, new double[]{0, 0.5});
    }

    /**
     * The 0.38 upper bound passes through NumberRounding in Range2 before it is stored.
     */
    public static Requirement tooDark() {
        return new Requirement(PhotoParameter.TOO_DARK,
                ParameterGroup.SHADOWS_AND_LIGHTNING, new double[]{0, 0.38});
    }

    public static Requirement tooLight() {
        return new Requirement(PhotoParameter.TOO_LIGHT,
                ParameterGroup.SHADOWS_AND_LIGHTNING, new double[]{0, 0.5});
    }
}
