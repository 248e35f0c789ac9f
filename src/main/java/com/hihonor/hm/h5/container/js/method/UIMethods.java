/*
 * Exposes "ui" namespace methods that let the page set its title bar, show or hide the title bar
 * and the loading view, and show a toast. The title bar and loading calls are forwarded to the JS
 * API proxy, and each fails with callbackFailOther when no proxy is present. The toast is shown
 * directly through Android's Toast.
 */
package com.hihonor.hm.h5.container.js.method;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.hihonor.hm.h5.container.annotation.TargetJsGroup;
import com.hihonor.hm.h5.container.js.BaseJsMethod;

import org.json.JSONObject;

/**
 * The type Ui methods.
 */
@Keep
public class UIMethods extends BaseJsMethod {

    @Override
    public String getNamespace() {
        return "ui";
    }

    /**
     * 设置标题栏
     * @param params 参数
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST", "EXTERNAL"})
    public void setTitleBar(final JSONObject params) {
        String text = params.optString("text", "");
        String textColor = params.optString("textColor", "");
        String backgroundColor = params.optString("backgroundColor", "");
        String deepModeTextColor = params.optString("darkModeTextColor", "");
        if (TextUtils.isEmpty(deepModeTextColor)) {
            deepModeTextColor = params.optString("deepModeTextColor", "");
        }
        String deepModeBackgroundColor = params.optString("darkModeBackgroundColor", "");
        if (TextUtils.isEmpty(deepModeBackgroundColor)) {
            deepModeBackgroundColor = params.optString("deepModeBackgroundColor", "");
        }
        int textColorInt = 0;
        if (!TextUtils.isEmpty(textColor)) {
            textColorInt = Color.parseColor(textColor);
        }
        int backgroundColorInt = 0;
        if (!TextUtils.isEmpty(backgroundColor)) {
            backgroundColorInt = Color.parseColor(backgroundColor);
        }
        int deepModeTextColorInt = 0;
        if (!TextUtils.isEmpty(deepModeTextColor)) {
            deepModeTextColorInt = Color.parseColor(deepModeTextColor);
        }
        int deepModeBackgroundColorInt = 0;
        if (!TextUtils.isEmpty(deepModeBackgroundColor)) {
            deepModeBackgroundColorInt = Color.parseColor(deepModeBackgroundColor);
        }
        if (getIJsApiProxy() != null) {
            getIJsApiProxy().setTitleBar(text, textColorInt, backgroundColorInt, deepModeTextColorInt,
                    deepModeBackgroundColorInt);
            callbackSuccess();
        } else {
            callbackFailOther("set fail, jsapi proxy is null");
        }
    }

    /**
     * 设置沉浸式和标题栏显示隐藏
     * @param params 参数
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST", "EXTERNAL"})
    public void setTitleBarVisible(final JSONObject params) {
        // An absent "visible" key is sent to the proxy as false.
        boolean visible = params.optBoolean("visible", false);
        if (getIJsApiProxy() != null) {
            getIJsApiProxy().setTitleBarVisible(visible);
            callbackSuccess();
        } else {
            callbackFailOther("set fail, jsapi proxy is null");
        }
    }

    /**
     * 设置loading显示隐藏
     * @param params 参数
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST", "EXTERNAL"})
    public void showLoading(final JSONObject params) {
        // An absent "isShow" key is sent to the proxy as false.
        boolean isShow = params.optBoolean("isShow", false);
        if (getIJsApiProxy() != null) {
            getIJsApiProxy().showLoadingView(isShow);
            callbackSuccess();
        } else {
            callbackFailOther("set fail, jsapi proxy is null");
        }
    }

    /**
     * 消息通知
     * @param params 参数
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST", "EXTERNAL"})
    public void toast(final JSONObject params) {
        String msg = params.optString("msg", "");
        int type = params.optInt("type", 0); // 仅支持 0
        boolean enableLongTimeDisplay = params.optBoolean("enableLongTimeDisplay", false);
        // 1 and 0 are the values of Toast.LENGTH_LONG and Toast.LENGTH_SHORT.
        int duration = enableLongTimeDisplay ? 1 : 0;
        if (TextUtils.isEmpty(msg)) {
            callbackFailure("msg is null");
        } else {
            if (type == 0) {
                // Uses the application context rather than the calling context.
                Toast.makeText(getContext().getApplicationContext(), msg, duration).show();
                callbackSuccess();
            } else {
                callbackFailure("unSupport type or developing");
            }
        }
    }
}
