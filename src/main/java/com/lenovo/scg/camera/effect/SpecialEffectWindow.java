/*
 * Shows a horizontally scrolling strip of twelve live effect previews and a point button that
 * toggles the strip. Each effect has six stacked views in a SpecialEffectContainer, addressed by
 * id: the content tile, its background, two name backgrounds, and a white and a blue name. One
 * more view is the selection highlight. Tapping a tile swaps which of these views are visible and
 * tells LiveEffectFrameView to apply that effect. Each render pulls the preview texture from the
 * ScreenNail, crops its centre square into a small texture that all tiles share, then draws the
 * frame view, the point button and the strip, fading the strip while a show or hide animation
 * runs. Scrolls and flings move the container and store its offset in mRecordCurrentMoveX, which
 * onLayout converts between the portrait and landscape strip widths when the orientation changes.
 */
package com.lenovo.scg.camera.effect;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.ui.ZoomBarCanver;
import com.lenovo.scg.gallery3d.anim.AlphaAnimation;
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
import com.lenovo.scg.le3deffect.Le3DFBO;

/**
 * Registers itself as the container's fling listener, so the offset recorded after a fling matches
 * where the strip came to rest.
 */
public class SpecialEffectWindow extends GLView implements SpecialEffectContainer.OnFlingFinishedListener{
	/**
	 * Whether the strip accepts tile taps, scrolls and flings; it also decides which point-button
	 * position initButtons uses. Every change goes through setEnableSelEffect so the zoom bar
	 * singleton gets the same value.
	 */
	private boolean mEnableSelEffect;
	/**
	 * Scroll offset of the strip: the initial centre X of tile 0 minus its current centre X, so
	 * positive once the list has moved left. Zero makes both layout methods place every view at
	 * its initial centre.
	 */
	private float mRecordCurrentMoveX = 0;
	private String TAG= "SpecialEffectWindow";

	/**
	 * Number of effects. The arrays in initValues hold this many entries, and container ids come
	 * in blocks of this size: 0–11 content, 12–23 tile background, 24–35 name background, 36–47
	 * highlighted name background, 48–59 white name, 60–71 blue name, and 72 the click highlight.
	 */
	public static int LiveEffectListLength  = 12;
	private SpecialEffectContainer mContainer;

	private EffectPointButton mPointView;
	private LiveEffectFrameView mFrameView;
	private AlphaAnimation mHideAnim;
	private Context mContext;
	/**
	 * Length of the show and hide fades, set to 300 in initValues and passed to
	 * AlphaAnimation.setDuration.
	 */
	private int duration;
    /**
     * Index of the selected effect, 0 to 11, taken from the constructor's effectType and updated
     * on each tile click. Adding multiples of LiveEffectListLength gives the ids of that effect's
     * other views.
     */
    private int mCurrentEffectNameId;
	/**
	 * Shared by all content tiles; created lazily on the first render that has a preview texture,
	 * sized to one tile.
	 */
	private Le3DFBO mEffectFBO;
	/**
	 * Highlight drawn over the selected tile. Its id is 6 × LiveEffectListLength, the last id in
	 * the container.
	 */
	private BasicTextureGLView mEffectClickView;
	private BasicTexture mExtTexture;
	/**
	 * Tile-sized copy of the preview's centre square. It is allocated once and reused each frame
	 * until destoryWindow recycles it.
	 */
	private RawTexture mScaledExtTexture;
    private ScreenNail mScreenNail;
    private ScrollerHelper mScroller;
    private GestureDetector mGestureDetector;
	private DownUpDetector mDownUpDetector;
	
	private int[] mEffectNameId;
	private Le3dLiveEffectFactory.Type[] mEffectType;

	private float mEffectRectBorder;
	private float mHorizonalLeftMargin;
	private float mHorizonalTopMargin;
	private float mVerticalLeftMargin;
	private float mVerticalTopMargin;
	private float mVertRectToRectMargin;
	private float mHorRectToRectMargin;
	private float mTextBackgroundH;
	private float mVertDownPointCenterX;
	private float mVertDownPointCenterY;
	private float mHorDownPointCenterX;
	private float mHorDownPointCenterY;
	private float mHorUpPointCenterX;
	private float mHorUpPointCenterY;
	private float mVertUpPointCenterX;
	private float mVertUpPointCenterY;
	private float mPointsWidth;
	private float mEffectListTopLeftY;
	private float mScreenWidth; 
	private float mScreenHeight;
    private float mHorizontalBackgroundW;
    private float mVerticalBackgroundW;
    private float mHorizontalMoveX;
    private Paint effectPaint;
    private Paint mBlueTextPaint;
    private float mEffectNameOffset;
    private float mEffectNameBackgroundOffset;
    private ScrollBar mScrollBar;
    /**
     * How much longer the landscape list is than the portrait one, because the 11 gaps between 12
     * tiles differ in width. Used when converting a scroll offset across an orientation change.
     */
    private float mHorListMinusVertList;
	private MyGestureListener mGestureListener;
    private LiveEffectManager mEffectManager;
	// record orientation
	private int mOrientation;
	/**
	 * Orientation in effect when mRecordCurrentMoveX was last recorded. If it differs from
	 * mOrientation at layout time, the offset is converted rather than applied directly.
	 */
	private int mPreOrientation;

	/**
	 * The detectors, manager, frame view and point button must exist before initViews, because
	 * initButtons lays out mPointView. Until onLayout reads the real compensation, the point
	 * button and every initial centre use the portrait layout.
	 */
	public SpecialEffectWindow(Context context, int effectType) {
		mContext = context;
		mGestureListener =new MyGestureListener();
		mScroller = new ScrollerHelper(context);
		mGestureDetector = new GestureDetector( mContext, mGestureListener);
		mDownUpDetector = new DownUpDetector(new MyDownUpListener());
		
		mEffectManager = new LiveEffectManager();
		
		setVisibility(GLView.VISIBLE);

		mFrameView = new LiveEffectFrameView(context);
		// The frame view and the point button are this view's components. The strip container is
		// never added as a component here; render draws it through draw().
		addComponent(mFrameView);

		mPointView = new EffectPointButton(context, this,mOrientation );
		addComponent(mPointView);
		initViews(effectType);
	}

	/**
	 * Order matters: initValues creates mContainer and reads the dimensions that initButtons and
	 * initEffectContainer rely on.
	 */
	public void initViews(int effectType) {
		initValues(effectType);
		initButtons();
		initEffectContainer();
	}


	private void initValues(int effectType) {
		// This array and mEffectNameId are parallel by index: entry i is the effect applied by
		// tile i and entry i of the other is its label. Both must keep LiveEffectListLength
		// entries, because initEffectContainer reads index 0 to 11 of each.
		mEffectType = new Le3dLiveEffectFactory.Type[] {
				Le3dLiveEffectFactory.Type.LE3D_Effect_None,
				Le3dLiveEffectFactory.Type.LE3D_Effect_FilmLomo,
				Le3dLiveEffectFactory.Type.LE3D_Effect_MapleLomo,
				Le3dLiveEffectFactory.Type.LE3D_Effect_MemoryLomo,
				Le3dLiveEffectFactory.Type.LE3D_Effect_CountryLomo,
				Le3dLiveEffectFactory.Type.LE3D_Effect_VelviaLomo,
				Le3dLiveEffectFactory.Type.LE3D_Effect_Sepia,
				Le3dLiveEffectFactory.Type.LE3D_Effect_Gray,
				Le3dLiveEffectFactory.Type.LE3D_Effect_Comic,
				Le3dLiveEffectFactory.Type.LE3D_Effect_Sketch,
				Le3dLiveEffectFactory.Type.LE3D_Effect_Negative,
				Le3dLiveEffectFactory.Type.LE3D_Effect_Mirror };

		mEffectNameId = new int[] {
				R.string.camera_liveeffect_name_0,
				R.string.camera_liveeffect_name_1,
				R.string.camera_liveeffect_name_2,
				R.string.camera_liveeffect_name_3,
				R.string.camera_liveeffect_name_4,
				R.string.camera_liveeffect_name_5,
				R.string.camera_liveeffect_name_6,
				R.string.camera_liveeffect_name_7,
				R.string.camera_liveeffect_name_8,
				R.string.camera_liveeffect_name_9,
				R.string.camera_liveeffect_name_10,
				R.string.camera_liveeffect_name_11, };

		duration = 300;

		mEffectListTopLeftY = getDimensOfResource(R.dimen.camera_liveeffect_vertical_background_lefttopy);
		// Raw display pixels. The landscape branch of onLayout swaps them when laying out the
		// frame view.
		mScreenWidth = mContext.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		mScreenHeight = mContext.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
	    mHorizontalBackgroundW = getDimensOfResource(R.dimen.camera_specialeffect_horizonal_background_width);
	    mVerticalBackgroundW = getDimensOfResource(R.dimen.camera_specialeffect_vertical_background_width);
	    mHorizontalMoveX=0;
		mEffectRectBorder = getDimensOfResource(R.dimen.camera_specialeffect_effectrectborder_length);
		mHorizonalLeftMargin = getDimensOfResource(R.dimen.camera_specialeffect_horizonal_leftmargin);
		mHorRectToRectMargin = getDimensOfResource(R.dimen.camera_specialeffect_horizonal_recttorectmargin);
		mHorizonalTopMargin = getDimensOfResource(R.dimen.camera_specialeffect_horizonal_topmargin);
		mVerticalLeftMargin = getDimensOfResource(R.dimen.camera_specialeffect_vertical_leftmargin);
		mVertRectToRectMargin = getDimensOfResource(R.dimen.camera_specialeffect_vertical_recttorectmargin);
		mVerticalTopMargin = getDimensOfResource(R.dimen.camera_specialeffect_vertical_topmargin);
		mTextBackgroundH = getDimensOfResource(R.dimen.camera_specialeffect_effectname_textbackground_height);
         
        mPointsWidth=getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_width);
        
        mVertDownPointCenterX=getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_vertdown_centerx);
        mVertDownPointCenterY=getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_vertdown_centery);
        
        mHorDownPointCenterX=getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_hordown_centerx);
        mHorDownPointCenterY=getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_hordown_centery);

        mHorUpPointCenterX=getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_horup_centerx);
        mHorUpPointCenterY=getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_horup_centery);

        mVertUpPointCenterX=getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_vertup_centerx);
        mVertUpPointCenterY=getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_vertup_centery);
		
		mEffectNameOffset = getDimensOfResource(R.dimen.camera_specialeffect_effectname_offset);
		mEffectNameBackgroundOffset = getDimensOfResource(R.dimen.camera_specialeffect_effectname_background_offset);
					
		effectPaint = new Paint();
		// As an ARGB int, -1 is 0xFFFFFFFF, opaque white; used for the names of unselected tiles.
		effectPaint.setColor(-1);
		mBlueTextPaint = new Paint();
		// Opaque blue in ARGB, used only for the selected tile's name.
		mBlueTextPaint.setColor(0xFF25C6FF);

		// effectType is used as a tile index, so it must lie in 0..LiveEffectListLength-1. It
		// picks which tile starts highlighted.
		mCurrentEffectNameId = effectType;
		Log.d("tyl","initViews  effectType = "+effectType);
		// Initial centres are computed for the portrait layout (orientation 0); onLayout later
		// replaces this with the GLRoot compensation.
		mOrientation = 0;
		
		mContainer = new SpecialEffectContainer(mContext, mOrientation);
		mContainer.setScreenSize(mScreenWidth, mScreenHeight);
		mContainer.setOnFlingFinishedListener(this);
		setEnableSelEffect(true);
		// For example, landscape gaps of 12 and portrait gaps of 8 give (12 − 8) × 11 = 44 extra
		// pixels of list length in landscape.
		mHorListMinusVertList =(mHorRectToRectMargin-mVertRectToRectMargin)*(LiveEffectListLength -1);

	}

	private void initButtons() {
		// While the strip is selectable the button sits at its up position, otherwise at its down
		// position. mOrientation % 180 picks the landscape (90/270) or portrait (0/180) centre.
		if (mEnableSelEffect) {
			if (mOrientation%180 !=0) {

				Log.d("tyl","sss init buttons");
				mPointView.setViewSize(mPointsWidth, mPointsWidth);
	            mPointView.setCenterPointInScreenForward(mHorUpPointCenterX, mHorUpPointCenterY);
	            mPointView.layoutForPointView( mOrientation);
			} else {
				Log.d("tyl","xx init buttons");
			     mPointView.setViewSize(mPointsWidth, mPointsWidth);
		         mPointView.setCenterPointInScreenForward(mVertUpPointCenterX, mVertUpPointCenterY);
		         mPointView.layoutForPointView( mOrientation);
			}

		} else {
			mPointView.setViewSize(mPointsWidth, mPointsWidth);
			if (mOrientation%180 == 0) {
		         mPointView.setCenterPointInScreenForward(mVertDownPointCenterX, mVertDownPointCenterY);
	             mPointView.layoutForPointView(mOrientation);
			} else {
		         mPointView.setCenterPointInScreenForward(mHorDownPointCenterX, mHorDownPointCenterY);
	             mPointView.layoutForPointView(mOrientation);			    
			}

		}
	}

	/**
	 * Builds the container's 73 views. For each of the 12 effects there are six views at ids i,
	 * i+12, i+24, i+36, i+48 and i+60 that share one horizontal slot, and the click highlight
	 * follows at id 72. Views with the same i share a centre X, so layout and scrolling can treat
	 * each block alike.
	 */
	private void initEffectContainer() {

		for (int i = 0; i < LiveEffectListLength; i++) {
			// add Effect content
			BasicTextureGLView gridView = new BasicTextureGLView(mContext);
			// The id is the tile index, which is also what onClick stores as the current
			// selection.
			gridView.setID(i);

			gridView.setViewSize((int)mEffectRectBorder, (int)mEffectRectBorder);
			Log.d("DebugSize","mEffectRectBorder = "+ mEffectRectBorder);
			gridView.setScreenSize(mScreenWidth, mScreenHeight);
			gridView.setEffectType(mEffectType[i]);
			gridView.setEffectManager(mEffectManager);
				
			// Initial centres come from the portrait layout, because mOrientation is 0 at this
			// point.
			gridView.setCenterPointInScreen(getEffectContentInitCenterX(i), getEffectContentInitCenterY(i));
			// Clicks are dispatched from MyGestureListener.onSingleTapUp; in this file only the
			// content tiles get a listener.
			gridView.setEventListener(new EventListener() {

				@Override
				public void onClick(BasicTextureGLView view) {
					// The highlight moves onto the tapped tile first. Then the previous
					// selection's views are restored: plain background and white name shown, name
					// background shown, highlighted name background and blue name hidden.
					mEffectClickView.setVisibility(GLView.VISIBLE);

					mEffectClickView.setCenterPointInScreen(view.getCenterX(), view.getCenterY());
					BitmapTextureGLView grid_bitmap =  (BitmapTextureGLView)mContainer.getViewFromId(mCurrentEffectNameId +LiveEffectListLength);
					grid_bitmap.setVisibility(GLView.VISIBLE);

					BitmapTextureGLView grid_bitmap1 = (BitmapTextureGLView)mContainer.getViewFromId(mCurrentEffectNameId +2*LiveEffectListLength);
					grid_bitmap1.setVisibility(GLView.VISIBLE);

					BitmapTextureGLView grid_bitmap2 = (BitmapTextureGLView)mContainer.getViewFromId(mCurrentEffectNameId +3*LiveEffectListLength);
					grid_bitmap2.setVisibility(GLView.INVISIBLE);
					
					BitmapTextureGLView grid_bitmap3 =  (BitmapTextureGLView)mContainer.getViewFromId(mCurrentEffectNameId +4*LiveEffectListLength);
					grid_bitmap3.setVisibility(GLView.VISIBLE);

					BitmapTextureGLView grid_bitmap4 =  (BitmapTextureGLView)mContainer.getViewFromId(mCurrentEffectNameId+5*LiveEffectListLength);
					grid_bitmap4.setVisibility(GLView.INVISIBLE);

					// mCurrentEffectNameId is updated only after the old selection is restored;
					// updating it earlier would restore the new tile instead of the old one.
					mFrameView.changeScreenEffect(view.getEffectType());
					mCurrentEffectNameId = view.getID();

					// New selection: its plain tile background is hidden, leaving the click
					// highlight moved onto it above. Its name switches to the highlighted
					// background and blue text.
					BitmapTextureGLView grid_bitmap5 = (BitmapTextureGLView)mContainer.getViewFromId(mCurrentEffectNameId +LiveEffectListLength);
				    grid_bitmap5.setVisibility(GLView.INVISIBLE);

					BitmapTextureGLView grid_bitmap6 = (BitmapTextureGLView)mContainer.getViewFromId(mCurrentEffectNameId +2*LiveEffectListLength);
					grid_bitmap6.setVisibility(GLView.INVISIBLE);

					BitmapTextureGLView grid_bitmap7 =  (BitmapTextureGLView)mContainer.getViewFromId(mCurrentEffectNameId +3*LiveEffectListLength);
					grid_bitmap7.setVisibility(GLView.VISIBLE);

					BitmapTextureGLView grid_bitmap8 = (BitmapTextureGLView)mContainer.getViewFromId(mCurrentEffectNameId +4*LiveEffectListLength);
					grid_bitmap8.setVisibility(GLView.INVISIBLE);

					BitmapTextureGLView grid_bitmap9 =  (BitmapTextureGLView)mContainer.getViewFromId(mCurrentEffectNameId+5*LiveEffectListLength);
	    			grid_bitmap9.setVisibility(GLView.VISIBLE);
					
					Log.d("tyl","onPressDown in effectView id="+view.getID()+"viewleft = "+view.getRect().left+"viewright = "+view.getRect().right +"view.getEffectType() ="+view.getEffectType());
					// Requests a redraw so the visibility changes appear.
					invalidate();		 
				}

				@Override
				public void onPressDown(BasicTextureGLView view) {
					
				}

				@Override
				public void onPressUp(BasicTextureGLView view) {
					
				}
				});
			mContainer.addView(gridView);

			BitmapTextureGLView image_backgroud_normal = new BitmapTextureGLView(mContext);
			// Plain tile background, id i+12. onClick shows it for the tile being deselected and
			// hides it for the tile being selected.
			image_backgroud_normal.setID(LiveEffectListLength+i); //image background 
			image_backgroud_normal.setScreenSize(mScreenWidth, mScreenHeight);
			image_backgroud_normal.setBitmap(R.drawable.common_view_bg);
			
			image_backgroud_normal.setCenterPointInScreen(getEffectContentInitCenterX(i), getEffectContentInitCenterY(i));
            mContainer.addView(image_backgroud_normal);
            Log.d("DebugSize","gridBitmap = " +image_backgroud_normal.getViewWidth() +"gridBitmap heigth="+image_backgroud_normal.getViewHeight());	
		
			// add Effect name background
			BitmapTextureGLView grid_name_background = new BitmapTextureGLView(mContext);

			// The starting effect is selected: its highlighted background and blue name are shown and
			// its plain name background and white name hidden; every other effect starts the other
			// way round.
			if (i == mCurrentEffectNameId) {
				grid_name_background.setVisibility(GLView.INVISIBLE);
			} else {
				grid_name_background.setVisibility(GLView.VISIBLE);
			}

			// The four name layers (ids +24 to +60) share the getEffectNameInit centres, which lie
			// near the bottom edge of the tile.
			grid_name_background.setID(i+LiveEffectListLength*2); //grid name background
			Log.d("tyl","i = " +i+ "mEffectNameId[i] ="+mEffectNameId[i]);

			grid_name_background.setBitmap(R.drawable.common_view_text_bg);
  
			grid_name_background.setCenterPointInScreen(getEffectNameInitCenterX(i), getEffectNameInitCenterY(i));
	 		mContainer.addView(grid_name_background);
	   		Log.d("DebugSize","effectNameBackground = " +grid_name_background.getViewWidth()+"effectNameBackground heigth="+grid_name_background.getViewHeight());	

			 
			// add Effect name high light background
            BitmapTextureGLView grid_name_high_background = new BitmapTextureGLView(mContext);

	         if (i == mCurrentEffectNameId) {
				grid_name_high_background.setVisibility(GLView.VISIBLE);
			} else {
				grid_name_high_background.setVisibility(GLView.INVISIBLE);
			}
			
			grid_name_high_background.setID(i+LiveEffectListLength*3); //grid name high light background
			Log.d("tyl","i = " +i+ "mEffectNameId[i] ="+mEffectNameId[i]);
			grid_name_high_background.setBitmap(R.drawable.common_view_text_bg_hi);

			grid_name_high_background.setCenterPointInScreen(getEffectNameInitCenterX(i), getEffectNameInitCenterY(i));
	 		mContainer.addView(grid_name_high_background);	 		

			//add effect name 
			BitmapTextureGLView  effectNameView =  new BitmapTextureGLView(mContext);

			if (i == mCurrentEffectNameId) {
				effectNameView.setVisibility(GLView.INVISIBLE);
			} else {
				effectNameView.setVisibility(GLView.VISIBLE);
			}
			
		    effectNameView.setID(i +LiveEffectListLength*4); //effect name
		    Log.d("tyl","i = " +i+ "mEffectNameId[i] ="+mEffectNameId[i]);
		    // White name text, drawn with effectPaint at the configured text size and maximum
		    // length.
		    effectNameView.setString(mContext.getResources().getString(mEffectNameId[i]),(int)mContext.getResources().getDimension(R.dimen.camera_specialeffect_effectname_texts_size),effectPaint,(int)mContext.getResources().getDimension(R.dimen.camera_specialeffect_effectname_three_texts_max_length));
		    effectNameView.setCenterPointInScreen(getEffectNameInitCenterX(i), getEffectNameInitCenterY(i));
		    mContainer.addView(effectNameView);
		 		 		 

		 	//add effect name color
            BitmapTextureGLView effectColorNameView =  new BitmapTextureGLView(mContext);

		 	if (i == mCurrentEffectNameId) {
		    		effectColorNameView.setVisibility(GLView.VISIBLE);
		 	} else {
		 			effectColorNameView.setVisibility(GLView.INVISIBLE);
		 	}
		 			
            effectColorNameView.setID(i +LiveEffectListLength*5); //effect name color
            Log.d("tyl","i = " +i+ "mEffectNameId[i] ="+mEffectNameId[i]);
            // Same text as the white name, but drawn with mBlueTextPaint; a given tile shows only
            // one of the pair.
            effectColorNameView.setString(mContext.getResources().getString(mEffectNameId[i]),(int)mContext.getResources().getDimension(R.dimen.camera_specialeffect_effectname_texts_size),mBlueTextPaint, (int)mContext.getResources().getDimension(R.dimen.camera_specialeffect_effectname_three_texts_max_length));
            effectColorNameView.setCenterPointInScreen(getEffectNameInitCenterX(i), getEffectNameInitCenterY(i));
            mContainer.addView(effectColorNameView);

	        }

		// add EffectView click background
		mEffectClickView = new BitmapTextureGLView(mContext);
		// At start the selected tile's own background is set visible, and the highlight is centred
		// on the selected content tile.
		mEffectClickView.setBitmap(R.drawable.common_view_bg_hi);
		BasicTextureGLView view = mContainer.getViewFromId(mCurrentEffectNameId);

		BitmapTextureGLView  grid_bitmap =  (BitmapTextureGLView)mContainer.getViewFromId(mCurrentEffectNameId +LiveEffectListLength);
		grid_bitmap.setVisibility(GLView.VISIBLE);
		
	    mEffectClickView.setCenterPointInScreen(view.getCenterX(), view.getCenterY());

		 // Id 72 is past every per-effect block, so layoutContentPane reaches it last and handles
		 // it in its final branch.
		 mEffectClickView.setID(LiveEffectListLength*6);
	    mContainer.addView(mEffectClickView);

	}

	@Override
	public void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
		super.onLayout(changeSize, left, top, right, bottom);

		GLRoot root = getGLRoot();
		mOrientation = root.getCompensation();
		Log.d("tyl","onLayout mOrientation = "+mOrientation);

	   if (mOrientation%180 != 0) {
    		mContainer.layout((int) mHorizonalLeftMargin, (int) mHorizonalTopMargin,
                  (int) (mHorizonalLeftMargin+mHorizontalBackgroundW),
                  (int) (mHorizonalTopMargin + mEffectRectBorder) , mOrientation);

    		// In landscape the full-screen frame view gets height and width swapped.
    		mFrameView.layout(0, 0, (int)mScreenHeight, (int)mScreenWidth);// effect frame layout					
    		mPointView.layout(0, 0, (int)mScreenHeight, (int)mScreenWidth);
     		layoutContentPane();
    		Log.d("tyl", "layout horizontal letf=" + left + "right = " + right);				
     } else if (mOrientation % 180 == 0) {
    		mContainer.layout((int) mVerticalLeftMargin, (int) mVerticalTopMargin,
                  (int) (mVerticalLeftMargin+mVerticalBackgroundW),
                  (int) (mVerticalTopMargin + mEffectRectBorder) , mOrientation);
       		mFrameView.layout(0, 0, (int)mScreenWidth, (int)mScreenHeight);
    		mPointView.layout(0, 0, (int)mScreenHeight, (int)mScreenWidth);
            layoutContentPane();
        }

	}


	/**
	 * Walks container ids from 0 upward. Content tiles and tile backgrounds go to
	 * layoutForEffectContent, and the four name layers go to layoutForEffectName, each with the id
	 * reduced to the tile index. Content ids come before the highlight id, so
	 * setCenterPointForClickBitmap reads the selected tile's updated centre. The loop returns at
	 * the first id at or above 6 × LiveEffectListLength. A name layer can change
	 * mRecordCurrentMoveX and mPreOrientation partway through, so block order also decides which
	 * children use the converted offset.
	 */
	public void layoutContentPane() {
		
		// Repositions the point button for the current orientation and selection state before the
		// strip is laid out.
		initButtons();

       for (int index=0; index<mContainer.getChildCount(); index++) {
    	   BasicTextureGLView child = mContainer.getViewFromId(index);
   
    	   if (child!=null) {
	    		if (index < LiveEffectListLength) {// content
	    			layoutForEffectContent(child, index);
	    			
	    		} else if (index >= LiveEffectListLength && index < 2*LiveEffectListLength) {   			 
	    			layoutForEffectContent(child,index -LiveEffectListLength);
	   
	    		} else if (index >= 2*LiveEffectListLength && index < 3*LiveEffectListLength) {
	    			layoutForEffectName(child, index -2*LiveEffectListLength);
	    			
	    		} else if (index >= 3*LiveEffectListLength && index < 4*LiveEffectListLength) {
	    			layoutForEffectName(child,index -3*LiveEffectListLength);
	    		} else if (index >= 4 * LiveEffectListLength && index < 5*LiveEffectListLength) {//effect name
	                    Log.d(TAG,"index = "+ index);
	    			layoutForEffectName(child,index -4*LiveEffectListLength);
	    		} else if (index >= 5 * LiveEffectListLength && index < 6*LiveEffectListLength) {//effectColor
	                    Log.d(TAG,"index = "+ index);
	    			layoutForEffectName(child,index -5*LiveEffectListLength);
	    		} else {
			         setCenterPointForClickBitmap(child);
			         return;
	    		}
	    	}//child != null
       }//for
	}
    
    
	/**
	 * Centres one tile-aligned view. With no recorded scroll it goes to its initial centre. If the
	 * orientation is unchanged since the offset was recorded, it shifts left by the offset. After
	 * an orientation change the offset is converted so the list's last tile keeps the same
	 * distance from the strip's right edge. Example, with L as list length and W as strip width: a
	 * landscape offset at its maximum Lh − Wh becomes move + Wh − Wv − (Lh − Lv) = Lv − Wv, the
	 * portrait maximum.
	 */
	private void layoutForEffectContent(BasicTextureGLView child, int index) {
		if (child!= null) {
             if (getRecordMoveX()!= 0) {
             	if (mOrientation%180 == 0) {             	
               		if(mPreOrientation ==mOrientation) {
                      child.setCenterPointInScreen(getEffectContentInitCenterX(index) -getRecordMoveX(), getEffectContentInitCenterY(index));
               		} else {
	            			// This branch only positions the view; the recorded offset itself is
	            			// converted later in the same pass by layoutForEffectName. When the
	            			// test fails, the view is placed unscrolled.
	            			if (getRecordMoveX()+mHorizontalBackgroundW > mVerticalBackgroundW) {
	       					child.setCenterPointInScreen(getEffectContentInitCenterX(index)-(getRecordMoveX()+mHorizontalBackgroundW - mVerticalBackgroundW-mHorListMinusVertList), getEffectContentInitCenterY(index));
	                		    Log.d(TAG,"layoutContentPane content position getRecordMoveX = "+getRecordMoveX());					
	                		    Log.d(TAG,"layoutContentPane content position = "+child.getCenterX());
	            		    } else {
	       					    child.setCenterPointInScreen(getEffectContentInitCenterX(index), getEffectContentInitCenterY(index));
	                		    Log.d(TAG,"ddd layoutContentPane content position = "+child.getCenterX());
	            		    }
               		 }                		
            	} else {
               		if(mPreOrientation ==mOrientation) {
	                    child.setCenterPointInScreen(getEffectContentInitCenterX(index) -getRecordMoveX(), getEffectContentInitCenterY(index));
               		} else {
	            			// Portrait to landscape: the same conversion with the widths swapped
	            			// and mHorListMinusVertList added, because the landscape list is that
	            			// much longer.
	            			if (getRecordMoveX()+mVerticalBackgroundW > mHorizontalBackgroundW) {
	       					child.setCenterPointInScreen(getEffectContentInitCenterX(index)-(getRecordMoveX()+mVerticalBackgroundW - mHorizontalBackgroundW+mHorListMinusVertList), getEffectContentInitCenterY(index));
	                		    Log.d(TAG,"layoutContentPane content position = "+child.getCenterX());
	            		    } else {
	       					    child.setCenterPointInScreen(getEffectContentInitCenterX(index), getEffectContentInitCenterY(index));
	            		    }
               		 }
            		
               	}

              } else {
            	   child.setCenterPointInScreen(getEffectContentInitCenterX(index), getEffectContentInitCenterY(index));
              }
		}
	}
	/**
	 * Same positioning rules as layoutForEffectContent, but using the name centres. On the
	 * converted path it also commits the conversion once. At tile 11 of the first name layer (id
	 * 35) it stores the converted offset in mRecordCurrentMoveX and sets mPreOrientation to the
	 * current orientation. The remaining name layers and the click highlight then take the
	 * unchanged-orientation branch with the new offset and land in the same place.
	 */
	private void layoutForEffectName(BasicTextureGLView child, int index) {
		if (child!= null) {
            if (getRecordMoveX()!= 0) {
            	if (mOrientation%180 == 0) {             	
              		if(mPreOrientation ==mOrientation) {
            			child.setCenterPointInScreen(getEffectNameInitCenterX(index) -getRecordMoveX(), getEffectNameInitCenterY(index));
              		   } else {
	            			if (getRecordMoveX()+mHorizontalBackgroundW > mVerticalBackgroundW) {
	       					    child.setCenterPointInScreen(getEffectNameInitCenterX(index)-(getRecordMoveX()+mHorizontalBackgroundW - mVerticalBackgroundW-mHorListMinusVertList), getEffectNameInitCenterY(index));

	       					    // Reduces to index == LiveEffectListLength − 1, so it holds for
	       					    // the last tile of every name layer. It is first reached at id 35;
	       					    // after the commit below, later layers no longer enter this
	       					    // branch.
	       					    if (LiveEffectListLength *4 +index ==LiveEffectListLength*5 -1) {
                		           Log.d(TAG,"getRecordMoveX name index LiveEffectListLength * 5 - 1 i="+index);
                		           if (getPreOrientation()!= mOrientation) {
	       		           
	       		                   // Stores move + (Wh − Wv) − mHorListMinusVertList, exactly the
	       		                   // shift applied above, so views laid out after this point use
	       		                   // the same value directly.
	       		                   setRecordMoveX(getRecordMoveX()+(mHorizontalBackgroundW-mVerticalBackgroundW)-mHorListMinusVertList);
	                		       Log.d(TAG,"getRecordMoveX name position = "+getRecordMoveX());   
	                		       setPreOrientaion(mOrientation);
                		        }
                		     }

	                		 Log.d(TAG,"layoutContentPane content position getRecordMoveX = "+getRecordMoveX());					
	                		 Log.d(TAG,"layoutContentPane content position = "+child.getCenterX());

	            		} else {
		     
	       			        child.setCenterPointInScreen(getEffectNameInitCenterX(index), getEffectNameInitCenterY(index));
	                		Log.d(TAG,"ddd layoutContentPane content position = "+child.getCenterX());
	            		}
                	}                		
            	} else {
            		if(mPreOrientation ==mOrientation) {
            			child.setCenterPointInScreen(getEffectNameInitCenterX(index) -getRecordMoveX(), getEffectNameInitCenterY(index));
            		} else {
	            			if (getRecordMoveX()+mVerticalBackgroundW > mHorizontalBackgroundW) {
	       					child.setCenterPointInScreen(getEffectNameInitCenterX(index)-(getRecordMoveX()+mVerticalBackgroundW - mHorizontalBackgroundW+mHorListMinusVertList), getEffectNameInitCenterY(index));
	                		Log.d(TAG,"layoutContentPane content position = "+child.getCenterX());
	                		if (LiveEffectListLength *4 +index ==LiveEffectListLength*5 -1 ) {
	                		  if (getPreOrientation()!= mOrientation) {
	                	   		 // Stores move − (Wh − Wv − mHorListMinusVertList), which equals
	                	   		 // the landscape shift applied just above.
	                	   		 setRecordMoveX(getRecordMoveX()-(mHorizontalBackgroundW-mVerticalBackgroundW-mHorListMinusVertList));
	                			    Log.d(TAG,"   tttt getRecordMoveX name position = "+getRecordMoveX());        
	                			    setPreOrientaion(mOrientation);
	                		   }  
	                		 }                        
	            		 } else {
	       					child.setCenterPointInScreen(getEffectNameInitCenterX(index), getEffectNameInitCenterY(index));                		   
	            		  }
            		}
            	}         

           } else {
        	  child.setCenterPointInScreen(getEffectNameInitCenterX(index), getEffectNameInitCenterY(index));
           }
		}
     
	}
   
	/**
	 * Gives the child the click highlight's visibility and centres it on the selected content
	 * tile, whose position layoutContentPane has already updated in this pass.
	 */
	private void setCenterPointForClickBitmap(BasicTextureGLView child) {
              child.setVisibility(mEffectClickView.getVisibility());
		      BasicTextureGLView Effectchild = mContainer.getViewFromId(mCurrentEffectNameId);
		      Log.d("tyl","mEffectClickView mCurrentEffectNameId = "+mCurrentEffectNameId);
              child.setCenterPointInScreen(Effectchild.getCenterX(), Effectchild.getCenterY());
	}

	/**
	 * Fades the strip from opaque to transparent. The animation is only advanced inside draw(), so
	 * nothing changes until the next render.
	 */
	public void startEffectHideAnimation() {
		mHideAnim = new AlphaAnimation(1.0f, 0.0f);
		mHideAnim.setInterpolator(new LinearInterpolator());
		mHideAnim.setDuration(duration);
		mHideAnim.start();
	}

	/**
	 * Fades the strip in and re-enables selection at once, so taps and scrolls work during the
	 * fade.
	 */
	public void startEffectShowAnimation() {

		mShowAnim = new AlphaAnimation(0.0f, 1.0f);
		mShowAnim.setInterpolator(new LinearInterpolator());
		mShowAnim.setDuration(duration);
		mShowAnim.start();
		setEnableSelEffect(true);
	}
	
    private AlphaAnimation mShowAnim;

	/**
	 * Draws only the strip container. An active hide fade takes priority over an active show fade,
	 * and each applies its alpha to the canvas inside save and restore. Once a fade has ended, one
	 * more frame sets the container alpha to the fade's end value (0 or 1), draws it, and drops
	 * the animation. Later frames reach the plain branch, which neither resets nor sets that
	 * alpha.
	 */
	private void draw(GLCanvas canvas) {
		AnimationTime.update();

		// The container is never added as a component in this file, so it is handed the GLRoot on
		// every draw.
		mContainer.setGLRoot(this.getGLRoot());

		if (mHideAnim != null && mHideAnim.isActive()) {
			mContainer.resetAlpha();

			canvas.save(mHideAnim.getCanvasSaveFlags());
			mHideAnim.calculate(AnimationTime.get());
			mHideAnim.apply(canvas);
			mContainer.draw(canvas);

			canvas.restore();
		} else if (mShowAnim != null && mShowAnim.isActive()) {
			mContainer.resetAlpha();

			canvas.save(mShowAnim.getCanvasSaveFlags());
			mShowAnim.calculate(AnimationTime.get());
			mShowAnim.apply(canvas);
			mContainer.draw(canvas);

			canvas.restore();
		} else if (mHideAnim == null && mShowAnim == null) {
			mContainer.draw(canvas);
		} else {
			if (mHideAnim != null && !mHideAnim.isActive()) {
				mContainer.setAlpha(0.0f);
				mContainer.draw(canvas);
				mHideAnim = null;
			}

			if (mShowAnim != null && !mShowAnim.isActive()) {
				mContainer.setAlpha(1.0f);
				mContainer.draw(canvas);
				mShowAnim = null;
			}
		}

	}


	/**
	 * Draws nothing until a ScreenNail provides an FBO draw texture. It then crops that texture to
	 * its centred square and scales it into the tile-sized mScaledExtTexture, which goes to all 12
	 * content tiles. The uncropped texture goes to the frame view, and the shared Le3DFBO is
	 * created if needed. Only then are the frame view, the point button and the strip drawn, in
	 * that order.
	 */
	@Override
	protected void render(GLCanvas canvas) {

          if (mScreenNail != null) {
			mExtTexture = mScreenNail.getFboDrawTexture();

			if (mExtTexture != null) {
				RectF mSrcRect = new RectF();
				mSrcRect.set(getTextureDrawRect(mExtTexture.getWidth(), mExtTexture.getHeight()));

				RectF mDestRect = new RectF();
				mDestRect.set(0, 0, mEffectRectBorder, mEffectRectBorder);
				Log.d(TAG, "mExtTexture width = " + mExtTexture.getWidth() + "height = " + mExtTexture.getHeight());
				// Created once at tile size; later frames draw into the same texture.
				if (mScaledExtTexture == null) {
					mScaledExtTexture = new RawTexture((int) mDestRect.width(),
							(int) mDestRect.height(), true);
				}

				// Drawing inside beginRenderTarget and endRenderTarget performs the crop and
				// downscale into the raw texture.
				canvas.beginRenderTarget(mScaledExtTexture);
				mExtTexture.draw(canvas, mSrcRect, mDestRect);
				canvas.endRenderTarget();

				setTexture(mScaledExtTexture);

				 mFrameView.setTexture(mExtTexture);
				 // Init runs once, on creation. destoryWindow calls Finish and clears the field,
				 // so a later render creates a fresh one.
				 if (mEffectFBO == null) {
						mEffectFBO = new Le3DFBO((int)mEffectRectBorder, (int)mEffectRectBorder);
						mEffectFBO.Init();
					}
				 setEffectFBO(mEffectFBO);
				 
			} else{
				 return;
			 }	
		} else {
			 return;
		}
     	long time1=System.currentTimeMillis();
	     renderChild(canvas, mFrameView);
	     renderChild(canvas, mPointView);
	     draw(canvas);
	     long time2=System.currentTimeMillis();
	     Log.d("SpecialEffectWindow","draw time = "+(time2-time1));
	 
	}



	/**
	 * Returns the largest centred square of a textureW × textureH texture, using integer division
	 * for the offsets. Example: 1080 × 1920 gives (0, 420, 1080, 1500), and 1920 × 1080 gives
	 * (420, 0, 1500, 1080). Equal sides take the second branch and return the whole texture.
	 */
	private RectF getTextureDrawRect(int textureW, int textureH) {
		RectF mDestRect = new RectF();
		if (textureH > textureW) {// vertical
			mDestRect.set(0, (textureH - textureW) / 2, textureW,
					(textureH + textureW) / 2);
		} else {
			mDestRect.set((-textureH + textureW) / 2, 0,
					(textureH + textureW) / 2, textureH);
		}

		return mDestRect;
	}
	
	/**
	 * Gives the same texture to each content tile (ids 0 to 11); the container must already be
	 * built.
	 */
	public void setTexture(BasicTexture texture) {
		for (int i = 0; i < LiveEffectListLength; i++) {
			BasicTextureGLView gridView = mContainer.getViewFromId(i);
			gridView.setTexture(texture);
		}

	}
	
	
	/**
	 * All content tiles share one FBO, since each gets the same instance.
	 */
	public void setEffectFBO (Le3DFBO fbo) {
		for (int i = 0; i < LiveEffectListLength; i++) {
			BasicTextureGLView gridView = mContainer.getViewFromId(i);
			gridView.setFBO(fbo);
		}
		
	}

	/**
	 * Releases the GL-side resources. It turns GL blending on, asks the frame view and every
	 * container child to destroy their effects, and destroys the point button. It also recycles
	 * the scaled texture and finishes the FBO. render would recreate the texture and FBO lazily,
	 * but not mEffectManager, which is only dropped here. GLES20 calls act on the GL context
	 * current on the calling thread.
	 */
	public void destoryWindow() {
		Log.d("tyl","destoryWindow in LiveEffectWindow");
		GLES20.glEnable(GLES20.GL_BLEND);

		if (mFrameView != null) {
			mFrameView.destoryEffect();
		}

		if (mContainer != null) {
			// Iterates by position with getViewByIndex rather than by id, covering every child
			// including the click highlight.
			for (int index=0; index<mContainer.getChildCount(); index++) {
				  BasicTextureGLView view = mContainer.getViewByIndex(index);
				  if (view!= null) {
						view.destoryEffect();  
				  }
			}
		}

		if (mPointView != null) {
			mPointView.destory();
		}

       if (mScaledExtTexture != null) {
    	   mScaledExtTexture.recycle();
    	   mScaledExtTexture = null;
       }
		
		if (mEffectFBO != null) {
			 mEffectFBO.Finish();
			 mEffectFBO = null;
		}
		
		if (mEffectManager != null) {
         	mEffectManager = null;
        }
  
	}

	/**
	 * Resources.getDimension returns pixels already scaled for the display density.
	 */
	private float getDimensOfResource(int resID) {
		Resources resource = mContext.getResources();
		return resource.getDimension(resID);
	}

	/**
	 * Centre X of a tile in its unscrolled position: the left margin, then index cells of one tile
	 * plus one gap, then half a tile. Example: margin 20, tile 100, gap 10 and index 3 give 20 + 3
	 * × 110 + 50 = 400.
	 */
	private float getEffectContentInitCenterX(int index) {
		return mOrientation%180 != 0 ? mHorizonalLeftMargin + index*(mEffectRectBorder + mHorRectToRectMargin)+ mEffectRectBorder / 2
				                     : mVerticalLeftMargin + index*(mEffectRectBorder + mVertRectToRectMargin)+ mEffectRectBorder / 2;
		
	}

	/**
	 * All tiles share one row, so the centre Y ignores index.
	 */
	private float getEffectContentInitCenterY(int index) {
		return mOrientation%180 != 0 ? mHorizonalTopMargin + mEffectRectBorder / 2
				                     : mVerticalTopMargin + mEffectRectBorder / 2;
	}

	/**
	 * Name views stay horizontally centred on their tile.
	 */
	private float getEffectNameInitCenterX(int index) {
		return getEffectContentInitCenterX(index);
	}

	/**
	 * Places the name's centre half a text-background height above the tile's bottom edge, raised
	 * further by mEffectNameOffset, so the label sits inside the tile.
	 */
	private float getEffectNameInitCenterY(int index) {
		return mOrientation%180 != 0 ? mHorizonalTopMargin + mEffectRectBorder - mTextBackgroundH / 2-mEffectNameOffset
				                     : mVerticalTopMargin + mEffectRectBorder - mTextBackgroundH /2-mEffectNameOffset;
	}
	
	/**
	 * Source of the preview texture read in render; until it is set, render draws nothing.
	 */
	public void setEffectScreenNail(ScreenNail s) {
		mScreenNail = s;
	}
     
	public ScreenNail getEffectScreenNail() {
		return mScreenNail;
	}
	
    /**
     * The current effect is read from the frame view, not derived from mCurrentEffectNameId.
     */
    public Le3dLiveEffectFactory.Type getCurrentEffectType() {
    	return mFrameView.getCurrentEffectType();
    }

    /**
     * Changes only the frame view's effect; the strip's highlighted tile and mCurrentEffectNameId
     * stay as they are.
     */
    public void setCurrentEffectType(Le3dLiveEffectFactory.Type type) {
    	if (mFrameView != null) {
    		mFrameView.setCurrentEffectType(type);
    	}
    }
	
	public boolean getIsEnableSel( ) {
		return mEnableSelEffect;
	}
	
	/**
	 * Also passes the flag to the ZoomBarCanver singleton.
	 */
	private void setEnableSelEffect(boolean enable) {
		mEnableSelEffect = enable;
        ZoomBarCanver.getInstance().setEffectSelEnable(enable);
	}
	
	/**
	 * Forwards a captured JPEG with its size and orientation to the frame view, which holds the
	 * current effect; nothing happens when the frame view is null.
	 */
	public void startEffectPicTaken(Handler effectHandler, byte[] jpegData, int width, int height, int orientation, boolean IsOneShot){
		if (mFrameView != null) {
			mFrameView.startEffectPicTaken(effectHandler, jpegData, width, height,orientation,IsOneShot);
		}
	}
  
    
	@Override
	public void onFlingFinished(boolean IsFlingFinished) {
	 if (IsFlingFinished ) {
		 mRecordCurrentMoveX = getEffectContentInitCenterX(0)-mContainer.getViewFromId(0).getCenterX();
		 Log.d(TAG,"onFlingFinished mRecordCurrentMoveX = "+mRecordCurrentMoveX);
	 }

	}
	/**
	 * layoutForEffectName uses this to commit a converted offset after an orientation change.
	 */
	public void setRecordMoveX(float moveX) {
		mRecordCurrentMoveX = moveX;
	}
	/**
	 * Logs on every call, and the layout methods call it several times per view.
	 */
	public float getRecordMoveX() {
		Log.d(TAG,"xxx getRecordMoveX mRecordCurrentMoveX = "+mRecordCurrentMoveX);
		return mRecordCurrentMoveX ;
	}
	public void setPreOrientaion(int preOrienation) {
		mPreOrientation = preOrienation;
	}
	public int getPreOrientation() {
		return mPreOrientation;
	}
	@Override
	protected boolean onTouch(MotionEvent event) {
		 mGestureDetector.onTouchEvent(event);
		 mDownUpDetector.onTouchEvent( event);
		 Log.d(TAG,"onTouch event.getX() ="+ event.getX() +"event.getY() = " +event.getY());
		 return (mContainer != null 
				 && mContainer.getContainerRect().contains((int) event.getX(), (int) event.getY()) && mEnableSelEffect)
				 || mPointView.getRect().contains((int) event.getX(), (int) event.getY());
	}
	
	   /**
	    * Set by a down inside the container and cleared when the DownUpDetector reports the up;
	    * scrolls and flings are ignored unless it is set.
	    */
	   private boolean mIsDown = false;
	   private class MyGestureListener implements GestureDetector.OnGestureListener {

			@Override
			public boolean onDown(MotionEvent e) {
				float x = e.getX();
				float y = e.getY();
				Log.d("tyl","onDown x= "+x+"y = "+y);
				if (mContainer != null && mContainer.clickInRect(x, y)) {
					mIsDown = true;
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				float x = e.getX();
				float y = e.getY();
				Log.d("tyl","onLongPress x= "+x+"y = "+y);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
				Log.d("tyl","onScroll dx= "+distanceX+"dy = "+distanceY);
				if (mIsDown) {
       
					if (mContainer!= null && mEnableSelEffect) {
						mContainer.onMove(-distanceX, 0);
					}

					mRecordCurrentMoveX = getEffectContentInitCenterX(0)-mContainer.getViewFromId(0).getCenterX();
					setPreOrientaion(mOrientation);
					Log.d(TAG,"onScroll mRecordCurrentMoveX = "+mRecordCurrentMoveX+"getLastCenterX = "+mContainer.getViewFromId(LiveEffectListLength-1).getCenterX());
					return true;
				} else {
					Log.d("tyl","onScroll failed");
				}
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
				float x = e.getX();
				float y = e.getY();
				Log.d("tyl","onShowPress x= "+x+"y = "+y);
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Log.d("tyl","onSingleTapUp x= "+e.getX()+"y = "+e.getY());
				float x = e.getX();
				float y = e.getY();
				if (mEnableSelEffect) {
					 if (mContainer != null) {
						 // Checks ids 0 to childCount − 2, which leaves out the click highlight at
						 // the last id. Only the content tiles have listeners set in this file.
						 for (int i=0; i<mContainer.getChildCount()-1; i++) {
							 BasicTextureGLView child = mContainer.getViewFromId(i);
							 if (child != null) {
								    boolean IsClick = child.clickInRect(x, y);
								    if (IsClick&&child.getEventListener() != null) {
								    	Log.d("tyl","onSingleTapUp child id== "+i + "child.getEventListener() ="+child.getEventListener());
								    	child.getEventListener().onClick(child);
								    }
							 }
						}						 
					 }
				}
				
				// button
				if (mPointView.clickInRect(x, y)) {
                    Log.d("tyl","mPointView.clickInRect");
                    BasicTextureGLView view = mContainer.getViewFromId(0);
					// The button is above the first tile's centre in its up position, which
					// initButtons uses while the strip is selectable. Tapping it there disables
					// selection, fades the strip out and moves the button to its down position.
					if (mPointView.getCenterY() < view.getCenterY()) {// hide the effect list
                    	setEnableSelEffect(false);
                    	Log.d("tyl","mPointView.clickInRect up !!!");
                    	
    					mPointView.startHidePointsAnim( mOrientation);
    					
                    	startEffectHideAnimation();

						Log.d("tyl","onSingleTapUp  buttons");
					    mPointView.setViewSize(mPointsWidth, mPointsWidth);
					    if (mOrientation%180 ==0) {
                               mPointView.setCenterPointInScreenForward(mVertDownPointCenterX, mVertDownPointCenterY);
					    } else {
                    	       mPointView.setCenterPointInScreenForward(mHorDownPointCenterX, mHorDownPointCenterY);
					          }
					   
                    } else {// show the effect list
                    	// From the down position, the tap merges the points and moves the button
                    	// back to its up position for the current orientation.
                    	Log.d("tyl","mPointView.clickInRect down !!!");
                        mPointView.startMergePointsAnim( mOrientation);
                        mPointView.setViewSize(mPointsWidth, mPointsWidth);
                        if (mOrientation%180 ==0) {
                    	      mPointView.setCenterPointInScreenForward(mVertUpPointCenterX, mVertUpPointCenterY);
                        } else {
                    	      mPointView.setCenterPointInScreenForward(mHorUpPointCenterX, mHorUpPointCenterY);
                    		 
                        }          	
                    }
				}
				return true;
		
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				Log.d("tyl","onFling x= "+e1.getX()+"y = "+e1.getY());
				if (mIsDown && mContainer != null&&mEnableSelEffect) {
					if (mOrientation%180 ==0) {
	                    float currX = mContainer.getViewFromId(0).mCenterX-getEffectContentInitCenterX(0);
						float minY =0;
		                float maxY = 0;
		                float minX = -(mEffectRectBorder * LiveEffectListLength + (LiveEffectListLength -1)*mVertRectToRectMargin-mVerticalBackgroundW);
						float maxX = 0;
		                if (currX != 0) {
							mContainer.fling((int) currX, (int) 0,(int) velocityX, (int) 0,(int) minX, (int) maxX, (int) minY, (int) maxY,mOrientation);
		                }
					} else {
						float currX =  mContainer.getViewFromId(0).mCenterX-getEffectContentInitCenterX(0);
						float minY = 0;
		                float maxY = 0;
						float minX = -(mEffectRectBorder * LiveEffectListLength + (LiveEffectListLength -1)*mHorRectToRectMargin-mHorizontalBackgroundW);
						float maxX = 0;
		                if (currX != 0) {
							mContainer.fling((int) currX, (int) 0,(int) velocityX, (int) 0,(int) minX, (int) maxX, (int) minY, (int) maxY,mOrientation);
		                }
					}
				}
				return true;
			}
	    }
	   /**
	    * Clears mIsDown on release, so the next gesture must begin inside the container again
	    * before it can scroll or fling the strip.
	    */
	   private class MyDownUpListener implements DownUpDetector.DownUpListener {
			@Override
			public void onUp(MotionEvent e) {
				
				float x = e.getX();
				float y = e.getY();
				mIsDown = false;
				Log.d("tyl","MyDownUpListener  onUp x= "+x+"y= "+y);
			}

			@Override
			public void onDown(MotionEvent e) {
				
			}
	
		}
	 



}
