// Stand-in for the phone maker's framework class com.hihonor.android.trustcircle.TrustCircleManager (not served anywhere).
package com.hihonor.android.trustcircle;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The maker's trust circle: the devices of one signed-in account. It is empty on a plain phone (no
 * info); devices join it under their account's user id, and its info names that user (hwUserId) and
 * lists the devices (devices).
 */
public class TrustCircleManager {
    private static final TrustCircleManager INSTANCE = new TrustCircleManager();

    private long mUserId;

    private final ArrayList<String> mDevices = new ArrayList<>();

    public static TrustCircleManager getInstance() {
        return INSTANCE;
    }

    /** A device joins the circle of the account with this user id (another account's circle is left). */
    public synchronized void join(long hwUserId, String deviceId) {
        if (hwUserId != mUserId) {
            mDevices.clear();
            mUserId = hwUserId;
        }
        if (!mDevices.contains(deviceId)) {
            mDevices.add(deviceId);
        }
    }

    public synchronized Bundle getTcisInfo() {
        if (mDevices.isEmpty()) {
            return null;
        }
        Bundle info = new Bundle();
        info.putString("hwUserId", String.valueOf(mUserId));
        info.putStringArrayList("devices", new ArrayList<>(mDevices));
        return info;
    }
}
