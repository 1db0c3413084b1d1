/*
 * Shows the hands-free capture countdown over the front camera preview. The three-second counter
 * ticks inside a head thumbnail, or, when a detected face covers at least half of that thumbnail,
 * inside a rounded frame drawn around the largest face. setRect supplies face rects mapped from
 * preview to screen space and kept largest first. startCounting, reached from the first onMeasure
 * or from show(), picks the mode and posts a one-second handler tick. Each tick lowers mCounter,
 * swaps the digit bitmap and plays a sound until zero, when the view hides and the listener's
 * onTimeUp fires; setIsNotouchBroken(true) stops the ticks, hides the view and calls showFaceFrame
 * instead.
 */
package com.lenovo.scg.camera.way;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.PhotoModule;
import com.lenovo.scg.camera.front.FrontSettingFunctionPanel;
import com.lenovo.scg.camera.front.FrontSettingPanel;
import com.lenovo.scg.camera.front.FrontUtil;
import com.lenovo.scg.camera.front.FrontView;
import com.lenovo.scg.camera.ui.NoTouchGuideTip;
import com.lenovo.scg.camera.ui.RotateLayout;
import com.lenovo.scg.common.ui.RoundCornerImageView;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;
import com.lenovo.scg.common.utils.bitmap.BitmapDecodeUtils;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;

import java.util.Iterator;
import java.util.LinkedList;

public class NotouchView extends RelativeLayout {
    private static final String TAG = "NotouchView";

    /**
     * The handler's one-second countdown tick; it is removed from the queue on detach and whenever
     * the countdown is broken.
     */
    private static final int MSG_COUNT_DOWN = 1;

    private static final int TEXT_SIZE = 54;

    /**
     * Fraction of the face frame's height left empty above and below the digit in frame mode; 0.1
     * makes the digit 80% of the frame height.
     */
    private static final float COUNTER_MARGIN_RATIO = 0.1f;

    /**
     * face rect rectangle round arc radius.
     */
    private int mFaceRectRadius;

    /**
     * Counter drawn by onDraw inside a frame around the largest face.
     */
    private static final int SHOW_TYPE_FRAME = 1;
    /**
     * Counter shown by mTimer inside the head thumbnail; the default mode.
     */
    private static final int SHOW_TYPE_HEAD = 2;

    private Context mContext;

    private Paint mPaint;

    private Paint mTextPaint;

    private String mHint;

    private ImageView mTimer;

    private Bitmap mOne;

    private Bitmap mTwo;

    private Bitmap mThree;

    /**
     * Screen area of the head thumbnail: left and top come from dimens in the constructor, while
     * right stays 0 until the first onMeasure, and that 0 marks that no measure has happened yet.
     */
    private RectF mHeadRect;

    private RotateLayout mHeadRoot;

    private RoundCornerImageView mHeadImage;

    /**
     * Mapped face rects in descending area order, as setRect inserts them, so getFirst() is the
     * largest face.
     */
    private LinkedList<RectF> mFaceList;

    /**
     * Seconds left, set to 3 by startCounting and lowered by each tick; reaching 0 ends the
     * countdown.
     */
    private int mCounter;

    /**
     * Digit bitmap currently shown, one of mOne, mTwo or mThree; null after detach.
     */
    private Bitmap mCounterImage;

    private int mFaceNumber;

    private NotouchViewCallback mListener;

    public static final int COUNT_DOWN_TIME = 3;

    private int mShowType;

    private RotateLayout mToastlay;

    private int mOrientation = 0;

    /**
     * Reused by every frame-mode onDraw as the destination of the scaled digit.
     */
    private RectF mCounterRect;

    private PhotoModule mPhotoModule;

    private Toast mToast;

    private final int TOAST_SHOW_TIME = 3000;
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MSG_COUNT_DOWN:
                    // Once the countdown is broken, a stray tick does nothing;
                    // setIsNotouchBroken(true) also removes pending ones.
                    if (false == isNotouchBroken) {
						Log.i(TAG, "MSG_COUNT_DOWN:getIsNotouchBroken:false");
						--mCounter;
						
						// No countdown sound while the rewind guide is shown.
						if(!mNoTouchGuideTip.isShowing()) {
						playSound();
						}
						// At 2 the first-use rewind guide may appear; showRewindGuide breaks the
						// countdown, so the isShowing check below queues no further tick.
						if (mCounter == 2) {
							mCounterImage = mTwo;
		                    if (NoTouchGuideTip.needShow(mContext)) {
		                    	showRewindGuide();
		                    }
						} else if (mCounter == 1) {
							mCounterImage = mOne;
						}
						mTimer.setImageBitmap(mCounterImage);
						// Trace: start at 3, tick to 2 (sound 0), tick to 1 (sound 1), tick to 0,
						// where playSound stays silent, the view hides and onTimeUp fires; the
						// digit left at 0 is still mOne.
						if (mCounter > 0) {
						// The countdown pauses while the rewind guide is shown.
						if (!mNoTouchGuideTip.isShowing()) {
						mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
						}
						} else {
							setVisibility(View.GONE);
							if (mListener != null) {
								mListener.onTimeUp();
							}
						}
						// Redraws so frame mode's onDraw picks up the new mCounterImage.
						invalidate();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Constructor of <code>NotouchView</code>.
     * @param context context of application.
     * @param attrs attribute of NotouchView in the layout file.
     */
    public NotouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // RelativeLayout skips onDraw by default, and the face frame and counter are drawn there.
        setWillNotDraw(false);
        mContext = context;
        mFaceList = new LinkedList<RectF>();
        mShowType = SHOW_TYPE_HEAD;
        mFaceRectRadius = (int) mContext.getResources().getDimension(
                R.dimen.face_circle_radius);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#FFFFFF"));
        // The same paint draws the digit bitmap in onDraw, so the digit carries this alpha too.
        mPaint.setAlpha(235);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mContext.getResources().getDimension(
                R.dimen.face_circle_stroke));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(TEXT_SIZE);
        mHint = mContext.getResources().getString(
                R.string.camera_front_notouch_hint_text);
        mOne = BitmapDecodeUtils.decodeResource(mContext.getResources(), R.drawable.camera_front_notouch_counter_1);
        mTwo = BitmapDecodeUtils.decodeResource(mContext.getResources(), R.drawable.camera_front_notouch_counter_2);
        mThree = BitmapDecodeUtils.decodeResource(mContext.getResources(), R.drawable.camera_front_notouch_counter_3);
        mHeadRect = new RectF(0, 0, 0, 0);
        mHeadRect.left = mContext.getResources().getDimension(
                R.dimen.camera_front_notouch_head_margin_left);
        mHeadRect.top = mContext.getResources().getDimension(
                R.dimen.camera_front_notouch_head_margin_top);
        
        // Created once and kept; the countdown checks isShowing() before each sound and each
        // re-post.
        mNoTouchGuideTip = new NoTouchGuideTip(mContext, R.style.NotouchRewindDialog);
        mCounterRect = new RectF();

    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.i(TAG, "onFinishInflate()");
        // Initiate the controls.
        mTimer = (ImageView) findViewById(R.id.notouch_head_timer);
        mHeadRoot = (RotateLayout) findViewById(R.id.notouch_head_root);
        mHeadImage = (RoundCornerImageView) findViewById(R.id.notouch_head_image);
        if (mPhotoModule == null) {
            Log.d(TAG, "mPhotoModule== null");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i(TAG, "onDetachedFromWindow()");
        mHandler.removeMessages(MSG_COUNT_DOWN);
        mFaceList.clear();
        mCounterImage = null;
        mOne.recycle();
        mOne = null;
        mTwo.recycle();
        mTwo = null;
        mThree.recycle();
        mThree = null;
    }

    /**
     * Replaces mFaceList with faceNumber rects turned a quarter turn from preview to screen
     * coordinates and inserted largest area first; a null array or zero preview size leaves the
     * list as it was, and faceNumber must not exceed rect.length.
     */
    public void setRect(int faceNumber, Rect[] rect, int previewWidth,
            int previewHeight) {
        if (rect == null || previewWidth == 0 || previewHeight == 0) {
            Log.d(TAG, "rect == null || sex == null");
        } else {
            mFaceNumber = faceNumber;
            mFaceList.clear();
            if (mFaceNumber > 0) {
                float mWScale = 0;
                float mHScale = 0;
                // Preview x runs along the screen's height and preview y along its width, so each
                // scale divides a screen side by the opposite preview side; SMALL takes
                // screenWidth*4/3 as the height, and with any other ratio both scales stay 0 and
                // each face collapses to a point.
                if (FrontUtil.getRatio() == FrontUtil.RATIO.BIG) {
                    mWScale = FrontUtil.mScreenWidth / (float) previewHeight;
                    mHScale = FrontUtil.mScreenHeight / (float) previewWidth;
                } else if (FrontUtil.getRatio() == FrontUtil.RATIO.SAMLL) {
                    mWScale = FrontUtil.mScreenWidth / (float) previewHeight;
                    mHScale = (FrontUtil.mScreenWidth * 4f / 3f) / (float) previewWidth;
                }
                for (int i = 0; i < faceNumber; i++) {
                    RectF r= new RectF();

                    // Example: screenWidth 1080 and previewHeight 720 give wScale 1.5, so a face
                    // with top 100 and bottom 300 maps to left 1080-450=630 and right
                    // 1080-150=930; both axes are mirrored from the far edge, with the bottom
                    // space taken off the height.
                    r.left = FrontUtil.mScreenWidth - rect[i].bottom * mWScale;
                    r.top = FrontUtil.mScreenHeight - FrontUtil.getBottomSpace() - rect[i].right * mHScale;
                    r.right = FrontUtil.mScreenWidth - rect[i].top * mWScale;
                    r.bottom = FrontUtil.mScreenHeight - FrontUtil.getBottomSpace()- rect[i].left * mHScale;

                    float pre = 0;
                    float base = r.width() * r.height();
                    // Scans from the smallest end and inserts r after the first entry whose area
                    // is at least r's while the entry after it is smaller; with none, r is the
                    // largest and goes first. E.g. [900, 400] plus 500 gives [900, 500, 400].
                    int j = mFaceList.size() - 1;
                    for (; j >= 0; j--) {
                        RectF t = mFaceList.get(j);
                        float cur = t.width() * t.height();
                        if ((base <= cur) && (base > pre)) {
                            mFaceList.add(j + 1, r);
                            break;
                        } else {
                            pre = cur;
                        }
                    }
                    if (j < 0) {
                        mFaceList.addFirst(r);
                    }
                }
            }
        }
        // postInvalidate allows calls from a non-UI thread.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // First measure only: once the thumbnail's size is known, mHeadRect gets its right and
        // bottom and the countdown starts, covering a show() that came before layout.
        if (mHeadRect.right == 0) {
            mHeadRect.right = mHeadRect.left + mHeadRoot.getMeasuredWidth();
            mHeadRect.bottom = mHeadRect.top + mHeadRoot.getMeasuredHeight();
            startCounting();
        }
    }

    /**
     * The face image is set only while the thumbnail root is visible; a null bitmap is ignored.
     */
    public void show(Bitmap faceImage) {
        if (faceImage != null && mHeadRoot.getVisibility() == View.VISIBLE) {
            mHeadImage.setImageBitmap(faceImage);
        }
    }

    /**
     * Places the thumbnail before counting so that mHeadRect is where startCounting compares it
     * with faces; before the first measure, the start is left to onMeasure.
     */
    public void show() {
        Log.i(TAG, "show()");
        setVisibility(View.VISIBLE);
        is11SizeNotouch();
        mHeadRoot.setVisibility(View.VISIBLE);

        if (mHeadRect.right != 0) {
            startCounting();
        }
    }

	/**
	 * Resets mHeadRoot's margins from dimens on every call and moves mHeadRect to the same top,
	 * keeping its size, so the face overlap test matches the laid-out thumbnail.
	 */
	public void is11SizeNotouch() {

		// With the 1:1 size open, the head thumbnail sits 120 px lower. mHeadRect follows its
		// top.
		if (FrontSettingPanel.is11SizeOpen) {
			LayoutParams olp = (LayoutParams) mHeadRoot.getLayoutParams();
			olp.topMargin = (int) mContext.getResources().getDimension(
					R.dimen.camera_front_notouch_head_margin_top) + 120;
			olp.leftMargin = (int) mContext.getResources().getDimension(
					R.dimen.camera_front_notouch_head_margin_left);
			mHeadRoot.setLayoutParams(olp);
			mHeadRect.offsetTo(mHeadRect.left, olp.topMargin);
		} else {
			LayoutParams olp = (LayoutParams) mHeadRoot.getLayoutParams();
			olp.topMargin = (int) mContext.getResources().getDimension(
					R.dimen.camera_front_notouch_head_margin_top);
			olp.leftMargin = (int) mContext.getResources().getDimension(
					R.dimen.camera_front_notouch_head_margin_left);
			mHeadRoot.setLayoutParams(olp);
			mHeadRect.offsetTo(mHeadRect.left, olp.topMargin);
		}
	}

    /**
     * Picks the mode, resets to 3 and posts the first tick one second later; while the rewind
     * guide shows, the toast, sound and first tick are skipped, leaving 3 with nothing queued, and
     * in frame mode the thumbnail hides so onDraw draws the digit.
     */
    private void startCounting() {
        Log.i(TAG, "startCounting()");

        chooseShowType();

        mCounterImage = mThree;
        mCounter = 3;
        if (!mNoTouchGuideTip.isShowing()) {
        showStableToast();
        playSound();
        }
        if (mShowType == SHOW_TYPE_HEAD) {
            mTimer.setImageBitmap(mCounterImage);
        } else {
            mHeadRoot.setVisibility(View.GONE);
            invalidate();
        }
        if(!mNoTouchGuideTip.isShowing()){
        mHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
        }
    }

    /**
     * Builds a fresh toast on every call and keeps its rotating container in mToastlay so
     * setOrientation can turn it; showRewindGuide cancels the last one held in mToast.
     */
    public void showStableToast(){
        mToast = new Toast(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.notouch_stable_tip, null);

        mToastlay = (RotateLayout) view.findViewById(R.id.notouch_orientation);
        mToastlay.setOrientation(mOrientation, true);

        mToast.setView(view);
        mToast.setGravity(Gravity.CENTER, 0, (int) mContext.getResources().getDimension(R.dimen.notouch_toast_offset_bottom));
        mToast.setDuration(TOAST_SHOW_TIME);
        mToast.show();
     }

    /**
     * Checks whether two rectangles intersect. If so, return the intersect ratio. Both are relative
     * to the rect1
     * @return Intersect ratio.
     */
    private float intersectRatio(RectF rect1, RectF rect2) {
        float startx = Math.min(rect1.left, rect2.left);
        float endx = Math.max(rect1.left + rect1.width(), rect2.left + rect2.width());
        float over_width = rect1.width() + rect2.width() - (endx - startx);
        float starty = Math.min(rect1.top, rect2.top);
        float endy = Math.max(rect1.top + rect1.height(), rect2.top + rect2.height());
        float over_height = rect1.height() + rect2.height() - (endy - starty);
        float area = rect1.width() * rect1.height();
        float ratio = ((over_width <= 0) || (over_height <= 0)) ? 0 : (over_width * over_height
                / area);
        return ratio;
    }

    private void playSound() {
        // mCounter of 2 or more plays sound 0, exactly 1 plays sound 1, and 0 or below plays
        // nothing.
        int soundtype = ((mCounter >= 1) ? ((mCounter == 1) ? 1 : 0) : -1);
        if (soundtype >= 0) {
            SoundPlayerAssistant.getInstance().play(mContext, soundtype);
        }
    }

    private void chooseShowType() {
        mShowType = SHOW_TYPE_HEAD;
        Iterator<RectF> iter = mFaceList.iterator();
        while (iter.hasNext()) {
            RectF rect = iter.next();
            // Frame mode as soon as any face covers at least half the thumbnail's area; with no
            // faces the mode stays head.
            if (intersectRatio(mHeadRect, rect) >= 0.5f) {
                mShowType = SHOW_TYPE_FRAME;
                break;
            }
        }
        Log.i(TAG, "chooseShowType:" + mShowType);
    }

    /**
     * Set listener of NotouchView.
     * @param listener listener of this class.
     */
    public void setListener(NotouchViewCallback listener) {
        this.mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in head mode or without faces, and the frame goes only around the
        // largest face.
        if (mShowType == SHOW_TYPE_FRAME && mFaceList.size() > 0) {
            RectF rect = mFaceList.getFirst();
            canvas.save();
            // Rotating by 360 - mOrientation about the face centre turns frame, hint and digit to
            // the device orientation; save/restore keeps that rotation off later drawing.
            canvas.rotate(360 - mOrientation, rect.centerX(), rect.centerY());
            canvas.drawRoundRect(rect, mFaceRectRadius, mFaceRectRadius,mPaint);
            // The hint starts at the frame's left edge, one text size plus 16 px below its bottom.
            canvas.drawText(mHint, rect.left, rect.bottom + TEXT_SIZE + 16,
                    mTextPaint);

            if (mCounterImage != null) {
                // The digit fills 80% of the frame height at its own aspect ratio, centred across.
                // Example: a 300x300 frame and 100x150 bitmap give ratio 240/150 = 1.6, width 160,
                // diff 140, so 70 in on each side and 30 in at top and bottom.
                float ratio = rect.height() * (1 - 2 * COUNTER_MARGIN_RATIO)
                        / mCounterImage.getHeight();
                float diff = rect.width() - mCounterImage.getWidth() * ratio;
                mCounterRect.left = rect.left + diff / 2f;
                mCounterRect.right = rect.right - diff / 2f;
                mCounterRect.top = rect.top + rect.height() * COUNTER_MARGIN_RATIO;
                mCounterRect.bottom = rect.bottom - rect.height() * COUNTER_MARGIN_RATIO;

                canvas.drawBitmap(mCounterImage, null, mCounterRect, mPaint);
            }
            canvas.restore();
        }
    }


    /**
     * Turns the thumbnail and the last toast's container; onDraw reads mOrientation on its next
     * redraw.
     */
    public void setOrientation(int orientation) {
        Log.i(TAG, "setOrientation:" + orientation);

        mOrientation = orientation;
        mHeadRoot.setOrientation(orientation, true);
        if (mToastlay != null)
            mToastlay.setOrientation(mOrientation, true);
    }

    /**
     * While true, the handler ignores ticks; only setIsNotouchBroken changes it.
     */
    private boolean isNotouchBroken = false;
    /**
     * true ends the countdown without a picture: it hides the view, lets the listener restore the
     * face frame, drops pending ticks and unlocks input; false only clears the flag so a later
     * countdown can run.
     */
    public void setIsNotouchBroken(boolean isNotouchBroken) {
        Log.i(TAG, "setIsNotouchBroken:" + isNotouchBroken);
        this.isNotouchBroken = isNotouchBroken;
        if(isNotouchBroken){
            this.setVisibility(GONE);
	        if (mListener != null) {
				mListener.showFaceFrame();
			}
            mHandler.removeMessages(MSG_COUNT_DOWN);
            invalidate();
            SCGInputFilter.unlockInput();
        }
    }

    
    private NoTouchGuideTip mNoTouchGuideTip;
	/**
	 * Shows the guide, cancels the stable toast and breaks the countdown, so the guide replaces
	 * its remaining seconds.
	 */
	private void showRewindGuide() {
		if (mNoTouchGuideTip != null) {
			mNoTouchGuideTip.show();

			if (mToast != null) {
				mToast.cancel();
			}
			
			this.setIsNotouchBroken(true);
			mNoTouchGuideTip.setClickLitener(mNoTouchGuideTipListener);
		}

	}
	
	NoTouchGuideTip.ClickListenerInterface mNoTouchGuideTipListener = new NoTouchGuideTip.ClickListenerInterface() {

		@Override
		public void doConfirm() {
			mNoTouchGuideTip.cancel();
		}

		@Override
		public void doCancel() {
			final SharedPreferences sp = SharedPreferenceUtils
					.getSCGPreferences();
			String nt_value = sp.getString("camera_front_notouch", "off");
			boolean ret = false;
			if (!nt_value.equals("off")) {
				ret = SharedPreferenceUtils.getSCGPreferences().edit()
						.putString("camera_front_notouch", "off").commit();
			}
			Log.d(TAG, "mNoTouchButton is commit status" + ret);
			Log.d(TAG,
					"mNoTouchButton status="
							+ sp.getString("camera_front_notouch", "off"));
			if (FrontSettingFunctionPanel.mNoTouchButton != null) {
				FrontSettingFunctionPanel.mNoTouchButton.performClick();
			}
			if (FrontView.mNotouchTip != null && FrontView.mNotouchTip.getVisibility() == View.VISIBLE) {
				FrontView.mNotouchTip.setVisibility(View.GONE);
			}
		}
	};
    
	/**
     * Callback used by <code>NotouchView</code> to notify its listener.
     */
    public interface NotouchViewCallback {
        /**
         * Called when the countdown has finished.
         * showFaceFrame:just show face frame,not take picture.
         */
        void onTimeUp();
        void showFaceFrame();
    }
}
