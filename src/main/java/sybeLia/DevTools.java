/*
 * Small debugging helpers: timestamped log lines, joining strings with a separator, printing named
 * values or collections one per line to stderr, and printing a whole text file, or its first
 * lines, to stdout.
 */
package sybeLia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

public class DevTools {
    
    public static void recordLog(String info)
    {
        System.err.println(CurrTime.fetchPretty()+":"+info);
    }
    
    /**
     * Appends sep after every item and then removes the last one; for example, join(", ", "a",
     * "b") builds "a, b, " and cuts two chars to give "a, b". With no items the builder is empty
     * and "" is returned.
     */
    public static String join( String sep ,String... inVar)
    {   
        StringBuilder sb=new StringBuilder();
        for(String curVar:inVar)
        {
            sb.append(curVar).append(sep);
        }
        if(sb.length()==0)
        {
            return "";
        }
        else
        {
           // drop the trailing separator
           sb.setLength(sb.length()-String.valueOf(sep).length());
           return sb.toString();
        }
        
            
    }
    
    public static void VarPrint(String name,String... inVar)
    {
        // A single value prints as name => value. Otherwise each value gets its index, so
        // VarPrint("x", "a", "b") prints x[0] => a and x[1] => b. With no values nothing is
        // printed.
        if (inVar.length==1)
        {
            System.err.println(name+" => "+inVar[0]);
        }
        else
        {
            int i=0;
            for(String curVar:inVar)
            {
                System.err.println(name+"["+i++ +"]"+" => "+curVar);
                
            }
        }
        
            
    }
    /**
     * Collections use round brackets for the index, for example list(0) => first, in the
     * collection's iteration order.
     */
    public static void VarPrint(String name,Collection inVar)
    {
        int i=0;
        Iterator curIter = inVar.iterator();
        
            while(curIter.hasNext())
            {
                System.err.println(name+"("+i++ +")"+" => "+curIter.next());
                
            }
        
        
            
    }
    
    public static void FilePrint(File inFile) throws FileNotFoundException, IOException
    {
        FilePrint(inFile, 0);        
    }
    public static void FilePrint(File inFile,int lines) throws FileNotFoundException, IOException
    {
        BufferedReader br=new BufferedReader(new FileReader(inFile));
        String inLine;
        int lineCount=0;
        
        // lines<=0 prints the whole file
        while((inLine=br.readLine())!=null)
        {

            if(lines<=0||lineCount++!=lines)
            {
                System.out.println(inLine);
            }
            else
            {
                break;
            }
        }
        br.close();
    }
}
