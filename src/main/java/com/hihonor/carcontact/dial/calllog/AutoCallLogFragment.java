/*
 * Shows the call log in a car-mode list. CallLogQueryHandler loads it asynchronously, and
 * CallLogChangeHandler hands each resulting cursor to the adapter. A call log content observer,
 * SIM changes, resume and becoming visible all lead into refreshData, which queries only when
 * mIsRefreshDataRequired is set and then clears it. The dark and light themes each have a list
 * view, and only one is visible and bound to the adapter at a time; mListView points at that one.
 * Tapping a row turns it into a dialable number and sub id for the registered click listener, and
 * missed and rejected calls are marked read on exit while the keyguard is off.
 */
package com.hihonor.carcontact.dial.calllog;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;

import com.hihonor.android.widget.ListView;
import com.hihonor.carcontact.R;
import com.hihonor.carcontact.common.CursorHelper;
import com.hihonor.carcontact.common.DisplayUtils;
import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.carcontact.dial.SimStateChangeReceiver;
import com.hihonor.carcontact.dial.contact.ContactsUtils;
import com.hihonor.carcontact.dial.utils.CommonUtils;
import com.hihonor.carcontact.dial.utils.DialerConfig;
import com.hihonor.carcontact.dial.utils.EmptyLoader;
import com.hihonor.carcontact.dial.utils.HiCarThemeManager;
import com.hihonor.carcontact.dial.utils.QueryUtil;
import com.hihonor.carcontact.dial.utils.VdrivePhoneNumberUtils;
import com.hihonor.carcontact.dial.utils.phone.SimFactoryManager;
import com.android.contacts.hap.CommonUtilMethods;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.contacts.standardlib.util.ActivityHelper;
import com.hihonor.uikit.car.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.Optional;

public class AutoCallLogFragment extends Fragment implements CallLogFetchListener,
        SimStateChangeReceiver.SimStateChangeListener, HiCarThemeManager.ThemeObserver {
    /**
     * 通话记录变化Listener
     */
    private CallLogChangeListener mCallLogChangeListener;
    private Context mContext;
    private boolean mIsMultiSim;
    private KeyguardManager mKeyguardManager;
    private CallLogQueryHandler mCallLogQueryHandler;
    /**
     * Built when the field is initialised so the observer below can post to it, and it holds this
     * fragment only weakly.
     */
    private final CallLogChangeHandler mCallLogChangeHandler = new CallLogChangeHandler(this);
    private RelativeLayout mListContainer;
    private LinearLayout mLoadingContainer;
    private HwTextView mNoCallLog;
    private CallLogAdapter mAdapter;
    private Parcelable mListState;
    private ListView mListView;
    /**
     * Returns false, so touches are never consumed and the list's own scrolling and item clicks
     * still run.
     */
    private final View.OnTouchListener mOnTouchListener = (v, event) -> false;
    private boolean mIsRefreshDataRequired = true;
    private final ContentObserver mCallLogObserver = new ContentObserver(mCallLogChangeHandler) {
        @Override
        public void onChange(boolean selfChange) {
            LogUtils.i("AutoCallLogFragment ", "AutoCallLogFragment onChange called");
            // Sets the refresh flag and requeries unless the list is flinging. During a fling the
            // flag stays set, so the next refreshData call does the query.
            setRefreshDataRequired(false);
        }
    };
    private boolean mIsMenuVisible = true;
    private OnCallLogItemClickListener mOnCallLogItemClickListener = null;
    private final AdapterView.OnItemClickListener mOnItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    if (parent == null || view == null) {
                        return;
                    }
                    // Saves the first visible row so that onCallsFetched can scroll back to it
                    // after the next load.
                    int listPosition = mListView.getFirstVisiblePosition();
                    DialerConfig.setListPosition(mContext, listPosition, "mCurrentPosition_CallLog");
                    callSelectedEntry(position);
                }
            };

    /**
     * 添加监听通话记录变化Listener
     */
    public void setNotifyCallLogChanged(CallLogChangeListener callNotifier) {
        if (callNotifier != null) {
            mCallLogChangeListener = callNotifier;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("AutoCallLogFragment ", "onCreate");
        if (null != savedInstanceState) {
            // The saved list state is held until the first fetched cursor restores it once.
            mListState = savedInstanceState.getParcelable("listState");
        }

        // Uses the car display context when there is one, otherwise the activity; queries,
        // preferences and the observer all use this context.
        Optional<Context> curModeContext = DisplayUtils.getCarModeContext(getActivity());
        if (curModeContext.isPresent()) {
            mContext = curModeContext.get();
        } else {
            mContext = getActivity();
        }
        mCallLogQueryHandler = new CallLogQueryHandler(mContext.getContentResolver(), this);
        mKeyguardManager = ((KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE));
        String currentCountryIso = ContactsUtils.getCurrentCountryIso(getActivity());
        mAdapter = new CallLogAdapter(getActivity(), new LocalCallFetcher(this),
                new ContactInfoHelper(getActivity(), currentCountryIso));
        mAdapter.setTheme(getActivity(), HiCarThemeManager.getManager().isDarkMode(), false);

        // Opening the call log resets the stored missed-call count.
        if (CommonUtils.getMissCallCount(mContext) > 0) {
            CommonUtils.setMissCallCountZero(mContext);
        }
        // Passing true also watches descendant URIs, so a change to any row under the call log URI
        // triggers onChange.
        SafetyRegisterHelper.registerContentObserver(mContext, CallLog.CONTENT_URI, true, mCallLogObserver);

        setHasOptionsMenu(false); // do not show menu
    }

    @Override
    public void onCallsFetched(Cursor cursor) {
        // The cursor is closed here because nothing else takes it once the activity is gone or
        // finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            CursorHelper.closeCursor(cursor);
            return;
        }

        CommonUtils.handleLoadingContainer(mLoadingContainer, mListContainer, false);
        // A null cursor does not count as empty, so the empty hint stays hidden and listeners hear
        // false when the query returned nothing.
        boolean showEmptyView = cursor != null && cursor.getCount() == 0;
        if (mNoCallLog != null) {
            mNoCallLog.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
        }

        if (mCallLogChangeListener != null) {
            mCallLogChangeListener.notifyCallLogIsEmpty(showEmptyView);
        }

        mAdapter.setLoading(false);

        Message message = Message.obtain();
        // The first cursor goes through UPDATE_CALL_LOG_LIST. Later cursors go through
        // CALL_LOG_CHANGED, which also checks that the activity is valid and invalidates the
        // options menu.
        if (mAdapter.getCursor() == null) {
            message.what = CallLogChangeHandler.UPDATE_CALL_LOG_LIST;
        } else {
            message.what = CallLogChangeHandler.CALL_LOG_CHANGED;
        }
        message.obj = cursor;
        mCallLogChangeHandler.sendMessage(message);
        // Runs before the posted message swaps the cursor in. It scrolls to the position saved by
        // onPause or a click, and a saved instance state, if present, is applied after it once and
        // then dropped.
        int curListPosition = DialerConfig.getListPosition(mContext, "mCurrentPosition_CallLog");
        if (mListView != null) {
            mListView.setSelectionFromTop(curListPosition, 0);
            if (mListState != null) {
                mListView.onRestoreInstanceState(mListState);
                mListState = null;
            }
        }
    }

    @Override
    public void onVoiceMailStatusFetched(Cursor statusCursor) {
        // Unlike onCallsFetched, this leaves the cursor open while the activity is alive.
        if ((getActivity() == null) || getActivity().isFinishing()) {
            CursorHelper.closeCursor(statusCursor);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.hicar_call_log_fragment_land, container, false);
        mListContainer = view.findViewById(R.id.list_container);
        mLoadingContainer = view.findViewById(R.id.loading_container);
        view.findViewById(R.id.progress_bar_dark)
                .setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mNoCallLog = view.findViewById(R.id.tv_no_call_log);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Added here and removed in onDestroyView, so theme callbacks arrive only while a view
        // exists.
        HiCarThemeManager.getManager().addThemeObserver(this);
    }

    private void initViews() {
        ListView darkList = getView().findViewById(R.id.call_log_list_dark);
        ListView lightList = getView().findViewById(R.id.call_log_list_light);

        // Both theme lists get the same listeners, so switching themes needs no rewiring.
        initListView(darkList);
        initListView(lightList);

        boolean initThemeMode = HiCarThemeManager.getManager().isDarkMode();
        initViewsByTheme(initThemeMode);
    }

    private void initListView(ListView list) {
        list.setOnTouchListener(mOnTouchListener);
        list.setOnScrollListener(mAdapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Shows the list for the theme, binds the adapter to it and repoints mListView, then restyles
     * the loading text and the empty hint. The old list's first visible position is read before
     * the switch and reused only if it lies within the adapter's count. For example, position 12
     * is kept with 30 rows but not with 10 rows. On the first call mListView is null, so the
     * position is 0, which applies only if there are rows.
     */
    private void initViewsByTheme(boolean isDarkMode) {
        Drawable emptyDrawable;
        int tipsTextColor;
        int loadingTextColor;
        ListView darkList = getView().findViewById(R.id.call_log_list_dark);
        ListView lightList = getView().findViewById(R.id.call_log_list_light);
        int firstVisibleListItem =
                mListView != null ? mListView.getFirstVisiblePosition() : 0;
        if (isDarkMode) {
            emptyDrawable = getContext().getDrawable(R.drawable.hicar_ic_phone_no_phone_dark);
            tipsTextColor = getContext().getColor(R.color.hi_car_tips_text_color_dark);
            loadingTextColor = getContext().getColor(R.color.hi_car_loading_text_color_dark);
            darkList.setVisibility(View.VISIBLE);
            lightList.setVisibility(View.GONE);
            darkList.setAdapter(mAdapter);
            mListView = darkList;
        } else {
            emptyDrawable = getContext().getDrawable(R.drawable.hicar_ic_phone_no_phone_light);
            tipsTextColor = getContext().getColor(R.color.hi_car_tips_text_color_light);
            loadingTextColor = getContext().getColor(R.color.hi_car_loading_text_color_light);
            darkList.setVisibility(View.GONE);
            lightList.setVisibility(View.VISIBLE);
            lightList.setAdapter(mAdapter);
            mListView = lightList;
        }

        if (firstVisibleListItem >= 0 && firstVisibleListItem < mAdapter.getCount()) {
            mListView.setSelection(firstVisibleListItem);
        }
        HwTextView loadingTextView = mLoadingContainer.findViewById(R.id.loading_text);
        loadingTextView.setTextColor(loadingTextColor);
        if (CommonUtilMethods.isLayoutRTL() && emptyDrawable != null) {
            emptyDrawable.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        mNoCallLog.setCompoundDrawablesWithIntrinsicBounds(null, emptyDrawable, null, null);
        mNoCallLog.setTextColor(tipsTextColor);
    }

    @Override
    public void onStart() {
        Bundle args = new Bundle();
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        // Uses loader id 0 with an EmptyLoader callback; initLoader reuses an existing loader with
        // the same id instead of creating a new one.
        loaderManager.initLoader(0, args, new EmptyLoader.Callback(mContext));
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("AutoCallLogFragment ", "onResume");
        // Setting the flag makes every resume requery and run updateOnEntry, whether or not the
        // observer saw a change.
        mIsRefreshDataRequired = true;
        refreshData(true);

        mIsMultiSim = SimFactoryManager.getInstance().isDualSim();
        // The adapter's SIM states and resources are refreshed only when the device reports dual
        // SIM.
        if (mIsMultiSim) {
            if (mAdapter != null) {
                mAdapter.updateSimStatesAndResources();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mListView != null && outState != null) {
            outState.putParcelable("listState", mListView.onSaveInstanceState());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.stopRequestProcessing();
        }
        // Saved so the next fetch reopens at the same row. This relies on initViewsByTheme having
        // set mListView.
        int listPosition = mListView.getFirstVisiblePosition();
        DialerConfig.setListPosition(mContext, listPosition, "mCurrentPosition_CallLog");
    }

    @Override
    public void onStop() {
        super.onStop();
        boolean isChangeConfigs = getActivity().isChangingConfigurations()
                || getActivity().isFinishing();
        // The query handler is destroyed only when the fragment is being removed or the activity
        // is finishing or being recreated. A plain stop keeps it, so a later resume can still
        // query.
        if (isRemoving() || (getActivity() != null && isChangeConfigs)) {
            mAdapter.stopRequestProcessing();
            // No call data is updated when the fragment is removed or
            // the activity is restarting.
            mCallLogQueryHandler.destroy();
        }
        // Every stop marks missed and rejected calls as read, provided the keyguard is not
        // restricting input.
        updateOnExit();
    }

    @Override
    public void onDestroyView() {
        HiCarThemeManager.getManager().removeObserver(this);
        LogUtils.i("AutoCallLogFragment ", "onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("AutoCallLogFragment ", "OnDestory()");
        if (mCallLogQueryHandler != null) {
            // Drops pending query work, then releases the adapter's cursor by swapping in null
            // before the observer is unregistered.
            mCallLogQueryHandler.removeCallbacksAndMessages(null);
        }
        mAdapter.clearProcessing();
        mAdapter.changeCursor(null);
        SafetyRegisterHelper.unRegisterContentObserver(mContext, mCallLogObserver);
    }

    @Override
    public void onThemeModeChanged(boolean isDarkMode) {
        if (mAdapter == null) {
            return;
        }
        // Views switch first, so the adapter is restyled while bound to the newly visible list.
        initViewsByTheme(isDarkMode);
        mAdapter.setTheme(getActivity(), isDarkMode, true);
    }

    private void fetchCalls() {
        // Used by the adapter through LocalCallFetcher. Unlike startCallsQuery, it does not show
        // the loading container or set the adapter's loading state.
        mCallLogQueryHandler.fetchCalls(-1);
    }

    private void startCallsQuery() {
        // Shows the loading container and marks the adapter as loading; onCallsFetched reverses
        // both.
        CommonUtils.handleLoadingContainer(mLoadingContainer, mListContainer, true);
        mAdapter.setLoading(true);
        mCallLogQueryHandler.fetchCalls(-1);
    }

    /**
     * 添加通话记录item点击Listener
     */
    public void setOnCallLogItemClickListener(OnCallLogItemClickListener callLogItemListener) {
        if (callLogItemListener != null) {
            mOnCallLogItemClickListener = callLogItemListener;
        }
    }

    /**
     * Reads the tapped row's number from column 1 and its presentation. On dual-SIM builds the sub
     * id comes from column 21, otherwise it is -1. Undialable numbers end here. A non-URI number
     * without a leading plus from an incoming, missed or rejected call may be replaced by the
     * adapter's contact match, which uses column 5.
     */
    private void callSelectedEntry(int position) {
        if (position < 0) {
            // A negative position is clamped to the first row.
            position = 0;
        }
        Object items = mAdapter.getItem(position);
        // An item that is not a cursor row is ignored.
        if (!(items instanceof Cursor)) {
            return;
        }
        Cursor cursor = (Cursor) items;
        if (cursor != null) {
            String number = CursorHelperKt.getStringSafely(cursor, 1, "");
            int presentation = CursorHelperKt.getIntSafely(cursor,
                    CallLogQuery.NUMBER_PRESENTATION, 0);
            int subId = -1;
            if (QueryUtil.isSupportDualSim()) {
                subId = CursorHelperKt.getIntSafely(cursor, 21, 0);
            }

            final boolean canDial = ContactsUtils.isNumberDialable(number, presentation);
            if (!canDial) {
                return;
            }

            boolean isUri = VdrivePhoneNumberUtils.isUriNumber(number);
            if (!isUri) {
                int callType = CursorHelperKt.getIntSafely(cursor, 4, 0);
                if (!number.startsWith("+") && (callType == CallLog.Calls.INCOMING_TYPE
                        || callType == CallLog.Calls.MISSED_TYPE
                        || callType == CallLog.Calls.REJECTED_TYPE)) {
                    String componentName = CursorHelperKt.getStringSafely(cursor, 5, "");

                    number = mAdapter.getBetterNumberFromContacts(number, componentName);
                }
            }
            if (mOnCallLogItemClickListener != null) {
                mOnCallLogItemClickListener.onCallLogItemClick(number, isUri, subId);
            }
        }
    }

    /**
     * 设置Fragment是否可见
     *
     * @param menuVisible Fragment是否可见
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Acts only when the value really changes, so repeated calls with the same value do
        // nothing.
        if (mIsMenuVisible != menuVisible) {
            mIsMenuVisible = menuVisible;
            if (!menuVisible) {
                // Hiding marks calls read. Showing requeries only if the fragment is resumed and
                // the refresh flag is set.
                updateOnExit();
            } else if (isResumed()) {
                refreshData(true);
            } else {
                LogUtils.w("AutoCallLogFragment ", "setMenuVisibility state is not resumed");
            }
        }
    }

    /**
     * Queries only while the fragment is not being removed, the activity exists and is not
     * finishing, and the refresh flag is set; it then clears the flag. So several triggers in a
     * row give one query until something sets the flag again. isEntry only adds the updateOnEntry
     * step.
     */
    private void refreshData(boolean isEntry) {
        Activity activity = getActivity();
        if (!isRemoving() && activity != null && !activity.isFinishing()) {
            if (mIsRefreshDataRequired) {
                mAdapter.invalidateCache();
                startCallsQuery();
                if (isEntry) {
                    updateOnEntry();
                }
                mIsRefreshDataRequired = false;
            }
        }
    }

    private void updateOnExit() {
        updateOnTransition(false);
    }

    private void updateOnEntry() {
        updateOnTransition(true);
    }

    private void updateOnTransition(boolean entry) {
        // Missed and rejected calls are marked as read only on exit and
        // only when the keyguard is not on.
        if (mKeyguardManager != null && !mKeyguardManager.inKeyguardRestrictedInputMode()
                && !entry) {
            mCallLogQueryHandler.markMissedCallsAsRead();
            mCallLogQueryHandler.markRejectCallsAsRead();
        }
    }

    /**
     * Under the same attachment checks as refreshData, it marks a refresh as needed and runs it at
     * once unless the list is flinging. In that case the flag waits for the next resume,
     * visibility change or SIM change.
     */
    private void setRefreshDataRequired(boolean isEntry) {
        Activity activity = getActivity();
        if (!isRemoving() && activity != null && !activity.isFinishing()) {
            mIsRefreshDataRequired = true;
            if (!mAdapter.isFling()) {
                refreshData(isEntry);
            }
        }
    }

    /**
     * sim卡状态发生变化
     */
    @Override
    public void notifySimStateChanged() {
        // Ignored unless the fragment is resumed. When it is resumed, the flag is forced so the
        // SIM change always requeries.
        if (isResumed()) {
            LogUtils.d("AutoCallLogFragment ", "notifySimStateChanged");
            mIsRefreshDataRequired = true;
            refreshData(false);
        }
    }

    /**
     * 使列表聚焦到选中项
     */
    public void requestFocusForFragmentSelected() {
        if (mAdapter == null) {
            return;
        }
        // There is nothing to focus in an empty or hidden list.
        if (mAdapter.getCount() <= 0) {
            return;
        }
        if (mListView.getVisibility() != View.VISIBLE) {
            return;
        }
        mListView.requestFocus();
    }

    /**
     * 通话记录拨号Listener
     */
    public interface OnCallLogItemClickListener {
        /**
         * 通话记录item单击回调
         *
         * @param number  拨打的联系人号码
         * @param isUri 是否是URI号码
         * @param subId sim卡id
         */
        void onCallLogItemClick(String number, boolean isUri, int subId);
    }

    /**
     * Lets the adapter ask for a requery without holding the fragment strongly. Once the fragment
     * has been collected, the request is dropped.
     */
    private static class LocalCallFetcher implements CallLogAdapter.CallFetcher {
        private final WeakReference<AutoCallLogFragment> mFragment;

        LocalCallFetcher(AutoCallLogFragment oldFragment) {
            mFragment = new WeakReference<>(oldFragment);
        }

        @Override
        public void fetchCalls() {
            AutoCallLogFragment oldFragment = mFragment.get();
            if (oldFragment != null) {
                oldFragment.fetchCalls();
            }
        }
    }

    /**
     * Bound to the looper of the thread that built the fragment. It owns every cursor it receives:
     * it closes the cursor if the fragment is gone, detached or being removed, and otherwise gives
     * it to the adapter through changeCursor.
     */
    private static class CallLogChangeHandler extends Handler {
        private static final int CALL_LOG_CHANGED = 2;
        private static final int UPDATE_CALL_LOG_LIST = 1;
        private static final int CALL_LOG_LIST_APDATE = 3;
        final WeakReference<AutoCallLogFragment> mWeakReference;

        CallLogChangeHandler(AutoCallLogFragment fragment) {
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            AutoCallLogFragment autoCallLogFragment = mWeakReference.get();
            Object newCursor = message.obj;
            // Every message, whatever its what value, must carry a Cursor in obj or it is dropped
            // here. This includes CALL_LOG_LIST_APDATE, which only notifies the adapter.
            if (!(newCursor instanceof Cursor)) {
                return;
            }
            Cursor cursor = (Cursor) newCursor;
            // A fragment that is gone, detached or being removed will not take the cursor.
            if (autoCallLogFragment == null || autoCallLogFragment.getActivity() == null
                    || autoCallLogFragment.isRemoving()) {
                CursorHelper.closeCursor(cursor);
                return;
            }
            if (autoCallLogFragment != null) {
                switch (message.what) {
                    case UPDATE_CALL_LOG_LIST:
                        autoCallLogFragment.mAdapter.changeCursor(cursor);
                        break;
                    case CALL_LOG_CHANGED:
                        Activity activity = autoCallLogFragment.getActivity();
                        // Checks validity again through ActivityHelper before taking the cursor,
                        // and closes the cursor on failure.
                        if (!ActivityHelper.isActivityValid(activity)
                                || autoCallLogFragment.isRemoving()) {
                            CursorHelper.closeCursor(cursor);
                            LogUtils.e("AutoCallLogFragment ",
                                    "CallLogChangeHandler actRef or autoCallLogFragment is null.");
                            return;
                        }
                        autoCallLogFragment.mAdapter.changeCursor(cursor);
                        activity.invalidateOptionsMenu();
                        break;
                    case CALL_LOG_LIST_APDATE:
                        if (autoCallLogFragment.mAdapter != null) {
                            autoCallLogFragment.mAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
