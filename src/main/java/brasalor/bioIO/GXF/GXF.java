package brasalor.bioIO.GXF;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * One GFF3 or GTF record: its nine columns, the attributes parsed from the ninth, and the line
 * it came from.
 */
public class GXF {

	private String chrId;

	private String source;

	private String feature;

	private String start;

	private String end;

	private String score;

	private String strand;

	private String phase;

	private LinkedHashMap<String, LinkedHashSet<String>> attributes = new LinkedHashMap<String, LinkedHashSet<String>>();

	private String originalRegord;

	public void setChrId(String chrId) {
		this.chrId = chrId;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setStrand(String strand) {
		this.strand = strand;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	public void setAttributes(LinkedHashMap<String, LinkedHashSet<String>> attributes) {
		this.attributes = attributes;
	}

	public void setOriginalRegord(String originalRegord) {
		this.originalRegord = originalRegord;
	}

	/**
	 * The eight first columns tab-separated, then the parsed attributes as name=[values].
	 */
	@Override
	public String toString()
	{
		return chrId+"\t"+source+"\t"+feature+"\t"+start+"\t"+end+"\t"+score+"\t"+strand+"\t"+phase+"\t"+attributes;
	}
}
