package io.virtualapp.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One billing client for the app. Listeners are kept per activity; each outcome goes to the
 * listeners of the activity that asked for it. All outcomes arrive on the main thread.
 */
public class GoogleBillingUtil {
    private static final String TAG = "GoogleBillingUtil";

    public static final String BILLING_TYPE_SUBS = BillingClient.SkuType.SUBS;
    public static final String BILLING_TYPE_INAPP = BillingClient.SkuType.INAPP;

    private static boolean isDebug = false;
    private static String[] subsSkus = new String[0];
    private static String[] inAppSkus = new String[0];
    private static final GoogleBillingUtil instance = new GoogleBillingUtil();

    /** What a listener is told about: which step an error or failure came from. */
    public enum GoogleBillingListenerTag {
        QUERY("query"),
        PURCHASE("purchase"),
        SETUP("setup"),
        ACKNOWLEDGE("acknowledge");

        public final String tag;

        GoogleBillingListenerTag(String tag) {
            this.tag = tag;
        }
    }

    private final Map<Activity, List<OnGoogleBillingListener>> listeners = new HashMap<>();
    private BillingClient billingClient;
    /** The activity whose purchase is in flight; the purchase answer goes to its listeners. */
    private Activity purchaseActivity;
    private int setupResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;

    private GoogleBillingUtil() {
    }

    public static GoogleBillingUtil getInstance() {
        return instance;
    }

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void setSubsSkus(String[] skus) {
        subsSkus = skus != null ? skus : new String[0];
    }

    public static void setInAppSkus(String[] skus) {
        inAppSkus = skus != null ? skus : new String[0];
    }

    /** Registers the listener for that activity (once), forgetting destroyed activities. */
    public GoogleBillingUtil addListener(Activity activity, OnGoogleBillingListener listener) {
        Iterator<Activity> it = listeners.keySet().iterator();
        while (it.hasNext()) {
            Activity a = it.next();
            if (a != activity && a.isDestroyed()) {
                it.remove();
            }
        }
        List<OnGoogleBillingListener> list = listeners.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(activity, list);
        }
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
        return this;
    }

    public GoogleBillingUtil build(Activity activity, OnGoogleBillingListener listener) {
        addListener(activity, listener);
        return build(activity);
    }

    /**
     * Connects the billing client (once) and tells the activity's listeners onSetupSuccess, or
     * onError(SETUP) / onBillingServiceDisconnected when it cannot connect.
     */
    public GoogleBillingUtil build(final Activity activity) {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                    .setListener(purchasesUpdatedListener)
                    .build();
        }
        if (billingClient.isReady()) {
            setupResponseCode = BillingClient.BillingResponseCode.OK;
            for (OnGoogleBillingListener l : listenersOf(activity)) {
                l.onSetupSuccess(true);
            }
            return this;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                setupResponseCode = result.getResponseCode();
                log("setup: " + result);
                for (OnGoogleBillingListener l : listenersOf(activity)) {
                    if (setupResponseCode == BillingClient.BillingResponseCode.OK) {
                        l.onSetupSuccess(true);
                    } else {
                        l.onError(GoogleBillingListenerTag.SETUP, true);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                setupResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
                for (OnGoogleBillingListener l : listenersOf(activity)) {
                    l.onBillingServiceDisconnected();
                }
            }
        });
        return this;
    }

    /** The i-th subscription SKU, or null when there is none. */
    public String getSku(int i) {
        return i >= 0 && i < subsSkus.length ? subsSkus[i] : null;
    }

    /**
     * Starts the purchase of a SKU (a subscription when it is one of the subs SKUs, else in-app).
     * The answer goes to the listener registered last for the activity (the screen or popup that
     * asks): onPurchaseSuccess when paid, else onFail(PURCHASE, responseCode).
     */
    public void purchase(Activity activity, String sku) {
        if (sku == null || billingClient == null || !billingClient.isReady()) {
            log("purchase not started: sku=" + sku + ", ready=" + isReady());
            for (OnGoogleBillingListener l : purchaseListenerOf(activity)) {
                l.onError(GoogleBillingListenerTag.PURCHASE, true);
            }
            return;
        }
        String skuType = Arrays.asList(subsSkus).contains(sku) ? BILLING_TYPE_SUBS : BILLING_TYPE_INAPP;
        purchaseActivity = activity;
        BillingResult result = billingClient.launchBillingFlow(activity, skuType, sku);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            purchaseActivity = null;
            for (OnGoogleBillingListener l : purchaseListenerOf(activity)) {
                l.onFail(GoogleBillingListenerTag.PURCHASE, result.getResponseCode(), true);
            }
        }
    }

    /** Queries the subs and in-app SKU details; each type answers onQuerySuccess or onFail(QUERY). */
    public void queryInventory(Activity activity) {
        if (!isReady()) {
            for (OnGoogleBillingListener l : listenersOf(activity)) {
                l.onError(GoogleBillingListenerTag.QUERY, true);
            }
            return;
        }
        querySkus(activity, BILLING_TYPE_SUBS, subsSkus);
        querySkus(activity, BILLING_TYPE_INAPP, inAppSkus);
    }

    private void querySkus(final Activity activity, final String skuType, String[] skus) {
        if (skus.length == 0) {
            return;
        }
        billingClient.querySkuDetailsAsync(skuType, Arrays.asList(skus), (result, details) -> {
            int code = result.getResponseCode();
            log("query " + skuType + ": " + result);
            for (OnGoogleBillingListener l : listenersOf(activity)) {
                if (code == BillingClient.BillingResponseCode.OK) {
                    l.onQuerySuccess(skuType, details, true);
                } else {
                    l.onFail(GoogleBillingListenerTag.QUERY, code, true);
                }
            }
        });
    }

    /** How many purchases (subs and in-app) are owned. */
    public int getPurchaseCount(Activity activity) {
        if (!isReady()) {
            return 0;
        }
        return billingClient.queryPurchases(BILLING_TYPE_SUBS).size()
                + billingClient.queryPurchases(BILLING_TYPE_INAPP).size();
    }

    /** The response code of the last setup (0 = OK; -1 before any setup answered). */
    public int getResponseCode(Activity activity) {
        return setupResponseCode;
    }

    public boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener = (result, purchases) -> {
        Activity activity = purchaseActivity;
        purchaseActivity = null;
        int code = result.getResponseCode();
        log("purchase: " + result);
        List<OnGoogleBillingListener> targets = purchaseListenerOf(activity);
        if (code != BillingClient.BillingResponseCode.OK || purchases == null) {
            for (OnGoogleBillingListener l : targets) {
                l.onFail(GoogleBillingListenerTag.PURCHASE, code, true);
            }
            return;
        }
        for (Purchase purchase : purchases) {
            boolean acknowledge = true;
            for (OnGoogleBillingListener l : targets) {
                acknowledge &= l.onPurchaseSuccess(purchase, true);
            }
            if (acknowledge && !purchase.isAcknowledged()) {
                acknowledge(targets, purchase);
            }
        }
    };

    private void acknowledge(final List<OnGoogleBillingListener> targets, Purchase purchase) {
        billingClient.acknowledgePurchase(purchase.getPurchaseToken(), result -> {
            for (OnGoogleBillingListener l : targets) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    l.onAcknowledgePurchaseSuccess(true);
                } else {
                    l.onFail(GoogleBillingListenerTag.ACKNOWLEDGE, result.getResponseCode(), true);
                }
            }
        });
    }

    /** A copy, so a listener may add listeners while being told. */
    private List<OnGoogleBillingListener> listenersOf(Activity activity) {
        List<OnGoogleBillingListener> list = activity == null ? null : listeners.get(activity);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The listener registered last for the activity, so a closed popup's listener is not told. */
    private List<OnGoogleBillingListener> purchaseListenerOf(Activity activity) {
        List<OnGoogleBillingListener> list = listenersOf(activity);
        return list.isEmpty() ? list : list.subList(list.size() - 1, list.size());
    }

    private static void log(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }
}
