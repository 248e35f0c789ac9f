package com.hihonor.contacts.dialpadfeature.dialpad;

import android.content.Context;

import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactDpiAdapter;

/**
 * Dimension look-ups of the dial pad: the real size, or the size scaled for the dialer density.
 */
public final class DialpadDimenUtil {
    private DialpadDimenUtil() {
    }

    public static int getRealDimenPixelSize(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static int getDimenPixelSize(Context context, int dimenId) {
        return ContactDpiAdapter.getDialerPixelFromId(dimenId, context);
    }
}
