/*
 * Process-wide registry of scenes and sources keyed by their id, reached through one eagerly
 * created instance. Each add first purges entries whose object no longer has a view, then stores
 * the object. An entry with the same id is replaced. Lookups and removals by view go through
 * HnWidgetUtils.getId.
 */
package com.dorbebex.vieweffect.hnlighteffect.framework;

import android.view.View;

import com.dorbebex.vieweffect.hnlighteffect.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Light object container.
 *
 */

class HnLightObjectContainer {
    private final static String TAG = HnLightObjectContainer.class.getSimpleName();
    private static HnLightObjectContainer mInstance = new HnLightObjectContainer();
    private static final int CLEAN_LIMIT = 31;

    private Map<Long, HnLightObject> mContainter = new HashMap<>();

    public static HnLightObjectContainer getInstance() {
        return mInstance;
    }

    public void add(HnLightObject obj) {
        // Objects without a view are refused, matching the purge rule, so such entries are never
        // stored.
        if (obj == null || obj.getView() == null) {
            if (Logger.isDebugable()) {
                Logger.warn(TAG, "null obj or view");
            }
            return;
        }

        removeNullRefs();

        mContainter.put(obj.getId(), obj);
    }

    public void remove(HnLightObject obj) {
        if (obj == null) {
            return;
        }
        mContainter.remove(obj.getId());
    }

    public HnLightObject remove(final View view) {
        if (view == null) {
            return null;
        }
        return mContainter.remove(HnWidgetUtils.getId(view));
    }

    public HnLightObject get(final View view) {
        if (view == null) {
            return null;
        }
        return mContainter.get(HnWidgetUtils.getId(view));
    }

    private void removeNullRefsWhenExceedLimit() {
        if (mContainter.size() < CLEAN_LIMIT) {
            return;
        }

        removeNullRefs();
    }

    private void removeNullRefs() {
        // Values are never null here, because add refuses null objects before anything is put in
        // the map.
        mContainter.entrySet().removeIf(item -> item.getValue().getView() == null);
    }
}
