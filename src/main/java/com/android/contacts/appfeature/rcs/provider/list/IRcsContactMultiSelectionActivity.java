/*
 * Declares what the multi-selection activity exposes to the RCS list hooks that receive it in
 * their init methods. It gives the origin activity code, a selected-person map that can be read,
 * replaced or cleared, a call log count for selected URIs, and a forwarded member list.
 */
package com.android.contacts.appfeature.rcs.provider.list;

import android.content.Intent;
import android.net.Uri;

import com.hihonor.featurelayer.IFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public interface IRcsContactMultiSelectionActivity extends IFeature {
    boolean configureListFragment(int option);

    int getFromActivity();

    HashMap<String, String> getSelectedPersonMap();

    void setSelectedPersonMap(HashMap<String, String> existedPersonMap);

    int getExsitedCallLogCount(Set<Uri> selectedUris);

    ArrayList<String> getMemberListFromForward();

    void addUserToMemberList(Intent intent);

    void clearSelectedPersonMap();
}
