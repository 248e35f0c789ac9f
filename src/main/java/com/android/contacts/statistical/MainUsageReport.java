/*
 * Keeps one shared context and passes statistics events to UserEventReport. Until init gets a
 * non-null context, every report and sendReport call is dropped after logging. The report
 * overloads call UserEventReport.report directly. sendReport formats content with a per-event
 * MapHelper template, wraps it in an EventMessageReport through getReport, and runs it on the
 * contacts thread pool.
 */
package com.android.contacts.statistical;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.contacts.standardlib.statistical.UserEventReport;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;

import java.util.Locale;

/**
 * report data to statistical
 */
public class MainUsageReport {
    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static MainUsageReport instance = new MainUsageReport();

    private Context mContext;

    private MainUsageReport() {
    }

    public static MainUsageReport getInstance() {
        return instance;
    }

    /**
     * A null context is ignored, so an earlier valid context stays; a later non-null one replaces
     * it.
     */
    public void init(Context context) {
        if (context != null) {
            HwLog.i("MainUsageReport", "init context.");
            mContext = context;
        }
    }

    /**
     * Needs init to have run, even though the passed context, not the stored one, is reported.
     */
    public static void report(Context context, int eventId, String content) {
        if ((getInstance().mContext == null) || !UserEventReport.isValidEventId(eventId)
                || (content == null)) {
            HwLog.e("MainUsageReport", "Invalid input, do not report.");
            return;
        }
        UserEventReport.report(context, eventId, content);
    }

    public static void report(int eventId) {
        if ((getInstance().mContext == null) || !UserEventReport.isValidEventId(eventId)) {
            HwLog.e("MainUsageReport", "Invalid input, do not report.");
            return;
        }
        UserEventReport.report(getInstance().mContext, eventId);
    }

    /**
     * The event's MapHelper template is the format string and content its argument; unknown events
     * or empty content are skipped.
     */
    public static void sendReport(int eventId, String content) {
        if ((MapHelper.getValue(eventId) == null) || TextUtils.isEmpty(content)) {
            HwLog.i("MainUsageReport", "send Report failed caused by null string deference");
            return;
        }
        sendReports(eventId,
                String.format(Locale.ROOT, MapHelper.getValue(eventId), content));
    }

    public static void sendReport(int eventId, int value) {
        if (MapHelper.getValue(eventId) == null) {
            HwLog.i("MainUsageReport", "send Report failed caused by null string deference");
            return;
        }
        sendReports(eventId, String.format(Locale.ROOT, MapHelper.getValue(eventId), value));
    }

    protected UserEventReport.EventMessageReport getReport(int eventId, String content) {
        if (mContext == null) {
            HwLog.i("MainUsageReport", "getReport, context is null");
            return null;
        }
        return new UserEventReport.EventMessageReport(mContext, eventId, content);
    }

    private static void sendReports(int eventId, String content) {
        UserEventReport.EventMessageReport report = getInstance().getReport(eventId, content);
        if (report == null) {
            HwLog.e("Reporter", "StatisticalHelper.Report is null");
            return;
        }
        // Runs the report off the calling thread on the shared pool.
        ContactsThreadPool.getInstance().execute(report);
    }
}
