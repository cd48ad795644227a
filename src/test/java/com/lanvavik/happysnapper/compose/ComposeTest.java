/*
 * Robolectric tests for the compose screen. They cover saving the composed photo to external
 * storage, the crop ComposeView takes from the temp image, and the share dialog, whose items
 * follow two stored login states. Each test first writes a two-colour PNG into the app's temp
 * file. openCompose then lays the screen out at 320×480, so drawing code has a size. Work that
 * finishes later is waited out with TestHost.idleUntil, polling for a toast or a started activity.
 */
package com.lanvavik.happysnapper.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.StickerRegistry;
import com.lanvavik.happysnapper.TestHost;
import com.lanvavik.happysnapper.loaders.StickerPackLoader;
import com.lanvavik.happysnapper.sharing.FacebookSdkHelper;
import com.lanvavik.happysnapper.sharing.TwitterManager;
import com.lanvavik.happysnapper.utils.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComposeTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** A temp image: left half green, right half blue. */
    private void writeTempImage(int width, int height) throws Exception {
        // The bitmap is filled blue, then its left half is painted green. A pixel check can then
        // tell which side of the photo survived a crop.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        new Canvas(bitmap).drawRect(0, 0, width / 2, height, green);
        // Mode 0 replaces any earlier temp file of the same name. Each call therefore leaves only
        // the newest image for the next updateImage or compose launch.
        try (FileOutputStream out = app.openFileOutput(app.getString(R.string.temp_file), 0)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Opens compose and draws it as the screen would. */
    private ComposeActivity openCompose() {
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class).setup().get();
        View screen = compose.getWindow().getDecorView();
        // Measuring and laying out at exactly 320×480 is what the later pixel maths divides by
        // when mapping sticker positions.
        screen.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 320, 480);
        // Drawing once onto an off-screen bitmap runs the view's draw code, so any state that
        // depends on its size exists before buttons are clicked.
        screen.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        return compose;
    }

    @Test
    public void composeShowsThePhotoWithTheStickersAndSavesItToTheSdCard() throws Exception {
        writeTempImage(480, 640);
        // The bundled sticker at index 1 goes into the registry at (80, 240), in the 320×480
        // screen coordinates used below.
        StickerRegistry.getInstance().addSticker(new StickerPackLoader(app).loadBundledStickers(app)[1], 80, 240);
        ComposeActivity compose = openCompose();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        compose.findViewById(R.id.compose_button_save).performClick();
        // The save completes later, so the test polls until a toast shows up.
        TestHost.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.save_successful), ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.image_folder_path));
        File[] saved = folder.listFiles();
        // Exactly one file is expected, so the folder must hold no file from any earlier run.
        assertEquals(1, saved.length);
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        // The crop of the photo, with the red sticker drawn over its left half.
        assertEquals(Color.BLUE, image.getPixel(image.getWidth() - 10, 10));
        // Blue near the right edge and green near the left mean the crop kept both halves of the
        // photo.
        assertEquals(Color.GREEN, image.getPixel(10, 10));
        // Scales the sticker's screen position to the saved image's size. For example, a 480×720
        // image gives the pixel (120, 360).
        int sticker = image.getPixel(image.getWidth() * 80 / 320, image.getHeight() * 240 / 480);
        // A high red channel with a low green one is read as the sticker's red, not the photo's
        // green or blue.
        assertTrue(Color.red(sticker) > 200 && Color.green(sticker) < 100);
        // The saved file must also have been announced to the media scanner by its file URI.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                .equals(sent.getAction()) && Uri.fromFile(saved[0]).equals(sent.getData())));

        // A second save right after the first keeps both pictures.
        ShadowToast.reset();
        // A second save must pick a new file name rather than overwrite the first.
        compose.findViewById(R.id.compose_button_save).performClick();
        TestHost.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(2, folder.listFiles().length);

        ShadowToast.reset();
        // With storage unmounted, the save ends in the no-SD-card toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        compose.findViewById(R.id.compose_button_save).performClick();
        TestHost.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.general_no_sd_card), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void composeViewCropsAWideAndATallImage() throws Exception {
        // Built with a null attribute set and never measured. Only the explicit layout calls below
        // give it a size.
        ComposeView view = new ComposeView(app, null);
        writeTempImage(200, 100);
        view.updateImage();
        view.layout(0, 0, 48, 80);
        view.draw(new Canvas(Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888)));
        // 200×100 into a 48×80 view: height stays 100, width becomes 100*48/80 = 60, and the crop
        // is centred at (200-60)/2 = 70, giving (70, 0, 130, 100).
        assertEquals(new Rect(70, 0, 130, 100), view.getSrcRect());

        // The test waits over a second before rewriting the temp file and calling updateImage
        // again.
        Thread.sleep(1100);
        writeTempImage(100, 200);
        view.updateImage();
        view.layout(0, 0, 80, 48);
        view.draw(new Canvas(Bitmap.createBitmap(80, 48, Bitmap.Config.ARGB_8888)));
        // 100×200 into an 80×48 view: width stays 100, height becomes 100*48/80 = 60, and the crop
        // is centred at (200-60)/2 = 70 from the top.
        assertEquals(new Rect(0, 70, 100, 130), view.getSrcRect());
    }

    /**
     * Clicks share and returns the latest alert dialog's item labels in order.
     */
    private List<String> openShareOptions(ComposeActivity compose) {
        compose.findViewById(R.id.compose_button_share).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        List<String> items = new ArrayList<String>();
        for (CharSequence item : dialog.getItems()) {
            items.add(item.toString());
        }
        return items;
    }

    private void logIn(boolean facebook, boolean twitter) {
        // A null value drops the key from the editor, so false leaves no token stored. The expiry
        // is always written as 0.
        AppPreferences.getPreferences(app).edit().putString("FacebookUtils.token", facebook ? "t" : null)
                .putLong("FacebookUtils.expires", 0).commit();
        // clear() runs first, so the pair is either both written or both absent.
        app.getSharedPreferences("twitter_credentials", 0).edit().clear()
                .putString("auth_token", twitter ? "a" : null).putString("auth_secret", twitter ? "s" : null).commit();
    }

    @Test
    public void theShareOptionsFollowTheLoginStatesAndOtherSendsThePng() throws Exception {
        writeTempImage(480, 640);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ComposeActivity compose = openCompose();
        String fb = app.getString(R.string.share_facebook), tw = app.getString(R.string.share_twitter);
        String fbOut = app.getString(R.string.logout_facebook), twOut = app.getString(R.string.logout_twitter);
        String other = app.getString(R.string.share_other);

        logIn(false, false);
        // With neither login, the dialog shows three items, and index 2 is the general share
        // option.
        assertEquals(Arrays.asList(fb, tw, other), openShareOptions(compose));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // The chooser starts later, so the test polls until an activity is queued.
        TestHost.idleUntil(() -> shadowOf(compose).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(compose).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SEND intent of type image/png whose stream URI points at a decodable
        // image file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertNotNull(BitmapFactory.decodeFile(png.getPath()));

        logIn(false, true);
        // A stored second login inserts its logout item right after its share item, so index 2
        // becomes that logout.
        assertEquals(Arrays.asList(fb, tw, twOut, other), openShareOptions(compose));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertFalse(new TwitterManager(app).isLoggedIn());
        // The feedback toast formats the logout message with the service's share label.
        assertEquals(app.getString(R.string.logout_feedback_msg, tw), ShadowToast.getTextOfLatestToast());

        logIn(true, false);
        assertEquals(Arrays.asList(fb, fbOut, tw, other), openShareOptions(compose));
        // With only the first login, its logout item sits at index 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertFalse(FacebookSdkHelper.isLoggedIn(app));

        logIn(true, true);
        assertEquals(Arrays.asList(fb, fbOut, tw, twOut, other), openShareOptions(compose));
        // With both logins there are five items. Index 3 logs out only the second service and
        // leaves the first stored.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertFalse(new TwitterManager(app).isLoggedIn());
        assertTrue(FacebookSdkHelper.isLoggedIn(app));
        // Index 4 is clicked on the same latest dialog and must still start the chooser.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        TestHost.idleUntil(() -> shadowOf(compose).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(compose).getNextStartedActivity().getAction());
    }
}
