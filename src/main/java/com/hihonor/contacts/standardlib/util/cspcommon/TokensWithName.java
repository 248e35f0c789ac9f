/*
 * Holds a name together with a mutable list of pinyin tokens, which callers fill through the list
 * returned by getTokens.
 */
package com.hihonor.contacts.standardlib.util.cspcommon;

import java.util.ArrayList;

public class TokensWithName {

    private String mTargetName;
    private ArrayList<HanziToPinyin.Token> mTokens = new ArrayList<>();

    public void setName(String name) {
        mTargetName = name;
    }

    public String getName() {
        return mTargetName;
    }

    public ArrayList<HanziToPinyin.Token> getTokens() {
        return mTokens;
    }
}
