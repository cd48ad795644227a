/*
 * Drives the sticker picker under Robolectric: taps and drags dispatched straight to its
 * StickerCanvas, the round trip to the pack store, the first-use hint and the shop bar.
 * openPicker() builds SelectStickerActivity and waits until its title is visible, and every test
 * calls it before doing anything else. Touch points come from placeOf(), which turns a sticker's
 * origin into view coordinates using the canvas scroll offset. Results are read from
 * StickerRegistry, from the broadcasts and started intents that Robolectric records, and from the
 * canvas fields.
 */
package com.lanvavik.happysnapper.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvavik.happysnapper.MainActivity;
import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.Sticker;
import com.lanvavik.happysnapper.StickerRegistry;
import com.lanvavik.happysnapper.TestHost;
import com.lanvavik.happysnapper.editsticker.EditStickerActivity;
import com.lanvavik.happysnapper.packs.PackManager;
import com.lanvavik.happysnapper.packs.SelectPackActivity;
import com.lanvavik.happysnapper.packs.StickerPack;
import com.lanvavik.happysnapper.packs.billing.BillingManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectStickerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private SelectStickerActivity openPicker() throws Exception {
        SelectStickerActivity picker = Robolectric.buildActivity(SelectStickerActivity.class).setup().get();
        TestHost.idleUntil(() -> picker.findViewById(R.id.select_textview_title).getVisibility() == View.VISIBLE);
        return picker;
    }

    private static void tap(View view, float x, float y) {
        // Down and up share one position 50 ms apart, with no move between them, so the gesture is
        // a tap at one point.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Goes from fromY to toY at x=20 through one move at the midpoint, and the up event comes
        // 2 seconds after the last move. A draw follows, so the assertions read the canvas after
        // it has drawn once.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 20, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 20, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 20, toY, 0));
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static float[] placeOf(StickerCanvas canvas, int index) {
        Sticker s = canvas.stickerViews[index].getConfig();
        // Adds scrollOffset to the origin's y so that the point lands on the sticker where it
        // currently sits in the view.
        return new float[] { s.getOriginX(), s.getOriginY() + canvas.scrollOffset };
    }

    @Test
    public void aTapOnAPlainStickerPlacesItAndAsksForTheCamera() throws Exception {
        SelectStickerActivity picker = openPicker();
        StickerCanvas canvas = picker.canvas;
        // The standard set has three stickers: the one at index 0 is plain, and the one at index 2
        // takes text.
        assertEquals(3, canvas.stickerViews.length);
        assertEquals("Standard", ((TextView) picker.findViewById(R.id.select_textview_title)).getText().toString());

        float[] star = placeOf(canvas, 0);
        // Tapping a plain sticker adds it to the registry straight away and broadcasts
        // changeTabAction with tab id 1.
        tap(canvas, star[0], star[1]);

        assertEquals(1, StickerRegistry.getInstance().size());
        assertEquals(canvas.stickerViews[0].getConfig().getImagePath(), StickerRegistry.getInstance().getStickers()[0].getImagePath());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(MainActivity.changeTabAction, last.getAction());
        assertEquals(1, last.getIntExtra(MainActivity.extraTabId, -1));
    }

    @Test
    public void aTapOnATextStickerOpensTheEditorAndAMissSelectsNothing() throws Exception {
        SelectStickerActivity picker = openPicker();
        StickerCanvas canvas = picker.canvas;

        // The point at x=300, 10 pixels above the bottom edge, hits no sticker, so nothing gets
        // selected and no activity starts.
        tap(canvas, 300, canvas.getHeight() - 10);
        assertEquals(-1, canvas.selectedIndex);
        assertNull(shadowOf(picker).getNextStartedActivity());

        float[] bubble = placeOf(canvas, 2);
        tap(canvas, bubble[0], bubble[1]);
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(EditStickerActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(((Sticker) editor.getSerializableExtra("extra_sticker")).canHaveText());
        // The editor receives the sticker, return tab 1 and a start x of half the display width,
        // while the registry stays empty.
        assertEquals(1, editor.getIntExtra("extra_goto_tab", -1));
        assertEquals(picker.getWindowManager().getDefaultDisplay().getWidth() / 2, editor.getIntExtra("extra_start_x", -1));
        assertEquals(0, StickerRegistry.getInstance().size());
    }

    @Test
    public void scrollingStopsAtBothEndsAndTheInfoButtonOpensInfo() throws Exception {
        SelectStickerActivity picker = openPicker();
        StickerCanvas canvas = picker.canvas;
        // The canvas is laid out at 320 by 150 so that the stickers run past the bottom edge;
        // bottom is the lowest edge of the last sticker.
        canvas.layout(0, 0, 320, 150);
        int bottom = canvas.stickerViews[2].getBottomY();

        // Dragging far past either end clamps the offset. Dragging up stops at 150 - bottom, where
        // the last sticker's bottom meets the edge, and dragging down stops at 0.
        drag(canvas, 140, -1000);
        assertEquals(150 - bottom, canvas.scrollOffset, 0.5);
        drag(canvas, 10, 1200);
        assertEquals(0, canvas.scrollOffset, 0.5);

        View info = canvas;
        // A tap at the centre of stateDrawable's bounds opens InfoActivity.
        tap(info, canvas.stateDrawable.getBounds().centerX(), canvas.stateDrawable.getBounds().centerY());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aPackPickedInTheStoreBringsItsStickers() throws Exception {
        // Files.walk lists the root first and each directory before its contents, so copying in
        // that order creates every folder before the files inside it. The root itself resolves to
        // target.
        Path source = Paths.get("stubs/packs/hs_pack_animals");
        Path target = new File(app.getFilesDir(), "added_stickers/hs_pack_animals").toPath();
        Files.createDirectories(target.getParent());
        try (Stream<Path> files = Files.walk(source)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, target.resolve(source.relativize(p).toString()));
            }
        }
        StickerPack animals = new StickerPack("hs_pack_animals", "Animals", null, null, "hs_pack_animals", 480, 800);
        // Flag 1 is set and the purchase recorded before loadPacks. This matches the state the
        // store test sees after a finished download.
        animals.addFlag(1);
        BillingManager.getInstance(app).recordPurchase(animals);
        TestHost.loadPacks(app);

        SelectStickerActivity picker = openPicker();
        picker.findViewById(R.id.select_button_pack).performClick();
        Intent store = shadowOf(picker).getNextStartedActivity();
        assertEquals(SelectPackActivity.class.getName(), store.getComponent().getClassName());
        // packPickerOpen is set while the store is in front and cleared once its result comes
        // back.
        assertTrue(picker.packPickerOpen);

        // The store's result names the pack through extra.pack.market.id. The picker then reloads
        // with the pack's two stickers and its title, and the pack becomes the selected one.
        shadowOf(picker).receiveResult(store, Activity.RESULT_OK, new Intent().putExtra("extra.pack.market.id", "hs_pack_animals"));
        TestHost.idleUntil(() -> picker.canvas.stickerViews.length == 2
                && picker.findViewById(R.id.select_textview_title).getVisibility() == View.VISIBLE);
        assertFalse(picker.packPickerOpen);
        assertEquals("Animals", ((TextView) picker.findViewById(R.id.select_textview_title)).getText().toString());
        assertTrue(PackManager.getInstance().findPack("hs_pack_animals").isSelected());
    }

    @Test
    public void theFirstUseHintShowsOnceAndATapHidesIt() throws Exception {
        View hint = openPicker().findViewById(R.id.select_textview_ftu);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // A click hides the hint, and a second picker opened later in the same test no longer
        // shows it.
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());

        assertEquals(View.GONE, openPicker().findViewById(R.id.select_textview_ftu).getVisibility());
    }

    @Test
    public void composeHidesTheShopBarUntilThePickerResumes() throws Exception {
        SelectStickerActivity picker = openPicker();
        // The hideshopbar broadcast hides the bar, and idleFor lets the receiver run. A later
        // onResume() shows the bar again.
        app.sendBroadcast(new Intent("com.lanvavik.happysnapper.hideshopbar"));
        TestHost.idleFor(10);
        assertEquals(View.GONE, picker.shopBar.getVisibility());
        picker.onResume();
        assertEquals(View.VISIBLE, picker.shopBar.getVisibility());
        assertNotNull(picker.stickers);
    }
}
