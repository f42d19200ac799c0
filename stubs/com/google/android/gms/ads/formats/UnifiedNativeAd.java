// Stand-in for the Google Mobile Ads SDK (not served by any registry): a blank native ad; it reports its
// impression when a TemplateView shows it, and a test can click it.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

public class UnifiedNativeAd {
    private final AdListener adListener;

    public UnifiedNativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Called once the ad is on screen (TemplateView.setNativeAd): the loader's onAdImpression. */
    public void recordImpression() {
        if (adListener != null) {
            adListener.onAdImpression();
        }
    }

    /** Test hook: a click on the ad, reported at once to the loader's onAdClicked. */
    public void performClickForTest() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
