/*
 * A requirement that also carries the color a check compares against; range handling is inherited
 * from Requirement.
 */
package photocheck;

import model.ParameterGroup;
import model.PhotoParameter;

public class ColorRequirement extends Requirement {
    /**
     * Boxed from the int constructor argument and final, so it is never null.
     */
    private final Integer colorValue;

    protected ColorRequirement(PhotoParameter parameter, ParameterGroup group,
                               int colorValue,
                               double... range) {
        super(parameter, group, range);
        this.colorValue = colorValue;
    }

    public Integer getColorValue() {
        return this.colorValue;
    }
}
