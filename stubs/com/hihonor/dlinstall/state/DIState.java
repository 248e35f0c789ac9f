// Stand-in for the app market SDK's download/install states com.hihonor.dlinstall.state.* (vendor SDK; not served).
package com.hihonor.dlinstall.state;

public abstract class DIState {
    private final String pkgName;

    protected DIState(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }
}
