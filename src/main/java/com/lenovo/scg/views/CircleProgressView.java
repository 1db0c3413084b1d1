/*
 * Draws a pie-shaped part of a thumb bitmap as a circular progress indicator over a fixed
 * background. Each setter maps its input to endAngle and redraws; onDraw clips the canvas to the
 * sector from the top (-90 degrees) to endAngle and draws the normal or selected bitmap inside it.
 */
package com.lenovo.scg.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lenovo.scg.R;

public class CircleProgressView extends ImageView {
	private Bitmap thumbBitmap = null;
	private Bitmap thumbSelectedBitmap = null;
	private float stepsize = 6.0f;
	private int endAngle = -90;
	private Paint mPaint = null;
	float centerX = 0.0f;
	float centerY = 0.0f;
	float r = 0.0f;
	boolean isSelect = false;

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.face_pretty_circle_progress_bg);
		if (thumbBitmap == null)
			thumbBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.face_pretty_progress_thumb);
		if (thumbSelectedBitmap == null)
			thumbSelectedBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.photo_04_setting_bg_hi_schedule);
		if (mPaint == null) {
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
		}
		// Center and radius come from the unselected thumb, so both bitmaps are clipped by the
		// same circle.
		centerX = thumbBitmap.getWidth() / 2;
		centerY = thumbBitmap.getHeight() / 2;
		r = centerX;
		setLayerType(View.LAYER_TYPE_SOFTWARE, mPaint);
	}

	public void setProgressViaEffectParam(int value) {
		// Three degrees per unit: 0 gives -90 (empty), 60 gives 90 (half), 120 gives 270 (full).
		endAngle = (int) ((value / 12f) * 36 - 90);
		invalidate();
	}

	public void setProgress(float mProgress) {
		// At 6 degrees per unit, rotation 30 gives -90, an empty sector; 0 gives 90, half; -30
		// gives 270, full.
		mProgress = (mProgress - 30f);
		endAngle = (int) ((-mProgress) * stepsize - 90f);
		invalidate();
	}

	public void setSeekBarProgress(int progress) {
		// Percent to degrees: 0 is empty and 50 reaches 90, halfway round.
		endAngle = (int) (progress * 3.6 - 90);
		invalidate();
	}

	protected void onDraw(Canvas paramCanvas) {
		super.onDraw(paramCanvas);
		paramCanvas.save();
		this.setSectorClip(paramCanvas, centerX, centerY, r, -90, endAngle);
		if (this.isSelect)
			paramCanvas.drawBitmap(thumbSelectedBitmap, 0, 0, mPaint);
		else {
			paramCanvas.drawBitmap(thumbBitmap, 0, 0, mPaint);
		}
		paramCanvas.restore();

	}

	private void setSectorClip(Canvas canvas, float centerX, float centerY,
			float r, float startAngle, float endAngle) {
		Path path = new Path();
		path.moveTo(centerX, centerY);
		path.lineTo((float) (centerX + r
				* Math.cos(startAngle * Math.PI / 180)), (float) (centerY + r
				* Math.sin(startAngle * Math.PI / 180)));
		path.lineTo((float) (centerX + r * Math.cos(endAngle * Math.PI / 180)),
				(float) (centerY + r * Math.sin(endAngle * Math.PI / 180)));
		path.close();
		RectF f = new RectF(centerX - r, centerY - r, centerX + r, centerY + r);
		// The triangle gives the sector's straight edges and the arc, sweeping endAngle -
		// startAngle degrees, gives its round edge.
		path.addArc(f, startAngle, endAngle - startAngle);
		canvas.clipPath(path);
	}
}
