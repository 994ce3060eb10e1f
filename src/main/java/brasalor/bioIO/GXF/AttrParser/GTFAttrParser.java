package brasalor.bioIO.GXF.AttrParser;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GTFAttrParser extends AttributeParser {

	// key "value" or key value, pairs ended by ';'; a quoted value may hold ';' or spaces
	private static final Pattern PAIR = Pattern.compile("([^\\s;]+)\\s+(?:\"([^\"]*)\"|([^\\s;]+))");

	/**
	 * Reads key "value"; pairs with the quotes dropped. A repeated key (such as tag) adds its
	 * value to the key's set.
	 */
	@Override
	public LinkedHashMap<String, LinkedHashSet<String>> parse(String attrString)
	{
		LinkedHashMap<String, LinkedHashSet<String>> attributes = new LinkedHashMap<String, LinkedHashSet<String>>();
		Matcher matcher = PAIR.matcher(attrString);
		while(matcher.find())
		{
			String value = matcher.group(2)!=null ? matcher.group(2) : matcher.group(3);
			attributes.computeIfAbsent(matcher.group(1), key -> new LinkedHashSet<String>()).add(value);
		}
		return attributes;
	}
}
