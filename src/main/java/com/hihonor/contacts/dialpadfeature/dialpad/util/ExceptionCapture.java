/*
 * Keeps a rolling trail of the last ten integer scene steps and attaches it to exception reports.
 * reportScene appends steps under a lock on the shared list. The capture methods format that trail
 * through appendScene and pass it, with the exception, to one of two upload helpers chosen by a
 * static flag.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import java.util.Iterator;
import java.util.LinkedList;

public class ExceptionCapture {
    private static final LinkedList<Integer> TEST_STEPS = new LinkedList<>();
    private static boolean isOriginalAvailable = false;

    public static void reportScene(int step) {
        synchronized (TEST_STEPS) {
            // Keep only the 10 most recent steps.
            if (TEST_STEPS.size() >= 10) {
                TEST_STEPS.removeFirst();
            }
            TEST_STEPS.addLast(step);
        }
    }

    /**
     * Builds the message, a space, then the steps oldest first joined by hyphens; message "tag"
     * with steps 3, 5, 7 gives "tag 3-5-7", a null message gives "3-5-7", and no steps gives "tag
     * ".
     */
    private static String appendScene(String message) {
        synchronized (TEST_STEPS) {
            StringBuilder builder = new StringBuilder();
            if (message != null) {
                builder.append(message);
                builder.append(" ");
            }
            Iterator<Integer> it = TEST_STEPS.iterator();
            boolean isFirst = true;
            while (it.hasNext()) {
                int step = it.next();
                if (!isFirst) {
                    builder.append("-");
                }
                builder.append(step);
                isFirst = false;
            }
            return builder.toString();
        }
    }

    public static void captureBlacklistException(String tag, Exception e) {
        if (isOriginalAvailable) {
            RadarHwExceptionUpload.uploadLogExt(appendScene(tag), e, 67, 999, 1750);
        } else {
            RadarIMonitorUpload.captureBlacklistException(tag, appendScene("reproduce:"), e);
        }
    }

    public static void captureSystemSettingException(String tag, Exception e) {
        if (isOriginalAvailable) {
            RadarHwExceptionUpload.uploadLogExt(appendScene(tag), e, 67, 999, 1757);
        } else {
            RadarIMonitorUpload.captureSystemSettingException(tag, appendScene("reproduce:"), e);
        }
    }
}
