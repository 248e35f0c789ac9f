package com.android.contacts.appfeature.rcs.util.report;

import android.content.Context;

import com.android.contacts.appfeature.rcs.util.HwLog;
import com.hihonor.contacts.standardlib.statistical.UserEventReport;

public class RcsUsageReport {
    private static final String TAG = "StatisticalHelper";
    /**
     * Enter the composer page on the contact details page.
     */
    public static final int ID_RCS_CONTACT_DETAIL_COMPOSER= 1220;
    /**
     * Enter the composer page by long-pressing the call on the details page of call records.
     */
    public static final int ID_RCS_CALL_LOG_DETAIL_LONG_CLICK_COMPOSER = 1221;
    private Context mContext;
    /**
     * Created when the class loads, so getInstance never returns null. The context stays null
     * until init is called.
     */
    private  static RcsUsageReport sInstance = new RcsUsageReport();

    private RcsUsageReport() {
    }

    public static RcsUsageReport getInstance() {
        return sInstance;
    }

    /**
     * Reports a user event.
     *
     * @param id report id
     */
    public static void report(int id) {
        // Nothing is reported before init has stored a context; that case only logs an error.
        if (getInstance().mContext != null && UserEventReport.isValidEventId(id)) {
            UserEventReport.report(getInstance().mContext, id);
        } else {
            HwLog.e(TAG, "Invalid input, do not report.");
        }
    }

    /**
     * initialize use in application.
     */
    public void init(Context context) {
        // A null context is ignored, so any context set earlier is kept.
        if (context != null) {
            mContext = context;
        }
    }
}
