package com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming;

/**
 * Receives a number chosen later for dialing while roaming.
 */
public interface RoamingDialPadDirectlyDataListener {
    void onDataReceived(String numberString);
}
