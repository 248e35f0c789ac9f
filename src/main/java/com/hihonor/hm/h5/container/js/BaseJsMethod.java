package com.hihonor.hm.h5.container.js;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.hihonor.hm.h5.container.H5Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供jsApi调用的基类,所有jsMethod继承自本类
 */
public class BaseJsMethod {
    private static final String TAG = "BaseJsMethod";

    private static final String NAMESPACE = "default";

    private DefaultJsObject jsObject;

    private String callbackApi;

    private String requestId;

    /**
     * 构造函数
     */
    public BaseJsMethod() {
    }

    /**
     * 构造函数，被反射调用
     *
     * @param context 上下文
     */
    public BaseJsMethod(Context context) {
    }

    /**
     * 设置所属的JS对象
     *
     * @param jsObject JS对象
     */
    void setJsObject(DefaultJsObject jsObject) {
        this.jsObject = jsObject;
    }

    /**
     * 设置JS回调方法名
     *
     * @param callbackApi JS回调方法名
     */
    void setCallbackApi(String callbackApi) {
        this.callbackApi = callbackApi;
    }

    void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * 获取{@link IWebView}
     */
    protected IWebView getIWebView() {
        return jsObject.getIWebView();
    }

    /**
     * 获取{@link Context}上下文
     */
    public Context getContext() {
        return jsObject.getContext();
    }

    /**
     * 获取{@link Activity} H5Activity
     */
    protected Activity getActivity() {
        return jsObject.getActivity();
    }

    protected IJsApiProxy getIJsApiProxy() {
        return jsObject.getIJsApiProxy();
    }

    /**
     * 回调成功
     */
    protected void callbackSuccess() {
        callbackSuccess(null);
    }

    /**
     * 回调成功
     *
     * @param data 可以是boolean、number、String
     */
    public void callbackSuccess(Object data) {
        callback(0, data, null);
    }

    /**
     * 回调成功
     *
     * @param key  key
     * @param data 传递成功参数
     */
    protected void callbackSuccess(String key, Object data) {
        HashMap<String, Object> result = new HashMap<>();
        result.put(key, data);
        callbackSuccess(result);
    }

    /**
     * 回调失败
     *
     * @param msg 失败描述
     */
    protected void callbackFailure(String msg) {
        callback(-1, msg);
    }

    /**
     * 回调参数错误
     */
    protected void callbackFailParam() {
        callback(-1, "params error");
    }

    /**
     * app内部异常，不应该出现
     */
    protected void callbackFailInner() {
        callback(-2, "app inner error");
    }

    /**
     * 服务端返回空或者服务端返回错误，解析失败
     */
    protected void callbackFailServer() {
        callback(-3, "server return empty or server error");
    }

    /**
     * 用户取消（比如取消登录等）
     */
    protected void callbackFailCancel() {
        callback(-4, "user cancel");
    }

    /**
     * 其他失败回调
     *
     * @param msg 失败原因
     */
    protected void callbackFailOther(String msg) {
        callback(-6, msg);
    }

    /**
     * 回调失败
     *
     * @param code 错误码
     * @param msg  失败原因
     */
    protected void callback(int code, String msg) {
        callback(code, null, msg);
    }

    /**
     * 回调
     *
     * @param ret     返回code
     * @param data    数据
     * @param message 原因
     */
    protected void callback(int ret, Object data, String message) {
        callJs(callbackApi, requestId, ret, data, message, null);
    }

    /**
     * 调用JS回调
     *
     * @param callbackApi callbackApi
     * @param requestId   并发id
     * @param ret         返回code
     * @param data        数据
     * @param message     原因
     * @param vcb         回调
     */
    protected void callJs(
            String callbackApi, String requestId, int ret, Object data,
            String message, ValueCallback<String> vcb) {
        if (TextUtils.isEmpty(callbackApi)) {
            H5Logger.w(TAG, "invoke js error, callbackApi is null");
            return;
        }
        if (this.jsObject.getIWebView() == null) {
            H5Logger.w(TAG, "invoke js error, getIWebView is null");
            return;
        }
        CallbackParams callbackParams = new CallbackParams(message, ret, requestId, data);
        callbackParams.invoke(this.jsObject.getIWebView(), callbackApi, vcb);
    }

    public String getNamespace() {
        return NAMESPACE;
    }

    /**
     * 权限申请回调，在内部处理
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 回调结果
     */
    protected void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Activity onDestroy，在内部触发
     */
    protected void onDestroy() {
        // do nothing
    }
}
