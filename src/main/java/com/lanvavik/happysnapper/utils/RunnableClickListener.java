/*
 * Turns an optional Runnable into a dialog button listener: the click runs it, and with a null
 * Runnable the click does nothing extra.
 */
package com.lanvavik.happysnapper.utils;

import android.content.DialogInterface;

class RunnableClickListener implements DialogInterface.OnClickListener {
    private final Runnable runnable;

    RunnableClickListener(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
