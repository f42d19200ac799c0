// Stand-in for okhttputils (com.zhy.http.okhttp, not served by any registry): sends a built
// GET request through okhttp3 (enqueue) and hands the answer to the callback on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestCall {

    private final String url;
    private final Map<String, String> params;
    private final Object tag;
    private final int id;

    public RequestCall(String url, Map<String, String> params, Object tag, int id) {
        this.url = url;
        this.params = params;
        this.tag = tag;
        this.id = id;
    }

    /** The request as it goes out: the URL with its query. Throws for a URL okhttp refuses. */
    public Request buildRequest() {
        HttpUrl base = url == null ? null : HttpUrl.parse(url);
        if (base == null) throw new IllegalArgumentException("Bad URL: " + url);
        HttpUrl.Builder urlBuilder = base.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
        if (tag != null) builder.tag(tag);
        return builder.build();
    }

    /**
     * Unlike okhttputils, whose execute also calls the callback's onBefore before sending and
     * onAfter after each answer, this stub calls only onError or onResponse, and posts each call
     * to the main thread.
     */
    public void execute(final StringCallback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            utils.deliver(() -> callback.onError(null, e, id));
            return;
        }
        utils.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                utils.deliver(() -> callback.onError(call, e, id));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        IOException e = new IOException("HTTP " + response.code() + " for " + request.url());
                        utils.deliver(() -> callback.onError(call, e, id));
                        return;
                    }
                    String text = body == null ? "" : body.string();
                    utils.deliver(() -> callback.onResponse(text, id));
                } catch (IOException e) {
                    utils.deliver(() -> callback.onError(call, e, id));
                }
            }
        });
    }
}
