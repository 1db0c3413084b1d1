/*
 * Runs the preview face-beautify engine on its own handler thread. Callers post INIT, RESET,
 * RELEASE or SET messages whose arg1 and arg2 carry a width and height or a parameter key and
 * value. INIT creates the engine, reads two asset files into fixed-size buffers and initializes it
 * for the frame size. RESET reinitializes with the buffers already loaded, and RELEASE
 * uninitializes and drops everything. The engine, buffers and size are state guarded by this
 * object's monitor, which other threads also take when reading the engine through
 * getFaceBeautyPreviewEng.
 */
package com.lenovo.leos.liveEffect;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class FaceBeautyPreviewParmaThread extends HandlerThread implements
		Handler.Callback {
	public static final int FACEBEAUTY_INIT = 1;
	public static final int FACEBEAUTY_RESET = 2;
	public static final int FACEBEAUTY_RELEASE = 3;
	public static final int FACEBEAUTY_SET = 4;
	private String TAG = "FaceBeautyPreviewParmaThread";
	private final Object mLock = new Object();
	private boolean isLocked = false;

	private int mWidth;
	private int mHeight;

	private FaceBeautyJNI mFaceBeautyEng = null;
	private boolean isInited;
	/**
	 * Byte counts read from the two asset files, also used as the lengths of the buffers passed to
	 * init.
	 */
	public static final int OUTLINE_SIZE = 1268480;
	public static final int MAKEUP_SIZE = 457652;

	private byte[] mOutlineData = null;
	private byte[] mMakeupData = null;

	private Context mCameraContext;

	public FaceBeautyPreviewParmaThread(String name, Context mContext) {
		super(name);
		mCameraContext = mContext;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Log.w(TAG, "handleMessage " + msg.what);
		switch (msg.what) {
		case FACEBEAUTY_INIT:
			Log.d("jdoe", "FACEBEAUTY_INIT");
			initFaceBeautyPreviewEng(msg.arg1, msg.arg2);
			if (isLocked)
				mLock.notifyAll();
			break;
		case FACEBEAUTY_RESET:
			Log.d("jdoe", "FACEBEAUTY_RESET");
			resetFaceBeautyPreviewEng(msg.arg1, msg.arg2);
			if (isLocked)
				mLock.notifyAll();
			break;
		case FACEBEAUTY_RELEASE:
			Log.d("jdoe", "FACEBEAUTY_RELEASE");
			deinitFaceBeautyPreviewEng();
			break;
		case FACEBEAUTY_SET:
			Log.d("jdoe", "FACEBEAUTY_SET");
			// SET needs an engine, so it must follow INIT and not come after RELEASE.
			mFaceBeautyEng.setParameter(msg.arg1, msg.arg2);
			break;
		default:
			break;
		} // switch
		// Returning true marks every message, including unknown ones, as handled.
		return true;
	}

	public synchronized FaceBeautyJNI getFaceBeautyPreviewEng() {
		return mFaceBeautyEng;
	}

	private synchronized void initFaceBeautyPreviewEng(int width, int height) {
		Log.d("jdoe", "initFaceBeautyPreviewEng");
		Log.d("jdoe", "width = " + width);
		Log.d("jdoe", "height = " + height);
		if (mFaceBeautyEng == null) {
			Log.d("jdoe", "new mFaceBeautyEng");
			mFaceBeautyEng = new FaceBeautyJNI();
		}
		// A repeated size means the engine is already set up, so nothing is reloaded; mWidth and
		// mHeight start at 0 and RELEASE sets them back to 0.
		if ((width == mWidth) && (height == mHeight)) {
			Log.d("jdoe", "just return");
			return;
		}
		mWidth = width;
		mHeight = height;

		if ((mFaceBeautyEng != null) && isInited) {
			Log.d("jdoe", "mFaceBeautyEng.uninit()");
			mFaceBeautyEng.uninit();
			isInited = false;
		}

		if (mFaceBeautyEng != null) {
			Log.w(TAG, "initFaceBeautyPreviewEng preview size" + width + "*"
					+ height);
			// Buffers are allocated once and reused across size changes; RELEASE nulls them, so
			// the next INIT allocates them and reads the assets again.
			if (mOutlineData == null) {
				mOutlineData = new byte[OUTLINE_SIZE];
			}
			if (mMakeupData == null) {
				mMakeupData = new byte[MAKEUP_SIZE];
			}
			getOutlineAndMakeupData("outline.dat", "makeup_basic.dat",
					OUTLINE_SIZE, MAKEUP_SIZE, mOutlineData, mMakeupData);

			Log.d("jdoe", "mFaceBeautyEng.init()");
			mFaceBeautyEng.init(width, height, mOutlineData, mMakeupData, false);
			isInited = true;
		}
	}

	private synchronized void resetFaceBeautyPreviewEng(int width, int height) {

		Log.w("jdoe", "FaceBeauty resetFaceBeautyPreviewEng width = "
				+ width + "height = " + height);
		Log.d("jdoe", "mWidth = " + mWidth);
		Log.d("jdoe", "mHeight = " + mHeight);

		// Unlike INIT, RESET neither creates the engine nor reads the assets; it only
		// reinitializes for a new size with buffers from an earlier INIT.
		if ((width == mWidth) && (height == mHeight)) {
			Log.d("jdoe", "width == mWidth && height == mHeight, return");
			return;
		}

		if (mFaceBeautyEng == null) {
			Log.d("jdoe", "mFaceBeautyEng == null, return");
			return;
		}

		mWidth = width;
		mHeight = height;

		if (mFaceBeautyEng != null) {
			Log.w(TAG, "jd1 mFaceBeautyEng != null");
			mFaceBeautyEng.uninit();
		}

		if ((mOutlineData != null) && (mMakeupData != null)) {
			mFaceBeautyEng.init(width, height, mOutlineData, mMakeupData, false);
		}
	}

	private synchronized void deinitFaceBeautyPreviewEng() {
		Log.d("jdoe", "deinitFaceBeautyPreviewEng");
		if (mFaceBeautyEng != null) {
			// uninit runs only if init has run since the last release, and clearing the size
			// afterwards makes the next INIT reinitialize.
			if (isInited) {
				mFaceBeautyEng.uninit();
			}
			mFaceBeautyEng = null;
		}
		if (mOutlineData != null) {
			mOutlineData = null;
		}
		if (mMakeupData != null) {
			mMakeupData = null;
		}
		isInited = false;
		mWidth = 0;
		mHeight = 0;
	}

	private void getOutlineAndMakeupData(String oulinePath, String makeupPath,
			int outlineSize, int makeupSize, byte[] outlineByteArray,
			byte[] makeupByteArray) {
		// Each asset is streamed into the caller's buffer up to the given size; an IOException
		// skips the remaining reads and is only logged, so init still runs with whatever the
		// buffers hold.
		AssetManager am = mCameraContext.getAssets();

		// read outline data, then makeup data, from the assets
		InputStream is = null;
		try {

			is = am.open(oulinePath, AssetManager.ACCESS_STREAMING);
			readFully(is, outlineByteArray, outlineSize);
			is.close();
			is = null;

			is = am.open(makeupPath, AssetManager.ACCESS_STREAMING);
			readFully(is, makeupByteArray, makeupSize);
			is.close();
			is = null;

		} catch (IOException e) {
			Log.e(TAG, "FlawLess_Native getOutlineAndMakeupData exception");
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void readFully(InputStream is, byte[] buf, int size)
			throws IOException {
		int off = 0;
		while (off < size) {
			int n = is.read(buf, off, size - off);
			if (n < 0) {
				break;
			}
			off += n;
		}
	}
}
