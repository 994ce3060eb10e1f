/*
 * Holds a command's standard output, standard error and exit code, each set and read through its
 * own accessor; unset text stays null and exitID stays 0.
 */
package sybeLia;

public class CommandResult {

    private String stdout;
    private String stderr;
    private int exitID;

    public String getStdout() {
        return stdout;
    }

    public void setStdout(String stdout) {
        this.stdout = stdout;
    }

    public String getStderr() {
        return stderr;
    }

    public void setStderr(String stderr) {
        this.stderr = stderr;
    }

    public int getExitID() {
        return exitID;
    }

    public void setExitID(int exitID) {
        this.exitID = exitID;
    }
}
