package com.hihonor.contacts.dialpadfeature.dialpad.util;

/**
 * holds constants only; the declared order sets each alert type's ordinal
 */
public class EncryptCallConstants {
    /**
     * enum of the encrypt call alert type
     */
    public enum EncryptAlertType {
        APK_NOT_EXIST,
        DEVICE_STATUS_INVALID,        // device status invalid
        VOLTE_NOT_ENABLE,             // VOLTE is disabled, can not encrypt call
        IMS_NOT_REGISTERED,           // Ims is not registered
        DEFAULT_VALUE
    }
}
