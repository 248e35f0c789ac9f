/*
 * Reports user events to HiView on the contacts thread pool. Public methods accept only ids in
 * 1000..9999, then queue a small Runnable whose run adds a fixed base to the id and calls
 * HiViewEx. Both report overloads use base 990450000, while reportEventId and reportByPair use
 * base 990480000. callReport maps a call-scene intent extra to one of three ids and sends the
 * result as a message. If the HiView extension API is absent, NoExtAPIException is caught and
 * logged, so that report is dropped and the caller is unaffected.
 */
package com.hihonor.contacts.standardlib.statistical;

import android.content.Context;
import android.content.Intent;

import com.hihonor.android.app.HiEventEx;
import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;

import java.util.Locale;

/**
 * UserEventReport
 */
public class UserEventReport {
    /**
     * Added to ids sent by both report overloads; for example, id 1234 becomes 990451234.
     */
    private static final int HIVIEW_EVENT_ID_BASE = 990450000;

    /**
     * Added to ids from reportEventId and reportByPair; for example, id 1234 becomes 990481234.
     * Since ids stop at 9999, this range never overlaps the older one, whose top is 990459999.
     */
    private static final int HIVIEW_EVENT_ID_BASE_NEW = 990480000;

    private static final int MIN_EVENT_ID = 1000;

    private static final int MAX_EVENT_ID = 9999;

    /**
     * 通过HiView上报事件。
     *
     * @param context context
     * @param id      eventId
     */
    public static void report(Context context, int id) {
        // Validation runs on the caller's thread, so invalid input is never queued.
        if (context == null || !isValidEventId(id)) {
            HwLog.e("UserEventReporter", "Invalid input, do not report.");
            return;
        }
        ContactsThreadPool.getInstance().execute(new EventIdReport(context, id));
    }

    /**
     * 通过HiView上报事件。
     *
     * @param context context
     * @param id      eventId
     */
    public static void reportEventId(Context context, int id) {
        if (context == null || !isValidEventId(id)) {
            HwLog.e("UserEventReporter", "Invalid input, do not report.");
            return;
        }
        ContactsThreadPool.getInstance().execute(new EventIdReportNew(context, id));
    }

    /**
     * 通过HiView上报键值对事件。
     *
     * @param id         eventId
     * @param key        key
     * @param value      int
     */
    public static void reportByPair(int id, String key, int value) {
        // No context is needed, and the key is not checked, so it goes to HiViewEx.byPair as
        // given.
        if (!isValidEventId(id)) {
            HwLog.e("UserEventReporter", "Invalid input, do not report.");
            return;
        }
        ContactsThreadPool.getInstance().execute(new EventReportByPair(id, key, value));
    }

    /**
     * 通过HiView上报带内容的事件。
     *
     * @param context context
     * @param id      eventId
     * @param msg     String
     */
    public static void report(Context context, int id, String msg) {
        // A null message is rejected, but an empty one is still sent.
        if (context == null || !isValidEventId(id) || msg == null) {
            HwLog.e("UserEventReporter", "Invalid input, do not report.");
            return;
        }
        ContactsThreadPool.getInstance().execute(new EventMessageReport(context, id, msg));
    }

    public static void callReport(Intent intent, Context context, int result) {
        // For result 3 the message is {RESULT:3}; Locale.ROOT keeps the digits ASCII whatever the
        // device locale.
        String msg = String.format(Locale.ROOT, "{RESULT:%d}", result);
        // A missing extra yields -1, which falls to default and reports nothing; intent must not
        // be null.
        int callScene = intent.getIntExtra("call_scene", -1);
        // report event id depends on the call scene
        switch (callScene) {
            // Scenes 0, 1 and 2 map to ids 5066, 5062 and 5061, all inside the valid range; other
            // scenes send nothing.
            case 0:
                report(context, 5066, msg);
                break;
            case 1:
                report(context, 5062, msg);
                break;
            case 2:
                report(context, 5061, msg);
                break;
            default:
                break;
        }
    }

    /**
     * Always returns true, even when the extension API is missing and nothing was sent.
     */
    private static boolean reportHiEvent(Context context, int eventId) {
        HiEventEx event;
        try {
            event = new HiEventEx(eventId + HIVIEW_EVENT_ID_BASE);
            event.putAppInfo(context);
            HiViewEx.report(event);
        } catch (NoExtAPIException e) {
            HwLog.e("UserEventReporter", "HiVeiwEx.report() api not exist.");
        }
        return true;
    }

    private static boolean reportHiEventIdNew(Context context, int eventId) {
        HiEventEx event;
        try {
            event = new HiEventEx(eventId + HIVIEW_EVENT_ID_BASE_NEW);
            event.putAppInfo(context);
            HiViewEx.report(event);
        } catch (NoExtAPIException e) {
            HwLog.e("UserEventReporter", "HiVeiwEx.report() api not exist.");
        }
        return true;
    }

    private static boolean reportEventByPair(int id, String key, int value) {
        try {
            // Uses the newer base, like reportEventId.
            HiViewEx.report(HiViewEx.byPair(id + HIVIEW_EVENT_ID_BASE_NEW, key, value));
        } catch (NoExtAPIException e) {
            HwLog.e("UserEventReporter", "HiViewEx.byPair api not exist.");
        }
        return true;
    }

    private static boolean reportHiEventByContent(Context context, int eventId, String msg) {
        try {
            // Uses the older base, like report(Context, int).
            HiViewEx.report(HiViewEx.byContent(eventId + HIVIEW_EVENT_ID_BASE, context, msg));
        } catch (NoExtAPIException e) {
            HwLog.e("UserEventReporter", "HiVeiwEx.report() api not exist.");
        }
        return true;
    }

    public static boolean isValidEventId(int eventId) {
        return eventId >= MIN_EVENT_ID && eventId <= MAX_EVENT_ID;
    }

    /**
     * Keeps the caller's context until the pool runs the report.
     */
    public static class EventIdReport implements Runnable{

        private Context mContextValue;
        private int mEventid;

        public EventIdReport(Context context, int eventid) {
            mContextValue = context;
            mEventid = eventid;
        }

        @Override
        public void run() {
            reportHiEvent(mContextValue, mEventid);
        }
    }

    public static class EventIdReportNew implements Runnable{

        private Context mContext;
        private int mEventId;

        public EventIdReportNew(Context context, int eventId) {
            mContext = context;
            mEventId = eventId;
        }

        @Override
        public void run() {
            reportHiEventIdNew(mContext, mEventId);
        }
    }

    public static class EventMessageReport implements Runnable{

        private Context mContextValue;
        private int mEventId;
        private String mEventMessage;;

        public EventMessageReport(Context context, int eventId, String msg) {
            mContextValue = context;
            mEventId = eventId;
            mEventMessage = msg;
        }

        @Override
        public void run() {
            reportHiEventByContent(mContextValue, mEventId, mEventMessage);
        }
    }

    public static class EventReportByPair implements Runnable{

        private int mEventId;
        private String mKey;
        private int mValue;

        public EventReportByPair(int id, String key, int value) {
            mEventId = id;
            mKey = key;
            mValue = value;
        }

        @Override
        public void run() {
            reportEventByPair(mEventId, mKey, mValue);
        }
    }
}
