/*
 * Robolectric tests of CameraActivity under the TestCamera shadow: taking a picture with and
 * without focus, YUV to ARGB conversion, how the saved image is turned and mirrored, flash, zoom,
 * camera switching, and importing gallery images. A finished picture is written to the app's
 * private file named by R.string.temp_file and announced by a change-tab broadcast that enables
 * tab 2, which assertPictureReady checks. Gallery stands in the media store's place so the
 * activity can look up a picked image's path and orientation. Native graphics mode renders real
 * pixels, so colours can be checked, with a tolerance for JPEG round trips.
 */
package com.lanvavik.happysnapper.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.lanvavik.happysnapper.MainActivity;
import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.TestHost;
import com.lanvavik.happysnapper.utils.AppPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestCamera.class)
public class CameraTest {

    /**
     * The test application, whose file area holds the temp image and whose broadcast log is
     * searched for tab changes.
     */
    private Application app;

    /** The host's media provider: answers the path and orientation of the images a test puts in. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so it is shared by the provider instance and the tests. Each row's values are
         * matched to the query's columns by position, and addRow needs exactly as many values as
         * columns were asked for.
         */
        static final Map<Uri, Object[]> images = new HashMap<Uri, Object[]>();

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // An unknown URI gives an empty cursor rather than null.
            MatrixCursor cursor = new MatrixCursor(columns);
            if (images.containsKey(uri)) {
                cursor.addRow(images.get(uri));
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Tests only read from this provider; every write throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        // TestCamera's static flags and counters, such as jpeg, zoom, noFlash and
        // autoFocusRequests, are set per test and must start fresh.
        TestCamera.reset();
        app = RuntimeEnvironment.getApplication();
        Gallery.images.clear();
        // Registers Gallery under the media store authority so resolver queries for MediaStore
        // URIs reach it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    private static Camera.CameraInfo info(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        return info;
    }

    private CameraActivity openCamera() throws Exception {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // The camera field is set asynchronously; the short idle afterwards runs the messages its
        // set up posted.
        TestHost.idleUntil(() -> activity.camera != null);
        TestHost.idleFor(10);
        return activity;
    }

    /** 80x40: red top left, green bottom left, blue elsewhere. */
    private static Bitmap marked() {
        // Example: (10,10) is red, (10,30) green and (50,20) blue; tests follow these corners
        // after turning.
        Bitmap bitmap = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 20, 20, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 20, 20, 40, paint);
        return bitmap;
    }

    /** JPEG and scaling shift colours a little. */
    private static void assertColor(int expected, int actual) {
        // Each channel may differ by up to 40 of 255.
        assertEquals(Color.red(expected), Color.red(actual), 40);
        assertEquals(Color.green(expected), Color.green(actual), 40);
        assertEquals(Color.blue(expected), Color.blue(actual), 40);
    }

    private Bitmap tempImage() {
        // Decodes the file from disk, so each call reflects the latest write.
        return BitmapFactory.decodeFile(app.getFileStreamPath(app.getString(R.string.temp_file)).getPath());
    }

    private Intent lastTabChange() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Searches from the newest broadcast, so only the latest tab change counts.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (MainActivity.changeTabAction.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    private void assertPictureReady() throws Exception {
        TestHost.idleUntil(() -> lastTabChange() != null);
        assertEquals(2, lastTabChange().getIntExtra(MainActivity.extraTabId, -1));
        assertTrue(lastTabChange().getBooleanExtra(MainActivity.extraTabEnable, false));
        // Tab 2 with the enable flag plus the pref_image_taken preference are what these tests
        // treat as a ready picture.
        assertTrue(AppPreferences.getPreferences(app).getBoolean("pref_image_taken", false));
    }

    @Test
    public void theShutterWithFocusTakesAJpegIntoTheTempImage() throws Exception {
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        marked().compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        // The marked image as a JPEG, for the shadowed camera to hand back as the picture.
        TestCamera.jpeg = jpeg.toByteArray();
        CameraActivity activity = openCamera();

        activity.onKeyDown(27, new KeyEvent(KeyEvent.ACTION_DOWN, 27));
        // The key press starts autofocus, which TestCamera counts.
        TestHost.idleUntil(() -> TestCamera.autoFocusRequests == 1);
        activity.findViewById(R.id.camera_button_snap).performClick();
        Thread.sleep(100);
        // The shutter pressed while focus is in flight must not start a second focus request; the
        // sleep gives a second one a chance to appear.
        assertEquals(1, TestCamera.autoFocusRequests);

        // Reporting focus success lets the picture be taken from the JPEG.
        shadowOf(activity.camera).invokeAutoFocusCallback(true, activity.camera);
        assertPictureReady();
        Bitmap saved = tempImage();
        assertEquals(40, saved.getWidth());
        assertEquals(80, saved.getHeight());
        // The 80x40 JPEG is saved turned a quarter clockwise to 40x80, so green from the bottom
        // left lands at (9,10).
        assertColor(Color.GREEN, saved.getPixel(9, 10));
        // Waits until capturing clears so no capture runs past the test.
        TestHost.idleUntil(() -> !activity.capturing);
    }

    @Test
    public void withoutFocusTheNextPreviewFrameIsTaken() throws Exception {
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK));
        CameraActivity activity = openCamera();
        activity.takePicture();
        TestHost.idleUntil(() -> TestCamera.autoFocusRequests == 1);

        shadowOf(activity.camera).invokeAutoFocusCallback(false, activity.camera);
        // Failed focus leaves pendingCapture set so that the next preview frame is used instead.
        assertTrue(activity.pendingCapture);
        // Luma takes width times height bytes and chroma half that again, 3/2 bytes per pixel;
        // e.g. 640x480 gives 460800.
        byte[] frame = new byte[activity.previewWidth * activity.previewHeight * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        shadowOf(activity.camera).invokePreviewCallback(frame);

        assertPictureReady();
        Bitmap saved = tempImage();
        assertEquals(activity.previewHeight, saved.getWidth());
        // The frame is saved turned to portrait, so width and height swap.
        assertEquals(activity.previewWidth, saved.getHeight());
        assertFalse(activity.pendingCapture);
    }

    @Test
    public void convertYuvToArgbOnAKnownFrame() throws Exception {
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK));
        // Only create runs, without the rest of the lifecycle openCamera goes through; the
        // conversion is called directly.
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).create().get();
        byte[] nv21 = { 16, (byte) 235, 81, 81, (byte) 235, 16, 81, 81, (byte) 128, (byte) 128, (byte) 240, 90 };
        int[] argb = new int[8];
        // A 4x2 frame gives 8 ARGB values, compared as exact ints.
        activity.convertYuvToArgb(argb, nv21, 4, 2);
        int black = 0xFF000000, white = 0xFFFEFEFE, red = 0xFFFE0000;
        assertArrayEquals(new int[] { black, white, red, red, white, black, red, red }, argb);
    }

    @Test
    public void saveTempImageTurnsLandscapeAndMirrorsTheFrontCamera() throws Exception {
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK));
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).create().get();
        assertTrue(activity.saveTempImage(marked()));
        Bitmap back = tempImage();
        assertEquals(40, back.getWidth());
        assertEquals(Color.RED, back.getPixel(29, 10));
        // Back camera: a quarter turn clockwise, so red from the top left moves to (29,10) and
        // green from the bottom left to (9,10).
        assertEquals(Color.GREEN, back.getPixel(9, 10));

        ShadowCamera.clearCameraInfo();
        // Front camera: the same turn plus a mirror, so red and green land in the bottom rows at y
        // 69 instead of y 10.
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_FRONT));
        assertTrue(activity.saveTempImage(marked()));
        Bitmap front = tempImage();
        assertEquals(Color.RED, front.getPixel(29, 69));
        assertEquals(Color.GREEN, front.getPixel(9, 69));
    }

    @Test
    public void flashZoomSettingsSwitchAndBack() throws Exception {
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK));
        ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT));
        // Makes the camera report zoom support.
        TestCamera.zoom = true;
        CameraActivity activity = openCamera();

        assertEquals(View.VISIBLE, activity.flashCheckBox.getVisibility());
        activity.flashCheckBox.setChecked(true);
        // Checking the box sets the flash mode on the camera and stores the choice in preferences.
        assertEquals(Camera.Parameters.FLASH_MODE_ON, activity.camera.getParameters().getFlashMode());
        assertTrue(AppPreferences.getPreferences(app).getBoolean("pref_flash_enabled", false));

        activity.findViewById(R.id.camera_button_settings).performClick();
        // Settings toggles mode between 0 and 1; the 500 ms idle runs what the click posted before
        // the zoom bar is checked.
        assertEquals(1, activity.mode);
        assertEquals(View.VISIBLE, activity.settingsLayout.getVisibility());
        TestHost.idleFor(500);
        assertEquals(View.VISIBLE, activity.zoomBar.getVisibility());
        long t = SystemClock.uptimeMillis();
        activity.zoomBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        // A touch at x=10 on the zoom bar sets zoom level 5 in the camera parameters.
        assertEquals(5, activity.camera.getParameters().getZoom());
        activity.findViewById(R.id.camera_button_settings).performClick();
        assertEquals(0, activity.mode);

        View switchButton = activity.findViewById(R.id.camera_checkbox_camera_type);
        assertEquals(View.VISIBLE, switchButton.getVisibility());
        switchButton.performClick();
        // Each click reopens the other camera; the wait checks which id was opened last.
        TestHost.idleUntil(() -> activity.camera != null && ShadowCamera.getLastOpenedCameraId() == 1);
        switchButton.performClick();
        TestHost.idleUntil(() -> activity.camera != null && ShadowCamera.getLastOpenedCameraId() == 0);

        activity.onBackPressed();
        // Back sends a change-tab broadcast for tab 0.
        assertEquals(0, lastTabChange().getIntExtra(MainActivity.extraTabId, -1));
    }

    @Test
    public void flashAndZoomHideWhenTheCameraHasNone() throws Exception {
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK));
        TestCamera.noFlash = true;
        CameraActivity activity = openCamera();
        // Without flash, the flash box, zoom bar and plus icon are INVISIBLE, and with a single
        // camera the switch button is GONE.
        assertEquals(View.INVISIBLE, activity.flashCheckBox.getVisibility());
        assertEquals(View.INVISIBLE, activity.zoomBar.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.camera_imageview_plus).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.camera_checkbox_camera_type).getVisibility());
    }

    /** Writes an image to the SD card and lets the media provider answer for it. */
    private Uri galleryImage(int width, int height, int orientation, int exif) throws Exception {
        // The name holds all four inputs so each call writes its own file.
        File file = new File(app.getExternalCacheDir(), "gallery" + width + "x" + height + "_" + orientation + "_" + exif + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Red fills the top left quarter and the rest stays blue.
        new Canvas(bitmap).drawRect(0, 0, width / 4f, height / 4f, paint(Color.RED));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // Only a non-zero value writes the EXIF orientation tag.
        if (exif != 0) {
            ExifInterface tags = new ExifInterface(file.getPath());
            tags.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(exif));
            tags.saveAttributes();
        }
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file.getName());
        // The row gives the path and the orientation column; the EXIF tag and this value are
        // separate ways the image can be turned.
        Gallery.images.put(uri, new Object[] { file.getPath(), orientation });
        return uri;
    }

    private static Paint paint(int color) {
        Paint p = new Paint();
        p.setColor(color);
        return p;
    }

    @Test
    public void aGalleryImageIsImportedIntoTheTempImageAndOpensCompose() throws Exception {
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK));
        CameraActivity activity = openCamera();
        activity.findViewById(R.id.camera_imageview_album).performClick();
        // The album button starts a pick activity for a result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryImage(640, 480, 90, 0)));
        assertPictureReady();
        Bitmap saved = tempImage();
        // 640x480 with orientation 90 is saved as 480x640.
        assertEquals(480, saved.getWidth());
        assertEquals(640, saved.getHeight());
        // Turned by 90: the red top left corner is now the top right.
        assertColor(Color.RED, saved.getPixel(470, 10));

        SurfaceView before = activity.previewSurface;
        Uri broken = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "broken");
        // A row with a null path cannot be loaded; the activity is expected to build a new
        // previewSurface, which the test waits for.
        Gallery.images.put(broken, new Object[] { null, 0 });
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(broken));
        TestHost.idleUntil(() -> activity.previewSurface != before && activity.previewSurface != null);
        assertNotSame(before, activity.previewSurface);
    }

    @Test
    public void loadGalleryImageTurnsOrLetterboxesByOrientation() throws Exception {
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK));
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).create().get();

        // Landscape, upright: letterboxed into 480x640, centred.
        assertTrue(activity.loadGalleryImage(galleryImage(640, 480, 0, 0)));
        Bitmap box = tempImage();
        assertEquals(480, box.getWidth());
        assertEquals(640, box.getHeight());
        // Scaled to width 480 the image is 360 high, leaving (640-360)/2 = 140 transparent rows
        // above and below; (240,20) is in the top band and (20,160) in the red quarter, which now
        // spans x 0 to 120 and y 140 to 230.
        assertEquals(0, Color.alpha(box.getPixel(240, 20)));
        assertColor(Color.RED, box.getPixel(20, 160));

        // Landscape with the EXIF tag turned 90: rotated to portrait.
        assertTrue(activity.loadGalleryImage(galleryImage(640, 480, 0, ExifInterface.ORIENTATION_ROTATE_90)));
        assertEquals(480, tempImage().getWidth());
        // Rotated 90, the red top left goes to the top right, (470,10).
        assertColor(Color.RED, tempImage().getPixel(470, 10));

        // Landscape turned 270.
        assertTrue(activity.loadGalleryImage(galleryImage(640, 480, 270, 0)));
        // Turned 270, the red corner ends up bottom left at (10,630).
        assertColor(Color.RED, tempImage().getPixel(10, 630));

        // Landscape upside down: letterboxed and turned 180.
        assertTrue(activity.loadGalleryImage(galleryImage(640, 480, 180, 0)));
        assertEquals(640, tempImage().getHeight());
        // Letterboxed then turned 180, the red quarter moves from x 0 to 120 and y 140 to 230 to x
        // 360 to 480 and y 410 to 500, so (460,470) falls inside it.
        assertColor(Color.RED, tempImage().getPixel(460, 470));

        // Portrait stays as it is.
        assertTrue(activity.loadGalleryImage(galleryImage(480, 640, 0, 0)));
        // A portrait image needs no letterbox or turn, so red stays at the top left.
        assertColor(Color.RED, tempImage().getPixel(10, 10));
    }
}
