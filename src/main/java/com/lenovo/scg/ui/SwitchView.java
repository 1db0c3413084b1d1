/*
 * A two-state switch built from three ImageViews: the on icon, the off icon laid out to its right,
 * and mSwitchTruckView added beneath them. When checked, mSwitchTruckView sits at x 0 with
 * on-state images; when unchecked, it moves to half the width with off-state images. Sizes are
 * read in a runnable posted after layout, and until then CheckedChange does nothing. While the
 * finger moves, the view drags mSwitchTruckView. On release, it toggles the state or sets it by
 * drag direction, then notifies the listener.
 */
package com.lenovo.scg.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;

public class SwitchView  extends RelativeLayout
{
    /**
     * Checked by default; the posted layout step applies this state.
     */
    private boolean isChecked = true;
    /**
     * Set on ACTION_DOWN, so a finger that leaves the view vertically can still finish the
     * gesture.
     */
    private boolean isPressed = false;
    private int mHeight;
    private float mTouchX;
    /**
     * Stays 0 until the posted runnable runs, which keeps CheckedChange a no-op before layout.
     */
    private int mHalfWidth;
    /**
     * The ids let the off icon's RIGHT_OF rule refer to the on icon.
     */
    private final int mSwitchOnId = 0x1001;
    private final int mSwitchOffId = 0x1002;
    private Drawable mIcon_on;
    private Drawable mIcon_on_def;
    private Drawable mIcon_off;
    private Drawable mIcon_off_def;
    private Drawable mIcon_on_bg;
    private Drawable mIcon_off_bg;
    private RelativeLayout.LayoutParams mSwitchOffParams;
    private RelativeLayout.LayoutParams mTruckParams;
    private Context mContext ;
    private ImageView mSwitchTruckView;
    private ImageView mSwitchOffView;
    private ImageView mSwitchOnView;
    private Drawable mBg;
    private OnSwitchCheckedChangeListener mSwitchCheckedChangeListener;

    
    
    public interface OnSwitchCheckedChangeListener {
        /**
         * Called when the checked state of the switch has changed.
         *
         * @param buttonView The switch view whose state has changed.
         * @param isChecked  The new checked state of buttonView.
         */
        void onSwitchCheckedChanged(View buttonView, boolean isChecked);
    }



    public SwitchView(Context context) {
        this(context, null);

    }
    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        InitView();
        SetView();
    }

    private void InitView() {
        mBg = mContext.getResources().getDrawable(R.drawable.switch_bg);
        mIcon_on = mContext.getResources().getDrawable(R.drawable.switch_on);
        mIcon_on_def = mContext.getResources().getDrawable(R.drawable.switch_on_def);
        mIcon_off = mContext.getResources().getDrawable(R.drawable.switch_off);
        mIcon_off_def = mContext.getResources().getDrawable(R.drawable.switch_off_def);
        mIcon_on_bg = mContext.getResources().getDrawable(R.drawable.switch_on_bg);
        mIcon_off_bg = mContext.getResources().getDrawable(R.drawable.switch_off_bg);

        mSwitchOnView = new ImageView(mContext);
        mSwitchOffView = new ImageView(mContext);
        mSwitchTruckView = new ImageView(mContext);

        mSwitchOffParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mTruckParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);



    }

    private void SetView() {

        setBackground(mBg);

        // Width and height are only known after layout, so they are read here. Passing false
        // applies the initial look without calling the listener.
        post(new Runnable() {
            @Override
            public void run() {
                mHalfWidth = getWidth()/2;
                mHeight = getHeight();
                CheckedChange(false);

            }
        });

        mSwitchOnView.setId(mSwitchOnId);
        mSwitchOffView.setId(mSwitchOffId);

        mSwitchOffParams.addRule(RelativeLayout.RIGHT_OF,mSwitchOnId);

        // Added first, so it is drawn beneath the two icons.
        addView(mSwitchTruckView,mTruckParams);
        addView(mSwitchOnView);
        addView(mSwitchOffView,mSwitchOffParams);



    }

    /**
     * isChange only decides whether the listener is told. The listener fires even when the state
     * is unchanged, for example when setChecked is called with the current value.
     */
    private void CheckedChange(boolean isChange) {

        if(mHalfWidth > 0){
            if (isChecked) {
                mSwitchOnView.setBackground(mIcon_on);
                mSwitchOffView.setBackground(mIcon_off_def);
                mSwitchTruckView.setBackground(mIcon_on_bg);
                mSwitchTruckView.setX(0);
            } else {
                mSwitchOnView.setBackground(mIcon_on_def);
                mSwitchOffView.setBackground(mIcon_off);
                mSwitchTruckView.setBackground(mIcon_off_bg);
                mSwitchTruckView.setX(mHalfWidth);
            }
            if (mSwitchCheckedChangeListener != null && isChange) {
                mSwitchCheckedChangeListener.onSwitchCheckedChanged(this, isChecked);
            }
        }

    }

    public void setOnCheckedChangeListener(OnSwitchCheckedChangeListener mCheckedChangeListener) {
        this.mSwitchCheckedChangeListener = mCheckedChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every single-pointer event is consumed by returning true; multi-touch events go to
        // RelativeLayout's handling.
        boolean result = true;
        float mTouchY;
        
        if (event.getPointerCount() != 1) {
        	result = super.onTouchEvent(event);
        } else {
            mTouchY = event.getY();
            // Only events strictly inside the height are handled here; y = 0 counts as outside.
            if (mTouchY > 0 && mTouchY < mHeight) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        mTouchX = event.getX();
                        isPressed = true;
                        break;
                    }
                    case MotionEvent.ACTION_UP : {
                        if (!isPressed) {
                            break;
                        }
                        // A drag shorter than half the width is treated as a tap and toggles; a
                        // longer one sets the state by direction, with left meaning checked. With
                        // width 200, down at 30 and up at 60 gives 30, which toggles. Down at 10
                        // and up at 150 gives 140, which sets unchecked.
                        float range = event.getX() - mTouchX;
                        if (Math.abs(range) < mHalfWidth) {
                            isChecked = !isChecked;
                        } else {
                            isChecked = (range < 0) ? true : false;
                        }
                        CheckedChange(true);
                        mTouchX = 0;
                        isPressed = false;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE : {
                        float mCurrentX = event.getX();

                        // Quarter width, from integer halving. With width 200 this is 50, and a
                        // finger at 120 puts mSwitchTruckView at 70; the position is clamped to
                        // 0..100.
                        float mHalfHalfWidth = mHalfWidth/2;
                        if(mCurrentX >= mHalfHalfWidth && mCurrentX <= (mHalfHalfWidth * 3))
                            mSwitchTruckView.setX(mCurrentX - mHalfHalfWidth);
                        else if( mCurrentX < mHalfHalfWidth){
                            mSwitchTruckView.setX(0);
                        }
                        else if (mCurrentX > (mHalfHalfWidth * 3))
                            mSwitchTruckView.setX(mHalfWidth);
                        float mCurrentTruck = mSwitchTruckView.getX();

                        // The icons switch at the quarter-width point; at exactly that value they
                        // are left as they were.
                        if(mCurrentTruck < mHalfHalfWidth){
                            mSwitchOnView.setBackground(mIcon_on);
                            mSwitchOffView.setBackground(mIcon_off_def);
                            mSwitchTruckView.setBackground(mIcon_on_bg);
                        }else if (mCurrentTruck > mHalfHalfWidth){
                            mSwitchOnView.setBackground(mIcon_on_def);
                            mSwitchOffView.setBackground(mIcon_off);
                            mSwitchTruckView.setBackground(mIcon_off_bg);
                        }
                        break;
                    }


                }
            } else if (isPressed) {
                // After a press, any event outside the height, even a move, ends the gesture using
                // the same rule as ACTION_UP.
                float range = event.getX() - mTouchX;
                if (Math.abs(range) < mHalfWidth) {
                    isChecked = !isChecked;
                } else {
                    isChecked = (range < 0) ? true : false;
                }
                CheckedChange(true);
                mTouchX = 0;
                isPressed = false;
            }
        
        }

        return result;
    }


    public boolean isChecked() {
        return this.isChecked;
    }
    /**
     * The listener fires only once sizes are known. Before layout, the state is just stored, and
     * the posted runnable applies it without notifying.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        CheckedChange(true);
    }
}
