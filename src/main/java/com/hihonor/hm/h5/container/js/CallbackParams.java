/*
 * Packages one bridge result and delivers it to the page. The fields are fixed at construction,
 * asParams turns them into a JSON object with errMsg, ret, callbackId and an optional data entry,
 * and invoke wraps that in a guarded call to the named JavaScript function through
 * IWebView.evaluateJavascript. getData first reduces any payload to a string, so data always
 * arrives in the page as a string, never as a nested object.
 */
package com.hihonor.hm.h5.container.js;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.google.gson.Gson;
import com.hihonor.hm.h5.container.H5Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调数据的封装类
 * 回调JS的通用规则
 * javascript:callbackApi && callbackApi({errMsg, ret, callbackId, data});
 */
public class CallbackParams {
    final String errMsg;

    final int ret;

    final String requestId;

    final Object data;

    /**
     * 回调参数构造函数
     *
     * @param errMsg    错误信息
     * @param ret       成功或失败
     * @param requestId 回调id
     * @param data      数据
     */
    public CallbackParams(String errMsg, int ret, String requestId, Object data) {
        this.errMsg = errMsg;
        this.ret = ret;
        this.requestId = requestId;
        this.data = data;
    }

    /**
     * 获取成功回调函数
     *
     * @param requestId 回调id
     * @param data      其他
     * @return CallbackParams
     */
    public static CallbackParams success(String requestId, Object data) {
        // Success is fixed at ret 0 with errMsg "SUCCESS"; the failure paths build their own
        // instances with negative codes.
        return new CallbackParams("SUCCESS", 0, requestId, data);
    }

    /**
     * 执行调用
     *
     * @param iWebView    iWebView
     * @param callbackApi callbackApi
     */
    public void invoke(IWebView iWebView, String callbackApi) {
        invoke(iWebView, callbackApi, null);
    }

    /**
     * 执行调用
     *
     * @param iWebView    iWebView
     * @param callbackApi callbackApi
     * @param vcb         回调
     */
    public void invoke(IWebView iWebView, String callbackApi, ValueCallback<String> vcb) {
        try {
            // For callbackApi "onResult", ret 0 and requestId "7" with no data, the script is
            // javascript:onResult && onResult({"errMsg":"SUCCESS","ret":0,"callbackId":"7"}); the
            // && skips the call when onResult evaluates falsy. Failures here, including a
            // JSONException rethrown by asParams, are only logged.
            iWebView.evaluateJavascript(
                    String.format("javascript:%s && %s(%s);", callbackApi, callbackApi, asParams()), vcb
            );
        } catch (Exception e) {
            H5Logger.e("CallbackParams", "invoke error", e);
        }
    }

    private String asParams() {
        JSONObject callBackParam = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null errMsg or requestId
            // leaves that key out of the object.
            callBackParam.put("errMsg", errMsg);
            callBackParam.put("ret", ret);
            callBackParam.put("callbackId", requestId);
            String fData = getData();
            // An empty string payload is dropped just like null, so callbackSuccess("") and
            // callbackSuccess() look the same in the page.
            if (!TextUtils.isEmpty(fData)) {
                // data 默认使用JSON字符串
                callBackParam.put("data", fData);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return callBackParam.toString();
    }

    private String getData() {
        Object fData = this.data;
        if (fData == null) {
            return null;
        }

        if (fData instanceof JSONObject) {
            return fData.toString();
        }
        if (fData instanceof JSONArray) {
            return fData.toString();
        }
        if (fData instanceof String) {
            return String.valueOf(fData);
        }
        if (fData instanceof Integer) {
            return String.valueOf(fData);
        }
        if (fData instanceof Boolean) {
            return String.valueOf(fData);
        }
        if (fData instanceof Long) {
            return String.valueOf(fData);
        }
        if (fData instanceof Float) {
            return String.valueOf(fData);
        }
        if (fData instanceof Double) {
            return String.valueOf(fData);
        }
        if (fData instanceof Character) {
            return String.valueOf(fData);
        }
        if (fData instanceof Byte) {
            return String.valueOf(fData);
        }
        if (fData instanceof Short) {
            return String.valueOf(fData);
        }
        // Any other type, such as the HashMap built by callbackSuccess(key, data) or the namespace
        // map, goes through Gson: a map {k=1} becomes the string {"k":1}. If Gson throws or yields
        // an empty string, JSONObject.wrap is the last resort.
        try {
            String json = new Gson().toJson(fData);
            if (!TextUtils.isEmpty(json)) {
                return json;
            }
        } catch (Exception e) {
            H5Logger.w("CallbackParams", e.getMessage());
        }

        Object fJsonObject = JSONObject.wrap(fData);
        return fJsonObject.toString();
    }
}
