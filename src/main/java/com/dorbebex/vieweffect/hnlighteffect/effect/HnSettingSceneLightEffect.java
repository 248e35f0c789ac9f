/*
 * Sets up the light effect for a settings-style scene. It picks light- or dark-mode colors and a
 * light radius, sets edge widths, tunes fade timing for circular and rounded-box widgets, and can
 * carry an embedded runtime shader that draws the glow. create() decides whether that shader
 * source is included. The constructor then hands the source, widget info and a scene params object
 * to the base class and applies the light palette through changeUiMode. The colors, radius and
 * widths sit in the params object returned by getLightParams(), which changeUiMode rewrites on
 * every mode switch, while customSourceLightEffect adjusts the fade settings of each source effect
 * it is given.
 */
package com.dorbebex.vieweffect.hnlighteffect.effect;

import android.animation.TimeInterpolator;
import android.graphics.Color;

import com.dorbebex.vieweffect.hnlighteffect.common.HnLightSceneParams;
import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;
import com.dorbebex.vieweffect.hnlighteffect.utils.HnReflectUtils;

/**
 * The scene-level values this class writes go into the object from getLightParams(), so they are
 * skipped whenever that returns null.
 */
class HnSettingSceneLightEffect extends HnAbsSceneLightEffect {
    /**
     * 深色模式下高亮边缘颜色
     */
    private static final int DARK_EDGE_COLOR = Color.parseColor("#FFF3F6FF");
    /**
     * 深色模式下热点颜色
     */
    private static final int DARK_HOTSPOT_COLOR = Color.parseColor("#FFB8C7E5");
    /**
     * 深色模式下辐射边颜色
     */
    private static final int DARK_IRRADIATE_COLOR = Color.parseColor("#FF999999");
    /**
     * 浅色色模式下高亮边缘颜色
     */
    private static final int LIGHT_EDGE_COLOR = Color.parseColor("#F2F7FF");
    /**
     * 浅色模式下热点颜色
     */
    private static final int LIGHT_HOTSPOT_COLOR = Color.parseColor("#F2F7FF");
    /**
     * 浅色模式下辐射边颜色
     */
    private static final int LIGHT_IRRADIATE_COLOR = Color.parseColor("#FFFFFFFF");
    /**
     * Fade-in curve given to circular widgets in customSourceLightEffect.
     */
    private static final TimeInterpolator FADEIN_INTERPOLATOR = HnReflectUtils.newInterpolator(0.5f, 0.1f, 0.6f, 0.86f);
    /**
     * Fade-in curve given to rounded-box widgets in customSourceLightEffect.
     */
    private static final TimeInterpolator ROUND_FADEIN_INTERPOLATOR = HnReflectUtils.newInterpolator(0.85f, 0.0f, 0.75f, 0.9f);
    /**
     * Fade timings copied into a source effect's params: circles fade in sooner than rounded boxes
     * (150 against 200), and both fade out over 300.
     */
    private static final int CIRCLE_FADEIN_DURATION = 150;
    private static final int CIRCLE_FADEOUT_DURATION = 300;
    private static final int ROUND_FADEIN_DURATION = 200;
    private static final int ROUND_FADEOUT_DURATION = 300;

    private static final float LIGHT_RADIUS_DEFAULT = 0.26f;
    /**
     * Value given to lightRadius for every UI mode other than 2.
     */
    private static final float LIGHT_LIGHT_RADIUS = 0.28599998f;
    /**
     * Value given to lightRadius only for mode 2; it is smaller than the light-mode radius.
     */
    private static final float DARK_LIGHT_RADIUS = 0.221f;

    /**
     * changeUiMode(1) runs before the edge widths are set, but it only writes colors and the
     * radius, so the widths set below are never overwritten by it.
     */
    public HnSettingSceneLightEffect(HnWidgetInfo widgetInfo, String shaderStr) {
        super(shaderStr, widgetInfo, new HnLightSceneParams(1));
        // Any value other than 2 selects the light palette, so each new instance starts in light
        // mode; if the params are null the call returns early without reaching the base class.
        changeUiMode(1);

        // Edge widths do not depend on UI mode, so they are set once here and no later mode switch
        // resets them.
        if (getLightParams() != null) {
            // The highlight width equals the shader's LIGHT_EDGE_WIDTH constant; the normal and
            // irradiate widths are an order of magnitude smaller.
            getLightParams().highlightEdgeWidth = 0.02f;
            getLightParams().normalEdgeWidth = 0.0015f;
            getLightParams().irradiateEdgeWidth = 0.002f;
        }
    }

    /**
     * 创建HnSettingSceneLightEffect
     *
     * @param widgetInfo 控件信息
     * @param useShader  是否使用着色器源码，否则为空字符串
     * @return HnSettingSceneLightEffect
     */
    public static HnSettingSceneLightEffect create(HnWidgetInfo widgetInfo, boolean useShader) {
        // Stays empty when useShader is false, so the effect is then built without embedded shader
        // source.
        String shaderStr = "";
        // The shader describes a widget as six floats: shape, left, top, right, bottom and corner
        // radius, in pixels. iLight holds one record for the lit widget, and iWidgets holds up to
        // ten records (ARRAY_SIZE = 10 * 6 = 60), of which only the first iWidgetCnt are read.
        // adaptCoord maps a pixel to -1..1 along the longer side with y pointing up; on 1080x2400,
        // pixel (540,1200) becomes (0,0) and (1080,0) becomes (0.45,1). Radii are scaled as 2 * r
        // / longer side, so 48 px becomes 0.04.
        if (useShader) {
            // For each fragment, main returns the background unchanged when iLightSwitch <= 0.
            // Otherwise it maps iMouse to the light center and draws the lit widget with
            // lightMaterial. Only if that adds no alpha and the fragment is within 1.1 *
            // iLightRadius of the light does edgeMaterial scan the other widgets, stopping at the
            // first that adds alpha. The press glow is then added, the sum is scaled by iProgress,
            // and the result is blended as color + (1 - alpha) * background. A widget takes the
            // circle path when shape is 1, or when it is square with width equal to twice its
            // radius within 0.001.
            shaderStr =
                "const int ATTRIBUTE_SIZE = 6;\n" +
                "const int ARRAY_SIZE = 10 * ATTRIBUTE_SIZE;\n" +
                "const float LIGHT_EDGE_WIDTH = 0.02;\n"+
                "uniform shader background;\n" +
                "uniform vec2 iResolution;\n" +
                "uniform vec4 iCanvasRect;\n" +
                "uniform float[ARRAY_SIZE] iWidgets;\n" +
                "uniform int iWidgetCnt;\n" +
                "uniform float[ATTRIBUTE_SIZE] iLight;\n" +
                "uniform int iLightSwitch;\n" +
                "uniform float iProgress;\n" +
                "layout(color) uniform half4 iBackgroundColor;\n"+
                "layout(color) uniform half4 iHotspotColor;\n"+
                "layout(color) uniform half4 iEdgeColor;\n"+
                "layout(color) uniform half4 iIrradiateEdgeColor;\n"+
                "uniform mat3 iMatrix;\n" +
                "uniform float[2] iMouse;\n" +
                "uniform float iLightRadius;\n" +
                "uniform float iHightlightEdgeWidth;\n" +
                "uniform float iNormalEdgeWidth;\n" +
                "uniform float iIrradiateEdgeWidth;\n" +
                "float PI = 3.1415926;\n"+
                "vec2 mFragCoord;\n"+
                "vec2 mLightCenter;\n"+
                "float mResolutionSize = 1.;\n"+
                "vec3 rgb2hsb( in vec3 c ){\n" +
                "    vec4 K = vec4(0.0, -1.0 / 3.0, 2.0 / 3.0, -1.0);\n" +
                "    vec4 p = mix(vec4(c.bg, K.wz),\n" +
                "    vec4(c.gb, K.xy),\n" +
                "    step(c.b, c.g));\n" +
                "    vec4 q = mix(vec4(p.xyw, c.r),\n" +
                "    vec4(c.r, p.yzx),\n" +
                "    step(p.x, c.r));\n" +
                "    float d = q.x - min(q.w, q.y);\n" +
                "    float e = 1.0e-10;\n" +
                "    return vec3(abs(q.z + (q.w - q.y) / (6.0 * d + e)),\n" +
                "    d / (q.x + e),\n" +
                "    q.x);\n" +
                "}\n" +
                "vec3 hsb2rgb( in vec3 c ){\n" +
                "    vec3 rgb = clamp(abs(mod(c.x*6.0+vec3(0.0,4.0,2.0),\n" +
                "    6.0)-3.0)-1.0,\n" +
                "    0.0,\n" +
                "    1.0 );\n" +
                "    rgb = rgb*rgb*(3.0-2.0*rgb);\n" +
                "    return c.z * mix(vec3(1.0), rgb, c.y);\n" +
                "}\n" +
                "vec2 adaptCoord(vec2 p) {\n" +
                "    vec2 uv = vec2(0.0);\n" +
                "    if (iResolution.y > iResolution.x) {\n" +
                "        uv = (2.0 * p.xy - iResolution.xy) / iResolution.y;\n" +
                "    } else {\n" +
                "        uv = (2.0 * p.xy - iResolution.xy) / iResolution.x;\n" +
                "    }\n" +
                "    // 调整y轴方向\n" +
                "    uv.y *= -1.0;\n" +
                "    return uv;\n" +
                "}\n" +
                "float sdRoundedBox(in vec2 center, in vec2 p, in vec2 b, in vec4 r ){\n" +
                "    p -= center;\n" +
                "    r.xy = (p.x>0.0)?r.xy : r.zw;\n" +
                "    r.x  = (p.y>0.0)?r.x  : r.y;\n" +
                "    vec2 q = abs(p)-b+r.x;\n" +
                "    return min(max(q.x,q.y),0.0) + length(max(q,0.0)) - r.x;\n" +
                "}\n" +
                "float plotLine(float e, float w, float d) {\n" +
                "    return smoothstep(e - w, e + 0.001, d) - smoothstep(e, e + w + 0.001, d);\n" +
                "}\n" +
                "float plotLineInternal(float e, float w, float d) {\n" +
                "    return smoothstep(e - 2.* w, e - w + 0.001, d) - smoothstep(e - w, e + 0.001, d);\n" +
                "}\n" +
                "float plotLine(float e, float wInnter, float wOuter, float d) {\n" +
                "    return smoothstep(e - wInnter, e, d) - smoothstep(e, e + wOuter, d);\n" +
                "}\n" +
                "float remap01(float a, float b, float t) {\n" +
                "    return (t - a) / (b - a);\n" +
                "}\n" +
                "float TaperBox(vec2 p, float wb, float wt,\n" +
                "float yb, float yt, float blur) {\n" +
                "    float m = smoothstep(-blur, blur, p.y - yb);\n" +
                "    m *= smoothstep(blur, -blur, p.y - yt);\n" +
                "    p.x = abs(p.x);\n" +
                "    float w = mix(wb, wt, (p.y - yb) / (yt - yb));\n" +
                "    m *= smoothstep(blur, -blur, p.x - w);\n" +
                "    return m;\n" +
                "}\n" +
                "vec2 transform(vec2 fragCoord) {\n" +
                "    mat3 m = iMatrix;\n" +
                "\n" +
                "    vec3 coord = vec3(fragCoord, 1.) * m; // 乘法顺序不能变, 向量在前\n" +
                "    return coord.xy/coord.z;\n" +
                "}\n" +
                "\n" +
                "vec2 transform(vec2 fragCoord, vec2 leftTop) {\n" +
                "    vec2 coord = transform(mFragCoord -leftTop);\n" +
                "    vec2 p = adaptCoord(coord + leftTop);\n" +
                "    return p;\n" +
                "}\n" +
                "int isCircle(vec2 leftTop, vec2 rightBottom, float radius) {\n" +
                "    float width = abs(rightBottom.x - leftTop.x);\n" +
                "    float height = abs(rightBottom.y - leftTop.y);\n" +
                "    if (abs(width - height) < 0.001 && abs(width - 2. * radius) < 0.001) {\n" +
                "        return 1;\n" +
                "    } else {\n" +
                "        return 0;\n" +
                "    }\n" +
                "}\n" +
                "vec4 pressCircle(in vec2 center, vec2 uv, float radius) {\n" +
                "    vec2 p = uv - center;\n" +
                "    float d = length(p);\n" +
                "    vec4  color = vec4(0.);\n" +
                "    vec2 lightCenter = mLightCenter;\n" +
                "    float md = d - radius;\n" +
                "    float ld = length(uv - lightCenter);\n" +
                "    float ring = smoothstep(2.5 * radius, 0., d) * smoothstep(radius*(1. + iProgress), radius, d)\n" +
                "    * smoothstep(1. * iLightRadius, 0., ld);\n" +
                "    if (ring <= 0.) {\n" +
                "        return color;\n" +
                "    }\n" +
                "    vec4 otherColor = vec4(iHotspotColor.xyz, .36);\n" +
                "    color += otherColor * ring;\n" +
                "    return color;\n" +
                "}\n" +
                "vec4 pressRound(vec2 leftTop, vec2 rightBottom, vec2 center, float radius, vec2 uv) {\n" +
                "    vec2 lightCenter = mLightCenter;\n" +
                "    float margin = 0.02;\n" +
                "    lightCenter.x = clamp(lightCenter.x, leftTop.x + margin, rightBottom.x - margin);\n" +
                "    lightCenter.y = clamp(lightCenter.y, rightBottom.y + margin, leftTop.y - margin);\n" +
                "    float ld = length(uv - lightCenter);\n" +
                "    if (ld > iLightRadius * 1.6) {\n" +
                "        return vec4(0.);\n" +
                "    }\n" +
                "    float width = abs(rightBottom.x - leftTop.x);\n" +
                "    float height = abs(leftTop.y - rightBottom.y);\n" +
                "    float md = sdRoundedBox(center, uv, vec2(width, height) / 2., vec4(radius));\n" +
                "    vec4 color = vec4(0.);\n" +
                "    vec3 lightHsb = rgb2hsb(iHotspotColor.xyz);\n" +
                "    vec3 lightColor = hsb2rgb(vec3(lightHsb.x, 0.1, 1.));\n" +
                "    float alpha = 0.36; \n" +
                "    if (abs(width - height) > 0.001) alpha = 0.3; \n" +
                "     color += vec4(lightColor.xyz, alpha)*smoothstep(iLightRadius*1.5,0.,ld)*smoothstep(0.002, 0., md);\n" +
                "    color += smoothstep(0.25, 0., md) * smoothstep(iLightRadius * 1.1, 0., ld)\n" +
                "        * vec4(lightColor.xyz * .12, .12);\n" +
                "    return color;\n" +
                "}\n" +
                "vec4 pressed(vec2 leftTop, vec2 rightBottom, vec2 center, float radius, int shape, vec2 uv) {\n" +
                "    if (iLight[2] + 2 < iCanvasRect[1] && mFragCoord.y + 2 < iCanvasRect[1]) {\n" +
                "        return vec4(0.);\n" +
                "    }\n" +
                "    uv = transform(mFragCoord, vec2(iLight[1], iLight[2]));\n" +
                "    if(shape == 1 || isCircle(leftTop, rightBottom, radius) == 1) {\n" +
                "        return pressCircle(center, uv, radius);\n" +
                "    } else {\n" +
                "        return pressRound(leftTop, rightBottom, center, radius, uv);\n" +
                "    }\n" +
                "}\n" +
                "vec4 lightCircle(in vec2 center, vec2 uv, float radius) {\n" +
                "    vec2 p = uv - center;\n" +
                "    float d = length(p);\n" +
                "    if (d > radius * 1.1) {\n" +
                "        return vec4(0.);\n" +
                "    }\n" +
                "    vec3 lightHsb = rgb2hsb(iHotspotColor.xyz);\n" +
                "    float ld = length(uv - mLightCenter);\n" +
                "    vec4 color = vec4(0.);\n" +
                "    vec3 edgeCol = hsb2rgb(vec3(lightHsb.x, 0.1, 1.));\n" +
                "    float maskRadius1 = radius * 0.9;\n" +
                "    float maskRadius2 = iLightRadius;\n" +
                "    float md = d - radius;\n" +
                "    float highlight = plotLine(0.0, 0.005, md) * 0.3;\n" +
                "    float mask = step(ld, maskRadius1) * (1. - ld / maskRadius1);\n" +
                "    color += vec4(edgeCol, 1.0) * highlight * mask;\n" +
                "    vec2 maskCenter =  -1 * (mLightCenter - center) + center;\n" +
                "    vec2 dir = normalize(center - maskCenter);\n" +
                "    float maskToCenter = length(maskCenter - center);\n" +
                "    if (maskToCenter > 0. && maskToCenter < 0.85 * radius) maskCenter = center - 0.85 * radius * dir;\n" +
                "    float maskd = length(uv - maskCenter);\n" +
                "    maskRadius1 = radius*1.2; // 非正方形两边区域缩小\n" +
                "    mask = smoothstep(maskRadius1, 0., maskd);\n" +
                "    color += vec4(1.) * plotLine(0.0, 0.0025, md) * 0.8 * mask;\n" +
                "    vec4 otherColor = vec4(hsb2rgb(vec3(lightHsb.x, 0.15, .85)), .4);\n" +
                "    float bottom=smoothstep(radius*2.5,0.,ld)*smoothstep(iLightRadius,0.,ld)*step(md,0.);\n" +
                "    color += otherColor * bottom;\n" +
                "    return color;\n" +
                "}\n" +
                "vec4 lightRound(vec2 leftTop, vec2 rightBottom, vec2 center, float radius, vec2 uv) {\n" +
                "    vec2 boxCenter = center;\n" +
                "    float width = abs(rightBottom.x - leftTop.x);\n" +
                "    float height = abs(leftTop.y - rightBottom.y);\n" +
                "    vec2 lightCenter = mLightCenter;\n" +
                "    float margin = 0.02;\n" +
                "    lightCenter.x = clamp(lightCenter.x, leftTop.x + margin, leftTop.x + width - margin);\n" +
                "    lightCenter.y = clamp(lightCenter.y, leftTop.y - height + margin, leftTop.y - margin);\n" +
                "    vec4 color = vec4(0.0);\n" +
                "    float ld = length(uv - lightCenter);\n" +
                "    float md = sdRoundedBox(boxCenter, uv, vec2(width, height) / 2., vec4(radius));\n" +
                "    if (md > 0.05) {\n" +
                "        return vec4(0.);\n" +
                "    }\n" +
                "    vec4 col = vec4(iEdgeColor.xyzw);\n" +
                "    vec3 lightHsb = rgb2hsb(iEdgeColor.xyz);\n" +
                "    vec3 lightColor = col.xyz;\n" +
                "    float highlight = plotLine(0.0, 0.005, 0.002, md) * .75;\n" +
                "    highlight += plotLine(0.0, 0.02, md) * 0.6;\n" +
                "    float maskRadius = max(width, height) * 0.6;\n" +
                "    if (abs(width - height) < 0.001) {\n" +
                "        if (width <= iLightRadius) { maskRadius = 0.5 * width; } else { maskRadius = width * .9; }\n" +
                "    }\n" +
                "    float mask = smoothstep(maskRadius, 0., ld);\n" +
                "    color += vec4(lightColor,.45) * highlight * mask * smoothstep(0.002, 0., md);\n" +
                "    color += vec4(1.) * 0.05 *  plotLine(0.0, 0.001, 0.002, md) * smoothstep(maskRadius*.6, 0., ld);\n" +
                "    vec2 maskCenter =  -1 * (lightCenter - boxCenter) + boxCenter;\n" +
                "    float maskd = length(uv - maskCenter);\n" +
                "    mask = smoothstep(maskRadius * .8, 0., maskd);\n" +
                "    color += plotLine(0.0, iNormalEdgeWidth, iNormalEdgeWidth, md)\n" +
                "                * vec4(iEdgeColor.xyz, 1.) * .5 * mask;\n" +
                "    return color;\n" +
                "}\n" +
                "vec4 lightMaterial(vec2 leftTop, vec2 rightBottom, vec2 center, float radius, int shape, vec2 uv) {\n" +
                "    if (iLight[2] < iCanvasRect[1] && mFragCoord.y < iCanvasRect[1]) {\n" +
                "        return vec4(0.);\n" +
                "    }\n" +
                "    uv = transform(mFragCoord, vec2(iLight[1], iLight[2]));\n" +
                "    if (shape == 1 || isCircle(leftTop, rightBottom, radius) == 1) {\n" +
                "        return lightCircle(center, uv, radius);\n" +
                "    } else {\n" +
                "        return lightRound(leftTop, rightBottom, center, radius, uv);\n" +
                "    }\n" +
                "}\n" +
                "vec4 plotRoundedMaterial(vec2 leftTop, vec2 rightBottom, vec2 center,\n" +
                "float radius, int shape, vec2 uv) {\n" +
                "    float md = sdRoundedBox(center, uv,\n" +
                "    abs(vec2((rightBottom.x - leftTop.x)/2.0, (rightBottom.y - leftTop.y)/2.0)), vec4(radius));\n" +
                "    float ld = length(uv - mLightCenter);\n" +
                "    vec4 color = vec4(0.0);\n" +
                "    float lightRadius = iLightRadius;\n" +
                "    if (isCircle(leftTop, rightBottom, radius) == 1) {lightRadius *= .75;}\n" +
                "    float lineWidth = iIrradiateEdgeWidth + 0.0005;\n" +
                "    if (!(md <= lineWidth && ld <= lightRadius)) {\n" +
                "        return vec4(0.);\n" +
                "    }\n" +
                "    vec4 col = vec4(iEdgeColor.xyzw);\n" +
                "    float f = smoothstep(lightRadius, 0, ld);\n" +
                "    float line = plotLine(0.0, lineWidth, md);\n" +
                "    if (md >= 0.) {\n" +
                "        color += line * col * f * 1.; // 外发光\n" +
                "    } else {\n" +
                "        f = clamp(f, 0., .8);\n" +
                "        color += line * col * f * 1.; // 内发光\n" +
                "        color += col * f * 0.1 * step(md, 0.);  // 辐射光\n" +
                "    }\n" +
                "    return  color;\n" +
                "}\n" +
                "vec4 edgeMaterial(vec2 uv) {\n" +
                "    vec4 color = vec4(0.0);\n" +
                "    vec2 leftTop = vec2(0.);\n" +
                "    vec2 rightBottom = vec2(0.);\n" +
                "    vec2 center = vec2(0.);\n" +
                "    float radius = 0.;\n" +
                "    int shape = 1;\n" +
                "    for (int i = 0; i < ARRAY_SIZE; i += ATTRIBUTE_SIZE) {\n" +
                "        if (i >= iWidgetCnt * ATTRIBUTE_SIZE) {\n" +
                "            break;\n" +
                "        } else {\n" +
                "            if (iWidgets[i + 2] < iCanvasRect[1] && mFragCoord.y < iCanvasRect[1]) {\n" +
                "                return vec4(0.);\n" +
                "            }\n" +
                "            leftTop = adaptCoord(vec2(iWidgets[i + 1], iWidgets[i + 2]));\n" +
                "            rightBottom = adaptCoord(vec2(iWidgets[i + 3], iWidgets[i + 4]));\n" +
                "            center = (leftTop + rightBottom)/2.0;\n" +
                "            radius = 2.0*iWidgets[i + 5]/mResolutionSize;\n" +
                "            shape = int(iWidgets[i]);\n" +
                "            color += plotRoundedMaterial(leftTop, rightBottom, center, radius, shape, uv);\n" +
                "        }\n" +
                "        if (color.w > 0.) {\n" +
                "            break;\n" +
                "        }\n" +
                "    }\n" +
                "    return color;\n" +
                "}\n" +
                "vec4 main(vec2 fragCoord) {\n" +
                "    mFragCoord = fragCoord;\n" +
                "    if (iResolution.y > iResolution.x) {\n" +
                "        mResolutionSize = iResolution.y;\n" +
                "    } else {\n" +
                "        mResolutionSize = iResolution.x;\n" +
                "    }\n" +
                "    vec2 uv = adaptCoord(fragCoord);\n" +
                "    if (iLightSwitch <= 0) {\n" +
                "        return background.eval(fragCoord);\n" +
                "    }\n" +
                "    mLightCenter = adaptCoord(vec2(iMouse[0], iMouse[1]));\n" +
                "    vec4 color = vec4(0.0);\n" +
                "    vec2 leftTop = vec2(0.);\n" +
                "    vec2 rightBottom = vec2(0.);\n" +
                "    vec2 center = vec2(0.);\n" +
                "    float radius = 0.;\n" +
                "    int shape = 1;\n" +
                "    leftTop = adaptCoord(vec2(iLight[1], iLight[2]));\n" +
                "    rightBottom = adaptCoord(vec2(iLight[3], iLight[4]));\n" +
                "    center = (leftTop + rightBottom)/2.0;\n" +
                "    radius = 2.0*iLight[5]/mResolutionSize;\n" +
                "    shape = int(iLight[0]);\n" +
                "    color += lightMaterial(leftTop, rightBottom, center, radius, shape, uv);\n" +
                "    if (color.w <= 0) {\n" +
                "        if (length(uv - mLightCenter) <= iLightRadius * 1.1) {\n" +
                "            color += edgeMaterial(uv);\n" +
                "        }\n" +
                "    }\n" +
                "    color += pressed(leftTop, rightBottom, center, radius, shape, uv);\n" +
                "    vec4 bg = background.eval(fragCoord);\n" +
                "    color *= iProgress;\n" +
                "    color = color + (1. - color.w) * bg;\n" +
                "    return color;\n" +
                "}\n";
        }
        
        // Both branches use the same constructor, so the palette and edge widths are applied
        // whether or not shader source was embedded.
        return new HnSettingSceneLightEffect(widgetInfo, shaderStr);
    }

    /**
     * 切换 浅色/深色 的UI模式
     * @param uiMode 2为深色模式，其他为浅色模式
     */
    @Override
    public void changeUiMode(int uiMode) {
        // With no params there is nothing to recolor, and returning here also skips
        // super.changeUiMode, so the base class is not told of the mode change in that case.
        if (getLightParams() == null) {
            return;
        }
        // Only mode 2 is dark; 0, 1 or any other value takes the light branch. Each branch sets
        // the same four fields, so switching back and forth never leaves a value from the other
        // mode behind.
        if (uiMode == 2) {
            getLightParams().highlightEdgeColor = DARK_EDGE_COLOR;
            getLightParams().hotspotColor = DARK_HOTSPOT_COLOR;
            getLightParams().irradiateEdgeColor = DARK_IRRADIATE_COLOR;
            getLightParams().lightRadius = DARK_LIGHT_RADIUS;
        } else {
            getLightParams().lightRadius = LIGHT_LIGHT_RADIUS;
            getLightParams().highlightEdgeColor = LIGHT_EDGE_COLOR;
            getLightParams().hotspotColor = LIGHT_HOTSPOT_COLOR;
            getLightParams().irradiateEdgeColor = LIGHT_IRRADIATE_COLOR;
        }
        // Runs after the fields are written, so the base class already sees the new palette and
        // radius if it reads the params.
        super.changeUiMode(uiMode);
    }

    /**
     * 定制化控件光效
     *
     * @param effect SourceLightEffect
     */
    @Override
    protected void customSourceLightEffect(HnSourceLightEffect effect) {
        // The steps below dereference the widget info and the effect's params, so if either is
        // missing the method does nothing, not even the base customization.
        if (effect == null || effect.getWidgetInfo() == null || effect.getLightParams() == null) {
            return;
        }
        // The base customization runs first and the timings below are written afterwards, so for
        // circles and rounded boxes these values replace whatever the base set for the same three
        // fields.
        super.customSourceLightEffect(effect);

        // The circle check comes first, so a widget reporting both shapes gets the circle timings;
        // a widget that is neither keeps the values the base gave it. The fade-out interpolator is
        // not touched here.
        if (effect.getWidgetInfo().isCircle()) {
            effect.getLightParams().fadeInDuration = CIRCLE_FADEIN_DURATION;
            effect.getLightParams().fadeOutDuration = CIRCLE_FADEOUT_DURATION;
            effect.getLightParams().fadeInInterpolator = FADEIN_INTERPOLATOR;
        } else if (effect.getWidgetInfo().isRoundBox()) {
            effect.getLightParams().fadeInDuration = ROUND_FADEIN_DURATION;
            effect.getLightParams().fadeOutDuration = ROUND_FADEOUT_DURATION;
            effect.getLightParams().fadeInInterpolator = ROUND_FADEIN_INTERPOLATOR;
        }
    }
}
