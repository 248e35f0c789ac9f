/*
 * Presenter contract for the call log detail screen, turning delete buttons and menus, voicemail
 * tracking and queries about the latest call into actions.
 */
package com.android.contacts.calllog;

import android.net.Uri;

import com.android.contacts.detail.IFragmentPresenter;

public interface ICallLogDetailPresenter extends IFragmentPresenter {
    void deleteAllCallLogs();

    int getLastCallSimType(String number);

    String getLatestCallNumber();

    boolean hasCallLogs();

    void onClickDeleteAllCallLogsButton(boolean isVoicemail);

    void onClickDeleteAllCallLogsMenu();

    void onClickDeleteSingleCallLogButton(int position, boolean isVoicemail);

    void onClickTrackMailMenu(Uri uri);

    void setName(String name);
}
