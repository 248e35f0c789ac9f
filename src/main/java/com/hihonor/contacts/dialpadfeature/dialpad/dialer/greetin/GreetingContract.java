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

        private Greetings() {
        }
    }
}
