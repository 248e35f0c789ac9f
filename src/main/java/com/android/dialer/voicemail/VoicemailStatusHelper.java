package com.android.dialer.voicemail;

import android.content.Context;
import android.database.Cursor;

import androidx.core.util.Pair;

import com.android.dialer.util.ActiveAccountState;

import java.util.List;

/**
 * Reads the voicemail status rows into messages the call log shows.
 */
public interface VoicemailStatusHelper {
    /**
     * A message about one voicemail source.
     */
    class StatusMessage {
        public final String sourcePackage;
        public final int callLogMessageId;

        public StatusMessage(String sourcePackage, int callLogMessageId) {
            this.sourcePackage = sourcePackage;
            this.callLogMessageId = callLogMessageId;
        }
    }

    Pair<List<StatusMessage>, ActiveAccountState> getStatusMessagesAndSourcesAccounts(Cursor cursor,
            Context context);
}
