package brasalor.bioIO.ORF;

import brasalor.bioIO.FastX.Fasta;

/**
 * One open reading frame: [start, end) on the forward strand (0-based, end excluded, stop codon
 * included), its frame (1 to 3 on the forward strand, -1 to -3 on the reverse) and its length.
 * The natural order puts the longest ORF first.
 */
public class ORF implements Comparable<ORF> {

	private int start;

	private int end;

	private int frame;

	private int length;

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getFrame() {
		return frame;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * The ORF's bases in seq, read from its start codon: on a minus frame this is the reverse
	 * complement of [start, end).
	 */
	public String getOrf(String seq)
	{
		String bases = seq.substring(start, end);
		return frame<0 ? new Fasta("orf", bases).getRevAndComp() : bases;
	}

	@Override
	public int compareTo(ORF other)
	{
		return Integer.compare(other.length, length);
	}

	@Override
	public String toString()
	{
		return "Frame: "+(frame>0 ? "+" : "")+frame+"\tStart: "+start+"\tEnd: "+end+"\tLength: "+length;
	}
}
