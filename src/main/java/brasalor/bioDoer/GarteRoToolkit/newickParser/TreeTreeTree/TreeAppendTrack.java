package brasalor.bioDoer.GarteRoToolkit.newickParser.TreeTreeTree;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;
import sybeLia.FileReader.BioFileReader;

/**
 * A track drawn beside the tree, one row per leaf, placed at the leaf's y through the tree
 * panel's Y scalar.
 */
public class TreeAppendTrack {

    /** Bar: rows "leaf<TAB>value", one bar per leaf. */
    public enum TreeTrackType {
        Bar
    }

    protected static final Color BAR_COLOR = new Color(70, 130, 180);
    /** The share of a leaf's row that a bar fills. */
    protected static final double BAR_SHARE = 0.8;

    private TreeTrackType trackType = TreeTrackType.Bar;
    private double[] dimension;
    private File inFile;
    private Scalar yScalar;
    private Map<String, Double> name2YPos;

    public void setTrackType(TreeTrackType trackType) {
        this.trackType = trackType;
    }

    /** {x0, y0, x1, y1} in pixels: the track is drawn between x0 and x1. */
    public void setDimension(double[] dimension) {
        this.dimension = dimension;
    }

    public File getInFile() {
        return inFile;
    }

    public void setInFile(File inFile) {
        this.inFile = inFile;
    }

    /** Maps a leaf position of the tree (see TreeBase.getPosHashMap) to pixels. */
    public void setyScalar(Scalar yScalar) {
        this.yScalar = yScalar;
    }

    public void setName2YPos(Map<String, Double> name2YPos) {
        this.name2YPos = name2YPos;
    }

    /**
     * Reads the rows and draws the track (Bar is the only type). Each bar starts at x0 and is as
     * long as its value, the largest value reaching x1; it is centred on its leaf's row. A row
     * that is not "leaf<TAB>number" for a leaf of the tree is reported and skipped, and blank
     * lines are passed over. The panel's points are the dimension's corners.
     */
    public JIGSubPanel generalPanel() throws IOException {
        LinkedHashMap<String, Double> leaf2Value = new LinkedHashMap<>();
        double maxValue = 0;
        BioFileReader br = new BioFileReader(inFile);
        try {
            String inLine;
            while ((inLine = br.readLine()) != null) {
                String[] cols = inLine.split("\t");
                Double value = null;
                if (cols.length == 2 && name2YPos.containsKey(cols[0])) {
                    try {
                        value = Double.valueOf(cols[1].trim());
                    } catch (NumberFormatException ex) {
                        // reported below
                    }
                }
                if (value != null) {
                    leaf2Value.put(cols[0], value);
                    maxValue = Math.max(maxValue, value);
                } else if (!inLine.trim().isEmpty()) {
                    System.err.println(trackType + " track: skip row (not leaf<TAB>value of a leaf in the tree): " + inLine);
                }
            }
        } finally {
            br.close();
        }
        Scalar xScalar = new Scalar(0, maxValue > 0 ? maxValue : 1, dimension[0], dimension[2]);
        double halfBar = Math.abs(yScalar.getScale(1) - yScalar.getScale(0)) * BAR_SHARE / 2;
        JIGSubPanel trackPanel = new JIGSubPanel();
        trackPanel.setPanelScalarX(xScalar);
        trackPanel.setPanelScalarY(yScalar);
        for (Map.Entry<String, Double> entry : leaf2Value.entrySet()) {
            double y = yScalar.getScale(name2YPos.get(entry.getKey()));
            JIGElement bar = new JIGElement();
            bar.setElementType(JIGConstants.ElementType.Rectangle);
            bar.setFillColor(BAR_COLOR);
            bar.setPoints(new Point2D[] {new Point2D.Double(dimension[0], y - halfBar),
                new Point2D.Double(xScalar.getScale(entry.getValue()), y + halfBar)});
            trackPanel.addElement(bar, false);
        }
        trackPanel.setPoints(new Point2D[] {new Point2D.Double(dimension[0], dimension[1]),
            new Point2D.Double(dimension[2], dimension[3])});
        return trackPanel;
    }
}
