/*
 * Covers the gene location view in two ways. The job tests build a GeneLocationControl from
 * temporary length, position and colour files, call process(), wait for its JIGBasePanel, and
 * drive the window's fields, buttons and choosers on the event thread, comparing the drawing
 * before and after. The rule tests call GeneLocation.plot() on a fixed 640 by 540 view and check
 * element bounds, link points and painted pixels against values worked out from its scale. The
 * helpers find components by walking showing windows and flush the event queue before reading a
 * drawing, and every window is disposed after each test.
 */
package brasalor.bioDoer.GarteRoToolkit.GeneLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants.ElementType;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sybeLia.OutputCapture;

/**
 * The gene location view: the jobs through GeneLocationControl's window, then the rules of
 * GeneLocation's plot.
 */
public class GeneLocationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call gets a new file with a generated name, so one test can write several.
     */
    private File write(String text) throws Exception {
        File out = tmp.newFile();
        Files.write(out.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return out;
    }

    /**
     * Only the gene lines change between rule tests; chromosome lengths and view size stay fixed,
     * so the scale given before those tests holds.
     */
    private GeneLocation view(String genes) throws Exception {
        GeneLocation gl = new GeneLocation();
        gl.setInGenomeLen(write("c1\t1000\nc2\t500\nc3\t250\n"));
        gl.setInGenePosFile(write(genes));
        gl.setTotalWidth(640);
        gl.setTotalHeight(540);
        gl.setChrWidth(0.1);
        return gl;
    }

    /** The elements of the plot of the given type and draw colour, in drawing order. */
    private static ArrayList<JIGElement> of(JIGSubPanel plot, ElementType type, Color draw) {
        ArrayList<JIGElement> found = new ArrayList<>();
        for (JIGElement ele : plot.getElementList()) {
            // A null colour matches only elements that have no draw colour.
            if (ele.getElementType() == type && (draw == null ? ele.getDrawColor() == null : draw.equals(ele.getDrawColor()))) {
                found.add(ele);
            }
        }
        return found;
    }

    @After
    public void close() throws Exception {
        // Disposed on the event thread so no paint or listener runs on a window that is half torn
        // down.
        SwingUtilities.invokeAndWait(() -> {
            for (Window curWindow : Window.getWindows()) {
                curWindow.dispose();
            }
        });
    }

    /** The first shown component of the type that passes the test, once there is one. */
    private static <T extends Component> T waitFor(Class<T> type, Predicate<T> test) throws Exception {
        // Loops until a match appears; the test timeouts are what stop a wait that never ends.
        while (true) {
            ArrayList<Component> todo = new ArrayList<>(Arrays.asList(Window.getWindows()));
            // The list grows while it is walked, so it is indexed rather than iterated, which
            // would throw on the added items.
            for (int i = 0; i < todo.size(); i++) {
                Component cur = todo.get(i);
                if (cur.isShowing() && type.isInstance(cur) && test.test(type.cast(cur))) {
                    return type.cast(cur);
                }
                // Only showing containers are opened, so hidden dialogs and panels are never
                // matched.
                if (cur.isShowing() && cur instanceof Container) {
                    todo.addAll(Arrays.asList(((Container) cur).getComponents()));
                }
            }
            Thread.sleep(100);
        }
    }

    /** The control that stands right of the label. */
    private static <T extends Component> T beside(String label) throws Exception {
        JLabel curLabel = waitFor(JLabel.class, l -> label.equals(l.getText()));
        Component[] row = curLabel.getParent().getComponents();
        // The control is the next component in the label's parent, so each label must be directly
        // followed by its control.
        return (T) row[Arrays.asList(row).indexOf(curLabel) + 1];
    }

    private static AbstractButton button(String text) throws Exception {
        return waitFor(AbstractButton.class, b -> text.equals(b.getText()));
    }

    private static void click(AbstractButton button) throws Exception {
        // invokeAndWait returns only after the click's handlers have run; dialogs that stay open
        // are clicked with invokeLater instead.
        SwingUtilities.invokeAndWait(button::doClick);
    }

    private static void enter(String label, String text) throws Exception {
        JTextField field = beside(label);
        SwingUtilities.invokeAndWait(() -> {
            field.setText(text);
            // Fires the field's action listeners as pressing Enter would.
            field.postActionEvent();
        });
    }

    /** The drawing shown, once the events queued before have run. */
    private static JIGSubPanel drawing(JIGBasePanel panel) throws Exception {
        // An empty task run with invokeAndWait returns only after every event queued before it has
        // run.
        SwingUtilities.invokeAndWait(() -> { });
        return panel.getSubPanelMap().values().iterator().next();
    }

    /** What the panel draws, element by element. */
    private static String shown(JIGBasePanel panel) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (JIGElement ele : drawing(panel).getElementList()) {
            // Type, text, draw colour and bounds per element, so two equal strings mean the same
            // drawing element by element.
            sb.append(ele.getElementType()).append(ele.getText()).append(ele.getDrawColor()).append(ele.getShape().getBounds2D());
        }
        return sb.toString();
    }

    private JIGBasePanel open(boolean allFiles) throws Exception {
        GeneLocationControl control = new GeneLocationControl();
        control.setInGenomeLen(write("Chr1\t3000\nChr2\t2000\nChr3\t1500\n"));
        control.setInGenePosFile(write("Chr1\t100\t150\tgA\nChr1\t2000\t2100\tgB\nChr2\t500\t600\tgC\nChr3\t700\t720\tgD\n"));
        control.setGeneColorMapInfo(write("gC\t0,128,0\n"));
        if (allFiles) {
            control.setGenePairInfo(write("gA\tgC\ngB\tgD\n"));
            // The two heat rows add two shading rectangles to the three seen without them.
            control.setChrHeatMapData(write("Chr1\t0\t1500\t2\nChr2\t0\t2000\t5\n"));
        }
        control.process();
        return waitFor(JIGBasePanel.class, p -> true);
    }

    /* The jobs: the window that process() opens, driven as a user drives it. */

    @Test(timeout = 60000)
    public void controlsRedrawStepBackAndSave() throws Exception {
        JIGBasePanel panel = open(true);
        JIGSubPanel all = drawing(panel);
        // Each gene pair gives one link, drawn in the default link colour.
        assertEquals(2, of(all, ElementType.Path, new Color(30, 110, 200)).size());
        // gC's label takes the colour mapped to it in the colour file.
        assertEquals("gC", of(all, ElementType.Text, new Color(0, 128, 0)).get(0).getText());
        // Three rectangles without a draw colour when the heat file is absent, plus one for each
        // of the two heat rows.
        assertEquals(3 + 2, of(all, ElementType.Rectangle, null).size());
        String first = shown(panel);
        // The controls start from the plot's own values, so Refresh draws the same again.
        click(button("Refresh"));
        assertEquals(first, shown(panel));

        enter("Shape Size:", "20");
        String second = shown(panel);
        // The marker's height follows the entered shape size.
        assertEquals(20, of(drawing(panel), ElementType.Polygon, new Color(190, 0, 40)).get(0).getShape().getBounds2D().getHeight(), 1e-9);
        // Undo must restore the first drawing exactly, and Redo the second.
        click(button("Undo"));
        assertEquals(first, shown(panel));
        click(button("Redo"));
        assertEquals(second, shown(panel));

        AbstractButton linkColor = beside("Link Color:");
        // The colour chooser stays open until OK is pressed, so the click is queued rather than
        // waited on.
        SwingUtilities.invokeLater(linkColor::doClick);
        JColorChooser chooser = waitFor(JColorChooser.class, c -> true);
        SwingUtilities.invokeAndWait(() -> chooser.setColor(Color.GREEN));
        click(button("OK"));
        // Both links take the new colour.
        assertEquals(2, of(drawing(panel), ElementType.Path, Color.GREEN).size());

        SwingUtilities.invokeLater(button("Gene Label Font")::doClick);
        JSpinner size = waitFor(JSpinner.class, s -> true);
        SwingUtilities.invokeAndWait(() -> size.setValue(40));
        click(button("OK"));
        // A 40-point font gives a label taller than 35 pixels.
        assertTrue(of(drawing(panel), ElementType.Text, new Color(0, 128, 0)).get(0).getShape().getBounds2D().getHeight() > 35);

        SwingUtilities.invokeLater(button("Save Graph")::doClick);
        JFileChooser saver = waitFor(JFileChooser.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            // The name has no extension; the image is expected at plot.png.
            saver.setSelectedFile(new File(tmp.getRoot(), "plot"));
            saver.approveSelection();
        });
        // The file is written once the chooser has closed, before the next event runs.
        drawing(panel);
        // The saved image is as wide as the panel.
        assertEquals(panel.getWidth(), ImageIO.read(new File(tmp.getRoot(), "plot.png")).getWidth());
    }

    @Test(timeout = 60000)
    public void mainsThreeFilesDrawWithoutLinksOrShading() throws Exception {
        JIGSubPanel all = drawing(open(false));
        // Without the pair file no links are drawn.
        assertEquals(0, of(all, ElementType.Path, new Color(30, 110, 200)).size());
        assertEquals(3, of(all, ElementType.Rectangle, null).size());
        // One marker rectangle in this colour for each of the four genes.
        assertEquals(4, of(all, ElementType.Rectangle, new Color(190, 0, 40)).size());
    }

    @Test(timeout = 60000)
    public void nonNumericFieldRedrawsNothingAndLogsTheError() throws Exception {
        JIGBasePanel panel = open(false);
        JIGSubPanel before = drawing(panel);
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
        // The handler is attached only around the bad entry, so the log holds just that error.
        Logger logger = Logger.getLogger(GeneLocationControl.class.getName());
        logger.addHandler(handler);
        enter("Link Stroke:", "thick");
        logger.removeHandler(handler);
        // StreamHandler buffers its output, so it is flushed before the log is read.
        handler.flush();
        // The same sub-panel object means no redraw took place.
        assertSame(before, drawing(panel));
        assertTrue(log.toString(), log.toString().contains("NumberFormatException: For input string: \"thick\""));
    }

    /*
     * The rules, on a 640 x 540 view of chromosomes of 1000, 500 and 250 bases: columns of 200
     * pixels, bars 20 wide, 0.48 pixels a base from y = 40.
     */

    @Test
    public void barsScaleGenesWidenLinksJoinAndHeatShades() throws Exception {
        // The c9 gene has no chromosome length, so it is reported and not drawn.
        GeneLocation gl = view("c1\t100\t200\tg1\nc1\t900\t950\tg2\nc2\t400\t425\tg3\nc9\t1\t2\tlost\n");
        gl.setExpandFlankBase(150);
        // gX is not a known gene, so that pair is reported and only g1 to g3 is linked.
        gl.setGenePairinfo(write("g1\tg3\ngX\tg1\n"));
        gl.setChrHeatMapData(write("c1\t0\t500\t1\nc1\t500\t1000\t3\nc2\t0\t500\t2\nc9\t0\t5\t99\n"));
        JIGSubPanel[] plot = new JIGSubPanel[1];
        String err = OutputCapture.capture(() -> plot[0] = gl.plot());
        assertTrue(err, err.contains("lost") && err.contains("gX"));
        JIGSubPanel all = plot[0];
        ArrayList<JIGElement> bars = of(all, ElementType.Rectangle, gl.getChrBoarderColor());
        // Bar heights are 1000, 500 and 250 bases times 0.48: 480, 240 and 120 pixels.
        assertEquals(new Rectangle2D.Double(20, 40, 20, 480), bars.get(0).getShape().getBounds2D());
        assertEquals(new Rectangle2D.Double(220, 40, 20, 240), bars.get(1).getShape().getBounds2D());
        assertEquals(new Rectangle2D.Double(420, 40, 20, 120), bars.get(2).getShape().getBounds2D());
        ArrayList<JIGElement> genes = of(all, ElementType.Rectangle, gl.getChrGeneRectColor());
        assertEquals(3, genes.size());
        // Each widened by 150 bases, and cut at its chromosome's ends.
        assertEquals(new Rectangle2D.Double(20, 40, 20, 168), genes.get(0).getShape().getBounds2D());
        // g2 900-950 widens to 750-1100, cut to 750-1000: y = 40 + 360 = 400, height 120.
        assertEquals(new Rectangle2D.Double(20, 400, 20, 120), genes.get(1).getShape().getBounds2D());
        // g3 400-425 widens to 250-575, cut to 250-500: y = 40 + 120 = 160, height 120.
        assertEquals(new Rectangle2D.Double(220, 160, 20, 120), genes.get(2).getShape().getBounds2D());
        ArrayList<JIGElement> links = of(all, ElementType.Path, gl.getLinkColor());
        assertEquals(1, links.size());
        // A link starts at the bar's centre x and at the gene's middle: g1's middle is base 150,
        // so y = 40 + 72 = 112.
        assertEquals(new Point2D.Double(30, 112), links.get(0).getPoints()[0]);
        // g3's middle is base 412.5, so y = 40 + 198 = 238 in the second bar.
        assertEquals(new Point2D.Double(230, 238), links.get(0).getPoints()[3]);
        // Shades from white for the least value to orange for the most, the c9 row left out.
        BufferedImage image = new BufferedImage(640, 540, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        for (JIGElement ele : all.getElementList()) {
            ele.paint(g);
        }
        // y 250 is base 437.5 of c1, in the row of value 1, the least.
        assertEquals(Color.WHITE.getRGB(), image.getRGB(30, 250));
        // y 300 is base about 542 of c1, in the row of value 3, the most.
        assertEquals(new Color(245, 130, 0).getRGB(), image.getRGB(30, 300));
        // c2's value 2 lies midway, so each channel is halfway from white to 245,130,0: 250, 192.5
        // rounded to 193, 127.5 rounded to 128.
        assertEquals(new Color(250, 193, 128).getRGB(), image.getRGB(230, 88));
    }

    @Test
    public void closeMarkersMergeAndLabelsKeepApartInTheirColours() throws Exception {
        GeneLocation gl = view("c1\t90\t110\tg1\nc1\t100\t120\tg2\nc1\t490\t510\tg3\nc1\t994\t996\tg4\nc1\t998\t1000\tg5\n");
        gl.setGeneColorMapInfo(write("g1\t0,0,255\n"));
        JIGSubPanel all = gl.plot();
        // g1 and g2 lie 4.8 pixels apart, g4 and g5 1.9: each pair shares a marker, at its middle.
        assertEquals(3, of(all, ElementType.Polygon, gl.getChrGeneRectColor()).size());
        ArrayList<JIGElement> labels = of(all, ElementType.Text, Color.BLACK);
        // g1's label is the only blue one, so it is put first to keep the labels in gene order.
        labels.addAll(0, of(all, ElementType.Text, new Color(0, 0, 255)));
        // Pushed down to 13 pixels below the one above, and up from the bottom at 520.
        double[] expected = {88, 88 + 13, 280, 520 - 13, 520};
        ArrayList<JIGElement> segments = of(all, ElementType.Line, gl.getGeneLabelSegmentColor());
        for (int i = 0; i < expected.length; i++) {
            assertEquals("g" + (i + 1), labels.get(i).getText());
            assertEquals(expected[i], labels.get(i).getPoints()[0].getY(), 1e-9);
            // Each label's segment ends at the label's own height.
            assertEquals(expected[i], segments.get(i).getPoints()[1].getY(), 1e-9);
        }
        // The shared marker of g1 and g2 sits at (88 + 92.8) / 2 = 90.4.
        assertEquals(90.4, segments.get(1).getPoints()[0].getY(), 1e-9);
        // Both labels of a merged pair point at the same marker.
        assertEquals(segments.get(0).getPoints()[0], segments.get(1).getPoints()[0]);

        gl.setShowGeneLabel(false);
        all = gl.plot();
        // With labels off, no label segments are drawn.
        assertEquals(0, of(all, ElementType.Line, gl.getGeneLabelSegmentColor()).size());
        // Only the three chromosome names remain as text in the chromosome label colour.
        assertEquals(3, of(all, ElementType.Text, gl.getChrLabelColor()).size());
    }
}
