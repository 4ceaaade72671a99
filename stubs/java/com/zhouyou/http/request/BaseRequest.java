// Stand-in for EasyHttp's request base: chained headers/params, then execute() hands the request to EasyHttp.
package com.zhouyou.http.request;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;

import java.util.LinkedHashMap;

public abstract class BaseRequest<R extends BaseRequest<R>> {
    private final String url;
    private final String method;
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    String json;

    BaseRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    /**
     * Returns nothing, unlike EasyHttp, whose execute returns a Disposable that can cancel the
     * request.
     */
    public void execute(SimpleCallBack<String> callBack) {
        EasyHttp.getInstance().execute(method, url, headers, params, json, callBack);
    }
}
