/*
 * Supplies style resource IDs as compile-time int constants; the eight Theme_Magic_HnCard entries
 * are numbered consecutively from 2132083372 to 2132083379.
 */
package com.hihonor.uikit.hwrecyclerview;

public final class R$style {
    public static final int Theme_Magic_HnCardCheckBoxPreference = 2132083372;

    public static final int Theme_Magic_HnCardDialogPreference = 2132083373;

    public static final int Theme_Magic_HnCardEditTextPreference = 2132083374;

    public static final int Theme_Magic_HnCardListPreference = 2132083375;

    public static final int Theme_Magic_HnCardMultiSelectListPreference = 2132083376;

    public static final int Theme_Magic_HnCardPreference = 2132083377;

    public static final int Theme_Magic_HnCardPreferenceCategory = 2132083378;

    public static final int Theme_Magic_HnCardSwitchPreference = 2132083379;

    public static final int Theme_Magic_HwRecyclerView = 2132083399;

    /**
     * This is the only Widget_ style declared here, and its ID lies well above the theme IDs.
     */
    public static final int Widget_Magic_HwRecyclerView_CardEffect_Translucent = 2132083966;
}
