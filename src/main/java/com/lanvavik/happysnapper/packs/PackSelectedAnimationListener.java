/*
 * Finishes the pack store screen once its closing drawer animation ends, returning the chosen
 * pack's store id as an OK result when a pack was picked.
 */
package com.lanvavik.happysnapper.packs;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;

import com.lanvavik.happysnapper.analytics.AnalyticsLogger;

class PackSelectedAnimationListener implements Animation.AnimationListener {

    final SelectPackActivity owner;

    PackSelectedAnimationListener(SelectPackActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // close the activity
        if (owner.selectedPack != null) {
            AnalyticsLogger.logEvent("PACKSTORE_SELECT_PACK", "id", owner.selectedPack.getIdentifier());
            Intent returnIntent = new Intent();
            returnIntent.putExtra("extra.pack.market.id", owner.selectedPack.getStoreId());
            owner.setResult(Activity.RESULT_OK, returnIntent);
        }
        // Clearing the flag lets selectAndClose run again; the result above is set before finish
        // so it is delivered to the caller.
        owner.closing = false;
        owner.finish();
        // Called after finish so the exit uses no transition animation.
        owner.removeTransition();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

}
