/*
 * Converts dp to pixels by delegating to ContactDpiAdapter.dip2px, which rounds dip times display
 * density.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.content.Context;

public final class ContactSplitUtils {
    private ContactSplitUtils() {
    }

    public static int dip2px(Context context, float dip) {
        return ContactDpiAdapter.dip2px(context, dip);
    }
}
