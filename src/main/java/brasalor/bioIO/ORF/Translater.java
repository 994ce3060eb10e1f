package brasalor.bioIO.ORF;

/**
 * Translates bases to protein with the standard genetic code, codon by codon from the first base.
 * Stop codons give '*', a codon with any other letter than A, C, G, T or U gives 'X', U is read
 * as T and case is ignored. A last incomplete codon is left out.
 */
public class Translater {

	// amino acids of the 64 codons, with the bases of each position running T, C, A, G
	private static final String CODE = "FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";

	public String translate(String seq)
	{
		String bases = seq.toUpperCase().replace('U', 'T');
		StringBuilder protein = new StringBuilder(bases.length()/3);
		for(int i=0;i+3<=bases.length();i+=3)
		{
			int index = 0;
			for(int j=i;j<i+3 && index>=0;j++)
			{
				int base = "TCAG".indexOf(bases.charAt(j));
				index = base<0 ? -1 : index*4+base;
			}
			protein.append(index<0 ? 'X' : CODE.charAt(index));
		}
		return protein.toString();
	}
}
