package com.rscja.deviceapi;

import com.rscja.deviceapi.exception.ConfigurationException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Stand-in for Chainway's device SDK (a device, not to be had here): the infrared 1D barcode
 * reader. Its input is the text file named by the system property "barcode1d.input", one code a
 * line; each scan reads the next line, "" when there is none.
 */
public class Barcode1D {
    private static Barcode1D single;
    private BufferedReader reader;

    public static synchronized Barcode1D getInstance() throws ConfigurationException {
        if (single == null) {
            single = new Barcode1D();
        }
        return single;
    }

    public synchronized boolean open() {
        String input = System.getProperty("barcode1d.input");
        if (input == null) {
            return false;
        }
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(input), "UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized String scan() {
        if (reader == null) {
            return "";
        }
        try {
            String line = reader.readLine();
            return line == null ? "" : line;
        } catch (IOException e) {
            return "";
        }
    }

    public synchronized void close() {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
            reader = null;
        }
    }
}
