/*
 * Holds an immutable snapshot of per-phase timing values for one network call, plus a flag for
 * whether the response came over QUIC. Values are collected on the mutable Builder through chained
 * setters. build() then passes the Builder to the constructor, which copies every value into a
 * final field. toString renders all fields for logging. Any value never set on the Builder stays
 * at its Java default of 0 or false.
 */
package com.hihonor.hm.networkkit.info;

/**
 * Network request event timing information container.
 */
@Deprecated
public final class EvenListerInfo {
    /**
     * All fields are final and assigned only in the constructor, so an instance never changes
     * after construction and can be read from several threads without locking.
     */
    private final long callTotalTime;
    private final long proxySelectTime;
    private final long dnsResolutionDuration;
    private final long tcpConnectionDuration;
    private final long tlsConnectionDuration;
    private final long totalConnectionDuration;
    private final long clientProcessingRequestDuration;
    private final long requestSendingDuration;
    private final long serverProcessingDuration;    private final long queueWaitingDuration;
    private final long responseReceivingDuration;
    private final long responseBodyParsingDuration;
    private final boolean isQuicResponse;

    /**
     * Copies each Builder value once; since all fields are primitives copied by value, later
     * changes to the same Builder do not affect this instance.
     */
    public EvenListerInfo(Builder builder) {
        this.callTotalTime = builder.callTotalTime;
        this.proxySelectTime = builder.proxySelectTime;
        this.queueWaitingDuration = builder.queueWaitingDuration;
        this.dnsResolutionDuration = builder.dnsResolutionDuration;
        this.tcpConnectionDuration = builder.tcpConnectionDuration;
        this.tlsConnectionDuration = builder.tlsConnectionDuration;
        this.totalConnectionDuration = builder.totalConnectionDuration;
        this.clientProcessingRequestDuration = builder.clientProcessingRequestDuration;
        this.requestSendingDuration = builder.requestSendingDuration;
        this.serverProcessingDuration = builder.serverProcessingDuration;
        this.responseReceivingDuration = builder.responseReceivingDuration;
        this.responseBodyParsingDuration = builder.responseBodyParsingDuration;
        this.isQuicResponse = builder.isQuicResponse;
    }

    @Override
    public String toString() {
        // Fields print in the constructor's assignment order, which places queueWaitingDuration
        // right after proxySelectTime rather than in declaration order.
        return "EvenListerInfo{" +
                "callTotalTime=" + callTotalTime +
                ", proxySelectTime=" + proxySelectTime +
                ", queueWaitingDuration=" + queueWaitingDuration +
                ", dnsResolutionDuration=" + dnsResolutionDuration +
                ", tcpConnectionDuration=" + tcpConnectionDuration +
                ", tlsConnectionDuration=" + tlsConnectionDuration +
                ", totalConnectionDuration=" + totalConnectionDuration +
                ", clientProcessingRequestDuration=" + clientProcessingRequestDuration +
                ", requestSendingDuration=" + requestSendingDuration +
                ", serverProcessingDuration=" + serverProcessingDuration +
                ", responseReceivingDuration=" + responseReceivingDuration +
                ", responseBodyParsingDuration=" + responseBodyParsingDuration +
                ", isQuicResponse=" + isQuicResponse +
                '}';
    }

    /**
     * Mutable, unsynchronized collector for the timing values. Each setter returns the same
     * Builder for chaining, and build() can be called repeatedly to produce independent snapshots.
     */
    public static class Builder {
        private long callTotalTime;
        private long proxySelectTime;
        private long dnsResolutionDuration;
        private long tcpConnectionDuration;
        private long tlsConnectionDuration;
        private long totalConnectionDuration;
        private long clientProcessingRequestDuration;
        private long requestSendingDuration;        private long serverProcessingDuration;
        private long responseReceivingDuration;
        private long responseBodyParsingDuration;
        private boolean isQuicResponse;
        /**
         * Fields never set keep 0, and build() copies that 0 into the snapshot as is.
         */
        private long queueWaitingDuration;

        /**
         * Setters store values exactly as given, with no range check, so negative values pass
         * through unchanged to the snapshot.
         */
        public Builder setCallTotalTime(long callTotalTime) {
            this.callTotalTime = callTotalTime;
            return this;
        }

        public Builder setQueueWaitingDuration(long queueWaitingDuration) {
            this.queueWaitingDuration = queueWaitingDuration;
            return this;
        }

        public Builder setDnsResolutionDuration(long dnsResolutionDuration) {
            this.dnsResolutionDuration = dnsResolutionDuration;
            return this;
        }

        public Builder setTcpConnectionDuration(long tcpConnectionDuration) {
            this.tcpConnectionDuration = tcpConnectionDuration;
            return this;
        }

        public Builder setTlsConnectionDuration(long tlsConnectionDuration) {
            this.tlsConnectionDuration = tlsConnectionDuration;
            return this;
        }

        /**
         * Stored on its own; nothing checks that it equals or exceeds the sum of the DNS, TCP and
         * TLS durations.
         */
        public Builder setTotalConnectionDuration(long totalConnectionDuration) {
            this.totalConnectionDuration = totalConnectionDuration;
            return this;
        }

        public Builder setClientProcessingRequestDuration(long clientProcessingRequestDuration) {
            this.clientProcessingRequestDuration = clientProcessingRequestDuration;
            return this;
        }

        public Builder setRequestSendingDuration(long requestSendingDuration) {
            this.requestSendingDuration = requestSendingDuration;
            return this;
        }

        public Builder setServerProcessingDuration(long serverProcessingDuration) {
            this.serverProcessingDuration = serverProcessingDuration;
            return this;
        }

        public Builder setResponseReceivingDuration(long responseReceivingDuration) {
            this.responseReceivingDuration = responseReceivingDuration;
            return this;
        }

        public Builder setResponseBodyParsingDuration(long responseBodyParsingDuration) {
            this.responseBodyParsingDuration = responseBodyParsingDuration;
            return this;
        }

        /**
         * Each call creates a new instance from the Builder's current values. For example,
         * setDnsResolutionDuration(12).build() followed by setDnsResolutionDuration(30).build()
         * yields two objects that report 12 and 30.
         */
        public EvenListerInfo build() {
            return new EvenListerInfo(this);
        }
    }
}
