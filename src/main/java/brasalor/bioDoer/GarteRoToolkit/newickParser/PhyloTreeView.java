package brasalor.bioDoer.GarteRoToolkit.newickParser;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import gartero.OtherTools.Scalar;
import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;
import sybeLia.FileReader.BioFileReader;

/**
 * Draws a tree laid out by PhyloTreeMan.calcForPlotEignine: right-angled branches, the names of
 * the leaves at their right, and, when branch labels are on, the names of the inner nodes above
 * the branch that leads to them.
 */
public class PhyloTreeView {

    /** Pixels kept free round the tree. */
    protected static final int MARGIN = 30;
    /** Pixels between a node and its name. */
    protected static final int GAP = 4;
    protected static final Color INNER_NAME_COLOR = new Color(0, 0, 160);

    private boolean showBranchLabel = false;

    public void setShowBranchLabel(boolean showBranchLabel) {
        this.showBranchLabel = showBranchLabel;
    }

    /**
     * Reads the layout file and draws the tree to fill the base panel's size, leaving room for
     * the root's name at the left and the longest leaf name at the right. The panel is returned
     * for the caller to add; its points are the base panel's corners.
     */
    public JIGSubPanel showTree(File plotInfo, JIGBasePanel basePanel) throws IOException {
        ArrayList<double[]> xyParent = new ArrayList<double[]>();
        ArrayList<String> names = new ArrayList<String>();
        BioFileReader br = new BioFileReader(plotInfo);
        try {
            String inLine = br.readLine(); // the header
            while ((inLine = br.readLine()) != null) {
                String[] cols = inLine.split("\t", 4);
                xyParent.add(new double[] {Double.parseDouble(cols[0]), Double.parseDouble(cols[1]),
                        Integer.parseInt(cols[2])});
                names.add(cols[3]);
            }
        } finally {
            br.close();
        }
        int count = names.size();
        boolean[] hasChild = new boolean[count];
        double maxX = 0, maxY = 0;
        for (double[] row : xyParent) {
            maxX = Math.max(maxX, row[0]);
            maxY = Math.max(maxY, row[1]);
            if (row[2] >= 0) {
                hasChild[(int) row[2]] = true;
            }
        }
        // names are made first so that their widths can set the room left for them
        JIGElement[] labels = new JIGElement[count];
        double leafNameWidth = 0, rootNameWidth = 0;
        for (int i = 0; i < count; i++) {
            if (!hasChild[i] || showBranchLabel && !names.get(i).isEmpty()) {
                labels[i] = textOf(names.get(i), hasChild[i]);
                double width = labels[i].getShape().getBounds2D().getWidth();
                if (!hasChild[i]) {
                    leafNameWidth = Math.max(leafNameWidth, width);
                } else if (xyParent.get(i)[2] < 0) {
                    rootNameWidth = width;
                }
            }
        }
        int width = basePanel.getWidth(), height = basePanel.getHeight();
        Scalar xScalar = new Scalar(0, maxX > 0 ? maxX : 1, MARGIN + rootNameWidth + GAP,
                width - MARGIN - leafNameWidth - GAP);
        Scalar yScalar = new Scalar(0, maxY > 0 ? maxY : 1, MARGIN, height - MARGIN);
        JIGSubPanel treePanel = new JIGSubPanel();
        treePanel.setPanelScalarX(xScalar);
        treePanel.setPanelScalarY(yScalar);
        for (int i = 0; i < count; i++) {
            double[] row = xyParent.get(i);
            if (row[2] >= 0) {
                double[] parentRow = xyParent.get((int) row[2]);
                JIGElement branch = new JIGElement();
                branch.setElementType(JIGConstants.ElementType.PolyLine);
                branch.setDrawColor(Color.BLACK);
                branch.setPoints(new Point2D[] {new Point2D.Double(parentRow[0], parentRow[1]),
                    new Point2D.Double(parentRow[0], row[1]), new Point2D.Double(row[0], row[1])});
                treePanel.addElement(branch);
            }
        }
        for (int i = 0; i < count; i++) {
            if (labels[i] != null) {
                double x = xScalar.getScale(xyParent.get(i)[0]), y = yScalar.getScale(xyParent.get(i)[1]);
                // a leaf name starts right of the leaf; an inner name ends at the node, above its branch
                labels[i].setPoints(new Point2D[] {hasChild[i] ? new Point2D.Double(x - GAP, y - GAP / 2)
                        : new Point2D.Double(x + GAP, y)});
                treePanel.addElement(labels[i], false);
            }
        }
        treePanel.setPoints(new Point2D[] {new Point2D.Double(0, 0), new Point2D.Double(width, height)});
        return treePanel;
    }

    /** A name for a leaf (centred on its row) or an inner node (ending at its point). */
    private static JIGElement textOf(String name, boolean inner) {
        JIGElement text = new JIGElement();
        text.setElementType(JIGConstants.ElementType.Text);
        text.setText(name);
        text.setPoints(new Point2D[] {new Point2D.Double(0, 0)});
        text.setDrawColor(inner ? INNER_NAME_COLOR : Color.BLACK);
        text.setRelativePosArr(inner ? new Float[] {-1F, 0F} : new Float[] {0F, 0.5F});
        return text;
    }
}
