package com.lanvavik.happysnapper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvavik.happysnapper.packs.PackManager;
import com.lanvavik.happysnapper.packs.billing.BillingManager;
import com.lanvavik.happysnapper.packs.billing.BillingService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * The host's part in the tests: the stand-in server, the app's singletons reset between tests,
 * and waiting for work that runs on the app's worker threads.
 */
public final class TestHost {

    private static StandInServer server;

    private TestHost() {
    }

    /** The stand-in server on the port the string resources name, started once. */
    public static synchronized StandInServer server() throws IOException {
        if (server == null) {
            server = StandInServer.start(StandInServer.PORT, new File("stubs/packs"));
        }
        return server;
    }

    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Drops the app's singletons, which outlive a test's application otherwise. */
    public static void reset() throws Exception {
        BillingService.release();
        BillingManager.release();
        PackManager.getInstance().resetInstance();
        StickerRegistry.getInstance().clear();
        Field cache = Class.forName("com.lanvavik.happysnapper.packs.SelectPackActivity").getDeclaredField("itemCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Field session = Class.forName("com.lanvavik.happysnapper.sharing.FacebookSdkHelper").getDeclaredField("session");
        session.setAccessible(true);
        session.set(null, null);
    }

    /** Runs the main looper until the condition holds, for at most 10 s of real time. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Lets a picker tab that is loading its stickers finish, so that no worker outlives the test. */
    public static void awaitPicker(MainActivity main) throws Exception {
        android.app.Activity current = main.getLocalActivityManager().getCurrentActivity();
        if (current != null && current.findViewById(R.id.select_textview_title) != null) {
            idleUntil(() -> current.findViewById(R.id.select_textview_title).getVisibility() == android.view.View.VISIBLE);
        }
    }

    /** Loads the pack list; the loader sets the status before it merges and tells the listeners. */
    public static void loadPacks(android.content.Context context) throws Exception {
        java.util.concurrent.atomic.AtomicBoolean told = new java.util.concurrent.atomic.AtomicBoolean();
        PackManager.getInstance().addListener(status -> told.set(true));
        PackManager.getInstance().loadPacks(context, 320, 480);
        idleUntil(told::get);
    }

    /** Advances the main looper's clock, running what falls due. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }
}
