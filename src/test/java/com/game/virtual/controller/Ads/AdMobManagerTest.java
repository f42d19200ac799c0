/*
 * Robolectric tests that drive AdMobManager through the interstitial backup chains, the persisted
 * daily click cap, the no-ads-country and VIP rules, native ad placeholders and the app-open ad.
 * Each test starts from TestSupport.reset and takes the AdMobManager singleton. TestSupport.settle
 * runs queued work so that loads finish before the assertions. MobileAds.setLoadsFailForTest makes
 * loads fail, which is how the backup unit ids are reached.
 */
package com.game.virtual.controller.Ads;

import static com.game.virtual.controller.Ads.EnumAdUnitId.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.*;

import app.data.store.PrefsStore;
import io.virtualapp.R;
import io.virtualapp.TestSupport;
import io.virtualapp.home.custom.MainActivity;
import io.virtualapp.home.models.AdShieldCountry;
import io.virtualapp.settings.AppSettings;

/** AdMobManager on the ads stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdMobManagerTest {
    private ActivityController<Activity> screen;
    private Activity activity;
    private AdMobManager ads;

    @Before
    public void setUp() {
        TestSupport.reset();
        screen = Robolectric.buildActivity(Activity.class);
        // getInstance is called before setup, so the singleton exists before the activity is
        // created and resumed.
        ads = AdMobManager.getInstance(screen.get());
        activity = screen.setup().get();
    }

    private void restart() {
        // Clearing the singleton and the static click count forces the next getInstance to rebuild
        // its state from PrefsStore.
        TestSupport.setStatic(AdMobManager.class, "instance", null);
        TestSupport.setStatic(AdMobManager.class, "adClickCount", 0);
        ads = AdMobManager.getInstance(activity);
    }

    /**
     * Loads one unit, runs the queued work, then returns the ad now held for that id.
     */
    private InterstitialAd loaded(EnumAdUnitId id) {
        ads.loadInterstitial(activity, id);
        TestSupport.settle();
        return ads.getInterstitial(activity, id, null);
    }

    /**
     * The home screen must show a filled native template with no viewTag placeholder, and must
     * already have loaded the add-app interstitial.
     */
    @Test
    public void homeShowsNativeAdFooterAndLoadsAddInterstitial() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        TemplateView template = home.findViewById(R.id.my_template);
        assertEquals(View.VISIBLE, template.getVisibility());
        assertNotNull(template.getNativeAd());
        assertNull(template.findViewWithTag("viewTag"));
        assertTrue(ads.getInterstitial(home, APP_ADD_INTERSTITIAL, null).isLoaded());
    }

    @Test
    public void backupChainFirstLoadedAndReloadAfterClose() {
        MobileAds.setLoadsFailForTest(true);
        // With every load failing, the start chain ends on its _2 unit, so the returned ad carries
        // APP_START_INTERSTITIAL_2's id.
        assertEquals(APP_START_INTERSTITIAL_2.getAdUnitId(), loaded(APP_START_INTERSTITIAL).getAdUnitId());

        ads.loadInterstitial(activity, APP_ADD_INTERSTITIAL);
        shadowOf(Looper.getMainLooper()).runOneTask(); // the primary fails, _1 is asked for
        // Loads succeed again before the _1 backup completes, so _1 is the unit that ends up
        // loaded.
        MobileAds.setLoadsFailForTest(false);
        TestSupport.settle();
        boolean[] closed = {false};
        InterstitialAd ad = ads.getInterstitial(activity, APP_ADD_INTERSTITIAL, a -> closed[0] = true);
        assertEquals(APP_ADD_INTERSTITIAL_1.getAdUnitId(), ad.getAdUnitId());
        assertTrue(ads.checkInterstitialLoaded(ad));
        // Closing the shown ad fires the callback passed to getInterstitial and reloads from the
        // primary unit, as the next lines check.
        ads.showInterstitial(ad);
        TestSupport.settle();
        assertTrue(closed[0]);
        ad = ads.getInterstitial(activity, APP_ADD_INTERSTITIAL, null);
        assertEquals(APP_ADD_INTERSTITIAL.getAdUnitId(), ad.getAdUnitId());
        assertTrue(ad.isLoaded());
        // getEnum maps an id back to its constant and gives null for an unknown id.
        assertEquals(MAIN_NATIVE, EnumAdUnitId.getEnum(MAIN_NATIVE.getAdUnitId()));
        assertNull(EnumAdUnitId.getEnum("x"));
    }

    @Test
    public void clickCapPersistsUntilDailyReset() {
        InterstitialAd ad = loaded(SPLASH_INTERSTITIAL);
        // Four clicks still leave ads allowed. The fifth brings the stored adClickCount to 5,
        // after which checkInterstitialLoaded reports false.
        for (int i = 0; i < 4; i++) ad.performClickForTest();
        assertTrue(ads.checkInterstitialLoaded(ad));
        ad.performClickForTest();
        assertEquals(5, (int) PrefsStore.get("adClickCount", 0));
        assertFalse(ads.checkInterstitialLoaded(ad));
        // The cap survives the restart because the count is read back from PrefsStore.
        restart();
        assertFalse(ads.checkInterstitialLoaded(ad));
        // Backdating adTimeMillis by 25 hours makes the next start treat the day as over and reset
        // the count to 0.
        PrefsStore.put("adTimeMillis", System.currentTimeMillis() - 25 * 3600_000L);
        restart();
        assertTrue(ads.checkInterstitialLoaded(ad));
        assertEquals(0, (int) PrefsStore.get("adClickCount", 5));
    }

    @Test
    public void noAdsForNoAdsCountryOrVip() {
        InterstitialAd ad = loaded(SPLASH_INTERSTITIAL);
        // Ads are allowed while neither VIP nor a shield country applies.
        assertFalse(AppSettings.getInstance().isNotExpired());
        assertTrue(ads.checkInterstitialLoaded(ad));
        // Listing the device's own country as a no-ads country blocks the interstitial. Clearing
        // the list and turning VIP on blocks it again.
        AppSettings.getInstance().setAdShieldCountries(Collections.singletonList(
                new AdShieldCountry.Data(Locale.getDefault().getCountry())));
        assertFalse(ads.checkInterstitialLoaded(ad));
        AppSettings.getInstance().setAdShieldCountries(null);
        AppSettings.getInstance().setVirtualVip(true);
        assertFalse(ads.checkInterstitialLoaded(ad));
        // With ads off, a native load leaves the template without an ad and shows the viewTag
        // placeholder instead.
        TemplateView template = new TemplateView(activity);
        ads.loadNativeAd(activity, template, CLONE_NATIVE);
        TestSupport.settle();
        assertNull(template.getNativeAd());
        assertNotNull(template.findViewWithTag("viewTag"));
    }

    @Test
    public void nativeAdReplacesPlaceholderAndMainHidesTemplate() {
        MobileAds.setLoadsFailForTest(true);
        TemplateView template = new TemplateView(activity);
        ads.loadNativeAd(activity, template, CLONE_NATIVE);
        // Two failing loads still leave one child, so placeholders do not stack.
        ads.loadNativeAd(activity, template, CLONE_NATIVE);
        TestSupport.settle();
        assertEquals(1, template.getChildCount());
        assertNotNull(template.findViewWithTag("viewTag"));
        TemplateView main = new TemplateView(activity);
        // A failed MAIN_NATIVE load hides the template and empties it instead of showing a
        // placeholder.
        ads.loadNativeAd(activity, main, MAIN_NATIVE);
        TestSupport.settle();
        assertEquals(View.GONE, main.getVisibility());
        assertEquals(0, main.getChildCount());

        MobileAds.setLoadsFailForTest(false);
        // A later successful load removes the placeholder. A click on the native ad counts toward
        // the same adClickCount.
        ads.loadNativeAd(activity, template, CLONE_NATIVE);
        TestSupport.settle();
        assertNull(template.findViewWithTag("viewTag"));
        template.getNativeAd().performClickForTest();
        assertEquals(1, (int) PrefsStore.get("adClickCount", 0));
    }

    @Test
    public void appOpenAdShowsOnCurrentActivity() {
        int[] dismissed = {0};
        AdMobManager.OpenAdCallback callback = () -> dismissed[0]++;
        // On the current activity the ad shows; the callback has not run yet and an ad remains
        // available.
        ads.showOpenAd(callback, SPLASH_INTERSTITIAL);
        TestSupport.settle();
        assertEquals(0, dismissed[0]);
        assertTrue(ads.isOpenAdAvailable());

        ActivityController<Activity> next = Robolectric.buildActivity(Activity.class).setup();
        screen.pause().stop().destroy(); // the screen before is destroyed after the next one resumed
        // The ad shows on the newly resumed activity. Dismissing it runs the callback once and
        // logs no show failure.
        ads.showOpenAd(callback, SPLASH_INTERSTITIAL);
        TestSupport.settle();
        assertEquals(1, dismissed[0]);
        assertFalse(ShadowLog.getLogs().toString().contains("Failed To Show"));
        assertTrue(ads.isOpenAdAvailable());

        next.pause().stop().destroy(); // no activity left: the show fails, the caller goes on
        // The callback count reaches 2 even though the show fails, and the log must contain
        // "Failed To Show".
        ads.showOpenAd(callback, SPLASH_INTERSTITIAL);
        TestSupport.settle();
        assertEquals(2, dismissed[0]);
        assertTrue(ShadowLog.getLogs().toString().contains("Failed To Show"));
    }
}
