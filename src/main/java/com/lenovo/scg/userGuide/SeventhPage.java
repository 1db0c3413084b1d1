/*
 * Fades one image in and out and plays a looping background track under audio focus. startAnim and
 * startReverseAnim share two flags, so after the first run the fades alternate, each waiting for
 * the opposite one to finish. startMusic requests music-stream focus and creates a player from a
 * raw resource. When the track completes, it posts itself again 2000 ms later through mHandler.
 * stopMusic and releaseMediaPlayer end playback, and isContinuePlayMusic reports whether music was
 * stopped rather than released.
 */
package com.lenovo.scg.userGuide;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;

import com.lenovo.scg.R;

public class SeventhPage {

    private UserGuideMainView mActivity;

    private ImageView mImageView;

    private boolean mIsStartAnim;

    private boolean mIsReverseStartAnim;

    /**
     * Dimension resources truncated to int in init. Because they are static, each new instance
     * overwrites them.
     */
    public static int START_ANIM_VALUE;

    public static int START_REVERSE_MAX_ANIM_VALUE;

    public static int START_MUSIC_VALUE;
    
    private boolean mIsContinuePlayMusic;

    private MediaPlayer mMediaPlayer;
    
    private boolean mIsMusicPlayed;
    
    private boolean mIsMusicPlaying;
    
    private static final int START_MUSIC = 1;
    
    /**
     * Bound to the constructing thread's looper. START_MUSIC messages run startMusic again there
     * to loop the track.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
            case START_MUSIC:
                startMusic();
                break;
            }
        }
    };
    
    private AudioManager mAudioManager = null;

    public SeventhPage(UserGuideMainView activity){
        mActivity = activity;
        init();
    }
    
    private void init(){
        START_ANIM_VALUE = (int)mActivity.getResources().getDimension(R.dimen.seventh_page_start_anim_value);
        START_REVERSE_MAX_ANIM_VALUE = (int)mActivity.getResources().getDimension(R.dimen.seventh_page_start_reverse_anim_value);
        START_MUSIC_VALUE = (int)mActivity.getResources().getDimension(R.dimen.seventh_page_start_music_value);
        mImageView = (ImageView)mActivity.findViewById(R.id.seventh_page_text);
        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
    }
    
    public void startAnim(){
        if(!mIsStartAnim){
            mIsStartAnim = true;
            mImageView.setVisibility(View.VISIBLE);
            AlphaAnimation animation = new AlphaAnimation(0f, 1.0f);
            animation.setDuration(1000);
            animation.setFillAfter(true);
            mImageView.startAnimation(animation);
            animation.setAnimationListener(new AnimationListener(){

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIsReverseStartAnim = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
                
            });
        }
    }

    public void startReverseAnim() {
        if(!mIsReverseStartAnim){
            mIsReverseStartAnim = true;
            // Also marks the fade-in as started, so startAnim stays blocked until this fade-out
            // ends.
            mIsStartAnim = true;
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
            animation.setDuration(1000);
            // setFillAfter keeps the image at zero opacity after the fade, while its visibility
            // stays VISIBLE.
            animation.setFillAfter(true);
            mImageView.startAnimation(animation);
            animation.setAnimationListener(new AnimationListener(){

                @Override
                public void onAnimationEnd(Animation animation) {
                    mIsStartAnim = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
                
            });
        }
    }
    
    public void startMusic(){
        Log.i("UserGuide", "startMusic mIsMusicPlaying:"+mIsMusicPlaying);
        // Focus is requested on every call, including each loop restart. If focus is not granted,
        // nothing plays and nothing is rescheduled.
        int result = mAudioManager.requestAudioFocus(mAudioChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // A new MediaPlayer is created for every play, including each loop restart, and the
            // previous one is released here first.
            if(!mIsMusicPlaying){
                try {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                    }
                    mMediaPlayer = MediaPlayer.create(mActivity, R.raw.shijianzhuyu);
                    mMediaPlayer.start();
                    mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                            // Playback is marked stopped before rescheduling so the next
                            // startMusic passes its mIsMusicPlaying check. removeMessages keeps a
                            // single restart pending.
                            mIsMusicPlaying = false;
                            mHandler.removeMessages(START_MUSIC);
                            mHandler.sendEmptyMessageDelayed(START_MUSIC, 2000);
                        }
                        
                    });
                    mMediaPlayer.setVolume(0.4f, 0.4f);
                    // Flags are set only after start succeeds. If create or start throws, the
                    // catch blocks leave them unchanged.
                    mIsMusicPlaying = true;
                    mIsMusicPlayed = true;
                    mIsContinuePlayMusic = false;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public void stopMusic() {
        mHandler.removeMessages(START_MUSIC);
        // mIsMusicPlayed skips players that were never started or were already stopped.
        // mIsContinuePlayMusic then records the stop for isContinuePlayMusic.
        if (mMediaPlayer != null && mIsMusicPlayed) {
            mIsMusicPlaying = false;
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mIsMusicPlayed = false;
            mIsContinuePlayMusic = true;
            mAudioManager.abandonAudioFocus(mAudioChangeListener);
        }
    }
    
    /**
     * Releases the player but keeps the reference, and clears all three flags. A later stopMusic
     * is then skipped by its mIsMusicPlayed check.
     */
    public void releaseMediaPlayer(){
        mHandler.removeMessages(START_MUSIC);
        if(mMediaPlayer != null){
            mMediaPlayer.release();
            mAudioManager.abandonAudioFocus(mAudioChangeListener);
            mIsMusicPlaying = false;
            mIsMusicPlayed = false;
            mIsContinuePlayMusic = false;
        }
    }
    
    public boolean isContinuePlayMusic(){
        return mIsContinuePlayMusic;
    }
    
    public void ondestory(){
        mActivity = null;
    }
    
    private void lossAudioFocus() {
        mAudioManager.abandonAudioFocus(mAudioChangeListener);
    }
    
    private OnAudioFocusChangeListener mAudioChangeListener = new OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.v("UserGuide", "AudioFocus: received AUDIOFOCUS_GAIN");
                break;
    
            case AudioManager.AUDIOFOCUS_LOSS:
                Log.v("UserGuide", "AudioFocus: received AUDIOFOCUS_LOSS");
                // On permanent focus loss the music is stopped and the focus is abandoned.
                // Transient losses are only logged.
                stopMusic();
                lossAudioFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Log.v("UserGuide", "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
                break;
            default:
                Log.e("UserGuide", "Unknown audio focus change code");
            }
        }
    };

}
