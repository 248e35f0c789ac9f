package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.view.View;
import android.widget.TableRow;

import com.hihonor.contacts.dialpadfeature.R;

/**
 * Shows the encrypted-call button in the top button row while digits are typed.
 */
public final class EncryptCallDialpadFragmentHelper {
    private EncryptCallDialpadFragmentHelper() {
    }

    /** With the search list shown the row keeps only the encrypted-call button. */
    public static void updateEncryptCallViewWithDialpadList(TableRow tableRow0) {
        if (tableRow0 == null) {
            return;
        }
        View encryptCall = tableRow0.findViewById(R.id.encrypt_call);
        if (encryptCall != null) {
            encryptCall.setVisibility(View.VISIBLE);
            tableRow0.setVisibility(View.VISIBLE);
        }
    }

    public static void updateEncryptCallViewStatus(TableRow tableRow0, View encryptCallView,
            View showDialpadButton, boolean isLandscape) {
        if (encryptCallView != null) {
            encryptCallView.setVisibility(View.VISIBLE);
            encryptCallView.setEnabled(true);
        }
        if (tableRow0 != null && !isLandscape) {
            tableRow0.setVisibility(View.VISIBLE);
        }
    }
}
