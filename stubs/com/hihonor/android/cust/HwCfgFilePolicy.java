// Stand-in for the phone maker's framework class com.hihonor.android.cust.HwCfgFilePolicy (not served anywhere).
package com.hihonor.android.cust;

import java.io.File;
import java.util.ArrayList;

/** The carrier/region customisation files; a plain phone has none. */
public class HwCfgFilePolicy {
    public static ArrayList<File> getCfgFileList(String path, int type) {
        return new ArrayList<>();
    }

    public static File getCfgFile(String path, int type) {
        return null;
    }

    public static Object getValue(String key, int type, Class<?> clazz) {
        return null;
    }
}
