// Stand-in for the phone maker's framework class com.hihonor.android.os.ServiceManagerEx (not served anywhere).
package com.hihonor.android.os;

import android.os.IBinder;
import android.os.ServiceManager;

public class ServiceManagerEx {
    public static IBinder getService(String name) {
        return ServiceManager.getService(name);
    }
}
