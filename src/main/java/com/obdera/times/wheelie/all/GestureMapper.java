/*
 * Classifies touches for Engine. Every down goes to Engine.onTouchEvent, and long, fast flings
 * become swipe calls whose result tells the view whether the event was consumed.
 */
package com.obdera.times.wheelie.all;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureMapper extends GestureDetector.SimpleOnGestureListener{
	
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	/**
	 * Static, so each getTouchListener call replaces the detector that all earlier listeners also
	 * use.
	 */
	private static GestureDetector mGestureDetector = null;
	private Engine mEngine = null;
	private GestureMapper(Engine engine){
		mEngine = engine;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){
		try {
		   // The vertical branch is taken whenever horizontal travel is at most 250 px. A
		   // horizontal swipe is therefore recognised only when it moves more than 250 px across
		   // while drifting at most 250 px vertically.
		   if(Math.abs(e1.getX() - e2.getX()) <= SWIPE_MAX_OFF_PATH){
	            if ((e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
	                return mEngine.onSwipeBottom2Top();
	            }else if ((e2.getY() - e1.getY()) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
	            	return mEngine.onSwipeTop2Bottom();
	            }
		   }else if(Math.abs(e1.getY() - e2.getY()) <= SWIPE_MAX_OFF_PATH){
	            if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	            	return mEngine.onSwipeRight2Left();
	            } else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	            	return mEngine.onSwipeLeft2Right();
	            }		   		   
		   }

		   
		} catch (Exception e) {}
        return false;
	}
	
	@Override
	public boolean onDown(MotionEvent event){
		mEngine.onTouchEvent(event);
		// Returning true on down keeps the detector tracking the gesture, so onFling can fire
		// later.
		return true;
	}
	
	public static View.OnTouchListener getTouchListener(Engine engine){
		mGestureDetector = new GestureDetector(new GestureMapper(engine));
		return new View.OnTouchListener() {
	            public boolean onTouch(View v, MotionEvent event) {
	                return mGestureDetector.onTouchEvent(event);
	            }
		};
	}
}
