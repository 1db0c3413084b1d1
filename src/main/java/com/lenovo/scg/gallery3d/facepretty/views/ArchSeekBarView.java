/*
 * Turns drags on a bound RelativeLayout, or SeekBar moves, into rotation angles for an
 * OnRotationChangeListener, and rotates this image to match. In-range drags are mapped to an angle
 * by getCircleRotationPort, spin the image about its centre and are reported; release reports the
 * final rotation. Every callback uses the one listener, so setOnRotationChangeListener must be
 * called before any touch or SeekBar event arrives.
 */
package com.lenovo.scg.gallery3d.facepretty.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lenovo.scg.R;

public class ArchSeekBarView extends ImageView{
	public static final String TAG ="WDY:ArchSeekbarView";

	private OnRotationChangeListener onRotationChangeListener;

	/**
	 * Integer rotation last reported from an out-of-range touch; starting at -1 lets the first
	 * such touch report unless the view already sits at -1 degrees.
	 */
	private int lastRotationValue = -1;

	public ArchSeekBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onDraw(Canvas paramCanvas) {
		super.onDraw(paramCanvas);
		Log.d(TAG, "ArchSeekBarView    onDraw");
	}

	public float getMyRotate() {
		return getRotation();
	}

	public void setArchSeekBarViewImageResource(int resid) {
		setImageResource(resid);
	}

	public void bindSeekbar(SeekBar mSeekBar) {
		// 绑定seekbar
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				onRotationChangeListener.OnRotationChangeFinished(seekBar.getProgress());
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int arg1, boolean arg2) {
				Log.d("SeekBarHor", "onProgressChanged: "+arg1);
				onRotationChangeListener.OnRotationChanged(arg1);
			}
		});
	}

	public void setBindView(RelativeLayout relativeLayout) {
		// 在relativeLayout上监听触摸，再把结果交给本View处理
		relativeLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onRotationChangeListener.OnArchSeekBarViewTouched(event);
				int raw_y = (int)event.getY();
				int y_up_limit_val = -(int)getResources().getDimensionPixelSize(R.dimen.myseekbarview_margin_top);
				// A y above the negative top margin lies outside the arrow: the event is left
				// unconsumed, and the rotation is reported as finished only when its integer part
				// changed since the last such report.
				if(raw_y<y_up_limit_val){//在箭头外部注意是负数表示向上超出了箭头上侧范围
					int dest_rotate = (int)getRotation();
					if(dest_rotate!=lastRotationValue){
						onRotationChangeListener.OnRotationChangeFinished(getRotation());
						lastRotationValue = dest_rotate;
					}
					return false;
				}
				else{
					if(event.getAction()==MotionEvent.ACTION_MOVE)
						rotateThumbPort(getCircleRotationPort((float)event.getX(),(float)event.getY()));//移动箭头图片
					if(event.getAction()==MotionEvent.ACTION_MOVE)
						onRotationChangeListener.OnRotationChanged(getCircleRotationPort((float)event.getX(),(float)event.getY()));//移动指标杆
					if(event.getAction()==MotionEvent.ACTION_UP){
						onRotationChangeListener.OnRotationChangeFinished(getRotation());
					}
					// Consuming the touch keeps the gesture's later MOVE and UP events coming to
					// this listener.
					return true;
				}
			}
		});
	}
	
	/**
	 * dy is the horizontal and dx the vertical offset from this view's centre, so atan(dy/dx)
	 * measures from straight down. Touches above the centre get dx 0, giving ±90 and then the
	 * clamp, or NaN and then 0 when dy is also 0. The clamp compares truncated values, so results
	 * stay within about ±31. Example: 10 px right and 100 px below gives atan(0.1) ≈ 5.7, returned
	 * as -5.7.
	 */
	private float getCircleRotationPort(float touch_x,float touch_y) {
		float centerX = this.getWidth()/2;
		float centerY = this.getHeight()/2;
		float dy = touch_x - centerX;
		float dx;
		if((int)touch_y<(int)centerY){
			dx = centerY - centerY;//限制只能在底部转动
		}else{
			dx = touch_y - centerY;
		}
		float bRotate = (float) (Math.atan(dy/dx) * 180 / Math.PI);
		if(Float.isNaN(bRotate)){
			bRotate = 0;
		}
		if((int)bRotate<-30){
			bRotate = -30;
		}
		if((int)bRotate>30){
			bRotate = 30;
		}
		return -bRotate;
	}

	public void rotateThumbLand(float centerRotateProgress) {
		float top = 0, bottom = getHeight(), mid = (top + bottom) / 2;
		float left = 0;
		// Pivots on the left edge at mid-height, unlike rotateThumbPort, which pivots on the
		// centre.
		setPivotX(left);
		setPivotY(mid);
		setRotation(centerRotateProgress);
	}
	
	public void rotateThumbPort(float centerRotateProgress) {
		float mid = getHeight() / 2f;
		float mid_mid = getWidth() / 2f;
		setPivotX(mid_mid);
		setPivotY(mid);
		setRotation(centerRotateProgress);
	}

	public void setOnRotationChangeListener(OnRotationChangeListener onRotationChangeListener) {
		this.onRotationChangeListener = onRotationChangeListener;
	}
    
    //接口
    public interface OnRotationChangeListener{
        public void OnRotationChanged(float progress);
        public void OnRotationChangeFinished(float progress);
        public void OnArchSeekBarViewTouched(MotionEvent event);
    }
}
