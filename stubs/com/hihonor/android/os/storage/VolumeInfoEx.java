// Stand-in for the phone maker's framework class com.hihonor.android.os.storage.VolumeInfoEx (not served anywhere).
package com.hihonor.android.os.storage;

import android.os.storage.DiskInfo;
import android.os.storage.VolumeInfo;

public class VolumeInfoEx {
    private final VolumeInfo mInfo;

    public VolumeInfoEx(VolumeInfo info) {
        mInfo = info;
    }

    public DiskInfoEx getDisk() {
        DiskInfo disk = mInfo.getDisk();
        return disk == null ? null : new DiskInfoEx(disk);
    }
}
