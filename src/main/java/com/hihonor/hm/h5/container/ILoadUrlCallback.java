package com.hihonor.hm.h5.container;

/**
 * 加载URL前拦截回调.
 */
public interface ILoadUrlCallback {
    /**
     * 加载URL前准备所需资源时调用.
     *
     * @param targetUrl 加载的url
     */
    void onPrepareLoad(String targetUrl);
}
