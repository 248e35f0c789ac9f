package com.android.contacts.fragment

import android.graphics.Rect
import androidx.fragment.app.ListFragment
import com.android.contacts.activities.IFragmentContract
import com.android.contacts.activities.IWindowContract

abstract class BaseListFragment:ListFragment(), IWindowContract,IFragmentContract{
  override  fun onWindowInsetsChange(windowBounds: Rect?) {
        // Delegates explicitly to the IWindowContract default implementation.
        super<IWindowContract>.onWindowInsetsChange(windowBounds)
    }

    /**
     * Return true if the fragment is still valid.  Fragments are valid if they are attached to an
     * activity and the activity is not finishing.
     */
    override fun isFragmentValid(): Boolean{
        // The activity was checked non-null just before, so the !! here holds.
        return isAdded() && activity != null && !getActivity()!!.isFinishing()
    }
}
