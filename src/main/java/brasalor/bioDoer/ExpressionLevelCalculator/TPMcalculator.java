/*
 * Converts a gene-by-sample count table to TPM using a gene-length table. getTPM first divides
 * each count by the gene length in kilobases, writes these rates to a temporary file and sums them
 * per sample. It then reads that file back and scales each rate by its sample's sum in millions,
 * so every output column adds up to about one million. main takes the three paths from ArgsParser
 * and calls getTPM.
 */
package brasalor.bioDoer.ExpressionLevelCalculator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import sybeLia.ArgsParser;

public class TPMcalculator {
	public TPMcalculator(){}
	
	private File countFile;
	private File lenFile;
	private File outFile;
	
	public File getCountFile() {
		return countFile;
	}

	public void setCountFile(File countFile) {
		this.countFile = countFile;
	}

	public File getLenFile() {
		return lenFile;
	}

	public void setLenFile(File lenFile) {
		this.lenFile = lenFile;
	}

	public File getOutFile() {
		return outFile;
	}

	public void setOutFile(File outFile) {
		this.outFile = outFile;
	}

	/**
	 * The count, length and output files must be set first. The header is copied unchanged into
	 * both the temporary file and the output.
	 */
	public void getTPM() throws FileNotFoundException, IOException{
		// read length file 
		BufferedReader lenReader=new BufferedReader(new FileReader(lenFile));
		String inline;
		HashMap<String,Double> geneLenMap=new HashMap<String, Double>();
		while((inline=lenReader.readLine())!=null){
			String[] lenInfo = inline.split("\t");
			try{
				geneLenMap.put(lenInfo[0], Double.parseDouble(lenInfo[1]));	
			}catch (Exception e) {
				System.err.println("Probably you need to remove the header line [Colnames].");
				e.printStackTrace();
			}	
		}
		lenReader.close();

		// normalize counts by gene length (per kilobase), summing per-sample totals
		BufferedReader countsReader=new BufferedReader(new FileReader(countFile));

		
		// Holds the length-normalised rates between the two passes and is deleted when the JVM
		// exits.
		File tmpLenNormorilzedCountFile= File.createTempFile("TBtools", "RPKM");
		tmpLenNormorilzedCountFile.deleteOnExit();
		BufferedWriter tmpBw=new BufferedWriter(new FileWriter(tmpLenNormorilzedCountFile));
		String header = countsReader.readLine();	// header line, copied to the temp file
		tmpBw.write(header+"\n");
		
		int sampleNum=header.split("\t").length-1;
		double libSize[]=new double[sampleNum];
		
		try{
		while((inline=countsReader.readLine())!=null){
			String[] countsInfo = inline.split("\t");
			String geneName=countsInfo[0];
			// Unlike the RPKM version, a gene with no length is not caught here. The
			// NullPointerException ends the method once the finally block closes both streams.
			double geneLen=geneLenMap.get(geneName);
			StringBuilder outSb=new StringBuilder(geneName);
			outSb.append("\t");
			for(int index=1;index<=sampleNum;index++){
				 // For example, gene A with 100 reads and length 1,000 gives 100, and gene B with
				 // 300 reads and length 3,000 also gives 100, so that sample's sum is 200.
				 double normalizeCounts=Double.parseDouble(countsInfo[index])
						 /(geneLen/1000);
				 outSb.append(normalizeCounts);
				 outSb.append("\t");
				 libSize[index-1]+=normalizeCounts;
			}
			tmpBw.write(outSb.deleteCharAt(outSb.length()-1).toString()+"\n");	
		}
		}
		finally{
		tmpBw.close();
		countsReader.close();
		}
		
		// normalize count to ppm
		countsReader=new BufferedReader(new FileReader(tmpLenNormorilzedCountFile));
		BufferedWriter bw=new BufferedWriter(new FileWriter(outFile));
		bw.write(countsReader.readLine()+"\n");
		while((inline=countsReader.readLine())!=null){
			String[] countsInfo = inline.split("\t");
			String geneName=countsInfo[0];
				StringBuilder outSb=new StringBuilder(geneName);
				outSb.append("\t");
				for(int index=1;index<=sampleNum;index++){
					 // Continuing the example, each gene gets 100 / (200 / 1,000,000) = 500,000,
					 // and the two together make one million.
					 outSb.append(Double.parseDouble(countsInfo[index])
							 /(libSize[index-1]/1000000));
					 outSb.append("\t");
				}
				// Removes the trailing tab before writing the line.
				bw.write(outSb.deleteCharAt(outSb.length()-1).toString()+"\n");
		}	
		countsReader.close();
		bw.close();
	}
	
	public static void main(String[] args) throws IOException {
		ArgsParser ap=new ArgsParser();
		ap.addArgs("--countsTable","Set input counts table, in which ,the First line is 'GeneID\\tSampleID_1\\tSampleID_2\\tSampleID_3\\t...', and the remain line contain the corresponding infomation");
		ap.addArgs("--lenInfo","Set input gene|cds len info table, formated as 'GeneID\\tGeneLen'");
		ap.addArgs("--outTable","Set output RPKM/FPKM table");


		if(ap.parseArgs(args)){
			String countsFile=ap.getValue("--countsTable");
			String lenFile=ap.getValue("--lenInfo");
			String outTable=ap.getValue("--outTable");
			TPMcalculator rc=new TPMcalculator();
			rc.setCountFile(new File(countsFile));
			rc.setLenFile(new File(lenFile));
			rc.setOutFile(new File(outTable));
			rc.getTPM();

		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());

		}
	
	}
	
	
	
	
}
