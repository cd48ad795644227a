/*
 * Makes the splash spinner visible and starts its show animation, using the activity context
 * reached through the task; SpinnerTimerTask posts it to the UI thread.
 */
package com.lanvavik.happysnapper;

import android.view.View;
import android.view.animation.AnimationUtils;

class SpinnerShowRunnable implements Runnable {
    final SpinnerTimerTask task;
    private final View spinnerView;

    SpinnerShowRunnable(SpinnerTimerTask task, View spinnerView) {
        this.task = task;
        this.spinnerView = spinnerView;
    }

    @Override
    public void run() {
        spinnerView.setVisibility(View.VISIBLE);
        spinnerView.startAnimation(AnimationUtils.loadAnimation(task.activity.context, R.anim.small_spinner_show));
    }
}
