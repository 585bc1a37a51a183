/*
 * Describes one in-app product: its identifiers, display texts and price as given, and the billing
 * library's SkuDetails for it. Only the purchased flag can change after construction.
 */
package com.seltavik.ed.model;

import com.android.billingclient.api.SkuDetails;

/** An in-app purchase the app offers, with the store's details of it once known. */
public class InAppPackage {

    private final String sku;
    private final String productId;
    private final String name;
    private final String title;
    private final String description;
    private final String price;
    private final SkuDetails skuDetails;
    /**
     * False until setPurchased is called.
     */
    private boolean purchased;

    public InAppPackage(String sku, String productId, String name, String title, String description, String price, SkuDetails skuDetails) {
        this.sku = sku;
        this.productId = productId;
        this.name = name;
        this.title = title;
        this.description = description;
        this.price = price;
        this.skuDetails = skuDetails;
    }

    public String getSku() {
        return sku;
    }

    public String getProductId() {
        return productId;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
