/*
 * Wraps a CLibAP sample processor for 16-bit interleaved audio. The constructor creates and
 * configures it. process and flush push samples in and drain the ready output into a list of
 * arrays. release destroys it. All output passes through one shared scratch buffer, so calls must
 * not overlap.
 */
package com.dorrovik.bee.lib;

import android.media.AudioFormat;

import java.util.ArrayList;

public class CAPHelper {

	private final static int BUFFER_SIZE = 
        2048;
	
	private float mTempoDelta = 1.35f;

	private float mPitchDelta = 1.55f;

	private float mRateDelta = 1.1f;

	private int mNumChannels;

	private int mSampleRate;

	private int mQuick = 0;

	private int mAntiAlias = 0;
	
	private boolean bSpeech = true;
	
	private CLibAP 		mAP  	= new CLibAP();
	private short[] 	mBuffer 	= new short[BUFFER_SIZE];
	private int			mBufferSize = 0;
	
	public CAPHelper(int nSampleRate, int channelConfig){
		// Any channel setting other than the mono constant counts as two channels.
		if (channelConfig == AudioFormat.CHANNEL_CONFIGURATION_MONO)
			mNumChannels = 1;
		else 
			mNumChannels = 2;
		
		mSampleRate = nSampleRate;
		// Frames asked for per receive, chosen so that frames times channels fits the 2048-short
		// scratch buffer: stereo asks for 1024 frames.
		mBufferSize = BUFFER_SIZE / mNumChannels;
				
		mAP.create();
		
        mAP.setSampleRate(nSampleRate);
        mAP.setChannels(mNumChannels);
        
        mAP.setTempo(mTempoDelta);
        mAP.setPitch(mPitchDelta);
        mAP.setRate(mRateDelta);

        mAP.setSetting(2, mQuick);
        mAP.setSetting(0, mAntiAlias);
        
        if (bSpeech)
        {
            mAP.setSetting(3, 40);
            mAP.setSetting(4, 15);
            mAP.setSetting(5,  8);
        }
	}
	
	
	public void release(){
		mAP.destroy();
	}
	
	private void checkLimits(){
		 if (mTempoDelta < -95.0f)
			 mTempoDelta = -95.0f;
		 else if (mTempoDelta > 5000.0f)
			 mTempoDelta = 5000.0f;

		 if (mPitchDelta < -60.0f)
			 mPitchDelta = -60.0f;
		 else if (mPitchDelta > 60.0f)
			 mPitchDelta = 60.0f;

		 if (mRateDelta < -95.0f)
			 mRateDelta = -95.0f;
		 else if (mRateDelta > 5000.0f)
			 mRateDelta = 5000.0f;
	}
	
	public ArrayList<short[]> flush(){
		mAP.flush();
		return receiveData();
	}
	
	public ArrayList<short[]> process(short[] inData, int dataLen){

		// dataLen counts shorts, so it is divided into frames; in stereo, 4096 shorts become 2048
		// frames.
		long nSamples = dataLen / mNumChannels;
		mAP.putSamples(inData, nSamples);	
		return receiveData();
	}
	

	private ArrayList<short[]> receiveData(){
		ArrayList<short[]> retval = new ArrayList<short[]>();
		
		long nSamples;
		do 
		{
			// Each pass copies only the returned frames times channels. The pass that returns zero
			// still adds its zero-length array, so the list always ends with an empty array.
			nSamples = mAP.receiveSamples(mBuffer, mBufferSize);
			short[] tempBuff = new short[(int) nSamples * mNumChannels];
			System.arraycopy(mBuffer, 0, tempBuff, 0, tempBuff.length);
			retval.add(tempBuff);
		} while (nSamples != 0);
		
		return retval;
	}
	
}
