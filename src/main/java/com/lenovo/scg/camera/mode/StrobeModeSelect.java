/*
 * Builds a row of round thumbnails joined by connector images, with cancel, save and fade buttons
 * whose click handlers come from callers. drawSelectView fills the row from bitmaps and tags each
 * item with its index, and clicking an item toggles it between a small and an enlarged state with
 * a 500 ms scale animation, reporting the index and new state to the registered listener. The
 * animation listeners rewrite layout params when each animation ends, so the final size lives in
 * the layout rather than in an animation transform. mPointNumber decides which end items hide
 * their outer connector halves.
 */
package com.lenovo.scg.camera.mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ui.RotateImageView;
import com.lenovo.scg.camera.ui.RoundImageView;

public class StrobeModeSelect extends FrameLayout {
	private static final String TAG = "StrobeModeSelect";
	private boolean mIs16vs9 = true;
	private Context mContext;
	private ImageView mImage;
	private RotateImageView mButtonFade;
	private RotateImageView mButtonSave;
	private RotateImageView mButtonCancel;
	private LinearLayout mSelectLine;
	/**
	 * Pixel sizes read once in the constructor: mCircleROut is the item's full width and height
	 * and the connector height, mCircleRIn the inner image size, and a third of each is used for
	 * the shrunken state.
	 */
	private int mCircleROut;
	private int mLineWidth;
	private int mCircleRIn;
	private int m4vs3Offset;
	
	/**
	 * Item count of the current row; drawSelectView sets it before adding items so addSelectPoint
	 * can hide the last item's right connector, and reverseAnimation reads it to decide which
	 * connectors to show again.
	 */
	private int mPointNumber = 0;
	private StrobeMode_SelectPoint_Listener mSelectPointListener = null;
	public StrobeModeSelect(Context context,AttributeSet attrs){
		super(context,attrs);
		mContext = context;
		mCircleROut = context.getResources().getDimensionPixelSize(R.dimen.camera_strobe_select_circle_r_out);
		mLineWidth = context.getResources().getDimensionPixelSize(R.dimen.camera_strobe_select_line_width);
		mCircleRIn = context.getResources().getDimensionPixelSize(R.dimen.camera_strobe_select_circle_r_in);
		m4vs3Offset = context.getResources().getDimensionPixelSize(R.dimen.camera_4vs3_height_offset);
		
	}
	
	@Override
	protected void onFinishInflate(){
		// These lookups happen only after inflation, so setIs16vs9, setOrientation and
		// drawSelectView must not be called before it.
		mImage = (ImageView)findViewById(R.id.result_image);
		mSelectLine = (LinearLayout)findViewById(R.id.select_layout);
		mButtonCancel = (RotateImageView)findViewById(R.id.result_cancel);
		mButtonSave = (RotateImageView)findViewById(R.id.result_save);
		mButtonFade = (RotateImageView)findViewById(R.id.result_fade);
		
		Log.d(TAG,"onFinishInflate");

	}
	
	public void setIs16vs9(boolean is16vs9){
		this.mIs16vs9 = is16vs9;
		// Only false changes anything; the shift is applied to the current Y, so each further call
		// with false moves the views again.
		if(!mIs16vs9){
			mImage.setY(mImage.getY() - CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y/2.0f + m4vs3Offset + 1);
			ViewGroup.LayoutParams lp = mSelectLine.getLayoutParams();
			// Integer arithmetic truncates: a height of 210 becomes 3990 / 20 = 199.
			lp.height = lp.height * 19/20;
			mSelectLine.setLayoutParams(lp);
			mSelectLine.setY(mSelectLine.getY() - CameraUtil.RATIO_4_3_DEFAULT_TRANS_Y/2.0f + m4vs3Offset + 1);
		}
	}
	
	/**
	 * Enlarges an item's container threefold around its centre over 500 ms; because the
	 * container's findViewById matches its own id, rich is the container itself. With mCircleROut
	 * 90, a shrunken 30 pixel circle grows to 90, the size the end handler then writes into the
	 * layout, so nothing jumps when the transform is dropped. At the end both connector halves are
	 * hidden through the container's parent.
	 */
	protected void startAnimation(final View v){
		AnimationSet target = ViewScaleAnimation(null, 3.0f, 3.0f, 500,false,
		        new AnimationListener(){
		            private View mAttachViewWhenStart;
		            private String TAG = "StrobeModeSelect :: Anim";
		            {
		                mAttachViewWhenStart = v;
		            }
					@Override
					public void onAnimationStart(Animation animation) {
						Log.w(TAG,"onAnimationStart");
						View rich = mAttachViewWhenStart.findViewById(R.id.round_image_container);
						View rich_bg = rich.findViewById(R.id.round_image_bg);
						rich_bg.setVisibility(View.VISIBLE);
						View rimage = rich.findViewById(R.id.round_image);
						((RoundImageView)rimage).setTargetResouce();
						
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Log.w(TAG,"onAnimationEnd");
						View rich = mAttachViewWhenStart.findViewById(R.id.round_image_container);
						rich.clearAnimation();
						FrameLayout.LayoutParams l = (FrameLayout.LayoutParams)rich.getLayoutParams();
						l.width = mCircleROut;
						l.height = mCircleROut;
						l.topMargin = 0;
						l.gravity = Gravity.CENTER;
						rich.setLayoutParams(l);
						
						View rich_bg = rich.findViewById(R.id.round_image_bg);
						rich_bg.clearAnimation();
						rich_bg.setVisibility(View.INVISIBLE);
						FrameLayout.LayoutParams l2 = (FrameLayout.LayoutParams)rich_bg.getLayoutParams();
						l2.width = mCircleROut;
						l2.height = mCircleROut;
						l2.gravity = Gravity.CENTER;
						rich_bg.setLayoutParams(l2);
						rich_bg.setVisibility(View.VISIBLE);
						
						View rimage = rich.findViewById(R.id.round_image);
						rimage.setVisibility(View.INVISIBLE);
						rimage.clearAnimation();
						FrameLayout.LayoutParams l1 = (FrameLayout.LayoutParams)rimage.getLayoutParams();
						l1.width = mCircleRIn;
						l1.height = mCircleRIn;
						l1.gravity = Gravity.CENTER;
						rimage.setLayoutParams(l1);
						rimage.setVisibility(View.VISIBLE);
						
						View rich_left = ((View)mAttachViewWhenStart.getParent()).findViewById(R.id.round_image_container_left_hand);
						rich_left.setVisibility(View.INVISIBLE);
						View rich_right = ((View)mAttachViewWhenStart.getParent()).findViewById(R.id.round_image_container_right_hand);
						rich_right.setVisibility(View.INVISIBLE);
		
					}
		        });
		// The animation stays attached until onAnimationEnd clears it, which is what the item
		// click listener checks to ignore clicks mid-animation.
		v.startAnimation(target);
	}
	
	/**
	 * Shrinks the container to 0.33 of its size over 500 ms, then fixes the small layout: with
	 * mCircleROut 90 the container becomes 30 square with a 30 top margin, centred horizontally,
	 * while the background is left invisible and the inner image becomes mCircleRIn / 3 with its
	 * default resource.
	 */
	protected void reverseAnimation(final View v){
		AnimationSet target = ViewScaleAnimation(null, 0.33f, 0.33f, 500,false,
		        new AnimationListener(){
		            private View mAttachViewWhenStart;
		            private String TAG = "StrobeModeSelect :: AnimReverse";
		            {
		                mAttachViewWhenStart = v;
		            }
					@Override
					public void onAnimationStart(Animation animation) {
						Log.w(TAG,"onAnimationStart");
						View rich_left = ((View)mAttachViewWhenStart.getParent()).findViewById(R.id.round_image_container_left_hand);

						Log.w(TAG,"v.getTag() " + v.getTag());
						// The parent's tag is unboxed, so it must be the Integer index set by
						// addSelectPoint; connectors return only where a neighbour exists,
						// matching the rule in addSelectPoint.
						if(((Integer)((View)mAttachViewWhenStart.getParent()).getTag()) != 0){
							rich_left.setVisibility(View.VISIBLE);
						}
						
						View rich_right = ((View)mAttachViewWhenStart.getParent()).findViewById(R.id.round_image_container_right_hand);
						if(((Integer)((View)mAttachViewWhenStart.getParent()).getTag()) != mPointNumber -1 ){
							rich_right.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Log.w(TAG,"onAnimationEnd");
						View rich = mAttachViewWhenStart.findViewById(R.id.round_image_container);
						rich.clearAnimation();
						FrameLayout.LayoutParams l = (FrameLayout.LayoutParams)rich.getLayoutParams();
						l.width = mCircleROut/3;
						l.height = mCircleROut/3;
						l.topMargin = mCircleROut/3; 
						l.gravity = Gravity.CENTER_HORIZONTAL;
						rich.setLayoutParams(l);
						
						View rich_bg = rich.findViewById(R.id.round_image_bg);
						rich_bg.clearAnimation();
						rich_bg.setVisibility(View.INVISIBLE);
						FrameLayout.LayoutParams l2 = (FrameLayout.LayoutParams)rich_bg.getLayoutParams();
						l2.width = mCircleROut/3;
						l2.height = mCircleROut/3;
						l2.gravity = Gravity.CENTER;
						rich_bg.setLayoutParams(l2);
						rich_bg.setVisibility(View.INVISIBLE);
						
						View rimage = rich.findViewById(R.id.round_image);
						rimage.setVisibility(View.INVISIBLE);
						rimage.clearAnimation();
						FrameLayout.LayoutParams l1 = (FrameLayout.LayoutParams)rimage.getLayoutParams();
						l1.width = mCircleRIn/3;
						l1.height = mCircleRIn/3;
						l1.gravity = Gravity.CENTER;
						rimage.setLayoutParams(l1);
						((RoundImageView)rimage).setDefaultResouce();
						rimage.setVisibility(View.VISIBLE);
		
					}
		        });
		v.startAnimation(target);
	}
	
	public ImageView getImageView(){
		return mImage;
	}
	
	public void setSelectPointListener(StrobeMode_SelectPoint_Listener l){
		mSelectPointListener = l;
	}
	
	/**
	 * Inflates one item and appends it to the row at mCircleROut square with weight 0, so only
	 * connectors take spare space. The index becomes the view tag, which drawSelectView and
	 * findSelectViewWithTag find with findViewWithTag, and first and last items hide their outer
	 * connector.
	 */
	public void addSelectPoint(Drawable d,final int index){
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.stobe_select_item, null);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(mCircleROut,mCircleROut,0);
		mSelectLine.addView(v,param);
		
		if(index == 0){
			View rich_left = v.findViewById(R.id.round_image_container_left_hand);
			rich_left.setVisibility(View.INVISIBLE);
		}

		if(index == mPointNumber -1){
			View rich_right = v.findViewById(R.id.round_image_container_right_hand);
			rich_right.setVisibility(View.INVISIBLE);
		}
		final View container = v.findViewById(R.id.round_image_container);
		final RoundImageView image = (RoundImageView)v.findViewById(R.id.round_image);
		image.setDrawableResource(d);
		v.setTag(index);
		// Each item keeps its own bScaled flag, starting false; a click while the container still
		// has an animation is ignored, otherwise the opposite animation starts, the flag flips,
		// and the listener gets the tag with the new state (true when enlarged).
		v.setOnClickListener(new OnClickListener(){

			private boolean bScaled = false;
			@Override
			public void onClick(View view) {
				if(container != null ){
					if(container.getAnimation() == null){
						if(bScaled){
							bScaled = false;
							reverseAnimation(container);
						}else{
							startAnimation(container);
							bScaled = true;
						}
						if(mSelectPointListener != null)
							mSelectPointListener.onPointClicked((Integer)view.getTag(), bScaled);
					}
				}
				
			}
			
		});

	}
	
	/**
	 * Connectors are mLineWidth by mCircleROut with weight 1, so they share whatever space the
	 * fixed-size items leave in the row.
	 */
	public void addLine(){
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageView line = new ImageView(mContext);
		line.setBackgroundResource(R.drawable.camera_strobe_line);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(mLineWidth,mCircleROut,1);
		param.gravity = Gravity.CENTER_HORIZONTAL;
		mSelectLine.addView(line,param);
	}
	
	/**
	 * Items and connectors are only ever appended, so this must run before drawing a new set into
	 * the same row.
	 */
	public void cleanLayout(){
		mSelectLine.removeAllViews();
	}
	
    /**
     * Scales from 1 to (x, y) around the view centre for time milliseconds; reverse true restarts
     * it forever. A null animSet is replaced by a new set sharing one interpolator. Both callers
     * here pass null and false, so each run plays once.
     */
    public AnimationSet ViewScaleAnimation(AnimationSet animSet, float x,float y, int time,boolean reverse,AnimationListener listener){
        ScaleAnimation anim = new ScaleAnimation(1.0f,x,1.0f,y,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        anim.setDuration(time);
        if(reverse){
            anim.setRepeatMode(Animation.RESTART);
            anim.setRepeatCount(Animation.INFINITE);
        }
        if(listener != null){
            anim.setAnimationListener(listener);
        }
        if(animSet == null){
            animSet = new AnimationSet(true);
        }
        animSet.addAnimation(anim);
        
        return animSet;
    }
	/**
	 * pos is the item's index tag; selectState is true after the item was enlarged and false after
	 * it was shrunk.
	 */
	public interface StrobeMode_SelectPoint_Listener{
		void onPointClicked(int pos,boolean selectState);
	}
	
	public void setSaveListener(View.OnClickListener l){
		// A button absent from the inflated layout is left null and the listener is silently
		// dropped.
		if(mButtonSave != null)
			mButtonSave.setOnClickListener(l);
	}
	
	public void setCancelListener(View.OnClickListener l){
		if(mButtonCancel != null)
			mButtonCancel.setOnClickListener(l);
	}
	
	public void setFadeListener(View.OnClickListener l){
		if(mButtonFade != null)
			mButtonFade.setOnClickListener(l);
	}
	
	/**
	 * b and alpha must hold at least number entries. For number 3 the row becomes item, line,
	 * item, line, item; 0 adds nothing. Each item with a positive alpha is then clicked in code,
	 * so it enlarges and notifies the listener as a user click would.
	 */
	public void drawSelectView(int number,Bitmap[] b,int[] alpha){
		mPointNumber = number;
		for(int i=0;i< number;i++){
			addSelectPoint(new BitmapDrawable(mContext.getResources(),b[i]),i);
			if(i!=number-1)
				addLine();
		}
		mSelectLine.invalidate();
		for(int i=0;i<number;i++){
			Log.w(TAG,"drawSelectView view:" + i + " alphaArray[i]:" + alpha[i]);
			if(alpha[i] > 0){
				// findViewWithTag matches the boxed index by equals, reaching the item root that
				// carries the click listener.
				findViewWithTag(i).callOnClick();
			}
		}
	}
	
	public View findSelectViewWithTag(int tag){
		// Returns the round background of the item tagged with this index, or null when no such
		// item exists.
		View root =  findViewWithTag(tag);
		if(root != null){
			return root.findViewById(R.id.round_image_bg);
		}else
			return null;
	}
	
	public ImageView getButtonFade(){
		return mButtonFade;
	}
	
	public void setOrientation(int orientation){
		// All three buttons get the same orientation, so they turn together; all must have been
		// found in onFinishInflate.
		mButtonCancel.setOrientation(orientation, true);
		mButtonSave.setOrientation(orientation, true);
		mButtonFade.setOrientation(orientation, true);
	}

}
