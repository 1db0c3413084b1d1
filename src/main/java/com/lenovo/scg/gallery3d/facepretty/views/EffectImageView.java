/*
 * Shows a base photo and an optional effect photo from the shared BitmapData store, scaled to fit
 * and centred, either upright or turned a quarter turn when the static islandscape flag is set,
 * with a nine-patch frame drawn over each face. Callers pass face rectangles as percentages
 * through setRelativeRects, then call drawBaseBitmapToScreen to fix the fit scale and offsets,
 * then setOnCalFaceRectCompleteListener. That last call turns the percentages into upright and
 * rotated screen rectangles, caches them for onDraw and hands copies to the callback. Face
 * rectangles in bitmap pixels come separately from setFaceRectOnBaseBmp; getSelectFaceBitmap and
 * getSelectFaceEffectBitmap use them to crop a circular thumbnail of one face, but only after the
 * listener call has filled the screen rectangles.
 */
package com.lenovo.scg.gallery3d.facepretty.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.facepretty.utils.BitmapData;
import com.lenovo.scg.facepretty.utils.FaceBitmapUtils;

public class EffectImageView extends ImageView {
	public static final String LOG_TAG = "EffectImageView";
	private OnCalFaceRecCompleteCallback mCallback;
	/**
	 * Static, so the orientation set through setisNeedRotate is shared by every instance of this
	 * view in the process.
	 */
	public static boolean islandscape=false;
	private FaceBitmapUtils mUtils = null;
	private BitmapData mBitmapData = null;
	private Paint drawRountRectPaint = null;
	private Bitmap maskBitmap = null;
	private int scallViewW = 0;
	private int scallViewH = 0;
	/**
	 * Start as the display size read in the constructor; setOnCalFaceRectCompleteListener replaces
	 * them with the view size it is given.
	 */
	private int effectImageViewWidth = -1;
	private int effectImageViewHeight = -1;
	/**
	 * Offset of the upright fitted image inside the view, set by drawBaseBitmapToScreen and added
	 * to every upright face rectangle.
	 */
	private int startDrawX = 0;
	private int startDrawY = 0;
	private int mCircleViewSize = -1;

	/**
	 * Divisor that fits the base bitmap into the view, upright here and with the view's sides
	 * swapped in scallLand; both stay -1 until drawBaseBitmapToScreen or the listener setup
	 * computes them.
	 */
	private double scallValue = -1;
	private double  scallLand=-1;
	/**
	 * Face rectangles as percentages of the base bitmap's width and height, so a left of 25 means
	 * a quarter of the way across.
	 */
	private Rect[] relativeRects = null;

	private Rect[] mFaceRectsOnScreen = null;
	private Rect[] mFaceRectsOnScreenLandRects = null;
	
	/**
	 * Face rectangles in base-bitmap pixels, indexed by the face number passed to the thumbnail
	 * methods.
	 */
	private Rect[] mFaceOnPic = null;
	/**
	 * Float copies used only to place the frames in onDraw; the landscape ones have left and right
	 * put back in order.
	 */
	private RectF[] port_small_FaceRects = null;
	private RectF[] land_small_FaceRects = null;
	
	private Bitmap faceRectBitmap = null;
	private NinePatch faceNinePatch = null;
	private Context mContext = null;
	private boolean isCanClick = true;
	int topBannerHeight=0;
	public EffectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		topBannerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.face_pretty_top_banner_null_view_hetght);
		
		// The banner height is read and then cleared, so it never shifts any rectangle.
		topBannerHeight = 0;
		mBitmapData = BitmapData.getInstance(context);
		Point mPoint = new Point();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getSize(mPoint);
		effectImageViewWidth = mPoint.x;
		effectImageViewHeight = mPoint.y;
		if (mUtils == null) {
			mUtils = new FaceBitmapUtils(getContext());
		}
		mCircleViewSize = (int) getCircleSize(context,
				R.dimen.face_pretty_circleview_layout_width);

		// Mask and frame bitmaps are decoded once into the shared BitmapData and reused by later
		// instances; the frame is decoded again if it was recycled.
		if (mBitmapData.getMaskBitmap() == null) {
			mBitmapData.setMaskBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.face_pertty_effect_mask));
		}
		maskBitmap = mBitmapData.getMaskBitmap();

		if (mBitmapData.getFaceRectClickBmp() == null
				|| mBitmapData.getFaceRectClickBmp().isRecycled()) {
			mBitmapData.setFaceRectClickBmp(BitmapFactory.decodeResource(
					getResources(), R.drawable.face_pretty_face_rect_bmp_3));
		}
		faceRectBitmap = mBitmapData.getFaceRectClickBmp();
		// The frame image carries a nine-patch chunk, so it stretches to any face size without
		// distorting its corners.
		faceNinePatch = new NinePatch(faceRectBitmap,
				faceRectBitmap.getNinePatchChunk(), null);

		if (drawRountRectPaint == null) {
			drawRountRectPaint = new Paint();
			drawRountRectPaint.setAntiAlias(true);
		}
	}

	public boolean isCanClick() {
		return isCanClick;
	}

	public void setCanClick(boolean isCanClick) {
		this.isCanClick = isCanClick;
	}

	public float getCircleSize(Context mContext, int id) {
		return mContext.getResources().getDimensionPixelSize(id);
	}

	/**
	 * inRects must be non-null; clone copies only the array, so the Rect objects stay shared with
	 * the caller.
	 */
	public void setFaceRectOnBaseBmp(Rect[] inRects) {

		if (mFaceOnPic == null) {
			mFaceOnPic = new Rect[inRects.length];
		}

		mFaceOnPic = inRects.clone();

	}

	public Rect[] getFaceOnPic() {

		return mFaceOnPic;

	}

	public void setRelativeRects(Rect[] relativeRects) {
		Log.d("WDY:FacePrettyActivity", "setRelativeRects is null   "+(relativeRects==null));

		if (relativeRects != null) {
			this.relativeRects = relativeRects.clone();

		} else {
			this.relativeRects = null;
		}

	}
   
	public Bitmap getNeedEffectBasedOnBitmap() {
		return Bitmap.createBitmap(mBitmapData.getBaseBitmap());

	}

	public double getScallLand(){
		return scallLand;
	}
	public Bitmap getEffectBitmap() {
		return mBitmapData.getEffectBitmap();
	}

	public void doinvalidate() {
		invalidate();
	}

	/**
	 * Same percentage-to-pixel mapping as calcuateFaceRectonScreen but with no start offset,
	 * giving positions inside the scaled bitmap that the listener setup then rotates. Returns null
	 * when the scale is zero or there are no rectangles.
	 */
	private Rect[] calcuateFaceRectonScreen_Land(final int baseBitmapW,
			final int baseBitmapH, final Rect[] inRelativeRects,
			final double inScall) {

		Rect[] rects = null;

		if (inScall == 0 || inRelativeRects == null) {
			return rects;
		} else {

			int size = inRelativeRects.length;
			rects = new Rect[size];
			
			for (int i = 0; i < inRelativeRects.length; i++) {

				rects[i] = new Rect();

				rects[i].left = (int) ((baseBitmapW * (inRelativeRects[i].left / 100.0f)) / inScall );
				
                rects[i].top = (int)((baseBitmapH*(inRelativeRects[i].top/100.0f))/inScall);
				rects[i].right = (int)((baseBitmapW*(inRelativeRects[i].right/100.0f))/inScall );
				rects[i].bottom = (int) ((baseBitmapH * (inRelativeRects[i].bottom / 100.0f)) / inScall );
				
				
			}

		}

		
		return rects;

	}
	/**
	 * Example: bitmap width 4000, scale 3.7037 and left 25 give 4000*0.25/3.7037 = 270, plus
	 * startDrawX. The scale and offsets are the ones drawBaseBitmapToScreen left behind, so it
	 * must run first.
	 */
	private Rect[] calcuateFaceRectonScreen(final int baseBitmapW,
			final int baseBitmapH, final Rect[] inRelativeRects,
			final double inScall) {

		Rect[] rects = null;

		if (inScall == 0 || inRelativeRects == null) {
			return rects;
		} else {

			int size = inRelativeRects.length;
			rects = new Rect[size];

			for (int i = 0; i < inRelativeRects.length; i++) {

				rects[i] = new Rect();

				rects[i].left = (int) ((baseBitmapW * (inRelativeRects[i].left / 100.0f)) / inScall ) + startDrawX;
				rects[i].top = (int) ((baseBitmapH * (inRelativeRects[i].top / 100.0f)) / inScall ) + startDrawY ;
				rects[i].right = (int) ((baseBitmapW * (inRelativeRects[i].right / 100.0f)) / inScall) + startDrawX;
				rects[i].bottom = (int) ((baseBitmapH * (inRelativeRects[i].bottom / 100.0f)) / inScall ) + startDrawY;

			}

		}

		return rects;

	}

	/**
	 * Returns null until setOnCalFaceRectCompleteListener has produced screen rectangles;
	 * faceRectIndex must be valid for the array given to setFaceRectOnBaseBmp. A null inBitmap
	 * falls back to the base bitmap.
	 */
	public Bitmap getSelectFaceBitmap(int faceRectIndex, Bitmap inBitmap) {

		Bitmap tmpBitmaptmp = inBitmap;
		Bitmap tmpBitmap = null;

		if (mFaceRectsOnScreen == null) {

			return null;
		} else if (mFaceRectsOnScreen.length == 0) {

			return null;
		} else {
			if (tmpBitmaptmp == null) {
				tmpBitmaptmp = mBitmapData.getBaseBitmap();

			}
			Rect selectRect = new Rect(mFaceOnPic[faceRectIndex]);

			// Widens the crop by a third of the face size on every side, so a face at
			// (100,100,400,400) becomes (0,0,500,500) and some hair and chin show around it.
			int offectWidth = selectRect.width() / 3;
			int offectHeight = selectRect.height() / 3;

			selectRect.left -= offectWidth;
			selectRect.top -= offectHeight;
			selectRect.right += offectWidth;
			selectRect.bottom += offectHeight;

			Rect dstRect = new Rect(0, 0, mCircleViewSize, mCircleViewSize);

			tmpBitmap = Bitmap.createBitmap(mCircleViewSize, mCircleViewSize,
					Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(tmpBitmap);

			Paint mPaint = new Paint();

			mPaint.setAntiAlias(true);

			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG));

			// The circular clip stays on while the photo and mask are drawn; restore below lifts
			// it so the circle frame image covers the whole square.
			cutCanvasToCircle(canvas, dstRect.centerX(), dstRect.centerY(),
					mCircleViewSize / 2);

			// A failed draw is only logged, leaving the circle empty before the mask goes on.
			try {
				canvas.drawBitmap(tmpBitmaptmp, selectRect, dstRect, mPaint);

			} catch (Exception e) {
				Log.e(LOG_TAG, e.toString());
			}

			Rect mdstRect = new Rect(0, 0, mCircleViewSize, mCircleViewSize);

			if (maskBitmap != null && !maskBitmap.isRecycled()) {
				Rect scrRect = new Rect(0, 0, maskBitmap.getWidth(),
						maskBitmap.getHeight());
				canvas.drawBitmap(maskBitmap, scrRect, mdstRect, mPaint);

			} else {

				// Used when the cached mask was recycled through recycleMaskBitmap; this decoded
				// copy is not stored.
				Bitmap defaultMask = BitmapFactory.decodeResource(getResources(),
						R.drawable.face_pertty_effect_mask);
				Rect scrRect = new Rect(0, 0, defaultMask.getWidth(),
						defaultMask.getHeight());
				canvas.drawBitmap(defaultMask, scrRect, mdstRect,
						mPaint);

			}
			canvas.restore();
			canvas.drawBitmap(mBitmapData.getCircleBitmap(), 0, 0, mPaint);

		}

		return tmpBitmap;
	}

	/**
	 * Saves before clipping, so each call must be paired with a canvas.restore() to drop the
	 * circular clip.
	 */
	private void cutCanvasToCircle(Canvas dstCanvas, int circle_x, int circle_y,
			int circle_r) {

		Path mCirclePath = new Path();

		mCirclePath.addCircle(circle_x, circle_y, circle_r,
				Path.Direction.CW);
		dstCanvas.save();
		dstCanvas.clipPath(mCirclePath);

	}

	/**
	 * Same crop as getSelectFaceBitmap but without the mask layer. The source is the given bitmap,
	 * else the effect bitmap, else the base bitmap.
	 */
	public Bitmap getSelectFaceEffectBitmap(int faceRectIndex, Bitmap inBitmap) {

		Bitmap tmBitmap = null;

		if (inBitmap != null) {
			tmBitmap = Bitmap.createBitmap(inBitmap);
		}

		Bitmap tmpBitmap = null;

		if (mFaceRectsOnScreen == null) {

			return null;
		} else if (mFaceRectsOnScreen.length == 0) {

			return null;
		} else {

			if (tmBitmap == null) {

				tmBitmap = mBitmapData.getEffectBitmap();

			}
			if (tmBitmap == null) {

				tmBitmap = mBitmapData.getBaseBitmap();

			}
			
			Rect selectRect = new Rect(mFaceOnPic[faceRectIndex]);

			int offectWidth = selectRect.width() / 3;
			int offectHeight = selectRect.height() / 3;

			selectRect.left -= offectWidth;
			selectRect.top -= offectHeight;
			selectRect.right += offectWidth;
			selectRect.bottom += offectHeight;

			Rect dstRect = new Rect(0, 0, mCircleViewSize, mCircleViewSize);

			tmpBitmap = Bitmap.createBitmap(mCircleViewSize, mCircleViewSize,
					Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(tmpBitmap);

			Paint mPaint = new Paint();

			mPaint.setAntiAlias(true);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG));

			cutCanvasToCircle(canvas, dstRect.centerX(), dstRect.centerY(),
					mCircleViewSize / 2);

			canvas.drawBitmap(tmBitmap, selectRect, dstRect, mPaint);

			canvas.restore();

			canvas.drawBitmap(mBitmapData.getCircleBitmap(), 0, 0, null);
		}

		return tmpBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The effect bitmap is drawn after the base with the same fit, so it covers the base
		// wherever both exist.
		super.onDraw(canvas);

		Bitmap baseBitmap = mBitmapData.getBaseBitmap();
		Bitmap mEffectBitmap = mBitmapData.getEffectBitmap();

		
		
		if(!islandscape) {
		if (baseBitmap != null && !baseBitmap.isRecycled()) {

			scallBitmapAndDrawToScreen(canvas, baseBitmap);

	}
		if (mEffectBitmap != null && !mEffectBitmap.isRecycled()) {
			scallBitmapAndDrawToScreen(canvas, mEffectBitmap);

		}
		// port_small_FaceRects is filled in the same listener call that sets mFaceRectsOnScreen,
		// so it is taken as present here.
		if (mFaceRectsOnScreen != null) {

			final int faceNumber = port_small_FaceRects.length;

			for (int i = 0; i < faceNumber; i++) {

				if (mBitmapData.getFaceRectClickBmp() == null
						|| mBitmapData.getFaceRectClickBmp().isRecycled()) {
					mBitmapData
							.setFaceRectClickBmp(BitmapFactory.decodeResource(
									getResources(),
									R.drawable.face_pretty_face_rect_bmp_3));
				}
				if (faceRectBitmap == null || faceRectBitmap.isRecycled()) {

					faceRectBitmap = mBitmapData.getFaceRectClickBmp();

				}
				try {
					// The nine-patch is rebuilt every frame so a frame bitmap decoded again after
					// recycling is picked up; a draw failure is only logged.
					faceNinePatch = new NinePatch(faceRectBitmap,
							faceRectBitmap.getNinePatchChunk(), null);
					faceNinePatch.draw(canvas, port_small_FaceRects[i]);
				} catch (Exception e) {

					Log.e(LOG_TAG, e.getLocalizedMessage());
				}

			}

		}
	}
		
		// Landscape draws through a rotated canvas, and its frames use the rectangles already
		// rotated in the listener setup.
		if(islandscape) {
					if (baseBitmap != null && !baseBitmap.isRecycled()) {
						rotateCanvas_DrawPic(canvas, baseBitmap);

				}
					if (mEffectBitmap != null && !mEffectBitmap.isRecycled()) {

						rotateCanvas_DrawPic(canvas, mEffectBitmap);

					}
					if (mFaceRectsOnScreenLandRects != null
                              && land_small_FaceRects != null) {

					final int faceNumber = land_small_FaceRects.length;
					for (int i = 0; i < faceNumber; i++) {

						if (mBitmapData.getFaceRectClickBmp() == null
								|| mBitmapData.getFaceRectClickBmp()
										.isRecycled()) {
							mBitmapData
									.setFaceRectClickBmp(BitmapFactory
											.decodeResource(
													getResources(),
													R.drawable.face_pretty_face_rect_bmp_3));
						}

						if (faceRectBitmap == null
								|| faceRectBitmap.isRecycled()) {

							faceRectBitmap = mBitmapData.getFaceRectClickBmp();
							faceNinePatch = new NinePatch(faceRectBitmap,
									faceRectBitmap.getNinePatchChunk(), null);

						}
						
						try {

							faceNinePatch = new NinePatch(faceRectBitmap,
									faceRectBitmap.getNinePatchChunk(), null);

							faceNinePatch.draw(canvas,
									land_small_FaceRects[i]);

						} catch (Exception e) {

							Log.e(LOG_TAG, e.getLocalizedMessage() + "    faceRectBitmap.isRecycled() ? == " + faceRectBitmap.isRecycled());
						}

					}
						}
				}
	}

	/**
	 * maskBitmap is the same object held by BitmapData, so this recycles the shared mask;
	 * thumbnails then decode a fresh mask each time.
	 */
	public void recycleMaskBitmap() {
		if (maskBitmap != null && !maskBitmap.isRecycled()) {
			maskBitmap.recycle();
			maskBitmap = null;
		}
	}

	/**
	 * Fit-centre: the side with the larger bitmap-to-canvas ratio fills the canvas. Example:
	 * bitmap 2000x1000 on canvas 1000x1600 gives ratios 2 and 0.625, so height 1000/2 = 500, top
	 * (1600-500)/2 = 550, bottom 1050.
	 */
	private void scallBitmapAndDrawToScreen(Canvas canvas, Bitmap baseBitmap) {

		int width = baseBitmap.getWidth();
		int height = baseBitmap.getHeight();

		int canvasWidth = canvas.getWidth();
		int canvasHeight = canvas.getHeight();

		float scaleWidth = ((float) baseBitmap.getWidth()) / canvasWidth;

		float scaleHeight = ((float) baseBitmap.getHeight()) / canvasHeight;

		Rect src = new Rect(0, 0, baseBitmap.getWidth(),baseBitmap.getHeight());

		Rect dst = new Rect(0, 0, canvasWidth, canvasHeight);

		if (scaleWidth >= scaleHeight) {

			dst.top = (int) ((canvasHeight - ((float) height / scaleWidth)) / 2f);

			dst.bottom = (int) (dst.top + ((float) height / scaleWidth));

		} else {

			dst.left = (int) ((canvasWidth - width / scaleHeight) / 2f);

			dst.right = (int) (dst.left + ((float) width / scaleHeight));

		}

		Paint mPaint = new Paint();

		mPaint.setAntiAlias(true);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		canvas.drawBitmap(baseBitmap, src, dst, mPaint);
	}
	/**
	 * rotate(90) then translate(0, -width) maps a point (x, y) to screen (width - y, x), so the
	 * picture's top-left lands at the top-right corner, turned clockwise.
	 */
	private void rotateCanvas_DrawPic(Canvas canvas, Bitmap baseBitmap) {

		canvas.save();
		canvas.rotate(90);
		canvas.translate(0, -canvas.getWidth());
		
		int width = baseBitmap.getWidth();

		int height = baseBitmap.getHeight();

		// In the rotated frame the drawing area's width is the screen height and its height the
		// screen width; the fit below is the same as the upright one.
		int canvasWidth = canvas.getHeight();
		int canvasHeight = canvas.getWidth();

		float scaleWidth = ((float) baseBitmap.getWidth()) / canvasWidth;

		float scaleHeight = ((float) baseBitmap.getHeight()) / canvasHeight;

		Rect src = new Rect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight());

		Rect dst = new Rect(0, 0, canvasWidth, canvasHeight);

		if (scaleWidth >= scaleHeight) {

			dst.top = (int) ((canvasHeight - ((float) height / scaleWidth)) / 2f);

			dst.bottom = (int) (dst.top + ((float) height / scaleWidth));

		} else {
			dst.left = (int) ((canvasWidth - width / scaleHeight) / 2f);		
			dst.right = (int) (dst.left + ((float) width / scaleHeight));

		}

		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		canvas.drawBitmap(baseBitmap, src, dst, mPaint);
		// Undoes the rotation so the frames drawn afterwards use plain screen coordinates.
		canvas.restore();
	}
	public void setisNeedRotate(boolean click){
		islandscape = click;
	}
		public boolean  getScreenOrientation(){
			return islandscape;
	}
	
	/**
	 * Returns the larger ratio, the divisor that makes the whole bitmap fit. Example: 4000x3000 on
	 * 1080x1920 gives 3.7037 and 1.5625, so 3.7037 and a 1080x810 result.
	 */
	public float getScallValue(Bitmap iBitmap, int screenW, int screenH) {
		int bmpW = iBitmap.getWidth();
		int bmpH = iBitmap.getHeight();
		float scallW = (float) bmpW / (float) screenW;
		float scallH = (float) bmpH / (float) screenH;
		
		int scallW_int = (int) (scallW * 1000);
		int scallH_int = (int) (scallH * 1000);
		
		if (scallW_int == 1000 && scallH_int == 100) {
			return 1.0f;
		}
		return Math.max(scallH, scallW);
	}

	public int getStartX() {
		return startDrawX;
	}

	public int getStartY() {
		return startDrawY;
	}

	/**
	 * Returns the input itself when scall is exactly 1, null for a null input, and otherwise a new
	 * filtered bitmap divided by scall on each side.
	 */
	public Bitmap creatScallBitmap4Screen(Bitmap baseBmp, double scall) {
		Bitmap scallBitmap4Screen = null;
		if (baseBmp != null) {
			if (scall == 1) {
				return baseBmp;
			} else {
				scallBitmap4Screen = Bitmap.createScaledBitmap(baseBmp,
						(int) (baseBmp.getWidth() / scall),
						(int) (baseBmp.getHeight() / scall), true);

			}
		}

		return scallBitmap4Screen;

	}

	/**
	 * Example: bitmap 4000x3000 in 1080x1920 gives scale 3.7037, size 1080x810, start (0, 555).
	 * scallLand swaps the view sides: max(4000/1920, 3000/1080) = 2.7778.
	 */
	public void drawBaseBitmapToScreen() {

		Bitmap baseBitmap = mBitmapData.getBaseBitmap();
		if (baseBitmap != null) {
			scallValue = getScallValue(baseBitmap, effectImageViewWidth, effectImageViewHeight);
			scallViewW = (int) (baseBitmap.getWidth() / scallValue);
			 scallViewH = (int) (baseBitmap.getHeight() / scallValue);
	
				startDrawX = (effectImageViewWidth - scallViewW) / 2;
				startDrawY = (effectImageViewHeight - scallViewH) / 2;
			Log.d("EffectImage startXXX", " : " + startDrawX);
			Log.d("EffectImage startYYY", " : " + startDrawY);
			scallLand = getScallValue(baseBitmap, effectImageViewHeight, effectImageViewWidth);
		}

		doinvalidate();
	}

	/**
	 * 设置计算face rect 回调监听器。
	 */
	public void setOnCalFaceRectCompleteListener(
			OnCalFaceRecCompleteCallback callback, int imageViewWidth,
			int imageViewHeight, int screenWidth, int screenHeight) {

		
		mCallback = callback;

		Bitmap baseBitmap = mBitmapData.getBaseBitmap();

		// The portrait rectangles below still use scallValue and startDrawX/Y from the last
		// drawBaseBitmapToScreen call, while scallLand is recomputed from these new sizes.
		effectImageViewWidth = imageViewWidth;
		effectImageViewHeight = imageViewHeight;
		if (baseBitmap != null) {
			Rect[] faceRectsOnScreemTmp = calcuateFaceRectonScreen(
					baseBitmap.getWidth(), baseBitmap.getHeight(),
					relativeRects, scallValue);
			Log.d("WDY:FacePrettyActivity", "EffectImageView == relativeRects   "+(relativeRects==null));
			
			Rect[] faceRectsOnScreenTmpLand = null;
		
			
			scallLand = getScallValue(baseBitmap, effectImageViewHeight, effectImageViewWidth);
			 
			faceRectsOnScreenTmpLand = calcuateFaceRectonScreen_Land(
					baseBitmap.getWidth(), baseBitmap.getHeight(),
					relativeRects, scallLand);
    
			if(faceRectsOnScreenTmpLand!=null){
				
				// rotate each rect by 90 degrees around the scaled bitmap center and center it in the view
				for (int i =0; i<faceRectsOnScreenTmpLand.length; i++){
					
					Rect tmp = new Rect(faceRectsOnScreenTmpLand[i]);
					
					int x1 = tmp.left;
					int y1 = tmp.top;
					int x2 = tmp.right;
					int y2 = tmp.bottom;
					
					// Turns each rectangle a quarter turn clockwise about the scaled bitmap's
					// centre, then moves that centre to the view centre. Example: scaled 1440x1080
					// in view 1080x1920 gives centre (720,540) and offsets (-180,420), so the
					// corner (0,0) goes to (1080,240).
					int X_center = (int) (baseBitmap.getWidth()/scallLand/2);
					int Y_center = (int) (baseBitmap.getHeight()/scallLand/2);
			                            
                   topBannerHeight = 0;
                   
					// The turn maps top to left, so left ends up greater than right;
					// land_small_FaceRects swaps them back.
					faceRectsOnScreenTmpLand[i].left = X_center + Y_center - y1 + (int)((effectImageViewWidth -  baseBitmap.getWidth()/scallLand)/2);
					faceRectsOnScreenTmpLand[i].top = x1 + Y_center - X_center +(int)((effectImageViewHeight -  baseBitmap.getHeight()/scallLand)/2) -topBannerHeight;
					faceRectsOnScreenTmpLand[i].right = X_center + Y_center - y2 + (int)((effectImageViewWidth -  baseBitmap.getWidth()/scallLand)/2);
					faceRectsOnScreenTmpLand[i].bottom = x2 + Y_center - X_center + (int)((effectImageViewHeight -  baseBitmap.getHeight()/scallLand)/2)-topBannerHeight;
					
				}
				
				
			}
			mFaceRectsOnScreen = faceRectsOnScreemTmp;
			// Both arrays come from the same relativeRects, so a null relativeRects makes both
			// null together.
			if (faceRectsOnScreemTmp == null && faceRectsOnScreenTmpLand==null) {

				mCallback.onCalComplete(null, null);
				Log.e("WDY:FacePrettyActivity", "mCallback.onComplete(null, null)===========");
			} else {

				// The callback gets copies of the arrays, while the cached arrays keep the same
				// Rect objects.
				mCallback.onCalComplete(faceRectsOnScreemTmp.clone(), faceRectsOnScreenTmpLand.clone());
				mFaceRectsOnScreenLandRects = new Rect[faceRectsOnScreenTmpLand.length];
				mFaceRectsOnScreenLandRects =faceRectsOnScreenTmpLand.clone();
			}
		
			// The drawing arrays are built only the first time; later calls leave the existing
			// frames as they are.
			if (port_small_FaceRects == null) {

				if (mFaceRectsOnScreen == null) {
					return;
				}
				port_small_FaceRects = new RectF[mFaceRectsOnScreen.length];
				final int faceNumber = mFaceRectsOnScreen.length;

				for (int i = 0; i < faceNumber; i++) {
					
					port_small_FaceRects[i] = new RectF(
									mFaceRectsOnScreen[i]);

				}

			}
			if (land_small_FaceRects == null) {
                  if(mFaceRectsOnScreenLandRects==null){
					
                	  return; 
                  }
									
					land_small_FaceRects = new RectF[mFaceRectsOnScreenLandRects.length];
					final int faceNumber_1 = mFaceRectsOnScreenLandRects.length;

					for (int i = 0; i < faceNumber_1; i++) {
						// Swaps right and left so each frame rectangle has left below right, which
						// a RectF needs to be drawn.
						land_small_FaceRects[i] = new RectF(
								mFaceRectsOnScreenLandRects[i].right,
								mFaceRectsOnScreenLandRects[i].top,
								mFaceRectsOnScreenLandRects[i].left,
								mFaceRectsOnScreenLandRects[i].bottom);

					}
                }
				
			
		
				
			}
			
		}
	

	/**
	 * Receives the upright screen rectangles, offset by the start position, and the rotated
	 * landscape ones, or null for both when there are no face rectangles.
	 */
	public interface OnCalFaceRecCompleteCallback {

		void onCalComplete(Rect[] faceRects, Rect[] landRects);

	}

}
