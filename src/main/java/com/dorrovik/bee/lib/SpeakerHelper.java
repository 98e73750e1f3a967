package com.dorrovik.bee.lib;

import android.content.Context;
import android.media.AudioManager;

/**
 * Routes sound to the speakerphone and puts back the routing that was there before.
 */
public class SpeakerHelper {

	private static SpeakerHelper mHelper = null;

	private AudioManager mAM = null;
	private int mMode = AudioManager.MODE_NORMAL;
	private boolean bSpeakerOn = false;

	/**
	 * Takes the audio manager from ctx on every call, as the context may be a new one.
	 */
	public static SpeakerHelper get(Context ctx){
		if(mHelper == null){
			mHelper = new SpeakerHelper();
		}
		mHelper.mAM = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
		return mHelper;
	}

	public void turnSpeakerOn(){
		mMode = mAM.getMode();
		bSpeakerOn = mAM.isSpeakerphoneOn();
		mAM.setSpeakerphoneOn(true);
	}

	public void recover(){
		mAM.setMode(mMode);
		mAM.setSpeakerphoneOn(bSpeakerOn);
	}
}
