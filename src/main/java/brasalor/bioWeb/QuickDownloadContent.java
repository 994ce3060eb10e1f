package brasalor.bioWeb;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class QuickDownloadContent {

    /**
     * Saves what the URL serves into outFile; a failed download throws.
     */
    public static void saveToFile(String url, File outFile) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
