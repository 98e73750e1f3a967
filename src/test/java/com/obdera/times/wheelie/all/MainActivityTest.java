/*
 * Drives MainActivity through AppHarness and reads back three things: the engine's state, which
 * sounds the SoundMan pool played, and whether the fake mic is still being read. Most tests
 * advance frames by hand with tick and playUntil, and send touches or clicks to the view or
 * activity. The first test instead lets the draw thread run on a bitmap surface, so it waits on
 * counts of posted frames rather than ticking. Each test starts from the activity set up in start
 * and ends with it paused in leave.
 */
package com.obdera.times.wheelie.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Field;
import java.util.Random;

public class MainActivityTest extends AppHarness {

	@Test
	public void startPlaysThePrologueFromAssetsOnTheDrawThread() throws Exception {
		// createSurface starts the draw thread, which posts frames on its own, so the test waits
		// on the post count rather than ticking.
		BitmapSurfaceShadow.Holder holder = createSurface(320, 480);
		waitFor(() -> holder.posts >= 4);
		destroySurface(holder);

		int posts = holder.posts;
		assertTrue(posts >= 4);
		// every frame posted had its image decoded from assets and drawn
		assertEquals(posts, shadowOf(holder.bitmap).getDescription().split("Bitmap at").length - 1);
		assertEquals(ACTION_1, view.getState());
		assertTrue(played(6));

		createSurface(320, 480);	// made again at once, it is drawn again
		// The sleep lets the new thread's frames begin before later is read. posts must then still
		// rise past it, which shows drawing goes on after the second create.
		Thread.sleep(200);
		int later = holder.posts;
		waitFor(() -> holder.posts > later);
		destroySurface(holder);
		assertTrue(holder.posts > later);
	}

	@Test
	public void theCharacterLiesAfterThePrologueUntilATouchAndThenIdlesAndListens() throws Exception {
		// Long after the prologue, the state stays ACTION_DOWN and the mic has not been read once:
		// nothing listens until the character is up.
		playUntil(ACTION_DOWN);
		tick(100);
		assertEquals(ACTION_DOWN, view.getState());
		assertEquals(0, mic.reads);

		// Any point will do. touch sends a down and then an up 50 ms later at the same place.
		touch(1, 1);
		assertEquals(ACTION, view.getState());
		// Action1 keys sound 1 to frame 3 (see RulesTest), so five frames are enough to reach it.
		tick(5);
		assertTrue(played(1));
		playUntil(IDLE_STAND);
		assertListening(true);
	}

	@Test
	public void idleLoopsFiveTimesAndThenMaySwitchToIdle2() throws Exception {
		standUp();
		// mRand is swapped through reflection, which makes the engine's draws from here on fixed
		// and the frame counts below exact.
		Field engine = MainActivity.class.getDeclaredField("mEngine"), rand = Engine.class.getDeclaredField("mRand");
		engine.setAccessible(true);
		rand.setAccessible(true);
		rand.set(engine.get(activity), new Random(0));	// its first draw, 60, picks Idle2

		tick(24 * 4);
		assertEquals(IDLE_STAND, view.getState());
		assertListening(true);
		tick(24);	// Idle2 stops listening while it plays
		assertEquals(ACTION, view.getState());
		assertListening(false);
		// The action lasts 23 frames, and listening comes back with idle.
		tick(23);
		assertEquals(IDLE_STAND, view.getState());
		assertListening(true);
	}

	@Test
	public void touchingARegionPlaysItsReactionAndSoundAndPausesListening() throws Exception {
		standUp();
		// A point that no region holds is ignored, and the state does not change.
		touch(300, 300);	// outside every region
		assertEquals(IDLE_STAND, view.getState());

		touch(150, 110);	// head
		assertEquals(ACTION, view.getState());
		tick(2);
		assertTrue(played(8));
		assertListening(false);
		playUntil(IDLE_STAND);
		assertListening(true);

		touch(160, 250);	// belly, its sound at frame 3
		// Together these two checks pin the sound to one frame: three ticks are too few, and the
		// fourth plays it.
		tick(3);
		assertFalse(played(4));
		tick(1);
		assertTrue(played(4));
	}

	@Test
	public void aSideSwipeTurnsTheCharacter() throws Exception {
		standUp();
		// A down, a move and an up along y 200, from x 300 to 10, make a right-to-left swipe; all
		// three share t as their down time.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 200, 0));
		assertEquals(ACTION, view.getState());
		tick(2);
		assertTrue(played(5));
	}

	@Test
	public void anActionButtonPlaysItsBigActionAndAction2EndsLyingDown() throws Exception {
		standUp();
		// The character is up, so the button plays its own action; a lying character would only
		// get up.
		activity.findViewById(R.id.btn_action3).performClick();
		assertEquals(ACTION, view.getState());
		// 66 frames reach sound 16 but stop short of 17, which bounds how far the action has run.
		tick(66);
		assertTrue(played(2) && played(16) && !played(17));

		activity.findViewById(R.id.btn_action2).performClick();
		assertEquals(ACTION_2, view.getState());
		tick(58);
		assertEquals(ACTION_DOWN2, view.getState());
	}

	@Test
	public void tipAndUpgradeAskAndOpenTheStore() {
		standUp();
		activity.findViewById(R.id.btn_tip).performClick();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		// The looper is idled so the click's work runs before the started activity is read.
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.obdera.times.wheelie.all",
				shadowOf(activity).getNextStartedActivity().getDataString());

		activity.findViewById(R.id.btn_upgrade).performClick();
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(upgrade != rate);
		// The negative button closes the upgrade dialog and starts nothing, so no activity is
		// waiting afterwards.
		upgrade.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(upgrade.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void pauseReleasesTheWakeLockSpeakerAndMicAndResumeTakesThemAgain() throws Exception {
		standUp();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(audio.isSpeakerphoneOn());

		controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(audio.isSpeakerphoneOn());
		// After pause the mic is no longer read, so the recorder has stopped.
		assertListening(false);

		controller.resume();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(audio.isSpeakerphoneOn());
		// Resume starts the animation over at the prologue's state.
		assertEquals(ACTION_1, view.getState());
	}

	@Test
	public void adsFillTheTopAndThenTheBottomContainer() {
		// The top container holds an ad from start-up. The bottom one fills only once
		// createAdWhirl2 runs.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.layout_ad)).getChildCount());
		ViewGroup bottom = activity.findViewById(R.id.layout_ad2);
		assertEquals(0, bottom.getChildCount());
		AdsHelper.createAdWhirl2(activity);
		assertTrue(bottom.getChildAt(0) instanceof com.adwhirl.AdWhirlLayout);
	}
}
