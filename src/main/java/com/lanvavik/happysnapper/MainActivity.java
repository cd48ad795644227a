/*
 * Hosts the app's three tabs behind a splash screen. onCreate shows the splash layout and starts a
 * background thread running StartupRunnable, while a Timer shows a spinner if start-up is slow.
 * When start-up finishes it cancels that timer and schedules TabSetupRunnable on the handler;
 * TabSetupRunnable adds the tabs and hides the splash. The package-visible fields are shared state
 * that these helper classes fill in and read. onDestroy releases the sound, billing and pack
 * singletons that start-up created.
 */
package com.lanvavik.happysnapper;

import android.app.TabActivity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.flurry.android.FlurryAgent;
import com.lanvavik.happysnapper.packs.LoadStatus;
import com.lanvavik.happysnapper.packs.PackManager;
import com.lanvavik.happysnapper.packs.PackPurchaseObserver;
import com.lanvavik.happysnapper.packs.ParseResultListener;
import com.lanvavik.happysnapper.packs.billing.BillingManager;
import com.lanvavik.happysnapper.packs.billing.BillingObserverRegistry;
import com.lanvavik.happysnapper.packs.billing.BillingService;
import com.lanvavik.happysnapper.utils.SoundManager;
import com.lanvavik.logging.Logger;

import java.util.ArrayList;
import java.util.Timer;

public class MainActivity extends TabActivity {
    
    Context context;
    
    /**
     * Broadcast action that TabChangeReceiver listens for; the two extras carry the tab index and
     * whether to enable that tab before switching to it.
     */
    public static String changeTabAction = "com.lanvavik.happysnapper.CHANGE_TAB";
    public static String extraTabId = "extra_tab_id";
    public static String extraTabEnable = "extra_tab_enable";
    
    PackPurchaseObserver packLoader;
    ParseResultListener packListener = new StickerPackListener(this);
    Handler handler;
    
    /**
     * Set by TabSetupRunnable once the tabs replace the splash; until then Back finishes the
     * activity.
     */
    boolean splashDone = false;

    TabHost tabHost;
    TabChangeReceiver tabChangeReceiver;
    ArrayList tabSpecs;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        handler = new Handler();

        // Runs first so debug calls made during start-up already know whether the app is
        // debuggable.
        Logger.initDebugFlag(context);
        
        setContentView(R.layout.main);
        startSplash();
    }
    
    /**
     * Show the splash screen while start up runs on a background thread.
     * The spinner is only brought up after 2500ms if start up has not finished by then.
     */
    private void startSplash() {
        final long st = System.currentTimeMillis();
        
        final View spinnerView = findViewById(R.id.main_imageview_spinner);
        final Timer timer = new Timer();
        // StartupRunnable cancels this timer when it completes, which is what keeps the spinner
        // hidden on a fast start.
        timer.schedule(new SpinnerTimerTask(this, spinnerView), 250 * 10);

        Thread thread = new Thread(new StartupRunnable(this, timer, st));
        thread.start();
    }

    void scheduleSplashDismiss(int delay) {
        // Turns the elapsed start-up time into the remaining wait so the splash stays up for at
        // least 2000 ms in total: 700 ms elapsed gives a 1300 ms delay, and 2600 ms gives 0.
        delay = Math.max(0, (400 * 5) - delay);
        handler.postDelayed(new TabSetupRunnable(this), delay);
    }
    
    final void setTabEnabled(int index, boolean state) {
        tabHost.getTabWidget().getChildTabViewAt(index).setEnabled(state);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        SoundManager.getInstance(context).release();
        
        // The receiver only exists once start-up has reached its registration, so it can still be
        // null here.
        if (tabChangeReceiver != null) {
            unregisterReceiver(tabChangeReceiver);
            tabChangeReceiver = null;
        }
        
        BillingService.release();
        PackManager.getInstance().resetInstance();
        BillingObserverRegistry.unregister(packLoader);
        BillingManager.release();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!splashDone && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        
        // Every key this method receives is reported as handled; only during the splash does Back
        // also close the activity.
        return true;
    }
    
    public void showPackError(LoadStatus packError) {
        // The Toast in PackErrorRunnable is created on the UI thread through runOnUiThread,
        // whatever thread reports the error.
        runOnUiThread(new PackErrorRunnable(this, packError));
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
