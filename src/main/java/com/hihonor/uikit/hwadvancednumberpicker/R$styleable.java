/*
 * Holds attribute index constants and attribute ID arrays for reading styled attributes: an int[]
 * such as HwAdvancedNumberPicker goes to obtainStyledAttributes, and the matching index constant
 * selects a value from the returned TypedArray.
 */
package com.hihonor.uikit.hwadvancednumberpicker;

public final class R$styleable {
    /**
     * Each index is a position in the HwAdvancedNumberPicker array, so
     * getInt(HwAdvancedNumberPicker_hnItemCount, ...) reads position 0, attribute 2130969352; only
     * 11 of the 23 positions have named constants here.
     */
    public static final int HwAdvancedNumberPicker_hnItemCount = 0;
    public static final int HwAdvancedNumberPicker_hnNumberPickerStyle = 1;
    public static final int HwAdvancedNumberPicker_hw3DStyle = 2;
    public static final int HwAdvancedNumberPicker_hwMasterTextColor = 4;
    public static final int HwAdvancedNumberPicker_hwNumberPickerSelectionDivider = 9;
    public static final int HwAdvancedNumberPicker_hwNumberPickerSelectionDividerDistance = 10;
    public static final int HwAdvancedNumberPicker_hwNumberPickerSelectionDividerHeight = 11;
    public static final int HwAdvancedNumberPicker_hwSensitivityMode = 16;
    public static final int HwAdvancedNumberPicker_hwSlaverTextColor = 18;
    public static final int HwAdvancedNumberPicker_hwSolidColor = 19;
    /**
     * Index 22 is the last position of the 23-entry array, so no higher index is valid for it.
     */
    public static final int HwAdvancedNumberPicker_hwVibrationType = 22;
    public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968632, 2130969785};
    public static final int[] CurvatureRoundStyle = new int[]{2130970224};
    public static final int[] FontFamily = new int[]{2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186};
    public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969178, 2130969187, 2130969188, 2130969189, 2130970566};
    public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] GradientColorItem = new int[]{16843173, 16844052};
    public static final int[] HnPickerDialogLayout = new int[]{2130969369, 2130969370, 2130969371};
    /**
     * Entries are in ascending order and their positions must stay fixed, since inserting or
     * reordering one would make the index constants above read the wrong attribute.
     */
    public static final int[] HwAdvancedNumberPicker = new int[]{2130969352, 2130969361, 2130969437, 2130969552, 2130969590, 2130969591, 2130969593, 2130969595, 2130969599, 2130969603, 2130969604, 2130969605, 2130969612, 2130969613, 2130969639, 2130969640, 2130969647, 2130969652, 2130969653, 2130969655, 2130969705, 2130969706, 2130969710};
    /**
     * 2130969352 is also position 0 of HwAdvancedNumberPicker, so both arrays read the same
     * attribute there.
     */
    public static final int[] HwCardLinearLayout = new int[]{2130969352, 2130969394, 2130969602};
    public static final int[] HwClickEffect = new int[]{2130969454, 2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475};
    public static final int[] HwTranslateAnimation = new int[]{2130969554, 2130969555, 2130969702, 2130969703};
}
