/*
 * Builds a rotatable strip of selectable image-and-label items with two three-dot handles, and
 * animates switching between a shown list and a collapsed state. The constructor inflates the
 * layout into the given parent and applies the orientation. initViews or initViewsForEffect then
 * fill the strip, and item clicks move the highlight and report the index to an
 * OnViewClickListener. Clicking the top dots runs the hide chain (fade the list, slide the top
 * dots out, slide the bottom dots in), and clicking the bottom dots runs the show chain in
 * reverse; each step starts from the third dot's end callback. While a chain runs, mIsInAnim makes
 * orientation changes only record the new angle, and the stored params for that angle are
 * reapplied when the chain ends.
 */
package com.lenovo.scg.common.ui;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.mode.ModeFactory;
import com.lenovo.scg.camera.mode.ModeManager;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.camera.ui.ZoomBarCanver;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;
import com.lenovo.scg.common.utils.SCGUtils;

import java.util.ArrayList;

/**
 * Holds view references only and is not itself a View, so callers reach the attached container
 * through getView.
 */
public class ScrollLayout {

    private Context mContext;
    private ViewGroup mParentView;
    private RotateLayout mRotateRoot;
    private RelativeLayout mRootView;
    private LinearLayout mScrollViewsRoot;
    private RelativeLayout mBottomPoints;
    private ImageView mBottomPoint1;
    private ImageView mBottomPoint2;
    private ImageView mBottomPoint3;
    private RelativeLayout mTopPoints;
    private ImageView mTopPoint1;
    private ImageView mTopPoint2;
    private ImageView mTopPoint3;
    /**
     * Last layout params applied for an orientation that is a multiple of 180 (mVerParams) or not
     * (mHorParams); updateLayout() without arguments reapplies these after an animation chain.
     */
    private ViewGroup.LayoutParams mVerParams;
    private ViewGroup.LayoutParams mHorParams;
    /**
     * True from the start of a hide or show chain until the third dot of its final step ends;
     * while it is set, updateOrientation does not touch the layout.
     */
    private boolean mIsInAnim;
    /**
     * Rotation angle in degrees as given by the caller; the layout code only checks whether it is
     * a multiple of 180.
     */
    private int mOrientation;
    private OnViewClickListener mOnViewClickListener;
    /**
     * The image and label currently drawn with the highlighted look; a click restores these to the
     * normal look before highlighting the new item.
     */
    private ImageView mHiItemImage;
    private TextView mHiItemText;

    /**
     * Length in milliseconds of every fade and slide. The chains depend on all animations in a
     * step having this same length, because only the third dot's end callback advances the chain.
     */
    private static final int DURIATION = 300;

    public ScrollLayout(Context context, ViewGroup root, ViewGroup.LayoutParams params, int orientation) {
        mContext = context;
        mParentView = root;

        // Removes a strip left in the parent by an earlier instance with the same id, so
        // constructing again replaces the view rather than stacking a second one.
        View temp = mParentView.findViewById(R.id.common_scroll_layout_rotate);
        if (temp != null) {
            mParentView.removeView(temp);
        }
        // Inflated without a parent; only the rotate container found inside is added to
        // mParentView, with the caller's params.
        View view = LayoutInflater.from(context).inflate(R.layout.common_scroll_layout, null);
        mRotateRoot = (RotateLayout) view.findViewById(R.id.common_scroll_layout_rotate);
        mRootView = (RelativeLayout) view.findViewById(R.id.common_layout_root);
        SCGUtils.setSCGTypeface(mRootView);

        mParentView.addView(mRotateRoot, params);
        mScrollViewsRoot = (LinearLayout) view.findViewById(R.id.scroll_views_root);

        mBottomPoints = (RelativeLayout) view.findViewById(R.id.bottom_points);
        // The bottom dots are visible in the collapsed state, so their description names the show
        // action, and the top dots' description names the hide action.
        mBottomPoints.setContentDescription(mContext.getResources().getString(R.string.nightscape_mode_display));
        mBottomPoint1 = (ImageView) view.findViewById(R.id.bottom_point1);
        mBottomPoint2 = (ImageView) view.findViewById(R.id.bottom_point2);
        mBottomPoint3 = (ImageView) view.findViewById(R.id.bottom_point3);

        mTopPoints = (RelativeLayout) view.findViewById(R.id.top_points);
        mTopPoints.setContentDescription(mContext.getResources().getString(R.string.nightscape_mode_hide));
        mTopPoint1 = (ImageView) view.findViewById(R.id.top_point1);
        mTopPoint2 = (ImageView) view.findViewById(R.id.top_point2);
        mTopPoint3 = (ImageView) view.findViewById(R.id.top_point3);

        // mClickListener is a field initializer, which Java runs before the constructor body, so
        // it is already set here.
        mTopPoints.setOnClickListener(mClickListener);
        mBottomPoints.setOnClickListener(mClickListener);

        // mIsInAnim is still false at this point, so the layout is applied at once and the params
        // become the first stored vertical or horizontal set.
        updateOrientation(orientation, params);
    }

    /**
     * Returns the rotate container, which is the view actually added to the parent, not the whole
     * inflated tree.
     */
    public View getView() {
        return mRotateRoot;
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Top dots collapse the list and bottom dots expand it. In the special effects mode
            // the zoom bar is shown while the list is hidden and hidden while it is shown. The
            // zoom bar flag is set on every click, even when the animation guard returns early.
            if (v == mTopPoints) {
                startHideAnim();
                if (ModeManager.getInstance().getCurrentMode() == ModeFactory.MODE.SPECIAL_EFFECTS) {
                    ZoomBarCanver.getInstance().setDisPlayZoomBar(true);
                }
            } else if (v == mBottomPoints) {
                startShowAnim();
                if (ModeManager.getInstance().getCurrentMode() == ModeFactory.MODE.SPECIAL_EFFECTS) {
                    ZoomBarCanver.getInstance().setDisPlayZoomBar(false);
                }
            }
        }
    };

    /**
     * First step of collapsing: fades the list out and slides the three top dots away, all at the
     * same time.
     */
    private void startHideAnim() {
        // Does nothing unless the list is shown and its last fade has ended, so taps during a
        // chain do not start overlapping animations.
        if (mScrollViewsRoot.getVisibility() != View.VISIBLE
                || (mScrollViewsRoot.getAnimation() != null && !mScrollViewsRoot.getAnimation().hasEnded())) {
            return;
        }
        mIsInAnim = true;
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(DURIATION);
        mScrollViewsRoot.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // A plain view animation does not change the view's real state, so without GONE the
            // list would reappear at full opacity when the fade ends.
            @Override
            public void onAnimationEnd(Animation animation) {
                mScrollViewsRoot.setVisibility(View.GONE);
            }
        });

        // Each top dot slides horizontally from its place by its own dimension offset with a
        // linear interpolator, then is set GONE for the same reason as the list.
        TranslateAnimation translate = new TranslateAnimation(0.0f,
                mContext.getResources().getDimension(R.dimen.common_scroll_layout_top_point1_trans_x), 0.0f, 0.0f);
        translate.setDuration(DURIATION);
        translate.setInterpolator(new LinearInterpolator());
        mTopPoint1.startAnimation(translate);
        translate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTopPoint1.setVisibility(View.GONE);
            }
        });

        translate = new TranslateAnimation(0.0f,
                mContext.getResources().getDimension(R.dimen.common_scroll_layout_top_point2_trans_x), 0.0f, 0.0f);
        translate.setDuration(DURIATION);
        translate.setInterpolator(new LinearInterpolator());
        mTopPoint2.startAnimation(translate);
        translate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTopPoint2.setVisibility(View.GONE);
            }
        });

        translate = new TranslateAnimation(0.0f,
                mContext.getResources().getDimension(R.dimen.common_scroll_layout_top_point3_trans_x), 0.0f, 0.0f);
        translate.setDuration(DURIATION);
        translate.setInterpolator(new LinearInterpolator());
        mTopPoint3.startAnimation(translate);
        translate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // The third dot's end stands for the whole step, since all three dots started together
            // with the same duration; it starts the bottom dots' entry.
            @Override
            public void onAnimationEnd(Animation animation) {
                mTopPoint3.setVisibility(View.GONE);
                startHideLastStepAnim();
            }
        });
    }

    /**
     * Second step of hiding: makes the bottom dots visible and slides them back from their offsets
     * to their laid-out places, the first horizontally and the other two vertically. These slides
     * use the default interpolator, not a linear one.
     */
    private void startHideLastStepAnim() {
        mBottomPoints.setVisibility(View.VISIBLE);
        mBottomPoint1.setVisibility(View.VISIBLE);
        mBottomPoint2.setVisibility(View.VISIBLE);
        mBottomPoint3.setVisibility(View.VISIBLE);
        TranslateAnimation translate = new TranslateAnimation(
                mContext.getResources().getDimension(R.dimen.common_scroll_layout_bottom_point1_trans_x), 0.0f, 0.0f,
                0.0f);
        translate.setDuration(DURIATION);
        mBottomPoint1.startAnimation(translate);

        translate = new TranslateAnimation(0.0f, 0.0f,
                mContext.getResources().getDimension(R.dimen.common_scroll_layout_bottom_point2_trans_y), 0.0f);
        translate.setDuration(DURIATION);
        mBottomPoint2.startAnimation(translate);

        translate = new TranslateAnimation(0.0f, 0.0f,
                mContext.getResources().getDimension(R.dimen.common_scroll_layout_bottom_point3_trans_y), 0.0f);
        translate.setDuration(DURIATION);
        mBottomPoint3.startAnimation(translate);
        // When the last entry ends, the chain is over: the flag is cleared and any orientation
        // recorded during the chain is applied through the stored params.
        translate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsInAnim = false;
                updateLayout();
            }
        });
    }

    /**
     * Public, so a caller can expand the list directly in the same way the bottom dots' click
     * does; unlike the click, it does not change the zoom bar.
     */
    public void startShowAnim() {
        // The show runs only from the hidden state, when the bottom points are on screen and the
        // last bottom point is not animating.
        if (mBottomPoints.getVisibility() != View.VISIBLE
                || (mBottomPoint3.getAnimation() != null && !mBottomPoint3.getAnimation().hasEnded())) {
            return;
        }
        mIsInAnim = true;
        mBottomPoints.setVisibility(View.VISIBLE);
        // The bottom dots run the hide entry in reverse: each slides from its place out to its
        // offset, then is set GONE so it does not snap back into view.
        TranslateAnimation translate = new TranslateAnimation(0.0f,
                mContext.getResources().getDimension(R.dimen.common_scroll_layout_bottom_point1_trans_x), 0.0f, 0.0f);
        translate.setDuration(DURIATION);
        mBottomPoint1.startAnimation(translate);
        translate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBottomPoint1.setVisibility(View.GONE);
            }
        });

        translate = new TranslateAnimation(0.0f, 0.0f, 0.0f,
                mContext.getResources().getDimension(R.dimen.common_scroll_layout_bottom_point2_trans_y));
        translate.setDuration(DURIATION);
        mBottomPoint2.startAnimation(translate);
        translate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBottomPoint2.setVisibility(View.GONE);
            }
        });

        translate = new TranslateAnimation(0.0f, 0.0f, 0.0f,
                mContext.getResources().getDimension(R.dimen.common_scroll_layout_bottom_point3_trans_y));
        translate.setDuration(DURIATION);
        mBottomPoint3.startAnimation(translate);
        translate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // Once the third dot finishes, the whole bottom group is hidden, and the list and top
            // dots are brought in.
            @Override
            public void onAnimationEnd(Animation animation) {
                mBottomPoint3.setVisibility(View.GONE);
                mBottomPoints.setVisibility(View.GONE);
                startShowNextStepAnim();
            }
        });
    }

    /**
     * Second step of showing: makes the list and top dots visible, fades the list in from
     * transparent, and slides each top dot linearly from its offset back to its place.
     */
    private void startShowNextStepAnim() {
        mScrollViewsRoot.setVisibility(View.VISIBLE);
        mTopPoint1.setVisibility(View.VISIBLE);
        mTopPoint2.setVisibility(View.VISIBLE);
        mTopPoint3.setVisibility(View.VISIBLE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(DURIATION);
        mScrollViewsRoot.startAnimation(alphaAnimation);

        TranslateAnimation translate = new TranslateAnimation(
                mContext.getResources().getDimension(R.dimen.common_scroll_layout_top_point1_trans_x), 0.0f, 0.0f,
                0.0f);
        translate.setDuration(DURIATION);
        translate.setInterpolator(new LinearInterpolator());
        mTopPoint1.startAnimation(translate);

        translate = new TranslateAnimation(
                mContext.getResources().getDimension(R.dimen.common_scroll_layout_top_point2_trans_x), 0.0f, 0.0f,
                0.0f);
        translate.setDuration(DURIATION);
        translate.setInterpolator(new LinearInterpolator());
        mTopPoint2.startAnimation(translate);

        translate = new TranslateAnimation(
                mContext.getResources().getDimension(R.dimen.common_scroll_layout_top_point3_trans_x), 0.0f, 0.0f,
                0.0f);
        translate.setDuration(DURIATION);
        translate.setInterpolator(new LinearInterpolator());
        mTopPoint3.startAnimation(translate);
        translate.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // Ends the show chain the same way as the hide chain, reapplying the layout for the
            // current orientation.
            @Override
            public void onAnimationEnd(Animation animation) {
                mIsInAnim = false;
                updateLayout();
            }
        });
    }

    /**
     * Appends one item per image id to the strip; existing children are kept, and nothing is added
     * when the list is null or empty. Labels come from string resource ids matched by position, so
     * item i gets a label only if stringResourceIds has an entry at i; extra strings are ignored.
     */
    public void initViews(ArrayList<Integer> bitmapResourceIds, ArrayList<Integer> stringResourceIds) {
        if (bitmapResourceIds != null) {
            for (int i = 0; i < bitmapResourceIds.size(); i++) {
                // Captured per iteration so each click reports its own position; for example, the
                // third item reports 2.
                final int index = i;
                View view = LayoutInflater.from(mContext).inflate(R.layout.common_scroll_layout_item, null);
                RotateLayout rotate = (RotateLayout) view.findViewById(R.id.common_scroll_view_rotate);
                RelativeLayout scrollViewItem = (RelativeLayout) view.findViewById(R.id.common_scroll_view_item_view);
                SCGInputFilter.setOnClickListener(scrollViewItem, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clears the previous highlight first. If the clicked item is already the
                        // highlighted one, it is reset and then highlighted again straight away.
                        if (mHiItemImage != null) {
                            mHiItemImage.setBackground(mContext.getResources()
                                    .getDrawable(R.drawable.common_view_bg));
                        }
                        if (mHiItemText != null) {
                            mHiItemText.setBackground(mContext.getResources().getDrawable(
                                    R.drawable.common_view_text_bg));
                            mHiItemText.setTextColor(mContext.getResources()
                                    .getColor(R.color.common_view_text_color));
                        }

                        // Looks up the image and label inside the clicked item view, so the
                        // highlight follows the item that was tapped.
                        ImageView itemView = (ImageView) v.findViewById(R.id.common_scroll_view_item_image);
                        if (itemView != null) {
                            itemView.setBackground(mContext.getResources().getDrawable(R.drawable.common_view_bg_hi));
                        }

                        TextView itemTextView = (TextView) v.findViewById(R.id.common_scroll_view_item_text);
                        if (itemTextView != null) {
                            itemTextView.setBackground(mContext.getResources().getDrawable(
                                    R.drawable.common_view_text_bg_hi));
                            itemTextView.setTextColor(mContext.getResources().getColor(
                                    R.color.common_view_text_color_hi));
                        }
                        mHiItemImage = itemView;
                        mHiItemText = itemTextView;

                        if (mOnViewClickListener != null) {
                            mOnViewClickListener.onViewClick(index);
                        }
                    }
                });
                ImageView imageView = (ImageView) view.findViewById(R.id.common_scroll_view_item_image);
                imageView.setImageResource(bitmapResourceIds.get(i));
                // The first item added by this call starts highlighted and becomes the current
                // highlight for the next click to clear.
                if (i == 0) {
                    imageView.setBackground(mContext.getResources().getDrawable(R.drawable.common_view_bg_hi));
                    mHiItemImage = imageView;
                }
                if (stringResourceIds != null && stringResourceIds.size() > i) {
                    TextView textView = (TextView) view.findViewById(R.id.common_scroll_view_item_text);
                    textView.setText(stringResourceIds.get(i));
                    // Outside Chinese, labels are shrunk to 80 percent of their current pixel
                    // size; for example, 20 px becomes 16 px.
                    if (!CameraUtil.isChineseLanguage(mContext)) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * 0.8f);
                    }
                    // If the first item has no label, mHiItemText keeps whatever it held before
                    // this call.
                    if (i == 0) {
                        textView.setBackground(mContext.getResources().getDrawable(R.drawable.common_view_text_bg_hi));
                        textView.setTextColor(mContext.getResources().getColor(R.color.common_view_text_color_hi));
                        mHiItemText = textView;
                    }
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The first item gets no gap. Each later item gets a top margin from the vertical
                // or horizontal dimension, chosen by the same multiple-of-180 test as
                // updateItemMargin.
                if (i != 0) {
                    if (mOrientation % 180 == 0) {
                        params.topMargin = (int) mContext.getResources().getDimension(
                                R.dimen.common_scroll_layout_item_left_margin_v);
                    } else {
                        params.topMargin = (int) mContext.getResources().getDimension(
                                R.dimen.common_scroll_layout_item_left_margin_h);
                    }
                }
                // The item's rotate container is what joins the strip, so updateItemMargin can
                // later cast every child to RotateLayout.
                mScrollViewsRoot.addView(rotate, params);
            }
        }
    }

    /**
     * Builds the same items as initViews, but labels are literal strings set as given rather than
     * resource ids to resolve; the highlight, text-size and margin rules are identical.
     */
    public void initViewsForEffect(ArrayList<Integer> bitmapResourceIds, ArrayList<String> stringResourceIds) {
        Log.v("effect_mode", "enter into initViewsForEffect lalala");
        if (bitmapResourceIds != null) {
            for (int i = 0; i < bitmapResourceIds.size(); i++) {
                final int index = i;
                View view = LayoutInflater.from(mContext).inflate(R.layout.common_scroll_layout_item, null);
                RotateLayout rotate = (RotateLayout) view.findViewById(R.id.common_scroll_view_rotate);
                RelativeLayout scrollViewItem = (RelativeLayout) view.findViewById(R.id.common_scroll_view_item_view);
                SCGInputFilter.setOnClickListener(scrollViewItem, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mHiItemImage != null) {
                            mHiItemImage.setBackground(mContext.getResources()
                                    .getDrawable(R.drawable.common_view_bg));
                        }
                        if (mHiItemText != null) {
                            mHiItemText.setBackground(mContext.getResources().getDrawable(
                                    R.drawable.common_view_text_bg));
                            mHiItemText.setTextColor(mContext.getResources()
                                    .getColor(R.color.common_view_text_color));
                        }

                        ImageView itemView = (ImageView) v.findViewById(R.id.common_scroll_view_item_image);
                        if (itemView != null) {
                            itemView.setBackground(mContext.getResources().getDrawable(R.drawable.common_view_bg_hi));
                        }

                        TextView itemTextView = (TextView) v.findViewById(R.id.common_scroll_view_item_text);
                        if (itemTextView != null) {
                            itemTextView.setBackground(mContext.getResources().getDrawable(
                                    R.drawable.common_view_text_bg_hi));
                            itemTextView.setTextColor(mContext.getResources().getColor(
                                    R.color.common_view_text_color_hi));
                        }
                        mHiItemImage = itemView;
                        mHiItemText = itemTextView;

                        if (mOnViewClickListener != null) {
                            mOnViewClickListener.onViewClick(index);
                        }
                    }
                });
                ImageView imageView = (ImageView) view.findViewById(R.id.common_scroll_view_item_image);
                Log.v("effect_mode", "before setImageResourrce lalala and i here is " + i);
                imageView.setImageResource(bitmapResourceIds.get(i));
                if (i == 0) {
                    imageView.setBackground(mContext.getResources().getDrawable(R.drawable.common_view_bg_hi));
                    mHiItemImage = imageView;
                }
                if (stringResourceIds != null && stringResourceIds.size() > i) {
                    TextView textView = (TextView) view.findViewById(R.id.common_scroll_view_item_text);
                    textView.setText(stringResourceIds.get(i));
                    if (!CameraUtil.isChineseLanguage(mContext)) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * 0.8f);
                    }
                    if (i == 0) {
                        textView.setBackground(mContext.getResources().getDrawable(R.drawable.common_view_text_bg_hi));
                        textView.setTextColor(mContext.getResources().getColor(R.color.common_view_text_color_hi));
                        mHiItemText = textView;
                    }
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    if (mOrientation % 180 == 0) {
                        params.topMargin = (int) mContext.getResources().getDimension(
                                R.dimen.common_scroll_layout_item_left_margin_v);
                    } else {
                        params.topMargin = (int) mContext.getResources().getDimension(
                                R.dimen.common_scroll_layout_item_left_margin_h);
                    }
                }
                Log.v("effect_mode", "before add view lalala");
                mScrollViewsRoot.addView(rotate, params);
            }
            Log.v("effect_mode", "exit initViewsForEffect lalala");
        }
    }

    /**
     * position is the zero-based index of the item, in the order its image id was passed to the
     * fill method.
     */
    public interface OnViewClickListener {
        public void onViewClick(int position);
    }

    /**
     * Only one listener is kept: a later call replaces it, and null turns notification off.
     */
    public void setOnViewClickListener(OnViewClickListener listener) {
        mOnViewClickListener = listener;
    }

    /**
     * The angle is always recorded, but the layout is applied only outside a chain. Params passed
     * during a chain are not stored, and the chain's end reuses the last params stored for the new
     * angle's class.
     */
    public void updateOrientation(int orientation, ViewGroup.LayoutParams layoutParams) {
        mOrientation = orientation;
        if (!mIsInAnim) {
            updateLayout(layoutParams);
        }
    }

    /**
     * A multiple of 180, such as 0 or 180, turns the container to 90 degrees and stores the params
     * as vertical. Any other value, such as 90, 270 or -90 (because -90 % 180 is -90), sets 0
     * degrees and stores them as horizontal. Item margins are then rebuilt for the new
     * orientation.
     */
    private void updateLayout(ViewGroup.LayoutParams layoutParams) {
        if (mOrientation % 180 == 0) {
            mVerParams = layoutParams;
            mRotateRoot.setOrientation(90, false);
        } else {
            mHorParams = layoutParams;
            mRotateRoot.setOrientation(0, false);
        }
        mRotateRoot.setLayoutParams(layoutParams);
        updateItemMargin();
    }

    /**
     * Reapplies the stored params for the current orientation class; if none were ever stored for
     * that class, nothing changes.
     */
    private void updateLayout() {
        if (mOrientation % 180 == 0 && mVerParams != null) {
            updateLayout(mVerParams);
        } else if (mOrientation % 180 != 0 && mHorParams != null) {
            updateLayout(mHorParams);
        }
    }

    /**
     * Gives every child fresh wrap-content params, so earlier margins are discarded; each child
     * must be a RotateLayout, as the fill methods add.
     */
    private void updateItemMargin() {
        int childCount = mScrollViewsRoot.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RotateLayout rotate = (RotateLayout) mScrollViewsRoot.getChildAt(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                if (mOrientation % 180 == 0) {
                    params.topMargin = (int) mContext.getResources().getDimension(
                            R.dimen.common_scroll_layout_item_left_margin_v);
                } else {
                    params.topMargin = (int) mContext.getResources().getDimension(
                            R.dimen.common_scroll_layout_item_left_margin_h);
                }
            }
            rotate.setLayoutParams(params);
        }
    }
}
