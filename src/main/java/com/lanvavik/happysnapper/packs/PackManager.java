package com.lanvavik.happysnapper.packs;

import android.content.Context;

import com.lanvavik.happysnapper.R;
import com.lanvavik.happysnapper.packs.billing.BillingManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * ALL pack management is done through this class as a singleton, so
 * that all pack management criteria only need to be handled in one
 * place. This object also reports on operations that are going on
 * through public getters. The status of the last load is kept
 * in this class's state as well.
 */
public class PackManager {

	/**
	 * The one and only instance of this class.
	 */
	private static PackManager instance = null;
	
	/**
	 * {@link #LoadStatus} describing its returned state
	 * when it's finished loading; {@code null} until then.
	 */
	LoadStatus status;
	
	/**
	 * Set up the packs list for loading.
	 */
	ArrayList packs;
	
	/**
	 * Listeners to keep track of this manager
	 */
	ArrayList listeners;
	
	/**
	 * Sets up a completely (presumably fresh) pack manager
	 * for use with the sticker store.
	 */
	private PackManager() {
		packs = new ArrayList();
		listeners = new ArrayList();
	}
	
	/**
	 * Either instantiates or references the singleton.
	 * @return
	 * 		One and only copy of the pack manager.
	 */
	public static PackManager getInstance() {
		// Lazy creation is not synchronized, so the first call should happen on one thread.
		if(instance == null) {
			instance = new PackManager();
		}
		return instance;
	}

	/**
	 * Merges one, several, or no packs into the currently-managed
	 * pack collection.
	 * 
	 * @param packs
	 *      The packs to merge into this manager. If a
	 *      pack with a pre-existing ID is processed then the
	 *      new pack is ignored.
	 */
	void mergePacks(StickerPack[] packs) {
		synchronized (this.packs) {
			// Duplicates are matched by store ID against the current list and also against packs
			// added earlier in the same call, so the first pack with a given ID wins. A null array
			// throws.
			for (int i = 0; i < packs.length; ++i) {
				boolean exists = false;
				for (int j = 0; j < this.packs.size(); ++j) {
					StickerPack target = (StickerPack)this.packs.get(j);
					if (packs[i].getStoreId().equals(target.getStoreId())) {
						exists = true;
						break;
					}
				}
				if (!exists) {
					this.packs.add(packs[i]);
				}
			}
		}
	}
	
	/**
	 * Loads the sticker packs in two steps:
	 * 
	 * <ol>
	 *   <li><u>Step 1:</u> Reset the list to the default pack and
	 *     merge the packs owned according to the billing manager.</li>
	 *   <li><u>Step 2:</u> On a background thread, parse the available
	 *     packs and merge them with those from the previous step.</li>
	 * </ol>
	 * 
	 * @param context
	 * 		Managed context.
	 * @param width
	 * 		Viewport pixel width for use when choosing the
	 * 		correct asset sizes.
	 * @param height
	 * 		Viewport pixel height for use when choosing the
	 * 		correct asset sizes.
	 */
	public void loadPacks(Context context, int width, int height) {
		// Reset and owned-pack merge run under the lock so readers never see a list without the
		// default pack.
		synchronized (packs) {
			packs.clear();
			packs.add(new DefaultPack(
					context.getString(R.string.default_pack_name), 
					"default"));
			StickerPack[] preInjParse = BillingManager.getInstance(context)
					.getOwnedPacks();
			// Owned packs merge before the parsed packs, so their entries win when the background
			// parse returns the same store IDs.
			if (preInjParse != null) mergePacks(preInjParse);
		}
		// The parse runs off the caller's thread; listeners are told on that background thread
		// when it ends.
		new Thread(new PackLoadTask(this, context, width, height)).start();
	}
	
	/**
	 * Adds a listener to this manager. Listeners are cross-contextually
	 * accessible; any objects that hang off of the pack manager will
	 * need to destroy themselves when they're done.
	 * 
	 * @param listener
	 * 		Listener object to use.
	 */
	public void addListener(ParseResultListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Marks a given store pack as purchased.
	 * 
	 * @param storeId
	 * 		Store ID of the pack to look for.
	 */
	public void markPurchased(String storeId) {
		synchronized (packs) {
			for (StickerPack pack : (ArrayList<StickerPack>) packs) {
				if (storeId.equals(pack.getStoreId())) {
					pack.addFlag(2);
					break;
				}
			}
		}
	}
	
	/**
	 * Drops the singleton instance.
	 */
	public void resetInstance() {
		// A later getInstance builds a fresh manager with empty lists; callers holding the old
		// instance keep using it.
		instance = null;
	}
	
	/**
	 * Marks the specified pack as installed.
	 * 
	 * @param storeId
	 * 		Store ID of the pack to refresh.
	 */
	public void refreshPack(String storeId) {
		// Only the first match is updated; an unknown ID does nothing.
		synchronized (packs) {
			for (StickerPack pack : (ArrayList<StickerPack>) packs) {
				if (storeId.equals(pack.getStoreId())) {
					pack.markInstalled();
					break;
				}
			}
		}
	}
	
	/**
	 * Exposes the current load status.
	 * 
	 * @return The status of the last load, or {@code null} if
	 *   no load has finished yet.
	 */
	public LoadStatus getStatus() {
		return status;
	}

	/**
	 * Marks a given store pack as available.
	 * 
	 * @param storeId
	 * 		Store ID of the pack to flag.
	 */
	public void markAvailable(String storeId) {
		synchronized (packs) {
			for (StickerPack pack : (ArrayList<StickerPack>) packs) {
				if (storeId.equals(pack.getStoreId())) {
					pack.addFlag(1);
					break;
				}
			}
		}
	}
	
	/**
	 * @return
	 * 		The set of packs that is currently being managed by this class.
	 */
	public ArrayList getPacks() {
		synchronized (packs) {
			return packs;
		}
	}
	
	/**
	 * Updates the status of all of the packs currently associated with this
	 * list.
	 * 
	 * @param storeId
	 * 		Store ID of the pack to set as selected. Can be {@code null} to
	 * 		enable the default pack.
	 */
	public void selectPack(String storeId) {
		// With a null ID every DefaultPack is selected; otherwise exactly the packs with that
		// store ID are, and all others are deselected.
		synchronized (packs) {
			for (StickerPack target : (ArrayList<StickerPack>) packs) {
				if (storeId == null) {
					target.setSelected(target instanceof DefaultPack);
				} else {
					target.setSelected(storeId.equals(target.getStoreId()));
				}
			}
		}
	}
	
	/**
	 * Attempts to look up a pack on the basis of its store ID.
	 * Might or might not exist within the application.
	 * 
	 * @param storeId
	 * 		Store ID of the pack to look up.
	 * @return
	 * 		The newly-found pack. If no
	 * 		matching pack can be found given the settings
	 * 		within this application, then this will return
	 * 		{@code null}.
	 */
	public StickerPack findPack(String storeId) {
		// Returns the first match in list order, which after loadPacks puts owned packs ahead of
		// parsed ones.
		StickerPack found = null;
		synchronized (packs) {
			Iterator i = packs.iterator();
			while(i.hasNext()) {
				StickerPack pack = (StickerPack)i.next();
				if (storeId.equals(pack.getStoreId())) {
					found = pack;
					break;
				}
			}
		}
		return found;
	}
	
}
