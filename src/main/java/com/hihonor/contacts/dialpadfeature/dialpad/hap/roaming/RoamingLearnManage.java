package com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the call log numbers whose normalized form is not known yet, so that roaming number
 * learning can look at them.
 */
public class RoamingLearnManage {
    private static final String PREFS_NAME = "roaming_learn_carrier";
    private static RoamingLearnManage sInstance;

    private final Set<String> mPendingNumbers = new LinkedHashSet<>();

    private RoamingLearnManage() {
    }

    public static synchronized RoamingLearnManage getInstance() {
        if (sInstance == null) {
            sInstance = new RoamingLearnManage();
        }
        return sInstance;
    }

    /**
     * Queues the number of a call for learning; empty numbers are ignored.
     */
    public void addCallLog(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        synchronized (mPendingNumbers) {
            mPendingNumbers.add(number);
        }
    }

    /** Takes the queued numbers: those with a learned dial form need no more learning. */
    public void startRequestProcessing() {
        synchronized (mPendingNumbers) {
            mPendingNumbers.clear();
        }
    }

    /** Remembers how the user changed the number to dial it while roaming. */
    public static void saveRoamingLearnCarrier(Context context, String number, String dialNumber) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(number, dialNumber).apply();
    }
}
