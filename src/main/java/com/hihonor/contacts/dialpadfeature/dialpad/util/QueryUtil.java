package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.content.ContentProviderClient;
import android.content.Context;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * Whether the contacts provider offers the vendor "senior search" of the dial pad. The check runs
 * once; until it ends, isQueryEnd is false.
 */
public final class QueryUtil {
    private static final String TAG = "QueryUtil";
    private static final String METHOD_SENIOR_SEARCH = "hw_senior_search_feature";

    private static volatile boolean sQueryEnd = false;
    private static volatile boolean sSupportSeniorSearch = false;

    private QueryUtil() {
    }

    public static boolean isProviderSupportHwSeniorSearch() {
        return sSupportSeniorSearch;
    }

    public static boolean isQueryEnd() {
        return sQueryEnd;
    }

    public static void checkProviderHwSearchFeature(Context context, SearchFeatureQueryListener listener) {
        boolean supported = false;
        if (context != null) {
            try (ContentProviderClient client = context.getContentResolver()
                    .acquireUnstableContentProviderClient(ContactsContract.AUTHORITY)) {
                if (client != null) {
                    Bundle result = client.call(METHOD_SENIOR_SEARCH, null, null);
                    supported = result != null && result.getBoolean("support", false);
                }
            } catch (Exception e) {
                HwLog.w(TAG, false, "senior search check failed: " + e.getClass().getSimpleName());
            }
        }
        sSupportSeniorSearch = supported;
        sQueryEnd = true;
        if (listener != null) {
            listener.onCheckProviderFinish(supported);
        }
    }

    /**
     * A provider location is usable unless it is empty or just repeats the number.
     */
    public static boolean checkGeoLocation(String geocode, String number) {
        return !TextUtils.isEmpty(geocode) && !geocode.equals(number);
    }
}
