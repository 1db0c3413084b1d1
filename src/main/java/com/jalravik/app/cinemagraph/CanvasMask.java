/*
 * Lets the user paint a mask over a base photo: strokes are drawn into an off-screen ARGB bitmap
 * in bitmap coordinates, and onDraw shows the base image with that bitmap on top. Touch methods
 * convert view coordinates to bitmap coordinates, grow the current path, and at touch up store it
 * as a PaintBean so drawLine can replay every stroke. saveToFile redraws all strokes as blurred
 * opaque white, adds black bands along the margins and writes a JPEG. setBmpSize and setBase must
 * run, and the view must be sized, before onDraw or any touch call.
 */
package com.jalravik.app.cinemagraph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.camera.gif.util.PaintBean;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CanvasMask extends ImageView
{
	/**
	 * Finished strokes in drawing order; drawLine replays them whenever the mask bitmap has been
	 * wiped.
	 */
	public ArrayList<PaintBean> mPathList = new ArrayList<PaintBean>();
	/**
	 * Created by setBmpSize and drawing into mCanvasImage, so strokes persist between frames.
	 */
	private Canvas              mCanvas;
	private Bitmap              mCanvasImage;

	private Bitmap mBaseImage;
	/**
	 * mRectBmp is the part of the bitmap inside the margins that gets shown, mRectDisp the whole
	 * view; both drawing and touch mapping scale between them.
	 */
	private Rect   mRectBmp;
	private Rect   mRectDisp;

	private Paint  mPaint;
	private Paint  erase;
	private Path   mPath;
	private int    mMarginX;
	private int    mMarginY;

	/**
	 * isPaint picks paint or erase for the current stroke and is stored with it at touch up;
	 * isRecover asks the next onDraw to replay all strokes.
	 */
	private boolean isPaint   = true;
	private boolean isRecover = false;

	private int paintSize;
	private boolean mPaintable;


	public CanvasMask(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setFocusable(true);
	}


	/**
	 * Only this constructor creates the two paints and enables painting, so setPaintSize and every
	 * stroke rely on the view being built through it.
	 */
	public CanvasMask(Context context, AttributeSet attr)
	{
		super(context, attr);
		setFocusable(true);

		mPaint = new Paint();
		setPaintOrErase(mPaint);
		mPaint.setColor(Color.argb(150, 0, 150, 0));
		// DST_ATOP sets the result alpha to the paint's alpha of 150, so redrawing a path each
		// frame or crossing strokes does not build up opacity.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));


		erase = new Paint();
		setPaintOrErase(erase);
		erase.setAlpha(255);
		// CLEAR turns every pixel under the stroke transparent, whatever the paint's color.
		erase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		mPaintable = true;

	}


	public CanvasMask(Context context)
	{
		super(context);
		setFocusable(true);

	}


	private void setPaintOrErase(Paint paint)
	{
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
	}


	public void setPaintSize(int size)
	{
		paintSize = size;
		mPaint.setStrokeWidth(size);
		erase.setStrokeWidth(size);
	}


	@Override
	protected void onDraw(Canvas canvas)
	{

		// Both bitmaps map the same source rect onto the whole view, so the mask lines up with the
		// base image.
		canvas.drawBitmap(mBaseImage, mRectBmp, mRectDisp, null);

		// The stroke in progress is drawn into the mask bitmap itself on every frame, not only at
		// touch up.
		if (mPath != null)
		{
			if (isPaint)
			{
				mCanvas.drawPath(mPath, mPaint);
			}
			else
			{
				mCanvas.drawPath(mPath, erase);
			}
		}

		if (isRecover)
		{
			drawLine();
			isRecover = false;
		}


		canvas.drawBitmap(mCanvasImage, mRectBmp, mRectDisp, null);
	}


	// 線描画
	private void drawLine()
	{
		for (int i = 0; i < mPathList.size(); i++)
		{
			PaintBean pathBean = mPathList.get(i);

			if (pathBean.isPaint())
			{
				mPaint.setStrokeWidth(pathBean.getPaintSize());
				mCanvas.drawPath(pathBean.getPath(), mPaint);
			}
			else
			{
				erase.setStrokeWidth(pathBean.getPaintSize());
				mCanvas.drawPath(pathBean.getPath(), erase);
			}
		}
	}

	/*
		BitmapのサイズをView表示用とデータ用で設定する
	 */
	public void setBmpSize(final int mWidth, final int mHeight, int[] margin)
	{
		mMarginX = margin[0];
		mMarginY = margin[1];
		// For a 1200 wide bitmap with margin 100 this is left 100, right 1100, a visible width of
		// 1000.
		mRectBmp = new Rect(mMarginX, mMarginY, mWidth - mMarginX, mHeight - mMarginY);

		// 書き込みデータ用Bitmap生成
		mCanvasImage = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mCanvasImage);


	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// 表示用のサイズ設定
		mRectDisp = new Rect(0, 0, w, h);
	}


	// 塗り始め
	// タッチ座標（View座標）を基に　Bitmap座標（描画座標）を求める

	public void touchDown(float input_x, float input_y)
	{

		if (mPaintable)
		{
			// Example: view right 1000, mRectBmp from 100 to 1100, touch at 500 gives 500 / 1000 *
			// 1000 + 100 = 600.
			float x = input_x / (float) mRectDisp.right * (float) (mRectBmp.right - mRectBmp.left) + mMarginX;
			float y = input_y / (float) mRectDisp.bottom * (float) (mRectBmp.bottom - mRectBmp.top) + mMarginY;
			mPath = new Path();
			mPath.moveTo(x, y);
		}
	}


	public void touchMove(float input_x, float input_y)
	{
		if (mPaintable)
		{

			float x = input_x / (float) mRectDisp.right * (float) (mRectBmp.right - mRectBmp.left) + mMarginX;
			float y = input_y / (float) mRectDisp.bottom * (float) (mRectBmp.bottom - mRectBmp.top) + mMarginY;

			// Needs the path begun by touchDown.
			mPath.lineTo(x, y);

			invalidate();    //再描画要請
		}
	}


	// 塗り終わり
	// タッチ座標（View座標）を基に　Bitmap座標（描画座標）を求める

	public void touchUp(float input_x, float input_y)
	{
		if (mPaintable)
		{
			float x = input_x / (float) mRectDisp.right * (float) (mRectBmp.right - mRectBmp.left) + mMarginX;
			float y = input_y / (float) mRectDisp.bottom * (float) (mRectBmp.bottom - mRectBmp.top) + mMarginY;
			mPath.lineTo(x, y);

			PaintBean pathBean = new PaintBean();
			pathBean.setPaint(isPaint);
			pathBean.setPaintSize(paintSize);
			pathBean.setPath(mPath);

			mPathList.add(pathBean);
			// The stroke's pixels are already in the bitmap; dropping mPath stops onDraw from
			// drawing it again.
			mPath = null;

			invalidate();

		}


	}


	// 線を全て消す
	public void clear()
	{
		mPathList.clear();
		mPath = null;
		// Lets clear run before setBmpSize has created the canvas.
		if (mCanvas != null)
		{
			mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}
		invalidate();
	}


	public void setBase(String path)
	{
		mBaseImage = BitmapFactory.decodeFile(path);
	}


	//-SD カードへの保存-
	public void saveToFile(String filePath)
	{

		// --- ぼかし処理 ---
		MaskFilter blurFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
		// --- ぼかし処理 ---

		if (sdcardWriteReady())
		{
			// --- ぼかし処理 ---
			mPaint.setMaskFilter(blurFilter);

			// Painted strokes are saved as opaque white with an 8 pixel blur; erased strokes still
			// cut them through CLEAR.
			mPaint.setColor(Color.argb(255, 255, 255, 255));
			mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			drawLine();


			// Black bands 5 pixels wider than the margins along each edge of the base image.
			Paint paint = new Paint();
			paint.setColor(Color.argb(255, 0, 0, 0));

			Rect rect = new Rect(0, 0, mBaseImage.getWidth(), mMarginY + 5);
			mCanvas.drawRect(rect, paint);

			rect.set(0, mBaseImage.getHeight() - mMarginY - 5, mBaseImage.getWidth(), mBaseImage.getHeight());
			mCanvas.drawRect(rect, paint);

			rect.set(0, mMarginY, mMarginX + 5, mBaseImage.getHeight() - mMarginY);
			mCanvas.drawRect(rect, paint);

			rect.set(mBaseImage.getWidth() - mMarginX - 5, mMarginY, mBaseImage.getWidth(), mBaseImage.getHeight() - mMarginY);
			mCanvas.drawRect(rect, paint);

			// Puts back the display colour and drops the blur so later strokes draw as before.
			mPaint.setColor(Color.argb(150, 0, 150, 0));
			mPaint.setMaskFilter(null);
			erase.setMaskFilter(null);



			// filePath is joined as is, so it must end with a separator.
			String filename = filePath + "tmp_mask.jpg";
			FileOutputStream fos = null;
			try
			{
				fos = new FileOutputStream(filename);
				mCanvasImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// The white mask is wiped; isRecover makes the next onDraw replay the strokes in
				// the display colour, though nothing here requests that redraw.
				mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				isRecover = true;

				try
				{
					if (fos != null)
					{
						fos.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

		}
	}


	public void erase()
	{
		isPaint = false;
	}


	public void paint()
	{
		isPaint = true;
	}


	private boolean sdcardWriteReady()
	{
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}


	public void setPaintable(boolean paintable)
	{
		// When false, every touch method ignores its input.
		mPaintable = paintable;
	}
}
