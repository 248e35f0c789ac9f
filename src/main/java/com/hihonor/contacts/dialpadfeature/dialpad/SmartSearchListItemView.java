/*
 * Binds one dialpad smart-search result row to one of three data kinds (a contact, a yellow-page
 * entry or a call-log entry) and highlights the typed dialpad input inside it.
 * AllContactListItemViews.getViewHolderInstance looks up the row's child views once into a holder.
 * setSmartSearchNormalItemView takes that holder from the row's tag into mViews and resets the
 * default-label views, and most later methods dereference mViews with no null check, so it has to
 * run first for a row. The handle...Display methods fill the texts and hide views the row kind
 * doesn't use, the highlight... methods mark the matched characters, and setViewBackground tints
 * the row when it matches the stored selection.
 */
package com.hihonor.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.contacts.dialpadfeature.R;
import com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.util.DialerHighlighter;
import com.hihonor.contacts.dialpadfeature.dialpad.cspcommon.util.ViewUtil;
import com.hihonor.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.model.CallLogSmartSearchData;
import com.hihonor.contacts.dialpadfeature.dialpad.model.ContactsSmartSearchData;
import com.hihonor.contacts.dialpadfeature.dialpad.model.YellowPageSmartSearchData;
import com.android.contacts.hap.service.NumberMarkInfo;
import com.hihonor.contacts.dialpadfeature.dialpad.util.ContactsUtils;
import com.hihonor.contacts.dialpadfeature.dialpad.util.HwLog;
import com.hihonor.contacts.dialpadfeature.dialpad.util.IntentProvider;
import com.hihonor.contacts.dialpadfeature.dialpad.util.PhoneCallDetailsHelper;
import com.hihonor.contacts.dialpadfeature.dialpad.welink.DialerManager;
import com.hihonor.contacts.standardlib.util.HiCarUtils;
import com.hihonor.contacts.standardlib.util.cspcommon.HighlighterUtils;
import com.hihonor.simstate.util.PhoneItem;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * Row binder that keeps the current row view and its holder between calls, so each method acts on
 * whichever row setSmartSearchNormalItemView last accepted.
 */
public class SmartSearchListItemView implements ISmartSearchListItemView {
    /**
     * Row root view, kept so setViewBackground can paint the whole row and not only a child.
     */
    private View mSmartSearchItemView;

    /**
     * Header view for the yellow-page section. setSmartSearchHeaderDividerVisibility dereferences
     * it directly, so setSmartSearchHeaderItemView must have run before it.
     */
    private View mSmartSearchYellowPageTitleView;

    /**
     * Holder for the current row's child views. It is replaced only when the row's tag is a
     * holder, so a row with another tag leaves the previous holder in place.
     */
    private AllContactListItemViews mViews;

    /**
     * The context argument is not stored. Every method that needs resources takes its own Context.
     */
    public SmartSearchListItemView(Context context) {
    }

    @Override
    public void setSmartSearchNormalItemView(View smartSearchItemView, Context context) {
        // Null input returns before any state changes, so mSmartSearchItemView and mViews keep the
        // values from the previous call.
        if (smartSearchItemView == null || context == null) {
            return;
        }
        mSmartSearchItemView = smartSearchItemView;
        Object contactItemTag = smartSearchItemView.getTag();
        // The holder is expected as the row's tag. Any other tag, or none, leaves mViews
        // unchanged, and the null check below only stops the very first call.
        if (contactItemTag instanceof AllContactListItemViews) {
            mViews = (AllContactListItemViews) contactItemTag;
        }
        if (mViews == null) {
            return;
        }
        // Clears the default label, the split line and the third-line label so a reused row starts
        // from the non-default state. handleContactsItemViewsDisplay turns them back on for a
        // default number.
        mViews.mDefaultText.setVisibility(View.GONE);
        mViews.mDefaultText.setText("");
        mViews.mSplitLine.setVisibility(View.GONE);
        mViews.mDefaultTextThirdLine.setVisibility(View.GONE);
        mViews.mSecondaryActionView.setContentDescription(
                context.getString(R.string.content_description_secondary));
        // Resets the info icon to its normal state-list look. The false flag is passed through to
        // ViewUtil as it stands.
        ViewUtil.setStateListIcon(mViews.mSecondaryActionView.getContext(), mViews.mSecondaryActionView, false);
    }

    @Override
    public void setSmartSearchHeaderItemView(View smartSearchYellowTitleView) {
        mSmartSearchYellowPageTitleView = smartSearchYellowTitleView;
    }

    @Override
    public void setSmartSearchHeaderDividerVisibility(int dividerViewVisible) {
        // Throws if setSmartSearchHeaderItemView has not supplied a header view. A header without
        // a child of id divider is skipped quietly.
        View listDivider = mSmartSearchYellowPageTitleView.findViewById(R.id.divider);
        if (listDivider != null) {
            listDivider.setVisibility(dividerViewVisible);
        }
    }

    @Override
    public void setDividerVisibility(boolean visible) {
        if (mViews == null) {
            return;
        }
        if (mViews.mPrimaryActionView instanceof FreqPrimaryActionView) {
            ((FreqPrimaryActionView) mViews.mPrimaryActionView).setDividerisVisible(
                    visible);
        }
    }

    @Override
    public void handleYellowpageItemViewsDisplay(YellowPageSmartSearchData itemView, int width,
            Context context) {
        // The null checks cover only the entry and context. mViews must already be set by
        // setSmartSearchNormalItemView.
        if (itemView == null || context == null) {
            return;
        }
        // The SPANNABLE buffer type lets the highlight methods add spans to this text later
        // without replacing it.
        mViews.mName.setText(itemView.getName(), TextView.BufferType.SPANNABLE);
        mViews.mName.setTextColor(context.getResources().getColor(R.color.attr_text_color_primary,
                context.getTheme()));
        mViews.mPhoneNum.setText(itemView.getNumber(), TextView.BufferType.SPANNABLE);
        mViews.mPhoneType.setVisibility(View.GONE);
        if (mViews.mCompanyView != null) {
            mViews.mCompanyView.setVisibility(View.GONE);
        }
        if (mViews.mPhoneCallDetailsViews.locationView != null) {
            mViews.mPhoneCallDetailsViews.locationView.setVisibility(View.GONE);
        }
        mViews.mWorkProfileIcon.setVisibility(View.GONE);
        hideCommonNoNeedViews();
        // A negative width leaves the number view's current maximum width alone. Zero or more caps
        // it in pixels, so a long number is kept from pushing other views off the line.
        if (width >= 0) {
            mViews.mPhoneNum.setMaxWidth(width);
        }
    }
    /**
     * Sets name, number and company, and decides whether the default label applies. A value of 1
     * from getPrimary fills both the inline and the third-line default labels. The caller then
     * picks which of the two stays visible.
     */
    private void updateViewsVisibility(ContactsSmartSearchData contactsSmartSearchData,
            Context context) {
        Resources resources = context.getResources();
        mViews.mName.setText(contactsSmartSearchData.getName(), TextView.BufferType.SPANNABLE);
        mViews.mPhoneNum.setText(contactsSmartSearchData.getNumber(), TextView.BufferType.SPANNABLE);
        if (contactsSmartSearchData.getPrimary() == 1) {
            mViews.mDefaultText.setVisibility(View.VISIBLE);
            mViews.mSplitLine.setVisibility(View.VISIBLE);
            mViews.mDefaultText.setText(resources.getString(R.string.contacts_default));
            // The third-line label gets its text here but its visibility is left as the caller or
            // setSmartSearchNormalItemView set it, which is GONE until the width check decides
            // otherwise.
            mViews.mDefaultTextThirdLine.setText(resources.getString(R.string.contacts_default));
        } else {
            contactsSmartSearchData.getRecentTag();
            mViews.mDefaultText.setVisibility(View.GONE);
            mViews.mSplitLine.setVisibility(View.GONE);
            mViews.mDefaultTextThirdLine.setVisibility(View.GONE);
            mViews.mDefaultText.setText("");
            mViews.mDefaultTextThirdLine.setText("");
        }
        if (mViews.mCompanyView != null) {
            final String companyAndTitle = contactsSmartSearchData.getCompany();
            // An empty or null company hides the view so it takes no space on the number line.
            if (!TextUtils.isEmpty(companyAndTitle)) {
                mViews.mCompanyView.setVisibility(View.VISIBLE);
                mViews.mCompanyView.setText(companyAndTitle);
            } else {
                mViews.mCompanyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void handleContactsItemViewsDisplay(ContactsSmartSearchData contactsSmartSearchData,
            int width, Context context, boolean isWork) {
        if (contactsSmartSearchData == null || context == null) {
            return;
        }
        updateViewsVisibility(contactsSmartSearchData, context);
        // Only true when updateViewsVisibility just marked the number as default. Non-default rows
        // skip the width check.
        if (mViews.mDefaultText.getVisibility() == View.VISIBLE) {
            // Starts the line width with the rendered number text plus its horizontal padding. A
            // null number counts as 0 px so only the other parts are measured.
            float totalWidth =
                    (contactsSmartSearchData.getNumber() == null) ? 0
                            : mViews.mPhoneNum.getPaint()
                                    .measureText(contactsSmartSearchData.getNumber())
                                    + mViews.mPhoneNum.getPaddingLeft() + mViews.mPhoneNum
                                            .getPaddingRight();
            int leftSplitLineMargin = 0;
            int rightSplitLineMargin = 0;
            // Margins are read only from LinearLayout params. With any other params type they
            // count as 0, which makes the total smaller.
            ViewGroup.LayoutParams splitLineParam = mViews.mSplitLine.getLayoutParams();
            if (splitLineParam instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) splitLineParam;
                leftSplitLineMargin = layoutParams.leftMargin;
                rightSplitLineMargin = layoutParams.rightMargin;
            }
            // Adds the inline default label (its measured text and padding) plus the split line's
            // laid-out width and margins. The split line's width is 0 until it has been laid out.
            totalWidth =
                    totalWidth
                            + mViews.mDefaultText.getPaint()
                                    .measureText(mViews.mDefaultText.getText().toString())
                            + mViews.mDefaultText.getPaddingLeft()
                            + mViews.mDefaultText.getPaddingRight()
                            + mViews.mSplitLine.getWidth()
                            + leftSplitLineMargin
                            + rightSplitLineMargin;
            // Company text is measured only when it will be shown, so the measurement matches what
            // updateViewsVisibility made visible.
            if (mViews.mCompanyView != null
                    && !TextUtils.isEmpty(contactsSmartSearchData.getCompany())) {
                int marginStart = 0;
                ViewGroup.LayoutParams companyViewParam = mViews.mCompanyView.getLayoutParams();
                if (companyViewParam instanceof LinearLayout.LayoutParams) {
                    marginStart = ((LinearLayout.LayoutParams) companyViewParam).getMarginStart();
                }
                totalWidth = totalWidth
                        + mViews.mCompanyView.getPaint()
                                .measureText(contactsSmartSearchData.getCompany())
                        + mViews.mCompanyView.getPaddingLeft()
                        + mViews.mCompanyView.getPaddingRight() + marginStart;
            }

            // The call-type layout width is the space the number line has. Before its first layout
            // it is 0, which sends any default label to the third line.
            int typeViewWidth = mViews.mCallTypeLayout.getWidth();
            if (totalWidth > typeViewWidth) {
                mViews.mDefaultText.setVisibility(View.GONE);
                mViews.mSplitLine.setVisibility(View.GONE);
                mViews.mDefaultTextThirdLine.setVisibility(View.VISIBLE);
            } else {
                mViews.mDefaultTextThirdLine.setVisibility(View.GONE);
                mViews.mDefaultText.setVisibility(View.VISIBLE);
                mViews.mSplitLine.setVisibility(View.VISIBLE);
                // The third-line text is cleared when the label stays inline, so the third line
                // carries no stale copy.
                mViews.mDefaultTextThirdLine.setText("");
            }
        }

        // Maps the stored phone type and custom label to the platform's localized label, such as
        // Mobile or the custom text for a custom type.
        final CharSequence phoneType =
                ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(),
                        contactsSmartSearchData.getPhoneNumberType(),
                        contactsSmartSearchData.getPhoneNumberCustomLabel());
        mViews.mPhoneType.setText(phoneType);
        if (mViews.mPhoneCallDetailsViews.locationView != null) {
            mViews.mPhoneCallDetailsViews.locationView.setVisibility(View.GONE);
        }
        // The work badge is shown only for work contacts. The yellow-page and call-log handlers
        // turn it off.
        if (isWork) {
            mViews.mWorkProfileIcon.setVisibility(View.VISIBLE);
        } else {
            mViews.mWorkProfileIcon.setVisibility(View.GONE);
        }
        hideCommonNoNeedViews();
        // Contacts pass no mark info, so when the WeLink badge shows, handleEspaceViewDisplay
        // clears the number text line of the call details.
        handleEspaceViewDisplay(contactsSmartSearchData.getCallFeature(), mViews.mOriginMarkInfo,
                null, null, context);
        if (width >= 0) {
            mViews.mPhoneNum.setMaxWidth(width);
        }
    }

    @Override
    public PhoneCallDetails handleCallLogItemViewsDisplay(CallLogSmartSearchData callLogData,
            Context context, NumberMarkInfo numberMarkInfo, SearchNumberInfo searchNumberInfo,
            PhoneCallDetailsHelper helper) {
        if (callLogData == null || context == null || searchNumberInfo == null) {
            return null;
        }
        mViews.mName.setText(callLogData.getFormattedNumber(), TextView.BufferType.SPANNABLE);
        // The details object collects the number, location, call type, date, duration, voicemail
        // flag and mark data in one place, so the helper and the date view tag share the same
        // values.
        final PhoneCallDetails details =
                new PhoneCallDetails(callLogData.getNumber(), callLogData.getFormattedNumber(),
                        callLogData.getCountryIso(), callLogData.getGeoCodedLocation(),
                        new Pair<>(callLogData.getCallType(), 1), callLogData.getDate(),
                        callLogData.getDuration(), searchNumberInfo.isVoiceMailNum(),
                        searchNumberInfo.getMarkNumberInfo(), numberMarkInfo,
                        callLogData.getOutgoingNum());
        details.callsTypeFeatures = callLogData.getCallFeature();
        details.setPresentation(callLogData.getNumPresention());
        // Without a helper the call-details views keep whatever they held before. The details are
        // still built, tagged and returned.
        if (helper != null) {
            helper.setPhoneCallDetails(mViews.mPhoneCallDetailsViews, details, false,
                    String.valueOf(callLogData.getDate()), true);
        }
        if (mViews.mPhoneCallDetailsViews.dateTextView != null) {
            // The details are stored on the date view as a tag even though hideCommonNoNeedViews
            // hides that view below. Code that reads this tag can still reach the entry from it.
            mViews.mPhoneCallDetailsViews.dateTextView.setTag(details);
        }
        mViews.mPhoneType.setVisibility(View.GONE);
        if (mViews.mCompanyView != null) {
            mViews.mCompanyView.setVisibility(View.GONE);
        }
        mViews.mWorkProfileIcon.setVisibility(View.GONE);
        hideCommonNoNeedViews();
        // Unlike the contact path, the search mark text and the mark info object are passed here,
        // so the number line can keep a padded mark text instead of being cleared.
        handleEspaceViewDisplay(callLogData.getCallFeature(), mViews.mOriginMarkInfo,
                searchNumberInfo.getMarkNumberInfo(), numberMarkInfo, context);
        return details;
    }

    /**
     * Hides the call-details parts that no smart-search row kind shows: card type, call counts,
     * outgoing icon, date and voicemail. The date and voicemail views are null-checked because a
     * layout may lack them.
     */
    private void hideCommonNoNeedViews() {
        mViews.mPhoneCallDetailsViews.cardTypeImageView.setVisibility(View.GONE);
        mViews.mPhoneCallDetailsViews.callCountTextView.setVisibility(View.GONE);
        mViews.mPhoneCallDetailsViews.missedCallCountTextView.setVisibility(View.GONE);
        mViews.mPhoneCallDetailsViews.outgoingIcon.setVisibility(View.GONE);
        if (mViews.mPhoneCallDetailsViews.dateTextView != null) {
            mViews.mPhoneCallDetailsViews.dateTextView.setVisibility(View.GONE);
        }
        if (mViews.mPhoneCallDetailsViews.voicemailIcon != null) {
            mViews.mPhoneCallDetailsViews.voicemailIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOriginMarkInfo(String markInfo) {
        // Stored in the holder and read later by handleEspaceViewDisplay, so it has to be set
        // before the display call for it to affect the number padding.
        mViews.mOriginMarkInfo = markInfo;
    }

    @Override
    public void setLookupUri(Uri uri) {
        // The lookup URI stored here is what setViewBackground compares with the selected contact
        // URI.
        mViews.mLookupUri = uri;
    }

    @Override
    public void setPrimaryActionTag(IntentProvider intent) {
        // Click listeners attached in getViewHolderInstance can read the intent provider from the
        // clicked view's tag. The secondary one is tagged on the icon layout, not the icon.
        mViews.mPrimaryActionView.setTag(intent);
    }

    @Override
    public void setSecondaryActionTag(IntentProvider intent) {
        mViews.mSecondaryActionViewLayout.setTag(intent);
    }

    @Override
    public void setNumber(String number) {
        mViews.mNumber = number;
    }

    @Override
    public void setBlackListName(String blackListName) {
        mViews.mBlackListName = blackListName;
    }

    @Override
    public void setType(int type) {
        mViews.mType = type;
    }

    @Override
    public void setDeviceType(int deviceType) {
        mViews.mDeviceType = deviceType;
    }

    @Override
    public void highlightYellowpageItems(YellowPageSmartSearchData cursorListEntry,
            String deviceFormattedNumber, DialerHighlighter highlighter, Context context) {
        // Null checks run before any tag is set, so a skipped row keeps the PhoneItem tag it had
        // before.
        if (highlighter == null || deviceFormattedNumber == null || cursorListEntry == null) {
            return;
        }
        String number = cursorListEntry.getNumber();
        PhoneItem phoneItem =
                new PhoneItem(number, cursorListEntry.getName(), cursorListEntry.getMatchType(),
                        null);
        // The name view keeps the PhoneItem as its tag, which pairs the shown text with the match
        // data.
        mViews.mName.setTag(phoneItem);
        String dialString = deviceFormattedNumber;
        // Drops one trailing star only when it is the first star in the input. For example "123*"
        // has length 4 and its star at index 3, so it becomes "123", while "1*2*" stays as it is.
        // The length check keeps an empty input from reaching substring with -1.
        int lengthAfterCursor = dialString.length() - 1;
        if (dialString.length() > 0 && deviceFormattedNumber.indexOf("*") == lengthAfterCursor) {
            dialString = deviceFormattedNumber.substring(0, lengthAfterCursor);
        }
        // The name view goes first as primary text and the number second. The input is cleaned
        // with cleanNumberForDialpad before matching.
        highlighter.highlightText(phoneItem, mViews.mName, mViews.mPhoneNum,
                DialerHighlighter.cleanNumberForDialpad(dialString, false), context);
    }

    @Override
    public void highlightContactsItems(ContactsSmartSearchData contactsSmartSearchData,
            String deviceFormattedNumber, DialerHighlighter highlighter, Context context) {
        if (highlighter == null || deviceFormattedNumber == null || contactsSmartSearchData == null) {
            return;
        }
        PhoneItem phoneItem =
                new PhoneItem(contactsSmartSearchData.getNumber(),
                        contactsSmartSearchData.getName(),
                        contactsSmartSearchData.getMatchType(),
                        contactsSmartSearchData.getKey());
        mViews.mName.setTag(phoneItem);
        String dialString = deviceFormattedNumber;
        int lengthAfterCursor = dialString.length() - 1;
        if (dialString.length() > 0 && deviceFormattedNumber.indexOf("*") == lengthAfterCursor) {
            dialString = deviceFormattedNumber.substring(0, lengthAfterCursor);
        }
        highlighter.highlightText(phoneItem, mViews.mName, mViews.mPhoneNum,
                DialerHighlighter.cleanNumberForDialpad(dialString, false), context);
    }

    @Override
    public void highlightCallLogItems(CallLogSmartSearchData callLogSmartSearchData,
            String deviceFormattedNumber, DialerHighlighter highlighter, Context context,
            boolean isNumberDisplay) {
        if (highlighter == null || deviceFormattedNumber == null || callLogSmartSearchData == null) {
            return;
        }
        // Reads the name text that the call-details helper filled during
        // handleCallLogItemViewsDisplay, so that method should run first for the same row.
        final CharSequence nameText = mViews.mPhoneCallDetailsViews.nameTextView.getText();
        String numberStr = callLogSmartSearchData.getFormattedNumber();
        // The name view shows only the formatted number, so matching runs on that number with the
        // number view as primary text and HighlighterUtils cleaning the input.
        if (nameText != null && nameText.toString().equals(numberStr)) {
            PhoneItem phoneItemWithNumber =
                    new PhoneItem(numberStr, numberStr, 0, null);
            mViews.mPhoneNum.setTag(phoneItemWithNumber);
            String dialString = deviceFormattedNumber;
            int lengthAfterCursor = dialString.length() - 1;
            if (dialString.length() > 0 && deviceFormattedNumber.indexOf("*") == lengthAfterCursor) {
                dialString = deviceFormattedNumber.substring(0, lengthAfterCursor);
            }
            highlighter.highlightText(phoneItemWithNumber, mViews.mPhoneNum, mViews.mName,
                    HighlighterUtils.cleanNumber(dialString, false), context);
        } else if (nameText != null) {
            String nameString = nameText.toString();
            String cleanedNumber = deviceFormattedNumber;
            TextView primaryText = mViews.mPhoneNum;
            TextView secondaryText = mViews.mName;
            // Brand marks, the isNumberDisplay flag or a maritime satellite number all switch the
            // row to match on the raw number instead of the shown name.
            boolean isMaritimeSatelliteNumber =
                    IsPhoneNetworkRoamingUtils.isMaritimeSatelliteNumber(
                            callLogSmartSearchData.getNumber());
            // Built from the call-log mark fields only to test isBrandInfo. It is not stored or
            // passed on.
            NumberMarkInfo mNumberMarkInfo = new NumberMarkInfo(callLogSmartSearchData.getNumber(),
                    callLogSmartSearchData.getMarkContent(),
                    callLogSmartSearchData.getMarkType(),
                    callLogSmartSearchData.getMarkCount(),
                    callLogSmartSearchData.isCloudMark());
            // In this case the number view is overwritten with the raw number and the name view
            // becomes primary. The input loses dashes, blanks and brackets so it can match the
            // unformatted digits.
            if (mNumberMarkInfo.isBrandInfo() || isNumberDisplay || isMaritimeSatelliteNumber) {
                nameString = callLogSmartSearchData.getNumber();
                cleanedNumber = IsPhoneNetworkRoamingUtils
                        .removeDashesAndBlanksBrackets(deviceFormattedNumber);
                mViews.mPhoneNum.setText(callLogSmartSearchData.getNumber(),
                        TextView.BufferType.SPANNABLE);
                primaryText = mViews.mName;
                secondaryText = mViews.mPhoneNum;
            }
            // Name and match text are the same string, and match type 0 is passed as it stands,
            // the same as in the number-only branch.
            PhoneItem phoneItem = new PhoneItem(nameString, nameString, 0,
                    null);
            primaryText.setTag(phoneItem);
            String dialString = cleanedNumber;
            // The star check reads deviceFormattedNumber, not cleanedNumber. When the last
            // character is the first star, the trimmed raw input replaces cleanedNumber, including
            // any dash removal done above.
            int lengthAfterCursor = deviceFormattedNumber.length() - 1;
            if (deviceFormattedNumber.length() > 0
                    && ((deviceFormattedNumber.indexOf("*") == lengthAfterCursor))) {
                dialString = deviceFormattedNumber.substring(0, lengthAfterCursor);
            }
            // This branch hands the input to the highlighter without another cleaning call, unlike
            // the other highlight paths.
            highlighter.highlightText(phoneItem, primaryText, secondaryText, dialString, context);
        } else {
            HwLog.i("SmartSearchListItemView", "the name view is null!");
        }
    }

    /**
     * Shows the WeLink label on call-details rows whose feature flags mark an app call, and
     * adjusts the number and location lines around it.
     */
    private void handleEspaceViewDisplay(int callsTypeFeature, String originMarkInfo,
            String numberMarkInfo, NumberMarkInfo numberMarkInfotype, Context context) {
        if (mViews == null || context == null) {
            return;
        }
        TextView espaceIconView = mViews.mPhoneCallDetailsViews.espaceTextView;
        if (espaceIconView == null) {
            return;
        }
        // Hidden first so a reused row does not keep the label when the new entry has no app-call
        // feature.
        espaceIconView.setVisibility(View.GONE);
        if (!DialerManager.isFeaturesHwAppCall(callsTypeFeature)) {
            return;
        }
        espaceIconView.setVisibility(View.VISIBLE);
        espaceIconView.setText("WeLink");
        TextView numberTextView = mViews.mPhoneCallDetailsViews.numberTextView;
        if (numberTextView != null) {
            // With both a mark info object and an origin mark string, the number line keeps its
            // text and gets start padding from call_log_second_line_item_distance to sit beside
            // the label. Otherwise its text is cleared.
            if (numberMarkInfotype != null && originMarkInfo != null) {
                numberTextView.setPadding(
                        context.getResources().getDimensionPixelSize(
                                R.dimen.call_log_second_line_item_distance), 0, 0, 0);
            } else {
                numberTextView.setText("");
            }
            // A brand mark with non-empty mark text clears the number line even when it was only
            // padded above.
            if (numberMarkInfotype != null && numberMarkInfotype.isBrandInfo() && !TextUtils
                    .isEmpty(numberMarkInfo)) {
                numberTextView.setText("");
            }
        }
        TextView locationTextView = mViews.mPhoneCallDetailsViews.locationView;
        // Location text is cleared while the label shows, so the second line holds the label and
        // any mark text only.
        if (locationTextView != null) {
            locationTextView.setText("");
        }
    }

    @Override
    public void setViewBackground(Context context, SelectedItemInfo selectedItemInfo) {
        if (mSmartSearchItemView == null || context == null || selectedItemInfo == null) {
            return;
        }
        final Uri itemLookupUri = mViews.mLookupUri;
        // Rule one: a call-log selection, where -1 is excluded from matching and the two call-log
        // ids in selectedItemInfo must be equal.
        if (selectedItemInfo.getSelectCallLogId() != -1
                && (selectedItemInfo.getSelectCallLogId() == selectedItemInfo.getCallLogId())) {
            mSmartSearchItemView.setBackgroundColor(
                    context.getResources().getColor(R.color.split_itme_selected));
        } else if (selectedItemInfo.getSelectContactUri() != null
                && (selectedItemInfo.getSelectContactUri().equals(itemLookupUri))
                && (selectedItemInfo.getName()
                + selectedItemInfo.getNumber()) != null
                && (selectedItemInfo.getSelectHashCode() == (selectedItemInfo.getName()
                + selectedItemInfo.getNumber()).hashCode())) {
            mSmartSearchItemView.setBackgroundColor(
                    context.getResources().getColor(R.color.split_itme_selected));
        } else if (selectedItemInfo.getNewContactNumber() != null
                && (selectedItemInfo.getNewContactNumber()
                .equals(ContactsUtils.removeDashesAndBlanks(selectedItemInfo.getNumber())))
                && selectedItemInfo.getName() != null) {
            mSmartSearchItemView.setBackgroundColor(
                    context.getResources().getColor(R.color.split_itme_selected));
        } else {
            mSmartSearchItemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public TextView getPhoneTypeTextView() {
        // Returns the phone-type label view. It throws if no holder has been accepted yet.
        return mViews.mPhoneType;
    }

    /**
     * Holder for one row's child views plus the per-row values that the binder's setters store.
     * getViewHolderInstance builds it once per row view.
     */
    public static final class AllContactListItemViews {
        private View mPrimaryActionView;

        private TextView mName;

        private LinearLayout mCallTypeLayout;

        private TextView mPhoneType;

        private TextView mPhoneNum;

        private View mSplitLine;

        private TextView mDefaultTextThirdLine;

        private TextView mDefaultText;

        /**
         * Set through setType and read through getType. The binder itself does not use it.
         */
        private int mType;

        private int mDeviceType;

        /**
         * Clicks go to this layout, not to the icon inside it, so it also carries the secondary
         * action intent tag.
         */
        private LinearLayout mSecondaryActionViewLayout = null;

        private HwImageView mSecondaryActionView;

        private String mNumber;

        private Uri mLookupUri;

        /**
         * Starts as an empty string rather than null, so getBlackListName returns non-null until
         * setBlackListName stores something else.
         */
        private String mBlackListName = "";

        private PhoneCallDetailsViews mPhoneCallDetailsViews;

        private TextView mCompanyView;

        /**
         * Origin mark text that handleEspaceViewDisplay uses to decide between padding and
         * clearing the number line.
         */
        private String mOriginMarkInfo;

        private HwImageView mWorkProfileIcon;

        /**
         * Row divider, which is only passed to FreqPrimaryActionView.bindViews.
         */
        private View mDivider;

        public int getType() {
            return mType;
        }

        public TextView getName() {
            return mName;
        }

        public LinearLayout getSecondaryActionViewLayout() {
            return mSecondaryActionViewLayout;
        }

        public String getNumber() {
            return mNumber;
        }

        public Uri getLookupUri() {
            return mLookupUri;
        }

        public String getBlackListName() {
            return mBlackListName;
        }

        public String getOriginMarkInfo() {
            return mOriginMarkInfo;
        }

        /**
         * Looks up every child view once and wires the click listeners. The layout must contain
         * the primary action view, the secondary icon and its layout, because they are
         * dereferenced without checks. A null item view gives null.
         */
        public static AllContactListItemViews getViewHolderInstance(View itemView,
                View.OnClickListener onPrimaryActionListener,
                View.OnClickListener onSecondaryActionListener) {
            if (itemView == null) {
                return null;
            }
            AllContactListItemViews views = new AllContactListItemViews();
            views.mPrimaryActionView = itemView.findViewById(R.id.primary_action_view);
            views.mName = itemView.findViewById(R.id.name);
            views.mPhoneType = itemView.findViewById(R.id.phone_type);
            views.mPhoneNum = itemView.findViewById(R.id.number);
            views.mSplitLine = itemView.findViewById(R.id.split_line);
            views.mDefaultTextThirdLine = itemView.findViewById(R.id.recent_text_third_line);
            views.mCallTypeLayout = itemView.findViewById(R.id.call_type);
            views.mDefaultText = itemView.findViewById(R.id.default_text);
            views.mSecondaryActionView = itemView.findViewById(R.id.secondary_action_icon);
            // The secondary icon always starts as the information icon, which
            // setSmartSearchNormalItemView later refreshes through ViewUtil.
            views.mSecondaryActionView.setImageResource(R.drawable.ic_information_normal);
            views.mSecondaryActionViewLayout = itemView.findViewById(
                    R.id.secondary_action_icon_layout);
            views.mPrimaryActionView.setOnClickListener(onPrimaryActionListener);
            // Outside the HiCar screen the secondary action is clickable. On HiCar it gets no
            // listener and is made non-focusable below, so only the primary action takes focus and
            // clicks.
            if (!HiCarUtils.isInHiCarScreen(itemView.getContext())) {
                views.mSecondaryActionViewLayout.setOnClickListener(onSecondaryActionListener);
            }
            // Call-details child views come from PhoneCallDetailsViews, which the call-log display
            // and the WeLink label code both rely on.
            views.mPhoneCallDetailsViews = PhoneCallDetailsViews.fromView(itemView);
            views.mCompanyView = itemView.findViewById(R.id.company);
            views.mWorkProfileIcon = itemView.findViewById(R.id.work_profile_icon);

            views.mDivider = itemView.findViewById(R.id.item_divider);

            final View view = views.mPrimaryActionView;
            // Only a FreqPrimaryActionView gets the holder, inner content, shadow and divider
            // bound, and gets its width measured. The HiCar size reset depends on this as well.
            if (view instanceof FreqPrimaryActionView) {
                FreqPrimaryActionView expandingEntryCardView = (FreqPrimaryActionView) view;
                View innerView = view.findViewById(R.id.freq_call_log_list_item_child_content);
                expandingEntryCardView.bindViews(views, innerView,
                        itemView.findViewById(R.id.list_item_shadow), views.mDivider);
                expandingEntryCardView.bindWidth();
                if (HiCarUtils.isInHiCarScreen(itemView.getContext())) {
                    resetListItemSizeForHiCar(itemView.getContext(), views);
                }
            }
            // Runs for every primary view type on HiCar, unlike the size reset above.
            if (HiCarUtils.isInHiCarScreen(itemView.getContext())) {
                setViewsAttributesForHiCar(itemView, views);
            }
            return views;
        }

        private static void setViewsAttributesForHiCar(View itemView, AllContactListItemViews view) {
            // Gives the primary action a focus-aware rounded background for HiCar.
            view.mPrimaryActionView.setBackgroundResource(
                    R.drawable.hicar_with_focus_16dp_radius_bg_selector);
            view.mSecondaryActionViewLayout.setFocusable(false);
        }

        private static void resetListItemSizeForHiCar(Context context, AllContactListItemViews view) {
            // Sets name and number sizes in pixels from HiCar dimensions, with the pixel unit
            // matching what getDimension returns, and removes the secondary icon's padding.
            view.mName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(
                            R.dimen.hicar_dialpad_contact_list_item_main_text_size));
            view.mPhoneNum.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(
                            R.dimen.hicar_dialpad_contact_list_item_sub_text_size));
            view.mSecondaryActionView.setPadding(0, 0, 0, 0);
        }
    }
}
