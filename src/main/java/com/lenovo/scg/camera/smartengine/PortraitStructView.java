/*
 * Draws a camera overlay that guides framing around a face: a ring indicator that follows the face
 * position in mStructParameters, a percentage and hint column beside it, and target markers with
 * rating badges placed at thirds of the preview. The child views are created lazily and added in
 * onAttachedToWindow, then removed again in onDetachedFromWindow. onDraw does all the per-frame
 * work. It runs init and the first layout on the first frame and a second layout at
 * DRAW_COUNT_LIMIT. It re-places the targets whenever mOrientation changes, then updates images,
 * visibility, alpha and position from mLevel, mRadioAngle, mScope and mTargetRatio. In the matched
 * state with landscape orientation, drawGuideline also paints lines from the face to the two
 * targets.
 */
package com.lenovo.scg.camera.smartengine;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;

public class PortraitStructView extends AbstractStructView {
	private static String TAG = "PortraitStructView";
	/**
	 * Solid blur applied only to the short moving segment drawn along each guide line, so that the
	 * segment stands out from the plain line under it.
	 */
	private BlurMaskFilter mBmf;
	/**
	 * Reused every frame to scale the inner ring around the centre of mFaceIndicatorBGView.
	 */
	private Matrix mMatrix;
	/**
	 * Set by init on the first onDraw and never cleared, so init and the first layout pass run
	 * once per instance, even across detach and reattach.
	 */
	private boolean minit;
	private ImageView mFaceIndicatorPointView = null;
	/**
	 * Scaled through an image matrix, so this view is given ScaleType.MATRIX when it is created.
	 */
	private ImageView mFaceIndicatorInternalCricleView = null; 	
	private ImageView mFaceIndicatorExternalCricleView = null;
	private ImageView mFaceIndicatorLevel = null;
	private RelativeLayout mFaceIndicatorBGView = null;
	private RelativeLayout mFaceIndicatorAndDescripBGView = null;
	private LinearLayout mFaceIndicatorTips = null;
	private TextView mFaceIndicatorPercent = null;
	private ImageView mFaceIndicatorLine = null;
	private TextView mFaceIndicatorDescrip = null;
	
	private ImageView mLandLeftMatchTipsDescriptionView = null, 
			mLandRightMatchTipsDescriptionView = null, mPortCenterMatchTipsDescriptionView = null;
	private ImageView mLandscapeLeftTargetView = null;
	private ImageView mLandscapeRightTargetView = null;
	private ImageView mPortraitCenterTargetView = null;	
	private RelativeLayout mLandscapeLeftTargeAndMatchTipsBGView = null;
	private RelativeLayout mLandscapeRightTargeAndMatchTipsBGView = null;
	private RelativeLayout mPortraitCenterTargeAndMatchTipsBGView = null;
	private Paint mPaint = null;
	
	/**
	 * Counts onDraw calls. init resets it to 0 after the first frame, so the count drives the
	 * DRAW_COUNT_LIMIT pass, the level 1 and 2 branches and the guide-line animation.
	 */
	private int mCount = 0;
	/**
	 * Number of frames one moving segment takes to travel from the face to a target, and the
	 * length of that segment as a fraction of the line (1/30).
	 */
	private static int GUID_LINE_ARROW_COUNT = 30;
	/**
	 * Level 1 and level 2 states are ignored until mCount passes this value, and the second layout
	 * pass runs when it equals it.
	 */
	private static int DRAW_COUNT_LIMIT = 5;

	public PortraitStructView(Context context) {
		super(context);
		// Without this flag the framework can skip onDraw for the view, and all state updates in
		// this class happen inside onDraw.
		setWillNotDraw(false);
		invalidate();
	}
	
	@Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeBGView(mFaceIndicatorPointView);
        removeBGView(mFaceIndicatorInternalCricleView);
        removeBGView(mFaceIndicatorExternalCricleView);
        removeBGView(mFaceIndicatorLevel);          
        removeBGView(mFaceIndicatorPercent);    
        removeBGView(mFaceIndicatorLine);   
        removeBGView(mFaceIndicatorDescrip);    
        removeBGView(mFaceIndicatorTips);
        removeBGView(mFaceIndicatorBGView);
        removeBGView(mFaceIndicatorAndDescripBGView);
       
        removeBGView(mLandLeftMatchTipsDescriptionView);
        removeBGView(mLandRightMatchTipsDescriptionView);
        removeBGView(mPortCenterMatchTipsDescriptionView);
        removeBGView(mLandscapeLeftTargetView);
        removeBGView(mLandscapeRightTargetView);
        removeBGView(mPortraitCenterTargetView);	
        removeBGView(mLandscapeLeftTargeAndMatchTipsBGView);
        removeBGView(mLandscapeRightTargeAndMatchTipsBGView);
        removeBGView(mPortraitCenterTargeAndMatchTipsBGView);
        // Setting -1, which no orientation can equal, makes the next onDraw re-place the target
        // groups.
        mLastOrientationCompensation = -1;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mFaceIndicatorPointView == null) {
        	mFaceIndicatorPointView = new ImageView(getContext());
        	mFaceIndicatorPointView.setImageResource(R.drawable.smartengine_portrait_food_struct_direct_indicator_point);
        }
        if(mFaceIndicatorInternalCricleView == null) {
        	mFaceIndicatorInternalCricleView = new ImageView(getContext());
        	mFaceIndicatorInternalCricleView.setImageResource(R.drawable.smartengine_portrait_food_struct_direct_indicator_internal_cricle);
        	mFaceIndicatorInternalCricleView.setScaleType(ImageView.ScaleType.MATRIX);
        }
        if(mFaceIndicatorExternalCricleView == null) {
        	mFaceIndicatorExternalCricleView = new ImageView(getContext());
        	mFaceIndicatorExternalCricleView.setImageResource(R.drawable.smartengine_portrait_food_struct_direct_indicator_external_cricle);        		
        }
        if(mFaceIndicatorLevel == null) {
        	mFaceIndicatorLevel = new ImageView(getContext());
        	mFaceIndicatorLevel.setImageResource(R.drawable.smartengin_portrait_food_struct_direct_indicator_level);
        }
        if(mFaceIndicatorPercent == null) {
        	mFaceIndicatorPercent = new TextView(getContext());
        }
        if(mFaceIndicatorLine == null) {
        	mFaceIndicatorLine = new ImageView(getContext());
        	mFaceIndicatorLine.setImageResource(R.drawable.smartengin_portrait_food_struct_direct_indicator_percent_line);
        }    
        if(mFaceIndicatorDescrip == null) {
        	mFaceIndicatorDescrip = new TextView(getContext());
        }        
        if(mFaceIndicatorTips == null) {
        	mFaceIndicatorTips = new LinearLayout(getContext());
        }
        if(mFaceIndicatorBGView == null) {
        	mFaceIndicatorBGView = new RelativeLayout(getContext());
        }
        if(mFaceIndicatorAndDescripBGView == null) {
        	mFaceIndicatorAndDescripBGView = new RelativeLayout(getContext());
        }     
        
        if(mLandLeftMatchTipsDescriptionView == null){
        	mLandLeftMatchTipsDescriptionView = new ImageView(getContext());
        	mLandLeftMatchTipsDescriptionView.setBackgroundResource(R.drawable.smartengine_portrait_food_struct_description_bg);
        	mLandLeftMatchTipsDescriptionView.setImageResource(R.drawable.smartengine_portrait_food_struct_description_good);		
        }
        if(mLandRightMatchTipsDescriptionView == null){
        	mLandRightMatchTipsDescriptionView = new ImageView(getContext());
        	mLandRightMatchTipsDescriptionView.setBackgroundResource(R.drawable.smartengine_portrait_food_struct_description_bg);
        	mLandRightMatchTipsDescriptionView.setImageResource(R.drawable.smartengine_portrait_food_struct_description_good);
        }
        if(mPortCenterMatchTipsDescriptionView == null){
        	mPortCenterMatchTipsDescriptionView = new ImageView(getContext());
        	mPortCenterMatchTipsDescriptionView.setBackgroundResource(R.drawable.smartengine_portrait_food_struct_description_bg);
        	mPortCenterMatchTipsDescriptionView.setImageResource(R.drawable.smartengine_portrait_food_struct_description_good);
        }   
        
        if(mLandscapeLeftTargetView == null){
        	mLandscapeLeftTargetView = new ImageView(getContext());
        	mLandscapeLeftTargetView.setImageResource(R.drawable.smartengine_portrait_food_struct_direct_indicator_external_cricle);
        	// The three targets start hidden; setTargetViewVisible later shows the centre target
        	// or the two landscape ones, depending on orientation.
        	mLandscapeLeftTargetView.setVisibility(View.INVISIBLE);
        }
        if(mLandscapeRightTargetView == null){
        	mLandscapeRightTargetView = new ImageView(getContext());
        	mLandscapeRightTargetView.setImageResource(R.drawable.smartengine_portrait_food_struct_direct_indicator_external_cricle);
        	mLandscapeRightTargetView.setVisibility(View.INVISIBLE);
        }
        if(mPortraitCenterTargetView == null){
        	mPortraitCenterTargetView = new ImageView(getContext());
        	mPortraitCenterTargetView.setImageResource(R.drawable.smartengine_portrait_food_struct_direct_indicator_external_cricle);
        	mPortraitCenterTargetView.setVisibility(View.INVISIBLE);
        }
                 
        if(mLandscapeLeftTargeAndMatchTipsBGView == null){
        	mLandscapeLeftTargeAndMatchTipsBGView = new RelativeLayout(getContext());
        }
        if(mLandscapeRightTargeAndMatchTipsBGView == null){
        	mLandscapeRightTargeAndMatchTipsBGView = new RelativeLayout(getContext());
        }
        if(mPortraitCenterTargeAndMatchTipsBGView == null){
        	mPortraitCenterTargeAndMatchTipsBGView = new RelativeLayout(getContext());
        }        
        
        // Builds the hierarchy this view → mFaceIndicatorAndDescripBGView → mFaceIndicatorBGView →
        // the point, the two rings and the level image, all four sharing the same parent.
        addBGView(mFaceIndicatorAndDescripBGView, this);
        addBGView(mFaceIndicatorBGView, mFaceIndicatorAndDescripBGView);
        addBGView(mFaceIndicatorPointView, mFaceIndicatorBGView);
        addBGView(mFaceIndicatorInternalCricleView, mFaceIndicatorBGView);
        addBGView(mFaceIndicatorExternalCricleView, mFaceIndicatorBGView);
        addBGView(mFaceIndicatorLevel, mFaceIndicatorBGView);
        
        addFaceIndicatorTips();
        
        addTargetViewMatchTipsDescription();
        // Forces the first onDraw after attaching to place the targets for the current
        // orientation.
        mLastOrientationCompensation = -1;
    }
    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// This increment is undone on the first frame, because init sets mCount back to 0. The
		// second layout therefore happens on the sixth frame, when mCount reaches 5.
		mCount ++;
		if(!minit) {
			init();
			layoutFaceIndicatorTips();
			layoutMatchTipsDescription();			
			layoutTargetViewMatchTipsDescription();
			// The percent line stays hidden until the layout pass at DRAW_COUNT_LIMIT makes it
			// visible.
			mFaceIndicatorLine.setVisibility(RelativeLayout.INVISIBLE);
		} else if(mCount == DRAW_COUNT_LIMIT){
			// Lays out the face tips and the targets a second time, using the sizes the views have
			// by this frame, and runs only once per init.
			layoutFaceIndicatorTips();
			layoutTargetViewMatchTipsDescription();
			mFaceIndicatorLine.setVisibility(RelativeLayout.VISIBLE);
		}
		
		// Re-places only the targets on a rotation, not the face tips.
		// setTargetViewVisible(INVISIBLE) is called inside the layout method, so the level
		// branches below must show the targets again.
		if(mOrientation != mLastOrientationCompensation){
			layoutTargetViewMatchTipsDescription();
			mLastOrientationCompensation = mOrientation;
		}
		
		String str = null;	
		float alpha = 0.0f;	
		
		// Everything below, including the rotation at the end, is skipped while no parameters have
		// been supplied.
		if(mStructParameters != null) {
			// Fraction used for the percentage text and for the inner ring scale. For example,
			// 0.75 shows "75%" and draws the ring at three quarters size.
			float radio = mStructParameters.mRadioAngle;
			// level 2: too far, 1: matched, 0: centered
			if(mStructParameters.mLevel == 2 && mCount > DRAW_COUNT_LIMIT){
				str = COMEOUT;
				mFaceIndicatorExternalCricleView.setImageResource(R.drawable.smartengine_portrait_food_struct_direct_indicator_far);
				if(mFaceIndicatorInternalCricleView.getVisibility() == View.VISIBLE){
				   mFaceIndicatorInternalCricleView.setVisibility(View.INVISIBLE);
				   mFaceIndicatorLevel.setVisibility(View.INVISIBLE);							
				}	
				if(mFaceIndicatorDescrip.getVisibility() == View.INVISIBLE) {
					mFaceIndicatorDescrip.setVisibility(View.VISIBLE);
				}
				// Dims the percent text and line to one fifth opacity while the face is too far.
				alpha = 0.2f;
				
				setTargetViewVisible(RelativeLayout.INVISIBLE);
				setMatchTipsDescriptionViewVisible(RelativeLayout.INVISIBLE);
			} else if(mStructParameters.mLevel == 1 && mCount > DRAW_COUNT_LIMIT){ 
				
				mFaceIndicatorExternalCricleView.setImageResource(R.drawable.smartengine_portrait_food_struct_direct_indicator_prefect);
				if(mFaceIndicatorInternalCricleView.getVisibility() == View.VISIBLE){
				   mFaceIndicatorInternalCricleView.setVisibility(View.INVISIBLE);
				   mFaceIndicatorLevel.setVisibility(View.INVISIBLE);							
				}
				if(mFaceIndicatorDescrip.getVisibility() == View.VISIBLE) {
					mFaceIndicatorDescrip.setVisibility(View.INVISIBLE);
				}
				
				setTargetViewVisible(RelativeLayout.VISIBLE);
				// In the matched state, a ratio above 1 dims the percentage text just as the far
				// state does.
				if(radio > 1) {
					alpha = 0.2f;					
				} else {
					alpha = 1.0f;	
				}
				
				drawGuideline(canvas);	
			
			} else if(mStructParameters.mLevel == 0){	
				
				str = COMEIN;
				mFaceIndicatorExternalCricleView.setImageResource(R.drawable.smartengine_portrait_food_struct_direct_indicator_external_cricle);
				if(mFaceIndicatorInternalCricleView.getVisibility() == View.INVISIBLE){
					mFaceIndicatorInternalCricleView.setVisibility(View.VISIBLE);
					mFaceIndicatorLevel.setVisibility(View.VISIBLE);							
				}
				if(mFaceIndicatorDescrip.getVisibility() == View.INVISIBLE) {
					mFaceIndicatorDescrip.setVisibility(View.VISIBLE);
				}
				// Targets stay hidden at level 0 unless DEBUG is set.
				setTargetViewVisible(DEBUG ? RelativeLayout.VISIBLE : RelativeLayout.INVISIBLE);
				alpha = 1.0f;
				mPaint.setAlpha(1);
			}
			
			// Truncates rather than rounds: 0.756 gives "75%" and 1.2 gives "120%". The span below
			// covers the first two characters only.
			String center = String.format("%d%%",(int)(100 * radio));					

			SpannableString spanString = SpannableString.valueOf(center);
			spanString.setSpan(mTypefaceSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			mFaceIndicatorPercent.setText(spanString);
			mFaceIndicatorPercent.setAlpha(alpha);
			mFaceIndicatorLine.setAlpha(alpha);
			// str stays null at level 1 and while level 2 is not yet accepted, so the description
			// keeps its previous text.
			if(str != null){
				SpannableString spanString2 = SpannableString.valueOf(str);
				spanString2.setSpan(mTypefaceSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mFaceIndicatorDescrip.setText(spanString2);
			}
			
			mFaceIndicatorLine.setAlpha(alpha);
			// Clamping at 1 keeps the ring no larger than its drawable. The translation then
			// centres the scaled ring in its parent. Example: a 200x200 parent, a 160x160 ring and
			// a ratio of 0.5 give a scale of 0.5 and a translation of 100 - 40 = 60 on each axis.
			if(mFaceIndicatorInternalCricleView.getVisibility() == View.VISIBLE){
				radio = radio > 1 ?  1 : radio;
				
				mMatrix.setScale(radio,radio);
			    mMatrix.postTranslate(mFaceIndicatorBGView.getWidth() / 2 - mFaceIndicatorInternalCricleView.getWidth() * radio / 2, 
			    		mFaceIndicatorBGView.getHeight() / 2 - mFaceIndicatorInternalCricleView.getHeight() * radio / 2);
			    mFaceIndicatorInternalCricleView.setImageMatrix(mMatrix);
			}
			
			// Centres the whole indicator group on the face point. Example: a width of 300 and
			// mPositionX of 500 give setX(350).
			mFaceIndicatorAndDescripBGView.setX(mStructParameters.mPositionX - mFaceIndicatorAndDescripBGView.getWidth() / 2);	
			mFaceIndicatorAndDescripBGView.setY(mStructParameters.mPositionY - mFaceIndicatorAndDescripBGView.getHeight() / 2);
			
	
		   // Rating badges appear only in the matched state. Scope 1 selects the "good" image and
		   // scope 2 the "perfect" one. Any other nonzero scope keeps whichever image was set last
		   // but still shows the badge.
		   if(mStructParameters.mScope != 0 && mStructParameters.mLevel == 1){
			   if(mStructParameters.mScope == 1){
				   mPortCenterMatchTipsDescriptionView.setImageResource(R.drawable.smartengine_portrait_food_struct_description_good);
				   mLandLeftMatchTipsDescriptionView.setImageResource(R.drawable.smartengine_portrait_food_struct_description_good);
				   mLandRightMatchTipsDescriptionView.setImageResource(R.drawable.smartengine_portrait_food_struct_description_good);
			   } else if(mStructParameters.mScope == 2){				
				   mPortCenterMatchTipsDescriptionView.setImageResource(R.drawable.smartengine_portrait_food_struct_description_perfect);
				   mLandLeftMatchTipsDescriptionView.setImageResource(R.drawable.smartengine_portrait_food_struct_description_perfect);
				   mLandRightMatchTipsDescriptionView.setImageResource(R.drawable.smartengine_portrait_food_struct_description_perfect);							  
			   }			   
			   setMatchTipsDescriptionViewVisible(RelativeLayout.VISIBLE);
		   } else {
			   setMatchTipsDescriptionViewVisible(RelativeLayout.INVISIBLE);
		   }		  
			       
		   // Debug mode requests another frame every time and outlines the bounds of the face
		   // group and of the three target groups, plus a dot at the face point.
		   if(DEBUG){
			    invalidate();
				mPaint.setStrokeWidth(1);	
				mPaint.setAlpha(255);
				
				//face point
				int x = (int)(mFaceIndicatorAndDescripBGView.getX());
				int y = (int)(mFaceIndicatorAndDescripBGView.getY());
				int w = mFaceIndicatorAndDescripBGView.getWidth();
				int h = mFaceIndicatorAndDescripBGView.getHeight();
				canvas.drawLine(x,y,x+w, y, mPaint);
				canvas.drawLine(x+w, y, x+w, y+h, mPaint);
				canvas.drawLine(x+w, y+h, x, y+h, mPaint);
				canvas.drawLine(x, y+h, x, y, mPaint);				
				canvas.drawCircle(mStructParameters.mPositionX,  mStructParameters.mPositionY, 5, mPaint);
						
				x = (int)(mLandscapeRightTargeAndMatchTipsBGView.getX());
				y = (int)(mLandscapeRightTargeAndMatchTipsBGView.getY());
				w = mLandscapeRightTargeAndMatchTipsBGView.getWidth();
				h = mLandscapeRightTargeAndMatchTipsBGView.getHeight();				
				canvas.drawLine(x,y,x+w, y, mPaint);
				canvas.drawLine(x+w, y, x+w, y+h, mPaint);
				canvas.drawLine(x+w, y+h, x, y+h, mPaint);
				canvas.drawLine(x, y+h, x, y, mPaint);
				
				x = (int)(mLandscapeLeftTargeAndMatchTipsBGView.getX());
				y = (int)(mLandscapeLeftTargeAndMatchTipsBGView.getY());
				w = mLandscapeLeftTargeAndMatchTipsBGView.getWidth();
				h = mLandscapeLeftTargeAndMatchTipsBGView.getHeight();				
				canvas.drawLine(x,y,x+w, y, mPaint);
				canvas.drawLine(x+w, y, x+w, y+h, mPaint);
				canvas.drawLine(x+w, y+h, x, y+h, mPaint);
				canvas.drawLine(x, y+h, x, y, mPaint);	
				
				x = (int)(mPortraitCenterTargeAndMatchTipsBGView.getX());
				y = (int)(mPortraitCenterTargeAndMatchTipsBGView.getY());
				w = mPortraitCenterTargeAndMatchTipsBGView.getWidth();
				h = mPortraitCenterTargeAndMatchTipsBGView.getHeight();				
				canvas.drawLine(x,y,x+w, y, mPaint);
				canvas.drawLine(x+w, y, x+w, y+h, mPaint);
				canvas.drawLine(x+w, y+h, x, y+h, mPaint);
				canvas.drawLine(x, y+h, x, y, mPaint);																											
			}
		   
		    // Counter-rotates the groups against the device orientation so they read upright;
		    // orientation 90 gives a rotation of 270.
		    mFaceIndicatorAndDescripBGView.setRotation(360 - mOrientation);	
		    mPortraitCenterTargeAndMatchTipsBGView.setRotation(360 - mOrientation);
		    mLandscapeLeftTargeAndMatchTipsBGView.setRotation(360 - mOrientation);
		    mLandscapeRightTargeAndMatchTipsBGView.setRotation(360 - mOrientation);
		}
	}

	/**
	 * Stacks the percent text, the line image and the description vertically in
	 * mFaceIndicatorTips, then places that column in the face group beside the ring container. The
	 * ring container is a sibling of this column, not its parent.
	 */
	private void addFaceIndicatorTips(){
		LinearLayout.LayoutParams linerLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  
				LinearLayout.LayoutParams.WRAP_CONTENT);  	
		
		mFaceIndicatorTips.setOrientation(LinearLayout.VERTICAL);
    	mFaceIndicatorTips.addView(mFaceIndicatorPercent, linerLayoutparams);
    	mFaceIndicatorTips.addView(mFaceIndicatorLine, linerLayoutparams);
    	mFaceIndicatorTips.addView(mFaceIndicatorDescrip, linerLayoutparams);
    	
    	mFaceIndicatorAndDescripBGView.addView(mFaceIndicatorTips);
	}
	
	/**
	 * Builds three groups, each holding a target ring and its rating badge, and adds each group
	 * directly to this view. The rings go in through addBGView and the badges and groups through
	 * addVeiwWithoutCenter.
	 */
	private void addTargetViewMatchTipsDescription(){
		addBGView(mLandscapeLeftTargetView, mLandscapeLeftTargeAndMatchTipsBGView);

		addVeiwWithoutCenter(mLandLeftMatchTipsDescriptionView, mLandscapeLeftTargeAndMatchTipsBGView);
		
		addVeiwWithoutCenter(mLandscapeLeftTargeAndMatchTipsBGView, this);
				
		addBGView(mLandscapeRightTargetView, mLandscapeRightTargeAndMatchTipsBGView);
		
		addVeiwWithoutCenter(mLandRightMatchTipsDescriptionView,  mLandscapeRightTargeAndMatchTipsBGView);
		
		addVeiwWithoutCenter(mLandscapeRightTargeAndMatchTipsBGView, this);
		
		addBGView(mPortraitCenterTargetView, mPortraitCenterTargeAndMatchTipsBGView);
		
		addVeiwWithoutCenter(mPortCenterMatchTipsDescriptionView, mPortraitCenterTargeAndMatchTipsBGView);
		
		addVeiwWithoutCenter(mPortraitCenterTargeAndMatchTipsBGView, this);
	}
	
	/**
	 * Orientations 0 and 180 use the single centre target, horizontally centred at one third or
	 * two thirds of the preview height. Example: a width of 1080, a height of 1440, a 120x120
	 * group and no offset give a left margin of 480 and a top margin of 420 at 0 or 900 at 180.
	 * Other orientations put the two landscape targets at one third and two thirds of the height,
	 * both on the same column: two thirds of the width at 270 and one third otherwise.
	 */
	private void layoutTargetViewMatchTipsDescription() {
		if (mOrientation % 180 == 0){
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mPortraitCenterTargeAndMatchTipsBGView.getLayoutParams();		
			lp.leftMargin = mPreviewOnScreenWidth / 2 - mPortraitCenterTargeAndMatchTipsBGView.getWidth() / 2;
			// Divides before multiplying, so with integer sizes the two-thirds point is (height /
			// 3) * 2.
			lp.topMargin = mOrientation == 0 ? 
					mPreviewonScreenHeight / 3 - mPortraitCenterTargeAndMatchTipsBGView.getHeight() / 2 + mPreviewOffsetY
							: mPreviewonScreenHeight / 3 * 2 - mPortraitCenterTargeAndMatchTipsBGView.getHeight() / 2 + mPreviewOffsetY;  
			Log.d(TAG, "layoutTargetViewMatchTipsDescription leftMargin:" + lp.leftMargin +  " mOrientation:" + mOrientation);
			mPortraitCenterTargeAndMatchTipsBGView.setLayoutParams(lp);
		} else {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mLandscapeLeftTargeAndMatchTipsBGView.getLayoutParams();
			lp.leftMargin = mOrientation == 270 ? 
					mPreviewOnScreenWidth / 3 * 2 - mLandscapeLeftTargeAndMatchTipsBGView.getWidth() / 2
							: mPreviewOnScreenWidth / 3 - mLandscapeLeftTargeAndMatchTipsBGView.getWidth() / 2;
			lp.topMargin = mPreviewonScreenHeight / 3 - mLandscapeLeftTargeAndMatchTipsBGView.getHeight() / 2 + mPreviewOffsetY;
			mLandscapeLeftTargeAndMatchTipsBGView.setLayoutParams(lp);
						
			ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) mLandscapeRightTargeAndMatchTipsBGView.getLayoutParams();
			lp1.leftMargin = mOrientation == 270 ?
					mPreviewOnScreenWidth / 3 * 2 - mLandscapeRightTargeAndMatchTipsBGView.getWidth() / 2
							: mPreviewOnScreenWidth / 3 - mLandscapeRightTargeAndMatchTipsBGView.getWidth() / 2;
			lp1.topMargin = mPreviewonScreenHeight / 3 * 2 - mLandscapeRightTargeAndMatchTipsBGView.getHeight() / 2 + mPreviewOffsetY;
			mLandscapeRightTargeAndMatchTipsBGView.setLayoutParams(lp1);
		}
		// Hides every target after each placement; onDraw shows them again when the level calls
		// for it.
		setTargetViewVisible(RelativeLayout.INVISIBLE);	
	}
	
	/**
	 * Reads layout params of badges that addTargetViewMatchTipsDescription has already added. The
	 * centre badge is offset by the centre target's size, by 5/3 of its width and 6/5 of its
	 * height. The landscape badges are offset by their own size, 7/3 of their width and 6 times
	 * their height. Example: a 90-pixel target gives left 150 and top 108.
	 */
	private void layoutMatchTipsDescription() {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mPortCenterMatchTipsDescriptionView.getLayoutParams();
		lp.leftMargin = mPortraitCenterTargetView.getWidth() / 3 * 5;
		lp.topMargin = mPortraitCenterTargetView.getHeight() / 5 * 6;
		
		ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) mLandLeftMatchTipsDescriptionView.getLayoutParams();
		lp1.leftMargin = mLandLeftMatchTipsDescriptionView.getWidth() / 3 * 7;
		lp1.topMargin = mLandLeftMatchTipsDescriptionView.getHeight() / 3 * 18;
				
		ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) mLandRightMatchTipsDescriptionView.getLayoutParams();
		lp2.leftMargin = mLandRightMatchTipsDescriptionView.getWidth() / 3 * 7;
		lp2.topMargin = mLandRightMatchTipsDescriptionView.getHeight() / 3 * 18;
	}
	
	/**
	 * Places the tips column to the right of the ring container at 5/3 of its width, with the
	 * percent text vertically centred on the ring. Example: a 120x120 container and 40-pixel text
	 * give left 200 and top 40.
	 */
	private void layoutFaceIndicatorTips() {
    	ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mFaceIndicatorTips.getLayoutParams();
    	lp.leftMargin = mFaceIndicatorBGView.getWidth() / 3 * 5;
    	lp.topMargin = mFaceIndicatorBGView.getHeight() / 2 - mFaceIndicatorPercent.getHeight() / 2;
    	mFaceIndicatorTips.setLayoutParams(lp);
	}
	
	private void init() {
		minit = true;
		// Resetting here discards the increment from this same frame, so every later frame count
		// starts from this first frame.
		mCount = 0;
		mMatrix = new Matrix();
		
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);   
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(mPercentTextSize);
		
		// A radius of 50 with SOLID blur keeps the stroke itself opaque and adds a glow around it.
		mBmf = new BlurMaskFilter(50, BlurMaskFilter.Blur.SOLID);
    	
		mFaceIndicatorPercent.setTextSize(mPercentTextSize);
		mFaceIndicatorPercent.setTextColor(Color.rgb(0xff, 0xff, 0xff));
		// A soft shadow, offset 3 pixels downward at about one quarter opacity, keeps the white
		// text readable over the preview.
		mFaceIndicatorPercent.setShadowLayer(3, 0, 3, 0x40000000);	
		mFaceIndicatorDescrip.setTextSize(mPercentTextSize);
		mFaceIndicatorDescrip.setTextColor(Color.rgb(0xff, 0xff, 0xff));
		mFaceIndicatorDescrip.setShadowLayer(3, 0, 3, 0x40000000);	
	}
	/*
	* set target view visible or not with visible param
	*/
	private void setTargetViewVisible(int visible) {
		// The visible argument applies only to the target or targets that match the orientation,
		// and the others are always forced invisible. Visibility is changed only when it differs
		// from the current value.
		if (mOrientation % 180 == 0){
			if(mLandscapeLeftTargetView.getVisibility() == RelativeLayout.VISIBLE)	{
			   mLandscapeLeftTargetView.setVisibility(RelativeLayout.INVISIBLE);
			}
			if(mLandscapeRightTargetView.getVisibility() == RelativeLayout.VISIBLE){
		 	   mLandscapeRightTargetView.setVisibility(RelativeLayout.INVISIBLE);					   
			}
			if(mPortraitCenterTargetView.getVisibility() != visible){
				mPortraitCenterTargetView.setVisibility(visible);
			}					
		} else {			
			if(mLandscapeLeftTargetView.getVisibility() != visible){
				mLandscapeLeftTargetView.setVisibility(visible);
			}
			if(mLandscapeRightTargetView.getVisibility() != visible){
				mLandscapeRightTargetView.setVisibility(visible);					   
			}
			if(mPortraitCenterTargetView.getVisibility() == RelativeLayout.VISIBLE){
				mPortraitCenterTargetView.setVisibility(RelativeLayout.INVISIBLE);
			}					
		}	
	}	
	
	/*
	* set description of MatchTips visible or not with visible param
	*/
	private void setMatchTipsDescriptionViewVisible(int visible) {
		// In landscape, the badge is shown only on the target whose vertical centre lies nearer
		// the face group's vertical centre, and the other side's badge is hidden. Reads
		// mStructParameters, which onDraw has already checked for null.
		if (mOrientation % 180 == 0) {
			if(mLandLeftMatchTipsDescriptionView.getVisibility() == RelativeLayout.VISIBLE)	{
				mLandLeftMatchTipsDescriptionView.setVisibility(RelativeLayout.INVISIBLE);
			}
			if(mLandRightMatchTipsDescriptionView.getVisibility() == RelativeLayout.VISIBLE){
				mLandRightMatchTipsDescriptionView.setVisibility(RelativeLayout.INVISIBLE);							  
			}
			if(mPortCenterMatchTipsDescriptionView.getVisibility() != visible){
				mPortCenterMatchTipsDescriptionView.setVisibility(visible);
			}						
		} else {
	    	// If mTargetRatio is missing or does not hold two entries, the landscape badges keep
	    	// whatever visibility they had.
	    	if(mStructParameters.mTargetRatio != null && mStructParameters.mTargetRatio.length == 2){
	    		float face2LeftTargeDis = Math.abs(mLandscapeLeftTargeAndMatchTipsBGView.getY() + mLandscapeLeftTargeAndMatchTipsBGView.getHeight() / 2 - (mFaceIndicatorAndDescripBGView.getY() + mFaceIndicatorAndDescripBGView.getHeight() / 2));
	    		float face2RightTargeDis = Math.abs(mLandscapeRightTargeAndMatchTipsBGView.getY() + mLandscapeRightTargeAndMatchTipsBGView.getHeight() / 2 - (mFaceIndicatorAndDescripBGView.getY() + mFaceIndicatorAndDescripBGView.getHeight() / 2));

				// A tie goes to the right target.
				if(face2LeftTargeDis < face2RightTargeDis) {
					if(mLandLeftMatchTipsDescriptionView.getVisibility() != visible)	{
						mLandLeftMatchTipsDescriptionView.setVisibility(visible);
					}
					mLandRightMatchTipsDescriptionView.setVisibility(RelativeLayout.INVISIBLE);
				} else {
					if(mLandRightMatchTipsDescriptionView.getVisibility() != visible){
						mLandRightMatchTipsDescriptionView.setVisibility(visible);							  
					}
					mLandLeftMatchTipsDescriptionView.setVisibility(RelativeLayout.INVISIBLE);
				}
			}
			if(mPortCenterMatchTipsDescriptionView.getVisibility() == RelativeLayout.VISIBLE){
				mPortCenterMatchTipsDescriptionView.setVisibility(RelativeLayout.INVISIBLE);
			}						
		}
		
	}
	
	/**
	 * Draws only when the scope is 0, the orientation is 90 or 270 and more than 19 frames have
	 * passed since init, so the lines do not appear right after startup.
	 */
	private void drawGuideline(Canvas canvas) {		
		if(mStructParameters.mScope == 0){
		   mPaint.setStrokeWidth(5);
		   if(mOrientation % 180 != 0){
		 	  if(mCount > 19) {
				  int leftTargetRatio = 0;
				  int rightTargetRatio = 0;
				  if(mStructParameters.mTargetRatio != null && mStructParameters.mTargetRatio.length == 2){
					  // At 90 degrees, the left and right ratios are read from mTargetRatio in
					  // reverse order, so each ratio follows its target on screen.
					  if(mOrientation == 90) {
							leftTargetRatio = mStructParameters.mTargetRatio[1];
							rightTargetRatio = mStructParameters.mTargetRatio[0];
					  } else {
							leftTargetRatio = mStructParameters.mTargetRatio[0];
							rightTargetRatio = mStructParameters.mTargetRatio[1];								
					  }
				      
				  }	
				  // The ratio is used as paint alpha on the 0-255 scale here, but divided by 100
				  // for the group alpha below. For example, 50 gives paint alpha 50 and a group
				  // alpha of 0.5. With no ratios the base line gets alpha 0 and is not visible.
				  mPaint.setAlpha(leftTargetRatio);
				  float x1 = mStructParameters.mPositionX; 
				  float y1 = mStructParameters.mPositionY;
				  float x2 = mLandscapeLeftTargeAndMatchTipsBGView.getX() + mLandscapeLeftTargeAndMatchTipsBGView.getWidth() / 2; 
				  float y2 = mLandscapeLeftTargeAndMatchTipsBGView.getY() + mLandscapeLeftTargeAndMatchTipsBGView.getHeight() / 2;
				  canvas.drawLine(x1, y1, x2, y2, mPaint);  				 
				  // interpolation weights for the moving arrow segment along the guide line
				  float m = (GUID_LINE_ARROW_COUNT - mCount % GUID_LINE_ARROW_COUNT) / (float)GUID_LINE_ARROW_COUNT ;
				  float m1 = mCount % GUID_LINE_ARROW_COUNT / (float)GUID_LINE_ARROW_COUNT ;
				  float m2 = (GUID_LINE_ARROW_COUNT - (mCount % GUID_LINE_ARROW_COUNT + 1)) / (float)GUID_LINE_ARROW_COUNT ;				 
				  float m3 = (mCount % GUID_LINE_ARROW_COUNT + 1) / (float)GUID_LINE_ARROW_COUNT ;									 
				  if(leftTargetRatio > 0)  {
					  // The blur filter is still set when the right base line is drawn, until the
					  // reset below. The segment alpha is forced to fully opaque.
					  mPaint.setMaskFilter(mBmf);
					  mPaint.setAlpha(0xff);
					  Log.d(TAG, "m:" + m2 + " m2:" + m3);
					  canvas.drawLine(x1 * m + x2 * m1, y1 * m + y2 * m1, x1 * m2 + x2 * m3, y1 * m2 + y2 * m3, mPaint);
				  }
				  
				  x1 = mStructParameters.mPositionX; 
				  y1 = mStructParameters.mPositionY;
				  x2 = mLandscapeRightTargeAndMatchTipsBGView.getX() + mLandscapeRightTargeAndMatchTipsBGView.getWidth() / 2; 
				  y2 = mLandscapeRightTargeAndMatchTipsBGView.getY() + mLandscapeRightTargeAndMatchTipsBGView.getHeight() / 2;				  
				  if(mStructParameters.mTargetRatio != null && mStructParameters.mTargetRatio.length == 2){
					  mPaint.setAlpha(rightTargetRatio);
				  }				  
				  // Clears the blur so the right base line is drawn plain at its ratio alpha.
				  mPaint.setMaskFilter(null);
				  canvas.drawLine(x1, y1, x2, y2, mPaint);   
				  
				  if(rightTargetRatio > 0){
					  mPaint.setAlpha(0xff);
					  mPaint.setMaskFilter(mBmf);
					  canvas.drawLine(x1 * m + x2 * m1, y1 * m + y2 * m1, x1 * m2 + x2 * m3, y1 * m2 + y2 * m3, mPaint);
					  // Clears the blur again so later strokes, including the debug outlines, use
					  // a plain paint.
					  mPaint.setMaskFilter(null);
				  }
				  
				  // Fades each whole target group by its ratio so that the stronger suggestion
				  // stands out, with 100 meaning fully opaque.
				  if(mStructParameters.mTargetRatio != null && mStructParameters.mTargetRatio.length == 2){
					  mLandscapeLeftTargeAndMatchTipsBGView.setAlpha(leftTargetRatio / (float)100);
					  mLandscapeRightTargeAndMatchTipsBGView.setAlpha(rightTargetRatio / (float)100);
				  }	
			  }
		   }
		}
	}
}
