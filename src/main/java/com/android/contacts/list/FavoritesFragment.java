/*
 * Reuses the browse list with its adapter fixed to the starred filter and the search field hidden.
 * It still registers for filter changes through the parent but ignores them, so the global filter
 * never replaces the starred one.
 */
package com.android.contacts.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.contacts.R;

/**
 * The favourites: the starred contacts, whatever the list filter; a tap opens the contact.
 */
public class FavoritesFragment extends DefaultContactBrowseListFragment {

    @Override
    protected ContactRecyclerAdapter createRecyclerAdapter() {
        ContactRecyclerAdapter adapter = super.createRecyclerAdapter();
        // Replaces the global filter that the parent set.
        adapter.setFilter(ContactListFilter.createFilterWithType(ContactListFilter.FILTER_TYPE_STARRED));
        return adapter;
    }

    @Override
    protected void onCreateView(LayoutInflater inflater, ViewGroup container) {
        super.onCreateView(inflater, container);
        mView.findViewById(R.id.contact_search_view).setVisibility(View.GONE);
    }

    @Override
    public void onContactListFilterChanged() {
    }
}
