/*
 * Manages AdMob ads as a process-wide singleton: app-open ads, interstitials held in a map keyed
 * by EnumAdUnitId keys, and native ads rendered into a TemplateView. Every show or load decision
 * goes through shouldShowAds, which turns ads off after five counted clicks, for VIP or unexpired
 * users, and in no-ads countries. Clicks on interstitials and native ads increment a static
 * counter that is persisted through PrefsStore. The constructor resets that counter once more than
 * 24 hours have passed since the stored start time. Failed interstitial loads fall through to
 * backup units named base, base_1 and base_2, and closing one reloads the base unit.
 */
package com.game.virtual.controller.Ads;

import app.data.store.PrefsStore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.blankj.utilcode.util.LogUtils;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import io.virtualapp.App;
import io.virtualapp.R;
import io.virtualapp.settings.AppSettings;
import io.virtualapp.ui.ShortcutUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class AdMobManager extends AdListener
        implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String TAG = "AdMobManager";
    /**
     * Type codes stored in each EnumAdUnitId; loadNextInterstitial and preloadInterstitial only
     * create ads for TYPE_INTERSTITIAL.
     */
    public static final int TYPE_NATIVE = 1;
    public static final int TYPE_INTERSTITIAL = 2;
    /**
     * Click cap: once adClickCount reaches this, shouldShowAds returns false until the 24-hour
     * reset in the constructor.
     */
    private final int maxAdClicks = 5;

    public static final String SECRET_REWARDED_AD_TIME_KEY = "SECRET_REWARDEDAD_TIME";
    public static final String GPS_REWARDED_AD_TIME_KEY = "GPS_REWARDEDAD_TIME";
    /**
     * Ad unit used by loadNativeAd instead of the enum's unit when the click cap is reached; it is
     * public and mutable.
     */
    public static String fallbackAdUnitId = "ca-app-pub-3940256099942544/2247696110";
    /**
     * One InterstitialAd per enum key; creating an ad for a key replaces the previous entry for
     * that key.
     */
    private HashMap<String, InterstitialAd> interstitialAds = new HashMap<>();

    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private AppOpenAd appOpenAd = null;

    /**
     * Static so it survives instance replacement; set when an app-open ad is shown and cleared on
     * dismissal or a failure to show.
     */
    private static boolean isOpenAdShowing = false;
    /**
     * Shared by the interstitial and native listeners; every click is written straight to
     * PrefsStore under "adClickCount".
     */
    private static int adClickCount = 0;

    private Activity activity;
    /**
     * Set to the last started or resumed activity and cleared when that activity is destroyed.
     * showOpenAd presents on it.
     */
    private Activity currentActivity;
    /**
     * Time of the last successful app-open load, used by isAdFresh; 0 until the first load
     * succeeds.
     */
    private long lastAdLoadTime = 0;
    private static AdMobManager instance;

    /**
     * Shared builder; each load calls build() on it, so all requests use the same settings.
     */
    private static AdRequest.Builder requestBuilder;

    /**
     * Runs once, from the first getInstance call, with that activity as the context; it registers
     * for activity callbacks and process lifecycle events, then restores the persisted click
     * count.
     */
    private AdMobManager(Context context) {
        try {
            MobileAds.initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        App.getApp().registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        adClickCount = PrefsStore.get("adClickCount", 0);
        final long adTimeMillis = PrefsStore.get("adTimeMillis", 0L);
        LogUtils.wTag(TAG, "adClickCount: " + adClickCount);

        // Reset the daily click counter once a day has passed
        if (adTimeMillis == 0) {
            PrefsStore.put("adTimeMillis", System.currentTimeMillis());
        } else if (System.currentTimeMillis() - adTimeMillis > 24 * 60 * 60 * 1000) {
            PrefsStore.put("adTimeMillis", System.currentTimeMillis());
            adClickCount = 0;
            PrefsStore.put("adClickCount", adClickCount);
        }
    }

    /**
     * Double-checked creation under the class lock; later calls only replace the stored activity.
     * requestBuilder is assigned right after construction, before the instance is handed out to
     * this caller.
     */
    public static AdMobManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (AdMobManager.class) {
                if (instance == null) {
                    instance = new AdMobManager(activity);
                    instance.activity = activity;
                    requestBuilder = new AdRequest.Builder();
                }
            }
        } else {
            instance.activity = activity;
        }
        return instance;
    }

    /**
     * Checked in order: the click cap, then the VIP or unexpired state, then the no-ads country
     * check; any one of them suppresses ads.
     */
    private boolean shouldShowAds() {
        if (adClickCount >= maxAdClicks) {
            return false;
        }
        if (AppSettings.getInstance().isVirtualVip() || AppSettings.getInstance().isNotExpired()) {
            return false;
        }
        return !ShortcutUtils.isNoAdsCountry();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only clears when the destroyed activity is still the current one, so a newer activity
        // that started first is not dropped.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }


    /**
     * Receives ON_START of the whole process through ProcessLifecycleOwner; it only logs.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d(TAG, "onStart");
    }

    public void resetState() {
    }

    /**
     * Starts the load before attaching the listener, then stores the ad under the unit's key, so
     * failure, close and click handling apply to every ad made here.
     */
    private InterstitialAd createInterstitialAd(Activity activity, EnumAdUnitId adType, InterstitialAdCallback callback) {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adType.getAdUnitId());
        interstitialAd.loadAd(requestBuilder.build());
        attachInterstitialListener(activity, adType, interstitialAd, callback);
        interstitialAds.put(adType.getKey(), interstitialAd);
        return interstitialAd;
    }

    /**
     * Matches digits only; the empty string also matches because of the star. Callers pass only
     * the last character of a key.
     */
    public static boolean isNumeric(String str) {
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Same as createInterstitialAd but without a listener, so a failed load does not move on to a
     * backup unit and clicks are not counted.
     */
    @NotNull
    private InterstitialAd createInterstitialAdWithoutListener(Activity activity, EnumAdUnitId adType, InterstitialAdCallback callback) {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adType.getAdUnitId());
        interstitialAd.loadAd(requestBuilder.build());
        interstitialAds.put(adType.getKey(), interstitialAd);
        return interstitialAd;
    }

    // Loads the next backup unit (KEY_1, KEY_2) after a failed load
    private void loadNextInterstitial(EnumAdUnitId enumAdUnitId, Activity activity) {
        String key = enumAdUnitId.getKey();
        String preKey = key;
        // Trace: SPLASH_INTERSTITIAL ends in "L", so the prefix becomes "SPLASH_INTERSTITIAL_" and
        // next is 1; SPLASH_INTERSTITIAL_1 ends in "1", so next is 2; SPLASH_INTERSTITIAL_2 gives
        // 3 and stops below.
        String lastKey = key.substring(key.length() - 1, key.length());
        int nextKey = 0;
        if (isNumeric(lastKey)) {
            nextKey = Integer.parseInt(lastKey);
            preKey = key.substring(0, key.length() - 1);
        } else {
            preKey = key + "_";
        }
        nextKey = nextKey + 1;
        // Backups go up to _2 only, so each base unit gets at most two fallback attempts.
        if (nextKey > 2) {
            return;
        }

        // Returns when no enum has the computed key; for the native units defined here, keys such
        // as MAIN_NATIVE_1 do not exist.
        EnumAdUnitId nextAdUnitId = EnumAdUnitId.getEnumForKey(preKey + nextKey);
        if (nextAdUnitId == null) {
            return;
        }
        int adType = enumAdUnitId.getType();
        if (adType == TYPE_INTERSTITIAL) {
            InterstitialAd interstitialAd = createInterstitialAd(activity, nextAdUnitId, null);
            interstitialAds.put(nextAdUnitId.getKey(), interstitialAd);
        }
    }


    // Reloads the primary unit of a backup key after an ad was closed
    private boolean preloadInterstitial(Activity activity, EnumAdUnitId enumAdUnitId) {
        String key = enumAdUnitId.getKey();
        String lastKey = key.substring(key.length() - 1, key.length());
        EnumAdUnitId baseAdUnitId = enumAdUnitId;
        if (isNumeric(lastKey)) {
            // Strips the two-character suffix, e.g. APP_ADD_INTERSTITIAL_2 becomes
            // APP_ADD_INTERSTITIAL. A base key ends in a letter, so that unit itself is reloaded.
            key = key.substring(0, key.length() - 2);
            baseAdUnitId = EnumAdUnitId.getEnumForKey(key);
        }
        if (baseAdUnitId == null) {
            return false;
        }
        int adType = enumAdUnitId.getType();
        if (adType == TYPE_INTERSTITIAL) {
            InterstitialAd interstitialAd = createInterstitialAd(activity, baseAdUnitId, null);
            interstitialAds.put(baseAdUnitId.getKey(), interstitialAd);
        }
        return true;
    }

    public interface OpenAdCallback {
        void onOpenAdDismissed();
    }

    /**
     * When an ad is already showing or none is available, a load is started and the callback is
     * not invoked. The callback fires on dismissal, or when the ad fails to show.
     */
    public void showOpenAd(OpenAdCallback callback, EnumAdUnitId unitId) {
        // isOpenAdAvailable also checks shouldShowAds, so suppressed ads still end up here and
        // trigger a load.
        if (isOpenAdShowing || !isOpenAdAvailable()) {
            LogUtils.wTag(TAG, "OpenAd can not show.");
            loadAppOpenAd(unitId);
            return;
        }
        LogUtils.wTag(TAG, "OpenAd Will show.");
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Clears the ad before reloading, because loadAppOpenAd returns early while an ad
                // is still available.
                appOpenAd = null;
                isOpenAdShowing = false;
                loadAppOpenAd(unitId);
                if (callback != null) {
                    callback.onOpenAdDismissed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                LogUtils.wTag(TAG, "OpenAd Failed To Show: " + adError.toString());
                // A failure to show takes the dismissal path, so the caller's flow continues and a
                // new ad is requested.
                onAdDismissedFullScreenContent();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                isOpenAdShowing = true;
            }
        };
        // Requires currentActivity, which is null between the current activity being destroyed and
        // the next start or resume.
        appOpenAd.show(currentActivity, fullScreenContentCallback);
    }

    public void preloadAppOpenAd(EnumAdUnitId unitId) {
        loadAppOpenAd(unitId);
    }

    /**
     * An ad counts as available only while ads are allowed, one has been loaded, and it was loaded
     * under four hours ago.
     */
    public boolean isOpenAdAvailable() {
        if (!shouldShowAds()) {
            return false;
        }
        return appOpenAd != null && isAdFresh(4);
    }

    /**
     * Does nothing, without reloading, when ads are suppressed or the ad is still loading.
     */
    public void showInterstitial(InterstitialAd interstitialAd) {
        if (!shouldShowAds()) {
            return;
        }
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Example: hours = 4 gives a limit of 14,400,000 ms, so an ad loaded 3.5 hours ago is fresh
     * and one loaded 5 hours ago is not.
     */
    private boolean isAdFresh(long hours) {
        long now = (new Date()).getTime();
        long numMilliSecondsPerHour = 3600000L;
        return now - lastAdLoadTime < (numMilliSecondsPerHour * hours);
    }

    public void loadAppOpenAd(EnumAdUnitId unitId) {
        // Skips the request while a fresh ad is held; a new callback is made on each request,
        // replacing the field.
        if (isOpenAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                LogUtils.wTag(TAG, "Open Ad is Loaded.");
                appOpenAd = ad;
                // Recording the load time here is what starts the four-hour freshness window.
                lastAdLoadTime = (new Date()).getTime();
            }

            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                LogUtils.wTag(TAG, "OpenAd Failed To Load: ", loadAdError.getMessage());
            }
        };
        AdRequest request = requestBuilder
                .build();
        // Loads with the application context, not an activity, so the request is not tied to the
        // current screen.
        AppOpenAd.load(App.getApp(), unitId.getAdUnitId(), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * MAIN_NATIVE hides its container and gets no placeholder; other units get the native_no_ad
     * layout, tagged so it can be found and removed later.
     */
    private void showNativeNoAd(Activity activity, TemplateView groupLayout, EnumAdUnitId enumAdUnitId) {
        if (enumAdUnitId.getKey().equals(EnumAdUnitId.MAIN_NATIVE.getKey())) {
            groupLayout.setVisibility(View.GONE);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        View adLayout = inflater.inflate(R.layout.native_no_ad, null);
        adLayout.setTag(viewTagKey);
        // The tag check keeps repeated calls from stacking placeholders in the same container.
        if (groupLayout != null && groupLayout.findViewWithTag(viewTagKey) == null) {
            groupLayout.addView(adLayout);
        }
    }

    /**
     * Returns the state at the time of the call; an unloaded ad gets a new load request but still
     * reports false. Errors from that request are logged under the enum matched by unit id.
     */
    public boolean checkInterstitialLoaded(InterstitialAd interstitialAd) {
        if (!shouldShowAds()) {
            return false;
        }
        if (interstitialAd != null) {
            boolean loaded = interstitialAd.isLoaded();
            if (!loaded) {
                try {
                    interstitialAd.loadAd(requestBuilder.build());
                } catch (Exception e) {
                    e.printStackTrace();
                    EnumAdUnitId enumAdUnitId = EnumAdUnitId.getEnum(interstitialAd.getAdUnitId());
                    LogUtils.wTag(TAG, enumAdUnitId, e.getMessage());
                }
            }
            // The caller must check again later to see the result of any reload started above.
            return loaded;
        }
        return false;
    }

    /**
     * setAdListener replaces any earlier listener on this ad, so the last caller's callback is the
     * one that fires on close.
     */
    private void attachInterstitialListener(Activity activity, EnumAdUnitId adType, InterstitialAd interstitialAd, InterstitialAdCallback callback) {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                super.onAdFailedToLoad(errorCode);
                LogUtils.wTag(TAG, "InterstitialAd Failed To Load: " + adType.getKey(), errorCode.getMessage());
                // Moves on to the next backup unit for this key, e.g. APP_START_INTERSTITIAL to
                // APP_START_INTERSTITIAL_1.
                loadNextInterstitial(adType, activity);
            }

            @Override
            public void onAdClosed() {
                if (callback != null) {
                    callback.onInterstitialDismissed(interstitialAd);
                }
                // Runs after the callback and always reloads the base unit, so the next request
                // starts from the primary again.
                preloadInterstitial(activity, adType);
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                LogUtils.wTag(TAG, "InterstitialAd is Loaded: " + adType.getKey());
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Persisted at once, so the count survives restarts until the 24-hour reset.
                adClickCount++;
                PrefsStore.put("adClickCount", adClickCount);
            }
        });
    }

    public interface InterstitialAdCallback {
        void onInterstitialDismissed(InterstitialAd ad);
    }

    /**
     * Preloads only the splash and app-start base units; other units load on demand through
     * loadInterstitial.
     */
    public void preloadInterstitials(Activity activity) {
        if (!shouldShowAds()) {
            return;
        }
        List<EnumAdUnitId> adsKeyList = new ArrayList<>();
        adsKeyList.add(EnumAdUnitId.SPLASH_INTERSTITIAL);
        adsKeyList.add(EnumAdUnitId.APP_START_INTERSTITIAL);

        for (int i = 0; i < adsKeyList.size(); i++) {
            String key = adsKeyList.get(i).getKey();
            InterstitialAd interstitialAd = createInterstitialAd(activity, adsKeyList.get(i), null);
            interstitialAds.put(key, interstitialAd);
        }
    }

    /**
     * Unlike the other entry points, this does not check shouldShowAds before loading.
     */
    public void loadInterstitial(Activity activity, EnumAdUnitId enumAdUnitId) {
        createInterstitialAd(activity, enumAdUnitId, null);
    }

    /**
     * Looks for the first loaded ad among key, key_1 and key_2 and attaches the caller's listener
     * to it. If none is loaded, the result is the key_2 entry, even though it is not loaded. A
     * new, unloaded InterstitialAd is returned when that entry or its enum is missing.
     */
    public InterstitialAd getInterstitial(Activity activity, EnumAdUnitId enumAdUnitId, InterstitialAdCallback callback) {

        InterstitialAd interstitialAd = null;
        // 防止有第一个备用广告 Load 失败
        EnumAdUnitId idNext = null;

        // Example: if SPLASH_INTERSTITIAL is still loading and SPLASH_INTERSTITIAL_1 is loaded,
        // the loop stops at i = 1 and idNext is SPLASH_INTERSTITIAL_1.
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                interstitialAd = interstitialAds.get(enumAdUnitId.getKey());
                idNext = EnumAdUnitId.getEnumForKey(enumAdUnitId.getKey());
            } else {
                interstitialAd = interstitialAds.get(enumAdUnitId.getKey() + "_" + i);
                idNext = EnumAdUnitId.getEnumForKey(enumAdUnitId.getKey() + "_" + i);
            }
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                break;
            }
        }
        // The fresh InterstitialAd has no unit id or request, so checkInterstitialLoaded and
        // showInterstitial treat it as not loaded.
        if (interstitialAd == null || idNext == null) {
            return new InterstitialAd(activity);
        }

        LogUtils.wTag(TAG, "Get InterstitialAd Id: " + idNext.getKey());
        // The listener is tied to the key actually found, so a close reloads that key's base unit
        // and a failure moves to its next backup.
        attachInterstitialListener(activity, idNext, interstitialAd, callback);
        return interstitialAd;
    }

    /**
     * Tag that marks the placeholder view, so it can be found both when adding and when removing
     * it.
     */
    private final String viewTagKey = "viewTag";

    /**
     * removeView is called with the result of the tag lookup, which may be null when no
     * placeholder was added.
     */
    private void removeNoAdView(TemplateView view) {
        if (view != null) {
            view.removeView(view.findViewWithTag(viewTagKey));
        }
    }

    /**
     * Shows a placeholder first, then requests the ad only when ads are allowed; on success the
     * placeholder is swapped for the rendered ad.
     */
    public void loadNativeAd(Activity activity, TemplateView templateView, EnumAdUnitId enumAdUnitId) {
        LogUtils.wTag(TAG, "Native request id: " + enumAdUnitId.getKey());
        // Runs before the shouldShowAds check, so users without ads still get the placeholder, or
        // a hidden container for MAIN_NATIVE.
        showNativeNoAd(activity, templateView, enumAdUnitId);
        if (!shouldShowAds()) {
            return;
        }
        AdLoader.Builder builder;
        if (adClickCount >= maxAdClicks) {
            builder = new AdLoader.Builder(activity, fallbackAdUnitId);
        } else {
            builder = new AdLoader.Builder(activity, enumAdUnitId.getAdUnitId());
        }
        // Styles the template with a fixed background color, removes the placeholder and makes the
        // view visible before binding the ad.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                ColorDrawable colorDrawable = new ColorDrawable(0xFF394F82);
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                        .b(colorDrawable)
                        .build();
                if (templateView != null) {
                    removeNoAdView(templateView);
                    templateView.setVisibility(View.VISIBLE);
                    templateView.setStyles(styles);
                    templateView.setNativeAd(ad);
                }
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                LogUtils.wTag(TAG, "Native Ad Failed To Load: " + enumAdUnitId.getKey(), loadAdError.getMessage());
                // Uses the same backup logic as interstitials; it only loads backups of
                // TYPE_INTERSTITIAL, so a native unit gets no new ad here.
                loadNextInterstitial(enumAdUnitId, activity);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                LogUtils.wTag(TAG, "NativeAd impression: " + enumAdUnitId.getKey());
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Native clicks count toward the same cap as interstitial clicks.
                adClickCount++;
                PrefsStore.put("adClickCount", adClickCount);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

        });
        AdLoader adLoader = builder.build();
        // Uses the shared request builder, like every other load in this class.
        adLoader.loadAd(requestBuilder.build());
    }

}
