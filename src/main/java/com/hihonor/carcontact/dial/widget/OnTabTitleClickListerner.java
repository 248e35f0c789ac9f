/*
 * Callback for a tab title click, passing the clicked tab's type as an int.
 */
package com.hihonor.carcontact.dial.widget;

public interface OnTabTitleClickListerner {
    void onTabClick(int type);
}
