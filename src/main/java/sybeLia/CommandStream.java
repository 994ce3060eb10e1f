/*
 * Holds a Process together with two buffered readers and a buffered writer, each set and read
 * through its own accessor; nothing ties the streams to the process, so the caller sets matching
 * ones.
 */
package sybeLia;

import java.io.BufferedReader;
import java.io.BufferedWriter;

public class CommandStream {

    private BufferedReader StdOutBr;
    private BufferedReader StdErrBr;
    private BufferedWriter StdInBw;
    /**
     * Each getter returns null until its setter has been called.
     */
    private Process process;

    public BufferedReader getStdOutBr() {
        return StdOutBr;
    }

    public void setStdOutBr(BufferedReader StdOutBr) {
        this.StdOutBr = StdOutBr;
    }

    public BufferedReader getStdErrBr() {
        return StdErrBr;
    }

    public void setStdErrBr(BufferedReader StdErrBr) {
        this.StdErrBr = StdErrBr;
    }

    public BufferedWriter getStdInBw() {
        return StdInBw;
    }

    public void setStdInBw(BufferedWriter StdInBw) {
        this.StdInBw = StdInBw;
    }

    public Process getProcess() {
        return process;
    }

    public void setProcess(Process process) {
        this.process = process;
    }
}
