/*
 * Queues work on a JobIntentService subclass after checking that the context, service class and
 * intent are all present, turning a null argument or a failed enqueue into a log line instead of
 * an exception.
 */
package com.hihonor.contacts.standardlib;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.hihonor.contacts.standardlib.log.HwLog;

public class SafetyJobIntentService {
    public static void enqueueWork(Context context, Class<?> clazz, int jobId, Intent intent) {
        if (context == null || clazz == null || intent == null) {
            // clazz itself may be the missing parameter, so it cannot always supply the tag
            String tag = clazz != null ? clazz.getSimpleName() : "SafetyJobIntentService";
            HwLog.e(tag, false, "[enqueueWork] input parameters are empty");
            return;
        }
        // Failures are only logged, so a caller cannot tell whether the work was queued.
        try {
            JobIntentService.enqueueWork(context, clazz, jobId, intent);
        } catch (IllegalArgumentException e) {
            HwLog.e(clazz.getSimpleName(), false, "[enqueueWork] IllegalArgumentException: work must not be null");
        } catch (Exception e) {
            HwLog.e(clazz.getSimpleName(), false, "enqueueWork error");
        }
    }
}
