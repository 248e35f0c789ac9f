/*
 * Shows a multi-selection contact list limited to the contacts already chosen, with section
 * headers, the alpha indexer, the scrollbar, the selected-count view, the banner and the search
 * view all turned off. After each item click it publishes the current selection as the activity's
 * RESULT_OK result. The add button publishes it with is_finish_activity set to true and then
 * finishes the activity. The adapter receives the selected id set when it is created, and an
 * optional binder is called once the view has been built.
 */
package com.android.contacts.hap.list;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.contacts.hwsdk.ActionBarF;
import com.android.contacts.list.ContactRecyclerAdapter;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.SearchView;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.HelpUtils;

import java.util.ArrayList;

public class ContactSelectedFragment extends ContactMultiSelectionFragment {

    /**
     * Optional callback, run after the inherited view setup in onCreateView; when it is null
     * nothing is bound.
     */
    private ScrollableViewBinder mScrollableViewBinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The selection is read from the launching intent and published at once with
        // is_finish_activity false, so leaving without any click still returns RESULT_OK with that
        // selection.
        getSelectedContactsFromIntent(getIntent());
        setSelectedDetailResult(false);
    }

    @Override
    protected void onCreateView(LayoutInflater inflater, ViewGroup container) {
        super.onCreateView(inflater, container);
        // Runs only after super.onCreateView, so the binder sees the views that super has built.
        if (mScrollableViewBinder != null) {
            mScrollableViewBinder.bindScrollableView();
        }
    }

    @Override
    protected void initConfigProperties() {
        super.initConfigProperties();
        mIsSectionHeaderDisplayEnabled = false;
        setVisibleScrollbarEnabled(false);
    }

    @Override
    protected boolean isAlphaIndexerEnabled() {
        return false;
    }

    @Override
    public boolean isAlphaScrollerVisible() {
        return false;
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        View rootView = super.inflateView(inflater, container);
        // Runs after super inflates, because mSelectedCount and mPickerBannerNotification are only
        // usable after that; each is null-checked.
        updateViewForSelectedActivity();
        return rootView;
    }

    public interface ScrollableViewBinder {
        void bindScrollableView();
    }

    public void setScrollableViewBinder(ScrollableViewBinder scrollableViewBinder) {
        mScrollableViewBinder = scrollableViewBinder;
    }

    private void updateViewForSelectedActivity() {
        if (mSelectedCount != null) {
            mSelectedCount.setVisibility(View.GONE);
        }
        if (mPickerBannerNotification != null) {
            mPickerBannerNotification.setVisibility(View.GONE);
        }
    }

    @Override
    protected ContactRecyclerAdapter getRecyclerAdapter() {
        return new ContactSelectedAdapter(getActivity(), mMissingItemIndex, true);
    }

    @Override
    protected ContactRecyclerAdapter createRecyclerAdapter() {
        ContactRecyclerAdapter adapter = super.createRecyclerAdapter();
        // The id set is passed only when the adapter is a ContactSelectedAdapter; any other
        // adapter type is returned unchanged.
        if (adapter instanceof ContactSelectedAdapter) {
            ContactSelectedAdapter selectedAdapter = (ContactSelectedAdapter) adapter;
            selectedAdapter.setSelectedContactsId(selectedContactsId);
            adapter = selectedAdapter;
        }
        return adapter;
    }

    @Override
    public void handleEmptyList(int animId) {
        super.handleEmptyList(animId);
        // Hides the banner again after the inherited empty-list handling, so the banner stays
        // hidden on an empty list.
        if (mPickerBannerNotification != null) {
            mPickerBannerNotification.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setSearchViewVisibility();
    }

    private void setSearchViewVisibility() {
        if (mContactsSearchView != null) {
            // The view loses focus before it is hidden, and a view that is already GONE is left
            // alone.
            if (mContactsSearchView.getVisibility() != View.GONE) {
                mContactsSearchView.clearFocus();
                mContactsSearchView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onclickAddButton() {
        // The result is set before finishing so that the true flag is part of the result the
        // caller receives.
        setSelectedDetailResult(true);
        HelpUtils.finishActivitySafely(getActivity());
    }

    @Override
    protected void updateActionBarStatus() {
        updateActionBarStatus(selectedContacts.size());
        // The start icon is replaced with the back drawable only when both the action bar and the
        // toolbar exist.
        if (actionBar != null && hnToolbar != null) {
            ActionBarF.setStartIcon(actionBar, hnToolbar, true,
                    getResources().getDrawable(R.drawable.ic_public_back), mActionBarListener);
        }
    }

    @Override
    protected void handleItemClick(int requestCode) {
        super.handleItemClick(requestCode);
        // Republishes the result after the inherited click handling, so it holds the selection as
        // it stands after that handling.
        setSelectedDetailResult(false);
    }

    private void setSelectedDetailResult(boolean isFinishActivity) {
        // Copied into a new ArrayList so the extra holds a snapshot of the ids at this moment.
        ArrayList<String> selectedKeys = new ArrayList<>(selectedContactsId);
        Intent result = new Intent();
        result.putExtra("selected_contacts", selectedKeys);
        result.putExtra("is_finish_activity", isFinishActivity);
        result.putExtra("extra_disable_selected_contacts", mIfNeedDisableSelectedContacts);
        // The preselected ids and mMaxLimit are added only when disabling is on; otherwise only
        // the flag is sent.
        if (mIfNeedDisableSelectedContacts) {
            result.putExtra("extra_preselected_contacts",
                    new ArrayList(preselectedContactsId));
            result.putExtra("com.hihonor.community.action.MAX_SELECT_COUNT",
                    mMaxLimit);
        }
        // getActivity returns null when the fragment is detached, and then no result is set.
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, result);
        }
    }
}
