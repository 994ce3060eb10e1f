package sybeLia;

import java.io.File;
import java.util.ArrayList;

public class FindFileUtil {

    /**
     * Adds to found every file under dir whose whole name equals name. The files of a folder come
     * before those of its sub-folders, so bin/java under a Java home is found first.
     */
    public static void findFiles(String dir, String name, ArrayList<File> found) {
        File[] children = new File(dir).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isFile() && child.getName().equals(name)) {
                found.add(child);
            }
        }
        for (File child : children) {
            if (child.isDirectory()) {
                findFiles(child.getAbsolutePath(), name, found);
            }
        }
    }
}
