/*
 * Shows a DialogFragment by adding it in a transaction committed with commitAllowingStateLoss.
 * Before the add, it uses reflection to set the fragment's private mDismissed flag to false and
 * its mShownByMe flag to true.
 */
package com.android.contacts.hwsdk;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.contacts.util.HwLog;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class DialogFragmentF {
    private static final String TAG = DialogFragmentF.class.getSimpleName();

    private DialogFragmentF() {
    }

    public static void showAllowingStateLoss(DialogFragment dialogFragment, FragmentManager fm, String tag) {
        // A null dialog or a null manager returns without doing anything.
        if (dialogFragment == null || fm == null) {
            return;
        }

        // Reflection failures are only logged. The fragment is still added below, with whichever
        // flags could not be set left as they were.
        try {
            Field dismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            // Makes the private mDismissed field writable before it is set to false.
            AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    dismissedField.setAccessible(true);
                    return null;
                }
            });

            dismissedField.set(dialogFragment, Boolean.valueOf(false));
            Field shownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMeField.setAccessible(true);
            shownByMeField.set(dialogFragment, Boolean.valueOf(true));
        } catch (IllegalAccessException e) {
            HwLog.e(TAG, false, "IllegalAccessException");
        } catch (NoSuchFieldException e) {
            HwLog.e(TAG, false, "NoSuchFieldException");
        }

        // commitAllowingStateLoss lets the commit go ahead after the host has saved its state,
        // where commit would throw IllegalStateException. The change may be lost if the host is
        // later restored.
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(dialogFragment, tag);
        ft.commitAllowingStateLoss();
    }

}
