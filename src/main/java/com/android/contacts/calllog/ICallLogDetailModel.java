/*
 * Model contract for the call log detail screen: deleting call logs and voicemails, watching the
 * call log, and reloading entries. Results come back through DeleteVoiceMailListener and
 * UpdateCallLogsListener.
 */
package com.android.contacts.calllog;

import android.content.Intent;
import android.net.Uri;

import com.android.contacts.PhoneCallDetails;

import java.util.List;
import java.util.Map;

public interface ICallLogDetailModel {

    public interface DeleteVoiceMailListener {
        void onVoiceMailDeleted();
    }

    /**
     * Receives reloaded call details from updateCallLogs, and also exposes a check on whether the
     * detail fragment is still valid.
     */
    public interface UpdateCallLogsListener {
        boolean isCallLogDetailFragmentValid();

        void onUpdateCallLogsCompleted(PhoneCallDetails[] phoneCallDetails);
    }

    void deleteAllCallLogs(PhoneCallDetails[] phoneCallDetails, boolean isVoicemail);

    void deleteSingleCallLog(PhoneCallDetails phoneCallDetails, boolean isVoicemail);

    void deleteVoiceMail(Uri uri, DeleteVoiceMailListener deleteVoiceMailListener);

    /**
     * Pairs with unregisterCallLogObserver to start and stop watching the call log.
     */
    void registerCallLogObserver();

    void setName(String name);

    void setUpdateCallLogsListener(UpdateCallLogsListener updateCallLogsListener);

    void unregisterCallLogObserver();

    void updateCallLogs(List<String> list, Map<String, String> map, Intent intent);
}
