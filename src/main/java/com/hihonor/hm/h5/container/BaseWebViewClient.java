/*
 * Extends WebViewClient in two ways. First, it serves requests from local resources when the
 * container enables that. Otherwise, for GET http/https requests, it can fetch the content itself
 * through an HttpDns-resolved IP, following redirects by hand and keeping the real host name for
 * SNI and certificate checks. Second, it tracks page loads through fields shared across callbacks:
 * onPageStarted resets the timer and error state, onReceivedError records failures, and
 * onPageFinished reads both to pick a success or failure event. onPageFinished then notifies the
 * optional callback and applies theme and font settings. Any failure in the DNS path falls back to
 * WebView's default loading.
 */
package com.hihonor.hm.h5.container;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.SSLCertificateSocketFactory;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hihonor.hm.h5.container.preload.ResourceInterceptHelper;
import com.hihonor.hm.h5.container.report.H5Tracker;
import com.hihonor.hm.h5.container.utils.ThemeUtil;
import com.hihonor.hm.httpdns.HttpDns;
import com.hihonor.hm.plugin.service.PluginService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * WebViewClient 基类
 */
public class BaseWebViewClient extends WebViewClient {
  private static final String TAG = "BaseWebViewClient";
  /**
   * Wall-clock time of the latest onPageStarted. onPageFinished subtracts it to get the load
   * duration in milliseconds.
   */
  long startTime;
  /**
   * Set by onReceivedError; cleared by onPageStarted.
   */
  boolean isError = false;
  /**
   * Description from the latest onReceivedError, reported as exception_msg when the load fails.
   */
  String errMsg = null;
  /**
   * URL from the latest onPageStarted. A finish for any other URL is not tracked.
   */
  String loadUrl;
  /**
   * True between onPageStarted and its matching tracked onPageFinished, so one start yields at
   * most one tracker event.
   */
  boolean isPageStarted = false;

  private BaseWebViewClientCallback callback;

  /**
   * Given the URL and the elapsed milliseconds after every onPageFinished, whether or not that
   * finish was tracked.
   */
  public interface BaseWebViewClientCallback {
    void onPageFinished(WebView webView, String url, Long time);
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    String url = request.getUrl().toString();
    // Local resources are checked before the network and DNS paths.
    if (H5Container.getInstance().isShouldInterceptResource()) {
      WebResourceResponse response = ResourceInterceptHelper.interceptRequestByLocalResource(url);
      if (response != null) {
        H5Logger.d(TAG, "load resource by local：" + url);
        return response;
      }
    }
    // Only GET requests over http or https are fetched here, and only when the container enables
    // DNS. Everything else goes to WebView's default loader.
    if (isEnableDns(request)) {
      try {
        URLConnection httpURLConnection = recursiveRequest(url, request.getRequestHeaders());
        // Null means there was no HttpDns IP, a redirect while cookies were present, a redirect
        // without Location, or an error. WebView then loads the URL itself.
        if (httpURLConnection == null) {
          H5Logger.d(TAG, "connection null");
          return super.shouldInterceptRequest(view, request);
        }
        String contentType = httpURLConnection.getContentType();
        String mime = getMime(contentType);
        String encoding = getCharset(contentType);
        int statusCode = ((HttpURLConnection) httpURLConnection).getResponseCode();
        String reasonPhase = ((HttpURLConnection) httpURLConnection).getResponseMessage();
        Set<String> fields = ((HttpURLConnection)httpURLConnection).getHeaderFields().keySet();
        if (TextUtils.isEmpty(mime)) {
          H5Logger.d(TAG,"no mime type");
          ((HttpURLConnection) httpURLConnection).disconnect();
          return super.shouldInterceptRequest(view, request);
        }
        // Text types need a charset, while image, audio and video may lack one. E.g. "text/html"
        // without a charset falls back to WebView, but "image/png" passes with a null encoding.
        if (TextUtils.isEmpty(encoding) && !isBinaryRes(mime)) {
          H5Logger.d(TAG,"non binary resource for " + mime);
          ((HttpURLConnection) httpURLConnection).disconnect();
          return super.shouldInterceptRequest(view, request);
        }

        // The connection's stream is handed to WebView to read, so the connection is not
        // disconnected here.
        WebResourceResponse webResourceResponse = new WebResourceResponse(mime, encoding,
            ((HttpURLConnection) httpURLConnection).getInputStream());
        webResourceResponse.setStatusCodeAndReasonPhrase(statusCode, reasonPhase);

        // Copies each response header name with the single value getHeaderField returns for it.
        Map<String, String> headersMap = new HashMap<>();
        for (String field : fields) {
          String value = ((HttpURLConnection) httpURLConnection).getHeaderField(field);
          headersMap.put(field, value);
        }
        webResourceResponse.setResponseHeaders(headersMap);

        return webResourceResponse;
      } catch (Exception e) {
        H5Logger.e(TAG,"shouldInterceptRequest error");
      }
    }
    return super.shouldInterceptRequest(view, request);
  }

  /**
   * This String overload only checks local resources, because the DNS path needs the method and
   * headers that only WebResourceRequest provides.
   */
  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    if (H5Container.getInstance().isShouldInterceptResource()) {
      WebResourceResponse response = ResourceInterceptHelper.interceptRequestByLocalResource(url);
      if (response != null) {
        H5Logger.d(TAG, "load resource by local：" + url);
        return response;
      }
    }
    return super.shouldInterceptRequest(view, url);
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    // Resetting here starts each navigation with a clean error state, so an error on an earlier
    // page does not mark this one as failed.
    startTime = System.currentTimeMillis();
    isPageStarted = true;
    isError = false;
    errMsg = null;
    this.loadUrl = url;
  }


  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);

    // Tracks only the first finish for the URL last started. E.g. a start at 1000ms and a finish
    // at 1450ms report time 450 to the tracker and to the callback.
    if (isPageStarted && url.equals(loadUrl)) {
      long time = System.currentTimeMillis() - startTime;
      H5Logger.d(TAG, "load used time:" + time + ",url is:" + url);
      Map<String, Object> params = new HashMap<>();
      params.put("url", url);
      if (!isError) {
        params.put("time", time);
        params.put("is_preload", H5Container.getInstance().isPreLoadedUrl(url));
        params.put("is_plugin", isPlugin(url));
        H5Tracker.onEvent("885601011015", "LOAD_PAGE_SUCCESS", params);
      } else {
        params.put("is_plugin", isPlugin(url));
        params.put("exception_msg", errMsg);
        H5Tracker.onEvent("885601011016", "LOAD_PAGE_FAIL", params);
      }
      // Cleared so that a repeated onPageFinished for the same URL is not tracked twice.
      isPageStarted = false;
      if (callback != null) {
        callback.onPageFinished(view, url, time);
      }
    }else {
      if (callback != null) {
        // The elapsed time is still measured from the latest onPageStarted, whatever URL that was
        // for.
        callback.onPageFinished(view, url, System.currentTimeMillis() - startTime);
      }
    }

    // 主题与字体适配逻辑
    if (H5Container.getInstance().isFollowSystemTheme()) {
      view.setBackgroundColor(Color.TRANSPARENT);
      view.setBackgroundResource(R.drawable.theme_night_h5);
    }
    if (H5Container.getInstance().isFollowSystemFont()) {
      H5Logger.d(TAG, "set h5 background font");
      view.evaluateJavascript(ThemeUtil.changeFontJS, null);
    }
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
    // Recorded so the next tracked onPageFinished reports LOAD_PAGE_FAIL with this description.
    isError = true;
    errMsg = description;
  }

  private boolean isPlugin(String url) {
    // Any Throwable from PluginService is logged and treated as "not a plugin".
    try {
      if (url.contains(PluginService.getPluginRootPath())) {
        return true;
      }
    } catch (Throwable t) {
      H5Logger.w(TAG, t.getMessage());
    }
    return false;
  }

  private boolean isEnableDns(WebResourceRequest request) {
    String scheme = request.getUrl().getScheme();
    String method = request.getMethod();
    // Both comparisons ignore case, so "HTTPS" with "GET" also qualifies.
    if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(method) && (scheme.equalsIgnoreCase("http") ||
        scheme.equalsIgnoreCase("https")) && method.equalsIgnoreCase("get") &&
        H5Container.getInstance().isUseDns()) {
      return true;
    } else {
      return false;
    }
  }

  private URLConnection recursiveRequest(String path, Map<String, String> headers)
  {
    URLConnection conn = null;
    try {
      URL url = new URL(path);
      String oldHost = url.getHost();
      HttpDns httpDns = HttpDns.getInstance();
      String newIp = httpDns.lookupIp(oldHost);
      if (!TextUtils.isEmpty(newIp)) {
        H5Logger.d(TAG, "Get IP: " + newIp + " for host: " + oldHost + " from HTTPDNS successfully!");
        String newUrl = path.replaceFirst(oldHost, newIp);
        HttpURLConnection httpURLConnection = (HttpURLConnection)new URL(newUrl).openConnection();
        if (headers != null) {
          for (Map.Entry<String, String> field : headers.entrySet()) {
            httpURLConnection.setRequestProperty(field.getKey(), field.getValue());
          }
        }
        // Set after the copied request headers so it always wins. The hostname verifier and the
        // SNI factory read it back to use the domain name instead of the IP.
        httpURLConnection.setRequestProperty("Host", oldHost);
        httpURLConnection.setConnectTimeout(30 * 1000);
        httpURLConnection.setReadTimeout(30 * 1000);
        // Redirects are handled by hand so that each hop is also resolved through HttpDns and gets
        // its own Host header.
        httpURLConnection.setInstanceFollowRedirects(false);
        if (httpURLConnection instanceof HttpsURLConnection) {
          final HttpsURLConnection httpsURLConnection = (HttpsURLConnection) httpURLConnection;
          httpsURLConnection.setSSLSocketFactory(new WebViewTlsSniSocketFactory(httpsURLConnection));
          // Checks the certificate against the Host header rather than the IP in the URL. If that
          // header is absent, it falls back to the URL's host.
          httpsURLConnection.setHostnameVerifier((hostname, session) -> {
            String host = httpsURLConnection.getRequestProperty("Host");
            if (null == host) {
              host = httpsURLConnection.getURL().getHost();
            }
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
          });
        }
        // Reading the response code sends the request and performs the TLS handshake through the
        // factory above.
        int code = httpURLConnection.getResponseCode();
        if (needRedirect(code)) {
          // 重定向包含Cookie，用APP处理
          if (containCookie(headers)) {
            httpURLConnection.disconnect();
            return null;
          }
          String location = httpURLConnection.getHeaderField("Location");
          if (null == location) {
            location = httpURLConnection.getHeaderField("location");
          }
          httpURLConnection.disconnect();
          if (location != null) {
            if (!(location.startsWith("http://") || location.startsWith("https://"))) {
              //某些时候会省略host，只返回后面的path，所以需要补全url
              URL originalUrl = new URL(path);
              location = originalUrl.getProtocol() + "://"
                  + originalUrl.getHost()
                  + (originalUrl.getPort() != -1 ? ":" + originalUrl.getPort() : "") + location;
            }
            H5Logger.d(TAG, "code:" + code + "; location:" + location + "; path" + path);
            // The next hop reuses the original request headers and repeats the lookup for the new
            // host.
            return recursiveRequest(location, headers);
          }
        } else {
          // Just return the original httpUrlConnection here.
          conn = httpURLConnection;
        }
      }
    }catch (Exception e) {
      H5Logger.e(TAG, e.getMessage());
      return null;
    }
    // Still null when the lookup yields no IP or a 3xx response has no Location.
    return conn;
  }

  private String getMime(String contentType) {
    if (contentType == null) {
      return null;
    }
    // E.g. "text/html; charset=utf-8" gives "text/html", and a value without ';' is returned
    // whole.
    return contentType.split(";")[0];
  }

  private String getCharset(String contentType) {
    if (contentType == null) {
      return null;
    }
    // Only the second segment is inspected, e.g. " charset=utf-8" gives "utf-8". A missing
    // segment, or one without '=', gives null.
    String [] params = contentType.split(";");
    if (params.length > 1) {
      String charsetParam = params[1];
      if (!charsetParam.contains("=")) {
        return null;
      }
      return charsetParam.substring(charsetParam.indexOf("=")+1);
    }
    return null;
  }

  private boolean needRedirect(int code) {
    // Covers 300 through 399 inclusive, so 304 counts as well as 301 and 302.
    return code >= 300 && code < 400;
  }

  private boolean containCookie(Map<String, String> headers) {
    for (Map.Entry<String, String> field : headers.entrySet()) {
      // Case-sensitive substring match on header names, e.g. "Cookie" matches but "cookie" does
      // not.
      if (field.getKey().contains("Cookie")) {
        return true;
      }
    }
    return false;
  }

  private boolean isBinaryRes(String mime) {
    // Prefix match on the MIME type, e.g. "image/png" or "video/mp4".
    return mime.startsWith("image") || mime.startsWith("audio") || mime.startsWith("video");
  }

  /**
   * Holds the connection so it can read the Host header when it creates the TLS socket.
   */
  private static class WebViewTlsSniSocketFactory extends SSLSocketFactory {
    private HttpsURLConnection conn;
    HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public WebViewTlsSniSocketFactory(HttpsURLConnection conn) {
      this.conn = conn;
    }

    @Override
    public Socket createSocket(Socket plainSocket, String host,
                               int port, boolean autoClose) throws IOException {
      // Uses the Host header as the peer name, so SNI and the certificate check see the domain
      // rather than the IP that was connected.
      String peerHost = this.conn.getRequestProperty("Host");
      if (peerHost == null) {
        peerHost = host;
      }
      // The IP of the already-connected plain socket is reused to open a new TLS socket to the
      // same address.
      InetAddress address = plainSocket.getInetAddress();
      if (autoClose) {
        // we don't need the plainSocket
        plainSocket.close();
      }
      // create and connect SSL socket, but don't do hostname/certificate verification yet
      SSLCertificateSocketFactory sf = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
      SSLSocket ssl = (SSLSocket) sf.createSocket(address, port);

      // enable all supported protocols
      ssl.setEnabledProtocols(ssl.getSupportedProtocols());
      // The SNI name must be set before getSession below triggers the handshake.
      sf.setHostname(ssl, peerHost);
      // verify hostname and certificate
      SSLSession session = ssl.getSession();
      // On a mismatch the socket is closed and the exception propagates, so recursiveRequest
      // returns null and WebView loads the URL itself.
      if (!hostnameVerifier.verify(peerHost, session)) {
        H5Logger.e(TAG, "Cannot verify hostname: " + peerHost);
        ssl.close();
        throw new SSLPeerUnverifiedException("Cannot verify hostname: " + peerHost);
      }
      return ssl;
    }

    @Override
    public Socket createSocket(String s, int i) {
      return null;
    }

    @Override
    public Socket createSocket(String s, int i, InetAddress inetAddress,
                               int i1) {
      return null;
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i) {
      return null;
    }

    @Override
    public Socket createSocket(final InetAddress inetAddress, final int port,
                               final InetAddress inetAddress1,
                               final int i1) {
      return null;
    }

    @Override
    public String[] getDefaultCipherSuites() {
      return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
      return new String[0];
    }

    @Override
    public Socket createSocket() {
      return null;
    }
  }
}
