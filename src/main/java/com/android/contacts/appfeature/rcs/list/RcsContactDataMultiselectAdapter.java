/*
 * Leaves the data picker's query as it is: the URI builder, the selection and its arguments are
 * not touched, and no search URI is provided.
 */
package com.android.contacts.appfeature.rcs.list;

import android.net.Uri;

import com.android.contacts.appfeature.rcs.provider.list.IRcsContactDataMultiselectAdapter;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactMultiSelectionActivity;

import java.util.List;

/**
 * RCS part of the data picker's adapter. Without the RCS contacts filter it adds nothing.
 */
public class RcsContactDataMultiselectAdapter implements IRcsContactDataMultiselectAdapter {
    private IRcsContactMultiSelectionActivity mActivity;

    @Override
    public void init(IRcsContactMultiSelectionActivity activity) {
        mActivity = activity;
    }

    @Override
    public void configRCSBuilder(String displayNamePrimary, Uri.Builder builder) {
    }

    @Override
    public void setSelectionAndSelectionArgsForCustomizations(int filterType, StringBuilder sb,
            List<String> selectionArgs) {
    }

    @Override
    public Uri configRCSSearchUri(String query, String offset, String directory, int filterType) {
        // Returns null for any input, so a caller that uses the result must be prepared for null.
        return null;
    }
}
