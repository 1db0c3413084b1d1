/*
 * Draws and drives an on-screen strip of live camera effect previews inside a GL view tree,
 * together with a collapse button, an expand button and a label naming the chosen effect. On each
 * frame, render crops the camera frame-buffer texture to a centred square and scales it into one
 * small off-screen texture that every thumbnail shares. It then hands the full texture to a frame
 * view underneath and draws the backgrounds, the scrolling container and the buttons on top.
 * Touches pass through a gesture detector and a down/up detector, which press the buttons, scroll
 * or fling the container, or select an effect. The horizontal scroll offset is kept in
 * mRecordCurrentMoveX along with the orientation it was measured in, so layoutContentPane can
 * rebuild child positions after a rotation or a collapse.
 */
package com.lenovo.scg.camera.effect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.glrenderer.BasicTexture;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.glrenderer.RawTexture;
import com.lenovo.scg.gallery3d.ui.AnimationTime;
import com.lenovo.scg.gallery3d.ui.DownUpDetector;
import com.lenovo.scg.gallery3d.ui.GLRoot;
import com.lenovo.scg.gallery3d.ui.GLView;
import com.lenovo.scg.gallery3d.ui.LocalTimeAlbumSet.ScrollBar;
import com.lenovo.scg.gallery3d.ui.ScreenNail;
import com.lenovo.scg.gallery3d.ui.ScrollerHelper;

/**
 * Listens for the end of a container fling, so the scroll record can be refreshed from where the
 * list came to rest.
 */
public class LiveEffectWindow extends GLView implements LiveEffectContainer.OnFlingFinishedListener {
    /**
     * Display size in pixels, read once in initValues. In the rotated layout (orientation not a
     * multiple of 180), mScreenWidth serves as the vertical extent, as onLayout and the Y helpers
     * show.
     */
    private float mScreenWidth;
    private float mScreenHeight;
    /**
     * Orientation compensation taken from the GL root and refreshed in onLayout. Every layout
     * choice tests it modulo 180, so 0 and 180 share the upright layout and 90 and 270 share the
     * rotated one.
     */
    private int mOrientation;
    /**
     * Orientation in which mRecordCurrentMoveX was last measured. When it differs from
     * mOrientation, the position helpers convert the record between the two background widths.
     */
    private int mPreOrientation;

    private GestureDetector mGestureDetector;
    private ScrollBar mScrollBar;
    
    /**
     * Highlight image drawn over the selected thumbnail. It lives in the container under ID 3n,
     * where n is mLiveEffectListLength.
     */
    private BitmapTextureGLView mEffectClickView;

    /**
     * Label showing the current effect name beside the expand button while the strip is collapsed.
     */
    private BitmapTextureGLView mShowEffectNameView;
    /**
     * One background exists per layout; layoutContentPaneForBackground puts only the one for the
     * current orientation at visibility 0.
     */
    private BitmapTextureGLView mHorBackgroundView;
    private BitmapTextureGLView mVertBackgroundView;
    /**
     * Pressed images are drawn at the same centre as their button, and the press handlers swap the
     * 0/1 visibility between each button and its pressed image.
     */
    private BitmapTextureGLView mHideBtnDownView;
    private BitmapTextureGLView mShowBtnDownView;
    private BitmapTextureGLView mHideBtnView;
    private BitmapTextureGLView mShowBtnView;

    private int mOffsetLeft = 0;

    private float[] mTransform = new float[16];
    private Rect mDrawExtRect = new Rect();

    private ScreenNail mScreenNail;
    /**
     * Allocated on first render at 250 by 250 and reused after that; it holds the scaled square
     * crop that setTexture gives to every thumbnail.
     */
    private RawTexture mScaledExtTexture;
    /**
     * Reassigned inside render's condition on every frame from the screen nail; the frame view
     * draws it at full size.
     */
    private BasicTexture mExtTexture;
    private RawTexture mRotateScaledExtTexture;
    private BasicTexture mFBOTexture;
    /**
     * The strip length n. Container IDs are split into ranges: 0..n-1 are thumbnails, n..2n-1
     * split lines, 2n..3n-1 name labels, and 3n is the highlight. Every range test and ID offset
     * in this class is written in terms of this field.
     */
    private int mLiveEffectListLength = 9;
    /**
     * Index of the selected effect. It is used both as an index into mEffectNameId and as the
     * container ID of the selected thumbnail, so it has to stay within 0..n-1.
     */
    private int mCurrentEffectNameId;
    private Paint effectPaint;

    /**
     * Effect given to each thumbnail by position; initContainer reads only the first n entries.
     */
    private Le3dLiveEffectFactory.Type[] mEffectType;
    private int[] mEffectNameId;

    private MyGestureListener mGestureListener = new MyGestureListener();
    private Context mContext;
    private LiveEffectContainer mContainer;
    private LiveEffectFrameView mFrameView;

    /**
     * Advanced once per frame in draw, using the shared animation clock.
     */
    private ScrollerHelper mScroller;

    private DownUpDetector mDownUpDetector;
    private boolean mDownInScrolling;

    /**
     * Set when a press-down was sent to that button, so the up handler knows to send the matching
     * press-up even after the finger has left the button.
     */
    private boolean mIsHideBtnDown = false;
    private boolean mIsShowBtnDown = false;
    /**
     * True only when the gesture began inside the background of the current layout. Only then do
     * scroll and fling move the strip, and it is cleared on finger up.
     */
    private boolean mIsDown = false;

    // animation
    private EffectShowAnimation mShowAnim;
    private EffectHideAnimation mHideAnim;
    /**
     * Length passed to both the show and the hide animation; initValues sets it.
     */
    private int duration;
    private float mEffectListTopLeftY;
    private float mEffectViewLeftMargin;
    private float mEffectViewTopMargin;
    private float mChildViewWidth;
    private float mChildViewHeight;

    private LiveEffectManager mEffectManager;

    private float mHorEffectListLeftMargin;
    private float mVertEffectListLeftMargin;

    private float mSplitLineWidth;
    private float mSplitLineHeight;
    private float mSplitLineMargin;

    /**
     * Distance the background and every container child move along Y when the strip collapses.
     * Expanding subtracts the same amount, and layout adds it again while the strip stays
     * collapsed.
     */
    private float mHorAnimMove;
    private float mVertAnimMove;

    private float mHorizontalBackgroundW;
    private float mHorizontalBackgroundH;
    private float mVerticalBackgroundW;
    private float mVerticalBackgroundH;
    /**
     * How far the strip has scrolled left: the first thumbnail's initial centre X minus its
     * current centre X. So 0 means unscrolled and positive means scrolled left; an initial 100
     * with a current -150 gives 250.
     */
    private float mRecordCurrentMoveX = 0;
    /**
     * Overwritten on each getRecordMoveY call from the X record.
     */
    private float mRecordCurrentMoveY = 0;
    /**
     * Shifts last applied by the split-line pass when converting the record across a rotation. The
     * thumbnail and name fallbacks in the upright layout reuse mVerticalMoveX.
     */
    private float mHorizontalMoveX;
    private float mVerticalMoveX;
    private String TAG = "LiveEffectWindow";

    /**
     * Order matters here: mContainer is created inside initViews, so the fling listener can only
     * be attached afterwards. numOfType selects the starting effect and must be a valid index into
     * the nine name IDs, or initButtons throws ArrayIndexOutOfBoundsException. The frame view is
     * added as a component so the GL tree lays it out, while the strip is drawn by hand in draw.
     */
    public LiveEffectWindow(Context context, int numOfType) {
        mContext = context;
        mScroller = new ScrollerHelper(mContext);
        mGestureDetector = new GestureDetector(mContext, mGestureListener);
        mDownUpDetector = new DownUpDetector(new MyDownUpListener());
        mEffectManager = new LiveEffectManager();
        initViews(numOfType);
        setVisibility(GLView.VISIBLE);
        mContainer.setOnFlingFinishedListener(this);
        mFrameView = new LiveEffectFrameView(context);
        addComponent(mFrameView);
    }
    
	/**
	 * Must run before the other init steps, because it creates mContainer and reads every
	 * dimension those steps use.
	 */
	private void initValues(int numOfType) {
        mEffectType = new Le3dLiveEffectFactory.Type[] {
        		Le3dLiveEffectFactory.Type.LE3D_Effect_None,
        		Le3dLiveEffectFactory.Type.LE3D_Effect_Lomo,
                Le3dLiveEffectFactory.Type.LE3D_Effect_Sepia,
                Le3dLiveEffectFactory.Type.LE3D_Effect_Negative,
                Le3dLiveEffectFactory.Type.LE3D_Effect_Gray,
                Le3dLiveEffectFactory.Type.LE3D_Effect_Sketch,
                Le3dLiveEffectFactory.Type.LE3D_Effect_Mirror,
                Le3dLiveEffectFactory.Type.LE3D_Effect_Whirl,
                Le3dLiveEffectFactory.Type.LE3D_Effect_Comic,
                Le3dLiveEffectFactory.Type.LE3D_Effect_Negative,
                Le3dLiveEffectFactory.Type.LE3D_Effect_Sketch,
                Le3dLiveEffectFactory.Type.LE3D_Effect_Lomo,
                Le3dLiveEffectFactory.Type.LE3D_Effect_Gray,
        };
        mEffectNameId = new int[] { R.string.camera_liveeffect_name_0,
        		R.string.camera_liveeffect_name_1,
        		R.string.camera_liveeffect_name_2,
        		R.string.camera_liveeffect_name_3,
        		R.string.camera_liveeffect_name_4,
        		R.string.camera_liveeffect_name_5,
        		R.string.camera_liveeffect_name_6,
        		R.string.camera_liveeffect_name_7,
        		R.string.camera_liveeffect_name_8};
        duration = 400;
        
        mHorEffectListLeftMargin = getDimensOfResource(R.dimen.camera_liveeffect_horizontal_background_lefttopy);
        mSplitLineWidth = getDimensOfResource(R.dimen.camera_liveeffect_splitline_width);
        mSplitLineHeight = getDimensOfResource(R.dimen.camera_liveeffect_splitline_height);
        mSplitLineMargin = getDimensOfResource(R.dimen.camera_liveeffect_splitline_margin);   
        mEffectListTopLeftY = getDimensOfResource(R.dimen.camera_liveeffect_vertical_background_lefttopy);
        mVertEffectListLeftMargin = getDimensOfResource(R.dimen.camera_liveeffect_vertical_background_lefttopx);
        mEffectViewLeftMargin = getDimensOfResource(R.dimen.camera_liveeffect_effectview_leftmargin);
        mEffectViewTopMargin = getDimensOfResource(R.dimen.camera_liveeffect_effectview_topmargin);
        mChildViewWidth = getDimensOfResource(R.dimen.camera_liveeffect_effectview_width);
        mChildViewHeight = getDimensOfResource(R.dimen.camera_liveeffect_effectview_height);

        // Taken from the application context once; later rotations do not update these two values,
        // and the rotated layout swaps their roles instead.
        mScreenWidth = mContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = mContext.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        
        mHorAnimMove = getDimensOfResource(R.dimen.camera_liveeffect_horizontal_anim_move);
        mVertAnimMove = getDimensOfResource(R.dimen.camera_liveeffect_vertical_anim_move);
        
        mHorizontalBackgroundW = getDimensOfResource(R.dimen.camera_liveeffect_horizontal_background_width);
        mHorizontalBackgroundH = getDimensOfResource(R.dimen.camera_liveeffect_horizontal_background_height);
        mVerticalBackgroundW = getDimensOfResource(R.dimen.camera_liveeffect_vertical_background_width);
        mVerticalBackgroundH = getDimensOfResource(R.dimen.camera_liveeffect_vertical_background_height);
        mHorizontalMoveX = 0;
        mVerticalMoveX = 0;
        
        effectPaint = new Paint();
        effectPaint.setColor(Color.WHITE);
        
        mCurrentEffectNameId = numOfType;
        Log.d("tyl", "initViews  effectType = " + numOfType);
        
        // Starting at 0 makes the initial child centres from initContainer use the upright
        // formulas; onLayout later reads the real orientation and lays everything out again.
        mOrientation = 0;
        mContainer = new LiveEffectContainer(mContext, mOrientation);
        mContainer.setScreenSize(mScreenWidth, mScreenHeight);
	}
	/**
	 * Returns Resources.getDimension, a float pixel size already scaled by the display metrics.
	 */
	private float getDimensOfResource(int resID) {
		return mContext.getResources().getDimension(resID);
	}
    /**
     * layoutContentPane reads mShowBtnView and the container children, so it has to come after
     * initButtons and initContainer.
     */
    public void initViews(int numOfType) {
    	initValues(numOfType);
    	initBackground();
        initButtons();	
        initContainer();
        layoutContentPane();
    }

	/**
	 * Builds both backgrounds, each sized and centred from its own resources;
	 * layoutContentPaneForBackground later decides which one is shown.
	 */
	private void initBackground() {
		mVertBackgroundView = new BitmapTextureGLView(mContext);
		mVertBackgroundView.setViewSize(
				getDimensOfResource(R.dimen.camera_liveeffect_vertical_background_width),
				getDimensOfResource(R.dimen.camera_liveeffect_vertical_background_height));
		mVertBackgroundView.setBitmap(R.drawable.camera_liveeffect_vertical_background);
		mVertBackgroundView.setCenterPointInScreen(
				getDimensOfResource(R.dimen.camera_liveeffect_vertical_background_centerx),
				getDimensOfResource(R.dimen.camera_liveeffect_vertical_background_centery));
		mVertBackgroundView.setVisibility(0);

		mHorBackgroundView = new BitmapTextureGLView(mContext);
		// The backgrounds and buttons are never added to mContainer, so their IDs do not clash
		// with container IDs that share the same numbers.
		mHorBackgroundView.setID(2);
		mHorBackgroundView.setViewSize(
				getDimensOfResource(R.dimen.camera_liveeffect_horizontal_background_width),
				getDimensOfResource(R.dimen.camera_liveeffect_horizontal_background_height));
		mHorBackgroundView.setBitmap(R.drawable.camera_liveeffect_horizontal_background);
		mHorBackgroundView.setCenterPointInScreen(
				getDimensOfResource(R.dimen.camera_liveeffect_horizontal_background_centerx),
				getDimensOfResource(R.dimen.camera_liveeffect_horizontal_background_centery));
		mHorBackgroundView.setVisibility(0);
	}

	/**
	 * Creates the collapse button, its pressed image, the expand button, its pressed image and the
	 * name label. Their centres are set later by layoutContentPaneForBtn.
	 */
	private void initButtons() {
        mHideBtnView = new BitmapTextureGLView(mContext);
        mHideBtnView.setID(3);
        mHideBtnView.setViewSize(
        		getDimensOfResource(R.dimen.camera_liveeffect_hidebtn_width),
        		getDimensOfResource(R.dimen.camera_liveeffect_hidebtn_height));
        mHideBtnView.setBitmap(R.drawable.camera_liveeffect_hidebtn);
        mHideBtnView.setVisibility(0);

        // On press, the pressed image replaces the collapse button, the frame view is told effects
        // are hidden, and the strip starts sliding out. On release, the expand button and the name
        // of the current effect appear in its place.
        mHideBtnView.setEventListener(new EventListener() {

            @Override
            public void onPressDown(BasicTextureGLView view) {
                mHideBtnDownView.setVisibility(0);
                mHideBtnView.setVisibility(1);
                setEffectHideOrShowState(false);
                startEffectHideAnimation();
                invalidate();
            }

            @Override
            public void onPressUp(BasicTextureGLView view) {
                mHideBtnDownView.setVisibility(1);
                mShowBtnView.setVisibility(0);
                // The text is rebuilt on every release, so it names whatever effect was chosen
                // since the label was last set. It is centred under the expand button of the
                // current layout.
                mShowEffectNameView.setString(
                    mContext.getResources().getString(
                            mEffectNameId[mCurrentEffectNameId]),
                            (int) mContext.getResources().getDimension(
                                    R.dimen.camera_liveeffect_showeffectname_textx_size),
                                    effectPaint,
                                    (int) mContext.getResources().getDimension(
                                            R.dimen.camera_liveeffect_effectname_three_texts_max_length));
                if(mOrientation % 180 != 0)
                    mShowEffectNameView.setCenterPointInScreen(
                    		getDimensOfResource(R.dimen.camera_liveeffect_horizontal_showbtn_centerx),
                    		getDimensOfResource(R.dimen.camera_liveeffect_horizontal_showeffectname_centery));
                else
                    mShowEffectNameView.setCenterPointInScreen(
                    		getDimensOfResource(R.dimen.camera_liveeffect_vertical_showbtn_centerx),
                    		getDimensOfResource(R.dimen.camera_liveeffect_vertical_showeffectname_centery));
                mShowEffectNameView.setVisibility(0);
                Log.d("tyl", "ffff onPressUp");
                invalidate();
            }

			@Override
			public void onClick(BasicTextureGLView view) {
			}
         });

        mHideBtnDownView = new BitmapTextureGLView(mContext);
        mHideBtnDownView.setID(4);
        mHideBtnDownView.setViewSize(
        		getDimensOfResource(R.dimen.camera_liveeffect_hidebtn_width),
        		getDimensOfResource(R.dimen.camera_liveeffect_hidebtn_height));
        mHideBtnDownView.setBitmap(R.drawable.camera_liveeffect_hidebtn_pressdown);
        mHideBtnDownView.setVisibility(1);

        mShowBtnView = new BitmapTextureGLView(mContext);
        mShowBtnView.setID(5);
        mShowBtnView.setBitmap(R.drawable.camera_liveeffect_showbtn);
        // Starts at 1, the expanded-strip state; onTouch and the layout helpers treat 0 on this
        // button as collapsed.
        mShowBtnView.setVisibility(1);

        // On press, the label is hidden, the frame view is told effects are shown, the upright
        // background returns to its resting centre, and the show animation starts. On release, the
        // collapse button comes back.
        mShowBtnView.setEventListener(new EventListener() {
            @Override
            public void onPressDown(BasicTextureGLView view) {
                mShowBtnDownView.setVisibility(0);
                mShowBtnView.setVisibility(1);
                mShowEffectNameView.setVisibility(1);
                setEffectHideOrShowState(true);
                mVertBackgroundView.setCenterPointInScreen(
                		getDimensOfResource(R.dimen.camera_liveeffect_vertical_background_centerx),
                		getDimensOfResource(R.dimen.camera_liveeffect_vertical_background_centery));
                startEffectShowAnimation();
                invalidate();
                Log.d("tyl", "ffff onPressUp");
            }

            @Override
            public void onPressUp(BasicTextureGLView view) {
                mShowBtnDownView.setVisibility(1);
                mHideBtnView.setVisibility(0);
                invalidate();
                Log.d("tyl", "ffff onPressUp");
            }

			@Override
			public void onClick(BasicTextureGLView view) {
			}
        });

        mShowBtnDownView = new BitmapTextureGLView(mContext);
        mShowBtnDownView.setID(6);
        mShowBtnDownView.setBitmap(
                R.drawable.camera_liveeffect_showbtn_pressdown);
        // layoutContentPaneForBtn, which runs at the end of initViews, sets the pressed images to
        // 1, so this starting value does not last.
        mShowBtnDownView.setVisibility(0);

        mShowEffectNameView = new BitmapTextureGLView(mContext);
        mShowEffectNameView.setID(7);
        mShowEffectNameView.setString(
            mContext.getResources().getString(mEffectNameId[mCurrentEffectNameId]),
                        (int) mContext.getResources().getDimension(
                                R.dimen.camera_liveeffect_showeffectname_textx_size),
                        effectPaint,
                        (int) mContext.getResources().getDimension(
                                R.dimen.camera_liveeffect_effectname_three_texts_max_length));
        mShowEffectNameView.setVisibility(1);
	}
	/**
	 * For each position i, adds three children: thumbnail ID i, split line ID n+i and name label
	 * ID 2n+i. The highlight is added last with ID 3n. With n = 9, the IDs are 0..8, 9..17, 18..26
	 * and 27, which makes 28 children. The position helpers take these offset IDs and subtract the
	 * offset back out.
	 */
	private void initContainer() {
        for (int i = 0; i < mLiveEffectListLength; i++) {
            final BasicTextureGLView gridView = new BasicTextureGLView(mContext);
            gridView.setID(i);
            gridView.setViewSize((int) mChildViewWidth, (int) mChildViewHeight);
            gridView.setScreenSize(mScreenWidth, mScreenHeight);
            gridView.setEffectType(mEffectType[i]);
            gridView.setEffectManager(mEffectManager);
            gridView.setCenterPointInScreen(
            		getEffectContentInitCenterXForDiffOrientation(i),
            		getEffectContentInitCenterYForDiffOrientation(i));
            // Only onClick acts. It moves the highlight onto the tapped thumbnail, switches the
            // frame view's effect and makes this ID the selection, which also changes the name the
            // label shows after the next collapse.
            gridView.setEventListener(new EventListener() {

                @Override
                public void onPressDown(BasicTextureGLView view) {
                }

                @Override
                public void onClick(BasicTextureGLView view) {
                    mEffectClickView.setVisibility(0);
                    mEffectClickView.setCenterPointInScreen(view.getCenterX(), view.getCenterY());
                    mFrameView.changeScreenEffect(view.getEffectType());
                    mCurrentEffectNameId = view.getID();
                    Log.d("tyl", "onPressDown in effectView id=" + view.getID() + "viewleft = "
                            + view.getRect().left + "viewright = " + view.getRect().right +"view.getEffectType() ="+ view.getEffectType());
                    invalidate();
                }

                @Override
                public void onPressUp(BasicTextureGLView view) {
                }
            });
          mContainer.addView(gridView);	

           final BitmapTextureGLView gridBitmap = new BitmapTextureGLView(mContext);
           // ID n+i; the split-line helpers subtract n to get back to i.
           gridBitmap.setID(mLiveEffectListLength + i);
           gridBitmap.setViewSize(mSplitLineWidth,mSplitLineHeight);
           gridBitmap.setScreenSize(mScreenWidth, mScreenHeight);
           gridBitmap.setBitmap(R.drawable.camera_liveeffect_splitline);
           gridBitmap.setCenterPointInScreen(
        		   getSplitLineInitCenterXForDiffOrientation(mLiveEffectListLength + i),
        		   getSplitLineInitCenterYForDiffOrientation(mLiveEffectListLength + i));
            mContainer.addView(gridBitmap);
            
           final BitmapTextureGLView EffectNameView = new BitmapTextureGLView(mContext);
           // ID 2n+i; the name helpers subtract 2n.
           EffectNameView.setID(mLiveEffectListLength * 2 + i);
            Log.d("tyl", "i = " + i + "mEffectNameId[i] =" + mEffectNameId[i]);
            EffectNameView.setString(
                mContext.getResources().getString(mEffectNameId[i]),
                        (int) mContext.getResources().getDimension(
                                R.dimen.camera_liveeffect_effectname_texts_size),
                        effectPaint,
                        (int) mContext.getResources().getDimension(
                                R.dimen.camera_liveeffect_effectname_three_texts_max_length));
            mContainer.addView(EffectNameView);
        }

        mEffectClickView = new BitmapTextureGLView(mContext);
        mEffectClickView.setBitmap(
                R.drawable.camera_liveeffect_viewclick);
        // The highlight starts centred on the thumbnail whose ID equals the starting selection.
        BasicTextureGLView view = (BasicTextureGLView)mContainer.getViewFromId(mCurrentEffectNameId);
        mEffectClickView.setCenterPointInScreen(view.getCenterX(), view.getCenterY());
        Log.d("tyl", "mEffectClickView  effectType = " + mCurrentEffectNameId);
        mEffectClickView.setID(mLiveEffectListLength * 3);
        mContainer.addView(mEffectClickView);
        
	}
    /**
     * Hands the same texture to thumbnails 0..n-1 only, so every thumbnail previews the same
     * scaled camera image; split lines, names and the highlight are left alone.
     */
    public void setTexture(BasicTexture texture) {
        for (int i = 0; i < mLiveEffectListLength; i++) {
            BasicTextureGLView gridView = (BasicTextureGLView) mContainer.getViewFromId(i);
            gridView.setTexture(texture);
        }
    }

    /**
     * Returns early once destoryWindow has nulled the backgrounds. The backgrounds and container
     * are drawn under the active hide or show transform, with hide checked first, and save and
     * restore keep that transform from reaching the buttons. The buttons and label are drawn
     * afterwards without it, so they stay put while the strip slides.
     */
    private void draw(GLCanvas canvas) {
        if (mHorBackgroundView == null || mVertBackgroundView == null) return;
    	
        AnimationTime.update();
        long animTime = AnimationTime.get();
        mScroller.advanceAnimation(animTime);
        
        if ((mHideAnim != null) && mHideAnim.isActive()) {
                canvas.save();
                animTime = AnimationTime.get();
                mHideAnim.calculate(animTime);
                mHideAnim.apply(canvas);
                mVertBackgroundView.draw(canvas);
                mHorBackgroundView.draw(canvas);    
                mContainer.draw(canvas);
                canvas.restore();
        }else if ((mShowAnim != null) && mShowAnim.isActive()) {
            canvas.save();
            animTime = AnimationTime.get();
            mShowAnim.calculate(animTime);
            mShowAnim.apply(canvas);
            mHorBackgroundView.draw(canvas);
            mVertBackgroundView.draw(canvas);
            mContainer.draw(canvas);    
            canvas.restore();
    } else{
    	mVertBackgroundView.draw(canvas);
    	mHorBackgroundView.draw(canvas);	    	
    	mContainer.draw(canvas);
    }   
        mHideBtnView.draw(canvas);
        mShowBtnView.draw(canvas);
        mShowBtnDownView.draw(canvas);
        mHideBtnDownView.draw(canvas);
        mShowEffectNameView.draw(canvas);
    }

    @Override
    protected void render(GLCanvas canvas) {
        // Runs only while a screen nail is set and returns a frame-buffer texture; otherwise
        // nothing of this view is drawn for that frame.
        if (mScreenNail != null && (mExtTexture = mScreenNail.getFboDrawTexture()) != null) {
            RectF rcSrc = new RectF();
            // The source is the largest centred square of the camera texture, so thumbnails are
            // not stretched.
            rcSrc.set(getTextureDrawRect(mExtTexture.getWidth(), mExtTexture.getHeight()));
            RectF rcDst = new RectF();
            rcDst.set(0, 0, 250, 250);
            Log.d(TAG, "mExtTexture width = " + mExtTexture.getWidth() + "height = " + mExtTexture.getHeight());
            RectF rcRoateDst = new RectF();
            rcRoateDst.set(0, 0, 250, 250);
            if (mScaledExtTexture == null) {
                mScaledExtTexture = new RawTexture((int) rcDst.width(),
                        (int) rcDst.height(), true);
            }
            if (mRotateScaledExtTexture == null) {
                mRotateScaledExtTexture = new RawTexture((int) rcRoateDst.width(),
                        (int) rcRoateDst.height(), true);
            }
            // Draws the crop into mScaledExtTexture off-screen. Begin and end must pair so that
            // later drawing goes back to the normal target.
            canvas.beginRenderTarget(mScaledExtTexture);
            mExtTexture.draw(canvas, rcSrc, rcDst);
            canvas.endRenderTarget();

            setTexture(mScaledExtTexture);
            mFrameView.setTexture(mExtTexture);
            // The frame view is drawn first, so the strip lands on top of the full-size preview.
            this.renderChild(canvas, mFrameView);
            draw(canvas);
        }
    }

    /**
     * Returns the largest centred square within width by height, using integer arithmetic. For
     * width 1280 and height 720, left is (1280-720)/2 = 280 and right is (720+1280)/2 = 1000,
     * giving 280..1000 by 0..720. A portrait 720 by 1280 gives top 280 and bottom 1000.
     */
    private RectF getTextureDrawRect(int width, int height) {
        RectF rcDst = new RectF();

        if (height > width) {
            rcDst.set(0, (height - width) / 2, width, (height + width) / 2);
        } else {
            rcDst.set((-height + width) / 2, 0, (height + width) / 2, height);
        }
        return rcDst;
    }

    public void setEffectScreenNail(ScreenNail s) {
        mScreenNail = s;
    }

    public ScreenNail getEffectScreenNail() {
        return mScreenNail;
    }

    /**
     * Only stores the value. Positions change on the next layoutContentPane, and onLayout
     * overwrites the value with the root's compensation.
     */
    public void setOrientation(int Orientation) {
    	mOrientation = Orientation;
    }

    /**
     * Moves the current layout's background and every container child by the animation distance
     * first, so the strip rests in its collapsed place once the animation ends. The animation gets
     * the distance from the background's top edge to the far screen edge: a screen height of 1920,
     * a centre Y of 1700 and a height of 300 give 1920 - 1700 + 150 = 370.
     */
    public void startEffectHideAnimation() {
        if(mOrientation % 180 == 0) {
            mVertBackgroundView.setCenterPointInScreen(
            		getDimensOfResource(R.dimen.camera_liveeffect_vertical_background_centerx),
            		getDimensOfResource(R.dimen.camera_liveeffect_vertical_background_centery) + mVertAnimMove);
            for (int i = 0; i < mContainer.getChildCount(); i ++) {
                BasicTextureGLView child = mContainer.getViewByIndex(i);
                if(child != null)
                	child.setCenterPointInScreen(child.getCenterX(), child.getCenterY() + mVertAnimMove);
            }
            mHideAnim = new EffectHideAnimation(mScreenHeight
            		- getDimensOfResource(R.dimen.camera_liveeffect_vertical_background_centery)
            		+ mVertBackgroundView.getViewHeight()/2,duration);
            } else {
                mHorBackgroundView.setCenterPointInScreen(
                		getDimensOfResource(R.dimen.camera_liveeffect_horizontal_background_centerx),
                		getDimensOfResource(R.dimen.camera_liveeffect_horizontal_background_centery) + mHorAnimMove);
                for (int i = 0; i < mContainer.getChildCount(); i ++) {
                    BasicTextureGLView child = mContainer.getViewByIndex(i);
                    if(child != null)
                    	child.setCenterPointInScreen(child.getCenterX(), child.getCenterY() + mHorAnimMove);
                }
                mHideAnim = new EffectHideAnimation(mScreenWidth
                		- getDimensOfResource(R.dimen.camera_liveeffect_horizontal_background_centery)
                		+ mHorBackgroundView.getViewHeight()/2, duration);
                   }
        // Replaces any earlier hide animation. Because draw checks hide before show, this one wins
        // while both are active.
        mHideAnim.start();
    }

    /**
     * Reverses the collapse: the background goes back to its resting centre, each child moves back
     * by the same distance, and the show animation gets the same edge distance as the hide
     * animation.
     */
    public void startEffectShowAnimation() {
        if(mOrientation % 180 == 0) {
            mVertBackgroundView.setCenterPointInScreen(
            		getDimensOfResource(R.dimen.camera_liveeffect_vertical_background_centerx),
            		getDimensOfResource(R.dimen.camera_liveeffect_vertical_background_centery));
            for (int i = 0; i < mContainer.getChildCount(); i ++) {
                BasicTextureGLView child = mContainer.getViewByIndex(i);
                if(child != null)
                	child.setCenterPointInScreen(child.getCenterX(), child.getCenterY() - mVertAnimMove);
            }
            mShowAnim = new EffectShowAnimation(mScreenHeight
            		- getDimensOfResource(R.dimen.camera_liveeffect_vertical_background_centery)
            		+ mVertBackgroundView.getViewHeight()/2, duration);
            } else {
                mHorBackgroundView.setCenterPointInScreen(
                		getDimensOfResource(R.dimen.camera_liveeffect_horizontal_background_centerx),
                		getDimensOfResource(R.dimen.camera_liveeffect_horizontal_background_centery));
                for (int i = 0; i < mContainer.getChildCount(); i ++) {
                    BasicTextureGLView child = mContainer.getViewByIndex(i);
                    if(child != null)
                    	child.setCenterPointInScreen(child.getCenterX(), child.getCenterY() - mHorAnimMove);
                }
                mShowAnim = new EffectShowAnimation(mScreenWidth
                		- getDimensOfResource(R.dimen.camera_liveeffect_horizontal_background_centery)
                		+ mHorBackgroundView.getViewHeight()/2, duration);
                   }
        mShowAnim.start();
    }

    /**
     * In the rotated layout, the container spans from the list margin plus 32 to the margin plus
     * the background width minus 32, and the frame view takes screen height by screen width. In
     * the upright layout, the container's bottom is the background centre Y plus the animation
     * distance. Both branches finish with layoutContentPane.
     */
    @Override
    public void onLayout(boolean changeSize, int left, int top, int right,
            int bottom) {
        super.onLayout(changeSize, left, top, right, bottom);
        GLRoot root = (GLRoot) getGLRoot();
        mOrientation = root.getCompensation();
        if (mOrientation % 180 != 0) {
            mContainer.layout(
                    (int) mHorEffectListLeftMargin + 32,
                    0,
                    (int) (mHorEffectListLeftMargin + mHorizontalBackgroundW - 32),
                    (int) mScreenWidth, mOrientation);
            mFrameView.layout(0, 0, (int) mScreenHeight, (int) mScreenWidth);
            layoutContentPane();  
            Log.d("tyl", "layout horizontal letf=" + left + "right = " + right);

        } else if (mOrientation % 180 == 0) {
            mContainer.layout(
                (int) getDimensOfResource(R.dimen.camera_liveeffect_vertical_leftmargin),
                0,
                (int) (mVertEffectListLeftMargin + mVerticalBackgroundW - mEffectViewLeftMargin),
                (int) (mVertAnimMove + getDimensOfResource(R.dimen.camera_liveeffect_vertical_background_centery)),
                mOrientation);

            mFrameView.layout(0, 0, (int) mScreenWidth,
                    (int) mScreenHeight);
            layoutContentPane();
        }
    }
  
    /**
     * Puts only the current layout's background at 0. While the strip is collapsed (expand button
     * at 0), that background keeps the animation offset, so a relayout does not bring it back into
     * view.
     */
    private void layoutContentPaneForBackground() {
    	if (mHorBackgroundView == null || mVertBackgroundView == null) return;
    	if (mOrientation % 180 != 0) {
    	    mHorBackgroundView.setVisibility(0);
    	    mVertBackgroundView.setVisibility(1);
    	    if(mShowBtnView.getVisibility()==0)
    	    	mHorBackgroundView.setCenterPointInScreen(
    	        	getDimensOfResource(R.dimen.camera_liveeffect_horizontal_background_centerx),
    	        	getDimensOfResource(R.dimen.camera_liveeffect_horizontal_background_centery) + mHorAnimMove);
    	    } else {
        	mHorBackgroundView.setVisibility(1);
        	mVertBackgroundView.setVisibility(0);
            if(mShowBtnView.getVisibility()==0)
                mVertBackgroundView.setCenterPointInScreen(
                	getDimensOfResource(R.dimen.camera_liveeffect_vertical_background_centerx),
                	getDimensOfResource(R.dimen.camera_liveeffect_vertical_background_centery) + mVertAnimMove);
    	    }
	}
    /**
     * Centres the buttons, pressed images and label on the resource points for the current layout.
     * The pressed images are set to 1 each time, while the buttons and the label keep their
     * present state.
     */
    private void layoutContentPaneForBtn() {
	    if (mOrientation % 180 != 0) {
            mHideBtnView.setCenterPointInScreen(
            		getDimensOfResource(R.dimen.camera_liveeffect_horizontal_hidebtn_centerx),
            		getDimensOfResource(R.dimen.camera_liveeffect_horizontal_hidebtn_centery));
            mHideBtnView.setVisibility(mHideBtnView.getVisibility());

            mHideBtnDownView.setCenterPointInScreen(
            		getDimensOfResource(R.dimen.camera_liveeffect_horizontal_hidebtn_centerx),
                    getDimensOfResource(R.dimen.camera_liveeffect_horizontal_hidebtn_centery));
            mHideBtnDownView.setVisibility(1);

            mShowBtnView.setCenterPointInScreen(
            		getDimensOfResource(R.dimen.camera_liveeffect_horizontal_showbtn_centerx),
            		getDimensOfResource(R.dimen.camera_liveeffect_horizontal_showbtn_centery));
            mShowBtnView.setVisibility(mShowBtnView.getVisibility());

            mShowEffectNameView.setCenterPointInScreen(
        		getDimensOfResource(R.dimen.camera_liveeffect_horizontal_showbtn_centerx),
        		getDimensOfResource(R.dimen.camera_liveeffect_horizontal_showeffectname_centery));
            mShowEffectNameView.setVisibility(mShowEffectNameView.getVisibility());

            mShowBtnDownView.setCenterPointInScreen(
            		getDimensOfResource(R.dimen.camera_liveeffect_horizontal_showbtn_centerx),
            		getDimensOfResource(R.dimen.camera_liveeffect_horizontal_showbtn_centery));
            mShowBtnDownView.setVisibility(1);
        } else {
           mHideBtnView.setCenterPointInScreen(
        		   getDimensOfResource(R.dimen.camera_liveeffect_vertical_hidebtn_centerx),
        		   getDimensOfResource(R.dimen.camera_liveeffect_vertical_hidebtn_centery));
           mHideBtnView.setVisibility(mHideBtnView.getVisibility());

           mHideBtnDownView.setCenterPointInScreen(
        		   getDimensOfResource(R.dimen.camera_liveeffect_vertical_hidebtn_centerx),
        		   getDimensOfResource(R.dimen.camera_liveeffect_vertical_hidebtn_centery));
           mHideBtnDownView.setVisibility(1);

           mShowBtnView.setCenterPointInScreen(
        		   getDimensOfResource(R.dimen.camera_liveeffect_vertical_showbtn_centerx),
        		   getDimensOfResource(R.dimen.camera_liveeffect_vertical_showbtn_centery));
           mShowBtnView.setVisibility(mShowBtnView.getVisibility ());

           mShowEffectNameView.setCenterPointInScreen(
        		   getDimensOfResource(R.dimen.camera_liveeffect_vertical_showbtn_centerx),
        		   getDimensOfResource(R.dimen.camera_liveeffect_vertical_showeffectname_centery));
           mShowEffectNameView.setVisibility(mShowEffectNameView.getVisibility());

           mShowBtnDownView.setCenterPointInScreen(
        		   getDimensOfResource(R.dimen.camera_liveeffect_vertical_showbtn_centerx),
        		   getDimensOfResource(R.dimen.camera_liveeffect_vertical_showbtn_centery));
           mShowBtnDownView.setVisibility(1);
        }
	}
    
    /**
     * Places thumbnail i. When collapsed, it goes to the initial centre pushed by the animation
     * distance. When expanded and unscrolled, it goes to the initial centre. Otherwise, if the
     * record was measured in this orientation, it shifts left by the record. After a rotation, it
     * shifts by the record plus the old width minus the new width when that sum exceeds the new
     * width. Failing that, the upright layout uses mVerticalMoveX and the rotated one uses no
     * shift.
     */
    private void setCenterPointForEffectContent(BasicTextureGLView child,int i) {
            if(mShowBtnView.getVisibility()==0){
            	 if (mOrientation % 180 == 0) {         	
                     child.setCenterPointInScreen(
                    		 getEffectContentInitCenterXForDiffOrientation(i), 
                             getEffectContentInitCenterYForDiffOrientation(i) + mVertAnimMove);
            	    } else {
                        child.setCenterPointInScreen(
                       		 getEffectContentInitCenterXForDiffOrientation(i), 
                               getEffectContentInitCenterYForDiffOrientation(i) + mHorAnimMove);
            	    }
            }else {
               //for initialize  first  layoutContentPane()
    		   if(getRecordMoveX() == 0 && getRecordMoveY() == 0){
                    // getRecordMoveY is the X record scaled by the width ratio, so with a nonzero
                    // horizontal width this test holds exactly when the X record is 0.
                    child.setCenterPointInScreen(
                    		getEffectContentInitCenterXForDiffOrientation(i),
                    		getEffectContentInitCenterYForDiffOrientation(i));
    		    }else {    		
            	 if (mOrientation % 180 == 0) {
                        // The record was measured in this same layout, so it applies unchanged.
                        if(mPreOrientation == mOrientation){
                            child.setCenterPointInScreen(
                                    getEffectContentInitCenterXForDiffOrientation(i) - getRecordMoveX(),
                                    getEffectContentInitCenterYForDiffOrientation(i));
                        }else if(getRecordMoveX() + mHorizontalBackgroundW > mVerticalBackgroundW){
                            // Converts a record from the rotated layout. Record 100, rotated width
                            // 800 and upright width 600 give 100 + 800 - 600 = 300 to the left.
                            child.setCenterPointInScreen(
                            		getEffectContentInitCenterXForDiffOrientation(i) 
                            		- (getRecordMoveX() +  mHorizontalBackgroundW - mVerticalBackgroundW),
             		           getEffectContentInitCenterYForDiffOrientation(i));
                            Log.d(TAG, "layoutContentPane content position getRecordMoveX = " + getRecordMoveX());
                            Log.d(TAG, "layoutContentPane content position = " + child.getCenterX());
                        }else{
                             // mVerticalMoveX comes from the split-line pass. Split lines are
                             // placed after thumbnails in layoutContentPane, so this reads the
                             // value stored by an earlier pass.
                             child.setCenterPointInScreen(
                                     getEffectContentInitCenterXForDiffOrientation(i) - mVerticalMoveX,
                                     getEffectContentInitCenterYForDiffOrientation(i));
                             Log.d(TAG, "ddd layoutContentPane content position mVerticalMoveX= " + mVerticalMoveX);
                             Log.d(TAG, "ddd layoutContentPane content position = " + child.getCenterX());
                        }
            	    } else {
                            if(mPreOrientation == mOrientation){
                                child.setCenterPointInScreen(
                                        getEffectContentInitCenterXForDiffOrientation(i)- getRecordMoveX(), 
                                        getEffectContentInitCenterYForDiffOrientation(i));
                            }else if(getRecordMoveX() + mVerticalBackgroundW > mHorizontalBackgroundW) {
                                child.setCenterPointInScreen(                                        
                                        getEffectContentInitCenterXForDiffOrientation(i) 
                                        - (getRecordMoveX() + mVerticalBackgroundW - mHorizontalBackgroundW) , 
                                        getEffectContentInitCenterYForDiffOrientation(i));
                                Log.d(TAG, "layoutContentPane content position = " + child.getCenterX()); 
                            }else {
                                // Rotated layout with nothing left after conversion: the thumbnail
                                // takes its unscrolled centre.
                                child.setCenterPointInScreen(
                                        getEffectContentInitCenterXForDiffOrientation(i), 
                                        getEffectContentInitCenterYForDiffOrientation(i));
                            }
            	    }
            	 }
            }
    }
    /**
     * Follows the same decision tree as the thumbnails, using split-line centres. In the two
     * conversion branches, it also stores the shift it applied.
     */
    private void setCenterPointForSplitLine(BasicTextureGLView child,int i) {
            if(mShowBtnView.getVisibility()==0){
            	 if (mOrientation % 180 == 0) {         	
                     child.setCenterPointInScreen(
                    		 getSplitLineInitCenterXForDiffOrientation(i), 
                    		 getSplitLineInitCenterYForDiffOrientation(i) + mVertAnimMove);
            	    } else {
                        child.setCenterPointInScreen(
                       		getSplitLineInitCenterXForDiffOrientation(i), 
                       		getSplitLineInitCenterYForDiffOrientation(i) + mHorAnimMove);
            	    }
            }else {
               //for initialize  first  layoutContentPane()
    		   if(getRecordMoveX() == 0 && getRecordMoveY() == 0){
                    child.setCenterPointInScreen(
                    		getSplitLineInitCenterXForDiffOrientation(i), 
                    		getSplitLineInitCenterYForDiffOrientation(i));
    		    }else {    		
            	 if (mOrientation % 180 == 0) {
                        if(mPreOrientation == mOrientation){
                            child.setCenterPointInScreen(
                            		getSplitLineInitCenterXForDiffOrientation(i)- getRecordMoveX(),
                            		getSplitLineInitCenterYForDiffOrientation(i));
                        } else if(getRecordMoveX() + mHorizontalBackgroundW > mVerticalBackgroundW) {
                            child.setCenterPointInScreen(
                            		getSplitLineInitCenterXForDiffOrientation(i) 
                            		- (getRecordMoveX() +  mHorizontalBackgroundW - mVerticalBackgroundW),
             		           getSplitLineInitCenterYForDiffOrientation(i));
                            // Kept in mVerticalMoveX for the thumbnail and name fallbacks in the
                            // upright layout.
                            setVerticalMove(getRecordMoveX() +  mHorizontalBackgroundW - mVerticalBackgroundW);
                        } else{
                             child.setCenterPointInScreen(
                            		 getSplitLineInitCenterXForDiffOrientation(i) - mVerticalMoveX,
                            		 getSplitLineInitCenterYForDiffOrientation(i));
                        }
            	    } else {
                            if(mPreOrientation == mOrientation){
                                child.setCenterPointInScreen(
                                		getSplitLineInitCenterXForDiffOrientation(i)- getRecordMoveX(),
                                		getSplitLineInitCenterYForDiffOrientation(i));
                            } else if(getRecordMoveX() + mVerticalBackgroundW > mHorizontalBackgroundW) {
                                child.setCenterPointInScreen(                                        
                                		getSplitLineInitCenterXForDiffOrientation(i) 
                                		- (getRecordMoveX() + mVerticalBackgroundW - mHorizontalBackgroundW),
                                		getSplitLineInitCenterYForDiffOrientation(i));
                                // Kept in mHorizontalMoveX; the thumbnail and name fallbacks in
                                // the rotated layout do not read it.
                                setHorizontalMove(getRecordMoveX() + mVerticalBackgroundW - mHorizontalBackgroundW);
                                Log.d(TAG, "layoutContentPane line position = " + child.getCenterX()); 
                            }else {
                                child.setCenterPointInScreen(
                                		getSplitLineInitCenterXForDiffOrientation(i),
                                		getSplitLineInitCenterYForDiffOrientation(i));
                                Log.d(TAG, "ddd layoutContentPane line position = " + child.getCenterX()); 
                            }
                    }
            	}
            }
    }
    /**
     * Follows the same decision tree, using name-label centres. Names have the highest IDs of the
     * three groups, so the record update after a rotation is made here, once every thumbnail and
     * split line has been placed.
     */
    private void setCenterPointForEffectName(BasicTextureGLView child,int i) {
            if(mShowBtnView.getVisibility()==0){
            	 if (mOrientation % 180 == 0) {         	
                     child.setCenterPointInScreen(
                    		 getEffectNameInitCenterXForDiffOrientation(i), 
                    		 getEffectNameInitCenterYForDiffOrientation(i) + mVertAnimMove);
            	    } else {
                        child.setCenterPointInScreen(
                       		getEffectNameInitCenterXForDiffOrientation(i), 
                       		getEffectNameInitCenterYForDiffOrientation(i) + mHorAnimMove);
            	    }
            }else {
               //for initialize  first  layoutContentPane()
    		   if(getRecordMoveX() == 0 && getRecordMoveY() == 0){
                    child.setCenterPointInScreen(
                    		getEffectNameInitCenterXForDiffOrientation(i), 
                    		getEffectNameInitCenterYForDiffOrientation(i));
    		    }else {    		
            	 if (mOrientation % 180 == 0) {
                        if(mPreOrientation == mOrientation){
                            child.setCenterPointInScreen(
                            		getEffectNameInitCenterXForDiffOrientation(i)- getRecordMoveX(),
                            		getEffectNameInitCenterYForDiffOrientation(i));
                        } else if(getRecordMoveX() + mHorizontalBackgroundW > mVerticalBackgroundW) {
                            child.setCenterPointInScreen(
                            		getEffectNameInitCenterXForDiffOrientation(i) 
                            		- (getRecordMoveX() +  mHorizontalBackgroundW - mVerticalBackgroundW),
             		           getEffectNameInitCenterYForDiffOrientation(i));
                                // Runs only once per rotation, on the last name view (ID 3n-1). By
                                // then every effect view, split line and name in this pass has
                                // already been placed using the old record and the old
                                // mPreOrientation. Adding horW - verW makes the record equal to
                                // the shift just applied. For example, a record of 100 with horW
                                // 800 and verW 600 gives a shift of 300 and a new record of 300,
                                // so the next same-orientation layout leaves the views where they
                                // are. Setting mPreOrientation here also sends later passes to the
                                // same-orientation branch. The fallback branches record their
                                // own shift the same way.
                                if(i == mLiveEffectListLength*3-1 && getPreOrientation() != mOrientation){
                                	setRecordMoveX(getRecordMoveX() + (mHorizontalBackgroundW - mVerticalBackgroundW));
                                	Log.d(TAG, "getRecordMoveX name position = " + getRecordMoveX());
                                    setPreOrientaion(mOrientation);
                                }
                        } else {
                             child.setCenterPointInScreen(
                            		 getEffectNameInitCenterXForDiffOrientation(i) - mVerticalMoveX,
                            		 getEffectNameInitCenterYForDiffOrientation(i));
                             // In this fallback, the record becomes mVerticalMoveX, the shift the
                             // views were just given.
                             if(i == mLiveEffectListLength*3-1 && getPreOrientation() != mOrientation){
                                 setRecordMoveX(mVerticalMoveX);
                                 setPreOrientaion(mOrientation);
                             }
                        }
            	    } else {
                            if(mPreOrientation == mOrientation){
                                child.setCenterPointInScreen(
                                		getEffectNameInitCenterXForDiffOrientation(i)- getRecordMoveX(),
                                		getEffectNameInitCenterYForDiffOrientation(i));
                            } else if(getRecordMoveX() + mVerticalBackgroundW > mHorizontalBackgroundW) {
                                child.setCenterPointInScreen(                                        
                                		getEffectNameInitCenterXForDiffOrientation(i) 
                                		- (getRecordMoveX() + mVerticalBackgroundW - mHorizontalBackgroundW),
                                		getEffectNameInitCenterYForDiffOrientation(i));
                                if(i == mLiveEffectListLength*3-1 && getPreOrientation() != mOrientation){
                                	// Subtracting rotated minus upright width equals adding
                                	// upright minus rotated width, which is the shift just used.
                                	// Record 300, upright width 600 and rotated width 800 give 300
                                	// + 600 - 800 = 100 as both the shift and the new record.
                                	setRecordMoveX(getRecordMoveX() - (mHorizontalBackgroundW - mVerticalBackgroundW));
                                	Log.d(TAG, "   tttt getRecordMoveX name position = " + getRecordMoveX());
                                    setPreOrientaion(mOrientation);
                                }
                                Log.d(TAG, "layoutContentPane name position = " + child.getCenterX());                      
                            } else {
                                child.setCenterPointInScreen(
                                		getEffectNameInitCenterXForDiffOrientation(i),
                                		getEffectNameInitCenterYForDiffOrientation(i));
			    			    Log.d(TAG, "   tttt getRecordMoveX name position mHorizontalMoveX= " + mHorizontalMoveX);
                                Log.d(TAG, "ddddd layoutContentPane name position = " + child.getCenterX()); 
                                if(i == mLiveEffectListLength*3-1 && getPreOrientation() != mOrientation){
                                    // The views were placed with no shift here, so the record
                                    // becomes 0.
                                    setRecordMoveX(0);
                                    setPreOrientaion(mOrientation);
                                }
                            }
                    }
            	}
            }
    }
    /**
     * Receives mEffectClickView, the only child with an ID outside 0..3n-1. It is reached last in
     * layoutContentPane, after the selected thumbnail has its new centre, so the highlight follows
     * that thumbnail.
     */
    private void setCenterPointForClickBitmap(BasicTextureGLView child) {
            child.setVisibility(mEffectClickView.getVisibility());
            BasicTextureGLView Effectchild = (BasicTextureGLView) mContainer.getViewFromId(mCurrentEffectNameId);
            Log.d("tyl", "mEffectClickView mCurrentEffectNameId = " + mCurrentEffectNameId);
            child.setCenterPointInScreen(Effectchild.getCenterX(),Effectchild.getCenterY());
    }
    /**
     * Backgrounds and buttons come first because every child helper tests mShowBtnView. The loop
     * then walks IDs from 0 to the child count minus 1, sends each to a helper by ID range, and
     * skips IDs that have no child.
     */
    public void layoutContentPane() {
        layoutContentPaneForBackground();
        layoutContentPaneForBtn();

        for (int i = 0; i < mContainer.getChildCount(); i++) {
            BasicTextureGLView child = (BasicTextureGLView) mContainer.getViewFromId(i);
            if(child == null)
               continue;
            if(i < mLiveEffectListLength) {//effect content
                setCenterPointForEffectContent(child,i);
            } else if(i>=mLiveEffectListLength && i < mLiveEffectListLength * 2){//splitLine     	
                setCenterPointForSplitLine(child,i);
           } else if(i>=mLiveEffectListLength*2 && i < mLiveEffectListLength * 3){//effect name    	
                setCenterPointForEffectName(child,i);
         } else { //effect click view
                setCenterPointForClickBitmap(child);   
          } 
        }
    }

    /**
     * Returns false once destroyed. Both detectors see every event. The result claims the event
     * only when it falls in the current layout's background, in the collapse button while expanded
     * (expand button at 1), or in the expand button while collapsed.
     */
    @Override
    protected boolean onTouch(MotionEvent event) {
        if (mHorBackgroundView == null || mVertBackgroundView == null) return false;
        mGestureDetector.onTouchEvent(event);
        mDownUpDetector.onTouchEvent(event);
        Log.d("tyl", "onTouch (int)event.getX()" + (int) event.getX()
        		+ "event.getY()=" + (int) event.getY() 
        		+"mHorBackgroundView.getRect() = " 
        		+ mHorBackgroundView.getRect());
        return ((mOrientation % 180 == 0) && mVertBackgroundView.getRect().contains(
                        (int) event.getX(),
                        (int) event.getY())) || ((mOrientation % 180 != 0)
                        && mHorBackgroundView.getRect().contains((int) event.getX(),
                        (int) event.getY()))
                        || (mShowBtnView.getVisibility()==1
                        && mHideBtnView.getRect().contains((int) event.getX(),
                  (int) event.getY()))|| (mShowBtnView.getVisibility()==0
                  && mShowBtnView.getRect().contains((int) event.getX(),
                                          (int) event.getY()));
    }

    /**
     * Releases the effects of the backgrounds, the frame view and every container child, recycles
     * the two raw textures and nulls those fields. The null backgrounds make draw and onTouch
     * return early, and render would allocate the textures again.
     */
    public void destoryWindow() {
    	Log.d("tyl", "destoryWindow in LiveEffectWindow");
        if(mHorBackgroundView != null){
        	mHorBackgroundView.destoryEffect();
        	mHorBackgroundView = null;
        }
        if(mVertBackgroundView != null){
        	mVertBackgroundView.destoryEffect();
        	mVertBackgroundView = null;
        }
   	    if(mFrameView != null){
          mFrameView.destoryEffect();
       }
        if(mContainer != null){
        	for(int i = 0; i < mContainer.getChildCount(); i++) {
        		BasicTextureGLView view = mContainer.getViewByIndex(i);
                if(view != null){
        	      view.destoryEffect();
        	   }
            }
        }
        if(mFrameView != null){
        	mFrameView.destoryEffect();
         }
        if(mScaledExtTexture != null){
            mScaledExtTexture.recycle();
            mScaledExtTexture = null;
        }
        if(mRotateScaledExtTexture != null){
        	mRotateScaledExtTexture.recycle();
        	mRotateScaledExtTexture = null;
        }
        if(mEffectManager != null){
        	mEffectManager = null;
      }
    }
    
    /**
     * Turns detector callbacks into button presses, strip drags, flings and effect selection,
     * using the state flags shared with MyDownUpListener.
     */
    private class MyGestureListener implements GestureDetector.OnGestureListener {

        /**
         * A strip drag is armed only when the press starts inside the current layout's background.
         * Buttons get their press-down here only while their visibility is 0.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            Log.d("tyl", "onDown x= " + x + "y = " + y);
            if (mOrientation % 180 != 0) {
                if (mHorBackgroundView.clickInRect(x, y)) {
                    mIsDown = true;
                } 
            } else {
            	if (mVertBackgroundView.clickInRect(x, y)) {
                    mIsDown = true;
                } 
            }
            
            if (mHideBtnView != null) {
                if (mHideBtnView.clickInRect(x, y) && mHideBtnView.getVisibility()==0) {
                    mIsHideBtnDown = true;
                    mHideBtnView.getEventListener().onPressDown(mHideBtnView);
                }
            }
            if (mShowBtnView != null) {
                if (mShowBtnView.clickInRect(x, y) && mShowBtnView.getVisibility()==0) {
                    mIsShowBtnDown = true;
                    mShowBtnView.getEventListener().onPressDown(mShowBtnView);
                }
            }
            return true;
        }

        /**
         * Repeats the button press-down checks from onDown for a held finger.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            Log.d("tyl", "onLongPress x= " + x + "y = " + y);
            if (mHideBtnView != null) {
                if (mHideBtnView.clickInRect(x, y) && mHideBtnView.getVisibility()==0) {
                    mIsHideBtnDown = true;
                    mHideBtnView.getEventListener().onPressDown(mHideBtnView);
                }
            }
            if (mShowBtnView != null) {
                if (mShowBtnView.clickInRect(x, y) && mShowBtnView.getVisibility()==0) {
                    mIsShowBtnDown = true;
                    mShowBtnView.getEventListener().onPressDown(mShowBtnView);
                }
            }

        }

        /**
         * Acts only when mIsDown is set. The container moves by -distanceX, since the detector
         * reports the previous position minus the current one, and vertical distance is ignored.
         * The record is then read back from thumbnail 0, and mPreOrientation is set to the current
         * orientation so later layouts take the same-orientation branch.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
            Log.d("tyl", "onScroll dx= " + distanceX + "dy = " + distanceY);

            boolean scrolled = false;
            if (mIsDown) {
                // Scroll the content pane
                if (mContainer != null) { 
                    mContainer.onMove(-distanceX, 0);
                }
                mRecordCurrentMoveX = getEffectContentInitCenterXForDiffOrientation(0) - mContainer.getViewFromId(0).getCenterX();
                setPreOrientaion(mOrientation);
                Log.d(TAG, "onScroll mRecordCurrentMoveX = " + mRecordCurrentMoveX + "firstEffectX =" + getEffectContentInitCenterXForDiffOrientation(0));
                scrolled = true;
            } else {
                Log.d("tyl", "onScroll failed");
            }
            return scrolled;
        }

        /**
         * Sends press-up to any button under the finger, whatever its visibility.
         */
        @Override
        public void onShowPress(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            Log.d("tyl", "onShowPress x= " + x + "y = " + y);

            // up
            if (mHideBtnView != null) {
                if (mHideBtnView.clickInRect(x, y)) {
                    mIsHideBtnDown = false;
                    mHideBtnView.getEventListener().onPressUp(mHideBtnView);
                }
            }

            if (mShowBtnView != null) {
               if (mShowBtnView.clickInRect(x, y)) {
                    mIsShowBtnDown = false;
                    mShowBtnView.getEventListener().onPressUp(mShowBtnView);
                }
            }
        }

        /**
         * Releases any button under the finger, then checks IDs from 0 to the child count minus 2,
         * which leaves out the highlight at ID 3n. It calls onClick on each child under the point
         * that has a listener; in initContainer only thumbnails are given one.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d("tyl", "onSingleTapUp x= " + e.getX() + "y = "
                    + e.getY());
            float x = e.getX();
            float y = e.getY();
            if (mHideBtnView != null) {
                if (mHideBtnView.clickInRect(x, y)) {
                    mIsHideBtnDown = false;
                    mHideBtnView.getEventListener().onPressUp(mHideBtnView);
                }
            }
            if (mShowBtnView != null) {
                if (mShowBtnView.clickInRect(x, y)) {
                    mIsShowBtnDown = false;
                    mShowBtnView.getEventListener().onPressUp(mShowBtnView);
                }
            }

            if (mContainer != null) {
                for (int i = 0; i < mContainer.getChildCount() - 1; i++) {
                    BasicTextureGLView child = (BasicTextureGLView) mContainer.getViewFromId(i);
                    if(child != null){
                        boolean IsClick = child.clickInRect(x, y);
                        if (IsClick && child.getEventListener() != null) {
                            Log.d("tyl", "onSingleTapUp child id== " + i
                                    + "child.getEventListener() =" + child.getEventListener());
                            child.getEventListener().onClick(child);
                        }
                    }
                }
            }
            return true;
        }

        /**
         * Flings only after a drag that began in the background, and not while thumbnail 0 sits
         * exactly at its initial X. currX is zero or negative once scrolled left. minX lets the
         * list travel until its far end meets the background's edge: width 100, margin 10 and
         * background 800 give 900 + 100 - 800 = 200, so minX is -200.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {

            Log.d("tyl", "onFling x= " + e1.getX() + "y = "
                    + e1.getY());
            if(mIsDown && mContainer != null){
            	if(mOrientation % 180 == 0) {
                    float currX = mContainer.getViewFromId(0).mCenterX - getEffectContentInitCenterXForDiffOrientation(0);
                    float minY = 0;
                    float maxY = 0;
                    float minX = - (getDimensOfResource(R.dimen.camera_liveeffect_effectview_width)
                 			* mLiveEffectListLength
                 			+ 10 * getDimensOfResource(R.dimen.camera_liveeffect_effectview_leftmargin)
                 			-getDimensOfResource(R.dimen.camera_liveeffect_vertical_background_width));
                    float maxX = 0;
                    if(currX!=0)
            	        mContainer.fling((int)currX, 0, (int)velocityX, 0, 
                         (int) minX, (int) maxX, (int) minY, (int) maxY);
            	} else {
                    float currX = mContainer.getViewFromId(0).mCenterX - getEffectContentInitCenterXForDiffOrientation(0);
                    float minY = 0;
                    float maxY = 0;
                    float minX = - (getDimensOfResource(R.dimen.camera_liveeffect_effectview_width)
                 			* mLiveEffectListLength
                 			+ 10 * getDimensOfResource(R.dimen.camera_liveeffect_effectview_leftmargin) 
                 			-getDimensOfResource(R.dimen.camera_liveeffect_horizontal_background_width));
                    float maxX = 0;
                    if(currX!=0)
            	        mContainer.fling((int)currX, 0, (int)velocityX, 0, 
                         (int) minX, (int) maxX, (int) minY, (int) maxY);
                 }
            }
            return true;
        }   
    }

    /**
     * On finger up, ends any strip drag and sends press-up to each button whose press-down was
     * recorded, even if the finger has left it.
     */
    private class MyDownUpListener implements DownUpDetector.DownUpListener {

        @Override
        public void onDown(MotionEvent e) {
        }

        @Override
        public void onUp(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            mIsDown = false;
            if (mIsHideBtnDown) {
                if (mHideBtnView != null) {
                    mIsHideBtnDown = false;
                    mHideBtnView.getEventListener().onPressUp(mHideBtnView);
                }
            }
            if (mIsShowBtnDown) {
                if (mShowBtnView != null) {
                    mIsShowBtnDown = false;
                    mShowBtnView.getEventListener().onPressUp(mShowBtnView);
                }
            }

            Log.d("tyl", "MyDownUpListener  onUp x= " + x + "y= " + y);
        }

    }

    public float getRecordMoveX() {
    	Log.d(TAG, "xxx getRecordMoveX mRecordCurrentMoveX = " + mRecordCurrentMoveX);
        return mRecordCurrentMoveX;
    }
    /**
     * Full strip length: n effect widths plus ten left margins, the same sum onFling subtracts the
     * background width from.
     */
    private float getListLength() {
        return getDimensOfResource(R.dimen.camera_liveeffect_effectview_width)*mLiveEffectListLength 
        + 10*getDimensOfResource(R.dimen.camera_liveeffect_effectview_leftmargin);
    }
    
    /**
     * Scales the X record by upright width over horizontal width and stores the result; record
     * 400, upright 600 and horizontal 800 give 300. It needs a nonzero horizontal width.
     */
    public float getRecordMoveY() {
    	float factorH = mHorizontalBackgroundW;
    	float factorV = mVerticalBackgroundW;
        mRecordCurrentMoveY = getRecordMoveX()*factorV/factorH;
        Log.d(TAG, "getRecordMoveY mRecordCurrentMoveY = " + mRecordCurrentMoveY + "factorH = " + factorH +"factorV = "+factorV);
        Log.d(TAG, "getRecordMoveY mRecordCurrentMoveY = " + mRecordCurrentMoveY);
        return mRecordCurrentMoveY;
    }
    public void setRecordMoveX(float moveX) {
        mRecordCurrentMoveX = moveX;
    }
    private void setHorizontalMove(float move) {
    	mHorizontalMoveX = move;
    }
    private void setVerticalMove(float move) {
    	mVerticalMoveX = move;
    }
    public void setPreOrientaion(int preOrienation) {
    	mPreOrientation = preOrienation;
    }
    public int getPreOrientation(){
    	return mPreOrientation;
    }
	/**
	 * After a fling stops, derives the record again from where thumbnail 0 came to rest, as
	 * onScroll does during a drag. mPreOrientation keeps the value onScroll gave it.
	 */
	@Override
	public void onFlingFinished(boolean IsFlingFinished) {
		if(IsFlingFinished){
			mRecordCurrentMoveX = getEffectContentInitCenterXForDiffOrientation(0) 
			            - mContainer.getViewFromId(0).getCenterX();
			Log.d(TAG, "onFlingFinished mRecordCurrentMoveX = " + mRecordCurrentMoveX);
		}
	}
	
	/**
	 * Forwards the capture data to the frame view; does nothing when there is none.
	 */
	public void startEffectPicTaken(Handler effectHandler, byte[] jpegData, int width, int height, int orientation, 
    		boolean IsOneShot) {
		if(mFrameView != null)
		mFrameView.startEffectPicTaken(effectHandler, jpegData, width, height, orientation,IsOneShot);
	}
	public boolean getEffectShowOrHideState(){
		return mFrameView != null? mFrameView.getEffectShowOrHideState() : false;	
	}
	public void setEffectHideOrShowState(boolean IsShow){
		if(mFrameView != null)
		mFrameView.setEffectHideOrShowState(IsShow);
	}
    public void setCurrentEffectType(Le3dLiveEffectFactory.Type type){
    	if(mFrameView != null)
    	mFrameView.setCurrentEffectType(type);
    } 
    public Le3dLiveEffectFactory.Type getCurrentEffectType(){
    	return mFrameView.getCurrentEffectType();
    } 
    /**
     * visible goes to the expand button and the label, and 1 - visible goes to the collapse
     * button, so with 0 or 1 exactly one of the two buttons is at 0. The relayout then applies or
     * removes the collapsed offsets.
     */
    public void setEffectListShowOrHide(int visible){
    	Log.d("tyl", "setEffectListShowOrHide");
    	if(mShowBtnView != null)
        mShowBtnView.setVisibility(visible);
    	if(mShowEffectNameView != null)
    	mShowEffectNameView.setVisibility(visible);
    	if(mHideBtnView != null)
    	mHideBtnView.setVisibility(1 - visible);
    	layoutContentPane();
        invalidate();
    }
    
	/**
	 * Unscrolled centre X of thumbnail i: the current layout's list margin, one left margin and
	 * half a width, then one width plus margin for each index. With margin 40, left margin 10 and
	 * width 100, i=0 gives 100 and i=2 gives 100 + 2*110 = 320.
	 */
	private float getEffectContentInitCenterXForDiffOrientation(int i){
		return mOrientation % 180 != 0 ?
				 (mHorEffectListLeftMargin + mEffectViewLeftMargin + mChildViewWidth/2
						+ i*(mChildViewWidth+mEffectViewLeftMargin))
				: 
				 (mVertEffectListLeftMargin + mEffectViewLeftMargin + mChildViewWidth/2
							+ i*(mChildViewWidth+mEffectViewLeftMargin));
	}

	/**
	 * The index is not used. The rotated layout measures back from mScreenWidth by the leftTx
	 * resource less half a child width. The upright layout adds the list top, the top margin and
	 * half the child width, not the height.
	 */
	private float getEffectContentInitCenterYForDiffOrientation(int i){
		return mOrientation % 180 != 0 ?
			   (mScreenWidth - (getDimensOfResource(R.dimen.camera_liveeffect_horizontal_effectview_leftTx)
				              -mChildViewWidth/2))
			   :
			   (mEffectListTopLeftY + mEffectViewTopMargin + mChildViewWidth/2);
	}

	/**
	 * i arrives as a container ID, so n is subtracted first. Each line sits past thumbnail i's
	 * right edge by the split margin plus 1, stepping by a width, two split margins and a line
	 * width. With 40, 10, width 100, split margin 5 and line width 2, i=0 gives 156 and i=1 gives
	 * 268.
	 */
	private float getSplitLineInitCenterXForDiffOrientation(int i){
		       i = i - mLiveEffectListLength;
		return mOrientation % 180 != 0 ? 
				(mHorEffectListLeftMargin + mEffectViewLeftMargin + mChildViewWidth + mSplitLineMargin + 1
						+ i*(mChildViewWidth + 2*mSplitLineMargin+mSplitLineWidth)) 
				: (mVertEffectListLeftMargin + mEffectViewLeftMargin + mChildViewWidth + mSplitLineMargin +1
						+ i*(mChildViewWidth + 2*mSplitLineMargin+mSplitLineWidth));
	}  
	/**
	 * Shares the thumbnail's centre Y, so lines line up with the thumbnails.
	 */
	private float getSplitLineInitCenterYForDiffOrientation(int i){
		       i = i - mLiveEffectListLength;
		return mOrientation % 180 != 0 ?
			    (mScreenWidth - (getDimensOfResource(R.dimen.camera_liveeffect_horizontal_effectview_leftTx)
		                   - mChildViewWidth/2))
		        : 
			    (mEffectListTopLeftY + mEffectViewTopMargin + mChildViewWidth/2);
	}

	/**
	 * Subtracts 2n from the ID, then uses the thumbnail formula, so each label is centred under
	 * its own thumbnail.
	 */
	private float getEffectNameInitCenterXForDiffOrientation(int i){
		       i = i - mLiveEffectListLength*2;
		return mOrientation % 180 != 0 ?
				 (mHorEffectListLeftMargin + mEffectViewLeftMargin + mChildViewWidth/2
						+ i*(mChildViewWidth+mEffectViewLeftMargin)) 
				:
				((mVertEffectListLeftMargin + mEffectViewLeftMargin + mChildViewWidth/2
								+ i*(mChildViewWidth+mEffectViewLeftMargin)));
	}
	
	/**
	 * Places labels past the thumbnail by a full width, half a left margin and a split margin. The
	 * upright layout adds these from the list top, and the rotated one measures back from
	 * mScreenWidth.
	 */
	private float getEffectNameInitCenterYForDiffOrientation(int i){
		       i = i - mLiveEffectListLength*2;
		return mOrientation % 180 != 0 ?
			    (mScreenWidth - (getDimensOfResource(R.dimen.camera_liveeffect_horizontal_effectview_leftTx)
		                   - mChildViewWidth - mEffectViewLeftMargin/2 - getDimensOfResource(R.dimen.camera_liveeffect_splitline_margin)))
		            :
				(mEffectListTopLeftY + mEffectViewTopMargin + mChildViewWidth + mEffectViewLeftMargin/2 
						+ getDimensOfResource(R.dimen.camera_liveeffect_splitline_margin));
	}


}
