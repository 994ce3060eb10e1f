/*
 * Checks the text that OrfFactory.main prints, the longest ORF OrfFactory finds across plus and
 * minus frames of a given sequence, and how Translater turns codons into protein letters.
 */
package brasalor.bioIO.ORF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import sybeLia.OutputCapture;

import java.util.ArrayList;

import org.junit.Test;

public class OrfFactoryTest {

	@Test
	public void mainPrintsOrfsOfEachFrameThenTheLongest() throws Throwable
	{
		// With no arguments, main prints the ORFs it finds, then a Longest ORF heading and that
		// ORF again.
		String err = OutputCapture.capture(() -> OrfFactory.main(new String[0]));
		String[] parts = err.split("Longest ORF\n");
		String[] listed = parts[0].split("\n");
		String[] longest = parts[1].split("\n");
		assertEquals(3, longest.length);
		assertTrue(parts[0].contains(longest[0]+"\n"+longest[1]+"\n"));
		assertTrue(parts[0].contains("Frame: -"));
		// each ORF is three lines: the ORF, its bases from ATG to the stop, its protein
		for(int i=0;i<listed.length;i+=3)
		{
			// No ORF in the list is longer than the one under Longest ORF.
			assertTrue(checkOrf(listed, i)<=checkOrf(longest, 0));
		}
	}

	/**
	 * Reads the length from the Length: field and checks the two lines below it against that
	 * length.
	 */
	private int checkOrf(String[] lines, int at)
	{
		int length = Integer.parseInt(lines[at].replaceAll(".*Length: ", ""));
		assertEquals(length, lines[at+1].length());
		assertTrue(lines[at+1].startsWith("ATG"));
		assertTrue(lines[at+2].matches("M[^*]*\\*"));
		return length;
	}

	@Test
	public void longestOrfComesFirstAndMinusFramesReadTheReverseComplement() throws Exception
	{
		// +1: ATGATGAAATAA with the nested ATGAAATAA; -1: ATGCCCGGGAAATAG at 14..29
		String seq = "ATGATGAAATAAGGCTATTTCCCGGGCAT";
		OrfFactory of = new OrfFactory();
		of.setMinLen(9);
		of.setSeq(seq);
		ORF longest = of.getLongestORF();
		// The 15-base minus-frame ORF beats the 12-base one on +1, and getOrf returns it read on
		// the reverse strand.
		assertEquals("Frame: -1\tStart: 14\tEnd: 29\tLength: 15", longest.toString());
		assertEquals("ATGCCCGGGAAATAG", longest.getOrf(seq));
		// Frame +1 keeps only ATGATGAAATAA and drops the nested ATGAAATAA.
		ArrayList<ORF> plusOne = of.getNonOverlappedORF().get(1);
		assertEquals(1, plusOne.size());
		assertEquals(12, plusOne.get(0).getLength());
	}

	@Test
	public void translationGivesStarForStopsAndXForUnknownCodons()
	{
		// Lower case and U read as upper-case T; NNN gives X, TAA, TGA and UAG each give *, and
		// the two trailing bases, too few for a codon, give nothing.
		assertEquals("M*X**", new Translater().translate("auGtaaNNNtgaUAGcc"));
	}
}
