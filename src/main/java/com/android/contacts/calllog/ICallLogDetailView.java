/*
 * View contract for the call log detail screen, letting the presenter refresh the list, show the
 * delete-all dialog and close it. Window inset changes are ignored by default.
 */
package com.android.contacts.calllog;

import android.graphics.Rect;

import com.android.contacts.PhoneCallDetails;
import com.android.contacts.activities.IWindowContract;

public interface ICallLogDetailView extends IWindowContract {
    void addCallLogHeaderView();

    void closeActivity();

    @Override
    default void onWindowInsetsChange(Rect rect) {
    }

    void refreshCallLogs(PhoneCallDetails[] phoneCallDetails);

    void showDeleteAllCallLogDialog(boolean isVoicemail);

    void updateLteVideoState();
}
