package com.obdera.times.wheelie.all;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays the animations' sounds. Index n of SOUNDS is the sound id n that Animation's key frames
 * name. Only the sound started last can be stopped.
 */
public class SoundMan {

	private static final int[] SOUNDS = {
		R.raw.sound00, R.raw.sound01, R.raw.sound02, R.raw.sound03, R.raw.sound04, R.raw.sound05,
		R.raw.sound06, R.raw.sound07, R.raw.sound08, R.raw.sound09, R.raw.sound10, R.raw.sound11,
		R.raw.sound12, R.raw.sound13, R.raw.sound14, R.raw.sound15, R.raw.sound16, R.raw.sound17,
		R.raw.sound18, R.raw.sound19, R.raw.sound20 };

	private static SoundMan mMan = null;

	private SoundPool	mPool = null;
	private int[]		mSoundIds = new int[SOUNDS.length];
	private int			mStreamId = 0;

	public static SoundMan getMan(){
		return mMan;
	}

	/**
	 * Loads every sound from ctx into a new pool, releasing the one of an earlier start-up.
	 */
	public static void startup(Context ctx){
		if(mMan == null){
			mMan = new SoundMan();
		}

		if(mMan.mPool != null){
			mMan.mPool.release();
		}
		mMan.mPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		for(int i = 0; i < SOUNDS.length; i++){
			mMan.mSoundIds[i] = mMan.mPool.load(ctx, SOUNDS[i], 1);
		}
	}

	public void play(int id){
		mStreamId = mPool.play(mSoundIds[id], 1.0f, 1.0f, 1, 0, 1.0f);
	}

	public void stop(){
		mPool.stop(mStreamId);
	}
}
