/*
 * Rounds a double to the nearest int, clamped to the int range.
 */
package helpers;

public final class AppContext {
    public static int roundToInt(double value) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Math.round(value)));
    }
}
