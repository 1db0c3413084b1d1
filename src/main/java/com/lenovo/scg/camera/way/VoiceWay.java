/*
 * Runs a speech-recognition engine as a capture way and presses the shutter when the engine
 * reports a result. Opening or resuming starts the engine and closing or pausing stops it. On
 * first start it copies a license asset and the voice database onto external storage, then
 * initializes the engine. If the database must first be unzipped, initialization waits for
 * MSG_INIT from the unzip thread. The handler re-arms listening after each result or error, and
 * the static close time postpones any reopen that comes within 500 ms of a close.
 */
package com.lenovo.scg.camera.way;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lenovo.scg.camera.voiceshutter.VREngineListener;
import com.lenovo.scg.camera.voiceshutter.VREngineWrapper;
import com.lenovo.scg.gallery3d.common.SCGInputFilter;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.common.utils.file.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VoiceWay extends CaptureWay {
	private static final String TAG = "VREngineVoiceWay";
	public static final String DB_PATH =
			Environment.getExternalStorageDirectory().getPath() + File.separator + ".SCG" + File.separator;
	private static final String ZIP_NAME = "voicedb.zip";
	private static final String DB_NAME = "voicedb";
	public static final String LICENSE_NAME = "voice_license";
	/**
	 * Static, so the 500 ms reopen gap is measured across instances; starting at 0 lets the first
	 * open go straight through.
	 */
	private static long mCloseEngineTime = 0;
	private Context mContext = null;
	private boolean initSuccess = false;
	private boolean isWayOpened = false;
	private final int TAKE_PICTURE_TIME = 500;
	private final int CHECK_RESTART_TIME = 500;
	private final int MSG_RESTART = 1;
	private final int MSG_INIT = 2;
	private static final int MSG_SAVE_DONE = 3;
	private static final int MSG_OPEN_ENGINE = 4;
	private VREngineListener mListener = null;
	/**
	 * Cleared once a result triggers the shutter and set again by MSG_SAVE_DONE, so results heard
	 * while a capture is under way are dropped.
	 */
	private boolean allowProcessing = true;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds this object, so every
	 * message and posted Runnable here runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_RESTART:
				Log.d(TAG, "handleMessage: MSG_RESTART initSuccess = " + initSuccess);
				if (initSuccess) {
					VREngineWrapper.Start(mListener);
				}
				break;

			case MSG_INIT:
				Log.d(TAG, "handleMessage: MSG_INIT");
				// Reached after the background unzip; it initializes only if the way is still open
				// and not yet initialized, so a close during the unzip leaves the engine alone.
				if (isWayOpened && !initSuccess && 0 == VREngineWrapper.Init(mContext, DB_PATH, DB_NAME)) {
					restart(500);
					initSuccess = true;
				}
				break;
			case MSG_SAVE_DONE:
				// Fires when the shutter timer plus 500 ms has passed after a voice-triggered
				// capture, re-enabling results and listening.
				allowProcessing = true;
				restart(500);
				break;
			case MSG_OPEN_ENGINE:
				Log.d(TAG, "handleMessage: MSG_OPEN_ENGINE");
				openEngine();
				break;

			default:
				break;
			}
		}
	};

	public VoiceWay() {
		super();

	}

	@Override
	public void open() {
		openEngine();
	}

	@Override
	public void close() {
		closeEngine();
	}

	@Override
	public void onPause() {
		closeEngine();
	}

	@Override
	public void onResume() {
		openEngine();
	}

	@Override
	public boolean onShutterButtonClick() {
		return false;
	}

	/**
	 * Dropping any pending MSG_RESTART first makes repeated calls collapse into a single Start,
	 * issued after the last requested delay.
	 */
	private void restart(long delay) {
		mHandler.removeMessages(MSG_RESTART);
		mHandler.sendEmptyMessageDelayed(MSG_RESTART, delay);
	}

	private void openEngine() {
		if (isWayOpened) {
			Log.d(TAG, "openEngine() : isWayOpened && return");
		} else {
			Log.d(TAG, "openEngine()");
			long time = System.currentTimeMillis();
			long intervals = 0;
			Log.d(TAG, "openEngine(): time = " + time);
			Log.d(TAG, "openEngine(): mCloseEngineTime = " + mCloseEngineTime);
			// Example: closed at t=1000 and reopened at t=1200 gives 200 < 500, so the open is
			// retried at 1700, where the gap is 700 and it goes ahead.
			intervals = time - mCloseEngineTime;
			Log.d(TAG, "openEngine(): time - mCloseEngineTime = " + intervals);
			if (intervals < TAKE_PICTURE_TIME) {
				mHandler.sendEmptyMessageDelayed(MSG_OPEN_ENGINE, TAKE_PICTURE_TIME);
				Log.d(TAG, "openEngine(): deley open && return;");
			} else {
				mListener = new mySpeechListener();

				// On first use the context comes from mWayPara. If the database already exists,
				// Init runs here. Otherwise checkDB returns false and Init happens later through
				// MSG_INIT.
				if (!initSuccess) {
					mContext = ((CaptureWayPara) mWayPara).getContext();
					checkLicense();
					if (checkDB() && 0 == VREngineWrapper.Init(mContext, DB_PATH, DB_NAME)) {
						restart(500);
						initSuccess = true;
					}

				} else {
					VREngineWrapper.Start(mListener);
				}
				// Set even while Init waits for the unzip, because MSG_INIT acts only while this
				// flag is true.
				isWayOpened = true;
				Utils.TangjrLog("open voice Engine end");
			}
		}
	}

	private void closeEngine() {
		// Pending restarts and postponed opens are cancelled even when the way is not open, so a
		// deferred open cannot start the engine after a close.
		if (mHandler.hasMessages(MSG_RESTART)) {
			mHandler.removeMessages(MSG_RESTART);
		}
		if (mHandler.hasMessages(MSG_OPEN_ENGINE)) {
			mHandler.removeMessages(MSG_OPEN_ENGINE);
		}

		if (!isWayOpened) {
			Log.d(TAG, "closeEngine() : !isWayOpened && return");
		} else {
			Log.d(TAG, "closeEngine()");
			mCloseEngineTime = System.currentTimeMillis();
			Log.d(TAG, "closeEngine(): mCloseEngineTime = " + mCloseEngineTime);
			if (initSuccess) {
				// Stop and Exit are called only if Init succeeded. Clearing initSuccess below
				// forces a full Init on the next open.
				VREngineWrapper.Stop();
				VREngineWrapper.Exit();
			}
			isWayOpened = false;
			initSuccess = false;
			mListener = null;
			Utils.TangjrLog("close voice Engine end");
		}
	}

	@Override
	public String getWayName() {
		return CaptureWayFactory.mMapWay2PrompName.get(CaptureWayFactory.WAY.VOICE);
	}

	private class mySpeechListener implements VREngineListener {
		@Override
		public void onStartPoint() {
			Log.d(TAG, "onStartPoint tid:" + java.lang.Thread.currentThread().getId());
		}

		@Override
		public void onEndPoint() {
			Log.d(TAG, "onEndPoint tid:" + java.lang.Thread.currentThread().getId());
		}

		@Override
		public void onBegin() {
			Log.d(TAG, "onBegin tid:" + java.lang.Thread.currentThread().getId());
		}

		@Override
		public void onError(int error) {
			Log.d(TAG, "onError ---> " + error + " tid:" + java.lang.Thread.currentThread().getId());
			restart(500);
		}

		/**
		 * Posts to mHandler so that the guards, the input lock and the shutter click run on the
		 * handler's thread. Each rejected result re-arms listening after 500 ms.
		 */
		@Override
		public void onResult(String result) {
			Log.d(TAG, "onResults: ---> " + result + " tid:" + java.lang.Thread.currentThread().getId());
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!allowProcessing) {
						Log.d(TAG, "onResult(): !allowProcessing && return");
						restart(500);
						return;
					}

					if (!CaptureWayManager.getInstance().isAllowWayCapture()) {
						Log.d(TAG, "onResult() isAllowWayCapture && return");
						restart(500);
						return;
					}

					if (SCGInputFilter.isInputLocked()) {
						Log.d(TAG, "onResult() isInputLocked && return");
						restart(500);
						return;
					}

					if (CaptureWayManager.getInstance().isCapture3sDelayOn()) {
						// With the 3-second delay on, the input lock's maximum hold is raised to
						// 8000 ms so it can outlast the countdown.
						SCGInputFilter.setMaxLockTimeOut(8000);
					}
					if (!SCGInputFilter.lockInput(TAG)) {
						Log.d(TAG, "VREngineVoiceWay:onResult: lockInput failed && return");
						restart(500);
						return;
					}

					// Example: a shutter timer of 3 gives 3000 + 500 = 3500 ms before
					// MSG_SAVE_DONE restores processing and listening.
					int delay = getShtterTimer() * 1000;
					delay = delay + 500;
					Log.d(TAG, "save done time @ " + delay);
					mHandler.sendEmptyMessageDelayed(MSG_SAVE_DONE, delay);
					allowProcessing = false;

					clickShutterButton();
				}
			});
		}
	};

	/**
	 * Returns true only if the database file already exists. Otherwise it starts the unzip on a
	 * new thread and returns false at once, with no completion signal.
	 */
	public static boolean checkDB(final Context context) {
		File file = new File(DB_PATH, DB_NAME);
		if (file.exists()) {
			Log.d(TAG, "db File already exist!");
			return true;
		}
		Thread copydb = new Thread() {
			public void run() {
				InputStream inputStream = null;
				try {
					long t1 = System.currentTimeMillis();
					inputStream = context.getAssets().open(ZIP_NAME);
					ZipUtils.unzip(inputStream, DB_PATH);
					Log.d(TAG, "upzip db cost " + (System.currentTimeMillis() - t1));

				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		copydb.start();
		return false;
	}

	private boolean checkDB() {
		File file = new File(DB_PATH, DB_NAME);
		if (file.exists()) {
			Log.d(TAG, "db File already exist!");
			return true;
		}
		Thread copydb = new Thread() {
			public void run() {
				InputStream inputStream = null;
				try {
					long t1 = System.currentTimeMillis();
					inputStream = mContext.getAssets().open(ZIP_NAME);
					ZipUtils.unzip(inputStream, DB_PATH);
					Log.d(TAG, "upzip db cost " + (System.currentTimeMillis() - t1));

				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Sent from the finally block, so the handler attempts Init whether or not the
					// unzip succeeded.
					mHandler.sendEmptyMessage(MSG_INIT);
				}
			}
		};
		copydb.start();
		return false;
	}

	/**
	 * Copies the license asset to DB_PATH in 1 KB chunks on the calling thread, and only when the
	 * file is not already there.
	 */
	private boolean checkLicense() {
		Log.d(TAG, "checkLicense()");
		File file = new File(DB_PATH, LICENSE_NAME);
		if (file.exists()) {
			Log.d(TAG, "license File already exist!");
			return true;
		}
		InputStream inputStream = null;
		try {
			long t1 = System.currentTimeMillis();
			inputStream = mContext.getAssets().open(LICENSE_NAME);

			FileOutputStream fs = new FileOutputStream(DB_PATH + LICENSE_NAME);

			byte[] buffer = new byte[1024];
			int byteread = 0;
			while ((byteread = inputStream.read(buffer)) != -1) {
				fs.write(buffer, 0, byteread);
			}

			inputStream.close();
			fs.close();
			Log.d(TAG, "copy license cost " + (System.currentTimeMillis() - t1));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
}
