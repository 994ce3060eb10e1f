package brasalor.bioDoer.GarteRoToolkit.newickParser;

import java.util.ArrayList;

import QuataRel.Clustering.PhyloTree.NewickNode;

/**
 * A node of a parsed tree. Its name and the branch length above it come from NewickNode; it also
 * holds its children as nodes, in order, and its parent node (null for the root).
 */
public class PhyloTreeNode extends NewickNode {

    protected final ArrayList<PhyloTreeNode> children = new ArrayList<PhyloTreeNode>();
    protected PhyloTreeNode parent;

    public PhyloTreeNode() {
    }

    public PhyloTreeNode(String nodeName) {
        setNodeName(nodeName);
    }

    /** Appends the child and makes this node its parent. */
    public void addChild(PhyloTreeNode child) {
        children.add(child);
        child.parent = this;
    }

    /** The live list of children; a node without children is a leaf. */
    public ArrayList<PhyloTreeNode> getChildren() {
        return children;
    }

    public PhyloTreeNode getParent() {
        return parent;
    }
}
