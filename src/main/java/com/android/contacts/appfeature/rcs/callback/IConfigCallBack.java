package com.android.contacts.appfeature.rcs.callback;

/**
 * The host's RCS configuration, handed to the RCS module.
 */
public interface IConfigCallBack {
    boolean isBBVersion();

    boolean isCallPlusDisabled();

    boolean isCassService();

    boolean isRcsSettingSwitchOn();

    boolean isChinaMobileVersion();

    boolean isRcsContactIconEnable();

    boolean isRcsEnabled();

    boolean isRcsPropertiesEnabled();

    boolean isVolteUceEnabled();

    void resetRcsConfigValue();
}
