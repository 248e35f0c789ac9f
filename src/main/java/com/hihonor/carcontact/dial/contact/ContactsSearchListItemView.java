/*
 * Renders a contact name in a search result row and colours the parts that match the search key.
 * showDisplayName sets the plain name on the UI thread, tags the text view with a PhoneItem and,
 * for match types 40 or 32, runs highlighter, which turns the name into pinyin or zhuyin tokens
 * and splits the key on spaces. Each key part goes to highlightMatchInitials, which gets inclusive
 * start/end index pairs from SearchMatch and colours them directly or maps them through a token
 * walk for Chinese names. highlightMatchInitialsLast then falls back to a plain substring search
 * and then to SearchMatch.filterAndMatchName. All steps add spans to the shared mSpannable and set
 * mIsTextHighlighted, so showDisplayName must reset both before highlighting starts.
 */
package com.hihonor.carcontact.dial.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.hihonor.carcontact.R;
import com.hihonor.carcontact.common.LogUtils;
import com.hihonor.contacts.standardlib.pinyin.CharSortUtils;
import com.hihonor.contacts.standardlib.pinyin.SearchMatch;
import com.hihonor.contacts.standardlib.util.cspcommon.HanziToPinyin;
import com.hihonor.contacts.standardlib.util.cspcommon.HighlighterUtils;
import com.hihonor.simstate.util.PhoneItem;
import com.hihonor.uikit.car.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Locale;

public class ContactsSearchListItemView extends RelativeLayout {
    private static final String TAG = "ContactsSearchListItemView";

    /**
     * Resolved lazily from R.id.contact_name, either at layout or on the first showDisplayName
     * call, whichever comes first.
     */
    private HwTextView mContactNameView;

    /**
     * Built from the current name; every highlight step adds a span and pushes it back to the
     * view, so colours from several key parts accumulate.
     */
    private SpannableString mSpannable;

    /**
     * Set once any span is applied; highlightMatchInitialsLast reads it, so a highlight from an
     * earlier key part also suppresses the fallback for later parts.
     */
    private boolean mIsTextHighlighted;

    /**
     * showDisplayName only starts highlighting when this is 40 or 32, which is also the default.
     */
    private int mSearchMatchType = 40;

    /**
     * One match type per space-separated key part, by position; while null, highlighter returns
     * before colouring anything.
     */
    private int[] mMatchTypeArray = null;

    /**
     * Generate constructor
     *
     * @param context Context
     * @param attrs AttributeSet
     */
    public ContactsSearchListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Looked up only once; later layouts reuse the cached view.
        if (mContactNameView == null) {
            mContactNameView = findViewById(R.id.contact_name);
        }
    }

    public void setSearchMatchType(int searchMatchType) {
        mSearchMatchType = searchMatchType;
    }

    public void setMatchTypeArray(int[] matchTypeArray) {
        mMatchTypeArray = matchTypeArray;
    }

    /**
     * Show the contact name of contacts search result list.
     *
     * @param showName Show the contact name
     * @param searchKey Contact Search
     * @param color highlight color
     */
    public void showDisplayName(String showName, final String searchKey, int color) {
        // Needed when this runs before the first layout pass, which would otherwise leave the view
        // null.
        if (mContactNameView == null) {
            mContactNameView = findViewById(R.id.contact_name);
        }
        if (!TextUtils.isEmpty(showName)) {
            // The text is posted only when the context is an Activity; with any other context a
            // non-empty name is not shown by this method.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).runOnUiThread(() -> {
                    mContactNameView.setText(showName);
                    // Resetting the spannable and flag here drops spans left by an earlier call,
                    // which every later step depends on.
                    mSpannable = new SpannableString(showName);
                    mIsTextHighlighted = false;
                    PhoneItem item = new PhoneItem(showName, showName, 2, null);
                    // Each highlight step compares its item with this tag and colours only while
                    // they are equal.
                    mContactNameView.setTag(item);
                    if (!TextUtils.isEmpty(searchKey)) {
                        int type = mSearchMatchType;
                        if (type == 40 || type == 32) {
                            highlighter(item, mContactNameView, searchKey.toLowerCase(), color);
                        }
                    }
                });
            }
        } else {
            // The empty-name path sets text directly on the calling thread and leaves mSpannable
            // untouched.
            String notName = this.getContext().getString(R.string.hi_car_missing_name);
            mContactNameView.setText(notName);
        }
    }

    @SuppressLint("AvoidMax/Min")
    private void highlighter(PhoneItem phoneItem, HwTextView view, String keyword, int color) {
        boolean hasChinese = false;
        String possiblePinyin = null;
        ArrayList<HanziToPinyin.Token> tokens = null;
        if (!phoneItem.name.equals(phoneItem.sortKey)) { // mixed language

            Object[] objs;
            // Taiwan locale uses zhuyin conversion and strips underscores from the key before
            // matching.
            if (Locale.getDefault().getCountry().equalsIgnoreCase("TW")) {
                objs = HighlighterUtils.convertToZhuyin(phoneItem.name);
                keyword = keyword.replace("_", "");
            } else {
                objs = HighlighterUtils.convertToPinyin(phoneItem.name);
            }
            // The converter must return a token list at index 0 and a string at index 1; any other
            // shape ends highlighting silently.
            if (objs == null || objs.length == 0) {
                return;
            }
            if (!(objs[0] instanceof ArrayList)) {
                return;
            }
            tokens = (ArrayList<HanziToPinyin.Token>) objs[0];
            if (!(objs[1] instanceof String)) {
                return;
            }
            possiblePinyin = (String) objs[1];

            // The name counts as containing Chinese if any token has type 2 or 3, which later
            // routes matches through highlightChineseItem.
            int size = tokens.size();
            for (int i = 0; i < size; i++) {
                int type = tokens.get(i).type;
                if (type == 2 || type == 3) {
                    hasChinese = true;
                    break;
                }
            }

        } else {
            // Here tokens stay null, which is fine because hasChinese stays false and the token
            // walk is never reached.
            possiblePinyin = phoneItem.name.toLowerCase();
        }

        if (mMatchTypeArray == null) {
            return;
        }
        String[] searchStrings = keyword.split(" ");
        int minLen;
        // Only as many key parts as there are match types are handled; for key "zhang san" with a
        // one-element array only "zhang" is highlighted.
        if (searchStrings.length > mMatchTypeArray.length) {
            minLen = mMatchTypeArray.length;
        } else {
            minLen = searchStrings.length;
        }
        for (int i = 0; i < minLen; i++) {
            int matchType = mMatchTypeArray[i];
            if (matchType == 40 || matchType == 32) {
                highlightMatchInitials(possiblePinyin, searchStrings[i], view, color, phoneItem,
                        hasChinese ? 1 : 0, tokens);
            }
        }
    }

    private void highlightMatchInitials(String possible, String keyword, HwTextView view,
            int color, PhoneItem phoneItem, int hasChinese,
            ArrayList<HanziToPinyin.Token> tokens) {
        // Empty parts, such as those produced by two adjacent spaces, are skipped.
        if (keyword == null || keyword.length() == 0) {
            return;
        }
        int[] startIndex;
        StringBuffer matchedSortKey = new StringBuffer();
        String region = Locale.getDefault().getCountry();
        // Japanese and Korean regions get no index pairs, so the loop is skipped and only the
        // substring fallbacks run.
        if ("JP".equalsIgnoreCase(region) || "KR".equalsIgnoreCase(region)) {
            startIndex = new int[0];
        } else {
            SearchMatch.Builder builder = new SearchMatch.Builder(possible, keyword,
                    phoneItem.name);
            // The result holds inclusive start/end pairs and may fill matchedSortKey, which then
            // becomes the string the pairs refer to.
            startIndex = SearchMatch.getMatchIndex(builder, false, matchedSortKey, getContext());
        }

        if (startIndex == null) {
            LogUtils.d(TAG, "startIndex == null!");
            return;
        }

        String displayName = possible;
        if (matchedSortKey.length() != 0) {
            displayName = matchedSortKey.toString();
        }

        int displayLength = displayName.length();
        // Pairs are read two at a time; an odd trailing element is ignored.
        for (int i = 0; i < startIndex.length / 2; i++) {
            int start = startIndex[i * 2];
            int end = startIndex[1 + i * 2];
            if (start < 0 || end < start) {
                continue;
            }

            if (end >= displayLength) {
                continue;
            }
            // Without Chinese tokens the pairs index the name directly; the extra check keeps them
            // inside the spannable, which may be shorter than the pinyin string. A pair (0,2)
            // colours characters 0 to 2 through end + 1 = 3.
            if (hasChinese == 0) {

                if (phoneItem.equals(view.getTag())) {
                    if (end < mSpannable.length()) {
                        mSpannable.setSpan(new ForegroundColorSpan(color), start, end + 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mContactNameView.setText(mSpannable);
                        mIsTextHighlighted = true;
                    }
                }


            } else {// All other languages

                // The Chinese mapping runs only when the key part starts with a Chinese, zhuyin or
                // English character.
                boolean chars = CharSortUtils.isChinese(keyword.charAt(0)) ||
                        CharSortUtils.isZhuyin(keyword.charAt(0)) ||
                        CharSortUtils.isEnglish(keyword.charAt(0));

                if (phoneItem.equals(view.getTag()) && chars) {
                    highlightChineseItem(start, end, view, color, displayName, tokens, phoneItem);
                }
            }
        }

        // Always runs after the pairs, even when none applied.
        highlightMatchInitialsLast(startIndex, keyword, phoneItem, view, color);
    }

    private void highlightMatchInitialsLast(int[] startIndex, String keyword, PhoneItem phoneItem,
            HwTextView view, int color) {
        // Skipped only when pairs were returned and something is already coloured.
        if (startIndex.length != 0 && mIsTextHighlighted) {
            return;
        }
        String displayName = phoneItem.name.toLowerCase();
        // Case-insensitive substring search: for name "Anna Lee" and key "lee" index is 5 and the
        // span covers 5 to 8.
        int index = displayName.indexOf(keyword.toLowerCase());
        if (index > -1) {
            int end = index + keyword.length();
            // Clamped because the lowercased name the index came from can differ in length from
            // the spannable.
            int limit = mSpannable.toString().length();
            if (end > limit) {
                end = limit;
            }
            mSpannable.setSpan(new ForegroundColorSpan(color), index, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mContactNameView.setText(mSpannable);
            mIsTextHighlighted = true;
            return;
        }

        // Reached only when the key is not a plain substring of the name.
        filterAndMatchName(keyword, phoneItem, view, color);

    }

    private void filterAndMatchName(String keyword, PhoneItem phoneItem, HwTextView view,
            int color) {
        String normalizedSearchString = keyword.toLowerCase();
        // The name is passed unchanged; only the key is lowercased.
        String normalizedItemName = phoneItem.name;
        int[] startIndex = SearchMatch.filterAndMatchName(normalizedItemName,
                normalizedSearchString);

        if (startIndex != null) {
            for (int i = 0; i < startIndex.length / 2; i++) {
                filterAndMatchNameInternal(startIndex, i, phoneItem, view, color);
            }
        }
    }

    private void filterAndMatchNameInternal(int[] startIndex, int i, PhoneItem phoneItem,
            HwTextView view, int color) {
        // Same inclusive-pair bounds as in highlightMatchInitials, but checked against the name
        // itself.
        int start = startIndex[i * 2];
        int end = startIndex[1 + i * 2];
        if (start < 0 || end < start) {
            return;
        }
        if (end >= phoneItem.name.length()) {
            return;
        }
        if (phoneItem.equals(view.getTag())) {
            mSpannable.setSpan(new ForegroundColorSpan(color), start, end + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mContactNameView.setText(mSpannable);
            mIsTextHighlighted = true;
        }
    }

    private void highlightChineseItem(int mStart, int end, HwTextView view, int color,
            String displayName, ArrayList<HanziToPinyin.Token> tokens, PhoneItem phoneItem) {
        StringBuffer mSortKeyNoSpace = new StringBuffer();
        // Each entry is the position in displayName where one word starts; entry i is paired with
        // token i in the walks below.
        Integer[] wordsIndexes = HighlighterUtils.findIndexForWords(displayName, mSortKeyNoSpace);
        if (wordsIndexes == null) {
            return;
        }
        String displayName2 = mSpannable.toString();
        int length = displayName2.length();
        // Aborts when there are more words than name characters or tokens, since both walks index
        // them by word.
        if (wordsIndexes.length > length) {
            return;
        }
        if (wordsIndexes.length > tokens.size()) {
            return;
        }
        ChineseItemHighlightData data = new ChineseItemHighlightData();
        data.mIndex = 0;
        data.mStart = mStart;
        data.mTempStart = 0;
        data.mTempEnd = 0;
        data.mWordsIndexes = wordsIndexes;
        data.mTokens = tokens;
        data.length = length;
        data.displayName = displayName2;
        // For a match from 3 to 7 in the pinyin string this is 5.
        data.charsToHighlight = end - mStart + 1; // get number of chars or words to highlight
        data.keyLength = displayName.length();

        highlightChineseItemPart1(data);

        highlightChineseItemPart2(data);
        // Applied only for a non-empty range inside the name that is still shown by the view.
        if (data.mTempStart > -1 && data.mTempEnd <= data.length && data.mTempStart < data.mTempEnd
                && phoneItem.equals(view.getTag())) {
            mSpannable.setSpan(new ForegroundColorSpan(color), data.mTempStart, data.mTempEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mContactNameView.setText(mSpannable);
            mIsTextHighlighted = true;
        }
    }

    private void highlightChineseItemPart1(ChineseItemHighlightData data) {
        int offset = 0;
        // Walks words until the one starting at mStart, turning the word index into a name
        // position. For tokens [type 1 "Tom", type 2], name "Tom 李", word starts [0, 3] and mStart
        // 3: word 0 adds offset 2, the space adds 1, word 1 matches and mTempStart becomes 1 + 3 =
        // 4, the position of 李.
        while (data.mIndex < data.mWordsIndexes.length) {
            if (data.mWordsIndexes[data.mIndex].intValue() == data.mStart) {
                break;
            } else {
                // tokens of type 1 and 4 may span several characters of the name
                if (data.mTokens.get(data.mIndex).type == 1
                        || data.mTokens.get(data.mIndex).type == 4) {
                    offset = offset + data.mTokens.get(data.mIndex).source.length() - 1;
                }
                data.mIndex++;

                while (data.mIndex + offset < data.length && (
                        data.displayName.charAt(data.mIndex + offset) == ' ' ||
                                data.displayName.charAt(data.mIndex + offset) == '.')) {
                    offset++;
                }
            }
        }

        // start word not found: leave the start position unchanged
        if (data.mIndex >= data.mWordsIndexes.length) {
            return;
        }
        data.mTempStart = data.mIndex + offset;
    }

    private void highlightChineseItemPart2(ChineseItemHighlightData data) {

        // The end grows from the start by one name character per step until the budget in
        // charsToHighlight runs out.
        data.mTempEnd = data.mTempStart;

        int nameIndex = data.mTempStart;
        int tEnd1;
        int tEnd2;
        while (data.charsToHighlight > 0 && nameIndex < data.length) {
            if (data.mIndex >= data.mWordsIndexes.length) {
                break;
            }
            int type = data.mTokens.get(data.mIndex).type;
            char c = data.displayName.charAt(nameIndex);
            if ((c == ' ') || c == '.') {  // skips the white spaces
                data.mTempEnd++;
                nameIndex++;
                continue;
            }

            // A type 1 word spans its whole source in the name; with budget 7 and source length 3,
            // budget drops by 4 and end grows by 3; a smaller budget colours only that many
            // characters.
            if (type == 1) {
                tEnd1 = data.mTokens.get(data.mIndex).source.length();
                if (data.charsToHighlight > tEnd1) {
                    data.charsToHighlight = data.charsToHighlight - (tEnd1 + 1);
                    data.mTempEnd += tEnd1;
                } else {
                    data.mTempEnd += data.charsToHighlight;
                    data.charsToHighlight = 0;
                }
                data.mIndex++;
                // Together with the increment at the loop end this moves past the whole source.
                nameIndex = nameIndex + tEnd1 - 1;
            } else if (type == 2 || type == 3) {
                tEnd2 = data.charsToHighlight;
                int tEnd3 = ((data.mIndex < data.mWordsIndexes.length - 1) ? (
                        data.mWordsIndexes[data.mIndex + 1].intValue() - data.mWordsIndexes[data.mIndex]
                                .intValue()) : (data.keyLength - data.mWordsIndexes[data.mIndex]
                        .intValue()));
                data.charsToHighlight = tEnd2 - tEnd3;
                data.mIndex++;
                data.mTempEnd++;
            } else {
                // Other token types colour one character without moving to the next word.
                data.mTempEnd++;
            }
            nameIndex++;
        }
    }

    /**
     * Cursor state shared by the two walks; part 1 must run first, since part 2 continues from its
     * mIndex and mTempStart.
     */
    private static class ChineseItemHighlightData {

        Integer[] mWordsIndexes;

        int mIndex;

        int mStart;

        int mTempStart;

        int mTempEnd;

        ArrayList<HanziToPinyin.Token> mTokens;

        /**
         * Length of the spannable text, which is also what displayName holds here; keyLength is
         * the length of the pinyin string instead.
         */
        int length;

        String displayName;

        int charsToHighlight;

        int keyLength;
    }
}
