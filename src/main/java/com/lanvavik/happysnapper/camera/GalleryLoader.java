/*
 * Loads the gallery image named by the intent's data URI, then either broadcasts a ready picture
 * or restarts preview. The analytics event and onCaptureDone follow in both cases.
 */
package com.lanvavik.happysnapper.camera;

import android.content.Intent;

import com.flurry.android.FlurryAgent;

class GalleryLoader implements Runnable {

    final CameraActivity activity;
    private final Intent intent;

    GalleryLoader(CameraActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.updateStatus(false);

        final boolean imageLoaded = activity.loadGalleryImage(intent.getData());
        if (imageLoaded) {
            activity.broadcastPictureReady();
        } else {
            // The preview restart is posted to the UI thread.
            activity.runOnUiThread(new GalleryUiTask(this));
        }

        FlurryAgent.logEvent("CAMERA_USE_GALLERY");
        activity.onCaptureDone();
    }
}
