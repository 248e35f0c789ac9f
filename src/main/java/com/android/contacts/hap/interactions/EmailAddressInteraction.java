/*
 * Turns a loaded cursor of a contact's email rows into one outgoing email. onLoadComplete reads
 * the rows, picks an address, and calls performAction, which starts the email app for that
 * address. When several distinct addresses remain, the list is handed to
 * EmailDisambiguationDialogFragment through its arguments bundle, and the user's tap calls the
 * same static performAction. EmailItem is Parcelable so the list can travel in that bundle.
 */
package com.android.contacts.hap.interactions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;

import com.android.contacts.Collapser;
import com.android.contacts.ContactsUtils;
import com.android.contacts.MoreContactUtils;
import com.android.contacts.activities.TransactionSafeActivity;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.CursorHelperKt;
import com.hihonor.contacts.standardlib.SafetyBundleHelper;
import com.hihonor.contacts.standardlib.TextUtil;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * An interaction invoked to select a contact email.
 *
 * When the email addresses of a contact have been loaded:
 * If one of them is super primary, or there is exactly one address, an email is started directly.
 * If there are no addresses, this is only logged.
 * If there is more than one address, a disambiguation dialog lets the user pick one.
 */
public class EmailAddressInteraction implements Loader.OnLoadCompleteListener<Cursor> {

    /**
     * Selects the branch in performAction; EMAIL is the only value, and the type is written to the
     * dialog's arguments so the choice survives fragment recreation.
     */
    enum InteractionType {
        EMAIL
    }

    /**
     * Used to start the email activity, to check transaction safety and to reach the fragment
     * manager for the dialog.
     */
    private FragmentActivity mActivity;

    private static final String TAG = EmailAddressInteraction.class.getSimpleName();

    /**
     * Columns read in onLoadComplete: row id, address and the super-primary flag.
     */
    private static final String[] EMAIL_ADDRESS_PROJECTION = new String[] {
        Email._ID, Email.ADDRESS, Email.IS_SUPER_PRIMARY
    };

    private InteractionType mInteractionType = InteractionType.EMAIL;

    private void performAction(String phoneNumber) {
        performAction(mActivity, phoneNumber, mInteractionType);
    }

    /**
     * Static so the dialog fragment can call it with its own activity; the helper shows the
     * missing-app toast when no activity can take the email intent.
     */
    private static void performAction(Context context, String emailAddress,
            InteractionType interactionType) {
        switch (interactionType) {
            case EMAIL:
                ActivityStartHelper.startActivityWithToast(context,
                        ContactsUtils.getEmailIntent(emailAddress),
                        R.string.quickcontact_missing_app_Toast);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
        // Returns without closing the cursor in the unsafe case; a null mActivity counts as safe,
        // because instanceof is false for null.
        if(cursor == null || !isSafeToCommitTransactions()) {
            return;
        }

        // Stays null unless a super-primary row is found, which then overrides every other row.
        String emailAddress = null;
        ArrayList<EmailItem> emailList = new ArrayList<EmailItem>();
        try {
            // Example: rows A (flag 0) then B (flag 1) add A to the list, read B's address, and
            // break, so the email goes to B and A is ignored.
            while(CursorHelperKt.moveToNextSafely(cursor)) {
                EmailItem emailItem = new EmailItem();
                // The fallback values (-1 and "") are used when a column is missing or unreadable.
                emailItem.mId = CursorHelperKt.getLongSafely(cursor,
                        cursor.getColumnIndex(Email._ID), -1L);
                emailItem.mEmailAddress = CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex(Email.ADDRESS), "");
                int isSuperPrimary = CursorHelperKt.getIntSafely(cursor,
                        cursor.getColumnIndex(Email.IS_SUPER_PRIMARY), 0);
                if (isSuperPrimary != 0) {
                    emailAddress = CursorHelperKt.getStringSafely(cursor,
                            cursor.getColumnIndex(Email.ADDRESS), "");
                    break;
                }
                emailList.add(emailItem);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading throws; the cursor is
            // not used after this point.
            cursor.close();
        }
        if (emailAddress != null) {
            performAction(emailAddress);
            return;
        }
        // Collapser gets the list and the items' collapse methods, so addresses that
        // MoreContactUtils.shouldCollapse treats as the same can be merged. The size checks below
        // run on the result, so two equal rows can still lead to a direct email.
        Collapser.collapseList(emailList, true);
        if (emailList.size() == 0) {
            HwLog.e(TAG, false, "email list size is 0");
        } else if (emailList.size() == 1) {
            performAction(emailList.get(0).mEmailAddress);
        } else if (mActivity instanceof TransactionSafeActivity
                && !mActivity.isFinishing()) {
            // Reached only for two or more addresses when mActivity is a TransactionSafeActivity
            // that is not finishing; otherwise nothing is shown.
            showDisambiguationDialog(emailList);
        }
    }

    /**
     * Activities of other types are treated as safe; only a TransactionSafeActivity is asked.
     */
    private boolean isSafeToCommitTransactions() {
        return !(mActivity instanceof TransactionSafeActivity)
                || ((TransactionSafeActivity) mActivity).isSafeToCommitTransactions();
    }

    /**
     * Parcelable so a list of these can go into the dialog's arguments; toString supplies the text
     * the ArrayAdapter shows for each row.
     */
    static class EmailItem implements Parcelable, Collapser.Collapsible<EmailItem> {
        long mId;
        String mEmailAddress;

        EmailItem() {
        }

        /**
         * Reads fields in the same order writeToParcel writes them (long, then string); changing
         * one order without the other corrupts the data.
         */
        EmailItem(Parcel in) {
            mId = in.readLong();
            mEmailAddress = in.readString();
        }

        @Override
        public boolean isCollapseWith(EmailItem that) {
            // Both collapse checks compare only the address, so items with different ids but
            // matching addresses count as the same.
            return shouldCollapseWith(that);
        }

        @Override
        public boolean shouldCollapseWith(EmailItem t) {
            return MoreContactUtils.shouldCollapse(Email.CONTENT_ITEM_TYPE,
                    mEmailAddress, Email.CONTENT_ITEM_TYPE,
                    t.mEmailAddress);
        }

        @Override
        public String toString() {
            return mEmailAddress;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mId);
            dest.writeString(mEmailAddress);
        }

        /**
         * Required for unmarshalling the list back out of the arguments bundle.
         */
        public static final Creator<EmailItem> CREATOR =
                new Creator<EmailItem>() {

                    @Override
                    public EmailItem createFromParcel(Parcel source) {
                        return new EmailItem(source);
                    }

                    @Override
                    public EmailItem[] newArray(int size) {
                        return new EmailItem[size];
                    }

                };
    }

    /**
     * Lists the remaining addresses and sends an email to the one tapped; Cancel closes it with no
     * action.
     */
    public static class EmailDisambiguationDialogFragment extends DialogFragment implements
            DialogInterface.OnClickListener {

        private static final String ARG_EMAIL_LIST = "emailList";

        private static final String ARG_INTERACTION_TYPE = "interactionType";

        private ListAdapter mEmailListAdapter;

        private List<EmailItem> mEmailList;

        private EmailAddressInteraction.InteractionType mInteractionType;

        public EmailDisambiguationDialogFragment() {
        }

        /**
         * State goes into arguments rather than fields, so onCreateDialog can rebuild the list
         * after the fragment is recreated.
         */
        public static void show(FragmentManager fragmentManager, ArrayList<EmailItem> emailList,
                InteractionType interactionType) {
            EmailDisambiguationDialogFragment newFragment = new EmailDisambiguationDialogFragment();
            Bundle args = new Bundle();
            args.putParcelableArrayList(ARG_EMAIL_LIST, emailList);
            args.putSerializable(ARG_INTERACTION_TYPE, interactionType);
            newFragment.setArguments(args);
            CommonUtilMethods.showFragment(fragmentManager, newFragment, TAG);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getActivity();
            Bundle bundle = getArguments();
            // Reads back the list and type stored by show; the adapter below shows the list in the
            // same order, so click positions match list indexes.
            mEmailList = SafetyBundleHelper.getParcelableArrayList(bundle, ARG_EMAIL_LIST);
            Serializable serializable = SafetyBundleHelper.getSerializable(bundle, ARG_INTERACTION_TYPE);
            // The instanceof check guards against a missing or foreign value in the bundle.
            if (serializable instanceof EmailAddressInteraction.InteractionType) {
                mInteractionType = (EmailAddressInteraction.InteractionType) serializable;
            }
            mEmailListAdapter = new ArrayAdapter<EmailItem>(context,
                    R.layout.select_dialog_item, mEmailList);
            AlertDialog dialog = new AlertDialog.Builder(context).setAdapter(mEmailListAdapter,
                    this).setNegativeButton(android.R.string.cancel, null).setTitle(
                            R.string.menu_title_send_email).create();
            dialog.getListView().setDivider(context.getDrawable(R.drawable.list_divider));
            // Transparent overscroll drawables keep the list's edges free of extra color.
            dialog.getListView().setOverscrollFooter(new ColorDrawable(0));
            dialog.getListView().setOverscrollHeader(new ColorDrawable(0));
            TextUtil.setDialogButtonTextColor(dialog, context);
            return dialog;
        }

        @Override
        public void onDestroy() {
            // Dismisses with allowStateLoss so that dismissing after the activity saved its state
            // does not throw.
            dismissAllowingStateLoss();
            super.onDestroy();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Without an attached activity there is no context to start the email from.
            if (getActivity() == null) {
                return;
            }
            // Example: with three addresses, which 2 sends to the third; a position outside 0..2
            // only dismisses the dialog.
            if (mEmailList.size() > which && which >= 0) {
                EmailItem emailItem = mEmailList.get(which);
                EmailAddressInteraction.performAction(getActivity(), emailItem.mEmailAddress, mInteractionType);
            } else if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Passes mInteractionType along so the fragment can call performAction with it later.
     */
    void showDisambiguationDialog(ArrayList<EmailItem> emailList) {
        EmailDisambiguationDialogFragment.show(mActivity.getSupportFragmentManager(), emailList,
                mInteractionType);
    }
}
