package com.lanvavik.happysnapper.packs;

import android.content.Context;

import java.util.ArrayList;

/**
 * Parses the available sticker packs, merges them into
 * the manager and notifies the manager's listeners.
 */
class PackLoadTask implements Runnable {
	
	/**
	 * Parent {@link #PackManager}.
	 */
	final PackManager manager;
	
	/**
	 * Created context.
	 */
	private final Context context;
	
	/**
	 * Width argument of {@link PackManager#loadPacks}, passed on to the parser.
	 */
	private final int minVersion;
	
	/**
	 * Height argument of {@link PackManager#loadPacks}, passed on to the parser.
	 */
	private final int maxVersion;
	
	/**
	 * Sets up the sticker pack manager for use with the application.
	 * 
	 * @param manager
	 * 		Parent {@link #PackManager}.
	 * @param context
	 * 		Managed context.
	 * @param minVersion
	 * 		Viewport pixel width for use when choosing the
	 * 		correct asset sizes.
	 * @param maxVersion
	 * 		Viewport pixel height for use when choosing the
	 * 		correct asset sizes.
	 */
	PackLoadTask(PackManager manager, Context context, 
			int minVersion, int maxVersion) {
		this.manager = manager;
		this.context = context;
		this.minVersion = minVersion;
		this.maxVersion = maxVersion;
	}
	
	@Override
	public void run() {
		AvailablePacksParser parser = new AvailablePacksParser();
		manager.status = parser.loadPacks(context, minVersion, maxVersion);
		StickerPack[] loadedPacks = parser.getPacks(); 
		if (manager.status == LoadStatus.PARSED_OK 
				&& loadedPacks != null) {
			// The manager's list lock is taken here and again inside mergePacks, which Java allows
			// for the same thread.
			synchronized (manager.packs) {
				manager.mergePacks(parser.getPacks());
			}
		}
		// Listeners are called on this background thread; UI listeners must post to the UI thread
		// themselves.
		for (ParseResultListener cb : (ArrayList<ParseResultListener>) manager.listeners) {
			cb.onLoadResult(manager.status);
		}
	}
	
}
