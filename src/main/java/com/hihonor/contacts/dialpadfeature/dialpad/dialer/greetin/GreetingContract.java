package com.hihonor.contacts.dialpadfeature.dialpad.dialer.greetin;

import android.net.Uri;

/**
 * The voicemail greetings the dial pad opens.
 */
public final class GreetingContract {
    public static final String AUTHORITY = "com.android.dialer.greeting";

    private GreetingContract() {
    }

    /** The greetings table. */
    public static final class Greetings {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/greetings");
        /** The phone account (voicemail box) a greeting belongs to. */
        public static final String PHONE_ACCOUNT_ID = "phone_account_id";
        public static final String DISPLAY_NAME = "display_name";
        /** 1 for the greeting callers hear; at most one per account, none means the default. */
        public static final String ACTIVE = "active";

        private Greetings() {
        }
    }
}
