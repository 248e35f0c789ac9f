/*
 * Installs a custom DNS resolver into the OkHttp client. When a call fails in a way that points at
 * a bad resolved address, it asks that resolver to switch the host to alternate IPs and sends the
 * request once more. initClient must run before proceed can retry, since it creates the resolver;
 * without it, failures are rethrown as they are.
 */
package com.hihonor.hm.networkkit.strategies;

import android.content.Context;

import com.hihonor.hm.networkkit.base.AbsNetworkStrategy;
import com.hihonor.hm.networkkit.strategies.okhttp.OkHttpDnsImpl;
import com.hihonor.hm.networkkit.strategy.IConfigStrategy;
import com.hihonor.hm.networkkit.util.NKLogger;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Locale;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DnsStrategy extends AbsNetworkStrategy implements IConfigStrategy {

    private final String EVENT_DATA_DNS_VERSION = "dns_strategy_version";

    /**
     * SocketTimeoutException 异常的特殊错误消息({@link java.net.SocketTimeoutException#getMessage()}),
     * 使用该错误消息判断是否需要重新缓存域名解析结果;
     */

    private final String SOCKET_TIMEOUT_EXCEPTION_SPECIAL_MESSAGE = "failed to connect to";

    private Context context;

    private DnsConfig dnsConfig;

    private OkHttpDnsImpl dnsImpl;

    /**
     * 此类构造中需要提供{@link android.content.Context}实例，若无该实例，请勿使用该方法进行构造
     * 谨慎使用该API
     */
    @Deprecated
    public DnsStrategy() {
        NKLogger.w("DnsStrategy",
                "Construct DnsStrategy unsupported, Please use DnsStrategy(Context, DnsConfig) instead");
    }

    /**
     * DnsStrategy
     *
     * @param context context
     * @param dnsConfig dnsConfig
     */
    public DnsStrategy(Context context, DnsConfig dnsConfig) {
        this.context = context;
        this.dnsConfig = dnsConfig;
    }

    @Override
    public void initClient(OkHttpClient.Builder builder) {
        // Uses the context and config from the two-argument constructor; after the deprecated
        // no-argument constructor, both are null.
        dnsImpl = new OkHttpDnsImpl(context, dnsConfig);
        builder.dns(dnsImpl);
    }

    @Override
    public Response proceed(Interceptor.Chain chain, Request request) throws IOException {
        try {
            Response response = super.proceed(chain, request);
            int code = response.code();
            if (code == 429 || code == 503) {

                String sleepTime = response.header("Retry-After");
                // 业务需要根据这个时间通知用户
            }

            return response;
        } catch (IOException e) {
            // Three cases lead to a retry: any ConnectException; a SocketTimeoutException whose
            // message contains the connect-failure text; and an SSLPeerUnverifiedException whose
            // certificate part does not name the request's top private domain. Any other
            // IOException, or a refresh that reports failure, rethrows the original exception. The
            // retry itself is not caught, so a second failure propagates.
            if (e instanceof ConnectException
                    || (e instanceof SocketTimeoutException && matchExceptionMessage(e.getMessage()))
                    || (e instanceof SSLPeerUnverifiedException && notMatchCertificateWithTopDomain(e.getMessage(),
                    request.url().topPrivateDomain()))) {
                if (dnsImpl == null || dnsImpl.getDnsManager() == null) {
                    throw e;
                }
                String originDomain = request.url().host();
                boolean isRefreshSuccess = dnsImpl.preferAlterIpsToCache(originDomain);
                if (isRefreshSuccess) {
                    NKLogger.i("DnsStrategy", "Connection Failure, refresh dns cache success.");
                    return super.proceed(chain, request);
                } else {
                    NKLogger.i("DnsStrategy", "Connection Failure, refresh dns cache failure.");
                    throw e;
                }
            }
            throw e;
        }
    }

    private boolean notMatchCertificateWithTopDomain(String errorMessage, String topDomain) {
        // Returns false when topPrivateDomain is null, which OkHttp returns for IP-address hosts.
        // Example: for host api.example.com the domain is example.com, and a message whose text
        // from "certificate" onward names only other.net returns true.
        if (errorMessage == null || topDomain == null) {
            return false;
        }
        int index = errorMessage.indexOf("certificate");
        if (index < 0) {
            return false;
        }
        String err = errorMessage.substring(index);
        return !err.contains(topDomain);
    }

    private boolean matchExceptionMessage(String errorMessage) {
        // Locale.ROOT makes the lower-casing independent of the device locale, so "Failed to
        // connect to" matches.
        return errorMessage != null
                && errorMessage.toLowerCase(Locale.ROOT).contains(SOCKET_TIMEOUT_EXCEPTION_SPECIAL_MESSAGE);
    }

    @Override
    public String getName() {
        return "dns";
    }

    public static class DnsConfig {
    }
}
