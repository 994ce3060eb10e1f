/*
 * Checks that GXFReader tells GFF3 from GTF by a file's content and parses each record with the
 * matching attribute parser, that it refuses a file of neither type, and that GTFAttrParser builds
 * a map from each key to a list of values.
 */
package brasalor.bioIO.GXF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import brasalor.bioIO.GXF.AttrParser.GTFAttrParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GXFReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the text as UTF-8 to a new file in this test's temporary folder.
	 */
	private File write(String name, String text) throws IOException
	{
		File file = tmp.newFile(name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void readsGff3RecordsWithTheGffParser() throws IOException
	{
		// the first record has no attribute column, so the type comes from the second
		GXFReader reader = new GXFReader(write("a.gff3", "##gff-version 3\n\nchr1\tsrc\tregion\t1\t900\t.\t.\t.\n"
				+ "# note\nchr1\tsrc\tgene\t200\t100\t.\t+\t.\tID=g1;Alias=x,y\n"));
		assertEquals(GussorOfGtfAndGff.FileType.GFF3, reader.getGffOrGtf());
		// Blank and # lines are skipped, and a record without a ninth column gets an empty map.
		assertEquals("chr1\tsrc\tregion\t1\t900\t.\t.\t.\t{}", reader.getNext().toString());
		assertTrue(reader.hasNext());
		// Start 200 and end 100 come out as 100 and 200, and the comma in Alias splits it into two
		// values.
		assertEquals("chr1\tsrc\tgene\t100\t200\t.\t+\t.\t{ID=[g1], Alias=[x, y]}", reader.getNext().toString());
		assertFalse(reader.hasNext());
		// parseOneString parses a single line that is not in the file; strand - and frame 0 are
		// kept.
		assertEquals("c\ts\tf\t1\t5\t.\t-\t0\t{Name=[n]}", reader.parseOneString("c\ts\tf\t1\t5\t.\t-\t0\tName=n").toString());
	}

	@Test
	public void readsGtfRecordsWithTheGtfParser() throws IOException
	{
		// The #! line is skipped as a comment, and the quoted values lose their quotes.
		GXFReader reader = new GXFReader(write("b.gtf", "#!genome x\nchr2\tens\texon\t11\t20\t.\t-\t.\tgene_id \"G1\"; transcript_id \"T1\";\n"));
		assertEquals(GussorOfGtfAndGff.FileType.GTF, reader.getGffOrGtf());
		assertTrue(reader.hasNext());
		assertEquals("chr2\tens\texon\t11\t20\t.\t-\t.\t{gene_id=[G1], transcript_id=[T1]}", reader.getNext().toString());
		assertFalse(reader.hasNext());
	}

	@Test
	public void aFileThatIsNeitherStopsTheReader() throws IOException
	{
		File bed = write("c.bed", "chr1\t10\t20\tname\n");
		// A BED line is Unknown, so the constructor throws an IOException that names the expected
		// formats.
		assertEquals(GussorOfGtfAndGff.FileType.Unknown, GussorOfGtfAndGff.predictFileType(bed));
		try
		{
			new GXFReader(bed);
			fail();
		}
		catch(IOException ex)
		{
			assertTrue(ex.getMessage().contains("GFF3 or GTF"));
		}
	}

	@Test
	public void gtfAttributesDropQuotesAndGatherRepeatedKeys()
	{
		// A semicolon inside quotes stays in the value, the two tag values collect in order, and
		// the unquoted 2 is kept as text.
		assertEquals("{gene_id=[G1], tag=[basic, CCDS], note=[x; y], exon_number=[2]}",
				new GTFAttrParser().parse("gene_id \"G1\"; tag \"basic\"; tag \"CCDS\"; note \"x; y\"; exon_number 2;").toString());
	}
}
