// Stand-in for the maker's repackaged ImmersionBar library class com.hihonor.immersionbar.BarHide (not served anywhere).
package com.hihonor.immersionbar;

public enum BarHide {
    FLAG_HIDE_STATUS_BAR,
    FLAG_HIDE_NAVIGATION_BAR,
    FLAG_HIDE_BAR,
    FLAG_SHOW_BAR
}
