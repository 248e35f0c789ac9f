/*
 * Wraps the event-stream monitoring API of IMonitorEx so callers only handle EventStreamF. A
 * caller opens a stream by event id, adds parameters through chained setParam calls, sends it,
 * then closes it. sendEvent and closeEventStream both unwrap the stored EventStreamEx before
 * passing it on, and both ignore a null wrapper.
 */
package com.android.contacts.hwsdk;

import com.hihonor.android.util.IMonitorEx;

public class IMonitorF {
    private IMonitorF() {
    }

    public static EventStreamF openEventStream(int eventId) {
        return new EventStreamF(IMonitorEx.openEventStream(eventId));
    }

    public static void closeEventStream(EventStreamF eventStreamF) {
        // A null wrapper is skipped here, and sendEvent returns false for it, so nothing tries to
        // unwrap a missing stream.
        if (eventStreamF == null) {
            return;
        }
        IMonitorEx.closeEventStream(eventStreamF.getEventStream());
    }

    public static boolean sendEvent(EventStreamF eventStreamF) {
        if (eventStreamF == null) {
            return false;
        }
        return IMonitorEx.sendEvent(eventStreamF.getEventStream());
    }

    public static class EventStreamF {
        private IMonitorEx.EventStreamEx mEventStream;

        protected EventStreamF(IMonitorEx.EventStreamEx eventStreamEx) {
            this.mEventStream = eventStreamEx;
        }

        protected IMonitorEx.EventStreamEx getEventStream() {
            return this.mEventStream;
        }

        /**
         * Returns this so calls chain, e.g. stream.setParam(k1, 5L).setParam(k2, "x").
         */
        public EventStreamF setParam(short key, long value) {
            mEventStream.setParam(mEventStream, key, value);
            return this;
        }

        public EventStreamF setParam(short key, String value) {
            mEventStream.setParam(mEventStream, key, value);
            return this;
        }
    }
}
