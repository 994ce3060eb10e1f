/*
 * Checks TreeTreeTree and TreeTreeTreeControl. TreeTreeTree turns a text config of bracketed
 * sections into JIGSubPanels; the sections hold a Newick tree, settings, node flips, clade and
 * node styles with the profiles that apply them, and a bar track keyed by leaf name.
 * TreeTreeTreeControl shows those panels in a window with Refresh and Auto Refresh buttons. Tests
 * either read a config straight into panels through read or open the window through open and
 * inspect its JIGBasePanel. Leaf order is judged by the y of each leaf name, and a branch is found
 * as the polyline that ends on its leaf's row; closeWindows disposes of windows after each test.
 */
package brasalor.bioDoer.GarteRoToolkit.newickParser.TreeTreeTree;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.font.FontRenderContext;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.stream.Collectors;
import java.util.logging.*;


import javax.swing.*;

import org.junit.After;
import org.junit.Test;

import gartero.engine.*;
import gartero.engine.JIGConstants.ElementType;
import sybeLia.*;

public class TreeTreeTreeTest {

    /**
     * AB joins A and the quoted 'B b', which carries a bracketed [x] comment; CDE joins C and DE,
     * and DE joins D and E; every branch has a length.
     */
    private static final String TREE = "[TYPE]:Tree\n[HEIGHT]:300\n[WIDTH]:300\n"
            + "[NEWICK]:((A:1,'B b'[x]:2)AB:1,(C:1.5,(D:0.5,E:1)DE:1)CDE:0.5)R;\n";
    /**
     * Bars run from x 400 to 500, one value per leaf, with 6 for 'B b' as the largest.
     */
    private static final String BAR = "[TYPE]:Bar\n[STARTX]:400\n[ENDX]:500\nA\t3\nB b\t6\nC\t1\nD\t4\nE\t2\n";
    /**
     * Flips CDE and the absent node Q, defines clade style red and node style dot, then gives red
     * to DE, the undefined style none to C and dot to AB.
     */
    private static final String STYLES = "[manipulation]\nflipnode:CDE\nflipnode:Q\n[cladestyle]\n=red=\n"
            + "hightLightColor:255,0,0\nhightLightAplpha:0.5\nlineColor:200,0,0\nleaffontColor:200,0,0\n"
            + "[cladeprofile]\nDE###red\nC###none\n[nodestyle]\n=dot=\nshape:Circle\nsize:10\n[nodeprofile]\nAB###dot\n";
    /**
     * Leaf names in the tree's own top-down order, before any flip.
     */
    private static final String[] LEAVES = {"A", "B b", "C", "D", "E"};

    @After
    public void closeWindows() {
        TestImages.disposeAll();
    }

    @Test
    public void windowDrawsTheConfigAndRedrawsOnRefreshAndByItself() throws Exception {
        File config = FileTools.string2File(TREE + STYLES + BAR);
        Window window = open(config);
        JIGSubPanel[] panels = panel(window).getSubPanelMap().values().toArray(new JIGSubPanel[0]);
        assertEquals("[A, B b, D, E, C]", order(panels[0]));
        assertEquals(5, panels[1].getElementList().size());
        // the window paints the clade's half-transparent red box between D and E
        int between = (int) (y(panels[0], "D") + y(panels[0], "E")) / 2;
        assertEquals(new Color(255, 127, 127), new Color(TestImages.paint(panel(window)).getRGB(280, between)));

        // With the styles gone there is no flip of CDE, so Refresh restores the tree's own order.
        Files.write(config.toPath(), (TREE + BAR).getBytes());
        TestImages.button(window, "Refresh").doClick();
        assertEquals("[A, B b, C, D, E]", order(window));
        TestImages.button(window, "Auto Refresh").setSelected(true);
        // the timer rebuilds the panel on the event thread only
        boolean[] offEventThread = {false};
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                offEventThread[0] |= c instanceof JIGBasePanel && !SwingUtilities.isEventDispatchThread();
                super.addDirtyRegion(c, x, y, w, h);
            }
        });
        Files.write(config.toPath(), (TREE + "[manipulation]\nflipnode:R\n" + BAR).getBytes());
        // The pause gives the auto-refresh timer time to see the rewritten file, whose flip of R
        // swaps the AB and CDE halves.
        Thread.sleep(1500);
        TestImages.button(window, "Auto Refresh").setSelected(false);
        Thread.sleep(600);
        // Setting null makes Swing fall back to a default RepaintManager, so the override does not
        // outlive this test.
        RepaintManager.setCurrentManager(null);
        assertFalse(offEventThread[0]);
        assertEquals("[C, D, E, A, B b]", order(window));
    }

    @Test
    public void autopolarBendsTreeAndBarsIntoOneCircle() throws Exception {
        // With autopolar on, tree and bars come back as a single panel.
        ArrayList<JIGSubPanel> panels = read(TREE + "[setting]\nautopolar:yes\nstartangle:90\nendangle:270\ninnerstep:50\n" + BAR);
        assertEquals(1, panels.size());
        Point2D[] frame = panels.get(0).getPoints();
        // bar i lies in leaf i's slice of 90..270 degrees and begins at radius innerstep + STARTX
        int i = 0;
        for (JIGElement bar : panels.get(0).getElementList()) {
            if (bar.getElementType() == ElementType.Polygon) {
                double minR = 1e9;
                for (Point2D p : bar.getPoints()) {
                    // The centre is taken 550 pixels right of and below the frame's first point,
                    // and the angle is folded into 0..360 degrees.
                    double dx = p.getX() - frame[0].getX() - 550, dy = p.getY() - frame[0].getY() - 550;
                    double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
                    // 180 degrees shared by five leaves gives 36 each, so bar 0 lies in 90..126,
                    // bar 1 in 126..162, and so on.
                    assertTrue(angle > 90 + 36 * i && angle < 126 + 36 * i);
                    minR = Math.min(minR, Math.hypot(dx, dy));
                }
                // The inner end is innerstep 50 plus STARTX 400, a radius of 450.
                assertEquals(450, minR, 0.5);
                i++;
            }
        }
        assertEquals(5, i);
    }

    @Test
    public void unknownLayoutOrTrackTypeStopsTheReadAndTheWindowLogsIt() throws Exception {
        File config = FileTools.string2File(TREE + BAR);
        Window window = open(config);
        // A handler on the TreeTreeTree logger captures the SEVERE records written by the two
        // failed reads.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
        Logger logger = Logger.getLogger(TreeTreeTree.class.getName());
        logger.addHandler(handler);
        // Layout Radial and track type Pie each stop the read with a SEVERE record that names the
        // rejected value, and afterwards the window holds no sub panels.
        Files.write(config.toPath(), (TREE + "[setting]\nlayout:Radial\n" + BAR).getBytes());
        TestImages.button(window, "Refresh").doClick();
        Files.write(config.toPath(), (TREE + BAR.replace("Bar", "Pie")).getBytes());
        TestImages.button(window, "Refresh").doClick();
        logger.removeHandler(handler);
        handler.flush();
        assertTrue(log.toString().matches("(?s).*SEVERE.*TreeBranchTranForm.Radial.*SEVERE.*TreeTrackType.Pie.*"));
        assertTrue(panel(window).getSubPanelMap().isEmpty());
    }

    @Test
    public void eachSettingKeyChangesTheTree() throws Exception {
        // A cladogram with no other settings shows only the leaf names.
        JIGSubPanel plain = read(TREE + "[setting]\nlayout:Cladogram\n").get(0);
        JIGSubPanel set = read(TREE + "[setting]\nlayout:Phylogram\nholdername:yes\nbranchlabel:yes\nbranchfontcolor:0,0,160\n"
                + "branchfontfamily:Serif\nbranchfontbold:yes\nbranchfontitalic:yes\nbranchfontsize:20\nleaffontcolor:0,128,0\n"
                + "leaffontfamily:Monospaced\nleaffontbold:yes\nleaffontitalic:yes\nleaffontsize:24\nleafname:yes\nalignleaf:yes\n"
                + "aligndashpattern:2###3\nshowAxis:yes\n").get(0);
        assertEquals("[A, B b, C, D, E]", texts(plain).keySet().toString());
        // holdername and branchlabel add the inner names R, AB and DE and branch lengths such as
        // 0.5, 1.5 and 2; labels 0.0 and 3.0 are present too.
        assertTrue(texts(set).keySet().containsAll(Arrays.asList("R", "AB", "DE", "0.5", "1.5", "2", "0.0", "3.0")));
        assertFont(texts(set).get("AB"), new Font("Serif", Font.BOLD | Font.ITALIC, 20), new Color(0, 0, 160));
        assertFont(texts(set).get("B b"), new Font("Monospaced", Font.BOLD | Font.ITALIC, 24), new Color(0, 128, 0));
        // tips at the summed branch length (A 2, B b 3) or at the depth (both 2)
        assertTrue(tipX(set, "A") < tipX(set, "B b"));
        assertEquals(tipX(plain, "A"), tipX(plain, "B b"), 1e-6);
        // names aligned (not so by default), joined to their tips by leaders dashed 2 on, 3 off
        assertEquals(x(set, "A"), x(set, "D"), 1e-6);
        assertTrue(x(plain, "A") < x(plain, "D"));
        JIGSubPanel leader = new JIGSubPanel();
        leader.addElement(find(set, ElementType.Line), false);
        BufferedImage image = TestImages.paint(leader);
        Rectangle2D line = leader.getContentBounds();
        // The leader begins 2 pixels right of A's tip.
        assertEquals(tipX(set, "A") + 2, line.getMinX(), 1e-6);
        int dashes = 0;
        // A white pixel followed by a non-white one marks the start of a dash on A's row.
        for (int x = (int) line.getMinX(); x < line.getMaxX(); x++) {
            dashes += image.getRGB(x, (int) y(set, "A")) == -1 && image.getRGB(x + 1, (int) y(set, "A")) != -1 ? 1 : 0;
        }
        // A pattern of 2 on and 3 off starts a dash every 5 pixels, so the count is about width /
        // 5, within 2.
        assertEquals(line.getWidth() / 5, dashes, 2);
        // leafname:no leaves a tree with no text at all.
        assertTrue(texts(read(TREE + "[setting]\nleafname:no\n").get(0)).isEmpty());
    }

    @Test
    public void flipProfilesMissingStyleAndBarsByLeaf() throws Exception {
        ArrayList<JIGSubPanel> panels = new ArrayList<>();
        // The replacements add a blank line before DE###red and a bare AB line before AB###dot;
        // the extra bar rows name the absent leaf Z, give C the non-number lots, and use a space
        // in place of a tab for D.
        String err = OutputCapture.capture(() -> panels.addAll(read(TREE + STYLES.replace("DE###", "\nDE###").replace("AB###", "AB\nAB###") + BAR + "Z\t3\nC\tlots\nD 4\n\n")));
        // a blank or separator-less profile line is skipped
        assertTrue(err.replace("\r", "").startsWith("skip attr value: \nstyle:none is not exists.\nskip attr value: AB\nflipnode: no node named Q\n"));
        // Four parts mean three skipped rows: Z, C with lots and D 4, while C keeps 1 and D keeps
        // 4.
        assertEquals(4, err.split("skip row").length);
        JIGSubPanel tree = panels.get(0);
        // The flip of CDE still applies; the flip of the absent Q only logs a message.
        assertEquals("[A, B b, D, E, C]", order(tree));
        for (String leaf : LEAVES) {
            // Only DE's leaves take the red style; C, given the undefined style none, stays black.
            Color expected = leaf.equals("D") || leaf.equals("E") ? new Color(200, 0, 0) : Color.BLACK;
            assertEquals(expected, texts(tree).get(leaf).getDrawColor());
            assertEquals(expected, branch(tree, leaf).getDrawColor());
        }
        // the box covers the rows of D and E; the dot, 10 pixels across, sits where A and B branch off
        assertEquals(2 * (y(tree, "E") - y(tree, "D")), box(find(tree, ElementType.Rectangle)).getHeight(), 1e-6);
        Rectangle2D dot = box(find(tree, ElementType.Circle));
        // The dot is centred on the start of A's branch, which is node AB.
        assertEquals(branch(tree, "A").getPoints()[0], new Point2D.Double(dot.getCenterX(), dot.getCenterY()));
        assertEquals(10, dot.getWidth(), 1e-6);
        // bars from STARTX, the largest reaching ENDX, each on its leaf's row
        assertEquals(new Point2D.Double(500, 300), panels.get(1).getPoints()[1]);
        // The largest value, 6, spans 100 pixels: A 3 gives 400+50=450, B b 500, C 1 about 416.7,
        // D 4 about 466.7 and E 2 about 433.3.
        double[] ends = {450, 500, 416.7, 466.7, 433.3};
        int i = 0;
        for (JIGElement bar : panels.get(1).getElementList()) {
            assertEquals(400, box(bar).getMinX(), 1e-6);
            assertEquals(ends[i], box(bar).getMaxX(), 0.1);
            assertEquals(y(tree, LEAVES[i++]), box(bar).getCenterY(), 1e-6);
        }
        assertEquals(5, i);
    }

    /**
     * Runs the control on the config and takes the last entry of Window.getWindows() as the window
     * it opened.
     */
    private static Window open(File config) throws Exception {
        TreeTreeTreeControl control = new TreeTreeTreeControl();
        control.setInFile(config);
        control.process();
        Window[] windows = Window.getWindows();
        return windows[windows.length - 1];
    }

    private static JIGBasePanel panel(Window window) {
        return TestImages.find(window, JIGBasePanel.class);
    }

    /**
     * Writes the config text to a file and returns the panels that showMeYourPower builds from it.
     */
    private static ArrayList<JIGSubPanel> read(String config) throws Exception {
        TreeTreeTree ttt = new TreeTreeTree();
        ttt.setInConfig(FileTools.string2File(config));
        return ttt.showMeYourPower();
    }

    /**
     * Maps each text to its element in list order; when a text repeats, the later element wins.
     */
    private static LinkedHashMap<String, JIGElement> texts(JIGSubPanel panel) {
        return panel.getElementList().stream().filter(e -> e.getElementType() == ElementType.Text)
                .collect(Collectors.toMap(JIGElement::getText, e -> e, (a, b) -> b, LinkedHashMap::new));
    }

    private static double x(JIGSubPanel tree, String name) {
        return texts(tree).get(name).getPoints()[0].getX();
    }

    private static double y(JIGSubPanel tree, String name) {
        return texts(tree).get(name).getPoints()[0].getY();
    }

    private static Rectangle2D box(JIGElement element) {
        return element.getShape().getBounds2D();
    }

    private static String order(Window window) {
        return order(panel(window).getSubPanelMap().values().iterator().next());
    }

    /** The leaf names from the top down. */
    private static String order(JIGSubPanel tree) {
        // Sorts a copy so LEAVES keeps its order; a smaller y means higher up in the panel.
        String[] leaves = LEAVES.clone();
        Arrays.sort(leaves, Comparator.comparingDouble(name -> y(tree, name)));
        return Arrays.toString(leaves);
    }

    private static JIGElement find(JIGSubPanel panel, ElementType type) {
        return panel.getElementList().stream().filter(e -> e.getElementType() == type).findFirst().get();
    }

    /** The branch that ends at the leaf. */
    private static JIGElement branch(JIGSubPanel tree, String leaf) {
        // A branch is taken to be the polyline whose third point lies on the y of the leaf name.
        return tree.getElementList().stream().filter(e -> e.getElementType() == ElementType.PolyLine
                && e.getPoints()[2].getY() == y(tree, leaf)).findFirst().get();
    }

    private static double tipX(JIGSubPanel tree, String leaf) {
        return branch(tree, leaf).getPoints()[2].getX();
    }

    private static void assertFont(JIGElement text, Font font, Color color) {
        assertEquals(color, text.getDrawColor());
        // Matching the drawn width to the width of the expected font shows that the family, style
        // and size were applied.
        assertEquals(font.getStringBounds(text.getText(), new FontRenderContext(null, true, true)).getWidth(), box(text).getWidth(), 1e-6);
    }
}
