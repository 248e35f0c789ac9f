/*
 * Binds grouped call-log cursor rows to car time-axis list items and fills in caller names in the
 * background. On each bind the adapter reads the row and resolves a ContactInfo from an expirable
 * cache keyed by number and country ISO. On a miss or a stale entry it posts a delayed
 * ContactInfoRequest to a queue guarded by a lock. A single QueryThread drains that queue while
 * the list is not flinging, looks the numbers up, writes changed fields back into the system call
 * log, and asks CallLogHandler to redraw. Scroll state gates all of this: a fling suppresses
 * lookups and notifyDataSetChanged, and content-change refetches wait until the list has been idle
 * for a second.
 */
package com.hihonor.carcontact.carlife.calllog;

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
import com.hihonor.carcontact.dial.calllog.CallLogGroupBuilder;
import com.hihonor.carcontact.dial.calllog.CallLogListItemHelper;
import com.hihonor.carcontact.dial.calllog.CallLogQuery;
import com.hihonor.carcontact.dial.calllog.CarCallTypeHelper;
import com.hihonor.carcontact.dial.calllog.ContactInfo;
import com.hihonor.carcontact.dial.calllog.ContactInfoHelper;
import com.hihonor.carcontact.dial.calllog.GroupingListAdapter;
import com.hihonor.carcontact.dial.calllog.PhoneCallDetailsHelper;
import com.hihonor.carcontact.dial.calllog.PhoneNumberHelper;
import com.hihonor.carcontact.dial.calllog.PhoneQuery;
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
 * 车机 电话拨号 通话记录列表的Adapter
 */
class CarlifeCallLogAdapter extends GroupingListAdapter
        implements ViewTreeObserver.OnPreDrawListener, CallLogGroupBuilder.GroupCreator,
        AbsListView.OnScrollListener {
    private static final String TAG = "CallLogAdapter ";
    /**
     * NOTIFY_DATA_SET_CHANGED and QUERY_THREAD_START are message codes for mCallLogHandler, while
     * LIST_IDLE goes to mPollListStateHandler, so LIST_IDLE sharing the value 1 with
     * NOTIFY_DATA_SET_CHANGED causes no clash.
     */
    private static final int NOTIFY_DATA_SET_CHANGED = 1;
    private static final int QUERY_THREAD_START = 2;
    private static final int LIST_IDLE = 1;
    /**
     * Per-subscription enabled flags and card drawables are filled by updateSimStatesAndResources
     * and read by setCallImages, where subscription ids 0, 1 and 2 select the 1, 2 and 3 fields.
     */
    private boolean mIsSub1Enabled;
    private boolean mIsSub2Enabled;
    private boolean mIsSub3Enabled;
    private int mSub1ImageRes;
    private int mSub2ImageRes;
    private int mSub3ImageRes;
    private final Context mContext;
    private final CallFetcher mCallFetcher;
    private final ContactInfoHelper mContactInfoHelper;
    private final PhoneNumberHelper mPhoneNumberHelper;
    private final CallLogListItemHelper mCallLogViewsHelper;
    private final CallLogGroupBuilder mCallLogGroupBuilder;
    private final int mTimeAxisLayoutId;
    /**
     * Read once in the constructor, so later SIM changes reach the list only through the flags
     * updated by updateSimStatesAndResources.
     */
    private final int mSimCombination;
    private final LayoutInflater mInflater;
    /**
     * Map for cache contact info.
     */
    private final ExpirableCache<NumberWithCountryIso, ContactInfo> mContactInfoCache;
    /**
     * Pending lookups in FIFO order, touched only while mLock is held: enqueueRequest adds to it
     * and QueryThread removes from its head.
     */
    private final LinkedList<ContactInfoRequest> mRequests;
    private final Lock mLock = new ReentrantLock();
    /**
     * Signalled when a request is queued or processing stops, so a QueryThread blocked in await
     * wakes early instead of waiting out its one-second timeout.
     */
    private final Condition mCondition = mLock.newCondition();
    private final int MARK_IS_FORM_CLOUD = 1;
    /**
     * Both handlers hold the adapter weakly: mCallLogHandler receives thread-start and redraw
     * messages, and mPollListStateHandler carries the delayed enqueue posts and LIST_IDLE.
     */
    private final CallLogHandler mCallLogHandler = new CallLogHandler(this);
    private final Handler mPollListStateHandler = new CallLogAdapterHandler(this);
    /**
     * Guarded by the adapter's monitor; non-null while a lookup thread exists, and cleared by
     * stopRequestProcessing so a new one can be started later.
     */
    private QueryThread mCallerIdThread;
    private boolean mIsDarkMode = true;
    /**
     * Non-null only while this adapter is registered as a pre-draw listener; bindView sets it and
     * unregisterPreDrawListener clears it.
     */
    private ViewTreeObserver mViewTreeObserver = null;
    /**
     * True only while the list is in SCROLL_STATE_FLING; QueryThread also reads it through isFling
     * to pause work.
     */
    private boolean mIsFling;
    /**
     * Starts true, so isEmpty reports false until setLoading(false) is called.
     */
    private boolean mIsLoading = true;
    /**
     * Records a content change that arrived while the list was not idle, so the LIST_IDLE handler
     * can refetch later.
     */
    private boolean mIsContentChange = false;
    /**
     * Becomes false on any non-idle scroll state and true again only when LIST_IDLE arrives, one
     * second after the list settles.
     */
    private boolean mIsStayInIdle = true;

    CarlifeCallLogAdapter(Context context, CallFetcher callFetcher, ContactInfoHelper contactInfoHelper) {
        super(context);
        mContext = context;
        mTimeAxisLayoutId = R.layout.carlife_call_log_list_item_time_axis_child_content_land;
        mCallFetcher = callFetcher;

        mInflater = LayoutInflater.from(context);
        mContactInfoHelper = contactInfoHelper;
        // invalidateCache expires every entry at once, which makes the next bind of each visible
        // number queue a fresh lookup.
        mContactInfoCache = ExpirableCache.create(100);
        mRequests = new LinkedList<>();
        Resources resources = context.getResources();
        CarCallTypeHelper callTypeHelper = new CarCallTypeHelper(context, true);
        mPhoneNumberHelper = new PhoneNumberHelper(resources);
        PhoneCallDetailsHelper phoneCallDetailsHelper = new PhoneCallDetailsHelper(callTypeHelper, mPhoneNumberHelper);
        mCallLogViewsHelper = new CallLogListItemHelper(phoneCallDetailsHelper);
        mCallLogGroupBuilder = new CallLogGroupBuilder(this);
        mSimCombination = SimFactoryManager.getInstance().getSimCombination();
    }

    @Override
    public boolean onPreDraw() {
        // The listener only detects the first frame after a bind, so it is removed at once;
        // bindView registers it again on a later non-fling bind because mViewTreeObserver is null
        // again.
        unregisterPreDrawListener();
        synchronized (this) {
            // The start is rescheduled rather than run now: a pending start is dropped and a new
            // one queued for one second later, so repeated bind-and-draw cycles keep pushing it
            // back. Returning true lets the current frame draw.
            if (mCallerIdThread == null) {
                if (mCallLogHandler.hasMessages(QUERY_THREAD_START)) {
                    mCallLogHandler.removeMessages(QUERY_THREAD_START);
                }
                mCallLogHandler.sendEmptyMessageDelayed(QUERY_THREAD_START, 1000L);
            }
            return true;
        }
    }

    @Override
    public void onContentChanged() {
        // While idle the calls are refetched at once; otherwise only the flag is set, and the
        // fetch happens when the LIST_IDLE message arrives.
        if (mIsStayInIdle) {
            mCallFetcher.fetchCalls();
            mIsContentChange = false;
        } else {
            mIsContentChange = true;
        }
    }

    /**
     * Sets whether processing records is loading. This is used to hide the list
     * until after we are done loading.
     */
    void setLoading(boolean loading) {
        mIsLoading = loading;
    }

    @Override
    public boolean isEmpty() {
        // Reporting non-empty while loading keeps an empty-list state from appearing before the
        // first query finishes.
        if (mIsLoading) {
            return false;
        }
        return super.isEmpty();
    }

    /**
     * Starts the asynchronous lookup.
     */
    private synchronized void startRequestProcessing() {
        // A running thread is reused; the adapter's monitor makes the check-and-start atomic, so
        // two callers cannot each start a thread.
        if (mCallerIdThread != null) {
            return;
        }
        mCallerIdThread = new QueryThread(this);
        mCallerIdThread.start();
    }

    /**
     * Stops the asynchronous lookup.
     */
    synchronized void stopRequestProcessing() {
        LogUtils.d(TAG, "stopRequestProcessing()");
        // Dropping a pending delayed start keeps the thread from being restarted right after this
        // stop.
        mCallLogHandler.removeMessages(QUERY_THREAD_START);
        mLock.lock();
        try {
            // Wakes a QueryThread blocked in await so it reaches its mIsDone check promptly.
            mCondition.signalAll();
        } finally {
            mLock.unlock();
        }
        // Removes delayed enqueue posts and any LIST_IDLE message, so a deferred content change
        // waits until the list next settles idle.
        mPollListStateHandler.removeCallbacksAndMessages(null);
        if (mCallerIdThread != null) {
            // The done flag is set before the interrupt, so the loop exits once the interrupted
            // await returns. Nulling the field lets startRequestProcessing create a fresh thread.
            mCallerIdThread.stopProcessing();
            mCallerIdThread.interrupt();
            mCallerIdThread = null;
        }
    }

    /**
     * Queries to remove messages and callbacks in handler.
     */
    void clearProcessing() {
        stopRequestProcessing();
        // Also drops any NOTIFY_DATA_SET_CHANGED or QUERY_THREAD_START message already queued on
        // mCallLogHandler.
        mCallLogHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stop receiving onPreDraw() calls for each ListView draw.
     */
    private void unregisterPreDrawListener() {
        // ViewTreeObserver rejects calls once it is no longer alive, hence the guard. The field is
        // cleared either way, so the next bind registers on the view's current observer.
        if (mViewTreeObserver != null && mViewTreeObserver.isAlive()) {
            mViewTreeObserver.removeOnPreDrawListener(this);
        }
        mViewTreeObserver = null;
    }

    void invalidateCache() {
        // Expiring rather than removing keeps cached names on screen while obtainContactInfo sees
        // isExpired and re-queues lookups. Unregistering lets the next bind register again, so
        // onPreDraw restarts the thread stopped here.
        mContactInfoCache.expireAll();
        stopRequestProcessing();
        unregisterPreDrawListener();
    }

    /**
     * Queue up a message to look up the contact info for the given
     * CALL_LOG_PROJECTION of cursor.
     */
    private void enqueueRequest(
            String number, String countryIso, ContactInfo callLogInfo, boolean immediate) {
        // A request equal to a queued one (same number, ISO and equal call-log info) is dropped.
        // With immediate false, the request waits until a thread is started by onPreDraw or by a
        // later immediate request.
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
     * Queries the appropriate content provider for the contact associated
     * with the number.
     * Callback on the UI thread when the contact's info has been retrieved.
     *
     * @return true if the content of the requested view have changed
     */
    private boolean queryContactInfo(String number, String countryIso, ContactInfo callLogInfo) {
        // Runs on QueryThread; a null lookup result leaves the cache and the call log untouched
        // and asks for no redraw.
        ContactInfo info = mContactInfoHelper.lookupNumber(number, countryIso);
        if (info == null) {
            return false;
        }

        // Restoring the lookup URI before the comparison means needUpdateCallLogContactInfo diffs
        // against what the call log actually stores, rather than a null URI.
        if (callLogInfo.getLookupUri() == null) {
            // Restore the lookup uri from the string cached in the call log.
            callLogInfo.setLookupUri(CommonUtils.parseUriOrNull(callLogInfo.getCachedLookUpUriString()));
        }

        boolean updated = false;
        NumberWithCountryIso numberCountryIso =
                new NumberWithCountryIso(number, countryIso);

        // Check the existing entry in the cache: only if it differs from
        // the fresh info do we need to update.
        boolean shouldUpdate = !TextUtils.isEmpty(callLogInfo.getNameNew()) && callLogInfo.getLookupUri() == null;
        // Example: on the first lookup the cache holds the EMPTY placeholder from
        // obtainContactInfo, so a redraw is requested only if shouldUpdate holds and the fresh
        // info differs, because the row already shows call-log data. For a real cached entry, any
        // difference requests a redraw.
        ContactInfo existingInfo = mContactInfoCache.getPossiblyExpired(numberCountryIso);
        final boolean contactInfoChanged = (existingInfo != ContactInfo.EMPTY || shouldUpdate)
                && !info.equals(existingInfo);
        if (contactInfoChanged) {
            updated = true;
        }
        // The fresh info always replaces the cache entry, and the call-log write-back runs
        // whatever updated says; it decides for itself whether any column differs.
        mContactInfoCache.put(numberCountryIso, info);
        // Only update the call log and other data views only
        // if some info of the contact has been changed.
        updateCallLogContactInfoCache(
                number, countryIso,
                info, callLogInfo);

        return updated;
    }

    @Override
    protected void addGroups(Cursor cursor) {
        // Group boundaries come from CallLogGroupBuilder, which was built with this adapter as its
        // GroupCreator.
        mCallLogGroupBuilder.addGroups(cursor);
    }

    @Override
    protected View newStandAloneView(ViewGroup parent) {
        return setItemView(parent);
    }

    /**
     * set list item view, children call back this method when they need item view
     *
     * @param parent parent view
     * @return item view of list
     */
    private View setItemView(ViewGroup parent) {
        // Every row, whether standalone, group or child, is a TimeAxisWidget with axis style 0
        // wrapping the content layout, and its view holder is cached as the tag.
        View listItem = mInflater.inflate(R.layout.carlife_call_log_list_item_time_axis, parent, false);
        TimeAxisWidget timeAxisWidget = listItem.findViewById(R.id.carlife_layout_time_axis);
        View content = mInflater.inflate(mTimeAxisLayoutId, null);
        timeAxisWidget.setAxisStyle(0);
        timeAxisWidget.setContent(content);
        findAndCacheCarlifeTimeAxisWidgetViews(listItem);
        return listItem;
    }

    @Override
    protected void bindStandAloneView(View view, Cursor cursor) {
        // Standalone and child rows are bound as groups of one, so getCallTypes reads only the
        // current row.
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
        bindView(view, cursor, groupSize);
    }

    private void findAndCacheCarlifeTimeAxisWidgetViews(View view) {
        if (view == null) {
            return;
        }
        // bindView skips any view whose tag is not this holder, so every row must pass through
        // here when inflated.
        CallLogListItemViews views = CallLogListItemViews.fromView(view, 1);
        view.setTag(views);
    }

    /**
     * bind views in item layout
     *
     * @param view      child view
     * @param cursor    The cursor to get data form
     * @param groupSize number if merged calls for the current row.
     */
    private void bindView(View view, Cursor cursor, int groupSize) {
        // An empty cursor binds nothing and leaves the row as it was.
        if (cursor.getCount() < 1) {
            return;
        }

        Object tag = view.getTag();
        if (!(tag instanceof CallLogListItemViews)) {
            return;
        }

        CallLogListItemViews views = (CallLogListItemViews) tag;
        // Columns are read by index, and the safe getters substitute the given default when a
        // value cannot be read.
        String number = CursorHelperKt.getStringSafely(cursor, 1, "");
        int numberPresentation = CursorHelperKt.getIntSafely(cursor, CallLogQuery.NUMBER_PRESENTATION, 0);
        String countryIso = CursorHelperKt.getStringSafely(cursor, 5, "");
        int callType = CursorHelperKt.getIntSafely(cursor, 4, 0);
        // phoneId stays -1 on single-SIM devices, where chargeIsVoiceMailNum hides the card icon
        // instead of using it.
        int phoneId = -1;
        if (QueryUtil.isSupportDualSim()) {
            phoneId = CursorHelperKt.getIntSafely(cursor, 21, 0);
        }
        boolean isVoiceMailNumber = chargeIsVoiceMailNum(callType, phoneId, number, views);
        // Only the final row hides its divider; every other row shows it again, which matters
        // because views are recycled.
        if (getCurrentPosition() == getCount() - 1) {
            views.getPhoneCallDetailsViews().hideDivider();
        } else {
            views.getPhoneCallDetailsViews().showDivider();
        }
        // obtainContactInfo may queue a background lookup; a null result stops binding, leaving
        // the row's earlier content in place.
        ContactInfo cachedContactInfo = obtainContactInfo(number, countryIso, numberPresentation,
                isVoiceMailNumber, getContactInfoFromCallLog(cursor));
        if (cachedContactInfo == null) {
            return;
        }
        String formattedNumber = cachedContactInfo.getFormattedNumber();

        long date = CursorHelperKt.getLongSafely(cursor, 2, 0L);
        // One call type is read per merged row, and the cursor is returned to this row, so the
        // later column-0 read comes from the same row.
        int[] callTypes = getCallTypes(cursor, groupSize);
        PhoneCallDetails details = new PhoneCallDetails();
        details.setNumber(number);
        details.setFormattedNumber(formattedNumber);
        details.setCallTypes(callTypes);
        details.setDate(date);
        details.setIsVoiceMailNumber(isVoiceMailNumber);
        updatePhoneCallDetailsByContactInfo(cachedContactInfo, details, numberPresentation);
        String rawContactId = CursorHelperKt.getStringSafely(cursor, 0, "");
        // set views, including name and marker(vdrive)
        mCallLogViewsHelper.setCarLifePhoneCallDetails(mContext, views, details, rawContactId);
        // The pre-draw listener is registered only outside a fling and only if not already
        // registered; the next frame then schedules the QueryThread start through onPreDraw.
        if (!mIsFling && mViewTreeObserver == null) {
            mViewTreeObserver = view.getViewTreeObserver();
            mViewTreeObserver.addOnPreDrawListener(this);
        }
    }

    /**
     * During a fling the voicemail check is skipped and false is returned. On dual-SIM, only
     * voicemail-type rows with a number get their card icon set then. Outside a fling, an empty
     * number leaves the card icon as the recycled view had it.
     */
    private boolean chargeIsVoiceMailNum(int callType, int phoneId, String number, CallLogListItemViews views) {
        if (mIsFling) {
            if (QueryUtil.isSupportDualSim()) {
                if (callType == Calls.VOICEMAIL_TYPE && !TextUtils.isEmpty(number)) {
                    setCallImages(phoneId, views.getPhoneCallDetailsViews().getCardType());
                }
            } else {
                views.getPhoneCallDetailsViews().getCardType().setVisibility(View.GONE);
            }
            return false;
        }

        boolean isVoiceMailNumber = false;
        if (!TextUtils.isEmpty(number)) {
            isVoiceMailNumber = VdrivePhoneNumberUtils.isVoiceMailNumber(mContext, number);
            if (QueryUtil.isSupportDualSim()) {
                setCallImages(phoneId, views.getPhoneCallDetailsViews().getCardType());
            } else {
                views.getPhoneCallDetailsViews().getCardType().setVisibility(View.GONE);
            }
        }

        return isVoiceMailNumber;
    }

    private ContactInfo obtainContactInfo(
            String number, String countryIso, int numberPresentation,
            boolean isVoiceMailNumber, ContactInfo info
    ) {
        NumberWithCountryIso numberCountryIso = new NumberWithCountryIso(number, countryIso);
        final ExpirableCache.CachedValue<ContactInfo> cachedInfo = mContactInfoCache.getCachedValue(numberCountryIso);
        final ContactInfo cachedContactInfo = cachedInfo == null ? null : cachedInfo.getValue();
        final ContactInfo callLogInfo = info;
        if (!mPhoneNumberHelper.canPlaceCallsTo(number, numberPresentation)
                || isVoiceMailNumber) {
            // If this is a number that cannot be dialed, there is no point in looking up a contact
            // for it or updating the UI.
            info = ContactInfo.EMPTY;
        } else if (cachedInfo == null) {
            // Storing the EMPTY placeholder first sends later binds of the same number down the
            // cached branch instead of posting again. The lookup is posted 300 ms later with
            // immediate true, which starts the thread; until then the row shows the call-log copy.
            mContactInfoCache.put(numberCountryIso, ContactInfo.EMPTY);
            // The db request should happen on a non-UI thread.
            // Request the contact details immediately since they are currently missing.
            mPollListStateHandler.postDelayed(() -> enqueueRequest(number, countryIso, callLogInfo, true),
                    300);
        } else {
            // Stale or mismatched entries are re-requested, but not during a fling and without
            // forcing a thread start. An EMPTY entry leaves the call-log info showing; any other
            // cached entry replaces it.
            if (!mIsFling && (cachedInfo.isExpired() || !callLogInfoMatches(info, cachedContactInfo))) {
                // The contact info is no longer up to date, we should request it. However, we
                // do not need to request them immediately.
                mPollListStateHandler.postDelayed(() -> enqueueRequest(number, countryIso, callLogInfo, false),
                        300);
            }
            if (cachedContactInfo != ContactInfo.EMPTY) {
                info = cachedContactInfo;
            }
        }
        return info;
    }

    private void updatePhoneCallDetailsByContactInfo(ContactInfo cachedContactInfo, PhoneCallDetails details,
            int numberPresentation) {
        // Name priority is the contact name, then the cloud mark text when isBrandInfo holds and
        // the mark is non-null, then an empty string. Example: no name, cloud flag 1, mark count
        // 0, type "brand" and mark "X" give the name "X".
        final String cachedName = cachedContactInfo.getNameNew();
        String cloudMark = cachedContactInfo.getMarkContent();
        if (TextUtils.isEmpty(cachedName) && isBrandInfo(cachedContactInfo) && cloudMark != null) {
            details.setName(cloudMark);
        } else if (TextUtils.isEmpty(cachedName)) {
            details.setName("");
        } else {
            details.setName(cachedName);
        }
        details.setPresentation(numberPresentation);
    }

    private boolean isBrandInfo(ContactInfo info) {
        // All three must hold: the cloud flag equals MARK_IS_FORM_CLOUD, the mark count is zero or
        // less, and the mark type is one of the three listed strings.
        Boolean isFromCloud = info.getIsCloudMark() == MARK_IS_FORM_CLOUD;
        String markType = info.getMarkType();
        int markCount = info.getMarkCount();
        return isFromCloud && markCount <= 0 && ("brand".equals(markType) || "w3".equals(markType) || "honorE".equals(markType));
    }

    /**
     * 设置双卡图标
     *
     * @param subscriptionId sub1或者sub2的subscriptionId
     * @param button         状态图标
     */
    private void setCallImages(int subscriptionId, HwTextView button) {
        int imageRes;
        boolean isEnable;
        // Unknown ids fall to the default branch, which yields drawable 0 and a disabled icon.
        switch (subscriptionId) {
            case 0:
                imageRes = mSub1ImageRes;
                isEnable = mIsSub1Enabled;
                break;
            case 1:
                imageRes = mSub2ImageRes;
                isEnable = mIsSub2Enabled;
                break;
            case 2:
                imageRes = mSub3ImageRes;
                isEnable = mIsSub3Enabled;
                break;
            default:
                isEnable = false;
                imageRes = 0;
                LogUtils.d(TAG, "Unknown subscription id");
                break;
        }
        // The background depends only on whether the chosen drawable is the card-2 resource; any
        // other value, including 0, gets the card-1 background. Example: id 1 with mSub2ImageRes
        // set to card 2 and mIsSub2Enabled false gives a visible but disabled card-2 icon.
        long cardId = 1L;
        if (imageRes == R.drawable.carlife_icsvg_car_card2_on) {
            cardId = 2L;
        } else {
            LogUtils.d(TAG, "resId == " + imageRes);
        }
        if (cardId == 1L) {
            button.setBackgroundResource(R.drawable.carlife_icsvg_car_card1_on);
        } else {
            button.setBackgroundResource(R.drawable.carlife_icsvg_car_card2_on);
        }
        button.setVisibility(View.VISIBLE);
        button.setEnabled(isEnable);
    }

    /**
     * 更新sim卡的状态（不同sim模式时,更新对应的卡片状态）
     */
    void updateSimStatesAndResources() {
        // A card counts only when it is both present and enabled.
        final boolean hasSub1 = SimFactoryManager.getInstance().isSimCard1Present()
                && SimFactoryManager.getInstance().isSimEnabled(0);
        final boolean hasSub2 = SimFactoryManager.getInstance().isSimCard2Present()
                && SimFactoryManager.getInstance().isSimEnabled(1);
        boolean phoneIsIdleFirst = true;
        boolean phoneIsIdleSecond = true;

        // Outside DSDA mode, a card is usable only while the other slot is not off-hook: sub 1
        // needs slot 1 idle, and sub 2 needs slot 0 idle. Example: both cards present and slot 0
        // off-hook give sub 1 enabled and sub 2 disabled. In DSDA mode both idle flags stay true.
        if (!CommonUtils.isDsdaMode()) {
            phoneIsIdleFirst = !SimFactoryManager.getInstance().phoneIsOffhook(0);
            phoneIsIdleSecond = !SimFactoryManager.getInstance().phoneIsOffhook(1);
        }
        final boolean isSub1Enabled = hasSub1 && phoneIsIdleSecond;
        final boolean isSub2Enabled = hasSub2 && phoneIsIdleFirst;
        // All three flags are reset first so a card that disappeared ends disabled; each branch
        // then sets only the flags that apply.
        mIsSub1Enabled = false;
        mIsSub2Enabled = false;
        mIsSub3Enabled = false;
        // Every combination value except 2 gets the same images and flags from isSub1Enabled and
        // isSub2Enabled; value 2 uses the slot mapping below. The sub-3 fields are untouched here.
        if (mSimCombination == 4
                || mSimCombination == 1
                || mSimCombination == 3) {
            mSub1ImageRes = R.drawable.carlife_icsvg_car_card1_on;
            mSub2ImageRes = R.drawable.carlife_icsvg_car_card2_on;
            if (isSub1Enabled) {
                mIsSub1Enabled = true;
            }

            if (isSub2Enabled) {
                mIsSub2Enabled = true;
            }
        } else if (mSimCombination == 2) {
            updateSimStatesAndResourcesForGsm(isSub1Enabled, isSub2Enabled);
        } else {
            mSub1ImageRes = R.drawable.carlife_icsvg_car_card1_on;
            mSub2ImageRes = R.drawable.carlife_icsvg_car_card2_on;
            if (isSub1Enabled) {
                mIsSub1Enabled = true;
            }

            if (isSub2Enabled) {
                mIsSub2Enabled = true;
            }
        }
    }

    // 根据插入的对应sim卡来设置UI显示
    private void updateSimStatesAndResourcesForGsm(final boolean isSub1Enabled, final boolean isSub2Enabled) {
        // The branch depends on slot 0's subscription id. For 1, only the sub-3 flag follows
        // isSub1Enabled. For 0, the sub-1 and sub-2 flags follow their inputs. For -1, only the
        // sub-2 flag follows. For any other id, images are set only when both cards are enabled,
        // and all flags stay false. The first three branches reuse the card-2 drawable for sub 3.
        if (SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(0)
                == 1) {
            mSub1ImageRes = R.drawable.carlife_icsvg_car_card1_on;
            mSub2ImageRes = R.drawable.carlife_icsvg_car_card2_on;
            mSub3ImageRes = mSub2ImageRes;
            if (isSub1Enabled) {
                mIsSub3Enabled = true;
            }
        } else if (SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(0)
                == 0) {
            mSub1ImageRes = R.drawable.carlife_icsvg_car_card1_on;
            mSub2ImageRes = R.drawable.carlife_icsvg_car_card2_on;
            mSub3ImageRes = mSub2ImageRes;
            if (isSub1Enabled) {
                mIsSub1Enabled = true;
            }
            if (isSub2Enabled) {
                mIsSub2Enabled = true;
            }
        } else if (SimFactoryManager.getInstance().getSubscriptionIdBasedOnSlot(0)
                == -1) { // weird case, no subId mapping to the selected sim card
            mSub1ImageRes = R.drawable.carlife_icsvg_car_card1_on;
            mSub2ImageRes = R.drawable.carlife_icsvg_car_card2_on;
            mSub3ImageRes = mSub2ImageRes;
            if (isSub2Enabled) {
                mIsSub2Enabled = true;
            }
        } else if (isSub1Enabled && isSub2Enabled) {
            mSub1ImageRes = R.drawable.carlife_icsvg_car_card1_on;
            mSub2ImageRes = R.drawable.carlife_icsvg_car_card2_on;
        }
    }

    /**
     * Check if contact info from call log matches the one from contacts db.
     *
     * @param callLogInfo The cached contact info from call log.
     * @param info        The up to date contact info from contacts db.
     * @return {@code true} if the provided ContactInfo matches the current contact info for the
     * number.
     */
    private boolean callLogInfoMatches(ContactInfo callLogInfo, ContactInfo info) {
        // The call log only contains a subset of the fields in the contacts db.
        // Only compare the fields present in the call log.
        return TextUtils.equals(callLogInfo.getNameNew(), info.getNameNew())
                && callLogInfo.getType() == info.getType()
                && TextUtils.equals(callLogInfo.getLabel(), info.getLabel());
    }

    /**
     * Stores or updates the contact info in the call log if the database
     * has changed since the last time we updated this value in the calllog db.
     *
     * @param info         The fresh contact information from the contacts db
     * @param callLogInfo  The existing contact info stored in the calllog db
     * @param number       Phone number of the entry
     * @param countryIso   Country iso of the entry
     */
    private void updateCallLogContactInfoCache(
            String number, String countryIso, ContactInfo info, ContactInfo callLogInfo) {
        // Runs on QueryThread. With no call-log info, all eight cached columns are written;
        // otherwise only the differing columns are written. Nothing is written when no column
        // differs or WRITE_CALL_LOG is missing.
        final ContentValues values = new ContentValues();
        boolean needsUpdate = false;

        if (callLogInfo != null) {
            needsUpdate = needUpdateCallLogContactInfo(info, callLogInfo, values);
        }else  {
            values.put(Calls.CACHED_NAME, info.getNameNew());
            values.put(Calls.CACHED_NUMBER_TYPE, info.getType());
            values.put(Calls.CACHED_NUMBER_LABEL, info.getLabel());
            values.put(Calls.CACHED_LOOKUP_URI, CommonUtils.uriToString(info.getLookupUri()));
            values.put(Calls.CACHED_MATCHED_NUMBER, info.getNumberNew());
            values.put(Calls.CACHED_NORMALIZED_NUMBER, info.getNormalizedNumber());
            values.put(Calls.CACHED_PHOTO_ID, info.getPhotoId());
            values.put(Calls.CACHED_FORMATTED_NUMBER, info.getFormattedNumber());
            needsUpdate = true;
        }

        if (!needsUpdate) {
            return;
        }

        if (!PermissionUtils.hasPermission(mContext, android.Manifest.permission.WRITE_CALL_LOG)) {
            LogUtils.w(TAG, "do not have WRITE_CALL_LOG permission");
            return;
        }

        // SQL "= ?" never matches NULL, so a null ISO needs IS NULL. Every call-log row with this
        // number and ISO is updated, and exceptions are only logged, so the lookup thread keeps
        // running.
        if (countryIso == null) {
            try {
                HwLog.authPrintf(TAG, "updateCallLogContactInfoCache", "修改通话记录");
                mContext.getContentResolver().update(Calls.CONTENT_URI, values,
                        Calls.NUMBER + " = ? AND " + Calls.COUNTRY_ISO + " IS NULL", new String[]{number});
            } catch (SQLException e1) {
                LogUtils.e(TAG,
                        "updateCallLogContactInfoCache countryIso is null " + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e2) {
                LogUtils.e(TAG,
                        "updateCallLogContactInfoCache countryIso is null got exception");
            }
        } else {
            try {
                HwLog.authPrintf(TAG, "updateCallLogContactInfoCache", "修改通话记录");
                mContext.getContentResolver().update(Calls.CONTENT_URI, values,
                        Calls.NUMBER + " = ? AND " + Calls.COUNTRY_ISO + " = ?", new String[]{number, countryIso});
            } catch (SQLException e1) {
                LogUtils.e(TAG,
                        "updateCallLogContactInfoCache countryIso is not null " + ExceptionMapping.getMappedException("SQLException"));
            } catch (Exception e2) {
                LogUtils.e(TAG,
                        "updateCallLogContactInfoCache countryIso is not null got exception");
            }
        }
    }

    private boolean needUpdateCallLogContactInfo(
            ContactInfo info, ContactInfo callLogInfo, ContentValues values) {
        // Each differing field is added to values. Example: if only the label differs, values
        // holds just CACHED_NUMBER_LABEL and true is returned. Lookup URIs are compared with
        // CommonUtils.areEqual and stored in string form.
        boolean needUpdate = false;
        if (!TextUtils.equals(info.getNameNew(), callLogInfo.getNameNew())) {
            values.put(Calls.CACHED_NAME, info.getNameNew());
            needUpdate = true;
        }

        if (info.getType() != callLogInfo.getType()) {
            values.put(Calls.CACHED_NUMBER_TYPE, info.getType());
            needUpdate = true;
        }

        if (!TextUtils.equals(info.getLabel(), callLogInfo.getLabel())) {
            values.put(Calls.CACHED_NUMBER_LABEL, info.getLabel());
            needUpdate = true;
        }

        if (!CommonUtils.areEqual(info.getLookupUri(), callLogInfo.getLookupUri())) {
            values.put(Calls.CACHED_LOOKUP_URI, CommonUtils.uriToString(info.getLookupUri()));
            needUpdate = true;
        }

        if (!TextUtils.equals(info.getNormalizedNumber(), callLogInfo.getNormalizedNumber())) {
            values.put(Calls.CACHED_NORMALIZED_NUMBER, info.getNormalizedNumber());
            needUpdate = true;
        }

        if (!TextUtils.equals(info.getNumberNew(), callLogInfo.getNumberNew())) {
            values.put(Calls.CACHED_MATCHED_NUMBER, info.getNumberNew());
            needUpdate = true;
        }

        if (info.getPhotoId() != callLogInfo.getPhotoId()) {
            values.put(Calls.CACHED_PHOTO_ID, info.getPhotoId());
            needUpdate = true;
        }

        if (!TextUtils.equals(info.getFormattedNumber(), callLogInfo.getFormattedNumber())) {
            values.put(Calls.CACHED_FORMATTED_NUMBER, info.getFormattedNumber());
            needUpdate = true;
        }
        return needUpdate;
    }

    private ContactInfo getContactInfoFromCallLog(Cursor cursor) {
        return new ContactInfo(cursor, true);
    }

    private int[] getCallTypes(Cursor cursor, int count) {
        // Example: groupSize 3 at position 10 reads rows 10, 11 and 12, leaves the cursor at 13,
        // then moves it back to 10.
        int position = cursor.getPosition();
        int[] callTypes = new int[count];
        for (int i = 0; i < count; ++i) {
            callTypes[i] = CursorHelperKt.getIntSafely(cursor, 4, 0);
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
     * 根据电话查电话号码
     */
    String getBetterNumberFromContacts(String number, String countryIso) {
        String matchingNumber = null;
        // Look in the cache first.
        NumberWithCountryIso numberCountryIso = new NumberWithCountryIso(number, countryIso);
        // A cached entry is used even if it has expired; a missing or EMPTY entry triggers a
        // synchronous contacts query on the calling thread.
        final ContactInfo info = mContactInfoCache.getPossiblyExpired(numberCountryIso);

        if (info != null && info != ContactInfo.EMPTY) {
            matchingNumber = info.getNumberNew();
        } else {
            matchingNumber = queryMatchNumber(number);
        }

        // The match replaces the number only if it starts with "+" or is longer. Example: "12345"
        // with match "+8612345" returns the match, but with match "2345" it returns "12345".
        if (!TextUtils.isEmpty(matchingNumber) &&
                (matchingNumber.startsWith("+") ||
                        matchingNumber.length() > number.length())) {
            number = matchingNumber;
        }

        return number;
    }

    /**
     * 根据电话号码查联系人获取匹配的号码
     */
    private String queryMatchNumber(String number) {
        Cursor cursor = null;
        String matchingNumber = null;
        HwLog.authPrintf(TAG, "queryMatchNumber", "读取通话记录");
        try {
            // Only column 4 of the first row is read; no row or any exception yields null, and the
            // cursor is closed in every case.
            cursor = mContext.getContentResolver().query(
                    QueryUtil.getPhoneLookupUri(number),
                    PhoneQuery.PROJECTIONS,
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                matchingNumber = cursor.getString(4);
            }
        } catch (SQLException e1) {
            LogUtils.e(TAG, "queryMatchNumber " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e2) {
            LogUtils.e(TAG, "queryMatchNumber got exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return matchingNumber;
    }

    /**
     * Only scroll-state changes drive this adapter; position updates are ignored.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view == null) {
            return;
        }
        boolean wasFling = mIsFling;
        mIsFling = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        // A pending LIST_IDLE is removed on every state change, so only an idle period that lasts
        // a full second counts.
        mPollListStateHandler.removeMessages(LIST_IDLE);

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // On idle the visible rows are rebound and LIST_IDLE is sent in one second; a scroll
            // or fling before then removes it, and mIsStayInIdle stays false.
            view.invalidateViews();
            final Message message = mPollListStateHandler.obtainMessage(LIST_IDLE);
            mPollListStateHandler.sendMessageDelayed(message, 1000);
        } else {
            mIsStayInIdle = false;
        }
        // mIsFling is updated first, so this notify leaving a fling is not swallowed by the
        // override; it delivers changes dropped during the fling.
        if (!mIsFling && wasFling) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Notifications during a fling are dropped rather than queued, and onScrollStateChanged
        // issues one when the fling ends.
        if (mIsFling) {
            return;
        }
        super.notifyDataSetChanged();
    }

    public void setTheme(Context context, boolean isDarkMode, boolean isDarkClassUpdated) {
        if (context == null) {
            return;
        }
        mIsDarkMode = isDarkMode;
        // mIsDarkMode is stored regardless, but helpers and icon resources are refreshed and rows
        // rebound only when isDarkClassUpdated is true.
        if (isDarkClassUpdated) {
            mCallLogViewsHelper.update(context);
            CallTypeResource.get(context, 1).update(context, 1);
            IncomingIconsResource.get(context, 1).update(context);
            notifyDataSetChanged();
        }
    }

    boolean isFling() {
        return mIsFling;
    }

    private static class QueryThread extends Thread {

        /**
         * Set from the UI thread by stopProcessing; volatile makes the change visible to the loop.
         */
        private volatile boolean mIsDone = false;
        /**
         * Once run begins, its local strong reference keeps the adapter reachable until the loop
         * exits.
         */
        private final WeakReference<CarlifeCallLogAdapter> mAdapter;


        QueryThread(CarlifeCallLogAdapter adapter) {
            super("CallLogAdapter.QueryThread");
            mAdapter = new WeakReference<>(adapter);
        }

        void stopProcessing() {
            mIsDone = true;
        }

        @Override
        public void run() {
            CarlifeCallLogAdapter adapter = mAdapter.get();
            if (adapter == null) {
                return;
            }
            boolean needRedraw = false;
            // Each pass takes one request and processes it immediately; only when none is
            // available does the thread flush a pending redraw and wait.
            while (!mIsDone) {
                ContactInfoRequest request = null;
                adapter.mLock.lock();
                try {
                    // During a fling, requests stay queued instead of being taken.
                    if (!adapter.mRequests.isEmpty() && !adapter.isFling()) {
                        request = adapter.mRequests.removeFirst();
                    }
                } finally {
                    adapter.mLock.unlock();
                }
                if (request != null) {
                    // If a fling starts between taking and processing a request, that request is
                    // dropped rather than re-queued.
                    if (!adapter.isFling()) {
                        needRedraw |= adapter.queryContactInfo(
                                request.getNumber(), request.getCountryIso(), request.getCallLogInfo());
                    }
                    continue;
                }
                needRedraw = isNeedRedraw(adapter, needRedraw);
                // Throttle redraw rate
                adapter.mLock.lock();
                try {
                    // Each wait lasts up to one second or until signalled, and repeats while
                    // flinging, so no lookups run during a fling. An interrupt is logged and the
                    // loop re-checks mIsDone.
                    do {
                        adapter.mCondition.await(1000, TimeUnit.MILLISECONDS);
                    } while (adapter.isFling());
                } catch (InterruptedException e) {
                    LogUtils.e(TAG, "InterruptedException->Thread->Run");
                } finally {
                    adapter.mLock.unlock();
                }
            }
        }

        private boolean isNeedRedraw(CarlifeCallLogAdapter adapter, boolean needRedraw) {
            // The redraw is posted only outside a fling, and the flag is then cleared; during a
            // fling it carries over to a later pass. Replacing any queued notify keeps one pending
            // redraw at most.
            if (!adapter.isFling() && needRedraw) {
                // Idle and we have pending updates, so redraw the screen.
                needRedraw = false;
                adapter.mLock.lock();
                try {
                    if (adapter.mCallLogHandler.hasMessages(NOTIFY_DATA_SET_CHANGED)) {
                        adapter.mCallLogHandler.removeMessages(NOTIFY_DATA_SET_CHANGED);
                    }
                    adapter.mCallLogHandler.sendEmptyMessage(NOTIFY_DATA_SET_CHANGED);
                } finally {
                    adapter.mLock.unlock();
                }
            }
            return needRedraw;
        }
    }

    /**
     * Defines an interface for classes which can fetch calls.
     */
    public interface CallFetcher {
        /**
         * Fetch calls.
         */
        void fetchCalls();
    }

    private static class CallLogHandler extends Handler {
        private final WeakReference<CarlifeCallLogAdapter> mAdapter;

        CallLogHandler(CarlifeCallLogAdapter adapter) {
            mAdapter = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            // Built with the default Handler constructor, so messages run on the looper of the
            // thread that created the adapter.
            CarlifeCallLogAdapter adapter = mAdapter.get();
            if (adapter == null) {
                LogUtils.e(TAG, "CallLogHandler adapter WeakReference is null.");
                return;
            }
            switch (msg.what) {
                case NOTIFY_DATA_SET_CHANGED:
                    adapter.notifyDataSetChanged();
                    break;
                case QUERY_THREAD_START:
                    adapter.startRequestProcessing();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Encapsulates a request for a contact info lookup.
     */
    private static final class ContactInfoRequest {
        private final String mNumber;
        private final String mCountryIso;
        private final ContactInfo mCallLogInfo;

        ContactInfoRequest(String number, String countryIso, ContactInfo callLogInfo) {
            this.mNumber = number;
            this.mCountryIso = countryIso;
            this.mCallLogInfo = callLogInfo;
        }

        /**
         * @return True if the first ContactInfo is not null and equals the second.
         */
        static boolean isNonNullAndEqual(ContactInfo me, ContactInfo you) {
            // Distinct requests whose call-log info is null never compare equal, so enqueueRequest
            // does not deduplicate them.
            return me != null && me.equals(you);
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
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof ContactInfoRequest)) {
                return false;
            }
            ContactInfoRequest otherRequest = (ContactInfoRequest) obj;

            if (!TextUtils.equals(mNumber, otherRequest.getNumber())) {
                return false;
            }

            if (!TextUtils.equals(mCountryIso, otherRequest.getCountryIso())) {
                return false;
            }

            return isNonNullAndEqual(getCallLogInfo(), otherRequest.getCallLogInfo());
        }

        @Override
        public int hashCode() {
            // The hash mixes the same three fields that equals compares, so equal requests hash
            // alike.
            int result = (mCallLogInfo == null ? 0 : mCallLogInfo.hashCode()) + 31;
            result = result * 31 + (mCountryIso == null ? 0 : mCountryIso.hashCode());
            result = result * 31 + (mNumber == null ? 0 : mNumber.hashCode());
            return result;
        }
    }

    /**
     * Key of the contact info cache: a phone number with its country iso.
     */
    private static final class NumberWithCountryIso {
        private final String mNumber;
        private final String mCountryIso;

        NumberWithCountryIso(String number, String countryIso) {
            this.mNumber = number;
            this.mCountryIso = countryIso;
        }

        String getCountryIso() {
            return mCountryIso;
        }

        String getNumber() {
            return mNumber;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof NumberWithCountryIso)) {
                return false;
            }
            NumberWithCountryIso other = (NumberWithCountryIso) obj;
            // TextUtils.equals treats two nulls as equal, so keys with a null number or ISO still
            // match each other.
            return TextUtils.equals(mNumber, other.getNumber())
                    && TextUtils.equals(mCountryIso, other.getCountryIso());
        }

        @Override
        public int hashCode() {
            // XOR makes a swapped number and ISO hash the same, and equals still tells them apart.
            return (mNumber == null ? 0 : mNumber.hashCode())
                    ^ (mCountryIso == null ? 0 : mCountryIso.hashCode());
        }
    }

    private static class CallLogAdapterHandler extends Handler {
        private final WeakReference<CarlifeCallLogAdapter> mCallLogAdapterWeakReference;

        CallLogAdapterHandler(CarlifeCallLogAdapter adapter) {
            mCallLogAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            CarlifeCallLogAdapter callLogAdapter = mCallLogAdapterWeakReference.get();
            if (callLogAdapter == null) {
                LogUtils.e(TAG, "CallLogAdapterHandler callLogAdapter WeakReference is null");
                return;
            }
            switch (msg.what) {
                case LIST_IDLE:
                    // LIST_IDLE arrives only after a full idle second, so it marks the list idle
                    // and runs a deferred refetch at most once per content change.
                    callLogAdapter.mIsStayInIdle = true;
                    if (callLogAdapter.mIsContentChange) {
                        callLogAdapter.mIsContentChange = false;
                        callLogAdapter.mCallFetcher.fetchCalls();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
