/*
 * Factories for image-characteristics requirements under IMAGE_CHARACTERISTICS. Only artFace has a
 * fixed range, and it is the only entry in all(). The other factories take their bounds from the
 * caller and are built separately.
 */
package photocheck;

import java.util.ArrayList;
import java.util.List;

import model.ParameterGroup;
import model.PhotoParameter;

public class ImageRequirements {

    private static Requirement imageRequirement(PhotoParameter parameter,
                                                double... range) {
        return new Requirement(parameter,
                ParameterGroup.IMAGE_CHARACTERISTICS, range);
    }

    public static List<Requirement> all() {
        List<Requirement> requirements = new ArrayList<>();
        requirements.add(artFace());

        return requirements;
    }

    public static Requirement artFace() {
        return imageRequirement(PhotoParameter.ART_FACE, new double[]{0, 0.5});
    }

    /**
     * A single value gives a Range2 whose min and max both equal it, without rounding.
     */
    public static Requirement imageChannelsNumber(double value) {
        return imageRequirement(PhotoParameter.IMAGE_CHANNELS_NUMBER, value);
    }

    /**
     * min and max may come in either order, because Range2 sorts and rounds them.
     */
    public static Requirement imageHeight(double min, double max) {
        return imageRequirement(PhotoParameter.IMAGE_HEIGHT, min, max);
    }

    public static Requirement imageWidthToHeight(double min, double max) {
        return imageRequirement(PhotoParameter.IMAGE_WIDTH_TO_HEIGHT, min, max);
    }

    public static Requirement imageWidth(double min, double max) {
        return imageRequirement(PhotoParameter.IMAGE_WIDTH, min, max);
    }

    public static Requirement paddingRatio(double min, double max) {
        return imageRequirement(PhotoParameter.PADDING_RATIO, min, max);
    }
}
