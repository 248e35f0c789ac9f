package com.hihonor.contacts.standardlib.util.cspcommon;

/**
 * Helpers of the search highlighters.
 */
public final class HighlighterUtils {
    private HighlighterUtils() {
    }

    /**
     * The dialable characters of a typed number: digits, '*', '#', and '+' when keepPlus.
     */
    public static String cleanNumber(String number, boolean keepPlus) {
        if (number == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if ((c >= '0' && c <= '9') || c == '*' || c == '#' || (keepPlus && c == '+')) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
