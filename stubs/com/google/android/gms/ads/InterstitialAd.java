// Stand-in for the Google Mobile Ads SDK (not served by any registry): an interstitial that loads a blank ad
// on the main thread (or fails when MobileAds.setLoadsFailForTest(true)); show() closes it at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** Answers later on the main thread, to the listener set at that time. */
    public void loadAd(AdRequest request) {
        MobileAds.postToMain(() -> {
            if (MobileAds.isLoadsFailForTest() || adUnitId == null) {
                loaded = false;
                if (adListener != null) {
                    adListener.onAdFailedToLoad(adUnitId == null
                            ? new LoadAdError(1, "Ad unit id not set") : MobileAds.newLoadErrorForTest());
                }
            } else {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Does nothing unless loaded; otherwise the blank ad is used up and onAdClosed follows on the main thread. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        MobileAds.postToMain(() -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
    }

    /** Test hook: a click on the ad, reported at once to the listener's onAdClicked. */
    public void performClickForTest() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }
}
