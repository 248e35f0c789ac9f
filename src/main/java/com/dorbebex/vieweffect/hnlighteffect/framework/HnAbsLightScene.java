/*
 * Holds the lit widgets of one scene view and connects them to a scene-level effect. Callers add
 * or remove views, and each added view is wrapped in a light source that reports back through
 * onStart, onMoving and onEnd. This class forwards those reports to the scene effect as turnOn,
 * updateLight and turnOff. A start also launches a main-thread message loop that keeps stepping
 * the effect's animation until the effect says it is done. The source list, the scene effect and a
 * process-wide container keyed by id are updated together on add, remove and clear.
 */
package com.dorbebex.vieweffect.hnlighteffect.framework;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.dorbebex.vieweffect.hnlighteffect.common.HnLightSceneParams;
import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;
import com.dorbebex.vieweffect.hnlighteffect.effect.HnSceneLightEffect;
import com.dorbebex.vieweffect.hnlighteffect.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Abstract light scene object.
 *
 */
abstract class HnAbsLightScene extends HnAbsLightObject implements HnLightScene, HnLightSourceStateListener, Handler.Callback {
    private final static String TAG = HnAbsLightScene.class.getSimpleName();
    private static final int MSG_ANIMATION_CHECK = 1;
    /**
     * Integer division gives a 5 ms delay between animation steps, so the loop asks for roughly
     * 200 steps per second.
     */
    private static final int VIEW_CHECK_DURATION_DEFAULT = 1000 / 200;
    /**
     * Bound to the main looper, so handleMessage and every animation step run on the UI thread
     * whichever thread posts.
     */
    private final Handler mMainHandler;

    private final HnSceneLightEffect mLightEffect;
    /**
     * Sources owned by this scene, in insertion order; it can hold the shared empty source more
     * than once, since unsupported widget shapes fall back to it.
     */
    private final List<HnLightSource> mLightObjects = new ArrayList<>();

    public HnAbsLightScene(HnWidgetInfo info, HnSceneLightEffect effect) {
        super(info);
        if (info == null || effect == null) {
            // throw null raises a NullPointerException, so a scene never exists without widget
            // info and an effect.
            throw null;
        }

        mLightEffect = effect;

        mMainHandler = new Handler(Looper.getMainLooper(), this);

        // Registers the scene itself in the shared container under its id; the container refuses
        // it if getView() is null.
        HnLightObjectContainer.getInstance().add(this);
        if (Logger.isDebugable()) {
            Logger.debug(TAG, "new scene: " + info.getId());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each message runs one animation step, and the loop re-arms only while updateAnimation
        // returns true, so it stops by itself once the effect has settled.
        if (mLightEffect != null && mLightEffect.updateAnimation()) {
            sendLightMsg();
        }
        return true;
    }

    private final static float DEFAULT_MAX_INTENSITY = 1.0f;

    private void sendLightMsg() {
        if (mMainHandler == null) {
            return;
        }
        // Dropping any pending message first keeps at most one step queued, so repeated starts
        // restart the delay instead of stacking parallel loops.
        mMainHandler.removeMessages(MSG_ANIMATION_CHECK);
        mMainHandler.sendEmptyMessageDelayed(MSG_ANIMATION_CHECK, VIEW_CHECK_DURATION_DEFAULT);
    }

    @Override
    public boolean addLightObject(View view, ViewOutlineProvider provider, boolean supportMove) {
        // Full intensity of 1.0 is the default.
        return addLightObject(view, provider, supportMove, DEFAULT_MAX_INTENSITY);
    }

    @Override
    public boolean addLightObject(View view, ViewOutlineProvider provider, boolean supportMove, float maxIntensity) {
        if (view == null || mLightEffect == null) {
            return false;
        }
        if (Logger.isDebugable()) {
            Logger.debug(TAG, "addLightObject: " + HnWidgetUtils.getId(view));
        }

        // Built before the old entry is removed; newLightSource has already subscribed this scene
        // to the new source's start, move and end events.
        HnLightSource lightObj = newLightSource(view, provider, supportMove, maxIntensity);

        // Re-adding the same view replaces its earlier source instead of duplicating it in the
        // list, the effect and the container.
        removeLightObject(view);
        mLightObjects.add(lightObj);
        mLightEffect.addLightSource(lightObj.getLightEffect());
        // The container skips objects with no view, so the empty fallback source is never stored
        // there.
        HnLightObjectContainer.getInstance().add(lightObj);
        return true;
    }

    @Override
    public void removeLightObject(View view) {
        if (view == null || mLightEffect == null) {
            return;
        }
        if (Logger.isDebugable()) {
            Logger.debug(TAG, "removeLightObject: " + HnWidgetUtils.getId(view));
        }
        for (HnLightSource l : mLightObjects) {
            // An entry with a null view, such as the shared empty source, also matches whatever
            // view is passed; only the first match is dropped.
            if (l != null && (Objects.equals(l.getView(), view) || l.getView() == null)) {
                // Unsubscribing stops a detached source from still calling onStart, onMoving or
                // onEnd on this scene.
                l.removeLightSourceStateListener(this);

                mLightObjects.remove(l);
                HnLightObjectContainer.getInstance().remove(l);
                // Leaving the loop right after the list removal means the for-each iterator is
                // never advanced over the changed list.
                break;
            }
        }
        // Runs even when no list entry matched, so the effect is told to drop the view either way.
        mLightEffect.removeLightSource(view);
    }

    @Override
    public void clearLightObjects() {
        if (Logger.isDebugable()) {
            Logger.debug(TAG, "clearLightObjects");
        }

        for (HnLightSource l : mLightObjects) {
            if (l != null) {
                l.removeLightSourceStateListener(this);
            }
            // Also runs for null entries; the container's remove returns early on null.
            HnLightObjectContainer.getInstance().remove(l);
        }
        mLightObjects.clear();

        if (mLightEffect != null) {
            mLightEffect.clearLightSources();
            mLightEffect.cancelAnimation();
        }
    }

    @Override
    public void onStart(HnLightSource source, float mouseX, float mouseY) {
        if (source == null || source.getWidgetInfo() == null
                || source.getLightParams() == null
                || source.getLightEffect() == null
                || mLightEffect == null || mLightEffect.getLightParams() == null) {
            if (Logger.isDebugable()) {
                Logger.warn(TAG, "onStart no light widget: " + (source == null ? "null" : source.getView()));
            }
            return;
        }

        // Source rects are refreshed against the scene view first, so the hotspot computed next
        // uses current positions.
        updateWidgetRects();

        // For a source this repeats what HnAbsLightSource.turnOn already did before notifying, now
        // using the freshly updated rects.
        HnAbsLightSource.updateHotspotMouse(source, mouseX, mouseY);
        if (Logger.isDebugable()) {
            Logger.debug(TAG, "onStart: " + source.getId() + "; rect=" + source.getWidgetInfo().getRect()
                    + "; localRect=" + source.getWidgetInfo().getLocalRect()
                    + "; mouseX="+ source.getLightParams().mouseX + "; mouseY="+ source.getLightParams().mouseY);
        }

        mLightEffect.turnOn(source.getLightEffect());

        // onMoving and onEnd post no message, so only a start launches the step loop; it then runs
        // while updateAnimation returns true.
        sendLightMsg();
    }

    private void updateWidgetRects() {
        for (HnLightSource l : mLightObjects) {
            if (l == null || mLightEffect == null || mLightEffect.getWidgetInfo() == null) {
                continue;
            }

            // Measures each source widget relative to the scene effect's view.
            HnWidgetUtils.updateRect(l.getWidgetInfo(), mLightEffect.getWidgetInfo().getView());
        }
    }

    @Override
    public void onEnd(HnLightSource source) {
        if (source == null || source.getWidgetInfo() == null || source.getLightParams() == null
                || source.getLightEffect() == null || mLightEffect == null) {
            if (Logger.isDebugable()) {
                Logger.warn(TAG, "onEnd no light widget: " + (source == null ? "null" : source.getView()));
            }
            return;
        }

        if (Logger.isDebugable()) {
            Logger.debug(TAG, "onEnd: " + source.getId());
        }
        mLightEffect.turnOff(source.getLightEffect());
    }

    @Override
    public void onMoving(HnLightSource source, float mouseX, float mouseY) {
        if (source == null || source.getWidgetInfo() == null || source.getLightParams() == null
                || source.getLightEffect() == null
                || mLightEffect == null || mLightEffect.getLightParams() == null || getWidgetInfo() == null) {
            if (Logger.isDebugable()) {
                Logger.warn(TAG, "onMoving no light widget: " + (source == null ? "null" : source.getView()));
            }
            return;
        }

        if (Logger.isDebugable()) {
            Logger.debug(TAG, "onMoving: " + source.getId());
        }
        // Unlike onStart, rects are not refreshed here; the source, or a subclass such as the
        // settings scene, has already written the hotspot before this call.
        mLightEffect.updateLight(source.getLightEffect());
    }

    @Override
    public void draw(Canvas canvas) {
        // Rects are refreshed on every frame so drawing follows the current layout of the source
        // views.
        updateWidgetRects();
        mLightEffect.draw(canvas);
    }

    @Override
    public HnLightSceneParams getLightParams() {
        return mLightEffect.getLightParams();
    }

    protected HnLightSource newLightSource(View view, ViewOutlineProvider provider, boolean supportMove, float maxIntensity) {
        if (mLightEffect == null || mLightEffect.getLightParams() == null) {
            if (Logger.isDebugable()) {
                Logger.warn(TAG, "newLightSource error: no scene light effect");
            }
            // The shared empty source stands in when the scene has no params, so callers always
            // get a non-null object.
            return HnEmptyLightSource.EMPTY_LIGHT_SOURCE;
        }

        // Widget info for the view is measured relative to this scene's view.
        HnWidgetInfo info = HnWidgetUtils.convertWidget(view, provider, getView());

        HnLightSource lightObj;
        // The widget shape picks the source class, and both classes receive the scene type so the
        // source effect matches the scene.
        if (info.isCircle()) {
            lightObj = new HnCircleLightSource(info, mLightEffect.getLightParams().sceneType);
        } else if (info.isRoundBox()) {
            lightObj = new HnRoundLightSource(info, mLightEffect.getLightParams().sceneType);
        } else {
            if (Logger.isDebugable()) {
                Logger.warn(TAG, "addLightObject invalid widget shape: " + info.getShape());
            }
            lightObj = HnEmptyLightSource.EMPTY_LIGHT_SOURCE; // default
        }

        if (lightObj.getLightParams() != null) {
            lightObj.getLightParams().allowLightMove = supportMove;
            // Values outside 0 to 1 fall back to 1.0, so 1.5 or -0.2 become 1.0. A value of 0 is
            // kept and disables lighting on that source, because HnAbsLightSource ignores sources
            // whose intensity is 0 or below.
            lightObj.getLightParams().maxIntensity = (maxIntensity >= 0 && maxIntensity <= 1.0f) ? maxIntensity : DEFAULT_MAX_INTENSITY;
        }

        // Also called on the empty source, whose add method does nothing, so that source never
        // reports events.
        lightObj.addLightSourceStateListener(this);
        return lightObj;
    }

    @Override
    public void onLayoutChanged() {
        if (Logger.isDebugable()) {
            Logger.info(TAG, this.getId() + " onLayoutChanged");
        }
        if (mLightEffect != null) {
            mLightEffect.cancelAnimation();
        }
    }

    public HnSceneLightEffect getLightEffect() {
        return mLightEffect;
    }

    @Override
    public void changeUiMode(int uiMode) {
        if (getLightEffect() != null) {
            getLightEffect().changeUiMode(uiMode);
        } else {
            if (Logger.isDebugable()) {
                Logger.warn(TAG, "light effect is null");
            }
        }
    }
}
