/*
 * Lists the contacts in the recycle bin that were deleted on one date, taken from the launching
 * intent, and lets the user restore them all or clean them out. A CursorLoader queries the recycle
 * path under the contacts authority for that date and passes the rows to
 * ContactsRecycleDetailAdapter on the list. A restore thread and a clean worker share one
 * InnerHandler, whose messages move mActionCode between idle and the confirm, clean and restore
 * states and show or close the matching dialogs. mActionCode is saved with the instance state, so
 * a recreated activity can show the dialog again or restart the restore. onCreate must build the
 * handler, thread and worker before onRestoreInstanceState uses them.
 */
package com.android.contacts.hap.activities;

import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.activities.BaseWindow;
import com.android.contacts.activities.RequestPermissionsActivity;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.list.ContactsRecycleDetailAdapter;
import com.android.contacts.hap.notch.InsetsListener;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.HwLog;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.util.ActivityHelper;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;

public class ContactsRecycleDetailActivity extends BaseActivity {
    private static final String TAG = "ContactsRecycleDetailActivity";

    /**
     * Bundle key that holds mActionCode across recreation.
     */
    private static final String KEY_DETAIL_ACTION_CODE = "detail_action_code";

    private static final int LOADER_RECYCLE_DETAIL = 1;

    /** Delete confirm dialog is showing now */
    private static final int ACTION_CODE_CLEAN_CONFIRM = 1;
    /** Recycle contacts is cleaning now */
    private static final int ACTION_CODE_CLEAN_PROGRESS = 2;
    /** Recycle contacts is restoring now */
    private static final int ACTION_CODE_RESTORE_PROGRESS = 3;

    /**
     * Message codes handled by InnerHandler: the restore codes sit in the low range and the clean
     * codes from 100 up.
     */
    private static final int MSG_START_RESTORE = 2;
    private static final int MSG_END_RESTORE_ACTIVITY_FINISH = 3;
    private static final int MSG_END_RESTORE = 4;
    private static final int MSG_END_CLEAN = 100;
    private static final int MSG_START_CLEAN_CONFIRM = 101;
    private static final int MSG_START_CLEAN_PROGRESS = 102;
    private static final int MSG_END_CLEAN_ACTIVITY_FINISH = 103;

    private HwTextView mRecycleTips;

    private ListView mListView;

    /**
     * Zero when nothing is in progress, otherwise one of the ACTION_CODE_* values;
     * onRestoreInstanceState uses the saved value to resume the dialog or restore.
     */
    private int mActionCode;

    /**
     * Used both as the selection argument of the recycle query and as the toolbar title; becomes
     * an empty string when the intent carries no date.
     */
    private String mDeletedDate;

    private ContactsRecycleDetailAdapter mAdapter;

    private ProgressDialog mProgressDialogRestore;

    private InnerHandler mHandler;

    private RestoreContactsRecycleThread mRestoreContactsRecycleThread;
    private Context mContext;
    /**
     * Loads the rows for mDeletedDate and hands them to the adapter; the activity's LoaderManager
     * drives it.
     */
    private final LoaderManager.LoaderCallbacks<Cursor> mContactsRecycleLoaderListener =
            new LoaderManager.LoaderCallbacks<Cursor>() {

                @Override
                public CursorLoader onCreateLoader(int id, Bundle args) {
                    // Selects rows whose date equals mDeletedDate and that are not flagged
                    // deleted, sorted by display name in locale order, from content authority plus
                    // the "recycle" path.
                    return new CursorLoader(mContext,
                            ContactsContract.AUTHORITY_URI.buildUpon().
                                    appendPath("recycle").build(),
                            new String[]{
                                    "display_name", "action", "backup", "date", "deleted", "delete_package"
                            },
                            "date=? AND deleted=0",
                            new String[]{
                                    mDeletedDate
                            }, "display_name COLLATE LOCALIZED ASC");
                }

                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                    // When the activity is no longer valid and an adapter exists, its cursor is
                    // cleared and the result dropped; with no adapter yet, the code goes on to the
                    // normal path below.
                    if (!ActivityHelper.isActivityValid(ContactsRecycleDetailActivity.this)) {
                        HwLog.w(TAG, false, "Activity is invalid.");
                        if (mAdapter != null) {
                            mAdapter.setCursor(null);
                            mAdapter.notifyDataSetChanged();
                            return;
                        }
                    }

                    if (data == null) {
                        HwLog.i(TAG, false, "Data is null.");
                        return;
                    }

                    // The adapter is built on the first load only; later loads swap the cursor
                    // into the same adapter.
                    if (mAdapter == null) {
                        mAdapter = new ContactsRecycleDetailAdapter(ContactsRecycleDetailActivity.this, data);
                    }
                    mAdapter.setCursor(data);
                    mAdapter.notifyDataSetChanged();
                    mListView.setAdapter(mAdapter);
                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {

                }
            };
    /**
     * Runs the clean confirmation and progress dialogs and reports its steps to mHandler; it is
     * built in onCreate after the handler.
     */
    private CleanRecycleContactsWorker mCleanWorker = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finish when permissions are still being requested or the recycle bin is not supported
        if (RequestPermissionsActivity.startPermissionActivity(this)
                || !MagicFeatureManager.isSupportRecycle(this)) {
            HelpUtils.finishActivitySafely(this);
            return;
        }

        mContext = getApplicationContext();
        mDeletedDate = SafetyIntentHelper.getStringExtra(getIntent(),
                "recycle_contacts_deleted_date");
        // Without the extra, the query matches rows whose date is an empty string and the toolbar
        // title is blank.
        if (null == mDeletedDate) {
            mDeletedDate = "";
            HwLog.e(TAG, false, "this Activity was opened illegally by AVMP");
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Its own layout: recycle_detail holds the RecyclerViewEx of ContactsRecycleActivity.
        setContentView(R.layout.contacts_recycle_detail);
        ImmersionUtils.setImmersive(this);
        initActionBar();
        mRecycleTips = findViewById(R.id.recycle_tips);
        mRecycleTips.setVisibility(View.GONE);
        mListView = findViewById(R.id.recycle_list);
        // Zeroes the list's top margin when the layout gives it margin parameters.
        if (mListView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mListView
                    .getLayoutParams();
            params.topMargin = 0;
            mListView.setLayoutParams(params);
        }
        CommonNotchMethods.setActivityUseNotchScreen(this);
        if (CommonNotchMethods.isNotchScreen()) {
            new InsetsListener(this).setViewAdaptNotchScreen(mListView);
        }
        mListView.setOverscrollHeader(new ColorDrawable(Color.TRANSPARENT));
        mListView.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));
        CommonUtilMethods.addFootEmptyViewPortrait(mListView, mContext);
        getLoaderManager().initLoader(LOADER_RECYCLE_DETAIL, null, mContactsRecycleLoaderListener);

        // A no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread, so worker messages are handled on the UI thread. The restore thread and the
        // clean worker get the same date and handler.
        mHandler = new InnerHandler();
        mRestoreContactsRecycleThread = new RestoreContactsRecycleThread(mContext, mDeletedDate,
                mHandler, true);
        mCleanWorker = new CleanRecycleContactsWorker(this, mDeletedDate, mHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown: drop the loader, stop the restore thread, close every dialog this screen may
        // own and reset the clean worker, so nothing keeps posting to a dead activity.
        getLoaderManager().destroyLoader(LOADER_RECYCLE_DETAIL);
        // need stop QueryThread when Activity recreate
        if (mRestoreContactsRecycleThread != null) {
            mRestoreContactsRecycleThread.stopQueryThread();
        }
        dismissRestoreProgressDialog();
        // dismiss clean dialogs when this activity is destroy.
        if (mCleanWorker != null) {
            mCleanWorker.dismissCleanProgressDialog();
            mCleanWorker.dismissCleanConfirmDialog();
            CleanRecycleContactsWorker.resetWorker(null);
        }

        // Clears the state after teardown; onSaveInstanceState has already run by this point when
        // the activity is recreated.
        mActionCode = 0;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_DETAIL_ACTION_CODE)) {
                mActionCode = SafetyBundleHelper.getSafeInt(savedInstanceState,
                        KEY_DETAIL_ACTION_CODE);
            }
        }
        if (mActionCode == ACTION_CODE_CLEAN_CONFIRM) {
            mCleanWorker.showCleanConfirmDialog(this);
        } else if (mActionCode == ACTION_CODE_CLEAN_PROGRESS) {
            if (mCleanWorker.showCleanProgressDialogIfNeed()) {
                mActionCode = ACTION_CODE_CLEAN_PROGRESS;
            } else {
                mActionCode = 0;
            }
        } else if (mActionCode == ACTION_CODE_RESTORE_PROGRESS) {
            mRestoreContactsRecycleThread.start();
        } else {
            HwLog.i(TAG, false, "do nothing");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current operation state so onRestoreInstanceState can resume it.
        outState.putInt(KEY_DETAIL_ACTION_CODE, mActionCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.contact_recycle_menu, menu);
        // This screen always acts on every contact for the date, so select-all is hidden.
        menu.findItem(R.id.menu_action_selectall).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                HelpUtils.finishActivitySafely(this);
                return true;
            }
            case R.id.contact_menu_recycle_restore: {
                MainUsageReport.report(1238);
                // The progress dialog is not shown here; it appears when the handler receives
                // MSG_START_RESTORE.
                mRestoreContactsRecycleThread.start();
                break;
            }
            case R.id.contact_menu_recycle_clear: {
                // The state is set before the dialog opens, so a recreation while it is open
                // reopens it.
                mActionCode = ACTION_CODE_CLEAN_CONFIRM;
                mCleanWorker.showCleanConfirmDialog(this);
                break;
            }
            default:
                break;
        }
        // Restore, clear and unknown items all fall through to the base class after their own
        // handling.
        return super.onOptionsItemSelected(item);
    }

    private void showRestoreProgressDialog() {
        // The dialog cannot be cancelled, so it stays up until MSG_END_RESTORE or the finishing
        // message closes it; the field keeps it so dismissRestoreProgressDialog can reach it.
        mProgressDialogRestore = new ProgressDialog(this);
        mProgressDialogRestore.setCancelable(false);
        mProgressDialogRestore.setMessage(this.getString(R.string.contacts_restoring));
        mProgressDialogRestore.show();
    }

    private void dismissRestoreProgressDialog() {
        // The null check and reset let onDestroy and the handler both call this without
        // double-dismissing.
        if (mProgressDialogRestore != null) {
            mProgressDialogRestore.dismiss();
            mProgressDialogRestore = null;
        }
    }


    /**
     * Turns worker and thread messages into mActionCode changes and dialog actions. The
     * *_ACTIVITY_FINISH messages also close the screen.
     */
    private class InnerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            HwLog.d(TAG, "handleMessage, what=" + msg.what);
            switch (msg.what) {
                case MSG_END_CLEAN:
                    mActionCode = 0;
                    break;
                case MSG_START_CLEAN_CONFIRM:
                    mActionCode = ACTION_CODE_CLEAN_CONFIRM;
                    break;
                case MSG_START_CLEAN_PROGRESS:
                    mActionCode = ACTION_CODE_CLEAN_PROGRESS;
                    break;
                case MSG_END_CLEAN_ACTIVITY_FINISH:
                    mActionCode = 0;
                    // The clean is finished: its progress dialog is closed before the activity
                    // finishes.
                    mCleanWorker.dismissCleanProgressDialog();
                    finish();
                    break;
                case MSG_START_RESTORE:
                    mActionCode = ACTION_CODE_RESTORE_PROGRESS;
                    showRestoreProgressDialog();
                    break;
                case MSG_END_RESTORE:
                    mActionCode = 0;
                    dismissRestoreProgressDialog();
                    break;
                case MSG_END_RESTORE_ACTIVITY_FINISH:
                    mActionCode = 0;
                    dismissRestoreProgressDialog();
                    // msg.obj carries the restored count as a string. Example: "3" selects the
                    // quantity-3 form of contacts_restored and formats it with 3. A non-numeric
                    // string is logged and no toast shows; any other object type skips the toast.
                    // The activity finishes in every case.
                    if (msg.obj instanceof String) {
                        try {
                            int counts = Integer.parseInt((String) msg.obj);
                            Toast.makeText(
                                    ContactsRecycleDetailActivity.this,
                                    String.format(Locale.ENGLISH, mContext.getResources()
                                            .getQuantityString(R.plurals.contacts_restored, counts),
                                            counts), Toast.LENGTH_SHORT).show();
                        } catch (NumberFormatException e) {
                            HwLog.e(TAG, false, "msg.obj is not the correct format.");
                        }
                    }
                    finish();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Sets the toolbar as the action bar, with the deleted date as its title and an up arrow that
     * onOptionsItemSelected handles by finishing.
     */
    private void initActionBar() {
        HwToolbar toolbar = findViewById(R.id.hwtoolbar);
        ImmersionUtils.makeToolbarImmersive(this);
        setActionBar(toolbar);
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(mDeletedDate);
    }

    @Override
    public void onWindowInsetsChange(Rect safeInset) {
        super.onWindowInsetsChange(safeInset);
        // Keep the tips clear of the notch side regions
        BaseWindow.Companion.setSideRegionSafePadding(mRecycleTips);
    }

}
