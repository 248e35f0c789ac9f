package com.hihonor.hm.h5.container.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.ActivityCompat;

import com.hihonor.hm.h5.container.H5Logger;
import com.hihonor.hm.h5.container.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * 提供JS调用的桥接基类,所有桥接类都必须继承本类。
 */
public abstract class BaseJsObject {
    protected WeakReference<Context> context;

    protected WeakReference<IWebView> iWebView;

    /**
     * 设置 @{com.hihonor.hm.h5.container.js.IWebView}
     *
     * @param iWebView iWebView
     */
    public void setIWebView(IWebView iWebView) {
        this.context = new WeakReference<Context>(iWebView.getContext());
        this.iWebView = new WeakReference<IWebView>(iWebView);
    }

    /**
     * 获取宿主activity
     *
     * @return Activity 宿主APP的activity
     */
    public Activity getActivity() {
        if (iWebView.get() == null) {
            return null;
        }

        return iWebView.get().getActivity();
    }

    /**
     * 获取IJsApiProxy
     */
    public IJsApiProxy getIJsApiProxy() {
        return iWebView.get() == null ? null : iWebView.get().getIJsApiProxy();
    }

    public Context getContext() {
        Context activity = getActivity();
        return activity == null ? context.get() : activity;
    }

    /**
     * 获取JS名称
     *
     * @return JS名称
     */
    public abstract String getJsName();

    /**
     * 获取iWebView
     *
     * @return iWebView
     */
    public IWebView getIWebView() {
        return iWebView.get();
    }

    /**
     * 检查权限
     *
     * @param permissions 需要申请的权限
     * @return true已申请
     */
    protected boolean checkPermissions(String[] permissions) {
        return AppUtils.checkPermissions(context.get(), permissions);
    }

    /**
     * 申请权限
     *
     * @param permissions 需要申请的权限,
     */
    protected void requestSysPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(getActivity(), permissions, getRequestCode());
        H5Logger.printPermissions(getActivity(), "BaseJsObject", "requestPermissions|请求权限.." + Arrays.asList(permissions));
    }

    /**
     * requestCode
     *
     * @return requestCode
     */
    public abstract int getRequestCode();

    /**
     * 权限申请后处理
     */
    public abstract void afterPermissionsGranted();

    /**
     * 拦截权限申请，在内部处理，只有申请权限回调时会比较true
     *
     * @param requestCode 请求code
     * @return true
     */
    public boolean interceptPermissionsResult(int requestCode) {
        if (requestCode == getRequestCode()) {
            afterPermissionsGranted();
            return true;
        }
        return false;
    }

    /**
     * 权限申请回调，在内部处理
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 回调结果
     */
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * activity result回调
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Activity onDestroy，在内部触发
     */
    public void onDestroy() {
        // do nothing
    }
}
