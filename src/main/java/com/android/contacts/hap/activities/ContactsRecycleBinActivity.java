/*
 * Shows the contacts recycle bin as a list of deletion dates, each with how many contacts were
 * deleted that day, and drives the restore and clear operations. onStart runs LoadDeletedItems on
 * a thread pool to query the contacts provider's "recycle" path grouped by date. The rows come
 * back to onDeletedItemsLoaded, which either shows the empty view or fills
 * ContactsRecycleBinItemAdapter. Tapping a row opens ContactsRecycleDetailActivity with that row's
 * date. The restore thread and the clean worker are both given mHandler, and messages arriving at
 * InnerHandler update mActionCode; that code is saved with the instance state so
 * onRestoreInstanceState can show the matching dialog again after the activity is recreated.
 */
package com.android.contacts.hap.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.contacts.ContactDpiAdapter;
import com.android.contacts.activities.BaseActivity;
import com.android.contacts.activities.RequestPermissionsActivity;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.notch.InsetsListener;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.util.AsyncTaskExecutors;
import com.android.contacts.util.ExtensionFunKt;
import com.android.contacts.util.HwLog;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.contact.util.MultiWindowUtils;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.util.ActivityHelper;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class ContactsRecycleBinActivity extends BaseActivity
        implements OnItemClickListener {
    /**
     * Also used as the log tag by the static nested classes LoadDeletedItems and InnerHandler.
     */
    private static final String TAG = "ContactsRecycleBinActivity";

    // action code
    private static final int ACTION_CODE_DEFAULT = 0;
    /**
     * Values of mActionCode: 1 means the clear confirm dialog is up, 2 the clear progress dialog,
     * and 3 the restore progress dialog; 0 means none of them.
     */
    private static final int ACTION_CODE_DIALOG_CLEAR = 1;
    private static final int ACTION_CODE_DIALOG_CLEAR_PROGRESS = 2;
    private static final int ACTION_CODE_DIALOG_RESTORE_PROGRESS = 3;

    /**
     * Bundle key that carries mActionCode across activity recreation.
     */
    private static final String RECYCLE_ACTION_CODE = "recycle_action_code";

    private Context mContext;
    private ContactsRecycleBinItemAdapter mAdapter;
    private ListView mListView;
    /**
     * Stays null both before loading finishes and when the query returns no usable rows, because
     * onDeletedItemsLoaded never stores an empty list; code that checks for null therefore treats
     * "not loaded" and "empty" the same way.
     */
    private ArrayList<RecycleDate> mDeletedDateList;// 记录删除联系人的时间

    /**
     * Intent extra key that carries the clicked row's date string to
     * ContactsRecycleDetailActivity.
     */
    private static final String RECYCLE_DELETED_DATE = "recycle_contacts_deleted_date";
    private RestoreContactsRecycleThread mRestoreContactsThread; // 恢复联系人线程
    private ProgressDialog mProgressDialogRestore; // 恢复联系人等待框

    private HwTextView mEmptyView;
    private MenuItem mCleanMenu;
    private MenuItem mRestoreMenu;

    /**
     * Records which dialog is currently showing, so onSaveInstanceState can persist it;
     * InnerHandler and the menu handler keep it up to date.
     */
    private int mActionCode;

    private InnerHandler mHandler;
    private CleanRecycleContactsWorker mCleanWorker = null;
    /**
     * Set after the empty view's top margin has been DPI-scaled, so repeated handleEmptyList calls
     * do not scale the already scaled value again.
     */
    private boolean mIsEmptyMarginConverted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the permission screen is launched, the activity finishes before any field is set
        // up; the null checks in onDestroy let teardown still run on this path.
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            HelpUtils.finishActivitySafely(this);
            return;
        }
        // The application context is kept because the adapter's getView reads plural strings
        // through it.
        mContext = getApplicationContext();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contacts_recycle);
        ImmersionUtils.setImmersive(this);
        initActionBar();
        mListView = findViewById(R.id.recycle_items);

        CommonNotchMethods.setActivityUseNotchScreen(this);
        if (CommonNotchMethods.isNotchScreen()) {
            new InsetsListener(this).setViewAdaptNotchScreen(mListView);
        }

        mListView.setOverscrollHeader(new ColorDrawable(Color.TRANSPARENT));
        mListView.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
        mEmptyView = findViewById(R.id.list_empty);
        // Kept hidden until the load result decides between the list and the empty message.
        mEmptyView.setVisibility(View.GONE);

        mListView.setOnItemClickListener(this);
        mHandler = new InnerHandler(this);
        // Started once for each activity instance and stopped in onDestroy through
        // stopQueryThread.
        mRestoreContactsThread = new RestoreContactsRecycleThread(this, null, mHandler, false);
        mRestoreContactsThread.start();
        mCleanWorker = new CleanRecycleContactsWorker(this, null, mHandler);
        // Reserves bottom space equal to the split menu height; onConfigurationChanged applies it
        // again because that height can change with the window.
        ExtensionFunKt.layoutBottomMarginOfParent(mListView, MultiWindowUtils.getSplitMenuHeight(this));
    }

    private void initActionBar() {
        HwToolbar hwToolbar = findViewById(R.id.hwtoolbar);
        ImmersionUtils.makeToolbarImmersive(this);
        setActionBar(hwToolbar);
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.contacts_recycle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared on every start so that only the fresh query result decides what is shown;
        // onResume runs before the load finishes, sees null and shows the empty state until
        // onDeletedItemsLoaded replaces it.
        mDeletedDateList = null;
        // The thread-pool executor runs the query in parallel, instead of queueing it on
        // AsyncTask's default serial executor.
        new LoadDeletedItems(this).executeOnExecutor(AsyncTaskExecutors.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDeletedDateList == null) { // 空联系人屏
            handleEmptyList();
        } else {
            // Data from an earlier load is present, so the clear action is made visible again.
            if (mCleanMenu != null) {
                mCleanMenu.setVisible(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs owned by this activity are dismissed here so that none outlives its window.
        dismissRestoreProgressDialog();
        if (null != mRestoreContactsThread) { // 销毁线程
            mRestoreContactsThread.stopQueryThread();
        }
        if (mCleanWorker != null) {
            mCleanWorker.dismissCleanProgressDialog();
            mCleanWorker.dismissCleanConfirmDialog();
            CleanRecycleContactsWorker.resetWorker(null);
        }
        // Reset so that a later save of state does not record a dialog from the destroyed
        // instance.
        mActionCode = ACTION_CODE_DEFAULT;
    }

    /**
     * Holds the activity only weakly, so a slow query does not keep a finished activity in memory;
     * both phases check the reference before using it.
     */
    private static class LoadDeletedItems extends AsyncTask<Void, Void, ArrayList<RecycleDate>> {
        private WeakReference<ContactsRecycleBinActivity> mWeakRef;

        LoadDeletedItems(ContactsRecycleBinActivity activity) {
            mWeakRef = new WeakReference<>(activity);
        }

        @Override
        protected ArrayList<RecycleDate> doInBackground(Void... param) {
            ArrayList<RecycleDate> dateList = new ArrayList<>();
            ContactsRecycleBinActivity activity = mWeakRef.get();
            if (activity == null || !activity.isActivityValid()) {
                return dateList;
            }

            Cursor cursor = null;
            try {
                com.hihonor.contacts.standardlib.log.HwLog.authPrintf(TAG, "doInBackground", "读取电话本数据");
                // Asks the provider for rows with deleted=0, grouped by date, newest delete_time
                // first; each row holds a date and count(*), which are read below at indices 1 and
                // 2 to match this projection.
                cursor = activity.getContentResolver().query(ContactsContract.AUTHORITY_URI
                                .buildUpon().appendPath("recycle")
                                .appendQueryParameter("group_by", "date")
                                .build(), new String[] {"delete_time", "date", "count(*)"},
                        "deleted=?",
                        new String[] {"0"},
                       "delete_time DESC");
                if (cursor == null) {
                    return dateList;
                }

                if (cursor.moveToFirst()) {
                    do {
                        // Rows whose date is null or empty are skipped; a row with a date and a
                        // count of 3 becomes one RecycleDate with that date and 3.
                        String date = CursorHelperKt.getStringSafely(cursor, 1, "");
                        int count = CursorHelperKt.getIntSafely(cursor, 2, 0);
                        if (date != null && !date.isEmpty()) {
                            dateList.add(new RecycleDate(date, count));
                        }
                    } while (CursorHelperKt.moveToNextSafely(cursor));
                }
            } catch (SQLException e) {
                HwLog.e(TAG, false, "LoadDeletedItems doInBackground exception during query.");
            } catch (Exception e) {
                HwLog.e(TAG, false, "LoadDeletedItems doInBackground catch exception.");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return dateList;
        }

        @Override
        protected void onPostExecute(ArrayList<RecycleDate> result) {
            ContactsRecycleBinActivity activity = mWeakRef.get();
            // After the activity is finishing or destroyed, the result is dropped so that views
            // are never touched on a dead activity.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                HwLog.i(TAG, false, "Skipping LoadDeletedItems.onPostExecute due to invalid activity.");
                return;
            }
            activity.onDeletedItemsLoaded(result);
        }
    }

    private void onDeletedItemsLoaded(ArrayList<RecycleDate> result) {
        // An empty result leaves mDeletedDateList as it is; since onStart set it to null, this
        // leads to the empty view.
        if (!result.isEmpty()) {
            mDeletedDateList = result;
        }
        if (mDeletedDateList == null) {
            // “最近删除”没有联系人时mDeletedDateList为空
            handleEmptyList();
        } else {
            mEmptyView.setVisibility(View.GONE);
            if (mCleanMenu != null) {
                mCleanMenu.setVisible(true);
            }
            mListView.setVisibility(View.VISIBLE);
            init(mDeletedDateList);
        }
    }

    private void init(ArrayList<RecycleDate> dateList) {
        // The adapter is created on the first load only; later loads swap in the list and notify,
        // which keeps the ListView's adapter the same.
        if (mAdapter == null) {
            mAdapter = new ContactsRecycleBinItemAdapter(this, dateList);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setDateList(dateList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        String date;
        // The bounds check applies only when a list exists; with a null list an empty date string
        // is sent to the detail screen instead.
        if (mDeletedDateList != null && (position >= mDeletedDateList.size() || position < 0)) {
            HwLog.e(TAG, false, "[onItemClick] Position out of DateList bound");
            return;
        }
        date = mDeletedDateList != null ? mDeletedDateList.get(position).getStrDate() : "";
        intent.putExtra(RECYCLE_DELETED_DATE, date); // 传递删除日期信息
        intent.setClass(this, ContactsRecycleDetailActivity.class);
        ActivityStartHelper.startActivityInner(this, intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mActionCode = SafetyBundleHelper.getSafeInt(savedInstanceState, RECYCLE_ACTION_CODE);
        }
        // Shows again whichever dialog was up when the state was saved, as recorded in the
        // restored action code.
        if (mActionCode == ACTION_CODE_DIALOG_CLEAR) {
            mCleanWorker.showCleanConfirmDialog(this);
        } else if (mActionCode == ACTION_CODE_DIALOG_CLEAR_PROGRESS) {
            // The progress code is kept only when the worker reports that it showed the dialog;
            // otherwise the state falls back to default, so no stale dialog is saved later.
            if (mCleanWorker.showCleanProgressDialogIfNeed()) {
                mActionCode = ACTION_CODE_DIALOG_CLEAR_PROGRESS;
            } else {
                mActionCode = ACTION_CODE_DEFAULT;
            }
        } else if (mActionCode == ACTION_CODE_DIALOG_RESTORE_PROGRESS) {
            showRestoreProgressDialog();
        } else {
            HwLog.i(TAG, false, "do nothing");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super is called so the bundle has the code when the framework saves the
        // state.
        outState.putInt(RECYCLE_ACTION_CODE, mActionCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.contact_recycle_menu, menu);
        mCleanMenu = menu.findItem(R.id.contact_menu_recycle_clear);
        mCleanMenu.setEnabled(true);
        // The clear item is hidden while nothing is loaded; onDeletedItemsLoaded and onResume show
        // it again once data exists.
        if (mDeletedDateList == null) {
            mCleanMenu.setVisible(false);
        }
        // The restore and select-all items come from the shared menu resource but are always
        // hidden on this screen.
        mRestoreMenu = menu.findItem(R.id.contact_menu_recycle_restore);
        mRestoreMenu.setVisible(false);
        menu.findItem(R.id.menu_action_selectall).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            HelpUtils.finishActivitySafely(this);
            return true;
        } else if (itemId == R.id.contact_menu_recycle_clear) {
            mCleanWorker.showCleanConfirmDialog(this);
            // Recorded so that a recreation while the confirm dialog is up shows it again.
            mActionCode = ACTION_CODE_DIALOG_CLEAR;
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void showRestoreProgressDialog() {
        // Cannot be cancelled by the user; it is dismissed only by handler messages 3 and 4 or in
        // onDestroy.
        mProgressDialogRestore = new ProgressDialog(this);
        mProgressDialogRestore.setCancelable(false);
        mProgressDialogRestore.setMessage(getString(R.string.contacts_restoring));
        mProgressDialogRestore.show();
    }

    private void dismissRestoreProgressDialog() {
        if (null != mProgressDialogRestore) {
            mProgressDialogRestore.dismiss();
            mProgressDialogRestore = null;
        }
    }

    /**
     * Holds the activity weakly and ignores messages once the activity is no longer valid, so late
     * messages from the workers are harmless.
     */
    private final static class InnerHandler extends Handler {
        private WeakReference<ContactsRecycleBinActivity> mActivityRef;

        InnerHandler(ContactsRecycleBinActivity activity) {
            mActivityRef = new WeakReference<ContactsRecycleBinActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ContactsRecycleBinActivity activity = mActivityRef.get();
            if (!ActivityHelper.isActivityValid(activity)) {
                HwLog.i(TAG, false,
                         "Skipping ContactsRecycleBinActivity#InnerHandler due to invalid state.");
                return;
            }
            HwLog.d(TAG, "handleMessage, what=" + msg.what);
            switch (msg.what) {
                // Message 2 shows the restore progress dialog and records that state for
                // recreation.
                case 2:
                    activity.mActionCode = ACTION_CODE_DIALOG_RESTORE_PROGRESS;
                    activity.showRestoreProgressDialog();
                    break;
                case 3:
                    activity.mActionCode = ACTION_CODE_DEFAULT;
                    activity.dismissRestoreProgressDialog();
                    int restoreCount = 0;
                    // The restored count is parsed only when msg.obj is a String; otherwise it
                    // stays 0 and the toast uses the plural form for 0.
                    if (msg.obj instanceof String) {
                        restoreCount = HelpUtils.formatToInt((String) msg.obj, 0);
                    }
                    Toast.makeText(activity,
                            String.format(Locale.ROOT, activity.getResources().getQuantityString(R.plurals.contacts_restored,
                                    restoreCount), restoreCount), Toast.LENGTH_SHORT)
                            .show();
                    // After a restore finishes and the toast is shown, the whole recycle bin
                    // screen closes.
                    HelpUtils.finishActivitySafely(activity);
                    break;
                // Message 4 ends the restore without a toast, and the screen stays open.
                case 4:
                    activity.mActionCode = ACTION_CODE_DEFAULT;
                    activity.dismissRestoreProgressDialog();
                    break;
                // Messages 100 to 102 only update mActionCode, which keeps the saved state in step
                // with the clean worker's dialogs.
                case 100:
                    activity.mActionCode = ACTION_CODE_DEFAULT;
                    break;
                case 101:
                    activity.mActionCode = ACTION_CODE_DIALOG_CLEAR;
                    break;
                case 102:
                    activity.mActionCode = ACTION_CODE_DIALOG_CLEAR_PROGRESS;
                    break;
                // Message 103 closes the clean progress dialog and switches straight to the empty
                // view without querying again.
                case 103:
                    activity.mActionCode = ACTION_CODE_DEFAULT;
                    activity.mCleanWorker.dismissCleanProgressDialog();
                    activity.handleEmptyList();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Immutable pair of a deletion date string and the number of contacts deleted on it, in the
     * order the query returned them.
     */
    private static class RecycleDate {
        private String mStrDate;
        private int mCount;

        RecycleDate(String strDate, int count) {
            this.mStrDate = strDate;
            this.mCount = count;
        }

        public String getStrDate() {
            return mStrDate;
        }

        public int getCount() {
            return mCount;
        }
    }

    /**
     * An inner class rather than a static one, because getView reads the outer mContext for plural
     * resources.
     */
    private class ContactsRecycleBinItemAdapter extends BaseAdapter {
        private ArrayList<RecycleDate> mDateList;
        private final LayoutInflater mLayoutInflater;

        ContactsRecycleBinItemAdapter(Context context, ArrayList<RecycleDate> dateList) {
            mLayoutInflater = LayoutInflater.from(context);
            mDateList = dateList;
        }

        @Override
        public int getCount() {
            return mDateList.size();
        }

        @Override
        public Object getItem(int index) {
            // Returns null for every position, so item data is read from mDeletedDateList by
            // position in onItemClick, not through the adapter.
            return null;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            View view;
            // A recycled row view is reused, and only its two text fields are rewritten below.
            if (convertView == null) {
                view = mLayoutInflater.inflate(R.layout.contacts_recycle_bin, parent, false);
            } else {
                view = convertView;
            }

            TextView dateText = (HwTextView) view.findViewById(R.id.recycle_list_item);
            TextView countText = (HwTextView) view.findViewById(R.id.recycle_list_item_count);

            // An out-of-range index returns the view unchanged, so a recycled view can still show
            // its previous row's text.
            if (index < 0 || index >= mDateList.size()) {
                HwLog.e(TAG, false, "[getView] Position out of DateList bound");
                return view;
            }

            dateText.setText(mDateList.get(index).getStrDate()); // 删除日期
            int count = mDateList.get(index).getCount();
            // Picks the plural form from count and fills it with count itself, using Locale.ROOT
            // for the number format.
            countText.setText(String.format(Locale.ROOT, mContext.getResources().getQuantityString(R.plurals.contacts_recently_deleted_total,
                    count), count));
            return view;
        }

        /**
         * Only replaces the list reference; the caller must call notifyDataSetChanged, as init
         * does.
         */
        public void setDateList(ArrayList<RecycleDate> dateList) {
            mDateList = dateList;
        }
    }

    /**
     * 列表为空时隐藏清空菜单并显示空视图.
     */
    public void handleEmptyList() {
        if (mCleanMenu != null) {
            mCleanMenu.setVisible(false);
        }
        mListView.setVisibility(View.GONE);
        // If the empty view's layout params are not MarginLayoutParams, the empty view stays
        // hidden even though the list is gone.
        if (mEmptyView != null && mEmptyView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams  = (ViewGroup.MarginLayoutParams) mEmptyView.getLayoutParams();
            // On screens whose real density is above SRC_DPI, the top margin is scaled once;
            // mIsEmptyMarginConverted blocks a second scaling of the same value.
            if (ContactDpiAdapter.getRealDpi() > ContactDpiAdapter.SRC_DPI && !mIsEmptyMarginConverted) {
                layoutParams.topMargin = ContactDpiAdapter.getNewDpiFromDimen(layoutParams.topMargin);
                mIsEmptyMarginConverted = true;
            }
            mEmptyView.setText(R.string.no_recently_deleted_contacts);
            mEmptyView.setLayoutParams(layoutParams);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the split menu margin again because a configuration change can change the window
        // layout.
        ExtensionFunKt.layoutBottomMarginOfParent(mListView, MultiWindowUtils.getSplitMenuHeight(this));
    }

}
