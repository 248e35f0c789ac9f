/*
 * Caches, for each white-listed package, which of three link capabilities its content provider
 * reports, and keeps that cache current through content observers. updateCapacityInfo checks the
 * signature, queries the provider at the package authority plus "/capacity", and stores the result
 * in the static CAPACITY_INFO map. isCapacitySupported only reads that map, so it returns false
 * for a package until an update has run. registerCapacityStateObserver watches the authority plus
 * "/capacity_state", and each change notification schedules updateCapacityInfo on the contacts
 * thread pool. One instance is shared through getInstance.
 */
package com.hihonor.contacts.enterprise;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Handler;

import com.android.contacts.util.HwLog;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.contacts.standardlib.util.CloseUtils;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;

import java.util.HashMap;
import java.util.Optional;

/**
 * Internal use class managing CAPACITY_INFO and supporting change
 */
public class CapacityManager {
    private static final String TAG = "CapacityManager";

    private static final String AUTHORWEI_SUFFIX = "/capacity";

    private static final String CAPACITY_SUFFIX = "/capacity_state";

    /**
     * Created once by getInstance. updateCapacityInfo queries through this instance and does
     * nothing while it is null.
     */
    private static volatile CapacityManager sCapacityManager;

    /**
     * Static cache keyed by package name. Optional.empty() marks a package whose query failed or
     * was rejected, and it reads as unsupported. Written under the class lock and the map's own
     * lock in updateCapacityInfo, and read under the map's own lock.
     */
    private static final HashMap<String, Optional<CapacityInfo>> CAPACITY_INFO = new HashMap<>();

    /**
     * Holds only the most recently registered observer; unregistering looks observers up in
     * mCapacityStateObserverMap instead.
     */
    private ContentObserver mCapacityStateObserver;

    private final HashMap<String, ContentObserver> mCapacityStateObserverMap = new HashMap<>();

    private final Context mContext;

    /**
     * True only after the latest update found at least one capability set to 1; written under the
     * class lock.
     */
    private boolean mQueryDone = false;

    /**
     * Tracks, per package, whether an observer is active. Register and unregister each skip only
     * when the entry already holds the state they would set, so a missing entry lets either one
     * proceed.
     */
    private final HashMap<String, Boolean> mIsRegisteredMap = new HashMap<>();

    CapacityManager(Context context) {
        mContext = context;
    }

    /**
     * Register Capacity State Observer in packageName
     *
     * @param packageName The application to be observed
     */
    public void registerCapacityStateObserver(String packageName) {
        Boolean isRegistered = mIsRegisteredMap.get(packageName);
        if (mContext == null || packageName == null || (isRegistered != null && isRegistered)) {
            return;
        }
        Uri uri = Uri.parse(WhiteListManager.getInstance().getAuthorityByPackageName(packageName) + CAPACITY_SUFFIX);
        // The observer's Handler binds to the current thread's Looper, so this method must run on
        // a thread that has one.
        mCapacityStateObserver = new CapacityStateObserver(packageName);
        // notifyForDescendants is true, so changes to URIs below the state path also trigger the
        // observer.
        SafetyRegisterHelper.registerContentObserver(mContext, uri, true, mCapacityStateObserver);
        mCapacityStateObserverMap.put(packageName, mCapacityStateObserver);
        mIsRegisteredMap.put(packageName, true);
    }

    /**
     * unRegister Capacity State Observer of other app
     *
     * @param packageName The application to be unregistered
     */
    public void unRegisterCapacityStateObserver(String packageName) {
        Boolean isRegistered = mIsRegisteredMap.get(packageName);
        if (mContext == null || packageName == null || (isRegistered != null && !isRegistered)) {
            return;
        }
        // The observer is removed from the map before it is unregistered, so a repeated call finds
        // none and only records false.
        ContentObserver observer = mCapacityStateObserverMap.remove(packageName);
        if (observer != null) {
            SafetyRegisterHelper.unRegisterContentObserver(mContext, observer);
        }
        mIsRegisteredMap.put(packageName, false);
    }

    /**
     * Global link to return CapacityManager
     *
     * @return CapacityManager
     */
    public static CapacityManager getInstance(Context context) {
        // Double-checked locking on the volatile field. Only the context from the first call is
        // kept; contexts passed later are ignored.
        if (sCapacityManager == null) {
            synchronized (CapacityManager.class) {
                if (sCapacityManager == null) {
                    sCapacityManager = new CapacityManager(context);
                }
            }
        }
        return sCapacityManager;
    }

    /**
     *
     * @param packageName The packageName of the Capacity Info
     * @param capacityType The Capacity Type of the Capacity Info (1: voip dial, 2: search link, 3: profile link)
     * @return Boolean value of capacity load is support or not
     */
    public boolean isCapacitySupported(String packageName, int capacityType) {
        if (packageName == null) {
            return false;
        }
        Optional<CapacityInfo> optResultCapacityInfo = Optional.empty();
        synchronized (CAPACITY_INFO) {
            if (CAPACITY_INFO.containsKey(packageName)) {
                optResultCapacityInfo = CAPACITY_INFO.get(packageName);
            }
        }
        // An empty Optional is cached when the query failed or the signature check rejected the
        // package, so both cases read as unsupported. Example: cached flags voip 1, search 0,
        // profile 0 give true for type 1, false for type 2, and false for any type outside 1 to 3.
        if (optResultCapacityInfo != null && optResultCapacityInfo.isPresent()) {
            switch (capacityType) {
                case 1:
                    return optResultCapacityInfo.get().getSupportVoipDial() == 1;
                case 2:
                    return optResultCapacityInfo.get().getSupportSearchLink() == 1;
                case 3:
                    return optResultCapacityInfo.get().getSupportProfileLink() == 1;
            }
        }
        return false;
    }

    /**
     * update capacity info
     *
     * @param packageName The packageName of the Capacity Info
     */
    public void updateCapacityInfo(String packageName) {
        if (sCapacityManager != null) {
            // The class lock serializes updates, so observer callbacks running on pool threads do
            // not query or write mQueryDone concurrently.
            synchronized (CapacityManager.class) {
                // Reset first so that a failed or all-zero query leaves it false. Example: search
                // 1, voip 0, profile 0 sets it to true.
                mQueryDone = false;
                Optional<CapacityInfo> capacityInfoOptional = sCapacityManager.queryCapacityInfo(packageName);
                if (capacityInfoOptional != null && capacityInfoOptional.isPresent()) {
                    int profileLink = capacityInfoOptional.get().getSupportProfileLink();
                    int searchLink = capacityInfoOptional.get().getSupportSearchLink();
                    int voipDial = capacityInfoOptional.get().getSupportVoipDial();
                    HwLog.i(TAG, false, "updateCapacityInfo search:" + searchLink + " voipdial:" + voipDial + " profile" + profileLink);
                    if (profileLink == 1 || searchLink == 1 || voipDial == 1) {
                        mQueryDone = true;
                    }
                }
                // The result is stored even when it is empty, which replaces any earlier cached
                // capabilities with an unsupported entry.
                synchronized (CAPACITY_INFO) {
                    CAPACITY_INFO.put(packageName, capacityInfoOptional);
                }
            }
        }
    }

    public boolean isQueryDone() {
        return mQueryDone;
    }

    private Optional<CapacityInfo> queryCapacityInfo(String packageName) {
        if (mContext == null || packageName == null) {
            return Optional.empty();
        }
        // A package whose signing certificate matches no white-listed digest, or which is
        // disabled, gets no query and is cached as unsupported.
        if (!DirectoryUtils.checkApkSignatures(mContext, packageName)) {
            return Optional.empty();
        }
        // Fields default to 0, so a null or empty cursor still yields a present info with every
        // capability unsupported.
        CapacityInfo capacityInfo = new CapacityInfo();
        Uri uri = Uri.parse(WhiteListManager.getInstance().getAuthorityByPackageName(packageName) + AUTHORWEI_SUFFIX);
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // Each row overwrites the previous values, so when there are several rows the last
                // one wins; each column read passes 0 as its fallback.
                while (CursorHelperKt.moveToNextSafely(cursor)) {
                    int voipDialCapacity = CursorHelperKt.getIntSafely(
                            cursor,
                            cursor.getColumnIndex("support_voip_dial"),
                            0);
                    int searchLinkCapacity = CursorHelperKt.getIntSafely(
                            cursor,
                            cursor.getColumnIndex("support_search_link"),
                            0);
                    int profileLinkCapacity = CursorHelperKt.getIntSafely(
                            cursor,
                            cursor.getColumnIndex("support_profile_link"),
                            0);
                    HwLog.i(TAG, "voipDial:" + voipDialCapacity + " searchLink:" + searchLinkCapacity
                            + " profileLink "
                            + profileLinkCapacity);
                    capacityInfo.setSupportVoipDial(voipDialCapacity);
                    capacityInfo.setSupportSearchLink(searchLinkCapacity);
                    capacityInfo.setSupportProfileLink(profileLinkCapacity);
                }
            }
            // The finally block closes the cursor before this value reaches the caller.
            return Optional.of(capacityInfo);
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, false, "exception for illegal argument");
        } catch (SQLException e) {
            HwLog.e(TAG, false, "exception during query");
        } catch (Exception e) {
            HwLog.e(TAG, false, "queryCapacityInfo error");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        // Reached only after one of the catches; the caller caches this result as unsupported.
        return Optional.empty();
    }

    /**
     * Reacts to state changes on the provider side by refreshing that package's cached
     * capabilities.
     */
    private class CapacityStateObserver extends ContentObserver {
        private String mPackageName;

        CapacityStateObserver(String packageName) {
            super(new Handler());
            mPackageName = packageName;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (mPackageName == null) {
                return;
            }
            HwLog.i(TAG, "CapacityStateObserver onChange: updateCapacityInfo");
            // The query goes to the thread pool so that the provider call does not run on the
            // Handler's thread.
            ContactsThreadPool.getInstance().execute(() -> updateCapacityInfo(mPackageName));
        }
    }
}
