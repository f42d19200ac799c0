package io.virtualapp.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Billing outcomes that GoogleBillingUtil reports to the listeners of an activity. Every method has
 * an empty default, so a listener overrides only what it needs. The last boolean argument is true
 * when the outcome belongs to the activity the listener was registered for.
 */
public abstract class OnGoogleBillingListener {

    /** The billing client connected. */
    public void onSetupSuccess(boolean setupBillingIfNeed) {
    }

    /** The connection to the billing service was lost. */
    public void onBillingServiceDisconnected() {
    }

    /** A step could not run (not connected, no SKU, setup refused). */
    public void onError(GoogleBillingUtil.GoogleBillingListenerTag tag, boolean setupBillingIfNeed) {
    }

    /** A step answered with a response code other than OK (e.g. 1 = user cancelled). */
    public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean setupBillingIfNeed) {
    }

    /** The SKU details of one type ("subs" or "inapp") arrived. */
    public void onQuerySuccess(String skuType, List<SkuDetails> list, boolean setupBillingIfNeed) {
    }

    /**
     * A purchase was paid. Return true to have it acknowledged (the default), false to leave it.
     */
    public boolean onPurchaseSuccess(Purchase purchase, boolean setupBillingIfNeed) {
        return true;
    }

    /** A paid purchase was acknowledged. */
    public void onAcknowledgePurchaseSuccess(boolean setupBillingIfNeed) {
    }

    /** An in-app purchase was consumed. */
    public void onConsumeSuccess(String skuType, boolean setupBillingIfNeed) {
    }
}
