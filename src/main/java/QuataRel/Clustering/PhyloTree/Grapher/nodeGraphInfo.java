/*
 * Extends a Newick tree node with X and Y drawing coordinates. castFromNewickNode builds a new
 * instance and passes the source node's name, branch lengths, child names, cumulative height and
 * depth, label settings, parent name and type through the setters. X and Y stay at NaN until set,
 * and toString adds them to the parent's text.
 */
package QuataRel.Clustering.PhyloTree.Grapher;

import QuataRel.Clustering.PhyloTree.NewickNode;

public class nodeGraphInfo extends NewickNode{
    
    public static nodeGraphInfo castFromNewickNode(NewickNode oriNode){
        
        nodeGraphInfo newNode = new nodeGraphInfo();
        
        newNode.setNodeName(oriNode.getNodeName());
        newNode.setBranchLen(oriNode.getBranchLen());
        newNode.setChildrenNameArray(oriNode.getChildrenNameArray());
        newNode.setCumBranchLen(oriNode.getCumBranchLen());
        newNode.setCumHeight(oriNode.getCumHeight());
        newNode.setLabeled(oriNode.isLabeled());
        newNode.setParentName(oriNode.getParentName());
        newNode.setNodeType(oriNode.getNodeType());
        newNode.setCumDepth(oriNode.getCumDepth());
        newNode.setLabelRank(oriNode.getLabelRank());
        newNode.setLabelPrefix(oriNode.getLabelPrefix());
        return newNode;
    }

    public Double getX() {
        return X;
    }

    public void setX(Double X) {
        this.X = X;
    }

    public Double getY() {
        return Y;
    }

    public void setY(Double Y) {
        this.Y = Y;
    }
    
    @Override
    public String toString(){
        return "nodeGraphInfo{" + super.toString() + ", " + "X=" + X + ", Y=" + Y + '}';
    }
    /**
     * NaN marks a coordinate that has not been assigned yet.
     */
    private Double X = Double.NaN;
    private Double Y = Double.NaN;
    
}
