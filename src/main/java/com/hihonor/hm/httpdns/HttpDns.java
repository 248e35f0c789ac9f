/*
 * Builds DNS managers backed by a persistent cache and keeps one shared manager behind the
 * singleton for lookupIp. newManager stores the application context on the singleton and picks the
 * database cache, or the memory cache if creating it throws. It then applies an optional Config
 * and preloads any hosts given. init must run before lookupIp, which checks that state and the
 * host, then hands the lookup to the shared manager.
 */
package com.hihonor.hm.httpdns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;

import com.hihonor.hm.httpdns.data.cache.DatabaseCache;
import com.hihonor.hm.httpdns.data.cache.IDnsCache;
import com.hihonor.hm.httpdns.data.cache.MemoryCache;
import com.hihonor.hm.httpdns.dns.IDns;
import com.hihonor.hm.httpdns.dns.IpsHandler;
import com.hihonor.hm.httpdns.sa.DnsEventListener;
import com.hihonor.hm.httpdns.sa.IDataReporter;
import com.hihonor.hm.httpdns.utils.DnsLog;
import com.hihonor.hm.httpdns.utils.Utils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HttpDns {
    /**
     * Set only after mDnsManager is assigned, so a caller that reads true through this atomic flag
     * also sees the assigned manager.
     */
    private final AtomicBoolean mIsInit = new AtomicBoolean();
    private DnsManager mDnsManager;

    /**
     * Overwritten by every newManager call, so getContext returns the context from the most recent
     * call, including managers built outside init.
     */
    private Context mContext;

    private HttpDns() {}

    public static HttpDns getInstance() {
        return InnerClass.INSTANCE;
    }

    /**
     * Each call returns a new DnsManager, but DatabaseCache is a process-wide singleton, so
     * managers built on it share the same stored records.
     */
    public static DnsManager newManager(Context context, Config config, String... hosts) {
        HttpDns instance = HttpDns.getInstance();
        // Activity and Service contexts are swapped for the application context, so the static
        // singleton does not keep them alive.
        instance.mContext = ensureAppContext(context);
        DnsManager manager = new DnsManager(getDnsCache(instance.mContext));
        // A null config leaves the manager with its own defaults.
        if (config != null) {
            manager.setConfig(config);
        }

        if (hosts != null && hosts.length > 0) {
            manager.preload(hosts);
        }
        return manager;
    }

    /**
     * Sets up the shared manager that lookupIp uses. Later calls are ignored.
     */
    public synchronized void init(Context context, Config config, String... hosts) {
        // The flag is checked inside the synchronized method, so two racing first calls cannot
        // both build a manager.
        if (!mIsInit.get()) {
            mDnsManager = newManager(context, config, hosts);
            mIsInit.set(true);
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 根据域名解析IP
     *
     * @param host 域名
     * @return 主机IP
     */
    public String lookupIp(String host) {
        return lookupIp(host, (LookupOptions) null);
    }

    /**
     * 根据域名解析IP
     *
     * @param host    域名
     * @param options 查询关选项
     * @return 主机IP
     */
    public String lookupIp(String host, LookupOptions options) {
        // The init check runs first, so before init even an invalid host raises
        // IllegalStateException rather than IllegalArgumentException.
        assertInit();
        checkHost(host);
        return mDnsManager.lookupIp(host, options);
    }

    private void assertInit() {
        if (!mIsInit.get()) {
            throw new IllegalStateException(
                "HttpDns is not initialized, call HttpDns.getInstance().init() first.");
        }
    }

    private void checkHost(String host) {
        // A null host is not rejected here and is passed on to the manager as is.
        if (host != null && !Utils.checkHostValid(host)) {
            throw new IllegalArgumentException("The host: [" + host + "] is invalid.");
        }
    }

    /**
     * 获取Application Context
     *
     * @param context 应用上下文
     * @return 如果context是Activity或Service的上下文，则返回对应的Application Context
     */
    private static Context ensureAppContext(Context context) {
        // Any other context, such as one that already is the application context, is returned
        // unchanged.
        if (context instanceof Activity || context instanceof Service) {
            return context.getApplicationContext();
        }
        return context;
    }

    /**
     * Database cache, falling back to the memory cache if it cannot be created.
     *
     * @param context Context
     * @return IDnsCache
     */
    private static IDnsCache getDnsCache(Context context) {
        // DnsDao.open logs a database that cannot be opened and does not throw, so that case still
        // returns DatabaseCache, whose reads then come back empty.
        try {
            return DatabaseCache.getInstance(context);
        }
        catch (Exception e) {
            DnsLog.w("HttpDns", "[getDnsCache]:" + e.getMessage());
            return MemoryCache.getInstance();
        }
    }

    /**
     * 解析选项
     */
    public static class LookupOptions {
        /**
         * 是否使用HTTP优先的格式，默认为false
         */
        public boolean httpPriority;

        /**
         * 是否使用缓存
         */
        public boolean cacheEnabled;
    }

    /**
     * 配置项
     */
    public static class Config {
        /**
         * Fields are public so that a caller fills in what it needs; the rest keep these defaults.
         */
        public List<DnsEventListener> dnsEventListeners;
        public List<String> whiteList;
        public List<IDns> dnsService;
        public IpsHandler ipsHandler;
        public IpPriority ipPriority = IpPriority.DEFAULT;
        public boolean httpPriority;
        public long ttl = 60;
        public IDataReporter dataReporter;

        /**
         * 获取DNS事件监听器
         */
        public List<DnsEventListener> getDnsEventListeners() {
            return dnsEventListeners;
        }

        /**
         * 获取域名白名单
         *
         * @return 白名单
         */
        public List<String> getWhiteList() {
            return whiteList;
        }

        /**
         * 获取DNS服务列表
         */
        public List<IDns> getDnsService() {
            return dnsService;
        }

        /**
         * 获取IP处理方式
         *
         * @return IpsHandler
         */
        public IpsHandler getIpsHandler() {
            return ipsHandler;
        }

        /**
         * 获取IP优先级
         */
        public IpPriority getIpPriority() {
            return ipPriority;
        }

        /**
         * 是否采用HTTP优先的域名解析方式
         */
        public boolean isHttpPriority() {
            return httpPriority;
        }

        /**
         * 获取TTL
         *
         * @return ttl
         */
        public long getTTL() {
            return ttl;
        }

        /**
         * 获取数据上报类
         */
        public IDataReporter getDataReporter() {
            return dataReporter;
        }
    }

    public enum IpPriority {
        DEFAULT(0), IP_V4(1), IP_V6(2);

        final int value;

        IpPriority(int value) {
            this.value = value;
        }
    }

    /**
     * Holder class: INSTANCE is created when getInstance first touches it, and JVM class
     * initialization makes that creation thread-safe.
     */
    static class InnerClass {
        /**
         * HttpDns单例
         */
        @SuppressLint("StaticFieldLeak")
        private static final HttpDns INSTANCE = new HttpDns();
    }
}
