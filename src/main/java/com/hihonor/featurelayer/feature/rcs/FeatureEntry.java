/*
 * Maps a requested feature-interface name to a concrete RCS contacts implementation for the
 * feature layer, and takes features back on release. loadFeature compares the given string with
 * the canonical name of each known provider interface in turn. It returns a new object for the
 * first match, except for the common-utils provider, which comes from its getInstance. An unknown
 * name is logged and gives null, so callers must check the result. releaseFeature only logs and
 * clears the static sInstance field; it does nothing with the feature it is handed.
 */
package com.hihonor.featurelayer.feature.rcs;

import android.content.Context;
import android.util.Log;

import com.android.contacts.appfeature.rcs.RcsContactsApplication;
import com.android.contacts.appfeature.rcs.calllog.RcsCallLogDetailFragment;
import com.android.contacts.appfeature.rcs.detail.RcsContactDetailAdapter;
import com.android.contacts.appfeature.rcs.detail.RcsContactDetailFragment;
import com.android.contacts.appfeature.rcs.dialpad.RcsDialpadFragment;
import com.android.contacts.appfeature.rcs.list.RcsContactDataMultiSelectFragment;
import com.android.contacts.appfeature.rcs.list.RcsContactDataMultiselectAdapter;
import com.android.contacts.appfeature.rcs.list.RcsContactEntryListFragment;
import com.android.contacts.appfeature.rcs.list.RcsContactListItemView;
import com.android.contacts.appfeature.rcs.list.RcsContactMultiSelectionActivity;
import com.android.contacts.appfeature.rcs.list.RcsDefaultContactListAdapter;
import com.android.contacts.appfeature.rcs.list.RcsFavoritesAndGroupsAdapter;
import com.android.contacts.appfeature.rcs.list.RcsFrequentContactMultiselectListLoader;
import com.android.contacts.appfeature.rcs.list.RcsNonEmptyGroupListLoader;
import com.android.contacts.appfeature.rcs.provider.ICommonUtilsProvider;
import com.android.contacts.appfeature.rcs.provider.IRcsContactsApplication;
import com.android.contacts.appfeature.rcs.provider.calllog.IRcsCallLogDetailFragment;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailAdapter;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailFragment;
import com.android.contacts.appfeature.rcs.provider.dialpad.IRcsDialpadFragment;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactDataMultiSelectFragment;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactDataMultiselectAdapter;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactEntryListFragment;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactListItemView;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactMultiSelectionActivity;
import com.android.contacts.appfeature.rcs.provider.list.IRcsDefaultContactListAdapter;
import com.android.contacts.appfeature.rcs.provider.list.IRcsFavoritesAndGroupsAdapter;
import com.android.contacts.appfeature.rcs.provider.list.IRcsFrequentContactMultiselectListLoader;
import com.android.contacts.appfeature.rcs.provider.list.IRcsNonEmptyGroupListLoader;
import com.android.contacts.appfeature.rcs.util.CommonUtilsProvider;
import com.hihonor.featurelayer.IFeature;
import com.hihonor.featurelayer.IFeatureEntry;

public final class FeatureEntry extends IFeatureEntry {
    private static final String TAG = "FeatureEntry";

    /**
     * Static slot that releaseFeature sets to null on every release.
     */
    private static IFeatureEntry sInstance;

    /**
     * Passes the context to the base class; this class keeps no copy of it.
     */
    public FeatureEntry(Context context) {
        super(context);
    }

    /**
     * Gets the feature by interface class name.
     *
     * @param className the canonical name of the feature interface
     * @return the feature, or null if the name is unknown
     */
    @Override
    public IFeature loadFeature(String className) {
        // className must not be null, because equals is called on it below and a null would throw
        // NullPointerException.
        Log.i(TAG, "getFeature: " + className);
        // Matching uses canonical names, so a caller asking for the call-log detail feature must
        // pass "com.android.contacts.appfeature.rcs.provider.calllog.IRcsCallLogDetailFragment"
        // exactly; equals is case-sensitive.
        if (className.equals(IRcsCallLogDetailFragment.class.getCanonicalName())) {
            // A new instance is built on each call, so two requests for the same name return two
            // distinct objects.
            return new RcsCallLogDetailFragment();
        } else if (className.equals(IRcsContactDetailAdapter.class.getCanonicalName())) {
            return new RcsContactDetailAdapter();
        } else if (className.equals(IRcsContactDetailFragment.class.getCanonicalName())) {
            return new RcsContactDetailFragment();
        } else if (className.equals(IRcsDialpadFragment.class.getCanonicalName())) {
            return new RcsDialpadFragment();
        } else if (className.equals(IRcsContactDataMultiselectAdapter.class.getCanonicalName())) {
            return new RcsContactDataMultiselectAdapter();
        } else if (className.equals(IRcsContactDataMultiSelectFragment.class.getCanonicalName())) {
            return new RcsContactDataMultiSelectFragment();
        } else if (className.equals(IRcsContactEntryListFragment.class.getCanonicalName())) {
            return new RcsContactEntryListFragment();
        } else if (className.equals(IRcsContactListItemView.class.getCanonicalName())) {
            return new RcsContactListItemView();
        } else if (className.equals(IRcsContactMultiSelectionActivity.class.getCanonicalName())) {
            return new RcsContactMultiSelectionActivity();
        } else if (className.equals(IRcsDefaultContactListAdapter.class.getCanonicalName())) {
            return new RcsDefaultContactListAdapter();
        } else if (className.equals(IRcsFavoritesAndGroupsAdapter.class.getCanonicalName())) {
            return new RcsFavoritesAndGroupsAdapter();
        } else if (className
                .equals(IRcsFrequentContactMultiselectListLoader.class.getCanonicalName())) {
            // The first branch whose name matches wins; because the names differ, branch order
            // only changes how many comparisons run.
            return new RcsFrequentContactMultiselectListLoader();
        } else if (className.equals(IRcsNonEmptyGroupListLoader.class.getCanonicalName())) {
            return new RcsNonEmptyGroupListLoader();
        } else if (className.equals(IRcsContactsApplication.class.getCanonicalName())) {
            return new RcsContactsApplication();
        } else if (className.equals(ICommonUtilsProvider.class.getCanonicalName())) {
            // This branch does not construct a new object; it hands out whatever
            // CommonUtilsProvider.getInstance returns.
            return CommonUtilsProvider.getInstance();
        }
        // Reached when no branch matched, including near-misses such as a simple class name
        // instead of the canonical one.
        Log.i(TAG, "noClazz");
        return null;
    }

    /**
     * Release feature
     *
     * @param feature feature
     * @return always 0
     */
    @Override
    public int releaseFeature(IFeature feature) {
        // String concatenation logs a null feature as "null", so a null argument does not fail
        // here.
        Log.v(TAG, "releaseFeature: " + feature);
        sInstance = null;
        // Returns 0 for any input, including null.
        return 0;
    }
}
