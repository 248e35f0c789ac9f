/*
 * Receives the Telecom broadcast that asks for missed-call notifications and turns its extras into
 * a MissedCallNotificationData. onReceive checks the action and call-log permission, reads the
 * extras, then fills further fields through buildNotificationByIntent and
 * buildNotificationByThirdInfo. The finished object goes to a single background thread, where
 * updateMissedCallNotifications writes its fields into a new intent. handleUpdateNotifications
 * then reads that intent back in the same process. It shows or clears notifications through
 * MissedCallNotifier, chosen by the action code, so the writer and reader must agree on every
 * extra key below.
 */
package com.android.contacts.calllog;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.UserHandle;
import android.telecom.TelecomManager;

import com.android.contacts.ContactsApplication;
import com.android.contacts.MissedCallNotificationData;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.PermissionsUtil;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.util.TypeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 未接来电通知广播接收器
 */
public class MissedCallNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "MissedCallNotificationReceiver";

    /**
     * Only broadcasts with this action pass isReceiverValid; any other action makes onReceive
     * return at once.
     */
    private static final String ACTION_SHOW_MISSED_CALLS_NOTIFICATION =
            "android.telecom.action.SHOW_MISSED_CALLS_NOTIFICATION";
    /**
     * Set as the action of the rebuilt intent; handleUpdateNotifications picks its path by the
     * action-code extra, not by this action.
     */
    private static final String UPDATE_MISSED_CALL_NOTIFICATIONS =
            "com.android.dialer.calllog.UPDATE_MISSED_CALL_NOTIFICATIONS";

    /**
     * These keys serve both the incoming broadcast and the rebuilt intent, so renaming one changes
     * both what is read from Telecom and what the internal round trip expects.
     */
    private static final String EXTRA_IS_RTT = "extra_is_rtt";
    private static final String EXTRA_USER_HANDLE = "extra_user_handle";
    private static final String USER_HANDLE_URI = "user_handle_uri";
    private static final String CONTENT_TITLE = "content_title";
    private static final String EXPANDED_TEXT = "expanded_text";
    private static final String BIG_TEXT = "big_text";
    private static final String BUILDER_TICKER = "builder_ticker";
    private static final String TARGET_LARGE_ICON_BITMAP = "target_large_icon_bitmap";
    private static final String EXTRA_NOTIFICATION_ID = "extra_notification_id";
    private static final String CLEAR_MISSED_CALLS_PENDING_INTENT =
            "android.telecom.extra.CLEAR_MISSED_CALLS_INTENT";
    private static final String CALL_BACK_INTENT = "android.telecom.extra.CALL_BACK_INTENT";
    private static final String RTT_CALL_BACK_INTENT = "android.telecom.extra.RTT_CALL_BACK_INTENT";
    private static final String EXTRA_CALL_LOG_INTENT = "extra_call_log_intent";
    private static final String EXTRA_SEND_SMS_INTENT = "extra_send_sms_intent";
    private static final String EXTRA_DELETE_MISSED_CALL_GROUP_INTENT =
            "extra_delete_missed_call_group_intent";
    private static final String EXTRA_CALL_LOG_DATE = "extra_call_log_date";
    private static final String EXTRA_ACTION_CODE = "extra_action_code";
    private static final String EXTRA_MISS_CALL_NUMBER_COUNT_SIZE = "miss_call_number_count_size";
    /**
     * Used only on the rebuilt intent; the incoming broadcast carries the number and count under
     * the TelecomManager notification extras.
     */
    private static final String MISSED_CALL_NUMBER = "MISSED_CALL_NUMBER";
    private static final String MISSED_CALL_COUNT = "MISSED_CALL_COUNT";

    /**
     * Key of a nested Bundle; the five keys after it are looked up inside that bundle, not on the
     * intent itself.
     */
    private static final String EXTRA_THIRDPARTY_DISPLAY_INFO_EXTRA_NAME = "extra_thirdparty_display_info";
    private static final String CALLER_APP_NAME = "caller_app_name";
    private static final String CALL_INDEX = "call_index";
    private static final String CALLER_DISPLAY_INFO1 = "caller_display_info1";
    private static final String CALLER_DISPLAY_INFO2 = "caller_display_info2";
    private static final String CALLEE_DISPLAY_INFO = "callee_display_info";

    /**
     * The only action codes acted on; any other value, including the -1 and 0 defaults used when
     * the extra is missing, is only logged by handleUpdateNotifications.
     */
    private static final int ACTION_CODE_SHOW_MISS_CALL = 1;
    private static final int ACTION_CODE_CLEAR_MISS_CALL = 2;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Without call-log permission nothing is read or queued, so no notification is shown or
        // cleared for this broadcast.
        if (!isReceiverValid(intent) || !PermissionsUtil.hasCallLogPermissions(context)) {
            HwLog.w(TAG, false, "Intent is invalid or no callLog permission.");
            return;
        }
        try {
            // -1 marks a missing count; it is passed through unchanged and sent as
            // MISSED_CALL_COUNT on the show path.
            int count = SafetyIntentHelper.getIntExtra(intent,
                    TelecomManager.EXTRA_NOTIFICATION_COUNT, -1);
            boolean rttFlag = SafetyIntentHelper.getBooleanExtra(intent, EXTRA_IS_RTT,
                    false);
            UserHandle userHandle = SafetyIntentHelper.getParcelableExtra(intent, EXTRA_USER_HANDLE,
                    UserHandle.class);
            String userHandleUri = SafetyIntentHelper.getStringExtra(intent, USER_HANDLE_URI);
            String contentTitle = SafetyIntentHelper.getStringExtra(intent, CONTENT_TITLE);
            String expandedText = SafetyIntentHelper.getStringExtra(intent, EXPANDED_TEXT);
            String bigText = SafetyIntentHelper.getStringExtra(intent, BIG_TEXT);
            String builderTicker = SafetyIntentHelper.getStringExtra(intent, BUILDER_TICKER);
            Bitmap bitmap = SafetyIntentHelper.getParcelableExtra(intent,
                    TARGET_LARGE_ICON_BITMAP, Bitmap.class);

            // The cast accepts any ArrayList, so its element type is checked only by testing the
            // first element below.
            ArrayList<Integer> extraNotificationId = TypeUtils.cast(ArrayList.class,
                    SafetyIntentHelper.getSerializableExtra(intent, EXTRA_NOTIFICATION_ID));
            ArrayList<Integer> intentIDs = null;
            // An empty list, or one whose first element is not an Integer, leaves intentIDs null,
            // so no id list is forwarded later.
            if (extraNotificationId != null && extraNotificationId.size() > 0
                    && extraNotificationId.get(0) instanceof Integer) {
                intentIDs = extraNotificationId;
            }

            PendingIntent clearMissedCallsPendingIntent =
                    getPendingIntent(intent, CLEAR_MISSED_CALLS_PENDING_INTENT);
            PendingIntent callBackPendingIntent = getPendingIntent(intent, CALL_BACK_INTENT);
            PendingIntent rttCallBackPendingIntent = getPendingIntent(intent,
                    RTT_CALL_BACK_INTENT);
            PendingIntent callLogPendingIntent = getPendingIntent(intent,
                    EXTRA_CALL_LOG_INTENT);
            PendingIntent sendSmsPendingIntent = getPendingIntent(intent,
                    EXTRA_SEND_SMS_INTENT);
            PendingIntent deleteMissedCallGroupIntent = getPendingIntent(intent,
                    EXTRA_DELETE_MISSED_CALL_GROUP_INTENT);
            // The call-log date falls back to the time of receipt when the broadcast does not
            // carry one.
            MissedCallNotificationData missedCallNotificationData =
                    new MissedCallNotificationData(
                            count,
                            SafetyIntentHelper.getLongExtra(intent, EXTRA_CALL_LOG_DATE,
                                    System.currentTimeMillis()),
                            userHandle,
                            userHandleUri,
                            contentTitle,
                            expandedText,
                            bigText,
                            builderTicker,
                            intentIDs,
                            rttFlag,
                            clearMissedCallsPendingIntent,
                            callBackPendingIntent,
                            rttCallBackPendingIntent,
                            callLogPendingIntent,
                            sendSmsPendingIntent,
                            deleteMissedCallGroupIntent,
                            bitmap);

            // Number, action code and third-party fields are set after construction; this has to
            // finish before the task is queued, because the background task reads the action code
            // to choose show or clear.
            buildNotificationByIntent(missedCallNotificationData, intent);
            buildNotificationByThirdInfo(missedCallNotificationData, intent);

            // onReceive returns before the update runs; the task uses the application context
            // rather than the receiver's, and the shared single thread handles queued updates one
            // at a time in arrival order.
            SingleThreadExecutor.getInstance().execute(
                    () -> MissedCallNotificationReceiver.updateMissedCallNotifications(
                            ContactsApplication.getContext(), missedCallNotificationData));
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, false, "onReceive has exceptions");
        } catch (Exception e) {
            HwLog.e(TAG, false, "onReceive has exceptions");
        }
    }

    /**
     * Shared by the six PendingIntent extras; each is read as a PendingIntent under the given key.
     */
    private PendingIntent getPendingIntent(Intent intent, String extraName) {
        return SafetyIntentHelper.getParcelableExtra(intent, extraName, PendingIntent.class);
    }

    /**
     * A null intent is rejected before its action is read; any action other than the
     * show-missed-calls one is rejected too.
     */
    private boolean isReceiverValid(Intent intent) {
        if (intent == null) {
            return false;
        }
        String intentAction = SafetyIntentHelper.getAction(intent);
        return ACTION_SHOW_MISSED_CALLS_NOTIFICATION.equals(intentAction);
    }

    /**
     * Reads the phone number and two ints from the broadcast; a missing action code or count size
     * becomes -1, and an action code of -1 is later only logged.
     */
    private void buildNotificationByIntent(
            MissedCallNotificationData notificationData, Intent intent) {
        notificationData.setNumber(SafetyIntentHelper.getStringExtra(intent,
                TelecomManager.EXTRA_NOTIFICATION_PHONE_NUMBER));
        final int actionCode = SafetyIntentHelper.getIntExtra(intent,
                EXTRA_ACTION_CODE, -1);
        notificationData.setActionCode(actionCode);
        notificationData.setMissCallNumberCountSize(SafetyIntentHelper.getIntExtra(intent,
                EXTRA_MISS_CALL_NUMBER_COUNT_SIZE, -1));
    }

    /**
     * Copies five strings out of the optional third-party display bundle, each read through
     * SafetyBundleHelper.
     */
    private void buildNotificationByThirdInfo(
            MissedCallNotificationData notificationData, Intent intent) {
        Bundle thirdPartyDisplayInfo = SafetyIntentHelper.getBundleExtra(
                intent, EXTRA_THIRDPARTY_DISPLAY_INFO_EXTRA_NAME);
        notificationData.setThirdPartyCallerAppName(
                SafetyBundleHelper.getSafeString(thirdPartyDisplayInfo, CALLER_APP_NAME));
        notificationData.setThirdPartyCallIndex(
                SafetyBundleHelper.getSafeString(thirdPartyDisplayInfo,
                        CALL_INDEX));
        notificationData.setThirdPartyInfo1(
                SafetyBundleHelper.getSafeString(thirdPartyDisplayInfo,
                        CALLER_DISPLAY_INFO1));
        notificationData.setThirdPartyInfo2(
                SafetyBundleHelper.getSafeString(thirdPartyDisplayInfo,
                        CALLER_DISPLAY_INFO2));
        notificationData.setThirdPartyCalleeDisplayInfo(
                SafetyBundleHelper.getSafeString(thirdPartyDisplayInfo,
                        CALLEE_DISPLAY_INFO));
    }

    /**
     * Holds one executor thread shared by every receiver instance, so missed-call updates from
     * separate broadcasts never run at the same time.
     */
    private static class SingleThreadExecutor {
        private final ExecutorService mSingleThread = Executors.newSingleThreadExecutor();

        /**
         * Created when the class is initialised; getInstance still re-checks under the class lock
         * before creating another.
         */
        private static volatile SingleThreadExecutor sInstance = new SingleThreadExecutor();

        private static SingleThreadExecutor getInstance() {
            if (sInstance == null) {
                synchronized (SingleThreadExecutor.class) {
                    if (sInstance == null) {
                        sInstance = new SingleThreadExecutor();
                    }
                }
            }
            return sInstance;
        }

        /**
         * A null runnable is dropped without being queued.
         */
        private void execute(Runnable runnable) {
            if (runnable != null) {
                mSingleThread.execute(runnable);
            }
        }
    }

    /**
     * Copies the data into a new intent; a clear carries only the number and count size, while any
     * other code carries every display field.
     */
    private static void updateMissedCallNotifications(Context context,
            MissedCallNotificationData missedCallNotificationData) {
        // Called only from the queued task; a null context or null data ends the update after a
        // warning.
        if (context == null || missedCallNotificationData == null) {
            HwLog.w(TAG, false, "Failed to updateMissedCallNotifications due to illegal state.");
            return;
        }
        Intent serviceIntent = new Intent(context, CallLogNotificationsService.class);
        serviceIntent.setAction(UPDATE_MISSED_CALL_NOTIFICATIONS);
        serviceIntent.putExtra(EXTRA_ACTION_CODE,
                missedCallNotificationData.getActionCode());
        // A null id list fails the instanceof test, so the extra is left out and the reader sees
        // no ids.
        if (missedCallNotificationData.getNotificationIds() instanceof Serializable) {
            serviceIntent.putExtra(EXTRA_NOTIFICATION_ID,
                    (Serializable) missedCallNotificationData.getNotificationIds());
        }
        // Example: action code 2 with number set and count size 3 writes MISSED_CALL_NUMBER and
        // the count size; code 1 instead writes count, texts, pending intents, bitmap and date
        // through updateIntentByData.
        if (missedCallNotificationData.getActionCode() == ACTION_CODE_CLEAR_MISS_CALL) {
            serviceIntent.putExtra(MISSED_CALL_NUMBER, missedCallNotificationData.getNumber());
            serviceIntent.putExtra(EXTRA_MISS_CALL_NUMBER_COUNT_SIZE,
                    missedCallNotificationData.getMissCallNumberCountSize());
        } else {
            updateIntentByData(serviceIntent, missedCallNotificationData);
        }
        // The user handle is written on every path because both show and clear read it back.
        serviceIntent.putExtra(EXTRA_USER_HANDLE, missedCallNotificationData.getUserHandle());
        HwLog.i(TAG, false, "updateMissedCallNotifications, count:%{public}d actionCode:%{public}d "
                        + "userHandle:%{public}s",
                missedCallNotificationData.getCount(),
                missedCallNotificationData.getActionCode(),
                missedCallNotificationData.getUserHandle());
        // The intent is handed straight to handleUpdateNotifications in this process rather than
        // sent to the service class it names.
        handleUpdateNotifications(context, serviceIntent);
    }

    /**
     * Writes each display field under the same key that createNewNotification reads. Third-party
     * fields and the phone number are not written here, so the show path does not carry them.
     */
    private static void updateIntentByData(
            Intent serviceIntent, MissedCallNotificationData missedCallNotificationData) {
        serviceIntent.putExtra(MISSED_CALL_COUNT, missedCallNotificationData.getCount());
        serviceIntent.putExtra(USER_HANDLE_URI,
                missedCallNotificationData.getUserHandleUri());
        serviceIntent.putExtra(CONTENT_TITLE,
                missedCallNotificationData.getContentTitle());
        serviceIntent.putExtra(EXPANDED_TEXT,
                missedCallNotificationData.getExpandedText());
        serviceIntent.putExtra(BIG_TEXT,
                missedCallNotificationData.getBigText());
        serviceIntent.putExtra(EXTRA_IS_RTT,
                missedCallNotificationData.getRttCallFlag());
        serviceIntent.putExtra(CLEAR_MISSED_CALLS_PENDING_INTENT,
                missedCallNotificationData.getClearMissedCallsPendingIntent());
        serviceIntent.putExtra(CALL_BACK_INTENT,
                missedCallNotificationData.getCallBackPendingIntent());
        serviceIntent.putExtra(RTT_CALL_BACK_INTENT,
                missedCallNotificationData.getRttCallBackPendingIntent());
        serviceIntent.putExtra(EXTRA_CALL_LOG_INTENT,
                missedCallNotificationData.getCallLogPendingIntent());
        serviceIntent.putExtra(EXTRA_SEND_SMS_INTENT,
                missedCallNotificationData.getSendSmsPendingIntent());
        serviceIntent.putExtra(EXTRA_DELETE_MISSED_CALL_GROUP_INTENT,
                missedCallNotificationData.getDeleteMissedCallGroupIntent());
        serviceIntent.putExtra(BUILDER_TICKER,
                missedCallNotificationData.getBuilderTicker());
        serviceIntent.putExtra(TARGET_LARGE_ICON_BITMAP,
                missedCallNotificationData.getTargetIconBitmap());
        serviceIntent.putExtra(EXTRA_CALL_LOG_DATE,
                missedCallNotificationData.getTimeStamp());
    }

    /**
     * Action code defaults to 0 here, which matches neither known code, so an intent without it
     * falls to the logging branch.
     */
    private static void handleUpdateNotifications(Context context, Intent intent) {
        final int actionCode = SafetyIntentHelper.getIntExtra(intent,
                EXTRA_ACTION_CODE, 0);
        UserHandle userHandle = SafetyIntentHelper.getParcelableExtra(intent, EXTRA_USER_HANDLE,
                UserHandle.class);
        Serializable idSerializable = SafetyIntentHelper.getSerializableExtra(intent,
                EXTRA_NOTIFICATION_ID);
        ArrayList<Integer> ids = null;
        // Same check as in onReceive: the list must be non-empty and start with an Integer; only
        // then is the unchecked cast done.
        if ((idSerializable instanceof ArrayList)
                && (((ArrayList<?>) idSerializable).size() > 0)
                && (((ArrayList<?>) idSerializable).get(0) instanceof Integer)) {
            ids = (ArrayList<Integer>) idSerializable;
        }
        // The show path builds a fresh data object from the intent instead of reusing the one
        // written into it.
        if (actionCode == ACTION_CODE_SHOW_MISS_CALL) {
            MissedCallNotifier.getInstance(context).updateMissedCallNotification(
                    createNewNotification(intent, userHandle, ids));
        } else if (actionCode == ACTION_CODE_CLEAR_MISS_CALL) {
            final String missedCallNumber = SafetyIntentHelper.getStringExtra(intent,
                    MISSED_CALL_NUMBER);
            final int missCallNumberCountSize = SafetyIntentHelper.getIntExtra(intent,
                    EXTRA_MISS_CALL_NUMBER_COUNT_SIZE, -1);
            MissedCallNotifier.getInstance(context).clearMissedCalls(userHandle, missedCallNumber,
                    ids, missCallNumberCountSize);
        } else {
            HwLog.i(TAG, false, "handleUpdateVoiceMailNotifications action NOT handled: %{public}d",
                    actionCode);
        }
    }

    /**
     * Reads back every extra that updateIntentByData wrote, using the same keys, and passes in the
     * user handle and ids that handleUpdateNotifications already decoded.
     */
    private static MissedCallNotificationData createNewNotification(Intent intent,
            UserHandle userHandle, ArrayList<Integer> ids) {
        // -1 stands for a missing count, the same default onReceive uses for the Telecom count
        // extra.
        final int count = SafetyIntentHelper.getIntExtra(intent, MISSED_CALL_COUNT, -1);
        final String userHandleUri = SafetyIntentHelper.getStringExtra(intent, USER_HANDLE_URI);
        final String contentTitle = SafetyIntentHelper.getStringExtra(intent, CONTENT_TITLE);
        final String expandedText = SafetyIntentHelper.getStringExtra(intent, EXPANDED_TEXT);
        final String bigText = SafetyIntentHelper.getStringExtra(intent, BIG_TEXT);
        final String builderTicker = SafetyIntentHelper.getStringExtra(intent, BUILDER_TICKER);
        final boolean rttFlag = SafetyIntentHelper.getBooleanExtra(intent, EXTRA_IS_RTT, false);
        PendingIntent clearMissedCallsPendingIntent =
                SafetyIntentHelper.getParcelableExtra(intent, CLEAR_MISSED_CALLS_PENDING_INTENT,
                        PendingIntent.class);
        PendingIntent callBackPendingIntent = SafetyIntentHelper.getParcelableExtra(intent,
                CALL_BACK_INTENT, PendingIntent.class);
        PendingIntent rttCallBackPendingIntent = SafetyIntentHelper.getParcelableExtra(intent,
                RTT_CALL_BACK_INTENT, PendingIntent.class);
        PendingIntent callLogPendingIntent = SafetyIntentHelper.getParcelableExtra(intent,
                EXTRA_CALL_LOG_INTENT, PendingIntent.class);
        PendingIntent sendSmsPendingIntent = SafetyIntentHelper.getParcelableExtra(intent,
                EXTRA_SEND_SMS_INTENT, PendingIntent.class);
        PendingIntent deleteMissedCallGroupIntent = SafetyIntentHelper.getParcelableExtra(intent,
                EXTRA_DELETE_MISSED_CALL_GROUP_INTENT, PendingIntent.class);
        Bitmap bitmap = SafetyIntentHelper.getParcelableExtra(intent, TARGET_LARGE_ICON_BITMAP,
                Bitmap.class);
        // Arguments follow the constructor order used in onReceive. The date falls back to the
        // current time only if the extra is missing, and the show path always writes it.
        return new MissedCallNotificationData(count,
                SafetyIntentHelper.getLongExtra(intent, EXTRA_CALL_LOG_DATE,
                        System.currentTimeMillis()),
                userHandle, userHandleUri, contentTitle, expandedText, bigText, builderTicker, ids,
                rttFlag, clearMissedCallsPendingIntent, callBackPendingIntent,
                rttCallBackPendingIntent, callLogPendingIntent, sendSmsPendingIntent,
                deleteMissedCallGroupIntent, bitmap);
    }
}
