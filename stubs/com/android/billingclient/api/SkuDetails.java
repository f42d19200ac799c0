// Stand-in for the Play Billing library (not served by any registry): plain stand-in, no store.
// A product's type ("subs"/"inapp"), id and display price.
package com.android.billingclient.api;

public class SkuDetails {
    private final String type;
    private final String sku;
    private final String price;

    public SkuDetails(String type, String sku, String price) {
        this.type = type;
        this.sku = sku;
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
