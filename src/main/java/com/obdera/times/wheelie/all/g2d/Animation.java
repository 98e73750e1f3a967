/*
 * Describes a frame-by-frame animation stored as numbered JPEG assets, with optional sounds tied
 * to chosen frames. Instances come only from the static factories, which set the frame count, a
 * format-string asset path, an optional frame offset for showing a slice of a longer sequence, and
 * parallel arrays of key frames and sound ids. A player reads getTotalFrames, resolves each frame
 * through getImagePath, calls playSound once per shown frame and stopSound when the sequence ends.
 * Each factory call returns a new object with its own sound cursor.
 */
package com.obdera.times.wheelie.all.g2d;

import com.obdera.times.wheelie.all.SoundMan;

public class Animation {
    /**
     * A String.format pattern that receives one int, the offset frame number.
     */
    private String mAssetPath;
    /**
     * Frames run from 0 to mTotalFrames-1 before the offset is added.
     */
    private int mTotalFrames = 0;
    private int mFrameOffset = 0; // for making a sub-animation

    /**
     * Parallel to mSounds: mSounds[i] plays when frame mKeyFrames[i] is shown. Key frames must
     * ascend, because only the entry under the cursor is ever compared.
     */
    private int[] mKeyFrames = null; // frames where sounds should sound...

    private int[] mSounds = null;
    /**
     * Index of the next key frame waiting to fire; it only moves forward.
     */
    private int mCurSound = 0;

    /**
     * Private, so only the factories below create instances.
     */
    private Animation() {
        mFrameOffset = 0;
    }

    public int getTotalFrames() {
        return mTotalFrames;
    }

    public String getImagePath(int no) {
        // For example, get_PrologueDown has offset 41, so frame 0 formats its pattern with 41,
        // giving a three-digit 041 in the file name.
        return String.format(mAssetPath, mFrameOffset + no);
    }

    public void playSound(int frameNo) {
        // Only the key frame under the cursor is tested, so a frame that skips past it leaves
        // every later sound unplayed.
        if (mKeyFrames!=null && mKeyFrames[mCurSound]==frameNo) {
            SoundMan.getMan().play(mSounds[mCurSound]);
            mCurSound++;
            // Clamping keeps the index valid for the next call; after the last key frame has
            // played, the cursor stays on that last entry.
            if (mCurSound>=mSounds.length)
                mCurSound = mSounds.length-1;
        }
    }

    public void stopSound() {
        // Calls stop once for each configured sound; silent animations do nothing.
        if (mSounds!=null) {
            for (int i=0; i<mSounds.length; i++) {
                SoundMan.getMan().stop();
            }
        }
    }

    public static Animation get_Blank() {
        Animation retval = new Animation();
        retval.mTotalFrames = 1;
        retval.mAssetPath = "prologue/kaichang%03d.jpg";
        return retval;
    }

    public static Animation get_Prologue() {
        Animation retval = new Animation();
        retval.mTotalFrames = 42;
        retval.mAssetPath = "prologue/ruchang_%03d.jpg";
        retval.mKeyFrames = new int[]{1};
        retval.mSounds = new int[]{6};
        return retval;
    }
   
    public static Animation get_PrologueDown() {
        Animation retval = new Animation();
        // Offset 41 with one frame shows only the final frame of the 42-frame prologue sequence.
        retval.mFrameOffset = 41;
        retval.mTotalFrames = 1;
        retval.mAssetPath = "prologue/ruchang_%03d.jpg";
        return retval;
    }

    public static Animation get_PrologueUp() {
        // Returns a new Action1 instance, so its sound cursor starts fresh.
        return Animation.get_Action1();
    }

    public static Animation get_Idle1() {
        Animation retval = new Animation();
        retval.mTotalFrames = 24;
        retval.mAssetPath = "idle1/kongxian01_%03d.jpg";
        return retval;
    }

    public static Animation get_Idle2() {
        Animation retval = new Animation();
        retval.mTotalFrames = 23;
        retval.mAssetPath = "idle2/kongxian02_%03d.jpg";
        return retval;
    }

    public static Animation get_Listen() {
        Animation retval = new Animation();
        retval.mTotalFrames = 1;
        // The path has no format specifier, so every frame resolves to the same file;
        // String.format ignores the unused argument.
        retval.mAssetPath = "listen/ting.jpg";
        return retval;
    }

    public static Animation get_Speak() {
        Animation retval = new Animation();
        retval.mTotalFrames = 13;
        retval.mAssetPath = "speak/shou_%03d.jpg";
        return retval;
    }

    public static Animation get_TouchFeet() {
        Animation retval = new Animation();
        retval.mTotalFrames = 11;
        retval.mAssetPath = "feet/youjiao_%03d.jpg";
        retval.mKeyFrames = new int[]{1};
        retval.mSounds = new int[]{11};
        return retval;
    }

    public static Animation get_TouchFeet2() {
        Animation retval = new Animation();
        retval.mTotalFrames = 14;
        retval.mAssetPath = "feet2/zuojiao_%03d.jpg";
        retval.mKeyFrames = new int[]{1};
        retval.mSounds = new int[]{14};
        return retval;
    }

    public static Animation get_ArmsL() {
        Animation retval = new Animation();
        retval.mTotalFrames = 14;
        retval.mAssetPath = "armsl/zuoshou_%03d.jpg";
        retval.mKeyFrames = new int[]{1};
        retval.mSounds = new int[]{15};
        return retval;
    }

    public static Animation get_ArmsR() {
        Animation retval = new Animation();
        retval.mTotalFrames = 14;
        retval.mAssetPath = "armsr/youshou_%03d.jpg";
        retval.mKeyFrames = new int[]{1};
        retval.mSounds = new int[]{12};
        return retval;
    }

    public static Animation get_ShoulderR() {
        Animation retval = new Animation();
        retval.mTotalFrames = 14;
        retval.mAssetPath = "shoulderr/youjianbang_%03d.jpg";
        retval.mKeyFrames = new int[]{3};
        retval.mSounds = new int[]{10};
        return retval;
    }

    public static Animation get_ShoulderL() {
        Animation retval = new Animation();
        retval.mTotalFrames = 14;
        retval.mAssetPath = "shoulderl/zuojianbang_%03d.jpg";
        retval.mKeyFrames = new int[]{3};
        retval.mSounds = new int[]{13};
        return retval;
    }

    public static Animation get_Chest() {
        Animation retval = new Animation();
        retval.mTotalFrames = 14;
        retval.mAssetPath = "chest/xiong_%03d.jpg";
        retval.mKeyFrames = new int[]{1};
        retval.mSounds = new int[]{9};
        return retval;
    }

    public static Animation get_TouchHead() {
        Animation retval = new Animation();
        retval.mTotalFrames = 14;
        retval.mAssetPath = "head/tou_%03d.jpg";
        retval.mKeyFrames = new int[]{1};
        retval.mSounds = new int[]{8};
        return retval;
    }

    public static Animation get_Action1() {
        Animation retval = new Animation();
        retval.mTotalFrames = 86;
        retval.mAssetPath = "action1/dadongzuo04_%03d.jpg";
        // Sound 1 plays on frame 3 and moves the cursor to 1; sound 18 plays on frame 43, and the
        // cursor is clamped back to 1.
        retval.mKeyFrames = new int[]{3, 43};
        retval.mSounds = new int[]{1, 18};
        return retval;
    }

    public static Animation get_Action2() {
        Animation retval = new Animation();
        retval.mTotalFrames = 58;
        retval.mAssetPath = "action2/dadongzuo05_%03d.jpg";
        retval.mKeyFrames = new int[]{1};
        retval.mSounds = new int[1];
        return retval;
    }
    
    public static Animation get_Action2Down() {
        Animation retval = new Animation();
        // Offset 57 selects the last frame of the 58-frame Action2 sequence.
        retval.mFrameOffset = 57;
        retval.mTotalFrames = 1;
        retval.mAssetPath = "action2/dadongzuo05_%03d.jpg";
        return retval;
    }
    public static Animation get_Action2Up() {
        return Animation.get_Action1();
    }

    public static Animation get_Action3() {
        Animation retval = new Animation();
        retval.mTotalFrames = 185;
        retval.mAssetPath = "action3/cangying_%03d.jpg";
        // Three key frames spread sounds 2, 16 and 17 over the 185 frames, one at each of frames
        // 1, 65 and 130.
        retval.mKeyFrames = new int[]{1, 65, 130};
        retval.mSounds = new int[]{2, 16, 17};
        return retval;
    }

    public static Animation get_Action4() {
        Animation retval = new Animation();
        retval.mTotalFrames = 134;
        retval.mAssetPath = "action4/daqiang_%03d.jpg";
        retval.mKeyFrames = new int[]{1, 48};
        retval.mSounds = new int[]{3, 19};
        return retval;
    }

    public static Animation get_Action5() {
        Animation retval = new Animation();
        retval.mTotalFrames = 60;
        retval.mAssetPath = "action5/tihuan_%03d.jpg";
        retval.mKeyFrames = new int[]{1, 32};
        retval.mSounds = new int[]{7, 20};
        return retval;
    }

    public static Animation get_TouchBelly() {
        Animation retval = new Animation();
        retval.mTotalFrames = 20;
        retval.mAssetPath = "belly/duzi_%03d.jpg";
        retval.mKeyFrames = new int[]{3};
        retval.mSounds = new int[]{4};
        return retval;
    }

    public static Animation get_Dark() {
        Animation retval = new Animation();
        retval.mTotalFrames = 9;
        retval.mAssetPath = "dark/bianhei%03d.jpg";
        return retval;
    }
    
    public static Animation get_DarkMode() {
        Animation retval = new Animation();
        // Offset 6 with three frames shows frames 6, 7 and 8, the last three of get_Dark's nine.
        retval.mFrameOffset = 6;
        retval.mTotalFrames = 3;
        retval.mAssetPath = "dark/bianhei%03d.jpg";
        return retval;
    }

    public static Animation get_Light() {
        Animation retval = new Animation();
        retval.mTotalFrames = 9;
        retval.mAssetPath = "light/bianliang%03d.jpg";
        return retval;
    }

    public static Animation get_TurnRight() {
        Animation retval = new Animation();
        retval.mTotalFrames = 32;
        retval.mAssetPath = "turnr/huaoing_%03d.jpg";
        retval.mKeyFrames = new int[]{1};
        retval.mSounds = new int[]{5};
        return retval;
    }

    public static Animation get_TurnLeft() {
        Animation retval = new Animation();
        retval.mTotalFrames = 32;
        retval.mAssetPath = "turnl/huaoing_%03d.jpg";
        retval.mKeyFrames = new int[]{1};
        retval.mSounds = new int[]{5};
        return retval;
    }
}
