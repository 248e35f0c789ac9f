// Stand-in for the vendor feature-layer SDK loader. The feature modules are built into the app
// here, so an entry class is instantiated in-process with the application context and kept.
package com.hihonor.featurelayer;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class AppFeatureLoader {
    private static final String TAG = "AppFeatureLoader";
    private static final Map<String, IFeatureEntry> ENTRIES = new HashMap<>();

    private AppFeatureLoader() {
    }

    public static synchronized IFeature loadFeature(String entryClassName, String featureName) {
        IFeatureEntry entry = ENTRIES.get(entryClassName);
        if (entry == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                entry = (IFeatureEntry) Class.forName(entryClassName)
                        .getConstructor(Context.class).newInstance(app);
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.e(TAG, "cannot load feature entry " + entryClassName);
                return null;
            }
            ENTRIES.put(entryClassName, entry);
        }
        return entry.loadFeature(featureName);
    }
}
