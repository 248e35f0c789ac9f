package com.hihonor.hm.common.exception;

/**
 * Unified exception interface, providing {@link IException#getCode()} method acquiring error code for
 * specific exception.
 */
public interface IException {
    /**
     * get error code for the exception.
     *
     * @return error code
     */
    int getCode();
}
