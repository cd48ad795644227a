/*
 * Robolectric tests of MainActivity's start: the splash screen, its three tabs, back during the
 * splash, toasts for pack load errors, and the broadcast that switches tabs. Each test first
 * clears the singletons that earlier tests leave behind and then starts the pack server. tearDown
 * waits for the picker tab's worker to finish before the activity is destroyed, so no worker runs
 * into the next test. The splash ends on the main looper after the start up thread's work, so
 * tests advance the looper clock in small steps until splashDone is set.
 */
package com.lanvavik.happysnapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lanvavik.happysnapper.packs.LoadStatus;
import com.lanvavik.happysnapper.packs.PackManager;
import com.lanvavik.happysnapper.select.SelectStickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by each test that builds the activity; tearDown only cleans up when it is non-null.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Singleton state carried over from earlier tests is cleared before the server starts.
        TestHost.reset();
        TestHost.server();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            TestHost.awaitPicker(controller.get());
            controller.pause().stop().destroy();
        }
    }

    private MainActivity launchPastSplash() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        waitOutSplash(activity);
        return activity;
    }

    /** The start up thread schedules the splash's end only after it registers the receiver. */
    private static void waitOutSplash(MainActivity activity) throws Exception {
        TestHost.idleUntil(() -> {
            // Advances the clock by 100 ms on each try, since the splash's end is a delayed
            // message that idling alone would not run.
            TestHost.idleFor(100);
            return activity.splashDone;
        });
    }

    @Test
    public void splashGivesWayToThreeTabsWithThePickerCurrent() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Checked right after setup, before any looper time passes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_viewgroup_splash).getVisibility());

        waitOutSplash(activity);

        assertEquals(3, activity.tabHost.getTabWidget().getTabCount());
        // Tab 0 is the picker and tab 2 starts disabled.
        assertEquals(0, activity.tabHost.getCurrentTab());
        assertTrue(activity.getLocalActivityManager().getCurrentActivity() instanceof SelectStickerActivity);
        assertFalse(activity.tabHost.getTabWidget().getChildTabViewAt(2).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.main_viewgroup_splash).getVisibility());
    }

    @Test
    public void leavingTheAppStopsTheCurrentTab() throws Exception {
        MainActivity activity = launchPastSplash();
        Activity tab = activity.getLocalActivityManager().getCurrentActivity();
        controller.pause().stop();
        // Reads the framework's private mStopped field of the hosted tab to show the stop reached
        // it; restart and resume put it back so tearDown can pause it again.
        assertTrue(ReflectionHelpers.<Boolean>getField(tab, "mStopped"));
        controller.restart().resume();
    }

    @Test
    public void backDuringTheSplashFinishes() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Back is sent before the splash ends.
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void packErrorsAreToastedAndASuccessIsNot() throws Exception {
        // With the server stopped, the pack download fails and the worker reports DOWNLOAD_ERROR.
        TestHost.stopServer();
        try {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            // The worker sets the status, then posts the toast.
            TestHost.idleUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(LoadStatus.DOWNLOAD_ERROR, PackManager.getInstance().getStatus());
            assertEquals(controller.get().getString(R.string.error_failed_download), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarted in finally so tearDown and later tests still have a server when an
            // assertion fails.
            TestHost.server();
        }
        // Called directly; the short idle lets the toast posted to the looper appear.
        controller.get().showPackError(LoadStatus.NO_INTERNET);
        TestHost.idleFor(10);
        assertEquals(controller.get().getString(R.string.error_no_internet), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // PARSED_OK is the success case, so the count after the reset must stay at zero.
        controller.get().showPackError(LoadStatus.PARSED_OK);
        TestHost.idleFor(10);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void changeTabBroadcastEnablesAndSwitchesOnlyWhenAsked() throws Exception {
        MainActivity activity = launchPastSplash();

        Intent refused = new Intent(MainActivity.changeTabAction);
        // Without extraTabEnable the disabled tab 2 is not switched to.
        refused.putExtra(MainActivity.extraTabId, 2);
        RuntimeEnvironment.getApplication().sendBroadcast(refused);
        TestHost.idleFor(100);
        assertEquals(0, activity.tabHost.getCurrentTab());

        Intent enable = new Intent(MainActivity.changeTabAction);
        enable.putExtra(MainActivity.extraTabId, 2);
        // With the enable extra, tab 2 is both enabled and made current.
        enable.putExtra(MainActivity.extraTabEnable, true);
        RuntimeEnvironment.getApplication().sendBroadcast(enable);
        TestHost.idleFor(100);
        assertEquals(2, activity.tabHost.getCurrentTab());
        assertTrue(activity.tabHost.getTabWidget().getChildTabViewAt(2).isEnabled());
    }
}
