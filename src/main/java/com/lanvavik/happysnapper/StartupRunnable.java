/*
 * Does the app's start-up work off the UI thread and then hands control back to MainActivity. In
 * order, it registers the purchase observer, starts pack loading, prepares sound and preferences,
 * and empties the sticker registry. It then builds the three tab specs, registers the tab-change
 * receiver, cancels the spinner timer and asks the activity to dismiss the splash, passing the
 * time spent so far. The specs are only stored in activity.tabSpecs here; TabSetupRunnable adds
 * them to the TabHost later.
 */
package com.lanvavik.happysnapper;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import com.lanvavik.happysnapper.camera.CameraActivity;
import com.lanvavik.happysnapper.compose.ComposeActivity;
import com.lanvavik.happysnapper.packs.BuyPackActivity;
import com.lanvavik.happysnapper.packs.PackManager;
import com.lanvavik.happysnapper.packs.PackPurchaseObserver;
import com.lanvavik.happysnapper.packs.billing.BillingObserverRegistry;
import com.lanvavik.happysnapper.packs.billing.BillingService;
import com.lanvavik.happysnapper.select.SelectStickerActivity;
import com.lanvavik.happysnapper.utils.AppPreferences;
import com.lanvavik.happysnapper.utils.SoundManager;

import java.util.ArrayList;
import java.util.Timer;

class StartupRunnable implements Runnable {
    final MainActivity activity;
    private final Timer timer;
    private final long startTime;

    StartupRunnable(MainActivity activity, Timer timer, long startTime) {
        this.activity = activity;
        this.timer = timer;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // Add and register the observer

        activity.packLoader = new PackPurchaseObserver(activity,
                activity.handler);
        // Registered before loading starts so purchase events that follow can reach the observer;
        // MainActivity.onDestroy unregisters this same instance.
        BillingObserverRegistry.register(activity.packLoader);

        // If the billing service isn't available, disable restoring.

        if (!BillingService.getInstance(activity.context).isAvailable()) {
            // Turned off before pack loading starts, so the setting is already in place when
            // StickerPackListener may call beginRestore.
            activity.packLoader.setRestoreEnabled(false);
        }

        // Load the packs using the short and long sides of the display.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // Swaps the values so width is always the shorter side: an 800x480 landscape display is
        // passed as 480x800, so the values passed do not depend on orientation.
        if (width > height) {
            int t = width;
            width = height;
            height = t;
        }
        // The listener is added before loadPacks so a result reported during loading is not
        // missed; it relies on packLoader having been set above.
        PackManager.getInstance().addListener(activity.packListener);
        PackManager.getInstance().loadPacks(activity.context, width, height);

        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Create the main sound manager
        SoundManager.getInstance(activity.context);

        // Resets the image-taken and flash flags on every start; commit writes them synchronously
        // on this thread.
        SharedPreferences.Editor prefs = AppPreferences.getPreferences(activity.context).edit();
        prefs.putBoolean("pref_image_taken", false);
        prefs.putBoolean("pref_flash_enabled", false);
        prefs.commit();

        // Drops stickers placed in an earlier session; the registry's id counter is not reset.
        StickerRegistry.getInstance().clear();
        BuyPackActivity.clearCache(activity.context);

        LayoutInflater inflater = LayoutInflater.from(activity.context);

        activity.tabHost = activity.getTabHost();

        // Order matters: TabSetupRunnable adds these specs in list order and disables index 2,
        // which is the compose tab.
        activity.tabSpecs = new ArrayList();

        View tab = inflater.inflate(R.layout.tab, null);
        ((ImageView) tab.findViewById(R.id.tab_imageview_bg))
                .setImageResource(R.drawable.tab_bg_left);
        ((ImageView) tab.findViewById(R.id.tab_imageview_icon))
                .setImageResource(R.drawable.tab_pick);
        TabHost.TabSpec tabSpec = activity.tabHost.newTabSpec("select");
        tabSpec.setIndicator(tab);
        tabSpec.setContent(new Intent(activity.context,
                SelectStickerActivity.class));
        activity.tabSpecs.add(tabSpec);

        tab = inflater.inflate(R.layout.tab, null);
        ((ImageView) tab.findViewById(R.id.tab_imageview_bg))
                .setImageResource(R.drawable.tab_bg_middle);
        ((ImageView) tab.findViewById(R.id.tab_imageview_icon))
                .setImageResource(R.drawable.tab_capture);
        tabSpec = activity.tabHost.newTabSpec("camera");
        tabSpec.setIndicator(tab);
        tabSpec.setContent(new Intent(activity.context, CameraActivity.class));
        activity.tabSpecs.add(tabSpec);

        tab = inflater.inflate(R.layout.tab, null);
        ((ImageView) tab.findViewById(R.id.tab_imageview_bg))
                .setImageResource(R.drawable.tab_bg_right);
        ((ImageView) tab.findViewById(R.id.tab_imageview_icon))
                .setImageResource(R.drawable.tab_compose);
        tabSpec = activity.tabHost.newTabSpec("compose");
        tabSpec.setIndicator(tab);
        tabSpec.setContent(new Intent(activity.context, ComposeActivity.class));
        activity.tabSpecs.add(tabSpec);

        activity.tabChangeReceiver = new TabChangeReceiver(activity);
        // Unregistered in MainActivity.onDestroy, which checks for null in case start-up never got
        // this far.
        activity.registerReceiver(activity.tabChangeReceiver, new IntentFilter(MainActivity.changeTabAction));

        // Stops the pending 2500 ms spinner task; if that task has already run, the spinner is
        // already showing.
        timer.cancel();

        // Time elapsed since startSplash, so the splash is held only for what remains of its
        // minimum time.
        activity.scheduleSplashDismiss((int)(System.currentTimeMillis() - startTime));
    }
}
