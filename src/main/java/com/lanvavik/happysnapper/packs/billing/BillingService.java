package com.lanvavik.happysnapper.packs.billing;

import android.content.Context;

import standin.PlayStore;

/**
 * The app's client of the store: it sends each request to the store and hands each answer to the
 * registered observers.
 */
public class BillingService implements PlayStore.Listener {

    private static BillingService instance;

    private final Context context;
    private final boolean available;

    private BillingService(Context context) {
        this.context = context.getApplicationContext();
        available = PlayStore.isBillingSupported();
        PlayStore.setListener(this);
        // Unavailable billing is reported by the caller through setRestoreEnabled(false).
        if (available) {
            BillingObserverRegistry.restoreStateChanged(true);
        }
    }

    public static synchronized BillingService getInstance(Context context) {
        if (instance == null) {
            instance = new BillingService(context);
        }
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) {
            PlayStore.setListener(null);
            instance = null;
        }
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * The answer reaches the observers as onPurchaseResponse, then onPurchaseStateChanged if the
     * store reports a state.
     */
    public boolean requestPurchase(String productId, String payload) {
        if (!available) {
            return false;
        }
        PlayStore.requestPurchase(productId, payload, this);
        return true;
    }

    /**
     * Each item the store holds comes back as PURCHASED, then the restore response follows.
     */
    public boolean restoreTransactions() {
        if (!available) {
            return false;
        }
        BillingManager.getInstance(context).setPendingRestore(true);
        PlayStore.restoreTransactions(this);
        return true;
    }

    @Override
    public void onPurchaseResponse(String productId, String responseCode) {
        BillingObserverRegistry.purchaseResponse(new PurchaseResult(productId),
                ResponseCode.valueOf(responseCode));
    }

    @Override
    public void onPurchaseStateChanged(String itemId, String purchaseState, long orderId,
            String purchaseToken) {
        BillingObserverRegistry.purchaseStateChanged(PurchaseState.valueOf(purchaseState), itemId,
                orderId, purchaseToken);
    }

    @Override
    public void onRestoreResponse(String responseCode) {
        BillingManager.getInstance(context).setPendingRestore(false);
        BillingObserverRegistry.restoreResponse(new RestoreResult(),
                ResponseCode.valueOf(responseCode));
    }
}
