/*
 * Shows a full-screen tutorial overlay that plays a bundled video and offers close, try and open
 * buttons for the smart draft feature. addtoParentView attaches the overlay, starts playback,
 * remembers whether draft was enabled and then switches draft off while the overlay shows. Each
 * button sets SmartEngine's draft state, may store a showed status of 1 or 2 in shared preferences
 * and then detaches the overlay. showTry must be called before addtoParentView to pick the
 * variant, because removal resets it to true.
 */
package com.lenovo.scg.camera.smartengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;

public class SmartDraftCourse extends RelativeLayout {
    private static String TAG = "SmartDraftCourse";
    private boolean mAddView = false;
    private RelativeLayout mSmartDraft;
    private VideoView mVideoView;
    private TextView mCloseImageView;
    private TextView mTryImageView;
    private TextView mOpenImageView;
    private boolean mShowTry = true;
    private Uri mUri;
    private int mPositionWhenPaused;
    private boolean mEverEnableDraft = false;
    public  static final String SMART_DRAFT_SHOWED_KEY = "camera_smart_draft_showed";

    public SmartDraftCourse(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated layout is not attached here. addtoParentView adds it and
        // removefromParentView removes it, so each add and remove pair handles it once.
        mSmartDraft = (RelativeLayout) layoutInflater.inflate(R.layout.smart_draft_course, this, false);
        mCloseImageView = (TextView)mSmartDraft.findViewById(R.id.draft_close);
        mTryImageView = (TextView)mSmartDraft.findViewById(R.id.draft_try);
        mOpenImageView = (TextView)mSmartDraft.findViewById(R.id.draft_open);
        mVideoView = (VideoView)mSmartDraft.findViewById(R.id.video_view);
        mVideoView.setOnErrorListener(videoErrorListener);
        mUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.smart);
        Log.d(TAG, "uri:" + mUri.toString());
        mCloseImageView.setOnClickListener(mImageViewClickListener);
        mTryImageView.setOnClickListener(mImageViewClickListener);
        mOpenImageView.setOnClickListener(mImageViewClickListener);
    }

    /**
     * Yields 0 when the key was never written, when the preferences are unavailable or when
     * reading throws. Otherwise it returns the stored 1 (try chosen) or 2 (close, or open in the
     * try variant).
     */
    public static int getShowedStatus() {
        int bShowed = 0;
        try {
            SharedPreferences mSharedPreferences = SharedPreferenceUtils.getSCGPreferences();
            if (mSharedPreferences != null) {
                int value = mSharedPreferences.getInt(SMART_DRAFT_SHOWED_KEY, 0);
                bShowed = value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bShowed;
    }

    public void addtoParentView(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        // The mAddView guard makes a repeated add a no-op until the overlay has been removed.
        if (mAddView == true) {
            return;
        }
        if (mSmartDraft != null) {
            addView(mSmartDraft);
        }
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(rlp);
        viewGroup.addView(this);
        init();
        // The previous draft state is read before enableDraft(false) switches it off. Open in the
        // non-try variant restores exactly this value.
        mEverEnableDraft = SmartEngine.getInstance().isSmartDraftEnable();
        Log.d(TAG, "addtoParentView mEverEnableDraft:" + mEverEnableDraft);
        SmartEngine.enableDraft(false);
        // In the non-try variant only the open button stays visible, relabelled, and close and try
        // are hidden but still take space because they are INVISIBLE.
        if (mShowTry == false) {
            mOpenImageView.setText(R.string.detect_arm_dialog_checkbox_tip);
            mCloseImageView.setVisibility(View.INVISIBLE);
            mTryImageView.setVisibility(View.INVISIBLE);
        } else {
            mOpenImageView.setText(R.string.smart_draft_course_button_open);
            mCloseImageView.setVisibility(View.VISIBLE);
            mTryImageView.setVisibility(View.VISIBLE);
        }
        mAddView = true;
    }

    public boolean removefromParentView() {
        boolean bRet = false;
        if (mAddView == false) {
            return bRet;
        }
        uninit();
        if (mSmartDraft != null) {
            removeView(mSmartDraft);
        }
        // mAddView is cleared before this view leaves its parent, so the removefromParentView call
        // that onDetachedFromWindow triggers returns at once instead of stopping playback twice.
        mAddView = false;
        mShowTry = true;
        ViewGroup viewGroup = (ViewGroup)this.getParent();
        viewGroup.removeView(this);
        bRet = true;
        return bRet;
    }

    public void showTry(boolean showTry) {
        mShowTry = showTry;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This covers removal by other means, such as the parent being torn down. In that case the
        // video is stopped and the state reset here.
        removefromParentView();
    }

    OnClickListener mImageViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.draft_close) {
                Log.d(TAG, "draft_close is click");
                // Close stores status 2, turns draft off and also writes "off" to the settings.
                // Try stores 1 and enables draft without touching the settings.
                writeDraftPreferences(2);
                SmartEngine.enableDraft(false);
                removefromParentView();
                writeSettingsSmartDraftPreferences("off");
            } else if (v.getId() == R.id.draft_try) {
                Log.d(TAG, "draft_try is click");
                writeDraftPreferences(1);
                SmartEngine.enableDraft(true);
                removefromParentView();
            } else if (v.getId() == R.id.draft_open) {
                Log.d(TAG, "draft_open is click");
                // In the try variant open stores status 2 and persists "on". Otherwise no status
                // is written and draft returns to its state from before the overlay appeared.
                if (mShowTry) {
                    writeDraftPreferences(2);
                    SmartEngine.enableDraft(true);
                    writeSettingsSmartDraftPreferences("on");
                } else {
                    SmartEngine.enableDraft(mEverEnableDraft);
                }
                removefromParentView();
            }
        }
    };
    private MediaPlayer.OnErrorListener videoErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.d(TAG, "videoErrorListener onError:" + what);
            // Returning false marks the error as unhandled, so VideoView goes on with its own
            // default error handling.
            return false;
        }
    };
    private void writeDraftPreferences(int value) {
        try {
            SharedPreferences mSharedPreferences = SharedPreferenceUtils.getSCGPreferences();
            if(mSharedPreferences != null) {
                // apply writes the value asynchronously, so a getShowedStatus call made right
                // after still sees the new value through the same preferences object.
                mSharedPreferences.edit().putInt(SMART_DRAFT_SHOWED_KEY, value).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void writeSettingsSmartDraftPreferences(String state) {
        SmartEngine.getInstance().writeSettingsSmartDraftPreferences(state);
    }
    private void init() {
        // The URI is set again on each add because uninit's stopPlayback releases the player.
        mVideoView.setVideoURI(mUri);
        mVideoView.start();
    }

    private void uninit() {
        // The position is read before stopPlayback releases the player. It is only logged and
        // never used to resume.
        mPositionWhenPaused = mVideoView.getCurrentPosition();
        mVideoView.stopPlayback();
        Log.d(TAG, "OnStop: mPositionWhenPaused = " + mPositionWhenPaused);
        Log.d(TAG, "OnStop: getDuration = " + mVideoView.getDuration());
    }
}
