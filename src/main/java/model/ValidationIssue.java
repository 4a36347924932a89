/*
 * An immutable record of one failed check.
 */
package model;

/**
 * One requirement a photo failed: the measured value and the range it should have been in.
 */
public class ValidationIssue {
    private final PhotoParameter parameter;
    private final double value;
    /**
     * min and max are boxed and may each be null, while value is always present. Readers must
     * check a bound before unboxing it, or they get a NullPointerException.
     */
    private final Double min;
    private final Double max;

    public ValidationIssue(PhotoParameter parameter, double value, Double min, Double max) {
        this.parameter = parameter;
        this.value = value;
        this.min = min;
        this.max = max;
    }

    public PhotoParameter getParameter() {
        return parameter;
    }

    public double getValue() {
        return value;
    }

    public Double getMin() {
        return min;
    }

    public Double getMax() {
        return max;
    }
}
