/*
 * Shows the phone's call log as a list on the car screen and hands the tapped entry's number to a
 * listener. Queries run through CallLogQueryHandler. onCallsFetched hides the loading view,
 * toggles the empty text and posts the cursor to CallLogChangeHandler, which swaps it into the
 * adapter. A content observer on the call log and SIM-state changes set mIsRefreshDataRequired;
 * refreshData requeries only while that flag is set and then clears it. onResume always sets it
 * first. The first visible row is stored through DialerConfig under one key on pause and on click,
 * and re-applied after each fetch. Missed and rejected calls are marked read when the fragment
 * stops or is hidden.
 */
package com.hihonor.carcontact.carlife.calllog;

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
import com.hihonor.carcontact.carlife.SimStateChangeReceiver;
import com.hihonor.carcontact.carlife.theme.CarLifeThemeManager;
import com.hihonor.carcontact.common.CursorHelper;
import com.hihonor.carcontact.common.DisplayUtils;
import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.carcontact.dial.calllog.CallLogChangeListener;
import com.hihonor.carcontact.dial.calllog.CallLogFetchListener;
import com.hihonor.carcontact.dial.calllog.CallLogQuery;
import com.hihonor.carcontact.dial.calllog.CallLogQueryHandler;
import com.hihonor.carcontact.dial.calllog.ContactInfoHelper;
import com.hihonor.carcontact.dial.contact.ContactsUtils;
import com.hihonor.carcontact.dial.utils.CommonUtils;
import com.hihonor.carcontact.dial.utils.DialerConfig;
import com.hihonor.carcontact.dial.utils.EmptyLoader;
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

public class CarlifeAutoCallLogFragment extends Fragment implements CallLogFetchListener,
        SimStateChangeReceiver.SimStateChangeListener {
    private static final String TAG = "CarlifeAutoCallLogFragment ";

    private static final String KEY_LIST_STATE = "listState";

    /**
     * Declared before mCallLogObserver, whose initializer passes this handler in. Field
     * initializers run in order, so it is already set at that point. The no-argument Handler binds
     * to the looper of the thread that constructs the fragment.
     */
    private final CallLogChangeHandler mCallLogChangeHandler = new CallLogChangeHandler(this);

    /**
     * Returning false leaves every touch unconsumed, so the list's own scrolling and item clicks
     * still run.
     */
    private final View.OnTouchListener mOnTouchListener =
            (view, event) -> {
                return false;
            };

    private Context mContext;

    /**
     * List state restored from a previous instance. It is applied once after a fetch and then
     * cleared.
     */
    private Parcelable mListState;

    private ListView mListView;

    private CarlifeCallLogAdapter mAdapter;

    private CallLogQueryHandler mCallLogQueryHandler;

    /**
     * Starts true so the first refreshData call queries.
     */
    private boolean mIsRefreshDataRequired = true;

    private final ContentObserver mCallLogObserver =
            new ContentObserver(mCallLogChangeHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    LogUtils.i(TAG, "AutoCallLogFragment onChange called");
                    // Passes false, so a content change requeries without the entry-transition
                    // step.
                    setRefreshDataRequired(false);
                }
            };

    private LinearLayout mLoadingContainer;
    private RelativeLayout mListContainer;
    private HwTextView mNoCallLog;

    private CallLogChangeListener mCallLogChangeListener;

    private KeyguardManager mKeyguardManager;

    /**
     * Last value given to setMenuVisibility. Only a change from this value triggers work.
     */
    private boolean mIsMenuVisible = true;

    private OnCallLogItemClickListener mOnCallLogItemClickListener = null;

    private boolean mIsMultiSim;

    /**
     * A null listener is ignored, so any earlier listener stays in place.
     */
    public void setNotifyCallLogChanged(CallLogChangeListener callLogChangeListener) {
        if (callLogChangeListener != null) {
            mCallLogChangeListener = callLogChangeListener;
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        LogUtils.i(TAG, "onCreate");
        if (state != null) {
            mListState = state.getParcelable(KEY_LIST_STATE);
        }

        // Prefers the car-mode context for the query resolver and system services, and falls back
        // to the hosting activity.
        Optional<Context> carRef = DisplayUtils.getCarModeContext(getActivity());
        if (carRef.isPresent()) {
            mContext = carRef.get();
        } else {
            mContext = getActivity();
        }
        mCallLogQueryHandler = new CallLogQueryHandler(mContext.getContentResolver(), this);
        // The instanceof check leaves mKeyguardManager null when the service is not a
        // KeyguardManager. updateOnTransition then does nothing.
        if (mContext.getSystemService(Context.KEYGUARD_SERVICE) instanceof KeyguardManager) {
            mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        }
        String countryIso = ContactsUtils.getCurrentCountryIso(getActivity());
        mAdapter = new CarlifeCallLogAdapter(getActivity(), new LocalCallFetcher(this),
                new ContactInfoHelper(getActivity(), countryIso));
        mAdapter.setTheme(getActivity(), CarLifeThemeManager.getManager().isDarkMode(), true);
        // Opening the call log resets the stored missed-call count to zero.
        if (CommonUtils.getMissCallCount(mContext) > 0) {
            CommonUtils.setMissCallCountZero(mContext);
        }

        // Descendant notifications are on, so a change to any row under the call log URI reaches
        // onChange.
        SafetyRegisterHelper.registerContentObserver(mContext,
                CallLog.CONTENT_URI, true, mCallLogObserver);
        setHasOptionsMenu(false);
    }

    /**
     * Receives the query result from CallLogQueryHandler. If the activity is gone, the cursor is
     * closed here because nothing else will take it. Otherwise it travels in a message to
     * mCallLogChangeHandler, which becomes responsible for it.
     */
    @Override
    public void onCallsFetched(Cursor cursor) {
        if (getActivity() == null || getActivity().isFinishing()) {
            CursorHelper.closeCursor(cursor);
            return;
        }

        CommonUtils.handleLoadingContainer(mLoadingContainer, mListContainer, false);
        // True only for a non-null cursor with zero rows. A null cursor counts as not empty, so
        // the empty text stays hidden.
        final boolean isNullCursor = cursor != null && cursor.getCount() == 0;

        if (mNoCallLog != null) {
            mNoCallLog.setVisibility(isNullCursor ? View.VISIBLE : View.GONE);
        }

        if (mCallLogChangeListener != null) {
            mCallLogChangeListener.notifyCallLogIsEmpty(isNullCursor);
        }

        mAdapter.setLoading(false);

        final Message message = Message.obtain();
        // what is 1 when the adapter has no cursor yet and 2 when one is being replaced. Case 2
        // re-checks the activity and also invalidates its options menu.
        if (mAdapter.getCursor() == null) {
            message.what = 1;
        } else {
            message.what = 2;
        }

        message.obj = cursor;
        mCallLogChangeHandler.sendMessage(message);
        // The stored first-visible row is re-applied after each fetch. A saved instance state, if
        // present, is restored afterwards and then dropped, so it takes effect only once.
        int position =
                DialerConfig.getListPosition(mContext, "mCurrentPosition_CallLog");
        if (mListView != null) {
            mListView.setSelectionFromTop(position, 0);
            if (mListState != null) {
                mListView.onRestoreInstanceState(mListState);
                mListState = null;
            }
        }
    }

    @Override
    public void onVoiceMailStatusFetched(Cursor c) {
        // The cursor is closed only when the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            CursorHelper.closeCursor(c);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        if (inflater == null) {
            return null;
        }
        final View view =
                inflater.inflate(R.layout.carlife_call_log_fragment_land, container, false);
        mListContainer = view.findViewById(R.id.carlife_list_container);
        mLoadingContainer = view.findViewById(R.id.carlife_loading_container);
        View progressBar = view.findViewById(R.id.carlife_progress_bar);
        progressBar.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mNoCallLog = view.findViewById(R.id.carlife_tv_no_call_log);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        // getView is non-null here because this runs from onViewCreated.
        ListView listView = getView().findViewById(R.id.carlife_call_log_list);
        initListView(listView);
        initViewsByTheme(CarLifeThemeManager.getManager().isDarkMode());
    }

    private void initListView(ListView listView) {
        listView.setOnTouchListener(mOnTouchListener);
        listView.setOnScrollListener(mAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(mOnItemClickListener);
    }

    private void initViewsByTheme(boolean isDarkTheme) {
        // pos comes from the list view bound before this call. On the first call mListView is
        // null, so pos stays 0.
        int pos = 0;
        if (mListView != null) {
            pos = mListView.getFirstVisiblePosition();
        }
        Drawable drawable =
                getActivity().getDrawable(R.drawable.carlife_icsvg_nocall);
        int tips = getActivity().getColor(R.color.carlife_tips_text_color);
        int loadingText = getActivity().getColor(R.color.carlife_loading_text_color);

        ListView listView = getView().findViewById(R.id.carlife_call_log_list);
        listView.setAdapter(mAdapter);
        mListView = listView;
        // The old position is applied only if it still exists. For example, pos 5 with only 3 rows
        // is skipped.
        if (pos >= 0 && pos < mAdapter.getCount()) {
            mListView.setSelection(pos);
        }
        HwTextView loadingTextView =  mLoadingContainer.findViewById(R.id.carlife_loading_text);
        loadingTextView.setTextColor(loadingText);

        // In right-to-left layouts the empty-state icon is given RTL direction before being placed
        // above the text.
        if (CommonUtilMethods.isLayoutRTL() && drawable != null) {
            drawable.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        mNoCallLog.setCompoundDrawablesWithIntrinsicBounds(
                null, drawable, null, null);
        mNoCallLog.setTextColor(tips);
    }

    @Override
    public void onStart() {
        Bundle bundle = new Bundle();
        LoaderManager.getInstance(this).initLoader(0, bundle,
                new EmptyLoader.Callback(mContext));
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(TAG, "onResume");
        // Forcing the flag means every resume requeries. Passing true adds the entry step,
        // although updateOnTransition acts only on exit.
        mIsRefreshDataRequired = true;
        refreshData(true);
        // On dual-SIM devices the adapter refreshes its SIM states and resources on each resume.
        mIsMultiSim = SimFactoryManager.getInstance().isDualSim();
        if (mIsMultiSim && mAdapter != null) {
            mAdapter.updateSimStatesAndResources();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mListView != null && outState != null) {
            outState.putParcelable(KEY_LIST_STATE, mListView.onSaveInstanceState());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.stopRequestProcessing();
        }
        // Stores the first visible row under the same key that onCallsFetched reads and item
        // clicks write.
        DialerConfig.setListPosition(
                mContext,
                mListView.getFirstVisiblePosition(),
                "mCurrentPosition_CallLog");
    }

    @Override
    public void onStop() {
        super.onStop();
        boolean isChangingConfigurations = getActivity().isChangingConfigurations();
        boolean isFinishing = getActivity().isFinishing();
        boolean isActRecreated = isChangingConfigurations || isFinishing;
        // && binds tighter than ||, so this reads isRemoving() || (activity != null && (changing
        // configurations || finishing)). Only in those cases is the query handler destroyed;
        // updateOnExit runs on every stop.
        if (isRemoving() || getActivity() != null && isActRecreated) {
            mAdapter.stopRequestProcessing();
            mCallLogQueryHandler.destroy();
        }
        updateOnExit();
    }

    @Override
    public void onDestroyView() {
        LogUtils.i(TAG, "onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(TAG, "OnDestory()");
        // Drops every pending message and callback on the query handler, then releases the
        // adapter's cursor and unregisters the observer.
        if (mCallLogQueryHandler != null) {
            mCallLogQueryHandler.removeCallbacksAndMessages(null);
        }
        mAdapter.clearProcessing();
        mAdapter.changeCursor(null);
        SafetyRegisterHelper.unRegisterContentObserver(mContext,
                mCallLogObserver);
    }

    /**
     * Runs the same query as startCallsQuery but without showing the loading view.
     * LocalCallFetcher calls it for requests from the adapter.
     */
    private void fetchCalls() {
        mCallLogQueryHandler.fetchCalls(-1);
    }

    /**
     * Shows the loading view and marks the adapter loading. onCallsFetched reverses both when the
     * result arrives.
     */
    private void startCallsQuery() {
        CommonUtils.handleLoadingContainer(mLoadingContainer, mListContainer, true);
        mAdapter.setLoading(true);
        mCallLogQueryHandler.fetchCalls(-1);
    }

    public void setOnCallLogItemClickListener(OnCallLogItemClickListener listener) {
        if (listener != null) {
            mOnCallLogItemClickListener = listener;
        }
    }

    private void callSelectedEntry(int position) {
        final int pos;
        // A negative position is clamped to the first row.
        pos = position >= 0 ? position : 0;
        boolean isUriNumber = false;
        String number = null;
        final Object itemObj = mAdapter.getItem(pos);
        // subId stays -1 unless dual SIM is supported. In that case it is read from the cursor
        // with a default of 0.
        int subId = -1;
        if (!(itemObj instanceof Cursor)) {
            return;
        }
        final Cursor cursor = (Cursor) itemObj;
        if (cursor != null) {
            number = CursorHelperKt.getStringSafely(cursor, 1, "");
            int presentation = CursorHelperKt.getIntSafely(cursor,
                    CallLogQuery.NUMBER_PRESENTATION, 0);
            if (QueryUtil.isSupportDualSim()) {
                subId = CursorHelperKt.getIntSafely(cursor, 21, 0);
            }
            // Entries whose number or presentation is not dialable produce no callback.
            if (!ContactsUtils.isNumberDialable(number, presentation)) {
                return;
            }
            // Determine whether the number is a URI (SIP) address
            if (VdrivePhoneNumberUtils.isUriNumber(number)) {
                isUriNumber = true;
            } else {
                int callType = CursorHelperKt.getIntSafely(cursor, 4, 0);
                // For incoming, missed or rejected calls whose number lacks a leading "+", the
                // adapter may supply a better number looked up by the entry's name. Outgoing calls
                // and "+" numbers are passed on as logged.
                if (!number.startsWith("+") && (callType == CallLog.Calls.INCOMING_TYPE
                        || callType == CallLog.Calls.MISSED_TYPE
                        || callType == CallLog.Calls.REJECTED_TYPE)) {
                    String name = CursorHelperKt.getStringSafely(cursor, 5, "");
                    number = mAdapter.getBetterNumberFromContacts(number, name);
                }
            }
            // With no listener set, a tap only saves the list position.
            if (mOnCallLogItemClickListener != null) {
                mOnCallLogItemClickListener.onCallLogItemClick(number, isUriNumber, subId);
            }
        }
    }

    /**
     * Menu visibility acts as the shown/hidden signal. Hiding marks calls read, and showing while
     * resumed refreshes with the entry step. refreshData still requires the pending flag.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (mIsMenuVisible != menuVisible) {
            mIsMenuVisible = menuVisible;
            if (!menuVisible) {
                updateOnExit();
            } else if (isResumed()) {
                refreshData(true);
            } else {
                LogUtils.w(TAG, "setMenuVisibility state is not resumed");
            }
        }
    }

    /**
     * Requeries only while a refresh is pending and the fragment and activity are still live.
     * Clearing the flag at the end makes repeat calls no-ops until something sets it again.
     */
    private void refreshData(boolean isUpdateOnEntry) {
        Activity activity = getActivity();
        if (isRemoving() || activity == null || activity.isFinishing() || !mIsRefreshDataRequired) {
            return;
        }
        mAdapter.invalidateCache();
        startCallsQuery();
        if (isUpdateOnEntry) {
            updateOnEntry();
        }
        mIsRefreshDataRequired = false;
    }

    private void updateOnExit() {
        updateOnTransition(false);
    }

    private void updateOnEntry() {
        updateOnTransition(true);
    }

    /**
     * Acts only on exit, and only when the keyguard is not in restricted input mode. Missed and
     * rejected calls are then marked read.
     */
    private void updateOnTransition(boolean isEntry) {
        if (mKeyguardManager != null && !mKeyguardManager.inKeyguardRestrictedInputMode()) {
            if (!isEntry) {
                mCallLogQueryHandler.markMissedCallsAsRead();
                mCallLogQueryHandler.markRejectCallsAsRead();
            }
        }
    }

    /**
     * While the adapter is flinging, only the flag is set. The query waits for a later refreshData
     * call from resume, visibility or a SIM change.
     */
    private void setRefreshDataRequired(boolean isUpdateOnEntry) {
        Activity activity = getActivity();
        if (isRemoving() || activity == null || activity.isFinishing()) {
            return;
        }
        mIsRefreshDataRequired = true;
        if (!mAdapter.isFling()) {
            refreshData(isUpdateOnEntry);
        }
    }

    /**
     * Ignored unless the fragment is resumed. Otherwise it forces a refresh without the entry
     * step.
     */
    @Override
    public void notifySimStateChanged() {
        if (!isResumed()) {
            return;
        }
        LogUtils.d(TAG, "notifySimStateChanged");
        mIsRefreshDataRequired = true;
        refreshData(false);
    }

    /**
     * Holds the fragment weakly so the adapter does not keep it alive. Requests are dropped once
     * the fragment has been collected.
     */
    private static class LocalCallFetcher implements CarlifeCallLogAdapter.CallFetcher {
        private final WeakReference<CarlifeAutoCallLogFragment> mFragment;

        LocalCallFetcher(CarlifeAutoCallLogFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void fetchCalls() {
            CarlifeAutoCallLogFragment fragment = mFragment.get();
            if (fragment != null) {
                fragment.fetchCalls();
            }
        }
    }

    /**
     * Focus moves to the list only when the adapter has rows and the list is visible.
     */
    public void requestFocusForFragmentSelected() {
        if (mAdapter == null) {
            return;
        }
        if (mAdapter.getCount() <= 0) {
            return;
        }
        if (mListView.getVisibility() != View.VISIBLE) {
            return;
        }
        mListView.requestFocus();
    }

    public interface OnCallLogItemClickListener {
        void onCallLogItemClick(String number, boolean isUriNumber, int subId);
    }

    /**
     * Saves the first visible row before dialing so the list returns to the same scroll position.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent == null || view == null) {
                return;
            }
            int listPosition = mListView.getFirstVisiblePosition();
            DialerConfig.setListPosition(
                    mContext, listPosition, "mCurrentPosition_CallLog");
            callSelectedEntry(position);
        }
    };

    /**
     * Runs cursor updates on its looper and holds the fragment weakly. Any cursor it does not hand
     * to the adapter is closed here, so no cursor is left open.
     */
    private static class CallLogChangeHandler extends Handler {
        final WeakReference<CarlifeAutoCallLogFragment> mWeakReference;

        CallLogChangeHandler(CarlifeAutoCallLogFragment fragment) {
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Cursor myCursor = null;
            CarlifeAutoCallLogFragment fragment = mWeakReference.get();
            Object obj = msg.obj;
            // Messages without a Cursor are ignored, including a what of 3 whose obj is not a
            // Cursor.
            if (!(obj instanceof Cursor)) {
                return;
            }
            myCursor = (Cursor) obj;
            // If the fragment has been collected, detached or is being removed, the cursor is
            // closed instead of shown.
            if (fragment == null || fragment.getActivity() == null || fragment.isRemoving()) {
                CursorHelper.closeCursor(myCursor);
                return;
            }
            switch (msg.what) {
                case 1:
                    fragment.mAdapter.changeCursor(myCursor);
                    break;

                case 2:
                    Activity activity = fragment.getActivity();
                    if (!ActivityHelper.isActivityValid(activity) || fragment.isRemoving()) {
                        CursorHelper.closeCursor(myCursor);
                        LogUtils.e(TAG, "CallLogChangeHandler actRef or autoCallLogFragment is null.");
                        return;
                    }
                    fragment.mAdapter.changeCursor(myCursor);
                    activity.invalidateOptionsMenu();
                    break;

                case 3:
                    if (fragment.mAdapter != null) {
                        fragment.mAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
