/*
 * Declares the view side of the contact detail screen. The presenter pushes into it an adapter,
 * refresh requests, context-menu registration and dialogs for choosing a message or WeLink entry.
 * It extends IWindowContract and gives onWindowInsetsChange an empty default, so implementations
 * may ignore inset changes.
 */
package com.android.contacts.detail;

import android.graphics.Rect;

import com.android.contacts.PhoneCallDetails;
import com.android.contacts.activities.IWindowContract;
import com.android.contacts.appfeature.rcs.callback.detail.IRcsContactDetailFragmentCallBack;
import com.android.contacts.model.Contact;

import java.util.ArrayList;

/**
 * The view used to display the content of a {@link Contact}.
 */
public interface IContactDetailView extends IWindowContract {

    /**
     * Declares no members, so it supplies no menu id constants.
     */
    interface ContextMenuIds {
    }

    void setAdapter(ContactInfoAdapter adapter);

    void invalidateViews();

    boolean isViewStateValid();

    void registerContextMenu(ActionsViewContainer actionsViewContainer);

    void showMessageDialog(ArrayList<ContactDetailEntry.DetailViewEntry> messageEntries);

    void showWeLinkDialog(ArrayList<ContactDetailEntry.DetailViewEntry> weLinkEntries, Contact contactData,
        boolean isProfile);

    IRcsContactDetailFragmentCallBack getRcsListener();

    void onClickRttCallLogButton(PhoneCallDetails details, int section);

    @Override
    default void onWindowInsetsChange(Rect rect) {
    }
}
