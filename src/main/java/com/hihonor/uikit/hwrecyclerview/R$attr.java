/*
 * Declares attribute resource IDs as compile-time int constants, which Java copies into any code
 * that reads them.
 */
package com.hihonor.uikit.hwrecyclerview;

public final class R$attr {
    public static final int hnCardCheckBoxPreferenceStyle = 2130969297;

    public static final int hnCardDialogPreferenceStyle = 2130969298;

    /**
     * The value skips 2130969299, which appears instead as element 1 of the HwRecyclerView array
     * in R$styleable.
     */
    public static final int hnCardEditTextPreferenceStyle = 2130969300;

    public static final int hnCardListPreferenceStyle = 2130969305;

    public static final int hnCardMultiSelectListPreferenceStyle = 2130969306;

    public static final int hnCardPreferenceCategoryStyle = 2130969307;

    public static final int hnCardPreferenceStyle = 2130969308;

    public static final int hnCardSwitchPreferenceStyle = 2130969309;

    public static final int hwRecyclerViewStyle = 2130969627;
}
