/*
 * Asks the user to confirm clearing contacts from the contacts provider's "recycle" path, then
 * deletes them on a background thread. The selected raw contact ids and an optional date decide
 * which rows the delete covers: all of them, one date, or the listed ids. One static thread
 * instance is shared by every worker instance. A worker created while a clean is running
 * reattaches through resetWorker and receives any status it missed. Status changes pass from the
 * thread to the worker and then to the Handler as empty messages whose what is the status code.
 * Callers set the selection with setSelectedIds before calling showCleanConfirmDialog.
 */
package com.android.contacts.hap.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.SQLException;
import android.os.Handler;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class CleanRecycleContactsWorker {
    /**
     * An empty selection means no ids were chosen, so the delete is by date or covers the whole
     * recycle path; comparing the two sets picks the confirm wording.
     */
    private Set<String> mSelectedIds = new HashSet<>(16);
    private Set<String> mAllIds = new HashSet<>(16);

    private static final String TAG = "CleanRecycleContactsWorker";
    private AlertDialog mCleanConfirmDialog;
    private ProgressDialog mProgressDialogClean;
    /**
     * Starts at 100; after that the code moves it to 101 when the dialog shows, 102 on confirm and
     * 103 when the thread ends.
     */
    private int mStatus = 100;
    private Activity mActivity;
    private String mDate;
    private Handler mHandler;
    /**
     * Static, so it is shared by all workers; it stays non-null from start until the end of the
     * thread's run.
     */
    private static CleanRecycleContactsThread sCleanRecycleContactsThread;
    private DeleteItemsWithAnimatorListener mCleanConfirmDialogListener;
    interface DeleteItemsWithAnimatorListener {
        void startDeleteItemsWithAnimator();
    }

    public CleanRecycleContactsWorker(Activity activity, String date, Handler handler) {
        mActivity = activity;
        mHandler = handler;
        mDate = date;
        // If a thread is already running, this attaches it to the new worker and replays any
        // status it could not deliver.
        resetWorker(this);
    }

    /**
     * Copies the elements, so later changes to the caller's sets do not affect the pending dialog
     * or delete.
     */
    public void setSelectedIds(Set<String> selectedIds, Set<String> allIds) {
        mSelectedIds.clear();
        mSelectedIds.addAll(selectedIds);
        mAllIds.clear();
        mAllIds.addAll(allIds);
    }

    private void setStatus(int newStatus) {
        // Only real changes are sent, so setting the same value twice produces one message; with
        // no Handler the value is just stored.
        if (mStatus != newStatus) {
            mStatus = newStatus;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(mStatus);
            }
        }
    }

    private void setDeleteMessage(Activity context, AlertDialog.Builder builder) {
        // Set equality ignores order: selected {1,2} and all {2,1} give the delete-all message.
        if (mSelectedIds.equals(mAllIds)) {
            builder.setMessage(R.string.contacts_recycle_deleted_all_confirm);
        } else if (mSelectedIds.size() == 1) {
            builder.setMessage(R.string.contacts_recycle_deleted_confirm_single);
        } else {
            // The plural form and the number shown both come from the selection size; Locale.ROOT
            // keeps the digits the same in every locale.
            builder.setMessage(String.format(Locale.ROOT, context.getResources()
                    .getQuantityString(R.plurals.contacts_recycle_deleted_confirm,
                            mSelectedIds.size()), mSelectedIds.size()));
        }
    }

    public void startCleanRecycleContacts() {
        // Uses this worker's date and selection; if a thread is already running nothing new
        // starts.
        startCleanRecycleContactsThread(mDate, mSelectedIds);
    }

    public void setConfirmDialogListener(DeleteItemsWithAnimatorListener listener) {
        mCleanConfirmDialogListener = listener;
    }

    public void showCleanConfirmDialog(final Activity activity) {
        // Closes any earlier confirm dialog so that only one is showing at a time.
        dismissDialog(mCleanConfirmDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        int buttonResId = 0;
        // A non-empty selection gets delete wording and the delete button; otherwise the whole
        // date or recycle path is cleaned.
        if (mSelectedIds.size() != 0) {
            setDeleteMessage(activity, builder);
            buttonResId = R.string.menu_deleteContact;
        } else {
            builder.setMessage(R.string.contacts_cleaned_confirm);
            buttonResId = R.string.contacts_clean_button;
        }
        builder.setCancelable(true);
        builder.setPositiveButton(buttonResId, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sets 102 here first, so when the thread later reports 102 the worker's value is
                // unchanged and no second message is sent.
                setStatus(102);
                // When a listener is set, starting the deletion is left to it; otherwise the
                // thread starts right away.
                if (mCleanConfirmDialogListener != null) {
                    mCleanConfirmDialogListener.startDeleteItemsWithAnimator();
                } else {
                    startCleanRecycleContacts();
                }
                // Uses the same test that run uses to choose deleting every recycled row.
                if (mDate == null && mSelectedIds.size() == 0) {
                    MainUsageReport.report(1236);
                } else {
                    MainUsageReport.report(1237);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                setStatus(100);
            }
        });
        mCleanConfirmDialog = builder.create();
        // The show listener must be set before show() so that its callback runs.
        setListener(activity, mCleanConfirmDialog);
        mCleanConfirmDialog.show();
        // Status 101 is sent only after the dialog is on screen.
        setStatus(101);
    }

    private void setListener(final Activity activity, final AlertDialog alertDialog) {
        if (alertDialog == null) {
            return;
        }
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (activity == null) {
                    return;
                }
                // Dialog buttons are fetched only in onShow, once the dialog has been shown.
                TextView positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Resources resources = activity.getResources();
                if (positiveButton != null && resources != null) {
                    positiveButton.setTextColor(resources.getColor(R.color.delete_text_color, activity.getTheme()));
                }
                TextView negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (negativeButton != null && resources != null) {
                    negativeButton.setTextColor(resources.getColor(R.color.magic_dialog_alert_button_text));
                }
            }
        });
    }

    private void startCleanRecycleContactsThread(String date, Set<String> selectedIds) {
        // Only one clean can run at a time; a second request is logged and dropped.
        if (sCleanRecycleContactsThread == null) {
            sCleanRecycleContactsThread = new CleanRecycleContactsThread(mActivity, date, selectedIds, this);
            sCleanRecycleContactsThread.start();
        } else {
            HwLog.e(TAG, "Clean thread already running.");
        }
    }

    /**
     * Clearing this lets a new clean start and makes showCleanProgressDialogIfNeed return false.
     */
    private static void endCleanRecycleContactsThread() {
        sCleanRecycleContactsThread = null;
    }

    /**
     * Static nested class, so it holds no outer instance; it reaches its current worker only
     * through mWorker, which resetWorker can swap.
     */
    public static class CleanRecycleContactsThread extends Thread {
        private Context mContext = null;
        private String mDeletedDate = null;
        private Set<String> mSelectedIds = new HashSet<>(16);
        private int mStatus = 100;
        /**
         * Set when a status change happened while no worker was attached.
         */
        private boolean mIsReSendMsg = false;
        private CleanRecycleContactsWorker mWorker = null;

        public CleanRecycleContactsThread(Context context, String date, Set<String> selectedIds,
                CleanRecycleContactsWorker cleanRecycleContactsWorker) {
            mContext = context;
            mDeletedDate = date;
            mSelectedIds.addAll(selectedIds);
            mWorker = cleanRecycleContactsWorker;
        }

        private void setStatus(int newStatus) {
            if (mStatus != newStatus) {
                mStatus = newStatus;
                if (mWorker != null) {
                    mWorker.setStatus(newStatus);
                } else {
                    // No worker attached; resend the status once a worker is reset.
                    mIsReSendMsg = true;
                }
            }
        }

        /**
         * Replays the latest status only if one was missed, then clears the flag so it is not sent
         * again; passing null detaches the worker.
         */
        public void resetWorker(CleanRecycleContactsWorker cleanRecycleContactsWorker) {
            mWorker = cleanRecycleContactsWorker;
            if (mIsReSendMsg && mWorker != null) {
                mWorker.setStatus(mStatus);
                mIsReSendMsg = false;
            }
        }

        @Override
        public void run() {
            HwLog.i(TAG, "CleanRecycleContactsThread running.");
            setStatus(102);
            try {
                // With no date and no ids, every row with deleted = 0 is removed. A date limits
                // the delete to that date even if ids are set, and otherwise the ids are used.
                if (mDeletedDate == null && mSelectedIds.size() == 0) {
                    mContext.getContentResolver().delete(
                            ContactsContract.AUTHORITY_URI.buildUpon().appendPath("recycle").build(),
                            "deleted = 0", null);
                } else if (mDeletedDate != null) {
                    mContext.getContentResolver().delete(
                            ContactsContract.AUTHORITY_URI.buildUpon().appendPath("recycle").build(),
                            "date = ? AND deleted = 0", new String[] {
                        mDeletedDate
                    });
                } else if (mSelectedIds.size() != 0) {
                    // Builds one placeholder per id; three ids give "?,?,?," and then "?,?,?" once
                    // the last comma is cut.
                    StringBuffer sb = new StringBuffer(16);
                    Iterator<String> iter = mSelectedIds.iterator();
                    while (iter.hasNext()) {
                        iter.next();
                        sb.append('?').append(',');
                    }
                    // Safe to shorten because this branch needs at least one id, so the buffer is
                    // never empty.
                    sb.setLength(sb.length() - 1);
                    mContext.getContentResolver().delete(
                            ContactsContract.AUTHORITY_URI.buildUpon().appendPath("recycle").build(),
                            "raw_contact_id IN (" + sb.toString() + ") AND deleted = 0",
                            mSelectedIds.toArray(new String[0]));
                } else {
                    HwLog.i(TAG, false, "CleanRecycleContactsThread running.");
                }
            } catch (SQLException e) {
                HwLog.w(TAG, false, "CleanRecycleContacts " + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e) {
                HwLog.w(TAG, false, "CleanRecycleContacts exception occurred.");
            }
            mContext = null;
            // Status 103 is reported before the static reference is cleared.
            setStatus(103);
            endCleanRecycleContactsThread();
        }
    };

    /**
     * Does nothing when no clean is running.
     */
    public static void resetWorker(CleanRecycleContactsWorker cleanRecycleContactsWorker) {
        if (sCleanRecycleContactsThread != null) {
            sCleanRecycleContactsThread.resetWorker(cleanRecycleContactsWorker);
        }
    }

    /**
     * Lets a worker created during a running clean show progress; the caller learns from the
     * return value whether a clean was in progress.
     */
    public boolean showCleanProgressDialogIfNeed() {
        if (sCleanRecycleContactsThread != null) {
            showCleanProgressDialog();
            return true;
        }
        return false;
    }

    private void showCleanProgressDialog() {
        // Not cancelable, so the user cannot dismiss it while the thread runs; the message follows
        // this worker's selection, not the thread's.
        mProgressDialogClean = new ProgressDialog(mActivity);
        mProgressDialogClean.setCancelable(false);
        if (mSelectedIds.size() != 0){
            mProgressDialogClean.setMessage(mActivity.getString(R.string.delete_contacts_message));
        } else {
            mProgressDialogClean.setMessage(mActivity.getString(R.string.contacts_cleaning));
        }
        mProgressDialogClean.show();
    }

    public void dismissCleanProgressDialog() {
        dismissDialog(mProgressDialogClean);
    }

    public void dismissCleanConfirmDialog() {
        dismissDialog(mCleanConfirmDialog);
    }

    private void dismissDialog(Dialog mCustomProgressDialog) {
        // Accepts null and dismisses only a dialog that is currently showing.
        if (mCustomProgressDialog != null && mCustomProgressDialog.isShowing()) {
            mCustomProgressDialog.dismiss();
        }
    }

}
