package com.dorrovik.bee.lib;

import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.ArrayList;

/**
 * Plays a recording back through a CAPHelper, on a thread of its own. One playback runs at a
 * time.
 */
public class CBPlayback implements Runnable {

	public static interface Listener {
		public void CBP_OnFinished();
	}

	private static CBPlayback mCurrent = null;

	private Thread mThread = new Thread(this);
	private Listener mListener;
	private short[] mData;
	private int sRate, aFormat, aChannelConfig;
	private volatile boolean bStopped = false;

	private CBPlayback(Listener listener, short[] data, int sRate, int aFormat, int aChannelConfig){
		mListener = listener;
		mData = data;
		this.sRate = sRate;
		this.aFormat = aFormat;
		this.aChannelConfig = aChannelConfig;
	}

	public static synchronized void play(Listener listener, short[] data, int sRate, int aFormat,
			int aChannelConfig){
		stop();
		mCurrent = new CBPlayback(listener, data, sRate, aFormat, aChannelConfig);
		mCurrent.mThread.start();
	}

	/**
	 * Ends the playback that runs, if any, without calling its listener.
	 */
	public static synchronized void stop(){
		if(mCurrent != null){
			mCurrent.bStopped = true;
			mCurrent = null;
		}
	}

	/**
	 * Stops, and waits until the playback has freed its track and processor.
	 */
	public static void destroy(){
		CBPlayback playback;
		synchronized(CBPlayback.class){
			playback = mCurrent;
			stop();
		}
		if(playback != null){
			try {
				playback.mThread.join();
			} catch (InterruptedException e) {}
		}
	}

	public void run(){
		CAPHelper helper = new CAPHelper(sRate, aChannelConfig);
		ArrayList<short[]> out = helper.process(mData, mData.length);
		out.addAll(helper.flush());
		helper.release();

		int bufferSize = AudioTrack.getMinBufferSize(sRate, aChannelConfig, aFormat);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sRate, aChannelConfig, aFormat,
				bufferSize, AudioTrack.MODE_STREAM);
		track.play();
		for(short[] chunk : out){
			if(bStopped)
				break;
			track.write(chunk, 0, chunk.length);
		}
		track.stop();
		track.release();

		synchronized(CBPlayback.class){
			if(bStopped)
				return;
			mCurrent = null;
		}
		mListener.CBP_OnFinished();
	}
}
