/*
 * Turns a touch-down into a body-region id. startup stores scale factors from the screen to a 320
 * by 480 layout. decode scales the touch point and tests fixed rectangles in order, returning the
 * first hit.
 */
package com.obdera.times.wheelie.all;

import android.content.Context;
import android.graphics.Rect;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

public class EventMapper{
	public static final int E_NONE = 0,
							E_HEAD = 1,
							E_BELLY = 2,
							E_FOOT = 3,
							E_FOOT2 = 4,
							E_PAIZI = 5,
							E_ARMSL = 6,
							E_ARMSR = 7,
							E_SHOULDERR = 8,
							E_SHOULDERL = 9,
							E_CHEST = 10;
	
	private static final Rect RT_HEAD = new Rect(120,85,195,149);
	private static final Rect RT_BELLY = new Rect(131,221,200,275);
	private static final Rect RT_FOOT = new Rect(60,290,140,400);
	private static final Rect RT_FOOT2 = new Rect(190,300,280,420);
	private static final Rect RT_ARMSL = new Rect(251,221,319,280);
	private static final Rect RT_ARMSR = new Rect(1,209,74,270);
	private static final Rect RT_SHOULDERR = new Rect(75,145,130,210);
	private static final Rect RT_SHOULDERL = new Rect(195,150,250,220);
	private static final Rect RT_CHEST = new Rect(130,150,195,221);

	private static EventMapper mMapper = null;
	
	/**
	 * Zero until startup runs, but decode returns E_NONE before then, because mMapper is still
	 * null.
	 */
	private float xRatio = 0, yRatio = 0;
	
	public static void startup(Context ctx){
		if(mMapper == null){
			mMapper = new EventMapper();
		}
		
		Display display = ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// For a 640 by 960 display both ratios are 0.5, so a touch at (300, 200) maps to (150,
		// 100), inside the head rectangle.
		mMapper.xRatio = 320.0f / display.getWidth();
		mMapper.yRatio = 480.0f / display.getHeight();
	}
	
	public static int decode(MotionEvent event){
		
		if(mMapper == null){
			return E_NONE;
		}

		if(event.getAction() == MotionEvent.ACTION_DOWN){
		
			int x = (int)(event.getX() * mMapper.xRatio);
			int y = (int)(event.getY() * mMapper.yRatio);
			
			// Rect.contains includes the left and top edges but not the right and bottom ones. The
			// test order settles overlaps: (125, 147) lies in both the head and right-shoulder
			// rectangles and returns E_HEAD.
			if(RT_HEAD.contains(x, y)) return E_HEAD;
			if(RT_BELLY.contains(x, y)) return E_BELLY;
			if(RT_FOOT.contains(x, y)) return E_FOOT;
			if(RT_FOOT2.contains(x, y)) return E_FOOT2;
			if(RT_ARMSL.contains(x, y)) return E_ARMSL;
			if(RT_ARMSR.contains(x, y)) return E_ARMSR;
			if(RT_SHOULDERR.contains(x, y)) return E_SHOULDERR;
			if(RT_SHOULDERL.contains(x, y)) return E_SHOULDERL;
			if(RT_CHEST.contains(x, y)) return E_CHEST;
			
		}
		
		return E_NONE;
	}

}
