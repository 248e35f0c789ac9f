/*
 * Expands a name's phonetic spelling into all reading variants when some of its Chinese characters
 * have several pronunciations. getZhuyins first scans the name to count its tokens and record, by
 * token position, which characters have alternative readings. It then walks the spelling string,
 * cutting it into slots of alternatives, and passes the slots to MultiPinyin.getCombination. A
 * ZhuYinBean carries the running positions and slot count between the walk and its helper.
 */
package com.hihonor.contacts.standardlib.pinyin;

import android.content.Context;
import android.util.SparseArray;

import com.hihonor.contacts.standardlib.log.HwLog;

import java.util.HashMap;

/**
 * The type Multi zhuyin.
 * A zhuyin maybe has more than one pronounce, for example "行" has two pronounces:
 * "xing2" and "hang2", each of them has several letter zhuyin ("ㄒㄧㄥ", "ㄏㄤ").
 */
public class MultiZhuyin {
    private static final String TAG = "MultiPinyin";

    private static final char BLANK = ' ';

    /**
     * The constant MULTI_ZHU_YINS.
     */
    public static final HashMap<Character, String[][]> MULTI_ZHU_YINS = new HashMap<Character, String[][]>() {
    };

    private static final int[] ENGLISH_DIALPAD_MAPS = {
            2, 2, 2,
            3, 3, 3,
            4, 4, 4,
            5, 5, 5,
            6, 6, 6,
            7, 7, 7, 7,
            8, 8, 8,
            9, 9, 9, 9
    };

    /**
     * Get zhuyins string [].
     *
     * @param cs        the char sequence
     * @param pinyin    the pinyin
     * @param isDialMap the is dial map
     * @param isOrig    the is orig
     * @param context   the context
     * @return string [ ]
     */
    public static String[] getZhuyins(String cs, String pinyin, boolean isDialMap,
            boolean isOrig, Context context) {
        String[] empty = new String[0];
        SparseArray<String[][]> sparseArray = new SparseArray<>();
        if (cs == null || pinyin == null) {
            return empty;
        }
        sparseArray.clear();
        int pinyinCount = getMultiPinYinFromHanZi(cs, isOrig, sparseArray);
        // A name with no multi-reading character returns an empty array, not the unchanged
        // spelling.
        if (sparseArray.size() == 0) {
            return empty;
        }
        ZhuYinBean bean = new ZhuYinBean();
        bean.setDialMap(isDialMap);
        bean.setOrig(isOrig);
        return getPinYinArrayFromPinYinString(context, pinyin, bean, sparseArray,
                pinyinCount);
    }

    /**
     * Example with isOrig false: spelling "zhang san" for a two-character name whose second
     * character has a table. At i=4 the first token ends with no table, so nothing is emitted. The
     * blank at 5 sets prepos. At i=8 the table produces slot 0 = "zhang " and slot 1 = "san" plus
     * its distinct alternatives, leaving index 2 and mult 2.
     */
    private static String[] getPinYinArrayFromPinYinString(Context context, String pinyin,
            ZhuYinBean bean, SparseArray<String[][]> sparseArray, int pinyinCount) {
        boolean isOrig = bean.isOrig();
        int pinyinStringLength = pinyin.length();
        int arraySize = 20;
        char[] pinyinCharacterArray = pinyin.toCharArray();
        String[][] tmpPY = new String[arraySize][]; // the length of this array may be not enough
        String[][] multiPinyin = null;
        int index = 0; // the index of pinyin when single
        int mult = 0; // the index of pinyin when multi
        int prepos = -1;
        bean.setPreMultiPos(-1);
        for (int i = 0; i < pinyinStringLength; i++) {
            // A token ends where a non-blank is followed by a blank or the string end. At the last
            // character conditionB is the opposite of conditionA, so a trailing letter counts as a
            // token end and a trailing blank takes the first branch.
            boolean conditionA = isBlank(pinyinCharacterArray[i], isOrig);
            boolean conditionB =
                    (i < pinyinStringLength - 1) ? isBlank(pinyinCharacterArray[i + 1], isOrig)
                            : !conditionA;
            if (conditionA && !conditionB) {
                // A trailing blank turns everything after the last multi-reading token into one
                // fixed slot.
                if (i == pinyinStringLength - 1) {
                    String[] nameValue = null;
                    nameValue = CharSortUtils.addNewData(nameValue, pinyin.substring(bean.getPreMultiPos() + 1, i + 1));
                    tmpPY = CharSortUtils.addToStringArray(tmpPY, nameValue, tmpPY.length, index);
                    index++;
                }
                prepos = i;
            } else if (!conditionA && conditionB) {
                // mult counts token ends and serves as the token position in sparseArray, so the
                // tables line up only if the spelling has one token per name token.
                int matchIndex = mult++;
                multiPinyin = sparseArray.get(matchIndex);
                bean.setMultiPinyin(multiPinyin);
                index = getArrayIndexWhenSinglePinYinEnd(context, pinyin, bean, tmpPY, i);
            } else {
                HwLog.i(TAG, false, "getPinYinArrayFromPinYinString do nothing");
            }
            // Saved on every pass so the helper sees the latest blank position and the current
            // slot index.
            bean.setPreBlankPos(prepos);
            bean.setArrayIndex(index);
        }

        // A different token count between name and spelling means the slots cannot be matched, so
        // an empty array is returned.
        if (mult != pinyinCount) {
            HwLog.e(TAG, "the size of name and pinyin not match, pinyinCount is "
                    + mult + "" + pinyinCount);
            return new String[0];
        }

        tmpPY = CharSortUtils.expandStringArrayCapacity(tmpPY, index);
        return MultiPinyin.getCombination(tmpPY);
    }

    private static int getArrayIndexWhenSinglePinYinEnd(Context context,
            String pinyin, ZhuYinBean bean, String[][] tmpPY, int i) {
        int arrayIndex = bean.getArrayIndex();
        String[][] multiPinyins = bean.getMultiPinyin();
        int preMultiPos = bean.getPreMultiPos();
        int prepos = bean.getPreBlankPos();

        if (multiPinyins != null) { // multi-name
            // Text from after the previous multi-reading token up to and including the last blank
            // becomes one single-choice slot. This is skipped only when nothing precedes the
            // current token.
            if (preMultiPos != -1 || prepos != -1) {
                preMultiPos++;
                String oldNameSubstring = pinyin.substring(preMultiPos, prepos + 1);
                String[] oldName = null;
                oldName = CharSortUtils.addNewData(oldName, oldNameSubstring);
                tmpPY = CharSortUtils.addToStringArray(tmpPY, oldName, tmpPY.length, arrayIndex);
                arrayIndex++;
            }
            String nameVal = pinyin.substring(prepos + 1, i + 1);
            String[] name = null;
            name = CharSortUtils.addNewData(name, nameVal);
            // Each reading's parts are joined, converted to dial digits when isDialMap is set, and
            // added only if they differ from the spelled token ignoring case. The spelled form
            // therefore stays first and is not repeated.
            for (int mulpro_index = 0; mulpro_index < multiPinyins.length; mulpro_index++) {
                String tmpValue = "";
                for (int singlepro_index = 0; singlepro_index < multiPinyins[mulpro_index].length; singlepro_index++) {
                    if (bean.isDialMap()) {
                        tmpValue = tmpValue + DialMapConverter.convertToDialMapEx(multiPinyins[mulpro_index][singlepro_index], context);
                    } else {
                        tmpValue = tmpValue + multiPinyins[mulpro_index][singlepro_index];
                    }
                }
                if (!nameVal.equalsIgnoreCase(tmpValue)) {
                    name = CharSortUtils.addNewData(name, tmpValue);
                }
            }
            tmpPY = CharSortUtils.addToStringArray(tmpPY, name, tmpPY.length, arrayIndex);
            arrayIndex++;
            // Later fixed text is cut from just after this token.
            bean.setPreMultiPos(i);
        } else {
            // Without a table, only the final token flushes the remaining text, so runs of
            // ordinary tokens merge into one slot.
            if (i == pinyin.length() - 1) {
                int tmp = bean.getPreMultiPos();
                String namett = pinyin.substring(tmp + 1, i + 1); // skip over the first one
                String[] name = null;
                name = CharSortUtils.addNewData(name, namett);
                tmpPY = CharSortUtils.addToStringArray(tmpPY, name, tmpPY.length, arrayIndex);
                arrayIndex++;
            } else {
                HwLog.i(TAG, false, "getArrayIndexWhenSinglePinYinEnd do nothing");
            }
        }
        return arrayIndex;
    }

    /**
     * Each Chinese character is one token. Each run of other non-blank characters is one token,
     * counted when a blank, a Chinese character or the string end closes it. Example: "ab"
     * followed by a Chinese character gives 2, with any table stored at position 1.
     */
    private static int getMultiPinYinFromHanZi(String cs, boolean isOrig,
            SparseArray<String[][]> sparseArray) {
        char[] ch = cs.toCharArray();
        int size = cs.length();
        int prePos = -1;
        int index = 0; // the index of pinyin when single
        for (int i = 0; i < size; i++) {
            boolean isChinese = CharSortUtils.isChinese(ch[i]);
            if (isBlank(ch[i], isOrig)) {
                if (i > prePos + 1) {
                    index++;
                }
                prePos = i;
            } else if (isChinese) {// chinese character
                if (i > prePos + 1) {
                    index++;
                }
                index++;
                prePos = i;

                String[][] multiPinyin = MULTI_ZHU_YINS.get(ch[i]);
                if (multiPinyin != null) {
                    // index - 1 is this character's own token position, matching the mult count
                    // used in the spelling walk.
                    sparseArray.put(index - 1, multiPinyin);
                }
            } else {
                if (i == size - 1) {
                    index++;
                } else {
                    HwLog.i(TAG, false, "getMultiPinYinFromHanZi do nothing");
                }
            }
        }
        return index;
    }

    /**
     * In original mode, any character that is not a letter or digit separates tokens. Otherwise
     * only the space does.
     */
    private static boolean isBlank(char character, boolean isOrig) {
        return isOrig ? !Character.isLetterOrDigit(character) : character == BLANK;
    }

    /**
     * Mutable state shared by the spelling walk and its helper. A fresh instance is made for each
     * getZhuyins call.
     */
    private static class ZhuYinBean {
        private boolean mIsDialMap;
        private boolean mIsOrig;
        /**
         * -1 means no multi-reading token has been seen yet, so the next fixed slot starts at
         * index 0.
         */
        private int mPreMultiPos = -1;
        private int mPreBlankPos = -1;
        private int mArrayIndex = 0;
        private String[][] mMultiPinyins = null;

        public boolean isDialMap() {
            return mIsDialMap;
        }

        public void setDialMap(boolean dialMap) {
            mIsDialMap = dialMap;
        }

        public boolean isOrig() {
            return mIsOrig;
        }

        public void setOrig(boolean orig) {
            mIsOrig = orig;
        }

        public int getPreMultiPos() {
            return mPreMultiPos;
        }

        public void setPreMultiPos(int preMultiPos) {
            mPreMultiPos = preMultiPos;
        }

        public int getPreBlankPos() {
            return mPreBlankPos;
        }

        public void setPreBlankPos(int preBlankPos) {
            mPreBlankPos = preBlankPos;
        }

        public int getArrayIndex() {
            return mArrayIndex;
        }

        public void setArrayIndex(int arrayIndex) {
            mArrayIndex = arrayIndex;
        }

        public String[][] getMultiPinyin() {
            return mMultiPinyins;
        }

        public void setMultiPinyin(String[][] multiPinyin) {
            mMultiPinyins = multiPinyin;
        }
    }
}
