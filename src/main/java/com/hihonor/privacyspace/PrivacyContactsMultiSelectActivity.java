/*
 * Shows a contact multi-selection list backed by PrivacyContactsMultiSelectFragment when the
 * intent carries a contactExchangeType extra; without it, isConfigureListFragment returns false
 * and sets nothing up. The fragment reports the selected contacts back through sendValue. The
 * stored list is handed to the fragment only when the fragment is first created. onNewIntent
 * replaces the intent, so the next configuration reads the new extra.
 */
package com.hihonor.privacyspace;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.activities.ContactMultiSelectionActivity;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.SafetyIntentHelper;

import java.util.ArrayList;

/**
 * create contacts selection list
 * @see PrivacyContactsMultiSelectFragment
 */
public class PrivacyContactsMultiSelectActivity extends ContactMultiSelectionActivity
        implements PrivacyContactsMultiSelectFragment.PrivacyContactsSendDataBack {
    /**
     * Exchange type last configured by this activity instance; -1 means none yet.
     */
    private int mExchangeType = -1;

    /**
     * Created at most once per activity instance and reused whenever the list fragment is replaced
     * again.
     */
    private PrivacyContactsMultiSelectFragment mPrivacyContactsMultiSelectFragment = null;

    /**
     * Starts empty; sendValue replaces this reference with the fragment's list.
     */
    private ArrayList<String> mArrayListTrans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // lock portrait unless split screen is needed or the device is unfolded
        boolean needNotSplitScreen = !CommonUtilMethods.calcIfNeedSplitScreen()
                && !CommonUtilMethods.isUnfoldedState(this);
        if (needNotSplitScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        CommonUtilMethods.setHideOverlayWindows(this);
    }

    @Override
    protected boolean isConfigureListFragment(Bundle savedInstanceState) {
        // A result of -1 means the extra is absent.
        int exchangeType = SafetyIntentHelper.getIntExtra(getIntent(), "contactExchangeType", -1);
        if (exchangeType == -1) {
            return false;
        }
        // privacy contacts selection
        FragmentManager mFragmentManager = getSupportFragmentManager();
        if (mFragmentManager == null) {
            return false;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (ft == null) {
            return false;
        }
        Fragment fragment = mFragmentManager.findFragmentByTag(
                "MULTI_FRAGMENT_FOR_PRIVACY_CONTACTS_EXCHANGE");
        // A fragment already attached under the tag is adopted, as happens after the activity is
        // recreated.
        if (fragment instanceof PrivacyContactsMultiSelectFragment) {
            multiSelectFragmentRecycler = (PrivacyContactsMultiSelectFragment) fragment;
        }
        // A new fragment is put in when none was found or the exchange type differs from
        // the one last configured in this activity instance.
        if (multiSelectFragmentRecycler == null
                || (mExchangeType != -1 && mExchangeType != exchangeType)) {
            // Example: mExchangeType is 1 and the new intent carries 2, so the list is replaced.
            // An existing fragment instance is reused, and setSelectedContact runs only when the
            // fragment is created.
            if (mPrivacyContactsMultiSelectFragment == null) {
                mPrivacyContactsMultiSelectFragment = new PrivacyContactsMultiSelectFragment();
                mPrivacyContactsMultiSelectFragment.setSelectedContact(mArrayListTrans);
            }
            multiSelectFragmentRecycler = mPrivacyContactsMultiSelectFragment;
            ft.replace(R.id.list_container, multiSelectFragmentRecycler,
                    "MULTI_FRAGMENT_FOR_PRIVACY_CONTACTS_EXCHANGE");
        }
        mExchangeType = exchangeType;
        // executePendingTransactions attaches the fragment right away, so setContactsRequest
        // reaches an attached fragment.
        ft.commitAllowingStateLoss();
        mFragmentManager.executePendingTransactions();
        multiSelectFragmentRecycler.setContactsRequest(request);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, a later getIntent would still return the old extras and the old
        // exchange type.
        setIntent(intent);
    }

    /**
     * interface for send selected contacts data back
     * @param arrayListTrans the selected contacts
     */
    @Override
    public void sendValue(ArrayList<String> arrayListTrans) {
        // Stores the fragment's list reference as it is passed in.
        mArrayListTrans = arrayListTrans;
    }
}
