/*
 * Hosts a configurable H5 page in an activity. Callers launch it with an H5Config, or with a bare
 * URL wrapped in one, and onCreate restores the config and state, builds the title and progress
 * bars and the web view clients, loads the page, then styles the system bars. The page calls back
 * through IJsApiProxy.IImplByActivity: setTitleBar and setTitleBarVisible change the title on the
 * UI thread, and back presses are first offered to the page as an onBack event. Title colours set
 * from JS live in four int fields where 0 means "use the config colour", and they are saved with
 * the URL and config so that a recreated activity returns to the same page and look.
 */
package com.hihonor.hm.h5.container;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.util.Consumer;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.bumptech.glide.Glide;
import com.hihonor.hm.h5.container.js.IJsApiProxy;
import com.hihonor.hm.h5.container.js.SupportEvents;
import com.hihonor.hm.h5.container.js.permission.JsRuleManager;
import com.hihonor.hm.h5.container.utils.DeviceUtil;
import com.hihonor.hm.h5.container.utils.ScreenUtil;
import com.hihonor.immersionbar.BarHide;
import com.hihonor.immersionbar.ImmersionBar;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeClient;

@SuppressWarnings("NewApi")
public class WebActivity extends AppCompatActivity implements IJsApiProxy.IImplByActivity {
    //页面WebView初始化后的外部回调
    public interface IWebInterface {
        //webview加载后回调
        void initWebView(WebViewWrapper webViewWrapper, ImageView defaultWebViewBg);
    }

    /**
     * Static, so one callback is shared by every instance; onCreate invokes it once the views
     * exist.
     */
    private static IWebInterface iWebInterface;

    //js接口权限控制
    private static JsRuleManager jsRuleManager;
    /**
     * Custom view from the layout that wraps the WebView; it handles URL loading, JS events, the
     * JS rule manager, and activity and permission results.
     */
    private WebViewWrapper webViewWrapper;
    private TitleView titleView;
    private ProgressBar progressBar;
    /**
     * Updated on each onPageStarted and saved across recreation, so a restored activity reloads
     * this page instead of config.baseUrl.
     */
    private String currentUrl;        //当前加载的url
    /**
     * For all four colour fields, 0 means the page has not set a colour, and setTitleStyle falls
     * back to the config resource colour.
     */
    private int titleColorJs;            //网页通过js设置的title颜色
    private int backgroundColorJs;       //网页通过js设置的title背景颜色
    private int darkModeTextColorJs;            //网页通过js设置的夜间title颜色
    private int darkModeBackgroundColorJs;       //通过js设置夜间title背景颜色
    /**
     * Placeholder the height of the status bar, added at index 0 of the root layout only in
     * immersive mode while the title is shown.
     */
    private View viewStatusBar = null;
    private H5Config config;
    private ImageView webViewBg;
    /**
     * Direction the activity was created with; onConfigurationChanged compares against it to
     * decide whether to recreate.
     */
    private int layoutDirection;      //当前布局方向


    /**
     * Sets the rule manager that the pages of the activities created from now on are checked by.
     */
    public static void setJsRuleManager(JsRuleManager ruleManager) {
        jsRuleManager = ruleManager;
    }

    /**
     * Both start overloads put the config under the "config" key, which restoreState reads back
     * from the intent extras on first launch.
     */
    public static void start(Activity activity, H5Config config) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("config", config);
        activity.startActivity(intent);
    }

    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("config", new H5Config(url));
        activity.startActivity(intent);
    }


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "addJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_web_activity);
        // Recorded before anything else so a later direction change can be detected.
        layoutDirection = getResources().getConfiguration().getLayoutDirection();
        // Restores the config and colours first; everything after this depends on config.
        restoreState(savedInstanceState);
        // With no config in the saved state or the extras (for example an intent without the
        // "config" extra), there is nothing to show, so the activity closes before any view is
        // touched.
        if (config == null) {
            finish();
            return;
        }
        initView();

        // Registers this activity as the target of JS calls such as setTitleBar and
        // setTitleBarVisible.
        webViewWrapper.setIImplByActivity(this);
        webViewWrapper.setJsRuleManager(jsRuleManager);

        // A restored currentUrl takes priority, so after recreation the last visited page loads
        // rather than the start page.
        webViewWrapper.loadUrl(!TextUtils.isEmpty(currentUrl) ? currentUrl : config.baseUrl);

        setSystemBar();
        // Runs last, so the callback receives a wrapper whose clients, rule manager and URL are
        // already set.
        if (iWebInterface != null && webViewWrapper != null && webViewBg != null) {
            iWebInterface.initWebView(webViewWrapper, webViewBg);
        }

    }

    private void restoreState(Bundle savedInstanceState) {
        // Saved state wins over the launch intent. On first launch the extras hold only "config",
        // so the colour keys are absent and the config values are used.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (bundle == null) return;

        config = bundle.getParcelable("config");
        currentUrl = bundle.getString("keyUrl");

        // When config is null the fallback colour is 0, and onCreate then finishes anyway.
        titleColorJs = getColorByJs(bundle, "titleColorJs", config != null ? config.titleColorJs : 0);
        backgroundColorJs = getColorByJs(bundle, "backgroundColorJs", config != null ? config.backgroundColorJs : 0);
        darkModeTextColorJs = getColorByJs(bundle, "darkModeTextColorJs", config != null ? config.darkModeTextColorJs : 0);
        darkModeBackgroundColorJs = getColorByJs(bundle, "darkModeBackgroundColorJs", config != null ? config.darkModeBackgroundColorJs : 0);
    }

    /**
     * The int parameter shadows the config field. A saved JS colour is used whenever the bundle
     * holds the key; otherwise the config value is used. Example: config 0xFF000000 with saved
     * 0xFFFFFFFF gives 0xFFFFFFFF.
     */
    private int getColorByJs(Bundle bundle, String jsKey, int config) {
        if (bundle.containsKey(jsKey)) return bundle.getInt(jsKey);
        return config;
    }

    //状态栏一些处理
    private void setSystemBar() {
        //按配置强制日间或夜间模式
        if (config.forceLight) {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (config.forceDark) {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        // Non-immersive mode styles the bars through WindowInsetsControllerCompat; immersive mode
        // hands everything to ImmersionBar and builds a status bar placeholder when a title is
        // shown.
        if (!config.isImmerse) {
            WindowInsetsControllerCompat windowInsetsController = ViewCompat.getWindowInsetsController(getWindow().getDecorView());
            if (windowInsetsController == null) {
                return;
            }
            //当前是否为暗色模式
            boolean darkTheme = DeviceUtil.isDarkModeCompat(getBaseContext());
            // Mode 1 turns light bar appearance on, mode 2 turns it off, and mode 3 follows the
            // current dark mode. Any other value leaves the appearance unchanged.
            switch (config.sysBarTextColorMode) {
                case 2: //black
                    windowInsetsController.setAppearanceLightStatusBars(false);
                    windowInsetsController.setAppearanceLightNavigationBars(false);
                    break;
                case 3: //auto
                    //暗色模式切换text color
                    windowInsetsController.setAppearanceLightStatusBars(!darkTheme);
                    windowInsetsController.setAppearanceLightNavigationBars(!darkTheme);
                    break;
                case 1: //white
                    windowInsetsController.setAppearanceLightStatusBars(true);
                    windowInsetsController.setAppearanceLightNavigationBars(true);
                    break;
            }

            getWindow().setStatusBarColor(getColorById(config.statusBarColorId));
            getWindow().setStatusBarContrastEnforced(false);

            // A placeholder left over from an earlier immersive pass is removed, so the root
            // layout does not keep an empty strip above the title.
            LinearLayout linearLayout = findViewById(R.id.lay_web_root);
            linearLayout.removeView(viewStatusBar);
            viewStatusBar = null;
            if (!config.showNavigationBar) {
                // With swipe-transient behaviour, a swipe brings the hidden navigation bar back
                // only for a short time.
                windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars());
                windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            } else {
                windowInsetsController.show(WindowInsetsCompat.Type.navigationBars());
                getWindow().setNavigationBarColor(getColorById(config.navigationColorId));
                getWindow().setNavigationBarContrastEnforced(false);
            }
        } else {
            ImmersionBar mImmersionBar = ImmersionBar.with(this);
            if (config.showTitleView) {
                // The null check stops repeated calls, such as several setTitleBarVisible(true)
                // calls, from stacking a second placeholder.
                if (viewStatusBar == null) {
                    viewStatusBar = new View(getBaseContext());
                    viewStatusBar.setBackgroundColor(getColorById(config.titleBackGroundColorId));

                    LinearLayout linearLayout = findViewById(R.id.lay_web_root);
                    linearLayout.addView(viewStatusBar, 0);

                    // These are the params addView generated for the placeholder. They are
                    // adjusted in place to full width and status-bar height, so the title view
                    // starts below the status bar.
                    ViewGroup.LayoutParams lp = viewStatusBar.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ScreenUtil.getStatusBarHeight(this);
                }
                // Takes a colour resource id, the same one as the placeholder's background, so the
                // bar and the strip match.
                mImmersionBar.statusBarColor(config.titleBackGroundColorId);
            } else {
                // Without a title the page draws under a transparent status bar, so no placeholder
                // is needed.
                LinearLayout linearLayout = findViewById(R.id.lay_web_root);
                linearLayout.removeView(viewStatusBar);
                viewStatusBar = null;
                mImmersionBar.statusBarColorInt(Color.TRANSPARENT);
            }

            switch (config.sysBarTextColorMode) {
                case 2: //black
                    mImmersionBar.statusBarDarkFont(false);
                    break;
                case 3: //auto
                    mImmersionBar.autoDarkModeEnable(true);
                    break;
                case 1: //white
                    mImmersionBar.statusBarDarkFont(true);
                    break;
            }

            mImmersionBar.navigationBarColor(config.navigationColorId);
            if (!config.showNavigationBar) {
                mImmersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);
            }
            // Nothing configured on the ImmersionBar builder above applies until init is called.
            mImmersionBar.init();
        }

    }

    private void initView() {
        titleView = findViewById(R.id.h5_title_view);
        progressBar = findViewById(R.id.load_progress_bar);
        webViewWrapper = findViewById(R.id.default_web_view);
        webViewBg = findViewById(R.id.default_web_view_bg);

        // The colour fields were already filled by restoreState, so this applies either the config
        // colours or the colours the page set before recreation.
        setTitleStyle();

        titleView.setTitle(config.titleText, config.showCloseIcon);
        titleView.setBackImg(config.backDrawableRes);
        titleView.setCloseImg(config.closeDrawableRes);
        titleView.setVisibility(config.showTitleView ? View.VISIBLE : View.GONE);

        titleView.setBackClickListener(v -> {
            if (webViewWrapper.getWebView().canGoBack()) {
                webViewWrapper.getWebView().goBack();
            } else {
                finish();
            }
        });
        titleView.setVisibility(config.showTitleView ? View.VISIBLE : View.GONE);

        // A positive height enables the custom progress bar. In that case a local chrome client
        // feeds it and forwards each callback to the global H5Container client, or to the default
        // behaviour if there is none.
        if (config.progressBarHeight > 0) {
            progressBar.setBackgroundColor(Color.TRANSPARENT);
            progressBar.setMax(100);
            progressBar.setMin(0);

            int radius = ScreenUtil.dip2px(getBaseContext(), 10);
            GradientDrawable bgDraw = new GradientDrawable();
            bgDraw.setCornerRadius(radius);

            GradientDrawable fgDraw = new GradientDrawable();
            fgDraw.setCornerRadius(radius);
            fgDraw.setColor(getColorById(config.progressBarColorId));

            // ProgressBar draws the layer tagged android.R.id.progress and sets its level from
            // progress/max. For example, progress 40 of 100 gives level 4000 of 10000, so the clip
            // shows the left 40% of the coloured bar, measured from the start edge.
            Drawable clipDrawable = new ClipDrawable(fgDraw, Gravity.START, ClipDrawable.HORIZONTAL);
            Drawable[] drawableArr = new Drawable[2];
            drawableArr[0] = bgDraw;
            drawableArr[1] = clipDrawable;

            LayerDrawable pgDrawable = new LayerDrawable(drawableArr);
            pgDrawable.setId(0, android.R.id.background);
            pgDrawable.setId(1, android.R.id.progress);

            progressBar.setProgressDrawable(pgDrawable);

            ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
            // The configured height is in dp and is converted to pixels here.
            lp.height = ScreenUtil.dip2px(getBaseContext(), config.progressBarHeight);
            progressBar.setLayoutParams(lp);

            webViewWrapper.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);
                    //H5性能设置
                    try {
                        // The monitoring hook may be missing at runtime, so NoClassDefFoundError
                        // is caught together with ordinary exceptions. A failure here never stops
                        // the progress update or the forwarding below.
                        NBSWebChromeClient.initJSMonitor(view, newProgress);
                    } catch (Exception | NoClassDefFoundError e) {
                        //监控不可用时忽略
                    }
                    if (H5Container.getInstance().getWebChromeClient() != null) {
                        H5Container.getInstance().getWebChromeClient().onProgressChanged(view, newProgress);
                    } else {
                        super.onProgressChanged(view, newProgress);
                    }

                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // Reads the title from the WebView rather than the callback argument, and
                    // replaces the configured title only when the page has a non-empty one.
                    if (config.refreshTitleAfterLoaded && !TextUtils.isEmpty(view.getTitle())) {
                        titleView.setTitle(view.getTitle(), config.showCloseIcon);
                    }

                    //重要，不要删除
                    if (H5Container.getInstance().getWebChromeClient() != null) {
                        H5Container.getInstance().getWebChromeClient().onReceivedTitle(view, title);
                    } else {
                        super.onReceivedTitle(view, title);
                    }
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult jsResult) {
                    //重要，不要删除
                    if (H5Container.getInstance().getWebChromeClient() != null) {
                        // Returns the global client's result, which tells the WebView whether the
                        // dialog was handled.
                        return H5Container.getInstance().getWebChromeClient().onJsAlert(view, url, message, jsResult);
                    } else {
                        return super.onJsAlert(view, url, message, jsResult);
                    }
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, JsResult jsResult) {
                    //重要，不要删除
                    if (H5Container.getInstance().getWebChromeClient() != null) {
                        return H5Container.getInstance().getWebChromeClient().onJsConfirm(view, url, message, jsResult);
                    } else {
                        return super.onJsConfirm(view, url, message, jsResult);
                    }
                }

                @Override
                public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                    //重要，不要删除
                    if (H5Container.getInstance().getWebChromeClient() != null) {
                        return H5Container.getInstance().getWebChromeClient().onJsPrompt(view, url, message, defaultValue, result);
                    } else {
                        return super.onJsPrompt(view, url, message, defaultValue, result);
                    }
                }
            });
        } else {
            // Without a progress bar, a chrome client is installed only if H5Container provides
            // one; otherwise the wrapper keeps whatever client it already has.
            progressBar.setVisibility(View.GONE);
            if (H5Container.getInstance().getWebChromeClient() != null) {
                webViewWrapper.setWebChromeClient(H5Container.getInstance().getWebChromeClient());
            }
        }
        webViewWrapper.setWebViewClient(new DefaultWebViewClient());
    }

    /**
     * Inner class, so it can read and update the activity's currentUrl, config, progressBar and
     * webViewBg directly.
     */
    private class DefaultWebViewClient extends BaseWebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Keeps currentUrl in step with navigation, including in-page redirects, so
            // onSaveInstanceState always stores the page being shown.
            currentUrl = url;
            if (config.progressBarHeight > 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Hidden on every finish. When progressBarHeight is 0 the bar is already GONE, so this
            // has no effect.
            progressBar.setVisibility(View.GONE);
            webViewBg.setBackgroundResource(0);
            // Clears the background resource and any image Glide loaded into webViewBg, so the
            // placeholder behind the page is released once content is shown.
            Glide.with(getApplication()).clear(webViewBg);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape sets the window to fullscreen and portrait clears it; other orientation values
        // leave the flags as they are.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }

        // Rebuilds the activity when the layout direction differs from the one it was created
        // with, so RTL or LTR layouts are inflated again.
        if (newConfig.getLayoutDirection() != layoutDirection) {
            layoutDirection = newConfig.getLayoutDirection();
            recreate();
        }
    }

    private int getColorById(int colorId) {
        // Resolves a colour resource id through the theme; an id that does not exist throws
        // Resources.NotFoundException.
        return getColor(colorId);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones restoreState reads. Because the JS colours are always written,
        // after recreation they win over the config values even when they are 0.
        outState.putString("keyUrl", currentUrl);

        outState.putParcelable("config", config);

        outState.putInt("titleColorJs", titleColorJs);
        outState.putInt("backgroundColorJs", backgroundColorJs);
        outState.putInt("darkModeTextColorJs", darkModeTextColorJs);
        outState.putInt("darkModeBackgroundColorJs", darkModeBackgroundColorJs);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so requests started by the wrapper receive their answers; this
        // assumes webViewWrapper was set, which holds whenever onCreate did not finish early.
        webViewWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        webViewWrapper.onPermissionResult(requestCode, permissions, grantResults);
    }

    //js接口设置title事件颜色
    @Override
    public void setTitleBar(String title, int titleColor, int backgroundColor, int darkModeTextColor, int darkModeBackgroundColor) {
        // Posted to the UI thread because the call can come from outside it. Passing 0 for any
        // colour brings back the config colour for that slot.
        runOnUiThread(() -> {
            titleView.setTitle(title, config.showCloseIcon);
            titleColorJs = titleColor;
            backgroundColorJs = backgroundColor;
            darkModeTextColorJs = darkModeTextColor;
            darkModeBackgroundColorJs = darkModeBackgroundColor;
            setTitleStyle();
        });
    }

    private void setTitleStyle() {
        if (DeviceUtil.isDarkModeCompat(getBaseContext())) {
            // Example: in dark mode with darkModeTextColorJs 0, the title uses
            // config.titleTextColorId. With darkModeTextColorJs 0xFFFFFFFF, it uses white. Only
            // the int value 0 can never be set from JS.
            titleView.setTitleColor(darkModeTextColorJs == 0 ? getColorById(config.titleTextColorId) : darkModeTextColorJs);
            titleView.setBackgroundColor(darkModeBackgroundColorJs == 0 ? getColorById(config.titleBackGroundColorId) : darkModeBackgroundColorJs);
        } else {
            titleView.setTitleColor(titleColorJs == 0 ? getColorById(config.titleTextColorId) : titleColorJs);
            titleView.setBackgroundColor(backgroundColorJs == 0 ? getColorById(config.titleBackGroundColorId) : backgroundColorJs);
        }
    }

    @Override
    public void setTitleBarVisible(boolean visible) {
        runOnUiThread(() -> {
            titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
            // Written into config so setSystemBar adds or removes the placeholder to match. Since
            // config is saved, the choice also survives recreation.
            config.showTitleView = visible;
            setSystemBar();
        });
    }

    @Override
    public void onBackPressed() {
        //通知网页onBack事件，网页回传"true"时关闭页面；事件未被处理时走默认返回
        if (notifyJsEvent(SupportEvents.onBack.name(), null, s -> {
            if ("true".equals(s)) {
                finish();
            }
        })) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history and consumes the key. Only when there is no history
        // does the default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && webViewWrapper.getWebView().canGoBack()) {
            webViewWrapper.getWebView().goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Protected, so subclasses can send other named events to the page; it returns whatever the
     * wrapper reports about handling the event.
     */
    protected boolean notifyJsEvent(String name, Object value, Consumer<String> valueCallback) {
        return webViewWrapper.notifyJsEvent(name, value, valueCallback);
    }

}
