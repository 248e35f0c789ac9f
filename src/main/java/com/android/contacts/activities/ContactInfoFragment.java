package com.android.contacts.activities;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.telecom.PhoneAccount;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.contacts.PhoneCallDetails;
import com.android.contacts.calllog.CallLogDetailPresenter;
import com.android.contacts.calllog.ICallLogDetailView;
import com.android.contacts.detail.ContactDetailMainPresenter;
import com.android.contacts.detail.ContactInfoPresenter;
import com.android.contacts.detail.IContactInfoPresenter;
import com.android.contacts.detail.IContactInfoView;
import com.android.contacts.detail.ShareState;
import com.android.contacts.detail.UnJoinContacesDialogFragment;
import com.android.contacts.model.Contact;
import com.android.contacts.model.account.AccountWithDataSet;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.dialpadfeature.dialpad.HnBaseFragment;
import com.hihonor.contacts.standardlib.util.ContactsThreadPool;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one contact: name, numbers (tap to call, message, long-press to copy), emails and the
 * calls with its numbers, newest first. Its presenter loads the contact for the menu: share, the
 * QR code of the contact, separating joined contacts.
 */
public class ContactInfoFragment extends HnBaseFragment implements IContactInfoView, ICallLogDetailView,
        View.OnClickListener {
    static final String ARG_CONTACT_URI = "contact_uri";
    private static final String TAG = "ContactInfoFragment";
    private static final String EXTRA_CALL_LOG_NUMBER = "EXTRA_CALL_LOG_NUMBER";
    private static final String EXTRA_DISPLAY_NAME = "contact_display_name";

    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected IContactInfoPresenter mIContactInfoPresenter;
    protected ContactInfoPresenter.InfoMenuStatus mInfoMenuStatus;
    protected ShareState mState = new ShareState();
    private ContactDetailMainPresenter mMainPresenter;
    private CallLogDetailPresenter mCallLogDetailPresenter;
    private View mView;

    /** What the screen shows, read off the main thread. */
    static final class Details {
        String name;
        /** The contact, null for a number without one. */
        Uri contactUri;
        boolean starred;
        final List<String[]> phones = new ArrayList<>();
        final List<String> emails = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            Bundle args = getArguments() == null ? new Bundle() : getArguments();
            setIntent(new Intent().setData(args.getParcelable(ARG_CONTACT_URI)).putExtras(args));
        }
        mMainPresenter = new ContactDetailMainPresenter(requireContext(), mState);
        ContactInfoPresenter presenter = new ContactInfoPresenter(this, mMainPresenter);
        mMainPresenter.setContactInfoPresenter(presenter);
        mIContactInfoPresenter = presenter;
        mIContactInfoPresenter.onCreate(savedInstanceState, getIntent());
        mCallLogDetailPresenter = new CallLogDetailPresenter(this, mState);
        mCallLogDetailPresenter.onCreate(savedInstanceState, getIntent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.contact_detail_info_fragment, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        Intent intent = getIntent();
        Uri contactUri = intent.getData();
        String number = intent.getStringExtra(EXTRA_CALL_LOG_NUMBER);
        String displayName = intent.getStringExtra(EXTRA_DISPLAY_NAME);
        setLayoutManager();
        initBackView();
        ContentResolver resolver = requireContext().getContentResolver();
        view.findViewById(R.id.contact_detail_share).setOnClickListener(v -> mIContactInfoPresenter.shareVcard());
        view.findViewById(R.id.contact_detail_separate).setOnClickListener(v -> onClickSepareteContacts());
        getCodeIndication().setOnClickListener(v -> {
            View code = mView.findViewById(R.id.contact_detail_qrcode);
            code.setVisibility(code.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        mIContactInfoPresenter.onActivityCreated(savedInstanceState, getIntent());
        mCallLogDetailPresenter.onActivityCreated(savedInstanceState, getIntent());
        mView.findViewById(R.id.contact_detail_delete_calls).setOnClickListener(v -> mMainPresenter.deleteCalllog());
        ContactsThreadPool.getInstance().execute(() -> {
            Details details = load(resolver, contactUri, number, displayName);
            mHandler.post(() -> {
                if (isAdded() && mView != null) {
                    bind(details);
                }
            });
        });
    }

    static Details load(ContentResolver resolver, Uri contactUri, String number, String displayName) {
        Details details = new Details();
        details.name = displayName;
        Uri uri = contactUri == null ? null : Contacts.lookupContact(resolver, contactUri);
        if (uri != null) {
            details.contactUri = uri;
            String id = uri.getLastPathSegment();
            try (Cursor cursor = resolver.query(Data.CONTENT_URI,
                    new String[] {Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DISPLAY_NAME,
                        Data.STARRED},
                    Data.CONTACT_ID + " = ?", new String[] {id}, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    details.name = cursor.getString(4);
                    details.starred = cursor.getInt(5) != 0;
                    if (Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(0))) {
                        details.phones.add(new String[] {cursor.getString(1), cursor.getString(2),
                                cursor.getString(3)});
                    } else if (Email.CONTENT_ITEM_TYPE.equals(cursor.getString(0))) {
                        details.emails.add(cursor.getString(1));
                    }
                }
            } catch (IllegalArgumentException | SecurityException e) {
                HwLog.w(TAG, false, "load: cannot read the contact");
            }
        } else if (!TextUtils.isEmpty(number)) {
            details.phones.add(new String[] {number, null, null});
        }
        return details;
    }

    private void bind(Details details) {
        Context context = requireContext();
        String name = TextUtils.isEmpty(details.name) && !details.phones.isEmpty()
                ? details.phones.get(0)[0] : details.name;
        ((TextView) mView.findViewById(R.id.contact_detail_name)).setText(name);
        LinearLayout phones = mView.findViewById(R.id.contact_detail_numbers);
        for (String[] phone : details.phones) {
            View row = LayoutInflater.from(context).inflate(R.layout.contact_detail_number_item,
                    phones, false);
            ((TextView) row.findViewById(R.id.contact_detail_number)).setText(phone[0]);
            int type = phone[1] == null ? Phone.TYPE_OTHER : Integer.parseInt(phone[1]);
            ((TextView) row.findViewById(R.id.contact_detail_number_label)).setText(
                    Phone.getTypeLabel(context.getResources(), type, phone[2]));
            row.setOnClickListener(v -> start(new Intent(Intent.ACTION_CALL,
                    Uri.fromParts(PhoneAccount.SCHEME_TEL, phone[0], null))));
            row.setOnLongClickListener(v -> copy(phone[0]));
            row.findViewById(R.id.contact_detail_message).setOnClickListener(v -> start(
                    new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phone[0], null))));
            phones.addView(row);
        }
        CheckBox star = mView.findViewById(R.id.contact_detail_star);
        star.setVisibility(details.contactUri == null ? View.GONE : View.VISIBLE);
        star.setChecked(details.starred);
        star.setOnCheckedChangeListener((button, checked) -> setStarred(details.contactUri, checked));
        LinearLayout emails = mView.findViewById(R.id.contact_detail_emails);
        for (String email : details.emails) {
            TextView row = new TextView(context);
            row.setText(email);
            emails.addView(row);
        }
    }

    /**
     * The calls with the contact's numbers, newest first, as the call history presenter found them.
     * The first rows come from the loading thread: they are shown on the main thread.
     */
    @Override
    public void refreshCallLogs(PhoneCallDetails[] phoneCallDetails) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(() -> refreshCallLogs(phoneCallDetails));
            return;
        }
        if (!isViewValid()) {
            return;
        }
        Context context = requireContext();
        LinearLayout calls = mView.findViewById(R.id.contact_detail_calls);
        calls.removeAllViews();
        for (PhoneCallDetails call : phoneCallDetails) {
            TextView row = new TextView(context);
            row.setText(context.getString(R.string.contact_detail_call_item,
                    context.getString(getCallTypeText(call.callTypes == null ? Calls.INCOMING_TYPE
                            : call.callTypes.first)),
                    DateUtils.formatDateTime(context, call.date,
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME),
                    DateUtils.formatElapsedTime(call.duration)));
            calls.addView(row);
        }
        int visibility = phoneCallDetails.length == 0 ? View.GONE : View.VISIBLE;
        mView.findViewById(R.id.contact_detail_calls_title).setVisibility(visibility);
        mView.findViewById(R.id.contact_detail_delete_calls).setVisibility(visibility);
    }

    @Override
    public void addCallLogHeaderView() {
        mView.findViewById(R.id.contact_detail_calls_title).setVisibility(View.VISIBLE);
    }

    @Override
    public void closeActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void showDeleteAllCallLogDialog(boolean isVoicemail) {
        mMainPresenter.deleteCalllog();
    }

    @Override
    public void updateLteVideoState() {
    }

    /** The page keeps clear of the display cut-outs the window reports. */
    @Override
    public void onWindowInsetsChange(Rect safeInsets) {
        super.onWindowInsetsChange(safeInsets);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIContactInfoPresenter.onResume();
        mCallLogDetailPresenter.onResume();
    }

    @Override
    public void onPause() {
        mIContactInfoPresenter.onPause();
        mCallLogDetailPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mIContactInfoPresenter.onStop();
        mCallLogDetailPresenter.onStop();
        super.onStop();
    }

    private static int getCallTypeText(int type) {
        switch (type) {
            case Calls.MISSED_TYPE:
                return R.string.content_description_missed_call;
            case Calls.OUTGOING_TYPE:
                return R.string.content_description_outgoing_call;
            case Calls.REJECTED_TYPE:
                return R.string.content_description_rejected_call;
            default:
                return R.string.content_description_incoming_call;
        }
    }

    private void setStarred(Uri contactUri, boolean starred) {
        ContentValues values = new ContentValues(1);
        values.put(Contacts.STARRED, starred ? 1 : 0);
        ContentResolver resolver = requireContext().getContentResolver();
        ContactsThreadPool.getInstance().execute(() -> resolver.update(contactUri, values, null, null));
    }

    /**
     * Whether the screen can still take results: attached and its activity not finishing.
     */
    @Override
    public boolean isFragmentValid() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    private void start(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            HwLog.w(TAG, false, "start: no activity");
        }
    }

    private boolean copy(String number) {
        ClipboardManager clipboard = requireContext().getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText(number, number));
        return true;
    }

    @Override
    public void onDestroy() {
        mIContactInfoPresenter.onDestroy();
        mCallLogDetailPresenter.onDestroy();
        super.onDestroy();
    }

    /** The button that shows the contact's QR code. */
    public View getCodeIndication() {
        return mView == null ? null : mView.findViewById(R.id.contact_detail_qrcode_button);
    }

    /** Separates the raw contacts joined into the contact shown. */
    public void unJoinContacts() {
        mIContactInfoPresenter.unJoinContacts();
    }

    protected void onClickSepareteContacts() {
        UnJoinContacesDialogFragment.unJoinContacts(getParentFragmentManager());
    }

    @Override
    public void updateHeaderView(Contact contactData) {
    }

    @Override
    public void operationAfterCreateContact() {
    }

    @Override
    public void operationAfterAddToExistContact() {
    }

    @Override
    public void initDetailView(HwRecyclerView rv) {
    }

    /** Shows the menu buttons the contact offers. */
    @Override
    public void invalidateOptionsMenu() {
        if (!isViewValid()) {
            return;
        }
        mInfoMenuStatus = mIContactInfoPresenter.parseMenuStatus();
        mView.findViewById(R.id.contact_detail_share).setVisibility(
                mInfoMenuStatus.isShareEnable ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.contact_detail_separate).setVisibility(
                mInfoMenuStatus.isUnJoinEnable ? View.VISIBLE : View.GONE);
        getCodeIndication().setVisibility(mInfoMenuStatus.isQrCodeEnable ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isViewValid() {
        return isFragmentValid() && mView != null;
    }

    @Override
    public void showMergeDialog() {
    }

    @Override
    public void updateIntentForActivity(Intent intent) {
    }

    @Override
    public void showSimNotReadyToast(String name) {
    }

    @Override
    public void selectAccountDialog() {
    }

    @Override
    public void updateProfileInfoView(Contact contactData) {
    }

    @Override
    public void checkAndSetImageFromCust(HwCustContactDetailActivity hwCustQuickContactsActivity, Context context,
            Intent intent, String imagePath) {
    }

    @Override
    public void hapSelectAccountDialog(AccountWithDataSet targetAccount) {
        mIContactInfoPresenter.createCopy(targetAccount);
    }

    @Override
    public void setQrCodeBitmap(Bitmap bitmap) {
        if (isViewValid()) {
            ((ImageView) mView.findViewById(R.id.contact_detail_qrcode)).setImageBitmap(bitmap);
        }
    }

    /** The list of the detail rows, in the layouts that have one. */
    public HwRecyclerView getRecyclerView() {
        return mView == null ? null : mView.findViewById(R.id.recycler_view_contact_detail);
    }

    /** The rows here are laid out by the layout itself; a screen with a list sets its manager. */
    protected void setLayoutManager() {
    }

    /** The page shown: the screen has the one page of details. */
    public int getCurrentSelected() {
        return 0;
    }

    /** The back button of the layouts that have one closes the screen. */
    protected void initBackView() {
        View back = mView == null ? null : mView.findViewById(R.id.backImg);
        if (back != null) {
            back.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backImg) {
            onBackPressed();
        }
    }

    public Context getApplicationContext() {
        return requireContext().getApplicationContext();
    }

    public void onBackPressed() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /** Shows the items of the "more" menu that the contact offers. */
    protected void prepareOptionMenuMore(Menu menu) {
        mInfoMenuStatus = mIContactInfoPresenter.parseMenuStatus();
        menu.findItem(R.id.menu_share).setVisible(mInfoMenuStatus.isShareEnable);
        menu.findItem(R.id.menu_unjoin).setVisible(mInfoMenuStatus.isUnJoinEnable);
        menu.findItem(R.id.contact_menuitem_delete_calllog).setVisible(mInfoMenuStatus.isDeleteCallLogEnable);
    }

    protected void processOptionMenuItemClick(MenuItem item, boolean isFinishActivityWhenDone, View menuRoot) {
        if (item.getItemId() == R.id.menu_unjoin) {
            onClickSepareteContacts();
            return;
        }
        mIContactInfoPresenter.processOptionMenuItemClick(item.getItemId(),
                mInfoMenuStatus != null && mInfoMenuStatus.isCopyEnable, menuRoot);
        if (isFinishActivityWhenDone && item.getItemId() == R.id.contact_menuitem_delete_calllog) {
            onBackPressed();
        }
    }

    /** The call history's clean button deletes the calls shown. */
    public void setCallLogClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(v -> mIContactInfoPresenter.onClickDeleteAllCallLogsMenu());
        }
    }
}
