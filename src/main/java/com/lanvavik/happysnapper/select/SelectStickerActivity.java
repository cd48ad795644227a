package com.lanvavik.happysnapper.select;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lanvavik.happysnapper.MainActivity;
import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.Sticker;
import com.lanvavik.happysnapper.StickerRegistry;
import com.lanvavik.happysnapper.editsticker.EditStickerActivity;
import com.lanvavik.happysnapper.packs.DefaultPack;
import com.lanvavik.happysnapper.packs.PackManager;
import com.lanvavik.happysnapper.packs.StickerPack;
import com.lanvavik.happysnapper.utils.AppPreferences;
import com.lanvavik.happysnapper.utils.SoundEffect;
import com.lanvavik.happysnapper.utils.SoundManager;

/**
 * The first tab: shows the stickers of the selected pack and places a picked one on the photo.
 */
public class SelectStickerActivity extends Activity implements StickerSelectListener {

    Context context;
    /** Set while the pack store is open, so the pack button can't open it twice. */
    boolean packPickerOpen = false;
    StickerCanvas canvas;
    /** The stickers of the pack on show, in canvas order. */
    Sticker[] stickers = new Sticker[0];

    private TextView titleView;
    View shopBar;
    private BroadcastReceiver hideShopBarReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_sticker);
        context = getApplicationContext();

        shopBar = findViewById(R.id.select_layout_shopbar);
        titleView = (TextView) findViewById(R.id.select_textview_title);
        canvas = (StickerCanvas) findViewById(R.id.select_stickercanvas);
        canvas.listener = this;
        findViewById(R.id.select_button_pack).setOnClickListener(new PackButtonListener(this));

        // The compose tab asks for the shop bar to be hidden while it shows.
        hideShopBarReceiver = new HideShopBarReceiver(this);
        context.registerReceiver(hideShopBarReceiver, new IntentFilter("com.lanvavik.happysnapper.hideshopbar"));

        loadStickers(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        shopBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(hideShopBarReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            packPickerOpen = false;
            String storeId = (data == null) ? null : data.getStringExtra("extra.pack.market.id");
            // Without a pick the current pack stays.
            if (storeId != null) {
                PackManager.getInstance().selectPack(storeId);
                loadStickers(storeId);
            }
        }
    }

    /**
     * Loads the stickers of the pack off the UI thread; a null or default store id loads the
     * bundled stickers.
     */
    final void loadStickers(String storeId) {
        StickerPack pack = (storeId == null) ? null : PackManager.getInstance().findPack(storeId);
        boolean bundled = (pack == null) || (pack instanceof DefaultPack);
        titleView.setVisibility(View.INVISIBLE);
        titleView.setText(bundled ? getString(R.string.default_pack_name) : pack.getTitle());

        Animation show = AnimationUtils.loadAnimation(context, R.anim.small_spinner_show);
        show.setAnimationListener(new SpinnerShowListener(this));
        findViewById(R.id.select_imageview_spinner).startAnimation(show);

        new Thread(new StickerPackLoadRunnable(this, bundled ? null : storeId, titleView)).start();
    }

    /**
     * Runs on the UI thread once the stickers are on the canvas.
     */
    final void hideSpinner() {
        Animation hide = AnimationUtils.loadAnimation(context, R.anim.small_spinner_hide);
        hide.setAnimationListener(new SpinnerHideListener(this));
        findViewById(R.id.select_imageview_spinner).startAnimation(hide);
    }

    @Override
    public void onStickerSelected(int stickerIndex) {
        SoundManager.getInstance(context).play(SoundEffect.PICK_A_STICKER);
        Sticker sticker = stickers[stickerIndex];
        int centerX = getWindowManager().getDefaultDisplay().getWidth() / 2;
        int centerY = getWindowManager().getDefaultDisplay().getHeight() / 2;
        if (sticker.canHaveText()) {
            // A text sticker is placed by the editor once its text is done.
            Intent intent = new Intent(this, EditStickerActivity.class);
            intent.putExtra("extra_sticker", sticker);
            intent.putExtra("extra_start_x", centerX);
            intent.putExtra("extra_start_y", centerY);
            intent.putExtra("extra_goto_tab", 1);
            startActivity(intent);
        } else {
            StickerRegistry.getInstance().addSticker(sticker, centerX, centerY);
            Intent intent = new Intent(MainActivity.changeTabAction);
            intent.putExtra(MainActivity.extraTabId, 1);
            sendBroadcast(intent);
        }
    }

    /**
     * Shows the first-use hint on the picker once per install, or always when forced; a tap hides
     * it.
     *
     * @param remember whether showing it now counts as its one showing.
     */
    static void checkFtu(SelectStickerActivity activity, boolean force, boolean remember) {
        String key = "pref_ftu_picker_shown";
        if (force || !AppPreferences.getPreferences(activity.context).getBoolean(key, false)) {
            View hint = activity.findViewById(R.id.select_textview_ftu);
            hint.setOnClickListener(new FtuClickListener());
            hint.setVisibility(View.VISIBLE);
            if (remember) {
                AppPreferences.getPreferences(activity.context).edit().putBoolean(key, true).commit();
            }
        }
    }
}
