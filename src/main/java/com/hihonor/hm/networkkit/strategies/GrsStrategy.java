/*
 * Lets an IGrsHandler replace the request URL while keeping the method, headers and body. A
 * Callback can then adjust the rebuilt request before it is built.
 */
package com.hihonor.hm.networkkit.strategies;

import android.text.TextUtils;

import com.hihonor.hm.networkkit.base.AbsNetworkStrategy;
import com.hihonor.hm.networkkit.util.NKLogger;
import com.hihonor.hm.networkkit.verifier.IGrsHandler;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GrsStrategy extends AbsNetworkStrategy {
    private boolean isGrsUrl = false;
    private Callback callback;
    private IGrsHandler handler;

    @Override
    public Request interceptRequest(Request request) {
        // Reset on every call and set true only when the URL is actually replaced, so it describes
        // only the most recent request.
        isGrsUrl = false;
        String newUrl = null;
        String originUrl = request.url().toString();

        if (handler != null) {
            newUrl = handler.customUrl(this);
        }

        if (TextUtils.isEmpty(newUrl)) {
            NKLogger.d("GrsStrategy", "get grs url is null with url:");
            return request;
        } else if (newUrl.equals(originUrl)) {
            NKLogger.d("GrsStrategy", "new url is same with origin url:" + originUrl);
            return request;
        }

        NKLogger.d("GrsStrategy", "new url:" + newUrl);
        HttpUrl httpUrl = HttpUrl.parse(newUrl);
        // A URL that cannot be parsed keeps the original request.
        if (httpUrl == null) {
            NKLogger.d("GrsStrategy", "parse url is null");
            return request;
        }
        isGrsUrl = true;
        Request.Builder builder = request.newBuilder().url(httpUrl);

        if (callback != null) {
            callback.onSuccess(builder);
        }

        return builder.build();
    }

    @Override
    public String getName() {
        return "grs";
    }


    public interface Callback {
        void onSuccess(Request.Builder builder);
    }

}
