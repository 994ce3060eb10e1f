package brasalor.bioDoer.GarteRoToolkit.RNAseqViz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

import gartero.OtherTools.JIGUtils;
import gartero.engine.JIGConstants;
import gartero.engine.JIGElement;
import gartero.engine.JIGSubPanel;
import gartero.engine.TestImages;

public class DiffExpDualHistPlotTest {

    @After
    public void closeWindows() {
        TestImages.disposeAll();
    }

    @Test
    public void upAndDownBarsWithValuesTicksNamesAndLegend() throws Exception {
        File table = Files.createTempFile("diff", ".txt").toFile();
        table.deleteOnExit();
        Files.write(table.toPath(), "#comp\tup\tdown\nA_vs_B\t120\t80\nname\tup\tdown\nA_vs_C\t200\t60\n".getBytes("UTF-8"));
        JIGSubPanel[] panels = new DiffExpDualHistPlot().process(table);
        assertEquals(2, panels.length);

        ArrayList<String> texts = new ArrayList<>();
        ArrayList<Float> angles = new ArrayList<>();
        for (JIGElement curEle : panels[0].getElementList()) {
            if (curEle.getElementType() == JIGConstants.ElementType.Text) {
                texts.add(curEle.getText());
                angles.add(curEle.getAngle());
            }
        }
        // values on the bars, y ticks every 50 (range 280) up to 200 and down to 100, then the names
        assertEquals("[120, 200, 0, 50, 100, 150, 200, 80, 60, 50, 100, A_vs_B, A_vs_C]", texts.toString());
        assertEquals(-45F, angles.get(angles.size() - 1), 0F);
        assertEquals("Up-regulated", panels[1].getElementList().get(1).getText());

        assertTrue(JIGUtils.quickShow(panels).isShowing());

        BufferedImage image = TestImages.paint(panels);
        // the top tick label reaches above pixel 0, so the drawing is moved down: find the
        // baseline as the first blue row in the first bar
        int x = 800 / 3;
        int baseline = 0;
        while (image.getRGB(x, baseline) != 0xFF377EB8) {
            baseline++;
        }
        // A_vs_B: 120 up and 80 down at 1.5 pixels a unit
        assertEquals(0xE41A1C, image.getRGB(x, baseline - 170) & 0xFFFFFF);
        assertEquals(0xFFFFFF, image.getRGB(x, baseline - 185) & 0xFFFFFF);
        assertEquals(0x377EB8, image.getRGB(x, baseline + 110) & 0xFFFFFF);
        assertEquals(0xFFFFFF, image.getRGB(x, baseline + 125) & 0xFFFFFF);
    }
}
