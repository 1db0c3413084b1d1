/*
 * Builds a horizontal strip of three lens-effect buttons (kaleidoscope, mirror, fish eye) inside a
 * SpecialEffectScrollView, fills each with a preview rendered by the activity's LiveEffectManager,
 * and turns touches forwarded by the scroll view into clicks. The constructor needs a
 * SpecialEffectsActivity as context, reads its source and scaled bitmaps, inflates the layout into
 * the scroll view and renders the previews at once, so those bitmaps must be ready before
 * construction. onTouch finds the button under the finger through getTouchRect, which also records
 * mOnTouchView and mOnTouchText, and passes short releases on to onClick. onClick hands the
 * kaleidoscope and fish-eye choices to the activity and renders the mirror effect on the full
 * source bitmap; the field effect remembers the last choice so its highlight can be cleared on the
 * next one, and mIsCanClick blocks further clicks until setIsCanClick turns them back on.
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
import com.lenovo.scg.common.utils.bitmap.BitmapUtils;
import com.lenovo.scg.gallery3d.liveEffect.LiveEffectManager;
import com.lenovo.scg.gallery3d.liveEffect.LiveEffectManager.Effect;

import java.util.ArrayList;
import java.util.List;

public class LensEffects implements OnTouchViewListener{
    private Context mContext;
    private SpecialEffectScrollView mScrollView;
    private LiveEffectManager mLiveEffectManager;
    private Bitmap mScaledBitmap;
    private Bitmap mSourceBitmap;
    /**
     * Bitmaps released by recycleBitmaps: the uncut kaleidoscope render plus the mirror and
     * fish-eye previews; empty when no scaled bitmap was available.
     */
    private ArrayList<Bitmap> bitmaps;
    private ImageView mKaleidoscopeButton;
    private ImageView mMirrorImageButton;
    private ImageView mFishEyeButton;
    private TextView mKaleidoscopeText;
    private TextView mMirrorImageText;
    private TextView mFishEyeText;
    private Bitmap mScaledNotCutBitmap;

    /**
     * Name of the last chosen effect, null until the first click; resetViewBg uses it to clear
     * that button's highlight before a new button is highlighted.
     */
    String effect = null;
    private SpecialEffectsActivity mActivity;
    
    private Matrix mMatrix;
    private List<ImageView> mViews; 
    private ImageView mHiImageView;
    private float mTouchDownX;
    private float mTouchUpX;
    private TextView mOnTouchText;
    /**
     * Label of the last clicked button; it is coloured as current again after a drag or after a
     * release off every button.
     */
    private TextView mLastOnClickText;
    private ImageView mOnTouchView;
    /**
     * Cleared on every click and set back to true only through setIsCanClick, so while it is false
     * every release is handled as a non-click.
     */
    private boolean mIsCanClick = true;
    
    public LensEffects(Context context, ViewGroup effectsScrollView) {
        mContext = context;
        // Both casts throw ClassCastException unless the view group is a SpecialEffectScrollView
        // and the context is a SpecialEffectsActivity.
        mScrollView = (SpecialEffectScrollView) effectsScrollView;
        mScrollView.setOnTouchViewListener(this);
        mActivity = (SpecialEffectsActivity) context;
        mSourceBitmap = mActivity.getSourceBitmap();        
        mScaledBitmap = mActivity.getScaledBitmap();
        mScaledNotCutBitmap = mActivity.getNotCutScaledBitmap();
        // Inflating with a parent attaches the layout to the scroll view and returns that parent,
        // so the lookups below search the whole scroll view.
        View special_effects_scrollview = LayoutInflater.from(mContext).inflate(
                        R.layout.special_effects_lens_effects, effectsScrollView);
        this.mLiveEffectManager = mActivity.getLiveEffectManager();
        RelativeLayout mSvContainer = (RelativeLayout) special_effects_scrollview
                .findViewById(R.id.every_effect_container);
        SCGUtils.setSCGTypeface(mSvContainer);
        mKaleidoscopeButton = (ImageView) special_effects_scrollview
                .findViewById(R.id.kaleidoscope_button);
        mMirrorImageButton = (ImageView) special_effects_scrollview
                .findViewById(R.id.mirror_image_button);
        mFishEyeButton = (ImageView) special_effects_scrollview
                .findViewById(R.id.fish_eye_button);
        mHiImageView = (ImageView) special_effects_scrollview
                .findViewById(R.id.hi_button);
        mKaleidoscopeText = (TextView) special_effects_scrollview
                .findViewById(R.id.kaleidoscope_text);
        mMirrorImageText = (TextView) special_effects_scrollview
                .findViewById(R.id.mirror_image_text);
        mFishEyeText = (TextView) special_effects_scrollview
                .findViewById(R.id.fish_eye_text);
        // Runs only after the effect manager and the buttons are assigned, because it renders into
        // those buttons.
        initViewsBitmap();
        // The kaleidoscope button must stay first, since rotateBitmaps takes its size from index
        // 0.
        mViews = new ArrayList<ImageView>();
        mViews.add(mKaleidoscopeButton);
        mViews.add(mMirrorImageButton);
        mViews.add(mFishEyeButton);
    }
    
    /**
     * Handles a button chosen through onTouch. Kaleidoscope shows the drag view, opens its
     * second-level options and returns; fish eye only reports its name to the activity and
     * returns; mirror hides the drag view and falls through to render the effect on the full
     * source bitmap.
     */
    public void onClick(View v) {
        if (v != null) {
            mIsCanClick = false;
            int temp = v.getId();
            mActivity.removeAllSecondEffects();
            mActivity.updateCancelOkButtonBg();
            // Must run before effect is reassigned: it clears the background of the previously
            // chosen button, and then the new one gets the highlight colour.
            resetViewBg(effect);
            v.setBackgroundColor(mActivity.getResources().getColor(R.color.special_effect_view_hi_bg));
            switch (temp) {
            case R.id.kaleidoscope_button:
                mActivity.showDragView();
                effect = Effect.KALEIDOSCOPE.toString();
                mActivity.addSecondSpecialEffectsViews(effect);
                return;
            case R.id.mirror_image_button:
                mActivity.hideDragView();
                effect = Effect.MIRROR.toString();
                break;
            case R.id.fish_eye_button:
                effect = Effect.FISHEYE1.toString();
                mActivity.setCurrentEffectName(effect);
                return;
            default:
                break;
            }
            
            // Read again from the activity rather than using the copy cached in the constructor.
            mSourceBitmap = mActivity.getSourceBitmap();
            int sWidth = mSourceBitmap.getWidth();
            int sHeight = mSourceBitmap.getHeight();
            Log.i("effects_dev", "LensEffects  mSourceBitmap:" + mSourceBitmap+",mSourceBitmap.recycled:" + mSourceBitmap.isRecycled());
            // The output matches the source size at 4 bytes per pixel, so a 4000x3000 source needs
            // a 48,000,000-byte buffer.
            Bitmap processedBitmap = Bitmap.createBitmap(sWidth, sHeight, Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(effect, sWidth, sHeight, mActivity.getSourceBitmap(), processedBitmap, 0);
            mActivity.updateBitmapView(processedBitmap);
        }
    }
    
    public void setSpecialEffectsActivity(SpecialEffectsActivity activity) {
        mActivity = activity;
    }
    
    public void initViewsBitmap() {
        bitmaps = new ArrayList<Bitmap>();
        // Without a scaled bitmap no previews are rendered and the list stays empty; when it is
        // present, mScaledNotCutBitmap is read as well and must also be non-null.
        if (mScaledBitmap != null) {
            int scaledBitmapWidth = mScaledBitmap.getWidth();
            int scaledBitmapHeight = mScaledBitmap.getHeight();

            // The kaleidoscope preview follows a separate sequence: initialize parameters for the
            // uncut bitmap's size, set the mode, apply, and finilize only after the output has
            // been cut.
            mLiveEffectManager.initializePictureFileParam(Effect.KALEIDOSCOPE.toString(), mScaledNotCutBitmap.getWidth(), mScaledNotCutBitmap.getHeight(), 0);
            mLiveEffectManager.setPictureFileModeParam(0, -1);
            Bitmap kaleidoscopeBitmap = Bitmap.createBitmap(mScaledNotCutBitmap.getWidth(), mScaledNotCutBitmap.getHeight(), Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mScaledNotCutBitmap, kaleidoscopeBitmap);
            
            // Cut down to the scaled bitmap's size so the kaleidoscope preview matches the mirror
            // and fish-eye ones, which are rendered at that size directly.
            Bitmap kaleidoscopeCutBitmap = BitmapUtils.cutBitmap(scaledBitmapWidth, scaledBitmapHeight, kaleidoscopeBitmap);
            mLiveEffectManager.finilizePictureFileParam();
            mKaleidoscopeButton.setImageBitmap(kaleidoscopeCutBitmap);
            bitmaps.add(kaleidoscopeBitmap);

            Bitmap mirrorBitmap = Bitmap.createBitmap(scaledBitmapWidth, scaledBitmapHeight, Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(Effect.MIRROR.toString(), scaledBitmapWidth, scaledBitmapHeight, mScaledBitmap, mirrorBitmap, 0);
            mMirrorImageButton.setImageBitmap(mirrorBitmap);
            bitmaps.add(mirrorBitmap);

            Bitmap fishBitmap = Bitmap.createBitmap(scaledBitmapWidth, scaledBitmapHeight, Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(Effect.FISHEYE1.toString(), scaledBitmapWidth, scaledBitmapHeight, mScaledBitmap, fishBitmap, 0);
            mFishEyeButton.setImageBitmap(fishBitmap);
            bitmaps.add(fishBitmap);
        }
    }
    
    public Drawable bitmapToDrawable(Bitmap bitmap) {
        // This constructor takes no Resources, so the drawable's target density is not set from
        // the display.
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        return bd;
    }
    
    public void recycleBitmaps() {
        Log.i("effects_dev", "LensEffects  recycleBitmaps");
        // Skips null and already recycled entries, so a second call is harmless; the list itself
        // is not cleared. Drawing a recycled bitmap fails, so call this only once the buttons no
        // longer show these images.
        for (int i = 0, j = bitmaps.size(); i < j; i++) {
            Bitmap tempBitmap = bitmaps.get(i);
            if (tempBitmap != null && (!tempBitmap.isRecycled())) {
                tempBitmap.recycle();
            }
        }
    }
    
    public void rotateBitmaps(int degrees) {
        // A new matrix is built on each call, so degrees is an absolute angle and is not added to
        // earlier rotations.
        mMatrix = new Matrix();
        ImageView view = mViews.get(0);
        if (view != null) {
            float padding = mContext.getResources().getDimension(R.dimen.special_effect_every_effect_padding);
            // The pivot is the centre of the first button's content area: a button 120 px wide
            // with 10 px padding gives w = 100 and a pivot x of 50. Before layout the width is 0,
            // so the pivot falls at minus the padding.
            float w = view.getWidth()-padding*2;
            float h = view.getHeight()-padding*2;
            mMatrix.postRotate(degrees, w/2, h/2);
            // The same matrix goes to all three buttons, so they are assumed to share one size.
            for (int i = 0, j = mViews.size(); i < j; i++) {
                mViews.get(i).setImageMatrix(mMatrix);
                mViews.get(i).invalidate();
            }
        }
    }
    /**
     * Returns the hit rect of the button under the point, trying kaleidoscope, then mirror, then
     * fish eye, and records that button and its label; on a miss it returns null and leaves the
     * previously recorded button unchanged.
     */
    private Rect getTouchRect(int x, int y) {
        Rect frame = new Rect();
        mKaleidoscopeButton.getHitRect(frame);
        // x is measured within the visible part of the strip, while hit rects use content
        // coordinates, so the horizontal scroll offset is added: with scrollX 300, a touch at x 50
        // tests 350. y needs no offset because the strip only scrolls sideways.
        if (frame.contains(x+mScrollView.getScrollX(), y)) {
            mOnTouchView = mKaleidoscopeButton;
            mOnTouchText = mKaleidoscopeText;
        } else {
            mMirrorImageButton.getHitRect(frame);
            if (frame.contains(x+mScrollView.getScrollX(), y)) {
                mOnTouchView = mMirrorImageButton;
                mOnTouchText = mMirrorImageText;
            } else {
                mFishEyeButton.getHitRect(frame);
                if (frame.contains(x+mScrollView.getScrollX(), y)) {
                    mOnTouchView = mFishEyeButton;
                    mOnTouchText = mFishEyeText;
                } else {
                    frame=null;
                }
            }
        }
        return frame;
    }

    @Override
    public void onTouch(MotionEvent ev) {
        int touchX = (int) ev.getX();
        int touchY = (int) ev.getY();
        Rect rect = getTouchRect(touchX, touchY);
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mTouchDownX = ev.getX();
            if (rect != null) {
                // Places the highlight overlay at the pressed button's top-left corner.
                initHiViewLayout(rect.left, rect.top);
            }
            if(rect != null && mOnTouchText != null){
                mOnTouchText.setTextColor(mActivity.getResources().getColor(R.color.photo_edit_text_color_hi));
            }
            break;
        case MotionEvent.ACTION_UP:
            // rect is the hit test at the release point, so lifting the finger over a different
            // button from the one pressed clicks that button. After a press at x 200, a release at
            // 260 (a move of 60) counts as a click, and a release at 320 (a move of 120) does not.
            mTouchUpX = ev.getX();
            hideHiView();
            // a short horizontal move on a button counts as a click, a longer one as a scroll
            if (Math.abs(mTouchUpX -mTouchDownX) <=100 && mIsCanClick && rect != null) {
                if ( mOnTouchText != null) {
                    mOnTouchText.setTextColor(mActivity
                            .getResources()
                            .getColor(
                                    R.color.special_effect_current_kind_text_color));
                    // The previous label is dimmed only when a different button was chosen, so
                    // clicking the same button again keeps its colour.
                    if (mLastOnClickText != mOnTouchText
                            && mLastOnClickText != null) {
                        mLastOnClickText.setTextColor(mActivity
                                .getResources()
                                .getColor(
                                        R.color.photo_edit_text_color));
                    }
                }
                // This release hit a button, so mOnTouchView is the button under the finger.
                onClick(mOnTouchView);
                // Recorded after onClick so the next release can tell whether the chosen button
                // changed.
                mLastOnClickText = mOnTouchText;
            } else {
                // A drag or a release off every button resets every label, then re-highlights
                // the last chosen one.
                resetTextColor();
                if (mLastOnClickText != null) {
                    mLastOnClickText
                            .setTextColor(mActivity
                                    .getResources()
                                    .getColor(
                                            R.color.special_effect_current_kind_text_color));
                }
            }

            break;
        }
    }
    
    /**
     * Moves the highlight overlay by setting its margins, which requires its layout params to be
     * RelativeLayout.LayoutParams; the cast fails otherwise.
     */
    public void initHiViewLayout(int left, int top ) {
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mHiImageView
                .getLayoutParams();
        mParams.leftMargin = left; 
        mParams.topMargin = top;
        mHiImageView.setVisibility(View.VISIBLE);
        mHiImageView.setLayoutParams(mParams);
        mHiImageView.setBackgroundColor(mActivity.getResources().getColor(
                R.color.photo_speical_effect_views_hi_bg));
    }
    
    public void hideHiView(){
        // Only hides the overlay; its margins stay until the next press overwrites them.
        mHiImageView.setVisibility(View.GONE);
    }
  
    /**
     * Returns all three labels to the normal colour; the caller then re-highlights the chosen one.
     */
    private void resetTextColor() {

        mKaleidoscopeText.setTextColor(mActivity.getResources().getColor(
                R.color.photo_edit_text_color));
        mMirrorImageText.setTextColor(mActivity.getResources().getColor(
                R.color.photo_edit_text_color));
        mFishEyeText.setTextColor(mActivity.getResources().getColor(
                R.color.photo_edit_text_color));
    }
    
    private void resetViewBg(String effect) {
        // A null or empty name, as before the first click, clears nothing.
        if (effect != null && !"".equals(effect)) {
            if (Effect.KALEIDOSCOPE.toString().equals(effect)) {
                mKaleidoscopeButton.setBackground(null);
            } else if (Effect.MIRROR.toString().equals(effect)) {
                mMirrorImageButton.setBackground(null);
            } else if (Effect.FISHEYE1.toString().equals(effect)) {
                mFishEyeButton.setBackground(null);
            }
        }
    }

    @Override
    public void setIsCanClick(boolean canclick) {
        mIsCanClick = canclick;
    }
}
