/*
 * Computes the mean, sample covariance and sample standard deviation of double arrays.
 */
package sybeLia;

public class MathTools {

    public static double getMean(double[] inArr) {
        double sum = 0;
        for (double curValue : inArr) {
            sum += curValue;
        }
        // An empty array gives 0/0, which is NaN.
        return sum / inArr.length;
    }

    /**
     * Sample standard deviation (denominator n - 1), the same denominator as getCov.
     */
    public static double getSd(double[] inArr) {
        // For {1, 3}: mean 2, squared deviations sum to 2, divided by 1 gives 2, so the result is
        // about 1.414.
        return Math.sqrt(getCov(inArr, inArr));
    }

    /**
     * Sample covariance (denominator n - 1).
     */
    public static double getCov(double[] inArr1, double[] inArr2) {
        double mean1 = getMean(inArr1);
        double mean2 = getMean(inArr2);
        double sum = 0;
        for (int curIndex = 0; curIndex < inArr1.length; curIndex++) {
            sum += (inArr1[curIndex] - mean1) * (inArr2[curIndex] - mean2);
        }
        // With one element the sum is 0, so this is 0/0 and gives NaN.
        return sum / (inArr1.length - 1);
    }
}
