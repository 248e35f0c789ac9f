/*
 * Wraps each OkHttp call in a retry loop that repeats chain.proceed until a response or exception
 * is judged not worth retrying, or the attempt limit is reached. For every failure, verify
 * consults an optional IRetryVerifier and then maps status codes, IException codes or exception
 * classes to a RetryMode, which sets both the delay computed by getDelay and the attempt limit.
 * Retries can be downgraded from https to http, and each retry is reported through ReportManager.
 * Mode, limit, Retry-After value and retry count live in instance fields that every call to
 * proceed reads and overwrites.
 */
package com.hihonor.hm.networkkit.strategies;

import android.content.Context;
import android.os.SystemClock;

import com.hihonor.hm.common.exception.IException;
import com.hihonor.hm.common.report.ReportEvent;
import com.hihonor.hm.common.util.DateUtil;
import com.hihonor.hm.networkkit.base.AbsNetworkStrategy;
import com.hihonor.hm.networkkit.report.ReportManager;
import com.hihonor.hm.networkkit.util.NKLogger;
import com.hihonor.hm.networkkit.util.Utils;
import com.hihonor.hm.networkkit.verifier.IRetryVerifier;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.BufferedSource;

/**
 * 重试策略类
 *
 */
public class RetryStrategy extends AbsNetworkStrategy {

    /**
     * Limit used when verify picks IMM, so immediate mode allows just one retry before the loop
     * switches to exponential backoff.
     */
    private final int IMM_MAXIMUM_ATTEMPTS = 1;

    /**
     * Exclusive bound for the random jitter, so a RAND delay falls between baseDelayTimeMs and
     * baseDelayTimeMs plus 1999 ms.
     */
    private final int RANDOM_DELAY_BOUND = 2000;

    /**
     * Mode chosen by the most recent failure; it drives getDelay, the log lines and the reported
     * retry_mode.
     */
    private RetryMode retryMode = RetryMode.EXP;

    /**
     * Starting delay for FIXED, INC, EXP and RAND, and the fallback for LIMITING; with EXP the
     * wait after attempt index 2 is 4 * 100 = 400 ms.
     */
    private long baseDelayTimeMs = 100;

    /**
     * Step added per attempt in INC mode: index 2 gives 100 + 50 * 2 = 200 ms.
     */
    private long incrementDelayMs = 50;

    //服务端返回的重试时间间隔，若是绝对时间格式，则要标注格式：如Thu, 7 Jul 2022 20:00:00 GMT ， 或者2022-07-07T12:00:00Z
    //若是以秒为单位的相对时间，则只传数字：如 60
    private String retryAfter;

    /**
     * Configured retry count; maximumAttempts is restored to it whenever the mode is not IMM.
     */
    private int expectedMaximumAttempts = 3;

    /**
     * Effective retry limit; the loop runs at most maximumAttempts + 1 calls, so the default 3
     * means one original call plus three retries.
     */
    private int maximumAttempts = 3;

    //在第几次尝试时将请求降级为http（若开启https降级开关）,默认为-1不使用
    private int changeRetryWayAt = -1;

    /**
     * When true, the request is rewritten to http at index changeRetryWayAt or at the last
     * attempt, whichever comes first.
     */
    private boolean enableHttpsDowngrade2Http = false;

    /**
     * 针对 http 响应码及 IException 错误码的重试策略
     */
    private HashMap<Integer, RetryMode> httpRetryStrategies = new HashMap<>();

    /**
     * 针对异常类型的重试策略
     */
    private HashMap<Class<? extends Throwable>, RetryMode> exceptionStrategies = new HashMap<>();

    /**
     * Optional hook; when it returns true a retry happens without consulting the code and
     * exception maps, and the current mode stays unchanged.
     */
    private IRetryVerifier verifier;

    /**
     * Only passed to ReportManager to build the report payload.
     */
    private Context mContext;

    private final String EVENT_DATA_RETRY_VERSION = "retry_strategy_version";

    /**
     * Index of the latest retry, kept so the final log can show how many retries ran.
     */
    private int retryAttemptNum = 0;

    @Override
    public Response proceed(Interceptor.Chain chain, Request request) throws IOException {
        // Kept across iterations so the previous attempt's response can be closed before the next
        // call and returned if the loop runs out.
        Response response = null;
        // Rethrown when the loop ends without any response, i.e. the last attempt threw a
        // retryable exception.
        IOException lastException = null;
        // Ensures the IMM to EXP switch happens only once per request.
        boolean isApplyExpBackOff = false;
        // 最近一次响应的状态码，用于上报
        int statusCode = 0;
        int i = 0;
        // The mode, the server's retry time, the attempt limit and the count that an earlier
        // request set stay on this shared strategy, so each request starts again from the defaults.
        retryMode = RetryMode.EXP;
        retryAfter = null;
        maximumAttempts = expectedMaximumAttempts;
        retryAttemptNum = 0;

        // The bound is reread every pass because verify can change maximumAttempts mid-loop; an
        // IMM result sets it to 1, ending the loop after index 1.
        while (i < maximumAttempts + 1) {
            try {
                // 如果是重试，输出次数日志
                if (i > 0) {
                    retryAttemptNum = i;
                    NKLogger.d("RetryStrategy", "开始第" + i + "次重试");
                }

                //达到特定次数后降级为http（若开启https降级开关）
                if (((changeRetryWayAt != -1 && i == changeRetryWayAt) || i == maximumAttempts)
                        && enableHttpsDowngrade2Http) {
                    // The reassigned request is reused by later iterations, so once downgraded
                    // every following attempt stays on http.
                    request = changeRequest2HTTP(request);
                }
                NKLogger.d("RetryStrategy", "不需要降级为http");

                // A response that triggered a retry must be closed before a new call, otherwise
                // its connection and body stay held.
                closeResponse(response);

                // 执行请求
                response = chain.proceed(request);

                // Recorded here so the report after a later exception still carries the last
                // status seen.
                statusCode = response.code();

                //成功响应且无需重试时结束循环
                if (response.isSuccessful()) {
                    // A 2xx response can still be retried when its body is readable plaintext and
                    // verify matches it, either through the verifier or a mapping for that status
                    // code.
                    NKLogger.d("RetryStrategy", "成功响应 " + response.code());

                    //校验 body 是否需要重试
                    if (!HttpHeaders.hasBody(response)
                            || Utils.bodyHasUnknownEncoding(response.headers())
                            || !shouldRetryResponse(response)) {
                        NKLogger.d("RetryStrategy", "成功响应不进行重试");
                        break;
                    }
                } else {
                    NKLogger.d("RetryStrategy", "错误响应 " + response.code());
                    // A non-retryable error response breaks out and is returned to the caller
                    // unchanged, not turned into an exception.
                    if (!verify(response, null)) {
                        NKLogger.d("RetryStrategy", "错误响应不进行重试");
                        break;
                    }
                }
            } catch (Exception e) {
                // The partial response is discarded so a later null check knows this attempt
                // produced nothing.
                closeResponse(response);
                response = null;
                // 保证最终抛出的是IOException
                lastException = e instanceof IOException
                        ? (IOException) e
                        : new IOException(e.getMessage());

                NKLogger.e("RetryStrategy", "检测到异常：" + e.getClass());

                // A non-retryable exception is rethrown as caught, not the wrapped IOException
                // stored above.
                if (!verify(null, e)) {
                    NKLogger.e("RetryStrategy", "该异常无需进行重试: " + e);

                    if (retryAttemptNum != 0) {
                        NKLogger.d("RetryStrategy", "当前请求重试次数: " + retryAttemptNum);
                    }
                    throw e;
                }
            }

            // Only retries are reported; the original call at index 0 is skipped.
            if (i != 0) {
                retryReport(request.url().toString(), i, statusCode);
            }

            // 等待下次重试
            waitBeforeRetry(i);
            i++;

            //立即重试失败则改用指数退避
            if (retryMode == RetryMode.IMM && i > 0 && !isApplyExpBackOff) {
                NKLogger.d("RetryStrategy", "立即重试失败, 使用指数退避");
                // This runs right after the zero-delay IMM wait, so that retry is immediate while
                // later delays and the limit follow EXP unless verify picks IMM again.
                applyExponentialBackoff();
                isApplyExpBackOff = true;
            }
        }

        if (retryAttemptNum != 0) {
            NKLogger.d("RetryStrategy", "当前请求重试次数: " + retryAttemptNum);
        }

        // A null response here means the final attempt threw; the stored exception is preferred
        // over the generic message.
        if (response == null) {
            throw (lastException == null) ? new IOException("重试失败, 无法执行请求") : lastException;
        } else {
            return response;
        }
    }

    /**
     * 数据上报
     *
     * @param serverUrl  上报url
     * @param retryTimes 请求的重试次数
     * @param statusCode http的状态码(如果有)
     */
    private void retryReport(String serverUrl, int retryTimes, int statusCode) {
        // Any reporting error is logged and swallowed so reporting can never fail the request.
        try {
            // 给上报信息的map赋值
            Map<String, Object> eventMap = ReportManager.getInstance().getReportInfo(mContext);
            eventMap.put("server_url", serverUrl);
            eventMap.put("retry_mode", retryMode.name());
            eventMap.put("retry_times", retryTimes);
            // Recomputed with the same index passed to waitBeforeRetry next, so it reports the
            // wait about to happen; RAND and absolute LIMITING values may differ slightly from the
            // actual sleep.
            eventMap.put(
                    "retry_delay_time", getDelay(retryTimes));
            eventMap.put("status_code", statusCode);
            ReportEvent reportEvent = new ReportEvent(
                    "885601010008",
                    "", eventMap);
            ReportManager.getInstance().onEvent(reportEvent);
        } catch (Exception e) {
            NKLogger.e("RetryStrategy", e.toString());
        }
    }

    private void applyExponentialBackoff() {
        // Restores the default mode and the configured limit in place of the one-retry IMM limit.
        retryMode = RetryMode.EXP;
        maximumAttempts = expectedMaximumAttempts;
    }

    public void waitBeforeRetry(int retryCount) {
        // Negative values, such as a LIMITING time already in the past, are clamped to zero so the
        // sleep never gets a negative argument.
        long delay = Math.max(0, getDelay(retryCount));
        NKLogger.d("RetryStrategy", "重试预计延时: " + delay + "ms, 当前重试模式为" + retryMode);
        SystemClock.sleep(delay);
    }

    private long getDelay(int retryCount) {
        switch (retryMode) {
            case IMM:
                return 0;
            case FIXED:
                return calculateFixedDelay();
            case INC:
                return calculateIncrementalDelay(retryCount);
            case EXP:
                return calculateExponentialDelay(retryCount);
            case RAND:
                return calculateRandomDelay();
            case LIMITING:
                return calculateLimitingDelay();
            default:
                throw new IllegalArgumentException("Invalid retry mode: " + retryMode);
        }
    }

    private long calculateRandomDelay() {
        Random random = new Random();
        // nextInt returns 0 to RANDOM_DELAY_BOUND - 1, added to the base delay below.
        long randomDelayTimeMs = random.nextInt(RANDOM_DELAY_BOUND);
        randomDelayTimeMs = baseDelayTimeMs + randomDelayTimeMs;
        return randomDelayTimeMs;
    }

    private long calculateExponentialDelay(int retryCount) {
        // Grows by doubling: index 3 gives 8 * 100 = 800 ms.
        return (long) Math.pow(2, retryCount) * baseDelayTimeMs;
    }

    private long calculateIncrementalDelay(int retryCount) {
        return baseDelayTimeMs + incrementDelayMs * retryCount;
    }

    private long calculateFixedDelay() {
        return baseDelayTimeMs;
    }

    /**
     * Tries an HTTP-date format, then an ISO UTC form, then plain seconds; "60" becomes 60000 ms.
     * A null or unparsable value makes parseLong throw, so the base delay is used.
     */
    private long calculateLimitingDelay() {
        long delayInMillis;
        try {
            // 尝试解析为绝对时间
            Date absoluteTime = parseAbsoluteTime(retryAfter);
            if (absoluteTime != null) {
                delayInMillis = calculateAbsoluteDelay(absoluteTime);
            } else {
                // 尝试解析为ISO格式的时间
                Date isoTime = parseIsoTime(retryAfter);
                if (isoTime != null) {
                    delayInMillis = calculateAbsoluteDelay(isoTime);
                } else {
                    // 解析为相对时间（秒数）
                    delayInMillis = parseRelativeTime(retryAfter);
                }
            }
        } catch (NumberFormatException e) {
            NKLogger.e("RetryStrategy", "解析失败，无法确定是绝对时间还是相对时间: " + retryAfter + "，使用默认重试间隔");
            delayInMillis = baseDelayTimeMs;
        }
        return delayInMillis;
    }

    private static Date parseAbsoluteTime(String timeString) {
        try {
            // Any parse failure, including a null input, yields null so the caller can try the
            // next format.
            return DateUtil.getSafeDateFormat("EEE, dd MMM yyyy HH:mm:ss z").parse(timeString);
        } catch (Exception e) {
            return null;
        }
    }

    private static Date parseIsoTime(String timeString) {
        try {
            // The Z is quoted, so it is matched as a literal character, not parsed as a zone.
            return DateUtil.getSafeDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(timeString);
        } catch (Exception e) {
            return null;
        }
    }

    private static long calculateAbsoluteDelay(Date absoluteTime) {
        long currentTimeMillis = System.currentTimeMillis();
        // Negative when the target time has passed; the caller's clamp turns that into no wait.
        return absoluteTime.getTime() - currentTimeMillis;
    }

    private static long parseRelativeTime(String timeString) {
        // Seconds to milliseconds; non-numeric text throws NumberFormatException, handled by
        // calculateLimitingDelay.
        return Long.parseLong(timeString) * 1000;
    }

    /**
     * 判断异常是否重试
     */
    private boolean verify(Response response, Throwable throwable) {
        // A positive verifier result short-circuits the maps, so retryMode and maximumAttempts
        // keep their previous values.
        if (verifier != null && verifier.verify(response, throwable)) {
            NKLogger.d("RetryStrategy", "业务校验结果：需要重试");
            return true;
        }

        // 尝试从response或throwable获得重试模式
        RetryMode mode = getRetryMode(response, throwable);
        // An unmapped code or class and an explicit IGNORE both end retrying.
        if (mode != null && mode != RetryMode.IGNORE) {
            // Retry-After is only read from a response; exception cases store null, so LIMITING
            // from an exception falls back to the base delay.
            setRetryMode(mode, response != null ? response.header("Retry-After") : null);
            setMaximumAttempts();
            return true;
        } else {
            NKLogger.d("RetryStrategy", "校验结果为无需重试");
            return false;
        }
    }

    private RetryMode getRetryMode(Response response, Throwable throwable) {
        NKLogger.d("RetryStrategy", "开始错误码校验");
        // A response with no exception is looked up by HTTP status; every other case goes to the
        // exception lookup.
        return (response != null && throwable == null)
                ? httpRetryStrategies.get(response.code())
                : getExceptionRetryMode(throwable);
    }

    private RetryMode getExceptionRetryMode(Throwable throwable) {
        if (throwable instanceof IException) {
            int exceptionCode = ((IException) throwable).getCode();
            NKLogger.d("RetryStrategy", "异常封装错误码为" + exceptionCode);
            return httpRetryStrategies.get(exceptionCode); // 根据异常码获取对应重试模式
        } else {
            // Lookup uses the exact runtime class, so subclasses of a mapped exception are not
            // matched.
            return exceptionStrategies.get(throwable.getClass()); // 根据异常类获得对应重试模式
        }
    }

    private void setRetryMode(RetryMode mode, String redirectTime) {
        this.retryMode = mode;
        this.retryAfter = redirectTime;
    }

    private void setMaximumAttempts() {
        // IMM limits the loop to one retry; every other mode uses the configured count.
        maximumAttempts = (retryMode == RetryMode.IMM)
                ? IMM_MAXIMUM_ATTEMPTS
                : expectedMaximumAttempts;
        NKLogger.d("RetryStrategy", "retryMode:" + retryMode + " maximumAttempts:" + maximumAttempts);
    }

    /**
     * @param response 待校验的响应，按其body内容校验是否需要重试
     * @return 判断结果
     * @throws IOException response存在异常时抛出异常
     */
    private boolean shouldRetryResponse(Response response) throws IOException {
        final ResponseBody body = response.body();
        // Without a body, or for streaming responses, there is nothing to inspect, so no retry.
        if (body == null || Utils.isStreamResponse(response)) {
            return false;
        }
        final BufferedSource source = body.source();
        // Buffers up to the check length without consuming, so the plaintext test sees the start
        // of the body while it stays readable.
        source.request(Utils.PLAINTEXT_CHECK_BYTE_COUNT);
        if (!Utils.isPlaintext(source.getBuffer())) {
            NKLogger.e("RetryStrategy", "[interceptor] response body is NOT plaintext");
            return false;
        }
        // peekBody 复制body内容，不消费原响应流
        ResponseBody copyBody = response.peekBody(Long.MAX_VALUE);
        Response responseCopy = response.newBuilder().body(copyBody).build();
        boolean shouldRetry = verify(responseCopy, null);
        NKLogger.d("RetryStrategy", "[interceptor] response body check done, shouldRetry: "
                + shouldRetry);
        responseCopy.close();
        return shouldRetry;
    }

    private void closeResponse(Response response) {
        try {
            // Responses without a body are skipped; close failures are only logged so the retry
            // loop continues.
            if (response != null && response.body() != null) {
                response.close();
                NKLogger.d("RetryStrategy", "关闭Response流");
            }
        } catch (Exception e) {
            NKLogger.e("RetryStrategy", "关闭Response流失败");
        }
    }

    /**
     * 如果当前https，改为http
     *
     * @param request 修改之前的请求
     * @return 修改之后的请求
     */
    public Request changeRequest2HTTP(Request request) {
        if (request.isHttps()) {
            //若为https，改为http
            NKLogger.d("RetryStrategy", "interceptRequest: 重试策略调整为http");
            HttpUrl originalUrl = request.url();
            // The port is forced to 80, so any explicit https port is replaced, not kept.
            HttpUrl modifiedUrl = originalUrl.newBuilder()
                    .scheme("http")
                    .port(80)
                    .build();

            // Headers, method and body are copied from the original so only the URL differs.
            Request modifiedRequest = new Request.Builder()
                    .url(modifiedUrl)
                    .headers(request.headers())
                    .method(request.method(), request.body())
                    .build();
            NKLogger.d("RetryStrategy", "changeRequest2HTTP: 重试策略调整为http 调整后："
                    + modifiedRequest.url().toString());
            return modifiedRequest;
        } else {
            NKLogger.d("RetryStrategy", "changeRequest2HTTP: 请求为http,重试策略不调整 调整前："
                    + request.url());
            return request;
        }
    }

    @Override
    public String getName() {
        // Identifier this strategy is registered and looked up by.
        return "retry";
    }

    /**
     * IGNORE means do not retry, and LIMITING takes its delay from the Retry-After header.
     */
    public enum RetryMode {
        /**
         * fixed retry interval
         */
        FIXED,
        /**
         * increase retry interval
         */
        INC,
        /**
         * exponential retry interval
         */
        EXP,
        /**
         * immediate retry
         */
        IMM,
        /**
         * random retry interval
         */
        RAND,
        /**
         * 忽略
         */
        IGNORE,

        /**
         * 限流
         */
        LIMITING
    }
}
