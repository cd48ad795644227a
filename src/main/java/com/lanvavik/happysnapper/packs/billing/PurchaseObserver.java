package com.lanvavik.happysnapper.packs.billing;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the store's answers. BillingObserverRegistry hands every answer to the registered
 * observers, and each callback is delivered through the observer's Handler, so it runs on the
 * thread that handler belongs to (the UI thread for the app's observer).
 */
public abstract class PurchaseObserver {

    private final Handler handler;

    public PurchaseObserver(Activity activity, Handler handler) {
        this.handler = handler;
    }

    /**
     * Tells this observer whether restoring transactions is possible; false when billing is not
     * available.
     */
    public void setRestoreEnabled(boolean enabled) {
        deliver(new ObserverCallback(this, ObserverCallback.RESTORE_STATE, enabled));
    }

    final void deliver(ObserverCallback callback) {
        handler.post(callback);
    }

    public abstract void onPurchaseResponse(PurchaseResult result, ResponseCode code);

    public abstract void onRestoreResponse(RestoreResult result, ResponseCode code);

    public abstract void onPurchaseStateChanged(PurchaseState purchaseState, String itemId,
            long orderId, String purchaseToken);

    public abstract void onRestoreStateChanged(boolean restoreTransactions);
}
