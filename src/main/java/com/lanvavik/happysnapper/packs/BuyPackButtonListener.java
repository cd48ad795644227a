package com.lanvavik.happysnapper.packs;

import android.content.Intent;
import android.view.View;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.analytics.AnalyticsLogger;
import com.lanvavik.happysnapper.packs.billing.BillingManager;
import com.lanvavik.happysnapper.packs.billing.BillingService;

/**
 * Manages the purchase requests for non-free packs and
 * the handling of free packs.
 */
class BuyPackButtonListener implements View.OnClickListener {

	/**
	 * Parent {@link #Activity}.
	 */
	final BuyPackActivity activity;

	/**
	 * Sets up this listener to hand off responsibility to the
	 * specified activity.
	 *
	 * @param activity
	 * 		Activity to method calls to.
	 *
	 */
	BuyPackButtonListener(BuyPackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Free packs are unlocked locally: mark the pack owned, record it with the billing
		// manager, then broadcast the same purchase-state change a paid purchase produces, so
		// listeners need no separate path for freebies.
		if (activity.pack.isFree()) {
			AnalyticsLogger.logEvent("PACKSTORE_FREEBIE_REQUEST", 
					"id", activity.pack.getIdentifier());
			// Free packs don't go through the normal purchase flow.
			final String packId = activity.pack.getStoreId();
			// Marking comes before the lookup and recording so the pack object handed to
			// recordPurchase already carries the purchased flag.
			PackManager.getInstance().markPurchased(packId);
			
			StickerPack pack = PackManager.getInstance().findPack(packId);
			BillingManager.getInstance(activity.context).recordPurchase(pack);
			Intent purchaseIntent = new Intent("com.lanvavik.happysnapper.on_purchase_state_changed_broadcast");
			purchaseIntent.putExtra("extra_purchased_item_id", packId);
			activity.context.sendBroadcast(purchaseIntent);
		} else {
			AnalyticsLogger.logEvent("PACKSTORE_PURCHASE_REQUEST", 
					"id", activity.pack.getIdentifier());
			// Non-free packs go through the billing service.
			final String packId = activity.pack.getStoreId();
            // The purchase result arrives later through the billing callbacks, not from this call,
            // so nothing here changes ownership for paid packs.
            BillingService service = BillingService.getInstance(activity.getApplicationContext());
            service.requestPurchase(packId, null);
		}
		// The background fades out in both branches; its animation listener, if one is attached,
		// decides whether the activity finishes.
		activity.findViewById(R.id.pack_preview_view_bg).startAnimation(activity.bgFadeOut);
	}
	
}
