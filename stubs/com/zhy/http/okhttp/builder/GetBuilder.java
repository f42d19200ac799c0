// Stand-in for okhttputils (com.zhy.http.okhttp, not served by any registry): builds a GET
// request from a URL and query parameters.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetBuilder {

    private String url;
    private Object tag;
    private int id;
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** A query parameter; the value is URL-encoded when the request is built. */
    public GetBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** The okhttp3 request tag. */
    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Handed back to the callback with the answer. */
    public GetBuilder id(int id) {
        this.id = id;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url, params, tag, id);
    }
}
