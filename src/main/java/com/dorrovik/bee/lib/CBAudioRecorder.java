package com.dorrovik.bee.lib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;

/**
 * Listens on the mic on a thread of its own. A read louder than the threshold starts keeping the
 * samples; after a stretch of quiet, or once the buffer is full, what was kept is left in mData
 * and the listener is told it is ready.
 */
public class CBAudioRecorder implements Runnable {

	public static interface Listener {
		/** A voice has started. */
		public void CBAR_OnListen();

		/** The voice has ended; mData holds it. */
		public void CBAR_OnReady();
	}

	private static final int THRESHOLD = 2000;	// peak amplitude that counts as voice
	private static final int QUIET_MS = 600;		// quiet that ends a voice
	private static final int MAX_SECONDS = 10;

	public short[] mData = null;
	public int sRate = 8000;
	public int aFormat = AudioFormat.ENCODING_PCM_16BIT;
	public int aChannelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;

	private Listener mListener;
	private AudioRecord mRecord;
	private int mBufferSize;
	private volatile boolean bRunning = true;

	private CBAudioRecorder(Listener listener){
		mListener = listener;
		// in bytes; a read takes shorts
		mBufferSize = AudioRecord.getMinBufferSize(sRate, aChannelConfig, aFormat);
		mRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sRate, aChannelConfig, aFormat, mBufferSize);
	}

	public static CBAudioRecorder startRecording(Listener listener){
		CBAudioRecorder recorder = new CBAudioRecorder(listener);
		recorder.mRecord.startRecording();
		new Thread(recorder).start();
		return recorder;
	}

	public void run(){
		short[] buffer = new short[mBufferSize / 2];
		short[] kept = new short[sRate * MAX_SECONDS];
		int keptLen = 0, quiet = 0;

		while(bRunning){
			int n = mRecord.read(buffer, 0, buffer.length);
			if(n <= 0)
				continue;

			boolean loud = false;
			for(int i = 0; i < n && !loud; i++)
				loud = Math.abs(buffer[i]) > THRESHOLD;

			if(keptLen == 0){
				if(!loud)
					continue;
				mListener.CBAR_OnListen();
			}

			n = Math.min(n, kept.length - keptLen);
			System.arraycopy(buffer, 0, kept, keptLen, n);
			keptLen += n;
			quiet = loud ? 0 : quiet + n;

			if(quiet >= sRate * QUIET_MS / 1000 || keptLen == kept.length){
				mData = Arrays.copyOf(kept, keptLen);
				bRunning = false;
				mListener.CBAR_OnReady();
			}
		}
	}

	/**
	 * Ends the reading after the current read. It does not wait for the thread, as the listener
	 * may call it from there.
	 */
	public void stop(){
		bRunning = false;
	}

	public void release(){
		mRecord.release();
	}
}
