package com.lanvavik.happysnapper.packs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.analytics.AnalyticsLogger;
import com.lanvavik.happysnapper.widget.slider.ArraySlider;
import com.lanvavik.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BuyPackActivity extends Activity {
    Context context;
    /** The pack to show to the user. */
    StickerPack pack;
    /** A list of all packs to be displayed. */
    ArrayList packs;
    /** The index of the current pack. */
    int currentIndex;
    /** The index of the shown pack. */
    int shownIndex;
    /** The preview controller. */
    PackPreviewLoader packView;
    /** The view with the images. */
    ArraySlider slider;
    private Animation bgFadeIn;
    Animation bgFadeOut;
    Animation imgFadeIn;
    Animation imgFadeOut;
    
    final void updateTitle() {
        TextView title = (TextView)findViewById(R.id.pack_preview_textview_title);
        title.setText(pack.getTitle());
    }
    
    /**
     * Clears the cache of pack preview bitmaps.
     * 
     * @param context
     *            The application context to retrieve the cache dir.
     */
    public static void clearCache(Context context) {
        // The first eight characters of the cache file name resource serve as the prefix shared by
        // every cached preview file, so every pack's previews are matched, not one pack's.
        String cachePrefix = context.getString(R.string.pack_preview_cache_file_name).substring(0, 8);
        File[] files = context.getCacheDir().listFiles(new PrefixFilter(cachePrefix));
        Logger.debug("BuyPackActivity.clearCache", (files.length) + " cached pack preview imgs to delete.");
        // Deletion failures are ignored; a file that survives is simply matched again on the next
        // call.
        for (File f : files) {
            try {
                f.delete();
            } catch (SecurityException e) {
                // nothing to do
            }
        }
    }
    
    /**
     * Creates a cache file for the given bitmap.
     * 
     * @param pack
     *            The pack of the preview img.
     * @param bmp
     *            The bitmap to cache.
     * @param index
     *            The index of the preview img.
     */
    final void cachePreviewImage(StickerPack pack, Bitmap bmp, int index) {
        FileOutputStream fout = null;
        try {
            File dir = getCacheDir();
            // The file name is the resource formatted with store id plus index appended, so the
            // last character of the name is the preview index that getCachedImage parses back.
            String filename = getString(R.string.pack_preview_cache_file_name, pack.getStoreId() + (index));
            File f = new File(dir, filename);
            f.createNewFile();
            fout = new FileOutputStream(f);
            // compress returning false is treated as a space problem and only logged; the partly
            // written file stays in the cache.
            if (bmp.compress(Bitmap.CompressFormat.PNG, 100, fout)) {
                Logger.debug("BuyPackActivity.cachePreviewImage", "Pack preview img " + pack.getStoreId() + (index)
                        + " cached.");
            } else {
                Logger.debug("BuyPackActivity.cachePreviewImage", "Insufficent space to cache pack preview img.");
            }
        } catch (Throwable t) {
            // Any failure, including an OutOfMemoryError, is caught and logged so caching never
            // interrupts the preview.
            Logger.error("BuyPackActivity.cachePreviewImage", "Error caching pack preview img " + currentIndex, t);
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    // can't do anything
                }
            }
        }
    }
    
    /**
     * Returns the cached preview images of the given pack.
     * 
     * @param pack
     *            The pack.
     * @return The Bitmaps for the cached images or <code>null</code>.
     */
    Bitmap[] getCachedImage(StickerPack pack) {
        // Are there cached imgs for this pack?
        final String filename = getString(R.string.pack_preview_cache_file_name, pack.getStoreId());
        File[] files = getCacheDir().listFiles(new PrefixFilenameFilter(BuyPackActivity.this, filename));
        // Exactly three files must match; any other count is treated as no cache and the previews
        // are loaded again.
        if (files != null && files.length == 3) {
            // load bitmaps from the cache
            Logger.debug("BuyPackActivity.getCachedImage", "Found cached pack preview img: " + filename);
            Bitmap bmps[] = null;
            try {
                bmps = new Bitmap[3];
                for (int i = 0; i < 3; ++i) {
                    String name = files[i].getName();
                    // The files are listed in no set order, so each bitmap is placed by the
                    // trailing digit of its name; a name ending in 0, 1 or 2 fills the three
                    // slots.
                    FileInputStream input = new FileInputStream(files[i]);
                    bmps[Integer.parseInt(name.substring(name.length() - 1))] = BitmapFactory
                            .decodeStream(input);
                    input.close();
                }
            } catch (IOException e) {
                Logger.debug("BuyPackActivity.getCachedImage", "Could not create a Bitmap from the file.");
                bmps = null;
            } catch (OutOfMemoryError e) {
                Logger.debug("BuyPackActivity.getCachedImage", "Out of memory error when creating Bitmap");
                bmps = null;
            }
            // Returns null when a file vanished or memory ran out, so the caller falls back to
            // loading.
            return bmps;
        }
        return null;
    }

    final void updateBuyButton() {
        Button button = (Button)findViewById(R.id.pack_preview_button_buy);
        if (!pack.isFree()) {
            button.setText(R.string.general_buy);
        } else {
            button.setText(R.string.general_free);
        }
    }
    
    /**
     * Initializes the backgroung animation.
     */
    private void initBgAnimations() {
        bgFadeIn = AnimationUtils.loadAnimation(context, R.anim.general_bg_fade_in);
        bgFadeOut = AnimationUtils.loadAnimation(context, R.anim.general_bg_fade_out);
        // The fade-out listener finishes the activity, so back only starts this animation and
        // leaves the finish to its end.
        bgFadeOut.setAnimationListener(new BuyPackFinishListener(this));        
    }

    /**
     * Initializes the preview image animation.
     */
    private void initImgAnimations() {
        imgFadeIn = AnimationUtils.loadAnimation(context, R.anim.general_img_fade_in);
        imgFadeOut = AnimationUtils.loadAnimation(context, R.anim.general_img_fade_out);
        imgFadeOut.setAnimationListener(new BuyPackHideListener(this));
    }
    
    final void showPackImage() {
        runOnUiThread(new PreviewAnimationRunnable(this));
    }

    final void hidePackImage() {
        runOnUiThread(new ShowSpinnerRunnable(this));    
    }  

    final void loadPackImage() {
        runOnUiThread(new HideSpinnerRunnable(this));
    }   
    
    @Override
    public void onBackPressed() {
        // Back does not call super; the activity closes once the background fade-out ends.
        findViewById(R.id.pack_preview_view_bg).startAnimation(bgFadeOut);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getApplicationContext();
        setContentView(R.layout.pack_preview);
        // find the slider
        slider = (ArraySlider)findViewById(R.id.pack_preview_slider);
        try {
            // get the pack to display
            // check if we have already bought packs with the restore
            boolean restoredState = (PackPurchaseObserver.getRestoreState() == 2);
            pack = (StickerPack)getIntent().getSerializableExtra("extra.pack");
            AnalyticsLogger.logEvent("PACKSTORE_INFO_OPEN", "id", pack.getIdentifier());
            ArrayList<StickerPack> allPacks = PackManager.getInstance().getPacks();
            // select the packs that are not usable yet: the free ones, or all of them if restored
            packs = new ArrayList();
            int i = 0;
            for (StickerPack p : allPacks) {
                if (!p.isUsable()) {
                    if (p.isFree() || (!p.isFree() && restoredState)) {
                        packs.add(p);
                        if (p.getStoreId().equals(pack.getStoreId())) {
                            // currentIndex stays 0 when the opened pack is not in the list.
                            currentIndex = i;
                            shownIndex = currentIndex;
                        }
                        ++i;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("BuyPackActivity.onCreate",
                    "Error when trying to get the StickerPack from the Intent.", e);
            // Without a pack no view is set up, so the activity closes at once.
            finish();
            return;
        }
        // init animations
        initBgAnimations();
        // start the bg and the fadeIn animation
        View bg = findViewById(R.id.pack_preview_view_bg);
        bg.startAnimation(bgFadeIn);
        bg.setVisibility(View.VISIBLE);
        // update the title
        updateTitle();
        initImgAnimations();
        // register button listeners
        findViewById(R.id.pack_preview_button_left).setOnClickListener(
                new PrevPackClickListener(this));
        findViewById(R.id.pack_preview_button_right).setOnClickListener(
                new NextPackClickListener(this));
        Handler handler = new Handler();
        // Posting defers the first preview load until after onCreate returns and the layout
        // exists.
        handler.post(new ReloadPreviewRunnable(this));
        findViewById(R.id.pack_preview_button_cancel).setOnClickListener(new BackgroundClickListener(this));
        // init the buy button
        updateBuyButton();
        findViewById(R.id.pack_preview_button_buy).setOnClickListener(new BuyPackButtonListener(this));
    }
}
