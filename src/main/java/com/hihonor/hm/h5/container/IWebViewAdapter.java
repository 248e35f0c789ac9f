/*
 * Gathers what the container asks of a web view: adding JS interfaces, running scripts, its JS API
 * proxy, the current URL and context, and forwarding activity results.
 */
package com.hihonor.hm.h5.container;

import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;

import com.hihonor.hm.h5.container.js.IJsApiProxy;

/**
 * The web view as BaseWebViewWrapper uses it.
 */
public interface IWebViewAdapter {
    void addJavascriptInterface(Object object, String name);

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    IJsApiProxy getIJsApiProxy();

    String getUrl();

    Context getContext();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
