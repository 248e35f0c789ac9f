// Stand-in for the app market's download/install SDK listener com.hihonor.dlinstall.DownloadInstallV2Listener (vendor SDK; not served).
package com.hihonor.dlinstall;

public interface DownloadInstallV2Listener {
    void onDownloadWaiting(int channel, String pkgName);
    void onDownloadWaiting(int channel, String pkgName, long currSize, long totalSize, int extra1, int extra2);
    void onDownloadStart(int channel, String pkgName);
    void onDownloadStart(int channel, String pkgName, long currSize, long totalSize, int extra);
    void onDownloadPause(int channel, String pkgName);
    void onDownloadPause(int channel, String pkgName, long currSize, long totalSize, int extra);
    void onDownloadProgress(int channel, String pkgName, long currSize, long totalSize, float value);
    void onDownloadProgress(int channel, String pkgName, long currSize, long totalSize, float value, int extra);
    void onDownloadSuccess(int channel, String pkgName);
    void onDownloadSuccess(int channel, String pkgName, int extra);
    void onDownloadFail(int channel, String pkgName, int errCode, String errMsg);
    void onDownloadFail(int channel, String pkgName, int errCode, String errMsg, int extra);
    void onInstallStart(int channel, String pkgName);
    void onInstallSuccess(int channel, String pkgName);
    void onInstallFail(int channel, String pkgName, int errCode, String errMsg);
    void onServiceShutdown();
    void onTrafficDownload(int channel, String pkgName);
}
