/*
 * Turns YVU420sp preview frames into small RGB_565 bitmaps on worker threads and hands each one
 * back through Callback on the thread that built the object. getBitmap queues a task, converBitmap
 * does the scaling, native colour conversion, rotation and re-encoding, and mHandler relays the
 * result to returnBitmap. A failed conversion is delivered as null.
 */
package com.lenovo.scg.common.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.scg.LeCSCJNI.LeCSColorFormat;
import com.lenovo.scg.LeCSCJNI.LeColorConvert;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.bitmap.BitmapUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConvertBitmapTask {
	private static final int RETURN_BITMAP = 1;
	private static final String BITMAP_OBJ = "BITMAP_OBJ";

	private Context mContext;
	private ExecutorService mExecutorService;
	private Callback mCallback;

	public interface Callback {
		void onPostExecute(Bitmap bitmap);
	}

	public ConvertBitmapTask(Context context) {
		// Two workers let two frames convert at once, so results can reach the callback in either
		// order.
		mExecutorService = Executors.newFixedThreadPool(2);

		mContext = context;
	}

	public void getBitmap(final byte[] yuvData, final int width,
			final int height, final int orientation) {
		// yuvData is read later on a worker, so changing the array after this call changes what
		// gets converted.
		mExecutorService.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = converBitmap(yuvData, width, height,
						orientation);

				mHandler.obtainMessage(RETURN_BITMAP, bitmap).sendToTarget();
			}
		});
	}

	private Bitmap converBitmap(byte[] yuvData, int width, int height,
			int orientation) {
		Bitmap bitmap = null;
		try {
			LeColorConvert pColorConvert = new LeColorConvert();

			int realWidth = (int) mContext.getResources().getDimension(
					R.dimen.muliti_frame_anim_width);
			int realHeight = (int) mContext.getResources().getDimension(
					R.dimen.muliti_frame_anim_height);

			// For a landscape frame, the target box swaps so it has the same aspect as the frame.
			if (width > height) {
				int tmp = realHeight;
				realHeight = realWidth;
				realWidth = tmp;
			}

			// The larger ratio is taken so the result covers the whole target box. Example: a
			// 400x300 box and a 1280x720 frame give 0.3125 and 0.4167, so the bitmap is 533x300.
			float scaleW = (float) realWidth / width;
			float scaleH = (float) realHeight / height;
			float scale;
			if (scaleW > scaleH) {
				scale = scaleW;
			} else {
				scale = scaleH;
			}

			Log.i("ConvertBitmapTask", "width*scale:" + (width * scale)
					+ ",height*scale:" + (height * scale));
			Bitmap bmp = Bitmap.createBitmap((int) (width * scale),
					(int) (height * scale), Bitmap.Config.ARGB_8888);
			pColorConvert.Init();
			pColorConvert
					.ImageConvertToScaleBitmap(
							yuvData,
							width,
							height,
							LeCSColorFormat.ColorFormat.LE_CLR_FMT_YVU420sp,
							bmp);
			pColorConvert.Finish();

			if ((orientation % 180) != 0) {
				// Side orientations turn by orientation + 180, so 90 turns 270 degrees and 270
				// turns 450.
				bmp = BitmapUtils.rotateBitmap(bmp, orientation + 180, true);
			}

			if (bmp != null) {
				// The ARGB frame is redrawn with dithering into an RGB_565 bitmap, which halves
				// the memory per pixel, and the ARGB copy is then recycled.
				bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
						Bitmap.Config.RGB_565);
			}

			Paint paint = new Paint();
			paint.setDither(true);
			Canvas canvas = new Canvas();
			canvas.setBitmap(bitmap);
			canvas.drawBitmap(bmp, 0, 0, paint);

			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception in the steps above yields a null result rather than ending the worker
			// task.
			bitmap = null;
		}

		return bitmap;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RETURN_BITMAP:
				Bitmap bitmap = (Bitmap) msg.obj;
				returnBitmap(bitmap);
				break;
			default:
				break;
			}
		}
	};

	private void returnBitmap(Bitmap bitmap) {
		if (mCallback != null) {
			mCallback.onPostExecute(bitmap);
		}
	}

	public void setCallback(Callback callback) {
		this.mCallback = callback;
	}

	public void shutdownExecutorService() {
		mExecutorService.shutdown();
	}
}
