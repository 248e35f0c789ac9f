/*
 * Declares hooks that shape a multi-select adapter's contact query. Two methods build or adjust
 * URIs, and the selection method appends to a StringBuilder and an argument list that the caller
 * owns, according to the filter type.
 */
package com.android.contacts.appfeature.rcs.provider.list;

import android.net.Uri;

import com.hihonor.featurelayer.IFeature;

import java.util.List;

public interface IRcsContactDataMultiselectAdapter extends IFeature {

    void init(IRcsContactMultiSelectionActivity activity);

    void configRCSBuilder(String displayNamePrimary, Uri.Builder builder);

    void setSelectionAndSelectionArgsForCustomizations(int filterType,
            StringBuilder sb, List<String> selectionArgs);

    Uri configRCSSearchUri(String query, String offset, String directory,
            int filterType);
}
