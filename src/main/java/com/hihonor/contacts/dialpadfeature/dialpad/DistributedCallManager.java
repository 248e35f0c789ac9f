/*
 * Routes an outgoing call through the SIM cards of other nearby phones when the distributed-call
 * switch is on, or lets the user choose between those cards and the local SIM. A single shared
 * instance keeps two connections. The device manager tracks online peer phones in mNodeIdList and
 * reads or writes the local device's call-switch property. The bound telephony service returns
 * each peer's SIM info as JSON strings and, on tablets, pushes changes through a binder observer.
 * Once both connections are up, state listeners are told, the parsed SIM list replaces the cached
 * one, and card listeners hear only of real changes. connect must run first, because it creates
 * the device manager and binds the service that the other methods depend on.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.services.telephony.distributedcall.IDistributedCallService;
import com.android.services.telephony.distributedcall.IDistributedCallServiceObserver;
import com.hihonor.android.trustcircle.TrustCircleManager;
import com.hihonor.android.widget.ListView;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming.RoamingDialPadDirectlyManager;
import com.hihonor.contacts.dialpadfeature.dialpad.util.BackgroundGenericHandler;
import com.android.contacts.hap.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.Constants;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HapEncryptCallUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.util.MagicFeatureManager;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.GeoUtil;
import com.hihonor.contacts.standardlib.PhoneNumberFormatter;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.SharePreferenceUtil;
import com.hihonor.contacts.standardlib.TextUtil;
import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.statistical.UserEventReport;
import com.hihonor.contacts.standardlib.util.ActivityHelper;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.CloseUtils;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;
import com.hihonor.devicemanager.Device;
import com.hihonor.devicemanager.DeviceException;
import com.hihonor.devicemanager.DeviceManager;
import com.hihonor.devicemanager.DeviceProductType;
import com.hihonor.devicemanager.Property;
import com.hihonor.devicemanager.observer.DeviceObserver;
import com.hihonor.simstate.SimFactoryManager;
import com.hihonor.simstate.SimStateManager;
import com.hihonor.simstate.util.CallUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistributedCallManager {
    private static final String TAG = "DistributedCallManager";

    /**
     * Read once when the class loads. buildEntries uses it to pick the local entry's device type.
     * The service callbacks check Constants.IS_TABLET instead.
     */
    public static final boolean IS_TABLET = "tablet"
            .equals(SystemPropertiesF.get("ro.build.characteristics", "default"));

    private static final int NUM_0 = 0;

    private static final int NUM_1 = 1;

    private static final int NUM_2 = 2;

    private static final int NUM_3 = 3;

    /**
     * Used twice: as the slot whose local number buildEntries may hide, and as the slot that gets
     * the SIM-1 icon in the chooser. Every other slot gets the SIM-2 icon.
     */
    private static final int CURRENT_SIM_SLOT_ID = 0;

    /**
     * Created lazily by getInstance. The static reconnect handler reaches the manager through this
     * field because it holds no outer reference.
     */
    private static DistributedCallManager sInstance;

    /**
     * Attempt indexes run 0, 1 and 2, so a disconnect causes at most three reconnect attempts.
     * They fire about 3 s, 6 s and 9 s after onDisconnect, unless onConnect cancels the pending
     * message first.
     */
    private static final int RECONNECT_COUNT = NUM_3;

    private static final int RECONNECT_DELAY_TIME = 3000;

    private static final int MSG_RECONNECT_SERVICE = 1000;

    /**
     * The property value that counts as "on". isDCallOpened compares string forms, so both an
     * Integer 2 and a String "2" match.
     */
    private static final int SWITCH_OPEN = 2;

    /**
     * A global setting read with a default of 0. Only the value 1, together with a logged-in
     * account, lets the feature count as agreed.
     */
    private static final String SETTINGS_SUPER_DEVICE_AGREE_STATE =
            "super_device_agree_state";

    /**
     * Property group and item names, shared by the read in getDeviceProperty and the
     * read-modify-write in isSetPropertySuccess.
     */
    private static final String SUPER_CALL_SWITCH = "superCall";

    private static final String SUPER_CALL_SWITCH_ITEM = "switch";

    /**
     * Holds the application context, never an activity. It stays null if the constructor got null,
     * until connect sets it.
     */
    private Context mContext;

    /**
     * Holds remote SIM entries only; the local SIM is added per dialog in buildEntries.
     * refreshSimList replaces the whole list under the instance lock, while readers use it without
     * the lock.
     */
    private List<SimViewEntry> mDCallSimList = new ArrayList<>();

    /**
     * Node ids of online phone-type devices, rebuilt by refreshOnlineDevices. They are passed to
     * the service to ask for SIM info and are checked, for logging only, while parsing.
     */
    private List<String> mNodeIdList = new ArrayList<>();

    private DeviceObserver deviceObserver;

    private DeviceManager mDeviceManager = null;

    /**
     * Empty until refreshOnlineDevices reads the local device. buildEntries uses it as the label
     * of the local SIM row.
     */
    private String localDeviceName = "";

    private boolean isDeviceManagerConnected;

    /**
     * A plain list, so notifyServiceState iterates over a copy to let a listener register or
     * remove itself during the callback.
     */
    private List<DCallServiceStateListener> mStateListeners = new ArrayList<>();

    private List<DCallSimCardListener> mCardListeners = new CopyOnWriteArrayList<>();

    /**
     * Weak reference to the activity that last built a dialog here. dismissSimChooseDialog acts
     * only while that activity is still valid.
     */
    private WeakReference<Activity> mActivityReference;

    /**
     * The chooser that is currently pending. It is cleared together with callIntent and
     * callListener on cancel or dismiss, so a stale dialog cannot dial with the next call's data.
     */
    private AlertDialog mSimChooseGlobalDialogReference;

    /**
     * Main-looper handler used to post toasts when a caller is on a background thread.
     */
    private Handler mHandler;

    private boolean isDistributedCallServiceConnected;

    /**
     * callNumber, callIntent and callListener hold state for one chooser at a time.
     * chooseDCallSimAndCall sets them and the item click reads them, so opening a second chooser
     * overwrites the first one's data.
     */
    private String callNumber;

    private Intent callIntent;

    /**
     * Runs on the shared background looper, so reconnect timing never occupies the main thread.
     */
    private final ServiceReConnectHandler mReConnectHandler;

    /**
     * Created in connect before binding, registered on tablets when the service connects, and set
     * to null on unbind so the next connect makes a fresh one.
     */
    private volatile SimCardObserver mSimCardObserver;

    private volatile IDistributedCallService distributedCallService;

    private CallOutListener callListener;

    /**
     * Reads the entry from the row tag set in getView rather than from the position, because the
     * ListView header shifts positions by one and has no entry tag. The entry's uri becomes the
     * normalized tel: URI in callIntent. The dialog closes only when isDirectDialSuccess returns
     * true; otherwise it stays open for another choice.
     */
    private final AdapterView.OnItemClickListener mChooseItemListener = (parent, view, position, id) -> {
        Object clickedItem = view.getTag();
        if (clickedItem instanceof SimViewEntry) {
            SimViewEntry simViewEntry = (SimViewEntry) clickedItem;
            simViewEntry.setUri(callIntent.getData());
            if (isDirectDialSuccess(simViewEntry, view.getContext())) {
                dismissSimChooseDialog();
            }
        }
    };

    /**
     * Built lazily by createConnectCallback and reused by connect and reConnect. disconnect sets
     * it to null so the next connect builds a new one.
     */
    private DeviceManager.ServiceConnectCallback mServiceConnectCallback;

    /**
     * onServiceConnected stores the proxy and sets its flag before notifyServiceState, which fires
     * only if the device manager is already connected too. onServiceDisconnected clears both
     * fields but tells no listener and schedules no rebind.
     */
    private volatile ServiceConnection distributedCallServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            HwLog.i(TAG, "DistributedCallService connected.");
            distributedCallService = IDistributedCallService.Stub.asInterface(service);
            isDistributedCallServiceConnected = true;
            if (distributedCallService != null && Constants.IS_TABLET) {
                try {
                    distributedCallService.registerObserver(mSimCardObserver);
                } catch (RemoteException e) {
                    HwLog.e(TAG, "DistributedCallService RemoteException.");
                }
            }
            notifyServiceState();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            HwLog.i(TAG, "DistributedCallService disconnected.");
            distributedCallService = null;
            isDistributedCallServiceConnected = false;
        }
    };

    /**
     * The context may be null. In that case mContext stays unset until connect supplies one.
     */
    private DistributedCallManager(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
        mReConnectHandler = new ServiceReConnectHandler(BackgroundGenericHandler.getInstance()
                .getLooper());
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so concurrent first calls create a single instance. The context matters only on
     * the very first call; later calls ignore it.
     */
    public static synchronized DistributedCallManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DistributedCallManager(context);
        }
        return sInstance;
    }

    /**
     * Counts remote SIMs only. handledDCall adds one itself for an enabled local SIM.
     */
    public int getDCallSimCount() {
        return mDCallSimList != null ? mDCallSimList.size() : 0;
    }

    /**
     * checkDCall.
     *
     * @param activity activity
     * @param rawData rawdata
     * @param callListener callListener
     * @return true
     */
    public boolean isDCallHandled(Activity activity, Intent rawData, CallOutListener callListener) {
        // Same decision as handledDCall, with no dismiss listener attached to a chooser.
        return handledDCall(activity, rawData, callListener, null);
    }

    /**
     * checkDCall.
     *
     * @param activity activity
     * @param rawData rawdata
     * @param callListener callListener
     * @return true
     */
    public boolean handledDCall(Activity activity, Intent rawData, CallOutListener callListener,
                                DialogInterface.OnDismissListener onDismissListener) {
        // Returns true when this class has taken over the call and false when the caller should
        // dial normally. For example, two remote SIMs plus a local SIM give size 3 and open the
        // chooser. One remote SIM and no local SIM gives size 1 with remoteCards 1, so it dials
        // directly. Only a local SIM gives size 1 with remoteCards 0, so it reports 0 and returns
        // false.
        if (!MagicFeatureManager.isSupportDistributedCall() || rawData == null) {
            return false;
        }
        // With this extra set, afterCallOut runs right after each non-dialog outcome, so
        // callListener must then be non-null. On the chooser path it runs only after a row click
        // has dialed.
        boolean wantNeedFinish = rawData.getBooleanExtra("is_need_finish", false);
        boolean dcallEnable = isDCallOpened(activity);
        // When the switch is off, a Wi-Fi-only device has no other way to call. So it shows a
        // toast and claims the call; phones fall back to normal dialing.
        if (!dcallEnable) {
            UserEventReport.callReport(rawData, activity, 0);
            if (CommonUtilMethods.isWifiOnly(activity)) {
                showNoOpenStCall(activity);
                if (wantNeedFinish) {
                    callListener.afterCallOut();
                }
                return true;
            }
            return false;
        }

        // Pulls fresh SIM info before counting, so the decision does not rest only on the last
        // pushed update.
        refreshSimList();
        int remoteCards = getDCallSimCount();
        boolean hasLocalSim = SimStateManager.getInstance(activity).atLeastOneSimEnabled();
        int size = remoteCards + (hasLocalSim ? 1 : 0);
        if (size > NUM_1) {
            chooseDCallSimAndCall(activity, rawData, callListener, onDismissListener);
            return true;
        } else if (remoteCards > 0) {
            makeDistributedCall(activity, rawData);
            if (wantNeedFinish) {
                callListener.afterCallOut();
            }
            return true;
        } else if (size == NUM_0 && CommonUtilMethods.isWifiOnly(activity)) {
            showNoDeviceDialog(activity);
            UserEventReport.callReport(rawData, activity, 0);
            if (wantNeedFinish) {
                callListener.afterCallOut();
            }
            return true;
        }
        // Typical case: the switch is on but only the local SIM is usable. The attempt is reported
        // as not placed here and the caller dials.
        UserEventReport.callReport(rawData, activity, 0);
        return false;
    }

    /**
     * Duplicates are ignored. A listener added after both connections came up is not called back
     * until notifyServiceState runs again.
     */
    public void registerDCallServiceListener(DCallServiceStateListener listener) {
        if (!mStateListeners.contains(listener)) {
            mStateListeners.add(listener);
        }
    }

    public void removeDCallServiceListener(DCallServiceStateListener listener) {
        mStateListeners.remove(listener);
    }

    /**
     * 连接ST服务
     */
    public void connect(Context context) {
        // When the feature is unsupported, nothing is created or bound, and isServiceReady stays
        // false.
        if (!MagicFeatureManager.isSupportDistributedCall()) {
            HwLog.i(TAG, "not support st call, skip connect.");
            return;
        }
        HwLog.i(TAG, "connect.");
        mContext = context.getApplicationContext();
        // The observer must exist before bindService, because onServiceConnected registers it on
        // tablets.
        if (mSimCardObserver == null) {
            mSimCardObserver = new SimCardObserver();
        }

        if (mDeviceManager == null) {
            mDeviceManager = new DeviceManager(context, 3);
        }

        // The device-manager connection and the service binding proceed independently. Whichever
        // callback arrives second passes isServiceReady and triggers the notification.
        createConnectCallback();
        mDeviceManager.connect(mServiceConnectCallback);
        bindService(context);
    }

    /**
     * 重连ST服务
     */
    private void reConnect() {
        // Reconnects only when disconnect returns true; on false this attempt does nothing. The
        // handler's next scheduled attempt may still run.
        if (mDeviceManager != null && mDeviceManager.disconnect()) {
            createConnectCallback();
            mDeviceManager.connect(mServiceConnectCallback);
        }
    }

    /**
     * 创建设备管理服务连接回调
     */
    private void createConnectCallback() {
        // Builds the callback once. onConnect cancels pending retries, marks the manager
        // connected, registers the device observer and refreshes node ids before notifying. Node
        // ids must come first, because notifyServiceState ends with a SIM refresh that queries by
        // them.
        if (mServiceConnectCallback == null) {
            mServiceConnectCallback = new DeviceManager.ServiceConnectCallback() {
                @Override
                public void onConnect() {
                    HwLog.i(TAG, "connectDevice_HiConnect onConnect");
                    if (mReConnectHandler != null &&
                            mReConnectHandler.hasMessages(MSG_RECONNECT_SERVICE)) {
                        mReConnectHandler.removeMessages(MSG_RECONNECT_SERVICE);
                    }
                    isDeviceManagerConnected = true;
                    registerDeviceObserver();
                    refreshOnlineDevices();
                    notifyServiceState();
                }

                @Override
                public void onDisconnect() {
                    HwLog.i(TAG, "connectDevice_HiConnect onDisconnect");
                    // Leaves isDeviceManagerConnected unchanged and queues attempt index 0 after
                    // 3000 ms. The handler chains the later attempts.
                    if (mReConnectHandler != null) {
                        Message message = Message.obtain(mReConnectHandler,
                                MSG_RECONNECT_SERVICE);
                        message.arg1 = NUM_0;
                        mReConnectHandler.sendMessageDelayed(message,
                                RECONNECT_DELAY_TIME);
                    }
                }
            };
        }
    }

    /**
     * 断开连接
     */
    public void disconnect(Context context) {
        // Each step catches its own exceptions so the later ones still run: disconnect the
        // manager, unregister the observer, reset the fields, then unbind. Afterwards connect must
        // be called again before anything works.
        if (mDeviceManager == null) {
            HwLog.w(TAG, "disconnect fail, no deviceManager.");
            return;
        }
        HwLog.i(TAG, "disconnect.");
        try {
            mDeviceManager.disconnect();
        } catch (IllegalArgumentException exception) {
            HwLog.w(TAG, "disconnect fail IllegalArgumentException.");
        } catch (IllegalStateException exception) {
            HwLog.w(TAG, "disconnect fail IllegalStateException.");
        } catch (Exception exception) {
            HwLog.w(TAG, "disconnect fail Exception.");
        }

        try {
            mDeviceManager.unregisterDeviceObserver(deviceObserver);
        } catch (DeviceException e) {
            HwLog.w(TAG, "unregisterDeviceObserver DeviceException.");
        }

        deviceObserver = null;
        mDeviceManager = null;
        isDeviceManagerConnected = false;
        mServiceConnectCallback = null;
        unbindService(context);
    }

    /**
     * isServiceReady.
     *
     * @return isServiceReady，if true，already connected.
     */
    public boolean isServiceReady() {
        // True only when both the bound service and the device manager have reported a connection.
        return isDistributedCallServiceConnected && isDeviceManagerConnected;
    }

    /**
     * registerDeviceObserver.
     */
    public void registerDeviceObserver() {
        // Creates the observer once and reuses it. Online and offline events refresh node ids
        // before the SIM list, because the SIM query is keyed by those ids. Update and
        // registration events are ignored.
        if (deviceObserver == null) {
            deviceObserver = new DeviceObserver() {
                @Override
                public void onDeviceOnline(String deviceId, String deviceType) {
                    HwLog.i(TAG, "onDeviceOnline");
                    refreshOnlineDevices();
                    refreshSimList();
                }

                @Override
                public void onDeviceOffline(String deviceId, String deviceType) {
                    HwLog.i(TAG, "onDeviceOffline");
                    refreshOnlineDevices();
                    refreshSimList();
                }

                @Override
                public void onDeviceUpdated(String deviceId, String deviceType) {
                    // nothing
                }

                @Override
                public void onDeviceRegistered(String deviceId, String deviceType) {
                    // nothing
                }

                @Override
                public void onDeviceUnregistered(String deviceId, String deviceType) {
                    // nothing
                }
            };
        }

        try {
            // With no manager the observer is still created, but it is not registered.
            if (mDeviceManager == null) {
                HwLog.w(TAG, "fail to registerDeviceObserver deviceManager is null");
                return;
            }
            HwLog.i(TAG, "registerDeviceObserver");
            mDeviceManager.registerDeviceObserver(deviceObserver);
        } catch (DeviceException e) {
            HwLog.w(TAG, "registerDeviceObserver fail.");
        }
    }

    /**
     * openDCall.
     *
     * @param activity activity
     */
    public void openDCall(Activity activity) {
        // Without agreement in settings or a logged-in account, the user is sent to the system
        // settings screen instead. Otherwise the switch property is written on the thread pool
        // with a 2-second wait, and a failure is only logged.
        if (!isSettingsSuperDeviceOpened(activity)) {
            HwLog.i(TAG, "openDCall settings super device do not agree,go to settings");
            Intent stGuideIntent = new Intent("android.settings.SUPER_DEVICE_SETTINGS");
            stGuideIntent.setPackage("com.android.settings");
            ActivityStartHelper.startActivity(activity, stGuideIntent);
            return;
        }
        Device localDevice = getLocalDevice();
        if (localDevice == null) {
            HwLog.w(TAG, "openDCall getLocalDevice is null");
            return;
        }
        boolean success = isSetPropertySuccessAsync(localDevice);
        if (!success) {
            HwLog.w(TAG, "openDCall fail.");
        }
    }

    /**
     * isDCallOpened.
     *
     * @return isDCallOpened.
     */
    public boolean isDCallOpened(Context context) {
        // Three gates must all pass: the settings agreement plus a logged-in account, a local
        // device from a connected manager, and a property equal to the open value. Any
        // DeviceException yields false. The caller may block up to 2000 ms on the property read.
        boolean isOpen = false;
        try {
            if (!isSettingsSuperDeviceOpened(context)) {
                HwLog.w(TAG, "isDCallOpened settings super device do not agree");
                return false;
            }
            Device localDevice = getLocalDevice();
            if (localDevice == null) {
                HwLog.w(TAG, "isDCallOpened getLocalDevice is null");
                return false;
            }
            Object propertyValue = null;
            // 获取单一属性的值
            Property property = getDevicePropertyAsync(localDevice);
            if (property != null) {
                propertyValue = property.getPropertyValue();
                HwLog.i(TAG, "isDCallOpened propertyValue=" + propertyValue);

                if (propertyValue != null) {
                    // Example: a value of Integer 2 becomes "2" and matches; a value of 1 becomes
                    // "1" and leaves the switch closed.
                    isOpen = String.valueOf(propertyValue).equals(String.valueOf(SWITCH_OPEN));
                }
            }
        } catch (DeviceException e) {
            HwLog.e(TAG, "isDCallOpened DeviceException");
        }
        return isOpen;
    }


    /**
     * isSettingsSuperDeviceOpened.
     *
     * @return true if super device is agreed in settings and the account is logged in
     */
    public boolean isSettingsSuperDeviceOpened(Context context) {
        // A missing setting reads as 0, so the feature counts as agreed only when the value is 1
        // and isHnAccountLogged is true.
        if (context == null) {
            HwLog.w(TAG, "check settings SuperDevice opened failed,context is null");
            return false;
        }

        int superDeviceAgreeState = SettingsWrapper.getInt(context.getContentResolver(),
                SETTINGS_SUPER_DEVICE_AGREE_STATE, 0);
        return superDeviceAgreeState == 1 && isHnAccountLogged();
    }

    /**
     * getDeviceSimInfoList.
     *
     * @return List of DeviceSimInfoList items.
     */
    public List<String> getDeviceSimInfoList() {
        // Never returns null. It returns an empty list when the service is not bound, when the
        // remote call fails, or when the service returns null. Each string is one device's JSON
        // object, later parsed by getDCallSimCardListByJson.
        if (distributedCallService != null && mNodeIdList != null) {
            List<String> deviceSImInfoListItemList = null;
            try {
                // Node ids are masked before being logged.
                HwLog.i(TAG, false, "getDeviceSimInfoList nodeIdList:" +
                        getNodeIdListSafeString());
                deviceSImInfoListItemList = distributedCallService.getDeviceSimInfoList(mNodeIdList);
            } catch (RemoteException e) {
                HwLog.e(TAG, false, "getDeviceSimInfoList error!");
            }

            if (deviceSImInfoListItemList == null) {
                HwLog.w(TAG, false, "invalid sim info list.");
                deviceSImInfoListItemList = new ArrayList<>();
            }
            return deviceSImInfoListItemList;
        }
        HwLog.w(TAG, false, "invalid DistributedCallService or nodeIdList is null.");
        return new ArrayList<>();
    }

    /**
     * getLocalDeviceName.
     *
     * @return localDeviceName
     */
    public String getLocalDeviceName() {
        return localDeviceName;
    }

    /**
     * isDeviceManagerConnected.
     *
     * @return isDeviceManagerConnected
     */
    public boolean isDeviceManagerConnected() {
        return isDeviceManagerConnected;
    }

    /**
     * Create the user guide dialog.
     */
    public AlertDialog createGuideDialog(Activity activity, ClickableSpan clickableSpan) {
        // Formats the link text into the content string, then finds it again to attach the
        // clickable span. For example, the content "Tap %s for help" with the link "here" gives
        // "Tap here for help", so start is 4 and the span covers 4 to 8. lastIndexOf chooses the
        // last copy if the text repeats.
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.st_user_guide_dialog, null);
        final TextView titleTextView = dialogLayout.findViewById(R.id.user_guide_title);
        final HwTextView contentTextView = dialogLayout.findViewById(R.id.user_guide_content);

        final String targetString = new SpannableString(activity.getString(R.string.stcall_user_guide_link)).toString();
        final String originString = String.format(activity.getString(R.string.stcall_user_guide_content), targetString);
        int start = originString.lastIndexOf(targetString);
        SpannableString spannableString = new SpannableString(originString);
        spannableString.setSpan(clickableSpan, start, start + targetString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        contentTextView.setHighlightColor(ContextCompat.getColor(activity, R.color.contacts_item_background_color));
        contentTextView.setText(spannableString);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        // When the switch is already on, only an acknowledge button is shown. Otherwise cancel and
        // open buttons appear. Every button records the same preference, so the guide counts as
        // answered whichever one is pressed. The buttons dismiss the dialog through the standard
        // AlertDialog behaviour.
        boolean isOpen = isDCallOpened(activity);
        if (isOpen) {
            alertBuilder.setNegativeButton(R.string.contact_known_button_text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SharePreferenceUtil.setBooleanPref(activity, "is_user_guide_dialog_choose", true);
                }
            });
            titleTextView.setText(R.string.stcall_user_guide_title_know);
        } else {
            titleTextView.setText(R.string.stcall_user_guide_title_allow);
            alertBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SharePreferenceUtil.setBooleanPref(activity, "is_user_guide_dialog_choose", true);
                }
            });

            alertBuilder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openDCall(activity);
                    SharePreferenceUtil.setBooleanPref(activity, "is_user_guide_dialog_choose", true);
                }
            });
        }
        alertBuilder.setCancelable(true);
        alertBuilder.setView(dialogLayout);
        AlertDialog alertDialog = alertBuilder.create();
        TextUtil.setDialogButtonTextColor(alertDialog, activity);

        // Shares the activity reference used by dismissSimChooseDialog, replacing any earlier one.
        mActivityReference = new WeakReference<>(activity);
        return alertDialog;
    }

    /**
     * refreshSimList.
     */
    public void refreshSimList() {
        // Makes a synchronous binder call for the current info and applies it through the list
        // overload.
        List<String> deviceSIMInfoListItemList = getDeviceSimInfoList();
        refreshSimList(deviceSIMInfoListItemList);
    }

    /**
     * refreshSimList.
     */
    public void refreshSimList(List<String> deviceSIMInfoListItemList) {
        // Runs on whichever thread delivers the update (binder, device observer or caller);
        // the compare and replace are synchronized.
        HwLog.i(TAG, "refreshSimList start.");
        // JSON parsing happens outside the lock. Only the compare and the swap are guarded, so two
        // concurrent refreshes cannot interleave those two steps.
        List<SimViewEntry> stSimList = getDCallSimCardListByJson(deviceSIMInfoListItemList);
        synchronized (this) {
            // Equality covers every field of every entry, in order. An unchanged list neither
            // replaces the cache nor wakes any listener.
            if (compareList(stSimList, mDCallSimList)) {
                HwLog.i(TAG, "refreshSimList same list do not notify.");
                return;
            }
            mDCallSimList = stSimList;
        }
        // The listener list is copy-on-write, so it may change while being iterated.
        for (DCallSimCardListener dCallSimCardListener : mCardListeners) {
            // Listeners run after the lock is released, on whatever thread performed the refresh.
            // A listener that touches views must move to the main thread itself.
            dCallSimCardListener.onSimCardChanged();
        }
    }

    /**
     * Duplicates are skipped. The copy-on-write list lets removal happen while refreshSimList is
     * notifying.
     */
    public void registerDCallSimCardListener(DCallSimCardListener simCardListener) {
        if (!mCardListeners.contains(simCardListener)) {
            mCardListeners.add(simCardListener);
        }
    }

    public void removeDCallSimCardListener(DCallSimCardListener simCardListener) {
        if (mCardListeners.contains(simCardListener)) {
            mCardListeners.remove(simCardListener);
        }
    }

    /**
     * hasLogged.
     */
    public boolean hasLogged() {
        // Returns true as soon as any row's hasLogin column is 1. A missing context, a null
        // cursor, a missing column or any caught exception yields false. The finally block closes
        // the cursor even on the early returns.
        if (mContext == null) {
            return false;
        }
        ContentResolver contentResolver = mContext.getContentResolver();
        Uri uri = Uri.parse("content://com.hihonor.id.api.provider/has_login");
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri,
                    new String[] {"hasLogin"}, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex("hasLogin");
                if (columnIndex < 0) {
                    HwLog.w(TAG, "hasLogin index error " + columnIndex);
                    return false;
                }
                while (cursor.moveToNext()) {
                    int loginStatus = CursorHelperKt.getIntSafely(cursor, columnIndex, 0);
                    HwLog.i(TAG, "hasLogin status " + loginStatus);
                    if (loginStatus == 1) {
                        return true;
                    }
                }
            }
        } catch (IllegalArgumentException intentArgExp) {
            HwLog.e(TAG, "get Login Status error!");
        } catch (SQLException sQLException) {
            HwLog.e(TAG, false, "Failed hasLogged due to " +
                    ExceptionMapping.getMappedException("SQLException"));
        } catch (SecurityException securityException) {
            HwLog.e(TAG, false, "Failed hasLogged due to SecurityException.");
        } catch (Exception exception) {
            HwLog.e(TAG, false, "hasLogged, exception occurred.");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return false;
    }

    /**
     * 判断荣耀账号是否登录
     *
     * @return boolean
     */
    public boolean isHnAccountLogged() {
        // Either source is enough. For example, the provider may report 0 while the trust-circle
        // id is "12345", which parses to a non-zero value and returns true.
        return hasLogged() || NUM_0 != getCurUserId();
    }

    /**
     * Returns null when there is no manager, when it is not connected, or when the lookup throws.
     * The callers treat null as "feature off".
     */
    private Device getLocalDevice() {
        if (mDeviceManager == null) {
            HwLog.w(TAG, "getLocalDevice DeviceManager is null");
            return null;
        }
        if (!mDeviceManager.hasConnected()) {
            HwLog.w(TAG, "getLocalDevice DeviceManager is disConnected");
            return null;
        }
        Device localDevice = null;
        try {
            localDevice = mDeviceManager.getLocalDevice();
        } catch (DeviceException e) {
            HwLog.e(TAG, "getLocalDevice DeviceException");
        }
        return localDevice;
    }

    /**
     * Both connection callbacks call this, and only the second to arrive passes the readiness
     * check. Listeners see a copy of the list, and the SIM refresh runs only after they have been
     * told.
     */
    private void notifyServiceState() {
        if (!isServiceReady()) {
            HwLog.i(TAG, false, "notifyServiceState DCall:" +
                    isDistributedCallServiceConnected + ";device manager :" +
                    isDeviceManagerConnected);
            return;
        }
        List<DCallServiceStateListener> clone = new ArrayList<>(mStateListeners);
        Iterator<DCallServiceStateListener> iterator = clone.iterator();
        while (iterator.hasNext()) {
            DCallServiceStateListener stateListener = iterator.next();
            stateListener.onServiceConnect();
        }
        refreshSimList();
    }

    /**
     * Binds by explicit package and action, and BIND_AUTO_CREATE starts the service if needed. It
     * is synchronized with unbindService. A failed bind is only logged, so isServiceReady stays
     * false.
     */
    private synchronized void bindService(Context context) {
        if (context == null) {
            HwLog.e(TAG, false, "bindService context is null");
            return;
        }
        final Intent intent = new Intent();
        intent.setPackage("com.android.phone");
        intent.setAction("hihonor.intent.action.START_DISTRIBUTED_CALL_SERVICE");
        try {
            boolean result = context.bindService(intent, distributedCallServiceConnection, Context.BIND_AUTO_CREATE);
            if (!result) {
                HwLog.e(TAG, false, "bindService result: " + result);
            }
        } catch (SecurityException securityException) {
            HwLog.e(TAG, false, "bindService fail, SecurityException");
        } catch (IllegalStateException illegalStateException) {
            HwLog.e(TAG, false, "bindService fail, IllegalStateException");
        } catch (IllegalArgumentException illegalArgumentException) {
            HwLog.e(TAG, false, "bindService fail, IllegalArgumentException");
        }
    }

    /**
     * On tablets the observer is unregistered and dropped before unbinding. An explicit unbind
     * gets no disconnect callback, so the fields are reset here.
     */
    private synchronized void unbindService(Context context) {
        if (context == null || distributedCallServiceConnection == null) {
            HwLog.e(TAG, false, "unbindService context or connection is null");
            return;
        }
        try {
            if (distributedCallService != null && Constants.IS_TABLET) {
                distributedCallService.unRegisterObserver(mSimCardObserver);
                mSimCardObserver = null;
            }
            // An explicit unbind does not call onServiceDisconnected, so distributedCallService
            // and its flag are cleared here.
            context.unbindService(distributedCallServiceConnection);
            distributedCallService = null;
            isDistributedCallServiceConnected = false;
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, false, "unbindService IllegalArgumentException.");
        } catch (RemoteException e) {
            HwLog.e(TAG, false, "unbindService RemoteException.");
        }
    }

    /**
     * Static so that queued messages keep no outer instance alive. It reaches the manager through
     * sInstance instead.
     */
    private static class ServiceReConnectHandler extends Handler {
        ServiceReConnectHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RECONNECT_SERVICE) {
                // arg1 carries the attempt index, starting at 0 from onDisconnect.
                if (msg.arg1 < RECONNECT_COUNT) {
                    HwLog.e(TAG, "reconnect service count: " + msg.arg1);
                    final int position = msg.arg1;
                    // The handler thread only schedules attempts; the disconnect and connect work
                    // of reConnect runs on the shared thread pool.
                    ContactsThreadPool.getInstance().execute(() -> {
                        if (sInstance != null && sInstance.mContext == null) {
                            HwLog.w(TAG, "reconnect service mContext is null");
                            return;
                        }
                        DistributedCallManager distributedCallManager =
                                DistributedCallManager.getInstance(sInstance.mContext);
                        distributedCallManager.reConnect();
                    });
                    // The next attempt is queued without waiting for this one's result. A
                    // successful onConnect removes whatever is still pending. Index 2 is the last
                    // attempt, because 3 is not less than RECONNECT_COUNT.
                    if (position + 1 < RECONNECT_COUNT) {
                        Message message = obtainMessage(MSG_RECONNECT_SERVICE, position + 1, 0);
                        sendMessageDelayed(message, RECONNECT_DELAY_TIME);
                        HwLog.i(TAG, "reconnect service delayed");
                    } else {
                        HwLog.w(TAG, "reconnect service over MAX_RECONNECT_COUNT");
                    }
                } else {
                    HwLog.w(TAG, "reconnect service over MAX_RECONNECT_COUNT");
                }
            }
        }
    }

    /**
     * Updates the local device name and rebuilds mNodeIdList, keeping only devices whose product
     * type is Phone. A null device list leaves the old ids in place. Any exception is caught and
     * logged.
     */
    private void refreshOnlineDevices() {
        try {
            if (mDeviceManager == null) {
                HwLog.i(TAG, "refreshOnlineDevices, invalid deviceManager.");
                return;
            }
            Device localDevice = mDeviceManager.getLocalDevice();
            if (localDevice == null) {
                HwLog.w(TAG, "invalid local device.");
            } else {
                localDeviceName = localDevice.getDeviceName();
            }
            List<Device> deviceList = mDeviceManager.getOnlineDevices();
            if (deviceList == null) {
                HwLog.i(TAG, "refreshOnlineDevices, invalid deviceList.");
                return;
            }
            HwLog.i(TAG, "refreshOnlineDevices, size:" + deviceList.size());
            // The list is cleared before refilling, so an exception part-way through leaves only
            // the ids added so far.
            mNodeIdList.clear();
            for (Device device : deviceList) {
                HwLog.i(TAG, "device.getDeviceProductType():" +
                        device.getDeviceProductType());
                if (device.getDeviceProductType() == DeviceProductType.Phone) {
                    HwLog.i(TAG, "refreshOnlineDevices, contain phone.");
                    mNodeIdList.add(device.getNodeId());
                }
            }
        } catch (DeviceException e) {
            HwLog.w(TAG, "refreshOnlineDevices fail DeviceException.");
        } catch (IllegalStateException exception) {
            HwLog.w(TAG, "refreshOnlineDevices fail IllegalStateException.");
        } catch (IllegalArgumentException exception) {
            HwLog.w(TAG, "refreshOnlineDevices fail IllegalArgumentException.");
        } catch (Exception exception) {
            HwLog.w(TAG, "refreshOnlineDevices fail Exception.");
        }
    }

    /**
     * Builds a comma-joined string of masked ids for logging. For example, three ids give three
     * masked values separated by two commas; an empty list gives "".
     */
    private String getNodeIdListSafeString() {
        if (mNodeIdList == null) {
            HwLog.w(TAG, false, "getNodeIdListSafeString nodeIdList is null.");
            return "";
        }
        String nodeIdList = "";
        for (int i = 0; i < mNodeIdList.size(); i++) {
            if (i > 0) {
                nodeIdList += ",";
            }
            nodeIdList += CallUtil.getNodeIdMasked(mNodeIdList.get(i));
        }
        return nodeIdList;
    }

    /**
     * Saves the intent, number and listener for the row click, then rewrites the intent data to a
     * tel: URI of the parsed number. buildEntries and the click handler both read that URI back
     * from callIntent. The optional dismiss listener is attached before showing.
     */
    private void chooseDCallSimAndCall(Activity activity, Intent rawData, CallOutListener callListener,
        DialogInterface.OnDismissListener onDismissListener) {
        Uri data = SafetyIntentHelper.getData(rawData);
        if (rawData == null || data == null) {
            return;
        }
        String number = PhoneNumberFormatter.parsePhoneNumber(data.getSchemeSpecificPart());
        if (number == null) {
            return;
        }
        callIntent = rawData;
        callNumber = number;
        this.callListener = callListener;
        rawData.setData(Uri.fromParts("tel", number, null));
        AlertDialog chooseDialog = createDialog(activity);
        if (onDismissListener != null) {
            chooseDialog.setOnDismissListener(onDismissListener);
        }
        UserEventReport.report(activity, activity.getResources().getInteger(R.integer.ID_CHOOSE_CARD));
        chooseDialog.show();
    }

    /**
     * handledDCall calls this only when remoteCards is positive and the total is at most 1, so
     * entry 0 is the single remote SIM. The extras tell the telephony side which peer device and
     * slot to dial through. The report records 1 or 0 from placeCall.
     */
    private void makeDistributedCall(Context context, Intent intent) {
        CallUtil.calloutLog(TAG, "ST direct call");
        SimViewEntry simEntry = mDCallSimList.get(0);
        simEntry.setUri(intent.getData());
        intent.putExtra("is_dial_by_distribute", true);
        intent.putExtra("distribute_call_dial_device_node_id", simEntry.nodeId);
        intent.putExtra("original_device_sim_number", simEntry.number);
        intent.putExtra("original_device_name", simEntry.deviceName);
        intent.putExtra("distribute_call_dial_slot", simEntry.slotId);
        int result = CallUtil.placeCall(context, intent) ? 1 : 0;
        UserEventReport.callReport(intent, context, result);
    }

    /**
     * A toast must be shown from the main looper, so calls from other threads are posted through
     * mHandler, which is recreated if missing.
     */
    private void showNoOpenStCall(Context context) {
        if (context == null) {
            HwLog.w(TAG, false, "showNoOpenStCall context is null.");
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, R.string.no_open_st_call, Toast.LENGTH_LONG).show();
        } else {
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            mHandler.post(() -> {
                Toast.makeText(context, R.string.no_open_st_call, Toast.LENGTH_LONG).show();
            });
        }
    }

    /**
     * Show the no available devices toast.
     */
    private void showNoDeviceDialog(Context context) {
        // Same main-thread handling as showNoOpenStCall, with the no-devices message.
        HwLog.i(TAG, "showNoDeviceDialog");
        if (context == null) {
            HwLog.w(TAG, false, "showNoDeviceDialog context is null.");
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, R.string.no_available_devices, Toast.LENGTH_LONG).show();
        } else {
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            mHandler.post(() -> {
                Toast.makeText(context, R.string.no_available_devices, Toast.LENGTH_LONG).show();
            });
        }
    }

    /**
     * Starts a background task that marks the recommended row once its query finishes, so the list
     * may redraw after the dialog appears. The empty header view adds top spacing, which is why
     * clicks read the row tag. The cancel listener clears the shared state only if this dialog is
     * still the current one, so cancelling an older dialog cannot wipe a newer call's data.
     */
    private AlertDialog createDialog(Activity activity) {
        List<SimViewEntry> entryList = buildEntries(activity);
        ChooseSubDialogAdapter adapter = new ChooseSubDialogAdapter(activity, entryList);
        GetLastDeviceNumberAndRecommendTask getLastDeviceNumberAndRecommendTask =
                new GetLastDeviceNumberAndRecommendTask(activity, callNumber, adapter);
        getLastDeviceNumberAndRecommendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.choose_remote_sub_dialog, null);
        ListView subList = dialogLayout.findViewById(R.id.choose_sub_list);
        // 在ListView顶部添加间距
        subList.addHeaderView(new View(activity.getApplicationContext()));
        subList.setAdapter(adapter);
        subList.setOnItemClickListener(mChooseItemListener);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setView(dialogLayout);
        alertBuilder.setTitle(R.string.dial);
        alertBuilder.setOnCancelListener(dialog -> {
            if (mSimChooseGlobalDialogReference == dialog) {
                mSimChooseGlobalDialogReference = null;
                callIntent = null;
                callListener = null;
            }
        });
        alertBuilder.setCancelable(true);
        AlertDialog alertDialog = alertBuilder.create();
        TextUtil.setDialogButtonTextColor(alertDialog, activity);

        mActivityReference = new WeakReference<>(activity);
        mSimChooseGlobalDialogReference = alertDialog; // 保存对Dialog的引用
        return alertDialog;
    }

    public AlertDialog getSimChooseGlobalDialogReference() {
        return mSimChooseGlobalDialogReference;
    }

    /**
     * Remote entries come first and the local SIM comes last. The local SIM is added only when its
     * formatted number is non-empty, and it is left out when the number is hidden for slot 0. Ids
     * are the final positions; for example, two remote entries plus the local one get ids 0, 1 and
     * 2.
     */
    private List<SimViewEntry> buildEntries(Context context) {
        if (mDCallSimList == null) {
            HwLog.w(TAG, "empty distributed call sim lit.");
        }
        List<SimViewEntry> entryList = new ArrayList<>(10);
        // addAll copies references, so setId below and the click handler's setUri also change the
        // entries held in mDCallSimList. refreshSimList later compares against those entries.
        entryList.addAll(mDCallSimList);

        String number = MagicFeatureManager.isHidePhoneNumber(context
                , CURRENT_SIM_SLOT_ID) ? "" : SimFactoryManager.getSimIccNumber(context);

        number = getFormatNumber(number);
        if (!TextUtils.isEmpty(number)) {
            SimViewEntry simViewEntry = new SimViewEntry(
                    getLocalDeviceName(), number);
            if (IS_TABLET) {
                simViewEntry.setDeviceType(NUM_2);
            } else {
                simViewEntry.setDeviceType(NUM_1);
            }
            // Relies on callIntent already being set, which chooseDCallSimAndCall does before
            // createDialog. The local entry keeps a null nodeId, so dialing it adds no distributed
            // extras.
            simViewEntry.uri = callIntent.getData();
            entryList.add(simViewEntry);
            HwLog.i(TAG, "add local sim.");
        }
        for (int i = 0; i < entryList.size(); i++) {
            entryList.get(i).setId(i);
        }
        return entryList;
    }

    /**
     * Turns null into "". Otherwise the number is formatted for the current country ISO, and
     * buildEntries skips an empty or null result.
     */
    private String getFormatNumber(String number) {
        if (number == null) {
            return "";
        }
        return PhoneNumberUtils.formatNumber(number, GeoUtil.getCurrentCountryIso(mContext));
    }

    /**
     * Builds a privileged call intent for the chosen row, which may be rewritten for roaming. It
     * adds RTT and the PSTN account for the slot, then the encryption extras. Distributed extras
     * are added only for remote rows, which have a nodeId. It returns false only when no URI could
     * be derived; a failed placeCall still returns true with result 0 reported.
     */
    private boolean isDirectDialSuccess(SimViewEntry chosenEntry, Context context) {
        HwLog.w(TAG, "directDial");
        int slotId = chosenEntry.slotId;
        Uri uri =
                getRoamingDialNumberUri(chosenEntry.uri, callNumber, callIntent, slotId);
        if (uri != null) {
            Intent intent = new Intent(Constants.ACTION_CALL_PRIVILEGED, uri);
            HelpUtils.addIntentSafePrintFlag(intent);
            int result;

            if (CallUtil.isRttEnabled()) {
                intent.putExtra(TelecomManager.EXTRA_START_CALL_WITH_RTT, true);
            }
            PhoneAccountHandle phoneAccountHandle = CallUtil
                    .makePstnPhoneAccountHandleWithPrefix(context, false, slotId);
            if (phoneAccountHandle != null) {
                intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);
            }

            HapEncryptCallUtils.buildEncryptIntent(intent);
            if (!TextUtils.isEmpty(chosenEntry.nodeId)) {
                intent.putExtra("is_dial_by_distribute", true);
                intent.putExtra("distribute_call_dial_device_node_id", chosenEntry.nodeId);
                intent.putExtra("distribute_call_dial_slot", slotId);
                intent.putExtra("original_device_name", chosenEntry.deviceName);
                intent.putExtra("original_device_sim_number", chosenEntry.number);
            }
            result = CallUtil.placeCall(context, intent) ? 1 : 0;
            UserEventReport.callReport(callIntent, context, result);
            CallUtil.calloutLog(TAG, "ChooseRemoteSimDialog", slotId);
            if (callListener != null) {
                callListener.afterCallOut();
            }
            return true;
        }
        UserEventReport.callReport(callIntent, context, 0);
        return false;
    }

    /**
     * Dismisses and clears the shared state only when the stored activity is still valid and the
     * dialog is showing. Otherwise every reference is left as it is.
     */
    public void dismissSimChooseDialog() {
        if (mActivityReference == null) {
            return;
        }
        Activity activity = mActivityReference.get();
        if (!ActivityHelper.isActivityValid(activity)) {
            HwLog.w(TAG, false, "dismissDialog: activity: " +
                    activity + "is in invalid state.");
            return;
        }
        if (mSimChooseGlobalDialogReference != null && mSimChooseGlobalDialogReference.isShowing()) {
            mSimChooseGlobalDialogReference.dismiss();
            mSimChooseGlobalDialogReference = null;
            callIntent = null;
            callListener = null;
        }
    }

    /**
     * Without a number or intent, the original URI is used. When roaming, it uses the roaming
     * number, or null if there is none. When not roaming and the dial-assistant extra is off, it
     * keeps the original URI; with the extra on, it uses the non-roaming number, or null if there
     * is none. A null result makes isDirectDialSuccess report failure.
     */
    private Uri getRoamingDialNumberUri(Uri uri, String number, Intent intent, int slotId) {
        if ((number == null) || (intent == null)) {
            return uri;
        }
        boolean isRoaming = IsPhoneNetworkRoamingUtils.isPhoneNetworkRoaming(mContext);
        if (isRoaming) {
            String roamingNumber = RoamingDialPadDirectlyManager
                    .getDialpadRoamingNumber(mContext, number, intent, isRoaming, false,
                            null, slotId);
            if (!TextUtils.isEmpty(roamingNumber)) {
                return Uri.fromParts("tel", roamingNumber, null);
            }
        } else {
            /****检查当前拨号应用是否启用号码关联查询的开关 *****/
            boolean isDialAssistantExtraEnable =
                    SafetyIntentHelper.getBooleanExtra(intent, "extra_is_dial_assistant_enable",
                            false);
            if (!isDialAssistantExtraEnable) {
                return uri;
            }
            String nonReamingNumber =
                    RoamingDialPadDirectlyManager.getNoneRoamingDialNumber(mContext, number);
            if (!TextUtils.isEmpty(nonReamingNumber)) {
                return Uri.fromParts("tel", nonReamingNumber, null);
            }
        }
        return null;
    }

    /**
     * Each string should be an object with nodeId, deviceName and a simInfoLists array whose items
     * have phoneNumber, slotId, and optionally simState and operatorName. Items without a phone
     * number, or with a state other than SIM_STATE_READY, are skipped. A JSONException drops the
     * rest of that device's items, but entries already added from it stay in the list.
     */
    private List<SimViewEntry> getDCallSimCardListByJson(List<String> deviceSIMInfoListItemList) {
        List<SimViewEntry> stSimList = new ArrayList<>();
        if (deviceSIMInfoListItemList == null) {
            HwLog.w(TAG, false, "getDCallSimCardListByJson sim list is null");
            return stSimList;
        }
        for (String json : deviceSIMInfoListItemList) {
            try {
                JSONObject nodeIdItem = new JSONObject(json);
                boolean invalidItem = !nodeIdItem.has("nodeId") ||
                        !nodeIdItem.has("simInfoLists");
                if (invalidItem) {
                    HwLog.w(TAG, false, "getDCallSimCardListByJson invalid json item.");
                    continue;
                }
                String nodeId = nodeIdItem.getString("nodeId");
                // A node id missing from mNodeIdList is only logged; its cards are still added.
                if (!mNodeIdList.contains(nodeId)) {
                    HwLog.i(TAG, false, "getDCallSimCardListByJson nodeId invalid" +
                            CallUtil.getNodeIdMasked(nodeId));
                }

                JSONArray simInfoListItemList =
                        nodeIdItem.getJSONArray("simInfoLists");
                for (int i = 0; i < simInfoListItemList.length(); i++) {
                    JSONObject simItem = simInfoListItemList.getJSONObject(i);
                    if (!simItem.has("phoneNumber")) {
                        HwLog.i(TAG, "getDCallSimCardListByJson no sim card.");
                        continue;
                    }
                    int simState = -1;
                    if (simItem.has("simState")) {
                        simState = simItem.getInt("simState");
                    }
                    if (simState != TelephonyManager.SIM_STATE_READY) {
                        HwLog.i(TAG, "getDCallSimCardListByJson invalid sim state:" + simState);
                        continue;
                    }
                    String operatorName = "";
                    if (simItem.has("operatorName")) {
                        operatorName = simItem.getString("operatorName");
                    }
                    String number = simItem.getString("phoneNumber");
                    // The literal string "null" becomes empty, so the chooser shows the "unknown"
                    // label for that row.
                    if ("null".equals(number)) {
                        number = "";
                    }
                    // deviceName and slotId are required here. If either is missing, getString or
                    // getInt throws JSONException and the catch below handles it.
                    SimViewEntry simViewEntry = new SimViewEntry(nodeIdItem.getString("deviceName"), number)
                            .setNodeId(nodeIdItem.getString("nodeId"))
                            .setSlotId(simItem.getInt("slotId"))
                            .setOperatorName(operatorName)
                            .setSimState(simState);
                    HwLog.i(TAG, "add sim card.");
                    stSimList.add(simViewEntry);
                }
            } catch (JSONException exception) {
                HwLog.w(TAG, "queryContactsConfig JSON exception");
            }
        }
        HwLog.i(TAG, "refreshSimList getDCallSimCardListByJson stSimList:" + stSimList.toString());
        return stSimList;
    }

    /**
     * Returns true when the lists match element by element, in order. Null and an empty list count
     * as equal. For example, [A] against null is different, while [A, B] against [B, A] differ by
     * order.
     */
    private boolean compareList(List<SimViewEntry> stSimList, List<SimViewEntry> dCallSimList) {
        if (stSimList == dCallSimList) {
            return true;
        }
        if (stSimList == null && dCallSimList == null) {
            return true;
        }
        if ((stSimList == null && dCallSimList != null && dCallSimList.size() == NUM_0)
                || (dCallSimList == null && stSimList != null && stSimList.size() == NUM_0)) {
            return true;
        }
        if ((stSimList == null && dCallSimList != null) || dCallSimList == null
                || (stSimList != null && stSimList.size() != dCallSimList.size())) {
            return false;
        }
        for (int i = 0; i < stSimList.size(); i++) {
            if (!stSimList.get(i).equals(dCallSimList.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the property read on the thread pool and waits up to 2000 ms. A timeout, an interrupt,
     * a task failure or an unavailable future all return null, which isDCallOpened reports as
     * closed.
     */
    private Property getDevicePropertyAsync(final Device device) throws DeviceException {
        Future<Property> future = ContactsThreadPool.getInstance().submitInMainThreadPool(() -> {
            return getDeviceProperty(device);
        });
        if (future == null) {
            HwLog.w(TAG, false, "getFileItemAsync future init fail.");
            return null;
        }
        Property property = null;
        try {
            property = future.get(2000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            HwLog.w(TAG, false, "getDevicePropertyAsync thread interrupted.");
        } catch (ExecutionException e) {
            HwLog.w(TAG, false, "getDevicePropertyAsync retrieve the result of a task fail.");
        } catch (TimeoutException e) {
            HwLog.w(TAG, false, "getDevicePropertyAsync timeout.");
        }
        return property;
    }

    private Property getDeviceProperty(final Device device) throws DeviceException {
        return device != null ? device.getProperty(SUPER_CALL_SWITCH, SUPER_CALL_SWITCH_ITEM) : null;
    }

    /**
     * Same 2000 ms wait as getDevicePropertyAsync. Any timeout or failure counts as false.
     */
    private boolean isSetPropertySuccessAsync(final Device device) {
        Future<Boolean> future =
                ContactsThreadPool.getInstance().submitInMainThreadPool(() -> {
                    return isSetPropertySuccess(device);
                });
        if (future == null) {
            HwLog.w(TAG, false, "getFileItemAsync future init fail.");
            return false;
        }
        boolean isSetDevicePropertySuccess = false;
        try {
            isSetDevicePropertySuccess = future.get(2000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            HwLog.w(TAG, false, "getDevicePropertyAsync thread interrupted.");
        } catch (ExecutionException e) {
            HwLog.w(TAG, false, "getDevicePropertyAsync retrieve the result of a task fail.");
        } catch (TimeoutException e) {
            HwLog.w(TAG, false, "getDevicePropertyAsync timeout.");
        }
        return isSetDevicePropertySuccess;
    }

    /**
     * Does a read-modify-write of the switch item. It fails when the property cannot be read, and
     * it succeeds once setProperty returns without throwing.
     */
    private Boolean isSetPropertySuccess(final Device device) {
        if (device == null) {
            return Boolean.FALSE;
        }
        try {
            Property property = device.getProperty(SUPER_CALL_SWITCH, SUPER_CALL_SWITCH_ITEM);
            if (property != null) {
                property.setPropertyValue(SWITCH_OPEN);
                device.setProperty(SUPER_CALL_SWITCH, property);
                return Boolean.TRUE;
            }
        } catch (DeviceException e) {
            HwLog.w(TAG, false, "isSetPropertySuccess DeviceException.");
        }
        return Boolean.FALSE;
    }

    // 获取当前用户
    private long getCurUserId() {
        // Returns 0 when the trust-circle bundle or the id is missing, or when the id is not
        // numeric. isHnAccountLogged treats 0 as "no user".
        HwLog.i(TAG, "getCurUserId begin");
        BaseBundle tcisInfo = TrustCircleManager.getInstance().getTcisInfo();
        if (tcisInfo == null) {
            HwLog.e(TAG, "getCurUserId get bundle fail");
            return 0L;
        }
        String hwUserId = tcisInfo.getString("hwUserId");
        if (hwUserId == null) {
            HwLog.i(TAG, "getCurUserId no hw id login");
            return 0L;
        }
        try {
            long userId = Long.parseLong(hwUserId);
            HwLog.d(TAG, "getCurUserId: get userId ok");
            return userId;
        } catch (NumberFormatException e) {
            HwLog.e(TAG, "number format exception, userId parsed failed");
            return 0L;
        }
    }

    /**
     * Called after a call has been placed from a chooser row, or right away on the direct paths
     * when the intent asks to finish.
     */
    public interface CallOutListener {
        /**
         * afterCallOut.
         */
        void afterCallOut();
    }

    /**
     * Fired each time both connections are ready, from notifyServiceState.
     */
    public interface DCallServiceStateListener {
        /**
         * onServiceConnect.
         */
        void onServiceConnect();
    }

    /**
     * Fired only after refreshSimList has replaced the cached list with a different one.
     */
    public interface DCallSimCardListener {
        /**
         * onSimCardChanged.
         */
        void onSimCardChanged();
    }

    /**
     * Looks up which own number was last used to call this number, from the encrypted-call records
     * when encryption is enabled. On the main thread it marks every matching row as recommended.
     * Both steps stop if the activity is gone or finishing.
     */
    private static final class GetLastDeviceNumberAndRecommendTask extends
            AsyncTask<Void, Void, String> {
        private String mNumber;

        private WeakReference<Activity> mActivityRef;

        private ChooseSubDialogAdapter mAdapter;

        GetLastDeviceNumberAndRecommendTask(Activity activity, String number,
                                            ChooseSubDialogAdapter adapter) {
            mNumber = number;
            mActivityRef = new WeakReference<>(activity);
            mAdapter = adapter;
        }

        @Override
        protected String doInBackground(Void... params) {
            Activity activity = mActivityRef.get();
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            final boolean hasEncryptCall = HapEncryptCallUtils.isEncryptCallEnabled();
            if (hasEncryptCall) {
                return CommonUtilMethods.queryCallNumberLastDevicesNumberFromEncryptCall(mNumber, activity);
            }
            return CommonUtilMethods.queryCallNumberLastDevicesNumber(mNumber, activity);
        }

        @Override
        protected void onPostExecute(String number) {
            super.onPostExecute(number);
            Activity activity = mActivityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            updateRecommend(number);
        }

        /**
         * Every entry whose number matches is flagged, so two rows can both show the
         * recommendation. The adapter redraw then adds the label.
         */
        private void updateRecommend(String number) {
            if (TextUtils.isEmpty(number)) {
                return;
            }
            List<SimViewEntry> entries = mAdapter.getmEntries();
            int size = entries.size();
            for (int position = 0; position < size; position++) {
                SimViewEntry entry = entries.get(position);
                if (CommonUtilMethods.compareNumsHw(number, entry.number)) {
                    entry.isSelected = true;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the very list built by buildEntries, so flags set by the recommendation task appear on
     * the next redraw.
     */
    private static class ChooseSubDialogAdapter extends BaseAdapter {
        private WeakReference<Activity> mActivityRef;

        private List<SimViewEntry> mEntries;

        ChooseSubDialogAdapter(Activity activity, List<SimViewEntry> entries) {
            mActivityRef = new WeakReference<>(activity);
            mEntries = entries;
        }

        public List<SimViewEntry> getmEntries() {
            return mEntries;
        }

        @Override
        public int getCount() {
            return mEntries.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for out-of-range positions, which getView then skips.
            if (position >= NUM_0 && (mEntries.size() - 1) >= position) {
                return mEntries.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Returns the id that buildEntries assigned, or -1 when the position is out of range
            // or the entry is null.
            if (position >= NUM_0 && (mEntries.size() - 1) >= position) {
                SimViewEntry entry = mEntries.get(position);
                if (entry != null) {
                    return entry.id;
                }
            }
            return -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Activity activity = mActivityRef.get();
            Object obj = getItem(position);
            // Returns the recycled view unchanged, which may be null, when there is no entry or
            // the activity has been collected.
            if (!(obj instanceof SimViewEntry) || activity == null) {
                return convertView;
            }
            SimViewEntry entry = (SimViewEntry) obj;
            if (convertView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                convertView = inflater.inflate(
                        R.layout.choose_remote_sub_dialog_item, null);
            }
            HwImageView simIcon = convertView.findViewById(R.id.sim_icon);
            HwTextView number = convertView.findViewById(R.id.title);
            LinearLayout operatorContainer = convertView.findViewById(R.id.operator_container);
            if (entry.slotId == CURRENT_SIM_SLOT_ID) {
                simIcon.setImageResource(R.drawable.stat_sys_sim1_double);
                simIcon.setContentDescription(activity.getString(R.string.str_filter_sim1));
            } else {
                simIcon.setImageResource(R.drawable.stat_sys_sim2_double);
                simIcon.setContentDescription(activity.getString(R.string.str_filter_sim2));
            }
            // The slot icon shows only when at least two rows share this row's device name, for
            // example a peer phone with two ready SIMs.
            simIcon.setVisibility(hasDoubleCard(entry) ? View.VISIBLE : View.GONE);
            number.setText(TextUtils.isEmpty(entry.number) ? activity.getString(R.string.unknown) : entry.number);
            TextView deviceName = convertView.findViewById(R.id.sub_title);
            final String recommend = activity.getResources().getString(R.string.choose_sub_recommend);
            // A recommended row becomes "name(recommend)" and is ellipsized in the middle, so both
            // the name and the label stay visible.
            StringBuilder sb = new StringBuilder(entry.deviceName);
            if (entry.isSelected) {
                sb.append("(");
                sb.append(recommend);
                sb.append(")");
                deviceName.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            } else {
                deviceName.setEllipsize(TextUtils.TruncateAt.END);
            }
            deviceName.setText(sb.toString());
            // Hides the divider under the last row only.
            convertView.findViewById(R.id.bottom_divider)
                    .setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
            // The tag is what the item click listener reads to find the chosen entry.
            convertView.setTag(entry);
            return convertView;
        }

        /**
         * Counts the rows whose device name equals this one, including the row itself. For
         * example, names [P, P, T] give P a count of 2 and T a count of 1. An empty name never
         * counts as double.
         */
        private boolean hasDoubleCard(SimViewEntry turntableEntry) {
            if (turntableEntry == null || mEntries == null) {
                return false;
            }
            String deviceName = turntableEntry.deviceName;
            if (TextUtils.isEmpty(deviceName)) {
                return false;
            }

            int cardCount = 0;
            for (SimViewEntry tmpEntry : mEntries) {
                if (deviceName.equals(tmpEntry.deviceName)) {
                    cardCount++;
                }
            }
            return cardCount >= NUM_2;
        }
    }

    /**
     * One chooser row. Remote rows carry nodeId, slotId and operatorName from the JSON, while the
     * local row has only a name, a number and a device type.
     */
    private static class SimViewEntry {
        public int id = -1;

        public String deviceName;

        public String number;

        public boolean isSelected = false;

        public int deviceType = 1;

        public Uri uri = null;

        public String nodeId;

        public int slotId;

        public int simState;

        public String operatorName;

        /**
         * A new entry defaults to slot 0 and sim state -1. The parser then sets the real slot and
         * state.
         */
        SimViewEntry(String deviceName, String number) {
            this.slotId = 0;
            this.simState = -1;
            this.deviceName = deviceName;
            this.number = number;
        }

        public SimViewEntry setDeviceType(int type) {
            deviceType = type;
            return this;
        }

        public SimViewEntry setId(int position) {
            id = position;
            return this;
        }

        public SimViewEntry setUri(Uri callUri) {
            uri = callUri;
            return this;
        }

        public SimViewEntry setNodeId(String paraNodeId) {
            nodeId = paraNodeId;
            return this;
        }

        public SimViewEntry setSlotId(int paraSlotId) {
            slotId = paraSlotId;
            return this;
        }

        public SimViewEntry setSimState(int paraSimState) {
            simState = paraSimState;
            return this;
        }

        public SimViewEntry setOperatorName(String paraOperatorName) {
            operatorName = paraOperatorName;
            return this;
        }

        @Override
        public String toString() {
            // Masks the number and the node id so the list can be logged.
            return "{" +
                    "id:" + id +
                    ",deviceName:" + deviceName +
                    ",number:" + CallUtil.toLogSafePhoneNumber(number) +
                    ",isSelected:" + isSelected +
                    ",deviceType:" + deviceType +
                    ",nodeId:" + CallUtil.getNodeIdMasked(nodeId) +
                    ",slotId:" + slotId +
                    ",simState:" + simState +
                    ",operatorName:" + operatorName +
                    "}";
        }

        /**
         * The parameter is typed SimViewEntry, so this method is chosen only where the argument's
         * static type is SimViewEntry, as in compareList. It compares every field, including id,
         * isSelected and uri.
         */
        public boolean equals(SimViewEntry paraEntry) {
            if (paraEntry == null) {
                return false;
            }
            if (this == paraEntry) {
                return true;
            }

            return id == paraEntry.id
                    && isSelected == paraEntry.isSelected
                    && deviceType == paraEntry.deviceType
                    && slotId == paraEntry.slotId
                    && simState == paraEntry.simState
                    && Objects.equals(deviceName, paraEntry.deviceName)
                    && Objects.equals(number, paraEntry.number)
                    && Objects.equals(uri, paraEntry.uri)
                    && Objects.equals(nodeId, paraEntry.nodeId)
                    && Objects.equals(operatorName, paraEntry.operatorName);
        }
    }

    private class SimCardObserver extends IDistributedCallServiceObserver.Stub {
        @Override
        public void onDeviceSimInfoListChanged(List<String> deviceSIMInfoList)
            throws RemoteException {
            // Runs on a binder thread. The pushed list goes straight into refreshSimList without
            // another service query, and it is ignored until a context is known.
            if (mContext != null) {
                refreshSimList(deviceSIMInfoList);
            }
        }
    }
}
