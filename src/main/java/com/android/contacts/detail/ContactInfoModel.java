/*
 * Runs the data work behind a contact's detail screen: it checks whether the contact is frequently
 * used, resolves number-mark details for a number, refreshes cached call-log fields, erases a
 * contact's stored traces, picks copy-menu labels and copy targets, applies one quick fix, and
 * splits an aggregated contact into its raw contacts. Slow lookups run on the shared
 * ContactsThreadPool and post their results to ContactInfoModelHandler, which calls the
 * IContactInfoLoadedListener on the handler's looper thread. The copy methods share
 * mAccountWithDataSet and mTargetAccount, so getAccountSize or setTargetAccount must run before
 * copyContactType and copyContact, and configureQuickFix must run before doQuickFix.
 */
package com.android.contacts.detail;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Directory;
import android.provider.Telephony;
import android.text.TextUtils;

import com.android.contacts.ContactSaveService;
import com.android.contacts.ContactsUtils;
import com.android.contacts.GroupMetaData;
import com.android.contacts.activities.ContactDetailActivity;
import com.android.contacts.calllog.ContactInfo;
import com.android.contacts.calllog.ContactInfoHelper;
import com.android.contacts.compatibility.QueryUtil;
import com.android.contacts.hap.AccountsDataManager;
import com.android.contacts.hap.CommonUtilMethod;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.copy.CopyContactService;
import com.android.contacts.hap.numbermark.NumberMarkManager;
import com.android.contacts.hap.numbermark.NumberMarkUtil;
import com.android.contacts.hap.service.NumberMarkInfo;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hap.utils.EraseContactMarkUtils;
import com.android.contacts.model.AccountTypeManager;
import com.android.contacts.model.Contact;
import com.android.contacts.model.RawContact;
import com.android.contacts.model.RawContactDelta;
import com.android.contacts.model.RawContactDeltaList;
import com.android.contacts.model.RawContactModifier;
import com.android.contacts.model.account.AccountType;
import com.android.contacts.model.account.AccountWithDataSet;
import com.android.contacts.model.account.OldCloudAccountType;
import com.android.contacts.model.dataitem.GroupMembershipDataItem;
import com.android.contacts.util.CommonUtil;
import com.android.contacts.util.UriUtils;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.hihonor.contacts.R;
import com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.contacts.standardlib.rcs.RcsContactUtils;
import com.hihonor.contacts.standardlib.util.CloseUtils;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.contacts.standardlib.util.ServiceStartHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the ContactInfoPresenter's Model logic
 */
public class ContactInfoModel implements IContactInfoModel {

    private static final String TAG = ContactInfoModel.class.getSimpleName();

    /**
     * Context for every content resolver, string and account lookup; among this class's own
     * methods only isQueryFrequent checks it for null.
     */
    private Context mContext;
    /**
     * Receives the results the handler delivers; it is called without a null check, so it must be
     * non-null whenever a posted result is handled.
     */
    private IContactInfoLoadedListener mContactInfoLoadedListener;
    /**
     * Account of the contact's first raw contact; isCopyEnabledForCurrentContact fills it only
     * while it is null, whereas getAccountSize recomputes it on every call.
     */
    private AccountWithDataSet mAccountWithDataSet;
    /**
     * Destination of a single-contact copy; set by getAccountSize when exactly one other account
     * exists or by setTargetAccount, read by copyContactType and copyContact, and cleared by
     * copyContact after the copy service is started.
     */
    private AccountWithDataSet mTargetAccount;
    /**
     * The one quick fix picked by configureQuickFix, or null when none applies.
     */
    private QuickFix mQuickFix;
    /**
     * Serializes number-mark lookups so two pool threads never fill and post intents at the same
     * time.
     */
    private final Object mLock = new Object();
    /**
     * Created with Handler's no-argument constructor, so it binds to the looper of the thread that
     * builds the model; the model must be constructed on a looper thread, and the listener
     * callbacks run on that thread.
     */
    private Handler mHandler = new ContactInfoModelHandler(this);
    /**
     * Callback the local-copy quick fix uses to request a raw contact or an account choice; that
     * fix does nothing while it is null.
     */
    private ContactInfoPresenter.QuickFixListener mQuickFixListener;

    /**
     * Keeps both references as given; the handler field is already bound by this point to the
     * constructing thread's looper.
     */
    public ContactInfoModel(Context context, IContactInfoLoadedListener infoLoadedListener) {
        mContext = context;
        mContactInfoLoadedListener = infoLoadedListener;
    }

    /**
     * Callbacks fed by ContactInfoModelHandler.handleMessage, one for each message code it
     * handles.
     */
    public interface IContactInfoLoadedListener {
        /**
         * Called when get mms status.
         * @param hasMms true for it contains the mms info, false for no mms info.
         */
        void onMmsLoaded(boolean hasMms);

        /**
         * Called when the number mark info is loaded.
         * @param info intent, it contains the number mark info.
         */
        void onNumberMarkInfoLoaded(Intent info);

        /**
         * Called when get frequent status.
         * @param isFrequent true for it's frequent, false for no frequent.
         */
        void onFrequentLoaded(boolean isFrequent);
    }

    /**
     * Message codes for ContactInfoModelHandler; before each new result is posted, any pending
     * message with the same code is removed, so only the newest result of each kind is delivered.
     */
    private static final int UPDATE_ITEM_FREQUENT = 1006;
    private static final int UPDATE_ITEM_MARK_INFO = 1004;
    private static final int UPDATE_ITEM_MMSINFO = 1005;

    // Asynchronously query the frequent status on a worker thread.
    @Override
    public void asynchronousQueryFrequent(final Contact contactdata,
            final boolean queryFrequent) {
        // The usage query runs on a pool thread, and the answer goes back through mHandler as a
        // boxed Boolean under UPDATE_ITEM_FREQUENT.
        ContactsThreadPool.getInstance().execute(() -> {
            boolean isFrequent = false;
            // When queryFrequent is false no query is made but false is still posted, so each call
            // produces one callback.
            if (queryFrequent) {
                isFrequent = isQueryFrequent(contactdata);
            }
            // Dropping a result still queued from an earlier call keeps the listener from getting
            // an outdated value after the newer one.
            if (mHandler.hasMessages(UPDATE_ITEM_FREQUENT)) {
                mHandler.removeMessages(UPDATE_ITEM_FREQUENT);
            }
            Message msg = mHandler.obtainMessage();
            msg.obj = isFrequent;
            msg.what = UPDATE_ITEM_FREQUENT;
            mHandler.sendMessage(msg);
        });
    }

    private boolean isQueryFrequent(Contact contactdata) {
        // Null contact data or a null context yields false.
        boolean isFrequent = false;
        Cursor cursor = null;
        // get data usage state by contact id
        try {
            if (contactdata != null) {
                if (mContext == null) {
                    return false;
                }
                long contactUri = contactdata.getId();
                // Ids of zero or below are not stored contacts, so the lookup is skipped and the
                // contact counts as not frequent.
                if (contactUri <= 0) {
                    return false;
                }
                cursor = EraseContactMarkUtils.getDataUsageState(mContext, contactUri);
                // Any usage row for the contact makes it frequent, while a null or empty cursor
                // leaves false; the finally block closes the cursor on every path, including the
                // early returns.
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    isFrequent = true;
                }
            }
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return isFrequent;
    }

    /**
     * Refreshes the cached name, type, label, lookup URI, matched and normalized number, photo id
     * and formatted number on every call-log row whose number equals the given number, using a
     * fresh lookup through contactInfoHelper. The formattedNumber argument is not read; the
     * formatted value comes from the lookup result.
     */
    @Override
    public void updateCallLogCacheData(final ContactInfoHelper contactInfoHelper,
            final String number, final String formattedNumber) {

        Thread updateThread = new Thread("updateCallLogCacheData") {
            @Override
            public void run() {

                // Dashes and blanks are stripped so the lookup and the NUMBER = ? match use the
                // same form, e.g. "555-01 23" becomes "5550123".
                String phoneNumber = ContactsUtils.removeDashesAndBlanks(number);
                ContentValues values = new ContentValues();

                Map<String, ContactsUtils.PredefinedNumbers> map =
                        ContactsUtils.getPredefinedMap(mContext);
                // Numbers found in the predefined-number map are left untouched in the call log.
                if (map != null && (map.containsKey(phoneNumber))) {
                    return;
                }

                // No match means nothing to cache, so the call log keeps its current values.
                ContactInfo contactInfo = contactInfoHelper.lookupNumber(phoneNumber);
                if (contactInfo == null) {
                    return;
                }

                values.put(CallLog.Calls.CACHED_NAME, contactInfo.name);
                values.put(CallLog.Calls.CACHED_NUMBER_TYPE, contactInfo.type);
                values.put(CallLog.Calls.CACHED_NUMBER_LABEL, contactInfo.label);
                values.put(CallLog.Calls.CACHED_LOOKUP_URI,
                        UriUtils.uriToString(contactInfo.lookupUri));
                values.put(CallLog.Calls.CACHED_MATCHED_NUMBER, contactInfo.number);
                values.put(CallLog.Calls.CACHED_NORMALIZED_NUMBER,
                        contactInfo.normalizedNumber);
                values.put(CallLog.Calls.CACHED_PHOTO_ID, contactInfo.photoId);
                values.put(CallLog.Calls.CACHED_FORMATTED_NUMBER, contactInfo.formattedNumber);
                // update the cached contact info of the matching call log entries
                try {
                    HwLog.authPrintf(TAG, "updateCallLogCacheData", "修改通话记录");
                    // Only rows whose stored number equals the cleaned number exactly are updated;
                    // SQL and other exceptions are logged and swallowed, so the pool worker
                    // carries on.
                    mContext.getContentResolver().update(QueryUtil.getCallsContentUri(),
                            values, CallLog.Calls.NUMBER + " = ?",
                            new String[] {phoneNumber});
                } catch (SQLException e) {
                    com.android.contacts.util.HwLog.w(TAG, false, "updateCallLogCacheData "
                            + ExceptionMapping.getMappedException("SQLException"));
                } catch (Exception e) {
                    com.android.contacts.util.HwLog.w(TAG, false,
                            "updateCallLogCacheData, Exception occurred.");
                }

            }
        };
        updateThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                com.android.contacts.util.HwLog.e(TAG, false,
                        "uncaughtException while update CallLog CacheData");
            }
        });
        // The Thread object is handed to the pool as a Runnable, so its run body executes on a
        // pool worker and not on a newly started thread.
        ContactsThreadPool.getInstance().execute(updateThread);
    }

    @Override
    public void queryNumMarkInfoInNewThread(Context context, Intent intent) {
        // Reads the number, geo and formatted-number extras, resolves the mark through
        // queryNumMarkInfo using the passed context rather than mContext, writes the results back
        // into the same intent as extras, and posts that intent under UPDATE_ITEM_MARK_INFO.
        ContactsThreadPool.getInstance().execute(() -> {
            // Holding mLock for the whole body keeps concurrent calls from interleaving their
            // extra writes and posts on shared intents.
            synchronized (mLock) {
                if (intent == null) {
                    return;
                }
                String number = SafetyIntentHelper.getStringExtra(intent,
                        "EXTRA_CALL_LOG_NUMBER");
                String geo = SafetyIntentHelper.getStringExtra(intent,
                        "EXTRA_CALL_LOG_GEO");
                String formattedNumber = SafetyIntentHelper.getStringExtra(intent,
                        "EXTRA_CALL_LOG_FORMATTED_NUM");
                Object[] numbermark = queryNumMarkInfo(context, number, geo,
                        formattedNumber);
                // Fewer than four elements means there is no usable result, e.g. the empty array
                // returned for a null context.
                if (numbermark == null || numbermark.length < 4) {
                    return;
                }
                String markInfo = (String) numbermark[0];
                String markLabel = (String) numbermark[1];
                // An empty first element ends the task without posting; this happens for a cursor
                // with more than two rows, or with two rows that are both flagged 1 in column 5.
                if (TextUtils.isEmpty(markInfo)) {
                    return;
                }
                // Filter type 2 is what queryNumMarkInfo returns when there is no local mark and
                // the number is not a maritime satellite number, and the label is then blanked.
                // Example: no mark for a formatted "555 0123" gives {"555 0123", null, 2, null},
                // so the intent gets "555 0123" under EXTRA_CALL_LOG_MARKLABEL and an empty
                // EXTRA_CALL_LOG_MARKINFO.
                int filterType = (int) numbermark[2];
                if (filterType == 2) {
                    markLabel = "";
                }
                // Element 1 is stored under the MARKINFO key and element 0 under the MARKLABEL
                // key.
                intent.putExtra("EXTRA_CALL_LOG_MARKINFO", markLabel);
                intent.putExtra("EXTRA_CALL_LOG_MARKLABEL", markInfo);
                // Element 5 (the mark source) and element 4 (the profile) exist only in some
                // result shapes, so shorter arrays put null for those keys instead of indexing
                // past the end.
                intent.putExtra("EXTRA_CALL_LOG_MARKINFO_SUPPLIER",
                        (numbermark.length > 5) ? (String) numbermark[5] : null);
                intent.putExtra("EXTRA_CALL_LOG_ORIGIN_MARK_INFO",
                        (String) numbermark[3]);
                intent.putExtra("EXTRA_CALL_LOG_MARK_PROFLIE",
                        (numbermark.length > 4) ? (String) numbermark[4] : null);
                // merge message.
                if (mHandler.hasMessages(UPDATE_ITEM_MARK_INFO)) {
                    mHandler.removeMessages(UPDATE_ITEM_MARK_INFO);
                }
                Message msg = mHandler.obtainMessage();
                msg.obj = intent;
                msg.what = UPDATE_ITEM_MARK_INFO;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Will query the numbermark info of current number from the local mark data.
     *
     * @param context
     *            Context object
     * @param number
     *            local number.
     * @param geo
     *            local cached GEO;
     * @param formattedNumber
     *            changed number format.
     */
    @Override
    public Object[] queryNumMarkInfo(Context context, String number, String geo,
            String formattedNumber) {
        // If context is null, it will be return directly;
        if (context == null) {
            // A null context yields an empty array, which queryNumMarkInfoInNewThread rejects with
            // its length check.
            return new Object[] {};
        }
        // Every non-empty result has at least four elements: index 0 a name or number, 1 the mark
        // text, 2 an int filter type and 3 the original description; some paths add a profile at 4
        // and a source at 5.
        Cursor cursor = null;
        int filterType;
        String maritimeNumber;
        try {
            cursor = NumberMarkManager.getLocalMarkCursor(context, number);
            // Only one or two local mark rows are handled by the helpers; any other positive count
            // returns just filter type 1 with null texts.
            if (cursor != null && cursor.getCount() > 0) {
                // 标记不为空 - (原始的标记名称，标记内容等),通用处理.
                if (cursor.getCount() == 2) {
                    return getNumMarkInfoWhenCursorCountTwo(context, formattedNumber, cursor);
                } else if (cursor.getCount() == 1) {
                    return getNumMarkInfoWhenCursorCountOne(context, formattedNumber, cursor);
                } else {
                    com.android.contacts.util.HwLog.d(TAG, false, "Do nothing.");
                    return new Object[] { null, null, 1, null };
                }
            } else {
                // 海事卫星号码标记为“海事卫星电话”
                if (IsPhoneNetworkRoamingUtils.isMaritimeSatelliteNumber(number)) {
                    // With no local mark, a maritime satellite number gets its localized label and
                    // filter type 3, and any other number gets a null label and filter type 2,
                    // both led by the formatted number.
                    maritimeNumber = context.getString(
                            R.string.contacts_str_filter_Maritime_Satellite_calls);
                    filterType = 3;
                } else {
                    maritimeNumber = null;
                    filterType = 2;
                }
                return new Object[] { formattedNumber, maritimeNumber, filterType, null };
            }
        } finally {
            // Closing in finally also covers the helper returns, which finish reading the cursor
            // before it is closed here.
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * 标记信息数量等于1时，获取标记内容和类型.
     */
    private Object[] getNumMarkInfoWhenCursorCountOne(
            Context context, String formattedNumber, Cursor cursor) {
        // The filter type is always 1 on this path; markName starts as the formatted number and is
        // replaced by the description in some branches.
        int filterType = 1;
        String markName = formattedNumber;
        String markInfo;
        // A single-row cursor is read at its first row; as the inline comments say, columns 2, 8,
        // 3 and 9 hold description, source, type and profile, and missing values read as empty
        // strings.
        cursor.moveToFirst();
        // 标记名称
        String markDescriptionString = CursorHelperKt.getStringSafely(cursor, 2, "");
        // 标记来源
        String mkInfo = CursorHelperKt.getStringSafely(cursor, 8, "");
        // 标记类型
        String markLabel = CursorHelperKt.getStringSafely(cursor, 3, "");
        // 标记详情标识
        String markProfile = CursorHelperKt.getStringSafely(cursor, 9, "");
        // A non-empty name derived from the mark type replaces the stored description, so the
        // later branches and the returned element 3 use that derived name.
        String tempMark = NumberMarkUtil.revertMarkTypeToMarkName(markLabel, context,
                markDescriptionString);
        if (!TextUtils.isEmpty(tempMark)) {
            markDescriptionString = tempMark;
        }
        boolean isBrandMark = "brand".equals(markLabel);
        boolean isW3Mark = "w3".equals(markLabel);
        boolean isHonorEMark = "honorE".equals(markLabel);
        // For the w3 label and the label checked just after it, the mark text comes from column 6
        // and the description becomes the mark name.
        if (isW3Mark) {
            markInfo = CursorHelperKt.getStringSafely(cursor, 6, "");
            markName = markDescriptionString;
        } else if (isHonorEMark) {
            markInfo = CursorHelperKt.getStringSafely(cursor, 6, "");
            markName = markDescriptionString;
        } else if (!isBrandMark) {
            // One specific fraud source and type pair gets a fixed localized fraud text instead of
            // count or supplier handling.
            if ("counterfeit".equals(mkInfo) && "honor fraud".equals(markLabel)) {
                markInfo = String.format(Locale.ROOT,
                        context.getString(R.string.honor_fraud_marked),
                        context.getString(R.string.number_mark_fraud),
                        context.getString(R.string.call_log_detail_info_supplier_honor_fraud));
            } else {
                // 标记数量
                int markCount = CursorHelperKt.getIntSafely(cursor, 4, 0);
                // 这些标记来源支持显示标记个数
                boolean needAppendMarkCount = "tencent".equals(mkInfo)
                        || "ted".equals(mkInfo)
                        || "toms".equals(mkInfo)
                        || "qihoo360".equals(mkInfo)
                        || "yulore".equals(mkInfo);
                String markText = markDescriptionString;
                // Only the five listed sources get a count appended, and only when column 4 holds
                // a positive count or exactly -501; column 5 equal to 1 is passed on as a flag,
                // and the -501 case is signalled to appendMarkCount separately. Example: a listed
                // source with count 12 gets the appended text and returns a six-element array with
                // the source at index 5.
                if (needAppendMarkCount && (markCount > 0 || markCount == -501)) {
                    boolean flag = CursorHelperKt.getIntSafely(cursor, 5, 0) == 1;
                    NumberMarkInfo numberMarkInfo = new NumberMarkInfo(formattedNumber,
                            markDescriptionString, markLabel, markCount, flag);
                    markText = NumberMarkUtil.appendMarkCount(context, numberMarkInfo,
                            markCount == -501);
                }
                // Sources that support counts return here with the formatted number first and the
                // mark text second, with no supplier text added; other sources fall through and
                // get supplier info appended.
                if (needAppendMarkCount) {
                    return new Object[] { formattedNumber, markText, filterType,
                            markDescriptionString, markProfile, mkInfo };
                }
                markInfo = NumberMarkManager.appendSupplierInfo(context, markText, mkInfo);
            }
        } else {
            // For the brand label, sources that take no supplier text return the description first
            // and the formatted number second, the reverse of the other paths.
            if (NumberMarkManager.isNotAppendSupplierInfo(mkInfo)) {
                return new Object[]{ markDescriptionString, formattedNumber, filterType,
                        markDescriptionString, markProfile, mkInfo };
            }
            // Otherwise supplier info is appended to the formatted number, and the description
            // becomes the name.
            markInfo = NumberMarkManager.appendSupplierInfo(context, formattedNumber, mkInfo);
            markName = markDescriptionString;
        }
        // This five-element shape has no source element, so the caller stores null as the
        // supplier.
        return new Object[] { markName, markInfo, filterType, markDescriptionString, markProfile };
    }

    // 标记信息数量等于2时，取第一条标志位不为1的标记内容和来源.
    private Object[] getNumMarkInfoWhenCursorCountTwo(
            Context context, String formattedNumber, Cursor cursor) {
        // 标记名称
        String mkLabel = null;
        String markInfo = null;
        String number = null;
        // Walks the rows from the cursor's initial position and uses the first row whose column 5
        // is not 1; rows flagged 1 are skipped.
        while (CursorHelperKt.moveToNextSafely(cursor)) {
            boolean isEmbedded = CursorHelperKt.getIntSafely(cursor, 5, 0) == 1;
            if (isEmbedded) {
                continue;
            }
            mkLabel = CursorHelperKt.getStringSafely(cursor, 2, "");
            // 标记来源
            String sourceLabel = CursorHelperKt.getStringSafely(cursor, 8, "");
            // A source that takes no supplier text returns six elements with null mark text, so
            // the caller gets the formatted number at index 0 and a null label.
            if (NumberMarkManager.isNotAppendSupplierInfo(sourceLabel)) {
                return new Object[] { formattedNumber, null, 1, mkLabel, null, sourceLabel };
            }
            markInfo = NumberMarkManager.appendSupplierInfo(context, mkLabel, sourceLabel);
            number = formattedNumber;
            break;
        }

        // If both rows are skipped, number, text and description all stay null, so the caller sees
        // an empty first element and posts nothing.
        return new Object[] { number, markInfo, 1, mkLabel };
    }

    @Override
    public void eraseContactTaskByLookUpUri(Contact contactData,
            IContactInfoPresenter.ContactType contactType, String primaryNum,
            ArrayList<String> phoneNumberList) {
        // Runs the erase off the caller's thread; mContext is passed along, so the task holds a
        // strong reference to it until it finishes.
        ContactsThreadPool.getInstance().execute(new EraseContactTaskByLookUpUri(mContext,
                contactData, contactType, primaryNum, phoneNumberList));
    }

    /**
     * This class is responsible for delete local database's relative information by erase contact
     *
     */
    public static class EraseContactTaskByLookUpUri implements Runnable {
        /**
         * Inputs captured at construction; mPhoneNumberList is read only for contacts other than
         * NO_NAME while the RCS feature is on, and must be non-null in that case.
         */
        private Contact mEraseContactData;
        private Context mContext;
        private IContactInfoPresenter.ContactType mNumberType;
        private String mPrimaryNum;
        private ArrayList<String> mPhoneNumberList;

        public EraseContactTaskByLookUpUri(Context context, Contact contactdata,
                IContactInfoPresenter.ContactType contactType, String primaryNum,
                ArrayList<String> phoneNumberList) {
            mEraseContactData = contactdata;
            mContext = context;
            mNumberType = contactType;
            mPrimaryNum = primaryNum;
            mPhoneNumberList = phoneNumberList;
        }

        /**
         * Steps run in order: record the erase for the contact id, clear RCS caches if the feature
         * is on, then delete messages tied to the contact. A null contact skips the first step,
         * while the later steps make their own checks.
         */
        @Override
        public void run() {
            // 记录被擦除的联系人id到数据库
            if (mEraseContactData != null) {
                long id = mEraseContactData.getId();
                EraseContactMarkUtils.isSuccessEraseContactTimes(mContext, id);
            }

            // 需要判断当前版本是否支持rcs能力
            if (MagicFeatureManager.isRcsFeatureEnable()) {
                // if current contact is no name, then do erase contact for
                // mPrimaryNum
                if (mNumberType == IContactInfoPresenter.ContactType.NO_NAME) {
                    // A nameless contact is known only by its primary number, so only that
                    // number's cache is cleared; other contacts clear every number in the list.
                    RcsContactUtils.deleteRcsCache(mContext, mPrimaryNum);
                } else {
                    String[] contactNumbers = new String[mPhoneNumberList.size()];
                    mPhoneNumberList.toArray(contactNumbers);
                    RcsContactUtils.deleteRcsCache(mContext, contactNumbers);
                }
            }

            eraseMmsInfo(mContext,mEraseContactData,mNumberType,mPrimaryNum);
        }

        /**
         * Deletes messages through the MmsSms provider's delete_messages_by_contact_id path; the
         * id path segment and the query parameters choose which messages go.
         */
        private void eraseMmsInfo(Context mContext,Contact contactData,
                IContactInfoPresenter.ContactType numberType, String primaryNum) {
            if (mContext == null) {
                return;
            }
            ContentResolver resolver = mContext.getContentResolver();
            Uri uri = null;
            Uri.Builder uriBuilder = Uri.withAppendedPath(Telephony.MmsSms.CONTENT_URI,
                    "delete_messages_by_contact_id").buildUpon();
            if (numberType == IContactInfoPresenter.ContactType.NO_NAME) {
                if (TextUtils.isEmpty(primaryNum)) {
                    return;
                }
                // Nameless contacts use id 0 with the number as a query parameter, e.g.
                // .../delete_messages_by_contact_id/0?delete_messages_number=5550123; an empty
                // number skips the delete.
                uri = uriBuilder.appendPath(Long.toString(0L))
                        .appendQueryParameter("delete_messages_number", primaryNum).build();
            } else if (numberType == IContactInfoPresenter.ContactType.YELLOW_PAGE) {
                if (contactData == null) {
                    return;
                }
                // Yellow-page contacts send their id plus yellow_page=true; every other type sends
                // only the contact id.
                uri = uriBuilder.appendPath(Long.toString(contactData.getId()))
                        .appendQueryParameter("yellow_page", "true").build();
            } else {
                if (contactData == null) {
                    return;
                }
                uri = uriBuilder.appendPath(Long.toString(contactData.getId())).build();
            }
            try {
                HwLog.authPrintf("EraseContactTask", "eraseMmsInfo", "删除短信数据");
                // Every exception type here is logged and dropped, so a provider that refuses the
                // delete does not end the task with an error.
                resolver.delete(uri, null, null);
            } catch (SecurityException e) {
                com.android.contacts.util.HwLog.e("EraseContactTask", false,
                        "delete SecurityException");
            } catch (UnsupportedOperationException e) {
                com.android.contacts.util.HwLog.e("EraseContactTask", false,
                        "delete UnsupportedOperationException");
            } catch (SQLException e) {
                com.android.contacts.util.HwLog.w("EraseContactTask", false, "eraseMmsInfo "
                        + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e) {
                com.android.contacts.util.HwLog.w("EraseContactTask", false,
                        "eraseMmsInfo, Exception occurred.");
            }
        }
    }

    /**
     * judge if copy menu item is enable.
     *
     * @param contactData
     *            data
     * @return boolean
     */
    @Override
    public boolean isCopyEnabledForCurrentContact(Contact contactData) {
        // Returns true when getAccounts(true) lists more than one account, or when the contact's
        // account is not among them. Example: only the phone account, with the contact stored
        // there, gives false.
        AccountTypeManager accountTypeManager = AccountTypeManager.getInstance(mContext);
        List<AccountWithDataSet> accounts = accountTypeManager.getAccounts(true);
        // load current account for generating the copy to label.
        if (mAccountWithDataSet == null) {
            // Once set, the cached account is reused by later calls even for another contact,
            // until getAccountSize replaces it.
            mAccountWithDataSet = getCurrentAccountWithDataSet(contactData);
        }
        if (accounts.size() > 1) {
            return true;
        } else if (!accounts.contains(mAccountWithDataSet)) {
            return true;
        }
        return false;
    }

    @Override
    public AccountWithDataSet getCurrentAccountWithDataSet(Contact contactData) {
        AccountWithDataSet result = null;
        // Expects at least one raw contact; only the first one's account is used, and a missing
        // name or type yields null.
        if (contactData == null || contactData.getRawContacts() == null) {
            com.android.contacts.util.HwLog.w(TAG, false, "contactData or rawContacts is null.");
            return null;
        }
        RawContact rawContact = contactData.getRawContacts().get(0);
        String accountName = rawContact.getAccountName();
        String accountType = rawContact.getAccountTypeString();
        if (accountName == null || accountType == null) {
            return result;
        }
        result = new AccountWithDataSet(accountName,
                accountType, rawContact.getDataSet());
        return result;
    }

    /**
     * Picks the copy menu title: the generic label unless exactly one other account exists, in
     * which case that account is named. Example: accounts [phone, SIM] with the contact on phone
     * leave [SIM], giving the copy-to text with the SIM's display label.
     */
    @Override
    public String getStringForCopyMenu(Contact contactData,
            IContactInfoPresenter.ContactType contactType) {
        // Null, joined and profile contacts all get the generic label.
        if (contactData == null || ContactDetailHelper.isContactJoined(contactData)) {
            return mContext.getString(R.string.copy_to_label);
        } else {
            // Do not show copy menu item for user profile contact.
            if (contactData.isUserProfile()) {
                return mContext.getString(R.string.copy_to_label);
            }
            AccountTypeManager accountTypeManager = AccountTypeManager.getInstance(mContext);
            List<AccountWithDataSet> accounts = accountTypeManager.getAccounts(true);
            // Yellow-page contacts always name the default account, before any account counting.
            if (contactData.isYellowPage()){
                return getDefaultAccountNameForCopyMenu();
            }
            // Remote contacts keep the generic label.
            if (null != contactType
                    && contactType == IContactInfoPresenter.ContactType.REMOTE) {
                return mContext.getString(R.string.copy_to_label);
            }
            AccountWithDataSet accountWithDataSet = getCurrentAccountWithDataSet(contactData);
            // One or no accounts, or a contact whose account is not in the list, gives the generic
            // label.
            if (accounts.size() <= 1) {
                return mContext.getString(R.string.copy_to_label);
            } else if (!accounts.contains(accountWithDataSet)) {
                return mContext.getString(R.string.copy_to_label);
            }
            // Removing the contact's own account leaves the candidate targets; more than one
            // candidate keeps the generic label.
            List<AccountWithDataSet> lastAccounts = new ArrayList<AccountWithDataSet>();
            lastAccounts.addAll(accounts);
            lastAccounts.remove(accountWithDataSet);
            if (lastAccounts.size() > 1) {
                return mContext.getString(R.string.copy_to_label);
            }
            AccountWithDataSet tempAccount = lastAccounts.get(0);
            String displayName = tempAccount.name;
            // The phone-local account type is shown with the default-account display string, and
            // the old cloud type with its own display string.
            if ("com.android.hihonor.phone".equalsIgnoreCase(tempAccount.type)) {
                return getDefaultAccountNameForCopyMenu();
            } else if (OldCloudAccountType.OLD_CLOUD_ACCOUNT_TYPE.equalsIgnoreCase(tempAccount.type)) {
                String cloudDisplay = CommonUtilMethod.getOldCloudAccountDisplayString(mContext);
                return String.format(Locale.ROOT,
                        mContext.getString(R.string.copy_to_account),
                        cloudDisplay);
            }
            // displayeString for the following types: sim card,
            // second sim card, other accounts.
            if (CommonUtilMethods.isSimAccount(tempAccount.type)) {
                // SIM accounts are shown with the label from SimFactoryManager; any other account
                // falls through to its plain account name.
                String accountName = SimFactoryManager.getSimCardDisplayLabel(tempAccount.type);
                printHwLog("accountName");
                return String.format(Locale.ROOT, mContext.getString(R.string.copy_to_account),
                        accountName);
            }
            // For other accounts.
            return String.format(Locale.ROOT, mContext.getString(R.string.copy_to_account),
                    displayName);
        }
    }

    /**
     * print hw log for debug info
     */
    private void printHwLog(String accountName) {
        if (com.android.contacts.util.HwLog.IS_HWDBG_ON) {
            com.android.contacts.util.HwLog.d(TAG, accountName);
        }
    }

    /**
     * get Default account Name For copy menu.
     *
     * @return String
     */
    private String getDefaultAccountNameForCopyMenu() {
        // Builds the copy-to text around the default account's display string, which depends on
        // whether sync is enabled.
        String result = "";
        boolean isHiCloudSyncAble = CommonUtil
                .isSyncStateEnabled(mContext);
        String defaultDisplay = CommonUtilMethod
                .getDefaultAccountDisplayString(mContext,
                isHiCloudSyncAble);
        result = String.format(Locale.ROOT,
                mContext.getString(R.string.copy_to_account), defaultDisplay);
        return result;
    }

    /**
     * get the size of account with dataSet.
     * @param contactData data
     * @return the number of accounts other than the contact's own account.
     */
    @Override
    public int getAccountSize(Contact contactData) {
        // Counts the accounts other than the contact's own. It refreshes mAccountWithDataSet and,
        // when exactly one account remains, stores it as mTargetAccount; zero or several leave
        // mTargetAccount as it was. Example: [phone, SIM1, SIM2] with the contact on phone returns
        // 2.
        AccountTypeManager accountTypeManager = AccountTypeManager.getInstance(mContext);
        List<AccountWithDataSet> accounts = accountTypeManager.getAccounts(true);
        List<AccountWithDataSet> lastAccounts = new ArrayList<AccountWithDataSet>();
        lastAccounts.addAll(accounts);
        mAccountWithDataSet = getCurrentAccountWithDataSet(contactData);
        // A null or unlisted contact account removes nothing, so the full account count is
        // returned.
        if (lastAccounts.contains(mAccountWithDataSet)) {
            lastAccounts.remove(mAccountWithDataSet);
        }
        int size = lastAccounts.size();
        if (size == 1) {
            mTargetAccount = lastAccounts.get(0);
        }
        return size;
    }

    /**
     * Judge if the copy target type is sim card or not.
     * @return 1 for sim card, 2 for second sim card, -1 otherwise
     */
    @Override
    public int copyContactType() {
        // Returns 1 for a SIM account type, 2 for the second-SIM type string when it is not also a
        // SIM account, and -1 when no target is set or for any other type.
        int copyType = -1;
        if (mTargetAccount == null) {
            return copyType;
        }

        if (CommonUtilMethods.isSimAccount(mTargetAccount.type)
                || "com.android.hihonor.secondsim"
                        .equalsIgnoreCase(mTargetAccount.type)) {
            if (CommonUtilMethods.isSimAccount(mTargetAccount.type)) {
                copyType = 1;
            } else if ("com.android.hihonor.secondsim"
                    .equalsIgnoreCase(mTargetAccount.type)) {
                copyType = 2;
            } else {
                com.android.contacts.util.HwLog.i(TAG, "invalid type");
            }
        }

        return copyType;
    }

    @Override
    public void setTargetAccount(AccountWithDataSet account) {
        mTargetAccount = account;
    }

    @Override
    public AccountWithDataSet getTargetAccount() {
        return mTargetAccount;
    }

    @Override
    public void copyContact(Contact contactData) {
        // do nothing here if current target account is null
        if (mTargetAccount == null) {
            return;
        }
        // Copies only the first raw contact into mTargetAccount through CopyContactService;
        // nothing happens without a target or raw contacts.
        long[] contactIds = new long[1];
        if (contactData == null || contactData.getRawContacts() == null
                || contactData.getRawContactIds().get(0) == null) {
            return;
        }
        contactIds[0] = contactData.getRawContacts().get(0).getId();
        Intent intent = CopyContactService.createCopyContactsIntent(mContext,
                contactIds, mTargetAccount.name, mTargetAccount.type,
                mTargetAccount.dataSet);
        // The target is cleared after the service starts, so each copy needs getAccountSize or
        // setTargetAccount to set it again.
        ServiceStartHelper.startService(mContext, intent, TAG);
        mTargetAccount = null;
    }

    @Override
    public void configureQuickFix(Context context, Contact contactData,
            ContactInfoPresenter.QuickFixListener listener) {
        // First, clean the quickFix.
        mQuickFix = null;
        // The listener lives on the model so the inner quick-fix classes can reach it when they
        // execute.
        mQuickFixListener = listener;
        // Checked in order and the first applicable fix wins; the local-copy fix needs a directory
        // entry and the add-to-contacts fix a non-directory contact, so at most one can apply.
        final QuickFix[] quickFixes = new QuickFix[] {
                new MakeLocalCopyQuickFix(context, contactData),
                new AddToMyContactsQuickFix(context, contactData), };
        for (QuickFix quickFix : quickFixes) {
            if (quickFix.isApplicable()) {
                mQuickFix = quickFix;
                break;
            }
        }
    }

    @Override
    public void doQuickFix() {
        // Does nothing when configureQuickFix found no applicable fix or was never called.
        if (mQuickFix != null) {
            mQuickFix.execute();
        }
    }

    /**
     * A fix reports whether it fits the contact and, if it does, performs its action.
     */
    private abstract static class QuickFix {
        public abstract boolean isApplicable();

        public abstract void execute();
    }

    /**
     * Turns a directory contact into a local raw contact by asking the quick-fix listener for
     * creation or an account choice.
     */
    private class MakeLocalCopyQuickFix extends QuickFix {
        Context mContext;
        Contact mContact;

        MakeLocalCopyQuickFix(Context context, Contact contact) {
            mContext = context;
            mContact = contact;
        }

        @Override
        public boolean isApplicable() {
            // Applies only to directory entries whose directory allows some form of export.
            return mContact != null &&
                    mContact.isDirectoryEntry() &&
                    mContact.getDirectoryExportSupport() != Directory.EXPORT_SUPPORT_NONE;
        }

        @Override
        public void execute() {
            if (mContact == null || mQuickFixListener == null) {
                return;
            }
            // Any-account export uses the single account directly, requests creation with a null
            // account when there are none, and calls selectAccount when there are several;
            // same-account export always targets the directory's own account with no data set.
            switch (mContact.getDirectoryExportSupport()) {
                case Directory.EXPORT_SUPPORT_ANY_ACCOUNT: {
                    List<AccountWithDataSet> accounts =
                            AccountTypeManager.getInstance(mContext).getAccounts(true);
                    if (accounts.isEmpty()) {
                        mQuickFixListener.onCreateRawContactRequested(null);
                    } else if (accounts.size() == 1) {
                        final AccountWithDataSet account = accounts.get(0);
                        mQuickFixListener.onCreateRawContactRequested(account);
                    } else {
                        mQuickFixListener.selectAccount();
                    }
                    break;
                }
                case Directory.EXPORT_SUPPORT_SAME_ACCOUNT_ONLY: {
                    AccountWithDataSet account = new AccountWithDataSet(
                            mContact.getDirectoryAccountName(),
                            mContact.getDirectoryAccountType(),
                            null);
                    mQuickFixListener.onCreateRawContactRequested(account);
                    break;
                }
                default: {
                    com.android.contacts.util.HwLog.e(TAG, "there is no matching event");
                    break;
                }
            }
        }
    }

    /**
     * Adds a single non-directory, non-profile raw contact to its account's one default group when
     * the account type is writable and the contact is not yet a member.
     */
    private class AddToMyContactsQuickFix extends QuickFix {
        Context mContext;
        Contact mContact;

        AddToMyContactsQuickFix(Context context, Contact contact) {
            mContext = context;
            mContact = contact;
        }

        @Override
        public boolean isApplicable() {
            if (mContact == null || mContact.isDirectoryEntry() || mContact.getRawContacts() == null) {
                return false;
            }
            // do not show Add To My Contacts menu for single user profile Contact.
            if (mContact.isUserProfile()) {
                return false;
            }
            // Aggregated contacts with several raw contacts are not offered this fix.
            if (mContact.getRawContacts().size() != 1) {
                return false;
            }
            // Check to see if the this contact has been added to a single
            // default group.
            ImmutableList<GroupMetaData> groupMetadata = mContact.getGroupMetaData();
            if (groupMetadata == null) {
                return false;
            }
            // -1 covers no default group, more than one, or a SIM account.
            long groupId = getDefaultGroupId(groupMetadata);
            if (groupId == -1L) {
                return false;
            }

            // Check to see if it is a group membership that we can write to.
            final RawContact rawContact = mContact.getRawContacts().get(0);
            final AccountType accountType = rawContact.getAccountType(mContext);
            if (accountType == null || !accountType.areContactsWritable()) {
                return false;
            }
            // Check to see if the contact is a member of the default group
            // already
            boolean alreadyInGroup = false;
            // Any group-membership item already pointing at the default group id means the fix is
            // not needed.
            Iterable<GroupMembershipDataItem> it = Iterables.filter(
                    rawContact.getDataItems(), GroupMembershipDataItem.class);
            for (GroupMembershipDataItem item : it) {
                if (item instanceof GroupMembershipDataItem
                        && item.getGroupRowId() == groupId) {
                    alreadyInGroup = true;
                    break;
                }
            }
            return !alreadyInGroup;
        }

        /**
         * Recomputes the default group, adds a group-membership child for it to the first raw
         * contact delta, and enqueues a save intent built by ContactSaveService.
         */
        @Override
        public void execute() {
            // save the modification
            if (mContact == null) {
                return;
            }
            // Insert group data item.
            List<GroupMetaData> groups = mContact.getGroupMetaData();
            long groupId = getDefaultGroupId(groups);
            if (groupId == -1L) {
                return;
            }
            final RawContactDeltaList deltaList = mContact.createRawContactDeltaList();
            if (deltaList == null) {
                return;
            }
            AccountTypeManager typeManager = AccountTypeManager.getInstance(mContext);
            RawContactDelta rawContactDelta = deltaList.get(0);
            AccountType accountType = rawContactDelta.getAccountType(typeManager);
            RawContactModifier.insertChild(rawContactDelta,
                    accountType.getKindForMimetype(GroupMembership.CONTENT_ITEM_TYPE))
                    .setGroupRowId(groupId);
            Intent creationIntent = ContactSaveService.createSaveContactIntent(
                    mContext, deltaList, "", 0, false, ContactDetailActivity.class,
                    Intent.ACTION_VIEW, null);
            ContactSaveService.enqueueWork(mContext, creationIntent);
        }
    }

    /**
     * get the default groups id.
     * @return the id of the single default group, or -1 if there is none
     */
    private long getDefaultGroupId(List<GroupMetaData> groups) {
        // SIM accounts are not handled here
        if (groups.size() > 0
                && CommonUtilMethods.isSimAccount(groups.get(0).getAccountType())) {
            // Only the first group's account type is checked; a SIM account type gives -1 without
            // scanning the list.
            return -1L;
        }
        // Exactly one default group returns its id, and a second one returns -1. Example: [A
        // default id 5, B] gives 5, [A default 5, C default 9] gives -1, and an empty list gives
        // -1.
        long defaultGroupId = -1L;
        for (int i = 0, count = groups.size(); i < count; i++) {
            GroupMetaData gmd = groups.get(i);
            if (gmd.isDefaultGroup()) {
                if (defaultGroupId == -1L) {
                    defaultGroupId = gmd.getGroupId();
                } else {
                    // if there are more than one default groups for one
                    // account, give up
                    return -1L;
                }
            }
        }
        return defaultGroupId;
    }

    /*
     * Translate raw ids into AggregationExceptions.TYPE_KEEP_SEPARATE to break
     * up the contact.
     */
    @Override
    public void initiateUnJoinContacts(Contact contactData) {
        // The split runs on the pool, and the runnable keeps only a weak reference to the context.
        Runnable eraseUnjoinContact = new UnjoinContactRunnable(mContext, contactData);
        ContactsThreadPool.getInstance().execute(eraseUnjoinContact);
    }

    private static final class UnjoinContactRunnable implements Runnable {

        /**
         * A queued unjoin does not keep the context alive; if the context has been collected, the
         * task is skipped.
         */
        private final WeakReference<Context> mContextRef;
        private final Contact mContactData;

        UnjoinContactRunnable(Context context, Contact contactData) {
            mContextRef = new WeakReference<>(context);
            mContactData = contactData;
        }

        @Override
        public void run() {
            Context context = mContextRef.get();
            if (context == null) {
                com.android.contacts.util.HwLog.i(TAG, false,
                        "Skipping unjoin contact due to context is NULL.");
                return;
            }
            ArrayList<ContentProviderOperation> operations =
                    new ArrayList<ContentProviderOperation>();
            // No operations means a single raw contact or null data, so nothing is written and no
            // account preload is requested.
            buildSplitContactDiff(operations);
            if (!operations.isEmpty()) {
                try {
                    // The batch is applied in one call; each failure is logged, and the account
                    // data preload below runs either way.
                    context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
                } catch (RemoteException e) {
                    // Something went wrong, bail without success
                    com.android.contacts.util.HwLog.e(TAG, "Problem persisting user edits", e);
                } catch (OperationApplicationException e) {
                    // Version consistency failed, re-parenting or another modification
                    // We may have stale data, but electively will not deal with
                    // this now.
                    com.android.contacts.util.HwLog.w(TAG, "Version consistency failed, re-parenting"
                            + " OperationApplicationException!");
                } catch (IllegalStateException e) {
                    com.android.contacts.util.HwLog.e(TAG, false,
                            "ContentResolver applyBatch IllegalStateException.");
                } catch (Exception e) {
                    com.android.contacts.util.HwLog.e(TAG, false,
                            "ContentResolver applyBatch Exception.");
                }
                // Asks the accounts data service, looked up by name, to reload in the background
                // after the split.
                Object service = context.getApplicationContext().getSystemService(
                        "accountsData");
                if (service instanceof AccountsDataManager) {
                    ((AccountsDataManager)service).preLoadAccountsDataInBackground();
                }
            }
        }

        /**
         * Builds a batch of AggregationExceptions to persist the split between
         * all constituents.
         */
        private synchronized void buildSplitContactDiff(ArrayList<ContentProviderOperation> ops) {
            // For n raw contact ids, every unordered pair gets one keep-separate exception,
            // n(n-1)/2 operations in all. Example: ids 11, 12 and 13 give (11,12), (11,13) and
            // (12,13).
            if (mContactData == null) {
                return;
            }
            ArrayList<Long> rawContactIds = mContactData.getRawContactIds();
            final int size = rawContactIds.size();
            for (int i = 0; i < size - 1; i++) {
                Long firstId = rawContactIds.get(i);
                for (int j = i + 1; j < size; j++) {
                    Long secondId = rawContactIds.get(j);

                    // Aggregation exceptions in the contacts provider are set with update
                    // operations on this URI.
                    ContentProviderOperation.Builder builder = ContentProviderOperation
                            .newUpdate(AggregationExceptions.CONTENT_URI);
                    builder.withValue(AggregationExceptions.TYPE,
                            AggregationExceptions.TYPE_KEEP_SEPARATE);
                    builder.withValue(AggregationExceptions.RAW_CONTACT_ID1, firstId);
                    builder.withValue(AggregationExceptions.RAW_CONTACT_ID2, secondId);
                    ops.add(builder.build());
                }
            }
        }
    }

    /**
     * Delivers background results on the looper the model was created on; the weak reference lets
     * a discarded model be collected, and messages that arrive after that are ignored.
     */
    private static final class ContactInfoModelHandler extends Handler {

        private WeakReference<ContactInfoModel> mModelRef;

        ContactInfoModelHandler(ContactInfoModel model) {
            mModelRef = new WeakReference<>(model);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ContactInfoModel model = mModelRef.get();
            if (model == null) {
                com.android.contacts.util.HwLog.i(TAG, false, "Skipping ContactInfoModelHandler" +
                        " due to invalid state.");
                return;
            }
            Object obj = null;
            switch (msg.what) {
            // Each code expects its own payload type, Intent or Boolean; a payload of another type
            // is skipped rather than cast.
            case UPDATE_ITEM_MARK_INFO:
                obj = msg.obj;
                if (obj instanceof Intent) {
                    Intent marInfoIntent = (Intent) obj;
                    model.mContactInfoLoadedListener.onNumberMarkInfoLoaded(marInfoIntent);
                }
                break;
            case UPDATE_ITEM_MMSINFO:
                obj = msg.obj;
                if (obj instanceof Boolean) {
                    boolean mmsinfo = (boolean) obj;
                    model.mContactInfoLoadedListener.onMmsLoaded(mmsinfo);
                }
                break;
            case UPDATE_ITEM_FREQUENT:
                obj = msg.obj;
                if (obj instanceof Boolean) {
                    boolean isFrequent = (boolean) obj;
                    model.mContactInfoLoadedListener.onFrequentLoaded(isFrequent);
                }
                break;
            default:
                // Do nothing, this shouldn't occur.
                break;
            }
        }
    }
}
