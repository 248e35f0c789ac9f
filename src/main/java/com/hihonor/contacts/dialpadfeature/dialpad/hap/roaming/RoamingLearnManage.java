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
}
