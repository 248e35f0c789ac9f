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
public class ContactInfoFragment extends HnBaseFragment implements IContactInfoView, View.OnClickListener {
    static final String ARG_CONTACT_URI = "contact_uri";
    private static final String TAG = "ContactInfoFragment";
    private static final String EXTRA_CALL_LOG_NUMBER = "EXTRA_CALL_LOG_NUMBER";
    private static final String EXTRA_DISPLAY_NAME = "contact_display_name";

    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected IContactInfoPresenter mIContactInfoPresenter;
    protected ContactInfoPresenter.InfoMenuStatus mInfoMenuStatus;
    protected ShareState mState = new ShareState();
    private View mView;

    /** What the screen shows, read off the main thread. */
    static final class Details {
        String name;
        /** The contact, null for a number without one. */
        Uri contactUri;
        boolean starred;
        final List<String[]> phones = new ArrayList<>();
        final List<String> emails = new ArrayList<>();
        final List<long[]> calls = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            Bundle args = getArguments() == null ? new Bundle() : getArguments();
            setIntent(new Intent().setData(args.getParcelable(ARG_CONTACT_URI)).putExtras(args));
        }
        mIContactInfoPresenter = new ContactInfoPresenter(this);
        mIContactInfoPresenter.onCreate(savedInstanceState, getIntent());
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
        for (String[] phone : details.phones) {
            Uri filter = Uri.withAppendedPath(Calls.CONTENT_FILTER_URI, Uri.encode(phone[0]));
            try (Cursor cursor = resolver.query(filter, new String[] {Calls._ID, Calls.TYPE,
                    Calls.DATE, Calls.DURATION}, null, null, Calls.DEFAULT_SORT_ORDER)) {
                while (cursor != null && cursor.moveToNext()) {
                    details.calls.add(new long[] {cursor.getLong(0), cursor.getLong(1),
                            cursor.getLong(2), cursor.getLong(3)});
                }
            } catch (IllegalArgumentException | SecurityException e) {
                HwLog.w(TAG, false, "load: cannot read the calls");
            }
        }
        details.calls.sort((a, b) -> Long.compare(b[2], a[2]));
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
        View deleteCalls = mView.findViewById(R.id.contact_detail_delete_calls);
        deleteCalls.setVisibility(details.calls.isEmpty() ? View.GONE : View.VISIBLE);
        deleteCalls.setOnClickListener(v -> deleteCalls(details.calls));
        LinearLayout emails = mView.findViewById(R.id.contact_detail_emails);
        for (String email : details.emails) {
            TextView row = new TextView(context);
            row.setText(email);
            emails.addView(row);
        }
        LinearLayout calls = mView.findViewById(R.id.contact_detail_calls);
        mView.findViewById(R.id.contact_detail_calls_title).setVisibility(
                details.calls.isEmpty() ? View.GONE : View.VISIBLE);
        for (long[] call : details.calls) {
            TextView row = new TextView(context);
            row.setText(context.getString(R.string.contact_detail_call_item,
                    context.getString(getCallTypeText((int) call[1])),
                    DateUtils.formatDateTime(context, call[2],
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME),
                    DateUtils.formatElapsedTime(call[3])));
            calls.addView(row);
        }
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
     * Deletes the calls shown and empties their list.
     */
    private void deleteCalls(List<long[]> calls) {
        StringBuilder where = new StringBuilder(Calls._ID).append(" IN (");
        String[] args = new String[calls.size()];
        for (int i = 0; i < args.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(calls.get(i)[0]);
        }
        where.append(')');
        ContentResolver resolver = requireContext().getContentResolver();
        ContactsThreadPool.getInstance().execute(() -> resolver.delete(Calls.CONTENT_URI, where.toString(), args));
        ((LinearLayout) mView.findViewById(R.id.contact_detail_calls)).removeAllViews();
        mView.findViewById(R.id.contact_detail_calls_title).setVisibility(View.GONE);
        mView.findViewById(R.id.contact_detail_delete_calls).setVisibility(View.GONE);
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
