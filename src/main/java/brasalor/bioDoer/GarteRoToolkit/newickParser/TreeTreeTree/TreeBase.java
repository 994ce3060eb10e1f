package brasalor.bioDoer.GarteRoToolkit.newickParser.TreeTreeTree;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

import QuataRel.Clustering.PhyloTree.Grapher.nodeGraphInfo;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeMan;
import brasalor.bioDoer.GarteRoToolkit.newickParser.PhyloTreeNode;
import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.FontStyle;
import gartero.OtherTools.Scalar;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

/**
 * Reads a tree from a Newick string and draws it, with its settings and styles, in a panel of
 * PanelWidth x PanelHeight pixels. The layout (x from the depth or the summed branch length,
 * leaves one row each) is PhyloTreeMan's.
 */
public class TreeBase extends PhyloTreeMan {

    /** Pixels kept free at the left and right of the tree. */
    protected static final int MARGIN = 10;
    /** Pixels between a node and its text. */
    protected static final int GAP = 4;
    /** Pixels under the tree kept for the axis when it is drawn. */
    protected static final int AXIS_ROOM = 30;
    protected static final Color LEADER_COLOR = Color.GRAY;

    private FontStyle leafDefaultFontStyle = new FontStyle();
    private FontStyle branchDefaultFontStyle = new FontStyle();
    private Color leafFontDefaultColor = Color.BLACK;
    private Color branchFontDefaultColor = Color.BLACK;
    private boolean showNodeName = true;
    private boolean showHolderNodeName = false;
    private boolean showBranchLabel = false;
    private boolean alignLeafName = false;
    private float[] alignDashPattern = {4F, 4F};
    private boolean plotAxis = false;
    private String inNewickStringS;
    private Map<String, CladeStyle> clade2Style = new LinkedHashMap<>();
    private Map<String, NodeStyle> node2Style = new LinkedHashMap<>();
    private int panelHeight = 800;
    private int panelWidth = 300;

    private PhyloTreeNode root;
    private final LinkedHashMap<String, Double> posHashMap = new LinkedHashMap<>();

    public void setLeafDefaultFontStyle(FontStyle leafDefaultFontStyle) {
        this.leafDefaultFontStyle = leafDefaultFontStyle;
    }

    /** The font of the inner node names and the branch labels. */
    public void setBranchDefaultFontStyle(FontStyle branchDefaultFontStyle) {
        this.branchDefaultFontStyle = branchDefaultFontStyle;
    }

    public void setLeafFontDefaultColor(Color leafFontDefaultColor) {
        this.leafFontDefaultColor = leafFontDefaultColor;
    }

    public void setBranchFontDefaultColor(Color branchFontDefaultColor) {
        this.branchFontDefaultColor = branchFontDefaultColor;
    }

    /** Whether the leaf names are written (on by default). */
    public void setShowNodeName(boolean showNodeName) {
        this.showNodeName = showNodeName;
    }

    /** Whether the names of the inner nodes and the root are written, right of the node. */
    public void setShowHolderNodeName(boolean showHolderNodeName) {
        this.showHolderNodeName = showHolderNodeName;
    }

    /** Whether each branch length is written above the middle of its branch. */
    public void setShowBranchLabel(boolean showBranchLabel) {
        this.showBranchLabel = showBranchLabel;
    }

    /** Whether the leaf names line up at the right, joined to their leaves by dashed leaders. */
    public void setAlignLeafName(boolean alignLeafName) {
        this.alignLeafName = alignLeafName;
    }

    /** Dash and gap lengths, in pixels, of the leaders. */
    public void setAlignDashPattern(float[] alignDashPattern) {
        this.alignDashPattern = alignDashPattern;
    }

    /** Whether an axis of the x values (depth or branch length) is drawn under the tree. */
    public void setPlotAxis(boolean plotAxis) {
        this.plotAxis = plotAxis;
    }

    public void setInNewickStringS(String inNewickStringS) {
        this.inNewickStringS = inNewickStringS;
    }

    /** Node name to the style of the clade under it; a style met deeper in the tree wins. */
    public void setClade2Style(Map<String, CladeStyle> clade2Style) {
        this.clade2Style = clade2Style;
    }

    public void setNode2Style(Map<String, NodeStyle> node2Style) {
        this.node2Style = node2Style;
    }

    public void setPanelHeight(int panelHeight) {
        this.panelHeight = panelHeight;
    }

    public void setPanelWidth(int panelWidth) {
        this.panelWidth = panelWidth;
    }

    /** Parses the Newick string. */
    public void init() {
        root = parseNewick(inNewickStringS);
    }

    /**
     * Reads Newick text: "(child,child,...)name:length", a final ';' optional. A name may be
     * quoted with ' (a doubled ' inside stands for one), blanks outside quotes and [comments]
     * are passed over. Text that breaks this form stops the read with an IllegalArgumentException.
     */
    protected PhyloTreeNode parseNewick(String newick) {
        int[] pos = {0};
        PhyloTreeNode top = parseSubtree(newick, pos);
        if (next(newick, pos) == ';') {
            pos[0]++;
        }
        if (next(newick, pos) != 0) {
            throw new IllegalArgumentException("Newick: unexpected '" + newick.charAt(pos[0]) + "' at " + pos[0] + " in " + newick);
        }
        return top;
    }

    private PhyloTreeNode parseSubtree(String newick, int[] pos) {
        PhyloTreeNode node = new PhyloTreeNode();
        if (next(newick, pos) == '(') {
            do {
                pos[0]++;
                node.addChild(parseSubtree(newick, pos));
            } while (next(newick, pos) == ',');
            if (next(newick, pos) != ')') {
                throw new IllegalArgumentException("Newick: ')' missing at " + pos[0] + " in " + newick);
            }
            pos[0]++;
        }
        node.setNodeName(readWord(newick, pos));
        if (next(newick, pos) == ':') {
            pos[0]++;
            node.setBranchLen(Double.parseDouble(readWord(newick, pos)));
        }
        return node;
    }

    /** Skips blanks and [comments] and gives the character there, 0 at the end. */
    private static char next(String newick, int[] pos) {
        while (pos[0] < newick.length()) {
            char c = newick.charAt(pos[0]);
            if (c == '[') {
                int end = newick.indexOf(']', pos[0]);
                pos[0] = end < 0 ? newick.length() : end + 1;
            } else if (Character.isWhitespace(c)) {
                pos[0]++;
            } else {
                return c;
            }
        }
        return 0;
    }

    /** Reads a quoted name, or the text up to the next special character (empty if none). */
    private static String readWord(String newick, int[] pos) {
        if (next(newick, pos) == '\'') {
            StringBuilder sb = new StringBuilder();
            for (pos[0]++; pos[0] < newick.length(); pos[0]++) {
                char c = newick.charAt(pos[0]);
                if (c == '\'' && !newick.startsWith("''", pos[0])) {
                    pos[0]++;
                    return sb.toString();
                }
                pos[0] += c == '\'' ? 1 : 0;
                sb.append(c);
            }
            throw new IllegalArgumentException("Newick: unclosed quote in " + newick);
        }
        Matcher special = NEWICK_SPECIAL.matcher(newick);
        int end = special.find(pos[0]) ? special.start() : newick.length();
        String word = newick.substring(pos[0], end);
        pos[0] = end;
        return word;
    }

    /** Reverses the order of the children of each node named; a name not in the tree is reported. */
    public void flipNode(ArrayList<String> nodeNames) {
        LinkedHashSet<String> notFound = new LinkedHashSet<>(nodeNames);
        for (PhyloTreeNode node : layoutTree(root).keySet()) {
            if (nodeNames.contains(node.getNodeName())) {
                Collections.reverse(node.getChildren());
                notFound.remove(node.getNodeName());
            }
        }
        for (String name : notFound) {
            System.err.println("flipnode: no node named " + name);
        }
    }

    /**
     * Leaf name to its row, in the units of the tree panel's Y scalar (0, 1, 2 ... from the top);
     * filled by showTree.
     */
    public LinkedHashMap<String, Double> getPosHashMap() {
        return posHashMap;
    }

    /**
     * Draws the tree. Each leaf has a row of the same height; the Y scalar maps row positions to
     * pixels 0 to PanelHeight (less the axis room). x runs from the left margin to where the room
     * for the longest leaf name begins. Painted in order: per node, preorder, the clade highlight,
     * the branch from its parent (right-angled), its leader and name, its branch label; then the
     * node marks and the axis. The panel's points are (0,0) and (PanelWidth, PanelHeight).
     */
    public JIGSubPanel showTree() {
        LinkedHashMap<PhyloTreeNode, nodeGraphInfo> node2Info = layoutTree(root);
        posHashMap.clear();
        double maxX = 0, nameRoom = 0;
        LinkedHashMap<PhyloTreeNode, JIGElement> leafNames = new LinkedHashMap<>();
        Font leafFont = fontOf(leafDefaultFontStyle), branchFont = fontOf(branchDefaultFontStyle);
        for (Map.Entry<PhyloTreeNode, nodeGraphInfo> entry : node2Info.entrySet()) {
            maxX = Math.max(maxX, entry.getValue().getX());
            if (entry.getKey().getChildren().isEmpty()) {
                posHashMap.put(entry.getKey().getNodeName(), entry.getValue().getY());
                if (showNodeName) {
                    JIGElement name = textOf(entry.getKey().getNodeName(), leafFont, leafFontDefaultColor, new Float[] {0F, 0.5F});
                    nameRoom = Math.max(nameRoom, name.getShape().getBounds2D().getWidth() + GAP);
                    leafNames.put(entry.getKey(), name);
                }
            }
        }
        double tipEnd = panelWidth - MARGIN - nameRoom;
        Scalar xScalar = new Scalar(0, maxX > 0 ? maxX : 1, MARGIN, tipEnd);
        Scalar yScalar = new Scalar(-0.5, posHashMap.size() - 0.5, 0, panelHeight - (plotAxis ? AXIS_ROOM : 0));
        JIGSubPanel treePanel = new JIGSubPanel();
        treePanel.setPanelScalarX(xScalar);
        treePanel.setPanelScalarY(yScalar);
        LinkedHashMap<PhyloTreeNode, CladeStyle> node2Clade = new LinkedHashMap<>();
        ArrayList<JIGElement> marks = new ArrayList<>();
        for (Map.Entry<PhyloTreeNode, nodeGraphInfo> entry : node2Info.entrySet()) {
            PhyloTreeNode node = entry.getKey(), parent = node.getParent();
            double x = xScalar.getScale(entry.getValue().getX()), y = yScalar.getScale(entry.getValue().getY());
            CladeStyle inherited = node2Clade.get(parent), own = clade2Style.get(node.getNodeName());
            node2Clade.put(node, own != null ? own : inherited);
            if (own != null && own.hightlightColor != null) {
                PhyloTreeNode first = node, last = node;
                while (!first.getChildren().isEmpty()) {
                    first = first.getChildren().get(0);
                }
                while (!last.getChildren().isEmpty()) {
                    last = last.getChildren().get(last.getChildren().size() - 1);
                }
                Color c = own.hightlightColor;
                treePanel.addElement(shapeOf(JIGConstants.ElementType.Rectangle,
                        new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.round(own.hightlightAlpha * 255)), null,
                        x - GAP, yScalar.getScale(node2Info.get(first).getY() - 0.5),
                        panelWidth - MARGIN, yScalar.getScale(node2Info.get(last).getY() + 0.5)), false);
            }
            if (parent != null) {
                double parentX = xScalar.getScale(node2Info.get(parent).getX());
                double parentY = yScalar.getScale(node2Info.get(parent).getY());
                JIGElement branch = shapeOf(JIGConstants.ElementType.PolyLine, null,
                        inherited == null ? Color.BLACK : inherited.lineColor, parentX, parentY, parentX, y, x, y);
                branch.setDrawStroke(inherited == null ? 1F : inherited.lineStroke);
                treePanel.addElement(branch, false);
                if (showBranchLabel && !Double.isNaN(node.getBranchLen())) {
                    JIGElement label = textOf(BigDecimal.valueOf(node.getBranchLen()).stripTrailingZeros().toPlainString(), branchFont, branchFontDefaultColor, new Float[] {-0.5F, 0F});
                    label.setPoints(new Point2D[] {new Point2D.Double((parentX + x) / 2, y - GAP / 2)});
                    treePanel.addElement(label, false);
                }
            }
            JIGElement name = leafNames.get(node);
            if (name == null && showHolderNodeName && !node.getChildren().isEmpty() && !node.getNodeName().isEmpty()) {
                name = textOf(node.getNodeName(), branchFont, branchFontDefaultColor, new Float[] {0F, 0.5F});
            }
            if (name != null) {
                double nameX = leafNames.containsKey(node) && alignLeafName ? tipEnd : x;
                if (nameX > x) {
                    JIGElement leader = shapeOf(JIGConstants.ElementType.Line, null, LEADER_COLOR, x + GAP / 2, y, nameX, y);
                    leader.setDashPattern(alignDashPattern);
                    treePanel.addElement(leader, false);
                }
                CladeStyle clade = node2Clade.get(node);
                if (leafNames.containsKey(node) && clade != null && clade.leaveFontColor != null) {
                    name.setDrawColor(clade.leaveFontColor);
                }
                name.setPoints(new Point2D[] {new Point2D.Double(nameX + GAP, y)});
                treePanel.addElement(name, false);
            }
            NodeStyle mark = node2Style.get(node.getNodeName());
            if (mark != null) {
                marks.add(markOf(mark, x, y));
            }
        }
        for (JIGElement mark : marks) {
            treePanel.addElement(mark, false);
        }
        if (plotAxis) {
            drawAxis(treePanel, xScalar, maxX, branchFont);
        }
        treePanel.setPoints(new Point2D[] {new Point2D.Double(0, 0), new Point2D.Double(panelWidth, panelHeight)});
        return treePanel;
    }

    /** A line under the tree from x 0 to the largest x, ticks at a round step and their values. */
    private void drawAxis(JIGSubPanel treePanel, Scalar xScalar, double maxX, Font font) {
        double axisY = panelHeight - AXIS_ROOM + GAP;
        treePanel.addElement(shapeOf(JIGConstants.ElementType.Line, null, Color.BLACK,
                xScalar.getScale(0), axisY, xScalar.getScale(maxX), axisY), false);
        double step = AxisUtils.predictBestInteveral(maxX);
        String format = "%." + Math.max(0, (int) -Math.floor(Math.log10(step))) + "f";
        for (int i = 0; i * step <= maxX + step * 1e-9; i++) {
            double x = xScalar.getScale(i * step);
            treePanel.addElement(shapeOf(JIGConstants.ElementType.Line, null, Color.BLACK, x, axisY, x, axisY + GAP), false);
            JIGElement value = textOf(String.format(Locale.ROOT, format, i * step), font, Color.BLACK, new Float[] {-0.5F, 1F});
            value.setPoints(new Point2D[] {new Point2D.Double(x, axisY + GAP)});
            treePanel.addElement(value, false);
        }
    }

    /** The node style's shape centred on the point (see NodeStyle). */
    private static JIGElement markOf(NodeStyle style, double x, double y) {
        double h = style.size / 2;
        switch (style.shape) {
            case Circle:
            case Line:
                return shapeOf(style.shape, style.fillcolor, style.drawcolor, x - h, y, x + h, y);
            case Polygon:
            case PolyLine:
                return shapeOf(style.shape, style.fillcolor, style.drawcolor, x - h, y, x, y - h, x + h, y, x, y + h);
            default:
                return shapeOf(style.shape, style.fillcolor, style.drawcolor, x - h, y - h, x + h, y + h);
        }
    }

    /** An element of the type through the points given as x, y pairs. */
    private static JIGElement shapeOf(JIGConstants.ElementType type, Color fill, Color draw, double... xy) {
        JIGElement element = new JIGElement();
        element.setElementType(type);
        element.setFillColor(fill);
        element.setDrawColor(draw);
        Point2D[] points = new Point2D[xy.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point2D.Double(xy[2 * i], xy[2 * i + 1]);
        }
        element.setPoints(points);
        return element;
    }

    private static JIGElement textOf(String text, Font font, Color color, Float[] relativePos) {
        JIGElement element = shapeOf(JIGConstants.ElementType.Text, null, color, 0, 0);
        element.setText(text);
        element.setFont(font);
        element.setRelativePosArr(relativePos);
        return element;
    }

    private static Font fontOf(FontStyle style) {
        return new Font(style.family, (style.bold ? Font.BOLD : 0) | (style.italic ? Font.ITALIC : 0), style.size);
    }
}
