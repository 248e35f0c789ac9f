package com.hihonor.rcs;

/**
 * Told when the RCS service is connected.
 */
public interface RCSServiceListener {
    void onServiceConnected();
}
