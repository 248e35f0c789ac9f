/*
 * Answers RCS configuration queries from the feature provider by forwarding each one to
 * RcsContactUtils or RcsFeatureManager. No state is kept here, so the answers are whatever those
 * classes have cached or read at the moment of the call. resetRcsConfigValue is the way to make
 * the RcsContactUtils caches re-read their values.
 */
package com.hihonor.contacts.standardlib.rcs;

import com.android.contacts.appfeature.rcs.callback.IConfigCallBack;

/**
* ConfigCallBack
**/
public class ConfigCallBack implements IConfigCallBack {

    /**
     * isBBVersion
     * @return boolean
     */
    @Override
    public boolean isBBVersion() {
        return RcsContactUtils.isBBVersion();
    }

    /**
     * isCallPlusDisabled
     * @return boolean
     */
    @Override
    public boolean isCallPlusDisabled() {
        return RcsContactUtils.isCallPlusDisabled();
    }

    /**
     * isCassService
     * @return boolean
     */
    @Override
    public boolean isCassService() {
        // Cached after the first read of rcs_capability_provider; later calls change only after
        // resetRcsConfigValue or resetIsCaasService.
        return RcsContactUtils.isCaasService();
    }

    /**
     * isRcsSettingSwitchOn
     * @return boolean
     */
    @Override
    public boolean isRcsSettingSwitchOn() {
        return RcsContactUtils.isRcsSettingSwitchOn();
    }

    /**
     * isChinaMobileVersion
     * @return boolean
     */
    @Override
    public boolean isChinaMobileVersion() {
        return RcsContactUtils.isChinaMobileVersion();
    }

    /**
     * isRcsContactIconEnable
     * @return boolean
     */
    @Override
    public boolean isRcsContactIconEnable() {
        return RcsContactUtils.isRcsContactIconEnable();
    }

    /**
     * isRcsEnabled
     * @return boolean
     */
    @Override
    public boolean isRcsEnabled() {
        // Returns the feature-level check, which also requires the current user to be the owner,
        // rather than the raw RcsFeatureEnabler value.
        return RcsFeatureManager.isRcsFeatureEnable();
    }

    /**
     * isRcsPropertiesEnabled
     * @return boolean
     */
    @Override
    public boolean isRcsPropertiesEnabled() {
        return RcsFeatureManager.isRcsFeaturePropertiesEnable();
    }

    /**
     * isVolteUceEnabled
     * @return boolean
     */
    @Override
    public boolean isVolteUceEnabled() {
        // Backed by isVilteServerEnable, so true needs the VoLTE UCE flag and both system
        // properties checked there, not the UCE flag alone.
        return RcsFeatureManager.isVilteServerEnable();
    }

    /**
     * resetRcsConfigValue
     */
    @Override
    public void resetRcsConfigValue() {
        RcsContactUtils.resetRcsConfigValue();
    }

}
