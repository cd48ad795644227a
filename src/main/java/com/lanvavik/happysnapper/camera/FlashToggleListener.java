/*
 * Maps the switch's checked state to flash on or off in the camera parameters, stores it as the
 * pref_flash_enabled preference and plays a selection sound. When the activity reports no flash,
 * the toggle changes nothing.
 */
package com.lanvavik.happysnapper.camera;

import android.hardware.Camera;
import android.widget.CompoundButton;

import com.lanvavik.happysnapper.utils.AppPreferences;
import com.lanvavik.happysnapper.utils.SoundEffect;
import com.lanvavik.happysnapper.utils.SoundManager;

/**
 * Enables and disables the camera flash mode.  Requires flash is available.
 */
class FlashToggleListener implements CompoundButton.OnCheckedChangeListener {

    final CameraActivity activity;

    FlashToggleListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton b, boolean checked) {
        // Without flash, the camera parameters are never read or written.
        if (activity.flashAvailable) {
            final Camera.Parameters params = activity.camera.getParameters();
            if (checked) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            } else {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }

            // commit writes the preference synchronously, before the parameters are applied.
            AppPreferences.getPreferences(activity.context).edit().putBoolean("pref_flash_enabled", checked).commit();
            activity.camera.setParameters(params);

            SoundManager.getInstance(activity.context).play(SoundEffect.ALBUM_SELECT);
        }
    }
}
