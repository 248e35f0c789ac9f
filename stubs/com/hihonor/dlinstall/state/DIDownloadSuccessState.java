// Stand-in for com.hihonor.dlinstall.state.DIDownloadSuccessState of the app market SDK (vendor SDK; not served).
package com.hihonor.dlinstall.state;

public class DIDownloadSuccessState extends DIState {
    public DIDownloadSuccessState(String pkgName) {
        super(pkgName);
    }
}
