/*
 * Checks Fasta.getRevAndComp on mixed case, U, N and a gap character.
 */
package brasalor.bioIO.FastX;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FastaTest {

	@Test
	public void reverseComplementKeepsCaseReadsUAsTAndLeavesOtherLetters()
	{
		assertEquals("-nNaAAcgT", new Fasta("x", "AcgTUuNn-").getRevAndComp());
	}
}
