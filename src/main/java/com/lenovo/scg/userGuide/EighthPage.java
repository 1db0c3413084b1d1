/*
 * Drives the last user guide page: a one-time fade-in of its text and image, and a separate typing
 * sequence that reveals a string resource one character at a time and then shows three images one
 * after another. The typing sequence is a Handler loop in which each step posts the next message
 * 300 ms later, so the views and mCurrentTextIndex are only changed on the handler's thread.
 * Tapping the main text closes the activity, returning RESULT_OK only when the activity reports a
 * first-time showing.
 */
package com.lenovo.scg.userGuide;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;

/**
 * User guide eighthPage
 */
public class EighthPage {

    private TextView mTextView;
    private ImageView mImageView;
    // To be continue animation
    private TextView mToBeContinueView;
    // Image1
    private ImageView mToBeContinueImage1;
    // Image2
    private ImageView mToBeContinueImage2;
    // Image3
    private ImageView mToBeContinueImage3;
    /**
     * Public statics read from dimension resources in init() and truncated to int; every new
     * instance overwrites the values shared by all users of the class.
     */
    public static int START_TO_BE_CONTINUE_ANIM_VALUE;
    public static int START_ANIM_VALUE;
    private boolean mIsStartAnim;
    private boolean mIsStartToBeContinueAnim;
    /**
     * Count of characters already shown; it grows by one per step and is never reset, so the
     * typing runs once per instance.
     */
    private int mCurrentTextIndex = 0;
    private String mText;
    private static final int UPDATE_TEXTVIEW = 1;
    private UserGuideMainView mActivity;
    private static final int UPDATE_TEXTVIEW_IMAGE = 2;
    /**
     * Created with no Looper argument, so it runs messages on the thread that constructs the page;
     * both message kinds loop by reposting themselves.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_TEXTVIEW:
                initTextViewSource();
                break;
            case UPDATE_TEXTVIEW_IMAGE:
                showTextView3Image();
                break;
            }
        };
    };

    public EighthPage(UserGuideMainView activity) {
        mActivity = activity;
        init();
    }

    private void init() {
        START_TO_BE_CONTINUE_ANIM_VALUE = (int) mActivity.getResources().getDimension(R.dimen.eighth_page_tobecontinue_anim_value);
        START_ANIM_VALUE = (int) mActivity.getResources().getDimension(R.dimen.eighth_page_anim_value);
        mTextView = (TextView) mActivity.findViewById(R.id.eighth_page_text);
        mTextView.setTypeface(SCGUtils.getSCGTypeface());
        mImageView = (ImageView) mActivity.findViewById(R.id.eighth_page_image);
        mToBeContinueView = (TextView) mActivity.findViewById(R.id.to_be_continue_view);
        mToBeContinueView.setTypeface(SCGUtils.getSCGTypeface());
        mToBeContinueImage1 = (ImageView) mActivity.findViewById(R.id.to_be_continue_image1);
        mToBeContinueImage2 = (ImageView) mActivity.findViewById(R.id.to_be_continue_image2);
        mToBeContinueImage3 = (ImageView) mActivity.findViewById(R.id.to_be_continue_image3);

        mText = mActivity.getResources().getString(R.string.to_be_continue);
        mTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mActivity.isFirstInitShowUserGuide()) {
                    mActivity.setResult(Activity.RESULT_OK, null);
                }
                mActivity.finish();
            }
        });
    }

    public void startAnimation() {
        if (!mIsStartAnim) {
            mIsStartAnim = true;
            mTextView.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.VISIBLE);
            // One AlphaAnimation is shared by both views; with fill-after they stay fully opaque
            // after the 500 ms fade.
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            mTextView.startAnimation(animation);
            mImageView.startAnimation(animation);

        }
    }
    /**
     * To be continue view handle animation
     */
    public void startToBeContinueViewAnim() {
        if (!mIsStartToBeContinueAnim) {
            mIsStartToBeContinueAnim = true;
            // Shows the first character at once; every later step comes from an UPDATE_TEXTVIEW
            // message.
            initTextViewSource();
        }
    }

    private void initTextViewSource() {
        mToBeContinueView.setVisibility(View.VISIBLE);
        if (mCurrentTextIndex < mText.length()) {
            String text = mText.substring(0, mCurrentTextIndex + 1);
            mToBeContinueView.setText(text);
            mCurrentTextIndex ++;
            // Removing before sending keeps at most one pending step, so the text never advances
            // faster than one character per 300 ms.
            mHandler.removeMessages(UPDATE_TEXTVIEW);
            mHandler.sendEmptyMessageDelayed(UPDATE_TEXTVIEW, 300);
        } else {
            // Reached once every character is shown. For a three-letter string: one, two and three
            // characters appear at 0, 300 and 600 ms, this branch runs at 900 ms, and images one,
            // two and three appear at 1200, 1500 and 1800 ms.
            mHandler.removeMessages(UPDATE_TEXTVIEW_IMAGE);
            mHandler.sendEmptyMessageDelayed(UPDATE_TEXTVIEW_IMAGE, 300);
        }
    }

    /**
     * Each call makes the first still-hidden image visible and reposts itself; after the third
     * image it posts nothing, which ends the loop.
     */
    private void showTextView3Image() {
        if (mToBeContinueImage1.getVisibility() != View.VISIBLE) {
            mToBeContinueImage1.setVisibility(View.VISIBLE);
            mHandler.removeMessages(UPDATE_TEXTVIEW_IMAGE);
            mHandler.sendEmptyMessageDelayed(UPDATE_TEXTVIEW_IMAGE, 300);

        } else if (mToBeContinueImage2.getVisibility() != View.VISIBLE){
            mToBeContinueImage2.setVisibility(View.VISIBLE);
            mHandler.removeMessages(UPDATE_TEXTVIEW_IMAGE);
            mHandler.sendEmptyMessageDelayed(UPDATE_TEXTVIEW_IMAGE, 300);

        } else if (mToBeContinueImage3.getVisibility() != View.VISIBLE) {
            mToBeContinueImage3.setVisibility(View.VISIBLE);
        }
    }
}
