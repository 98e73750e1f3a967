/*
 * Checks talk-back from end to end: a loud tone from the fake mic sends the engine to LISTEN and
 * then TALK, the voice is played back, and the engine returns to idle and listens again. Played
 * samples are counted through Robolectric's audio data listener, which receives the shorts as
 * bytes.
 */
package com.obdera.times.wheelie.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;

import com.dorrovik.bee.lib.CAPHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioTrack;

public class TalkBackTest extends AppHarness {

	/**
	 * Volatile because the test thread reads this count while audio is written elsewhere.
	 */
	volatile int played = 0;

	@Test
	public void aVoiceIsHeardThenPlayedBackFasterAndListeningResumes() throws Exception {
		ShadowAudioTrack.addAudioDataListener((track, bytes, format) -> played += bytes.length / 2);
		standUp();
		// given is zeroed so that, at TALK, it counts only what the mic gave from the voice on,
		// including the quiet reads.
		mic.given = 0;
		mic.voice = 8000;
		waitFor(() -> view.getState() == LISTEN);
		assertEquals(LISTEN, view.getState());
		waitFor(() -> view.getState() == TALK);
		assertEquals(TALK, view.getState());
		int recorded = mic.given;
		assertListening(false);

		waitFor(() -> view.getState() == IDLE_STAND);
		assertEquals(IDLE_STAND, view.getState());
		// Fewer than three quarters of the recorded samples come back, because playback is faster.
		assertTrue(played > 0 && played < recorded * 0.75);
		assertListening(true);
	}

	@Test
	public void quietAloneIsNeverPlayedBack() throws Exception {
		standUp();
		Thread.sleep(1000);
		assertEquals(IDLE_STAND, view.getState());
		assertListening(true);
	}

	@Test
	public void anActionButtonStopsPlaybackWithoutItsEnd() throws Exception {
		standUp();
		mic.voice = 8000;
		waitFor(() -> view.getState() == TALK);
		activity.findViewById(R.id.btn_action1).performClick();
		// Long enough for playback to end; the state still being ACTION shows the stopped playback
		// did not send the engine to idle.
		Thread.sleep(1500);
		assertEquals(ACTION, view.getState());
		assertListening(false);
	}

	@Test
	public void theVoiceComesOutShorterByTempoTimesRate() {
		CAPHelper helper = new CAPHelper(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO);
		short[] voice = new short[8000];
		for (int i = 0; i < voice.length; i++)
			voice[i] = (short) (8000 * Math.sin(i / 3.0));
		int out = 0;
		for (short[] chunk : helper.process(voice, voice.length))
			out += chunk.length;
		for (short[] chunk : helper.flush())
			out += chunk.length;
		helper.release();
		// 8000 samples in should come out near 8000 / 1.485 ≈ 5387, within 60.
		assertEquals(8000 / (1.35 * 1.1), out, 60);
	}
}
