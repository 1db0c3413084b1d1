/*
 * Records a short voice note for a captured picture and saves the picture and sound together. init
 * shows the JPEG and starts the microphone recording, a one-second countdown timer and a 70 ms
 * level-meter loop on the Handler. When the countdown finishes, or the stop button is pressed, the
 * host Camera activity is asked to hide the view. onDetachedFromWindow then stops everything,
 * builds the combined byte array, passes it to the host and deletes the temporary sound file. The
 * Context must be that Camera activity, and init must run while the view is attached.
 */
package com.android.camera.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.android.camera.Camera;
import com.lenovo.scg.camera.Storage;
import com.android.camera.Util;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class SpeechPhotosView extends RelativeLayout {
    private final String TAG = "SpeechPhotosView";
    private ImageView mBackground,mBackgroundWave;
    private ImageView mPicture, mRecordTimeStart;
    private ImageButton mStopButton;
    private MediaRecorder mRecorder;
    private ProgressBar mRecordProgressBar;
    private int mRecordIndex;
    private byte[] mSoundByte,mPictureByte,mPictureSoundByte;
    private int mPictureWidth,mPictureHeight;
    /**
     * Scale for the level meter: amplitude is mapped onto 0..MAX_VU_SIZE.
     */
    private final int MAX_VU_SIZE = 20;
    private Timer mWaveTimer;
    private Timer mRecordTimer;
    private Camera mCamera;
    private RotateLayout mRecordTimeContainer,mPictureContainer;
    private final String path = Storage.getRoot() + "/.SCG/sound.mp3";
    private File mFile;
    private AnimationDrawable mBackgroundAnimation;
    /**
     * Ten meter frames, chosen by showWave from the scaled level.
     */
    private int[] mArray = new int[] { R.drawable.speechphotosview_wave_0, R.drawable.speechphotosview_wave_1,
            R.drawable.speechphotosview_wave_2, R.drawable.speechphotosview_wave_3, R.drawable.speechphotosview_wave_4,
            R.drawable.speechphotosview_wave_5, R.drawable.speechphotosview_wave_6, R.drawable.speechphotosview_wave_7,
            R.drawable.speechphotosview_wave_8, R.drawable.speechphotosview_wave_9 };
    /**
     * Ten countdown digits; the array length also sets the recording length, about ten one-second
     * ticks.
     */
    private int[] mTimeStringArray = new int[] { R.drawable.speech_0, R.drawable.speech_1, R.drawable.speech_2,
            R.drawable.speech_3, R.drawable.speech_4, R.drawable.speech_5, R.drawable.speech_6, R.drawable.speech_7,
            R.drawable.speech_8, R.drawable.speech_9 };
    final private int UPDATE = 1;
    final private int CLOSE = 2;
    private Bitmap mBitmap;
    BitmapFactory.Options opts;
    /**
     * Created on the constructing thread, so UPDATE and CLOSE are handled there and can touch the
     * views.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE:
                Log.e(TAG, "UPDATE");
                if (mRecorder != null) {
                    // getMaxAmplitude gives the peak since its last call; 16384 gives (20 × 16384)
                    // / 32768 = 10, and the maximum 32767 gives 19.
                    int vui = (int) (MAX_VU_SIZE * mRecorder.getMaxAmplitude() / 32768.f);
                    showWave(vui);
                }
                // Reposts itself every 70 ms even when there is no recorder; the loop ends only
                // when UPDATE messages are removed on detach.
                myHandler.sendEmptyMessageDelayed(UPDATE, 70);
                break;
            case CLOSE:
                // Hiding the view is left to the host activity.
                mCamera.hideSpeechPhotosView();
                break;
            default:
                break;
            }
        };
    };

    public SpeechPhotosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e(TAG, "SpeechPhotosView");
        // The cast throws if the view is inflated in any other Context.
        mCamera = (Camera) context;
        mFile = new File(path);
        if (!mFile.exists()) {
            mFile.mkdirs();
        }
        Log.e(TAG, "mFile.getAbsolutePath() = " + mFile.getAbsolutePath());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.e(TAG, "onFinishInflate");
        mBackground = (ImageView) findViewById(R.id.backgroundani);
        mBackgroundWave = (ImageView) findViewById(R.id.backgroundwave);
        mPicture = (ImageView) findViewById(R.id.picture);
        mRecordTimeStart = (ImageView) findViewById(R.id.recordtimestart);
        mStopButton = (ImageButton) findViewById(R.id.stop);
        mRecordProgressBar = (ProgressBar) findViewById(R.id.recordprogressbar);
        mRecordTimeContainer = (RotateLayout) findViewById(R.id.recordtimecontainer);
        mPictureContainer = (RotateLayout) findViewById(R.id.picturecontainer);
        // The stop button ends the session early through the same host call that CLOSE uses.
        mStopButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mCamera.hideSpeechPhotosView();
            }
        });
        mBackground.setBackgroundResource(R.anim.speechphotosbackground);
        // The cast requires the speechphotosbackground resource to be an animation drawable.
        mBackgroundAnimation = (AnimationDrawable) mBackground.getBackground();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e(TAG, "onAttachedToWindow");
        // Decode options live only while the view is attached; init uses them, so calling it after
        // detach would fail.
        opts = new BitmapFactory.Options();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.e(TAG, "onDetachedFromWindow");
        // The recorder is stopped first so the sound file is complete before save reads it, and
        // save runs before the file is deleted. save also needs mPictureByte from init.
        stopRecordUI();
        save();
        myHandler.removeMessages(UPDATE);
        mWaveTimer = null;
        mSoundByte = null;
        mPictureByte = null;
        mPictureSoundByte = null;
        clearLastFile();
        releaseBitmap();
        if(mFile.exists()){
            mFile.delete();
        }
        opts = null;
    }

    public void init(byte[] data, int width, int height) {
        // Sets the shared orientation and outWidth/outHeight fields that the following lines read;
        // landscape pictures are turned 270 degrees.
        ModeAndEffectUtil.getPictureOritation(data);
        if (ModeAndEffectUtil.pictureOritation == ModeAndEffectUtil.PICTUREORITATION.HORIZONTAL) {
            mPictureContainer.setOrientation(270, true);
        } else if (ModeAndEffectUtil.pictureOritation == ModeAndEffectUtil.PICTUREORITATION.VERTICAL) {
            mPictureContainer.setOrientation(0, true);
        }
        mPictureWidth = width;
        mPictureHeight = height;
        // A copy is kept so later changes to the caller's buffer do not alter what is saved.
        mPictureByte = data.clone();
        // Only images with both sides over 1000 are subsampled; for example 4000×3000 decodes at
        // 2000×1500.
        if (ModeAndEffectUtil.outWidth > 1000 && ModeAndEffectUtil.outHeight > 1000) {
            opts.inSampleSize = 2;
        } else {
            opts.inSampleSize = 1;
        }
        Log.e(TAG, "opts.inSampleSize = " + opts.inSampleSize);
        mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        mPicture.setImageBitmap(mBitmap);
        startRecordUI();
    }

    private void startRecordUI() {
        // Any leftover sound file is removed so the new recording does not mix with old data.
        clearLastFile();
        mBackgroundAnimation.start();
        startRecord();
        startRecordTimer();
        startWaveTimer();
    }

    private void stopRecordUI() {
        stopWaveTimer();
        stopRecordTimer();
        stopRecord();
        mBackgroundAnimation.stop();
    }

    /**
     * MediaRecorder needs this order: source, format, output file, encoder, prepare, start. On
     * failure the recorder is released and nulled, so isRecording returns false and the meter
     * stops sampling.
     */
    private void startRecord() {
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "prepare() failed : " + e.toString());
            stopRecord();
        }
    }

    private void stopRecord() {
        if (mRecorder != null) {
            try {
                // stop throws if nothing valid was recorded; release still runs in finally and the
                // field is cleared.
                mRecorder.stop();
            } catch (Exception e) {
                Log.e(TAG, "stop() failed : " + e.toString());
            } finally {
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    private void startWaveTimer() {
        myHandler.sendEmptyMessageDelayed(UPDATE, 70);
    }

    private void stopWaveTimer() {
        if (mWaveTimer != null) {
            mWaveTimer.cancel();
            mWaveTimer = null;
        }
    }

    private void startRecordTimer() {
        // Ticks at 0 s, 1 s and so on, moving to the UI thread. Ticks 0–9 show digits 0–9; the
        // tick at 9 s raises the index to 10 and schedules CLOSE for 9.5 s. Later ticks return
        // early until the timer is cancelled.
        mRecordIndex = 0;
        mRecordTimer = new Timer();
        mRecordTimer.schedule(new TimerTask() {
            public void run() {
                mCamera.runOnUiThread(new Runnable() {
                    public void run() {
                        Log.e(TAG, "mRecordIndex = " + mRecordIndex);
                        if (mRecordIndex == mTimeStringArray.length) {
                            Log.e(TAG, "return");
                            return;
                        }
                        // Progress is set to the index before it is incremented, so it runs from 0
                        // to 9.
                        mRecordProgressBar.setProgress(mRecordIndex);
                        mRecordTimeStart.setImageResource(mTimeStringArray[mRecordIndex++]);
                        if (mRecordIndex == mTimeStringArray.length) {
                            Log.e(TAG, "stop");
                            myHandler.sendEmptyMessageDelayed(CLOSE, 500);
                        }

                    }
                });
            }
        }, 0, 1000);
    }

    private void stopRecordTimer() {
        if (mRecordTimer != null) {
            mRecordTimer.cancel();
            mRecordTimer = null;
        }
    }

    private void clearLastFile() {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    private void releaseBitmap() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    private void showWave(int i) {
        Log.e(TAG, "showWave : " + i);
        // Levels 0–1 pick frame 0, and each further band of one picks the next frame. Levels above
        // 9 all use frame 9, and negative levels leave the background unchanged. For example, a
        // level of 5 picks frame 4.
        if (i >= 0 && i <= 1) {
            mBackgroundWave.setBackgroundResource(mArray[0]);
        } else if (i > 1 && i <= 2) {
            mBackgroundWave.setBackgroundResource(mArray[1]);
        } else if (i > 2 && i <= 3) {
            mBackgroundWave.setBackgroundResource(mArray[2]);
        } else if (i > 3 && i <= 4) {
            mBackgroundWave.setBackgroundResource(mArray[3]);
        } else if (i > 4 && i <= 5) {
            mBackgroundWave.setBackgroundResource(mArray[4]);
        } else if (i > 5 && i <= 6) {
            mBackgroundWave.setBackgroundResource(mArray[5]);
        } else if (i > 6 && i <= 7) {
            mBackgroundWave.setBackgroundResource(mArray[6]);
        } else if (i > 7 && i <= 8) {
            mBackgroundWave.setBackgroundResource(mArray[7]);
        } else if (i > 8 && i <= 9) {
            mBackgroundWave.setBackgroundResource(mArray[8]);
        } else if (i > 9 && i <= 10) {
            mBackgroundWave.setBackgroundResource(mArray[9]);
        } else if (i > 10) {
            mBackgroundWave.setBackgroundResource(mArray[9]);
        }
    }

    private void save() {
        Log.e(TAG, "save");
        // The whole recorded file is read into memory, so it must exist; it is deleted only after
        // this runs.
        mSoundByte = Util.filesToByte(path);
        Log.e(TAG, "mSoundByte.length" + mSoundByte.length);
        Log.e(TAG, "mPictureByte.length" + mPictureByte.length);
        Log.e(TAG, "mPictureWidth" + mPictureWidth);
        Log.e(TAG, "mPictureHeight" + mPictureHeight);

        // picture bytes, then sound bytes, then the sound length as two big-endian bytes
        mPictureSoundByte = new byte[mPictureByte.length + mSoundByte.length + 2];
        System.arraycopy(mPictureByte, 0, mPictureSoundByte, 0, mPictureByte.length);
        System.arraycopy(mSoundByte, 0, mPictureSoundByte, mPictureByte.length, mSoundByte.length);
        // Only the low 16 bits of the length are stored; for example 5000 (0x1388) becomes 0x13
        // then 0x88, and lengths of 65536 or more wrap.
        mPictureSoundByte[mPictureSoundByte.length - 2] = (byte) ((mSoundByte.length >> 8) & 0xff);
        mPictureSoundByte[mPictureSoundByte.length - 1] = (byte) (mSoundByte.length & 0xff);
        Log.e(TAG, "H8 = " + mPictureSoundByte[mPictureSoundByte.length - 2]);
        Log.e(TAG, "L8 = " + mPictureSoundByte[mPictureSoundByte.length - 1]);
        // The host receives the combined array with the type "image/speech".
        mCamera.saveDataToFile(mPictureSoundByte, "image/speech");
    }

    public boolean isRecording() {
        // True from the moment startRecord creates the recorder until stopRecord releases it.
        return mRecorder != null;
    }

    public void setOrientation(int orientation) {
        // Only the countdown container follows device rotation; the picture container's angle is
        // fixed by init.
        mRecordTimeContainer.setOrientation(orientation, true);
    }
}
