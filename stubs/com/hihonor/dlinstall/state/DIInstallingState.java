// Stand-in for com.hihonor.dlinstall.state.DIInstallingState of the app market SDK (vendor SDK; not served).
package com.hihonor.dlinstall.state;

public class DIInstallingState extends DIState {
    public DIInstallingState(String pkgName) {
        super(pkgName);
    }
}
