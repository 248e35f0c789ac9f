package com.hihonor.uikit.hwsubtab.widget;

import androidx.fragment.app.FragmentTransaction;

/**
 * Stand-in for the UI kit's sub-tab listener.
 */
public interface HwSubTabListener {
    void onSubTabSelected(HwSubTab subTab, FragmentTransaction transaction);

    void onSubTabUnselected(HwSubTab subTab, FragmentTransaction transaction);

    void onSubTabReselected(HwSubTab subTab, FragmentTransaction transaction);
}
