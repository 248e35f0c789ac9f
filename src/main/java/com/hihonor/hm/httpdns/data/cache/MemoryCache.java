/*
 * Process-wide cache of the latest DnsData per host, shared between threads through a
 * ConcurrentHashMap without extra locking.
 */
package com.hihonor.hm.httpdns.data.cache;

import com.hihonor.hm.httpdns.data.entity.DnsData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DNS answers kept in memory, by host.
 */
public final class MemoryCache implements IDnsCache {
    private static final MemoryCache INSTANCE = new MemoryCache();
    private final Map<String, DnsData> mCache = new ConcurrentHashMap<>();

    private MemoryCache() {
    }

    public static MemoryCache getInstance() {
        return INSTANCE;
    }

    @Override
    public DnsData getDns(String host) {
        // ConcurrentHashMap rejects null keys, so a null host returns null before any lookup.
        return host == null ? null : mCache.get(host);
    }

    @Override
    public void saveDnsList(List<DnsData> dns) {
        for (DnsData data : dns) {
            // An entry whose host is already cached replaces the older entry.
            mCache.put(data.getHost(), data);
        }
    }
}
