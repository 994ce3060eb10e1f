package sybeLia;

import java.util.regex.Pattern;

public class StringTools {

    private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");

    /**
     * True for a decimal number such as 3, -2.5, .5 or 1e-3.
     */
    public static boolean isNumber(String inString) {
        return inString != null && NUMBER.matcher(inString.trim()).matches();
    }
}
