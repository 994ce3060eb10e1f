/*
 * Downloads a tab-separated list of plugin folder names and actions from the plugin server and
 * applies it to the .Plugin folder in the user home. A Delete row removes the named folder, a
 * Check row removes it only when it holds no License file, and any other action is ignored. The
 * temporary copy of the list is closed and deleted in the finally block, even when reading or
 * deleting fails.
 */
package Plugin;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioWeb.QuickDownloadContent;

import java.io.File;
import java.io.IOException;

import sybeLia.DeleteFileUtil;
import sybeLia.FileReader.BioFileReader;

public class PluginCleaner {
    private String pluginStoreFile = System.getProperty("pluginServer", "https://203.0.113.10") + "/Plugin.clean";
    
    public void process() throws IOException{
        
        File pluginDir = new File(TBtools.USERHOME(),".Plugin");
        
        File currPluginList = File.createTempFile("TBtools", ".Clean");
        
        QuickDownloadContent.saveToFile(pluginStoreFile, currPluginList);
        
        BioFileReader bio = new BioFileReader(currPluginList);
        String inLine;
         
        try{
        while((inLine = bio.readLine()) != null){
            String[] cols = inLine.split("\t");
            
            if(!isInsideDir(pluginDir, new File(pluginDir,cols[0]))){
                continue;
            }
            
            if(cols[1].equals("Check")){
        
                // licensed plugins are kept
                if(new File(new File(pluginDir,cols[0]),"License").exists()){
                    
                }
                else{
                     
                    DeleteFileUtil.deleteDirectory(new File(pluginDir,cols[0]).getAbsolutePath());
 
                }
                
            }
            else if(cols[1].equals("Delete")){
                DeleteFileUtil.deleteDirectory(new File(pluginDir,cols[0]).getAbsolutePath());
            }
                    
            
        }
        }
        finally{
        bio.close();
        currPluginList.delete();
        }
        
    }
    
    private static boolean isInsideDir(File baseDir, File target) throws IOException{
        // The trailing separator keeps a sibling such as .PluginOld from passing the prefix test,
        // and canonical paths resolve .. and links, so a name like ../x is skipped; an empty name
        // resolves to the plugin folder itself, lacks the separator, and is skipped too.
        String basePath = baseDir.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }
    
    public static void main(String[] args) throws IOException{
        
        PluginCleaner pc = new PluginCleaner();
        pc.process();
        
    }
    
}
