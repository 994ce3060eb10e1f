package brasalor.bioIO.FastX.FastaIndex;

/**
 * One row of a .fai index: the sequence name, its length, the byte offset of its first base, and
 * the bases and bytes (bases plus line break) of each full line.
 */
public class FAindex {

	private String name;

	private long length;

	private long offset;

	private int lineBases;

	private int lineBytes;

	public FAindex(String name, long length, long offset, int lineBases, int lineBytes)
	{
		this.name = name;
		this.length = length;
		this.offset = offset;
		this.lineBases = lineBases;
		this.lineBytes = lineBytes;
	}

	/**
	 * Reads one tab-separated index row, as toString writes it.
	 */
	public static FAindex parse(String row)
	{
		String[] cols = row.split("\t");
		return new FAindex(cols[0], Long.parseLong(cols[1]), Long.parseLong(cols[2]), Integer.parseInt(cols[3]), Integer.parseInt(cols[4]));
	}

	public String getName() {
		return name;
	}

	public long getLength() {
		return length;
	}

	/**
	 * The byte offset in the FASTA file of the base at 0-based position pos.
	 */
	public long bytePosition(long pos)
	{
		return offset + pos/lineBases*lineBytes + pos%lineBases;
	}

	@Override
	public String toString()
	{
		return name+"\t"+length+"\t"+offset+"\t"+lineBases+"\t"+lineBytes;
	}
}
