/*
 * Exercises the JavaScript bridge of WebViewWrapper the way a page would. Each test loads a page,
 * sends an operation to the bridge object registered as "Native" through call, and reads the JSON
 * answer that the bridge hands to the page callback. setUp gives pages under the test host one
 * permission group. The tests cover storage round trips, device and theme answers, opening native
 * and pushed pages, and refusal with ret -7. One test changes the shared H5Container singleton by
 * reflection and resets it afterwards.
 */
package com.hihonor.hm.h5.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.hihonor.hm.h5.container.js.DefaultJsObject;
import com.hihonor.hm.h5.container.js.permission.JsGroup;
import com.hihonor.hm.h5.container.js.permission.JsRuleManager;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebViewWrapperJsBridgeTest {
    private WebViewWrapper wrapper;
    private WebView webView;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        H5Container.getInstance().init(activity);
        wrapper = new WebViewWrapper(activity);
        activity.setContentView(wrapper);
        // Only pages whose URL matches this pattern are given the group, and the last test loads a
        // page outside it.
        wrapper.setJsRuleManager(new JsRuleManager.Builder()
                .addPathPermissionGroups("^https://shop\\.example\\.test/.*", "HONOR_GUEST").build());
        webView = wrapper.getWebView();
    }

    /**
     * Calls window.Native.nativeMethod as the page does (on the web view's bridge thread, while the
     * main thread runs) and returns the answer given to the callback.
     */
    private JSONObject call(String op, String params, String requestId) throws Exception {
        DefaultJsObject bridge = (DefaultJsObject) shadowOf(webView).getJavascriptInterface("Native");
        // The bridge runs on its own thread while this thread idles the main looper, so work the
        // bridge posts there gets run; join(10) bounds each wait so idling continues until the
        // thread ends.
        Thread bridgeThread = new Thread(() -> bridge.nativeMethod(null, op, params, requestId, "pageCallback"));
        bridgeThread.start();
        while (bridgeThread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            bridgeThread.join(10);
        }
        // One last idle runs whatever the bridge posted just before it ended, such as the callback
        // script.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:pageCallback && pageCallback("));
        // The prefix holds "pageCallback" twice, but only the second is followed by "(", so
        // indexOf finds it; skipping its 13 characters and cutting at the last ")" leaves just the
        // JSON argument.
        return new JSONObject(js.substring(js.indexOf("pageCallback(") + 13, js.lastIndexOf(')')));
    }

    @Test
    public void cacheValueIsStoredAndReadBackThroughTheBridge() throws Exception {
        wrapper.loadUrl("https://shop.example.test/index.html");

        JSONObject set = call("cache.setStorage", "{\"token\":\"abc 123\"}", "1");
        // callbackId echoes the request id passed to call.
        assertEquals(set.toString(), "1", set.getString("callbackId"));
        JSONObject get = call("cache.getStorage", "{\"key\":\"token\"}", "2");

        assertEquals("2", get.getString("callbackId"));
        // data is itself a JSON string and is parsed a second time.
        assertEquals(get.toString(), "abc 123", new JSONObject(get.getString("data")).getString("value"));
    }

    @Test
    public void laterSetKeepsEarlierValuesReadable() throws Exception {
        wrapper.loadUrl("https://shop.example.test/index.html");

        call("cache.setStorage", "{\"first\":\"one\"}", "4");
        call("cache.setStorage", "{\"second\":\"two\"}", "5");
        // Reading the first key after a second set shows that the second set did not replace the
        // earlier stored value.
        JSONObject get = call("cache.getStorage", "{\"key\":\"first\"}", "6");

        assertEquals(get.toString(), "one", new JSONObject(get.getString("data")).getString("value"));
    }

    @Test
    public void deviceInfoIsAnsweredOnAPhoneWithoutADeviceName() throws Exception {
        // Replaces the rules from setUp so the page gets a different group before it loads.
        wrapper.setJsRuleManager(new JsRuleManager.Builder()
                .addPathPermissionGroups("^https://shop\\.example\\.test/.*", "HONOR").build());
        wrapper.loadUrl("https://shop.example.test/index.html");

        JSONObject info = call("device.getAppDeviceInfo", "{}", "8");

        assertEquals(info.toString(), 0, info.getInt("ret"));
    }

    @Test
    public void whiteThemeColourIsAnswered() throws Exception {
        wrapper.loadUrl("https://shop.example.test/index.html");

        JSONObject colors = call("theme.getThemeColors", "{\"colorIds\":[\"white\"]}", "13");

        assertEquals(colors.toString(), "#ffffffff", new JSONObject(colors.getString("data")).getString("white"));
    }

    @Test
    public void nativePageWithATelLinkIsOpened() throws Exception {
        wrapper.loadUrl("https://shop.example.test/index.html");

        JSONObject answer = call("others.openNativePage", "{\"url\":\"tel:10086\"}", "9");

        assertEquals(answer.toString(), 0, answer.getInt("ret"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // openNativePage started an activity with the tel: URI as its data.
        assertEquals(Uri.parse("tel:10086"), intent.getData());
    }

    @Test
    public void userGroupAllowsOnlyTheMethodsItLists() throws Exception {
        // The page's rules allow the user group HONOR_GUEST, which lists only getStorage, not the
        // HONOR method getAppDeviceInfo.
        JsGroup guests = new JsGroup();
        // The fields are set by reflection, and because userJsGroups lives on the shared
        // H5Container singleton, the finally block sets it back to null for the other tests.
        ReflectionHelpers.setField(guests, "groupName", "HONOR_GUEST");
        ReflectionHelpers.setField(guests, "jsMethodList", Collections.<Object>singletonList("getStorage"));
        ReflectionHelpers.setField(H5Container.getInstance(), "userJsGroups", Collections.singletonList(guests));
        try {
            wrapper.loadUrl("https://shop.example.test/index.html");

            JSONObject info = call("device.getAppDeviceInfo", "{}", "10");

            assertEquals(info.toString(), -7, info.getInt("ret"));
        } finally {
            ReflectionHelpers.setField(H5Container.getInstance(), "userJsGroups", null);
        }
    }

    @Test
    public void pushedPageIsCheckedByTheRulesOfItsOpener() throws Exception {
        wrapper.loadUrl("https://shop.example.test/index.html");
        call("others.pushWebView", "{\"uri\":\"https://other.example.test/index.html\"}", "11");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebActivity pushed = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Repoints the field that call reads, so the next call goes to the pushed page's bridge.
        webView = ((WebViewWrapper) pushed.findViewById(R.id.default_web_view)).getWebView();

        JSONObject info = call("device.getAppDeviceInfo", "{}", "12");

        // The pushed page gets the same refusal code, -7, that a page outside the rules gets in
        // the last test.
        assertEquals(info.toString(), -7, info.getInt("ret"));
    }

    @Test
    public void pageOutsideTheRulesIsRefused() throws Exception {
        // This host does not match the pattern given in setUp.
        wrapper.loadUrl("https://other.example.test/index.html");

        JSONObject answer = call("cache.getStorage", "{\"key\":\"token\"}", "3");

        assertEquals(-7, answer.getInt("ret"));
    }
}
