/*
 * Pairs a people-screen View, which reports availability and loading and takes tip-change notices,
 * with a Presenter that takes lifecycle calls, insets changes and a SIM import check.
 */
package com.android.contacts.activities

import android.graphics.Rect
import android.os.Bundle
import androidx.fragment.app.Fragment

interface IPeopleContract {
    interface View {
        val isViewAvailable: Boolean
        val isContactsLoading: Boolean
        fun notifyContactTipsChange()
    }

    interface Presenter {
        fun checkSimContactsImported()

        fun notifyWindowInsetsChange(caller: Fragment?, insets: Rect?)
        fun onCreate(savedState: Bundle?)
        fun onResume()
        fun onPause()
        fun onDestroy()
        fun onSaveInstanceState(outState: Bundle?)
    }
}
