/*
 * Base behaviour of a lit widget. It takes turn-on, move and turn-off calls, writes the mouse
 * point and hotspot into its params, drives its own source effect and then tells each registered
 * listener, normally the owning scene. A flag records whether the light is on, so move and turnOff
 * act only after a turnOn that passed its checks. A source whose maxIntensity is 0 or below
 * ignores all three calls. Moving farther from the widget centre than a set fraction of the parent
 * scene's larger side turns the light off.
 */
package com.dorbebex.vieweffect.hnlighteffect.framework;

import android.graphics.Canvas;

import com.dorbebex.vieweffect.hnlighteffect.common.HnLightSourceParams;
import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;
import com.dorbebex.vieweffect.hnlighteffect.effect.HnSourceLightEffect;
import com.dorbebex.vieweffect.hnlighteffect.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract light source object.
 *
 */
abstract class HnAbsLightSource extends HnAbsLightObject implements HnLightSource {
    private final static String TAG = HnAbsLightSource.class.getSimpleName();

    private final HnSourceLightEffect mLightEffect;
    /**
     * Listeners are called in registration order; adding the same one twice makes it receive each
     * event twice, and remove drops one occurrence.
     */
    private List<HnLightSourceStateListener> mStateListeners = new ArrayList<>();
    /**
     * Set only by turnOn after all checks pass and cleared only by turnOff; it stops move and
     * turnOff from acting without a preceding start.
     */
    private boolean mTurnOn = false;
    public HnAbsLightSource(HnWidgetInfo info, HnSourceLightEffect effect) {
        super(info);
        if (info == null || effect == null) {
            throw null;
        }

        mLightEffect = effect;
    }

    @Override
    public void addLightSourceStateListener(HnLightSourceStateListener l) {
        if (l != null) {
            mStateListeners.add(l);
        }
    }

    @Override
    public void removeLightSourceStateListener(HnLightSourceStateListener l) {
        if (l != null) {
            mStateListeners.remove(l);
        }
    }

    @Override
    public void turnOn(float mouseX, float mouseY) {
        if (getLightParams() == null
                || mLightEffect == null || getWidgetInfo() == null) {
            if (Logger.isDebugable()) {
                Logger.warn(TAG, "turnOn error: no light effect");
            }
            return;
        }

        if (Logger.isDebugable()) {
            Logger.debug(TAG, " turnOn: " + this.getId() + "; mouseX=" + mouseX + "; mouseY=" + mouseY);
        }

        if (!isSupportLighting()) {
            // if do not support light, other methods are also the same
            return;
        }

        // The hotspot is written before the effect and the listeners run, so they read the new
        // position.
        updateHotspotMouse(this, mouseX, mouseY);
        mTurnOn = true;
        mLightEffect.turnOn(mouseX, mouseY);

        // Listeners hear of the start only after the effect is on; the scene then refreshes rects
        // and recomputes the hotspot.
        for (HnLightSourceStateListener l : mStateListeners) {
            if (l != null) {
                l.onStart(this, mouseX, mouseY);
            }
        }
    }

    @Override
    public void turnOff() {
        if (mLightEffect == null) {
            if (Logger.isDebugable()) {
                Logger.warn(TAG, "turnOff error: no light effect");
            }
            return;
        }

        if (Logger.isDebugable()) {
            Logger.debug(TAG, " turnOff: " + this.getId());
        }

        if (!isSupportLighting()) {
            return;
        }

        // A second turnOff, or one after an ignored turnOn, does nothing and notifies no listener.
        if (!mTurnOn) {
            return;
        }

        mTurnOn = false;
        mLightEffect.turnOff();
        for (HnLightSourceStateListener l : mStateListeners) {
            if (l != null) {
                l.onEnd(this);
            }
        }
    }

    @Override
    public void move(float mouseX, float mouseY) {
        if (getLightParams() == null
                || mLightEffect == null || getWidgetInfo() == null) {
            if (Logger.isDebugable()) {
                Logger.warn(TAG, "turnOn error: no light effect");
            }
            return;
        }

        if (Logger.isDebugable()) {
            Logger.debug(TAG, " move: " + this.getId() + "; mx=" + mouseX + "; my=" + mouseY
                    + "; allowMove=" + getLightParams().allowLightMove);
        }

        if (!isSupportLighting()) {
            // if do not support light, other methods are also the same
            return;
        }

        if (!mTurnOn) {
            return;
        }

        // Moving too far ends the interaction: turnOff clears the flag and sends onEnd, and no
        // onMoving follows.
        if (isMoveout(mouseX, mouseY)) {
            if (Logger.isDebugable()) {
                Logger.debug(TAG, "move dist than limit, turnoff");
            }
            turnOff();
            return;
        }

        // When movement is not allowed, the hotspot and effect stay where the light started, but
        // listeners still get onMoving.
        if (getLightParams().allowLightMove) {
            updateHotspotMouse(this, mouseX, mouseY);
            mLightEffect.move(mouseX, mouseY);
        }

        for (HnLightSourceStateListener l : mStateListeners) {
            if (l != null) {
                l.onMoving(this, mouseX, mouseY);
            }
        }
    }

    @Override
    public HnLightSourceParams getLightParams() {
        return mLightEffect.getLightParams();
    }

    @Override
    public HnSourceLightEffect getLightEffect() {
        return mLightEffect;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mLightEffect != null) {
            mLightEffect.draw(canvas);
        } else {
            if (Logger.isDebugable()) {
                Logger.warn(TAG, "light effect is null");
            }
        }
    }

    /**
     * Stores the mouse point as given, plus a hotspot shifted by the offset between the widget's
     * rect and its local rect.
     */
    public static void updateHotspotMouse(HnLightSource source, float mouseX, float mouseY) {
        if (source == null || source.getLightParams() == null) {
            return;
        }

        source.getLightParams().mouseX = mouseX;
        source.getLightParams().mouseY = mouseY;
        source.getLightParams().hotspotX = getGlobalX(source, mouseX);
        source.getLightParams().hotspotY = getGlobalY(source, mouseY);
    }

    /**
     * Example: rect.left 100, localRect.left 10 and mouseX 20 give 100 - 10 + 20 = 110. Needs
     * non-null widget info and rects, yet updateHotspotMouse checks only the params.
     */
    private static float getGlobalX(HnLightSource source, float mouseX) {
        return source.getWidgetInfo().getRect().left
                - source.getWidgetInfo().getLocalRect().left
                + mouseX;
    }

    private static float getGlobalY(HnLightSource source, float mouseY) {
        return source.getWidgetInfo().getRect().top
                - source.getWidgetInfo().getLocalRect().top
                + mouseY;
    }

    private boolean isSupportLighting() {
        if (getLightParams() == null) {
            // error params, do not support
            return false;
        }
        // Only a maxIntensity above 0 enables lighting.
        return !(getLightParams().maxIntensity <= 0.0f);
    }

    private boolean isMoveout(float mouseX, float mouseY) {
        HnLightSourceParams lightParams = getLightParams();
        if (lightParams == null || getWidgetInfo() == null || getWidgetInfo().getRect() == null
                || mLightEffect == null || mLightEffect.getParentScene() == null
                || mLightEffect.getParentScene().getWidgetInfo() == null
                || mLightEffect.getParentScene().getWidgetInfo().getView() == null) {
            return false;
        }

        // A maxMoveDist of 0 or below switches the distance check off.
        if (getLightParams().maxMoveDist <= 0) {
            return false;
        }

        float mx = getGlobalX(this, mouseX);
        float my = getGlobalY(this, mouseY);
        // Distance runs from the widget rect's centre to the mouse point, converted the same way
        // as the hotspot.
        float dx = getWidgetInfo().getRect().centerX() - mx;
        float dy = getWidgetInfo().getRect().centerY() - my;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        float sceneW = mLightEffect.getParentScene().getWidgetInfo().getView().getWidth();
        float sceneH = mLightEffect.getParentScene().getWidgetInfo().getView().getHeight();
        // maxMoveDist is a fraction of the scene view's larger side. For example, 0.5 in a 1080 by
        // 2340 scene gives 1170, so a point 1200 px from the centre turns the light off.
        float maxDist = getLightParams().maxMoveDist * Math.max(sceneW, sceneH);
        if (Logger.isDebugable()) {
            Logger.debug(TAG, "max move dist: " + maxDist + "; rect="+ getWidgetInfo().getRect()+ "; dist="+ dist );
        }
        return dist > maxDist;
    }
}
