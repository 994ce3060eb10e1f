package gartero.OtherTools;

/**
 * Helpers for drawing axes.
 */
public class AxisUtils {

    /**
     * A round tick step (1, 2 or 5 times a power of ten) that cuts the range into at most ten
     * parts and, for the most part, at least five. A range of 0 or less gets a step of 1.
     */
    public static double predictBestInteveral(double range) {
        if (range <= 0) {
            return 1;
        }
        double power = Math.pow(10, Math.floor(Math.log10(range / 10)));
        for (double factor : new double[]{1, 2, 5, 10}) {
            if (range / (factor * power) <= 10 + 1e-9) {
                return factor * power;
            }
        }
        return 10 * power;
    }
}
