/*
 * Static helpers that read raw resources into strings and compile OpenGL ES 2.0 shaders. readText
 * reads line by line and ends every line with a newline, while loadFromRawFile reads byte by byte
 * and decodes the bytes as UTF-8. loadShader takes source text such as either reader returns and
 * yields a shader handle, or 0 on failure. The methods share no state, but loadShader must run on
 * a thread with a current GL context.
 */
package com.dorbebex.vieweffect.common;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShaderUtils {
    private static final String TAG = "ShaderUtils";

    /**
     * Any exception is logged and the text appended so far is returned, so the caller may get
     * partial text, or "" for an empty or unreadable resource.
     */
    public static String readText(Context context, int resourceId) {
        StringBuilder body = new StringBuilder();
        try {
            InputStream inputStream = context.getResources().openRawResource(resourceId);
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                try {
                    while (true) {
                        String nextLine = bufferedReader.readLine();
                        if (nextLine == null) {
                            break;
                        }
                        body.append(nextLine);
                        // readLine strips line terminators, so every line, including the last,
                        // ends with a single "\n" whatever the file used.
                        body.append("\n");
                    }
                    bufferedReader.close();
                } catch (Throwable readFailure) {
                    try {
                        bufferedReader.close();
                    } catch (Throwable closeFailure) {
                        readFailure.addSuppressed(closeFailure);
                    }
                    throw readFailure;
                }
            } catch (Throwable failure) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable closeFailure) {
                        failure.addSuppressed(closeFailure);
                    }
                }
                throw failure;
            }
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "readTxt Exception = ", e);
        }
        return body.toString();
    }

    public static String loadFromRawFile(Context context, int rawId) {
        InputStream is = null;
        ByteArrayOutputStream out = null;
        String content = null;
        try {
            is = context.getResources().openRawResource(rawId);
            out = new ByteArrayOutputStream();
            while (true) {
                int read = is.read();
                if (read == -1) {
                    break;
                }
                out.write(read);
            }
            // If opening or reading throws before this line, content stays null.
            content = new String(out.toByteArray(), "UTF-8");
            // Normalize CRLF line endings to LF
            content = content.replaceAll("\\r\n", "\n");
        } catch (Exception e) {
            Log.e(TAG, "loadFromRawFile Exception = ", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "loadFromRawFile Exception = ", e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "loadFromRawFile Exception = ", e);
                }
            }
        }
        // Unlike readText, a failure returns null rather than partial text.
        return content;
    }

    public static int loadShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        // A zero handle means creation failed, and that 0 is returned without compiling.
        if (shader != 0) {
            GLES20.glShaderSource(shader, shaderCode);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, 35713, compiled, 0);
            // Any queried value other than 1 counts as failure: the info log is written, the
            // shader is deleted and 0 is returned, so callers must test for 0.
            if (compiled[0] != 1) {
                Log.d(TAG, "shader compile error: " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                return 0;
            }
        }
        return shader;
    }
}
