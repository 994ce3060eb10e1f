/*
 * Checks that the translator joins a record's lines across CRLF and LF endings, prints each header
 * without its '>', and writes six translated frames per record.
 */
package brasalor.bioIO.ORF;

import static org.junit.Assert.assertEquals;

import sybeLia.OutputCapture;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SixFrameTranlaterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void processPrintsHeadersAndWritesSixFramesOfEachRecord() throws Throwable
	{
		File in = tmp.newFile("in.fa");
		Files.write(in.toPath(), ">r1 desc\r\nATGAAA\r\nTGA\r\n>r2\nCCC".getBytes(StandardCharsets.US_ASCII));
		SixFrameTranlater sft = new SixFrameTranlater();
		sft.setInFile(in);
		sft.setOutFile(new File(tmp.getRoot(), "out.fa"));
		String err = OutputCapture.capture(() -> sft.process());
		assertEquals("r1 desc\nr2\n", err);
		// For r1 the lines join to ATGAAATGA, so frame +1 reads ATG AAA TGA = MK*, and the reverse
		// complement TCATTTCAT gives SFH; r2's CCC gives P and G, and frames shorter than one
		// codon stay empty.
		assertEquals(">r1_+1\nMK*\n>r1_+2\n*N\n>r1_+3\nEM\n>r1_-1\nSFH\n>r1_-2\nHF\n>r1_-3\nIS\n"
				+ ">r2_+1\nP\n>r2_+2\n\n>r2_+3\n\n>r2_-1\nG\n>r2_-2\n\n>r2_-3\n\n",
				new String(Files.readAllBytes(sft.getOutFile().toPath()), StandardCharsets.US_ASCII));
	}
}
