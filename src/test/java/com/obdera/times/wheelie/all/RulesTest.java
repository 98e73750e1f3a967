/*
 * Checks rules that sit below the screens: how EventMapper turns a touch into a region, how a
 * lying character takes input, when an Animation plays its sounds, and that every frame path an
 * Animation gives opens in assets. The animation tests call Animation's static get_ factories
 * directly. Only the lying-input test drives the activity from AppHarness.
 */
package com.obdera.times.wheelie.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import com.obdera.times.wheelie.all.g2d.Animation;

import org.junit.Test;

import java.lang.reflect.Method;

public class RulesTest extends AppHarness {

	/**
	 * Builds a bare event where only the action and position are set; down time and event time are
	 * zero.
	 */
	static int decode(int action, float x, float y) {
		return EventMapper.decode(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void eventMapperScalesTouchesToItsRegionsAndTakesTheFirstMatch() {
		// The display is set to 640 by 960 before startup reads it. Each trailing comment gives
		// the touch halved, as the regions see it.
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setWidth(640);
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setHeight(960);
		EventMapper.startup(activity);

		assertEquals(EventMapper.E_HEAD, decode(MotionEvent.ACTION_DOWN, 300, 200));	// 150, 100
		// Only a down picks a region; an up at the same point decodes to E_NONE.
		assertEquals(EventMapper.E_NONE, decode(MotionEvent.ACTION_UP, 300, 200));
		// Regions overlap and the first match wins: y 294 (147) still falls in the head, while 298
		// (149) falls only in the right shoulder.
		assertEquals(EventMapper.E_HEAD, decode(MotionEvent.ACTION_DOWN, 250, 294));	// head over right shoulder
		assertEquals(EventMapper.E_SHOULDERR, decode(MotionEvent.ACTION_DOWN, 250, 298));
		assertEquals(EventMapper.E_CHEST, decode(MotionEvent.ACTION_DOWN, 380, 400));	// 190, 200
		assertEquals(EventMapper.E_SHOULDERL, decode(MotionEvent.ACTION_DOWN, 390, 400));	// 195: past the chest's right edge
		assertEquals(EventMapper.E_NONE, decode(MotionEvent.ACTION_DOWN, 639, 10));
	}

	@Test
	public void whileLyingAnyInputOnlyGetsTheCharacterUp() throws Exception {
		// While the character is lying, a button press counts only as a touch that gets it up.
		playUntil(ACTION_DOWN);
		activity.findViewById(R.id.btn_action3).performClick();
		assertEquals(ACTION, view.getState());
		tick(4);
		assertTrue(played(1));	// Action1's, not Action3's
		assertFalse(played(2));
	}

	@Test
	public void animationsPlayTheirSoundsAtTheirKeyFramesInOrder() throws Exception {
		Animation action1 = Animation.get_Action1();
		action1.playSound(43);	// only the next key frame, 3, is awaited
		assertFalse(played(18));
		action1.playSound(3);
		assertTrue(played(1));
		// Once frame 3 has had its sound, frame 43 is the one awaited next, and its sound 18
		// plays.
		action1.playSound(43);
		assertTrue(played(18));
	}

	@Test
	public void everyFrameOfEveryAnimationIsInAssets() throws Exception {
		assertEquals("prologue/ruchang_041.jpg", Animation.get_PrologueDown().getImagePath(0));
		assertEquals("action2/dadongzuo05_057.jpg", Animation.get_Action2Down().getImagePath(0));
		assertEquals("dark/bianhei008.jpg", Animation.get_DarkMode().getImagePath(2));
		// Every public get_ method is taken as a factory, so a new animation made that way is
		// checked too; open throws on a missing asset and fails the test.
		for (Method factory : Animation.class.getMethods()) {
			if (factory.getName().startsWith("get_")) {
				Animation animation = (Animation) factory.invoke(null);
				for (int i = 0; i < animation.getTotalFrames(); i++)
					activity.getAssets().open(animation.getImagePath(i)).close();
			}
		}
	}
}
