/*
 * Reads a tab-separated table of per-comparison up and down counts and builds a mirrored bar chart
 * from it: up counts rise from a shared baseline, down counts hang below it, and a two-entry
 * legend sits beside them. process first parses the whole file into an insertion-ordered map while
 * tracking both maxima. It then draws the upper panel, the lower panel with the axes and category
 * labels, and the legend, each in its own JIGSubPanel with its own scalars. Both panels share one
 * tick step and the baseline at y 300, and the lower panel's height is scaled by maxDown/maxUp so
 * a count spans the same pixel length above and below. The merged up/down panel and the legend
 * panel are returned together.
 */
package brasalor.bioDoer.GarteRoToolkit.RNAseqViz;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.StringTools;

/**
 * DiffExpDualHistPlot
 */
public class DiffExpDualHistPlot {

    /**
     * Fraction of one x slot that a bar fills; slots are one data unit wide and centred on 1..n,
     * so 0.8 leaves a 0.2-unit gap between neighbouring bars.
     */
    private float barWidth = 0.8F;
    private Color upColor = new Color(228,26,28); // Red
    private Color upBorderColor = Color.BLACK;
    private float upBorderStroke = 1F;
    private Color downColor = new Color(55,126,184); // Blue
    private Color downBorderColor = Color.BLACK;
    private float downBorderStroke = 1F;
    private Font xAxisFont = new Font("Arial", Font.PLAIN, 18);
    private Font yAxisFont = new Font("Arial", Font.PLAIN, 18);
    private Font barLabelFont = new Font("Arial", Font.PLAIN, 18);
    private float axisStroke = 2F;

    public JIGSubPanel[] process(File inDiffStat) throws FileNotFoundException, IOException
    {
        // The reader is closed in the finally block below even when parsing throws, for example
        // when the third column is not numeric and parseDouble fails.
        BufferedReader br = new BufferedReader(new FileReader(inDiffStat));
        LinkedHashMap<String, double[]> comp2Counts = new LinkedHashMap<>();
        String inLine;
        // Both maxima start far below any real count so the first data row replaces them; they
        // later set the panel heights and the number of ticks.
        double maxUp = Integer.MIN_VALUE;
        double maxDown = Integer.MIN_VALUE;
        
        try{
        while((inLine = br.readLine()) != null)
        {
            String[] cols = inLine.split("\t");
            // A row is skipped when it starts with "#", has fewer than three tab-separated
            // columns, or its second column fails StringTools.isNumber; only the second column is
            // checked.
            if(inLine.startsWith("#") || cols.length < 3 || !StringTools.isNumber(cols[1])){
                System.err.println("Skip Line:" + inLine);
            } else {
                // Column 0 is the comparison name, column 1 the up count and column 2 the down
                // count; the LinkedHashMap keeps file order, which later fixes the bar order and
                // the x labels.
                comp2Counts.put(cols[0], new double[]{Double.parseDouble(cols[1]),Double.parseDouble(cols[2])});
                if (maxUp < Double.parseDouble(cols[1])) {
                    maxUp = Double.parseDouble(cols[1]);
                }
                if (maxDown < Double.parseDouble(cols[2])) {
                    maxDown = Double.parseDouble(cols[2]);
                }
            }
        }
        }
        finally{
        br.close();
        }
        // One step is derived from the combined range and used for the ticks of both panels, so
        // tick spacing is identical above and below the baseline.
        double bestStep = AxisUtils.predictBestInteveral(maxUp+maxDown);
        //Plot Up Edge
        JIGSubPanel curSubUpPanel = new JIGSubPanel();
        // Maps x positions 0..n+1 onto 0..800 px, so bars centred on 1..n leave a half-slot margin
        // at each side; with n=3 each slot is 200 px and each bar 160 px.
        Scalar xScalar = new Scalar(0, comp2Counts.size()+1, 0, 800);
        // The pixel range runs from 300 to 0, so a count of 0 lands on the baseline at y 300 and
        // maxUp reaches the top of the panel.
        Scalar yScalar = new Scalar(0, maxUp, 300, 0);
        curSubUpPanel.setPanelScalarX(xScalar); curSubUpPanel.setPanelScalarY(yScalar);
        int i=0;
        for (String curComp : comp2Counts.keySet()) {
            //Draw Bar
            ++i;
            JIGElement curBar = new JIGElement();
            curBar.setElementType(JIGConstants.ElementType.Rectangle);
            // The rectangle spans from the baseline to the bar's count, centred on slot i with a
            // width of barWidth.
            curBar.setPoints(new Point2D[]{
                new Point2D.Double(xScalar.getScale(i-barWidth/2), yScalar.getScale(0)),
                new Point2D.Double(xScalar.getScale(i+barWidth/2), yScalar.getScale(comp2Counts.get(curComp)[0]))
            });
            curBar.setFillColor(upColor);
            curBar.setDrawColor(Color.BLACK);
            curBar.setDrawStroke(upBorderStroke);
            curSubUpPanel.addElement(curBar,false);

            //Draw Value
            JIGElement curText = new JIGElement();
            curText.setElementType(JIGConstants.ElementType.Text);
            // The label is lifted 10 px above the bar top and shifted by the relative position so
            // it sits over the bar.
            curText.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(i), yScalar.getScale(comp2Counts.get(curComp)[0])-10)});
            curText.setText(String.format("%.0f", comp2Counts.get(curComp)[0]));
            curText.setDrawColor(Color.BLACK);
            curText.setRelativePosArr(new Float[]{-0.5F,  0F});
            curSubUpPanel.addElement(curText,false);
        }

        //Draw TickLine to Y-Axis
        int curY =0 ;
        // This loop draws ticks at 0, step, 2·step and so on, stopping only after a tick at or
        // above maxUp, so the axis always covers the tallest bar. With step 50 and maxUp 120,
        // ticks fall at 0, 50, 100 and 150, and curY ends at 4.
        for (; bestStep * (curY -1) < maxUp; curY++) {
            JIGElement curTickLine  = new JIGElement();
            curTickLine.setElementType(JIGConstants.ElementType.Line);
            curTickLine.setPoints(new Point2D[]{
                new Point2D.Double(xScalar.getScale(0.5), yScalar.getScale(bestStep * curY)),
                new Point2D.Double(xScalar.getScale(0.5) - 5, yScalar.getScale(bestStep * curY))
            });
            curTickLine.setFillColor(Color.RED);
            curTickLine.setDrawColor(Color.BLACK);
            curTickLine.setDrawStroke(axisStroke);
            curSubUpPanel.addElement(curTickLine,false);

            JIGElement curTickText = new JIGElement();
            curTickText.setElementType(JIGConstants.ElementType.Text);
            curTickText.setText(String.format("%.0f", bestStep * curY));
            curTickText.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(0.5)-8, yScalar.getScale(bestStep * curY))});
            curTickText.setDrawColor(Color.BLACK);
            curTickText.setRelativePosArr(new Float[]{-1F,  0.5F});
            curSubUpPanel.addElement(curTickText,false);
        }

        //Draw Y-Axis
        JIGElement yAxis = new JIGElement();
        yAxis.setElementType(JIGConstants.ElementType.Line);
        // The axis runs at x 0.5, between the left margin and the first bar, from the baseline up
        // to the last tick drawn, bestStep*(curY-1).
        yAxis.setPoints(new Point2D[]{new Point2D.Double(xScalar.getScale(0.5), yScalar.getScale(bestStep * 0)),
            new Point2D.Double(xScalar.getScale(0.5), yScalar.getScale(bestStep * (curY-1)))});
        yAxis.setDrawColor(Color.BLACK);
        yAxis.setDrawStroke(axisStroke);
        curSubUpPanel.addElement(yAxis,false);

        //Plot Down Edge
        JIGSubPanel curSubDownPanel = new JIGSubPanel();
        Scalar downXScalar = new Scalar(0, comp2Counts.size()+1, 0, 800);
        // The lower panel starts at the same baseline y 300 and grows downward by
        // 300*maxDown/maxUp px, so one count spans 300/maxUp px in both panels. With maxUp 200 and
        // maxDown 100 it covers y 300 to 450, at 1.5 px per count.
        Scalar downYScalar = new Scalar(0, maxDown, 300, 300+300*(maxDown/maxUp));
        curSubDownPanel.setPanelScalarX(downXScalar); curSubDownPanel.setPanelScalarY(downYScalar);
        int indexI=0;
        for (String curComp : comp2Counts.keySet()) {
            //Draw Bar
            ++indexI;
            JIGElement curBar = new JIGElement();
            curBar.setElementType(JIGConstants.ElementType.Rectangle);
            curBar.setPoints(new Point2D[]{
                new Point2D.Double(downXScalar.getScale(indexI-barWidth/2), downYScalar.getScale(0)),
                new Point2D.Double(downXScalar.getScale(indexI+barWidth/2), downYScalar.getScale(comp2Counts.get(curComp)[1]))
            });
            curBar.setFillColor(downColor);
            curBar.setDrawColor(Color.BLACK);
            curBar.setDrawStroke(downBorderStroke);
            curSubDownPanel.addElement(curBar,false);

            //Draw Value
            JIGElement curText = new JIGElement();
            curText.setElementType(JIGConstants.ElementType.Text);
            // Down labels go 10 px below the bar's end, with a vertical relative position of 1
            // instead of 0, so they hang under the bar.
            curText.setPoints(new Point2D[]{new Point2D.Double(downXScalar.getScale(indexI), downYScalar.getScale(comp2Counts.get(curComp)[1])+10)});
            curText.setText(String.format("%.0f", comp2Counts.get(curComp)[1]));
            curText.setDrawColor(Color.BLACK);
            curText.setRelativePosArr(new Float[]{-0.5F,  1F});
            curSubDownPanel.addElement(curText,false);
        }

        //Draw TickLine to Y-Axis
        int curDownY;
        // Starts at 1 because the 0 tick on the shared baseline was already drawn by the upper
        // panel. With step 50 and maxDown 80, ticks fall at 50 and 100; if maxDown is 0, no tick
        // is drawn and the axis has zero length.
        for (curDownY =1; bestStep * (curDownY -1) < maxDown; curDownY++) {
            JIGElement curTickLine  = new JIGElement();
            curTickLine.setElementType(JIGConstants.ElementType.Line);
            curTickLine.setPoints(new Point2D[]{
                new Point2D.Double(downXScalar.getScale(0.5), downYScalar.getScale(bestStep * curDownY)),
                new Point2D.Double(downXScalar.getScale(0.5) - 5, downYScalar.getScale(bestStep * curDownY))
            });
            curTickLine.setDrawColor(Color.BLACK);
            curTickLine.setDrawStroke(axisStroke);
            curSubDownPanel.addElement(curTickLine,false);

            JIGElement curTickText = new JIGElement();
            curTickText.setElementType(JIGConstants.ElementType.Text);
            curTickText.setText(String.format("%.0f", bestStep * curDownY));
            curTickText.setPoints(new Point2D[]{new Point2D.Double(downXScalar.getScale(0.5)-8, downYScalar.getScale(bestStep * curDownY))});
            curTickText.setDrawColor(Color.BLACK);
            curTickText.setRelativePosArr(new Float[]{-1F,  0.5F});
            curSubDownPanel.addElement(curTickText,false);
        }

        //Draw Y-Axis
        JIGElement downYAxis = new JIGElement();
        downYAxis.setElementType(JIGConstants.ElementType.Line);
        downYAxis.setPoints(new Point2D[]{new Point2D.Double(downXScalar.getScale(0.5), downYScalar.getScale(bestStep * 0)),
            new Point2D.Double(downXScalar.getScale(0.5), downYScalar.getScale(bestStep * (curDownY-1)))});
        downYAxis.setDrawColor(Color.BLACK);
        downYAxis.setDrawStroke(axisStroke);
        curSubDownPanel.addElement(downYAxis,false);

        //Draw X-Axis
        JIGElement xAxis = new JIGElement();
        xAxis.setElementType(JIGConstants.ElementType.Line);
        // The x axis is drawn at the lowest down tick, bestStep*(curDownY-1), not at the baseline,
        // so the category labels sit below every down bar.
        xAxis.setPoints(new Point2D[]{new Point2D.Double(downXScalar.getScale(0.5), downYScalar.getScale(bestStep * (curDownY-1))),
            new Point2D.Double(downXScalar.getScale(comp2Counts.size()+1), downYScalar.getScale(bestStep * (curDownY-1)))});
        xAxis.setDrawColor(Color.BLACK);
        xAxis.setDrawStroke(axisStroke);
        curSubDownPanel.addElement(xAxis,false);

        String[] compNames = new String[comp2Counts.size()];
        // The names come from the same insertion-ordered key set as the bars, so compNames[curX-1]
        // labels the bar at position curX.
        comp2Counts.keySet().toArray(compNames);

        //Draw TickLine to X-Axis
        for (int curX = 1; curX < comp2Counts.size()+1; curX++) {
            //Draw TickLine
            JIGElement curTickLine  = new JIGElement();
            curTickLine.setElementType(JIGConstants.ElementType.Line);
            curTickLine.setPoints(new Point2D[]{
                new Point2D.Double(downXScalar.getScale(curX), downYScalar.getScale(bestStep * (curDownY-1))),
                new Point2D.Double(downXScalar.getScale(curX), downYScalar.getScale(bestStep * (curDownY-1)) + 5)
            });
            curTickLine.setFillColor(Color.RED);
            curTickLine.setDrawColor(Color.BLACK);
            curTickLine.setDrawStroke(axisStroke);
            curSubDownPanel.addElement(curTickLine,false);
            //Tick Text
            JIGElement curTickText = new JIGElement();
            curTickText.setElementType(JIGConstants.ElementType.Text);
            // Each name starts 8 px under the x axis and is rotated -45 degrees about its
            // upper-right anchor, so long names slant down and to the left without overlapping.
            curTickText.setPoints(new Point2D[]{new Point2D.Double(downXScalar.getScale(curX), downYScalar.getScale(bestStep * (curDownY-1))+8)});
            curTickText.setText(compNames[curX-1]);
            curTickText.setRelativePosArr(new Float[]{-1F,  1F});
            curTickText.setRotateAnchorMode(JIGConstants.Anchor.UpRight);
            curTickText.setAngle(-45F);
            curTickText.setDrawColor(Color.BLACK);
            curSubDownPanel.addElement(curTickText,false);
        }

        //Plot Legend
        JIGSubPanel legendSubPanel = new JIGSubPanel();
        // Both legend scalars map one unit to one pixel, only offset: x 0..30 lands at 60..90 px
        // and y 0..45 at legendY..legendY+45.
        Scalar legendXScalar = new Scalar(0, 30, 60, 90);
        // (1 + maxDown/maxUp)*300 is the lower panel's bottom edge at maxDown, so the legend
        // starts 90 px above it; with maxUp 200 and maxDown 100, legendY is 360.
        double legendY = (1 + maxDown/maxUp)*300 - 90;
        Scalar legendYScalar = new Scalar(0, 45, legendY, legendY+45);
        legendSubPanel.setPanelScalarX(legendXScalar); legendSubPanel.setPanelScalarY(legendYScalar);
        //Up-regulated Legend
        JIGElement upRect = new JIGElement();
        upRect.setElementType(JIGConstants.ElementType.Rectangle);
        upRect.setFillColor(upColor);
        upRect.setDrawColor(upBorderColor);
        upRect.setDrawStroke(upBorderStroke);
        upRect.setPoints(new Point2D[]{new Point2D.Double(0,0), new Point2D.Double(30, 20)});
        legendSubPanel.addElement(upRect);
        JIGElement upText = new JIGElement();
        upText.setElementType(JIGConstants.ElementType.Text);
        upText.setText("Up-regulated");
        upText.setDrawColor(Color.BLACK);
        upText.setDrawStroke(upBorderStroke);
        upText.setRelativePosArr(new Float[]{0F,  0.5F});
        upText.setPoints(new Point2D[]{new Point2D.Double(35,10)});
        legendSubPanel.addElement(upText);
        //Down-regulated legend
        JIGElement downRect = new JIGElement();
        downRect.setElementType(JIGConstants.ElementType.Rectangle);
        downRect.setFillColor(downColor);
        downRect.setDrawColor(downBorderColor);
        downRect.setDrawStroke(downBorderStroke);
        downRect.setPoints(new Point2D[]{new Point2D.Double(0,30), new Point2D.Double(30, 50)});        
        legendSubPanel.addElement(downRect);
        JIGElement downText = new JIGElement();
        downText.setElementType(JIGConstants.ElementType.Text);
        downText.setText("Down-regulated");
        downText.setDrawColor(Color.BLACK);
        downText.setDrawStroke(downBorderStroke);
        downText.setRelativePosArr(new Float[]{0F,  0.5F});
        downText.setPoints(new Point2D[]{new Point2D.Double(35,40)});
        legendSubPanel.addElement(downText);

        // Every legend element gets one new group id so the renderer treats the swatches and their
        // texts as a single group.
        int legendGroup = legendSubPanel.getNewGroupID();
        for (JIGElement curEle : legendSubPanel.getElementList()) {
            curEle.setGroupId(legendGroup);
        }
        
        // The up and down panels are merged into one panel because they share the baseline and x
        // scale; the legend stays a separate panel.
        return new JIGSubPanel[]{JIGUtils.mergedPanel(curSubUpPanel, curSubDownPanel), legendSubPanel};
    }

    /**
     * Builds the plot for one fixed input path and passes the panels to JIGUtils.quickShow for
     * display.
     */
    public static void main(String[] args) throws IOException {
        DiffExpDualHistPlot dedhp = new DiffExpDualHistPlot();
        JIGUtils.quickShow(dedhp.process(new File("C:\\Users\\user\\Desktop\\project\\analysis\\05.Differential_analysis\\diff"+"."+"gene"+"."+"stat.txt")));
    }
}
