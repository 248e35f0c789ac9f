// Stand-in for the phone maker's framework class com.hihonor.android.provider.IccProviderUtilsEx (not served anywhere).
package com.hihonor.android.provider;

import java.util.HashMap;

/** The SIM phone book provider's layout on a single-SIM phone. */
public class IccProviderUtilsEx {
    /** Sub id to the SIM phone book URI. */
    public static HashMap<Integer, String> getSimProviderUri() {
        HashMap<Integer, String> map = new HashMap<>();
        map.put(0, "content://icc/adn");
        return map;
    }

    /** Column name to its index in the SIM provider's cursor. */
    public static HashMap<String, Integer> getIndexColumn() {
        HashMap<String, Integer> map = new HashMap<>();
        map.put("name", 0);
        map.put("number", 1);
        map.put("emails", 2);
        map.put("_id", 3);
        return map;
    }

    /** Sub id to the number of additional numbers (ANR) a SIM record holds; none here. */
    public static HashMap<Integer, Integer> getSimAnr() {
        HashMap<Integer, Integer> map = new HashMap<>();
        map.put(0, 0);
        return map;
    }
}
