/*
 * Resolves hostnames for an OkHttp client, first through an HttpDns DnsManager and then through
 * the system resolver. The manager is created on the first lookup. IP literals skip it and go
 * straight to the system resolver. For other names, the manager's IPs are merged with any per-host
 * alternate IPs, reordered by IPRace when one is set, and turned into InetAddress objects. When
 * the manager is missing or returns nothing, alternates are used if present, otherwise system DNS.
 * Failures are raised as UnknownHostException subclasses that carry a numeric code.
 */
package com.hihonor.hm.networkkit.strategies.okhttp;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import com.hihonor.hm.httpdns.DnsManager;
import com.hihonor.hm.httpdns.HttpDns;
import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.networkkit.strategies.DnsStrategy;
import com.hihonor.hm.networkkit.strategies.DnsUtils;
import com.hihonor.hm.networkkit.strategies.IPRace;
import com.hihonor.hm.networkkit.strategies.exception.IPConvertException;
import com.hihonor.hm.networkkit.strategies.exception.SystemDnsException;
import com.hihonor.hm.networkkit.util.NKLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

/**
 * implement {@link Dns} to implements http dns feature for okhttp client.
 */
public class OkHttpDnsImpl implements Dns {
    /**
     * Static, so manager creation is serialized across every instance, not just within one.
     */
    private static final Object SDK_INIT_LOCK = new Object();

    /**
     * Holds the application context so that this long-lived resolver does not keep an Activity or
     * Service alive.
     */
    private final Context appContext;

    /**
     * Maps a host to its alternate IP strings; readers copy the reference into a local first so
     * one lookup sees a single consistent map.
     */
    private Map<String, Collection<String>> alternateHostIps;

    @SuppressWarnings({"unused"})
    private volatile OkHttpClient honorResolveClient = null;

    @SuppressWarnings({"unused"})
    private HonorResolveDns honorResolveDns = null;

    /**
     * Volatile because lookup reads it outside any lock as part of the double-checked creation.
     */
    private volatile DnsManager dnsManager;

    /**
     * Passed to HttpDns.newManager only when the manager is created, so later changes do not reach
     * an existing manager.
     */
    private String[] preloadHosts;

    /**
     * When non-null, reorders a host's merged IP list before conversion.
     */
    private IPRace ipRace;

    /**
     * Constructor.
     *
     * @param context context.
     * @param dnsConfig dnsConfig.
     */
    public OkHttpDnsImpl(Context context, DnsStrategy.DnsConfig dnsConfig) {
        if (context instanceof Activity || context instanceof Service) {
            appContext = context.getApplicationContext();
        } else {
            appContext = context;
        }
        // Resets state only; the manager itself is created lazily by the first lookup.
        updateStrategyConfig(dnsConfig);
    }

    /**
     * update strategy config.
     *
     * @param config config.
     */
    public synchronized void updateStrategyConfig(DnsStrategy.DnsConfig config) {
        // Clears the race helper, alternates and preload hosts, so the lookups that follow use no
        // alternates and skip racing.
        this.ipRace = null;
        this.alternateHostIps = null;
        this.preloadHosts = null;

        if (dnsManager == null) {
            return;
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        NKLogger.i("OkHttpDnsImpl", "[lookup]: " + hostname);

        // init check.
        if (dnsManager == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating a manager.
            synchronized (SDK_INIT_LOCK) {
                if (dnsManager == null) {
                    NKLogger.d("OkHttpDnsImpl", "[lookup]: dnsManager is null, init it.");
                    initDnsManager();
                }
            }
        }

        // ip return directly.
        if (DnsUtils.isIPv4(hostname) || DnsUtils.isIPv6(hostname)) {
            NKLogger.i("OkHttpDnsImpl", "[lookup]: hostname is ip address. return directly.");
            // OkHttp's system resolver handles IP literals, so the manager is not consulted for
            // them.
            return lookupBySystem(hostname);
        }

        // get alternate ips.
        Map<String, Collection<String>> hostIps = alternateHostIps;
        // Null when no map is set or the host has no entry.
        Collection<String> alternateIps = hostIps == null ? null : hostIps.get(hostname);

        // init failure, return immediately.
        if (dnsManager == null) {
            // The manager is still null, meaning creation threw; every later lookup retries the
            // creation.
            NKLogger.w("OkHttpDnsImpl", "[lookup]: The sdk init failure.");
            if (alternateIps == null) {
                NKLogger.w("OkHttpDnsImpl",
                        "[lookup]: the alternate ips can not found. use system default dns.");
                return lookupBySystem(hostname);
            } else {
                NKLogger.i("OkHttpDnsImpl", "[lookup]: the alternate ips can found. return directly.");
                // Alternates are converted as-is here, without the IP-literal filter used when
                // merging; an invalid entry raises IPConvertException.
                return convertToAddress(alternateIps);
            }
        }

        // get ips from dns data.
        DnsData dnsData = dnsManager.lookupDnsData(hostname, null);
        if (dnsData == null) {
            if (alternateIps == null) {
                NKLogger.w("OkHttpDnsImpl", "[lookup]: the dns lookup fail, and no alternate ips can found. "
                        + "use system default dns.");
                return lookupBySystem(hostname);
            } else {
                NKLogger.i("OkHttpDnsImpl", "[lookup]: the dns lookup fail and the alternate ips can found. "
                        + "return directly.");
                return convertToAddress(alternateIps);
            }
        } else {
            List<String> ips = tryMergeAlternateIps(dnsData.getIps(),
                    alternateIps == null ? null : new ArrayList<>(alternateIps));

            // Empty when DNS gave no IPs and no alternate was a valid literal.
            if (ips.isEmpty()) {
                NKLogger.w("OkHttpDnsImpl", "[lookup]: the dns lookup fail, and no ips can found. use system "
                        + "default dns.");
                return lookupBySystem(hostname);
            } else {
                // Racing is applied only when the DnsData reports that no update is needed.
                if (ipRace != null && !dnsData.isNeedUpdate()) {
                    NKLogger.d("OkHttpDnsImpl", "DnsData's IPs need execute race.");
                    ips = ipRace.preferIps(hostname, ips);
                }
                return convertToAddress(ips);
            }
        }
    }

    /**
     * update cache with alter ips.
     *
     * @param hostname hostname.
     * @return true, success.
     */
    public synchronized boolean preferAlterIpsToCache(String hostname) {
        // Returns false when there is no manager or no alternates for the host; otherwise it
        // returns the manager's result for a copy of the alternates.
        if (dnsManager == null) {
            return false;
        }
        Map<String, Collection<String>> hostIps = alternateHostIps;
        Collection<String> alternateIps = hostIps == null ? null : hostIps.get(hostname);
        if (alternateIps == null) {
            return false;
        }
        return dnsManager.preferIpFirstToCache(hostname, new ArrayList<>(alternateIps));
    }

    /**
     * try merge client defined ips.
     * Use LinkedHashSet to maintain priority.
     *
     * @param ips   ips resolve by dns.
     * @param alias client define alias ips.
     * @return merged ips.
     */
    private List<String> tryMergeAlternateIps(List<String> ips, List<String> alias) {
        // A LinkedHashSet keeps first-seen order, so DNS IPs stay ahead of alternates and
        // duplicates are dropped.
        Set<String> ipSet = new LinkedHashSet<>();
        if (ips != null) {
            ipSet.addAll(ips);
        }
        if (alias != null) {
            for (String alternateIp : alias) {
                // Only alternates that are IPv4 or IPv6 literals are kept; the IPs from DNS are
                // not filtered.
                if (DnsUtils.isIPv4(alternateIp) || DnsUtils.isIPv6(alternateIp)) {
                    ipSet.add(alternateIp);
                }
            }
        }
        return new ArrayList<>(ipSet);
    }

    private synchronized void initDnsManager() {
        try {
            // Any exception is caught below and leaves dnsManager null, which lookup treats as a
            // failed creation.
            dnsManager = HttpDns.newManager(appContext, null, preloadHosts);
            NKLogger.d("OkHttpDnsImpl", "[initDnsManager]: dnsManager init done.");
        } catch (Exception e) {
            NKLogger.e("OkHttpDnsImpl", "[initDnsManager]: DNS sdk init failure. " + e.getMessage(), e);
        }
    }

    /**
     * get DnsManager.
     *
     * @return DnsManager.
     */
    public DnsManager getDnsManager() {
        // Null before the first lookup or after a failed creation.
        return this.dnsManager;
    }

    private List<InetAddress> lookupBySystem(String hostname) throws SystemDnsException {
        try {
            return SYSTEM.lookup(hostname);
        } catch (UnknownHostException e) {
            NKLogger.e("OkHttpDnsImpl", "[lookupBySystem]: lookup fail. host=" + hostname + ", " + e.getMessage());
            // Wraps the failure with its cause so that callers can tell a system DNS failure apart
            // by its code.
            SystemDnsException systemDnsException = new SystemDnsException(hostname);
            systemDnsException.initCause(e);
            throw systemDnsException;
        }
    }

    private List<InetAddress> convertToAddress(Collection<String> ips) throws IPConvertException {
        // Null entries and "0" entries are skipped, so the result can be shorter than the input or
        // even empty.
        List<InetAddress> addresses = new ArrayList<>(ips.size());
        for (String ip : ips) {
            if (ip != null && !ip.equals("0")) {
                try {
                    // passthrough ip.
                    addresses.add(InetAddress.getByName(ip));
                } catch (UnknownHostException e) {
                    NKLogger.e("OkHttpDnsImpl", "[convertToAddress] : " + e.getMessage());
                    // The first entry that cannot be converted aborts the whole conversion.
                    IPConvertException convertException = new IPConvertException(ip);
                    convertException.initCause(e);
                    throw convertException;
                }
            }
        }
        return addresses;
    }

    /**
     * use honor dns client with dns feature.
     */
    private abstract static class HonorResolveDns implements Dns {
    }
}
