package com.hihonor.devicemanager.ota;

/**
 * Listener of a device's OTA upgrade, told by DeviceWatcher.
 */
public interface OTAUpgradeListener {
    void onOtaProgressChanged(int progress);

    void onNewVersionChanged(DeviceVersion version);

    void onMCUNewVersionChanged(DeviceVersion version);

    void onOtaStatusChanged(int status);

    void onDownloadTimeoutChanged(int timeout);

    void onAutoOtaSwitchChanged(int autoSwitch);
}
