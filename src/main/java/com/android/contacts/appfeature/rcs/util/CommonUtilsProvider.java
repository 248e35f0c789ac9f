/*
 * Implements ICommonUtilsProvider by delegating to the module's helpers. Login state and service
 * values come from the RcsMsgUtils instance for the application. Cache deletion and picture
 * viewing go to RcsUtilMethods and CommonUtilMethods. The two transfer methods store host
 * callbacks into CommonUtilsCallBack and ConfigCallBack for later static use.
 */
package com.android.contacts.appfeature.rcs.util;

import android.content.Context;

import com.android.contacts.appfeature.rcs.ConfigCallBack;
import com.android.contacts.appfeature.rcs.RcsApplication;
import com.android.contacts.appfeature.rcs.callback.ICommonUtilsCallBack;
import com.android.contacts.appfeature.rcs.callback.IConfigCallBack;
import com.android.contacts.appfeature.rcs.provider.ICommonUtilsProvider;
import com.android.contacts.appfeature.rcs.util.uce.RcsUceUtils;

public class CommonUtilsProvider implements ICommonUtilsProvider {
    private static final String TAG = "CommonUtilsProvider";
    private static CommonUtilsProvider sCommonUtilsProvider;

    @Override
    public boolean getLoginState() {
        // When RcsMsgUtils.getInstance returns null, the login state reads as false.
        RcsMsgUtils instance = RcsMsgUtils.getInstance(RcsApplication.getApplication());
        return instance != null? instance.getLoginState() : false ;
    }

    @Override
    public String getValueFormService(String value) {
        RcsMsgUtils instance = RcsMsgUtils.getInstance(RcsApplication.getApplication());
        // Returns null when no RcsMsgUtils instance is available. Otherwise it returns the value
        // that RcsMsgUtils looks up by name.
        return instance != null? instance.getValueByNameFromXml(value) : null ;
    }

    @Override
    public boolean isFetchUceCabalityRequired(Context context) {
        return RcsUceUtils.isFetchUceCabalityRequired(context);
    }

    @Override
    public void deleteRcsCache(Context context, String support) {
        RcsUtilMethods.deleteRcsCache(context,support);
    }

    @Override
    public void deleteRcsCache(Context context, String[] support) {
        RcsUtilMethods.deleteRcsCache(context,support);
    }

    @Override
    public void startPictureView(Context context, String filePath) {
        CommonUtilMethods.startPictureView(context,filePath);
    }

    @Override
    public void transferCommonUtilsInstance(ICommonUtilsCallBack commonUtils) {
        CommonUtilsCallBack.setInstance(commonUtils);
    }

    @Override
    public void transferConfigCallBackInstance(IConfigCallBack configCallBack) {
        ConfigCallBack.setInstance(configCallBack);
    }

    /**
     * Creates the instance on first call. The method is synchronized, so concurrent first calls
     * all receive the same object.
     */
    public static synchronized CommonUtilsProvider getInstance() {
        if(sCommonUtilsProvider == null){
           sCommonUtilsProvider = new CommonUtilsProvider();
        }
        return sCommonUtilsProvider;
    }
}
