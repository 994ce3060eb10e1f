/*
 * Builds a tree from five two-word species names against a gzip-compressed, tab-separated database
 * of genus-to-family, family-to-order and order-to-tree rows. It then checks three results: the
 * Newick file, the list of names that could not be placed, and the text elements of the window
 * that process() shows. The window is found by searching visible frames for a JScrollPane around a
 * JIGBasePanel, and every frame is disposed in finally so later tests start with none.
 */
package brasalor.bioDoer.DualNameToNewickTree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import gartero.engine.JIGBasePanel;
import gartero.engine.JIGElement;
import sybeLia.FileTools;

public class BuildTreeFromDualNamesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void namesBecomeATreeFileAnUnplacedListAndAWindow() throws Exception {
        // Xenus has no GENUS_TO_FAMILY row, so Xenus unknownus is the name expected in the
        // unplaced list.
        File names = FileTools.string2File("Homo sapiens\nPan troglodytes\nMus musculus\nXenus unknownus\nMus spretus\n");
        File db = tmp.newFile("db.gz");
        Writer dbWriter = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(db)));
        dbWriter.write("GENUS_TO_FAMILY\tHomo\tHominidae\nGENUS_TO_FAMILY\tPan\tHominidae\n"
                + "GENUS_TO_FAMILY\tMus\tMuridae\nFAMILY_TO_ORDER\tHominidae\tPrimates\n"
                + "FAMILY_TO_ORDER\tMuridae\tRodentia\nORDER_TO_TREE\tPrimates\tMammalia\n"
                + "ORDER_TO_TREE\tRodentia\tMammalia\nORDER_TO_TREE\tMammalia\tnull\n");
        // Closing finishes the gzip stream, so the database is complete before process() reads it.
        dbWriter.close();
        BuildTreeFromDualNames btfd = new BuildTreeFromDualNames();
        btfd.setInDualNameFile(names);
        btfd.setInDBFile(db);
        btfd.setOutNwkTreeFile(new File(tmp.getRoot(), "tree.nwk"));
        btfd.setUnplaceDualNamesFile(new File(tmp.getRoot(), "unplaced.txt"));
        try {
            btfd.process();
            // Inner names come out lower-cased, the tree has no primates or rodentia level, and
            // the Mus pair is labelled mus rather than muridae.
            assertEquals("(('Homo sapiens','Pan troglodytes')hominidae,('Mus musculus','Mus spretus')mus)mammalia;",
                    FileTools.fileToString(btfd.getOutNwkTreeFile()).trim());
            assertTrue(FileTools.fileToString(btfd.getUnplaceDualNamesFile())
                    .contains("Unplaced Species:xenus=>[Xenus unknownus]"));
            ArrayList<String> texts = new ArrayList<String>();
            for (Frame frame : Frame.getFrames()) {
                if (frame.isVisible() && frame instanceof JFrame) {
                    // Expects the scroll pane to be the frame's first content component, with the
                    // drawing as its view.
                    JScrollPane jsp = (JScrollPane) ((JFrame) frame).getContentPane().getComponent(0);
                    JIGBasePanel base = (JIGBasePanel) jsp.getViewport().getView();
                    for (JIGElement ele : base.getSubPanelMap().values().iterator().next().getElementList()) {
                        // Empty texts are skipped so that only node and leaf labels are compared.
                        if (!ele.getText().isEmpty()) {
                            texts.add(ele.getText());
                        }
                    }
                }
            }
            // Texts follow the tree depth first: the root, then each group name before its leaves.
            assertEquals("[mammalia, hominidae, Homo sapiens, Pan troglodytes, mus, Mus musculus, Mus spretus]",
                    texts.toString());
        } finally {
            for (Frame frame : Frame.getFrames()) {
                frame.dispose();
            }
        }
    }
}
