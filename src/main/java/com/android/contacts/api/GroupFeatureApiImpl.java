/*
 * Creates group screens as fragments, choosing the class by its fully qualified name, and passes
 * new intents on to a group browse list fragment. It implements the group feature interface so
 * callers can get these fragments through that interface alone.
 */
package com.android.contacts.api;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.hihonor.contacts.dialpadfeature.dialpad.HnBaseFragment;
import com.android.contacts.group.GroupBrowseListFragment;
import com.android.contacts.group.GroupDetailFragment;
import com.android.contacts.group.GroupFeatureUtil;
import com.android.contacts.group.GroupMultiSelectionFragment;
import com.android.contacts.group.SmartGroupBrowseListFragment;
import com.android.contacts.util.HwLog;

public class GroupFeatureApiImpl implements GroupFeatureUtil.GroupFeatureApi {
    private static final String TAG = "GroupFeatureApiImpl";

    @Override
    public Fragment getFragment(String fragmentName) {
        // A null name returns null before the switch, because switching on a null String would
        // throw a NullPointerException.
        if (fragmentName == null) {
            return null;
        }
        HnBaseFragment fragment = null;
        switch (fragmentName) {
            case "com.android.contacts.group.GroupBrowseListFragment":
                fragment = new GroupBrowseListFragment();
                break;
            case "com.android.contacts.group.GroupMultiSelectionFragment":
                fragment = new GroupMultiSelectionFragment();
                break;
            case "com.android.contacts.group.GroupDetailFragment":
                fragment = new GroupDetailFragment();
                break;
            case "com.android.contacts.group.SmartGroupBrowseListFragment":
                fragment = new SmartGroupBrowseListFragment();
                break;
            // Any name not listed falls through, so the method returns null. For example,
            // "com.android.contacts.group.Other" gives null, and callers must handle that.
            default:
                break;
        }
        return fragment;
    }

    @Override
    public void groupBrowseListFragmentonNewIntent(Fragment fragment, Intent intent) {
        // instanceof is false for null, so a null fragment or any other fragment type only logs,
        // and the intent is dropped.
        if (fragment instanceof GroupBrowseListFragment) {
            ((GroupBrowseListFragment) fragment).onNewIntent(intent);
        } else {
            HwLog.i(TAG, "Failed to execute GroupBrowseListFragment#onNewIntent");
        }
    }

}
