/*
 * Builds and draws a GL overlay for the camera's live-effect picker: a background strip, a scroll
 * view of effect previews with names, and a hide button and a show button that collapse or expand
 * the strip. The constructor reads the screen size and calls initViews, which fills the scroll
 * view in a fixed order. The setters later address those children by index, so that order is a
 * contract. Nothing renders until setScreenNail has stored a non-null screen nail. render then
 * switches between a hide animation, a show animation and a static layout chosen by the root's
 * compensation value.
 */
package com.lenovo.scg.camera.effect;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.effect.Le3dLiveEffectFactory.Type;
import com.lenovo.scg.gallery3d.glrenderer.BasicTexture;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.ui.AnimationTime;
import com.lenovo.scg.gallery3d.ui.GLView;
import com.lenovo.scg.gallery3d.ui.GestureRecognizer;
import com.lenovo.scg.gallery3d.ui.ScreenNail;

public class CameraOverlayView extends GLView {
    protected Context mContext;
    
	
    private float mScreenWidth;
    private float mScreenHeight;
    protected ScrollGLView mScrollView;
    private ScreenNail mScreenNail;
    /**
     * Length passed as the second argument to both EffectHideAnimation and EffectShowAnimation.
     * Each button click creates a fresh animation with it.
     */
    private int duration=800;
    private ExtureImageGLView mExtView;
    private final GestureRecognizer mGestureRecognizer;
    private MyGestureListener mGestureListener;
    private BitmapImageGLView mHideBtnView;
    private BitmapImageGLView mHideBtnDownView;
    private BitmapImageGLView mShowBtnView;
    private BitmapImageGLView mShowBtnDownView;
    private BitmapImageGLView mVertBackgroundView, mHorBackgroundView;
    private EffectHideAnimation mHideAnim;
    private EffectShowAnimation mShowAnim;
    private NonScrollGLView mHideListScroll;
    private NonScrollGLView mShowListScroll;
    /**
     * Fourteen entries, but setEffectType reads only indices 0 to 8, one per preview view.
     */
    private Type[] mEffectType;
    private int[] mEffectNameId;
    /**
     * Screen size comes from the application context's display metrics in pixels and is handed to
     * the scroll view inside initViews. That is why both fields are set before initViews runs.
     */
    public CameraOverlayView(Context context) {
        super();
        mContext = context;
        mGestureListener  = new MyGestureListener();
        mGestureRecognizer = new GestureRecognizer(context,mGestureListener);
        mScreenWidth = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight= context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        initViews();
    }
    
    /**
     * Returns the dimension resource in pixels as a float, scaled by the device density through
     * Resources.getDimension.
     */
    private float getDimensOfResource(int id){
        return mContext.getResources().getDimension(id);
    }
    
    public void initViews() {
    	mEffectType = new Type[]{ 
                Type.LE3D_Effect_Lomo, 
                Type.LE3D_Effect_Gray, 
                Type.LE3D_Effect_Sepia,
                Type.LE3D_Effect_Negative,
                Type.LE3D_Effect_Lomo, 
                Type.LE3D_Effect_Gray, 
                Type.LE3D_Effect_Sepia,
                Type.LE3D_Effect_Negative,
                Type.LE3D_Effect_Lomo,
                Type.LE3D_Effect_Gray,
                Type.LE3D_Effect_Sepia,
                Type.LE3D_Effect_Negative,
                Type.LE3D_Effect_Lomo,
                Type.LE3D_Effect_None
        };
    	
    	// Nine name ids, one per name label. The label loop indexes this array with i from 0 to 8,
    	// so it must keep at least nine entries.
    	mEffectNameId = new int[]{R.string.camera_liveeffect_name_0,
    			R.string.camera_liveeffect_name_1,
    			R.string.camera_liveeffect_name_2,
    			R.string.camera_liveeffect_name_3,
    			R.string.camera_liveeffect_name_4,
    			R.string.camera_liveeffect_name_5,
    			R.string.camera_liveeffect_name_6,
    			R.string.camera_liveeffect_name_7,
    			R.string.camera_liveeffect_name_8,
    	};
    	// Both backgrounds are added to this view, but render draws at most one per frame, picked
    	// by compensation or by whether an animation is running.
    	mVertBackgroundView = new BitmapImageGLView(mContext);
        mVertBackgroundView.setBitmap(R.drawable.camera_liveeffect_vertical_background);
        addComponent(mVertBackgroundView);
        mHorBackgroundView = new BitmapImageGLView(mContext);
        mHorBackgroundView.setBitmap(R.drawable.camera_liveeffect_horizontal_background);
        addComponent(mHorBackgroundView);
        mExtView = new ExtureImageGLView(mContext);
        addComponent(mExtView);
        mScrollView = new ScrollGLView(mContext);
        addComponent(mScrollView);
        mScrollView.setScreenWidth(mScreenWidth);
        mScrollView.setScreenHeight(mScreenHeight);
        
        // Children are appended in four blocks of nine: highlight bitmaps at indices 0-8, preview
        // views at 9-17, split lines at 18-26, and name labels at 27-35. setTexture,
        // setEffectType, setTransformMatrix and setExtRect cast indices 9-17 to ExtureImageGLView.
        // Inserting or reordering anything before that block breaks those casts.
        for (int i = 0; i < 9; i++) {
        	BitmapImageGLView view = new BitmapImageGLView(mContext);
        	view.setBitmap(R.drawable.camera_liveeffect_viewclick);
        	view.setVisibility(GLView.INVISIBLE);
            view.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(GLView view) {
    				Log.d("tyl", "on click image view");
    				
    			}
    		});
            mScrollView.addComponent(view);
		}
        
        // Preview views at scroll-view indices 9 to 17. They get their texture, matrix, rect and
        // effect type later through the index-based setters below.
        for (int i = 0; i < 9; i++) {
        	ExtureImageGLView view = new ExtureImageGLView(mContext);
        	view.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(GLView view) {
    				Log.d("tyl", "on click image view");
    				
    			}
    		});
        	
            mScrollView.addComponent(view);
		}
        
        for (int i = 0; i < 9; i++) {
        	BitmapImageGLView view = new BitmapImageGLView(mContext);
        	view.setBitmap(R.drawable.camera_liveeffect_splitline);
            view.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(GLView view) {
    				Log.d("tyl", "on click image view");
    				
    			}
    		});
            mScrollView.addComponent(view);
		}

        // One opaque white Paint is shared by all nine labels. Each label string is sized by the
        // text-size dimension and limited by the max-length dimension.
        Paint paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        for (int i = 0; i < 9; i++) {
        	BitmapImageGLView view = new BitmapImageGLView(mContext);
        	Log.d("tyl", "i = "+i + "mEffectNameId[i] =" + mEffectNameId[i]);
        	view.setString(mContext.getResources().getString(mEffectNameId[i]), 
        			(int)mContext.getResources().getDimension(R.dimen.camera_liveeffect_effectname_texts_size),
        			paint,
        			(int)mContext.getResources().getDimension(R.dimen.camera_liveeffect_effectname_three_texts_max_length));
            mScrollView.addComponent(view);
		}
        
        // Each button sits in its own NonScrollGLView, so render and onLayout can place and draw
        // it apart from the effect strip.
        mHideListScroll = new NonScrollGLView(mContext);
        addComponent(mHideListScroll);

        mShowListScroll = new NonScrollGLView(mContext);
        addComponent(mShowListScroll);
        
        mHideBtnView = new BitmapImageGLView(mContext);
        mHideBtnView.setBitmap(R.drawable.camera_liveeffect_hidebtn);
        mHideBtnView.setVisibility(GLView.VISIBLE);
        mHideListScroll.addComponent(mHideBtnView);
        // On hide in compensation 0, the background and scroll view are relaid with top 1646,
        // which is 400 below the 1246 used by onLayout. The animation then starts, and the buttons
        // swap visibility so only the show button is visible.
        mHideBtnView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(GLView view) {
				Log.d("tyl", "mHideBtnView click!");
				if (getGLRoot().getCompensation() == 0) {
					mVertBackgroundView.layout(25, 1646, 1055, 1592);
					mScrollView.layout(25, 1646, 1055, 1592);
				}
				startEffectHideAnimation();
				mHideBtnView.setVisibility(GLView.INVISIBLE);
				mShowBtnView.setVisibility(GLView.VISIBLE);
			}
		});
        
        // The two pressed-state bitmaps are created here but are never added to the view tree.
        mHideBtnDownView = new BitmapImageGLView(mContext);
        mHideBtnDownView.setBitmap(R.drawable.camera_liveeffect_hidebtn_pressdown);
        mHideBtnDownView.setVisibility(GLView.INVISIBLE);
        
        mShowBtnView = new BitmapImageGLView(mContext);
        mShowBtnView.setBitmap(R.drawable.camera_liveeffect_showbtn);
        mShowBtnView.setVisibility(GLView.INVISIBLE);
        mShowListScroll.addComponent(mShowBtnView);
        // Reverses the hide click: it puts the top back at 1246 in compensation 0, starts the show
        // animation and makes the hide button visible again.
        mShowBtnView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(GLView view) {
				mHideBtnView.setVisibility(GLView.VISIBLE);
				if (getGLRoot().getCompensation() == 0) {
					mVertBackgroundView.layout(25, 1246, 1055, 1592);
					mScrollView.layout(25, 1246, 1055, 1592);
				}
				startEffectShowAnimation();
				mShowBtnView.setVisibility(GLView.INVISIBLE);
			}
		});
        
        mShowBtnDownView = new BitmapImageGLView(mContext);
        mShowBtnDownView.setBitmap(R.drawable.camera_liveeffect_showbtn_pressdown);
        mShowBtnDownView.setVisibility(GLView.VISIBLE);
		
    }
    
    /**
     * Each call replaces any earlier hide animation. render checks the hide animation before the
     * show one, so if both are active, only the hide transform is applied.
     */
    public void startEffectHideAnimation() {
    	mHideAnim = new EffectHideAnimation(400, duration);
    	mHideAnim.start();
    }
    
    public void startEffectShowAnimation() {
    	mShowAnim = new EffectShowAnimation(400, duration);
    	mShowAnim.start();
    }
    
    /**
     * Loops over all scroll-view children but touches only indices 9-17, the preview views. The
     * same texture object goes to all nine.
     */
    public void setTexture(BasicTexture texture) {
    	 for (int i = 0; i < mScrollView.getComponentCount(); i++) {
    		 if ( (i>=9) && (i<18) ) {
    			 ExtureImageGLView view = (ExtureImageGLView)mScrollView.getComponent(i);
    			 view.setTexture(texture);
    		 }
    	 }
    }
    
    /**
     * Maps preview index i to mEffectType[i-9]. For example, child 9 gets entry 0 (Lomo) and child
     * 17 gets entry 8 (Lomo). render calls this every frame once a screen nail is set.
     */
    public void setEffectType() {
    	 for (int i = 0; i < mScrollView.getComponentCount(); i++) {
    		 if ( (i>=9) && (i<18) ) {
    			 ExtureImageGLView view = (ExtureImageGLView)mScrollView.getComponent(i);
    			 view.setEffectType(mEffectType[i-9]);
    		 }
    	 }
    }
    
    public void setScreenNail(ScreenNail screenNail) {
    	mScreenNail = screenNail;
    }
    
    /**
     * Passes the same matrix array to every preview view. Whether each view copies it depends on
     * ExtureImageGLView.
     */
    public void setTransformMatrix(float[] mtx) {
    	 for (int i = 0; i < mScrollView.getComponentCount(); i++) {
    		 if ( (i>=9) && (i<18) ) {
    			 ExtureImageGLView view = (ExtureImageGLView)mScrollView.getComponent(i);
    			 view.setTransformMatrix(mtx);
    		 }
    	 }
    }
    
    public void setExtRect(Rect rect) {
    	 for (int i = 0; i < mScrollView.getComponentCount(); i++) {
    		 if ( (i>=9) && (i<18) ) {
    			 ExtureImageGLView view = (ExtureImageGLView)mScrollView.getComponent(i);
    			 view.setExtRect(rect);
    		 }
    	 }
    }
    
    
    /**
     * Layout uses fixed pixel rectangles and ignores the bounds passed in. Only compensation 0 and
     * 270 are handled; any other value leaves the children at their previous layout.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

    	Log.e("tyl", "onLayout");
        
        // In compensation 0, the hide button sits above the strip (its bottom at 1235, just under
        // the strip top of 1246). The show button sits inside the strip near its bottom of 1592.
        if (getGLRoot().getCompensation() == 0) {
        	mVertBackgroundView.layout(25, 1246, 1055, 1592);
        	mScrollView.layout(25, 1246, 1055, 1592);
        	mHideListScroll.layout(490, 1135, 590, 1235);
            mShowListScroll.layout(490, 1480, 590, 1580);
        } else if (getGLRoot().getCompensation() == 270) {
        	mHorBackgroundView.layout(34, 698, 1626, 1044);
        	mScrollView.layout(34, 698, 1626, 1044);
        	mHideListScroll.layout(768, 586, 868, 686);
            mShowListScroll.layout(766, 957, 866, 1057);
        }
        
        
    }
	/**
	 * Draw order sets stacking: the show button first, then the background and strip, then the
	 * hide button last, so it stays on top of the strip.
	 */
	@Override
    protected void render(GLCanvas canvas) {
    	// With no screen nail stored, the view draws nothing at all. The nested check repeats the
    	// same condition.
    	if (mScreenNail != null ) {
    		if (mScreenNail != null) {
        		setEffectType();
				}
    		renderChild(canvas, mShowListScroll);
    		// AnimationTime is refreshed before it is read, so both animations calculate against
    		// the current frame time.
    		AnimationTime.update();
    		// save/restore limits the animation transform to the background and strip, leaving the
    		// buttons untransformed. During either animation, only the vertical background is
    		// drawn, whatever the compensation.
    		if ( (mHideAnim != null) && (mHideAnim.isActive()) ) {
    			canvas.save();
    			long now = AnimationTime.get();
    			mHideAnim.calculate(now);
    			mHideAnim.apply(canvas);
    			renderChild(canvas, mVertBackgroundView);
    			renderChild(canvas, mScrollView);
        		canvas.restore();
        	} else if ( (mShowAnim != null) && (mShowAnim.isActive()) ) {
        		canvas.save();
        		long now = AnimationTime.get();
        		mShowAnim.calculate(now);
        		mShowAnim.apply(canvas);
        		renderChild(canvas, mVertBackgroundView);
        		renderChild(canvas, mScrollView);
        		canvas.restore();
        	}  else {
        		// Static case: the background matches the compensation. Any value other than 0 or
        		// 270 draws the strip with no background.
        		if (getGLRoot().getCompensation() == 0) {
        			renderChild(canvas, mVertBackgroundView);
                } else if (getGLRoot().getCompensation() == 270) {
                	renderChild(canvas, mHorBackgroundView);
                	
                }

				renderChild(canvas, mScrollView);
				
				
			}
        	
            renderChild(canvas, mHideListScroll);
    	}
    }
    
	/**
	 * Every event is passed to the gesture recognizer, but returning false reports the touch as
	 * unconsumed.
	 */
	@Override
    protected boolean onTouch(MotionEvent event) {
		mGestureRecognizer.onTouchEvent(event);
        return false;
    }

    /**
     * Gesture callbacks only log or do nothing. Each boolean callback returns false, so no gesture
     * is claimed by this overlay.
     */
    private class MyGestureListener implements GestureRecognizer.Listener{

        @Override
        public boolean onSingleTapUp(float x, float y) {
        	Log.e("wwf2", "onSingleTapUp");
            return false;
        }

        @Override
        public boolean onDoubleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onScroll(float dx, float dy, float totalX, float totalY) {
        	Log.e("wwf2", "onScroll" );
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
        	Log.e("wwf2","onFling");
            return false;
        }

        @Override
        public boolean onScaleBegin(float focusX, float focusY) {
            return false;
        }

        @Override
        public boolean onScale(float focusX, float focusY, float scale) {
            return false;
        }

        @Override
        public void onScaleEnd() {
        }
        public void onDown(float x, float y){
        	Log.e("wwf2", "onDown");
        }
        public void onUp(){
        	Log.e("wwf2","onUp");
        }
    } 
}
