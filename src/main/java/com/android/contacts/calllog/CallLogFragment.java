/*
 * A fragment that shows the call log in a RecyclerView and leaves loading, filtering and row
 * actions to a CallLogPresenter, which calls back through the CallLogView methods such as
 * showCallLogs. It registers a content observer on the call log and, when the feature hub system
 * service exists, registers itself there as the dial pad's call log feature, undoing both in
 * onDestroy. The presenter is made in onCreate before the adapter in onCreateView, which needs it,
 * and the first load is asked for in onViewCreated. The long-press menu keeps the status of the
 * pressed row until one of its items is chosen.
 */
package com.android.contacts.calllog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.QuickContact;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.AdapterContextMenuInfo;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.util.HwLog;
import com.android.dialer.util.ActiveAccountState;
import com.android.dialer.voicemail.VoicemailStatusHelper;
import com.hihonor.contacts.R;
import com.hihonor.contacts.dialpadfeature.dialpad.facade.CallLogFeature;
import com.hihonor.contacts.dialpadfeature.dialpad.facade.DialpadFeature;
import com.hihonor.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubService;

import java.util.List;
import java.util.Optional;

/**
 * The call log tab of the dialer: the calls, newest first, filtered by type. It offers itself to
 * the dial pad as its call log feature.
 */
public class CallLogFragment extends Fragment implements ICallLogContract.CallLogView,
        CallLogFeature, View.OnCreateContextMenuListener {
    private static final String TAG = "CallLogFragment";
    private static final String FEATURE_HUB_SERVICE = "com.hihonor.app.feature.feature_hub_service";
    private static final int VVM_TAB = 2;

    /**
     * The view that picks the call type shown.
     */
    public interface ICallLogTypeFilterView {
        int getSelection();

        void setSelection(int selection);

        void initFilterView(View headerView, int position, boolean showVoiceMail);

        void refreshItems(boolean showVoiceMail);

        void setOnItemSelectCallback(ICallLogFilterSelectedCallback callback);
    }

    /**
     * Told which call type the user picked.
     */
    public interface ICallLogFilterSelectedCallback {
        void onTypeFilterSelected(int callType);
    }

    public boolean mIsLandscape;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ICallLogContract.Presenter mPresenter;
    private CallLogAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private ICallLogTypeFilterView mFilterView;
    private CallLogContextMenuStatus mMenuStatus;
    /**
     * Any change below the call log URI asks for a refresh on the main thread; before onCreateView
     * builds the adapter it is ignored.
     */
    private final ContentObserver mCallLogObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            if (mAdapter != null) {
                mPresenter.setRefreshDataRequired(false, mAdapter, getActivity());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsLandscape = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        // The presenter must exist before onCreateView, which hands it to the adapter.
        mPresenter = new CallLogPresenter(this, requireContext());
        mPresenter.onCreate(savedInstanceState, requireActivity());
        mPresenter.setSpecialNumbersMap();
        // Skipped when the hub service is absent or of another type.
        getFeatureHub().ifPresent(hub -> hub.registerService(getActivity(), this));
        requireContext().getContentResolver().registerContentObserver(Calls.CONTENT_URI, true,
                mCallLogObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.call_log_fragment, container, false);
        // Inflated without attaching; the adapter shows it as position 0 above the calls.
        View header = inflater.inflate(R.layout.call_log_filter_header, container, false);
        mFilterView = new CallLogFilterViewRadioGroup(requireContext());
        // The filter starts at its first item with the voicemail choice hidden until
        // setDialpadVoicemailFetched reports an active source.
        mFilterView.initFilterView(header, 0, false);
        mFilterView.setOnItemSelectCallback(this::onTypeFilterSelected);
        mEmptyView = view.findViewById(R.id.call_log_empty);
        mRecyclerView = view.findViewById(R.id.call_log_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        mAdapter = new CallLogAdapter(requireContext(), mPresenter, header, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the idle state counts as not scrolling; dragging and settling both mark the
                // list busy.
                mAdapter.setIdle(newState == RecyclerView.SCROLL_STATE_IDLE);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // true asks for the first load once the adapter is in place; the observer and tab
        // selection pass false.
        mPresenter.setRefreshDataRequired(true, mAdapter, getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Request processing starts before the presenter's onResume uses the same adapter.
        mPresenter.startRequestProcessing(mAdapter);
        mPresenter.onResume(mHandler, mAdapter,
                (com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView) mRecyclerView,
                getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause(mAdapter, getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onStop(mAdapter, getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State can be saved before the view exists, and then there is nothing of the adapter to
        // save.
        if (mAdapter != null) {
            mPresenter.onSaveInstanceState(outState, mAdapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the observer doesn't outlive the fragment.
        requireContext().getContentResolver().unregisterContentObserver(mCallLogObserver);
        getFeatureHub().ifPresent(hub -> hub.unregisterService(getActivity(), this));
        mPresenter.onDestroy(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    private Optional<FeatureHubService> getFeatureHub() {
        // Empty when the fragment is detached or the system service isn't a FeatureHubService.
        Object hub = getContext() == null ? null : getContext().getSystemService(FEATURE_HUB_SERVICE);
        return Optional.ofNullable(hub instanceof FeatureHubService ? (FeatureHubService) hub : null);
    }

    // ICallLogContract.CallLogView

    @Override
    public void showCallLogs(Cursor cursor) {
        // Marked fetched before the adapter check so the empty-view logic treats the load as done.
        mPresenter.setCallLogFetched(true);
        if (mAdapter == null) {
            return;
        }
        mAdapter.changeCursor(cursor);
        updateStatusWhenAllDataFetched();
    }

    @Override
    public void postNumberOnScreen(String num) {
        // Puts the number into the dial pad's input when the dial pad feature is available.
        DialpadFeature.Companion.getOptionalDialpadFeatureService(getActivity())
                .ifPresent(feature -> feature.copyTextToEditText(num));
    }

    @Override
    public void refreshOptionsMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Refreshes the filter items so the voicemail choice appears only with an active voicemail
     * source.
     */
    @Override
    public void setDialpadVoicemailFetched(ActiveAccountState state) {
        if (mFilterView != null && state != null) {
            mFilterView.refreshItems(state.hasActiveVoicemailSource());
        }
    }

    @Override
    public void showContactDetails(Intent info) {
        if (info == null) {
            return;
        }
        try {
            // Details go through the fragment so a missing target activity is logged instead of
            // crashing.
            startActivity(info);
        } catch (ActivityNotFoundException e) {
            HwLog.w(TAG, false, "showContactDetails: no activity");
        }
    }

    @Override
    public void showQuickContact(Rect rect, Uri uri, int mode, String[] mimeTypes) {
        QuickContact.showQuickContact(requireContext(), rect, uri, mode, mimeTypes);
    }

    @Override
    public void updateStatusWhenAllDataFetched() {
        // Waiting for the first fetch keeps the empty view hidden while the list is still loading.
        if (mEmptyView != null && mPresenter.isCallLogFetched()) {
            mEmptyView.setVisibility(isContentEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateVoicemailStatusMessage(int count,
            List<? extends VoicemailStatusHelper.StatusMessage> messages) {
        // Only the number of status messages is logged; nothing is shown.
        HwLog.i(TAG, false, "voicemail status messages: " + (messages == null ? 0 : messages.size()));
    }

    /**
     * Shows the calls of the type picked in the filter.
     */
    private void onTypeFilterSelected(int callType) {
        // Picking the filter already in use causes no reload.
        if (mPresenter.getCurrentCallTypeFilter() == callType) {
            return;
        }
        mPresenter.setCurrentCallTypeFilter(callType);
        mPresenter.refreshCallLogWithCurrentFilter(mAdapter, getActivity());
    }

    // Long-press menu

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
        // Views whose tag isn't a row holder get no menu.
        if (!(view.getTag() instanceof CallLogListItemViews)) {
            return;
        }
        CallLogListItemViews views = (CallLogListItemViews) view.getTag();
        // Kept in a field because the item click arrives later and must act on this row.
        mMenuStatus = mPresenter.parseCallLogContextMenuStatus(
                new AdapterContextMenuInfo(view, views.adapterPos, views.getItemId()));
        // The presenter may decline a row; then the menu stays empty.
        if (mMenuStatus == null) {
            return;
        }
        menu.setHeaderTitle(mMenuStatus.getMenuTitle());
        addMenuItem(menu, mMenuStatus.isDisplayCopyNumber(), R.string.call_log_copy_number);
        addMenuItem(menu, mMenuStatus.isDisplaySendMsg(), R.string.call_log_send_message);
        addMenuItem(menu, mMenuStatus.isDisplayEditBeforeCall(), R.string.call_log_edit_before_call);
        addMenuItem(menu, mMenuStatus.isDisplayNewContact(), R.string.call_log_new_contact);
        addMenuItem(menu, mMenuStatus.isDisplaySaveToExistContact(),
                R.string.call_log_save_to_existing);
        addMenuItem(menu, mMenuStatus.isDisplayMarkAs(), R.string.call_log_mark_as);
        addMenuItem(menu, mMenuStatus.isDisplayBlackList(), mMenuStatus.getBlackListMenuTitle());
        addMenuItem(menu, mMenuStatus.isDisplayDeleteEntry(), R.string.call_log_delete_entry);
    }

    private void addMenuItem(Menu menu, boolean visible, int titleRes) {
        if (visible) {
            // The title resource doubles as the item id, which is how onCallLogMenuItemClick tells
            // items apart.
            menu.add(Menu.NONE, titleRes, Menu.NONE, titleRes)
                    .setOnMenuItemClickListener(this::onCallLogMenuItemClick);
        }
    }

    /**
     * Runs the long-press menu item on the call the menu was opened for.
     */
    boolean onCallLogMenuItemClick(MenuItem item) {
        // The status of the long-pressed row saved by onCreateContextMenu; none means nothing to
        // act on.
        CallLogContextMenuStatus status = mMenuStatus;
        if (status == null) {
            return false;
        }
        int id = item.getItemId();
        if (id == R.string.call_log_copy_number) {
            mPresenter.onCopyNumberClicked(status, false);
        } else if (id == R.string.call_log_send_message) {
            mPresenter.onSendMsgClicked(status, false);
        } else if (id == R.string.call_log_edit_before_call) {
            mPresenter.onEditBeforeCallClicked(status, false);
        } else if (id == R.string.call_log_new_contact) {
            mPresenter.onCreateNewContactClicked(status);
        } else if (id == R.string.call_log_save_to_existing) {
            mPresenter.onSaveToExistingContactClicked(status);
        } else if (id == R.string.call_log_mark_as) {
            mPresenter.onNumberMarkClicked(status);
        } else if (id == R.string.call_log_delete_entry) {
            // Deletes only the pressed call, by its row id.
            mPresenter.deleteCallLog(new long[] {status.getPhoneCallDetails().rowId});
        } else if (id == status.getBlackListMenuTitle()) {
            mPresenter.onAddBlackListClicked(status, item.getTitle(), false);
        } else {
            return false;
        }
        // true marks the click as consumed.
        return true;
    }

    // CallLogFeature

    @Override
    public String getServiceName() {
        return "com.hihonor.contacts.calllog_feature_service";
    }

    @Override
    public int getCurrentCallTypeFilter() {
        return mPresenter.getCurrentCallTypeFilter();
    }

    @Override
    public void notifyHiddenChanged(boolean hidden) {
        if (hidden) {
            // Leaving the tab and hiding the fragment both run the presenter's exit update.
            mPresenter.updateOnExit();
        }
    }

    @Override
    public void onWindowFocusChanged() {
    }

    @Override
    public int getVvmTab() {
        return VVM_TAB;
    }

    @Override
    public void loadCallLogs() {
        mPresenter.loadCallLogs();
    }

    @Override
    public void onFragmentUnselected() {
        mPresenter.updateOnExit();
    }

    @Override
    public void onCurrentFragmentSelected() {
        if (mAdapter != null) {
            mPresenter.setRefreshDataRequired(false, mAdapter, getActivity());
        }
    }

    @Override
    public boolean isContentEmpty() {
        // At most one item means only the header, so no calls are shown.
        return mAdapter == null || mAdapter.getItemCount() <= 1;
    }

    @Override
    public void onBottomNavItemReselected() {
        if (mRecyclerView != null) {
            // Position 0 is the header, so this returns to the top of the list.
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void notifyWindowInsetsChange(Rect windowInsets) {
    }

    @Override
    public void setContentFullScreen(int flag) {
    }

    @Override
    public void resetContentView() {
    }

    @Override
    public void closeSwipeLayout() {
    }

    @Override
    public void notifyContentFocusGone() {
    }

    /**
     * Deletes every call shown.
     */
    @Override
    public void handleClearCallLog() {
        Cursor cursor = mAdapter == null ? null : mAdapter.getCursor();
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        // Collects the id of each row in the shown cursor, so only calls under the current filter
        // are deleted.
        long[] ids = new long[cursor.getCount()];
        for (int i = 0; i < ids.length && cursor.moveToPosition(i); i++) {
            // The column index comes from CallLogQuery, so the shown cursor must use its
            // projection.
            ids[i] = cursor.getLong(CallLogQuery.ID);
        }
        mPresenter.deleteCallLog(ids);
    }

    @Override
    public void handleDeleteMultiCallLog() {
        HwLog.i(TAG, false, "handleDeleteMultiCallLog: no multi-selection screen");
    }

    @Override
    public void resetIsNewOnTopOverScroll() {
    }

    @Override
    public void onDialPadStateChange(boolean isShow) {
    }

    @Override
    public void adjustNoCallIconPosition() {
    }
}
