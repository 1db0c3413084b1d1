/*
 * Switches a user-guide page between a red image pair and a gray image that fades in with a loaded
 * alpha animation, using views it looks up in the activity at construction. Two flags keep the
 * switches from repeating. The gray fade runs only once until the red views are shown again, and
 * showing the red views clears the gray flag so the fade can replay. When the fade ends, the red
 * image and the transition view are hidden.
 */
package com.lenovo.scg.userGuide;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;

public class SixthSeventhPage {
    private UserGuideMainView mActivity;
    private ImageView mRedImageView2;
    
    private ImageView mGrayImageView3;
    private Animation mAlphaAnim;
    
    private ImageView mTransitionView;
    private TextView mTextView;
    
    /**
     * Both thresholds are read in init from dimension resources and truncated to int; being
     * static, every new instance overwrites them.
     */
    public static int START_SHOW_GRAY_ANIM;
    public static int START_SHOW_RED_ANIM;
    
    /**
     * Set when the gray fade starts and cleared only by startShowRedImageAnim, so repeated calls
     * in between do nothing.
     */
    private boolean mIsStartShowGrayAnim = false;
    private boolean mIsStartShowRedAnim = false;//是否已经开始显示红色色块
    public SixthSeventhPage(UserGuideMainView activity){
        mActivity = activity;
        init();
    }
    
    private void init(){
        START_SHOW_GRAY_ANIM = (int) mActivity.getResources().getDimension(R.dimen.sixth_seventh_page_start_gray_anim_value);
        START_SHOW_RED_ANIM = (int) mActivity.getResources().getDimension(R.dimen.sixth_seventh_page_start_red_anim_value);
        mRedImageView2 = (ImageView)mActivity.findViewById(R.id.sixth_seventh_page_image);
        mGrayImageView3 = (ImageView)mActivity.findViewById(R.id.sixth_seventh_page_gray_image2);
        
        mTransitionView = (ImageView)mActivity.findViewById(R.id.sixth_seventh_page_image1);
        mTextView = (TextView)mActivity.findViewById(R.id.sixth_seventh_page_textView);
        mTextView.setTypeface(SCGUtils.getSCGTypeface());
        
    }
    
    public void startShowGrayImageAnim(){//显示灰色渐变动画
        if(!mIsStartShowGrayAnim){
            mIsStartShowGrayAnim = true;
            mGrayImageView3.setVisibility(View.VISIBLE);
            // Loaded once and reused for later fades, but each call still attaches a fresh
            // listener that replaces the earlier one.
            if(mAlphaAnim == null){
                mAlphaAnim = AnimationUtils.loadAnimation(mActivity, R.anim.user_guide_sixth_seventh_page_alpha_anim);
            }
            mGrayImageView3.startAnimation(mAlphaAnim);
            mAlphaAnim.setAnimationListener(new AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation) {
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The red views stay visible under the gray image while it fades in and are
                    // hidden only after the fade has finished.
                    mRedImageView2.setVisibility(View.GONE);
                    mTransitionView.setVisibility(View.GONE); 
                    mIsStartShowRedAnim = false;
                }
            });
        }
    }
    
    public void startShowRedImageAnim(){
        if(!mIsStartShowRedAnim){
            mGrayImageView3.setVisibility(View.GONE);
            mRedImageView2.setVisibility(View.VISIBLE);
            mTransitionView.setVisibility(View.VISIBLE); 
            // Re-arms the gray fade so it plays again the next time it is requested.
            mIsStartShowGrayAnim = false;
        }
    }
    public void ondestory(){
        mActivity = null;
    }
}
