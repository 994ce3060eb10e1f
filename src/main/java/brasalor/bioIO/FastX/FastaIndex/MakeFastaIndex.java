package brasalor.bioIO.FastX.FastaIndex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class MakeFastaIndex {

	/**
	 * Writes the FASTA file in again with width bases a line and '\n' line breaks to out, each
	 * header cut to its first word, and writes the index of out to out + ".fai". Whitespace inside
	 * sequence lines is dropped and lines before the first header are skipped. The file is read
	 * line by line, so a genome never has to fit in memory.
	 */
	public static void FormatBigFastaFileAndMakeIndex(File in, int width, File out) throws IOException
	{
		// ISO-8859-1 keeps one character to one byte, so characters written count the offset
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(in), StandardCharsets.ISO_8859_1));
		BufferedWriter faBw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(out), StandardCharsets.ISO_8859_1));
		BufferedWriter faiBw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(out.getPath()+".fai"), StandardCharsets.ISO_8859_1));
		String curId = null;
		long offset = 0;
		long seqStart = 0;
		long seqLen = 0;
		while(true)
		{
			String inline = br.readLine();
			if(inline==null || inline.startsWith(">"))
			{
				// ends the record before: its last short line, then its index row
				if(curId!=null)
				{
					if(seqLen%width!=0)
					{
						faBw.write('\n');
						offset++;
					}
					faiBw.write(new FAindex(curId, seqLen, seqStart, width, width+1)+"\n");
				}
				if(inline==null)
				{
					break;
				}
				curId = inline.substring(1).trim().split("\\s+")[0];
				faBw.write(">"+curId+"\n");
				offset += curId.length()+2;
				seqStart = offset;
				seqLen = 0;
			}
			else if(curId!=null)
			{
				for(int i=0;i<inline.length();i++)
				{
					char base = inline.charAt(i);
					if(Character.isWhitespace(base))
					{
						continue;
					}
					faBw.write(base);
					offset++;
					if(++seqLen%width==0)
					{
						faBw.write('\n');
						offset++;
					}
				}
			}
		}
		br.close();
		faBw.close();
		faiBw.close();
	}
}
