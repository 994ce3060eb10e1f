package sybeLia;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Test helper: runs a piece of code and returns what it printed to System.err and System.out.
 */
public class OutputCapture {

    public interface Job {
        void run() throws Exception;
    }

    public static String capture(Job job) throws Exception {
        PrintStream oldErr = System.err;
        PrintStream oldOut = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(buffer, true, "UTF-8");
        System.setErr(capture);
        System.setOut(capture);
        try {
            job.run();
        } finally {
            System.setErr(oldErr);
            System.setOut(oldOut);
        }
        return buffer.toString("UTF-8");
    }
}
