// Stand-in for the phone maker's framework class com.hihonor.android.content.IntentExEx (not served anywhere).
package com.hihonor.android.content;

import android.content.Intent;

public class IntentExEx {
    public static final String EXTRA_HW_FLAGS = "hw_flags";

    /** The maker's extra intent flags, kept in the intent's extras. */
    public static Intent addHwFlags(Intent intent, int flags) {
        return intent.putExtra(EXTRA_HW_FLAGS, intent.getIntExtra(EXTRA_HW_FLAGS, 0) | flags);
    }
}
