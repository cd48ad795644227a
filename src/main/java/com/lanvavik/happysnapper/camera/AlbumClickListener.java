/*
 * Plays the album sound on a click and then asks the system for an image from the shared media
 * store. The request starts from the held activity.
 */
package com.lanvavik.happysnapper.camera;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.lanvavik.happysnapper.utils.SoundEffect;
import com.lanvavik.happysnapper.utils.SoundManager;

/**
 * Opens the system's image picker; the picked image comes back to onActivityResult as request 1.
 */
class AlbumClickListener implements View.OnClickListener {

    final CameraActivity activity;

    AlbumClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SoundManager.getInstance(activity.context).play(SoundEffect.ALBUM_SELECT);
        // ACTION_PICK with the external images content URI asks for one item from the device's
        // image collection.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Starting through the activity sends the result back to that activity, matched by request
        // code 1.
        activity.startActivityForResult(intent, 1);
    }
}
