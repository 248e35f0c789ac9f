/*
 * Holds the content URIs used by the number identity code, all under one authority, along with a
 * phone number length check and column name constants.
 */
package com.android.contacts.hap.numberidentity;

import android.net.Uri;

public class NumberIdentityConstant {

    public static final Uri AUTHORITY_URI =
            Uri.parse("content://com.android.contacts.app");

    public static final Uri YELLOW_PAGE_URI =
            Uri.parse("content://com.android.contacts.app/yellow_page");

    public static final Uri YELLOW_PAGE_DATA_URI =
            Uri.parse("content://com.android.contacts.app/yellow_page_data");

    public static final Uri YELLOW_PAGE_AS_CARD_URI =
            Uri.parse("content://com.android.contacts.app/yellow_page_as_card");

    /**
     * Resolves to the authority URI with "/fversion" appended.
     */
    public static final Uri FILE_VERSION_URI = Uri.withAppendedPath(
            AUTHORITY_URI, "fversion");

    private NumberIdentityConstant() {
    }

    /**
     * True for any non-null string of at least 10 characters; every character counts, so
     * "1234567890" passes and a 9-character string or null fails.
     */
    public static boolean handleWithChinaPhoneOrFixNumberLogic(String number) {
        // number length >= 10
        return number != null && 10 <= number.length();
    }

    public interface YellowPageColumns {
    }

    public interface YellowPagePhoneColumns {
    }

    public static final class FileVersionQuery {
        /**
         * Code that reads cursor columns by index relies on this order.
         */
        public static final String[] FILE_VERSION_QUERY_COLUMNS = new String[]{
            "fversion",
            "item",
            "fsversion",
        };
    }

    public interface Tables {
    }

    public interface JsonNodeName {
    }

    public interface YellowPageViewColumns {
    }

    public interface NumberMark {
        /**
         * Built by joining strings, giving the authority URI plus "/number_mark".
         */
        Uri CONTENT_URI =
                Uri.parse("content://com.android.contacts.app/" +
                 "number_mark");
    }
}
