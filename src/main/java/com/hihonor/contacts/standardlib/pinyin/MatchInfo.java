/*
 * Holds a match's index array and string, and hands out copies of the indexes so callers cannot
 * change the stored array.
 */
package com.hihonor.contacts.standardlib.pinyin;

import java.util.Arrays;

public class MatchInfo {
    int[] mMatchIndexArray;

    String mMatchString;

    /**
     * Get match index int [].
     *
     * @return the int [ ]
     */
    public int[] getMatchIndex() {
        // Null and empty both return a new zero-length array, so callers never receive null.
        if (mMatchIndexArray == null || mMatchIndexArray.length == 0) {
            return new int[0];
        } else {
            return Arrays.copyOf(mMatchIndexArray, mMatchIndexArray.length);
        }
    }
}
