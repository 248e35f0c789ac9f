/*
 * Acts as a web view client that forwards seven callbacks to a swappable delegate. Because
 * setDelegate replaces null with a new BaseWebViewClient, mDelegate is never null and the
 * forwarding methods need no checks. Callbacks not overridden here keep WebViewClient's own
 * defaults and never reach the delegate.
 */
package com.hihonor.hm.h5.container;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebViewClient set on the web view once; it hands every call to the current delegate, or to
 * a BaseWebViewClient while none is set.
 */
public class WebViewClientProxy extends WebViewClient {
    private WebViewClient mDelegate;

    public WebViewClientProxy() {
        this(null);
    }

    public WebViewClientProxy(WebViewClient delegate) {
        setDelegate(delegate);
    }

    public void setDelegate(WebViewClient delegate) {
        // Each null argument builds a fresh BaseWebViewClient, so no state carries over from an
        // earlier default delegate.
        mDelegate = delegate == null ? new BaseWebViewClient() : delegate;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The delegate decides: false lets the web view load the URL itself, true means the
        // delegate has handled it.
        return mDelegate.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mDelegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        mDelegate.onPageFinished(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // A null result from the delegate lets the web view fetch the resource itself.
        return mDelegate.shouldInterceptRequest(view, request);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        mDelegate.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        mDelegate.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        mDelegate.onReceivedSslError(view, handler, error);
    }
}
