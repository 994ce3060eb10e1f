package brasalor.bioIO.GXF.AttrParser;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

/**
 * Parses the attribute column of a GFF3 or GTF record into each name's values, in order.
 */
public abstract class AttributeParser {

	public abstract LinkedHashMap<String, LinkedHashSet<String>> parse(String attrString);
}
