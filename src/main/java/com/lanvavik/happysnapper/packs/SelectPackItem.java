package com.lanvavik.happysnapper.packs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.analytics.AnalyticsLogger;
import com.lanvavik.happysnapper.utils.FileUtils;

import java.io.File;

/**
 * A layout that displays and downloads a sticker pack. Can be used as a surface
 * to purchase packs as well.
 */
public class SelectPackItem extends RelativeLayout {

    Context context;
    /** The pack to display and download. */
    StickerPack pack;
    /** Listener to be notified of selection. */
    PackReadyListener selectedListener;
    /** Listener to be notified about download completion. */
    PackDownloadListener downloadListener;
    /** The progress bar. */
    ProgressBarView progressBar;
    /** The downloaded zip file. */
    File zipFile;
    /** The directory to store the zip content in. */
    File packDir;
    /** Indicates the current download state. */
    boolean downloading = false;

    public SelectPackItem(Context context) {
        super(context);
        this.context = context;
        // raw inflate
        LayoutInflater inflater =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.shop_pack_item, this);
    }
    
    /**
     * Removes the pack files from the file system.
     * 
     * @param includeDir
     *            If <code>true</code> the pack dir will also be removed.
     */
    final void clearPackFiles(boolean includeDir) {
        if (pack != null) {
            String packId = pack.getStoreId();
            // zipFile is set only by prepareDownloadPaths, so this requires a download to have
            // started first.
            if (zipFile.exists()) {
                FileUtils.delete(zipFile.getAbsolutePath());
            }
            String packDirPath = context.getString(R.string.added_stickers_storage) + File.separator + packId;
            // Removes the __MACOSX folder that macOS-created zip archives carry, which holds no
            // stickers.
            File junk = new File(context.getFilesDir() + File.separator + packDirPath + File.separator + "__MACOSX");
            if (junk.exists()) {
                FileUtils.delete(junk.getAbsolutePath());
            }
            if (includeDir) {
                // packDir is also set only by prepareDownloadPaths.
                if (packDir.exists()) {
                    FileUtils.delete(packDir.getAbsolutePath());
                }
            }
        }
    }
    
    /**
     * Adds and makes the progress bar visible.
     */
    private void showProgress() {
        Animation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(300);
        // Keeps the bar fully visible after the fade-in ends.
        anim.setFillAfter(true);
        // groove
        ImageView groove = (ImageView)findViewById(R.id.shop_pack_item_imageview_progress_groove);
        groove.setAnimation(anim);
        groove.setVisibility(View.VISIBLE);
        // progress bar
        progressBar = (ProgressBarView)findViewById(R.id.shop_pack_item_imageview_progress_bar);
        progressBar.startAnimation(anim);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Removes and makes the progress bar invisible.
     */
    final void hideProgress() {
        // groove
        ImageView groove = (ImageView)findViewById(R.id.shop_pack_item_imageview_progress_groove);
        groove.clearAnimation();
        groove.setVisibility(View.GONE);
        // progress bar
        progressBar = (ProgressBarView)findViewById(R.id.shop_pack_item_imageview_progress_bar);
        progressBar.clearAnimation();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Updates the icon of this layout with the current pack contents.
     */
    private void updateIcon() {
        if (pack != null) {
            // find the icon and set the pack icon drawable
            ImageView packIcon = (ImageView)findViewById(R.id.shop_pack_item_imageview_icon);
            // A cached icon shows at once and no background load is started.
            if (pack.hasCachedIcon()) {
                // there is a cached drawable that we first show
                packIcon.setImageDrawable(pack.getIcon(context));
                // work around to show the correct badges on the new item cache
                updateBadges();
            } else {
                // use the pack icon placeholder image
                packIcon.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.pack_icon_placeholder));
                // then we try to load the pack in the background
                PackIconLoadTask iconLoad = new PackIconLoadTask(this);
                iconLoad.execute();
            }
            if (pack.isSelected()) {
                packIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_activepack));
            } else {
                packIcon.setBackgroundDrawable(null);
            }
            if (pack.isPurchased() && !pack.isDownloaded()) {
                // Purchased but not yet downloaded packs show half transparent.
                packIcon.setAlpha(128);
            } else {
                packIcon.setAlpha(255);
            }
            packIcon.invalidate();
        }
    }

    /**
     * Updates the badges (New and Free).
     */
    final void updateBadges() {
        // Badges are only turned on here, never off; hideBadges does that for installed items.
        if (!pack.isUsable()) {
            // show the Free badge
            if (pack.isFree()) {
                ImageView packFreeFlag =
                        (ImageView)findViewById(R.id.shop_pack_item_imageview_free);
                packFreeFlag.setVisibility(View.VISIBLE);
            }
            // show the New Badge
            if (pack.isNew()) {
                ImageView packIcon =
                        (ImageView)findViewById(R.id.shop_pack_item_imageview_new);
                packIcon.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Updates the name of this layout with the current pack contents.
     */
    private void updateName() {
        if (pack != null) {
            TextView packName = (TextView)findViewById(R.id.shop_pack_item_name);
            packName.setText(pack.getTitle());
        }
    }

    /**
     * Creates the download file and directory for this pack.
     */
    private void prepareDownloadPaths() {
        if (pack != null) {
            String packId = pack.getStoreId();
            // create the download directory
            File downloadDir = new File(context.getFilesDir() + File.separator + context.getString(R.string.shopping_download_directory));
            if (!downloadDir.exists()) {
                downloadDir.mkdir();
            }
            // download file is called "id.zip"
            String filename = packId + ".zip";
            zipFile = new File(downloadDir.getAbsolutePath() + File.separator + filename);
            File packStorage = new File(context.getFilesDir() + File.separator + context.getString(R.string.added_stickers_storage));
            if (!packStorage.exists()) {
                packStorage.mkdir();
            }
            String packDirPath = context.getString(R.string.added_stickers_storage) + File.separator + packId;
            // this is the final destination for the pack contents
            packDir = new File(context.getFilesDir() + File.separator + packDirPath);
            // Leftover contents from an earlier unzip are removed so a new download does not mix
            // with them.
            if (packDir.exists()) {
                // if the directory exists, we have temporary zip contents
                // that we remove to not duplicate anything
                FileUtils.delete(packDir.getAbsolutePath());
            }
            // create the directory for zip contents
            packDir.mkdir();
        }
    }

    /**
     * Returns the pack that is display in this item.
     * 
     * @return The StickerPack displayed currently.
     */
    public StickerPack getPack() {
        return pack;
    }
    
    /**
     * Starts the download of the pack.
     */
    public void startDownload() {
        // downloading guards against a second task for the same item; it is not reset here.
        if (pack.isUsable() && !pack.isDownloaded() && !downloading) {
            // start the download
            downloading = true;
            // Show the progress bar and start the download.
            showProgress();
            prepareDownloadPaths();
            // Get the download url of the pack.
            String downloadUrl = pack.getDownloadUrl();
            AnalyticsLogger.logEvent("DOWNLOAD_PACK", "id", pack.getIdentifier());
            new PackDownloadTask(this).execute(downloadUrl);
        }
    }
    
    /**
     * Refreshes the layout with the current pack contents.
     */
    public void refresh() {
        updateIcon();
        updateName();
    }

    public void hideBadges() {
        ImageView packFreeFlag = (ImageView)findViewById(R.id.shop_pack_item_imageview_free);
        packFreeFlag.setVisibility(View.GONE);
        ImageView packIcon = (ImageView)findViewById(R.id.shop_pack_item_imageview_new);
        packIcon.setVisibility(View.GONE);
    }

    /**
     * Registers the given listener to be notified of download status changes.
     * 
     * @param listener
     *            The listener to be notified.
     */
    public void setOnPackDownloadListener(PackDownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * Registers the given listener to be notified of selection.
     * 
     * @param listener
     *            The listener to be notified.
     */
    public void setOnSelectedListener(PackReadyListener listener) {
        this.selectedListener = listener;
    }

    /**
     * Sets the pack to be displayed. Does nothing if the given pack is
     * <code>null</code>.
     * 
     * @param pack
     *            The pack to display.
     */
    public void setPack(StickerPack pack) {
        // A null pack leaves the earlier pack, display and click listener untouched.
        if (pack != null) {
            this.pack = pack;
            refresh();
            // A new listener replaces the old one so clicks act on the latest pack object.
            setOnClickListener(new PackItemClickListener(this, pack));
        }
    }

}
