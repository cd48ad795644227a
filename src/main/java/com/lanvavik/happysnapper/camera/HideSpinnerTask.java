package com.lanvavik.happysnapper.camera;

import android.view.View;
import android.widget.ImageView;

import com.lanvavik.happysnapper.R;

/**
 * Hides the loading spinner and related controls
 */
class HideSpinnerTask implements Runnable {

    final CameraActivity activity;

    /**
     * Constructs a new task to hide the loading indicator
     */
    HideSpinnerTask(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final View loadingOverlay = activity.findViewById(R.id.camera_layout_loading);
        final ImageView spinner = (ImageView)activity.findViewById(R.id.camera_imageview_spinner);

        // Detaching the drawable drops the animation that ShowSpinnerTask started.
        spinner.setBackgroundDrawable(null);

        loadingOverlay.setVisibility(View.INVISIBLE);

        // Stop intercepting touch events on this view
        loadingOverlay.setOnTouchListener(null);
    }
}
