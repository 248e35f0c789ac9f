/*
 * Connects a contact detail screen to the RCS messaging service. handleCustomizationsOnCreate
 * stores the host screen's callbacks and, when RCS is enabled, registers a settings observer, a
 * login-status receiver and a capability callback. It must run before the other calls. Capability
 * requests go out for the contact's numbers, and the answers come back through
 * IfMsgplusCbDetailImpl to mRcseEventHandler, which updates the RCS adapter. The file-transfer and
 * IM actions pick a supported number directly or through a chooser dialog, then start a messaging
 * intent. handleCustomizationsOnDestroy removes the observer, receiver and callback.
 */
package com.android.contacts.appfeature.rcs.detail;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.contacts.appfeature.rcs.R;
import com.android.contacts.appfeature.rcs.RcsApplication;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailAdapterCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailFragmentCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailModelCallBack;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailPresenterCallBack;
import com.android.contacts.appfeature.rcs.external.RcsCapabilities;
import com.android.contacts.appfeature.rcs.external.RcsConst;
import com.android.contacts.appfeature.rcs.external.RcsMsgCb;
import com.android.contacts.appfeature.rcs.external.RcsMsgConst;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailAdapter;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsContactDetailFragment;
import com.android.contacts.appfeature.rcs.provider.detail.IRcsDetailViewEntry;
import com.android.contacts.appfeature.rcs.util.CommonUtilMethods;
import com.android.contacts.appfeature.rcs.util.HwLog;
import com.android.contacts.appfeature.rcs.util.LoginStatusReceiverRegisterUtil;
import com.android.contacts.appfeature.rcs.util.RcsFeatureManager;
import com.android.contacts.appfeature.rcs.util.RcsMsgUtils;
import com.android.contacts.appfeature.rcs.util.RcsUtilMethods;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.android.contacts.appfeature.rcs.util.uce.RcsUceUtils;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.android.widget.ListView;
import com.hihonor.contacts.standardlib.TextUtil;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Most methods use mFragment, mModel or mPresenter without a null check, so they rely on
 * handleCustomizationsOnCreate having stored them first.
 */
public class RcsContactDetailFragment implements IRcsContactDetailFragment {
    private static final String TAG = "RcsContactDetailFragment";
    private static final String EXTRA_AUTO_DISMISS = "EXTRA_AUTO_DISMISS";
    /**
     * Kept so closeFTDialog can dismiss the chooser built in showFTDialog.
     */
    private AlertDialog mFTDialog = null;
    private AlertDialog mIMDialog = null;
    /**
     * The application context is used for inflating views, strings and resources; dialogs are
     * built with the fragment's activity instead.
     */
    private Context mContext = RcsApplication.getApplication();
    private LoginStatusReceiver statusReceiver = null;
    private ContentObserver mRcsSwitchContentObserver = null;
    private static final int QUERY_CHANGED = 0;

    private static final int QUERY_ALL = 1;

    /**
     * Message id for the String[] of numbers posted by sendRcsRequestCapability and consumed by
     * requestNumbersCapability on the handler's thread.
     */
    private static final int HANDLER_TAG_GET_NUMBER_LIST = 3;
    private RcsUceUtils.VideoCallSwitcherStatus mVideoCallSwitcherStatus = null;
    /**
     * Snapshot of the switch taken at construction; refreshUiWhenRcsSwitchChange compares the
     * current value against it, so it acts only on a real on/off transition.
     */
    private boolean mIsRcsSwitchOn = RcsFeatureManager.isRcsSettingSwitchOn();
    private static final int VALUE_SECTION_DEFAULT = -1;
    private RcsMsgUtils mRcsMsgUtils;
    private IRcsContactDetailAdapter mRcsAdapter;
    private Context mHostContext;
    private IRcsContactDetailPresenterCallBack mPresenter;
    private IRcsContactDetailAdapterCallBack mAdapter;
    private IRcsContactDetailFragmentCallBack mFragment;
    private IRcsContactDetailModelCallBack mModel;
    /**
     * The type label under each number in the IM chooser is drawn at 0.7 of the normal text size.
     */
    private static final float PROPORTION = 0.7f;

    /**
     * Handles capability update events delivered by the RCS service, and the number lists gathered
     * for capability requests.
     */
    private Handler mRcseEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int eventId = msg.what;
            HwLog.d(TAG, " handleMessage " + msg.what);
            // Capability events carry the service Bundle in msg.obj, and number-list messages
            // carry a String[].
            switch (eventId) {
                case RcsMsgConst.Event.EVENT_CAPABILITY_CHANGED_CONTACTS:
                    updateCapability(msg);
                    break;
                case HANDLER_TAG_GET_NUMBER_LIST:
                    requestNumbersCapability(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered in registerRCSReceiver for the login-status broadcast. Status 1 counts as logged
     * in and triggers a full capability query. Any other status turns file transfer off through
     * the presenter.
     */
    public class LoginStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!RcsFeatureManager.isChinaMobileVersion() && !RcsFeatureManager.isCassService()) {
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    return;
                }
                // Starts at 1, so if reading the extra throws, the receiver acts as if logged in.
                // Bundle.getInt returns 0 when "new_status" is absent, so such a broadcast takes
                // the not-logged-in path.
                int loginStatus = 1;
                try {
                    loginStatus = intent.getExtras().getInt("new_status");
                } catch (BadParcelableException e) {
                    HwLog.e(TAG, false, "getIntExtra catchd a BadParcelableException ");
                } catch (RuntimeException e2) {
                    HwLog.e(TAG, false, "getIntExtra catchd a RuntimeException ");
                }
                if (1 == loginStatus) {
                    sendRcsQuestCapability(true);
                    HwLog.d(TAG, "login status changed,sendRcsQuestCapability,login status =" + loginStatus);
                }
                // updateFTState(false) runs only for a status other than 1, and only when
                // mFragment, mAdapter and mRcsAdapter are all set.
                if (RcsContactDetailFragment.this.mFragment == null) {
                    HwLog.d(TAG, "mFragment = null");
                } else if (RcsContactDetailFragment.this.mAdapter == null
                        || RcsContactDetailFragment.this.mRcsAdapter == null) {
                    HwLog.d(TAG, "login state changed, Adapter = null or mHostContext = null");
                } else if (1 != loginStatus) {
                    RcsContactDetailFragment.this.mPresenter.updateFTState(false);
                }
            }
        }
    }

    /**
     * Forwards service callbacks for one event id to a Handler as a Message with what set to the
     * event id and obj set to the Bundle. The work then runs on the handler's looper instead of
     * the callback thread.
     */
    private static class IfMsgplusCbDetailImpl extends RcsMsgCb {
        private int mEventId;

        private Handler mHandler;

        IfMsgplusCbDetailImpl(int eventId, Handler handler) {
            this.mHandler = handler;
            this.mEventId = eventId;
        }

        @Override
        public void handleEvent(int eventId, Bundle data) {
            HwLog.i(TAG, "handleEvent");
            // Events with any other id are dropped here.
            if (eventId != this.mEventId) {
                return;
            }
            if (this.mHandler != null) {
                Message msg = this.mHandler.obtainMessage(eventId);
                msg.obj = data;
                this.mHandler.sendMessage(msg);
            }
        }

        /**
         * Clears pending messages and detaches the handler, so callbacks arriving after destroy
         * are ignored. handleCustomizationsOnCreate reattaches the handler if it is null.
         */
        public void releaseContactDetail() {
            if (this.mHandler != null) {
                this.mHandler.removeCallbacksAndMessages(null);
                this.mHandler = null;
            }
        }
    }

    /**
     * Backs the file-transfer chooser list. Each row shows a number and its type label, and
     * tapping a row sends a file to that number.
     */
    private class NumberSelectionAdapter extends BaseAdapter {

        private class ViewHolder {
            HwTextView label;

            HwTextView number;

            private ViewHolder() {
            }
        }

        private ArrayList<IRcsDetailViewEntry> mNumberInfoList;

        NumberSelectionAdapter(ArrayList<IRcsDetailViewEntry> numberInfoList) {
            this.mNumberInfoList = numberInfoList;
        }

        @Override
        public int getCount() {
            return this.mNumberInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // A position past the end yields null rather than an IndexOutOfBoundsException.
            if (position >= this.mNumberInfoList.size()) {
                return null;
            }
            return this.mNumberInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= this.mNumberInfoList.size()) {
                return null;
            }
            View view = convertView;
            // Recycled rows already carry a ViewHolder tag, so only new rows are inflated.
            if (convertView == null) {
                view = LayoutInflater.from(RcsContactDetailFragment.this.mContext)
                        .inflate(R.layout.contact_phone_number_selection_item, null);
                ViewHolder holder = new ViewHolder();
                holder.number = view.findViewById(R.id.contacts_phone_number);
                holder.label = view.findViewById(R.id.contacts_phone_label);
                view.setTag(holder);
            }
            if (view.getTag() instanceof ViewHolder) {
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.number.setText(this.mNumberInfoList.get(position).getData());
                holder.label.setText(this.mNumberInfoList.get(position).getTypeString());
            }
            // The listener is reset on every bind and reads the number from the holder's text. A
            // recycled row therefore sends to the number currently shown in it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (!(tag instanceof ViewHolder)) {
                        return;
                    }
                    ViewHolder holder = (ViewHolder) tag;
                    RcsContactDetailFragment.this.mFragment.setSmsDialogVisibleStatus(false);
                    RcsContactDetailFragment.this.sendFileByRcs(holder.number.getText().toString());
                }
            });
            return view;
        }
    }

    /**
     * Debounces changes to the RCS switch setting. Each change cancels the pending message and
     * posts a new one 2000 ms later, so a burst produces one refresh. For example, changes at 0 ms
     * and 500 ms give a single refreshUiWhenRcsSwitchChange at 2500 ms.
     */
    public static class RcsSwitchContentObserver extends ContentObserver {
        private static final int RCS_SWITCH_CHANGE_EVENT = 1;

        private static final int RCS_SWITCH_CHANGE_MESSAGE_DELAY = 2000;

        private static final String TAG = "RcsSwitchContentObserver";

        private RcsContactDetailFragment mRcsContactDetailFragmentHelper;

        /**
         * A no-argument Handler binds to the looper of the thread that builds the observer, so the
         * refresh runs on that thread.
         */
        private Handler mObserverHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                RcsSwitchContentObserver.this.mRcsContactDetailFragmentHelper.refreshUiWhenRcsSwitchChange();
            }
        };

        RcsSwitchContentObserver(RcsContactDetailFragment rcsContactDetailFragment) {
            super(new Handler());
            this.mRcsContactDetailFragmentHelper = rcsContactDetailFragment;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            HwLog.i("RcsSwitchContentObserver", "Rcs switch state changes.");
            // The literals 1 and 2000 match RCS_SWITCH_CHANGE_EVENT and
            // RCS_SWITCH_CHANGE_MESSAGE_DELAY.
            if (this.mObserverHandler.hasMessages(1)) {
                this.mObserverHandler.removeMessages(1);
            }
            Message msg = this.mObserverHandler.obtainMessage();
            msg.what = 1;
            this.mObserverHandler.sendMessageDelayed(msg, 2000);
        }
    }

    @Override
    public boolean checkOtherEntry(String data, String typeString) {
        if (RcsUtilMethods.isFileTransferEntry(data, typeString)) {
            return true;
        }
        return RcsUtilMethods.isIMTransferEntry(data, typeString);
    }

    @Override
    public void handleCustomizationsOnDestroy(Context hostContext) {
        HwLog.i(TAG, "handleCustomizationsOnDestroy");
        if (hostContext != null) {
            if (this.mRcsSwitchContentObserver != null) {
                hostContext.getContentResolver().unregisterContentObserver(this.mRcsSwitchContentObserver);
                this.mRcsSwitchContentObserver = null;
            }
            if (this.statusReceiver != null) {
                LoginStatusReceiverRegisterUtil.unregisterReceiver(hostContext, this.statusReceiver);
                this.statusReceiver = null;
            }
        }
        // The handler is detached before the callback is removed, so an event delivered in between
        // finds no handler and is dropped.
        this.mRcsCallback.releaseContactDetail();
        if (this.mRcsMsgUtils != null) {
            this.mRcsMsgUtils.removeRcsCallBack(RcsMsgConst.Event.EVENT_CAPABILITY_CHANGED_CONTACTS, this.mRcsCallback);
        }
    }

    /**
     * Field initializers run in textual order, so mRcseEventHandler, declared above, is already
     * set when this callback is built.
     */
    private IfMsgplusCbDetailImpl mRcsCallback = new IfMsgplusCbDetailImpl(RcsMsgConst.Event.EVENT_CAPABILITY_CHANGED_CONTACTS, this.mRcseEventHandler);

    @Override
    public void sendRcsQuestCapability(boolean queryAll) {
        if (!RcsFeatureManager.isChinaMobileVersion() && !RcsFeatureManager.isCassService()) {
            ArrayList<String> rcsList = this.mModel.getRcsPhoneNumber();
            boolean isRcsListEmpty = false;
            // Despite its name, this flag is also set when mRcsMsgUtils is null. An empty list
            // still passes and simply sends no requests.
            if (rcsList == null || this.mRcsMsgUtils == null) {
                isRcsListEmpty = true;
            }
            boolean isUserProfile = this.mPresenter != null && this.mPresenter.isUserProfile();
            if (RcsFeatureManager.isRcsFeatureEnable() && !isRcsListEmpty && !isUserProfile) {
                if (RcsFeatureManager.isVilteServerEnable()) {
                    sendRcsRequestCapability(queryAll);
                    return;
                }
                int rcsListSize = rcsList.size();
                for (int i = 0; i < rcsListSize; i++) {
                    this.mRcsMsgUtils.sendRequestContactCapabilities(PhoneNumberUtils.normalizeNumber(rcsList.get(i)));
                }
            }
        }
    }

    @Override
    public void handleCustomizationsOnCreate(IRcsContactDetailFragmentCallBack fragment, IRcsContactDetailPresenterCallBack presenter, IRcsContactDetailAdapterCallBack adapter, IRcsContactDetailModelCallBack model, Context context) {
        this.mFragment = fragment;
        this.mPresenter = presenter;
        this.mAdapter = adapter;
        this.mModel = model;
        this.mHostContext = context;
        this.mRcsAdapter = adapter.getRcsContactDetailAdapter();
        if (RcsFeatureManager.isRcsFeatureEnable()) {
            this.mRcsSwitchContentObserver = new RcsSwitchContentObserver(this);
            this.mHostContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("hihonor_rcs_switcher"), true, this.mRcsSwitchContentObserver);
            registerRCSReceiver(this.mHostContext);
            if (this.mRcsMsgUtils == null) {
                this.mRcsMsgUtils = RcsMsgUtils.getInstance(RcsApplication.getApplication());
            }
            if (this.mRcsMsgUtils != null) {
                // Registers for EVENT_CAPABILITY_CHANGED_CONTACTS, the only event id mRcseEventHandler handles.
                if (this.mRcsCallback.mHandler == null) {
                    // Restores the handler that releaseContactDetail cleared, so a create after a
                    // destroy receives events again.
                    this.mRcsCallback.mHandler = this.mRcseEventHandler;
                }
                this.mRcsMsgUtils.setRcsCallBack(RcsMsgConst.Event.EVENT_CAPABILITY_CHANGED_CONTACTS, this.mRcsCallback);
                this.mRcsMsgUtils.checkRcsServiceBind();
            }
        }
    }

    @Override
    public void showFTDialog() {
        List<String> ftList;
        ArrayList<IRcsDetailViewEntry> entryList = this.mModel.getRcsCallEntries();
        if (RcsFeatureManager.isRcsFeatureEnable() && entryList != null) {
            AlertDialog.Builder ftDialogBuilder = new AlertDialog.Builder(this.mFragment.getActivity());
            if (this.mRcsAdapter != null) {
                ftList = this.mRcsAdapter.getSupportFileTransferList();
            } else {
                ftList = null;
            }
            if (ftList != null) {
                int totalSize = entryList.size();
                ArrayList<IRcsDetailViewEntry> filterEntryList = new ArrayList<>(totalSize);
                for (int i = 0; i < totalSize; i++) {
                    if (ftList.contains(PhoneNumberUtils.normalizeNumber(entryList.get(i).getData()))) {
                        filterEntryList.add(entryList.get(i));
                    }
                }
                int filterListSize = filterEntryList.size();
                Map<Integer, String> phoneNumberList = new HashMap<>(filterListSize);
                // If several entries are primary, the last one found wins.
                int primaryEntryPosition = -1;
                for (int filterIndex = 0; filterIndex < filterListSize; filterIndex++) {
                    if (filterEntryList.get(filterIndex).isPrimary()) {
                        primaryEntryPosition = filterIndex;
                    }
                    phoneNumberList.put(filterIndex, filterEntryList.get(filterIndex).getData());
                }
                if (filterListSize == 1) {
                    sendFileByRcs(phoneNumberList.get(0));
                } else if (primaryEntryPosition >= 0) {
                    sendFileByRcs(phoneNumberList.get(primaryEntryPosition));
                } else {
                    ftDialogBuilder.setTitle(this.mContext.getString(R.string.rcs_menu_group_send_file));
                    ftDialogBuilder.setView(getFavoritesView(filterEntryList));
                    ftDialogBuilder.setNegativeButton(android.R.string.cancel, null);
                    // The dialog-visible flag is set before the dialog shows and cleared by the
                    // dismiss listener, and also by a row tap in NumberSelectionAdapter.
                    this.mFragment.setSmsDialogVisibleStatus(true);
                    this.mFTDialog = ftDialogBuilder.create();
                    this.mFTDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            RcsContactDetailFragment.this.mFragment.setSmsDialogVisibleStatus(false);
                        }
                    });
                    this.mFTDialog.show();
                    TextUtil.setDialogButtonColor(this.mFTDialog, this.mContext);
                }
            }
        }
    }

    private View getFavoritesView(ArrayList<IRcsDetailViewEntry> entryList) {
        View customDialog = LayoutInflater.from(this.mContext).inflate(R.layout.favorites_select_number_dialog_view, null, false);
        ListView listView = customDialog.findViewById(R.id.contact_number_select_list);
        listView.setAdapter(new NumberSelectionAdapter(entryList));
        listView.setFastScrollEnabled(true);
        return customDialog;
    }

    @Override
    public void showIMDialog() {
        ArrayList<IRcsDetailViewEntry> imEntryList = this.mModel.getRcsCallEntries();
        if (RcsFeatureManager.isRcsFeatureEnable() && imEntryList != null) {
            List<String> imList = null;
            if (this.mRcsAdapter != null) {
                imList = this.mRcsAdapter.getSupportFileTransferList();
            }
            if (imList != null) {
                int totalSize = imEntryList.size();
                ArrayList<IRcsDetailViewEntry> filterEntryList = new ArrayList<>(totalSize);
                for (int i = 0; i < totalSize; i++) {
                    if (imList.contains(PhoneNumberUtils.normalizeNumber(imEntryList.get(i).getData()))) {
                        filterEntryList.add(imEntryList.get(i));
                    }
                }
                int filterListSize = filterEntryList.size();
                Map<Integer, String> phoneNumberList = new HashMap<>(filterListSize);
                CharSequence[] entries = new CharSequence[filterListSize];
                int primaryEntryPosition = -1;
                for (int filterIndex = 0; filterIndex < filterListSize; filterIndex++) {
                    // Each row gets its own builder, so the spans of one row never leak into
                    // another.
                    entries[filterIndex] = getItemStringBuilder(filterEntryList, filterIndex, new SpannableStringBuilder());
                    if (filterEntryList.get(filterIndex).isPrimary()) {
                        primaryEntryPosition = filterIndex;
                    }
                    phoneNumberList.put(filterIndex, filterEntryList.get(filterIndex).getData());
                }
                if (filterListSize == 1) {
                    sendIMToMessage(filterEntryList.get(0).getData());
                } else if (primaryEntryPosition >= 0) {
                    sendIMToMessage(phoneNumberList.get(primaryEntryPosition));
                } else {
                    AlertDialog.Builder imDialogBuilder = new AlertDialog.Builder(this.mFragment.getActivity());
                    setDialogShow(imDialogBuilder, filterEntryList, entries);
                }
            }
        }
    }

    /**
     * Shows a single-choice list with nothing preselected (-1). Because entries and
     * filterEntryList are built in the same loop, the chosen index which points to the matching
     * entry. Picking a row dismisses the dialog and opens IM for that number.
     */
    private void setDialogShow(AlertDialog.Builder imDialogBuilder, final ArrayList<IRcsDetailViewEntry> filterEntryList, CharSequence[] entries) {
        DialogInterface.OnClickListener sendIM = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                RcsContactDetailFragment.this.mFragment.setSmsDialogVisibleStatus(false);
                RcsContactDetailFragment.this.sendIMToMessage(filterEntryList.get(which).getData());
            }
        };
        imDialogBuilder.setTitle(this.mContext.getString(R.string.rcs_contact_menu_send_im));
        imDialogBuilder.setSingleChoiceItems(entries, -1, sendIM);
        imDialogBuilder.setNegativeButton(android.R.string.cancel, null);
        this.mIMDialog = imDialogBuilder.create();
        this.mFragment.setSmsDialogVisibleStatus(true);
        this.mIMDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RcsContactDetailFragment.this.mFragment.setSmsDialogVisibleStatus(false);
            }
        });
        this.mIMDialog.show();
        TextUtil.setDialogButtonColor(this.mIMDialog, this.mFragment.getActivity());
    }

    private SpannableStringBuilder getItemStringBuilder(ArrayList<IRcsDetailViewEntry> filterEntryList, int filterIndex, SpannableStringBuilder builder) {
        // A left-to-right mark is added only when the layout is RTL; otherwise the number is
        // appended as is.
        if (Locale.getDefault().getLanguage() == null || !CommonUtilMethods.isLayoutRTL()) {
            builder.append(filterEntryList.get(filterIndex).getData());
        } else {
            // Left-to-right mark keeps the number readable in RTL layouts
            builder.append("\u200e").append(filterEntryList.get(filterIndex).getData());
        }
        builder.append(System.lineSeparator());
        // start marks where the label begins, so both spans cover only the type label. For
        // example, with an 11-digit number and a one-character separator, start is 12 and "Mobile"
        // spans 12 to 18.
        int start = builder.length();
        builder.append(filterEntryList.get(filterIndex).getTypeString());
        builder.setSpan(new RelativeSizeSpan(PROPORTION), start, builder.length(), 33);
        builder.setSpan(new ForegroundColorSpan(this.mContext.getResources().getColor(R.color.contact_list_item_sub_text_color)), start, builder.length(), 33);
        return builder;
    }

    @Override
    public void closeFTDialog() {
        if (this.mFTDialog != null) {
            this.mFTDialog.dismiss();
        }
    }

    @Override
    public void updateRcsNumberCap(ArrayList<String> arrayList) {
        if (this.mRcsAdapter != null) {
            this.mRcsAdapter.updateRcsNumberCap(arrayList);
        }
    }

    @Override
    public boolean isSupportFT() {
        if (this.mRcsAdapter == null) {
            return false;
        }
        return this.mRcsAdapter.isSupportFT();
    }

    @Override
    public void initVideoCallSwitcherStatus(boolean isVtLteOn) {
        this.mVideoCallSwitcherStatus = new RcsUceUtils.VideoCallSwitcherStatus(this.mContext, isVtLteOn);
    }

    @Override
    public boolean isVideoCallSwitcherStatusChanged(boolean isVtLteOn) {
        if (this.mVideoCallSwitcherStatus != null) {
            return this.mVideoCallSwitcherStatus.isChanged(isVtLteOn);
        }
        return false;
    }

    /**
     * Runs on the handler thread with the service Bundle. The class loader is set before the
     * number and capabilities are read from the parcel. The first contact number that compareUri
     * matches receives the file-transfer, online and pre-call flags, and the list is then redrawn.
     * Both the raw and the normalized number are passed to the adapter.
     */
    private void updateCapability(Message msg) {
        if (msg == null) {
            return;
        }
        Object msgObj = msg.obj;
        if (RcsFeatureManager.isRcsFeatureEnable() && (msgObj instanceof Bundle)) {
            Bundle bundle = (Bundle) msgObj;
            RcsCapabilities.setClassLoader(bundle);
            String contactNumber = RcsCapabilities.getPhoneNumber(bundle);
            RcsCapabilities cap = RcsCapabilities.getCapabilities(bundle);
            if (cap != null) {
                HwLog.i(TAG, "issupportHTTP: " + cap.istFtViaHttpSupported() + " isPreCallSupported: " + cap.isPreCallSupported() + " isOnLine: " + cap.isOnLine());
            }
            if (contactNumber.isEmpty()) {
                return;
            }
            List<String> rcsList = this.mModel.getRcsPhoneNumber();
            int rcsListSize = rcsList.size();
            boolean isCapSupport = false;
            String number = "";
            String contact = "";
            // The loop breaks on the first match, so number and contact hold the matched entry.
            // Without a match they hold the last entry, but isCapSupport stays false and they are
            // never used.
            for (int i = 0; i < rcsListSize; i++) {
                number = rcsList.get(i);
                contact = PhoneNumberUtils.normalizeNumber(number);
                if (this.mRcsMsgUtils != null && this.mRcsMsgUtils.compareUri(contactNumber, contact)) {
                    isCapSupport = true;
                    break;
                }
            }
            HwLog.d(TAG, "start updateCapability");
            if (isCapSupport && cap != null && !RcsFeatureManager.isChinaMobileVersion() && !RcsFeatureManager.isCassService()) {
                if (this.mRcsAdapter != null) {
                    this.mRcsAdapter.updateFTCapInAdapter(cap.isFileTransferSupported(), contact);
                    this.mRcsAdapter.updateCapMap(number, cap.isOnLine(), cap.isPreCallSupported(), contact);
                    this.mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Requests capabilities, one by one, for the numbers gathered on the pool thread. Messages
     * whose obj is not a String[] are ignored.
     */
    private void requestNumbersCapability(Message msg) {
        if (!(msg.obj instanceof String[]) || this.mRcsMsgUtils == null) {
            return;
        }
        for (String number : (String[]) msg.obj) {
            this.mRcsMsgUtils.sendRequestContactCapabilities(PhoneNumberUtils.normalizeNumber(number));
        }
    }

    /**
     * The compose intent carries no conversation id, so its data is only the smsto URI. A null
     * number leaves the intent without data. If no activity handles it, a toast is shown.
     */
    private void sendIMToMessage(String number) {
        Intent startIM = createOnlyImIntent(this.mContext, 0);
        startIM.setAction("android.intent.action.VIEW");
        if (number != null) {
            startIM.setData(Uri.fromParts("smsto", number, null));
        }
        IntentExEx.addHwFlags(startIM, 16);
        ActivityStartHelper.startActivityWithToast(this.mFragment.getActivity(), startIM, R.string.quickcontact_missing_app_Toast);
    }

    /**
     * The receiver instance is reused across calls. RECEIVER_EXPORTED lets broadcasts sent by
     * other apps reach it.
     */
    private void registerRCSReceiver(Context context) {
        if (this.statusReceiver == null) {
            this.statusReceiver = new LoginStatusReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hihonor.rcs.loginstatus");
        if (context != null) {
            LoginStatusReceiverRegisterUtil.registerReceiver(context, this.statusReceiver, filter, null, Context.RECEIVER_EXPORTED);
        }
    }

    /**
     * Mode 1 maps to the standard Telephony thread URI. Any other mode uses the RCS conversations
     * URI with a threadType parameter. For example, id 42 with mode 2 gives
     * RCS_URI_CONVERSATIONS/42?threadType=2.
     */
    private Uri getRcsUri(long conversationId, int mode) {
        Uri build;
        if (mode != 1) {
            build = ContentUris.withAppendedId(RcsConst.RCS_URI_CONVERSATIONS, conversationId).buildUpon().appendQueryParameter("threadType", String.valueOf(mode)).build();
        } else {
            build = ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, conversationId);
        }
        return build;
    }

    /**
     * A thread URI is set only for a positive id. sendIMToMessage passes 0, so it supplies the
     * data URI itself.
     */
    private Intent createOnlyImIntent(Context context, long conversationId) {
        Intent startIM = new Intent();
        startIM.setClassName(context, "com.android.mms.ui.ComposeMessageActivity");
        if (conversationId > 0) {
            startIM.setData(getRcsUri(conversationId, 2));
        }
        startIM.putExtra("conversation_mode", 2);
        return startIM;
    }

    /**
     * Opens the messaging app on SENDTO smsto:num, with extras that mark the request as an RCS
     * file send to num and force send mode 1.
     */
    private void sendFileByRcs(String num) {
        Uri personUri = Uri.parse("smsto:" + num);
        Intent sendIntentByRcs = new Intent("android.intent.action.SENDTO", personUri);
        sendIntentByRcs.putExtra("SEND_FILE", "RCS_SEND_FILE");
        sendIntentByRcs.putExtra("Contacts", "RCS_FT");
        sendIntentByRcs.putExtra("ADDRESS", num);
        sendIntentByRcs.putExtra("send_mode", 1);
        sendIntentByRcs.putExtra("force_set_send_mode", true);
        ActivityStartHelper.startActivityWithToast(this.mFragment.getActivity(), sendIntentByRcs, R.string.quickcontact_missing_app_Toast);
    }

    /**
     * Acts only when RCS is enabled and the switch has really changed. On turn-on, capabilities
     * are refreshed and entries added on a pool thread. On turn-off, entries are removed on the
     * calling thread.
     */
    private void refreshUiWhenRcsSwitchChange() {
        boolean isSwitchOn = RcsFeatureManager.isRcsSettingSwitchOn();
        if (RcsFeatureManager.isRcsFeatureEnable() && this.mIsRcsSwitchOn != isSwitchOn) {
            this.mIsRcsSwitchOn = isSwitchOn;
            if (this.mIsRcsSwitchOn) {
                ContactsThreadPool.getInstance().execute(() -> {
                    HwLog.i(TAG, "refreshUiWhenRcsSwitchChange: add file transfer");
                    if (this.mRcsAdapter != null) {
                        this.mRcsAdapter.updateRcsNumberCap(this.mModel.getRcsPhoneNumber());
                        this.mPresenter.addOtherEntry();
                    }
                });
            } else {
                this.mPresenter.removeOtherEntry();
            }
        }
    }

    /**
     * Numbers are gathered on a pool thread and then posted to mRcseEventHandler, where the
     * requests are sent. Any unhandled earlier list is removed first, so only the latest list is
     * processed. arg1 records queryAll as 1 or 0.
     */
    private void sendRcsRequestCapability(final boolean queryAll) {
        HwLog.i(TAG, "sendRcsVtLteRequestCapability");
        if (!RcsUceUtils.isFetchUceCabalityRequired(this.mContext)) {
            HwLog.i(TAG, "fetchCapability vtLte is off");
        } else if (this.mPresenter != null) {
            ContactsThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String[] numbers = RcsContactDetailFragment.this.mPresenter.getContactListNumbers(queryAll);
                    if (RcsContactDetailFragment.this.mRcseEventHandler.hasMessages(RcsContactDetailFragment.HANDLER_TAG_GET_NUMBER_LIST)) {
                        RcsContactDetailFragment.this.mRcseEventHandler.removeMessages(RcsContactDetailFragment.HANDLER_TAG_GET_NUMBER_LIST);
                    }
                    Message message = RcsContactDetailFragment.this.mRcseEventHandler.obtainMessage(RcsContactDetailFragment.HANDLER_TAG_GET_NUMBER_LIST, numbers);
                    message.arg1 = queryAll ? 1 : 0;
                    message.sendToTarget();
                }
            });
        }
    }
}
