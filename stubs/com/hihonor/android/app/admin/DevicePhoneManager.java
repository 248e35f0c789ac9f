// Stand-in for the phone maker's framework class com.hihonor.android.app.admin.DevicePhoneManager (not served anywhere).
package com.hihonor.android.app.admin;

import android.content.ComponentName;

/** Device management (MDM) policy of phone features; a plain phone has no policy set. */
public class DevicePhoneManager {
    public boolean isPhoneNumberShowDisabled(ComponentName admin) {
        return false;
    }
}
