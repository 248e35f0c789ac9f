// Stand-in for the phone maker's harassment-interception service (the system manager app's block
// and allow lists), which is not on this device: both lists are kept in memory, keyed by number.
package com.hihonor.contacts.standardlib.external;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HarassInterceptManager {
    /** checkPhoneNumberFromBlockItem: the number is in the block list. */
    public static final int RESULT_IN_BLOCK_LIST = 3;
    /** checkPhoneNumberFromWhiteItem: the number is in the allow list. */
    public static final int RESULT_IN_WHITE_LIST = 0;
    public static final int RESULT_NOT_FOUND = -1;
    public static final int RESULT_OK = 0;

    private static final Map<String, String> BLOCK_LIST = new ConcurrentHashMap<>();
    private static final Map<String, String> WHITE_LIST = new ConcurrentHashMap<>();

    private HarassInterceptManager() {
    }

    public static boolean checkHarassInterceptAvailable() {
        return true;
    }

    private static String number(Bundle bundle, String key) {
        String number = bundle == null ? null : bundle.getString(key);
        return number == null ? "" : number.replaceAll("[\\s\\-()]", "");
    }

    public static int addPhoneNumberBlockItem(Bundle bundle, int type, int userId) {
        String number = number(bundle, "BLOCK_PHONENUMBER");
        if (number.isEmpty()) {
            return RESULT_NOT_FOUND;
        }
        String name = bundle.getString("BLOCK_CONTACTNAME");
        BLOCK_LIST.put(number, name == null ? "" : name);
        return RESULT_OK;
    }

    public static int removePhoneNumberBlockItem(Bundle bundle, int type, int userId) {
        return BLOCK_LIST.remove(number(bundle, "BLOCK_PHONENUMBER")) != null ? RESULT_OK : RESULT_NOT_FOUND;
    }

    public static int checkPhoneNumberFromBlockItem(Bundle bundle, int userId) {
        return BLOCK_LIST.containsKey(number(bundle, "CHECK_PHONENUMBER")) ? RESULT_IN_BLOCK_LIST : RESULT_NOT_FOUND;
    }

    public static int checkPhoneNumberFromWhiteItem(Bundle bundle, int userId) {
        return WHITE_LIST.containsKey(number(bundle, "CHECK_PHONENUMBER")) ? RESULT_IN_WHITE_LIST : RESULT_NOT_FOUND;
    }

    public static int removePhoneNumberFromWhiteItem(Bundle bundle, int type, int userId) {
        return WHITE_LIST.remove(number(bundle, "BLOCK_PHONENUMBER")) != null ? RESULT_OK : RESULT_NOT_FOUND;
    }
}
