/*
 * Shows a system tip through a bound remote service and unbinds once the tip reports that it has
 * ended. bindExtScreenNotSupportService stores the context and binds to a fixed component on its
 * application context. When the connection arrives, onServiceConnected wraps the binder and calls
 * showService, which sends a Bundle of display options together with the shared listener. The
 * listener's end-of-tip callbacks (button, timeout, back gesture, display-mode change, phone-out)
 * unbind the same sConnection, while onError and onShowing only log. All state is static, so a
 * second bind call replaces mContext for every later unbind.
 */
package com.hihonor.foldscreen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.contacts.standardlib.log.HwLog;

public class FoldUtils {
    /**
     * Set by bindExtScreenNotSupportService and read by the listener callbacks; while it is null,
     * those callbacks skip unbinding.
     */
    private static Context mContext;
    /**
     * Holds the service handle while connected and is set back to null on disconnect.
     */
    private static IExtScreenNotSupportService sAppNotSupportService;
    private static ServiceConnection sConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // asInterface returns null for a null binder, and showService then logs a warning and
            // returns without showing anything.
            sAppNotSupportService = IExtScreenNotSupportService.Stub
                    .asInterface(iBinder);
            showService(sAppNotSupportService);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            sAppNotSupportService = null;
        }
    };

    // The service is bound on the application context, so it is unbound there as well.
    private static IExtScreenNotSupportListener sAppNotSupportListener = new IExtScreenNotSupportListener.Stub() {
        @Override
        public void onButtonPressed() {
            HwLog.i("FoldDeviceUtils", "onButtonPressed");

            if (mContext != null) {
                mContext.getApplicationContext().unbindService(sConnection);
            }
        }

        @Override
        public void onTimeOut() {
            HwLog.i("FoldDeviceUtils", "onTimeOut");

            if (mContext != null) {
                mContext.getApplicationContext().unbindService(sConnection);
            }
        }

        @Override
        public void onGestureBack() {
            HwLog.i("FoldDeviceUtils", "onGestureBack");

            if (mContext != null) {
                mContext.getApplicationContext().unbindService(sConnection);
            }
        }

        @Override
        public void onScreenDisplayModeChange() {
            HwLog.i("FoldDeviceUtils", "onScreenDisplayModeChange");

            if (mContext != null) {
                mContext.getApplicationContext().unbindService(sConnection);
            }
        }

        @Override
        public void onPhoneOut() {
            HwLog.i("FoldDeviceUtils", "onPhoneOut");

            if (mContext != null) {
                mContext.getApplicationContext().unbindService(sConnection);
            }
        }

        @Override
        public void onError() {
            // Unlike the end-of-tip callbacks, an error leaves the binding in place.
            HwLog.i("FoldDeviceUtils", "onError");
        }

        @Override
        public void onShowing(boolean isShowing) {
            HwLog.i("FoldDeviceUtils", "onShowing: " + isShowing);
        }
    };

    public static void bindExtScreenNotSupportService(Context context) {
        // Stored before binding so that the callbacks unbind on the same application context; with
        // a null context the bind is skipped.
        mContext = context;
        ComponentName componentName = new ComponentName(
                "com.hihonor.systemserver",
                "com.hihonor.systemserver.foldscreen.uinifiedtips.ExtScreenNotSupportService");
        // The intent carries both an action and an explicit component, and the component picks the
        // target service.
        Intent intent = new Intent("com.hihonor.systemserver.foldscreen.uinifiedtips.ExtScreenNotSupportService");
        intent.setComponent(componentName);
        if (null != mContext) {
            // BIND_AUTO_CREATE starts the service if needed; the tip is shown later from
            // onServiceConnected, not from this method.
            mContext.getApplicationContext().bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private static void showService(IExtScreenNotSupportService appNotSupportService) {
        // Nothing in this method assigns this variable, so the "newAssistText" key is sent as
        // null.
        String newAssistText = null;
        if (appNotSupportService == null) {
            HwLog.w("FoldDeviceUtils", "showService appNotSupportService is null");
            return;
        }
        // Both RemoteException and any other exception are caught and logged, so a failed show
        // does not propagate and the binding stays open.
        try {
            Bundle bundle = new Bundle();
            bundle.putLong("timeOut", 4000L);
            bundle.putBoolean("isNeedButton", true);
            bundle.putString("newAssistText", newAssistText);
            appNotSupportService.show(bundle, sAppNotSupportListener);
        } catch (RemoteException e) {
            HwLog.w("FoldDeviceUtils", "show appNotSupportService RemoteException");
        } catch (Exception e) {
            HwLog.w("FoldDeviceUtils", "show appNotSupportService Exception");
        }
    }
}
