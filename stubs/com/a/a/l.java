package com.a.a;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's utilities: c parses a response.
 */
public final class l {

    private l() {
    }

    /**
     * @throws h when the response reports an error.
     */
    public static JSONObject c(String response) throws JSONException, h {
        JSONObject json = new JSONObject(response);
        if (json.has("error")) {
            throw new h(json.getJSONObject("error").optString("message", "Facebook error"));
        }
        if (json.has("error_code")) {
            throw new h(json.optString("error_msg", "Facebook error"));
        }
        return json;
    }
}
