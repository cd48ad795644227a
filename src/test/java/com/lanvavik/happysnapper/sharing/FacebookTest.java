/*
 * Tests Facebook sharing: the share menu opening FacebookComposeActivity, sign-in state kept
 * through FacebookSdkHelper and AppPreferences, posting the share image to an album, and the user
 * lookup callback. The Facebook class keeps uploaded albums and photos in static maps, and the
 * tests read those maps to see what was posted. post() fills in the composer and then waits past
 * the Posting progress dialog until the screen finishes or shows another dialog. Native graphics
 * mode lets the PNG written as the share image decode back to real pixels.
 */
package com.lanvavik.happysnapper.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.TestHost;
import com.lanvavik.happysnapper.compose.ComposeActivity;
import com.lanvavik.happysnapper.utils.AppPreferences;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        // albums and photos are static, so without clearing them one test's uploads would show up
        // in the next test's counts.
        Facebook.albums.clear();
        Facebook.photos.clear();
        app = RuntimeEnvironment.getApplication();
    }

    private void writeShareImage() throws Exception {
        // A 120 by 160 all-magenta image, saved as PNG under the temporary share file name; the
        // composer previews this file and posts it.
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = app.openFileOutput(app.getString(R.string.temporary_share_file_name), 0)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private FacebookComposeActivity post(String text) throws Exception {
        FacebookComposeActivity compose = Robolectric.buildActivity(FacebookComposeActivity.class).setup().get();
        ((EditText) compose.findViewById(R.id.facebook_compose_text_editor)).setText(text);
        compose.findViewById(R.id.facebook_compose_button_post).performClick();
        // The Posting progress dialog comes first; wait for what follows it.
        TestHost.idleUntil(() -> compose.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return compose;
    }

    @Test
    public void shareOpensTheComposerWhichSignsInAndPostsToTheAlbum() throws Exception {
        ComposeActivity main = Robolectric.buildActivity(ComposeActivity.class).setup().get();
        main.findViewById(R.id.compose_button_share).performClick();
        // Item 0 of the share dialog leads to Facebook; the Twitter test uses item 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TestHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(FacebookComposeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        writeShareImage();
        FacebookComposeActivity compose = Robolectric.buildActivity(FacebookComposeActivity.class).setup().get();
        assertNotNull(((android.widget.ImageView) compose.findViewById(R.id.facebook_compose_image_preview)).getDrawable());
        TextView counter = (TextView) compose.findViewById(R.id.facebook_compose_text_counter);
        // The counter shows how many characters are left: 150 when the text is empty, and 150 - 12
        // = 138 after the 12-character "Look at this".
        assertEquals("+150", counter.getText().toString());
        ((EditText) compose.findViewById(R.id.facebook_compose_text_editor)).setText("Look at this");
        assertEquals("+138", counter.getText().toString());
        assertTrue(FacebookSdkHelper.isLoggedIn(app));
        // Once signed in, the user's uid and full name end up in the preferences; the test waits
        // for the uid to appear.
        TestHost.idleUntil(() -> AppPreferences.getPreferences(app).getString("FacebookUser.uid", null) != null);
        assertEquals("Happy Snapper", AppPreferences.getPreferences(app).getString("FacebookUser.fullname", null));

        compose.findViewById(R.id.facebook_compose_button_post).performClick();
        TestHost.idleUntil(compose::isFinishing);
        assertEquals(app.getString(R.string.share_facebook_sent), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Facebook.albums.size());
        String aid = Facebook.albums.keySet().iterator().next();
        assertEquals(app.getString(R.string.share_facebook_album_name), Facebook.albums.get(aid));
        // The first photo in the new album is decoded. It keeps the 120-pixel width, and the
        // centre pixel at (60, 80) is checked within loose bounds rather than for an exact
        // magenta.
        byte[] photo = Facebook.photos.get(aid).get(0);
        Bitmap posted = BitmapFactory.decodeByteArray(photo, 0, photo.length);
        assertEquals(120, posted.getWidth());
        int pixel = posted.getPixel(60, 80);
        assertTrue(Color.red(pixel) > 230 && Color.green(pixel) < 25 && Color.blue(pixel) > 230);

        // The album is found the next time.
        post("Again");
        // The second post reuses the same album: there is still one album, now holding two photos.
        assertEquals(1, Facebook.albums.size());
        assertEquals(2, Facebook.photos.get(aid).size());
    }

    @Test
    public void aFailedUploadShowsTheErrorAndStays() throws Exception {
        // Calling login with an activity and two nulls is enough to sign in here. The composer
        // must then stay open, with share_facebook_fail shown in an alert.
        FacebookSdkHelper.login(Robolectric.buildActivity(android.app.Activity.class).setup().get(), null, null);
        // No share image: the upload goes without a picture.
        FacebookComposeActivity compose = post("No picture");
        assertFalse(compose.isFinishing());
        assertEquals(app.getString(R.string.share_facebook_fail),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theSessionComesBackAfterARestartAndLogoutClearsIt() throws Exception {
        FacebookSdkHelper.login(Robolectric.buildActivity(android.app.Activity.class).setup().get(), null, null);
        String token = FacebookSdkHelper.getSession(app).getAccessToken();

        // Clearing the static session means isLoggedIn and getSession must rebuild it, and the
        // rebuilt token matches the earlier one.
        FacebookSdkHelper.session = null;
        assertTrue(FacebookSdkHelper.isLoggedIn(app));
        assertEquals(token, FacebookSdkHelper.getSession(app).getAccessToken());

        // After logout, a rebuilt session is no longer signed in and the token preference has been
        // removed.
        FacebookSdkHelper.logout(app);
        FacebookSdkHelper.session = null;
        assertFalse(FacebookSdkHelper.isLoggedIn(app));
        assertNull(AppPreferences.getPreferences(app).getString("FacebookUtils.token", null));
    }

    /** Records what the user lookup ends with. */
    static class Outcome implements PostResultCallback {
        /**
         * Filled by the callback methods and read by the test after idleUntil. onPostSucceeded
         * records args[1], which is the full name in the lookup below.
         */
        final List<String> events = new ArrayList<String>();

        @Override
        public synchronized void onPostSucceeded(String... args) {
            events.add("ok " + args[1]);
        }

        @Override
        public synchronized void onPostFailed(int errorCode, Throwable throwable) {
            events.add("failed " + errorCode);
        }
    }

    @Test
    public void theUserLookupAsksAgainUpToFiveTimesThenClearsTheSavedUser() throws Exception {
        // A saved user is in place and a session has been taken, but there was no login. The third
        // SaveUserCallback argument starts at 0.
        FacebookUserPrefs.saveUser(app, "1", "Old Name", "Old", "Name", "male");
        FacebookSdkHelper.getSession(app);
        Outcome signedOut = new Outcome();
        new SaveUserCallback(app, signedOut, 0).onPostFailed(2, null);
        TestHost.idleUntil(() -> !signedOut.events.isEmpty());
        // The pause makes sure that exactly one failure is reported and no later event follows,
        // and the saved uid must be cleared.
        Thread.sleep(200);
        assertEquals("[failed 2]", signedOut.events.toString());
        assertNull(AppPreferences.getPreferences(app).getString("FacebookUser.uid", null));

        FacebookSdkHelper.login(Robolectric.buildActivity(android.app.Activity.class).setup().get(), null, null);
        Outcome signedIn = new Outcome();
        // Now signed in, with the third argument at 4 the lookup still runs again. It succeeds
        // with the full name and saves uid 100001.
        new SaveUserCallback(app, signedIn, 4).onPostFailed(2, null);
        TestHost.idleUntil(() -> signedIn.events.contains("ok Happy Snapper"));
        assertEquals("100001", AppPreferences.getPreferences(app).getString("FacebookUser.uid", null));
    }
}
