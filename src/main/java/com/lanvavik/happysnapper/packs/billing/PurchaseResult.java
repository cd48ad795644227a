package com.lanvavik.happysnapper.packs.billing;

/**
 * The store's answer to a purchase request, for the item that was asked for.
 */
public class PurchaseResult {

    public final String productId;

    PurchaseResult(String productId) {
        this.productId = productId;
    }
}
