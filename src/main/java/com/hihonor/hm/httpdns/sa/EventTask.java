/*
 * Carries one DNS event and delivers it when run. run builds a base map holding the current
 * network type and hands it unchanged to every listener, together with the event type and DnsData.
 * Then, if a reporter is set, it derives an older event type from the DnsData type and sends the
 * reporter a flattened payload merged with that base map.
 */
package com.hihonor.hm.httpdns.sa;

import com.hihonor.hm.httpdns.HttpDns;
import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.net.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件上报的异步任务
 */
public class EventTask implements Runnable {
    private final List<DnsEventListener> mListeners;
    private final IDataReporter mReporter;
    private final EventType mEventType;
    private final DnsData mDnsData;

    public EventTask(List<DnsEventListener> listeners, IDataReporter reporter, EventType eventType, DnsData dnsData) {
        mListeners = listeners;
        mReporter = reporter;
        mEventType = eventType;
        mDnsData = dnsData;
    }

    public static EventTask create(EventType eventType, DnsData dnsData, List<DnsEventListener> listeners, IDataReporter reporter) {
        return new EventTask(listeners, reporter, eventType, dnsData);
    }

    @Override
    public void run() {
        // With no listeners and no reporter there is nobody to notify, so the network type lookup
        // is skipped.
        if (mListeners == null && mReporter == null) {
            return;
        }
        // base params
        Map<String, Object> eventData = new HashMap<>();
        // Reads the context from the HttpDns singleton on every run.
        eventData.put("network_type", NetworkUtils.getNetworkType(HttpDns.getInstance().getContext()));

        // new version of reporting, event type will not be modified
        if (mListeners != null) {
            for (DnsEventListener listener : mListeners) {
                // Every listener gets the same map instance, and anything a listener puts into it
                // is also merged into the reporter payload later.
                listener.onEvent(mEventType, mDnsData, eventData);
            }
        }

        // old version of reporting, event type would be modified by rules
        if (mReporter != null) {
            oldVersionReport(eventData);
        }
    }

    private void oldVersionReport(Map<String, Object> eventData) {
        Map<String, Object> targetEventData = new HashMap<>();
        EventType eventType;
        // RESOLVE becomes LOCAL when the DnsData type is 1 (the value LocalDns sets) and REQUEST
        // otherwise. RESOLVE_FAILURE becomes LOCAL_FAILURE or REQUEST_FAILURE the same way, and
        // every other type becomes ANALYSIS. mDnsData must be non-null here.
        switch (mEventType) {
            case RESOLVE:
                if (mDnsData.getType() == 1) {
                    eventType = EventType.LOCAL;
                } else {
                    eventType = EventType.REQUEST;
                }
                break;
            case RESOLVE_FAILURE:
                if (mDnsData.getType() == 1) {
                    eventType = EventType.LOCAL_FAILURE;
                } else {
                    eventType = EventType.REQUEST_FAILURE;
                }
                break;
            default:
                eventType = EventType.ANALYSIS;
                break;
        }

        // Only LOCAL_FAILURE and REQUEST_FAILURE can reach the default branch, which reports
        // is_success 0 without IPs, TTL or server IP.
        switch (eventType) {
            case LOCAL:
            case REQUEST:
            case ANALYSIS:
                targetEventData.put("is_success", 1);
                targetEventData.put("analysis_type", mDnsData.getType());
                targetEventData.put("host", mDnsData.getHost());
                targetEventData.put("analysis_ip", mDnsData.getIps());
                targetEventData.put("ttl", mDnsData.getTtl());
                targetEventData.put("dns_server_ip", mDnsData.getServerIp());
                targetEventData.put("is_cache", mDnsData.getFromCacheInt());
                break;
            default:
                targetEventData.put("is_success", 0);
                targetEventData.put("analysis_type", mDnsData.getType());
                targetEventData.put("host", mDnsData.getHost());
                targetEventData.put("is_cache", mDnsData.getFromCacheInt());
                break;
        }
        // The base params go in last, so for a key present in both maps the base value wins.
        targetEventData.putAll(eventData);
        mReporter.onEvent(eventType, targetEventData);
    }

}
