/*
 * Computes distance and similarity between two double vectors of equal length: a Euclidean
 * distance that ignores NaN positions, and a Pearson correlation built from MathTools standard
 * deviations and covariance. The Pearson distance is derived from that correlation as one minus
 * it. Unequal lengths raise an exception.
 */
package brasalor.bioDoer.GarteRoToolkit.Dist;

import sybeLia.MathTools;

public class DistanceAdvanced {

    public static double getEuclideanDistance(double[] inDoubleArr1, double[]inDoubleArr2) throws Exception {
        if (inDoubleArr1.length == inDoubleArr2.length) {
            int size = inDoubleArr1.length;
            double sum = 0;
            for (int curIndex=0;curIndex<size;curIndex++){
                 // A position is skipped when either value is NaN, so {1,NaN,3} against {4,5,7}
                 // sums 9+16 and returns 5.
                 if (!Double.isNaN(inDoubleArr1[curIndex])&&!Double.isNaN(inDoubleArr2[curIndex])){
                    sum += Math.pow(inDoubleArr1[curIndex] - inDoubleArr2[curIndex], 2);
                }
            }
            return Math.sqrt(sum);
        } else {
            throw new Exception("Sizes of Two input Array are NOT equal.");
        }
    }

    public static double getPearsonCorrelationCoefficient(double[] inDoubleArr1, double[] inDoubleArr2) throws Exception {
        if (inDoubleArr1.length == inDoubleArr2.length) {
            double sd1 = MathTools.getSd(inDoubleArr1);
            double sd2 = MathTools.getSd(inDoubleArr2);
            return MathTools.getCov(inDoubleArr1, inDoubleArr2) / (sd1 * sd2);
        } else {
            throw new Exception("Sizes of Two input Array are NOT equal.");
        }
    }

    public static double getPearsonDistance(double[] inDoubleArr1, double[] inDoubleArr2) throws Exception {
        // A correlation of 1 gives distance 0 and a correlation of -1 gives 2; the length check
        // comes from the correlation call.
        return 1-getPearsonCorrelationCoefficient(inDoubleArr1, inDoubleArr2);
    }

    public static void main(String[] args) throws Exception {
        double[] inDoubleArr1 = new double[]{1,2,3,4,5};
        double[] inDoubleArr2 = new double[]{2,6,7,9,12};
        System.err.println(DistanceAdvanced.getPearsonCorrelationCoefficient(inDoubleArr1, inDoubleArr2));
        System.err.println(DistanceAdvanced.getPearsonDistance(inDoubleArr1, inDoubleArr2));
    }
}
