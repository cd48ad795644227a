/*
 * Keeps one lazily created SoundPool for up to four streams, loading every SoundEffect when first
 * created and storing the ids on the enum constants. release frees the pool and clears the
 * instance, so the next getInstance reloads all sounds.
 */
package com.lanvavik.happysnapper.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager {

	private static SoundManager instance = null;
	
	private SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
	
	private SoundManager(Context context) {		
		for (SoundEffect s : SoundEffect.values()) {			
			s.soundId = soundPool.load(context, s.resourceId, 1);			
		}
	}

	public static SoundManager getInstance(Context context) {
		if (instance == null) {
			instance = new SoundManager(context);
		}
		
		return instance;
	}
	
	public void release() {
		soundPool.release();
		instance = null;
	}
	
	public void play(SoundEffect s) {		
		soundPool.play(s.soundId, 0.7f, 0.7f, 1, 0, 1.0f);
	}
}
