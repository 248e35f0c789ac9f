package com.hihonor.hm.networkkit.listener.model;

public interface Metrics {
    Duration getDuration();

    String getSecureUrl();

    String getProtocol();

    String getMethod();

    String getNetworkType();

    int getCode();

    /**
     * In RealMetrics no value is negative, and 0 can mean the phase did not happen or was not
     * captured.
     */
    interface Duration {
        /**
         * @return 请求总耗时
         */
        long getCallTotalMs();

        /**
         * @return 等待队列耗时(可能为0)
         */
        long getQueueWaitingMs();

        /**
         * @return DNS解析耗时, 如: 1ms
         */
        long getDnsLookupMs();

        /**
         * @return TCP连接耗时, 如: 1ms
         */
        long getTcpConnectionMs();

        /**
         * @return TLS/ SSL连接耗时(https)
         */
        long getSslHandshakeMs();

        /**
         * @return 总连接耗时
         */
        long getConnectionMs();

        /**
         * @return 本机处理耗时(没包含DNS、TCP、TLS耗时)
         */
        long getClientProcessingMs();

        /**
         * @return 请求发送耗时
         */
        long getRequestSendingMs();

        /**
         * @return 服务端处理耗时
         */
        long getServerProcessingMs();

        /**
         * @return 响应（报文下载）耗时
         */
        long getResponseReceivingMs();

        /**
         * @return 响应返回耗时
         */
        long getResponseReturningMs();
    }

}
