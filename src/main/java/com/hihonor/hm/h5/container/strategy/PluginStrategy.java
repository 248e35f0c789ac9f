/*
 * Handles URLs that start with the plugin prefix. It reads the id query parameter, asks
 * PluginService for the plugin's absolute path and loads that path as a file URL in the web view,
 * telling the callback first. deepCopy returns a new instance without the callback.
 */
package com.hihonor.hm.h5.container.strategy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.hihonor.hm.h5.container.H5Logger;
import com.hihonor.hm.h5.container.ILoadUrlCallback;
import com.hihonor.hm.plugin.service.PluginService;

import java.io.File;

/**
 * Opens "plugin://h5plugin?id=X" (as openPlugin asks) at the index page of the installed H5
 * plugin X.
 */
public class PluginStrategy implements IStrategy {
    private static final String PREFIX = "plugin://h5plugin";
    private ILoadUrlCallback mCallback;

    @Override
    public boolean checkIntercept(String urlString) {
        return urlString != null && urlString.startsWith(PREFIX);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void dealWithInterceptAction(WebView webView, String urlString) {
        String path = PluginService.getPluginAbsPath(Uri.parse(urlString).getQueryParameter("id"));
        if (TextUtils.isEmpty(path) || webView == null) {
            H5Logger.w("PluginStrategy", "no plugin for " + urlString);
            return;
        }
        String url = Uri.fromFile(new File(path)).toString();
        if (mCallback != null) {
            mCallback.onPrepareLoad(url);
        }
        webView.loadUrl(url);
    }

    @Override
    public void setStrategyCallback(ILoadUrlCallback strategyCallback) {
        mCallback = strategyCallback;
    }

    @Override
    public IStrategy deepCopy() {
        // The callback is not carried over, so a copy needs setStrategyCallback again.
        return new PluginStrategy();
    }

    @Override
    public void init(Context context) {
    }
}
