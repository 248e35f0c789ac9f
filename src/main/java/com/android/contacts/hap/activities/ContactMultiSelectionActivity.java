package com.android.contacts.hap.activities;

import android.os.Bundle;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.hap.list.ContactMultiSelectionFragment;
import com.android.contacts.list.ContactsRequest;
import com.hihonor.contacts.R;

/**
 * A screen that picks several contacts: its list fragment goes into list_container. Subclasses
 * put their own fragment there in isConfigureListFragment.
 */
public class ContactMultiSelectionActivity extends BaseActivity {
    protected ContactsRequest request = new ContactsRequest();
    protected ContactMultiSelectionFragment multiSelectFragmentRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_selection_activity);
        if (!isConfigureListFragment(savedInstanceState) && multiSelectFragmentRecycler == null) {
            multiSelectFragmentRecycler = new ContactMultiSelectionFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.list_container, multiSelectFragmentRecycler).commitNow();
            multiSelectFragmentRecycler.setContactsRequest(request);
        }
    }

    /**
     * Puts the list fragment in place; false leaves it to this class.
     */
    protected boolean isConfigureListFragment(Bundle savedInstanceState) {
        return false;
    }
}
