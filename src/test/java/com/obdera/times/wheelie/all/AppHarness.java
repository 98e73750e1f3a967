package com.obdera.times.wheelie.all;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.obdera.times.wheelie.all.g2d.PaintView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.reflect.Field;

/** MainActivity as Robolectric starts it, a mic that gives what a test feeds it, and helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	// Engine's states, as getState gives them
	static final int TALK = 6, IDLE_STAND = 10, LISTEN = 50, ACTION = 100, ACTION_1 = 300, ACTION_DOWN = 301,
			ACTION_2 = 400, ACTION_DOWN2 = 401;

	/** Gives quiet, or a loud tone while voice is above zero, at ten times the pace of 8 kHz. */
	static class Mic implements ShadowAudioRecord.AudioRecordSource {
		volatile int voice = 0, reads = 0, given = 0;

		@Override
		public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
			try {
				Thread.sleep(size / 80);
			} catch (InterruptedException e) {}
			for (int i = 0; i < size; i++, voice--)
				data[offset + i] = (short) (voice > 0 ? 8000 * Math.sin(i / 3.0) : 0);
			reads++;
			given += size;
			return size;
		}
	}

	final Mic mic = new Mic();
	ActivityController<MainActivity> controller;
	MainActivity activity;
	PaintView view;

	@Before
	public void start() {
		ShadowAudioRecord.setSource(mic);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		view = (PaintView) ((ViewGroup) activity.findViewById(R.id.view_container)).getChildAt(0);
	}

	@After
	public void leave() {
		controller.pause();
	}

	/** Advances the animation as ViewThread does once a frame, until the state is reached. */
	void playUntil(int state) {
		for (int i = 0; i < 1000 && view.getState() != state; i++)
			view.advanceFrame();
		org.junit.Assert.assertEquals(state, view.getState());
	}

	void tick(int frames) {
		for (int i = 0; i < frames; i++)
			view.advanceFrame();
	}

	void touch(float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Gets up from lying after the prologue; the recorder then listens. */
	void standUp() {
		playUntil(ACTION_DOWN);
		touch(1, 1);
		playUntil(IDLE_STAND);
	}

	boolean played(int soundId) throws Exception {
		Field pool = SoundMan.class.getDeclaredField("mPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(SoundMan.getMan()))
				.wasResourcePlayed(activity.getResources().getIdentifier(String.format("sound%02d", soundId), "raw", activity.getPackageName()));
	}

	/** Creates the view's surface at the given size, as a device does; the draw thread starts. */
	BitmapSurfaceShadow.Holder createSurface(int width, int height) {
		BitmapSurfaceShadow.Holder holder = (BitmapSurfaceShadow.Holder) shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceCreated(holder);
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
		return holder;
	}

	static void destroySurface(BitmapSurfaceShadow.Holder holder) {
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
			callback.surfaceDestroyed(holder);
	}

	/** Whether the mic goes on being read. */
	void assertListening(boolean listening) throws InterruptedException {
		Thread.sleep(50);
		int reads = mic.reads;
		Thread.sleep(200);
		org.junit.Assert.assertEquals(listening, mic.reads > reads + 1);
	}

	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
			Thread.sleep(10);
	}
}
