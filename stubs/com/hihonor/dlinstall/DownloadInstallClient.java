// Stand-in for the app market's download/install SDK entry com.hihonor.dlinstall.DownloadInstallClient (vendor SDK; not served).
// No app market is present here: no service version, market agreement not signed, nothing installable, every package in the none state.
package com.hihonor.dlinstall;

import android.content.Context;
import com.hihonor.dlinstall.appInfo.AppInfoResult;
import com.hihonor.dlinstall.appInfo.InstallableAppInfo;
import com.hihonor.dlinstall.state.DINoneState;
import com.hihonor.dlinstall.state.DIState;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DownloadInstallClient {
    private static final List<DownloadInstallV2Listener> LISTENERS = new CopyOnWriteArrayList<>();

    private DownloadInstallClient() {
    }

    static List<DownloadInstallV2Listener> listeners() {
        return LISTENERS;
    }

    public static void registerListener(DownloadInstallV2Listener listener) {
        LISTENERS.add(listener);
    }

    public static void unregisterListener(DownloadInstallV2Listener listener) {
        LISTENERS.remove(listener);
    }

    public static DownloadInstallTask.Builder newTaskBuilder(Context context, String pkgName) {
        return new DownloadInstallTask.Builder(context, pkgName);
    }

    public static List<DIState> getStatuses(Context context, List<String> pkgNames) {
        List<DIState> states = new ArrayList<>();
        for (String pkg : pkgNames) {
            states.add(new DINoneState(pkg));
        }
        return states;
    }

    public static long getServiceVersion(Context context) {
        return 0L;
    }

    public static boolean checkMarketAgreementSigningStatus(Context context) {
        return false;
    }

    public static InstallableAppInfo queryInstallableAppInfo(Context context, String pkgName) {
        return null;
    }

    public static AppInfoResult getAppInfo(Context context, List<String> pkgNames) {
        return null;
    }
}
