/*
 * Answers JavaScript calls in the "device" namespace. getAppDeviceInfo builds a fresh Info object
 * on each call; the initializers of its inner classes gather app, device, status and app-id data
 * through the outer instance's getContext(), and the result goes to callbackSuccess.
 * setScreenBrightness clamps a value and applies it to the window on the UI thread, and
 * setOrientation switches the activity orientation through DeviceUtil.
 */
package com.hihonor.hm.h5.container.js.method;

import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Keep;

import com.hihonor.android.os.Build;
import com.hihonor.hm.h5.container.H5Container;
import com.hihonor.hm.h5.container.H5Logger;
import com.hihonor.hm.h5.container.annotation.TargetJsGroup;
import com.hihonor.hm.h5.container.js.BaseJsMethod;
import com.hihonor.hm.h5.container.utils.AppUtils;
import com.hihonor.hm.h5.container.utils.BarUtils;
import com.hihonor.hm.h5.container.utils.DeviceUtil;
import com.hihonor.hm.h5.container.utils.NetworkUtils;
import com.hihonor.hm.h5.container.utils.ScreenUtil;
import com.hihonor.secure.android.common.detect.DetectUtil;

import org.json.JSONObject;

/**
 * 设备、应用状态相关接口
 */
@Keep
public class DeviceMethods extends BaseJsMethod {

    private static final String TAG = "DeviceMethods";

    /**
     * 获取设备相关信息
     *
     * @param params 参数
     */
    @TargetJsGroup({"HONOR"})
    public void getAppDeviceInfo(JSONObject params) {
        // Constructing Info runs AppInfo, DeviceInfo and StatusInfo in field order, so any
        // exception raised while gathering data, including ones rethrown by StatusInfo, propagates
        // out before callbackSuccess is reached.
        callbackSuccess(new Info());
    }

    /**
     * 设置当前屏幕亮度
     *
     * @param params 参数
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST", "EXTERNAL"})
    public void setScreenBrightness(JSONObject params) {
        double brightness = params.optDouble("brightness");
        // Values outside the 0 to 1 range are clamped, e.g. 1.4 becomes 1 and -0.2 becomes 0.
        if (brightness > 1) {
            brightness = 1;
        } else if (brightness < 0) {
            brightness = 0;
        }
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // 当前设置屏幕亮度
        layoutParams.screenBrightness = (float) brightness;
        // The window attributes are changed on the UI thread, while the success callback below is
        // sent right away without waiting for that change.
        getActivity().runOnUiThread(() -> window.setAttributes(layoutParams));
        callbackSuccess();
    }

    /**
     * 修改屏幕显示方向
     *
     * @param params 必填参数 orientation：类型，可选值：
     *               1 - 横屏模式，屏幕长边平行于地面，
     */
    @TargetJsGroup({"HONOR", "HONOR_GUEST", "EXTERNAL"})
    public void setOrientation(JSONObject params) {
        // Only an orientation of exactly 1 selects horizontal; a missing key defaults to 0, and
        // any other number selects the non-horizontal mode.
        boolean isHorizontal = params.optInt("orientation", 0) == 1;
        DeviceUtil.setOrientation(getActivity(), isHorizontal);
        callbackSuccess();
    }

    @Override
    public String getNamespace() {
        return "device";
    }

    /**
     * Inner non-static class so its initializers can call the outer getContext(); fields
     * initialized at their declaration are set first, in order, and then the block below fills the
     * rest.
     */
    @Keep
    private class DeviceInfo {

        String osType = "Android";         // 操作系统类型
        String deviceName = DeviceUtil.getDeviceName(getContext());                 // 设备名称
        int osVersion = DeviceUtil.getSystemVersion();                     // 系统版本
        String deviceID = DeviceUtil.getImitateDeviceId(getContext());              // 设备Id
        String udID;                // 设备Id
        String deviceCategory;           // 设备型号
        String manufacture;              // 设备厂商
        boolean isFold;
        int screenHeight;                // 屏幕高度
        int screenWidth;                 // 屏幕宽度
        int statusBarHeight;             // 状态栏高度
        float devicePixelRatio;          // 设备像素比

        {
            try {
                // The UDID falls back first to the Android ID and then to the imitated device ID;
                // NoClassDefFoundError covers a runtime where the vendor Build class cannot be
                // loaded and SecurityException a denied read, and both leave udID null for the
                // fallbacks.
                udID = Build.getUDID();
            } catch (NoClassDefFoundError | SecurityException e) {
                H5Logger.e(TAG, "get udid error:" + e.getMessage());
            }

            if (TextUtils.isEmpty(udID)) {
                udID = DeviceUtil.getAndroidId(getContext());
                H5Logger.i(TAG, "UDID is null, get udid from AndroidID");
            }

            if (TextUtils.isEmpty(udID)) {
                udID = DeviceUtil.getImitateDeviceId(getContext());
                H5Logger.i(TAG, "AndroidID is null, get udid from deviceId");
            }

            deviceCategory = android.os.Build.MODEL;
            manufacture = android.os.Build.MANUFACTURER;
            isFold = DeviceUtil.isFoldable(getContext());
            screenHeight = DeviceUtil.getScreenSize(getContext(), false);
            screenWidth = DeviceUtil.getScreenSize(getContext(), true);
            statusBarHeight = BarUtils.getStatusBarHeight(getContext());
            devicePixelRatio = ScreenUtil.getScreenDpi(getContext());
        }
    }

    /**
     * Fields are evaluated in declaration order when Info creates this object; engineVersion
     * stores whatever long AppUtils.getPackageName returns for the package named in that call.
     */
    @Keep
    private class AppInfo {

        long versionCode = AppUtils.getVersionCode(getContext());        // 应用版本号
        String versionName = AppUtils.getVersionName(getContext());      // 应用版本名称
        boolean isDebugEnv = AppUtils.isApkInDebug(getContext());        // 是否为DEBUG版本
        String appName = AppUtils.getAppName(getContext());                      // 宿主应用名称
        String appPkg = getContext().getPackageName();                              // 宿主应用包名
        long engineVersion = AppUtils.getPackageName(getContext(), "com.hihonor.quickgame"); // 秒开引擎版本
        int fontSize = AppUtils.getFontSize(getContext()); // 用户当前字体大小，单位：sp
        String language = AppUtils.getLanguage();                    // 用户当前语言
        String country = AppUtils.getCountry();                    // 用户当前国家或地区代码
    }

    /**
     * Groups the three inner objects and the container's app id; AppInfo is built first, then
     * DeviceInfo, then StatusInfo, and appId is read last.
     */
    @Keep
    private class Info {

        AppInfo app = new AppInfo();
        DeviceInfo device = new DeviceInfo();
        StatusInfo status = new StatusInfo();
        String appId = H5Container.getInstance().getAppId();
    }

    /**
     * Fields start at their Java defaults and the block below fills them; brightness is read
     * before the block runs, and wifiName stays null unless the network type is Wi-Fi.
     */
    @Keep
    private class StatusInfo {

        private static final String NET_UNKNOWN = " Unknown";
        private static final String NET_2G = "2G";
        private static final String NET_3G = "3G";
        private static final String NET_4G = "4G";
        private static final String NET_5G = "5G";
        private static final String NET_WIFI = "WIFI";

        // 定义屏幕类型以及其对应的枚举值
        private static final int TYPE_PHONE = 1;
        private static final int TYPE_TABLET = 2;
        private static final int TYPE_FOLDABLE = 3;
        private static final int TYPE_UNFOLD = 4; // 定义折叠屏状态常量

        boolean isOnline;     // 是否在线
        String netType;       // 网络类型
        boolean proxyStatus; // 代理状态
        boolean isDarkMode;   // 是否DarkMode
        boolean isHorizontal; // 是否横屏应用
        boolean isRoot;       // 是否Root手机
        String wifiName;      // WIFI名称
        int brightness = DeviceUtil.getBrightness(getContext());    // 亮度
        int phoneType;

        {
            // 受检异常不在此处处理，原样抛出
            try {
                // The tablet test comes first, so a device that is both a tablet and foldable
                // reports 2; a foldable reports 4 when expanded and 3 when folded, and anything
                // else reports 1.
                if (DeviceUtil.isTablet()) {
                    phoneType = TYPE_TABLET;
                } else {
                    if (DeviceUtil.isFoldable(getContext())) {
                        if (DeviceUtil.isFolderExpand(getContext())) {
                            phoneType = TYPE_UNFOLD;
                        } else {
                            phoneType = TYPE_FOLDABLE;
                        }
                    } else {
                        phoneType = TYPE_PHONE;
                    }
                }

                proxyStatus = DetectUtil.isProxy(getContext());
                isDarkMode = DeviceUtil.isDarkModeCompat(getContext());
                isHorizontal = DeviceUtil.isHorizontal(getContext());
                isRoot = DetectUtil.isRooted();
                isOnline = NetworkUtils.isNetWorkConnected(getContext());
                // Types other than 2G to 5G and Wi-Fi fall to the default and report NET_UNKNOWN.
                switch (NetworkUtils.getNetworkType(getContext())) {
                    case NETWORK_2G:
                        netType = NET_2G;
                        break;
                    case NETWORK_3G:
                        netType = NET_3G;
                        break;
                    case NETWORK_4G:
                        netType = NET_4G;
                        break;
                    case NETWORK_5G:
                        netType = NET_5G;
                        break;
                    case NETWORK_WIFI:
                        netType = NET_WIFI;
                        wifiName = NetworkUtils.getConnectedWifiSSID(getContext());
                        break;
                    default:
                        netType = NET_UNKNOWN;
                        break;
                }
            } catch (Throwable e) {
                // sneakyThrow never returns; the throw in front of it only satisfies the
                // compiler's flow check.
                throw sneakyThrow(e);
            }
        }

        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
