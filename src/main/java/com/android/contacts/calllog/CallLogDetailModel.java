/*
 * Loads call-log entries for a set of phone numbers, or for calls with a given presentation when
 * no number is known, from the calls content provider. It attaches call-recording items and
 * summaries to them and hands arrays of PhoneCallDetails to a registered UpdateCallLogsListener.
 * It also deletes call logs, voicemails and recording files off the caller's thread.
 * updateCallLogs stores the numbers, country ISOs and intent extras, and requestUpdateCallLogs
 * then queues an UpdateContactDetailsTask; its background step may push partial results, and its
 * onPostExecute passes the details to SetupCallRecordsAsyncTask, which notifies the listener
 * again. mIsLoading and mIsChanged merge reload requests from the ContentObserver that arrive
 * while a load is running, and nothing loads until a listener is set and reports a valid fragment.
 */
package com.android.contacts.calllog;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.contacts.ContactsApplication;
import com.android.contacts.PhoneCallDetails;
import com.android.contacts.activities.HwCustContactDetailActivity;
import com.android.contacts.compatibility.ExtendedSubscriptionCursor;
import com.android.contacts.compatibility.QueryUtil;
import com.android.contacts.detail.ShareState;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.calllog.CallRecord;
import com.android.contacts.hap.numbermark.YellowPageContactUtil;
import com.android.contacts.hap.rcs.detail.RcsCallLogDetailHelper;
import com.android.contacts.hwsdk.HwCustUtilsF;
import com.android.contacts.util.AsyncTaskExecutor;
import com.android.contacts.util.AsyncTaskExecutors;
import com.android.contacts.util.CallLogUtils;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.CallRecordUtils;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.contacts.standardlib.SharePreferenceUtil;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.util.CloseUtils;
import com.hihonor.contacts.standardlib.util.CommonConstants;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.contacts.standardlib.util.MultiUsersUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CallLogDetailModel implements ICallLogDetailModel {
    private static final String TAG = "CallLogDetailModel";
    /**
     * Pseudo-number used when loading recordings for unknown callers; the three-argument
     * setupCallRecords treats it as matching every detail.
     */
    private static final String UNKOWN = "unknown";
    // Number of loaded entries after which a first partial result is delivered.
    private static final int UPDATE_LOG_SIZE = 10;

    // retrive history by number
    private final Map<String, String> mNumbersCountryIsos =
            Collections.synchronizedMap(new HashMap<>());

    /**
     * Keys under which tasks are submitted to the AsyncTaskExecutor instances.
     */
    public enum Tasks {
        MARK_VOICEMAIL_READ,
        DELETE_VOICEMAIL_AND_FINISH,
        REMOVE_FROM_CALL_LOG_AND_FINISH,
        UPDATE_PHONE_CALL_DETAILS;
    }

    /**
     * Numbers whose history is shown. updateCallLogs replaces them with the caller's list and
     * getCallLogForNumber replaces them again with escaped, deduplicated forms. Every access locks
     * the list itself because background tasks read and rewrite it.
     */
    private final List<String> mNumbers = new ArrayList<>();
    /**
     * Read for the unknown-number and launched-from-dialer flags, and written with whether any
     * call-log info was found.
     */
    protected ShareState mState;

    /**
     * Lock that makes building the query lists and rewriting mNumbers in getCallLogForNumber one
     * step.
     */
    private Object mObject = new Object();
    /**
     * Taken from the EXTRA_DEVICE_TYPE extra, default 0.
     */
    private int mDeviceType = 0;
    private Context mContext;
    // Presentation of the call log entry in the mUri
    private int mPresentation;

    /**
     * In the China area, when this number matches the pattern in buildList, it replaces the
     * matching short number in the query.
     */
    private String mYellowNumber;

    private CallLogDetailHelper mCallLogDetailHelper;
    private PhoneNumberHelper mPhoneNumberHelper;

    /**
     * Set when a reload is requested during a running load. onPostExecute then drops the stale
     * result and queries again.
     */
    private boolean mIsChanged;

    /**
     * True from task submission until onPostExecute clears it; while true, further requests only
     * set mIsChanged.
     */
    private boolean mIsLoading;
    /**
     * Compared with each row's cached name in parseCursor, and overwritten with the first loaded
     * detail's name, or "", after each load.
     */
    private String mName;

    /**
     * Intent data. Its last path segment is the fallback call id for the unknown-number case, and
     * parseCursor tests it with isYellowPageUri.
     */
    private Uri mUri;
    /**
     * Taken from the EXTRA_CALLS_TYPE_FEATURES extra, default 0.
     */
    private long mCallTypeFeatures;

    /**
     * Shared by every SetupCallRecordsAsyncTask: set at the start of its background work and
     * cleared at the end. onPostExecute notifies only while it is false.
     */
    private boolean mIsCallRecordloading = false;

    /**
     * Executor for load tasks, built by the discard-oldest-policy factory.
     */
    private AsyncTaskExecutor mDiscardOldestExecutor = null;
    /**
     * Executor for voicemail deletion, kept apart from the load executor.
     */
    private AsyncTaskExecutor mAsyncTaskExecutor = null;

    /**
     * Non-null only between registerCallLogObserver and unregisterCallLogObserver.
     */
    private CallLogTableListener mCallLogChangeObserver = null;

    // Column index of the call id in the query projection.
    private int mIndexCallsId;

    /**
     * Stays null unless the product customization feature is on and the factory returns an object
     * of the expected type.
     */
    private HwCustContactDetailActivity mHwCust = null;

    /**
     * Keeps the application context, so a long-lived model does not hold the passed-in Context,
     * such as an activity.
     */
    public CallLogDetailModel(Context context, ShareState shareState) {
        mContext = context.getApplicationContext();
        mCallLogDetailHelper = CallLogDetailHelper.getInstance(mContext);
        mState = shareState;
        mPhoneNumberHelper = new PhoneNumberHelper(mContext.getResources());
        // Load tasks go to this executor and deletion tasks to the next one, so a queued load
        // cannot be held up by a delete.
        mDiscardOldestExecutor = AsyncTaskExecutors.createThreadPoolExecutorDiscardOldestPolicy();
        mAsyncTaskExecutor = AsyncTaskExecutors.createThreadPoolExecutor();
        if (MagicFeatureManager.isProductCustFeatureEnable()) {
            Object objHwCust = HwCustUtilsF.createObj(
                    HwCustContactDetailActivity.class, mContext);
            if (objHwCust instanceof HwCustContactDetailActivity) {
                mHwCust = (HwCustContactDetailActivity) objHwCust;
            }
        }
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    /**
     * Observes the call log database and trigger query action once the database has changed.
     */
    private class CallLogTableListener extends ContentObserver {
        /**
         * The handler chooses the thread on which onChange runs; registerCallLogObserver passes
         * one on the main looper.
         */
        private CallLogTableListener(Handler h) {
            super(h);
        }

        /**
         * Each change only asks for a reload. requestUpdateCallLogs drops it when the listener is
         * missing or invalid, and merges it with a running load.
         */
        @Override
        public void onChange(boolean selfChange) {
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, "Call log table is changed so re querying for the data.");
            }
            requestUpdateCallLogs();
        }
    }

    @Override
    public void registerCallLogObserver() {
        // Uses the main looper, so onChange and the reload it triggers start on the main thread.
        mCallLogChangeObserver = new CallLogTableListener(new Handler(Looper.getMainLooper()));
        // Passing true also reports changes to URIs below the calls URI.
        SafetyRegisterHelper.registerContentObserver(mContext, QueryUtil.getCallsContentUri(), true,
                mCallLogChangeObserver);
    }

    @Override
    public void unregisterCallLogObserver() {
        // Call after registerCallLogObserver; the field is cleared so a second register starts
        // with a fresh observer.
        SafetyRegisterHelper.unRegisterContentObserver(mContext, mCallLogChangeObserver);
        mCallLogChangeObserver = null;
    }

    /**
     * Set and notified under mUpdateCallLogsListenerLocker; null means loads are skipped and
     * results are not delivered.
     */
    private UpdateCallLogsListener mUpdateCallLogsListener;
    private final Object mUpdateCallLogsListenerLocker = new Object();

    @Override
    public void setUpdateCallLogsListener(UpdateCallLogsListener updateCallLogsListener) {
        synchronized (mUpdateCallLogsListenerLocker) {
            mUpdateCallLogsListener = updateCallLogsListener;
        }
    }

    /**
     * Called from background threads (partial and empty results) and from the main thread (after
     * recordings are attached). The listener runs on the caller's thread while the lock is held,
     * and one load can cause up to three calls.
     */
    private void notifyUpdateCallLogsCompleted(PhoneCallDetails[] details) {
        synchronized (mUpdateCallLogsListenerLocker) {
            if (mUpdateCallLogsListener != null) {
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.i(TAG, "notifyUpdateCallLogsCompleted size=" + (details == null ? 0 :
                            details.length));
                }
                mUpdateCallLogsListener.onUpdateCallLogsCompleted(details);
            }
        }
    }

    /**
     * Replaces the number list and the ISO map, copies intent extras, then asks for a reload.
     * numbersCountryIsos must not be null because putAll is called on it. A null or empty number
     * list sends the load down the unknown-number path.
     */
    @Override
    public void updateCallLogs(List<String> numbers, Map<String, String> numbersCountryIsos,
            Intent intent) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.i(TAG, "updateCallLogs phoneNums size =" + (numbers == null ? 0 :
                    numbers.size()));
        }
        synchronized (mNumbersCountryIsos) {
            mNumbersCountryIsos.clear();
            mNumbersCountryIsos.putAll(numbersCountryIsos);
        }
        synchronized (mNumbers) {
            mNumbers.clear();
            if (numbers != null) {
                mNumbers.addAll(numbers);
            }
        }

        // With a null intent the previous presentation, number, features, device type and URI are
        // kept.
        if (intent != null) {
            mPresentation = SafetyIntentHelper.getIntExtra(intent,
                    "EXTRA_CALL_LOG_PRESENTATION", 1);

            mYellowNumber = SafetyIntentHelper.getStringExtra(intent,
                    "EXTRA_CALL_LOG_NUMBER");

            mCallTypeFeatures = SafetyIntentHelper.getLongExtra(intent,
                    "EXTRA_CALLS_TYPE_FEATURES", 0);

            mDeviceType = SafetyIntentHelper.getIntExtra(intent,
                    "EXTRA_DEVICE_TYPE", 0);
            mUri = intent.getData();
        }
        requestUpdateCallLogs();
    }

    /**
     * Starts at most one load at a time. A call that arrives while loading sets mIsChanged, so
     * three observer callbacks during one load lead to just one extra load afterwards.
     */
    private void requestUpdateCallLogs() {
        if (mUpdateCallLogsListener == null || !mUpdateCallLogsListener
                .isCallLogDetailFragmentValid()) {
            HwLog.i(TAG, false, "mUpdateCallLogsListener is null or CallLogDetailFragment"
                    + " is invalid.");
            return;
        }

        if (mIsLoading) {
            mIsChanged = true;
            return;
        }
        mIsLoading = true;
        // The task holds the model only weakly, so a queued load does not keep the model alive.
        UpdateContactDetailsTask task = new UpdateContactDetailsTask(this);
        mDiscardOldestExecutor.submit(Tasks.UPDATE_PHONE_CALL_DETAILS, task);
    }

    /**
     * Runs the query in the background and applies the result on the main thread; it does nothing
     * once the model has been garbage collected.
     */
    private static final class UpdateContactDetailsTask extends
            AsyncTask<Void, Void, PhoneCallDetails[]> {
        private WeakReference<CallLogDetailModel> mModelRef;
        /**
         * True when the result came from the number query rather than the unknown-number query;
         * onPostExecute needs this to decide hasCalllogConInfo.
         */
        private boolean isFromCommonCallLog = false;

        UpdateContactDetailsTask(CallLogDetailModel model) {
            mModelRef = new WeakReference<>(model);
        }

        @Override
        public PhoneCallDetails[] doInBackground(Void... params) {
            CallLogDetailModel model = mModelRef.get();
            if (model == null) {
                return null;
            }

            PhoneCallDetails[] details = null;
            HwLog.i(TAG, "UpdateContactDetailsTask.doInBackground,mNumbers count="
                    + (model.mNumbers == null ? -1 : model.mNumbers.size()));
            // An empty number list means the screen shows an unknown caller, so calls are matched
            // by presentation instead of number.
            if (model.mNumbers == null || model.mNumbers.isEmpty()) {
                // No number is passed, we get the call information of unknown number
                // like No-outside-call number, Private number and IP number.
                details = model.getCallLogForUnknownNumber();
            } else {
                details = model.getCallLogForNumber();
                // Normalized to an empty array so the length check below and onPostExecute never
                // see null from this branch.
                if (details == null) {
                    details = new PhoneCallDetails[0];
                }
                this.isFromCommonCallLog = true;
            }
            // Both loaders notify only when they found rows, so an empty result is reported here
            // so the listener still hears that the load finished.
            if (details.length == 0) {
                model.notifyUpdateCallLogsCompleted(details);
            }
            return details;
        }

        @Override
        public void onPostExecute(PhoneCallDetails[] details) {
            CallLogDetailModel model = mModelRef.get();
            if (model == null) {
                HwLog.i(TAG, false, "Skipping UpdateContactDetailsTask.onPostExecute"
                        + " due to invalid state.");
                return;
            }

            HwLog.i(TAG, "UpdateContactDetailsTask.onPostExecute,details size="
                    + (details == null ? -1 : details.length));
            // True only when there is at least one non-null first entry.
            boolean hasCalllogConInfo = details != null
                    && details.length != 0
                    && details[0] != null;
            // Unknown-number results never count as call-log contact info, even when rows were
            // found.
            if (!this.isFromCommonCallLog && model.mState.isUnknownNumberCall()) {
                hasCalllogConInfo = false;
            }
            model.mState.setHasCalllogConInfo(hasCalllogConInfo);

            // When the log changed during loading, these details are stale, so names and
            // recordings are skipped and the reload below replaces them.
            if (!model.mIsChanged) {
                if (details != null && details.length > 0 &&
                        !TextUtils.isEmpty(details[0].name)) {
                    model.mName = details[0].name.toString();
                } else {
                    model.mName = "";
                }

                // A null result becomes an empty array, so SetupCallRecordsAsyncTask still runs
                // and sends a final notification.
                model.setupCallRecords(details == null ? new PhoneCallDetails[0] : details);
            }

            // Query again if the call log changed while loading.
            model.mIsLoading = false;
            // Clearing mIsLoading first lets requestUpdateCallLogs actually start the new task
            // instead of setting the flag again.
            if (model.mIsChanged) {
                model.mIsChanged = false;
                model.requestUpdateCallLogs();
            }
        }
    }

    /**
     * An unknown-number call is treated as having no name.
     */
    private boolean isEmptyName() {
        return mState.isUnknownNumberCall();
    }

    private boolean isFromDialer() {
        return mState.isLaunchFromDialer();
    }

    /**
     * Runs in two steps: fetch matching call ids, then fetch the full rows for those ids, newest
     * first. Ids are fetched only when the call is unknown and the screen was launched from the
     * dialer; otherwise an empty array is returned.
     */
    private PhoneCallDetails[] getCallLogForUnknownNumber() {
        long[] ids = isEmptyName() && isFromDialer() ?
                getCallLogIdsForUnknowNumber() : null;
        if (ids == null || ids.length == 0) {
            return new PhoneCallDetails[0];
        }

        // The ids are longs, so plain concatenation is enough for the IN list; for example ids 12
        // and 7 give "_id IN (12,7)".
        StringBuilder idsStr = new StringBuilder();
        for (final long id : ids) {
            if (idsStr.length() != 0) {
                idsStr.append(",");
            }
            idsStr.append(id);
        }
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(QueryUtil.getCallsContentUri(),
                    CallLogDetailHelper.getCallLogProjection(),
                    "_id IN (" + idsStr + ") AND (type <> 6)",
                    null, "date DESC");

            if (cursor == null) {
                return new PhoneCallDetails[0];
            }
            int length = cursor.getCount();
            // The cursor is wrapped when the provider's result has no subscription column.
            if (!QueryUtil.isContainColumn(cursor.getColumnNames(), "subscription")) {
                cursor = new ExtendedSubscriptionCursor(cursor);
            }
            List<PhoneCallDetails> details = new ArrayList<>(length);
            while (CursorHelperKt.moveToNextSafely(cursor)) {
                details.add(mCallLogDetailHelper.getPhoneCallDetailsForUri(cursor,
                        mPhoneNumberHelper));
                // Fires once, when exactly ten entries have been read, so the screen can show them
                // before the rest load.
                if (details.size() == UPDATE_LOG_SIZE) {
                    notifyUpdateCallLogsCompleted(listToArray(details));
                }
            }

            // Below ten entries the complete list is sent here; at ten or more only the early
            // batch of ten was sent, and the full list arrives after recordings are attached.
            if (details.size() > 0 && details.size() < UPDATE_LOG_SIZE) {
                notifyUpdateCallLogsCompleted(listToArray(details));
            }

            // The helper's number-info cache is cleared after each pass.
            mCallLogDetailHelper.clearNumberInfoCache();
            // The array is sized from the cursor's row count.
            PhoneCallDetails[] returnDetails = new PhoneCallDetails[length];
            details.toArray(returnDetails);
            return returnDetails;
        } catch (final SecurityException e) {
            HwLog.w(TAG, false, "[getCallLogForUnknownNumber] Permission Denial: "
                    + "READ_CALL_LOG permission is required.");
        } catch (final IllegalArgumentException e) {
            HwLog.w(TAG, false, "invalid URI starting call details");
        } catch (final SQLException e) {
            HwLog.w(TAG, false, "[getCallLogForUnknownNumber] "
                    + ExceptionMapping.getMappedException("SQLException"));
        } catch (final Exception e) {
            HwLog.w(TAG, false, "[getCallLogForUnknownNumber], "
                    + "Exception occurred.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }

        return new PhoneCallDetails[0];
    }

    /**
     * Builds one PHONE_NUMBERS_EQUAL(number, ?) term per distinct query number, joined by a
     * trailing " OR ", and fills queryNumbers with the matching arguments and formatNumbers with
     * deduplicated numbers. Two equal input numbers therefore give one placeholder and one
     * argument.
     */
    private void buildList(StringBuilder operator, List<String> formatNumbers,
            List<String> queryNumbers) {
        // Works on a snapshot of mNumbers so the lock is not held while numbers are processed.
        String yellowNumber = mYellowNumber;
        List<String> numbers = new ArrayList<>();
        synchronized (mNumbers) {
            numbers.addAll(mNumbers);
        }
        int size = numbers.size();
        // special for ChineseYellowPage number.
        final boolean isYp = MagicFeatureManager.isChinaArea() &&
                !TextUtils.isEmpty(yellowNumber) && yellowNumber.matches(
                "^0\\d{2,3}[1,9]\\d{4}$");
        // isYp holds only in the China area for a yellowNumber such as "075591234": "0", two or
        // three digits, one character of the class [1,9], then four digits.
        for (int i = 0; i < size; i++) {
            if (TextUtils.isEmpty(numbers.get(i))) {
                continue;
            }

            // sqlEscapeString wraps the number in single quotes and doubles any quote inside. The
            // substring below removes just the outer pair, so "12'3" becomes "12''3". The length
            // check guards that substring.
            String formatNumber = DatabaseUtils.sqlEscapeString(
                    numbers.get(i));
            if (formatNumber == null || formatNumber.length() < 2) {
                continue;
            }

            formatNumber = formatNumber.substring(1, formatNumber.length() - 1);
            String queryNumber = PhoneNumberHelper.getQueryCallNumber(formatNumber);
            // For number in yellow page, we need to query father number to
            // get call log.
            if (isYp && yellowNumber.contains(queryNumber)
                    && queryNumber.matches("[1,9]\\d{4}$")) {
                // The short number is a tail of yellowNumber, so the full yellowNumber is queried
                // and kept in its place.
                queryNumber = PhoneNumberHelper.getQueryCallNumber(yellowNumber);
                formatNumber = yellowNumber;
            }
            if (!TextUtils.isEmpty(yellowNumber)) {
            }
            if (!queryNumbers.contains(queryNumber)) {
                queryNumbers.add(queryNumber);
                // Each term is followed by " OR "; buildCursor removes the last one.
                operator.append("PHONE_NUMBERS_EQUAL(number, ?)");
                operator.append(" OR ");
            }
            if (!formatNumbers.contains(formatNumber)) {
                formatNumbers.add(formatNumber);
            }
        }
    }

    /**
     * Removes the final four characters, the trailing " OR ", turning "A OR B OR " into "A OR B".
     * It then queries the calls provider with the number terms as arguments, newest first.
     */
    private Cursor buildCursor(StringBuilder operator, String[] args) {
        String number = null;
        if (operator.length() > 4) {
            number = operator.delete(operator.length() - 4, operator.length()).toString();
        }
        String[] projection = CallLogDetailHelper.getCallLogProjection();
        // The projection gets one extra last column, _id. With a twelve-column base projection the
        // id is at index 12, kept in mIndexCallsId for canAddPhoneCallDetails.
        String[] callLogProjection = new String[projection.length + 1];
        System.arraycopy(projection, 0, callLogProjection, 0, projection.length);
        int index = callLogProjection.length - 1;

        callLogProjection[index] = "_id";
        mIndexCallsId = index;

        StringBuilder sb = new StringBuilder();
        buildSelection(sb, number);
        Cursor cursor = mContext.getContentResolver().query(QueryUtil.getCallsContentUri(),
         callLogProjection, sb.toString(), args, "date DESC");

        HwLog.i(TAG, false, "buildCursor: query cursor count="
                + (cursor == null ? -1 : cursor.getCount()));
        return cursor;
    }

    /**
     * Expects an empty builder and produces, for example, "(PHONE_NUMBERS_EQUAL(number, ?)) AND
     * deleted = 0 AND type <> 6", plus an optional subscription clause.
     */
    private void buildSelection(StringBuilder operator, String number) {
        operator.append("(");
        operator.append(number);
        operator.append(")");
        operator.append(" AND ");
        // not deleted
        operator.append("deleted");
        operator.append(" = 0");
        // not a voicemail
        operator.append(" AND ");
        operator.append("type");
        operator.append(" <> ");
        operator.append(6);
        // With AFW enabled, an AFW user sees only rows of the preferred SIM; other users also see
        // rows with subscription_id -1; rows of type 4 pass either way.
        if (MultiUsersUtils.isAfwEnable(mContext)) {
            // AFW+ feature
            int whichSim = MultiUsersUtils.getAfwSimPreference(mContext);
            operator.append(" AND (");
            operator.append("subscription_id");
            if (CommonUtilMethods.isAFWUser(mContext)) {
                operator.append(" = ");
                operator.append(whichSim);
            } else {
                operator.append(" in (");
                operator.append(-1);
                operator.append(", ");
                operator.append(whichSim);
                operator.append(") ");
            }
            operator.append(" OR type = 4)");
        }
    }

    /**
     * Turns cursor rows into details. Without custom number matching every row is added. With it,
     * a row is kept only when it matches one of formatNumbers by name or number and by
     * country-aware comparison. The loop reads rows only while the cursor's count still equals the
     * size captured by the caller.
     */
    private void parseCursor(Cursor cursor, final int size,
            final List<PhoneCallDetails> details, final List<String> formatNumbers) {
        int index = 0;
        boolean isYp = YellowPageContactUtil.isYellowPageUri(mUri);
        boolean needNotify = true;
        while (CursorHelperKt.moveToNextSafely(cursor) && size == cursor.getCount()) {
            // In this branch only the final notification below fires, and only when fewer than ten
            // rows were added.
            if (!CommonConstants.IS_HW_CUSTOM_NUMBER_MATCHING_ENABLED) {
                details.add(mCallLogDetailHelper.getPhoneCallDetailsForUri(cursor,
                        mPhoneNumberHelper));
                index++;
            } else {
                // Columns are read by fixed position in CallLogDetailHelper's projection, with ""
                // when missing.
                String cachedName = CursorHelperKt.getStringSafely(cursor, 11, "");
                String number = CursorHelperKt.getStringSafely(cursor, 2, "");
                String countryIsoFromDb = CursorHelperKt.getStringSafely(cursor, 4, "");
                // only display chinese phone of yellowpage.
                if (isYp && !IsPhoneNetworkRoamingUtils.isChinesePhoneCall(number, countryIsoFromDb)) {
                    // With a yellow-page URI, only rows that IsPhoneNetworkRoamingUtils reports as
                    // Chinese calls are kept.
                    continue;
                }

                // A row is tried against each target number in turn, and the break after a match
                // stops the row from being added twice.
                for (int i = 0, formatNumbersSize = formatNumbers.size();
                        i < formatNumbersSize; i++) {
                    String formatNumber = formatNumbers.get(i);
                    String countryIso = mNumbersCountryIsos.get(formatNumber);
                    if (!CommonUtilMethods.equalByNameOrNumber(mName, formatNumber, cachedName,
                            number)) {
                        continue;
                    }
                    if (isYp) {
                        // Both sides are compared as CN numbers for yellow-page entries, whatever
                        // ISO was stored.
                        countryIso = "CN";
                        countryIsoFromDb = "CN";
                    }
                    if (!CommonUtilMethods.compareNumsHw(formatNumber, countryIso, number,
                            countryIsoFromDb)) {
                        continue;
                    }
                    if (!canAddPhoneCallDetails(cursor, details)) {
                        // Rows without a readable call id are skipped and do not count toward the
                        // early notification.
                        continue;
                    }
                    index++;
                    // The early notification fires at most once, at the tenth accepted row;
                    // needNotify stays false afterwards.
                    if (needNotify && index >= UPDATE_LOG_SIZE) {
                        notifyUpdateCallLogsCompleted(listToArray(details));
                        needNotify = false;
                        index = 0;
                    }
                    break;
                }
            }
        }
        // Sends the complete list when it has between one and nine entries.
        if (details != null && details.size() > 0
                && details.size() < UPDATE_LOG_SIZE) {
            notifyUpdateCallLogsCompleted(listToArray(details));
        }
        mCallLogDetailHelper.clearNumberInfoCache();
    }

    /**
     * Builds a detail from the current row and adds it to details only if the extra _id column
     * holds an id. The id is kept as a string, and the name is replaced by the row's cached name,
     * "" when missing.
     */
    private boolean canAddPhoneCallDetails(Cursor cursor, List<PhoneCallDetails> details) {
        PhoneCallDetails phoneCallDetails = mCallLogDetailHelper.getPhoneCallDetailsForUri(cursor,
                mPhoneNumberHelper);
        long calsId = CursorHelperKt.getLongSafely(cursor, mIndexCallsId, -1);
        if (calsId == -1) {
            return false;
        }

        phoneCallDetails.phoneCallDetailId = String.valueOf(calsId);
        phoneCallDetails.transcription = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex
                ("transcription"), "");
        phoneCallDetails.name = CursorHelperKt.getStringSafely(cursor, 11, "");
        details.add(phoneCallDetails);
        return true;
    }

    /**
     * Builds the number list and query arguments under mObject and stores the normalized numbers
     * back into mNumbers, then queries. It widens the ISO map to cover every normalized number,
     * derives the comparison list and parses the rows. Any failure is logged and gives an empty
     * array.
     */
    protected PhoneCallDetails[] getCallLogForNumber() {
        StringBuilder operator = new StringBuilder();
        List<String> formatNumbers = new ArrayList<>();
        List<String> queryNumbers = new ArrayList<>();
        String[] args;
        Cursor cursor = null;
        synchronized (mObject) {
            buildList(operator, formatNumbers, queryNumbers);
            args = queryNumbers.toArray(new String[queryNumbers.size()]);
            // Later steps that read mNumbers, such as setupCallRecords, then use the same escaped,
            // deduplicated strings as the query.
            synchronized (mNumbers) {
                mNumbers.clear();
                mNumbers.addAll(formatNumbers);
            }

        }

        try {
            cursor = buildCursor(operator, args);
            if (cursor == null) {
                return new PhoneCallDetails[0];
            }
            // The cursor is wrapped when the provider's result has no subscription column.
            if (!QueryUtil.isContainColumn(cursor.getColumnNames(), "subscription")) {
                cursor = new ExtendedSubscriptionCursor(cursor);
            }

            int size = cursor.getCount();
            // No rows: return early without notifying; doInBackground reports the empty result.
            if (size <= 0) {
                return new PhoneCallDetails[0];
            }
            List<PhoneCallDetails> details = new ArrayList<>();
            // queryNumbers is reused as the output of getQueryCallLogNumberList. Despite its
            // parameter name in parseCursor, this derived list is what rows are compared against.
            queryNumbers.clear();
            // Both the expansion and the derivation run under the map's lock, so updateCallLogs
            // cannot swap the map midway.
            synchronized (mNumbersCountryIsos) {
                expandNumbersCountryIso(formatNumbers);
                PhoneNumberHelper.getQueryCallLogNumberList(formatNumbers, mNumbersCountryIsos,
                        queryNumbers);
            }
            parseCursor(cursor, size, details, queryNumbers);
            if (HwLog.IS_HWDBG_ON) {
                HwLog.i(TAG, "getCallLogForNumber end");
            }

            return listToArray(details);

        } catch (final SecurityException e) {
            HwLog.w(TAG, false, "getCallLogForNumber: Permission Denial, "
                    + "READ_CALL_LOG permission is required.");
        } catch (final SQLException e) {
            HwLog.w(TAG, false, "getCallLogForNumber: "
                    + ExceptionMapping.getMappedException("SQLException"));
        } catch (final Exception e) {
            HwLog.w(TAG, false, "getCallLogForNumber: exception occurred.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return new PhoneCallDetails[0];
    }

    /**
     * Adds a country ISO for each number not yet in the map, computed by
     * getCountryIsoFromDbNumberHw. Entries already present are kept, so ISOs from updateCallLogs
     * win. The caller holds the map's lock, so the check and the put act as one step.
     */
    private void expandNumbersCountryIso(List<String> numbers) {
        int size = numbers.size();
        for (int i = 0; i < size; i++) {
            String number = numbers.get(i);
            if (!mNumbersCountryIsos.containsKey(number)) {
                String countryIso = CommonUtilMethods.getCountryIsoFromDbNumberHw(number);
                mNumbersCountryIsos.put(number, countryIso);
            }
        }
    }

    /**
     * Null gives an empty array, so callers never return null from here.
     */
    private PhoneCallDetails[] listToArray(List<PhoneCallDetails> details) {
        if (details == null) {
            return new PhoneCallDetails[0];
        }
        PhoneCallDetails[] returnDetails = new PhoneCallDetails[details.size()];
        details.toArray(returnDetails);
        return returnDetails;
    }

    /**
     * Returns the ids of non-voicemail rows whose presentation equals mPresentation, newest first.
     * When the query gave no rows or failed with a non-security error, it falls back to the id in
     * mUri's last path segment. Rows whose id reads as -1 are dropped, and an array emptied that
     * way skips the fallback.
     */
    private long[] getCallLogIdsForUnknowNumber() {
        long[] ids = null;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(QueryUtil.getCallsContentUri(),
                    new String[]{"_id", "presentation"},
                    "presentation=? AND (type <> 6)", new String[]{String.valueOf(mPresentation)},
                    "date DESC");
            // A null cursor counts as zero rows, leaving ids null for the fallback below.
            int idsCount = cursor != null ? cursor.getCount() : 0;
            if (idsCount > 0) {
                List<Long> idsList = new ArrayList<>(idsCount);
                while (CursorHelperKt.moveToNextSafely(cursor)) {
                    long id = CursorHelperKt.getLongSafely(cursor, 0, -1);

                    if (id != -1) {
                        idsList.add(id);
                    }
                }
                ids = new long[idsList.size()];
                int j = 0;
                for (Long l : idsList) {
                    ids[j++] = l;
                }
            }
        } catch (final SecurityException e) {
            HwLog.w(TAG, false, "[getCallLogIdsForUnknownNumber] Permission Denial: " +
                    "READ_CALL_LOG permission is required.");
            // A permission failure returns at once, so the mUri fallback is not tried.
            return ids;
        } catch (final SQLException e) {
            HwLog.w(TAG, false, "[getCallLogIdsForUnknownNumber], "
                    + ExceptionMapping.getMappedException("SQLException"));
        } catch (final Exception e) {
            HwLog.w(TAG, false, "[getCallLogIdsForUnknownNumber], " +
                    "exception occurred.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        // show the single call entry from mUri for no number case.
        if ((ids == null) && mUri != null) {
            try {
                // For a URI ending in "/42" this gives ids {42}. A non-numeric or null segment
                // leaves ids null, which the caller treats as no entries.
                ids = new long[]{Long.parseLong(mUri.getLastPathSegment())};
            } catch (NumberFormatException e) {
                HwLog.e(TAG, "getCallLogIdsForUnknowNumber: " +
                        "parse uri lastPathSegment to long error.");
            }
        }
        return ids;
    }

    @Override
    public void deleteAllCallLogs(PhoneCallDetails[] details, boolean isDeleteRecords) {
        if (details == null || details.length == 0) {
            return;
        }
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "deleteAllCallLogs size " + details.length
                    + ", deleteRecords " + isDeleteRecords);
        }
        StringBuilder ids = new StringBuilder();
        for (final PhoneCallDetails detail : details) {
            long id = -1;
            try {
                id = Long.parseLong(detail.phoneCallDetailId);
            } catch (NumberFormatException e) {
                HwLog.w(TAG, "deleteAllCallLogs parse long error " + detail.phoneCallDetailId);
                continue;
            }
            if (ids.length() != 0) {
                ids.append(",");
            }
            ids.append(id);
        }
        ContactsThreadPool.getInstance().execute(
                new DeleteCallRecordRunnable(mContext, ids, details, isDeleteRecords));
    }

    /**
     * Runs in this order: RCS map and picture cleanup when the feature property is on, the
     * provider delete with any error logged, then deletion of recording files. The file step runs
     * even when the provider delete failed.
     */
    private final class DeleteCallRecordRunnable implements Runnable {

        private WeakReference<Context> mContextRef;
        private PhoneCallDetails[] mPhoneCallDetails;
        private StringBuilder mCallIds;
        private boolean mIsDeleteRecords;

        DeleteCallRecordRunnable(final Context context, final StringBuilder ids,
                final PhoneCallDetails[] details, final boolean isDeleteRecords) {
            mContextRef = new WeakReference<>(context);
            mCallIds = ids;
            mPhoneCallDetails = details;
            mIsDeleteRecords = isDeleteRecords;
        }

        @Override
        public void run() {

            Context context = mContextRef.get();
            // When the context has been collected, nothing is deleted, neither rows nor files.
            if (context == null) {
                HwLog.i(TAG, false, "Skipping DeleteCallRecordRunnable "
                        + "due to context is NULL.");
                return;
            }
            if (MagicFeatureManager.isRcsFeaturePropertiesEnable()) {
                RcsCallLogDetailHelper.deleteRcsMapAndPicture(mContext, mCallIds);
            }
            try {
                // Writes an authorization log entry before the delete.
                com.hihonor.contacts.standardlib.log.HwLog.authPrintf(TAG, "run", "删除通话记录");
                mContext.getContentResolver().delete(
                        QueryUtil.getCallsContentUri(),
                        "_id IN (" + mCallIds + ")",
                        null);
            } catch (final SecurityException e) {
                HwLog.w(TAG, false, "[deleteAllCallLogs] Permission Denial: " +
                        "READ_CALL_LOG permission is required.");
            } catch (final SQLException e) {
                HwLog.w(TAG, false, "[deleteAllCallLogs], "
                        + ExceptionMapping.getMappedException("SQLException"));
            } catch (final Exception e) {
                HwLog.w(TAG, false, "[deleteAllCallLogs], " +
                        "exception occurred.");
            }
            deleteCallRecord(mPhoneCallDetails, mIsDeleteRecords);
        }

        /**
         * Deletes every recording file of every non-null detail, but only when isDeleteRecords is
         * true.
         */
        private void deleteCallRecord(final PhoneCallDetails[] details,
                final boolean isDeleteRecords) {
            for (final PhoneCallDetails detail : details) {
                if (detail == null) {
                    continue;
                }
                if (isDeleteRecords && detail.callRecordItems != null
                        && detail.callRecordItems.length > 0) {
                    for (int j = 0; j < detail.callRecordItems.length; ++j) {
                        CallLogDetailHelper.deleteRecordSafely(detail.callRecordItems[j].absolutePath);
                    }
                }
            }
        }
    }

    /**
     * Delete voicemails using an AsyncTask, and notify the listener once the deletion has
     * completed.
     */
    private static final class DeleteVoicemailAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * This TAG hides the outer class's TAG inside this task.
         */
        private static final String TAG = DeleteVoicemailAsyncTask.class.getSimpleName();
        private DeleteVoiceMailListener mDeleteListener;
        private Uri mVoicemailUri;
        private WeakReference<Context> mContextRef;

        DeleteVoicemailAsyncTask(Context context, Uri voicemailUri,
                                        DeleteVoiceMailListener deleteListener) {
            super();
            mContextRef = new WeakReference<>(context);
            mVoicemailUri = voicemailUri;
            mDeleteListener = deleteListener;
        }

        /**
         * When the context is gone the task cancels itself; a cancelled AsyncTask gets onCancelled
         * instead of onPostExecute, so the listener is not called.
         */
        @Override
        protected Void doInBackground(Void... params) {
            Context context = mContextRef.get();
            if (context == null) {
                this.cancel(true);
                HwLog.i(TAG, false, "Cancel DeleteVoicemailAsyncTask due to context is NULL.");
                return null;
            }

            // Failures are only logged and the method still returns normally, so onPostExecute
            // notifies the listener even if nothing was deleted.
            try {
                context.getContentResolver().delete(mVoicemailUri, null, null);
            } catch (final SecurityException e) {
                HwLog.w(TAG, false, "Permission Denial during deleteVoiceMail()");
            } catch (final SQLException e) {
                HwLog.w(TAG, false, "deleteVoiceMail, " +
                        ExceptionMapping.getMappedException("SQLException"));
            } catch (final Exception e) {
                HwLog.w(TAG, false, "deleteVoiceMail, exception occurred.");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            Context context = mContextRef.get();
            if (context == null || mDeleteListener == null) {
                HwLog.i(TAG, false, "Skipping DeleteVoicemailAsyncTask.onPostExecute"
                        + " due to invalid state.");
                return;
            }
            mDeleteListener.onVoiceMailDeleted();
        }
    }

    /**
     * Deletes the given voicemail URI in the background and notifies the listener when done.
     *
     * @param voicemailUri uri need to delete.
     * @param callBack     callback when voice mail is deleted.
     */
    @Override
    public void deleteVoiceMail(Uri voicemailUri, DeleteVoiceMailListener callBack) {
        // Submitted under DELETE_VOICEMAIL_AND_FINISH to the general executor, not the load
        // executor.
        mAsyncTaskExecutor.submit(Tasks.DELETE_VOICEMAIL_AND_FINISH,
                new DeleteVoicemailAsyncTask(mContext, voicemailUri, callBack));
    }

    /**
     * Delete a single call log entry in the background.
     *
     * @param phoneCallDetail object representing a call log.
     * @param isDeleteRecords indicate to delete call records of the call log.
     */
    @Override
    public void deleteSingleCallLog(PhoneCallDetails phoneCallDetail, boolean isDeleteRecords) {
        if (phoneCallDetail == null) {
            HwLog.w(TAG, "deleteSingleCallLog parameter error.");
            return;
        }
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "deleteSingleCallLog for id "
                    + phoneCallDetail.phoneCallDetailId + ",deleteRecord "
                    + isDeleteRecords);
        }

        long id = -1;
        try {
            id = Long.parseLong(phoneCallDetail.phoneCallDetailId);
        } catch (NumberFormatException e) {
            HwLog.w(TAG, "deleteSingleCallLog parse long error "
                    + phoneCallDetail.phoneCallDetailId);
            return;
        }

        ContactsThreadPool.getInstance().execute(
                new DeleteSingleCallLogRunnable(mContext, phoneCallDetail,
                        isDeleteRecords, id));
    }

    /**
     * Static with a weak context, so it keeps neither the model nor the context alive. It deletes
     * one row through a bound "_id=?" argument, then the detail's recording files when asked.
     */
    private static final class DeleteSingleCallLogRunnable implements Runnable {

        private WeakReference<Context> mContextRef;
        private PhoneCallDetails mPhoneCallDetails;
        private long mId;
        private boolean mIsDeleteRecord;

        DeleteSingleCallLogRunnable(final Context context,
                final PhoneCallDetails phoneCallDetails,
                final boolean isDeleteRecord,
                final long id) {
            mContextRef = new WeakReference<>(context);
            mPhoneCallDetails = phoneCallDetails;
            mIsDeleteRecord = isDeleteRecord;
            mId = id;
        }

        @Override
        public void run() {
            Context context = mContextRef.get();
            if (context == null) {
                HwLog.i(TAG, false, "Skipping DeleteSingleCallLog due to context is NULL.");
                return;
            }

            /* add for rcs,when delete call log record, request to delete attachment map and picture */
            if (MagicFeatureManager.isRcsFeatureEnable()) {
                // RCS attachment cleanup runs before the row delete, keyed by the same id.
                RcsCallLogDetailHelper.deleteRcsMapAndPicture(context, mId);
            }
            try {
                com.hihonor.contacts.standardlib.log.HwLog.authPrintf(TAG, "run", "删除通话记录");
                context.getContentResolver().delete(
                        QueryUtil.getCallsContentUri(),
                        "_id" + "=?",
                        new String[]{Long.toString(mId)});
            } catch (final SecurityException e) {
                HwLog.w(TAG, "[deleteSingleCallLog] Permission Denial: " +
                        "READ_CALL_LOG permission is required.");
            } catch (final SQLException e) {
                HwLog.w(TAG, false, "deleteSingleCallLog, "
                        + ExceptionMapping.getMappedException("SQLException"));
            } catch (final Exception e) {
                HwLog.w(TAG, false, "deleteSingleCallLog, "
                        + "exception occurred.");
            }

            // Recording files are removed even when the row delete failed and was only logged.
            if (mIsDeleteRecord && mPhoneCallDetails.callRecordItems != null
                    && mPhoneCallDetails.callRecordItems.length > 0) {
                for (int j = 0; j < mPhoneCallDetails.callRecordItems.length; j++) {
                    CallLogDetailHelper.deleteRecordSafely(mPhoneCallDetails.callRecordItems[j].absolutePath);
                }
            }
        }
    }

    /**
     * Fills in recording items and summaries for each queried number on a serial executor, then
     * passes the enriched details to the listener on the main thread. The details are changed in
     * place.
     */
    private static final class SetupCallRecordsAsyncTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<CallLogDetailModel> mModelRef;
        private PhoneCallDetails[] mDetails;
        private List<String> mNumbers;

        SetupCallRecordsAsyncTask(CallLogDetailModel model, PhoneCallDetails[] details,
                List<String> numbers) {
            mModelRef = new WeakReference<>(model);
            mDetails = details;
            mNumbers = numbers;
        }

        @Override
        protected Void doInBackground(Void... params) {
            CallLogDetailModel model = mModelRef.get();
            if (model == null) {
                HwLog.i(TAG, false, "Skipping SetupCallRecordsAsyncTask.doInBackground "
                        + "due to model is invalid.");
                cancel(true);
                return null;
            }

            // Marks the shared flag so that an older task's onPostExecute, running while this one
            // works, does not deliver its result.
            model.mIsCallRecordloading = true;
            final Set<Long> createTimeSet = new HashSet<>();
            Context context = ContactsApplication.getContext();
            // Creation times of subtitle recordings are collected only for the owner user with the
            // AI call switch enabled; otherwise the set stays empty.
            if (MultiUsersUtils.isCurrentUserOwner()
                    && CommonUtilMethods.isExpandAiCallSwitchEnable(context)) {
                getSubtitleRecordCreateTime(createTimeSet);
            }

            // Stores whether summaries are supported, false when the status bundle lacks the key.
            SharePreferenceUtil.setBooleanPref(context, "isContactsShowSummarySupported",
                    SafetyBundleHelper.getSafeBoolean(CallLogUtils.getRecordSummaryStatus(context),
                    "isContactsShowSummarySupported", false));
            // Each number gets its own recording and summary lookup over the same details array;
            // each summary pass replaces the previous one, so the last number's summary wins.
            for (int i = 0, size = mNumbers.size(); i < size; i++) {
                model.setupCallRecords(mDetails, mNumbers.get(i), createTimeSet);
                model.setupCallRecordsSummary(mDetails, mNumbers.get(i));
            }

            model.mIsCallRecordloading = false;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            CallLogDetailModel model = mModelRef.get();
            if (model == null) {
                return;
            }

            // Skipped when a later task has already set the shared flag, so only the newest
            // recording pass reaches the listener.
            if (!model.mIsCallRecordloading) {
                model.notifyUpdateCallLogsCompleted(mDetails);
            }
        }
    }

    /**
     * Chooses the numbers to look recordings up for: the current mNumbers, else UNKOWN for an
     * unknown caller launched from the dialer, else none. With no numbers the task still runs and
     * sends the details unchanged.
     */
    private void setupCallRecords(PhoneCallDetails[] details) {
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "setupCallRecords size=" + details.length);
        }

        List<String> queryNumbers = new ArrayList<String>();
        synchronized (mNumbers) {
            if (mNumbers.size() > 0) {
                queryNumbers.addAll(mNumbers);
            } else if (isEmptyName() && isFromDialer()) {
                queryNumbers.add(UNKOWN);
            } else {
                HwLog.i(TAG, false, "setupCallRecords do nothing.");
            }
        }

        // Only the array is copied; the PhoneCallDetails objects are shared, so recording items
        // set later show up on the objects the listener already holds.
        PhoneCallDetails[] phoneCallDetails = new PhoneCallDetails[details.length];
        System.arraycopy(details, 0, phoneCallDetails, 0, details.length);
        setupCallRecords(phoneCallDetails, queryNumbers);
    }

    /**
     * For each detail whose number matches by PhoneNumberUtils.compare, or every detail when
     * number is UNKOWN, it sets callRecordItems to the recordings made during the call. Null or
     * empty numbers do nothing.
     */
    private void setupCallRecords(final PhoneCallDetails[] details, final String number, final Set<Long> createTimeSet) {
        // if the number is null or empty, return.
        if (number == null || "".equals(number)) {
            return;
        }

        final CallRecord callRecord = new CallRecord(mContext, number);
        for (int i = 0; i < details.length; ++i) {
            if (details[i] != null && (PhoneNumberUtils.compare(number, details[i].number.toString()) || UNKOWN.equals(number))) {
                long startTime = details[i].date;
                // The call window runs from the call's start to start plus duration, with seconds
                // turned into milliseconds as a long; a call at 1,000,000 lasting 30 gives an end
                // of 1,030,000.
                long endTime = startTime + details[i].duration * 1000L;
                details[i].callRecordItems = callRecord.getCallRecordItems(startTime, endTime, createTimeSet);
            }
        }
    }

    /**
     * Collects the non-empty subtitle paths of all non-null details in array order; null or empty
     * input gives an empty list.
     */
    private ArrayList<String> getPhoneSubtitlePaths(final PhoneCallDetails[] details) {
        ArrayList<String>  phoneSubtitlePaths = new ArrayList<>();
        if (details != null && details.length > 0) {
            for (int i = 0; i < details.length; i++) {
                PhoneCallDetails detail = details[i];
                if (detail != null && !TextUtils.isEmpty(detail.subtitlePath)) {
                    phoneSubtitlePaths.add(detail.subtitlePath);
                }
            }
        }
        return phoneSubtitlePaths;
    }

    private void setupCallRecordsSummary(final PhoneCallDetails[] details, final String number) {
        // One CallRecord per number, built with every detail's subtitle paths; its summary items
        // go to each non-null detail.
        final CallRecord callRecord = new CallRecord(mContext, number, getPhoneSubtitlePaths(details));
        for (int i = 0; i < details.length; ++i) {
            if (details[i] != null) {
                details[i].summaryItems = callRecord.getSummaryItems();
            }
        }
    }

    private void setupCallRecords(PhoneCallDetails[] details, List<String> queryNumbers) {

        if (mUpdateCallLogsListener != null) {
            SetupCallRecordsAsyncTask setupCallRecordsAsyncTask =
                    new SetupCallRecordsAsyncTask(this, details, queryNumbers);
            setupCallRecordsAsyncTask.executeOnExecutor(
                    AsyncTaskExecutors.SERIAL_EXECUTOR);
        }
    }

    /**
     * Queries the record assistant's provider for record_path values, turns each into a creation
     * time with CallRecordUtils and adds it to createTimeSet for matching recordings. Query
     * failures are logged and leave the set as filled so far, and try-with-resources closes the
     * cursor.
     */
    private static void getSubtitleRecordCreateTime(final Set<Long> createTimeSet) {
        Uri uri = Uri.parse("content://com.hihonor.recordassistant.AssociationProvider");
        Context context = ContactsApplication.getContext();
        List<String> projectionList = new ArrayList<>();
        projectionList.add("record_path");
        try (
                Cursor cursornew = context.getContentResolver().query(uri,
                        projectionList.toArray(new String[0]), null, null, null);) {
            if (cursornew != null && cursornew.getCount() != 0) {
                int recordPathIndex = cursornew.getColumnIndex("record_path");
                while (cursornew.moveToNext()) {
                    String recordPathOld = null;
                    if (recordPathIndex != -1) {
                        recordPathOld = cursornew.getString(recordPathIndex);
                    }
                    createTimeSet.add(CallRecordUtils.getCallRecordCreatedDate(recordPathOld));
                }
            }
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, "getSubtitleRecordCreateTime has IllegalArgumentException");
        } catch (Exception e) {
            HwLog.e(TAG, "getSubtitleRecordCreateTime has Exception");
        }
    }

}
