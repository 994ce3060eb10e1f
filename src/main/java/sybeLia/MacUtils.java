/*
 * Collects hardware addresses of network adapters: it runs the system's interface listing command
 * and matches hex address patterns in its output. A line that names a virtual, VPN, Bluetooth, USB
 * or similar adapter sets a flag, so the next address found is skipped. On non-Windows systems, if
 * no address was found, a second listing command is parsed without that filter. batchFecthMacID
 * applies the same parsing to saved, gzipped listings in a directory and only prints which
 * addresses it would keep or skip.
 */
package sybeLia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class MacUtils {
    
    /**
     * Returns true when the line contains any of the listed fragments; the match is a plain,
     * case-sensitive substring test.
     */
    public static boolean isFilterMac(String line)
    {
        return       line.contains("Sangfor SSL VPN CS Support System VNIC") 
                  || line.contains("VirtualBox Host-Only") 
                  || line.contains("awdl0")
                  || line.contains("vEthernet")
                  || line.contains("TAP-Windows Adapter")
                  || line.contains(" Wi-Fi Direct Virtual Adapter")
                  || line.contains("Bluetooth")
                  || line.contains("VMware")
                  || line.contains("Netease UU")
                  || line.contains("USB");
    }
    public static LinkedHashSet<String> getMac() throws IOException, InterruptedException
    {
        SystemCommander.OsType curOs=SystemCommander.getOsType();
        // Group 1 is five or more runs of two hex digits, each followed by - or : (with an
        // optional leading colon), then two more digits, so aa:bb:cc:dd:ee:ff matches. The
        // trailing .* consumes the rest of the line, so find succeeds at most once per line and
        // only the first address on a line is used.
        Pattern macPattern=Pattern.compile(".*?((:?[0-9a-f]{2}[-:]){5,}[0-9a-f]{2}).*",Pattern.CASE_INSENSITIVE);
        CommandStream curCs=new CommandStream();
        if(curOs==SystemCommander.OsType.Windows)
        {
            ArrayList<String> CommandArrayList=OsShellCommander.getCommanderArrayList("ipconfig /all");
            CommandExecutor.excuCommandWithPipeWithGetStreamSTDOUTandSTERR(CommandArrayList, curCs);
        }
        else
        {
            ArrayList<String> CommandArrayList=OsShellCommander.getCommanderArrayList("/sbin/ifconfig -a");
            CommandExecutor.excuCommandWithPipeWithGetStreamSTDOUTandSTERR(CommandArrayList, curCs);
        }
        LinkedHashSet<String> macAddressList=new LinkedHashSet<>();
        String line;
        Matcher matcher;
        // a line naming a virtual adapter marks the next found address to be skipped
        boolean isSkipVirturalVPN=false;
        while((line=curCs.getStdOutBr().readLine())!=null)
        {
            if(isFilterMac(line))
                isSkipVirturalVPN=true;
            matcher=macPattern.matcher(line);
            while(matcher.find())
            {
                // A run longer than 17 chars, the length of aa:bb:cc:dd:ee:ff, has more than six
                // groups and is passed over; an eight-group run, for example, is 23 chars.
                if(matcher.group(1).length()>17)
                {
                    continue;
                }
                else if(matcher.group(1).length()>17)
                {
                    System.err.println("Skip for ipv6");
                    continue;
                }
                else
                {
                    // The flag is checked before the line's own address, so an address on the
                    // adapter line itself is dropped. Otherwise the flag stays set across lines
                    // until the first address after it, which is skipped, and then the flag is
                    // cleared.
                    if(isSkipVirturalVPN==true)
                    {
                        isSkipVirturalVPN=false;
                        System.err.println("Skip Sangfor VPN");
                        break;
                    }
                    // The LinkedHashSet drops repeated addresses and keeps the rest in the order
                    // they were first seen.
                    macAddressList.add(matcher.group(1));
                }
            }
            
        }
        // Fallback for non-Windows systems when the first listing gave no address; curCs is
        // reused, and its readers and process are replaced by the new ones.
        if(macAddressList.isEmpty()&&curOs!=SystemCommander.OsType.Windows)
        {
            ArrayList<String> CommandArrayList=OsShellCommander.getCommanderArrayList("ip address");
            CommandExecutor.excuCommandWithPipeWithGetStreamSTDOUTandSTERR(CommandArrayList, curCs);
            while((line=curCs.getStdOutBr().readLine())!=null)
            {
                matcher=macPattern.matcher(line);
                while(matcher.find())
                {
                    // Neither the length check nor the adapter filter applies here, so every
                    // matched run is added.
                    macAddressList.add(matcher.group(1));
                }
            }
        }
       
        return macAddressList;
    }

    /**
     * Each file in inDir is read as gzip-compressed text and unpacked into a temp file. The temp
     * file is then parsed line by line, and each address is printed with Keep: or Skip: rather
     * than returned.
     */
    public static void batchFecthMacID(File inDir) throws FileNotFoundException, IOException {
        
        for (File inFile:inDir.listFiles()) {
            System.err.println(inFile.getName());
            BufferedReader br=new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(inFile))));
            // createTempFile appends the suffix as given, so the file name ends in "txt" with no
            // dot before it.
            File tmpFile=File.createTempFile("tmp","txt");
            BufferedWriter bw=new BufferedWriter(new FileWriter(tmpFile));
            String inLine;
            try{
            while ((inLine=br.readLine())!=null) {
                bw.write(inLine); 
                bw.newLine();
            }
            }
            catch(IOException e){
                // On a read or write error both streams are closed and the temp file is removed
                // before the exception is passed on.
                bw.close();
                br.close();
                tmpFile.delete();
                throw e;
            }
            bw.close();
            br.close();
            String line;
            Pattern macPattern=Pattern.compile(".*?((:?[0-9a-f]{2}[-:]){5,}[0-9a-f]{2}).*",Pattern.CASE_INSENSITIVE);
            BufferedReader brFile=new BufferedReader(new FileReader(tmpFile));
            Matcher matcher ;
            boolean isSkipVirturalVPN=false;
            while((line=brFile.readLine())!=null)
            {
                matcher=macPattern.matcher(line);
                if(isFilterMac(line))
                    isSkipVirturalVPN=true;
                while(matcher.find())
                {
                    if(matcher.group(1).length()>17)
                    {
                        continue;
                    }
                    else
                    {
                        if(isSkipVirturalVPN==true)
                        {
                            System.err.println("Skip:"+matcher.group(1));
                            isSkipVirturalVPN=false;
                            break;
                        }
                        else
                        {
                            System.err.println("Keep:"+matcher.group(1));
                        }
                    }
                  
                }
                
            }
            brFile.close();
            tmpFile.delete();
        }
        
    }
    
    public static void main(String[] args) throws FileNotFoundException, IOException{
        
        // Runs the batch parse over one fixed local directory.
        batchFecthMacID(new File("D:\\坚果云\\Files\\我的坚果云\\个人资料\\示例公司\\授权信息表\\示例用户"));
    }
    
}
