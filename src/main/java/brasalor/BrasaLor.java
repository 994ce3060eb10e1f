/*
 * Acts as the program's launcher. main first finds the java executable under the running JVM's
 * java.home, then branches on its arguments. A first argument that is exactly debug, in any case,
 * starts the GUI in this process; one containing version prints the version and exits; anything
 * else goes to the command-line tool search. With no arguments, work queued on the Swing event
 * thread starts the GUI in a child JVM, choosing between a newer downloaded jar and the running
 * jar. It adds a splash screen or a 1G heap limit and puts the program's bin folder first on the
 * child's PATH. Failures fall back to starting the GUI in this JVM or to listing the command-line
 * tools.
 */
package brasalor;

import brasalor.GUIexcutors.TBtools;
import brasalor.commandLineExecutors.BrasaLorCommandLine;
import brasalor.commandLineExecutors.GetAvailableMain;

import java.awt.EventQueue;
import java.awt.FontFormatException;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.UnsupportedLookAndFeelException;

import sybeLia.CommandExecutor;
import sybeLia.CommandResult;
import sybeLia.FindFileUtil;
import sybeLia.SystemCommander;
import sybeLia.getProgramPath;

public class BrasaLor {

    /**
     * File name of an optional splash image in the user home; when that file exists, the child JVM
     * gets a -splash option pointing at it.
     */
    static public String splashFileName="TBtools.gif";
   
    public static void main(String[] args) {

        SystemCommander.OsType curOs = SystemCommander.getOsType();
        String javaHome= System.getProperty("java.home");
        
        ArrayList<File> javaFileArr = new ArrayList<>();
        String targetPattern = null;
        
        // The executable name differs by OS, so the search below matches the java launcher binary
        // on each platform.
        if (curOs == SystemCommander.OsType.Windows) {
            targetPattern = "java.exe";
        }
        else {
            targetPattern = "java";
        }
        FindFileUtil.findFiles(javaHome, targetPattern, javaFileArr);
        // The first match becomes the java command for every child process started below; get(0)
        // throws if the search found nothing, before any argument is looked at.
        String curJava = javaFileArr.get(0).getAbsolutePath();
        
        if (args.length > 0) {
            System.err.println("Arg Mode...");
            Pattern versionPattern = Pattern.compile("version", Pattern.CASE_INSENSITIVE);
            Pattern p  = Pattern.compile("debug",Pattern.CASE_INSENSITIVE);
            // matches() needs the whole first argument to be debug in any case, while the version
            // check uses find(), so -version or --Version also print the version.
            if(p.matcher(args[0]).matches()){
                
                try {
                    // Debug mode builds the GUI frame right in this JVM, with no child process and
                    // no heap check.
                    new TBtools();
                } catch (Exception ex) {
                    Logger.getLogger(BrasaLor.class.getName()).log(Level.SEVERE, null, ex);
                    ex.printStackTrace();
                }
            }
            else if(versionPattern.matcher(args[0]).find()){
                // Only the number goes to stdout, since the mode message above goes to stderr. A
                // caller that runs this with version and parses stdout as a number, as the
                // launcher below does with a downloaded jar, gets a clean value.
                System.out.println(TBtools.curVersionNo);
                System.exit(0);
            }
            else{
                System.err.println("Command Mode...");
                try {
                    // Every argument is passed on unchanged; checked exceptions from the search
                    // are logged and not rethrown.
                    GetAvailableMain.search(args);
                } catch (IOException ex) {
                    Logger.getLogger(BrasaLor.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ClassNotFoundException ex) {
                    Logger.getLogger(BrasaLor.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InstantiationException ex) {
                    Logger.getLogger(BrasaLor.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IllegalAccessException ex) {
                    Logger.getLogger(BrasaLor.class.getName()).log(Level.SEVERE, null, ex);
                } catch (URISyntaxException ex) {
                    Logger.getLogger(BrasaLor.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            
        } else {
              // GUI start-up is queued on the event dispatch thread, and main returns right after
              // queuing it.
              java.awt.EventQueue.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                                try {
                                    
                                    // Threshold in megabytes for this JVM's maximum heap; at or
                                    // below it, the GUI is relaunched with -Xmx1G.
                                    int MIN_HEAP =989;
                                    
                                    long heapSizeB=Runtime.getRuntime().maxMemory();

                                    // The integer divisions happen before the float conversion, so
                                    // the value is whole megabytes rounded down. A maxMemory of
                                    // 1,037,959,168 bytes gives 989, which is not above 989 and
                                    // takes the 1G relaunch path.
                                    float heapSizeMegs=heapSizeB/1024/1024;
                                    
                                    if(heapSizeMegs > MIN_HEAP){
                                        TBtools tbToolsFrame;
                                        try {
                                            // debugMode keeps the GUI in this JVM; otherwise this
                                            // JVM only launches a child process that runs the GUI.
                                            if(TBtools.debugMode){
                                                System.err.println("Start from DEBUG mode....");
                                                tbToolsFrame = new TBtools();
                                            }
                                            else{
                                                
                                                File splashFile = new File(TBtools.USERHOME(),splashFileName);
                                                
                                                // prefer a newer downloaded jar if one is present and no download is under way
                                                String pathToJar=null;
                                                File pathToJarFile=new File(TBtools.USERHOME(),"TBtools_JRE1.6.jar");
                                                File downloadflag=new File(TBtools.USERHOME(),"downloading");
                                                if(pathToJarFile.exists() && !downloadflag.exists()){
                                                    try{
                                                        ArrayList<String> curArr =new ArrayList<>();
                                                        // Runs the downloaded jar with the version argument
                                                        // and captures its output; stdout must hold just a
                                                        // number for parseDouble to succeed.
                                                        curArr.addAll(Arrays.asList(curJava,"-jar",pathToJarFile.getAbsolutePath(),"version"));

                                                        CommandResult cr = CommandExecutor.excuCommandWithPipe(curArr);

                                                        // Versions are compared as doubles, so 1.10 counts
                                                        // as lower than 1.9; an equal or lower version keeps
                                                        // the running jar.
                                                        if(Double.parseDouble(cr.getStdout()) > Double.parseDouble(TBtools.curVersionNo)){
                                                            System.err.println("Swicthing to a newer version.");
                                                            // toURI().getPath() yields a decoded filesystem
                                                            // path, the same form used for the running jar's
                                                            // location.
                                                            pathToJar =pathToJarFile.toURI().getPath();
                                                        }
                                                        else{
                                                            pathToJar=TBtools.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
                                                        }
                                                    }
                                                    catch(Exception e){
                                                        System.err.println("Fail to start a new version.");
                                                        // Any failure while probing the downloaded jar
                                                        // deletes it, so later starts do not probe it again;
                                                        // pathToJar stays null and falls back to the running
                                                        // jar below.
                                                        pathToJarFile.delete();
                                                    }
                                                    
                                                }
                                                
                                                // pathToJar is still null here when no download
                                                // exists, a download is flagged as in progress, or
                                                // the probe failed. The code source location is the
                                                // jar or class folder that holds TBtools.
                                                if(pathToJar==null) pathToJar=TBtools.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
                                               
                                                ArrayList<String> commandArr = new ArrayList<>();
                                                
                                                // The child runs TBtools as its main class from
                                                // pathToJar, with a splash option only when the
                                                // image exists; unlike the small-heap branch, no
                                                // -Xmx is passed here.
                                                if(splashFile.exists()) commandArr.addAll(Arrays.asList(curJava,"-splash:" +splashFile.getAbsoluteFile().getAbsolutePath(),"-classpath", pathToJar,"brasalor.GUIexcutors.TBtools"));
                                                else commandArr.addAll(Arrays.asList(curJava,"-classpath", pathToJar,"brasalor.GUIexcutors.TBtools"));
                                                
                                                System.err.println("commandArr:" + commandArr);
                                                ProcessBuilder pb = new ProcessBuilder(commandArr );
                                                Map<String,String>  curEnvir = pb.environment();
                                                // The bin folder beside the program's jar goes first
                                                // on the child's search path, so executables there
                                                // are found before same-named ones elsewhere.
                                                // Windows uses the Path key with ';', other systems
                                                // use PATH with ':'.
                                                String bin = getProgramPath.getJarRealPath(BrasaLor.class) + File.separator+"bin";
                                                if(curOs==SystemCommander.OsType.Windows){
                                                    
                                                    curEnvir.put("Path", bin + ";" + curEnvir.get("Path"));
                                                }
                                                else{
                                                    
                                                    curEnvir.put("PATH",bin + ":" + curEnvir.get("PATH"));
                                                } 
                                                // start() returns at once; the child is not waited
                                                // for, and its output streams are not read here.
                                                pb.start();
                                                
                                            }
                                            
       
                                        } catch (ClassNotFoundException ex) {
                                            // Each checked failure from building the frame or
                                            // launching the child is logged and printed; this
                                            // branch makes no fallback start.
                                            Logger.getLogger(BrasaLor.class.getName()).log(Level.SEVERE, null, ex);
                                            ex.printStackTrace();
                                        } catch (InstantiationException ex) {
                                            Logger.getLogger(BrasaLor.class.getName()).log(Level.SEVERE, null, ex);
                                            ex.printStackTrace();
                                        } catch (IllegalAccessException ex) {
                                            Logger.getLogger(BrasaLor.class.getName()).log(Level.SEVERE, null, ex);
                                            ex.printStackTrace();
                                        } catch (UnsupportedLookAndFeelException ex) {
                                            Logger.getLogger(BrasaLor.class.getName()).log(Level.SEVERE, null, ex);
                                            ex.printStackTrace();
                                        } catch (IOException ex) {
                                            Logger.getLogger(BrasaLor.class.getName()).log(Level.SEVERE, null, ex);
                                            ex.printStackTrace();
                                        } catch (FontFormatException ex) {
                                            Logger.getLogger(BrasaLor.class.getName()).log(Level.SEVERE, null, ex);
                                            ex.printStackTrace();
                                        } catch (InterruptedException ex) {
                                            Logger.getLogger(BrasaLor.class.getName()).log(Level.SEVERE, null, ex);
                                            ex.printStackTrace();
                                        } catch (URISyntaxException ex) {
                                            Logger.getLogger(BrasaLor.class.getName()).log(Level.SEVERE, null, ex);
                                            ex.printStackTrace();
                                        } catch (NumberFormatException ex) {
                                            Logger.getLogger(BrasaLor.class.getName()).log(Level.SEVERE, null, ex);
                                            ex.printStackTrace();
                                        }

                                    }
                                    else {
                                        // Small-heap branch: relaunches with -Xmx1G and picks the
                                        // jar the same way as above, except that a failed probe is
                                        // not handled on its own and the downloaded jar is kept.
                                        // Any exception in this block switches to starting TBtools
                                        // inside this JVM.
                                        System.err.println("Auto Set Maxmum JVM Memory: 1G");
                                        try
                                        {
                                                String pathToJar=null;
                                                File pathToJarFile=new File(TBtools.USERHOME(),"TBtools_JRE1.6.jar");
                                                File downloadflag=new File(TBtools.USERHOME(),"downloading");
                                                if(pathToJarFile.exists() && !downloadflag.exists()){
                                                    ArrayList<String> curArr =new ArrayList<>();
                                                    curArr.addAll(Arrays.asList(curJava,"-jar",pathToJarFile.getAbsolutePath(),"version"));

                                                    CommandResult cr = CommandExecutor.excuCommandWithPipe(curArr);

                                                    if(Double.parseDouble(cr.getStdout()) > Double.parseDouble(TBtools.curVersionNo)){
                                                        System.err.println("Swicthing to a newer version.");
                                                        pathToJar =pathToJarFile.toURI().getPath();
                                                    }
                                                    else{
                                                        pathToJar=TBtools.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
                                                    }
                                                }
                                                else{
                                                    pathToJar=TBtools.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
                                                }
                                                
                                                ArrayList<String> commandArr = new ArrayList<>();
                                                
                                                // -Xmx1G caps the child's heap at one gibibyte; this
                                                // branch never adds a splash option.
                                                commandArr.addAll(Arrays.asList(curJava,"-Xmx1G","-classpath", pathToJar,"brasalor.GUIexcutors.TBtools"));
                                                
                                                System.err.println("commandArr:" + commandArr);
                                                ProcessBuilder pb = new ProcessBuilder(commandArr );
                                                Map<String,String>  curEnvir = pb.environment();
                                                String bin = getProgramPath.getJarRealPath(BrasaLor.class) + File.separator+"bin";
                                                if(curOs==SystemCommander.OsType.Windows){
                                                    
                                                    curEnvir.put("Path", bin + ";" + curEnvir.get("Path"));
                                                }
                                                else{
                                                    
                                                    curEnvir.put("PATH",bin + ":" + curEnvir.get("PATH"));
                                                }
                                                pb.start();
                                                            
                                        }
                                        catch(Exception e){
                                            try {
                                                System.err.println("Use Naked Java....");
                                                // This fallback runs the GUI in the current
                                                // small-heap JVM; if that also fails, the error is
                                                // only logged.
                                                new TBtools();
                                            } catch (Exception ex) {
                                                Logger.getLogger(BrasaLor.class.getName()).log(Level.SEVERE, null, ex);
                                                ex.printStackTrace();
                                            }
                                        }

                                        
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Any other exception from the start-up task prints its trace
                                    // and lists the available command-line tools instead of
                                    // opening a window.
                                    new BrasaLorCommandLine().ListCurrentAvailableTools();
                                }
                    }

                });
            

        }
    }

}
