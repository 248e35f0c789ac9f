/*
 * Keeps the SIM slot that a global "parallel_sim_isolation" setting isolates between the main user
 * and the parallel space, and turns changes to it into SIM state updates. registerSettingObserver
 * watches a separate change-flag setting. Each change runs updateSimState on the thread pool,
 * which re-reads the value through updateCfg. If the value differs from the previous one, it
 * refreshes SimStateManager and sends synthetic SIM_STATE_CHANGED intents to the registered
 * listener. mSimIsolation and mOldSimIsolation are shared by every query. Until updateCfg has run,
 * both hold -1, so the queries report no isolation.
 */
package com.hihonor.simstate;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.hihonor.android.content.ContentProviderEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;

/**
 * parallel space Sim state related.
 *
 */
public class SimParallelSpaceManager {

    private static final String LOG_TAG = "SimParallelSpaceManager";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile SimParallelSpaceManager sInstance;

    /**
     * Kept so unRegisterSettingObserver can remove the same observer instance that was registered.
     */
    private ContentObserver mPSSimCfgContentObserver = null;

    /**
     * Isolated slot read from the global setting, or -1 when the setting is absent or not yet
     * read.
     */
    private int mSimIsolation = -1;
    /**
     * Value before the last updateCfg; updateSimState compares against it and uses it to restore a
     * slot once isolation is removed.
     */
    private int mOldSimIsolation = -1;

    /**
     * Get the singleton instance.
     *
     * @return SimParallelSpaceManager
     */
    public static SimParallelSpaceManager getInstance() {
        if (sInstance == null) {
            synchronized (SimParallelSpaceManager.class) {
                if (sInstance == null) {
                    sInstance = new SimParallelSpaceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Register Parallel Space Settings Observer.
     *
     * @param context context
     * @param handler handler the observer runs on
     */
    public void registerSettingObserver(final Context context, Handler handler) {
        if (context == null || handler == null) {
            HwLog.e(LOG_TAG, false, "registerSettingObserver error with invalid params");
            return;
        }
        mPSSimCfgContentObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                // The observer runs on the caller's handler, but the settings read and the
                // listener callbacks are moved onto the thread pool.
                ContactsThreadPool.getInstance().execute(() -> updateSimState(context));
            }
        };
        ContentResolver resolver = context.getContentResolver();
        try {
            // Only the change-flag URI is watched; the isolated slot itself is read later by
            // updateCfg from "parallel_sim_isolation".
            resolver.registerContentObserver(Settings.Global.getUriFor("parallel_sim_isolation_cfg_change"), false,
                    mPSSimCfgContentObserver);
        } catch (SecurityException e) {
            HwLog.e(LOG_TAG, false, "registerSettingObserver SecurityException");
        } catch (RuntimeException ex) {
            HwLog.e(LOG_TAG, false, "registerSettingObserver RuntimeException");
        }
    }

    /**
     * Unregister Parallel Space Settings Observer.
     *
     * @param context context
     */
    public void unRegisterSettingObserver(final Context context) {
        if (context == null) {
            HwLog.e(LOG_TAG, "unRegisterSettingObserver error with invalid params");
            return;
        }
        try {
            if (mPSSimCfgContentObserver != null) {
                context.getContentResolver().unregisterContentObserver(mPSSimCfgContentObserver);
            }
        } catch (RuntimeException e) {
            HwLog.e(LOG_TAG, "unRegisterSettingObserver RuntimeException");
        }
    }

    /**
     * The slotId disabled in the current space.
     *
     * @return slotId, or -1 when no isolation is configured
     */
    public int getDisableSlotId() {
        if (mSimIsolation == -1) {
            return -1;
        }
        // With isolation slot 0, the main user loses slot 0 and the parallel space loses the other
        // slot, 1.
        return isParallelSpace() ? getOtherSlotId(mSimIsolation) : mSimIsolation;
    }

    /**
     * Whether the slotId cannot be used in the current space.
     *
     * @param slotId slot to check
     * @return true if the slot is disabled
     */
    public boolean isDisableSlotId(int slotId) {
        // When no isolation is configured this returns false before comparing, so even slot -1
        // never counts as disabled.
        if (mSimIsolation == -1) {
            return false;
        } else if (slotId == getDisableSlotId()) {
            return true;
        }
        return false;
    }

    /**
     * Update Isolation state.
     *
     * @param context context
     */
    public void updateCfg(Context context) {
        if (context == null) {
            HwLog.e(LOG_TAG, false, "updateCfg invalid params");
            return;
        }

        try {
            // The old value is saved before the read. If getInt throws, both fields end up equal
            // and updateSimState does nothing.
            mOldSimIsolation = mSimIsolation;
            mSimIsolation = Settings.Global.getInt(context.getContentResolver(), "parallel_sim_isolation", -1);
            HwLog.i(LOG_TAG, "mSimIsolation:" + mSimIsolation + " mOldSimIsolation:" + mOldSimIsolation);
        } catch (RuntimeException ex) {
            HwLog.e(LOG_TAG, false, "updateCfg RuntimeException");
        }
    }

    /**
     * Is isolation parallel space was configured.
     *
     * @return true if in parallel space with isolation configured
     */
    public boolean isSimIsolation() {
       if (!isParallelSpace()) {
           return false;
       }
       return mSimIsolation != -1;
    }

    /**
     * When parallel space configuration changes, delete accounts.
     *
     * @param slotId slot to check
     * @return true if the account of the slot should be deleted
     */
    public boolean isDelSimAccount(int slotId) {
        if (!isParallelSpace()) {
            return false;
        }
        // Returns true only once per removal: with old 1 and new -1, slot 1 returns true and
        // mOldSimIsolation becomes -1, so later calls return false.
        if (mSimIsolation == -1 && slotId == mOldSimIsolation) {
            HwLog.i(LOG_TAG, "update mOldSimIsolation to mSimIsolation");
            mOldSimIsolation = mSimIsolation;
            return true;
        }
        return false;
    }

    /**
     * Get icc provider uri.
     *
     * @param iccUri Uri
     * @return Uri
     */
    public Uri getIccProviderUri(final Uri iccUri) {
        if (iccUri != null && isParallelSpace()) {
            HwLog.i(LOG_TAG, "Redirect icc provider to user 0");
            // In the parallel space, SIM contact queries are sent to user 0's provider by adding
            // user id 0 to the URI.
            return ContentProviderEx.maybeAddUserId(iccUri, 0);
        }
        return iccUri;
    }

    /**
     * Store the missed call count for the current user.
     *
     * @param context context
     * @param count missed call count
     */
    public void updateMissedCallCount(final Context context, int count) {
        if (context == null) {
            HwLog.e(LOG_TAG, "updateUnReadCalls parameter error");
            return;
        }

        try {
            int userId = UserHandleEx.myUserId();
            // Stored as a per-user secure setting keyed by the calling process's user id.
            SettingsEx.Secure.putIntForUser(context.getContentResolver(), "parallel_space_unread_calls", count,
                    userId);
            HwLog.i(LOG_TAG, "count:" + count);
        } catch (RuntimeException e) {
            HwLog.e(LOG_TAG, "updateUnReadCalls RuntimeException");
        }
    }

    @SuppressLint({ "NewApi", "MagicNewApi" })
    private boolean isParallelSpace() {
        int myUserId = UserHandleEx.myUserId();
        // The current user counts as the parallel space only when its custom label is 1.
        int userType = UserHandleEx.getCustomLabel(myUserId);
        return userType == 1;
    }

    private void doSimStateChange(Context context, int slotId, String value) {
        // A LOADED state is dropped for a slot that SimStateManager reports as disabled; ABSENT is
        // always delivered.
        if (value.equals("LOADED") && !SimStateManager.getInstance(context).isSimEnabled(slotId)) {
            HwLog.i(LOG_TAG, "simLoaded slotid is disable:" + slotId);
            return;
        }
        SimStateChangeListener listener = SimStateUtils.getSimStateListener();
        if (listener == null) {
            HwLog.i(LOG_TAG, "listener is null");
            return;
        } else if (slotId != 1 && slotId != 0) {
            HwLog.i(LOG_TAG, "slotId error:" + slotId);
            return;
        }
        // The synthetic intent carries the same "ss" and "phone" extras as the system broadcast,
        // so the listener handles both alike.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SIM_STATE_CHANGED");
        int subId = SimStateManager.getInstance(context).getSubscriptionIdNonCache(slotId);
        intent.putExtra("subscription", subId);
        intent.putExtra("ss", value);
        intent.putExtra("phone", slotId);
        listener.onChange(context, intent);
        SimStateManager.getInstance(context).notifySimStateChanged(slotId);
    }

    private void doSimLoadedAndNotready(Context context) {
        // Example in the parallel space with isolation changing to 1: slot 1 gets ABSENT then
        // LOADED, and slot 0, now disabled there, gets ABSENT.
        if (isParallelSpace()) {
            if (mSimIsolation == -1) {
                doSimStateChange(context, mOldSimIsolation, "ABSENT");
                doSimStateChange(context, mOldSimIsolation, "LOADED");
                doSimStateChange(context, getOtherSlotId(mOldSimIsolation), "LOADED");
            } else {
                doSimStateChange(context, mSimIsolation, "ABSENT");
                doSimStateChange(context, mSimIsolation, "LOADED");
                doSimStateChange(context, getOtherSlotId(mSimIsolation), "ABSENT");
            }
        } else {
            // In the main user, removing isolation restores the old slot, while setting it hides
            // the isolated slot and reloads the other one.
            if (mSimIsolation == -1) {
                doSimStateChange(context, mOldSimIsolation, "LOADED");
            } else {
                doSimStateChange(context, mSimIsolation, "ABSENT");
                doSimStateChange(context, getOtherSlotId(mSimIsolation), "LOADED");
            }
        }
    }

    private void updateSimState(Context context) {
        updateCfg(context);
        // Without a real change, no state refresh or synthetic broadcast happens.
        if (mSimIsolation == mOldSimIsolation) {
            HwLog.i(LOG_TAG, "updateSimState do nothing");
            return;
        }
        // SimStateManager is refreshed before the synthetic intents, so the listeners read the new
        // state.
        SimStateManager.getInstance(context).updateSimState();
        doSimLoadedAndNotready(context);
    }

    private int getOtherSlotId(int slotId) {
        // Every value other than 0 maps to 0, including -1.
        return slotId == 0 ? 1 : 0;
    }
}
