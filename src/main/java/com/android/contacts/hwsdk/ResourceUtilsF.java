/*
 * Resolves resource ids by name and keeps each result in memory. Lookups in the android package
 * share one cache. The drawable lookup searches the contacts package and uses a separate cache, so
 * the same type:name key from the two packages never collides. A miss calls
 * Resources.getIdentifier, which searches by name, and later calls with the same key return the
 * stored int.
 */
package com.android.contacts.hwsdk;

import android.content.res.Resources;

import com.android.contacts.util.HwLog;

import java.util.HashMap;

public class ResourceUtilsF {
    /**
     * Maps "type:name" keys to ids from the android package, e.g. "dimen:status_bar_height".
     */
    private static final HashMap<String, Integer> CACHED_IDS = new HashMap<>();
    private static final HashMap<String, Integer> CONTACTS_CACHED_IDS = new HashMap<>();

    private ResourceUtilsF() {
    }

    public static int getInternalId(Resources resources, String name) {
        return getInternalIdentifier(resources, "id", name, "android");
    }

    public static int getInternalDimen(Resources resources, String name) {
        return getInternalIdentifier(resources, "dimen", name, "android");
    }

    public static int getInternalStyle(Resources resources, String name) {
        return getInternalIdentifier(resources, "style", name, "android");
    }

    public static int getInternalBool(Resources resources, String name) {
        return getInternalIdentifier(resources, "bool", name, "android");
    }

    public static int getInternalAttr(Resources resources, String name) {
        return getInternalIdentifier(resources, "attr", name, "android");
    }

    /**
     * Unlike the other getters, this searches the contacts package named in
     * getContactsInternalIdentifier, not android.
     */
    public static int getInternalDrawable(Resources resources, String name) {
        return getContactsInternalIdentifier(resources, "drawable", name);
    }

    private static int getInternalIdentifier(Resources resources, String type, String name, String packageName) {
        String key = type + ":" + name;
        if (CACHED_IDS.containsKey(key)) {
            return CACHED_IDS.get(key).intValue();
        }
        int identifier = resources.getIdentifier(name, type, packageName);
        // Zero means not found. It is still cached below, so this error is logged only once per
        // key, and later calls return 0 without searching again.
        if (identifier == 0) {
            HwLog.e("ResourceUtilsF", false, "Can not find internal resource for " + name);
        }
        CACHED_IDS.put(key, Integer.valueOf(identifier));
        return identifier;
    }

    private static int getContactsInternalIdentifier(Resources resources, String type, String name) {
        String key = type + ":" + name;
        if (CONTACTS_CACHED_IDS.containsKey(key)) {
            return CONTACTS_CACHED_IDS.get(key).intValue();
        }
        int identifier = resources.getIdentifier(name, type, "com.hihonor.contacts");
        if (identifier == 0) {
            HwLog.w("ResourceUtilsF", false, "Can not find contact internal resource for " + name);
        }
        CONTACTS_CACHED_IDS.put(key, Integer.valueOf(identifier));
        return identifier;
    }
}
