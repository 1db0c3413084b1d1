/*
 * Draws a guide graphic in three stages: two vertical lines grow upward one after the other, then
 * a pair of arrow strokes spread down and outward, one step each time onDraw runs. init reads
 * start, stop and step sizes from dimension resources into four Line objects whose ends begin at
 * their starts. onDraw draws the stages unlocked so far, then advances the active stage and calls
 * invalidate. The view keeps redrawing itself until the arrows finish, at which point the
 * FirstPage from setFirstPage is told.
 */
package com.lenovo.scg.userGuide.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.userGuide.FirstPage;
import com.lenovo.scg.userGuide.Line;

public class FirstPageRootView extends RelativeLayout{
	private Line mLine1;
	private Line mLine2;
	private Line mLeftArrow;
	private Line mRightArrow;
	private Context mContext;
	private Paint mPaint;
	private boolean mIsLine1DrawEnd = false;
	private boolean mIsLine2DrawEnd = false;
	private boolean mIsArrowDrawEnd = false;
	private FirstPage mFirstPage;
	/**
	 * Pixels a line's end rises per frame, taken from a dimension resource; DRAE_ARROW_ADD_VALUE
	 * is the matching per-frame arrow step.
	 */
	private float DRAW_ADD_VALUE = 0;
	private float DRAE_ARROW_ADD_VALUE = 0;
	
	
	public FirstPageRootView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public FirstPageRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public FirstPageRootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	private void init(){
		DRAW_ADD_VALUE = mContext.getResources().getDimension(R.dimen.page1_line_draw_increase);
		DRAE_ARROW_ADD_VALUE = mContext.getResources().getDimension(R.dimen.page1_arrow_draw_increase);
		// Each line starts with zero length (end equals start), and only a target y is set, since
		// both lines grow straight up.
		mLine1 = new Line();
		float startX = mContext.getResources().getDimension(R.dimen.page1_line1_start_x);
		mLine1.setStartX(startX);
		mLine1.setEndX(startX);
		float startY = mContext.getResources().getDimension(R.dimen.page1_line1_start_y);
		mLine1.setStartY(startY);
		mLine1.setEndY(startY);
		float lastEndY = mContext.getResources().getDimension(R.dimen.page1_line1_stop_y);
		mLine1.setLastEndY(lastEndY);
		
		mLine2 = new Line();
		mLine2.setStartX(startX);
		mLine2.setEndX(startX);
		float line2StartY = mContext.getResources().getDimension(R.dimen.page1_line2_start_y);
		mLine2.setStartY(line2StartY);
		mLine2.setEndY(line2StartY);
		float line2StopY = mContext.getResources().getDimension(R.dimen.page1_line2_stop_y);
		mLine2.setLastEndY(line2StopY);
		
		// Both arrows use the same step on x and y, so each stroke moves along a diagonal, the
		// left one down-left and the right one down-right.
		mLeftArrow = new Line();
		float lArrowStartX = mContext.getResources().getDimension(R.dimen.page1_left_arrow_start_x);
		mLeftArrow.setStartX(lArrowStartX);
		mLeftArrow.setEndX(lArrowStartX);
		float lArrowStartY = mContext.getResources().getDimension(R.dimen.page1_left_arrow_start_y);
		mLeftArrow.setStartY(lArrowStartY);
		mLeftArrow.setEndY(lArrowStartY);
		float lArrowLastX = mContext.getResources().getDimension(R.dimen.page1_left_arrow_stop_x);
		mLeftArrow.setLastEndX(lArrowLastX);
		float lArrowLastY = mContext.getResources().getDimension(R.dimen.page1_left_arrow_stop_y);
		mLeftArrow.setLastEndY(lArrowLastY);
		
		mRightArrow = new Line();
		float rArrowStartX = mContext.getResources().getDimension(R.dimen.page1_right_arrow_start_x);
		mRightArrow.setStartX(rArrowStartX);
		mRightArrow.setEndX(rArrowStartX);
		float rArrowStartY = mContext.getResources().getDimension(R.dimen.page1_right_arrow_start_y);
		mRightArrow.setStartY(rArrowStartY);
		mRightArrow.setEndY(rArrowStartY);
		float rArrowLastX = mContext.getResources().getDimension(R.dimen.page1_right_arrow_stop_x);
		mRightArrow.setLastEndX(rArrowLastX);
		float rArrowLastY = mContext.getResources().getDimension(R.dimen.page1_right_arrow_stop_y);
		mRightArrow.setLastEndY(rArrowLastY);
		mPaint = new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		//draw line1
		canvas.drawLine(mLine1.getStartX(), mLine1.getStartY(), mLine1.getEndX(), mLine1.getEndY(), mPaint);
		
		//draw line2
		if(mIsLine1DrawEnd){
			// Later stages are drawn only once the flags set below turn true, so a stage first
			// appears on the frame after the previous one ends.
			canvas.drawLine(mLine2.getStartX(), mLine2.getStartY(),
					mLine2.getEndX(), mLine2.getEndY(), mPaint);
		}
		
		//draw arrow
		if(mIsLine2DrawEnd){
			canvas.drawLine(mLeftArrow.getStartX(), mLeftArrow.getStartY(),
					mLeftArrow.getEndX(), mLeftArrow.getEndY(), mPaint);
			canvas.drawLine(mRightArrow.getStartX(), mRightArrow.getStartY(),
					mRightArrow.getEndX(), mRightArrow.getEndY(), mPaint);
		}
		
		//handle line1
		if(mLine1.getEndY() <= mLine1.getLastEndY()){
			mIsLine1DrawEnd = true;
			//handle line2
			if(mLine2.getEndY() <= mLine2.getLastEndY()){
				mIsLine2DrawEnd = true;
				//handle arrow
				Log.i("FirstPageRootView", "mLeftArrow.getEndX:"+mLeftArrow.getEndX()+",mLeftArrow.getLastEndX:"+mLeftArrow.getLastEndX());
				// Only the left arrow's x is tested; the right arrow moves by the same amounts in
				// lockstep, so both strokes stop on the same frame.
				if(mLeftArrow.getEndX() > mLeftArrow.getLastEndX()){
					mLeftArrow.setEndX(mLeftArrow.getEndX() - DRAE_ARROW_ADD_VALUE);
					mLeftArrow.setEndY(mLeftArrow.getEndY() + DRAE_ARROW_ADD_VALUE);
					mRightArrow.setEndX(mRightArrow.getEndX() + DRAE_ARROW_ADD_VALUE);
					mRightArrow.setEndY(mRightArrow.getEndY() + DRAE_ARROW_ADD_VALUE);
					invalidate();
				}else{
					mIsArrowDrawEnd = true;
					// No invalidate is requested here, so redrawing stops; mFirstPage must be set
					// by now, because it is called without a null check.
					mFirstPage.setIsDrawArrowEnd(true);
				}
			}else{
				mLine2.setEndY(mLine2.getEndY() - DRAW_ADD_VALUE);
				invalidate();
			}
		}else{
			mLine1.setEndY(mLine1.getEndY() - DRAW_ADD_VALUE);
			invalidate();
		}
		super.onDraw(canvas);
	}

	public void setFirstPage(FirstPage page){
		mFirstPage = page;
	}
}
