// Stand-in for the app market's download/install task com.hihonor.dlinstall.DownloadInstallTask (vendor SDK; not served).
// No app market is present here: starting a task reports a failure to the registered listeners.
package com.hihonor.dlinstall;

import android.content.Context;

public class DownloadInstallTask {
    public static final int ERROR_NO_MARKET = -1;
    private final String pkgName;
    private final int channel;

    DownloadInstallTask(String pkgName, int channel) {
        this.pkgName = pkgName;
        this.channel = channel;
    }

    public void start() {
        for (DownloadInstallV2Listener l : DownloadInstallClient.listeners()) {
            l.onDownloadFail(channel, pkgName, ERROR_NO_MARKET, "app market not available");
        }
    }

    public void pause() {
    }

    public void cancel() {
    }

    public static class Builder {
        private final String pkgName;
        private int channel;

        Builder(Context context, String pkgName) {
            this.pkgName = pkgName;
        }

        public Builder setChannel(int channel) {
            this.channel = channel;
            return this;
        }

        public Builder setUseDialogTip(boolean useDialogTip) {
            return this;
        }

        public DownloadInstallTask build() {
            return new DownloadInstallTask(pkgName, channel);
        }
    }
}
