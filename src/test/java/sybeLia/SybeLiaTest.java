/*
 * Drives the command-line core through its public calls: option parsing and its refusals, the
 * command executor's result and stream variants, reading a long stderr without stalling, MAC
 * address listing, the printing helpers, OS detection and exact-name file search. The external
 * commands run through sh scripts and tools, so a Unix-like shell is expected.
 */
package sybeLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The library calls of the command-line core and the rules they rest on.
 */
public class SybeLiaTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void argsParserRefusesUnknownMissingAndUnsetNames() {
        // Four refusals in order: an unregistered name, a name with nothing after it, a name
        // followed by another option instead of a value, and a required name that is never given.
        String[][] refused = {
            {"--in", "a", "--bogus", "b"},
            {"--in", "a", "--out"},
            {"--in", "--out", "b"},
            {"--out", "b"},
        };
        String[] reasons = {"Unknown option: --bogus", "No value given for option: --out", "No value given for option: --in", "Option not set: --in"};
        for (int i = 0; i < refused.length; i++) {
            ArgsParser ap = new ArgsParser();
            ap.addArgs("--in", "input file");
            ap.addArgs("--out", "output file");
            assertFalse(ap.parseArgs(refused[i]));
            assertEquals(reasons[i], ap.getErrInfo());
        }
        // A value set beforehand counts as given, so --out may be left off the command line.
        ArgsParser ap = new ArgsParser();
        ap.addArgs("--in", "input file");
        ap.addArgs("--out", "output file");
        ap.setValue("--out", "default.txt");
        assertTrue(ap.parseArgs(new String[]{"--in", "a.txt"}));
        assertEquals("a.txt", ap.getValue("--in"));
        assertEquals("default.txt", ap.getValue("--out"));
        assertEquals("Options:\n  --in\tinput file\n  --out\toutput file", ap.getHelpinfo());
    }

    @Test
    public void commandExecutorVariantsHandBackOutputErrorsAndExitValue() throws Exception {
        File dir = tmp.newFolder("work");
        File bin = tmp.newFolder("bin");
        File script = new File(bin, "hello-tool");
        // A script that reports its working directory; it can be run by name only if its folder is
        // on the search path.
        Files.write(script.toPath(), "#!/bin/sh\necho tool in $(pwd)\n".getBytes(StandardCharsets.UTF_8));
        script.setExecutable(true);
        // A shell line is wrapped as sh -c followed by the whole line.
        ArrayList<String> both = OsShellCommander.getCommanderArrayList("echo out; echo err >&2; exit 3");
        assertEquals(Arrays.asList("sh", "-c", "echo out; echo err >&2; exit 3"), both);

        // The quotes come back in the output, so this variant splits the line on spaces and passes
        // the parts on without a shell.
        CommandResult cr = CommandExecutor.excuCommand("echo \"a b\"");
        assertEquals("\"a b\"\n", cr.getStdout());
        // The pipe variant keeps stdout and stderr apart and reports the exit value 3.
        cr = CommandExecutor.excuCommandWithPipe(both);
        assertEquals("out\n", cr.getStdout());
        assertEquals("err\n", cr.getStderr());
        assertEquals(3, cr.getExitID());
        cr = CommandExecutor.excuCommandWithPipeWithDirectoy(new ArrayList<>(Arrays.asList("pwd")), dir.getPath());
        // The result is compared with the canonical path, so a temporary folder reached through a
        // link still matches.
        assertEquals(dir.getCanonicalPath() + "\n", cr.getStdout());

        CommandStream cs = new CommandStream();
        // The extra path makes hello-tool runnable by name, and its stderr line arrives on the
        // stdout reader, so this variant merges the two streams.
        CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStream(new ArrayList<>(Arrays.asList("sh", "-c", "hello-tool; echo err >&2")), dir.getPath(), bin.getPath(), cs);
        assertEquals("tool in " + dir.getCanonicalPath(), cs.getStdOutBr().readLine());
        assertEquals("err", cs.getStdOutBr().readLine());
        assertEquals(0, cs.getProcess().waitFor());

        // Here the two streams get separate readers, and the same stream holder is reused.
        CommandExecutor.excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERR(both, dir.getPath(), cs);
        assertEquals("out", cs.getStdOutBr().readLine());
        assertEquals("err", cs.getStdErrBr().readLine());
        assertEquals(3, cs.getProcess().waitFor());

        CommandExecutor.excuCommandWithPipeWithGetStreamSTDOUTandSTERRandSTDIN(new ArrayList<>(Arrays.asList("cat")), cs);
        cs.getStdInBw().write("piped\n");
        // Closing stdin gives cat the end of its input; without it cat would never exit and
        // waitFor would block.
        cs.getStdInBw().close();
        assertEquals("piped", cs.getStdOutBr().readLine());
        assertEquals(0, cs.getProcess().waitFor());

        CommandExecutor.excuCommandWithStream("echo streamed", dir.getPath(), cs);
        assertEquals("streamed", cs.getStdOutBr().readLine());
    }

    /**
     * The script writes 108894 bytes to stderr before any stdout: 9*2 + 90*3 + 900*4 + 9000*5 +
     * 10001*6 for the numbers and their newlines, more than a pipe usually buffers. Each variant
     * must therefore drain stderr while it waits, and the timeout turns a stall into a failure.
     */
    @Test(timeout = 20000)
    public void commandExecutorReadsStderrWhileStdoutIsOpen() throws Exception {
        File script = tmp.newFile("loud");
        Files.write(script.toPath(), "#!/bin/sh\nseq 20000 >&2\necho out\n".getBytes(StandardCharsets.UTF_8));
        script.setExecutable(true);
        ArrayList<String> cmd = new ArrayList<>(Arrays.asList(script.getPath()));
        for (CommandResult cr : new CommandResult[]{CommandExecutor.excuCommand(script.getPath()),
                CommandExecutor.excuCommandWithPipe(cmd), CommandExecutor.excuCommandWithPipeWithDirectoy(cmd, tmp.getRoot().getPath())}) {
            assertEquals("out\n", cr.getStdout());
            assertEquals(108894, cr.getStderr().length());
        }
        CommandStream cs = new CommandStream();
        CommandExecutor.excuCommandWithStream(script.getPath(), tmp.getRoot().getPath(), cs);
        assertEquals("out", cs.getStdOutBr().readLine());
    }

    @Test
    public void commandExecutorStreamRunsInTheGivenDirectory() throws Exception {
        File dir = tmp.newFolder("streamdir");
        CommandStream cs = new CommandStream();
        CommandExecutor.excuCommandWithStream("pwd", dir.getPath(), cs);
        assertEquals(dir.getCanonicalPath(), cs.getStdOutBr().readLine());
    }

    @Test
    public void macAddressesOfThisMachine() throws Exception {
        LinkedHashSet<String> macs = MacUtils.getMac();
        assertFalse(macs.isEmpty());
        for (String mac : macs) {
            // Each address must be six hex pairs joined by colons or dashes.
            assertTrue(mac, mac.matches("([0-9a-fA-F]{2}[-:]){5}[0-9a-fA-F]{2}"));
        }
    }

    @Test
    public void devToolsPrintStampedLogsJoinedValuesAndFiles() throws Exception {
        File file = tmp.newFile("lines.txt");
        Files.write(file.toPath(), "l1\nl2\nl3\nl4\n".getBytes(StandardCharsets.UTF_8));
        // recordLog prefixes a date, a time and a colon. VarPrint prints a plain value as name =>
        // value, array items with [i] and list items with (i). FilePrint prints the first n lines,
        // or all lines when no count is given.
        String printed = OutputCapture.capture(() -> {
            DevTools.recordLog("started");
            DevTools.VarPrint("x", "1");
            DevTools.VarPrint("y", "a", "b");
            DevTools.VarPrint("z", Arrays.asList("c"));
            DevTools.FilePrint(file, 2);
            DevTools.FilePrint(file);
        });
        assertTrue(printed, printed.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d:started\n"
                + "x => 1\ny\\[0\\] => a\ny\\[1\\] => b\nz\\(0\\) => c\nl1\nl2\nl1\nl2\nl3\nl4\n"));
        assertEquals("a,b", DevTools.join(",", "a", "b"));
        // Joining no values yields an empty string.
        assertEquals("", DevTools.join(","));
    }

    @Test
    public void osTypeAndExactNameSearch() throws Exception {
        // os.name is restored in finally so that later tests see the real system name.
        String osName = System.getProperty("os.name");
        try {
            String[][] cases = {{"Windows 10", "Windows"}, {"Mac OS X", "Mac"}, {"Linux", "Linux"}, {"SunOS", "Other"}};
            for (String[] curCase : cases) {
                System.setProperty("os.name", curCase[0]);
                assertEquals(curCase[1], SystemCommander.getOsType().name());
            }
        } finally {
            System.setProperty("os.name", osName);
        }
        File root = tmp.newFolder("home");
        new File(root, "lib/java").mkdirs();
        new File(root, "bin").mkdirs();
        new File(root, "bin/java").createNewFile();
        new File(root, "bin/javac").createNewFile();
        new File(root, "lib/java/java.so").createNewFile();
        ArrayList<File> found = new ArrayList<>();
        // Only the file named exactly java is found: not javac, not java.so, and not the directory
        // lib/java.
        FindFileUtil.findFiles(root.getPath(), "java", found);
        assertEquals(Arrays.asList(new File(root, "bin/java")), found);
    }
}
