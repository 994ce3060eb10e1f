/*
 * Opens a TBtools window, finds its tool list, Run button and argument field through TestImages,
 * and checks two paths. Pressing Run with no tool selected must show a message dialog and write
 * nothing. Pressing it with TPMcalculator selected and an argument string must write the TPM
 * table. Clicks run on the event thread while the test thread polls for the dialog and the output
 * file, and the test timeout bounds both loops.
 */
package brasalor.GUIexcutors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import gartero.engine.TestImages;

/**
 * The main window as debug mode shows it: choosing a tool and pressing Run runs it as command mode
 * would.
 */
public class MainWindowTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Held in a field so close() disposes the window even when an assertion fails.
     */
    private TBtools window;

    @After
    public void close() {
        if (window != null) {
            window.dispose();
        }
    }

    @Test(timeout = 60000)
    public void runHandsTheChosenToolItsArguments() throws Exception {
        File counts = tmp.newFile("counts.txt");
        Files.write(counts.toPath(), "GeneID\tS1\ng1\t10\ng2\t30\n".getBytes(StandardCharsets.UTF_8));
        File len = tmp.newFile("len.txt");
        Files.write(len.toPath(), "g1\t1000\ng2\t1000\n".getBytes(StandardCharsets.UTF_8));
        // The space in this name and the quotes around it in the argument string check that the
        // quoted path reaches the tool as one argument.
        File out = new File(tmp.getRoot(), "tpm out.txt");
        window = new TBtools();
        JList list = TestImages.find(window.getContentPane(), JList.class);
        AbstractButton run = TestImages.button(window, "Run");
        JTextField field = TestImages.find(window.getContentPane(), JTextField.class);
        final ArrayList<Object> tools = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            tools.add(list.getModel().getElementAt(i));
        }
        assertTrue(tools.contains("TPMcalculator"));
        assertTrue(tools.contains("RPKMcalculator"));

        // invokeLater leaves the test thread free to find and close the dialog that the click
        // opens.
        SwingUtilities.invokeLater(run::doClick);
        JDialog message = null;
        while (message == null) {
            Thread.sleep(100);
            for (Window curWindow : Window.getWindows()) {
                if (curWindow instanceof JDialog && curWindow.isShowing()) {
                    message = (JDialog) curWindow;
                }
            }
        }
        assertEquals("Please choose a tool first.", TestImages.find(message.getContentPane(), JOptionPane.class).getMessage());
        message.dispose();
        // Nothing may be written when no tool is chosen.
        assertFalse(out.exists());

        SwingUtilities.invokeAndWait(() -> {
            list.setSelectedValue("TPMcalculator", false);
            field.setText("--countsTable " + counts + " --lenInfo " + len + " --outTable \"" + out + "\"");
            run.doClick();
        });
        // Waits for the header and both gene rows, since the file can exist before it is fully
        // written.
        while (!out.exists() || Files.readAllLines(out.toPath()).size() < 3) {
            Thread.sleep(100);
        }
        String[] row = Files.readAllLines(out.toPath()).get(2).split("\t");
        assertEquals("g2", row[0]);
        // Both genes are 1000 bp long, so the rates are 10 and 30 and g2 gets 30 / 40 of a
        // million, 750000.
        assertEquals(750000, Double.parseDouble(row[1]), 1e-6);
    }
}
