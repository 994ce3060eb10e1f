package brasalor.bioDoer.GarteRoToolkit.newickParser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import QuataRel.Clustering.PhyloTree.NewickNode;
import QuataRel.Clustering.PhyloTree.Grapher.nodeGraphInfo;
import sybeLia.FileReader.BioFileReader;

/**
 * Reads a tree from a child-to-parent table, tidies it, writes it as Newick text and lays it out
 * for drawing.
 */
public class PhyloTreeMan {

    /** How the x of a node is measured: branches from the root, or summed branch length. */
    public enum TreeBranchTranForm {
        Cladogram, Phylogram
    }

    /** A name holding one of these must be quoted in Newick text. */
    protected static final Pattern NEWICK_SPECIAL = Pattern.compile("[\\s()\\[\\]':;,]");

    /** The parent a tree table gives to a node at the top. */
    protected static final String NO_PARENT = "null";

    protected TreeBranchTranForm tranFormType = TreeBranchTranForm.Cladogram;

    public void setTranFormType(TreeBranchTranForm tranFormType) {
        this.tranFormType = tranFormType;
    }

    /**
     * Reads "child<TAB>parent" lines. A node keeps the first parent it is given, so a repeated
     * line adds nothing, and children keep the order of their first lines. The root is the node
     * that is nobody's child; a parent written as "null" (or missing) marks a node with none. When
     * several nodes have no parent, an unnamed root holds them all.
     */
    public PhyloTreeNode readTreeTabFile(File inFile) throws IOException {
        LinkedHashMap<String, PhyloTreeNode> name2Node = new LinkedHashMap<String, PhyloTreeNode>();
        BioFileReader br = new BioFileReader(inFile);
        String inLine;
        try {
            while ((inLine = br.readLine()) != null) {
                if (inLine.isEmpty()) {
                    continue;
                }
                String[] cols = inLine.split("\t");
                PhyloTreeNode child = getOrAdd(name2Node, cols[0]);
                if (cols.length > 1 && !cols[1].equals(NO_PARENT) && child.getParent() == null) {
                    getOrAdd(name2Node, cols[1]).addChild(child);
                }
            }
        } finally {
            br.close();
        }
        ArrayList<PhyloTreeNode> tops = new ArrayList<PhyloTreeNode>();
        for (PhyloTreeNode node : name2Node.values()) {
            if (node.getParent() == null) {
                tops.add(node);
            }
        }
        if (tops.isEmpty()) {
            throw new IOException("No root in tree table " + inFile);
        }
        if (tops.size() == 1) {
            return tops.get(0);
        }
        PhyloTreeNode root = new PhyloTreeNode();
        for (PhyloTreeNode top : tops) {
            root.addChild(top);
        }
        return root;
    }

    private static PhyloTreeNode getOrAdd(Map<String, PhyloTreeNode> name2Node, String name) {
        PhyloTreeNode node = name2Node.get(name);
        if (node == null) {
            node = new PhyloTreeNode(name);
            name2Node.put(name, node);
        }
        return node;
    }

    /**
     * Removes every inner node that has one child, joining the two branch lengths. The node
     * object takes over its only child's name and children, so the root given stays the root.
     */
    public void filterOneChildNode(PhyloTreeNode node) {
        while (node.getChildren().size() == 1) {
            PhyloTreeNode only = node.getChildren().get(0);
            node.setNodeName(only.getNodeName());
            node.setBranchLen(joinLen(node.getBranchLen(), only.getBranchLen()));
            node.getChildren().clear();
            for (PhyloTreeNode grandChild : only.getChildren()) {
                node.addChild(grandChild);
            }
        }
        for (PhyloTreeNode child : node.getChildren()) {
            filterOneChildNode(child);
        }
    }

    /** The sum of two branch lengths where one missing counts as 0; NaN if both are missing. */
    private static double joinLen(double a, double b) {
        if (Double.isNaN(a)) {
            return b;
        }
        return Double.isNaN(b) ? a : a + b;
    }

    /**
     * The Newick text of the tree under the node, without the closing ';': children in brackets,
     * then the name, then ":length" when the node has a branch length.
     */
    public String nodeToNwk(PhyloTreeNode node) {
        StringBuilder sb = new StringBuilder();
        if (!node.getChildren().isEmpty()) {
            sb.append('(');
            for (PhyloTreeNode child : node.getChildren()) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append(nodeToNwk(child));
            }
            sb.append(')');
        }
        sb.append(quoteName(node.getNodeName()));
        if (!Double.isNaN(node.getBranchLen())) {
            sb.append(':').append(node.getBranchLen());
        }
        return sb.toString();
    }

    /** Puts a name holding blanks or ( ) [ ] ' : ; , in single quotes, doubling its quotes. */
    protected static String quoteName(String name) {
        if (name == null || !NEWICK_SPECIAL.matcher(name).find()) {
            return name == null ? "" : name;
        }
        return "'" + name.replace("'", "''") + "'";
    }

    /**
     * Lays the tree out and gives one record per node, parents before children, keyed by node.
     * x is the number of branches from the root (Cladogram) or the summed branch length, a missing
     * length counting as 0 (Phylogram). y is 0, 1, 2 ... for the leaves in order, and an inner
     * node sits midway between its first and last child. Records also get the node's type, depth,
     * summed branch length, parent name and children names.
     */
    public LinkedHashMap<PhyloTreeNode, nodeGraphInfo> layoutTree(PhyloTreeNode root) {
        LinkedHashMap<PhyloTreeNode, nodeGraphInfo> node2Info = new LinkedHashMap<PhyloTreeNode, nodeGraphInfo>();
        layoutNode(root, null, new int[] {0}, node2Info);
        return node2Info;
    }

    /** Lays out the node and those under it and returns the node's y. */
    protected double layoutNode(PhyloTreeNode node, nodeGraphInfo parentInfo, int[] leafCount,
            Map<PhyloTreeNode, nodeGraphInfo> node2Info) {
        nodeGraphInfo info = nodeGraphInfo.castFromNewickNode(node);
        node2Info.put(node, info);
        ArrayList<String> childNames = new ArrayList<String>();
        for (PhyloTreeNode child : node.getChildren()) {
            childNames.add(child.getNodeName());
        }
        info.setChildrenNameArray(childNames);
        if (parentInfo == null) {
            info.setNodeType(NewickNode.ROOT);
            info.setCumDepth(0);
            info.setCumBranchLen(0);
        } else {
            info.setNodeType(childNames.isEmpty() ? NewickNode.LEAF : NewickNode.INNER);
            info.setParentName(parentInfo.getNodeName());
            info.setCumDepth(parentInfo.getCumDepth() + 1);
            double len = node.getBranchLen();
            info.setCumBranchLen(parentInfo.getCumBranchLen() + (Double.isNaN(len) ? 0 : len));
        }
        info.setX(tranFormType == TreeBranchTranForm.Cladogram ? (double) info.getCumDepth()
                : info.getCumBranchLen());
        double y;
        if (childNames.isEmpty()) {
            y = leafCount[0]++;
        } else {
            double firstY = Double.NaN, lastY = Double.NaN;
            for (PhyloTreeNode child : node.getChildren()) {
                lastY = layoutNode(child, info, leafCount, node2Info);
                if (Double.isNaN(firstY)) {
                    firstY = lastY;
                }
            }
            y = (firstY + lastY) / 2;
        }
        info.setY(y);
        return y;
    }

    /**
     * Lays the tree out (see layoutTree) and writes it for PhyloTreeView: a header line, then one
     * line per node, parents first, "X<TAB>Y<TAB>parent<TAB>name", where parent is the 0-based
     * number of the parent's line after the header, -1 for the root.
     */
    public void calcForPlotEignine(PhyloTreeNode root, File outFile) throws IOException {
        LinkedHashMap<PhyloTreeNode, nodeGraphInfo> node2Info = layoutTree(root);
        LinkedHashMap<PhyloTreeNode, Integer> node2Line = new LinkedHashMap<PhyloTreeNode, Integer>();
        BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
        try {
            bw.write("#X\tY\tParent\tName");
            bw.newLine();
            for (Map.Entry<PhyloTreeNode, nodeGraphInfo> entry : node2Info.entrySet()) {
                PhyloTreeNode node = entry.getKey();
                nodeGraphInfo info = entry.getValue();
                node2Line.put(node, node2Line.size());
                Integer parentLine = node.getParent() == null ? null : node2Line.get(node.getParent());
                bw.write(info.getX() + "\t" + info.getY() + "\t" + (parentLine == null ? -1 : parentLine)
                        + "\t" + info.getNodeName());
                bw.newLine();
            }
        } finally {
            bw.close();
        }
    }
}
