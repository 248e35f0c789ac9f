// Stand-in for com.hihonor.dlinstall.state.DINoneState of the app market SDK (vendor SDK; not served).
package com.hihonor.dlinstall.state;

public class DINoneState extends DIState {
    public DINoneState(String pkgName) {
        super(pkgName);
    }
}
