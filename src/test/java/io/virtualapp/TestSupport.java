/*
 * Shared helpers for the Robolectric tests. reset puts the app's singletons and static counters
 * back to their start values and clears the state recorded by the billing, ads and analytics
 * classes. Each test class calls it from its @Before method. settle pumps the main looper while
 * other threads finish and is called after any action that hands work to a background thread.
 * installDeviceApp registers an ordinary installed app, with a launchable activity, in the shadow
 * package manager.
 */
package io.virtualapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.game.virtual.controller.Ads.AdMobManager;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import io.virtualapp.settings.AppSettings;
import io.virtualapp.ui.EventTracker;
import io.virtualapp.ui.RemoteConfig;

/** Test helpers: Robolectric keeps static state between tests, so the app's singletons are dropped. */
public final class TestSupport {

    /**
     * Fields are looked up by name, so renaming any of them makes every test's setup throw instead
     * of silently leaving state behind.
     */
    public static void reset() {
        setStatic(AppSettings.class, "instance", null);
        setStatic(AdMobManager.class, "instance", null);
        // The click counter and open-ad flag are static, so nulling the instance would not clear
        // them; each must be reset on its own.
        setStatic(AdMobManager.class, "adClickCount", 0);
        setStatic(AdMobManager.class, "isOpenAdShowing", false);
        setStatic(EventTracker.class, "instance", null);
        setStatic(RemoteConfig.class, "instance", null);
        // Clears the recorded billing products and paid flag, forced ad-load failures and logged
        // analytics events, so one test's purchases or events never count in the next.
        BillingClient.resetForTest();
        MobileAds.setLoadsFailForTest(false);
        FirebaseAnalytics.clear();
        MobclickAgent.clearEvents();
    }

    /**
     * getDeclaredField sees only fields declared on that exact class, not inherited ones. The null
     * receiver works because the field is static. A missing field or a type mismatch becomes an
     * AssertionError, so the test fails at setup and shows the cause.
     */
    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper while background work (AsyncExecutor, okhttp) finishes. */
    public static void settle() {
        // Forty rounds of idle plus 10 ms sleeps give roughly 400 ms for background threads to
        // post to the main looper.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restoring the interrupt flag keeps the interruption visible to the caller, while
                // the loop still completes its remaining rounds.
                Thread.currentThread().interrupt();
            }
        }
        // The last idle runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs a device app with a launcher activity, as the phone would have it. */
    public static void installDeviceApp(String pkg, String label) {
        // For example, installDeviceApp("a.b", "Alpha") registers package a.b with source dir
        // /data/app/a.b.apk and label Alpha, plus the activity a.b/a.b.Main.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.name = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = main.getClassName();
        activity.applicationInfo = info.applicationInfo;
        // The MAIN and LAUNCHER filter is what makes the activity appear in queries for launchable
        // apps. The activity is added first because the filter is keyed by its component.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }
}
