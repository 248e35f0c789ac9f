/*
 * Groups several light sources inside one container view and drives a shared scene light around
 * the sources that are turned on. Registered sources live in mWidgets. Each turnOn creates or
 * reuses an animation session keyed by the source's widget id, and the registered sources that
 * have no session form the neighbor list handed to that session. updateAnimation advances every
 * session, invalidates the container, drops finished sessions, and returns false once none are
 * left. draw paints one full-container pass per session, all with the single runtime shader.
 * Subclasses can adjust each source as it is added through customSourceLightEffect.
 */
package com.dorbebex.vieweffect.hnlighteffect.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.dorbebex.vieweffect.hnlighteffect.common.HnLightSceneParams;
import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;
import com.dorbebex.vieweffect.hnlighteffect.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

abstract class HnAbsSceneLightEffect implements HnSceneLightEffect {
    private final Paint mPaint = new Paint();
    private final HnRuntimeShaderWrapper mShader;
    private final HnWidgetInfo mContainer;
    private final List<HnSourceLightEffect> mWidgets = new ArrayList<>();
    /**
     * Active sessions by widget id. An entry exists from turnOn until updateAnimation finds it
     * ended or past its time limit.
     */
    private final Map<Long, HnSceneAnimationSession> mSessionsMap = new HashMap<>();
    /**
     * Registered sources without a session, rebuilt by pruneLights on each turnOn.
     */
    private final List<HnSourceLightEffect> mLightOffWidgets = new ArrayList<>();
    private final HnLightSceneParams mLightSceneParams;
    private static final String TAG = "HnAbsSceneLightEffect";

    /**
     * Every argument, and the container's view, must be non-null; otherwise a NullPointerException
     * is thrown before the shader is built.
     */
    public HnAbsSceneLightEffect(String source, HnWidgetInfo container, HnLightSceneParams lightParams) {
        if (source == null || container == null || lightParams == null || container.getView() == null) {
            throw new NullPointerException();
        }
        mShader = create(source);
        mContainer = container;
        mLightSceneParams = lightParams;
    }

    private HnRuntimeShaderWrapper create(String source) {
        return new HnRuntimeShaderWrapper(source);
    }

    @Override
    public void addLightSource(HnSourceLightEffect lightEffect) {
        if (lightEffect == null || lightEffect.getWidgetInfo() == null) {
            if (Logger.isDebugable()) {
                Logger.warn(TAG, "addLightSource invalida params");
            }
            return;
        }
        // Removing first keeps one entry per view, so adding the same source twice does not
        // duplicate it. The subclass hook runs before this scene is set as the source's parent.
        removeLightSource(lightEffect);
        customSourceLightEffect(lightEffect);
        lightEffect.setParentScene(this);
        this.mWidgets.add(lightEffect);
    }

    @Override
    public void removeLightSource(HnSourceLightEffect lightEffect) {
        if (lightEffect == null || lightEffect.getWidgetInfo() == null) {
            if (Logger.isDebugable()) {
                Logger.warn(TAG, "addLightSource invalida params");
            }
            return;
        }
        // Matching is by view, so any other source registered for the same view is removed as
        // well.
        removeLightSource(lightEffect.getWidgetInfo().getView());
    }

    @Override
    public void removeLightSource(View view) {
        // Also drops sources whose view has been collected
        mWidgets.removeIf(
                light -> light.getWidgetInfo() == null
                        || light.getWidgetInfo().getView() == null
                        || Objects.equals(light.getWidgetInfo().getView(), view)
        );
    }

    @Override
    public void clearLightSources() {
        this.mWidgets.clear();
    }

    @Override
    public void turnOn(HnSourceLightEffect centerLight) {
        if (centerLight == null || centerLight.getWidgetInfo() == null) {
            if (Logger.isDebugable()) {
                Logger.warn(TAG, "turnOn error: invalid params");
            }
            return;
        }
        if (Logger.isDebugable()) {
            Logger.debug(TAG, "turnOn: " + centerLight.getWidgetInfo().getId());
        }
        // A second turnOn for the same source reuses its session instead of starting a new one.
        HnSceneAnimationSession session = mSessionsMap.get(centerLight.getWidgetInfo().getId());
        if (session == null) {
            session = new HnSceneAnimationSession(this, centerLight);
            mSessionsMap.put(centerLight.getWidgetInfo().getId(), session);
        }
        // Runs after the session is put in the map, so the center source is never counted among
        // its own neighbors.
        pruneLights(this.mWidgets);
        session.updateNeighbors(mLightOffWidgets);
        session.fadeIn();
    }

    @Override
    public void turnOff(HnSourceLightEffect centerLight) {
        if (centerLight == null || centerLight.getWidgetInfo() == null) {
            if (Logger.isDebugable()) {
                Logger.warn(TAG, "turnOff error: invalid params");
            }
            return;
        }
        if (Logger.isDebugable()) {
            Logger.debug(TAG, "turnOff: " + centerLight.getWidgetInfo().getId());
        }
        // Only an existing session fades out. It stays in the map until updateAnimation removes
        // it.
        HnSceneAnimationSession session = mSessionsMap.get(centerLight.getWidgetInfo().getId());
        if (session != null) {
            session.fadeOut();
        }
    }

    @Override
    public void updateLight(HnSourceLightEffect lightEffect) {
        if (lightEffect == null || lightEffect.getLightParams() == null) {
            return;
        }
        // Every session is pinged, whichever source changed. When the changed source allows
        // moving, each session gets the neighbor list as last built by turnOn.
        for (HnSceneAnimationSession session : mSessionsMap.values()) {
            session.ping();
            if (lightEffect.getLightParams().allowLightMove) {
                session.updateNeighbors(mLightOffWidgets);
            }
        }
    }

    @Override
    public void cancelAnimation() {
        // Sessions are cancelled and stepped once here but not removed; removal is left to
        // updateAnimation.
        for (HnSceneAnimationSession session : mSessionsMap.values()) {
            session.cancel();
            session.updateAnimation();
        }
        if (mContainer == null || mContainer.getView() == null) {
            return;
        }
        if (Logger.isDebugable()) {
            Logger.debug(TAG, mContainer.getId() + " cancelAnimation: " + mSessionsMap.size());
        }
        RectF dirty = getDirtyRect();
        // An empty dirty area, for example when there are no sessions, falls back to invalidating
        // the whole view.
        if (dirty != null && !dirty.isEmpty()) {
            mContainer.getView().postInvalidate((int) dirty.left, (int) dirty.top, (int) dirty.right, (int) dirty.bottom);
        } else {
            mContainer.getView().postInvalidate();
        }
    }

    // Union of the areas lit around each active session's hotspot
    private RectF getDirtyRect() {
        RectF dirtyRect = new RectF();
        if (mContainer == null || mContainer.getView() == null || mLightSceneParams == null) {
            return dirtyRect;
        }
        float width = mContainer.getView().getWidth();
        float height = mContainer.getHeight();
        float radius = mLightSceneParams.lightRadius + 0.1f;
        for (Map.Entry<Long, HnSceneAnimationSession> entry : mSessionsMap.entrySet()) {
            HnSourceLightEffect lightEffect = entry.getValue().getLightSource();
            if (lightEffect == null || lightEffect.getLightParams() == null || lightEffect.getWidgetInfo() == null) {
                continue;
            }
            float x = lightEffect.getLightParams().hotspotX;
            float y = lightEffect.getLightParams().hotspotY;
            float lightX = clamp(
                    lightEffect.getWidgetInfo().getRect().left, lightEffect.getWidgetInfo().getRect().right, x
            );
            float lightY = clamp(
                    lightEffect.getWidgetInfo().getRect().top, lightEffect.getWidgetInfo().getRect().bottom, y
            );
            // Each lit area is a square with half-side max(width, height) * (lightRadius + 0.1) /
            // 2, centred on the hotspot clamped into the source's rect. Example: width 1000,
            // height 600 and lightRadius 0.4 give maxR = 1000 * 0.5 / 2 = 250. A hotspot at
            // (50,150) in rect (100,100,300,200) clamps to (100,150), which gives the square
            // (-150,-100,350,400).
            float maxR = Math.max(width, height) * radius / 2;
            RectF lightRect = new RectF(lightX - maxR, lightY - maxR, lightX + maxR, lightY + maxR);
            // The first square replaces the empty start rect, so the union is not stretched toward
            // a zero corner at the origin.
            if (dirtyRect.isEmpty()) {
                dirtyRect.set(lightRect);
            } else {
                dirtyRect.left = Math.min(lightRect.left, dirtyRect.left);
                dirtyRect.top = Math.min(lightRect.top, dirtyRect.top);
                dirtyRect.right = Math.max(lightRect.right, dirtyRect.right);
                dirtyRect.bottom = Math.max(lightRect.bottom, dirtyRect.bottom);
            }
        }
        return dirtyRect;
    }

    @Override
    public boolean updateAnimation() {
        // False tells the caller there is nothing left to animate.
        if (mSessionsMap.isEmpty() || mContainer == null || mContainer.getView() == null) {
            if (Logger.isDebugable()) {
                Logger.debug(TAG, "updateAnimation return false");
            }
            return false;
        }
        for (HnSceneAnimationSession session : mSessionsMap.values()) {
            session.updateAnimation();
        }
        if (mContainer.getView() != null) {
            if (Logger.isDebugable()) {
                Logger.debug(TAG, mContainer.getId() + " postInvalidate: " + mSessionsMap.size());
            }
            mContainer.getView().postInvalidate();
        }
        // Finished sessions are dropped only after their last update and invalidation. A frame
        // that empties the map still returns true, and the next call returns false.
        mSessionsMap.entrySet().removeIf(
                entry -> entry.getValue().isExceedTimeLimit() || entry.getValue().isEnd());
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // The shader is attached to the paint once and then reused; sessions only change its
        // uniforms.
        if (mPaint.getShader() == null) {
            mPaint.setShader(mShader.getShader());
        }
        if (Logger.isDebugable()) {
            Logger.debug(TAG, mContainer.getId() + " scene draw: " + mSessionsMap.size());
        }
        // Each session writes its uniforms into the one shared shader and then draws a
        // full-container rect, so n sessions produce n stacked passes.
        for (Map.Entry<Long, HnSceneAnimationSession> entry : mSessionsMap.entrySet()) {
            entry.getValue().update(mShader);
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
    }

    /**
     * Returns zero once the container view has been collected, so the drawn rect has no area.
     */
    private float getWidth() {
        if (mContainer == null || mContainer.getView() == null) {
            return 0;
        }
        return mContainer.getView().getWidth();
    }

    private float getHeight() {
        if (mContainer == null || mContainer.getView() == null) {
            return 0;
        }
        return mContainer.getView().getHeight();
    }

    /**
     * Entries that are null or have no widget info are skipped. The result replaces the previous
     * list.
     */
    private void pruneLights(List<HnSourceLightEffect> widgets) {
        mLightOffWidgets.clear();
        for (HnSourceLightEffect child : widgets) {
            if (child == null || child.getWidgetInfo() == null) {
                continue;
            }
            if (!mSessionsMap.containsKey(child.getWidgetInfo().getId())) {
                mLightOffWidgets.add(child);
            }
        }
    }

    /**
     * Hook called for each source as it is added; it does nothing by default.
     */
    protected void customSourceLightEffect(HnSourceLightEffect lightEffect) {
    }

    @Override
    public HnLightSceneParams getLightParams() {
        return this.mLightSceneParams;
    }

    @Override
    public void changeUiMode(int uiShape) {
    }

    @Override
    public HnWidgetInfo getWidgetInfo() {
        return this.mContainer;
    }

    /**
     * Takes the bounds first and the value last. A value below min returns min, and a value above
     * max returns max.
     */
    private float clamp(float min, float max, float value) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }
}
