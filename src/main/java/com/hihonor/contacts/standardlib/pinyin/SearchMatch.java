package com.hihonor.contacts.standardlib.pinyin;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Where a typed search text matches a name's sort key (its words, e.g. the pinyin "li xiao ming"):
 * as the start of one word, across whole words from their starts ("lixm", "xiaoming"), or by the
 * words' initials ("lxm"). Positions come back as inclusive (start, end) pairs.
 */
public final class SearchMatch {
    private SearchMatch() {
    }

    /**
     * A sort key (possible), the typed text (keyword) and the name shown.
     */
    public static class Builder {
        final String mPossible;
        final String mKeyword;
        final String mName;

        public Builder(String possible, String keyword, String name) {
            mPossible = possible;
            mKeyword = keyword;
            mName = name;
        }
    }

    /**
     * The pairs of the sort key that the keyword matches, empty when it does not. The sort key
     * used is the builder's own, so matchedSortKey is left as it is.
     */
    public static int[] getMatchIndex(Builder builder, boolean isZhuyin, StringBuffer matchedSortKey,
            Context context) {
        if (builder == null || TextUtils.isEmpty(builder.mPossible) || TextUtils.isEmpty(builder.mKeyword)) {
            return new int[0];
        }
        String key = builder.mPossible.toLowerCase(Locale.ROOT);
        String typed = builder.mKeyword.toLowerCase(Locale.ROOT).replace(" ", "");
        List<int[]> words = new ArrayList<>();
        int i = 0;
        while (i < key.length()) {
            while (i < key.length() && key.charAt(i) == ' ') {
                i++;
            }
            int start = i;
            while (i < key.length() && key.charAt(i) != ' ') {
                i++;
            }
            if (i > start) {
                words.add(new int[] {start, i});
            }
        }
        for (int first = 0; first < words.size(); first++) {
            List<Integer> pairs = new ArrayList<>();
            if (matchWords(key, typed, 0, words, first, pairs)) {
                int[] out = new int[pairs.size()];
                for (int k = 0; k < out.length; k++) {
                    out[k] = pairs.get(k);
                }
                return out;
            }
        }
        return new int[0];
    }

    /** Matches typed[from..] against words[index..], each word taking a non-empty prefix of itself. */
    private static boolean matchWords(String key, String typed, int from, List<int[]> words, int index,
            List<Integer> pairs) {
        if (from == typed.length()) {
            return true;
        }
        if (index >= words.size()) {
            return false;
        }
        int[] word = words.get(index);
        int max = Math.min(word[1] - word[0], typed.length() - from);
        for (int len = max; len >= 1; len--) {
            if (key.regionMatches(word[0], typed, from, len)) {
                pairs.add(word[0]);
                pairs.add(word[0] + len - 1);
                if (matchWords(key, typed, from + len, words, index + 1, pairs)) {
                    return true;
                }
                pairs.remove(pairs.size() - 1);
                pairs.remove(pairs.size() - 1);
            }
        }
        return false;
    }

    /** The pair where the search text stands in the name (ignoring case), or null. */
    public static int[] filterAndMatchName(String name, String search) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(search)) {
            return null;
        }
        int index = name.toLowerCase(Locale.ROOT).indexOf(search.toLowerCase(Locale.ROOT));
        return index < 0 ? null : new int[] {index, index + search.length() - 1};
    }
}
