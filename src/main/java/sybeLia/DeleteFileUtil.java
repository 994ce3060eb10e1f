package sybeLia;

import java.io.File;
import java.nio.file.Files;

public class DeleteFileUtil {

    /**
     * Deletes the folder and all under it (a link is removed, not followed); true when it is gone.
     */
    public static boolean deleteDirectory(String dir) {
        File dirFile = new File(dir);
        File[] children = dirFile.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() && !Files.isSymbolicLink(child.toPath())) {
                    deleteDirectory(child.getAbsolutePath());
                } else {
                    child.delete();
                }
            }
        }
        return dirFile.delete() || !dirFile.exists();
    }
}
