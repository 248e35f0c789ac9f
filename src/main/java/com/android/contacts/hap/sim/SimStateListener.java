package com.android.contacts.hap.sim;

/**
 * Told when the SIM of a slot changes state.
 */
public interface SimStateListener {
    void simStateChanged(int slotId);
}
