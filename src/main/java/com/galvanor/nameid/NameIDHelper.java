/*
 * Keeps one process-wide binding to an external contact lookup service and uses it to answer
 * whether a contact belongs to that service. init picks the target and binds with
 * BIND_AUTO_CREATE: the package named in system settings (or a default) when it is installed and
 * enabled, otherwise the call-protect service. All state is static and shared. The connection
 * callback publishes sService and sIsBound, which the two isNameIdContact queries read. After a
 * disconnect or a first failed bind, retries begin a minute later and rerun init every 15 seconds
 * until a service connects or ten minutes pass.
 */
package com.galvanor.nameid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.util.SettingsWrapper;

public class NameIDHelper {
    private final static String TAG = NameIDHelper.class.getSimpleName();
    /**
     * A non-null value makes init return early, so the retry path clears it before calling init
     * again.
     */
    private static ServiceConnection sConnection;
    private static ILookupService sService;
    private static Context sContext;
    /**
     * Set on connect and cleared by tryReconnect; the queries answer false while it is false, even
     * if sService still holds an object.
     */
    private static boolean sIsBound;
    private static Handler sHandler;
    private static final Object lock = new Object();
    /**
     * Lets init schedule retries only on its first bind failure; later failures rely on the
     * tryReconnectUntil loop, which posts its own next attempt.
     */
    private static boolean hasInitialized = false;
    private static boolean isNameIDInstalledAndEnabled;
    private static boolean isHiyaAegisInstalledAndEnabled;

    public static void init(Context context) {
        synchronized (lock) {
            HwLog.i(TAG, false, "NameIDHelper (ContactsComman) static init called! Hiya " +
                    "Service version: %{public}s", "1.0");
            if (sConnection != null)
                return;
            sContext = context;
            // new Handler() attaches to the calling thread's Looper, so init must run on a Looper
            // thread, and every retry runs on that thread.
            sHandler = new Handler();
            isNameIDInstalledAndEnabled = isNameIdInstalledAndEnabled();
            isHiyaAegisInstalledAndEnabled = isHiyaAegisInstalledAndEnabled();
            // With neither package usable, nothing is bound and no retry is scheduled, so both
            // queries keep returning false.
            if (!isNameIDInstalledAndEnabled && !isHiyaAegisInstalledAndEnabled) {
                HwLog.d(TAG, false, "both of NameID and ATT callProtect are not installed or " +
                        "disabled");
                return;
            }
            sConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    sService = ILookupService.Stub.asInterface(iBinder);
                    sIsBound = true;
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    // A dropped service is not rebound at once: state is cleared and rebinding
                    // starts 60 seconds later.
                    tryReconnect(60 * 1000);
                }
            };
            try {
                final Intent lookupIntent = new Intent();
                // The settings-chosen package wins when both are usable; the call-protect service
                // is used only when it alone is available.
                if (isNameIDInstalledAndEnabled) {
                    lookupIntent.setComponent(getNameIdServiceComponentName(sContext));
                } else {
                    lookupIntent.setComponent(getHiyaServiceComponentName(sContext));
                }
                boolean isBinded = false;
                if (sContext != null) {
                    isBinded = sContext.bindService(lookupIntent, sConnection, Context
                            .BIND_AUTO_CREATE);
                }
                HwLog.d(TAG, false, "isBinded: %{public}b.", isBinded);
                // Only the first failed bind starts retries. A failure on a later call, such as
                // one made from tryReconnectUntil, just marks init as done and ends.
                if (!isBinded && !hasInitialized) {
                    HwLog.i(TAG, "bindService is failed when init() is called in first time!");
                    hasInitialized = true;
                    tryReconnect(60_000);
                    return;
                }
                hasInitialized = true;
            } catch (SecurityException e) {
                HwLog.e(TAG, "Failed to bind to lookup service -- Name ID may be uninstalled : ");
            }
        }
    }

    public static boolean isNameIdContact(long contactId) {
        try {
            ILookupService service = sService;
            // Reading sService into a local first means a concurrent tryReconnect setting it to
            // null cannot fail the call between the check and the use. Contact id 0 is answered
            // false without a remote call.
            if (service == null || contactId == 0 || !sIsBound)
                return false;
            return service.isNameIDContact(contactId);
        } catch (RemoteException re) {
            HwLog.e(TAG, "Error calling isNameIDContact : ");
        }
        return false;
    }

    public static boolean isNameIdContact(Uri contactUri) {
        try {
            ILookupService service = sService;
            if (service == null || contactUri == null || !sIsBound) return false;
            return service.isNameIDContactByUriString(contactUri.toString());
        } catch (RemoteException re) {
            HwLog.e(TAG, "Error calling isNameIDContact with uri : ");
        }
        return false;
    }

    private static String getActivePackageName(Context context) {
        String NAME_ID_PACKAGE = null;
        if (context != null) {
            NAME_ID_PACKAGE = SettingsWrapper.getString(context.getContentResolver(), "com" +
                    ".galvanor.nameid.NAME_ID_PACKAGE");
        }
        // With the setting unset or empty, the default package is used, e.g. the component becomes
        // "<default package>/com.galvanor.nameid.service.LookupService".
        return (NAME_ID_PACKAGE == null || TextUtils.isEmpty(NAME_ID_PACKAGE)) ? "com" +
                ".galvanor.nameid.tmobile" : NAME_ID_PACKAGE;
    }

    private static ComponentName getNameIdServiceComponentName(Context context) {
        // unflattenFromString splits the "package/class" string at the slash into a ComponentName.
        return ComponentName.unflattenFromString(String.format("%s/com.galvanor.nameid" +
                ".service.LookupService", getActivePackageName(context)));
    }

    private static ComponentName getHiyaServiceComponentName(Context context) {

        return ComponentName.unflattenFromString(String.format("%s/com.hiya" +
                ".aegis.service.LookupServiceImpl", "com.att.callprotect"));
    }

    private static void tryReconnect(long delayMillis) {
        // Clearing sService first lets a running tryReconnectUntil see the loss and keep retrying.
        sIsBound = false;
        sService = null;
        unbindConnection();
        sConnection = null;
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The ten-minute window starts when this delayed task runs, not at the disconnect;
                // with a 60 s delay, retries continue until about 11 minutes after the loss.
                long stopAtTime = System.currentTimeMillis() + (10 * 60 * 1000);
                tryReconnectUntil(stopAtTime);
            }
        }, delayMillis);
    }

    private static void tryReconnectUntil(final long until) {
        // Ends the loop once onServiceConnected has set sService; a new loop starts only with a
        // later disconnect or a first-time bind failure.
        if (sService != null) {
            HwLog.d(TAG, "connected during retry cycle!");
            return;
        }
        if (System.currentTimeMillis() > until) {
            HwLog.d(TAG, "Giving up on retries");
            return;
        }
        HwLog.d(TAG, "trying to reconnect");
        // Drops any half-made binding and clears sConnection so that init's early return does not
        // skip the rebind.
        unbindConnection();
        sConnection = null;
        sIsBound = false;
        init(sContext);
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tryReconnectUntil(until);
            }
        }, 15 * 1000);
    }

    private static void unbindConnection() {
        if (sConnection != null && sContext != null) {
            try {
                sContext.unbindService(sConnection);
            } catch (IllegalArgumentException e) {
                HwLog.e(TAG, "Lookup service connection was not registered");
            }
        }
    }

    private static boolean isNameIdInstalledAndEnabled() {
        try {
            final PackageManager packageManager = sContext.getPackageManager();
            android.content.pm.PackageInfo packageInfo = null;
            packageInfo = packageManager.getPackageInfo(getActivePackageName(sContext), 0);

            ApplicationInfo ainfo = packageInfo.applicationInfo;
            // A missing applicationInfo counts as enabled; only NameNotFoundException counts as
            // not installed.
            if (ainfo == null) {
                return true;
            } else {
                HwLog.d(TAG, false, "got NameID package info. enabled: %{public}b.", ainfo
                        .enabled);
                return ainfo.enabled;
            }
        } catch (PackageManager.NameNotFoundException nnfe) {
            HwLog.e(TAG, "error trying to detect NameID package -- we are probably not installed");
        }
        return false;
    }

    private static boolean isHiyaAegisInstalledAndEnabled() {
        try {
            final PackageManager packageManager = sContext.getPackageManager();
            android.content.pm.PackageInfo packageInfo = null;
            // Same check as isNameIdInstalledAndEnabled, but against the fixed call-protect
            // package instead of the settings-chosen one.
            packageInfo = packageManager.getPackageInfo("com.att.callprotect", 0);
            ApplicationInfo ainfo = packageInfo.applicationInfo;
            if (ainfo == null) {
                return true;
            } else {
                HwLog.d(TAG, false, "got Hiya Aegis package info. enabled: %{public}b.", ainfo
                        .enabled);
                return ainfo.enabled;
            }
        } catch (PackageManager.NameNotFoundException nnfe) {
            HwLog.e(TAG, false, "error trying to detect Hiya Aegis package -- " +
                    "we are probably not installed");
        }
        return false;
    }

}
