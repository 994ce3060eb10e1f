package sybeLia;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads "--name value" pairs for the names declared with addArgs.
 */
public class ArgsParser {

    private final LinkedHashMap<String, String> helpMap = new LinkedHashMap<>();
    private final LinkedHashMap<String, String> valueMap = new LinkedHashMap<>();
    private String errInfo = "";

    public void addArgs(String name, String help) {
        helpMap.put(name, help);
    }

    /**
     * Sets the value a name has when the arguments do not give one.
     */
    public void setValue(String name, String value) {
        valueMap.put(name, value);
    }

    public String getValue(String name) {
        return valueMap.get(name);
    }

    /**
     * False, with the reason in getErrInfo, for an unknown name, a name given no value, or a
     * declared name left with no value and no default.
     */
    public boolean parseArgs(String[] args) {
        for (int curIndex = 0; curIndex < args.length; curIndex += 2) {
            String name = args[curIndex];
            if (!helpMap.containsKey(name)) {
                errInfo = "Unknown option: " + name;
                return false;
            }
            if (curIndex + 1 >= args.length || args[curIndex + 1].startsWith("--")) {
                errInfo = "No value given for option: " + name;
                return false;
            }
            valueMap.put(name, args[curIndex + 1]);
        }
        for (String name : helpMap.keySet()) {
            if (valueMap.get(name) == null) {
                errInfo = "Option not set: " + name;
                return false;
            }
        }
        return true;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public String getHelpinfo() {
        StringBuilder sb = new StringBuilder("Options:");
        for (Map.Entry<String, String> curEntry : helpMap.entrySet()) {
            sb.append("\n  ").append(curEntry.getKey()).append("\t").append(curEntry.getValue());
        }
        return sb.toString();
    }
}
