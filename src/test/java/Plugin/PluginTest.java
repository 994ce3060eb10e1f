/*
 * Runs the plugin store and cleaner against an HttpServer on a free local port that serves fixed
 * tab-separated lists at /Plugin.store and /Plugin.clean. Before each test the server's address
 * goes into the pluginServer system property and user.home points at the temporary folder, so the
 * .Plugin folder is created there. After each test the server stops and both properties are
 * restored. The store tests check the rendered list and when the folder is created; the cleaner
 * test checks which folders survive.
 */
package Plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.swing.JComponent;
import javax.swing.JList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The plugin store and cleaner against a list server on this machine, with the per-user folder
 * in a temporary folder.
 */
public class PluginTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String userHome;

    @Before
    public void start() throws IOException {
        // Port 0 lets the system choose a free port; the chosen port is read back from the
        // server's address when pluginServer is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/Plugin.store", "SeqViewer\tAnna Berg\tShows sequences side by side with their features, colours each base and scrolls.\thttp://x/1.zip\n"
                + "MotifFinder\tLi Wei\tFinds motifs.\thttp://x/2.zip\n");
        // Each cleaning row names a folder and either Delete or Check; the ../outside row points
        // at a folder beside .Plugin, which the cleaner test expects to survive.
        serve("/Plugin.clean", "Old\tDelete\nLicensed\tCheck\nTrial\tCheck\n../outside\tDelete\n");
        server.start();
        System.setProperty("pluginServer", "http://127.0.0.1:" + server.getAddress().getPort());
        // Saved so stop() can put the real home folder back.
        userHome = System.getProperty("user.home");
        System.setProperty("user.home", tmp.getRoot().getPath());
    }

    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count, not the character count, so it matches
            // what is written.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @After
    public void stop() {
        server.stop(0);
        System.setProperty("user.home", userHome);
        System.clearProperty("pluginServer");
    }

    @Test
    public void storeListsEachPluginByAuthorWithItsWrappedDescription() throws Exception {
        JList list = new PluginStore().process();
        assertEquals(2, list.getModel().getSize());
        // Renders the first entry unselected and without focus; the component is read as the
        // JTextArea that holds the name line.
        JComponent cell = (JComponent) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(0), 0, false, false);
        assertEquals("SeqViewer by Anna Berg", ((javax.swing.JTextArea) cell).getText());
        // The long description is wrapped at a word boundary, with the space replaced by an HTML
        // line break.
        assertEquals("<html>Shows sequences side by side with their features, colours each<br></br>base and scrolls.</html>", cell.getToolTipText());
        assertTrue(new File(tmp.getRoot(), ".Plugin").isDirectory());
    }

    @Test
    public void storeFailsWithTheDownloadErrorWhenTheServerIsDown() throws Exception {
        // Stopping the server before process() makes the list download fail.
        server.stop(0);
        try {
            new PluginStore().process();
            fail("no list was served");
        } catch (IOException expected) {
            // The per-user folder must not be created when the download fails.
            assertFalse(new File(tmp.getRoot(), ".Plugin").exists());
        }
    }

    @Test
    public void cleanerDeletesListedAndUnlicensedPluginsOnly() throws Exception {
        File pluginDir = new File(tmp.getRoot(), ".Plugin");
        // Old holds a subfolder, so removing it needs a recursive delete.
        for (String name : new String[]{"Old/lib", "Licensed", "Trial", "Mine"}) {
            new File(pluginDir, name).mkdirs();
        }
        // Licensed has a License file and survives its Check; Trial has none and is removed; Mine
        // is not listed, so it stays.
        new File(pluginDir, "Licensed/License").createNewFile();
        File outside = tmp.newFolder("outside");
        new PluginCleaner().process();
        assertFalse(new File(pluginDir, "Old").exists());
        assertFalse(new File(pluginDir, "Trial").exists());
        assertTrue(new File(pluginDir, "Licensed/License").exists());
        assertTrue(new File(pluginDir, "Mine").exists());
        assertTrue(outside.exists());
    }
}
