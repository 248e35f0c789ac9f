/*
 * Keeps a map from selection key to account name for the data picker. When init finds a map on the
 * multi-selection activity, that map is shared. The map is carried across state restores as a
 * serialized bundle entry. doOperationForCustomizations puts the stored names into the result
 * intent only when isFromActivityForGroupChat returns true, which here it does not.
 */
package com.android.contacts.appfeature.rcs.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.contacts.appfeature.rcs.provider.list.IRcsContactDataMultiSelectFragment;
import com.android.contacts.appfeature.rcs.provider.list.IRcsContactMultiSelectionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * RCS part of the data picker: remembers the names picked for a group chat.
 */
public class RcsContactDataMultiSelectFragment implements IRcsContactDataMultiSelectFragment {
    private static final String KEY_SELECTED_NAMES = "rcs_selected_names";
    private IRcsContactMultiSelectionActivity mActivity;
    private HashMap<String, String> mSelectedNames = new HashMap<>();

    @Override
    public void init(Context context, IRcsContactMultiSelectionActivity activity) {
        mActivity = activity;
        if (activity != null && activity.getSelectedPersonMap() != null) {
            // The activity's own map is used by reference, so puts and removes made here are also
            // seen by the activity.
            mSelectedNames = activity.getSelectedPersonMap();
        }
    }

    @Override
    public void addSelectedNameKey(String key) {
        // Records the key with an empty name; a later addSelectedName for the same key replaces
        // that name.
        mSelectedNames.put(key, "");
    }

    @Override
    public void addSelectedName(String key, String accountName) {
        mSelectedNames.put(key, accountName);
    }

    @Override
    public void rmSelectedName(String key) {
        mSelectedNames.remove(key);
    }

    @Override
    public void handleCustomizationsOnCreate(Bundle savedInstanceState) {
        // Restored entries are merged into the current map instead of replacing it. The instanceof
        // check skips a missing entry or one of another type.
        if (savedInstanceState != null && savedInstanceState.getSerializable(KEY_SELECTED_NAMES) instanceof HashMap) {
            mSelectedNames.putAll((HashMap<String, String>) savedInstanceState.getSerializable(KEY_SELECTED_NAMES));
        }
    }

    @Override
    public void handleCustomizationsOnSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putSerializable(KEY_SELECTED_NAMES, mSelectedNames);
        }
    }

    @Override
    public boolean doOperationForCustomizations(int option, Set<Uri> uris, Set<String> keys, Intent intent) {
        if (!isFromActivityForGroupChat() || intent == null) {
            return false;
        }
        // Only the names are sent, in HashMap order, which is not defined. Empty names added by
        // addSelectedNameKey are included.
        intent.putStringArrayListExtra("selected_names", new ArrayList<>(mSelectedNames.values()));
        return true;
    }

    @Override
    public boolean ifGroupMemberSizeValid(boolean rightResult, Set<Uri> uris) {
        // No check of its own is added; the caller's result comes back unchanged.
        return rightResult;
    }

    @Override
    public boolean isFromActivityForGroupChat() {
        return false;
    }
}
