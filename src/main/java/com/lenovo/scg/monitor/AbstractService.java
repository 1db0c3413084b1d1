/*
 * Base for services that show a floating overlay window through the WindowManager; subclasses
 * build the views, create the window and refresh it at a given Position. The layout parameters and
 * the window manager are created lazily and kept in fields, so every getter call returns and
 * updates one shared LayoutParams object. A shared Handler carries refresh work, and
 * stopRefreshData clears everything queued on it.
 */
package com.lenovo.scg.monitor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public abstract class AbstractService extends Service implements OnTouchListener, OnClickListener{
	
	protected WindowManager mWindowManager = null;
	protected LayoutParams mLayoutParams = null;
	
	protected Handler refreshHandler = new Handler();
	private Runnable refreshRunnable = null;
	private static final int refreshDelayTime = 1500;
	
	/**
	 * Defaults: a phone-type window that does not take key focus, centered, sized to its content,
	 * with an RGBA_8888 surface, and x and y starting at 0.
	 */
	public LayoutParams getmLayoutParams() {
		if(mLayoutParams == null){
			mLayoutParams = new LayoutParams();
			mLayoutParams.type = LayoutParams.TYPE_PHONE;
			mLayoutParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
			mLayoutParams.gravity = Gravity.CENTER;
			mLayoutParams.x = 0;
			mLayoutParams.y = 0;
			mLayoutParams.width = LayoutParams.WRAP_CONTENT;
			mLayoutParams.height = LayoutParams.WRAP_CONTENT;
			mLayoutParams.format = PixelFormat.RGBA_8888;
		}
		return mLayoutParams;
	}

	/**
	 * A null position returns null; otherwise the shared params are moved to the position's x and
	 * y and returned.
	 */
	public LayoutParams getmLayoutParams(Position newPosition) {
		if(newPosition == null){
			return null;
		}
		if(mLayoutParams == null){
			mLayoutParams = getmLayoutParams();
		}
		mLayoutParams.x = newPosition.getxPosition();
		mLayoutParams.y = newPosition.getyPosition();
		return mLayoutParams;
	}
	
	public void setmLayoutParams(LayoutParams mLayoutParams) {
		this.mLayoutParams = mLayoutParams;
	}

	public Handler getRefreshHandler() {
		return refreshHandler;
	}

	protected void stopRefreshData(){
		if(refreshRunnable!=null){
			refreshHandler.removeCallbacks(refreshRunnable);
		}
		// A null token removes every pending callback and message on this handler, including those
		// posted by subclasses.
		refreshHandler.removeCallbacksAndMessages(null);
	}
	
	protected WindowManager getmWindowManager() {
		if(mWindowManager == null){
			mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}
	
	public void setmWindowManager(WindowManager mWindowManager) {
		this.mWindowManager = mWindowManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service runs only when started.
		return null;
	}
	
	public abstract void initViews();
	public abstract void createFloatWindow();
	public abstract void refreshFloatWindow(View view,Position position);
	public abstract View getFloatWindowLayoutView(int Resource);
	
	
}
