/*
 * Keeps one process-wide list of purchase observers and fans each store event out to them. Each of
 * the three answer kinds is wrapped in its own ObserverCallback per observer and handed to that
 * observer's deliver. Restore availability goes through setRestoreEnabled instead. Every method
 * locks on the class, so registering, unregistering and fan-out never run at the same time.
 */
package com.lanvavik.happysnapper.packs.billing;

import java.util.ArrayList;

/**
 * The observers that hear the store's answers. Each answer goes to every registered observer.
 */
public class BillingObserverRegistry {

    /**
     * Static, so a registration stays in the list until unregister is called.
     */
    private static final ArrayList<PurchaseObserver> observers = new ArrayList<PurchaseObserver>();

    public static synchronized void register(PurchaseObserver observer) {
        // The contains check stops an observer from being added twice, which would make it receive
        // every answer twice.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * A null or unknown observer is ignored.
     */
    public static synchronized void unregister(PurchaseObserver observer) {
        observers.remove(observer);
    }

    static synchronized void purchaseResponse(PurchaseResult result, ResponseCode code) {
        for (PurchaseObserver o : observers) {
            // A new callback is built for each observer, because each callback carries its own
            // target observer.
            o.deliver(new ObserverCallback(o, result, code));
        }
    }

    static synchronized void restoreResponse(RestoreResult result, ResponseCode code) {
        for (PurchaseObserver o : observers) {
            o.deliver(new ObserverCallback(o, result, code));
        }
    }

    static synchronized void purchaseStateChanged(PurchaseState state, String itemId, long orderId,
            String purchaseToken) {
        for (PurchaseObserver o : observers) {
            o.deliver(new ObserverCallback(o, state, itemId, orderId, purchaseToken));
        }
    }

    static synchronized void restoreStateChanged(boolean enabled) {
        for (PurchaseObserver o : observers) {
            // The restore state is passed as a plain flag, and each observer wraps it itself.
            o.setRestoreEnabled(enabled);
        }
    }
}
