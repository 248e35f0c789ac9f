// Stand-in for the phone maker's framework class com.hihonor.android.os.storage.StorageManagerEx (not served anywhere).
package com.hihonor.android.os.storage;

import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;

public class StorageManagerEx {
    public static StorageVolume[] getVolumeList(StorageManager storageManager) {
        return storageManager.getVolumeList();
    }

    public static VolumeInfoEx findVolumeByUuid(StorageManager storageManager, String uuid) {
        VolumeInfo info = storageManager.findVolumeByUuid(uuid);
        return info == null ? null : new VolumeInfoEx(info);
    }
}
