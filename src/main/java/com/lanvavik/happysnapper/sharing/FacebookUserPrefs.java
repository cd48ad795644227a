/*
 * Stores and clears the current Facebook user's profile fields as strings in app preferences, one
 * key per field under a FacebookUser prefix.
 */
package com.lanvavik.happysnapper.sharing;

import android.content.Context;

import com.lanvavik.happysnapper.utils.AppPreferences;

/**
 * Prefs convenience class.
 * 
 */
public class FacebookUserPrefs {

    /**
     * Each key is removed in its own edit and commit, so the fields are written one at a time
     * rather than as a single batch.
     */
    public static void clearSavedUser(Context context) {
        AppPreferences.getPreferences(context).edit().remove("FacebookUser.uid").commit();
        AppPreferences.getPreferences(context).edit().remove("FacebookUser.fullname").commit();
        AppPreferences.getPreferences(context).edit().remove("FacebookUser.firstname").commit();
        AppPreferences.getPreferences(context).edit().remove("FacebookUser.lastname").commit();
        AppPreferences.getPreferences(context).edit().remove("FacebookUser.gender").commit();
    }

    /**
     * Writes the same five keys that clearSavedUser removes, each in its own edit and commit.
     */
    public static void saveUser(Context context, String uid, String fullname, String firstname,
            String lastname, String gender) {
        AppPreferences.getPreferences(context).edit().putString("FacebookUser.uid", uid).commit();
        AppPreferences.getPreferences(context).edit().putString("FacebookUser.fullname", fullname).commit();
        AppPreferences.getPreferences(context).edit().putString("FacebookUser.firstname", firstname).commit();
        AppPreferences.getPreferences(context).edit().putString("FacebookUser.lastname", lastname).commit();
        AppPreferences.getPreferences(context).edit().putString("FacebookUser.gender", gender).commit();
    }
}
