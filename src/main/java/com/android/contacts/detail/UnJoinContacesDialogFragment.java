/*
 * Shows a confirmation dialog for separating a joined contact. On confirm, it asks the
 * ContactInfoFragment in the same FragmentManager to do the separation. The static unJoinContacts
 * shows the dialog under a fixed tag, and cancel only dismisses it.
 */
package com.android.contacts.detail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.contacts.activities.ContactInfoFragment;
import com.android.contacts.hap.CommonUtilMethods;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.TextUtil;

import java.util.List;

/**
 * 分离联系人对话框
 */
public class UnJoinContacesDialogFragment extends DialogFragment {

    //新建分离联系人对话框
    public static UnJoinContacesDialogFragment newInstance() {
        return new UnJoinContacesDialogFragment();
    }

    //分离联系人确认对话框
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The positive button runs the separation and the negative one just dismisses.
        AlertDialog create = new AlertDialog.Builder(getActivity()).setMessage(R.string.contact_detail_separate_title).setPositiveButton(R.string.contact_detail_separate_button_text, (dialog, which) -> unJoinContacts()).setNegativeButton(android.R.string.cancel, (dialog, which) -> dismiss()).create();
        TextUtil.setDialogButtonTextColor(create, getContext());
        return create;
    }

    //分离联系人自销毁
    @Override
    public void onDestroy() {
        // Dismissing with state loss allowed keeps teardown from throwing when the host's state
        // has already been saved.
        dismissAllowingStateLoss();
        super.onDestroy();
    }

    //创建分离联系人对话框
    public static void unJoinContacts(FragmentManager fm) {
        CommonUtilMethods.showFragment(fm, UnJoinContacesDialogFragment.newInstance(), "SeperateContacts");
    }

    //分离联系人
    private void unJoinContacts() {
        // Without a FragmentManager or a fragment list nothing happens; otherwise only the first
        // ContactInfoFragment found is told to separate.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null) {
            return;
        }
        for (int i = 0; i < fragments.size(); ++i) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && (fragment instanceof ContactInfoFragment)) {
                ((ContactInfoFragment) fragment).unJoinContacts();
                break;
            }
        }
    }
}
