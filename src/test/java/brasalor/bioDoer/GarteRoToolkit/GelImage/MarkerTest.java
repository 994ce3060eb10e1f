/*
 * Draws a DNA ladder with Marker.run for five band sizes, finds the showing window's JIGBasePanel,
 * and splits its first sub-panel's elements into rectangle bands and text labels. It then paints
 * the panel into an image and checks, at each band's height, that the ladder's middle column is
 * dark, that the pixel four rows above is white, and that some dark label pixels lie to the right.
 */
package brasalor.bioDoer.GarteRoToolkit.GelImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.TestImages;

public class MarkerTest {

    @After
    public void closeWindows() {
        TestImages.disposeAll();
    }

    @Test
    public void ladderRunsFromLongestAtTopToShortestWithLabels() {
        new Marker().run(new double[]{5000, 2000, 1000, 500, 100});
        JIGBasePanel shown = null;
        for (Window curWindow : Window.getWindows()) {
            // Keeps the panel of the last showing window found.
            shown = curWindow.isShowing() ? TestImages.find(curWindow, JIGBasePanel.class) : shown;
        }
        ArrayList<Double> bandYs = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        for (JIGElement curEle : shown.getSubPanelMap().values().iterator().next().getElementList()) {
            if (curEle.getElementType() == JIGConstants.ElementType.Rectangle) {
                bandYs.add(curEle.getPoints()[0].getY());
            } else {
                labels.add(curEle.getText());
            }
        }
        assertEquals("[5000.0, 2000.0, 1000.0, 500.0, 100.0]", labels.toString());
        BufferedImage image = TestImages.paint(shown);
        for (int i = 0; i < 5; i++) {
            // Each band lies more than 20 pixels below the one before, so the longest size sits at
            // the top.
            assertTrue(i == 0 || bandYs.get(i - 1) + 20 < bandYs.get(i));
            int y = (int) Math.round(bandYs.get(i));
            // a black band under the middle of the ladder, white above it, its label to the right
            assertTrue((image.getRGB(130, y) & 0xFF) < 60);
            assertEquals(0xFFFFFF, image.getRGB(130, y - 4) & 0xFFFFFF);
            int ink = 0;
            for (int x = 176; x < 230; x++) {
                ink += (image.getRGB(x, y) & 0xFF) < 128 ? 1 : 0;
            }
            assertTrue(ink > 2);
        }
    }
}
