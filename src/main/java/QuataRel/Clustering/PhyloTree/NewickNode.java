package QuataRel.Clustering.PhyloTree;

import java.util.ArrayList;

/**
 * A tree node described by names: its own name, its parent's name and its children's names, with
 * the branch length above it and the sums a layout collects from the root down. A number that was
 * never given is NaN.
 */
public class NewickNode {

    /** Values of NodeType. */
    public static final String ROOT = "root";
    public static final String INNER = "inner";
    public static final String LEAF = "leaf";

    private String nodeName = "";
    private double branchLen = Double.NaN;
    private ArrayList<String> childrenNameArray = new ArrayList<String>();
    private double cumBranchLen = Double.NaN;
    private double cumHeight = Double.NaN;
    private boolean labeled = false;
    private String parentName;
    private String nodeType;
    private int cumDepth;
    private int labelRank;
    private String labelPrefix = "";

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public double getBranchLen() {
        return branchLen;
    }

    public void setBranchLen(double branchLen) {
        this.branchLen = branchLen;
    }

    public ArrayList<String> getChildrenNameArray() {
        return childrenNameArray;
    }

    public void setChildrenNameArray(ArrayList<String> childrenNameArray) {
        this.childrenNameArray = childrenNameArray;
    }

    /** Summed branch length from the root down to this node. */
    public double getCumBranchLen() {
        return cumBranchLen;
    }

    public void setCumBranchLen(double cumBranchLen) {
        this.cumBranchLen = cumBranchLen;
    }

    public double getCumHeight() {
        return cumHeight;
    }

    public void setCumHeight(double cumHeight) {
        this.cumHeight = cumHeight;
    }

    public boolean isLabeled() {
        return labeled;
    }

    public void setLabeled(boolean labeled) {
        this.labeled = labeled;
    }

    /** Null for the root. */
    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    /** One of ROOT, INNER and LEAF, or null before a layout has looked at the node. */
    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    /** Number of branches from the root down to this node. */
    public int getCumDepth() {
        return cumDepth;
    }

    public void setCumDepth(int cumDepth) {
        this.cumDepth = cumDepth;
    }

    public int getLabelRank() {
        return labelRank;
    }

    public void setLabelRank(int labelRank) {
        this.labelRank = labelRank;
    }

    public String getLabelPrefix() {
        return labelPrefix;
    }

    public void setLabelPrefix(String labelPrefix) {
        this.labelPrefix = labelPrefix;
    }

    @Override
    public String toString() {
        return "NewickNode{" + "NodeName=" + nodeName + ", BranchLen=" + branchLen
                + ", ChildrenNameArray=" + childrenNameArray + ", CumBranchLen=" + cumBranchLen
                + ", CumHeight=" + cumHeight + ", Labeled=" + labeled + ", ParentName=" + parentName
                + ", NodeType=" + nodeType + ", CumDepth=" + cumDepth + ", LabelRank=" + labelRank
                + ", LabelPrefix=" + labelPrefix + '}';
    }
}
