package com.hihonor.devicemanager;

/**
 * Exception 类型
 */
public class DeviceException extends Exception {
    /**
     * Kept apart from the message so callers can branch on getErrorCode instead of parsing text.
     */
    private ErrorCode errorCode;

    /**
     * Construct a new DeviceException instance.
     * 
     * @param code errorcode body
     * @param message message body
     */
    public DeviceException(ErrorCode code, String message) {
        // The message goes to Throwable, so getMessage and toString show the text only, not the
        // code.
        super(message);
        this.errorCode = code;
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
