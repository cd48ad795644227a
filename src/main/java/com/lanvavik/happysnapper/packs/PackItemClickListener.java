package com.lanvavik.happysnapper.packs;

import android.content.Intent;
import android.view.View;

class PackItemClickListener implements View.OnClickListener {
    
    private final StickerPack pack;
    final SelectPackItem item;

    PackItemClickListener(SelectPackItem item, StickerPack p) {
        this.item = item;
        this.pack = p;
    }
    
    @Override
    public void onClick(View v) {
        item.refresh();
        // Packs not yet usable open the full-screen buy view.
        if (!pack.isUsable()) {
            // buy the pack full screen
            Intent intent = new Intent(item.context, BuyPackActivity.class);
            intent.putExtra("extra.pack", pack);
            // Needed when item.context is not an Activity, since starting an activity from another
            // context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            item.context.startActivity(intent);
        } else {
            if (!pack.isDownloaded()) {
                // pack not loaded > load here to compensate errors during
                // background download
                item.startDownload();
            } else {
                // the pack is installed
                item.selectedListener.onPackReady(pack);
            }
        }
    }

}
