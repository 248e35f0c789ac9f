// Stand-in for the phone maker's framework class com.hihonor.android.app.HiEventEx (not served anywhere).
package com.hihonor.android.app;

import android.content.Context;
import android.os.Bundle;

/** An event for the device's HiView statistics service: an id and its parameters. */
public class HiEventEx {
    private final int mId;
    private final Bundle mParams = new Bundle();

    public HiEventEx(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public Bundle getParams() {
        return mParams;
    }

    public HiEventEx putInt(String key, int value) {
        mParams.putInt(key, value);
        return this;
    }

    public HiEventEx putString(String key, String value) {
        mParams.putString(key, value);
        return this;
    }

    public HiEventEx putAppInfo(Context context) {
        if (context != null) {
            mParams.putString("PACKAGE", context.getPackageName());
        }
        return this;
    }
}
