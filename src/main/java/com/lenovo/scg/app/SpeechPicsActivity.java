/*
 * Plays a speech picture, which is content holding an image, then an audio clip, then a two-byte
 * trailer giving the audio's length. onCreate starts a worker thread that reads the whole URI into
 * memory and splits it. The worker decodes the bitmap, writes the audio into the app files
 * directory and builds a MediaPlayer on that path, then messages the main-thread handler. The
 * handler fits the picture to the screen and reads the clip's duration, which sizes the progress
 * bar. The play button prepares and starts the player and drives a self-reposting one-second
 * progress tick, while mIsPlayOrStop records which action the next tap takes.
 */
package com.lenovo.scg.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.camera.Util;
import com.lenovo.scg.R;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * SpeechPics player, used for play speech pictures file.
 *
 */

public class SpeechPicsActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{
    private static final String TAG = "SpeechPicsActivity";
    /**
     * Screen size read by scalePic and getScale; these static fields change only when
     * getSystemSize runs.
     */
    private static int mSystemWidth  = 1080;
    private static int mSystemHeight = 1092;
    private Uri mUri = null;
    private ImageView mBackBtn = null;
    private TextView mTxtPhotoName = null;
    private String mPhotoName = null;
    private ImageView mPictureView = null;
    private ImageView mPlayOrStopView = null;
    private Context mContext = null;

    //data uri
    private byte[] mDataByteBuffer = null;
    private int mDataLength = 0;

    /**
     * Message sent by the worker thread once decoding and player setup have both finished.
     */
    public static final int DECODE_DATA_FINISH = 1;
    private RelativeLayout mPlayerLayout = null;
    private ProgressBar mLoadingBar = null;
    private byte[] mImgdata = null; //mDataByteBuffer 分解出的图片数据--也就是图片原始的数据
    private byte[] mAudiodata = null; //mDataByteBuffer音频数据
    private int mAudioLength = 0;
    /**
     * Clip length in whole seconds from getPlayDuration; it is the progress bar maximum and the
     * upper bound for mCurPlayPos.
     */
    private long mPlayerLen = 0; //音频播放总长度
    private Bitmap mPicBitmap = null;
    private AudioManager mAudioManager = null;
    //显示相关变量
    private int mShowWidth = 0;
    private int mShowHeight = 0;
    private int mPicWidth = 0;
    private int mPicHeight = 0;
    /**
     * The 1.5 start value is replaced by getScale each time scalePic runs.
     */
    public float mScale = 1.5f;
    private Matrix mMatrix = null;
    private int mViewLeft = 0;
    private int mViewTop = 0;

    //播放器播放相关的变量
    private boolean mIsPlayOrStop = false;
    private ProgressBar mProgressbar = null;
    private TextView mTxtStartTime = null;
    private TextView mTxtEndTime = null;
    private String mTimeFormat = null;
    /**
     * Elapsed seconds on the progress bar, raised by one on each updateProgress call.
     */
    private int mCurPlayPos = 0;

    //播放音频相关变量
    private MediaPlayer mAudioPlayer = null;
    private String mAudioFilePath = null;
    private String mAudioFileDir = null;
    /**
     * Appended to the files directory in onCreate to form mAudioFilePath; the leading slash
     * supplies the path separator.
     */
    private String mAudioFileName = "/speechPicAudio.3gp";

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and DECODE_DATA_FINISH is handled on the UI thread even though the worker thread
     * sends it.
     */
    private Handler mSpeechPicsHandler = new Handler(){
      public void handleMessage(Message msg) {
          switch(msg.what) {
          case SpeechPicsActivity.DECODE_DATA_FINISH:
              showPicUpdateInfo();
          break;
          default:
              break;
          }
      }
    };

    Runnable mRunPlayProgress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * Each call advances the shown position by one second and reposts itself through the handler
     * after 1000 ms, until mCurPlayPos reaches mPlayerLen. The time text fills mTimeFormat with
     * minutes and seconds, so position 75 gives 1 and 15. Once past the end, the position, text,
     * bar, flag and button icon return to the idle state.
     */
    protected void updateProgress() {
      if (mCurPlayPos < mPlayerLen) {
            mCurPlayPos++;

            mProgressbar.setProgress(mCurPlayPos);
            String curPlayTime = String.format(this.mTimeFormat, mCurPlayPos / 60 % 60,
                    mCurPlayPos % 60);
            mTxtStartTime.setText(curPlayTime);

            Log.i(TAG, "mCurPlayPos = " + mCurPlayPos);
            Log.i(TAG, "curPlayTime = " + curPlayTime);

            // 每1000毫秒更新一次数据同时此Runnable不断的自己调用自己
            mSpeechPicsHandler.postDelayed(mRunPlayProgress, 1000); // 此处可以改变刷新时间
        } else {
            // Reached on the call after the last second, so the display returns to zero and shows
            // the full length, ready for the next play.
            String stratTime = String.format(this.mTimeFormat, 0, 0);
            String endTime = String.format(this.mTimeFormat, mPlayerLen / 60 % 60, mPlayerLen % 60);
            mTxtStartTime.setText(stratTime);
            mTxtEndTime.setText(endTime);
            mProgressbar.setProgress(0);
            mIsPlayOrStop = false;
            mCurPlayPos = 0;
            mPlayOrStopView.setBackground(mContext.getResources().getDrawable(R.drawable.speechphotosview_play_bg));
        }
    }

    /**
     * Runs on the main thread after decoding. When the bitmap could not be decoded, scaling is
     * skipped and the loading bar stays visible, but the duration is still read from the saved
     * audio file.
     */
    private void showPicUpdateInfo() {
        if (null != mPicBitmap) {
           scalePic();
           mLoadingBar.setVisibility(View.INVISIBLE);
        }
        //设置播放长度
        mPlayerLen = getPlayDuration();
        mProgressbar.setMax((int) mPlayerLen);
        String stratTime = String.format(this.mTimeFormat, 0, 0);
        String endTime = String.format(this.mTimeFormat, mPlayerLen / 60 % 60, mPlayerLen % 60);
        mTxtStartTime.setText(stratTime);
        mTxtEndTime.setText(endTime);
        Log.i(TAG, "mPlayerLen = " + mPlayerLen);
        Log.i(TAG, "stratTime = " + stratTime);
        Log.i(TAG, "endTime = " + endTime);
    }

    /**
     * Reads the URI and title from the launching intent, and finishes with a toast when there is
     * no URI. The worker starts before setContentView, but its message is queued on the main
     * looper, which is busy running onCreate. So showPicUpdateInfo cannot run before
     * findViewsNeedIds has bound the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mContext = this;
        mAudioManager= (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        mMatrix = new Matrix();
        mTimeFormat = this.mContext.getResources().getString(R.string.time_format);
        // The same directory is passed on its own to Util.saveImage, so the saved file and this
        // path name the same file.
        mAudioFilePath = this.mContext.getFilesDir() + mAudioFileName;
        mAudioFileDir = this.mContext.getFilesDir().toString();
        Log.i(TAG, "mContext.getFilesDir() = " + this.mContext.getFilesDir().toString());
        Log.i(TAG, "mAudioFileDir = " + mAudioFileDir);
        Log.i(TAG, "mAudioFilePath = " + mAudioFilePath);

        Intent intent = getIntent();

        if (intent != null) {
            Log.i(TAG, "intent=" + intent);
            mUri = intent.getData();
            mPhotoName = intent.getStringExtra(Intent.EXTRA_TITLE);
        }

        if (null == mUri) {
            Log.e(TAG, "error uri is null! intent=" + intent);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.gif_error),
                    Toast.LENGTH_LONG).show();
            finish();
        } else {
            new Thread() {
                @Override
                public void run() {
                    decodeDataUri();
                    createAudioPlayer();
                    mSpeechPicsHandler.sendEmptyMessage(DECODE_DATA_FINISH);
                }
            }.start();

            setContentView(R.layout.speechpicplayer);

            findViewsNeedIds();

            initViewsContent();

            dealwithViewsEvent();
        }
    }
    /**
     * Copies the display's pixel size into the static screen fields.
     */
    private void getSystemSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mSystemWidth = dm.widthPixels;
        mSystemHeight = dm.heightPixels;
    }

    /**
     * decode data uri
     */
    private void decodeDataUri() {
        // Runs on the worker thread. Open or read failures are printed and leave the byte arrays
        // and bitmap null, so there is nothing to show later.
        if (null != mUri) {
            InputStream is = null;
            try {
                is = mContext.getContentResolver().openInputStream(mUri);
                 mDataByteBuffer = streamToBytes(is);
                 if (null != mDataByteBuffer) {
                     mDataLength = mDataByteBuffer.length;
                 }
                 readAudioImageInfo();
                 Log.i(TAG, "mDataByteBuffer.length = " + mDataByteBuffer.length);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //读取音频数据的相关信息
    private void readAudioImageInfo() {
        // The input must contain at least the two-byte trailer; shorter input leaves the image and
        // audio unset.
        if (null == mDataByteBuffer || mDataByteBuffer.length < 2) {
            Log.e(TAG, "readAudioImageInfo() data too short");
            return;
        }

        // The last two bytes, read big-endian, hold the audio length. The char cast keeps it
        // unsigned, so 0xFFFF gives 65535 rather than -1, and no clip can exceed 65535 bytes.
        ByteBuffer buffer = ByteBuffer.wrap(mDataByteBuffer, mDataByteBuffer.length - 2, 2).order(ByteOrder.BIG_ENDIAN);
        ShortBuffer bf = buffer.asShortBuffer();
        int audioLen = (char)bf.get();
        Log.i(TAG, "audioLen = " + audioLen);
        // Keeps the image length computed next from going negative; it may still be zero.
        if (audioLen > mDataByteBuffer.length - 2) {
            Log.e(TAG, "readAudioImageInfo() audioLen exceeds data length");
            return;
        }
        // Example: 10302 bytes ending in 0x01 0x2C give audioLen 300. The image is then 10302 - 2
        // - 300 = 10000 bytes from offset 0, and the audio is copied from offset 10000.
        this.mImgdata = new byte[mDataByteBuffer.length -2 - audioLen]; //剔除末尾的2个字节的长度信息
        System.arraycopy(mDataByteBuffer, 0, mImgdata, 0, mImgdata.length); //只取出图片部分信息;
        Log.i(TAG, "mImgdata.length = " + mImgdata.length);
        // decodeByteArray returns null for data it cannot decode, and showPicUpdateInfo checks for
        // that.
        mPicBitmap = BitmapFactory.decodeByteArray(mImgdata, 0, mImgdata.length);

        this.mAudiodata = new byte[audioLen];
        System.arraycopy(mDataByteBuffer, mImgdata.length, mAudiodata, 0, mAudiodata.length);
        // Writes the clip under mAudioFileName so MediaPlayer and MediaMetadataRetriever can open
        // it by path.
        Util.saveImage(mAudiodata, mAudioFileDir, mAudioFileName);
        this.mAudioLength = mAudioFilePath.length();
        Log.i(TAG, "readAudioImageInfo() mAudioFilePath.length() = " + mAudioFilePath.length());
        Log.i(TAG, "mAudiodata.length = " + mAudiodata.length);
    }

    /**
     * adjust picture size.
     */
    private void scalePic() {
        // Fits the bitmap inside the screen size, centres it and shifts it down by the
        // tilt_bar_top dimension. The view draws through mMatrix, which applies the scale first
        // and then the translation.
        this.mPlayerLayout.setVisibility(View.VISIBLE);
        getSystemSize();
        mPicWidth = mPicBitmap.getWidth();
        mPicHeight = mPicBitmap.getHeight();
        mShowWidth = mSystemWidth;
        mShowHeight = mSystemHeight;

        int tiltBarHeight = (int)this.mContext.getResources().getDimension(R.dimen.tilt_bar_height);
        int startTop = (int)this.mContext.getResources().getDimension(R.dimen.tilt_bar_top);
        mScale = getScale();
        // Example: a 2160 by 1080 picture on a 1080 by 1092 screen gets scale 0.5. Left is then
        // (1080 - 1080) / 2 = 0, and top is (1092 - 540) / 2 = 276 plus startTop.
        mViewLeft = (int) (mShowWidth - mPicWidth * mScale) / 2;
        mViewTop = (int) (mShowHeight - mPicHeight * mScale) / 2 + startTop;
        mPictureView.setImageBitmap(mPicBitmap);
        mMatrix.setScale(mScale, mScale);
        mMatrix.postTranslate(mViewLeft, mViewTop);
        mPictureView.setImageMatrix(mMatrix);
    }

    /**
     * get picture scale.
     * @return scale
     */
    private float getScale() {

        // Taking the smaller ratio makes both sides fit. mShowHeight equals mSystemHeight here
        // because scalePic sets it before calling.
        float widthScale = ((float) (mSystemWidth)) / mPicWidth;
        float heightScale = ((float) (mShowHeight)) / mPicHeight;

        return widthScale < heightScale ? widthScale : heightScale;
    }

    /*
     * stream to byte[]
     */
    private byte[] streamToBytes(InputStream is) throws IOException {
        // Copies one byte at a time until read returns -1, holding the whole content in memory;
        // read errors propagate to decodeDataUri.
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }

    private void findViewsNeedIds() {
        mPlayerLayout = (RelativeLayout)findViewById(R.id.player_view_id);
        mLoadingBar = (ProgressBar)findViewById(R.id.loading_view_id);
        mBackBtn = (ImageView)findViewById(R.id.back_view_id);
        mTxtPhotoName = (TextView)findViewById(R.id.photo_name_id);
        mPictureView = (ImageView)findViewById(R.id.pic_id);
        mPlayOrStopView = (ImageView)findViewById(R.id.play_stop_id);
        mProgressbar = (ProgressBar)findViewById(R.id.play_bar_id);
        mTxtStartTime = (TextView)findViewById(R.id.start_time_id);
        mTxtEndTime = (TextView)findViewById(R.id.end_time_id);
        // Stays visible until showPicUpdateInfo hides it after a successful decode.
        this.mLoadingBar.setVisibility(View.VISIBLE);
    }

    private void initViewsContent() {
        if (null != this.mPhotoName) { //显示图片名称
            mTxtPhotoName.setText(mPhotoName);
        }
        //默认的播放进按开始时间的设置，应该给一个默认的值，否则没有初始值时显示的是空白不确切
        mTxtStartTime.setText(String.format(this.mTimeFormat, 0, 0));
        mTxtEndTime.setText(String.format(this.mTimeFormat, 0, 0));
    }

    private void dealwithViewsEvent() {
     //返回键事件处理
      mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SpeechPicsActivity.this.finish();
            }

        });

      //启动或停止音频播放动作
      this.mPlayOrStopView.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) { //播放或停止音频，更新播放进度
              // The flag flips before the action, so the next tap does the opposite. Calling
              // updateProgress directly counts the first second at once and starts the one-second
              // repost chain.
              if (!mIsPlayOrStop) {
                  mIsPlayOrStop = true;
                  playAudio();
                  updateProgress();
              } else {
                  mIsPlayOrStop = false;
                  stopPlayAudio();
                  // The progress chain ends here and the display returns to the idle state.
                  mSpeechPicsHandler.removeCallbacks(mRunPlayProgress);
                  mCurPlayPos = (int) mPlayerLen;
                  updateProgress();
              }
          }

      });
    }

    //创建音频播放器
    private void createAudioPlayer() {
        // Only sets the data source; prepare is left to playAudio. If the path is rejected, the
        // player is set to null, and playAudio checks for that before starting.
        this.mAudioPlayer = new MediaPlayer();

        try {
            if (mAudioFilePath != null) {
                mAudioPlayer.setDataSource(mAudioFilePath);
                mAudioPlayer.setOnCompletionListener(SpeechPicsActivity.this);
                mAudioPlayer.setOnErrorListener(SpeechPicsActivity.this);
            }
        } catch (IllegalArgumentException|IOException e) {
            this.mAudioPlayer = null;
        }
    }

    private void pauseAudio() {}

    private void stopPlayAudio() {
        // After release a new player is set up on the same file, so the next play starts it;
        // createAudioPlayer sets it to null when the file is rejected.
        if (null != this.mAudioPlayer) {
            this.mAudioPlayer.stop();
            this.mAudioPlayer.release();
            createAudioPlayer();
        }
    }

    /**
     * 获取音频文件播放时长（秒）
     */
    private long getPlayDuration() {
        // Reads the duration metadata from the saved file. The millisecond value is divided by
        // 1000 and truncated, so 4500 ms gives 4 seconds. An unreadable file or a missing
        // duration gives 0.
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(mAudioFilePath);
        } catch (RuntimeException e) {
            return 0;
        }
        String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        Log.v(TAG, "getPlayDuration() duration = " + duration);
        // the metadata duration is in milliseconds, progress is counted in seconds
        long dur = duration == null ? 0 : Long.parseLong(duration) / 1000;
        Log.v(TAG, "getPlayDuration() dur = " + dur);
        return dur;
    }

    /**
     * The button shows the stop icon even when focus is refused or no player exists. Prepare and
     * start run only when focus is granted and the player is non-null, and a prepare failure is
     * printed before start is still called.
     */
    private void playAudio() {
        //设置播放按钮的背景为停止的图标
        mPlayOrStopView.setBackground(mContext.getResources().getDrawable(R.drawable.icon_stop));
        int result = mAudioManager.requestAudioFocus(mAudioChangeListener,
                                                     AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED && mAudioPlayer != null) {
              try {
                mAudioPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mAudioPlayer.start();
        }
    }

    /**
     * Gaining focus calls grantAudioFocus, which is empty, and a permanent loss abandons the focus
     * request. Transient losses are only logged, so playback itself is never paused or stopped
     * here.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch(focusChange) {
                  case AudioManager.AUDIOFOCUS_GAIN:
                        android.util.Log.v(TAG, "AudioFocus: received AUDIOFOCUS_GAIN");
                        grantAudioFocus();
                        break;
                  case AudioManager.AUDIOFOCUS_LOSS:
                        android.util.Log.v(TAG, "AudioFocus: received AUDIOFOCUS_LOSS");
                        lossAudioFocus();
                        break;
                  case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                  case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        android.util.Log.v(TAG, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
                        break;
                  default:
                        android.util.Log.e(TAG,"Unknown audio focus change code");
            }
      }
  };

    private void lossAudioFocus() {
        mAudioManager.abandonAudioFocus(mAudioChangeListener);
    }

    private void grantAudioFocus() {}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSpeechPicsHandler.removeCallbacks(mRunPlayProgress);
        if (null != mAudioPlayer) {
            mAudioPlayer.release();
        }
        lossAudioFocus();
    }

    /**
     * Does nothing; the progress display ends by itself when updateProgress passes mPlayerLen.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so it goes on to call
     * onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
