/*
 * Starts and stops the RCS service for the host app and follows the RCS setting switch.
 * initRcsService stores the context in RcsApplication and sets up the XML parser and the usage
 * report. On its first call it also creates the RcsMsgUtils, registers a content observer on the
 * switch setting and runs init. deInitRcsService unregisters the observer, ends the utilities and
 * clears them, so the next init starts over. Switch changes are debounced on the main looper, then
 * bind or unbind the service based on the switch state at that moment.
 */
package com.android.contacts.appfeature.rcs;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.android.contacts.appfeature.rcs.provider.IRcsContactsApplication;
import com.android.contacts.appfeature.rcs.util.HwLog;
import com.android.contacts.appfeature.rcs.util.RcsFeatureManager;
import com.android.contacts.appfeature.rcs.util.RcsMsgUtils;
import com.android.contacts.appfeature.rcs.util.report.RcsUsageReport;
import com.hihonor.rcs.util.RcsXmlParser;

import java.lang.ref.WeakReference;

public class RcsContactsApplication implements IRcsContactsApplication {

    private static final String TAG = "RcsContactsApplication";
    private Context mHostContext = null;
    private RcsMsgUtils mRcsMsgUtils;
    private RcsSwitchContentObserver mRcsSwitchContentObserver = null;

    @Override
    public void initRcsService(Context context) {
        // A null context returns before any shared state changes, so RcsApplication keeps its
        // previous context.
        if (context == null) {
            HwLog.i(TAG, false, "initRcsService, context is null.");
            return;
        }
        HwLog.i(TAG, false, "initRcsService begin, mRcsMsgUtils is null: %{public}b",
                (mRcsMsgUtils == null));
        // These steps run on every call, including repeat ones, so the stored context, parser and
        // report are set again each time.
        this.mHostContext = context;
        RcsApplication.setApplication(mHostContext);
        RcsXmlParser.initParser(mHostContext);
        RcsUsageReport.getInstance().init(mHostContext);
        // A null mRcsMsgUtils marks the first call since creation or the last deinit. Only then is the switch observer registered
        // and init run; later calls just rebind, and only while the switch is on.
        if (mRcsMsgUtils == null) {
            mRcsMsgUtils = RcsMsgUtils.getInstance(context);
            // The observer gets the same RcsMsgUtils, which its handler holds only through a weak
            // reference.
            mRcsSwitchContentObserver = new RcsSwitchContentObserver(mRcsMsgUtils);
            mHostContext.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor("hihonor_rcs_switcher"), true,
                    mRcsSwitchContentObserver);
            if (mRcsMsgUtils != null) {
                mRcsMsgUtils.init(context);
            }
        } else if (RcsFeatureManager.isRcsSettingSwitchOn()) {
            if (mRcsMsgUtils != null) {
                mRcsMsgUtils.rebindService();
            }
        }
    }

    @Override
    public void deInitRcsService() {
        // Both fields are needed: the context is used to unregister the observer, and setting
        // mRcsMsgUtils to null lets the next initRcsService take the first-call path again.
        if (mRcsMsgUtils != null && mHostContext != null) {
            mHostContext.getContentResolver().unregisterContentObserver(
                    mRcsSwitchContentObserver);
            mRcsMsgUtils.end();
            mRcsMsgUtils = null;
        }
        HwLog.i(TAG, false, "deInitRcsService end");
    }

    private static class RcsSwitchContentObserver extends ContentObserver {
        private Handler mObserverHandler;

        RcsSwitchContentObserver(RcsMsgUtils rcsMessageUtils) {
            // The base handler delivers onChange on the main thread, while the separate handler
            // below carries the delayed work.
            super(new Handler(Looper.getMainLooper()));
            mObserverHandler = new RcsSwitchContentObserver.RcsSwitchObserverHandler(
                    rcsMessageUtils);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (mObserverHandler == null) {
                return;
            }
            // Debounce rapid switch changes so only the last one is handled.
            if (mObserverHandler.hasMessages(1)) {
                mObserverHandler.removeMessages(1);
            }
            Message msg = mObserverHandler.obtainMessage();
            msg.what = 1;
            // Each change waits 200 ms. For example, changes at 0 ms and 150 ms leave one message,
            // which is handled at 350 ms.
            mObserverHandler.sendMessageDelayed(msg, 200);
        }

        public static class RcsSwitchObserverHandler extends Handler {

            /**
             * The reference is weak so a queued message does not keep RcsMsgUtils alive; if it has
             * been collected, handleMessage only logs.
             */
            private WeakReference<RcsMsgUtils> rcsMsgUtilsWeakReference;

            RcsSwitchObserverHandler(RcsMsgUtils rcsMessageUtils) {
                super(Looper.getMainLooper());
                rcsMsgUtilsWeakReference = new WeakReference<>(rcsMessageUtils);
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                HwLog.i("ContactsApplication.RcsSwitchContentObserver",
                        "Rcs switch state: " + RcsFeatureManager.isRcsSettingSwitchOn());
                RcsMsgUtils rcsMsgUtils = rcsMsgUtilsWeakReference.get();
                // The switch is read again when the message is handled, so the final state after a
                // burst of changes decides between bind and unbind.
                if (RcsFeatureManager.isRcsSettingSwitchOn()) {
                    if (rcsMsgUtils != null) {
                        rcsMsgUtils.bindService();
                    }
                } else if (rcsMsgUtils != null) {
                    rcsMsgUtils.unbindService();
                }
            }
        }
    }
}
