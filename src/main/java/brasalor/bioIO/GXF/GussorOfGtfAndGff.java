package brasalor.bioIO.GXF;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Tells GFF3 from GTF by the attribute column.
 */
public class GussorOfGtfAndGff {

	public enum FileType { GFF3, GTF, Unknown }

	// GFF3 attributes begin with key=value, GTF attributes with key "value"
	private static final Pattern GFF3_ATTR = Pattern.compile("^\\s*[^\\s=;\"]+=");

	private static final Pattern GTF_ATTR = Pattern.compile("^\\s*[^\\s=;\"]+\\s+\"");

	// records looked at before giving up
	private static final int MAX_RECORDS = 100;

	/**
	 * Reads the ninth column of the first records, skipping comments, blank lines and records
	 * with fewer columns; the first column that shows either form decides. Unknown when none of
	 * the first records does.
	 */
	public static FileType predictFileType(File inFile) throws IOException
	{
		BufferedReader br = new BufferedReader(new FileReader(inFile));
		try
		{
			String inline;
			int records = 0;
			while((inline=br.readLine())!=null && records<MAX_RECORDS)
			{
				if(inline.startsWith("#") || inline.trim().isEmpty())
				{
					continue;
				}
				records++;
				String[] cols = inline.split("\t");
				if(cols.length<9)
				{
					continue;
				}
				if(GFF3_ATTR.matcher(cols[8]).find())
				{
					return FileType.GFF3;
				}
				if(GTF_ATTR.matcher(cols[8]).find())
				{
					return FileType.GTF;
				}
			}
			return FileType.Unknown;
		}
		finally
		{
			br.close();
		}
	}
}
