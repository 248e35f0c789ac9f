/*
 * Drives the dialpad's smart-search result list: it inflates the list once from a view stub, runs
 * a cursor loader on each query change, and feeds finished cursors into a DialPadListAdapter.
 * Loader 107 (senior search) is used when the provider supports it, and loader 108 (normal search)
 * otherwise. Both loaders read the shared mQueryString when they are created. A main-looper
 * Handler delays digits-focus requests and voicemail-number refreshes. Context-menu handlers build
 * intents for marking, saving, texting, dialing, copying and block-list changes; block-list
 * actions may detour through a privacy activity and resume in onActivityResult. loadListView must
 * run before requeryData, because requeryData uses mView without a null check when it first
 * creates the adapter.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.presenter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.hihonor.android.widget.ListView;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.BaseWindow;
import com.hihonor.contacts.dialpadfeature.dialpad.ISmartSearchView;
import com.hihonor.contacts.dialpadfeature.dialpad.NormalSearchTaskLoader;
import com.hihonor.contacts.dialpadfeature.dialpad.SeniorSearchTaskLoader;
import com.hihonor.contacts.dialpadfeature.dialpad.SmartSearchView;
import com.hihonor.contacts.dialpadfeature.dialpad.blacklist.BlacklistCommonUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.performance.PLog;
import com.android.contacts.hwsdk.UniPerfF;
import com.hihonor.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.android.contacts.hap.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.util.PrivacyUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.hihonor.contacts.standardlib.IntentManager;
import com.hihonor.contacts.standardlib.SplitPeopleActivity;
import com.hihonor.contacts.standardlib.util.ActivityHelper;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.ClipboardUtils;
import com.hihonor.contacts.standardlib.util.HiCarUtils;
import com.hihonor.contacts.standardlib.widget.KeyEventInterceptableListView;
import com.hihonor.simstate.SimStateManager;
import com.hihonor.simstate.util.CallUtil;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.anko.CustomViewPropertiesKt;

public class SmartSearchPresenter implements ISmartSearchPresenter {

    /**
     * First visible position restored from saved state; setPosition reapplies it only when the
     * reloaded query equals mCurrentSearch.
     */
    private int mCurrentPosition;

    /**
     * Records which block-list action is waiting on privacy authorization, so onActivityResult
     * resumes the right one.
     */
    private boolean mIsAddToBlackList;

    /**
     * Guard that lets loadListView inflate and wire the list only once.
     */
    private boolean mIsListViewLoaded;

    private DialPadListAdapter mAdapter;

    private FragmentActivity mActivity;

    private Fragment mFragment;

    /**
     * Queries sent to a loader whose scroll position has not yet been restored; cleared when the
     * query becomes empty, and an entry is removed once the senior loader delivers its result.
     */
    private Set<String> mActiveQueryStrings;

    /**
     * Updated whenever scrolling goes idle and reapplied by updateListView after each load, so new
     * results keep the user's scroll spot.
     */
    private int mFirstVisiblePosition;

    private Handler mHandler;

    /**
     * Query restored from saved state; setPosition restores the saved position only for this exact
     * query.
     */
    private String mCurrentSearch;

    /**
     * Current dialpad query, read by both loaders in onCreateLoader, so it must be set before
     * restartLoader runs.
     */
    private String mQueryString;

    private SeniorSearchTaskLoaderListener mSeniorLoaderListener;

    private NormalSearchLoaderListener mNormalLoaderListener;

    /**
     * Pending block-list arguments, kept in fields because the privacy-agreement detour returns
     * later through onActivityResult.
     */
    private String mNumber;

    private Uri mLookupUri;

    private String mContactName;

    private String mBlackListName;

    /**
     * Pixel offset of the first visible child's top, passed to setSelectionFromTop so the restored
     * row sits exactly where it was.
     */
    private int mTopY;

    /**
     * Filled by the handler's delayed voicemail update and pushed into the adapter when it is
     * created.
     */
    private String mSim1VoiceMailNumber;

    private String mSim2VoiceMailNumber;

    private ISmartSearchView mView;

    private SmartSearchPresenterCallBack mCallBack;

    /**
     * The fragment must already be attached, because its activity's main looper is taken here for
     * the handler.
     */
    public SmartSearchPresenter(Fragment fragment, SmartSearchPresenterCallBack callBack) {

        mView = null;
        mSeniorLoaderListener = new SeniorSearchTaskLoaderListener();
        mNormalLoaderListener = new NormalSearchLoaderListener();
        mIsListViewLoaded = false;
        mQueryString = null;
        mActiveQueryStrings = new HashSet<>();
        mFirstVisiblePosition = 0;
        mCurrentPosition = 0;
        mSim1VoiceMailNumber = null;
        mSim2VoiceMailNumber = null;
        mTopY = 0;
        mCallBack = null;
        mFragment = fragment;
        mActivity = fragment.getActivity();
        mCallBack = callBack;
        mHandler = new SmartSearchHandler(mActivity.getMainLooper());
    }

    /**
     * Binds the view back to this presenter so the view can call into it.
     */
    private void setSmartSearchView(ISmartSearchView view) {
        mView = view;
        if (mView != null) {
            mView.setPresenter(this);
        }
    }

    /**
     * Saves the first child's top offset, the first visible position and the query; the keys must
     * match those read in onRestoreInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null && mView != null && mView.getList() != null) {
            View child = ((ViewGroup) mView.getList()).getChildAt(0);
            if (child != null) {
                outState.putInt("current_top_y", child.getTop());
            }
            outState.putInt("current_position", mView.getFirstVisiblePosition());
            outState.putString("current_search", mQueryString);
        }
    }

    /**
     * Missing keys fall back to 0 and null, which make setPosition scroll to the top.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mTopY = savedInstanceState.getInt("current_top_y");
            mCurrentPosition = savedInstanceState.getInt("current_position");
            mCurrentSearch = savedInstanceState.getString("current_search");
        }
    }

    /**
     * For example, restored position 5, top -20 and query "123": a result for "123" scrolls to
     * item 5 with its top at -20 px, while a result for "12" selects item 0 and clears the
     * restored position and query.
     */
    private void setPosition(String query) {
        if (mCurrentPosition <= 0 || TextUtils.isEmpty(query) || !query.equals(mCurrentSearch)
            || mView.getList() == null) {
            mView.setSelection(0);
            mCurrentPosition = 0;
            mCurrentSearch = null;
        } else {
            ((AbsListView) mView.getList()).setSelectionFromTop(mCurrentPosition, mTopY);
        }
    }

    @Override
    public ISmartSearchView getSmartSearchView() {
        return mView;
    }

    /**
     * The adapter is given the same query, and each non-empty query is marked active so its first
     * senior result can restore the scroll position.
     */
    public void setQueryString(String queryString) {
        mQueryString = queryString;
        if (mAdapter != null) {
            mAdapter.setQueryString(mQueryString);
        }
        if (TextUtils.isEmpty(mQueryString)) {
            mActiveQueryStrings.clear();
        } else {
            mActiveQueryStrings.add(mQueryString);
        }
    }

    /**
     * Runs only while a callback exists and only once; the touch and scroll listeners are created
     * here and handed to the view.
     */
    @Override
    public void loadListView(View.OnCreateContextMenuListener listener, View fragmentView) {
        if (mCallBack != null && !mIsListViewLoaded) {
            setSmartSearchView(initSmartSearchView(fragmentView));
            SmartSearchViewOnScrollListener viewOnScrollListener =
                new SmartSearchViewOnScrollListener();
            SmartSearchOnTouchListener onTouchListener = new SmartSearchOnTouchListener();
            if (mView != null) {
                mView.initListView(mActivity, viewOnScrollListener, onTouchListener, listener);
            }
            mCallBack.resetDialpadAnimationWhenInitSmartSearchListView();
            mIsListViewLoaded = true;
        }
    }

    /**
     * Creates the adapter lazily on the first call. An empty query empties the list instead of
     * loading. restartLoader replaces any running loader with the same ID, so only the newest
     * query's cursor is delivered.
     */
    @Override
    public void requeryData(String queryString, boolean isDialpadFragmentHasAdded,
        HwCustDialpadFragment hwCustDialpadFragment) {
        if (mAdapter == null) {
            mAdapter = new DialPadListAdapter(mActivity, mCallBack, hwCustDialpadFragment,
                mView.getList());
            mView.setAdapter(mAdapter);
            mAdapter.updateVoicemailNumbers(mSim1VoiceMailNumber, mSim2VoiceMailNumber);
        }
        // Must come before restartLoader, since onCreateLoader reads mQueryString.
        setQueryString(queryString);
        if (!TextUtils.isEmpty(queryString)) {
            PLog.d(0, ("DialpadFragment requeryData"));
            if (mAdapter != null) {
                Bundle args = new Bundle();
                UniPerfF.getInstance().uniPerfEvent(4358, "");
                if (QueryUtil.isProviderSupportHwSeniorSearch()) {
                    // The attached flag is copied into the listener; results arriving while it is
                    // false are dropped.
                    mSeniorLoaderListener.setDialpadFragmentHasAdded(isDialpadFragmentHasAdded);
                    mActivity.getSupportLoaderManager().restartLoader(107,
                        args, mSeniorLoaderListener);
                } else {
                    HwLog.i("SmartSearchPresenter", "requeryData,provider NOT support senior search");
                    mNormalLoaderListener.setDialpadFragmentHasAdded(isDialpadFragmentHasAdded);
                    mActivity.getSupportLoaderManager().restartLoader(108,
                        args, mNormalLoaderListener);
                }
            }
        } else if (mAdapter != null) {
            mAdapter.changeCursor(null);
        }
    }

    /**
     * Refreshes the adapter's call-detail settings; for a non-empty query it drops the empty view
     * and reselects the last idle scroll position. The start time feeds only the debug cost log.
     */
    private void updateListView(Cursor cursor) {
        long startTime = System.currentTimeMillis();
        if (mAdapter == null) {
            return;
        }
        if (mAdapter.getPhoneCallDetailsHelper() != null) {
            mAdapter.getPhoneCallDetailsHelper().updateCustSetting();
        }
        if (!TextUtils.isEmpty(mQueryString)) {
            mView.setEmptyView(null);
            mView.setSelection(mFirstVisiblePosition);
        }
        if (PLog.DEBUG) {
            long cost = System.currentTimeMillis() - startTime;
            PLog.d(0, "DialpadFragment updateDialpadList, cost = " + cost);
        }
    }

    /**
     * cancelLoad stops pending work but keeps the loaders registered, so a later restartLoader can
     * reuse the IDs.
     */
    @Override
    public void cancelAniAndSearchTask() {
        if (mCallBack != null) {
            mCallBack.cancelDialpadAnimation();
        }
        LoaderManager manager = mActivity.getSupportLoaderManager();
        if (manager.getLoader(107) != null) {
            boolean canceled = manager.getLoader(107).cancelLoad();
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("SmartSearchPresenter", "canceled:" + canceled);
            }
        }
        if (manager.getLoader(108) != null) {
            boolean canceled = manager.getLoader(108).cancelLoad();
            if (HwLog.IS_HWDBG_ON) {
                HwLog.d("SmartSearchPresenter", "smartDialCanceled:" + canceled);
            }
        }
    }

    /**
     * The hasMessages check keeps repeated resumes from queueing more than one refresh; the
     * numbers are read 1000 ms later.
     */
    @Override
    public void onResume() {
        if (!mHandler.hasMessages(SmartSearchHandler.MSG_UPDATE_VOICEMAIL)) {
            mHandler.sendEmptyMessageDelayed(SmartSearchHandler.MSG_UPDATE_VOICEMAIL, 1000);
        }
    }

    /**
     * Releases the adapter's cursor and destroys both loaders, so no search results are delivered
     * after destruction.
     */
    @Override
    public void onDestroy() {
        if (mAdapter != null) {
            mAdapter.changeCursor(null);
            mAdapter.notifyDataSetChanged();
        }
        mActivity.getSupportLoaderManager().destroyLoader(107);
        mActivity.getSupportLoaderManager().destroyLoader(108);
    }

    /**
     * Debounces focus requests: a pending request is removed before a new one is posted, so a
     * burst of calls yields one request 250 ms after the last. On a HiCar screen the pending
     * request is still removed, but no new one is posted.
     */
    private void requestDigitsFocus() {
        if (mHandler.hasMessages(SmartSearchHandler.MSG_REQUEST_DIGITS_FOCUS)) {
            mHandler.removeMessages(SmartSearchHandler.MSG_REQUEST_DIGITS_FOCUS);
        }

        if (!HiCarUtils.isInHiCarScreen(mActivity)) {
            mHandler.sendEmptyMessageDelayed(SmartSearchHandler.MSG_REQUEST_DIGITS_FOCUS, 250);
        }
    }

    /**
     * An empty result list is hidden from accessibility services so they do not announce an empty
     * list; the adapter must be non-null.
     */
    private void setListViewAccessbility(ListView list, DialPadListAdapter adapter) {
        if (list == null) {
            return;
        }
        if (adapter.getCount() <= 0) {
            list.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        } else {
            list.setImportantForAccessibility(
                View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    @Override
    public int getFirstVisiblePosition() {
        return mFirstVisiblePosition;
    }

    /**
     * Starts the mark screen from the fragment with request code 100, which onActivityResult here
     * does not handle.
     */
    @Override
    public void handleNumberMarkMenuItemClick(String number) {
        if (mActivity == null) {
            return;
        }
        Intent intent = IntentManager.getIntentForMark(number);
        ActivityStartHelper.startActivityForResultInner(mFragment, intent, 100);
    }

    /**
     * Builds an insert-contact intent with the number and, when present, the name, and restricts
     * it to this app's package.
     */
    @Override
    public void handleSaveContactMenuItemClick(String number, String callerName) {
        if (mActivity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_INSERT,
            ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        intent.putExtra("intent_key_is_from_contacts_dialpad", true);
        if (!TextUtils.isEmpty(callerName)) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, callerName);
        }
        intent.setPackage(mActivity.getPackageName());
        ActivityStartHelper.startActivity(mActivity, intent);
    }

    /**
     * The target activity is resolved by class name. In split-screen layout the translucent
     * variant is used and flagged as coming from the smart-search view. If the class is missing,
     * the intent keeps whatever target getAddToContactIntent gave it and is started anyway.
     */
    @Override
    public void handleSaveToExistedContactMenuItemClick(String number) {
        if (mActivity == null) {
            return;
        }
        final Intent intent = DialpadUtils.getAddToContactIntent(number, false);

        if (CommonUtilMethods.calcIfNeedSplitScreen(mActivity)) {
            try {
                intent.setClass(mActivity,
                    Class.forName("com.android.contacts.activities.ContactSelectionActivity$TranslucentActivity"));
            } catch (ClassNotFoundException e) {
                HwLog.e("SmartSearchPresenter", false, "Failed to get ContactSelectionActivity");
            }
            intent.putExtra("isFromSmartSerarchView", true);
        } else {
            try {
                intent.setClass(mActivity,
                    Class.forName("com.android.contacts.activities.ContactSelectionActivity"));
            } catch (ClassNotFoundException e) {
                HwLog.e("SmartSearchPresenter", false,
                    "Failed to get ContactSelectionActivity.TranslucentActivity");
            }
        }
        ActivityStartHelper.startActivity(mActivity, intent);
    }

    /**
     * Reports a different usage ID depending on whether the number belongs to a known contact (a
     * non-null contact URI).
     */
    @Override
    public void handleSendMessageMenuItemClick(String number, Uri contactUri) {
        DialpadUtils.sendSmsMessage(mActivity, number);
        DialPadUsageReport.report(contactUri == null ? mActivity.getResources().getInteger(
            R.integer.ID_SEND_MSG_UNKNOWN_NUMBER) : mActivity.getResources().getInteger(R.integer.ID_SEND_MSG_KNOWN_NUMBER),
            mActivity);
    }

    /**
     * ACTION_DIAL opens the dialer with the number prefilled instead of placing the call.
     */
    @Override
    public void handleEditBeforeCallMenuItemClick(String number) {
        if (TextUtils.isEmpty(number) || mActivity == null) {
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_DIAL, CallUtil.getCallUri(number));
        ActivityStartHelper.startActivityInner(mActivity, intent);
    }

    /**
     * Stores the arguments first, because without privacy authorization the action continues only
     * after the agreement activity returns with request code 2000.
     */
    @Override
    public void handleAddToBlackListMenuItemClick(String number, Uri contactUri,
        String contactName, String dbOrCacheName) {
        if (mActivity == null || mFragment == null) {
            HwLog.w("SmartSearchPresenter", false,
                "handleAddToBlackListMenuItemClick mActivity or mFragment is null");
            return;
        }
        mNumber = number;
        mLookupUri = contactUri;
        mContactName = contactName;
        mBlackListName = dbOrCacheName;
        mIsAddToBlackList = true;

        if (!PrivacyUtils.getAuthorize(mActivity)) {
            Intent intent = new Intent();
            intent.setClassName("com.hihonor.systemmanager",
                "com.hihonor.systemmanager.useragreement.UserPrivacyActivity");
            ActivityStartHelper.startActivityForResultWithToast(mFragment, intent,
                2000, R.string.quickcontact_missing_app_Toast);
        } else {
            onAddToBlackListMenuItemClick();
        }
    }

    /**
     * A contact's own name is preferred when the number has a lookup URI; otherwise the database
     * or cache name is used. Adding passes mode 0, and removing passes mode 1.
     */
    private void onAddToBlackListMenuItemClick() {
        if (mActivity == null) {
            return;
        }
        String dbOrCacheName = mLookupUri != null ? mContactName : mBlackListName;
        BlacklistCommonUtils.handleNumberBlockList(mActivity, mNumber, dbOrCacheName,
            0, true);
    }

    /**
     * Mirrors the add flow, but only the number is needed, and the flag is cleared so
     * onActivityResult removes rather than adds.
     */
    @Override
    public void handleRemoveFromBlackListMenuItemClick(String number) {
        if (mActivity == null || mFragment == null) {
            HwLog.w("SmartSearchPresenter", false,
                "handleRemoveFromBlackListMenuItemClick mActivity or mFragment is null");
            return;
        }
        mNumber = number;
        mIsAddToBlackList = false;

        if (!PrivacyUtils.getAuthorize(mActivity)) {
            Intent intent = new Intent();
            intent.setClassName("com.hihonor.systemmanager",
                "com.hihonor.systemmanager.useragreement.UserPrivacyActivity");
            ActivityStartHelper.startActivityForResultWithToast(mFragment, intent,
                2000, R.string.quickcontact_missing_app_Toast);
        } else {
            onRemoveFromBlackListMenuItemClick();
        }
    }

    private void onRemoveFromBlackListMenuItemClick() {
        if (mActivity == null) {
            return;
        }
        BlacklistCommonUtils.handleNumberBlockList(mActivity, mNumber, null,
            1, true);
    }

    /**
     * Returns the existing view if there is one. Otherwise it inflates the stub, which removes the
     * stub from the hierarchy, so a later lookup of the stub finds nothing and returns null. In
     * split layouts the whole fragment content acts as the container instead of the list
     * container.
     */
    private ISmartSearchView initSmartSearchView(View parent) {
        if (parent == null) {
            return null;
        }
        if (mView != null) {
            return mView;
        }
        ViewStub stub =
            (ViewStub) parent.findViewById(R.id.list_container_stub);
        if (stub == null) {
            return null;
        }
        stub.inflate();
        View listContainer = parent.findViewById(R.id.list_container);
        KeyEventInterceptableListView list = (KeyEventInterceptableListView) parent
            .findViewById(R.id.freq_call_list);
        HwScrollbarView scrollBarView = (HwScrollbarView) listContainer
            .findViewById(R.id.scrollbar);
        View container = parent.findViewById(R.id.frg_content);
        ISmartSearchView smartSearchView =
            new SmartSearchView(list, scrollBarView,
            CommonUtilMethods.isDialNeedSplitLayout(mActivity) ? container : listContainer,
            mActivity);
        return smartSearchView;
    }

    /**
     * Forwards the selected call-log attributes to the adapter; calls made before the adapter
     * exists are ignored.
     */
    @Override
    public void setSplitViewBackgroundColorAttributes(Long selectId, Uri selectLookupUri,
        int selectContactType, String selectNumber) {
        if (mAdapter != null) {
            mAdapter.setSelectCallLogAttributes(selectId, selectLookupUri,
                selectContactType, selectNumber);
        }
    }

    /**
     * Ignored until requeryData or setAdapter has supplied an adapter.
     */
    @Override
    public void setNewContactNumber(String newContactNumber) {
        if (mAdapter != null) {
            mAdapter.setNewContactNumber(newContactNumber);
        }
    }

    /**
     * The inset argument is not read. The list and the scrollbar both get the same horizontal safe
     * padding so they stay aligned.
     */
    @Override
    public void onWindowInsetsChange(Rect bottomInset) {
        if (mView == null) {
            return;
        }
        KeyEventInterceptableListView list = mView.getList();
        if (list != null) {
            CustomViewPropertiesKt.setHorizontalPadding(list, BaseWindow.Companion
                .getHorizontalSafePadding(mActivity));
        }
        HwScrollbarView scrollbarView = mView.getScrollbarView();
        if (scrollbarView != null) {
            CustomViewPropertiesKt.setHorizontalPadding(scrollbarView, BaseWindow.Companion
                .getHorizontalSafePadding(mActivity));
        }
    }

    /**
     * Acts only on the privacy-agreement result (2000) when it succeeded and a number is pending,
     * then replays the stored add or remove action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2000
            && resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(mNumber)) {
            if (mIsAddToBlackList) {
                onAddToBlackListMenuItemClick();
            } else {
                onRemoveFromBlackListMenuItemClick();
            }
        }
    }

    /**
     * To request smart search cursor
     */
    private class SeniorSearchTaskLoaderListener implements LoaderManager.LoaderCallbacks<Cursor> {

        /**
         * Captured at requery time; when false, results are discarded and the list is emptied.
         */
        private boolean isDialpadFragmentHasAdded;

        public void setDialpadFragmentHasAdded(boolean dialpadFragmentHasAdded) {
            this.isDialpadFragmentHasAdded = dialpadFragmentHasAdded;
        }

        /**
         * The loader receives mQueryString as it is now; its getQueryString later identifies which
         * query the result belongs to.
         */
        @Override
        public AsyncTaskLoader<Cursor> onCreateLoader(int id, Bundle args) {
            HwLog.d("SmartSearchPresenter", "mSeniorSearchTaskLoaderListener onCreateLoader begin");
            final AsyncTaskLoader<Cursor> loader =
                new SeniorSearchTaskLoader(mActivity, mQueryString);
            if (PLog.DEBUG) {
                PLog.d(0, "DialpadFragment mSeniorSearchTaskLoaderListener get loader ");
            }
            return loader;
        }

        /**
         * Filters out invalid results before showing them: a detached host, missing data or
         * callback, or a cursor without an "_id" column each empty the list. Otherwise it swaps in
         * the cursor, shows the footer only for non-empty results, and updates digits, focus and
         * accessibility. The scroll position is restored only for a query that is still active.
         */
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            PLog.d(0, "DialpadFragment mSeniorSearchTaskLoaderListener onLoadFinished begin");
            if (mFragment == null || !ActivityHelper.isActivityValid(
                mActivity) || !mFragment.isAdded()) {
                HwLog.w("SmartSearchPresenter", false, "Activity is invalid or is detached.");
                if (mAdapter != null) {
                    mAdapter.changeCursor(null);
                    return;
                }
            }
            if (data == null || mCallBack == null || !isDialpadFragmentHasAdded) {
                HwLog.i("SmartSearchPresenter", false, "Cursor is null or callback is null.");
                if (mAdapter != null) {
                    mAdapter.changeCursor(null);
                }
                return;
            }
            // A cursor lacking an "_id" column is treated as an invalid search result.
            if (data.getColumnIndex("_id") == -1) {
                HwLog.i("SmartSearchPresenter", "smartsearch result is invalid");
                if (mAdapter != null) {
                    mAdapter.changeCursor(null);
                }
                return;
            }
            if (data.getCount() == 0) {
                mView.removeFooterView();
            }
            if (data.getCount() > 0) {
                mView.addFooterView(mActivity);
            }

            mAdapter.invalidate();
            mAdapter.changeCursor(data);
            mCallBack.showDigitsHeader(true, false);
            updateListView(mAdapter.getCursor());
            // Tells the dialpad whether any result exists, counted on the cursor the adapter now
            // holds.
            mCallBack.onSmartSearchLoadFinished(mAdapter.getCursor().getCount() > 0);
            mCallBack.showCustDialpadFragmentStateName();
            mAdapter.notifyDataSetChanged();
            setListViewAccessbility(getSmartSearchView().getList(), mAdapter);
            // Focus returns to the digits only while the dialpad tab is current.
            if (mActivity != null && mCallBack.isCurrentTabDialpad()) {
                requestDigitsFocus();
            }
            String queryString = null;
            if (loader instanceof SeniorSearchTaskLoader) {
                queryString = ((SeniorSearchTaskLoader) loader).getQueryString();
            }
            // For example, after setQueryString("12") the set holds "12". When this result reports
            // "12", the position is restored and "12" is removed, so later deliveries for "12"
            // leave the scroll position alone.
            if (mActiveQueryStrings.contains(queryString) && mView != null) {
                setPosition(queryString);
                mActiveQueryStrings.remove(queryString);
            }
            PLog.d(0, "DialpadFragment mSearchTaskLoaderListener onLoadFinished end");
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    /**
     * To request normal search cursor
     */
    private class NormalSearchLoaderListener implements LoaderManager.LoaderCallbacks<Cursor> {

        private boolean isDialpadFragmentHasAdded;

        public void setDialpadFragmentHasAdded(boolean dialpadFragmentHasAdded) {
            this.isDialpadFragmentHasAdded = dialpadFragmentHasAdded;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Uses the application context, and a null query becomes "" so the loader always has a
            // query.
            final NormalSearchTaskLoader loader =
                new NormalSearchTaskLoader(mActivity.getApplicationContext());
            if (mQueryString == null) {
                loader.configureQuery("");
            } else {
                loader.configureQuery(mQueryString);
            }
            return loader;
        }

        /**
         * Unlike the senior path, null or invalid data returns without clearing the cursor, so the
         * previous results stay visible.
         */
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (mFragment == null || !ActivityHelper.isActivityValid(
                mActivity) || !mFragment.isAdded()) {
                HwLog.w("SmartSearchPresenter", false, "Activity is invalid or is detached.");
                if (mAdapter != null) {
                    mAdapter.changeCursor(null);
                    return;
                }
            }
            if (data == null || data.getColumnIndex("_id") == -1 || !isDialpadFragmentHasAdded) {
                HwLog.i("SmartSearchPresenter", false, "Cursor is null or unknown id.");
                return;
            }
            HwLog.i("SmartSearchPresenter",
                "mNormalSearchLoaderListener.onLoadFinished,data count=" + data.getCount());
            if (mAdapter != null) {
                mAdapter.changeCursor(data);
                mAdapter.notifyDataSetChanged();
            }
            updateListView(data);
            if (mCallBack != null) {
                mCallBack.onSmartSearchLoadFinished(data.getCount() > 0);
            }
            requestDigitsFocus();
        }

        /**
         * The list is detached from its cursor when the loader resets.
         */
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            if (mAdapter != null) {
                mAdapter.swapCursor(null);
            }
        }
    }

    /**
     * Updates digits visibility on touch and forwards the touch to the scrollbar
     */
    class SmartSearchOnTouchListener implements View.OnTouchListener {
        /**
         * Returns false so the list still handles the touch itself after the digits visibility
         * update and the scrollbar forwarding; it returns true only when no view exists yet.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (mCallBack != null) {
                mCallBack.setDigitsVisibilityWhenSmartSearchListViewOnTouch(event.getAction());
            }
            if (mView == null) {
                return true;
            }
            HwScrollbarView scrollbarView = mView.getScrollbarView();
            KeyEventInterceptableListView list = mView.getList();
            if (scrollbarView != null && list != null) {
                HwScrollbarHelper.onScrollableViewTouchEvent(list, scrollbarView, event);
            }
            return false;
        }
    }

    /**
     * Keeps the first visible position and the digits focus in step with list scrolling
     */
    class SmartSearchViewOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        }

        /**
         * When scrolling settles, the position is saved for the next load and focus goes back to
         * the digits. A touch-driven scroll in the split-people activity clears the current focus
         * first.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                mFirstVisiblePosition = mView.getFirstVisiblePosition();
                requestDigitsFocus();
            }
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL && mActivity != null && mActivity instanceof
                SplitPeopleActivity) {
                ((SplitPeopleActivity) mActivity).clearCurrentFocus();
            }
        }
    }

    /**
     * Bound to the main looper, so delayed focus requests and adapter updates run on the UI
     * thread.
     */
    private class SmartSearchHandler extends Handler {
        // delayed update of the voicemail numbers
        private static final int MSG_UPDATE_VOICEMAIL = 0x107;
        // delayed request for the digits focus
        private static final int MSG_REQUEST_DIGITS_FOCUS = 0x106;
        SmartSearchHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_DIGITS_FOCUS:
                    mCallBack.requestDigitsFocus();
                    break;
                case MSG_UPDATE_VOICEMAIL:
                    // Reads the voicemail numbers for SIM slots 0 and 1 and pushes them into the
                    // adapter if it exists; otherwise the stored numbers are applied when
                    // requeryData creates it.
                    mSim1VoiceMailNumber =
                        SimStateManager.getInstance(mActivity).getVoiceMailNumber(0);
                    mSim2VoiceMailNumber =
                        SimStateManager.getInstance(mActivity).getVoiceMailNumber(1);
                    if (mAdapter != null) {
                        mAdapter.updateVoicemailNumbers(mSim1VoiceMailNumber,
                            mSim2VoiceMailNumber);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * handle the smartSerch presenter interface
     */
    public interface SmartSearchPresenterCallBack {
        /**
         * called when the smart search list view is initialized
         */
        void resetDialpadAnimationWhenInitSmartSearchListView();

        void resetClearDigitsOnStop(boolean setFalse);

        void resetSelectCallLogAttributes(Long id, Uri selectLookupUri, int selectContactType);

        void resetEditTextDisplay(String autoCompCallNumber, int offset);

        void resetRecommendedCard(String filterNumber);

        /**
         * @param show show or hide
         * @param needAnim whether animation is required
         */
        void resetDigitsVisibility(boolean show, boolean needAnim);

        /**
         * request digits forceFocus method
         */
        void requestDigitsFocus();

        /**
         * called when the smart search has finished loading
         * @param enable whether the search returned any result
         */
        void onSmartSearchLoadFinished(boolean enable);
        /**
         * should showCustDialpadFragmentStateName
         */
        void showCustDialpadFragmentStateName();
        /**
         * should show digits header
         */
        void showDigitsHeader(boolean digitsEmpty, boolean needAnim);
        /**
         * should cancel dialpad animation
         */
        void cancelDialpadAnimation();
        /**
         * should setDigitsVisibilityWhenOnTouch
         */
        void setDigitsVisibilityWhenSmartSearchListViewOnTouch(int eventAction);

        /**
         * should judge if current tab is dialpad
         */
        boolean isCurrentTabDialpad();
    }

    /**
     * DialPadListAdapter setter
     */
    @Override
    public void setAdapter(DialPadListAdapter adapter) {
        // Once an adapter is supplied here, requeryData uses it instead of creating its own.
        mAdapter = adapter;
    }

    /**
     * Strips every whitespace character before copying, so "555 0100" is copied as "5550100". The
     * clip declares both plain-text and phone-item MIME types, and the usage ID reported depends
     * on whether the number belongs to a known contact.
     */
    @Override
    public void handleCopyNumberMenuItemClick(String number, Uri contactUri) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        // To clear blanks in number.
        String numStr = number.replaceAll("\\s+", "");
        String[] mime = new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN,
            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
        ClipData.Item item = new ClipData.Item(numStr);
        ClipData cp = new ClipData(numStr, mime, item);
        ClipboardUtils.setPrimaryClip(mActivity, cp);
        DialPadUsageReport.report(contactUri == null ? 1346
            : 1347, mActivity);
    }
}
