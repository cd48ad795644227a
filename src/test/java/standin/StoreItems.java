package standin;

/**
 * Test code only: gives the store stand-in a paid or refunded item.
 */
public final class StoreItems {

    private StoreItems() {
    }

    public static void setPaid(String itemId) {
        PlayStore.items.put(itemId, "PURCHASED");
    }

    /** The store then tells the app of the refund, as it does by itself. */
    public static void refund(String itemId) {
        PlayStore.items.put(itemId, "REFUNDED");
        PlayStore.notifyStateChanged(itemId);
    }

    public static void clear() {
        PlayStore.items.clear();
    }
}
