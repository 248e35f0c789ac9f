/*
 * Packs each widget's shape, bounds and first corner radius into flat float arrays of six values
 * per widget, sized for a shader input that holds at most ten widgets.
 */
package com.dorbebex.vieweffect.hnlighteffect.effect;

import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;

import java.util.List;

class HnWidgetHelper {

    // WidgetInfo的属性个数
    public static final int ATTRIBUTE_SIZE = 6;

    // AGSL接收的属性数组的长度, 因此最多只能接收10个widget的属性,并且需要与AGSL声明的一致
    public static final int ELEMENT_SIZE = 10;

    /**
     * 将WidgetInfo属性转换为一个float数组, 因此所有属性均需要为float类型
     * @param list widget
     * @return 数组
     */
    public static float[] convertToArray(final List<HnSourceLightEffect> list) {
        // The array is always 60 floats long, and the slots of absent widgets or widgets with no
        // info stay zero.
        float[] array = new float[ELEMENT_SIZE * ATTRIBUTE_SIZE];
        // Widgets past the tenth are ignored.
        for (int i = 0; i < list.size() && i < ELEMENT_SIZE; ++i) {
            if (list.get(i).getWidgetInfo() != null) {
                // For example, the widget at index 2 fills positions 12 to 17.
                convertToArray(array, i * ATTRIBUTE_SIZE, list.get(i).getWidgetInfo());
            }
        }
        return array;
    }

    /**
     * 将widget的原始位置信息转换为数组
     */
    public static float[] convertOriginRectToArray(HnWidgetInfo info) {
        // Uses the same six-value order as the per-widget packer, but reads the origin rect
        // instead of the current rect.
        return new float[]{
            info.getShape(),
            info.getOrigin().left,
            info.getOrigin().top,
            info.getOrigin().right,
            info.getOrigin().bottom,
            info.getCornerRadius()[0],
        };
    }

    /**
     * Writes six consecutive floats starting at start, so start plus five must lie inside the
     * array.
     */
    private static void convertToArray(float[] array, int start, final HnWidgetInfo info) {
        array[start + 0] = info.getShape();

        array[start + 1] = info.getRect().left;
        array[start + 2] = info.getRect().top;
        array[start + 3] = info.getRect().right;
        array[start + 4] = info.getRect().bottom;

        array[start + 5] = info.getCornerRadius()[0];
    }
}
