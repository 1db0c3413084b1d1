/*
 * Animates a chain of line segments drawn one after another and, in reverse, pulled back toward
 * their starts. Each frame moves a Line's current end by a fixed fraction of its full length, then
 * calls invalidate until the chain is complete. startAnimation and startReverseAnimation set the
 * flags and index that onDraw reads to choose drawForwardAnim or drawReverseAnim. The Line objects
 * are changed in place, so their end points carry progress between frames and between the two
 * directions.
 */
package com.lenovo.scg.userGuide.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lenovo.scg.userGuide.Line;

import java.util.ArrayList;
import java.util.List;

public class AnimationLineView extends View{
	private Paint mPaint;
	/**
	 * Lines in draw order; each holds its start, its current end (moved by the animation) and its
	 * final end in lastEnd.
	 */
	private List<Line> mLines = new ArrayList<Line>();
	/**
	 * Index of the line the forward pass is growing; lines before it are drawn at full length.
	 */
	private int mCurrentDrawIndex;
	private int mCurrentReverseDrawIndex;
	/**
	 * Step divisor: each frame moves an end by 1/20 of the line's full extent, e.g. start x 0 and
	 * final x 100 move 5 per frame and finish in 20 frames.
	 */
	private static final float ANIMATION_DRAW_NUM = 20;
	private boolean mIsStartAnim = false;
	/**
	 * The end flags alternate: finishing forward clears mIsReverseAnimEnd and finishing reverse
	 * clears mIsForwardAnimEnd, so each direction can start again only after the other has
	 * completed.
	 */
	private boolean mIsForwardAnimEnd;
	private boolean mIsReverseAnimEnd;
	private boolean mIsStartReverseAnim = false;
	
	public AnimationLineView(Context context) {
		super(context);
	}
	
	public AnimationLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public AnimationLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Forward state is drawn while it runs and after it finishes, so the finished chain stays
		// visible, but never during a reverse run; the reverse test below mirrors this.
		if(!(!mIsStartAnim && !mIsForwardAnimEnd) 
				&& !mIsStartReverseAnim){
			drawForwardAnim(canvas);
		}
		
		if(!(!mIsStartReverseAnim && !mIsReverseAnimEnd) 
				&& !mIsStartAnim){
			drawReverseAnim(canvas);
		}
	}
	
	private void drawForwardAnim(Canvas canvas){
		if(mCurrentDrawIndex >= 0 
				&& mCurrentDrawIndex < mLines.size()){
			for(int i = 0; i <= mCurrentDrawIndex - 1; i++){
				Line line = mLines.get(i);
				 canvas.drawLine(line.getStartX(),
						 line.getStartY(),
						 line.getLastEndX(),
						 line.getLastEndY(), mPaint);
			}
			// Reaching the last index clears the run flag, yet onDraw keeps calling this method
			// through mIsForwardAnimEnd, so the last line still finishes growing.
			if(mCurrentDrawIndex == mLines.size() - 1){
				mIsStartAnim = false;
				mIsForwardAnimEnd = true;
				mIsReverseAnimEnd = false;
			}
		}
		if(mCurrentDrawIndex < mLines.size()){
			Line line = mLines.get(mCurrentDrawIndex);
			 canvas.drawLine(line.getStartX(),
					 line.getStartY(),
					 line.getEndX(),
					 line.getEndY(), mPaint);
			 
			 if(!(isDrawEnd(line))){
				 line.setEndX(line.getEndX() 
						 + (line.getLastEndX() - line.getStartX())
						 / ANIMATION_DRAW_NUM);
				 line.setEndY(line.getEndY() 
						 + (line.getLastEndY() - line.getStartY())
						 / ANIMATION_DRAW_NUM);
				 // While the active end x is at or below the midpoint x, the next line advances
				 // too, so neighbouring lines overlap in time; for a vertical line this holds on
				 // every frame.
				 if(line.getEndX() <= 
						 (line.getStartX() + line.getLastEndX())/2){
					 if(mCurrentDrawIndex < mLines.size() - 1){
						 Line line1 = mLines.get(mCurrentDrawIndex + 1);
						 canvas.drawLine(line1.getStartX(),
								 line1.getStartY(),
								 line1.getEndX(),
								 line1.getEndY(), mPaint);
						 if(!isDrawEnd(line1)){
							 line1.setEndX(line1.getEndX() 
									 + (line1.getLastEndX() - line1.getStartX())
									 / ANIMATION_DRAW_NUM);
							 line1.setEndY(line1.getEndY() 
									 + (line1.getLastEndY() - line1.getStartY())
									 / ANIMATION_DRAW_NUM);
						 }
					 }
				 }
				 // Asking for another draw is what drives the animation; once the last line
				 // reaches its end, no branch calls invalidate and frames stop.
				 invalidate();
			 }else if(mCurrentDrawIndex < mLines.size() - 1){
				 Line line1 = mLines.get(mCurrentDrawIndex + 1);
				 canvas.drawLine(line1.getStartX(),
						 line1.getStartY(),
						 line1.getEndX(),
						 line1.getEndY(), mPaint);
				 if(!isDrawEnd(line1)){
					 line1.setEndX(line1.getEndX() 
							 + (line1.getLastEndX() - line1.getStartX())
							 / ANIMATION_DRAW_NUM);
					 line1.setEndY(line1.getEndY() 
							 + (line1.getLastEndY() - line1.getStartY())
							 / ANIMATION_DRAW_NUM);
				 }
				 mCurrentDrawIndex++;
				 invalidate();
			 }
		}
	}
	
	private void drawReverseAnim(Canvas canvas){
		if(mCurrentReverseDrawIndex >= 0 
				&& mCurrentReverseDrawIndex < mLines.size()){
			for(int i = 0; i <= mCurrentReverseDrawIndex - 1; i++){
				Line line = mLines.get(i);
				 canvas.drawLine(line.getStartX(),
						 line.getStartY(),
						 line.getLastEndX(),
						 line.getLastEndY(), mPaint);
			}
			if(mCurrentReverseDrawIndex == 0){
				mIsStartReverseAnim = false;
				mIsReverseAnimEnd = true;
				mIsForwardAnimEnd = false;
			}
		}
		if(mCurrentReverseDrawIndex >= 0){
			Line line = mLines.get(mCurrentReverseDrawIndex);
			 canvas.drawLine(line.getStartX(),
					 line.getStartY(),
					 line.getEndX(),
					 line.getEndY(), mPaint);
			 
			 if(!(isReverseDrawEnd(line))){
				 line.setEndX(line.getEndX() 
						 - (line.getLastEndX() - line.getStartX())
						 / ANIMATION_DRAW_NUM);
				 line.setEndY(line.getEndY() 
						 - (line.getLastEndY() - line.getStartY())
						 / ANIMATION_DRAW_NUM);
				 // Mirror of the forward overlap: while the end x is at or above the midpoint, the
				 // previous line starts shrinking as well.
				 if(line.getEndX() >= 
						 (line.getStartX() + line.getLastEndX())/2){
					 if(mCurrentReverseDrawIndex > 0){
						 Line line1 = mLines.get(mCurrentReverseDrawIndex - 1);
						 canvas.drawLine(line1.getStartX(),
								 line1.getStartY(),
								 line1.getEndX(),
								 line1.getEndY(), mPaint);
						 line1.setEndX(line1.getEndX() 
								 - (line1.getLastEndX() - line1.getStartX())
								 / ANIMATION_DRAW_NUM);
						 line1.setEndY(line1.getEndY() 
								 - (line1.getLastEndY() - line1.getStartY())
								 / ANIMATION_DRAW_NUM);
					 }
				 }
				 invalidate();
			 }else if(mCurrentReverseDrawIndex > 0){
				 Line line1 = mLines.get(mCurrentReverseDrawIndex - 1);
				 canvas.drawLine(line1.getStartX(),
						 line1.getStartY(),
						 line1.getEndX(),
						 line1.getEndY(), mPaint);
				 line1.setEndX(line1.getEndX() 
						 - (line1.getLastEndX() - line1.getStartX())
						 / ANIMATION_DRAW_NUM);
				 line1.setEndY(line1.getEndY() 
						 - (line1.getLastEndY() - line1.getStartY())
						 / ANIMATION_DRAW_NUM);
				 mCurrentReverseDrawIndex--;
				 invalidate();
			 }
		}
	}

	public void setLines(List<Line> list){
		mLines = list;
	}
	
	public void setPaint(Paint paint){
		this.mPaint = paint;
	}
	
	/**
	 * Ignored while either direction runs or after a forward run has finished, so repeated calls
	 * start it once.
	 */
	public void startAnimation(){
		if(!mIsStartAnim && !mIsForwardAnimEnd && !mIsStartReverseAnim){
			mIsStartAnim = true;
			mCurrentDrawIndex = 0;
			invalidate();
		}
	}
	
	public void startReverseAnimation(){
		if(!mIsStartReverseAnim && !mIsReverseAnimEnd && !mIsStartAnim){
			mIsStartReverseAnim = true;
			mCurrentReverseDrawIndex = mLines.size() - 1;
			invalidate();
		}
	}
	
	/**
	 * Only cancels a running forward pass; an index equal to the size makes drawForwardAnim draw
	 * nothing, and mIsForwardAnimEnd is left unchanged.
	 */
	public void stopAnimation(){
		mIsStartAnim = false;
		mCurrentDrawIndex = mLines.size();
	}
	
	/**
	 * True once the end has reached or passed the final end in the direction of travel, judged by
	 * x unless start and final x are equal, then by y. Example: start x 0, final x 100, end x 95
	 * gives false; end x 100 gives true.
	 */
	private boolean isDrawEnd(Line line){
		boolean isEnd = true;
		if(line.getLastEndX() != line.getStartX()){
			if(line.getLastEndX() > line.getStartX()){
				if(line.getEndX() < line.getLastEndX()){
					isEnd = false;
				}
			}else{
				if(line.getEndX() > line.getLastEndX()){
					isEnd = false;
				}
			}
		}else{
			if(line.getLastEndY() > line.getStartY()){
				if(line.getEndY() < line.getLastEndY()){
					isEnd = false;
				}
			}else{
				if(line.getEndY() > line.getLastEndY()){
					isEnd = false;
				}
			}
			
		}
		return isEnd;
	}
	
	/**
	 * Reverse counterpart: true once the end is back at or past the start, with the same x-or-y
	 * choice.
	 */
	private boolean isReverseDrawEnd(Line line){
		boolean isEnd = true;
		if(line.getLastEndX() != line.getStartX()){
			if(line.getLastEndX() > line.getStartX()){
				if(line.getEndX() > line.getStartX()){
					isEnd = false;
				}
			}else{
				if(line.getEndX() < line.getStartX()){
					isEnd = false;
				}
			}
		}else{
			if(line.getLastEndY() > line.getStartY()){
				if(line.getEndY() > line.getStartY()){
					isEnd = false;
				}
			}else{
				if(line.getEndY() < line.getStartY()){
					isEnd = false;
				}
			}
			
		}
		return isEnd;
	}
}
