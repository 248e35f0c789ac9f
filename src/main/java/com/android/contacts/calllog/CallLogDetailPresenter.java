/*
 * Loads the call-log entries for a contact's phone numbers and hands them to the detail view once
 * both the view and the data are ready. The constructor takes the contact-info listener from the
 * shared state, gets the call-log model and the contact detail model from it, and registers a
 * callback with each. onCreate reads the primary number, presentation and country ISO from the
 * saved state or the intent. onActivityCreated marks the view ready and asks the model for the
 * logs, and the model's completion callback stores the copy and pushes it to the view. A changed
 * phone-number query restarts the load, SIM changes are debounced through a Handler, and IMS or
 * carrier-config changes refresh the LTE video state; onDestroy undoes the registrations.
 */
package com.android.contacts.calllog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.android.contacts.PhoneCallDetails;
import com.android.contacts.PhoneCallDetailsHelper;
import com.android.contacts.activities.ContactInfoFragment;
import com.android.contacts.detail.IContactDetailModel;
import com.android.contacts.detail.IContactInfoListener;
import com.android.contacts.detail.ShareState;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hap.sim.SimStateListener;
import com.android.contacts.hap.utils.ImsCarrierConfigChangeReceiver;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.CallTypeHelper;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.util.CommonConstants;
import com.hihonor.simstate.ImsStateChangeBroadcastReceiver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Both the carrier-config change callback and the IMS state callback end in onChange, so either
 * event refreshes the view's LTE video state.
 */
public class CallLogDetailPresenter implements ICallLogDetailPresenter,
        ImsCarrierConfigChangeReceiver.ChangeListener, ImsStateChangeBroadcastReceiver.ImsStateChangeListener {
    private static final String EXTRA_OUTGOING_NUM = "EXTRA_OUTGOING_NUM";
    private static final int MSG_SIM_STATE_CHANGED = 1;
    private static final String TAG = "CallLogDetailPresenter";
    private Context mContext;
    private String mCountryIsoFromIntent;
    /**
     * Starts as an empty array rather than null so that length checks and loops work before the
     * first load completes; endLoadCallLogs replaces it wholesale.
     */
    private PhoneCallDetails[] mPhoneCallDetails = new PhoneCallDetails[0];
    private String mPrimaryPhoneNumber;
    private int mPresentation;
    private String mOutgoingNum;
    private CallTypeHelper mCallTypeHelper;
    private PhoneNumberHelper mPhoneNumberHelper;
    private PhoneCallDetailsHelper mPhoneCallDetailsHelper;
    private ShareState mState;
    private ICallLogDetailView mCallLogDetailView = null;
    private IContactInfoListener mCallLogMainDetailListener;
    private IContactDetailModel mContactDetailModel;
    private ICallLogDetailModel mCallLogDetailModel = null;
    /**
     * Together with mIsDataReady this gates refreshCallLogs: the view is updated only after
     * onActivityCreated has run and a load has completed.
     */
    private boolean mIsViewReady = false;
    private boolean mIsDataReady = false;
    /**
     * Numbers and their ISO codes passed to the model on each load; they hold clones of the
     * contact model's collections, not the collections themselves.
     */
    private ArrayList<String> mPhoneNumberList = new ArrayList();
    private HashMap<String, String> mNumberIsoMap = new HashMap();
    private Intent mIntent;

    /**
     * Holds the presenter only through a WeakReference, so a delayed message still queued does not
     * keep a destroyed presenter alive.
     */
    private static final class CallLogDetailHandler extends Handler  {
        private WeakReference<CallLogDetailPresenter> mWeakRef;

        private CallLogDetailHandler(CallLogDetailPresenter presenter) {
            mWeakRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            CallLogDetailPresenter presenter = mWeakRef.get();
            if (presenter == null) {
                HwLog.w("CallLogDetailHandler", false,
                        "CallLogDetailHandler#handleMessage presenter is null.");
                return;
            }
            switch(msg.what) {
                case MSG_SIM_STATE_CHANGED:
                    // The SIM flags are recomputed before the stored entries are pushed again;
                    // this re-renders the current data without querying the model.
                    presenter.updateSimPresentFlag();
                    presenter.refreshCallLogs();
                    break;
                default:
                    break;
            }
        }
    }

    private Handler mHandler = new CallLogDetailHandler(this);
    /**
     * Debounces SIM changes: a message is queued only if none is pending, so several changes
     * within 100 ms, for example one per slot, lead to a single update.
     */
    private SimStateListener mSimStateListener = simId -> {
        if (!mHandler.hasMessages(MSG_SIM_STATE_CHANGED)) {
            mHandler.sendEmptyMessageDelayed(MSG_SIM_STATE_CHANGED, 100);
        }
    };

    //sim info
    private boolean mIsFirstSimEnabled;
    private boolean mIsSecondSimEnabled;
    private boolean mIsMultiSimEnable;
    private static final String ISFIRSTSIM_ENABLED = "ISFIRSTSIM_ENABLED";
    private static final String ISSECONDSIM_ENABLED = "ISSECONDSIM_ENABLED";
    /**
     * Bit field where 0x1 means SIM 1 is present and 0x2 means SIM 2; bits are only ORed in here,
     * so once set they stay set for this presenter.
     */
    private int mSimPresence;
    @Override
    public void onChange() {
        // lte video call
        if (mCallLogDetailView != null) {
            mCallLogDetailView.updateLteVideoState();
        }
    }

    /**
     * Update call logs Listener
     */
    private ICallLogDetailModel.UpdateCallLogsListener mUpdateCallLogsListener =
            new ICallLogDetailModel.UpdateCallLogsListener() {

                @Override
                public void onUpdateCallLogsCompleted(PhoneCallDetails[] callLogs) {
                    if(HwLog.IS_HWDBG_ON){
                        HwLog.i(TAG, false, "onUpdateCallLogsCompleted size=" + (callLogs == null ? 0 : callLogs.length));
                    }
                    // The results are copied first because hasCallLogs reads that copy when the
                    // shared state flag is set; the view is refreshed last.
                    endLoadCallLogs(callLogs);
                    mState.setHasCalllogConInfo(hasCallLogs());
                    refreshCallLogs();
                }

                @Override
                public boolean isCallLogDetailFragmentValid() {
                    // Only a ContactInfoFragment can report its validity; any other view is
                    // treated as valid.
                    if (mCallLogDetailView instanceof ContactInfoFragment) {
                        return ((ContactInfoFragment) mCallLogDetailView).isFragmentValid();
                    }
                    return true;
                }
            };

    /**
     * Constructor
     *
     * @param callLogDetailView ICallLogDetailView
     */
    public CallLogDetailPresenter(ICallLogDetailView callLogDetailView, ShareState state) {
        // A view is required, since refreshes and dialogs are sent to it without further null
        // checks.
        if (callLogDetailView == null) {
            throw new IllegalArgumentException("ICallLogDetailView can not be null.");
        }

        if (callLogDetailView instanceof ContactInfoFragment) {
            mContext = ((ContactInfoFragment) callLogDetailView).getContext();
        }
        mState = state;
        // Init fields
        mCallLogDetailView = callLogDetailView;
        // The models are obtained and the callbacks registered only when the shared state holds an
        // IContactInfoListener; the presenter also registers itself with that listener.
        Object listener = state.getContactMainInfoListener();
        if (listener instanceof IContactInfoListener) {
            mCallLogMainDetailListener = (IContactInfoListener) listener;
            mCallLogMainDetailListener.setCallLogDetailPresenter(this);
            mCallLogDetailModel = mCallLogMainDetailListener.getCallLogDetailModel();
            mCallLogDetailModel.setUpdateCallLogsListener(mUpdateCallLogsListener);
            mCallLogDetailModel.registerCallLogObserver();

            mContactDetailModel = mCallLogMainDetailListener.getContactDetailModel();
            mContactDetailModel.addQueryPhoneNumberListener(mQueryPhoneNumberListener);
        }
    }

    /**
     * Stricter than hasCallLogs: it needs at least one non-null entry whose callRecordItems array
     * is non-empty.
     */
    private boolean hasCallLogRecords() {
        PhoneCallDetails[] phoneCallDetailsArray = mPhoneCallDetails;
        PhoneCallDetails phoneCallDetails = null;
        for (int i = 0; i < phoneCallDetailsArray.length; i++) {
            phoneCallDetails = phoneCallDetailsArray[i];
            if((phoneCallDetails != null)
                && (phoneCallDetails.callRecordItems != null)
                && (phoneCallDetails.callRecordItems.length > 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Return whether or not has call logs
     *
     * @return boolean
     */
    @Override
    public boolean hasCallLogs() {
        return mPhoneCallDetails != null && mPhoneCallDetails.length > 0;
    }

    /**
     * Return latest call phone number of contact
     *
     * @return latest call phone number
     */
    @Override
    public String getLatestCallNumber() {
        if (mPhoneCallDetails != null && mPhoneCallDetails.length > 0) {
            // The first element is taken as the latest call, which relies on the model returning
            // entries newest first.
            return String.valueOf(mPhoneCallDetails[0].number);
        }
        return null;
    }

    @Override
    public int getLastCallSimType(String num) {
        if (mPhoneCallDetails != null) {
            int length = mPhoneCallDetails.length;
            for (int i = 0; i < length; i++) {
                PhoneCallDetails detail = mPhoneCallDetails[i];
                if (detail != null) {
                    // PhoneNumberUtils.compare matches numbers despite formatting differences; the
                    // first matching entry wins and -1 means no entry matched.
                    if (PhoneNumberUtils.compare(String.valueOf(detail.number), num)) {
                        return detail.subscriptionID;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Clears the data flag so no refresh runs on stale data until the model answers. The contact
     * model's numbers are used only when the list is still empty; for example, when onCreate has
     * already added the primary number, the list holds one entry and the contact model is not
     * consulted.
     */
    private void beginLoadCallLogs() {
        mIsDataReady = false;
        if (mPhoneNumberList.size() == 0) {
            ArrayList<String> phoneNumberArray = mContactDetailModel.getPhoneNumber();
            HashMap<String, String> phoneNumberMap = mContactDetailModel.getPhoneNumberIso();
            if (phoneNumberArray != null) {
                mPhoneNumberList = (ArrayList<String>) phoneNumberArray.clone();
            }
            if (phoneNumberMap != null) {
                mNumberIsoMap = (HashMap<String, String>) phoneNumberMap.clone();
            }
        }
        mCallLogDetailModel.updateCallLogs(mPhoneNumberList, mNumberIsoMap, mIntent);
    }

    /**
     * Copies the model's array into a new one, turning a null result into an empty array, and only
     * then marks the data ready.
     */
    private void endLoadCallLogs(PhoneCallDetails[] callLogs) {
        int size = callLogs == null ? 0 : callLogs.length;
        mPhoneCallDetails = new PhoneCallDetails[size];
        if (callLogs != null) {
            System.arraycopy(callLogs, 0, mPhoneCallDetails, 0, size);
        }
        mIsDataReady = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Intent intent) {
        Resources resources = mContext.getResources();

        mCallTypeHelper = new CallTypeHelper(mContext);
        mPhoneNumberHelper = new PhoneNumberHelper(resources);
        mPhoneCallDetailsHelper = new PhoneCallDetailsHelper(mContext.getApplicationContext(),
                mCallTypeHelper, mPhoneNumberHelper);
        this.mIntent = intent;
        // Saved state takes precedence over the intent, and the primary number is read back under
        // the key that onSaveInstanceState writes it with.
        if (savedInstanceState != null) {
            mPrimaryPhoneNumber = SafetyBundleHelper.getSafeString(savedInstanceState,
                    "EXTRA_DATA_FROM_NOTIFICATION");
            mCountryIsoFromIntent = SafetyBundleHelper.getSafeString(savedInstanceState,
                    "EXTRA_CALL_LOG_COUNTRY_ISO");
            addPhoneNumber(mPrimaryPhoneNumber);

            mOutgoingNum = SafetyBundleHelper.getSafeString(savedInstanceState, EXTRA_OUTGOING_NUM);
            mPresentation = SafetyBundleHelper.getSafeInt(savedInstanceState,
                    "EXTRA_CALL_LOG_PRESENTATION");
        } else if (intent != null) {
            // Presentation defaults to 1 when the intent lacks the extra.
            mPresentation = SafetyIntentHelper.getIntExtra(intent,
                    "EXTRA_CALL_LOG_PRESENTATION",
                    1);
            mPrimaryPhoneNumber = SafetyIntentHelper.getStringExtra(intent,
                    "EXTRA_CALL_LOG_NUMBER");

            mOutgoingNum = SafetyIntentHelper.getStringExtra(intent, EXTRA_OUTGOING_NUM);

            // The primary number joins the list only when the intent carries no data URI.
            if (intent.getData() == null) {
                addPhoneNumber(mPrimaryPhoneNumber);
            }
            mCountryIsoFromIntent = SafetyIntentHelper.getStringExtra(intent,
                    "EXTRA_CALL_LOG_COUNTRY_ISO");
        }
        if (mCountryIsoFromIntent != null) {
            // The ISO code is keyed by the primary number, so the model can format that number for
            // its country.
            mNumberIsoMap.put(mPrimaryPhoneNumber, mCountryIsoFromIntent);
        } else {
            HwLog.i(TAG, false, "country iso from Intent is NULL.");
        }

        mState.setPresentation(mPresentation);
        // Restored SIM flags are overwritten by updateSimPresentFlag on dual-SIM devices, so the
        // restored values are kept only on single-SIM devices.
        updateSimInfo(savedInstanceState);
        ImsCarrierConfigChangeReceiver.addCarrierConfigChangeListener(this);
    }

    private void updateSimInfo(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mIsFirstSimEnabled = SafetyBundleHelper.getSafeBoolean(savedInstanceState, ISFIRSTSIM_ENABLED,
                    false);
            mIsSecondSimEnabled = SafetyBundleHelper.getSafeBoolean(savedInstanceState, ISSECONDSIM_ENABLED,
                    false);
        }
        mIsMultiSimEnable = SimFactoryManager.isDualSim();
        if (mIsMultiSimEnable) {
            // The listener is added only on dual-SIM devices; onDestroy checks the same flag
            // before removing it.
            SimFactoryManager.addSimStateListener(mSimStateListener);
            updateSimPresentFlag();
        }
    }

    @Override
    public void onDestroy() {
        // Unregister listeners
        mIsViewReady = false;
        mIsDataReady = false;
        // Detaching from the model stops completion callbacks from reaching a destroyed presenter.
        mCallLogDetailModel.unregisterCallLogObserver();
        mCallLogDetailModel.setUpdateCallLogsListener(null);

        if (mIsMultiSimEnable) {
            SimFactoryManager.removeSimStateListener(mSimStateListener);
        }
        ImsCarrierConfigChangeReceiver.removeCarrierConfigChangeListener(this);
    }

    /**
     * Marks the view as ready and starts loading the call logs.
     *
     * @param savedInstanceState Saved instance bundle
     * @param cachedIntent The intent of the hosting activity
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState, Intent cachedIntent) {
        // The view flag must be set before loading, because the completion callback refreshes the
        // view only when both flags are true.
        mIsViewReady = true;
        beginLoadCallLogs();
    }

    /**
     * Save states for runtime activities
     *
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("EXTRA_DATA_FROM_NOTIFICATION", mPrimaryPhoneNumber);
        outState.putString("EXTRA_CALL_LOG_COUNTRY_ISO", mCountryIsoFromIntent);

        // Just put a null values;
        outState.putLongArray("EXTRA_CALL_LOG_IDS", null);
        outState.putInt("EXTRA_CALL_LOG_PRESENTATION", mPresentation);
        outState.putBoolean(ISFIRSTSIM_ENABLED, mIsFirstSimEnabled);
        outState.putBoolean(ISSECONDSIM_ENABLED, mIsSecondSimEnabled);
        outState.putString(EXTRA_OUTGOING_NUM, mOutgoingNum);
    }

    @Override
    public void setName(String name) {
        mCallLogDetailModel.setName(name);
    }

    private void refreshCallLogs() {
        if(HwLog.IS_HWDBG_ON){
            HwLog.i(TAG, false, "refreshCallLogs:mIsViewReady=" + mIsViewReady + ", mIsDataReady=" + mIsDataReady);
        }
        // A refresh that arrives too early is dropped rather than deferred; the next completion
        // callback or SIM message brings the view up to date.
        if (!mIsViewReady || !mIsDataReady) {
            HwLog.i(TAG, false, "Call logs can not refresh for views not ready");
            return;
        }
        if (mPhoneCallDetails != null) {
            mCallLogDetailView.refreshCallLogs(mPhoneCallDetails);
            // The options menu is rebuilt after every refresh of the list.
            mCallLogMainDetailListener.invalidateOptionsMenu();
        }
    }

    private void addPhoneNumber(String phoneNumber) {
        // Empty strings and numbers already in the list are ignored, so the same primary number
        // never appears twice.
        if (!TextUtils.isEmpty(phoneNumber) && !mPhoneNumberList.contains(phoneNumber)) {
            mPhoneNumberList.add(phoneNumber);
        }
    }

    /**
     * Resume
     */
    @Override
    public void onResume() {
        // Register ims state change listener
        ImsStateChangeBroadcastReceiver.addImsStateChangeListener(this);

        // The helper exists only after onCreate; resetting it here picks up time-format and
        // settings changes made while paused.
        if (mPhoneCallDetailsHelper != null) {
            mPhoneCallDetailsHelper.resetTimeFormats();
            mPhoneCallDetailsHelper.updateCustSetting();
        }
        addHeaderViews();
    }

    private void addHeaderViews() {
        // The flag is set in the completion callback, so the header appears on the first resume
        // after call logs have loaded.
        if (mState.hasCalllogConInfo()) {
            mCallLogDetailView.addCallLogHeaderView();
        }
    }

    @Override
    public void onClickDeleteSingleCallLogButton(int position, boolean isSimContactsMode) {
        // Positions outside the current array are ignored, since the view's list may lag behind a
        // reload.
        if (position >= 0 && position < mPhoneCallDetails.length) {
            mCallLogDetailModel.deleteSingleCallLog(mPhoneCallDetails[position],
                    isSimContactsMode);
        }
    }

    @Override
    public void onClickDeleteAllCallLogsButton(boolean isSimContactsMode) {
        mCallLogDetailModel.deleteAllCallLogs(mPhoneCallDetails,
                isSimContactsMode);
    }

    @Override
    public void onClickDeleteAllCallLogsMenu() {
        // The dialog receives whether any entry has call record items, not merely whether entries
        // exist.
        mCallLogDetailView.showDeleteAllCallLogDialog(hasCallLogRecords());
    }

    @Override
    public void deleteAllCallLogs() {
        // hasCallLogRecords() is passed as the boolean argument of the model's delete call.
        mCallLogDetailModel.deleteAllCallLogs(mPhoneCallDetails,
                hasCallLogRecords());
    }

    @Override
    public void onClickTrackMailMenu(Uri Voicemailuri) {
        // The view closes its activity from the callback once the model has handled the voicemail
        // deletion.
        mCallLogDetailModel.deleteVoiceMail(Voicemailuri, () -> mCallLogDetailView.closeActivity());
    }

    @Override
    public void onPause() {
        // Remove ims change state listener
        ImsStateChangeBroadcastReceiver.removeImsStateChangeListener(this);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onImsStateChange(Intent intent) {
        // An IMS state change is handled the same way as a carrier-config change.
        onChange();
    }

    private void updateSimPresentFlag() {
        boolean isSecondSubIdle = true;
        boolean isFirstSubIdle = true;

        // Slots 0 and 1 are the first and second SIM.
        mIsFirstSimEnabled = SimFactoryManager.isSimEnabled(0);
        mIsSecondSimEnabled = SimFactoryManager.isSimEnabled(1);
        // A SIM is usable only while the other subscription is not in a call
        if (!CommonConstants.IS_RO_CONFIG_HW_DSDA
                && CommonConstants.IS_SHOW_DUAL_DIALPAD) {
            isSecondSubIdle = !SimFactoryManager
                    .phoneIsOffhook(1);
            isFirstSubIdle = !SimFactoryManager
                    .phoneIsOffhook(0);
            HwLog.i(TAG, false, "isSecondSubIdle:" + isSecondSubIdle);
            HwLog.i(TAG, false, "isFirstSubIdle:" + isFirstSubIdle);
        }
        mIsFirstSimEnabled = mIsFirstSimEnabled && isSecondSubIdle;
        mIsSecondSimEnabled = mIsSecondSimEnabled && isFirstSubIdle;

        if (SimFactoryManager.isSim1CardPresent()) {
            mSimPresence |= 0x1;
        }
        if (SimFactoryManager.isSim2CardPresent()) {
            mSimPresence |= 0x2;
        }

    }

    /**
     * Skips the reload when both the number list and the ISO map equal the current ones. Otherwise
     * each non-null argument replaces its copy with a clone and the logs are reloaded; a null
     * argument leaves the previous value in place.
     */
    private IContactDetailModel.QueryPhoneNumberListener mQueryPhoneNumberListener =
            (phoneStore, phoneNumberMap) -> {
                if (mPhoneNumberList.equals(phoneStore)
                        && mNumberIsoMap.equals(phoneNumberMap)) {
                        HwLog.i(TAG, false, "onQueryPhoneNumberCompleted: same numbers, not refresh calllogs");
                    return;
                }
                if (phoneStore != null) {
                    if(HwLog.IS_HWDBG_ON){
                        HwLog.d(TAG, false, "onQueryPhoneNumberCompleted phoneNums " + phoneStore.size());
                    }
                    mPhoneNumberList.clear();
                    mPhoneNumberList = (ArrayList<String>) phoneStore.clone();
                }
                if (phoneNumberMap != null) {
                    mNumberIsoMap.clear();
                    mNumberIsoMap = (HashMap<String, String>) phoneNumberMap.clone();
                }
                beginLoadCallLogs();
            };
}
