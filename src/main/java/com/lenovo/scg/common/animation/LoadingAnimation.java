/*
 * Shows a step-counting progress overlay. The constructor inflates a layout and adds it to the
 * parent at full size. startAni shows it with the counter at 0 and a dot sliding across. Each
 * nextAni call then advances one step: it reveals one rectangle, updates the "i/N" counter and
 * starts the next, shorter slide. After the last step a delayed OVER message runs aniStop, which
 * hides everything and tells the listener, and release detaches the overlay. Only step counts of 5
 * and 10 select a row, and its slides and rectangles are looked up by field name at run time.
 */
package com.lenovo.scg.common.animation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.ui.RotateLayout;

import java.lang.reflect.Field;

/**
 * 过度动画
 * 
 * @warning 基于RelativeLayout使用
 */
public class LoadingAnimation {

    private static final String TAG = "LoadingAnimation";

    private Context mContext;
    private ViewGroup mParent;
    /**
     * Root of the inflated overlay; release sets it to null, so a second release does nothing.
     */
    private RelativeLayout mLaoding;
    private RotateLayout mContainer;
    private TextView mNumberTextView;

    /**
     * Total number of steps from the constructor; only 5 and 10 match a branch in startAni and
     * nextAni.
     */
    private int mNumber;
    // 每一格平移动画的时长
    private int mDurtion;
 
    /**
     * Steps completed so far. startAni resets it to 0 and nextAni increments it before using it,
     * so within one run it takes the values 1 to mNumber.
     */
    private int mIndex;
    /**
     * Told by aniStop that the run has ended; it may stay null.
     */
    private OnAnimationEndListener mOnAnimationEndListener = null;
    /**
     * Each small-row slide moves the dot from its own position by a fraction of the parent's
     * width, and the fraction shrinks by 0.2 per step: step 0 uses 1.0 and step 4 uses 0.2.
     * nextAni reads the numeric suffix 1 to 5 through reflection, so renaming these fields breaks
     * the lookup.
     */
    private Animation myAnimation_Translate1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
    private Animation myAnimation_Translate2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.8f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
    private Animation myAnimation_Translate3 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.6f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
    private Animation myAnimation_Translate4 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.4f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
    private Animation myAnimation_Translate5 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);


    /**
     * Big-row slides for 10 steps, with the travel shrinking by 0.1 per step from 1.0 down to 0.1.
     * nextAni also looks up their suffix 1 to 10 by name.
     */
    private Animation myAnimation_TranslateBig1 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
    private Animation myAnimation_TranslateBig2 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.9f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
    private Animation myAnimation_TranslateBig3 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.8f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
    private Animation myAnimation_TranslateBig4 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.7f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
    private Animation myAnimation_TranslateBig5 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.6f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
    private Animation myAnimation_TranslateBig6 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
    private Animation myAnimation_TranslateBig7 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.4f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
    private Animation myAnimation_TranslateBig8 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
    private Animation myAnimation_TranslateBig9 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
    private Animation myAnimation_TranslateBig10 = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
        		Animation.RELATIVE_TO_PARENT, 0.1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);

    /**
     * Message code that nextAni posts after the final step and myHandler handles by running
     * aniStop; startAni and release remove any pending one.
     */
    final private int OVER = 1;
    private TextView mHint;
    private ImageView mDot;
    private LinearLayout mSmallBg;
    private LinearLayout mBigBg;
    /**
     * Small-row rectangles, revealed one per step by nextAni in reverse order (5 first, 1 last)
     * and reset to INVISIBLE by aniStop. Their names are looked up by reflection.
     */
    private ImageView mBlueSmallRect1;
    private ImageView mBlueSmallRect2;
    private ImageView mBlueSmallRect3;
    private ImageView mBlueSmallRect4;
    private ImageView mBlueSmallRect5;
    /**
     * Big-row rectangles, revealed from 10 down to 1 in the same way as the small row.
     */
    private ImageView mBlueBigRect1;
    private ImageView mBlueBigRect2;
    private ImageView mBlueBigRect3;
    private ImageView mBlueBigRect4;
    private ImageView mBlueBigRect5;
    private ImageView mBlueBigRect6;
    private ImageView mBlueBigRect7;
    private ImageView mBlueBigRect8;
    private ImageView mBlueBigRect9;
    private ImageView mBlueBigRect10;
    
    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates this object. An exception thrown by aniStop is caught and printed here rather
     * than leaving handleMessage.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case OVER:
                try {
                    aniStop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    };

    public LoadingAnimation(Context context, ViewGroup parent, int number, int durtion) {
        mContext = context;
        mParent = parent;
        mNumber = number;
        mDurtion = durtion;
        // Inflated with no root, so the layout's own root parameters are dropped and the
        // MATCH_PARENT RelativeLayout params below set its size in the parent.
        mLaoding = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.scg_loading_animation, null);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The overlay joins the parent right away, before any animation starts, and stays there
        // until release removes it.
        mParent.addView(mLaoding, lp);

        mContainer = (RotateLayout) mLaoding.findViewById(R.id.loadingcontainer);
        mNumberTextView = (TextView) mLaoding.findViewById(R.id.number);
        mHint = (TextView) mLaoding.findViewById(R.id.hint);
        // Outside the CN country the hint shrinks to two thirds of its pixel size, so 36 px
        // becomes 24 px. The unit is pixels, which matches what getTextSize returns.
        if(!isChineseLanguage()){
        	if(mHint!=null){
        		mHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHint.getTextSize()*2f/3);
        	}
        }

        mDot = (ImageView) mLaoding.findViewById(R.id.bluedot);

        mSmallBg = (LinearLayout) mLaoding.findViewById(R.id.small);
        mBigBg = (LinearLayout) mLaoding.findViewById(R.id.big);
        mBlueSmallRect1 = (ImageView) mLaoding.findViewById(R.id.bluerect1);
        mBlueSmallRect2 = (ImageView) mLaoding.findViewById(R.id.bluerect2);
        mBlueSmallRect3 = (ImageView) mLaoding.findViewById(R.id.bluerect3);
        mBlueSmallRect4 = (ImageView) mLaoding.findViewById(R.id.bluerect4);
        mBlueSmallRect5 = (ImageView) mLaoding.findViewById(R.id.bluerect5);

        mBlueBigRect1 = (ImageView) mLaoding.findViewById(R.id.bigbluerect1);
        mBlueBigRect2 = (ImageView) mLaoding.findViewById(R.id.bigbluerect2);
        mBlueBigRect3 = (ImageView) mLaoding.findViewById(R.id.bigbluerect3);
        mBlueBigRect4 = (ImageView) mLaoding.findViewById(R.id.bigbluerect4);
        mBlueBigRect5 = (ImageView) mLaoding.findViewById(R.id.bigbluerect5);
        mBlueBigRect6 = (ImageView) mLaoding.findViewById(R.id.bigbluerect6);
        mBlueBigRect7 = (ImageView) mLaoding.findViewById(R.id.bigbluerect7);
        mBlueBigRect8 = (ImageView) mLaoding.findViewById(R.id.bigbluerect8);
        mBlueBigRect9 = (ImageView) mLaoding.findViewById(R.id.bigbluerect9);
        mBlueBigRect10 = (ImageView) mLaoding.findViewById(R.id.bigbluerect10);


        // All fifteen slides get the same duration in milliseconds, so every step takes equally
        // long however far the dot travels. A step with a shorter travel therefore moves the dot
        // more slowly.
        int duration = mDurtion;
        myAnimation_Translate1.setDuration(duration);
        myAnimation_Translate2.setDuration(duration);
        myAnimation_Translate3.setDuration(duration);
        myAnimation_Translate4.setDuration(duration);
        myAnimation_Translate5.setDuration(duration);
        myAnimation_TranslateBig1.setDuration(duration);
        myAnimation_TranslateBig2.setDuration(duration);
        myAnimation_TranslateBig3.setDuration(duration);
        myAnimation_TranslateBig4.setDuration(duration);
        myAnimation_TranslateBig5.setDuration(duration);
        myAnimation_TranslateBig6.setDuration(duration);
        myAnimation_TranslateBig7.setDuration(duration);
        myAnimation_TranslateBig8.setDuration(duration);
        myAnimation_TranslateBig9.setDuration(duration);
        myAnimation_TranslateBig10.setDuration(duration);
    }

    public interface OnAnimationEndListener {
        /**
         * 告诉动画结束了
         */
        void OnAnimationEnd();
    }

    public void setAnimationEndListener(OnAnimationEndListener l) {
        mOnAnimationEndListener = l;
    }

    /**
     * Removes any pending OVER first so aniStop cannot run on an overlay that has left the parent,
     * then detaches the view.
     */
    public void release() {
        Log.e(TAG, "release");
        if (mLaoding != null) {
            myHandler.removeMessages(OVER);
            mParent.removeView(mLaoding);
            mLaoding = null;
        }
    }


    /**
     * Places the counter container for the given orientation in degrees, shows the overlay and
     * starts the first slide of the selected row. For 0 or 180 the container sits centered at the
     * parent's bottom. For 90 or 270 it sits at the left edge, centered vertically, and any other
     * value keeps the previous rules. The params are edited in place, so the opposite pair of
     * rules is removed before the new pair is added.
     */
    public void startAni(int orientation) {
        Log.e(TAG, "startAni, orientation = " + orientation);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mContainer.getLayoutParams();
        switch (orientation) {
        case 0:
        case 180:
            lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.removeRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            break;
        case 90:
        case 270:
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            break;
        }
        
        mContainer.setOrientation(orientation, true);
        mNumberTextView.setVisibility(View.VISIBLE);
        mLaoding.setVisibility(View.VISIBLE);
        // Drops a stop still pending from an earlier run, which would otherwise hide this new run
        // 500 ms after the old run's last step.
        myHandler.removeMessages(OVER);
        mDot.setVisibility(View.VISIBLE);
        // Only 10 and 5 set the counter, show a row and attach the full-width slide for step 0.
        if (mNumber == 10) {
            mNumberTextView.setText("0/10");
            mBigBg.setVisibility(View.VISIBLE);
            mDot.setAnimation(myAnimation_TranslateBig1);
            myAnimation_TranslateBig1.start();
        } else if (mNumber == 5) {
            mNumberTextView.setText("0/5");
            mSmallBg.setVisibility(View.VISIBLE);
            mDot.setAnimation(myAnimation_Translate1);
            myAnimation_Translate1.start();
        }
        // Reset after the first slide is attached, because nextAni increments first and so its
        // first call handles step 1.
        mIndex = 0;
    }

    /**
     * Advances one step. The slide for the new step is fetched by the suffix mIndex + 1 and the
     * rectangle by mNumber - mIndex + 1, both through reflection on this class's fields. With
     * mNumber 5, the first call makes mIndex 1, loads myAnimation_Translate2 (0.8 of the width),
     * shows mBlueSmallRect5 and sets "1/5". The fifth call loads no slide, shows mBlueSmallRect1,
     * sets "5/5" and posts OVER.
     */
    public void nextAni() {
        Animation ani = null;
        mIndex++;
        try {
            View rect = null;
            // 动画和方块按字段名通过反射取得
            if (mNumber == 5) {
                // There is no slide past the last step, so ani stays null and the branch below
                // posts OVER instead of animating.
                if (mIndex < mNumber) {
                    Field f = getClass().getDeclaredField("myAnimation_Translate" + (mIndex + 1));
                    ani = (Animation) f.get(this);
                }
                // A call after the final step yields suffix 0 (for 5 steps: 5 - 6 + 1), which
                // names no field. The resulting NoSuchFieldException is caught below, and the
                // counter text is left unchanged.
                Field f = getClass().getDeclaredField("mBlueSmallRect" + (mNumber - mIndex  + 1));
                rect = (View) f.get(this);
                rect.setVisibility(View.VISIBLE);
            } else if (mNumber == 10) {
                if (mIndex < mNumber) {
                    Field f = getClass().getDeclaredField("myAnimation_TranslateBig" + (mIndex + 1));
                    ani = (Animation) f.get(this);
                }
                Field f = getClass().getDeclaredField("mBlueBigRect" + (mNumber - mIndex  + 1));
                rect = (View) f.get(this);
                rect.setVisibility(View.VISIBLE);
            }
            // The counter is set before the slide starts, so it shows the step just completed
            // while the dot travels toward the next one.
            mNumberTextView.setText(mIndex + "/" + mNumber);
            if (mIndex < mNumber) {
                mDot.startAnimation(ani);
            } else {
                // The 500 ms delay keeps the full row and the final count on screen briefly before
                // aniStop hides them.
                myHandler.sendEmptyMessageDelayed(OVER, 500);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the overlay, dot, counter and both rows, then returns every rectangle to INVISIBLE so
     * the next run starts empty. INVISIBLE rather than GONE keeps each rectangle's space in its
     * row. The listener is told only after all views are reset.
     */
    public void aniStop() {
        Log.e(TAG, "aniStop");
        mLaoding.setVisibility(View.GONE);
        mDot.setVisibility(View.GONE);
        mNumberTextView.setVisibility(View.GONE);
        mBigBg.setVisibility(View.GONE);
        mSmallBg.setVisibility(View.GONE);
        mBlueBigRect1.setVisibility(View.INVISIBLE);
        mBlueBigRect2.setVisibility(View.INVISIBLE);
        mBlueBigRect3.setVisibility(View.INVISIBLE);
        mBlueBigRect4.setVisibility(View.INVISIBLE);
        mBlueBigRect5.setVisibility(View.INVISIBLE);
        mBlueBigRect6.setVisibility(View.INVISIBLE);
        mBlueBigRect7.setVisibility(View.INVISIBLE);
        mBlueBigRect8.setVisibility(View.INVISIBLE);
        mBlueBigRect9.setVisibility(View.INVISIBLE);
        mBlueBigRect10.setVisibility(View.INVISIBLE);
        mBlueSmallRect1.setVisibility(View.INVISIBLE);
        mBlueSmallRect2.setVisibility(View.INVISIBLE);
        mBlueSmallRect3.setVisibility(View.INVISIBLE);
        mBlueSmallRect4.setVisibility(View.INVISIBLE);
        mBlueSmallRect5.setVisibility(View.INVISIBLE);
        if (mOnAnimationEndListener != null) {
            mOnAnimationEndListener.OnAnimationEnd();
        }
    }
    
    /**
     * Compares the country code of the current configuration's locale, not its language, with
     * "CN", ignoring case.
     */
    private boolean isChineseLanguage(){
    	return mContext.getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("CN");
    }
}
