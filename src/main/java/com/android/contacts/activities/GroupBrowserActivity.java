package com.android.contacts.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;

import androidx.fragment.app.Fragment;

import com.android.contacts.group.GroupFeatureUtil;
import com.hihonor.contacts.R;
import com.hihonor.contacts.dialpadfeature.dialpad.HnBaseFragment;

/**
 * The groups screen: the group list, from which a group's detail opens; started with a contact's
 * URI, the choice of that contact's groups.
 */
public class GroupBrowserActivity extends BaseActivity {
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_browser_activity);
        if (savedInstanceState != null) {
            mFragment = getSupportFragmentManager().findFragmentById(R.id.group_browser_container);
            return;
        }
        Uri data = getIntent().getData();
        boolean isContact = data != null && Contacts.CONTENT_ITEM_TYPE.equals(getContentResolver().getType(data));
        mFragment = GroupFeatureUtil.getFragment(isContact ? "com.android.contacts.group.GroupMultiSelectionFragment"
                : "com.android.contacts.group.GroupBrowseListFragment");
        if (mFragment == null) {
            finish();
            return;
        }
        ((HnBaseFragment) mFragment).setIntent(getIntent());
        getSupportFragmentManager().beginTransaction().add(R.id.group_browser_container, mFragment).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        GroupFeatureUtil.setGroupBrowseListFragmentonNewIntent(mFragment, intent);
    }
}
