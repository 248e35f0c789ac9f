/*
 * Displays one contact, or a bare call-log number, and acts as the view that three presenters
 * drive. When the fragment is created, it builds an intent from its arguments if none was set. It
 * then creates the presenters around one shared ShareState and forwards every lifecycle step to
 * all three. The presenters call back through the view interfaces: they hand over the list
 * adapter, deliver call logs, fill the header and the QR code, and say which menu actions to show.
 * Calls that come from background threads are reposted to the main thread. Activity results are
 * routed by request code: the RTT transcript and the account picker are handled here, and
 * everything else goes to the detail presenter.
 */
package com.android.contacts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.contacts.ContactSaveService;
import com.android.contacts.PhoneCallDetails;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailFragmentCallBack;
import com.android.contacts.calllog.CallLogDetailPresenter;
import com.android.contacts.calllog.ICallLogDetailHostView;
import com.android.contacts.calllog.ICallLogDetailView;
import com.android.contacts.detail.ActionsViewContainer;
import com.android.contacts.detail.ContactDetailEntry;
import com.android.contacts.detail.ContactDetailMainPresenter;
import com.android.contacts.detail.ContactDetailPresenter;
import com.android.contacts.detail.ContactDetailUtils;
import com.android.contacts.detail.ContactInfoAdapter;
import com.android.contacts.detail.ContactInfoPresenter;
import com.android.contacts.detail.IContactDetailView;
import com.android.contacts.detail.IContactInfoPresenter;
import com.android.contacts.detail.IContactInfoView;
import com.android.contacts.detail.ShareState;
import com.android.contacts.detail.UnJoinContacesDialogFragment;
import com.android.contacts.hap.editor.SelectAccountHelper;
import com.android.contacts.hap.util.HAPAccountListAdapter.AccountListFilter;
import com.android.contacts.model.Contact;
import com.android.contacts.model.account.AccountWithDataSet;
import com.android.dialer.voicemail.VoicemailPlaybackPresenter;
import com.hihonor.contacts.R;
import com.hihonor.contacts.dialpadfeature.dialpad.HnBaseFragment;
import com.hihonor.contacts.enterprise.DirectoryConstant;
import com.hihonor.contacts.enterprise.DirectoryManager;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;

/**
 * Shows one contact: its name and star over the list of the detail page (the call, message and
 * video buttons, numbers, emails and the other rows, then the calls with its numbers, newest
 * first). Its presenter loads the contact for the menu: share, the QR code of the contact,
 * separating joined contacts.
 */
public class ContactInfoFragment extends HnBaseFragment implements IContactInfoView, ICallLogDetailView,
        IContactDetailView, ICallLogDetailHostView, View.OnClickListener {
    /**
     * The argument key holding the contact URI, read in onCreate when no intent was set. It is
     * package-private so other classes in this package can build the arguments.
     */
    static final String ARG_CONTACT_URI = "contact_uri";
    private static final String TAG = "ContactInfoFragment";
    /**
     * Only the presence of this extra matters here. Together with a null intent data, it marks the
     * entry as number-only.
     */
    private static final String EXTRA_CALL_LOG_NUMBER = "EXTRA_CALL_LOG_NUMBER";
    private static final String EXTRA_DISPLAY_NAME = "contact_display_name";
    /**
     * Request codes and context-menu ids live in separate namespaces, so RTT and MENU_SET_DEFAULT
     * sharing the value 1002 do not collide.
     */
    private static final int REQUEST_RTT_CALL_LOG = 1002;
    private static final int REQUEST_SELECT_ACCOUNT = 1091;
    /**
     * Compared in onContextItemSelected against the ids of the context-menu items for a detail
     * row.
     */
    private static final int MENU_COPY = 1000;
    private static final int MENU_CLEAR_DEFAULT = 1001;
    private static final int MENU_SET_DEFAULT = 1002;
    private static final int MENU_EDIT_BEFORE_CALL = 1003;

    /**
     * Bound to the main looper so that refreshCallLogs and invalidateOptionsMenu can repost
     * themselves when called from a loader thread.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected IContactInfoPresenter mIContactInfoPresenter;
    /**
     * Holds the last parsed menu status. It stays null until the first parse, and
     * processOptionMenuItemClick treats null as copy being disabled.
     */
    protected ContactInfoPresenter.InfoMenuStatus mInfoMenuStatus;
    /**
     * One instance is passed to all three presenters, so they share the same state flags,
     * including the number-only flag set in onCreate.
     */
    protected ShareState mState = new ShareState();
    private ContactDetailMainPresenter mMainPresenter;
    private CallLogDetailPresenter mCallLogDetailPresenter;
    private ContactDetailPresenter mContactDetailPresenter;
    private ContactInfoAdapter mAdapter;
    /**
     * Remembers the row whose transcript was opened, so the result can put it back into the list.
     */
    private PhoneCallDetails mRttCallDetails;
    /**
     * Set both in onCreateView and onViewCreated. It is null before the view exists, which makes
     * isViewValid false and makes the view getters return null.
     */
    private View mView;

    /**
     * The presenters need the intent and the shared state, so both are settled before any
     * presenter is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            // Without arguments an empty bundle is used, so the intent has null data and no
            // extras. Such an intent is not treated as number-only.
            Bundle args = getArguments() == null ? new Bundle() : getArguments();
            setIntent(new Intent().setData(args.getParcelable(ARG_CONTACT_URI)).putExtras(args));
        }
        // A call log entry without a contact names only its number.
        mState.setNoNameContact(getIntent().getData() == null && getIntent().hasExtra(EXTRA_CALL_LOG_NUMBER));
        // The main presenter and the info presenter refer to each other, and that link is set
        // before the info presenter's onCreate runs.
        mMainPresenter = new ContactDetailMainPresenter(requireContext(), mState);
        ContactInfoPresenter presenter = new ContactInfoPresenter(this, mMainPresenter);
        mMainPresenter.setContactInfoPresenter(presenter);
        mIContactInfoPresenter = presenter;
        mIContactInfoPresenter.onCreate(savedInstanceState, getIntent());
        mCallLogDetailPresenter = new CallLogDetailPresenter(this, mState);
        mCallLogDetailPresenter.onCreate(savedInstanceState, getIntent());
        mContactDetailPresenter = new ContactDetailPresenter(this, mState, null);
        mContactDetailPresenter.onCreate(savedInstanceState, getIntent());
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu would not be called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.view_contact, menu);
    }

    /**
     * Runs every time the menu is about to show, so the visible items follow the latest parsed
     * status.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        prepareOptionMenuMore(menu);
    }

    /**
     * Returns true for every item, so items of this menu are never offered to the activity
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        processOptionMenuItemClick(item, false, null);
        return true;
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
        // The layout manager is attached here, before any presenter hands over an adapter through
        // setAdapter.
        setLayoutManager();
        initBackView();
        view.findViewById(R.id.contact_detail_share).setOnClickListener(v -> mIContactInfoPresenter.shareVcard());
        view.findViewById(R.id.contact_detail_separate).setOnClickListener(v -> onClickSepareteContacts());
        view.findViewById(R.id.contact_detail_star).setOnClickListener(v -> mIContactInfoPresenter
                .processOptionMenuItemClick(R.id.contact_menuitem_star, false, null));
        // Each tap toggles the QR image between visible and gone.
        getCodeIndication().setOnClickListener(v -> {
            View code = mView.findViewById(R.id.contact_detail_qrcode);
            code.setVisibility(code.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        // For a number-only entry, no contact will load. The name comes from the extras, or from
        // the presenter's fallback when the extra is absent or empty.
        if (mState.isNoNameContact()) {
            String name = getIntent().getStringExtra(EXTRA_DISPLAY_NAME);
            ((TextView) view.findViewById(R.id.contact_detail_name)).setText(TextUtils.isEmpty(name)
                    ? mIContactInfoPresenter.getDisplayNameForNoName() : name);
        }
        // The presenters' onActivityCreated calls run only after the click listeners and the
        // header are in place.
        mContactDetailPresenter.onActivityCreated(savedInstanceState, getIntent());
        // mAdapter must already be set through setAdapter at this point. This fragment never sets
        // it itself, so one of the presenters must have called setAdapter by now.
        mAdapter.setVoicemailPlaybackPresenter(VoicemailPlaybackPresenter.getInstance(getActivity(),
                savedInstanceState));
        mIContactInfoPresenter.onActivityCreated(savedInstanceState, getIntent());
        mCallLogDetailPresenter.onActivityCreated(savedInstanceState, getIntent());
    }

    /**
     * The calls with the contact's numbers, newest first, as the call history presenter found them:
     * the list shows them under its header. The first rows come from the loading thread: they are
     * shown on the main thread.
     */
    @Override
    public void refreshCallLogs(PhoneCallDetails[] phoneCallDetails) {
        // When called from another thread, the same array is posted to the main thread and the
        // method returns. The posted call passes this check and binds the list.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(() -> refreshCallLogs(phoneCallDetails));
            return;
        }
        // Results that arrive after the view is gone, or before an adapter exists, are dropped.
        if (isViewValid() && mAdapter != null) {
            mAdapter.setPhoneCallDetails(phoneCallDetails, this);
        }
    }

    /** The list adds its header row over the calls itself. */
    @Override
    public void addCallLogHeaderView() {
    }

    @Override
    public void closeActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /** Asks before the calls of the contact's numbers are deleted. */
    @Override
    public void showDeleteAllCallLogDialog(boolean isVoicemail) {
        // Cancel simply closes the dialog. Confirming deletes through the main presenter. The
        // isVoicemail flag does not change the dialog.
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.contact_detail_delete_calls_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.menu_delete, (dialog, which) -> mMainPresenter.deleteCalllog())
                .show();
    }

    /** The delete of one call's row deletes that call (and its recordings). */
    @Override
    public void showDeleteSingleCallLogDialog(int index, boolean isVoicemail, boolean hasRecords) {
        // Forwards straight to the call-history presenter without showing a dialog here.
        mCallLogDetailPresenter.onClickDeleteSingleCallLogButton(index, hasRecords);
    }

    /** Calls back from a row go through the SIM chooser of the row itself. */
    @Override
    public boolean checkAndInitCall(CharSequence number) {
        return false;
    }

    @Override
    public void onClickTrackMailMenu(Uri voicemailUri) {
        mCallLogDetailPresenter.onClickTrackMailMenu(voicemailUri);
    }

    /** The transcript of an RTT call; deleting it there refreshes the row. */
    @Override
    public void onClickRttCallLogButton(PhoneCallDetails details, int section) {
        mRttCallDetails = details;
        // The call's date is sent as the transcript id and the section as "index". A null number
        // stays null rather than becoming the string "null".
        Intent intent = new Intent(getContext(), RttCallLogActivity.class)
                .putExtra("displayName", details.name)
                .putExtra("number", details.number == null ? null : details.number.toString())
                .putExtra("rtt_transcript_id", details.date).putExtra("index", section);
        startActivityForResult(intent, REQUEST_RTT_CALL_LOG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four conditions must hold. A cancelled or empty RTT result matches neither branch
        // and falls through to the detail presenter's processActivityResult.
        if (requestCode == REQUEST_RTT_CALL_LOG && resultCode == Activity.RESULT_OK && data != null
                && mRttCallDetails != null) {
            // the index is the row's position less the button row
            mAdapter.setPhoneCallDetailsByPosition(data.getIntExtra("refresh_index", -1) + 1, mRttCallDetails);
        } else if (requestCode == REQUEST_SELECT_ACCOUNT && resultCode == Activity.RESULT_OK) {
            // Handles the result of the copy-to-account picker opened by selectAccountDialog. The
            // chosen account is passed on as the copy target.
            hapSelectAccountDialog(SafetyIntentHelper.getParcelableExtra(data, "account", AccountWithDataSet.class));
        } else {
            mContactDetailPresenter.processActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setAdapter(ContactInfoAdapter adapter) {
        // Keeps the adapter for later use and attaches it to the list. This needs the view to
        // exist, because getRecyclerView returns null without it.
        mAdapter = adapter;
        getRecyclerView().setAdapter(adapter);
    }

    @Override
    public void invalidateViews() {
        if (mAdapter != null) {
            // Does nothing until a presenter has supplied the adapter.
            mAdapter.notifyDataChanged();
        }
    }

    @Override
    public boolean isViewStateValid() {
        return isViewValid();
    }

    @Override
    public void registerContextMenu(ActionsViewContainer actionsViewContainer) {
        // The context menu for this container is built by the detail presenter in
        // onCreateContextMenu below.
        registerForContextMenu(actionsViewContainer);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        mContactDetailPresenter.onCreateContextMenu(menu, view, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only handles long-presses on an ActionsViewContainer inside an adapter view. Any other
        // menu info goes to the default handling.
        if (!(item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo)
                || !(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).targetView
                instanceof ActionsViewContainer)) {
            return super.onContextItemSelected(item);
        }
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Copy acts on the row position alone, while edit-before-call receives the whole menu
        // info.
        if (item.getItemId() == MENU_COPY) {
            mContactDetailPresenter.copyToClipboard(info.position);
        } else if (item.getItemId() == MENU_EDIT_BEFORE_CALL) {
            mContactDetailPresenter.editBeforeCall(info);
        } else if ((item.getItemId() == MENU_SET_DEFAULT || item.getItemId() == MENU_CLEAR_DEFAULT)
                && mAdapter.getItem(info.position) instanceof ContactDetailEntry.DetailViewEntry) {
            // Setting or clearing the default applies only to detail entries. It queues
            // save-service work with the entry's id, passing true for set and false for clear.
            // Other row types fall to the default handling.
            ContactSaveService.enqueueWork(getContext(), ContactSaveService.createSetSuperPrimaryIntent(getContext(),
                    ((ContactDetailEntry.DetailViewEntry) mAdapter.getItem(info.position)).id,
                    item.getItemId() == MENU_SET_DEFAULT));
        } else {
            return super.onContextItemSelected(item);
        }
        return true;
    }

    /** The WeLink numbers are listed when the WeLink row asks for them: none is kept open here. */
    @Override
    public void showMessageDialog(ArrayList<ContactDetailEntry.DetailViewEntry> messageEntries) {
    }

    /** The WeLink row (with the WeLink app): which of the numbers to call through WeLink. */
    @Override
    public void showWeLinkDialog(ArrayList<ContactDetailEntry.DetailViewEntry> weLinkEntries, Contact contactData,
            boolean isProfile) {
        // A null or empty list, or a view that is gone, shows no dialog.
        if (weLinkEntries == null || weLinkEntries.isEmpty() || !isViewValid()) {
            return;
        }
        // Each list item is one entry. Tapping item N starts a VoIP dial with entry N's data
        // through the DirectoryManager for that package.
        new AlertDialog.Builder(requireContext())
                .setAdapter(new ContactDetailUtils.UserAdapter(weLinkEntries, requireContext()), (dialog, which) ->
                        new DirectoryManager(DirectoryConstant.PACKAGE_NAME_WELINK).startVoipDial(getContext(),
                                weLinkEntries.get(which).data))
                .show();
    }

    /** RCS is off: no RCS rows to call back. */
    @Override
    public IRcsContactDetailFragmentCallBack getRcsListener() {
        return null;
    }

    @Override
    public void updateLteVideoState() {
    }

    /** The base fragment's window and the detail view both declare it: the base fragment's applies. */
    @Override
    public void onWindowInsetsChange(Rect safeInsets) {
        super.onWindowInsetsChange(safeInsets);
    }

    @Override
    public void onStart() {
        // On start and resume, the presenters run after the fragment's own step. On pause, stop
        // and destroy, they run before it, so they are torn down while the fragment is still in
        // the earlier state.
        super.onStart();
        mContactDetailPresenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mIContactInfoPresenter.onResume();
        mCallLogDetailPresenter.onResume();
        mContactDetailPresenter.onResume();
    }

    @Override
    public void onPause() {
        mIContactInfoPresenter.onPause();
        mCallLogDetailPresenter.onPause();
        mContactDetailPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mIContactInfoPresenter.onStop();
        mCallLogDetailPresenter.onStop();
        mContactDetailPresenter.onStop();
        super.onStop();
    }

    /**
     * Whether the screen can still take results: attached and its activity not finishing.
     */
    @Override
    public boolean isFragmentValid() {
        // Becomes false once the activity starts finishing, even while the fragment is still
        // attached.
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void onDestroy() {
        mIContactInfoPresenter.onDestroy();
        mCallLogDetailPresenter.onDestroy();
        mContactDetailPresenter.onDestroy();
        super.onDestroy();
    }

    /** The button that shows the contact's QR code. */
    public View getCodeIndication() {
        // Returns null before the view exists or when the layout has no such button.
        return mView == null ? null : mView.findViewById(R.id.contact_detail_qrcode_button);
    }

    /** Separates the raw contacts joined into the contact shown. */
    public void unJoinContacts() {
        // Delegates the separation to the presenter, which acts on the contact it has loaded.
        mIContactInfoPresenter.unJoinContacts();
    }

    protected void onClickSepareteContacts() {
        // Uses the parent fragment manager, so the dialog belongs to the activity's fragments.
        UnJoinContacesDialogFragment.unJoinContacts(getParentFragmentManager());
    }

    /** The contact's name, and its star once it is a contact of the list. */
    @Override
    public void updateHeaderView(Contact contactData) {
        ((TextView) mView.findViewById(R.id.contact_detail_name)).setText(contactData.getDisplayName());
        // The star reflects the loaded contact's starred flag. Tapping it goes through the
        // presenter's star menu action, which is wired in onViewCreated.
        CheckBox star = mView.findViewById(R.id.contact_detail_star);
        star.setVisibility(View.VISIBLE);
        star.setChecked(contactData.getStarred());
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

    /** Shows the menu buttons the contact offers; the call history asks from its loading thread. */
    @Override
    public void invalidateOptionsMenu() {
        // Same repost pattern as refreshCallLogs: an off-thread call is posted to the main thread,
        // and the posted call does the work.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(this::invalidateOptionsMenu);
            return;
        }
        if (!isViewValid()) {
            return;
        }
        // Stores the new status, so a later processOptionMenuItemClick sees the same copy state
        // that is shown.
        mInfoMenuStatus = mIContactInfoPresenter.parseMenuStatus();
        mView.findViewById(R.id.contact_detail_share).setVisibility(
                mInfoMenuStatus.isShareEnable ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.contact_detail_separate).setVisibility(
                mInfoMenuStatus.isUnJoinEnable ? View.VISIBLE : View.GONE);
        // Relies on the layout having the QR button, because getCodeIndication returns null when
        // it is missing.
        getCodeIndication().setVisibility(mInfoMenuStatus.isQrCodeEnable ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isViewValid() {
        // Adds a view check to isFragmentValid, so the view getters are safe to use once this is
        // true.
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

    /** The account to copy the contact into: the picker answers in onActivityResult. */
    @Override
    public void selectAccountDialog() {
        // Lists only accounts that can hold contacts.
        SelectAccountHelper.show(this, R.string.copy_to_label, AccountListFilter.ACCOUNTS_CONTACT_WRITABLE,
                null, null);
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
        // Copies the contact into the account returned by the picker in onActivityResult.
        mIContactInfoPresenter.createCopy(targetAccount);
    }

    @Override
    public void setQrCodeBitmap(Bitmap bitmap) {
        // A bitmap that arrives after the view is gone is dropped.
        if (isViewValid()) {
            ((ImageView) mView.findViewById(R.id.contact_detail_qrcode)).setImageBitmap(bitmap);
        }
    }

    /** The list of the detail rows, in the layouts that have one. */
    public HwRecyclerView getRecyclerView() {
        // Returns null when the view is absent or the layout has no list.
        return mView == null ? null : mView.findViewById(R.id.recycler_view_contact_detail);
    }

    /** The rows of the page, one under the other. */
    protected void setLayoutManager() {
        // Assumes the layout contains the list, since getRecyclerView would return null otherwise.
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /** The page shown: the screen has the one page of details. */
    public int getCurrentSelected() {
        // Always 0, because there is only one page.
        return 0;
    }

    /** The back button of the layouts that have one closes the screen. */
    protected void initBackView() {
        // Layouts without a back image get no listener.
        View back = mView == null ? null : mView.findViewById(R.id.backImg);
        if (back != null) {
            back.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back image is registered with this listener, so other views are ignored.
        if (view.getId() == R.id.backImg) {
            onBackPressed();
        }
    }

    public Context getApplicationContext() {
        // requireContext throws once the fragment is detached.
        return requireContext().getApplicationContext();
    }

    public void onBackPressed() {
        // Does nothing when the fragment has no activity.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /** Shows the items of the "more" menu that the contact offers. */
    protected void prepareOptionMenuMore(Menu menu) {
        // Re-parses the status on every call. Each of these four ids must exist in
        // R.menu.view_contact, because findItem would return null for a missing item.
        mInfoMenuStatus = mIContactInfoPresenter.parseMenuStatus();
        menu.findItem(R.id.menu_share).setVisible(mInfoMenuStatus.isShareEnable);
        menu.findItem(R.id.menu_unjoin).setVisible(mInfoMenuStatus.isUnJoinEnable);
        menu.findItem(R.id.contact_menuitem_delete_calllog).setVisible(mInfoMenuStatus.isDeleteCallLogEnable);
        menu.findItem(R.id.menu_copy).setVisible(mInfoMenuStatus.isCopyEnable)
                .setTitle(mIContactInfoPresenter.getStringForCopyMenu());
    }

    protected void processOptionMenuItemClick(MenuItem item, boolean isFinishActivityWhenDone, View menuRoot) {
        // Unjoin is handled locally through the dialog. Every other item goes to the presenter
        // together with the copy state from the last parse.
        if (item.getItemId() == R.id.menu_unjoin) {
            onClickSepareteContacts();
            return;
        }
        mIContactInfoPresenter.processOptionMenuItemClick(item.getItemId(),
                mInfoMenuStatus != null && mInfoMenuStatus.isCopyEnable, menuRoot);
        // Called with false from onOptionsItemSelected, so the screen only closes after deleting
        // the call log when a caller passes true.
        if (isFinishActivityWhenDone && item.getItemId() == R.id.contact_menuitem_delete_calllog) {
            onBackPressed();
        }
    }

    /** The call history's clean button deletes the calls shown. */
    public void setCallLogClickListener(View view) {
        // A null view is ignored.
        if (view != null) {
            view.setOnClickListener(v -> mIContactInfoPresenter.onClickDeleteAllCallLogsMenu());
        }
    }
}
