/*
 * Shows sixteen effect thumbnails in a SpecialEffectScrollView and turns taps on them into effect
 * choices for a SpecialEffectsActivity. The constructor inflates the layout, and initViewsBitmap
 * renders each thumbnail by running a LiveEffectManager effect over the activity's scaled bitmap.
 * The scroll view forwards touches to onTouch, which finds the button under the finger with
 * getTouchRect and, on a short tap, calls onClick. onClick highlights that button, then either
 * renders the effect onto the full source bitmap for updateBitmapView or hands the effect name to
 * the activity. A click gate that onClick closes is reopened only through setIsCanClick.
 */
package com.lenovo.scg.gallery3d.specialEffects;

import com.lenovo.scg.specialEffects.SpecialEffectsActivity;

import android.content.Context;
import android.graphics.Bitmap;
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

import java.util.ArrayList;

public class ColorEffects implements OnTouchViewListener {
    /**
     * Horizontal travel in pixels between ACTION_DOWN and ACTION_UP above which onTouch treats the
     * gesture as a scroll of the strip rather than a tap.
     */
    private final float TOUCH_OFFSET = 100;
    /**
     * Name of the effect chosen by the last click. Every onClick branch sets it before returning
     * or rendering. resetViewBg reads it on the next click to clear the old button's highlight. It
     * is null until the first click.
     */
    String effect = null;
    private Context mContext;
    private ImageView mLomoButton;
    private ImageView mRuralButton;
    private ImageView mPosterButton;
    private ImageView mPopButton;
    private ImageView mMonochromeButton;
    private ImageView mInfraredButton;
    private ImageView mHighContrastButton;
    private ImageView mAntiButton;
    private ImageView mVividButton;
    private ImageView mWaterColorButton;
    private ImageView mBackLightButton;
    private ImageView mSepianButton;
    private ImageView mNatureButton;
    private ImageView mBakeButton;
    private ImageView mSelectColorButton;
    private ImageView mSolarizeButton;

    /**
     * Full-size image taken from the activity in the constructor. onClick reads its width and
     * height, and the in-branch renders draw from it.
     */
    private Bitmap mSourceBitmap;
    /**
     * Scaled image from the activity, used only by initViewsBitmap to build the button thumbnails.
     */
    private Bitmap mScaledBitmap;
    private LiveEffectManager mLiveEffectManager;
    private SpecialEffectsActivity mActivity;
    /**
     * Thumbnails in the same order as mViews, kept so recycleBitmaps can free them. It stays empty
     * when initViewsBitmap returns early.
     */
    private ArrayList<Bitmap> bitmaps;
    /**
     * Rotation shared by every button image. rotateBitmaps replaces it on each call.
     */
    private Matrix mMatrix;
    /**
     * All sixteen buttons in layout order. rotateBitmaps takes its size from the first entry and
     * applies one matrix to all of them.
     */
    private ArrayList<ImageView> mViews;

    /**
     * Overlay placed over the pressed button between ACTION_DOWN and ACTION_UP.
     */
    private ImageView mHiImageView;
    private TextView mLomoText;
    private TextView mRuralText;
    private TextView mPosterText;
    private TextView mPopText;
    private TextView mMonochromeText;
    private TextView mInfraredText;
    private TextView mHighContrastText;
    private TextView mAntiText;
    private TextView mVividText;
    private TextView mWaterColorText;
    private TextView mBackLightText;
    private TextView mSepianText;
    private TextView mNatureText;
    private TextView mBakeText;
    private TextView mSelectColorText;
    private TextView mSolarizeText;
    /**
     * Delivers touch events to onTouch, and its horizontal scroll offset is added to touch x in
     * getTouchRect.
     */
    private SpecialEffectScrollView mScrollView;
    /**
     * Gate for onTouch: onClick sets it to false, and only setIsCanClick sets it back.
     */
    private boolean mIsCanClick = true;

    /**
     * Button and label found by the latest successful getTouchRect call. A miss leaves both
     * unchanged.
     */
    private ImageView mOnTouchView;
    private TextView mOnTouchText;
    /**
     * Label of the button that last received a click. It keeps the "current kind" color until
     * another tap replaces it.
     */
    private TextView mLastOnClickText;
    private float mTouchDownX;
    private float mTouchUpX;

    /**
     * The casts require context to be a SpecialEffectsActivity and container a
     * SpecialEffectScrollView, or a ClassCastException is thrown. Because inflate is given a root,
     * the returned view is the container itself, so every findViewById below searches the inflated
     * layout.
     */
    public ColorEffects(Context context, ViewGroup container) {
        mContext = context;
        mMatrix = new Matrix();
        mScrollView = (SpecialEffectScrollView) container;
        mScrollView.setOnTouchViewListener(this);
        mActivity = (SpecialEffectsActivity) context;
        // Both bitmaps and the LiveEffectManager must be fetched before initViewsBitmap runs,
        // because it returns early when the scaled bitmap or the manager is null.
        mSourceBitmap = mActivity.getSourceBitmap();
        mScaledBitmap = mActivity.getScaledBitmap();
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.special_effects_effect_effects, container);
        mLiveEffectManager = mActivity.getLiveEffectManager();
        RelativeLayout layout = (RelativeLayout) view
                .findViewById(R.id.every_effect_container);
        SCGUtils.setSCGTypeface(layout);

        mLomoButton = (ImageView) view.findViewById(R.id.lomo_button);
        mRuralButton = (ImageView) view.findViewById(R.id.rural_button);
        mPosterButton = (ImageView) view.findViewById(R.id.poster_button);
        mPopButton = (ImageView) view.findViewById(R.id.pop_button);
        mMonochromeButton = (ImageView) view
                .findViewById(R.id.monochrome_button);
        mInfraredButton = (ImageView) view.findViewById(R.id.infrared_button);
        mHighContrastButton = (ImageView) view
                .findViewById(R.id.high_contrast_button);
        mAntiButton = (ImageView) view.findViewById(R.id.anti_button);
        mVividButton = (ImageView) view.findViewById(R.id.vivid_button);
        mWaterColorButton = (ImageView) view
                .findViewById(R.id.water_color_button);
        mBackLightButton = (ImageView) view.findViewById(R.id.back_light_button);
        mSepianButton = (ImageView) view.findViewById(R.id.sepian_button);
        mNatureButton = (ImageView) view.findViewById(R.id.nature_button);
        mBakeButton = (ImageView) view.findViewById(R.id.bake_button);
        mSelectColorButton = (ImageView) view
                .findViewById(R.id.select_color_button);
        mSolarizeButton = (ImageView) view.findViewById(R.id.solarize_button);

        mHiImageView = (ImageView) view.findViewById(R.id.hi_button);

        mLomoText = (TextView) view.findViewById(R.id.lomo_text);
        mRuralText = (TextView) view.findViewById(R.id.rural_text);
        mPosterText = (TextView) view.findViewById(R.id.poster_text);
        mPopText = (TextView) view.findViewById(R.id.pop_text);
        mMonochromeText = (TextView) view.findViewById(R.id.monochrome_text);
        mInfraredText = (TextView) view.findViewById(R.id.infrared_text);
        mHighContrastText = (TextView) view
                .findViewById(R.id.high_contrast_text);
        mAntiText = (TextView) view.findViewById(R.id.anti_text);
        mVividText = (TextView) view.findViewById(R.id.vivid_text);
        mWaterColorText = (TextView) view.findViewById(R.id.water_color_text);
        mBackLightText = (TextView) view.findViewById(R.id.back_light_text);
        mSepianText = (TextView) view.findViewById(R.id.sepian_text);
        mNatureText = (TextView) view.findViewById(R.id.nature_text);
        mBakeText = (TextView) view.findViewById(R.id.bake_text);
        mSelectColorText = (TextView) view
                .findViewById(R.id.select_color_text);
        mSolarizeText = (TextView) view.findViewById(R.id.solarize_text);

        // Runs after every button field is assigned, because it sets thumbnails on the fields
        // directly. It runs before mViews is built, which it does not use.
        initViewsBitmap();
        // Insertion order matches the thumbnail order in bitmaps and the hit-test order in
        // getTouchRect.
        mViews = new ArrayList<ImageView>();
        mViews.add(mLomoButton);
        mViews.add(mRuralButton);
        mViews.add(mPosterButton);
        mViews.add(mPopButton);
        mViews.add(mMonochromeButton);
        mViews.add(mInfraredButton);
        mViews.add(mHighContrastButton);
        mViews.add(mAntiButton);
        mViews.add(mVividButton);
        mViews.add(mWaterColorButton);
        mViews.add(mBackLightButton);
        mViews.add(mSepianButton);
        mViews.add(mNatureButton);
        mViews.add(mBakeButton);
        mViews.add(mSelectColorButton);
        mViews.add(mSolarizeButton);
    }

    /**
     * Handles a chosen button. First it clears second-level views and the previous highlight, then
     * it paints this view. The switch then takes one of three paths: lomo, poster, monochrome and
     * anti return after asking the activity for second-level options; vivid, back light, bake and
     * solarize return after setCurrentEffectName; the rest render the effect now. An id that
     * matches no case reaches the shared render with effect still holding the previous name. A
     * null view does nothing and leaves mIsCanClick unchanged.
     */
    public void onClick(View view) {
        if (view != null) {
            int id = 0;
            // further clicks stay blocked until setIsCanClick(true) is called
            mIsCanClick = false;
            id = view.getId();
            mActivity.removeAllSecondEffects();
            mActivity.updateCancelOkButtonBg();
            // This must run before the switch reassigns effect, because it clears the button of
            // the previous name. Example: after lomo, a rural tap clears the lomo background here,
            // and then rural gets the highlight color.
            resetViewBg(effect);
            view.setBackgroundColor(mActivity.getResources().getColor(
                    R.color.special_effect_view_hi_bg));
            // The output size comes from the full source, not the scaled thumbnail size, so
            // results match the displayed image.
            int w = mSourceBitmap.getWidth();
            int h = mSourceBitmap.getHeight();
            Bitmap outputBmp = null;
            switch (id) {
                // No pixels are rendered on this path. The activity receives the name and builds
                // its own secondary controls.
                case R.id.lomo_button:
                    mActivity.showDragView();
                    effect = LiveEffectManager.Effect.NOSTALGY.toString();
                    mActivity.addSecondSpecialEffectsViews(effect);
                    return;
                case R.id.rural_button:
                    mActivity.hideDragView();
                    effect = LiveEffectManager.Effect.COUNTRY.toString();
                    break;
                case R.id.poster_button:
                    mActivity.showDragView();
                    effect = LiveEffectManager.Effect.POSTER.toString();
                    mActivity.addSecondSpecialEffectsViews(effect);
                    return;
                case R.id.pop_button:
                    mActivity.hideDragView();
                    effect = LiveEffectManager.Effect.POPART.toString();
                    break;
                case R.id.monochrome_button:
                    mActivity.showDragView();
                    effect = LiveEffectManager.Effect.COLORFILTER.toString();
                    mActivity.addSecondSpecialEffectsViews(effect);
                    return;
                case R.id.infrared_button:
                    mActivity.hideDragView();
                    effect = LiveEffectManager.Effect.INFRARED.toString();
                    break;
                case R.id.high_contrast_button:
                    mActivity.hideDragView();
                    effect = LiveEffectManager.Effect.HIGHCONTRAST.toString();
                    break;
                case R.id.anti_button:
                    mActivity.showDragView();
                    effect = LiveEffectManager.Effect.NEGATIVE.toString();
                    mActivity.addSecondSpecialEffectsViews(effect);
                    return;
                // This is the only named case that shows or hides no drag view, so the drag view
                // keeps whatever state the previous click left.
                case R.id.vivid_button:
                    effect = LiveEffectManager.Effect.VIVID.toString();
                    mActivity.setCurrentEffectName(effect);
                    return;
                case R.id.water_color_button:
                    mActivity.hideDragView();
                    effect = LiveEffectManager.Effect.THERMO.toString();
                    break;
                case R.id.back_light_button:
                    mActivity.showDragView();
                    effect = LiveEffectManager.Effect.BACKLIGHT.toString();
                    mActivity.setCurrentEffectName(effect);
                    return;
                case R.id.sepian_button:
                    mActivity.hideDragView();
                    effect = LiveEffectManager.Effect.SEPIAN.toString();
                    break;
                // Nature renders here and not at the shared render. It uses initialize, set mode,
                // apply and finalize in the same order initViewsBitmap uses for its parameterized
                // thumbnails.
                case R.id.nature_button:
                    mActivity.hideDragView();
                    effect = LiveEffectManager.Effect.NATURE.toString();
                    mLiveEffectManager.initializePictureFileParam(
                            LiveEffectManager.Effect.NATURE.toString(), w, h,
                            0);
                    mLiveEffectManager.setPictureFileModeParam(0, -1);
                    outputBmp = Bitmap.createBitmap(w, h,
                            Bitmap.Config.ARGB_8888);
                    mLiveEffectManager.applyLiveEffectToPictureFile(
                            mSourceBitmap, outputBmp);
                    mLiveEffectManager.finilizePictureFileParam();
                    mActivity.updateBitmapView(outputBmp);
                    Log.i("tpalmer", "ColorEffects natureButton left:"
                            + mNatureButton.getLeft() + ",right:"
                            + mNatureButton.getRight());
                    return;
                case R.id.bake_button:
                    mActivity.showDragView();
                    effect = LiveEffectManager.Effect.BAKE.toString();
                    mActivity.setCurrentEffectName(effect);
                    return;
                // Same four-step in-branch render as nature, run for the select-color effect.
                case R.id.select_color_button:
                    mActivity.hideDragView();
                    effect = LiveEffectManager.Effect.SELECTCOLOR.toString();
                    mLiveEffectManager.initializePictureFileParam(
                            LiveEffectManager.Effect.SELECTCOLOR.toString(), w,
                            h, 0);
                    mLiveEffectManager.setPictureFileModeParam(0, -1);
                    outputBmp = Bitmap.createBitmap(w, h,
                            Bitmap.Config.ARGB_8888);
                    mLiveEffectManager.applyLiveEffectToPictureFile(
                            mSourceBitmap, outputBmp);
                    mLiveEffectManager.finilizePictureFileParam();
                    mActivity.updateBitmapView(outputBmp);
                    return;
                case R.id.solarize_button:
                    mActivity.showDragView();
                    effect = LiveEffectManager.Effect.SOLARIZE.toString();
                    mActivity.setCurrentEffectName(effect);
                    return;
                default:
                    break;
            }
            // Shared render for the cases that break out of the switch. Each call allocates a new
            // ARGB_8888 bitmap at 4 bytes per pixel; a 4000 x 3000 source takes 48,000,000 bytes.
            // It uses the one-call overload, which takes the effect name directly and reads the
            // source again from the activity.
            outputBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(effect, w, h,
                    mActivity.getSourceBitmap(), outputBmp, 0);
            mActivity.updateBitmapView(outputBmp);
        }
    }

    /**
     * Replaces the activity used for later callbacks and color lookups. mSourceBitmap,
     * mScaledBitmap and mLiveEffectManager keep the values read in the constructor.
     */
    public void setSpecialEffectsActivity(SpecialEffectsActivity activity) {
        mActivity = activity;
    }

    /**
     * Builds one thumbnail per button from mScaledBitmap and stores each in bitmaps in button
     * order. Nostalgy, poster, colorfilter and negative use the initialize, parameter, apply,
     * finalize sequence. The others use the one-call overload that takes the effect name. The list
     * is recreated first, so an early return leaves it empty.
     */
    public void initViewsBitmap() {
        bitmaps = new ArrayList<Bitmap>();
        if (mScaledBitmap == null || mLiveEffectManager == null) {
            return;
        }
        Bitmap outputBmoiap = null;
        // Every thumbnail uses the scaled size. At 200 x 150 each takes 120,000 bytes, and all
        // sixteen take 1,920,000 bytes.
        int w = mScaledBitmap.getWidth();
        int h = mScaledBitmap.getHeight();
        mLiveEffectManager.initializePictureFileParam(
                LiveEffectManager.Effect.NOSTALGY.toString(), w, h, 0);
        mLiveEffectManager.setPictureFileModeParam(0, -1);
        outputBmoiap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap,
                outputBmoiap);
        mLiveEffectManager.finilizePictureFileParam();
        mLomoButton.setImageBitmap(outputBmoiap);
        bitmaps.add(outputBmoiap);

        outputBmoiap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mLiveEffectManager.applyLiveEffectToPictureFile(
                LiveEffectManager.Effect.COUNTRY.toString(), w, h,
                mScaledBitmap, outputBmoiap, 0);
        mRuralButton.setImageBitmap(outputBmoiap);
        bitmaps.add(outputBmoiap);

        mLiveEffectManager.initializePictureFileParam(
                LiveEffectManager.Effect.POSTER.toString(), w, h, 0);
        mLiveEffectManager.setPictureFileModeParam(0, -1);
        outputBmoiap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap,
                outputBmoiap);
        mLiveEffectManager.finilizePictureFileParam();
        mPosterButton.setImageBitmap(outputBmoiap);
        bitmaps.add(outputBmoiap);

        outputBmoiap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mLiveEffectManager.applyLiveEffectToPictureFile(
                LiveEffectManager.Effect.POPART.toString(), w, h, mScaledBitmap,
                outputBmoiap, 0);
        mPopButton.setImageBitmap(outputBmoiap);
        bitmaps.add(outputBmoiap);

        mLiveEffectManager.initializePictureFileParam(
                LiveEffectManager.Effect.COLORFILTER.toString(), w, h, 0);
        mLiveEffectManager.setPictureFileModeParam(0, -1);
        outputBmoiap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap,
                outputBmoiap);
        mLiveEffectManager.finilizePictureFileParam();
        mMonochromeButton.setImageBitmap(outputBmoiap);
        bitmaps.add(outputBmoiap);

        outputBmoiap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mLiveEffectManager.applyLiveEffectToPictureFile(
                LiveEffectManager.Effect.INFRARED.toString(), w, h,
                mScaledBitmap, outputBmoiap, 0);
        mInfraredButton.setImageBitmap(outputBmoiap);
        bitmaps.add(outputBmoiap);

        outputBmoiap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mLiveEffectManager.applyLiveEffectToPictureFile(
                LiveEffectManager.Effect.HIGHCONTRAST.toString(), w, h,
                mScaledBitmap, outputBmoiap, 0);
        mHighContrastButton.setImageBitmap(outputBmoiap);
        bitmaps.add(outputBmoiap);

        // Negative sets a value parameter here, while the other sequenced effects set a mode
        // parameter.
        mLiveEffectManager.initializePictureFileParam(
                LiveEffectManager.Effect.NEGATIVE.toString(), w, h, 0);
        mLiveEffectManager.setPictureFileValueParam(0, 1, -1);
        outputBmoiap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap,
                outputBmoiap);
        mLiveEffectManager.finilizePictureFileParam();
        mAntiButton.setImageBitmap(outputBmoiap);
        bitmaps.add(outputBmoiap);

        outputBmoiap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mLiveEffectManager.applyLiveEffectToPictureFile(
                LiveEffectManager.Effect.VIVID.toString(), w, h, mScaledBitmap,
                outputBmoiap, 0);
        mVividButton.setImageBitmap(outputBmoiap);
        bitmaps.add(outputBmoiap);

        outputBmoiap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mLiveEffectManager.applyLiveEffectToPictureFile(
                LiveEffectManager.Effect.THERMO.toString(), w, h, mScaledBitmap,
                outputBmoiap, 0);
        mWaterColorButton.setImageBitmap(outputBmoiap);
        bitmaps.add(outputBmoiap);

        outputBmoiap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mLiveEffectManager.applyLiveEffectToPictureFile(
                LiveEffectManager.Effect.BACKLIGHT.toString(), w, h,
                mScaledBitmap, outputBmoiap, 0);
        mBackLightButton.setImageBitmap(outputBmoiap);
        bitmaps.add(outputBmoiap);

        outputBmoiap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mLiveEffectManager.applyLiveEffectToPictureFile(
                LiveEffectManager.Effect.SEPIAN.toString(), w, h, mScaledBitmap,
                outputBmoiap, 0);
        mSepianButton.setImageBitmap(outputBmoiap);
        bitmaps.add(outputBmoiap);

        outputBmoiap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mLiveEffectManager.applyLiveEffectToPictureFile(
                LiveEffectManager.Effect.NATURE.toString(), w, h, mScaledBitmap,
                outputBmoiap, 0);
        mNatureButton.setImageBitmap(outputBmoiap);
        bitmaps.add(outputBmoiap);

        outputBmoiap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mLiveEffectManager.applyLiveEffectToPictureFile(
                LiveEffectManager.Effect.BAKE.toString(), w, h, mScaledBitmap,
                outputBmoiap, 0);
        mBakeButton.setImageBitmap(outputBmoiap);
        bitmaps.add(outputBmoiap);

        outputBmoiap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mLiveEffectManager.applyLiveEffectToPictureFile(
                LiveEffectManager.Effect.SELECTCOLOR.toString(), w, h,
                mScaledBitmap, outputBmoiap, 0);
        mSelectColorButton.setImageBitmap(outputBmoiap);
        bitmaps.add(outputBmoiap);

        outputBmoiap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mLiveEffectManager.applyLiveEffectToPictureFile(
                LiveEffectManager.Effect.SOLARIZE.toString(), w, h,
                mScaledBitmap, outputBmoiap, 0);
        mSolarizeButton.setImageBitmap(outputBmoiap);
        bitmaps.add(outputBmoiap);
    }

    /**
     * Wraps the given bitmap in a BitmapDrawable without passing a Resources object.
     */
    public Drawable bitmapToDrawable(Bitmap outputBmoiap) {
        Drawable drawable = new BitmapDrawable(outputBmoiap);
        return drawable;
    }

    /**
     * Frees every thumbnail in bitmaps that is non-null and not yet recycled, so a second call
     * frees nothing more. The buttons still reference these bitmaps afterward.
     */
    public void recycleBitmaps() {
        Log.i("tpalmer", "ColorEffects  recycleBitmaps");
        int size = bitmaps.size();
        for (int i = 0; i < size; i++) {
            Bitmap bitmap = bitmaps.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Rotates every button image by the orientation in degrees about the center of the first
     * button's content area, which is its size minus the padding on both sides. Example: 200 x 200
     * with padding 10 gives 180 x 180 and a pivot of (90, 90). A fresh matrix is built each call,
     * so rotations do not add up.
     */
    public void rotateBitmaps(int orientation) {
        mMatrix = new Matrix();
        ImageView view = mViews.get(0);
        if (view != null) {
            float padding = mContext.getResources().getDimension(
                    R.dimen.special_effect_every_effect_padding);
            // Before layout the width and height are 0, so with padding 10 the pivot becomes (-10,
            // -10).
            float viewWidth = view.getWidth() - 2 * padding;
            float viewHeight = view.getHeight() - 2 * padding;
            mMatrix.postRotate(orientation, viewWidth / 2.0f, viewHeight / 2.0f);
            int size = mViews.size();
            for (int i = 0; i < size; i++) {
                mViews.get(i).setImageMatrix(mMatrix);
                mViews.get(i).invalidate();
            }
        }
    }

    /**
     * Finds the button under a touch and records it and its label in mOnTouchView and
     * mOnTouchText. getHitRect gives bounds in the button's parent coordinates, and x is shifted
     * by the scroll offset to match them. Example: scrolled 500 px, a touch at x = 40 is tested at
     * 540. Only x is shifted. One Rect is refilled for each button in layout order, the first
     * containing button wins, and null means no button was hit.
     */
    private Rect getTouchRect(int x, int y) {
        Rect rect = new Rect();
        mLomoButton.getHitRect(rect);
        int offsetX = mScrollView.getScrollX();
        x = x + offsetX;
        if (rect.contains(x, y)) {
            mOnTouchView = mLomoButton;
            mOnTouchText = mLomoText;
            return rect;
        }
        mRuralButton.getHitRect(rect);
        if (rect.contains(x, y)) {
            mOnTouchView = mRuralButton;
            mOnTouchText = mRuralText;
            return rect;
        }
        mPosterButton.getHitRect(rect);
        if (rect.contains(x, y)) {
            mOnTouchView = mPosterButton;
            mOnTouchText = mPosterText;
            return rect;
        }
        mPopButton.getHitRect(rect);
        if (rect.contains(x, y)) {
            mOnTouchView = mPopButton;
            mOnTouchText = mPopText;
            return rect;
        }
        mMonochromeButton.getHitRect(rect);
        if (rect.contains(x, y)) {
            mOnTouchView = mMonochromeButton;
            mOnTouchText = mMonochromeText;
            return rect;
        }
        mInfraredButton.getHitRect(rect);
        if (rect.contains(x, y)) {
            mOnTouchView = mInfraredButton;
            mOnTouchText = mInfraredText;
            return rect;
        }
        mHighContrastButton.getHitRect(rect);
        if (rect.contains(x, y)) {
            mOnTouchView = mHighContrastButton;
            mOnTouchText = mHighContrastText;
            return rect;
        }
        mAntiButton.getHitRect(rect);
        if (rect.contains(x, y)) {
            mOnTouchView = mAntiButton;
            mOnTouchText = mAntiText;
            return rect;
        }
        mVividButton.getHitRect(rect);
        if (rect.contains(x, y)) {
            mOnTouchView = mVividButton;
            mOnTouchText = mVividText;
            return rect;
        }
        mWaterColorButton.getHitRect(rect);
        if (rect.contains(x, y)) {
            mOnTouchView = mWaterColorButton;
            mOnTouchText = mWaterColorText;
            return rect;
        }
        mBackLightButton.getHitRect(rect);
        if (rect.contains(x, y)) {
            mOnTouchView = mBackLightButton;
            mOnTouchText = mBackLightText;
            return rect;
        }
        mSepianButton.getHitRect(rect);
        if (rect.contains(x, y)) {
            mOnTouchView = mSepianButton;
            mOnTouchText = mSepianText;
            return rect;
        }
        mNatureButton.getHitRect(rect);
        if (rect.contains(x, y)) {
            mOnTouchView = mNatureButton;
            mOnTouchText = mNatureText;
            return rect;
        }
        mBakeButton.getHitRect(rect);
        if (rect.contains(x, y)) {
            mOnTouchView = mBakeButton;
            mOnTouchText = mBakeText;
            return rect;
        }
        mSelectColorButton.getHitRect(rect);
        if (rect.contains(x, y)) {
            mOnTouchView = mSelectColorButton;
            mOnTouchText = mSelectColorText;
            return rect;
        }
        mSolarizeButton.getHitRect(rect);
        if (rect.contains(x, y)) {
            mOnTouchView = mSolarizeButton;
            mOnTouchText = mSolarizeText;
            return rect;
        }
        return null;
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Coordinates are truncated to int for the Rect test, while the swipe distance below uses
        // the unrounded values.
        int x = (int) event.getX();
        int y = (int) event.getY();
        Rect rect = null;
        // Runs for every action, including moves, so each hit updates mOnTouchView and
        // mOnTouchText before the switch.
        rect = getTouchRect(x, y);
        switch (event.getAction()) {
            // Records where the finger went down so ACTION_UP can measure horizontal travel.
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = event.getX();
                if (rect != null) {
                    // The overlay and the pressed color below are shown only on a hit.
                    initHiViewLayout(rect.left, rect.top);
                }
                if (rect != null && mOnTouchText != null) {
                    mOnTouchText.setTextColor(mActivity.getResources()
                            .getColor(R.color.photo_edit_text_color_hi));
                }
                break;
            // Hides the overlay on every release, whether or not the release counts as a tap.
            case MotionEvent.ACTION_UP:
                mTouchUpX = event.getX();
                hideHiView();
                // Travel over TOUCH_OFFSET counts as a swipe. DOWN at 300 and UP at 420 moves 120
                // px, so no click. A tap while clicks are blocked, or one that misses every
                // button, is treated the same way.
                if (Math.abs(mTouchUpX - mTouchDownX) > TOUCH_OFFSET
                        || !mIsCanClick || rect == null) {
                    // Undoes the pressed color set on ACTION_DOWN by resetting every label. It
                    // then restores the current-kind color on the last clicked label so the
                    // selection stays marked.
                    resetTextColor();
                    if (mLastOnClickText != null) {
                        mLastOnClickText.setTextColor(mActivity
                                .getResources()
                                .getColor(
                                        R.color.special_effect_current_kind_text_color));
                    }
                } else {
                    // The tapped label takes the current-kind color and the previous one returns
                    // to normal. Tapping the same button again keeps its label colored.
                    if (mOnTouchText != null) {
                        mOnTouchText.setTextColor(mActivity
                                .getResources()
                                .getColor(
                                        R.color.special_effect_current_kind_text_color));
                        if (mLastOnClickText != mOnTouchText
                                && mLastOnClickText != null) {
                            mLastOnClickText.setTextColor(mActivity
                                    .getResources().getColor(
                                            R.color.photo_edit_text_color));
                        }
                    }
                    // This branch runs only when this UP hit a button, so mOnTouchView is the
                    // button under the finger. onClick ignores a null view.
                    onClick(mOnTouchView);
                    // Remembered so the next swipe can restore this label's color and the next tap
                    // can clear it.
                    mLastOnClickText = mOnTouchText;
                }
                break;
            default:
                break;

        }
    }

    /**
     * Moves the overlay to the pressed button by setting its margins to the hit rect's left and
     * top. These come from the buttons' parent coordinates, so the overlay lines up only while it
     * shares that parent. The existing LayoutParams are changed and then set again so the new
     * margins are applied.
     */
    public void initHiViewLayout(int margin_left, int margin_top) {
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mHiImageView
                .getLayoutParams();
        mParams.leftMargin = margin_left;
        mParams.topMargin = margin_top;
        mHiImageView.setVisibility(View.VISIBLE);
        mHiImageView.setLayoutParams(mParams);
        mHiImageView.setBackgroundColor(mActivity.getResources().getColor(
                R.color.photo_speical_effect_views_hi_bg));
    }

    /**
     * GONE also removes the overlay from layout, so it takes no space until initHiViewLayout shows
     * it again.
     */
    public void hideHiView() {
        mHiImageView.setVisibility(View.GONE);
    }

    /**
     * Sets all sixteen labels to the normal color. Callers re-color the selected label afterward
     * when it should stay marked.
     */
    private void resetTextColor() {
        mLomoText.setTextColor(mActivity.getResources().getColor(
                R.color.photo_edit_text_color));
        mRuralText.setTextColor(mActivity.getResources().getColor(
                R.color.photo_edit_text_color));
        mPosterText.setTextColor(mActivity.getResources().getColor(
                R.color.photo_edit_text_color));
        mPopText.setTextColor(mActivity.getResources().getColor(
                R.color.photo_edit_text_color));
        mMonochromeText.setTextColor(mActivity.getResources().getColor(
                R.color.photo_edit_text_color));
        mInfraredText.setTextColor(mActivity.getResources().getColor(
                R.color.photo_edit_text_color));
        mHighContrastText.setTextColor(mActivity.getResources().getColor(
                R.color.photo_edit_text_color));
        mAntiText.setTextColor(mActivity.getResources().getColor(
                R.color.photo_edit_text_color));
        mVividText.setTextColor(mActivity.getResources().getColor(
                R.color.photo_edit_text_color));
        mWaterColorText.setTextColor(mActivity.getResources().getColor(
                R.color.photo_edit_text_color));
        mBackLightText.setTextColor(mActivity.getResources().getColor(
                R.color.photo_edit_text_color));
        mSepianText.setTextColor(mActivity.getResources().getColor(
                R.color.photo_edit_text_color));
        mNatureText.setTextColor(mActivity.getResources().getColor(
                R.color.photo_edit_text_color));
        mBakeText.setTextColor(mActivity.getResources().getColor(
                R.color.photo_edit_text_color));
        mSelectColorText.setTextColor(mActivity.getResources().getColor(
                R.color.photo_edit_text_color));
        mSolarizeText.setTextColor(mActivity.getResources().getColor(
                R.color.photo_edit_text_color));
    }

    /**
     * Maps an effect name back to its button and clears that button's background. A null or empty
     * name, as on the first click, or a name matching no case, clears nothing. Names are compared
     * with the same toString values onClick stores, so a new effect needs a case both here and in
     * onClick.
     */
    private void resetViewBg(String effect) {
        if (effect == null || "".equals(effect)) {
            return;
        }
        if (LiveEffectManager.Effect.NOSTALGY.toString().equals(effect)) {
            mLomoButton.setBackground(null);
        } else if (LiveEffectManager.Effect.COUNTRY.toString().equals(effect)) {
            mRuralButton.setBackground(null);
        } else if (LiveEffectManager.Effect.POSTER.toString().equals(effect)) {
            mPosterButton.setBackground(null);
        } else if (LiveEffectManager.Effect.POPART.toString().equals(effect)) {
            mPopButton.setBackground(null);
        } else if (LiveEffectManager.Effect.COLORFILTER.toString().equals(
                effect)) {
            mMonochromeButton.setBackground(null);
        } else if (LiveEffectManager.Effect.INFRARED.toString().equals(effect)) {
            mInfraredButton.setBackground(null);
        } else if (LiveEffectManager.Effect.HIGHCONTRAST.toString().equals(
                effect)) {
            mHighContrastButton.setBackground(null);
        } else if (LiveEffectManager.Effect.NEGATIVE.toString().equals(effect)) {
            mAntiButton.setBackground(null);
        } else if (LiveEffectManager.Effect.VIVID.toString().equals(effect)) {
            mVividButton.setBackground(null);
        } else if (LiveEffectManager.Effect.THERMO.toString().equals(effect)) {
            mWaterColorButton.setBackground(null);
        } else if (LiveEffectManager.Effect.BACKLIGHT.toString().equals(effect)) {
            mBackLightButton.setBackground(null);
        } else if (LiveEffectManager.Effect.SEPIAN.toString().equals(effect)) {
            mSepianButton.setBackground(null);
        } else if (LiveEffectManager.Effect.NATURE.toString().equals(effect)) {
            mNatureButton.setBackground(null);
        } else if (LiveEffectManager.Effect.BAKE.toString().equals(effect)) {
            mBakeButton.setBackground(null);
        } else if (LiveEffectManager.Effect.SELECTCOLOR.toString().equals(
                effect)) {
            mSelectColorButton.setBackground(null);
        } else if (LiveEffectManager.Effect.SOLARIZE.toString().equals(effect)) {
            mSolarizeButton.setBackground(null);
        }
    }

    /**
     * Callback from OnTouchViewListener. It is the only place in this class that can set the gate
     * back to true after onClick closes it.
     */
    @Override
    public void setIsCanClick(boolean isClick) {
        mIsCanClick = isClick;

    }

}
