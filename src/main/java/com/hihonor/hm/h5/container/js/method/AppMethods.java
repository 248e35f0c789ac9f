/*
 * Answers JavaScript calls in the "app" namespace. One method returns a fixed JS-API version
 * string under the key "version". The other collects device or app risk information for the
 * current activity and returns it under "riskInfo", reporting any exception's message as a
 * failure.
 */
package com.hihonor.hm.h5.container.js.method;

import androidx.annotation.Keep;

import com.hihonor.cloudservice.usm.skit.riskinfocollect.RiskInfoCollector;
import com.hihonor.hm.h5.container.H5Logger;
import com.hihonor.hm.h5.container.annotation.TargetJsGroup;
import com.hihonor.hm.h5.container.js.BaseJsMethod;

import org.json.JSONObject;

/**
 * 应用信息相关
 */
@Keep
public class AppMethods extends BaseJsMethod {

    /**
     * 获取MPK JS-API版本
     *
     * @param params 参数
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST", "EXTERNAL"})
    public void getApiVersion(JSONObject params) {
        callbackSuccess("version", "1.7.1.7-SNAPSHOT");
    }

    /**
     * 获取风控信息
     *
     * @param params 参数
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST", "EXTERNAL"})
    public void getRiskControlInfo(JSONObject params) {
        H5Logger.d("getRiskControlInfo", "getRiskControlInfo");
        try {
            // Exceptions thrown by the collector go to callbackFailure with their message instead
            // of escaping to the caller.
            callbackSuccess("riskInfo", RiskInfoCollector.getDeviceOrAppInfo(getActivity()));
        } catch (Exception e) {
            callbackFailure(e.getMessage());
        }
    }

    @Override
    public String getNamespace() {
        return "app";
    }
}
