// Stand-in for the app market SDK's app description (vendor SDK; not served).
package com.hihonor.dlinstall.appInfo;

public class AppInfo {
    private final String appSize;
    private final int versionCode;

    public AppInfo(String appSize, int versionCode) {
        this.appSize = appSize;
        this.versionCode = versionCode;
    }

    public String getAppSize() {
        return appSize;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
