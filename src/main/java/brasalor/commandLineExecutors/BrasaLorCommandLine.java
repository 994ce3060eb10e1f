package brasalor.commandLineExecutors;

public class BrasaLorCommandLine {

    /**
     * Prints the tools that command mode runs, with how to call them.
     */
    public void ListCurrentAvailableTools() {
        System.err.println("Usage: java -jar <jar> <Tool> [--option value ...]");
        System.err.println("Available tools:");
        try {
            for (String toolName : GetAvailableMain.getAvailableMains().keySet()) {
                System.err.println("  " + toolName);
            }
        } catch (Exception ex) {
            System.err.println("Fail to list the tools: " + ex);
        }
    }
}
