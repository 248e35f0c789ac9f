package com.android.contacts.appfeature.rcs.external;

import com.hihonor.rcs.RCSServiceListener;

/**
 * Private encapsulation of RCSServiceListener interfaces
 */
public interface RcsServiceListener extends RCSServiceListener {
    /**
     * Same contract as RCSServiceListener.onServiceConnected; this interface only renames the
     * type.
     */
    @Override
    void onServiceConnected();
}
