/*
 * Plays a voice clip stored at the tail of an image file. decodeDataAndPlay records the content
 * Uri and schedules mRunLoadingData on mHandler. That runnable resolves the Uri to a file path,
 * copies the trailing audio bytes into a fixed file under the app's files directory, builds a
 * MediaPlayer on that file and starts it once audio focus is granted. The player, the temporary
 * path and the completion flag are shared fields. stopPlayAudio releases the player and gives up
 * focus, while deleteTempFile clears the path, so a later createAudioPlayer builds a player with
 * no data source.
 */
package com.lenovo.scg.app;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.android.camera.Util;
import com.lenovo.scg.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SpeechAudioPlayer implements OnErrorListener,
        OnCompletionListener{


    private final static String TAG = "SpeechAudioPlayer";
    /**
     * What code of the message that setError sends; mHandler answers it by showing the speechpic
     * error toast.
     */
    private final static int M_CREATE_PLAYER_ERROR = 0;
    private MediaPlayer mAudioPlayer = null;
    private String mFilePath = null;
    private String mAudioFileDir = null;
    private String mAudioFileName = "/speechPicAudio.mp3";
    private String mtmpAudioFilePath = null;
    private GalleryActivity mActivity = null;
    private Context mContext = null;
    private Uri mUri = null;
    private byte[] mAudiodata = null;
    private int mAudioLength = 0;
    private long mAudioStartPos = 0;
    private AudioManager mAudioManager = null;
    private boolean mIsCompletedPlay = false;
    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs this object; both the error toast and mRunLoadingData run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case M_CREATE_PLAYER_ERROR:
                    Toast.makeText(
                            mContext,
                            mContext.getResources().getString(
                                    R.string.speechpic_err_tip),
                            Toast.LENGTH_SHORT).show();
                    break;

                default:

                    break;
            }
        }
    };

    public SpeechAudioPlayer(GalleryActivity mAct) {

        mActivity = mAct;
        mContext = mAct.getAndroidContext();
        mAudioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);
        mAudioFileDir = mContext.getFilesDir().toString();
        Log.i(TAG, "mAudioFileDir = " + mAudioFileDir);
        // Fixed path of the extracted clip: mAudioFileName already begins with a slash, so it is
        // the files directory plus /speechPicAudio.mp3, and every extraction writes to this same
        // name.
        mtmpAudioFilePath = mAudioFileDir + mAudioFileName;
        Log.i(TAG, " readAudioData() -----mtmpAudioFilePath = "
                + mtmpAudioFilePath);
    }

    public void decodeDataAndPlay(Uri mUrip) {

        mUri = mUrip;
        if (mUri != null) {
            // The 100 ms delay defers file reading and player setup; a null Uri schedules nothing.
            mHandler.postDelayed(mRunLoadingData, 100);
        }
    }

    Runnable mRunLoadingData = new Runnable() {

        @Override
        public void run() {
            mFilePath = getRealPathFromURI(mUri);
            Log.i(TAG, " mFilePath = " + mFilePath);
            readAudioData();
            if (mAudiodata == null) {
                setError(M_CREATE_PLAYER_ERROR);
                return;
            }
            // The order is required: the clip must be written before createAudioPlayer uses it as
            // data source, and playSpeechPic needs the player. Because createAudioPlayer keeps an
            // existing player, a second image reuses the first player until stopPlayAudio releases
            // it.
            createAudioPlayer();
            playSpeechPic();
        }
    };

    private String getRealPathFromURI(Uri contentUri) {

        String[] proj = {
            MediaStore.Images.Media.DATA
        };
        CursorLoader loader = new CursorLoader(mContext, contentUri, proj,
                null, null, null);
        // Runs the query synchronously on the calling thread; the path is taken from the DATA
        // column of the first row.
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    /**
     * The audio is stored at the end of the picture file, followed by its
     * length in two bytes (high byte, then low byte). Extracts it into the
     * temporary audio file.
     */
    public void readAudioData() {

        RandomAccessFile ranFile;
        mAudiodata = null;
        try {
            ranFile = new RandomAccessFile(mFilePath, "r");
            // Only the first two slots are used: index 0 holds the file's last byte and index 1
            // the byte before it.
            byte[] mAaudioByte = new byte[5];
            int i, n;
            try {

                ranFile.seek(ranFile.length() - 1);
                mAaudioByte[0] = ranFile.readByte();

                ranFile.seek(ranFile.length() - 2);
                mAaudioByte[1] = ranFile.readByte();

                Log.i(TAG,
                        " readAudioData() ----------------buffer[0] = "
                                + mAaudioByte[0]);
                Log.i(TAG,
                        " readAudioData() ----------------buffer[1] = "
                                + mAaudioByte[1]);

                // Example: if the file ends with bytes 0x01 then 0x2C, mAaudioByte starts {44, 1}
                // and getInt returns 1*256+44 = 300.
                mAudioLength = getInt(mAaudioByte);
                Log.i(TAG, " readAudioData() ----------------mAudioLength = "
                        + mAudioLength);
                mAudiodata = new byte[mAudioLength];

                // The clip sits directly before the two length bytes; for a 10000-byte file and a
                // length of 300 it starts at 9698 and covers bytes 9698 to 9997.
                mAudioStartPos = ranFile.length() - 2 - mAudioLength;
                Log.i(TAG, " readAudioData() ------------mAudioStartPos = "
                        + mAudioStartPos);

                ranFile.seek(mAudioStartPos);
                n = 0;
                for (i = 0; i < mAudioLength; i++) {
                    mAudiodata[n++] = ranFile.readByte();
                }
                // Hands the bytes to Util.saveImage with the directory and name that make up
                // mtmpAudioFilePath, the path createAudioPlayer later opens.
                Util.saveImage(mAudiodata, mAudioFileDir, mAudioFileName);

            } catch (IOException e) {
                mAudiodata = null;
                e.printStackTrace();
            } finally {
                try {
                    ranFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (FileNotFoundException e1) {

            e1.printStackTrace();
        }
    }

    /**
     * Treats b[1] as the high byte and b[0] as the low byte, each read as unsigned, so the result
     * lies in 0..65535. A negative byte gains 256, so -1 counts as 255 and {-1, -1} gives 65535.
     */
    public int getInt(byte[] b) {

        int i = 0;

        if (b[1] >= 0) {
            i += b[1];
        } else {
            i += (b[1] + 256);
        }
        i *= 256;

        if (b[0] >= 0) {
            i += b[0];
        } else {
            i += (b[0] + 256);
        }

        return i;
    }

    public void createAudioPlayer() {

        // An existing player is kept as it is; if mtmpAudioFilePath is null the new player gets
        // neither a data source nor listeners.
        if (mAudioPlayer == null) {
            mAudioPlayer = new MediaPlayer();
            try {
                if (mtmpAudioFilePath != null) {
                    Log.i(TAG, "mtmpAudioFilePath = " + mtmpAudioFilePath);
                    mAudioPlayer.setDataSource(mtmpAudioFilePath);

                    mAudioPlayer.setOnCompletionListener(this);
                    mAudioPlayer.setOnErrorListener(this);
                }
            } catch (IllegalArgumentException e) {

                mAudioPlayer = null;
            } catch (IOException e) {
                // On an IOException the error toast is posted through mHandler, and the player is
                // stopped and released before the field is cleared.
                setError(M_CREATE_PLAYER_ERROR);
                stopPlayAudio();
                mAudioPlayer = null;
            }
        }
    }

    private void setError(int error) {
        Message msg = new Message();
        msg.what = error;
        mHandler.sendMessage(msg);
    }

    public boolean isSpeechPicPlaying() {

        if (mAudioPlayer != null && mAudioPlayer.isPlaying() == true) {
            return true;
        } else {
            return false;
        }
    }

    public void stopPlayAudio() {

        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            mAudioPlayer.release();
            mAudioPlayer = null;
            // Resetting the flag makes getIsCompletedPlay report false after a stop.
            mIsCompletedPlay = false;
            if (mAudioManager != null) {
                mAudioManager.abandonAudioFocus(mAudioChangeListener);
            }
        }
    }

    public void deleteTempFile() {
        File tmpAudioFile = new File(mtmpAudioFilePath);
        if (tmpAudioFile.exists()) {
            tmpAudioFile.delete();
        }
        // The path is only set in the constructor, so after this call createAudioPlayer makes a
        // player without a data source.
        mtmpAudioFilePath = null;
    }

    public void playSpeechPic() {

        int result = mAudioManager.requestAudioFocus(mAudioChangeListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        // Playback starts only on an immediate grant; a later AUDIOFOCUS_GAIN reaches this method
        // again through grantAudioFocus.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            if (mAudioPlayer != null) {
                try {
                    // prepare blocks the calling thread until the player is ready.
                    mAudioPlayer.prepare();

                } catch (IllegalStateException e) {

                    e.printStackTrace();
                } catch (IOException e) {

                    e.printStackTrace();
                }

                mAudioPlayer.start();
            }
        }
    }

    private OnAudioFocusChangeListener mAudioChangeListener = new OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.v(TAG, "AudioFocus: received AUDIOFOCUS_GAIN");
                    grantAudioFocus();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.v(TAG, "AudioFocus: received AUDIOFOCUS_LOSS");
                    lossAudioFocus();
                    break;
                // Transient losses, ducking included, are only logged: playback continues and
                // focus is neither abandoned nor requested again.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.v(TAG,
                            "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
                default:
                    Log.e(TAG, "Unknown audio focus change code");
            }
        }
    };

    private void lossAudioFocus() {

        // A permanent loss releases the player, so a later AUDIOFOCUS_GAIN finds mAudioPlayer null
        // and playSpeechPic starts nothing.
        stopPlayAudio();
    }

    private void grantAudioFocus() {

        playSpeechPic();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // Returning false makes MediaPlayer call onCompletion after an error, so a failed clip
        // also sets mIsCompletedPlay and gives up focus.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // The player is kept, not released; isSpeechPicPlaying returns false until it is started
        // again.
        mIsCompletedPlay = true;
        mAudioManager.abandonAudioFocus(mAudioChangeListener);
    }

    public boolean getIsCompletedPlay() {
        return mIsCompletedPlay;
    }

    public void setIsCompletedPlay(boolean flag) {
        mIsCompletedPlay = flag;
    }
}
