/*
 * Holds a multi-selection screen's state: the map of picked persons, which the data picker
 * fragment may share, and the member list read from a forwarding intent. The configuration queries
 * return fixed values: no list fragment is configured, and the source activity is reported as 0.
 */
package com.android.contacts.appfeature.rcs.list;

import android.content.Intent;
import android.net.Uri;

import com.android.contacts.appfeature.rcs.provider.list.IRcsContactMultiSelectionActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * RCS part of the multi-selection screen: the persons picked and the members forwarded to it.
 */
public class RcsContactMultiSelectionActivity implements IRcsContactMultiSelectionActivity {
    private static final String EXTRA_MEMBERS = "member_list";
    private HashMap<String, String> mSelectedPersonMap = new HashMap<>();
    private final ArrayList<String> mMemberList = new ArrayList<>();

    @Override
    public boolean configureListFragment(int option) {
        return false;
    }

    @Override
    public int getFromActivity() {
        return 0;
    }

    @Override
    public HashMap<String, String> getSelectedPersonMap() {
        return mSelectedPersonMap;
    }

    @Override
    public void setSelectedPersonMap(HashMap<String, String> existedPersonMap) {
        // A null map becomes an empty one, so getSelectedPersonMap never returns null; a non-null
        // map is kept by reference.
        mSelectedPersonMap = existedPersonMap == null ? new HashMap<>() : existedPersonMap;
    }

    @Override
    public int getExsitedCallLogCount(Set<Uri> selectedUris) {
        return selectedUris == null ? 0 : selectedUris.size();
    }

    @Override
    public ArrayList<String> getMemberListFromForward() {
        return mMemberList;
    }

    @Override
    public void addUserToMemberList(Intent intent) {
        ArrayList<String> members = intent == null ? null : intent.getStringArrayListExtra(EXTRA_MEMBERS);
        if (members != null) {
            // Members are appended, so a second call with the same intent adds them twice.
            mMemberList.addAll(members);
        }
    }

    @Override
    public void clearSelectedPersonMap() {
        mSelectedPersonMap.clear();
    }
}
