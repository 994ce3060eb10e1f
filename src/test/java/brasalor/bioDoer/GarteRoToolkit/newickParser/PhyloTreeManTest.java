/*
 * Checks PhyloTreeMan on trees read from two-column tables that pair each child name with its
 * parent name. The tests cover the Newick text that nodeToNwk writes, the removal of nodes with a
 * single child, the quoting of names and the x,y position that layoutTree gives each node. Every
 * table goes through readTable, which writes it to a file and reads it back. layoutTree uses
 * whichever branch transform was set on the same PhyloTreeMan before the call.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.junit.Test;

import QuataRel.Clustering.PhyloTree.Grapher.nodeGraphInfo;
import sybeLia.FileTools;

public class PhyloTreeManTest {

    /**
     * JUnit makes a new test object for each test, so each test starts with a fresh PhyloTreeMan
     * and the transform type set in one test does not carry into another.
     */
    private final PhyloTreeMan ptm = new PhyloTreeMan();

    private PhyloTreeNode readTable(String text) throws IOException {
        return ptm.readTreeTabFile(FileTools.string2File(text));
    }

    @Test
    public void tableGivesEachChildItsParentAndFindsTheRoot() throws IOException {
        // The pair a,g appears twice, yet a is printed once, and f, whose parent is the word null,
        // becomes the root.
        PhyloTreeNode root = readTable("a\tg\nb\tg\na\tg\ng\tf\nh\tf\nf\tnull\n");
        assertEquals("((a,b)g,h)f", ptm.nodeToNwk(root));
        assertSame(root, root.getChildren().get(0).getParent());
        // two nodes without a parent get an unnamed root
        assertEquals("((c)b,a)", ptm.nodeToNwk(readTable("c\tb\na\tnull\n")));
    }

    @Test
    public void oneChildNodesGoAndTheirLengthsJoin() throws IOException {
        // The chain is top over r over p, and p holds q (over x) and y, so r and q each have one
        // child.
        PhyloTreeNode root = readTable("x\tq\nq\tp\ny\tp\np\tr\nr\ttop\n");
        root.getChildren().get(0).setBranchLen(1);
        PhyloTreeNode q = root.getChildren().get(0).getChildren().get(0).getChildren().get(0);
        q.setBranchLen(2);
        q.getChildren().get(0).setBranchLen(0.5);
        // Trace: q's 2 plus x's 0.5 gives x:2.5, and r's 1 carries into p as p:1.0; top and r no
        // longer appear in the printed tree.
        ptm.filterOneChildNode(root);
        assertEquals("(x:2.5,y)p:1.0", ptm.nodeToNwk(root));
    }

    @Test
    public void namesWithNewickCharactersAreQuoted() throws IOException {
        // A space, an apostrophe or a colon puts the name in single quotes and doubles any inner
        // apostrophe, while an underscore leaves it bare.
        PhyloTreeNode root = readTable("Homo sapiens\tHomo\nit's\tHomo\na:b\tHomo\nHomo_x\tHomo\n");
        assertEquals("('Homo sapiens','it''s','a:b',Homo_x)Homo", ptm.nodeToNwk(root));
    }

    @Test
    public void cladogramAndPhylogramLayouts() throws IOException {
        PhyloTreeNode root = readTable("A\tX\nB\tX\nX\tR\nC\tR\n");
        PhyloTreeNode x = root.getChildren().get(0);
        x.setBranchLen(1);
        x.getChildren().get(0).setBranchLen(1);
        x.getChildren().get(1).setBranchLen(2);
        root.getChildren().get(1).setBranchLen(4);
        // In the cladogram, x is the depth; X sits at y 0.5, midway between A's 0 and B's 1, and R
        // at 1.25, midway between X's 0.5 and C's 2.
        LinkedHashMap<PhyloTreeNode, nodeGraphInfo> lay = ptm.layoutTree(root);
        // parents come first; leaves take y 0, 1, 2 and inner nodes sit between their children
        assertEquals("[R 0.0 1.25, X 1.0 0.5, A 2.0 0.0, B 2.0 1.0, C 1.0 2.0]", positions(lay));
        // As a phylogram, x becomes the summed branch length: A 1+1=2, B 1+2=3, C 4, while every y
        // stays the same.
        ptm.setTranFormType(PhyloTreeMan.TreeBranchTranForm.Phylogram);
        assertEquals("[R 0.0 1.25, X 1.0 0.5, A 2.0 0.0, B 3.0 1.0, C 4.0 2.0]",
                positions(ptm.layoutTree(root)));
    }

    /**
     * Joins name, x and y for each node in the map's insertion order, which the expected strings
     * put parents before children.
     */
    private static String positions(LinkedHashMap<PhyloTreeNode, nodeGraphInfo> lay) {
        StringBuilder sb = new StringBuilder();
        for (nodeGraphInfo info : lay.values()) {
            sb.append(sb.length() == 0 ? "[" : ", ").append(info.getNodeName()).append(' ')
                    .append(info.getX()).append(' ').append(info.getY());
        }
        return sb.append(']').toString();
    }
}
