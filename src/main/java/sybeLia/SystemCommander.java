/*
 * Classifies the running operating system from the lower-cased os.name property: a windows prefix
 * is checked first, then mac, then a name containing linux anywhere, and any other name gives
 * Other.
 */
package sybeLia;

public class SystemCommander {

    public enum OsType {
        Windows, Mac, Linux, Other
    }

    /**
     * The system this JVM runs on, read from os.name.
     */
    public static OsType getOsType() {
        String osName = System.getProperty("os.name").toLowerCase();
        if (osName.startsWith("windows")) {
            return OsType.Windows;
        } else if (osName.startsWith("mac")) {
            return OsType.Mac;
        } else if (osName.contains("linux")) {
            return OsType.Linux;
        }
        return OsType.Other;
    }
}
