package com.lanvavik.happysnapper.packs.billing;

/**
 * The state the store reports for an item.
 */
public enum PurchaseState {
    PURCHASED,
    CANCELED,
    REFUNDED
}
