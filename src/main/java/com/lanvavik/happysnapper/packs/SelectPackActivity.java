package com.lanvavik.happysnapper.packs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class SelectPackActivity extends Activity {
    
    private Context context;
    private BroadcastReceiver purchaseReceiver;
    
    private View titleLayout;
    private View dimLayout;
    private View drawer;
    ImageView spinner;
    private TextView notAvailableText;
    private LinearLayout installedLayout;
    private LinearLayout availableLayout;
    private HorizontalScrollView installedScroll;
    private ImageView toggleButton;
    private SelectPackItem scrollTarget;
    
    boolean resumeRefresh = false;
    boolean resumed = false;
    /** All pack items created by the last refresh. */
    final ArrayList<SelectPackItem> items = new ArrayList<SelectPackItem>();
    /** Indicates the drawer is closing (and the layout will finish). */
    boolean closing = false;
    /** When the drawer is closed, the app should continue to this pack. */
    StickerPack selectedPack = null;
    /** Indicates the visibility of the drawer. */
    boolean drawerShown = false;
    
    /**
     * Static, so items outlive this activity and are reused by store id across launches.
     */
    private static HashMap<String, SelectPackItem> itemCache = new HashMap<String, SelectPackItem>();
    
    private PackReadyListener selectedListener = new SelectPackSelectionListener(this);
    private PackDownloadListener downloadListener = new SelectPackDownloadListener(this);
    
    /**
     * Looks up the current views and stores a reference of them.
     */
    private void setupViews() {
        // show the layout and set the animations
        setContentView(R.layout.select_pack);
        // animate the title layout
        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.title_layout_fade_in);
        titleLayout = findViewById(R.id.select_pack_layout_title);
        titleLayout.startAnimation(fadeIn);
        // find the dim layout and animate it
        dimLayout = findViewById(R.id.select_pack_layout_dim);
        dimLayout.startAnimation(fadeIn);
        // find the status views
        notAvailableText = (TextView)findViewById(R.id.select_pack_not_available);
        spinner = (ImageView)findViewById(R.id.select_pack_imageview_spinner);
        // start the drawer layout show animation
        installedLayout = (LinearLayout)findViewById(R.id.select_pack_layout_installed);
        availableLayout = (LinearLayout)findViewById(R.id.select_pack_layout_available);
        installedScroll = (HorizontalScrollView)findViewById(R.id.select_pack_scroll_view_installed);
        drawer = findViewById(R.id.select_pack_layout_drawer);
        Animation drawerAnimation = AnimationUtils.loadAnimation(context, R.anim.push_down_view);
        drawerAnimation.setAnimationListener(new SelectPackAnimationListener(this));
        // Marks the drawer shown before its push-down animation starts, not when it ends.
        drawerShown = true;
        drawer.startAnimation(drawerAnimation);
        // animate the toggle button
        toggleButton = (ImageView)findViewById(R.id.shop_bar_imageview_toggle);
        toggleButton.setImageResource(R.drawable.btn_shop_hide);
        toggleButton.setOnClickListener(new SelectPackClickListener(this));
        Animation rotateUp = AnimationUtils.loadAnimation(context, R.anim.toggle_button_rotate_up);
        toggleButton.startAnimation(rotateUp);
        // show the compose tab as enabled if the user has taken a picture before
        SharedPreferences prefs = AppPreferences.getPreferences(context);
        if (prefs.getBoolean("pref_image_taken", false)) {
            ImageView composeButton = ((ImageView)findViewById(R.id.select_pack_imageview_compose_icon));
            composeButton.setImageResource(R.drawable.tab_compose_enabled_dimmed);
        }
        // update the title
        TextView title = (TextView)findViewById(R.id.shop_bar_textview_title);
        title.setText(getString(R.string.shop_title));
    }

    /**
     * Adds the given item to the GUI depending whether its pack has already
     * been downloaded (installed) or not (available).
     * 
     * @param item
     *            The item to add.
     */
    private void addItemToLayout(SelectPackItem item) {
        // check if we have already bought packs with the restore
        boolean restoredState = (PackPurchaseObserver.getRestoreState() == 2);
        StickerPack pack = item.getPack();
        if (pack.isUsable()) {
            item.hideBadges();
            installedLayout.addView(item);
        } else if (pack.isFree() || (!pack.isFree() && restoredState)) {
            // display only free packs or all if the restore was successful
            availableLayout.addView(item);
        }
    }
    
    /**
     * Animates the drawer to be closed and finishes the Activity.
     */
    void selectAndClose(StickerPack pack) {
        // Guards against a second back press or selection starting the close animation twice.
        if (closing) {
            // we are already closing the drawer
            return;
        }
        closing = true;
        selectedPack = pack;
        // close the drawer
        Animation drawerAnimation = AnimationUtils.loadAnimation(context, R.anim.push_up_view);
        drawerAnimation.setAnimationListener(new PackSelectedAnimationListener(this));
        drawer.startAnimation(drawerAnimation);
        // fadeout the title
        Animation fadeOut = AnimationUtils.loadAnimation(context, R.anim.title_layout_fade_out);
        titleLayout.startAnimation(fadeOut);
        dimLayout.startAnimation(fadeOut);
        // animate the toggle button
        Animation rotateDown = AnimationUtils.loadAnimation(context, R.anim.toggle_button_rotate_down);
        toggleButton.startAnimation(rotateDown);
        // unregister the purchase receiver
        if (purchaseReceiver != null) {
            // The receiver was registered on the application context, so it must be unregistered
            // there; nulling it keeps this from running twice.
            getApplicationContext().unregisterReceiver(purchaseReceiver);
            purchaseReceiver = null;
        }
    }
    
    /**
     * Reloads the packs from the repository.
     */
    final synchronized void refreshPacks() {
        // remove the views from the layout
        Collection<SelectPackItem> values = itemCache.values();
        // Cached items may still hang in a layout from a previous activity, and a view cannot be
        // added to a second parent.
        for (SelectPackItem v : values) {
            ViewGroup parent = (ViewGroup)v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
        }
        items.clear();
        // if we do not remove the views from the layout here, we have them twice when we
        // readd them below
        installedLayout.removeAllViews();
        availableLayout.removeAllViews();
        ArrayList<StickerPack> packs = PackManager.getInstance().getPacks();
        for (StickerPack p : packs) {
            // if there is a pack with that id, we use it
            SelectPackItem item = itemCache.get(p.getStoreId());
            if (item == null) {
                // create layout to display the StickerPack
                item = new SelectPackItem(context);
                itemCache.put(p.getStoreId(), item);
            } else {
                // Copies the icon of the reused item's old pack object onto the fresh one so it is
                // not loaded again.
                if (item.getPack().hasCachedIcon()) {
                    p.setCachedIcon(item.getPack().getIcon(context));
                }
            }
            item.setOnSelectedListener(selectedListener);
            item.setOnPackDownloadListener(downloadListener);
            item.setPack(p);
            if (p.isUsable() && !p.isDownloaded()) {
                // download a usable pack that is not downloaded yet
                item.startDownload();
                // With several downloads started, the last one found wins as scroll target.
                scrollTarget = item;
            }
            items.add(item);
            addItemToLayout(item);
        }
        if (scrollTarget != null) {
            installedScroll.requestLayout();
            // Scrolls so the newest downloading item is in view; the target is cleared so later
            // refreshes do not scroll again.
            installedScroll.scrollTo(scrollTarget.getRight(), 0);
            scrollTarget = null;
        }
        updateStatus();
    }

    /**
     * Updates the status of the packs.
     */
    private void updateStatus() {
        LoadStatus s = PackManager.getInstance().getStatus();
        // update the status
        if (s == null) {
            // we are currently loading the packs
            spinner.setVisibility(View.VISIBLE);
            spinner.startAnimation(AnimationUtils.loadAnimation(context, R.anim.small_spinner_show));
        } else {
            // The hide animation only runs if the spinner is showing; its listener sets it to GONE
            // at the end.
            if (spinner.getVisibility() == View.VISIBLE) {
                Animation hideSpinner = AnimationUtils.loadAnimation(context,
                        R.anim.small_spinner_hide);
                hideSpinner.setAnimationListener(new SpinnerHideListener(this));
                spinner.startAnimation(hideSpinner);
            }
            notAvailableText.setVisibility(View.VISIBLE);
            if (s == LoadStatus.PARSED_OK) {
                if (availableLayout.getChildCount() > 0) {
                    // there are available packs to display
                    notAvailableText.setVisibility(View.GONE);
                } else {
                    notAvailableText.setText(R.string.select_pack_no_more_extra_packs);
                }
            } else if (s == LoadStatus.NO_INTERNET) {
                // notify the user of internet error
                notAvailableText.setText(R.string.select_pack_no_internet);
            } else {
                // notify the user of server error
                notAvailableText.setText(R.string.error_failed_download);
            }
        }
    }
    
    final void removeTransition() {
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // this is called if the user presses the hw back button
        selectAndClose((StickerPack)null);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setupViews();
        purchaseReceiver = new SelectPackReceiver(this);
        // listen for changes of the pack store
        PackManager.getInstance().addListener(new SelectPackStatusListener(this));
        IntentFilter filter =
                new IntentFilter("com.lanvavik.happysnapper.on_purchase_state_changed_broadcast");
        // Registered on the application context so that it can be removed in selectAndClose.
        getApplicationContext().registerReceiver(purchaseReceiver, filter);
        FlurryAgent.logEvent("PACKSTORE_OPEN");
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // resumeRefresh lets changes seen while paused be applied once on return.
        if (resumeRefresh) {
            refreshPacks();
        }
        resumed = true;
        resumeRefresh = false;
    }

}
