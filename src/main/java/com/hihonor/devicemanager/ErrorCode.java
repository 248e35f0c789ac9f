/*
 * Defines the result codes used by the device manager and makes them Parcelable. Each constant
 * pairs a numeric code with a message string. Across a Parcel a constant travels as its ordinal
 * (its position in the declaration), not as its numeric code, so writeToParcel and CREATOR work
 * only when both sides declare the constants in the same order. A static map, filled once when the
 * enum class initializes, indexes every constant by its numeric code.
 */
package com.hihonor.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Declaration order matters because ordinals, not codes, cross a Parcel, so inserting or
 * reordering constants changes which constant an index decodes to. The codes are not in
 * declaration order: codes 25 to 28 are declared last, after 3006.
 */
public enum ErrorCode implements Parcelable {
    /** SUCCESS */
    SUCCESS(0, "SUCCESS"),
    /** FAIL */
    FAIL(1, "FAIL"),
    /** INVALID_ARGUMENT */
    INVALID_ARGUMENT(2, "INVALID_ARGUMENT"),
    /** PERMISSION_DENIED */
    PERMISSION_DENIED(3, "PERMISSION_DENIED"),
    /** ALREADY_REGISTERED */
    ALREADY_REGISTERED(4, "ALREADY_REGISTERED"),
    /** NO_DEVICE_CONNECTED_ERROR */
    NO_DEVICE_CONNECTED_ERROR(5, "NO_DEVICE_CONNECTED_ERROR"),
    /** CALLBACK_NOT_REGISTERED */
    CALLBACK_NOT_REGISTERED(6, "CALLBACK_NOT_REGISTERED"),
    /** REMOTE_EXCEPTION */
    REMOTE_EXCEPTION(7, "REMOTE_EXCEPTION"),
    /** NO_DEVICE_EXCEPTION */
    NO_DEVICE_EXCEPTION(8, "NO_DEVICE_EXCEPTION"),
    /** NOT_INITIALIZED */
    NOT_INITIALIZED(9, "NOT_INITIALIZED"),
    /** HTTPS_NOT_INITIALIZED */
    HTTPS_NOT_INITIALIZED(10, "HTTPS_NOT_INITIALIZED"),
    /** NETWORK_ERROR */
    NETWORK_ERROR(11, "NETWORK_ERROR"),
    /** IO_EXCEPTION */
    IO_EXCEPTION(12, "IO_EXCEPTION"),
    /** JSON_EXCEPTION */
    JSON_EXCEPTION(13, "JSON_EXCEPTION"),
    /** errorcode of registered duplicated deviceName */
    DUPLICATED_DEV_NAME(14, "DUPLICATED_DEV_NAME"),
    /** errorcode for DB operation error */
    DATABASE_EXCEPTION(15, "DATABASE_EXCEPTION"),
    /** HTTPS_ERROR */
    HTTPS_ERROR(16, "HTTPS_ERROR"),
    /** NO_DEVICE_ONLINE_ERROR */
    NO_DEVICE_ONLINE_ERROR(17, "NO_DEVICE_ONLINE_ERROR"),
    /** UNSUPPORT_ERROR */
    UNSUPPORT_ERROR(18, "UNSUPPORT_ERROR"),
    /** Communication error. */
    COMMUNICATION_ERROR(19, "COMMUNICATION_ERROR"),
    /** Communication protocol error. */
    COMMUNICATION_PROTOCOL_ERROR(20, "COMMUNICATION_PROTOCOL_ERROR"),
    /** HANDLER_NOT_EXIST_ERROR */
    HANDLER_NOT_EXIST_ERROR(21, "HANDLER_NOT_EXIST_ERROR"),
    /** TIMEOUT */
    TIMEOUT(22, "TIMEOUT"),
    /** RUN_TIME_ERROR */
    RUN_TIME_ERROR(23, "RUN_TIME_ERROR"),
    /** OUTDATED_DEVICE_EXCEPTION */
    OUTDATED_DEVICE_EXCEPTION(24, "OUTDATED_DEVICE_EXCEPTION"),
    /** DEVICE_NOT_ALLOW_CONTROL_ERROR */
    DEVICE_NOT_ALLOW_CONTROL_ERROR(48, "DEVICE_NOT_ALLOW_CONTROL_ERROR"),
    /** NOT_ALLOW_IN_MAIN_THREAD_ERROR */
    NOT_ALLOW_IN_MAIN_THREAD_ERROR(49, "NOT_ALLOW_IN_MAIN_THREAD_ERROR"),
    /** BLE_CONNECTION_LOST_ERROR */
    BLE_CONNECTION_LOST(50, "BLE_CONNECTION_LOST_ERROR"),
    /** NO_PRODUCT_MODEL */
    NO_PRODUCT_MODEL(51, "NO_PRODUCT_MODEL"),
    /** UNKNOWN_ERROR */
    UNKNOWN_ERROR(100, "UNKNOWN_ERROR"),
    /** RT_OVERDUE */
    RT_OVERDUE(201011, "RT_OVERDUE"),
    /** AT_INVALID */
    AT_INVALID(201013, "AT_INVALID"),
    /** CANCEL_GRANT_FAILURE */
    CANCEL_GRANT_FAILURE(202003, "CANCEL_GRANT_FAILURE"),
    /** SERVICE_NOT_CONNECT */
    SERVICE_NOT_CONNECT(-1, "SERVICE_NOT_CONNECT"),
    /** OTA_NOT_UPGRADABLE_TOO_LARGE */
    OTA_NOT_UPGRADABLE_TOO_LARGE(1001, "OTA_NOT_UPGRADABLE_TOO_LARGE"),
    /** OTA_NOT_UPGRADABLE_ILLEGAL */
    OTA_NOT_UPGRADABLE_ILLEGAL(1002, "OTA_NOT_UPGRADABLE_ILLEGAL"),
    /** OTA_NOT_UPGRADABLE_LOW_POWER */
    OTA_NOT_UPGRADABLE_LOW_POWER(1003, "OTA_NOT_UPGRADABLE_LOW_POWER"),
    /** OTA_NOT_UPGRADABLE_FIRMWARE_EXCEPTION */
    OTA_NOT_UPGRADABLE_FIRMWARE_EXCEPTION(1004, "OTA_NOT_UPGRADABLE_FIRMWARE_EXCEPTION"),
    /** SELF_REGISTER_AS_ST_DEV_ERROR */
    SELF_REGISTER_AS_ST_DEV_ERROR(3001, "SELF_REGISTER_AS_ST_DEV_ERROR"),
    /** SELF_UNREGISTER_FROM_ST_DEV_ERROR */
    SELF_UNREGISTER_FROM_ST_DEV_ERROR(3002, "SELF_UNREGISTER_FROM_ST_DEV_ERROR"),
    /** SELF_REGISTER_AS_MASTER_DEV_ERROR */
    SELF_REGISTER_AS_MASTER_DEV_ERROR(3003, "SELF_REGISTER_AS_MASTER_DEV_ERROR"),
    /** SELF_UNREGISTER_FROM_MASTER_DEV_ERROR */
    SELF_UNREGISTER_FROM_MASTER_DEV_ERROR(3004, "SELF_UNREGISTER_FROM_MASTER_DEV_ERROR"),
    /** MQTT_CONNECT_ERROR */
    MQTT_CONNECT_ERROR(3005, "MQTT_CONNECT_ERROR"),
    /** NO_NEED_DFX */
    NO_NEED_DFX(3006, "NO_NEED_DFX"),
    /** OPEN_SESSION_ERROR */
    OPEN_SESSION_ERROR(25, "OPEN_SESSION_ERROR"),
    /** SEND_MESSAGE_FAIL */
    SEND_MESSAGE_FAIL(26, "SEND_MESSAGE_FAIL"),
    /** CLOSE_SESSION_ERROR */
    CLOSE_SESSION_ERROR(27, "CLOSE_SESSION_ERROR"),
    /** CHANNEL_IS_NULL_ERROR */
    CHANNEL_IS_NULL_ERROR(28, "CHANNEL_IS_NULL_ERROR");

    /**
     * instance
     */
    public static final Parcelable.Creator<ErrorCode> CREATOR = new Parcelable.Creator<ErrorCode>() {
        @Override
        public ErrorCode createFromParcel(Parcel source) {
            // The int read here is an ordinal and is used as a position in values(). For example,
            // 25 yields DEVICE_NOT_ALLOW_CONTROL_ERROR (code 48), not OPEN_SESSION_ERROR (code
            // 25), which sits at position 44.
            int error = source.readInt();
            // There are 48 constants, so any index of 48 or more falls back to UNKNOWN_ERROR
            // instead of reading past the array.
            if (error >= ErrorCode.values().length) {
                return UNKNOWN_ERROR;
            }
            return ErrorCode.values()[error];
        }

        @Override
        public ErrorCode[] newArray(int size) {
            return new ErrorCode[size];
        }
    };
    /**
     * map
     */
    private static final Map<Integer, ErrorCode> TYPES_BY_VALUE = new HashMap<Integer, ErrorCode>();
    static {
        // This runs after every constant has been constructed, so each errorCode is already set.
        // The numeric codes are all distinct, so no put overwrites another and the map ends with
        // one entry per constant, including -1 for SERVICE_NOT_CONNECT.
        for (ErrorCode type : ErrorCode.values()) {
            TYPES_BY_VALUE.put(type.errorCode, type);
        }
    }

    /**
     * errorCode
     */
    private int errorCode;
    /**
     * errorMsg
     */
    private String errorMsg;

    /**
     * PARAMETER
     *
     * @param code
     * @param errMsg
     */
    ErrorCode(int code, String errMsg) {
        this.errorCode = code;
        this.errorMsg = errMsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ordinal, which CREATOR reads back as an array index; the numeric errorCode
        // itself is never written.
        dest.writeInt(ordinal());
    }

    /**
     * The message usually matches the constant name, but not always: BLE_CONNECTION_LOST returns
     * BLE_CONNECTION_LOST_ERROR.
     */
    public String getErrorMsg() {
        return errorMsg;
    }
}
