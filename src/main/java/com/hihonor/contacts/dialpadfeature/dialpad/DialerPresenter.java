/*
 * Connects the dialpad's DialerView and DialerModel. Key presses, dial buttons and long presses
 * arrive here, are checked against SIM, airplane, satellite and roaming state and the checks in
 * HiCarUtils, and leave as call or voicemail intents, dialogs or toasts. The owner must supply the
 * view, which also starts the number-location thread, and the model, which registers this
 * presenter as its update listener, before the lifecycle methods run: onResume uses both without
 * null checks, and onPause, onStop and onDestroy use the view. Two handlers split the work. A
 * background HandlerThread looks up where a typed number is located, and DialerPresenterHandler
 * shows the results and runs long-press work. Speed dial reads from the model, loading entries
 * that point at a contact row on a thread-pool AsyncTask, and then routes the call through
 * distributed, SIP, dual-SIM or single-SIM calling.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.telecom.PhoneAccountHandle;
import android.telephony.PhoneNumberUtils;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.compactbility.NumberLocationLoader;
import com.hihonor.contacts.dialpadfeature.dialpad.facade.GlobalDialogHolder;
import com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming.RoamingDialPadDirectlyDataListener;
import com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming.RoamingDialPadDirectlyManager;
import com.hihonor.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.hihonor.contacts.dialpadfeature.dialpad.util.AsyncTaskExecutors;
import com.android.contacts.hap.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.Constants;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactsUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HapEncryptCallUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.util.MagicFeatureManager;
import com.hihonor.contacts.dialpadfeature.dialpad.util.PhoneCapabilityTester;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ShowErrorDiallogUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.SpeedDialerFragment;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.GeoUtil;
import com.hihonor.contacts.standardlib.PhoneNumberFormatter;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.TextUtil;
import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.hihonor.contacts.standardlib.satellite.SatelliteStatus;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.CloseUtils;
import com.hihonor.contacts.standardlib.util.FoldDeviceUtils;
import com.hihonor.contacts.standardlib.util.HiCarUtils;
import com.hihonor.contacts.standardlib.util.MultiUsersUtils;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;
import com.hihonor.simstate.SimFactoryManager;
import com.hihonor.simstate.SimStateManager;
import com.hihonor.simstate.SimStateUtils;
import com.hihonor.simstate.common.PhoneAccountUtils;
import com.hihonor.simstate.hwsdk.MSimSmsManagerF;
import com.hihonor.simstate.miscs.HwTelephonyManagerF;
import com.hihonor.simstate.util.CallUtil;

import java.util.ArrayList;
import java.util.Optional;

public class DialerPresenter implements DialerModel.IOnDialerModelUpdateListener {
    /**
     * True only when the product locale region property equals CN, ignoring case; an unset
     * property reads as empty and gives false. It gates the geocode fallback on the location
     * thread.
     */
    public static final boolean IS_CHINA_AREA = "CN"
            .equalsIgnoreCase(SystemPropertiesF.get("ro.product.locale.region", ""));

    /**
     * Debounce for location lookups in milliseconds. Each new digit removes the pending query, so
     * a lookup runs only after 500 ms with no further input; typing 1, 2, 3, 4 quickly leaves a
     * single query for 1234.
     */
    private static final int LOCATION_DELAY_TIME = 500;

    /**
     * Numbers shorter than this, or null, clear the shown location instead of being looked up; for
     * example 12 clears it and 123 is queued for a lookup.
     */
    private static final int MIN_LODE_NUMBER_LENGTH = 3;

    /**
     * Handled on the location thread (mLocationHandler). The other two codes below are handled by mHandler.
     */
    private static final int QUERY_NUMBER_LOCATION = 1;

    private static final int UPDATE_NUMBER_LOCATION = 257;

    private static final int LONG_PRESS_ONE = 261;

    /**
     * Uptime of the last accepted dial in milliseconds, used by dialButtonPressed to drop a second
     * dial within 1000 ms; reset to 0 in onResume so an earlier dial does not hold back the first
     * press after returning.
     */
    private long mLastDialTime = 0;

    private Context mContext = null;

    private DialerView mDialerView = null;

    private DialerModel mDialerModel = null;

    /**
     * Read once in the constructor and never reassigned here; it selects the multi-SIM branches
     * for redial, voicemail, SIM-state refresh, intent digit filling and the onPause dialog
     * dismissal.
     */
    private boolean mIsPhoneMultiSim = false;

    private Fragment mFragment = null;

    /**
     * Set when the digits came from an intent, and carried through saved instance state under the
     * pref_digits_filled_by_intent key.
     */
    protected boolean mDigitsFilledByIntent;

    /**
     * A DialerPresenterHandler bound to the looper of the thread that builds the presenter; it
     * receives location results and long-press work.
     */
    private Handler mHandler = null;

    private HwCustDialpadFragment mCustDialpadFragment = null;

    /**
     * Owner callbacks for fragment state checks and for cancelling animations and the search task
     * before a call; used without null checks, so it must be non-null.
     */
    private IDialerCallBack mFragmentStateCallBack = null;

    /**
     * The last toast shown by makeCall while a call is already running on the HiCar screen; passed
     * back into HiCarUtils.showNewToast on the next attempt and cleared once a call goes through.
     */
    private Toast mInCallToastForHiCar = null;

    /**
     * Dial button listeners are built eagerly for slot 0, slot 1 and the SIP button
     * (INVALID_SIM_SLOT_INDEX with the SIP flag set); onResume hands all three to the view.
     */
    private DialButtonListener mDialButton1ClickListener =
            new DialButtonListener(this, 0, false);

    private DialButtonListener mDialButton2ClickListener =
            new DialButtonListener(this, 1, false);

    private DialButtonListener mDialButtonSipClickListener =
            new DialButtonListener(this, SubscriptionManager.INVALID_SIM_SLOT_INDEX, false, true);

    private ShowErrorDiallogUtils mShowErrorDiallogUtils;

    /**
     * Set to true when an ACTION_DIAL intent reaches fillDigitsIfNecessary; while it is true,
     * isCallIntercepted skips the customized intercept check.
     */
    private boolean mIsFillDataFromIntentIsActive = false;

    /**
     * At most one unassigned speed-dial dialog is kept: the older one is dismissed before a new
     * one is built, and onDestroy dismisses the last one.
     */
    private AlertDialog mSpeedDialNumberDialog;

    /**
     * Read once at construction; on such tablets the unassigned speed-dial dialog is never shown.
     */
    private boolean mIsWifiOnlyTablet;

    /**
     * Copied from the geocode feature flag when the location thread is created; false makes
     * updateNumberLocation return at once.
     */
    private boolean mIsGeoLocationDispEnabled;

    /**
     * Handler on the DialpadNumberLocation background thread. It is null when the feature is off,
     * before setDialerView runs, and after onDestroy quits the thread.
     */
    private Handler mLocationHandler;

    /**
     * Receives a number from RoamingDialPadDirectlyManager, which SpeedDialNumberQueryTask hands
     * this listener to; an empty or null number places no call.
     */
    RoamingDialPadDirectlyDataListener mSpeedDirectlyDataListener =
            (needCallNumber) -> {
                if (TextUtils.isEmpty(needCallNumber)) {
                    return;
                }
                callSpeedDialNumber(needCallNumber);
            };

    /**
     * The SIM-choice voicemail dialog, kept so onPause can dismiss it on multi-SIM phones.
     */
    private AlertDialog mVoiceMailDialog = null;

    /**
     * Owner hooks for dialpad visibility, the digits header, dialer state and the split dialpad,
     * set through setCallBack.
     */
    public interface CallBack {
        void onDialPadStateChange(boolean shown);

        void onDigitsHeaderShow(boolean shown);

        void onDialerStateChange(int state);

        void onDialerStateChange(boolean state);

        /**
         * showSplitDialpad.
         */
        void showSplitDialpad();
    }

    private CallBack mCallBack = null;

    /**
     * Holds the presenter weakly, so queued messages do not keep it reachable; once it has been
     * collected, incoming messages are dropped.
     */
    private static final class DialerPresenterHandler extends android.os.Handler {
        private java.lang.ref.WeakReference<DialerPresenter> mWeakRef;

        private DialerPresenterHandler(DialerPresenter presenter) {
            mWeakRef = new java.lang.ref.WeakReference<>(presenter);
        }

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            DialerPresenter presenter = mWeakRef.get();
            if (presenter != null) {
                switch (msg.what) {
                    case UPDATE_NUMBER_LOCATION:
                        // A null location from the lookup fails this check, so the location
                        // already shown stays as it was.
                        if (msg.obj instanceof String) {
                            presenter.mDialerView.setLocation((String) msg.obj);
                        }
                        break;
                    case LONG_PRESS_ONE:
                        // Long-press work runs here on a later loop pass, after the click handler
                        // that called doLongClickNumberOne has returned.
                        presenter.processLongClickOne();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * speeddialnumberquerytask.
     */
    private final class SpeedDialNumberQueryTask
            extends AsyncTask<Void, Void, DialerModel.RoamingData> {

        /**
         * The speed-dial key whose entry is loaded; it is also reused for the no-number dialog
         * when the load returns null.
         */
        private int mKey;

        public SpeedDialNumberQueryTask(int key) {
            mKey = key;
        }

        @Override
        protected DialerModel.RoamingData doInBackground(Void... params) {
            // Runs on the thread-pool executor chosen by checkForSpeedDialAndInitiateCall; a null
            // result means no number was loaded for the key.
            return mDialerModel.loadSpeedDialNumber(mKey);
        }

        /**
         * Runs back on the main thread. While roaming with no SIP account chosen,
         * RoamingDialPadDirectlyManager rewrites the number from both its raw and normalized
         * forms; otherwise the stored number is dialed unchanged.
         */
        protected void onPostExecute(DialerModel.RoamingData roamingData) {
            java.lang.String authPrintfDesc;
            java.lang.String authPrintfTag;
            if (roamingData != null) {
                final boolean isPhoneInRoaming =
                        IsPhoneNetworkRoamingUtils.isPhoneNetworkRoaming(mContext);
                PhoneAccountHandle phoneAccountHandle =
                        PhoneAccountUtils.getUserSelectedOutgoingSipAccount(mContext);
                final boolean isChangeCallNumber =
                        (isPhoneInRoaming && (phoneAccountHandle == null)) ? true : false;
                if (isChangeCallNumber) {
                    final String changeNumber =
                            RoamingDialPadDirectlyManager.getRoamingDialNumber(
                                    mContext,
                                    roamingData.getNumber(),
                                    roamingData.getNormalizedNumber(),
                                    mSpeedDirectlyDataListener);
                    // An empty rewritten number places no call from this method; the listener
                    // handed to the manager is the other path by which a number can reach
                    // callSpeedDialNumber.
                    if (!TextUtils.isEmpty(changeNumber)) {
                        callSpeedDialNumber(changeNumber);
                    }
                    authPrintfTag = "DialerPresenter";
                    authPrintfDesc = "onPostExecute";
                } else {
                    callSpeedDialNumber(roamingData.getNumber());
                    authPrintfTag = "DialerPresenter";
                    authPrintfDesc = "onPostExecute";
                }
                com.hihonor.contacts.standardlib.log.HwLog.authPrintf(
                        authPrintfTag, authPrintfDesc, "\u62e8\u6253\u7535\u8bdd"); // 拨打电话
                CallUtil.calloutLog("DialerPresenter", "speed dial.");
            } else {
                // When nothing was loaded for the key, the dialog that offers to assign a number
                // is shown instead.
                showNoSpeedDialNumberAssignedPopUp(mKey);
            }
        }
    }

    /**
     * Click listener that forwards its fixed slot, encryption flag and SIP flag to
     * dialButtonPressed.
     */
    public static class DialButtonListener implements View.OnClickListener {
        private DialerPresenter mPresenter;

        int mSlotId;

        boolean mIsFromEncryptCall;

        private boolean mIsFromSipAccount;

        public DialButtonListener(DialerPresenter presenter, int slotId, boolean isFromEncryptCall) {
            this(presenter, slotId, isFromEncryptCall, false);
        }

        public DialButtonListener(
                DialerPresenter presenter,
                int slotId,
                boolean isFromEncryptCall,
                boolean isFromSipAccount) {
            mPresenter = presenter;
            mSlotId = slotId;
            mIsFromEncryptCall = isFromEncryptCall;
            mIsFromSipAccount = isFromSipAccount;
        }

        @Override
        public void onClick(View view) {
            mPresenter.dialButtonPressed(mSlotId, mIsFromEncryptCall, mIsFromSipAccount);
        }
    }

    /**
     * The fragment's activity is captured once and serves as the context for every dialog, toast
     * and SIM query; the wifi-only tablet flag and the multi-SIM flag are also read only here.
     */
    public DialerPresenter(Fragment fragment, IDialerCallBack callBack) {
        mFragment = fragment;
        mContext = fragment.getActivity();
        mIsWifiOnlyTablet = CommonUtilMethods.isWifiOnlyTablet(mContext);
        mHandler = new DialerPresenterHandler(this);
        mShowErrorDiallogUtils = new ShowErrorDiallogUtils(mFragment);
        mFragmentStateCallBack = callBack;
        mIsPhoneMultiSim = SimStateManager.getInstance(mContext).isDualSim();
    }

    protected void setCustDialpadFragment(HwCustDialpadFragment fragment) {
        mCustDialpadFragment = fragment;
    }

    /**
     * Restores the intent flag, which defaults to false when missing. The model restores its own
     * state only if setDialerModel has already run, so that call must come first.
     */
    public void initFormInstanceState(Bundle savedState) {
        mDigitsFilledByIntent =
                SafetyBundleHelper.getSafeBoolean(savedState, "pref_digits_filled_by_intent", false);

        if (mDialerModel != null) {
            mDialerModel.initFormInstanceState(savedState);
        }
    }

    /**
     * A null bundle saves nothing. The key written here is the one initFormInstanceState reads
     * back.
     */
    public void onSaveInstanceState(Bundle savedState) {
        if (savedState == null) {
            return;
        }
        savedState.putBoolean("pref_digits_filled_by_intent", mDigitsFilledByIntent);
        if (mDialerView != null) {
            mDialerView.onSaveInstanceState(savedState);
        }

        if (mDialerModel != null) {
            mDialerModel.onSaveInstanceState(savedState);
        }
    }

    /**
     * Also starts the location thread once, so updateNumberLocation does nothing until this has
     * run.
     */
    public void setDialerView(DialerView dialerView) {
        mDialerView = dialerView;
        mDialerView.setPresenter(this);
        createNumberLocationHdlr();
    }

    /**
     * Registers this presenter so that onLastNumberDialedChanged receives the model's updates.
     */
    public void setDialerModel(DialerModel dialerModel) {
        mDialerModel = dialerModel;
        mDialerModel.setOnDialerModelUpdateListener(this);
    }

    public void setCustomMethod() {
        MagicFeatureManager.updateSpeedDialPredefinedCache(mContext);
    }

    /**
     * Returns the shared listener for slot 0, slot 1 or INVALID_SIM_SLOT_INDEX (the SIP button),
     * building one if the field is null; any other slot gives null.
     */
    public DialButtonListener getDialButtonClickListener(int slotId) {
        switch (slotId) {
            case 0:
                if (mDialButton1ClickListener == null) {
                    mDialButton1ClickListener = new DialButtonListener(this, slotId, false);
                }
                return mDialButton1ClickListener;
            case 1:
                if (mDialButton2ClickListener == null) {
                    mDialButton2ClickListener = new DialButtonListener(this, slotId, false);
                }
                return mDialButton2ClickListener;
            case SubscriptionManager.INVALID_SIM_SLOT_INDEX:
                if (mDialButtonSipClickListener == null) {
                    mDialButtonSipClickListener =
                            new DialButtonListener(this, slotId, false, true);
                }
                return mDialButtonSipClickListener;
            default:
                return null;
        }
    }

    /** Function call from onResume(). */
    public void onResume() {
        mDialerView.setOnDialButtonClickListener(
                mDialButton1ClickListener, mDialButton2ClickListener, mDialButtonSipClickListener);
        // Refreshes the last outgoing number so that redial and its button state match the call
        // log after the screen returns.
        mDialerModel.queryLastOutgoingCall();
        mDialerView.onResume();
        mLastDialTime = 0;
    }

    public void onPause() {
        mDialerView.onPause();
        // The SIM-choice voicemail dialog is reached from the multi-SIM long-press path, so it is
        // dismissed only on multi-SIM phones.
        if (mIsPhoneMultiSim) {
            dismissDialog(mVoiceMailDialog);
        }
    }

    public void onStart() {
        if (mDialerView != null) {
            mDialerView.onStart();
        }
    }

    public void onStop() {
        mDialerView.onStop();
    }

    /**
     * Stops the location thread first. With mLocationHandler null, later updateNumberLocation calls only
     * log and return.
     */
    public void onDestroy() {
        quitNumberLocationHdlr();
        mDialerView.onDestroy();
        HapEncryptCallUtils.dismissDialogWithResetFailType();
        dismissDialog(mSpeedDialNumberDialog);

    }

    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onLastNumberDialedChanged(boolean hasLastNumber) {
        // Model updates can arrive while the owner reports the fragment state as invalid; the view
        // is left untouched then.
        if (mFragmentStateCallBack.isFragmentStateInvalid()) {
            return;
        }
        mDialerView.updateButtonStatesWhenLastNumberDialedChanged(hasLastNumber);
    }

    /**
     * Builds the call intent. A SIP request with no SIP account chosen falls back to a SIM: slot 1
     * only when SIM 1 is disabled and SIM 2 enabled, otherwise slot 0. For example, SIP pressed,
     * no SIP account, SIM 1 off and SIM 2 on gives a slot-1 intent with a null SIP handle.
     */
    private Intent getCallIntentWithSipAccount(
            String number, int slotId, boolean isFromSipAccount) {
        PhoneAccountHandle sipHandle = null;
        if (isFromSipAccount) {
            sipHandle = PhoneAccountUtils.getUserSelectedOutgoingSipAccount(mContext);
        }
        if (isFromSipAccount && sipHandle == null) {
            boolean firstSimEnabled = CommonUtilMethods.getFirstSimEnabled(mContext);
            boolean secondSimEnabled = CommonUtilMethods.getSecondSimEnabled(mContext);
            isFromSipAccount = false;
            if (!firstSimEnabled && secondSimEnabled) {
                slotId = 1;
            } else {
                slotId = 0;
            }
        }
        // SIP calls carry INVALID_SIM_SLOT_INDEX as the account index; SIM calls carry the slot.
        int phoneAccount =
                isFromSipAccount
                        ? SubscriptionManager.INVALID_SIM_SLOT_INDEX
                        : slotId;
        return CallUtil.getCallIntent(mContext, number, phoneAccount, isFromSipAccount, sipHandle);
    }

    /**
     * Handles a press on a dial button: redials the last number when the digits are empty,
     * otherwise places a call to the entered number.
     */
    public void dialButtonPressed(int slotId, boolean fromEncryptCall, boolean isFromSipAccount) {
        HwLog.i("DialerPresenter", "DialerPresenter#dialButtonPressed");
        mDialerView.onDialButtonPressed();
        Intent intent;
        // Empty digits never dial a typed number. A CDMA call in progress gets a flash; otherwise
        // the last dialed number is only copied into the digits, and a second press dials it.
        if (mDialerView.isDigitsEmpty()) {
            boolean firstCardExist = false;
            boolean secondCardExist = false;
            // The flash is sent only on non-tablet devices, when the slot is CDMA and already off
            // hook.
            if (!Constants.IS_TABLET
                    && phoneIsCdma(slotId)
                    && SimStateManager.getInstance(mContext).phoneIsOffhook(slotId)) {
                makeCall(mContext, newFlashIntent());
                DialPadUsageReport.reportDialPortal(
                        mContext, mContext.getResources().getInteger(R.integer.VALUE_DIAL_TYPE_DIALPAD));
                HwLog.i("DialerPresenter", "dialButtonPressed DigitsEmpty");
            } else if (mDialerModel.hasLastNumberDialed()) {
                firstCardExist = CommonUtilMethods.getFirstSimEnabled(mContext);
                secondCardExist = CommonUtilMethods.getSecondSimEnabled(mContext);
                String lastNumber = mDialerModel.getLastNumberDialed();
                // The recommended card is updated only on a multi-SIM phone with both cards
                // enabled.
                if (mIsPhoneMultiSim && firstCardExist && secondCardExist) {
                    mDialerView.updateRecommendedCard(lastNumber);
                }
                mDialerView.setDigitsText(lastNumber, -1);
            }
        } else {
            String number = mDialerView.getDigitsText();
            if (mCustDialpadFragment != null) {
                // The customized fragment may replace the number before any other check sees it.
                number = mCustDialpadFragment.changeToTwEmergencyNum(number, slotId);
            }
            // When the view handles the number as an OTASP dial, nothing else happens here.
            if (mDialerView.processOtaspdial(number)) {
                return;
            }

            final long dialTime = SystemClock.uptimeMillis();
            // A press 600 ms after the last accepted one (at 5600 after 5000, say) is dropped
            // unless HiCarUtils.isHiCarCastMode is true. The intercept check still runs and may
            // clear the digits, but the dial stops either way.
            if ((dialTime - mLastDialTime) < 1000
                    && !HiCarUtils.isHiCarCastMode()) {
                HwLog.i("DialerPresenter", false, "dial too fast.");
                isCallIntercepted(number);
                return;
            }
            // The time is recorded before the intercept check, so an intercepted number also
            // starts the 1000 ms window.
            mLastDialTime = dialTime;
            if (isCallIntercepted(number)) {
                return;
            }
            // This intent is built only to offer the call to DistributedCallManager;
            // prepareAndCall builds its own intent for the local path.
            int realSlotId =
                    getSlotIfIsEmergencyNumber(isFromSipAccount, number, slotId);
            intent = getCallIntentWithSipAccount(number, realSlotId, isFromSipAccount);
            intent.putExtra("call_scene", 0);
            // When the distributed-call manager takes the intent, the digits are cleared on stop
            // and no local call is made. The callback it receives repeats the capability request
            // made after a local call.
            if (DistributedCallManager
                    .getInstance(mContext)
                    .isDCallHandled(
                            mFragment.getActivity(),
                            intent,
                            () -> {
                                if (MagicFeatureManager.isVilteServerEnable()) {
                                    mDialerView.requestUceCapabilityWithDiaButton();
                                }
                            })) {
                mDialerView.setClearDigitsOnStop(true);
                return;
            }

            // isFromSipAccount goes into prepareAndCall's third parameter, which is used there as
            // the SIP flag.
            prepareAndCall(slotId, fromEncryptCall, isFromSipAccount, number);
        }
    }

    public void dismissSimChooseDialog() {
        DistributedCallManager.getInstance(mContext).dismissSimChooseDialog();
    }

    /**
     * True only when the customized fragment supports interception, the digits were not filled
     * from a DIAL intent, and the customized check claims the number; the digits and header are
     * then cleared.
     */
    private boolean isCallIntercepted(String number) {
        if (mCustDialpadFragment == null || !mCustDialpadFragment.isSupportCallIntercept()) {
            return false;
        }
        if (!mIsFillDataFromIntentIsActive && mCustDialpadFragment.getCallInterceptIntent(number)) {
            mDialerView.clearDigitsText();
            mDialerView.showDigitsHeader(false, false);
            HwLog.i("DialerPresenter", "call intercepted.");
            return true;
        }
        return false;
    }

    /**
     * Places the local call. It resolves the emergency slot again, reports the slot used and tags
     * the intent with it, then lets the encryption and customization checks stop or change the
     * call before makeCall.
     */
    private void prepareAndCall(
            int slotId, boolean fromEncryptCall, boolean addEncryPrefixIfDefaultCallApp, String numberStr) {
        int realSlotId =
                getSlotIfIsEmergencyNumber(addEncryPrefixIfDefaultCallApp, numberStr, slotId);
        Intent intent =
                getCallIntentWithSipAccount(numberStr, realSlotId, addEncryPrefixIfDefaultCallApp);

        // The reported slot is INVALID_SIM_SLOT_INDEX for a SIP call when no emergency slot
        // applies.
        DialPadUsageReport.sendReport(mContext.getResources().getInteger(R.integer.ID_DIAL_USE_SIM),
                mContext.getResources().getString(R.string.KEY_DIAL_USE_SIM), realSlotId, mContext);

        HwLog.i("DialerPresenter", ("CALLOUT from dialButtonPress. slotId: "
                + realSlotId) + "; fromEncryptCall: " + fromEncryptCall);
        MSimSmsManagerF.setSimIdToIntent(intent, realSlotId);
        // The owner cancels animations and the search task before the encryption check, so they
        // stop even when that check ends the call.
        mFragmentStateCallBack.performCancelAniAndSearchTask();
        // An encrypted call stops here when the encryption feature is on and its dial check
        // reports failure; otherwise it gets the encryption extras below.
        if (fromEncryptCall
                && HapEncryptCallUtils.isCmccEncryptEnabled(mContext)
                && HapEncryptCallUtils.isEncryptCallDialFail(mContext, false)) {
            return;
        }
        if (fromEncryptCall) {
            HapEncryptCallUtils.buildEncryptIntent(intent);
        }
        if (mCustDialpadFragment != null
                && mCustDialpadFragment.checkAndInitCall(mContext, numberStr)) {
            return;
        }
        makeCall(mContext, intent);
        DialPadUsageReport.reportDialPortal(
                mContext, mContext.getResources().getInteger(R.integer.VALUE_DIAL_TYPE_DIALPAD));
        HwLog.i("DialerPresenter", "dialButtonPressed DIAL_TYPE_DIALPAD");
        // In satellite mode without a satellite connection, the digits are kept after stop so the
        // number is still there; otherwise they are cleared.
        if (SimStateManager.getInstance(mContext).isSatelliteModeOn()
                && !SatelliteStatus.isSatelliteConnected()) {
            mDialerView.setClearDigitsOnStop(false);
        } else {
            mDialerView.setClearDigitsOnStop(true);
        }
        if (MagicFeatureManager.isVilteServerEnable()) {
            mDialerView.requestUceCapabilityWithDiaButton();
        }
    }

    /**
     * Get slot if number is emergency number.
     *
     * @param fromSipAccount is SipNumber or not. The emergency number slot is looked up when
     *                       the call is not a SIP call and no SIM card is usable, or when
     *                       airplane mode is on without Wi-Fi calling.
     * @param numberStr      the number to call.
     * @param slotId         the slot to use when the emergency lookup gives no slot.
     * @return int value
     */
    private int getSlotIfIsEmergencyNumber(
            boolean fromSipAccount,
            String numberStr,
            int slotId) {

        // A SIM counts only when it is both present and enabled.
        SimStateManager simStateManager = SimStateManager.getInstance(mContext);
        boolean isSim1State = simStateManager.isSim1CardPresent() && simStateManager.isSimEnabled(0);
        boolean isSim2State = simStateManager.isSim2CardPresent() && simStateManager.isSimEnabled(1);
        boolean isPhoneNoSimCard = !(isSim1State || isSim2State);

        // The emergency slot is looked up for a non-SIP call with no usable SIM, or for any call
        // in airplane mode with no Wi-Fi calling. For example, no usable SIM and a lookup
        // returning 1 gives slot 1; a lookup returning -1, or no lookup, keeps the caller's
        // slotId.
        boolean needCheckSlot = (!fromSipAccount && isPhoneNoSimCard) || noWifiWithAirplaneModeOn(mContext);
        int realSlotId = SubscriptionManager.INVALID_SIM_SLOT_INDEX;
        if (needCheckSlot) {
            realSlotId = SimStateUtils.getEmergencyNumberSimSlot(mContext, numberStr, mIsPhoneMultiSim);
        }
        return realSlotId != -1 ? realSlotId : slotId;
    }

    /**
     * True when airplane mode is on and Wi-Fi calling is unavailable on both slot 0 and slot 1.
     */
    private boolean noWifiWithAirplaneModeOn(Context context) {
        return CommonUtilMethods.isAirplaneModeOn(context) &&
                !HwTelephonyManagerF.isWifiCallingAvailable(0) &&
                !HwTelephonyManagerF.isWifiCallingAvailable(1);
    }


    /**
     * The method check if the phone is Cdma phone.
     */
    private boolean phoneIsCdma(int slotId) {
        return SimStateManager.getInstance(mContext).isCdma(slotId);
    }

    /**
     * Empty-number call intent carrying the SEND_EMPTY_FLASH extra, used for the CDMA flash when
     * the dial button is pressed with empty digits during a call.
     */
    private Intent newFlashIntent() {
        final Intent intent = CallUtil.getCallIntent(mContext, "");
        intent.putExtra("com.android.phone.extra.SEND_EMPTY_FLASH", true);
        return intent;
    }

    /**
     * Function will be called from hostActivity while key event has been pressed
     *
     * @param dialPad dial pad view.
     * @param keyCode key code
     * @param event   key event
     * @return is true return value otherwise false
     */
    boolean onKey(View dialPad, int keyCode, KeyEvent event) {
        // A null view handles nothing. KEYCODE_ENTER then dials on slot 0 for any view and any key
        // action, before the HiCar screen check.
        if (dialPad == null) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                dialButtonPressed(0, false, false);
                return true;
            default:
                break;
        }

        // Outside the HiCar screen, no other key is handled.
        if (!HiCarUtils.isInHiCarScreen(mContext)) {
            HwLog.d("DialerPresenter", false, "onKey: do nothing");
            return false;
        }

        View destinationView = null;
        // Only key-down events on the digits field move focus: left goes to the contacts tab or,
        // if it is not found, to the view above; right goes to the view below; center dials on
        // slot 0.
        if (dialPad.getId() == R.id.digits && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    destinationView = mFragment.getActivity().findViewById(R.id.hicontacts_tab_contact);
                    if (destinationView == null) {
                        destinationView = dialPad.focusSearch(View.FOCUS_UP);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    destinationView = dialPad.focusSearch(View.FOCUS_DOWN);
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    dialButtonPressed(0, false, false);
                    return true;
                default:
                    break;
            }
        } else {
            HwLog.d("DialerPresenter", false, "onKey: do nothing");
        }

        // The key counts as handled only when a focus target was found.
        if (destinationView != null) {
            destinationView.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Long press on a digit key. The long-press response flag is set before any check. Guest users
     * then get a toast, and airplane mode without Wi-Fi calling gets a not-ready dialog; only
     * after that is a number looked up.
     */
    protected void checkForSpeedDialAndInitiateCall(int shortCutNumber) {
        if (mContext == null) {
            HwLog.i("DialerPresenter", false, "checkForSpeedDialAndInitiateCall mContext is null");
            return;
        }
        if (!MagicFeatureManager.isSpeedDialEnable(mContext)) {
            HwLog.i("DialerPresenter", false, "Check for speed dial and initiate call is speed dial disEnable");
            return;
        }
        mDialerView.setResponseLongClick(true);

        final SpeedDialerFragment.DialPadState dialPadState =
                mDialerModel.getSpeedDialData(shortCutNumber);
        if (MultiUsersUtils.isCurrentUserGuest()) {
            Toast.makeText(mContext, R.string.alert_toast_multi_users, Toast.LENGTH_LONG).show();
            return;
        } else if (CommonUtilMethods.isAirplaneModeOn(mContext)
                && !HwTelephonyManagerF.isWifiCallingAvailable(0)
                && !HwTelephonyManagerF.isWifiCallingAvailable(1)) {
            mShowErrorDiallogUtils.showNotReadyForSpeedDialDialog();
            return;
        } else if (dialPadState != null) {
            // A dataId of -1 means the entry holds the number itself, which is dialed at once; any
            // other id is loaded off the main thread by SpeedDialNumberQueryTask.
            if (dialPadState.dataId == -1) {
                callSpeedDialNumber(dialPadState.contactNumber);
            } else {
                new SpeedDialNumberQueryTask(shortCutNumber)
                        .executeOnExecutor(AsyncTaskExecutors.THREAD_POOL_EXECUTOR, null);
            }
        } else {
            // Without a stored entry, a predefined number for the key is tried. If there is none,
            // the assign dialog is offered, except in the vertical inward fold state.
            final String phoneNumber = mDialerModel.getSpeedDialPredefinedNumber(shortCutNumber);
            if (phoneNumber != null) {
                callSpeedDialNumber(phoneNumber);
            } else if (!FoldDeviceUtils.isVerticalInwardFoldState()) {
                showNoSpeedDialNumberAssignedPopUp(shortCutNumber);
            }
        }
    }

    /**
     * A null number does nothing. The distributed-call manager gets the first chance, with a
     * CHOOSE_SUB_INNER intent; after that a chosen SIP account wins, then the dual-SIM rules, then
     * a single-SIM call unless the customized fragment takes it.
     */
    private void callSpeedDialNumber(String callNumberStr) {
        if (callNumberStr != null) {
            DialPadUsageReport.report(
                    mContext.getResources().getInteger(R.integer.ID_DIAL_SPEED_CALL), mContext);
            String parsedNumber = PhoneNumberFormatter.parsePhoneNumber(callNumberStr);
            PhoneAccountHandle sipHandle =
                    PhoneAccountUtils.getUserSelectedOutgoingSipAccount(mContext);
            Uri uri = Uri.fromParts("tel", parsedNumber, null);
            Intent dCallIntent = new Intent("com.android.contacts.action.CHOOSE_SUB_INNER", uri);
            if (DistributedCallManager.getInstance(mContext)
                    .isDCallHandled(mFragment.getActivity(), dCallIntent, null)) {
                return;
            }

            if (sipHandle != null) {
                Intent sipIntent =
                        new Intent(
                                Constants.ACTION_CALL_PRIVILEGED,
                                Uri.fromParts("tel", parsedNumber, null));
                CallUtil.makeSipCall(mContext, sipIntent, sipHandle);
            } else if (SimStateManager.getInstance(mContext).isDualSim()) {
                callSpeedDialNumberForDualSim(parsedNumber);
            } else {
                if (mCustDialpadFragment != null
                        && mCustDialpadFragment.checkAndInitCall(mContext, parsedNumber)) {
                    return;
                }
                makeCall(mContext, CallUtil.getCallIntent(mContext, parsedNumber));
                DialPadUsageReport
                        .reportDialPortal(mContext,
                                mContext.getResources().getInteger(R.integer.VALUE_DIAL_TYPE_SPEED));
                HwLog.i("DialerPresenter", "callSpeedDialNumber DIAL_TYPE_SPEED single sim");
            }
        }
    }

    /**
     * Picks the slot from the enabled SIMs. Both enabled goes to callSpeedBothSimEnable, a single
     * enabled SIM is used directly, and with none enabled slot 0 is tried; each direct call also
     * reports the slot used.
     */
    private void callSpeedDialNumberForDualSim(String number) {
        boolean firstCardExist = CommonUtilMethods.getFirstSimEnabled(mContext);
        boolean secondCardExist = CommonUtilMethods.getSecondSimEnabled(mContext);
        if (firstCardExist && secondCardExist) {
            callSpeedBothSimEnable(number);
        } else if (firstCardExist && !secondCardExist) {
            makeCall(mContext, CallUtil.getCallIntent(mContext, number, 0));
            DialPadUsageReport
                    .reportDialPortal(mContext,
                            mContext.getResources().getInteger(R.integer.VALUE_DIAL_TYPE_SPEED));
            DialPadUsageReport.sendReport(
                    mContext.getResources().getInteger(R.integer.ID_DIAL_USE_SIM),
                    mContext.getResources().getString(R.string.KEY_DIAL_USE_SIM),
                    0, mContext);
        } else if (!firstCardExist && secondCardExist) {
            makeCall(mContext, CallUtil.getCallIntent(mContext, number, 1));
            DialPadUsageReport
                    .reportDialPortal(mContext,
                            mContext.getResources().getInteger(R.integer.VALUE_DIAL_TYPE_SPEED));
            DialPadUsageReport.sendReport(
                    mContext.getResources().getInteger(R.integer.ID_DIAL_USE_SIM),
                    mContext.getResources().getString(R.string.KEY_DIAL_USE_SIM),
                    1, mContext);

        } else if (!firstCardExist && !secondCardExist) {
            makeCall(mContext, CallUtil.getCallIntent(mContext, number, 0));
            DialPadUsageReport
                    .reportDialPortal(mContext,
                            mContext.getResources().getInteger(R.integer.VALUE_DIAL_TYPE_SPEED));
            DialPadUsageReport.sendReport(
                    mContext.getResources().getInteger(R.integer.ID_DIAL_USE_SIM),
                    mContext.getResources().getString(R.string.KEY_DIAL_USE_SIM),
                    0, mContext);
        } else {
            HwLog.e("DialerPresenter", false, "error case callSpeedDialNumberForDualSim");
        }
    }

    /**
     * With a default SIM set, that slot is called. Without one, a customized number stops here,
     * and a global setting that reads true sends the call to slot 0; otherwise the number goes
     * into the digits for the user to dial, and the long-press flag is reset.
     */
    private void callSpeedBothSimEnable(String number) {
        int defaultSimcard = SimStateManager.getInstance(mContext).getDefaultSimcard();
        if (defaultSimcard != -1) {
            makeCall(mContext, CallUtil.getCallIntent(mContext, number, defaultSimcard));
            DialPadUsageReport
                    .reportDialPortal(mContext,
                            mContext.getResources().getInteger(R.integer.VALUE_DIAL_TYPE_SPEED));
            DialPadUsageReport.sendReport(
                    mContext.getResources().getInteger(R.integer.ID_DIAL_USE_SIM),
                    mContext.getResources().getString(R.string.KEY_DIAL_USE_SIM),
                    defaultSimcard, mContext);
        } else {
            if (mCustDialpadFragment != null
                    && mCustDialpadFragment.isCustSdlEyNuber(number)) {
                HwLog.e("DialerPresenter", false, "error case callSpeedDialNumberForDualSim");
                return;
            }
            boolean bothSimEnableAndUserInTable = false;
            if (mContext != null) {
                bothSimEnableAndUserInTable =
                        SettingsWrapper.GlobalWrapper.getGlobalBoolean(
                                mContext.getContentResolver(), "hn_speeddial_from_slot1");
            }
            if (bothSimEnableAndUserInTable) {
                makeCall(mContext, CallUtil.getCallIntent(mContext, number, 0));
                DialPadUsageReport
                        .reportDialPortal(
                                mContext,
                                mContext.getResources().getInteger(R.integer.VALUE_DIAL_TYPE_SPEED));
                DialPadUsageReport.sendReport(
                        mContext.getResources().getInteger(R.integer.ID_DIAL_USE_SIM),
                        mContext.getResources().getString(R.string.KEY_DIAL_USE_SIM),
                        0, mContext);
            } else {
                // fillDigitsIfNecessary sets the digits only for a DIAL or VIEW intent with a tel
                // uri or a person or phone item uri; a DIAL action also turns off the intercept
                // check.
                Intent dialIntent = ContactsUtils.getDialIntent(number);
                fillDigitsIfNecessary(dialIntent);
                mDialerView.setResponseLongClick(false);
            }
        }
    }

    private void showNoSpeedDialNumberAssignedPopUp(int key) {
        // Shown only while the fragment is added and the device is not a wifi-only tablet.
        if (mFragmentStateCallBack.isFragmentAdded() && !mIsWifiOnlyTablet) {
            DialPadUsageReport.report(mContext.getResources().getInteger(R.integer.ID_LONG_PRESS_SPEED_CALL),
                    mContext);
            dismissDialog(mSpeedDialNumberDialog);
            mSpeedDialNumberDialog =
                    new AlertDialog.Builder(mContext)
                            .setMessage(R.string.speed_dial_not_assigned_title)
                            .setPositiveButton(
                                    R.string.speed_dial_assigned_button_text,
                                    (DialogInterface dialog, int which) -> {
                                        dialog.dismiss();
                                        // Collects the data ids of the entries that already hold a
                                        // contact row (dataId not -1). They go, with the pressed
                                        // key under key_speed_dial, into the contact picker
                                        // intent, which is started for a result with request code
                                        // 5.
                                        ArrayList<String> selectedIds = new ArrayList<>();
                                        for (SpeedDialerFragment.DialPadState dialPadState
                                                : mDialerModel.getSpeedDialerValues()) {
                                            if (dialPadState.dataId != -1) {
                                                selectedIds.add(String.valueOf(dialPadState.dataId));
                                            }
                                        }
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("key_speed_dial", key);
                                        Intent contactPickerIntent =
                                                CommonUtilMethods.getContactSelectionIntentForSpeedDial(
                                                        mContext, selectedIds, bundle);
                                        ActivityStartHelper
                                                .startActivityForResult(mFragment, contactPickerIntent, 5);
                                    })
                            .setNegativeButton(android.R.string.cancel, null)
                            .create();

            // The dialog is registered with a GlobalDialogHolder activity and unregistered on
            // dismiss, so that activity only ever holds a dialog that is still open.
            Activity dialogActivity = mFragment.getActivity();
            if (dialogActivity instanceof GlobalDialogHolder) {
                ((GlobalDialogHolder) dialogActivity).setGlobalDialog(mSpeedDialNumberDialog);
            }
            mSpeedDialNumberDialog.setOnDismissListener(
                    dialogInterface -> {
                        if (dialogActivity instanceof GlobalDialogHolder) {
                            ((GlobalDialogHolder) dialogActivity).setGlobalDialog(null);
                        }
                    });
            mSpeedDialNumberDialog.show();
            TextUtil.setDialogButtonColor(mSpeedDialNumberDialog, mContext);
            if (mDialerView != null) {
                mDialerView.onLayoutChanged();
            }
        }
    }

    /**
     * Defers the long press on key 1 to mHandler; processLongClickOne runs on a later pass of that
     * handler's looper.
     */
    public void doLongClickNumberOne() {
        mHandler.sendEmptyMessage(LONG_PRESS_ONE);
    }

    /**
     * Long press on 1 dials voicemail. It stops when the fragment is detached or the current app
     * is not the contacts app; guests get a toast, multi-SIM phones go through
     * checkVoiceMailAvailabilityAndCall, and single-SIM phones check the card, airplane mode and
     * the voicemail number in that order.
     */
    private void processLongClickOne() {
        if (!mFragment.isAdded()) {
            return;
        }
        if (!FeatureHubServiceKt.isCurrentAppContacts(mContext)) {
            return;
        }
        // guest mode not to check voicemail
        if (MultiUsersUtils.isCurrentUserGuest() && mContext != null) {
            Toast.makeText(mContext, R.string.alert_toast_multi_users, Toast.LENGTH_LONG).show();
            mDialerView.setResponseLongClick(true);
            return;
        }
        if (mIsPhoneMultiSim) {
            checkVoiceMailAvailabilityAndCall();
            mDialerView.setResponseLongClick(true);
            return;
        }
        SimStateManager simStateManager = SimStateManager.getInstance(mContext);
        // Single-SIM checks use INVALID_SIM_SLOT_INDEX as the slot for the card, voicemail and
        // call lookups.
        if (!simStateManager.hasIccCard(SubscriptionManager.INVALID_SIM_SLOT_INDEX)) {
            mShowErrorDiallogUtils.showSimNotAvailableForVoicemailDialog();
            mDialerView.setResponseLongClick(true);
            return;
        }
        if (mContext != null && CommonUtilMethods.isAirplaneModeOn(mContext)
                && !HwTelephonyManagerF.isWifiCallingAvailable(0)
                && !HwTelephonyManagerF.isWifiCallingAvailable(1)) {
            mShowErrorDiallogUtils.showAirplaneModeOnForVoicemailDialog();
            mDialerView.setResponseLongClick(true);
            return;
        }
        if (CommonUtilMethods.isVoicemailAvailable(mContext, SubscriptionManager.INVALID_SIM_SLOT_INDEX)) {
            callVoicemail(SubscriptionManager.INVALID_SIM_SLOT_INDEX);
            mDialerView.setResponseLongClick(true);
        } else if (mContext != null) {
            showVoiceMailNotReady(mContext);
            mDialerView.setResponseLongClick(true);
        } else {
            HwLog.d("DialerPresenter", false, "processLongClickOne: do nothing");
        }
    }

    /**
     * Method which checks the status of the voicemail numbers for both the sim cards and invokes
     * call to voicemail. If only one sim is enabled and its voicemail number is available, that
     * number is dialed. If both of the sims are enabled, it will use the default sim as per the SIM
     * settings; without a default sim, it displays a dialog asking the user to choose between the
     * two sims. Otherwise the user is told that voicemail is not ready.
     */
    private void checkVoiceMailAvailabilityAndCall() {
        //check sim is enabled or not
        SimStateManager simStateManager = SimStateManager.getInstance(mContext);
        // Presence and enabled state are kept apart. No card in either slot, and cards present but
        // both disabled, show the same dialog, but the airplane check runs between the two.
        boolean sim1Exist = (simStateManager.hasIccCard(0));
        boolean sim2Exist = (simStateManager.hasIccCard(1));
        boolean sim1Enabled = sim1Exist && simStateManager.isSimEnabled(0);
        boolean sim2Enabled = sim2Exist && simStateManager.isSimEnabled(1);
        if (!sim1Exist && !sim2Exist) {
            mShowErrorDiallogUtils.showSimNotAvailableForVoicemailDialog();
            return;
        }
        if (mContext != null && CommonUtilMethods.isAirplaneModeOn(mContext)
                && !HwTelephonyManagerF.isWifiCallingAvailable(0)
                && !HwTelephonyManagerF.isWifiCallingAvailable(1)) {
            mShowErrorDiallogUtils.showAirplaneModeOnForVoicemailDialog();
            return;
        }
        if (!sim1Enabled && !sim2Enabled) {
            mShowErrorDiallogUtils.showSimNotAvailableForVoicemailDialog();
            return;
        }
        HwLog.d("DialerPresenter", false, "checkVoiceMailAvailabilityAndCall: do nothing");
        boolean sim1VoiceMailAvailable = CommonUtilMethods.isVoicemailAvailable(mContext, 0);
        boolean sim2VoiceMailAvailable = CommonUtilMethods.isVoicemailAvailable(mContext, 1);
        // Worked cases: SIM 1 enabled, SIM 2 disabled and SIM 1 voicemail set dials slot 0; both
        // enabled with default SIM 0 but no SIM 1 voicemail falls to not ready instead of trying
        // SIM 2; both enabled with no default SIM opens the chooser.
        if (sim1Enabled && !sim2Enabled && sim1VoiceMailAvailable) {
            callVoicemail(0);
        } else if (!sim1Enabled && sim2Enabled && sim2VoiceMailAvailable) {
            callVoicemail(1);
        } else if (sim1Enabled && sim2Enabled) {
            int defaultSim = simStateManager.getDefaultSimcard();
            if (defaultSim == 0 && sim1VoiceMailAvailable) {
                callVoicemail(0);
            } else if (defaultSim == 1 && sim2VoiceMailAvailable) {
                callVoicemail(1);
            } else if (defaultSim == SubscriptionManager.INVALID_SIM_SLOT_INDEX) {
                showVoiceMailDialog();
            } else if (mContext != null) {
                showVoiceMailNotReady(mContext);
            } else {
                HwLog.d("DialerPresenter", false, "checkVoiceMailAvailabilityAndCall: do nothing");
            }
        } else if (mContext != null) {
            showVoiceMailNotReady(mContext);
        } else {
            HwLog.d("DialerPresenter", false, "checkVoiceMailAvailabilityAndCall: do nothing");
        }
    }

    private void showVoiceMailNotReady(Context context) {
        // Owner users see a dialog; other users get a toast instead.
        if (MultiUsersUtils.isCurrentUserOwner()) {
            mShowErrorDiallogUtils.showVoiceMailNotReadyDialog();
        } else {
            Toast.makeText(
                    context, R.string.dialog_voicemail_not_ready_title, Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * This method provides the options to choose between the available two sims. If the user
     * selects a number and it the number is not ready, it will display a dialog informing the same.
     */
    public void showVoiceMailDialog() {
        ArrayAdapter<String> cardListAdapter =
                new ArrayAdapter<>(mContext, R.layout.voicemail_dialoglist_card_item);
        // Labels are added in slot order, so the clicked position, which, is used directly as the
        // slot index below.
        cardListAdapter.add(SimFactoryManager.getSimCardDisplayLabel(mContext, 0));
        cardListAdapter.add(SimFactoryManager.getSimCardDisplayLabel(mContext, 1));

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setTitle(mContext.getResources().getString(R.string.voicemail));
        builder.setNegativeButton(android.R.string.cancel, null);

        // provide the options to choose between the two sims.
        builder.setAdapter(
                cardListAdapter,
                (dialog, which) -> {
                    HwLog.i("DialerPresenter", "Inside voice mail dialog on Click" + which);

                    dialog.dismiss();
                    if (CommonUtilMethods.isVoicemailAvailable(mContext, which)) {
                        callVoicemail(which);
                    } else if (mContext != null) {
                        showVoiceMailNotReady(mContext);
                    } else {
                        HwLog.d("DialerPresenter", false, "showVoiceMailDialog: do nothing");
                    }
                });
        // Kept in a field so onPause can dismiss it.
        mVoiceMailDialog = builder.create();

        mVoiceMailDialog.show();
        TextUtil.setDialogButtonColor(mVoiceMailDialog, mContext);
        mVoiceMailDialog.getListView()
                .setDivider(mContext.getDrawable(R.drawable.list_divider));
        mVoiceMailDialog.getListView().setOverscrollFooter(new ColorDrawable(0));
        mVoiceMailDialog.getListView().setOverscrollHeader(new ColorDrawable(0));
    }

    public void callVoicemail(int slotId) {
        // With the tip feature on, the call waits for confirmation in showDialVoiceMailTipDialog;
        // otherwise it starts at once, reports the slot and clears the digits and the header.
        if (MagicFeatureManager.isContactDialVmTip(mContext)) {
            showDialVoiceMailTipDialog(slotId);
        } else {
            ActivityStartHelper
                    .startActivity(mContext, newVoicemailIntent(slotId), "callVoicemail method activity not found!");
            DialPadUsageReport.sendReport(
                    mContext.getResources().getInteger(R.integer.ID_DIAL_USE_SIM),
                    mContext.getResources().getString(R.string.KEY_DIAL_USE_SIM), slotId,
                    mContext);
            mDialerView.clearDigitsText();
            mDialerView.showDigitsHeader(false, false);
            HwLog.i("DialerPresenter", "callVoicemail the slotId is :" + slotId);
        }
    }

    /**
     * When we call voice mail, we need to show a dialog, if we agree with the phone number.
     * We could call the number or cancel calling.
     *
     * @param slotId current Sim id.
     */
    public void showDialVoiceMailTipDialog(int slotId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.voicemail));
        builder.setMessage(mContext.getResources()
                .getString(R.string.voicemail_status_action_call_server));
        // Confirming does the same as the direct path in callVoicemail; cancel does nothing.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            ActivityStartHelper
                    .startActivity(mContext,
                            newVoicemailIntent(slotId), "showDialVoiceMailTipDialog method activity not found!");
            DialPadUsageReport.sendReport(
                    mContext.getResources().getInteger(R.integer.ID_DIAL_USE_SIM),
                    mContext.getResources().getString(R.string.KEY_DIAL_USE_SIM),
                    slotId,
                    mContext);
            mDialerView.clearDigitsText();
            mDialerView.showDigitsHeader(false, false);
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialogView = builder.create();
        dialogView.show();
        TextUtil.setDialogButtonColor(dialogView, mContext);
    }

    /**
     * Builds a privileged call on a voicemail: uri in a new task. The SIM id is set only on
     * multi-SIM phones, and a phone account handle is added only when one can be built for the
     * slot.
     */
    private Intent newVoicemailIntent(int slotId) {
        Intent intent = new Intent(Constants.ACTION_CALL_PRIVILEGED,
                Uri.fromParts("voicemail", "", null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mIsPhoneMultiSim) {
            MSimSmsManagerF.setSimIdToIntent(intent, slotId);
        }
        PhoneAccountHandle phoneHandle =
                CallUtil.makePstnPhoneAccountHandleWithPrefix(mContext, false, slotId);
        if (phoneHandle != null) {
            intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", phoneHandle);
        }
        return intent;
    }

    private void quitNumberLocationHdlr() {
        // Quitting the looper ends the background thread and drops its pending queries. Nulling
        // the field lets createNumberLocationHdlr build a new one and makes updateNumberLocation
        // return early.
        if (mLocationHandler != null) {
            mLocationHandler.getLooper().quit();
            mLocationHandler = null;
        }
    }

    public void updateNumberLocation(String number) {
        // Called as the digits change. With the feature off, nothing happens. Any queued query is
        // removed first, so only the last number entered within 500 ms is looked up.
        if (!mIsGeoLocationDispEnabled) {
            return;
        }
        if (mLocationHandler == null) {
            HwLog.w("DialerPresenter", false, "updateNumberLocation mLocationHandler is null.");
            return;
        }
        if (mLocationHandler.hasMessages(QUERY_NUMBER_LOCATION)) {
            mLocationHandler.removeMessages(QUERY_NUMBER_LOCATION);
        }
        // The message is obtained from mLocationHandler, but the clear path sends it through mHandler,
        // which then becomes its target.
        Message message = mLocationHandler.obtainMessage();
        // Short input clears the location at once through mHandler instead of waiting out the
        // delay.
        if (number == null || number.length() < MIN_LODE_NUMBER_LENGTH) {
            message.what = UPDATE_NUMBER_LOCATION;
            message.obj = "";
            mHandler.sendMessage(message);
            return;
        }
        message.what = QUERY_NUMBER_LOCATION;
        message.obj = number;
        mLocationHandler.sendMessageDelayed(message, LOCATION_DELAY_TIME);
    }

    void onDialPadStateChange(boolean open) {
        // Uses mCallBack without a null check, so setCallBack must have run; the same holds for
        // onDigitsHeaderShow and the boolean onDialerStateChange.
        mCallBack.onDialPadStateChange(open);
    }

    private void createNumberLocationHdlr() {
        // Builds the thread at most once while one is alive. The feature flag is read here, so a
        // disabled feature leaves neither a thread nor a handler.
        if (mLocationHandler != null) {
            return;
        }
        mIsGeoLocationDispEnabled = PhoneCapabilityTester.isGeoCodeFeatureEnabled();
        if (!mIsGeoLocationDispEnabled) {
            return;
        }
        HandlerThread thread = new HandlerThread("DialpadNumberLocation");
        thread.start();
        mLocationHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Runs on the background thread. The loader's result is used first. In the CN
                // region, an empty result for 86 followed by at least two more digits (8610
                // matches, 861 does not) is retried with GeoUtil, and the result, possibly null or
                // empty, is posted to mHandler.
                if (msg.what == QUERY_NUMBER_LOCATION && msg.obj instanceof String) {
                    String loc;
                    String number = (String) msg.obj;
                    loc = NumberLocationLoader.getAndUpdateGeoNumLocation(mContext, number, true);
                    if (TextUtils.isEmpty(loc) && IS_CHINA_AREA) {
                        loc =
                                number != null && number.matches("^86\\d{2,3}\\d*$")
                                        ? GeoUtil.getGeocodedLocationFor(
                                        mContext.getApplicationContext(), number)
                                        : loc;
                    }
                    Message message = Message.obtain();
                    message.what = UPDATE_NUMBER_LOCATION;
                    message.obj = loc;
                    mHandler.sendMessage(message);
                }
            }
        };
    }

    protected void onDialerStateChange(int state) {
        // Unlike the boolean overload, this one does nothing when no callback is set.
        if (mCallBack != null) {
            mCallBack.onDialerStateChange(state);
        }
    }

    public void setCallBack(DialerPresenter.CallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Method for the show or hide headerview .
     *
     * @param show the boolean value for showing or hiding header view.
     */
    public void onDigitsHeaderShow(boolean show) {
        mCallBack.onDigitsHeaderShow(show);
    }

    /**
     * Method for the Sim state change based on that
     * it will update button states.
     */
    public void doOnSimStateChange() {
        // Multi-SIM phones drop cached SIM names and refresh all the dial buttons; single-SIM
        // phones refresh only the one card button.
        if (mIsPhoneMultiSim) {
            mDialerView.purgeSimName();
            mDialerView.updateButtonStates(true, false, true);
        } else {
            HwLog.i("DialerPresenter", "sim state changed, is not phone multi sim -> updateSingleCardButton");
            mDialerView.updateSingleCardButton();
        }
    }

    public void onDialerStateChange(boolean state) {
        mCallBack.onDialerStateChange(state);
    }

    /**
     * Fills the digits from a DIAL or VIEW intent that has not been used yet, either from a
     * tel: uri or by reading the number of the person or phone item the uri points to.
     *
     * @param intent intent information
     * @return is filter by intent about number or uri.
     */
    protected boolean fillDigitsIfNecessary(Intent intent) {
        // Returns true only when digits were set. A null intent, any other action, a missing uri,
        // an intent already used, or an unreadable item all return false.
        if (intent == null) {
            HwLog.e("DialerPresenter", false, "fillDigitsIfNecessary: context is null");
            return false;
        }
        String action = intent.getAction();

        if (Intent.ACTION_DIAL.equals(action) || Intent.ACTION_VIEW.equals(action)) {
            if (Intent.ACTION_DIAL.equals(action)) {
                mIsFillDataFromIntentIsActive = true;
            }
            Uri uri = intent.getData();
            if (uri == null) {
                return false;
            }

            // The filled_from_intent extra is written after a fill, so the same intent handled
            // again does not fill the digits a second time.
            boolean isIntentfilled =
                    SafetyIntentHelper.getBooleanExtra(intent, "filled_from_intent", false);
            if (isIntentfilled) {
                return false;
            }

            // For a tel uri the scheme-specific part is the number, and the digits are kept on
            // stop.
            if ("tel".equals(uri.getScheme())) {
                String number = uri.getSchemeSpecificPart();
                mDigitsFilledByIntent = true;
                mDialerView.setClearDigitsOnStop(false);
                setFormattedDigits(number, null);
                intent.putExtra("filled_from_intent", true);
                return true;
            }

            String type = intent.getType();

            // For a person or phone item, the first row's number and number_key columns are read.
            // An empty cursor, a database error or a missing permission leaves the digits
            // unchanged, and the cursor is closed in every case.
            if (mContext != null
                    && ("vnd.android.cursor.item/person".equals(type)
                    || "vnd.android.cursor.item/phone".equals(type))) {
                Cursor c = null;
                try {
                    c =
                            mContext
                                    .getContentResolver()
                                    .query(
                                            intent.getData(),
                                            new String[]{"number", "number_key"},
                                            null,
                                            null,
                                            null);
                    if (c != null && c.moveToFirst()) {
                        mDigitsFilledByIntent = true;
                        setFormattedDigits(
                                CursorHelperKt.getStringSafely(c, 0, ""),
                                CursorHelperKt.getStringSafely(c, 1, ""));
                        intent.putExtra("filled_from_intent", true);
                        return true;
                    }
                } catch (SQLiteException e) {
                    HwLog.e("DialerPresenter", false, "Read database exception");
                } catch (SecurityException e2) {
                    HwLog.e("DialerPresenter", false, "No permission of reading database.");
                } finally {
                    CloseUtils.closeQuietly(c);
                }
            }
            return false;
        } else {
            return false;
        }
    }

    private void setFormattedDigits(String data, String prefix) {
        // The network part is formatted and the post-dial part is appended unformatted; for
        // 5551234,99 the network part is 5551234 and the post-dial part is ,99. An empty network
        // part sets nothing.
        String number = PhoneNumberUtils.extractNetworkPortion(data);
        String postDialStr = PhoneNumberUtils.extractPostDialPortion(data);
        if (TextUtils.isEmpty(number)) {
            return;
        }
        // With both SIMs enabled on a multi-SIM phone, the view picks a recommended card from the
        // unformatted number.
        if (mIsPhoneMultiSim) {
            boolean firstSimEnabled = CommonUtilMethods.getFirstSimEnabled(mContext);
            boolean secondSimEnabled = CommonUtilMethods.getSecondSimEnabled(mContext);
            if (firstSimEnabled && secondSimEnabled) {
                mDialerView.updateRecommendedCard(number);
            }
        }

        number = PhoneNumberFormatter.formatNumber(mContext, number);
        if (!TextUtils.isEmpty(postDialStr)) {
            mDialerView.setDigitsState(number.concat(postDialStr));
        } else {
            mDialerView.setDigitsState(number);
        }
    }

    public void onCreate() {
        mDialerView.onCreate();
    }

    private void makeCall(Context context, Intent intent) {
        // On the HiCar screen with a call already running, no call is made; a toast replaces the
        // previous one. In satellite mode only the intent's data uri reaches the satellite call,
        // so the intent's extras are not passed on. Otherwise a normal call is placed and the
        // stored toast is forgotten.
        if (HiCarUtils.isInHiCarScreen(context) && HiCarUtils.isInCalling(context)) {
            mInCallToastForHiCar =
                    (Toast) HiCarUtils.showNewToast(context, Optional.ofNullable(mInCallToastForHiCar),
                            R.string.hicar_unable_start_call_message,
                            Toast.LENGTH_LONG).orElse(null);
        } else if (SimStateManager.getInstance(context).isSatelliteModeOn()) {
            CallUtil.makeSatelliteCall(context, intent.getData());
        } else {
            mInCallToastForHiCar = null;
            CallUtil.makeCall(context, intent);
        }
    }

    public void showSplitDialpad() {
        // Ignored when no callback has been set.
        if (mCallBack != null) {
            mCallBack.showSplitDialpad();
        }
    }
}
