// Stand-in for okhttputils (com.zhy.http.okhttp, not served by any registry): the callback
// that gets a response body as a String, on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    /** A network failure, a non-2xx answer or an unreadable body; call is null for a bad URL. */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
