/*
 * Extends SplitableActivity with bottom-navigation, dialpad-masking, focus, navigation-bar and
 * saved-state members that implementing activities must provide.
 */
package com.hihonor.contacts.standardlib

import android.view.View

interface SplitPeopleActivity : SplitableActivity {
    fun getBottomNavigationView(): View?

    var needMaskDialpad: Boolean

    fun saveInstanceValues()

    fun clearCurrentFocus()

    fun updateNavigationBar()

    fun getHwBottomNavigationViewHeight(): Int
}
