/*
 * Resolves host names to IP lists, serving from a cache first and falling back to remote DNS
 * services or a LocalDns instance in an order set by configuration. setConfig swaps in services,
 * whitelist, TTL, reporter and listeners as volatile fields, which lookups read without locking. A
 * cache miss resolves synchronously under a per-host lock, so concurrent callers for one host
 * share one lookup. A stale hit is returned at once, while at most one background refresh per host
 * is queued on DnsExecutor. Resolution outcomes are reported as events through DnsExecutor
 * whenever a reporter or listeners are set.
 */
package com.hihonor.hm.httpdns;

import com.hihonor.hm.httpdns.data.cache.IDnsCache;
import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.dns.IDns;
import com.hihonor.hm.httpdns.dns.IpsHandler;
import com.hihonor.hm.httpdns.dns.LocalDns;
import com.hihonor.hm.httpdns.sa.DnsEventListener;
import com.hihonor.hm.httpdns.sa.EventTask;
import com.hihonor.hm.httpdns.sa.EventType;
import com.hihonor.hm.httpdns.sa.IDataReporter;
import com.hihonor.hm.httpdns.utils.DnsExecutor;
import com.hihonor.hm.httpdns.utils.DnsLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

public class DnsManager {
    private final LocalDns mLocalDns = new LocalDns();
    /**
     * Hosts with a background refresh queued or running; a host in this set cannot get a second
     * refresh until the first task removes it.
     */
    private final Collection<String> mRefreshingHosts = Collections.newSetFromMap(new ConcurrentHashMap<>(8));
    /**
     * Holds one lock per host, created on first use and kept afterwards; computeIfAbsent gives
     * racing threads the same lock instance.
     */
    private final ConcurrentHashMap<String, ReentrantLock> mHostLock = new ConcurrentHashMap<>(8);

    private final IDnsCache mDnsCache;
    private volatile List<DnsEventListener> mListeners;
    private volatile IDataReporter mReporter;
    private volatile List<IDns> mDnsServices;
    private volatile List<String> mWhiteList;
    private volatile IpsHandler mIpsHandler;
    private volatile boolean mHttpPriority = false;
    /**
     * When positive, this replaces the TTL of every freshly resolved entry before it is cached;
     * zero or less keeps the TTL the resolver gave.
     */
    private volatile long mTTL;
    private volatile HttpDns.Config currentDnsConfig;

    DnsManager(
            IDnsCache dnsCache) {
        this.mDnsCache = dnsCache;
    }

    /**
     * synchronized stops two setConfig calls from interleaving, but lookups do not take this lock.
     * A lookup running during a call may therefore see some fields new and others old.
     */
    public synchronized void setConfig(
            HttpDns.Config config) {

        this.currentDnsConfig = config;
        mLocalDns.setIpPriority(config.getIpPriority());
        mHttpPriority = config.isHttpPriority();
        mReporter = config.getDataReporter();
        mListeners = config.getDnsEventListeners();
        mDnsServices = config.getDnsService();
        mWhiteList = config.getWhiteList();
        mTTL = config.getTTL();
        mIpsHandler = config.getIpsHandler();
    }

    public String lookupIp(
            String host, HttpDns.LookupOptions lookupOptions) {
        List<String> ips = lookupIps(host, lookupOptions);
        // An empty result gives null rather than an empty string.
        return ips.isEmpty() ? null : ips.get(0);
    }

    public List<String> lookupIps(
            String host, HttpDns.LookupOptions lookupOptions) {
        DnsData dns = lookupDnsData(host, lookupOptions);
        List<String> ips = dns == null ? Collections.emptyList() : dns.getIps();
        // When an IpsHandler is set, its preferIps decides the returned list; without one, the
        // list comes back in cached or resolved order.
        return mIpsHandler != null ? mIpsHandler.preferIps(host, ips) : ips;
    }

    public DnsData lookupDnsData(
            String host, HttpDns.LookupOptions lookupOptions) {
        if (host == null) {
            return null;
        }
        // 设置局部默认值
        final boolean resolvedHttpPriority = (lookupOptions == null) ? mHttpPriority
                : lookupOptions.httpPriority;
        // Without options, the configured HTTP priority applies and the cache is used. Options can
        // bypass the cache, which also skips the recheck under the lock below, so every such call
        // resolves anew.
        final boolean resolvedCacheEnable = (lookupOptions == null) || lookupOptions.cacheEnabled;
        DnsData dnsData;

        if (resolvedCacheEnable) {
            dnsData = mDnsCache.getDns(host);
        } else {
            dnsData = null;
        }

        if (dnsData != null) {
            // A stale entry is still returned right away, and refreshing happens off this thread.
            if (dnsData.isNeedUpdate()) {
                ReentrantLock lock = obtainLock(host);
                // tryLock never blocks the caller; if another thread holds this host's lock, no
                // refresh is scheduled from here.
                if (lock.tryLock()) {
                    DnsLog.d("DnsManager",
                            "The host: " + host + " cache is need update at thread " + Thread.currentThread()
                                    .getName());
                    // Membership lasts while the task waits and runs, after this lock is released,
                    // so only one refresh per host is queued at a time.
                    if (!mRefreshingHosts.contains(host)) {
                        DnsLog.d("DnsManager",
                                "The host: " + host + " addon refreshing host list at thread " + Thread
                                        .currentThread()
                                        .getName() + ", wait for execute.");
                        mRefreshingHosts.add(host);
                        DnsExecutor.getInstance().submit(() -> {
                            // The refresh keeps the priority resolved for this call and stores
                            // only a successful result; on failure the cache is left untouched.
                            DnsData data = lookupByPriority(resolvedHttpPriority, host);
                            if (data != null) {
                                mDnsCache.saveDnsList(Collections.singletonList(data));
                            }
                            // Removing the host lets a later stale read schedule a new refresh.
                            mRefreshingHosts.remove(host);
                        });
                    } else {
                        DnsLog.d("DnsManager",
                                "The host: " + host + " is refreshing cache, can do noting at current thread.");
                    }
                    lock.unlock();
                } else {
                    DnsLog.d("DnsManager",
                            "The host: " + host + " is refreshing, get lock fail, and do nothing at current thread.");
                }
            }
            DnsLog.d("DnsManager", "The host: " + host + " result from cache. ");
            // Cache hits are reported as ANALYSIS events, whether stale or not.
            reportAsync(EventType.ANALYSIS, dnsData);
            return dnsData;
        } else {
            // 并发控制
            ReentrantLock lock = obtainLock(host);
            // This lock blocks: a second caller for the same host waits here, then finds the first
            // caller's result on the cache recheck and skips its own lookup.
            lock.lock();
            if (resolvedCacheEnable) {
                dnsData = mDnsCache.getDns(host);
            }
            if (dnsData == null) {
                dnsData = lookupByPriority(resolvedHttpPriority, host);
                if (dnsData != null) {
                    mDnsCache.saveDnsList(Collections.singletonList(dnsData));
                }
            }
            lock.unlock();
            if (dnsData != null) {
                reportAsync(EventType.ANALYSIS, dnsData);
                return dnsData;
            } else {
                return null;
            }
        }
    }

    private ReentrantLock obtainLock(String host) {
        return mHostLock.computeIfAbsent(host, hostName -> {
            DnsLog.d("DnsManager", "The host: " + host + " lock is null, create new one.");
            return new ReentrantLock();
        });
    }

    void preload(String[] hosts) {
        if (hosts == null || hosts.length == 0) {
            DnsLog.w("DnsManager", "Preload fail because hosts is null");
            return;
        }

        // Validation is all or nothing: one invalid name stops the whole batch before any task is
        // submitted.
        for (String host : hosts) {
            if (!isValidHostname(host)) {
                DnsLog.e("DnsManager", "preload Invalid hostname detected: " + host);
                return;
            }
        }

        DnsExecutor.getInstance().submit(() -> {
            // Reads the HTTP priority when the task runs; a null or empty result leaves the cache
            // unchanged.
            List<DnsData> list = multiLookupByPriority(mHttpPriority, Arrays.asList(hosts));
            if (list != null && list.size() > 0) {
                mDnsCache.saveDnsList(list);
                for (DnsData dnsData : list) {
                    reportAsync(EventType.ANALYSIS, dnsData);
                }
            }
        });
    }

    /**
     * Allows only ASCII letters, digits, dots and hyphens, with no leading or trailing hyphen:
     * "a-b.c" passes, while "-a.c" and "a_b.c" fail.
     */
    private boolean isValidHostname(String host) {
        // 基本的主机名验证
        return host.matches("^[a-zA-Z0-9.-]+$") && !host.startsWith("-") && !host.endsWith("-");
    }

    private DnsData lookupByPriority(boolean httpPriority, String host) {
        // Reading the volatile fields once keeps both attempts of this lookup on the same services
        // and whitelist, even if setConfig runs meanwhile.
        List<IDns> dnsServices = mDnsServices;
        List<String> whiteList = mWhiteList;

        DnsData dnsData = null;
        // With HTTP priority, remote services are tried first and local DNS is the fallback;
        // otherwise the order is reversed. A null result means both failed.
        if (httpPriority) {
            dnsData = lookupFromRemote(dnsServices, whiteList, host);
            if (dnsData == null) {
                dnsData = lookupFromLocal(host);
            }
        } else {
            dnsData = lookupFromLocal(host);
            if (dnsData == null) {
                dnsData = lookupFromRemote(dnsServices, whiteList, host);
            }
        }
        return dnsData;
    }

    private List<DnsData> multiLookupByPriority(boolean httpPriority, List<String> hosts) {
        List<IDns> dnsServices = mDnsServices;
        List<String> whiteList = mWhiteList;
        for (String host : hosts) {
            // Any invalid name yields an empty list for the whole batch.
            if (!isValidHostname(host)) {
                DnsLog.e("DnsManager", "multiLookupByPriority Invalid hostname detected: " + host);
                return Collections.emptyList();
            }
        }

        List<DnsData> dnsTrackerList = null;
        if (httpPriority) {
            dnsTrackerList = multiLookupFromRemote(dnsServices, whiteList, hosts);
            // The remote path can return null (no services, no whitelisted host, or every service
            // answering empty), so null and empty both fall back. The local path never returns
            // null, so the other branch checks only for emptiness.
            if (dnsTrackerList == null || dnsTrackerList.size() == 0) {
                dnsTrackerList = multiLookupFromLocal(hosts);
            }
        } else {
            dnsTrackerList = multiLookupFromLocal(hosts);
            if (dnsTrackerList.size() == 0) {
                dnsTrackerList = multiLookupFromRemote(dnsServices, whiteList, hosts);
            }
        }
        return dnsTrackerList;
    }

    private DnsData lookupFromRemote(List<IDns> dnsServices, List<String> whiteList, String host) {
        // A name that fails validation or the whitelist returns null without trying any service or
        // reporting a failure event.
        if (!isValidHostname(host)) {
            DnsLog.e("DnsManager", "lookupFromRemote Invalid hostname detected: " + host);
            return null;
        }

        if (!isWhiteListValid(whiteList, host)) {
            DnsLog.w("DnsManager", "The host: " + host + " is not on whitelist.");
            return null;
        }

        DnsData dnsData = null;
        if (dnsServices != null) {
            // Services are tried in list order and the first non-null result wins; each service
            // that returns null reports a failure event first.
            for (IDns dns : dnsServices) {
                dnsData = dns.lookup(host);
                if (dnsData != null) {
                    if (mTTL > 0) {
                        dnsData = dnsData.newBuilder().setTtl(mTTL).build();
                    }
                    reportAsync(EventType.DNS_SERVICE_SUCCESS, dnsData);
                    break;
                } else {
                    reportAsync(EventType.DNS_SERVICE_FAILURE,
                            DnsData.newFailureData(host, dns.getDnsType()));
                }
            }
        }

        return dnsData;
    }

    private List<DnsData> multiLookupFromRemote(
            List<IDns> dnsServices, List<String> whiteList, List<String> hosts) {
        List<DnsData> dnsDataResultList = null;
        if (dnsServices != null) {
            // Only whitelisted hosts are sent to the services: whitelist [hostA] with hosts
            // [hostA, hostB] sends [hostA] and logs hostB.
            List<String> whiteListHosts = retainWhiteListHost(whiteList, hosts);
            if (whiteListHosts != null && whiteListHosts.size() != 0) {
                for (IDns dns : dnsServices) {
                    List<DnsData> list = dns.multiLookup(whiteListHosts);
                    if (list.size() > 0) {
                        // The result list is rebuilt for each service. If all of a service's
                        // entries fail, the list stays empty and the next service is tried. So if
                        // even the last service fails every entry, an empty list is returned
                        // rather than null.
                        dnsDataResultList = new ArrayList<>(list.size());
                        // 逐条上报成功或失败事件，只保留成功结果
                        for (DnsData data : list) {
                            if (data.isSuccess()) {
                                if (mTTL > 0) {
                                    data = data.newBuilder().setTtl(mTTL).build();
                                }
                                dnsDataResultList.add(data);
                                reportAsync(EventType.DNS_SERVICE_SUCCESS, data);
                            } else {
                                reportAsync(EventType.DNS_SERVICE_FAILURE, data);
                            }
                        }
                        if (!dnsDataResultList.isEmpty()) {
                            break;
                        }
                    } else {
                        // An empty answer counts as a failure for every host that was asked.
                        for (String host : whiteListHosts) {
                            reportAsync(EventType.DNS_SERVICE_FAILURE,
                                    DnsData.newFailureData(host, dns.getDnsType()));
                        }
                    }
                }
            }
        }

        return dnsDataResultList;
    }

    private DnsData lookupFromLocal(String host) {
        DnsData dnsData = mLocalDns.lookup(host);
        // Unlike the remote path, the local lookup applies no whitelist or hostname check here.
        if (dnsData == null) {
            reportAsync(EventType.DNS_SERVICE_FAILURE,
                    DnsData.newFailureData(host, mLocalDns.getDnsType()));
        } else {
            if (mTTL > 0) {
                dnsData = dnsData.newBuilder().setTtl(mTTL).build();
            }
            reportAsync(EventType.DNS_SERVICE_SUCCESS, dnsData);
        }
        return dnsData;
    }

    private List<DnsData> multiLookupFromLocal(List<String> hosts) {
        List<DnsData> list = mLocalDns.multiLookup(hosts);
        // Always returns a non-null list holding only successful entries, each TTL-adjusted and
        // reported.
        List<DnsData> dnsTrackers = new ArrayList<>(list.size());
        if (list.size() > 0) {
            // 逐条上报成功或失败事件，只保留成功结果
            for (DnsData data : list) {
                if (data.isSuccess()) {
                    if (mTTL > 0) {
                        data = data.newBuilder().setTtl(mTTL).build();
                    }
                    reportAsync(EventType.DNS_SERVICE_SUCCESS, data);
                    dnsTrackers.add(data);
                } else {
                    reportAsync(EventType.DNS_SERVICE_FAILURE, data);
                }
            }
        }

        return dnsTrackers;

    }

    private boolean isWhiteListValid(List<String> whiteList, String host) {
        // A null or empty whitelist admits every host; otherwise only exact matches pass.
        return whiteList == null ||
                whiteList.size() == 0 ||
                whiteList.contains(host);
    }

    private List<String> retainWhiteListHost(List<String> whiteList, List<String> hosts) {
        if (hosts == null) {
            return null;
        }
        List<String> whiteListHosts = new ArrayList<>(hosts);
        List<String> extraHosts = new ArrayList<>(hosts);
        if (whiteList != null && whiteList.size() > 0) {
            whiteListHosts.retainAll(whiteList);
            extraHosts.removeAll(whiteList);
            if (extraHosts.size() > 0) {
                DnsLog.w("DnsManager", "Found host is not on whitelist, such as: " + extraHosts);
            }
        }
        return whiteListHosts;
    }

    private void reportAsync(EventType eventType, DnsData dnsData) {
        // Reporting is skipped when neither a reporter nor listeners are set. Otherwise the task
        // receives the listeners and reporter as they are at this moment.
        if (mReporter == null && mListeners == null) {
            return;
        }
        DnsExecutor manager = DnsExecutor.getInstance();
        manager.submitReport(
                EventTask.create(eventType, dnsData, mListeners, mReporter)
        );
    }

    public boolean preferIpFirstToCache(String host, List<String> specialIps) {
        // Only a host already in the cache can be reordered; nothing is resolved here.
        DnsData dnsData = mDnsCache.getDns(host);
        if (dnsData == null) {
            DnsLog.i("DnsManager", "Cache is not host:'" + host + "', ignore operation.");
            return false;
        }

        try {
            List<String> oldIps = dnsData.getIps();
            // LinkedHashSet keeps insertion order and drops repeats, so the special IPs lead and
            // old IPs follow once each: special [ipA] with cached [ipB, ipA] gives [ipA, ipB].
            Collection<String> newIps = new LinkedHashSet<>(specialIps);
            if (oldIps != null && !oldIps.isEmpty()) {
                newIps.addAll(oldIps);
            }
            DnsData newDnsData = dnsData.newBuilder().setIps(new ArrayList<>(newIps)).build();
            mDnsCache.saveDnsList(Collections.singletonList(newDnsData));
            DnsLog.d("DnsManager", "Dns cache refresh success. Special ips move to first.");
        } catch (Exception e) {
            DnsLog.w("DnsManager", "PreferIpsFirst error, so return false. cause is: " + e.getMessage());
            return false;
        }
        return true;
    }
}
