/*
 * Declares hooks that take the data or groups selection string and return a string to use in its
 * place, after init records the operation and the activity.
 */
package com.android.contacts.appfeature.rcs.provider.list;

import com.hihonor.featurelayer.IFeature;

public interface IRcsNonEmptyGroupListLoader extends IFeature {

    void init(int operation, IRcsContactMultiSelectionActivity activity);

    String appendCustomizationsFilterForDatasSelection(String tempSelection);

    String appendCustomizationsFilterForGroupsSelection(String groupSelection);
}
