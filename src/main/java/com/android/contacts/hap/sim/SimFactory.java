package com.android.contacts.hap.sim;

import android.content.Context;

/**
 * What the app keeps for one SIM slot: the card's phone book.
 */
public class SimFactory {
    private final SimPersistanceManager mSimPersistanceManager;

    SimFactory(Context context, int slotId) {
        mSimPersistanceManager = new SimPersistanceManagerImpl(context, slotId);
    }

    public SimPersistanceManager getSimPersistanceManager() {
        return mSimPersistanceManager;
    }
}
