/*
 * Formats a two-record FASTA at 7 bases a line with MakeFastaIndex, then reads ranges back through
 * SeqExtracterAccordingFAindex using the .fai index written beside the copy, in both 1-based and
 * 0-based modes.
 */
package brasalor.bioIO.FastX.FastaIndex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SeqExtracterAccordingFAindexTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void extractsZeroAndOneBasedRangesAcrossLineEnds() throws Exception
	{
		File in = tmp.newFile("in.fa");
		// Record a has uneven lines and a space inside its bases; the copy drops both the space
		// and the text after the name.
		Files.write(in.toPath(), ">a x\nACGTA\nCGTA CGTAC\nGT\n>b\nTTTTGGGGCCCC\n".getBytes(StandardCharsets.US_ASCII));
		File fa = new File(tmp.getRoot(), "out.fa");
		MakeFastaIndex.FormatBigFastaFileAndMakeIndex(in, 7, fa);
		assertEquals(">a\nACGTACG\nTACGTAC\nGT\n>b\nTTTTGGG\nGCCCC\n", new String(Files.readAllBytes(fa.toPath()), StandardCharsets.US_ASCII));

		SeqExtracterAccordingFAindex seaf = new SeqExtracterAccordingFAindex();
		seaf.initialize(fa, new File(fa.getPath()+".fai"));
		assertEquals("[a, b]", seaf.getFaIndex().keySet().toString());
		// With the space dropped, a has 16 bases.
		assertEquals(16, seaf.getFaIndex().get("a").getLength());
		// 1-based, end included
		assertEquals("CGTACGT", seaf.getOneFastaSubSeq("a", 6, 12).getSeq());
		assertEquals("TTTTGGGGCCCC", seaf.getOneFastaSubSeq("b", 1, 12).getSeq());
		// 0-based, end excluded
		seaf.setZeroStart(true);
		assertEquals("CGTACGT", seaf.getOneFastaSubSeq("a", 5, 12).getSeq());
		// Bases 14 and 15, counting from 0, are the two on a's short last line.
		assertEquals("GT", seaf.getOneFastaSubSeq("a", 14, 16).getSeq());
		assertEquals("GGGGCCC", seaf.getOneFastaSubSeq("b", 4, 11).getSeq());
	}
}
