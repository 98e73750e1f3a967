/*
 * Shows an Animation on a SurfaceView: a ViewThread ticks about every 75 ms, drawing the current
 * frame decoded from assets and then advancing the frame. playAnimation, called from outside,
 * swaps the animation while the drawing thread reads it, so both sides work under the view's lock.
 * When a non-looping animation wraps, the Listener is told so it can choose the next one. mState
 * with mLastPlay records which state is playing and since when, and isExpired lets callers time
 * out a state.
 */
package com.obdera.times.wheelie.all.g2d;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.BufferedInputStream;

public class PaintView extends SurfaceView implements SurfaceHolder.Callback {
    public static interface Listener {
        public void onAnimationEnd();
    }

    private Listener   mListener        = null;
    private ViewThread mThread;

    private Animation  mAnimation       = null;
    private int        mCurrentFrame    = 0;
    /**
     * Only its white colour is set; doDraw passes a null paint to drawBitmap.
     */
    private Paint      mPaint           = new Paint();
    private boolean    bRunning         = false;
    private boolean    bLoop            = false;

    /**
     * Static, so every PaintView shares the size of the last surface change.
     */
    public static float mWidth;
    public static float mHeight;
    private AssetManager mAm;

    /**
     * -1 until the first playAnimation call.
     */
    private int        mState           = -1;
    private long       mLastPlay        = 0;

    public  PaintView(Context context, Listener listener) {
        super(context);
        mListener = listener;
        this.getHolder().addCallback(this);
        mThread = new ViewThread(this);
        mPaint.setColor(Color.WHITE);
        mAm = context.getAssets();
    }

    public void doDraw(Canvas canvas) {
        synchronized (this) {
            // Each frame is decoded again from assets on every tick. With no animation set,
            // loadImage catches the failure and returns null, so nothing is drawn.
            Bitmap bmp = loadImage(mCurrentFrame);
            if (bmp!=null)
                canvas.drawBitmap(bmp, null, new RectF(0,0,mWidth,mHeight), null);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mWidth  = width;
        mHeight = height;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // A finished Thread cannot be started again, so a new ViewThread is built when the old one
        // has exited.
        if (!mThread.isAlive()) {
            mThread = new ViewThread(this);
            mThread.setRunning(true);
            mThread.start();
        }
    }

    /**
     * Clears the run flag and waits for the loop to finish its current iteration.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mThread.isAlive()) {
            mThread.setRunning(false);
            // Blocks the caller until the loop exits, at most one frame plus its sleep; an
            // interrupt is ignored.
            try { mThread.join(); } catch (InterruptedException ex) {}
        }
    }

    public boolean onTouchEvent(MotionEvent e) {
        synchronized (this) {}
        return super.onTouchEvent(e);
    }

    // called by thread...
    public void advanceFrame() {
        synchronized(this) {
            if (mAnimation!=null && bRunning) {
                // Sound is checked before the advance, so key frame k fires on the tick that draws
                // frame k.
                mAnimation.playSound(mCurrentFrame);

                mCurrentFrame++;
                if (mCurrentFrame>=mAnimation.getTotalFrames()) {
                    mCurrentFrame = 0;
                    // The frame wraps to 0 and bRunning stays set, so a non-looping animation
                    // restarts unless the listener replaces it. The finished animation's sound is
                    // stopped first; the listener then runs under this lock on the drawing thread.
                    if (!bLoop) { 
                        mAnimation.stopSound();
                        mListener.onAnimationEnd();
                    }
                }
            }
        }
    }

    // animations play only once...
    public void playAnimation(Animation animation, int state) {
        synchronized(this) {
            mAnimation    = animation;
            mCurrentFrame = 0;
            bRunning      = true;
            bLoop         = false;
            // The timer restarts only when the state changes, so replaying the same state keeps
            // its original start time.
            if (mState!=state)
              mLastPlay = System.currentTimeMillis();
            mState        = state;
        }
    }

    public void playAnimation(Animation animation, int state, boolean bLoop, boolean bResetTimer) {
        synchronized(this) {
            mAnimation    = animation;
            mCurrentFrame = 0;
            bRunning      = true;
            this.bLoop    = bLoop;
            // bResetTimer forces a new start time even for the same state.
            if (mState != state || bResetTimer)
                mLastPlay = System.currentTimeMillis();
            mState        = state;
        }
    }

    public boolean isExpired(long span) {
        // For example, with span 5000 this turns true once more than 5 s have passed since the
        // timer last restarted; before any play mLastPlay is 0, so it is true at once.
        return (System.currentTimeMillis() - mLastPlay) > span;
    }
    
    public int getState() {
        return mState;
    }

    private Bitmap loadImage(int no) { 
        BufferedInputStream bs = null;
        try {
               bs = new BufferedInputStream(mAm.open(mAnimation.getImagePath(no)));
               // Returns null for any failure, which doDraw treats as nothing to draw; the stream
               // is closed either way.
               return BitmapFactory.decodeStream(bs);
        } catch (Exception ex) {
               ex.printStackTrace();
        } finally {
            if (bs!=null) {
                try { bs.close(); } catch (Exception ex){}
            }
        }
        return null;
    }
}
