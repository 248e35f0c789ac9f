/*
 * Looks up framework resource identifiers in the "android" package through
 * Resources.getIdentifier. Each result is cached in a static map keyed by type and name, so repeat
 * lookups skip the search.
 */
package com.android.contacts.appfeature.rcs.hwsdk;

import android.content.res.Resources;

import com.android.contacts.appfeature.rcs.util.HwLog;

import java.util.HashMap;
import java.util.Map;

public class ResourceUtilsF {
    private static final String TAG = "ResourceUtilsF";
    private static final Map<String, Integer> CACHED_IDS = new HashMap<String, Integer>();

    public ResourceUtilsF() {
    }

    public static int getInternalAttr(Resources resources, String name) {
        return getInternalIdentifier(resources, "attr", name);
    }

    private static int getInternalIdentifier(Resources resources, String type, String name) {
        // The type prefix keeps an attr and another type that share a name apart.
        String key = type + ":" + name;
        int id = 0;
        if(CACHED_IDS.containsKey(key)) {
            id = CACHED_IDS.get(key);
            return id;
        } else {
            id = resources.getIdentifier(name, type, "android");
            if(id == 0) {
                HwLog.e("ResourceUtilsF", "Can not find internal resource for " + name);
            }

            // A zero id is cached too, so a missing resource is logged once and later calls return
            // 0 from the map.
            CACHED_IDS.put(key, id);
            return id;
        }
    }
}
