package com.dorrovik.bee.lib;

/**
 * Java side of the native audio processor (tempo, pitch and rate changes of 16-bit PCM). Each
 * instance owns one native processor between create and destroy.
 */
public class CLibAP {

	static {
		System.loadLibrary("CLibAP");
	}

	/** The native processor, set by create. */
	private long mHandle = 0;

	public native void create();

	public native void destroy();

	public native void setSampleRate(int sampleRate);

	public native void setChannels(int channels);

	public native void setTempo(float tempo);

	public native void setPitch(float pitch);

	public native void setRate(float rate);

	public native void setSetting(int settingId, int value);

	/** nSamples counts frames: one sample of each channel. */
	public native void putSamples(short[] samples, long nSamples);

	/** Returns the number of frames copied into samples, at most maxSamples. */
	public native long receiveSamples(short[] samples, int maxSamples);

	public native void flush();
}
