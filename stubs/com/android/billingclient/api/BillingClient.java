// Stand-in for the Play Billing library (not served by any registry): plain stand-in, no store.
// Setup always succeeds; SKU queries return only products a test registered; every purchase answers
// USER_CANCELED and nothing is owned, unless a test called setPaidForTest(true). All answers come on the
// main thread. The owned list holds only what was paid in tests (shared by every client, like a store).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    // --- the test's store: registered products, the paid switch, owned purchases ---
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean paid = false;
    private static int purchaseSeq = 0;

    /** Test hook: makes a product visible to SKU queries of its type. */
    public static synchronized void registerProductForTest(String skuType, String sku, String price) {
        products.put(skuType + "/" + sku, new SkuDetails(skuType, sku, price));
    }

    /** Test hook: when true, purchases answer OK and the product becomes owned. Off by default. */
    public static synchronized void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    /** Test hook: forgets registered products and owned purchases, and turns paying off. */
    public static synchronized void resetForTest() {
        products.clear();
        owned.clear();
        paid = false;
    }

    // --- the client ---
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Answers with the registered products of that type among skus (OK, possibly empty). */
    public void querySkuDetailsAsync(String skuType, List<String> skus, SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        if (ready) {
            synchronized (BillingClient.class) {
                for (String sku : skus) {
                    SkuDetails details = products.get(skuType + "/" + sku);
                    if (details != null) {
                        found.add(details);
                    }
                }
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(code, ""), found));
    }

    /**
     * Launches the (stand-in) purchase screen; its answer goes to the PurchasesUpdatedListener:
     * USER_CANCELED unless a test said paid.
     */
    public BillingResult launchBillingFlow(Activity activity, String skuType, String sku) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        final BillingResult answer;
        final List<Purchase> bought;
        synchronized (BillingClient.class) {
            if (!paid) {
                answer = new BillingResult(BillingResponseCode.USER_CANCELED, "unpaid (stand-in)");
                bought = null;
            } else if (findOwned(sku) != null) {
                answer = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "already owned");
                bought = null;
            } else {
                Purchase purchase = new Purchase(skuType, sku, "test-token-" + (++purchaseSeq));
                owned.add(purchase);
                answer = new BillingResult(BillingResponseCode.OK, "paid (test)");
                bought = new ArrayList<>();
                bought.add(purchase);
            }
        }
        mainHandler.post(() -> {
            if (purchasesListener != null) {
                purchasesListener.onPurchasesUpdated(answer, bought);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /** The owned purchases of that type (only what was paid in tests). */
    public List<Purchase> queryPurchases(String skuType) {
        List<Purchase> result = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (purchase.getType().equals(skuType)) {
                    result.add(purchase);
                }
            }
        }
        return result;
    }

    public void acknowledgePurchase(String purchaseToken, AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_UNAVAILABLE;
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    purchase.acknowledged = true;
                    code = BillingResponseCode.OK;
                }
            }
        }
        final BillingResult result = new BillingResult(code, "");
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    private static Purchase findOwned(String sku) {
        for (Purchase purchase : owned) {
            if (purchase.getSku().equals(sku)) {
                return purchase;
            }
        }
        return null;
    }
}
