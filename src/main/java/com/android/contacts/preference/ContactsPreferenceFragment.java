/*
 * Base for settings screens on the androidx preference library. It swaps in a card-styled
 * HwRecyclerView, a card adapter with top and bottom decoration, and a scrollbar placed over the
 * list. List preferences are routed to ContactsPreferenceDialogFragment instead of the library
 * dialog. mRecyclerView is set within super.onCreateView, before the scrollbar setup uses it, and
 * onCreateAdapter also depends on it being set. Subclasses get helpers to refresh the list, find
 * the last visible child, turn off item animations and check that the fragment is still usable.
 */
package com.android.contacts.preference;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.util.CommonUtil;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.widget.recyclerview.HnTopAndBottomItemDecoration;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnCardPreferenceGroupAdapter;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

public abstract class ContactsPreferenceFragment extends PreferenceFragmentCompat {
    private static final String TAG = "ContactsPreferenceFragment";
    /**
     * Set in onCreateRecyclerView; onCreateAdapter and setupRecyclerViewScrollBar both use it
     * without a null check.
     */
    private HwRecyclerView mRecyclerView;

    public HwRecyclerView onCreateRecyclerView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The list is inflated without attaching it, because the library adds the returned view
        // itself; the layout root must be an HwRecyclerView or this cast throws.
        this.mRecyclerView = (HwRecyclerView) layoutInflater.inflate(R.layout.preference_recyclerview, viewGroup, false);
        this.mRecyclerView.setLayoutManager(onCreateLayoutManager());
        // The translucent card style is chosen only when CommonUtil.isDrawableInThemes reports
        // true for these resources.
        if (CommonUtil.isDrawableInThemes(getResources())) {
            this.mRecyclerView.setTranslucentCardStyle();
        }
        return this.mRecyclerView;
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (view != null) {
            // The scrollbar needs the list container, which exists only in the fully built view.
            setupRecyclerViewScrollBar(layoutInflater, view);
        }
        return view;
    }

    protected HnCardPreferenceGroupAdapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        // setDivider(null) clears the library's default dividers, so only the decoration added
        // next separates the cards.
        setDivider(null);
        this.mRecyclerView.addItemDecoration(onCreateItemDecoration(getContext()));
        return new HnCardPreferenceGroupAdapter(preferenceScreen);
    }

    protected RecyclerView.ItemDecoration onCreateItemDecoration(Context context) {
        // Subclasses can override this hook to supply a different decoration; the two flags are
        // passed through as they stand.
        return new HnTopAndBottomItemDecoration(context, true, true);
    }

    public void onDisplayPreferenceDialog(Preference preference) {
        // List preferences get the custom dialog, and the target fragment lets it find its
        // preference by key. It is shown under the library's own dialog tag, the same tag the
        // library looks up for an open dialog.
        if (preference instanceof ListPreference) {
            ContactsPreferenceDialogFragment newInstance = ContactsPreferenceDialogFragment.newInstance(preference.getKey());
            newInstance.setTargetFragment(this, 0);
            CommonUtilMethods.showFragment(getParentFragmentManager(), newInstance, "androidx.preference.PreferenceFragment.DIALOG");
            return;
        }
        super.onDisplayPreferenceDialog(preference);
    }

    protected void notifyDataSetChanged() {
        // Does nothing before the list exists or before an adapter is attached.
        if (this.mRecyclerView != null && this.mRecyclerView.getAdapter() != null) {
            this.mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    protected Preference getLastVisiblePreference(PreferenceGroup preferenceGroup) {
        if (preferenceGroup == null || preferenceGroup.getPreferenceCount() <= 0) {
            HwLog.w(TAG, false, "getLastVisiblePreference getPreferenceCount is error");
            return null;
        }
        // Scans from the last child backwards. For example, with four children where index 3 is
        // hidden, it returns index 2, and it returns null if none is visible.
        for (int preferenceCount = preferenceGroup.getPreferenceCount(); preferenceCount > 0; preferenceCount--) {
            Preference preference = preferenceGroup.getPreference(preferenceCount - 1);
            if (preference != null && preference.isVisible()) {
                return preference;
            }
        }
        return null;
    }

    protected void closeRecyclerViewAnimator(HwRecyclerView hwRecyclerView) {
        if (hwRecyclerView == null) {
            HwLog.w(TAG, false, "closeRecyclerViewAnimator getListView is null");
            return;
        }
        RecyclerView.ItemAnimator itemAnimator = hwRecyclerView.getItemAnimator();
        if (itemAnimator == null) {
            HwLog.w(TAG, false, "closeRecyclerViewAnimator itemAnimator is null");
            return;
        }
        // Zero durations make add, change, move and remove updates appear at once, with no
        // animation.
        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);
    }

    protected boolean isFragmentValid() {
        Activity activity = getActivity();
        // Returns false when the fragment is detached or its activity is missing, finishing or
        // destroyed, so callers can skip UI work.
        if (!isAdded() || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        return true;
    }

    private void setupRecyclerViewScrollBar(LayoutInflater layoutInflater, View view) {
        View listContainer = view.findViewById(android.R.id.list_container);
        // The scrollbar is added only when the container is a FrameLayout and the layout inflates
        // an HwScrollbarView; it goes in as the last child, so it draws above the list.
        if (listContainer instanceof FrameLayout) {
            ViewGroup viewGroup = (FrameLayout) listContainer;
            View scrollbar = layoutInflater.inflate(R.layout.preference_scrollbar, viewGroup, false);
            if (scrollbar instanceof HwScrollbarView) {
                HwScrollbarView hwScrollbarView = (HwScrollbarView) scrollbar;
                HwScrollbarHelper.bindRecyclerView(this.mRecyclerView, hwScrollbarView);
                viewGroup.addView(hwScrollbarView, viewGroup.getChildCount());
            }
        }
    }
}
