package com.hihonor.hm.filedownload.interfaces;

import com.hihonor.hm.filedownload.bean.DownloadInfo;
import com.hihonor.hm.filetransferapi.util.network.NetType;

/**
 * 下载监听器接口，定义了下载过程中的各种回调方法
 */
public interface EnhancedDownloadListener extends DownloadListener {

    /**
     * 网络状态变化回调（增强功能）
     * 
     * @param oldType 原来的网络类型
     * @param newType 新的网络类型
     * @param isUserSetWifi 是否用户设置了使用WIFI
     */
    void onNetworkChanged(NetType oldType, NetType newType, boolean isUserSetWifi);

    /**
     * 下载失败回调（增强版本：包含失败原因）
     * 
     * @param info 下载信息
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onFail(DownloadInfo info, int errorCode, String errorMsg);
}
