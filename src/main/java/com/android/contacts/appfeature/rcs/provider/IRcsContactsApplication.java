/*
 * Contract for starting the RCS service with a Context and tearing it down again.
 */
package com.android.contacts.appfeature.rcs.provider;

import android.content.Context;

import com.hihonor.featurelayer.IFeature;

public interface IRcsContactsApplication extends IFeature {
    void initRcsService(Context context);

    void deInitRcsService();
}
