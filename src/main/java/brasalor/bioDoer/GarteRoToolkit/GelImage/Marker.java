/*
 * Computes gel band positions for a DNA size ladder with a four-parameter logistic curve and draws
 * them as labelled bars in a JIG window. run maps each fragment length in base pairs to a position
 * and tracks the largest one. It scales the vertical axis to that largest value and adds one
 * rectangle and one text element per fragment. main opens one window per ladder.
 */
package brasalor.bioDoer.GarteRoToolkit.GelImage;

import java.awt.Color;
import java.awt.geom.Point2D;

import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

public class Marker {

    public double a = 1;
    public double b = 1.12;
    public double d = 0;
    private double gel = 0.8;
    /**
     * Set once from gel and b when the object is built, giving about 2.31; changing b later does
     * not update it.
     */
    private double midSize = 1.8 / Math.pow(gel, b);

    public void run(double[] fragmentLenArr) {
        double minValue = Double.MAX_VALUE;
        double mavValue = -Double.MAX_VALUE;
        double[] positionArr = new double[fragmentLenArr.length];
        for (int i = 0; i < fragmentLenArr.length; i++) {
            //y = (a - d) / (1 + (x / midSize)^b) + d
            positionArr[i] = (a - d) / (1 + Math.pow(fragmentLenArr[i] / 1000.0 / midSize, b)) + d;
            System.err.println(fragmentLenArr[i] + " => " + positionArr[i]);
            if (minValue > positionArr[i]) {
                minValue = positionArr[i];
            }
            if (mavValue < positionArr[i]) {
                mavValue = positionArr[i];
            }
        }
        Scalar scalarX = new Scalar(0.0, 1.0, 50.0, 300.0);
        Scalar scalarY = new Scalar(0.0, mavValue, 0.0, 600.0);
        JIGSubPanel subPanel = new JIGSubPanel();
        subPanel.setPanelScalarX(scalarX);
        subPanel.setPanelScalarY(scalarY);
        for (int i = 0; i < positionArr.length; i++) {
             JIGElement curEle = new JIGElement();
            curEle.setElementType(JIGConstants.ElementType.Rectangle);
            curEle.setText(Double.toString(fragmentLenArr[i]));
            curEle.setPoints(new Point2D[]{new Point2D.Double(scalarX.getScale(0.2), scalarY.getScale(positionArr[i])),
                        new Point2D.Double(scalarX.getScale(0.5), scalarY.getScale(positionArr[i])+1)});
            curEle.setDrawColor(Color.BLACK);
            subPanel.addElement(curEle,false);
            //individual label.
             JIGElement labelEle = new JIGElement();
            labelEle.setElementType(JIGConstants.ElementType.Text);
            labelEle.setText(Double.toString(fragmentLenArr[i]));
            labelEle.setPoints(new Point2D[]{new Point2D.Double(scalarX.getScale(0.5), scalarY.getScale(positionArr[i]))});
            labelEle.setRelativePosArr(new Float[]{0.0f,0.5f});
            labelEle.setDrawColor(Color.BLACK);
            subPanel.addElement(labelEle,false);
        }
        JIGUtils.quickShow(new JIGSubPanel[]{subPanel});
    }
    
    public static void main(String[] args){
        Marker mk = new Marker();
        mk.run(new double[]{2000, 1000, 750, 500, 250, 100});
        mk.run(new double[]{5000, 3000, 2000, 1000, 750, 500, 250,100});
        mk.run(new double[]{5000, 3000, 2000,1500,1200,1000,900,800,700,600, 500, 400, 300,200, 100});
        mk.run(new double[]{15000, 10000, 7500, 5000,2500,1000, 250});
        
    }
}
