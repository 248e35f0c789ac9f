/*
 * Declares one streamed GET whose full URL and headers are given per call.
 */
package com.hihonor.hm.filedownload.api;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit API of the downloads.
 */
public interface ServiceApi {
    /**
     * Streaming keeps Retrofit from reading the whole body into memory before returning it.
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url, @HeaderMap Map<String, String> headers);
}
