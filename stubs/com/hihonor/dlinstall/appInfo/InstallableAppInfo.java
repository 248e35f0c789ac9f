// Stand-in for com.hihonor.dlinstall.appInfo.InstallableAppInfo of the app market SDK (vendor SDK; not served).
package com.hihonor.dlinstall.appInfo;

public class InstallableAppInfo {
    private final AppInfo appInfo;

    public InstallableAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}
