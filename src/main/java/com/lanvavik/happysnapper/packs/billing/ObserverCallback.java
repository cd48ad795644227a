/*
 * Packs one billing event, its data and its target observer into a Runnable. The registry can then
 * post it to the observer's Handler, and the matching abstract callback runs on that handler's
 * thread. The kind set by whichever constructor is used decides which fields run reads; the other
 * fields keep their defaults.
 */
package com.lanvavik.happysnapper.packs.billing;

/**
 * One store answer for one observer, run on the observer's Handler.
 */
class ObserverCallback implements Runnable {

    /**
     * These kind values pick the branch in run. RESTORE_STATE is only built directly through the
     * three-argument constructor.
     */
    static final int PURCHASE_RESPONSE = 0;
    static final int RESTORE_RESPONSE = 1;
    static final int PURCHASE_STATE = 2;
    static final int RESTORE_STATE = 3;

    private final PurchaseObserver observer;
    private final int kind;
    private PurchaseResult purchaseResult;
    private RestoreResult restoreResult;
    private ResponseCode code;
    private PurchaseState state;
    private String itemId;
    private long orderId;
    private String purchaseToken;
    /**
     * Read only for the RESTORE_STATE kind; the typed constructors pass false.
     */
    private boolean restoreEnabled;

    /**
     * Base constructor. The typed constructors call it with their own kind and then fill in their
     * own fields.
     */
    ObserverCallback(PurchaseObserver observer, int kind, boolean restoreEnabled) {
        this.observer = observer;
        this.kind = kind;
        this.restoreEnabled = restoreEnabled;
    }

    ObserverCallback(PurchaseObserver observer, PurchaseResult result, ResponseCode code) {
        this(observer, PURCHASE_RESPONSE, false);
        this.purchaseResult = result;
        this.code = code;
    }

    ObserverCallback(PurchaseObserver observer, RestoreResult result, ResponseCode code) {
        this(observer, RESTORE_RESPONSE, false);
        this.restoreResult = result;
        this.code = code;
    }

    ObserverCallback(PurchaseObserver observer, PurchaseState state, String itemId, long orderId,
            String purchaseToken) {
        this(observer, PURCHASE_STATE, false);
        this.state = state;
        this.itemId = itemId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public void run() {
        switch (kind) {
            case PURCHASE_RESPONSE:
                observer.onPurchaseResponse(purchaseResult, code);
                break;
            case RESTORE_RESPONSE:
                observer.onRestoreResponse(restoreResult, code);
                break;
            case PURCHASE_STATE:
                observer.onPurchaseStateChanged(state, itemId, orderId, purchaseToken);
                break;
            // Any kind other than the first three, including RESTORE_STATE, ends up at the
            // restore-state callback.
            default:
                observer.onRestoreStateChanged(restoreEnabled);
                break;
        }
    }
}
