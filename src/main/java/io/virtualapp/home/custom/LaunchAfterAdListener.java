package io.virtualapp.home.custom;

import com.game.virtual.controller.Ads.AdMobManager;
import com.google.android.gms.ads.InterstitialAd;

import io.virtualapp.ui.EventTracker;
import io.virtualapp.home.models.AppData;

/**
 * Runs once an interstitial ad is closed: it starts the chosen app through the main presenter,
 * redraws its tile so the loading state updates, and logs the launch with package name and user
 * id.
 */
class LaunchAfterAdListener implements AdMobManager.InterstitialAdCallback {
    final MainActivity activity;
    final AppData data;
    LaunchAfterAdListener(MainActivity activity, AppData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onInterstitialDismissed(InterstitialAd mInterstitialAd) {
        activity.presenter.launchApp(data);
        activity.adapter.refreshItem(data);
        activity.eventTracker.trackEvent(EventTracker.launchPackageName, "_" + data.getPackageName() + ",userId:" + data.getUserId());
    }
}
