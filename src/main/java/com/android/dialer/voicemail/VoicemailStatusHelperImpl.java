/*
 * Scans voicemail status rows once. Each row whose configuration state is OK counts as an active
 * source. Among those, a row whose data channel state is known and not OK adds a "cannot connect"
 * message for its package. The messages and the overall active flag come back together as a Pair.
 */
package com.android.dialer.voicemail;

import android.content.Context;
import android.database.Cursor;
import android.provider.VoicemailContract.Status;

import androidx.core.util.Pair;

import com.android.dialer.util.ActiveAccountState;
import com.hihonor.contacts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A source whose configuration is active but cannot connect gets a message; any active source
 * marks the account state as active.
 */
public class VoicemailStatusHelperImpl implements VoicemailStatusHelper {
    @Override
    public Pair<List<StatusMessage>, ActiveAccountState> getStatusMessagesAndSourcesAccounts(
            Cursor cursor, Context context) {
        List<StatusMessage> messages = new ArrayList<>();
        boolean hasActiveSource = false;
        if (cursor != null) {
            int packageIndex = cursor.getColumnIndex(Status.SOURCE_PACKAGE);
            int configIndex = cursor.getColumnIndex(Status.CONFIGURATION_STATE);
            int dataIndex = cursor.getColumnIndex(Status.DATA_CHANNEL_STATE);
            // Rewinds the cursor, so rows already read by the caller are still scanned from the
            // first one.
            cursor.moveToPosition(-1);
            // If the package or configuration column is missing, no row is read, and the result is
            // an empty list with an inactive state.
            while (packageIndex >= 0 && configIndex >= 0 && cursor.moveToNext()) {
                if (cursor.getInt(configIndex) != Status.CONFIGURATION_STATE_OK) {
                    continue;
                }
                hasActiveSource = true;
                // A missing data-channel column still marks the source active but adds no message.
                // For example, rows (OK, OK) and (OK, not OK) give an active state and one
                // message, for the second row's package.
                if (dataIndex >= 0 && cursor.getInt(dataIndex) != Status.DATA_CHANNEL_STATE_OK) {
                    messages.add(new StatusMessage(cursor.getString(packageIndex),
                            R.string.voicemail_status_cannot_connect));
                }
            }
        }
        return new Pair<>(messages, new ActiveAccountState(hasActiveSource));
    }
}
