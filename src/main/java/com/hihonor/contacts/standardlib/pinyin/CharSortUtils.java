package com.hihonor.contacts.standardlib.pinyin;

import android.text.TextUtils;

import com.hihonor.contacts.standardlib.manager.SmartSearchFeatureManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * This class is used to sort characters
 */
public class CharSortUtils {
    private static final HashMap<String, char[]> NOT_NEED_NORMALIZED_CHARS =
            new HashMap<String, char[]>() {
                {
                    char[] empty_language_chars = {};
                    put("", empty_language_chars);
                }
            };

    /**
     * Expand string array capacity string [ ] [ ].
     *
     * @param array  the array
     * @param length the length
     * @return string [ ] [ ]
     */
    public static String[][] expandStringArrayCapacity(String[][] array, int length) {
        return Arrays.copyOf(array, length);
    }

    /**
     * Add to string array string [ ] [ ].
     *
     * @param array            the array
     * @param data             the data
     * @param currentArraySize the current array size
     * @param index            the index
     * @return string [ ] [ ]
     */
    public static String[][] addToStringArray(String[][] array, String[] data,
            int currentArraySize, int index) {
        if (index > currentArraySize - 1) {
            String[][] tmpArray = expandStringArrayCapacity(array, currentArraySize * 2);
            tmpArray[index] = data;
            return tmpArray;
        } else {
            array[index] = data;
        }
        return array;
    }

    /**
     * Add to int array int [].
     *
     * @param array            the array
     * @param data             the data
     * @param currentArraySize the current array size
     * @param index            the index
     * @return int [ ]
     */
    public static int[] addToIntArray(int[] array, int data, int currentArraySize, int index) {
        if (index > currentArraySize - 1) {
            int[] tmpArray = Arrays.copyOf(array, currentArraySize * 2);
            tmpArray[index] = data;
            return tmpArray;
        } else {
            array[index] = data;
        }
        return array;
    }

    /**
     * Add to char array char [].
     *
     * @param array            the array
     * @param data             the data
     * @param currentArraySize the current array size
     * @param index            the index
     * @return char char [ ]
     */
    public static char[] addToCharArray(char[] array, char data, int currentArraySize, int index) {
        if (index > currentArraySize - 1) {
            char[] tmpArray = Arrays.copyOf(array, currentArraySize * 2);
            tmpArray[index] = data;
            return tmpArray;
        } else {
            array[index] = data;
        }
        return array;
    }

    /**
     * Add new data string [].
     *
     * @param sourceData the source data
     * @param addData    the add data
     * @return string [ ]
     */
    public static String[] addNewData(String[] sourceData, String addData) {
        String[] newData = null;
        if (sourceData == null) {
            newData = new String[]{addData};
        } else {
            newData = new String[sourceData.length + 1];
            System.arraycopy(sourceData, 0, newData, 0, sourceData.length);
            newData[sourceData.length] = addData;
        }
        return newData;
    }

    /**
     * Is contain chinese boolean.
     *
     * @param input the input
     * @return the boolean
     */
    public static boolean isContainChinese(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        char[] charArray = input.toCharArray();
        boolean containChinese = false;
        for (char ch : charArray) {
            if (isChinese(ch)) {
                containChinese = true;
                break;
            }
        }
        return containChinese;
    }

    /**
     * Is tw region boolean.
     *
     * @return the boolean
     */
    public static boolean isTwRegion() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        return "".equals(language) && "".equals(country);
    }

    /**
     * Is korean region boolean.
     *
     * @return the boolean
     */
    public static boolean isKoreanRegion() {
        return SmartSearchFeatureManager.Companion.isSmartSearchForKorean() && "".equals(
                Locale.getDefault().getLanguage());
    }

    /**
     * Is special character for zhuyin boolean.
     *
     * @param ch the char
     * @return the boolean
     */
    public static boolean isSpecialCharacter(char ch) {
        return NOT_NEED_NORMALIZED_CHARS.containsKey(Locale.getDefault().getLanguage())
                && Arrays.binarySearch(NOT_NEED_NORMALIZED_CHARS.get(
                        Locale.getDefault().getLanguage()), ch) >= 0;
    }

    /**
     * Checks if is chinese.
     *
     * @param character the character
     * @return true, if is chinese
     */
    public static boolean isChinese(char character) {
        return character >= '一' && character <= '龥';
    }

    /**
     * Checks if is english.
     *
     * @param character the character
     * @return true, if is english
     */
    public static boolean isEnglish(char character) {
        if (character >= 65 && character <= 90 || character >= 97 && character <= 122) {
            return true;
        }
        return false;
    }

    /**
     * Checks if is zhuyin.
     *
     * @param character the character
     * @return true, if is zhuyin
     */
    public static boolean isZhuyin(char character) {
        // zhuyin
        if (character >= '\u3100' && character <= '\u312f') {
            return true;
        }
        return false;
    }
}
