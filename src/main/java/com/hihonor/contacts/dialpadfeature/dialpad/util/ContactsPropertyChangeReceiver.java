/*
 * Keeps a static list of BigScreenListener objects that callers register and unregister; the
 * broadcast callback takes no action on what it receives.
 */
package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class ContactsPropertyChangeReceiver extends BroadcastReceiver {

    /**
     * Shared by all instances; ArrayList accepts null and duplicates, so registering twice needs
     * two unregister calls.
     */
    private static ArrayList<BigScreenListener> sListener = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public static void registerBigScreenListener(BigScreenListener listener) {
        sListener.add(listener);
    }

    public static void unRegisterBigScreenListener(BigScreenListener listener) {
        sListener.remove(listener);
    }

    /**
     * Interface for big screen listener.
     */
    public interface BigScreenListener {
    }
}
