package com.android.contacts.hap.camcard;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.contacts.activities.BaseActivity;
import com.android.contacts.activities.RequestPermissionsActivity;
import com.android.contacts.hap.CommonNotchMethods;
import com.android.contacts.hap.CommonUtilMethods;
import com.android.contacts.hap.MagicFeatureManager;
import com.android.contacts.hap.activities.OpenSourceLicenseActivity;
import com.android.contacts.hap.utils.ImmersionUtils;
import com.android.contacts.util.CommonUtil;
import com.android.contacts.util.ExtensionFunKt;
import com.android.contacts.util.HwLog;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.contacts.R;
import com.hihonor.contacts.standardlib.IntentManager;
import com.hihonor.contacts.standardlib.ThemeUtils;
import com.hihonor.contacts.standardlib.util.ActivityStartHelper;
import com.hihonor.contacts.standardlib.util.HelpUtils;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class AboutActivity extends BaseActivity {
    private static final String TAG = "AboutActivity";
    private ActionBar mActonBar;
    private HwTextView mCamcard;
    private HwTextView mCopyright;
    private HwTextView mOpenSourceLicense;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the permission activity is started instead, this activity finishes and returns at
        // once, and none of the setup below runs.
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            HelpUtils.finishActivitySafely(this);
            return;
        }

        // Hardware acceleration is enabled only when a large theme is applied.
        if (CommonUtilMethods.isLargeThemeApplied(getResources())) {
            ExtensionFunKt.enableHardwareAccelerated(this);
        }

        // Window and action bar setup runs before setIPC and the findViewById calls below.
        setupActivityScreenWindow(this);
        setIPC();
        // set app version
        TextView appVersion = (HwTextView) findViewById(R.id.app_version);
        // The version argument comes from getAppVersion and is an empty string when the package
        // info can't be read.
        appVersion.setText(getString(R.string.contacts_about_version,
                        getAppVersion(this)));
        // component of no camcard
        mCamcard = findViewById(R.id.camcard_desc);
        mCopyright = findViewById(R.id.copyright);
        if (!MagicFeatureManager.isCamcardEnabled()) {
            mCamcard.setVisibility(View.GONE);
            if (mCopyright != null) {
                int padding = ThemeUtils.getDimensionPixelSize(getResources(), getTheme(),
                        33620173);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,0,0,padding);
                mCopyright.setLayoutParams(params);
            }
        }
        if (mCopyright != null) {
            mCopyright.setText(getString(R.string.contacts_about_copyright_new, 2021, Integer.parseInt("2026")));
        }

        // set open source license
        mOpenSourceLicense = findViewById(R.id.open_source_license);
        setSpanString(mOpenSourceLicense, R.string.contacts_about_open_source_license);
        // With TalkBack on, the whole view also gets a click listener that starts the license
        // activity. This uses the helper variant that also takes a log message, in addition to the
        // span set above.
        if (CommonUtilMethods.isTalkBackEnabled(this)) {
            mOpenSourceLicense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityStartHelper.startActivityWithToast(AboutActivity.this,
                            new Intent(AboutActivity.this, OpenSourceLicenseActivity.class),
                            "showOpenSourceLicense: OpenSourceLicenseActivity not found",
                            R.string.quickcontact_missing_app_Toast);
                }
            });
        }
        updateNavigationBarForE2E();
        // Night mode is read from the masked uiMode bits. onConfigurationChanged repeats this
        // check with newConfig.
        boolean isNightMode = (getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        setStatusBarTextColor(isNightMode);
    }

    private void setupActivityScreenWindow(AboutActivity aboutActivity) {
        LayoutInflater layoutInflater = LayoutInflater.from(aboutActivity);
        View contactsAboutLayout = layoutInflater
                .inflate(R.layout.contacts_about, null);
        // Notch helpers run before the action bar is fetched, because the toolbar may replace the
        // action bar for notch screens.
        CommonNotchMethods.setActivityUseNotchScreen(aboutActivity);
        CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(aboutActivity, contactsAboutLayout);
        mActonBar = getActionBar();
        mActonBar.setDisplayHomeAsUpEnabled(true);
        // The action bar and status bar are made transparent. A window background color is set
        // only when the theme provides no drawable.
        mActonBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        if (!CommonUtil.isDrawableInThemes(getResources())) {
            getWindow().setBackgroundDrawableResource(R.color.magic_color_bg_cardview);
        }
    }

    private void setSpanString(HwTextView target, int strId) {
        SpannableString spanString = new SpannableString(getString(strId));
        // The span covers the whole string, so all of the text is clickable. LinkMovementMethod is
        // needed for a ClickableSpan to receive taps.
        spanString.setSpan(new OpenSourceLicenseSpan(this), 0,
                spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        target.setText(spanString);
        target.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static class OpenSourceLicenseSpan extends ClickableSpan {
        private Context mContext;

        private OpenSourceLicenseSpan(Context context) {
            mContext = context;
        }

        @Override
        public void onClick(View view) {
            try {
                ActivityStartHelper.startActivityWithToast(mContext,
                        new Intent(mContext, OpenSourceLicenseActivity.class),
                        R.string.quickcontact_missing_app_Toast);
            } catch (ActivityNotFoundException ex) {
                // If the start throws ActivityNotFoundException, the failure is logged and the tap
                // does nothing.
                HwLog.e(TAG, "showOpenSourceLicense: OpenSourceLicenseActivity not found");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            int color = ImmersionUtils.getControlColor(mContext.getResources());
            // A control color of 0 means none is available, so the fixed color resource is used
            // instead.
            if (color == 0) {
                color = mContext.getResources().getColor(R.color.magic_color_4_600,
                        mContext.getTheme());
            }
            ds.setColor(color);
            // The link text is drawn without an underline, matching the surrounding text style.
            ds.setUnderlineText(false);
            //Setting fontFamily as sans-serif-medium forcibly.
            ds.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home/up button finishes the activity through the helper rather than going to the
            // superclass.
            case android.R.id.home:
                HelpUtils.finishActivitySafely(this);
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private String getAppVersion(Context context) {
        // The version defaults to an empty string and is returned as is when the lookup throws or
        // yields null.
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            if (pi != null) {
                version = pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            HwLog.e(TAG, "getAppVersion: PackageManager name not found");
        }
        return version;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This callback runs only for changes the activity handles itself, so bar colors are
        // reapplied here for night-mode switches without recreation.
        updateNavigationBarForE2E();

        boolean isNightMode = (newConfig.uiMode &
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        setStatusBarTextColor(isNightMode);
    }

    private void setIPC(){
        HwTextView ipcText = findViewById(R.id.ipc_text);
        // Outside the China area the line is hidden and no span is built.
        if(!MagicFeatureManager.isChinaArea()){
            ipcText.setVisibility(View.GONE);
            return;
        }
        // The same literal is inserted into the formatted text and then searched for, so only that
        // substring becomes clickable.
        String tvContent = getString(R.string.ipc_content, "\u7ca4ICP\u590720047157\u53f7-73A");
        SpannableStringBuilder spanTvString = new SpannableStringBuilder(tvContent);
        setICPClickableSpan( tvContent, "\u7ca4ICP\u590720047157\u53f7-73A", spanTvString);
        ipcText.setMovementMethod(LinkMovementMethod.getInstance());
        ipcText.setText(spanTvString);
    }

    private void setICPClickableSpan(final String tvContent, final String textWithSpan,
                                     SpannableStringBuilder spanTvString) {
        if (TextUtils.isEmpty(tvContent) || TextUtils.isEmpty(textWithSpan) || spanTvString == null) {
            HwLog.e(TAG, false, "setICPClickableSpan null return!");
            return;
        }
        int start = tvContent.indexOf(textWithSpan);
        // The URL is read once, when the span is built, and the anonymous span captures it.
        String url = getApplicationContext().getResources().getString(R.string.honor_icp_url);
        // The span is applied only when the substring is found and fits within the text. Otherwise
        // the text stays plain with no link.
        if (start >= 0 && textWithSpan.length() + start <= tvContent.length()) {
            spanTvString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Uri uri = Uri.parse(url);
                    if (uri == null) {
                        HwLog.e(TAG, false, "setICPClickableSpan uri is null!");
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    IntentExEx.addHwFlags(intent, 16);
                    // The package name is passed as the browser application id extra, so a browser
                    // can reuse a window opened for this app.
                    intent.putExtra("com.android.browser.application_id", getPackageName());
                    Intent newIntent = IntentManager.getDefaultPackageIntent(AboutActivity.this, intent);
                    ActivityStartHelper.startActivity(AboutActivity.this, newIntent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    int color = ImmersionUtils.getControlColor(getResources());
                    if (color == 0) {
                        color = getResources().getColor(R.color.magic_color_4_600,
                                getTheme());
                    }
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                    // The color logic matches OpenSourceLicenseSpan; only the typeface differs.
                    ds.setTypeface(Typeface.create("HnChinese-medium", Typeface.NORMAL));
                }
            }, start, start + textWithSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
