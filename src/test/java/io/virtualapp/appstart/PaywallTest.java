/*
 * Tests the subscription screens against the test BillingClient. Purchases answer with code 1
 * until setPaidForTest(true) is called. The screens covered are StartAccess, StartVip,
 * StartReward, StartTrial, the trial dialog and FeatureUpgradeActivity. Each test checks the price
 * the screen shows: $49.99 until a fetched or stored price exists, otherwise that price. It also
 * checks the failure and success events, which must reach both analytics backends, and whether VIP
 * gets set and the screen finishes. Once.clearAll resets the debounces that otherwise drop taps
 * coming too soon after another.
 */
package io.virtualapp.appstart;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.setupActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import app.data.store.PrefsStore;
import io.virtualapp.R;
import io.virtualapp.TestSupport;
import io.virtualapp.billing.GoogleBillingUtil;
import io.virtualapp.home.custom.FeatureUpgradeActivity;
import io.virtualapp.home.custom.MainActivity;
import io.virtualapp.pricing.FeeConfig;
import io.virtualapp.settings.AppSettings;
import jonathanfinerty.once.Once;

/** The paywalls on the billing stand-in (unpaid answer = USER_CANCELED, code 1). */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        // GoogleBillingUtil queries these two subscription SKUs, which the tests register products
        // under.
        GoogleBillingUtil.setSubsSkus(new String[]{"vip_year", "vip_month_one"});
    }

    /** The event reached both backends, its label starting with the country and label. */
    public static boolean tracked(String id, String label) {
        // For example, with country US and label "_ErrorCode:1", the value must start with
        // "US_ErrorCode:1".
        String v = Locale.getDefault().getCountry() + label;
        boolean fb = false;
        // fb becomes true once any Firebase event has the name id and a string parameter under the
        // same key with the expected prefix.
        for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.getLoggedEvents()) fb |= e.name.equals(id) && e.getString(id).startsWith(v);
        // Because fb is checked inside the Umeng loop, a match there counts only when Firebase
        // matched too.
        for (MobclickAgent.Event e : MobclickAgent.getEvents()) if (fb && e.id.equals(id) && e.label.startsWith(v)) return true;
        return false;
    }

    static String price(Object screen, int id) {
        // The screen must be a Dialog or an Activity; any other type throws ClassCastException.
        TextView t = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        return t.getText().toString();
    }

    static void click(Object screen, int id) {
        (screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id)).performClick();
        // Settling lets the billing callbacks and the UI changes they post land before the caller
        // asserts.
        TestSupport.settle();
    }

    static boolean vip() {
        return AppSettings.getInstance().isVirtualVip();
    }

    @Test
    public void startVipShowsStoredPriceAndBuys() {
        BillingClient.registerProductForTest("subs", "vip_year", "$9.99");
        // This first instance is read before settling, so the fetched price is not stored yet and
        // the $49.99 default shows. The second instance, built after settle, shows $9.99.
        assertEquals("Then $49.99 per year. Renews automatically, cancel anytime.", price(setupActivity(StartVip.class), R.id.tvYearContent));
        TestSupport.settle();
        StartVip vip = setupActivity(StartVip.class);
        assertTrue(price(vip, R.id.tvYearContent).startsWith("Then $9.99 per"));
        click(vip, R.id.btn_next);
        // An unpaid purchase fails with code 1: the failure is tracked, VIP stays off and the
        // screen stays open.
        assertTrue(tracked("dual_vip_btn", "") && tracked("dual_vip_failed", "_ErrorCode:1"));
        assertFalse(vip() || vip.isFinishing());
        BillingClient.setPaidForTest(true);
        click(vip, R.id.btn_next);
        assertTrue(vip() && vip.isFinishing() && tracked("dual_vip_success", ""));
    }

    @Test
    public void closingStartVipShowsTrialDialog() {
        // The home screen exists during this test so the final event count can show that it does
        // not also react to the purchase.
        setupActivity(MainActivity.class);
        TestSupport.settle();
        StartVip vip = setupActivity(StartVip.class);
        vip.onBackPressed();
        TestSupport.settle();
        Dialog trial = ShadowDialog.getLatestDialog();
        // Closing StartVip must finish it and open the trial dialog with the default yearly price.
        assertTrue(vip.isFinishing() && trial.isShowing() && price(trial, R.id.tvYearContent).contains("$49.99"));
        click(trial, R.id.btnTrial);
        assertTrue(tracked("dual_trial_failed", "_ErrorCode:1"));
        click(trial, R.id.btn_close); // within 3000 ms of the trial tap: ignored
        assertTrue(trial.isShowing());
        Once.clearAll(); // past both debounces
        click(trial, R.id.btn_close);
        assertFalse(trial.isShowing());

        vip = setupActivity(StartVip.class);
        // This round closes through skip and then back. The ignored back must not open a second
        // dialog, so two dialogs are shown over the whole test.
        vip.findViewById(R.id.btn_skip).performClick();
        vip.onBackPressed(); // within 500 ms of the skip: ignored
        TestSupport.settle();
        assertTrue(vip.isFinishing() && tracked("dual_vip_close", ""));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        trial = ShadowDialog.getLatestDialog();
        Once.clearAll();
        BillingClient.setPaidForTest(true);
        click(trial, R.id.btnTrial);
        assertTrue(vip() && !trial.isShowing());
        // Only the popup that asked hears the answer, not the closed one nor the home screen.
        assertEquals(1, MobclickAgent.getEvents().stream().filter(e -> e.id.equals("purchaseTime")).count());
    }

    @Test
    public void startAccessLeadsToStartVip() {
        // Three instances are each left by a different route: skip, next and back. Every route
        // must finish the screen and start StartVip.
        Activity[] screens = {setupActivity(StartAccess.class), setupActivity(StartAccess.class), setupActivity(StartAccess.class)};
        click(screens[0], R.id.btn_skip);
        click(screens[1], R.id.btn_next);
        screens[2].onBackPressed();
        for (Activity a : screens) {
            assertTrue(a.isFinishing());
            assertEquals(StartVip.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void rewardAndTrialScreensBuy() {
        // A price written straight into PrefsStore is shown without any billing query.
        PrefsStore.put(FeeConfig.newYearFee, "$9.99");
        Activity[] screens = {setupActivity(StartReward.class), setupActivity(StartTrial.class)};
        String[] names = {"dual_reward_", "dual_trial_"};
        for (int i = 0; i < 2; i++) {
            // Clearing the paid flag and VIP at the start of each pass makes the second screen
            // start unpaid, just like the first.
            BillingClient.resetForTest();
            AppSettings.getInstance().setVirtualVip(false);
            assertTrue(price(screens[i], R.id.tvYearContent).contains("$9.99"));
            click(screens[i], R.id.btnTrial);
            assertTrue(tracked(names[i] + "failed", "_ErrorCode:1") && !screens[i].isFinishing());
            BillingClient.setPaidForTest(true);
            click(screens[i], R.id.btnTrial);
            assertTrue(vip() && screens[i].isFinishing() && tracked(names[i] + "success", ""));
        }
    }

    @Test
    public void featureUpgradeBuysAnnualOrMonth() {
        PrefsStore.put(FeeConfig.monthFee, "$1.99");
        // VIP is set on purpose. Setup queries purchases, finds none and clears it.
        AppSettings.getInstance().setVirtualVip(true);
        FeatureUpgradeActivity up = setupActivity(FeatureUpgradeActivity.class);
        TestSupport.settle();
        assertFalse(vip()); // setup found no purchase
        assertTrue(price(up, R.id.tvYearContent).contains("$49.99") && price(up, R.id.tvMonthContent).startsWith("$1.99 per month"));
        click(up, R.id.btnUpgrade);
        assertTrue(tracked("dual_upgrade_pay_failed", "_ErrorCode:1"));
        BillingClient.setPaidForTest(true);
        click(up, R.id.monthUpgrade);
        assertTrue(vip() && up.isFinishing());
        // A fresh screen now finds the month purchase, so VIP stays on.
        up = setupActivity(FeatureUpgradeActivity.class);
        TestSupport.settle();
        assertTrue(vip()); // a purchase is owned: VIP kept
        click(up, R.id.btnUpgrade);
        assertTrue(up.isFinishing() && tracked("dual_upgrade_pay_success", ""));
        // get(1) is the second purchase the client holds, expected to be the yearly plan bought
        // after the month plan.
        assertEquals("vip_year", BillingClient.newBuilder(up).build().queryPurchases("subs").get(1).getSku());
    }
}
