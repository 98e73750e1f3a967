/*
 * Hosts the app's single screen. onCreate builds the Engine's PaintView, attaches the gesture
 * listener and routes the buttons to Engine. onResume turns the speaker on, holds a bright-screen
 * wake lock, replays the Engine intro and refreshes touch scaling. onPause releases the lock,
 * stops Engine audio and restores the speaker. The rating and upgrade prompts are built on demand.
 */
package com.obdera.times.wheelie.all;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;

import com.dorrovik.bee.lib.SpeakerHelper;
import com.obdera.times.wheelie.all.g2d.PaintView;

public class MainActivity extends Activity {
    
	private final int DLG_RATEME = 1;
	private final int DLG_UPGRADE = 2;
	/**
	 * One Engine lives as long as the activity; its destroy in onPause stops audio only, so
	 * onResume can start it again.
	 */
	private Engine mEngine = new Engine();
	private PowerManager.WakeLock mWL = null;	

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        PaintView pv = mEngine.getPView(this);
        // The view must exist before onResume calls startup, which uses it without a null check.
        pv.setOnTouchListener(GestureMapper.getTouchListener(mEngine));
        ((ViewGroup)findViewById(R.id.view_container)).addView(pv);

        View.OnClickListener buttons = new View.OnClickListener() {
            public void onClick(View v) {
                switch(v.getId()){
                case R.id.btn_action1: mEngine.onBtnAction1Pressed(); break;
                case R.id.btn_action2: mEngine.onBtnAction2Pressed(); break;
                case R.id.btn_action3: mEngine.onBtnAction3Pressed(); break;
                case R.id.btn_action4: mEngine.onBtnAction4Pressed(); break;
                case R.id.btn_action5: mEngine.onBtnAction5Pressed(); break;
                // Tip stops sounds, then shows the rating prompt.
                case R.id.btn_tip: mEngine.onBtnTipPressed(); showDialog(DLG_RATEME); break;
                case R.id.btn_upgrade: showDialog(DLG_UPGRADE); break;
                }
            }
        };
        for(int id : new int[]{R.id.btn_action1, R.id.btn_action2, R.id.btn_action3, R.id.btn_action4,
                R.id.btn_action5, R.id.btn_tip, R.id.btn_upgrade})
            findViewById(id).setOnClickListener(buttons);

        SoundMan.startup(this);
        AdsHelper.createAdWhirl(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        
        SpeakerHelper.get(this).turnSpeakerOn();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
    	PowerManager mgr = (PowerManager)getSystemService(Context.POWER_SERVICE);   
        // Each resume acquires a new lock. onUserLeaveHint or onPause releases it, and the null
        // checks keep the second of them from releasing it twice.
        mWL = mgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");   
        mWL.acquire();
        // The intro replays on every resume, not only on the first launch.
        mEngine.startup();
        
        // Runs on every resume, so touch scaling follows the current display size; until the first
        // call, touches decode to no region.
        EventMapper.startup(this);
        
    }
    
    @Override
    protected void onUserLeaveHint(){
        if(mWL != null){
        	mWL.release();
        	mWL = null;
        }
    }
    
    @Override
    public void onPause(){
        if(mWL != null){
        	mWL.release();
        	mWL = null;
        }

        // Stops the recorder and playback so neither keeps running while the activity is paused.
        mEngine.destroy();
        
        SpeakerHelper.get(this).recover();
        
        super.onPause();
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    }
    
    /**
     *  弹出下载dialog
     */
    @Override 
    protected Dialog onCreateDialog(int id){
    	// Activity.showDialog calls this once per id and reuses the dialog after that; an unknown
    	// id returns null.
    	AlertDialog alertDialog = null;
    	
    	switch(id){
    	case DLG_RATEME:
    		alertDialog = new AlertDialog.Builder(this)
				.setTitle( "If you like me, please rate me five stars.")   
				.setPositiveButton("Rate", new DialogInterface.OnClickListener(){
			
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// startActivity throws ActivityNotFoundException when no app handles the
						// market scheme; the catch ignores it, so the tap simply does nothing.
						try {
			                String url = "market://details?id=" + MainActivity.class.getPackage().getName();
			                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			            } catch (Exception e) { }
					}
				}).setNegativeButton("Later", new DialogInterface.OnClickListener(){
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}}).setCancelable(true).create();
    		break;
    	
    	case DLG_UPGRADE:
    		alertDialog = new AlertDialog.Builder(this)
				.setTitle("Do you want extra animation and no ads in Talking Jerry Mouse?")   
				.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
			
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
			                // Opens a search by package name instead of the details page that the
			                // rating prompt opens.
			                String url = "market://search?q=pname:" + MainActivity.class.getPackage().getName();
			                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			            } catch (Exception e) { }
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener(){
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}}).setCancelable(true).create();
    		break;
    	}
    	
    	return alertDialog;
    }
}
