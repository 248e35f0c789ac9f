package com.android.contacts.hap.activities;

import android.net.Uri;
import android.os.Bundle;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.list.ContactMultiSelectionFragment;
import com.android.contacts.list.ContactsRequest;
import com.hihonor.contacts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A screen that picks several contacts: its list fragment goes into list_container. Subclasses
 * put their own fragment there in isConfigureListFragment.
 */
public class ContactMultiSelectionActivity extends BaseActivity {
    protected ContactsRequest request = new ContactsRequest();
    protected ContactMultiSelectionFragment multiSelectFragmentRecycler;
    /**
     * The picked data rows (numbers): their uris, their contacts' ids, their values, and value by
     * uri.
     */
    public final Set<Uri> selectedDataUris = new LinkedHashSet<>();
    public final List<Long> selectedContactId = new ArrayList<>();
    public final List<String> selectedData = new ArrayList<>();
    public final HashMap<String, String> selectContactData = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_selection_activity);
        CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this);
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
