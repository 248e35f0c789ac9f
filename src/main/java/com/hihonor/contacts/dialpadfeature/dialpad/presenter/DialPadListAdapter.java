/*
 * Adapts the dialpad smart-search cursor into list rows and turns taps on those rows into outgoing
 * calls or contact-detail screens. In the China region it also inserts one non-clickable
 * yellow-page header row. ensureCacheValid derives the row count, the header position and the
 * enterprise range from the cursor once per cursor change, and getView, getCount, getItemViewType
 * and setDivider all read those cached values. Binding goes through a SmartSearchListItemPresenter
 * that drives one shared SmartSearchListItemView, fed with divider, scrolling, query and
 * split-screen selection state held here. The primary listener debounces taps and picks a call
 * path (VoIP, satellite, SIP, or a SIM chosen by handleSimViewClickAction), while the secondary
 * listener opens contact details.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.telecom.PhoneAccountHandle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ResourceCursorAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.contacts.activities.ContactDetailActivity;
import com.android.contacts.dialpad.HwCustDialpadFragment;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.hihonor.android.app.HwMultiWindowEx;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.android.widget.ListView;
import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.DialpadFragmentHelper;
import com.hihonor.contacts.dialpadfeature.dialpad.DistributedCallManager;
import com.hihonor.contacts.dialpadfeature.dialpad.ISmartSearchListItemView;
import com.hihonor.contacts.dialpadfeature.dialpad.SmartSearchListItemView;
import com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.performance.PLog;
import com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.util.DialerHighlighter;
import com.hihonor.contacts.dialpadfeature.dialpad.facade.DialpadFeature;
import com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming.RoamingDialPadDirectlyDataListener;
import com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming.RoamingDialPadDirectlyManager;
import com.hihonor.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;
import com.hihonor.contacts.dialpadfeature.dialpad.model.SmartSearchListItemModel;
import com.hihonor.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.android.contacts.hap.CommonUtilMethods;
import com.hihonor.contacts.dialpadfeature.dialpad.util.Constants;
import com.hihonor.contacts.dialpadfeature.dialpad.util.IntentProvider;
import com.hihonor.contacts.dialpadfeature.dialpad.util.MagicFeatureManager;
import com.hihonor.contacts.dialpadfeature.dialpad.util.PhoneCallDetailsHelper;
import com.hihonor.contacts.dialpadfeature.dialpad.util.PhoneNumberHelper;
import com.hihonor.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.hihonor.contacts.dialpadfeature.dialpad.util.notch.InsetsObserver;
import com.hihonor.contacts.dialpadfeature.dialpad.welink.DialerManager;
import com.hihonor.contacts.standardlib.CallTypeHelper;
import com.hihonor.contacts.standardlib.PhoneNumberFormatter;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.SplitPeopleActivity;
import com.hihonor.contacts.standardlib.ThemeUtils;
import com.hihonor.contacts.standardlib.hwsdk.SystemPropertiesF;
import com.hihonor.contacts.standardlib.log.HwLog;
import com.hihonor.contacts.standardlib.rcs.RcsContactUtils;
import com.hihonor.contacts.standardlib.util.ActivityHelper;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.contacts.standardlib.util.HiCarUtils;
import com.hihonor.contacts.standardlib.util.MultiUsersUtils;
import com.hihonor.simstate.SimStateManager;
import com.hihonor.simstate.common.PhoneAccountUtils;
import com.hihonor.simstate.hwsdk.MSimSmsManagerF;
import com.hihonor.simstate.util.CallUtil;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Optional;

/**
 * to show contacts
 */
public class DialPadListAdapter extends ResourceCursorAdapter
        implements AbsListView.OnScrollListener {
    /**
     * Main-looper handler that receives the delayed EVENT_DIAL_OUT message, which re-arms
     * mIsDialOut after a tap has been handled.
     */
    private Handler mHandler = null;

    /**
     * Debounce flag for the primary action: a tap clears it and the handler sets it back to true
     * 500 ms later, so taps in between are ignored.
     */
    private boolean mIsDialOut = true;

    /*
     * EVENT DIAL OUT
     */
    private static final int EVENT_DIAL_OUT = 258;

    /**
     * Receiver for dialpad UI changes such as the edit-text contents, digit visibility,
     * recommended card and split-screen selection; most uses check it for null first.
     */
    private SmartSearchPresenter.SmartSearchPresenterCallBack mCallBack = null;

    /**
     * Host activity used as the context for inflation, resources, theme lookups, SIM queries and
     * starting calls or activities.
     */
    private FragmentActivity mActivity = null;

    /**
     * Toast shown when a call is attempted on the HiCar screen during an ongoing call; it is kept
     * so the next blocked attempt can hand it back to HiCarUtils.showNewToast, and it is set to
     * null once a call goes ahead.
     */
    private Toast mInCallToastForHiCar = null;

    /**
     * Intent action that handleBothSimEnabled sends with a tel or sip URI, restricted to this
     * package, to open the SIM chooser in multi-window mode on phones when no default card exists.
     */
    private static String CHOOSE_SUB_ACTION_INNER = "com.android.contacts.action.CHOOSE_SUB_INNER";

    /**
     * Split-screen selection passed to the presenter in bindView so the selected row can be
     * styled; -1 means no call log row is selected.
     */
    private long mSelectCallLogId = -1;

    /**
     * Contact URI of the selected row, taken from the detail intent's data in the secondary
     * listener; null means no contact is selected.
     */
    private Uri mSelectContactUri = null;

    /**
     * Hash code of the selected row, read from the contact_select_hashcode extra; 0 is the default
     * when nothing is selected.
     */
    private int mSelectHashCode = 0;

    /**
     * Number passed along with the selection in bindView; set both by setNewContactNumber and by
     * setSelectCallLogAttributes.
     */
    private String mNewContactNumber = null;

    /**
     * Customization hook: when it is non-null and predefinedHeaderNotNeeded returns true, header
     * handling and the second view type are turned off. getView and getItemViewType keep the
     * header logic on when it is null.
     */
    private HwCustDialpadFragment mCustDialpadFragment = null;

    // scroll listener for the smart search view.
    private SmartSearchScrollListener mSmartSearchScrollListener = null;

    /**
     * Presenter that fills rows from cursor data; the constructor gives it its model and view, so
     * it is ready before the first bind.
     */
    private ISmartSearchListItemPresenter mSmartSearchListItemPresenter = null;

    /**
     * One view helper shared by every row: each bind and each header setup points it at the
     * current row view before the presenter acts on it.
     */
    private ISmartSearchListItemView mSmartSearchListItemView = null;

    /**
     * Read once when the class loads, from the product locale region; only when it holds does
     * getView insert the yellow-page header row and remap positions.
     */
    private static final boolean IS_CHINA_AREA =
            "CN".equalsIgnoreCase(SystemPropertiesF.get("ro.product.locale.region", ""));

    /**
     * List hosting the rows; bindView passes its width to the presenter, or -1 when there is no
     * list, and it is the target of the insets observer.
     */
    private ListView mListView;

    /**
     * Scroll state set through setScrolling and forwarded to the presenter on each bind.
     */
    private boolean isScrolling;

    /**
     * Current dialpad query, forwarded to the presenter together with the highlighter on each
     * bind.
     */
    private String mQueryString;

    /**
     * highlighter
     */
    private DialerHighlighter mDialerHighlighter;

    /**
     * Set by setDivider right before a row is bound and read in bindView; it tells the presenter
     * whether the row sits just above the header or is the last row.
     */
    private boolean isUpDivider;

    /**
     * Created only when InsetsObserver reports the digging status open; when present, getView pads
     * each row's first child by the computed insets.
     */
    private InsetsObserver mInsetsObserver;

    /**
     * Cached row count, header row included, computed by ensureCacheValid.
     */
    private int mCount = 0;

    /**
     * False until ensureCacheValid has read a non-null cursor; invalidate resets it on every
     * cursor change.
     */
    private boolean isCacheValid = false;

    // position of the yellow page header
    private int mPredefinedIndex = Integer.MAX_VALUE;

    // for enterprise list.
    private int mEnterpriseIndex = Integer.MAX_VALUE;

    /**
     * Number of enterprise rows starting at mEnterpriseIndex; zero means no row is treated as
     * enterprise.
     */
    private int mEnterItemCount = 0;

    /**
     * Number helper shared with the call-details helper; handleBothSimEnabled also uses it to
     * choose between the sip and tel URI schemes.
     */
    private final PhoneNumberHelper mPhoneNumberHelper;

    /**
     * Passed to the presenter on each bind and exposed to the package through
     * getPhoneCallDetailsHelper.
     */
    private final PhoneCallDetailsHelper mPhoneCallDetailsHelper;

    /**
     * Reused Rect that the insets observer fills for each row, so getView allocates nothing new
     * per call.
     */
    private final Rect mInset = new Rect(0, 0, 0, 0);

    /**
     * Handler on the main looper whose only recognised message is EVENT_DIAL_OUT, which re-enables
     * dialing; any other message is logged as an error.
     */
    private class DialpadListAdapterHandler extends Handler {

        DialpadListAdapterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == EVENT_DIAL_OUT) {
                // Re-arms the primary action once the 500 ms delay posted in
                // mPrimaryActionListener has passed.
                mIsDialOut = true;
            } else {
                com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog.e("DialPadListAdapter",
                        "there is no matching event");
            }
        }
    }

    /**
     * @param activity
     *            activity
     * @param callback
     *            callback
     * @param custHwdidalPadFragment
     *            custHwdidalPadFragment
     * @param listView
     *            listView.
     */
    public DialPadListAdapter(FragmentActivity activity, SmartSearchPresenter.SmartSearchPresenterCallBack callback,
            HwCustDialpadFragment custHwdidalPadFragment, ListView listView) {
        // No cursor is given and auto-requery is off, so no rows appear until changeCursor
        // supplies a cursor.
        super(activity, R.layout.freq_call_list_row, null, false);
        final Resources resources = activity.getResources();
        mPhoneNumberHelper = new PhoneNumberHelper(resources);
        CallTypeHelper callTypeHelper = new CallTypeHelper(activity);
        mPhoneCallDetailsHelper = new PhoneCallDetailsHelper(activity, callTypeHelper,
                mPhoneNumberHelper);

        this.mCallBack = callback;
        this.mActivity = activity;
        // Uses the main looper so the delayed re-arm message runs on the UI thread, the same
        // thread as the click listeners that read the flag.
        mHandler = new DialpadListAdapterHandler(this.mActivity.getMainLooper());
        this.mCustDialpadFragment = custHwdidalPadFragment;
        this.mListView = listView;
        // getDialerHighlighter sees mDialerHighlighter still null at this point, so this call
        // creates the single highlighter.
        mDialerHighlighter = getDialerHighlighter();
        mSmartSearchListItemPresenter = new SmartSearchListItemPresenter();
        mSmartSearchListItemView = new SmartSearchListItemView(mActivity);
        // The presenter gets its model and view here, ahead of the first bindView, which calls it
        // without any checks.
        mSmartSearchListItemPresenter.setSmartSearchListItemModel(new SmartSearchListItemModel());
        mSmartSearchListItemPresenter.setSmartSearchListItemView(mSmartSearchListItemView);
        // The insets observer exists only while the digging status is open; getView skips all
        // inset padding when it is null.
        if (InsetsObserver.Companion.isDiggingStatusOpen(mActivity)) {
            mInsetsObserver = InsetsObserver.Companion.create(mActivity, mListView);
        }
    }

    /**
     * 获取DialPadFragment
     *
     * @return the dialpad feature if it is a fragment attached to a valid activity
     */
    private Optional<DialpadFeature> getDialpadFeature() {
        // Returns the dialpad feature service only when it is a Fragment that is added and whose
        // activity is valid, and an empty Optional otherwise; the secondary listener then skips
        // showing details instead of touching a detached fragment.
        DialpadFeature feature = null;
        DialpadFeature service =
                DialpadFeature.Companion.getOptionalDialpadFeatureService(mActivity).orElse(null);
        if (service instanceof Fragment) {
            Fragment fragment = (Fragment) service;
            if (fragment.isAdded() && ActivityHelper.isActivityValid(fragment.getActivity())) {
                feature = service;
            }
        }
        return Optional.ofNullable(feature);
    }

    /**
     * Requests updates to the data used to generate group headers.
     */
    public void invalidate() {
        // Forces the next getCount, getItemViewType or getView to recompute the count and the
        // header and enterprise positions from the cursor.
        isCacheValid = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Header handling applies only in the China region and when no customization turns the
        // header off; in every other case each position maps straight to a cursor row and the base
        // adapter binds it.
        if (IS_CHINA_AREA && ((null == mCustDialpadFragment)
                || (!mCustDialpadFragment.predefinedHeaderNotNeeded()))) {
            final boolean isHeaderRequired;
            ensureCacheValid();
            // ensureCacheValid runs first so mPredefinedIndex matches the current cursor; only the
            // single position equal to that index becomes the header.
            if (position == mPredefinedIndex) {
                isHeaderRequired = true;
            } else {
                isHeaderRequired = false;
            }

            View header = null;
            if (isHeaderRequired) {
                header = getHeaderView(convertView, parent);
                // The top divider is hidden when the header is the very first row, so nothing is
                // drawn above the list.
                View divider = header.findViewById(R.id.header_divider_top);
                divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                // The shared view helper is pointed at the header view before its header divider
                // is hidden.
                mSmartSearchListItemView.setSmartSearchHeaderItemView(header);
                mSmartSearchListItemView.setSmartSearchHeaderDividerVisibility(View.GONE);
            } else {
                // Computes isUpDivider for this row before getView below triggers bindView, which
                // reads it.
                setDivider(false, position);
                // Move cursor to the desired position.
                int sourcePosition = position;
                // Positions after the header are shifted down by one to reach the matching cursor
                // row. For example, with the header at 3, list position 5 reads cursor row 4 and
                // list position 2 reads row 2.
                if (sourcePosition < mPredefinedIndex) {
                    // No adjustment necessary.
                } else {
                    // Past predefined header; adjust position.
                    --sourcePosition;
                }

                // Performance markers bracket the binding of the first cursor row.
                if (sourcePosition == 0) {
                    PLog.d(0, "DialpadFragment getView begin");
                }
                // A failed move is only logged, and binding then reads whatever row the cursor is
                // on; a closed cursor skips the move entirely.
                if (!getCursor().isClosed() && !getCursor().moveToPosition(sourcePosition)) {
                    com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog.i("DialPadListAdapter",
                            "Couldn't move cursor to position " + position
                            + "; mPredefinedIndex : " + mPredefinedIndex);
                }
                header = getView(convertView, parent);
                if (sourcePosition == 0) {
                    PLog.d(17, "DialpadFragment getView end");
                }
                // On the HiCar screen the list position is stored on the primary action view as a
                // tag keyed by that view's own id.
                if (HiCarUtils.isInHiCarScreen(this.mActivity)) {
                    int primary_action_view_id = R.id.primary_action_view;
                    View button = header.findViewById(primary_action_view_id);
                    button.setTag(primary_action_view_id, position);
                }
            }
            // Insets are recalculated once and applied as padding to the first child of both
            // header and normal rows.
            if (mInsetsObserver != null) {
                mInsetsObserver.doCalcOnce();
                mInsetsObserver.getInset(mInset);
                if (header instanceof ViewGroup) {
                    View firstChild = ((ViewGroup) header).getChildAt(0);
                    firstChild.setPadding(mInset.left, mInset.top, mInset.right, mInset.bottom);
                }
            }
            return header;
        }
        // Outside the header path, only the last position gets the end divider flag.
        setDivider(true, position);
        // Let the parent take care of the rest.
        return super.getView(position, convertView, parent);
    }

    /**
     * Creates or reuses a list item view and binds it to the current cursor position.
     *
     * @param convertView
     *            view to reuse, may be null
     * @param parent
     *            parent view group
     * @return result
     */
    public View getView(View convertView, ViewGroup parent) {
        // Reuses convertView when one is given and sets its name text back to the theme's primary
        // text color, otherwise inflates a new row through newView. Either way the row is bound to
        // the cursor's current row, so the caller has to move the cursor first, as the other
        // getView does.
        View view;
        if (convertView != null) {
            view = convertView;
            View nameView = view.findViewById(R.id.name);
            if ((nameView != null) && (mActivity != null)) {
                if (nameView instanceof HwTextView) {
                    int color = ThemeUtils.getColor(mActivity.getResources(),
                            mActivity.getTheme(), android.R.attr.textColorPrimary);
                    ((HwTextView) nameView).setTextColor(color);
                }
            }
        } else {
            view = newView(mActivity, getCursor(), parent);
        }
        bindView(view, mActivity, getCursor());
        return view;
    }

    /**
     * With isSingleCount only the last row gets the flag; otherwise the row right before the
     * header also gets it. For example, with getCount 11 and the header at 3, positions 2 and 10
     * are flagged, and a header at 0 adds no extra flagged row.
     */
    private void setDivider(boolean isSingleCount, int position) {
        if (isSingleCount) {
            isUpDivider = (getCount() == position + 1);
        } else {
            isUpDivider =
                    (mPredefinedIndex > 0 && position == mPredefinedIndex - 1) || getCount() == position + 1;
        }
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // Each new cursor, null included, drops the cached count and positions so the next access
        // rebuilds them.
        super.changeCursor(cursor);
        invalidate();
    }

    @Override
    public boolean isEnabled(int position) {
        // The header row can't be clicked; this compares against the cached index without
        // refreshing the cache first.
        if (position == mPredefinedIndex) {
            // Header items are never enabled.
            return false;
        }
        return super.isEnabled(position);
    }

    @Override
    public int getItemViewType(int position) {
        // When customization turns the header off, the base adapter's single type is used.
        // Otherwise type 1 marks the header and 0 marks every cursor row, so a recycled
        // convertView passed to getView is of the same kind as the row requested.
        if (null != mCustDialpadFragment && mCustDialpadFragment.predefinedHeaderNotNeeded()) {
            return super.getItemViewType(position);
        }
        ensureCacheValid();
        if (position == mPredefinedIndex) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Kept in step with getItemViewType: two types when a header row can appear, one when
        // customization turns it off.
        if (null != mCustDialpadFragment && mCustDialpadFragment.predefinedHeaderNotNeeded()) {
            return 1;
        }
        return 2;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Rows come from DialpadFragmentHelper rather than the layout given to the constructor,
        // and a view holder built with both click listeners is stored as the row's tag.
        View inflatedView =
                DialpadFragmentHelper.getInstance(mActivity).getNewView();
        inflatedView.setTag(SmartSearchListItemView.AllContactListItemViews
                .getViewHolderInstance(inflatedView, mPrimaryActionListener,
                        mSecondaryActionListener));
        return inflatedView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // attach normal item view.
        mSmartSearchListItemView.setSmartSearchNormalItemView(view, mActivity);
        // control divider display
        mSmartSearchListItemPresenter.controlDividersDisplay(isUpDivider);
        // create list item data by cursor.
        mSmartSearchListItemPresenter.createSmartSearchDataByCursor(cursor, mActivity);
        //判断是否为企业号码
        boolean isEnterpriseContact = cursor != null && isEnterpriseContact(cursor.getPosition());
        // control list item display by data.
        mSmartSearchListItemPresenter.controlListItemDisplayByData(
                (mListView != null) ? (mListView.getWidth()) : -1, mActivity, isEnterpriseContact,
                mPhoneCallDetailsHelper, mDialerHighlighter, isScrolling, mQueryString,
                mCustDialpadFragment);
        // Last step of binding: the presenter compares the row with the split-screen selection set
        // by setSelectCallLogAttributes or the secondary listener in order to style the selected
        // row. The enterprise check above uses the cursor's own position, which is the list
        // position already shifted past the header.
        mSmartSearchListItemPresenter.setViewLandBackgroundWhenNeedSplitScreen(
                mActivity, mSelectCallLogId,
                mSelectContactUri, mNewContactNumber, mSelectHashCode);
    }

    /**
     * return count, including the yellow page header if shown
     *
     * @return result
     */
    @Override
    public int getCount() {
        // Includes the header row, and a null cursor gives 0; for example, 10 cursor rows with a
        // yellow-page start position give 11.
        ensureCacheValid();
        return mCount;
    }

    /**
     * Only rows bound after this call see the new value; rows already shown are not rebound.
     */
    public void setScrolling(boolean isScrolling) {
        this.isScrolling = isScrolling;
    }

    public void setNewContactNumber(String number) {
        this.mNewContactNumber = number;
    }

    /**
     * Used for highlighting on later binds; setting it does not notify the list, so visible rows
     * keep their old highlighting until they are bound again.
     */
    public void setQueryString(String queryString) {
        this.mQueryString = queryString;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // no-op
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll state changes go to the registered listener when one is set; onScroll ignores its
        // events.
        if (mSmartSearchScrollListener != null) {
            mSmartSearchScrollListener.onScrollStateChangedSearchView(view, scrollState);
        }
    }

    public void setSmartSearchViewScrollListener(SmartSearchScrollListener smartSearchListener) {
        this.mSmartSearchScrollListener = smartSearchListener;
    }

    /**
     * update the attributes of the selected item
     *
     * @param callLogId
     * @param uri
     * @param hashCode
     * @param phoneNumber
     */
    void setSelectCallLogAttributes(Long callLogId, Uri uri, int hashCode, String phoneNumber) {
        // callLogId is unboxed into a long field, so it must not be null.
        mSelectCallLogId = callLogId;
        mSelectContactUri = uri;
        mSelectHashCode = hashCode;
        mNewContactNumber = phoneNumber;
    }

    PhoneCallDetailsHelper getPhoneCallDetailsHelper() {
        return mPhoneCallDetailsHelper;
    }

    /**
     * get Header View
     *
     * @param convertView
     *            view to reuse, may be null
     * @param parent
     *            parent view group
     * @return result
     */
    private View getHeaderView(View convertView, ViewGroup parent) {
        // getItemViewType gives the header its own type, so a convertView reaching this method was
        // created as a header row and only needs rebinding.
        final View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = newHeaderView(mActivity, parent);
        }
        bindHeaderView(view);
        return view;
    }

    /**
     * Creates a new header view.
     *
     * @param context
     *            The context.
     * @param parent
     *            The parent to which the new view is attached to.
     * @return The newly created view.
     */
    private View newHeaderView(Context context, ViewGroup parent) {
        // Inflated without being attached; the list attaches the returned view itself.
        return LayoutInflater.from(context).inflate(R.layout.directory_header, parent, false);
    }

    /**
     * set header view
     */
    private void bindHeaderView(View view) {
        // Without an activity there are no resources or theme, so the header keeps its inflated
        // state.
        if (mActivity == null) {
            return;
        }

        final HwTextView textView = view.findViewById(R.id.label);
        final ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        // Only margin-style layout params can take a start margin; with any other kind the method
        // returns before the label's margin and text are set.
        final ViewGroup.MarginLayoutParams marginParams = (layoutParams instanceof ViewGroup.MarginLayoutParams)
                ? ((ViewGroup.MarginLayoutParams) layoutParams) : null;
        if (null == marginParams) {
            return;
        }
        // theme attribute holding the start margin of the header label
        final int startMargin = ThemeUtils.getDimensionPixelOffset(mActivity.getResources(),
                mActivity.getTheme(), 33620168);
        // The start margin is a dimension resolved against the activity theme.
        marginParams.setMarginStart(startMargin);
        textView.setLayoutParams(marginParams);
        // The label shows the yellow-page title converted to upper case.
        String tag = mActivity.getResources().getString(R.string.contact_yellowpage_title);
        textView.setText(CommonUtilMethods.upperCase(tag));

        // On HiCar screens both the label and the display_name text view get the HiCar sub-header
        // text size.
        if (HiCarUtils.isInHiCarScreen(this.mActivity)) {
            this.resetHeaderViewTextSizeForHiCar(view);
        }
    }

    private void resetHeaderViewTextSizeForHiCar(View view) {
        // The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled
        // for density a second time.
        float textSize = this.mActivity.getResources()
                .getDimension(R.dimen.hicar_dialpad_contact_list_sub_header_text_size);
        final HwTextView textView = view.findViewById(R.id.label);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        final HwTextView nameTextView = view.findViewById(R.id.display_name);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * check is Enterprise Contact
     * 
     * @param position
     *            position
     * @return result
     */
    private boolean isEnterpriseContact(int position) {
        // True for positions from mEnterpriseIndex up to but not including mEnterpriseIndex +
        // mEnterItemCount; for example, a start of 5 and a count of 2 mark positions 5 and 6.
        if (mEnterItemCount > 0 && position >= mEnterpriseIndex
                && position < mEnterpriseIndex + mEnterItemCount) {
            return true;
        }
        return false;
    }

    /**
     * whether the RCS feature is enabled and logged in
     * 
     * @return boolean
     */
    private boolean isRcsLoginStatus() {
        // RCS counts as logged in only when the feature is enabled and the login state is true;
        // this decides whether a tap places a call or just fills the dialpad.
        return MagicFeatureManager.isRcsFeatureEnable(mActivity) && RcsContactUtils.getLoginState();
    }

    /**
     * 获取Highlighter
     * 
     * @return mDialerHighlighter
     */
    private DialerHighlighter getDialerHighlighter() {
        // Created on first use and reused for every later bind.
        if (mDialerHighlighter == null) {
            mDialerHighlighter = new DialerHighlighter(mActivity);
        }
        return mDialerHighlighter;
    }

    /**
     * Recomputes only after invalidate. A null cursor sets the count to 0 and leaves the cache
     * marked invalid, so the next call checks the cursor again.
     */
    private void ensureCacheValid() {
        if (isCacheValid) {
            return;
        }

        final Cursor cursor = getCursor();
        if (cursor == null) {
            mCount = 0;
            return;
        }

        mCount = cursor.getCount();

        // Header and enterprise positions are read only from an HwSearchDialerCursor when the
        // provider supports senior search; for any other cursor these fields keep their current
        // values.
        if (QueryUtil.isProviderSupportHwSeniorSearch()
                && cursor instanceof HwSearchCursor.HwSearchDialerCursor) {
            final HwSearchCursor.HwSearchDialerCursor c =
                    (HwSearchCursor.HwSearchDialerCursor) cursor;

            mPredefinedIndex = c.getYellowPageFirstPosition();
            mEnterpriseIndex = c.getEnterpriseFirstPosition();
            mEnterItemCount = c.getEnterpriseItemCount();
        }

        // one extra row for the yellow page header
        if (mPredefinedIndex < Integer.MAX_VALUE) {
            // With product customization enabled, the header row is counted only if the hook
            // exists and wants the header; without customization it is counted whenever a
            // yellow-page start position is set.
            if (MagicFeatureManager.isProductCustFeatureEnable()) {
                if (null != mCustDialpadFragment
                        && !mCustDialpadFragment.predefinedHeaderNotNeeded()) {
                    mCount++;
                }
            } else {
                mCount++;
            }
        }

        // The cache is marked valid only after a non-null cursor has been read.
        isCacheValid = true;
    }

    /**
     * Chooses the SIM for a tapped row. With both SIMs enabled the default card is looked up, and
     * -1 means there is none.
     */
    private void handleSimViewClickAction(final Intent lIntent) {
        Context context = mActivity;
        boolean isFirstSimEnable = CommonUtilMethods.getFirstSimEnabled(context);
        boolean isSecondSimEnable = CommonUtilMethods.getSecondSimEnabled(context);

        int defaultSimId  = -1;
        // If both SIM is enabled
        // Get Default SIM card
        if (isFirstSimEnable && isSecondSimEnable) {
            defaultSimId = SimStateManager.getInstance(context).getDefaultSimcard();
        }

        // With AFW and no default card, use the AFW SIM preference
        if (MultiUsersUtils.isAfwEnable(context.getApplicationContext())
                && defaultSimId  == -1) {

                int sim = MultiUsersUtils.getAfwSimPreference(context.getApplicationContext());

                if (sim == 0) {
                    isFirstSimEnable = true;
                    isSecondSimEnable = false;

                } else if (sim == 1) {
                    isFirstSimEnable = false;
                    isSecondSimEnable = true;
                } else {
                    com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog.e("DialPadListAdapter",
                            "AFW card bind result is wrong");
                }
        }

        // In single-SIM mode the call goes out on the slot of the default subscription, and that
        // slot is reported; in dual-SIM mode the choice is left to
        // handleDualSimPrimaryViewClickAction.
        boolean isMsimSwitchOpen = SimStateManager.getInstance(context).isDualSim();
        if (!isMsimSwitchOpen) {
            int subId = SimStateManager.getInstance(mActivity).getDefaultSubscription();
            int slotId = SimStateManager.getInstance(mActivity).getSlotidBasedOnSubscription(subId);
            postNumberOnScreenOrTelephone(lIntent, slotId);
            // the list item represents Contacts
            DialPadUsageReport.sendReport(mActivity.getResources().
                    getInteger(R.integer.ID_DIAL_USE_SIM),
                    mActivity.getResources()
                            .getString(R.string.KEY_DIAL_USE_SIM),
                    slotId, mActivity);
        } else {
            handleDualSimPrimaryViewClickAction(lIntent, isFirstSimEnable, isSecondSimEnable);
        }
    }

    /**
     * 处理双卡情况
     *
     * @param lIntent
     * @param isFirstSimEnable
     * @param isSecondSimEnable
     */
    private void handleDualSimPrimaryViewClickAction(final Intent lIntent,
            boolean isFirstSimEnable, boolean isSecondSimEnable) {
        // With both SIMs enabled the default-card logic decides. Otherwise the only enabled slot
        // is used, and with neither enabled slot 0 is the fallback; each branch sends a usage
        // report carrying the slot it used.
        if (isFirstSimEnable && isSecondSimEnable) {
            // the list item represents Contacts or call log
            handleBothSimEnabled(lIntent);
        } else {
            if (isFirstSimEnable) {
                postNumberOnScreenOrTelephone(lIntent, 0);
                // the list item represents Contacts or call log
                DialPadUsageReport.sendReport(mActivity.getResources().
                                getInteger(R.integer.ID_DIAL_USE_SIM),
                        mActivity.getResources().getString(R.string.KEY_DIAL_USE_SIM),
                        0, mActivity);
                com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog.i("DialPadListAdapter",
                        "View.OnClickListener the subid " + "is SimStateConstants.FIRST_SIM_SLOT");
            } else if (isSecondSimEnable) {
                postNumberOnScreenOrTelephone(lIntent, 1);
                // the list item represents Contacts or call log
                DialPadUsageReport.sendReport(mActivity.getResources().
                                getInteger(R.integer.ID_DIAL_USE_SIM),
                        mActivity.getResources().getString(R.string.KEY_DIAL_USE_SIM),
                        1, mActivity);
                com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog.i("DialPadListAdapter",
                        "View.OnClickListener the subid "
                                + "is SimStateConstants.SECOND_SIM_SLOT");
            } else {
                postNumberOnScreenOrTelephone(lIntent, 0);
                // the list item represents Contacts or call log
                DialPadUsageReport.sendReport(mActivity.getResources().
                                getInteger(R.integer.ID_DIAL_USE_SIM),
                        mActivity.getResources().getString(R.string.KEY_DIAL_USE_SIM),
                        0, mActivity);
                com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog.i("DialPadListAdapter",
                        "View.OnClickListener the subid is " + "SimStateConstants.FIRST_SIM_SLOT");
            }
        }
    }

    /**
     * A default card other than -1 is dialed directly, with that value passed on as the slot and
     * sent in the usage report.
     */
    private void handleBothSimEnabled(Intent lIntent) {
        final int subId = SimStateManager.getInstance(mActivity).getDefaultSimcard();
        if (subId != -1) {
            postNumberOnScreenOrTelephone(lIntent, subId);
            // the list item represents Contacts or call log
            DialPadUsageReport.sendReport(
                    mActivity.getResources().getInteger(R.integer.ID_DIAL_USE_SIM),
                    mActivity.getResources().getString(R.string.KEY_DIAL_USE_SIM),
                    subId, mActivity);
            com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog.i("DialPadListAdapter",
                    "View.OnClickListener the subid is :" + subId);
        } else {
            // Without a default card no call is placed: the number is put into the dialpad so the
            // user can pick a SIM.
            if (lIntent == null) {
                return;
            }

            // no default card: show the number on the dial pad so the user can pick a SIM
            DialPadUsageReport.report(
                    mActivity.getResources().getInteger(R.integer.ID_CLICK_CALLLOG_MULTISIM),
                    mActivity);
            String calldetail = PhoneNumberUtils.getNumberFromIntent(lIntent, mActivity);
            boolean isNetworkRoaming = IsPhoneNetworkRoamingUtils
                    .isPhoneNetworkRoaming(mActivity);
            // When roaming, the number goes through getDialpadRoamingNumber together with
            // mDialPadDirectlyDataListener, and an empty result ends the method.
            if (isNetworkRoaming) {
                calldetail = RoamingDialPadDirectlyManager.getDialpadRoamingNumber(mActivity,
                        calldetail, lIntent,
                        isNetworkRoaming, true, mDialPadDirectlyDataListener);
                if (TextUtils.isEmpty(calldetail)) {
                    return;
                }
            }
            // Fills the dialpad with the formatted number. In multi-window mode on a phone it then
            // opens the SIM chooser; otherwise it makes the digits visible.
            if (mCallBack != null) {
                mCallBack.resetRecommendedCard(calldetail);
                mCallBack.resetEditTextDisplay(PhoneNumberFormatter.formatNumber(mActivity, calldetail), 0);
                mCallBack.resetClearDigitsOnStop(false);
                boolean isMultiWindow = HwMultiWindowEx.isInMultiWindowMode();
                if (isMultiWindow && !Constants.IS_TABLET) {
                    // The scheme is sip when the number helper sees a SIP address and tel
                    // otherwise; for example, 12345 becomes tel:12345.
                    String scheme = mPhoneNumberHelper.isSipNumber(calldetail) ? "sip" : "tel";
                    Uri uri = Uri.fromParts(scheme, calldetail, null);
                    Intent intent = new Intent(CHOOSE_SUB_ACTION_INNER, uri);
                    intent.setPackage(mActivity.getPackageName());
                    HelpUtils.addIntentSafePrintFlag(intent);
                    ActivityStartHelper.startActivityWithToast(mActivity, intent,
                            "startChooseSubActivity " + "method activity not found!", R.string.quickcontact_missing_app_Toast);
                } else {
                    mCallBack.resetDigitsVisibility(true, false);
                }
            }
        }
    }

    /**
     * A null intent does nothing. When RCS call plus is usable, the number is only written into
     * the dialpad. Otherwise a customization helper can dial first, HiCar blocks dialing during a
     * call, and only after both checks is a real call placed.
     */
    private void postNumberOnScreenOrTelephone(final Intent lIntent, int mSlotId) {
        if (lIntent == null) {
            return;
        }
        // with RCS call plus available, show the number on the dial pad instead of calling
        if (!RcsContactUtils.isBBVersion() && isRcsLoginStatus()
                && !RcsContactUtils.isCallPlusDisabled() && RcsContactUtils.isRcsSettingSwitchOn()) {
            String mNumber = PhoneNumberUtils.getNumberFromIntent(lIntent, mActivity);
            if (mCallBack != null) {
                mNumber = PhoneNumberFormatter.formatNumber(mActivity, mNumber);
                mCallBack.resetEditTextDisplay(mNumber, -1);
            }
        } else {
            if (MagicFeatureManager.isProductCustFeatureEnable()) {
                // The customization helper is created through HwCustUtils; if it exists and
                // reports that it dialed the number, nothing more happens.
                Object custObject = HwCustUtils.createObj(HwCustDialpadFragmentHelper.class, new Object[0]);
                HwCustDialpadFragmentHelper helper = (custObject instanceof HwCustDialpadFragmentHelper)
                        ? (HwCustDialpadFragmentHelper) custObject : null;

                String number = PhoneNumberUtils.getNumberFromIntent(lIntent, mActivity);
                // A null number becomes an empty tel URI part.
                Uri uri = Uri.fromParts("tel",
                        (number == null) ? "" : number, null);
                if (helper != null
                        && helper.dialSelectedNumber(mActivity, uri)) {
                    return;
                }
            } else {
                com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog.i("DialPadListAdapter",
                        "Don't enable product cust feature.");
            }
            // On the HiCar screen during an ongoing call, a toast replaces the call; the previous
            // toast is passed in and the returned one is kept for the next attempt.
            if (HiCarUtils.isInHiCarScreen(this.mActivity)
                    && HiCarUtils.isInCalling(this.mActivity)) {
                this.mInCallToastForHiCar = (Toast) HiCarUtils.showNewToast(this.mActivity,
                        Optional.ofNullable(this.mInCallToastForHiCar),
                        R.string.hicar_unable_start_call_message, Toast.LENGTH_LONG)
                        .orElse(null);
                return;
            }
            // The stored toast is dropped once a call goes ahead.
            mInCallToastForHiCar = null;
            // real dial out call
            startTelephoneActivity(lIntent, mSlotId);
        }
    }

    /**
     * Called by the roaming manager with a number: recommends a card, fills the dialpad, keeps the
     * digits when the screen stops and makes them visible.
     */
    private final RoamingDialPadDirectlyDataListener mDialPadDirectlyDataListener =
            numberString -> {
                if (mCallBack != null) {
                    mCallBack.resetRecommendedCard(numberString);
                    mCallBack.resetEditTextDisplay(numberString, 0);
                    mCallBack.resetClearDigitsOnStop(false);
                    mCallBack.resetDigitsVisibility(true, false);
                }
            };

    /**
     * A null intent or activity ends the method, with only a debug log.
     */
    private void startTelephoneActivity(final Intent lIntent, final int mSlotId) {
        if (lIntent == null || mActivity == null) {
            if (com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog.IS_HWDBG_ON) {
                com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog.d("DialPadListAdapter",
                        "the parameter is null!");
            }
            return;
        }
        // when roaming, the number may be rewritten before dialing
        boolean isNetworkRoaming =
                IsPhoneNetworkRoamingUtils.isPhoneNetworkRoaming(mActivity);
        // While roaming, the number is rewritten without a listener; an empty result cancels the
        // call, and otherwise the intent's data becomes a tel URI with the new number.
        if (isNetworkRoaming) {
            String calldetail = PhoneNumberUtils.getNumberFromIntent(lIntent, mActivity);

            calldetail = RoamingDialPadDirectlyManager.getDialpadRoamingNumber(mActivity,
                    calldetail, lIntent,
                    isNetworkRoaming, false, null);
            if (TextUtils.isEmpty(calldetail)) {
                return;
            }
            lIntent.setData(Uri.fromParts("tel",
                    (calldetail == null) ? "" : calldetail, null));
            HelpUtils.addIntentSafePrintFlag(lIntent);
        }

        // The slot is attached through MSimSmsManagerF; if that throws any exception, the
        // subscription id for the slot is put under the subscription extra instead.
        try {
            // setSimIdToIntent
            MSimSmsManagerF.setSimIdToIntent(lIntent, mSlotId);
        } catch (NoExtAPIException e) {
            lIntent.putExtra("subscription",
                    SimStateManager.getInstance(mActivity).getSubscriptionIdBasedOnSlot(mSlotId));
            com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog.e("DialPadListAdapter", "NoExtAPIException in "
                    + "MSimSmsManagerF.setSimIdToIntent when startTelephoneActivity.");
        } catch (Exception e) {
            lIntent.putExtra("subscription",
                    SimStateManager.getInstance(mActivity).getSubscriptionIdBasedOnSlot(mSlotId));
            com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog.e("DialPadListAdapter", "Exception in "
                    + "MSimSmsManagerF.setSimIdToIntent in startTelephoneActivity.");
        }

        // A PSTN phone account handle built for the slot is added when one can be made.
        PhoneAccountHandle pstnPhoneAccountHandle = CallUtil.makePstnPhoneAccountHandleWithPrefix(
                mActivity, false, mSlotId);
        if (pstnPhoneAccountHandle != null) {
            lIntent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", pstnPhoneAccountHandle);
        }
        // The customization hook and then the distributed-call manager can each take the call
        // over; if either does, no regular call is placed. The distributed path marks the digits
        // for clearing on stop.
        if (null != mCustDialpadFragment
                && mCustDialpadFragment.checkAndInitCall(mActivity,
                        PhoneNumberUtils.getNumberFromIntent(lIntent, mActivity))) {
            return;
        }
        if (DistributedCallManager.getInstance(mActivity).isDCallHandled(mActivity,
                lIntent, () -> mCallBack.resetClearDigitsOnStop(true))) {
            return;
        }
        // Regular call, placed only after every takeover check above has declined.
        CallUtil.makeCall(mActivity, lIntent);
        HwLog.authPrintf("DialPadListAdapter", "startTelephoneActivity", "拨打电话");
    }

    /**
     * update voicemail numbers
     *
     * @param oldNumber
     *            oldNumber
     * @param newNumber
     *            newNumber
     */
    void updateVoicemailNumbers(String oldNumber, String newNumber) {
        // Delegated to the presenter; rows already on screen are not rebound here.
        mSmartSearchListItemPresenter.updateVoicemailNumbers(oldNumber, newNumber);
    }

    /**
     * Acts only when the clicked view's tag is an IntentProvider and dialing is armed. It disarms
     * for 500 ms, marks the digits for clearing on stop unless RCS call plus is in use, reports a
     * yellow-page or contact tap, and then tries a VoIP app call, a satellite call and a
     * user-selected SIP account, in that order, before SIM dialing.
     */
    private final View.OnClickListener mPrimaryActionListener = (v) -> {
        final Object tag = v.getTag();
        final View view = (tag instanceof IntentProvider) ? v : null;
        if (view == null) {
            // No intent provider to handle click
            return;
        }

        final IntentProvider intentProvider = getIntentProviderFromViewTag(view);
        // A second tap within 500 ms finds mIsDialOut false and is dropped.
        if (intentProvider != null && mIsDialOut) {
            mIsDialOut = false;
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(EVENT_DIAL_OUT, 500L);
            }
            // Digits are not marked for clearing when RCS call plus is active, because that path
            // only writes the number into the dialpad.
            if (!isRcsLoginStatus() || RcsContactUtils.isCallPlusDisabled()
                    || RcsContactUtils.isBBVersion()) {
                if (mCallBack != null) {
                    mCallBack.resetClearDigitsOnStop(true);
                }
            }
            final Intent lIntent = intentProvider.getIntent(mActivity);
            if (lIntent != null && SafetyIntentHelper
                    .getBooleanExtra(lIntent, "EXTRA_IS_YELLOWPAGE_URI", false)) {
                DialPadUsageReport.report(mActivity.getResources()
                        .getInteger(R.integer.ID_DIALPAD_PRESS_SEARCH_YELLOWPAGE_RESULT), mActivity);
            } else {
                DialPadUsageReport.report(mActivity.getResources()
                        .getInteger(R.integer.ID_DIALPAD_PRESS_SEARCH_CONTACTS_RESULT), mActivity);
            }

            if (lIntent != null) {
                String calldetail = PhoneNumberUtils.getNumberFromIntent(lIntent, mActivity);
                SafetyIntentHelper.getIntExtra(lIntent, "EXTRA_SEARCH_RESULT_TYPE", 0);
                SafetyIntentHelper.getIntExtra(lIntent, "EXTRA_DEVICE_TYPE", 0);
                // A feature value in the intent that DialerManager recognises sends the call to
                // VoIP and skips SIM handling.
                if (DialerManager.isFeaturesHwAppCall(SafetyIntentHelper
                        .getIntExtra(lIntent, "EXTRA_FEATURE", 0))) {
                    DialerManager.getDialer().dialVoIpCall(mActivity, calldetail, null);
                    return;
                }
                // Place a satellite call when the satellite mode is on.
                boolean isSatelliteModeOn = SimStateManager.getInstance(mActivity).isSatelliteModeOn();
                if (isSatelliteModeOn) {
                    CallUtil.makeSatelliteCall(mActivity, lIntent.getData());
                    return;
                }
                // A user-selected outgoing SIP account takes priority over SIM dialing.
                final PhoneAccountHandle selectedHandle =
                        PhoneAccountUtils.getUserSelectedOutgoingSipAccount(mActivity);
                if (selectedHandle != null) {
                    CallUtil.makeSipCall(mActivity, lIntent, selectedHandle);
                    return;
                }
            }
            // Also reached with a null intent; then no call is placed, though usage reports may
            // still be sent.
            handleSimViewClickAction(lIntent);
            CallUtil.calloutLog("DialPadListAdapter", "dialpad search list.");
            final String authDesc = "拨打电话";
            HwLog.authPrintf("DialPadListAdapter", "onclick", authDesc);
        }
    };

    /**
     * Opens details for a row. Enterprise contacts get a large QuickContact anchored at an empty
     * Rect. Other rows are flagged as coming from the dialpad, record the selection in split
     * screen, and then open details in the split layout, for result with request code 3002, or as
     * a plain activity.
     */
    private final View.OnClickListener mSecondaryActionListener = view -> {
        IntentProvider intentProvider = getIntentProviderFromViewTag(view);
        if (intentProvider == null) {
            return;
        }

        final Intent lIntent = intentProvider.getIntent(mActivity);
        if (lIntent == null) {
            return;
        }

        final String TAG_ENTERPRISE_KEY = "is_enterprise_contact";
        boolean isEnterpriseContact = SafetyIntentHelper
                .getBooleanExtra(lIntent, TAG_ENTERPRISE_KEY, false);
        // The enterprise flag comes from the row's intent extra, not from the enterprise range
        // computed by ensureCacheValid.
        if (isEnterpriseContact) {
            // directly show quick contact for enterprise contacts
            final Uri uri = lIntent.getData();
            final Rect target = new Rect();
            ContactsContract.QuickContact
                    .showQuickContact(mActivity, target, uri, ContactsContract.QuickContact.MODE_LARGE, null);
        } else {
            lIntent.putExtra("intent_key_is_from_contacts_dialpad", true);
            // The selection is recorded so later binds style the row, with -1 and 0 as defaults
            // for missing extras, and it is passed to the callback.
            if (CommonUtilMethods.calcIfNeedSplitScreen(mActivity)) {
                mSelectCallLogId = SafetyIntentHelper
                        .getLongExtra(lIntent, "EXTRA_ID_SELECTED", -1L);
                mSelectContactUri = lIntent.getData();
                mSelectHashCode = SafetyIntentHelper.getIntExtra(lIntent,
                        "contact_select_hashcode", 0);
                if (mCallBack != null) {
                    mCallBack.resetSelectCallLogAttributes(
                            mSelectCallLogId, mSelectContactUri, mSelectHashCode);
                }
            }
            // In split screen with a SplitPeopleActivity host, the dialpad is masked before
            // details open.
            boolean needCheckNotSplit =
                    (CommonUtilMethods.calcIfNeedSplitScreen(mActivity)
                            && mActivity instanceof SplitPeopleActivity);
            if (needCheckNotSplit) {
                ((SplitPeopleActivity) mActivity).setNeedMaskDialpad(true);
            }

            if (needCheckNotSplit) {
                // valid intent, start contact detail activity
                boolean isNeedSplitLayout = CommonUtilMethods.isDialNeedSplitLayout(mActivity);
                // In the split layout the details run as a translucent activity, and the host's
                // bottom navigation height is passed as an extra.
                if (isNeedSplitLayout) {
                    lIntent.setClass(mActivity,
                            ContactDetailActivity.TranslucentActivity.class);
                    lIntent.putExtra("extra_bottom_nav_view_height",
                            ((SplitPeopleActivity) mActivity).getHwBottomNavigationViewHeight());
                }
                boolean isNeedSplitScreen = CommonUtilMethods.isDialNeedSplitLayout(mActivity);
                // In the split layout the details are shown through the dialpad feature when it is
                // available, and nothing opens if it isn't; otherwise the host saves its state and
                // the activity starts for result 3002.
                if (isNeedSplitScreen) {
                    getDialpadFeature().ifPresent(c -> c.showContactDetails(lIntent));
                } else {
                    if (mActivity instanceof SplitPeopleActivity) {
                        ((SplitPeopleActivity) mActivity).saveInstanceValues();
                    }
                    ActivityStartHelper.startActivityForResultInner(
                            mActivity, lIntent, 3002);
                }
            } else {
                // Outside split screen the details start normally, with a toast when no activity
                // can handle the intent.
                ActivityStartHelper
                        .startActivityWithToast(mActivity, lIntent,
                            R.string.quickcontact_missing_app_Toast);
            }
            // A usage report is sent for every non-enterprise detail tap that reaches this point.
            DialPadUsageReport
                    .report(mActivity.getResources().getInteger(R.integer.ID_CALLLOG_PRESS_DETAILS),
                            mActivity);
        }
    };

    /**
     * Returns null when the tag is missing or is not an IntentProvider.
     */
    private static IntentProvider getIntentProviderFromViewTag(View view) {
        final Object tag = view.getTag();
        return (tag instanceof IntentProvider) ? ((IntentProvider) tag) : null;
    }
}
