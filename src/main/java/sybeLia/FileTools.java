package sybeLia;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileTools {

    public static String fileToString(File inFile) throws IOException {
        return new String(Files.readAllBytes(inFile.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Writes the text to a new temporary file, deleted when the JVM exits.
     */
    public static File string2File(String inString) throws IOException {
        File outFile = File.createTempFile("sybeLia", ".txt");
        outFile.deleteOnExit();
        Files.write(outFile.toPath(), inString.getBytes(StandardCharsets.UTF_8));
        return outFile;
    }
}
