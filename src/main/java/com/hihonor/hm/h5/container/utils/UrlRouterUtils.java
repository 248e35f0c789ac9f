/*
 * Opens a deep link sent by an H5 page. It merges the JSON "params" carried in the link's query
 * with the JSON "params" in the message. It then starts a view intent on the link, passing the
 * merged JSON as the "params" extra.
 */
package com.hihonor.hm.h5.container.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hihonor.hm.h5.container.H5Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlRouterUtils {
    /**
     * H5发起deeplink请求，在此方法中进行实现跳转。
     *
     * @param msg 包含目标页面url、参数的消息体
     * @param context 启动页面所用的context
     * @throws JSONException JSON解析失败异常
     */
    public static void handleUrlRouting(JSONObject msg, Context context) throws JSONException {
        String urlToJump = msg.has("url") ? msg.getString("url") : "";
        String extraParams = "";
        String originalParams = "";
        Uri uri = Uri.parse(urlToJump);
        // getQueryParameter throws UnsupportedOperationException on opaque URIs such as mailto
        // links, so only hierarchical ones are queried.
        if (uri != null && uri.isHierarchical()) {
            originalParams = uri.getQueryParameter("params");
            H5Logger.d("DeviceUtil", "handleUrlRouting: with uri argument: params=" + originalParams);
        }
        if (msg.has("params")) {
            extraParams = msg.getString("params");
            H5Logger.d("DeviceUtil", "handleUrlRouting: with argument: params=" + extraParams);
        }
        if (originalParams == null || originalParams.isEmpty()) {
            originalParams = "{}";
        }
        // Both strings must hold JSON objects, or the constructor throws JSONException out of this
        // method.
        JSONObject url1MergeObj = new JSONObject(originalParams);
        JSONObject extraParamsObj = new JSONObject(extraParams.isEmpty() ? "{}" : extraParams);
        Iterator<String> keys = extraParamsObj.keys();
        // Keys from the message overwrite the link's keys: link {"a":1,"b":2} plus message {"b":3}
        // gives {"a":1,"b":3}.
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = extraParamsObj.get(key);
            url1MergeObj.put(key, value);
        }
        String params = url1MergeObj.toString();
        H5Logger.d("DeviceUtil", "handleUrlRouting: deeplink final argument: params=" + params);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is required when the context is not an Activity, for example an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("params", params);
        context.startActivity(intent);
    }
}
