/*
 * Runs voice-triggered capture as one shared instance. setVoiceShutterOn creates a
 * SpeechRecognizer bound to a fixed service component and starts listening; when given an
 * Activity, it also shows a timed tip and a cycling indicator. Every result and every error starts
 * a new listen, so recognition loops until setVoiceShutterOff cancels and destroys the recognizer.
 * When the first result equals one of CHECK_VALUES, the AutoShootingListener's autoShooting is
 * called. The tip views must be passed through setTipsViewAndContainer before turning on, because
 * turning off drops those references.
 */
package com.android.camera.voiceshutter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.camera.ui.AutoShootingListener;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.R;

import java.util.ArrayList;

public class VoiceShutterManager {
    
    private static final String TAG = "VoiceShutterManager";
    
    /**
     * The phrases are sent to the recognizer under ACTION_ROOT, matched exactly by isRight, and
     * inserted into the tip text.
     */
    private static final String[] CHECK_VALUES = new String[]{"拍照", "茄子"};
    
    private static final int TIPS_SHOW_TIME = 5000;
    
    private static final int MSG_HIDE_TIPS = 0;
    
    /**
     * Built when the class loads, so mHandler is bound to the looper of the thread that first
     * touches this class.
     */
    private static VoiceShutterManager mManager = new VoiceShutterManager();
    
    private SpeechRecognizer mSpeechRecognizer = null;
    
    /**
     * Returned by isShutterOn; true from setVoiceShutterOn until setVoiceShutterOff or destory.
     */
    private boolean isShutterOn = false;
    
    private AutoShootingListener mAutoShootingListener;
    
    public static VoiceShutterManager getInstance() {
        return mManager;
    }

    public boolean isShutterOn() {
        return isShutterOn;
    }
    
    public void setVoiceShutterOn(Context context) {
        Log.d(TAG, "setVoiceShutterOn ----------- start");
        // Acts only when no recognizer exists, so calling again while already on does nothing.
        if (mSpeechRecognizer == null) {
            if (context instanceof Activity) {
                showTips(context);
                showIndicator((Activity)context);
            }
            isShutterOn = true;
            
        	ComponentName  componentName = new ComponentName("com.lenovo.lasf", "com.lenovo.lasf.speech.LasfService");
        	mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(context, componentName);
        	
            // The listener must be set before openShutterListener starts the first listen.
            mSpeechRecognizer.setRecognitionListener(recognitionListener);
            Log.d(TAG, "setVoiceShutterOn ----------- end");
            openShutterListener();
        }
    }
    
    public void setVoiceShutterOff(SharedPreferences mPreferences) {
        Log.d(TAG, "setVoiceShutterOff ----------- start");
        // Does nothing when already off, including the preference write.
        if (mSpeechRecognizer != null) {
            hideTips();
            isShutterOn = false;
            hideIndicator();
            // Dropping the views means setTipsViewAndContainer must be called again before the
            // next setVoiceShutterOn can show a tip.
            mTipsView = null;
            mContainer = null;
            appRoot = null;
            mSpeechRecognizer.cancel();
            mSpeechRecognizer.destroy();
            mSpeechRecognizer = null;
            if (mPreferences != null) {
                // Records the sound-capture setting as off; commit writes it synchronously.
                mPreferences.edit().putString("pref_camera_sound_capture_key_normal", "off").commit();
            }
            Log.d(TAG, "setVoiceShutterOff ----------- end");
        }  
    }
    
    public void destory(SharedPreferences mPreferences) {
        Log.d(TAG, "destory: mPreferences = " + mPreferences);
        // Clears the flag even when the recognizer is already gone, a case where
        // setVoiceShutterOff returns without touching it.
        isShutterOn = false;
        setVoiceShutterOff(mPreferences);
    }
    
    public VoiceShutterManager setAutoShootingListener(AutoShootingListener l) {
        mAutoShootingListener = l;
        // Returns the shared instance so calls can be chained.
        return mManager;
    }

    
    RecognitionListener recognitionListener = new RecognitionListener() {

        @Override
        public void onReadyForSpeech(Bundle params) {
            
        }

        @Override
        public void onBeginningOfSpeech() {
            Log.d(TAG, "onBeginningOfSpeech");
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "onEndOfSpeech");
        }

        @Override
        public void onError(int error) {
            Log.d(TAG, "onError");
            // Any error code restarts listening, so recognition also keeps running after errors.
            openShutterListener();
        }

        @Override
        public void onResults(Bundle results) {
            ArrayList<String> result = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            Log.d(TAG, "onResults");
            // Only the first candidate is checked; the speech type is read only for the log.
            if (result != null && result.size() > 0) {
                String value = result.get(0);
                String speechType = results.getString(Constant.SPEECH_TYPE);
                Log.d(TAG, "onResults: value = " + value );
                if (mAutoShootingListener != null && isRight(value)) {
                    Log.d(TAG, "auto shooting--------- speechType = " + speechType + ", value = " + value);
                    mAutoShootingListener.autoShooting();
                }
            }
            // Restarts listening whether or not the phrase matched, which keeps the loop going.
            openShutterListener();
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            ArrayList<String> result = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (result != null && result.size() > 0) {
                String value = result.get(0);
            }
            Log.d(TAG, "onPartialResults");
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            
        }
    };
    
    private void openShutterListener() {
        Log.d(TAG, "openShutterListener -------------- start ");
        // Does nothing once the recognizer is destroyed, which ends the restart loop for callbacks
        // that arrive late.
        if (mSpeechRecognizer != null) {
            Intent recognitioIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            // Passes the local-only flag and the phrase list under the keys from Constant.
            recognitioIntent.putExtra(Constant.EXTRA_ONLY_LOCAL, true);
            recognitioIntent.putExtra(Constant.ACTION_ROOT, CHECK_VALUES);
            mSpeechRecognizer.startListening(recognitioIntent);
            
            Log.d(TAG, "openShutterListener -------------- end ");
        }
    }
    
    private boolean isRight(String res) {
        boolean result = false;
        // Exact, case-sensitive comparison; null or empty input returns false.
        if (!TextUtils.isEmpty(res)) {
            for (int i = 0; i < CHECK_VALUES.length; i++) {
                if (res.equals(CHECK_VALUES[i])) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
    
    private static String getTipsContent(Context context) {
        // Fills the string resource with the two phrases, in order.
        return context.getResources().getString(R.string.voice_shutter_remine, CHECK_VALUES[0], CHECK_VALUES[1]);
    }
    
    
    
    /**
     * Handles two messages: hiding the tip after TIPS_SHOW_TIME, and advancing the indicator frame
     * every CHANGE_BG_TIME.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
            case MSG_HIDE_TIPS:
                Log.d(TAG, "handleMessage : MSG_HIDE_TIPS");
                hideTips();
                break;
            case MSG_CHANGE_BG:
                changeBG();
                break;
            default:
                break;
            
            }
        }
    };
    
    private ImageView mIndicator;
    private TextView mTipsView;
    private RotateLayout mContainer;
    
    public void setTipsViewAndContainer(TextView tv, RotateLayout c) {
        mTipsView = tv;
        mContainer = c;
    }
    
    private void showTips(Context context) {
        Log.d(TAG, "showTips mTipsView = " + mTipsView);
        // Needs both views from setTipsViewAndContainer; without them nothing is shown and no hide
        // is scheduled.
        if (mTipsView != null && mContainer != null) {
            String tips = getTipsContent(context);
            if (!TextUtils.isEmpty(tips)) {
                mContainer.setVisibility(View.VISIBLE);
                mTipsView.setVisibility(View.VISIBLE);
                mTipsView.setText(tips); 
                ((RelativeLayout.LayoutParams)mTipsView.getLayoutParams()).height = 100;
                
                if (context instanceof Activity) {
                    RelativeLayout rl = (RelativeLayout) (((Activity)context).findViewById(R.id.mode_hint_text_container_container));
                    RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) (rl.getLayoutParams());
                    // Sets the hint container's left margin 10 px less than the indicator's left
                    // margin, in pixels.
                    llp.leftMargin = (context.getResources().getInteger(R.integer.voice_shuttor_indicator_margin_left) - 10);
                }
                
                // The tip hides itself after 5000 ms unless removeTipsHideMSG cancels the message.
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_TIPS, TIPS_SHOW_TIME);
            }
        }
    }
    
    
    
    private void hideTips() {
        Log.d(TAG, "hideTips mTipsView = " + mTipsView);
        if (mTipsView != null && mContainer != null) {
            mTipsView.setText("");
            mTipsView.setVisibility(View.GONE);
            mTipsView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            mContainer.setVisibility(View.INVISIBLE);
            // Clearing mTipsView makes later hideTips and removeTipsHideMSG calls skip the view.
            mTipsView = null;
            
        }
    }
    
    private static final int CHANGE_BG_TIME = 300;
    private RelativeLayout appRoot;
    private static final int[] bgIds = new int[] { R.drawable.voice_1, R.drawable.voice_2, R.drawable.voice_3, R.drawable.voice_4, R.drawable.voice_5 };
    private static final int MSG_CHANGE_BG = 1;
    private int currentBG = 0;
    
    /**
     * Cycles through 0 to 4: with five frames, 4 advances to 0.
     */
    private int getNextBG() {
        currentBG++;
        if (currentBG >= bgIds.length) {
            currentBG = 0;
        }
        return currentBG;
    }
    
    private void showIndicator(Activity context) {
        if (mIndicator == null) {
            mIndicator = new ImageView(context);
        }
        
        // The indicator is added only when the Activity has a camera_app_root RelativeLayout. The
        // layout params read back are those the RelativeLayout generated on addView.
        appRoot = (RelativeLayout) context.findViewById(R.id.camera_app_root);
        if (appRoot != null) {
            appRoot.addView(mIndicator);
            
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIndicator.getLayoutParams();  
            lp.leftMargin = (context.getResources().getInteger(R.integer.voice_shuttor_indicator_margin_left));
            lp.topMargin = (context.getResources().getInteger(R.integer.voice_shuttor_indicator_margin_top));

            // Starts the frame loop.
            changeBG();
        }
    }
    
    private void changeBG() {
        if (mIndicator != null && mHandler != null) {
            // Shows the current frame, advances the counter and reposts itself. The loop stops at
            // the first message after hideIndicator clears mIndicator.
            mIndicator.setBackgroundResource(bgIds[currentBG]);
            currentBG = getNextBG();
            mHandler.sendEmptyMessageDelayed(MSG_CHANGE_BG, CHANGE_BG_TIME);
        }
    }
    
    private void hideIndicator() {
        if (mIndicator != null && appRoot != null) {
            appRoot.removeView(mIndicator);
            // Clearing the reference makes showIndicator create a fresh view next time.
            mIndicator = null;
        }
    }
    
    public void removeTipsHideMSG() {
        // Cancels the pending hide so the tip stays up, then resets the tip's size to wrap
        // content.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_HIDE_TIPS);
        }
        if (mTipsView != null) {
            mTipsView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
