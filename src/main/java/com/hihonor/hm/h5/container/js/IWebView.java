package com.hihonor.hm.h5.container.js;

import android.app.Activity;
import android.content.Context;
import android.webkit.ValueCallback;

import com.hihonor.hm.h5.container.js.permission.JsRuleManager;

/**
 * 此接口，隔离开了h5容器实现。
 * 由容器实现该接口，提供其给所有JSApi调用。
 */
public interface IWebView {
    /**
     * 获取JsRuleManager接口，获取通道匹配
     *
     * @return jsRuleManager
     */
    JsRuleManager getJsRuleManager();

    /**
     * 获取当前URL
     *
     * @return 当前URL
     */
    String getUrl();

    /**
     * 获取宿主activity，有可能为null。
     *
     * @return activity
     */
    Activity getActivity();

    /**
     * 执行javascript 脚本，出现在容器上下文
     *
     * @param script        script
     * @param resultCallBack resultCallBack
     */
    void evaluateJavascript(String script, ValueCallback<String> resultCallBack);

    Context getContext();

    IJsApiProxy getIJsApiProxy();
}
