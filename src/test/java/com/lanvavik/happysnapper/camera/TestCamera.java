/*
 * Robolectric shadow for android.hardware.Camera whose behaviour is set through static switches on
 * the shadow. getParameters can add zoom keys or drop the flash mode, autoFocus counts its calls,
 * and takePicture hands the stored bytes straight to the JPEG callback. The switches are static,
 * so they stay set from one test to the next until reset clears them and the shadow's stored
 * camera info.
 */
package com.lanvavik.happysnapper.camera;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Host setup: the device's camera, with a real JPEG for takePicture, and zoom or no flash when a
 * test asks for them.
 */
@Implements(Camera.class)
public class TestCamera extends ShadowCamera {

    /**
     * Bytes handed to the JPEG callback. A test that never sets them gets null passed to the
     * callback.
     */
    static byte[] jpeg;
    static boolean zoom;
    static boolean noFlash;
    /**
     * Number of autoFocus calls since the last reset.
     */
    static int autoFocusRequests;

    @RealObject
    private Camera camera;

    static void reset() {
        jpeg = null;
        zoom = false;
        noFlash = false;
        autoFocusRequests = 0;
        ShadowCamera.clearCameraInfo();
    }

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters params = super.getParameters();
        // Zoom keys are added only when the base parameters lack zoom-supported, so a base that
        // already reports zoom is left as it is. The added values are a zoom range of 0 to 5,
        // starting at 0.
        if (zoom && params.get("zoom-supported") == null) {
            params.set("zoom-supported", "true");
            params.set("max-zoom", "5");
            params.set("zoom", "0");
        }
        if (noFlash) {
            // With the key removed, the flash mode reads as absent.
            params.remove("flash-mode");
        }
        return params;
    }

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        autoFocusRequests++;
        super.autoFocus(callback);
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
        // The shutter and raw callbacks are never called. The JPEG callback runs synchronously,
        // before takePicture returns, with the real Camera object.
        if (jpegCallback != null) {
            jpegCallback.onPictureTaken(jpeg, camera);
        }
    }
}
