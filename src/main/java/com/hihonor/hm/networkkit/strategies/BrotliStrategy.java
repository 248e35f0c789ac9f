/*
 * Adds Brotli to the request's Accept-Encoding header and decodes response bodies sent with
 * Content-Encoding br or gzip. The body is replaced with a streaming decoder, and the headers that
 * described the encoded form are dropped. Construction registers a version entry in
 * ReportManager's shared info map.
 */
package com.hihonor.hm.networkkit.strategies;

import android.text.TextUtils;

import com.hihonor.hm.networkkit.base.AbsNetworkStrategy;
import com.hihonor.hm.networkkit.report.ReportManager;
import com.hihonor.hm.networkkit.util.NKLogger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;
import okio.Source;

import org.brotli.dec.BrotliInputStream;

public class BrotliStrategy extends AbsNetworkStrategy {

    private final String EVENT_DATA_DNS_VERSION = "brotli_strategy_version";


    public BrotliStrategy() {

        addStrategyReportInfo();
    }

    @Override
    public Request interceptRequest(Request request) throws IOException {
        NKLogger.d("BrotliStrategy", "interceptRequest: brotli");
        // The header is matched as a whole string. If it is absent, it becomes "br,gzip"; exactly
        // "br" leaves the request to the base class; exactly "gzip" becomes "gzip,br"; any other
        // value, such as "deflate", becomes "deflate,br,gzip".
        String originalCompress = request.header("Accept-Encoding");
        NKLogger.d("BrotliStrategy", "interceptRequest: Accept-Encoding = " + originalCompress);
        Request.Builder builder;
        if (originalCompress == null) {
            builder = request.newBuilder().header("Accept-Encoding", "br,gzip");
        } else if ("br".equals(originalCompress)) {
            return super.interceptRequest(request);
        } else if ("gzip".equals(originalCompress)) {
            builder = request.newBuilder().header("Accept-Encoding", originalCompress + ",br");
        } else {
            builder = request.newBuilder().header(
                "Accept-Encoding", originalCompress + ",br,gzip");
        }
        return builder.build();
    }

    @Override
    public Response interceptResponse(Response response) throws IOException {
        NKLogger.d("BrotliStrategy", "interceptResponse: brotli");
        if (!HttpHeaders.hasBody(response)) {
            return response;
        }

        ResponseBody body = response.body();
        if (body == null) {
            NKLogger.d("BrotliStrategy", "interceptResponse: response body is null");
            return response;
        }

        String compress = response.header("Content-Encoding");
        if (TextUtils.isEmpty(compress)) {
            NKLogger.d("BrotliStrategy", "interceptResponse: response is not compressed");
            return response;
        }

        BufferedSource decompressSource;
        // Only the exact values br and gzip are decoded; any other value, including a list such as
        // "gzip, br", returns the response untouched.
        if ("br".equals(compress)) {
            decompressSource = decompressBrotli(body.source());
        } else if ("gzip".equals(compress)) {
            decompressSource = decompressGzip(body.source());
        } else {
            return response;
        }
        NKLogger.d("BrotliStrategy",
            "interceptResponse: response is compressed: Content-Encoding = " + compress);
        // Length is -1 because the decoded size is unknown until the stream is read. The encoding
        // and length headers are then removed, since they describe the compressed bytes and not
        // the new body.
        body = ResponseBody.create(body.contentType(), -1, decompressSource);

        // 更新 Response 并删除 Content-Encoding 头
        return response.newBuilder()
            .removeHeader("Content-Encoding")
            .removeHeader("Content-Length")
            .body(body)
            .build();
    }

    /**
     * 解压 Brotli 压缩的数据
     *
     * @param source 压缩数据源
     * @return 解压后的 BufferedSource
     * @throws IOException IO异常
     */
    private BufferedSource decompressBrotli(BufferedSource source) throws IOException {
        // 使用 Brotli 解压缩
        BrotliInputStream brotliInputStream = new BrotliInputStream(
            source.inputStream());
        // BrotliInputStream decodes from the body's InputStream view, BufferedInputStream batches
        // its reads, and Okio adapts the result back into a BufferedSource for ResponseBody.
        Source brotliSource = Okio.source(
            new BufferedInputStream(brotliInputStream));
        return Okio.buffer(brotliSource);
    }

    /**
     * 解压 GZIP 压缩的数据
     *
     * @param source 压缩数据源
     * @return 解压后的 BufferedSource
     * @throws IOException IO异常
     */
    private BufferedSource decompressGzip(BufferedSource source) throws IOException {
        // GzipSource checks the gzip header and the trailing CRC and size, and throws IOException
        // when they do not match.
        Source gzipSource = new GzipSource(source);
        return Okio.buffer(gzipSource);
    }

    private void addStrategyReportInfo() {
        // ReportManager reads this provider at once and copies its single entry into the shared
        // map, so each construction rewrites the same key.
        ReportManager.getInstance().addReportInfoProvider(() -> {
            Map<String, Object> map = new HashMap<>();
            map.put(EVENT_DATA_DNS_VERSION, "1.9.1");
            return map;
        });
    }

    @Override
    public String getName() {
        return "brotli";
    }

}
