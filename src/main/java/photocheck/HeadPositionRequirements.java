/*
 * Static factories for head size and position requirements, grouped under HEAD_SIZE_AND_POSITION
 * by a private helper. all() builds a new list of eight fresh requirements: face midpoint
 * horizontal and vertical, head height and width ratios, eye distance, then yaw, pitch and roll.
 * The position and size checks use fractional ranges, and the three rotation checks use -5 to 5.
 */
package photocheck;

import java.util.ArrayList;
import java.util.List;

import model.ParameterGroup;
import model.PhotoParameter;

public class HeadPositionRequirements {

    private static Requirement headPositionRequirement(PhotoParameter parameter,
                                                       double... range) {
        return new Requirement(parameter,
                ParameterGroup.HEAD_SIZE_AND_POSITION, range);
    }

    /**
     * The add order sets the list order, and yaw comes before pitch and roll here, unlike the
     * order of the methods below.
     */
    public static List<Requirement> all() {
        List<Requirement> requirements = new ArrayList<>();
        requirements.add(faceMidPointHorizontal());
        requirements.add(faceMidPointVertical());
        requirements.add(headHeightRatio());
        requirements.add(headWidthRatio());
        requirements.add(eyesDistance());
        requirements.add(yaw());
        requirements.add(pitch());
        requirements.add(roll());

        return requirements;
    }

    public static Requirement faceMidPointHorizontal() {
        // 0.45 to 0.55 is a band 0.1 wide, centered on 0.5.
        return headPositionRequirement(
                PhotoParameter.FACE_MID_POINT_HORIZONTAL_POSITION,
                new double[]{0.45, 0.55});
    }

    public static Requirement faceMidPointVertical() {
        return headPositionRequirement(
                PhotoParameter.FACE_MID_POINT_VERTICAL_POSITION,
                new double[]{0.45, 0.55});
    }

    public static Requirement headHeightRatio() {
        return headPositionRequirement(PhotoParameter.HEAD_HEIGHT_RATIO,
                new double[]{0.6, 0.9});
    }

    public static Requirement headWidthRatio() {
        return headPositionRequirement(PhotoParameter.HEAD_WIDTH_RATIO,
                new double[]{0.5, 0.75});
    }

    /**
     * Equal bounds give Range2 a min and max of 240 each, so the range collapses to that single
     * value.
     */
    public static Requirement eyesDistance() {
        return headPositionRequirement(PhotoParameter.EYES_DISTANCE,
                new double[]{240, 240});
    }

    /**
     * Range2 orders the pair, so {-5, 5} gives min -5 and max 5, and {5, -5} would give the same
     * bounds.
     */
    public static Requirement pitch() {
        return headPositionRequirement(PhotoParameter.PITCH,
                new double[]{-5, 5});
    }

    public static Requirement roll() {
        return headPositionRequirement(PhotoParameter.ROLL,
                new double[]{-5, 5});
    }

    public static Requirement yaw() {
        return headPositionRequirement(PhotoParameter.YAW,
                new double[]{-5, 5});
    }
}
