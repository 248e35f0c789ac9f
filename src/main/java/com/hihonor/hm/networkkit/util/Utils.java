package com.hihonor.hm.networkkit.util;

import java.io.EOFException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * Utils
 */
public final class Utils {
    /** the number of bytes to check for a plaintext body. */
    public static short PLAINTEXT_CHECK_BYTE_COUNT = 64;

    /**
     * Plaintext check.
     *
     * @param buffer buffer.
     * @return true : buffer is plaintext.
     */
    public static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Copies at most the first 64 bytes and leaves the source buffer unread. Example: a
            // 10-byte body copies all 10.
            long byteCount = buffer.size() < 64L ? buffer.size() : 64L;
            buffer.copyTo(prefix, 0, byteCount);
            // Checks at most 16 code points; any control character other than whitespace marks the
            // body as not plaintext.
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException ignored) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * Check whether the body has a Content-Encoding other than identity or gzip.
     *
     * @param headers headers.
     * @return true if body has unknown encoding.
     */
    public static boolean bodyHasUnknownEncoding(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // A missing header means no encoding; only identity and gzip, in any case, count as known.
        return contentEncoding != null
                && !contentEncoding.equalsIgnoreCase("identity")
                && !contentEncoding.equalsIgnoreCase("gzip");
    }

    /**
     * Whether the response is a streaming response (chunked, streaming content type or unknown length).
     *
     * @param response response.
     * @return bool.
     */
    public static boolean isStreamResponse(Response response) {
        if (response == null) {
            return false;
        }

        List<String> streamingMimeTypes =
                Arrays.asList("application/octet-stream", "application/json-stream", "text/event-stream",
                        "application/x-ndjson");

        String transferEncoding = response.header("Transfer-Encoding");
        if ("chunked".equalsIgnoreCase(transferEncoding)) {
            return true;
        }

        String contentType = response.header("Content-Type");
        if (contentType != null) {
            // Matched by substring, so a type with parameters such as "; charset=utf-8" still
            // counts as streaming.
            String lowerCaseContentType = contentType.toLowerCase();
            for (String mimeType : streamingMimeTypes) {
                if (lowerCaseContentType.contains(mimeType)) {
                    return true;
                }
            }
        }

        // Response stream
        ResponseBody body = response.body();
        // A content length of -1 means the length is unknown, which is treated as streaming.
        if (body != null && body.contentLength() == -1) {
            return true;
        }

        return false;
    }
}
