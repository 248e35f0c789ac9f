/*
 * Default customization helper for the contact detail fragment, in which each void method has an
 * empty body, so setup, menu, tone and observer calls change nothing. The boolean checks all
 * return false, so no mime type counts as a notification type, no activity result is claimed for
 * notification handling, and no call is started here.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.ContextMenu;

import com.android.contacts.dialpad.VideoCallListener;
import com.android.contacts.model.Contact;

public class HwCustContactDetailFragmentHelper {
    public void setupCustomFlattenedList(Context context, IContactDetailModel modelInterface) {
    }

    public void handleNotificationMimeTypeClick(Context context, ContactDetailEntry.DetailViewEntry entry,
                                                IContactDetailView detailViewInterface, Contact contact) {
    }

    public void updateNotificationTone(Context context, Uri uri, IContactDetailModel modelInterface,
                                       IContactInfoAdapter contactInfoAdapter, Contact contact) {
    }

    /**
     * Always false, so handleNotificationMimeTypeClick is never relevant for any mime type judged
     * by this class.
     */
    public boolean isNotificationMimeType(String mimeType) {
        return false;
    }

    public void buildCustomEntries(Context context, Contact contact, String relatedUri) {
    }

    /**
     * Always false, so processActivityResultForNotification has no result to act on through this
     * check.
     */
    public boolean isResultForNotification(int requestCode, int resultCode) {
        return false;
    }

    public void processActivityResultForNotification(Context context, Intent data,
                                                     Handler handler, int resultCode) {
    }

    public void customizeContextMenu(ContextMenu menu) {
    }

    public void setVideoCallObserver(Context context, VideoCallListener videoCallListener) {
    }

    /**
     * Empty, matching setVideoCallObserver, which registers nothing.
     */
    public void unRegisterVideoCallObserver() {
    }

    public void updateVideoCallButtonState(IContactInfoAdapter adapter) {
    }

    /**
     * Returning false tells the caller that no call was set up here, so its own handling of the
     * intent applies.
     */
    public boolean checkAndInitCall(Context context, Intent intent) {
        return false;
    }
}
