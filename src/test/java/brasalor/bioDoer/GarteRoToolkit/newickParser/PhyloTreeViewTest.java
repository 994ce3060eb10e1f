/*
 * Lays out a four-leaf tree with PhyloTreeMan, writes the plot data to a temporary file and checks
 * what PhyloTreeView draws from that file into a 400 by 300 panel. Only leaf names are drawn by
 * default; inner node names appear after setShowBranchLabel(true). Each branch is a three-point
 * polyline that goes vertically and then right to its node, and the whole drawing stays inside the
 * panel.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;

import org.junit.Test;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;
import sybeLia.FileTools;

public class PhyloTreeViewTest {

    @Test
    public void rightAngledBranchesAndNamesInsideThePanel() throws Exception {
        PhyloTreeMan ptm = new PhyloTreeMan();
        File plot = File.createTempFile("plotInfo", ".txt");
        plot.deleteOnExit();
        // calcForPlotEignine writes the layout to plot, and showTree reads it back from there.
        ptm.calcForPlotEignine(ptm.readTreeTabFile(FileTools.string2File("A\tX\nB\tX\nX\tR\nC\tR\n")), plot);
        PhyloTreeView ptv = new PhyloTreeView();
        assertEquals("[A, B, C]", texts(ptv.showTree(plot, new JIGBasePanel(400, 300))));
        ptv.setShowBranchLabel(true);
        JIGSubPanel tree = ptv.showTree(plot, new JIGBasePanel(400, 300));
        assertEquals("[R, X, A, B, C]", texts(tree));
        assertTrue(new Rectangle2D.Double(0, 0, 400, 300).contains(tree.getContentBounds()));
        ArrayList<JIGElement> elements = tree.getElementList();
        // The four branches come first in the element list, in the order X, A, B, C, followed by
        // the names R, X, A, B, C, so index 1 is A's branch and index 6 is A's name.
        for (JIGElement branch : elements.subList(0, 4)) {
            assertEquals(JIGConstants.ElementType.PolyLine, branch.getElementType());
            Point2D[] p = branch.getPoints();
            // Points 0 to 1 form the vertical segment at the parent's x; points 1 to 2 form the
            // horizontal segment out to the child.
            assertEquals(p[0].getX(), p[1].getX(), 0);
            assertEquals(p[1].getY(), p[2].getY(), 0);
            assertTrue(p[2].getX() > p[1].getX());
        }
        // the name of leaf A starts right of the end of its branch, centred on it
        Point2D leafA = elements.get(1).getPoints()[2];
        Rectangle2D nameA = elements.get(6).getShape().getBounds2D();
        assertTrue(nameA.getMinX() > leafA.getX());
        assertEquals(leafA.getY(), nameA.getCenterY(), 0.5);
    }

    /**
     * Collects the text of every Text element, in list order.
     */
    private static String texts(JIGSubPanel panel) {
        ArrayList<String> texts = new ArrayList<String>();
        for (JIGElement ele : panel.getElementList()) {
            if (ele.getElementType() == JIGConstants.ElementType.Text) {
                texts.add(ele.getText());
            }
        }
        return texts.toString();
    }
}
