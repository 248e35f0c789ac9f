/*
 * Snapshot of IMS status taken from a broadcast Intent's extras, or a bare marker that sets only
 * the initiative flag.
 */
package com.hihonor.contacts.standardlib.model;

import android.content.Intent;

import com.hihonor.contacts.standardlib.SafetyIntentHelper;

/**
 * ImsStateModel
 */
public class ImsState {
    private boolean isInitiative = false;
    private boolean isImsRegistered = false;
    private boolean isVoWifi = false;
    private int mSlotId = -1;

    /**
     * Any non-null intent marks the state as initiative. Registered is true only when the "state"
     * extra equals "REGISTERED", and missing extras fall back to false and -1.
     */
    public ImsState(Intent intent) {
        if (intent != null) {
            isInitiative = true;
            isImsRegistered = "REGISTERED".equals(
                    SafetyIntentHelper.getStringExtra(intent, "state"));
            isVoWifi = SafetyIntentHelper.getBooleanExtra(intent, "vowifi_state", false);
            // The "subId" extra is kept in mSlotId and returned by getSubId. -1 means it was
            // absent.
            mSlotId = SafetyIntentHelper.getIntExtra(intent,"subId", -1);
        }
    }

    /**
     * Registration, VoWiFi and sub id keep their defaults of false, false and -1.
     */
    public ImsState(boolean isInitiative) {
        this.isInitiative = isInitiative;
    }

    public boolean isInitiative() {
        return isInitiative;
    }

    public boolean isImsRegistered() {
        return isImsRegistered;
    }

    public boolean isVoWifi() {
        return isVoWifi;
    }

    /**
     * getSubId
     *
     * @return int
     */
    public int getSubId() {
        return mSlotId;
    }

    @Override
    public String toString() {
        return "isInitiative:" + isInitiative
                + " | state: " + isImsRegistered
                + " | vowifi_state: " + isVoWifi
                + " | subId: " + mSlotId;
    }
}
