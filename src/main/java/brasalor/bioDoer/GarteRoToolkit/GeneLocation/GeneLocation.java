package brasalor.bioDoer.GarteRoToolkit.GeneLocation;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;

import gartero.OtherTools.ColorPalette;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants.ElementType;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import sybeLia.FileReader.BioFileReader;

/**
 * Draws chromosomes as upright bars side by side, the longest spanning the plot's height, with
 * the genes of a position file marked on them, a marker beside each gene (close markers merged),
 * gene labels stacked beside the bar and joined to their marker, links between paired genes and
 * an optional heat map shaded inside the bars.
 */
public class GeneLocation {

    /** Pixels kept free at the sides and bottom, and above the bars for their names. */
    private static final int SIDE = 20;
    private static final int TOP = 40;
    private static final int BOTTOM = 20;
    /** Pixels between a bar and its markers, and between the markers and the labels. */
    private static final int MARKER_GAP = 2;
    private static final int LABEL_GAP = 20;
    /** The shade of the largest heat map value. */
    private static final Color HEAT_COLOR = new Color(245, 130, 0);

    private File inGenePosFile;
    private File inGenomeLen;
    private File genePairinfo;
    private File geneColorMapInfo;
    private File chrHeatMapData;
    private boolean showGeneLabel = true;
    private int totalWidth = 1300;
    private int totalHeight = 700;
    /** Markers whose centres lie nearer than this many pixels are drawn as one. */
    private int mergeClusterDist = 8;
    private Font chrLabelFont = new Font("Arial", Font.BOLD, 14);
    private Font geneLabelFont = new Font("Arial", Font.PLAIN, 11);
    /** The share of a chromosome's column that its bar takes. */
    private double chrWidth = 0.15;
    /** The least pixels between the centres of two labels beside one bar. */
    private double textInterval = 13;
    /** Bases added to each side of a gene, so that short genes show on a long chromosome. */
    private int expandFlankBase = 0;
    private Color linkColor = new Color(30, 110, 200);
    private float linkStrokeSize = 1.5F;
    private int shapeSize = 8;
    private Color chrBarColor = new Color(225, 225, 225);
    private Color chrBoarderColor = Color.DARK_GRAY;
    private Float chrBarBorderStroke = 1F;
    private Color chrLabelColor = Color.BLACK;
    private Color chrGeneRectColor = new Color(190, 0, 40);
    private Color geneLabelSegmentColor = Color.GRAY;
    private Float geneLabelSegmentStroke = 0.8F;

    /**
     * One gene of the position file, with its place in the drawing.
     */
    private static class Gene {

        String chr;
        String name;
        double start;
        double end;
        /** The centre of its mark on the bar, and the tip of its marker, in pixels. */
        Point2D centre;
        Point2D markerTip;
    }

    /**
     * Draws the plot from the files into a sub-panel of totalWidth x totalHeight pixels. A gene
     * on a chromosome missing from the genome length file, or a pair naming a gene not drawn, is
     * reported on System.err and left out.
     */
    public JIGSubPanel plot() throws IOException {
        LinkedHashMap<String, Double> chrLen = new LinkedHashMap<>();
        for (String[] row : readRows(inGenomeLen)) {
            chrLen.put(row[0], Double.parseDouble(row[1]));
        }
        Scalar yScalar = new Scalar(0, Collections.max(chrLen.values()), TOP, totalHeight - BOTTOM);
        JIGSubPanel panel = new JIGSubPanel();
        // Bars, genes and shading are added in bases along y and in pixels along x.
        panel.setPanelScalarY(yScalar);
        panel.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(totalWidth, totalHeight)});
        double colWidth = (totalWidth - 2.0 * SIDE) / chrLen.size();
        double barWidth = chrWidth * colWidth;
        HashMap<String, Double> barLeft = new HashMap<>();
        for (String chr : chrLen.keySet()) {
            double left = SIDE + barLeft.size() * colWidth;
            barLeft.put(chr, left);
            panel.addElement(rect(left, 0, left + barWidth, chrLen.get(chr), chrBarColor, null));
        }

        if (chrHeatMapData != null) {
            ArrayList<String[]> heatRows = new ArrayList<>();
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            for (String[] row : readRows(chrHeatMapData)) {
                if (barLeft.containsKey(row[0])) {
                    heatRows.add(row);
                    min = Math.min(min, Double.parseDouble(row[3]));
                    max = Math.max(max, Double.parseDouble(row[3]));
                }
            }
            // From white for the smallest value to HEAT_COLOR for the largest (and for all when
            // they agree).
            for (String[] row : heatRows) {
                double share = max > min ? (Double.parseDouble(row[3]) - min) / (max - min) : 1;
                double left = barLeft.get(row[0]);
                panel.addElement(rect(left, Double.parseDouble(row[1]), left + barWidth, Double.parseDouble(row[2]),
                        new Color(shade(HEAT_COLOR.getRed(), share), shade(HEAT_COLOR.getGreen(), share), shade(HEAT_COLOR.getBlue(), share)), null));
            }
        }

        // Genes, each widened by the flank on both sides within its chromosome. The outline in the
        // fill's colour keeps a gene visible when it is thinner than a pixel.
        LinkedHashMap<String, ArrayList<Gene>> chrGenes = new LinkedHashMap<>();
        HashMap<String, Gene> geneByName = new HashMap<>();
        for (String[] row : readRows(inGenePosFile)) {
            if (!barLeft.containsKey(row[0])) {
                System.err.println("Gene " + row[3] + " skipped: chromosome " + row[0] + " is not in the genome length file");
                continue;
            }
            Gene gene = new Gene();
            gene.chr = row[0];
            gene.start = Double.parseDouble(row[1]);
            gene.end = Double.parseDouble(row[2]);
            gene.name = row[3];
            double left = barLeft.get(gene.chr);
            gene.centre = new Point2D.Double(left + barWidth / 2, yScalar.getScale((gene.start + gene.end) / 2));
            JIGElement geneRect = rect(left, Math.max(0, gene.start - expandFlankBase), left + barWidth,
                    Math.min(chrLen.get(gene.chr), gene.end + expandFlankBase), chrGeneRectColor, chrGeneRectColor);
            geneRect.setText(gene.name);
            panel.addElement(geneRect);
            if (!chrGenes.containsKey(gene.chr)) {
                chrGenes.put(gene.chr, new ArrayList<Gene>());
            }
            chrGenes.get(gene.chr).add(gene);
            geneByName.put(gene.name, gene);
        }
        for (String chr : chrLen.keySet()) {
            JIGElement border = rect(barLeft.get(chr), 0, barLeft.get(chr) + barWidth, chrLen.get(chr), null, chrBoarderColor);
            border.setDrawStroke(chrBarBorderStroke);
            panel.addElement(border);
        }

        if (genePairinfo != null) {
            for (String[] row : readRows(genePairinfo)) {
                Gene from = geneByName.get(row[0]);
                Gene to = geneByName.get(row[1]);
                if (from == null || to == null) {
                    System.err.println("Link " + row[0] + " - " + row[1] + " skipped: gene not in the gene position file");
                    continue;
                }
                panel.addElement(link(from.centre, to.centre, barWidth), false);
            }
        }

        HashMap<String, Color> labelColor = new HashMap<>();
        if (geneColorMapInfo != null) {
            for (String[] row : readRows(geneColorMapInfo)) {
                labelColor.put(row[0], ColorPalette.parseRGBString(row[1]));
            }
        }
        for (String chr : chrGenes.keySet()) {
            ArrayList<Gene> genes = chrGenes.get(chr);
            Collections.sort(genes, new Comparator<Gene>() {

                @Override
                public int compare(Gene a, Gene b) {
                    return Double.compare(a.centre.getY(), b.centre.getY());
                }
            });
            addMarkers(panel, genes, barLeft.get(chr) + barWidth + MARKER_GAP);
            if (showGeneLabel) {
                addLabels(panel, genes, barLeft.get(chr) + barWidth + MARKER_GAP + shapeSize + LABEL_GAP, labelColor);
            }
        }

        for (String chr : chrLen.keySet()) {
            JIGElement name = element(ElementType.Text, chrLabelColor, new Point2D.Double(barLeft.get(chr) + barWidth / 2, 0));
            name.setText(chr);
            name.setFont(chrLabelFont);
            name.setRelativePosArr(new Float[]{-0.5F, -0.3F});
            panel.addElement(name);
        }
        return panel;
    }

    /**
     * One triangle pointing at the bar for each run of genes (in order down the bar) whose
     * centres each lie nearer than mergeClusterDist pixels to the one before; it sits at the
     * middle of the run, and each gene keeps the tip of its run's marker.
     */
    private void addMarkers(JIGSubPanel panel, ArrayList<Gene> genes, double x) {
        int first = 0;
        for (int i = 1; i <= genes.size(); i++) {
            if (i < genes.size() && genes.get(i).centre.getY() - genes.get(i - 1).centre.getY() < mergeClusterDist) {
                continue;
            }
            double y = (genes.get(first).centre.getY() + genes.get(i - 1).centre.getY()) / 2;
            JIGElement marker = element(ElementType.Polygon, chrGeneRectColor, new Point2D.Double(x, y),
                    new Point2D.Double(x + shapeSize, y - shapeSize / 2.0), new Point2D.Double(x + shapeSize, y + shapeSize / 2.0));
            marker.setFillColor(chrGeneRectColor);
            panel.addElement(marker, false);
            for (; first < i; first++) {
                genes.get(first).markerTip = new Point2D.Double(x + shapeSize, y);
            }
        }
    }

    /**
     * The gene names, in order down the bar, each at its gene's height unless that lies nearer
     * than textInterval to the label above, when it moves down; labels pushed past the bottom
     * of the plot are moved up again as a stack. A segment joins each label to its marker.
     */
    private void addLabels(JIGSubPanel panel, ArrayList<Gene> genes, double x, HashMap<String, Color> labelColor) {
        double[] y = new double[genes.size()];
        for (int i = 0; i < y.length; i++) {
            y[i] = i == 0 ? genes.get(0).centre.getY() : Math.max(genes.get(i).centre.getY(), y[i - 1] + textInterval);
        }
        for (int i = y.length - 1; i >= 0; i--) {
            y[i] = Math.min(y[i], i == y.length - 1 ? totalHeight - BOTTOM : y[i + 1] - textInterval);
        }
        for (int i = 0; i < y.length; i++) {
            Gene gene = genes.get(i);
            JIGElement segment = element(ElementType.Line, geneLabelSegmentColor, gene.markerTip, new Point2D.Double(x - MARKER_GAP, y[i]));
            segment.setDrawStroke(geneLabelSegmentStroke);
            panel.addElement(segment, false);
            Color color = labelColor.get(gene.name);
            JIGElement label = element(ElementType.Text, color == null ? Color.BLACK : color, new Point2D.Double(x, y[i]));
            label.setText(gene.name);
            label.setFont(geneLabelFont);
            label.setRelativePosArr(new Float[]{0F, 0.5F});
            panel.addElement(label, false);
        }
    }

    /**
     * A curve between two gene centres: across the columns for genes on different bars, and
     * bowing out left of the bar, by about half its width, for genes on the same bar.
     */
    private JIGElement link(Point2D from, Point2D to, double barWidth) {
        double bendX = from.getX() == to.getX() ? from.getX() - 1.5 * barWidth : (from.getX() + to.getX()) / 2;
        JIGElement curve = element(ElementType.Path, linkColor, from, new Point2D.Double(bendX, from.getY()),
                new Point2D.Double(bendX, to.getY()), to);
        curve.setText("MC");
        curve.setDrawStroke(linkStrokeSize);
        return curve;
    }

    private static int shade(int full, double share) {
        return (int) Math.round(255 - share * (255 - full));
    }

    /**
     * A rectangle from (x0, start) to (x1, end), x in pixels and y in bases.
     */
    private static JIGElement rect(double x0, double start, double x1, double end, Color fill, Color draw) {
        JIGElement rect = element(ElementType.Rectangle, draw, new Point2D.Double(x0, start), new Point2D.Double(x1, end));
        rect.setFillColor(fill);
        return rect;
    }

    private static JIGElement element(ElementType type, Color draw, Point2D... points) {
        JIGElement ele = new JIGElement();
        ele.setElementType(type);
        ele.setDrawColor(draw);
        ele.setPoints(points);
        return ele;
    }

    /**
     * The tab-separated fields of each line of the file, blank lines and lines starting with #
     * left out.
     */
    private static ArrayList<String[]> readRows(File inFile) throws IOException {
        ArrayList<String[]> rows = new ArrayList<>();
        try (BioFileReader reader = new BioFileReader(inFile)) {
            String inLine;
            while ((inLine = reader.readLine()) != null) {
                if (!inLine.trim().isEmpty() && !inLine.startsWith("#")) {
                    rows.add(inLine.trim().split("\t"));
                }
            }
        }
        return rows;
    }

    public void setInGenePosFile(File inGenePosFile) {
        this.inGenePosFile = inGenePosFile;
    }

    public void setInGenomeLen(File inGenomeLen) {
        this.inGenomeLen = inGenomeLen;
    }

    public void setGenePairinfo(File genePairinfo) {
        this.genePairinfo = genePairinfo;
    }

    public void setGeneColorMapInfo(File geneColorMapInfo) {
        this.geneColorMapInfo = geneColorMapInfo;
    }

    public void setChrHeatMapData(File chrHeatMapData) {
        this.chrHeatMapData = chrHeatMapData;
    }

    public boolean isShowGeneLabel() {
        return showGeneLabel;
    }

    public void setShowGeneLabel(boolean showGeneLabel) {
        this.showGeneLabel = showGeneLabel;
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
    }

    public int getMergeClusterDist() {
        return mergeClusterDist;
    }

    public void setMergeClusterDist(int mergeClusterDist) {
        this.mergeClusterDist = mergeClusterDist;
    }

    public Font getChrLabelFont() {
        return chrLabelFont;
    }

    public void setChrLabelFont(Font chrLabelFont) {
        this.chrLabelFont = chrLabelFont;
    }

    public Font getGeneLabelFont() {
        return geneLabelFont;
    }

    public void setGeneLabelFont(Font geneLabelFont) {
        this.geneLabelFont = geneLabelFont;
    }

    public double getChrWidth() {
        return chrWidth;
    }

    public void setChrWidth(double chrWidth) {
        this.chrWidth = chrWidth;
    }

    public double getTextInterval() {
        return textInterval;
    }

    public void setTextInterval(double textInterval) {
        this.textInterval = textInterval;
    }

    public int getExpandFlankBase() {
        return expandFlankBase;
    }

    public void setExpandFlankBase(int expandFlankBase) {
        this.expandFlankBase = expandFlankBase;
    }

    public Color getLinkColor() {
        return linkColor;
    }

    public void setLinkColor(Color linkColor) {
        this.linkColor = linkColor;
    }

    public float getLinkStrokeSize() {
        return linkStrokeSize;
    }

    public void setLinkStrokeSize(float linkStrokeSize) {
        this.linkStrokeSize = linkStrokeSize;
    }

    public int getShapeSize() {
        return shapeSize;
    }

    public void setShapeSize(int shapeSize) {
        this.shapeSize = shapeSize;
    }

    public Color getChrBarColor() {
        return chrBarColor;
    }

    public void setChrBarColor(Color chrBarColor) {
        this.chrBarColor = chrBarColor;
    }

    public Color getChrBoarderColor() {
        return chrBoarderColor;
    }

    public void setChrBoarderColor(Color chrBoarderColor) {
        this.chrBoarderColor = chrBoarderColor;
    }

    public Float getChrBarBorderStroke() {
        return chrBarBorderStroke;
    }

    public void setChrBarBorderStroke(Float chrBarBorderStroke) {
        this.chrBarBorderStroke = chrBarBorderStroke;
    }

    public Color getChrLabelColor() {
        return chrLabelColor;
    }

    public void setChrLabelColor(Color chrLabelColor) {
        this.chrLabelColor = chrLabelColor;
    }

    public Color getChrGeneRectColor() {
        return chrGeneRectColor;
    }

    public void setChrGeneRectColor(Color chrGeneRectColor) {
        this.chrGeneRectColor = chrGeneRectColor;
    }

    public Color getGeneLabelSegmentColor() {
        return geneLabelSegmentColor;
    }

    public void setGeneLabelSegmentColor(Color geneLabelSegmentColor) {
        this.geneLabelSegmentColor = geneLabelSegmentColor;
    }

    public Float getGeneLabelSegmentStroke() {
        return geneLabelSegmentStroke;
    }

    public void setGeneLabelSegmentStroke(Float geneLabelSegmentStroke) {
        this.geneLabelSegmentStroke = geneLabelSegmentStroke;
    }
}
