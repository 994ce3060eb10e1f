/*
 * Renames files in a folder from a tab-separated old-to-new list that maps all three entries to
 * x.fq, and checks that the first keeps the bare target, the later ones get 1 and 2 appended, and
 * keep.fq, which is not listed, stays as it was.
 */
package brasalor.bioDoer;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileRenamerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void renamesListedFilesAndNumbersRepeatedTargets() throws Exception {
        File dir = tmp.newFolder("reads");
        ArrayList<File> inFiles = new ArrayList<>();
        for (String name : new String[]{"a.fq", "b.fq", "c.fq", "keep.fq"}) {
            File file = new File(dir, name);
            file.createNewFile();
            inFiles.add(file);
        }
        File list = tmp.newFile("rename.txt");
        Files.write(list.toPath(), "a.fq\tx.fq\nb.fq\tx.fq\nc.fq\tx.fq\n".getBytes(StandardCharsets.UTF_8));
        FileRenamer renamer = new FileRenamer();
        renamer.setInFile(inFiles);
        renamer.setRenameList(list);
        renamer.process();
        String[] names = dir.list();
        // dir.list gives no fixed order, so the names are sorted before comparing.
        Arrays.sort(names);
        assertArrayEquals(new String[]{"keep.fq", "x.fq", "x.fq1", "x.fq2"}, names);
    }
}
