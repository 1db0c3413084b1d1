/*
 * Image view that fills the screen width and draws its bitmap into a rectangle chosen in
 * onMeasure. setImageBitmap stores the bitmap and reapplies the layout params read from XML, which
 * leads to a new measure pass; onMeasure then picks the view height, the destination rectangle
 * and, for small images, a nine-patch frame rectangle; onDraw paints the frame and then the bitmap
 * over it. The paint, rectangles and nine-patch are set up only in the two-argument (XML)
 * constructor.
 */
package com.lenovo.scg.gallery3d.weibo.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.common.Utils;

public class MatchWidthImageView extends ImageView {
	private int deviceWidth = 0;
	private int height = 1;
	private float scall = 1;
	/**
	 * Six screen heights; taller scaled images are shrunk to this height.
	 */
	private int imageMaxHeight = 1;
	private GestureDetector mDetector;
	private Paint mPaint;
	private LinearLayout.LayoutParams mLayoutParams;
	private Rect dstRect;
	private Rect srcRect;
	private Bitmap mBitmap;
	private NinePatch mNinePatch;
	private Bitmap mNinePathBmp;
	/**
	 * Frame rectangle for the nine-patch, set only in the centered branches of onMeasure; the
	 * other branches leave it unchanged.
	 */
	private Rect mNineRect;

	/**
	 * Gap in pixels between the bitmap and the frame on each side.
	 */
	private int offsetSize = 120;

	public MatchWidthImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MatchWidthImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mLayoutParams = new LinearLayout.LayoutParams(context, attrs);
		Point size = new Point();

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getSize(size);
		deviceWidth = size.x;
		imageMaxHeight = size.y * 6;
		dstRect = new Rect();
		srcRect = new Rect();
		
		mNineRect = new Rect();
		mNinePathBmp = BitmapFactory.decodeResource(getResources(), R.drawable.weibo_wdy_small_pic_bg);
		mNinePatch = new NinePatch(mNinePathBmp, mNinePathBmp.getNinePatchChunk(), null);
	}

	public MatchWidthImageView(Context context) {
		super(context);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		mBitmap = bm;
		setLayoutParams(mLayoutParams);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(mBitmap != null) {
			// Float division: a 400 px wide bitmap on a 1080 px screen gives scall 2.7, and height
			// is the bitmap height at that scale.
			scall = Float.valueOf("" + deviceWidth) / mBitmap.getWidth();
			height = (int) (scall * mBitmap.getHeight());
			int minHeight = getMinimumHeight();
			
			srcRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			
			// This case is tested before the small-image one, so a bitmap whose scaled height fits
			// minHeight is centered at native size: 400x100 with width 1080 and minHeight 600
			// gives scaled height 270, dstRect (340,250,740,350) and frame (220,130,860,470).
			if(height <= minHeight) {
				//scall图片高度小于minHeight
				setMeasuredDimension(deviceWidth, minHeight);
				dstRect.set( (deviceWidth - mBitmap.getWidth())/2, (minHeight - mBitmap.getHeight())/2, (deviceWidth + mBitmap.getWidth())/2, (mBitmap.getHeight() + minHeight)/2);	
				
				// If the bitmap plus a 120 px margin on each side would not fit in width or
				// height, it is shrunk by 1.3 and centered again.
				if(dstRect.width() + offsetSize*2 >= deviceWidth || minHeight <= dstRect.height() + offsetSize*2) {
					//从中间压下直接显示图片
					int scalBmpW = (int) (mBitmap.getWidth()/1.3);
					int scalBmpH = (int) (mBitmap.getHeight()/1.3);
					dstRect.set( (deviceWidth - scalBmpW)/2, (minHeight - scalBmpH)/2, (deviceWidth + scalBmpW)/2, (minHeight + scalBmpH)/2);
				} 
				
				mNineRect.set(dstRect.left - offsetSize, dstRect.top - offsetSize,
						dstRect.right + offsetSize, dstRect.bottom + offsetSize);
				//设置背景框
				setBackgroundResource(R.drawable.weibo_single_weibo_header_bg);
			} else if (height >= imageMaxHeight) {
				//scall图片会过高,按照最大限制高度压缩：
				float scallMatchHeight = Float.valueOf("" + imageMaxHeight)/ mBitmap.getHeight();
				int width = (int) (mBitmap.getWidth() * scallMatchHeight);
				setMeasuredDimension(deviceWidth, imageMaxHeight);
				dstRect.set((deviceWidth - width)/2, 0, (deviceWidth + width)/2, imageMaxHeight);
				setBackgroundResource(R.drawable.weibo_single_weibo_header_bg);
			} else if ((int)scall >= 4) {
				//小图拉大处理：
				float smallScalValue = Float.valueOf("" + (deviceWidth/5))/mBitmap.getWidth();
				int smallHeght = (int)(mBitmap.getHeight() * smallScalValue);
				int smalWidth = deviceWidth/5;
				
				if(smallHeght <= minHeight) {
					//小图拉大后居中
					setMeasuredDimension(deviceWidth, minHeight);
					dstRect.set((deviceWidth - smalWidth)/2, (minHeight - smallHeght)/2, (deviceWidth + smalWidth)/2, (minHeight + smallHeght)/2);
					// Keeps at least 120 px above and below for the frame: when the gap is 240 or
					// less, the bitmap is scaled to minHeight - 240 tall.
					if(minHeight - smallHeght <= 240) {
						float smallScallHeight = Float.valueOf("" + (minHeight - 240))/mBitmap.getHeight();
						int smallWidth2 = (int)(mBitmap.getWidth() * smallScallHeight);
						int smallHeight2 = minHeight - 240;
						dstRect.set((deviceWidth - smallWidth2)/2, (minHeight - smallHeight2)/2, (deviceWidth + smallWidth2)/2, (minHeight + smallHeight2)/2);					
					}
					
					mNineRect.set(dstRect.left - 120, dstRect.top - 120, dstRect.right + 120, dstRect.bottom + 120);
				}
				else {
					//按比例压缩
					setMeasuredDimension(deviceWidth, smallHeght);
					dstRect.set((deviceWidth - smalWidth)/2, 0, (deviceWidth + smalWidth)/2, smallHeght);
				}
				
				setBackgroundResource(R.drawable.weibo_single_weibo_header_bg);
			} else {
				//图片高度适中：
				setMeasuredDimension(deviceWidth, height);
					// For a moderate height the bitmap is drawn from the left edge at the measured
					// view width.
					dstRect.set(0, 0, deviceWidth, height);	
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The frame is drawn first so the bitmap covers it; a recycled bitmap is skipped, and draw
		// errors are logged, not thrown.
		if(mNineRect != null) {
			mNinePatch.draw(canvas, mNineRect);
		}
		try {
			if (mBitmap != null && !mBitmap.isRecycled()) {
				super.onDraw(canvas);
				canvas.drawBitmap(mBitmap, srcRect, dstRect, mPaint);
			}
		} catch (Exception e) {
			Utils.TangjrLogEx("MatchWidthImageView onDraw error:%s", e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
}
