/*
 * Robolectric tests of buying and owning paid sticker packs through BuyPackActivity,
 * BillingManager and PackPurchaseObserver. StoreItems answers the purchase requests, and tests
 * tell it to report a pack as paid or refunded. setUp resets the host, starts TestHost.server,
 * empties StoreItems and loads the pack list. tearDown empties StoreItems again and unregisters
 * the observer the test registered.
 */
package com.lanvavik.happysnapper.packs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.TestHost;
import com.lanvavik.happysnapper.packs.billing.BillingManager;
import com.lanvavik.happysnapper.packs.billing.BillingObserverRegistry;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StoreItems;

@RunWith(RobolectricTestRunner.class)
public class PackBillingTest {

    private Application app;
    private PackPurchaseObserver observer;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        TestHost.server();
        StoreItems.clear();
        app = RuntimeEnvironment.getApplication();
        TestHost.loadPacks(app);
    }

    @After
    public void tearDown() {
        StoreItems.clear();
        BillingObserverRegistry.unregister(observer);
    }

    /** Opens the buy screen on the pack, with the app's observer registered as MainActivity does. */
    private BuyPackActivity openBuyScreen(StickerPack pack) {
        Intent intent = new Intent(app, BuyPackActivity.class).putExtra("extra.pack", pack);
        BuyPackActivity activity = Robolectric.buildActivity(BuyPackActivity.class, intent).setup().get();
        // The observer posts to a handler on the main looper, which the idleFor calls run.
        observer = new PackPurchaseObserver(activity, new Handler(Looper.getMainLooper()));
        BillingObserverRegistry.register(observer);
        return activity;
    }

    /**
     * Scans broadcasts newest first for the purchase-state action and returns null when none was
     * sent.
     */
    private Intent lastPurchaseBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("com.lanvavik.happysnapper.on_purchase_state_changed_broadcast".equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void buyingAPaidPackWithTheStoreAsItIsOwnsNothing() {
        StickerPack party = PackManager.getInstance().findPack("hs_pack_party");
        BuyPackActivity activity = openBuyScreen(party);

        activity.findViewById(R.id.pack_preview_button_buy).performClick();
        // Lets the purchase request and its answer run for 100 ms of looper time.
        TestHost.idleFor(100);

        // With StoreItems left empty, buying ends as cancelled: a toast, no ownership, no stored
        // pack and no purchase broadcast.
        assertEquals(app.getString(R.string.shop_purchase_cancelled), ShadowToast.getTextOfLatestToast());
        assertFalse(party.isPurchased());
        assertNull(BillingManager.getInstance(app).getPack("hs_pack_party"));
        assertNull(lastPurchaseBroadcast());
    }

    @Test
    public void aPaidAnswerOwnsThePackAndARefundRevokesIt() {
        StickerPack party = PackManager.getInstance().findPack("hs_pack_party");
        BuyPackActivity activity = openBuyScreen(party);
        // The store is told to answer paid before the buy button is clicked.
        StoreItems.setPaid("hs_pack_party");

        activity.findViewById(R.id.pack_preview_button_buy).performClick();
        TestHost.idleFor(100);

        assertTrue(party.isPurchased());
        assertNotNull(BillingManager.getInstance(app).getPack("hs_pack_party"));
        // The purchase broadcast carries the pack's store id.
        assertEquals("hs_pack_party", lastPurchaseBroadcast().getStringExtra("extra_purchased_item_id"));

        // The refund arrives later. After idling, the stored pack is gone, the pack's flags read
        // 4, and the toast names the pack by its title.
        StoreItems.refund("hs_pack_party");
        TestHost.idleFor(100);

        assertNull(BillingManager.getInstance(app).getPack("hs_pack_party"));
        assertEquals(4, PackManager.getInstance().findPack("hs_pack_party").getFlags());
        assertEquals(app.getString(R.string.sticker_pack_refunded, "Party"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownedPacksSurviveTheNextLaunch() throws Exception {
        StickerPack animals = PackManager.getInstance().findPack("hs_pack_animals");
        // The flag is added before recordPurchase. updatePackFlags then stores 3 for the same id.
        animals.addFlag(2);
        BillingManager.getInstance(app).recordPurchase(animals);
        BillingManager.getInstance(app).updatePackFlags("hs_pack_animals", 3);

        // Drops both singletons. The asserts after this only pass if the purchase was kept outside
        // them.
        BillingManager.release();
        PackManager.getInstance().resetInstance();
        BillingManager next = BillingManager.getInstance(app);

        assertEquals(1, next.getOwnedPacks().length);
        assertEquals("hs_pack_animals", next.getOwnedPacks()[0].getStoreId());
        assertEquals(3, next.getPackFlags("hs_pack_animals"));
        // A pack never recorded reads as flags 0.
        assertEquals(0, next.getPackFlags("hs_pack_party"));
        // Revoking a null pack reports no change.
        assertFalse(next.revokeOwnership(null));
        // The owned pack is merged ahead of the same pack from the list.
        TestHost.loadPacks(app);
        assertTrue(PackManager.getInstance().findPack("hs_pack_animals").isPurchased());
    }

    @Test
    public void paidPacksShowInTheStoreOnlyWithRestoreState2() {
        // The buy screen is opened only to create and register the observer, then finished.
        openBuyScreen(PackManager.getInstance().findPack("hs_pack_animals")).finish();

        // The two restore settings are checked against restore state 1 or 2 and against how many
        // packs the store screen then lists.
        observer.setRestoreEnabled(false);
        TestHost.idleFor(10);
        assertEquals(1, PackPurchaseObserver.getRestoreState());
        assertEquals(1, availablePacksInStore());

        observer.setRestoreEnabled(true);
        TestHost.idleFor(10);
        assertEquals(2, PackPurchaseObserver.getRestoreState());
        assertEquals(2, availablePacksInStore());
    }

    private int availablePacksInStore() {
        // Builds the store screen, gives it 1000 ms of looper time to fill its list, counts the
        // children of the available-packs layout, then finishes the screen.
        SelectPackActivity store = Robolectric.buildActivity(SelectPackActivity.class).setup().get();
        TestHost.idleFor(1000);
        int count = ((ViewGroup) store.findViewById(R.id.select_pack_layout_available)).getChildCount();
        store.finish();
        return count;
    }
}
