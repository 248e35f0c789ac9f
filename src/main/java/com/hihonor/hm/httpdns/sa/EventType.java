package com.hihonor.hm.httpdns.sa;

/**
 * Kinds of DNS events reported.
 */
public enum EventType {
    ANALYSIS, DNS_SERVICE_SUCCESS, DNS_SERVICE_FAILURE, RESOLVE, RESOLVE_FAILURE, LOCAL, LOCAL_FAILURE,
    REQUEST, REQUEST_FAILURE
}
