package com.lenovo.scg.gallery3d.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.ui.GifView;

/**
 * Plays the GIF at the intent's data URI full screen. When launched from the camera, it first
 * requests music audio focus.
 */
public class GifPlayerActivity extends Activity
{
	/**
	 * Boolean extra; absent means false.
	 */
	public static final String M_FROM_CAMERA = "From_Camera";
	private GifView mGifview = null;

	private Uri mUri = null;
	private boolean mbFromCamera = false; 
    private static final String TAG = "GifView";
    private AudioManager mAudioManager = null;

	private Context mContext=null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mContext = this;

		Intent intent = getIntent();
        if (intent != null) {
            Log.i(TAG, "intent=" + intent);
            mUri = intent.getData();
            mbFromCamera = intent.getBooleanExtra(M_FROM_CAMERA,
                    false);

        }

        // Without a data URI, show an error and finish before any layout is set.
        if (mUri == null) {
            Toast.makeText(mContext,
                    mContext.getResources().getString(R.string.gif_error),
                    Toast.LENGTH_LONG).show();
            finish();
        } else {
            // requestWindowFeature must come before setContentView, or Android throws
            // AndroidRuntimeException.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.gifplayer);
            mGifview = (GifView) findViewById(R.id.gifview);
            if (mbFromCamera) {
            	mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    			// If focus is not granted, setUri is never called; an error is shown and the
    			// activity finishes.
    			int result = mAudioManager.requestAudioFocus(mAudioChangeListener, AudioManager.STREAM_MUSIC,
    					AudioManager.AUDIOFOCUS_GAIN);
    			if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
    				// Shows an error and finishes if the layout lacks the view or setUri returns
    				// false.
    				if ((null == mGifview) || ((mGifview != null) && !mGifview.setUri(mUri))) {
    					Toast.makeText(
    							mContext,
    							mContext.getResources().getString(R.string.gif_error),
    							Toast.LENGTH_LONG).show();
    					finish();
    				}
    			} else {
    				Toast.makeText(
    						mContext,
    						mContext.getResources().getString(R.string.gif_error),
    						Toast.LENGTH_LONG).show();
    				finish();
    			}
            } else {
                if ((null == mGifview) || ((mGifview != null) && !mGifview.setUri(mUri))) {
                    Toast.makeText(
                            mContext,
                            mContext.getResources().getString(R.string.gif_error),
                            Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
	 * Handles audio focus changes; abandons focus on a permanent loss.
	 */
	private OnAudioFocusChangeListener mAudioChangeListener = new OnAudioFocusChangeListener() {
		// Only a permanent loss gives focus up; transient losses and ducking are just logged.
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				// Used to indicate a gain of audio focus, or a request to
				// re-gain
				// audio focus, after a previous focus loss.
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				// Used to indicate a loss of audio focus of unknown duration.
				Log.v(TAG, "AudioFocus: received AUDIOFOCUS_LOSS");
				lossAudioFocus();
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				// Used to indicate a temporary loss of audio focus
				Log.v(TAG, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				// Used to indicate a transient loss of audio focus where the
				// loser of the audio focus can lower its output volume if it
				// wants to continue playing (also referred to as "ducking"),
				// as the new focus owner doesn't require others to be silent.
				Log.v(TAG, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
				break;
			default:
				Log.e(TAG, "Unknown audio focus change code");
			}
		}
	};

	/**
	 * Abandons the audio focus, if it was requested.
	 */
	private void lossAudioFocus() {
		// mAudioManager is set only on the camera path, so otherwise this does nothing.
		if (mAudioManager != null) {
			mAudioManager.abandonAudioFocus(mAudioChangeListener);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Gives up any focus still held when the activity goes away.
        lossAudioFocus();
    }
}
