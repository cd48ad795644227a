/*
 * Tests that MainActivity restores purchases through BillingManager once the pack list loads, but
 * only when no restore was done before or one is still pending. StoreItems marks which store items
 * count as paid; it is cleared before and after each test so paid state does not carry over. The
 * test drives later rounds by calling the activity's packListener with PARSED_OK directly and
 * reads the outcome through the billing singleton.
 */
package com.lanvavik.happysnapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvavik.happysnapper.packs.LoadStatus;
import com.lanvavik.happysnapper.packs.PackManager;
import com.lanvavik.happysnapper.packs.StickerPack;
import com.lanvavik.happysnapper.packs.billing.BillingManager;
import com.lanvavik.happysnapper.utils.AppPreferences;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StoreItems;

@RunWith(RobolectricTestRunner.class)
public class RestoreAtStartTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        TestHost.server();
        StoreItems.clear();
    }

    @After
    public void tearDown() throws Exception {
        StoreItems.clear();
        TestHost.awaitPicker(controller.get());
        controller.pause().stop().destroy();
    }

    @Test
    public void restoreRunsWhenNeverRestoredOrPending() throws Exception {
        // Marks the party pack as bought in the store so that a restore finds it.
        StoreItems.setPaid("hs_pack_party");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The transactions_restored preference turns true once the restore has run; the extra idle
        // lets the remaining posted work finish.
        TestHost.idleUntil(() -> AppPreferences.getPreferences(activity).getBoolean("transactions_restored", false));
        TestHost.idleFor(100);

        assertEquals(LoadStatus.PARSED_OK, PackManager.getInstance().getStatus());
        assertTrue(AppPreferences.getPreferences(activity).getBoolean("transactions_restored", false));
        BillingManager billing = BillingManager.getInstance(activity);
        StickerPack party = billing.getPack("hs_pack_party");
        assertNotNull(party);
        assertTrue(party.isPurchased());

        // Restored before and nothing pending: no restore.
        billing.revokeOwnership(party);
        // The pack was revoked and the restored flag is true with nothing pending, so this load
        // result must not bring it back.
        activity.packListener.onLoadResult(LoadStatus.PARSED_OK);
        TestHost.idleFor(100);
        assertNull(billing.getPack("hs_pack_party"));

        // A restore whose answer never came runs again.
        Method pending = BillingManager.class.getDeclaredMethod("setPendingRestore", boolean.class);
        // setPendingRestore is private, so it is invoked by reflection to mark a restore request
        // that got no answer.
        pending.setAccessible(true);
        pending.invoke(billing, true);
        activity.packListener.onLoadResult(LoadStatus.PARSED_OK);
        TestHost.idleFor(100);
        // The restore ran again, brought the pack back and cleared the pending flag.
        assertNotNull(billing.getPack("hs_pack_party"));
        assertFalse(billing.hasPendingRestore());
    }
}
