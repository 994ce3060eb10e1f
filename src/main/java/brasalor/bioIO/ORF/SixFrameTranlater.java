package brasalor.bioIO.ORF;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class SixFrameTranlater {

	public File getInFile() {
		return inFile;
	}

	public void setInFile(File inFile) {
		this.inFile = inFile;
	}

	public File getOutFile() {
		return outFile;
	}

	public void setOutFile(File outFile) {
		this.outFile = outFile;
	}

	
	private File inFile;
	
	private File outFile;
	
	
	/**
	 * Reads the FASTA file character by character and prints each header, without '>', to standard
	 * error. Sequence characters are read and discarded.
	 */
	public void process() throws FileNotFoundException, IOException
	{
		BufferedReader br = new BufferedReader(new FileReader(inFile));
		int curChar = br.read();
		
		while(curChar!=-1)
		{
			
			if(curChar=='>')
			{
				StringBuilder idSb = new StringBuilder();
				// A header on the last line with no line break is never printed.
				while((curChar=br.read())!=-1)
				{
					if(curChar=='\r' || curChar=='\n')
					{
						System.err.println(idSb.toString());
						break;
					}else
					{
						idSb.append((char)curChar);
					}
				}
				
			}
			else if(curChar!='\r' && curChar!='\n')
			{
				// sequence characters are skipped
				curChar = br.read();
			}
			
			
			// Skips line breaks, including \r\n pairs, so the next pass starts on a line's first
			// character.
			while(curChar=='\r' || curChar=='\n')
			{
				curChar = br.read();
			}

		}
		
		
	}
	public static void main(String[] args) throws IOException {
		File inFile = new File("I:\\暑期培训资料整理\\1.TBtools讲演-基因家族\\分析结果\\0.序列提取\\pineapple.cds");
		
		SixFrameTranlater sft = new SixFrameTranlater();
		
		sft.setInFile(inFile);
		
		
		sft.process();
	}

}
