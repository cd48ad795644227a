/*
 * Robolectric tests for the sticker text editor. It opens either from an intent carrying a sticker
 * object with a start position and a tab to switch to, or from the id of a sticker already in
 * StickerRegistry. The tests check the counter text, upper-case input, placing on done, reverting
 * on cancel or back, and drawing a sticker whose image file is missing.
 */
package com.lanvavik.happysnapper.editsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavik.happysnapper.MainActivity;
import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.Sticker;
import com.lanvavik.happysnapper.StickerRegistry;
import com.lanvavik.happysnapper.TestHost;
import com.lanvavik.happysnapper.loaders.StickerPackLoader;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditStickerTest {

    private Application app;
    private Sticker bubble;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        app = RuntimeEnvironment.getApplication();
        // The bundled sticker at index 2 is the one every test edits.
        bubble = new StickerPackLoader(app).loadBundledStickers(app)[2];
    }

    private EditStickerActivity open(Intent intent) {
        // setClass points whatever intent a test built at the editor, so tests pass only extras.
        return Robolectric.buildActivity(EditStickerActivity.class, intent.setClass(app, EditStickerActivity.class)).setup().get();
    }

    @Test
    public void typingUpdatesThePreviewAndCounterAndDonePlacesTheSticker() {
        EditStickerActivity editor = open(new Intent().putExtra("extra_sticker", bubble)
                .putExtra("extra_start_x", 100).putExtra("extra_start_y", 200).putExtra("extra_goto_tab", 1));
        TextView counter = (TextView) editor.findViewById(R.id.edit_sticker_text_counter);
        // The counter text is checked as shown before any typing, and again after typing below.
        assertEquals("+14", counter.getText().toString());
        int inputType = ((EditText) editor.findViewById(R.id.edit_sticker_text_editor)).getInputType();
        // Capital-character input goes with the stored text being upper-cased, as "Hi there"
        // becomes "HI THERE" below.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, inputType);

        ((EditText) editor.findViewById(R.id.edit_sticker_text_editor)).setText("Hi there");
        assertEquals("+12", counter.getText().toString());
        editor.findViewById(R.id.edit_sticker_button_done).performClick();

        assertTrue(editor.isFinishing());
        // The placed sticker must be the registry's first entry, placed at the start position from
        // the extras.
        Sticker placed = StickerRegistry.getInstance().getStickers()[0];
        assertEquals("HI THERE", placed.getText());
        assertEquals(100, placed.getOriginX());
        assertEquals(200, placed.getOriginY());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest broadcast must be the tab change, carrying extra_goto_tab as its tab id. The
        // default of -1 exposes a missing extra.
        assertEquals(MainActivity.changeTabAction, sent.get(sent.size() - 1).getAction());
        assertEquals(1, sent.get(sent.size() - 1).getIntExtra(MainActivity.extraTabId, -1));
    }

    @Test
    public void cancelAndBackRestoreTheSavedText() {
        // The sticker is added first and then opened by its id, so every editor below works on
        // this one registry entry.
        StickerRegistry.getInstance().addSticker(bubble, 50, 50);
        Sticker placed = StickerRegistry.getInstance().getStickers()[0];
        Intent byId = new Intent().putExtra("extra_sticker_id", placed.getId());

        EditStickerActivity first = open(byId);
        ((EditText) first.findViewById(R.id.edit_sticker_text_editor)).setText("Saved");
        first.findViewById(R.id.edit_sticker_button_done).performClick();
        // Done keeps the typed text, upper-cased.
        assertEquals("SAVED", placed.getText());

        EditStickerActivity second = open(byId);
        ((EditText) second.findViewById(R.id.edit_sticker_text_editor)).setText("Dropped");
        // Typing changes the sticker right away, before any button is pressed.
        assertEquals("DROPPED", placed.getText());
        second.findViewById(R.id.edit_sticker_button_cancel).performClick();
        // Cancel puts back the text the sticker had when the editor opened.
        assertEquals("SAVED", placed.getText());

        EditStickerActivity third = open(byId);
        ((EditText) third.findViewById(R.id.edit_sticker_text_editor)).setText("Dropped too");
        third.onBackPressed();
        assertEquals("SAVED", placed.getText());
        // Editing by id must not add a copy to the registry.
        assertEquals(1, StickerRegistry.getInstance().size());
    }

    @Test
    public void aStickerWhoseImageIsMissingOpensAndDrawsNothing() {
        // Points the sticker at an image file that does not exist. Opening and drawing must still
        // work.
        bubble.setImagePath("stickers/bubble/missing.png");
        EditStickerActivity editor = open(new Intent().putExtra("extra_sticker", bubble));
        ((EditText) editor.findViewById(R.id.edit_sticker_text_editor)).setText("Hi");
        Bitmap screen = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        ((ViewGroup) editor.findViewById(R.id.edit_sticker_layout_preview)).getChildAt(0).draw(new Canvas(screen));
        // A zero pixel means the preview's first child drew nothing at the centre.
        assertEquals(0, screen.getPixel(160, 100));
    }
}
