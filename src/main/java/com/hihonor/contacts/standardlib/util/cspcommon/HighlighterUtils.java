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

    /**
     * The name's tokens and its sort key (the tokens' readings in lower case, one space apart),
     * or null for no name. A call with null loads the converter ahead of the first search.
     */
    public static Object[] convertToPinyin(String name) {
        HanziToPinyin converter = HanziToPinyin.getInstance();
        if (name == null || name.isEmpty()) {
            return null;
        }
        java.util.ArrayList<HanziToPinyin.Token> tokens = converter.getTokens(name);
        StringBuilder key = new StringBuilder();
        for (HanziToPinyin.Token token : tokens) {
            key.append(key.length() == 0 ? "" : " ").append(token.target.toLowerCase(java.util.Locale.ROOT));
        }
        return new Object[] {tokens, key.toString()};
    }

    /** Like convertToPinyin; the readings are pinyin, as no zhuyin converter is at hand. */
    public static Object[] convertToZhuyin(String name) {
        return convertToPinyin(name);
    }

    /**
     * Where each space-separated word of the key starts in it; the key without its spaces goes
     * into keyNoSpace. Null for no key.
     */
    public static Integer[] findIndexForWords(String key, StringBuffer keyNoSpace) {
        if (key == null) {
            return null;
        }
        java.util.List<Integer> starts = new java.util.ArrayList<>();
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c == ' ') {
                continue;
            }
            if (i == 0 || key.charAt(i - 1) == ' ') {
                starts.add(i);
            }
            if (keyNoSpace != null) {
                keyNoSpace.append(c);
            }
        }
        return starts.toArray(new Integer[0]);
    }
}
