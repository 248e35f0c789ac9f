/*
 * Coordinates the contact detail screen: a fragment view, a detail model that holds the list of
 * view entries, and a ContactInfoAdapter that draws them. The constructor connects these through
 * the shared state's main listener. onCreate and onActivityCreated then build the entries, and
 * setEntriesAndUpdateLayout filters them, may cut the list short, and pushes it to the adapter
 * together with the phone lists for call, message and video. Click listeners send each kind of
 * entry to a dialer, messaging, ringtone picker, calendar or other activity. A weak-reference
 * Handler delivers delayed ringtone results and clears short click-debounce flags. Listeners
 * registered in onCreate, onStart and onResume are removed in onDestroy, onStop and onPause.
 */
package com.android.contacts.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.telecom.PhoneAccount;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.simstate.util.CallUtil;
import com.android.contacts.ContactSaveService;
import com.android.contacts.ContactsUtils;
import com.android.contacts.PhoneCallDetails;
import com.android.contacts.RoamingData;
import com.android.contacts.activities.ContactInfoFragment;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailPresenterCallBack;
import com.android.contacts.appfeature.rcs.provider.calllog.IRcsCallLogDetailFragment;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailFragment;
import com.android.contacts.calllog.IntentProvider;
import com.android.contacts.calllog.PhoneNumberHelper;
import com.hihonor.contacts.dialpadfeature.dialpad.compactbility.NumberLocationLoader;
import com.android.contacts.detail.ContactDetailEntry.DetailViewEntry;
import com.android.contacts.detail.ContactDetailEntry.ViewEntry;
import com.android.contacts.detail.ContactDetailUtils.SendSmsListener;
import com.android.contacts.detail.ContactInfoAdapter.DialVideoCallListener;
import com.android.contacts.detail.ContactInfoAdapter.DialVideoCallParameter;
import com.android.contacts.dialog.AddressClickableSpan;
import com.android.contacts.dialpad.VideoCallListener;
import com.android.contacts.hap.CommonUtilMethod;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.numbermark.NumberMarkManager;
import com.android.contacts.hap.numbermark.NumberMarkManager.CapabilityQueryCallback;
import com.android.contacts.hap.rcs.detail.RcsContactDetailHelper;
import com.android.contacts.hap.sim.SimFactoryManager;
import com.android.contacts.hap.sim.SimStateListener;
import com.android.contacts.hap.util.AlertDialogFragmet;
import com.android.contacts.hap.util.AlertDialogFragmet.OnDialogOptionSelectListener;
import com.android.contacts.hap.util.ContactStaticCache;
import com.android.contacts.hap.utils.ImsCarrierConfigChangeReceiver;
import com.android.contacts.hap.utils.VtLteUtils;
import com.android.contacts.hwsdk.HwCustUtilsF;
import com.android.contacts.model.Contact;
import com.android.contacts.model.ContactLoader;
import com.android.contacts.statistical.DialpadReport;
import com.android.contacts.statistical.MainUsageReport;
import com.android.contacts.util.Constants;
import com.android.contacts.util.ExceptionCapture;
import com.android.contacts.util.HwLog;
import com.android.contacts.util.RadarIMonitorUpload;
import com.android.contacts.util.RingtoneUtil;
import com.hihonor.Caas.CaasUtils;
import com.hihonor.android.widget.HwPopupWindow;
import com.hihonor.contact.util.MultiWindowUtils;
import com.hihonor.contacts.R;
import com.hihonor.contacts.dialpadfeature.dialpad.DistributedCallManager;
import com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming.RoamingLearnManage;
import com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming.RoamingPhoneGatherUtils;
import com.hihonor.contacts.enterprise.CapacityManager;
import com.hihonor.contacts.enterprise.DirectoryConstant;
import com.hihonor.contacts.enterprise.DirectoryManager;
import com.hihonor.contacts.enterprise.DirectoryUtils;
import com.hihonor.contacts.standardlib.NumberLocationCache;
import com.hihonor.contacts.standardlib.PhoneNumberFormatter;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.contacts.standardlib.SafetyRegisterHelper;
import com.hihonor.contacts.standardlib.SharePreferenceUtil;
import com.hihonor.contacts.standardlib.rcs.RcsConfigChangeManager;
import com.hihonor.contacts.standardlib.rcs.RcsContactUtils;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.ClipboardUtils;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.contacts.standardlib.util.TypeUtils;
import com.hihonor.contacts.standardlib.util.cspcommon.HighlighterUtils;
import com.hihonor.contacts.widget.recyclerview.HnDividerItemDecoration;
import com.hihonor.featurelayer.AppFeatureLoader;
import com.hihonor.featurelayer.IFeature;
import com.hihonor.privacyspace.PrivacyUtil;
import com.hihonor.simstate.ImsStateChangeBroadcastReceiver;
import com.hihonor.simstate.VtLteManager;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is a Presenter for contact detail MVP structure.
 */
public class ContactDetailPresenter implements IContactDetailPresenter, IContactDetailModel.ContactEntryListener,
        IRcsContactDetailPresenterCallBack, VideoCallListener, RcsConfigChangeManager.RcsChangeListener,
        SimStateListener, ImsCarrierConfigChangeReceiver.ChangeListener,
        ImsStateChangeBroadcastReceiver.ImsStateChangeListener {
    private static final String TAG = ContactDetailPresenter.class.getSimpleName();

    /**
     * Prefix of the external-storage audio content URI; the unmount receiver uses it to tell
     * whether the stored ringtone string points at removable media.
     */
    private static final String ROOT_EXTERNAL = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString();

    /**
     * Interface to notify when one of the item gets clicked
     */
    public interface DetailClickListener {
        /**
         * Notifies when one of the item gets clicked
         * @param intent
         */
        public void onItemClicked(Intent intent);
    }

    /**
     * Created only when the product customization feature is enabled, so it stays null otherwise
     * and every use below checks for null first.
     */
    private static HwCustContactDetailFragmentHelper sConDetFragmentHelper = null;
    static {
        if (MagicFeatureManager.isProductCustFeatureEnable()) {
            sConDetFragmentHelper = (HwCustContactDetailFragmentHelper) HwCustUtilsF.createObj(
                    HwCustContactDetailFragmentHelper.class);
        }
    }

    /**
     * Set only when the view passed to the constructor is a ContactInfoFragment; with any other
     * view type this and mContext stay null.
     */
    private FragmentActivity mActivity;
    private ContactInfoFragment mContactInfoFragment;
    private Context mContext;
    /**
     * Debounce flag for dialing from a phone entry. startChooseSubActivity sets it, and handler
     * message 3 clears it 500 ms later.
     */
    private boolean mIsContactCallLogClicked = false;
    private IRcsContactDetailFragment mRcsCust = null;
    /**
     * Handler bound to the looper of the constructing thread. It holds the presenter through a
     * weak reference, so pending delayed messages do not keep the presenter alive.
     */
    private Handler mHandler = new ContactDetailPresenterHandler(this);

    private IContactDetailView mIContactDetailView;
    private IContactInfoAdapter mIContactDetailAdapter;
    private ContactDetailMenuAdapter mMenuAdapter;
    private IContactDetailModel mIContactDetailModel;
    private IContactLoaderModel mIContactLoaderModel;
    private IContactInfoListener mIContactInfoListener;
    private CapabilityCallback mCapabilityCallback = new CapabilityCallback();

    private Contact mContactData;
    private NumberMarkManager mMarkManager;
    /**
     * Holds the last array built by getContactListNumbers; getContactListNumbers returns a clone
     * of it to callers.
     */
    private String[] mFetchNumbers = null;
    private ShareState mState;
    /**
     * True after onCreate, so the first updateVideoCallButton call initialises the video switcher
     * state instead of comparing it with an earlier value.
     */
    private boolean mIsFirstVideoCallObserverMsg = false;
    /**
     * Synthetic phone entry for a contact shown only by number, built in
     * buildNoNameEntryIfPossible; it stays null for named contacts.
     */
    private ContactDetailEntry.ViewEntry mNoNameDetailEntry;
    private AddressClickableSpan mClickableSpan;
    /**
     * Number most recently used from the no-name entry; the custom call lambda strips its spaces
     * before starting a VoIP dial.
     */
    private String mNoNameNumber;
    private boolean mIsVtLteOn = false;

    /**
     * Value written to the contact by updateRingtoneOnContact. "" stands for the default ringtone,
     * "-1" for no ringtone, and anything else is a ringtone URI string.
     */
    private String mRingtoneString;
    /**
     * Set by initRingToneUri and forwarded to the picker as "is_follow_ringtone", so the picker
     * knows the contact currently follows the default ringtone.
     */
    private boolean isDefaultRing = false;

    /**
     * Debounce flag for mContactDetailFragmentListener: set after an intent is launched and
     * cleared by handler message 5 200 ms later, so a double tap starts only one activity.
     */
    private boolean mIsIntentCalled;
    /**
     * Once true, later call intents skip the dial-portal report; it is set after the first intent
     * of any kind.
     */
    private boolean mIsIntentCalledOriginal;
    /**
     * Last entry clicked through the primary action listener; reSetSelectRingTone rebuilds the
     * ringtone URI from it.
     */
    private ContactDetailEntry.DetailViewEntry mCurrentClickDetailViewEntry;
    /**
     * Maps external ringtone URIs to file paths. It is opened only once the user is unlocked, so
     * it can be null until isRingToneSpReady succeeds.
     */
    private SharedPreferences mRingtoneFilePathPreference;
    /**
     * Per-SIM video-over-LTE flags. updateVtStatus recomputes them only on dual-SIM, dual-IMS
     * devices; elsewhere they stay false.
     */
    private boolean mIsFirstSimVtOn = false;
    private boolean mIsSecondSimVtOn = false;
    private HwCustContactDetailAdapter mHwCust =
            MagicFeatureManager.isProductCustFeatureEnable()
                    ? (HwCustContactDetailAdapter) HwCustUtilsF.createObj(HwCustContactDetailAdapter.class) : null;
    /**
     * Snapshot taken at construction. updateRcsUI compares it with a fresh value to detect a
     * change in this state and then overwrites it.
     */
    private boolean mIsChinaProfileVersionOrIsCaasService =
            RcsContactUtils.isChinaMobileVersion()
                    || RcsContactUtils.isCaasService();
    /**
     * Runs whenever the loader delivers a contact. It stores the contact that getContactId,
     * isProfile, getLookupUri and selectRingTone read, then checks it against the id the list
     * screen asked for.
     */
    private ContactLoader.ContactLoadedListener mContactLoadedListener = new ContactLoader.ContactLoadedListener() {
        @Override
        public void onContactLoaded(Contact aContact) {
            mContactData = aContact;
            reportUpload(mContactData);
        }
    };

    /**
     * Constructor for ContactDetailPresenter.
     * @param aContactDetailView
     * @param aState
     * @param rcsCust
     */
    public ContactDetailPresenter(IContactDetailView aContactDetailView, ShareState aState,
            IRcsCallLogDetailFragment rcsCust) {
        // Fail fast: every other collaborator is reached through this view or through the shared
        // state.
        if (aContactDetailView == null) {
            throw new IllegalArgumentException("IContactDetailView can not be null.");
        }
        // Only the fragment case yields an activity and context. The adapters below are built from
        // mActivity, so this must run first.
        if (aContactDetailView instanceof ContactInfoFragment) {
            ContactInfoFragment contactDetailFragment = (ContactInfoFragment) aContactDetailView;
            mActivity = contactDetailFragment.getActivity();
            mContext = mActivity.getApplicationContext();
            mContactInfoFragment =  contactDetailFragment;
        }
        mState = aState;
        mIContactDetailView = aContactDetailView;
        // The shared state's main listener supplies both models. Telling it about this presenter
        // first lets it route later callbacks here.
        mIContactInfoListener = mState.getContactMainInfoListener();
        mIContactInfoListener.setContactDetailPresenter(this);
        mIContactLoaderModel = mIContactInfoListener.getContactLoaderModel();
        mIContactLoaderModel.addContactLoaderListener(mContactLoadedListener);
        mIContactDetailAdapter = new ContactInfoAdapter(mActivity, this, rcsCust, mState);
        mMenuAdapter = new ContactDetailMenuAdapter(mActivity);
        mIContactDetailModel = mIContactInfoListener.getContactDetailModel();
        // Registers for buildContactEntryCompleted and the other model callbacks; onDestroy clears
        // the entries but does not remove this listener.
        mIContactDetailModel.addContactEntryListener(this);
    }

    /**
     * Handles a click on one of the call, message or video call buttons.
     * @param view
     * @param context
     * @param type
     */
    @Override
    public void callOutClick(View view, Context context, int type) {
        // Type 0 is call, 1 is message and 2 is video, matching getPhoneListForDiffType and
        // onViewClickListener.
        if (view == null || context == null) {
            HwLog.w(TAG, "phoneCall, view or context is null");
            return;
        }
        List<DetailViewEntry> detailViewEntries = new ArrayList<>();
        detailViewEntries = getPhoneListForDiffType(type);
        // With exactly one usable number the action runs at once. Any other count, including zero,
        // opens the chooser popup.
        if (detailViewEntries.size() == 1) {
            phoneCall(view, detailViewEntries, type);
        } else {
            showPopupMenu(view, context, detailViewEntries, type);
        }
    }

    /**
     * onPhoneCallListener reads the entry back from the view tag, so the tag must be set before
     * the call.
     */
    private void phoneCall(View view, List<DetailViewEntry> iPhoneList, int type) {
        view.setTag(iPhoneList.get(0));
        onPhoneCallListener(view, type);
    }

    /**
     * Builds a drop-down list of numbers under the pressed button. It reuses the single
     * mMenuAdapter, replacing its phone list and click listener each time the popup opens.
     */
    private void showPopupMenu(View view, Context context, List<DetailViewEntry> iPhoneList, int type) {
        final HwPopupWindow popupWindow;

        LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.popup_menu_layout, null);
        popupWindow = new HwPopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mMenuAdapter.setPhoneList(iPhoneList);
        HwRecyclerView recyclerView = (HwRecyclerView)  popupView.findViewById(R.id.recycler_view);
        // The online-theme check drives both the translucent card style of the list and the choice
        // of popup background below.
        boolean isOnlineTheme = CommonUtilMethods.isOnlineTheme(context.getResources());

        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(mMenuAdapter);
            recyclerView.setVerticalScrollBarEnabled(true);
            recyclerView.addItemDecoration(new HnDividerItemDecoration(context,
                    1, recyclerView));
            if (isOnlineTheme) {
                recyclerView.setTranslucentCardStyle();
            }
        }
        // With an online theme the background comes from a fixed drawable resource id; otherwise
        // it comes from the app's menu_bg drawable.
        popupWindow.setBackgroundDrawable(isOnlineTheme ? ResourcesCompat.getDrawable(view.getResources(),
                33751603, context.getTheme()) :
                context.getDrawable(R.drawable.menu_bg));
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setElevation(10);
        popupWindow.showAsDropDown(view);
        // The type is captured from this call, so a tap on an item runs the action chosen for this
        // popup. onPhoneCallListener ignores the item view unless its tag is a DetailViewEntry.
        mMenuAdapter.setListener(new ContactDetailMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onPhoneCallListener(view, type);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Builds the candidate numbers for one action type. A no-name contact yields its single
     * synthetic entry, or nothing if that entry was never built. Otherwise the model's phone
     * entries are used.
     */
    private List<DetailViewEntry> getPhoneListForDiffType(int type) {
        List<DetailViewEntry> phoneList = new ArrayList<DetailViewEntry>();
        if (mState.isNoNameContact()) {
            if (mNoNameDetailEntry instanceof DetailViewEntry) {
                phoneList.add((DetailViewEntry) mNoNameDetailEntry);
            }
        } else {
            phoneList = mIContactDetailModel.getPhoneEntries();
        }
        // Each filter copies into a new list, so the model's phone list is never changed here.
        // Types other than 0, 1 and 2 get the list unfiltered.
        switch (type) {
            case 0:
                phoneList = filterCallActionPhoneList(phoneList);
                break;
            case 1:
                phoneList = filterMessageActionPhoneList(phoneList);
                break;
            case 2:
                phoneList = filterVideoActionPhoneList(phoneList);
                break;
            default:
                break;
        }
        return phoneList;
    }

    /**
     * Keeps entries that can receive a message: it drops nulls, any entry with a custom mimetype,
     * and VoIP numbers. For example, [plain number, ip_call entry, VoIP plain number] gives just
     * [plain number].
     */
    private List<DetailViewEntry> filterMessageActionPhoneList(List<DetailViewEntry> iPhoneList) {
        List<DetailViewEntry> filterPhoneList = new ArrayList<>();
        for (DetailViewEntry entry : iPhoneList) {
            if (entry == null) {
                continue;
            }
            if (entry.customMimetype != null) {
                continue;
            }
            if (isNotShowMessageIcon(entry)) {
                continue;
            }
            filterPhoneList.add(entry);
        }
        return filterPhoneList;
    }

    /**
     * An entry counts as VoIP if its own flag says so or if the service utility recognises its
     * data string.
     */
    private Boolean isNotShowMessageIcon(DetailViewEntry entry) {
        if (entry.isVoipNumber || CaasUtils.isVoipNumber(entry.data)) {
            return true;
        }
        return false;
    }

    /**
     * Keeps only ordinary phone entries, with no custom mimetype, for the call action; the
     * synthetic ip_call entry is dropped here.
     */
    private List<DetailViewEntry> filterCallActionPhoneList(List<DetailViewEntry> iPhoneList) {
        List<DetailViewEntry> filterPhoneList = new ArrayList<>();
        for (DetailViewEntry entry : iPhoneList) {
            if (entry == null) {
                continue;
            }
            if (entry.customMimetype == null) {
                filterPhoneList.add(entry);
            }
        }
        return filterPhoneList;
    }

    /**
     * Keeps ordinary phone entries and custom entries that support the video service. A plain VoIP
     * number still passes because the first test accepts it. Other custom entries are dropped, and
     * for VoIP ones the drop is only logged.
     */
    private List<DetailViewEntry> filterVideoActionPhoneList(List<DetailViewEntry> iPhoneList) {
        List<DetailViewEntry> filterPhoneList = new ArrayList<>();
        for (DetailViewEntry entry : iPhoneList) {
            if (entry == null) {
                continue;
            }
            if (entry.isSupportCaasVideoCall || entry.customMimetype == null) {
                filterPhoneList.add(entry);
            } else if (entry.isVoipNumber || CaasUtils.isVoipNumber(entry.data)) {
                HwLog.w(TAG, "is Voip Number, not add video action list");
            }
        }
        return filterPhoneList;
    }

    /**
     * Entry point for all three action types. It resolves the entry from the view tag, picks the
     * number, and routes plain entries to the standard actions and custom entries to the custom
     * path.
     */
    private void onPhoneCallListener(View view, int type) {
        if (view == null) {
            HwLog.w(TAG, "onPhoneCallListener,view is null");
            return;
        }
        Object object = view.getTag();
        if (!(object instanceof ContactDetailEntry.DetailViewEntry)) {
            HwLog.w(TAG, "onPhoneCallListener,tag is not DetailViewEntry");
            return;
        }
        DetailViewEntry entry = (DetailViewEntry) object;
        // The original number is preferred over the displayed data, which may be formatted. Data
        // is used only when no original was kept.
        String intentData = entry.originalPhoneNum;
        if (TextUtils.isEmpty(intentData)) {
            intentData = entry.data;
        }
        // Remembered for the no-name case only, because the custom-call lambda has no entry of its
        // own to read a number from.
        if (mState.isNoNameContact()) {
            mNoNameNumber = intentData;
        }
        if (entry.customMimetype == null) {
            onViewClickListener(view, type, intentData, entry);
        } else {
            onCustomPhoneCallListener(view, entry, type);
        }
    }

    /**
     * Acts only for the directory-app call entry, only when it is enabled, and only for the call
     * type; message and video presses on such entries do nothing.
     */
    private void onCustomPhoneCallListener(View view, DetailViewEntry entry, int type) {
        if (entry.isEspaceCallEntry()) {
            // A no-name contact dials the stored number directly through the directory app. A
            // named contact opens the dialog that lists its numbers.
            OnClickListener listener = view1 -> {
                if (mState.isNoNameContact()) {
                    DirectoryManager directoryManager =
                            new DirectoryManager(DirectoryConstant.PACKAGE_NAME_WELINK);
                    if (mNoNameNumber != null) {
                        directoryManager.startVoipDial(mContext, mNoNameNumber.replaceAll(" ", ""));
                    }
                } else {
                    showWeLinkDialog();
                }
            };
            if (entry.isEnabled && type == 0) {
                listener.onClick(view);
            }
        }
    }

    /**
     * Type 0 goes through mPrimaryActionClickListener, which reads the same entry from the view
     * tag. Type 1 sends an SMS to the resolved number, and type 2 starts a video call.
     */
    private void onViewClickListener(View view, int type, String intentData, DetailViewEntry entry) {
        switch (type) {
            case 0:
                mPrimaryActionClickListener.onClick((View) view);
                break;
            case 1:
                SendSmsListener sendSmsListener = new SendSmsListener(intentData, getMainListener());
                sendSmsListener.onClick((View) view);
                break;
            case 2:
                onVideoActionClick(entry, intentData, view);
                break;
            default:
                break;
        }
    }

    private void onVideoActionClick(
            DetailViewEntry entry, String intentData, View view) {
        // The Handler is created on the calling thread's looper, so this must run on a looper
        // thread such as the UI thread. The contact id is -1 when no contact has been loaded yet.
        Handler handler = new Handler();
        DialVideoCallParameter parameter = new DialVideoCallParameter();
        parameter.setActivity(mActivity).setContactId(getContactId())
                .setPhoneNum(intentData).setHandler(handler)
                .setHwCust(mHwCust).setEntry(entry);
        DialVideoCallListener videoListener = new DialVideoCallListener(parameter);
        videoListener.setFragment(getFragment());
        videoListener.onClick((View) view);
    }

    /**
     * The span is created once and reused; only its content and intent change per click. onDestroy
     * dismisses whatever it is showing.
     */
    private void initClickableSpan(DetailViewEntry entry) {
        if (mClickableSpan == null) {
            mClickableSpan = new AddressClickableSpan();
        }
        mClickableSpan.setContent(entry.data);
        mClickableSpan.setIntent(entry.intent);
        mClickableSpan.onClick(mActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Intent localIntent) {
        // Order matters: RCS hooks are wired before init registers the SIM and carrier listeners,
        // and the SD-card receiver is registered last.
        if (MagicFeatureManager.isRcsFeaturePropertiesEnable()) {
            RcsConfigChangeManager.addChangeListener(this);
        }
        initRcs();
        init();
        registerRingtoneReceiver();
        mIsFirstVideoCallObserverMsg = true;
    }

    @Override
    public ContactInfoFragment getFragment() {
        return mContactInfoFragment;
    }

    /**
     * Detects a list-to-detail mismatch. When the list screen passed a contact id and the loaded
     * contact has a different id, a diagnostic with both URIs is uploaded in the background.
     */
    private void reportUpload(final Contact loadContactData) {
        if (loadContactData == null) {
            HwLog.e(TAG, false, "contact is null!");
            return;
        }

        // Assumes the view is a Fragment; the cast is how the launching activity and its intent
        // are reached.
        Activity activity = ((Fragment) mIContactDetailView).getActivity();
        if (activity == null) {
            HwLog.e(TAG, false, "activity is null!");
            return;
        }

        Intent intent = activity.getIntent();
        long contactUriId =
                (long) SafetyIntentHelper.getLongExtra(
                        intent, "EXTRA_URI_CONTACT_ID", 0L);
        long loadId = loadContactData.getId();
        // An id of 0 means the extra was absent, and no check is made. For example, extra 42 and
        // loaded id 57 trigger the upload, while extra 0 never does.
        if (contactUriId != 0 && loadId != contactUriId) {
            ContactsThreadPool.getInstance().execute
                    (() -> {
                RadarIMonitorUpload.capturePbListToDetailException(
                                contactUriId,
                                CommonUtilMethods.getAccountTypeFromUri(mContext, contactUriId),
                                "Pblist uri: "
                                        + (String)
                                        SafetyIntentHelper.getStringExtra(
                                                intent, "EXTRA_LIST_TO_DETAIL_URI")
                                        + " Detail uri: "
                                        + loadContactData.getUri());
            });
        }
    }

    /**
     * Loads the RCS feature by class name only when RCS is enabled. It keeps the object only if it
     * implements the detail-fragment interface, then hands the view, adapter and model RCS
     * listeners to both the feature and the adapter.
     */
    private void initRcs() {
        if(MagicFeatureManager.isRcsFeatureEnable()) {
            IFeature couldCall = AppFeatureLoader.loadFeature(
                    "com.hihonor.featurelayer.feature.rcs.FeatureEntry",
                    IRcsContactDetailFragment.class.getCanonicalName());
            if (couldCall instanceof IRcsContactDetailFragment) {
                mRcsCust = (IRcsContactDetailFragment)couldCall;
                mRcsCust.handleCustomizationsOnCreate(
                        mIContactDetailView.getRcsListener(), this,
                        mIContactDetailAdapter.getRcsListener(), mIContactDetailModel.getRcsListener(), mContext);
                mIContactDetailAdapter.setRcsDetailFragment(mRcsCust,
                        mIContactDetailView.getRcsListener(), this,
                        mIContactDetailAdapter.getRcsListener(), mIContactDetailModel.getRcsListener());
            }
        }
    }

    /**
     * The RCS config callback may arrive off the UI thread, so the work is posted to the
     * activity's UI thread. Without an activity the change is dropped.
     */
    @Override
    public void onChange(boolean enableChanged) {
        HwLog.i(TAG, "RcsConfigChangeManager enableChanged:" + enableChanged);
        if (mActivity != null) {
            mActivity.runOnUiThread(new RcsRunnable(this, enableChanged));
        }
    }

    /**
     * Carrier-config and IMS-state changes both land here: the global VT-LTE flag and the per-SIM
     * flags are recomputed, then the list is redrawn so the video icons follow.
     */
    @Override
    public void onChange() {
        mIsVtLteOn = VtLteManager.isVtLteOn(mContext);
        HwLog.i(TAG, false, "contact detail onchange: vton: %{public}s", mIsVtLteOn);
        updateVtStatus();
        if (mIContactDetailAdapter != null) {
            mIContactDetailAdapter.notifyDataChanged();
        }
    }

    /**
     * This static inner class is used to reset UI.
     * When the user turns  switch on/off the RCS by the setting.
     */
    public static class RcsRunnable implements Runnable {

        ContactDetailPresenter mContactDetailPresenter;

        private boolean mIsEnableChanged;

        public RcsRunnable(ContactDetailPresenter presenter, boolean isEnableChanged) {
            mContactDetailPresenter = presenter;
            mIsEnableChanged = isEnableChanged;
        }

        @Override
        public void run() {
            mContactDetailPresenter.updateRcsUI(mIsEnableChanged);
        }
    }

    /**
     * This method is invoked when adding or removing the FT capability to/from contact.
     * Update UI of RCS button if the capability is present .
     */
    @Override
    public void updateFTState(boolean enabled) {
        int ftEntryIndex = mIContactDetailModel.getRcsEntryToBeAddedIndex();
        ArrayList<ViewEntry> entries = mIContactDetailModel.getAllEntries();
        if (ftEntryIndex != -1 && ftEntryIndex < entries.size()) {
            ContactDetailEntry.ViewEntry entry = entries.get(ftEntryIndex);
            if (entry instanceof DetailViewEntry) {
                DetailViewEntry de = (DetailViewEntry) entry;
                if (de.isEnabled != enabled) {
                    de.isEnabled = enabled;
                    entries.set(ftEntryIndex, de);
                }
            }
        }
        mIContactDetailAdapter.notifyDataChanged();
    }

    /**
     * Passes the intent chosen in the add connection popup window to the detail click listener.
     */
    @Override
    public void onClickAddConnectionPopupWindow(Intent intent) {
        if (mContactDetailFragmentListener != null) {
            mContactDetailFragmentListener.onItemClicked(intent);
        }
    }

    /**
     * Removes, in place, custom-type entries that have no account and ringtone entries while
     * running in parallel space. It changes the list it is given and returns that same list; null
     * comes back as null.
     */
    private ArrayList<ContactDetailEntry.ViewEntry> getValidEntries(
            ArrayList<ContactDetailEntry.ViewEntry> entries) {
        if (entries == null) {
            return entries;
        }
        entries.removeIf(viewEntry -> {
            DetailViewEntry entry = TypeUtils.cast(DetailViewEntry.class, viewEntry);

            // Remove weibo entries without account, and ringtone entries in parallel space
            return entry != null
                    && (("weibo".equalsIgnoreCase(entry.customMimetype)
                    && "null".equalsIgnoreCase(entry.typeString))
                    || ("vnd.android.hihonor.cursor.item/ringtone".equalsIgnoreCase(entry.mimetype)
                    && PrivacyUtil.isWorkingInParallelSpace()));
        });
        return entries;
    }

    /**
     * Cuts the list to its first 3 entries when opened from the dialer call log, otherwise to its
     * first 20. For example, 25 entries not from the dialer give entries 0 to 19; 3 or fewer are
     * returned as is.
     */
    private ArrayList<ContactDetailEntry.ViewEntry> getPartEntries(
            ArrayList<ContactDetailEntry.ViewEntry> entries, boolean isDialCallLog) {
        if (entries.size() <= (isDialCallLog ? 3 : 20)) {
            return entries;
        }
        ArrayList<ContactDetailEntry.ViewEntry> partEntries = new ArrayList<>();
        for (int i = 0; i < (isDialCallLog ? 3 : 20); i++) {
            partEntries.add(entries.get(i));
        }
        return partEntries;
    }

    /**
     * False when there is no activity or intent; otherwise the dialer flag from the launch intent.
     */
    private boolean isFromDialerCallLog() {
        Intent intent = mActivity != null ? mActivity.getIntent() : null;
        if (intent == null) {
            return false;
        }
        return SafetyIntentHelper.getBooleanExtra(intent,
                "INTENT_FROM_DIALER", false);
    }

    /**
     * This method is invoked to find the available entries for the contact and update it into
     * IContactInfoAdapter.
     * @param saveShowAllState whether the resulting show-all state is stored in the shared state.
     */
    private void setEntriesAndUpdateLayout(boolean saveShowAllState) {
        ArrayList<ContactDetailEntry.ViewEntry> allEntries = new ArrayList<>();
        // A no-name contact shows only its synthetic number entry. An extra ip_call entry is added
        // when the directory app's signature checks out, it supports the capability, and number
        // marking is enabled.
        if (mState.isNoNameContact()) {
            allEntries.add(mNoNameDetailEntry);
            // we want add call weLink icon on this position. For NoName contact
            if (DirectoryUtils.checkApkSignatures(mContext, DirectoryConstant.PACKAGE_NAME_WELINK)
                    && CapacityManager.getInstance(mContext).isCapacitySupported(
                    DirectoryConstant.PACKAGE_NAME_WELINK,
                    1)
                    && MagicFeatureManager.isNumberMarkFeatureEnabled()) {
                allEntries.add(getWelinkCallEntry(mContext));
            }
        } else {
            allEntries = mIContactDetailModel.getAllEntries();
        }
        boolean isLessEntries = false;
        // The full list is shown when show-all is already set, when there are at most 3 entries,
        // or when there are at most 20 and the screen was not opened from the dialer. For example,
        // 10 entries from the dialer are cut to 3, while 10 from elsewhere are all shown. The
        // count is taken before getValidEntries removes anything.
        if (mState.getShowAllEntries() || (allEntries.size() <= 3)
                || (allEntries.size() <= 20 && !isFromDialerCallLog())) {
            isLessEntries = true;
        }
        // Both the full list and the list to be truncated go through getValidEntries first. The
        // second argument to setAllEntries tells the adapter the list was cut.
        ArrayList<ContactDetailEntry.ViewEntry> entries = isLessEntries ? getValidEntries(allEntries)
                : getPartEntries(getValidEntries(allEntries), isFromDialerCallLog());
        mIContactDetailAdapter.setAllEntries(entries, !isLessEntries);
        mIContactDetailAdapter.notifyDataChanged();
        // onActivityCreated passes false so a show-all state already held in the shared state is
        // not overwritten on the first build.
        if (saveShowAllState) {
            if (isLessEntries) {
                mState.setShowAllEntries(true);
            } else {
                mState.setShowAllEntries(false);
            }
        }

        // The three lists are added in type order (call, message, video), so the adapter can index
        // them by the same action type.
        ArrayList<List<DetailViewEntry>> phoneLists = new ArrayList<List<DetailViewEntry>>();
        phoneLists.add(getPhoneListForDiffType(0));
        phoneLists.add(getPhoneListForDiffType(1));
        phoneLists.add(getPhoneListForDiffType(2));
        mIContactDetailAdapter.setPhoneCallDetails(phoneLists);
    }

    /**
     * Builds a synthetic phone entry marked with the ip_call custom type. Because it has a custom
     * mimetype, the call filter drops it and a press goes through onCustomPhoneCallListener.
     */
    private DetailViewEntry getWelinkCallEntry(Context context) {
        DetailViewEntry welinkCallEntry = new DetailViewEntry();
        welinkCallEntry.mimetype = Phone.CONTENT_ITEM_TYPE;
        welinkCallEntry.customMimetype = "ip_call";
        welinkCallEntry.kind = context.getString(
                CommonUtilMethod.getPhoneTitleRes());
        welinkCallEntry.typeString = "";
        if (mContactInfoFragment != null) {
            welinkCallEntry.profile =
                    (String) SafetyIntentHelper.getStringExtra(
                            mContactInfoFragment.getIntent(), "EXTRA_CALL_LOG_MARK_PROFLIE");
        }
        return welinkCallEntry;
    }

    /**
     * Recomputes RCS number capability and lets the helper insert RCS entries at the model's RCS
     * index. updateRcsUI runs it on a pool thread, so the relayout is posted to the UI thread and
     * skipped if the activity is finishing.
     */
    @Override
    public void addOtherEntry() {
        if (MagicFeatureManager.isRcsFeatureEnable() && (mRcsCust != null)) {
            RcsContactDetailHelper rcsUtil = new RcsContactDetailHelper();
            mRcsCust.updateRcsNumberCap(mIContactDetailModel.getRcsPhoneNumber());
            rcsUtil.addOtherEntry(mContext, mIContactDetailModel.getRcsEntryToBeAddedIndex(),
                    mIContactDetailModel.getAllEntries(), isProfile(), mRcsCust.isSupportFT());

            mActivity.runOnUiThread(() -> {
                if (mActivity != null && !mActivity.isFinishing()) {
                    setEntriesAndUpdateLayout(true);
                }
            });

        }
    }

    /**
     * Runs on the caller's thread and relayouts directly; updateRcsUI reaches it on the UI thread
     * through RcsRunnable.
     */
    @Override
    public void removeOtherEntry() {
        RcsContactDetailHelper rcsUtil = new RcsContactDetailHelper();
        rcsUtil.removeOtherEntry(mIContactDetailModel.getAllEntries(),
                mIContactDetailModel.getRcsEntryToBeAddedIndex());
        setEntriesAndUpdateLayout(true);
    }

    /**
     * Updating UI on changing RCS switch from Settings
     * @param enableChanged
     */
    public void updateRcsUI(boolean enableChanged) {
        if (MagicFeatureManager.isRcsFeatureEnable()) {
            if (mRcsCust == null) {
                return;
            }

            // A change in the enable flag means the feature must be rewired with fresh listeners
            // before entries are rebuilt.
            if (enableChanged) {
                mRcsCust.handleCustomizationsOnCreate(
                        mIContactDetailView.getRcsListener(), this,
                        mIContactDetailAdapter.getRcsListener(), mIContactDetailModel.getRcsListener(), mContext);
                mIContactDetailAdapter.setRcsDetailFragment(
                        mRcsCust,
                        mIContactDetailView.getRcsListener(),
                        this,
                        mIContactDetailAdapter.getRcsListener(),
                        mIContactDetailModel.getRcsListener());
            }

            boolean isChinaProfileVersionOrIsCaasService =
                    RcsContactUtils.isChinaMobileVersion()
                            || RcsContactUtils.isCaasService();

            if ((isChinaProfileVersionOrIsCaasService && !mIsChinaProfileVersionOrIsCaasService && !enableChanged)) {
                removeOtherEntry();
            } else if (mIsChinaProfileVersionOrIsCaasService || enableChanged) {
                ContactsThreadPool.getInstance().execute(() -> {
                    mRcsCust.updateRcsNumberCap(mIContactDetailModel.getRcsPhoneNumber());
                    addOtherEntry();
                });
            } else {
                HwLog.i(TAG, false, "no option was operated");
            }

            // Stored after acting, so the next call compares against the state this call saw.
            mIsChinaProfileVersionOrIsCaasService
                    = isChinaProfileVersionOrIsCaasService;
            return;
        }

        if (mRcsCust != null && enableChanged) {
            mRcsCust.handleCustomizationsOnDestroy(mContext);
            removeOtherEntry();
        }
    }

    private void printHwLog(String msg) {
        HwLog.i(TAG, msg);
    }

    /**
     * The mark manager is created only if number capability is enabled, and the ringtone
     * preference only if the user is unlocked. The static SIM and carrier listeners registered
     * here are removed in onDestroy.
     */
    private void init() {
        mMarkManager = getNumberMarkManager();
        initRingtoneFilePathPreference();
        ImsCarrierConfigChangeReceiver.addCarrierConfigChangeListener(this);
        SimFactoryManager.addSimStateListener(this);
    }

    private NumberMarkManager getNumberMarkManager() {
        if (mMarkManager == null && MagicFeatureManager.isNumberCapabilityEnable()) {
            mMarkManager = new NumberMarkManager(mContext);
        }
        return mMarkManager;
    }

    /**
     * Media-unmount broadcasts carry a file: data URI, so the filter needs the file scheme to
     * match them.
     */
    private void registerRingtoneReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addDataScheme("file");
        SafetyRegisterHelper.registerReceiver(mContext, sdCardUnmountBroadcastRec, intentFilter, 2);
    }

    /**
     * This method is invoked when the view is being destroyed
     */
    @Override
    public void onDestroy() {
        SafetyRegisterHelper.unregisterReceiver(mContext, sdCardUnmountBroadcastRec);
        ImsCarrierConfigChangeReceiver.removeCarrierConfigChangeListener(this);
        mIContactLoaderModel.removeContactLoaderListener(mContactLoadedListener);
        rcsOnDesory();
        if (MagicFeatureManager.isRcsFeaturePropertiesEnable()) {
            RcsConfigChangeManager.removeChangeListener(this);
        }
        mIContactDetailModel.getAllEntries().clear();
        SimFactoryManager.removeSimStateListener(this);
        if (mClickableSpan != null) {
            mClickableSpan.dismiss();
        }

        mIContactDetailAdapter.onDestroy();
    }

    private void rcsOnDesory() {
        if (mRcsCust != null) {
            mRcsCust.handleCustomizationsOnDestroy(mContext);
        }
    }

    /**
     *This method is invoked on Activity created
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState, Intent activityIntent) {
        mIContactDetailView.setAdapter((ContactInfoAdapter) mIContactDetailAdapter);
        buildNoNameEntryIfPossible(savedInstanceState, activityIntent);
        setEntriesAndUpdateLayout(false);
    }

    @Override
    public void setRttLogIconClick(PhoneCallDetails firstDetails, int position) {
        mIContactDetailView.onClickRttCallLogButton(firstDetails, position);
    }

    @Override
    public void processActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1000 and 1001 are the ringtone picker results; selectRingTone uses 1000. The
        // update waits 100 ms in message 1, and a pending earlier message is dropped so only the
        // latest result is applied.
        if (resultCode == Activity.RESULT_OK && (requestCode == 1000
                || requestCode == 1001)) {
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
            Message delayMessage = mHandler.obtainMessage();
            delayMessage.what = 1;
            delayMessage.obj = data;
            mHandler.sendMessageDelayed(delayMessage, 100L);
        } else if (sConDetFragmentHelper != null
                && sConDetFragmentHelper.isResultForNotification(resultCode, requestCode)) {
            sConDetFragmentHelper.processActivityResultForNotification(mContext, data,
                    mHandler, requestCode);
        } else {
            HwLog.d(TAG, false, "Do nothing.");
        }
    }

    /**
     * After a single-card call intent, if the original normalized number was missing, stores the
     * pairing of the original and dialed numbers for roaming learning. Nothing is stored unless
     * both extras are present.
     */
    private void singleCardSaveRaomingLearn(Context context, Intent data) {
        if (Constants.ACTION_CALL_PRIVILEGED.equals(data.getAction())
                && context != null) {
            boolean isNullOriginalRoamingData = SafetyIntentHelper.getBooleanExtra(data,
                    " pref_Original_Normalized_Number_Is_Null", false);
            if (isNullOriginalRoamingData) {
                String number = (String)SafetyIntentHelper.getStringExtra(data,
                        "pref_Original_Numbe");
                String modifyNumber = (String)SafetyIntentHelper.getStringExtra(
                        data, "pref_Dial_Number");
                if (number != null && modifyNumber != null) {
                    RoamingLearnManage.saveRoamingLearnCarrier(context.getApplicationContext(),
                            number, modifyNumber);
                }
            }
        }
    }

    /**
     * Adjusts and reports the intent before launching it. mailto SEND_TO is turned into VIEW, VIEW
     * intents are reported by data or type, and search intents get a search-mode flag. The launch
     * shows a toast when no app can handle it.
     */
    private void startAcitvityWhenNotDisposeRoaming(Intent intent) {
        if (Intent.ACTION_SENDTO.equals(intent.getAction())) {
            if ("mailto".equals(intent.getScheme())) {
                intent.setAction(Intent.ACTION_VIEW);
                MainUsageReport.report(1119);
                ExceptionCapture.reportScene(86);
            }
            if ("imto".equals(intent.getScheme())) {
                MainUsageReport.report(1114);
            }
        }
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            if (!TextUtils.isEmpty(intent.getDataString())
                    && intent.getDataString().contains("hangouts")) {
                MainUsageReport.report(1114);
            }
            else if ("vnd.android.cursor.item/vnd.com.tencent.mm.plugin.sns.timeline"
                    .equals(intent.getType())) {
                MainUsageReport.report(1178);
            } else if ("vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile"
                    .equals(intent.getType())) {
                MainUsageReport.report(1180);
            } else if ("vnd.android.cursor.item/vnd.com.tencent.mobileqq.voicecall.profile"
                    .equals(intent.getType())) {
                MainUsageReport.report(1181);
            } else if ("vnd.android.cursor.item/vnd.com.whatsapp.voip.call"
                    .equals(intent.getType())) {
                MainUsageReport.report(1182);
            } else if ("vnd.android.cursor.item/vnd.com.whatsapp.profile"
                    .equals(intent.getType())) {
                MainUsageReport.report(1183);
            } else {
                HwLog.d(TAG, false, "Do nothing.");
            }
        } else if (("android.telephony.action.EMERGENCY_ASSISTANCE").equals(intent.getAction())) {
            MainUsageReport.report(1233);
        } else {
            HwLog.d(TAG, false, "Do nothing.");
        }
        // Mark search intents as search mode
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.putExtra("SEARCH_MODE", true);
        }
        ActivityStartHelper.startActivityWithToast(mActivity, intent,
                R.string.quickcontact_missing_app_Toast);
    }

    /**
     * The first ringtone tap shows a permission explanation dialog. Only when the dialog reports
     * option -1 is the choice remembered and the picker opened. Later taps skip the dialog but
     * still require the call permission check.
     */
    private void startRingToneActivity(final DetailViewEntry entry) {
        if (mIContactInfoListener == null || mActivity == null) {
            HwLog.w(TAG, false, "start ring tone activity contact info listener || activity is null");
            return;
        }
        if (SharePreferenceUtil.getDefaultSpDe(mActivity).getBoolean(
                "is_show_ring_tone_dialog", false)) {
            if (mIContactInfoListener.checkCallPermision()) {
                selectRingTone(initRingToneUri(entry));
            }
        } else {
            OnDialogOptionSelectListener singleListener =
                    new OnDialogOptionSelectListener() {
                        @Override
                        public void onDialogOptionSelected(int index, Context context) {
                            if (index == -1) {
                                SharePreferenceUtil.getDefaultSpDe(
                                        mActivity).edit().putBoolean(
                                        "is_show_ring_tone_dialog", true).apply();
                                if (!mIContactInfoListener.checkCallPermision()) {
                                    return;
                                }
                                selectRingTone(initRingToneUri(entry));
                            }
                        }
                    };
            AlertDialogFragmet.show(mActivity.getSupportFragmentManager(),
                    R.string.dialog_text_request_audio_permissions,
                    "",
                    -1,
                    true,
                    singleListener,
                    -1,
                    R.string.allow_pass_birthday_to_calendar,
                    "AlertDialogFragmet");
        }
    }

    /**
     * Dials a phone entry through the in-app SIM chooser. The flag plus message 3 ignore repeat
     * taps for 500 ms.
     */
    private void startChooseSubActivity(DetailViewEntry entry) {
        if (mIsContactCallLogClicked) {
            return;
        }
        mIsContactCallLogClicked = true;
        mHandler.sendEmptyMessageDelayed(3,
                500L);
        Uri dialUri = Uri.fromParts(PhoneAccount.SCHEME_TEL, entry.data, null);
        Intent intent = new Intent("com.android.contacts.action.CHOOSE_SUB_INNER", dialUri);
        HelpUtils.addIntentSafePrintFlag(intent);
        // When the original normalized number was missing, the roaming data is left out and
        // "needlearn" asks the chooser to learn the dialing form instead.
        RoamingData roamingData = new RoamingData(
                mContactData == null ? null : mContactData.getDisplayName(),
                        entry.isNullOriginalRoamingData ? null : entry.roamingData, null, null, 0);
        IntentProvider.addRoamingDataIntent(intent, roamingData);
        intent.putExtra("needlearn", entry.isNullOriginalRoamingData);
        intent.putExtra("extra_is_dial_assistant_enable", true);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("call_scene", 2);
        // If distributed calling takes over the intent, nothing more is launched here; the
        // debounce flag still clears on its own.
        if (DistributedCallManager.getInstance(mActivity).isDCallHandled(
                mActivity, intent, null)) {
            return;
        }
        ActivityStartHelper.startActivityWithToast(
                mActivity, intent, "startChooseSubActivity method activity not found!",
                R.string.quickcontact_missing_app_Toast);
        CallUtil.calloutLog(TAG, "contact detail");
        com.hihonor.contacts.standardlib.log.HwLog.authPrintf(TAG, "startChooseSubActivity", "拨打电话");
        Activity activity = mActivity;
        if (activity != null) {
            // Passing zero for both animations makes the chooser appear with no transition.
            activity.overridePendingTransition(0, 0);
        }
    }

    private void startComponent(Intent intent) {
        ActivityStartHelper.startActivityWithToast(
                mActivity, intent, R.string.quickcontact_missing_app_Toast);
    }

    /**
     * Parallel space has no calendar support. A missing intent gives the missing-app toast, and
     * only two of the event type values start an activity; every other event type does nothing.
     */
    private void goToCalendar(DetailViewEntry entry) {
        if (PrivacyUtil.isWorkingInParallelSpace()) {
            HwLog.i(TAG, "working in parallel space not support calendar.");
            return;
        }

        Intent intent = entry.intent;
        if (intent == null) {
            Toast.makeText(mContext, R.string.quickcontact_missing_app_Toast,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        int eventType = entry.type;
        if (eventType == 4
                || eventType == 3) {
            ActivityStartHelper.startActivityWithToast(
                    mActivity, intent, R.string.quickcontact_missing_app_Toast);
        }
    }

    /**
     * Applies a picker result. The picked URI comes from the picker extra or, failing that, the
     * intent data. It decides among default, specific and none, writes the choice to the contact,
     * and caches the file path for external URIs.
     */
    private void updateRingtone(Intent intent) {
        if (intent == null) {
            HwLog.w(TAG, "updateRingtone aIntent is null");
            return;
        }

        boolean bIsFollowSystem = (boolean) SafetyIntentHelper.getBooleanExtra(
                intent, "is_follow_ringtone", false);
        Uri newRingtoneUri = SafetyIntentHelper.getParcelableExtra(
                intent, RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.class);
        if (newRingtoneUri == null) {
            newRingtoneUri = intent.getData();
        }

        // -1 it means there is not ring tone.
        int position = getRingtonePosition();
        HwLog.d(TAG, "updateRingtone bIsFollowSystem=" + bIsFollowSystem);
        // Without a ringtone entry on screen there is nothing to relabel, but an external URI's
        // path is still cached.
        if (position == -1) {
            if (CommonUtilMethods.isUriOfExternalSource(newRingtoneUri) && isRingToneSpReady()) {
                mRingtoneFilePathPreference.edit().putString(newRingtoneUri.toString(),
                        CommonUtilMethods.getPathFromUri(mContext, newRingtoneUri)).commit();
            }
            return;
        }
        // find the ringtone which updates.
        ViewEntry entry = mIContactDetailModel.getAllEntries().get(position);
        if (newRingtoneUri != null && (entry instanceof DetailViewEntry)) {
            DetailViewEntry detailEntry = (DetailViewEntry) entry;
            // Following the system ringtone or picking the default URI stores "" and shows the
            // default label. Otherwise the URI is stored and the label becomes the ringtone title,
            // or stays unchanged if no title is found.
            if (bIsFollowSystem || RingtoneManager.isDefault(newRingtoneUri)) {
                HwLog.i(TAG, "updateRingtone isDefault");
                mRingtoneString = "";
                detailEntry.data = mContext.getString(R.string.default_ringtone);
            } else {
                String ringtoneTitle = RingtoneUtil.getTitle(mContext, newRingtoneUri.toString());
                if (!TextUtils.isEmpty(ringtoneTitle)) {
                    detailEntry.data = ringtoneTitle;
                }
                mRingtoneString = newRingtoneUri.toString();
            }
            updateRingtoneOnContact();
        } else {
            mRingtoneString = "-1";
            updateRingtoneOnContact();
        }

        // Caches the path even after a successful update, so the SD-card checks in onResume and
        // the unmount receiver can tell when the file is gone.
        if (newRingtoneUri != null
                && CommonUtilMethods.isUriOfExternalSource(newRingtoneUri)
                && isRingToneSpReady()) {
            mRingtoneFilePathPreference.edit().putString(newRingtoneUri.toString(),
                    CommonUtilMethods.getPathFromUri(mContext, newRingtoneUri)).commit();
        }
    }

    /**
     * Update the RCS phone specific data which is required for the Customization service.
     * @param contactData
     */
    @Override
    public void buildContactEntryCompleted(Contact contactData) {
        if (mRcsCust != null && contactData != null) {
            RcsContactDetailHelper rcsUtil = new RcsContactDetailHelper();
            mRcsCust.updateRcsNumberCap(mIContactDetailModel.getRcsPhoneNumber());
            rcsUtil.addOtherEntry(mContext, mIContactDetailModel.getRcsEntryToBeAddedIndex(),
                    mIContactDetailModel.getAllEntries(), contactData.isUserProfile(),
                    mRcsCust.isSupportFT());
        }
        setEntriesAndUpdateLayout(true);
        if (contactData != null && contactData.isYellowPage()) {
            queryNumberMarkCapability(mIContactDetailModel.getPhoneEntries());
        }
        queryRcsCapability();
        mIContactDetailView.showMessageDialog(mIContactDetailModel.getIpCallEntries());
    }

    /**
     * Query for RCS supported phone specific capabilities.
     */
    private void queryRcsCapability() {
        // Passing false marks this as the ordinary capability query; updateVideoCallButton passes
        // true when the video switcher changes.
        if (mRcsCust != null) {
            HwLog.i(TAG, "Send rcs capability query!");
            mRcsCust.sendRcsQuestCapability(false);
        }
    }

    /**
     * Supporting method, sets RCS macro contact number
     */
    @Override
    public String[] getContactListNumbers(boolean containIms) {
        String[] numberAtIms = new String[0];
        if (mRcsCust == null) {
            return numberAtIms;
        }
        boolean aIsFromContact = false;
        if (mIContactDetailView instanceof ContactInfoFragment) {
            Intent intent = ((ContactInfoFragment) mIContactDetailView)
                    .getActivity().getIntent();
            if (intent != null) {
                aIsFromContact =
                        (boolean) SafetyIntentHelper.getBooleanExtra(
                                intent, "is_from_new_contact", false);
                intent.removeExtra("is_from_new_contact");
            }
        }
        numberAtIms =
                new RcsContactDetailHelper().getNumbers(mIContactDetailModel.getCachePhoneEntries(),
                        mIContactDetailModel.getPhoneEntries(), aIsFromContact, containIms);
        mFetchNumbers = numberAtIms;
        // A clone is returned so callers cannot change the stored array.
        return numberAtIms == null ? null : numberAtIms.clone();
    }

    /**
     * Sends the data strings of all phone entries for an asynchronous number-mark capability
     * lookup; results come back through mCapabilityCallback.refresh.
     */
    private void queryNumberMarkCapability(List<DetailViewEntry> phoneNumber) {
        if (!MagicFeatureManager.isNumberCapabilityEnable()) {
            return;
        }
        if (mMarkManager == null) {
            mMarkManager = getNumberMarkManager();
        }
        if (phoneNumber == null || phoneNumber.size() == 0 || mMarkManager == null) {
            return;
        }
        int len = phoneNumber.size();
        String[] numberAtArray = new String[len];
        for (int i = 0; i < len; i++) {
            numberAtArray[i] = phoneNumber.get(i).data;
        }
        mMarkManager.getCapabilityInfoAsync(numberAtArray, mCapabilityCallback);
    }

    /**
     * Receives capability results and replaces the model's capability entries with them.
     */
    class CapabilityCallback implements CapabilityQueryCallback {
        /**
         * refresh YellowPage DetailViewEntry
         */
        @Override
        public void refresh(List<DetailViewEntry> entryList) {
            if (mIContactDetailModel == null || entryList == null) {
                return;
            }
            List<DetailViewEntry> tentryList = new ArrayList<DetailViewEntry>();
            int size = entryList.size();
            for (int i = 0; i < size; i++) {
                tentryList.add(entryList.get(i));
            }

            // Works on a clone so the model list is swapped in one step. Removal runs from the end
            // so that earlier indices stay valid; for example [phone, capability A, email,
            // capability B] plus new [C] becomes [phone, email, C].
            ArrayList<ContactDetailEntry.ViewEntry> tempAllEntry =
                    (ArrayList<ContactDetailEntry.ViewEntry>) mIContactDetailModel.getAllEntries()
                            .clone();
            int tempListSize = tempAllEntry.size();
            for (int i = tempListSize - 1; i >= 0; i--) {
                ViewEntry viewEntry = tempAllEntry.get(i);
                if (viewEntry instanceof DetailViewEntry) {
                    DetailViewEntry detailViewEntry = (DetailViewEntry) viewEntry;
                    if ("capability".equals(detailViewEntry.mimetype)) {
                        tempAllEntry.remove(i);
                    }
                }
            }
            tempAllEntry.addAll(tentryList);
            mIContactDetailModel.setAllEntries((ArrayList<ContactDetailEntry.ViewEntry>) tempAllEntry
                    .clone());
            if (mIContactDetailAdapter == null) {
                return;
            }
            setEntriesAndUpdateLayout(true);
        }
    }

    /**
     * methd to update the ringtone data on the contact table on the DB.
     */
    @Override
    public void updateRingtoneOnContact() {
        if (mContext == null) {
            return;
        }
        Uri lookupUri = mContactData != null ? mContactData.getLookupUri()
                : null;
        Intent saveIntent = ContactSaveService.createSetRingtone(
                mContext, lookupUri, mRingtoneString);
        ContactSaveService.enqueueWork(mContext, saveIntent);
        if (mIContactDetailAdapter != null) {
            mIContactDetailAdapter.notifyDataChanged();
        }
    }

    // get ringtone's position
    private int getRingtonePosition() {
        if (mIContactDetailModel == null) {
            return -1;
        }

        int size = mIContactDetailModel.getAllEntries().size();
        for (int i = 0; i < size; i++) {
            ViewEntry viewEntry = mIContactDetailModel.getAllEntries().get(i);
            if (viewEntry instanceof DetailViewEntry &&
                viewEntry.getViewType() == ContactInfoType.VIEW_TYPE_DETAIL_ENTRY) {
                DetailViewEntry detailViewEntry = (DetailViewEntry) viewEntry;
                String mimetype = detailViewEntry.mimetype;
                if (mimetype != null && "vnd.android.hihonor.cursor.item/ringtone".equals(mimetype)) {
                    return i;
                }
            }
        }

        return -1;
    }

    private Uri getRingToneUri() {
        if (mCurrentClickDetailViewEntry == null) {
            return null;
        }
        return initRingToneUri(mCurrentClickDetailViewEntry);
    }

    /**
     * Maps the model's stored ringtone string to a picker starting URI. "-1" gives null (silent).
     * An empty or null string gives the account's default ringtone and sets isDefaultRing.
     * Anything else is parsed as a URI.
     */
    private Uri initRingToneUri(DetailViewEntry entry) {
        isDefaultRing = false;
        Uri ringToneUri = null;
        String ringString = mIContactDetailModel.getRingtoneString();
        if ("-1".equals(ringString)) {
            ringToneUri = null;
        } else if (TextUtils.isEmpty(ringString)) {
            ringToneUri = CommonUtilMethods.initializeDefaultRingtone(mContext,
                    entry.accountType);
            isDefaultRing = true;
        } else {
            ringToneUri = Uri.parse(ringString);
        }
        HwLog.d(TAG, "isDefaultRing:" + isDefaultRing);
        return ringToneUri;
    }

    /**
     * Needs a loaded contact, because the picker gets its lookup URI as the target. Request code
     * 1000 routes the result back through processActivityResult and handler message 1.
     */
    private void selectRingTone(Uri existingUri) {
        Uri targetUri = mContactData == null ? null
                : mContactData.getLookupUri();
        if (targetUri == null) {
            HwLog.e(TAG, "Failed to set ringtone due to targetUri is NULL");
            return;
        }
        Intent ringToneIntent = CommonUtilMethods.getRingtoneIntent(mContext, existingUri);
        ringToneIntent.putExtra("is_follow_ringtone", isDefaultRing);
        ringToneIntent.putExtra("app_sub_category", "detail");
        ringToneIntent.putExtra("ring_target_uri", targetUri);
        ActivityStartHelper.startActivityForResultWithToast(
                (Fragment) mIContactDetailView, ringToneIntent,
                1000,
                "selectRingTone Activity not found.",
                R.string.quickcontact_missing_app_Toast);
        ExceptionCapture.reportScene(84);
        MainUsageReport.report(4047);
    }

    private void startViewCamcardPhoto(Intent startIntent) {
        ActivityStartHelper.startActivity(mActivity, startIntent);
        MainUsageReport.report(1243);
    }

    @Override
    public View.OnClickListener getMoreClickListener() {
        return mMoreClickListener;
    }

    @Override
    public boolean isProfile() {
        return mContactData != null && mContactData.isUserProfile();
    }

    public long getContactId() {
        return mContactData == null ? -1L : mContactData.getId();
    }

    @Override
    public boolean isContactStarred() {
        return mContactData != null && mContactData.getStarred();
    }

    /**
     * Type 0 is the row's main action, 1 its secondary intent and 2 its tertiary intent; other
     * values give null.
     */
    @Override
    public View.OnClickListener getDetailActionClickListener(int type) {
        switch (type) {
            case 0:
                return mPrimaryActionClickListener;
            case 1:
                return mSecondaryActionClickListener;
            case 2:
                return mTertiaryActionClickListener;
            default:
                return null;
        }
    }

    @Override
    public void initDetailView(HwRecyclerView recyclerView) {
        if (mIContactInfoListener != null) {
            mIContactInfoListener.initDetailView(recyclerView);
        }
    }

    /**
     * Handles a tap on the main area of an entry. It records the entry, then dispatches on
     * mimetype: phone, ringtone, customised notification, and then checkMimeType for everything
     * else.
     */
    private OnClickListener mPrimaryActionClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!(v.getTag() instanceof DetailViewEntry)) {
                return;
            }
            DetailViewEntry entry = (DetailViewEntry) v.getTag();
            mCurrentClickDetailViewEntry = entry;
            // In ride mode only phone entries respond; every other mimetype is ignored.
            if (MagicFeatureManager.isRideModeEnabled()
                    && !Phone.CONTENT_ITEM_TYPE.equals(entry.mimetype)) {
                return;
            } else if (Phone.CONTENT_ITEM_TYPE.equals(entry.mimetype)) {
                startChooseSubActivity(entry);
            } else if ("vnd.android.hihonor.cursor.item/ringtone"
                    .equals(entry.mimetype)) {
                startRingToneActivity(entry);
            } else if (sConDetFragmentHelper != null
                    && sConDetFragmentHelper.isNotificationMimeType(entry.mimetype)) {
                sConDetFragmentHelper.handleNotificationMimeTypeClick(
                        mActivity, entry, mIContactDetailView, mContactData);
            } else {
                checkMimeType(v, entry);
            }
        }

        // Fallback dispatch: the two capability custom types start their intent directly, events
        // go to the calendar, card photos open a viewer, mimetype code 13 opens the address span,
        // and everything else runs the entry's own click through the fragment listener.
        private void checkMimeType(View v, DetailViewEntry entry) {
            if ("capability".equals(entry.mimetype)
                    && ("weixin".equals(entry.customMimetype)
                    || "weibo".equals(entry.customMimetype))) {
                startComponent(entry.intent);
            } else if (CommonDataKinds.Event.CONTENT_ITEM_TYPE
                    .equals(entry.mimetype)) {
                goToCalendar(entry);
            } else if ("vnd.android.cursor.item/vnd.com.hihonor.camcard.photo"
                    .equals(entry.mimetype)) {
                startViewCamcardPhoto(entry.intent);
            } else if (ContactStaticCache.getMimeTypeIntFromMap(entry.mimetype)
                    == 13) {// address detail
                initClickableSpan(entry);
            } else {
                entry.click(v, mContactDetailFragmentListener);
            }
        }
    };

    /**
     * Click list that will be used for click events.
     */
    private OnClickListener mSecondaryActionClickListener = view -> {
        if (this.mContactDetailFragmentListener != null
                && view != null
                && view.getTag() instanceof ContactDetailEntry.DetailViewEntry) {
            Intent secondaryIntent =
                    ((ContactDetailEntry.DetailViewEntry) view.getTag()).secondaryIntent;
            if (secondaryIntent != null && !MagicFeatureManager.isRideModeEnabled()) {
                this.mContactDetailFragmentListener.onItemClicked(secondaryIntent);
            }
        }
    };

    /**
     * Fires the entry's tertiary intent. One video-chat intent type is reported and only launched
     * on Wi-Fi; otherwise a no-Wi-Fi toast is shown.
     */
    private OnClickListener mTertiaryActionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mContactDetailFragmentListener == null || v == null
                    || !(v.getTag() instanceof DetailViewEntry)) {
                return;
            }

            DetailViewEntry entry = (DetailViewEntry) v.getTag();
            Intent tertiaryIntent = entry.tertiaryIntent;
            if (tertiaryIntent != null && !MagicFeatureManager.isRideModeEnabled()) {
                if ("vnd.android.cursor.item/vnd.com.tencent.mm.chatting.voip.video"
                        .equals(tertiaryIntent.getType())) {
                    MainUsageReport.report(1179);
                    if (CommonUtilMethods.isNetworkWifi(mContext)) {
                        mContactDetailFragmentListener.onItemClicked(tertiaryIntent);
                    } else {
                        Toast.makeText(
                                mContext, R.string.contacts_detail_no_wifi_toast, 0).show();
                    }
                } else {
                    mContactDetailFragmentListener.onItemClicked(tertiaryIntent);
                }
            }
        }
    };

    /**
     * Adapter-view item clicks run the entry's own click handler with the shared fragment
     * listener.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mContactDetailFragmentListener == null) {
                return;
            }
            Object item = mIContactDetailAdapter.getItem(position);
            if (item instanceof ViewEntry) {
                ((ViewEntry) item).click(view, mContactDetailFragmentListener);
            }
        }
    };

    /**
     * Expands a truncated list. Show-all is set first so that setEntriesAndUpdateLayout takes the
     * full-list branch. It does nothing when the fragment is not attached.
     */
    private OnClickListener mMoreClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mContactInfoFragment != null && mContactInfoFragment.isAdded()) {
                mState.setShowAllEntries(true);
                setEntriesAndUpdateLayout(true);
                return;
            }
            HwLog.e(TAG, false, "mMoreClickListener mContactDetailFragment is invalid");
        }
    };

    /**
     * The single launch point for entry intents. It applies a 200 ms debounce, call reporting,
     * optional customised call handling and roaming handling before starting the activity.
     */
    private final DetailClickListener mContactDetailFragmentListener = new DetailClickListener() {
        @Override
        public void onItemClicked(Intent intent) {
            if (intent == null) {
                return;
            }

            if (mIsIntentCalled) {
                return;
            }
            // For call intents, the customization helper may take over the call. The dial-portal
            // report is sent only before the first intent of this presenter.
            if (Constants.ACTION_CALL_PRIVILEGED.equals(intent.getAction())
                    || Intent.ACTION_CALL.equals(intent.getAction())) {
                if (sConDetFragmentHelper != null
                        && sConDetFragmentHelper.checkAndInitCall(mActivity, intent)) {
                    return;
                }
                if (!mIsIntentCalledOriginal) {
                    DialpadReport.reportDialPortal(mContext, 1);
                    printHwLog("onItemClicked DIAL_TYPE_CONTACT_DETAIL the subid is:0");

                }
                MainUsageReport.sendReport(3000, 0);
            }
            mIsIntentCalledOriginal = true;
            // When the roaming helper handles the intent itself, nothing is launched and the
            // debounce flag is not set.
            boolean disposeResult = RoamingPhoneGatherUtils.parseSingleCardRoamingPhoneItemData(
                    mActivity, intent, 3);
            if (disposeResult) {
                return;
            }
            singleCardSaveRaomingLearn(mContext, intent);
            startAcitvityWhenNotDisposeRoaming(intent);

            mIsIntentCalled = true;
            // re-enable intent calls after a short delay
            mHandler.sendEmptyMessageDelayed(5,
                    200L);
        }
    };

    public IContactInfoListener getMainListener() {
        return mIContactInfoListener;
    }

    /**
     * VT LTE feature
     */
    @Override
    public boolean getVtLteStatus() {
        return mIsVtLteOn;
    }

    @Override
    public boolean getFirstSimVtOn() {
        return mIsFirstSimVtOn;
    }

    @Override
    public boolean getSecondSimVtOn() {
        return mIsSecondSimVtOn;
    }

    /**
     * Refreshes per-SIM video flags only on dual-SIM, dual-IMS devices outside extreme simplicity
     * mode. A SIM that is not enabled counts as video-off.
     */
    private void updateVtStatus() {
        if (!SimFactoryManager.isDualSim() || SimFactoryManager.isExtremeSimplicityMode()
                || !VtLteUtils.IS_DUAL_IMS_DEVICE) {
            return;
        }
        boolean isFirstSimReady = SimFactoryManager.isSimEnabled(0);
        boolean isSecondSimReady = SimFactoryManager.isSimEnabled(1);
        mIsFirstSimVtOn = isFirstSimReady
                && VtLteUtils.isVtlteOn(mContext, 0);
        mIsSecondSimVtOn = isSecondSimReady
                && VtLteUtils.isVtlteOn(mContext, 1);
    }

    /**
     * 0 when the model has no number list; otherwise its size.
     */
    @Override
    public int getPhoneCount() {
        if (mIContactDetailModel.getPhoneNumber() == null) {
            return 0;
        }
        return mIContactDetailModel.getPhoneNumber().size();
    }

    /**
     * Receiver to update ringtone when their SD card is removed.
     */
    private final BroadcastReceiver sdCardUnmountBroadcastRec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context aContext, Intent aIntent) {
            if (aIntent == null) {
                return;
            }

            String action = aIntent.getAction();
            if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                if (mIContactDetailModel != null) {
                    mRingtoneString = mIContactDetailModel.getRingtoneString();
                }

                boolean isSdCardFieldExisted = (mRingtoneString != null
                        && !"-1".equals(mRingtoneString) && mRingtoneString.contains(ROOT_EXTERNAL));
                if (isSdCardFieldExisted) {
                    if (null == mIContactDetailModel) {
                        return;
                    }
                    int position = getRingtonePosition();
                    if (position != -1) {
                        mIContactDetailModel.reBuildRingtoneEntries(position, aContext);
                    }
                }
            }
        }
    };

    /**
     * IMS state changes reuse the carrier-config handler, so both refresh video flags the same
     * way.
     */
    @Override
    public void onImsStateChange(Intent intent) {
        onChange();
    }

    /**
     * Builds the synthetic entry for a number-only contact. The number comes from saved state if
     * present, otherwise from the launch intent. The formatted number and location come from the
     * intent, and the entry is built from the formatted number.
     */
    private void buildNoNameEntryIfPossible(Bundle savedInstanceState, Intent intent) {
        if (mState.isNoNameContact()) {
            String number = "";
            if (savedInstanceState != null) {
                number = (String) SafetyBundleHelper.getSafeString(
                        savedInstanceState, "EXTRA_DATA_FROM_NOTIFICATION");
            } else if (intent != null) {
                number = (String) SafetyIntentHelper.getStringExtra(intent,
                        "EXTRA_CALL_LOG_NUMBER");
            }
            String formatNumber = SafetyIntentHelper.getStringExtra(intent,
                    "EXTRA_CALL_LOG_FORMATTED_NUM");
            String geo = SafetyIntentHelper.getStringExtra(intent,
                    "EXTRA_CALL_LOG_GEO");

            // For MMS launches the number is normalized and reformatted for the current country,
            // then written back into the intent so later readers of the intent see the same
            // values.
            if (mState.isNoNamedContactFromMms()) {
                if (intent != null) {
                    number = ContactsUtils.removeDashesAndBlanks(number);
                    formatNumber = ContactsUtils.formatPhoneNumber(number, null,
                            ContactsUtils.getCurrentCountryIso(mContext), mContext);
                    intent.putExtra("EXTRA_CALL_LOG_NUMBER", number);
                    intent.putExtra("EXTRA_CALL_LOG_FORMATTED_NUM", formatNumber);
                    intent.putExtra("EXTRA_OUTGOING_NUM",
                            SafetyIntentHelper.getStringExtra(intent, "EXTRA_OUTGOING_NUM"));
                }
            }

            // When no location came with the intent and the screen was not opened from the dialer,
            // the cleaned number is looked up in the cache first and then through the loader.
            if (TextUtils.isEmpty(geo) && !mState.isLaunchFromDialer()) {
                String cleanNumber = HighlighterUtils.cleanNumber(formatNumber, false);
                geo = NumberLocationCache.getLocation(cleanNumber);
                if (geo == null) {
                    geo = NumberLocationLoader.getAndUpdateGeoNumLocation(mContext, cleanNumber);
                }
            }
            mNoNameDetailEntry = buildNoNameDetailEntry(mContext, formatNumber, geo);
        }
    }

    /**
     * The entry is a primary-less phone row. Its type line is the location, the unknown-location
     * string, or empty when unknown locations are hidden or there is no context. A call intent is
     * attached only when the number is non-null.
     */
    private DetailViewEntry buildNoNameDetailEntry(Context context, String number, String geo) {
        DetailViewEntry entry = new DetailViewEntry();
        entry.id = 0L;
        entry.mimetype = Phone.CONTENT_ITEM_TYPE;

        entry.isFromNoNameCall = true;
        if (TextUtils.isEmpty(geo)) {
            if (MagicFeatureManager.isHideUnknownGeo() || context == null) {
                entry.typeString = "";
            } else {
                entry.typeString =
                        context.getResources().getString(R.string.numberLocationUnknownLocation2);
            }
        } else {
            entry.typeString = geo;
        }

        entry.data = number;
        if (HwLog.IS_HWDBG_ON) {
            HwLog.d(TAG, "bindHeaderDataWithOnlyNumber formatNum");
        }
        if (entry.data != null) {
            HwLog.w(TAG, "entry.data is null");
            entry.intent = CallUtil.getCallIntent(entry.data);
        }
        entry.isPrimary = false;
        return entry;
    }

    /**
     * Retries the lazy open, because the user may unlock after onCreate. The result tells whether
     * the path cache can be written.
     */
    private boolean isRingToneSpReady() {
        if (mRingtoneFilePathPreference != null) {
            return true;
        }
        initRingtoneFilePathPreference();
        return mRingtoneFilePathPreference != null;
    }

    private void initRingtoneFilePathPreference() {
        if (!HelpUtils.isUserUnlocked(mContext)) {
            return;
        }
        mRingtoneFilePathPreference = mContext.getSharedPreferences(
                "com.android.contacts.custom_ringtone_magic_2.0", Context.MODE_PRIVATE);
    }

    /**
     * Returns the tag unchanged for every input, so the context menu item id equals the view tag.
     */
    private int getItemIdByfViewTag(int viewTag) {
        switch(viewTag) {
            case 1004:
                return 1004;
            default:
                return viewTag;
        }
    }

    /**
     * Only tag value 1004 marks the header view whose text can be copied.
     */
    @Override
    public boolean isContactHeadView(int viewTag) {
        if(viewTag == 1004) {
            return true;
        }
        return false;
    }

    /**
     * Delayed work for the presenter. Messages are dropped when the presenter is gone or the view
     * reports an invalid state. What 1 applies a ringtone result, 2 redraws, 3 and 5 clear the
     * debounce flags, and 4 updates a notification tone.
     */
    private static final class ContactDetailPresenterHandler extends Handler {
        private WeakReference<ContactDetailPresenter> mPresenterRef;

        ContactDetailPresenterHandler(final ContactDetailPresenter aPresenter) {
            mPresenterRef = new WeakReference<ContactDetailPresenter>(aPresenter);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            ContactDetailPresenter presenter = mPresenterRef.get();
            if (presenter == null || presenter.mIContactDetailView == null
                    || !presenter.mIContactDetailView.isViewStateValid()) {
                HwLog.i(TAG, false, "Skipping ContactDetailPresenterHandler due to invalid state.");
                return;
            }
            switch (message.what) {
                case 1:
                    Object ringtoneUri = message.obj;
                    if (ringtoneUri instanceof Intent) {
                        presenter.updateRingtone((Intent) ringtoneUri);
                    }
                    break;
                case 2:
                    if (presenter.mIContactDetailView != null) {
                        presenter.mIContactDetailView.invalidateViews();
                    }
                    break;
                case 3:
                    presenter.mIsContactCallLogClicked = false;
                    break;
                case 5:
                    presenter.mIsIntentCalled = false;
                    break;
                case 4:
                    Object notificationRingUri = message.obj;
                    if (sConDetFragmentHelper != null
                            && (notificationRingUri instanceof Uri)) {
                        Uri ringUri = (Uri) notificationRingUri;
                        sConDetFragmentHelper.updateNotificationTone(
                                presenter.mContext, ringUri, presenter.mIContactDetailModel,
                                presenter.mIContactDetailAdapter, presenter.mContactData);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The first call after onCreate only records the switcher state. Later calls re-query RCS
     * capability only if the state changed. The first-call flag is cleared whatever happens.
     */
    @Override
    public void updateVideoCallButton(boolean enabled) {
        if (sConDetFragmentHelper != null) {
            sConDetFragmentHelper.updateVideoCallButtonState(mIContactDetailAdapter);
        }
        HwLog.i(TAG, "updateVideoCallButton, isEnabled:" + enabled);
        if (mRcsCust != null && MagicFeatureManager.isVilteServerEnable()) {
            if (mIsFirstVideoCallObserverMsg) {
                mRcsCust.initVideoCallSwitcherStatus(enabled);
            } else if (mRcsCust.isVideoCallSwitcherStatusChanged(enabled)) {
                mRcsCust.sendRcsQuestCapability(true);
            } else {
                HwLog.d(TAG, false, "updateVideoCallButton: do nothing");
            }
        }
        mIsFirstVideoCallObserverMsg = false;
    }

    @Override
    public void showWeLinkDialog() {
        ArrayList<DetailViewEntry>  phoneNumbers = mIContactDetailModel.getPhoneEntries();
        mIContactDetailView.showWeLinkDialog(phoneNumbers, mContactData, true);
    }

    /**
     * Removing a pending redraw before sending a new one keeps at most one queued, so bursts of
     * SIM events cause a single redraw. Cached SIM names are purged for slots in state 1 when both
     * SIMs are enabled.
     */
    @Override
    public void simStateChanged(int intentState) {
        if (mHandler.hasMessages(2)) {
            mHandler.removeMessages(2);
        }

        mHandler.sendEmptyMessage(2);

        if (!SimFactoryManager.isDualSim() || !SimFactoryManager.isBothSimEnabled()) {
            return;
        }
        if (SimFactoryManager.getSimState(0) == 1) {
            CommonUtilMethods.purgeSimCardName(0);
        }
        if (SimFactoryManager.getSimState(1) == 1) {
            CommonUtilMethods.purgeSimCardName(1);
        }
    }

    /**
     * Two paths: a header view, marked by an Integer tag, gets only a copy item. An adapter row
     * gets copy, optional edit-before-call, and default set or clear items, depending on its type
     * and on how many entries share that type.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo) {
        if (view != null && view.getTag() instanceof Integer) {
            int tagType = (int) view.getTag();
            if(!isContactHeadView(tagType)) {
                return;
            }
            if (mContext != null) {
                menu.add(0, getItemIdByfViewTag(tagType),
                        0, mContext.getString(R.string.copy_to_label));
            }
            if (view instanceof HwTextView) {
                HwTextView textView = (HwTextView) view;
                menu.setHeaderTitle(textView.getText());
            }
            return;
        }
        AdapterContextMenuInfo adapterMenuInfo = null;
        ViewEntry uiViewEntry = null;
        if (menuInfo instanceof AdapterContextMenuInfo) {
            adapterMenuInfo = (AdapterContextMenuInfo) menuInfo;
            if (mIContactDetailAdapter != null) {
                Object item = mIContactDetailAdapter.getItem(adapterMenuInfo.position);
                if (item instanceof ViewEntry) {
                    uiViewEntry = (ViewEntry) item;
                }
            }
        }
        if (mIContactDetailAdapter == null || uiViewEntry == null) {
            return;
        }
        if (!(uiViewEntry instanceof DetailViewEntry)) {
            HwLog.i(TAG, "onCreateContextMenu viewEntry is not DetailViewEntry");
            return;
        }
        DetailViewEntry entry = (DetailViewEntry) uiViewEntry;
        String mimeType = entry.mimetype;

        // No context menu for ringtone, espace call, message, rcs and camcard entries
        if (checkInvalid(entry, mimeType)
                || mimeType.equals("vnd.android.cursor.item/vnd.com.hihonor.camcard.photo")) {
            return;
        }
        if (ContactStaticCache.isMimeTypeEqual(
                mimeType, 1, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
            MainUsageReport.report(2020);
        }

        // For the capability custom types the type string is the meaningful text, so it becomes
        // both the header and what copyToClipboard copies.
        if (isNeedCopyTypeString(entry)) {
            menu.setHeaderTitle(entry.typeString);
        } else {
            menu.setHeaderTitle(entry.data);
        }

        menu.add(0, 1000, 0, mContext.getString(R.string.copy_to_label));
        boolean isSingle = true;
        PhoneNumberHelper phoneNumberHelper = new PhoneNumberHelper(mContext.getResources());
        // Edit-before-call is offered only for phone numbers on voice-capable devices, outside the
        // user's own profile, and never for SIP numbers. Set-default needs more than one entry of
        // the same mimetype.
        if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)
                && MagicFeatureManager.isSystemVoiceCapable()
                && !isProfile() && !phoneNumberHelper.isSipNumber(entry.data)) {
            addEditBeforeCallMenu(menu);
            isSingle = mIContactDetailModel.getMimeTypeSize(
                    CommonDataKinds.Phone.CONTENT_ITEM_TYPE) == 1;
        } else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
            isSingle = mIContactDetailModel.getMimeTypeSize(
                    CommonDataKinds.Email.CONTENT_ITEM_TYPE) == 1;
        } else {
            HwLog.d(TAG, false, "onCreateContextMenu: do nothing");
        }
        addMenu(menu, entry, isSingle);
        if (sConDetFragmentHelper != null) {
            sConDetFragmentHelper.customizeContextMenu(menu);
        }
    }

    /**
     * Hidden when the phone is in split-screen mode.
     */
    private void addEditBeforeCallMenu(ContextMenu menu) {
        if (!MultiWindowUtils.isPhoneAndInSplitScreenMode(mActivity)) {
            menu.add(0, 1003,
                    0, mContext.getString(R.string.recentCalls_editBeforeCall));
        }
    }

    /**
     * Yellow-page and directory contacts get no default items. A primary entry can have its
     * default cleared. A non-primary entry gets set-default only when it is not the only one of
     * its type and the contact is not a no-name one.
     */
    private void addMenu(ContextMenu menu, DetailViewEntry entry, boolean isSingle) {
        if (mContactData != null && (mContactData.isYellowPage() || mContactData.isDirectoryEntry())) {
            return;
        }
        if (entry.isPrimary) {
            menu.add(0, 1001, 0, mContext.getString(R.string.clear_default));
        } else if (!isSingle && !mState.isNoNameContact()) {
            menu.add(0, 1002, 0, mContext.getString(R.string.set_default));
        } else {
            HwLog.d(TAG, false, "addMenu: do nothing");
        }
    }

    /**
     * True for entries excluded from the context menu, including any that the RCS feature claims
     * as its own.
     */
    private boolean checkInvalid(DetailViewEntry entry, String mimeType) {
        if ("vnd.android.hihonor.cursor.item/ringtone".equals(mimeType)) {
            return true;
        }
        if (entry.isEspaceCallEntry() || entry.isMessageEntry()) {
            return true;
        }
        return mRcsCust != null && mRcsCust.checkOtherEntry(entry.mimetype, entry.customMimetype);
    }

    @Override
    public void registerContextMenu(ActionsViewContainer secondaryActionViewContainer) {
        mIContactDetailView.registerContextMenu(secondaryActionViewContainer);
    }

    /**
     * Header text goes through the number-copy path, so all whitespace is removed before copying.
     */
    @Override
    public void copyNameToClipboard(HwTextView nameText) {
        if (nameText == null || TextUtils.isEmpty(nameText.getText())) {
            return;
        }
        handleCopyNumberMenuItemClick(nameText.getText().toString());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Copies with all whitespace removed and tags the clip as both plain text and phone content,
     * so "12 34 56" is copied as "123456".
     */
    public void handleCopyNumberMenuItemClick(String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        number = number.replaceAll("\\s+", "");
        String[] mimeTypes = new String[]{
                ClipDescription.MIMETYPE_TEXT_PLAIN,
                CommonDataKinds.Phone.CONTENT_ITEM_TYPE
        };
        ClipData.Item item = new ClipData.Item(number);
        ClipData cd = new ClipData(number, mimeTypes, item);
        ClipboardUtils.setPrimaryClip(mActivity, cd);
    }

    /**
     * Copies the data of the row at the given adapter position. Phone numbers are parsed and
     * stripped of dashes and blanks, and email and phone clips also carry the plain-text mimetype
     * so other apps can paste them.
     */
    @Override
    public void copyToClipboard(int selectedPosition) {
        if (mIContactDetailAdapter == null || selectedPosition >= mIContactDetailAdapter.getCount()) {
            HwLog.e(TAG, "error, cause by mIContactDetailAdapter == null or "
                            + "position >= mIContactDetailAdapter.getCount()");
            return;
        }
        Object o = mIContactDetailAdapter.getItem(selectedPosition);
        if (!(o instanceof DetailViewEntry)) {
            HwLog.i(TAG, "copyToClipboard viewEntry is not DetailViewEntry");
            return;
        }
        DetailViewEntry entry = (DetailViewEntry)o;
        // Nothing is copied when the chosen text is empty.
        CharSequence data = isNeedCopyTypeString(entry) ? entry.typeString : entry.data;
        if (TextUtils.isEmpty(data)) {
            return;
        }
        String[] mimeTypes;
        if (ContactStaticCache.isMimeTypeEqual(
                entry.mimetype, 1, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
            data = PhoneNumberFormatter.parsePhoneNumber(data.toString());
            if (!TextUtils.isEmpty(data)) {
                 data = ContactsUtils.removeDashesAndBlanks(data.toString());
            }
        }

        if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(entry.mimetype) ||
                CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(entry.mimetype)) {
            mimeTypes = new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN, entry.mimetype};
        } else {
            mimeTypes = new String[]{entry.mimetype};
        }

        ClipData.Item item = new ClipData.Item(data);
        ClipData cd = new ClipData(entry.typeString, mimeTypes, item);

        ClipboardUtils.setPrimaryClip(mActivity, cd);
    }

    @Override
    public void refreshDirectoryProfileButton() {
        setEntriesAndUpdateLayout(true);
    }

    /**
     * Opens the in-app dialer with the number pre-filled instead of calling it, after checking
     * that the position falls within the adapter and holds a detail entry.
     */
    @Override
    public void editBeforeCall(AdapterContextMenuInfo acmi) {
        if (mIContactDetailAdapter == null) {
            return;
        }
        if (acmi.position >= mIContactDetailAdapter.getCount()) {
            HwLog.e(TAG, "IndexOutOfBoundsException, click editBeforCall, but not itselt detail");
            return;
        }
        Object o = mIContactDetailAdapter.getItem(acmi.position);
        if (!(o instanceof DetailViewEntry)) {
            HwLog.i(TAG, "onContextItemSelected viewEntry is not DetailViewEntry");
            return;
        }
        DetailViewEntry entry = (DetailViewEntry) o;
        CharSequence number = entry.data;
        if (ContactStaticCache.isMimeTypeEqual(entry.mimetype,
                1, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
            number = PhoneNumberFormatter.parsePhoneNumber(number.toString());
        }
        // The dial intent is limited to this app's own package so the in-app dialer handles it.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                CallUtil.getCallUri(number.toString()));
        //edit before call
        dialIntent.setPackage("com.hihonor.contacts");
        HelpUtils.addIntentSafePrintFlag(dialIntent);
        ActivityStartHelper.startActivityInner(mActivity, dialIntent);
        MainUsageReport.report(2025);
    }

    /**
     * True only for capability-mimetype entries whose custom type is one of the two social types,
     * website or address.
     */
    public boolean isNeedCopyTypeString(DetailViewEntry entry) {
        boolean isNoNameWeiboOrWeixin = "weibo".equals(entry.customMimetype)
                || "weixin".equals(entry.customMimetype);
        boolean isWbsiteOrAddress = "website".equals(entry.customMimetype)
                || "address".equals(entry.customMimetype);
        boolean isNoNameWeiboOrWeixinOrWbsiteOrAddress = isNoNameWeiboOrWeixin || isWbsiteOrAddress;
        return "capability".equals(entry.mimetype)
                && isNoNameWeiboOrWeixinOrWbsiteOrAddress;
    }

    /**
     * The video-call observer registered here is removed in onStop.
     */
    @Override
    public void onStart() {
        if (sConDetFragmentHelper != null) {
            sConDetFragmentHelper.setVideoCallObserver(mContext, this);
        }
    }

    @Override
    public void onStop() {
        if (mRcsCust != null) {
            mRcsCust.closeFTDialog();
        }
        if (sConDetFragmentHelper != null) {
            sConDetFragmentHelper.unRegisterVideoCallObserver();
        }
        mIContactDetailAdapter.onStop();
    }

    /**
     * The IMS listener is added here and removed in onPause. A ringtone whose stored URI no longer
     * resolves to a file path gets its entry rebuilt.
     */
    @Override
    public void onResume() {
        updateVtStatus();
        ImsStateChangeBroadcastReceiver.addImsStateChangeListener(this);
        if (mRingtoneString != null && !"-1".equals(mRingtoneString)
                && CommonUtilMethods.getPathFromUri(mContext, Uri.parse(mRingtoneString)) == null
                && getRingtonePosition() != -1) {
            mIContactDetailModel.reBuildRingtoneEntries(getRingtonePosition(), mContext);
        }
        mIsVtLteOn = VtLteManager.isVtLteOn(mContext);
        HwLog.i(TAG, false, "contact detail resume: vton: %{public}s", mIsVtLteOn);
    }

    @Override
    public void onPause() {
        ImsStateChangeBroadcastReceiver.removeImsStateChangeListener(this);
    }

    /**
     * select ringtone by SIM
     */
    @Override
    public void reSetSelectRingTone() {
        selectRingTone(getRingToneUri());
    }

    /**
     * Returns the lookup uri of the loaded contact, or null if none is loaded.
     * @return
     */
    @Override
    public Uri getLookupUri() {
        return mContactData != null ? mContactData.getLookupUri() : null;
     }

    /**
     * @return boolean
     */
    @Override
    public boolean isUserProfile() {
        return mContactData != null ? mContactData.isUserProfile() : false;
    }

    @Override
    public boolean isNoNamedContact() {
        return mState.isNoNameContact();
    }
}
