/*
 * Lazily creates one shared wrapper around UniPerfEx.getInstance() and forwards performance events
 * to it, returning its int result unchanged.
 */
package com.android.contacts.hwsdk;

import com.hihonor.android.iawareperf.UniPerfEx;

/**
 * UniPerfF
 */

public class UniPerfF {
    private static UniPerfF sUniPerfEx;

    private UniPerfEx mUniPerf;
    private UniPerfF(UniPerfEx uniPerfEx) {
        this.mUniPerf = uniPerfEx;
    }

    /**
     * Synchronized so that concurrent first calls create only one wrapper; every later call
     * returns the cached instance.
     */
    static synchronized public UniPerfF getInstance() {
        if (sUniPerfEx == null) {
            sUniPerfEx = new UniPerfF(UniPerfEx.getInstance());
        }
        return sUniPerfEx;
    }

    public int uniPerfEvent(int eventType, String name, int... paras) {
        return mUniPerf.uniPerfEvent(eventType, name, paras);
    }
}
