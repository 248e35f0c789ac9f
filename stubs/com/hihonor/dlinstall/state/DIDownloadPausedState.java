// Stand-in for com.hihonor.dlinstall.state.DIDownloadPausedState of the app market SDK (vendor SDK; not served).
package com.hihonor.dlinstall.state;

public class DIDownloadPausedState extends DIState {
    private final long currSize;
    private final long totalSize;

    public DIDownloadPausedState(String pkgName, long currSize, long totalSize) {
        super(pkgName);
        this.currSize = currSize;
        this.totalSize = totalSize;
    }

    public long getCurrSize() {
        return currSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
