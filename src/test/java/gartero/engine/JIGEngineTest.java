/*
 * Exercises the drawing engine through elements and panels built by hand: scalars and tick steps,
 * point mapping on add, text placement and rotation, path letters, the polar bend, merging, undo
 * and redo, and the save button. Pixels are checked by painting a base panel into an image through
 * TestImages, and every open window is disposed after each test.
 */
package gartero.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static gartero.engine.JIGConstants.ElementType.*;

import java.awt.Color;
import java.awt.Window;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import gartero.OtherTools.AxisUtils;
import gartero.OtherTools.JIGUtils;
import gartero.OtherTools.Scalar;

public class JIGEngineTest {

    @After
    public void closeWindows() {
        TestImages.disposeAll();
    }

    /**
     * Builds an element of the given type and text, pairing consecutive values into points; an odd
     * last value is dropped by the integer division.
     */
    static JIGElement element(JIGConstants.ElementType type, String text, double... xy) {
        JIGElement ele = new JIGElement();
        ele.setElementType(type);
        ele.setText(text);
        Point2D[] points = new Point2D[xy.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point2D.Double(xy[2 * i], xy[2 * i + 1]);
        }
        ele.setPoints(points);
        return ele;
    }

    /**
     * Adds each element with false, which, as the scalar test shows, leaves its points as given.
     */
    static JIGSubPanel panelOf(JIGElement... elements) {
        JIGSubPanel panel = new JIGSubPanel();
        for (JIGElement curEle : elements) {
            panel.addElement(curEle, false);
        }
        return panel;
    }

    @Test
    public void scalarAndTickStep() {
        Scalar y = new Scalar(0, 200, 300, 0);
        // The values fit a linear map of 0..200 onto 300..0: 50 gives 300 - 50*1.5 = 225, and the
        // fork maps 250 to 300 - 375 = -75, past the range.
        assertEquals(225, y.getScale(50), 1e-9);
        assertEquals(-75, y.forkScalar().getScale(250), 1e-9);
        // 330 with a step of 50 gives 6.6 ticks, and 0.3 with a step of 0.05 gives 6.
        assertEquals(50, AxisUtils.predictBestInteveral(330), 1e-9);
        assertEquals(0.05, AxisUtils.predictBestInteveral(0.3), 1e-12);
        // Ranges from 0.7 upward by a factor of 1.37 must each get 4 to 10 ticks; the small
        // allowance absorbs rounding in the division.
        for (double range = 0.7; range < 1e5; range *= 1.37) {
            double ticks = range / AxisUtils.predictBestInteveral(range);
            assertTrue(range + " gives " + ticks + " ticks", ticks >= 4 && ticks <= 10 + 1e-9);
        }
    }

    @Test
    public void addElementMapsThroughTheScalarsOnlyWhenAsked() {
        JIGSubPanel panel = new JIGSubPanel();
        panel.setPanelScalarY(new Scalar(0, 10, 100, 0));
        JIGElement scaled = element(Line, "", 1, 2, 3, 10);
        // Without the flag the points are mapped, so the y of 10 becomes 0.
        panel.addElement(scaled);
        // no x scalar: x is kept
        assertEquals(new Point2D.Double(3, 0), scaled.getPoints()[1]);
        JIGElement pixels = element(Line, "", 1, 2, 3, 4);
        panel.addElement(pixels, false);
        assertEquals(new Point2D.Double(1, 2), pixels.getPoints()[0]);
    }

    @Test
    public void textIsPlacedByItsRelativePositionAndTurnsRoundItsAnchor() {
        JIGElement endsAtPoint = element(Text, "Label", 100, 100);
        // -1 across puts the box's right edge on the point, and 0.5 down centres the box
        // vertically on it.
        endsAtPoint.setRelativePosArr(new Float[]{-1F, 0.5F});
        Rectangle2D box = endsAtPoint.getShape().getBounds2D();
        assertEquals(100, box.getMaxX(), 0.01);
        assertEquals(100, box.getCenterY(), 0.01);

        JIGElement slanted = element(Text, "Label", 100, 100);
        slanted.setRelativePosArr(new Float[]{-1F, 1F});
        slanted.setRotateAnchorMode(JIGConstants.Anchor.UpRight);
        slanted.setAngle(-45F);
        Rectangle2D turned = slanted.getShape().getBounds2D();
        // the upper-right corner stays on the point and the text runs down to the left
        assertEquals(100, turned.getMinY(), 0.01);
        assertTrue(turned.getMinX() < 80 && turned.getMaxY() > 120);
        BufferedImage image = TestImages.paint(panelOf(slanted));
        int inked = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                boolean ink = (image.getRGB(x, y) & 0xFF) < 128;
                inked += ink ? 1 : 0;
                // Ink may start one row above the point and reach one pixel past the box, which
                // allows for anti-aliased edges.
                assertTrue("ink outside the turned box at " + x + "," + y, !ink || y >= 99 && x <= turned.getMaxX() + 1);
            }
        }
        // Guards against passing with no text drawn at all.
        assertTrue(inked > 20);
    }

    /** The segments of an element's outline, as letters and points. */
    private static String segments(JIGElement ele) {
        StringBuilder sb = new StringBuilder();
        double[] c = new double[6];
        for (PathIterator it = ele.getShape().getPathIterator(null); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            // The PathIterator segment constants run 0 to 4 as move, line, quad, cubic and close,
            // which is the order of these letters.
            sb.append(" ").append("MLQCZ".charAt(type));
            // Close has no coordinates, quad and cubic have four and six, and move and line have
            // two.
            int n = type == PathIterator.SEG_CLOSE ? 0 : type == PathIterator.SEG_QUADTO ? 4 : type == PathIterator.SEG_CUBICTO ? 6 : 2;
            for (int i = 0; i < n; i++) {
                sb.append(i > 0 ? "," : "").append((int) c[i]);
            }
        }
        return sb.toString().trim();
    }

    @Test
    public void pathLettersTakeTheirPoints() {
        // H and V each take a whole point, so the four points make a closed square.
        assertEquals("M0,0 L10,0 L10,10 L0,10 Z",
                segments(element(Path, "MLHVZ", 0, 0, 10, 0, 10, 10, 0, 10)));
        // T mirrors the last control point of Q, S that of C
        assertEquals("M0,0 Q10,20,20,0 Q30,-20,40,0",
                segments(element(Path, "MQT", 0, 0, 10, 20, 20, 0, 40, 0)));
        // S reflects the control point 20,20 about the end 20,0, giving 20,-20.
        assertEquals("M0,0 C0,20,20,20,20,0 C20,-20,40,-20,40,0",
                segments(element(Path, "MCS", 0, 0, 0, 20, 20, 20, 20, 0, 40, -20, 40, 0)));
        // after a line, S and T start at the current point; A takes no point; lower case as upper
        assertEquals("M0,0 L5,5 C5,5,9,9,9,0 Q9,0,3,3",
                segments(element(Path, "malst", 0, 0, 5, 5, 9, 9, 9, 0, 3, 3)));
    }

    @Test
    public void polarBendsThePanelRoundTheLeftEdge() {
        // The panel box runs from 0,0 to 100,90 and is bent about its left edge with a radius step
        // of 10, over 0 to 90 degrees.
        JIGElement text = element(Text, "leaf", 100, 90);
        JIGElement arc = element(Line, "", 50, 0, 50, 90);
        JIGElement rect = element(Rectangle, "", 0, 0, 10, 10);
        JIGSubPanel panel = panelOf(text, arc, rect);
        panel.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(100, 90)});
        panel.polarRStep = 10;
        panel.polar(JIGConstants.Direction.Left, 0, 90);
        // the centre lies at (110,110): the right edge is 110 out, the left edge 10
        Point2D centre = new Point2D.Double(110, 110);
        // In these values x maps to radius x + 10, and y 0..90 maps to 0..90 degrees turning
        // toward +y, so the text at 100,90 lands 110 straight below the centre, at 110,220, with
        // angle 90.
        assertEquals(110, text.getPoints()[0].getX(), 1e-9);
        assertEquals(220, text.getPoints()[0].getY(), 1e-9);
        assertEquals(90, text.getAngle(), 1e-6);
        assertEquals(PolyLine, arc.getElementType());
        // The straight line at x=50 turns into a sampled quarter circle of radius 60 that starts
        // at angle 0, that is at 170,110.
        assertTrue(arc.getPoints().length > 40);
        for (Point2D p : arc.getPoints()) {
            assertEquals(60, p.distance(centre), 1e-9);
        }
        assertEquals(new Point2D.Double(170, 110), arc.getPoints()[0]);
        assertEquals(Polygon, rect.getElementType());
        // The new box bounds the quarter disc of radius 110, so 110 + 110 = 220 on both axes.
        assertEquals(new Point2D.Double(220, 220), panel.getPoints()[1]);
    }

    @Test
    public void mergedPanelHoldsAllElementsWithinAllPoints() {
        JIGElement first = element(Line, "", 5, 5, 20, 20);
        JIGSubPanel bounded = panelOf(first);
        bounded.setPoints(new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(50, 40)});
        JIGElement second = element(Line, "", 30, 60, 80, 70);
        // The second panel was given no box, so its element's corner 80,70 extends the first
        // panel's box of 0,0 to 50,40; the elements keep their order.
        JIGSubPanel merged = JIGUtils.mergedPanel(bounded, panelOf(second));
        assertEquals(Arrays.asList(first, second), merged.getElementList());
        assertEquals(new Point2D.Double(0, 0), merged.getPoints()[0]);
        assertEquals(new Point2D.Double(80, 70), merged.getPoints()[1]);
    }

    @Test
    public void undoAndRedoStepThroughTheAddedPanels() throws Exception {
        JIGElement red = element(Rectangle, "", 0, 0, 40, 40);
        red.setFillColor(Color.RED);
        JIGElement blue = element(Rectangle, "", 20, 0, 40, 40);
        blue.setFillColor(Color.BLUE);
        JIGBasePanel base = new JIGBasePanel(50, 50);
        base.addSubPanel(panelOf(red));
        base.addSubPanel(panelOf(blue));
        base.undo();
        assertEquals(1, base.getSubPanelMap().size());
        // 30,20 lies inside both rectangles, so its colour tells whether the later blue panel is
        // present; with that panel undone, red shows.
        assertEquals(Color.RED.getRGB(), TestImages.paint(base).getRGB(30, 20));
        base.undo();
        base.redo();
        assertEquals(Color.BLUE.getRGB(), TestImages.paint(base).getRGB(30, 20));
        base.redo();
        assertEquals(2, base.getSubPanelMap().size());
        // a panel added after an undo drops the state that was undone
        base.undo();
        base.getSubPanelMap().clear();
        base.addSubPanel(panelOf(element(Line, "", 0, 0, 1, 1)));
        base.redo();
        assertEquals(1, base.getSubPanelMap().size());
        base.undo();
        assertEquals(Color.RED.getRGB(), TestImages.paint(base).getRGB(30, 20));
    }

    @Test
    public void saveButtonWritesWhatTheWindowShows() throws Exception {
        File dir = Files.createTempDirectory("save").toFile();
        JIGElement red = element(Rectangle, "", 10, 10, 60, 30);
        red.setFillColor(Color.RED);
        JFrame frame = JIGUtils.quickShow(new JIGSubPanel[]{panelOf(red)});
        JIGBasePanel shown = TestImages.find(frame, JIGBasePanel.class);
        // The click is run later on the event thread, so the file chooser it opens does not block
        // this thread.
        SwingUtilities.invokeLater(shown.getSaveGraphButton()::doClick);
        JFileChooser chooser = null;
        // Polls up to 100 times at 100 ms for a showing window that holds a file chooser.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(100);
            for (Window curWindow : Window.getWindows()) {
                chooser = chooser == null && curWindow.isShowing() ? TestImages.find(curWindow, JFileChooser.class) : chooser;
            }
        }
        final JFileChooser shownChooser = chooser;
        SwingUtilities.invokeAndWait(() -> {
            shownChooser.setSelectedFile(new File(dir, "graph"));
            shownChooser.approveSelection();
        });
        // ".png" is added to the name
        File png = new File(dir, "graph.png");
        // Waits up to 5 s for the file to gain bytes, then a little longer so the writing can
        // finish before the file is read.
        for (int i = 0; i < 50 && png.length() == 0; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
        BufferedImage written = ImageIO.read(png);
        BufferedImage painted = TestImages.paint(shown);
        // The written image must match the panel's size and, pixel for pixel, what printing the
        // panel produces.
        assertEquals(shown.getWidth() + "x" + shown.getHeight(), written.getWidth() + "x" + written.getHeight());
        assertEquals(Color.RED.getRGB(), written.getRGB(30, 20));
        for (int x = 0; x < written.getWidth(); x++) {
            for (int y = 0; y < written.getHeight(); y++) {
                assertEquals(painted.getRGB(x, y), written.getRGB(x, y));
            }
        }
    }
}
