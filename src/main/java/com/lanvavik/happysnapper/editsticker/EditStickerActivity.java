/*
 * Lets the user change one sticker's text with a live preview and a characters-left counter.
 * onCreate takes the sticker from the intent, caps the text length and wires the editor, preview
 * and buttons. Done or a keyboard action stores the text under the sticker's image path, can place
 * the sticker and ask MainActivity to switch tab. Back or cancel reloads the stored text into the
 * sticker.
 */
package com.lanvavik.happysnapper.editsticker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavik.happysnapper.MainActivity;
import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.Sticker;
import com.lanvavik.happysnapper.StickerLayer;
import com.lanvavik.happysnapper.StickerRegistry;
import com.lanvavik.happysnapper.utils.AppPreferences;

/**
 * Activity editing a single sticker.
 */
public class EditStickerActivity extends Activity {

    private int stickerId;
    private Sticker sticker;
    /**
     * Start coordinates come from the intent; -1 in either one means the sticker is not added to
     * the registry.
     */
    private int startX;
    private int startY;
    private EditText textEditor;
    Context appContext;
    private RelativeLayout previewLayout;
    StickerPreviewView previewView;
    private TextView counterView;
    /**
     * Tab index to switch to after saving, or -1 for none.
     */
    private int gotoTab;

    final void saveAndFinish() {
        // The watcher's editor action handler is detached first, so a further keyboard action
        // cannot run saveAndFinish again while the activity is finishing.
        textEditor.setOnEditorActionListener(null);

        final SharedPreferences.Editor editor = AppPreferences.getPreferences(appContext).edit();
        // The text is keyed by the sticker's image path, the same key revertAndFinish reads.
        editor.putString(sticker.getImagePath(), sticker.getText());
        editor.commit();

        // Add the sticker at the requested start position.
        if (startX != -1 && startY != -1) {
            StickerRegistry.getInstance().addSticker(sticker, startX, startY);
        }

        // If a target tab was specified, notify MainActivity to change tab.
        if (gotoTab != -1) {
            final Intent intent = new Intent(MainActivity.changeTabAction);
            intent.putExtra(MainActivity.extraTabId, gotoTab);
            sendBroadcast(intent);
        }

        finish();
    }

    final void revertAndFinish() {
        final SharedPreferences sp = AppPreferences.getPreferences(appContext);
        // Restores the last saved text; when nothing is stored under the image path, the sticker's
        // current text is passed as the fallback.
        sticker.setCustomText(sp.getString(sticker.getImagePath(), sticker.getText()));

        finish();
    }

    /**
     * Example: a maximum length of 12 and the text HELLO give +7.
     */
    final void updateCounter() {
        // Shows the number of characters left. getMaxTextLength is the length limit here and in
        // the input filter, so the two stay in step.
        counterView.setText("+" + (sticker.getMaxTextLength() - textEditor.getText().toString().length()));
    }

    /** {@inheritDoc} */
    @Override
    public void onBackPressed() {
        revertAndFinish();
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.edit_sticker);
        appContext = getApplicationContext();

        // Volume keys control the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        sticker = (Sticker) getIntent().getSerializableExtra("extra_sticker");
        // Without a serialized sticker it looks one up by id, and leaves if that also fails; the
        // return is needed because finish does not stop onCreate.
        if (sticker == null) {
            stickerId = getIntent().getIntExtra("extra_sticker_id", -1);
            sticker = StickerRegistry.getInstance().findById(stickerId);
            if (sticker == null) {
                finish();
                return;
            }
        }
        startX = getIntent().getIntExtra("extra_start_x", -1);
        startY = getIntent().getIntExtra("extra_start_y", -1);
        gotoTab = getIntent().getIntExtra("extra_goto_tab", -1);

        textEditor = (EditText) findViewById(R.id.edit_sticker_text_editor);
        counterView = (TextView) findViewById(R.id.edit_sticker_text_counter);

        // Limit the text length to the value given by the sticker.
        final InputFilter[] filterArray = new InputFilter[1];
        // The filter is set before setText below, so a starting text longer than the limit is cut
        // to it.
        filterArray[0] = new InputFilter.LengthFilter(sticker.getMaxTextLength());
        textEditor.setFilters(filterArray);

        previewLayout = (RelativeLayout) findViewById(R.id.edit_sticker_layout_preview);

        // Force uppercase characters.
        if (sticker.isUpperCase()) {
            // The capitals flag only asks the keyboard for capitals; StickerPreviewView also
            // uppercases the text itself.
            textEditor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        }

        textEditor.setText(sticker.getText());
        final Editable txt = textEditor.getText();
        // Places the cursor after the existing text.
        Selection.setSelection(txt, txt.length());

        // Called here because the watcher is attached only afterwards, so the initial setText does
        // not reach it.
        updateCounter();

        // Get the screen's width
        final int width = getWindowManager().getDefaultDisplay().getWidth();

        final StickerLayer renderer = new StickerLayer(appContext, sticker, 1, width);

        previewView = new StickerPreviewView(this, renderer);
        previewLayout.addView(previewView);

        final StickerTextWatcher watcher = new StickerTextWatcher(this);
        textEditor.addTextChangedListener(watcher);
        textEditor.setOnEditorActionListener(watcher);

        findViewById(R.id.edit_sticker_button_done).setOnClickListener(new StickerDoneClickListener(this));
        findViewById(R.id.edit_sticker_button_cancel).setOnClickListener(new StickerCancelClickListener(this));
    }
}
