/*
 * Finds open reading frames on both strands of a nucleotide sequence with a regular expression,
 * keeping those at least minLen bases long. getORF gives each a zero-based start, an exclusive
 * end, a length and a frame of 1 to 3 or -1 to -3. getNonOverlappedORF groups these by frame and,
 * within each frame, drops any ORF that overlaps one already kept. Set seq before calling; getORF
 * strips whitespace from seq in place.
 */
package brasalor.bioIO.ORF;

import brasalor.bioIO.FastX.Fasta;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrfFactory {

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public int getMinLen() {
		return minLen;
	}

	public void setMinLen(int minLen) {
		this.minLen = minLen;
	}

	public Pattern getOrfPattern() {
		return orfPattern;
	}

	public void setOrfPattern(Pattern orfPattern) {
		this.orfPattern = orfPattern;
	}

	//需要插入的序列
	private String seq ="";
	
	//最小长度
	private int minLen=100;
	
	/**
	 * Matches ATG or AUG, then one or more codons that are not stops, then the first in-frame stop
	 * (TAG, TAA or TGA, with T or U), ignoring case; ATGTAA has no codon between start and stop,
	 * so it does not match.
	 */
	private Pattern orfPattern = Pattern.compile("A[TU]G(?:(?![TU](?:AG|AA|GA)).{3})+?[TU](?:AG|AA|GA)",Pattern.CASE_INSENSITIVE);
	

	public ArrayList<ORF> getORF()
	{
		seq = seq.replaceAll("\\s+", "");
		
		Matcher matcher = orfPattern.matcher(seq);
		
		ArrayList<ORF> orfArr = new ArrayList<ORF>() ;
		
		ORF curOrf;
		// Restarting one past each match start lets matches overlap, so every start codon with an
		// in-frame stop downstream is found, inner ones sharing the same stop included.
		for(int start=0;matcher.find(start);start=matcher.start()+1)
		{
			curOrf= new ORF();
			int curStart= matcher.start();
			int curEnd = matcher.end();
			
			int curLen = curEnd-curStart;
			if(curLen>=minLen)
			{
				curOrf.setStart(curStart);
				curOrf.setEnd(curEnd);
				curOrf.setFrame(curStart%3+1);
				curOrf.setLength(curLen);
				orfArr.add(curOrf);
			}
		}
		
		//计算负链loc
		Matcher minMathcer;
		String seqTemp = new Fasta("tmp",seq).getRevAndComp();
		minMathcer = orfPattern.matcher(seqTemp);
		for(int start=0;minMathcer.find(start);start=minMathcer.start()+1)
		{
			curOrf= new ORF();
			int curStart= minMathcer.start();
			int curEnd = minMathcer.end();
			int curSeqLen=seq.length();
			int curLen = curEnd-curStart;
			
			if(curLen>=minLen)
			{
				curOrf.setFrame(-((curStart)%3+1));
				curOrf.setLength(curLen);
				// Reverse-complement coordinates are mapped back: with length 20, a match at 2..11
				// becomes 9..18, and its frame, taken from the reverse-complement start, is
				// -(2%3+1) = -3.
				curOrf.setStart(curSeqLen-curEnd);
				curOrf.setEnd(curSeqLen-curStart);
				orfArr.add(curOrf);
				
			}
			
		}
		
		return orfArr;
	}

	public HashMap<Integer,ArrayList<ORF>> getNonOverlappedORF() throws IOException
	{
		ArrayList<ORF> orfArr= getORF();
		HashMap<Integer,ArrayList<ORF>> curFrameORF= new HashMap<Integer,ArrayList<ORF>>();
		
		for(ORF inORF : orfArr)
		{
			if(curFrameORF.containsKey(inORF.getFrame()))
			{
				curFrameORF.get(inORF.getFrame()).add(inORF);
			}
			else
			{
				ArrayList<ORF> newArr = new ArrayList<ORF>();
				newArr.add(inORF);
				curFrameORF.put(inORF.getFrame(),newArr);
			}
		}
		
		for(int curFrame : curFrameORF.keySet())
		{
			// Replacing the value of an existing key is not a structural change, so it is allowed
			// while iterating keySet.
			curFrameORF.put(curFrame, fixORFArr(curFrameORF.get(curFrame)));
		}
		
		return curFrameORF;
	}

	public ORF getLongestORF()
	{
		ArrayList<ORF> orfArr = getORF();
		if(orfArr.isEmpty())
		{
			return null;
		}
		
		// Returns the first ORF in ORF's natural order, or null when none reach minLen; each call
		// rescans the sequence.
		Collections.sort(orfArr);
		
		return orfArr.get(0);
	}
	
	
	/**
	 * 对同一个读码框中同方向的orf进行去重
	 */
	private ArrayList<ORF> fixORFArr(ArrayList<ORF> curORFArr)
	{
		ArrayList<ORF> fixedORFArr = new ArrayList<ORF>();
		
		// Sorting in place first means earlier ORFs in ORF's natural order win every conflict.
		Collections.sort(curORFArr);
		//非overlap的含有起始和终止密码子的区间，按长度排列
		ArrayList<ArrayList<Integer>> previousRegions = new ArrayList<ArrayList<Integer>>();
		
		for(ORF curORF: curORFArr)
		{
			int curStart = curORF.getStart();
			int curEnd = curORF.getEnd();
			//判断是否与已经有的orf overlap
			boolean isKeep=true;
			for(ArrayList<Integer> seenRegion :previousRegions )
			{
				int preStart = seenRegion.get(0);
				int preEnd = seenRegion.get(1);
				int minStart = curStart > preStart ? preStart:curStart;
				int maxEnd = curEnd > preEnd ? curEnd:preEnd;
				// Spans overlap or touch when their combined extent is no longer than the sum of
				// their lengths. Against kept 0..30, 20..50 gives 50 <= 60 and is dropped, 30..40
				// gives 40 <= 40 and is dropped, and 40..60 gives 60 <= 50, which is false, so it
				// is kept.
				if((maxEnd-minStart)<= (preEnd-preStart) + (curEnd-curStart) )
				{
					isKeep=false;
					break;
				}
			}
			
			if(isKeep)
			{
				fixedORFArr.add(curORF);
				
				ArrayList<Integer> newSeenRegion = new ArrayList<Integer>();
				newSeenRegion.add(curStart);
				newSeenRegion.add(curEnd);
				previousRegions.add(newSeenRegion);
			}
		}
		
		return fixedORFArr;
	}
	

	public static void main(String[] args) throws IOException {
		
		// main prints each frame's non-overlapping ORFs with their sequence and translation, then
		// the result of getLongestORF.
		String seq="T"
				+ "TATGTTATGTTATGU"
				+  "GATGGTTCAAGTTCTTCATTCTGTGGGAATGGTTTGTGATCATACTCTATTATCTGTCATGTGTTAAACCCGAATGGG"
				+ "ATG"
				+  "CTATGGGCAATACCTCTCAGTGGATTCTTGTTCAGGCAAGTGTTCTCATTGAGTTCATCTACTCCCTTTGCCTTTGGTTGGATATTGTGAACGTGCGTTGGAAC"
				+  "CCATTCGCGGCACAATGCAGAACAATAGACAGAAAGGCTATTTTGGAACATTTACATAAGTCCTCCCCAAGCCTTTGGCAAGGAATTGGCATGACGGCGG"
				+  "T"
				+  "CGAAGAACAATTGAAGCTGGGGAGCACACACAGTGCTTATATCCAGATGGAGAATTCCCAGCTGTCGG"
				+  "TCGGGG"
				+  "AA"
				+  "AATAGTCCTCTCGGATCTTACTTGAAGACTCTCCAGAACACAGGATTCACCAAGAATGTAACAATTGTTCAAGGCGCAGATTTGGACACGCCTTACTGGTACTTCAAAT"
				+  "GC"
				+  "TACTTGAAGTGCCGGGTATTATTACTCAAGGAGTATCTCGAGTCTCGGGCGCACCGGTTGATGTCGTTCCTCACAAGGACTCGGGCAGACCAGCACCGCGCCACGTCC"
				+  "ATTCCTCCTCTGCCTTTGATGTTTGTTTTCACAGACTTTGATCTTATTTTCGAACGATACACACCACCCGAGGTCCGCAACAGAGCACTTGGACGAATCTCAATGTTAAGG"
				+  "CAGATTATGCCCAATGCTCCAGACCCATTGCTTTTATTCATTGGTACAAGCCTTGTTGGTTGGG"
				+  "AGGACGGAGACATAGACCCCGACCGTTATTATTGGGCTGCTGGGCGAAGATTTCTTGCATCTGCATCATGTCAAAGAGGAATTTATGAGCCGAGGTATGGGTACTAATACCTCAATAATTAG"
				+  "AGTTAAATTATCTGTGATAGACATAAATCTTAATTATATATAGAATAAAAAGGACCATAACATAACATAA"
				;
		
		Translater tl = new Translater();
		
		
		OrfFactory of = new OrfFactory();
		
		of.setSeq(seq);
		HashMap<Integer,ArrayList<ORF>> frameOfOrfs = of.getNonOverlappedORF();
		ArrayList<ORF> curORFArr;
		for(int curFrame : frameOfOrfs.keySet())
		{
			curORFArr = frameOfOrfs.get(curFrame);
			for(ORF curORF : curORFArr)
			{
				System.err.println(curORF);
				System.err.println(curORF.getOrf(seq));
				System.err.println(tl.translate(curORF.getOrf(seq)));
			}
		}
		System.err.println("Longest ORF");
		System.err.println(of.getLongestORF());
		System.err.println(of.getLongestORF().getOrf(seq));
		System.err.println(tl.translate(of.getLongestORF().getOrf(seq)));
		
	}

}
