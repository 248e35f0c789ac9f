/*
 * Decides whether the dialpad may place encrypted calls and, when it may not, tells the user why
 * through a dialog. Two gates exist: a generic one (a system property plus a secure setting, read
 * once and cached) and a carrier-specific one that needs a system property, a carrier-config flag
 * for the default 4G slot's subscription and a secure setting to all be on. `init` stores the
 * application context and reads the carrier flag, then reads the setting on a worker thread. A
 * separately registered observer re-reads that setting on every change and posts listener
 * notifications onto the caller's handler. `isEncryptCallDialFail` walks ordered checks, records
 * the first failure in shared static state and shows one of four dialogs; at most one of these
 * dialogs is tracked at a time.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.telephony.CarrierConfigManager;

import com.hihonor.android.telephony.HwTelephonyManager;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.contacts.standardlib.StandardAbilityManager;
import com.hihonor.contacts.standardlib.TextUtil;
import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;
import com.hihonor.simstate.SimStateManager;
import com.hihonor.simstate.VtLteManager;
import com.hihonor.simstate.miscs.HwImsManagerF;
import com.hihonor.simstate.miscs.HwTelephonyManagerF;

import java.util.ArrayList;
import java.util.List;

/**
 * HapEncryptCallUtils.
 */
public class HapEncryptCallUtils {
    private static final String TAG = HapEncryptCallUtils.class.getSimpleName();

    /**
     * whether support encrypt.
     */
    private static final boolean IS_SUPPORT_ENCRYPT = SystemPropertiesF
            .getBoolean("ro.config.support_encrypt", false);

    /**
     * Read once at class load; when false, the carrier-specific path is off for the whole process
     * and the setting is never read or observed.
     */
    private static final boolean IS_CMCC_ENCRYPT_ENABLED_BY_PROP = SystemPropertiesF
            .getBoolean("ro.config.cmcc.volteencrypt", false);

    /**
     * Last value seen of the carrier-specific secure setting. It starts false, so an initial read
     * of false produces no change notification.
     */
    private static boolean sIsCmccEncryptEnabledBySetting = false;

    /**
     * Carrier-config flag for the default 4G slot. It is written only by
     * `updateCmccEncryptCallCfgOfCarrier` and stays false until that method finds the key set to
     * true.
     */
    private static boolean sIsCmccEncryptEnabledByCarrier = false;

    /**
     * Failure recorded by the last `isEncryptCallDialFail` call. While it holds a step's type,
     * that step is treated as failed again without re-checking. Returning to `DEFAULT_VALUE` makes
     * every step run again.
     */
    private static EncryptCallConstants.EncryptAlertType sLastFailType = EncryptCallConstants
            .EncryptAlertType.DEFAULT_VALUE;

    /**
     * interface CmccEncryptSettingListener.
     */
    public interface CmccEncryptSettingListener {
        /**
         * As name.
         */
        void cmccEncryptSettingChange();
    }

    /**
     * Registered listeners, with no duplicates. Add, remove and notify are all synchronized on the
     * class, so iteration never overlaps a change made through them.
     */
    private static List<CmccEncryptSettingListener> sCmccEncryptSettingListeners = new ArrayList<>();

    /**
     * Only the most recently registered observer is kept; unregistering removes that one.
     */
    private static ContentObserver sCmccEncryptSettingObserver = null;

    /**
     * Tri-state cache. Null means the generic setting has not been read yet. After the first read
     * it never changes, so later edits to the setting are not seen.
     */
    private static Boolean sIsEncryptCall = null;

    /**
     * Application context captured by `init`, used by the no-argument checks. It stays null if
     * `init` was never called or got a null context.
     */
    private static Context sContext;
    /**
     * Dialog currently on screen from one of the show methods. Each show method dismisses it
     * before replacing it, so two of these dialogs never stack.
     */
    private static AlertDialog sDialog;

    private HapEncryptCallUtils() {
    }

    /**
     * init.
     *
     * @param context .
     * @param handler .
     */
    public static void init(Context context, Handler handler) {
        // A null context leaves any earlier `sContext` in place. The carrier and setting reads
        // below still run and each handle null on their own.
        if (context != null) {
            sContext = context.getApplicationContext();
        }
        // The carrier flag is read synchronously on the caller's thread. The secure setting is
        // read asynchronously in `initEncryptSetting`, so right after `init` returns the
        // setting-based flag may still be false.
        updateCmccEncryptCallCfgOfCarrier(context);
        initEncryptSetting(context, handler);
    }

    /**
     * Is encrypt enabled.
     *
     * @return true if encrypted ,otherwise false
     */
    public static boolean isEncryptCallEnabled() {
        // Uses the context stored by `init`. If `init` has not run, `sContext` is null, and the
        // first call caches false for good.
        return isEncryptCallEnabled(sContext);
    }

    /**
     * Is encrypt enabled.
     *
     * @param context ,The context
     * @return true if encrypted ,otherwise false
     */
    public static boolean isEncryptCallEnabled(Context context) {
        // The property wins over the setting. With the property false this returns false without
        // reading or caching anything.
        if (!IS_SUPPORT_ENCRYPT) {
            return false;
        } else {
            if (null == sIsEncryptCall) {
                // Only a stored value of exactly 1 counts as enabled. A missing setting reads as
                // 0, which caches false.
                sIsEncryptCall = isEncryptEnabled(context, "encrypt_version");
                HwLog.d(TAG, false, "encrypt call status:%{public}b", sIsEncryptCall);
            }
            return sIsEncryptCall;
        }
    }

    /**
     * Build encrypt intent.
     *
     * @param intent The given intent
     */
    public static void buildEncryptIntent(Intent intent) {
        // A null intent is only logged; the caller must check the intent itself if it needs the
        // extras.
        if (intent == null) {
            HwLog.w(TAG, false, "buildEncryptIntent intent is null");
            return;
        }
        // Marks the outgoing call intent with three extras: a boolean set to true and two integer
        // flags set to 1. Any existing values under these keys are overwritten.
        intent.putExtra("com.android.phone.ENCRYPT_CALL_EXTRA_EMERGENCY_CALL", true);
        intent.putExtra("com.android.phone.CALL_ENCRYPTED", 1);
        intent.putExtra("encrypt_call_flag", 1);
    }

    /**
     * isCdmaBySlot.
     *
     * @param context ,
     * @param slotId ,
     * @return the final value
     */
    public static boolean isCdmaBySlot(Context context, int slotId) {
        // Returns false whenever the generic encrypt gate is off, even for a present CDMA card.
        if (!isEncryptCallEnabled()) {
            return false;
        }

        boolean isSimAndSlotValid = false;
        SimStateManager sim = SimStateManager.getInstance(context);

        // Only slots 0 and 1 are handled. For a slot of 2, for example, the error is logged,
        // `isSimAndSlotValid` stays false and the method returns false.
        if (slotId == 0) {
            isSimAndSlotValid = sim.checkSim1CardPresentState(sim.getSimState(0))
                    && sim.isSimEnabled(0);
        } else if (slotId == 1) {
            isSimAndSlotValid = sim.checkSim2CardPresentState(sim.getSimState(1))
                    && sim.isSimEnabled(1);
        } else {
            HwLog.e(TAG, "invalid slot id");
        }

        if (!isSimAndSlotValid) {
            return false;
        }

        // Reached only when the slot's card is present and enabled; the CDMA answer comes from
        // `SimStateManager`.
        return sim.isCdma(slotId);
    }

    private static void initEncryptSetting(Context context, Handler handler) {
        // Without the property there is nothing to track, so the setting flag keeps its initial
        // false.
        if (!IS_CMCC_ENCRYPT_ENABLED_BY_PROP) {
            HwLog.w(TAG,
                    false,
                    "initEncryptSetting no need to init with prop value: %{public}s",
                    IS_CMCC_ENCRYPT_ENABLED_BY_PROP);
            return;
        }
        if (context != null && handler != null) {
            // The secure-setting read runs on the thread pool, off the caller's thread. Any change
            // notification is then posted back through `handler`.
            ContactsThreadPool.getInstance().execute(() ->
                    updateCmccEncryptCallCfgOfSetting(context, handler));
        } else {
            HwLog.w(TAG,
                    false,
                    "initEncryptSetting error with invalid params.",
                    IS_CMCC_ENCRYPT_ENABLED_BY_PROP);
        }
    }

    /**
     * registerEncryptSettingObserver.
     *
     * @param context ,
     * @param handler ,
     */
    public static void registerEncryptSettingObserver(final Context context,
                                                      Handler handler) {
        // Same property gate as `initEncryptSetting`; in that case no observer is created and
        // `sCmccEncryptSettingObserver` stays as it was.
        if (!IS_CMCC_ENCRYPT_ENABLED_BY_PROP) {
            HwLog.w(TAG,
                    false,
                    "registerEncryptSettingObserver error with prop value: %{public}s",
                    IS_CMCC_ENCRYPT_ENABLED_BY_PROP);
            return;
        }
        // Each successful call builds a new observer and overwrites the static field, so calling
        // twice leaves the first observer registered but no longer reachable for
        // `unRegisterEncryptSettingObserver`.
        if (context != null && handler != null) {
            /**
             * Override onChange.
             */
            sCmccEncryptSettingObserver = new ContentObserver(handler) {
                // The callback is delivered on the handler's thread. The setting is re-read on the
                // thread pool so that callback does not block on the provider.
                @Override
                public void onChange(boolean selfChange) {
                    ContactsThreadPool.getInstance().execute(() ->
                            updateCmccEncryptCallCfgOfSetting(context, handler));
                }
            };

            // Watches the same secure key that `updateCmccEncryptCallCfgOfSetting` reads. Passing
            // true also reports changes to descendant URIs.
            SafetyRegisterHelper.registerContentObserver(
                    context,
                    Settings.Secure.getUriFor("cmcc_encrypt_version"),
                    true,
                    sCmccEncryptSettingObserver);
        } else {
            HwLog.w(TAG,
                    false,
                    "registerEncryptSettingObserver error with invalid params.",
                    IS_CMCC_ENCRYPT_ENABLED_BY_PROP);
        }
    }

    /**
     * unRegisterEncryptSettingObserver.
     *
     * @param context ,
     */
    public static void unRegisterEncryptSettingObserver(Context context) {
        // Removes only the observer stored in the field. If the property is off or registration
        // never happened, this passes null to the helper.
        SafetyRegisterHelper.unRegisterContentObserver(context,
                sCmccEncryptSettingObserver);
    }

    /**
     * updateCmccEncryptCallCfgOfSetting.
     *
     * @param context The context
     * @param handler The handler
     */
    private static synchronized void updateCmccEncryptCallCfgOfSetting(Context context,
            Handler handler) {
        // Synchronized on the class, so a concurrent update from `init` and one from the observer
        // cannot both see a change and notify twice for one transition.
        boolean tempEnabledBySetting = isEncryptEnabled(context, "cmcc_encrypt_version");
        // Notifies only on a real transition. For example, with the stored value false, reading 0
        // returns here, while reading 1 flips the flag and posts one notification.
        if (sIsCmccEncryptEnabledBySetting == tempEnabledBySetting) {
            HwLog.d(TAG, false, "updateCmccEncryptCallCfgOfSetting no need to solve.");
            return;
        }
        sIsCmccEncryptEnabledBySetting = tempEnabledBySetting;
        HwLog.i(
                TAG,
                false,
                "updateCmccEncryptCallCfgOfSetting mIsCmccEncryptEnabledBySetting is %{public}b.",
                sIsCmccEncryptEnabledBySetting);
        // Listeners are called on the handler's thread, not on the pool thread that did the read.
        handler.post(HapEncryptCallUtils::notifyCmccEncryptSettingChange);
    }

    /**
     * Tell if the cmcc encryption call is enabled by system property.
     *
     * @return true if the cmcc encryption call is enabled .
     */
    public static boolean isCmccEncryptEnabledByProp() {
        // A build-level flag only; it does not tell whether the carrier or the user has turned the
        // feature on.
        return IS_CMCC_ENCRYPT_ENABLED_BY_PROP;
    }

    /**
     * Get the cmcc encryption call configuration from the operator.
     *
     * @param context context.
     */
    public static void updateCmccEncryptCallCfgOfCarrier(Context context) {
        if (context == null) {
            return;
        }
        // If the carrier-config service is missing or of an unexpected type, the method returns
        // before the reset below and keeps the previous carrier flag.
        Object instance = context.getSystemService(Context.CARRIER_CONFIG_SERVICE);
        CarrierConfigManager carrierConfigManager = null;
        if (instance instanceof CarrierConfigManager) {
            carrierConfigManager = (CarrierConfigManager) instance;
        }
        if (carrierConfigManager == null) {
            return;
        }
        // Reset before the lookup, so a null bundle or a missing key leaves the flag false rather
        // than carrying over a value from an earlier SIM.
        sIsCmccEncryptEnabledByCarrier = false;
        // Volte Encrypt should on default 4G SIM card slot.
        int slotId = HwTelephonyManagerF.getDefault4gSlotId();
        // The slot is mapped to its subscription id, because carrier config is looked up per
        // subscription and not per slot.
        PersistableBundle persistableBundle = carrierConfigManager.getConfigForSubId(
                SimStateManager.getInstance(context).getSubscriptionIdBasedOnSlot(slotId));
        if (persistableBundle != null) {
            // The key's presence is checked first so that an absent key means false, as set above.
            // A present key takes its stored boolean.
            if (persistableBundle.get("cmcc_encryption_call_bool") != null) {
                sIsCmccEncryptEnabledByCarrier =
                        persistableBundle.getBoolean("cmcc_encryption_call_bool");
            }
        }
        HwLog.d(TAG,
                false,
                "mIsCmccEncryptEnabledByCarrier is %{public}b.",
                sIsCmccEncryptEnabledByCarrier);
    }

    /**
     * Tell if any encrypt call is enabled by the platform.
     *
     * @return true if it is cmcc encrypt or cloud encrypt, otherwise false
     */
    public static boolean isAnyEncryptCallEnabledByPlatform() {
        // Checks only the build-level side of the carrier path, not the carrier config or the user
        // setting. It can be true while `isCmccEncryptEnabled` is false.
        return isEncryptCallEnabled()
                || isCmccEncryptEnabledByProp();
    }

    /**
     * Tell the user if cmcc encrypt is enabled.
     *
     * @param context The context
     * @return true if it is cmcc encrypt or cloud encrypt, otherwise false
     */
    public static boolean isAnyEncryptCallEnabled(Context context) {
        // Either gate suffices: the generic gate through the cached setting, or the full
        // three-part carrier check.
        return isEncryptCallEnabled() || isCmccEncryptEnabled(context);
    }

    /**
     * Tell the user if cmcc encrypt is enabled.
     *
     * @param context The context
     * @return true if it is cmcc encrypt, otherwise false
     */
    public static boolean isCmccEncryptEnabled(Context context) {
        HwLog.d(TAG,
                false,
                "mIsCmccEncryptEnabledByCarrier = %{public}b,"
                        + " mIsCmccEncryptEnabledBySetting = %{public}b",
                sIsCmccEncryptEnabledByCarrier,
                sIsCmccEncryptEnabledBySetting);

        SimStateManager simManager = SimStateManager.getInstance(context);
        // In extreme simplicity mode, when the default SIM is not the default 4G slot, the carrier
        // path is off whatever the flags say, because the carrier flag was read for the 4G slot.
        if (simManager.isExtremeSimplicityMode()
                && simManager.getDefaultSimcard()
                        != HwTelephonyManagerF.getDefault4gSlotId()) {
            return false;
        }

        // All three must hold. For example, carrier true and property true with the setting still
        // 0 gives false.
        return sIsCmccEncryptEnabledByCarrier
                && IS_CMCC_ENCRYPT_ENABLED_BY_PROP
                && sIsCmccEncryptEnabledBySetting;
    }

    public static boolean isEncryptEnabled(Context context, String settingName) {
        // Null context or resolver yields false. Only a stored value of exactly 1 counts as
        // enabled; a missing key reads as 0.
        return context != null
                && context.getContentResolver() != null
                && SettingsWrapper.Secure.getInt(context.getContentResolver(), settingName, 0) == 1;
    }

    /**
     * To detect whether call can be encrypt, we make the judgement through the
     * base line if it can be supported by the platform and made by the SIM card
     * inserted.
     *
     * @param context ,
     * @param showDialog true finishes the activity when the shown dialog is closed
     * @return false if an encrypted call can be placed; otherwise true.
     */
    public static boolean isEncryptCallDialFail(final Context context,
            boolean showDialog) {
        // The return value is inverted: true means "cannot dial encrypted". So a disabled carrier
        // path reports failure without showing any dialog.
        if (!isCmccEncryptEnabled(context)) {
            return true;
        }
        HwLog.i(TAG,
                false,
                "Check if it can succeed to make encrypt call while sLastFailType = %{public}d",
                sLastFailType.ordinal());
        // `showDialog` does not decide whether a dialog appears, because every failing branch
        // shows one. It only decides whether dismissing or cancelling that dialog finishes the
        // hosting activity.
        final boolean isFinishActivity = showDialog;
        // Read once up front and used for the VoLTE switch check. The IMS check below asks
        // `HwTelephonyManager` for the 4G slot itself.
        final int default4gSlotId = HwTelephonyManagerF.getDefault4gSlotId();
        // The do-while(false) runs once, so each `break` jumps to the shared `return true`. Checks
        // run in order (app, device status, VoLTE switch, IMS), and the first one that fails
        // decides the dialog. A step whose type matches `sLastFailType` fails again without being
        // checked. For example, after a VoLTE failure that was not reset, the next call passes the
        // app and device checks and goes straight to the VoLTE dialog, even if VoLTE is now on.
        do {
            // check apk status, this will be chosen only if apk is not installed
            if (sLastFailType != EncryptCallConstants.EncryptAlertType.APK_NOT_EXIST
                    && StandardAbilityManager.Companion.checkApkExist(context,
                            "com.cmcc.hemihua")) {

                // check device status
                if (sLastFailType != EncryptCallConstants.EncryptAlertType.DEVICE_STATUS_INVALID
                        && !checkEncryptDeviceStateException(context)) {
                    // check volte switch
                    if ((sLastFailType
                            != EncryptCallConstants.EncryptAlertType.VOLTE_NOT_ENABLE)
                            && (HwImsManagerF.isEnhanced4gLteModeSettingEnabledByUser(
                                    context,
                                    default4gSlotId))) {
                        // check ims state
                        if ((sLastFailType
                                != EncryptCallConstants.EncryptAlertType.IMS_NOT_REGISTERED)
                                && VtLteManager.isImsRegistered(
                                        HwTelephonyManager.getDefault().getDefault4GSlotId())) {
                            // Every check passed, so the recorded failure is cleared before the
                            // encrypted call is allowed.
                            sLastFailType = EncryptCallConstants.EncryptAlertType.DEFAULT_VALUE;
                            // return to allow encrypt call(outgoing call)
                            return false;
                        } else {
                            // The failure type is stored before the dialog is shown, so a repeated
                            // dial attempt while this dialog is open takes this branch again.
                            sLastFailType =
                                    EncryptCallConstants.EncryptAlertType.IMS_NOT_REGISTERED;
                            // show dialog when ims not register
                            showDialogForImsNotRegister(context, isFinishActivity);
                            break;
                        }
                    } else {
                        // Same pattern as the IMS branch: record the step's type, then show its
                        // dialog, which replaces any dialog already tracked.
                        sLastFailType = EncryptCallConstants.EncryptAlertType.VOLTE_NOT_ENABLE;
                        // show dialog for volte switch
                        showDialogForVolteSwitch(context, isFinishActivity);
                        break;
                    }
                } else {
                    // Also reached when the device status cannot be read, since
                    // `checkEncryptDeviceStateException` treats anything but 0 as an error.
                    sLastFailType = EncryptCallConstants.EncryptAlertType.DEVICE_STATUS_INVALID;
                    // show encrypt device not available here
                    showDialogForDeviceError(context, isFinishActivity);
                    break;
                }
            } else {
                // Covers both a missing package and a previously recorded `APK_NOT_EXIST`, which
                // repeats the install prompt without looking again.
                sLastFailType = EncryptCallConstants.EncryptAlertType.APK_NOT_EXIST;
                // show install apk dialog
                showDialogForEcmApkNotInstall(context, isFinishActivity);
                break;
            }
        } while (false);
        return true;
    }

    private static boolean checkEncryptDeviceStateException(
            final Context context) {
        // Starts at 1 so that a null resolver counts as an error. A missing setting reads as -1,
        // which is also an error. Only a stored 0 is treated as a healthy device.
        int deviceStatus = 1;

        if (context.getContentResolver() != null) {
            deviceStatus =
                    SettingsWrapper.getInt(
                            context.getContentResolver(),
                            "encrypt_dev_status",
                            -1);
        }
        // Passing true here, unlike the other log calls, changes how this log line is handled.
        HwLog.d(TAG, true, "deviceStatus = %{public}d", deviceStatus);

        if (deviceStatus == 0) {
            return false;
        }
        return true;
    }

    /**
     * showDialogForVolteSwitch.
     *
     * @param context ,
     * @param preFinish ,
     */
    public static void showDialogForVolteSwitch(final Context context,
            final boolean preFinish) {
        // Replaces the tracked dialog so only this one stays reachable through `sDialog`.
        dismissDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true)
                .setMessage(R.string.volte_switch_close)
                .setPositiveButton(R.string.go_ahead_settings,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the phone app's mobile network settings so the user can
                                // turn on the VoLTE switch. The hosting activity is not finished
                                // on this path, even when `preFinish` is true.
                                final Intent settingsIntent = new Intent(
                                        Intent.ACTION_MAIN);
                                settingsIntent.setClassName(
                                        "com.android.phone",
                                        "com.android.phone.MSimMobileNetworkSettings");
                                settingsIntent.addFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                ActivityStartHelper.startActivity(
                                        context,
                                        settingsIntent,
                                        "showDialogForVolteSwitch onClick");
                                // Resetting the fail type means the next dial attempt re-runs
                                // every check, including VoLTE.
                                dismissDialogWithResetFailType();
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel and back both reset the fail type. They finish the host
                                // only when the caller asked for it and the context really is an
                                // Activity.
                                dismissDialogWithResetFailType();
                                if (preFinish && context instanceof Activity) {
                                    HelpUtils.finishActivitySafely((Activity) context);
                                }
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dismissDialogWithResetFailType();
                        if (preFinish && context instanceof Activity) {
                            HelpUtils.finishActivitySafely((Activity) context);
                        }
                    }
                });
        // `TextUtil.setDialogButtonColor` runs after `show()`, since the buttons are styled on the
        // dialog once it is shown.
        sDialog = builder.create();
        sDialog.show();
        TextUtil.setDialogButtonColor(sDialog, context);
    }

    /**
     * showDialogForImsNotRegister.
     *
     * @param context ,
     * @param preFinish ,
     */
    public static void showDialogForImsNotRegister(final Context context,
            final boolean preFinish) {
        // Information-only dialog with a single button; OK behaves like cancel and may finish the
        // host.
        dismissDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true)
                .setMessage(R.string.volte_network_exception)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismissDialogWithResetFailType();
                                if (preFinish && context instanceof Activity) {
                                    HelpUtils.finishActivitySafely((Activity) context);
                                }
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dismissDialogWithResetFailType();
                        if (preFinish && context instanceof Activity) {
                            HelpUtils.finishActivitySafely((Activity) context);
                        }
                    }
                });
        sDialog = builder.create();
        sDialog.show();
        TextUtil.setDialogButtonColor(sDialog, context);
    }

    /**
     * showDialogForDeviceError.
     *
     * @param context ,
     * @param preFinish true, it will finish current activity
     */
    public static void showDialogForDeviceError(final Context context,
            final boolean preFinish) {
        // Only this dialog checks for a null context, because the context's resolver is needed to
        // fetch the message text.
        if (context == null) {
            HwLog.w(TAG, false, "showDialogForDeviceError context is null");
            return;
        }
        // The message is the free text stored under this key, which sits beside the status value
        // read in `checkEncryptDeviceStateException`. If the key is unset, the message may be
        // empty.
        String statusComment = SettingsWrapper.getString(context.getContentResolver(),
                "encrypt_dev_status_comments");

        dismissDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true)
                .setMessage(statusComment)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismissDialogWithResetFailType();
                                if (preFinish && context instanceof Activity) {
                                    HelpUtils.finishActivitySafely((Activity) context);
                                }
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dismissDialogWithResetFailType();
                        if (preFinish && context instanceof Activity) {
                            HelpUtils.finishActivitySafely((Activity) context);
                        }
                    }
                });
        sDialog = builder.create();
        sDialog.show();
        TextUtil.setDialogButtonColor(sDialog, context);
    }

    /**
     * handle the ecm apk not installed.
     *
     * @param context ,
     * @param preFinish true, it will finish current activity
     */
    public static void showDialogForEcmApkNotInstall(final Context context,
            final boolean preFinish) {
        // Same structure as the VoLTE dialog, but the positive button opens the settings screen
        // for call encryption instead of the network settings.
        dismissDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true)
                .setMessage(R.string.ecm_app_uninstall)
                .setPositiveButton(R.string.install_ecm_app,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final Intent settingsIntent = new Intent(
                                        Intent.ACTION_MAIN);
                                // Targets a nested activity class of the settings app by explicit
                                // class name, not through an intent action.
                                settingsIntent.setClassName(
                                        "com.android.settings",
                                        "com.android.settings.Settings$CallEncryptionSettingsActivity");
                                settingsIntent.addFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ActivityStartHelper.startActivity(
                                        context,
                                        settingsIntent,
                                        "showDialogForEcmApkNotInstall onClick");
                                dismissDialogWithResetFailType();
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismissDialogWithResetFailType();
                                if (preFinish && context instanceof Activity) {
                                    HelpUtils.finishActivitySafely((Activity) context);
                                }
                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dismissDialogWithResetFailType();
                        if (preFinish && context instanceof Activity) {
                            HelpUtils.finishActivitySafely((Activity) context);
                        }
                    }
                });
        sDialog = builder.create();
        sDialog.show();
        TextUtil.setDialogButtonColor(sDialog, context);
    }

    /**
     * dismiss dialog.
     */
    private static void dismissDialog() {
        // Sets the field to null after dismissing, so a later dismiss does nothing and no stale
        // reference is kept.
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }

    /**
     * dismiss dialog with reset the fail type.
     */
    public static void dismissDialogWithResetFailType() {
        // Called from every dialog button and cancel path, so closing any of these dialogs also
        // clears the repeat-failure shortcut in `isEncryptCallDialFail`.
        dismissDialog();
        sLastFailType = EncryptCallConstants.EncryptAlertType.DEFAULT_VALUE;
    }

    /**
     * notify cmcc encrypt setting status change. 
     */
    public static synchronized void notifyCmccEncryptSettingChange() {
        // The list is created at class load and never set to null here, so in practice this check
        // does not return early.
        if (sCmccEncryptSettingListeners == null) {
            return;
        }
        // Runs under the class lock, so a listener that adds or removes listeners from this
        // callback re-enters on the same thread without blocking. On the list, that is a
        // modification during iteration.
        for (CmccEncryptSettingListener listener:sCmccEncryptSettingListeners) {
            listener.cmccEncryptSettingChange();
        }
    }

    /**
     * add listener to listen cmcc encrypt setting status change .
     *
     * @param listener CmccEncryptSettingListener.
     */
    public static synchronized void addCmccEncryptSettingListener(
            CmccEncryptSettingListener listener) {
        // Null listeners are ignored. Duplicates are skipped through `contains`, which uses the
        // listener's `equals`.
        if (listener == null) {
            return;
        }
        if (sCmccEncryptSettingListeners != null
                && !sCmccEncryptSettingListeners.contains(listener)) {
            sCmccEncryptSettingListeners.add(listener);
        }
    }

    /**
     * remove listener for cmcc encrypt setting status change .
     *
     * @param listener CmccEncryptSettingListener.
     */
    public static synchronized void removeCmccEncryptSettingListener(
            CmccEncryptSettingListener listener) {
        // Removes one matching entry; removing a listener that was never added does nothing.
        if (listener == null) {
            return;
        }
        if (sCmccEncryptSettingListeners != null) {
            sCmccEncryptSettingListeners.remove(listener);
        }
    }
}
