/*
 * Draws the light on one widget with its own runtime shader, shaped as the widget's circle or
 * round box. turnOn starts a lighting cycle and lets move set the light position, and intensity
 * sets the progress uniform. turnOff only clears the on flag; the cycle ends when updateAnimation
 * sees the intensity at or below zero. Each draw pushes the size, corner radii and light switch
 * into the shader, plus the scene colors and geometry when a parent scene is set, and then paints.
 */
package com.dorbebex.vieweffect.hnlighteffect.effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dorbebex.vieweffect.hnlighteffect.common.HnLightSourceParams;
import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;
import com.dorbebex.vieweffect.hnlighteffect.utils.Logger;

abstract class HnAbsSourceLightEffect implements HnSourceLightEffect {
    private final Paint mPaint = new Paint();
    private final HnRuntimeShaderWrapper mShader;
    private final HnWidgetInfo mWidgetInfo;
    private final HnLightSourceParams mLightSourceParams = new HnLightSourceParams();
    private float mStartAlpha = 1.0f;
    private float mIntensity = 0f;
    private boolean mTurnOn = false;
    private boolean mLighting = false;
    private HnSceneLightEffect mParentScene;

    private static final String TAG = "HnAbsSourceLightEffect";

    /**
     * The widget info, its view and the shader source must all be non-null, or a
     * NullPointerException is thrown.
     */
    protected HnAbsSourceLightEffect(HnWidgetInfo widgetInfo, String source) {
        if (source == null || widgetInfo == null || widgetInfo.getView() == null) {
            throw new NullPointerException();
        }
        mShader = new HnRuntimeShaderWrapper(source);
        mWidgetInfo = widgetInfo;
    }

    @Override
    public void intensity(float value) {
        mIntensity = value;
        mShader.setFloatUniform("iProgress", value);
    }

    private void resize() {
        if (mWidgetInfo != null) {
            mShader.setFloatUniform("iResolution", mWidgetInfo.getWidth(), mWidgetInfo.getHeight());
            mShader.setFloatUniform("iCornerRadius", mWidgetInfo.getCornerRadius());
        }
    }

    @Override
    public void move(float x, float y) {
        // Both flags must be set, so positions are ignored before turnOn and after the lighting
        // cycle has ended.
        if (mTurnOn && mLighting) {
            mShader.setFloatUniform("iMouse", x, y);
        }
    }

    @Override
    public void turnOn(float x, float y) {
        // Alpha is captured only when a cycle starts, so a turnOn during a fade keeps the first
        // value.
        if (!mLighting && mWidgetInfo.getView() != null) {
            mStartAlpha = mWidgetInfo.getView().getAlpha();
        }
        // The flags are set before move, which would otherwise drop this position.
        mTurnOn = true;
        mLighting = true;
        move(x, y);
    }

    @Override
    public void turnOff() {
        // mLighting stays true, so the fade can keep drawing until the intensity falls to zero.
        mTurnOn = false;
    }

    @Override
    public HnLightSourceParams getLightParams() {
        return this.mLightSourceParams;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mShader == null || mShader.getShader() == null || mWidgetInfo == null) {
            return;
        }
        if (Logger.isDebugable()) {
            Logger.debug(TAG, mWidgetInfo.getId() + " source draw: " + getIntensity()
                    + "; turnOn=" + mTurnOn + "; lighting=" + mLighting);
        }
        // Uniforms are refreshed on every draw, so size and radius changes in the widget info show
        // on the next frame.
        mPaint.setShader(mShader.getShader());
        resize();
        // The switch stays at 1 for the whole cycle, including the fade after turnOff.
        mShader.setIntUniform("iLightSwitch", mLighting ? 1 : 0);
        if (this.mParentScene != null) {
            updateShaderWithScene();
        }
        // A circle is drawn at (w/2, w/2) with the first corner radius. A round box uses the first
        // radius on both axes. An info whose shape is still unknown draws nothing.
        if (mWidgetInfo.isCircle()) {
            float centerX = mWidgetInfo.getRect().width() / 2;
            canvas.drawCircle(centerX, centerX, mWidgetInfo.getCornerRadius()[0], mPaint);
        } else if (mWidgetInfo.isRoundBox()) {
            canvas.drawRoundRect(0, 0, mWidgetInfo.getWidth(), mWidgetInfo.getHeight(),
                    mWidgetInfo.getCornerRadius()[0], mWidgetInfo.getCornerRadius()[0], mPaint);
        }
    }

    private void updateShaderWithScene() {
        if (this.mParentScene != null
                && this.mParentScene.getLightParams() != null
                && this.mParentScene.getWidgetInfo() != null
                && getWidgetInfo() != null) {
            mShader.setColorUniform("iHotspotColor", this.mParentScene.getLightParams().hotspotColor);
            mShader.setColorUniform("iEdgeColor", this.mParentScene.getLightParams().highlightEdgeColor);
            mShader.setColorUniform("iIrradiateEdgeColor", this.mParentScene.getLightParams().irradiateEdgeColor);
            mShader.setFloatUniform("iHotspotMouse", getLightParams().hotspotX, getLightParams().hotspotY);
            mShader.setFloatUniform("iGlobalResolution",
                    this.mParentScene.getWidgetInfo().getWidth(),
                    this.mParentScene.getWidgetInfo().getHeight());
            mShader.setFloatUniform("iGlobalLightRadius", this.mParentScene.getLightParams().lightRadius);
            // Passes the left and top of this widget's rect, alongside the scene size set above.
            mShader.setFloatUniform("iGlobalRect", getWidgetInfo().getRect().left, getWidgetInfo().getRect().top);
        } else if (Logger.isDebugable()) {
            Logger.warn(TAG, "parent scene invalid");
        }
    }

    @Override
    public HnWidgetInfo getWidgetInfo() {
        return this.mWidgetInfo;
    }

    @Override
    public void updateAnimation() {
        // Lighting ends only when the source is off and the intensity is at or below zero; a
        // source that is turned on keeps lighting even at zero intensity.
        if (!mTurnOn && mIntensity <= 0.0) {
            mLighting = false;
        }
        if (Logger.isDebugable()) {
            if (mWidgetInfo != null && mWidgetInfo.getView() != null) {
                Logger.debug(TAG, getWidgetInfo().getId() + " updateAnimation: "
                        + getIntensity() + "; lighting=" + isLighting()
                        + ", alpha=" + mWidgetInfo.getView().getAlpha());
            }
        }
        // Without a shader there is nothing to redraw, so no invalidate is posted.
        if (mShader == null || mShader.getShader() == null) {
            return;
        }
        if (mWidgetInfo != null && mWidgetInfo.getView() != null) {
            mWidgetInfo.getView().postInvalidate();
        }
    }

    protected float getStartAlpha() {
        return mStartAlpha;
    }

    protected float getIntensity() {
        return mIntensity;
    }

    @Override
    public void setParentScene(HnSceneLightEffect parentScene) {
        mParentScene = parentScene;
    }

    protected boolean isLighting() {
        return mLighting;
    }

    @Override
    public HnSceneLightEffect getParentScene() {
        return mParentScene;
    }
}
