package com.telbevo.pos;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Copies System.out and System.err into app_log.txt while keeping console output.
 */
public class LogRedirector {

    private static PrintStream originalOut;
    private static PrintStream originalErr;

    /**
     * The file is opened in append mode, so the log grows across runs. An IOException leaves both
     * streams unchanged.
     */
    public static void redirectSystemStreams(Context context) {
        try {
            // Log file path
            File logFile = new File(context.getFilesDir(), "app_log.txt");

            // Create a FileOutputStream to write to the log file
            FileOutputStream fileOut = new FileOutputStream(logFile, true);

            // Create a PrintStream that writes to both the original System.out and the log file
            PrintStream fileAndOriginalOut = new DualPrintStream(System.out, fileOut);

            // Backup the original System.out and System.err
            originalOut = System.out;
            // Saved before the setOut and setErr calls so that resetSystemStreams can restore
            // them.
            originalErr = System.err;

            // Redirect System.out to fileAndOriginalOut
            System.setOut(fileAndOriginalOut);

            // Redirect System.err to fileAndOriginalOut
            System.setErr(fileAndOriginalOut);

            // Test logging to ensure that it works
            System.out.println("System.out is now redirected to both console and log file.");
            // stderr text also goes to the original System.out, because the dual stream wraps only
            // that stream.
            System.err.println("System.err is now redirected to both console and log file.");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the streams saved by the most recent redirect. The log file stays open.
     */
    public static void resetSystemStreams() {
        // Restore the original System.out and System.err
        System.setOut(originalOut);
        System.setErr(originalErr);
    }

    /**
     * Only print(String) and println(String) are mirrored to the original stream. Other overloads
     * write to the file alone.
     */
    public static class DualPrintStream extends PrintStream {
        private final PrintStream originalStream;
        private final FileOutputStream fileOutputStream;

        public DualPrintStream(PrintStream originalStream, OutputStream fileOutputStream) {
            super(fileOutputStream);
            this.originalStream = originalStream;
            // The cast throws ClassCastException unless a FileOutputStream is passed.
            this.fileOutputStream = (FileOutputStream) fileOutputStream;
        }

        @Override
        public void print(String s) {
            super.print(s);
            originalStream.print(s);
        }

        @Override
        public void println(String s) {
            // super.println prints the text through print above, which already mirrors it, so
            // only the line end is left to mirror.
            super.println(s);
            originalStream.println();
        }
    }
}
