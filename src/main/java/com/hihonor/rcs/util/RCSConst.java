package com.hihonor.rcs.util;

import android.net.Uri;

/**
 * Constants shared with the RCS service app.
 */
public final class RCSConst {
    public static final Uri RCS_URI_CONVERSATIONS = Uri.parse("content://rcsim/conversations");

    private RCSConst() {
    }
}
