// Stand-in for the phone maker's framework class com.hihonor.android.os.storage.StorageVolumeEx (not served anywhere).
package com.hihonor.android.os.storage;

import android.os.storage.StorageVolume;

public class StorageVolumeEx {
    public static String getPath(StorageVolume volume) {
        return volume.getPath();
    }
}
