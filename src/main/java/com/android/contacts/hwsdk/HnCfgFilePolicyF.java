/*
 * Passes configuration-file lookups by path and type, and string value lookups by key and type,
 * straight to HwCfgFilePolicy.
 */
package com.android.contacts.hwsdk;

import com.hihonor.android.cust.HwCfgFilePolicy;

import java.io.File;
import java.util.ArrayList;

public class HnCfgFilePolicyF {
    private HnCfgFilePolicyF() {
    }

    /**
     * NoClassDefFoundError is an Error, so the throws clause does not force callers to catch it.
     */
    public static ArrayList<File> getCfgFileList(String filePath, int type) throws NoClassDefFoundError {
        return HwCfgFilePolicy.getCfgFileList(filePath, type);
    }

    public static File getCfgFile(String filePath, int type) throws NoClassDefFoundError {
        return HwCfgFilePolicy.getCfgFile(filePath, type);
    }

    /**
     * Requests the value as String.class and casts the result, so a null result stays null.
     */
    public static String getCfgStringValue(String key, int type) {
        return (String) HwCfgFilePolicy.getValue(key, type, String.class);
    }

}
