package brasalor.bioIO.ORF;

import brasalor.bioIO.FastX.Fasta;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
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
	 * error. Each record's sequence is gathered and its six frames are written to outFile.
	 */
	public void process() throws FileNotFoundException, IOException
	{
		BufferedReader br = new BufferedReader(new FileReader(inFile));
		BufferedWriter bw = new BufferedWriter(new FileWriter(outFile));
		try{
		String curHeader = null;
		StringBuilder seqSb = new StringBuilder();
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
						writeSixFrames(bw, curHeader, seqSb.toString());
						curHeader = idSb.toString();
						seqSb.setLength(0);
						break;
					}else
					{
						idSb.append((char)curChar);
					}
				}
				
			}
			else if(curChar!='\r' && curChar!='\n')
			{
				// sequence characters are gathered, whitespace left out
				if(!Character.isWhitespace(curChar))
				{
					seqSb.append((char)curChar);
				}
				curChar = br.read();
			}
			
			
			// Skips line breaks, including \r\n pairs, so the next pass starts on a line's first
			// character.
			while(curChar=='\r' || curChar=='\n')
			{
				curChar = br.read();
			}

		}
		writeSixFrames(bw, curHeader, seqSb.toString());
		}
		finally{
		br.close();
		bw.close();
		}
	}

	/**
	 * Writes frames +1 to +3 (from the first, second and third base) and -1 to -3 (the same on
	 * the reverse complement) as protein FASTA records named by the header's first word and the
	 * frame, such as ">gene1_+1". Nothing is written before the first header.
	 */
	private void writeSixFrames(BufferedWriter bw, String header, String seq) throws IOException
	{
		if(header==null)
		{
			return;
		}
		String id = header.trim().split("\\s+")[0];
		String[] strands = {seq, new Fasta(id, seq).getRevAndComp()};
		Translater tl = new Translater();
		for(int frame=0;frame<6;frame++)
		{
			String strand = strands[frame/3];
			bw.write(">"+id+"_"+(frame<3 ? "+" : "-")+(frame%3+1)+"\n");
			bw.write(tl.translate(strand.substring(Math.min(frame%3, strand.length())))+"\n");
		}
	}

	public static void main(String[] args) throws IOException {
		File inFile = new File("I:\\暑期培训资料整理\\1.TBtools讲演-基因家族\\分析结果\\0.序列提取\\pineapple.cds");
		
		SixFrameTranlater sft = new SixFrameTranlater();
		
		sft.setInFile(inFile);
		
		
		sft.process();
	}

}
