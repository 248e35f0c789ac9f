/*
 * Implements the httpdns IP-preference hook; preferIps always throws NullPointerException and
 * returns no list.
 */
package com.hihonor.hm.networkkit.strategies;

import com.hihonor.hm.httpdns.dns.IpsHandler;

import java.util.List;

public class IPRace implements IpsHandler {
    @Override
    public List<String> preferIps(String host, List<String> ips) {
        throw new NullPointerException();
    }
}
