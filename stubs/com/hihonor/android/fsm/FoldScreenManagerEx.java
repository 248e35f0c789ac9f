// Stand-in for the phone maker's framework class com.hihonor.android.fsm.FoldScreenManagerEx (not served anywhere).
package com.hihonor.android.fsm;

public class FoldScreenManagerEx {
    /** 0: not a foldable phone. */
    public static int getFoldScreenType() {
        return 0;
    }
}
