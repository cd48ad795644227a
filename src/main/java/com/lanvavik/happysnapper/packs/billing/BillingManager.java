package com.lanvavik.happysnapper.packs.billing;

import android.content.Context;

import com.lanvavik.happysnapper.packs.StickerPack;
import com.lanvavik.logging.Logger;

import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;

/**
 * The app's record of owned packs and their flags, kept across launches in the app's private
 * storage.
 */
public class BillingManager {

    private static final String FILE_NAME = "owned_packs";

    private static BillingManager instance;

    private final Context context;
    /** Owned packs by store id, in the order they were recorded. */
    private LinkedHashMap<String, StickerPack> packs = new LinkedHashMap<String, StickerPack>();
    /** Flags of the owned packs by store id. */
    private LinkedHashMap<String, Integer> flags = new LinkedHashMap<String, Integer>();
    private boolean pendingRestore;

    private BillingManager(Context context) {
        this.context = context.getApplicationContext();
        load();
    }

    public static synchronized BillingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingManager(context);
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    /**
     * A null pack is ignored.
     */
    public synchronized void recordPurchase(StickerPack pack) {
        if (pack != null) {
            packs.put(pack.getStoreId(), pack);
            flags.put(pack.getStoreId(), pack.getFlags());
            save();
        }
    }

    /**
     * @return true only when the pack was owned.
     */
    public synchronized boolean revokeOwnership(StickerPack pack) {
        if (pack == null || packs.remove(pack.getStoreId()) == null) {
            return false;
        }
        flags.remove(pack.getStoreId());
        save();
        return true;
    }

    public synchronized StickerPack[] getOwnedPacks() {
        return packs.values().toArray(new StickerPack[packs.size()]);
    }

    /**
     * @return the flags of the pack, or 0 when it is not known.
     */
    public synchronized int getPackFlags(String storeId) {
        Integer f = flags.get(storeId);
        return f == null ? 0 : f;
    }

    public synchronized void updatePackFlags(String storeId, int packFlags) {
        flags.put(storeId, packFlags);
        save();
    }

    public synchronized StickerPack getPack(String storeId) {
        return packs.get(storeId);
    }

    /**
     * @return true while a restore was asked for and its answer has not come.
     */
    public synchronized boolean hasPendingRestore() {
        return pendingRestore;
    }

    synchronized void setPendingRestore(boolean pending) {
        pendingRestore = pending;
        save();
    }

    private void load() {
        try {
            ObjectInputStream in = new ObjectInputStream(context.openFileInput(FILE_NAME));
            try {
                packs = (LinkedHashMap<String, StickerPack>) in.readObject();
                flags = (LinkedHashMap<String, Integer>) in.readObject();
                pendingRestore = in.readBoolean();
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            // Nothing owned yet.
        } catch (Exception e) {
            Logger.error("BillingManager.load", "Could not read the owned packs.", e);
        }
    }

    private void save() {
        try {
            ObjectOutputStream out = new ObjectOutputStream(
                    context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE));
            try {
                out.writeObject(packs);
                out.writeObject(flags);
                out.writeBoolean(pendingRestore);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Logger.error("BillingManager.save", "Could not store the owned packs.", e);
        }
    }
}
