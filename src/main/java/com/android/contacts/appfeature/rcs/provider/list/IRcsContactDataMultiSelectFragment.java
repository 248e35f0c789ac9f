/*
 * Declares the RCS hooks for a multi-select fragment of contact data. init links a Context and the
 * multi-selection activity, the add and remove methods track selected names by key, and the Bundle
 * methods join in saving and restoring state.
 */
package com.android.contacts.appfeature.rcs.provider.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.featurelayer.IFeature;

import java.util.Set;

public interface IRcsContactDataMultiSelectFragment extends IFeature {

    void init(Context context, IRcsContactMultiSelectionActivity activity);

    void addSelectedNameKey(String key);

    void addSelectedName(String key, String accountName);

    void rmSelectedName(String key);

    void handleCustomizationsOnCreate(Bundle savedInstanceState);

    void handleCustomizationsOnSaveInstanceState(Bundle outState);

    /**
     * Acts on the selected URIs and keys for the given option, with the Intent passed along, and
     * reports the outcome as a boolean.
     */
    boolean doOperationForCustomizations(int option, Set<Uri> uris, Set<String> keys, Intent i);

    boolean ifGroupMemberSizeValid(boolean rightResult, Set<Uri> uris);

    boolean isFromActivityForGroupChat();
}
