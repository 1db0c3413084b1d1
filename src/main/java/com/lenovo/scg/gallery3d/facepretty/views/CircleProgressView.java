/*
 * Draws a thumb bitmap clipped to a pie slice that starts at 12 o'clock and sweeps clockwise to
 * endAngle, so more of the image shows as progress grows. Each setter maps its own input range to
 * endAngle and invalidates, and onDraw then clips with setSectorClip. Centre and radius come from
 * the thumb bitmap's size, and setSelect swaps both background and bitmap.
 */
package com.lenovo.scg.gallery3d.facepretty.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lenovo.scg.R;

public class CircleProgressView extends ImageView {

	private Bitmap thumbBitmap = null;
	private Bitmap thumbSelectedBitmap = null;
	private float stepsize = 6;
	private int endAngle = -90;
	private Paint mPaint = null;
	float centerX = 0;
	float centerY = 0;
	float r = 0;
	private boolean isSelect = false;

	private TypedArray mTypedArray;

	public CircleProgressView(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
		mTypedArray = context.obtainStyledAttributes(paramAttributeSet,
				R.styleable.CircleProgressView);
		setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
		// Thumb images come from the first and third attributes of the CircleProgressView
		// styleable.
		if (thumbBitmap == null)
			thumbBitmap = BitmapFactory.decodeResource(getResources(),
					mTypedArray.getResourceId(0, 0));

		if (thumbSelectedBitmap == null)
			thumbSelectedBitmap = BitmapFactory.decodeResource(getResources(),
					mTypedArray.getResourceId(2, 0));
		mTypedArray.recycle();
		if (mPaint == null) {
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
		}

		centerX = (thumbBitmap.getWidth()) / 2;
		centerY = (thumbBitmap.getHeight()) / 2;

		r = centerX;

		// Software rendering keeps clipPath with a non-rectangular path working on every API
		// level.
		setLayerType(LAYER_TYPE_SOFTWARE, mPaint);
	}

	public void setProgressViaEffectParam(int effectparam) {
		// 0 to 120 sweeps the full circle: 60 gives 5 × 36 - 90 = 90, a half circle.
		endAngle = (int) ((effectparam/12.0f)*(360/10f) - 90);
		invalidate();

	}

	public void setProgress2ArcSoft(int effectparam) {
		// Integer division drops the last digit first: 55 and 59 both give 5 × 360 / 10 - 90 = 90,
		// and 100 gives 270, a full circle.
		endAngle = effectparam / 10 * 360 / 10 - 90;
		invalidate();

	}

	public void setProgress(float effectparam) {

		float CircleRotationProgress = effectparam;
		CircleRotationProgress -= 30;
		// Fits the ±30 range from ArchSeekBarView: 30 gives -90, an empty slice, and -30 gives 360
		// - 90 = 270, a full circle.
		endAngle = (int) (-CircleRotationProgress * stepsize - 90);
		invalidate();

	}

	
	/**
	 * 0~100 --> 0~360
	 * @param effectparam
	 */
	public void setSeekBarProgress(int effectparam){
		endAngle = (int) (effectparam * 3.6 - 90);
		invalidate();
	}
	
	private void setSectorClip(Canvas mCanvas, float x, float y, float r,
			float start, float end) {
		Path path = new Path();
		// The triangle from the centre to both end points plus the arc between them closes a
		// sector; angles are degrees, running clockwise because y grows downward.
		path.moveTo(x, y);
		float startX = (float) (x + r * Math.cos(start * Math.PI / 180));
		float startY = (float) (y + r * Math.sin(start * Math.PI / 180));
		path.lineTo(startX, startY);
		float endX = (float) (x + r * Math.cos(end * Math.PI / 180));
		float endY = (float) (y + r * Math.sin(end * Math.PI / 180));
		path.lineTo(endX, endY);
		path.close();
		RectF rect = new RectF(x - r, y - r, x + r, y + r);
		path.addArc(rect, start, end - start);
		mCanvas.clipPath(path);
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
		if (this.isSelect) {
			setBackgroundResource(R.drawable.circle_img_selected);
		} else {
			setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
		}
	}

	protected void onDraw(Canvas paramCanvas) {
		super.onDraw(paramCanvas);
		// Saving and restoring drops the sector clip once the thumb is drawn.
		paramCanvas.save();
		setSectorClip(paramCanvas, centerX, centerY, r, -90, endAngle);
		if (isSelect) {
			paramCanvas.drawBitmap(thumbSelectedBitmap, 0, 0, mPaint);
		} else {
			paramCanvas.drawBitmap(thumbBitmap, 0, 0, mPaint);
		}
		paramCanvas.restore();
	}
}
