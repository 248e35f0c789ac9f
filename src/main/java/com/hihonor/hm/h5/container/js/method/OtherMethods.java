/*
 * Exposes JavaScript-callable methods under the "others" namespace: permission checks, event
 * listener registration, opening and closing web pages, plugin lookup, download and launch, and
 * native page routing. Each public method reads its arguments from the JSONObject sent by the page
 * and answers through the callback helpers inherited from BaseJsMethod. Permission requests are
 * asynchronous. checkPermissions and registerListener ask the system using separate request codes
 * and return with no answer. onPermissionResult then matches the outcome by request code and
 * replies. For the screenshot case, registerListener keeps its params in registerParams so
 * onPermissionResult can run the registration again once the permission is granted.
 */
package com.hihonor.hm.h5.container.js.method;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.app.ActivityCompat;

import com.hihonor.hm.filedownload.bean.DownloadInfo;
import com.hihonor.hm.h5.container.H5Config;
import com.hihonor.hm.h5.container.H5Logger;
import com.hihonor.hm.h5.container.WebActivity;
import com.hihonor.hm.h5.container.annotation.TargetJsGroup;
import com.hihonor.hm.h5.container.js.BaseJsMethod;
import com.hihonor.hm.h5.container.utils.AppUtils;
import com.hihonor.hm.h5.container.utils.UrlRouterUtils;
import com.hihonor.hm.plugin.service.PluginService;
import com.hihonor.hm.plugin.service.async.ErrorResponse;
import com.hihonor.hm.plugin.service.async.PluginServiceReqCallback;
import com.hihonor.hm.plugin.service.bean.PluginInfo;
import com.hihonor.hm.plugin.service.bean.PluginVersionResultDTO;
import com.hihonor.hm.plugin.service.download.DownloadPluginListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Other class.
 *
 */
@Keep
public class OtherMethods extends BaseJsMethod {

    private static final String TAG = "OtherMethods";

    /**
     * Request codes that let onPermissionResult tell a checkPermissions request from a
     * screenshot-listener request, so the two values must differ.
     */
    private static final int CHECK_PERMISSION_JSAPI_REQUEST_CODE = 0x0F000F11;
    private static final int REGISTER_SCREEN_SHOT_PERMISSION_JSAPI_REQUEST_CODE = 0x0F000F12;

    /**
     * Arguments of the latest registerListener call, overwritten on every call and replayed by
     * onPermissionResult after READ_MEDIA_IMAGES is granted.
     */
    private JSONObject registerParams;

    /**
     * Permission requested before listening for "onScreenShot" events.
     */
    public static final String READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";

    @Override
    public String getNamespace() {
        return "others";
    }

    /**
     * Answers with "result" true only when every listed permission is already granted. A missing
     * "permissions" array fails with the JSON error message. Example:
     * {"permissions":["android.permission.CAMERA"],"toRequest":false} with camera not granted
     * answers false at once, without showing a prompt.
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST",
        "EXTERNAL"})
    public void checkPermissions(final JSONObject params) {
        String[] permissions;
        boolean toRequest;
        try {
            permissions = toStringArray(params.getJSONArray("permissions"));

            /* 默认为true. */
            toRequest = params.optBoolean("toRequest", true);
        } catch (JSONException e) {
            callbackFailure(e.getMessage());
            return;
        }

        if (AppUtils.checkPermissions(getActivity(), permissions)) {
            callbackSuccess("result", true);
        } else {
            if (toRequest) {
                // No callback is sent here; onPermissionResult replies under
                // CHECK_PERMISSION_JSAPI_REQUEST_CODE once the user responds.
                ActivityCompat.requestPermissions(getActivity(), permissions, CHECK_PERMISSION_JSAPI_REQUEST_CODE);
                H5Logger.printPermissions(getActivity(), TAG, "requestPermissions|请求权限.." + Arrays.asList(
                    permissions));
            } else {
                callbackSuccess("result", false);
            }
        }
    }

    /**
     * Registers the listed event types with the JS API proxy and pushes each event back to the
     * page's callbackMethod and callbackId. Both "eventTypes" and "callbackInfo" are required, and
     * a missing one fails with the JSON message. If "onScreenShot" is listed without
     * READ_MEDIA_IMAGES, the method only requests the permission and returns with no callback.
     * onPermissionResult later re-enters this method with the saved params.
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST"})
    public void registerListener(final JSONObject params) {
        // Saved before parsing, so a retry driven by the permission result reuses exactly the same
        // arguments.
        this.registerParams = params;
        try {
            String[] eventTypes = toStringArray(params.getJSONArray("eventTypes"));
            JSONObject callbackInfo = params.getJSONObject("callbackInfo");
            // optString yields an empty string when a key is absent, so the listener is still
            // registered with empty callback identifiers.
            String callbackMethod = callbackInfo.optString("callbackMethod");
            String callbackId = callbackInfo.optString("callbackId");
            List<String> listeners = Arrays.asList(eventTypes);
            if (listeners.contains("onScreenShot")) {
                /* 申请权限. */
                String[] permissions = new String[]{READ_MEDIA_IMAGES};
                if (!AppUtils.checkPermissions(getActivity(), permissions)) {
                    ActivityCompat.requestPermissions(getActivity(), permissions,
                        REGISTER_SCREEN_SHOT_PERMISSION_JSAPI_REQUEST_CODE);
                    H5Logger.printPermissions(getActivity(), TAG, "requestPermissions|请求权限.." + Arrays.asList(
                        permissions));
                    return;
                }
            }
            if (getIJsApiProxy() != null) {
                // The proxy calls this for each event, giving the type, an optional result and an
                // optional consumer for the page's reply.
                getIJsApiProxy().registerListener(listeners, (type, result, consumer) -> {
                    Map<String, Object> map = new HashMap<>();
                    map.put("eventType", type);
                    if (result != null) {
                        map.put("result", result);
                    }
                    // Sends the event to the page's registered callback, and hands the page's
                    // reply back through the proxy's consumer when one was supplied.
                    callJs(callbackMethod, callbackId,
                        0,
                        map,
                        null,
                        callbackResult -> {
                            if (consumer != null) {
                                consumer.accept(callbackResult);
                            }
                        });
                });
                // Reports that registration succeeded, not that any event has fired.
                callbackSuccess();
            } else {
                callbackFailure("jsapi proxy is null");
            }
        } catch (JSONException e) {
            callbackFailure(e.getMessage());
        }
    }

    @TargetJsGroup({"HONOR", "HONOR_GUEST"})
    public void unregisterListener(final JSONObject params) {
        try {
            // Without "eventTypes", an empty list is passed to the proxy.
            String[] eventTypes = params.has("eventTypes") ? toStringArray(params.getJSONArray(
                    "eventTypes")) : new String[0];
            if (getIJsApiProxy() != null) {
                getIJsApiProxy().unregisterListener(Arrays.asList(eventTypes));
                callbackSuccess();
            } else {
                callbackFailOther("jsapi proxy is null");
            }
        } catch (JSONException e) {
            callbackFailure(e.getMessage());
        }
    }

    @TargetJsGroup({"HONOR", "HONOR_GUEST"})
    public void pushWebView(final JSONObject params) {
        String uri = params.optString("uri");
        if (TextUtils.isEmpty(uri)) {
            callbackFailure("params uri is null");
            return;
        }
        H5Config h5Config = new H5Config(uri);
        // optBoolean defaults to false, so the title view is shown only when the flag is
        // explicitly true.
        if (params.optBoolean("showTitleView")) {
            h5Config.showTitleView();
        }
        String title = params.optString("text");
        if (!TextUtils.isEmpty(title)) {
            h5Config.setTitleText(title);
        }
        String textColor = params.optString("textColor");
        // A color applies only if it parses to a non-zero value. "#FF0000" becomes 0xFFFF0000 and
        // is used, while a bad string or "#00000000" both give 0 and are skipped.
        if (!TextUtils.isEmpty(textColor) && getParseColor(textColor) != 0) {
            h5Config.setTitleColorJs(getParseColor(textColor));
        }
        String backgroundColor = params.optString("backgroundColor");
        if (!TextUtils.isEmpty(backgroundColor) && getParseColor(backgroundColor)
                != 0) {
            h5Config.setBackgroundColorJs(getParseColor(backgroundColor));
        }
        String deepModeTextColor = params.optString("darkModeTextColor");
        if (!TextUtils.isEmpty(deepModeTextColor) && getParseColor(deepModeTextColor)
                != 0) {
            h5Config.setDarkModeTextColorJs(getParseColor(deepModeTextColor));
        }
        String deepModeBackgroundColor = params.optString("darkModeBackgroundColor");
        if (!TextUtils.isEmpty(deepModeBackgroundColor)
            && getParseColor(deepModeBackgroundColor) != 0) {
            h5Config.setDarkModeBackgroundColorJs(getParseColor(deepModeBackgroundColor));
        }
        // The new page is checked by the rules of the page that opens it.
        WebActivity.setJsRuleManager(getIWebView().getJsRuleManager());
        WebActivity.start(getActivity(), h5Config);
        callbackSuccess();
    }

    /**
     * Returns 0 when Color.parseColor rejects the string, so callers treat 0 as "no color". As a
     * result, fully transparent black can never be set this way.
     */
    private int getParseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Closes the hosting activity; params are ignored and no callback is sent.
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST"})
    public void popWebView(final JSONObject params) {
        getActivity().finish();
    }

    /**
     * getPluginInfo
     *
     * @param params JSONObject
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST", "EXTERNAL"})
    public void getPluginInfo(JSONObject params) {
        final String id = params.optString("pluginId", null);
        if (TextUtils.isEmpty(id)) {
            callbackFailParam();
            return;
        }

        PluginService.getLatestPluginVersionById(id,
            new PluginServiceReqCallback<PluginVersionResultDTO<? extends PluginInfo>>() {
                @Override
                public void onSuccess(PluginVersionResultDTO<? extends PluginInfo> pluginResultDTO) {
                    PluginInfo pluginVersion = pluginResultDTO.getUpdatePluginVersionInfo();
                    if (null == pluginVersion) {
                        // Replaces the whole result so the name below comes from the same lookup
                        // as the version.
                        pluginResultDTO = PluginService.getLocalPluginInfo(id);
                        pluginVersion = pluginResultDTO.getUpdatePluginVersionInfo();
                        if (null == pluginVersion) {
                            callbackFailOther("not get plugin by this id.");
                            return;
                        }
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("name", pluginResultDTO.getPluginName());
                    // The version fields below are read from this converted form rather than from
                    // pluginVersion directly.
                    PluginInfo.UpdatePluginVersionInfo updatePluginVersionInfo = PluginInfo.asUpdatePluginVersionInfo(
                        pluginVersion);
                    map.put("updateDesc", updatePluginVersionInfo.getUpdateDesc());
                    map.put("version", updatePluginVersionInfo.getLatestPluginVersionNO());
                    map.put("versionCode", updatePluginVersionInfo.getLatestPluginVersionCode());
                    callbackSuccess(map);
                }

                @Override
                public void onFailed(ErrorResponse errorResponse) {
                    callbackFailOther(errorResponse.getErrMsg());
                }
            });
    }

    /**
     * openPlugin
     *
     * @param params JSONObject
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST"})
    public void openPlugin(JSONObject params) {
        final String id = params.optString("pluginId", null);
        if (TextUtils.isEmpty(id)) {
            callbackFailParam();
            return;
        }
        // The plugin's page is checked by the rules of the page that opens it.
        WebActivity.setJsRuleManager(getIWebView().getJsRuleManager());
        String path = PluginService.getPluginAbsPath(id);
        if (!TextUtils.isEmpty(path)) {
            String url = "plugin://h5plugin?id=" + id;
            WebActivity.start(getActivity(), url);
            callbackSuccess();
        } else {
            // Only the terminal events (stop, error, success) reply to the page; start and
            // progress are ignored.
            PluginService.downloadPluginById(id, new DownloadPluginListener() {
                @Override
                public void onStop(DownloadInfo downloadInfo) {
                    callbackFailOther("download stop.");
                }

                @Override
                public void onError(DownloadInfo downloadInfo, Throwable throwable) {
                    callbackFailOther(throwable.getMessage());
                }

                @Override
                public void onSuccess(DownloadInfo downloadInfo) {
                    String url = "plugin://h5plugin?id=" + id;
                    WebActivity.start(getActivity(), url);
                    callbackSuccess();
                }

                @Override
                public void onProgress(DownloadInfo downloadInfo) {
                }

                @Override
                public void onStart(DownloadInfo downloadInfo) {
                }
            });
        }
    }

    @Override
    protected void onPermissionResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onPermissionResult(requestCode, permissions, grantResults);
        if (requestCode == CHECK_PERMISSION_JSAPI_REQUEST_CODE) {
            if (grantResults.length == 0) {
                callbackSuccess("result", false);
                return;
            }
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    callbackSuccess("result", false);
                    return;
                }
            }
            callbackSuccess("result", true);
        } else if (requestCode == REGISTER_SCREEN_SHOT_PERMISSION_JSAPI_REQUEST_CODE) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    callbackFailOther("screen shot request permissions fail");
                    return;
                }
            }
            registerListener(registerParams);
        }
    }

    /**
     * Reads each element with optString, so every element becomes a string and no element makes
     * the conversion throw.
     */
    private String[] toStringArray(final JSONArray jsonArray) {
        String[] result = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            result[i] = jsonArray.optString(i);
        }
        return result;
    }

    /**
     * Open native page json object.
     *
     * @param params the params
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST", "EXTERNAL"})
    public void openNativePage(final JSONObject params) {
        try {
            UrlRouterUtils.handleUrlRouting(params, getContext());
            callbackSuccess();
        } catch (JSONException e) {
            callbackFailure(e.getMessage());
        }
    }
}
