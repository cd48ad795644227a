/*
 * Gives every caller the same private SharedPreferences file, named after the app's package, from
 * any Context.
 */
package com.lanvavik.happysnapper.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("com.lanvavik.happysnapper", Context.MODE_PRIVATE);
    }
}
