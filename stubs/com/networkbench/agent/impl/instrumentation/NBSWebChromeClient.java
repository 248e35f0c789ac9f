// Stand-in for the third-party APM agent's WebChromeClient hook (not on Maven Central):
// page-load monitoring is not available here, so the hook does nothing.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;

public class NBSWebChromeClient {
    public static void initJSMonitor(WebView view, int newProgress) {
    }
}
