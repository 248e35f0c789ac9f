/*
 * Wraps an optional android.graphics.RuntimeShader so that effects built without shader source can
 * still make every uniform call. A shader is compiled only for non-null, non-empty source;
 * otherwise each setter does nothing and getShader returns null.
 */
package com.dorbebex.vieweffect.hnlighteffect.effect;

import android.graphics.RuntimeShader;

/**
 * 运行时shader包装类
 */
class HnRuntimeShaderWrapper {
    private RuntimeShader mShader;

    /**
     * The RuntimeShader constructor compiles the AGSL source here, so compilation happens once per
     * wrapper.
     */
    protected HnRuntimeShaderWrapper(String shader) {
        if (shader != null && !shader.isEmpty()) {
            mShader = new RuntimeShader(shader);
        }
    }

    /**
     * Every setter forwards only when a shader exists, letting callers set uniforms without
     * checking first.
     */
    public void setFloatUniform(String uniformName, float value) {
        if (mShader != null) {
            mShader.setFloatUniform(uniformName, value);
        }
    }

    public void setFloatUniform(String uniformName, float value1, float value2) {
        if (mShader != null) {
            mShader.setFloatUniform(uniformName, value1, value2);
        }
    }

    public void setFloatUniform(String uniformName, float[] value) {
        if (mShader != null) {
            mShader.setFloatUniform(uniformName, value);
        }
    }

    public void setColorUniform(String uniformName, int color) {
        if (mShader != null) {
            mShader.setColorUniform(uniformName, color);
        }
    }

    public void setIntUniform(String uniformName, int value) {
        if (mShader != null) {
            mShader.setIntUniform(uniformName, value);
        }
    }

    /**
     * Null when the wrapper was built from an empty or null string; callers must check before
     * attaching it.
     */
    public RuntimeShader getShader() {
        return mShader;
    }
}
