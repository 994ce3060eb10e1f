/*
 * Fills every property of a NewickNode, casts it with nodeGraphInfo.castFromNewickNode, and checks
 * that the copy's toString wraps the node's own toString unchanged, followed by X and Y, which
 * start as NaN.
 */
package QuataRel.Clustering.PhyloTree.Grapher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import QuataRel.Clustering.PhyloTree.NewickNode;

public class nodeGraphInfoTest {

    @Test
    public void castKeepsEveryPropertyAndLeavesXYUnset() {
        NewickNode node = new NewickNode();
        node.setNodeName("Homo");
        node.setBranchLen(0.5);
        node.setChildrenNameArray(new ArrayList<String>(Arrays.asList("Homo sapiens")));
        node.setCumBranchLen(2.5);
        node.setCumHeight(3);
        node.setLabeled(true);
        node.setParentName("Hominidae");
        node.setNodeType(NewickNode.INNER);
        node.setCumDepth(4);
        node.setLabelRank(2);
        node.setLabelPrefix("g_");
        nodeGraphInfo info = nodeGraphInfo.castFromNewickNode(node);
        // Comparing against the node's own toString means that any property the cast drops or
        // changes alters the string.
        assertEquals("nodeGraphInfo{" + node + ", X=NaN, Y=NaN}", info.toString());
        assertTrue(info.getX().isNaN() && info.getY().isNaN());
    }
}
