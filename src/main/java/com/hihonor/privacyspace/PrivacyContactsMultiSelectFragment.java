/*
 * Lets the user pick contacts and move them between spaces by driving a bound exchange service and
 * showing its progress. The exchange type comes from an extra on the host activity's intent. It
 * selects the loader's source context, the photo manager and the confirmation dialog text.
 * Confirming the dialog takes a wake lock and binds PrivacyContactsExchangeService with the
 * selected ids, the type and a Messenger on InnerHandler; the exchange starts once the service
 * connects. Messages reaching InnerHandler open and advance a progress dialog. resetAfterExchange
 * then releases the wake lock, unbinds, sets the activity result and finishes the activity.
 */
package com.hihonor.privacyspace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.CursorLoader;

import com.android.contacts.ContactPhotoManager;
import com.android.contacts.hap.list.ContactMultiSelectionFragment;
import com.android.contacts.hap.util.AlertDialogFragmet;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.contacts.widget.HwCustomProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PrivacyContactsMultiSelectFragment extends
        ContactMultiSelectionFragment {
    private static final String TAG = "PrivacyContactsMultiSelectFragment";
    /**
     * Intent extra keys that pass the Messenger, the selected contact ids and the exchange type to
     * the service; the type key is also read from the host activity's own intent in handleIntent.
     */
    private static final String INTER_MESSENGER = "messengerToFragment";
    private static final String CONTACT_EXCHANGE_TYPE = "contactExchangeType";
    private static final String EXCHANGE_CONTACT_IDS = "exchangeContactIds";
    /**
     * Extra keys for the result intent that resetAfterExchange puts on the activity.
     */
    private static final String FAIL_NUM = "FAIL_NUM";
    private static final String SUCCESS_NUM = "SUCCESS_NUM";
    /**
     * Set only when saved state is restored and the activity implements the callback.
     */
    private PrivacyContactsSendDataBack mPrivacyContactsDataBack;
    private HwCustomProgressDialog mProgressDialog;
    /**
     * On connect it keeps the local service and calls exchangeContacts on it at once, so the move
     * begins as soon as bindService succeeds. On disconnect the reference is cleared, so onStart
     * and the stop button no longer reach the service.
     */
    private ServiceConnection mPrivacyExchangeConnService =
            new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only the local binder type is accepted; any other binder leaves mService null and no
            // exchange starts.
            if (service instanceof PrivacyContactsExchangeService.PrivacyContactsExchangeBinder) {
                mService = ((PrivacyContactsExchangeService.PrivacyContactsExchangeBinder) service)
                        .getService();
                mService.exchangeContacts();
            }
        }
    };
    /**
     * Total number of contacts to move, taken from arg1 of a what-1 message; progress messages
     * compare their finished count against it to detect the end.
     */
    private int mTotal = 0;
    /**
     * -1 means the intent carries no exchange type; refreshed from the intent in onCreateView,
     * createCursorLoader and onStart.
     */
    private int mExchangeType = -1;
    private PowerManager.WakeLock mWakeLock = null;
    private PrivacyContactsExchangeService mService = null;
    /**
     * Backs the Messenger sent to the service and holds the fragment only weakly, so queued
     * messages do not keep a dead fragment alive.
     */
    private Handler mHandler = new InnerHandler(this);
    private ArrayList<String> mArrayList = new ArrayList<String>();

    /**
     * Only the positive button starts the exchange; any other option does nothing here.
     */
    private AlertDialogFragmet.OnDialogOptionSelectListener mDialogStartExchangeListener =
            new AlertDialogFragmet.OnDialogOptionSelectListener() {
        @Override
        public void onDialogOptionSelected(int optionId, Context context) {
            if (optionId == DialogInterface.BUTTON_POSITIVE) {
                exchangeContacts();
            }
        }
    };

    /**
     * The neutral button calls resetAfterExchange(0, 0), which releases the wake lock, unbinds and
     * finishes the activity without setting a result.
     */
    private AlertDialogFragmet.OnDialogOptionSelectListener mDialogSpaceFullListener =
            new AlertDialogFragmet.OnDialogOptionSelectListener() {
        @Override
        public void onDialogOptionSelected(int optionId,
                Context context) {
            if (optionId == DialogInterface.BUTTON_NEUTRAL) {
                resetAfterExchange(0, 0);
            }
        }
    };

    /**
     * Implemented by the host activity to receive the selected contact list restored from saved
     * state.
     */
    public interface PrivacyContactsSendDataBack {
        void sendValue(ArrayList<String> values);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the list saved under "selected_contacts" is handed back to the activity,
        // if the activity implements the callback.
        if (savedInstanceState != null) {
            ArrayList<String> list = SafetyBundleHelper.getStringArrayList(
                    savedInstanceState, "selected_contacts");
            Activity activity = getActivity();
            if (activity instanceof PrivacyContactsSendDataBack) {
                mPrivacyContactsDataBack = (PrivacyContactsSendDataBack) activity;
                mPrivacyContactsDataBack.sendValue(list);
            }
        }
    }

    @Override
    protected void doOperation(View view) {
        int titleId;
        int messageId;
        // Types 1 and 101 use the main-space title, 100 the parallel-space title, and any other
        // value, including 0 and -1, the privacy-space title, each with its own message.
        if (mExchangeType == 1) {
            titleId = R.string.dialog_title_move_to_main_space;
            messageId = R.string.dialog_content_move_to_main_space_new;
        } else if (mExchangeType == 100) {
            titleId = R.string.dialog_title_move_to_parallel_space;
            messageId = R.string.dialog_content_move_to_parallel_space_new;
        } else if (mExchangeType == 101) {
            titleId = R.string.dialog_title_move_to_main_space;
            messageId = R.string.dialog_content_move_to_main_space_from_parallel_space_new;
        } else {
            titleId = R.string.dialog_title_move_to_privacy_space;
            messageId = R.string.dialog_content_move_to_privacy_space_new;
        }
        // The message id is passed as well; the listener runs exchangeContacts only for the
        // positive button.
        AlertDialogFragmet.show(getFragmentManager(), titleId,
                context.getString(messageId), messageId, true,
                mDialogStartExchangeListener, android.R.attr.alertDialogIcon, R.string.button_move);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Reuses the base class's operation menu item as the move action, with its own title and
        // an icon chosen by immersion mode.
        actionMenu = menu.findItem(R.id.menu_action_operation);
        actionMenu.setTitle(R.string.button_move);
        actionMenu.setIcon(ImmersionUtils.getImmersionImageId(getContext(),
                R.drawable.contact_ic_menu_move_light, R.drawable.contact_ic_menu_move));
    }

    @Override
    protected void onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Reads the type before super.onCreateView so the field is already set while the base
        // class builds the view.
        mExchangeType = handleIntent(getActivity());
        super.onCreateView(inflater, container);
    }

    @Override
    public CursorLoader createCursorLoader(int id) {
        Context mainContext = null;
        // Re-reads the type on every call. For any type other than -1, an owner-user context is
        // created and handed to the loader, which uses it only for types 0 and 100.
        mExchangeType = handleIntent(getActivity());
        if (mExchangeType != -1) {
            mainContext = PrivacyUtil.getMainSpaceContext(context);
        }
        return new PrivacyExchangeContactsLoader(context, mainContext, mExchangeType);
    }

    /**
     * Turns each selected contact Uri into a long id through HelpUtils, in the iteration order of
     * selectedContacts; an empty selection gives an empty array.
     */
    private long[] getSelectedItemIds() {
        long[] serverIds = new long[selectedContacts.size()];
        int i = 0;
        for (Uri uri : selectedContacts) {
            serverIds[i] = HelpUtils.formatUriToLong(uri);
            i++;
        }
        return serverIds;
    }

    /**
     * Holds a partial wake lock while the move runs, then binds the service; the exchange itself
     * starts from onServiceConnected. The lock is released in resetAfterExchange, or by the
     * handler when an ending message arrives after the fragment became invalid.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void exchangeContacts() {
        Context context = getContext();
        Object sPowerService = context.getSystemService(Context.POWER_SERVICE);
        if (sPowerService instanceof PowerManager) {
            PowerManager sPowerManager = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            mWakeLock = sPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    TAG);
        }
        mWakeLock.acquire();

        long[] serverIds = getSelectedItemIds();
        Intent intent = new Intent(context, PrivacyContactsExchangeService.class);
        // The service replies through this Messenger, so every progress and result message lands
        // in InnerHandler.
        intent.putExtra(INTER_MESSENGER, new Messenger(mHandler));
        intent.putExtra(EXCHANGE_CONTACT_IDS, serverIds);
        intent.putExtra(CONTACT_EXCHANGE_TYPE, mExchangeType);
        context.bindService(intent, mPrivacyExchangeConnService, Context.BIND_AUTO_CREATE);
        // Usage is reported only for types 0 and 1; other types only log.
        if (mExchangeType == 0) {
            MainUsageReport.report(1212);
        } else if (mExchangeType == 1) {
            MainUsageReport.report(1211);
        } else {
            HwLog.d(TAG, false, "exchangeContacts: do nothing");
        }
    }

    /**
     * Skips a lock that was never created or is no longer held; called from both the normal and
     * the invalid-fragment paths.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * Unbinds only while the activity is alive and a service is connected, and clears mService so
     * a second call does nothing.
     */
    private void unbindExchangeService(FragmentActivity fragmentActivity) {
        if (fragmentActivity != null && !fragmentActivity.isDestroyed() && mService != null) {
            fragmentActivity.unbindService(mPrivacyExchangeConnService);
            mService = null;
        }
    }

    /**
     * Releases the wake lock and tries to unbind before checking the activity, so both happen even
     * when the activity is already going away. Result code 2 returns the count in SUCCESS_NUM,
     * code 1 returns FAIL_NUM 0, and any other code finishes without a result.
     */
    private void resetAfterExchange(int resultCode, int mTotal) {
        FragmentActivity fragmentActivity = getActivity();
        releaseWakeLock();
        unbindExchangeService(fragmentActivity);
        if (fragmentActivity == null || fragmentActivity.isDestroyed()
                || fragmentActivity.isFinishing()) {
            return;
        }
        Intent intent = new Intent();

        if (resultCode == 2) {
            fragmentActivity.setResult(2,
                    intent.putExtra(SUCCESS_NUM, mTotal));
        } else if (resultCode == 1) {
            fragmentActivity.setResult(1,
                    intent.putExtra(FAIL_NUM, 0));
        } else {
            HwLog.d(TAG, false, "resetAfterExchange: do nothing");
        }

        HelpUtils.finishActivitySafely(fragmentActivity);
    }

    /**
     * Message codes: what 1 carries the total in arg1 and opens the progress dialog. What 2
     * carries the finished count in arg1 and a result code in arg2, and ends the exchange once the
     * count reaches the total. What 3 finishes with no result, and what 4 shows the space-full
     * dialog.
     */
    private static final class InnerHandler extends Handler {
        private WeakReference<PrivacyContactsMultiSelectFragment> mFragmentRef;
        InnerHandler(PrivacyContactsMultiSelectFragment parent) {
            mFragmentRef = new WeakReference<>(parent);
        }
        @Override
        public void handleMessage(Message msg) {
            PrivacyContactsMultiSelectFragment parent = mFragmentRef.get();
            // When the fragment is gone or invalid, only the dialog is dismissed. For an ending
            // message (3, 4, or 2 with arg1 at least mTotal), the wake lock and the binding are
            // also dropped so they do not outlive the exchange.
            if (parent == null || !parent.isFragmentValid()) {
                HwLog.i(TAG, false,
                        "Skipping InnerHandler due to fragment is invalid.");
                if (parent != null && parent.mProgressDialog != null) {
                    parent.mProgressDialog.dismiss();
                }
                if (parent != null && (msg.what == 3 || msg.what == 4
                        || (msg.what == 2 && msg.arg1 >= parent.mTotal))) {
                    parent.releaseWakeLock();
                    parent.unbindExchangeService(parent.getActivity());
                }
                return;
            }
            int index;
            switch (msg.what) {
                case 3:
                    if (parent.mProgressDialog != null) {
                        parent.mProgressDialog.dismiss();
                    }
                    parent.resetAfterExchange(0, 0);
                    break;
                case 4:
                    if (parent.mProgressDialog != null) {
                        parent.mProgressDialog.dismiss();
                    }
                    parent.showDialogSpaceFull();
                    break;
                case 2:
                    index = msg.arg1;
                    HwLog.i(TAG, false,
                            "handleMessage update progress: %{public}d", index);
                    if (parent.mProgressDialog != null) {
                        parent.mProgressDialog.setProgress(index);
                        if (index >= parent.mTotal) {
                            parent.mProgressDialog.dismiss();
                        }
                    }
                    // Example: with mTotal 5, a what-2 message with arg1 3 only moves the bar,
                    // while arg1 5 dismisses the dialog and calls resetAfterExchange(arg2, 5).
                    if (index >= parent.mTotal) {
                        parent.resetAfterExchange(msg.arg2, msg.arg1);
                    }
                    break;
                case 1:
                    // This message must come before any progress message: mTotal starts at 0, so a
                    // what-2 message seen first would already count as finished.
                    int total = msg.arg1;
                    parent.mTotal = total;
                    parent.showProgressDialog(total);
                    break;
                default:
                    // Do nothing
            }
        }
    }

    /**
     * Shown for what 4; its button goes to mDialogSpaceFullListener, which finishes the activity
     * on the neutral option.
     */
    private void showDialogSpaceFull() {
        AlertDialogFragmet.show(getFragmentManager(), -1,
                context.getString(
                        R.string.dialog_no_enough_space_move_contacts),
                R.string.dialog_no_enough_space_move_contacts,
                false, mDialogSpaceFullListener, android.R.attr.alertDialogIcon,
                R.string.contact_known_button_text);
    }

    /**
     * Builds a new non-cancelable horizontal dialog on each call, with its maximum set to total.
     * It is called on what 1 and again from onStart while the service is bound. Its cancel button
     * is rewired to call stopExchange on the bound service.
     */
    private void showProgressDialog(int total) {
        Context context = getContext();
        String message = context.getString(R.string.popup_moving);

        mProgressDialog = new HwCustomProgressDialog(getContext());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(message);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(total);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.show();
        View cancelButton = mProgressDialog.getCancelButton();
        if (cancelButton != null) {
            cancelButton.setContentDescription(getContext().getString(R.string.stop));
            cancelButton.setOnClickListener(v -> {
                if (mService != null) {
                    mService.stopExchange();
                }
            });
        }
    }

    @Override
    protected void configurePhotoLoader() {
        // Without a type or a context there is nothing to pick the photo source from.
        if (mExchangeType == -1 || getContext() == null) {
            HwLog.i(TAG, "return from configPhotoLoader for type is null or contact is null");
            return;
        }
        if (mIsPhotoLoaderEnabled) {
            ContactPhotoManager loader;
            // Type 1 reads photos through this user's instance; every other type uses the
            // main-space instance.
            if (mExchangeType == 1) {
                loader = ContactPhotoManager.getInstance(getContext());
            } else {
                loader = ContactPhotoManager.getMainSpaceInstance(getContext());
            }

            if (loader != null) {
                setPhotoManager(loader);
            }
            if (mRecyclerView != null) {
                mRecyclerView.setOnScrollListener(mOnScrollListener);
            }

            if (getAdapter() != null) {
                getAdapter().setPhotoLoader(loader);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissed when the fragment stops; onStart rebuilds it from the service's finished count
        // if the service is still bound.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // If the intent now carries a different type, the loader is restarted and the photo loader
        // is reconfigured. createCursorLoader reads the type from the intent itself, not from this
        // field.
        int type = handleIntent(getActivity());
        if (mExchangeType != type) {
            getLoaderManager().restartLoader(0, null, this);
            mExchangeType = type;
            configurePhotoLoader();
        }

        HwLog.i(TAG, "onStart is called");
        // A still-bound service means an exchange is running. The dialog is recreated at the
        // service's finished count and closed at once if that count has already reached mTotal.
        if (mService != null) {
            int currentIndex = mService.getFinishedCount();
            HwLog.i(TAG, "onStart is called and service is not null and "
                    + "currentIndex is : " + currentIndex + " of " + mTotal);
            showProgressDialog(mTotal);
            HwLog.i(TAG, "onStart is called and mProgressDialog is : " + mProgressDialog);
            mProgressDialog.setProgress(currentIndex);
            if (currentIndex >= mTotal) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Returns -1 when there is no activity, no intent or no type extra.
     */
    private int handleIntent(Activity activity) {
        if (activity == null) {
            return -1;
        }
        Intent sIntent = activity.getIntent();
        if (sIntent != null) {
            return SafetyIntentHelper.getIntExtra(sIntent, CONTACT_EXCHANGE_TYPE, -1);
        }
        return -1;
    }
}
