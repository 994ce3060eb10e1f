/*
 * Reads GFF3 or GTF feature lines one at a time into GXF records, skipping comment and blank
 * lines. The constructor opens the file, reads ahead to the first data line and picks the
 * attribute parser from the detected type. inline always holds the next unread data line: hasNext
 * checks it, and getNext parses it and then reads ahead. getNext may therefore only be called
 * after hasNext returns true. parseOneString parses a given line with the same attribute parser
 * without touching the reader.
 */
package brasalor.bioIO.GXF;

import brasalor.bioIO.GXF.AttrParser.AttributeParser;
import brasalor.bioIO.GXF.AttrParser.GFFAttrParser;
import brasalor.bioIO.GXF.AttrParser.GTFAttrParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class GXFReader {
	private BufferedReader br;
	private String inline;
	private GussorOfGtfAndGff.FileType gffOrGtf;
	private AttributeParser ap ;
	
	
	public GussorOfGtfAndGff.FileType getGffOrGtf() {
		return gffOrGtf;
	}


	/**
	 * gffOrGtf is still null when the constructor calls this, so the type is always predicted from
	 * the file; anything but GFF3 or GTF becomes an IOException.
	 */
	private void initializeAp(File inGXFfile) throws IOException
	{
		if(this.getGffOrGtf()==null)
		{
			gffOrGtf= GussorOfGtfAndGff.predictFileType(inGXFfile);
		}
				
		if(this.getGffOrGtf()==GussorOfGtfAndGff.FileType.GFF3)
		{
			ap = new GFFAttrParser();
		}else if(this.getGffOrGtf() == GussorOfGtfAndGff.FileType.GTF)
		{
			ap = new GTFAttrParser();
		}else
		{

			throw new IOException("TBtools can not decide whether input file is GFF3 or GTF format....");
		}
		
	}
	
	public GXFReader(File inGXFfile) throws FileNotFoundException, IOException
	{
		
		this.br = new BufferedReader(new FileReader(inGXFfile));
		
		
		readLineWithFilter();
		
		
		
		try
		{
			initializeAp(inGXFfile);
		}
		catch(IOException ex)
		{
			// The reader is closed before rethrowing, because the caller never gets an object to
			// close.
			br.close();
			throw ex;
		}
	}
	
	public boolean hasNext() throws IOException
	{
		// Reaching the end closes the reader, and later calls keep returning false.
		if(inline==null)
		{
			br.close();
			return false;
		}
		else
		{
			return true;
		}
	}
	
	
	
	private String readLineWithFilter() throws IOException
	{
		while( (inline=br.readLine())!=null)
		{
			// Any line starting with '#' counts as a comment, and whitespace-only lines are
			// skipped; inline is null at end of file.
			if(inline.startsWith("#") || inline.trim().isEmpty() )
			{
				continue;
			}
			else
			{
				break;
			}
		}
		
		return inline;
	}
	
	int gxfCounts = 0;
	
	public GXF getNext() throws IOException
	{
		
		GXF curGXF = new GXF();
		String[] curInfo = inline.split("\t");
		
		// split drops trailing empty fields, so a line whose attribute column is empty has 8
		// fields and is accepted without attributes.
		if(curInfo.length<8){
		
			throw new IOException("Invalid line:[" + inline +"].");
		}
		String seqName = curInfo[0];
		String source =  curInfo[1];
		String feature =  curInfo[2];
		String start = curInfo[3];
		String end = curInfo[4];
		String score = curInfo[5];
		String strand = curInfo[6];
		String phase = curInfo[7];
		
		if(start.isEmpty() || end.isEmpty())
		{
			
			throw new IOException("Start or End Pos is Empty.\n=====\n" + inline+"\n======\n");
		}
		
		String attribute ;
		
		//如果遇到坐标乱序
		if(Double.parseDouble(start)>Double.parseDouble(end))
		{
			String tmp=start;
			start=end;
			end=tmp;
		}
		
		curGXF.setChrId(seqName);
		curGXF.setSource(source);
		curGXF.setFeature(feature);
		curGXF.setStart(start);
		curGXF.setEnd(end);
		curGXF.setScore(score);
		curGXF.setStrand(strand);
		curGXF.setPhase(phase);
		
		if(curInfo.length>=9)
		{
			attribute = curInfo[8];
			curGXF.setAttributes(ap.parse(attribute));
		}
		
		// The raw line is kept as read, even when start and end were swapped.
		curGXF.setOriginalRegord(inline);
		
		readLineWithFilter();
		return curGXF;
	}
	
	
	/**
	 * Unlike getNext, an empty start or end gets no special message and fails in parseDouble.
	 */
	public GXF parseOneString(String gxfLine) throws IOException
	{
		GXF curGXF = new GXF();
		String[] curInfo = gxfLine.split("\t");
		if(curInfo.length<8){
			throw new IOException("Invalid line:[" + gxfLine +"].");
		}
		String seqName = curInfo[0];
		String source =  curInfo[1];
		String feature =  curInfo[2];
		String start = curInfo[3];
		String end = curInfo[4];
		String score = curInfo[5];
		String strand = curInfo[6];
		String phase = curInfo[7];
		String attribute ;
		
		//如果遇到坐标乱序
		if(Double.parseDouble(start)>Double.parseDouble(end))
		{
			String tmp=start;
			start=end;
			end=tmp;
		}
		
		curGXF.setChrId(seqName);
		curGXF.setSource(source);
		curGXF.setFeature(feature);
		curGXF.setStart(start);
		curGXF.setEnd(end);
		curGXF.setScore(score);
		curGXF.setStrand(strand);
		curGXF.setPhase(phase);
		
		
		
		if(curInfo.length>=9)
		{
			attribute = curInfo[8];
			curGXF.setAttributes(ap.parse(attribute));
		}
		
		curGXF.setOriginalRegord(gxfLine);
		
		return curGXF;
	}
	public void close() throws IOException
	{
		br.close();
	}
	
	public static void main(String[] args) throws IOException
	{
		GXFReader gf = new GXFReader(new File("C:\\Users\\user\\Desktop\\荔枝24phasiRNA 项目文档与数据\\putao\\merged.gene.gtf"));
		while(gf.hasNext())
		{
			System.err.println(gf.getNext());
		}
	}

}
