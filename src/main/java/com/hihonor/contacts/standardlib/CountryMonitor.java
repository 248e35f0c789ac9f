/*
 * Keeps one monitor per application context and forwards network-country-change broadcasts to a
 * single listener. setCountryCallback registers the receiver the first time a listener is set and
 * unregisters it when null is passed. The receiver reads mCallback at each broadcast, so replacing
 * the listener takes effect without registering again.
 */
package com.hihonor.contacts.standardlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

/**
 * Tells one listener when the country of the network changes (for number formatting).
 */
public final class CountryMonitor {
    private static CountryMonitor sInstance;

    private final Context mContext;
    private ICountryIsoCallback mCallback;
    private BroadcastReceiver mReceiver;

    /** Told when the current country changes. */
    public interface ICountryIsoCallback {
        void onCountryIsoChanged();
    }

    private CountryMonitor(Context context) {
        mContext = context;
    }

    /** One monitor for the application of the context. */
    public static synchronized CountryMonitor getInstance(Context context) {
        // Falls back to the given context when it has no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different application context gets a fresh monitor rather than reusing the old one.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new CountryMonitor(app);
        }
        return sInstance;
    }

    /** Sets the listener; null stops listening. */
    public synchronized void setCountryCallback(ICountryIsoCallback callback) {
        mCallback = callback;
        // A second non-null listener only replaces mCallback, because the receiver is already
        // registered.
        if (callback != null && mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Copying the field once means the null check and the call use the same
                    // listener.
                    ICountryIsoCallback current = mCallback;
                    if (current != null) {
                        current.onCountryIsoChanged();
                    }
                }
            };
            mContext.registerReceiver(mReceiver,
                    new IntentFilter(TelephonyManager.ACTION_NETWORK_COUNTRY_CHANGED),
                    Context.RECEIVER_NOT_EXPORTED);
        } else if (callback == null && mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            // Clearing the field lets a later non-null listener register the receiver again.
            mReceiver = null;
        }
    }
}
