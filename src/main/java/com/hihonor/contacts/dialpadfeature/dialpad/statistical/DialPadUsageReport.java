/*
 * Sends dial pad usage events to one of two analytics back ends, chosen by a process-wide flag
 * that init sets from the current app and that stays true until then. Each public reporter drops
 * an event whose id is -1. Otherwise it either builds a brace-wrapped key:value payload for
 * UserEventReport or passes the raw id, key and value to CommonHiAnalyticsHelper. sendReports
 * hands its report object to ContactsThreadPool for execution, while the other paths call the
 * report helpers directly.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.statistical;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.standardlib.statistical.CommonHiAnalyticsHelper;
import com.hihonor.contacts.standardlib.statistical.UserEventReport;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.contacts.standardlib.util.FoldDeviceUtils;

import java.util.Locale;

public class DialPadUsageReport {

    private static final String TAG = "DialPadUsageReport";

    /**
     * Created eagerly at class load, so getInstance never returns null and needs no locking.
     */
    private static DialPadUsageReport instance = new DialPadUsageReport();
    /**
     * Static and shared by every reporter. It defaults to true, so any report made before init, or
     * after an init with a null context, takes the UserEventReport branch.
     */
    private static boolean isCurrentAppContacts = true;

    private DialPadUsageReport() {
    }

    public static DialPadUsageReport getInstance() {
        return instance;
    }

    /**
     * init report
     *
     * @param context context
     */
    public void init(Context context) {
        // A null context leaves isCurrentAppContacts at its previous value instead of resetting
        // it.
        if (context == null) {
            HwLog.w(TAG, "init context is null.");
            return;
        }
        isCurrentAppContacts = FeatureHubServiceKt.isCurrentAppContacts(context);
        HwLog.i(TAG, false, "dialpad statistic init, isCurrentAppContacts=" + isCurrentAppContacts);
    }

    /**
     * Prepare report data
     *
     * @param type eventId
     * @param msg  value
     * @param context  context
     */
    protected UserEventReport.EventMessageReport getReport
        (int type, String msg, Context context) {
        // Returning null here is the signal sendReports checks to skip the report.
        if (context == null) {
            return null;
        }
        return new UserEventReport.EventMessageReport(context, type, msg);
    }

    /**
     * report event
     *
     * @param eventId eventId
     */
    public static void report(int eventId, Context context) {
        // -1 marks an event id that must not be sent, so no back end is called.
        if (eventId == -1) {
            HwLog.d(TAG, false, "report, invalid event id, isCurrentAppContacts:" + isCurrentAppContacts);
            return;
        }

        // For the contacts app the event goes through UserEventReport with the context; otherwise
        // only the id goes to CommonHiAnalyticsHelper, which takes no context.
        if (isCurrentAppContacts) {
            UserEventReport.report(context, eventId);
        } else {
            CommonHiAnalyticsHelper.report(eventId);
        }
        HwLog.d(TAG, false, "report, eventId:" + eventId);
    }

    /**
     * Report entry into dial pad
     *
     * @param type  type of dial pad call history
     */
    public static void reportDialPortal(Context context, int type) {
        if (context == null) {
            return;
        }
        // Both the event id and the payload key are read from resources, and the id is checked
        // only after both reads.
        int eventId = context.getResources().getInteger(R.integer.ID_DIAL_TYPE);
        String key = context.getResources().getString(R.string.KEY_DIAL_TYPE);
        if (eventId == -1) {
            HwLog.d(TAG, false, "reportDialPortal, invalid event id, isCurrentAppContacts:"
                    + isCurrentAppContacts);
            return;
        }

        if (isCurrentAppContacts) {
            // Payload example: key K, type 2, not in vertical inward fold state gives
            // "{K:2,IS_VERTICAL_INWARD_FOLD_STATE:0}". Locale.ROOT keeps the digits ASCII whatever
            // the user's locale is.
            UserEventReport.report(context, eventId,
                    String.format(Locale.ROOT, "{" + key + ":%d," +
                            "IS_VERTICAL_INWARD_FOLD_STATE:%d}", type,
                            FoldDeviceUtils.isVerticalInwardFoldState() ? 1 : 0));
        } else {
            // This back end gets key and type as separate arguments and no fold-state field.
            CommonHiAnalyticsHelper.sendReport(eventId, key, type);
        }
    }

    /**
     * statistical report
     *
     * @param type  unique eventid
     * @param msg   value
     * @param context  context
     */
    public static void sendReports(int type, String msg, Context context) {
        // getReport is an instance method, so it is reached through the singleton; it yields null
        // only when context is null.
        UserEventReport.EventMessageReport reports = getInstance().getReport(type, msg, context);
        if (reports == null) {
            HwLog.e("Reporter", "StatisticalHelper.Report is null");
            return;
        }

        // The report object is executed on the shared ContactsThreadPool, so the caller does not
        // wait for it.
        ContactsThreadPool.getInstance().execute(reports);
    }

    /**
     * Report new contact
     *
     * @param context context
     */
    public static void reportNewContact(Context context) {
        if (context == null) {
            HwLog.w(TAG, "reportNewContact, context in null!");
            return;
        }

        int newContactId = context.getResources().getInteger(R.integer.ID_DIALPAD_NEW_CONTACT);
        String newContactKey = context.getResources().getString(R.string.KEY_DIALPAD_NEW_CONTACT);
        String newContactValue = context.getResources().getString(
                R.string.VALUE_DIALPAD_NEW_CONTACT);

        // The id check and the empty-value check both run before branching, so neither back end is
        // called when either resource is unusable.
        if (newContactId == -1) {
            HwLog.i(TAG, false, "reportNewContact, invalid event id, isCurrentAppContacts:"
                    + isCurrentAppContacts);
            return;
        }

        if (TextUtils.isEmpty(newContactValue)) {
            HwLog.i(TAG, false, "reportNewContact, invalid value.");
            return;
        }

        if (isCurrentAppContacts) {
            // The payload here is "{key:value}" with both strings taken from resources, sent
            // asynchronously through sendReports.
            sendReports(newContactId,
                    String.format(Locale.ROOT, "{" + newContactKey + ":%s}",
                    newContactValue), context);
        } else {
            // Only the event id is sent here; the key and value read above are not used on this
            // path.
            CommonHiAnalyticsHelper.report(newContactId);
        }
    }

    /**
     * Customized statistics report
     *
     * @param interfaceId eventId
     * @param key         key
     * @param value       value
     * @param context  context
     */
    public static void sendReport(int interfaceId, String key, int value, Context context) {
        // This follows the same rules and payload shape as reportDialPortal, except that the id,
        // key and value come from the caller rather than from resources.
        if (interfaceId == -1) {
            HwLog.i(TAG, false, "sendReport, invalid event id, isCurrentAppContacts:"
                    + isCurrentAppContacts);
            return;
        }

        if (isCurrentAppContacts) {
            UserEventReport.report(context, interfaceId,
                    String.format(Locale.ROOT, "{" + key + ":%d," +
                            "IS_VERTICAL_INWARD_FOLD_STATE:%d}", value,
                            FoldDeviceUtils.isVerticalInwardFoldState() ? 1 : 0));
        } else {
            CommonHiAnalyticsHelper.sendReport(interfaceId, key, value);
        }
    }
}
