/*
 * Opens a file as a buffered text reader.
 */
package sybeLia.FileReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

/**
 * A line reader over a text file.
 */
public class BioFileReader extends BufferedReader {

    public BioFileReader(File inFile) throws FileNotFoundException {
        // With no charset given, InputStreamReader decodes with the platform default.
        super(new InputStreamReader(new FileInputStream(inFile)));
    }
}
