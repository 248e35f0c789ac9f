/*
 * Static helpers that set accessibility descriptions and click or long-click flags on contact
 * detail rows. setDescriptionForDetailItemView turns the entry's mime type string into an int
 * through ContactStaticCache. Phone entries go to setPhoneDescription, three other types get kind
 * joined in front of defaultText, and the rest are left unchanged. The returned boolean tells the
 * caller whether a description was set. setTalkBackClickVoiceStatus changes the row's click flags
 * based on the raw mime type string.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.view.View;

import com.android.contacts.hap.util.ContactStaticCache;
import com.android.contacts.util.HwLog;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.accessibility.ContactsAccessibilityHelper;

/**
 * Contact Detail Talk Back helper.
 */
public class ContactDetailTalkBackHelper {

    private static final String TAG = "ContactDetailTalkBackHelper";

    private ContactDetailTalkBackHelper() {
    }

    /**
     * setDescription.
     *
     * @param view View
     * @param text text
     */
    public static void setDescription(View view, String text) {
        // Every description written by this class goes through this single delegate.
        ContactsAccessibilityHelper.setDescription(view, text);
    }

    /**
     * setDescriptionForDetailItemView.
     *
     * @param context Context
     * @param view View
     * @param entry DetailViewEntry
     * @param defaultText String
     * @return boolean
     */
    public static boolean setDescriptionForDetailItemView(Context context, View view,
                                                          ContactDetailEntry.DetailViewEntry entry, String defaultText) {
        // On null input it logs and returns false, so the caller treats it as no description set.
        if (context == null || view == null || entry == null) {
            HwLog.w(TAG, false, "context is null or view is null or entry is null");
            return false;
        }
        int mimeType = ContactStaticCache
                .getMimeTypeIntFromMap(entry.mimetype);

        // Mime type ints as mapped by ContactStaticCache; 1 is the phone type
        switch (mimeType) {
            case 1:
                return setPhoneDescription(context, view, entry, defaultText);
            case 2:
            case 5:
            case 9:
                // Joined with no separator: kind "K" and defaultText "T" give "KT".
                setDescription(view, entry.kind + defaultText);
                return true;
            default:
                break;
        }
        // Any other mime type returns false and leaves the view unchanged.
        return false;
    }

    private static boolean setPhoneDescription(Context context, View view,
                                               ContactDetailEntry.DetailViewEntry entry, String defaultText) {
        // The phone case needs both strings; if either is missing, no description is set.
        if (defaultText == null || entry.kind == null) {
            return false;
        }
        // The caption is added only when the text does not already contain the kind. With kind
        // "Mobile", the text "Mobile 123" is left alone and false is returned, while "123" becomes
        // caption + "123". The kind itself is never added here.
        if (!defaultText.contains(entry.kind)) {
            String nonPhoneCaption = context.getResources().
                    getString(R.string.non_phone_caption);
            setDescription(view, nonPhoneCaption + defaultText);
            return true;
        }
        return false;
    }

    /**
     * set different for talk back.
     *
     * @param holder DetailViewHolder
     * @param mimeTypeString String
     */
    public static void setTalkBackClickVoiceStatus(ContactInfoAdapter.DetailViewHolder holder,
                                                   String mimeTypeString) {
        // Only holder is checked. A null mimeTypeString fails both literal equals() checks, so no
        // flag changes.
        if (holder == null) {
            HwLog.w(TAG, false, "setTalkBackClickVoiceStatus view || mimeTypeString is null");
            return;
        }
        if ("vnd.android.cursor.item/vnd.com.hihonor.camcard.photo".equals(mimeTypeString)
                || "vnd.android.hihonor.cursor.item/ringtone".equals(mimeTypeString)) {
            // These two types become click-only and the next two become long-click-only. Any other
            // type keeps the flags it already has.
            holder.itemView.setLongClickable(false);
            holder.itemView.setClickable(true);
        }

        if ("vnd.android.cursor.item/nickname".equals(mimeTypeString)
                || "vnd.android.cursor.item/group_membership".equals(mimeTypeString)) {
            holder.itemView.setClickable(false);
            holder.itemView.setLongClickable(true);
        }
    }

}
