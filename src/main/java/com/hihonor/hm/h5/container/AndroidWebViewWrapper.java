/*
 * Adapts a WebViewWrapper to the IWebView contract by forwarding context, script evaluation, the
 * JS API proxy, the current URL and the rule manager to the wrapped view held by the base class.
 * The activity is resolved from that view's context through UIUtils.
 */
package com.hihonor.hm.h5.container;

import android.app.Activity;
import android.content.Context;
import android.webkit.ValueCallback;

import com.hihonor.hm.h5.container.js.IJsApiProxy;
import com.hihonor.hm.h5.container.js.permission.JsRuleManager;
import com.hihonor.hm.h5.container.utils.UIUtils;

/**
 * 原生WebView
 */

 public class AndroidWebViewWrapper extends BaseWebViewWrapper<WebViewWrapper> {
    public AndroidWebViewWrapper(WebViewWrapper webView) {
        super(webView);
    }

    @Override
    public Context getContext() {
        return getWebView().getContext();
    }

    @Override
    public Activity getActivity() {
        return UIUtils.getActivity(getContext());
    }

    @Override
    public void evaluateJavascript(String promoteJS, ValueCallback<String> valueCallback) {
        mWebView.evaluateJavascript(promoteJS, valueCallback);
    }

    @Override
    public IJsApiProxy getIJsApiProxy() {
        return mWebView.getIJsApiProxy();
    }


    @Override
    public String getUrl() {
        return mWebView.getUrl();
    }

    @Override
    public JsRuleManager getJsRuleManager() {
        return mWebView.getJsRuleManager();
    }
 }
