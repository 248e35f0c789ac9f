// Stand-in for the phone maker's framework class com.hihonor.android.app.usescene.UseSceneManager (not served anywhere).
package com.hihonor.android.app.usescene;

public class UseSceneManager {
    /** The current use scene; 1 is the privacy scene. A plain phone is in the normal scene, 0. */
    public static int getCurrentScene() {
        return 0;
    }
}
