package com.hihonor.contacts.standardlib.util.cspcommon;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Splits a name into tokens: runs of Latin letters are kept, each Chinese character becomes its
 * pinyin (upper case), anything else stays as it is. Search matches typed letters against them.
 */
public final class HanziToPinyin {
    private static HanziToPinyin sInstance;

    private final Transliterator mPinyin;

    /**
     * A part of a name: its text (source), what it reads as (target) and its kind.
     */
    public static class Token {
        public static final String SEPARATOR = " ";
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token() {
        }

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private HanziToPinyin() {
        Transliterator pinyin = null;
        try {
            pinyin = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
        } catch (IllegalArgumentException e) {
            pinyin = null;
        }
        mPinyin = pinyin;
    }

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin();
        }
        return sInstance;
    }

    public boolean hasChineseTransliterator() {
        return mPinyin != null;
    }

    /** The tokens of the input, in order; spaces only separate them. */
    public ArrayList<Token> getTokens(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (TextUtils.isEmpty(input)) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c == ' ') {
                addLatin(tokens, latin);
            } else if (c < 0x250 || (c >= 0x1e00 && c < 0x1eff)) {
                latin.append(c);
            } else {
                addLatin(tokens, latin);
                String source = String.valueOf(c);
                String target = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN && mPinyin != null
                        ? mPinyin.transliterate(source) : source;
                tokens.add(new Token(target.equals(source) ? Token.UNKNOWN : Token.PINYIN, source, target));
            }
        }
        addLatin(tokens, latin);
        return tokens;
    }

    public ArrayList<Token> get(String input) {
        return getTokens(input);
    }

    private static void addLatin(ArrayList<Token> tokens, StringBuilder latin) {
        if (latin.length() > 0) {
            String source = latin.toString();
            tokens.add(new Token(Token.LATIN, source, source.toUpperCase(Locale.ROOT)));
            latin.setLength(0);
        }
    }
}
