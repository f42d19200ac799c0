// Stand-in for the Play Billing library (not served by any registry): plain stand-in, no store.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
