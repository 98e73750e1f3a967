package com.obdera.times.wheelie.all;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Robolectric drops short writes. This hands them on as bytes, so that audio data listeners see
 * them, and takes as long as a device takes to play them.
 */
@Implements(AudioTrack.class)
public class RealTimeAudioTrackShadow extends ShadowAudioTrack {

	@Implementation
	protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
		byte[] bytes = new byte[size * 2];
		for (int i = 0; i < size; i++) {
			bytes[2 * i] = (byte) data[offset + i];
			bytes[2 * i + 1] = (byte) (data[offset + i] >> 8);
		}
		try {
			Thread.sleep(size / 8);	// 8 samples a millisecond at 8 kHz
		} catch (InterruptedException e) {}
		return native_write_byte(bytes, 0, bytes.length, format, blocking) / 2;
	}
}
