package com.hihonor.hm.networkkit.strategies.exception;

import com.hihonor.hm.common.exception.IException;

import java.net.UnknownHostException;

/**
 * An extension of {@link java.net.UnknownHostException} of system dns exception.
 */
public class SystemDnsException extends UnknownHostException implements IException {
    /**
     * Constructor.
     *
     * @param host host of failed.
     */
    public SystemDnsException(String host) {
        // Thrown instead of the platform UnknownHostException so callers get an IException code;
        // the caller attaches the original as cause.
        super("System dns exception, host=" + host);
    }

    @Override
    public int getCode() {
        return 10006010;
    }
}
