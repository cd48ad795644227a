/*
 * Timer callback that runs on the Timer's thread and hands the spinner reveal to the UI thread as
 * a SpinnerShowRunnable, since views may only be changed there.
 */
package com.lanvavik.happysnapper;

import android.view.View;

import java.util.TimerTask;

class SpinnerTimerTask extends TimerTask {

    final MainActivity activity;
    private final View spinnerView;

    SpinnerTimerTask(MainActivity activity, View spinnerView) {
        super();
        this.activity = activity;
        this.spinnerView = spinnerView;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new SpinnerShowRunnable(this, spinnerView));
    }
}
