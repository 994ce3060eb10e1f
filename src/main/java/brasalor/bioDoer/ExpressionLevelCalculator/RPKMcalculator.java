/*
 * Turns a gene-by-sample table of read counts into RPKM values, using a second table of gene
 * lengths. getRPKM reads the lengths into a map, then reads the counts file twice: the first pass
 * sums each sample column into a library size, and the second divides every count by that size in
 * millions and by the gene length in kilobases. main gathers the three file paths through
 * ArgsParser and runs getRPKM once.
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

public class RPKMcalculator {
	public RPKMcalculator(){}
	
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
	 * Needs all three files set first. Column positions come from the header, so each data row
	 * must have at least as many tab-separated fields as the header.
	 */
	public void getRPKM() throws FileNotFoundException, IOException{
		// read length file 
		BufferedReader lenReader=new BufferedReader(new FileReader(lenFile));
		String inline;
		HashMap<String,Double> geneLenMap=new HashMap<String, Double>();
		// A length line whose second field is missing or not a number only prints a stack trace
		// and is skipped. A repeated gene ID keeps the last length read.
		while((inline=lenReader.readLine())!=null){
			String[] lenInfo = inline.split("\t");
			try{
				geneLenMap.put(lenInfo[0], Double.parseDouble(lenInfo[1]));	
			}catch (Exception e) {
				e.printStackTrace();
			}	
		}
		lenReader.close();
		
		// read counts data , calc all library size for normalization
		BufferedReader countsReader=new BufferedReader(new FileReader(countFile));
		String header = countsReader.readLine();	// header line, only used for the sample count
		// The first column is the gene ID, so the sample count is the number of header fields
		// minus one; for "GeneID\tS1\tS2" it is 2.
		int sampleNum=header.split("\t").length-1;
		double libSize[]=new double[sampleNum];
		
		try{
		// Library sizes cover every data row, including genes later skipped for having no length.
		// A short row or a non-numeric count ends the method here with that exception, after the
		// reader is closed.
		while((inline=countsReader.readLine())!=null){
			String[] countsInfo = inline.split("\t");
			for(int index=1;index<=sampleNum;index++){
				libSize[index-1]+=Double.parseDouble(countsInfo[index]);
			}
		}
		}
		finally{
		countsReader.close();
		}
		
		// normalize count to rpkm
		countsReader=new BufferedReader(new FileReader(countFile));
		BufferedWriter bw=new BufferedWriter(new FileWriter(outFile));
		bw.write(countsReader.readLine()+"\n");
		while((inline=countsReader.readLine())!=null){
			String[] countsInfo = inline.split("\t");
			String geneName=countsInfo[0];
			try{
				// If a gene has no length, the map returns null and unboxing throws. The catch
				// below then drops the whole row and names the gene.
				double geneLen=geneLenMap.get(geneName);
				StringBuilder outSb=new StringBuilder(geneName);
				outSb.append("\t");
				for(int index=1;index<=sampleNum;index++){
					 // For example, a count of 500 in a library of 10,000,000 for a 2,000 bp gene
					 // gives 500 / 10 / 2 = 25.
					 outSb.append(Double.parseDouble(countsInfo[index])
							 /(libSize[index-1]/1000000)
							 /(geneLen/1000));
					 outSb.append("\t");
				}
				// Drops the tab left after the last sample value.
				bw.write(outSb.deleteCharAt(outSb.length()-1).toString()+"\n");
			}catch (Exception e) {
				e.printStackTrace();
				System.err.println("Error eccur when processing gene:"+geneName);
			}
		}	
		countsReader.close();
		bw.close();
	}
	
	public static void main(String[] args) throws IOException {
		ArgsParser ap=new ArgsParser();
		ap.addArgs("--countsTable","Set input counts table, in which ,the First line is 'GeneID\\tSampleID_1\\tSampleID_2\\tSampleID_3\\t...', and the remain line contain the corresponding infomation");
		ap.addArgs("--lenInfo","Set input gene|cds len info table, formated as 'GeneID\\tGeneLen'");
		ap.addArgs("--outTable","Set output RPKM/FPKM table");
		
		// These defaults are set before the real arguments are parsed.
		ap.setValue("--countsTable","C:\\Users\\user\\Documents\\BlastStationDB\\AllGeneCount.xls");
		ap.setValue("--lenInfo","C:\\Users\\user\\Documents\\BlastStationDB\\gene.length");
		ap.setValue("--outTable","C:\\Users\\user\\Documents\\BlastStationDB\\AllGeneCount.fpkm");


		if(ap.parseArgs(args)){
			String countsFile=ap.getValue("--countsTable");
			String lenFile=ap.getValue("--lenInfo");
			String outTable=ap.getValue("--outTable");
			RPKMcalculator rc=new RPKMcalculator();
			rc.setCountFile(new File(countsFile));
			rc.setLenFile(new File(lenFile));
			rc.setOutFile(new File(outTable));
			rc.getRPKM();

		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());

		}
	
	}
	
	
	
	
}
