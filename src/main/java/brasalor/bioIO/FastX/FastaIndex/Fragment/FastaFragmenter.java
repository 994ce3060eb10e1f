/*
 * Cuts every sequence listed in a FASTA index into windows that step forward by size minus
 * overlap, and writes each window as its own FASTA record named id:::start...end. main reads paths
 * and sizes from the command line. If the formatted copy or its index next to the input is absent,
 * main first runs the formatter. It then calls fragment, which reads each window through the
 * index-based extracter instead of loading whole sequences.
 */
package brasalor.bioIO.FastX.FastaIndex.Fragment;

import brasalor.bioIO.FastX.FastaIndex.FAindex;
import brasalor.bioIO.FastX.FastaIndex.MakeFastaIndex;
import brasalor.bioIO.FastX.FastaIndex.SeqExtracterAccordingFAindex;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;

import sybeLia.ArgsParser;

public class FastaFragmenter { 
	public static void fragment(File inFormatedFa,File inFAindex,File outFa,int numOfBasesPerFragments,int numOfBaeseOverlap)throws IOException, Exception
	{
		
		// The overlap must be smaller than the fragment size, or curPos never advances.
		if(numOfBaeseOverlap>=numOfBasesPerFragments)
		{
			throw new IllegalArgumentException("The overlap ("+numOfBaeseOverlap+") must be smaller than the BIN size ("+numOfBasesPerFragments+").");
		}
		BufferedWriter bw = new BufferedWriter(new FileWriter(outFa));
		try
		{
		SeqExtracterAccordingFAindex seaf = new SeqExtracterAccordingFAindex();
		// The extracter is put into zero-start mode before initialize, matching curPos, which
		// starts at 0.
		seaf.setZeroStart(true);
		seaf.initialize(inFormatedFa, inFAindex);
		LinkedHashMap<String, FAindex> curFaIndex = seaf.getFaIndex();
		
		for(String curSeqId:curFaIndex.keySet())
		{
			FAindex curIndex = curFaIndex.get(curSeqId);
			long curSeqLen = curIndex.getLength();
			long curPos = 0;
			// For size 20 and overlap 5, fragments start at 0, 15, 30 and so on.
			for(;  ; curPos+=(numOfBasesPerFragments-numOfBaeseOverlap))
			
			{
				// Regular windows stop once curPos reaches length minus twice the size, so the
				// tail becomes one last record of at most twice the size. Length 100, size 20,
				// overlap 5: windows 0..20, 15..35, 30..50, 45..65, then 60 >= 60 ends the loop
				// and the last record is 60..100. A sequence shorter than twice the size gives one
				// record covering all of it.
				if(curPos>=(curSeqLen-numOfBasesPerFragments*2))
				{
					break;
				}
				//生成序列ID
				bw.write(">"+curSeqId+":::" +curPos+"..."+(curPos+numOfBasesPerFragments)+"\n");
				
				//写入序列fasta
				bw.write(seaf.getOneFastaSubSeq(curSeqId, curPos, curPos+numOfBasesPerFragments).getSeq()+"\n");
			}
			
			//最后一条
			bw.write(">"+curSeqId+":::" +curPos+"..."+curSeqLen+"\n");
			
			//写入序列fasta
			bw.write(seaf.getOneFastaSubSeq(curSeqId, curPos, curSeqLen).getSeq()+"\n");
		}
		}
		finally
		{
			bw.close();
		}
	}
	
	public static void main(String[] args) throws Exception {
		ArgsParser ap = new ArgsParser();
		ap.addArgs("--inFa", "Set input file");
		ap.addArgs("--BINsize", "Set BIN size");
		ap.addArgs("--BINovelap", "Set overlap size");
		ap.addArgs("--outFa", "Set output fragment file ");
		ap.setValue("--inFa", "C:\\Program Files\\TBtools\\bin\\Oryza_sativa.genome.fna");
		ap.setValue("--outFa", "C:\\Program Files\\TBtools\\bin\\Oryza_sativa.genome.fragment.fna");
		ap.setValue("--BINsize", "20");
		ap.setValue("--BINovelap","0");
		
		if(ap.parseArgs(args))
		{
			String inFa = ap.getValue("--inFa");
			String outFa = ap.getValue("--outFa");
			String overlapSize = ap.getValue("--BINovelap");
			String BINSize = ap.getValue("--BINsize");
			
			File inFaFile = new File(inFa);
			// The formatted copy and its .fai are found by appending suffixes to the input's
			// absolute path.
			File inFormatedGenomeFa = new File(inFaFile.getAbsolutePath()+".TBtools.fa");
			
			File inFormatedGenomeFaIndex = new File(inFaFile.getAbsolutePath()+".TBtools.fa.fai");
			
			if(!inFormatedGenomeFa.exists() ||!inFormatedGenomeFaIndex.exists())
			{
				//创建序列index
				System.err.println("...building Fasta Index of Ref Sequences...");
				MakeFastaIndex.FormatBigFastaFileAndMakeIndex(inFaFile, 60, inFormatedGenomeFa);
			}
			
			// A non-numeric size makes parseInt throw here, before the output file is opened.
			fragment(inFormatedGenomeFa, inFormatedGenomeFaIndex, new File(outFa), Integer.parseInt(BINSize), Integer.parseInt(overlapSize));
			
		}else{
			System.err.println(ap.getErrInfo());
			System.err.println(ap.getHelpinfo());
		}
	}

}
