/*
 * Builds the strip of magic-effect buttons inside a SpecialEffectScrollView, renders a small
 * preview of each effect from the activity's scaled bitmap, and turns touches forwarded by the
 * scroll view into effect choices. The constructor inflates the layout, renders previews through
 * LiveEffectManager and registers itself as the scroll view's touch listener. onTouch finds the
 * button under the finger with getTouchRect, shows a highlight overlay on press and calls onClick
 * on a short release. onClick records the chosen effect name, which resetViewBg reads on the next
 * click, and further clicks wait for setIsCanClick(true).
 */
package com.lenovo.scg.gallery3d.specialEffects;

import com.lenovo.scg.specialEffects.SpecialEffectsActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.gallery3d.liveEffect.LiveEffectManager;
import com.lenovo.scg.gallery3d.liveEffect.LiveEffectManager.Effect;

import java.util.ArrayList;

public class MagicEffects implements OnTouchViewListener{
	private Context mContext;
	private ImageView mGlassButton;
	private ImageView mSketchButton;
	private ImageView mStarButton;
	private ImageView mWaveButton;
	private ImageView mOpticalLensButton;
	private ImageView mComicButton;
	private ImageView mPinFocusButton;
	private ImageView mDeFocusButton;
	/**
	 * Name of the effect last chosen in onClick, or empty before the first choice; resetViewBg
	 * uses it to clear the previous button's highlight.
	 */
	private String effect = "";
	private SpecialEffectsActivity mActivity;
	private SpecialEffectScrollView mScrollView;
	private ArrayList<ImageView> mViews;
	private Bitmap mSourceBitmap;
	private TextView mGlassText;
	private TextView mSketchText;
	private TextView mStarText;
	private TextView mWaveText;
	private TextView mOpticalLensText;
	private TextView mComicText;
	private TextView mPinFocusText;
	private TextView mDeFocusText;
	/**
	 * Raw X of the last press, compared with the release X to tell a tap from a horizontal scroll.
	 */
	private float mTouchDownX;
	private float mTouchUpX;
	private ImageView mHiImageView;
	/**
	 * Button and label found by the latest getTouchRect hit; they keep their old values when a
	 * touch lands outside every button.
	 */
	private ImageView mOnTouchView;
	private TextView mOnTouchText;
	/**
	 * Label of the last clicked button, kept marked after scrolls and reset to normal when another
	 * button is clicked.
	 */
	private TextView mLastOnClickText;
	/**
	 * Cleared by onClick and set again only through setIsCanClick, so a second tap is ignored
	 * until then.
	 */
	private boolean mIsCanClick = true;
	private LiveEffectManager mLiveEffectManager;
    private Bitmap mScaledBitmap;
    /**
     * Every preview bitmap rendered by initViewsBitmap, held so recycleBitmaps can free them.
     */
    private ArrayList<Bitmap> bitmaps;
    private Matrix mMatrix;
	
	/**
	 * The casts require the context to be a SpecialEffectsActivity and the parent a
	 * SpecialEffectScrollView, otherwise a ClassCastException is thrown. Touches reach this object
	 * through the scroll view's listener rather than through per-button click listeners.
	 */
	public MagicEffects(Context context, ViewGroup parent) {
		mContext = context;
		mScrollView = (SpecialEffectScrollView)parent;
		mScrollView.setOnTouchViewListener(this);
		mActivity = (SpecialEffectsActivity)context;
		mSourceBitmap = mActivity.getSourceBitmap();
		mScaledBitmap = mActivity.getScaledBitmap();
		LayoutInflater inflater =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root, inflate attaches the layout to the parent and returns the parent,
		// so the lookups below search the whole scroll view.
		View view = inflater.inflate(R.layout.special_effects_magic_effects, parent);
		// Must be assigned before initViewsBitmap runs, since the previews are rendered through
		// this manager.
		mLiveEffectManager = mActivity.getLiveEffectManager();
        RelativeLayout parentView = (RelativeLayout) view.findViewById(R.id.every_effect_container);
        SCGUtils.setSCGTypeface(parentView);
		mGlassButton = (ImageView)view.findViewById(R.id.glass_button);
		mSketchButton = (ImageView)view.findViewById(R.id.sketch_button);
		mStarButton = (ImageView)view.findViewById(R.id.star_button);
		mWaveButton = (ImageView)view.findViewById(R.id.wave_button);
		mOpticalLensButton = (ImageView)view.findViewById(R.id.optical_lens_button);
		mComicButton = (ImageView)view.findViewById(R.id.comic_button);
		mPinFocusButton = (ImageView)view.findViewById(R.id.pinfocus_button);
		mDeFocusButton = (ImageView)view.findViewById(R.id.defocus_button);
		
		mHiImageView = (ImageView)view.findViewById(R.id.hi_button);
		
		mGlassText = (TextView)view.findViewById(R.id.glass_text);
		mSketchText = (TextView)view.findViewById(R.id.sketch_text);
		mStarText = (TextView)view.findViewById(R.id.star_text);
		mWaveText = (TextView)view.findViewById(R.id.wave_text);
		mOpticalLensText = (TextView)view.findViewById(R.id.optical_lens_text);
		mComicText = (TextView)view.findViewById(R.id.comic_text);
		mPinFocusText = (TextView)view.findViewById(R.id.pinfocus_text);
		mDeFocusText = (TextView)view.findViewById(R.id.defocus_text);
		
		// Runs after the buttons are looked up, because each preview is set as a button's image.
		initViewsBitmap();
		
		// Same order as getTouchRect checks the buttons; rotateBitmaps measures the first entry,
		// the glass button, for its pivot.
		mViews = new ArrayList<ImageView>();
		mViews.add(mGlassButton);
		mViews.add(mSketchButton);
		mViews.add(mStarButton);
		mViews.add(mWaveButton);
		mViews.add(mOpticalLensButton);
		mViews.add(mComicButton);
		mViews.add(mPinFocusButton);
		mViews.add(mDeFocusButton);
	}
	
	/**
	 * Clears the old effect's second-level views and the previous button's background, highlights
	 * the new button, then branches by id. Glass, sketch and comic open second-level option views;
	 * optical lens, pin focus and defocus only report the effect name to the activity; starburst
	 * and wave break out of the switch and render the effect at once on the full source bitmap.
	 */
	public void onClick(View view) {
		if (view != null) {
			// Set before anything else so a click blocks further clicks even when a case returns
			// early.
			mIsCanClick = false;
			int viewID = view.getId();
			//remove second secondSpecialEffectsViews
		    mActivity. removeAllSecondEffects();
			//update ok cancel button bg
			mActivity.updateCancelOkButtonBg();
			// Reads the previous effect name, so it must run before the switch overwrites effect.
			resetViewBg(effect);

			view.setBackgroundColor(mActivity.getResources().getColor(R.color.special_effect_view_hi_bg));
			switch(viewID){
				case R.id.glass_button:
					  mActivity.showDragView();
					  effect = LiveEffectManager.Effect.GLASS.toString();
					// add second effects views
					  mActivity.addSecondSpecialEffectsViews(effect);
					  return ;
				case R.id.sketch_button:
					    mActivity.showDragView();
					    effect = LiveEffectManager.Effect.PENCIL.toString();
					    mActivity.addSecondSpecialEffectsViews(effect);
					    return ;
				case R.id.star_button:
					effect = LiveEffectManager.Effect.STARBURST.toString();
					mActivity.hideDragView();
					break;
				case R.id.wave_button:
					effect = LiveEffectManager.Effect.WAVE.toString();
					mActivity.hideDragView();
					break;
				case R.id.optical_lens_button:
					effect = LiveEffectManager.Effect.LIGHTEN.toString();
					mActivity.setCurrentEffectName(effect);
					return ;
				case R.id.comic_button:
					mActivity.showDragView();
					effect = LiveEffectManager.Effect.COMIC.toString();
					mActivity.addSecondSpecialEffectsViews(effect);
					 return ;
				 case R.id.pinfocus_button:
					 mActivity.showDragView();
					 effect = LiveEffectManager.Effect.PINFOCUS.toString();
					 mActivity.setCurrentEffectName(effect);
					 return ;
				 case R.id.defocus_button:
					 mActivity.showDragView();
					 effect = LiveEffectManager.Effect.DEFOCUS.toString();
					 mActivity.setCurrentEffectName(effect);
					 return ;
			}
			// Only starburst and wave reach this point; a null source bitmap skips rendering and
			// leaves just the highlight.
			if (mSourceBitmap != null) {
				 int width = mSourceBitmap.getWidth();
				 int height = mSourceBitmap.getHeight();
				 Log.i("effects_dev", "MagicEffects  mSourceBitmap:" + mSourceBitmap + ",mSourceBitmap.recycled:" + mSourceBitmap.isRecycled() );
				if (effect != null && !"".equals(effect)) {
					 // A new full-size ARGB_8888 output is made on each click at 4 bytes per
					 // pixel, so a 4000x3000 source needs about 48 MB.
					 Bitmap resultBitmap =  Bitmap.createBitmap(width, height,  Bitmap.Config.ARGB_8888);
					 mLiveEffectManager.applyLiveEffectToPictureFile(effect, width, height, mActivity.getSourceBitmap(), resultBitmap, 0);
					 mActivity.updateBitmapView(resultBitmap);
				}

			}
		}
		
	}
	
	/**
	 * Replaces only the activity reference; the source bitmap and effect manager taken in the
	 * constructor stay as they were.
	 */
	public void setSpecialEffectsActivity(SpecialEffectsActivity activity) {
		mActivity = activity;
	}
	
	/**
	 * Renders each effect on the scaled bitmap into a new bitmap of the same size, sets it as that
	 * button's image and keeps it in bitmaps. Glass, pencil and comic use the sequence initialize,
	 * set parameters, apply, finilize, each closed before the next effect starts; the others use
	 * the single-call form. With no scaled bitmap nothing is rendered and bitmaps stays empty.
	 */
	public void initViewsBitmap() {
	    // Created even when no preview is rendered, so recycleBitmaps has a list to walk after
	    // construction.
	    bitmaps = new ArrayList<Bitmap>();
		//render a preview for every effect item
	    if (mScaledBitmap != null) {
	        int width = mScaledBitmap.getWidth();
	        int height = mScaledBitmap.getHeight();
	        //init glass
	        mLiveEffectManager.initializePictureFileParam(Effect.GLASS.toString(), width, height, 0);
            mLiveEffectManager.setPictureFileModeParam(0, -1);
            Bitmap glassBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap, glassBitmap);
            mLiveEffectManager.finilizePictureFileParam();
            mGlassButton.setImageBitmap(glassBitmap);
            bitmaps.add(glassBitmap);
            
            //init PENCIL
            mLiveEffectManager.initializePictureFileParam(Effect.PENCIL.toString(), width, height, 0);
            mLiveEffectManager.setPictureFileValueParam(0, 0, -1);
            mLiveEffectManager.setPictureFileValueParam(1, 117, -1);
            Bitmap pencilBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap, pencilBitmap);
            mLiveEffectManager.finilizePictureFileParam();
            mSketchButton.setImageBitmap(pencilBitmap);
            bitmaps.add(pencilBitmap);
            
            //init STARBURST
            Bitmap starBurstBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(Effect.STARBURST.toString(), width, height, mScaledBitmap, starBurstBitmap, 0);
            mStarButton.setImageBitmap(starBurstBitmap);
            bitmaps.add(starBurstBitmap);
            
            //init WAVE
            Bitmap waveBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(Effect.WAVE.toString(), width, height, mScaledBitmap, waveBitmap, 0);
            mWaveButton.setImageBitmap(waveBitmap);
            bitmaps.add(waveBitmap);
            
            //init LIGHTEN
            Bitmap lightenBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(Effect.LIGHTEN.toString(), width, height, mScaledBitmap, lightenBitmap, 0);
            mOpticalLensButton.setImageBitmap(lightenBitmap);
            bitmaps.add(lightenBitmap);
            
            //init COMIC
            mLiveEffectManager.initializePictureFileParam(Effect.COMIC.toString(), width, height, 0);
            mLiveEffectManager.setPictureFileModeParam(0, -1);
            Bitmap comicBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap, comicBitmap);
            mLiveEffectManager.finilizePictureFileParam();
            mComicButton.setImageBitmap(comicBitmap);
            bitmaps.add(comicBitmap);
            
            //init PINFOCUS
            Bitmap pinfocusBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(Effect.PINFOCUS.toString(), width, height, mScaledBitmap, pinfocusBitmap, 0);
            mPinFocusButton.setImageBitmap(pinfocusBitmap);
            bitmaps.add(pinfocusBitmap);
            
            //init DEFOCUS
            Bitmap defocusBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(Effect.DEFOCUS.toString(), width, height, mScaledBitmap, defocusBitmap, 0);
            mDeFocusButton.setImageBitmap(defocusBitmap);
            bitmaps.add(defocusBitmap);
        }
	}
	
	public Drawable bitmapToDrawable(Bitmap bitmap) {
		 BitmapDrawable bd = new BitmapDrawable( bitmap); 
		 return bd; 
	 }
	
	/**
	 * Frees each preview still alive; null or already recycled entries are skipped, so a second
	 * call recycles nothing more.
	 */
	public void recycleBitmaps() {
        Log.i("effects_dev", "MagicEffects  recycleBitmaps");
	    int bitmapsSize = bitmaps.size();
	    Bitmap bitmap;
	    for (int i=0; i<bitmapsSize; i++) {
	        bitmap = bitmaps.get(i);
	        if (bitmap != null && !bitmap.isRecycled()) {
	            bitmap.recycle();
	        }
	    }
	}
	
	/**
	 * Rotates every preview by the same absolute angle: a fresh matrix is built on each call, so
	 * two calls with 90 leave the previews at 90 degrees, not 180. The pivot is the centre of the
	 * first button's content area; for example a 120 px wide view with 10 px padding gives a
	 * drawable width of 100 and a pivot x of 50. All buttons share that pivot and one Matrix
	 * object.
	 */
	public void rotateBitmaps(int degree) {
        mMatrix = new Matrix();
        ImageView imageView = mViews.get(0);
        if (imageView != null) {
            float padding = mContext.getResources().getDimension(R.dimen.special_effect_every_effect_padding);
            float currentDrawableWidth = imageView.getWidth()  - padding * 2;
            float currentDrawableHeight = imageView.getHeight()  - padding * 2;        
            mMatrix.postRotate(degree, currentDrawableWidth/2, currentDrawableHeight/2);
            int viewsSize = mViews.size();
            for (int i=0; i<viewsSize; i++) {
                mViews.get(i).setImageMatrix(mMatrix);
                mViews.get(i).invalidate();
            }
        }
    }
	
	/**
	 * Tests the buttons in strip order and stops at the first whose hit rect contains the point.
	 * On a hit it stores that button and its label in mOnTouchView and mOnTouchText and returns
	 * the hit rect in the parent's coordinates. Only x is shifted, since the strip scrolls
	 * horizontally: a touch at x 40 with scrollX 300 is tested at 340.
	 */
	private Rect getTouchRect(int x, int y) {
		Rect rect = new Rect();
		mGlassButton.getHitRect(rect);
		// hit rects are in content coordinates, so add the scroll offset
		x = x + mScrollView.getScrollX();
		if (rect.contains(x, y)) {
			mOnTouchView = mGlassButton;
			mOnTouchText = mGlassText;
		} else {
			mSketchButton.getHitRect(rect);
			if (rect.contains(x,y)) {
				mOnTouchView = mSketchButton;
				mOnTouchText = mSketchText;
			} else {
				mStarButton.getHitRect(rect);
				if (rect.contains(x, y)) {
					mOnTouchView = mStarButton;
					mOnTouchText = mStarText;
				} else {
					mWaveButton.getHitRect(rect);
					if (rect.contains(x, y)) {
						mOnTouchView = mWaveButton;
						mOnTouchText = mWaveText;
					} else {
						mOpticalLensButton.getHitRect(rect);
						if (rect.contains(x, y)) {
							mOnTouchView = mOpticalLensButton;
							mOnTouchText = mOpticalLensText;
						} else {
							mComicButton.getHitRect(rect);
							if (rect.contains(x, y)) {
								mOnTouchView = mComicButton;
								mOnTouchText = mComicText;
							} else {
								mPinFocusButton.getHitRect(rect);
								if (rect.contains(x, y)) {
									mOnTouchView = mPinFocusButton;
									mOnTouchText = mPinFocusText;
								} else {
									mDeFocusButton.getHitRect(rect);
									if (rect.contains(x, y)) {
										mOnTouchView = mDeFocusButton;
										mOnTouchText = mDeFocusText;
									} else {
										// No button contains the point; onTouch reads null as a
										// touch outside the buttons, and the stored button and
										// label keep their old values.
										rect = null;
									}
								}
							}
						}
					}
				}
			}
		}
		return rect;
	}

	@Override
	public void onTouch(MotionEvent event) {
		// Runs for every event the scroll view receives, including moves, so the touched button is
		// resolved again each time.
		int x = (int) event.getX();
		int y = (int) event.getY();
		Rect touchRect = getTouchRect(x,y);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchDownX = event.getX();
			if (touchRect != null) {
				// The hit rect's left and top become the overlay's margins, placing it over the
				// pressed button.
				initHiViewLayout(touchRect.left,touchRect.top);
			}
			if (touchRect != null && mOnTouchText != null) {
				mOnTouchText.setTextColor(mActivity.getResources().getColor(R.color.photo_edit_text_color_hi));
			}
			break;
		case MotionEvent.ACTION_UP:
			mTouchUpX = event.getX();
			hideHiView();
			// a short horizontal move counts as a click, a longer one as a scroll
			if (Math.abs(mTouchUpX - mTouchDownX) <= 100.f && mIsCanClick && touchRect != null) {
				if (mOnTouchText != null) {
					mOnTouchText.setTextColor(mActivity.getResources().getColor(R.color.special_effect_current_kind_text_color));
					// Un-marks the previous choice only when a different button was clicked.
					if (mLastOnClickText != mOnTouchText && mLastOnClickText != null) {
						mLastOnClickText.setTextColor(mActivity.getResources().getColor(R.color.photo_edit_text_color));
					}
				}
			    // The target was hit by this release, so it belongs to this gesture.
			    onClick(mOnTouchView);
			    // Recorded after the colour checks so the comparison above saw the previous
			    // choice.
			    mLastOnClickText = mOnTouchText;
			} else {
				// For a scroll or a release outside every button, every label goes back to normal
				// and only the chosen effect's label stays marked.
				resetTextColor();
				if (mLastOnClickText != null) {
					mLastOnClickText.setTextColor(mActivity.getResources().getColor(R.color.special_effect_current_kind_text_color));
				}
			}
			break;
		}
	}
	
	/**
	 * The overlay must sit in a RelativeLayout, since its layout params are cast to
	 * RelativeLayout.LayoutParams; it stays visible until hideHiView runs on release.
	 */
	public void initHiViewLayout(int leftMargin, int topMargin) {
		 RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams)mHiImageView.getLayoutParams();
		 mParams.leftMargin = leftMargin;
		 mParams.topMargin = topMargin;
		 mHiImageView.setVisibility(View.VISIBLE);
		 mHiImageView.setLayoutParams(mParams);
		 mHiImageView.setBackgroundColor(mActivity.getResources().getColor(R.color.photo_speical_effect_views_hi_bg));

	}
	
	public void hideHiView() {
		mHiImageView.setVisibility(View.GONE);
	}
	
	/**
	 * Sets all eight labels to the normal colour, the chosen one included.
	 */
	private void resetTextColor() {
		mGlassText.setTextColor(mActivity.getResources().getColor(R.color.photo_edit_text_color));
		mSketchText.setTextColor(mActivity.getResources().getColor(R.color.photo_edit_text_color));
		mStarText.setTextColor(mActivity.getResources().getColor(R.color.photo_edit_text_color));
		mWaveText.setTextColor(mActivity.getResources().getColor(R.color.photo_edit_text_color));
		mOpticalLensText.setTextColor(mActivity.getResources().getColor(R.color.photo_edit_text_color));
		mComicText.setTextColor(mActivity.getResources().getColor(R.color.photo_edit_text_color));
		mPinFocusText.setTextColor(mActivity.getResources().getColor(R.color.photo_edit_text_color));
		mDeFocusText.setTextColor(mActivity.getResources().getColor(R.color.photo_edit_text_color));
	}
	
	/**
	 * Clears the background of the one button whose effect name matches; null, empty or unknown
	 * names change nothing, which covers the first click before any effect is chosen.
	 */
	private void resetViewBg(String effectName) {
		if (effectName != null && !"".equals(effectName)) {
			if (Effect.GLASS.toString().equals(effectName)) {
				mGlassButton.setBackground(null);
			} else if (Effect.PENCIL.toString().equals(effectName)) {
				mSketchButton.setBackground(null);
			} else if (Effect.STARBURST.toString().equals(effectName)) {
				mStarButton.setBackground(null);
			} else if (Effect.WAVE.toString().equals(effectName)) {
				mWaveButton.setBackground(null);
			} else if (Effect.LIGHTEN.toString().equals(effectName)) {
				mOpticalLensButton.setBackground(null);
			} else if (Effect.COMIC.toString().equals(effectName)) {
				mComicButton.setBackground(null);
			} else if (Effect.PINFOCUS.toString().equals(effectName)) {
				mPinFocusButton.setBackground(null);
			} else if (Effect.DEFOCUS.toString().equals(effectName)) {
				mDeFocusButton.setBackground(null);
			}
		}
	}

	/**
	 * Passing true lets the next short release trigger onClick again.
	 */
	@Override
	public void setIsCanClick(boolean isCanClick) {
		mIsCanClick = isCanClick;
	}	
}
