package com.lanvavik.happysnapper.packs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.analytics.AnalyticsLogger;
import com.lanvavik.happysnapper.packs.billing.BillingManager;
import com.lanvavik.happysnapper.packs.billing.PurchaseObserver;
import com.lanvavik.happysnapper.packs.billing.PurchaseResult;
import com.lanvavik.happysnapper.packs.billing.PurchaseState;
import com.lanvavik.happysnapper.packs.billing.RestoreResult;
import com.lanvavik.happysnapper.packs.billing.ResponseCode;
import com.lanvavik.happysnapper.utils.AppPreferences;
import com.lanvavik.happysnapper.utils.DialogUtils;

/**
 * Handles responses from the billing service related
 * to the purchasing of items for sale.
 */
public class PackPurchaseObserver extends PurchaseObserver {
    
    /**
     * Parent {@link #Activity}.
     */
    private Activity activity;
    
    /**
     * Lets us show popup information as needed.
     */
    private Context context;
    
    /**
     * Restore state changes as detected through the
     * {@link #onRestoreStateChanged(boolean)} callback.
     */
    private static int restoreState = 0;
    
    /**
     * Whether we're currently performing an item restoration.
     */
    private boolean restoring = false;
    
    /**
     * Whether we've shown the feedback alert yet
     * for a given item restore.
     */
    private boolean restoreToastShown = false;
   
    /**
     * Sets up this observer for purchase transactions.
     * 
     * @param parent
     *      Parent {@link #Activity}.
     * @param handler
     *      UI-thread handler.
     */
    public PackPurchaseObserver(Activity parent, Handler handler) {
        // restoreState is static, so building any new observer resets the shared value back to 0
        // for every reader.
        super(parent, handler);
        activity = parent;
        context = activity.getApplicationContext();
        restoreState = 0;
    }
    
    /**
     * @return
     *   The current restore state. Possible values are:
     *   <ul>
     *      <li>0 - Not yet set.</li>
     *      <li>1 - {@link #onRestoreStateChanged(boolean)} was last called with false.</li>
     *      <li>2 - {@link #onRestoreStateChanged(boolean)} was last called with true.</li>
     *   </ul>
     */
    public static int getRestoreState() {
        // Static, so the value reflects the latest callback on any observer instance.
        return restoreState;
    }

    /**
     * Flags this observer to know that we're performing
     * a restore operation.
     */
    public void beginRestore() {
        restoring = true;
    }
    
    @Override
    public void onPurchaseResponse(PurchaseResult result, ResponseCode code) {
        // Only cancel and error codes give user feedback; RESULT_OK is followed later by
        // onPurchaseStateChanged, which does the unlocking.
        switch (code) {
            case RESULT_OK:
                // Nothing to do for a successful request.
                break;
            case RESULT_USER_CANCELED:
                AnalyticsLogger.logEvent("PACKSTORE_PURCHASE_CANCELLED", 
                        "id", result.productId);
                // The application context is used for toasts so they outlive the activity.
                Toast.makeText(context, 
                        R.string.shop_purchase_cancelled,
                        Toast.LENGTH_SHORT
                    ).show();
                break;
            default:
                AnalyticsLogger.logEvent("PACKSTORE_PURCHASE_ERROR", 
                        "id", result.productId);
                // The dialog needs the activity rather than the application context to attach to a
                // window.
                DialogUtils.showErrorDialog(activity,
                        R.string.shop_general_error,
                        null
                    );
                break;
        }
    }
    
    /**
     * Handles results of a restore operation. Only an OK result
     * is recorded and broadcast; the restoring flag is cleared either way.
     */
    @Override
    public void onRestoreResponse(RestoreResult result, ResponseCode code) {
        // The restored preference is written only on success, so a failed restore can be tried
        // again.
        if (code == ResponseCode.RESULT_OK) {
            AppPreferences.getPreferences(context)
                .edit()
                .putBoolean("transactions_restored", true)
                .commit();
            // This broadcast carries no item id, telling receivers to refresh everything.
            Intent i = new Intent("com.lanvavik.happysnapper.on_purchase_state_changed_broadcast");
            context.sendBroadcast(i);
        }
        // Cleared on any code so later purchases are reported normally again.
        restoring = false;
    }

    /**
     * Handles purchases that are either refunded, canceled, or
     * need to be tagged in order to unlock application functionality.
     */
    @Override
    public void onPurchaseStateChanged(PurchaseState purchaseState,
            String itemId, long orderId, String purchaseToken) {
        // Ownership is recorded for both a live purchase and a restore; only the feedback differs.
        if (purchaseState == PurchaseState.PURCHASED) {
            PackManager.getInstance().markPurchased(itemId);
            StickerPack pack = PackManager.getInstance().findPack(itemId);
            BillingManager.getInstance(context).recordPurchase(pack);
            
            // A live purchase broadcasts the item id so the store UI can react to that pack.
            if (!restoring) {
                AnalyticsLogger.logEvent("PACKSTORE_PURCHASE_SUCCESS", 
                        "id", itemId);
                Intent purchaseIntent = new Intent("com.lanvavik.happysnapper.on_purchase_state_changed_broadcast");
                purchaseIntent.putExtra("extra_purchased_item_id", itemId);
                context.sendBroadcast(purchaseIntent);
            } else {
                // During a restore many items may arrive; the toast and event are limited to once
                // per observer instance.
                if (!restoreToastShown) {
                    restoreToastShown = true;
                    Toast.makeText(context,
                            R.string.sticker_pack_restoring, 
                            Toast.LENGTH_LONG
                        ).show();
                    FlurryAgent.logEvent("PACKSTORE_PURCHASE_RESTORED");
                }
            }
            
        } else if (purchaseState == PurchaseState.CANCELED) {
            AnalyticsLogger.logEvent("PACKSTORE_PURCHASE_BILLING_ERROR", 
                    "id", itemId);
            DialogUtils.showErrorDialog(activity,
                    R.string.shop_payment_error,
                    null
                );
        } else if (purchaseState == PurchaseState.REFUNDED) {
            // findPack may return null for an unknown id; the refund path depends on
            // revokeOwnership handling that.
            StickerPack pack = PackManager.getInstance().findPack(itemId);
            // Nothing is refreshed, broadcast or shown unless ownership was actually revoked.
            if (BillingManager.getInstance(context).revokeOwnership(pack)) {
                PackManager.getInstance().refreshPack(itemId);
                Intent purchaseIntent = new Intent("com.lanvavik.happysnapper.on_purchase_state_changed_broadcast");
                purchaseIntent.putExtra("extra_purchased_item_id", itemId);
                context.sendBroadcast(purchaseIntent);
                String refundMsg = context.getString(
                        R.string.sticker_pack_refunded, 
                        pack.getTitle()
                    );
                Toast.makeText(context, refundMsg, Toast.LENGTH_LONG).show();
                AnalyticsLogger.logEvent("PACKSTORE_REFUND", 
                        "id", itemId);
            }
        }
    }

    @Override
    public void onRestoreStateChanged(boolean restoreTransactions) {
        // Maps the callback to the values listed on getRestoreState: false gives 1, true gives 2.
        restoreState = restoreTransactions ? 2 : 1;
    }

}
