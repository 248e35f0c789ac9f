/*
 * Static forwarders to WindowEx that set two options on a Window: always keeping the action bar
 * split, and closing the window on a touch outside it.
 */
package com.android.contacts.hwsdk;

import android.view.Window;

import com.hihonor.android.view.WindowEx;

/**
 * WindowF
 */

public class WindowF {

    private WindowF (){
    }

    public static void setSplitActionBarAlways(Window window,boolean splitActionBar){
        WindowEx.setSplitActionBarAlways(window,splitActionBar);
    }

    public static void setCloseOnTouchOutside(Window window,boolean close){
        WindowEx.setCloseOnTouchOutside(window,close);
    }
}
