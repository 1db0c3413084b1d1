/*
 * Turns a camera overlay into a four-page swipeable panel that scores two detected faces and can
 * fire a timed shutter. Face callbacks from the shared GuimiAssist store a gap distance and two
 * smile levels. A Handler message then turns those values into a 0..1 score that drives the
 * current page's fill alpha and progress clip, and fires GuimiCapture once the score passes 0.9.
 * Swipes change the page and rebind the per-page views, and drawGuimi paints the current page's
 * mark frame onto a capture canvas. setPhotoModule, setController and setParent must be called
 * before the panel is attached, because onAttachedToWindow uses all three.
 */
package com.lenovo.scg.camera.front;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.face.FaceInfo;
import com.lenovo.scg.camera.face.FaceInfoListener;
import com.lenovo.scg.camera.groupphoto.GuimiAssist;
import com.lenovo.scg.camera.groupphoto.GuimiCapture;
import com.lenovo.scg.camera.groupphoto.GuimiIndicator;
import com.lenovo.scg.camera.mode.controller.ModeBaseController;
import com.lenovo.scg.camera.mode.controller.PhotoModuleSuperEx;
import com.lenovo.scg.camera.way.CaptureWayManager;
import com.lenovo.scg.common.utils.bitmap.BitmapUtils;

public class FrontGuimiPanel extends RelativeLayout implements
    GestureDetector.OnGestureListener, FaceInfoListener {
  /**
   * Minimum horizontal travel in pixels between a fling's down and up points; onFling compares it
   * with e1.getX() - e2.getX(), not with the velocity.
   */
  private static final int GESTURE_V = 60;
  private static final String TAG = "FrontGuimiPanel";
  private ViewFlipper mViewFlipper;

  private Context mContext;

  // Flipper's child
  private FrameLayout mMarkFrameLayout;
  private ImageView mImageViewMark;
  private ImageView mImageViewFill;
  private ImageView mImageViewFull;
  private ImageView mProgressLine;
  private ClipDrawable mProgressLineClip;

  private GestureDetector mGestureDetector;

  /**
   * This and the next four arrays are parallel and indexed by mIndex, so page i's views sit at
   * index i of each; a displayed child beyond index 3 would throw ArrayIndexOutOfBoundsException.
   */
  private int[] mMarkFrameId = { R.id.camera_front_guimi_panel_ll_1_fl,
      R.id.camera_front_guimi_panel_ll_2_fl, R.id.camera_front_guimi_panel_ll_3_fl,
      R.id.camera_front_guimi_panel_ll_4_fl };

  private int[] mMarkId = { R.id.camera_front_guimi_panel_ll_1_mark,
      R.id.camera_front_guimi_panel_ll_2_mark, R.id.camera_front_guimi_panel_ll_3_mark,
      R.id.camera_front_guimi_panel_ll_4_mark };

  private int[] mFillId = { R.id.camera_front_guimi_panel_ll_1_fill,
      R.id.camera_front_guimi_panel_ll_2_fill, R.id.camera_front_guimi_panel_ll_3_fill,
      R.id.camera_front_guimi_panel_ll_4_fill };

  private int[] mFullId = { R.id.camera_front_guimi_panel_ll_1_full,
      R.id.camera_front_guimi_panel_ll_2_full, R.id.camera_front_guimi_panel_ll_3_full,
      R.id.camera_front_guimi_panel_ll_4_full };

  private int[] mProgLineId = { R.id.camera_front_guimi_panel_ll_1_progress_line,
      R.id.camera_front_guimi_panel_ll_2_progress_line,
      R.id.camera_front_guimi_panel_ll_3_progress_line,
      R.id.camera_front_guimi_panel_ll_4_progress_line };

  private String[] mString; // String array from the array resources
  private GuimiIndicator mIndicator = null;
  /**
   * Current flipper page; starts at 0 and changes only in onFling.
   */
  private int mIndex = 0;
  // Distance reference as a fraction of the screen width, per flipper page
  private float[] mParaM = { 430 / 1000f, 463 / 1000f, 420 / 1000f, 420 / 1000f };

  // Smile weight and distance weight, per flipper page
  private int[] mParaS1 = { 40, 50, 35, 50 };
  /**
   * Paired with mParaS1, the two weights add up to 100 on every page (40+60, 50+50, 35+65, 50+50).
   */
  private int[] mParaS2 = { 60, 50, 65, 50 };
  /**
   * Set through setters rather than the constructor, so both are null until the owner injects
   * them.
   */
  private PhotoModuleSuperEx mPhotoModule;
  private ModeBaseController mController;

  /**
   * Gap in pixels between the two faces; -1 means fewer than two faces and 0 follows a page
   * switch, and it can go negative when faces overlap.
   */
  private int mDistance;
  private int mSmileLevel1;
  private int mSmileLevel2;

  /**
   * Message code used both to post a score update and to cancel pending ones.
   */
  private static final int UPDATE_INTIMATE_VALUE = 1;

  private FrontView mFrontView;
  /**
   * Created in the constructors and kept for the panel's lifetime; onAttachedToWindow sets its
   * timer and onDetachedFromWindow closes it.
   */
  private GuimiCapture mGuimiCapture = null;

  /**
   * The gesture detector reports to this panel, but it only receives events that the owner passes
   * through touchEvent.
   */
  public FrontGuimiPanel(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    mGuimiCapture = new GuimiCapture();
    mGestureDetector = new GestureDetector(context, this);
  }

  /**
   * Delegates to the two-argument constructor, which also builds the gesture detector.
   */
  public FrontGuimiPanel(Context context) {
    this(context, null);
    mContext = context;
    mGuimiCapture = new GuimiCapture();
  }

  /**
   * Binds page 0's views and starts the fill image fully transparent so the panel opens with an
   * empty score.
   */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    mViewFlipper = (ViewFlipper) findViewById(R.id.camera_front_guimi_panel_vf);

    mMarkFrameLayout = (FrameLayout) findViewById(mMarkFrameId[mIndex]);
    mImageViewMark = (ImageView) findViewById(mMarkId[mIndex]);
    mImageViewFill = (ImageView) findViewById(mFillId[mIndex]);
    mImageViewFull = (ImageView) findViewById(mFullId[mIndex]);
    mProgressLine = (ImageView) findViewById(mProgLineId[mIndex]);
    // The progress line's drawable must be a ClipDrawable; its level (0 to 10000) sets how much of
    // the line shows.
    mProgressLineClip = (ClipDrawable) mProgressLine.getDrawable();

    mImageViewMark.setVisibility(View.VISIBLE);
    mImageViewFill.setVisibility(View.VISIBLE);
    mImageViewFull.setVisibility(View.GONE);

    mImageViewFill.setAlpha(0f);

    mIndicator = (GuimiIndicator) findViewById(R.id.indicator);
    mIndicator.setViewFlipper(mViewFlipper);

    mString = mContext.getResources().getStringArray(R.array.camera_front_guimi_text);

  }

  /**
   * Takes over capture: closes every other capture way, registers for face info and arms a shutter
   * timer of 3 on GuimiCapture.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    String fDelayValue = mController.getDefaultPreferences().getString(
        "camera_front_delay", mContext.getString(R.string.camera_front_delay_default));
    CaptureWayManager.getInstance().closeAllCaptureWay();
    // A delay preference of "on" is switched off on the manager here; onDetachedFromWindow turns
    // it back on only when the panel preference reads "off".
    if(fDelayValue.equals("on")){
        CaptureWayManager.getInstance().set3sDelayOn(false);
	}
    mFrontView.hideFunctionTips();
    initGuimiAssist();
    mGuimiCapture.setGuimiShutterTimer(3);
    // Capture parameters are passed only when the photo module has a listener; otherwise
    // GuimiCapture keeps whatever it had.
    if (mPhotoModule.getCaptureListener() != null) {
       mGuimiCapture.setCaptureParams(mPhotoModule.getCaptureListener(), mContext);
    }
  }

  /**
   * Always closes capture and stops face callbacks. Capture ways, the delay and the tips are
   * restored only when the panel preference is "off", and the flipper is then emptied.
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    mGuimiCapture.close();
    releaseGuimiAssist();
    String fDelayValue = mController.getDefaultPreferences().getString("camera_front_delay", mContext.getString(R.string.camera_front_delay_default));
    String valueGuimi = mController.getDefaultPreferences().getString("camera_front_guimi_key", mContext.getString(R.string.camera_front_guimi_default));
	if(valueGuimi.equals("off")) {
        CaptureWayManager.getInstance().resumeCaptureWay();
        if(fDelayValue.equals("on")){
        CaptureWayManager.getInstance().set3sDelayOn(true);
		}
        mFrontView.showFunctionTips();
    }
    exitGuimiPanel();
  }

  /**
   * Hands the photo module's face manager to the GuimiAssist singleton and registers this panel,
   * which starts the onFaceInfo callbacks.
   */
  private void initGuimiAssist() {
	Log.d(TAG, "initGuimiAssist start.");
    GuimiAssist.getInstance().setFaceManager(mPhotoModule.getFaceManager());
    GuimiAssist.getInstance().registFaceInfoListener(this);
  }
  private void releaseGuimiAssist() {
    Log.d(TAG, "releaseGuimiAssist start.");
    GuimiAssist.getInstance().unregistFaceInfoListener(this);
  }
  public void setPhotoModule(PhotoModuleSuperEx PhotoModule) {
    mPhotoModule = PhotoModule;
  }

  public void setController(ModeBaseController Controller) {
    mController = Controller;
  }

  public void setParent(FrontView frontView) {
    mFrontView = frontView;
  }

  /**
   * Feeds every event to the gesture detector and always returns false, whether or not a fling
   * changed the page.
   */
  public boolean touchEvent(MotionEvent event) {
    mGestureDetector.onTouchEvent(event);
    return false;
  }

  public void onCaptureStart() {
  }

  public void onCaptureEnd() {
  }

  /**
   * Of the gesture callbacks, only onFling acts; the rest return false or do nothing.
   */
  @Override
  public boolean onDown(MotionEvent arg0) {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent arg0) {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent arg0) {
    return false;
  }

  @Override
  public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
    return false;

  }

  @Override
  public void onLongPress(MotionEvent arg0) {
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    // A horizontal swipe longer than GESTURE_V switches to the next or previous page.

    boolean res = true;
    // With a null event the method skips all work and returns the initial true.
    if (e1 != null && e2 != null) {
      if (e1.getX() - e2.getX() > GESTURE_V) {
        mViewFlipper.showNext();
        // ViewFlipper wraps around, so showNext on the last page goes back to index 0, and the
        // index is read back rather than incremented.
        mIndex = mViewFlipper.getDisplayedChild();
        // Rebinds the per-page view fields so later score updates and drawGuimi reach the newly
        // shown page.
        mMarkFrameLayout = (FrameLayout) findViewById(mMarkFrameId[mIndex]);
        mImageViewMark = (ImageView) findViewById(mMarkId[mIndex]);
        mImageViewFill = (ImageView) findViewById(mFillId[mIndex]);
        mImageViewFull = (ImageView) findViewById(mFullId[mIndex]);
        mProgressLine = (ImageView) findViewById(mProgLineId[mIndex]);
        mProgressLineClip = (ClipDrawable) mProgressLine.getDrawable();

        mImageViewMark.setVisibility(View.VISIBLE);
        mImageViewFill.setVisibility(View.VISIBLE);
        mImageViewFull.setVisibility(View.GONE);

        mImageViewFill.setAlpha(0f);

        // Scroll x is the page width times the index; for example, a 720 px flipper on page 2
        // gives 1440.
        mIndicator.onScrolled(mViewFlipper.getWidth() * mIndex, (int) e2.getY(), (int) e1.getX(),
            (int) e1.getY());
        // Drops any queued update so a score computed for the old page is not painted on the new
        // one.
        mHandler.removeMessages(UPDATE_INTIMATE_VALUE);

        // The next face callback overwrites these zeros before any new update runs.
        mDistance = 0;
        mSmileLevel1 = 0;
        mSmileLevel2 = 0;

      } else if (e1.getX() - e2.getX() < -GESTURE_V) {
        // Mirrors the branch above for a rightward swipe, wrapping from page 0 to the last page.
        mViewFlipper.showPrevious();
        mIndex = mViewFlipper.getDisplayedChild();
        mMarkFrameLayout = (FrameLayout) findViewById(mMarkFrameId[mIndex]);
        mImageViewMark = (ImageView) findViewById(mMarkId[mIndex]);
        mImageViewFill = (ImageView) findViewById(mFillId[mIndex]);
        mImageViewFull = (ImageView) findViewById(mFullId[mIndex]);
        mProgressLine = (ImageView) findViewById(mProgLineId[mIndex]);
        mProgressLineClip = (ClipDrawable) mProgressLine.getDrawable();

        mImageViewMark.setVisibility(View.VISIBLE);
        mImageViewFill.setVisibility(View.VISIBLE);
        mImageViewFull.setVisibility(View.GONE);

        mImageViewFill.setAlpha(0f);
        mIndicator.onScrolled(mViewFlipper.getWidth() * mIndex, (int) e2.getY(), (int) e1.getX(),
            (int) e1.getY());
        mHandler.removeMessages(UPDATE_INTIMATE_VALUE);

        mDistance = 0;
        mSmileLevel1 = 0;
        mSmileLevel2 = 0;

      } else {
        // Swipe too short: not handled.
        res = false;
      }
    }

    return res;
  }

  @Override
  public void onFaceInfo(FaceInfo faceInfo) {

    // With fewer than two faces, the views are reset through the handler, and -1 marks the values
    // as not available.
    if (faceInfo.mFaceNumber < 2) {
      mDistance = -1;
      mSmileLevel1 = -1;
      mSmileLevel2 = -1;
      // GuimiCapture.isOnCapture is set once the shutter fires, and while it is true no updates
      // are posted, so the full image stays shown.
      if (!GuimiCapture.isOnCapture) {
        mHandler.sendEmptyMessage(UPDATE_INTIMATE_VALUE);
      }
    } else {

      // Gap = center distance minus half of each face rectangle's diagonal. Example: two 100x100
      // faces with centers 300 px apart horizontally give diagonals of 141, and 300 - (70 + 70) =
      // 160.
      int mDisX = faceInfo.mFaceRectArray[0].centerX() - faceInfo.mFaceRectArray[1].centerX();
      int mDisY = faceInfo.mFaceRectArray[0].centerY() - faceInfo.mFaceRectArray[1].centerY();
      int mDiagonal1 = (int) Math.sqrt((faceInfo.mFaceRectArray[0].width() * faceInfo.mFaceRectArray[0]
          .width())
          + (faceInfo.mFaceRectArray[0].height() * faceInfo.mFaceRectArray[0].height()));
      int mDiagonal2 = (int) Math.sqrt((faceInfo.mFaceRectArray[1].width() * faceInfo.mFaceRectArray[1]
          .width())
          + (faceInfo.mFaceRectArray[1].height() * faceInfo.mFaceRectArray[1].height()));
      int mCenterDis = (int) Math.sqrt((mDisX * mDisX) + (mDisY * mDisY));
      mDistance = mCenterDis - (mDiagonal1 / 2 + mDiagonal2 / 2);
      // Only the first two faces and their smile results are used, so both arrays need at least
      // two entries.
      mSmileLevel1 = faceInfo.mSmileResultArray[0];
      mSmileLevel2 = faceInfo.mSmileResultArray[1];
      
      Log.d(TAG, "mDiagonal1=" + mDiagonal1 + ";mDiagonal2=" + mDiagonal2 + ";mCenterDis="
          + mCenterDis + ";mDistance=" + mDistance);
      Log.d(TAG, "mSmileLevel1=" + mSmileLevel1 + "; mSmileLevel2=" + mSmileLevel2);
      if (!GuimiCapture.isOnCapture) {
        mHandler.sendEmptyMessage(UPDATE_INTIMATE_VALUE);
      }
    }
  }

  /**
   * Handler() binds to the Looper of the thread that builds the panel, so updateIntimateAndImage
   * runs there whatever thread sends the message.
   */
  private Handler mHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case UPDATE_INTIMATE_VALUE:
        updateIntimateAndImage();
        break;

      default:
        break;
      }
    }

  };

  /**
   * Weighs the two smiles with mParaS1 and the closeness with mParaS2, then divides by 10000 to
   * get the score.
   */
  private void updateIntimateAndImage() {
    // mIntimate = ( a * (smile1 + smile2) + b * 100 * (M -
    // distance)/M )/10000;
    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    // M is the screen width times the page fraction; for example, 1080 px on page 0 gives
    // (int)(1080 * 0.43) = 464.
    int mMValue = (int) (wm.getDefaultDisplay().getWidth() * mParaM[mIndex]);
    Log.d(TAG, "updateIntimateAndImage: mMValue=" + mMValue);
    Log.d(TAG, "updateIntimateAndImage:mDistance=" + mDistance + ";mSmileLevel1=" + mSmileLevel1
        + ";mSmileLevel2=" + mSmileLevel2);
    float mIntimate;
    // The -1 values set on fewer than two faces give a score of 0, which clears the fill and the
    // progress line.
    if (mSmileLevel1 < 0 || mSmileLevel2 < 0) {
      mIntimate = 0f;
    } else {
      // Worked example on page 0 with M 464, smiles 50 and 50, and distance 100: 40*100 = 4000,
      // plus 6000*364/464 = 4706 in integer math, gives 8706, so the score is 0.8706.
      mIntimate = mParaS1[mIndex] * (mSmileLevel1 + mSmileLevel2) + mParaS2[mIndex] * 100
          * (mMValue - mDistance) / mMValue;
      Log.d(TAG, "updateIntimateAndImage:mIntimate(before)=" + mIntimate);
      mIntimate /= 10000f;
    }
    Log.i(TAG, "updateIntimateAndImage:mIntimate=" + mIntimate);
    // Above 0.9 the full image replaces mark and fill, the timer shutter fires, and the flag plus
    // the removeMessages call stop any further updates.
    if (mIntimate > 0.9) { // click shutter here
      mImageViewMark.setVisibility(View.INVISIBLE);
      mImageViewFill.setVisibility(View.INVISIBLE);
      mImageViewFull.setVisibility(View.VISIBLE);
      mGuimiCapture.clickTimerShutter();
      GuimiCapture.isOnCapture = true;
      mHandler.removeMessages(UPDATE_INTIMATE_VALUE);
    } else {
      mImageViewMark.setVisibility(View.VISIBLE);
      mImageViewFill.setVisibility(View.VISIBLE);
      mImageViewFull.setVisibility(View.GONE);
      // Below the threshold the score itself is the fill image's opacity.
      mImageViewFill.setAlpha(mIntimate);
    }
    // The score is scaled back to the ClipDrawable level range, so 0.8706 shows 8706/10000 of the
    // line.
    mProgressLineClip.setLevel((int) (mIntimate * 10000));
  }

  /**
   * Empties and drops the flipper, and the null check lets it run more than once; pending score
   * updates are always cancelled.
   */
  public void exitGuimiPanel() {
    if (mViewFlipper != null) {
      Log.i(TAG, "mViewFlipper != null, exitWaterPanel!! mViewFlipper = " + mViewFlipper);
      mViewFlipper.removeAllViews();
      mViewFlipper = null;

    }

    mHandler.removeMessages(UPDATE_INTIMATE_VALUE);
  }

  /**
   * Snapshots the current page's mark frame, rotates it by orientation and draws it near a canvas
   * corner chosen by that orientation. Only 0, 90, 180 and 270 draw anything, and the bitmaps are
   * recycled afterwards.
   */
  public void drawGuimi(Canvas canvas, int orientation, int degree) {

    Log.i(TAG, "cwh,orientation=" + orientation);
    // Bitmap.createBitmap throws on a zero width or height, so the mark frame must already be laid
    // out.
    Bitmap guimiBitmap = Bitmap.createBitmap(mMarkFrameLayout.getWidth(),
        mMarkFrameLayout.getHeight(), Bitmap.Config.ARGB_8888);
    mMarkFrameLayout.draw(new Canvas(guimiBitmap));
    Bitmap guimiRotateBM = null;

    if (guimiBitmap != null) {
      guimiRotateBM = BitmapUtils.rotateBitmap(guimiBitmap, orientation, true);
      int srcH = canvas.getHeight();
      int srcW = canvas.getWidth();
      int guimiH = 0;
      int guimiW = 0;

      if (guimiRotateBM != null) {
        guimiH = guimiRotateBM.getHeight();
        guimiW = guimiRotateBM.getWidth();
      }

      Log.i(TAG, "drawGuimi, guimiW =" + guimiW + ", guimiH =" + guimiH);
      // right takes the mark_top dimension and bottom takes the mark_right dimension, and both are
      // used as margins.
      int right = mController.getCameraActivity().getResources()
          .getDimensionPixelSize(R.dimen.camera_front_guimi_panel_mark_top);
      int bottom = mController.getCameraActivity().getResources()
          .getDimensionPixelSize(R.dimen.camera_front_guimi_panel_mark_right);
      String valuePictureSize = 
				    mController.getDefaultPreferences().getString(
				    "camera_front_setting_picture_size_key",
				                          mController.getCameraActivity()
				                          .getString(R.string.camera_front_setting_picture_size_default));

      Log.i(TAG, "drawGuimi, valuePictureSize =" + valuePictureSize);
      Log.i(TAG, "drawGuimi, right =" + right + ", bottom =" + bottom);
      Log.i(TAG, "drawGuimi, srcW =" + srcW + ", srcH =" + srcH);
      // Stays 0 unless the saved picture size is "16x9", in which case it adds an extra margin
      // along the placement axis for each orientation.
      int right169 = 0;
        if (valuePictureSize.equals("16x9")) {
                right169 = mController.getCameraActivity().getResources()
                        .getDimensionPixelSize(R.dimen.camera_front_guimi_panel_mark_top_16X9_extra);
          Log.i(TAG, "drawGuimi, right169 =" + right169);
        }

      if (orientation == 0) {
        // Orientation 0 puts the bitmap at the top right; for example, a 1080-wide canvas, right
        // 40 and a 200-wide bitmap give x = 840.
        canvas.drawBitmap(guimiRotateBM, srcW - right - guimiW, bottom + right169, null);
      }
      if (orientation == 180) {
        canvas.drawBitmap(guimiRotateBM, right, srcH - guimiH - bottom - right169, null);
      }
      if (orientation == 90) {
        canvas.drawBitmap(guimiRotateBM, srcW - guimiH - right169, srcH - guimiW - bottom, null);
      }
      if (orientation == 270) {
        canvas.drawBitmap(guimiRotateBM, right + right169, bottom, null);
      }

      // Both bitmaps are released right after drawing, since the canvas has already copied their
      // pixels.
      if (guimiBitmap != null && !guimiBitmap.isRecycled()) {
        guimiBitmap.recycle();
      }
      if (guimiRotateBM != null && !guimiRotateBM.isRecycled()) {
        guimiRotateBM.recycle();
      }
    }
  }

  /**
   * Draws the unrotated mark frame at the bottom right. Example: a 1920x1080 canvas, a 300x150
   * bitmap, right 40 and bottom 30 place it at (1580, 900).
   */
  public void drawGuimi(Canvas canvas, int degree) {

    Bitmap guimiBitmap = Bitmap.createBitmap(mMarkFrameLayout.getWidth(),
        mMarkFrameLayout.getHeight(), Bitmap.Config.ARGB_8888);
    mMarkFrameLayout.draw(new Canvas(guimiBitmap));

    if (guimiBitmap != null) {
      int srcH = canvas.getHeight();
      int srcW = canvas.getWidth();
      int guimiH = guimiBitmap.getHeight();
      int guimiW = guimiBitmap.getWidth();
      Log.i(TAG, "drawGuimi, srcH =" + srcH + ", guimiH =" + guimiH);
      int right = mController.getCameraActivity().getResources()
          .getDimensionPixelSize(R.dimen.camera_front_guimi_panel_mark_top);
      int bottom = mController.getCameraActivity().getResources()
          .getDimensionPixelSize(R.dimen.camera_front_guimi_panel_mark_right);

      String valuePictureSize = 
				    mController.getDefaultPreferences().getString(
				    "camera_front_setting_picture_size_key",
				                          mController.getCameraActivity()
				                          .getString(R.string.camera_front_setting_picture_size_default));

      Log.i(TAG, "drawGuimi, valuePictureSize =" + valuePictureSize);
      if (valuePictureSize.equals("16x9")) {
    		int right169 = mController.getCameraActivity().getResources()
                    .getDimensionPixelSize(R.dimen.camera_front_guimi_panel_mark_top_16X9_extra);
            // For 16x9 pictures the extra margin widens only the right offset.
            right += right169;
      }
      canvas.drawBitmap(guimiBitmap, srcW - right - guimiW, srcH - bottom - guimiH, null);

      guimiBitmap.recycle();
    }

  }

  /**
   * This and the next two return true; onFaceInfo relies on the smile results in
   * mSmileResultArray.
   */
  @Override
  public boolean getNeedFaceTrack() {
    return true;
  }

  @Override
  public boolean getNeedAgender() {
    return true;
  }

  @Override
  public boolean getNeedSmile() {
    return true;
  }
}
