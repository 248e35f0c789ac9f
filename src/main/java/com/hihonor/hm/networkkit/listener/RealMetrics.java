/*
 * Holds the metrics of one HTTP call. The Builder collects the URL, protocol, method, network
 * type, response code and phase timestamps, then build turns the timestamps into a Duration of
 * per-phase spans and passes everything to the private constructor. A timestamp of 0 marks a phase
 * that was not recorded, and any span that touches such a phase comes out as 0 rather than as a
 * negative or meaningless value. The built object exposes the spans and the descriptive fields
 * through Metrics; the raw timestamps are stored but have no getter here.
 */
package com.hihonor.hm.networkkit.listener;

import com.hihonor.hm.networkkit.listener.model.Metrics;

/**
 * Instances come only from Builder.build, since the constructor is private. Every field is final,
 * so a built object keeps its values, although Duration's own fields are plain and are written
 * only by build.
 */
class RealMetrics implements Metrics {
    private final Metrics.Duration duration;
    private final String url;
    private final String protocol;
    private final String method;
    private final String networkType;
    private final int responseCode;
    /**
     * Raw phase timestamps copied from the builder; 0 means the phase was not reported.
     */
    private final long callStartTime;
    private final long callEndTime;
    private final long connectStartTime;
    private final long connectEndTime;
    private final long dnsStartTime;
    private final long dnsEndTime;
    private final long secureConnectStartTime;
    private final long secureConnectEndTime;
    private final long requestSendingStartTime;
    private final long requestSendingEndTime;
    private final long responseReceivingStartTime;
    private final long responseReceivingEndTime;

    private RealMetrics(Builder builder) {
        duration = builder.duration;
        url = builder.url;
        protocol = builder.protocol;
        method = builder.method;
        networkType = builder.networkType;
        responseCode = builder.responseCode;
        callStartTime = builder.callStartTime;
        callEndTime = builder.callEndTime;
        connectStartTime = builder.connectStartTime;
        connectEndTime = builder.connectEndTime;
        dnsStartTime = builder.dnsStartTime;
        dnsEndTime = builder.dnsEndTime;
        secureConnectStartTime = builder.secureConnectStartTime;
        secureConnectEndTime = builder.secureConnectEndTime;
        requestSendingStartTime = builder.requestSendingStartTime;
        requestSendingEndTime = builder.requestSendingEndTime;
        responseReceivingStartTime = builder.responseReceivingStartTime;
        responseReceivingEndTime = builder.responseReceivingEndTime;
    }

    @Override
    public Metrics.Duration getDuration() {
        return duration;
    }

    @Override
    public String getSecureUrl() {
        int index = url.indexOf("?");
        return index > 0 ? url.substring(0, index) : url;
    }

    @Override
    public String getProtocol() {
        return protocol;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public String getNetworkType() {
        return networkType;
    }

    @Override
    public int getCode() {
        return responseCode;
    }

    /**
     * Spans computed once in Builder.build, which writes these private fields directly; the
     * getters only read them. Each value is 0 when either endpoint timestamp was missing or when
     * the end came before the start.
     */
    public static class Duration implements com.hihonor.hm.networkkit.listener.model.Metrics.Duration {

        private long callTotalMs;
        private long queueWaitingMs;
        private long dnsLookupMs;
        private long tcpConnectionMs;
        private long sslHandshakeMs;
        private long connectionMs;
        private long clientProcessingMs;
        private long requestSendingMs;
        private long serverProcessingMs;
        private long responseReceivingMs;
        private long responseReturningMs;

        @Override
        public long getCallTotalMs() {
            return callTotalMs;
        }

        @Override
        public long getQueueWaitingMs() {
            return queueWaitingMs;
        }

        @Override
        public long getDnsLookupMs() {
            return dnsLookupMs;
        }

        @Override
        public long getTcpConnectionMs() {
            return tcpConnectionMs;
        }

        @Override
        public long getSslHandshakeMs() {
            return sslHandshakeMs;
        }

        @Override
        public long getConnectionMs() {
            return connectionMs;
        }

        @Override
        public long getClientProcessingMs() {
            return clientProcessingMs;
        }

        @Override
        public long getRequestSendingMs() {
            return requestSendingMs;
        }

        @Override
        public long getServerProcessingMs() {
            return serverProcessingMs;
        }

        @Override
        public long getResponseReceivingMs() {
            return responseReceivingMs;
        }

        @Override
        public long getResponseReturningMs() {
            return responseReturningMs;
        }
    }

    /**
     * Setters can be called in any order, because all arithmetic happens in build. Any timestamp
     * left unset stays 0 and counts as an unrecorded phase. The duration field has no setter;
     * build fills it.
     */
    public static class Builder {
        private Metrics.Duration duration;
        private String url;
        private String protocol;
        private String method;
        private String networkType;
        private int responseCode;
        private long callStartTime;
        private long callEndTime;
        private long connectStartTime;
        private long connectEndTime;
        private long dnsStartTime;
        private long dnsEndTime;
        private long secureConnectStartTime;
        private long secureConnectEndTime;
        private long requestSendingStartTime;
        private long requestSendingEndTime;
        private long responseReceivingStartTime;
        private long responseReceivingEndTime;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setProtocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setNetworkType(String networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public Builder setCallStartTime(long callStartTime) {
            this.callStartTime = callStartTime;
            return this;
        }

        public Builder setCallEndTime(long callEndTime) {
            this.callEndTime = callEndTime;
            return this;
        }

        public Builder setConnectStartTime(long connectStartTime) {
            this.connectStartTime = connectStartTime;
            return this;
        }

        public Builder setConnectEndTime(long connectEndTime) {
            this.connectEndTime = connectEndTime;
            return this;
        }

        public Builder setDnsStartTime(long dnsStartTime) {
            this.dnsStartTime = dnsStartTime;
            return this;
        }

        public Builder setDnsEndTime(long dnsEndTime) {
            this.dnsEndTime = dnsEndTime;
            return this;
        }

        public Builder setSecureConnectStartTime(long secureConnectStartTime) {
            this.secureConnectStartTime = secureConnectStartTime;
            return this;
        }

        public Builder setSecureConnectEndTime(long secureConnectEndTime) {
            this.secureConnectEndTime = secureConnectEndTime;
            return this;
        }

        public Builder setRequestSendingStartTime(long requestSendingStartTime) {
            this.requestSendingStartTime = requestSendingStartTime;
            return this;
        }

        public Builder setRequestSendingEndTime(long requestSendingEndTime) {
            this.requestSendingEndTime = requestSendingEndTime;
            return this;
        }

        public Builder setResponseReceivingStartTime(long responseReceivingStartTime) {
            this.responseReceivingStartTime = responseReceivingStartTime;
            return this;
        }

        public Builder setResponseReceivingEndTime(long responseReceivingEndTime) {
            this.responseReceivingEndTime = responseReceivingEndTime;
            return this;
        }

        /**
         * Derives each span from two timestamps with timeDiff, and uses validTime where a phase
         * may be skipped. Example: call 100–300, DNS 105–110, connect 110–160, TLS 125–155, send
         * 165–170 and receive 240–280 give total 200, queue 5, DNS 5, TCP 15 (up to the TLS
         * start), SSL 30, connection 50, client 5 (connect end to send start), send 5, server 70,
         * receive 40 and return 20.
         */
        public RealMetrics build() {
            Duration duration = new Duration();
            // On a reused connection the DNS, connect and TLS times stay 0. Queue waiting then
            // runs up to the send start, and the three connection spans are 0. Client processing
            // is also 0, because validTime falls back to the send start itself.
            duration.callTotalMs = timeDiff(callStartTime, callEndTime);
            // 等待队列耗时(可能为0)
            duration.queueWaitingMs = timeDiff(callStartTime, validTime(dnsStartTime, connectStartTime,
                    secureConnectStartTime, requestSendingStartTime));
            // DNS解析耗时
            duration.dnsLookupMs = timeDiff(dnsStartTime, dnsEndTime);
            // TCP连接耗时
            duration.tcpConnectionMs = timeDiff(connectStartTime, validTime(secureConnectStartTime, connectEndTime));
            // TLS/ SSL连接耗时(https)
            duration.sslHandshakeMs = timeDiff(secureConnectStartTime, secureConnectEndTime);
            // 总连接耗时
            duration.connectionMs =  timeDiff(connectStartTime, connectEndTime);
            // 本机处理耗时(没包含DNS、TCP、TLS耗时)
            duration.clientProcessingMs =
                    timeDiff(validTime(connectEndTime, requestSendingStartTime), requestSendingStartTime);
            // 请求发送耗时
            duration.requestSendingMs = timeDiff(requestSendingStartTime, requestSendingEndTime);
            // 服务端处理耗时
            duration.serverProcessingMs = timeDiff(requestSendingEndTime, responseReceivingStartTime);
            // 响应（报文下载）耗时
            duration.responseReceivingMs = timeDiff(responseReceivingStartTime, responseReceivingEndTime);
            // 响应返回耗时
            duration.responseReturningMs = timeDiff(responseReceivingEndTime, callEndTime);
            // Stored on the builder so that the constructor can copy it like the other fields;
            // each call to build makes a new Duration.
            this.duration = duration;
            return new RealMetrics(this);
        }

        /**
         * Returns the first argument greater than 0, scanning left to right, so the argument order
         * sets the preference. For example, validTime(0, 0, 140) is 140, and inputs that are all 0
         * or negative give 0.
         */
        private long validTime(long... timeArray) {
            for (long time : timeArray) {
                if (time > 0) {
                    return time;
                }
            }
            return 0;
        }

        /**
         * End minus start, except that it gives 0 when either side is 0 (unrecorded) and 0 when
         * the result would be negative. For example, (100, 0) gives 0, and (150, 120) gives 0
         * rather than -30.
         */
        private long timeDiff(long startTime, long endTime) {
            if (startTime == 0 || endTime == 0) {
                return 0;
            }
            return Math.max(endTime - startTime, 0);
        }
    }
}
