// Stand-in for the Play Billing library (not served by any registry): plain stand-in, no store.
// An owned product: its type, id, token and whether it was acknowledged.
package com.android.billingclient.api;

public class Purchase {
    private final String type;
    private final String sku;
    private final String purchaseToken;
    boolean acknowledged;

    public Purchase(String type, String sku, String purchaseToken) {
        this.type = type;
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getType() {
        return type;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
