/*
 * Contract for resolvers: single and batch host lookups that yield DnsData, plus an integer
 * resolver type.
 */
package com.hihonor.hm.httpdns.dns;

import com.hihonor.hm.httpdns.data.entity.DnsData;

import java.util.List;

/**
 * A resolver of host names.
 */
public interface IDns {
    DnsData lookup(String host);

    List<DnsData> multiLookup(List<String> hosts);

    int getDnsType();
}
