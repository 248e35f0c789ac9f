/*
 * Shows only the contact data items the user has already selected, reusing the multi-select search
 * fragment with its count, banner, search view, section headers, scrollbar and alphabet index
 * turned off. The adapter shares the activity's selectedDataUris set, so its query follows the
 * current selection. The activity result is rewritten when the fragment is created and after every
 * item click. When the add button is pressed the result is written with is_finish_activity set to
 * true, and then the activity finishes.
 */
package com.android.contacts.hap.list;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.contacts.hwsdk.ActionBarF;
import com.android.contacts.list.ContactEntryRecyclerAdapter;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.SearchView;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.util.HelpUtils;

import java.util.ArrayList;

public class ContactDataSelectedFragment extends ContactsMultiSelectSearchFragment {

    /**
     * Optional callback, run after the view has been created.
     */
    private ScrollableViewBinder mScrollableViewBinder;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Intent intent = getIntent();
        // The selection is read from the launching intent before the first result is written, so
        // backing out at once returns the starting selection.
        getSelectedContactsFromIntent(intent);
        setSelectedDetailResult(false);
    }

    @Override
    protected void onCreateView(LayoutInflater inflater,
            ViewGroup container) {
        super.onCreateView(inflater, container);
        if (mScrollableViewBinder != null) {
            mScrollableViewBinder.bindScrollableView();
        }
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        View view = super.inflateView(inflater, container);
        updateViewForSelectedActivity();
        return view;
    }

    @Override
    protected void setCustomTitle() {
        super.setCustomTitle();
        // The title count is the number of selected data URIs, not of contacts.
        updateActionBarStatus(mLocalActivity.selectedDataUris.size());
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        updateActionBarStatus(mLocalActivity.selectedDataUris.size());
        // The back icon is set only when both the action bar and the toolbar exist.
        if (mActionBar != null && mHwToolbar != null) {
            ActionBarF
                    .setStartIcon(mActionBar, mHwToolbar, true,
                            getResources().getDrawable(
                                    R.drawable.ic_public_back),
                            mActionBarListener);
        }
    }

    private void updateViewForSelectedActivity(){
        if (mSelectedCount != null) {
            mSelectedCount.setVisibility(View.GONE);
        }
        if (mPickerBannerNotification != null){
            mPickerBannerNotification.setVisibility(View.GONE);
        }
        mIsSectionHeaderDisplayEnabled = false;
        setVisibleScrollbarEnabled(false);
    }

    public void setScrollableViewBinder(ScrollableViewBinder scrollableViewBinder) {
        mScrollableViewBinder = scrollableViewBinder;
    }

    public interface ScrollableViewBinder {
        void bindScrollableView();
    }

    @Override
    protected DataListAdapter getRecyclerAdapter() {
        // The third argument turns multi-selection on; the filter comes from the current request.
        ContactDataMultiselectAdapter adapter = new ContactDataSelectedAdapter(mParentActivity,
                mRecyclerView, true);
        adapter.setDataFilter(getFilterForRequest());
        return adapter;
    }


    @Override
    protected ContactEntryRecyclerAdapter createRecyclerAdapter() {
        mAdapter = getRecyclerAdapter();
        mAdapter.setDisplayPhotos(true);
        // Hands over the activity's own set rather than a copy, so the adapter's `_ID IN` clause
        // follows later selection changes.
        if (mAdapter instanceof ContactDataSelectedAdapter) {
            ((ContactDataSelectedAdapter) mAdapter).setSelectedDataUris(mLocalActivity.selectedDataUris);
        }
        return mAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The search view is hidden on each resume, and its focus is cleared first so no input
        // focus is left on a hidden view.
        setSearchViewVisibility();
    }

    @Override
    public void handleEmptyList(int search_result_msg) {
        super.handleEmptyList(search_result_msg);
        // Hidden again after the parent's empty-list handling, keeping the banner off even when
        // nothing is listed.
        if(mPickerBannerNotification != null) {
            mPickerBannerNotification.setVisibility(View.GONE);
        }
    }

    private void setSearchViewVisibility() {
        if (mContactsSearchView != null && mContactsSearchView.getVisibility() != View.GONE) {
            mContactsSearchView.clearFocus();
            mContactsSearchView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onItemClick(int position, long id) {
        super.onItemClick(position, id);
        // Runs after the parent has handled the click, so the result carries the updated
        // selection.
        setSelectedDetailResult(false);
    }

    @Override
    protected void onclickAddButton() {
        // The result must be set before finishing, otherwise the caller would get the previous
        // result without the finish flag.
        setSelectedDetailResult(true);
        HelpUtils.finishActivitySafely(getActivity());
    }

    @Override
    public boolean isAlphaScrollerVisible() {
        return false;
    }

    @Override
    protected boolean isAlphaIndexerEnabled() {
        return false;
    }

    private void setSelectedDetailResult(boolean isFinish){
        Intent resultIntent = new Intent();
        // ArrayList copies give the result a snapshot of the selection that later changes cannot
        // alter; selectContactData is put as it is.
        ArrayList<Uri> tempUris = new ArrayList<Uri>(mLocalActivity.selectedDataUris);
        ArrayList<Object> tempIds = new ArrayList<Object>(mLocalActivity.selectedContactId);
        ArrayList<Object> tempData = new ArrayList<Object>(mLocalActivity.selectedData);
        resultIntent.putExtra("selected_contact_uris",tempUris);
        resultIntent.putExtra("selected_contact_ids",tempIds);
        resultIntent.putExtra("selected_contact_data",tempData);
        resultIntent.putExtra("selected_contact_data_map",
                mLocalActivity.selectContactData);
        resultIntent.putExtra("is_finish_activity",isFinish);
        // Skipped when the fragment is not attached, since no activity can take a result then.
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
        }
    }
}
