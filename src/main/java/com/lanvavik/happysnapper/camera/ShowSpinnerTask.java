package com.lanvavik.happysnapper.camera;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.utils.ConsumeTouchListener;

/**
 * Display the loading indicator
 */
class ShowSpinnerTask implements Runnable {

    final CameraActivity activity;
    private final boolean showPleaseWait;

    /**
     * Constructs a new loading indicator display task
     * @param showPleaseWait If false, hides the "please wait" message
     */
    ShowSpinnerTask(CameraActivity activity, boolean showPleaseWait) {
        this.activity = activity;
        this.showPleaseWait = showPleaseWait;
    }

    @Override
    public void run() {
        final View loadingOverlay = activity.findViewById(R.id.camera_layout_loading);
        final ImageView spinner = (ImageView)activity.findViewById(R.id.camera_imageview_spinner);
        // A drawable is fetched on every run and started below, so each showing begins a fresh
        // animation.
        final AnimationDrawable animDrawable = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.saving_image_spinner);

        // Show or hide the "please wait" message, as required
        activity.findViewById(R.id.camera_imageview_pleasewait).setVisibility(showPleaseWait ? View.VISIBLE : View.INVISIBLE);

        // The overlay is opaque so prevents interaction with camera controls.
        loadingOverlay.setOnTouchListener(new ConsumeTouchListener());

        // The drawable is attached before start so the animation is visible as soon as the overlay
        // appears.
        spinner.setBackgroundDrawable(animDrawable);
        animDrawable.start();

        // The overlay is made visible last, after the touch listener is set, so it never shows
        // without blocking touches.
        loadingOverlay.setVisibility(View.VISIBLE);
    }
}
