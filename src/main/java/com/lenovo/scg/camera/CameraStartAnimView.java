/*
 * Plays a one-time startup animation on a transparent surface above the camera UI, then removes
 * itself from its parent and notifies a listener. When the surface is created, a HandlerThread
 * starts a frame message that reposts itself every 50 ms. Each tick calls onFrameDraw with a
 * rising frame index. onFrameDraw picks one stage (title image, a ring drawn around a version
 * badge, badge fade-in, background turning white, characters one by one, fade-out) and draws it
 * into the holder's locked canvas. Bitmaps and layout rectangles are built lazily by checkImage on
 * the draw thread and rebuilt when the surface size changes.
 */
package com.lenovo.scg.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CameraStartAnimView extends SurfaceView implements
		SurfaceHolder.Callback {
	public static final String CAMERA_ANIN_SHOWED_KEY = "camera_anin_showed";

	/**
	 * Delay in milliseconds between frame messages, about 20 frames per second; frames 0 to 111
	 * take roughly 5.6 seconds once the surface has a size.
	 */
	private static final long TIME_FPS = 50;
	private static final int MSG_DRAW_ONE_FRAME = 1;

	/**
	 * Text loaded in beginDraw whose characters drawString and finish draw one per rectangle; its
	 * length sets how many rectangles checkImage lays out.
	 */
	private String mChaoJiSuoJian;
	private SurfaceHolder mHolder;
	private GradientDrawable mBackground;
	/**
	 * Frame index handed to onFrameDraw; it advances only while the surface size is known and is
	 * reset to 0 when a new draw thread is made.
	 */
	private int mDrawCount;

	private HandlerThread mHandlerThread;
	private Handler mHandler;
	/**
	 * Handler on the thread that constructed the view, used by endDraw to change the view
	 * hierarchy.
	 */
	private Handler mUIHandler;

	private Bitmap mBitmap_cjxjw;
	private Bitmap mBitmap_version;

	/**
	 * Screen-centred bounds of the scaled title bitmap; the badge square and the character column
	 * are placed relative to it.
	 */
	private Rect mImageCenterRect;
	private Rect mImageVersionRect;
	/**
	 * One square per character of mChaoJiSuoJian, stacked vertically to the left of the title
	 * image.
	 */
	private List<Rect> mListCharRects;

	private Paint mPaint;
	private TextPaint mTextPaintA;
	private TextPaint mTextPaintB;
	private float mPixDensity;
	private float mStrokeWidth;
	
	private int mScreenW ;
	private int mScreenH ;
	
	private AninFinishListener mAninFinishListener;
	/**
	 * Reads the flag (true when absent) and then writes false, so it answers true until one call
	 * has succeeded; a null preference store or any exception yields false.
	 */
	public static boolean needShow(Context context){
		boolean result=false;
		try {
			SharedPreferences sp= SharedPreferenceUtils.getSCGPreferences();
			if (sp!=null){
				result=sp.getBoolean(CAMERA_ANIN_SHOWED_KEY, true);
				sp.edit().putBoolean(CAMERA_ANIN_SHOWED_KEY, false).apply();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	public CameraStartAnimView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CameraStartAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CameraStartAnimView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mScreenW = 0;
		mScreenH = 0;
		mHolder = getHolder();
		mHolder.addCallback(this);
		// Keeping the surface on top with a transparent format lets the partly transparent pixels
		// written in finish reveal what lies beneath.
		setZOrderOnTop(true);
		mHolder.setFormat(PixelFormat.TRANSPARENT);
		setFocusable(true);

		// If the view is not yet attached, getHandler() gives null, so a Handler on the
		// constructing thread's looper is used instead.
		mUIHandler = getHandler();
		if (mUIHandler == null) {
			mUIHandler = new Handler();
		}
	}
	
	public void setAnimationFinishListener(AninFinishListener l) {
		mAninFinishListener = l;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Rebuilds only on a real size change, and on the draw thread so bitmaps are never
		// recycled mid-frame; with no draw thread yet, only the size is stored and frame 0 builds
		// the images.
		if (mScreenW != width || mScreenH != height) {
			mScreenW = width;
			mScreenH = height;
			if (mHandler != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						recycleImage();
						checkImage();
					}
				});
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// One draw thread at a time; surfaceDestroyed clears mHandlerThread so a later
		// surfaceCreated builds a fresh thread and restarts at frame 0.
		if (mHandlerThread == null) {
			mDrawCount = 0;
			mHandlerThread = new HandlerThread("camera_start_anim_thread");
			mHandlerThread.start();
			mHandler = new Handler(mHandlerThread.getLooper()) {

				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == MSG_DRAW_ONE_FRAME) {
						// Frames are skipped, without counting, until surfaceChanged supplies a
						// size, because checkImage sizes everything from mScreenW and mScreenH.
						if (mScreenW > 0 && mScreenH > 0) {
							onFrameDraw(mDrawCount);
							mDrawCount++;
						}
						// The message always reposts itself; the loop ends only when
						// surfaceDestroyed removes pending messages and quits the looper.
						sendEmptyMessageDelayed(MSG_DRAW_ONE_FRAME,
								TIME_FPS);
					}
				};
			};
		}
		beginDraw();
	}

	/**
	 * Must run after mHandler exists, since it sends the first frame message; the dark gradient
	 * built here is the start state that switchBackground fades to white.
	 */
	private void beginDraw() {
		mChaoJiSuoJian = getContext().getResources().getString(
				R.string.start_camera_anim_cjsj);
		mPixDensity = CameraUtil.getDensity();
		mStrokeWidth = (float) 4.0;
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mStrokeWidth);
		mPaint.setColor(0xff25c6ff);
		mPaint.setAntiAlias(true);
		mBackground = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
				new int[] { 0xff121212, 0xff000000 });
		mBackground.setShape(GradientDrawable.RECTANGLE);
		mBackground.setGradientType(GradientDrawable.RADIAL_GRADIENT);

		mTextPaintA = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		float fontScale = getContext().getResources().getConfiguration().fontScale;
		// For example, density 3.0 and font scale 1.0 give a 24 px text size.
		float textSize = 8 * mPixDensity * fontScale;
		mTextPaintA.setTextSize(textSize);
		mTextPaintA.setColor(0xff888888);
		mTextPaintA.setAntiAlias(true);
		
		mHandler.sendEmptyMessage(MSG_DRAW_ONE_FRAME);
	}
	
	private void endDraw() {
		// Posted to the UI handler because the view may not be removed from its parent on the draw
		// thread.
		mUIHandler.post(new Runnable() {
			
			@Override
			public void run() {
				ViewGroup g = (ViewGroup) CameraStartAnimView.this.getParent();
				g.removeView(CameraStartAnimView.this);
				if (mAninFinishListener != null) {
					mAninFinishListener.onFinish();
				}
			}
		});
	}

	/**
	 * Each stage gets a 1-based local time: frames 0–5 title image (checkImage at 0), 6–20
	 * drawAnimCircle with time 1–15, 21–35 drawAlphaAnimCircle, 36–50 switchBackground, 51–80
	 * drawString with time 1–30, 81–95 draw nothing so the last frame stays shown, 96–110 finish,
	 * 111 endDraw. Exceptions are caught and ignored so the frame loop keeps ticking.
	 */
	public void onFrameDraw(int draw_count) {
		try {
			int draw0_draw5_count = 5;
			int draw6_draw20_count = 15;
			int draw21_draw35_count = 15;
			int draw36_draw50_count = 15;
			int draw51_draw80 = 30;
			// draw96..110 finish(15)
			int drawCount = draw_count;
			// draw81 - 95 :15 empty

			if (drawCount >= 0 && drawCount <= draw0_draw5_count) {
				if (drawCount == 0) {
					checkImage();
				}
				drawCJXJ();
			} else if (drawCount >= draw0_draw5_count + 1
					&& drawCount <= draw0_draw5_count + draw6_draw20_count) {
				drawAnimCircle(drawCount - draw0_draw5_count, draw6_draw20_count);
			} else if (drawCount >= draw0_draw5_count + draw6_draw20_count + 1
					&& drawCount <= draw0_draw5_count + draw6_draw20_count
							+ draw21_draw35_count) {
				drawAlphaAnimCircle(drawCount - draw0_draw5_count
						- draw6_draw20_count, draw21_draw35_count);
			} else if (drawCount >= draw0_draw5_count + draw6_draw20_count
					+ draw21_draw35_count + 1
					&& drawCount <= draw0_draw5_count + draw6_draw20_count
							+ draw21_draw35_count + draw36_draw50_count) {
				switchBackground(drawCount - draw0_draw5_count
						- draw6_draw20_count - draw21_draw35_count,
						draw36_draw50_count);
			} else if (drawCount >= draw0_draw5_count + draw6_draw20_count
					+ draw21_draw35_count + draw36_draw50_count + 1
					&& drawCount <= draw0_draw5_count + draw6_draw20_count
							+ draw21_draw35_count + draw36_draw50_count
							+ draw51_draw80) {
				drawString(drawCount - draw0_draw5_count - draw6_draw20_count
						- draw21_draw35_count - draw36_draw50_count,
						draw51_draw80);
			} else if (drawCount >= 96
					&& drawCount <= draw0_draw5_count + draw6_draw20_count
							+ draw21_draw35_count + draw36_draw50_count
							+ draw51_draw80 + 15 + 15) {
				// Subtracts every earlier stage plus the 15 empty frames, so frame 96 gives time 1
				// and frame 110 gives time 15.
				finish(drawCount - draw0_draw5_count - draw6_draw20_count
						- draw21_draw35_count - draw36_draw50_count
						- draw51_draw80 - 15, 15);
			}else if (drawCount == 111) {
				// The count keeps rising, so this runs once; later frames match no branch and draw
				// nothing.
				endDraw();
			}
		} catch (Exception e) {
		}
	}

	private void drawCJXJ() {
		Rect rect = new Rect(mImageCenterRect);
		// Only the title image area is requested as the dirty region.
		Canvas canvas = mHolder.lockCanvas(rect);
		if (canvas != null) {
			canvas.save();

			Rect rectBackground = new Rect(0, 0, mScreenW, mScreenH);
			mBackground.setGradientRadius(mScreenW);
			mBackground.setBounds(rectBackground);
			mBackground.draw(canvas);

			Paint paint = new Paint();
			ColorMatrix cm = new ColorMatrix();
			// Identity colour matrix, leaving the image unchanged; it is the process 0 case of the
			// matrix in switchBackground.
			cm.set(new float[] { 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f,
					0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
					0.0f, 0.0f, 1.0f, 0.0f });
			paint.setColorFilter(new ColorMatrixColorFilter(cm));
			canvas.drawBitmap(mBitmap_cjxjw, mImageCenterRect.left,
					mImageCenterRect.top, paint);

			canvas.restore();
			mHolder.unlockCanvasAndPost(canvas);
		}
	}
	
	private void drawAnimCircle(int time, int totalTime) {
		// Time 1 of 15 gives a 24-degree arc and time 15 a full 360-degree ring.
		int sweepAngle = time * 360 / totalTime;
		
		// A stroked arc reaches half its stroke width outside its rect, so the region grows by
		// that plus one pixel (3 px for stroke 4).
		int extendSpace = ((int)(mStrokeWidth/2)) +1;
		Rect rect = new Rect(
				mImageVersionRect.left - extendSpace,
				mImageVersionRect.top - extendSpace,
				mImageVersionRect.right + extendSpace,
				mImageVersionRect.bottom + extendSpace);
		
		Canvas canvas = mHolder.lockCanvas(rect);
		if (canvas != null) {
			Rect rectBackground = new Rect(0, 0, mScreenW, mScreenH);
			mBackground.setGradientRadius(mScreenW);
			mBackground.setBounds(rectBackground);
			// Repainting the background first clears the previous frame's arc inside the locked
			// region.
			mBackground.draw(canvas);
			canvas.drawArc(new RectF(mImageVersionRect), 0, sweepAngle, false,
					mPaint);
			mHolder.unlockCanvasAndPost(canvas);
		}
	}
	
	private void drawAlphaAnimCircle(int time, int totalTime) {
		float process = (float) time / totalTime;
		// Rises from 64 at time 1 ((0.2 + 0.8/15) × 255 ≈ 64.6, truncated) to 255 at time 15.
		int alpha = (int) ((0.2f + 0.8f * process) * 255);
		
		int extendSpace = ((int)(mStrokeWidth/2)) +1;

		Rect rect = new Rect(
				mImageVersionRect.left - extendSpace,
				mImageVersionRect.top - extendSpace,
				mImageVersionRect.right + extendSpace,
				mImageVersionRect.bottom + extendSpace);
		
		Canvas canvas = mHolder.lockCanvas(rect);
		if (canvas != null) {

			Rect rectBackground = new Rect(0, 0, mScreenW, mScreenH);
			mBackground.setGradientRadius(mScreenW);
			mBackground.setBounds(rectBackground);
			mBackground.draw(canvas);
			
			if (mBitmap_version != null) {
				int left = mImageVersionRect.centerX() - mBitmap_version.getWidth() / 2;
				int top = mImageVersionRect.centerY() - mBitmap_version.getHeight() / 2;
				Paint paint = new Paint();
				paint.setAlpha(alpha);
				canvas.drawBitmap(mBitmap_version, left, top, paint);
			}
			
			// Drawn after the badge so the full ring stays visible over it.
			canvas.drawCircle(mImageVersionRect.exactCenterX(), mImageVersionRect.exactCenterY(),mImageVersionRect.width() * 0.5f, mPaint);
			mHolder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Locks the whole surface each frame and moves the background from dark to white while the
	 * title image darkens, the badge stays, and the title label appears in the second half.
	 */
	private void switchBackground(int time, int totalTime) {

		// time=0 --> totalTime
		float process = (float) time / totalTime;

		int endColor;
		int beginColor;
		Canvas canvas = mHolder.lockCanvas(null);
		if (canvas != null) {

			int b = (int) (process * 255);
			endColor = Color.argb(255, b, b, b);
			// At process 0 the colours are 18 and 0, matching beginDraw's 0xff121212 and
			// 0xff000000; at 1 both reach 255, plain white. Time 3 gives b = 51 and c = 65.
			int c = 18 + (int) (process * 237);
			beginColor = Color.argb(255, c, c, c);

			mBackground = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] { beginColor, endColor });
			mBackground.setShape(GradientDrawable.RECTANGLE);
			mBackground.setGradientType(GradientDrawable.RADIAL_GRADIENT);
			Rect rectBackground = new Rect(0, 0, mScreenW, mScreenH);
			mBackground.setGradientRadius(mScreenW / 2);
			mBackground.setBounds(rectBackground);
			mBackground.draw(canvas);

			canvas.save();
			canvas.translate(mImageCenterRect.left, mImageCenterRect.top);
			Paint paint = new Paint();
			ColorMatrix cm = new ColorMatrix();

			// Scales red, green and blue by 1 − process and keeps alpha, so the title image goes
			// toward black as the background goes white.
			cm.set(new float[] { 1.0f - process, 0f, 0f, 0f, 0f, 0f,
					1.0f - process, 0f, 0f, 0f, 0f, 0f, 1.0f - process, 0f, 0f,
					0f, 0f, 0f, 1f, 0f });
			paint.setColorFilter(new ColorMatrixColorFilter(cm));
			canvas.drawBitmap(mBitmap_cjxjw, 0, 0, paint);
			canvas.restore();

			int left = mImageVersionRect.centerX() - mBitmap_version.getWidth() / 2;
			int top = mImageVersionRect.centerY() - mBitmap_version.getHeight() / 2;
			canvas.drawBitmap(mBitmap_version, left, top, new Paint());

			// The label first appears at time 8 (8/15 ≈ 0.53); time 7 gives 0.47.
			if (process > 0.5f) {
				String lable = getContext().getResources().getString(R.string.start_camera_anim_title);
				StaticLayout titleLayout = new StaticLayout(lable, mTextPaintA, mScreenH,
						Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
				canvas.save();
				// After a 90-degree rotation about the screen centre, a layout mScreenH wide spans
				// the screen height; top puts it 6 dp inside the rotated frame's bottom edge,
				// which is the screen's left edge.
				canvas.rotate(90.0f, mScreenW /2, mScreenH /2);
				left = (mScreenW - titleLayout.getWidth()) / 2;
				top = (int) (mScreenH / 2  + mScreenW / 2 - titleLayout.getHeight() - 6f * mPixDensity);
				
				canvas.translate(left, top);
				titleLayout.draw(canvas);
				canvas.restore();
			}
			mHolder.unlockCanvasAndPost(canvas);
		}
	}

	private void drawString(int time, int totalTime) {
		// A 4-character string gives 7 frames per character: times 1–7 draw character 0, 8–14
		// character 1, up to 22–28 for character 3, while 29 and 30 give index 4 and draw nothing.
		// The local time passed on runs 1–7.
		int preCharCount = totalTime / mChaoJiSuoJian.length();
		int index = (time - 1) / preCharCount;
		if (index < mChaoJiSuoJian.length()) {
			// When CameraConfig reports a lite camera no characters are drawn, as in finish.
			if (!CameraConfig.getInstance(getContext()).isLiteCamera()) {
				String c = mChaoJiSuoJian.substring(index, index + 1);
				drawChar(time - index * preCharCount, preCharCount,
						c, mListCharRects.get(index));
			}	
		}
	}

	private void drawChar(int time, int totalTime, String text,Rect rect) {
		float process = (float) time / totalTime;
		// A 10% margin on each side keeps the glyph, scaled up to 1.2×, inside the locked region.
		Rect r = new Rect(rect.left - rect.width() / 10,
				rect.top - rect.height() / 10,
				rect.right + rect.width() / 10,
				rect.bottom + rect.height() / 10);
		Canvas canvas = mHolder.lockCanvas(r);
		if (canvas != null) {
			// White matches the background switchBackground ended on and wipes the previous
			// frame's glyph.
			canvas.drawColor(0xffffffff);
			canvas.save();
			// Scale shrinks from 1.2 toward 1.0 as the alpha rises from about 20% to full; local
			// time 1 of 7 gives about 1.17.
			float a = 1.2f - 0.2f * process;
			int alpha = (int) ((0.2f + 0.8f * process) * 255);
			Matrix matrix = new Matrix();

			// -rect.width/2 -rect.height/2
			matrix.reset();
			// Composed so a point is first shifted by minus half the box size, then scaled, then
			// moved to the box centre, then rotated 90 degrees about it; the glyph shrinks and
			// turns about the centre of its own box.
			matrix.setTranslate(-rect.width() * 0.5f,
					-rect.height() * 0.5f);
			Matrix gMatrix = new Matrix();
			gMatrix.reset();
			gMatrix.setScale(a, a);
			gMatrix.preConcat(matrix);

			// rect.width/2 rect.height/2
			matrix.reset();
			matrix.setTranslate(rect.exactCenterX(), rect.exactCenterY());
			gMatrix.postConcat(matrix);

			matrix.reset();
			matrix.setRotate(90f, rect.exactCenterX(),
					rect.exactCenterY());
			gMatrix.postConcat(matrix);

			// setMatrix replaces the canvas transform rather than adding to it.
			canvas.setMatrix(gMatrix);

			mTextPaintB.setAlpha(alpha);
			StaticLayout titleLayout = new StaticLayout(text, mTextPaintB, rect.width(),
					Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
			titleLayout.draw(canvas);
			canvas.restore();
			mHolder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Same placement without scaling, drawn into a canvas the caller has locked and will post;
	 * finish uses it to redraw every character in one frame.
	 */
	private void drawChar(int alpha, String text,Rect rect,Canvas canvas) {
			canvas.save();

			Matrix matrix = new Matrix();

			// -rect.width/2 -rect.height/2
			matrix.reset();
			matrix.setTranslate(-rect.width() * 0.5f, -rect.height() * 0.5f);
			Matrix gMatrix = new Matrix();
			gMatrix.reset();
			gMatrix.preConcat(matrix);

			// rect.width/2 rect.height/2
			matrix.reset();
			matrix.setTranslate(rect.exactCenterX(), rect.exactCenterY());
			gMatrix.postConcat(matrix);

			matrix.reset();
			matrix.setRotate(90f, rect.exactCenterX(), rect.exactCenterY());
			gMatrix.postConcat(matrix);

			canvas.setMatrix(gMatrix);

			mTextPaintB.setAlpha(alpha);
			StaticLayout titleLayout = new StaticLayout(text, mTextPaintB, rect.width(),
					Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
			titleLayout.draw(canvas);
			canvas.restore();
		
	}
	
	private void finish(int time, int totalTime) {
		float process = (float) time / totalTime;
		Rect rect = new Rect(0, 0, mScreenW, mScreenH);
		Canvas canvas = mHolder.lockCanvas(rect);
		if (canvas != null) {
			// Time 3 gives 204, and time 15 gives 0.
			int alpha = (int) (255 * (1 - process));
			int color = Color.argb(alpha, 255, 255, 255);
			// SRC replaces pixels, alpha included, instead of blending, so the surface becomes
			// translucent white and what lies beneath shows through more each frame.
			canvas.drawColor(color, PorterDuff.Mode.SRC);

			canvas.save();
			canvas.translate(mImageCenterRect.left, mImageCenterRect.top);
			Paint paint = new Paint();
			ColorMatrix cm = new ColorMatrix();

			// Zeroes red, green and blue while keeping alpha, so the title image is drawn as a
			// black silhouette faded by the paint alpha.
			cm.set(new float[] { 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
					0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f, 0f });
			paint.setColorFilter(new ColorMatrixColorFilter(cm));
			paint.setAlpha(alpha);
			canvas.drawBitmap(mBitmap_cjxjw, 0, 0, paint);

			canvas.restore();

			Paint paint1 = new Paint();
			paint1.setAlpha(alpha);
			int left = mImageVersionRect.centerX() - mBitmap_version.getWidth() / 2;
			int top = mImageVersionRect.centerY() - mBitmap_version.getHeight() / 2;
			canvas.drawBitmap(mBitmap_version, left, top, paint1);

			if (!CameraConfig.getInstance(getContext()).isLiteCamera()) {
				for (int i = 0; i < mChaoJiSuoJian.length(); i++) {
					drawChar(alpha, mChaoJiSuoJian.substring(i, i + 1),
							mListCharRects.get(i), canvas);
				}
			}
			
			mTextPaintA.setAlpha(alpha);
			String lable = getContext().getResources().getString(
					R.string.start_camera_anim_title);
			StaticLayout titleLayout = new StaticLayout(lable,
					mTextPaintA, mScreenH, Layout.Alignment.ALIGN_CENTER,
					1.0f, 0.0f, false);

			canvas.save();
			canvas.rotate(90.0f, mScreenW / 2, mScreenH / 2);
			left = (mScreenW - titleLayout.getWidth()) / 2;
			top = (int) (mScreenH / 2
					+ mScreenW / 2 - titleLayout.getHeight() - 6f
						* mPixDensity);
			canvas.translate(left, top);
			titleLayout.draw(canvas);
			canvas.restore();
			mHolder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Builds each missing piece in order: title bitmap and its rect, then badge, then character
	 * squares. Each later step measures from mImageCenterRect and mTextPaintB set by the first,
	 * and the squares also need mChaoJiSuoJian from beginDraw.
	 */
	private void checkImage() {
		if (mBitmap_cjxjw == null) {
			BitmapDrawable bitmapDrawable;
			if (CameraConfig.getInstance(getContext()).isLiteCamera()) {
				if (isCN()) {
					bitmapDrawable = (BitmapDrawable) getContext()
							.getResources().getDrawable(
									R.drawable.camera_start_anim_title_lite);
				} else {
					bitmapDrawable = (BitmapDrawable) getContext()
							.getResources()
							.getDrawable(
									R.drawable.camera_start_anim_title_en_lite);
				}
			} else {
				if (isCN()) {
					bitmapDrawable = (BitmapDrawable) getContext()
							.getResources().getDrawable(
									R.drawable.camera_start_anim_title);
				} else {
					bitmapDrawable = (BitmapDrawable) getContext()
							.getResources().getDrawable(
									R.drawable.camera_start_anim_title_en);
				}
			}
			mBitmap_cjxjw = bitmapDrawable.getBitmap();
			int imageWidth = mBitmap_cjxjw.getWidth();
			int imageHeight = mBitmap_cjxjw.getHeight();
			
			// For example, a 1920 px high surface and a 400×800 source give an image 825 high and
			// 412 wide.
			int desImageHeight = (int) (mScreenH * 0.43f);
			int desImageWidth = desImageHeight * imageWidth / imageHeight;
			mBitmap_cjxjw = Bitmap.createScaledBitmap(mBitmap_cjxjw,
					desImageWidth, desImageHeight, true);
			imageWidth = mBitmap_cjxjw.getWidth();
			imageHeight = mBitmap_cjxjw.getHeight();
			int left = (mScreenW - imageWidth) / 2;
			int top = (mScreenH - imageHeight) / 2;
			mImageCenterRect = new Rect(left, top, left + imageWidth, top
					+ imageHeight);

			mTextPaintB = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			float textSize;
			if (isCN()) {
				// Character size follows the image width: 42% of it for a Chinese locale, 40%
				// otherwise.
				textSize = mImageCenterRect.width() * 0.42f;
			} else {
				textSize = mImageCenterRect.width() * 0.40f;
			}
			mTextPaintB.setTextSize(textSize);
			mTextPaintB.setColor(0xff25c6ff);
			mTextPaintB.setAntiAlias(true);
		}

		if (mBitmap_version == null) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) getContext()
					.getResources().getDrawable(
							R.drawable.camera_start_anim_version5_0);
			mBitmap_version = bitmapDrawable.getBitmap();
			// The badge square's side is 40% of the image width; its left edge is 80% across and
			// its top at the image bottom, so it overhangs the lower-right corner.
			int sizeVersion = (int) (mImageCenterRect.width() * 0.4f);
			int left = (int) (mImageCenterRect.left + mImageCenterRect.width() * 0.8f);
			int top = mImageCenterRect.bottom;
			mImageVersionRect = new Rect(left, top, left + sizeVersion, top + sizeVersion);

			// Scales the badge, keeping aspect ratio, so its larger side equals the square's side
			// plus one stroke width.
			float versionW = mImageVersionRect.width() + mStrokeWidth;
			float scale = Math.min(versionW / mBitmap_version.getWidth(),
					versionW / mBitmap_version.getHeight());
			int desW = (int) (mBitmap_version.getWidth() * scale);
			int desH = (int) (mBitmap_version.getHeight() * scale);
			mBitmap_version = Bitmap.createScaledBitmap(mBitmap_version, desW,
					desH, true);
		}

		if (mListCharRects == null) {
			mListCharRects = new ArrayList<Rect>();
			float height;
			if (isCN()) {
				// Spacing between character centres spreads the column over 78% (Chinese locale)
				// or 82% of the image height.
				height = mImageCenterRect.height() * 0.78f / (mChaoJiSuoJian.length() - 1);
			} else {
				height = mImageCenterRect.height() * 0.82f / (mChaoJiSuoJian.length() - 1);
			}

			int size = (int) (mTextPaintB.getTextSize() * 1.2f);
			float padding = mTextPaintB.getTextSize() / 2;
			// The column's left edge is one square plus half a text size left of the image.
			int left = (int) (mImageCenterRect.left - size - padding);
			for (int i = 0; i < mChaoJiSuoJian.length(); i++) {
				// Offsets are symmetric about the image centre; for 4 characters the multipliers
				// are −1.5, −0.5, 0.5 and 1.5.
				float move = (-(mChaoJiSuoJian.length() - 1) * (float) (0.5) + i)
						* height;
				int top = (int) (mImageCenterRect.top
						+ mImageCenterRect.height() * 0.5f - size * 0.5f + move);

				Rect rect = new Rect(left, top, left + size, top + size);
				mListCharRects.add(rect);
			}
		}

	}

	/**
	 * Called on the draw thread; clearing all three makes checkImage rebuild them together, and
	 * the two rects are recomputed then.
	 */
	private void recycleImage() {
		if (mBitmap_cjxjw != null) {
			mBitmap_cjxjw.recycle();
			mBitmap_cjxjw = null;
		}
		if (mBitmap_version != null) {
			mBitmap_version.recycle();
			mBitmap_version = null;
		}

		if (mListCharRects != null) {
			mListCharRects = null;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mHandlerThread != null) {
			// Kept locally for the posted cleanup and the wait below.
			final Handler handler = mHandler;
			final HandlerThread thread = mHandlerThread;
			// Drops queued frames; the posted cleanup then quits the looper, which discards any
			// frame re-queued by a frame still running.
			handler.removeMessages(MSG_DRAW_ONE_FRAME);
			handler.post(new Runnable() {
				@Override
				public void run() {
					recycleImage();
					handler.getLooper().quit();
				}
			});
			// Waits for the cleanup so a new draw thread never shares the images with this one.
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			mHandlerThread = null;
			mHandler = null;
		}
	}

	/**
	 * A default-locale language starting with "zh" selects the Chinese images and layout ratios.
	 */
	private static boolean isCN() {
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();

		return language != null && language.startsWith("zh");
	}
	
	public interface AninFinishListener {
		void onFinish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;// 不让穿透
	}
}
