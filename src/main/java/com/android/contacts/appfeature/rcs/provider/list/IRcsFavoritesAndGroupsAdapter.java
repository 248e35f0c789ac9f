/*
 * Declares hooks that return selection text for favorites and groups queries, after init links the
 * multi-selection activity.
 */
package com.android.contacts.appfeature.rcs.provider.list;

import com.hihonor.featurelayer.IFeature;

public interface IRcsFavoritesAndGroupsAdapter extends IFeature {

    void init(IRcsContactMultiSelectionActivity activity);

    String getChildCursorSelection(int selection, boolean isRcsNotHW, int type);

    StringBuffer appendSbForRcs();

}
