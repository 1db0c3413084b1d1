/*
 * Draws three point bitmaps for the special-effect window and runs them through a chain of
 * frame-driven animations. Layout methods set each point's on-screen center from resource
 * dimensions, with the column or row form chosen by the parent window's selection flag and by
 * whether the compensation angle is a multiple of 180. The public start methods begin either the
 * hide stage or the merge stage. Each render call then checks which animation fields are set or
 * still active to decide what to draw, and it starts the next stage itself: hide leads to split,
 * and merge leads to show. When nothing is active, it clears every animation field and draws the
 * points where they stand.
 */
package com.lenovo.scg.camera.effect;

import android.content.Context;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.glrenderer.GLCanvas;
import com.lenovo.scg.gallery3d.ui.AnimationTime;
import com.lenovo.scg.gallery3d.ui.GLRoot;
import com.lenovo.scg.gallery3d.ui.GLView;

/**
 * A GL view that owns three point sub-views and draws them itself in render, with no child layout,
 * so every position change goes through setCenterPointInScreen on a point view.
 */
public class EffectPointButton extends BasicTextureGLView {

    private static String TAG = "EffectPointButton";
    private BitmapTextureGLView mTopPointView;
    private BitmapTextureGLView mSedPointView;
    private BitmapTextureGLView mThirdPointView;

    /**
     * Pixel margins read once in initValues; the Hor ones serve compensations that are not
     * multiples of 180, the Vert ones serve multiples of 180.
     */
    private float mHorTopPointLeftMargin;
    private float mHorTopPointTopMargin;
    private float mHorizonalLeftPointLeftMargin;
    private float mHorizonalLeftPointTopMargin;
    private float mVertTopPointLeftMargin;
    private float mVertTopPointTopMargin;
    private float mVerticalLeftPointLeftMargin;
    private float mVerticalLeftPointTopMargin;
    /**
     * Offsets from the top point to the second and third points: vertical in the column layout,
     * horizontal in the row layout.
     */
    private float mSedToFirstDisy;
    private float mThirdToFirstDisy;
    private float mPointRadius;    //radius of each point

    private float mVertAnimMove;  //hide and show shift distance in portrait
    private float mHorAnimMove;   //hide and show shift distance in landscape

    private float mPointSplitMoveX;  //second and third point split anim shift for x
    private float mPointSplitMoveY;  //top point split anim shift for y

    /**
     * Milliseconds for the hide, show and merge animations; only the split stage uses the shorter
     * mSplitDuration.
     */
    private int mDuration = 300;
    private int mSplitDuration = 70;
    /**
     * One animation per point per stage. render infers the current stage from whether these fields
     * are null and whether they are active, so a stage must set all three fields of its group.
     */
    private EffectShowAnimation mSplitAnim;
    private EffectSplitAnimation mSedSplitAnim;
    private EffectSplitAnimation mThirdSplitAnim;
    private EffectHideAnimation mHideAnim;
    private EffectHideAnimation mSedHideAnim;
    private EffectHideAnimation mThirdHideAnim;
    private EffectShowAnimation mMergeAnim;
    private EffectSplitAnimation mSedMergeAnim;
    private EffectSplitAnimation mThirdMergeAnim;
    private EffectHideAnimation mShowAnim;
    private EffectHideAnimation mSedShowAnim;
    private EffectHideAnimation mThirdShowAnim;

    /**
     * Never created or drawn here, and destory does not release it.
     */
    private BitmapTextureGLView mFourthPointView;   //four point


    /**
     * Queried in layoutForPointView and told to start its own show animation once merging ends;
     * the constructor's cast throws if the given parent is not a SpecialEffectWindow.
     */
    private SpecialEffectWindow mParent;

    /**
     * Reads the dimensions before laying out, since initPointView adds the margins and radius.
     * Passing 0 picks the portrait column layout until a layout method is called with the real
     * compensation.
     */
    public EffectPointButton(Context context, GLView parent, int degrees) {
        super(context);
        mTopPointView = new BitmapTextureGLView(mContext);
        mSedPointView = new BitmapTextureGLView(mContext);
        mThirdPointView = new BitmapTextureGLView(mContext);
        mParent = (SpecialEffectWindow) parent;
       initValues();
       initPointView(0);
    }

    /**
     * getDimension returns float pixels already scaled for the screen density, so all the sums in
     * this class work in screen pixels.
     */
    public void initValues() {
        mVertAnimMove = getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_vertical_transy);
        mHorAnimMove = getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_horizontal_transy);
        mPointRadius = getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_radius);
        mSedToFirstDisy = getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_sedpoint_toppoint_distance);
        mThirdToFirstDisy = getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_thirdpoint_toppoint_distance);
        mPointSplitMoveX = getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_splitanim_transx);
        mPointSplitMoveY = getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_splitanim_transy);
        mHorTopPointLeftMargin = getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_horizontal_uptoppoint_leftmargin);
        mHorTopPointTopMargin = getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_horizontal_uptoppoint_topmargin);
        mVertTopPointLeftMargin = getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_vertical_uptoppoint_leftmargin);
        mVertTopPointTopMargin = getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_vertical_uptoppoint_topmargin);
        mHorizonalLeftPointLeftMargin = getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_horizontal_downleftpoint_leftmargin);
        mHorizonalLeftPointTopMargin = getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_horizontal_downleftpoint_topmargin);
        mVerticalLeftPointLeftMargin = getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_vertical_downleftpoint_leftmargin);
        mVerticalLeftPointTopMargin = getDimensOfResource(R.dimen.camera_specialeffect_effectpoints_vertical_downleftpoint_topmargin);
    }

    /**
     * Assigns the three bitmaps and stacks the points in one column: all share x, and their y
     * values are the top margin plus 0, mSedToFirstDisy and mThirdToFirstDisy, each shifted by the
     * radius to turn a top-left margin into a center.
     */
    public void initPointView(int compsitation) {
        // Any angle that is not a multiple of 180 counts as landscape: 90, 270 and -90 all give a
        // non-zero remainder, while 0 and 180 pick the portrait margins.
        if(compsitation % 180 != 0) {
	          mTopPointView.setBitmap(R.drawable.camera_common_layout_point1);
            // With a left margin of 20, a top margin of 30 and a radius of 8, the top center lands
            // at (28, 38).
            mTopPointView.setCenterPointInScreen(mHorTopPointLeftMargin + mPointRadius, mHorTopPointTopMargin + mPointRadius);
            mSedPointView.setBitmap(R.drawable.camera_common_layout_point2);
            mSedPointView.setCenterPointInScreen(mHorTopPointLeftMargin + mPointRadius, mHorTopPointTopMargin + mSedToFirstDisy + mPointRadius);
            mThirdPointView.setBitmap(R.drawable.camera_common_layout_point3);
            mThirdPointView.setCenterPointInScreen(mHorTopPointLeftMargin + mPointRadius, mHorTopPointTopMargin + mThirdToFirstDisy + mPointRadius);
        } else {
           mTopPointView.setBitmap(R.drawable.camera_common_layout_point1);
           mTopPointView.setCenterPointInScreen(mVertTopPointLeftMargin + mPointRadius, mVertTopPointTopMargin + mPointRadius);
           mSedPointView.setBitmap(R.drawable.camera_common_layout_point2);
           mSedPointView.setCenterPointInScreen(mVertTopPointLeftMargin + mPointRadius, mVertTopPointTopMargin + mSedToFirstDisy+ mPointRadius);
           mThirdPointView.setBitmap(R.drawable.camera_common_layout_point3);
           mThirdPointView.setCenterPointInScreen(mVertTopPointLeftMargin + mPointRadius, mVertTopPointTopMargin + mThirdToFirstDisy + mPointRadius);
        }
    }

    /**
     * Moves the existing points without changing their bitmaps, so initPointView must have run
     * first.
     */
    public void layoutForPointView(int compensation) {
        // When the parent reports selection enabled, the points form the same column as in
        // initPointView; otherwise they form a row that starts at the left-point margins.
        if(mParent.getIsEnableSel()) {
            if(compensation % 180 != 0) {
		           Log.d("tyl","sss init buttons");
               mTopPointView.setCenterPointInScreen(mHorTopPointLeftMargin + mPointRadius, mHorTopPointTopMargin + mPointRadius);
               mSedPointView.setCenterPointInScreen(mHorTopPointLeftMargin + mPointRadius, mHorTopPointTopMargin + mSedToFirstDisy + mPointRadius);
               mThirdPointView.setCenterPointInScreen(mHorTopPointLeftMargin + mPointRadius, mHorTopPointTopMargin + mThirdToFirstDisy + mPointRadius);
            } else {
               mTopPointView.setCenterPointInScreen(mVertTopPointLeftMargin + mPointRadius, mVertTopPointTopMargin + mPointRadius);
               mSedPointView.setCenterPointInScreen(mVertTopPointLeftMargin + mPointRadius, mVertTopPointTopMargin + mSedToFirstDisy + mPointRadius);
               mThirdPointView.setCenterPointInScreen(mVertTopPointLeftMargin + mPointRadius, mVertTopPointTopMargin + mThirdToFirstDisy + mPointRadius);
            }
        }else{
            // Row layout: the second point sits at the left margin, the top point sits
            // mSedToFirstDisy to its right and the third point sits mThirdToFirstDisy to its
            // right, so the top point is placed between the other two only when the second offset
            // is the smaller one.
            if(compensation % 180 != 0) {
		           Log.d("tyl","sss init buttons");
               // The top point is raised 13 pixels above the other two, and this constant is not
               // read from resources or scaled for density.
               mTopPointView.setCenterPointInScreen(mHorizonalLeftPointLeftMargin +mSedToFirstDisy+mPointRadius, -13.0f+mHorizonalLeftPointTopMargin + mPointRadius);
               mSedPointView.setCenterPointInScreen(mHorizonalLeftPointLeftMargin +mPointRadius, mHorizonalLeftPointTopMargin + mPointRadius);
               mThirdPointView.setCenterPointInScreen(mHorizonalLeftPointLeftMargin +mThirdToFirstDisy+ mPointRadius, mHorizonalLeftPointTopMargin + mPointRadius);
            }else {
               mTopPointView.setCenterPointInScreen(mVerticalLeftPointLeftMargin +mSedToFirstDisy+ mPointRadius, -13.0f+mVerticalLeftPointTopMargin + mPointRadius);
               mSedPointView.setCenterPointInScreen(mVerticalLeftPointLeftMargin+ mPointRadius, mVerticalLeftPointTopMargin + mPointRadius);
               mThirdPointView.setCenterPointInScreen(mVerticalLeftPointLeftMargin +mThirdToFirstDisy+mPointRadius, mVerticalLeftPointTopMargin +mPointRadius);
            }
        }
    }

    /**
     * Starts all three hide animations at once. No split starts here: render starts the split on
     * the first frame after all three hide animations exist and have stopped being active.
     */
    public void startHidePointsAnim(int compensation) {
        startHideAnimation(compensation);
        startSedHideAnimation(compensation);
        startThirdHideAnimation(compensation);
    }
    /**
     * Starts the merge stage for all three points; render starts the show stage itself once all
     * three merge animations are inactive.
     */
    public void startMergePointsAnim(int compensation) {
        startMergePointsAnimation(compensation);
        startSedMergePointsAnimation(compensation);
        startThirdMergePointsAnimation(compensation);
    }
    /**
     * Moves the center at once to its end position and gives the animation the same offset, so the
     * animation is what shows the motion. With mVertAnimMove 40 and mThirdToFirstDisy 60, the top
     * point moves 100 pixels down.
     */
    private void startHideAnimation(int compensation) {
        if(compensation % 180 == 0) {
            // The top point travels the full distance to the third point plus the common hide
            // shift, which is farther than the other two points travel.
            mTopPointView.setCenterPointInScreen(mTopPointView.getCenterX(), (mTopPointView.getCenterY() +mVertAnimMove)+mThirdToFirstDisy);
	          mHideAnim = new EffectHideAnimation((mVertAnimMove + mThirdToFirstDisy), mDuration);
	          mHideAnim.start();
        }else {
            mTopPointView.setCenterPointInScreen(mTopPointView.getCenterX(), (mTopPointView.getCenterY() +mHorAnimMove)+mThirdToFirstDisy);
	          mHideAnim = new EffectHideAnimation((mHorAnimMove+mThirdToFirstDisy), mDuration);
	          mHideAnim.start();
        }
    }

    /**
     * The second point moves the hide shift plus mSedToFirstDisy; startSedShowAnimation later
     * subtracts exactly this amount.
     */
    private void startSedHideAnimation(int compensation) {
        if(compensation % 180 == 0) {
            (mSedPointView).setCenterPointInScreen((mSedPointView.getCenterX()),(mSedPointView.getCenterY()+mVertAnimMove)+mSedToFirstDisy);
            mSedHideAnim = new EffectHideAnimation((mVertAnimMove+mSedToFirstDisy), mDuration);
            mSedHideAnim.start();
        }else{
            (mSedPointView).setCenterPointInScreen((mSedPointView.getCenterX()),(mSedPointView.getCenterY()+mHorAnimMove)+mSedToFirstDisy);
            mSedHideAnim = new EffectHideAnimation((mHorAnimMove+mSedToFirstDisy), mDuration);
            mSedHideAnim.start();
        }
    }

    /**
     * The third point moves only the hide shift, since its distance to itself is zero.
     */
    private void startThirdHideAnimation(int compensation) {
        if(compensation % 180 == 0) {
            (mThirdPointView).setCenterPointInScreen((mThirdPointView.getCenterX()),(mThirdPointView.getCenterY()+mVertAnimMove));
            mThirdHideAnim = new EffectHideAnimation((mVertAnimMove), mDuration);
            mThirdHideAnim.start();
        }else {
            (mThirdPointView).setCenterPointInScreen((mThirdPointView.getCenterX()),(mThirdPointView.getCenterY()+mHorAnimMove));
            mThirdHideAnim = new EffectHideAnimation((mHorAnimMove), mDuration);
            mThirdHideAnim.start();
        }
    }

    /**
     * Moves the top point up by mPointSplitMoveY using the short split duration;
     * startMergePointsAnimation moves it back down by the same amount.
     */
    private void startSplitPointsAnimation(int compensation) {
        mTopPointView.setCenterPointInScreen(mTopPointView.getCenterX(), mTopPointView.getCenterY() - mPointSplitMoveY);
        // Unlike the other two points, the top point's split uses EffectShowAnimation, the
        // vertical-shift class that the merge stage also uses for it.
        mSplitAnim = new EffectShowAnimation((mPointSplitMoveY), (mSplitDuration));
        mSplitAnim.start();
    }

    /**
     * Moves the second point left by mPointSplitMoveX; the third point moves the same distance
     * right, so the two spread apart symmetrically.
     */
    private void startSedSplitPointsAnimation(int compensation) {
        mSedPointView.setCenterPointInScreen(mSedPointView.getCenterX()-mPointSplitMoveX , mSedPointView.getCenterY());
        mSedSplitAnim = new EffectSplitAnimation((mPointSplitMoveX), (mSplitDuration));
        mSedSplitAnim.start();
    }

    /**
     * The positive x move is paired with a negative animation offset, the mirror image of the
     * second point's split.
     */
    private void startThirdSplitPointsAnimation(int compensation) {
        mThirdPointView.setCenterPointInScreen(mThirdPointView.getCenterX()+ mPointSplitMoveX , mThirdPointView.getCenterY());
        mThirdSplitAnim = new EffectSplitAnimation(-(mPointSplitMoveX), (mSplitDuration));
        mThirdSplitAnim.start();
    }

    /**
     * Reverses startHideAnimation exactly: the same distance is subtracted and the animation
     * offset is negated. After hide, split, merge and show, the top point's center is therefore
     * back where it started.
     */
    private void startShowAnimation(int compensation) {
        if(compensation % 180 == 0)
        {
            // Uses the compensation passed in now, so if the orientation changed between hide and
            // show, the upward shift can differ from the downward one.
            mTopPointView.setCenterPointInScreen(mTopPointView.getCenterX(), (mTopPointView.getCenterY() - mVertAnimMove)-mThirdToFirstDisy);
	          mShowAnim = new EffectHideAnimation(-(mVertAnimMove + mThirdToFirstDisy), mDuration);
            mShowAnim.start();
        } else {
            mTopPointView.setCenterPointInScreen(mTopPointView.getCenterX(), (mTopPointView.getCenterY() - mHorAnimMove)-mThirdToFirstDisy);
	          mShowAnim = new EffectHideAnimation(-(mHorAnimMove+mThirdToFirstDisy), mDuration);
	          mShowAnim.start();
        }
    }

    /**
     * Subtracts mVertAnimMove + mSedToFirstDisy, or the horizontal form, matching what
     * startSedHideAnimation added.
     */
    private void startSedShowAnimation(int compensation) {
        if(compensation % 180 == 0) {
            (mSedPointView).setCenterPointInScreen((mSedPointView.getCenterX()),(mSedPointView.getCenterY()-(mVertAnimMove+mSedToFirstDisy)));
            mSedShowAnim = new EffectHideAnimation(- (mVertAnimMove + mSedToFirstDisy), mDuration);
	          mSedShowAnim.start();
        }else {
            (mSedPointView).setCenterPointInScreen((mSedPointView.getCenterX()),(mSedPointView.getCenterY()-(mHorAnimMove+mSedToFirstDisy)));
            mSedShowAnim = new EffectHideAnimation(- (mHorAnimMove + mSedToFirstDisy), mDuration);
	          mSedShowAnim.start();
        }

    }

    /**
     * Undoes only the plain hide shift, matching startThirdHideAnimation.
     */
    private void startThirdShowAnimation(int compensation) {
        if(compensation % 180 == 0) {
            (mThirdPointView).setCenterPointInScreen((mThirdPointView.getCenterX()),(mThirdPointView.getCenterY() - mVertAnimMove));
            mThirdShowAnim = new EffectHideAnimation((- mVertAnimMove), mDuration);
            mThirdShowAnim.start();
        }else {
            (mThirdPointView).setCenterPointInScreen((mThirdPointView.getCenterX()),(mThirdPointView.getCenterY() - mHorAnimMove));
            mThirdShowAnim = new EffectHideAnimation((- mHorAnimMove), mDuration);
            mThirdShowAnim.start();
        }
    }

    /**
     * Reverses the split of the top point, but it runs over mDuration instead of the split's
     * shorter duration.
     */
    private void startMergePointsAnimation(int compensation) {
        mTopPointView.setCenterPointInScreen(mTopPointView.getCenterX(), mTopPointView.getCenterY() +mPointSplitMoveY);
        // A negative offset paired with a downward move, the inverse of the split's positive
        // offset with an upward move.
        mMergeAnim = new EffectShowAnimation(-mPointSplitMoveY, mDuration);
        mMergeAnim.start();
    }

    private void startSedMergePointsAnimation(int compensation) {
        mSedPointView.setCenterPointInScreen(mSedPointView.getCenterX() +mPointSplitMoveX, mSedPointView.getCenterY());
        mSedMergeAnim = new EffectSplitAnimation(-mPointSplitMoveX, mDuration);
        mSedMergeAnim.start();
    }

    private void startThirdMergePointsAnimation(int compensation) {
        mThirdPointView.setCenterPointInScreen(mThirdPointView.getCenterX() -mPointSplitMoveX, mThirdPointView.getCenterY());
        mThirdMergeAnim = new EffectSplitAnimation(mPointSplitMoveX, mDuration);
        mThirdMergeAnim.start();
    }

    /**
     * Runs the stages as a state machine, one branch per frame, chosen in this order: hide active;
     * all hide finished; split active; merge active; all merge finished; show active; idle. A
     * point whose animation in the current branch is null or finished is not drawn on that frame.
     */
    @Override
    protected void render(GLCanvas canvas) {
        // Refreshes the shared animation clock so that all three points are calculated against the
        // same time on this frame.
        AnimationTime.update();
        long time = AnimationTime.get();

	      // A branch is entered if any one of the three hide animations is still running; each
	      // point is checked on its own because their durations may end on different frames.
	      if((mHideAnim != null && mHideAnim.isActive())||(mSedHideAnim != null && mSedHideAnim.isActive()) || (mThirdHideAnim != null && mThirdHideAnim.isActive())){
		      Log.d(TAG, "start hide Animation");
            // save and restore wrap each point so the transform applied by one animation does not
            // carry into the next point's drawing.
            if(mHideAnim != null && mHideAnim.isActive()){
		            Log.d(TAG, "start hide Animation  111");
                canvas.save();
                mHideAnim.calculate(time);
                mHideAnim.apply(canvas);
                mTopPointView.draw(canvas);
                canvas.restore();
            }
            if(mSedHideAnim != null && mSedHideAnim.isActive()){
		           Log.d(TAG, "start hide Animation  222");
                canvas.save();
                mSedHideAnim.calculate(time);
                mSedHideAnim.apply(canvas);
                mSedPointView.draw(canvas);
                canvas.restore();
            }
           if(mThirdHideAnim != null && mThirdHideAnim.isActive()){
		            Log.d(TAG, "start hide Animation  333");
                canvas.save();
                mThirdHideAnim.calculate(time);
                mThirdHideAnim.apply(canvas);
                mThirdPointView.draw(canvas);
                canvas.restore();
           }
	     } else if((mThirdHideAnim != null && !mThirdHideAnim.isActive()) && (mHideAnim != null && !mHideAnim.isActive()) && (mSedHideAnim != null && !mSedHideAnim.isActive())){
             // getGLRoot must not be null at this point, because its compensation is read to start
             // the split; the split animations are started only if one of them is missing.
             if(mSplitAnim == null || mSedSplitAnim == null || mThirdSplitAnim == null) {
               GLRoot root = getGLRoot();
	                  Log.d(TAG, "start splitAnimation");
                  startSplitPointsAnimation(root.getCompensation());
                  startSedSplitPointsAnimation(root.getCompensation());
                  startThirdSplitPointsAnimation(root.getCompensation());
                  Log.d(TAG,"do splitAnimation");
	                Log.d(TAG,"do splitAnimation 000 mTopView centerX = "+mTopPointView.getCenterX() +"centerY = "+getCenterY());
             }
             // Clearing the hide fields makes the next frame fall through to the split-active
             // branch instead of coming back here.
             mHideAnim = null;
             mSedHideAnim = null;
             mThirdHideAnim = null;
             if(mSplitAnim != null && mSplitAnim.isActive()) {
		            Log.d(TAG,"do splitAnimation  111");
                canvas.save();
                mSplitAnim.calculate(time);
                mSplitAnim.apply(canvas);
                mTopPointView.draw(canvas);
                canvas.restore();
             }
             if(mSedSplitAnim != null && mSedSplitAnim.isActive()) {
		            Log.d(TAG,"do splitAnimation  222");
                canvas.save();
                mSedSplitAnim.calculate(time);
                mSedSplitAnim.apply(canvas);
                mSedPointView.draw(canvas);
                canvas.restore();
             }
	          if(mThirdSplitAnim != null && mThirdSplitAnim.isActive()) {
		           Log.d(TAG,"do splitAnimation  333");
                canvas.save();
                mThirdSplitAnim.calculate(time);
                mThirdSplitAnim.apply(canvas);
                mThirdPointView.draw(canvas);
                canvas.restore();
             }
        } else if((mSplitAnim != null && mSplitAnim.isActive()) ||(mSedSplitAnim != null && mSedSplitAnim.isActive())|| (mThirdSplitAnim != null && mThirdSplitAnim.isActive())) {
             if(mSplitAnim != null && mSplitAnim.isActive()) {
		            Log.d(TAG,"do splitAnimation  111");
                canvas.save();
                mSplitAnim.calculate(time);
                mSplitAnim.apply(canvas);
                mTopPointView.draw(canvas);
                canvas.restore();
             }
             if(mSedSplitAnim != null && mSedSplitAnim.isActive()) {
		            Log.d(TAG,"do splitAnimation  222");
                canvas.save();
                mSedSplitAnim.calculate(time);
                mSedSplitAnim.apply(canvas);
                mSedPointView.draw(canvas);
                canvas.restore();
             }
	          if(mThirdSplitAnim != null && mThirdSplitAnim.isActive()) {
		           Log.d(TAG,"do splitAnimation  333");
                canvas.save();
                mThirdSplitAnim.calculate(time);
                mThirdSplitAnim.apply(canvas);
                mThirdPointView.draw(canvas);
                canvas.restore();
             }
        } else if((mMergeAnim != null && mMergeAnim.isActive())||( mSedMergeAnim != null && mSedMergeAnim.isActive())||(mThirdMergeAnim !=null && mThirdMergeAnim.isActive())) {
             Log.d(TAG,"do mergeAnimation");
             if(mMergeAnim != null && mMergeAnim.isActive()) {
		            Log.d(TAG,"do mergeAnimation  111");
                canvas.save();
                mMergeAnim.calculate(time);
                mMergeAnim.apply(canvas);
                mTopPointView.draw(canvas);
                canvas.restore();
             }
             if(mSedMergeAnim != null && mSedMergeAnim.isActive()) {
		            Log.d(TAG,"do mergeAnimation  222");
                canvas.save();
                mSedMergeAnim.calculate(time);
                mSedMergeAnim.apply(canvas);
                mSedPointView.draw(canvas);
                canvas.restore();
             }
             if(mThirdMergeAnim != null && mThirdMergeAnim.isActive()) {
		            Log.d(TAG,"do mergeAnimation  333");
                canvas.save();
                time = AnimationTime.get();
                mThirdMergeAnim.calculate(time);
                mThirdMergeAnim.apply(canvas);
                mThirdPointView.draw(canvas);
                canvas.restore();
             }
        } else if((mMergeAnim != null && !mMergeAnim.isActive()) && (mSedMergeAnim != null && !mSedMergeAnim.isActive()) && (mThirdMergeAnim != null && !mThirdMergeAnim.isActive())) {
             // The guard starts the show only when a show field is missing, so points whose show
             // already exists are not pushed up a second time.
             if(mShowAnim == null || mSedShowAnim == null || mThirdShowAnim == null) {
               Log.d(TAG,"start startShowAnimation");
               GLRoot root = getGLRoot();
               startShowAnimation(root.getCompensation());
               startSedShowAnimation(root.getCompensation());
               startThirdShowAnimation(root.getCompensation());
               // The parent's show animation is triggered only here, after merging, and not after
               // a hide and split.
               mParent.startEffectShowAnimation();
             }
	           // Clearing the merge fields sends the next frames to the show-active branch, and
	           // then to the idle branch.
	           mMergeAnim = null;
	           mSedMergeAnim = null;
	           mThirdMergeAnim = null;
             if(mShowAnim != null && mShowAnim.isActive()) {
		            Log.d(TAG, "do showAnimation  111");
                canvas.save();
                mShowAnim.calculate(time);
                mShowAnim.apply(canvas);
                mTopPointView.draw(canvas);
                canvas.restore();
             }
             if(mSedShowAnim != null && mSedShowAnim.isActive()) {
		            Log.d(TAG, "do showAnimation  222");
                canvas.save();
                mSedShowAnim.calculate(time);
                mSedShowAnim.apply(canvas);
                mSedPointView.draw(canvas);
                canvas.restore();
             }
             if(mThirdShowAnim != null && mThirdShowAnim.isActive()) {
		            Log.d(TAG, "do showAnimation  333");
                canvas.save();
                mThirdShowAnim.calculate(time);
                mThirdShowAnim.apply(canvas);
                mThirdPointView.draw(canvas);
                canvas.restore();
             }
        } else if((mShowAnim != null && mShowAnim.isActive()) || ( mSedShowAnim != null && mSedShowAnim.isActive())|| (mThirdShowAnim !=null && mThirdShowAnim.isActive())){
             if(mShowAnim != null && mShowAnim.isActive()) {
		            Log.d(TAG, "do showAnimation  111");
                canvas.save();
                mShowAnim.calculate(time);
                mShowAnim.apply(canvas);
                mTopPointView.draw(canvas);
                canvas.restore();
             }
             if(mSedShowAnim != null && mSedShowAnim.isActive()) {
		            Log.d(TAG, "do showAnimation  222");
                canvas.save();
                mSedShowAnim.calculate(time);
                mSedShowAnim.apply(canvas);
                mSedPointView.draw(canvas);
                canvas.restore();
             }
             if(mThirdShowAnim != null && mThirdShowAnim.isActive()) {
		            Log.d(TAG, "do showAnimation  333");
                canvas.save();
                mThirdShowAnim.calculate(time);
                mThirdShowAnim.apply(canvas);
                mThirdPointView.draw(canvas);
                canvas.restore();
             }
        } else {
               Log.d(TAG, "no Animation ");
               // The split fields must be null again, or the next hide stage would skip starting
               // its split in the branch that ends hiding.
               mSplitAnim = null;
               mSedSplitAnim = null;
 	             mThirdSplitAnim = null;
 	             mHideAnim = null;
 	             mSedHideAnim = null;
	             mThirdHideAnim = null;
 	             mMergeAnim = null;
 	             mSedMergeAnim = null;
 	             mThirdMergeAnim = null;
 	             mShowAnim = null;
 	             mSedShowAnim = null;
 	             mThirdShowAnim = null;
               // The stored centers already hold each stage's end position, so the idle draw shows
               // the points where the last animation left them.
               mTopPointView.draw(canvas);
	             Log.d(TAG, "topView centerx ="+mTopPointView.getCenterX() + "centerY ="+mTopPointView.getCenterY());
               mSedPointView.draw(canvas);
               mThirdPointView.draw(canvas);
        }
    }

    /**
     * Releases the three point views and drops the references; render and the layout methods use
     * these fields without null checks, so they must not run afterward.
     */
    public void destory() {
        if(mTopPointView!= null) {
            mTopPointView.destoryEffect();
            mTopPointView = null;
        }
        if(mSedPointView != null){
            mSedPointView.destoryEffect();
            mSedPointView = null;
        }
        if(mThirdPointView != null) {
            mThirdPointView.destoryEffect();
            mThirdPointView = null;
        }
    }

    /**
     * Resolves a dimension resource to density-scaled pixels as a float.
     */
    private float getDimensOfResource(int id) {
        return mContext.getResources().getDimension(id);
    }
}
