// Stand-in for EasyHttp's PostRequest: upJson sends a JSON body, otherwise params go form-encoded.
package com.zhouyou.http.request;

public class PostRequest extends BaseRequest<PostRequest> {
    public PostRequest(String url) {
        super(url, "POST");
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }
}
