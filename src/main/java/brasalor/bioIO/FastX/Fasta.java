package brasalor.bioIO.FastX;

/**
 * One FASTA record: an id and its sequence.
 */
public class Fasta {

	private String id;

	private String seq;

	public Fasta(String id, String seq)
	{
		this.id = id;
		this.seq = seq;
	}

	public String getSeq() {
		return seq;
	}

	/**
	 * The reverse complement of the sequence. Case is kept, U pairs like T (so it becomes A), and
	 * any other letter (N, IUPAC codes, gaps) stays as it is.
	 */
	public String getRevAndComp()
	{
		StringBuilder sb = new StringBuilder(seq.length());
		for(int i=seq.length()-1;i>=0;i--)
		{
			char base = seq.charAt(i);
			int pos = "ACGTUacgtu".indexOf(base);
			sb.append(pos<0 ? base : "TGCAAtgcaa".charAt(pos));
		}
		return sb.toString();
	}
}
