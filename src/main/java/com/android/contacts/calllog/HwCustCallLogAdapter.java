package com.android.contacts.calllog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Collections;
import java.util.List;

/**
 * Customisation hooks of the call log list; the defaults change nothing.
 */
public class HwCustCallLogAdapter {
    public void updateCallLogContactInfoCache() {
    }

    public boolean isNameUpdateRequried(ContactInfo newInfo, ContactInfo existingInfo) {
        return true;
    }

    public void setAttCallProtectLookupUri(Uri lookupUri, CallLogContextMenuStatus status) {
    }

    public void addCustomIntentExtraForCallProtect(Intent intent, ContactInfo contactInfo) {
    }

    public String getCustomContextMenuTitle(Context context, CallLogListItemViews views,
            String title) {
        return title;
    }

    /**
     * The service dialing numbers of the SIMs that the list shows by their names; none by default.
     */
    public List<String> getSdnNumbers() {
        return Collections.emptyList();
    }
}
