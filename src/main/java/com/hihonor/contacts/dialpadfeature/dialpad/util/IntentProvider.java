package com.hihonor.contacts.dialpadfeature.dialpad.util;

import android.content.Context;
import android.content.Intent;

/**
 * The intent a tap on a smart-search row starts, built when it is needed.
 */
public abstract class IntentProvider {
    public abstract Intent getIntent(Context context);
}
