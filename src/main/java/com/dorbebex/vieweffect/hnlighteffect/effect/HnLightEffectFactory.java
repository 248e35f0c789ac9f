/*
 * Decides whether the light effect is enabled and builds the matching scene or source (widget)
 * effect objects. Support and mode flags come from integer resources looked up by name in the
 * "androidhnext" package, and a missing resource counts as enabled. createScene and createSource
 * share one pattern: reject null input, check product and runtime support, read the global flag,
 * then pick a concrete effect by scene number and, for sources, by widget shape. Every rejected or
 * unmatched case yields an empty effect rather than null, so callers never need a null check.
 */
package com.dorbebex.vieweffect.hnlighteffect.effect;

import android.content.res.Resources;
import android.util.Log;

import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;

/**
 * 灯光效果工厂
 */
public class HnLightEffectFactory {
    private static final String TAG = "HnLightEffectFactory";
    private static final int LIGHT_EFFECT_GLOBAL = 1;

    /**
     * Cache for the global-effect config, where -1 means not read yet; once a value of zero or
     * more is stored it is reused for all later calls, whatever Resources they pass.
     */
    private static int sLightEffectConfig = -1;

    /**
     * 产品是否支持灯光效果（不包括android系统版本），功能默认打开
     *
     * @param resources resource
     * @return true表示支持，false表示不支持
     */
    public static boolean isProductSupport(Resources resources) {
        if (resources == null) {
            return false;
        }
        // getIdentifier returns 0 when the resource does not exist, which falls through to true; a
        // present value of 0 or less turns the effect off.
        int id = resources.getIdentifier("hn_light_anim_type", "integer", "androidhnext");
        if (id > 0) {
            return resources.getInteger(id) > 0;
        }
        return true;
    }

    public static boolean isRuntimeSupport() {
        return true;
    }

    /**
     * 是否支持全局灯光效果，功能默认打开
     *
     * @param resources resource
     * @return true表示支持，false表示不支持
     */
    public static boolean isGlobalEffect(Resources resources) {
        if (resources == null) {
            return false;
        }
        // Only non-negative values count as cached, so a negative resource value is looked up
        // again on every call and still reads as disabled.
        if (sLightEffectConfig >= 0) {
            return sLightEffectConfig > 0;
        }
        int id = resources.getIdentifier("hn_light_anim_effect_config", "integer", "androidhnext");
        if (id > 0) {
            sLightEffectConfig = resources.getInteger(id);
        } else {
            // Missing resource defaults to 1, so the global effect is on unless the platform says
            // otherwise.
            sLightEffectConfig = LIGHT_EFFECT_GLOBAL;
        }
        return sLightEffectConfig > 0;
    }

    /**
     * 创建场景效果
     *
     * @param info 控件属性
     * @param scene 场景：1 设置，2 拨号，3 通话记录
     * @return 场景效果，不支持时返回空效果
     */
    public static HnSceneLightEffect createScene(HnWidgetInfo info, int scene) {
        // Both factories return shared empty singletons for invalid input.
        if (info == null || info.getView() == null) {
            Log.w(TAG, "invalid params");
            return HnEmptySceneLightEffect.EMPTY_SCENE_LIGHT_EFFECT;
        }
        if (!isProductSupport(info.getView().getResources()) || !isRuntimeSupport()) {
            Log.w(TAG, "product or runtime not supoort");
            return HnEmptySceneLightEffect.EMPTY_SCENE_LIGHT_EFFECT;
        }

        boolean isGlobalEffect = isGlobalEffect(info.getView().getResources());
        // Scene numbers are 1 settings, 2 dial, 3 call log; any other value gets a fresh empty
        // instance rather than the shared one.
        if (scene == 2) {
            return HnDialSceneLightEffect.create(info, isGlobalEffect);
        } else if (scene == 1) {
            return HnSettingSceneLightEffect.create(info, isGlobalEffect);
        } else if (scene == 3) {
            return HnPhoneRecordSceneLightEffect.create(info, isGlobalEffect);
        } else {
            Log.w(TAG, "invalid scene: " + scene);
            return new HnEmptySceneLightEffect();
        }
    }

    /**
     * 创建控件效果
     *
     * @param info 控件属性
     * @param scene 场景：1 设置
     * @return 控件效果，不支持时返回空效果
     */
    public static HnSourceLightEffect createSource(HnWidgetInfo info, int scene) {
        if (info == null || info.getView() == null) {
            Log.w(TAG, "createSource error: invalid params");
            return HnEmptySourceLightEffect.EMPTY_SOURCE_LIGHT_EFFECT;
        }

        if (!isProductSupport(info.getView().getResources()) || !isRuntimeSupport()) {
            Log.w(TAG, "product or runtime not supoort");
            return HnEmptySourceLightEffect.EMPTY_SOURCE_LIGHT_EFFECT;
        }

        boolean isGlobalEffect = isGlobalEffect(info.getView().getResources());
        // Round box is tested before circle, so info reporting both shapes gets the round-box
        // effect; scenes other than 1 get the base source class with an empty shader string.
        if (info.isRoundBox()) {
            if (scene == 1) {
                return HnSettingRoundSourceLightEffect.create(info, isGlobalEffect);
            } else {
                return new HnRoundSourceLightEffect(info, "");
            }
        } else if (info.isCircle()) {
            if (scene == 1) {
                return HnSettingCircleSourceLightEffect.create(info, isGlobalEffect);
            } else {
                return new HnCircleSourceLightEffect(info, "");
            }
        }
        // A widget that is neither a round box nor a circle gets no visible effect.
        return HnEmptySourceLightEffect.EMPTY_SOURCE_LIGHT_EFFECT;
    }

}
