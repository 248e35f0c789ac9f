// Stand-in for com.hihonor.dlinstall.state.DIWaitingState of the app market SDK (vendor SDK; not served).
package com.hihonor.dlinstall.state;

public class DIWaitingState extends DIState {
    public DIWaitingState(String pkgName) {
        super(pkgName);
    }
}
