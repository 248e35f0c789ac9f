/*
 * Keeps the contact-card widget table in step with the contacts Data table, and redraws each
 * home-screen widget from that table. Public entry points write rows on ContactsThreadPool and
 * then re-read them through queryCardContactIDByAppWidgetId or the frequency pass. Those chain
 * through queryCardContactData and, when data rows have vanished, through deleteCardDataByDataId,
 * before reaching postUpdateUI. On the main thread, postUpdateUI hands results to the registered
 * edit and selection activities and to dispatchUpdateEvents, which picks a layout by card type.
 * Photos are decoded on the pool, and every push goes through the single-thread mUpdateExecutor,
 * while one shared context, resolver, handler and the last registered activities serve all these
 * calls.
 */
package com.android.contacts.cardwidget;

import static com.android.contacts.hap.provider.ContactsAppDatabaseHelper.CardWidgetContract.CONTENT_URI;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.android.contacts.ChooseSubActivity;
import com.android.contacts.activities.CardEditBaseActivity;
import com.android.contacts.activities.CardUnlockActivity;
import com.android.contacts.activities.ContactSelectionActivity;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.MagicFeatureManager;
import com.hihonor.contacts.dialpadfeature.dialpad.util.BackgroundGenericHandler;
import com.android.contacts.util.CardFlagUtil;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.ImplicitIntentsUtil;
import com.android.contacts.util.WidgetUtil;
import com.google.common.collect.Sets;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.SharePreferenceUtil;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.statistical.UserEventReport;
import com.hihonor.contacts.standardlib.util.ActivityHelper;
import com.hihonor.contacts.standardlib.util.CloseUtils;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.contacts.standardlib.util.HelpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every read path builds a SparseArray of SparseArrays. The outer key is a widget id, or -2 for
 * the group of entries whose card_info_type is -2. The inner key is the card_index_key: -1 holds
 * the widget's mark row and 1 upward hold contact slots. SparseArray keeps keys sorted, so
 * positions follow card index order. Example: rows (widget 42, index -1) and (42, 2) become {42:
 * {-1: mark, 2: contact}}.
 */
public class CardWidgetManager {

    /**
     * Column order is relied on by position: 0 data id, 1 lookup key, 2 number (DATA1), 3 display
     * name, 4 contact id, 5 raw contact id. setMatchedObjWithDataId, getFrequencyDataByCursor,
     * queryDeletedContactsByNameAndNumber and the backfill in
     * insertOrUpdateCardDataFromEditActivity all read these indexes, so reordering or inserting a
     * column shifts every field they read.
     */
    public static final String[] CARD_WIDGET_DATA_PROJECTIONS = new String[]{
            Data._ID,
            Data.LOOKUP_KEY,
            Data.DATA1,
            Data.DISPLAY_NAME_PRIMARY,
            Data.CONTACT_ID,
            Data.RAW_CONTACT_ID
    };

    /**
     * buildEntry reads this projection by index: 0 card_index_key, 1 widget_id, 2 data_id, 3
     * card_type, 4 card_info_type, 6 raw_contact_id, 7 contact_data1 (display name), 8
     * contact_data2 (number). Index 5 is selected but not read there. Keep the order in step with
     * those getters.
     */
    public static final String[] CARD_WIDGET_ID_PROJECTIONS = new String[]{
            "card_index_key",
            "widget_id",
            "data_id",
            "card_type",
            "card_info_type",
            "contact_data",
            "raw_contact_id",
            "contact_data1",
            "contact_data2",
    };

    /**
     * The first six columns of CARD_WIDGET_ID_PROJECTIONS, without raw_contact_id or the cached
     * name and number columns.
     */
    public static final String[] CARD_WIDGET_ID_PROJECTIONS_FOR_CLONE = new String[]{
            "card_index_key",
            "widget_id",
            "data_id",
            "card_type",
            "card_info_type",
            "contact_data"
    };

    /**
     * volatile is required for the double-checked locking in getInstance, so a thread that sees a
     * non-null reference also sees the fields the constructor set.
     */
    private static volatile CardWidgetManager mInstance = null;

    private static final String TAG = "CardWidgetManager";

    /**
     * The context from the first getInstance call; contexts passed on later calls are ignored.
     */
    private Context mContext;
    private ContentResolver mContentResolver;
    /**
     * Main-looper handler: postUpdateUI and every photo-applying step post here, so RemoteViews
     * edits and activity updateUI calls happen on the main thread.
     */
    private Handler mHandler;
    /**
     * A single worker thread, so widget pushes from updateAppWidgetSafely run one at a time in
     * submission order, apart from ContactsThreadPool.
     */
    private final ExecutorService mUpdateExecutor = Executors.newSingleThreadExecutor();

    /**
     * Held strongly and replaced only by the next queryCardInfoByAppWidgetIdFromEditActivity call;
     * postUpdateUI checks ActivityHelper.isActivityValid before calling updateUI on it.
     */
    private CardEditBaseActivity mCardEditActivity;

    /**
     * Weak, so a finished selection screen can be collected; postUpdateUI dereferences and
     * validates it before each use.
     */
    private WeakReference<ContactSelectionActivity> mWeakRef = null;

    private static final String[] PROJECTIONS = {
            "display_name",
            "backup",
            "raw_contact_id"
    };

    /**
     * One entry per slot of the three-slot contact widget, each holding the {name text, clickable
     * root, icon, mark} view ids. Slot n is looked up at index n - 1, so card index 2 maps to the
     * "two" views. Only three entries exist, so slots must be 1 to 3.
     */
    private final ArrayList<int[]> mIds = new ArrayList<>();

    /**
     * Slots are appended in order one, two, three; buildAddIntent, updateOneContactUI and
     * updateContactView index into them by position.
     */
    private CardWidgetManager(Context context) {
        mContext = context;
        mContentResolver = mContext.getContentResolver();
        mHandler = new Handler(Looper.getMainLooper());
        mIds.add(new int[]{
                R.id.contact_name_one,
                R.id.contact_root_one,
                R.id.contact_icon_one,
                R.id.contact_mark_one
        });
        mIds.add(new int[]{
                R.id.contact_name_two,
                R.id.contact_root_two,
                R.id.contact_icon_two,
                R.id.contact_mark_two
        });
        mIds.add(new int[]{
            R.id.contact_name_three,
            R.id.contact_root_three,
            R.id.contact_icon_three,
            R.id.contact_mark_three
        });
    }

    /**
     * Lazy singleton with double-checked locking. The unsynchronized read avoids locking once the
     * instance exists. The second check inside the lock stops two threads that both saw null from
     * building two instances.
     */
    public static CardWidgetManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CardWidgetManager.class) {
                if (mInstance == null) {
                    mInstance = new CardWidgetManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Only queryFrequencyContactData uses this URI. It appends the limit and x_used_order query
     * parameters to the Data content URI, and the row order that comes back is what
     * getFrequencyDataByCursor turns into slot indexes 1, 2, 3.
     */
    private static Uri getDataContentUriWithXOrder(){
        return Data.CONTENT_URI.buildUpon()
                .appendQueryParameter("limit", String.valueOf(3))
                .appendQueryParameter("x_used_order", "true")
                .build();
    }
    /**
     * insert or update db when customize card
     * @param tempCardWidgetBO tempCardWidgetBO
     * @param isUpdate true if update db
     */
    public void insertOrUpdateCardDataFromEditActivity(final CardWidgetBO tempCardWidgetBO, final boolean isUpdate) {
        // A null card returns before any task is queued, so no write, refresh or report happens.
        if (tempCardWidgetBO == null) {
            HwLog.e(TAG, false, "insertOrUpdateCardDataFromEditActivity tempCardWidgetBO is null!");
            return;
        }
        // Everything below runs on ContactsThreadPool and mutates tempCardWidgetBO there, so its
        // fields can change after this method has returned.
        ContactsThreadPool.getInstance().execute(() -> {
            ContentValues values = new ContentValues();
            values.put("card_index_key", tempCardWidgetBO.getCardIndex());
            values.put("widget_id", tempCardWidgetBO.getAppWidgetId());
            values.put("data_id", tempCardWidgetBO.getDataId());
            values.put("card_type", tempCardWidgetBO.getCardType());
            // card_info_type 1 puts this row under its widget id in assembleDataByCardInfoType,
            // the same group that holds type 0 mark rows.
            values.put("card_info_type", 1);

            // Backfill from the Data table runs only when the raw contact id, name or number is
            // missing. The data id is looked up, and the raw contact id (column 5), name (column
            // 3) and number (column 2) are copied into both the row values and the card. If no
            // Data row matches, the lambda returns: nothing is written, the widget is not re-read
            // and nothing is reported.
            if (tempCardWidgetBO.getRawContactId() <= 0 || TextUtils.isEmpty(tempCardWidgetBO.getDisplayName()) ||
                    TextUtils.isEmpty(tempCardWidgetBO.getContactNumber())) {
                Cursor cursor = null;
                try {
                    // The data id is a number, so concatenation yields e.g. "_id IN (57)"; only
                    // the first cursor row is used.
                    String dataIdSelection = "_id IN (" + tempCardWidgetBO.getDataId() + ")";
                    cursor = mContentResolver.query(Data.CONTENT_URI, CARD_WIDGET_DATA_PROJECTIONS, dataIdSelection, null, null);
                    if (cursor == null || !cursor.moveToFirst()) {
                        HwLog.e(TAG, false, "queryCardContactData cursor is null.");
                        return;
                    }
                    String rawContactId = CursorHelperKt.getStringSafely(cursor, 5, "");
                    if (!TextUtils.isEmpty(rawContactId)) {
                        // A non-numeric value throws NumberFormatException, which the generic
                        // catch below logs; the write further down still runs with whatever was
                        // set before the failure.
                        tempCardWidgetBO.setRawContactId(Integer.parseInt(rawContactId));
                        values.put("raw_contact_id", rawContactId);
                    }
                    String displayName = CursorHelperKt.getStringSafely(cursor, 3, "");
                    if (!TextUtils.isEmpty(displayName)) {
                        tempCardWidgetBO.setDisplayName(displayName);
                        values.put("contact_data1", displayName);
                    }
                    String number = CursorHelperKt.getStringSafely(cursor, 2, "");
                    if (!TextUtils.isEmpty(number)) {
                        tempCardWidgetBO.setContactNumber(number);
                        values.put("contact_data2", number);
                    }
                } catch (SQLException e) {
                    HwLog.e(TAG, false, "insertOrUpdateCardDataFromEditActivity " + ExceptionMapping.getMappedException("SQLException"));
                } catch (Exception e) {
                    HwLog.e(TAG, false, "insertOrUpdateCardDataFromEditActivity, Exception occurred.");
                } finally {
                    CloseUtils.closeQuietly(cursor);
                }
            }

            // 0 means the write took effect, -1 that it matched nothing or threw; only
            // reportAddedEvent consumes it.
            int result = -1;
            try {
                if (isUpdate) {
                    // The update matches one slot (widget id plus card index) and skips rows whose
                    // contact_data is "cloneData"; IFNULL makes rows with NULL contact_data count
                    // as not "cloneData". If no row matches, result is -1 and no insert is
                    // attempted.
                    String selection = "widget_id = ? AND card_index_key = ? AND IFNULL(contact_data,'') != ?";
                    result = mContentResolver.update(CONTENT_URI, values, selection,
                            new String[]{String.valueOf(tempCardWidgetBO.getAppWidgetId()),
                                    String.valueOf(tempCardWidgetBO.getCardIndex()),
                                    "cloneData"}) > 0 ? 0 : -1;
                }else{
                    // A null Uri from the provider counts as failure.
                    final Uri uri = mContentResolver.insert(CONTENT_URI, values);
                    if (uri == null) {
                        result = -1;
                    }else{
                        result = 0;
                    }
                }
            } catch (SQLException e) {
                HwLog.e(TAG, false, "insertOrUpdateCardDataFromEditActivity " + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e) {
                HwLog.e(TAG, false, "insertOrUpdateCardDataFromEditActivity, Exception occurred.");
            }

            // update ui after insert db
            queryCardContactIDByAppWidgetId(tempCardWidgetBO.getAppWidgetId());

            // report 2*2 card added
            if (tempCardWidgetBO.getCardType() == 2) {
                // reportAddedEvent re-counts rows with its own query, so its total includes the
                // row just written when the write worked, while result still carries -1 if it
                // failed.
                reportAddedEvent(result);
            }
        });
    }

    /**
     * refresh all card data
     */
    public void refreshAllCard() {
        // These guards run synchronously on the caller's thread, before anything is queued.
        if (mContext == null) {
            HwLog.e(TAG, false, "refreshAllCard mContext is null!");
            return;
        }
        // While the user is locked no refresh is attempted; a later call after unlock is needed to
        // redraw.
        if (!HelpUtils.isUserUnlocked(mContext)) {
            HwLog.i(TAG, false, "isUserLocked do not refresh all!");
            return;
        }
        // The isCloning flag swallows exactly one refresh: it is cleared here and this call
        // returns, so the next refreshAllCard proceeds. cloneWidgetID also clears the flag before
        // scheduling its own delayed refresh.
        if (SharePreferenceUtil.getBooleanPref(mContext, "isCloning", false)) {
            HwLog.i(TAG, false, "can not refresh is cloning!");
            SharePreferenceUtil.setBooleanPref(mContext, "isCloning", false);
            return;
        }
        if (MagicFeatureManager.isSupportCardCustomNotify(mContext)) {
            // Runs on the calling thread, before the background refresh is queued.
            CardFlagUtil.updateCardWidgetFlag(mContext, mContentResolver);
        }
        HwLog.i(TAG, false, "refreshAllCard");
        // Starts the full chain with isQueryContact false and an empty array. Frequency rows are
        // rebuilt, then queryCardContactID re-reads every card row. The chain usually ends in
        // postUpdateUI, or in deleteCardDataByDataId when data rows have disappeared.
        ContactsThreadPool.getInstance().execute(() -> queryFrequencyContactData(false, new SparseArray<>()));
    }

    /**
     * clone card data
     * @param intent intent
     */
    public void cloneWidgetIDFromLauncher(Intent intent) {
        // A null intent is logged and ignored; intents with any other action are ignored without a
        // log.
        if (intent == null) {
            HwLog.e(TAG, false, "cloneWidgetIDFromLauncher intent is null!");
            return;
        }
        if ("com.hihonor.android.launcher.action.ALLOCATE_WIDGET_ID".equals(intent.getAction())) {
            // The extra is parsed later, on the pool, as a JSON array whose entries
            // AllocateWidgetInfoBO.parseAllocateJson turns into old and new widget ids.
            String widgetList = intent.getStringExtra("widgetList");
            if (!TextUtils.isEmpty(widgetList)) {
                HwLog.i(TAG, false, "cloneWidgetIDFromLauncher widget list json: " + widgetList);
                cloneWidgetID(widgetList);
            } else {
                HwLog.e(TAG, false, "cloneWidgetIDFromLauncher widgetIDJson is null!");
            }
        }
    }

    /**
     *  check mark card data and insert if not exist before query contacts
     * @param cardWidgetBO cardWidgetBO
     */
    public void insertCardMarkInfoAndQueryContact(final CardWidgetBO cardWidgetBO) {
        // A null card returns before anything is queued.
        if (cardWidgetBO == null) {
            HwLog.e(TAG, false, "cardWidgetBO is null!");
            return;
        }

        ContactsThreadPool.getInstance().execute(() -> {
            Cursor cursor = null;
            try {
                cursor = mContentResolver.query(CONTENT_URI, CARD_WIDGET_ID_PROJECTIONS,
                        "widget_id = ? AND IFNULL(contact_data,'') != ?",
                        new String[]{String.valueOf(cardWidgetBO.getAppWidgetId()), "cloneData"}, null);

                // Any non-clone row for this widget means it is already known, so it is simply
                // re-read; otherwise a first row is created below.
                if (cursor != null && cursor.moveToFirst()) {
                    queryCardContactIDByAppWidgetId(cardWidgetBO.getAppWidgetId());
                } else {
                    ContentValues values = new ContentValues();
                    values.put("card_index_key", cardWidgetBO.getCardIndex());
                    values.put("widget_id", cardWidgetBO.getAppWidgetId());
                    values.put("card_type", cardWidgetBO.getCardType());
                    values.put("card_info_type", 0);
                    // "transformData" matters to updateCloneWidgetID, whose update excludes rows
                    // with that value, so rows created here are not remapped by a later clone
                    // pass.
                    values.put("contact_data", "transformData");
                    values.put("raw_contact_id", cardWidgetBO.getRawContactId());
                    values.put("contact_data1", cardWidgetBO.getDisplayName());
                    values.put("contact_data2", cardWidgetBO.getContactNumber());
                    SparseArray<SparseArray<CardWidgetBO>> cardWidgetArray = new SparseArray<>();
                    // The card joins the array passed on only when the insert returns a Uri. On
                    // failure the frequency pass still runs, with an array lacking this widget.
                    final Uri uri = mContentResolver.insert(CONTENT_URI, values);
                    if (uri != null) {
                        SparseArray<CardWidgetBO> item = new SparseArray<>();
                        item.put(cardWidgetBO.getCardIndex(), cardWidgetBO);
                        cardWidgetArray.put(cardWidgetBO.getAppWidgetId(), item);
                    }
                    // isQueryContact true makes the frequency chain end in postUpdateUI with this
                    // array instead of re-reading every card, so only this widget and the -2 group
                    // are dispatched.
                    queryFrequencyContactData(true,cardWidgetArray);

                }

            } catch (SQLException e) {
                HwLog.e(TAG, false, "check mark card data, " +  ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e) {
                HwLog.e(TAG, false, "check and insert mark card data, Exception occurred.");
            } finally {
                CloseUtils.closeQuietly(cursor);
            }
        });
    }

    /**
     * delete card data
     * @param cardWidgetBO cardWidgetBO
     */
    public void deleteCardDataFromEditActivity(final CardWidgetBO cardWidgetBO) {
        // A null card returns before anything is queued.
        if (cardWidgetBO == null) {
            HwLog.e(TAG, false, "cardWidgetBO is null!");
            return;
        }
        ContactsThreadPool.getInstance().execute(() -> {
            try {
                HwLog.i(TAG, false, "deleteCardDataFromEditActivity widgetId: " +
                        cardWidgetBO.getAppWidgetId() + " cardIndex: " + cardWidgetBO.getCardIndex()
                        + " displayName: " + cardWidgetBO.getDisplayName());
                // Deletes one slot, identified by widget id and card index, and leaves rows tagged
                // "cloneData" in place; the widget is re-read afterwards even if the delete threw.
                String selection = "widget_id = ?"
                        + " AND " + "card_index_key = ?"
                        + "AND IFNULL(contact_data,'') != ?";
                mContentResolver.delete(CONTENT_URI, selection,
                        new String[]{String.valueOf(cardWidgetBO.getAppWidgetId()), String.valueOf(cardWidgetBO.getCardIndex()), "cloneData"});
            } catch (SQLException e) {
                HwLog.e(TAG, false, "deleteCardDataFromEditActivity " +  ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e) {
                HwLog.e(TAG, false, "deleteCardDataFromEditActivity, Exception occurred.");
            }

            // update ui after delete db
            queryCardContactIDByAppWidgetId(cardWidgetBO.getAppWidgetId());
        });
    }

    /**
     * Same as the three-argument form, with no follow-up action.
     */
    public void deleteCardDataByAppWidgetIds(final int[] appWidgetIds, final int mainAction) {
        deleteCardDataByAppWidgetIds(appWidgetIds, mainAction, null);
    }

    /** Deletes on the pool, then runs afterDelete (when given) on the same task. */
    public void deleteCardDataByAppWidgetIds(final int[] appWidgetIds, final int mainAction, final Runnable afterDelete) {
        // The whole loop runs in one pool task. A null array throws inside the try, the generic
        // catch logs it, and result stays -1.
        ContactsThreadPool.getInstance().execute(() -> {
            int result = -1;
            try {
                HwLog.i(TAG, false, "deleteCardDataByAppWidgetIds widgetIds: " + Arrays.toString(appWidgetIds));
                int rowDeleted = 0;
                for (int appWidgetId : appWidgetIds) {
                    String selection = "widget_id = ? AND IFNULL(contact_data,'') != ?";
                    // Counts are summed across widgets, so result is 0 when at least one row went
                    // away. Example: ids {3, 8} deleting 2 and 0 rows give rowDeleted 2 and result
                    // 0.
                    rowDeleted += mContentResolver.delete(CONTENT_URI, selection,
                            new String[]{String.valueOf(appWidgetId),"cloneData"});
                }
                result = (rowDeleted > 0) ? 0 : -1;
            } catch (SQLException e) {
                HwLog.e(TAG, false, "deleteCardDataByAppWidgetIds " + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e) {
                HwLog.e(TAG, false, "deleteCardDataByAppWidgetIds, Exception occurred.");
            }
            // report 2*2 card deleted
            if (2 == mainAction) {
                reportDeletedEvent(result);
            }
            // afterDelete runs even when the deletes threw, and it runs on the pool thread, not
            // the caller's.
            if (afterDelete != null) {
                afterDelete.run();
            }
        });
    }

    /**
     * query card data for customize
     * @param cardEditBaseActivity CardEditBaseActivity
     * @param appWidgetId appWidgetId
     */
    public void queryCardInfoByAppWidgetIdFromEditActivity(CardEditBaseActivity cardEditBaseActivity,
            final int appWidgetId) {
        // The activity reference is kept until the next call replaces it; postUpdateUI reads it on
        // the main thread after the pool task finishes.
        mCardEditActivity = cardEditBaseActivity;
        ContactsThreadPool.getInstance().execute(() -> queryCardContactIDByAppWidgetId(appWidgetId));
    }

    /**
     * query card data for reference
     * @param contactSelectionActivity contactSelectionActivity
     * @param appWidgetId appWidgetId
     */
    public void queryCardInfoByAppWidgetIdFromSelectActivity(ContactSelectionActivity contactSelectionActivity,
            final int appWidgetId) {
        // Replaces any earlier selection activity, so only the latest one receives updateUI.
        mWeakRef = new WeakReference<>(contactSelectionActivity);
        ContactsThreadPool.getInstance().execute(() -> queryCardContactIDByAppWidgetId(appWidgetId));
    }

    /**
     * Inserts a mark row (card_index_key -1) for a widget whose group lacked one, unless such a
     * row already exists. dispatchUpdateEvents calls it with card index -1 and skips drawing that
     * widget until a later pass reads the new row.
     */
    public void insertCardMarkInfoWhenDirtyData(final CardWidgetBO cardWidgetBO) {
        HwLog.i(TAG, false, "insertCardMarkInfoWhenDirtyData");
        if (cardWidgetBO == null) {
            HwLog.e(TAG, false, "cardWidgetBO is null!");
            return;
        }
        ContactsThreadPool.getInstance().execute(() -> {
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(CONTENT_URI, CARD_WIDGET_ID_PROJECTIONS,
                    "widget_id = ? AND card_index_key = ? AND IFNULL(contact_data,'') != ?",
                    new String[] {String.valueOf(cardWidgetBO.getAppWidgetId()), String.valueOf(-1),"cloneData"}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Returning from the lambda still runs the finally block, so the cursor is closed.
                return;
            }
            ContentValues values = new ContentValues();
            values.put("card_index_key", cardWidgetBO.getCardIndex());
            values.put("widget_id", cardWidgetBO.getAppWidgetId());
            values.put("card_type", cardWidgetBO.getCardType());
            values.put("card_info_type", 0);
            // No data_id is written, so buildEntry collects no data id for this row and the row
            // only marks the widget.
            values.put("raw_contact_id", cardWidgetBO.getRawContactId());
            mContentResolver.insert(CONTENT_URI, values);
        } catch (SQLException e) {
            HwLog.e(TAG, false, "insertCardMarkInfoWhenDirtyData check mark card data, " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            HwLog.e(TAG, false, "insertCardMarkInfoWhenDirtyData check and insert mark card data, Exception occurred.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        });
    }


    /**
     * Runs on one background thread, in call order, so a widget never ends on an older push; it is
     * skipped while the user is locked. views is read when the task runs, not when it is queued.
     */
    public void updateAppWidgetSafely(AppWidgetManager appWidgetManager, int appWidgetId, RemoteViews views) {
        mUpdateExecutor.execute(() -> {
            // mContext is checked when the task runs, not when it is queued.
            if (mContext == null) {
                HwLog.e(TAG, false, "updateAppWidgetSafely mContext is null!");
                return;
            }
            if (!HelpUtils.isUserUnlocked(mContext)) {
                HwLog.e(TAG, false, "isUserLocked do not updateAppWidgetSafely appWidgetId：" + appWidgetId);
                return;
            }
            HwLog.i(TAG, false, "updateAppWidgetSafely appWidgetId:" + appWidgetId + ", layoutId: " + views.getLayoutId());
            appWidgetManager.updateAppWidget(appWidgetId, views);
        });
    }

    /**
     * The old-data cleanup runs first, before any remapping, in the same pool task.
     */
    private void cloneWidgetID(String widgetIDJson) {
        ContactsThreadPool.getInstance().execute(() -> {
            try {
                deleteOldData();
                JSONArray array = new JSONArray(widgetIDJson);
                boolean isClonePhoto = false;
                // Each entry maps an old widget id to a new one, and pairs with a 0 on either side
                // are skipped. A JSONException anywhere aborts the whole loop without clearing
                // isCloning.
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject allocateObj = array.optJSONObject(i);
                    AllocateWidgetInfoBO bo = new AllocateWidgetInfoBO();
                    bo.parseAllocateJson(allocateObj);
                    if (bo.getOldWidgetId() == 0 || bo.getNewWidgetId() == 0) {
                        HwLog.e(TAG, false, "clonePhotoCard failed" + bo);
                    } else {
                        // Example: entries 5→12 then 12→20. The first update moves widget 5's rows
                        // to 12 and tags them "transformData". The second update excludes tagged
                        // rows, so those rows stay at 12 and only untagged rows already at 12 move
                        // to 20.
                        boolean result = updateCloneWidgetID(bo);
                        if (result) {
                            HwLog.i(TAG, false,
                                    "old 2 new: " + bo.getOldWidgetId() + "---" + bo.getNewWidgetId());
                            if (!isClonePhoto) {
                                isClonePhoto = true;
                            }
                        }
                    }
                }
                // Cleared before the delayed refresh is posted, so refreshAllCard's isCloning
                // guard does not swallow it.
                SharePreferenceUtil.setBooleanPref(mContext, "isCloning", false);
                if (isClonePhoto) {
                    // The refresh is scheduled 2000 ms later on BackgroundGenericHandler, and only
                    // if at least one update changed rows.
                    BackgroundGenericHandler.getInstance().postDelayed(this::refreshAllCard, 2000);
                }
            } catch (JSONException e) {
                HwLog.e(TAG, false, "jsonException");
            }
        });
    }

    /**
     * Removes every row whose contact_data equals "oldData"; rows with NULL contact_data do not
     * match this equality. Errors are logged and cloneWidgetID continues.
     */
    private void deleteOldData() {
        try {
            HwLog.i(TAG, false, "deleteOldData");
            String whereSelection = "contact_data = ? ";
            mContentResolver.delete(CONTENT_URI, whereSelection, new String[] {"oldData"});
        } catch (SQLException e) {
            HwLog.e(TAG, false, "deleteOldData " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            HwLog.e(TAG, false, "deleteOldData, Exception occurred.");
        }
    }

    /**
     * Moves every row of the old widget id to the new one and tags it "transformData". Returns
     * true only when the provider reports at least one changed row, and false on zero rows or any
     * exception.
     */
    private boolean updateCloneWidgetID(AllocateWidgetInfoBO bo) {
        ContentValues values = new ContentValues();
        values.put("widget_id", bo.getNewWidgetId());
        values.put("contact_data", "transformData");
        try {
            // IFNULL lets rows with NULL contact_data move too, while rows already tagged in this
            // or an earlier pass are left alone.
            return mContentResolver.update(CONTENT_URI, values,
                    "widget_id = ? AND IFNULL(contact_data,'') != ?",
                    new String[]{String.valueOf(bo.getOldWidgetId()),"transformData"}) > 0;
        } catch (SQLException e) {
            HwLog.e(TAG, false, "updateCloneWidgetID " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            HwLog.e(TAG, false, "updateCloneWidgetID, Exception occurred.");
        }
        return false;
    }

    /**
     * Called with the data ids that vanished from the Data table; before deleting their cards, it
     * tries to re-point them at a Data row with the same name and number.
     */
    private void deleteCardDataByDataId(Set<Long> dataIds, Vector<Long> noContactDataId, SparseArray<SparseArray<CardWidgetBO>> cardWidgetArray) {
        // An empty list means nothing vanished, so there is no delete and no refresh.
        if (noContactDataId == null || noContactDataId.isEmpty()) {
            HwLog.e(TAG, false, "dataIdSelection is empty!");
            return;
        }
        // Keyed by data id, so when several cards share one missing data id, only the last one
        // found is kept for re-matching.
        HashMap<Long, CardWidgetBO> deleteCardMap = new HashMap<>();
        for (int i = 0; i < cardWidgetArray.size(); i++) {
            SparseArray<CardWidgetBO> cardWidgetArrayBOs = cardWidgetArray.valueAt(i);
            if (cardWidgetArrayBOs == null || cardWidgetArrayBOs.size() == 0) {
                continue;
            }

            for (int j = 0; j < cardWidgetArrayBOs.size(); j++) {
                CardWidgetBO cardWidgetBOItem = cardWidgetArrayBOs.valueAt(j);
                if (cardWidgetBOItem != null) {
                    if (noContactDataId.contains(cardWidgetBOItem.getDataId())) {
                        deleteCardMap.put(cardWidgetBOItem.getDataId(), cardWidgetBOItem);
                    }
                }
            }
        }

        // May remove re-matched ids from noContactDataId and rewrite their rows; the check below
        // sees only what is left.
        queryDeletedContactsByNameAndNumber(deleteCardMap, noContactDataId);

        // When every vanished id was re-matched, queryDeletedContactsByNameAndNumber has already
        // started the refresh, so returning here leaves no widget stale.
        if (noContactDataId.isEmpty()) {
            HwLog.e(TAG, false, "needDeleteDataIds is empty!");
            return;
        }

        StringBuilder builder = new StringBuilder();
        for (Long dataId : noContactDataId) {
            builder.append(dataId);
            builder.append(",");
        }
        // Drops the trailing comma; the list is non-empty here. Example: ids 7 and 9 give "data_id
        // IN (7,9)".
        builder.setLength(builder.length() - 1);
        String dataIdSelection = "data_id IN ("
                + builder.toString() + ")";
        try {
            // delete data from db
            HwLog.i(TAG, false, "deleteCardDataByDataId dataIdSelection: " + dataIdSelection);
            // There is no "cloneData" filter here, so every row pointing at these data ids is
            // removed.
            mContentResolver.delete(CONTENT_URI, dataIdSelection, null);
        } catch (SQLException e) {
            HwLog.e(TAG, false, "deleteCardDataByDataId " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            HwLog.e(TAG, false, "deleteCardDataByDataId, Exception occurred.");
        }
        // Starts a new full refresh, which checks the remaining rows against the Data table again.
        refreshAllCard();
    }

    /**
     * Looks up current Data rows whose number and display name equal those cached on the vanished
     * cards, and rewrites matched cards to the new data id and raw contact id.
     */
    private void queryDeletedContactsByNameAndNumber(HashMap<Long, CardWidgetBO> deleteCardMap,
            Vector<Long> noContactDataId) {
        StringBuilder selection = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();
        boolean firstTime = true;
        for (CardWidgetBO cardWidgetBO : deleteCardMap.values()) {
            if (!firstTime) {
                selection.append(" OR ");
            }

            if (firstTime) {
                firstTime = false;
            }

            // One bracketed pair per card, joined with OR. Example: two cards give "(data1=? AND
            // display_name=?) OR (data1=? AND display_name=?)" with args number1, name1, number2,
            // name2.
            selection.append("(").append(Data.DATA1).append("=?");
            selectionArgs.add(cardWidgetBO.getContactNumber());
            selection.append(" AND ").append(Data.DISPLAY_NAME_PRIMARY).append("=?");
            selectionArgs.add(cardWidgetBO.getDisplayName());
            selection.append(")");
        }
        String[] selectionArgsObj = selectionArgs.toArray(new String[0]);
        Cursor restoreCursor = null;
        List<CardWidgetBO> restoreList = new ArrayList<>();
        try {
            restoreCursor = mContentResolver.query(Data.CONTENT_URI, CARD_WIDGET_DATA_PROJECTIONS,
                    selection.toString(), selectionArgsObj, null);
            if (restoreCursor == null) {
                HwLog.e(TAG, false, "restoreCursor == null ");
                return;
            }
            // Rows with an empty id, or an empty value in column 5, are skipped; column 5 is
            // stored with setRawContactId.
            while (CursorHelperKt.moveToNextSafely(restoreCursor)) {
                CardWidgetBO cardWidgetBO = new CardWidgetBO();
                String dataId = CursorHelperKt.getStringSafely(restoreCursor, 0, "");
                if (TextUtils.isEmpty(dataId)) {
                    continue;
                }
                cardWidgetBO.setDataId(Long.parseLong(dataId));
                cardWidgetBO.setDisplayName(CursorHelperKt.getStringSafely(restoreCursor, 3, ""));
                String contactId = CursorHelperKt.getStringSafely(restoreCursor, 5, "");
                if (TextUtils.isEmpty(contactId)) {
                    continue;
                }
                cardWidgetBO.setRawContactId(Long.parseLong(contactId));
                cardWidgetBO.setContactNumber(CursorHelperKt.getStringSafely(restoreCursor, 2, ""));
                cardWidgetBO.setLookUp(CursorHelperKt.getStringSafely(restoreCursor, 1, ""));
                restoreList.add(cardWidgetBO);
            }
        } catch (SQLException e) {
            HwLog.e(TAG, false, "restore Exception during query, " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            HwLog.e(TAG, false, "restore catch exception.");
        } finally {
            CloseUtils.closeQuietly(restoreCursor);
        }

        if (restoreList.isEmpty()) {
            HwLog.e(TAG, false, "restoreList isEmpty");
            return;
        }

        ArrayList<CardWidgetBO> updateCardWidgetBOs = new ArrayList<>();
        // For each vanished card, the first restored row with the same name and number wins. A
        // copy of the card takes that row's raw contact id and data id, keeping its widget id,
        // card index and type.
        for (CardWidgetBO cardWidgetBO : deleteCardMap.values()) {
            for (CardWidgetBO value : restoreList) {
                if (isNameAndNumberSame(cardWidgetBO, value)) {
                    CardWidgetBO updateCardWidgetBO = new CardWidgetBO(cardWidgetBO);
                    updateCardWidgetBO.setRawContactId(value.getRawContactId());
                    updateCardWidgetBO.setDataId(value.getDataId());
                    updateCardWidgetBO.setContactId(value.getContactId());
                    updateCardWidgetBOs.add(updateCardWidgetBO);
                    // Removes by value: the boxed Long is matched with equals against the Vector's
                    // elements.
                    noContactDataId.remove(Long.valueOf(cardWidgetBO.getDataId()));
                    break;
                }
            }
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        updateOldData(updateCardWidgetBOs, operations);
        // Refreshes only when something was rewritten and nothing remains to delete; otherwise the
        // caller deletes the rest and refreshes itself.
        if (operations.size() > 0 && noContactDataId.isEmpty()) {
            refreshAllCard();
        }
        // The list only carried operations into updateOldData; clearing it drops their references.
        operations.clear();
    }

    /**
     * Appends one update per card, matched on widget id and card index without a "cloneData"
     * filter, and applies them in a single applyBatch on the card table's authority. The caller
     * owns and clears the list; an empty input sends no batch, and errors are only logged.
     */
    private void updateOldData(ArrayList<CardWidgetBO> updateCardWidgetBOs, ArrayList<ContentProviderOperation> operations) {
        for (CardWidgetBO unlikeRestore : updateCardWidgetBOs) {
            ContentValues values = new ContentValues();
            values.put("card_index_key", unlikeRestore.getCardIndex());
            values.put("widget_id", unlikeRestore.getAppWidgetId());
            values.put("data_id", unlikeRestore.getDataId());
            values.put("raw_contact_id", unlikeRestore.getRawContactId());
            values.put("card_type", unlikeRestore.getCardType());
            values.put("contact_data1", unlikeRestore.getDisplayName());
            values.put("contact_data2", unlikeRestore.getContactNumber());

            String selection = "widget_id = ? AND card_index_key = ?";
            String[] selectionArgs = {String.valueOf(unlikeRestore.getAppWidgetId()), String.valueOf(unlikeRestore.getCardIndex())};
            operations.add(ContentProviderOperation.newUpdate(CONTENT_URI).withValues(values).withSelection(selection, selectionArgs).build());
        }
        try {
            if (operations.size() > 0) {
                mContentResolver.applyBatch(CONTENT_URI.getAuthority(), operations);
            }
        } catch (SQLException e) {
            HwLog.e(TAG, false, "updateOldData " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            HwLog.e(TAG, false, "updateOldData, Exception occurred.");
        }
    }

    /**
     * Both number and name must be equal; TextUtils.equals treats two nulls as equal.
     */
    private boolean isNameAndNumberSame(CardWidgetBO cardWidgetBO, CardWidgetBO value) {
        String name = cardWidgetBO.getDisplayName();
        String number = cardWidgetBO.getContactNumber();
        String nameInRestore = value.getDisplayName();
        String numberInRestore = value.getContactNumber();
        return TextUtils.equals(number, numberInRestore) && TextUtils.equals(name, nameInRestore);
    }

    /**
     * Per-widget refresh: reads the widget's non-clone rows, then checks their data ids against
     * the Data table. It runs on the pool in every shown caller.
     */
    private void queryCardContactIDByAppWidgetId(int appWidgetId) {
        StringBuilder builder = new StringBuilder();
        Set<Long> dataIds = Sets.newHashSet();
        SparseArray<SparseArray<CardWidgetBO>> cardWidgetArray = new SparseArray<>();

        Cursor cardDataCursor = null;
        try {
            cardDataCursor = mContentResolver.query(CONTENT_URI, CARD_WIDGET_ID_PROJECTIONS,
                    "widget_id = ? AND IFNULL(contact_data,'') != ?",
                    new String[]{String.valueOf(appWidgetId),"cloneData"}, null);
            // No rows at all for the widget ends here, without any UI update.
            if (cardDataCursor == null || !cardDataCursor.moveToFirst()) {
                HwLog.e(TAG, false, "queryCardContactIDByAppWidgetId cursor is null.");
                return;
            }
            buildEntry(cardDataCursor, dataIds, cardWidgetArray);
        } catch (SQLException e) {
            HwLog.e(TAG,false, "queryCardContactIDByAppWidgetId, " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            HwLog.e(TAG,false, "queryCardInfoByAppWidgetId, Exception occurred.");
        } finally {
            CloseUtils.closeQuietly(cardDataCursor);
        }

        // Rows exist but none carries a positive data id (only mark rows, for example), so the
        // frequency pass runs with isQueryContact true and ends in postUpdateUI with these groups.
        // After an exception while reading, the code continues below with whatever was collected.
        if (dataIds.isEmpty()) {
            HwLog.i(TAG, false, "queryCardInfoByAppWidgetId return null.");
            queryFrequencyContactData(true,cardWidgetArray);
            return;
        }

        for (Long dataId : dataIds) {
            builder.append(dataId);
            builder.append(",");
        }
        builder.setLength(builder.length() - 1);
        // Example: data ids {4, 7} give "_id IN (4,7)", in set iteration order. The ids are longs,
        // so the list holds only digits and commas.
        String selection = "_id IN ("
                + builder.toString() + ")";
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, false, "Selection --> " + selection);
        }
        queryCardContactData(selection, dataIds,cardWidgetArray);
    }

    /**
     * Expects the cursor to be on its first row already, since callers checked moveToFirst; hence
     * the do-while.
     */
    private void buildEntry(Cursor cursor, Set<Long> dataIds,
            SparseArray<SparseArray<CardWidgetBO>> cardWidgetArray) {
        do {
            // -2 is the fallback when card_index_key cannot be read, and such rows are skipped.
            // continue inside a do-while jumps to the loop condition, so the cursor still
            // advances.
            if (CursorHelperKt.getIntSafely(cursor, 0, -2) == -2) {
                HwLog.e(TAG, false, "dirty data");
                continue;
            }
            CardWidgetBO cardWidgetBO = new CardWidgetBO();
            cardWidgetBO.setCardIndex(CursorHelperKt.getIntSafely(cursor, 0, -2));
            cardWidgetBO.setDataId(CursorHelperKt.getLongSafely(cursor, 2, -1L));
            cardWidgetBO.setAppWidgetId(CursorHelperKt.getIntSafely(cursor, 1, -1));
            cardWidgetBO.setCardType(CursorHelperKt.getIntSafely(cursor, 3, -1));
            cardWidgetBO.setCardInfoType(CursorHelperKt.getIntSafely(cursor, 4, -1));
            cardWidgetBO.setRawContactId(CursorHelperKt.getIntSafely(cursor, 6, -1));
            cardWidgetBO.setDisplayName(CursorHelperKt.getStringSafely(cursor, 7, ""));
            cardWidgetBO.setContactNumber(CursorHelperKt.getStringSafely(cursor, 8, ""));
            // Only positive data ids are collected for the Data lookup; mark rows and rows without
            // a data id still join their groups.
            if (cardWidgetBO.getDataId() != -1 && cardWidgetBO.getDataId() > 0) {
                dataIds.add(cardWidgetBO.getDataId());
            }
            assembleDataByCardInfoType(cardWidgetBO, cardWidgetArray);
        } while (CursorHelperKt.moveToNextSafely(cursor));
    }

    /**
     * Routes a row into the nested array: card_info_type -2 rows share the -2 group, types 0 and 1
     * go under their widget id, and anything else is logged and dropped. Within a group, a
     * repeated card index overwrites the earlier entry.
     */
    private void assembleDataByCardInfoType(CardWidgetBO cardWidgetBO, SparseArray<SparseArray<CardWidgetBO>> cardWidgetArray) {
        int appWidgetId = cardWidgetBO.getAppWidgetId();
        int cardInfoType = cardWidgetBO.getCardInfoType();
        int cardIndex = cardWidgetBO.getCardIndex();
        switch (cardInfoType) {
            case -2:
                if (cardWidgetArray.contains(-2)) {
                    cardWidgetArray.get(-2).put(cardIndex, cardWidgetBO);
                } else {
                    SparseArray<CardWidgetBO> item = new SparseArray<>();
                    item.put(cardIndex, cardWidgetBO);
                    cardWidgetArray.put(-2, item);
                }
                break;
            case 1:
            case 0:
                if (cardWidgetArray.contains(appWidgetId)) {
                    cardWidgetArray.get(appWidgetId).put(cardIndex, cardWidgetBO);
                } else {
                    SparseArray<CardWidgetBO> item = new SparseArray<>();
                    item.put(cardIndex, cardWidgetBO);
                    cardWidgetArray.put(appWidgetId, item);
                }
                break;
            default:
                HwLog.i(TAG, false, "assembleDataByCardInfoType card info type unknown!");
                break;
        }
    }

    /**
     * Checks each collected data id against the Data table and refreshes the cards' fields. Ids
     * that no longer exist go to deleteCardDataByDataId, which ends in its own refresh instead of
     * postUpdateUI.
     */
    private void queryCardContactData(String selection, Set<Long> dataIds, SparseArray<SparseArray<CardWidgetBO>> cardWidgetArray) {
        if (dataIds.isEmpty()) {
            HwLog.e(TAG, false, "queryCardContactData bundle is null.");
        } else {
            Vector<Long> cursorDataIds = new Vector<>();
            Vector<Long> noContactDataId = new Vector<>();
            ArrayList<CardWidgetBO> missJoinContactMarks = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = mContentResolver.query(Data.CONTENT_URI, CARD_WIDGET_DATA_PROJECTIONS, selection, null, null);
                // Nothing came back, so every id counts as vanished. Example: ids {4, 7} with an
                // empty cursor pass [4, 7] to the delete path and return without posting the UI.
                if (cursor == null || !cursor.moveToFirst()) {
                    HwLog.e(TAG, false, "queryCardContactData cursor is null.");
                    selection.replace("_id", "data_id");
                    noContactDataId.addAll(dataIds);
                    deleteCardDataByDataId(dataIds, noContactDataId, cardWidgetArray);
                    return;
                }
                do {
                    long dataId = CursorHelperKt.getLongSafely(cursor, 0, 0L);
                    // Cards whose cached fields were incomplete are recorded before being filled
                    // from this row, so the backfill below writes the fresh values.
                    setMatchedObjWithDataId(cursor, dataId, cardWidgetArray, missJoinContactMarks);
                    cursorDataIds.add(dataId);
                } while (CursorHelperKt.moveToNextSafely(cursor));
            } catch (SQLException e) {
                HwLog.e(TAG, false, "queryCardContactData, " + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e) {
                HwLog.e(TAG, false, "queryCardContactData, Exception occurred.");
            } finally {
                CloseUtils.closeQuietly(cursor);
            }
            // Writes the fresh name, number and raw contact id back into rows that lacked them.
            // queryDeletedContactsByNameAndNumber matches on those cached values if the Data row
            // later disappears.
            if (!missJoinContactMarks.isEmpty()) {
                HwLog.i(TAG, false, "update raw_contact_id to old date with no raw_contact_id");
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                updateOldData(missJoinContactMarks, operations);
                operations.clear();
            }
            HwLog.i(TAG, false, "setDataIds: " + dataIds.toString() + "; cursorDataIds: " + cursorDataIds.toString());
            // Example: ids {4, 7} with only 4 returned leave [7] for the delete path, and this
            // call returns without posting the UI.
            for (Long dataId : dataIds) {
                if (!cursorDataIds.contains(dataId)) {
                    noContactDataId.add(dataId);
                }
            }
            if (!noContactDataId.isEmpty()) {
                deleteCardDataByDataId(dataIds, noContactDataId, cardWidgetArray);
                return;
            }
        }
        // Reached when every data id was found, or directly when the set was empty.
        postUpdateUI(cardWidgetArray);
    }

    /**
     * With no handler, nothing is posted; the null check on the array runs on the main thread.
     */
    private void postUpdateUI(final SparseArray<SparseArray<CardWidgetBO>> cardWidgetArray) {
        if (mHandler != null) {
            mHandler.post(() -> {
                if (cardWidgetArray == null) {
                    return;
                }
                // Both activities get the array before dispatchUpdateEvents. That method then
                // removes -1 entries from the groups it draws, so the activities are handed the
                // groups with those entries still in place.
                if (ActivityHelper.isActivityValid(mCardEditActivity)) {
                    mCardEditActivity.updateUI(cardWidgetArray);
                }
                if (mWeakRef != null) {
                    ContactSelectionActivity contactSelectionActivity = mWeakRef.get();
                    if (ActivityHelper.isActivityValid(contactSelectionActivity)) {
                        contactSelectionActivity.updateUI(cardWidgetArray);
                    }
                }
                dispatchUpdateEvents(cardWidgetArray);
            });
        }
    }

    /**
     * Scans every card of every group, so all cards sharing this data id, in any widget, take this
     * row's lookup key, number, name, contact id and raw contact id.
     */
    private void setMatchedObjWithDataId(Cursor cursor, long dataId, SparseArray<SparseArray<CardWidgetBO>> cardWidgetArray,
            ArrayList<CardWidgetBO> missJoinContactMarks) {
        for (int i = 0; i < cardWidgetArray.size(); i++) {
            SparseArray<CardWidgetBO> cardWidgetArrayBOs = cardWidgetArray.valueAt(i);
            if (cardWidgetArrayBOs == null || cardWidgetArrayBOs.size() == 0) {
                HwLog.i(TAG, false, "cardWidgetArray is null,skip!");
                continue;
            }
            for (int j = 0; j < cardWidgetArrayBOs.size(); j++) {
                CardWidgetBO cardWidgetBOItem = cardWidgetArrayBOs.valueAt(j);
                if (cardWidgetBOItem != null) {
                    if (cardWidgetBOItem.getDataId() == dataId) {
                        if (cardWidgetBOItem.getRawContactId() <= 0 || TextUtils.isEmpty(cardWidgetBOItem.getContactNumber())
                                || TextUtils.isEmpty(cardWidgetBOItem.getDisplayName())) {
                            missJoinContactMarks.add(cardWidgetBOItem);
                        }
                        cardWidgetBOItem.setLookUp(CursorHelperKt.getStringSafely(cursor, 1, ""));
                        cardWidgetBOItem.setContactNumber(CursorHelperKt.getStringSafely(cursor, 2, ""));
                        cardWidgetBOItem.setDisplayName(CursorHelperKt.getStringSafely(cursor, 3, ""));
                        cardWidgetBOItem.setContactId(CursorHelperKt.getLongSafely(cursor, 4, -1L));
                        cardWidgetBOItem.setRawContactId(CursorHelperKt.getLongSafely(cursor, 5, -1L));
                        cardWidgetBOItem.setRawContactId(CursorHelperKt.getLongSafely(cursor, 5, -1L));
                    }
                }
            }
        }
    }

    /**
     * Selects non-starred phone rows whose id appears in data_usage_stat with usage_type 0, one
     * entry per returned row. deleteFrequencyContactData then runs exactly once: at the early
     * return, or after the loop, including after an exception.
     */
    private void queryFrequencyContactData(boolean isQueryContact,SparseArray<SparseArray<CardWidgetBO>> cardWidgetArray) {
        Uri uri = getDataContentUriWithXOrder();
        final StringBuilder selection = new StringBuilder();
        final List<String> selectionArgs = new ArrayList<>();

        selection.append("starred").append(" =0 ").append(" AND ")
                .append(Data.MIMETYPE).append(" =? ").append(" AND ")
                .append(Data._ID).append(" IN (").append("SELECT ").append("data_id")
                .append(" FROM ").append("data_usage_stat WHERE usage_type = 0").append(")");
        selectionArgs.add(Phone.CONTENT_ITEM_TYPE);

        Cursor frequencyCursor = null;
        try {
            frequencyCursor = mContentResolver.query(uri, CARD_WIDGET_DATA_PROJECTIONS,
                    selection.toString(), selectionArgs.toArray(new String[selectionArgs.size()]), null);
            if (frequencyCursor == null || !frequencyCursor.moveToFirst()) {
                HwLog.e(TAG, false, "queryFrequencyContactData cursor is null.");
                deleteFrequencyContactData(cardWidgetArray,isQueryContact);
                return;
            }
            // index starts at 0 and getFrequencyDataByCursor stores index + 1, so the first row
            // becomes slot 1.
            int index = 0;
            do {
                getFrequencyDataByCursor(frequencyCursor, cardWidgetArray, index);
                index++;
            } while (CursorHelperKt.moveToNextSafely(frequencyCursor));

        } catch (SQLException e) {
            HwLog.e(TAG, false, "queryFrequencyContactData, " +  ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            HwLog.e(TAG, false, "queryFrequencyContactData, Exception occurred.");
        } finally {
            CloseUtils.closeQuietly(frequencyCursor);
        }
        deleteFrequencyContactData(cardWidgetArray,isQueryContact);
    }

    /**
     * Turns one Data row into a -2 group entry with widget id and card type -1; it goes in at key
     * index + 1, replacing any entry already at that key.
     */
    private void getFrequencyDataByCursor(Cursor frequencyCursor,SparseArray<SparseArray<CardWidgetBO>> cardWidgetArray,int index) {
        final CardWidgetBO cardWidgetBO = new CardWidgetBO();
        cardWidgetBO.setDataId(CursorHelperKt.getLongSafely(frequencyCursor, 0, 0L));
        cardWidgetBO.setAppWidgetId(-1);
        cardWidgetBO.setCardType(-1);
        //Relative to the order by priority
        cardWidgetBO.setCardIndex(index + 1);
        cardWidgetBO.setLookUp(CursorHelperKt.getStringSafely(frequencyCursor, 1, ""));
        cardWidgetBO.setContactNumber(CursorHelperKt.getStringSafely(frequencyCursor, 2, ""));
        cardWidgetBO.setDisplayName(CursorHelperKt.getStringSafely(frequencyCursor, 3, ""));
        cardWidgetBO.setContactId(CursorHelperKt.getLongSafely(frequencyCursor, 4, -1L));
        cardWidgetBO.setRawContactId(CursorHelperKt.getLongSafely(frequencyCursor, 5, -1L));
        cardWidgetBO.setDisplayName(CursorHelperKt.getStringSafely(frequencyCursor, 3, ""));
        cardWidgetBO.setContactNumber(CursorHelperKt.getStringSafely(frequencyCursor, 2, ""));
        cardWidgetBO.setCardInfoType(-2);
        if (cardWidgetArray.contains(-2)) {
            SparseArray<CardWidgetBO> cardWidgetArrayBOs = cardWidgetArray.get(-2);
            if (cardWidgetArrayBOs != null) {
                cardWidgetArrayBOs.put(index + 1,cardWidgetBO);
            }
        } else {
            SparseArray<CardWidgetBO> item = new SparseArray<>();
            item.put(index + 1, cardWidgetBO);
            cardWidgetArray.put(-2, item);
        }
    }

    /**
     * Replaces the stored frequency rows wholesale. Every non-clone row with card_info_type -2 is
     * deleted first, then the current -2 group, if any, is re-inserted. With no group, the table
     * is left without frequency rows.
     */
    private void deleteFrequencyContactData(SparseArray<SparseArray<CardWidgetBO>> cardWidgetArray, boolean isQueryContact){
        try {
            HwLog.i(TAG, false, "deleteFrequencyContactData");
            String whereSelection = "card_info_type = ? AND "
                    + "IFNULL(contact_data,'') != ?";
            mContentResolver.delete(CONTENT_URI, whereSelection, new String[] {String.valueOf(-2), "cloneData"});
        } catch (SQLException e) {
            HwLog.e(TAG, false, "deleteFrequencyContactData " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            HwLog.e(TAG, false, "deleteFrequencyContactData, Exception occurred.");
        }

        // isQueryContact picks the end of the chain: false continues to queryCardContactID for all
        // cards, true posts the given array straight to the UI.
        if (cardWidgetArray == null || !cardWidgetArray.contains(-2)) {
            if (!isQueryContact) {
                queryCardContactID();
            } else {
                postUpdateUI(cardWidgetArray);
            }
            return;
        }
        insertFrequencyContactData(cardWidgetArray, isQueryContact);
    }

    /**
     * Inserts one row per -2 entry with widget_id and card_type -1 and card_info_type -2, then
     * continues the chain the same way deleteFrequencyContactData does.
     */
    private void insertFrequencyContactData(SparseArray<SparseArray<CardWidgetBO>> cardOrderArray, boolean isQueryContact){
        SparseArray<CardWidgetBO> cardWidgetArrayBOs = cardOrderArray.get(-2);
        if (cardWidgetArrayBOs != null) {
        for(int index = 0; index < cardWidgetArrayBOs.size(); index++) {
            // Example: for a group with keys 1, 2, 3, position 0 requires key 1 to exist and
            // writes valueAt(0), the entry at key 1. Entries whose data id is not positive are
            // skipped, and each insert failure is logged while the loop goes on.
            if (cardWidgetArrayBOs.contains(index + 1) && cardWidgetArrayBOs.valueAt(index).getDataId() > 0) {
                ContentValues values = new ContentValues();
                values.put("card_index_key", cardWidgetArrayBOs.valueAt(index).getCardIndex());
                values.put("widget_id", -1);
                values.put("data_id", cardWidgetArrayBOs.valueAt(index).getDataId());
                values.put("card_type", -1);
                values.put("card_info_type", -2);
                values.put("raw_contact_id", cardWidgetArrayBOs.valueAt(index).getRawContactId());
                values.put("contact_data1", cardWidgetArrayBOs.valueAt(index).getDisplayName());
                values.put("contact_data2", cardWidgetArrayBOs.valueAt(index).getContactNumber());
                try {
                    mContentResolver.insert(CONTENT_URI, values);
                } catch (SQLException e) {
                    HwLog.e(TAG, false, "insertFrequencyContactData " + ExceptionMapping.getMappedException("SQLException"));
                } catch (Exception e) {
                    HwLog.e(TAG, false, "insertFrequencyContactData, Exception occurred.");
                }
            }
        }
        }
        if (isQueryContact) {
            postUpdateUI(cardOrderArray);
        } else {
            queryCardContactID();
        }
    }

    /**
     * Refresh across all widgets: reads every non-clone row, including any frequency rows (widget
     * -1, card_info_type -2), and sends their data ids through queryCardContactData.
     */
    private void queryCardContactID() {
        StringBuilder builder = new StringBuilder();
        Set<Long> dataIds = Sets.newHashSet();
        SparseArray<SparseArray<CardWidgetBO>> cardWidgetArray = new SparseArray<>();

        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(CONTENT_URI, CARD_WIDGET_ID_PROJECTIONS,
                     "IFNULL(contact_data,'') != ?", new String[]{"cloneData"}, null);
            // An empty table ends the chain without any UI update.
            if (cursor == null || !cursor.moveToFirst()) {
                HwLog.e(TAG, false, "queryCardContactID cursor is null.");
                return;
            }
            buildEntry(cursor, dataIds,cardWidgetArray);

        } catch (SQLException e) {
            HwLog.e(TAG,false, "queryCardContactID, " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            HwLog.e(TAG,false, "queryCardContactID, Exception occurred.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }

        // No positive data id anywhere, so the frequency pass runs again with isQueryContact true,
        // which ends in postUpdateUI instead of calling back here.
        if (dataIds.isEmpty()) {
            HwLog.i(TAG, false, "queryCardContactID return null.");
            queryFrequencyContactData(true,cardWidgetArray);

        } else {
            for (Long dataId : dataIds) {
                builder.append(dataId);
                builder.append(",");
            }
            builder.setLength(builder.length() - 1);
            String selection = "_id IN ("
                    + builder.toString() + ")";
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d(TAG, false, "Selection --> " + selection);
            }
            queryCardContactData(selection, dataIds,cardWidgetArray);
        }
    }
    /**
     * Draws each widget group on the main thread; the -2 group is only used as the frequency
     * source for add mode.
     */
    private void dispatchUpdateEvents(SparseArray<SparseArray<CardWidgetBO>> cardWidgetArray) {
        for (int i = 0; cardWidgetArray.size() > i; i++) {
            if (cardWidgetArray.keyAt(i) == -2) {
                continue;
            }
            SparseArray<CardWidgetBO> cardWidgetArrayBOs = cardWidgetArray.valueAt(i);
            if (cardWidgetArrayBOs == null|| cardWidgetArrayBOs.size() == 0) {
                HwLog.e(TAG, false, "card data is dirty, maybe launcher is not callback onUpdate()!");
                continue;
            }
            // A group without its -1 row gets one inserted in the background, built from its first
            // entry's widget id and card type, and this widget is not redrawn on this pass.
            if (!cardWidgetArrayBOs.contains(-1) && cardWidgetArrayBOs.size() > 0) {
                CardWidgetBO cardWidgetBOMark = cardWidgetArrayBOs.valueAt(0);
                if (cardWidgetBOMark != null) {
                    CardWidgetBO cardWidgetBO = new CardWidgetBO();
                    cardWidgetBO.setAppWidgetId(cardWidgetBOMark.getAppWidgetId());
                    cardWidgetBO.setCardIndex(-1);
                    cardWidgetBO.setCardType(cardWidgetBOMark.getCardType());
                    cardWidgetBO.setCardInfoType(0);
                    insertCardMarkInfoWhenDirtyData(cardWidgetBO);
                    continue;
                }
            } else {
                HwLog.i(TAG, false, "Normal Process");
            }
            // The mark's card type picks the layout: 0 extra-small, 1 small, any other value the
            // three-slot contact widget.
            CardWidgetBO cardWidgetBOMark = cardWidgetArrayBOs.get(-1);

            SparseArray<CardWidgetBO> frequencyCardWidgetBOs = cardWidgetArray.get(-2);
            int appWidgetId = cardWidgetBOMark.getAppWidgetId();
            // Add mode means the group holds at most the mark. Example: {-1, 2} has size 2, so it
            // is not add mode; after the small layout removes -1, one contact remains and
            // setOneContactUI draws it.
            boolean isAddMode = (cardWidgetArrayBOs.size() <= 1);

            if (cardWidgetBOMark.getCardType() == 0) {
                updateExtraSmallAppWidget(cardWidgetArrayBOs,appWidgetId,isAddMode);
            } else if (cardWidgetBOMark.getCardType() == 1) {
                updateSmallAppWidget(cardWidgetArrayBOs,frequencyCardWidgetBOs,appWidgetId,isAddMode);
            } else {
                updateContactWidget(cardWidgetArrayBOs,frequencyCardWidgetBOs,appWidgetId,isAddMode);
            }
        }
    }

    /**
     * Builds the extra-small layout on the main thread and pushes it through updateAppWidgetSafely
     * in both the locked and unlocked cases.
     */
    private void updateExtraSmallAppWidget(SparseArray<CardWidgetBO> cardWidgetBOs, int appWidgetId, boolean isAddMode) {
        if (mContext == null) {
            HwLog.e(TAG, false, "updateExtraSmallAppWidget mContext is null!");
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        RemoteViews views = new RemoteViews(mContext.getPackageName(),
                R.layout.extra_small_card_widget_info);

        views.setViewVisibility(R.id.preview_text, View.GONE);
        views.setViewVisibility(R.id.preview_img, View.GONE);
        // When the app lock is on, the add/contact area is hidden and the whole card opens
        // CardUnlockActivity. Request code 0 is shared by every widget, so they all use one
        // PendingIntent.
        if (WidgetUtil.checkIsLockedApp(mContext)) {
            HwLog.i(TAG, "updateExtraSmallAppWidget,app is locked");
            views.setViewVisibility(R.id.add_contact_layout, View.GONE);
            views.setViewVisibility(R.id.img_lock, View.VISIBLE);
            Intent unlockIntent = new Intent(mContext, CardUnlockActivity.class);
            views.setOnClickPendingIntent(R.id.extra_small_card, PendingIntent.getActivity(mContext,
                    0, unlockIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else {
            updateExtraSmallUnlockWidget(cardWidgetBOs,appWidgetId,isAddMode,views);
        }
        updateAppWidgetSafely(appWidgetManager,appWidgetId,views);
    }

    /**
     * Resets the lock state set by the caller, then shows either the add button or the bound
     * contact.
     */
    private void updateExtraSmallUnlockWidget(SparseArray<CardWidgetBO> cardWidgetBOs, int appWidgetId, boolean isAddMode, RemoteViews views) {
        views.setViewVisibility(R.id.add_contact_layout, View.VISIBLE);
        views.setViewVisibility(R.id.img_lock, View.GONE);
        views.setOnClickPendingIntent(R.id.extra_small_card, null);

        if (isAddMode) {
            HwLog.i(TAG, false, "ExtraSmallCard add mode appWidgetId: " + appWidgetId);
            views.setViewVisibility(R.id.name_hotspot, View.GONE);
            views.setViewVisibility(R.id.extra_small_card_dial_button, View.GONE);
            views.setViewVisibility(R.id.add, View.VISIBLE);
            views.setViewVisibility(R.id.add_contact_button, View.VISIBLE);
            Intent intent = new Intent(mContext, ExtraSmallCardWidgetProvider.class);
            intent.setAction("com.hihonor.action.EXTRA_SMALL_CARD_ADD_ACTION");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The widget id is the request code because extras are not part of PendingIntent
            // identity. Without it, every widget's add button would share one PendingIntent
            // carrying the last widget id written.
            PendingIntent addClickPendingIntent = PendingIntent.getBroadcast(mContext, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.add_contact_layout, addClickPendingIntent);
            setContentDescriptionTypeButton(views, R.id.add_contact_layout,
                    mContext.getString(R.string.add_label));
        } else {
            // get(0) looks up card index 0, not the first position. With no entry at key 0 it
            // returns early, and the caller still pushes the views as set so far.
            CardWidgetBO cardWidgetBO = cardWidgetBOs.get(0);
            if (cardWidgetBO == null) {
                HwLog.e(TAG, false, "updateExtraSmallAppWidget cardWidgetBO is null!");
                return;
            }
            HwLog.i(TAG, false, "ExtraSmallCard appWidgetId: " + appWidgetId + " DisplayName: " +
                    cardWidgetBO.getDisplayName());
            views.setOnClickPendingIntent(R.id.add_contact_layout, null);
            views.setViewVisibility(R.id.name_hotspot, View.VISIBLE);
            views.setViewVisibility(R.id.extra_small_card_dial_button, View.VISIBLE);
            views.setViewVisibility(R.id.add, View.GONE);
            views.setViewVisibility(R.id.add_contact_button, View.GONE);
            views.setTextViewText(R.id.name,
                    CommonUtilMethods.getFormatStringForMirror(cardWidgetBO.getDisplayName()));

            // call button click
            String number = cardWidgetBO.getContactNumber();
            Uri telUri = fromParts(number);
            Intent callIntent;
            // Emergency numbers get the CALL_EMERGENCY action instead of ACTION_CALL; a null
            // number gives a null tel Uri from fromParts.
            if (PhoneNumberUtils.isEmergencyNumber(number)) {
                callIntent = new Intent("android.intent.action.CALL_EMERGENCY", telUri);
            } else {
                callIntent = new Intent(Intent.ACTION_CALL, telUri);
            }
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // With distributed call support, the intent is redirected to ChooseSubActivity and
            // flagged, keeping its action and tel Uri.
            if (MagicFeatureManager.isSupportDistributedCall()) {
                callIntent.setClass(mContext, ChooseSubActivity.class);
                callIntent.putExtra("extra_is_distributed_call", true);
            }
            callIntent.putExtra("is_from_contact_card", true);
            PendingIntent clickPendingIntent = PendingIntent.getActivity(mContext,
                    appWidgetId, callIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.extra_small_card_dial_button, clickPendingIntent);

            // contact card button click
            Uri lookupUri = ContactsContract.Contacts.getLookupUri(cardWidgetBO.getContactId(),
                    cardWidgetBO.getLookUp());
            views.setOnClickPendingIntent(R.id.name_hotspot, PendingIntent.getActivity(mContext, appWidgetId,
                    ImplicitIntentsUtil.getIntentForCardWidgetLauncher(mContext, lookupUri),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // The description goes on the add_contact_layout container, which stays visible in
            // this mode.
            setCallContentDescriptionTypeButton(views, R.id.add_contact_layout,
                    cardWidgetBO.getDisplayName());
        }
    }

    /**
     * Small layout; it draws through one of the set*ContactsUI helpers, setAddModeUI or directly,
     * depending on lock state and contact count.
     */
    private void updateSmallAppWidget(SparseArray<CardWidgetBO> cardWidgetBOs, SparseArray<CardWidgetBO> frequencyCardWidgetBOs, int appWidgetId, boolean isAddMode) {
        if (mContext == null) {
            HwLog.e(TAG, false, "updateSmallAppWidget mContext is null!");
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        RemoteViews views = new RemoteViews(mContext.getPackageName(),
                R.layout.small_card_widget_info);

        // Removing the mark in place leaves the contact count as the group's size; this changes
        // the same array postUpdateUI passed to the activities.
        cardWidgetBOs.remove(-1);
        // The locked state shows only the lock layout, whose click opens CardUnlockActivity with
        // request code 0.
        if (WidgetUtil.checkIsLockedApp(mContext)) {
            HwLog.i(TAG, "updateSmallAppWidget,app is locked");
            setSmallCardVisibleByType(views,5);
            Intent unlockIntent = new Intent(mContext, CardUnlockActivity.class);
            views.setOnClickPendingIntent(R.id.lock_layout, PendingIntent.getActivity(mContext,
                    0, unlockIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        } else if(isAddMode) {
            // Add mode: the add button broadcasts to SmallCardWidgetProvider with the widget id as
            // request code. Default avatars are set first, so any photo that is not loaded keeps
            // its default.
            setSmallCardVisibleByType(views,0);
            Intent intent = new Intent(mContext, SmallCardWidgetProvider.class);
            intent.setAction("com.hihonor.action.SMALL_CARD_ADD_ACTION");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            PendingIntent addClickPendingIntent = PendingIntent.getBroadcast(mContext, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.add_contact_btn, addClickPendingIntent);
            views.setImageViewResource(R.id.add_contact_image1, R.drawable.ic_small_card_avatar_default1);
            views.setImageViewResource(R.id.add_contact_image2, R.drawable.ic_small_card_avatar_default2);
            views.setImageViewResource(R.id.add_contact_image3, R.drawable.ic_small_card_avatar_default3);
            // With frequency entries, the push waits for their photos in setAddModeUI; otherwise
            // the defaults are pushed now.
            if (frequencyCardWidgetBOs != null && frequencyCardWidgetBOs.size() > 0) {
                setAddModeUI(frequencyCardWidgetBOs, appWidgetId, appWidgetManager, views);
            } else {
                HwLog.i(TAG, false, "SmallCard add mode appWidgetId: " + appWidgetId);
                updateAppWidgetSafely(appWidgetManager, appWidgetId, views);
            }
        } else {
            // Counts 1 to 4 pick a grid; any other count is logged and nothing is pushed.
            switch (cardWidgetBOs.size()) {
                case 4:
                    setFourContactsUI(cardWidgetBOs, appWidgetId, views, appWidgetManager);
                    break;
                case 3:
                    setThreeContactsUI(cardWidgetBOs, appWidgetId, views, appWidgetManager);
                    break;
                case 2:
                    setTwoContactsUI(cardWidgetBOs, appWidgetId, views, appWidgetManager);
                    break;
                case 1:
                    setOneContactUI(cardWidgetBOs, appWidgetId, views, appWidgetManager);
                    break;
                default:
                    HwLog.i(TAG, false, "updateSmallAppWidget card data size is invalid!");
                    break;
            }
        }
    }

    /**
     * Decodes up to three avatars from the first three frequency entries, by position, on the
     * pool, then applies the non-null ones on the main thread and pushes. Example: two entries
     * fill images 1 and 2, and image 3 keeps its default drawable.
     */
    private void setAddModeUI(SparseArray<CardWidgetBO> frequencyCardWidgetBOs, final int appWidgetId, final AppWidgetManager appWidgetManager, final RemoteViews views) {
        ContactsThreadPool.getInstance().execute(() -> {
            // frequencySize is at least 1 here, since the caller checked size() > 0.
            final int frequencySize = frequencyCardWidgetBOs.size();
            CardWidgetBO cardWidgetBO1 = frequencyCardWidgetBOs.valueAt(0);
            int width = mContext.getResources().getDimensionPixelSize(
                    R.dimen.custom_small_card_add_avatar_width);
            Bitmap bitmap1 = CardWidgetPhotoUtil.addIconForContact(mContext, cardWidgetBO1, width);

            Bitmap bitmap2 = null;
            if (frequencySize > 1) {
                CardWidgetBO cardWidgetBO2 = frequencyCardWidgetBOs.valueAt(1);
                bitmap2 = CardWidgetPhotoUtil.addIconForContact(mContext, cardWidgetBO2, width);
            }

            Bitmap bitmap3 = null;
            if (frequencySize > 2) {
                CardWidgetBO cardWidgetBO3 = frequencyCardWidgetBOs.valueAt(2);
                bitmap3 = CardWidgetPhotoUtil.addIconForContact(mContext, cardWidgetBO3, width);
            }

            if (mHandler != null) {
                final Bitmap finalBitmap1 = bitmap1;
                final Bitmap finalBitmap2 = bitmap2;
                final Bitmap finalBitmap3 = bitmap3;
                mHandler.post(() -> {
                    if(finalBitmap1 != null) {
                        views.setImageViewBitmap(R.id.add_contact_image1, finalBitmap1);
                    }
                    if(finalBitmap2 != null) {
                        views.setImageViewBitmap(R.id.add_contact_image2, finalBitmap2);
                    }
                    if(finalBitmap3 != null) {
                        views.setImageViewBitmap(R.id.add_contact_image3, finalBitmap3);
                    }

                    HwLog.i(TAG, false, "SmallCard setAddModeUI add mode appWidgetId: " + appWidgetId + " frequencySize: " + frequencySize);
                    updateAppWidgetSafely(appWidgetManager, appWidgetId, views);
                });
            }
        });
    }

    /**
     * Null in, null out; otherwise a "tel" Uri with the number as its scheme-specific part.
     */
    private Uri fromParts(String number) {
        if (number == null) {
            HwLog.e(TAG, false, "fromParts contactNumber is null!");
            return null;
        }
        return Uri.fromParts("tel", number, null);
    }

    /**
     * Draws the first entry by position in the single-contact layout. Name and call click are
     * bound now; the photo is loaded on the pool and the push waits for it on the main thread.
     */
    private void setOneContactUI(SparseArray<CardWidgetBO> cardWidgetBOs, int appWidgetId, RemoteViews views, AppWidgetManager appWidgetManager) {
        final CardWidgetBO cardWidgetBO = cardWidgetBOs.valueAt(0);
        setSmallCardVisibleByType(views,1);
        // A null entry returns after visibility was set, and the views are not pushed.
        if (cardWidgetBO == null) {
            HwLog.e(TAG, false, "updateSmallAppWidget NUMBER_ONE cardWidgetBO is null!");
            return;
        }
        setGridContactUI(appWidgetId,views,cardWidgetBO,R.id.one_contact_name,R.id.one_contact_layout);
        ContactsThreadPool.getInstance().execute(() -> {
            int width = mContext.getResources().getDimensionPixelSize(
                    R.dimen.small_card_add_contact_button_width);
            final Bitmap bitmap = CardWidgetPhotoUtil.addIconForContact(mContext, cardWidgetBO, width);
            if (mHandler != null) {
                mHandler.post(() -> {
                    views.setImageViewBitmap(R.id.one_contact_photo, bitmap);
                    HwLog.i(TAG, false, "SmallCard setOneContactUI appWidgetId: " + appWidgetId + " DisplayName: " + cardWidgetBO.getDisplayName());
                    updateAppWidgetSafely(appWidgetManager, appWidgetId, views);
                });
            }
        });
    }
    /**
     * Positions 0 and 1 are the two lowest card indexes, since SparseArray keeps keys sorted. Null
     * entries skip binding but are still passed to photo loading.
     */
    private void setTwoContactsUI(SparseArray<CardWidgetBO> cardWidgetBOs, int appWidgetId, RemoteViews views, AppWidgetManager appWidgetManager) {
        final CardWidgetBO cardWidgetBO1 = cardWidgetBOs.valueAt(0);
        final CardWidgetBO cardWidgetBO2 = cardWidgetBOs.valueAt(1);
        setSmallCardVisibleByType(views,2);
        if (cardWidgetBO1 != null) {
            setGridContactUI(appWidgetId, views, cardWidgetBO1, R.id.card_grid_name_two_contact_one, R.id.itemLayout_two_contact_one);
        }
        if (cardWidgetBO2 != null) {
            setGridContactUI(appWidgetId, views, cardWidgetBO2, R.id.card_grid_name_two_contact_two, R.id.itemLayout_two_contact_two);
        }
        ContactsThreadPool.getInstance().execute(() -> {
            int width = mContext.getResources().getDimensionPixelSize(R.dimen.small_card_contact_grid_photo);
            final Bitmap bitmap1 = CardWidgetPhotoUtil.addIconForContact(mContext, cardWidgetBO1, width);
            final Bitmap bitmap2 = CardWidgetPhotoUtil.addIconForContact(mContext, cardWidgetBO2, width);
            if (mHandler != null) {
                mHandler.post(() -> {
                    views.setImageViewBitmap(R.id.card_grid_photo_two_contact_one, bitmap1);
                    views.setImageViewBitmap(R.id.card_grid_photo_two_contact_two, bitmap2);
                    HwLog.i(TAG, false, "SmallCard setTwoContactsUI appWidgetId: " + appWidgetId +
                            " DisplayName: " + ((cardWidgetBO1 == null )? ("null") : (cardWidgetBO1.getDisplayName()))
                            + "; " + ((cardWidgetBO2 == null )? ("null") : (cardWidgetBO2.getDisplayName())));
                    updateAppWidgetSafely(appWidgetManager, appWidgetId, views);
                });
            }
        });
    }
    /**
     * Same pattern as the two-contact grid with three slots: bind names and call clicks now, load
     * all photos, then push once on the main thread.
     */
    private void setThreeContactsUI(SparseArray<CardWidgetBO> cardWidgetBOs, int appWidgetId, RemoteViews views, AppWidgetManager appWidgetManager) {
        final CardWidgetBO cardWidgetBO1 = cardWidgetBOs.valueAt(0);
        final CardWidgetBO cardWidgetBO2 = cardWidgetBOs.valueAt(1);
        final CardWidgetBO cardWidgetBO3 = cardWidgetBOs.valueAt(2);
        setSmallCardVisibleByType(views,3);
        if (cardWidgetBO1 != null) {
            setGridContactUI(appWidgetId, views, cardWidgetBO1, R.id.card_grid_name_three_contact_one, R.id.itemLayout_three_contact_one);
        }
        if (cardWidgetBO2 != null) {
            setGridContactUI(appWidgetId, views, cardWidgetBO2, R.id.card_grid_name_three_contact_two, R.id.itemLayout_three_contact_two);
        }
        if (cardWidgetBO3 != null) {
            setGridContactUI(appWidgetId, views, cardWidgetBO3, R.id.card_grid_name_three_contact_three, R.id.itemLayout_three_contact_three);
        }
        ContactsThreadPool.getInstance().execute(() -> {
            int width = mContext.getResources().getDimensionPixelSize(R.dimen.small_card_contact_grid_photo);
            final Bitmap bitmap1 = CardWidgetPhotoUtil.addIconForContact(mContext, cardWidgetBO1, width);
            final Bitmap bitmap2 = CardWidgetPhotoUtil.addIconForContact(mContext, cardWidgetBO2, width);
            final Bitmap bitmap3 = CardWidgetPhotoUtil.addIconForContact(mContext, cardWidgetBO3, width);
            if (mHandler != null) {
                mHandler.post(() -> {
                    views.setImageViewBitmap(R.id.card_grid_photo_three_contact_one, bitmap1);
                    views.setImageViewBitmap(R.id.card_grid_photo_three_contact_two, bitmap2);
                    views.setImageViewBitmap(R.id.card_grid_photo_three_contact_three, bitmap3);
                    HwLog.i(TAG, false, "SmallCard setThreeContactsUI appWidgetId: " + appWidgetId +
                            " DisplayName: " + ((cardWidgetBO1 == null )? ("null") : (cardWidgetBO1.getDisplayName()))
                            + "; " + ((cardWidgetBO2 == null )? ("null") : (cardWidgetBO2.getDisplayName()))
                            + "; " + ((cardWidgetBO3 == null )? ("null") : (cardWidgetBO3.getDisplayName())));
                    updateAppWidgetSafely(appWidgetManager, appWidgetId, views);
                });
            }
        });
    }
    /**
     * Four-slot version; the single push happens only after all four photo loads have run on the
     * pool.
     */
    private void setFourContactsUI(SparseArray<CardWidgetBO> cardWidgetBOs, int appWidgetId, RemoteViews views, AppWidgetManager appWidgetManager) {
        final CardWidgetBO cardWidgetBO1 = cardWidgetBOs.valueAt(0);
        final CardWidgetBO cardWidgetBO2 = cardWidgetBOs.valueAt(1);
        final CardWidgetBO cardWidgetBO3 = cardWidgetBOs.valueAt(2);
        final CardWidgetBO cardWidgetBO4 = cardWidgetBOs.valueAt(3);
        setSmallCardVisibleByType(views,4);
        if (cardWidgetBO1 != null) {
            setGridContactUI(appWidgetId, views, cardWidgetBO1, R.id.card_grid_name_four_contact_one, R.id.itemLayout_four_contact_one);
        }
        if (cardWidgetBO2 != null) {
            setGridContactUI(appWidgetId, views, cardWidgetBO2, R.id.card_grid_name_four_contact_two, R.id.itemLayout_four_contact_two);
        }
        if (cardWidgetBO3 != null) {
            setGridContactUI(appWidgetId, views, cardWidgetBO3, R.id.card_grid_name_four_contact_three, R.id.itemLayout_four_contact_three);
        }
        if (cardWidgetBO4 != null) {
            setGridContactUI(appWidgetId, views, cardWidgetBO4, R.id.card_grid_name_four_contact_four, R.id.itemLayout_four_contact_four);
        }
        ContactsThreadPool.getInstance().execute(() -> {
            int width = mContext.getResources().getDimensionPixelSize(R.dimen.small_card_contact_grid_photo);
            final Bitmap bitmap1 = CardWidgetPhotoUtil.addIconForContact(mContext, cardWidgetBO1, width);
            final Bitmap bitmap2 = CardWidgetPhotoUtil.addIconForContact(mContext, cardWidgetBO2, width);
            final Bitmap bitmap3 = CardWidgetPhotoUtil.addIconForContact(mContext, cardWidgetBO3, width);
            final Bitmap bitmap4 = CardWidgetPhotoUtil.addIconForContact(mContext, cardWidgetBO4, width);
            if (mHandler != null) {
                mHandler.post(() -> {
                    views.setImageViewBitmap(R.id.card_grid_photo_four_contact_one, bitmap1);
                    views.setImageViewBitmap(R.id.card_grid_photo_four_contact_two, bitmap2);
                    views.setImageViewBitmap(R.id.card_grid_photo_four_contact_three, bitmap3);
                    views.setImageViewBitmap(R.id.card_grid_photo_four_contact_four, bitmap4);

                    HwLog.i(TAG, false, "SmallCard setFourContactsUI appWidgetId: " + appWidgetId +
                            " DisplayName: " + ((cardWidgetBO1 == null )? ("null") : (cardWidgetBO1.getDisplayName()))
                            + "; " + ((cardWidgetBO2 == null )? ("null") : (cardWidgetBO2.getDisplayName()))
                            + "; " + ((cardWidgetBO3 == null )? ("null") : (cardWidgetBO3.getDisplayName()))
                            + "; " + ((cardWidgetBO4 == null )? ("null") : (cardWidgetBO4.getDisplayName())));
                    updateAppWidgetSafely(appWidgetManager, appWidgetId, views);
                });
            }
        });
    }

    /**
     * Always hides the preview, then each type sets all six groups so exactly one is visible: 0
     * the add layout, 1 to 4 the layout for that many contacts, 5 the lock layout. Unknown types
     * change nothing more.
     */
    private void setSmallCardVisibleByType(RemoteViews views,int type) {
        views.setViewVisibility(R.id.preview_layout,View.GONE);
        switch (type) {
            case 0:
                views.setViewVisibility(R.id.lock_layout,View.GONE);
                views.setViewVisibility(R.id.small_card_contacts_two,View.GONE);
                views.setViewVisibility(R.id.small_card_contacts_three,View.GONE);
                views.setViewVisibility(R.id.small_card_contacts_four,View.GONE);
                views.setViewVisibility(R.id.one_contact_layout,View.GONE);
                views.setViewVisibility(R.id.add_contact_layout,View.VISIBLE);
                break;
            case 1:
                views.setViewVisibility(R.id.lock_layout,View.GONE);
                views.setViewVisibility(R.id.small_card_contacts_two,View.GONE);
                views.setViewVisibility(R.id.small_card_contacts_three,View.GONE);
                views.setViewVisibility(R.id.small_card_contacts_four,View.GONE);
                views.setViewVisibility(R.id.one_contact_layout,View.VISIBLE);
                views.setViewVisibility(R.id.add_contact_layout,View.GONE);
                break;
            case 2:
                views.setViewVisibility(R.id.lock_layout,View.GONE);
                views.setViewVisibility(R.id.small_card_contacts_two,View.VISIBLE);
                views.setViewVisibility(R.id.small_card_contacts_three,View.GONE);
                views.setViewVisibility(R.id.small_card_contacts_four,View.GONE);
                views.setViewVisibility(R.id.one_contact_layout,View.GONE);
                views.setViewVisibility(R.id.add_contact_layout,View.GONE);
                break;
            case 3:
                views.setViewVisibility(R.id.lock_layout,View.GONE);
                views.setViewVisibility(R.id.small_card_contacts_two,View.GONE);
                views.setViewVisibility(R.id.small_card_contacts_three,View.VISIBLE);
                views.setViewVisibility(R.id.small_card_contacts_four,View.GONE);
                views.setViewVisibility(R.id.one_contact_layout,View.GONE);
                views.setViewVisibility(R.id.add_contact_layout,View.GONE);
                break;
            case 4:
                views.setViewVisibility(R.id.lock_layout,View.GONE);
                views.setViewVisibility(R.id.small_card_contacts_two,View.GONE);
                views.setViewVisibility(R.id.small_card_contacts_three,View.GONE);
                views.setViewVisibility(R.id.small_card_contacts_four,View.VISIBLE);
                views.setViewVisibility(R.id.one_contact_layout,View.GONE);
                views.setViewVisibility(R.id.add_contact_layout,View.GONE);
                break;
            case 5:
                views.setViewVisibility(R.id.lock_layout,View.VISIBLE);
                views.setViewVisibility(R.id.small_card_contacts_two,View.GONE);
                views.setViewVisibility(R.id.small_card_contacts_three,View.GONE);
                views.setViewVisibility(R.id.small_card_contacts_four,View.GONE);
                views.setViewVisibility(R.id.one_contact_layout,View.GONE);
                views.setViewVisibility(R.id.add_contact_layout,View.GONE);
                break;
            default:
                HwLog.e(TAG, false, "setSmallCardVisibleByType invalid type");
                break;
        }

    }

    /**
     * Callers pass the name text view id as cardType and the clickable layout id as cardIndex. It
     * binds the name, the accessibility text and a call PendingIntent on that layout.
     */
    private void setGridContactUI(int appWidgetId, RemoteViews views, CardWidgetBO cardWidgetBO, int cardType, int cardIndex) {
        if (mContext == null) {
            HwLog.e(TAG,false, "setGridContactUI mContext is null!");
            return;
        }
        views.setTextViewText(cardType,
                CommonUtilMethods.getFormatStringForMirror(cardWidgetBO.getDisplayName()));

        // contact grid item click
        setCallContentDescriptionTypeButton(views, cardIndex,cardWidgetBO.getDisplayName());

        String number = cardWidgetBO.getContactNumber();
        Uri telUri = fromParts(number);
        Intent callIntent;
        if (PhoneNumberUtils.isEmergencyNumber(number)) {
            callIntent = new Intent("android.intent.action.CALL_EMERGENCY", telUri);
        } else {
            callIntent = new Intent(Intent.ACTION_CALL, telUri);
        }
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (MagicFeatureManager.isSupportDistributedCall()) {
            callIntent.setClass(mContext, ChooseSubActivity.class);
            callIntent.putExtra(
                    "extra_is_distributed_call",
                    true
            );
        }
        callIntent.putExtra("is_from_contact_card", true);
        // Every slot of a widget uses the widget id as request code, so slots are told apart only
        // by their tel data; two slots with the same number share one PendingIntent.
        PendingIntent clickPendingIntent = PendingIntent.getActivity(mContext, appWidgetId,
                callIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(cardIndex, clickPendingIntent);
    }

    /**
     * Sets the accessibility description of the given view to the passed text.
     */
    private void setContentDescriptionTypeButton(RemoteViews views,int cardType,String formatStringForMirror) {
        views.setContentDescription(cardType,formatStringForMirror);
    }

    /**
     * Joins the call label and the display name with a comma, so the slot reads as a call action
     * on that contact.
     */
    private void setCallContentDescriptionTypeButton(RemoteViews views, int cardIndex, String displayName) {
        views.setContentDescription(cardIndex,
                mContext.getString(R.string.menu_callContact) + "," + displayName);
    }

    /**
     * Three-slot contact widget. Add mode fills all slots with add buttons and shows a disabled
     * delete control. Otherwise the matching update method fills the slots, and this method then
     * enables delete and pushes at once.
     */
    private void updateContactWidget(SparseArray<CardWidgetBO> cardWidgetBOs, SparseArray<CardWidgetBO> frequencyCardWidgetBOs, int appWidgetId, boolean isAddMode) {
        if (mContext == null) {
            HwLog.e(TAG, false, "updateSmallAppWidget mContext is null!");
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        RemoteViews views = new RemoteViews(mContext.getPackageName(),
                R.layout.widget_contact_layout);
        // After the mark is removed, the remaining count decides how many slots hold contacts.
        cardWidgetBOs.remove(-1);
        if (isAddMode) {
            HwLog.i(TAG, false, "updateContactWidget appWidgetId: " + appWidgetId);
            buildAddIntent(appWidgetId, views, 1);
            buildAddIntent(appWidgetId, views, 2);
            buildAddIntent(appWidgetId, views, 3);
            views.setViewVisibility(R.id.contact_delete, View.GONE);
            views.setViewVisibility(R.id.contact_delete_disable, View.VISIBLE);
            views.setOnClickPendingIntent(R.id.contact_delete_disable, null);
            updateAppWidgetSafely(appWidgetManager, appWidgetId, views);
        } else {
            switch (cardWidgetBOs.size()) {
                case 1:
                    updateOneContactUI(cardWidgetBOs, appWidgetId, views, appWidgetManager);
                    break;
                case 2:
                    updateTwoContactsUI(cardWidgetBOs, appWidgetId, views, appWidgetManager);
                    break;
                case 3:
                    updateThreeContactsUI(cardWidgetBOs, appWidgetId, views, appWidgetManager);
                    break;
                default:
                    HwLog.i(TAG, false, "updateSmallAppWidget card data size is invalid!");
                    break;
            }
        // This push carries names and click targets; when a photo task was started above, it
        // pushes the same views again after setting bitmaps. The delete intent broadcasts to
        // ContactCardWidgetProvider with the widget id as request code. This is also reached for
        // invalid counts, where only the delete control is set.
        Intent intent = new Intent(mContext, ContactCardWidgetProvider.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setAction("com.hihonor.action.DELETE_DIAL_CARD_ACTION");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent comtactDeleteIntent = PendingIntent.getBroadcast(
            mContext, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setViewVisibility(R.id.contact_delete, View.VISIBLE);
            views.setViewVisibility(R.id.contact_delete_disable, View.GONE);
            views.setOnClickPendingIntent(R.id.contact_delete, comtactDeleteIntent);
            updateAppWidgetSafely(appWidgetManager,appWidgetId,views);
        }
    }

    /**
     * Turns slot requestCode into an add button that opens ContactSelectionActivity. A value below
     * 1 returns, and mIds has only three entries, so the value must be 1 to 3.
     */
    private void buildAddIntent(int appWidgetId, RemoteViews views, int requestCode) {
        if (mContext == null || requestCode < 1) {
            return;
        }
        Intent intent = new Intent();
        buildIntend(appWidgetId, intent);
        intent.putExtra("requestCode", requestCode);
        // The request code packs widget and slot, so each add button gets its own PendingIntent.
        // Example: widget 42, slot 2 gives 42002.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
                appWidgetId * 1000 + requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int textviewContactName = mIds.get(requestCode - 1)[0];
        int layoutContactName = mIds.get(requestCode - 1)[1];
        int viewContactImg = mIds.get(requestCode - 1)[2];
        int markContactImg = mIds.get(requestCode - 1)[3];

        views.setOnClickPendingIntent(layoutContactName, pendingIntent);
        views.setImageViewResource(viewContactImg, R.drawable.ic_speed_dial);
        views.setImageViewResource(markContactImg, R.drawable.ic_add_mark);
        views.setTextViewText(textviewContactName, mContext.getString(R.string.add_contact_dlg_title));
    }

    /**
     * Fills an explicit intent for ContactSelectionActivity in this package, with from_speed_dial
     * and the widget id, starting it in a fresh task.
     */
    private void buildIntend(int appWidgetId, Intent intent) {
        if (mContext == null) {
            return;
        }
        intent.setClassName(mContext, "com.android.contacts.activities.ContactSelectionActivity");
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("from_speed_dial", true);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * The card index picks which of the three slots shows the contact, and the other two get add
     * buttons. Example: index 2 puts add buttons in slots 1 and 3 and binds mIds.get(1). Expects
     * index 1 to 3.
     */
    private void updateOneContactUI(SparseArray<CardWidgetBO> cardWidgetBOs, int appWidgetId, RemoteViews views, AppWidgetManager appWidgetManager) {
        if (cardWidgetBOs.size() < 1) {
            return;
        }
        final CardWidgetBO cardWidgetBO = cardWidgetBOs.valueAt(0);
        if (cardWidgetBO == null) {
            HwLog.e(TAG, false, "updateOneContactUI cardWidgetBO is null!");
            return;
        }
        int cardIndex = cardWidgetBO.getCardIndex();
        if (cardIndex < 1) {
            HwLog.e(TAG, false, "updateOneContactUI cardIndex is invalid");
            return;
        } else {
            switch (cardIndex) {
                case 3:
                    buildAddIntent(appWidgetId,views,1);
                    buildAddIntent(appWidgetId, views, 2);
                    break;
                case 2:
                    buildAddIntent(appWidgetId,views, 1);
                    buildAddIntent(appWidgetId, views, 3);
                    break;
                case 1:
                    buildAddIntent(appWidgetId,views, 2);
                    buildAddIntent(appWidgetId, views, 3);
                    break;
            }
            updateGridContactUI(appWidgetId, views, cardWidgetBO,
                    mIds.get(cardIndex - 1)[0],
                    mIds.get(cardIndex - 1)[1]);
        }
        // cardIndex is captured for the background lookup of the slot's icon and mark ids.
        ContactsThreadPool.getInstance().execute(() -> {
            if (mContext == null) {
                return;
            }
            int width = mContext.getResources().getDimensionPixelSize(R.dimen.button_width);
            Bitmap bitmap = CardWidgetPhotoUtil.addIconForContact(mContext, cardWidgetBO, width);
            int[] ids = mIds.get(cardIndex - 1);
            if (mHandler != null) {
                mHandler.post(() -> {
                    updateContactView(views, ids, bitmap);
                    HwLog.i(TAG, false, "setOneContactUI appWidgetId: " + appWidgetId +
                            " DisplayName: " + cardWidgetBO.getDisplayName());
                    updateAppWidgetSafely(appWidgetManager, appWidgetId, views);
                });
            }
        });
    }

    /**
     * Both cards are bound to their own slots first; the slot neither index names gets the add
     * button. Example: indexes 3 and 1 put the add button in slot 2. Equal or out-of-range pairs
     * log and return without loading photos.
     */
    private void updateTwoContactsUI(SparseArray<CardWidgetBO> cardWidgetBOs, int appWidgetId, RemoteViews views, AppWidgetManager appWidgetManager) {
        final CardWidgetBO cardWidgetBO1 = cardWidgetBOs.valueAt(0);
        if (!validateAndSetGridContactUI(appWidgetId, views, cardWidgetBO1, mIds, "updateTwoContactsUI cardWidgetBO1")) {
            return;
        }
        final CardWidgetBO cardWidgetBO2 = cardWidgetBOs.valueAt(1);
        if (!validateAndSetGridContactUI(appWidgetId, views, cardWidgetBO2, mIds, "updateTwoContactsUI cardWidgetBO2")) {
            return;
        }

        int cardIndex1 = cardWidgetBO1.getCardIndex();
        int cardIndex2 = cardWidgetBO2.getCardIndex();
        if ((cardIndex1 == 1 && cardIndex2 == 2) ||
                (cardIndex1 == 2 && cardIndex2 == 1)) {
            buildAddIntent(appWidgetId, views, 3);
        } else if ((cardIndex1 == 1 && cardIndex2 == 3) ||
                (cardIndex1 == 3 && cardIndex2 == 1)) {
            buildAddIntent(appWidgetId, views, 2);
        } else if ((cardIndex1 == 2 && cardIndex2 == 3) ||
                (cardIndex1 == 3 && cardIndex2 == 2)) {
            buildAddIntent(appWidgetId, views, 1);
        } else {
            HwLog.e(TAG, false, "updateTwoContactsUI cardIndex is invalid");
            return;
        }

        ContactsThreadPool.getInstance().execute(() -> {
            if (mContext == null) {
                return;
            }
            int width = mContext.getResources().getDimensionPixelSize(R.dimen.button_width);
            Bitmap bitmap1 = CardWidgetPhotoUtil.addIconForContact(mContext, cardWidgetBO1, width);
            Bitmap bitmap2 = CardWidgetPhotoUtil.addIconForContact(mContext, cardWidgetBO2, width);
            int[] ids1 = mIds.get(cardIndex1 - 1);
            int[] ids2 = mIds.get(cardIndex2 - 1);
            if (mHandler != null) {
                mHandler.post(() -> {
                    updateContactView(views, ids1, bitmap1);
                    updateContactView(views, ids2, bitmap2);
                    HwLog.i(TAG, false, "updateTwoContactsUI appWidgetId : " + appWidgetId +
                            " DisplayName: " + cardWidgetBO1.getDisplayName() + "; " + cardWidgetBO2.getDisplayName());
                    updateAppWidgetSafely(appWidgetManager, appWidgetId, views);
                });
            }
        });
    }

    /**
     * The mIds parameter shadows the field, and callers pass the field. It binds the slot for a
     * card index of 1 or more, and returns false for a null card or a lower index, which makes the
     * caller stop.
     */
    private boolean validateAndSetGridContactUI(int appWidgetId, RemoteViews views, CardWidgetBO cardWidgetBO,
                                               ArrayList<int[]> mIds, String tag) {
        if (cardWidgetBO != null) {
            int cardIndex = cardWidgetBO.getCardIndex();
            if (cardIndex >= 1) {
                setGridContactUI(appWidgetId, views, cardWidgetBO,
                        mIds.get(cardIndex - 1)[0],
                        mIds.get(cardIndex - 1)[1]);
                return true;
            } else {
                HwLog.e(TAG, false, tag + " cardIndex is invalid");
                return false;
            }
        } else {
            HwLog.e(TAG, false, tag + " is null");
            return false;
        }
    }

    /**
     * All three slots hold contacts, so no add button is built; each card binds to the slot named
     * by its own index.
     */
    private void updateThreeContactsUI(SparseArray<CardWidgetBO> cardWidgetBOs, int appWidgetId, RemoteViews views, AppWidgetManager appWidgetManager) {
        final CardWidgetBO cardWidgetBO1 = cardWidgetBOs.valueAt(0);
        if (!validateAndSetGridContactUI(appWidgetId, views, cardWidgetBO1, mIds, "updateTwoContactsUI cardWidgetBO1")) {
            return;
        }
        final CardWidgetBO cardWidgetBO2 = cardWidgetBOs.valueAt(1);
        if (!validateAndSetGridContactUI(appWidgetId, views, cardWidgetBO2, mIds, "updateTwoContactsUI cardWidgetBO2")) {
            return;
        }
        final CardWidgetBO cardWidgetBO3 = cardWidgetBOs.valueAt(2);
        if (!validateAndSetGridContactUI(appWidgetId, views, cardWidgetBO3, mIds, "updateTwoContactsUI cardWidgetBO3")) {
            return;
        }
        // Indexes are read before the pool task, so the slot lookups there use the values checked
        // above.
        final int cardIndex1 = cardWidgetBO1.getCardIndex();
        final int cardIndex2 = cardWidgetBO2.getCardIndex();
        final int cardIndex3 = cardWidgetBO3.getCardIndex();
        ContactsThreadPool.getInstance().execute(() -> {
            if (mContext == null) {
                return;
            }
            int width = mContext.getResources().getDimensionPixelSize(R.dimen.button_width);
            Bitmap bitmap1 = CardWidgetPhotoUtil.addIconForContact(mContext, cardWidgetBO1, width);
            Bitmap bitmap2 = CardWidgetPhotoUtil.addIconForContact(mContext, cardWidgetBO2, width);
            Bitmap bitmap3 = CardWidgetPhotoUtil.addIconForContact(mContext, cardWidgetBO3, width);
            int[] ids1 = mIds.get(cardIndex1 - 1);
            int[] ids2 = mIds.get(cardIndex2 - 1);
            int[] ids3 = mIds.get(cardIndex3 - 1);
            if (mHandler != null) {
                mHandler.post(() -> {
                    updateContactView(views, ids1, bitmap1);
                    updateContactView(views, ids2, bitmap2);
                    updateContactView(views, ids3, bitmap3);
                    HwLog.i(TAG, false, "updateThreeContactsUI appWidgetId: " + appWidgetId +
                            " DisplayName: " + cardWidgetBO1.getDisplayName() +
                            "; " + cardWidgetBO2.getDisplayName() + "; " + cardWidgetBO3.getDisplayName());
                    updateAppWidgetSafely(appWidgetManager, appWidgetId, views);
                });
            }
        });
    }

    /**
     * ids[2] is the slot's icon and ids[3] its mark, following the order in mIds.
     */
    private void updateContactView(RemoteViews views, int[] ids, Bitmap bitmap) {
        views.setImageViewBitmap(ids[2], bitmap);
        views.setImageViewResource(ids[3], R.drawable.ic_speed_dial_mark);
    }

    /**
     * Same binding as setGridContactUI: name text, accessibility text, and a call PendingIntent on
     * the slot's layout with the widget id as request code.
     */
    private void updateGridContactUI(int appWidgetId, RemoteViews views, CardWidgetBO cardWidgetBO, int configTextId, int configLayoutId) {
        if (mContext == null) {
            HwLog.e(TAG, false, "setGridContactUI mContext is null!");
            return;
        }
        views.setTextViewText(configTextId, CommonUtilMethods.getFormatStringForMirror(cardWidgetBO.getDisplayName()));

        // contact grid item click
        setCallContentDescriptionTypeButton(views, configLayoutId, cardWidgetBO.getDisplayName());

        String number = cardWidgetBO.getContactNumber();
        Uri telUri = fromParts(number);
        Intent callIntent;
        if (PhoneNumberUtils.isEmergencyNumber(number)) {
            callIntent = new Intent("android.intent.action.CALL_EMERGENCY", telUri);
        } else {
            callIntent = new Intent(Intent.ACTION_CALL, telUri);
        }
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (MagicFeatureManager.isSupportDistributedCall()) {
            callIntent.setClass(mContext, ChooseSubActivity.class);
            callIntent.putExtra(
                    "extra_is_distributed_call",
                    true
            );
        }
        callIntent.putExtra("is_from_contact_card", true);
        PendingIntent clickPendingIntent = PendingIntent.getActivity(mContext, appWidgetId,
                callIntent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(configLayoutId, clickPendingIntent);
    }

    /**
     * Counts card type 2 rows with a non-null contact_data2 and reports that total with the action
     * and write result. Example: 3 rows and result 0 give
     * {"ACTION":"add","TOTAL":"3","RESULT":"0"}. A null cursor sends nothing, and query errors are
     * logged.
     */
    private void reportAddedEvent(int resultSql) {
        Cursor c = null;
        try {
            c = mContentResolver.query(CONTENT_URI, new String[] {"contact_data2"},
                    "contact_data2  is not null AND card_type= ?",
                    new String[] {String.valueOf(2)}, null);
            if (c != null) {
                int total = c.getCount();
                // Locale.ROOT keeps the formatted numbers in ASCII digits whatever the device
                // locale.
                String res = String.format(Locale.ROOT,
                        "{\"ACTION\":\"%s\",\"TOTAL\":\"%s\",\"RESULT\":\"%s\"}",
                        "add", total, resultSql);
                UserEventReport.report(mContext, 1341, res);
            }
        } catch (SQLException e) {
            HwLog.e(TAG, false, "reportAddedEvent query  SQLException");
        } catch (Exception e) {
            HwLog.e(TAG, false, "reportAddedEvent query  Exception.");
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Sends {"ACTION":"delete","RESULT":"0"} or "-1" under the delete event id, without any query.
     */
    private void reportDeletedEvent(int resultSql) {
        String res = String.format(Locale.ROOT,
                "{\"ACTION\":\"%s\",\"RESULT\":\"%s\"}",
                "delete", resultSql);
        UserEventReport.report(mContext, 1342, res);
    }
}
