/*
 * Declares the presenter contract behind the contact detail fragment. It hands out click listeners
 * for detail actions and the more button, handles context menus, clipboard copies, outgoing calls
 * and activity results, and reports starred, profile and per-SIM video-call state. Because it
 * extends IFragmentPresenter, implementations must also meet that contract.
 */
package com.android.contacts.detail;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.android.contacts.PhoneCallDetails;
import com.android.contacts.activities.ContactInfoFragment;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public interface IContactDetailPresenter extends IFragmentPresenter {

    void setRttLogIconClick(PhoneCallDetails details, int section);

    ContactInfoFragment getFragment();

    View.OnClickListener getDetailActionClickListener(int actionId);

    void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo);

    View.OnClickListener getMoreClickListener();

    /**
     * Receives the tapped item view together with its adapter position, so the implementation can
     * resolve which entry was pressed.
     */
    void callOutClick(View itemView, Context context, int position);

    void editBeforeCall(AdapterView.AdapterContextMenuInfo menuMsg);

    void reSetSelectRingTone();

    boolean isContactStarred();

    void refreshDirectoryProfileButton();

    void copyNameToClipboard(HwTextView textView);

    int getPhoneCount();

    boolean getVtLteStatus();

    /**
     * Takes an index into the selectable numbers, not the number text itself.
     */
    void copyToClipboard(int selectedNumberIndex);

    /**
     * The two SIM queries are split by slot, first and second, rather than taking a slot index.
     */
    boolean getFirstSimVtOn();

    boolean getSecondSimVtOn();

    void onClickAddConnectionPopupWindow(Intent profileIntent);

    void registerContextMenu(ActionsViewContainer children);

    void onStart();

    boolean isContactHeadView(int position);

    void initDetailView(HwRecyclerView detailsRecyclerView);

    boolean isProfile();

    void processActivityResult(int requestCode, int resultCode, Intent data);

    void showWeLinkDialog();
}
