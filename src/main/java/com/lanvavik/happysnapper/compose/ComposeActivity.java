package com.lanvavik.happysnapper.compose;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.lanvavik.happysnapper.MainActivity;
import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.sharing.FacebookSdkHelper;
import com.lanvavik.happysnapper.sharing.TwitterManager;
import com.lanvavik.happysnapper.stickeroverlay.StickerOverlay;
import com.lanvavik.happysnapper.stickeroverlay.StickerOverlayView;
import com.lanvavik.happysnapper.utils.ProgressDialogs;
import com.lanvavik.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

/**
 * Activity shown after a photo has been captured or loaded, where stickers are added to it.
 */
public class ComposeActivity extends Activity {
    Animation fadeOutAnimation;
    Animation fadeInAnimation;

    private ComposeView composeView;
    private StickerOverlayView stickerOverlayView;
    View saveButton;
    View shareButton;
    Context appContext;

    /**
     * Constructs a new instance of the ComposeActivity class
     */
    public ComposeActivity() {
        // Both fades last 300 ms and keep their end alpha after finishing.
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(300);
        fadeOutAnimation.setFillBefore(true);
        fadeOutAnimation.setFillAfter(true);

        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(300);
        fadeInAnimation.setFillBefore(true);
        fadeInAnimation.setFillAfter(true);
    }

    /**
     * Obtains a bitmap containing the current contents of the compose view
     * with the sticker overlay drawn on top.
     * @return initialized bitmap instance, or null if it could not be created
     */
    private Bitmap captureBitmap() {
        Bitmap bitmap = null;
        try {
            bitmap = composeView.copyBitmap();

            final Rect bitmapSrcRect = composeView.getSrcRect();
            // Scale maps overlay view pixels to bitmap pixels, for example a source 960 wide drawn
            // in a 480 wide view gives 2.0.
            final float scale = ((float)(bitmapSrcRect.right - bitmapSrcRect.left)) / ((float)stickerOverlayView.getWidth());

            final Canvas c = new Canvas(bitmap);
            // Scaling around the source origin and then translating puts the stickers over the
            // visible crop of the bitmap.
            c.scale(scale, scale, bitmapSrcRect.left, bitmapSrcRect.top);
            c.translate(bitmapSrcRect.left, bitmapSrcRect.top);

            stickerOverlayView.draw(c);
        } catch (Exception ex) {
            Logger.logError("ComposeActivity.getBitmap", "Unable to getBitmap.");
        }

        return bitmap;
    }

    /**
     * Shows a message window with given message ID.
     * Can be called from background threads.
     * @param messageId ID of the message string resource to display
     */
    final void showMessage(int messageId) {
        // Posted to the UI thread, so it is safe to call from the save and share worker threads.
        runOnUiThread(new ToastRunnable(this, messageId));
    }

    /**
     * Brings up the share options dialog.
     */
    final void showShareOptions() {
        Vector<CharSequence> shareOptions = new Vector<CharSequence>();

        shareOptions.add(getString(R.string.share_facebook));
        // The logout entries appear only when logged in, so item positions shift with login state.
        if (FacebookSdkHelper.isLoggedIn(appContext)) {
            shareOptions.add(getString(R.string.logout_facebook));
        }

        shareOptions.add(getString(R.string.share_twitter));
        if ((new TwitterManager(appContext)).isLoggedIn()) {
            shareOptions.add(getString(R.string.logout_twitter));
        }

        shareOptions.add(getString(R.string.share_other));

        // The dialog listener receives positions in this array, which depend on which logout items
        // were added.
        final CharSequence[] shareOptionsArray = shareOptions.toArray(new CharSequence[shareOptions.size()]);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.options_menu_share);
        builder.setItems(shareOptionsArray, new ShareOptionsDialogListener(this));
        builder.show();
    }

    /**
     * Obtains an image bitmap from the compose view along with
     * all user-added stickers and saves it to the device gallery.
     */
    final void saveToGallery() {
        final ProgressDialog dialog = ProgressDialogs.showProgressDialog(this, R.string.save_progress_title);
        // Saving runs on a worker thread; the task is given the progress dialog.
        Thread saveThread = new Thread(new SaveAndShareTask(this, dialog));
        saveThread.start();
    }
    
    /**
     * Saves the edited image to the applications file system ready to be shared with other applications.
     * Saves asynchronously, with a progress spinner whilst we are doing that as it can take a little time to do
     */
    final void saveTempFileAsync() {
        final ProgressDialog dialog = ProgressDialogs.showProgressDialog(this, R.string.share_temp_save_msg);
        // Runs on a worker thread; the task is given the progress dialog.
        final Thread saveFacebookThread = new Thread(new FacebookShareTask(this, dialog));
        saveFacebookThread.start();
    }

    /**
     * Saves the edited image to the applications file system ready to be shared with other applications.
     * Saves asynchronously, with a progress spinner whilst we are doing that as it can take a little time to do
     */
    final void saveTempFileInBackground() {
        final ProgressDialog dialog = ProgressDialogs.showProgressDialog(this, R.string.share_temp_save_msg);
        // Runs on a worker thread; the task is given the progress dialog.
        final Thread saveTwitterThread = new Thread(new TwitterShareTask(this, dialog));
        saveTwitterThread.start();
    }

    /**
     * Saves the current image to a file and shares it with other applications.
     * Shows a progress spinner whilst saving asynchronously.
     */
    final void shareImageInBackground() {
        final ProgressDialog dialog = ProgressDialogs.showProgressDialog(this, R.string.share_temp_save_msg);
        // Runs on a worker thread; the task is given the progress dialog.
        Thread shareThread = new Thread(new ShareImageTask(this, dialog));
        shareThread.start();
    }

    /**
     * Saves the current image to a file in the external image folder.
     * @return Resource ID of a message that should be displayed to the user
     */
    final int saveImageToFile() {
        int resourceId = R.string.general_error_message;
        final boolean sdCardAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        try {
            if (sdCardAvailable) {
                final File directory = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.image_folder_path));
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                final Calendar c = Calendar.getInstance();
                final String year = Integer.toString(c.get(Calendar.YEAR));
                // Calendar months start at 0, so one is added to get 1 to 12.
                final String month = String.format(Locale.US, "%02d", c.get(Calendar.MONTH) + 1);
                final String day = String.format(Locale.US, "%02d", c.get(Calendar.DAY_OF_MONTH));
                final String hour = String.format(Locale.US, "%02d", c.get(Calendar.HOUR_OF_DAY));
                final String minute = String.format(Locale.US, "%02d", c.get(Calendar.MINUTE));
                final String second = String.format(Locale.US, "%02d", c.get(Calendar.SECOND));

                // The parts are padded to two digits, so different times give different names; a
                // name already taken within the same second gets a counter.
                File file = new File(directory.getAbsoluteFile() + "/" + year + month + day + hour + minute + second + getString(R.string.file_extension));
                for (int n = 2; !file.createNewFile(); n++) {
                    file = new File(directory.getAbsoluteFile() + "/" + year + month + day + hour + minute + second + "_" + n + getString(R.string.file_extension));
                }
                final FileOutputStream fileOutputStream = new FileOutputStream(file);

                Bitmap bitmap = null;
                try {
                    bitmap = captureBitmap();
                } catch (Throwable ex) {
                    // a failed capture is handled below like a null bitmap
                }

                if (bitmap == null) {
                	Logger.logError("ComposeActivity.saveImageToFile", "Unable to save temporary image as bitmap was null.");
                	// Returns the general error message; the empty file is closed and removed.
                	fileOutputStream.close();
                	file.delete();
                	return resourceId;
                }

                // PNG ignores the quality value, so 100 has no effect on the output.
                bitmap.compress(CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
                bitmap.recycle();

                resourceId = R.string.save_successful;
                // Asks the media scanner for the new file so the gallery can pick it up.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            } else {
                resourceId = R.string.general_no_sd_card;
            }
        } catch (IOException ex) {
            Logger.error("ComposeActivity.saveImageToFile", "Did not manage to save image because of IOException.", ex);
            resourceId = R.string.general_error_message;
        }

        return resourceId;
    }

    final void saveTemporaryImage() {
        final Bitmap bitmap = captureBitmap();

        if (bitmap != null) {
			FileOutputStream fileOutputStream = null;
            
        	try {
        		// MODE_PRIVATE writes to the app's own files area and replaces any earlier share
        		// file.
        		fileOutputStream = openFileOutput(getString(R.string.temporary_share_file_name), Context.MODE_PRIVATE);
        		bitmap.compress(CompressFormat.PNG, 100, fileOutputStream);
        	} catch (Exception e) {
        		Logger.error("ComposeActivity.saveTemporaryImage", "Failed to save temporary file for sharing.", e);
        	} finally {
        		// The bitmap is recycled whether or not compression succeeds.
        		bitmap.recycle();
        		if (fileOutputStream != null) {
        			try {
        				fileOutputStream.close();
        			} catch (Exception e) {
        				// don't do anything for this potential exception
        			}
        		}
        	}
        } else {
        	Logger.logError("ComposeActivity.saveTemporaryImage", "Unable to save temporary image as bitmap was null.");
        }
	}
	
    /**
     * Saves the current compose view image to a temporary file on external storage (usually for sharing to some app)
     * @return file the temp image was saved to, or null if it wasn't
     */
    final File saveTemporaryImageToSd() {
        File file = null;

        final boolean sdCardAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        if (sdCardAvailable) {
        	final Bitmap bitmap = captureBitmap();
        	if (bitmap != null) {
        		FileOutputStream fileOutputStream = null;
            
        		try {
        			final File directory = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.temp_share_other_folder_path));
        			if (!directory.exists()) {
        				directory.mkdirs();
        			}

        			file = new File(directory, getString(R.string.temp_share_other_file_name));
        			// Any earlier temp file is deleted so each share writes a fresh copy.
        			if (file.exists()) {
        				file.delete();
        			}
        			file.createNewFile();
        			fileOutputStream = new FileOutputStream(file);

        			boolean success = bitmap.compress(CompressFormat.PNG, 100, fileOutputStream);
        			// A false result from compress is reported to the user as a full SD card.
        			if (!success) {
        				file = null;
        				showMessage(R.string.general_sd_card_full);
        				Logger.logError("ComposeActivity.saveTemporaryImageToSD", "Insufficent space to save temp image.");
        			}
        		} catch (Throwable e) {
        			file = null;
        			showMessage(R.string.general_error_message);
        			Logger.error(getString(R.string.log_tag), "Error saving temp image.", e);
        		} finally {
        			bitmap.recycle();
        			if (fileOutputStream != null) {
        				try {
        					fileOutputStream.close();
        				} catch (IOException ex) {
        					// don't do anything for this potential exception
        				}
        			}
        		}
        	} else {
        		Logger.logError("ComposeActivity.saveTemporaryImageToSD", "Unable to save temporary image as bitmap was null.");
        	}
        } else {
            // Returns null and tells the user when external storage is not mounted.
            file = null;
            showMessage(R.string.general_no_sd_card);
            Logger.logError("ComposeActivity.saveTemporaryImageToSD", "Could not save temp image for sharing.");
        }
        
        return file;
    }

    @Override
    public void onBackPressed() {
        // The first Back press only closes the sticker controls.
        if (stickerOverlayView.isControlsShown()) {
            stickerOverlayView.hideControls();
        } else {
            // With the controls already hidden, Back switches the main screen to tab 1 instead of
            // leaving this activity.
            Intent intent = new Intent(MainActivity.changeTabAction);
            intent.putExtra(MainActivity.extraTabId, 1);
            sendBroadcast(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set the layout file
        setContentView(R.layout.compose);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        appContext = getApplicationContext();

        composeView = (ComposeView)findViewById(R.id.compose_composeview);
        stickerOverlayView = (StickerOverlayView)findViewById(R.id.sticker_overlay_view);
        saveButton = findViewById(R.id.compose_button_save);
        // The save button gets the share listener and the share button gets the back listener.
        saveButton.setOnClickListener(new ComposeShareClickListener(this));
        shareButton = findViewById(R.id.compose_button_share);
        shareButton.setOnClickListener(new ComposeBackClickListener(this));

        final StickerOverlay stickerOverlay = (StickerOverlay)findViewById(R.id.sticker_overlay);
        stickerOverlay.setActionButtonsVisibilityListener(new OverlayAnimationListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sticker controls start hidden each time the screen comes back.
        stickerOverlayView.requestHideControls();

        // redraw the image
        composeView.updateImage();
        // Stickers are reloaded after the image update so they are drawn over the current photo.
        stickerOverlayView.reloadStickers();

        // Hide the shop bar
        Intent intent = new Intent();
        // Broadcast by action name only, for whichever receiver hides the shop bar.
        intent.setAction("com.lanvavik.happysnapper.hideshopbar");
        sendBroadcast(intent);
    }
}
