/*
 * Parses a GFF3 attribute column into an ordered map from each attribute name to its ordered,
 * de-duplicated set of comma-separated values.
 */
package brasalor.bioIO.GXF.AttrParser;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public class GFFAttrParser extends AttributeParser{

	@Override
	public LinkedHashMap<String, LinkedHashSet<String>> parse(String attrString) {
		LinkedHashMap<String,LinkedHashSet<String>>  attributes = new LinkedHashMap<String,LinkedHashSet<String>>();
		// Quotes are stripped only when they wrap the whole string.
		if(attrString.startsWith("\"") && attrString.endsWith("\""))
		{
			attrString = attrString.substring(1, attrString.length()-1);
		}
		String[] attrArr = attrString.split(";");

		String attrName;
		String[] attrInfo ;
		String preAttrName="";
		
		for(String curAttr : attrArr)
		{
			if(curAttr.contains("="))
			{
				// Splitting at the first '=' keeps any later '=' inside the value, and a repeated
				// name replaces the earlier set.
				attrInfo = curAttr.split("=",2);
				attrName= attrInfo[0].trim();
				String[] attrInfoArr = attrInfo[1].split(",");
				LinkedHashSet<String> curInfo = new LinkedHashSet<String>();
				for(String thisInfo :attrInfoArr)
				{
					curInfo.add(thisInfo.trim());
				}
				attributes.put(attrName, curInfo);
				// Later parts without '=' are added untrimmed to this name's set, so "Note=a,b;c"
				// gives Note={a,b,c}; such parts before any named attribute are dropped.
				preAttrName=attrName;
			}else if(attributes.containsKey(preAttrName))
			{
				// a part without '=' belongs to the previous attribute
				attributes.get(preAttrName).add(curAttr);
			}
		}
		return attributes;

	}
	
	
}
