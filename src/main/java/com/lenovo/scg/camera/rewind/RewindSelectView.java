/*
 * Builds and animates a horizontal face picker over a parent view: the constructor inflates the
 * layout and attaches it, initViews must run before startAnim so the default item's two animation
 * copies exist, and startAnim then flies the picked face from a source rectangle into its slot.
 * After a short post it fills the scroll strip and reveals neighbours ring by ring around the
 * default item, and endAnim tears down the animation layer. The touch listeners share mDownPoint,
 * mFocusView and mIsInAnim, so taps are ignored until the intro finishes, and a valid tap moves
 * the focus frame and reports the item index to the listener.
 */
package com.lenovo.scg.camera.rewind;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.common.ui.RoundCornerImageView;
import com.lenovo.scg.common.utils.SCGMath;

import java.util.ArrayList;

public class RewindSelectView {
    public static final String TAG = "REwindSelectView";

    /**
     * Item view whose frame shows the selected-face drawable; starts as the item marked bDefault
     * and moves to each item tapped once the intro has finished.
     */
    private View mFocusView;
    private Context mContext;
    private ViewGroup mParentView;
    private HorizontalScrollView mScroll;
    private OnViewClickListener mOnViewClickListener;

    private FrameLayout mAnimRoot;
    /**
     * Index of the first item marked bDefault; stays 0 when none is marked, so the first item is
     * then treated as default.
     */
    private int mDefaultIndex;
    private LinearLayout mScrollViewsRoot;
    private RelativeLayout mScrollBg;
    private ArrayList<SelectItem> mItems;
    private int mOrientation;

    /**
     * True from startAnim until the cleanup posted by endAnim runs; touch-up taps are not reported
     * while it is set.
     */
    private boolean mIsInAnim = false;
    /**
     * Touch-down position of the current tap; x is set to -1 once the finger moves too far, and
     * the touch-up handler accepts a tap only while x is above 0.
     */
    private Point mDownPoint = new Point();
    private ImageView mBackground;

    private static final int TOUCH_MOVE_THRESHOLD = 10;
    /**
     * Base step in milliseconds for every delay and animation length here; the intro lengths are
     * small multiples of it plus 33 or 99.
     */
    private static final int SEGMENT_DURIATION = 33;

    /**
     * Any picker layout already attached to the parent is removed first, so creating a new
     * instance replaces the old one instead of stacking a second copy.
     */
    public RewindSelectView(Context context, ViewGroup parent, int orientation) {
        mContext = context;
        mParentView = parent;
        mOrientation = orientation;

        View rotateLayout = mParentView.findViewById(R.id.rewind_select_layout_rotate);
        if (rotateLayout != null) {
            mParentView.removeView(rotateLayout);
        }

        View selectView = LayoutInflater.from(context).inflate(R.layout.rewind_select_layout,
                null);
        RotateLayout rotateLayout2 = (RotateLayout) selectView
                .findViewById(R.id.rewind_select_layout_rotate);
        // The inflated layout is rotated here once, and the screen-size helpers use the same
        // orientation to swap width and height when it is not a multiple of 180.
        rotateLayout2.setOrientation(orientation, false);

        mScroll = (HorizontalScrollView) selectView.findViewById(R.id.rewind_select_scrollview);
        mScrollViewsRoot = (LinearLayout) selectView.findViewById(R.id.scroll_views_root);
        mScrollBg = (RelativeLayout) selectView.findViewById(R.id.rewind_select_scrollview_bg);
        mAnimRoot = (FrameLayout) selectView.findViewById(R.id.rewind_select_anim_root);
        mBackground = (ImageView) selectView.findViewById(R.id.camera_rewind_select_bg);
        mParentView.addView(selectView);
    }

    public static class SelectItem {
        public int id;
        public boolean bDefault; // default item
        public Bitmap image;
        public String text;
    }

    /**
     * Inflates one item cell holding a rounded image and optional text; with bForAnim true it
     * returns a bare copy for the intro layer without a touch listener or default frame.
     */
    private View initItem(SelectItem item, final int index, boolean bForAnim) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rewind_select_layout_item,
                null);
        RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.rewind_select_item_view);
        if (!bForAnim) {
            if (item.bDefault) {
                ((ImageView) itemLayout.findViewById(R.id.rewind_select_item_frame))
                        .setImageResource(R.drawable.camera_rewind_select_face_frame);
                mFocusView = itemLayout;
            }
            // Listener implements the tap-or-drag rules: down highlights the cell, a move over
            // TOUCH_MOVE_THRESHOLD pixels or a cancel drops the highlight, and up counts as a
            // click only if the tap was not dropped and no intro is running.
            itemLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.d(TAG, "ontouch evnet:" + event.getAction());
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mDownPoint.x = (int) event.getX();
                        mDownPoint.y = (int) event.getY();
                        ((ImageView) v.findViewById(R.id.rewind_select_item_frame))
                                .setImageResource(R.drawable.camera_rewind_select_face_frame_hi);
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        ((ImageView) v.findViewById(R.id.rewind_select_item_frame))
                                .setImageDrawable(null);
                        // The highlight was just cleared; when the cell is also the focused one,
                        // its selected frame is put back.
                        if (v == mFocusView) {
                            ((ImageView) mFocusView.findViewById(R.id.rewind_select_item_frame))
                                    .setImageResource(R.drawable.camera_rewind_select_face_frame);
                        }
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Distance is measured from the down point in the view's own coordinates;
                        // once exceeded, the tap is marked abandoned so the strip can scroll
                        // without selecting.
                        if (mDownPoint.x > 0
                                && SCGMath.distance2Point(mDownPoint.x, mDownPoint.y,
                                        (int) event.getX(), (int) event.getY()) > TOUCH_MOVE_THRESHOLD) {
                            ((ImageView) v.findViewById(R.id.rewind_select_item_frame))
                                    .setImageDrawable(null);
                            if (v == mFocusView) {
                                ((ImageView) mFocusView
                                        .findViewById(R.id.rewind_select_item_frame))
                                        .setImageResource(R.drawable.camera_rewind_select_face_frame);
                            }
                            mDownPoint.x = -1;
                            return true;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Focus moves only when a listener is registered; without one the code
                        // falls through, clears the highlight and returns false.
                        if (mDownPoint.x > 0 && !mIsInAnim) {
                            if (mOnViewClickListener != null) {
                                ((ImageView) mFocusView
                                        .findViewById(R.id.rewind_select_item_frame))
                                        .setImageDrawable(null);
                                mFocusView = v;
                                ((ImageView) mFocusView
                                        .findViewById(R.id.rewind_select_item_frame))
                                        .setImageResource(R.drawable.camera_rewind_select_face_frame);
                                // The index passed is the item's position in the list given to
                                // initViews.
                                mOnViewClickListener.onViewClick(index);
                                return true;
                            }
                        }
                        ((ImageView) v.findViewById(R.id.rewind_select_item_frame))
                                .setImageDrawable(null);
                        if (v == mFocusView) {
                            ((ImageView) mFocusView.findViewById(R.id.rewind_select_item_frame))
                                    .setImageResource(R.drawable.camera_rewind_select_face_frame);
                        }
                        return false;
                    }
                    return false;
                }
            });
        }
        RoundCornerImageView image = (RoundCornerImageView) view
                .findViewById(R.id.rewind_select_item_image);
        image.setImageBitmap(item.image);

        if (item.text != null) {
            TextView text = (TextView) view.findViewById(R.id.rewind_select_item_text);
            text.setText(item.text);
        }
        return view;
    }

    public void initViews(ArrayList<SelectItem> items) {
        mItems = items;
        initAnim(items);
    }

    /**
     * Adds two copies of the default item to the intro layer at its final slot; startAnimP1 takes
     * the last child as the flying image and the one before it as the fading frame, so the order
     * of these two adds matters.
     */
    private void initAnim(final ArrayList<SelectItem> items) {
        if (items != null) {
            // Find the default item;
            for (int i = 0; i < items.size(); i++) {
                SelectItem item = items.get(i);
                if (item.bDefault) {
                    mDefaultIndex = i;
                    break;
                }
            }

            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // mItems is read here, so it must already be set; initViews assigns it before calling
            // this.
            lp2.leftMargin = (int) getItemPostionX(mDefaultIndex, mItems.size());
            lp2.topMargin = (int) getItemPostionY(mDefaultIndex, mItems.size());
            View view = initItem(items.get(mDefaultIndex), mDefaultIndex, true);
            mAnimRoot.addView(view, lp2);

            // Default item for anim 1, no frame
            view = initItem(items.get(mDefaultIndex), mDefaultIndex, true);
            mAnimRoot.addView(view, lp2);
        }
    }

    /**
     * Every item is added invisible, and startAnimP2 or endAnim reveals it; the scroll and the
     * ring animation are posted one SEGMENT_DURIATION later, after the strip has been laid out.
     */
    private void initScroll(ArrayList<SelectItem> items) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SelectItem item = items.get(i);
                View itemView = initItem(item, index, false);
                itemView.setVisibility(View.INVISIBLE);
                mScrollViewsRoot.addView(itemView);
            }

            // Computed before the post so the runnable uses the offset that puts the default item
            // at its slot position.
            final int scrollX = getItemScrollTo(mDefaultIndex, items.size());
            mScroll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScroll.scrollTo(scrollX, 0);
                    startAnimP2();
                }
            }, SEGMENT_DURIATION);
        }
    }
    
    public void setBackgroundImage(Bitmap bmp) {
        mBackground.setBackground(new BitmapDrawable(bmp));
    }

    /**
     * Crops the source rectangle to a centred square before animating, e.g. 400x300 at (0,0)
     * becomes a 300 square at (50,0); then starts the fly-in and builds the scroll strip.
     */
    public void startAnim(float startX, float startY, float startWidth, float startHeight) {
        mIsInAnim = true;
        float initialX = startX;
        float initialY = startY;
        float initialSize = startWidth;
        if (startWidth > startHeight) {
            initialX += ((startWidth - startHeight) / 2);
            initialSize = startHeight;
        } else if (startHeight > startWidth) {
            initialY += ((startHeight - startWidth) / 2);
            initialSize = startWidth;
        }

        startAnimP1(initialX, initialY, initialSize);
        initScroll(mItems);
    }

    /**
     * Returns the on-screen left edge of an item's slot: centred when possible, otherwise pinned
     * near the start or end of the strip. With a 1080 screen, frame 200 and margin 20 the centre
     * is 440; index 1 gives 220, index 5 of 10 stays 440, index 9 of 10 gives 1080 - 220 = 860.
     */
    private float getItemPostionX(int index, int itemCount) {
        float frameWidth = mContext.getResources().getDimension(
                R.dimen.camera_rewind_select_frame_width);
        float itemMargin = mContext.getResources()
                .getDimension(R.dimen.camera_rewind_select_item_margin);
        float positionX = (getScreenWidth() - frameWidth) / 2;
        if (index * frameWidth + itemMargin < positionX) {
            positionX = itemMargin + index * frameWidth;
        } else if ((itemCount - 1 - index) * frameWidth + itemMargin < positionX) {
            positionX = getScreenWidth() - ((itemCount - index) * frameWidth + itemMargin);
        }
        return positionX;
    }

    /**
     * Every item is vertically centred, so the index and count do not change the result.
     */
    private float getItemPostionY(int index, int itemCount) {
        float frameWidth = mContext.getResources().getDimension(
                R.dimen.camera_rewind_select_frame_width);
        float positionY = (getScreenHeight() - frameWidth) / 2;
        return positionY;
    }

    /**
     * Scroll offset that brings the item's slot to the left edge from getItemPostionX, never
     * negative; with the numbers above, index 5 gives 1020 - 440 = 580 and index 1 gives 0.
     */
    private int getItemScrollTo(int index, int itemCount) {
        float positionX = getItemPostionX(index, itemCount);
        float frameWidth = mContext.getResources().getDimension(
                R.dimen.camera_rewind_select_frame_width);
        float itemMargin = mContext.getResources()
                .getDimension(R.dimen.camera_rewind_select_item_margin);
        return (int) Math.max(0, index * frameWidth + itemMargin - positionX);
    }

    /**
     * Flies the image copy from the cropped source square into the slot over 99 ms by scaling from
     * initialSize / item width down to 1 and translating from the source offset to 0, while the
     * frame-only copy fades in at the same place.
     */
    private void startAnimP1(float startX, float startY, float initialSize) {
        float partialItemSize = mContext.getResources().getDimension(
                R.dimen.camera_rewind_select_item_width);
        float offset = (mContext.getResources().getDimension(
                R.dimen.camera_rewind_select_frame_width) - partialItemSize) / 2;
        float destX = getItemPostionX(mDefaultIndex, mItems.size()) + offset;
        float destY = getItemPostionY(mDefaultIndex, mItems.size()) + offset;
        ScaleAnimation scaleAnim = new ScaleAnimation(initialSize / partialItemSize, 1.0f,
                initialSize / partialItemSize, 1.0f, 0.5f, 0.5f);
        TranslateAnimation translateAnim = new TranslateAnimation(startX - destX, 0, startY - destY, 0);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(2 * SEGMENT_DURIATION + 33);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(translateAnim);
        int n = mAnimRoot.getChildCount();
        mAnimRoot.getChildAt(n - 1).startAnimation(animationSet);
        View frameAnimView = mAnimRoot.getChildAt(n - 2);
        View imageView = frameAnimView.findViewById(R.id.rewind_select_item_frame);
        imageView.setVisibility(View.VISIBLE);
        imageView = frameAnimView.findViewById(R.id.rewind_select_item_image);
        imageView.setVisibility(View.GONE);
        // Any earlier animation on the frame copy is cleared before its fade starts.
        frameAnimView.clearAnimation();
        frameAnimView.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnim1 = new AlphaAnimation(0f, 1f);
        alphaAnim1.setDuration(2 * SEGMENT_DURIATION + 33);
        frameAnimView.startAnimation(alphaAnim1);
    }

    /**
     * Reveals neighbours of the default item in rings outward, one on each side per ring; ring i
     * runs i*33+99 ms, so outer rings finish later and the last ring's end triggers endAnim.
     */
    private void startAnimP2() {
        int count = mScrollViewsRoot.getChildCount();
        int itemWidth = mContext.getResources().getDimensionPixelSize(
                R.dimen.camera_rewind_select_frame_width);
        float positionX = getItemPostionX(mDefaultIndex, count);
        // Number of items that fit to the left of the slot, capped by how many items exist there.
        // With slot x 440 and width 200, ceil(2.2) = 3 on each side, so default index 5 of 10
        // gives 3 rings.
        int leftSize = Math.min((int) Math.ceil(positionX / itemWidth), mDefaultIndex);
        int rightSize = Math.min((int) Math.ceil((getScreenWidth() - positionX - itemWidth)
                / itemWidth), (count - 1 - mDefaultIndex));
        int maxSize = Math.max(leftSize, rightSize);
        Log.d(TAG, "startAnimP2()");
        if (maxSize == 0) {
            // No ring to animate, so the backgrounds are shown and the intro ends after the
            // length of a first ring.
            mScrollBg.setVisibility(View.VISIBLE);
            mBackground.setVisibility(View.VISIBLE);
            mScroll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    endAnim();
                }
            }, 99);
        }
        // One AnimationSet is shared by the left and right item of a ring, so both sides scale
        // from 0.9 and fade in together.
        for (int i = 0; i < maxSize; i++) {
            ScaleAnimation scaleAnim = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                    0.5f, 0.5f);
            AlphaAnimation alphaAnim2 = new AlphaAnimation(0f, 1f);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setDuration(i * SEGMENT_DURIATION + 99);
            animationSet.setInterpolator(new LinearInterpolator());
            animationSet.addAnimation(scaleAnim);
            animationSet.addAnimation(alphaAnim2);
            if (i == maxSize - 1) {
                animationSet.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        endAnim();
                    }
                });
            }
            // Either side may run out of items before maxSize rings; each side is animated only
            // while its index stays in range.
            if (mDefaultIndex - (i + 1) >= 0) {
                View frameAnimView = mScrollViewsRoot.getChildAt(mDefaultIndex - (i + 1));
                frameAnimView.setVisibility(View.VISIBLE);
                frameAnimView.startAnimation(animationSet);
            }
            if (mDefaultIndex + (i + 1) < count) {
                View frameAnimView = mScrollViewsRoot.getChildAt(mDefaultIndex + (i + 1));
                frameAnimView.setVisibility(View.VISIBLE);
                frameAnimView.startAnimation(animationSet);
            }

            // The strip and screen backgrounds fade in over the same time as the outermost ring.
            if (i == maxSize - 1) {
                AlphaAnimation alphaAnim12 = new AlphaAnimation(0f, 1f);
                alphaAnim12.setDuration(i * SEGMENT_DURIATION + 99);
                mScrollBg.setVisibility(View.VISIBLE);
                mScrollBg.startAnimation(alphaAnim12);
                mBackground.setVisibility(View.VISIBLE);
                mBackground.startAnimation(alphaAnim12);
            }
        }
    }

    /**
     * Shows every item, including ones beyond the rings, then one SEGMENT_DURIATION later drops
     * the intro layer and the item list and clears mIsInAnim so taps are accepted.
     */
    private void endAnim() {
        Log.d(TAG, "endAnim()");
        showAllScrollViews();
        mScroll.postDelayed(new Runnable() {

            @Override
            public void run() {
                mAnimRoot.removeAllViews();
                mAnimRoot.setVisibility(View.GONE);
                mAnimRoot = null;
                mItems = null;
                mIsInAnim = false;
            }
        }, SEGMENT_DURIATION);
    }

    private void showAllScrollViews() {
        int count = mScrollViewsRoot.getChildCount();
        for (int i = 0; i < count; i++) {
            mScrollViewsRoot.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Detaches the picker from the parent by the same lookup the constructor uses.
     */
    public void clear() {
        View rotateLayout = mParentView.findViewById(R.id.rewind_select_layout_rotate);
        if (rotateLayout != null) {
            mParentView.removeView(rotateLayout);
        }
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        mOnViewClickListener = listener;
    }

    public interface OnViewClickListener {
        void onViewClick(int index);
    }

    /**
     * Width and height are swapped for orientations not a multiple of 180, so layout math follows
     * the rotated layout.
     */
    private int getScreenWidth() {
        return mOrientation % 180 == 0 ? CameraUtil.mScreenWidth : CameraUtil.mScreenHeight;
    }

    private int getScreenHeight() {
        return mOrientation % 180 == 0 ? CameraUtil.mScreenHeight : CameraUtil.mScreenWidth;
    }
}
