/*
 * Drives the loading feedback on the shutter button for the BMen capture mode. The constructor
 * swaps the button's drawables, and startAnim runs a 200 ms fade-in and shrink to 58% on it; when
 * that ends, a RoundProgressBar ring is added to the camera root view and a BThread ticks it every
 * 100 ms. Each tick updates the ring's tick count and a seconds number, and the ring redraws
 * through postInvalidate. stopAnim flags the thread, restores the normal shutter drawables and
 * removes the ring, at once when the controller reports paused and otherwise after a 200 ms
 * fade-out. CaptureLoadingAnimate makes a new instance per start, so the fields hold one run's
 * state.
 */
package com.lenovo.scg.camera.mode.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.ShutterButton;
import com.lenovo.scg.common.ui.RotateTips;

public class BMenLoadingAnimation {
    private final static String TAG = "BMenLoadingAnimation";

    /**
     * Length in ms of the shrink-and-fade step on the shutter button; the ring appears only after
     * it ends.
     */
    private final static int FIRST_STEP_ANIM_DURIATION = 200;

    /**
     * Duration in ms given to the rotate animation in startNextStepAnim, replacing the one set in
     * the resource.
     */
    private final static int NEXT_STEP_ANIM_DURIATION = 800;

    /**
     * Each startNextStepDraw replaces this with a new worker, and stopAnim stops only the one held
     * here.
     */
    public BThread thread;
    /**
     * FrameLayout holding the ring; created once, removed by clearView and re-added on the next
     * ring draw.
     */
    private ViewGroup mRootView;
    /**
     * Camera root view from the controller; it holds the shutter button and receives mRootView and
     * the tips.
     */
    private ViewGroup mParentView;
    
    private Context mContext;
    private LoadingAnimateController mController;
    private ShutterButton mShutterButton;
    /**
     * Created on the first ring draw and reused on later ones.
     */
    private RoundProgressBar mRoundProgressBar1;
    /**
     * Reads the root view once; when it is null the shutter button stays unset and stopAnim
     * retries the lookup.
     */
    public BMenLoadingAnimation(Context context, LoadingAnimateController controller) {
        mContext = context;
        mController = controller;
        
        mParentView = mController.getCameraRootView();
        if (mParentView != null) {
            mShutterButton = (ShutterButton)mParentView.findViewById(R.id.shutter_button);
            // The loading drawables are set at construction, before startAnim; stopAnim puts back
            // the normal pair.
            mShutterButton.setImageResource(R.drawable.camera_short_loading_pro_shutter_bg_bmen);
            mShutterButton.setBackgroundResource(R.drawable.camera_shutter_pro_normal_bmen);
        }
    }
    
    /**
     * showTips adds the centred hint at once; the ring itself starts only after the first step
     * ends.
     */
    public void startAnim(boolean showTips){
        startProAnim();
        if(showTips){
            startTipsAnim();
        }
    }

    private void startProAnim() {
        AnimationSet animationSet = new AnimationSet(mContext, null);
        // The set's duration applies to both child animations.
        animationSet.setDuration(FIRST_STEP_ANIM_DURIATION);

        //add AlphaAnimation
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);

        //add ScaleAnimation
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 0.58f, 1.0f, 0.58f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // fillAfter keeps the end state, fully opaque at 58% size, so the button stays shrunk
        // while the ring runs.
        scaleAnimation.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);

        mShutterButton.startAnimation(animationSet);

        // When the shrink ends, onAnimationEnd moves on to the ring step.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.e("devtrace", "before startNextStepDraw, mShutterButton.height = " + mShutterButton.getHeight());
                startNextStepDraw();
            }
        });
    }
    
    /**
     * Runs on the UI thread from onAnimationEnd. The container is attached only when it has no
     * parent, so a run after clearView re-adds it, and adding a view that already has a parent
     * would throw.
     */
    private void startNextStepDraw(){
        if(mRoundProgressBar1 == null){
            mRoundProgressBar1 = new RoundProgressBar(mContext);
            mRootView = new FrameLayout(mContext);
            mRootView.addView(mRoundProgressBar1);
        }
        if(mRootView.getParent() == null){
            mParentView.addView(mRootView);
        }
        
        Log.e("devtrace", "new thread");
        // A Thread can be started only once, so each run needs a new BThread.
        thread = new BThread();
        thread.start();
    }

    /**
     * Loads the rotate animation from resources, which must be a RotateAnimation for the cast, and
     * runs it on the shutter button for 800 ms.
     */
    private void startNextStepAnim() {
        RotateAnimation nextAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext,
                R.anim.camera_short_loading_rotate_anim);
        nextAnimation.setDuration(NEXT_STEP_ANIM_DURIATION);

        mShutterButton.startAnimation(nextAnimation);
    }

    /**
     * Hides the container, clears each child's animation, then detaches it from mParentView; the
     * container and ring objects are kept for reuse.
     */
    private void clearView() {
        Log.v(TAG, "clearView");
        mRootView.setVisibility(View.GONE);
        
        int nCount = mRootView.getChildCount();
        for (int i = 0; i < nCount; ++i) {
            View v = mRootView.getChildAt(i);
            if (v != null) {
                v.clearAnimation();
            }
        }

        mParentView.removeView(mRootView);

    }

    /**
     * Can be called before the first step ends: mRootView is then still null, so only the tips,
     * thread and shutter button are reset.
     */
    public void stopAnim() {

        Log.v(TAG, "stopAnim");
        hideTips();
        
        // thread is null if the ring never started; setStop only sets a flag, so the worker ends
        // within about one 100 ms tick and then sets progress to -1.
        if(thread != null){
            thread.setStop(true);
        }
        

        if(mShutterButton == null){
            mShutterButton = (ShutterButton)mParentView.findViewById(R.id.shutter_button);
        }
        if (mShutterButton != null) {
            // Undoes the loading look from the constructor and fades the button in over 200 ms.
            mShutterButton.setImageResource(R.drawable.camera_btn_shutter_pro);
            mShutterButton.setBackgroundResource(R.drawable.camera_btn_shutter_pro_bg);

            AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
            alpha.setDuration(200);
            mShutterButton.startAnimation(alpha);
        }

        if (mRootView == null) {
            return;
        }

        // When paused the ring is removed at once; otherwise it fades from opaque to clear over
        // 200 ms and is removed in onAnimationEnd.
        if (mController.ismPaused()) {
            clearView();
        } else {
            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
            // fillAfter keeps the container clear between the fade's end and its removal.
            alpha.setFillAfter(true);
            alpha.setDuration(200);
            mRootView.startAnimation(alpha);

            alpha.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.v(TAG, "stopAnim onAnimationEnd");
                    clearView();
                }
            });


        }
    }

    /**
     * Shows the remove_hint string centred over the root view, turned to the controller's current
     * orientation.
     */
    private void startTipsAnim() {
        RotateTips.show(mContext, mParentView,
                mContext.getResources().getString(
                        R.string.remove_hint),
                RotateTips.TipsType.CENTER,
                mController.getOrientation(),
                0);
    }

    /**
     * RotateTips keeps one shared instance; nothing is done when none exists.
     */
    public void hideTips(){
        if(RotateTips.getInstance() != null){
            RotateTips.getInstance().hideTips();
        }
        
    }


    /**
     * Ring of up to 60 one-degree tick arcs, one every 6 degrees, with a number drawn at its
     * centre; progress -1 hides both.
     */
    public class RoundProgressBar extends View{
        /**
         * Stroke width in px for the tick arcs; the number is drawn with stroke width 0.
         */
        private float roundWidth;  
        /**
         * Upper bound for setProgress; it is 0 until setMax, which BThread calls first with 60.
         */
        private int max;  
        /**
         * Number of ticks to draw, or -1 to hide the number and the ticks.
         */
        private int progress;   

        private int roundProgressColor; 
        private int textColor; 
        private Paint paint = new Paint(); 
        /**
         * Whole number drawn in the ring, set through setStr.
         */
        private int copiesNumber;

        public final static int STROKE = 0;  
        /**
         * When true, onDraw draws the ticks after progress instead of up to it, so the ring
         * empties as progress rises.
         */
        private boolean hideC = false; 
        
        public RoundProgressBar(Context context) {
            super(context);
            
            roundWidth = 10;//circle ring width
        }

        /**
         * Runs on the UI thread after postInvalidate. For a 1080x1920 view: centreX 540 and
         * centreY 1920-100-45 = 1775, so the number's baseline sits 145 px above the bottom edge.
         */
        protected void onDraw(Canvas canvas) {  
            super.onDraw(canvas);  

            // getWidth()/2 is integer division before widening, so an odd width loses the half
            // pixel.
            float centreX = getWidth()/2;
            float radius = 100; //circle radius
            float centreY = getHeight() - radius - 45;
            Log.e("devtrace", "onDraw centreX = " + centreX + ", centreY = " + centreY + ", radius = " + radius);
            
            
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);  



            Log.e("devtrace", "orientation = " + mController.getOrientation());
            // Orientation 0 or 180 draws the number upright; any other value, such as 90 or 270,
            // first rotates the canvas 90 degrees about the centre.
            if(mController.getOrientation()%180 == 0){
                paint.setStrokeWidth(0);
                paint.setColor(Color.GRAY);
                paint.setTextSize(50);
                paint.setTypeface(Typeface.DEFAULT_BOLD); //set font type 
                // The text is measured so it is centred on centreX; centreY is its baseline.
                float textWidth = paint.measureText(copiesNumber + "");   //measure the text width
                // progress -1, set after the thread stops, draws an empty string and so hides the
                // number.
                if(progress == -1){
                    canvas.drawText("", centreX - textWidth / 2, centreY, paint);
                }else{
                    canvas.drawText(copiesNumber + "", centreX - textWidth / 2, centreY, paint);
                }
            }else{
                paint.setStrokeWidth(0);
                paint.setColor(Color.GRAY);
                paint.setTextSize(50);
                paint.setTypeface(Typeface.DEFAULT_BOLD); //set font type 
                float textWidth = paint.measureText(copiesNumber + "");   //measure the text width
                if(progress == -1){
                    canvas.rotate(90, centreX, centreY);
                    canvas.drawText("", centreX - textWidth / 2, centreY, paint);
                }else{
                    canvas.rotate(90, centreX, centreY);
                    // In the rotated frame the number is moved 12 px left and 12 px down from the
                    // centred position.
                    canvas.drawText(copiesNumber + "", centreX - 12 - textWidth / 2, centreY + 12, paint);
                }
                // 270 degrees after the earlier 90 completes a full turn, so the arcs below are
                // drawn unrotated.
                canvas.rotate(270, centreX, centreY);
            }
            
            
            //set progress bar style
            paint.setStrokeWidth(roundWidth); //set progress bar width
            paint.setColor(0xFFFBD007); //set progress bar color   

            // The box is 190 px square, from centreX-95 to centreX+95 and from centreY-110 to
            // centreY+80, so the ring's centre is 15 px above the text baseline. With the example
            // above it spans x 445 to 635 and y 1665 to 1855.
            RectF oval = new RectF(centreX - radius + 5, centreY - radius - 10, centreX + radius - 5, centreY + radius - 20);  //oval

            // A zero sweep draws nothing, so the ring disappears.
            if(progress == -1){
                canvas.drawArc(oval, 0, 0,false, paint);
            }else if(hideC){
                // Erase phase: with progress 15, ticks 16 to 60 are drawn, at 96 to 360 degrees,
                // so the visible arc shrinks from its start as progress grows.
                for(int i = progress/1 + 1; i <= 60; i++){
                    canvas.drawArc(oval, i * 6, 1,false, paint);
                }
            }else{
                // Fill phase: tick i is a 1-degree arc at i*6 degrees, measured clockwise from 3
                // o'clock, so progress 15 draws ticks from 6 to 90 degrees and 60 ticks go all the
                // way round.
                for(int i = 1; i <= progress/1; i++){
                    canvas.drawArc(oval, i * 6, 1,false, paint);
                }
            }
        }  

        /**
         * The setters are called from BThread; synchronized keeps those calls serialized with each
         * other.
         */
        public synchronized int getMax() {   

            return max;   

        }

        public synchronized void setMax(int max) {   

            // A negative max is rejected with IllegalArgumentException.
            if(max < 0){   

                throw new IllegalArgumentException("max not less than 0");   

            }   

            this.max = max;   

        }


        public synchronized int getProgress() {   

            return progress;   

        }

        /**
         * Values above max are clamped, so 75 with max 60 becomes 60; lower values, including -1,
         * are stored as given. postInvalidate is used because BThread calls this off the UI
         * thread.
         */
        public synchronized void setProgress(int progress) {   

            if(progress > max){
                progress = max;
            }

            if(progress <= max){   

                this.progress = progress;   

                postInvalidate();  

            }   

        }
        
        public synchronized int getStr(){
            return copiesNumber;
        }
        
        /**
         * This requests no redraw; the new number shows on the redraw from the next setProgress,
         * which BThread calls right after.
         */
        public synchronized void setStr(int nStr){
            this.copiesNumber = nStr;
        }

        public int getCricleProgressColor() {
            return roundProgressColor;
        }

        public void setCricleProgressColor(int cricleProgressColor) {
            this.roundProgressColor = cricleProgressColor;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public float getRoundWidth() {
            return roundWidth;
        }

        public void setRoundWidth(float roundWidth) {
            this.roundWidth = roundWidth;
        }
        /**
         * This requests no redraw either; BThread sets it just after progress wraps, before the
         * next setProgress.
         */
        public void setIsHideC(boolean hideC) {
            this.hideC = hideC;
        }
    }

    /**
     * Worker that steps the ring every 100 ms, so one 60-tick lap takes about 6 s. At each lap end
     * progress wraps to 0 and the fill and erase phases swap, so the ring fills and then empties
     * in turn.
     */
    private class BThread extends Thread {
        /**
         * volatile so the flag set on the UI thread is seen by this loop.
         */
        private volatile boolean isStop = false;            
        /**
         * Grows by 0.1 per tick, so the number shown rises by one about every 10 ticks, roughly
         * once a second.
         */
        private float mTimer = 0.f;
        private int progress = 0;
        private boolean hide = false;
        public void run() {  
            progress = 0;
            mRoundProgressBar1.setMax(60); //one full ring is 60 ticks
            do {  
                mRoundProgressBar1.setStr((int)(mTimer));//elapsed seconds as int
                mTimer += 0.1; 
                mRoundProgressBar1.setProgress(progress);
                progress++;

                try {  
                    Thread.sleep(100);//set the animation duration
                    Log.e("devtrace", "thread===========================");
                    // progress is reset here whenever it reaches 60, so the loop condition keeps
                    // holding and the loop normally ends through the stop flag.
                    if(progress == 60){
                        progress = 0;
                        //alternate between drawing and erasing the ring ticks
                        if(hide){
                            hide = false;
                        }else{
                            hide = true;
                        }
                        mRoundProgressBar1.setIsHideC(hide);
                    }
                } catch (InterruptedException e) {  
                e.printStackTrace();  
                }  

            } while (progress <= 60 && !isStop);  

            if(isStop){//after stopping, set the progress to -1 so that the number is hidden
                mRoundProgressBar1.setProgress(-1);
            }

        }
        
        /**
         * Called from stopAnim on the UI thread.
         */
        public void setStop(boolean stop){
            isStop = stop;
        }
    }; 
}
