/*
 * Draws an overlay that reveals a scanning-line image a little more on each frame over a fixed
 * region of the preview. The constructor loads the clip drawable and the region's top-left corner
 * from resources once, then calls setVisible(false). Each onDraw call advances the drawable's
 * level and draws it. The level stored in the drawable between frames is the animation's only
 * state.
 */
package com.lenovo.scg.minicamera.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.ClipDrawable;
import android.util.Log;

import com.lenovo.scg.R;

public class MiniCameraScanningLineRender extends MiniCameraOverlayRenderer {
	private static final String TAG = "MiniCameraScanningLineRender";
	private Context mContext;
	private ClipDrawable mDrawable;
	private int mStep;
	private int mQrcodeLeft;
	private int mQrcodeTop;

	public MiniCameraScanningLineRender(Context c) {
		Log.i(TAG, "MiniCameraScanningLineRender.");
		mContext = c;
		initViews();
		setVisible(false);
	}

	private void initViews() {
		Resources r = mContext.getResources();
		// The cast requires this resource to be a clip drawable; any other drawable type throws
		// ClassCastException here, in the constructor.
		mDrawable = (ClipDrawable) r.getDrawable(R.drawable.minicamera_scanning_line_qr_clip_drawable);
		mQrcodeLeft = r.getDimensionPixelSize(R.dimen.minicamera_preview_lock_qrcode_left);
		mQrcodeTop = r.getDimensionPixelSize(R.dimen.minicamera_preview_lock_qrcode_top);
	}
	@Override
	public void onDraw(Canvas canvas) {
		drawScanningLine(canvas);
	}
	// Advances the clip level each frame, wrapping back to the first step
	private void  drawScanningLine(Canvas canvas){
		Log.i(TAG, "MiniCameraScanningLineRender, drawScanningLine");
		int level = mDrawable.getLevel();
		Log.i(TAG, "level = " + level);
		// A ClipDrawable's level runs from 0 to 10000. Each draw adds 1000, and a sum past 10000
		// restarts at 1000. For example, 0 becomes 1000, 9000 becomes 10000, and 10000 becomes
		// 11000 and then 1000, so the visible part grows in ten steps and then starts over.
		if(level <= 10000){
			level +=1000;
			if (level > 10000) {
				level = 1000;
			}
			mDrawable.setLevel(level);
		}
		// Left and top come from dimension resources, but right and bottom are fixed at 920 and
		// 680 pixels whatever the screen size.
		mDrawable.setBounds(mQrcodeLeft, mQrcodeTop, 920, 680);
		mDrawable.draw(canvas);
	}
}
