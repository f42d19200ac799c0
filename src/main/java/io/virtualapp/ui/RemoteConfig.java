/*
 * Fetches two remote lists asynchronously and stores the results in AppSettings, returning nothing
 * to the caller. fetchAdList parses a JSON ad list, saves the whole list, copies three fields of
 * its first entry into AppSettings and persists the list in PrefsStore. fetchAdShield parses a
 * country list and hands it to AppSettings, where ShortcutUtils.isNoAdsCountry reads it. Network
 * and parse failures are ignored, so earlier settings stay in place.
 */
package io.virtualapp.ui;

import android.text.TextUtils;

import com.zhy.http.okhttp.callback.StringCallback;

import io.virtualapp.home.models.AdListBean;
import io.virtualapp.home.models.AdShieldCountry;
import io.virtualapp.settings.AppSettings;
import remote.data.api.client.ApiClient;
import app.data.store.PrefsStore;

import java.util.List;

import okhttp3.Call;

public class RemoteConfig {
    private final String tag = "RemoteUtils";

    private static RemoteConfig instance;

    /**
     * Double-checked lazy singleton; the instance holds no state beyond the tag string.
     */
    public static RemoteConfig getInstance() {
        if (instance == null) {
            synchronized (RemoteConfig.class) {
                if (instance == null) {
                    instance = new RemoteConfig();
                }
            }
        }
        return instance;
    }

    public void fetchAdList() {
        ApiClient.requestAdList(RemoteConfig.class.getSimpleName(),"com.jihai.Dualwhatsappaccounts", "Google_DualParallel", new StringCallback() {
            // Network errors are dropped, leaving previously stored ad settings untouched.
            @Override
            public void onError(Call call, Exception e, int i) {
            }

            @Override
            public void onResponse(String response, int i) {
                // Null or empty bodies are skipped before Gson sees them.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    AdListBean adListBean = gson.fromJson(response, AdListBean.class);
                    List<AdListBean.Data> adList = adListBean.getData();
                    // A missing or empty data list changes nothing, not even the stored list.
                    if (adList != null && adList.size() > 0) {
                        AppSettings.getInstance().setAdList(adList);
                        // Only the first entry feeds the single-value settings: url is its Google
                        // URL, name its icon URL and downloadUrl its APK name, as read here.
                        String url = adList.get(0).getGoogleUrl();
                        String name = adList.get(0).getIconUrl();
                        String downloadUrl = adList.get(0).getApkName();

                        // Each value overwrites AppSettings only when non-empty, so a blank field
                        // keeps the earlier value.
                        if (!TextUtils.isEmpty(url)) {
                            AppSettings.getInstance().playStoreUrl = url;
                        }
                        if (!TextUtils.isEmpty(name)) {
                            AppSettings.getInstance().setInstallAppName(name);
                        }
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            AppSettings.getInstance().setDownloadUrl(downloadUrl);
                        }
                        // Persisted under the key "AdListBean" after AppSettings has been updated.
                        PrefsStore.put("AdListBean", adList);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    public  void fetchAdShield() {
        ApiClient.requestAdShieldCountry("com.jihai.Dualwhatsappaccounts", "Google_DualParallel", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
            }

            @Override
            public void onResponse(String response, int i) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    AdShieldCountry noAdsResponse = gson.fromJson(response, AdShieldCountry.class);
                    // Only a non-null parse result replaces the stored countries.
                    if (noAdsResponse != null) {
                        AppSettings.getInstance().setAdShieldCountries(noAdsResponse.getData());
                    }
                } catch (Exception ignore) {
                }
            }
        });
    }
}
