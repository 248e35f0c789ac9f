/*
 * Resolves hosts through the system resolver (InetAddress.getAllByName) and turns the answer into
 * DnsData records of type 1. Each lookup drops loopback, link-local and site-local addresses. It
 * then orders the remaining addresses by ipPriority, and a change made through setIpPriority
 * applies to every later lookup. A lookup that throws, returns nothing or keeps no address yields
 * null, and multiLookup turns that null into a failure record.
 */
package com.hihonor.hm.httpdns.dns;

import com.hihonor.hm.httpdns.HttpDns;
import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.utils.DnsLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 本地域名解析逻辑
 *
 */
public class LocalDns implements IDns {
    private static final String TAG = "LocalDns";

    /**
     * Read on every lookup by sortByPriority; setIpPriority keeps it non-null.
     */
    private HttpDns.IpPriority ipPriority = HttpDns.IpPriority.DEFAULT;

    @Override
    public DnsData lookup(String host) {
        return getLocalDns(host);
    }

    @Override
    public List<DnsData> multiLookup(List<String> hosts) {
        // Null or empty input gives an immutable empty list instead of a new ArrayList.
        if (hosts == null || hosts.isEmpty()) {
            return Collections.emptyList();
        }

        List<DnsData> dnsDataList = new ArrayList<>();
        // The result has one entry per input host in the same order, duplicates included, because
        // failures are replaced instead of skipped.
        for (String host : hosts) {
            DnsData dnsData = getLocalDns(host);
            if (dnsData == null) {
                dnsData = DnsData.newFailureData(host, getDnsType());
            }
            dnsDataList.add(dnsData);
        }
        return dnsDataList;
    }

    public void setIpPriority(HttpDns.IpPriority ipPriority) {
        // Null falls back to DEFAULT so that the switch in sortByPriority never runs on a null
        // enum, which would throw.
        if (ipPriority == null) {
            ipPriority = HttpDns.IpPriority.DEFAULT;
        }
        this.ipPriority = ipPriority;
    }

    private DnsData getLocalDns(String host) {
        try {
            DnsLog.d(TAG, "[getLocalDns]: host " + host + " look up from local dns start.");
            InetAddress[] ADDRESSES = InetAddress.getAllByName(host);
            DnsLog.d(TAG, "look up result:" + Arrays.toString(ADDRESSES));
            // Null here and below means nothing usable was resolved, which multiLookup turns into
            // a failure record.
            if (ADDRESSES == null || ADDRESSES.length == 0) {
                return null;
            }

            // 本地域名解析时，需要对返回结果进行校验，本地域名解析不能返回127.0.0.1、IPV6链路本地 地址、局域网地址。
            // 本地域名解析只能返回公网地址，当解析结果都属于危险地址时，则不使用本地解析结果。

            List<String> ipList = checkAndSortIp(ADDRESSES);
            if (ipList.isEmpty()) {
                return null;
            }

            DnsData.Builder dnsDataBuilder = new DnsData.Builder(host);
            // Type 1 is the same value getDnsType returns, and EventTask reads it to report this
            // as a local resolution.
            dnsDataBuilder.setType(1);
            dnsDataBuilder.setIps(ipList);
            // No resolver address is known here, so the loopback literal fills the server IP
            // field.
            dnsDataBuilder.setServerIp("127.0.0.1");
            dnsDataBuilder.setModifyTime(System.currentTimeMillis());
            DnsLog.d(TAG, "[getLocalDns]: host " + host + " look up from local dns success.");
            return dnsDataBuilder.build();
        } catch (UnknownHostException e) {
            DnsLog.w(TAG, "local dns error:" + e.getMessage());
        }
        return null;
    }

    /**
     * For local dns, it needs to be verified.
     * This method simply filters out some IP addresses that are impossible to be valid.
     *
     * @param allAddress all addresses
     * @return legal ip or ipV6 addresses
     */
    private List<String> checkAndSortIp(InetAddress[] allAddress) {
        // ipList keeps the resolver's order for DEFAULT; ipV4 and ipV6 hold the same surviving
        // addresses, split by family.
        List<String> ipList = new ArrayList<>(10);
        List<String> ipV4 = new ArrayList<>(5);
        List<String> ipV6 = new ArrayList<>(5);
        for (InetAddress inetAddress : allAddress) {
            if (inetAddress == null) {
                continue;
            }

            // local ip
            if (inetAddress.isLoopbackAddress()) {
                continue;
            }

            // This is a link-local ip address.
            if (inetAddress.isLinkLocalAddress()) {
                continue;
            }

            // This is a intranet ip address that cannot be accessed on the Internet.
            if (inetAddress.isSiteLocalAddress()) {
                continue;
            }

            String hostAddress = inetAddress.getHostAddress();
            ipList.add(hostAddress);
            if (inetAddress instanceof Inet4Address) {
                ipV4.add(hostAddress);
            } else {
                ipV6.add(hostAddress);
            }
        }
        return sortByPriority(ipList, ipV4, ipV6);
    }

    private List<String> sortByPriority(List<String> allAddresses, List<String> ips, List<String> ipV6) {
        try {
            switch (ipPriority) {
                case IP_V4:
                    ips.addAll(ipV6);
                    return ips;
                case IP_V6:
                    ipV6.addAll(ips);
                    return ipV6;
                default:
                    return allAddresses;
            }
        } catch (Exception exception) {
            DnsLog.w(TAG, "sortByPriority error:" + exception.getMessage());
        }
        return allAddresses;
    }

    @Override
    public int getDnsType() {
        return 1;
    }
}
