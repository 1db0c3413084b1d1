/*
 * Builds a spirit-level overlay from three stacked ImageViews: a background image, a thumb rotated
 * opposite to the reported orientation, and a Z marker that slides and narrows with the
 * accelerometer's Z reading. An OrientationEventListener rotates the thumb and snaps the
 * background to the nearest quadrant. An accelerometer listener moves the Z marker. Each listener
 * sets its own highlight flag, and the background shows its highlighted image only when both flags
 * are set. Listeners and children are added in onAttachedToWindow and removed in
 * onDetachedFromWindow. Only the single-argument constructor creates the listeners and the sensor.
 */
package com.lenovo.scg.camera.shortcut;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;

public class LevelView extends RelativeLayout{
    private static final String TAG = "LevelView";

    private MyOrientationEventListener myOrientationEventListener;
    
    private ImageView mBGView = null;
    private ImageView mThumbView = null;
    private ImageView mZLevelView = null;
    
    /**
     * Shared by both listeners; each one picks the background image from the pair after updating
     * its own flag.
     */
    private boolean isThumbHI = false;
    private boolean isZLevelHI = false;
    
    private SensorManager mGSensorManager;
    private Sensor mGSensor;
    private SensorEventListener mGEventListener;
    
    private Rect mPreviewRect = null;

    public LevelView(Context context) {
        super(context);
        myOrientationEventListener = new MyOrientationEventListener(getContext());
        mGSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        mGSensor = mGSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mGEventListener = new SensorEventListener() {
            // The last applied Z level and when it was applied; -1 lets the first reading through.
            private int CurrentZLevel = -1;
            private long lastTime = 0;
            @Override
            public void onSensorChanged(SensorEvent event) {
                long currentTime = SystemClock.uptimeMillis();
                // lastTime changes only when the level changes, so readings are skipped only
                // within 100 ms after a change.
                if((currentTime - lastTime) > 100){
                    Log.d(TAG,"z"+event.values[2]);
                    // Z acceleration in tenths, truncated: 2.47 gives 24, while any result from -5
                    // to 5, such as 0.35 giving 3, snaps to 0 and counts as level.
                    int zLevel = (int) (event.values[2]*10);
                    if(Math.abs(zLevel)<=5){
                        zLevel = 0;
                    }
                    if(zLevel != CurrentZLevel){
                        if(zLevel == 0){
                            // At level Z the highlighted marker is shown, with an image matrix
                            // that scales its height by 0.5.
                            mZLevelView.setImageResource(R.drawable.camera_setting_z_level_hi);
                            Matrix matrix = new Matrix();
                            matrix.setScale(1,0.5f);
                            mZLevelView.setImageMatrix(matrix);
                            isZLevelHI = true;
                        }else{
                            mZLevelView.setImageResource(R.drawable.camera_setting_z_level);
                            isZLevelHI = false;
                        }
                        // With the background turned 90 or 270 degrees the marker is offset along
                        // X, otherwise along Y. Example: a background height of 500 gives 500*3/5
                        // = 300, and zLevel 24 gives 300*24/200 = 36 px from the centre, all in
                        // integer arithmetic.
                        if (mBGView.getRotation() == 90f || mBGView.getRotation() == 270f) {
                            Log.d(TAG,"==============90     270");
                            mZLevelView.setX(getWidth()/2 - mZLevelView.getWidth() / 2 + mBGView.getHeight() * 3 / 5 * zLevel /200);
                            mZLevelView.setY(getHeight()/2 - mZLevelView.getHeight() / 2);
                        }else{
                            Log.d(TAG,"+++++++++++++++++0              180       ");
                            mZLevelView.setX(getWidth()/2 - mZLevelView.getWidth() / 2);
                            mZLevelView.setY(getHeight()/2 - mZLevelView.getHeight() / 2 + mBGView.getHeight() * 3 / 5 * zLevel /200);
                        }
                        // When mCircleR is non-zero, scalValue simplifies to 1 - |zLevel|/49.
                        // zLevel 24 gives about 0.51, and from 49 upward it reaches 0 or below,
                        // which hides the marker.
                        float mCircleR = mBGView.getHeight() * 3 / 10;
                        float scalValue = 1 - mCircleR / 49 * Math.abs(zLevel) / mCircleR;
                        if(scalValue <= 0f){
                            mZLevelView.setVisibility(View.INVISIBLE);
                        }else{
                            mZLevelView.setVisibility(View.VISIBLE);
                        }
                        mZLevelView.setScaleX(scalValue);

                        if(isThumbHI && isZLevelHI){
                            mBGView.setImageResource(R.drawable.camera_setting_xyz_level_bg_hl);
                        }else{
                            mBGView.setImageResource(R.drawable.camera_setting_xyz_level_bg);
                        }
                        
                        CurrentZLevel = zLevel;
                        lastTime = currentTime;
                    }
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setPreviewRect(Rect mRect){
        mPreviewRect = mRect;
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both listeners stop before the children are removed; the ImageView fields are kept and
        // added again on the next attach.
        myOrientationEventListener.disable();
        mGSensorManager.unregisterListener(mGEventListener, mGSensor);
        
        removeBGView(mBGView);
        removeBGView(mThumbView);
        removeBGView(mZLevelView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        myOrientationEventListener.enable();
        mGSensorManager.registerListener(mGEventListener, mGSensor, SensorManager.SENSOR_DELAY_GAME);
        
        // Each image view is created once and reused across attach cycles.
        if(mBGView == null){
            mBGView = new ImageView(getContext());
            mBGView.setImageResource(R.drawable.camera_setting_xyz_level_bg);
        }
        if(mThumbView == null){
            mThumbView = new ImageView(getContext());
            mThumbView.setImageResource(R.drawable.camera_setting_xy_level);
        }
        if(mZLevelView == null){
            mZLevelView = new ImageView(getContext());
            mZLevelView.setImageResource(R.drawable.camera_setting_z_level);
        }
        // Added in this order, so the Z marker draws over the thumb and both draw over the
        // background.
        addBGView(mBGView);//0
        addBGView(mThumbView);//1
        addBGView(mZLevelView);//2
    }
    private void addBGView(View mView){
        LayoutParams mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // a negative index appends the view after the existing children
        addView(mView, Integer.MIN_VALUE,  mLayoutParams);
    }
    
    private void removeBGView(View mView){
        if(mView != null){
            removeView(mView);
        }
    }
    private class MyOrientationEventListener extends OrientationEventListener {
        /**
         * The last snapped quadrant applied to the background, -1 until the first event.
         */
        private int currentOrientation = -1;
        /**
         * Last thumb rotation applied; ldelay is the minimum wall-clock gap in ms between thumb
         * updates, measured from last.
         */
        int thumbCurrentRotation = -1;
        long ldelay = 100;
        long last = 0;
        public MyOrientationEventListener(Context context) {
            super(context);
        }
        
        private void rotateBGView(View mView, int neworientation){
            // Rounds to the nearest multiple of 90: 300 gives 345/90*90 = 270, 350 gives 395/90*90
            // % 360 = 0, and the unknown value -1 gives 0.
            int mOriention = ((neworientation+45) / 90 * 90) % 360;
            if (currentOrientation != mOriention) {
                if(mView != null){
                    Log.d(TAG,"              "+mOriention);
                    // 90 and 270 are swapped before rotating, while 0 and 180 pass through
                    // unchanged. The Z marker gets the same rotation, which decides the axis the
                    // sensor listener offsets it along.
                    if(mOriention == 270){
                        mView.setRotation(90);
                        mZLevelView.setRotation(90);
                    }else if(mOriention == 90){
                        mView.setRotation(270);
                        mZLevelView.setRotation(270);
                    }else{
                        mView.setRotation(mOriention);
                        mZLevelView.setRotation(mOriention);
                    }
                
                }
                currentOrientation = mOriention;
            }
        }
        
        private void roatateThumbView(View mView, int neworientation){
            // Negates the angle, then snaps it to 0, 90, 180 or 270 when its magnitude is within
            // one degree of them. 91 gives -91, snapped to 90; 45 stays -45; the unknown value -1
            // gives 1, snapped to 0 and therefore highlighted.
            int mRotation = -neworientation;
            if(Math.abs(mRotation) <= 1){
                mRotation = 0;
            }
            if(Math.abs(Math.abs(mRotation) - 90) <= 1){
                mRotation = 90;
            }
            if(Math.abs(Math.abs(mRotation) - 180) <= 1){
                mRotation = 180;
            }
            if(Math.abs(Math.abs(mRotation) - 270) <= 1){
                mRotation = 270;
            }
            if(thumbCurrentRotation != mRotation){

                // Only a snapped angle counts as level for the thumb.
                if(mRotation == 0 || mRotation == 90 || mRotation == 180 || mRotation == 270){
                    mThumbView.setImageResource(R.drawable.camera_setting_xy_level_hi);
                    isThumbHI = true;
                }else{
                    mThumbView.setImageResource(R.drawable.camera_setting_xy_level);
                    isThumbHI = false;
                }
                mView.setRotation(mRotation);

                if(isThumbHI && isZLevelHI){
                    mBGView.setImageResource(R.drawable.camera_setting_xyz_level_bg_hl);
                }else{
                    mBGView.setImageResource(R.drawable.camera_setting_xyz_level_bg);
                }
                thumbCurrentRotation = mRotation;
            }
        }
        
        @Override
        public void onOrientationChanged(int orientation) {
            long lnow = System.currentTimeMillis();
            // Thumb updates are throttled to one per 100 ms. The background snap runs on every
            // event but only changes something when the quadrant changes.
            if(lnow - last > ldelay){
                roatateThumbView(mThumbView, orientation);
                last = lnow;
            }

            rotateBGView(mBGView, orientation);
        }
        
    }
}
