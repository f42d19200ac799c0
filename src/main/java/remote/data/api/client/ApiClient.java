package remote.data.api.client;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * The two remote-config requests. The server's base URL comes from the Java system property
 * {@value #BASE_URL_PROPERTY}, read at each request, and defaults to {@value #DEFAULT_BASE_URL}.
 * Answers arrive on the main thread.
 */
public final class ApiClient {

    public static final String BASE_URL_PROPERTY = "virtualapp.api.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8765";

    private ApiClient() {
    }

    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL).trim();
        while (url.endsWith("/")) url = url.substring(0, url.length() - 1);
        return url;
    }

    /** GET {base}/adList?pkg=..&channel=.. */
    public static void requestAdList(Object tag, String pkg, String channel, StringCallback callback) {
        OkHttpUtils.get()
                .url(getBaseUrl() + "/adList")
                .addParams("pkg", pkg)
                .addParams("channel", channel)
                .tag(tag)
                .build()
                .execute(callback);
    }

    /** GET {base}/adShieldCountry?pkg=..&channel=.. */
    public static void requestAdShieldCountry(String pkg, String channel, StringCallback callback) {
        OkHttpUtils.get()
                .url(getBaseUrl() + "/adShieldCountry")
                .addParams("pkg", pkg)
                .addParams("channel", channel)
                .build()
                .execute(callback);
    }
}
