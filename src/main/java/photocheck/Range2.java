/*
 * Holds an optional numeric interval built from zero, one, or two or more values. No values leave
 * both bounds null. One value sets both bounds to it, unrounded. With two or more values, only the
 * first two count, and they are rounded through NumberRounding.
 */
package photocheck;

import numeric.NumberRounding;

public class Range2 {

    private Double min;
    private Double max;

    public Range2(double... range) {
        // Returning early leaves min and max null, so callers of the getters must handle null.
        if (range == null || range.length == 0) {
            return;
        }

        // With two values the bounds are ordered regardless of argument order
        if (range.length >= 2) {
            // Values after the second are ignored; e.g. {3, 1, 9} gives min 1 and max 3.
            this.max = NumberRounding.round(Math.max(range[0], range[1]));
            this.min = NumberRounding.round(Math.min(range[0], range[1]));
            return;
        }

        // The single-value path skips the rounding applied on the two-value path.
        this.min = this.max = range[0];
    }

    public Double getMax() {
        return max;
    }

    public Double getMin() {
        return min;
    }
}
