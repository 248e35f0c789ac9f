/*
 * Checks that WebActivity.start opens a WebActivity that loads the given address in its wrapped
 * web view, shows no action bar, and finishes when its back view is clicked.
 */
package com.hihonor.hm.h5.container;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void startLoadsThePageAndBackCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        H5Container.getInstance().init(host);
        WebActivity.start(host, "https://shop.example.test/home.html");
        // Under Robolectric, start only records the intent, so the activity is built from that
        // intent by hand.
        Intent intent = shadowOf(host).getNextStartedActivity();

        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertNull(activity.getSupportActionBar()); // its own title view is the only title bar

        WebView webView = ((WebViewWrapper) activity.findViewById(R.id.default_web_view)).getWebView();
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // startsWith lets the loaded address carry extra text after the one passed to start.
        assertTrue(loaded, loaded.startsWith("https://shop.example.test/home.html"));
        activity.findViewById(R.id.iv_back).performClick();
        // No page listens to onBack, so back closes the screen.
        assertTrue(activity.isFinishing());
    }
}
