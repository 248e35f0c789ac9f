package com.hihonor.hm.httpdns.dns;

import java.util.List;

/**
 * Orders or filters the addresses found for a host.
 */
public interface IpsHandler {
    List<String> preferIps(String host, List<String> ips);
}
