/*
 * Shows a transparent overlay bitmap over a ground image, placed by a caller-supplied matrix, and
 * feeds touch positions to the selected brush, which draws into that overlay. init must run first
 * with a non-null ground bitmap, and setPenState must follow to pick a brush. Until a brush
 * exists, touches are not consumed. setPathBitmap swaps the overlay and passes it to the current
 * brush. generateBrushBitmap flattens the overlay onto a copy of the ground image. After
 * setCanvasIsDrawn, every touch also calls back into the activity.
 */
package cn.garrilix.sdkdemo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.garrilix.lib.advanceedit.brush.AlphaDrawState;
import cn.garrilix.lib.advanceedit.brush.BlurDrawState;
import cn.garrilix.lib.advanceedit.brush.DrawState;
import cn.garrilix.lib.advanceedit.brush.EraserState;
import cn.garrilix.lib.advanceedit.brush.GlowDrawState;
import cn.garrilix.lib.advanceedit.brush.GlowWhiteShadowDrawState;
import cn.garrilix.lib.advanceedit.brush.HollowDrawState;
import cn.garrilix.lib.advanceedit.brush.MosaicState;
import cn.garrilix.lib.advanceedit.brush.PenState;
import com.lenovo.scg.gallery3d.tiltshift.DualPoint;

import com.lenovo.scg.gallery3d.tiltshift.BrushEditActivity;

public class InkCanvas extends ImageView {
	/**
	 * Holds the last type given to setPenState; the default of 1 does not create a brush by
	 * itself.
	 */
	public int mPenId = 1;
	public Bitmap mPathBitmap;

	public Context mContext;

	private Bitmap mGroundBitmap;
	private DrawState mDrawState;
	private DualPoint mDualPoint;

	private BrushEditActivity mBrushActibity;
	/**
	 * Nothing in this class resets this flag once setCanvasIsDrawn sets it.
	 */
	private boolean mCanvasIsDrawn = false;

	public InkCanvas(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InkCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InkCanvas(Context context) {
		super(context);
	}

	public void init(Context context, Bitmap groundBitmap, Matrix m, BrushEditActivity activity) {
		Log.d("InkCanvas", "groundBitmap is :" + groundBitmap);
		// With a null ground bitmap nothing is stored, so generateBrushBitmap later returns null.
		if (groundBitmap != null) {

			mContext = context;
			mGroundBitmap = groundBitmap;
			// A new ARGB_8888 bitmap starts fully transparent and has the ground's size, so
			// overlay pixels line up with ground pixels.
			mPathBitmap = Bitmap.createBitmap(mGroundBitmap.getWidth(),
			        mGroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			mBrushActibity = activity;
			setImageBitmap(mPathBitmap);
			// MATRIX scale type makes the view use m exactly, and onTouchEvent reads the same
			// matrix back for mapping.
			setScaleType(ImageView.ScaleType.MATRIX);
			setImageMatrix(m);
		}
	}

	public Bitmap getPathBitmap() {
		return mPathBitmap;
	}

	public void setPathBitmap(Bitmap pathBitmap) {
		mPathBitmap = pathBitmap;
		setImageBitmap(mPathBitmap);
		// Without this, the existing brush would keep drawing into the previous overlay.
		if (mDrawState != null) {
			mDrawState.setPathBitmap(mPathBitmap);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean status = false;

		if (mDrawState == null) {
			return status;
		}

		// Returning true for every event once a brush exists keeps MOVE and UP events coming after
		// DOWN.
		status = true;

		// DualPoint is built from the touch point and the current image matrix. Its bmx and bmy,
		// truncated to int, are what the brush receives.
		mDualPoint = new DualPoint(ev.getX(), ev.getY(), getImageMatrix());
		Point curPoint = new Point();
		curPoint.x = (int) mDualPoint.bmx;
		curPoint.y = (int) mDualPoint.bmy;

		if (mCanvasIsDrawn) {
			// This runs on every event, MOVE included, not just once per stroke.
			mBrushActibity.updateCancelOkButtonBg();
		}

		// getAction is compared unmasked, so CANCEL and pointer actions fall to default and never
		// reach the brush.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDrawState.mouseDown(curPoint);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			mDrawState.mouseUp(curPoint);
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			mDrawState.mouseMove(curPoint);
			invalidate();
			break;

		default:
			break;

		}
		return status;
	}

	public void setCanvasIsDrawn() {
		mCanvasIsDrawn = true;
	}

	public void setPenState(int penType) {
		mPenId = penType;

		// Only types 1 to 7 and 9 create a brush. Any other value changes mPenId but keeps the
		// previous brush. Each call builds a new instance, so width and color set on the old brush
		// are not passed on here.
		if (penType == 1) {
				mDrawState = new PenState(mPathBitmap);
		} else if (penType == 2) {
				mDrawState = new GlowDrawState(mPathBitmap);
		} else if (penType == 3) {
				mDrawState = new HollowDrawState(mPathBitmap);
		} else if (penType == 4) {
				mDrawState = new AlphaDrawState(mPathBitmap);
		} else if (penType == 5) {
				mDrawState = new BlurDrawState(mPathBitmap);
		} else if (penType == 6) {
				mDrawState = new GlowWhiteShadowDrawState(mPathBitmap);
		} else if (penType == 7) {
				// Only the mosaic brush also receives the ground bitmap.
				mDrawState = new MosaicState(mGroundBitmap, mPathBitmap);
		} else if (penType == 9) {
				mDrawState = new EraserState(mPathBitmap);
		}
	}

	public void setPenWidth(int width) {
		if (mDrawState != null) {
			mDrawState.setPenWidth(width);
		}
	}

	public int getPenWidth() {
		// The default width is 30 when no brush has been chosen yet.
		int penWidth = 30;

		if (mDrawState != null) {
			penWidth = mDrawState.getPenWidth();
		}
		return penWidth;
	}

	public void setPenColor(int color) {
		// Unlike setPenWidth, this requires a brush already set by setPenState.
		mDrawState.setPenColor(color);
	}

	public Bitmap generateBrushBitmap() {
		Bitmap resultBitmap = null;

		if (mGroundBitmap != null && mPathBitmap != null) {
			// The copy must be mutable so a Canvas can draw into it.
			resultBitmap = mGroundBitmap.copy(mGroundBitmap.getConfig(), true);

			Paint paint = new Paint();
			Canvas canvas = new Canvas(resultBitmap);

			canvas.drawBitmap(mGroundBitmap, 0, 0, paint);
			// The overlay is drawn unscaled at the origin because it shares the ground's
			// dimensions, and its alpha blends over the ground pixels.
			canvas.drawBitmap(mPathBitmap, 0, 0, paint);
		}

		return resultBitmap;
	}
}
