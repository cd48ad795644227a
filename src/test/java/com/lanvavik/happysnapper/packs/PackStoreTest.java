/*
 * Exercises the sticker-pack store end to end under Robolectric: loading the served pack list into
 * PackManager, the store drawer opened from the sticker picker, downloading and unzipping owned
 * packs, and the buy screen. Each test starts from TestHost.reset() and TestHost.server(), and
 * most go through loadPacks(). That helper rebuilds the PackManager singleton before reading its
 * status, so no pack list carries over from one load to the next. Several tests stop the server on
 * port 18765 or bind another server there. Purchases are recorded through the BillingManager
 * singleton before a load so the merge can take them into account.
 */
package com.lanvavik.happysnapper.packs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.Sticker;
import com.lanvavik.happysnapper.TestHost;
import com.lanvavik.happysnapper.loaders.StickerPackLoader;
import com.lanvavik.happysnapper.packs.billing.BillingManager;
import com.lanvavik.happysnapper.select.SelectStickerActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PackStoreTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        TestHost.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including those that called TestHost.stopServer() or bound their
        // own server on the port.
        TestHost.server();
    }

    private LoadStatus loadPacks() throws Exception {
        // resetInstance() drops the earlier pack list, so the returned status belongs to this load
        // alone. For example, a PARSE_ERROR after a good load leaves one pack rather than three.
        PackManager.getInstance().resetInstance();
        TestHost.loadPacks(app);
        return PackManager.getInstance().getStatus();
    }

    private File packDir(String storeId) {
        // Mirrors where downloaded packs land: the files directory, then the
        // added_stickers_storage string resource, then the store id as a folder name.
        return new File(app.getFilesDir(), app.getString(R.string.added_stickers_storage) + "/" + storeId);
    }

    @Test
    public void theListLoadsAndMergesWithTheOwnedPacks() throws Exception {
        // Recorded as bought before the list loads, under its own title, so the merge can be
        // checked. The served list also has hs_pack_party (titled Party on the buy screen), yet
        // findPack returns the owned title.
        StickerPack owned = new StickerPack("hs_pack_party", "Party (owned)", "http://localhost:18765/packs/hs_pack_party.zip",
                null, "hs_pack_party", 480, 800);
        BillingManager.getInstance(app).recordPurchase(owned);

        assertEquals(LoadStatus.PARSED_OK, loadPacks());
        PackManager packs = PackManager.getInstance();
        // Three packs in all: the DefaultPack at index 0, plus the served Animals and Party packs.
        assertEquals(3, packs.getPacks().size());
        assertTrue(packs.getPacks().get(0) instanceof DefaultPack);
        assertEquals("Party (owned)", packs.findPack("hs_pack_party").getTitle());
        StickerPack animals = packs.findPack("hs_pack_animals");
        assertTrue(animals.isFree());
        assertEquals(3, animals.getPreviews().length);
    }

    @Test
    public void failuresReachTheStatus() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network gives NO_INTERNET. The previous NetworkInfo is put back so that
        // the later loads in this test can reach the network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(LoadStatus.NO_INTERNET, loadPacks());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // The usual server is stopped first so that this one can bind the same localhost port
        // 18765 that the served pack URLs use.
        TestHost.stopServer();
        com.sun.net.httpserver.HttpServer junk = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getByName("localhost"), 18765), 0);
        junk.createContext("/", exchange -> {
            // The body is a JSON array cut off inside its first object, so the response arrives
            // with status 200 but cannot be parsed.
            byte[] body = "[{\"pack_identifier\": ".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        junk.start();
        try {
            assertEquals(LoadStatus.PARSE_ERROR, loadPacks());
            // After the parse failure only one pack is left, against three after a good load.
            assertEquals(1, PackManager.getInstance().getPacks().size());
        } finally {
            junk.stop(0);
        }

        // The junk server is stopped and the usual one is still down, so nothing listens on the
        // port and the load reports DOWNLOAD_ERROR.
        assertEquals(LoadStatus.DOWNLOAD_ERROR, loadPacks());
    }

    @Test
    public void theDrawerListsPacksShowsTheStatusAndReturnsThePick() throws Exception {
        // Animals served as both free and new.
        File served = Files.createTempDirectory("packs").toFile();
        // Only pack.properties is written for Animals. Its free=1 and new=1 entries are what the
        // drawer is later checked to show as two badges.
        File animalsDir = new File(served, "hs_pack_animals");
        animalsDir.mkdir();
        Files.write(new File(animalsDir, "pack.properties").toPath(),
                "identifier=hs_pack_animals\ntitle=Animals\nfree=1\nnew=1\nversion=1\nwidth=480\nheight=800\n".getBytes());
        TestHost.stopServer();
        // The list is served from this temporary folder only for the duration of the load; the
        // server is stopped in finally, before the drawer opens.
        StandInServer server = StandInServer.start(StandInServer.PORT, served);
        try {
            loadPacks();
        } finally {
            server.stop();
        }
        new PackPurchaseObserver(Robolectric.buildActivity(Activity.class).get(), new Handler(Looper.getMainLooper()));
        SelectStickerActivity picker = Robolectric.buildActivity(SelectStickerActivity.class).setup().get();
        // The picker counts as ready once its title is visible. Its pack button then starts
        // SelectPackActivity, which is built here from the intent the picker sent.
        TestHost.idleUntil(() -> picker.findViewById(R.id.select_textview_title).getVisibility() == View.VISIBLE);
        picker.findViewById(R.id.select_button_pack).performClick();
        SelectPackActivity store = Robolectric.buildActivity(SelectPackActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        ViewGroup installed = (ViewGroup) store.findViewById(R.id.select_pack_layout_installed);
        ViewGroup available = (ViewGroup) store.findViewById(R.id.select_pack_layout_available);
        // The badges show once the icon has loaded on a worker thread.
        TestHost.idleUntil(() -> available.getChildCount() == 1 && available.getChildAt(0)
                .findViewById(R.id.shop_pack_item_imageview_new).getVisibility() == View.VISIBLE);
        // The default pack is the single installed row and Animals the single available one.
        assertEquals(1, installed.getChildCount());
        assertEquals(1, available.getChildCount());
        assertEquals("Animals", ((TextView) available.getChildAt(0).findViewById(R.id.shop_pack_item_name)).getText());
        assertEquals(View.GONE, store.findViewById(R.id.select_pack_not_available).getVisibility());
        Rect free = new Rect();
        Rect fresh = new Rect();
        assertTrue(available.getChildAt(0).findViewById(R.id.shop_pack_item_imageview_free).getGlobalVisibleRect(free));
        assertTrue(available.getChildAt(0).findViewById(R.id.shop_pack_item_imageview_new).getGlobalVisibleRect(fresh));
        // Both badges must be on screen, and their global rectangles must not overlap.
        assertFalse(Rect.intersects(free, fresh));

        // Picking the installed default pack ends the store with its id in extra.pack.market.id.
        // idleFor(1000) lets posted work run before isFinishing is checked.
        installed.getChildAt(0).performClick();
        TestHost.idleFor(1000);
        assertTrue(store.isFinishing());
        assertEquals("hs_packs_default", shadowOf(store).getResultIntent().getStringExtra("extra.pack.market.id"));

        // With no internet the drawer says so.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The list is reloaded with no network, and the new store activity must show
        // select_pack_no_internet in its not-available label.
        loadPacks();
        SelectPackActivity offline = Robolectric.buildActivity(SelectPackActivity.class).setup().get();
        TestHost.idleFor(1000);
        assertEquals(app.getString(R.string.select_pack_no_internet),
                ((TextView) offline.findViewById(R.id.select_pack_not_available)).getText().toString());
    }

    @Test
    public void anOwnedPackDownloadsAndUnzipsAndItsStickersLoad() throws Exception {
        loadPacks();
        // The pack is marked bought in both PackManager and BillingManager. Opening the store then
        // starts the download, and the test waits for bit 1 of the pack's billing flags before it
        // looks at the files.
        PackManager.getInstance().markPurchased("hs_pack_animals");
        BillingManager.getInstance(app).recordPurchase(PackManager.getInstance().findPack("hs_pack_animals"));

        Robolectric.buildActivity(SelectPackActivity.class).setup();
        TestHost.idleFor(1000);
        TestHost.idleUntil(() -> (BillingManager.getInstance(app).getPackFlags("hs_pack_animals") & 1) != 0);

        assertTrue(new File(packDir("hs_pack_animals"), "stickerList.plist").isFile());
        assertTrue(new File(packDir("hs_pack_animals"), "thumb_hs_pack_animals.png").isFile());
        assertTrue(PackManager.getInstance().findPack("hs_pack_animals").isDownloaded());
        // Loading the unzipped folder yields two stickers, and the first has its image under
        // stickers/dog/.
        Sticker[] stickers = new StickerPackLoader(app).loadAddedStickers(app, "hs_pack_animals");
        assertEquals(2, stickers.length);
        assertTrue(stickers[0].getImagePath().endsWith("stickers/dog/dog.png"));
    }

    @Test
    public void aFailedDownloadShowsTheErrorAndLeavesNoPackFolder() throws Exception {
        loadPacks();
        // A pack with its own zip URL under /packs/ is given flag 2 and merged into the loaded
        // list. Opening the store then attempts its download.
        StickerPack missing = new StickerPack("hs_pack_missing", "Missing",
                "http://localhost:18765/packs/hs_pack_missing.zip", null, "hs_pack_missing", 480, 800);
        missing.addFlag(2);
        PackManager.getInstance().mergePacks(new StickerPack[] { missing });

        Robolectric.buildActivity(SelectPackActivity.class).setup();
        TestHost.idleFor(1000);
        // The error surfaces as an alert dialog, so the test waits for any dialog rather than for
        // a fixed time.
        TestHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(app.getString(R.string.error_failed_download),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The failed download must not leave a pack folder behind.
        assertFalse(packDir("hs_pack_missing").exists());
    }

    @Test
    public void theBuyScreenShowsPreviewsWrapsAndClaimsAFreePack() throws Exception {
        loadPacks();
        new PackPurchaseObserver(Robolectric.buildActivity(Activity.class).get(), new Handler(Looper.getMainLooper()))
                .onRestoreStateChanged(true);
        ActivityController<SelectPackActivity> storeController = Robolectric.buildActivity(SelectPackActivity.class).setup();
        TestHost.idleFor(1000);
        // The store is paused while the buy screen is in front. It is resumed after the claim, and
        // that is when the download of Animals is awaited.
        storeController.pause();

        StickerPack animals = PackManager.getInstance().findPack("hs_pack_animals");
        BuyPackActivity buy = openBuyScreen(animals);
        assertEquals("Animals", ((TextView) buy.findViewById(R.id.pack_preview_textview_title)).getText().toString());
        assertEquals(app.getString(R.string.general_free), ((Button) buy.findViewById(R.id.pack_preview_button_buy)).getText().toString());
        // Animals has three previews, and each one is a child of the slider.
        assertEquals(3, buy.slider.getChildCount());
        // A slow swipe to the left, 5 pixels a move, pages to the next preview.
        buy.slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
        // This makes 48 moves from x=295 down to x=60, a total drag of 240 pixels from the down
        // event at x=300.
        for (int x = 295; x >= 60; x -= 5) {
            buy.slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        // The slider is drawn once into a 320 by 240 bitmap before getCurrentView() is read. By
        // then the swipe must have moved from child 0 to child 1.
        buy.slider.draw(new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
        assertSame(buy.slider.getChildAt(1), buy.slider.getCurrentView());
        // Each preview was also saved in the cache directory under a name that starts with
        // preview_hs_pack_animals, three files in all.
        assertEquals(3, buy.getCacheDir().list((d, n) -> n.startsWith("preview_hs_pack_animals")).length);

        // The arrows step through the non-default packs and wrap around. Right from Animals gives
        // Party, with a Buy label because it is not free; right again returns to Animals; left
        // goes back to Party.
        buy.findViewById(R.id.pack_preview_button_right).performClick();
        assertEquals("Party", ((TextView) buy.findViewById(R.id.pack_preview_textview_title)).getText().toString());
        assertEquals(app.getString(R.string.general_buy), ((Button) buy.findViewById(R.id.pack_preview_button_buy)).getText().toString());
        buy.findViewById(R.id.pack_preview_button_right).performClick();
        assertEquals("Animals", ((TextView) buy.findViewById(R.id.pack_preview_textview_title)).getText().toString());
        buy.findViewById(R.id.pack_preview_button_left).performClick();
        assertEquals("Party", ((TextView) buy.findViewById(R.id.pack_preview_textview_title)).getText().toString());
        // Waits for Party's three previews to load before the screen is finished.
        TestHost.idleUntil(() -> buy.slider.getChildCount() == 3);
        buy.finish();

        // The second time the previews come from the cache.
        TestHost.stopServer();
        // The server has just been stopped, so this second buy screen can only get its three
        // previews from the cache written above. The server is restarted right after.
        BuyPackActivity again = openBuyScreen(animals);
        assertEquals(3, again.slider.getChildCount());
        TestHost.server();

        // Claiming the free pack records it in BillingManager. Resuming the paused store then
        // downloads it, which shows as flag bit 1 and an unzipped meta.plist.
        again.findViewById(R.id.pack_preview_button_buy).performClick();
        assertNotNull(BillingManager.getInstance(app).getPack("hs_pack_animals"));
        storeController.resume();
        TestHost.idleUntil(() -> (BillingManager.getInstance(app).getPackFlags("hs_pack_animals") & 1) != 0);
        assertTrue(new File(packDir("hs_pack_animals"), "stickers/cat/meta.plist").isFile());
    }

    private BuyPackActivity openBuyScreen(StickerPack pack) throws Exception {
        // The pack goes in as the extra.pack extra, and setup() runs the activity's whole start-up
        // lifecycle. The helper returns only once the slider is visible.
        Intent intent = new Intent(app, BuyPackActivity.class).putExtra("extra.pack", pack);
        BuyPackActivity activity = Robolectric.buildActivity(BuyPackActivity.class, intent).setup().get();
        TestHost.idleUntil(() -> activity.slider.getVisibility() == View.VISIBLE);
        return activity;
    }
}
