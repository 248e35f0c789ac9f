/*
 * Shows the contacts provider's recycle entries and lets the user restore or permanently clean
 * them. ContactsRecycleTask queries the rows in the background and collects their raw contact ids.
 * On the main thread it binds the cursor to ContactsRecycleAdapter. A long press enters
 * multi-select mode, and the check listener keeps mSelectedIds and mSelectedPositions in step with
 * the rows. Clean and restore run through CleanRecycleContactsWorker or
 * RestoreContactsRecycleThread, optionally after a row-removal animation. Their progress comes
 * back as InnerHandler messages that set mActionCode and reload the list when done. Selection and
 * mActionCode survive recreation, but they are replayed only after the first reload has filled
 * mAllIds.
 */
package com.android.contacts.hap.activities;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.activities.BaseWindow;
import com.android.contacts.activities.RequestPermissionsActivity;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.list.ContactsRecycleAdapter;
import com.android.contacts.hap.notch.InsetsListener;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.hwsdk.ActionBarF;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.AsyncTaskExecutors;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.NavigationBarController;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.util.ActivityHelper;
import com.hihonor.contacts.standardlib.util.CloseUtils;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.contacts.widget.RecyclerViewEx;
import com.hihonor.contacts.widget.recyclerview.HnDividerItemDecoration;
import com.hihonor.cspcommon.util.ViewUtil;
import com.hihonor.uikit.hwrecyclerview.widget.HwListDeleteAnimationHelper;
import com.hihonor.uikit.hwrecyclerview.widget.HwPositionPair;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ContactsRecycleActivity extends BaseActivity
        implements CleanRecycleContactsWorker.DeleteItemsWithAnimatorListener{

    private static final String TAG = "ContactsRecycleActivity";
    private static final String KEY_ACTION_CODE = "detail_action_code";
    private static final String KEY_MULTI_SELECT_MODE = "multi_select_mode_mode";
    private static final String KEY_SELECTED_IDS = "selected_id_code";
    private static final String KEY_UNSELECTED_IDS = "unselected_id_code";
    private static final String KEY_OPTION_ITEM_SELECT_FLAG = "option_item_select_flag";

    /**
     * Message codes handled by InnerHandler. Each sets mActionCode to 0 (idle), 1 (clean confirm
     * dialog shown), 2 (clean in progress) or 3 (restore in progress); restoreInstanceActionCode
     * replays these values.
     */
    private static final int MSG_ACTION_MODE_SELECTION = 2;
    private static final int MSG_ACTION_MODE_PROGRESS = 3;
    private static final int MSG_ACTION_NOTIFY_PROGRESS_DONE = 4;
    private static final int MSG_ACTION_MODE_CONFIRM_DELETE_SELECTED_ITEMS = 101;
    private static final int MSG_ACTION_MODE_PROGRESS_OF_DELETING_SELECTED_ITEMS = 102;
    private static final int MSG_ACTION_STOP_DELETING_SELECTED_ITEMS = 103;
    private static final int MSG_MODE_IDLE = 100;
    private int mActionCode;
    /**
     * Records which menu action handleRecycle should perform: 0 means clean, 1 means restore, and
     * -1 (no action chosen) only logs.
     */
    private int mOptionsItemSelectedFlag = -1;

    private RecyclerViewEx mRecyclerView;
    private HwTextView mEmptyView;
    private View mEmptyViewContainer;
    private MenuItem mCleanMenu;
    private MenuItem mRestoreMenu;
    private MenuItem mSelectAllMenu;
    // to choose which menu selectall or notselectall
    private boolean mIsAllSelected = false;
    /**
     * Set when the last load returned no rows; it hides the clean menu item in
     * onCreateOptionsMenu.
     */
    private boolean mIsEmptyList = false;
    private Context mContext;
    private ContactsRecycleAdapter mAdapter;
    /**
     * Raw contact ids of the checked rows, shared with the adapter, the clean worker and the
     * restore thread.
     */
    private Set<String> mSelectedIds = new HashSet<>(16);
    /**
     * Non-null only between onRestoreInstanceState and the next delayRestoreInstanceState, when
     * the saved state stored unchecked ids instead of checked ones.
     */
    private Set<String> mUnSelectedIds;
    /**
     * Every raw contact id from the most recent load; it is the reference for "all selected" and
     * for rebuilding a saved selection.
     */
    private Set<String> mAllIds = new HashSet<>(16);
    private boolean mIsMultiSelectMode = false;
    private Drawable mSelectAllDrawable;
    private Drawable mSelectNoneDrawable;
    private HwTextView mRecycleTips;
    private CleanRecycleContactsWorker mCleanWorker = null;
    private InnerHandler mHandler;
    private RestoreContactsRecycleThread mRestoreContactsRecycleThread;
    private ProgressDialog mProgressDialogRestore;
    /**
     * True from onRestoreInstanceState until the first successful load replays the saved selection
     * and action code.
     */
    private boolean mIsRestoreInstanceState = false;
    private final ContactsRecycleActionListener mContactsRecycleActionListener =
            new ContactsRecycleActionListener();
    /**
     * Adapter positions of checked rows, used only to build the ranges for the delete animation.
     */
    private Set<Integer> mSelectedPositions = new HashSet<>(16);
    private HwListDeleteAnimationHelper mHwListDeleteAnimationHelper;
    private HwScrollbarView mHnScrollbarView;

    /**
     * Fired when a row's check box changes. The row carries its raw contact id and adapter
     * position as view tags, and rows missing either tag are ignored.
     */
    private final CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (null == mAdapter) {
                return;
            }

            Object data = buttonView.getTag(R.id.CURSOR_DATA);
            Object position = buttonView.getTag(R.id.CURSOR_POSITION);
            if (data instanceof String && position instanceof Integer) {
                String id = (String) data;
                if (buttonView.isChecked()) {
                    mSelectedIds.add(id);
                    mSelectedPositions.add((Integer)position);
                } else {
                    mSelectedIds.remove(id);
                    mSelectedPositions.remove(position);
                }

                mAdapter.setSelectedIds(mSelectedIds);
                // Select-all is inferred by comparing set sizes, so checking the last unchecked
                // row flips the select-all menu item to "select none".
                mIsAllSelected = mSelectedIds.size() == mAllIds.size();
                mAdapter.setAllSelected(mIsAllSelected);
                setActionBarTitle();
                ContactsRecycleActivity.this.invalidateOptionsMenu();
            }
        }
    };

    /**
     * Drives HwRecyclerView's animated removal of the selected ranges; the actual clean or restore
     * starts only once the animation reports its result.
     */
    private HwRecyclerView.DeleteAnimatorCallback
            mListDeleteAnimatorCallback = new HwRecyclerView.DeleteAnimatorCallback() {
        @Override
        public void remove(Object obj) {
            if (obj instanceof HwPositionPair) {
                // Records each removed range so later position lookups can be shifted by the
                // helper.
                mHwListDeleteAnimationHelper.recordRemovedItemRange((HwPositionPair) obj);
            }
        }

        @Override
        public int getItemPosition(Object obj) {
            int src = 0;
            if (obj instanceof HwPositionPair) {
                src = ((HwPositionPair) obj).first;
            }
            // Maps the first position of the range through the helper's removal record; see
            // updateItemPositionHelper for the fallback.
            return updateItemPositionHelper(src, 0);
        }

        @Override
        public void notifyResult(boolean isSuccess) {
            // Called whatever isSuccess is, so the chosen clean or restore always runs after the
            // animation; positions are then cleared because they no longer match the list.
            handleRecycle();
            mSelectedPositions.clear();
        }

        @Override
        public int getPositionByView(View view) {
            // Linear scan matching the view's Long tag against the adapter's item ids; returns -1
            // when the tag is missing, not a Long, or matches no row.
            int selectItemIndex = -1;
            if (view != null && mAdapter != null) {
                Object object = view.getTag();
                if (object instanceof Long) {
                    long rawId = (Long) object;
                    int itemCount = mAdapter.getItemCount();
                    for (int i = 0; i < itemCount; i++) {
                        if (rawId == mAdapter.getItemId(i)) {
                            selectItemIndex = i;
                            break;
                        }
                    }
                }
            }
            return selectItemIndex;
        }
    };

    /**
     * Runs the action chosen in onOptionsItemSelected. The restore thread is recreated when null,
     * because restorieProgressDone drops it after each restore.
     */
    private void handleRecycle() {
        if (mOptionsItemSelectedFlag == 0) {
            mCleanWorker.startCleanRecycleContacts();
        } else if (mOptionsItemSelectedFlag == 1) {
            // Disabled so the restore cannot be triggered again while it runs; the menu is rebuilt
            // after the reload.
            mRestoreMenu.setEnabled(false);
            MainUsageReport.report(1238);
            if (null == mRestoreContactsRecycleThread) {
                mRestoreContactsRecycleThread =
                        new RestoreContactsRecycleThread(mContext, null, mHandler, true);
            }
            mRestoreContactsRecycleThread.setSelectedIds(mSelectedIds);
            mRestoreContactsRecycleThread.start();
        } else {
            HwLog.i(TAG, false, "do nothing");
        }
    }

    /**
     * Returns the helper's adjusted position, or src unchanged when the helper answers -1.
     */
    private int updateItemPositionHelper(int src, int offset) {
        int updateSrc = mHwListDeleteAnimationHelper.updateItemPosition(src, offset);
        if (updateSrc == -1) {
            HwLog.w(TAG, false, "The data is error when update item position.");
        } else {
            src = updateSrc;
        }
        return src;
    }

    @Override
    public void startDeleteItemsWithAnimator() {
        if (CommonUtilMethods.isSupportDeleteWithAnimator()) {
            mRecyclerView.deleteItemsWithAnimator(getSelectedItemPosition(),
                    mListDeleteAnimatorCallback);
        } else {
            handleRecycle();
        }
    }

    /**
     * Merges the checked positions into runs of consecutive indices. For example, with {1, 2, 3,
     * 6} checked, i=1 starts a run, i=2 and i=3 extend it, and i=6 closes (1,3) and starts a new
     * run. The final pair (6,6) is added after the loop. With mIsAllSelected and 4 items, the
     * result is a single pair (0,3).
     */
    private List<Object> getSelectedItemPosition() {
        List<Object> array = new ArrayList<>();
        if (null == mAdapter) {
            return array;
        }

        int count = mAdapter.getItemCount();
        int startPosition = -1;
        int lastPosition = -1;

        for (int i = 0; i < count; i++) {
            boolean checked = mIsAllSelected ||
                    mSelectedPositions.contains(i);
            if (checked) {
                if (startPosition != -1 && i == lastPosition + 1) {
                    lastPosition += 1;
                    continue;
                }
                if (startPosition != -1) {
                    array.add(new HwPositionPair(startPosition, lastPosition));
                }
                startPosition = lastPosition = i;
            }
        }
        if (startPosition != -1) {
            array.add(new HwPositionPair(startPosition, lastPosition));
        }
        return array;
    }

    /**
     * Holds the activity weakly so queued messages from the worker and restore thread do not keep
     * a destroyed activity alive; messages are dropped once the activity is no longer valid.
     */
    private static final class InnerHandler extends Handler {

        private final WeakReference<ContactsRecycleActivity> mWeakReference;

        private InnerHandler(ContactsRecycleActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            HwLog.i(TAG, false, "handleMessage, what= %{public}d", msg.what);
            ContactsRecycleActivity activity = mWeakReference.get();
            if (!ActivityHelper.isActivityValid(activity)) {
                return;
            }

            switch (msg.what) {
                case MSG_MODE_IDLE:
                    activity.mActionCode = 0;
                    break;
                case MSG_ACTION_MODE_CONFIRM_DELETE_SELECTED_ITEMS:
                    activity.mActionCode = 1;
                    break;
                case MSG_ACTION_MODE_SELECTION:
                    activity.mActionCode = 3;
                    activity.showRestoreProgressDialog();
                    break;
                case MSG_ACTION_MODE_PROGRESS:
                    activity.mActionCode = 0;
                    activity.dismissRestoreProgressDialog();
                    Object argData = msg.obj;
                    // The restored count arrives as a String; a missing or unparsable value
                    // becomes 0, which suppresses the toast.
                    if (argData instanceof String) {
                        restorieProgressDone(activity, HelpUtils.formatToInt((String) argData, 0));
                    }
                    break;
                case MSG_ACTION_NOTIFY_PROGRESS_DONE:
                    activity.mActionCode = 0;
                    activity.dismissRestoreProgressDialog();
                    break;
                case MSG_ACTION_MODE_PROGRESS_OF_DELETING_SELECTED_ITEMS:
                    activity.mActionCode = 2;
                    break;
                // After a clean finishes, multi-select is left and the list is reloaded so the
                // removed rows disappear.
                case MSG_ACTION_STOP_DELETING_SELECTED_ITEMS:
                    activity.mActionCode = 0;
                    activity.mCleanWorker.dismissCleanProgressDialog();
                    activity.mIsMultiSelectMode = false;
                    activity.mSelectedIds.clear();
                    new ContactsRecycleTask(activity).executeOnExecutor(
                            AsyncTaskExecutors.THREAD_POOL_EXECUTOR);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Must run after prepareList, because rebuilding a selection saved as unchecked ids needs
     * mAllIds. For example, all ids {a,b,c,d} with unchecked {d} gives selected {a,b,c}. The flag
     * is cleared so later reloads do not replay the saved action again.
     */
    private void delayRestoreInstanceState() {
        if (!mIsRestoreInstanceState) {
            return;
        }
        // if user choose deselectall, then bundle in onSaveInstanceState will save selectedId in
        // another way that make sure the bundle it not too much
        if (mSelectedIds.isEmpty() && mUnSelectedIds != null) {
            mSelectedIds.addAll(mAllIds);
            if (!mUnSelectedIds.isEmpty()) {
                mSelectedIds.removeAll(mUnSelectedIds);
            }
            mUnSelectedIds = null;
        }
        restoreInstanceActionCode();
        mIsRestoreInstanceState = false;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Both checks finish the activity before any views or workers exist, so later callbacks
        // must tolerate null fields.
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            HelpUtils.finishActivitySafely(this);
            return;
        }
        if (!MagicFeatureManager.isSupportSyncRecycle(this)) {
            HelpUtils.finishActivitySafely(this);
            return;
        }
        mContext = getApplicationContext();
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.recycle_detail);
        ImmersionUtils.setImmersive(this);
        initActionBar();

        mSelectAllDrawable = ViewUtil.getSelectAllItemIcon(mContext);
        mSelectNoneDrawable = ViewUtil.getSelectNoneItemIcon(mContext);
        mIsMultiSelectMode = false;

        mRecyclerView = findViewById(R.id.recycle_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(
                new HnDividerItemDecoration(this,
                        1, mRecyclerView));
        mRecyclerView.setActivity(this);
        mHnScrollbarView = findViewById(R.id.scrollbar);
        HwScrollbarHelper.bindRecyclerView(mRecyclerView, mHnScrollbarView);
        BaseWindow.Companion.setScrollbarHotZoneMinWidth(mHnScrollbarView);
        BaseWindow.Companion.setSideRegionSafePadding(mHnScrollbarView);
        mRecycleTips = findViewById(R.id.recycle_tips);

        String recycleTips =
                mContext.getString(R.string.contacts_recycle_tips,
                        30);
        mRecycleTips.setText(recycleTips);
        BaseWindow.Companion.setSideRegionSafePadding(mRecycleTips);

        LinearLayout listOfTips = findViewById(R.id.list_with_tips);
        CommonNotchMethods.setActivityUseNotchScreen(this);
        if (CommonNotchMethods.isNotchScreen()) {
            new InsetsListener(this).setViewAdaptNotchScreen(listOfTips);
        }

        mEmptyView = findViewById(R.id.list_empty);
        mEmptyViewContainer = findViewById(R.id.list_empty_container);
        mEmptyViewContainer.setVisibility(View.GONE);

        // The handler must exist before the worker and restore thread are built, since both report
        // progress through it; the load task posts its result back on the main thread.
        mHandler = new InnerHandler(this);
        ContactsRecycleTask task = new ContactsRecycleTask(this);
        task.executeOnExecutor(AsyncTaskExecutors.THREAD_POOL_EXECUTOR);

        // Prepare restore thread and clean worker
        mRestoreContactsRecycleThread =
                new RestoreContactsRecycleThread(mContext, null, mHandler, true);
        mCleanWorker = new CleanRecycleContactsWorker(this, null, mHandler);
        mCleanWorker.setConfirmDialogListener(this);

        // The animation helper is created only when animated deletion is supported; every other
        // use is guarded by the same check.
        if (CommonUtilMethods.isSupportDeleteWithAnimator()) {
            mHwListDeleteAnimationHelper = new HwListDeleteAnimationHelper();
        }
        updateNavigationBarForE2E();

        setStatusBarTextColor((getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
    }

    private void prepareList(Set<String> result) {
        mAllIds.clear();
        if (result != null) {
            mAllIds.addAll(result);
        }
    }

    /**
     * Reads column 6, which is raw_contact_id in PROJECTIONS order. Empty values are skipped and
     * duplicates collapse in the set, and a null or empty cursor yields an empty set.
     */
    private Set<String> collectRawContactId(Cursor cursor) {
        if (cursor == null || !cursor.moveToFirst()) {
            return new HashSet<>(0);
        }
        Set<String> ids = new HashSet<>(cursor.getCount());
        do {
            String oneId = CursorHelperKt.getStringSafely(cursor, 6, "");
            if (!TextUtils.isEmpty(oneId)) {
                ids.add(oneId);
            }
        } while (CursorHelperKt.moveToNextSafely(cursor));
        return ids;
    }

    /**
     * Loads the recycle rows off the main thread and hands the cursor plus its id set to
     * onPostExecute, which owns the cursor from then on. Used for the first load and for each
     * reload after a clean or restore.
     */
    private static class ContactsRecycleTask
            extends AsyncTask<Void, Void, Pair<Cursor, Set<String>>> {
        private static final String[] PROJECTIONS = new String[] { "display_name",
                "action", "backup",
                "delete_time",  "deleted",
                "delete_package", "raw_contact_id",
                "delete_account" };
        private static final String[] SELECTION_ARGS = { "0" };
        private final WeakReference<ContactsRecycleActivity> mWeakRef;

        private ContactsRecycleTask(ContactsRecycleActivity activity) {
            mWeakRef = new WeakReference<>(activity);
        }

        @Override
        protected Pair<Cursor, Set<String>> doInBackground(Void... params) {
            ContactsRecycleActivity activity = mWeakRef.get();
            if (activity == null) {
                return new Pair<>(null, null);
            }
            Cursor cursor = null;
            try {
                com.hihonor.contacts.standardlib.log.HwLog.authPrintf(
                        "ContactsRecycleActivity", "doInBackground",
                        "读取电话本数据");
                ContentResolver cr = activity.getContentResolver();
                // Queries the "recycle" path under the contacts authority, keeping rows whose
                // deleted column equals "0", newest delete_time first.
                Uri uri = ContactsContract.AUTHORITY_URI.buildUpon()
                        .appendPath("recycle").build();
                String select = "deleted=?";
                String sort = "delete_time DESC";
                cursor = cr.query(uri, PROJECTIONS, select, SELECTION_ARGS, sort);
                Set<String> ids = activity.collectRawContactId(cursor);
                return new Pair<>(cursor, ids);
            } catch (SQLException e) {
                HwLog.e(TAG, false, "[doInBackground] Exception during query, "
                        + ExceptionMapping.getMappedException("SQLException"));
                CloseUtils.closeQuietly(cursor);
            } catch (Exception e) {
                HwLog.e(TAG, false, "[doInBackground] catch exception.");
                CloseUtils.closeQuietly(cursor);
            }
            // Reached only after an exception; the cursor has already been closed, so
            // onPostExecute treats this result as an empty list.
            return new Pair<>(null, null);
        }

        @Override
        protected void onPostExecute(Pair<Cursor, Set<String>> result) {
            Cursor cursor = result.first;
            ContactsRecycleActivity activity = mWeakRef.get();
            // The cursor is closed here because no adapter will take it once the activity is gone.
            if (activity == null || activity.isFinishing()
                    || activity.isDestroyed()) {
                CloseUtils.closeQuietly(cursor);
                return;
            }
            // An empty result closes the cursor, shows the empty view, and rebuilds the action bar
            // and menu so the clean item is hidden.
            if (cursor == null || cursor.isClosed() || cursor.getCount() <= 0) {
                CloseUtils.closeQuietly(cursor);
                activity.mIsEmptyList = true;
                activity.handleEmptyList();
                activity.initActionBar();
                activity.invalidateOptionsMenu();
                return;
            }

            if (CommonUtilMethods.isSupportDeleteWithAnimator()) {
                // Old removal records refer to the previous list and are cleared before the new
                // cursor is shown.
                activity.mHwListDeleteAnimationHelper.clearRemovedItemsRecord();
            }

            activity.prepareList(result.second);
            activity.delayRestoreInstanceState();
            // The adapter is created once; later reloads swap in the new cursor.
            if (activity.mAdapter == null) {
                HwLog.i(TAG, false, "onLoadFinished data.count = %{public}d", cursor.getCount());
                activity.mAdapter = new ContactsRecycleAdapter(activity, cursor, activity.mRecyclerView);
                if (CommonUtilMethods.isSupportDeleteWithAnimator()) {
                    activity.mAdapter.setHwListDeleteAnimationHelper(activity.mHwListDeleteAnimationHelper);
                }
                activity.mAdapter.setOnActionListener(activity.mContactsRecycleActionListener);
                activity.mAdapter.setCheckListener(activity.mCheckListener);
                activity.mRecyclerView.setAdapter(activity.mAdapter);
            } else {
                activity.mAdapter.changeCursor(cursor);
            }
            // Reapplies the mode and selection, since a reload after a clean or restore has
            // already reset both in the activity.
            activity.mAdapter.switchMode(activity.mIsMultiSelectMode);
            activity.mAdapter.setSelectedIds(activity.mSelectedIds);
            activity.mIsEmptyList = false;
            activity.mEmptyViewContainer.setVisibility(View.GONE);
            activity.mRecyclerView.setVisibility(View.VISIBLE);
            if (activity.mIsMultiSelectMode) {
                activity.setActionBarTitle();
            } else {
                activity.initActionBar();
            }
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes the current mode and selection to the adapter again when the activity returns to
        // the foreground.
        if (mAdapter != null) {
            mAdapter.switchMode(mIsMultiSelectMode);
            mAdapter.setSelectedIds(mSelectedIds);
            mAdapter.notifyAdapter();
        }
        invalidateOptionsMenu();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRestoreContactsRecycleThread != null) {
            mRestoreContactsRecycleThread.stopQueryThread();
        }
        dismissRestoreProgressDialog();

        if (mCleanWorker != null){
            mCleanWorker.dismissCleanProgressDialog();
            mCleanWorker.dismissCleanConfirmDialog();
            CleanRecycleContactsWorker.resetWorker(null);
        }

        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        mActionCode = 0;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        mIsRestoreInstanceState = true;
        if (savedState != null && savedState.containsKey(KEY_ACTION_CODE)) {
            mActionCode = SafetyBundleHelper.getSafeInt(savedState, KEY_ACTION_CODE);
        }
        if (savedState != null && savedState.containsKey(KEY_MULTI_SELECT_MODE)) {
            mIsMultiSelectMode = SafetyBundleHelper.getSafeBoolean(savedState, KEY_MULTI_SELECT_MODE);
        }
        if (savedState != null && savedState.containsKey(KEY_OPTION_ITEM_SELECT_FLAG)) {
            mOptionsItemSelectedFlag = SafetyBundleHelper.getSafeInt(savedState, KEY_OPTION_ITEM_SELECT_FLAG);
        }
        try {
            if (savedState != null) {
                String[] idArray = SafetyBundleHelper.getStringArray(savedState, KEY_SELECTED_IDS);
                mSelectedIds.clear();
                if (idArray != null) {
                    Collections.addAll(mSelectedIds, idArray);
                }
                idArray = SafetyBundleHelper.getStringArray(savedState, KEY_UNSELECTED_IDS);
                if (idArray != null) {
                    mUnSelectedIds = new HashSet<>(idArray.length);
                    Collections.addAll(mUnSelectedIds, idArray);
                }
            }
        } catch (IndexOutOfBoundsException indexOut) {
            HwLog.e(TAG, false, "get extra by bundle has index out of bound exception");

        }catch (BadParcelableException bad) {
            HwLog.e(TAG, false, "get extra by bundle has bad parcelable exception");
        }
    }

    /**
     * Replays the saved action. 1 reopens the clean confirm dialog. 2 stays in progress only if
     * the worker still has a clean to show progress for, otherwise it drops to idle. 3 restarts
     * the restore when any ids were selected.
     */
    private void restoreInstanceActionCode() {
        if (mActionCode == 1) {
            mCleanWorker.setSelectedIds(mSelectedIds, mAllIds);
            mCleanWorker.showCleanConfirmDialog(this);
        } else if (mActionCode == 2) {
            if (mCleanWorker.showCleanProgressDialogIfNeed()) {
                mActionCode = 2;
            } else {
                mActionCode = 0;
            }
        } else if (mActionCode == 3) {
            if (!mSelectedIds.isEmpty()) {
                mRestoreContactsRecycleThread.setSelectedIds(mSelectedIds);
                mRestoreContactsRecycleThread.start();
            }
        } else {
            HwLog.i(TAG, false, "do nothing");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_ACTION_CODE, mActionCode);
        outState.putBoolean(KEY_MULTI_SELECT_MODE, mIsMultiSelectMode);
        outState.putInt(KEY_OPTION_ITEM_SELECT_FLAG, mOptionsItemSelectedFlag);
        // Saves whichever list is smaller, to keep the bundle small. With 10 ids and 4 selected,
        // 10/2 = 5 > 4, so the 4 selected ids are written. With 5 selected, 5 > 5 fails, so the 5
        // unselected ids are written. delayRestoreInstanceState turns the unselected list back
        // into a selection.
        if (mAllIds.size() / 2 > mSelectedIds.size()) {
            String[] selectedArray = new String[mSelectedIds.size()];
            selectedArray = mSelectedIds.toArray(selectedArray);
            outState.putStringArray(KEY_SELECTED_IDS, selectedArray);
        } else {
            // mAllIds is reduced in place to compute the difference, then replaced by the copy
            // taken beforehand.
            Set<String> allIdsBackup = new HashSet<>(mAllIds);
            mAllIds.removeAll(mSelectedIds);
            String[] unSelectedArray = new String[mAllIds.size()];
            unSelectedArray = mAllIds.toArray(unSelectedArray);
            mAllIds = allIdsBackup;
            outState.putStringArray(KEY_UNSELECTED_IDS, unSelectedArray);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contact_recycle_menu, menu);
        mCleanMenu = menu.findItem(R.id.contact_menu_recycle_clear);
        // Outside multi-select the clean item is always enabled. In multi-select it needs at least
        // one checked row, and it is hidden entirely for an empty list. Restore and select-all
        // appear only in multi-select.
        String title = mIsMultiSelectMode ? mContext.getString(R.string.menu_deleteContact)
                : mContext.getString(R.string.contacts_clean_button);
        mCleanMenu.setTitle(title);
        mCleanMenu.setEnabled(!mIsMultiSelectMode || mSelectedIds.size() != 0);
        mCleanMenu.setVisible(!mIsEmptyList);

        mRestoreMenu = menu.findItem(R.id.contact_menu_recycle_restore);
        mRestoreMenu.setEnabled(!mIsMultiSelectMode || mSelectedIds.size() != 0);
        mRestoreMenu.setVisible(mIsMultiSelectMode);

        mSelectAllMenu = menu.findItem(R.id.menu_action_selectall);
        mSelectAllMenu.setVisible(mIsMultiSelectMode);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        setSelectAllItemTitle(mIsAllSelected);
        return true;
    }

    private void setSelectAllItemTitle(boolean selectAll) {
        if (mSelectAllMenu == null) {
            return;
        }
        // When everything is selected, the item offers "select none" with the matching icon;
        // otherwise it offers "select all".
        mSelectAllMenu.setIcon(selectAll ? mSelectNoneDrawable : mSelectAllDrawable);
        mSelectAllMenu.setTitle(selectAll ? R.string.menu_select_none : R.string.contact_menu_select_all);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                HelpUtils.finishActivitySafely(this);
                return true;
            case R.id.contact_menu_recycle_clear:
                // Clean asks for confirmation first. The worker receives the selection and all
                // ids, and the flag makes handleRecycle start the clean after the worker calls
                // startDeleteItemsWithAnimator.
                mActionCode = 1;
                mCleanWorker.setSelectedIds(mSelectedIds, mAllIds);
                mCleanWorker.showCleanConfirmDialog(this);
                mOptionsItemSelectedFlag = 0;
                break;
            case R.id.contact_menu_recycle_restore:
                // Restore skips any confirmation and goes straight to the animated removal, with
                // the flag routing handleRecycle to the restore thread.
                mOptionsItemSelectedFlag = 1;
                startDeleteItemsWithAnimator();
                break;
            case R.id.menu_action_selectall:
                performSelectAll();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ContactsRecycleActionListener implements ContactsRecycleAdapter.OnActionListener {
        @Override
        public void onContactClicked(int position) {
        }

        @Override
        public void onContactLongClicked(int position) {

            mSelectedIds.clear();
            mIsAllSelected = false;
            if (mAdapter != null) {
                mAdapter.switchMode(true);
                mRecyclerView.setItemChecked(position, true);
                mAdapter.setChecked(position);
                mAdapter.setSelectedIds(mSelectedIds);
                mAdapter.setAllSelected(false);
                mSelectedPositions.add(position);
                mIsMultiSelectMode = true;
                mAdapter.notifyAdapter();
            }
            invalidateOptionsMenu();
        }
    }

    private void showRestoreProgressDialog(){
        // Any earlier dialog is dismissed first so only one restore dialog is ever held; it cannot
        // be cancelled by the user.
        dismissRestoreProgressDialog();
        mProgressDialogRestore = new ProgressDialog(this);
        mProgressDialogRestore.setCancelable(false);
        mProgressDialogRestore.setMessage(getString(R.string.contacts_restoring));
        mProgressDialogRestore.show();
    }

    private void dismissRestoreProgressDialog(){
        if (mProgressDialogRestore != null) {
            mProgressDialogRestore.dismiss();
            mProgressDialogRestore = null;
        }
    }

    /**
     * Shows a plural toast only when at least one contact was restored. The restore thread is
     * stopped and dropped so the next restore builds a new one. Multi-select is then left and the
     * list reloaded.
     */
    private static void restorieProgressDone(ContactsRecycleActivity activity, int num) {
        if (num > 0) {
            Toast.makeText(activity,
                    String.format(Locale.ROOT,
                            activity.mContext.getResources().getQuantityString(R.plurals.contacts_restored, num), num),
                    Toast.LENGTH_SHORT).show();
        }
        if (activity.mRestoreContactsRecycleThread != null) {
            activity.mRestoreContactsRecycleThread.stopQueryThread();
            activity.mRestoreContactsRecycleThread = null;
        }
        activity.mIsMultiSelectMode = false;
        activity.mSelectedIds.clear();
        new ContactsRecycleTask(activity).executeOnExecutor(AsyncTaskExecutors.THREAD_POOL_EXECUTOR);
    }

    /**
     * Resets the toolbar to the plain recycle title with an up button; multi-select titles are
     * replaced by setActionBarTitle.
     */
    private void initActionBar() {
        HwToolbar toolbar = findViewById(R.id.hwtoolbar);
        ImmersionUtils.makeToolbarImmersive(this);
        this.setActionBar(toolbar);
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.contacts_recycle);
        ActionBarF.setSplitBackgroundDrawable(toolbar, this.getColor(R.color.magic_toolbar_bg));
    }

    /**
     * Toggles between everything and nothing selected. On select-all, ids come from mAllIds and
     * positions cover 0 to itemCount-1; on deselect, both sets are emptied.
     */
    private void performSelectAll() {
        mIsAllSelected = !mIsAllSelected;
        mSelectedIds.clear();
        mSelectedPositions.clear();
        if (mIsAllSelected) {
            mSelectedIds.addAll(mAllIds);
        }
        if (mAdapter != null) {
            if (mIsAllSelected) {
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    mSelectedPositions.add(i);
                }
            }
            mAdapter.setAllSelected(mIsAllSelected);
            mAdapter.setSelectedIds(mSelectedIds);
            mAdapter.notifyAdapter();
        }
        invalidateOptionsMenu();
    }

    /**
     * Only in multi-select, the title shows the number of checked ids.
     */
    private void setActionBarTitle() {
        if (mIsMultiSelectMode) {
            int selected;
            selected = mSelectedIds != null ? mSelectedIds.size() : 0;
            updateActionBarStatus(selected);
        }
    }

    /**
     * Hides the clean item and the list and shows the empty message; called only from the
     * empty-result path of the load task.
     */
    private void handleEmptyList() {
        if (mCleanMenu != null) {
            mCleanMenu.setVisible(false);
        }
        mRecyclerView.setVisibility(View.GONE);
        if (mEmptyView != null) {
            mEmptyView.setText(R.string.no_recently_deleted_contacts);
            mEmptyViewContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWindowInsetsChange(Rect rect) {
        // Reapplies the side safe padding to the tips text, since the insets it depends on have
        // changed.
        super.onWindowInsetsChange(rect);
        BaseWindow.Companion.setSideRegionSafePadding(mRecycleTips);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateNavigationBarForE2E();
        // Status bar text colour follows the night-mode bits of the new configuration, as in
        // onCreate.
        setStatusBarTextColor((newConfig.uiMode &
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
    }

    /**
     * update navigationBar as e2e
     */
    @Override
    protected void updateNavigationBarForE2E() {
        // The content view's second child is passed as the split action bar view, and the list as
        // the margin view when it exists. List padding for the navigation bar is applied only when
        // the taskbar is not pinned.
        ViewGroup topLayout = getWindow().getDecorView().findViewById(android.R.id.content);
        NavigationBarController.Param param = new NavigationBarController.Param(topLayout, this);
        if (topLayout != null) {
            ViewGroup mActionBarHolder = getWindow().getDecorView().findViewById(android.R.id.content);
            param.setSplitActionBarView(mActionBarHolder.getChildAt(1));
        }
        if (mRecyclerView != null) {
            param.setMarginView(mRecyclerView);
        }
        NavigationBarController navigationBarController = NavigationBarController.getInstance();
        navigationBarController.updateNavigationBar(
                NavigationBarController.TYPE.RECYCLE_CONTACT_ACTIVITY, param);
        if (mRecyclerView != null && !CommonUtilMethods.isTaskbarEffectivePinned(this)) {
            CommonUtilMethods.setPaddingAdapterNavigation(this, mRecyclerView);
        }
    }

    @Override
    public void onBackInvokedCallback() {
        // In multi-select mode, back leaves the mode and clears the selection instead of leaving
        // the activity; otherwise the default back handling runs.
        if (mIsMultiSelectMode && mAdapter != null) {
            mAdapter.switchMode(false);
            mIsMultiSelectMode = false;
            mSelectedIds.clear();
            mSelectedPositions.clear();
            initActionBar();
            mAdapter.notifyAdapter();
            invalidateOptionsMenu();
            return;
        }
        super.onBackInvokedCallback();
    }

}
