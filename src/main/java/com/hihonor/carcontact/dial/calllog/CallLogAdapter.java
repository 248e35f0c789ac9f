/*
 * Binds grouped call-log cursor rows into time-axis list items and looks up the contact behind
 * each number off the UI thread. During a bind, obtainContactInfo checks an expirable cache keyed
 * by number and country ISO. After a 300 ms delay it turns misses and stale entries into
 * ContactInfoRequest objects queued under mLock. The first pre-draw after a bind schedules a
 * QueryThread to start one second later. That thread drains the queue while the list is not
 * flinging, writes changed fields back to the call log provider, and asks the handler for a
 * redraw. Flinging suppresses lookups and notifications, and content changes seen while scrolling
 * wait until the list has been idle for a second.
 */
package com.hihonor.carcontact.dial.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.hihonor.carcontact.R;
import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.carcontact.dial.utils.CommonUtils;
import com.hihonor.carcontact.dial.utils.ExpirableCache;
import com.hihonor.carcontact.dial.utils.QueryUtil;
import com.hihonor.carcontact.dial.utils.VdrivePhoneNumberUtils;
import com.hihonor.carcontact.dial.utils.permissions.PermissionUtils;
import com.hihonor.carcontact.dial.utils.phone.SimFactoryManager;
import com.hihonor.carcontact.dial.widget.CallLogListItemViews;
import com.hihonor.carcontact.dial.widget.CallTypeResource;
import com.hihonor.carcontact.dial.widget.IncomingIconsResource;
import com.hihonor.carcontact.dial.widget.PhoneCallDetails;
import com.hihonor.carcontact.dial.widget.TimeAxisWidget;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.uikit.car.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Adapter for the call log list; looks up contact info for the listed numbers in the background.
 */
public class CallLogAdapter extends GroupingListAdapter
        implements ViewTreeObserver.OnPreDrawListener,
            CallLogGroupBuilder.GroupCreator,
            AbsListView.OnScrollListener {
    private static final String TAG = "CallLogAdapter ";

    /**
     * Message code used on both handlers: on mCallLogHandler it refreshes the list, and on
     * mPollListStateHandler it marks the list idle and runs any deferred fetch.
     */
    private static final int REDRAW = 1;

    /**
     * Shares mCallLogHandler with REDRAW, so its value must stay distinct from REDRAW's; it starts
     * the lookup thread one second after a pre-draw.
     */
    private static final int START_PROCESSING_REQUESTS_TOKEN = 2;

    /**
     * Value of getIsCloudMark that isBrandInfo treats as a cloud mark.
     */
    private static final int MARK_IS_FORM_CLOUD = 1;

    /**
     * Layout inflated by setItemView as the inner content of every TimeAxisWidget.
     */
    private final int mTimeAxisLayoutId;

    private final Context mContext;

    /**
     * Performs the blocking number lookups; it is called only from the worker thread, through
     * queryContactInfo.
     */
    private final ContactInfoHelper mContactInfoHelper;

    /**
     * FIFO of pending lookups, guarded by mLock. enqueueRequest adds to it from the handler and
     * QueryThread removes from the head. stopRequestProcessing does not clear it, so a later
     * worker continues with what is left.
     */
    private final LinkedList<ContactInfoRequest> mRequests;

    /**
     * Reloads the call log. It is called directly when content changes while idle, or later from
     * CallLogAdapterHandler once scrolling has settled.
     */
    private final CallFetcher mCallFetcher;


    /** Listens to preDraw events to know when the collection of views are actually drawn. */
    private ViewTreeObserver mViewTreeObserver = null;

    /**
     * Holds at most 100 entries. ContactInfo.EMPTY is stored as a placeholder meaning "lookup
     * pending or nothing found", and readers test for it by identity.
     */
    private final ExpirableCache<NumberWithCountryIso, ContactInfo> mContactInfoCache;

    private final PhoneNumberHelper mPhoneNumberHelper;

    private final LayoutInflater mInflater;

    /**
     * Fills an item's cached views from a PhoneCallDetails; setTheme also refreshes it.
     */
    private final CallLogListItemHelper mCallLogViewsHelper;

    /**
     * Calls back into addGroup through the GroupCreator interface while it walks a cursor.
     */
    private final CallLogGroupBuilder mCallLogGroupBuilder;

    /**
     * Read once in the constructor; updateSimStatesAndResources picks its badge mapping from it.
     */
    private final int mSimCombination;

    /**
     * Guards mRequests and owns mCondition, which the worker waits on when the queue is empty or
     * the list is flinging. enqueueRequest and stopRequestProcessing signal it.
     */
    private final Lock mLock = new ReentrantLock();

    private final Condition mCondition = mLock.newCondition();

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the adapter. It handles REDRAW and START_PROCESSING_REQUESTS_TOKEN.
     */
    private final CallLogHandler mCallLogHandler = new CallLogHandler(this);

    /**
     * Carries the delayed enqueue runnables and the idle REDRAW message. stopRequestProcessing
     * clears it entirely, so pending enqueues are dropped.
     */
    private final Handler mPollListStateHandler = new CallLogAdapterHandler(this);

    /**
     * Null whenever no worker is running; it is read and written only inside methods synchronized
     * on this adapter.
     */
    private QueryThread mCallerIdThread;

    /**
     * Badge drawable for subscription 0, set by updateSimStatesAndResources and 0 until then.
     * setCallImages only checks whether a resource equals the card 2 drawable.
     */
    private int mSub1ImageRes;

    private int mSub2ImageRes;

    private int mSub3ImageRes;

    /**
     * Enabled flags for subscriptions 0 to 2, reset and recomputed in updateSimStatesAndResources;
     * setCallImages applies them to the badge view.
     */
    private boolean mIsSub1Enabled;

    private boolean mIsSub2Enabled;

    private boolean mIsSub3Enabled;

    /**
     * True until setLoading(false), so isEmpty reports content during the first load.
     */
    private boolean mIsLoading = true;

    /**
     * Set when the provider changed while the list was not idle; CallLogAdapterHandler consumes it
     * on REDRAW.
     */
    private boolean mIsContentChange = false;

    /**
     * True only while the scroll state is FLING. The worker thread reads it too, through isFling.
     */
    private boolean mIsFling;

    /**
     * Chooses dark or light SIM badges in setCallImages; setTheme sets it.
     */
    private boolean mIsDarkMode = true;

    /**
     * Cleared as soon as the scroll state leaves idle, and set again by the REDRAW message one
     * second after the list becomes idle.
     */
    private boolean mIsStayInIdle = true;

    /**
     * Builds the helper chain: call-type and number helpers feed PhoneCallDetailsHelper, which
     * backs the list-item helper, and the group builder reports groups back to this adapter.
     */
    CallLogAdapter(Context detailContext, CallFetcher callFetcher,
                   ContactInfoHelper contactInfoHelper) {
        super(detailContext);
        mContext = detailContext;
        mTimeAxisLayoutId = R.layout.hicar_call_log_list_item_time_axis_child_content_land;
        mCallFetcher = callFetcher;
        mInflater = LayoutInflater.from(detailContext);
        mContactInfoHelper = contactInfoHelper;

        mContactInfoCache = ExpirableCache.create(100);
        mRequests = new LinkedList<>();

        Resources resources = detailContext.getResources();
        CarCallTypeHelper callTypeHelper = new CarCallTypeHelper(detailContext);

        mPhoneNumberHelper = new PhoneNumberHelper(resources);
        PhoneCallDetailsHelper phoneCallDetailsHelper =
                new PhoneCallDetailsHelper(callTypeHelper, mPhoneNumberHelper);
        mCallLogViewsHelper = new CallLogListItemHelper(phoneCallDetailsHelper);
        mCallLogGroupBuilder = new CallLogGroupBuilder(this);

        mSimCombination = SimFactoryManager.getInstance().getSimCombination();
    }

    /**
     * Runs once after a bind registered the listener, then removes itself. If no worker exists, it
     * replaces any pending start message with a new one due in one second, so repeated draws push
     * the start back instead of stacking. Returning true lets the draw continue.
     */
    @Override
    public boolean onPreDraw() {
        unregisterPreDrawListener();

        synchronized (this) {
            if (mCallerIdThread == null) {
                if (mCallLogHandler.hasMessages(START_PROCESSING_REQUESTS_TOKEN)) {
                    mCallLogHandler.removeMessages(START_PROCESSING_REQUESTS_TOKEN);
                }
                mCallLogHandler.sendEmptyMessageDelayed(START_PROCESSING_REQUESTS_TOKEN, 1_000L);
            }
        }
        return true;
    }

    /**
     * When idle, it refetches at once; otherwise it only records the change, and
     * CallLogAdapterHandler performs the fetch when REDRAW arrives one second after scrolling
     * settles.
     */
    @Override
    public void onContentChanged() {
        if (mIsStayInIdle) {
            mCallFetcher.fetchCalls();
            mIsContentChange = false;
        } else {
            mIsContentChange = true;
        }
    }

    void setLoading(boolean loading) {
        mIsLoading = loading;
    }

    /**
     * While mIsLoading is true this reports non-empty whatever the cursor holds.
     */
    @Override
    public boolean isEmpty() {
        if (mIsLoading) {
            /* We don't want the empty state to show when loading. */
            return false;
        } else {
            return super.isEmpty();
        }
    }

    /**
     * Shares the adapter monitor with stopRequestProcessing, so at most one worker exists. It is
     * reached from the START_PROCESSING_REQUESTS_TOKEN message or from an immediate enqueue.
     */
    private synchronized void startRequestProcessing() {
        if (mCallerIdThread != null) {
            return;
        }
        mCallerIdThread = new QueryThread(this);
        mCallerIdThread.start();
    }

    /**
     * Cancels a scheduled start, wakes a worker blocked in await, and drops delayed enqueues. It
     * then sets the worker's done flag and interrupts it, so the loop exits at its next check of
     * mIsDone. Queued requests are kept.
     */
    synchronized void stopRequestProcessing() {
        LogUtils.d(TAG, "stopRequestProcessing()");
        mCallLogHandler.removeMessages(START_PROCESSING_REQUESTS_TOKEN);
        mLock.lock();
        try {
            mCondition.signalAll();
        } finally {
            mLock.unlock();
        }
        mPollListStateHandler.removeCallbacksAndMessages(null);
        if (mCallerIdThread != null) {
            mCallerIdThread.stopProcessing();
            mCallerIdThread.interrupt();
            mCallerIdThread = null;
        }
    }

    /**
     * Also removes pending REDRAW and start messages from mCallLogHandler, so no refresh arrives
     * after processing is cleared.
     */
    void clearProcessing() {
        stopRequestProcessing();
        mCallLogHandler.removeCallbacksAndMessages(null);
    }

    /**
     * removeOnPreDrawListener throws IllegalStateException on an observer that is no longer alive,
     * hence the isAlive check. Nulling the field lets the next bindView register again.
     */
    private void unregisterPreDrawListener() {
        if (mViewTreeObserver != null && mViewTreeObserver.isAlive()) {
            mViewTreeObserver.removeOnPreDrawListener(this);
        }
        mViewTreeObserver = null;
    }

    /**
     * Expires cached info, stops the worker and detaches the listener. The next bind registers the
     * listener again, and its pre-draw schedules a fresh worker.
     */
    void invalidateCache() {
        mContactInfoCache.expireAll();
        stopRequestProcessing();
        unregisterPreDrawListener();
    }

    /**
     * Duplicates are rejected through ContactInfoRequest.equals (a linear contains), and the
     * signal wakes a waiting worker. obtainContactInfo calls this from a 300 ms delayed runnable,
     * passing immediate=true for cache misses so the worker starts now instead of after the
     * pre-draw delay.
     */
    private void enqueueRequest(String number, String countryIso, ContactInfo callLogInfo,
            boolean immediate) {
        ContactInfoRequest request = new ContactInfoRequest(number, countryIso, callLogInfo);
        mLock.lock();
        try {
            if (!mRequests.contains(request)) {
                mRequests.add(request);
                mCondition.signalAll();
            }
        } finally {
            mLock.unlock();
        }
        if (immediate) {
            startRequestProcessing();
        }
    }

    /**
     * Runs on the worker thread and returns whether the list should redraw. A null lookup returns
     * false without touching the cache, which leaves any EMPTY placeholder in place.
     */
    private boolean queryContactInfo(String number, String countryIso, ContactInfo callLogInfo) {
        ContactInfo info = mContactInfoHelper.lookupNumber(number, countryIso);
        if (info == null) {
            return false;
        }

        // Filling the lookup URI from the call log's cached string before the write-back
        // comparison keeps an unchanged URI from being counted as a difference.
        if (callLogInfo.getLookupUri() == null) {
            callLogInfo.setLookupUri(
                    CommonUtils.parseUriOrNull(callLogInfo.getCachedLookUpUriString()));
        }

        final NumberWithCountryIso numberCountryIso =
                new NumberWithCountryIso(number, countryIso);

        // True when the call log already carries a name but no lookup URI.
        final boolean hasPhoneAccountInfo = !TextUtils.isEmpty(callLogInfo.getNameNew())
                && callLogInfo.getLookupUri() == null;

        // check if data has changed
        final ContactInfo oldInfo = mContactInfoCache.getPossiblyExpired(numberCountryIso);
        // A placeholder of EMPTY counts as a change only when hasPhoneAccountInfo is true and the
        // new info differs. For example, the first lookup of a number with no name in the call log
        // updates the cache and provider but requests no redraw; a real cached entry redraws
        // whenever equals reports a difference.
        final boolean contactInfoChanged = (oldInfo != ContactInfo.EMPTY || hasPhoneAccountInfo)
                && !info.equals(oldInfo);

        // The cache is updated before the provider write, so the row shows the new data even when
        // the write is skipped for lack of permission or fails.
        mContactInfoCache.put(numberCountryIso, info);
        updateCallLogContactInfoCache(number, countryIso, info, callLogInfo);

        return contactInfoChanged;
    }

    /**
     * The builder walks the cursor and reports each group through addGroup.
     */
    @Override
    protected void addGroups(Cursor cursor) {
        mCallLogGroupBuilder.addGroups(cursor);
    }

    @Override
    protected View newStandAloneView(ViewGroup parent) {
        return setItemView(parent);
    }

    /**
     * Each item is an outer time-axis layout whose content is inflated with a null root, then
     * attached with setContent. The views are cached in the tag, and bindView binds nothing
     * without that tag.
     */
    private View setItemView(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.hicar_call_log_list_item_time_axis,
                parent, false);
        TimeAxisWidget timeAxisWidget = view.findViewById(R.id.hi_car_layout_time_axis);

        View innerView = mInflater.inflate(mTimeAxisLayoutId, null);

        timeAxisWidget.setAxisStyle(0);
        timeAxisWidget.setContent(innerView);
        findAndCacheTimeAxisWidgetViews(view);
        return view;
    }

    @Override
    protected void bindStandAloneView(View view, Cursor cursor) {
        // Standalone and child rows describe one call, so they bind with a count of 1.
        bindView(view, cursor, 1);
    }

    @Override
    protected View newChildView(ViewGroup parent) {
        return setItemView(parent);
    }

    @Override
    protected void bindChildView(View view, Cursor cursor) {
        bindView(view, cursor, 1);
    }

    @Override
    protected View newGroupView(ViewGroup parent) {
        return setItemView(parent);
    }

    @Override
    protected void bindGroupView(View view, Cursor cursor, int groupSize) {
        // A group header binds with the group size so getCallTypes collects every call in the
        // group.
        bindView(view, cursor, groupSize);
    }

    private void findAndCacheTimeAxisWidgetViews(View view) {
        if (view == null) {
            return;
        }

        final CallLogListItemViews views = CallLogListItemViews.fromView(view);
        view.setTag(views);
    }

    /**
     * Columns are read by fixed index: 1 number, 4 call type, 21 subscription on dual-SIM devices,
     * 5 country ISO, 2 date and 0 row id. The cursor's projection must keep that order. When info
     * is null the view keeps whatever a previous bind left in it.
     */
    private void bindView(View view, Cursor cursor, int count) {
        if (cursor.getCount() < 1 ) {
            return;
        }

        final Object tag = view.getTag();
        if (!(tag instanceof CallLogListItemViews)) {
            return;
        }
        final CallLogListItemViews views = (CallLogListItemViews) tag;

        // Default case: an item in the call log.
        String number = CursorHelperKt.getStringSafely(cursor, 1, "");
        int presentation = CursorHelperKt.getIntSafely(cursor, CallLogQuery.NUMBER_PRESENTATION, 0);

        String formattedNumber;
        final int callType = CursorHelperKt.getIntSafely(cursor, 4, 0);
        final int sub_id;
        // On single-SIM devices the subscription is -1; no badge is drawn there because
        // chargeIsVoiceMailNum hides the card view.
        if (QueryUtil.isSupportDualSim()) {
            sub_id = CursorHelperKt.getIntSafely(cursor, 21, 0);
        } else {
            sub_id = -1;
        }
        boolean isVoiceMailNumber = chargeIsVoiceMailNum(callType, sub_id, number, views);

        // getCurrentPosition comes from the base adapter, and only the last list position hides
        // its divider.
        if (getCurrentPosition() == getCount() - 1) {
            views.getPhoneCallDetailsViews().hideDivider();
        } else {
            views.getPhoneCallDetailsViews().showDivider();
        }

        String countryIso = CursorHelperKt.getStringSafely(cursor, 5, "");
        ContactInfo info = obtainContactInfo(number, countryIso, presentation,
                isVoiceMailNumber, getContactInfoFromCallLog(cursor));
        if (info == null) {
            return;
        }
        formattedNumber = info.getFormattedNumber();

        final long date = CursorHelperKt.getLongSafely(cursor, 2, 0L);

        // For example, a group of 3 yields three call types read from this row and the next two.
        final int[] callTypes = getCallTypes(cursor, count);

        final PhoneCallDetails details = new PhoneCallDetails();
        details.setNumber(number);
        details.setFormattedNumber(formattedNumber);
        details.setCallTypes(callTypes);
        details.setDate(date);
        details.setIsVoiceMailNumber(isVoiceMailNumber);

        updatePhoneCallDetailsByContactInfo(info, details, presentation);

        final String callLogId = CursorHelperKt.getStringSafely(cursor, 0, "");
        mCallLogViewsHelper.setPhoneCallDetails(mContext, views, details, callLogId);

        // Registers the pre-draw listener at most once until onPreDraw removes it, and never while
        // flinging, so lookups are scheduled only after a settled draw.
        if (!mIsFling && mViewTreeObserver == null) {
            mViewTreeObserver = view.getViewTreeObserver();
            mViewTreeObserver.addOnPreDrawListener(this);
        }
    }

    /**
     * While flinging, it skips the voicemail check and returns false. On dual-SIM it then redraws
     * the badge only for voicemail rows that have a number, so other recycled rows keep their
     * previous badge until the post-fling rebind. When not flinging, the check runs and the badge
     * is always set or hidden.
     */
    private boolean chargeIsVoiceMailNum(int callType, int subId, String number,
                                         CallLogListItemViews views) {
        boolean isVoiceMailNumber;
        if (mIsFling) {
            if (!QueryUtil.isSupportDualSim()) {
                views.getPhoneCallDetailsViews().getCardType().setVisibility(View.GONE);
                isVoiceMailNumber = false;
            } else {
                isVoiceMailNumber = false;
                if (callType == Calls.VOICEMAIL_TYPE && !TextUtils.isEmpty(number)) {
                    setCallImages(subId, views.getPhoneCallDetailsViews().getCardType());
                }
            }
        } else {
            if (!TextUtils.isEmpty(number)) {
                isVoiceMailNumber =  VdrivePhoneNumberUtils.isVoiceMailNumber(mContext, number);
            } else {
                isVoiceMailNumber = false;
            }
            if (QueryUtil.isSupportDualSim()) {
                setCallImages(subId, views.getPhoneCallDetailsViews().getCardType());
            } else {
                views.getPhoneCallDetailsViews().getCardType().setVisibility(View.GONE);
            }
        }
        return isVoiceMailNumber;
    }

    /**
     * Numbers that cannot be dialed and voicemail numbers are never looked up or cached and show
     * EMPTY. On a first sighting, the row shows the call log's own values and a lookup is queued
     * after 300 ms. A cached entry is reused, and if it is expired or differs from the call log, a
     * refresh is queued unless the list is flinging.
     */
    private ContactInfo obtainContactInfo(String number, String countryIso, int presentation,
                                          boolean isVoiceMailNumber, ContactInfo prefilledInfo) {
        final NumberWithCountryIso numberCountryIso = new NumberWithCountryIso(number, countryIso);
        final ExpirableCache.CachedValue<ContactInfo> cachedInfo =
                mContactInfoCache.getCachedValue(numberCountryIso);
        ContactInfo info;
        if (cachedInfo == null) {
            info  = null;
        } else {
            info = cachedInfo.getValue();
        }

        if (!mPhoneNumberHelper.canPlaceCallsTo(number, presentation) || isVoiceMailNumber) {
            // If this is a number that cannot be dialed, there is no point in looking up a contact
            // for it.
            info = ContactInfo.EMPTY;
        } else if (cachedInfo == null) {
            // The placeholder goes in at once, so binds of the same number during the 300 ms delay
            // reach the cached branch instead of scheduling another immediate request.
            mContactInfoCache.put(numberCountryIso, ContactInfo.EMPTY);
            // Use the cached contact info from the call log.
            info = prefilledInfo;
            // Delay requesting pushing down the loading of contact info to reduce load.
            mPollListStateHandler.postDelayed(
                    () -> enqueueRequest(number, countryIso, prefilledInfo, true), 300);
        } else  {
            // We have something in the cache. Check if the contact info should be updated because
            // the call log entry was updated and re-query, if necessary.
            if (!mIsFling && (cachedInfo.isExpired()
                    || !callLogInfoMatches(prefilledInfo, info))) {
                // The call log information does not match the one we have cached (or there is no
                // cache for the call log). Force a requery so the contact info will be fresh.
                // Do the request after a brief delay to reduce the impact of updating the UI
                mPollListStateHandler.postDelayed(
                        () -> enqueueRequest(number, countryIso, prefilledInfo, false), 300);
            }
            // If there is no data for the contact, do not use the cached information.
            if (info == ContactInfo.EMPTY) {
                // EMPTY means nothing found or still pending, so the row falls back to the values
                // cached in the call log.
                info = prefilledInfo;
            }
        }
        return info;
    }

    /**
     * Name precedence is the contact name first, then the mark text for brand-type cloud marks,
     * otherwise an empty string.
     */
    private void updatePhoneCallDetailsByContactInfo(ContactInfo info, PhoneCallDetails details, int presentation) {
        String nameNew = info.getNameNew();
        String markContent = info.getMarkContent();
        if (TextUtils.isEmpty(nameNew) && isBrandInfo(info)
                && markContent != null) {
            details.setName(markContent);
        } else if (TextUtils.isEmpty(nameNew)) {
            details.setName("");
        } else {
            details.setName(nameNew);
        }
        details.setPresentation(presentation);
    }

    /**
     * True only for a cloud mark (flag equal to MARK_IS_FORM_CLOUD) with a mark count of zero or
     * less and a mark type of "brand", "w3" or "honorE".
     */
    private boolean isBrandInfo(ContactInfo info) {
        Boolean isCloudMark = info.getIsCloudMark() == MARK_IS_FORM_CLOUD;
        String markType = info.getMarkType();
        int markCount = info.getMarkCount();
        return isCloudMark && markCount <= 0
                && ("brand".equals(markType) || "w3".equals(markType)
                || "honorE".equals(markType));
    }

    /**
     * Subscriptions 0 to 2 select their resource and enabled flag; any other id yields resource 0
     * and disabled. Only the card 2 drawable maps to the SIM 2 badge and everything else shows SIM
     * 1. For example, in the GSM branch subscription 2 carries the card 2 drawable and so shows
     * SIM 2. The badge is always made visible.
     */
    private void setCallImages(int subId, HwTextView cardName) {
        int resId;
        long simId;
        boolean isEnable;

        switch (subId) {
            case 0:
                isEnable = mIsSub1Enabled;
                resId = mSub1ImageRes;
                break;

            case 1:
                isEnable = mIsSub2Enabled;
                resId = mSub2ImageRes;
                break;

            case 2:
                isEnable = mIsSub3Enabled;
                resId = mSub3ImageRes;
                break;

            default:
                LogUtils.d(TAG, "Unknown subscription id");
                isEnable = false;
                resId = 0;
                break;
        }

        if (resId == R.drawable.hicar_ic_car_card2_on) {
            simId = 2L;
        } else {
            LogUtils.d(TAG, "resId == " + resId);
            simId = 1L;
        }

        if (mIsDarkMode) {
            if (simId == 1L) {
                cardName.setBackgroundResource(R.drawable.hicar_ic_sim1_card_dark);
            } else {
                cardName.setBackgroundResource(R.drawable.hicar_ic_sim2_card_dark);
            }
        } else {
            if (simId == 1L) {
                cardName.setBackgroundResource(R.drawable.hicar_ic_sim1_card_light);
            } else {
                cardName.setBackgroundResource(R.drawable.hicar_ic_sim2_card_light);
            }
        }

        cardName.setVisibility(View.VISIBLE);
        cardName.setEnabled(isEnable);
    }

    /**
     * A card counts only if it is present and enabled. Outside DSDA mode each card also needs the
     * other slot to be off the hook. With both cards present and a call active on slot 1,
     * sim2State is false, so subscription 0 is disabled while subscription 1 stays enabled.
     */
    void updateSimStatesAndResources() {
        boolean card1Present = SimFactoryManager.getInstance().isSimCard1Present()
                && SimFactoryManager.getInstance().isSimEnabled(0);
        boolean card2Present = SimFactoryManager.getInstance().isSimCard2Present()
                && SimFactoryManager.getInstance().isSimEnabled(1);

        boolean sim1State = true;
        boolean sim2State = true;

        if (!CommonUtils.isDsdaMode()) {
            sim1State = !SimFactoryManager.getInstance().phoneIsOffhook(0);
            sim2State = !SimFactoryManager.getInstance().phoneIsOffhook(1);
        }

        boolean sim1Available = card1Present && sim2State;
        boolean sim2Available = card2Present && sim1State;

        // Flags are cleared first, so a subscription is enabled only if a branch below sets it.
        mIsSub2Enabled = false;
        mIsSub3Enabled = false;
        mIsSub1Enabled = false;

        // These three combinations and the final else use the same mapping: subscription 0 gets
        // card 1 and subscription 1 gets card 2.
        if (mSimCombination == 4
                || mSimCombination == 1
                || mSimCombination == 3) {
            mSub1ImageRes = R.drawable.hicar_ic_car_card1_on;
            mSub2ImageRes = R.drawable.hicar_ic_car_card2_on;

            if (sim1Available) {
                mIsSub1Enabled = true;
            }

            if (sim2Available) {
                mIsSub2Enabled = true;
            }
        } else if (mSimCombination == 2) {
            updateSimStatesAndResourcesForGsm(sim1Available, sim2Available);
        } else {
            mSub1ImageRes = R.drawable.hicar_ic_car_card1_on;
            mSub2ImageRes = R.drawable.hicar_ic_car_card2_on;

            if (sim1Available) {
                mIsSub1Enabled = true;
            }

            if (sim2Available) {
                mIsSub2Enabled = true;
            }
        }
    }

    /**
     * Branches on the subscription id of slot 0. With 1, only subscription 2 is enabled, and only
     * when card 1 is available. With 0, subscriptions 0 and 1 follow their cards. With -1, only
     * subscription 1 can be enabled. Any other id sets drawables only when both cards are
     * available, leaves every flag false and does not touch mSub3ImageRes.
     */
    private void updateSimStatesAndResourcesForGsm(boolean sim1Available, boolean sim2Available) {
        if (SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(0) == 1) {
            mSub1ImageRes = R.drawable.hicar_ic_car_card1_on;
            mSub2ImageRes = R.drawable.hicar_ic_car_card2_on;
            mSub3ImageRes = R.drawable.hicar_ic_car_card2_on;

            if (sim1Available) {
                mIsSub3Enabled = true;
            }
        } else if (SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(0) == 0) {
            mSub1ImageRes = R.drawable.hicar_ic_car_card1_on;
            mSub2ImageRes = R.drawable.hicar_ic_car_card2_on;
            mSub3ImageRes = R.drawable.hicar_ic_car_card2_on;

            if (sim1Available) {
                mIsSub1Enabled = true;
            }

            if (sim2Available) {
                mIsSub2Enabled = true;
            }
        } else if (SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(0) == -1) {
            mSub1ImageRes = R.drawable.hicar_ic_car_card1_on;
            mSub2ImageRes = R.drawable.hicar_ic_car_card2_on;
            mSub3ImageRes = R.drawable.hicar_ic_car_card2_on;

            if (sim2Available) {
                mIsSub2Enabled = true;
            }
        } else if (sim1Available && sim2Available) {
            mSub1ImageRes = R.drawable.hicar_ic_car_card1_on;
            mSub2ImageRes = R.drawable.hicar_ic_car_card2_on;
        }
    }

    /**
     * A difference in name, number type or label makes obtainContactInfo queue a refresh.
     */
    private boolean callLogInfoMatches(ContactInfo callLogInfo, ContactInfo info) {
        // The call log only contains a subset of the fields in the contact info, so only check
        // the values for those fields.
        return TextUtils.equals(callLogInfo.getNameNew(), info.getNameNew())
                && callLogInfo.getType() == info.getType()
                && TextUtils.equals(callLogInfo.getLabel(), info.getLabel());
    }

    /**
     * Collects only the fields that differ from the call log's cached values, or every field when
     * there is no previous info. Nothing is written unless something changed and WRITE_CALL_LOG is
     * granted. Failures are logged and swallowed so the worker keeps draining the queue.
     */
    private void updateCallLogContactInfoCache(String number, String countryIso,
            ContactInfo contactInfo, ContactInfo callLogInfo) {

        final ContentValues values = new ContentValues();
        boolean needsUpdate = false;

        if (callLogInfo != null) {
            needsUpdate = needUpdateCallLogContactInfo(contactInfo, callLogInfo, values);
        } else {
            // No previous values, save all of them.
            values.put(Calls.CACHED_NAME, contactInfo.getNameNew());
            values.put(Calls.CACHED_NUMBER_TYPE, contactInfo.getType());
            values.put(Calls.CACHED_NUMBER_LABEL, contactInfo.getLabel());
            values.put(Calls.CACHED_LOOKUP_URI, CommonUtils.uriToString(contactInfo.getLookupUri()));
            values.put(Calls.CACHED_MATCHED_NUMBER, contactInfo.getNumberNew());
            values.put(Calls.CACHED_NORMALIZED_NUMBER, contactInfo.getNormalizedNumber());
            values.put(Calls.CACHED_PHOTO_ID, contactInfo.getPhotoId());
            values.put(Calls.CACHED_FORMATTED_NUMBER, contactInfo.getFormattedNumber());
            needsUpdate = true;
        }

        if (!needsUpdate) {
            return;
        }

        if (!PermissionUtils.hasPermission(mContext, android.Manifest.permission.WRITE_CALL_LOG)) {
            LogUtils.w(TAG, "do not have WRITE_CALL_LOG permission");
            return;
        }

        // SQL "= ?" never matches NULL, so a null country ISO needs the IS NULL form to hit rows
        // stored without one.
        if (countryIso == null) {
            try {
                HwLog.authPrintf(TAG, "updateCallLogContactInfoCache", "修改通话记录");
                mContext.getContentResolver().update(
                        Calls.CONTENT_URI,
                        values,
                        Calls.NUMBER + " = ? AND " + Calls.COUNTRY_ISO + " IS NULL",
                        new String[]{number});
            } catch (SQLException e) {
                LogUtils.e(TAG, "updateCallLogContactInfoCache countryIso is null "
                        + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e) {
                LogUtils.e(TAG, "updateCallLogContactInfoCache countryIso is null got exception");
            }
        } else {
            try {
                HwLog.authPrintf(TAG, "updateCallLogContactInfoCache", "修改通话记录");
                mContext.getContentResolver().update(
                        Calls.CONTENT_URI,
                        values,
                        Calls.NUMBER + " = ? AND " + Calls.COUNTRY_ISO + " = ?",
                        new String[]{number, countryIso});
            } catch (SQLException e) {
                LogUtils.e(TAG, "updateCallLogContactInfoCache countryIso is not null "
                        + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e) {
                LogUtils.e(TAG, "updateCallLogContactInfoCache countryIso is not null got exception");
            }
        }
    }

    /**
     * Adds a value for each field that differs and reports whether any did. For example, if only
     * the label changed, values holds just CACHED_NUMBER_LABEL and the method returns true.
     */
    private boolean needUpdateCallLogContactInfo(ContactInfo contactInfo,
            ContactInfo callLogInfo, ContentValues values) {
        boolean needsUpdate = false;
        if (!TextUtils.equals(contactInfo.getNameNew(),
                callLogInfo.getNameNew())) {
            values.put(Calls.CACHED_NAME, contactInfo.getNameNew());
            needsUpdate = true;
        }

        if (contactInfo.getType() != callLogInfo.getType()) {
            values.put(Calls.CACHED_NUMBER_TYPE, contactInfo.getType());
            needsUpdate = true;
        }

        if (!TextUtils.equals(contactInfo.getLabel(),
                callLogInfo.getLabel())) {
            values.put(Calls.CACHED_NUMBER_LABEL, contactInfo.getLabel());
            needsUpdate = true;
        }

        if (!CommonUtils.areEqual(contactInfo.getLookupUri(),
                callLogInfo.getLookupUri())) {
            values.put(Calls.CACHED_LOOKUP_URI,
                    CommonUtils.uriToString(contactInfo.getLookupUri()));
            needsUpdate = true;
        }

        if (!TextUtils.equals(contactInfo.getNormalizedNumber(),
                callLogInfo.getNormalizedNumber())) {
            values.put(Calls.CACHED_NORMALIZED_NUMBER, contactInfo.getNormalizedNumber());
            needsUpdate = true;
        }

        if (!TextUtils.equals(contactInfo.getNumberNew(),
                callLogInfo.getNumberNew())) {
            values.put(Calls.CACHED_MATCHED_NUMBER, contactInfo.getNumberNew());
            needsUpdate = true;
        }

        if (contactInfo.getPhotoId() != callLogInfo.getPhotoId()) {
            values.put(Calls.CACHED_PHOTO_ID, contactInfo.getPhotoId());
            needsUpdate = true;
        }

        if (!TextUtils.equals(contactInfo.getFormattedNumber(),
                callLogInfo.getFormattedNumber())) {
            values.put(Calls.CACHED_FORMATTED_NUMBER, contactInfo.getFormattedNumber());
            needsUpdate = true;
        }
        return needsUpdate;
    }

    /**
     * Built from the current row; it serves as the prefilled display info and as the baseline for
     * the provider write-back.
     */
    private ContactInfo getContactInfoFromCallLog(Cursor cursor) {
        return new ContactInfo(cursor, true);
    }

    /**
     * Saves the position, reads column 4 from count consecutive rows, then restores the position,
     * because the caller keeps using the original row. For example, count 3 at position 5 reads
     * rows 5, 6 and 7 and returns to 5.
     */
    private int[] getCallTypes(Cursor cursor, int count) {
        final int position = cursor.getPosition();
        int[] callTypes = new int[count];
        for (int index = 0; index < count; ++index) {
            callTypes[index] = CursorHelperKt.getIntSafely(cursor, 4, 0);
            CursorHelperKt.moveToNextSafely(cursor);
        }
        CursorHelperKt.moveToPositionSafely(cursor, position);
        return callTypes;
    }

    @Override
    public void addGroup(int cursorPosition, int size, boolean expanded) {
        super.addGroup(cursorPosition, size, expanded);
    }

    /**
     * Uses a possibly expired cache entry when it holds real data, and otherwise runs a blocking
     * provider query. The match replaces the number only if it starts with "+" or is longer. For
     * example, "12345" becomes "+112345", but an equal-length match without "+" leaves "12345"
     * unchanged.
     */
    String getBetterNumberFromContacts(String number, String countryIso) {
        String matchingNumber = null;
        // Look in the cache first. If it's not found then query the Phones db
        NumberWithCountryIso key = new NumberWithCountryIso(number, countryIso);
        ContactInfo ci = mContactInfoCache.getPossiblyExpired(key);
        if (ci != null && ci != ContactInfo.EMPTY) {
            matchingNumber = ci.getNumberNew();
        } else {
            matchingNumber = queryMatchNumber(number);
        }
        if (!TextUtils.isEmpty(matchingNumber)
                && (matchingNumber.startsWith("+")
                || matchingNumber.length() > number.length())) {
            number = matchingNumber;
        }
        return number;
    }

    /**
     * Returns column 4 of the first PhoneQuery.PROJECTIONS row, or null when there is no row or
     * the query throws; try-with-resources closes the cursor.
     */
    private String queryMatchNumber(String number) {
        String matchingNumber = null;
        HwLog.authPrintf(TAG, "queryMatchNumber", "读取通话记录");
        try (
                Cursor phonesCursor = mContext.getContentResolver().query(
                QueryUtil.getPhoneLookupUri(number),
                PhoneQuery.PROJECTIONS, null, null,
                null)
        ) {
            if (phonesCursor != null && phonesCursor.moveToFirst()) {
                matchingNumber = phonesCursor.getString(4);
            }
        } catch (SQLException e) {
            LogUtils.e(TAG, "queryMatchNumber " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            LogUtils.e(TAG, "queryMatchNumber got exception");
        }
        return matchingNumber;
    }

    /**
     * Every state change cancels a pending REDRAW, so only the last move to idle counts. Idle
     * rebinds the visible rows and posts REDRAW for one second later, and any other state clears
     * mIsStayInIdle. Leaving a fling forces a notify, because notifications were dropped and rows
     * were bound with reduced data during the fling.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        final boolean isViewValid = view != null;
        if (!isViewValid) {
            return;
        }

        boolean isPrevFling = mIsFling;
        mIsFling = scrollState == SCROLL_STATE_FLING;
        mPollListStateHandler.removeMessages(REDRAW);
        if (scrollState == SCROLL_STATE_IDLE) {
            view.invalidateViews();
            Message message = mPollListStateHandler.obtainMessage(REDRAW);
            mPollListStateHandler.sendMessageDelayed(message, 1_000L);
        } else {
            mIsStayInIdle = false;
        }

        if (!mIsFling) {
            if (isPrevFling) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Do nothing.
    }

    /**
     * Notifications are dropped while flinging, including redraws from the worker;
     * onScrollStateChanged sends one when the fling ends.
     */
    @Override
    public void notifyDataSetChanged() {
        if (mIsFling) {
            return;
        }
        super.notifyDataSetChanged();
    }

    /**
     * The dark flag takes effect on the next bind. A refresh also updates the item helper and the
     * shared call-type and incoming-icon resources before notifying.
     */
    public void setTheme(Context context, boolean isDarkMode, boolean needRefresh) {
        if (context == null) {
            return;
        }

        mIsDarkMode = isDarkMode;

        if (needRefresh) {
            mCallLogViewsHelper.update(context);
            CallTypeResource.get(context).update(context);
            IncomingIconsResource.get(context).update(context);
            notifyDataSetChanged();
        }
    }

    boolean isFling() {
        return mIsFling;
    }

    /**
     * Holds the adapter weakly, but run keeps a strong local reference for its whole life, so only
     * stopProcessing, combined with a wake-up, ends it.
     */
    private static class QueryThread extends Thread {
        private volatile boolean mIsDone = false;
        private final WeakReference<CallLogAdapter> mAdapter;

        QueryThread(CallLogAdapter adapter) {
            super("CallLogAdapter.QueryThread");
            mAdapter = new WeakReference<>(adapter);
        }

        void stopProcessing() {
            mIsDone = true;
        }

        @Override
        public void run() {
            CallLogAdapter adapter = mAdapter.get();
            if (adapter == null) {
                return;
            }
            boolean redvaw = false;
            while (!mIsDone) {
                ContactInfoRequest request = null;
                adapter.mLock.lock();
                try {
                    // While flinging, nothing is dequeued, so requests wait in the queue.
                    if (!adapter.mRequests.isEmpty() && !adapter.isFling()) {
                        request = adapter.mRequests.removeFirst();
                    }
                } finally {
                    adapter.mLock.unlock();
                }
                if (request != null) {
                    if (!adapter.isFling()) {
                        // Results are OR-ed across requests so one redraw covers a whole batch; it
                        // is sent only when the queue is next found empty.
                        redvaw |= adapter.queryContactInfo(request.getNumber(),
                                request.getCountryIso(), request.getCallLogInfo());
                    }
                } else {
                    // With nothing to do, it flushes any pending redraw, waits up to one second,
                    // then keeps waiting in one-second steps while the list flings. An interrupt
                    // is logged and the loop goes back to check mIsDone.
                    redvaw = isNeedRedraw(adapter, redvaw);
                    adapter.mLock.lock();
                    try {
                        adapter.mCondition.await(1_000L, TimeUnit.MILLISECONDS);
                        while (adapter.isFling()) {
                            adapter.mCondition.await(1_000L, TimeUnit.MILLISECONDS);
                        }
                    } catch (InterruptedException e) {
                        LogUtils.e(TAG, "InterruptedException->Thread->Run");
                    } finally {
                        adapter.mLock.unlock();
                    }
                }
            }
        }

        /**
         * Sends a single REDRAW to mCallLogHandler, replacing any pending one, and returns false.
         * While flinging, it returns the flag unchanged so the redraw is retried on a later pass.
         */
        private boolean isNeedRedraw(CallLogAdapter adapter, boolean redvaw) {
            if (!adapter.isFling() && redvaw) {
                redvaw = false;
                adapter.mLock.lock();
                try {
                    if (adapter.mCallLogHandler.hasMessages(REDRAW)) {
                        adapter.mCallLogHandler.removeMessages(REDRAW);
                    }
                    adapter.mCallLogHandler.sendEmptyMessage(REDRAW);
                } finally {
                    adapter.mLock.unlock();
                }
            }
            return redvaw;
        }
    }

    /**
     * Turns REDRAW into a list refresh and the start token into a worker start; messages arriving
     * after the adapter is collected are logged and ignored.
     */
    private static class CallLogHandler extends Handler {
        private final WeakReference<CallLogAdapter> mAdapter;

        CallLogHandler(CallLogAdapter adapter) {
            mAdapter = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            CallLogAdapter adapter = mAdapter.get();
            if (adapter == null) {
                LogUtils.e(TAG, "CallLogHandler adapter WeakReference is null.");
                return;
            }
            switch (msg.what) {
                case REDRAW:
                    adapter.notifyDataSetChanged();
                    break;

                case START_PROCESSING_REQUESTS_TOKEN:
                    adapter.startRequestProcessing();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Queue entry compared by number, country ISO and call-log info, so the same number with
     * different call-log info is queued separately.
     */
    private static final class ContactInfoRequest {
        private final String mNumber;

        private final String mCountryIso;

        private final ContactInfo mCallLogInfo;

        ContactInfoRequest(String number, String countryIso, ContactInfo ci) {
            mNumber = number;
            mCountryIso = countryIso;
            mCallLogInfo = ci;
        }

        /**
         * A null left side is never equal, even to another null.
         */
        private static boolean isNonNullAndEqual(ContactInfo left, ContactInfo right) {
            if (left == null) {
                return false;
            }
            return left.equals(right);
        }

        ContactInfo getCallLogInfo() {
            return mCallLogInfo;
        }
        String getCountryIso() {
            return mCountryIso;
        }

        String getNumber() {
            return mNumber;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null) {
                return false;
            }
            if (!(object instanceof ContactInfoRequest)) {
                return false;
            }
            ContactInfoRequest request = (ContactInfoRequest) object;
            if (!TextUtils.equals(mNumber, request.getNumber())) {
                return false;
            }
            if (!TextUtils.equals(mCountryIso, request.getCountryIso())) {
                return false;
            }
            // isNonNullAndEqual returns false when this request's call-log info is null. Two
            // requests with null call-log info therefore never compare equal, and contains() in
            // enqueueRequest does not drop them as duplicates.
            return isNonNullAndEqual(getCallLogInfo(), request.getCallLogInfo());
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((mCallLogInfo == null) ? 0 : mCallLogInfo.hashCode());
            result = prime * result + ((mCountryIso == null) ? 0 : mCountryIso.hashCode());
            result = prime * result + ((mNumber == null) ? 0 : mNumber.hashCode());
            return result;
        }
    }

    /**
     * Cache key. TextUtils.equals treats two nulls as equal, so a null number or ISO still matches
     * a key built the same way.
     */
    private static final class NumberWithCountryIso {
        private final String mNumber;

        private final String mCountryIso;

        NumberWithCountryIso(String number, String countryIso) {
            mNumber = number;
            mCountryIso = countryIso;
        }

        String getCountryIso() {
            return mCountryIso;
        }

        String getNumber() {
            return mNumber;
        }

        @Override
        public boolean equals(Object object) {
            if (object == null) {
                return false;
            }
            if (!(object instanceof NumberWithCountryIso)) {
                return false;
            }
            NumberWithCountryIso other = (NumberWithCountryIso) object;
            return TextUtils.equals(mNumber, other.getNumber())
            && TextUtils.equals(mCountryIso, other.getCountryIso());
        }

        @Override
        public int hashCode() {
            return (mNumber == null ?  0 : mNumber.hashCode()) ^ (mCountryIso == null ? 0 :
                     mCountryIso.hashCode());
        }
    }

    /**
     * Only the REDRAW message reaches handleMessage, because the delayed enqueue runnables posted
     * to this handler run directly. REDRAW arrives one second after the list goes idle and then
     * performs any fetch that onContentChanged deferred.
     */
    private static class CallLogAdapterHandler extends Handler {
        private final WeakReference<CallLogAdapter> mCallLogAdapterWeakReference;

        CallLogAdapterHandler(CallLogAdapter callLogAdapter) {
            mCallLogAdapterWeakReference = new WeakReference<>(callLogAdapter);
        }

        @Override
        public void handleMessage(Message msg) {
            CallLogAdapter callLogAdapter = mCallLogAdapterWeakReference.get();
            if (callLogAdapter == null) {
                LogUtils.e(TAG, "CallLogAdapterHandler callLogAdapter WeakReference is null");
                return;
            }
            if (msg.what == REDRAW) {
                callLogAdapter.mIsStayInIdle = true;
                if (callLogAdapter.mIsContentChange) {
                    callLogAdapter.mIsContentChange = false;
                    callLogAdapter.mCallFetcher.fetchCalls();
                }
            }
        }
    }

    /**
     * Common interface to provide access to fetch calls
     */
    public interface CallFetcher {
        /**
         * Called to reload the call log, from onContentChanged or from the deferred idle path.
         */
        void fetchCalls();
    }
}
