/*
 * Contract for URL interception rules: checkIntercept decides, dealWithInterceptAction acts on the
 * WebView, and init prepares with a Context. deepCopy yields an instance that can hold its own
 * callback.
 */
package com.hihonor.hm.h5.container.strategy;

import android.content.Context;
import android.webkit.WebView;

import com.hihonor.hm.h5.container.ILoadUrlCallback;

public interface IStrategy {
    boolean checkIntercept(String urlString);

    int getPriority();

    void dealWithInterceptAction(WebView webView, String urlString);

    void setStrategyCallback(ILoadUrlCallback strategyCallback);

    IStrategy deepCopy();

    void init(Context context);
}
