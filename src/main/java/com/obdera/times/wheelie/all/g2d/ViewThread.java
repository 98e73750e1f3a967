/*
 * Runs the draw loop for a PaintView: each pass locks the canvas, draws, advances the frame,
 * posts, then sleeps out the rest of a 75 ms period. setRunning(false) from another thread ends
 * the loop after the current pass.
 */
package com.obdera.times.wheelie.all.g2d;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class ViewThread extends Thread {
    private PaintView   mPanel;
    private SurfaceHolder mHolder;
    /**
     * Volatile, so a change made on another thread is seen by the loop.
     */
    private volatile boolean mRun    = false;

    public ViewThread(PaintView panel) {
        mPanel  = panel;
        mHolder = mPanel.getHolder();
    }

    public void setRunning(boolean run) {
        mRun = run;
    }

    public void run() {
        long startTime;
        while ( mRun ) {
            startTime = System.currentTimeMillis();

            Canvas c = mHolder.lockCanvas();
            // lockCanvas gives null while the surface is unavailable; the pass then skips drawing
            // and advancing but still sleeps.
            if (c!=null) {
                mPanel.doDraw(c);
                mPanel.advanceFrame();
                mHolder.unlockCanvasAndPost(c);
            }

            // sleep out the rest of the 75 ms frame
            long sleepTime = 75 - (System.currentTimeMillis() - startTime);
            // Passes that take longer than 75 ms start the next pass at once.
            if (sleepTime>0) {
                try { 
                    Thread.sleep(sleepTime);
                } catch (InterruptedException ex) {}
            }
        }
    }
}
