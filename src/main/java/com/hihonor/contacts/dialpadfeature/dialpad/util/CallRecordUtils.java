/*
 * Finds readable call recording folders on the device's storage volumes and reads the recording
 * time encoded in a recording's file name.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.android.contacts.hwsdk.StorageManagerF;
import com.hihonor.contacts.standardlib.util.HelpUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * call record path
 *
 */
public class CallRecordUtils {

    /**
     * Array of paths for call record
     *
     * @return String[]
     */
    public static String[] getRecordStoragePaths(Context context) {
        // Every exit returns an array, empty when the context or the volume list is missing, never
        // null.
        ArrayList<String> records = new ArrayList<>();
        if (null == context) {
            return records.toArray(new String[records.size()]);
        }
        StorageManager storageManager = (StorageManager) context.
                getSystemService(Context.STORAGE_SERVICE);
        StorageVolume[] storageVolumes = StorageManagerF.getVolumeList(storageManager);
        if (storageVolumes == null || storageVolumes.length == 0) {
            return records.toArray(new String[records.size()]);
        }

        for (StorageVolume vol : storageVolumes) {
            String tmpPath = StorageManagerF.getVolumePath(vol);
            // Each volume is probed for a Sounds/CallRecord folder. Only folders that exist, are
            // readable and resolve to a canonical path are kept, in volume order.
            File f = new File(tmpPath + "/Sounds/CallRecord");
            if (f.exists()) {
                if (f.canRead()) {
                    String canonicalPath = HelpUtils.getCanonicalFilePath(f);
                    if (canonicalPath != null) {
                        records.add(canonicalPath);
                    }
                }
            }
        }
        return records.toArray(new String[records.size()]);
    }

    /**
     * The time (ms) a recording was made, from the "_yyyyMMddHHmmss" ending its file name; -1 when
     * the name has none.
     */
    public static long getCallRecordCreatedDate(String path) {
        if (path == null) {
            return -1;
        }
        int head = path.lastIndexOf('_');
        int dot = path.lastIndexOf('.');
        // The stamp must fill exactly the 14 characters between the last '_' and the last '.'. A
        // name ending in '_', 14 digits and an extension gives dot - head = 15, while a name with
        // no dot gives dot = -1 and fails.
        if (head < 0 || dot - head != 15) {
            return -1;
        }
        try {
            // The digits are parsed in the device's default time zone, and text that fails to
            // parse yields -1 through ParseException.
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).parse(path.substring(head + 1, dot)).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
