/*
 * Binds to a remote service found by action within a package, passes account, environment and
 * country extras, and reports the service binder to one Listener. open stores the listener and
 * starts the bind. The system then calls the inner ServiceConnection, which publishes or clears
 * the binder under a shared lock. close unbinds and drops both the binder and the listener. Only
 * one listener is held at a time, and each open replaces the previous one.
 */
package com.hihonor.devicemanager.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.hihonor.devicemanager.utils.DMLog;
import com.hihonor.devicemanager.utils.IConnectBindUtils;

public class RemoteServiceConnection {
    /**
     * These methods run on system callbacks, so every read or write of binder and listener here
     * goes through lock, the same monitor that open and close use.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            DMLog.i(TAG, "service connected");
            synchronized (lock) {
                RemoteServiceConnection.this.binder = binder;
                if (listener != null) {
                    listener.onEstablished(RemoteServiceConnection.this.binder);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            synchronized (lock) {
                // The null check means onDestroyed fires only while a binder is held, so a
                // disconnect after close, or a repeated one, is silent.
                if (RemoteServiceConnection.this.binder != null) {
                    RemoteServiceConnection.this.binder = null;
                    if (listener != null) {
                        listener.onDestroyed();
                    }
                    DMLog.e(TAG, "Connection to data service is disconnected unexpectedly.");
                }
            }
        }
    };
    private final String TAG = "RemoteServiceConnection";
    private final Context context;
    /**
     * Guards binder and listener, which are shared between the caller's thread and the connection
     * callbacks.
     */
    private final Object lock = new Object();
    private IBinder binder;
    private Listener listener;
    private final String servicePackageName;
    private final String serviceAction;
    private final int envFlag;
    private final String countryCode;

    public RemoteServiceConnection(Context context, String packageName, String action, int envFlag,
            String countryCode) {
        this.context = context;
        this.serviceAction = action;
        this.servicePackageName = packageName;
        this.envFlag = envFlag;
        this.countryCode = countryCode;
        binder = null;
    }

    public boolean open(Listener listener, String accountInfo) {
        if (context == null) {
            DMLog.e(TAG, "open, context is null.");
            return false;
        }
        // The listener is stored before bindService so that a connection callback arriving right
        // away already sees it.
        synchronized (lock) {
            this.listener = listener;
        }
        Intent implicitIntent = createImplicitIntent(servicePackageName, serviceAction);
        if (implicitIntent == null) {
            DMLog.e(TAG, "Failed to find the target service.");
            return false;
        }
        // getComponent is non-null here because createImplicitIntent sets an explicit component
        // before returning any non-null intent.
        DMLog.i(TAG, "begin to bind service:" + implicitIntent.getComponent().toString());
        try {
            // accountInfo is added only when it is non-empty, while envFlag and countryCode are
            // always added, countryCode even if it is null.
            if (!TextUtils.isEmpty(accountInfo)) {
                implicitIntent.putExtra("accountInfo", accountInfo);
            }
            implicitIntent.putExtra("envFlag", this.envFlag);
            implicitIntent.putExtra("countryCode", this.countryCode);
            if (context.bindService(implicitIntent, connection, Context.BIND_AUTO_CREATE)) {
                return true;
            }
            DMLog.e(TAG, "Failed to bind to the target service.");
            return false;
        } catch (RuntimeException e) {
            DMLog.e(TAG, "Failed to bind service, error: " + e.getMessage());
            return false;
        }
    }

    public void close() {
        try {
            // unbindService throws IllegalArgumentException when the connection is not bound, for
            // example after a failed open; that case is logged and the state is still cleared.
            context.unbindService(connection);
        } catch (IllegalArgumentException e) {
            DMLog.i(TAG, "unbind service catch an exception");
        }
        synchronized (lock) {
            binder = null;
            listener = null;
        }
    }

    private Intent createImplicitIntent(String packageName, String action) {
        if (TextUtils.equals("outDevice", "inDevice") && (packageName == null || packageName.isEmpty())) {
            packageName = IConnectBindUtils.getPackageName(context, false);
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        // This turns the package-limited action into an explicit component, and the method returns
        // null when no matching service resolves or the PackageManager is unavailable.
        ResolveInfo resolveInfo = packageManager.resolveService(intent, PackageManager.MATCH_ALL);
        if (resolveInfo == null) {
            return null;
        }
        ServiceInfo serviceInfo = resolveInfo.serviceInfo;
        intent.setComponent(new ComponentName(serviceInfo.packageName, serviceInfo.name));
        return intent;
    }

    public interface Listener {
        void onDestroyed();

        void onEstablished(IBinder iBinder);
    }
}
