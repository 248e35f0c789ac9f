package com.android.contacts.hap.copy;

/**
 * Told how a contacts copy goes.
 */
public interface ContactsCopyListener {
    void onCopyProgress(int current, int total);

    void onCopyFinished(int copied, int total);
}
