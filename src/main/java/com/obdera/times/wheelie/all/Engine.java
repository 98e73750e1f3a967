/*
 * Drives the character as a state machine. PaintView holds the current state id, each
 * playAnimation call pairs an animation with the state to enter, and onAnimationEnd picks the next
 * animation from that state. Every button, touch and swipe first passes through checkSpecialMode.
 * Audio runs as a loop: enableAR(true) records, CBAR_OnReady hands the recording to CBPlayback
 * during the speak animation, and CBP_OnFinished records again. getPView must run before startup
 * or any input, because they use mPView unchecked.
 */
package com.obdera.times.wheelie.all;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import com.dorrovik.bee.lib.CBAudioRecorder;
import com.dorrovik.bee.lib.CBPlayback;
import com.obdera.times.wheelie.all.g2d.Animation;
import com.obdera.times.wheelie.all.g2d.PaintView;

import java.util.Random;

public class Engine implements CBAudioRecorder.Listener,
		CBPlayback.Listener, PaintView.Listener {

	private static final int 	STATE_IDLE_STAND = 10,
								STATE_STANDALONE = 11,
								STATE_ACTION = 100,
								STATE_TALK = 6,
								STATE_LISTEN = 50,
								STATE_DARK = 200,
								STATE_LIGHTING = 201,
								STATE_ACTION_1 = 300,
								STATE_ACTION_DOWN = 301,
								STATE_ACTION_UP = 302,
								STATE_ACTION_2 = 400,
								STATE_ACTION_DOWN2 = 401,
								STATE_ACTION_UP2 = 402,
								STATE_PROLOGUE = 1001,
								STATE_BLANK = 1000,
								STATE_RUNAWAY = 2000;

	/**
	 * Current recorder, or null when not listening; every path that drops or replaces it stops and
	 * releases it first.
	 */
	private CBAudioRecorder mAR = null;
	private PaintView		mPView = null;
	private Random			mRand = new Random();
	private int				mIDLECounter = 0;
	
	public PaintView getPView(Context ctx){
		if(mPView == null)
			mPView = new PaintView(ctx, this);
		
		return mPView;
	}
	
	public void startup(){
		// When the intro ends, STATE_ACTION_1 leads to a looping PrologueDown in
		// STATE_ACTION_DOWN, which holds until an input makes checkSpecialMode play PrologueUp.
		mPView.playAnimation(Animation.get_Prologue(), STATE_ACTION_1);
	}
	
	public void onBtnAction1Pressed(){
		
		if(!checkSpecialMode())
		{
			// Sound, recording and playback are all stopped so none of them continues under the
			// action.
			SoundMan.getMan().stop();
			enableAR(false);
			CBPlayback.stop();
			mPView.playAnimation(Animation.get_Action1(), STATE_ACTION);
		}
	}

	public void onBtnAction2Pressed(){
		if(!checkSpecialMode())
		{
			SoundMan.getMan().stop();
			enableAR(false);
			CBPlayback.stop();
			// STATE_ACTION_2 ends into Action2Down in STATE_ACTION_DOWN2, and the next input there
			// plays Action2Up.
			mPView.playAnimation(Animation.get_Action2(), STATE_ACTION_2);
		}
	}

	public void onBtnAction3Pressed(){
		if(!checkSpecialMode())
		{
			SoundMan.getMan().stop();
			enableAR(false);
			CBPlayback.stop();
			mPView.playAnimation(Animation.get_Action3(), STATE_ACTION);
		}
	}
	
	public void onBtnAction4Pressed(){
		if(!checkSpecialMode())
		{
			SoundMan.getMan().stop();
			enableAR(false);
			CBPlayback.stop();
			mPView.playAnimation(Animation.get_Action4(), STATE_ACTION);
		}
	}
	
	public void onBtnAction5Pressed(){
		if(!checkSpecialMode())
		{
			SoundMan.getMan().stop();
			enableAR(false);
			CBPlayback.stop();
			mPView.playAnimation(Animation.get_Action5(), STATE_ACTION);
		}
	}

	public void onBtnTipPressed(){
		if(!checkSpecialMode())
		{
			SoundMan.getMan().stop();
		}
	}

	
	public void destroy(){
		if(mAR != null){
			mAR.stop();
			mAR.release();
			mAR = null;
		}
		CBPlayback.destroy();
	}
	

	
	/**
	 * True when the current state swallows input; the listed normal states and any unlisted state
	 * give false. Several cases start an animation, so each call can change the state, and it
	 * should run once per input.
	 */
	private boolean checkSpecialMode(){
		switch(mPView.getState()){
		case STATE_IDLE_STAND:
			return false;
			
		case STATE_STANDALONE:
			return false;

		case STATE_LISTEN:
			return false;
			
		case STATE_TALK:
			return false;
			
		case STATE_DARK:
			mPView.playAnimation(Animation.get_Light(), STATE_LIGHTING);
			return true;
			
		case STATE_LIGHTING:
			// Recording restarts here, and the STATE_ACTION end will enable it again before
			// idling.
			enableAR(true);
			mPView.playAnimation(Animation.get_Idle1(), STATE_ACTION);
			return true;
			
        case STATE_ACTION_DOWN:
            mPView.playAnimation(Animation.get_PrologueUp(), STATE_ACTION);
			return true;
			
        case STATE_ACTION_DOWN2:
            mPView.playAnimation(Animation.get_Action2Up(), STATE_ACTION);
			return true;

        case STATE_BLANK:
			return true;

        case STATE_PROLOGUE:
			return true;

        case STATE_RUNAWAY:
			return true;
			
		default:
            return false;
		}
	}
	


	public boolean onTouchEvent(MotionEvent event){
		
		if(checkSpecialMode()){
			return true;
		}
		
		switch(EventMapper.decode(event)){
		case EventMapper.E_CHEST:
			mPView.playAnimation(Animation.get_Chest(), STATE_ACTION);
			break;

		case EventMapper.E_HEAD:
			mPView.playAnimation(Animation.get_TouchHead(), STATE_ACTION);
			break;
			
		case EventMapper.E_BELLY:
			mPView.playAnimation(Animation.get_TouchBelly(), STATE_ACTION);
			break;
			
		case EventMapper.E_SHOULDERL:
			mPView.playAnimation(Animation.get_ShoulderL(), STATE_ACTION);
			break;

		case EventMapper.E_SHOULDERR:
			mPView.playAnimation(Animation.get_ShoulderR(), STATE_ACTION);
			break;
			
		case EventMapper.E_FOOT:
			mPView.playAnimation(Animation.get_TouchFeet(), STATE_ACTION);
			break;

		case EventMapper.E_FOOT2:
			mPView.playAnimation(Animation.get_TouchFeet2(), STATE_ACTION);
			break;

		case EventMapper.E_ARMSL:
			mPView.playAnimation(Animation.get_ArmsL(), STATE_ACTION);
			break;

		case EventMapper.E_ARMSR:
			mPView.playAnimation(Animation.get_ArmsR(), STATE_ACTION);
			break;

		default:
				// Touches outside every region, and actions other than down, leave the recorder
				// running and report the event unhandled.
				return false;
		}
		
		// Any recognised touch stops listening; recording resumes when the STATE_ACTION animation
		// ends.
		enableAR(false);
		
		return true;
	}

	public boolean onSwipeTop2Bottom() {
		return false;
	}

	public boolean onSwipeBottom2Top() {
		return false;
	}

	public boolean onSwipeRight2Left() {
		if(!checkSpecialMode()){
			enableAR(false);
			mPView.playAnimation(Animation.get_TurnLeft(), STATE_ACTION);
		}
		// Reports the swipe consumed even when checkSpecialMode swallowed it.
		return true;
	}

	public boolean onSwipeLeft2Right() {
		if(!checkSpecialMode()){
			enableAR(false);
			mPView.playAnimation(Animation.get_TurnRight(), STATE_ACTION);
		}		
		return true;
	}
	
	@Override
	public void CBP_OnFinished(){
		Log.e(" aa", "CBP_OnFinished");
		if(mAR != null){
			mAR.stop();
			mAR.release();
		}
		// The old recorder is released first, so only the new one records.
		mAR = CBAudioRecorder.startRecording(this);
		mPView.playAnimation(Animation.get_Idle1(), STATE_IDLE_STAND);
	}

	@Override 
	public void CBAR_OnListen(){
		if(mPView.getState() != STATE_LISTEN){
			mPView.playAnimation(Animation.get_Listen(), STATE_LISTEN, true, false);
		}
	}
	
	@Override 
	public void CBAR_OnReady(){
		
		// A callback with no recorder is ignored. The recording's data and format fields are
		// handed to playback, and mAR is then cleared so a later enableAR(true) builds a fresh
		// recorder.
		if(mAR != null){
			mAR.stop();
			mAR.release();
			
			CBPlayback.play(this, mAR.mData, mAR.sRate, mAR.aFormat, mAR.aChannelConfig);
			mAR = null;
			
			if(mPView.getState() != STATE_TALK){
				mPView.playAnimation(Animation.get_Speak(), STATE_TALK, true, false);
			}
			
		}		
	}
	
	/**
	 * Enabling with a recorder present, or disabling without one, does nothing.
	 */
	private void enableAR(boolean bEnable){

		if(bEnable){
			if(mAR == null)
				mAR = CBAudioRecorder.startRecording(this);
		}else{
			if(mAR != null){
				mAR.stop();
				mAR.release();
				mAR = null;
			}
		}
	}
	
	boolean isRandTrue(int percent){
		// nextInt(100) returns 0 to 99 and the test is inclusive, so percent 80 is true for 81 of
		// the 100 values.
		return (mRand.nextInt(100) <= percent);
	}
	
	@Override
	public void onAnimationEnd()
	{
		switch(mPView.getState()){
		case STATE_IDLE_STAND:
			mIDLECounter++;
			
			// after five idle loops, randomly switch to another idle animation
			if(mIDLECounter >= 5)
			{
				// On the fifth idle end, an 81% draw plays Idle2 as STATE_ACTION with all audio
				// stopped. Failing that, a 31% draw restarts Idle1 with the two-argument call.
				// Otherwise the counter resets and the looping call below runs.
				if(isRandTrue(80))
				{
					mIDLECounter = 0;
					SoundMan.getMan().stop();
					enableAR(false);
					CBPlayback.stop();
					mPView.playAnimation(Animation.get_Idle2(), STATE_ACTION);
					break;
				}
				else if(isRandTrue(30)) 
				{
					mIDLECounter = 0;
					mPView.playAnimation(Animation.get_Idle1(), STATE_IDLE_STAND);
					break;
				}
				mIDLECounter = 0;
			}
			
			mPView.playAnimation(Animation.get_Idle1(), STATE_IDLE_STAND, false, true);
			break;
			
		case STATE_ACTION:
			// Ending any STATE_ACTION animation turns recording back on before the idle animation.
			enableAR(true);
			mIDLECounter = 0;
			// falls through to return to the idle animation
		case STATE_LISTEN:
		case STATE_TALK:
		default:
			// Also catches STATE_STANDALONE, STATE_ACTION_DOWN2 and STATE_ACTION_UP2, which have
			// no case here.
			mPView.playAnimation(Animation.get_Idle1(), STATE_IDLE_STAND);
			break;
			
		case STATE_DARK:
			mPView.playAnimation(Animation.get_DarkMode(), STATE_DARK, false, true);
			break;
			
		case STATE_LIGHTING:
			enableAR(true);
			mPView.playAnimation(Animation.get_Idle1(), STATE_ACTION);
			break;
			
		case STATE_ACTION_1:
			mPView.playAnimation(Animation.get_PrologueDown(), STATE_ACTION_DOWN, false, true);
			break;
			
		case STATE_ACTION_DOWN:
			mPView.playAnimation(Animation.get_PrologueDown(), STATE_ACTION_DOWN, true, true);
			break;
			
		case STATE_ACTION_2:
			mPView.playAnimation(Animation.get_Action2Down(), STATE_ACTION_DOWN2, true, true);
			break;
			
		case STATE_ACTION_UP:
			mPView.playAnimation(Animation.get_PrologueUp(), STATE_ACTION);
			break;
			
		case STATE_PROLOGUE:
			enableAR(true);
			mPView.playAnimation(Animation.get_Idle1(), STATE_IDLE_STAND);
			break;
			
		case STATE_BLANK:
			// Blank and runaway replay themselves, and checkSpecialMode swallows input in both, so
			// this class never leaves them.
			mPView.playAnimation(Animation.get_Blank(), STATE_BLANK, false, true);
			break;
			
		case STATE_RUNAWAY:
			mPView.playAnimation(Animation.get_Blank(), STATE_RUNAWAY, false, true);
			break;
		}
	}
}
