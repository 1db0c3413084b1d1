/*
 * Plays one short sound effect from a single process-wide SoundPool. Call initSettingSoundPlayer
 * before play, which checks both the pool and the sound ID through SCGAssert.
 * uninitSettingSoundPlayer frees the pool, and a later init builds a new one.
 */
package com.lenovo.scg.camera.setting.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lenovo.scg.R;
import com.lenovo.scg.loger.SCGAssert;
import com.lenovo.scg.loger.SCGLog;

public class SettingSoundPlayer {
    private static int UNKNOW = -1;
    private static SettingSoundPlayer mSettingSoundPlayer = null;
    private SoundPool mSoundPool = null;
    private int soundID = UNKNOW;
    public static int SOUND_FILE = R.raw.camera_wheel;
    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized SettingSoundPlayer getInstance() {
        if (null == mSettingSoundPlayer) {
            mSettingSoundPlayer = new SettingSoundPlayer();
        }
        return mSettingSoundPlayer;
    }
    public void initSettingSoundPlayer(Context context) {
        if (null == mSoundPool) {
            // At most 10 streams play at once on the music stream; the last argument is the
            // sample-rate quality, where 0 is the default.
            mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }
        soundID = mSoundPool.load(context, SOUND_FILE, 1);
    }

    public void uninitSettingSoundPlayer() {
        if (null != mSoundPool) {
            mSoundPool.unload(soundID);
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    public void play() {
        int nLoop = 0; 
        SCGAssert.ThrowExceptionIfTure(null == mSoundPool, "SettingSoundPlayer mSoundPool is null!");
        SCGAssert.ThrowExceptionIfTure(UNKNOW == soundID, "SettingSoundPlayer soundID is -1");      
        // Left and right volume 1, priority 0, loop count 0 so the sound plays once, and normal
        // playback rate 1.
        mSoundPool.play(soundID,1,1,0,nLoop,1);
        SCGLog.LogI(true, "SettingSoundPlayer play sound!");
    }
}
