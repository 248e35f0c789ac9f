/*
 * Forwards getDisplaySize to WindowManagerEx, which fills the caller's Point; any RemoteException
 * from that call passes straight to the caller.
 */
package com.android.contacts.hwsdk;

import android.graphics.Point;
import android.os.RemoteException;

import com.hihonor.android.app.WindowManagerEx;

/**
 * WindowManagerF
 */

public class WindowManagerF {
    private WindowManagerF(){
    }

    public static void getDisplaySize(int x, int y, Point out) throws RemoteException {
        WindowManagerEx.getDisplaySize(x, y, out);
    }
}
