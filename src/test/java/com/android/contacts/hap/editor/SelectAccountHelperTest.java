/*
 * Checks the account picker dialog. setUp registers a SIM account and a work account with the
 * account manager and marks each as syncable for the contacts authority. It also adds a Target
 * fragment to a plain host activity. The phone account is expected to appear first even though it
 * is never added. show opens the dialog for writable-contact accounts and idles the looper. The
 * tests then read the list, click an item or cancel, and check what Target received.
 */
package com.android.contacts.hap.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.contacts.hap.util.HAPAccountListAdapter;
import com.android.contacts.model.account.AccountWithDataSet;
import com.hihonor.contacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SelectAccountHelperTest {
    /**
     * Expected list items. PHONE is never registered in setUp, yet the first list item must equal
     * it.
     */
    private static final AccountWithDataSet PHONE = new AccountWithDataSet("Phone", "com.android.hihonor.phone", null);
    private static final AccountWithDataSet SIM = new AccountWithDataSet("SIM1", "com.android.hihonor.sim", null);
    private static final AccountWithDataSet WORK = new AccountWithDataSet("ann@work", "com.example.work", null);

    /** The fragment asking for an account; keeps the result it is given. */
    public static class Target extends Fragment {
        /**
         * Starts at -2, which is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so an unchanged
         * value means no result arrived.
         */
        int resultCode = -2;
        Intent data;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only results for request code 1091 are recorded; any other request is ignored.
            if (requestCode == 1091) {
                this.resultCode = resultCode;
                this.data = data;
            }
        }
    }

    private Target mTarget;

    @Before
    public void setUp() {
        for (AccountWithDataSet account : new AccountWithDataSet[]{SIM, WORK}) {
            Account device = new Account(account.name, account.type);
            shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(device);
            // Each account is made syncable for the contacts authority as well as added to the
            // account manager.
            ContentResolver.setIsSyncable(device, ContactsContract.AUTHORITY, 1);
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        mTarget = new Target();
        // commitNow attaches the fragment synchronously, so show can target it right away.
        activity.getSupportFragmentManager().beginTransaction().add(mTarget, "target").commitNow();
    }

    /**
     * args and current are passed straight to SelectAccountHelper. Idling lets the dialog be
     * created before the latest dialog is read.
     */
    private AlertDialog show(Bundle args, AccountWithDataSet current) {
        SelectAccountHelper.show(mTarget, R.string.contacts_default_accounts,
                HAPAccountListAdapter.AccountListFilter.ACCOUNTS_CONTACT_WRITABLE, args, current);
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsTheAccountsAndReturnsTheChosenOne() {
        AlertDialog dialog = show(null, null);
        ListAdapter accounts = dialog.getListView().getAdapter();
        assertEquals(3, accounts.getCount());
        // Default order is phone, then SIM, then work.
        assertEquals(PHONE, accounts.getItem(0));
        assertEquals(SIM, accounts.getItem(1));
        assertEquals(WORK, accounts.getItem(2));

        // Clicking position 2 picks WORK. After idling, Target holds RESULT_OK and the account in
        // the "account" extra.
        shadowOf(dialog.getListView()).performItemClick(2);
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, mTarget.resultCode);
        assertEquals(WORK, mTarget.data.getParcelableExtra("account"));
    }

    @Test
    public void excludedSimIsLeftOutAndTheCurrentAccountComesFirst() {
        Bundle args = new Bundle();
        // EXCLUDE_SIM1 drops the SIM account, and passing WORK as the current account moves it to
        // the front, which leaves WORK then PHONE.
        args.putBoolean("EXCLUDE_SIM1", true);
        ListAdapter accounts = show(args, WORK).getListView().getAdapter();
        assertEquals(2, accounts.getCount());
        assertEquals(WORK, accounts.getItem(0));
        assertEquals(PHONE, accounts.getItem(1));
    }

    @Test
    public void cancellingTellsTheTarget() {
        AlertDialog dialog = show(null, null);
        // Cancelling must report RESULT_CANCELED to the target, replacing the initial -2.
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_CANCELED, mTarget.resultCode);
    }
}
