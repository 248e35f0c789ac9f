/*
 * Inflates the given layout resource afresh on every call and returns the new view without
 * attaching it to any parent.
 */
package com.android.contacts.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The detail screen's layout, inflated when asked for.
 */
public class ContactDetailLayoutCache {
    private ContactDetailLayoutCache() {
    }

    public static View getCachedDetailsView(Context context, int layoutRes) {
        return LayoutInflater.from(context).inflate(layoutRes, null, false);
    }
}
