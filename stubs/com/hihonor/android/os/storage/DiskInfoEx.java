// Stand-in for the phone maker's framework class com.hihonor.android.os.storage.DiskInfoEx (not served anywhere).
package com.hihonor.android.os.storage;

import android.os.storage.DiskInfo;

public class DiskInfoEx {
    private final DiskInfo mDisk;

    public DiskInfoEx(DiskInfo disk) {
        mDisk = disk;
    }

    public boolean isSd() {
        return mDisk.isSd();
    }

    public boolean isUsb() {
        return mDisk.isUsb();
    }
}
