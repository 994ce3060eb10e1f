/*
 * Builds a Swing list of the plugins offered by the plugin server. process downloads a
 * tab-separated catalogue to a temporary file and turns each row into a PluginStoreItem holding
 * name, author, description and source link. It then deletes the file, makes sure the .Plugin
 * folder exists in the user home, and shows the items through a read-only model and a custom
 * renderer. The renderer shows name and author with alternating backgrounds and puts the wrapped
 * description in an HTML tooltip.
 */
package Plugin;

import brasalor.GUIexcutors.TBtools;
import brasalor.bioWeb.QuickDownloadContent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListDataListener;

import sybeLia.FileReader.BioFileReader;

public class PluginStore {
    private  String pluginStoreFile = System.getProperty("pluginServer", "https://203.0.113.10") + "/Plugin.store";
    
    public JList process() throws IOException{
        
        File currPluginList = File.createTempFile("TBtools", ".Plugin");
        
        QuickDownloadContent.saveToFile(pluginStoreFile, currPluginList);
        
        BioFileReader bio = new BioFileReader(currPluginList);
        String inLine;
        
        ArrayList<PluginStoreItem> psiArr = new ArrayList<>();
        
        try{
        while((inLine = bio.readLine()) != null){
            String[] cols = inLine.split("\t");
            // Rows with fewer than four fields are dropped, and fields after the fourth are
            // ignored.
            if(cols.length < 4){
                continue;
            }
            PluginStoreItem curPsi = new PluginStoreItem();
            curPsi.appName = cols[0];
            curPsi.authorName = cols[1];
            curPsi.appDescripton = cols[2];
            curPsi.sourceLink = cols[3];
            psiArr.add(curPsi);
        }
        }
        finally{
        bio.close();
        
        currPluginList.delete();
        }
        
        JList pluginList = new JList();
        
        File pluginDir = new File(TBtools.USERHOME(),".Plugin");
        
        // mkdir creates only the last folder level, so a false result, including one caused by a
        // missing user home, is reported as a permission problem and no list is returned.
        if(!pluginDir.exists()){
            boolean isWrittable = pluginDir.mkdir();
            if(!isWrittable){
                throw new IOException("Permission Denied.\nCan't create a plugin directory.\nPlease make sure you have writable permission at [" + TBtools.USERHOME() + "].\nTry to re-start TBtools as Adminidtrators may solve this problem.");
            }
        }
        
        
        // Listener registration does nothing, because psiArr is fully read before the model is set
        // and the shown code never changes it afterwards.
        pluginList.setModel(new ListModel<PluginStoreItem>(){

            @Override
            public int getSize() {
                return psiArr.size();
            }

            @Override
            public PluginStoreItem getElementAt(int i) {
                return psiArr.get(i);
            }
            
            @Override
            public void addListDataListener(ListDataListener ll) {

            }

            @Override
            public void removeListDataListener(ListDataListener ll) {
                
            }
        
        
        });
        
        pluginList.setCellRenderer(new ListCellRenderer(){

            @Override
            public Component getListCellRendererComponent(JList jlist, Object e, int i, boolean selected, boolean focused) {
                
                // The item is looked up by index in psiArr rather than through the value e; both
                // point to the same item, because the model serves psiArr by that index.
                JTextArea area = new JTextArea( psiArr.get(i).appName + " by " + psiArr.get(i).authorName);
                
                area.setBorder(new EmptyBorder(5, 0, 5, 0));
                
                
                // Selected or focused cells are orange. Others alternate: index 0 is light grey,
                // index 1 white, index 2 grey again.
                if (selected || focused) {

                    
                    area.setForeground(Color.BLACK);
                    area.setBackground(Color.ORANGE);
     
                } 
                else {
                    if ((i % 2) == 1) {
                        area.setForeground(Color.BLACK);
                        area.setBackground(Color.white);
                    } else {
                        area.setForeground(Color.BLACK);
                        area.setBackground(new Color(234, 234, 234));
                    }
                }
                
                
                // wrap the description at the first space after 60 characters
                StringBuilder sb = new StringBuilder();
                sb.append("<html>");
                int curPos=0;
                for(char curChar: psiArr.get(i).appDescripton.toCharArray()){
                    // curPos is compared before it is incremented, so the Nth character since the
                    // last break is tested with N-1. A space can end a line only from the 62nd
                    // character on, and that space is replaced by the break. Example: with spaces
                    // at positions 30 and 65, the first space stays and the second becomes a
                    // break.
                    if(curPos++ >60 && curChar == ' '){
                        sb.append("<br></br>");
                        curPos=0;
                   }
                   else
                     sb.append(curChar);
                }
                
                sb.append("</html>");
                area.setToolTipText(sb.toString());

                return area;   
            }
               
        });
        
        pluginList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        return pluginList;
    }
    
     /**
      * Shows the list alone in a packed frame for manual testing; closing the frame exits the JVM.
      */
     public static void main(String[] args) throws IOException{
         
         JFrame curJf = new JFrame();
         curJf.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
         curJf.setTitle("Test Plugin Strore");
         curJf.setLayout(new BorderLayout());
         curJf.add(new PluginStore().process());
         
         curJf.pack();
         curJf.setVisible(true);
         
     }
    
}
