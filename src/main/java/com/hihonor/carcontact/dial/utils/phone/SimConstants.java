package com.hihonor.carcontact.dial.utils.phone;

import com.hihonor.carcontact.dial.utils.CommonUtils;

/**
 * SIM相关常量
 */
public final class SimConstants {
    /**
     * 记录不同平台SIM ID参数名
     */
    public static final String SUBSCRIPTION = CommonUtils.isMtkPlatform() ? "simId" : "subscription";
}
