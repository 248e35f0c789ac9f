/*
 * Declares an IFeature contract through which the contacts app hands its ICommonUtilsCallBack and
 * IConfigCallBack instances to an RCS implementation, and asks it for login state, service values,
 * picture viewing and cache deletion.
 */
package com.android.contacts.appfeature.rcs.provider;

import android.content.Context;

import com.android.contacts.appfeature.rcs.callback.ICommonUtilsCallBack;
import com.android.contacts.appfeature.rcs.callback.IConfigCallBack;
import com.hihonor.featurelayer.IFeature;

public interface ICommonUtilsProvider extends IFeature {
    void transferCommonUtilsInstance(ICommonUtilsCallBack commonUtilCallBack);

    boolean getLoginState();

    boolean isFetchUceCabalityRequired(Context context);

    void startPictureView(Context paramContext, String data);

    void transferConfigCallBackInstance(IConfigCallBack configCallBack);

    String getValueFormService(String appName);

    void deleteRcsCache(Context context, String key);

    /**
     * This overload of deleteRcsCache takes several keys in one call.
     */
    void deleteRcsCache(Context context, String[] key);
}
