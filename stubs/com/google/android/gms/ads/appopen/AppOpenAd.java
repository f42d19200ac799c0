// Stand-in for the Google Mobile Ads SDK (not served by any registry): app-open ads. load() answers on the
// main thread with a blank ad (or fails when MobileAds.setLoadsFailForTest(true)); show() reports shown
// then dismissed at once; a second show, or one without an activity, reports onAdFailedToShowFullScreenContent.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;

public abstract class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    public static final int APP_OPEN_AD_ORIENTATION_LANDSCAPE = 2;

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        MobileAds.postToMain(() -> {
            if (callback == null) {
                return;
            }
            if (MobileAds.isLoadsFailForTest()) {
                callback.onAppOpenAdFailedToLoad(MobileAds.newLoadErrorForTest());
            } else {
                callback.onAppOpenAdLoaded(new BlankAppOpenAd());
            }
        });
    }

    public abstract void show(Activity activity, FullScreenContentCallback callback);

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(com.google.android.gms.ads.LoadAdError error) {
        }
    }

    private static class BlankAppOpenAd extends AppOpenAd {
        private boolean shown;

        @Override
        public void show(Activity activity, FullScreenContentCallback callback) {
            final boolean again = shown;
            shown = shown || activity != null;
            MobileAds.postToMain(() -> {
                if (callback == null) {
                    return;
                }
                if (again || activity == null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(0, again
                            ? "The ad has already been shown" : "No activity to show the ad on"));
                    return;
                }
                callback.onAdShowedFullScreenContent();
                callback.onAdDismissedFullScreenContent();
            });
        }
    }
}
