package com.hihonor.hm.networkkit.strategies.exception;

import com.hihonor.hm.common.exception.IException;

import java.net.UnknownHostException;

/**
 * ip invalid.
 * {@link java.net.UnknownHostException} of ip converts.
 */
public class IPConvertException extends UnknownHostException implements IException {
    /**
     * Constructor.
     *
     * @param ip failed ip.
     */
    public IPConvertException(String ip) {
        // Extends UnknownHostException so callers of okhttp's Dns treat a bad ip like any failed
        // lookup.
        super("ip convert to InetAddress fail, ip=" + ip);
    }

    @Override
    public int getCode() {
        return 10006011;
    }
}
