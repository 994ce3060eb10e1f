/*
 * Checks the SVG-to-panel converter end to end. main writes a project file that reads back into
 * the same elements and pixels as a direct convert, and each shape lands at its SVG coordinates.
 * Bad options print the reason plus the help, and each path step gets absolute points.
 */
package gartero.OtherTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;
import gartero.engine.JIGSubProject;
import gartero.engine.TestImages;
import sybeLia.OutputCapture;

public class SVGtoJIGPanelTest {

    /**
     * One shape of each kind inside a group, each with its own colour, so a single pixel shows
     * which shape covers it.
     */
    private static final String SVG = "<svg xmlns='http://www.w3.org/2000/svg' viewBox='0 0 400 300'><g>"
            + "<line x1='10' y1='10' x2='150' y2='40' stroke='#FF0000' stroke-width='3'/>"
            + "<rect x='20' y='60' width='80' height='50' fill='#00FF00' stroke='#000000'/>"
            + "<circle cx='160' cy='90' r='30' fill='#0000FF'/>"
            + "<ellipse cx='260' cy='90' rx='50' ry='25' fill='#FFFF00'/>"
            + "<polygon points='20,150 80,150 50,200' fill='#FF00FF'/>"
            + "<polyline points='100,150 130,200 160,150' fill='none' stroke='#008000' stroke-width='4'/>"
            + "<path d='M220,150C240,130,280,130,300,150l0,40H220Z' fill='#00FFFF'/>"
            + "<text transform='matrix(1 0 0 1 20 260)' font-size='20'>Hello</text></g></svg>";

    @After
    public void closeWindows() {
        TestImages.disposeAll();
    }

    @Test
    public void writesAProjectThatReadsBackToTheSameDrawing() throws Exception {
        File svg = Files.createTempFile("a", ".svg").toFile();
        File jig = new File(svg.getPath() + ".jig");
        svg.deleteOnExit();
        jig.deleteOnExit();
        Files.write(svg.toPath(), SVG.getBytes("UTF-8"));
        SVGtoJIGPanel.main(new String[]{"--inSVG", svg.getPath(), "--outJIG", jig.getPath()});
        JIGSubPanel read = new JIGSubProject().readSubProject(jig);
        // A direct conversion of the same file, used as the reference that the read-back project
        // must match pixel for pixel.
        JIGSubPanel converted = SVGtoJIGPanel.convert(svg);
        assertEquals("[Line, Rectangle, Circle, Eclipse, Polygon, PolyLine, Path, Text]",
                read.getElementList().stream().map(JIGElement::getElementType).collect(Collectors.toList()).toString());
        assertEquals("Hello", read.getElementList().get(7).getText());
        BufferedImage image = TestImages.paint(read);
        BufferedImage expected = TestImages.paint(converted);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                assertEquals(expected.getRGB(x, y), image.getRGB(x, y));
            }
        }
        // every shape is painted where the file puts it; the path's "l0,40" starts at the end of
        // its curve, so its right side runs down at x=300
        int[][] spots = {{80, 25, 0xFF0000}, {60, 85, 0x00FF00}, {160, 90, 0x0000FF}, {290, 90, 0xFFFF00},
            {50, 165, 0xFF00FF}, {115, 175, 0x008000}, {295, 180, 0x00FFFF}, {222, 185, 0x00FFFF}};
        for (int[] spot : spots) {
            assertEquals(spot[2], image.getRGB(spot[0], spot[1]) & 0xFFFFFF);
        }
        // This pixel lies just right of the path's side at x=300, so the path must not spill past
        // the end of its curve.
        assertEquals(0xFFFFFF, image.getRGB(305, 180) & 0xFFFFFF);
        // The text is translated to (20,260) at size 20, so row 254 crosses its glyphs; a low blue
        // channel there marks dark ink.
        int ink = 0;
        for (int x = 20; x < 80; x++) {
            ink += (image.getRGB(x, 254) & 0xFF) < 100 ? 1 : 0;
        }
        assertTrue(ink > 5);
    }

    @Test
    public void badOptionsPrintTheReasonAndTheHelp() throws Exception {
        String printed = OutputCapture.capture(() -> {
            SVGtoJIGPanel.main(new String[]{"--inSvg", "a.svg"});
            SVGtoJIGPanel.main(new String[]{"--outJIG"});
        });
        // each run names the faulty option once and prints the help, which lists both options
        assertEquals(1, printed.split("--inSvg", -1).length - 1);
        // --outJIG appears in the second run's reason and in both help texts, giving 3; --inSvg
        // differs in case from the help's --inSVG, so it is counted only in its reason.
        assertEquals(3, printed.split("--outJIG", -1).length - 1);
        assertEquals(2, printed.split("Set input SVG file", -1).length - 1);
    }

    /** The step letters and the points of the one path d, as "MCL 0,0 1,2 ...". */
    private static String path(String d) throws Exception {
        File svg = Files.createTempFile("p", ".svg").toFile();
        svg.deleteOnExit();
        Files.write(svg.toPath(), ("<svg xmlns='http://www.w3.org/2000/svg' viewBox='0 0 9 9'><path d='"
                + d + "'/></svg>").getBytes("UTF-8"));
        // The lone path is the first element; its text holds the step letters, and its points are
        // truncated to integers below.
        JIGElement path = SVGtoJIGPanel.convert(svg).getElementList().get(0);
        StringBuilder sb = new StringBuilder(path.getText());
        for (Point2D p : path.getPoints()) {
            sb.append(' ').append((int) p.getX()).append(',').append((int) p.getY());
        }
        return sb.toString();
    }

    @Test
    public void eachPathStepStartsWhereTheLastEndedWithNoEmptyStepAtASpace() throws Exception {
        assertEquals("MCL 0,0 1,2 3,4 5,6 7,8", path("M0 0C1 2 3 4 5 6 L7 8"));
        assertEquals("ML 1,2 3,4", path("M1 2 L3 4"));
        // The arc step adds no point, and the relative l4 2 is resolved from the arc's end 5,2 to
        // 9,4, while its letter stays lower case.
        assertEquals("MAl 1,2 9,4", path("M1 2A1 1 0 0 1 5 2l4 2"));
        // Z returns to the subpath start 1,2, so l1 2 ends at 2,4.
        assertEquals("MLZl 1,2 5,2 2,4", path("M1 2L5 2Zl1 2"));
    }
}
