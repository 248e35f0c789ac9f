/*
 * Drives the glow of one light source inside a scene. It keeps a fade animation, a heartbeat
 * timestamp and the neighboring widgets that fall inside the light circle, and writes all of them
 * into a runtime shader as uniforms. Callers start it with fadeIn, keep it alive with ping at
 * least once a second, refresh neighbors through updateNeighbors, advance it each frame with
 * updateAnimation, and write uniforms with update. Once the animation ends, its time limit passes,
 * the heartbeat lapses or cancel runs, update writes the light-off uniforms and updateAnimation
 * feeds zero intensity to the source and its neighbors.
 */
package com.dorbebex.vieweffect.hnlighteffect.effect;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.dorbebex.vieweffect.hnlighteffect.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

class HnSceneAnimationSession {
    private static final String TAG = "HnSceneAnimationSession";

    /**
     * canvasRect is passed to the shader only when it holds exactly this many floats.
     */
    private static final int DEFAULT_RECT_LEN = 4;

    /**
     * Longest allowed gap in milliseconds between pings; pinged at t=5000, isAlive holds through
     * t=6000 and fails at t=6001, which makes isEnd true.
     */
    private static final long HEART_BEAT_DURATION = 1000;

    /**
     * Set by fadeIn and cleared only by cancel; while it is false, isEnd reports true.
     */
    private boolean mLighting = false;

    /**
     * True between fadeIn and fadeOut or cancel; it is read only to log a repeated fadeIn.
     */
    private boolean mTurnOn = false;

    private final HnLightAnimation mLightAnimation;

    private final HnSourceLightEffect mLightSource;
    private final HnSceneLightEffect mLightScene;

    /**
     * Holds the widgets that passed filterLightCircle at the last updateNeighbors call; it is
     * refilled in place, so the list object itself never changes.
     */
    private List<HnSourceLightEffect> mNeighbors = new ArrayList<>();

    /**
     * Reset to zero by cancel, so isAlive fails at once until fadeIn or ping stores a fresh time.
     */
    private long mPingTime = 0;

    /**
     * 创建动画Session
     *
     * @param lightScene 光照场景
     * @param lightSource 光源
     */
    public HnSceneAnimationSession(HnSceneLightEffect lightScene, HnSourceLightEffect lightSource) {
        mLightAnimation = new HnLightAnimation();
        mLightSource = lightSource;
        this.mLightScene = lightScene;
    }

    /**
     * Writes the source rectangle and the inverse of the source view's full transform, then turns
     * the light switch on; if the source view or scene params are missing, it returns before
     * writing any of these uniforms.
     */
    private void updateLight(HnRuntimeShaderWrapper shader) {
        if (mLightSource == null || mLightSource.getWidgetInfo() == null || mLightSource.getWidgetInfo().getView() == null) {
            return;
        }
        if (mLightScene == null || mLightScene.getLightParams() == null) {
            return;
        }

        shader.setFloatUniform("iLight", HnWidgetHelper.convertOriginRectToArray(mLightSource.getWidgetInfo()));
        final View source = mLightSource.getWidgetInfo().getView();
        if (Logger.isDebugable()) {
            Logger.debug(TAG, "tx=" + source.getTranslationX()
                    + "; ty=" + source.getTranslationY()
                    + "; matrix: " + source.getMatrix()
                    + "; animation Matrix: " + (source.getAnimationMatrix() == null ? null : source.getAnimationMatrix())
            );
            Logger.debug(TAG, "iLight=" + mLightSource.getWidgetInfo().getRect() + "; canvasRect=" + Arrays.toString(mLightScene.getLightParams().canvasRect));
        }
        // Works on a copy so setConcat does not alter the matrix object returned by the view; the
        // result applies the animation matrix before the view's own matrix.
        Matrix matrix = new Matrix(source.getMatrix());
        if (source.getAnimationMatrix() != null) {
            matrix.setConcat(matrix, source.getAnimationMatrix());
        }
        Matrix inverseMatrix = new Matrix();
        // A singular transform, such as a scale of zero, cannot be inverted; identity is used so
        // the shader still gets nine valid values.
        if (!matrix.invert(inverseMatrix)) {
            inverseMatrix = Matrix.IDENTITY_MATRIX;
        }
        final float[] m9 = new float[9];
        inverseMatrix.getValues(m9);
        if (Logger.isDebugable()) {
            Logger.debug(TAG, "scaleX=" + source.getScaleX()
                    + "; scaleY=" + source.getScaleY()
                    + "; matrix: " + Arrays.toString(m9));
        }
        shader.setFloatUniform("iMatrix", m9);

        // Reached only after both guards pass, so on an early return the switch keeps whatever
        // value it held before.
        shader.setIntUniform("iLightSwitch", 1);
    }

    /**
     * Uploads the neighbor rectangles and their count; an empty list gives a count of zero.
     */
    private void udpateWidgets(HnRuntimeShaderWrapper shader) {
        if (shader == null) {
            if (Logger.isDebugable()) {
                Logger.warn(TAG, "udpateWidgets: shader is null");
            }
            return;
        }
        final List<HnSourceLightEffect> neighbors = mNeighbors;
        if (Logger.isDebugable()) {
            Logger.debug(TAG, "filtered: " + neighbors.size());
        }
        shader.setFloatUniform("iWidgets", HnWidgetHelper.convertToArray(neighbors));
        shader.setIntUniform("iWidgetCnt", neighbors.size());
    }

    // 光圈范围内的组件
    private void filterLightCircle(List<HnSourceLightEffect> source, List<HnSourceLightEffect> filtered) {
        // If any input is missing, filtered is left as it is, which after the clear in
        // updateNeighbors means no neighbors.
        if (mLightScene == null || mLightScene.getWidgetInfo() == null || mLightScene.getLightParams() == null
                || mLightSource == null || mLightSource.getLightParams() == null
                || mLightSource.getWidgetInfo() == null || mLightScene.getWidgetInfo().getView() == null) {
            if (Logger.isDebugable()) {
                Logger.warn(TAG, "filterLightCircle error: invalid light scene params");
            }
            return;
        }
        final float w = mLightScene.getWidgetInfo().getView().getWidth();
        final float h = mLightScene.getWidgetInfo().getView().getHeight();
        float r = mLightScene.getLightParams().lightRadius;
        float eventX = mLightSource.getLightParams().hotspotX;
        float eventY = mLightSource.getLightParams().hotspotY;
        // The hotspot is clamped into the source rectangle; with left 100, right 300 and hotspotX
        // 350, mouseX becomes 300.
        float mouseX = clamp(mLightSource.getWidgetInfo().getRect().left, mLightSource.getWidgetInfo().getRect().right, eventX);
        float mouseY = clamp(mLightSource.getWidgetInfo().getRect().top, mLightSource.getWidgetInfo().getRect().bottom, eventY);
        // The radius is a fraction of half the scene's longer side; w=1080, h=2340, r=0.5 gives
        // 2340 * 0.5 / 2 = 585 px.
        float lightCircle = Math.max(w, h) * r / 2;

        if (Logger.isDebugable()) {
            Logger.debug(TAG, "filterLightCircle: "
                    + "w=" + w
                    + "; h=" + h
                    + "; lightRadius=" + r
                    + "; mouseX=" + mouseX
                    + "; mouseY=" + mouseY
                    + "; lightCircle=" + lightCircle
            );
        }

        // A square bounding the circle, so widgets near its corners pass even when they lie
        // outside the true circle.
        final RectF lightCircleRect = new RectF(mouseX - lightCircle, mouseY - lightCircle, mouseX + lightCircle, mouseY + lightCircle);
        for (HnSourceLightEffect element : source) {
            if (element.getWidgetInfo() == null) {
                continue;
            }
            if (element.getWidgetInfo().getView() == null) {
                continue;
            }
            if (!RectF.intersects(lightCircleRect, element.getWidgetInfo().getRect()) && !lightCircleRect.contains(element.getWidgetInfo().getRect())) {
                continue;
            }
            // 光源所在位置落在组件内时不参与照射
            if (isInside(mouseX, mouseY, element.getWidgetInfo().getRect())) {
                continue;
            }
            if (Logger.isDebugable()) {
                Logger.debug(TAG, element.getWidgetInfo().getId() + " filterLightCircle add view: "
                        + "visible=" + element.getWidgetInfo().getView().getVisibility()
                        + "; rect=" + element.getWidgetInfo().getRect());
            }
            // The log above runs before this check, so it also lists widgets that are dropped;
            // only VISIBLE widgets with nonzero alpha are kept.
            if (element.getWidgetInfo().getView().getVisibility() == View.VISIBLE &&
                    Float.compare(element.getWidgetInfo().getView().getAlpha(), 0) != 0) {
                filtered.add(element);
            }
        }
    }

    /**
     * Edges are inclusive, so a hotspot lying on a widget's border counts as inside and excludes
     * that widget.
     */
    private boolean isInside(float mouseX, float mouseY, RectF rectF) {
        return mouseX >= rectF.left && mouseX <= rectF.right && mouseY >= rectF.top && mouseY <= rectF.bottom;
    }

    /**
     * Only the count, progress and switch are reset; every other uniform keeps its last value.
     */
    private void lightOff(HnRuntimeShaderWrapper shader) {
        if (shader == null) {
            return;
        }
        shader.setIntUniform("iWidgetCnt", 0);
        shader.setFloatUniform("iProgress", 0f);
        shader.setIntUniform("iLightSwitch", 0);
    }

    /**
     * Checks run in a fixed order: missing params, then the time limit, then the end state; each
     * writes the light-off uniforms and returns, so the shader is never left lit with stale state.
     */
    public void update(HnRuntimeShaderWrapper shader) {
        if (mLightScene.getWidgetInfo() == null || mLightScene.getLightParams() == null
                || mLightSource == null || mLightSource.getLightParams() == null
                || mLightSource.getWidgetInfo() == null || shader == null
                || mLightScene.getWidgetInfo().getView() == null) {
            if (Logger.isDebugable()) {
                Logger.warn(TAG, "refreshShader error: invalid light scene params");
            }
            lightOff(shader);
            return;
        }
        if (isExceedTimeLimit()) {
            if (Logger.isDebugable()) {
                Logger.warn(TAG, mLightSource.getWidgetInfo().getId() + " animation session execeed duration");
            }
            lightOff(shader);
            return;
        }
        if (isEnd()) {
            if (Logger.isDebugable()) {
                Logger.warn(TAG, mLightSource.getWidgetInfo().getId() + " animation session is end");
            }
            lightOff(shader);
            return;
        }
        if (Logger.isDebugable()) {
            Logger.debug(TAG, mLightSource.getWidgetInfo().getId() + " refreshShader rect: " + mLightSource.getWidgetInfo().getRect()
                    + "; mouseX=" + mLightSource.getLightParams().hotspotX
                    + "; mouseY=" + mLightSource.getLightParams().hotspotY
                    + "; progress=" + mLightAnimation.getProgress()
            );
        }
        shader.setFloatUniform("iResolution", mLightScene.getWidgetInfo().getView().getWidth(), mLightScene.getWidgetInfo().getView().getHeight());
        shader.setFloatUniform("iMouse", mLightSource.getLightParams().hotspotX, mLightSource.getLightParams().hotspotY);
        // Progress is scaled by the source's peak; progress 0.5 with maxIntensity 0.8 gives 0.4.
        shader.setFloatUniform("iProgress", mLightAnimation.getProgress() * mLightSource.getLightParams().maxIntensity);
        shader.setColorUniform("iBackgroundColor", mLightScene.getLightParams().backgroundColor);
        shader.setColorUniform("iHotspotColor", mLightScene.getLightParams().hotspotColor);
        shader.setColorUniform("iEdgeColor", mLightScene.getLightParams().highlightEdgeColor);
        shader.setColorUniform("iIrradiateEdgeColor", mLightScene.getLightParams().irradiateEdgeColor);
        shader.setFloatUniform("iLightRadius", mLightScene.getLightParams().lightRadius);
        shader.setFloatUniform("iHightlightEdgeWidth", mLightScene.getLightParams().highlightEdgeWidth);
        shader.setFloatUniform("iNormalEdgeWidth", mLightScene.getLightParams().normalEdgeWidth);
        shader.setFloatUniform("iIrradiateEdgeWidth", mLightScene.getLightParams().irradiateEdgeWidth);
        // When the length is wrong, iCanvasRect keeps whatever the shader held before.
        if (mLightScene.getLightParams().canvasRect != null && mLightScene.getLightParams().canvasRect.length == DEFAULT_RECT_LEN) {
            shader.setFloatUniform("iCanvasRect", mLightScene.getLightParams().canvasRect);
        }
        // Widgets are written before the light; updateLight can return early, leaving iLightSwitch
        // unchanged.
        udpateWidgets(shader);
        updateLight(shader);
    }

    /**
     * An ended or timed-out session is canceled and zero intensity is pushed out; otherwise the
     * animation advances one step and its progress is applied.
     */
    public void updateAnimation() {
        float val;
        if (isExceedTimeLimit() || isEnd()) {
            cancel();
            val = 0f;
        } else {
            mLightAnimation.update();
            val = mLightAnimation.getProgress();
        }
        // Neighbors receive the value first, then the source itself.
        for (HnSourceLightEffect lightSource : mNeighbors) {
            lightSource.intensity(val);
            lightSource.updateAnimation();
        }
        if (mLightSource != null) {
            mLightSource.intensity(val);
            mLightSource.updateAnimation();
        }
    }

    public HnSourceLightEffect getLightSource() {
        return mLightSource;
    }

    /**
     * Restarts the heartbeat, so isAlive holds for the next second; without source params the
     * flags are still set but no fade starts.
     */
    public void fadeIn() {
        if (mTurnOn) {
            Logger.debug(TAG, "repeat turn on");
        }
        mTurnOn = true;
        mLighting = true;
        mPingTime = System.currentTimeMillis();
        if (mLightSource.getLightParams() != null) {
            mLightAnimation.fadeIn(mLightSource.getLightParams().fadeInDuration, mLightSource.getLightParams().fadeInInterpolator);
        }
    }

    /**
     * mLighting stays true, so the session keeps rendering during the fade until the animation
     * reports its end.
     */
    public void fadeOut() {
        mTurnOn = false;
        if (mLightSource.getLightParams() != null) {
            mLightAnimation.fadeOut(mLightSource.getLightParams().fadeOutDuration, mLightSource.getLightParams().fadeOutInterpolator);
        }
    }

    /**
     * Any one of the animation end, a cleared lighting flag or a lapsed heartbeat ends the
     * session.
     */
    public boolean isEnd() {
        return mLightAnimation.isEnd() || !mLighting || !isAlive();
    }

    public boolean isExceedTimeLimit() {
        return mLightAnimation.isExceedTimeLimit();
    }

    /**
     * Zeroing the ping time makes isAlive fail at once, on top of clearing both flags and stopping
     * the animation.
     */
    public void cancel() {
        mPingTime = 0;
        mLighting = false;
        mTurnOn = false;
        mLightAnimation.cancel();
    }

    public void ping() {
        mPingTime = System.currentTimeMillis();
    }

    private boolean isAlive() {
        return System.currentTimeMillis() - mPingTime <= HEART_BEAT_DURATION;
    }

    /**
     * Clears first, so an early return in filterLightCircle leaves no neighbors rather than stale
     * ones.
     */
    public void updateNeighbors(List<HnSourceLightEffect> neighbors) {
        mNeighbors.clear();
        filterLightCircle(neighbors, mNeighbors);
    }

    /**
     * Removes entries whose id matches and, along the way, any entry that has no widget info.
     */
    public void removeNeighbor(HnSourceLightEffect lightEffect) {
        if (lightEffect == null || lightEffect.getWidgetInfo() == null) {
            return;
        }
        mNeighbors.removeIf(o -> {
            if (o.getWidgetInfo() == null) {
                return true;
            }
            return Objects.equals(lightEffect.getWidgetInfo().getId(), o.getWidgetInfo().getId());
        });
    }

    /**
     * Arguments come in min, max, value order; the value is returned when it already lies within
     * the range.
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
