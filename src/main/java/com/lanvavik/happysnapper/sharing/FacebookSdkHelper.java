/*
 * Static wrapper around the Facebook SDK that keeps one shared session and stores its token and
 * expiry in app preferences. getSession creates the session on first use and reloads the stored
 * token whenever the session is not valid, so isLoggedIn, postPhoto and logout all see a restored
 * login. login replaces the shared session and authorizes it through a DialogListenerWrapper.
 * postPhoto finds or creates the app's album with blocking calls, then starts the upload
 * asynchronously and reports through PostResultCallback.
 */
package com.lanvavik.happysnapper.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.utils.AppPreferences;
import com.lanvavik.logging.Logger;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Facebook sdk helper.
 * 
 */
public final class FacebookSdkHelper {

    private static final String[] PERMISSIONS = new String[] {
            "publish_stream", "user_photos"
    };

    /**
     * Shared by every method here; it stays null until getSession or login first runs.
     */
    static Facebook session;

    /**
     * Performs the login action for the user.
     */
    public static DialogListenerWrapper login(Activity activity,
            Facebook.DialogListener loginListener,
            PostResultCallback postCallback) {

        session = getSession(activity.getApplicationContext());
        DialogListenerWrapper wrapper = new DialogListenerWrapper(
                activity.getApplicationContext(), loginListener, postCallback);
        session.authorize(activity, PERMISSIONS, -1, wrapper);
        return wrapper;
    }

    public static void fetchCurrentUser(Context context, PostResultCallback callback) {
        // The attempt count starts at 0 and is handed to SaveUserCallback.
        requestMe(context, callback, 0);
    }

    /**
     * Indicates if we are already logged into facebook.
     */
    public static boolean isLoggedIn(Context context) {
        // getSession restores the stored token first, so this is true after a restart while the
        // saved login is still valid.
        return getSession(context).isSessionValid();
    }

    /**
     * Posts a photo to facebook.
     * 
     * @return false if no album could be found, true once the upload was started.
     */
    public static boolean postPhoto(Context context, byte[] dataBytes, String message,
            PostResultCallback callback) {

        Facebook session = getSession(context);
        AsyncFacebookRunner api = new AsyncFacebookRunner(session);

        // The album lookup makes blocking network requests, so postPhoto must be called off the UI
        // thread, as FacebookPostTask does.
        String albumId = findOrCreateAlbum(context, session);
        if (albumId == null) {
            return false;
        }

        Bundle bundle = new Bundle();
        bundle.putString("method", "photos.upload");
        bundle.putString("caption", message);
        bundle.putString("aid", albumId);
        bundle.putByteArray("picture", dataBytes);
        // AsyncFacebookRunner sends this on its own thread, and PostRequestListener relays the
        // outcome to callback.
        api.request(null, bundle, "POST", new PostRequestListener(callback), null);

        return true;
    }

    /**
     * Logs out from fb.
     */
    public static void logout(Context context) {
        Facebook session = getSession(context);
        try {
            session.logout(context);
            // The stored token is cleared only when logout does not throw; if it throws, the saved
            // token stays and getSession can restore it.
            clearSession(context);
        } catch (MalformedURLException e) {
            Logger.error(context.getString(R.string.log_tag), "Failed to log out from fb!", e);
        } catch (IOException e) {
            Logger.error(context.getString(R.string.log_tag), "Failed to log out from fb!", e);
        }
    }

    /**
     * Writes the same two keys that restoreSession reads and clearSession resets.
     */
    static void saveSession(Context context, Facebook session) {
        SharedPreferences.Editor editor = AppPreferences.getPreferences(context).edit();
        String token = session.getAccessToken();
        long expires = session.getAccessExpires();

        editor.putString("FacebookUtils.token", token);
        editor.putLong("FacebookUtils.expires", expires);
        editor.commit();
    }

    static void requestMe(Context context, PostResultCallback callback, int attempt) {
        // Uses the static session as it stands, with no call to getSession, so login or getSession
        // must have run first.
        AsyncFacebookRunner api = new AsyncFacebookRunner(session);
        UserRequestListener listener = new UserRequestListener(
                new SaveUserCallback(context, callback, attempt));

        api.request("me", listener);
    }

    public static Facebook getSession(Context context) {

        if (session == null) {
            session = new Facebook("YOUR_FACEBOOK_APP_ID");
        }

        // Reloading only when the session is invalid keeps a live in-memory login from being
        // overwritten by stored values.
        if (!session.isSessionValid()) {
            restoreSession(context, session);
        }

        return session;
    }

    private static boolean restoreSession(Context context, Facebook session) {
        SharedPreferences preferences = AppPreferences.getPreferences(context);
        // With nothing stored, the token is null and the session stays invalid.
        String token = preferences.getString("FacebookUtils.token", null);
        long expires = preferences.getLong("FacebookUtils.expires", 0);

        session.setAccessToken(token);
        session.setAccessExpires(expires);
        return session.isSessionValid();
    }

    private static String findOrCreateAlbum(Context context, Facebook session) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("method", "photos.getAlbums");
            String albumsStr = session.request(null, bundle);

            // The response must parse as a JSON array; any other shape throws, and the catch turns
            // that into null.
            JSONArray albums = (JSONArray)new JSONTokener(albumsStr).nextValue();
            // The first album whose name exactly matches the album name resource is reused.
            for (int i = 0; i < albums.length(); i++) {
                JSONObject album = albums.getJSONObject(i);
                if (context.getString(R.string.share_facebook_album_name)
                        .equals(album.getString("name"))) {
                    return album.getString("aid");
                }
            }

            // With no match, a new album is created and the aid from its response is used.
            Bundle createBundle = new Bundle();
            createBundle.putString("name", context.getString(R.string.share_facebook_album_name));
            createBundle.putString("method", "photos.createAlbum");
            String albumStr = session.request(null, createBundle, "POST");

            JSONObject album = (JSONObject)new JSONTokener(albumStr).nextValue();
            return album.getString("aid");
        } catch (Exception e) {
            Logger.error(context.getString(R.string.log_tag),
                    "Failed to get album from facebook", e);
            return null;
        }
    }

    private static void clearSession(Context context) {
        SharedPreferences.Editor editor = AppPreferences.getPreferences(context).edit();
        editor.putString("FacebookUtils.token", null);
        editor.putLong("FacebookUtils.expires", 0);
        editor.commit();
    }
}
