package com.hihonor.hm.httpdns.sa;

import com.hihonor.hm.httpdns.data.entity.DnsData;

import java.util.Map;

/**
 * Hears DNS events with their data.
 */
public interface DnsEventListener {
    void onEvent(EventType eventType, DnsData dnsData, Map<String, Object> eventData);
}
