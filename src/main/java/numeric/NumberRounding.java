/*
 * A static helper with one rounding rule at a fixed two decimals.
 */
package numeric;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounds the bounds of the photo requirements to the precision the face API compares with.
 */
public final class NumberRounding {
    private static final int SCALE = 2;

    private NumberRounding() {
    }

    /** Half up to two decimals: 0.125 gives 0.13, -0.125 gives -0.13. */
    public static double round(double value) {
        // BigDecimal.valueOf starts from the double's shortest decimal string, so the value rounds
        // as written rather than by its binary form, e.g. 2.675 gives 2.68.
        return BigDecimal.valueOf(value).setScale(SCALE, RoundingMode.HALF_UP).doubleValue();
    }
}
