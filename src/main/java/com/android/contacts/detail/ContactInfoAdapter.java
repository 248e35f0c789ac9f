/*
 * Builds the rows of a contact detail screen in a RecyclerView: position 0 holds call, message and
 * video buttons, followed by the contact's detail entries, an optional "more" row, a call-log
 * header, an optional call-duration notice and one row per call log. getItemCount,
 * getItemViewType, getItem, getGroupId and onBindViewHolder each recompute this layout from
 * mDetailEntries, mHasMoreLayout, mPhoneCallDetails and a shared-preference flag, so all of them
 * must agree. The presenter supplies data through setAllEntries and the two setPhoneCallDetails
 * overloads, and it also supplies the click listeners. Optional RCS and customization objects
 * adjust phone rows, and voicemail expansion is tracked across binds and saved state.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.ContactPresenceIconUtil;
import com.android.contacts.MoreContactUtils;
import com.android.contacts.PhoneCallDetails;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailAdapterCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailFragmentCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailModelCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailPresenterCallBack;
import com.android.contacts.appfeature.rcs.provider.calllog.IRcsCallLogDetailFragment;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailAdapter;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailFragment;
import com.android.contacts.calllog.CallLogDetailItemDelegate;
import com.android.contacts.calllog.ICallLogDetailHostView;
import com.hihonor.contacts.dialpadfeature.dialpad.compactbility.NumberLocationLoader;
import com.android.contacts.detail.ContactDetailEntry.DetailViewEntry;
import com.android.contacts.group.SmartGroupUtil;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.ContactsDeletedTips;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.numberidentity.NumberIdentityConstant;
import com.android.contacts.hap.rcs.calllog.RcsCallLogDetailHistoryHelper;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hap.util.ContactStaticCache;
import com.android.contacts.hap.utils.VtLteUtils;
import com.android.contacts.hwsdk.HwCustUtilsF;
import com.android.contacts.model.account.AccountType;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.PhoneCapabilityTester;
import com.android.dialer.voicemail.VoicemailPlaybackPresenter;
import com.hihonor.Caas.CaasUtils;
import com.hihonor.contacts.R;
import com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming.RoamingLearnManage;
import com.hihonor.contacts.enterprise.DirectoryConstant;
import com.hihonor.contacts.enterprise.DirectoryManager;
import com.hihonor.contacts.standardlib.NumberLocationCache;
import com.hihonor.contacts.standardlib.PhoneNumberFormatter;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.SharePreferenceUtil;
import com.hihonor.contacts.standardlib.ThemeUtils;
import com.hihonor.contacts.standardlib.util.MultiUsersUtils;
import com.hihonor.contacts.standardlib.util.TypeUtils;
import com.hihonor.contacts.standardlib.util.cspcommon.HighlighterUtils;
import com.hihonor.contacts.widget.RecyclerViewEx;
import com.hihonor.cspcommon.util.ViewUtil;
import com.hihonor.featurelayer.AppFeatureLoader;
import com.hihonor.featurelayer.IFeature;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * this is detail adapter class to display phonedetails
 */
public class ContactInfoAdapter extends RecyclerViewEx.CardRecyclerViewAdapter
        implements IContactInfoAdapter, IRcsContactDetailAdapterCallBack,
        RcsCallLogDetailHistoryHelper.HistoryCallback {
    /**
     * Key in the default shared preferences. An absent key reads as true, so the call-duration
     * notice shows until setDurationShowNotice stores false.
     */
    private static final String NOTICE_ID = "custom_made_duration_show_notice_id";
    /**
     * Application context taken from the activity in the constructor, used for resources, strings
     * and preferences. View inflation in onCreateViewHolder uses mActivity instead.
     */
    private Context mContext;
    private FragmentActivity mActivity;
    private IContactDetailPresenter mContactDetailPresenter;
    /**
     * RCS feature object set by initRcs. It stays null when SMS is disabled for the user, the RCS
     * feature flag is off or the loader returns another type, and each use checks for null.
     */
    private IRcsContactDetailAdapter mRcsCust = null;
    /**
     * Customization object created with a context in initCust, and null unless the product
     * customization feature is enabled. Binding code uses it for geo hiding, message tone and
     * extra phone-row visibility.
     */
    private HwCustContactDetailAdapter mHwCustContactDetailAdapter = null;
    /**
     * A second customization instance, created without a context during field initialization and
     * so before the constructor body runs. Only onStop uses it.
     */
    private HwCustContactDetailAdapter mHwCust = MagicFeatureManager.isProductCustFeatureEnable()
            ? (HwCustContactDetailAdapter) HwCustUtilsF.createObj(HwCustContactDetailAdapter.class) : null;
    /**
     * Detail rows shown at positions 1 to size. setAllEntries replaces this list with a clone of
     * the caller's list.
     */
    private ArrayList<ContactDetailEntry.ViewEntry> mDetailEntries = new ArrayList<>();
    /**
     * Entry lists behind the action buttons. Index 0 feeds the call button, and index 1 is read
     * for both the message and the video button. The list must hold at least two lists before the
     * button row binds, because get(0) and get(1) are called on it then.
     */
    ArrayList<List<ContactDetailEntry.DetailViewEntry>> mPhoneCallLists = new ArrayList<>();
    /**
     * The single invite popup that is currently open, or null. showListPopup replaces it and
     * dismissPopupIfShown clears it.
     */
    private ListPopupWindow mPopup;
    /**
     * Buttons of the last bound button row, cached so that updatePhoneCallView(boolean, boolean)
     * can restyle them without a rebind. They stay null until that row has been bound.
     */
    private HwButton mCallOutView;
    private HwButton mMessageOutView;
    private HwButton mVideoOutView;
    private int mExpandedIndex = -1;  // the expanded index voicemail
    // if none,set as -1.
    private long mExpandedCallLogId = -1;
    /**
     * True when the presenter asked for the "more" row after the detail entries. It adds one
     * position and shifts every later row down by one.
     */
    private boolean mHasMoreLayout = false;
    /**
     * Call-log holders keyed by call index (0 is the first call), filled on bind so
     * collapseVoiceMail can reach the expanded row. A recycled holder stays under its old key
     * until a later bind puts something else there.
     */
    private Map<Integer, CallLogDetailItemDelegate> mPresenters = new HashMap<>();
    private VoicemailPlaybackPresenter mVoicemailPlaybackPresenter;
    /**
     * Call logs shown after the header. The field is never null: it starts empty so getItemCount
     * works before data arrives, and release resets it to empty.
     */
    private PhoneCallDetails[] mPhoneCallDetails = new PhoneCallDetails[0];
    private ShareState mState;
    private IRcsCallLogDetailFragment mRcs;
    private ICallLogDetailHostView mHostView;
    private RcsCallLogDetailHistoryHelper mRcsHelper;
    /**
     * Whether the caller wants the big photo style. The extended button look needs both this flag
     * and the static mIsBigPhoto.
     */
    boolean mShowAsBigPhoto = false;
    /**
     * Number of a no-name contact's phone row. It is set while that row binds and read when an
     * isEspaceCallEntry row is tapped.
     */
    private String mNoNameNumber;

    /**
     * Callback handed to each call-log holder. It keeps at most one voicemail expanded by
     * collapsing the previous row before recording the new one.
     */
    private CallLogDetailItemDelegate.VoiceMailExpandedListener mVoiceMailExpandedListener;

    {
        // A true flag means the row at index, with call-log id, was expanded; false means a row
        // collapsed. Example: row 2 is open and row 4 expands, so row 2 collapses and then 4 and
        // its id are stored. When row 4 later collapses, both fields go back to -1.
        mVoiceMailExpandedListener = (index, id, flag) -> {
            if (flag) {
                if (mExpandedIndex != index) {
                    // The collapse runs before mExpandedIndex is overwritten, so it still reaches
                    // the holder that was open before.
                    collapseVoiceMail();
                }
                mExpandedIndex = index;
                mExpandedCallLogId = id;
            } else {
                mExpandedIndex = -1;
                mExpandedCallLogId = -1;
            }
        }; // CHECKSTYLE IGNORE
    }

    /**
     * Constructor of ContactDetailAdapter
     * @param activity The detail view fragment activity
     * @param presenter The detail presenter
     */
    public ContactInfoAdapter(FragmentActivity activity, IContactDetailPresenter presenter,
            IRcsCallLogDetailFragment rcs, ShareState state) {
        // Fails fast, because mActivity and mContext both come from this argument and later code
        // relies on them.
        if (activity == null) {
            throw new IllegalArgumentException("activity can not be null.");
        }

        mActivity = activity;
        mContext = activity.getApplicationContext();
        mContactDetailPresenter = presenter;
        mState = state;
        mRcs = rcs;
        // initCust runs before initRcs, and both need mContext, which is assigned just above.
        initCust();
        initRcs();

        // The history helper exists only when the RCS properties feature is on and state is
        // non-null. setPhoneCallDetails and release use it under the same feature check, so state
        // must be non-null whenever that feature is on.
        if (MagicFeatureManager.isRcsFeaturePropertiesEnable() && state != null) {
            mRcsHelper = new RcsCallLogDetailHistoryHelper(mActivity, this,
                    state.needShowDetailEntry());
        }
    }

    /**
     * Start inset of the divider at a position. With the more row present, the position equal to
     * mDetailEntries.size() - 1 gets Integer.MAX_VALUE. Every other position gets the start
     * dimension, or -1 when there is no context. The position is compared with size - 1 directly,
     * not shifted past the button row.
     */
    @Override
    public int getDividerPaddingStart(int position) {
        int size = mDetailEntries.size();

        if (mHasMoreLayout && (position == size - 1)) {
            return Integer.MAX_VALUE;
        }
        return mContext != null
                ? mContext.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_start) : -1;
    }

    /**
     * End inset of the divider, mirroring getDividerPaddingStart, including the same
     * Integer.MAX_VALUE case for position mDetailEntries.size() - 1 when the more row is shown.
     */
    @Override
    public int getDividerPaddingEnd(int position) {
        int size = mDetailEntries.size();
        if (mHasMoreLayout && (position == size - 1)) {
            return Integer.MAX_VALUE;
        }

        return mContext != null
                ? mContext.getResources().getDimensionPixelSize(R.dimen.magic_dimens_max_end) : -1;
    }

    /**
     * Group id of a position. The button row at 0 gets -1; every other position is shifted down by
     * one and resolved by getNormalGroupId.
     */
    @Override
    public int getGroupId(int index) {
        if (index == 0) {
            return -1;
        }
        return getNormalGroupId(index - 1);
    }

    /**
     * Walks the same layout as getItemViewType, with the index already shifted past the button
     * row. The more row takes the group of the row before it through recursion. Example with 3
     * entries, a more row, 2 calls and the notice: index 3 gives the group of index 2, index 4
     * (header) gives -1, index 5 gives the duration notice type, and indexes 6 and 7 give the
     * call-log type.
     */
    private int getNormalGroupId(int index) {
        int size = mDetailEntries.size();
        if (index >= 0 && index < size) {
            return getNormalTypeId(index);
        } else if (index == size && mHasMoreLayout) {
            // Return content view of preview row if more layout exists
            return getNormalGroupId(index - 1);
        } else if (hasCallLogHeader() && index == size + (mHasMoreLayout ? 1 : 0)) {
            return -1;
        } else if (index == size + (mHasMoreLayout ? 1 : 0) + (hasCallLogHeader() ? 1 : 0)
                && shouldShowTariffNotice()) {
            return ContactInfoType.VIEW_TYPE_DURATION_NOTICE.value();
        } else if (index >= mDetailEntries.size() + (mHasMoreLayout ? 1 : 0) + (
                hasCallLogHeader() ? 1 : 0) + (shouldShowTariffNotice() ? 1 : 0)
                && index < getItemCount()) {
            return ContactInfoType.VIEW_TYPE_CALL_LOG.value();
        }
        return -1;
    }

    /**
     * Group id of a detail entry. Network titles get -1, except at entry index 2 with the more
     * row, where the previous entry's group is reused. Add-connection entries keep their own type.
     * Detail entries split by mimetype int: 1 gives the phone type, 0 the other-network card, and
     * anything else the other card. Phone-call entries join the phone group.
     */
    private int getNormalTypeId(int pos) {
        ContactDetailEntry.ViewEntry entry = mDetailEntries.get(pos);

        if (entry instanceof ContactDetailEntry.NetworkTitleViewEntry) {
            if (mHasMoreLayout && pos == 2) { // CHECKSTYLE IGNORE
                // Return content view of preview row if more layout exists
                // The preview message place in the 3rd item
                return getNormalGroupId(pos - 1);
            }
            // For other identity network title entry ,there are no more layout
            return -1;
        } else if (entry instanceof ContactDetailEntry.AddConnectionViewEntry) {
            return ContactInfoType.VIEW_TYPE_ADD_CONNECTION_ENTRY.value();
        } else if (entry instanceof ContactDetailEntry.DetailViewEntry) {
            int typeId = ContactStaticCache.getMimeTypeIntFromMap(
                    ((ContactDetailEntry.DetailViewEntry) entry).mimetype);
            if (typeId == 1) {
                return ContactInfoType.VIEW_TYPE_SEPARATOR_PHONE.value();
            } else if (typeId == 0) {
                return ContactInfoType.VIEW_TYPE_OTHER_NETWORK_CARD.value();
            } else {
                return ContactInfoType.VIEW_TYPE_OTHERS_CARD.value();
            }
        } else if (entry instanceof ContactDetailEntry.PhoneCallViewEntry) {
            return ContactInfoType.VIEW_TYPE_SEPARATOR_PHONE.value();
        }
        return ContactInfoType.VIEW_TYPE_DETAIL_ENTRY.value();
    }

    /**
     * Collapses the holder registered for mExpandedIndex, if there is one. The upper bound of the
     * check is the number of registered holders, not the number of calls.
     */
    private void collapseVoiceMail() {
        if (mExpandedIndex >= 0 && mExpandedIndex < mPresenters.size()) {
            CallLogDetailItemDelegate presenter = mPresenters.get(mExpandedIndex);
            if (presenter != null) {
                presenter.collapseVoiceMail();
            }
        }
    }

    /**
     * onCreateViewHolder passes the current value into each new call-log holder, so holders
     * created before this call keep whatever they were given.
     */
    public void setVoicemailPlaybackPresenter(VoicemailPlaybackPresenter presenter) {
        mVoicemailPlaybackPresenter = presenter;
    }

    /**
     * Creates the context-aware customization object only when the product customization feature
     * is enabled; otherwise mHwCustContactDetailAdapter stays null.
     */
    private void initCust() {
        if (MagicFeatureManager.isProductCustFeatureEnable()) {
            mHwCustContactDetailAdapter = (HwCustContactDetailAdapter) HwCustUtilsF
                    .createObj(HwCustContactDetailAdapter.class, mContext);
        }
    }

    /**
     * Loads the RCS feature by entry class name only when SMS is enabled for the current user and
     * RCS is on. The result is kept, and initialised for customizations, only if it implements
     * IRcsContactDetailAdapter.
     */
    private void initRcs() {
        if (MultiUsersUtils.isSmsEnabledForCurrentUser(mContext) && MagicFeatureManager
                .isRcsFeatureEnable()) {
            HwLog.i("ContactDetailAdapter", "init RcsContactDetailAdapter");

            IFeature iFeature = AppFeatureLoader.loadFeature(
                    "com.hihonor.featurelayer.feature.rcs.FeatureEntry",
                    IRcsContactDetailAdapter.class.getCanonicalName());
            if (iFeature instanceof IRcsContactDetailAdapter) {
                mRcsCust = (IRcsContactDetailAdapter) iFeature;
                mRcsCust.initForCustomizations(mContext);
            }
        }
    }

    /**
     * Same count as getItemCount, for callers using the list-adapter style method.
     */
    @Override
    public int getCount() {
        return getItemCount();
    }

    /**
     * Maps a position to its data object. Position 0 gets a fresh PhoneCallViewEntry, positions 1
     * to size get the detail entry, and the last callDetails.length positions get a
     * PhoneCallDetails. The more, header and notice rows get null. Example with 3 entries, a more
     * row, the notice and 2 calls (9 rows): position 7 gives callDetails[7 - 3 - 1 - 1 - 1 - 1],
     * which is callDetails[0].
     */
    @Override
    public Object getItem(int index) {
        if (index == 0) {
            return new ContactDetailEntry.PhoneCallViewEntry();
        }

        PhoneCallDetails[] callDetails = mPhoneCallDetails;
        int detailSize = mDetailEntries.size();

        int callListSize = callDetails.length;

        if (index >= 1 && index < detailSize + 1) {
            return mDetailEntries.get(index - 1);
        } else if (index >= getItemCount() - callListSize && index < getItemCount()) {
            return callDetails[index - detailSize
                    - (mHasMoreLayout ? 1 : 0) - (hasCallLogHeader() ? 1 : 0)
                    - (shouldShowTariffNotice() ? 1 : 0) - 1];
        }
        return null;
    }

    /**
     * Only ViewEntry rows have an id, taken from the entry; call logs and the synthetic rows
     * return -1. Position 0 reports the id of a newly created PhoneCallViewEntry.
     */
    @Override
    public long getItemId(int pos) {
        Object object = getItem(pos);
        if (object instanceof ContactDetailEntry.ViewEntry) {
            return ((ContactDetailEntry.ViewEntry) object).getId();
        }
        return -1;
    }

    /**
     * Row order after the buttons at 0: entries, then the optional more row, then the header when
     * calls exist, then the notice when shouldShowTariffNotice is true, then the call logs. Detail
     * entries resolve through their mimetype int and custom mimetype. Example with 3 entries, a
     * more row, the notice and 2 calls: positions 1-3 are entries, 4 is more, 5 is the header, 6
     * is the notice and 7-8 are call logs.
     */
    @Override
    public int getItemViewType(int pos) {
        if (pos == 0) {
            return ContactInfoType.VIEW_TYPE_PHONE_CALL_ENTRY.value();
        }
        int index = pos - 1;
        int size = mDetailEntries.size();

        if (index >= 0 && index < size) {
            ContactDetailEntry.ViewEntry entry = mDetailEntries.get(index);
            if (entry instanceof ContactDetailEntry.NetworkTitleViewEntry) {
                return ContactInfoType.VIEW_TYPE_NETWORK_TITLE_ENTRY.value();
            } else if (entry instanceof ContactDetailEntry.AddConnectionViewEntry) {
                return ContactInfoType.VIEW_TYPE_ADD_CONNECTION_ENTRY.value();
            } else if (entry instanceof ContactDetailEntry.DetailViewEntry) {
                ContactDetailEntry.DetailViewEntry detailEntry =
                        (ContactDetailEntry.DetailViewEntry) entry;
                int mimetypeInt = ContactStaticCache.getMimeTypeIntFromMap(detailEntry.mimetype);
                return getViewTypeByMimeType(mimetypeInt, detailEntry.customMimetype).value();
            } else {
                return ContactInfoType.VIEW_TYPE_DETAIL_ENTRY.value();
            }
        } else if (index == size && mHasMoreLayout) {
            return ContactInfoType.VIEW_TYPE_DETAIL_MORE.value();
        } else if (hasCallLogHeader() && index == size + (mHasMoreLayout ? 1 : 0)) {
            return ContactInfoType.VIEW_TYPE_HISTORY_HEADER.value();
        } else if (index == size + (mHasMoreLayout ? 1 : 0) + (hasCallLogHeader() ? 1 : 0)
                && shouldShowTariffNotice()) {
            return ContactInfoType.VIEW_TYPE_DURATION_NOTICE.value();
        } else if (index >= mDetailEntries.size() + (mHasMoreLayout ? 1 : 0) + (
                hasCallLogHeader() ? 1 : 0) + (shouldShowTariffNotice() ? 1 : 0)
                && index < getItemCount()) {
            return ContactInfoType.VIEW_TYPE_CALL_LOG.value();
        }

        return -1;
    }

    /**
     * Five view types get their own holder classes. Every other type, including network titles and
     * add-connection rows, becomes a DetailViewHolder, whose fields are null wherever the inflated
     * layout lacks that id.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = getLayoutIdByType(viewType);
        View view = LayoutInflater.from(mActivity).inflate(layoutId, parent, false);
        if (viewType == ContactInfoType.VIEW_TYPE_CALL_LOG.value()) {
            return new CallLogDetailItemDelegate(view, mActivity,
                    mVoicemailPlaybackPresenter, mRcsHelper, mVoiceMailExpandedListener, mState,
                    mRcs);
        } else if (viewType == ContactInfoType.VIEW_TYPE_DETAIL_MORE.value()) {
            return new MoreViewHolder(view);
        } else if (viewType == ContactInfoType.VIEW_TYPE_HISTORY_HEADER.value()) {
            return new CallLogHeaderViewHolder(view);
        } else if (viewType == ContactInfoType.VIEW_TYPE_DURATION_NOTICE.value()) {
            return new DurationNoticeViewHolder(view);
        } else if (viewType == ContactInfoType.VIEW_TYPE_PHONE_CALL_ENTRY.value()) {
            return new PhoneCallViewHolder(view);
        }
        return new DetailViewHolder(view);
    }

    /**
     * Binding the button row is only a status refresh of its three buttons.
     */
    private void bindPhoneCallEntry(PhoneCallViewHolder holder) {
        updatePhoneCallViewStatus(holder);
    }

    /**
     * Puts the drawable above the button text. The drawable is auto-mirrored and given the default
     * locale's layout direction, so it flips in right-to-left locales. A null view or drawable
     * does nothing.
     */
    private void setDrawableTop(HwButton view, Drawable drawable) {
        if (view != null && drawable != null) {
            int direction = TextUtils
                    .getLayoutDirectionFromLocale(Locale.getDefault());
            DrawableCompat.setAutoMirrored(drawable, true);
            DrawableCompat.setLayoutDirection(drawable, direction);
            view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    // whether the big photo mode is active
    private static boolean mIsBigPhoto = false;

    /**
     * Records both flags and restyles the cached buttons; the extended look needs both flags true.
     * Before the button row binds, the cached buttons are null and the private overload returns at
     * once, but the flags still apply at the next bind. mIsBigPhoto is static, so the value set
     * here is seen by every instance.
     */
    public void updatePhoneCallView(boolean isBigPhoto, boolean showAsBigPhoto) {
        mIsBigPhoto = isBigPhoto;
        mShowAsBigPhoto = showAsBigPhoto;
        boolean isExtendStyle = mShowAsBigPhoto && isBigPhoto;
        updatePhoneCallView(mCallOutView, mMessageOutView, mVideoOutView,
                isExtendStyle);
    }


    /**
     * Background priority: the online theme drawable first, then the blurred-photo drawable when
     * extended, else the normal drawable. Blur on the button follows isExtendedPhoto even under
     * the online theme.
     */
    private void setButtonBackground(Context context, HwButton view, boolean isExtendedPhoto) {
        if (context == null || view == null) {
            return;
        }
        boolean onlineFlag = false;
        if (mActivity != null) {
            onlineFlag = CommonUtilMethods.isOnlineTheme(mActivity.getResources());
        }
        Resources resource = context.getResources();
        Drawable drawable;
        if (onlineFlag) {
            drawable = resource
                    .getDrawable(R.drawable.button_online_background, context.getTheme());
        } else if (isExtendedPhoto) {
            drawable = resource.getDrawable(R.drawable.obscure_button_background, context
                    .getTheme());
        } else {
            drawable = resource.getDrawable(R.drawable.button_background, context.getTheme());
        }
        view.setViewBlurEnable(isExtendedPhoto);
        view.setBackground(drawable);
    }

    /**
     * Styles the three action buttons and decides which are enabled. Text color is the big photo
     * color when extended, otherwise the theme's colorSecondary, and the online theme overrides
     * both. The call button needs a non-empty list 0 plus voice or distributed call support. The
     * message button needs a non-empty list 1, a device that is not wifi-only, and either SMS
     * capability outside profile and ride mode or a dual SIM. The video button needs a non-empty
     * list 1, VT LTE on and a non-profile contact.
     */
    private void updatePhoneCallView(HwButton callOut, HwButton messageOut, HwButton videoOut,
            boolean isExtendedPhoto) {
        if (mActivity == null) {
            return;
        }
        if (callOut == null || messageOut == null || videoOut == null) {
            return;
        }
        Resources res = mActivity.getResources();
        final boolean onlineFlag = CommonUtilMethods.isOnlineTheme(mActivity.getResources());
        int textColor;
        if (isExtendedPhoto) {
            textColor = res.getColor(R.color.big_photo_text_view_color);
        } else {
            textColor = ThemeUtils.getColor(res, mActivity.getTheme(), android.R.attr.colorSecondary);
        }
        if (onlineFlag) {
            textColor = mActivity.getColor(R.color.magic_primary);
        }
        List<DetailViewEntry> list = mPhoneCallLists.get(0);
        boolean enabledCallBtn = (list != null && !list.isEmpty());
        enabledCallBtn = enabledCallBtn && (MagicFeatureManager.isSystemVoiceCapable() || MagicFeatureManager.isSupportDistributedCall());

        // Each drawable is chosen in the same order as setButtonBackground: online theme, then
        // extended photo, then normal. The 0, 1 or 2 passed to callOutClick tells the presenter
        // which button was tapped.
        setButtonState(callOut,
                // if onlineFlag is true , setButtonState the necessary drawable bg resource
                onlineFlag ? R.drawable.phone_call_filled_online_theme
                        :
                        // determine it's big photo mode, if is to use big_photo resource
                        (isExtendedPhoto ?
                                R.drawable.big_photo_phone_call_filled
                                :
                                // to use normal background
                                R.drawable.phone_call_filled
                        ),
                enabledCallBtn,
                isExtendedPhoto, textColor, view -> mContactDetailPresenter
                        .callOutClick(view, mActivity, 0));

        List<DetailViewEntry> messageList = mPhoneCallLists.get(1);
        boolean enableMessageState = messageList != null && !messageList.isEmpty();
        // A wifi-only device disables messaging even when message entries exist.
        if (CommonUtilMethods.isWifiOnly(mActivity)) {
            enableMessageState = false;
        }
        // A dual SIM alone satisfies this half of the check, even for a profile or in ride mode;
        // the entry-list check still applies.
        final boolean enabledMessageBtn = (MagicFeatureManager.isSystemSmsCapable() &&
                !mContactDetailPresenter.isProfile() && !MagicFeatureManager.isRideModeEnabled()
        ) || SimFactoryManager.isDualSim();

        setButtonState(messageOut,
                onlineFlag ? R.drawable.phone_message_filled_online_theme
                        :
                        isExtendedPhoto ? R.drawable.big_photo_phone_msessage_filled :
                                R.drawable.phone_message_filled,
                enabledMessageBtn && enableMessageState,
                isExtendedPhoto, textColor, view -> mContactDetailPresenter
                        .callOutClick(view, mActivity, 1));

        List<DetailViewEntry> videoList = mPhoneCallLists.get(1);
        boolean enableVideoBtn = videoList != null && !videoList.isEmpty();
        setButtonState(videoOut,
                onlineFlag ? R.drawable.phone_video_filled_online_theme
                        :
                        isExtendedPhoto ? R.drawable.big_photo_phone_video_filled
                                : R.drawable.phone_video_filled,
                mContactDetailPresenter.getVtLteStatus()
                        && !mContactDetailPresenter.isProfile() && enableVideoBtn,
                isExtendedPhoto, textColor, view -> mContactDetailPresenter
                        .callOutClick(view, mActivity, 2));
    }

    /**
     * Applies icon, background, clickable and enabled state, text color and listener in one place,
     * so the three buttons stay consistent. A disabled button or a null listener leaves the view
     * with no click listener.
     */
    void setButtonState(HwButton view, int drawable, boolean isEnabled, boolean isExtendedPhoto,
            int colorTxt, OnClickListener listener) {
        if (view == null || (mActivity == null)) {
            return;
        }
        Drawable d = mActivity.getDrawable(drawable);
        if (!isEnabled && d != null) {
            // In integer math, 0x80 * 40 / 100 = 5120 / 100 = 51, about a fifth of the full alpha
            // of 255. The drawable is dimmed this way only when the button is disabled.
            d.setAlpha(0x80 * 40 / 100);
        }
        setDrawableTop(view, d);
        // if the photo  is extended style , it should to set the call back ground
        setButtonBackground(mActivity, view, isExtendedPhoto);
        view.setClickable(isEnabled);
        view.setEnabled(isEnabled);
        view.setTextColor(colorTxt);
        // only an enabled button gets the OnClickListener
        if (!isEnabled || listener == null) {
            view.setOnClickListener(null);
        } else {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Caches the holder's buttons for later updatePhoneCallView(boolean, boolean) calls and styles
     * them with the current photo flags. VtLteUtils then adjusts the video button from the two
     * per-SIM VT states, after the styling pass.
     */
    private void updatePhoneCallViewStatus(PhoneCallViewHolder holder) {
        mCallOutView = holder.callOutView;
        mMessageOutView = holder.messageOutView;
        mVideoOutView = holder.videoOutView;
        updatePhoneCallView(holder.callOutView, holder.messageOutView, holder.videoOutView,
                // CHECKSTYLE IGNORE NEXT LINE
                mShowAsBigPhoto && mIsBigPhoto);  // determine the photo style is extended style
        VtLteUtils.updateVideoCallViewStatus(mVideoOutView, mContactDetailPresenter
                .getFirstSimVtOn(), mContactDetailPresenter.getSecondSimVtOn(), true);
    }

    /**
     * Dispatches first on holder class and then, for detail rows, on view type. Call-log rows
     * compute their index among the calls from the same offsets as getItem, register in
     * mPresenters for voicemail collapse, and pass pos - 1 to the RTT handler. The notice row gets
     * a gray banner background and skips super.onBindViewHolder; every other row also goes through
     * the base class binding afterwards.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        Object item = getItem(pos);
        if (holder instanceof DetailViewHolder) {
            DetailViewHolder detailHolder = (DetailViewHolder) holder;
            if (item instanceof ContactDetailEntry.ViewEntry) {
                ContactDetailEntry.ViewEntry entry = (ContactDetailEntry.ViewEntry) item;
                ContactInfoType detailType = ContactInfoType.getType(getItemViewType(pos));
                switch (detailType) {
                    case VIEW_TYPE_NETWORK_TITLE_ENTRY:
                        bindNetworkTitleEntryView(entry, detailHolder);
                        break;
                    case VIEW_TYPE_ADD_CONNECTION_ENTRY:
                        bindConnectionEntryView(entry, detailHolder);
                        break;
                    default:
                        bindDetailEntryView(entry, detailHolder, pos);
                        break;
                }
            }
        } else if (holder instanceof MoreViewHolder) {
            MoreViewHolder moreHolder = (MoreViewHolder) holder;
            moreHolder.mMoreLayout.setOnClickListener(
                    mContactDetailPresenter.getMoreClickListener());
            ViewUtil.setStateListIcon(mActivity, moreHolder.mMoreLayout, false);
        } else if (holder instanceof CallLogHeaderViewHolder) {
            CallLogHeaderViewHolder callLogHeader = (CallLogHeaderViewHolder) holder;
            mContactDetailPresenter.getFragment().setCallLogClickListener(CommonUtilMethods
                            .isTalkBackEnabled(mActivity) ? callLogHeader.mCallLogTitle : callLogHeader
                            .mCallLogClean);
        } else if (holder instanceof DurationNoticeViewHolder) {
            DurationNoticeViewHolder noticeV = (DurationNoticeViewHolder) holder;
            noticeV.mDurationShowNoticeCloseIv.setOnClickListener(v -> setDurationShowNotice());
        } else if (holder instanceof CallLogDetailItemDelegate) {
            CallLogDetailItemDelegate callLogHolder = (CallLogDetailItemDelegate) holder;
            if (item instanceof PhoneCallDetails) {
                PhoneCallDetails phoneCallDetails = (PhoneCallDetails) item;
                // Position minus every row before the call logs. With 3 entries, a more row, the
                // header and the notice, position 7 maps to call index 7 - 7 = 0.
                int callLocation = pos - (mDetailEntries.size() + (mHasMoreLayout ? 1 : 0) + (
                        hasCallLogHeader() ? 1 : 0) + (shouldShowTariffNotice() ? 1 : 0) + 1);
                callLogHolder.bindView(callLocation, mExpandedCallLogId, mHostView, phoneCallDetails);
                mPresenters.put(callLocation, callLogHolder);
                callLogHolder.mRttInfoButton.setOnClickListener(v -> mContactDetailPresenter.
                        setRttLogIconClick(phoneCallDetails, pos - 1));
            }
        } else if (holder instanceof PhoneCallViewHolder) {
            PhoneCallViewHolder phoneCallViewHolder = (PhoneCallViewHolder) holder;
            // The button row itself is not clickable; only its three buttons respond to taps.
            holder.itemView.setClickable(false);
            bindPhoneCallEntry(phoneCallViewHolder);
        } else {
            HwLog.w("ContactDetailAdapter", "onBindViewHolder error type");
        }
        if (holder instanceof DurationNoticeViewHolder) {
            LinearLayout layout = holder.itemView
                    .findViewById(R.id.hnbannerpattern_linearLayout);
            layout.setBackgroundResource(R.drawable.hnbannertpattern_background_gray);
        } else {
            super.onBindViewHolder(holder, pos);
        }
    }

    /**
     * Stores false under NOTICE_ID, which makes shouldShowTariffNotice false and removes the
     * notice row. The refresh then moves every later position up by one.
     */
    private void setDurationShowNotice() {
        SharedPreferences.Editor editor = SharePreferenceUtil.getDefaultSpDe(mContext).edit();
        editor.putBoolean(NOTICE_ID, false);
        editor.apply();
        editor.commit();
        notifyDataChanged();
    }

    /**
     * Reads the preference on every call. getItemCount, getItemViewType, getItem and
     * onBindViewHolder all call it, so a stored change reaches all of them together. The notice
     * also needs call duration display support and at least one call log.
     */
    private boolean shouldShowTariffNotice() {
        boolean ret = SharePreferenceUtil.getDefaultSpDe(mContext).getBoolean(NOTICE_ID, true);
        return PhoneCapabilityTester.isCallDurationShow() && ret && hasCallLogHeader();
    }

    /**
     * Translates the cached mimetype int into a view type. Int 1 splits on customMimetype: null
     * gives the plain phone row, "ip_call" gives VIEW_TYPE_SEPARATOR_PHONE_ESPACE, and any other
     * value gives the phone row with action. Ints without a case, such as 0, 8, 10, 12 and 16,
     * fall back to VIEW_TYPE_DETAIL_ENTRY.
     */
    private ContactInfoType getViewTypeByMimeType(int mimeTypeInt, String customMimeType) {
        ContactInfoType viewType;
        switch (mimeTypeInt) {
            case 1:
                if (customMimeType == null) {
                    viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_PHONE;
                } else if ("ip_call".equals(customMimeType)) {
                    viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_PHONE_ESPACE;
                } else {
                    viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_PHONE_WITH_ACTION;
                }
                break;
            case 2:
                viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_EMAIL;
                break;
            case 3:
                viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_EVENTS;
                break;
            case 4:
                viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_GROUP_MEMBER;
                break;
            case 5:
                viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_IM;
                break;
            case 6:
                viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_NICKNAME;
                break;
            case 7:
                viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_NOTE;
                break;
            case 9:
                viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_RELATION;
                break;
            case 11:
                viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_SIP;
                break;
            case 13:
                viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_ADDRESS;
                break;
            case 14:
                viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_WEBSITE;
                break;
            case 15:
                viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_RINGTONE;
                break;
            case 17:
                viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_WECHAT;
                break;
            case 18:
                viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_PHONETICNAME;
                break;
            case 19:
                viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_QQ;
                break;
            case 20:
                viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_CAPABILITY;
                break;
            case 21:
                viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_WHATSAPP;
                break;
            case 22:
                viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_SKYPE;
                break;
            case 23:
                viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_HWSNS;
                break;
            case 24:
                viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_EMERGENCY;
                break;
            case 25:
                viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_LINKEDIN;
                break;
            case 26:
                viewType = ContactInfoType.VIEW_TYPE_SEPARATOR_TIM;
                break;
            default:
                viewType = ContactInfoType.VIEW_TYPE_DETAIL_ENTRY;
                break;
        }
        return viewType;
    }

    /**
     * Several view types share one layout. Types without a case, such as VIEW_TYPE_DETAIL_ENTRY or
     * VIEW_TYPE_SEPARATOR_PHONE_WITH_ACTION, inflate detail_item_with_action. Which
     * DetailViewHolder fields get filled depends on this mapping.
     */
    private int getLayoutIdByType(int viewType) {
        int layoutId = -1;
        ContactInfoType detailType = ContactInfoType.getType(viewType);
        switch (detailType) {
            case VIEW_TYPE_NETWORK_TITLE_ENTRY:
                layoutId = R.layout.contact_detail_network_title_entry_view;
                break;
            case VIEW_TYPE_ADD_CONNECTION_ENTRY:
                layoutId = R.layout.contact_detail_add_connection_entry_view;
                break;
            case VIEW_TYPE_SEPARATOR_PHONE:
                layoutId = R.layout.detail_item_phone;
                break;
            case VIEW_TYPE_SEPARATOR_PHONE_ESPACE:
            case VIEW_TYPE_SEPARATOR_QQ:
            case VIEW_TYPE_SEPARATOR_TIM:
                layoutId = R.layout.detail_item_escape;
                break;
            case VIEW_TYPE_SEPARATOR_WECHAT:
                layoutId = R.layout.detail_item_wechat;
                break;
            case VIEW_TYPE_SEPARATOR_RINGTONE:
            case VIEW_TYPE_SEPARATOR_NICKNAME:
            case VIEW_TYPE_SEPARATOR_GROUP_MEMBER:
            case VIEW_TYPE_SEPARATOR_NOTE:
            case VIEW_TYPE_SEPARATOR_SIP:
            case VIEW_TYPE_SEPARATOR_PHONETICNAME:
            case VIEW_TYPE_SEPARATOR_CAPABILITY:
            case VIEW_TYPE_SEPARATOR_EMAIL:
            case VIEW_TYPE_SEPARATOR_LINKEDIN:
            case VIEW_TYPE_SEPARATOR_WEBSITE:
            case VIEW_TYPE_SEPARATOR_IM:
            case VIEW_TYPE_SEPARATOR_ADDRESS:
            case VIEW_TYPE_SEPARATOR_RELATION:
            case VIEW_TYPE_SEPARATOR_EMERGENCY:
            case VIEW_TYPE_SEPARATOR_EVENTS:
                layoutId = R.layout.detail_item_with_label_default;
                break;
            case VIEW_TYPE_SEPARATOR_HWSNS:
            case VIEW_TYPE_SEPARATOR_WHATSAPP:
                layoutId = R.layout.detail_item_whatsapp;
                break;
            case VIEW_TYPE_SEPARATOR_SKYPE:
                layoutId = R.layout.detail_item_skype;
                break;
            case VIEW_TYPE_CALL_LOG:
                layoutId = R.layout.call_detail_history_item;
                break;
            case VIEW_TYPE_DETAIL_MORE:
                layoutId = R.layout.contact_detail_more;
                break;
            case VIEW_TYPE_HISTORY_HEADER:
                layoutId = R.layout.call_log_detail_header;
                break;
            case VIEW_TYPE_DURATION_NOTICE:
                layoutId = R.layout.call_detail_history_duration_notices;
                break;
            case VIEW_TYPE_PHONE_CALL_ENTRY:
                layoutId = R.layout.detail_item_for_call;
                break;
            default:
                layoutId = R.layout.detail_item_with_action;
                break;
        }
        return layoutId;
    }


    /**
     * Counts the button row, the entries and the calls, plus the optional more, header and notice
     * rows. Example: 3 entries, 2 calls, a more row and the notice enabled give 3 + 2 + 1 + 1 + 1
     * + 1 = 9. With no calls the header and notice also disappear, giving 3 + 0 + 1 + 0 + 0 + 1 =
     * 5.
     */
    @Override
    public int getItemCount() {
        return mDetailEntries.size() + mPhoneCallDetails.length + (mHasMoreLayout ? 1 : 0) + (
                hasCallLogHeader() ? 1 : 0) + (shouldShowTariffNotice() ? 1 : 0)
                + 1;
    }

    /**
     * Shows the label and icon of an add-connection entry; other entry kinds are ignored. Tapping
     * the row's primary action view opens a popup listing the entry's invitable account types, and
     * a selection is resolved against the entry's lookup URI.
     */
    private void bindConnectionEntryView(
            ContactDetailEntry.ViewEntry entry, DetailViewHolder holder) {
        if (!(entry instanceof ContactDetailEntry.AddConnectionViewEntry)) {
            return;
        }
        final ContactDetailEntry.AddConnectionViewEntry add =
                (ContactDetailEntry.AddConnectionViewEntry) entry;
        holder.name.setText(add.getLabel());
        holder.icon.setImageDrawable(add.getIcon());

        holder.primaryActionView.setOnClickListener(v -> {
            InvitableAccountTypesAdapter adapter =
                    new InvitableAccountTypesAdapter(mContext, add.getAccountTypes());
            Uri lookupUri = add.getLookupUri();
            showListPopup(v, adapter, lookupUri);
        });
    }

    /**
     * Only one popup exists at a time, because the previous one is dismissed first. The popup is
     * modal and as wide as the tapped view. A selection builds the invite intent for the chosen
     * account type and lookup URI, hands it to the presenter, then closes the popup.
     */
    private void showListPopup(View view, InvitableAccountTypesAdapter adapter, Uri lookupUri) {
        dismissPopupIfShown();
        mPopup = new ListPopupWindow(mContext, null);

        // Setup list popup window
        mPopup.setAnchorView(view);
        mPopup.setWidth(view.getWidth());
        mPopup.setAdapter(adapter);
        mPopup.setModal(true);

        // Setup onItemClickListener, which start invite call with selected account
        mPopup.setOnItemClickListener((parent, view1, position, id) -> {
            Intent intent = MoreContactUtils
                    .getInvitableIntent(adapter.getItem(position), lookupUri);
            mContactDetailPresenter.onClickAddConnectionPopupWindow(intent);
            dismissPopupIfShown();
        });
        mPopup.show();
    }

    /**
     * Dismisses the popup only if it is showing, but always drops the reference.
     */
    private void dismissPopupIfShown() {
        if (mPopup != null) {
            if (mPopup.isShowing()) {
                mPopup.dismiss();
            }
        }
        mPopup = null;
    }

    /**
     * Network title rows only set their label text.
     */
    private void bindNetworkTitleEntryView(ContactDetailEntry.ViewEntry entry,
            DetailViewHolder holder) {
        if (!(entry instanceof ContactDetailEntry.NetworkTitleViewEntry)) {
            return;
        }
        ContactDetailEntry.NetworkTitleViewEntry networkTitleEntry =
                (ContactDetailEntry.NetworkTitleViewEntry) entry;
        holder.name.setText(networkTitleEntry.getLabel());
    }

    /**
     * Binds a detail row in a fixed order: per-mimetype listeners and icons, type text with
     * talkback description, data text, the "recently" label for phone rows, line limits, and row
     * listeners and tags. Then come visibility by kind, context menu registration, the profile
     * info button and its listener, and finally the talkback click voice. Entries that are not
     * DetailViewEntry are skipped.
     */
    private void bindDetailEntryView(ContactDetailEntry.ViewEntry entry, DetailViewHolder holder,
            int position) {

        ContactDetailEntry.DetailViewEntry detailViewEntry = TypeUtils
                .cast(ContactDetailEntry.DetailViewEntry.class, entry);
        if (detailViewEntry == null) {
            return;
        }

        // Presenter listeners are fetched by index: 0 for the primary action, 1 for the secondary
        // button and 2 for the video action.
        OnClickListener primaryActionViewListener =
                mContactDetailPresenter.getDetailActionClickListener(0);

        OnClickListener primaryActionRcsViewListener =
                mContactDetailPresenter.getDetailActionClickListener(1);

        OnClickListener playVtListener = mContactDetailPresenter.getDetailActionClickListener(2);

        int mimeTypeInt = ContactStaticCache.getMimeTypeIntFromMap(detailViewEntry.mimetype);

        // Ints 17, 21, 22 and 23 get the row listener plus icon state lists on their buttons. Ints
        // 21 and 22 also bind the call button, and 17 and 22 the video button. Int 1, the phone
        // kind, hides those three buttons and only sets the RCS call icon's state list. Other
        // kinds leave their buttons untouched here.
        switch (mimeTypeInt) {
            case 23:
                ViewUtil.setListener(holder.itemView, primaryActionViewListener);
                ViewUtil.setStateListIcon(mContext, holder.primaryActionButton, false);
                ViewUtil.setStateListIcon(mContext, holder.primaryActionCallButton, false);
                ViewUtil.setListener(holder.primaryActionButton, primaryActionRcsViewListener);
                break;
            case 22:
                ViewUtil.setListener(holder.itemView, primaryActionViewListener);
                ViewUtil.setStateListIcon(mContext, holder.primaryActionButton, false);
                ViewUtil.setStateListIcon(mContext, holder.primaryActionCallButton, false);
                ViewUtil.setListener(holder.primaryActionButton, primaryActionRcsViewListener);
                ViewUtil.setListener(holder.primaryActionCallButton, primaryActionViewListener);
                ViewUtil.setStateListIcon(mContext, holder.videoAction, false);
                ViewUtil.setListener(holder.videoAction, playVtListener);
                break;
            case 21: // whatsapp
                ViewUtil.setListener(holder.itemView, primaryActionViewListener);
                ViewUtil.setStateListIcon(mContext, holder.primaryActionButton, false);
                ViewUtil.setStateListIcon(mContext, holder.primaryActionCallButton, false);
                ViewUtil.setListener(holder.primaryActionButton, primaryActionRcsViewListener);
                ViewUtil.setListener(holder.primaryActionCallButton, primaryActionViewListener);
                break;
            case 17:
                ViewUtil.setListener(holder.itemView, primaryActionViewListener);
                ViewUtil.setStateListIcon(mContext, holder.primaryActionButton, false);
                ViewUtil.setStateListIcon(mContext, holder.primaryActionCallButton, false);
                ViewUtil.setListener(holder.primaryActionButton, primaryActionRcsViewListener);
                ViewUtil.setStateListIcon(mContext, holder.videoAction, false);
                ViewUtil.setListener(holder.videoAction, playVtListener);
                break;
            case 1:
                ViewUtil.setVisibility(holder.primaryActionButton, View.GONE);
                ViewUtil.setVisibility(holder.videoAction, View.GONE);
                ViewUtil.setVisibility(holder.primaryActionCallButton, View.GONE);
                ViewUtil.setStateListIcon(mContext, holder.rcsCallAction, false);
                break;
            default:
                break;
        }

        boolean isPhoneNumber = ContactStaticCache.isMimeTypeEqual(detailViewEntry
                .mimetype, 1, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        boolean isEmail = ContactStaticCache.isMimeTypeEqual(detailViewEntry
                .mimetype, 2, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);

        boolean isDescriptionSet = false;
        // The type line is filled only when there is a type string or the entry comes from a
        // no-name call. In every case where no talkback description was set, the type view's
        // description is cleared, which also resets one left on a recycled row.
        if ((!TextUtils.isEmpty(detailViewEntry.typeString) || detailViewEntry.isFromNoNameCall)) {
            isDescriptionSet = isSetContentDescription(detailViewEntry, holder, isPhoneNumber, isEmail, false);
        }
        holder.data.setText(detailViewEntry.data);
        if (!isDescriptionSet) {
            ContactDetailTalkBackHelper.setDescription(holder.type, null);
        }

        // Only plain phone rows, with no custom mimetype, decide where the "recently" label goes.
        if (isPhoneNumber && detailViewEntry.customMimetype == null) {
            operateWhenNoCustomType(detailViewEntry, holder);
        }
        updateMaxLines(detailViewEntry, holder);
        final View view = holder.itemView;
        updateViewParameters(view, detailViewEntry, holder, isPhoneNumber, isEmail);

        // So that we can populate a context menu on this view.
        ActionsViewContainer actionsView = TypeUtils
                .cast(ActionsViewContainer.class, view);
        // Only an ActionsViewContainer row is registered for a context menu. Before registration
        // it receives the entry as its tag and its adapter position.
        if (actionsView != null) {
            actionsView.setTag(detailViewEntry);
            actionsView.setPosition(position);
            mContactDetailPresenter.registerContextMenu(actionsView);
        }

        setProfileInfoButtonVisible(holder, detailViewEntry);
        setCustomPhoneAcitonListener(ContactStaticCache.getMimeTypeIntFromMap(
                detailViewEntry.mimetype), holder, detailViewEntry);

        ContactDetailTalkBackHelper.setTalkBackClickVoiceStatus(holder,
                detailViewEntry.mimetype);
    }

    /**
     * Shows the info button only when the entry has a non-empty profile string. Layouts without
     * that button are skipped.
     */
    private void setProfileInfoButtonVisible(DetailViewHolder holder,
            DetailViewEntry detailEntry) {
        if (null != holder.profileInfoButton) {
            int visible = TextUtils.isEmpty(detailEntry.profile) ? View.GONE : View.VISIBLE;
            holder.profileInfoButton.setVisibility(visible);
        }
    }

    /**
     * For plain phone rows, the number is originalPhoneNum, falling back to the displayed data
     * when that is empty. For a no-name contact this number is kept in mNoNameNumber for the
     * isEspaceCallEntry click handler, so mState must be non-null here. Plain phone and "ip_call"
     * rows get a JumpInfoListener for their profile. Every row other than "ip_call", plain phone
     * rows included, reaches the warning log.
     */
    private void setCustomPhoneAcitonListener(int mimetypeInt, DetailViewHolder holder,
            DetailViewEntry detailEntry) {
        if (mimetypeInt == 1 && detailEntry.customMimetype == null && holder != null) {
            String realNumber = detailEntry.originalPhoneNum;
            if (TextUtils.isEmpty(realNumber)) {
                // fall back to the displayed number when no original number is known
                realNumber = detailEntry.data;
            }
            if (mState.isNoNameContact()) {
                mNoNameNumber = realNumber;
            }
            if (holder.profileInfoButton != null) {
                JumpInfoListener listener = new JumpInfoListener(mContext, detailEntry.profile);
                holder.profileInfoButton.setOnClickListener(listener);
            }
        }

        if (("ip_call".equals(detailEntry.customMimetype))) {
            if (holder.profileInfoButton != null) {
                JumpInfoListener listener = new JumpInfoListener(mContext, detailEntry.profile);
                holder.profileInfoButton.setOnClickListener(listener);
            }
        } else {
            HwLog.w("ContactDetailAdapter", "setCustomPhoneActionListener: mime type is invalid");
        }
    }

    /**
     * The whole row opens the primary action, unless the presenter reports a profile and the row
     * is a phone number or email. Call buttons on the "qq", "tim" and "whatsapp" mimetypes get the
     * entry as tag and the primary listener. The primary button always gets the entry as tag when
     * present.
     */
    private void updateViewParameters(View view, ContactDetailEntry.DetailViewEntry detailViewEntry,
            DetailViewHolder holder, boolean isPhoneNumber, boolean isEmail) {
        OnClickListener primaryActionViewListener =
                mContactDetailPresenter.getDetailActionClickListener(0);
        final boolean isProfile = mContactDetailPresenter.isProfile();
        if (!isProfile || !(isPhoneNumber || isEmail)) {
            holder.itemView.setOnClickListener(primaryActionViewListener);
        }
        boolean qqCall = "qq".equals(detailViewEntry.mimetype) || "tim"
                .equals(detailViewEntry.mimetype);
        boolean whatsAppCall = "whatsapp".equals(detailViewEntry.mimetype);
        if ((qqCall || whatsAppCall) && null != holder.primaryActionCallButton) {
            holder.primaryActionCallButton.setTag(detailViewEntry);
            holder.primaryActionCallButton.setOnClickListener(primaryActionViewListener);
        }

        if (null != holder.primaryActionButton) {
            holder.primaryActionButton.setTag(detailViewEntry);
        }

        updateViewTag(detailViewEntry, holder, isPhoneNumber);
        updateViewVisible(view, detailViewEntry, holder, isProfile);
    }

    /**
     * Any layout that has a video action gets the entry as that view's tag, and the method returns
     * there.
     */
    private void updateViewTag(DetailViewEntry detailViewEntry, DetailViewHolder holder,
            boolean isPhoneNumber) {
        if (holder.videoAction != null) {
            holder.videoAction.setTag(detailViewEntry);
            return;
        }
        if (ContactStaticCache.isMimeTypeEqual(detailViewEntry.mimetype, 17,
                "vnd.android.cursor.item/vnd.com.tencent.mm.chatting.voip.video")
                || ContactStaticCache.isMimeTypeEqual(detailViewEntry.mimetype, 22, "skype")) {
            if (holder.videoAction != null) {
                holder.videoAction.setTag(detailViewEntry);
            }
        }
    }

    /**
     * Line limits by kind: notes are unlimited (checked with int 13 and the Note item type), phone
     * numbers get up to 5 lines, and everything else uses the entry's own maxLines. Emergency rows
     * also limit the type line to maxLines.
     */
    private void updateMaxLines(DetailViewEntry detailViewEntry, DetailViewHolder holder) {
        if (ContactStaticCache.isMimeTypeEqual(detailViewEntry.mimetype, 13,
                ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)) {
            setMaxLines(holder.data, Integer.MAX_VALUE);
        } else if (Phone.CONTENT_ITEM_TYPE.equals(detailViewEntry.mimetype)) {
            setMaxLines(holder.data, 5);
            // setMaxLines(..., 5) clears the ellipsis, so the END ellipsis has to be applied after
            // it.
            holder.data.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            setMaxLines(holder.data, detailViewEntry.maxLines);
        }

        if ("emergency".equals(detailViewEntry.mimetype)) {
            setMaxLines(holder.type, detailViewEntry.maxLines);
        }
    }

    /**
     * The first match wins. A presence icon goes next to the data; otherwise isEspaceCallEntry
     * rows get their click and label, then phone rows go through the RCS and customization hooks,
     * and everything else gets its per-mimetype icon and message tone. So a phone row with a
     * presence icon never reaches the RCS hook.
     */
    private void updateViewVisible(View view, DetailViewEntry detailViewEntry,
            DetailViewHolder holder, boolean isProfile) {
        final Drawable presenceDrawable = ContactPresenceIconUtil
                .getPresenceIcon(mContext, detailViewEntry.presence);
        if (presenceDrawable != null) {
            holder.data.setCompoundDrawablesWithIntrinsicBounds(presenceDrawable, null, null,
                    null);
        } else if (detailViewEntry.isEspaceCallEntry()) {
            setVisibilityForWeLinkCallEntry(holder, detailViewEntry);
        } else if (Phone.CONTENT_ITEM_TYPE.equals(detailViewEntry.mimetype)) {
            updateViewWhenTypePhone(view, detailViewEntry, holder);
        } else {
            setDetailIcon(holder, detailViewEntry, view, isProfile);
            updateMessageToneVisibility(holder, detailViewEntry, isProfile);
        }
    }

    /**
     * Passes the row's views to the RCS feature and to the customization object, each only when
     * present; this adapter changes nothing itself here.
     */
    private void updateViewWhenTypePhone(View view, DetailViewEntry detailViewEntry,
            DetailViewHolder holder) {
        if (mRcsCust != null) {
            HwImageView callView = view.findViewById(R.id.icon);
            mRcsCust.setVisiblityForOtherEntry(holder.itemView, holder.data,
                    holder.primaryActionButton, holder.mIcon, callView, detailViewEntry.mimetype,
                    detailViewEntry.customMimetype,
                    detailViewEntry.isEnabled);
        }
        if (mHwCustContactDetailAdapter != null) {
            mHwCustContactDetailAdapter.setVisiblityForOtherEntry(holder, detailViewEntry);
        }
    }

    /**
     * Fills the type line with the text from getTypeAndLocation, except for VoIP numbers, which
     * show their raw typeString and get no talkback description. Returns whether a description was
     * set. The customization object can then hide the type line for no-name calls, even though it
     * was just made visible.
     */
    private boolean isSetContentDescription(ContactDetailEntry.DetailViewEntry detailViewEntry,
            DetailViewHolder holder, boolean isCall, boolean isEmail, boolean isCustom) {
        boolean isSetContentDescription = false;

        String typeStr = getTypeAndLocation(detailViewEntry, isCall, isEmail, isCustom);

        if (holder.type != null) {
            if (detailViewEntry.isVoipNumber) {
                holder.type.setText(detailViewEntry.typeString);
            } else {
                holder.type.setText(typeStr);
                isSetContentDescription
                        = ContactDetailTalkBackHelper.setDescriptionForDetailItemView(mContext,
                        holder.type, detailViewEntry, typeStr);
            }
            holder.type.setVisibility(View.VISIBLE);
        }
        if (null != mHwCustContactDetailAdapter && mHwCustContactDetailAdapter
                .isHideGeoInfoOfNoNameCall(detailViewEntry.isFromNoNameCall)) {
            mHwCustContactDetailAdapter.setVisibility(holder.type, View.GONE);
        }
        return isSetContentDescription;
    }

    /**
     * For a recent number on a contact with more than one phone, the "recently" label goes inline
     * after a split line when it fits, otherwise on a third line. Available width is the primary
     * action view's width; before layout, when that width is 0, it is the default width minus the
     * action icons. Example: text 300 px + split 2 + margins 16 + label 60 = 378, so a 400 px row
     * shows it inline and a 350 px row uses the third line. Without RelativeLayout params nothing
     * changes.
     */
    private void operateWhenNoCustomType(DetailViewEntry detailViewEntry, DetailViewHolder holder) {
        if (detailViewEntry.isRecentPhone && mContactDetailPresenter.getPhoneCount() > 1) {
            int viewWidth = getWidthForRecentlyView(holder);
            ViewGroup.LayoutParams layoutParams = holder.dataSplitView.getLayoutParams();
            if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
                return;
            }

            float textWidth = holder.data.getPaint().measureText(holder.data.getText().toString())
                    + holder.dataSplitView.getMeasuredWidth();
            int layoutWidth = ((RelativeLayout.LayoutParams) layoutParams).leftMargin
                    + ((RelativeLayout.LayoutParams) layoutParams).rightMargin;
            if (textWidth + layoutWidth + holder.dataRecentText.getPaint()
                    .measureText(mContext.getString(R.string.contacts_multi_select_tab_recently)) <=
                    ((holder.primaryActionView.getWidth() == 0) ?
                            getDefaultViewWidth() - viewWidth :
                            holder.primaryActionView.getWidth())) {
                holder.dataRecentText.setVisibility(View.VISIBLE);
                holder.dataSplitView.setVisibility(View.VISIBLE);
                holder.dataRecentThirdLine.setVisibility(View.GONE);
                holder.dataRecentText.setText(mContext.getString(R.string
                        .contacts_multi_select_tab_recently));
            } else {
                holder.dataRecentText.setVisibility(View.GONE);
                holder.dataSplitView.setVisibility(View.GONE);
                holder.dataRecentThirdLine.setVisibility(View.VISIBLE);
                holder.dataRecentThirdLine.setText(mContext.getString(R.string
                        .contacts_multi_select_tab_recently));
            }
        } else {
            setVisibilityForChildView(holder);
        }
    }

    /**
     * Width taken by action icons: one fixed icon width for each visible call button, primary
     * button and RCS call button. The video action adds one more whenever it exists and VT LTE is
     * on, whatever its visibility. Example: two visible buttons with video on gives 3 icon widths.
     */
    private int getWidthForRecentlyView(DetailViewHolder holder) {
        int viewWidth = 0;
        int primaryActionWidth = mContext.getResources().getDimensionPixelSize(
                R.dimen.contact_imageview_feedback);
        if (null != holder.primaryActionCallButton &&
                View.VISIBLE == holder.primaryActionCallButton.getVisibility()) {
            viewWidth += primaryActionWidth;
        }
        if (null != holder.primaryActionButton &&
                View.VISIBLE == holder.primaryActionButton.getVisibility()) {
            viewWidth += primaryActionWidth;
        }
        if (null != holder.rcsCallAction &&
                View.VISIBLE == holder.rcsCallAction.getVisibility()) {
            viewWidth += primaryActionWidth;
        }
        if (null != holder.videoAction && mContactDetailPresenter.getVtLteStatus()) {
            viewWidth += primaryActionWidth;
        }
        return viewWidth;
    }

    /**
     * Hides the "recently" label, the split line and the third line, skipping any view the layout
     * lacks.
     */
    private void setVisibilityForChildView(DetailViewHolder holder) {
        if (holder.dataRecentText != null) {
            holder.dataRecentText.setVisibility(View.GONE);
        }
        if (holder.dataSplitView != null) {
            holder.dataSplitView.setVisibility(View.GONE);
        }
        if (holder.dataRecentThirdLine != null) {
            holder.dataRecentThirdLine.setVisibility(View.GONE);
        }
    }

    /**
     * Delegated entirely to the customization object, which also receives the ride mode flag.
     * Without that object the message tone views stay as inflated.
     */
    private void updateMessageToneVisibility(DetailViewHolder holder,
            DetailViewEntry detailViewEntry, boolean isProfile) {
        if (null != mHwCustContactDetailAdapter) {
            mHwCustContactDetailAdapter.setVisiblityForMsgTone(holder, detailViewEntry, isProfile,
                    MagicFeatureManager.isRideModeEnabled());
        }
    }

    /**
     * Tap behavior for isEspaceCallEntry rows. A no-name contact dials mNoNameNumber with spaces
     * removed through DirectoryManager, and does nothing while that number is still null. A named
     * contact makes the presenter show its dialog. The listener is set only on enabled entries,
     * and the data line always shows the directory app's name instead of the entry data.
     */
    private void setVisibilityForWeLinkCallEntry(
            DetailViewHolder holder, DetailViewEntry detailViewEntry) {
        OnClickListener onClickListener = (view) -> {
            if (mState.isNoNameContact()) {
                DirectoryManager features = new DirectoryManager(
                        DirectoryConstant.PACKAGE_NAME_WELINK);
                if (mNoNameNumber != null) {
                    features.startVoipDial(mContext, mNoNameNumber.replaceAll(" ", ""));
                }
            } else {
                mContactDetailPresenter.showWeLinkDialog();
            }
        };
        if (detailViewEntry.isEnabled) {
            holder.itemView.setOnClickListener(onClickListener);
        }
        holder.data.setText(ContactsDeletedTips
                .getAppNameByPackageName(mContext, DirectoryConstant.PACKAGE_NAME_WELINK));
    }

    /**
     * Builds the type text. No-name calls and non-phone rows use typeString as is, and phone rows
     * add a location. A primary phone or email also gets a space and the "default" string
     * appended: type "Mobile" with known location L becomes "Mobile - L" followed by the default
     * label.
     */
    private String getTypeAndLocation(DetailViewEntry entry, boolean isCall, boolean isEmail,
                                      boolean includeCustMime) {
        String typeString = "";

        if (entry.isFromNoNameCall) {
            typeString = entry.typeString;
        } else if (isCall) {
            typeString = getTypeAndLocationForNum(entry, includeCustMime);
        } else {
            typeString = entry.typeString;
        }
        if (entry.isPrimary && (isCall || isEmail)) {
            typeString += " " + mContext.getResources().getString(R.string.contacts_default);
        }
        return typeString;
    }

    /**
     * Finds the location from the cache first and the loader second. When
     * handleWithChinaPhoneOrFixNumberLogic accepts the data, getGeoNumber chooses the number, and
     * every number is cleaned by HighlighterUtils. In the China area the location is also passed
     * to SmartGroupUtil. The suffix is skipped when the customization hides geo info, custom
     * mimetype text is requested or the entry is a yellow page. An empty location yields plain
     * typeString or typeString + " - " + the unknown-location string, as isHideUnknownGeo decides.
     */
    private String getTypeAndLocationForNum(DetailViewEntry entry, boolean includeCustMime) {
        String number = entry.data;
        String typeString;
        if (NumberIdentityConstant.handleWithChinaPhoneOrFixNumberLogic(entry.data)) {
            number = getGeoNumber(entry);
        }
        number = HighlighterUtils.cleanNumber(number, false);
        String location = NumberLocationCache.getLocation(number);
        if (location == null) {
            location = NumberLocationLoader.getAndUpdateGeoNumLocation(mContext, number);
        }
        if (MagicFeatureManager.isChinaArea()) {
            SmartGroupUtil.updateNumberLocation(mContext, entry.originalPhoneNum, location, entry.location);
        }
        boolean hidden = null != mHwCustContactDetailAdapter && mHwCustContactDetailAdapter
                .isCustHideGeoInfo();
        if (!hidden && !includeCustMime && !entry.isYellowPage) {
            if (TextUtils.isEmpty(location)) {
                typeString = MagicFeatureManager.isHideUnknownGeo() ? entry.typeString :
                        entry.typeString + " - "
                        + mContext.getResources().getString(R.string.numberLocationUnknownLocation2);
            } else {
                typeString = entry.typeString + " - " + location;
            }
        } else {
            typeString = entry.typeString;
        }
        return typeString;
    }

    /**
     * Delegates to the presenter.
     */
    public boolean isContactStarred() {
        return mContactDetailPresenter.isContactStarred();
    }

    /**
     * Prefers the normalized number, unless it is null or matches an optional +86, 0086 or 86
     * prefix, then a character from [4,8], then 00 and seven digits; those cases use the raw data.
     * Example: "+864001234567" falls back to data, while "+8613812345678" keeps the normalized
     * value. A null entry returns null.
     */
    private String getGeoNumber(DetailViewEntry entry) {
        if (entry == null) {
            return null;
        }

        if (entry.normalizedNumber != null && !entry.normalizedNumber.
                matches("^((\\+86)|(0086)|(86))?[4,8]00\\d{7}$")) {
            return entry.normalizedNumber;
        } else {
            return entry.data;
        }
    }

    /**
     * Three modes. Exactly 1 means a single line with an end ellipsis, and Integer.MAX_VALUE means
     * unlimited lines with no ellipsis. Any other count sets that limit and clears the ellipsis,
     * so a caller that wants one sets it afterwards.
     */
    private void setMaxLines(HwTextView textView, int maxLines) {
        if (maxLines == 1) {
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        } else if (maxLines == Integer.MAX_VALUE) {
            textView.setSingleLine(false);
            textView.setEllipsize(null);
        } else {
            textView.setSingleLine(false);
            textView.setMaxLines(maxLines);
            textView.setEllipsize(null);
        }
    }

    /**
     * Handles email, ringtone and emergency rows here and passes everything else to setDetailPart.
     * Icons are hidden with INVISIBLE rather than GONE, so the row keeps its spacing. Ride mode
     * hides them, and so does a profile for email rows. Ringtone rows show a fixed type label and
     * emergency rows their kind. Rows without a mimetype, holder or icon view are skipped.
     */
    private void setDetailIcon(DetailViewHolder holder, DetailViewEntry detailViewEntry,
            View view, boolean isProfile) {
        if (detailViewEntry.mimetype == null || holder == null || holder.mIcon == null) {
            return;
        }
        final boolean isRideModeEnabled = MagicFeatureManager.isRideModeEnabled();
        final int hideIcon = View.INVISIBLE;
        holder.mIcon.setTag(detailViewEntry);
        String mime = detailViewEntry.mimetype;
        switch (mime) {
            case Email.CONTENT_ITEM_TYPE:
                // show image only when phone or mail mode, not in auto mode
                holder.mIcon.setVisibility(isProfile || isRideModeEnabled ? hideIcon : View.VISIBLE);
                break;
            case "vnd.android.hihonor.cursor.item/ringtone":
                holder.type.setText(R.string.device_ringtone);
                holder.mIcon.setVisibility(isRideModeEnabled ? hideIcon : View.VISIBLE);
                break;
            case "emergency":
                holder.type.setText(detailViewEntry.kind);
                holder.mIcon.setVisibility(isRideModeEnabled ? hideIcon : View.VISIBLE);
                break;
            default:
                setDetailPart(holder, detailViewEntry);
                break;
        }
    }

    /**
     * Second dispatch stage. Group and note rows hide their icon, show kind as the type text and
     * become non-clickable. Postal, IM, website and relation rows show the icon unless ride mode
     * is on. Events go to their own method, and anything else goes to setDetailIconSub.
     */
    private void setDetailPart(DetailViewHolder holder, DetailViewEntry detailViewEntry) {
        final boolean isRideModeEnabled = MagicFeatureManager.isRideModeEnabled();
        final int hideIcon = View.INVISIBLE;
        String mime = detailViewEntry.mimetype;
        switch (mime) {
            case ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE:
                setDetailIconWhenMimeTypeEvent(holder, detailViewEntry, isRideModeEnabled);
                break;
            case ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE:
                // Showing icon locate places only phone or mail mode, not in auto mode
                holder.mIcon.setVisibility(
                        isRideModeEnabled ? hideIcon : View.VISIBLE);
                break;
            case ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE:
                holder.mIcon.setVisibility(hideIcon);
                holder.type.setText(detailViewEntry.kind);
                holder.itemView.setClickable(false);
                break;
            case ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE:
                holder.mIcon.setVisibility(hideIcon);
                holder.type.setText(detailViewEntry.kind);
                holder.itemView.setClickable(false);
                break;
            case ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE:
                // Showing icon locate places, only phone or mail mode, not in auto mode
                holder.mIcon.setVisibility(
                        isRideModeEnabled ? hideIcon : View.VISIBLE);
                break;
            case ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE:
                // Showing icon locate places, only phone or mail mode, not in auto mode
                holder.mIcon.setVisibility(
                        isRideModeEnabled ? hideIcon : View.VISIBLE);
                holder.type.setText(detailViewEntry.kind);
                break;
            case ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE:
                // Showing icon locate places, only phone or mail mode, not in auto mode
                holder.mIcon.setVisibility(
                        isRideModeEnabled ? hideIcon : View.VISIBLE);
                break;
            default:
                setDetailIconSub(holder, detailViewEntry);
                break;
        }
    }

    /**
     * Only event types 3 and 4 keep an icon, still hidden in ride mode, and stay clickable. Other
     * types hide the icon and make the row non-clickable.
     */
    private void setDetailIconWhenMimeTypeEvent(DetailViewHolder holder,
            DetailViewEntry detailViewEntry, boolean isRideModeEnabled) {
        final int hideIcon = View.INVISIBLE;
        holder.mIcon.setVisibility(
                isRideModeEnabled ? hideIcon : View.VISIBLE);
        int type = detailViewEntry.type;
        if (type == 3 || type == 4) {
            holder.mIcon.setVisibility(
                    isRideModeEnabled ? hideIcon : View.VISIBLE);
        } else {
            holder.mIcon.setVisibility(hideIcon);
            holder.itemView.setClickable(false);
        }
    }

    /**
     * Last dispatch stage. Nickname and "#phoneticName" rows hide the icon and show kind. The
     * app-specific mimetype strings get their own icon resource, and the first two also get
     * content descriptions. SIP and "capability" rows show the icon unless ride mode is on.
     * Capability hides the type line when text set earlier in the bind left it empty. Unknown
     * mimetypes change nothing.
     */
    private void setDetailIconSub(DetailViewHolder holder, DetailViewEntry detailViewEntry) {
        final boolean isRideModeEnabled = MagicFeatureManager.isRideModeEnabled();
        final int hideIcon = View.INVISIBLE;

        String mime = detailViewEntry.mimetype;
        switch (mime) {
            case ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE:
            case "#phoneticName":
                holder.mIcon.setVisibility(hideIcon);
                holder.type.setText(detailViewEntry.kind);
                break;
            case "qq":
                holder.mIcon.setImageResource(R.drawable.connection_icon_qq);
                holder.mIcon.setContentDescription(
                        mContext.getString(R.string.content_description_qq));
                break;
            case "tim":
                holder.mIcon.setImageResource(R.drawable.connection_icon_tim);
                holder.mIcon.setContentDescription(
                        mContext.getString(R.string.content_description_tim));
                break;
            case ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE:
                // Showing icon locate places, only phone or mail mode, not in auto mode
                holder.mIcon.setVisibility(
                        isRideModeEnabled ? hideIcon : View.VISIBLE);
                holder.type.setText(detailViewEntry.kind);
                break;
            case "wechat":
                holder.mIcon.setImageResource(R.drawable.connection_icon_wechat);
                break;
            case "capability":
                // Showing icon locate places, only phone or mail mode, not in auto mode
                holder.mIcon.setVisibility(
                        isRideModeEnabled ? hideIcon : View.VISIBLE);
                if (TextUtils.isEmpty(holder.type.getText())) {
                    holder.type.setVisibility(View.GONE);
                } else {
                    holder.type.setVisibility(View.VISIBLE);
                }
                break;
            case "hwsns":
                holder.mIcon.setImageResource(R.drawable.hwsns_icon);
                break;
            case "whatsapp":
                holder.mIcon.setImageResource(R.drawable.whatsapp_icon);
                break;
            case "skype":
                holder.mIcon.setImageResource(R.drawable.skypeapp_icon);
                break;
            default:
                break;
        }
    }

    /**
     * Null when initRcs did not load the feature.
     */
    @Override
    public IRcsContactDetailAdapter getRcsContactDetailAdapter() {
        return mRcsCust;
    }

    /**
     * Clones the list, so later changes to the caller's list do not alter the rows. A null list
     * keeps the old rows but still updates the more flag. No refresh happens here; one has to be
     * requested separately through notifyDataChanged.
     */
    @Override
    public void setAllEntries(ArrayList<ContactDetailEntry.ViewEntry> entries,
            boolean hasMoreLayout) {
        if (entries != null) {
            mDetailEntries = (ArrayList<ContactDetailEntry.ViewEntry>) entries.clone();
        }
        mHasMoreLayout = hasMoreLayout;
    }

    /**
     * Keeps the caller's list itself, without copying it. The button row reads lists 0 and 1 from
     * it on its next bind.
     */
    @Override
    public void setPhoneCallDetails(ArrayList<List<DetailViewEntry>> entries) {
        mPhoneCallLists = entries;
    }

    /**
     * The header row, and with it the notice row, exists only while at least one call log is held.
     */
    private boolean hasCallLogHeader() {
        return mPhoneCallDetails.length >= 1;
    }

    /**
     * Number of call-log rows, without the header and notice.
     */
    public int getCallLogCount() {
        return mPhoneCallDetails.length;
    }

    /**
     * Forwards to the base class's notifyAdapter; the notice close and data changes go through
     * here.
     */
    @Override
    public void notifyDataChanged() {
        notifyAdapter();
    }

    /**
     * Forwarded to the RCS feature when it is loaded, and ignored otherwise.
     */
    @Override
    public void setRcsDetailFragment(IRcsContactDetailFragment fragment,
            IRcsContactDetailFragmentCallBack fragCallback,
            IRcsContactDetailPresenterCallBack presenterCallback,
            IRcsContactDetailAdapterCallBack adapterCallback,
            IRcsContactDetailModelCallBack modelCallback) {
        if (mRcsCust != null) {
            mRcsCust.setRcsContactDetailFragmentHelper(fragment, fragCallback, presenterCallback,
                    adapterCallback, modelCallback);
        }
    }

    /**
     * Teardown is the same as release().
     */
    @Override
    public void onDestroy() {
        release();
    }

    /**
     * Only the field-initialized customization instance is told to dismiss its dialog.
     */
    @Override
    public void onStop() {
        if (mHwCust != null) {
            mHwCust.dismissDialogOnStop();
        }
    }

    /**
     * Fallback row width used before layout. It starts from the screen width, scaled by 14 / 23.3
     * in landscape (2330 px becomes 1400 px). It then subtracts the side start margin and two more
     * dimension resources. Without a context it returns 0.
     */
    private double getDefaultViewWidth() {
        double viewWidth = 0;
        if (mContext != null) {
            viewWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            if (mContext.getResources().getConfiguration()
                    .orientation == Configuration.ORIENTATION_LANDSCAPE) {
                viewWidth = mContext.getResources().
                        getDisplayMetrics().widthPixels * 14 / 23.3;
            }
            viewWidth = viewWidth -
                    mContext.getResources().
                            getDimensionPixelSize(R.dimen.contact_detail_item_side_margin_start) -
                    mContext.getResources().
                            getDimensionPixelSize(34472220) -
                    mContext.getResources().
                            getDimensionPixelSize(34472219);
        }
        return viewWidth;
    }

    /**
     * List behind the invite popup. When the given list is non-null, its account types are copied
     * and sorted by display label. Each row shows the invite label with the display label below
     * it, or only the display label when there is no invite label.
     */
    private static final class InvitableAccountTypesAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;
        private final Context mContext;

        private final ArrayList<AccountType> mAccountTypes = new ArrayList<>();

        InvitableAccountTypesAdapter(Context context, List<AccountType> accountTypes) {
            mContext = context;
            mInflater = LayoutInflater.from(context);

            if (accountTypes != null) {
                mAccountTypes.addAll(accountTypes);
                Collections.sort(mAccountTypes, new AccountType.DisplayLabelComparator(context));
            }
        }

        @Override
        public int getCount() {
            return mAccountTypes.size();
        }

        @Override
        public AccountType getItem(int position) {
            return mAccountTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view and inflates only when none is given.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.account_selector_list_item,
                        parent, false);
            }
            HwTextView labelView = convertView.findViewById(android.R.id.text1);
            HwTextView subLabelView = convertView.findViewById(android.R.id.text2);
            HwImageView iconView = convertView.findViewById(android.R.id.icon);
            AccountType accountType = mAccountTypes.get(position);
            CharSequence label = accountType.getInviteContactActionLabel(mContext);
            CharSequence subLabel = accountType.getDisplayLabel(mContext);
            if (TextUtils.isEmpty(label)) {
                labelView.setText(subLabel);
                subLabelView.setVisibility(View.GONE);
            } else {
                labelView.setText(label);
                subLabelView.setVisibility(View.VISIBLE);
                subLabelView.setText(subLabel);
            }
            iconView.setImageDrawable(accountType.getDisplayIcon(mContext));
            return convertView;
        }
    }

    /**
     * True when pos equals the stored expanded index; -1 never matches a valid index.
     */
    public boolean checkVoiceMailExpanded(int pos) {
        return pos == mExpandedIndex ? true : false;
    }

    /**
     * Forgets the expanded voicemail without collapsing any holder.
     */
    public void resetVoiceMailFlag() {
        mExpandedIndex = -1;
        mExpandedCallLogId = -1;
    }

    /**
     * Copies the array (not its elements), resets the expanded index but keeps the expanded id
     * that every bind receives, and refreshes. With the RCS properties feature on, locations and
     * MMS are preloaded for the first calls: upEndDetail is length - 1 for up to five calls and 5
     * beyond that. Example: 3 calls give 2, 8 give 5 and 0 give -1. The first call's number then
     * goes to RoamingLearnManage. A null array changes nothing.
     */
    public void setPhoneCallDetails(PhoneCallDetails[] details, ICallLogDetailHostView hostView) {
        if (details == null) {
            return;
        }
        mExpandedIndex = -1;
        mHostView = hostView;
        mPhoneCallDetails = new PhoneCallDetails[details.length];
        System.arraycopy(details, 0, mPhoneCallDetails, 0, details.length);
        notifyAdapter();
        if (MagicFeatureManager.isRcsFeaturePropertiesEnable()) {
            int upEndDetail = mPhoneCallDetails.length <= 5 ? mPhoneCallDetails.length - 1 : 5;
            mRcsHelper.asyncLoadLocationAndMmsInCallDataCache(
                mPhoneCallDetails, 0, upEndDetail);
        }
        if (mPhoneCallDetails.length > 0) {
            RoamingLearnManage.getInstance().addCallLog(mActivity,
                    mPhoneCallDetails[0].getNumber());
            RoamingLearnManage.getInstance().startRequestProcessing();
        }
    }

    /**
     * Flags the first call log whose date equals the given detail's date, so its RTT icon
     * refreshes. callDetail must be non-null. position is an adapter position.
     */
    public void setPhoneCallDetailsByPosition(int position, PhoneCallDetails callDetail) {
        Arrays.stream(mPhoneCallDetails).filter(details -> Objects.equals(details.date,
                callDetail.date)).findFirst().ifPresent(details -> details.isRefreshRTTIcon = true);
        // Refreshes only the row at the given position, not the whole list.
        notifyItemChanged(position);

    }

    /**
     * When the RCS properties feature is on, clears the helper's cache and releases the helper. It
     * then empties the call logs, so the header, notice and call rows leave the count; no refresh
     * is requested here.
     */
    public void release() {
        if (MagicFeatureManager.isRcsFeaturePropertiesEnable()) {
            mRcsHelper.clearLruCache();
            mRcsHelper.release();
        }
        if (mPhoneCallDetails != null) {
            mPhoneCallDetails = new PhoneCallDetails[0];
        }
    }

    /**
     * Saves the expanded voicemail index and row id under the keys that onRestoreInstanceState
     * reads back.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("expanded_position", mExpandedIndex);
        outState.putLong("expanded_row_id", mExpandedCallLogId);
    }

    /**
     * Restores both values, with -1 as the default for absent entries. A null bundle leaves the
     * current state unchanged.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        mExpandedIndex = SafetyBundleHelper
                .getSafeInt(savedInstanceState, "expanded_position", -1);
        mExpandedCallLogId = SafetyBundleHelper
                .getSafeLong(savedInstanceState, "expanded_row_id", -1);
    }

    /**
     * Chainable holder for the arguments of DialVideoCallListener; each setter returns this. Unset
     * fields stay null, or -1 for the contact id.
     */
    public static class DialVideoCallParameter {
        private CharSequence mPhoneNum;
        private FragmentActivity mActivity;
        private long mContactId = -1;
        private Handler mHandler;
        private HwCustContactDetailAdapter mHwCust;
        private DetailViewEntry mEntry;

        DialVideoCallParameter setContactId(long contactId) {
            mContactId = contactId;
            return this;
        }

        DialVideoCallParameter setPhoneNum(CharSequence phoneNum) {
            mPhoneNum = phoneNum;
            return this;
        }

        DialVideoCallParameter setActivity(FragmentActivity activity) {
            mActivity = activity;
            return this;
        }

        DialVideoCallParameter setHandler(Handler handler) {
            mHandler = handler;
            return this;
        }

        DialVideoCallParameter setHwCust(HwCustContactDetailAdapter hwCust) {
            mHwCust = hwCust;
            return this;
        }

        DialVideoCallParameter setEntry(DetailViewEntry entry) {
            mEntry = entry;
            return this;
        }
    }

    /**
     * Click handler that starts a video call and guards against repeated taps. onClick sets
     * mIsClicked and posts this object on mHandler for 100 ms later, and run clears the flag.
     */
    public static class DialVideoCallListener implements OnClickListener, Runnable {
        private CharSequence mPhoneNum;
        private FragmentActivity mActivity;
        private long mContactId = -1;
        private Handler mHandler;
        private HwCustContactDetailAdapter mHwCust;
        private boolean mIsClicked = false;
        private DetailViewEntry mEntry;
        private Fragment mDetailFragment;

        /**
         * With IP call enabled, the IP prefix is stripped from the number, which must then be
         * non-null because toString is called on it. Otherwise the number is taken as given.
         */
        DialVideoCallListener(DialVideoCallParameter parameter) {
            if (CommonUtilMethods.isIpCallEnabled()) {
                mPhoneNum =
                        CommonUtilMethods.deleteIpHead(parameter.mPhoneNum.toString());
            } else {
                mPhoneNum = parameter.mPhoneNum;
            }
            mActivity = parameter.mActivity;
            mContactId = parameter.mContactId;
            mHandler = parameter.mHandler;
            mHwCust = parameter.mHwCust;
            mEntry = parameter.mEntry;
        }

        /**
         * Needed only for isSupportCaasVideoCall entries, which also require the fragment to be
         * added.
         */
        public void setFragment(Fragment fragment) {
            mDetailFragment = fragment;
        }

        /**
         * Ignored while the guard is set, without an activity or view, or without a number. The
         * number is parsed by PhoneNumberFormatter. isSupportCaasVideoCall entries start through
         * CaasUtils with the default subscription and the fragment manager. Other entries show the
         * customization's dialog when it disables this video call, and otherwise go through
         * VtLteUtils.makeVtCall. mEntry and mHandler must be set. The usage report and the guard
         * follow even when the CaasUtils path only logged an error.
         */
        @Override
        public void onClick(View view) {
            if (mIsClicked || mActivity == null || view == null) {
                if (HwLog.IS_HWDBG_ON) {
                    HwLog.d("VideoCall", "Video call dost not lauch in onClick. mClicked = " +
                            mIsClicked);
                }
                return;
            }
            if (null == mPhoneNum) {
                return;
            }
            String parseNumber = PhoneNumberFormatter.parsePhoneNumber(mPhoneNum.toString());
            if (mEntry.isSupportCaasVideoCall) {
                if (mDetailFragment != null && mDetailFragment.isAdded()) {
                    CaasUtils.startCaasVideoCall(mContactId, parseNumber, mActivity,
                            SimFactoryManager.getUserDefaultSubscription(),
                            mDetailFragment.getFragmentManager());
                } else {
                    HwLog.e("ContactDetailAdapter", false, "startCaasVideoCall, fragement is invalid");
                }
            } else {
                if (null != mHwCust && mHwCust.isAttVideoCallDisabled()) {
                    mHwCust.checkAndShowDialog(mActivity);
                } else {
                    VtLteUtils.makeVtCall(false, mContactId, parseNumber, mActivity);
                }
            }
            MainUsageReport.report(1162);
            mIsClicked = true;
            mHandler.postDelayed(this, 100);
        }

        /**
         * Runs 100 ms after a click and allows the next one.
         */
        @Override
        public void run() {
            mIsClicked = false;
        }
    }

    /**
     * Holds the "more" row's clickable layout, which gets the presenter's listener on bind.
     */
    public class MoreViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mMoreLayout;

        public MoreViewHolder(View view) {
            super(view);
            mMoreLayout = view.findViewById(R.id.more_layout);
        }
    }

    /**
     * One holder for every detail layout. Each field is looked up by id and stays null wherever
     * the inflated layout lacks it, so bind code checks the optional views.
     */
    public class DetailViewHolder extends RecyclerView.ViewHolder {
        private View primaryActionView;
        private HwTextView name;
        private HwTextView ConnectionName;
        private HwImageView icon;
        private HwTextView data;
        private HwImageView primaryActionCallButton;
        public HwImageView primaryActionButton;
        private HwTextView type;
        private HwImageView mIcon;
        private View dataSplitView;
        private HwTextView dataRecentText;
        private HwTextView dataRecentThirdLine;
        public HwImageView videoAction;
        private HwImageView profileInfoButton;
        private HwImageView rcsCallAction;

        public DetailViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.network_title);
            ConnectionName = view.findViewById(R.id.add_connection_label);
            icon = view.findViewById(R.id.add_connection_icon);
            primaryActionView = view.findViewById(R.id.primary_action_view);
            data = view.findViewById(R.id.data);
            primaryActionCallButton = view.findViewById(R.id.primary_action_call_button);
            profileInfoButton = view.findViewById(R.id.info_button);
            type = view.findViewById(R.id.type);
            mIcon = view.findViewById(R.id.icon);

            primaryActionButton = view.findViewById(R.id.primary_action_button);
            dataSplitView = view.findViewById(R.id.data_split_line);
            dataRecentText = view.findViewById(R.id.data_recent);
            dataRecentThirdLine = view.findViewById(R.id.data_recent_thirdline);
            videoAction = view.findViewById(R.id.video_action);
            rcsCallAction = view.findViewById(R.id.rcs_call_action);
        }
    }

    /**
     * Holds the header's title layout and its clean view. onBindViewHolder hands the fragment the
     * title when talkback is on and the clean view otherwise.
     */
    public class CallLogHeaderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mCallLogTitle;
        private HwTextView mCallLogClean;

        public CallLogHeaderViewHolder(View view) {
            super(view);
            mCallLogTitle = view.findViewById(R.id.call_log_title_layout);
            mCallLogClean = view.findViewById(R.id.calllog_clean);
        }
    }

    /**
     * Holds the three action buttons that updatePhoneCallViewStatus caches and styles.
     */
    public class PhoneCallViewHolder extends RecyclerView.ViewHolder {
        private HwButton callOutView;
        private HwButton messageOutView;
        private HwButton videoOutView;

        public PhoneCallViewHolder(View view) {
            super(view);
            callOutView = view.findViewById(R.id.call_out);
            messageOutView = view.findViewById(R.id.message_out);
            videoOutView = view.findViewById(R.id.video_out);

        }
    }

    /**
     * Holds the close icon; tapping it turns the notice off through the stored preference in
     * setDurationShowNotice.
     */
    public class DurationNoticeViewHolder extends RecyclerView.ViewHolder {
        private HwImageView mDurationShowNoticeCloseIv;

        public DurationNoticeViewHolder(View view) {
            super(view);
            mDurationShowNoticeCloseIv = view.findViewById(R.id.contact_detail_show_notice_iv);
        }
    }

    /**
     * Holder without fields of its own; onCreateViewHolder never creates it.
     */
    public class RecyclerHeaderViewHolder extends RecyclerView.ViewHolder {
        public RecyclerHeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * When tapped, opens the stored profile string through DirectoryManager for the directory
     * package.
     */
    private static class JumpInfoListener implements OnClickListener {
        private Context mContext;
        private String mProfile;

        JumpInfoListener(Context context, String profile) {
            mContext = context;
            mProfile = profile;
        }

        @Override
        public void onClick(View view) {
            DirectoryManager features = new DirectoryManager(DirectoryConstant.PACKAGE_NAME_WELINK);
            features.startProfileLink(mContext, mProfile);
        }
    }

    /**
     * Returns this adapter through the IContactInfoAdapter interface.
     */
    @Override
    public ContactInfoAdapter getAdapter() {
        return this;
    }

    /**
     * Returns this adapter as the RCS adapter callback.
     */
    @Override
    public IRcsContactDetailAdapterCallBack getRcsListener() {
        return this;
    }
}
