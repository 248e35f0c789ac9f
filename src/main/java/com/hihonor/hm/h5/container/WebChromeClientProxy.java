/*
 * Acts as a chrome client whose delegate can be swapped at runtime. Progress and title calls reach
 * only the delegate and are dropped while it is null. Alert, confirm and prompt go to the delegate
 * first and fall back to BaseWebChromeClient's handling when there is no delegate or it returns
 * false.
 */
package com.hihonor.hm.h5.container;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The WebChromeClient set on the web view once: dialogs and file choosing of BaseWebChromeClient
 * unless the delegate handles them, progress and title go to the delegate.
 */
public class WebChromeClientProxy extends BaseWebChromeClient {
    /**
     * May be null, both from the constructor and from setDelegate.
     */
    private WebChromeClient mDelegate;

    public WebChromeClientProxy(WebChromeClient delegate) {
        mDelegate = delegate;
    }

    public void setDelegate(WebChromeClient delegate) {
        mDelegate = delegate;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mDelegate != null) {
            mDelegate.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mDelegate != null) {
            mDelegate.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // && binds tighter than ||, so super runs only when the delegate is null or returned
        // false. A delegate that returns true takes over the dialog and must then confirm or
        // cancel result itself.
        return mDelegate != null && mDelegate.onJsAlert(view, url, message, result)
                || super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return mDelegate != null && mDelegate.onJsConfirm(view, url, message, result)
                || super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        return mDelegate != null && mDelegate.onJsPrompt(view, url, message, defaultValue, result)
                || super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
