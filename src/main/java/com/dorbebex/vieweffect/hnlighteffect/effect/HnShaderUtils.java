/*
 * Reads shader source text from an app raw resource and returns it as a String. getShaderSource
 * does the reading and passes all four of its stream objects to closeStream in a finally block, so
 * they are closed whether or not the read succeeded.
 */
package com.dorbebex.vieweffect.hnlighteffect.effect;

import android.content.Context;

import com.dorbebex.vieweffect.hnlighteffect.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

class HnShaderUtils {
    private static final String TAG = "Utils";
    private static final int BUFFER_SIZE = 32768;
    private static final int BUFFER_END = -1;

    /**
     * Returns an empty string when the context or its resources are null, but null when opening or
     * reading throws, so callers must handle both results. The resource is decoded as UTF-8 and
     * read in chunks of up to 32768 chars until read() returns -1; a 40000-char file takes two
     * reads, 32768 then 7232.
     */
    public static String getShaderSource(Context context, int src) {
        if (context == null || context.getResources() == null) {
            return "";
        }
        String value = null;
        Writer writer = null;
        Reader reader = null;
        InputStreamReader isr = null;
        InputStream ins = null;
        try {
            ins = context.getResources().openRawResource(src);
            if (null != ins) {
                isr = new InputStreamReader(ins, "UTF-8");
                reader = new BufferedReader(isr);
                char[] buffer = new char[BUFFER_SIZE];
                writer = new StringWriter();
                int n = reader.read(buffer);
                while (n != BUFFER_END) {
                    writer.write(buffer, 0, n);
                    n = reader.read(buffer);
                }
                value = writer.toString();
            }
        } catch (Exception e) {
            // Logged only when Logger.isDebugable() is true; either way value stays null and is
            // returned.
            if (Logger.isDebugable()) {
                Logger.error(TAG, "Cannot get InputStream from app's asset manager");
            }
        } finally {
            closeStream(writer, reader, isr, ins);
        }

        return value;
    }

    /**
     * Each stream is closed in its own try block, so one failed close does not stop the others;
     * null arguments, left when opening failed early, are skipped.
     */
    private static void closeStream(Writer tmpWriter, Reader tmpReader, InputStreamReader tmpInputStreamReader,
                                    InputStream tmpInputStream) {
        if (tmpWriter != null) {
            try {
                tmpWriter.close();
            } catch (IOException e) {
                if (Logger.isDebugable()) {
                    Logger.error(TAG, "writer close Error");
                }
            }
        }
        if (tmpReader != null) {
            try {
                tmpReader.close();
            } catch (IOException e) {
                if (Logger.isDebugable()) {
                    Logger.error(TAG, "reader close Error");
                }
            }
        }
        if (tmpInputStreamReader != null) {
            try {
                tmpInputStreamReader.close();
            } catch (IOException e) {
                if (Logger.isDebugable()) {
                    Logger.error(TAG, "inputStreamReader close Error");
                }
            }
        }
        if (tmpInputStream != null) {
            try {
                tmpInputStream.close();
            } catch (IOException e) {
                if (Logger.isDebugable()) {
                    Logger.error(TAG, "inputStream close Error");
                }
            }
        }
    }
}
