/*
 * Restarts the camera preview after a gallery image failed to load.
 */
package com.lanvavik.happysnapper.camera;

class GalleryUiTask implements Runnable{
    final GalleryLoader task;

    GalleryUiTask(GalleryLoader task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.startPreview();
    }
}
