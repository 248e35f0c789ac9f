/*
 * Measures each OkHttp call as it runs and reports the outcome. The lifecycle callbacks stamp
 * times into a per-call RealMetrics.Builder kept in a concurrent map, and the terminal callbacks
 * (callEnd, callFailed, canceled) remove that builder, build the metrics and hand them on. Every
 * callback is also forwarded, in list order, to the delegate listeners, and delegates that
 * implement RequestMetricsListener also receive the built metrics after their terminal callback.
 * Success and failure are committed through NetworkKitReporter under separate keys and may also go
 * to a deprecated IEventReportListener, while a cancellation is only logged. callStart must come
 * first, because only it creates the builder that later stage callbacks update; the nested Factory
 * creates one such listener per call.
 */
package com.hihonor.hm.networkkit.listener;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.hihonor.hm.networkkit.info.EvenListerInfo;
import com.hihonor.hm.networkkit.listener.model.Metrics;
import com.hihonor.hm.networkkit.report.NetworkKitReporter;
import com.hihonor.hm.networkkit.util.DeviceUtils;
import com.hihonor.hm.networkkit.util.NKLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Collects per-call timing metrics, reports them and forwards every event to delegate listeners.
 */
public class NetworkKitEventListener extends EventListener {
    private static final String TAG = "NKEventListener";
    /**
     * Upper bound in milliseconds (2 * 1000 = 2000) that a terminal callback blocks on a per-call
     * lock object before building metrics.
     */
    private static final int WAIT_TIMEOUT = 2 * 1000;
    /**
     * Reporter keys passed to both newCommitter and getVersionDimension; commitSuccessEvent uses
     * the success key and commitFailEvent the failed key, so the two outcomes are recorded
     * separately.
     */
    private static final String METRIC_PROCESSING_SUCCEAD_KEY = "885601010011";
    private static final String METRIC_PROCESSING_FAILED_KEY = "885601010012";
    /**
     * Used for the network-type lookup at call end and to obtain the NetworkKitReporter instance.
     */
    private final Context mContext;
    /**
     * Read-only view of the delegates, or null when none were given; every callback tests for null
     * before forwarding.
     */
    private final List<EventListener> mDelegateList;
    /**
     * Builders for calls that have started but not yet ended, keyed by Call: callStart inserts,
     * the three terminal callbacks remove, and every other stage callback only updates an existing
     * entry.
     */
    private final ConcurrentHashMap<Call, RealMetrics.Builder> mMetricsBuilderMap =
            new ConcurrentHashMap<>(10);
    /**
     * Optional per-call monitor objects; when one is present for a call, the terminal callbacks
     * wait on it before building metrics and then drop the entry.
     */
    private final ConcurrentHashMap<Call, Object> mCallEndUrlLocks = new ConcurrentHashMap<>(10);
    /**
     * Deprecated extra receiver of the duration breakdown; while it is null, no such notification
     * is made.
     */
    private IEventReportListener mEventReportListener;

    /**
     * Constructor.
     *
     * @param context context
     * @param delegateList delegateList
     */
    public NetworkKitEventListener(Context context,
            List<EventListener> delegateList) {
        // A null delegate list is kept as null rather than replaced by an empty list, which is why
        // every forwarding loop checks for null; a non-null list is wrapped so this class cannot
        // change it.
        this.mContext = context;
        this.mDelegateList = delegateList == null ? null
                : Collections.unmodifiableList(delegateList);
    }

    /**
     * Set report listener.
     *
     * @param listener IEventReportListener
     */
    @Deprecated
    public void setReportEventListener(IEventReportListener listener) {
        // Only calls that end after this is set are reported; passing null turns the deprecated
        // notification off.
        mEventReportListener = listener;
    }

    @Override
    public void callStart(Call call) {
        // Reuses a builder already present for this call, so a repeated callStart only refreshes
        // the start time, URL and method and keeps earlier stamps.
        RealMetrics.Builder metricsBuilder = mMetricsBuilderMap.get(call);
        if (metricsBuilder == null) {
            metricsBuilder = new RealMetrics.Builder();
            mMetricsBuilderMap.put(call, metricsBuilder);
        }
        // All stage stamps use System.currentTimeMillis, so the durations later derived from them
        // share one wall clock.
        metricsBuilder.setCallStartTime(System.currentTimeMillis());
        metricsBuilder.setUrl(call.request().url().toString());
        metricsBuilder.setMethod(call.request().method());
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.callStart(call);
            }
        }
    }

    @SuppressWarnings("SynchroniseOnNonFinalField")
    @Override
    public void callEnd(Call call) {
        // Removing the builder, not just reading it, means any event that arrives for this call
        // afterwards finds no builder and records nothing, and a second terminal callback builds
        // no metrics.
        final RealMetrics.Builder metricsBuilder = mMetricsBuilderMap.remove(call);
        if (metricsBuilder != null) {
            // End time and network type are taken before any wait on the lock, so the wait does
            // not lengthen the measured call.
            metricsBuilder.setCallEndTime(System.currentTimeMillis());
            metricsBuilder.setNetworkType(DeviceUtils.getNetWorkType(mContext));
        }
        // If a monitor is registered for this call, block on it until it is notified or 2000 ms
        // pass; the finally removes the entry whether the wait ends by notify, by timeout or by
        // interruption, and an interruption is only logged.
        final Object lock = mCallEndUrlLocks.get(call);
        if (lock != null) {
            synchronized (lock) {
                try {
                    lock.wait(WAIT_TIMEOUT);
                } catch (InterruptedException exception) {
                    NKLogger.e(TAG, "wait lock timeout");
                } finally {
                    mCallEndUrlLocks.remove(call);
                }
            }
        }
        // metrics stays null when callStart never created a builder; delegates then get no
        // onMetricsObtained call, and the commit step only logs and returns.
        RealMetrics metrics = null;
        if (metricsBuilder != null) {
            metrics = metricsBuilder.build();
        }
        // Each delegate receives callEnd before its metrics callback, so a RequestMetricsListener
        // sees the end event first.
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.callEnd(call);
                checkAndCallMetricsListener(listener, metrics);
            }
        }
        // Reporting runs only after all delegates are notified; onSuccess logs any exception
        // instead of throwing it, so a reporting error does not propagate into OkHttp.
        onSuccess(metrics);
    }

    @SuppressWarnings("SynchroniseOnNonFinalField")
    @Override
    public void callFailed(Call call, IOException ioe) {
        // Same teardown as callEnd: remove the builder, stamp end time and network type, wait on
        // any registered lock, then build the metrics.
        final RealMetrics.Builder metricsBuilder = mMetricsBuilderMap.remove(call);
        if (metricsBuilder != null) {
            metricsBuilder.setCallEndTime(System.currentTimeMillis());
            metricsBuilder.setNetworkType(DeviceUtils.getNetWorkType(mContext));
        }
        final Object lock = mCallEndUrlLocks.get(call);
        if (lock != null) {
            synchronized (lock) {
                try {
                    lock.wait(WAIT_TIMEOUT);
                } catch (InterruptedException exception) {
                    NKLogger.e(TAG, "wait lock timeout");
                } finally {
                    mCallEndUrlLocks.remove(call);
                }
            }
        }
        RealMetrics metrics = null;
        if (metricsBuilder != null) {
            metrics = metricsBuilder.build();
        }
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.callFailed(call, ioe);
                checkAndCallMetricsListener(listener, metrics);
            }
        }
        NKLogger.e(TAG, "callFailed:exception=" + ioe.getMessage());
        // The IOException is passed on as the failure cause; commitFailEvent records its simple
        // class name.
        onFailed(ioe, metrics);
    }

    @SuppressWarnings("SynchroniseOnNonFinalField")
    @Override
    public void canceled(Call call) {
        // The teardown mirrors callEnd, but once the delegates are notified nothing is committed
        // and no report listener is called; a cancelled call is only logged.
        final RealMetrics.Builder metricsBuilder = mMetricsBuilderMap.remove(call);
        if (metricsBuilder != null) {
            metricsBuilder.setCallEndTime(System.currentTimeMillis());
            metricsBuilder.setNetworkType(DeviceUtils.getNetWorkType(mContext));
        }
        final Object lock = mCallEndUrlLocks.get(call);
        if (lock != null) {
            synchronized (lock) {
                try {
                    lock.wait(WAIT_TIMEOUT);
                } catch (InterruptedException exception) {
                    NKLogger.e(TAG, "wait lock timeout");
                } finally {
                    mCallEndUrlLocks.remove(call);
                }
            }
        }
        RealMetrics metrics = null;
        if (metricsBuilder != null) {
            metrics = metricsBuilder.build();
        }
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.canceled(call);
                checkAndCallMetricsListener(listener, metrics);
            }
        }
        NKLogger.w(TAG, "User Canceled.");
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        // Stage callbacks only update an existing builder; without a prior callStart they record
        // nothing but still forward the event.
        RealMetrics.Builder metricsBuilder = mMetricsBuilderMap.get(call);
        if (metricsBuilder != null) {
            metricsBuilder.setDnsStartTime(System.currentTimeMillis());
        }
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.dnsStart(call, domainName);
            }
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        RealMetrics.Builder metricsBuilder = mMetricsBuilderMap.get(call);
        if (metricsBuilder != null) {
            metricsBuilder.setDnsEndTime(System.currentTimeMillis());
        }
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.dnsEnd(call, domainName, inetAddressList);
            }
        }
    }

    /**
     * Proxy selection is not timed; the event is only forwarded.
     */
    @Override
    public void proxySelectStart(Call call, HttpUrl url) {
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.proxySelectStart(call, url);
            }
        }
    }

    @Override
    public void proxySelectEnd(Call call, HttpUrl url, List<Proxy> proxies) {
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.proxySelectEnd(call, url, proxies);
            }
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        RealMetrics.Builder metricsBuilder = mMetricsBuilderMap.get(call);
        if (metricsBuilder != null) {
            metricsBuilder.setConnectStartTime(System.currentTimeMillis());
        }
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.connectStart(call, inetSocketAddress, proxy);
            }
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress,
            Proxy proxy, Protocol protocol) {
        RealMetrics.Builder metricsBuilder = mMetricsBuilderMap.get(call);
        if (metricsBuilder != null) {
            metricsBuilder.setConnectEndTime(System.currentTimeMillis());
        }
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.connectEnd(call, inetSocketAddress, proxy, protocol);
            }
        }
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress,
            Proxy proxy, Protocol protocol, IOException ioe) {
        // A failed connect attempt still closes the connect interval; if another attempt follows,
        // its connectStart overwrites the start stamp, so the stored interval belongs to the last
        // attempt.
        RealMetrics.Builder metricsBuilder = mMetricsBuilderMap.get(call);
        if (metricsBuilder != null) {
            metricsBuilder.setConnectEndTime(System.currentTimeMillis());
        }
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
            }
        }
    }

    /**
     * Connection acquisition and release carry no timing here and are only forwarded.
     */
    @Override
    public void connectionAcquired(Call call, Connection connection) {
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.connectionAcquired(call, connection);
            }
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.connectionReleased(call, connection);
            }
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        // TLS handshake start and end are stamped only when OkHttp reports a secure connect, so a
        // plain HTTP call leaves both unset.
        RealMetrics.Builder builder = mMetricsBuilderMap.get(call);
        if (builder != null) {
            builder.setSecureConnectStartTime(System.currentTimeMillis());
        }
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.secureConnectStart(call);
            }
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        RealMetrics.Builder builder = mMetricsBuilderMap.get(call);
        if (builder != null) {
            builder.setSecureConnectEndTime(System.currentTimeMillis());
        }
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.secureConnectEnd(call, handshake);
            }
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        RealMetrics.Builder builder = mMetricsBuilderMap.get(call);
        if (builder != null) {
            builder.setRequestSendingStartTime(System.currentTimeMillis());
        }
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.requestHeadersStart(call);
            }
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        // Header end is stamped as the sending end; for a request with a body, requestBodyEnd
        // overwrites it, so the stored value is the later of the two.
        RealMetrics.Builder builder = mMetricsBuilderMap.get(call);
        if (builder != null) {
            builder.setRequestSendingEndTime(System.currentTimeMillis());
        }
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.requestHeadersEnd(call, request);
            }
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        RealMetrics.Builder builder = mMetricsBuilderMap.get(call);
        if (builder != null) {
            builder.setRequestSendingEndTime(System.currentTimeMillis());
        }
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.requestBodyEnd(call, byteCount);
            }
        }
    }

    @Override
    public void requestFailed(Call call, IOException ioe) {
        // A send failure closes the sending interval at the time of the failure.
        RealMetrics.Builder builder = mMetricsBuilderMap.get(call);
        if (builder != null) {
            builder.setRequestSendingEndTime(System.currentTimeMillis());
        }
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.requestFailed(call, ioe);
            }
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        RealMetrics.Builder builder = mMetricsBuilderMap.get(call);
        if (builder != null) {
            builder.setResponseReceivingStartTime(System.currentTimeMillis());
        }
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.responseHeadersStart(call);
            }
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        // Besides the receiving end, the status code and protocol are captured here; a call that
        // never reaches this point leaves the protocol null, which commitSuccessEvent writes as
        // "Unknown".
        RealMetrics.Builder builder = mMetricsBuilderMap.get(call);
        if (builder != null) {
            builder.setResponseReceivingEndTime(System.currentTimeMillis());
            builder.setResponseCode(response.code());
            builder.setProtocol(response.protocol().toString());
        }
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.responseHeadersEnd(call, response);
            }
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        // Body end overwrites the header-end stamp, so when a body is read the receiving interval
        // covers headers plus body.
        RealMetrics.Builder builder = mMetricsBuilderMap.get(call);
        if (builder != null) {
            builder.setResponseReceivingEndTime(System.currentTimeMillis());
        }
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.responseBodyEnd(call, byteCount);
            }
        }
    }

    @Override
    public void responseFailed(Call call, IOException ioe) {
        RealMetrics.Builder builder = mMetricsBuilderMap.get(call);
        if (builder != null) {
            builder.setResponseReceivingEndTime(System.currentTimeMillis());
        }
        if (mDelegateList != null) {
            for (final EventListener listener : mDelegateList) {
                listener.responseFailed(call, ioe);
            }
        }
    }

    /**
     * The commit runs before the listener post inside one try, so an exception other than
     * SQLiteException from the commit skips the listener notification; every exception is logged,
     * not thrown.
     */
    private void onSuccess(Metrics metrics) {
        try {
            commitSuccessEvent(metrics);
            postEventReportListener(Boolean.TRUE, metrics);
        } catch (Exception e) {
            NKLogger.e(TAG, e.toString());
        }
    }

    private void onFailed(final Exception exception, final Metrics metrics) {
        try {
            commitFailEvent(exception, metrics);
            postEventReportListener(Boolean.FALSE, metrics);
        } catch (Exception e) {
            NKLogger.e(TAG, e.toString());
        }
    }

    /**
     * Metrics reach only delegates that implement RequestMetricsListener, and only when a builder
     * existed for the call.
     */
    private void checkAndCallMetricsListener(EventListener listener, RealMetrics metrics) {
        if (listener instanceof RequestMetricsListener && metrics != null) {
            ((RequestMetricsListener) listener).onMetricsObtained(metrics);
        }
    }

    private void commitSuccessEvent(Metrics metrics) {
        // Null metrics, which occur when the call had no builder, produce only a debug log.
        if (metrics == null) {
            NKLogger.d(TAG, "The Metrics is null.");
            return;
        }
        // Writes one success record with count dimensions for secure URL, method, status code,
        // protocol and network type, a sum statistic for each duration phase, and version
        // dimensions for the same key. The code is prefixed, so status 200 becomes "code_200".
        // SQLiteException is logged at debug level, and other exceptions reach onSuccess.
        try {
            NetworkKitReporter
                    .getInstance(mContext)
                    .newCommitter(METRIC_PROCESSING_SUCCEAD_KEY)
                    .addCountStat("Url", metrics.getSecureUrl())
                    .addCountStat("Method", metrics.getMethod())
                    .addCountStat("Code", "code_" + metrics.getCode())
                    .addCountStat("Protocol",
                            metrics.getProtocol() == null ? "Unknown" : metrics.getProtocol())
                    .addCountStat("NetworkType", metrics.getNetworkType())
                    .addSumStat("Duration", "call_total_time", metrics.getDuration().getCallTotalMs())
                    .addSumStat("Duration", "queue_waiting_duration",
                            metrics.getDuration().getQueueWaitingMs())
                    .addSumStat("Duration", "dns_resolution_duration",
                            metrics.getDuration().getDnsLookupMs())
                    .addSumStat("Duration", "tcp_connection_duration",
                            metrics.getDuration().getTcpConnectionMs())
                    .addSumStat("Duration", "tls_connection_duration",
                            metrics.getDuration().getSslHandshakeMs())
                    .addSumStat("Duration", "total_connection_duration",
                            metrics.getDuration().getConnectionMs())
                    .addSumStat("Duration", "client_processing_request_duration",
                            metrics.getDuration().getClientProcessingMs())
                    .addSumStat("Duration", "request_sending_duration",
                            metrics.getDuration().getRequestSendingMs())
                    .addSumStat("Duration", "server_processing_duration",
                            metrics.getDuration().getServerProcessingMs())
                    .addSumStat("Duration", "response_receiving_duration",
                            metrics.getDuration().getResponseReceivingMs())
                    .addSumStat("Duration", "response_body_parsing_duration",
                            metrics.getDuration().getResponseReturningMs())
                    .addStatInfoList(NetworkKitReporter.getInstance(mContext)
                            .getVersionDimension(METRIC_PROCESSING_SUCCEAD_KEY))
                    .commit();
            NKLogger.d(TAG, "SuccessEvent add to database.");
        } catch (SQLiteException e) {
            NKLogger.d(TAG, e.getMessage());
        }
    }

    private void commitFailEvent(Exception exception, Metrics metrics) {
        if (metrics == null) {
            NKLogger.d(TAG, "The metrics is null.");
            return;
        }
        // The failure record is smaller: secure URL, method, network type, the exception's simple
        // class name (a SocketTimeoutException yields "SocketTimeoutException") and only the total
        // call duration.
        try {
            NetworkKitReporter.getInstance(mContext).newCommitter(METRIC_PROCESSING_FAILED_KEY)
                    .addCountStat("Url", metrics.getSecureUrl())
                    .addCountStat("Method", metrics.getMethod())
                    .addCountStat("NetworkType", metrics.getNetworkType())
                    .addCountStat("ExceptionType", exception.getClass().getSimpleName())
                    .addSumStat("Duration", "call_total_time",
                            metrics.getDuration().getCallTotalMs())
                    .addStatInfoList(NetworkKitReporter.getInstance(mContext)
                            .getVersionDimension(METRIC_PROCESSING_FAILED_KEY))
                    .commit();
            NKLogger.d(TAG, "FailEvent add to database.");
        } catch (SQLiteException e) {
            NKLogger.d(TAG, e.getMessage());
        }
    }

    /**
     * Copies every duration phase into an EvenListerInfo and routes it to onSuccessInfo or
     * onFailInfo depending on isSuccess; it returns early when no report listener is set, and any
     * exception goes to onSuccess or onFailed, which log it.
     */
    @Deprecated
    private void postEventReportListener(Boolean isSuccess, Metrics metrics)
            throws Exception {
        if (mEventReportListener == null) {
            return;
        }
        EvenListerInfo evenListerInfo = new EvenListerInfo.Builder()
                .setCallTotalTime(metrics.getDuration().getCallTotalMs())
                .setQueueWaitingDuration(metrics.getDuration().getQueueWaitingMs())
                .setDnsResolutionDuration(metrics.getDuration().getDnsLookupMs())
                .setTcpConnectionDuration(metrics.getDuration().getTcpConnectionMs())
                .setTlsConnectionDuration(metrics.getDuration().getSslHandshakeMs())
                .setTotalConnectionDuration(metrics.getDuration().getConnectionMs())
                .setClientProcessingRequestDuration(
                        metrics.getDuration().getClientProcessingMs())
                .setRequestSendingDuration(metrics.getDuration().getRequestSendingMs())
                .setServerProcessingDuration(metrics.getDuration().getServerProcessingMs())
                .setResponseReceivingDuration(metrics.getDuration().getResponseReceivingMs())
                .setResponseBodyParsingDuration(
                        metrics.getDuration().getResponseReturningMs())
                .build();
        if (isSuccess) {
            mEventReportListener.onSuccessInfo(evenListerInfo);
        } else {
            mEventReportListener.onFailInfo(evenListerInfo);
        }
    }

    /**
     * Creates a NetworkKitEventListener per call, wrapping listeners from the delegate factories.
     */
    public static class Factory implements EventListener.Factory {
        private final Context mContext;
        /**
         * Read-only view of the delegate factories, or null; each create call asks every factory
         * for a fresh listener.
         */
        private final List<EventListener.Factory> mDelegateFactories;
        private IEventReportListener mEventLReportListener;

        /**
         * Constructor.
         *
         * @param context context
         * @param delegateList delegateList
         */
        public Factory(Context context, List<EventListener.Factory> delegateList) {
            this.mContext = context;
            this.mDelegateFactories = delegateList == null ? null
                    : Collections.unmodifiableList(delegateList);
        }

        /**
         * Set report listener.
         *
         * @param listener IEventReportListener
         */
        @Deprecated
        public void setReportEventListener(IEventReportListener listener) {
            // Stored and copied onto each listener created afterwards; listeners created earlier
            // keep whatever they had.
            mEventLReportListener = listener;
        }

        @Override
        public EventListener create(Call call) {
            // delegateList stays null when no factories were given, which the new listener treats
            // as having no delegates; otherwise it holds one listener per factory, in factory
            // order, so forwarding order matches the factory list.
            List<EventListener> delegateList = null;
            if (mDelegateFactories != null) {
                delegateList = new ArrayList<>(mDelegateFactories.size());
                for (EventListener.Factory factory : mDelegateFactories) {
                    delegateList.add(factory.create(call));
                }
            }
            // A new listener per call gives each call its own builder map and lock map, and the
            // stored report listener is passed on when one is set.
            NetworkKitEventListener listener = new NetworkKitEventListener(mContext, delegateList);
            if (mEventLReportListener != null) {
                listener.setReportEventListener(mEventLReportListener);
            }
            return listener;
        }
    }
}
