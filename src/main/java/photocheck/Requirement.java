/*
 * A check on one photo parameter: its group, an accepted range built once in the constructor, and
 * optional limits set later through withLimits. The range is final, while limits start null and
 * are replaced on each withLimits call.
 */
package photocheck;

import model.ParameterGroup;
import model.PhotoParameter;

public class Requirement {

    private final PhotoParameter parameter;
    private final ParameterGroup group;

    private final Range2 range;
    private Range2 limits;

    /**
     * Protected, so code outside the package gets requirements from the factory classes or from
     * subclasses such as ColorRequirement.
     */
    protected Requirement(PhotoParameter parameter, ParameterGroup group,
                          double... range) {
        this.parameter = parameter;
        this.group = group;
        this.range = new Range2(range);
    }

    public PhotoParameter getParameter() {
        return parameter;
    }

    public Range2 getLimits() {
        return this.limits;
    }

    public Range2 getRange() {
        return this.range;
    }

    /**
     * Changes this instance and returns it for chaining; since the factories return new objects,
     * these limits stay on this one requirement. The arguments go through Range2, so withLimits(1,
     * 0) stores min 0 and max 1.
     */
    public Requirement withLimits(double min, double max) {
        this.limits = new Range2(min, max);
        return this;
    }
}
