package standin;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Google Play's side of in-app billing, which can't run here. Billing is supported;
 * it holds no paid items of its own, so every purchase request is answered unpaid
 * (RESULT_USER_CANCELED, no state change) and a restore answers RESULT_OK with nothing restored.
 * Only test code, in this package under src/test, puts items into {@link #items}.
 */
public final class PlayStore {

    /** The app's side, which hears the store's answers. */
    public interface Listener {
        void onPurchaseResponse(String productId, String responseCode);

        void onPurchaseStateChanged(String itemId, String purchaseState, long orderId,
                String purchaseToken);

        void onRestoreResponse(String responseCode);
    }

    /** Item id to the state the store reports for it: "PURCHASED" or "REFUNDED". */
    static final Map<String, String> items = new ConcurrentHashMap<String, String>();

    private static Listener listener;
    private static long nextOrderId = 1;

    private PlayStore() {
    }

    public static boolean isBillingSupported() {
        return true;
    }

    /** The listener that hears notifications the store sends by itself, such as refunds. */
    public static synchronized void setListener(Listener l) {
        listener = l;
    }

    public static synchronized void requestPurchase(String productId, String payload, Listener l) {
        if ("PURCHASED".equals(items.get(productId))) {
            l.onPurchaseResponse(productId, "RESULT_OK");
            l.onPurchaseStateChanged(productId, "PURCHASED", nextOrderId++, "token-" + productId);
        } else {
            l.onPurchaseResponse(productId, "RESULT_USER_CANCELED");
        }
    }

    public static synchronized void restoreTransactions(Listener l) {
        ArrayList<String> paid = new ArrayList<String>();
        for (Map.Entry<String, String> item : items.entrySet()) {
            if ("PURCHASED".equals(item.getValue())) {
                paid.add(item.getKey());
            }
        }
        for (String itemId : paid) {
            l.onPurchaseStateChanged(itemId, "PURCHASED", nextOrderId++, "token-" + itemId);
        }
        l.onRestoreResponse("RESULT_OK");
    }

    /** Tells the app's listener the state the store now holds for the item. */
    static synchronized void notifyStateChanged(String itemId) {
        String state = items.get(itemId);
        if (listener != null && state != null) {
            listener.onPurchaseStateChanged(itemId, state, nextOrderId++, "token-" + itemId);
        }
    }
}
