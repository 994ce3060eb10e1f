package sybeLia;

import java.util.ArrayList;
import java.util.Arrays;

public class OsShellCommander {

    /**
     * The command line wrapped for the system shell: cmd /c on Windows, sh -c elsewhere.
     */
    public static ArrayList<String> getCommanderArrayList(String command) {
        if (SystemCommander.getOsType() == SystemCommander.OsType.Windows) {
            return new ArrayList<>(Arrays.asList("cmd", "/c", command));
        }
        return new ArrayList<>(Arrays.asList("sh", "-c", command));
    }
}
