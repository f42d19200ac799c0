// Stand-in for the Play Billing library (not served by any registry): plain stand-in, no store.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
