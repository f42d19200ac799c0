/*
 * Closes the main screen's loading popup and then shows an interstitial ad that has already
 * loaded, ready to be posted as a Runnable.
 */
package io.virtualapp.home.custom;

import com.google.android.gms.ads.InterstitialAd;

class ShowAdTask implements Runnable {
    final MainActivity activity;
    final InterstitialAd ad;

    ShowAdTask(MainActivity activity, InterstitialAd ad) {
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    public void run() {
        activity.loadingPopup.dismiss();
        ad.show();
    }
}
