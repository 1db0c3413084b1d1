/*
 * Loads a display-sized copy of a bitmap off the UI thread. doInBackground shrinks the first
 * parameter through BitmapUtils.getBitmap to fit 1080x1500 or 1500x1080, whichever allows the
 * larger size. onPostExecute passes the result to the callback, first showing a centred failure
 * toast when it is null.
 */
package com.lenovo.scg.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

public class FacePrettyLoadScreennailTask extends AsyncTask<Bitmap, Void, Bitmap> {
	private static final int SCREENNAIL_WIDTH = 1080;
	private static final int SCREENNAIL_HEIGHT = 1500;
	private final Context context;
	private final LoadCompleteCallback callback;
	
	public FacePrettyLoadScreennailTask(Context context,LoadCompleteCallback callback) {
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	protected Bitmap doInBackground(Bitmap... params) {
		Bitmap bitmap = null;
		
		// Only the first parameter is used; a null one becomes a null result and so triggers the
		// failure toast.
		if (params[0] == null) {
			return null;
		}
		
		bitmap = new BitmapUtils(context).getBitmap(params[0], SCREENNAIL_WIDTH, SCREENNAIL_HEIGHT);
		
		return bitmap;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		if (result == null) {
			Toast toast =Toast.makeText(context, "加载图片失败了", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		// The callback also receives null results, so it must handle them.
		callback.onComplete(result);
	}
	
	public interface LoadCompleteCallback {
		public void onComplete(Bitmap result);
	}

}
