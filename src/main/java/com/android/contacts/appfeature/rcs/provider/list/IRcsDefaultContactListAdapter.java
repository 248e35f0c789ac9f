/*
 * Declares hooks for the default contact list adapter. After init with a Context, the RCS icon
 * view is bound either from a Cursor row or through the variant that takes no Cursor.
 */
package com.android.contacts.appfeature.rcs.provider.list;

import android.content.Context;
import android.database.Cursor;

import com.hihonor.featurelayer.IFeature;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public interface IRcsDefaultContactListAdapter extends IFeature {

    void init(Context context);

    void bindCustomizationsInfo(HwImageView rcsImageView, Cursor cursor);

    void bindCustomizationsInfoEmpty(HwImageView rcsImageView);
}
