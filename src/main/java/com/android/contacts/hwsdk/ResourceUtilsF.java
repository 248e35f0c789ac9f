package com.android.contacts.hwsdk;

import android.content.res.Resources;

import com.android.contacts.util.HwLog;

import java.util.HashMap;

/**
 * Caches resource ids in plain static HashMaps with no locking.
 */
public class ResourceUtilsF {
    private static final HashMap<String, Integer> CACHED_IDS = new HashMap<>();
    /**
     * Kept apart because keys omit the package; one map would mix framework and contacts ids.
     */
    private static final HashMap<String, Integer> CONTACTS_CACHED_IDS = new HashMap<>();

    private ResourceUtilsF() {
    }

    public static int getInternalId(Resources resources, String str) {
        return getInternalIdentifier(resources, "id", str, "android");
    }

    public static int getInternalDimen(Resources resources, String str) {
        return getInternalIdentifier(resources, "dimen", str, "android");
    }

    public static int getInternalStyle(Resources resources, String str) {
        return getInternalIdentifier(resources, "style", str, "android");
    }

    public static int getInternalBool(Resources resources, String str) {
        return getInternalIdentifier(resources, "bool", str, "android");
    }

    public static int getInternalAttr(Resources resources, String str) {
        return getInternalIdentifier(resources, "attr", str, "android");
    }

    /**
     * Drawables come from the contacts package, not the framework, and use their own cache.
     */
    public static int getInternalDrawable(Resources resources, String str) {
        return getContactsInternalIdentifier(resources, "drawable", str);
    }

    private static int getInternalIdentifier(Resources resources, String str, String str2, String str3) {
        // Key is type:name, e.g. "dimen:status_bar_height"; the package is not part of it.
        String str4 = str + ":" + str2;
        HashMap<String, Integer> hashMap = CACHED_IDS;
        // A hit ignores the Resources argument, so the first lookup's result is kept.
        if (hashMap.containsKey(str4)) {
            return hashMap.get(str4).intValue();
        }
        // getIdentifier takes name, type, package, the reverse of this method's first two strings.
        int identifier = resources.getIdentifier(str2, str, str3);
        // Zero means not found; it is still cached below, so the lookup is never retried.
        if (identifier == 0) {
            HwLog.e("ResourceUtilsF", false, "Can not find internal resource for " + str2);
        }
        hashMap.put(str4, Integer.valueOf(identifier));
        return identifier;
    }

    private static int getContactsInternalIdentifier(Resources resources, String str, String str2) {
        String str3 = str + ":" + str2;
        HashMap<String, Integer> hashMap = CONTACTS_CACHED_IDS;
        if (hashMap.containsKey(str3)) {
            return hashMap.get(str3).intValue();
        }
        int identifier = resources.getIdentifier(str2, str, "com.hihonor.contacts");
        if (identifier == 0) {
            HwLog.w("ResourceUtilsF", false, "Can not find contact internal resource for " + str2);
        }
        hashMap.put(str3, Integer.valueOf(identifier));
        return identifier;
    }
}
