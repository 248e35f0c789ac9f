package com.android.contacts.util;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Remembers the last screens the user went through, and logs them with an exception caught on
 * the way, so the steps that led to it can be reproduced.
 */
public class ExceptionCapture {
    private static final String TAG = "ExceptionCapture";
    private static final int MAX_STEPS = 10;
    private static final LinkedList<Integer> STEPS = new LinkedList<>();

    public static void reportScene(int step) {
        synchronized (STEPS) {
            if (STEPS.size() >= MAX_STEPS) {
                STEPS.removeFirst();
            }
            STEPS.addLast(step);
        }
    }

    public static void captureSimQueryException(String message, Exception e) {
        HwLog.e(TAG, appendScene(message), e);
    }

    private static String appendScene(String message) {
        synchronized (STEPS) {
            StringBuilder builder = new StringBuilder();
            if (message != null) {
                builder.append(message).append(" reproduce:");
            }
            Iterator<Integer> it = STEPS.iterator();
            while (it.hasNext()) {
                builder.append(it.next());
                if (it.hasNext()) {
                    builder.append('-');
                }
            }
            return builder.toString();
        }
    }
}
