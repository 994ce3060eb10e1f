/*
 * Starts external processes from a command string or an argument list, and either collects all of
 * their output or hands the live streams back to the caller. The collecting methods read stdout on
 * the calling thread while a drain thread gathers stderr. They then join that thread and wait for
 * the exit before filling a CommandResult. The streaming methods only start the process and store
 * readers (and sometimes a stdin writer) plus the Process in a CommandStream, so the caller must
 * read those streams and call waitFor itself. Most variants close the child's stdin at once, so
 * the child sees end of input.
 */
package sybeLia;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Map;

public class CommandExecutor {
    
    
     /**
      * Runs a command to completion and returns its stdout, stderr and exit value. Stderr is read
      * on its own thread while stdout is read, so a child that fills either pipe does not block.
      */
     public static CommandResult excuCommand(String command) throws IOException, InterruptedException
    {
        Process p = Runtime.getRuntime().exec(command);
        // Closing stdin right away gives the child end of input, so a program that reads stdin
        // finishes instead of waiting for data that never comes.
        p.getOutputStream().close();
        BufferedInputStream brIn = new BufferedInputStream(p.getInputStream());
        BufferedInputStream brErr = new BufferedInputStream(p.getErrorStream());
        StringBuilder sbiIn=new StringBuilder();
        StringBuilder sbiErr=new StringBuilder();
        Thread errThread=drain(brErr,sbiErr);
       
        int ch;
        while ((ch = brIn.read()) != -1)
        {
           // Each byte becomes one char on its own, so the text is read as ISO-8859-1; for
           // example, byte 0x41 gives 'A' and byte 0xE9 gives 'é'.
           sbiIn.append((char)ch);
        }
        // Joining the stderr thread before reading sbiErr ensures all of stderr has been appended,
        // and it makes the builder's contents visible to this thread.
        errThread.join();
        brIn.close();
        brErr.close();
        // Both streams are at end by now, so waitFor returns once the child exits; exitValue below
        // does not throw because the process has already ended.
        p.waitFor();
        CommandResult cr=new CommandResult();
        cr.setStdout(sbiIn.toString());
        cr.setStderr(sbiErr.toString());
        cr.setExitID(p.exitValue());
        return cr;
    }
    
 /**
  * Same as excuCommand, but ProcessBuilder gets the command as a list, so each element reaches the
  * program as one argument and is not split on spaces as Runtime.exec(String) would split it.
  */
 public static CommandResult excuCommandWithPipe(ArrayList<String> cmdList) throws IOException, InterruptedException
    {
        
       
        
        ProcessBuilder pb=new ProcessBuilder(cmdList); 
        Process p=pb.start();
        p.getOutputStream().close();
        BufferedInputStream brIn = new BufferedInputStream(p.getInputStream());
        BufferedInputStream brErr = new BufferedInputStream(p.getErrorStream());
        StringBuilder sbiIn=new StringBuilder();
        StringBuilder sbiErr=new StringBuilder();
        Thread errThread=drain(brErr,sbiErr);
       
        int ch;
        while ((ch = brIn.read()) != -1)
        {
           sbiIn.append((char)ch);
        }
        errThread.join();
        brIn.close();
        brErr.close();
        p.waitFor();
        CommandResult cr=new CommandResult();
        cr.setStdout(sbiIn.toString());
        cr.setStderr(sbiErr.toString());
        cr.setExitID(p.exitValue());
        return cr;
    }
 
  /**
   * Like excuCommandWithPipe, but the child starts in ForceDirectoy instead of the JVM's working
   * directory.
   */
  public static CommandResult excuCommandWithPipeWithDirectoy(ArrayList<String> cmdList,String ForceDirectoy) throws IOException, InterruptedException
    {
     
        
        ProcessBuilder pb=new ProcessBuilder(cmdList); 
        pb.directory(new File(ForceDirectoy));
        Process p=pb.start();
        p.getOutputStream().close();
        BufferedInputStream brIn = new BufferedInputStream(p.getInputStream());
        BufferedInputStream brErr = new BufferedInputStream(p.getErrorStream());
        StringBuilder sbiIn=new StringBuilder();
        StringBuilder sbiErr=new StringBuilder();
        Thread errThread=drain(brErr,sbiErr);
       
        int ch;
        while ((ch = brIn.read()) != -1)
        {
           sbiIn.append((char)ch);
        }
        errThread.join();
        brIn.close();
        brErr.close();
        p.waitFor();
        CommandResult cr=new CommandResult();
        cr.setStdout(sbiIn.toString());
        cr.setStderr(sbiErr.toString());
        cr.setExitID(p.exitValue());
        return cr;
    }
  
  
   /**
    * Starts the process and returns at once; csm receives the readers and the Process, and the
    * caller must read the output and then wait for the process.
    */
   public static void excuCommandWithPipeWithDirectoyWithGetStream(ArrayList<String> cmdList,String ForceDirectoy,String binDir,CommandStream csm) throws IOException, InterruptedException
    {
     
        
        ProcessBuilder pb=new ProcessBuilder(cmdList);
        if(binDir!=null)
        {
             // Prepend binDir to the search path of the child process
             Map<String, String> curEnvir = pb.environment();
             if (System.getProperty("os.name").toLowerCase().startsWith("windows"))
             {
                 curEnvir.put("Path", binDir + ";" + curEnvir.get("Path"));
             }
             else
             {
                 // binDir goes first, so a program in binDir is found before one of the same name
                 // on the inherited path; for example, binDir /opt/bin with PATH /usr/bin gives
                 // /opt/bin:/usr/bin.
                 curEnvir.put("PATH", binDir + ":" + curEnvir.get("PATH"));
             } 
            
        }
        pb.directory(new File(ForceDirectoy));
        // Because stderr is merged into stdout, the stderr reader set below gets no data. All
        // output comes through the stdout reader in the order the child wrote it.
        pb.redirectErrorStream(true);
        Process p=pb.start();
        p.getOutputStream().close();
               
        csm.setStdOutBr(new BufferedReader(new InputStreamReader(p.getInputStream())));
        csm.setStdErrBr(new BufferedReader(new InputStreamReader(p.getErrorStream())));
        
       
        csm.setProcess(p);
     
    }
   
   
    /**
     * Same as the four-argument form, with no extra path entry.
     */
    public static void excuCommandWithPipeWithDirectoyWithGetStream(ArrayList<String> cmdList,String ForceDirectoy,CommandStream csm) throws IOException, InterruptedException
    {
        excuCommandWithPipeWithDirectoyWithGetStream(cmdList,ForceDirectoy,null,csm);
    }
    
    /**
     * Shows how the streaming variant is used: it runs inCommand in WorkingDir, copies each stdout
     * line to OutFile and echoes each stderr line. Two threads do the reading so that neither pipe
     * can fill up and block the child.
     */
    private void executeCommandExampleCode(final String inCommand,File WorkingDir,File OutFile) throws InterruptedException, IOException
    {
        System.err.println("Invokee Command:\t"+inCommand);
        ArrayList<String> forwardCommandArrayList = OsShellCommander.getCommanderArrayList(inCommand);
        CommandStream cs=new CommandStream();
        excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERR(forwardCommandArrayList, WorkingDir.getAbsolutePath(),cs);
       final BufferedReader stdOUT=cs.getStdOutBr();
       final BufferedReader stdERR=cs.getStdErrBr();
       final BufferedWriter bw=new BufferedWriter(new FileWriter(OutFile));
       Thread outPutThread=new Thread()
       {
           @Override
           public void run()
           {
               try {
                   String inline;
                   while((inline=stdOUT.readLine())!=null)
                   {
                       // readLine strips line endings, so each line is written with "\n" whatever
                       // ending the child used.
                       bw.write(inline+"\n");
                   }
               } catch (IOException ex) {
                   System.err.println("Exception: "+ex);
                   System.err.println("Fail to write output ["+inCommand+"]");
                   // A write failure ends the whole JVM with exit status 1.
                   System.exit(1);
               }
           }
       };
       outPutThread.start();
       
       Thread errPutThread=new Thread()
       {
           @Override
           public void run()
           {
               try {
                   String inline;
                   while((inline=stdERR.readLine())!=null)
                   {
                        System.err.println(inline);
                   }
               } catch (IOException ex) {
                   System.err.println("Exception: "+ex);
               }
           }
       };
       errPutThread.start();
       
       // The loop body is empty, so this thread keeps polling until both reader threads have
       // reached end of stream.
       while(outPutThread.isAlive()||errPutThread.isAlive())
       {
           
       }
       // The readers are closed only after the process has exited and both threads have finished,
       // so no thread reads from a closed reader.
       cs.getProcess().waitFor();
       System.err.println("Finished Command:\t"+inCommand);
       stdOUT.close();
       stdERR.close();
       // Closing bw flushes the buffered lines to OutFile; until then the file may hold only part
       // of the output.
       bw.close();
       
    
    }

    /**
     * Same as the four-argument form, with no extra path entry.
     */
    public static void excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERR(ArrayList<String> cmdList, String ForceDirectoy, CommandStream csmStd) throws IOException, InterruptedException
    {
         excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERR(cmdList,ForceDirectoy,null,csmStd);
    }
    
    /**
     * Unlike excuCommandWithPipeWithDirectoyWithGetStream, stderr stays separate here. The caller
     * gets two readers and must drain both, at the same time if the child writes a lot to either,
     * or the child can block on a full pipe.
     */
    public static void excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERR(ArrayList<String> cmdList, String ForceDirectoy,String binDir, CommandStream csmStd) throws IOException, InterruptedException
    {
     
        
        ProcessBuilder pb=new ProcessBuilder(cmdList);
         if(binDir!=null)
        {
             Map<String, String> curEnvir = pb.environment();
             if (System.getProperty("os.name").toLowerCase().startsWith("windows"))
             {
                 curEnvir.put("Path", binDir + ";" + curEnvir.get("Path"));
             }
             else
             {
                 curEnvir.put("PATH", binDir + ":" + curEnvir.get("PATH"));
             } 
            
        }
        pb.directory(new File(ForceDirectoy));
        Process p=pb.start();
        p.getOutputStream().close();
               
        csmStd.setStdOutBr(new BufferedReader(new InputStreamReader(p.getInputStream())));
        csmStd.setStdErrBr(new BufferedReader(new InputStreamReader(p.getErrorStream())));
        
       
        csmStd.setProcess(p);
     
    }
    
    /**
     * Like the directory form, but the child inherits the JVM's working directory and its PATH
     * unchanged.
     */
    public static void excuCommandWithPipeWithGetStreamSTDOUTandSTERR(ArrayList<String> cmdList, CommandStream csmStd) throws IOException, InterruptedException
    {
      
        
        ProcessBuilder pb=new ProcessBuilder(cmdList);
        Process p=pb.start();
        p.getOutputStream().close();
               
        csmStd.setStdOutBr(new BufferedReader(new InputStreamReader(p.getInputStream())));
        csmStd.setStdErrBr(new BufferedReader(new InputStreamReader(p.getErrorStream())));
        
       
        csmStd.setProcess(p);
     
    }
    /**
     * Stdin stays open and is wrapped in a writer in csmStd so the caller can feed input. The
     * child sees end of input only when that writer is closed.
     */
    public static void excuCommandWithPipeWithDirectoyWithGetStreamSTDOUTandSTERRandSTDIN(ArrayList<String> cmdList, String ForceDirectoy, CommandStream csmStd) throws IOException, InterruptedException
    {
     
        
        ProcessBuilder pb=new ProcessBuilder(cmdList);
        pb.directory(new File(ForceDirectoy));
        Process p=pb.start();
                       
        csmStd.setStdInBw(new BufferedWriter(new OutputStreamWriter(p.getOutputStream())));
        csmStd.setStdOutBr(new BufferedReader(new InputStreamReader(p.getInputStream())));
        csmStd.setStdErrBr(new BufferedReader(new InputStreamReader(p.getErrorStream())));
        
       
        csmStd.setProcess(p);
     
    }
    /**
     * Same as the previous method, but without setting a working directory.
     */
    public static void excuCommandWithPipeWithGetStreamSTDOUTandSTERRandSTDIN(ArrayList<String> cmdList, CommandStream csmStd) throws IOException, InterruptedException
    {
      
        
        ProcessBuilder pb=new ProcessBuilder(cmdList);
        Process p=pb.start();
               
        csmStd.setStdInBw(new BufferedWriter(new OutputStreamWriter(p.getOutputStream())));
        csmStd.setStdOutBr(new BufferedReader(new InputStreamReader(p.getInputStream())));
        csmStd.setStdErrBr(new BufferedReader(new InputStreamReader(p.getErrorStream())));
        
       
        csmStd.setProcess(p);
     
    }
    
     /**
      * Runs a command string in ForceDirectoy and hands back only a stdout reader and the Process;
      * a drain thread reads stderr and discards it.
      */
     public static void excuCommandWithStream(String command,String ForceDirectoy,CommandStream csm) throws IOException
    {
        String oldWorkingDire=System.getProperty("user.dir");
          // user.dir is replaced only while the process is started, and is restored right after,
          // also when the start fails. The child runs in ForceDirectoy, which is passed to exec.
          System.setProperty("user.dir", ForceDirectoy);
          System.out.println("Current Working Diretory"+ForceDirectoy);
          try{
            Process p = Runtime.getRuntime().exec(command, null, new File(ForceDirectoy));
            p.getOutputStream().close();
            // Stderr is read and dropped, so a child that fills it does not block.
            drain(new BufferedInputStream(p.getErrorStream()),new StringBuilder());
            csm.setStdOutBr(new BufferedReader(new InputStreamReader(p.getInputStream())));
            csm.setProcess(p);
          }finally{
            System.setProperty("user.dir", oldWorkingDire);
          }
        
        
    }
    
    /**
     * Starts a thread that appends each byte of in to sb until end of stream.
     */
    private static Thread drain(final BufferedInputStream in,final StringBuilder sb)
    {
        // The thread ends at end of stream or at the first read error, which is printed; any bytes
        // read before that stay in sb.
        Thread t=new Thread()
        {
            @Override
            public void run()
            {
                try {
                    int ch;
                    while ((ch = in.read()) != -1)
                    {
                       // As on the main thread, each byte becomes one char, which matches
                       // ISO-8859-1 decoding.
                       sb.append((char)ch);
                    }
                } catch (IOException ex) {
                    System.err.println("Exception: "+ex);
                }
            }
        };
        t.start();
        return t;
    }
    
}
