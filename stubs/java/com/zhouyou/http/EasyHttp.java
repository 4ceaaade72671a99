// Stand-in for the EasyHttp client: global settings, request builders, and real HTTP over HttpURLConnection
// on a background thread with the callback posted to the main thread. Cache settings are accepted and unused.
package com.zhouyou.http;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zhouyou.http.cache.converter.SerializableDiskConverter;
import com.zhouyou.http.cache.model.CacheMode;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class EasyHttp {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "EasyHttp");
        t.setDaemon(true);
        return t;
    });
    private static EasyHttp sInstance = new EasyHttp();

    private String baseUrl = "";
    private String debugTag;
    private int readTimeout = 60000;
    private int connectTimeout = 60000;
    private int retryCount;
    private int retryDelay;
    private int retryIncreaseDelay;
    private final HttpParams commonParams = new HttpParams();

    /** Starts from default settings. */
    public static void init(Application app) {
        // The application is ignored and every setting goes back to its default, unlike the
        // library, which keeps the application context for later use.
        sInstance = new EasyHttp();
    }

    public static EasyHttp getInstance() {
        return sInstance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public EasyHttp debug(String tag, boolean enable) {
        debugTag = enable ? tag : null;
        return this;
    }

    public EasyHttp setReadTimeOut(long millis) {
        readTimeout = (int) millis;
        return this;
    }

    /** HttpURLConnection has no write timeout. */
    public EasyHttp setWriteTimeOut(long millis) {
        // The value is dropped, unlike the library, whose OkHttp client applies a write timeout.
        return this;
    }

    public EasyHttp setConnectTimeout(long millis) {
        connectTimeout = (int) millis;
        return this;
    }

    public EasyHttp setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public EasyHttp setRetryDelay(int millis) {
        retryDelay = millis;
        return this;
    }

    public EasyHttp setRetryIncreaseDelay(int millis) {
        retryIncreaseDelay = millis;
        return this;
    }

    public EasyHttp setCacheMode(CacheMode mode) {
        // This setter and the next four ignore their argument, unlike the library, which caches
        // responses according to them; every request here goes to the network.
        return this;
    }

    public EasyHttp setCacheTime(long time) {
        return this;
    }

    public EasyHttp setCacheDiskConverter(SerializableDiskConverter converter) {
        return this;
    }

    public EasyHttp setCacheMaxSize(long size) {
        return this;
    }

    public EasyHttp setCacheVersion(int version) {
        return this;
    }

    public EasyHttp addCommonParams(HttpParams params) {
        commonParams.urlParamsMap.putAll(params.urlParamsMap);
        return this;
    }

    /**
     * Sends a request built by GetRequest/PostRequest. Common and request params go in the query string,
     * except for a POST without JSON, which sends them form-encoded. Retries only on IO failures.
     */
    public void execute(final String method, String path, final Map<String, String> headers,
                        Map<String, String> params, String json, final SimpleCallBack<String> callBack) {
        LinkedHashMap<String, String> all = new LinkedHashMap<>(commonParams.urlParamsMap);
        all.putAll(params);
        String query = encode(all);
        boolean form = json == null && "POST".equals(method);
        String url = resolve(path);
        if (!form && !query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        final String target = url;
        final byte[] body = json != null ? json.getBytes(StandardCharsets.UTF_8)
                : form ? query.getBytes(StandardCharsets.UTF_8) : null;
        final String contentType = json != null ? "application/json; charset=utf-8"
                : "application/x-www-form-urlencoded; charset=utf-8";
        final int read = readTimeout, connect = connectTimeout, retries = retryCount;
        final int delay = retryDelay, increase = retryIncreaseDelay;
        final String tag = debugTag;
        EXECUTOR.execute(() -> {
            String result = null;
            ApiException error = null;
            for (int attempt = 0; ; attempt++) {
                try {
                    // Requests go through HttpURLConnection here, not the library's Retrofit and
                    // OkHttp stack, so OkHttp interceptors set up elsewhere do not apply.
                    HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
                    c.setConnectTimeout(connect);
                    c.setReadTimeout(read);
                    c.setRequestMethod(method);
                    if (body != null) {
                        c.setRequestProperty("Content-Type", contentType);
                    }
                    for (Map.Entry<String, String> h : headers.entrySet()) {
                        c.setRequestProperty(h.getKey(), h.getValue());
                    }
                    if (body != null) {
                        c.setDoOutput(true);
                        try (OutputStream out = c.getOutputStream()) {
                            out.write(body);
                        }
                    }
                    int code = c.getResponseCode();
                    String text = readAll(code >= 400 ? c.getErrorStream() : c.getInputStream());
                    if (code >= 200 && code < 300) {
                        result = text;
                    } else {
                        error = new ApiException("HTTP " + code + " " + c.getResponseMessage(), "网络错误", null);
                    }
                    c.disconnect();
                    break;
                } catch (IOException e) {
                    if (attempt >= retries || !sleep(delay + attempt * increase)) {
                        error = new ApiException(e.toString(), displayMessage(e), e);
                        break;
                    }
                }
            }
            if (tag != null) {
                Log.d(tag, method + " " + target + " -> " + (error == null ? "ok" : error.getMessage()));
            }
            final String success = result;
            final ApiException failure = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (failure != null) {
                    callBack.onError(failure);
                } else {
                    callBack.onSuccess(success);
                }
            });
        });
    }

    private String resolve(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return path;
        }
        boolean slashEnd = baseUrl.endsWith("/");
        boolean slashStart = path.startsWith("/");
        if (slashEnd && slashStart) {
            return baseUrl + path.substring(1);
        }
        return slashEnd || slashStart ? baseUrl + path : baseUrl + "/" + path;
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = p.getValue() == null ? "" : p.getValue();
                sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try (InputStream input = in) {
            for (int n; (n = input.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean sleep(long millis) {
        try {
            Thread.sleep(millis);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private static String displayMessage(IOException e) {
        if (e instanceof SocketTimeoutException) {
            return "网络连接超时";
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return "网络连接失败，请检查网络";
        }
        return "网络错误";
    }
}
