/*
 * Tests Twitter sharing through the OAuth callback flow and posting with an uploaded image. setUp
 * writes a 60 by 80 cyan PNG as the share file, so every post has a picture to upload. When signed
 * out, TwitterComposeActivity opens TwitterLoginActivity with a URL carrying the request token.
 * answerSignIn() plays that page by feeding the callback URL to its WebViewClient, then hands the
 * resulting ACTION_VIEW intent back to the composer with newIntent(). Credentials live in the
 * twitter_credentials shared preferences, and the StandInServer keeps the uploaded images and
 * statuses for checking.
 */
package com.lanvavik.happysnapper.sharing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.TestHost;
import com.lanvavik.happysnapper.compose.ComposeActivity;

import java.io.FileOutputStream;
import java.nio.file.Files;

import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        TestHost.server();
        app = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.CYAN);
        try (FileOutputStream out = app.openFileOutput(app.getString(R.string.temporary_share_file_name), 0)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @After
    public void tearDown() throws Exception {
        // Runs after each test, including the one that stopped the server.
        TestHost.server();
    }

    /** Opens the composer signed out; it asks for a request token and opens the sign-in page. */
    private Intent openSignIn(ActivityController<TwitterComposeActivity> compose) throws Exception {
        // peek leaves the intent in place while waiting; get then consumes it, so a later call
        // sees the next started activity.
        TestHost.idleUntil(() -> shadowOf(compose.get()).peekNextStartedActivity() != null);
        Intent login = shadowOf(compose.get()).getNextStartedActivity();
        assertEquals(TwitterLoginActivity.class.getName(), login.getComponent().getClassName());
        return login;
    }

    /** Plays the sign-in page: it redirects to the callback with the verifier. */
    private void answerSignIn(ActivityController<TwitterComposeActivity> compose, Intent login, String verifier) {
        TwitterLoginActivity page = Robolectric.buildActivity(TwitterLoginActivity.class, login).setup().get();
        WebView web = (WebView) page.findViewById(R.id.twitter_login_webview);
        // The page must load exactly the extra_url it was given.
        assertEquals(login.getStringExtra("extra_url"), shadowOf(web).getLastLoadedUrl());
        // Loading a resource whose URL uses the app's callback scheme with an oauth_verifier ends
        // the page. The page starts an ACTION_VIEW intent, which the composer then receives as a
        // new intent.
        shadowOf(web).getWebViewClient().onLoadResource(web,
                app.getString(R.string.sharing_twitter_callback_scheme) + "://callback?oauth_verifier=" + verifier);
        assertTrue(page.isFinishing());
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, back.getAction());
        compose.newIntent(back);
    }

    @Test
    public void shareSignsInThroughTheCallbackAndStoresTheAccessToken() throws Exception {
        ComposeActivity main = Robolectric.buildActivity(ComposeActivity.class).setup().get();
        main.findViewById(R.id.compose_button_share).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestHost.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(TwitterComposeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ActivityController<TwitterComposeActivity> compose = Robolectric.buildActivity(TwitterComposeActivity.class).setup();
        TextView counter = (TextView) compose.get().findViewById(R.id.twitter_compose_text_counter);
        // 79 characters are left when the text is empty; typing the 5-character "Hello" leaves 74.
        assertEquals("+79", counter.getText().toString());
        ((EditText) compose.get().findViewById(R.id.twitter_compose_text_editor)).setText("Hello");
        assertEquals("+74", counter.getText().toString());

        // Opening the composer while signed out already starts sign-in. That first intent is
        // consumed and left unanswered, and posting then starts sign-in again.
        openSignIn(compose);
        // Post while signed out signs in again, then posts.
        compose.get().findViewById(R.id.twitter_compose_button_post).performClick();
        Intent login = openSignIn(compose);
        // The verifier the provider accepts is derived from the request token in the oauth_token
        // parameter of the sign-in URL.
        String requestToken = Uri.parse(login.getStringExtra("extra_url")).getQueryParameter("oauth_token");
        answerSignIn(compose, login, CommonsHttpOAuthProvider.verifierFor(requestToken));
        TestHost.idleUntil(() -> compose.get().isFinishing());
        assertTrue(new TwitterManager(app).isLoggedIn());
        // A correct verifier leaves an access token starting with acc- stored under auth_token,
        // and the composer finishes after posting.
        assertTrue(app.getSharedPreferences("twitter_credentials", 0).getString("auth_token", "").startsWith("acc-"));
        assertEquals(app.getString(R.string.share_twitter_update_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongVerifierLeavesTheUserSignedOut() throws Exception {
        ActivityController<TwitterComposeActivity> compose = Robolectric.buildActivity(TwitterComposeActivity.class).setup();
        // Any other verifier fails the exchange: the composer finishes with
        // share_twitter_login_fail and nobody is signed in.
        answerSignIn(compose, openSignIn(compose), "not-the-verifier");
        TestHost.idleUntil(() -> compose.get().isFinishing());
        assertEquals(app.getString(R.string.share_twitter_login_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(new TwitterManager(app).isLoggedIn());
    }

    private TwitterComposeActivity tweet(String text) throws Exception {
        TwitterComposeActivity compose = Robolectric.buildActivity(TwitterComposeActivity.class).setup().get();
        ((EditText) compose.findViewById(R.id.twitter_compose_text_editor)).setText(text);
        // The toast shadow is cleared so that the wait ends on this post's toast and not on an
        // earlier one.
        ShadowToast.reset();
        compose.findViewById(R.id.twitter_compose_button_post).performClick();
        TestHost.idleUntil(() -> ShadowToast.getLatestToast() != null);
        return compose;
    }

    @Test
    public void aPostUploadsTheImageAndSendsASignedStatus() throws Exception {
        // With credentials already stored, the composer posts without going through sign-in.
        app.getSharedPreferences("twitter_credentials", 0).edit()
                .putString("auth_token", "acc-token").putString("auth_secret", "secret").commit();
        StandInServer server = TestHost.server();

        assertTrue(tweet("Sunny day").isFinishing());
        assertEquals(app.getString(R.string.share_twitter_update_ok), ShadowToast.getTextOfLatestToast());
        byte[] shared = Files.readAllBytes(app.getFileStreamPath(app.getString(R.string.temporary_share_file_name)).toPath());
        // The uploaded image is found by its content, comparing each stored image with the bytes
        // of the share file.
        String name = server.images.keySet().stream().filter(k -> java.util.Arrays.equals(server.images.get(k), shared)).findFirst().get();
        String status = server.statuses.get(server.statuses.size() - 1);
        // The status is made of the text, the image URL on port 18765 and the sharing_lanvavik_url
        // string, separated by single spaces.
        assertEquals("Sunny day http://localhost:18765/twitpic/images/" + name + " "
                + app.getString(R.string.sharing_lanvavik_url), status);
        assertArrayEquals(shared, server.images.get(name));

        // The same text again is a repeat.
        assertFalse(tweet("Sunny day").isFinishing());
        // Posting identical text again keeps the composer open and shows
        // share_twitter_update_limit_reached.
        assertEquals(app.getString(R.string.share_twitter_update_limit_reached), ShadowToast.getTextOfLatestToast());

        // With the server stopped, the post fails with share_twitter_fail and the composer stays
        // open.
        TestHost.stopServer();
        assertFalse(tweet("Server gone").isFinishing());
        assertEquals(app.getString(R.string.share_twitter_fail), ShadowToast.getTextOfLatestToast());
    }
}
