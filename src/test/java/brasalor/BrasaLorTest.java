/*
 * Calls BrasaLor.main in this JVM for the RPKM and TPM calculators, the usage and unknown-tool
 * messages and the trial mains, and captures console output with OutputCapture. The version mode
 * and the no-argument start are run in child JVMs on target/classes instead. runCalculator writes
 * a counts table of three genes in two samples plus a length table, runs one tool and parses its
 * output back into a 3 by 2 array.
 */
package brasalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import brasalor.bioDoer.GarteRoToolkit.Dist.DistanceAdvanced;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import sybeLia.CommandExecutor;
import sybeLia.CommandResult;
import sybeLia.OutputCapture;

/**
 * The start modes and the command-line tools, run through BrasaLor as a user runs them.
 */
public class BrasaLorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Resolved against the working directory; the child JVMs use it as their classpath.
     */
    private final String classes = new File("target/classes").getAbsolutePath();

    private File write(String name, String text) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * File names carry the tool name, so two runs in one test do not clash, since
     * TemporaryFolder.newFile fails on an existing name.
     */
    private double[][] runCalculator(String tool) throws Exception {
        // Both samples total 1000 reads: 100+300+600 and 50+0+950.
        File counts = write(tool + ".counts", "GeneID\tS1\tS2\ng1\t100\t50\ng2\t300\t0\ng3\t600\t950\n");
        File len = write(tool + ".len", "g1\t1000\ng2\t3000\ng3\t2000\n");
        File out = new File(tmp.getRoot(), tool + ".out");
        BrasaLor.main(new String[]{tool, "--countsTable", counts.getPath(), "--lenInfo", len.getPath(), "--outTable", out.getPath()});
        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals("GeneID\tS1\tS2", lines.get(0));
        double[][] values = new double[3][2];
        for (int row = 0; row < 3; row++) {
            String[] cols = lines.get(row + 1).split("\t");
            assertEquals("g" + (row + 1), cols[0]);
            values[row][0] = Double.parseDouble(cols[1]);
            values[row][1] = Double.parseDouble(cols[2]);
        }
        return values;
    }

    @Test
    public void rpkmAndTpmTablesAreNormalised() throws Exception {
        double[][] rpkm = runCalculator("RPKMcalculator");
        // 100 of 1000 reads on a 1 kb gene: 100 / 0.001 / 1
        assertEquals(100000, rpkm[0][0], 1e-6);
        // g3 in S2: 950 reads, 1000 total, 2 kb, giving 950 / 0.001 / 2 = 475000.
        assertEquals(950 / 0.001 / 2, rpkm[2][1], 1e-6);
        double[][] tpm = runCalculator("TPMcalculator");
        for (int sample = 0; sample < 2; sample++) {
            // Each TPM column must sum to one million.
            assertEquals(1000000, tpm[0][sample] + tpm[1][sample] + tpm[2][sample], 1e-6);
        }
        // Reads per kb in S1 are 100, 100 and 300, summing to 500, so g2 gets 100 / 500 of a
        // million, 200000.
        assertEquals(200000, tpm[1][0], 1e-6);
    }

    @Test
    public void toolWithoutArgumentsAndUnknownToolAreReported() throws Exception {
        // With no options, the tool names the first missing option and prints its option table.
        String noArgs = OutputCapture.capture(() -> BrasaLor.main(new String[]{"TPMcalculator"}));
        assertTrue(noArgs.contains("Option not set: --countsTable"));
        assertTrue(noArgs.contains("--lenInfo\tSet input gene|cds len info table"));
        String unknown = OutputCapture.capture(() -> BrasaLor.main(new String[]{"NoSuchTool"}));
        assertTrue(unknown.contains("Unknown tool: NoSuchTool"));
        // The unknown-tool message lists each tool on its own line, indented by two spaces.
        assertTrue(unknown.contains("  RPKMcalculator\n"));
        assertTrue(unknown.contains("  DistanceAdvanced\n"));
    }

    @Test
    public void trialMainsRunAsWritten() throws Exception {
        String printed = OutputCapture.capture(() -> {
            // A lower-case name still runs DistanceAdvanced.
            BrasaLor.main(new String[]{"distanceadvanced"});
            BrasaLor.main(new String[]{"Test"});
            BrasaLor.main(new String[]{"JTest"});
        });
        assertTrue(printed.contains("0.982511306374275"));
        assertTrue(printed.contains("700:zy\n"));
        assertTrue(printed.contains("hello\nhello\nhello\nhello\nhello\nhello\n"));
        // x = 1..5 and y = 2,6,7,9,12 give a deviation product sum of 23 and squared sums of 10
        // and 54.8, so r = 23 / sqrt(548) ≈ 0.9825113.
        assertEquals(0.9825113, DistanceAdvanced.getPearsonCorrelationCoefficient(new double[]{1, 2, 3, 4, 5}, new double[]{2, 6, 7, 9, 12}), 1e-7);
    }

    @Test
    public void versionPrintsTheNumberAndExits() throws Exception {
        // Run in a child JVM because version mode exits.
        CommandResult cr = CommandExecutor.excuCommandWithPipe(new ArrayList<>(Arrays.asList(java(), "-cp", classes, "brasalor.BrasaLor", "version")));
        assertEquals(0, cr.getExitID());
        // Fails the test if stdout is not a number.
        Double.parseDouble(cr.getStdout().trim());
    }

    @Test(timeout = 60000)
    public void noArgumentStartsASecondJvmOnTheMainWindow() throws Exception {
        String mainWindow = "brasalor.GUIexcutors.TBtools";
        // The no-argument start is expected to report on stderr a relaunch command that includes
        // -classpath with the same folder.
        CommandResult cr = CommandExecutor.excuCommandWithPipe(new ArrayList<>(Arrays.asList(java(), "-cp", classes, "brasalor.BrasaLor")));
        assertTrue(cr.getStderr(), cr.getStderr().contains("-classpath, " + classes));
        try {
            String found = "";
            // Polls the process list until the main window's class appears; the test timeout
            // bounds the wait.
            while (!found.contains(mainWindow)) {
                Thread.sleep(200);
                found = CommandExecutor.excuCommand("pgrep -af " + mainWindow).getStdout();
            }
        } finally {
            // In finally so the second JVM never outlives the test.
            CommandExecutor.excuCommand("pkill -f " + mainWindow);
        }
    }

    /**
     * Child JVMs use the same java binary as the test run.
     */
    private static String java() {
        return System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    }
}
