/*
 * A swipeable watermark chooser. A ViewFlipper holds the pages; a horizontal fling longer than 60
 * px shows the next or previous page, and mIndex tracks which of the first three
 * WaterFactory.WATER values is active. On attach and on each fling, changeWaterPanel exits the
 * current WaterPanel, then creates, wires and enters one for mIndex; detaching exits it. Only
 * touchEvent feeds the gesture detector. drawWater and getWaterDataType delegate to the active
 * panel.
 */
package com.lenovo.scg.camera.front;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.camera.water.WaterFactory;
import com.lenovo.scg.camera.water.WaterPanel;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;

public class FrontWaterPanel extends LinearLayout implements
        GestureDetector.OnGestureListener {
    private static final String TAG = "FrontWaterPanel";

    private static final int GESTURE_V = 60;

    /**
     * mIndex cycles through 0..2 and indexes WATER.values(), so the enum needs at least this many
     * values.
     */
    private static final int WATER_PANEL_MAX_COUNT = 3;

    private ViewFlipper mViewFlipper;
    private GestureDetector mGestureDetector;
    private WaterPanel mWaterPanel;
    private int mIndex;

    private ModeBaseController mController;

    public FrontWaterPanel(Context context) {
        this(context, null);
    }

    public FrontWaterPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, this);
        mIndex = 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mViewFlipper = (ViewFlipper) findViewById(R.id.camera_front_water_panel_vf);
    }

    /**
     * setController must be called before attach, because changeWaterPanel passes whatever
     * mController holds at that moment.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        changeWaterPanel();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        exitWaterPanel();
    }

    public void setController(ModeBaseController controller){
        mController = controller;
    }

    /**
     * It always returns false, so the caller keeps handling the event after the fling check.
     */
    public boolean touchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return false;
    }

    public void onCaptureStart(){
    }

    public void onCaptureEnd(){
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {
    }

    @Override
    public boolean onFling(MotionEvent me1, MotionEvent me2, float arg2,
            float arg3) {
        // Null motion events are consumed without any change.
        if(null == me1 || null == me2) {
            return true;
        }

        if (SCGInputFilter.isInputLocked()) {
            return true;
        }

        // A start x more than 60 px greater than the end x is a leftward swipe. From index 2 the
        // increment gives 3, which the next check wraps to 0, matching the flipper's own wrap.
        if ((me1.getX() - me2.getX()) > GESTURE_V) {
            mViewFlipper.showNext();
            if (mIndex < WATER_PANEL_MAX_COUNT) {
                mIndex++;
            }

            if (mIndex == WATER_PANEL_MAX_COUNT) {
                mIndex = 0;
            }
            Log.i(TAG, "onFling, mIndex++ = " + mIndex);
            changeWaterPanel();

        } else if ((me1.getX() - me2.getX()) < -GESTURE_V) {
            mViewFlipper.showPrevious();
            // A rightward swipe from 0 wraps to WATER_PANEL_MAX_COUNT - 1, which is 2.
            if (mIndex > 0) {
                mIndex--;
            } else if (mIndex == 0) {
                mIndex = WATER_PANEL_MAX_COUNT - 1;
            }
            Log.i(TAG, "onFling, mIndex-- = " + mIndex);
            changeWaterPanel();
        } else {
            // Short flings are left unconsumed and cause no page change.
            return false;
        }

        return true;
    }

    private void changeWaterPanel() {
        // The previous panel is exited before a new one is created, so at most one panel is
        // entered at a time.
        exitWaterPanel();

        WaterFactory.WATER[] waters = WaterFactory.WATER.values();
        WaterFactory.WATER water = waters[mIndex];
        mWaterPanel = WaterFactory.createWaterPanel(water, null);
        // If the factory returns null, no panel is active until the next change.
        if(null != mWaterPanel) {
            Log.i(TAG, "water = " + water + ", mWaterPanel = " + mWaterPanel);
            Log.i(TAG, "changeWaterPanel, mController = " + mController);
            mWaterPanel.setController(mController);
            mWaterPanel.setParentView(mViewFlipper);
            mWaterPanel.enterWaterPanel();
        }
    }

    public void exitWaterPanel() {
        if (null != mWaterPanel) {
            Log.i(TAG, "mWaterPanel != null, exitWaterPanel!! mWaterPanel = " + mWaterPanel);
            mWaterPanel.exitWaterPanel();
            // Clearing the reference makes a later exitWaterPanel, such as on detach, do nothing.
            mWaterPanel = null;
        }
    }

    public void drawWater(Canvas canvas, int orientation, int waterResId){
        // A panel must be active, meaning after attach and before detach, with a non-null factory
        // result.
        mWaterPanel.drawWater(canvas, orientation, waterResId);
    }

    public WaterPanel.DATA_TYPE getWaterDataType(){
        return mWaterPanel.getDataType();
    }
}
