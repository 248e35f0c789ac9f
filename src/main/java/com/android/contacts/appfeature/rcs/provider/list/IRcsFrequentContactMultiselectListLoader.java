/*
 * Declares hooks that extend a frequent-contacts loader's query by appending to selection builders
 * and argument lists owned by the caller. init must first link a Context and the multi-selection
 * activity.
 */
package com.android.contacts.appfeature.rcs.provider.list;

import android.content.Context;

import com.hihonor.featurelayer.IFeature;

import java.util.List;

public interface IRcsFrequentContactMultiselectListLoader extends IFeature {

    void init(Context context, IRcsContactMultiSelectionActivity activity);

    void setSelectionAndSelectionArgsForCustomizations(int isActiveDataEnabled, StringBuilder selectionBuilder, List<String> selectionArgs);

    void setSelectionToGetOnlyRCSContactsForMessaging(StringBuilder frequentSb);
}
