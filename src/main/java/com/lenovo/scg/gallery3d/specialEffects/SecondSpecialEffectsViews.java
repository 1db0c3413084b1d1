/*
 * Builds a horizontal strip of up to six preview cells for the variants of one chosen effect, and
 * applies the tapped variant to the full-size picture. The constructor inflates the layout and
 * renders each thumbnail by setting parameters on the shared LiveEffectManager, running it over
 * the scaled bitmap, and finalizing. NEGATIVE and PENCIL use value parameters; every other effect
 * uses mode parameters. The scroll view sends touch events to onTouch, which hit-tests the cells
 * using the scroll offset, shows a highlight overlay and, on a short tap, calls onClick. onClick
 * repeats the parameter setup at the source bitmap's size, hands the result to the activity, and
 * blocks further taps until setIsCanClick(true) is called.
 */
package com.lenovo.scg.gallery3d.specialEffects;

import com.lenovo.scg.specialEffects.SpecialEffectsActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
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

import java.util.ArrayList;

/**
 * Registered with the scroll view as its touch listener in the constructor, so cell selection is
 * driven entirely by onTouch.
 */
public class SecondSpecialEffectsViews implements OnTouchViewListener{

    /**
     * Container of the cells; its horizontal scroll offset is added to touch x in getTouchViewRect
     * so hits line up with cells that were scrolled.
     */
    private SpecialEffectScrollView mSecondEffectsScrollView;

    /**
     * The hosting context cast to the activity; a context of any other type fails the cast in the
     * constructor. Supplies the source bitmap, resources and updateBitmapView.
     */
    private SpecialEffectsActivity mActivity;

    /**
     * Full-size picture read from the activity once at construction; onClick applies the chosen
     * variant to it and sizes its output from it.
     */
    private Bitmap mSourceBitmap;

    /**
     * Smaller copy passed in by the caller; every thumbnail is rendered from it at its width and
     * height.
     */
    private Bitmap mScaledBitmap;

    /**
     * Thumbnails created in this class, kept so recycleBitmaps can free them; the full-size
     * results made in onClick are not added.
     */
    private ArrayList<Bitmap> mBitmaps = new ArrayList<Bitmap>();

    /**
     * Shared effect engine: parameters are set before each apply, and finilizePictureFileParam
     * closes a batch of applies.
     */
    private LiveEffectManager mLiveEffectManager;

    /**
     * Cell containers, used for hit-testing in getTouchViewRect and hidden by initTextViews when
     * their slot is unused.
     */
    private RelativeLayout mEffect1Views;
    private RelativeLayout mEffect2Views;
    private RelativeLayout mEffect3Views;
    private RelativeLayout mEffect4Views;
    private RelativeLayout mEffect5Views;
    private RelativeLayout mEffect6Views;

    /**
     * Thumbnail images; onClick tells which variant was chosen by comparing the tapped view
     * against these by reference.
     */
    private ImageView mEffect1View;
    private ImageView mEffect2View;
    private ImageView mEffect3View;
    private ImageView mEffect4View;
    private ImageView mEffect5View;
    private ImageView mEffect6View;

    /**
     * Single highlight overlay, moved under the pressed cell on ACTION_DOWN and hidden on
     * ACTION_UP.
     */
    private ImageView mEffectHiView;

    /**
     * Variant labels, whose color shows the pressed, current and normal states.
     */
    private TextView mEffect1Text;
    private TextView mEffect2Text;
    private TextView mEffect3Text;
    private TextView mEffect4Text;
    private TextView mEffect5Text;
    private TextView mEffect6Text;

    /**
     * Effect name, compared against LiveEffectManager.Effect constants through toString(); it
     * selects the parameter style, the variant table and the labels.
     */
    private String mEffect;

    /**
     * Per-cell parameter for the engine, filled by initEffectNames; slot i belongs to cell i+1,
     * and -1 marks a cell with no variant.
     */
    private int[] mChildEffectNames = new int[6];

    /**
     * Thumbnail views in cell order, filled at the end of the constructor and read only by
     * rotateBitmaps.
     */
    private ArrayList<ImageView> mViews = new ArrayList<ImageView>();

    /**
     * Index of the cell whose background onClick last highlighted; it starts at 0, so the first
     * click clears the first cell's background.
     */
    private int mCurrentEffectViewIndex = 0;

    /**
     * X positions of the last down and up events, compared in onTouch to tell a tap from a
     * horizontal drag.
     */
    private float mTouchDownX;
    private float mTouchUpX;

    /**
     * True only for NEGATIVE and PENCIL, which are rendered with setPictureFileValueParam instead
     * of setPictureFileModeParam.
     */
    private boolean mIsSetValue;

    /**
     * Cleared by every onClick and set only through setIsCanClick, so after one selection further
     * taps are ignored until the owner re-enables them.
     */
    private boolean mIsCanClick = true;

    /**
     * Label of the last applied variant; it gets the current color back after a cancelled gesture
     * and loses it when another cell is applied.
     */
    private TextView mLastOnClickText;

    /**
     * Order matters here: mIsSetValue must be decided before the thumbnail renderer is chosen, and
     * all view lookups must finish before any renderer writes into the image views. Inflating with
     * a non-null container attaches the layout to it and returns the container, so the lookups
     * search within it.
     */
    public SecondSpecialEffectsViews(Context context, ViewGroup container,
            String effect, Bitmap scaledBitmap, LiveEffectManager liveEffectManager) {
        mActivity = (SpecialEffectsActivity) context;
        mEffect = effect;
        mScaledBitmap = scaledBitmap;
        mSourceBitmap = mActivity.getSourceBitmap();
        mLiveEffectManager = liveEffectManager;
        View view = LayoutInflater.from(context).inflate(R.layout.special_second_effects_view, container);
        mSecondEffectsScrollView = (SpecialEffectScrollView) view.findViewById(R.id.second_effects_scroll_view);
        mSecondEffectsScrollView.setOnTouchViewListener(this);
        mEffect1Views = (RelativeLayout) view.findViewById(R.id.second_special_effect1_views);
        mEffect2Views = (RelativeLayout) view.findViewById(R.id.second_special_effect2_views);
        mEffect3Views = (RelativeLayout) view.findViewById(R.id.second_special_effect3_views);
        mEffect4Views = (RelativeLayout) view.findViewById(R.id.second_special_effect4_views);
        mEffect5Views = (RelativeLayout) view.findViewById(R.id.second_special_effect5_views);
        mEffect6Views = (RelativeLayout) view.findViewById(R.id.second_special_effect6_views);
        mEffect1View = (ImageView) view.findViewById(R.id.second_special_effect1);
        mEffect2View = (ImageView) view.findViewById(R.id.second_special_effect2);
        mEffect3View = (ImageView) view.findViewById(R.id.second_special_effect3);
        mEffect4View = (ImageView) view.findViewById(R.id.second_special_effect4);
        mEffect5View = (ImageView) view.findViewById(R.id.second_special_effect5);
        mEffect6View = (ImageView) view.findViewById(R.id.second_special_effect6);
        mEffectHiView = (ImageView) view.findViewById(R.id.second_special_hi_view);
        mEffect1Text = (TextView) view.findViewById(R.id.second_special_effect1_text);
        mEffect2Text = (TextView) view.findViewById(R.id.second_special_effect2_text);
        mEffect3Text = (TextView) view.findViewById(R.id.second_special_effect3_text);
        mEffect4Text = (TextView) view.findViewById(R.id.second_special_effect4_text);
        mEffect5Text = (TextView) view.findViewById(R.id.second_special_effect5_text);
        mEffect6Text = (TextView) view.findViewById(R.id.second_special_effect6_text);
        mEffect1Text.setTypeface(SCGUtils.getSCGTypeface());
        mEffect2Text.setTypeface(SCGUtils.getSCGTypeface());
        mEffect3Text.setTypeface(SCGUtils.getSCGTypeface());
        mEffect4Text.setTypeface(SCGUtils.getSCGTypeface());
        mEffect5Text.setTypeface(SCGUtils.getSCGTypeface());
        mEffect6Text.setTypeface(SCGUtils.getSCGTypeface());

        // A null or empty effect leaves mIsSetValue false and selects the mode-parameter path.
        if ((mEffect != null) && !"".equals(mEffect)) {
            // Matched by the enum's toString(), so mEffect must carry exactly that spelling.
            if (mEffect.equals(LiveEffectManager.Effect.NEGATIVE.toString()) || mEffect.equals(LiveEffectManager.Effect.PENCIL.toString())) {
                mIsSetValue = true;
            }
        }

        // Both renderers index the table from initEffectNames, which is null for a null or empty
        // effect, so a non-empty effect is required by this point.
        if (!mIsSetValue) {
            initViews();
        } else {
            initEffectViews();
        }
        // Labels are set after the thumbnails; initTextViews also hides the containers of unused
        // cells, while initViews hides only their image views.
        initTextViews();
        // Added in cell order, so mViews.get(0) is the first cell's image, which rotateBitmaps
        // measures.
        mViews.add(mEffect1View);
        mViews.add(mEffect2View);
        mViews.add(mEffect3View);
        mViews.add(mEffect4View);
        mViews.add(mEffect5View);
        mViews.add(mEffect6View);
    }

    /**
     * Renders the chosen variant at full resolution. The engine is first sized to the source
     * bitmap. Then the previous cell's background is cleared and this view's is set, and the
     * cell's parameters are set. Finally the effect runs into a new ARGB_8888 bitmap of the same
     * size, which the activity receives. A null view does nothing and leaves clicking enabled.
     */
    public void onClick(View view) {
        if (view != null) {
            // Makes onTouch refuse taps until the owner calls setIsCanClick(true).
            mIsCanClick = false;
            int width = mSourceBitmap.getWidth();
            int height = mSourceBitmap.getHeight();
            // The size passed here is the source's, not the thumbnail's, because the output bitmap
            // below is created at this same size.
            mLiveEffectManager.initializePictureFileParam(mEffect, width, height, 0);
            // Must run before mCurrentEffectViewIndex is updated below, because it clears the
            // background of the cell that the index still names.
            resetViewBg();
            view.setBackgroundColor(mActivity.getResources().getColor(R.color.special_effect_view_hi_bg));
            // Branches match by reference against the six image views; any other view gets no new
            // parameter and keeps the old index, and the effect still runs.
            if (view == mEffect1View) {
                mCurrentEffectViewIndex = 0;
                // NEGATIVE varies the first value argument and fixes the second at 1. PENCIL fixes
                // the first at 0, varies the second, and always adds a second call (1, 117). These
                // pairs match those used for the thumbnails in initEffectViews; for example,
                // tapping cell 3 under PENCIL sets (0, 2) and then (1, 117).
                if (mIsSetValue) {
                    if (mEffect.equals(LiveEffectManager.Effect.NEGATIVE.toString())) {
                        mLiveEffectManager.setPictureFileValueParam(mChildEffectNames[0], 1, -1);
                    } else if (mEffect.equals(LiveEffectManager.Effect.PENCIL.toString())) {
                        mLiveEffectManager.setPictureFileValueParam(0, mChildEffectNames[0], -1);
                        mLiveEffectManager.setPictureFileValueParam(1, 117, -1);
                    }
                } else {
                    mLiveEffectManager.setPictureFileModeParam(mChildEffectNames[0], -1);
                }
            } else if (view == mEffect2View) {
                mCurrentEffectViewIndex = 1;
                if (mIsSetValue) {
                    if (mEffect.equals(LiveEffectManager.Effect.NEGATIVE.toString())) {
                        mLiveEffectManager.setPictureFileValueParam(mChildEffectNames[1], 1, -1);
                    } else if (mEffect.equals(LiveEffectManager.Effect.PENCIL.toString())) {
                        mLiveEffectManager.setPictureFileValueParam(0, mChildEffectNames[1], -1);
                        mLiveEffectManager.setPictureFileValueParam(1, 117, -1);
                    }
                } else {
                    mLiveEffectManager.setPictureFileModeParam(mChildEffectNames[1], -1);
                }
            } else if (view == mEffect3View) {
                mCurrentEffectViewIndex = 2;
                if (mIsSetValue) {
                    if (mEffect.equals(LiveEffectManager.Effect.NEGATIVE.toString())) {
                        mLiveEffectManager.setPictureFileValueParam(mChildEffectNames[2], 1, -1);
                    } else if (mEffect.equals(LiveEffectManager.Effect.PENCIL.toString())) {
                        mLiveEffectManager.setPictureFileValueParam(0, mChildEffectNames[2], -1);
                        mLiveEffectManager.setPictureFileValueParam(1, 117, -1);
                    }
                } else {
                    mLiveEffectManager.setPictureFileModeParam(mChildEffectNames[2], -1);
                }
            } else if (view == mEffect4View) {
                mCurrentEffectViewIndex = 3;
                if (mIsSetValue) {
                    if (mEffect.equals(LiveEffectManager.Effect.NEGATIVE.toString())) {
                        mLiveEffectManager.setPictureFileValueParam(mChildEffectNames[3], 1, -1);
                    } else if (mEffect.equals(LiveEffectManager.Effect.PENCIL.toString())) {
                        mLiveEffectManager.setPictureFileValueParam(0, mChildEffectNames[3], -1);
                        mLiveEffectManager.setPictureFileValueParam(1, 117, -1);
                    }
                } else {
                    mLiveEffectManager.setPictureFileModeParam(mChildEffectNames[3], -1);
                }
            } else if (view == mEffect5View) {
                // Only PENCIL has a value-path variant here; NEGATIVE's table marks slots 4 and 5
                // as -1, and initTextViews hides those cells.
                mCurrentEffectViewIndex = 4;
                if (!mIsSetValue) {
                    mLiveEffectManager.setPictureFileModeParam(mChildEffectNames[4], -1);
                } else if (mEffect.equals(LiveEffectManager.Effect.PENCIL.toString())) {
                    mLiveEffectManager.setPictureFileValueParam(0, mChildEffectNames[4], -1);
                    mLiveEffectManager.setPictureFileValueParam(1, 117, -1);
                }
            } else if (view == mEffect6View) {
                mCurrentEffectViewIndex = 5;
                if (!mIsSetValue) {
                    mLiveEffectManager.setPictureFileModeParam(mChildEffectNames[5], -1);
                } else if (mEffect.equals(LiveEffectManager.Effect.PENCIL.toString())) {
                    mLiveEffectManager.setPictureFileValueParam(0, mChildEffectNames[5], -1);
                    mLiveEffectManager.setPictureFileValueParam(1, 117, -1);
                }
            }
            // Created at the source size to match the engine setup above; it goes to the activity
            // and is not tracked in mBitmaps, so recycleBitmaps does not touch it.
            Bitmap effectBitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mSourceBitmap,  effectBitmap);
            // Closes the initialize, set and apply sequence of this click.
            mLiveEffectManager.finilizePictureFileParam();
            mActivity.updateBitmapView(effectBitmap);
        }
    }

    /**
     * Renders one thumbnail per non-negative slot of the table using mode parameters, and hides
     * the image of each -1 slot. Each slot sets its mode and applies the effect from the scaled
     * bitmap into a new bitmap of the same size; the batch is finalized once at the end. Example
     * for NOSTALGY: slots 0 to 4 render modes 0 to 4 into cells 1 to 5, and slot 5 is -1, so the
     * sixth image is GONE. An effect name that matches no branch of the table leaves all six slots
     * at 0, so six mode-0 thumbnails are made.
     */
    public void initViews() {
        mChildEffectNames = initEffectNames();
        int width = mScaledBitmap.getWidth();
        int height = mScaledBitmap.getHeight();
        Bitmap bitmap;
        int mScaledWidth;
        int mScaledHeight;
        if (mChildEffectNames[0] != -1) {
            mLiveEffectManager.setPictureFileModeParam(mChildEffectNames[0], -1);
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap, bitmap);
            // KALEIDOSCOPE thumbnails go through BitmapUtils.cutBitmap with the button width and
            // height from resources, and the returned bitmap is the one shown and tracked.
            if (mEffect.equals(LiveEffectManager.Effect.KALEIDOSCOPE.toString())) {
                mScaledWidth = (int) mActivity.getResources().getDimension(
                        R.dimen.special_effect_button_width);
                mScaledHeight = (int) mActivity.getResources().getDimension(
                        R.dimen.special_effect_button_height);
                bitmap = BitmapUtils.cutBitmap(mScaledWidth, mScaledHeight, bitmap);
                mEffect1View.setImageBitmap(bitmap);
            } else {
                mEffect1View.setImageBitmap(bitmap);
            }
            // Tracked so recycleBitmaps can free it.
            mBitmaps.add(bitmap);
        } else {
            mEffect1View.setVisibility(View.GONE);
        }

        if (mChildEffectNames[1] != -1) {
            mLiveEffectManager.setPictureFileModeParam(mChildEffectNames[1], -1);
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap, bitmap);
            if (mEffect.equals(LiveEffectManager.Effect.KALEIDOSCOPE.toString())) {
                mScaledWidth = (int) mActivity.getResources().getDimension(
                        R.dimen.special_effect_button_width);
                mScaledHeight = (int) mActivity.getResources().getDimension(
                        R.dimen.special_effect_button_height);
                bitmap = BitmapUtils.cutBitmap(mScaledWidth, mScaledHeight, bitmap);
                mEffect2View.setImageBitmap(bitmap);
            } else {
                mEffect2View.setImageBitmap(bitmap);
            }
            mBitmaps.add(bitmap);
        } else {
            mEffect2View.setVisibility(View.GONE);
        }

        if (mChildEffectNames[2] != -1) {
            mLiveEffectManager.setPictureFileModeParam(mChildEffectNames[2], -1);
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap, bitmap);
            if (mEffect.equals(LiveEffectManager.Effect.KALEIDOSCOPE.toString())) {
                mScaledWidth = (int) mActivity.getResources().getDimension(
                        R.dimen.special_effect_button_width);
                mScaledHeight = (int) mActivity.getResources().getDimension(
                        R.dimen.special_effect_button_height);
                bitmap = BitmapUtils.cutBitmap(mScaledWidth, mScaledHeight, bitmap);
                mEffect3View.setImageBitmap(bitmap);
            } else {
                mEffect3View.setImageBitmap(bitmap);
            }
            mBitmaps.add(bitmap);
        } else {
            mEffect3View.setVisibility(View.GONE);
        }

        if (mChildEffectNames[3] != -1) {
            mLiveEffectManager.setPictureFileModeParam(mChildEffectNames[3], -1);
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap, bitmap);
            if (mEffect.equals(LiveEffectManager.Effect.KALEIDOSCOPE.toString())) {
                mScaledWidth = (int) mActivity.getResources().getDimension(
                        R.dimen.special_effect_button_width);
                mScaledHeight = (int) mActivity.getResources().getDimension(
                        R.dimen.special_effect_button_height);
                bitmap = BitmapUtils.cutBitmap(mScaledWidth, mScaledHeight, bitmap);
                mEffect4View.setImageBitmap(bitmap);
            } else {
                mEffect4View.setImageBitmap(bitmap);
            }
            mBitmaps.add(bitmap);
        } else {
            mEffect4View.setVisibility(View.GONE);
        }

        if (mChildEffectNames[4] != -1) {
            mLiveEffectManager.setPictureFileModeParam(mChildEffectNames[4], -1);
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap, bitmap);
            if (mEffect.equals(LiveEffectManager.Effect.KALEIDOSCOPE.toString())) {
                mScaledWidth = (int) mActivity.getResources().getDimension(
                        R.dimen.special_effect_button_width);
                mScaledHeight = (int) mActivity.getResources().getDimension(
                        R.dimen.special_effect_button_height);
                bitmap = BitmapUtils.cutBitmap(mScaledWidth, mScaledHeight, bitmap);
                mEffect5View.setImageBitmap(bitmap);
            } else {
                mEffect5View.setImageBitmap(bitmap);
            }
            mBitmaps.add(bitmap);
        } else {
            mEffect5View.setVisibility(View.GONE);
        }

        // The sixth slot has no KALEIDOSCOPE branch; the table gives KALEIDOSCOPE -1 there, so
        // this slot is never rendered for it.
        if (mChildEffectNames[5] != -1) {
            mLiveEffectManager.setPictureFileModeParam(mChildEffectNames[5], -1);
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap, bitmap);
            mEffect6View.setImageBitmap(bitmap);
            mBitmaps.add(bitmap);
        } else {
            mEffect6View.setVisibility(View.GONE);
        }
        // Finalized once after all slots, not once per thumbnail.
        mLiveEffectManager.finilizePictureFileParam();
    }

    /**
     * Value-parameter renderer for NEGATIVE (four thumbnails) and PENCIL (six thumbnails). The
     * table from initEffectNames is loaded only so onClick can reuse the same indices; the
     * arguments here are written out literally and match it slot for slot. Any other effect
     * renders nothing, and the constructor sends only NEGATIVE and PENCIL here.
     */
    private void initEffectViews() {
        mChildEffectNames = initEffectNames();
        int width = mScaledBitmap.getWidth();
        int height = mScaledBitmap.getHeight();
        Bitmap bitmap;
        if (mEffect.equals(LiveEffectManager.Effect.NEGATIVE.toString())) {
            // NEGATIVE: the first argument runs from 0 to 3 with the second fixed at 1, giving one
            // thumbnail each for cells 1 to 4.
            mLiveEffectManager.setPictureFileValueParam(0, 1, -1);
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap, bitmap);
            mEffect1View.setImageBitmap(bitmap);
            mBitmaps.add(bitmap);

            mLiveEffectManager.setPictureFileValueParam(1, 1, -1);
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap, bitmap);
            mEffect2View.setImageBitmap(bitmap);
            mBitmaps.add(bitmap);

            mLiveEffectManager.setPictureFileValueParam(2, 1, -1);
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap, bitmap);
            mEffect3View.setImageBitmap(bitmap);
            mBitmaps.add(bitmap);

            mLiveEffectManager.setPictureFileValueParam(3, 1, -1);
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap, bitmap);
            mEffect4View.setImageBitmap(bitmap);
            mBitmaps.add(bitmap);
            // Finalized after the four NEGATIVE renders; cells 5 and 6 get no image and are hidden
            // by initTextViews.
            mLiveEffectManager.finilizePictureFileParam();
        } else if (mEffect.equals(LiveEffectManager.Effect.PENCIL.toString())) {
            // PENCIL: each thumbnail needs two calls, (0, i) for the variant and (1, 117) repeated
            // every time, with i from 0 to 5 for cells 1 to 6.
            mLiveEffectManager.setPictureFileValueParam(0, 0, -1);
            mLiveEffectManager.setPictureFileValueParam(1, 117, -1);
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap, bitmap);
            mEffect1View.setImageBitmap(bitmap);
            mBitmaps.add(bitmap);

            mLiveEffectManager.setPictureFileValueParam(0, 1, -1);
            mLiveEffectManager.setPictureFileValueParam(1, 117, -1);
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap, bitmap);
            mEffect2View.setImageBitmap(bitmap);
            mBitmaps.add(bitmap);

            mLiveEffectManager.setPictureFileValueParam(0, 2, -1);
            mLiveEffectManager.setPictureFileValueParam(1, 117, -1);
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap, bitmap);
            mEffect3View.setImageBitmap(bitmap);
            mBitmaps.add(bitmap);

            mLiveEffectManager.setPictureFileValueParam(0, 3, -1);
            mLiveEffectManager.setPictureFileValueParam(1, 117, -1);
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap, bitmap);
            mEffect4View.setImageBitmap(bitmap);
            mBitmaps.add(bitmap);

            mLiveEffectManager.setPictureFileValueParam(0, 4, -1);
            mLiveEffectManager.setPictureFileValueParam(1, 117, -1);
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap, bitmap);
            mEffect5View.setImageBitmap(bitmap);
            mBitmaps.add(bitmap);

            mLiveEffectManager.setPictureFileValueParam(0, 5, -1);
            mLiveEffectManager.setPictureFileValueParam(1, 117, -1);
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            mLiveEffectManager.applyLiveEffectToPictureFile(mScaledBitmap, bitmap);
            mEffect6View.setImageBitmap(bitmap);
            mBitmaps.add(bitmap);
            // Finalized once after all six PENCIL renders.
            mLiveEffectManager.finilizePictureFileParam();
        }
    }


    /**
     * Builds the per-cell parameter table. NOSTALGY, COLORFILTER, POSTER, COMIC, KALEIDOSCOPE and
     * GLASS get five variants, 0 to 4, with slot 5 unused. PENCIL gets six variants, 0 to 5.
     * NEGATIVE gets four variants, 0 to 3, with slots 4 and 5 unused. Every used slot holds its
     * own index, and -1 marks an unused slot. A null or empty effect returns null, and an
     * unmatched name returns six zeros.
     */
    private int[] initEffectNames() {
        int[] childEffectNames = new int[6];
        if ((mEffect != null) && !"".equals(mEffect)) {
            if (mEffect.equals(LiveEffectManager.Effect.NOSTALGY.toString())) {
                childEffectNames[0] = 0;
                childEffectNames[1] = 1;
                childEffectNames[2] = 2;
                childEffectNames[3] = 3;
                childEffectNames[4] = 4;
                childEffectNames[5] = -1;
            } else if (mEffect.equals(LiveEffectManager.Effect.COLORFILTER.toString())) {
                childEffectNames[0] = 0;
                childEffectNames[1] = 1;
                childEffectNames[2] = 2;
                childEffectNames[3] = 3;
                childEffectNames[4] = 4;
                childEffectNames[5] = -1;
            } else if (mEffect.equals(LiveEffectManager.Effect.POSTER.toString())) {
                childEffectNames[0] = 0;
                childEffectNames[1] = 1;
                childEffectNames[2] = 2;
                childEffectNames[3] = 3;
                childEffectNames[4] = 4;
                childEffectNames[5] = -1;
            } else if (mEffect.equals(LiveEffectManager.Effect.COMIC.toString())) {
                childEffectNames[0] = 0;
                childEffectNames[1] = 1;
                childEffectNames[2] = 2;
                childEffectNames[3] = 3;
                childEffectNames[4] = 4;
                childEffectNames[5] = -1;
            } else if (mEffect.equals(LiveEffectManager.Effect.KALEIDOSCOPE.toString())) {
                childEffectNames[0] = 0;
                childEffectNames[1] = 1;
                childEffectNames[2] = 2;
                childEffectNames[3] = 3;
                childEffectNames[4] = 4;
                childEffectNames[5] = -1;
            } else if (mEffect.equals(LiveEffectManager.Effect.GLASS.toString())) {
                childEffectNames[0] = 0;
                childEffectNames[1] = 1;
                childEffectNames[2] = 2;
                childEffectNames[3] = 3;
                childEffectNames[4] = 4;
                childEffectNames[5] = -1;
            } else if (mEffect.equals(LiveEffectManager.Effect.PENCIL.toString())) {
                childEffectNames[0] = 0;
                childEffectNames[1] = 1;
                childEffectNames[2] = 2;
                childEffectNames[3] = 3;
                childEffectNames[4] = 4;
                childEffectNames[5] = 5;
            } else if (mEffect.equals(LiveEffectManager.Effect.NEGATIVE.toString())) {
                childEffectNames[0] = 0;
                childEffectNames[1] = 1;
                childEffectNames[2] = 2;
                childEffectNames[3] = 3;
                childEffectNames[4] = -1;
                childEffectNames[5] = -1;
            }
        } else {
            childEffectNames = null;
        }
        return childEffectNames;
    }


    /**
     * Sets the labels from string resources and hides the containers of unused cells, so the
     * visible cells agree with the -1 slots of initEffectNames. That means cell 6 for the
     * five-variant effects, cells 5 and 6 for NEGATIVE, and none for PENCIL. A null, empty or
     * unmatched effect leaves the layout's labels and all six containers as they are.
     */
    private void initTextViews() {
        if ((mEffect != null) && !"".equals(mEffect)) {
            if (mEffect.equals(LiveEffectManager.Effect.NOSTALGY.toString())) {
                mEffect1Text.setText(mActivity.getResources().getString(R.string.nostalgy_antique));
                mEffect2Text.setText(mActivity.getResources().getString(R.string.nostalgy_classic));
                mEffect3Text.setText(mActivity.getResources().getString(R.string.nostalgy_cold));
                mEffect4Text.setText(mActivity.getResources().getString(R.string.nostalgy_warm));
                mEffect5Text.setText(mActivity.getResources().getString(R.string.nostalgy_memory));
                mEffect6Views.setVisibility(View.GONE);
            } else if (mEffect.equals(LiveEffectManager.Effect.COLORFILTER.toString())) {
                mEffect1Text.setText(mActivity.getResources().getString(R.string.colorfilter_red));
                mEffect2Text.setText(mActivity.getResources().getString(R.string.colorfilter_blue));
                mEffect3Text.setText(mActivity.getResources().getString(R.string.colorfilter_yellow));
                mEffect4Text.setText(mActivity.getResources().getString(R.string.colorfilter_green));
                mEffect5Text.setText(mActivity.getResources().getString(R.string.colorfilter_pink));
                mEffect6Views.setVisibility(View.GONE);
            }  else if (mEffect.equals(LiveEffectManager.Effect.POSTER.toString())) {
                mEffect1Text.setText(mActivity.getResources().getString(R.string.poster_white_birch));
                mEffect2Text.setText(mActivity.getResources().getString(R.string.poster_reality));
                mEffect3Text.setText(mActivity.getResources().getString(R.string.poster_ink));
                mEffect4Text.setText(mActivity.getResources().getString(R.string.poster_texture));
                mEffect5Text.setText(mActivity.getResources().getString(R.string.poster_hale_hearty));
                mEffect6Views.setVisibility(View.GONE);
            }  else if (mEffect.equals(LiveEffectManager.Effect.COMIC.toString())) {
                mEffect1Text.setText(mActivity.getResources().getString(R.string.comic1));
                mEffect2Text.setText(mActivity.getResources().getString(R.string.comic2));
                mEffect3Text.setText(mActivity.getResources().getString(R.string.comic3));
                mEffect4Text.setText(mActivity.getResources().getString(R.string.comic4));
                mEffect5Text.setText(mActivity.getResources().getString(R.string.comic5));
                mEffect6Views.setVisibility(View.GONE);
            }  else if (mEffect.equals(LiveEffectManager.Effect.KALEIDOSCOPE.toString())) {
                mEffect1Text.setText(mActivity.getResources().getString(R.string.kaleidoscope1));
                mEffect2Text.setText(mActivity.getResources().getString(R.string.kaleidoscope2));
                mEffect3Text.setText(mActivity.getResources().getString(R.string.kaleidoscope3));
                mEffect4Text.setText(mActivity.getResources().getString(R.string.kaleidoscope4));
                mEffect5Text.setText(mActivity.getResources().getString(R.string.kaleidoscope5));
                mEffect6Views.setVisibility(View.GONE);
            }  else if (mEffect.equals(LiveEffectManager.Effect.GLASS.toString())) {
                mEffect1Text.setText(mActivity.getResources().getString(R.string.glass1));
                mEffect2Text.setText(mActivity.getResources().getString(R.string.glass2));
                mEffect3Text.setText(mActivity.getResources().getString(R.string.glass3));
                mEffect4Text.setText(mActivity.getResources().getString(R.string.glass4));
                mEffect5Text.setText(mActivity.getResources().getString(R.string.glass5));
                mEffect6Views.setVisibility(View.GONE);
            } else if (mEffect.equals(LiveEffectManager.Effect.PENCIL.toString())) {
                mEffect1Text.setText(mActivity.getResources().getString(R.string.pencil1));
                mEffect2Text.setText(mActivity.getResources().getString(R.string.pencil2));
                mEffect3Text.setText(mActivity.getResources().getString(R.string.pencil3));
                mEffect4Text.setText(mActivity.getResources().getString(R.string.pencil4));
                mEffect5Text.setText(mActivity.getResources().getString(R.string.pencil5));
                mEffect6Text.setText(mActivity.getResources().getString(R.string.pencil6));
            } else if (mEffect.equals(LiveEffectManager.Effect.NEGATIVE.toString())) {
                mEffect1Text.setText(mActivity.getResources().getString(R.string.negative_red));
                mEffect2Text.setText(mActivity.getResources().getString(R.string.negative_green));
                mEffect3Text.setText(mActivity.getResources().getString(R.string.negative_blue));
                mEffect4Text.setText(mActivity.getResources().getString(R.string.negative_all));
                mEffect5Views.setVisibility(View.GONE);
                mEffect6Views.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Frees the thumbnails made in this class; the null and isRecycled checks make a second call
     * harmless. The list is not cleared and the image views still reference these bitmaps, so this
     * belongs at teardown, after the strip stops drawing.
     */
    public void recycleBitmaps(){
        int size = mBitmaps.size();
        Bitmap bitmap;
        for (int i = 0; i < size; i++) {
            bitmap = mBitmaps.get(i);
            if ((bitmap != null) && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Rotates every thumbnail by the same absolute angle; a fresh Matrix is built on each call, so
     * successive calls do not add up. The pivot is the center of the first cell's image area less
     * the padding on each side, and it is applied to all six views, which relies on their sharing
     * that size. Example: a 120 by 100 view with padding 10 gives a 100 by 80 area and a pivot at
     * (50, 40).
     */
    public void rotateBitmaps(int rotateDegree) {
        Matrix mMatrix = new Matrix();
        ImageView view =  mViews.get(0);
        if (view != null) {
            // getDimension returns pixels, so the padding is subtracted in the same units as
            // getWidth and getHeight.
            float padding = mActivity.getResources().getDimension(R.dimen.special_effect_every_effect_padding);
            float x = view.getWidth() - padding * 2;
            float y = view.getHeight() - padding * 2;
            mMatrix.postRotate(rotateDegree, x / 2, y / 2);
            int size = mViews.size();
            for (int i = 0; i < size; i++) {
                mViews.get(i).setImageMatrix(mMatrix);
                mViews.get(i).invalidate();
            }
        }
    }

    /**
     * Moves the highlight overlay to a cell by setting its left and top margins, then shows it;
     * onTouch passes the corners of a cell's hit rect, which are in that cell's parent
     * coordinates.
     */
    public void initHiViewLayout(int left, int top) {
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mEffectHiView
                .getLayoutParams();
        mParams.leftMargin = left;
        mParams.topMargin = top;
        mEffectHiView.setVisibility(View.VISIBLE);
        mEffectHiView.setLayoutParams(mParams);
        mEffectHiView.setBackgroundColor(mActivity.getResources().getColor(
                R.color.photo_speical_effect_views_hi_bg));
    }

    /**
     * Called on every ACTION_UP, whatever the outcome of the gesture.
     */
    public void hideHiView() {
        mEffectHiView.setVisibility(View.GONE);
    }

    /**
     * Image of the cell last found under a touch; set only by getTouchViewRect, and kept unchanged
     * when a touch hits no cell.
     */
    private ImageView mOnTouchView;

    /**
     * Label paired with mOnTouchView; the two are always updated together.
     */
    private TextView mOnTouchTextView;

    /**
     * Hit-tests the six cell containers in order and returns the first hit rect that contains the
     * point, or null when none does. The x is shifted by the strip's scrollX so a view-relative
     * touch maps into the scrolled content where the hit rects lie; y is used unchanged. Example:
     * a touch at x 50 with scrollX 300 tests point 350. On a hit it also stores the cell's image
     * and label in mOnTouchView and mOnTouchTextView for onTouch.
     */
    private Rect getTouchViewRect(int x, int y) {
        x = x + mSecondEffectsScrollView.getScrollX();
        Rect rect = new Rect();
        mEffect1Views.getHitRect(rect);
        if (rect.contains(x, y)) {
            mOnTouchView = mEffect1View;
            mOnTouchTextView = mEffect1Text;
        } else {
            mEffect2Views.getHitRect(rect);
            if (rect.contains(x, y)) {
                mOnTouchView = mEffect2View;
                mOnTouchTextView = mEffect2Text;
            } else {
                mEffect3Views.getHitRect(rect);
                if (rect.contains(x, y)) {
                    mOnTouchView = mEffect3View;
                    mOnTouchTextView = mEffect3Text;
                } else {
                    mEffect4Views.getHitRect(rect);
                    if (rect.contains(x, y)) {
                        mOnTouchView = mEffect4View;
                        mOnTouchTextView = mEffect4Text;
                    } else {
                        mEffect5Views.getHitRect(rect);
                        if (rect.contains(x, y)) {
                            mOnTouchView = mEffect5View;
                            mOnTouchTextView = mEffect5Text;
                        } else {
                            mEffect6Views.getHitRect(rect);
                            if (rect.contains(x, y)) {
                                mOnTouchView = mEffect6View;
                                mOnTouchTextView = mEffect6Text;
                            } else {
                                rect = null;
                            }
                        }
                    }
                }
            }
        }
        return rect;
    }

    /**
     * Receives each event from the scroll view and hit-tests it first, so move events also update
     * mOnTouchView even though only down and up are acted on. Down places the highlight and the
     * pressed label color; up decides between a tap and a cancelled gesture.
     */
    @Override
    public void onTouch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        Rect touchViewRect = getTouchViewRect(x, y);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            // Keeps the raw view x, not the scroll-adjusted one, since only its difference from
            // the up x is used.
            mTouchDownX = event.getX();
            if (touchViewRect != null) {
                initHiViewLayout(touchViewRect.left, touchViewRect.top);
                if (mOnTouchTextView != null) {
                    mOnTouchTextView.setTextColor(mActivity.getResources().getColor(R.color.photo_edit_text_color_hi));
                }
            }
            break;
        }
        case MotionEvent.ACTION_UP:
            mTouchUpX = event.getX();
            hideHiView();
            // A tap needs all three: horizontal travel of at most 100 pixels, clicking enabled,
            // and release over a cell. Example: down at x 40 and up at x 160 is a travel of 120,
            // so it counts as a drag and nothing is applied.
            if ((Math.abs(mTouchUpX - mTouchDownX) > 100) || !mIsCanClick || (touchViewRect == null)) {
                // On a scroll, a blocked tap or a release off every cell, all labels return to
                // the normal color, and then the last applied selection gets its "current" color
                // back. This keeps the pressed-state color from sticking.
                resetTextColor();
                if (mLastOnClickText != null) {
                    mLastOnClickText.setTextColor(mActivity.getResources().getColor(R.color.special_effect_current_kind_text_color));
                }
            } else {
                // The released cell's label takes the current color, and the previously applied
                // label, if different, returns to normal; comparing references keeps a repeated
                // tap on the same cell from clearing its own color.
                if (mOnTouchTextView != null) {
                    mOnTouchTextView.setTextColor(mActivity.getResources().getColor(R.color.special_effect_current_kind_text_color));
                    if ((mLastOnClickText != mOnTouchTextView) && (mLastOnClickText != null)) {
                        mLastOnClickText.setTextColor(mActivity.getResources().getColor(R.color.photo_edit_text_color));
                    }

                }
                // Applies the variant of the cell under the release; touchViewRect is non-null in
                // this branch, so the hit test at the top of this call has just set mOnTouchView.
                onClick(mOnTouchView);
                // Remembered after onClick so later cancelled gestures restore this label's
                // current color.
                mLastOnClickText = mOnTouchTextView;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Puts all six labels in the normal color, including the labels of hidden cells.
     */
    private void resetTextColor() {
        mEffect1Text.setTextColor(mActivity.getResources().getColor(R.color.photo_edit_text_color));
        mEffect2Text.setTextColor(mActivity.getResources().getColor(R.color.photo_edit_text_color));
        mEffect3Text.setTextColor(mActivity.getResources().getColor(R.color.photo_edit_text_color));
        mEffect4Text.setTextColor(mActivity.getResources().getColor(R.color.photo_edit_text_color));
        mEffect5Text.setTextColor(mActivity.getResources().getColor(R.color.photo_edit_text_color));
        mEffect6Text.setTextColor(mActivity.getResources().getColor(R.color.photo_edit_text_color));
    }
    /**
     * Clears the background of the cell named by mCurrentEffectViewIndex; onClick calls this
     * before switching the index, so only the previous selection loses its highlight. An index
     * outside 0 to 5 clears nothing.
     */
    private void resetViewBg() {
        if (mCurrentEffectViewIndex == 0) {
            mEffect1View.setBackground(null);
        } else if (mCurrentEffectViewIndex == 1) {
            mEffect2View.setBackground(null);
        } else if (mCurrentEffectViewIndex == 2) {
            mEffect3View.setBackground(null);
        } else if (mCurrentEffectViewIndex == 3) {
            mEffect4View.setBackground(null);
        } else if (mCurrentEffectViewIndex == 4) {
            mEffect5View.setBackground(null);
        } else if (mCurrentEffectViewIndex == 5) {
            mEffect6View.setBackground(null);
        }
    }

    /**
     * Part of the touch listener contract and the only way to re-enable taps after onClick has
     * disabled them.
     */
    @Override
    public void setIsCanClick(boolean isCanClick) {
        mIsCanClick = isCanClick;
    }

}
