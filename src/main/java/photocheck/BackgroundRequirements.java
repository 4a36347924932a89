/*
 * Static factories that build background-group requirements, each call returning a fresh
 * Requirement with its accepted range. all() gathers four of them into a new mutable list. The
 * color-match check comes in a default white variant and a variant that takes any color.
 */
package photocheck;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.ParameterGroup;
import model.PhotoParameter;

public class BackgroundRequirements {

    /**
     * A new ArrayList is built on each call, so callers may add, remove or swap entries, for
     * example backgroundColorMatch with another color, without affecting lists from other calls.
     */
    public static List<Requirement> all() {
        return new ArrayList<>(
                Arrays.asList(
                        backgroundUniformity(),
                        shadowsOnBackground(),
                        otherFaces(),
                        defaultBackgroundColorMatch()
                )
        );
    }

    public static ColorRequirement defaultBackgroundColorMatch()  {
        return new ColorRequirement(PhotoParameter.BACKGROUND_COLOR_MATCH,
                ParameterGroup.BACKGROUND, Color.WHITE, new double[]{0.8, 1});
    }

    /**
     * Same 0.8 to 1 range as defaultBackgroundColorMatch, with a caller-chosen color int in place
     * of Color.WHITE.
     */
    public static ColorRequirement backgroundColorMatch(int colorValue) {
        return new ColorRequirement(PhotoParameter.BACKGROUND_COLOR_MATCH,
                ParameterGroup.BACKGROUND, colorValue, new double[]{0.8, 1});
    }

    public static Requirement backgroundUniformity() {
        return new Requirement(PhotoParameter.BACKGROUND_UNIFORMITY,
                ParameterGroup.BACKGROUND, new double[]{0.9, 1});
    }

    /**
     * A single value makes Range2 set both min and max to 1, so the range collapses to exactly 1.
     */
    public static Requirement otherFaces() {
        return new Requirement(PhotoParameter.OTHER_FACES,
                ParameterGroup.BACKGROUND, new double[]{1});
    }

    public static Requirement shadowsOnBackground() {
        return new Requirement(PhotoParameter.SHADOWS_ON_BACKGROUND,
                ParameterGroup.BACKGROUND, new double[]{0.9, 1});
    }
}
