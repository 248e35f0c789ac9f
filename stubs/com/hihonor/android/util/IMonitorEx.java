// Stand-in for the phone maker's framework class com.hihonor.android.util.IMonitorEx (not served anywhere).
package com.hihonor.android.util;

import android.os.Bundle;

/** The maker's fault monitor; a plain phone has none, so events are built and dropped. */
public class IMonitorEx {
    public static EventStreamEx openEventStream(int eventId) {
        return new EventStreamEx(eventId);
    }

    public static void closeEventStream(EventStreamEx stream) {
    }

    public static boolean sendEvent(EventStreamEx stream) {
        return false;
    }

    public static class EventStreamEx {
        private final int mEventId;
        private final Bundle mParams = new Bundle();

        public EventStreamEx(int eventId) {
            mEventId = eventId;
        }

        public EventStreamEx setParam(EventStreamEx stream, short key, long value) {
            mParams.putLong(String.valueOf(key), value);
            return this;
        }

        public EventStreamEx setParam(EventStreamEx stream, short key, String value) {
            mParams.putString(String.valueOf(key), value);
            return this;
        }
    }
}
