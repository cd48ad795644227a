package com.lanvavik.happysnapper;

/**
 * Single shared list of placed stickers. Each change replaces the array with a new one rather than
 * editing it in place.
 */
public class StickerRegistry {
    
    private static StickerRegistry instance;
    private Sticker[] stickers = new Sticker[0];
    private int nextId = 0;
    
    private StickerRegistry() {
        
    }
    
    public static StickerRegistry getInstance() {
        if (instance == null) {
            instance = new StickerRegistry();
        }
        
        return instance;
    }
    
    public void removeById(int id) {
    	if (stickers.length > 0) {
	    	// The new array has room for one fewer entry, so removal assumes id matches at
	    	// most one sticker.
	    	Sticker[] newStickers = new Sticker[stickers.length - 1];
	    	int newIndex = 0;
	    	
	    	for (int i = 0; i < stickers.length; i++) {
	    		if (stickers[i].getId() != id) {
	    			// A full new array here means no sticker matches.
	    			if (newIndex == newStickers.length) {
	    				return;
	    			}
	    			newStickers[newIndex] = stickers[i];
	    			newIndex++;
	    		}
	    	}
	    	
	    	// Only replace the array if exactly one sticker was removed
	    	if (newIndex == newStickers.length) {
	    		// If no sticker matches, the array is left as it was.
	    		stickers = newStickers;
	    	}
    	}
    }
    
    public void removeSticker(Sticker s) {
    	removeById(s.getId());
    }
    
    public void addSticker(Sticker s, int originX, int originY) {
        // Every added sticker takes the next counter value as its id, so ids stay unique until
        // the process ends. clear does not reset the counter.
        Sticker newSticker = s.copyWithId(nextId++);
        newSticker.setOriginX(originX);
        newSticker.setOriginY(originY);
        
        Sticker[] newStickers = new Sticker[stickers.length + 1];
        System.arraycopy(stickers, 0, newStickers, 0, stickers.length);
        newStickers[stickers.length] = newSticker;
        stickers = newStickers;
    }
    
    public Sticker findById(int id) {
    	Sticker result = null;
    	
    	// Returns the first sticker whose id matches, or null if none does.
    	for (Sticker s : stickers) {
    		if (s.getId() == id) {
    			result = s;
    			break;
    		}
    	}
    	
    	return result;
    }
    
    public Sticker[] getStickers() {
    	// Returns a copy of the array, so the caller cannot change the registry's contents through
    	// it.
    	Sticker[] stickerCopy = new Sticker[stickers.length];
    	System.arraycopy(stickers, 0, stickerCopy, 0, stickers.length);
    	
        return stickerCopy;
    }
    
    public void clear() {
        stickers = new Sticker[0];
    }
    
    public int size() {
        return stickers.length;
    }
}
