package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's utilities: parseJson reads a response.
 */
public final class Util {

    private Util() {
    }

    /**
     * @throws FacebookError when the response reports an error.
     */
    public static JSONObject parseJson(String response) throws JSONException, FacebookError {
        JSONObject json = new JSONObject(response);
        if (json.has("error")) {
            throw new FacebookError(json.getJSONObject("error").optString("message", "Facebook error"));
        }
        if (json.has("error_code")) {
            throw new FacebookError(json.optString("error_msg", "Facebook error"));
        }
        return json;
    }
}
