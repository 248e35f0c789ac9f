/*
 * Feeds a RecyclerView from a call log cursor: position 0 is the filter header view handed in, and
 * each later position maps to the cursor row one lower. Binding asks the presenter for the call
 * details of the row, passing the adapter itself as the callback whose needReDraw posts a full
 * rebind to the main thread. Taps place a call or open details; a click flag blocks repeat calls
 * until cleared, and the 12/24 hour and multi-SIM states decide when rows must be redrawn.
 */
package com.android.contacts.calllog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.PhoneCallDetails;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;

/**
 * The call log list: a header with the type filter, then one row per call, newest first.
 */
public class CallLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ICallLogItemDataSource.ILoadCallLogItemCallBack {
    private static final String TAG = "CallLogAdapter";
    /**
     * View types and header size: the single header occupies position 0, so cursor row n is shown
     * at n + 1.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_CALL = 1;
    private static final int HEADER_COUNT = 1;

    public static HwCustCallLogAdapter cust = new HwCustCallLogAdapter();

    /** Id of the row opened last, -1 for none. */
    public long mClickedCalllogID = -1;

    private final Context mContext;
    private final ICallLogContract.Presenter mPresenter;
    private final View mHeaderView;
    private final View.OnCreateContextMenuListener mContextMenuListener;
    private final PhoneNumberHelper mPhoneNumberHelper;
    /**
     * Main-thread handler, so needReDraw can be called from any thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Cursor mCursor;
    /**
     * Set once a call is launched from a row; taps are ignored until clearClickedFlag or a failed
     * launch resets it.
     */
    private boolean mIsClicked;
    private boolean mIsIdle = true;
    /** The 12/24 hour setting when the screen was last left; null before it was left once. */
    private Boolean mIs24HourFormat;
    /**
     * Written by updateSimStatesAndResources and read while binding; volatile so a write from
     * another thread is seen.
     */
    private volatile boolean mIsMultiSim;

    public CallLogAdapter(Context context, ICallLogContract.Presenter presenter, View headerView,
            View.OnCreateContextMenuListener contextMenuListener) {
        mContext = context;
        mPresenter = presenter;
        mHeaderView = headerView;
        mContextMenuListener = contextMenuListener;
        mPhoneNumberHelper = new PhoneNumberHelper(context.getResources());
    }

    /**
     * Shows the calls of the cursor; the cursor stays owned by the query handler.
     */
    public void changeCursor(Cursor cursor) {
        // The old cursor is neither closed nor kept; a full rebind follows.
        mCursor = cursor;
        notifyDataSetChanged();
    }

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getItemCount() {
        // A null or closed cursor still leaves the header, so the count never drops below 1.
        return HEADER_COUNT + (mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount());
    }

    public int getContentItemCount() {
        return getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < HEADER_COUNT ? VIEW_TYPE_HEADER : VIEW_TYPE_CALL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            // The same header view is reused; there is only one header position.
            return new RecyclerView.ViewHolder(mHeaderView) { };
        }
        CallLogListItemViews views = new CallLogListItemViews(LayoutInflater.from(mContext)
                .inflate(R.layout.call_log_list_item, parent, false));
        // Listeners take the holder itself, so a click reads the number and details bound last,
        // not those at creation.
        views.itemView.setOnClickListener(v -> callBack(views));
        views.itemView.setOnCreateContextMenuListener(mContextMenuListener);
        views.detailButton.setOnClickListener(v -> showDetails(views));
        return views;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders and unreadable rows are skipped; position 3 reads cursor row 2.
        if (!(holder instanceof CallLogListItemViews) || mCursor == null || mCursor.isClosed()
                || !mCursor.moveToPosition(position - HEADER_COUNT)) {
            return;
        }
        CallLogListItemViews views = (CallLogListItemViews) holder;
        PhoneCallDetails details = mPresenter.requestPhoneCallDetails(mCursor, mCursor.getPosition(),
                false, false, this);
        // With no details the holder keeps what it showed before.
        if (details == null) {
            return;
        }
        views.adapterPos = position;
        views.number = details.number == null ? null : details.number.toString();
        views.mNumPresentation = details.presentation;
        views.mPostDialDigits = details.postDialDigits;
        views.mOriginMarkInfo = details.originMarkInfo;
        views.phoneCallDetailsViews.phoneCallDetails = details;
        CharSequence displayNumber = mPhoneNumberHelper.getDisplayNumber(details.number,
                details.presentation, details.formattedNumber, details.postDialDigits);
        boolean hasName = !TextUtils.isEmpty(details.name);
        views.phoneCallDetailsViews.nameView.setText(hasName ? details.name : displayNumber);
        int callType = details.callTypes.first;
        // Missed calls get the missed color, others reuse the date view's color so name and date
        // match.
        views.phoneCallDetailsViews.nameView.setTextColor(callType == Calls.MISSED_TYPE
                ? mContext.getColor(R.color.call_log_missed_call)
                : views.dateView.getCurrentTextColor());
        // With a name the number moves to the second line; without one the name line already shows
        // the number, so the second line shows the geocode instead.
        CharSequence secondLine = hasName ? displayNumber : details.geocode;
        if (mIsMultiSim && details.subscriptionID >= 0) {
            // Subscription ids count from 0 while the label counts from 1: id 0 formats with 1,
            // then joins as label, space, second line, or the label alone if the second line is
            // empty.
            CharSequence sim = mContext.getString(R.string.call_log_sim_label, details.subscriptionID + 1);
            secondLine = TextUtils.isEmpty(secondLine) ? sim : TextUtils.concat(sim, " ", secondLine);
        }
        views.phoneCallDetailsViews.numberView.setText(secondLine);
        views.phoneCallDetailsViews.numberView.setVisibility(
                TextUtils.isEmpty(secondLine) ? View.GONE : View.VISIBLE);
        // Relative to now at minute resolution, so a recent call reads like "5 minutes ago" rather
        // than a clock time.
        views.dateView.setText(DateUtils.getRelativeTimeSpanString(details.date,
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        CallTypeIconHelper.setCallTypeDrawable(views.callTypeView, callType, details.callsTypeFeatures);
        CallTypeIconHelper.setContentDescription(views.callTypeView, callType,
                details.callsTypeFeatures, details.isNew);
    }

    private void callBack(CallLogListItemViews views) {
        // Nothing happens while a launch is pending or when the helper says the number can't be
        // called.
        if (mIsClicked || !mPhoneNumberHelper.canPlaceCallsTo(views.number, views.mNumPresentation)) {
            return;
        }
        mIsClicked = true;
        Intent intent = IntentProvider.getReturnCallIntentProvider(views.number).getIntent(mContext);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            HwLog.w(TAG, false, "callBack: cannot place the call");
            // Clears the flag so the row can be tapped again after a failed launch.
            mIsClicked = false;
        }
    }

    /**
     * Opens the detail screen of the row's contact or number.
     */
    private void showDetails(CallLogListItemViews views) {
        PhoneCallDetails details = views.phoneCallDetailsViews.phoneCallDetails;
        if (details == null) {
            return;
        }
        Intent intent = new CallLogCallDetailIntentProvider(details, mCursor).getIntent(mContext);
        if (intent != null) {
            // Remembered only when an intent exists, and saved with the instance state.
            mClickedCalllogID = details.rowId;
            mPresenter.showContactDetails(intent);
        }
    }

    @Override
    public void needReDraw() {
        // Posting moves the rebind to the main thread, as RecyclerView requires.
        mHandler.post(this::notifyDataSetChanged);
    }

    public void notifyAdapter() {
        notifyDataSetChanged();
    }

    public boolean isIdle() {
        return mIsIdle;
    }

    public void setIdle(boolean idle) {
        mIsIdle = idle;
        // The presenter hears scrolling as the opposite of idle.
        mPresenter.setScrollState(!idle);
    }

    public void invalidateCache() {
        mPresenter.clearContactInfoCache();
    }

    public void stopRequestProcessing() {
        mPresenter.stopRequestProcessing();
    }

    public void updateCustSetting() {
        cust.updateCallLogContactInfoCache();
    }

    public void clearClickedFlag() {
        mIsClicked = false;
    }

    public boolean hasExpandedItem() {
        return false;
    }

    public void saveTimeFormatFlag() {
        mIs24HourFormat = DateFormat.is24HourFormat(mContext);
    }

    /**
     * Whether the times must be formatted anew: on the first showing, or when the 12/24 hour
     * setting changed since the screen was left.
     */
    public boolean restoreTimeFormatFlag() {
        // Unboxes the saved flag; e.g. saved true and now false gives true.
        return mIs24HourFormat == null || mIs24HourFormat != DateFormat.is24HourFormat(mContext);
    }

    public void onSaveInstanceState(Bundle outState) {
        // Only the clicked row id goes into the saved state.
        outState.putLong("clicked_calllog_id", mClickedCalllogID);
    }

    /**
     * Reads whether more than one SIM is active; rows then name the SIM of each call.
     */
    public void updateSimStatesAndResources() {
        boolean isMultiSim = false;
        try {
            SubscriptionManager manager = mContext.getSystemService(SubscriptionManager.class);
            // More than one active subscription counts as multi-SIM; no manager or no permission
            // leaves it false.
            isMultiSim = manager != null && manager.getActiveSubscriptionInfoCount() > 1;
        } catch (SecurityException e) {
            HwLog.w(TAG, false, "updateSimStatesAndResources: no phone state permission");
        }
        // Rows are redrawn only when the state actually changes.
        if (isMultiSim != mIsMultiSim) {
            mIsMultiSim = isMultiSim;
            needReDraw();
        }
    }
}
