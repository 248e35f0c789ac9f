/*
 * Reads a one-row feature table from the contacts content provider, caches every column as a
 * name-to-string map in a static field, and answers yes/no feature checks from that map.
 * loadHwProviderFeature and the listener form of getFeature fill the cache on ContactsThreadPool.
 * The two-argument getFeature fills it on the calling thread when it is still null.
 * loadFeatureInner is synchronized on the class, so loads run one at a time and return at once
 * when the map already exists. A failed query leaves the cache null, so the next lookup tries
 * again.
 */
package com.hihonor.contacts.standardlib.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.StandardAbilityManager;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.contacts.standardlib.util.CloseUtils;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;

import java.util.HashMap;
import java.util.Optional;

/**
 * ProviderCompatibilityManager
 *
 */
public class ProviderCompatibilityManager {
    private static final String TAG = "ProviderCompatibilityManager";

    /**
     * Column whose value "1" means recycle support and "2" means sync recycle support in the
     * checks below.
     */
    private static final String FEATURE_KEY_IS_SUPPORT_RECYCLE = "is_support_recycle";
    private static final String FEATURE_KEY_IS_SUPPORT_CAAS = "is_support_caas";

    private static final String FEATURE_KEY_IS_LOG_COLLECT = "log_collect";
    private static final String FEATURE_KEY_SUPPORT_HW_SEARCH = "is_support_hn_senior_search";
    private static final String FEATURE_SUPPORT_RECYCLE_STATE_SUPPORT = "1";
    private static final String FEATURE_SUPPORT_RECYCLE_STATE_SUPPORT_SYNC = "2";

    /**
     * Set only by loadFeatureInner after the query reads a first row. Null means it has not loaded
     * yet or the last query failed. getFeature reads it without taking the class lock.
     */
    private static HashMap<String, String> sHashMapFeatrues;

    /**
     * loadHwProviderFeature
     *
     * @param context Context
     */
    public static void loadHwProviderFeature(Context context) {
        // Returns before the query runs and passes no listener, so the caller gets no signal when
        // the load finishes.
        ContactsThreadPool.getInstance().execute(() -> loadFeatureInner(context, null));
    }

    /**
     * support recycle
     *
     * @param context context
     * @return true:support, false:not support
     */
    public static boolean isSupportRecycle(Context context) {
        if (context == null) {
            return false;
        }
        // Needs both the China-area check and the value "1". A value of "2" is answered by
        // isSupportSyncRecycle instead.
        return StandardAbilityManager.Companion.isChinaArea()
                && FEATURE_SUPPORT_RECYCLE_STATE_SUPPORT
                .equals(getFeature(context, FEATURE_KEY_IS_SUPPORT_RECYCLE));
    }

    /**
     * support recycle sync
     *
     * @param context context
     * @return true:support, false:not support
     */
    public static boolean isSupportSyncRecycle(Context context) {
        if (context == null) {
            return false;
        }
        return FEATURE_SUPPORT_RECYCLE_STATE_SUPPORT_SYNC
                .equals(getFeature(context, FEATURE_KEY_IS_SUPPORT_RECYCLE));
    }

    /**
     * Does not block when the cache is empty: getFeature then returns null, so the answer is
     * false. The listener fires after a background load succeeds, so the caller can ask again.
     */
    public static boolean isSupportRecycleFeature(Context context, ProviderFeatureQueryListener listener) {
        if (context == null) {
            return false;
        }
        String support = getFeature(context, FEATURE_KEY_IS_SUPPORT_RECYCLE, listener);
        // && binds tighter than ||, so this is (China area and "1") or "2": the sync value counts
        // in any area.
        return StandardAbilityManager.Companion.isChinaArea() && FEATURE_SUPPORT_RECYCLE_STATE_SUPPORT.equals(support)
                || FEATURE_SUPPORT_RECYCLE_STATE_SUPPORT_SYNC.equals(support);
    }

    /**
     * hwProvider support caas
     * @param context context
     * @return true:support, false:not support
     */
    public static boolean isHwProviderSupportCaas(Context context) {
        // A null context still gives false, because getFeature returns null and "1".equals(null)
        // is false.
        return FEATURE_SUPPORT_RECYCLE_STATE_SUPPORT
                .equals(getFeature(context, FEATURE_KEY_IS_SUPPORT_CAAS));
    }

    /**
     * sync log collect
     * @param context context
     * @return true:support, false:not support
     */
    public static boolean isSupportLogCollect(Context context) {
        return FEATURE_SUPPORT_RECYCLE_STATE_SUPPORT
                .equals(getFeature(context, FEATURE_KEY_IS_LOG_COLLECT));
    }

    /**
     * getFeature
     *
     * @param context Context
     * @param key     key
     * @return String
     */
    private static String getFeature(Context context, String key,
                                     ProviderFeatureQueryListener listener) {
        // When the cache is empty, this schedules a load and returns null at once, so the feature
        // reads as off for this call.
        if (context == null || key == null) {
            return null;
        }
        if (sHashMapFeatrues == null) {
            HwLog.e(TAG, false, "getFeature sHashMapFeatrues == null");
            ContactsThreadPool.getInstance().execute(() -> loadFeatureInner(context, listener));
            return null;
        }

        return sHashMapFeatrues.get(key);
    }

    /**
     * getFeature
     *
     * @param context Context
     * @param key     key
     * @return String
     */
    private static String getFeature(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        // Runs the provider query on the current thread if the map was never filled. The second
        // null check covers a load that failed.
        if (sHashMapFeatrues == null) {
            loadFeatureInner(context, null);
        }
        return sHashMapFeatrues == null ? null : sHashMapFeatrues.get(key);
    }

    private synchronized static void loadFeatureInner(Context context,
                                                      ProviderFeatureQueryListener listener) {
        // Already loaded: the listener is notified at once, so a caller whose background load was
        // queued behind another load still hears back.
        if (sHashMapFeatrues != null) {
            if (listener != null) {
                listener.onProvierFeatureQueryFinished();
            }
            return;
        }
        Cursor cursor = null;
        Uri uri = Uri.parse("content://com.android.contacts/feature");
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // Only the first row is read. Each column name maps to its value, read through
            // getStringSafely with an empty-string fallback.
            if (cursor != null && cursor.moveToFirst()) {
                HashMap<String, String> map = new HashMap<>();
                int count = cursor.getColumnCount();
                int i = 0;
                String columnValue;
                while (i < count) {
                    columnValue = CursorHelperKt.getStringSafely(cursor, i, "");
                    map.put(cursor.getColumnName(i), columnValue);
                    i++;
                }
                // The map is assigned only after every column has been copied, so readers never
                // see a partly filled map.
                sHashMapFeatrues = map;
            }
        } catch (SQLiteException e) {
            HwLog.e(TAG, "checkProviderFeatures sqlite exception");
        } catch (SecurityException e) {
            HwLog.e(TAG, false, "SecurityException: NO PERMISSIONS");
        } catch (Exception e) {
            HwLog.e(TAG, false, "checkProviderFeatures exception");
        } finally {
            // The listener fires only when a map exists. After a failed query or an empty cursor
            // it is never called.
            CloseUtils.closeQuietly(cursor);
            if (sHashMapFeatrues != null) {
                Optional.ofNullable(listener)
                    .ifPresent(l -> listener.onProvierFeatureQueryFinished());
            }
        }
    }

    /**
     * ProviderFeatureQueryListener
     */
    public interface ProviderFeatureQueryListener {
        void onProvierFeatureQueryFinished();
    }

    /**
     * is support Hw SeniorSearch
     *
     * @param context context
     * @return boolean
     */
    public static boolean isSupportHwSeniorSearch(Context context) {
        if (context == null){
            HwLog.w(TAG, false, "isSupportHwSeniorSearch context is null");
            return false;
        }
        return FEATURE_SUPPORT_RECYCLE_STATE_SUPPORT
                .equals(getFeature(context, FEATURE_KEY_SUPPORT_HW_SEARCH));
    }
}
