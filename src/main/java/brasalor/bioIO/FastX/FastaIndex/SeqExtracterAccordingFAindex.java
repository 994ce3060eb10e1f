package brasalor.bioIO.FastX.FastaIndex;

import brasalor.bioIO.FastX.Fasta;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedHashMap;

/**
 * Reads sub-sequences of an indexed FASTA file by seeking to them, without reading the rest.
 */
public class SeqExtracterAccordingFAindex {

	private boolean zeroStart = false;

	private LinkedHashMap<String, FAindex> faIndex;

	private RandomAccessFile faRaf;

	/**
	 * True: positions count from 0 and the end is excluded, so 0..20 is 20 bases. False (the
	 * default): positions count from 1 and the end is included, so 1..20 is 20 bases.
	 */
	public void setZeroStart(boolean zeroStart) {
		this.zeroStart = zeroStart;
	}

	public LinkedHashMap<String, FAindex> getFaIndex() {
		return faIndex;
	}

	/**
	 * Reads the index rows, in file order, and opens the FASTA file for seeking.
	 */
	public void initialize(File fa, File fai) throws IOException
	{
		faIndex = new LinkedHashMap<String, FAindex>();
		BufferedReader br = new BufferedReader(new FileReader(fai));
		String inline;
		while((inline=br.readLine())!=null)
		{
			if(!inline.trim().isEmpty())
			{
				FAindex curIndex = FAindex.parse(inline);
				faIndex.put(curIndex.getName(), curIndex);
			}
		}
		br.close();
		faRaf = new RandomAccessFile(fa, "r");
	}

	/**
	 * The bases of sequence id from start to end (see setZeroStart), line breaks removed. An end
	 * past the sequence stops at its last base.
	 */
	public Fasta getOneFastaSubSeq(String id, long start, long end) throws IOException
	{
		FAindex curIndex = faIndex.get(id);
		long from = zeroStart ? start : start-1;
		long to = Math.min(end, curIndex.getLength());
		StringBuilder sb = new StringBuilder();
		if(from<to)
		{
			long firstByte = curIndex.bytePosition(from);
			byte[] buf = new byte[(int)(curIndex.bytePosition(to-1)+1-firstByte)];
			faRaf.seek(firstByte);
			faRaf.readFully(buf);
			for(byte b : buf)
			{
				if(b!='\n' && b!='\r')
				{
					sb.append((char)b);
				}
			}
		}
		return new Fasta(id, sb.toString());
	}
}
