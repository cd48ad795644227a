/*
 * Robolectric tests of the sticker overlay on the compose and camera screens: how placed stickers
 * are drawn, selecting by tap and the control buttons, one- and two-finger gestures, delete and
 * edit, and the back key. setUp places two bundled stickers in the shared StickerRegistry
 * singleton at (100,100) and (220,300). Each test then builds an activity and drives its overlay
 * with synthetic touches from event and tap. The tap points and the order of getStickers() that
 * the tests rely on both come from these placements.
 */
package com.lanvavik.happysnapper.stickeroverlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.Sticker;
import com.lanvavik.happysnapper.StickerRegistry;
import com.lanvavik.happysnapper.TestHost;
import com.lanvavik.happysnapper.camera.CameraActivity;
import com.lanvavik.happysnapper.compose.ComposeActivity;
import com.lanvavik.happysnapper.editsticker.EditStickerActivity;
import com.lanvavik.happysnapper.loaders.StickerPackLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

/**
 * Native graphics makes Canvas really paint into the Bitmap, which the getPixel checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerOverlayTest {

    private Application app;
    private Sticker[] bundled;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        app = RuntimeEnvironment.getApplication();
        bundled = new StickerPackLoader(app).loadBundledStickers(app);
        // Added first, so getStickers()[0] is this sticker and a tap at (100,100) lands on it.
        StickerRegistry.getInstance().addSticker(bundled[0], 100, 100);
        StickerRegistry.getInstance().addSticker(bundled[1], 220, 300);
    }

    /**
     * Builds a MotionEvent with one pointer per point, with ids 0, 1, … in argument order and with
     * down and event times the same. The action is passed as given, so a pointer-down must already
     * hold its pointer index (see the second finger in dragPinchAndTurnArrangeTheSticker).
     */
    private static MotionEvent event(int action, float[]... points) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Down then up at one point with no move between, so the overlay sees a tap and not a drag.
     */
    private static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, new float[] { x, y }));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, new float[] { x, y }));
    }

    /** Scaling the sticker blends its pixels a little. */
    private static void assertNear(int expected, int actual) {
        // The pixel must be fully opaque and each channel within 8 of the expected one; for 0xFF,
        // 0xC1, 0x07 the red may be 247 to 255.
        assertEquals(255, Color.alpha(actual));
        assertEquals(Color.red(expected), Color.red(actual), 8);
        assertEquals(Color.green(expected), Color.green(actual), 8);
        assertEquals(Color.blue(expected), Color.blue(actual), 8);
    }

    private ComposeActivity openCompose() {
        return Robolectric.buildActivity(ComposeActivity.class).setup().get();
    }

    @Test
    public void theComposeScreenDrawsThePlacedStickers() {
        StickerOverlayView view = (StickerOverlayView) openCompose().findViewById(R.id.sticker_overlay_view);
        // The overlay is drawn straight onto a 320x480 bitmap. The pixel at each sticker's origin
        // must show that sticker's colour. (10,450) is away from both stickers and must stay
        // transparent, so the overlay paints no background there.
        Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        assertNear(Color.rgb(0xFF, 0xC1, 0x07), bitmap.getPixel(100, 100));
        assertNear(Color.rgb(0xE5, 0x39, 0x35), bitmap.getPixel(220, 300));
        assertEquals(0, Color.alpha(bitmap.getPixel(10, 450)));
    }

    @Test
    public void aTapSelectsAndShowsTheButtonsAndATapBesideHidesThem() {
        ComposeActivity compose = openCompose();
        StickerOverlayView view = (StickerOverlayView) compose.findViewById(R.id.sticker_overlay_view);
        // The delete button's parent is the row of controls, so its visibility covers the whole
        // row.
        View buttons = (View) compose.findViewById(R.id.sticker_overlay_button_delete).getParent();

        tap(view, 100, 100);
        assertTrue(view.isControlsShown());
        assertEquals(View.VISIBLE, buttons.getVisibility());
        // While the first sticker is selected the edit button stays gone; it does appear for the
        // third sticker (see deleteRemovesOnlyThatStickerAndEditOpensTheEditor).
        assertEquals(View.GONE, compose.findViewById(R.id.sticker_overlay_button_edit).getVisibility());
        assertFalse(compose.findViewById(R.id.compose_button_save).isEnabled());

        tap(view, 10, 450);
        assertFalse(view.isControlsShown());
        assertEquals(View.GONE, buttons.getVisibility());
        assertTrue(compose.findViewById(R.id.compose_button_save).isEnabled());
    }

    @Test
    public void dragPinchAndTurnArrangeTheSticker() {
        StickerOverlayView view = (StickerOverlayView) openCompose().findViewById(R.id.sticker_overlay_view);
        Sticker star = StickerRegistry.getInstance().getStickers()[0];
        float startScale = star.getScale();

        // A one-finger drag from (100,100) to (130,120) moves the origin by the same (30,20), so
        // the origin ends under the finger.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, new float[] { 100, 100 }));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, new float[] { 130, 120 }));
        assertEquals(130, star.getOriginX());
        assertEquals(120, star.getOriginY());

        float[] first = { 130, 120 };
        // A second finger goes down at (150,120), 20 px right of the first, with index 1 shifted
        // into the action bits.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), first, new float[] { 150, 120 }));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, first, new float[] { 145, 120 }));
        // The fingers are now 15 px apart instead of 20, so the scale becomes 15/20 = 0.75 of the
        // start.
        assertEquals(startScale * 0.75f, star.getScale(), 0.001);
        // A 200 px spread, ten times the first 20, must stop at the maximum scale.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, first, new float[] { 330, 120 }));
        assertEquals(star.getMaxScale(), star.getScale(), 0.001);
        // 1 px apart, 1/20 of the start, must stop at the minimum scale.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, first, new float[] { 130, 121 }));
        assertEquals(star.getMinScale(), star.getScale(), 0.001);
        // The second finger is now straight below the first, so the line between them has turned
        // from +x to +y: 90 degrees. The gap is 20 again, and the origin stays where the drag left
        // it.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, first, new float[] { 130, 140 }));
        assertEquals(90, star.getRotation(), 0.001);
        assertEquals(130, star.getOriginX());
    }

    @Test
    public void deleteRemovesOnlyThatStickerAndEditOpensTheEditor() {
        // Added before the screen opens, so the overlay shows three stickers.
        StickerRegistry.getInstance().addSticker(bundled[2], 160, 400);
        ComposeActivity compose = openCompose();
        StickerOverlayView view = (StickerOverlayView) compose.findViewById(R.id.sticker_overlay_view);
        int heart = StickerRegistry.getInstance().getStickers()[1].getId();
        Sticker deleted = StickerRegistry.getInstance().getStickers()[0];

        tap(view, 100, 100);
        compose.findViewById(R.id.sticker_overlay_button_delete).performClick();
        Sticker[] left = StickerRegistry.getInstance().getStickers();
        // Only the tapped sticker goes; the one that was at index 1 moves to 0, so the rest keep
        // their order.
        assertEquals(2, left.length);
        assertEquals(heart, left[0].getId());
        assertFalse(view.isControlsShown());
        // Removing it again finds no match and leaves the others.
        StickerRegistry.getInstance().removeSticker(deleted);
        assertEquals(2, StickerRegistry.getInstance().size());

        tap(view, 160, 400);
        View edit = compose.findViewById(R.id.sticker_overlay_button_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        Intent editor = shadowOf(compose).getNextStartedActivity();
        assertEquals(EditStickerActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets the selected sticker's id under "extra_sticker_id"; the default -1 makes
        // a missing extra fail.
        assertEquals(left[1].getId(), editor.getIntExtra("extra_sticker_id", -1));
        assertNotEquals(heart, left[1].getId());
    }

    @Test
    public void backWithTheButtonsShownHidesThemFirstOnBothScreens() {
        ComposeActivity compose = openCompose();
        StickerOverlayView composeView = (StickerOverlayView) compose.findViewById(R.id.sticker_overlay_view);
        tap(composeView, 100, 100);
        // The broadcast count is taken before back. An equal count afterwards shows that back only
        // hid the controls and sent nothing.
        int broadcasts = shadowOf(app).getBroadcastIntents().size();
        compose.onBackPressed();
        assertFalse(composeView.isControlsShown());
        assertEquals(broadcasts, shadowOf(app).getBroadcastIntents().size());

        // Gives Robolectric's camera shadow a camera 0 before CameraActivity is built.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Activity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        StickerOverlayView cameraView = (StickerOverlayView) camera.findViewById(R.id.sticker_overlay_view);
        // The camera screen reads the same registry, so the second sticker is at its set origin
        // here too.
        tap(cameraView, 220, 300);
        assertTrue(cameraView.isControlsShown());
        camera.onBackPressed();
        assertFalse(cameraView.isControlsShown());
        assertEquals(broadcasts, shadowOf(app).getBroadcastIntents().size());
    }
}
