/*
 * Shows the bundled open source license HTML in a locked-down WebView. It inflates the screen and
 * adapts it to notch screens and side safe regions, prepends the app's CSS to the license text,
 * and loads the result as inline data. Padding, navigation bar and status bar colour are set again
 * whenever insets or the configuration change, so they follow rotation and dark mode.
 */
package com.android.contacts.hap.activities;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.activities.BaseWindow;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.notch.InsetsListener;
import com.android.contacts.util.HtmlUtil;
import com.hihonor.contacts.R;

import java.util.Locale;

/**
 *     OpenSourceLicenseActivity
 */
public class OpenSourceLicenseActivity extends BaseActivity {

    /**
     * Kept as a field so that later inset changes can apply side safe padding to the same root
     * view.
     */
    private View mOpenSourceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent. This method never calls setContentView itself, so the
        // findViewById lookup below only succeeds once the preceding notch helpers have attached
        // this view.
        mOpenSourceView = LayoutInflater.from(this).inflate(R.layout.open_source_license, null);
        BaseWindow.Companion.setSideRegionSafePadding(mOpenSourceView);
        CommonNotchMethods.setActivityUseNotchScreen(this);
        CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this, mOpenSourceView);
        if (CommonNotchMethods.isNotchScreen()) {
            InsetsListener insetsListener = new InsetsListener(this);
            insetsListener.setViewAdaptNotchScreen(mOpenSourceView);
        }
        ActionBar actionBar = getActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.contacts_about_open_source_license));
        }

        // The settings below are applied before any content loads, so the license HTML is never
        // rendered with the defaults.
        WebView licenseView = findViewById(R.id.license_content);
        initWebviewSettings(licenseView);
        licenseView.setBackgroundColor(Color.TRANSPARENT);
        licenseView.setVerticalScrollBarEnabled(false);
        licenseView.setHorizontalScrollBarEnabled(false);
        // Each scroll event resets the horizontal offset to 0 while keeping the vertical one, so
        // the page can only scroll up and down.
        licenseView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(
                    View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                view.scrollTo(0, scrollY);
            }
        });
        String stringFromHtmlFile =
                HtmlUtil.getStringFromHtmlFile(this, "contacts_open_source_license.html");
        String cssStyle = HtmlUtil.getCssStyle(this);
        // The result is a style block holding the CSS, then the license body, with platform line
        // separators from %n. Locale.ENGLISH keeps the formatting independent of the device
        // language.
        String htmlString = String.format(
                Locale.ENGLISH, "<style type=\"text/css\">%n%s</style>%n%s", cssStyle, stringFromHtmlFile);
        // A null base URL with inline data means nothing is fetched from a location, which matches
        // the file access that is turned off in initWebviewSettings.
        licenseView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);

        updateNavigationBarForE2E();
        // The flag is true only in night mode. It is read from the current configuration here and
        // from the new one in onConfigurationChanged.
        setStatusBarTextColor((getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
    }

    private void initWebviewSettings(WebView licenseView) {
        // This static switch applies to every WebView in the process, not only to the license
        // view.
        WebView.setWebContentsDebuggingEnabled(false);
        WebSettings webSettings = licenseView.getSettings();
        webSettings.setUseWideViewPort(false);
        webSettings.setJavaScriptEnabled(false);
        webSettings.setBlockNetworkImage(true);
        webSettings.setLoadsImagesAutomatically(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setNeedInitialFocus(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setDomStorageEnabled(false);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // 禁止file协议
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        webSettings.setLoadWithOverviewMode(false);

        // Fixes text at 100 percent instead of the WebView default zoom.
        webSettings.setTextZoom(100);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Any item in the options panel, including the home button, triggers a back press. The
        // event is still passed to super afterwards.
        switch (featureId) {
            case Window.FEATURE_OPTIONS_PANEL:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowInsetsChange(Rect outRect) {
        super.onWindowInsetsChange(outRect);
        // Padding is applied again after super has processed the new insets, so the content stays
        // clear of the side regions.
        BaseWindow.Companion.setSideRegionSafePadding(mOpenSourceView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateNavigationBarForE2E();
        setStatusBarTextColor((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
    }
}
