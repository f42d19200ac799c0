/*
 * Drives GoogleBillingUtil end to end against the test BillingClient. build connects and reports
 * setup to the PayCallback, whose onSetupFinished starts the inventory query, and settle lets the
 * asynchronous answers arrive. The test checks the response code, which fetched prices get stored,
 * the purchase count before and after paying, and the tracked purchase-time event. It also checks
 * that buying the same item again goes to onFailed.
 */
package io.virtualapp.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.data.store.PrefsStore;
import io.virtualapp.TestSupport;
import io.virtualapp.appstart.PaywallTest;
import io.virtualapp.pricing.FeeConfig;

/** Billing setup, inventory prices, purchase count, response code, purchase-time event. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void setupQueryAndPurchase() {
        // The extra subscription SKU and the in-app vip_year at a different price check that only
        // the two known subscription prices are stored.
        GoogleBillingUtil.setSubsSkus(new String[]{"vip_year", "vip_month_one", "vip_secret_zone"});
        GoogleBillingUtil.setInAppSkus(new String[]{"vip_year"});
        BillingClient.registerProductForTest("subs", "vip_year", "$9.99");
        BillingClient.registerProductForTest("subs", "vip_month_one", "$1.99");
        BillingClient.registerProductForTest("subs", "vip_secret_zone", "$5");
        BillingClient.registerProductForTest("inapp", "vip_year", "$3");
        PrefsStore.put("installTime", System.currentTimeMillis() - 125000);
        Activity a = Robolectric.setupActivity(Activity.class);
        GoogleBillingUtil util = GoogleBillingUtil.getInstance();
        List<String> calls = new ArrayList<>();
        // calls records the callbacks in order, so the final check covers both their order and how
        // often each was called.
        util.build(a, new GooglePurchaseListener(util, new GooglePurchaseListener.PayCallback() {
            public void onSetupFinished() {
                calls.add("setup");
                util.queryInventory(a);
            }

            public void onPurchased() {
                calls.add("paid");
            }

            public void onFailed(int code) {
                calls.add("failed" + code);
            }
        }));
        TestSupport.settle();
        assertEquals(BillingClient.BillingResponseCode.OK, util.getResponseCode(a));
        // only the subscription prices of vip_year and vip_month_one are stored
        assertEquals("$9.99", PrefsStore.getString(FeeConfig.newYearFee, null));
        assertEquals("$1.99", PrefsStore.getString(FeeConfig.monthFee, null));
        assertEquals(0, util.getPurchaseCount(a));

        BillingClient.setPaidForTest(true);
        util.purchase(a, "vip_year");
        TestSupport.settle();
        assertEquals(1, util.getPurchaseCount(a));
        assertTrue(PaywallTest.tracked("purchaseTime", "_Google_DualParallel_02:"));
        util.purchase(a, "vip_year");
        TestSupport.settle();
        // The second purchase of an owned item must fail with 7, the billing library's
        // ITEM_ALREADY_OWNED code, and must not call onPurchased again.
        assertEquals("[setup, paid, failed7]", calls.toString());
    }
}
