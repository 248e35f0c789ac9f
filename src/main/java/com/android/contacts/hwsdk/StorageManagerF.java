/*
 * Exposes the volume list and a volume's path, and tells whether a volume given by UUID is USB or
 * SD. Both checks go through getDiskInfo, which resolves the UUID to a volume and then to its
 * disk. Either check answers false when no volume is found or when getDisk returns null.
 */
package com.android.contacts.hwsdk;

import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.hihonor.android.os.storage.DiskInfoEx;
import com.hihonor.android.os.storage.StorageManagerEx;
import com.hihonor.android.os.storage.StorageVolumeEx;
import com.hihonor.android.os.storage.VolumeInfoEx;

public class StorageManagerF {
    private StorageManagerF() {
    }

    public static final StorageVolume[] getVolumeList(StorageManager storageManager) {
        return StorageManagerEx.getVolumeList(storageManager);
    }

    /**
     * Returns null when no volume has this UUID, so callers must check the result before using the
     * disk.
     */
    private static DiskInfoEx getDiskInfo(StorageManager storageManager, String uuid) {
        VolumeInfoEx volumeInfo = StorageManagerEx.findVolumeByUuid(storageManager, uuid);
        if (volumeInfo != null) {
            return volumeInfo.getDisk();
        }
        return null;
    }

    public static boolean isUsbVolume(StorageManager storageManager, String uuid) {
        DiskInfoEx diskInfo = getDiskInfo(storageManager, uuid);
        // An unknown UUID ends here with false rather than an exception.
        if (diskInfo != null) {
            return diskInfo.isUsb();
        }
        return false;
    }

    public static boolean isSdVolume(StorageManager storageManager, String uuid) {
        DiskInfoEx diskInfo = getDiskInfo(storageManager, uuid);
        if (diskInfo != null) {
            return diskInfo.isSd();
        }
        return false;
    }

    public static final String getVolumePath(StorageVolume storageVolume) {
        return StorageVolumeEx.getPath(storageVolume);
    }
}
