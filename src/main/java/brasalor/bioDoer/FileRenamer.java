/*
 * Renames files according to a tab-separated list of old and new names. Both setters must be
 * called before process. It first reads the whole list into an ordered map, then renames each
 * matching file within its own directory.
 */
package brasalor.bioDoer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FileRenamer {
    
    private ArrayList<File> inFile;
    private File renameList;

    public void setInFile(ArrayList<File> inFile) {
        this.inFile = inFile;
    }

    public void setRenameList(File renameList) {
        this.renameList = renameList;
    }
    
    public void process()throws FileNotFoundException, IOException{
        /*
        Load list of new and old names
        Use LinkedHashMap to preserve orders
        new = renameHash.get(old)
        */
        LinkedHashMap<String,String> renameHash = new LinkedHashMap<String,String>();
        LinkedHashMap<String,Integer> targetNameCount = new LinkedHashMap<String, Integer>();
        BufferedReader br = new BufferedReader(new FileReader(renameList));
        String inLine;
        try{
        while ((inLine = br.readLine()) != null) {
            // Each line is old name, tab, new name; a line with no tab is skipped.
            String[] cols = inLine.split("\t");
            if (cols.length < 2) {
                continue;
            }
            // Repeated targets get a counter suffix: the first x stays x, the next becomes x1,
            // then x2. A repeated old name keeps only its last mapping.
            if (targetNameCount.containsKey(cols[1])){
                renameHash.put(cols[0], cols[1]+targetNameCount.get(cols[1]));
                targetNameCount.put(cols[1], targetNameCount.get(cols[1])+1);
            } else{
                renameHash.put(cols[0], cols[1]);
                targetNameCount.put(cols[1], 1);
            }
        }
        }
        finally{
        // Closing in finally releases the reader even when a read throws.
        br.close();
        }
        for (File curFile : inFile) {
            // Matching uses the bare file name, so files absent from the list are left alone.
            if (renameHash.containsKey(curFile.getName())) {
                // The absolute form yields a parent directory even for a relative name.
                curFile.renameTo(new File(curFile.getAbsoluteFile().getParentFile(), renameHash.get(curFile.getName())));
            }
        }
    }
    
}
