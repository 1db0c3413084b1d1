/*
 * Plays the two self-timer countdown sounds through one SoundPool owned by a single shared
 * instance. init creates the pool and loads each raw resource into soundsId, indexed by
 * TYPE_COUNTER_START and TYPE_COUNTER_END in the order of soundResource. play initialises on first
 * use, and uninit unloads and releases the pool so a later play or init builds it again.
 */
package com.lenovo.scg.camera.way;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.lenovo.scg.R;

public class SoundPlayerAssistant {

    // Log Tag
    private static final String TAG = "SoundPlayerAssistant";

    // 单例模式
    private static SoundPlayerAssistant mSoundPlayerAssistant = new SoundPlayerAssistant();

    // sound array index public defines ----- start -----
    public static final int TYPE_COUNTER_START = 0;

    public static final int TYPE_COUNTER_END = 1;

    /**
     * Serves as both the pool's stream limit and the size of the id arrays; soundResource must
     * hold this many entries, in index order.
     */
    public static final int MAX_SOUND_NUMBER = 2;
    // defines ----- end -----

    private static final int[] soundResource = new int[] {
            R.raw.camera_countdown_start, R.raw.camera_countdown_end };

    private SoundPool mSoundPool = null;

    private int soundsId[] = new int[MAX_SOUND_NUMBER];

    public static SoundPlayerAssistant getInstance() {
        return mSoundPlayerAssistant;
    }

    // 无参的构造函数
    private SoundPlayerAssistant() {
    }

    /**
     * id must be TYPE_COUNTER_START or TYPE_COUNTER_END, otherwise the array read throws; both
     * channels play at full volume, once, at normal rate.
     */
    public void play(Context context, int id) {
        Log.d(TAG, "play(): id = " + id);
        if (mSoundPool == null) {
            init(context);
        }

        int soundId = soundsId[id];
        Log.d(TAG, "play(): soundId = " + soundId);

        mSoundPool.play(soundsId[id], 1.0f, 1.0f, 0, 0, 1);
    }

    /**
     * 初始化自拍声音资源
     *
     */
    public void init(Context context) {
        Log.d(TAG, " init");
        // Calls while a pool exists do nothing, so play can call it on every miss without
        // reloading sounds.
        if (mSoundPool == null) {
            mSoundPool = new SoundPool(MAX_SOUND_NUMBER,
                    AudioManager.STREAM_MUSIC, 0);
            loadSounds(context);
            Log.d(TAG,
                    " application init(create and load sounds) self capture remind soundpool !!!!");
        }
    }

    private void loadSounds(Context context) {
        // 加载声音资源
        for (int i = 0; i < MAX_SOUND_NUMBER; i++) {
            soundsId[i] = mSoundPool.load(context, soundResource[i], 1);
        }
    }

    public void uninit() {
        Log.d(TAG, " uninit");
        if (mSoundPool != null) {
            unloadSounds();
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    private void unloadSounds() {
        // Each stored id is unloaded before release, so the slots are refilled only by the next
        // loadSounds.
        for (int i = 0; i < MAX_SOUND_NUMBER; i++) {
            mSoundPool.unload(soundsId[i]);
        }
    }
}
