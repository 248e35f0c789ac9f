/*
 * Tests the plugin operations of the JavaScript bridge and the plugin download service. setUp runs
 * Phone.setUp, writes a one-page package for plugin coupon 1.0.2 under Phone.PLUGINS, and loads a
 * page that the rules admit. call then sends an operation through the page's "Native" bridge and
 * polls for the callback script. The tests cover listing and opening a plugin, refusing a package
 * that does not unzip, the total-progress figures, and a download heard through an enhanced
 * listener.
 */
package com.hihonor.hm.h5.container.js.method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.hihonor.hm.h5.container.H5Container;
import com.hihonor.hm.h5.container.WebActivity;
import com.hihonor.hm.h5.container.WebViewWrapper;
import com.hihonor.hm.h5.container.js.DefaultJsObject;
import com.hihonor.hm.h5.container.js.permission.JsRuleManager;
import com.hihonor.hm.filedownload.bean.DownloadInfo;
import com.hihonor.hm.plugin.service.ConfigManager;
import com.hihonor.hm.plugin.service.PluginService;
import com.hihonor.hm.plugin.service.bean.PluginInfo;
import com.hihonor.hm.plugin.service.bean.PluginVersionResultDTO;
import com.hihonor.hm.plugin.service.download.EnhancedDownloadPluginListener;
import com.hihonor.hm.plugin.service.download.TotalProgressManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import start.Phone;

@RunWith(RobolectricTestRunner.class)
public class OtherMethodsPluginTest {
    private Activity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Phone.setUp(activity.getApplication());
        // The folder names carry the plugin id and version, coupon and 1.0.2, which getPluginInfo
        // is expected to report.
        File pkg = new File(Phone.PLUGINS, "coupon/1.0.2/plugin.zip");
        pkg.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pkg))) {
            zip.putNextEntry(new ZipEntry("coupon/1.0.2/index.html"));
            zip.write("<html><body>coupon</body></html>".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }

        H5Container.getInstance().init(activity);
        WebViewWrapper wrapper = new WebViewWrapper(activity);
        activity.setContentView(wrapper);
        wrapper.setJsRuleManager(new JsRuleManager.Builder()
                .addPathPermissionGroups("^https://shop\\.example\\.test/.*", "HONOR_GUEST").build());
        wrapper.loadUrl("https://shop.example.test/plugins.html");
        webView = wrapper.getWebView();
    }

    /** Calls window.Native.nativeMethod as the page does and waits for the answer. */
    private JSONObject call(String op, String params) throws Exception {
        DefaultJsObject bridge = (DefaultJsObject) shadowOf(webView).getJavascriptInterface("Native");
        // The script seen before the call lets the loop below tell a new answer from an earlier
        // one.
        String before = shadowOf(webView).getLastEvaluatedJavascript();
        Thread bridgeThread = new Thread(() -> bridge.nativeMethod(null, op, params, "7", "cb"));
        bridgeThread.start();
        // Up to 2000 rounds with 10 ms pauses, roughly 20 seconds, each idling the main looper so
        // work posted there runs, before giving up with an error.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && !js.equals(before)) {
                // Cuts the JSON argument out of the callback, from just after "cb(" to the last
                // ")".
                return new JSONObject(js.substring(js.indexOf("cb(") + 3, js.lastIndexOf(')')));
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to " + op);
    }

    @Test
    public void pluginIsListedDownloadedCheckedAndOpened() throws Exception {
        JSONObject info = call("others.getPluginInfo", "{\"pluginId\":\"coupon\"}");
        assertEquals(info.toString(), 0, info.getInt("ret"));
        // data is a JSON string of its own, and its version matches the folder written in setUp.
        assertEquals("1.0.2", new JSONObject(info.getString("data")).getString("version"));

        JSONObject opened = call("others.openPlugin", "{\"pluginId\":\"coupon\"}");
        assertEquals(opened.toString(), 0, opened.getInt("ret"));

        // openPlugin started a WebActivity from the host activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // setUp wrote only the package, so an index page on disk under coupon/1.0.2 means opening
        // unpacked it.
        File index = new File(PluginService.getPluginAbsPath("coupon"));
        assertTrue(index.getPath(), index.isFile());
        assertTrue(index.getPath().endsWith("coupon/1.0.2/index.html"));
    }

    @Test
    public void pluginThatDoesNotUnzipIsNotOpened() throws Exception {
        // Eight bytes that the test expects not to unzip.
        File pkg = new File(Phone.PLUGINS, "broken/1.0.0/plugin.zip");
        pkg.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pkg)) {
            out.write(new byte[] {0x50, 0x4B, 0x03, 0x04, 1, 2, 3, 4});
        }

        JSONObject opened = call("others.openPlugin", "{\"pluginId\":\"broken\"}");
        // Any non-zero ret counts as refusal, and no activity starts and the plugin has no index
        // path.
        assertNotEquals(opened.toString(), 0, opened.getInt("ret"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(PluginService.getPluginAbsPath("broken"));
    }

    @Test
    public void totalProgressReportsDownloadedBeforeTotal() {
        GroupListener listener = new GroupListener();
        TotalProgressManager progress = new TotalProgressManager(listener);
        // 30 of a total of 120 gives 25 percent.
        progress.updateTotalSize("a", 120);
        progress.updateProgress("a", 30);
        assertEquals("30/120 25%", listener.lastTotal);
    }

    @Test
    public void enhancedListenerHearsTotalProgress() throws Exception {
        // Changes the ConfigManager setup for this test only, and the finally block runs the plain
        // init again for later tests.
        ConfigManager.init(activity, true);
        try {
            GroupListener listener = new GroupListener();
            PluginService.downloadPluginById("coupon", listener);
            // Polls up to 1000 times with 10 ms pauses, idling the main looper so callbacks posted
            // there are delivered.
            for (int i = 0; i < 1000 && listener.end == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("success", listener.end);
            // At least one total-progress report arrived during the download.
            assertNotNull(listener.lastTotal);
        } finally {
            ConfigManager.init(activity);
        }
    }

    /** An enhanced listener that keeps the last total progress it heard and how its download ended. */
    private static class GroupListener implements EnhancedDownloadPluginListener {
        /**
         * Volatile because the download callbacks write these fields while the test thread polls
         * them.
         */
        volatile String lastTotal;
        volatile String end;

        @Override
        public void onTotalProgress(long downloadedTasks, long totalTasks, int percentage) {
            // For example, 30, 120 and 25 are recorded as "30/120 25%".
            lastTotal = downloadedTasks + "/" + totalTasks + " " + percentage + "%";
        }

        @Override
        public String groupId() {
            return "group";
        }

        @Override
        public void onFail(DownloadInfo info, PluginVersionResultDTO<? extends PluginInfo> pluginInfo,
                int code, String message) {
        }

        @Override
        public void onStart(DownloadInfo downloadInfo) {
        }

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
        }

        @Override
        public void onError(DownloadInfo downloadInfo, Throwable throwable) {
            // An error ends the wait with the throwable's text, so the failed assertion shows what
            // went wrong.
            end = String.valueOf(throwable);
        }

        @Override
        public void onSuccess(DownloadInfo downloadInfo) {
            end = "success";
        }

        @Override
        public void onStop(DownloadInfo downloadInfo) {
        }
    }
}
