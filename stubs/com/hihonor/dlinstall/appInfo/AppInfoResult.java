// Stand-in for the app market SDK's getAppInfo result (vendor SDK; not served).
package com.hihonor.dlinstall.appInfo;

import java.util.List;

public class AppInfoResult {
    private final List<AppInfo> appInfoList;

    public AppInfoResult(List<AppInfo> appInfoList) {
        this.appInfoList = appInfoList;
    }

    public List<AppInfo> getAppInfoList() {
        return appInfoList;
    }
}
