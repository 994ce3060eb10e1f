/*
 * Runs FastaFragmenter.main on small FASTA files and checks four things: the formatted copy and
 * index it writes, the overlapping fragments in the output, the help text printed for bad options,
 * and the refusal of an overlap as large as the bin.
 */
package brasalor.bioIO.FastX.FastaIndex.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import sybeLia.OutputCapture;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FastaFragmenterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mainIndexesAndWritesOverlappingFragmentsWithALongerOrShortLast() throws Throwable
	{
		StringBuilder seq1 = new StringBuilder();
		// Seed 7 makes the 130 random bases the same on every run.
		Random random = new Random(7);
		for(int i=0;i<130;i++)
		{
			seq1.append("ACGT".charAt(random.nextInt(4)));
		}
		String seq2 = "GGGGGCCCCCTTTTTAAAAAGGGGGCCCCC";
		// lines of uneven width, so the extracted bases cross the formatted copy's line ends
		File fa = tmp.newFile("g.fa");
		// The first record has lines of 7, 92 and 31 bases with LF endings; the second record uses
		// CRLF.
		Files.write(fa.toPath(), (">one first\n"+seq1.substring(0, 7)+"\n"+seq1.substring(7, 99)+"\n"+seq1.substring(99)
				+"\n>two\r\n"+seq2.substring(0, 12)+"\r\n"+seq2.substring(12)+"\r\n").getBytes(StandardCharsets.US_ASCII));
		File out = new File(tmp.getRoot(), "frag.fa");
		FastaFragmenter.main(new String[]{"--inFa", fa.getPath(), "--BINsize", "20", "--BINovelap", "5", "--outFa", out.getPath()});

		// main leaves exactly one index named g.fa.….fa.fai beside the input, with its formatted
		// FASTA next to it.
		File[] made = tmp.getRoot().listFiles((dir, name) -> name.startsWith("g.fa.") && name.endsWith(".fa.fai"));
		assertEquals(1, made.length);
		assertTrue(new File(made[0].getPath().replaceAll("\\.fai$", "")).exists());
		List<String> lines = Files.readAllLines(out.toPath());
		// BINsize 20 less BINovelap 5 gives a step of 15; the last fragment runs from 90 to 130,
		// which is 40 bases.
		String[] starts = {"0", "15", "30", "45", "60", "75", "90"};
		// a fragment starts every 15 bases while two fragments still fit after it; the tail
		// then goes whole into the last one, and seq2 (shorter than two) is one short fragment
		for(int i=0;i<starts.length;i++)
		{
			int start = Integer.parseInt(starts[i]);
			int end = i<starts.length-1 ? start+20 : 130;
			// The header is the name cut at its first space, then :::start...end with a 0-based
			// start and an excluded end, as substring shows.
			assertEquals(">one:::"+start+"..."+end, lines.get(i*2));
			assertEquals(seq1.substring(start, end), lines.get(i*2+1));
		}
		// seq2 has 30 bases, so a single fragment covers it all.
		assertEquals(">two:::0...30", lines.get(14));
		assertEquals(seq2, lines.get(15));
		assertEquals(16, lines.size());
	}

	@Test
	public void mainWithAnUnknownOptionOrAMissingValuePrintsWhyAndTheHelp() throws Throwable
	{
		// --size is not a known option, so the message names it and the help follows.
		String err = OutputCapture.capture(() -> FastaFragmenter.main(new String[]{"--inFa", "g.fa", "--size", "20"}));
		assertTrue(err.contains("--size"));
		assertTrue(err.contains("--BINovelap\tSet overlap size"));
		// --inFa is given as the last argument with no value after it.
		err = OutputCapture.capture(() -> FastaFragmenter.main(new String[]{"--inFa"}));
		assertTrue(err.contains("No value given for option: --inFa"));
		assertTrue(err.contains("--BINovelap\tSet overlap size"));
	}

	/**
	 * Size 10 with overlap 10 gives a step of 0; the timeout fails the test if main does not
	 * return within 3 seconds.
	 */
	@Test(timeout = 3000)
	public void anOverlapOfTheWholeBinIsRefused() throws Throwable
	{
		File fa = tmp.newFile("s.fa");
		Files.write(fa.toPath(), ">s\nACGTACGTACGTACGTACGTACGTACGTACGT\n".getBytes(StandardCharsets.US_ASCII));
		try
		{
			FastaFragmenter.main(new String[]{"--inFa", fa.getPath(), "--BINsize", "10", "--BINovelap", "10", "--outFa", fa.getPath()+".out"});
			fail("the overlap must be smaller than the BIN size");
		}
		catch(IllegalArgumentException expected)
		{
		}
	}
}
