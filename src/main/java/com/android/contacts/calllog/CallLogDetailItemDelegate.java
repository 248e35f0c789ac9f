/*
 * Binds one entry of a contact's call history into a RecyclerView row and handles the taps and
 * long presses on it. bindView stores the index, host view and PhoneCallDetails, then runs a fixed
 * series of setters that fill the call-type, SIM, number, date, duration, ring-count, recording,
 * AI summary, RTT and RCS views. A tap on a voicemail row expands or collapses a lazily inflated
 * action panel driven by VoicemailPlaybackPresenter. A tap on any other row places a call through
 * a video, distributed or standard dial path. A long press builds a context menu. bindView must
 * run first, since the listeners and menus read mPhoneCallDetails and mHostView.
 */
package com.android.contacts.calllog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telecom.PhoneAccount;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.contacts.MdmUtils;
import com.android.contacts.PhoneCallDetails;
import com.android.contacts.RoamingData;
import com.android.contacts.activities.PeopleActivity;
import com.android.contacts.appfeature.rcs.provider.calllog.IRcsCallLogDetailFragment;
import com.android.contacts.detail.ShareState;
import com.android.contacts.dialpad.HwCustDialpadFragmentHelper;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.calllog.CallRecord;
import com.android.contacts.hap.calllog.PrimaryActionLayout;
import com.android.contacts.hap.rcs.calllog.RcsCallLogDetailHistoryHelper;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hap.utils.VtLteUtils;
import com.android.contacts.hwsdk.HwCustUtilsF;
import com.android.contacts.hwsdk.HwDateUtilsF;
import com.android.contacts.hwsdk.PhoneNumberUtilsF;
import com.android.contacts.restoreapp.RestoreAppDialogUtil;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.CallLogUtils;
import com.android.contacts.util.Constants;
import com.android.contacts.util.ExtensionFunKt;
import com.android.contacts.util.HwLog;
import com.android.contacts.widget.AbstractExpandableViewAdapter;
import com.android.dialer.calllog.CallLogAsyncTaskUtil;
import com.android.dialer.voicemail.VoicemailPlaybackLayout;
import com.android.dialer.voicemail.VoicemailPlaybackPresenter;
import com.hihonor.Caas.CaasUtils;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.contact.util.MultiWindowUtils;
import com.hihonor.contacts.R;
import com.hihonor.contacts.dialpadfeature.dialpad.DistributedCallManager;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HapEncryptCallUtils;
import com.hihonor.contacts.standardlib.SharePreferenceUtil;
import com.hihonor.contacts.standardlib.ThemeUtils;
import com.hihonor.contacts.standardlib.log.ExceptionMapping;
import com.hihonor.contacts.standardlib.rcs.RcsContactUtils;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.ClipboardUtils;
import com.hihonor.contacts.standardlib.util.CloseUtils;
import com.hihonor.contacts.standardlib.util.MultiUsersUtils;
import com.hihonor.cspcommon.util.ViewUtil;
import com.hihonor.simstate.VtLteManager;
import com.hihonor.simstate.util.CallUtil;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Holder for the call detail list expandable item, includes both calllog item and expandable view.
 */
public class CallLogDetailItemDelegate extends RecyclerView.ViewHolder {
    /**
     * Content URI of the RTT transcript provider; isShowRttInfoButton queries it using the call's
     * date as the transcript id.
     */
    public static final Uri RTT_TRANSCRIPT_URI = Uri.parse("content://rtt/rtt_transcript");

    /**
     * The click guard mIsCallLogClicked is cleared here: onClickCallLogView posts message 1 to
     * this handler with a 500 ms delay.
     */
    private final Handler mHandler = new CallLogDetailItemHandler(this);

    /**
     * Tap handler for voicemail rows. It toggles mIsExpended and shows or hides the action panel
     * to match. The auto-collapse callback is registered only while expanded and removed on
     * collapse. The index, id and new state are then reported to the VoiceMailExpandedListener.
     */
    private final View.OnClickListener mExpandCollapseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Playback state is reset before the panel changes, so a collapse or re-expand starts
            // from a stopped player.
            mVoicemailPlaybackPresenter.resetAll();
            mIsExpended = !mIsExpended;
            showActions(mIsExpended);
            mVoicemailPlaybackPresenter.setOnAutoCollapseListener(mIsExpended ? mOnAutoCollapseListener : null);
            mVoiceMailExpandedListener.onVoiceMailExpanded(mIndex, mId, mIsExpended);
        }
    };

    /**
     * Tap handler for non-voicemail rows. The usage report is sent on every tap, even when
     * onClickCallLogView returns early because of its double-click guard.
     */
    private final View.OnClickListener mPrimaryActionListener = view -> {
        onClickCallLogView();
        MainUsageReport.report(1203);
    };

    /**
     * Builds the long-press menu. The header falls back from name to number. A voicemail number
     * (for a non-guest user) shows the voicemail label instead. A number that can't be dialled
     * shows the helper's display text, when that text is not null. A long press on the
     * call_and_sms_main_action view offers only the copy item; any other view gets the full set
     * from addMenu.
     */
    private final View.OnCreateContextMenuListener mContextMenuListener = new View.OnCreateContextMenuListener() {

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // mMenu is stored before the null check so every add*Menu helper works on this menu.
            // Each of those helpers returns early when mMenu is null.
            mMenu = menu;
            final PhoneCallDetails details = mPhoneCallDetails;
            if (details == null) {
                return;
            }
            // For example, a row with name "Anna" and number "555" gets the header "Anna"; with an
            // empty name it gets "555".
            String headerTitle = (!TextUtils.isEmpty(details.name) ? details.name : details.number).toString();
            int presentation = mState.getPresentation();
            boolean isCanPlaceCall = mPhoneNumberHelper
                    .canPlaceCallsTo(details.number, presentation);
            if (mPhoneNumberHelper.isVoicemailNumber(details.number) && !MultiUsersUtils.isCurrentUserGuest()) {
                headerTitle = mContext.getString(R.string.voicemail);
            } else if (!isCanPlaceCall) {
                final CharSequence displayNumber = mPhoneNumberHelper.getDisplayNumber(
                        details.number, presentation, null, details.postDialDigits);
                if (displayNumber != null) {
                    headerTitle = displayNumber.toString();
                }
            }
            // Number hiding is applied after every title choice above, so none of those branches
            // can bypass it.
            headerTitle = MdmUtils.hideNumberIfNeeded(headerTitle, details);
            setMenuHeader(headerTitle);
            if (v.getId() == R.id.call_and_sms_main_action) {
                addCopyTextMenu();
            } else {
                addMenu(details);
            }
        }
    };

    /**
     * Invoked by the playback presenter to close the panel. It acts only when the row is expanded
     * and the panel has been inflated: it animates the panel shut, clears the flag and reports
     * false to the listener.
     */
    private final VoicemailPlaybackPresenter.OnAutoCollapseListener mOnAutoCollapseListener = new VoicemailPlaybackPresenter.OnAutoCollapseListener() {

        @Override
        public void onAutoCollapse() {
            if (mIsExpended && mActionsView != null) {
                AbstractExpandableViewAdapter.animateView(mActionsView, 1);
                mIsExpended = false;
                mVoiceMailExpandedListener.onVoiceMailExpanded(mIndex, mId, false);
            }
        }
    };

    /**
     * Menu items appear in the order added: call plus (only when the RCS flags allow it), delete
     * (always), edit before call, then trash voicemail. Edit before call needs a number that is
     * neither unknown nor SIP. Its number must also be allowed on screen, either because MDM does
     * not disable number display or because the number belongs to a contact. The phone must also
     * not be in split screen. Trash needs a voicemail number with a non-empty voiceMailNumber.
     */
    private void addMenu(PhoneCallDetails details) {
        if (isNeedAddCallPlusMenu()) {
            addCallPlusMenu(mPhoneCallDetails);
        }
        addDeleteCallLogMenu();

        boolean isVoicemailNumber = mPhoneNumberHelper.isVoicemailNumber(details.number);
        boolean isNotUnknownAndNotSip = !mState.isUnknownNumberCall()
                && !mPhoneNumberHelper.isSipNumber(details.number);
        final boolean canBeEditedBeforeCall = isNotUnknownAndNotSip;
        final boolean isAllowedPhoneNumberShow = !MdmUtils.isPhoneNumberShowDisabled()
                || (details.contactUri != null);

        if (canBeEditedBeforeCall && isAllowedPhoneNumberShow
                && !MultiWindowUtils.isPhoneAndInSplitScreenMode(getActivity())) {
            addEditBeforeCallMenu();
        }

        if (isVoicemailNumber && !TextUtils.isEmpty(details.getVoiceMailNumber())) {
            addTrashVoiceMailMenu();
        }
    }

    /**
     * Root view of the row, the same view passed to the ViewHolder constructor. setActionView and
     * setCallTypeView attach the click and context-menu listeners to it.
     */
    private final View mActionView;

    /**
     * Its edge-touch blocking is switched on by showCallRecord, showAiCallDetailButton and
     * showRttView. It is switched off only when none of their buttons is visible.
     */
    private final PrimaryActionLayout mPrimaryActionLayout;
    private final HwImageView mCallTypeIconView;
    private final HwTextView mCallTypeTextView;
    private final HwImageView mSatelliteIconView;
    private final HwTextView mDateView;
    private final HwTextView mDurationView;
    private final HwTextView mRingTimesView;
    private final HwImageView mCallRecord;
    private final HwImageView mCallRecordButton;
    private final HwImageView mAiCallDetailButton;
    private final LinearLayout mCallDetailButtonLayout;
    private final LinearLayout mCallIconButtonLayout;
    private final LinearLayout mCallLogRoot;
    private final HwImageView mRttView;
    /**
     * Public so code outside this holder can reach the RTT info button; showRttView controls its
     * visibility.
     */
    public final HwImageView mRttInfoButton;
    private final HwTextView mCallNumber;
    private final HwImageView mCardTypeImage;
    private final HwImageView mHdCallIcon;
    private final HwImageView mSpeechCallIcon;
    private final HwImageView mEncryptCallView;
    /**
     * The RCS and pre/post-call views below are non-final so the setters further down can replace
     * them; setRcsView(details) hands this holder to the RCS helper.
     */
    private HwImageView mRcsCallDetailImage;
    private View mRcsView;
    private final RelativeLayout mCallLogDetailView;
    private HwImageView mPictureImage;
    private HwImageView mMapImage;
    private RelativeLayout mRcsLocAndPic;
    private View mPostCallTextView;
    private HwTextView mPostCallText;
    private View mPostCallVoiceView;
    private HwTextView mVoiceDuration;
    private View mPostCallVoiceButton;
    private HwImageView mImportantImage;
    private HwTextView mSubject;
    private HwTextView mLocationText;
    /**
     * May be null when the layout has no summary_text view; showSummary checks for that before any
     * use.
     */
    private final HwTextView mSummaryText;
    private View mSummaryLayout;
    private final Context mContext;

    private final VoicemailPlaybackPresenter mVoicemailPlaybackPresenter;
    private final VoiceMailExpandedListener mVoiceMailExpandedListener;
    private final ShareState mState;
    private final RcsCallLogDetailHistoryHelper mRcsHelper;
    private final IRcsCallLogDetailFragment mRcsDetailHelper;
    /**
     * Stays null unless the product customisation feature is on and the factory returns this type.
     * Every use is null-checked.
     */
    private HwCustCallLogDetailHistoryAdapter mCustCallLogDetailHistoryAdapter;
    /**
     * Answers number questions for the menus and copy logic, such as voicemail, SIP, dialability
     * and display text. Built from the context's resources.
     */
    private final PhoneNumberHelper mPhoneNumberHelper;
    // Views related to voicemail & transcription
    private View mActionsView;

    // Index in adapter
    private int mIndex;
    /**
     * Parsed from phoneCallDetailId in bindView. If parsing fails it keeps the value from the
     * previous bind, or 0 on a fresh holder.
     */
    private long mId;
    /**
     * Set by bindView and read by every click and menu handler; those handlers assume it is
     * non-null once the row has been bound.
     */
    private PhoneCallDetails mPhoneCallDetails;
    /**
     * Id of the row to show expanded; setActionView compares it with mId to restore the expansion
     * after rebinding.
     */
    private long mLastExpandedId;
    /**
     * True while the voicemail action panel is open. It is changed by the toggle listener, the
     * auto-collapse callback, collapseVoiceMail and setActionView.
     */
    private boolean mIsExpended;
    /**
     * Found inside the panel when the stub is inflated; it stays null until the first expansion.
     */
    private VoicemailPlaybackLayout mVoicemailPlaybackView;
    /**
     * Menu of the most recent long press. The add*Menu helpers write into it, and it is not
     * cleared afterwards.
     */
    private ContextMenu mMenu;
    /**
     * Filled by buildCopyData just before each copy action. Null or empty means nothing is copied.
     */
    private CharSequence mPhoneNumberToCopy;
    private CharSequence mPhoneNumberLabelToCopy;
    /**
     * Passed to setPlaybackView and then cleared, so it affects only one binding of the playback
     * view.
     */
    private boolean mIsVoicemailPrimaryActionButtonClicked;

    // Prevent multiple clicks on the call log item.
    private boolean mIsCallLogClicked;

    /**
     * Host of the row. It shows the delete dialog, handles voicemail trashing and can take over a
     * call attempt.
     */
    private ICallLogDetailHostView mHostView;

    /**
     * Receives the row index, the parsed call id and the new expanded state whenever a voicemail
     * row opens or closes.
     */
    public interface VoiceMailExpandedListener {
        void onVoiceMailExpanded(int index, long id, boolean isExpand);
    }

    /**
     * Create a new call log list item view
     */
    public CallLogDetailItemDelegate(View actionView, Context context,
                                     VoicemailPlaybackPresenter voiceMailPlaybackPresenter, RcsCallLogDetailHistoryHelper rcsCallLogDetailHistoryHelper,
                                     VoiceMailExpandedListener voiceMailExpandedListener, ShareState state, IRcsCallLogDetailFragment rcsCallLogDetailHelper) {
        // Every child view is looked up once here. An id the layout lacks gives null, which the
        // satellite, encrypt, summary and ring-time setters check before use.
        super(actionView);
        mActionView = actionView;
        // Call log item
        mPrimaryActionLayout = actionView.findViewById(R.id.call_detail_linear_layout);
        mCallTypeIconView = actionView.findViewById(R.id.call_type_icon);
        mCallTypeTextView = actionView.findViewById(R.id.call_type_text);
        mSatelliteIconView = actionView.findViewById(R.id.call_log_detail_satellite_icon);
        mDateView = actionView.findViewById(R.id.contact_date);
        mDurationView = actionView.findViewById(R.id.duration);
        mRingTimesView = actionView.findViewById(R.id.ring_times);
        mCallRecord = actionView.findViewById(R.id.call_record);
        mCallRecordButton = actionView.findViewById(R.id.call_record_button);
        mAiCallDetailButton = actionView.findViewById(R.id.ai_call_detail_button);
        mCallDetailButtonLayout = actionView.findViewById(R.id.call_detail_button_layout);
        mCallIconButtonLayout = actionView.findViewById(R.id.call_icon_button_layout);
        mCallLogRoot = actionView.findViewById(R.id.call_log_root);
        mRttView = actionView.findViewById(R.id.rtt_call_type_icon);
        mRttInfoButton = actionView.findViewById(R.id.rtt_call_info_button);
        mCallNumber = actionView.findViewById(R.id.call_number_text);
        mCardTypeImage = actionView.findViewById(R.id.call_type_image);
        mHdCallIcon = actionView.findViewById(R.id.call_log_detail_hd_icon);
        mSpeechCallIcon = actionView.findViewById(R.id.call_log_detail_speech_icon);
        mEncryptCallView = actionView.findViewById(R.id.encrypt_call);
        mRcsCallDetailImage = actionView.findViewById(R.id.rcs_detail);
        mRcsView = actionView.findViewById(R.id.rcs_view);
        mCallLogDetailView = actionView.findViewById(R.id.contact_date_first);
        mPictureImage = actionView.findViewById(R.id.pre_call_picture);
        mMapImage = actionView.findViewById(R.id.pre_call_location);
        mRcsLocAndPic = actionView.findViewById(R.id.pre_call_location_and_picture);
        mPostCallTextView = actionView.findViewById(R.id.post_call_with_text);
        mPostCallText = actionView.findViewById(R.id.post_call_text);
        mPostCallVoiceView = actionView.findViewById(R.id.post_call_with_voice);
        mVoiceDuration = actionView.findViewById(R.id.voice_duration);
        mPostCallVoiceButton = actionView.findViewById(R.id.post_call_voice);
        mImportantImage = actionView.findViewById(R.id.pre_call_importance);
        mSubject = actionView.findViewById(R.id.pre_call_subject);
        mLocationText = actionView.findViewById(R.id.location_text);
        mSummaryText = actionView.findViewById(R.id.summary_text);
        mSummaryLayout = actionView.findViewById(R.id.summary_layout);
        mContext = context;
        mVoicemailPlaybackPresenter = voiceMailPlaybackPresenter;
        mVoiceMailExpandedListener = voiceMailExpandedListener;
        mState = state;
        mRcsHelper = rcsCallLogDetailHistoryHelper;
        mRcsDetailHelper = rcsCallLogDetailHelper;
        // The customisation adapter comes from a factory; the instanceof test keeps the field null
        // when the factory returns something else or nothing.
        if (MagicFeatureManager.isProductCustFeatureEnable()) {
            Object object = HwCustUtilsF.createObj(HwCustCallLogDetailHistoryAdapter.class);
            if (object instanceof HwCustCallLogDetailHistoryAdapter) {
                mCustCallLogDetailHistoryAdapter = (HwCustCallLogDetailHistoryAdapter) object;
            }
        }
        mPhoneNumberHelper = new PhoneNumberHelper(context.getResources());
    }

    /**
     * Showing inflates the panel on first use and sets its opacity explicitly to 1.0. Hiding does
     * nothing if the panel was never inflated.
     */
    private void showActions(boolean isShown) {
        if (isShown) {
            inflateActionViewStub();
            mActionsView.setVisibility(View.VISIBLE);
            mActionsView.setAlpha(1.0f);
        } else {
            if (mActionsView != null) {
                mActionsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * ViewStub.inflate replaces the stub in the hierarchy, so findViewById returns null after the
     * first call. Later calls therefore skip inflation and reuse mActionsView.
     */
    private void inflateActionViewStub() {
        ViewStub stub = itemView.findViewById(R.id.call_log_entry_actions_stub);
        if (stub != null) {
            mActionsView = stub.inflate();
            mVoicemailPlaybackView = mActionsView.findViewById(R.id.voicemail_playback_layout);
        }

        // The panel is measured against the row's current size before its layout params are
        // adjusted.
        mActionsView.measure(itemView.getWidth(), itemView.getHeight());
        android.view.ViewGroup.LayoutParams lp = mActionsView.getLayoutParams();
        // The playback UI refresh and action binding run only when the panel sits in a
        // LinearLayout.
        if (lp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) lp;
            // A display width from 1 to 949 pixels sets the small-window flag passed to refreshUI;
            // a width of 0 or below never sets it.
            int scWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            boolean isLandscapeSmallWindow = scWidth > 0 && scWidth < 950;
            mVoicemailPlaybackView.refreshUI(mContext, isLandscapeSmallWindow);
            // Set action view to bottom-aligned
            linearLayoutParams.bottomMargin = 0;
            bindActionButtons();
        }
    }

    /**
     * Runs after each expansion. A voicemail row with a presenter shows the playback view and
     * binds it to the URI parsed from voiceMailNumber, then marks that voicemail read. Any other
     * row hides the playback view.
     */
    private void bindActionButtons() {
        if (mPhoneCallDetails != null) {
            String voiceMailNumber = mPhoneCallDetails.voiceMailNumber;
            if (mPhoneCallDetails.callTypes.first == Calls.VOICEMAIL_TYPE
                    && mVoicemailPlaybackPresenter != null) {
                mVoicemailPlaybackView.setVisibility(View.VISIBLE);
                // Without a URI the view stays visible but unbound, and only a warning is logged.
                if (voiceMailNumber != null) {
                    Uri voicemailUri = Uri.parse(voiceMailNumber);
                    mVoicemailPlaybackPresenter.setPlaybackView(mVoicemailPlaybackView,
                            voicemailUri, mPhoneCallDetails.number.toString(),
                            mPhoneCallDetails.transcription, mIsVoicemailPrimaryActionButtonClicked);
                    mIsVoicemailPrimaryActionButtonClicked = false;
                    CallLogAsyncTaskUtil.markVoicemailAsRead(mContext, voicemailUri);
                } else {
                    HwLog.w("CallLogDetailItemView", false, "bindActionButtons, wrong uri");
                }
                HwLog.i("CallLogDetailItemView", false, "call log detail mark voice mail as read");
            } else {
                mVoicemailPlaybackView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing unless the RCS feature properties are enabled. Otherwise the helper first
     * updates this holder's views from the details, then builds its own RCS view for it.
     */
    private void setRcsView(PhoneCallDetails details) {
        if (!MagicFeatureManager.isRcsFeaturePropertiesEnable()) {
            return;
        }
        mRcsHelper.updateViewHolderWithRcs(CallLogDetailItemDelegate.this, itemView, details);
        mRcsHelper.getViewForRcs(this, details);
    }

    /**
     * Lets the RCS helper substitute the view returned by getRcsView.
     */
    public void setRcsView(View view) {
        mRcsView = view;
    }

    /**
     * These accessors and the setters that follow expose the pre-call and post-call child views
     * found in the constructor. A setter only changes what later getters return; it does not
     * change the view hierarchy.
     */
    public HwImageView getRcsCallDetailImage() {
        return mRcsCallDetailImage;
    }

    public View getRcsView() {
        return mRcsView;
    }

    public RelativeLayout getCallLogDetailView() {
        return mCallLogDetailView;
    }

    public HwImageView getPictureImage() {
        return mPictureImage;
    }

    public HwImageView getMapImage() {
        return mMapImage;
    }

    public RelativeLayout getRcsLocAndPic() {
        return mRcsLocAndPic;
    }

    public View getPostCallTextView() {
        return mPostCallTextView;
    }

    public HwTextView getPostCallText() {
        return mPostCallText;
    }

    public View getPostCallVoiceView() {
        return mPostCallVoiceView;
    }

    public HwTextView getVoiceDuration() {
        return mVoiceDuration;
    }

    public View getPostCallVoiceButton() {
        return mPostCallVoiceButton;
    }

    public HwImageView getImportantImage() {
        return mImportantImage;
    }

    public HwTextView getSubject() {
        return mSubject;
    }

    public HwTextView getLocationText() {
        return mLocationText;
    }

    public void setPostCallText(HwTextView view) {
        mPostCallText = view;
    }

    public void setPostCallTextView(View view) {
        mPostCallTextView = view;
    }

    public void setVoiceDuration(HwTextView view) {
        mVoiceDuration = view;
    }

    public void setPostCallVoiceView(View view) {
        mPostCallVoiceView = view;
    }

    public void setPostCallVoiceButton(View view) {
        mPostCallVoiceButton = view;
    }

    public void setImportantImage(HwImageView view) {
        mImportantImage = view;
    }

    public void setRcsCallDetailImage(HwImageView view) {
        mRcsCallDetailImage = view;
    }

    public void setMapImage(HwImageView view) {
        mMapImage = view;
    }

    public void setSubject(HwTextView view) {
        mSubject = view;
    }

    public void setLocationText(HwTextView view) {
        mLocationText = view;
    }

    public void setPictureImage(HwImageView view) {
        mPictureImage = view;
    }

    public void setRcsLocAndPic(RelativeLayout locAndPic) {
        mRcsLocAndPic = locAndPic;
    }

    /**
     * Adds the single copy item used for the main-action long press.
     */
    private void addCopyTextMenu() {
        if (mMenu == null) {
            return;
        }
        mMenu.add(mContext.getString(R.string.copy_to_label))
                .setOnMenuItemClickListener(item -> {
                    onClickCopyTextMenu();
                    return true;
                });
    }

    /**
     * Copy data is rebuilt at click time from the current details. If no number results, for
     * example when the number can't be dialled, the clipboard is left untouched.
     */
    private void onClickCopyTextMenu() {
        buildCopyData();
        CharSequence number = mPhoneNumberToCopy;
        if (TextUtils.isEmpty(number)) {
            return;
        }

        // Two MIME types are declared, so the clip reads as plain text and also as a phone number
        // item; the label may be null.
        String[] mimeTypes = new String[]{
                ClipDescription.MIMETYPE_TEXT_PLAIN, Phone.CONTENT_ITEM_TYPE};
        ClipData.Item clipDataItem = new ClipData.Item(number);
        ClipData data = new ClipData(mPhoneNumberLabelToCopy, mimeTypes, clipDataItem);
        ClipboardUtils.setPrimaryClip(mContext, data);
    }

    /**
     * Computes the number to copy and its label. The label rules are: geocode only, e.g. "City",
     * for a non-contact; type label plus geocode, e.g. "Mobile - City", for a contact; type label
     * alone for a contact with no geocode; null otherwise. A number type below 1 with no name
     * falls back to TYPE_MOBILE. URI-style numbers such as SIP addresses get no label.
     */
    private void buildCopyData() {
        PhoneCallDetails details = mPhoneCallDetails;
        boolean canCallTo = mPhoneNumberHelper
                .canPlaceCallsTo(details.number, mState.getPresentation());
        // Dialability here uses the shared state's presentation, while the display number below
        // uses the call's own presentation.
        if (canCallTo) {
            // Record is actually a phone number, so copy it and its label.
            CharSequence displayNumber = details.formattedNumber;
            CharSequence number = mPhoneNumberHelper.getDisplayNumber(details.number,
                    details.getPresentation(), displayNumber, details.postDialDigits);
            mPhoneNumberLabelToCopy = null;
            if (!TextUtils.isEmpty(details.number)
                    && !PhoneNumberUtilsF.isUriNumber(details.number.toString())) {
                int type = details.numberType;
                if (type < 1 && TextUtils.isEmpty(details.name)) {
                    type = Phone.TYPE_MOBILE;
                }
                boolean isGeneralNumber = TextUtils.isEmpty(details.geocode);
                if (!isGeneralNumber) {
                    if (details.contactUri == null) {
                        mPhoneNumberLabelToCopy = details.geocode;
                    } else {
                        mPhoneNumberLabelToCopy = Phone.getTypeLabel(mContext.getResources(),
                                type, details.numberLabel) + " - " + details.geocode;
                    }
                }
                if (isGeneralNumber && details.contactUri != null) {
                    CharSequence numberLabel = Phone.getTypeLabel(
                            mContext.getResources(), type, details.numberLabel);
                    mPhoneNumberLabelToCopy = numberLabel;
                }
            }
            mPhoneNumberToCopy = number;
        } else {
            mPhoneNumberToCopy = null;
            mPhoneNumberLabelToCopy = null;
        }
    }

    /**
     * The menu title is set by the caller, and the RCS helper configures the item. A capability
     * request is sent at once: sendRcsQuestCapability when opened from a pre-call detail entry,
     * sendPreCallCap otherwise. Clicking the item passes the activity, number, call id and primary
     * flag to the helper.
     */
    private void addCallPlusMenu(PhoneCallDetails details) {
        if (details != null && mMenu != null) {
            MenuItem menuItem = mMenu.add(R.string.menu_call_to_precall);
            String numberString = details.number.toString();
            boolean isPrecallDetail = mState.needShowDetailEntry();
            mRcsDetailHelper.setRcsCallView(menuItem, numberString, isPrecallDetail);
            if (!isPrecallDetail) {
                mRcsDetailHelper.sendPreCallCap(numberString);
            } else {
                mRcsDetailHelper.sendRcsQuestCapability(numberString);
            }
            menuItem.setOnMenuItemClickListener(itemClicked -> {
                mRcsDetailHelper.rcsCallMenuItemClick(getActivity(), details.number,
                        details.phoneCallDetailId, details.isPrimary);
                return true;
            });
        }
    }

    private void addDeleteCallLogMenu() {
        if (mMenu == null) {
            return;
        }
        mMenu.add(R.string.str_delete_call_log_entry)
                .setOnMenuItemClickListener(item -> {
                    onClickDeleteCallLogMenu();
                    return true;
                });
    }

    /**
     * The host shows the confirmation dialog. It receives the row index and whether the entry is a
     * voicemail or has recordings, so it can handle the linked data.
     */
    private void onClickDeleteCallLogMenu() {
        mHostView.showDeleteSingleCallLogDialog(mIndex, isVoiceMail(), hasRecords());
    }

    /**
     * callTypes.second must be at least 1 before callTypes.first is trusted, the same guard the
     * bind setters use.
     */
    private boolean isVoiceMail() {
        Pair<Integer, Integer> pair = mPhoneCallDetails.callTypes;
        return pair != null && pair.second >= 1
                && mPhoneCallDetails.callTypes.first == Calls.VOICEMAIL_TYPE;
    }

    /**
     * True only for a non-null, non-empty recordings array.
     */
    private boolean hasRecords() {
        CallRecord.CallRecordItem[] items = mPhoneCallDetails.callRecordItems;
        return items != null && items.length > 0;
    }

    /**
     * The summary row is shown only when the stored preference says summaries are supported and
     * isShowAiCallDetail passes; otherwise it is hidden. showAiCallDetailButton uses the same
     * preference the other way round, so at most one of the two entries is visible. Tapping the
     * summary opens the AI call detail screen.
     */
    private void showSummary(PhoneCallDetails details) {
        if (details == null || mSummaryText == null || mSummaryLayout == null) {
            return;
        }
        boolean isSupportRecordSummary = SharePreferenceUtil.getBooleanPref(mContext,
                "isContactsShowSummarySupported", false);
        if (!isSupportRecordSummary) {
            HwLog.w("CallLogDetailItemView", "showSummary: isSupportRecordSummary is false");
            mSummaryLayout.setVisibility(View.GONE);
            return;
        }
        if (!isShowAiCallDetail(details)) {
            mSummaryLayout.setVisibility(View.GONE);
            return;
        }
        String subtitlePath = details.subtitlePath;
        mSummaryLayout.setVisibility(View.VISIBLE);
        mSummaryLayout.setOnClickListener(view -> onclickAiCallDetailButton(details));
        CallRecord.CallRecordItem[] records = details.summaryItems;
        // With no summary items the layout stays visible and clickable, but its text is not
        // changed.
        if (records == null || records.length == 0) {
            return;
        }
        boolean pathIsEqual = false;
        String summary = "";
        // Null entries are skipped. The first record whose subtitle path equals the call's path
        // supplies the text, and that text is used only if it is non-empty.
        for (int i = 0; i < records.length; i++) {
            if (records[i] == null) {
                continue;
            }
            pathIsEqual = TextUtils.equals(subtitlePath, records[i].getSubtitlePath());
            if (pathIsEqual) {
                summary = records[i].getSummaryText();
                break;
            }
        }
        if (pathIsEqual && !TextUtils.isEmpty(summary)) {
            mSummaryText.setText(summary);
        }
    }

    private void addEditBeforeCallMenu() {
        if (mMenu == null) {
            return;
        }
        mMenu.add(R.string.recentCalls_editBeforeCall)
                .setOnMenuItemClickListener(item -> {
                    onClickEditBeforeCallMenu();
                    return true;
                });
    }

    /**
     * On a Wi-Fi-only tablet with distributed calling, the number goes to PeopleActivity under a
     * custom dial action as extra_is_number. Otherwise a standard ACTION_DIAL opens with the call
     * URI. Both intents are pinned to this app's package so no other dialer handles them.
     */
    private void onClickEditBeforeCallMenu() {
        if (CommonUtilMethods.isWifiOnlyTablet() && MagicFeatureManager.isSupportDistributedCall()) {
            Intent dialIntent = new Intent(mContext, PeopleActivity.class);
            dialIntent.setAction("hihonor.intent.action.ACTION_WIFI_PAD_DIAL_SERVICE");
            dialIntent.putExtra("extra_is_number", mPhoneCallDetails.number.toString());
            dialIntent.setPackage("com.hihonor.contacts");
            ActivityStartHelper.startActivityInner(mContext, dialIntent);
        } else {
            Intent dialIntent =
                    new Intent(Intent.ACTION_DIAL, CallUtil.getCallUri(mPhoneCallDetails.number.toString()));
            dialIntent.setPackage("com.hihonor.contacts");
            ActivityStartHelper.startActivityInner(mContext, dialIntent);
        }
    }

    private void addTrashVoiceMailMenu() {
        if (mMenu == null) {
            return;
        }
        mMenu.add(R.string.recentCalls_trashVoicemail)
                .setOnMenuItemClickListener(item -> {
                    onClickTrackMailMenu();
                    return true;
                });
    }

    /**
     * voiceMailNumber holds the voicemail's URI string; the host does the trashing. A null value
     * only logs a warning.
     */
    private void onClickTrackMailMenu() {
        String voiceMailNumber = mPhoneCallDetails.voiceMailNumber;
        if (voiceMailNumber != null) {
            Uri voicemailUri = Uri.parse(voiceMailNumber);
            mHostView.onClickTrackMailMenu(voicemailUri);
        } else {
            HwLog.w("CallLogDetailItemView", false, "onClickTrackMailMenu, wrong uri");
        }
    }

    /**
     * Sets the phone launcher icon and the chosen title on the current menu; skipped when no menu
     * is held.
     */
    private void setMenuHeader(String title) {
        if (mMenu != null) {
            mMenu.setHeaderIcon(R.mipmap.ic_launcher_phone);
            mMenu.setHeaderTitle(title);
        }
    }

    /**
     * View object in adapter
     *
     * @param index               The index of the view
     * @param lastExpandedId      The id of latest expanded viewholder
     * @param hostView            The view that host the viewholder
     * @param phoneCallDetails    Phone call details
     */
    public void bindView(int index, long lastExpandedId, ICallLogDetailHostView hostView,
                         PhoneCallDetails phoneCallDetails) {
        // The expanded id, host and index are stored before the null check, so a null details
        // object updates only these and leaves the rest of the row as last bound.
        mLastExpandedId = lastExpandedId;
        mHostView = hostView;
        mIndex = index;
        if (phoneCallDetails == null) {
            return;
        }
        try {
            // For example, the id "42" becomes 42. A non-numeric id is only logged, and mId keeps
            // its earlier value.
            mId = Long.parseLong(phoneCallDetails.phoneCallDetailId);
        } catch (NumberFormatException e) {
            HwLog.w("CallLogDetailItemView", false,
                    "initViews parse long error " + phoneCallDetails.phoneCallDetailId);
        }
        mPhoneCallDetails = phoneCallDetails;
        setEncryptCallView(mPhoneCallDetails);
        // The summary and AI button are set before showCallRecord, which reads the AI button's
        // visibility to pick its padding. showRttView comes after all three because it reads the
        // record and AI button visibility to decide edge-touch blocking.
        showSummary(mPhoneCallDetails);
        showAiCallDetailButton(mPhoneCallDetails);
        showCallRecord(mPhoneCallDetails);
        showRttView(mPhoneCallDetails);
        setCardTypeImage(mPhoneCallDetails);
        // setCallTypeView and setActionView both attach the same listeners. setActionView also
        // restores the expansion state.
        setCallTypeView(mPhoneCallDetails);
        setActionView(mPhoneCallDetails);
        setCallNumberView(mPhoneCallDetails);
        setDurationView(mPhoneCallDetails);
        setDateTextView(mPhoneCallDetails);
        setRingTimesView(mPhoneCallDetails);
        setRcsView(mPhoneCallDetails);
        // The customisation hook runs after the call type and duration views are filled, so it can
        // hide what they wrote.
        setCustView();
        setCustVowifiIcon(mPhoneCallDetails);
        setCustCalltypeIcon(mPhoneCallDetails);
    }

    /**
     * One recording is played directly. Several recordings open a chooser dialog, with a display
     * key and a file path per entry.
     */
    private void onClickCallRecordButton() {
        PhoneCallDetails phoneCallDetails = mPhoneCallDetails;
        if (phoneCallDetails == null) {
            return;
        }
        CallRecord.CallRecordItem[] infoArray = phoneCallDetails.callRecordItems;
        if ((infoArray != null) && (infoArray.length > 0)) {
            if (infoArray.length == 1) {
                startPlaybackRecord(infoArray[0].absolutePath);
            } else {
                String[] keys = new String[infoArray.length];
                String[] values = new String[infoArray.length];

                String[] day = new String[infoArray.length];
                String[] month = new String[infoArray.length];
                for (int i = 0; i < infoArray.length; i++) {
                    CallRecord.CallRecordItem recordInfo = infoArray[i];
                    values[i] = recordInfo.absolutePath;
                    try {
                        // Version-2 records take their key from the creation time, formatted as
                        // yyyyMMdd_HHmmss in the default locale.
                        if (recordInfo.getVersion() == 2) {
                            Date time = new Date(recordInfo.getCreateDate());
                            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
                            keys[i] = format.format(time);
                        } else {
                            // Other records derive the key from the file name: the eight
                            // characters after the last '_', then "_", then the six characters
                            // before the last '.'. For "rec_11112222333333.amr" the key is
                            // "11112222_333333". A name too short for these offsets leaves the key
                            // null and logs the error.
                            int index = values[i].lastIndexOf('.');
                            int head = values[i].lastIndexOf('_');
                            day[i] = values[i].substring(index - 6, index);
                            month[i] = values[i].substring(head + 1, head + 9);
                            keys[i] = month[i] + "_" + day[i];
                        }
                    } catch (IndexOutOfBoundsException exception) {
                        HwLog.e("CallLogDetailItemView", "onClickCallRecordButton, get name IndexOutOfBoundsException");
                    } catch (Exception exception) {
                        HwLog.e("CallLogDetailItemView", "onClickCallRecordButton, get name error");
                    }
                }
                if (keys.length < 1) {
                    return;
                }
                playCallRecord(keys, values);
            }
        }
    }

    /**
     * With recordings, the record icon and button are shown, the touch area grows and edge
     * touching is blocked. The start padding is narrower when the AI button is visible. Without
     * recordings both views are hidden, and blocking is released only if the AI button is also
     * gone.
     */
    private void showCallRecord(PhoneCallDetails details) {
        boolean isShowCallRecord;
        CallRecord.CallRecordItem[] callRecordItems = details.callRecordItems;
        isShowCallRecord = (callRecordItems != null) && (callRecordItems.length > 0);
        if (isShowCallRecord) {
            mPrimaryActionLayout.forceBlockEdgeTouching(true);
            ExtensionFunKt.expandTouchArea(mCallRecordButton);

            int startPadding = mContext.getResources().getDimensionPixelSize(R.dimen.magic_dimens_default_start);
            if (mAiCallDetailButton != null && mAiCallDetailButton.getVisibility() == View.VISIBLE) {
                startPadding = mContext.getResources().getDimensionPixelSize(R.dimen.acc_indicator_gap_from_end);
            }
            final int endPadding = mContext.getResources().getDimensionPixelSize(R.dimen.magic_dimens_default_end);
            mCallRecordButton.setPadding(startPadding, mCallRecordButton.getPaddingTop(),
                    endPadding, mCallRecordButton.getPaddingBottom());
            mCallRecordButton.setOnClickListener(view -> onClickCallRecordButton());
            ViewUtil.setStateListIcon(mCallRecordButton.getContext(), mCallRecordButton, false);
            mCallRecord.setVisibility(View.VISIBLE);
            mCallRecordButton.setVisibility(View.VISIBLE);
        } else {
            if (mAiCallDetailButton.getVisibility() == View.GONE) {
                mPrimaryActionLayout.forceBlockEdgeTouching(false);
            }
            mCallRecord.setVisibility(View.GONE);
            mCallRecordButton.setVisibility(View.GONE);
        }
    }

    /**
     * The AI detail button appears only when isShowAiCallDetail passes and the summary preference
     * is false. Its two parent layouts and the button get touch areas stretched to the row's
     * height. When hidden, those touch areas are cleared. Blocking is released only if the record
     * button is also gone.
     */
    private void showAiCallDetailButton(PhoneCallDetails details) {
        boolean isSupportRecordSummary = SharePreferenceUtil.getBooleanPref(mContext,
                "isContactsShowSummarySupported", false);
        if (isShowAiCallDetail(details) && !isSupportRecordSummary) {
            mAiCallDetailButton.setVisibility(View.VISIBLE);

            ExtensionFunKt.expandTouchAreaToRootHeight(mCallIconButtonLayout, mCallLogRoot, mAiCallDetailButton);
            ExtensionFunKt.expandTouchAreaToRootHeight(mCallDetailButtonLayout, mCallLogRoot, mAiCallDetailButton);
            ExtensionFunKt.expandTouchAreaToRootHeight(mAiCallDetailButton, mCallLogRoot);
            mPrimaryActionLayout.forceBlockEdgeTouching(true);
            mAiCallDetailButton.setOnClickListener(view -> onclickAiCallDetailButton(details));

            final int startPadding = mContext.getResources().getDimensionPixelSize(R.dimen.magic_dimens_default_start);
            final int endPadding = mContext.getResources().getDimensionPixelSize(R.dimen.magic_dimens_default_end);
            mAiCallDetailButton.setPadding(startPadding, mAiCallDetailButton.getPaddingTop(),
                    endPadding, mAiCallDetailButton.getPaddingBottom());
        } else {
            if (mCallRecordButton.getVisibility() == View.GONE) {
                mPrimaryActionLayout.forceBlockEdgeTouching(false);
            }
            mAiCallDetailButton.setVisibility(View.GONE);
            clearTouchAreas(mCallIconButtonLayout, mCallDetailButtonLayout, mAiCallDetailButton);
        }
    }

    /**
     * Resets the enlarged touch area of each given view.
     */
    private void clearTouchAreas(View... views) {
        for (View view : views) {
            ExtensionFunKt.clearTouchArea(view);
        }
    }

    /**
     * True only when the call has a subtitle file, the current user is the device owner, and the
     * AI call switch is on.
     */
    private boolean isShowAiCallDetail(PhoneCallDetails details) {
        return !TextUtils.isEmpty(details.subtitlePath)
                && MultiUsersUtils.isCurrentUserOwner()
                && CommonUtilMethods.isExpandAiCallSwitchEnable(mContext);
    }

    /**
     * For missed calls, this decides whether a duration is shown in place of the ring count: it
     * needs AI detail to be available and a positive duration.
     */
    private boolean isMissedTypeShowDuration(PhoneCallDetails details) {
        return isShowAiCallDetail(details) && details.duration > 0;
    }

    /**
     * Starts the AI call detail screen by implicit action with the name, geocode, formatted number
     * and subtitle path as extras. FLAG_ACTIVITY_NEW_TASK allows the start from a context that is
     * not an activity.
     */
    private void onclickAiCallDetailButton(PhoneCallDetails details) {
        Intent intent = new Intent();
        intent.setAction("com.hihonor.recordassistant.action.CALL_DETAIL");
        intent.putExtra("CONTACTS_NAME", details.name);
        intent.putExtra("NUMBER_LOCATION", details.geocode);
        intent.putExtra("PHONE_NUMBER", details.formattedNumber);
        intent.putExtra("SUBTITLE_FILE_PATH", details.subtitlePath);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityStartHelper.startActivity(mContext, intent);
    }

    /**
     * The RTT icon follows the RTT feature bit. The info button also needs a stored transcript,
     * which costs a provider query on every bind of an RTT row.
     */
    private void showRttView(PhoneCallDetails details) {
        if ((details.getCallsTypeFeatures() & Calls.FEATURES_RTT) == Calls.FEATURES_RTT) {
            mRttView.setVisibility(View.VISIBLE);
            boolean isRtt = isShowRttInfoButton(details);
            if (isRtt) {
                mPrimaryActionLayout.forceBlockEdgeTouching(true);
                ExtensionFunKt.expandTouchArea(mRttInfoButton);
                ViewUtil.setStateListIcon(mRttInfoButton.getContext(), mRttInfoButton, false);
                mRttInfoButton.setVisibility(View.VISIBLE);
            } else {
                mRttInfoButton.setVisibility(View.GONE);
            }
        } else {
            // Edge blocking is released only when the record and AI buttons are both gone, so the
            // earlier setters' blocking is not undone.
            if (mCallRecordButton.getVisibility() == View.GONE
                    && mAiCallDetailButton.getVisibility() == View.GONE) {
                mPrimaryActionLayout.forceBlockEdgeTouching(false);
            }
            mRttView.setVisibility(View.GONE);
            mRttInfoButton.setVisibility(View.GONE);
        }
    }

    /**
     * Looks for a transcript row whose rtt_transcript_id equals the call's date as a decimal
     * string. Any matching row returns true. A null cursor, no rows or any exception returns
     * false, and the finally block closes the cursor on every path.
     */
    private boolean isShowRttInfoButton(PhoneCallDetails details) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(RTT_TRANSCRIPT_URI,
                    new String[]{"transcript_data"},
                    "rtt_transcript_id=?",
                    new String[]{Long.toString(details.date)},
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (SQLException e) {
            HwLog.e("CallLogDetailItemView", false,
                    "isShowRttInfoButton " + ExceptionMapping.getMappedException("SQLException"));
            return false;
        } catch (Exception e) {
            HwLog.e("CallLogDetailItemView", false, "isShowRttInfoButton exception occurred.");
            return false;
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return false;
    }

    /**
     * Returns null when the holder's context is not a FragmentActivity; callers pass that null on
     * or test for it.
     */
    private FragmentActivity getActivity() {
        return ((mContext instanceof FragmentActivity)
                ? (FragmentActivity) mContext : null);
    }

    /**
     * An empty path is only logged; otherwise playback goes through the restore check below.
     */
    private void startPlaybackRecord(String absolutePath) {
        if (TextUtils.isEmpty(absolutePath)) {
            HwLog.i("CallLogDetailItemView", false, "startPlayRecord path is empty");
            return;
        }

        Activity activity = getActivity();
        startRecordPlaybackSafely(activity, absolutePath);
    }

    /**
     * @param activity the context
     * @param absolutePath path of the record to play
     */
    public void startRecordPlaybackSafely(final Activity activity, final String absolutePath) {
        // Opens the recorder only after RestoreAppDialogUtil has checked the sound recorder
        // package, using the callback it runs.
        RestoreAppDialogUtil.checkAndShowRestoreAppDialog(activity,
                () -> openRecorderActivity(activity, absolutePath), "com.hihonor.soundrecorder");
    }

    /**
     * The intent is built even when the activity is null, but it is started only when the activity
     * is non-null, with request code 103 and a toast if no app can handle it.
     */
    private void openRecorderActivity(Activity activity, String absolutePath) {
        Intent intent = CallLogDetailHelper.getIntentForSoundRecorder(absolutePath, activity);
        if (activity != null) {
            ActivityStartHelper.startActivityForResultWithToast(activity, intent,
                    103, "Activity not found for playing record.",
                    R.string.quickcontact_missing_app_Toast);
        }
    }

    /**
     * The instanceof test also rejects null, so no dialog appears when the context is not a
     * FragmentActivity.
     */
    private void playCallRecord(String keys[], String values[]) {
        FragmentActivity activity = getActivity();
        if (activity instanceof FragmentActivity) {
            PlayCallRecordDialogFragment fragment = PlayCallRecordDialogFragment.newInstance(keys,
                    values);
            CommonUtilMethods.showFragment(activity.getSupportFragmentManager(), fragment,
                    "PlayCallRecord");
        }
    }

    /**
     * Hidden for unknown-number calls, although the text is still set. The formatted number may
     * first be masked by MDM, then replaced by a device-name text when CallLogUtils provides one.
     */
    private void setCallNumberView(PhoneCallDetails details) {
        boolean isUnknownCall = mState.isUnknownNumberCall();
        mCallNumber.setVisibility(isUnknownCall ? View.GONE : View.VISIBLE);
        String clearNumber = details.getFormattedNumberStr();
        clearNumber = MdmUtils.hideNumberIfNeeded(clearNumber, details);
        String number = CallLogUtils.getNumberTextFromDeviceName(mContext,
                clearNumber, details);
        mCallNumber.setText(number);
        if (mCustCallLogDetailHistoryAdapter != null) {
            mCustCallLogDetailHistoryAdapter.setAttCallProtectionCallNumber(mCallNumber, details.name);
        }
    }

    /**
     * Runs only when callTypes.second is positive. Voicemail rows toggle on tap and other rows
     * dial. The row is expanded again if its id matches mLastExpandedId, and the listener is
     * notified only in that expanding case.
     */
    private void setActionView(PhoneCallDetails details) {
        if (details.callTypes.second > 0) {
            if (details.callTypes.first == Calls.VOICEMAIL_TYPE) {
                mActionView.setOnClickListener(mExpandCollapseListener);
            } else {
                mActionView.setOnClickListener(mPrimaryActionListener);
            }
            mActionView.setOnCreateContextMenuListener(mContextMenuListener);

            if (mId == mLastExpandedId) {
                mIsExpended = true;
                mVoiceMailExpandedListener.onVoiceMailExpanded(mIndex, mId, true);
            } else {
                mIsExpended = false;
            }
            showActions(mId == mLastExpandedId);
        }
    }

    /**
     * The satellite icon follows the call's satellite flag on every bind. The rest runs only when
     * callTypes.second is positive. The call-type text reads "missed outgoing" for an outgoing
     * call lasting 0 seconds; otherwise it is set to an empty string, clearing text from a
     * recycled row.
     */
    private void setCallTypeView(PhoneCallDetails details) {
        if (mSatelliteIconView != null) {
            mSatelliteIconView.setVisibility(details.isSatellitePhoneCall ? View.VISIBLE : View.GONE);
        }
        if (details.callTypes.second > 0) {
            CallTypeIconHelper
                    .setCallTypeDrawable(mCallTypeIconView, details.callTypes.first, details.getCallsTypeFeatures());
            CallTypeIconHelper
                    .setContentDescription(mCallTypeIconView, details.callTypes.first, details.getCallsTypeFeatures(), details.isNew);
            boolean isVoiceMail = details.callTypes.first == Calls.VOICEMAIL_TYPE;
            boolean isMissedOutgoing = details.callTypes.first == Calls.OUTGOING_TYPE && details.duration == 0;
            mActionView.setOnClickListener(isVoiceMail ? mExpandCollapseListener : mPrimaryActionListener);
            mActionView.setOnCreateContextMenuListener(mContextMenuListener);
            mCallTypeTextView.setText(isMissedOutgoing ? mContext.getString(R.string.miss_outgoing) : "");
        }
    }

    /**
     * Collapses from outside the row with the same animation as auto-collapse, but does not notify
     * the VoiceMailExpandedListener. It is a no-op when the row is not expanded.
     */
    public void collapseVoiceMail() {
        if (!mIsExpended) {
            HwLog.i("CallLogDetailItemView", false,
                    "collapseVoiceMail voice mail not expanded");
            return;
        }
        if (mActionsView != null) {
            AbstractExpandableViewAdapter.animateView(mActionsView, 1);
        }
        mIsExpended = false;
    }

    /**
     * The SIM badge is hidden for VoIP calls. It is also hidden unless both SIMs are enabled, or
     * the call counts as an ST call on a tablet.
     */
    private void setCardTypeImage(PhoneCallDetails details) {
        HwImageView imageView = mCardTypeImage;
        long features = details.getCallsTypeFeatures();
        if (CaasUtils.isVoipNumberbyFeature(features)) {
            imageView.setVisibility(View.GONE);
            return;
        }

        if (!SimFactoryManager.isBothSimEnabled()
                && !(CallLogUtils.isSTCall(details) && Constants.IS_TABLET)) {
            imageView.setVisibility(View.GONE);
            return;
        }

        imageView.setVisibility(View.VISIBLE);
        int subId = details.subscriptionID;
        int simCombination = SimFactoryManager.getSimCombination();
        // When getSimCombination returns 2, subIds 0, 1 and 2 each get their own badge. Any other
        // subId keeps whatever image the recycled view had.
        if (simCombination == 2) {
            if (subId == 0) {
                imageView.setImageResource(R.drawable.stat_sys_sim1);
                imageView.setContentDescription(mContext.getString(R.string.str_filter_sim1));
            } else if (subId == 1) {
                imageView.setImageResource(R.drawable.stat_sys_sim2);
                imageView.setContentDescription(mContext.getString(R.string.str_filter_sim2));
            } else if (subId == 2) {
                imageView.setImageResource(R.drawable.stat_sys_g_roaming);
                imageView.setContentDescription(mContext.getString(R.string.content_description_card_type_g_roaming));
            } else {
                HwLog.i("CallLogDetailItemView", false, "setCardTypeImage do nothing.");
            }
        } else {
            // Otherwise subId 0 shows SIM 1 and every other value shows SIM 2.
            if (subId == 0) {
                imageView.setImageResource(R.drawable.stat_sys_sim1);
                imageView.setContentDescription(mContext.getString(R.string.str_filter_sim1));
            } else {
                imageView.setImageResource(R.drawable.stat_sys_sim2);
                imageView.setContentDescription(mContext.getString(R.string.str_filter_sim2));
            }
        }
    }

    /**
     * When opened from a pre-call detail entry, the date gets a start margin. In an RTL layout
     * with Urdu as the language, the date view is forced to left-to-right. The date text and its
     * colour are then set.
     */
    private void setDateTextView(PhoneCallDetails details) {
        final long date = details.date;
        View dataView = mDateView;
        final boolean isFromPrecallDetail = mState.needShowDetailEntry();
        if (isFromPrecallDetail) {
            final int margin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.detail_calllog_nonamed_marginstart);
            ViewGroup.LayoutParams lp = dataView.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lp;
                params.setMarginStart(margin);
                dataView.setLayoutParams(params);
            }
        }
        if (CommonUtilMethods.isLayoutRTL() && isLanguageForUrdu()) {
            dataView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setDateText(date);
        setDateTextColor(details);
    }

    private boolean isLanguageForUrdu() {
        String language = mContext.getResources().getConfiguration().locale.getLanguage();
        return !TextUtils.isEmpty(language) && "ur".equals(language);
    }

    /**
     * Picks one of three formats. A different year shows date, year and time. The same day of
     * month and month in the current year shows time only. Any other date this year shows date and
     * time without the year. Chinese 12-hour mode uses the China formatter instead of DateUtils.
     */
    private void setDateText(long date) {
        boolean is24HourMode = DateFormat.is24HourFormat(mContext);
        // Set date to view
        String dateValue;
        Calendar present = Calendar.getInstance();
        int presentDay = present.get(Calendar.DAY_OF_MONTH);
        int presentMonth = present.get(Calendar.MONTH);
        int presentYear = present.get(Calendar.YEAR);
        int callDay = new Date(date).getDate();
        int callMonth = new Date(date).getMonth();
        int callYear = new Date(date).getYear();
        // Date.getYear counts from 1900, so 1900 is added before comparing with Calendar.YEAR.
        if (presentYear != callYear + 1900) {
            int format = getFormat(true);
            dateValue = !is24HourMode && CommonUtilMethods.isChineseLanguage()
                    ? HwDateUtilsF.formatChinaDateTime(mContext, date, format)
                    : DateUtils.formatDateTime(mContext, date, format);
        } else if (presentDay - callDay == 0 && presentMonth == callMonth) {
            int format = com.android.contacts.util.DateUtils.getHourTimeFormat();
            dateValue = !is24HourMode && CommonUtilMethods.isChineseLanguage()
                    ? HwDateUtilsF.formatChinaDateTime(mContext, date, format)
                    : DateUtils.formatDateTime(mContext, date, format);
        } else {
            int format = getFormat(false);
            dateValue = !is24HourMode && CommonUtilMethods.isChineseLanguage()
                    ? HwDateUtilsF.formatChinaDateTime(mContext, date, format)
                    : DateUtils.formatDateTime(mContext, date, format);
        }

        mDateView.setText(dateValue);
    }

    /**
     * Missed calls use the theme's error colour, except answered-externally types, which use the
     * primary colour. New voicemails also use the error colour. Every other case, including
     * outgoing calls of 0 seconds, uses the primary text colour.
     */
    private void setDateTextColor(PhoneCallDetails details) {
        // Type 0 stands in when callTypes.second is not positive, so first is only read when
        // valid.
        int type = details.callTypes.second > 0 ? details.callTypes.first : 0;
        boolean isMissedType = CommonUtilMethods.isMissedType(type);

        TextView view = mDateView;
        if (isMissedType) {
            if (CommonUtilMethods.isAnsweredExternallyType(type)) {
                view.setTextColor(mContext.getResources()
                        .getColor(R.color.attr_text_color_primary, mContext.getTheme()));
            } else {
                view.setTextColor(ThemeUtils.getColor(mContext.getResources(), mContext.getTheme(),
                        android.R.attr.colorError));
            }
        } else if (type == Calls.OUTGOING_TYPE && details.duration == 0) {
            view.setTextColor(mContext.getResources()
                    .getColor(R.color.attr_text_color_primary, mContext.getTheme()));
        } else if (type == Calls.VOICEMAIL_TYPE) {
            if (details.isNew) {
                view.setTextColor(ThemeUtils.getColor(mContext.getResources(), mContext.getTheme(),
                        android.R.attr.colorError));
            } else {
                view.setTextColor(mContext.getResources()
                        .getColor(R.color.attr_text_color_primary, mContext.getTheme()));
            }
        } else {
            view.setTextColor(mContext.getResources()
                    .getColor(R.color.attr_text_color_primary, mContext.getTheme()));
        }
    }

    /**
     * The encryption icon follows the call's encrypt status; the alternative drawable is used when
     * the property check and the encrypted state both hold.
     */
    private void setEncryptCallView(PhoneCallDetails details) {
        if (mEncryptCallView != null) {
            mEncryptCallView.setVisibility(details.getEncryptCallStatus().isEncryptCall() ? View.VISIBLE : View.GONE);
            if (HapEncryptCallUtils.isCmccEncryptEnabledByProp() && details.getEncryptCallStatus().isEncryptCall()) {
                mEncryptCallView.setImageDrawable(mContext.getDrawable(R.drawable.ic_encryption_cmcc));
            }
        }
    }

    /**
     * The duration is blanked in these cases: a missed call without an AI duration; 0 seconds on
     * any non-incoming call; a call from the distributed-call connection service; an
     * answered-externally call. INVISIBLE keeps the layout space. For example, an outgoing call of
     * 0 seconds is blanked, while an incoming call of 0 seconds still shows a duration.
     */
    private void setDurationView(PhoneCallDetails details) {
        if (details.callTypes.second > 0) {
            final long duration = details.duration;
            final int type = details.callTypes.first;
            HwTextView durationView = mDurationView;

            final boolean isDurationZero = (duration == 0);
            boolean isDcallNumber = TextUtils.equals(details.accountComponentName,
                    "com.android.phone/com.android.services.telephony.distributedcall.DistributedCallConnectionService");
            final boolean isHideDuration = isDurationZero && (type != Calls.INCOMING_TYPE)
                    || isDcallNumber;
            final boolean showNoDuration = CommonUtilMethods.isMissedType(type)
                    && !isMissedTypeShowDuration(details) || isHideDuration || type == Calls.ANSWERED_EXTERNALLY_TYPE;
            if (showNoDuration) {
                durationView.setVisibility(View.INVISIBLE);
                durationView.setText("");
            } else {
                durationView.setVisibility(View.VISIBLE);
                String durationStr = formatDuration(duration);
                durationStr = TextUtils.isEmpty(durationStr) ? durationStr : durationStr.trim();
                durationView.setText(durationStr);
            }
        }
    }

    /**
     * Splits the seconds into hours, minutes and seconds. For example, 3725 gives 62 minutes, then
     * 1 hour with 2 minutes, and seconds goes 3725 → 125 → 5. For 125 the result is 2 minutes and
     * 5 seconds. Under one hour, Arabic uses its own seconds-only or minutes-and-seconds
     * templates; all other languages use the merged template with blank hour parts.
     */
    private String formatDuration(long duration) {
        long minutes = 0;
        long seconds = duration;
        long hours = 0;

        if (seconds >= 60) {
            minutes = seconds / 60;
            if (minutes >= 60) {
                hours = minutes / 60;
                minutes -= hours * 60;
                seconds -= hours * 60 * 60;
            }
            seconds -= minutes * 60;
        }
        String minuteString = mContext.getResources()
                .getQuantityString(R.plurals.callDetailsDurationFormatHours_Minutes,
                        (int) minutes, minutes);
        String secondString = mContext.getResources()
                .getQuantityString(R.plurals.callDetailsDurationFormatHours_Seconds,
                        (int) seconds, seconds);
        String lang = Locale.getDefault().getLanguage().toLowerCase(Locale.ROOT);
        boolean isArabic = "ar".equals(lang);

        if (hours < 1) {
            if (minutes < 1) {
                if (isArabic) {
                    return mContext.getString(
                            R.string.callDetailsDurationFormat_Merge_S, "", "", secondString);
                } else {
                    return mContext.getString(
                            R.string.callDetailsDurationFormat_Merge, "", "", secondString);
                }
            } else {
                if (isArabic) {
                    return mContext.getString(
                            R.string.callDetailsDurationFormat_Merge_M_S, "", minuteString, secondString);
                } else {
                    return mContext.getString(
                            R.string.callDetailsDurationFormat_Merge, "", minuteString, secondString);
                }
            }
        } else {
            String hourString = mContext.getResources()
                    .getQuantityString(R.plurals.callDetailsDurationFormatHours_Hours,
                            (int) hours, hours);
            return mContext.getString(
                    R.string.callDetailsDurationFormat_Merge, hourString, minuteString, secondString);
        }
    }

    /**
     * Lets the customisation adapter hide the call-type text and duration after they are filled.
     */
    private void setCustView() {
        if (mCustCallLogDetailHistoryAdapter != null) {
            mCustCallLogDetailHistoryAdapter.hideCallTypeAndDurationView(mCallTypeTextView, mDurationView);
        }
    }

    /**
     * Only missed calls show a ring line, and only when ring-time display is enabled and no AI
     * duration replaces it. Rejected calls, type 304 and answered-elsewhere calls get fixed texts;
     * other missed calls get the plural ring count. Without those conditions,
     * ANSWERED_EXTERNALLY_TYPE still shows its own text, and anything else hides the line.
     */
    private void setRingTimesView(PhoneCallDetails details) {
        if (details.callTypes.second <= 0) {
            return;
        }
        final int ringTimes = details.ringTimes;
        final int type = details.callTypes.first;
        HwTextView ringTimesView = mRingTimesView;
        if (ringTimesView != null) {
            if (MagicFeatureManager.isRingTimesDisplayEnabled() && CommonUtilMethods.isMissedType(type)
                    && !isMissedTypeShowDuration(details)) {
                if (type == Calls.REJECTED_TYPE) {
                    ringTimesView.setText(mContext.getResources().getString(R.string.call_reject));
                    ringTimesView.setVisibility(View.VISIBLE);
                } else if (type == 304) {
                    ringTimesView.setText(mContext.getResources().getString(R.string.refuse_other_devices));
                    ringTimesView.setVisibility(View.VISIBLE);
                } else if (CommonUtilMethods.isAnsweredExternallyType(type)) {
                    ringTimesView.setText(mContext.getResources().getString(R.string.answer_elsewhere));
                    ringTimesView.setVisibility(View.VISIBLE);
                } else {
                    String ringTimesString = mContext.getResources().getQuantityString(
                            R.plurals.contacts_ring_times, ringTimes, ringTimes);
                    ringTimesView.setText(ringTimesString);
                    ringTimesView.setVisibility(View.VISIBLE);
                }
            } else if (type == Calls.ANSWERED_EXTERNALLY_TYPE) {
                ringTimesView.setText(mContext.getResources().getString(R.string.accept_other_devices));
                ringTimesView.setVisibility(View.VISIBLE);
            } else {
                ringTimesView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both customisation hooks draw into the HD icon view; the second also uses the speech icon.
     */
    private void setCustVowifiIcon(PhoneCallDetails details) {
        if (mCustCallLogDetailHistoryAdapter != null) {
            mCustCallLogDetailHistoryAdapter.setVowifiIconForSecondCallLog(mContext, mHdCallIcon, details);
        }
    }

    private void setCustCalltypeIcon(PhoneCallDetails details) {
        if (mCustCallLogDetailHistoryAdapter != null) {
            mCustCallLogDetailHistoryAdapter.setCalltypeIconForSecondCallLog(mContext, mHdCallIcon, mSpeechCallIcon, details);
        }
    }

    /**
     * Call plus needs all of these: the RCS feature, call plus not disabled, the RCS setting
     * switched on, not the BB version, and an RCS detail helper.
     */
    private boolean isNeedAddCallPlusMenu() {
        boolean isEnableCallPlus = MagicFeatureManager.isRcsFeatureEnable()
                && !RcsContactUtils.isCallPlusDisabled()
                && RcsContactUtils.isRcsSettingSwitchOn()
                && !RcsContactUtils.isBBVersion()
                && mRcsDetailHelper != null;

        return isEnableCallPlus;
    }

    /**
     * The guard is set, and its 500 ms reset posted, before the details check, so even a tap that
     * does nothing blocks repeats briefly. A customisation helper may claim the number first.
     * Otherwise a watch video call, a VT-LTE video call or a standard call is chosen from the
     * feature bits, in that order.
     */
    private void onClickCallLogView() {
        if (mIsCallLogClicked) {
            return;
        }
        mIsCallLogClicked = true;
        // Re-enable clicks after a short delay
        mHandler.sendEmptyMessageDelayed(1, 500L);
        PhoneCallDetails details = mPhoneCallDetails;
        if (details == null) {
            return;
        }

        if (MagicFeatureManager.isProductCustFeatureEnable()) {
            Object object = HwCustUtils.createObj(HwCustDialpadFragmentHelper.class, new Object[]{});
            HwCustDialpadFragmentHelper helper = null;
            if (object instanceof HwCustDialpadFragmentHelper) {
                helper = (HwCustDialpadFragmentHelper) object;
            }
            Uri numberUri = Uri.fromParts(PhoneAccount.SCHEME_TEL, details.number.toString(), null);
            if (helper != null && helper.dialSelectedNumber(getActivity(), numberUri)) {
                return;
            }
        }

        long features = details.getCallsTypeFeatures();
        if (CaasUtils.isWatchVideoCallByFeature(features)) {
            CaasUtils.startCaasVideoCall(-1, details.number.toString(), mContext,
                    SimFactoryManager.getUserDefaultSubscription(), null);
        } else if (VtLteManager.isVtLteOn(mContext)
                && (details.getCallsTypeFeatures() & Calls.FEATURES_VIDEO) == Calls.FEATURES_VIDEO) {
            VtLteUtils.makeVtCall(true, -1, details.number.toString(), getActivity());
        } else {
            callByNumberUri(details);
        }
    }

    /**
     * Builds a tel: intent for the internal SIM-choice action, carrying roaming data (name,
     * normalized number, country, contact URI, duration) and pinned to this package. The host's
     * checkAndInitCall and the distributed call manager can each take over and stop the flow. Only
     * a standard start sets the RTT extra, logs the outgoing call and sends the usage report.
     */
    private void callByNumberUri(PhoneCallDetails details) {
        Uri numberUri = Uri.fromParts(PhoneAccount.SCHEME_TEL, details.number.toString(), null);
        Intent intent = new Intent("com.android.contacts.action.CHOOSE_SUB_INNER", numberUri);
        String contactUriStr = details.contactUri != null ? details.contactUri.toString() : null;
        String nameStr = details.name != null ? details.name.toString() : null;
        RoamingData RoamingDataCopy = new RoamingData(nameStr, details.normalizedNumber,
                details.countryIso, contactUriStr, details.duration);
        IntentProvider.addRoamingDataIntent(intent, RoamingDataCopy);

        intent.setPackage(mContext.getPackageName());
        if (mHostView.checkAndInitCall(details.number)) {
            return;
        }

        boolean isDCall = DistributedCallManager.getInstance(mContext)
                .isDCallHandled(getActivity(), intent, null);
        if (isDCall) {
            return;
        }

        boolean isRttCallLog = (details.getCallsTypeFeatures() & Calls.FEATURES_RTT) == Calls.FEATURES_RTT;
        intent.putExtra("is_rtt_calllog_from_detail", isRttCallLog);
        ActivityStartHelper.startActivityWithToast(mContext, intent,
                "onClickCallLogView method activity not found!",
                R.string.quickcontact_missing_app_Toast);
        CallUtil.calloutLog("CallLogDetailItemView", "contact calllog detail");
        com.hihonor.contacts.standardlib.log.HwLog.authPrintf("CallLogDetailItemView",
                "callByNumberUri", "拨打电话");
        MainUsageReport.report(1203);
    }

    /**
     * Always shows date and time with an abbreviated month and no noon or midnight words. The year
     * is shown only when showYear is true and suppressed otherwise.
     */
    private int getFormat(boolean showYear) {
        int flags = DateUtils.FORMAT_SHOW_DATE;

        if (showYear) {
            flags |= DateUtils.FORMAT_SHOW_YEAR;
        } else {
            flags |= DateUtils.FORMAT_NO_YEAR;
        }
        flags |= (DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_NOON_MIDNIGHT);
        return flags;
    }

    /**
     * Static and holding only a weak reference, so a pending delayed message does not keep the
     * holder reachable; once the holder is gone, the message is logged and dropped.
     */
    private static final class CallLogDetailItemHandler extends Handler {

        private final WeakReference<CallLogDetailItemDelegate> mPresenterRef;

        CallLogDetailItemHandler(CallLogDetailItemDelegate presenter) {
            mPresenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
            CallLogDetailItemDelegate presenter = mPresenterRef.get();
            if (presenter == null) {
                HwLog.i("CallLogDetailItemView", false,
                        "Skipping CallLogDetailItemHandler due to presenter is null.");
                return;
            }
            // Message 1 is the click-guard reset posted by onClickCallLogView; other message codes
            // are ignored.
            if (inputMessage.what == 1) {
                presenter.mIsCallLogClicked = false;
            }
        }
    }
}
