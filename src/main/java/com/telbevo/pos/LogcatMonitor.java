/*
 * Copies selected logcat lines to a dated text file. startMonitoring runs logcat -v time in an
 * AsyncTask, and the background step reads the process output line by line and publishes each one.
 * onProgressUpdate, which AsyncTask runs on the main thread, keeps lines containing any of four
 * substrings and appends each to that day's file in the given directory. Reading stops only when
 * logcat's output ends or an exception is thrown.
 */
package com.telbevo.pos;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogcatMonitor
{
    /**
     * Reads logcat in the background until its output ends, then appends matching lines to the
     * day's logcat_output_yyyyMMdd.txt in the given directory.
     */
    public void startMonitoring(final File directory) {

        new AsyncTask<Void, String, Void>() {


            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // The -v time format puts a timestamp on each line.
                    Process process = Runtime.getRuntime().exec("logcat -v time");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Every line is published; filtering happens in onProgressUpdate
                        publishProgress(line);
                    }

                    reader.close();
                } catch (Exception e) {
                    Log.e("LogcatMonitor", "Error monitoring logcat", e);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);

                // Check if the log contains the target strings
                if (values[0].contains("spi ") || values[0].contains(".spi.") || values[0].contains("okhttp") || values[0].contains("payflo")) {
                    try {
                        // The name is rebuilt for each line with a US-locale yyyyMMdd stamp, so
                        // output moves to a new file when the date changes.
                        File myFile = new File(directory, "logcat_output_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".txt");
                        // true opens the file in append mode, so earlier lines in the day's file
                        // are kept.
                        Writer myWriter = new FileWriter(myFile, true);
                        try {
                            myWriter.write(values[0]);
                            myWriter.write(System.lineSeparator());

                            myWriter.flush();
                        } finally {
                            // Closed even when a write fails.
                            myWriter.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }
}
