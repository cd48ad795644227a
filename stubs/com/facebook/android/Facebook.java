package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK session. Facebook is a sign-in service that can't be had here:
 * signing in gives the session a new token at once, and the session answers the calls the app
 * makes from one account that it keeps in memory, where a test can read its albums and photos.
 */
public class Facebook {

    /**
     * Hears how signing in ended: onComplete with the session's values, onFacebookError on a
     * Facebook error, onError on a dialog error, onCancel on cancel.
     */
    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError error);

        void onError(DialogError error);

        void onCancel();
    }

    /** Album id to album name, in the order the albums were made. */
    public static final Map<String, String> albums =
            Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** Album id to the pictures uploaded to it. */
    public static final Map<String, List<byte[]>> photos =
            Collections.synchronizedMap(new LinkedHashMap<String, List<byte[]>>());

    /** The account's user, as "me" answers it. */
    static final String USER = "{\"id\":\"100001\",\"name\":\"Happy Snapper\","
            + "\"first_name\":\"Happy\",\"last_name\":\"Snapper\",\"gender\":\"female\"}";

    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static int nextAlbumId = 1;

    private String token;
    private long expires;

    /** The app id names the app to Facebook, which the stand-in does not ask. */
    public Facebook(String appId) {
    }

    /** Valid: it has a token that has not expired; an expiry of 0 never expires. */
    public boolean isSessionValid() {
        return token != null && (expires == 0 || System.currentTimeMillis() < expires);
    }

    /** Signs in: the session gets a new token and expiry, and the listener hears of it. */
    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        token = "token-" + UUID.randomUUID();
        expires = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        Bundle values = new Bundle();
        values.putString("access_token", token);
        values.putString("expires_in", String.valueOf(TOKEN_LIFETIME_MS / 1000));
        listener.onComplete(values);
    }

    public void setAccessToken(String accessToken) {
        token = accessToken;
    }

    public void setAccessExpires(long accessExpires) {
        expires = accessExpires;
    }

    public String getAccessToken() {
        return token;
    }

    public long getAccessExpires() {
        return expires;
    }

    /** Signs out. */
    public String logout(Context context) throws MalformedURLException, IOException {
        token = null;
        expires = 0;
        return "true";
    }

    public String request(String graphPath, Bundle params) throws MalformedURLException, IOException {
        return request(graphPath, params, "GET");
    }

    /**
     * The REST calls: "photos.getAlbums" answers the albums as a JSON array, "photos.createAlbum"
     * makes one named by "name" and answers it. Anything else answers an error.
     */
    public String request(String graphPath, Bundle params, String httpMethod)
            throws MalformedURLException, IOException {
        if (!isSessionValid()) {
            return error("The session is not signed in.");
        }
        String method = params.getString("method");
        try {
            if ("photos.getAlbums".equals(method)) {
                JSONArray result = new JSONArray();
                synchronized (albums) {
                    for (Map.Entry<String, String> album : albums.entrySet()) {
                        result.put(album(album.getKey(), album.getValue()));
                    }
                }
                return result.toString();
            }
            if ("photos.createAlbum".equals(method) && params.getString("name") != null) {
                String aid = newAlbumId();
                albums.put(aid, params.getString("name"));
                photos.put(aid, Collections.synchronizedList(new ArrayList<byte[]>()));
                return album(aid, params.getString("name")).toString();
            }
        } catch (JSONException ex) {
            throw new IOException(ex);
        }
        return error("Unknown method: " + method);
    }

    private static synchronized String newAlbumId() {
        return String.valueOf(nextAlbumId++);
    }

    private static JSONObject album(String aid, String name) throws JSONException {
        return new JSONObject().put("aid", aid).put("name", name);
    }

    static String error(String message) {
        return "{\"error_code\":100,\"error_msg\":" + JSONObject.quote(message) + "}";
    }
}
