/*
 * Factories for pose and expression requirements in POSE_AND_EXPRESSION. all() returns a new
 * mutable list of shoulders pose, expression level, mouth open and smile, each a new instance.
 */
package photocheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.ParameterGroup;
import model.PhotoParameter;

public class PoseRequirements {

    public static List<Requirement> all() {
        return new ArrayList<>(
                Arrays.asList(
                        shouldersPose(),
                        expressionLevel(),
                        mouthOpen(),
                        smile()
                )
        );
    }

    /**
     * An upper bound of 0.84, higher than the 0.5 used for mouth open and smile.
     */
    public static Requirement expressionLevel() {
        return new Requirement(PhotoParameter.EXPRESSION_LEVEL,
                ParameterGroup.POSE_AND_EXPRESSION, new double[]{0, 0.84});
    }

    public static Requirement mouthOpen() {
        return new Requirement(PhotoParameter.MOUTH_OPEN,
                ParameterGroup.POSE_AND_EXPRESSION, new double[]{0, 0.5});
    }

    /**
     * The accepted range sits at the high end, 0.6 to 1.0, while the other pose checks start at 0.
     */
    public static Requirement shouldersPose() {
        return new Requirement(PhotoParameter.SHOULDERS_POSE,
                ParameterGroup.POSE_AND_EXPRESSION, new double[]{0.6, 1.0});
    }

    public static Requirement smile() {
        return new Requirement(PhotoParameter.SMILE,
                ParameterGroup.POSE_AND_EXPRESSION, new double[]{0, 0.5});
    }
}
