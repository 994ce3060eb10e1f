package sybeLia;

import java.io.File;
import java.net.URISyntaxException;

public class getProgramPath {

    /**
     * The folder that holds the jar, or the classes folder, that inClass was loaded from.
     */
    public static String getJarRealPath(Class inClass) throws URISyntaxException {
        File location = new File(inClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        return location.getAbsoluteFile().getParent();
    }
}
