/*
 * Keeps an in-memory index of face-detection results for the device's MediaStore images, keyed by
 * image id, and mirrors it in a FaceDataDb that has a main table and an extras table. startDetect
 * runs one pass on a background thread. The pass reloads the stored records and removes those
 * whose image is gone. It then either examines new images one at a time, or decodes every
 * unprocessed image on several DecodeFileThread workers, clusters their face features, and saves
 * all the records. Editing methods write to the database first and change the cached items only
 * when that write reports success. Regroup threads recluster unnamed faces once a day has passed,
 * and listener callbacks report progress from the worker threads.
 */
package com.lenovo.scg.face;

import static com.lenovo.scg.gallery3d.common.Utils.TangjrLog;
import static com.lenovo.scg.gallery3d.common.Utils.TangjrLogEx;
import static com.lenovo.scg.gallery3d.common.Utils.assertTrue;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.lenovo.leos.lega.CLeGaFaceBitmap;
import com.lenovo.leos.lega.CLeGaFaceClassifier;
import com.lenovo.leos.lega.CLeGaFaceClassifyExtraData;
import com.lenovo.leos.lega.CLeGaFaceClassifyResult;
import com.lenovo.leos.lega.CLeGaFaceData;
import com.lenovo.leos.lega.CLeGaFaceDetectParam;
import com.lenovo.leos.lega.CLeGaFaceFeature;
import com.lenovo.leos.lega.CLeGaInt;
import com.lenovo.leos.lega.LeGaUtils;
import com.lenovo.scg.app.AbstractGalleryActivity;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.data.FaceClusteringAutoGroup;
import com.lenovo.scg.data.LocalImage;
import com.lenovo.scg.data.MediaItem;
import com.lenovo.scg.utils.BitmapUtils;
import com.lenovo.scg.common.utils.SCGUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide singleton obtained through getInstance. The expected order is init with a context,
 * then registerReceiver and startDetect. uninit stops the pass and empties the caches, and a later
 * init can start everything again.
 */
public class FaceDataSrv {

	/**
	 * Progress callbacks for detection and regrouping. Every method is called on a worker thread
	 * this class starts, never on the caller's thread, so implementations must hand UI work over
	 * themselves.
	 */
	public interface OnFaceDetectListener {
		/**
		 * Single-image path only. nTotal is the number of MediaStore rows, including non-image and
		 * gif rows that are skipped.
		 */
		public void onFaceDetectStart(int nTotal);

		/**
		 * nCur counts cursor rows from 1. The item can be null for skipped rows or when detection
		 * of that row threw.
		 */
		public void onFaceDetected(int nTotal, int nCur, FaceDataItem item);

		/**
		 * isDetect is false when the stored records already matched the MediaStore images and
		 * nothing was examined. An exception during the pass reports true.
		 */
		public void onFaceDetectStop(boolean isDetect);

		/**
		 * nThread always receives MAX_THREAD_COUNT, even when fewer files than that leave only one
		 * worker, with thread id 0, reporting progress.
		 */
		public void onDetectStart(int nTotal, int nThread);

		/**
		 * nTotal is the size of that worker's own group and nCur is the 1-based position within
		 * it. Files that fail to decode send no report, so nCur can skip values.
		 */
		public void onDetectProgress(int nThreadId, int nTotal, int nCur,
				FaceDataItem item);

		public void onDetectStop();

		public void onSaveStart();

		public void onSaveProgress(int nTotal, int nCur);

		/**
		 * objData is the ArrayList of image ids that faceRegroup expects back, so callers can pass
		 * it straight through once the user agrees.
		 */
		public void onNeedRegroup(Object objData);

		public void onRegroupFinish(Object objData);
	}

	/**
	 * Limits for the two head-bitmap slot lists in getHeadCacheImage. When a list grows past its
	 * cache size, the FREE count of entries is dropped from one end: 30 of 200 for the main list
	 * and 10 of 100 for the list of slots below the favorite count.
	 */
	private static final int MAX_FREE_HEAD = 30;
	private static final int MAX_CACHE_HEAD = 200;
	private static final int MAX_FREE_HEAD_HOR = 10;
	private static final int MAX_CACHE_HEAD_HOR = 100;

	/**
	 * Public modes report which path the running pass took through getDetectMode, and they return
	 * to UNKNOWN when it ends. The private types are what getDetectType computes to choose that
	 * path.
	 */
	public static final int DETECT_MODE_ALL = 1;
	public static final int DETECT_MODE_SINGLE = 2;
	public static final int DETECT_MODE_UNKNOWN = -1;
	private static final int DETECT_TYPE_ALL = 1;
	private static final int DETECT_TYPE_SINGLE = 2;

	/**
	 * Only stored and returned by the image-type setters and getters. uninit resets the current
	 * value to IMAGE_TYPE_HEAD.
	 */
	public static final int IMAGE_TYPE_FULL = 0;
	public static final int IMAGE_TYPE_HEAD = 1;

	/**
	 * Column positions within PROJECTION. Reordering PROJECTION without these would make every
	 * cursor read in the pass pick the wrong column.
	 */
	private static final int INDEX_ID = 0;
	private static final int INDEX_MIME_TYPE = 1;
	private static final int INDEX_DATA = 2;
	private static final int INDEX_ORIENTATION = 3;
	private static final int INDEX_WIDTH = 4;
	private static final int INDEX_HEIGHT = 5;

	/**
	 * MAX_GROUP is the minimum number of distinct unnamed face groups before a regroup is
	 * proposed. MAX_FACE_NUMS caps the number of faces each detection call returns.
	 */
	private static final int MAX_GROUP = 12;
	private static final int MAX_FACE_NUMS = 3;
	/**
	 * 86,400,000 ms. isFaceGroupTimeout reports a timeout only when more than this has passed
	 * since the stored time.
	 */
	private static final int MAX_TIMEOUT = 24 * 3600 * 1000;// 24 hours
	/**
	 * Public and mutable. Each classifier created afterwards, in detection and in regrouping,
	 * reads the current value.
	 */
	public static float DistinguishDistance = 0.5f;

	/**
	 * Preference file and key holding the millisecond time of the last regroup or cancelled
	 * regroup. isFaceGroupTimeout writes it on first use.
	 */
	private static final String SHARED_REFERENCE_FACE_DATA = "sr_face_data";
	private static final String SR_FACE_DATA_KEY_TIME = "sr_face_data_time";
	private static FaceDataSrv mInstance = null;
	/**
	 * Number of DecodeFileThread workers used by detectAllFiles when there are at least this many
	 * files.
	 */
	private static int MAX_THREAD_COUNT = 4;

	/**
	 * Shared by every classifier built here: the merged one in detectAllFiles, the per-image ones
	 * inside DecodeFileThread, and the one used for regrouping.
	 */
	private final static CLeGaFaceClassifier.eFaceClassifyType FACE_CLASSIFY_TYPE = CLeGaFaceClassifier.eFaceClassifyType.CompeletLinkage;

	// width,height is the source image
	private static final String[] PROJECTION = new String[] { "_id",
			"mime_type", "_data", "orientation", "width", "height" };

	/**
	 * A row counts as a picture when its mime type contains "image" and is not, ignoring case,
	 * exactly "image/gif". Each path in the pass applies this same pair of tests.
	 */
	private static String MIME_TYPE_IMAGE = "image";
	private static String MIME_TYPE_IMAGE_GIF = "image/gif";
	/**
	 * Head crops are written under SCGUtils.getSCGRootPath() plus this directory, named by image
	 * id with a .jpg suffix, and that path is stored in the extras as sFacePath.
	 */
	private static String DIR_FACE_DATA = ".faceRectImg";

	/**
	 * Static and recreated by each full init from the context. Workers and doFaceDetect save their
	 * crops through it, so init has to come before any pass.
	 */
	private static BitmapUtils mBmpSaver = null;

	/**
	 * Set to true when the pass purges a record whose extras were marked favorite, so other
	 * screens can tell that a favorite image vanished.
	 */
	public static boolean mNeedBackToMain = false;

	private AbstractGalleryActivity mActivity = null;
	private FaceDataDb mFaceDb = null;

	private boolean mInit = false;

	/**
	 * Head crops produced during the current detection, keyed by image id and read through
	 * getProgressBitmap. Workers write to it under its own lock.
	 */
	private SparseArray<Bitmap> mArrBmpCache = null;

	private FaceDetectSrv mFaceSrv = null;
	/**
	 * Acts both as the "pass running" guard in startDetect and as the cancel signal. Loops in the
	 * pass and in the workers check it and stop once stopDetect clears it.
	 */
	private boolean mStartDetect = false;
	private boolean mIsFinished = false;
	/**
	 * Set after the first doFaceDetect call, so that loadFaceData seeds the detector with stored
	 * features once.
	 */
	private boolean mIsFaceDataLoaded = false;
	private FileChangeReceiver mReceiver = null;
	private boolean mReceiverRegistered = false;
	private boolean mIsPaused = false;
	/**
	 * Pause length in ms. It is static, so pauseTime(int) changes it for every later pause.
	 */
	private static int PAUSE_TIME = 4000;

	private int mDetectTypeCur = DETECT_TYPE_SINGLE;
	private int mDetectMode = DETECT_MODE_UNKNOWN;
	/**
	 * Set by pauseTime and cleared at the end of detectAllFiles. Each worker honours it at most
	 * once.
	 */
	private boolean mNeedPause = false;

	/**
	 * Number of files queued in all-files mode. startDetect resets it to 0 for each pass.
	 */
	private int mCountTotalImage;

	/**
	 * Small head bitmaps served by getHeadCacheImage. The two IdItem lists record the slot of each
	 * cached id in ascending slot order, and eviction works from the ends of those lists.
	 */
	private SparseArray<Bitmap> mIdToBitmapCache = null;
	private ArrayList<IdItem> mCacheImageIds = null;
	private ArrayList<IdItem> mCacheImageIdsHor = null;

	private int mImageTypeCur = IMAGE_TYPE_HEAD;

	/**
	 * Each setter writes its own field as well as mImageTypeCur, but all three getters return
	 * mImageTypeCur, so whichever setter ran last decides every getter's answer.
	 */
	private int mImageTypeFaceCur = IMAGE_TYPE_HEAD;
	private int mImageTypeFaceSetCur = IMAGE_TYPE_HEAD;
	private int mImageTypeFavoriteCur = IMAGE_TYPE_HEAD;

	/**
	 * Plain map that lets callers hand objects to each other by string key through putData,
	 * getData and removeKey.
	 */
	private HashMap<String, Object> mDataPool = null;

	/**
	 * -1 until setFirstFlag sets it to 1. Nothing in this class resets it.
	 */
	private int mProcessId = -1;

	private OnFaceDetectListener mListener = null;

	/**
	 * Body of one detection pass, run on a fresh thread by startDetect. The steps must stay in
	 * this order: fetchSrcImage opens mCursor, fetchFaceData reads that cursor while reconciling
	 * the database, and only then can getDetectType inspect the reloaded items to choose a path.
	 */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			Thread.currentThread().setName(
					getClass().getName() + "detectThread pool");
			// Lowest priority so that decoding and detection give way to the gallery's UI threads.
			Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
			try {
				TangjrLog("face detect start");
				mIsFinished = false;
				fetchSrcImage();
				// A null cursor means the MediaStore query failed. fetchSrcImage has already
				// marked the pass finished and reported the stop.
				if (mCursor != null) {
					boolean bNeedDetect = fetchFaceData();

					// The single-image path is taken only when some reloaded item has type 101 or
					// 103. An empty store, as on the first run, or a store holding only other
					// types, sends the pass to detectAllFiles.
					int nDetectType = getDetectType();
					if (nDetectType == DETECT_TYPE_SINGLE) {
						mDetectMode = DETECT_MODE_SINGLE;
						if (bNeedDetect) {
							TangjrLog("need detect face");
							int nCntStart = 0;
							if (mListener != null) {
								mListener.onFaceDetectStart(mCountTotal);
							}
							// The count and the snapshot taken before the loop let
							// checkFavoriteStatus tell which image ids this pass added.
							nCntStart = mMapImgId2FaceItem.size();
							SparseArray<FaceDataItem> arrOld = mMapImgId2FaceItem
									.clone();
							mCursor.moveToFirst();
							do {
								// Counts every cursor row, skipped ones included, so
								// getHandlePercent follows rows: 50 of 200 rows gives 25.
								mCountCur++;
								FaceDataItem item = detectFromCursor();
								if (mListener != null) {
									mListener.onFaceDetected(mCountTotal,
											mCountCur, item);
								}
								// Checked after each row, so stopDetect cancels the pass within
								// one image.
								if (!mStartDetect) {
									TangjrLogEx(
											"mStartDetect = false ,will break at=%d",
											mCountCur);
									break;
								}
							} while (mCursor.moveToNext());
							int nCntEnd = mMapImgId2FaceItem.size();
							// Inheriting favorites, names and manual groups is needed only when
							// new items appeared, for example 40 before the loop and 42 after.
							if (nCntEnd > nCntStart) {
								checkFavoriteStatus(arrOld);
							}
							TangjrLog("detect face end");
						} else {
							TangjrLog("no need detect face");
						}
						if (mListener != null) {
							mListener.onFaceDetectStop(bNeedDetect);
						}
					} else {
						// All-files mode builds records for every unprocessed image in one batch
						// and clusters them together, instead of labelling them one by one.
						mDetectMode = DETECT_MODE_ALL;
						TangjrLog("will detect all file,mode = all");
						detectAllFiles();
						TangjrLog("delete all file end, mode = all");
					}
				}
			} catch (Exception e) {
				String sErr = e.getMessage();
				TangjrLog("face detect error: " + sErr);
				e.printStackTrace();
				if (mListener != null) {
					mListener.onFaceDetectStop(true);
				}
			} catch (UnsatisfiedLinkError e) {
				TangjrLogEx(
						"FaceDataSrv run UnsatisfiedLinkError, error message= %s ",
						e.getMessage());
				e.printStackTrace();
			} finally {
				// Runs on every outcome, so the cursor never outlives the pass. Later calls that
				// read mCursor need a new pass.
				if (mCursor != null) {
					mCursor.close();
					mCursor = null;
				}
			}
			// Deletions queued by FileChangeReceiver while detection ran are applied here. The
			// queue is drained and mIsFinished set under the receiver's lock, so none is left queued.
			if (mReceiver != null) {
				synchronized (mReceiver) {
					mReceiver.arrayDelete();
					mIsFinished = true;
				}
			}

			// Clearing mStartDetect here is what lets the next startDetect launch another pass.
			// The second mIsFinished assignment covers passes that ran with no receiver
			// registered.
			mDetectMode = DETECT_MODE_UNKNOWN;
			mStartDetect = false;
			mIsFinished = true;
			TangjrLog("face detect end");
		}
	};

	private boolean mRunning = false;

	/**
	 * The collections are created once here. init and uninit only clear them, so lookups before
	 * init return their not-found defaults instead of failing.
	 */
	private FaceDataSrv() {
		mFaceDb = null;
		mCountCur = 0;
		mCountTotal = 0;
		mMapImgId2FaceItem = new SparseArray<FaceDataItem>();
		mMapImgId2ItemExtras = new SparseArray<FaceDataItemExtras>();
		mArrImgId = new ArrayList<Integer>();
		mFaceSrv = FaceDetectSrv.getInstance();
		mDataPool = new HashMap<String, Object>();
		mMapManualFaceId2Exist = new HashMap<String, String>();
		mIdToBitmapCache = new SparseArray<Bitmap>();
		mCacheImageIds = new ArrayList<FaceDataSrv.IdItem>();
		mCacheImageIdsHor = new ArrayList<FaceDataSrv.IdItem>();
		mArrBmpCache = new SparseArray<Bitmap>();
	}

	public static FaceDataSrv getInstance() {
		if (mInstance == null) {
			mInstance = new FaceDataSrv();
		}
		return mInstance;
	}

	public void setActivity(AbstractGalleryActivity activity) {
		mActivity = activity;
	}

	/**
	 * Every call records the context. Only the first call after construction or uninit resets the
	 * maps and caches, closes any leftover cursor, and creates the saver, the database helper and
	 * the detector.
	 */
	public void init(Context context) {
		synchronized (this) {
			mContext = context;
			if (mInit) {
				return;
			}
			mInit = true;
		}

		mMapImgId2FaceItem.clear();
		mMapImgId2ItemExtras.clear();
		mMapManualFaceId2Exist.clear();
		mArrImgId.clear();
		freeHeadCacheImage();
		freeProgressCacheImage();
		if (mCursor != null) {
			try {
				mCursor.close();
				mCursor = null;
			} catch (Exception e) {
				Utils.TangjrLog("真离谱:+" + e.getLocalizedMessage());
				e.printStackTrace();
			}
		}

		// Uses mContext, which was already set inside the synchronized block above.
		mBmpSaver = new BitmapUtils(mContext);

		mContext = context;
		mFaceDb = new FaceDataDb(context);
		mFaceSrv.init(context);
	}

	/**
	 * Needs mContext from init. The flag makes repeated calls register only one receiver. On API
	 * 33 and later the receiver is registered as not exported, so broadcasts from other apps are
	 * not delivered to it.
	 */
	public void registerReceiver() {
		synchronized (this) {
			if (!mReceiverRegistered) {
				mReceiverRegistered = true;

				IntentFilter filter = new IntentFilter();

				filter.addAction(FileChangeReceiver.ACTION_FILE_DELETE);
				filter.addAction(FileChangeReceiver.ACTION_FILE_ROTATE);
				mReceiver = new FileChangeReceiver();

				try {
					if (Build.VERSION.SDK_INT >= 33) {
						mContext.registerReceiver(mReceiver, filter,
								Context.RECEIVER_NOT_EXPORTED);
					} else {
						mContext.registerReceiver(mReceiver, filter);
					}
				} catch (IllegalArgumentException e) {
					TangjrLogEx("registerReceiver exception: %s",
							e.getLocalizedMessage());
					e.printStackTrace();
				} catch (Exception e) {
					TangjrLogEx("registerReceiver error: %s",
							e.getLocalizedMessage());
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Order matters. The receiver is unregistered and stopDetect waits for the pass before the
	 * detector is released and the maps and bitmaps are cleared. Any error, including a native
	 * link failure, is only printed.
	 */
	public void uninit() {
		try {
			mInit = false;
			setImageTypeCur(IMAGE_TYPE_HEAD);
			if (mContext != null && mReceiver != null) {
				try {
					mContext.unregisterReceiver(mReceiver);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				// mReceiver itself is kept. The cleared flag makes the next registerReceiver
				// create and register a new one.
				mReceiverRegistered = false;
			}
			stopDetect();
			mFaceSrv.uninit();
			mMapImgId2FaceItem.clear();
			mMapImgId2ItemExtras.clear();
			mMapManualFaceId2Exist.clear();
			mArrImgId.clear();
			freeHeadCacheImage();
			freeProgressCacheImage();
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public AbstractGalleryActivity getActivity() {
		return mActivity;
	}

	/**
	 * Forgets every face: the library stops, both tables are emptied and the next init reads an
	 * empty store, so the following pass finds all faces again.
	 */
	public void delAll() {
		uninit();
		if (mFaceDb != null) {
			mFaceDb.openDB();
			mFaceDb.deleteAll();
			mFaceDb.deleteAllExtras();
			mFaceDb.closeDB();
		}
	}

	public void setFirstFlag() {
		mProcessId = 1;
	}

	public int getFirstFlag() {
		return mProcessId;
	}

	public void putData(String sKey, Object objValue) {
		mDataPool.put(sKey, objValue);
	}

	public Object getData(String sKey) {
		return mDataPool.get(sKey);
	}

	public void removeKey(String sKey) {
		mDataPool.remove(sKey);
	}

	public void setImageTypeCur(int nType) {
		mImageTypeCur = nType;
	}

	public int getImageTypeCur() {
		return mImageTypeCur;
	}

	/**
	 * Writes both the shared and the face-specific field. The matching getter reads only the
	 * shared one.
	 */
	public void setImageTypeFaceCur(int nType) {
		setImageTypeCur(nType);
		mImageTypeFaceCur = nType;
	}

	public int getImageTypeFaceCur() {
		return getImageTypeCur();
	}

	public void setImageTypeFaceSetCur(int nType) {
		setImageTypeCur(nType);
		mImageTypeFaceSetCur = nType;
	}

	public int getImageTypeFaceSetCur() {
		return getImageTypeCur();
	}

	public void setImageTypeFavoriteCur(int nType) {
		setImageTypeCur(nType);
		mImageTypeFavoriteCur = nType;
	}

	public int getImageTypeFavoriteCur() {
		return getImageTypeCur();
	}

	public void setFaceDetectListener(OnFaceDetectListener listener) {
		mListener = listener;
	}

	public void startDetect() {
		try {
			synchronized (this) {
				// Synchronized so two callers cannot both start a worker. A call while a pass is
				// running, or before init has given the context, does nothing.
				if (!mStartDetect && mInit) {
					mStartDetect = true;
					// Cleared before the thread starts, so isDetectFinished reports false from the
					// moment the call returns.
					mIsFinished = false;
					mCountTotalImage = 0;
					Thread td = new Thread(mRunnable);
					td.start();

				}
			}
		} catch (Exception e) {
			TangjrLog("startDetect error : " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public boolean isStarted() {
		return mStartDetect;
	}

	/**
	 * Clears the run flag, then checks mIsFinished every 100 ms and gives up after 11 sleeps,
	 * about 1.1 s. mIsFinished starts false and onPause clears it, so a call with no pass running
	 * can use the whole wait.
	 */
	public void stopDetect() {
		mStartDetect = false;
		int nWaitCnt = 0;
		while (!mIsFinished) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {

			}
			nWaitCnt++;
			if (nWaitCnt > 10) {
				break;
			}
		}
	}

	/**
	 * Starts a pass only after a preceding onPause. mIsPaused is cleared even when startDetect
	 * ignores the call because a pass is already running.
	 */
	public void onResume() {
		if (mIsPaused) {
			startDetect();
			mIsPaused = false;
		}
	}

	/**
	 * Does not stop a running pass. Clearing mIsFinished makes isDetectFinished report false and
	 * makes FileChangeReceiver queue deletions until a pass ends.
	 */
	public void onPause() {
		mIsFinished = false;
		mIsPaused = true;
	}

	/**
	 * Pausing and then resuming starts a fresh pass that picks up images added since the last one,
	 * provided no pass is running.
	 */
	public void checkNewImage() {
		onPause();
		onResume();
	}

	public boolean isDetectFinished() {
		return mIsFinished;
	}

	/**
	 * Returns the stored image type, or -1 for an image with no record.
	 */
	public int getPictureType(int nImgId) {
		FaceDataItem item = mMapImgId2FaceItem.get(nImgId);
		return (item != null) ? item.nImageType : -1;
	}

	/**
	 * True only for subtype 11, which detection assigns when it found more than one face in the
	 * picture.
	 */
	public boolean isGroupPhotos(int nImgId) {
		boolean isGroup = false;
		FaceDataItem item = mMapImgId2FaceItem.get(nImgId);
		if (item != null) {
			if (item.nImageType != 101) {
				Utils.fail("not portrait picture id=%s", nImgId);
			}
			if (item.nImageSubType == 11) {
				isGroup = true;
			}
		}
		return isGroup;
	}

	/**
	 * Only images with extras, meaning those that got a head crop, can be favorites. nFavorite is
	 * 1 or -1.
	 */
	public boolean isFavorite(int nImgId) {
		FaceDataItemExtras itemExtras = mMapImgId2ItemExtras.get(nImgId);
		return (itemExtras != null && itemExtras.nFavorite == 1);
	}

	public boolean hasFaceName(int nImgId) {
		FaceDataItem item = mMapImgId2FaceItem.get(nImgId);
		return (item != null && item.nIsHaveName == 1);
	}

	/**
	 * -1 is the "no contact" value that notFace and notHim write.
	 */
	public boolean isSetContact(int nImgId) {
		FaceDataItemExtras itemExtras = mMapImgId2ItemExtras.get(nImgId);
		return (itemExtras != null && itemExtras.lContactId != -1);
	}

	/**
	 * Reads the first phone row of the linked contact. The numeric contact id is built into the
	 * selection text. Returns null when there is no link, no matching row, or the query fails.
	 */
	public String getContactPhoneNumber(int nImgId) {
		String sNumber = null;
		FaceDataItemExtras itemExtras = mMapImgId2ItemExtras.get(nImgId);
		if (itemExtras != null && itemExtras.lContactId != -1) {

			try {
				String[] sPhoneProjection = { Phone.NUMBER };

				Cursor cursor = mContext.getContentResolver().query(
						Phone.CONTENT_URI, sPhoneProjection,
						Phone.CONTACT_ID + " = " + itemExtras.lContactId, null,
						null);

				if (cursor.moveToNext()) {
					sNumber = cursor.getString(cursor
							.getColumnIndex(Phone.NUMBER));
				}

				cursor.close();
			} catch (Exception e) {
				TangjrLogEx("getContactPhoneNumber error: %s",
						e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
		return sNumber;
	}

	/**
	 * The contact is written in the database for every image in the same group: members sharing
	 * the manual group id when the item is manual, otherwise members sharing the automatic face
	 * id. Negative ids are refused.
	 */
	public void setContact(int nImgId, long lContactId) {
		if (lContactId < 0) {
			Utils.TangjrLogEx("setContact param invalidate: id=%d ", lContactId);
			return;
		}
		FaceDataItem item = mMapImgId2FaceItem.get(nImgId);
		FaceDataItemExtras itemExtras = mMapImgId2ItemExtras.get(nImgId);

		boolean bSuc = false;
		if (item != null && itemExtras != null) {
			ArrayList<Integer> arrImgIds = null;
			if (item.isManual == 1) {
				arrImgIds = findSameManualFaceId(item.sFaceIdManual);
			} else {
				arrImgIds = findSameFaceId(item.nFaceId);
			}
			try {
				mFaceDb.openDB();
				bSuc = mFaceDb.setContact(arrImgIds, lContactId);
				mFaceDb.closeDB();
			} catch (Exception e) {
				TangjrLogEx("set contact error: %s", e.getMessage());
				e.printStackTrace();
			}
			if (bSuc) {
				itemExtras.lContactId = lContactId;
			}
		} else {
			TangjrLogEx("setContact error,nImgId=%d is not exist !!!", nImgId);
		}
	}

	/**
	 * Returns the last id in the group list. For an automatic group, with manual members 5 and
	 * autos 3 and 9 in ascending key order, findSameFaceId yields [5,3,9], so the result is 9.
	 * Returns -1 for an empty group.
	 */
	public int getCoverByItem(FaceDataItem item) {
		int nCoverId = -1;
		ArrayList<Integer> arrImgIds = null;
		if (item.isManual == 1) {
			arrImgIds = findSameManualFaceId(item.sFaceIdManual);
		} else {
			arrImgIds = findSameFaceId(item.nFaceId);
		}
		int size = arrImgIds.size();
		if (size > 0) {
			nCoverId = arrImgIds.get(size - 1);
		}
		return nCoverId;
	}

	/**
	 * Returns the first group member whose extras carry the cover mark 1, or -1 when the group has
	 * none or the image is unknown.
	 */
	public int getCoverId(int nImgId) {
		int nCoverId = -1;
		FaceDataItem item = mMapImgId2FaceItem.get(nImgId);
		FaceDataItemExtras itemExtras = mMapImgId2ItemExtras.get(nImgId);

		if (item != null && itemExtras != null) {
			ArrayList<Integer> arrImgIds = null;
			if (item.isManual == 1) {
				arrImgIds = findSameManualFaceId(item.sFaceIdManual);
			} else {
				arrImgIds = findSameFaceId(item.nFaceId);
			}
			int size = arrImgIds.size();
			for (int i = 0; i < size; i++) {
				int nid = arrImgIds.get(i);
				itemExtras = mMapImgId2ItemExtras.get(nid);
				if (itemExtras != null && itemExtras.nCover == 1) {
					nCoverId = nid;
					break;
				}
			}
		} else {
			TangjrLogEx("getCoverId error,nImgId=%d is not exist !!!", nImgId);
		}
		return nCoverId;
	}

	/**
	 * Finds the current cover in the group, asks the database to move the mark, and on success
	 * updates the cache: the old cover gets -1 (only when its id is positive) and nImgId gets 1.
	 */
	public void updateCover(int nImgId) {
		FaceDataItem item = mMapImgId2FaceItem.get(nImgId);
		FaceDataItemExtras itemExtras = mMapImgId2ItemExtras.get(nImgId);

		if (item != null && itemExtras != null) {
			ArrayList<Integer> arrImgIds = null;
			if (item.isManual == 1) {
				arrImgIds = findSameManualFaceId(item.sFaceIdManual);
			} else {
				arrImgIds = findSameFaceId(item.nFaceId);
			}
			int oldCoverImgId = -1;
			int size = arrImgIds.size();
			for (int i = 0; i < size; i++) {
				int nid = arrImgIds.get(i);
				itemExtras = mMapImgId2ItemExtras.get(nid);
				if (itemExtras.nCover == 1) {
					oldCoverImgId = nid;
					break;
				}
			}
			boolean bSuc = false;
			try {
				mFaceDb.openDB();
				bSuc = mFaceDb.updateCover(nImgId, oldCoverImgId);
				mFaceDb.closeDB();
			} catch (Exception e) {
				TangjrLogEx("update cover error: %s", e.getMessage());
				e.printStackTrace();
			}
			if (bSuc) {
				if (oldCoverImgId > 0) {
					itemExtras = mMapImgId2ItemExtras.get(oldCoverImgId);
					itemExtras.nCover = -1;
				}
				itemExtras = mMapImgId2ItemExtras.get(nImgId);
				itemExtras.nCover = 1;
			}
		} else {
			TangjrLogEx("updateCover error,nImgId=%d is not exist !!!", nImgId);
		}
	}

	/**
	 * Empty or null names are ignored. The database renames every image in the group found through
	 * the manual or automatic id, as in setContact.
	 */
	public void updateName(int nImgId, String sNewName) {
		if (!TextUtils.isEmpty(sNewName)) {
			FaceDataItem item = mMapImgId2FaceItem.get(nImgId);
			if (item == null) {
				TangjrLogEx(
						"update name error,nImgId=%d is not exist !!!",
						nImgId);
				return;
			}
			boolean bSuc = false;
			ArrayList<Integer> arrImgIds = null;
			if (item.isManual == 1) {
				arrImgIds = findSameManualFaceId(item.sFaceIdManual);
			} else {
				arrImgIds = findSameFaceId(item.nFaceId);
			}
			try {
				mFaceDb.openDB();
				bSuc = mFaceDb.updateFaceName(arrImgIds, sNewName);
				mFaceDb.closeDB();
			} catch (Exception e) {
				TangjrLogEx("update face name error: %s", e.getMessage());
				e.printStackTrace();
			}
			if (bSuc) {
				item.sFaceName = sNewName;
				item.nIsHaveName = 1;
			}
		}
	}

	/**
	 * Database first. On success each listed id's cached extras get 1 for favorite and -1
	 * otherwise.
	 */
	public void updateFavoriteFlag(int[] arrIds, boolean isFavorite) {
		int size = arrIds.length;
		boolean bSuc = false;

		try {
			mFaceDb.openDB();
			bSuc = mFaceDb.updateFavoriteFlag(arrIds, isFavorite);
			mFaceDb.closeDB();
		} catch (Exception e) {
			TangjrLogEx("update favorite flag error: %s", e.getMessage());
			e.printStackTrace();
		}

		if (bSuc) {
			int nFavorite = isFavorite ? 1 : -1;
			for (int index = 0; index < size; index++) {
				int id = arrIds[index];
				FaceDataItemExtras itemExtras = mMapImgId2ItemExtras.get(id);
				itemExtras.nFavorite = nFavorite;
			}
		}
	}

	/**
	 * Keys of arrIds are image ids. On success the cached items become type 102 and lose cover and
	 * contact, so the face counts and name lookups, which skip 102, no longer see them.
	 */
	public void notFace(SparseIntArray arrIds) {

		boolean bSuc = false;

		try {
			mFaceDb.openDB();
			bSuc = mFaceDb.notFace(arrIds);
			mFaceDb.closeDB();
		} catch (Exception e) {
			TangjrLogEx("not face error: %s", e.getMessage());
			e.printStackTrace();
		}

		if (bSuc) {
			int size = arrIds.size();
			for (int i = 0; i < size; i++) {
				int nImgId = arrIds.keyAt(i);
				FaceDataItem item = mMapImgId2FaceItem.get(nImgId);
				if (item != null) {
					item.nImageType = 102;
					FaceDataItemExtras extras = mMapImgId2ItemExtras.get(nImgId);
					extras.nCover = -1;
					extras.lContactId = -1;
				}
			}
		}

	}

	/**
	 * Moves the selected images into one newly created manual group and drops their name, cover
	 * and contact, splitting them from the face they were grouped with.
	 */
	public void notHim(SparseIntArray arrIds) {

		boolean bSuc = false;
		String sFaceId = createFaceIdManual();
		try {
			mFaceDb.openDB();
			bSuc = mFaceDb.notHim(arrIds, sFaceId);
			mFaceDb.closeDB();
		} catch (Exception e) {
			TangjrLogEx("not him error: %s", e.getMessage());
			e.printStackTrace();
		}
		if (bSuc) {
			int size = arrIds.size();
			for (int i = 0; i < size; i++) {
				int nImgId = arrIds.keyAt(i);
				FaceDataItem item = mMapImgId2FaceItem.get(nImgId);
				if (item != null) {
					item.sFaceIdManual = sFaceId;
					item.isManual = 1;
					item.sFaceName = "";
					item.nIsHaveName = -1;
					FaceDataItemExtras extras = mMapImgId2ItemExtras.get(nImgId);
					extras.nCover = -1;
					extras.lContactId = -1;
				}
			}
		}

	}

	/**
	 * Builds "id_" plus the current ms. The 1 ms sleep keeps back-to-back calls from sharing a
	 * time. On a clash the suffix is appended to the previous key, so id_1000 becomes id_1000_1
	 * and then id_1000_1_2. The result is registered before it is returned.
	 */
	public String createFaceIdManual() {

		try {
			Thread.sleep(1);
		} catch (Exception e) {
		}

		long lTime = System.currentTimeMillis();
		String sKey = "id_" + String.valueOf(lTime);

		int nSeed = 0;
		while (true) {
			String sValue = mMapManualFaceId2Exist.get(sKey);
			if (sValue != null) {
				nSeed++;
				sKey = sKey + "_" + nSeed;
				TangjrLog("warning, sKey conflicted, create new key !!!");
				continue;
			}
			break;
		}
		mMapManualFaceId2Exist.put(sKey, "1");

		return sKey;
	}

	/**
	 * Manual ids are compared ignoring case and automatic ids as integers. The asserts require the
	 * item to carry a real id of the matching kind.
	 */
	public boolean isExistSameFaceId(FaceDataItem item) {
		int nSize = mMapImgId2FaceItem.size();
		if (item.isManual == 1) {
			assertTrue(!item.sFaceIdManual
					.equalsIgnoreCase("manual_faceid_invalidate"));
			for (int i = 0; i < nSize; i++) {
				FaceDataItem itemExist = mMapImgId2FaceItem.valueAt(i);
				if (itemExist != null) {
					if (itemExist.sFaceIdManual
							.equalsIgnoreCase(item.sFaceIdManual)) {
						return true;
					}
				}
			}
		} else {
			assertTrue(item.nFaceId != -1);
			for (int i = 0; i < nSize; i++) {
				FaceDataItem itemExist = mMapImgId2FaceItem.valueAt(i);
				if (itemExist != null) {
					if (itemExist.nFaceId == item.nFaceId) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Groups images whose name equals sSrcName ignoring case, skipping types 100 and 102 and
	 * unnamed items. Keys are the manual id, or the automatic face id as decimal text, so "Ann"
	 * spread over face 7 and manual id_123 gives two entries.
	 */
	public HashMap<String, ArrayList<Integer>> getFaceGroupsByName(
			String sSrcName) {
		HashMap<String, ArrayList<Integer>> mapFaceId2ImgIdArr = new HashMap<String, ArrayList<Integer>>();
		int size = mMapImgId2FaceItem.size();
		for (int i = 0; i < size; i++) {
			int nImgId = mMapImgId2FaceItem.keyAt(i);
			FaceDataItem item = mMapImgId2FaceItem.valueAt(i);
			if (item.nImageType != 100 && item.nImageType != 102) {
				if (item.nIsHaveName == 1) {
					if (sSrcName.equalsIgnoreCase(item.sFaceName)) {
						String sFaceID = null;
						if (item.isManual == 1) {
							sFaceID = item.sFaceIdManual;
						} else {
							sFaceID = String.valueOf(item.nFaceId);
						}
						ArrayList<Integer> arrImgIds = mapFaceId2ImgIdArr
								.get(sFaceID);
						if (arrImgIds == null) {
							arrImgIds = new ArrayList<Integer>();
							mapFaceId2ImgIdArr.put(sFaceID, arrImgIds);
							arrImgIds.add(nImgId);
						} else {
							arrImgIds.add(nImgId);
						}
					}
				}
			}
		}
		return mapFaceId2ImgIdArr;
	}

	/**
	 * Copies the destination's name, face ids, manual flag and favorite mark to every listed
	 * image, in one database batch and then in the cache. Covers and contacts are left as they
	 * were.
	 */
	public void moveFaceGroup2One(ArrayList<Integer> arrIds, int nDstImgId) {
		FaceDataItem itemDst = mMapImgId2FaceItem.get(nDstImgId);
		FaceDataItemExtras extras = mMapImgId2ItemExtras.get(nDstImgId);
		if (itemDst != null && extras != null) {
			ContentValues values = new ContentValues();
			values.put("_face_name", itemDst.sFaceName);
			values.put("_is_have_name", itemDst.nIsHaveName);
			values.put("_face_id", itemDst.nFaceId);
			values.put("_face_data_is_manual", itemDst.isManual);
			values.put("_face_id_manual", itemDst.sFaceIdManual);

			ContentValues valExtras = new ContentValues();
			valExtras.put("_favorite", extras.nFavorite);
			boolean bSuc = false;
			try {
				mFaceDb.openDB();
				bSuc = mFaceDb.updateDbAndExtrasBatch(values, valExtras, arrIds);
				mFaceDb.closeDB();
			} catch (Exception e) {
				TangjrLogEx("moveFaceGroup2One error: %s", e.getMessage());
				e.printStackTrace();
			}
			if (bSuc) {
				int size = arrIds.size();
				for (int i = 0; i < size; i++) {
					int nId = arrIds.get(i);
					FaceDataItem item = mMapImgId2FaceItem.get(nId);
					FaceDataItemExtras itemExtras = mMapImgId2ItemExtras.get(nId);

					item.sFaceName = itemDst.sFaceName;
					item.nIsHaveName = itemDst.nIsHaveName;
					item.nFaceId = itemDst.nFaceId;
					item.isManual = itemDst.isManual;
					item.sFaceIdManual = itemDst.sFaceIdManual;
					itemExtras.nFavorite = extras.nFavorite;
				}
			}
		}
	}

	/**
	 * The target group is described by one of its images. When that image is not manual,
	 * sDstFaceId must parse as an integer. The moved image takes the group's name and favorite
	 * state and loses any cover mark.
	 */
	public void moveOne2FaceGroup(int nSrcImgId, String sDstFaceId,
			int nDstFirstImageId) {
		boolean bSuc = false;
		FaceDataItem item = mMapImgId2FaceItem.get(nSrcImgId);
		FaceDataItemExtras itemExtras = mMapImgId2ItemExtras.get(nSrcImgId);

		if (item != null && itemExtras != null) {
			ContentValues values = new ContentValues();
			// Decides which id field to write from the destination image, not from the source, so
			// a manual source moved into an automatic group has its manual id reset to the marker.
			boolean bManualFaceId = isManualFaceId(nDstFirstImageId);
			if (bManualFaceId) {
				values.put("_face_id_manual", sDstFaceId);
				values.put("_face_data_is_manual", 1);
			} else {
				values.put("_face_id", Integer.parseInt(sDstFaceId));
				values.put("_face_data_is_manual", -1);
				values.put("_face_id_manual", "manual_faceid_invalidate");
			}
			String sFaceName = getFaceName(nDstFirstImageId);
			values.put("_face_name", sFaceName);
			int nIsHaveName = hasFaceName(nDstFirstImageId) ? 1 : -1;
			values.put("_is_have_name", nIsHaveName);

			int nFavorite = isFavorite(nDstFirstImageId) ? 1 : -1;
			ContentValues extras = new ContentValues();
			extras.put("_favorite", nFavorite);
			extras.put("_face_cover", -1);
			try {
				mFaceDb.openDB();
				bSuc = mFaceDb.updateDbAndExtras(values, extras, nSrcImgId);
				mFaceDb.closeDB();
			} catch (Exception e) {
				TangjrLogEx("moveOne2FaceGroup error: %s", e.getMessage());
				e.printStackTrace();
			}
			if (bSuc) {
				if (bManualFaceId) {
					item.isManual = 1;
					item.sFaceIdManual = sDstFaceId;
				} else {
					item.nFaceId = Integer.parseInt(sDstFaceId);
					item.isManual = -1;
					item.sFaceIdManual = "manual_faceid_invalidate";
				}
				item.sFaceName = sFaceName;
				item.nIsHaveName = nIsHaveName;
				itemExtras.nFavorite = nFavorite;
				itemExtras.nCover = -1;
			}
		} else {
			TangjrLogEx("moveOne2FaceGroup error: srcId=%s dstFaceId=%s dstId=%s",
					nSrcImgId, sDstFaceId, nDstFirstImageId);
		}

	}

	/**
	 * Puts the selected images into one named manual group, setting the name flag and a shared
	 * favorite state, database first.
	 */
	public void makeFaceGroupManual(ArrayList<Integer> arrSelected,
			String sFaceIdManual, String sFaceName, boolean bFavorite) {
		boolean bSuc = false;
		try {
			mFaceDb.openDB();
			bSuc = mFaceDb.makeFaceGroupManual(arrSelected, sFaceIdManual,
					sFaceName, bFavorite);
			mFaceDb.closeDB();
		} catch (Exception e) {
			TangjrLogEx("make face group manual error: %s", e.getMessage());
			e.printStackTrace();
		}
		if (bSuc) {
			int size = arrSelected.size();
			for (int i = 0; i < size; i++) {
				int nImgId = arrSelected.get(i);
				FaceDataItem item = mMapImgId2FaceItem.get(nImgId);
				if (item != null) {
					item.isManual = 1;
					item.sFaceIdManual = sFaceIdManual;
					item.sFaceName = sFaceName;
					item.nIsHaveName = 1;
					FaceDataItemExtras extras = mMapImgId2ItemExtras.get(nImgId);
					extras.nFavorite = bFavorite ? 1 : -1;
				}
			}
		}
	}

	/**
	 * Same as makeFaceGroupManual but clears the name flag. sFaceName is left unchanged in the
	 * cache.
	 */
	public void makeFaceGroupManualNoName(ArrayList<Integer> arrSelected,
			String sFaceIdManual, boolean bFavorite) {
		boolean bSuc = false;
		try {
			mFaceDb.openDB();
			bSuc = mFaceDb.makeFaceGroupManualNoName(arrSelected,
					sFaceIdManual, bFavorite);
			mFaceDb.closeDB();
		} catch (Exception e) {
			TangjrLogEx("make face group manual no name error: %s",
					e.getMessage());
			e.printStackTrace();
		}
		if (bSuc) {
			int size = arrSelected.size();
			for (int i = 0; i < size; i++) {
				int nImgId = arrSelected.get(i);
				FaceDataItem item = mMapImgId2FaceItem.get(nImgId);
				if (item != null) {
					item.isManual = 1;
					item.sFaceIdManual = sFaceIdManual;
					item.nIsHaveName = -1;
					FaceDataItemExtras extras = mMapImgId2ItemExtras.get(nImgId);
					extras.nFavorite = bFavorite ? 1 : -1;
				}
			}
		}
	}

	/**
	 * Only the name flag is cleared in the cache. sFaceName keeps its text, which callers ignore
	 * once nIsHaveName is -1.
	 */
	public void deleteName(int[] ids) {
		boolean bSuc = false;
		try {
			mFaceDb.openDB();
			bSuc = mFaceDb.deleteName(ids);
			mFaceDb.closeDB();
		} catch (Exception e) {
			TangjrLogEx("deleteName error: %s", e.getMessage());
			e.printStackTrace();
		}
		if (bSuc) {
			int size = ids.length;
			for (int i = 0; i < size; i++) {
				int nImgId = ids[i];
				FaceDataItem item = mMapImgId2FaceItem.get(nImgId);
				if (item != null) {
					item.nIsHaveName = -1;
				}
			}
		}
	}

	public void removeCover(int nImgId) {
		FaceDataItemExtras extras = mMapImgId2ItemExtras.get(nImgId);
		if (extras != null) {
			boolean bSuc = false;
			try {
				mFaceDb.openDB();
				bSuc = mFaceDb.removeCover(nImgId);
				mFaceDb.closeDB();
			} catch (Exception e) {
				TangjrLogEx("remove cover error: %s", e.getMessage());
				e.printStackTrace();
			}
			if (bSuc) {
				extras.nCover = -1;
			}
		}
	}

	public boolean isCover(int nImgId) {
		boolean isCover = false;
		FaceDataItemExtras extras = mMapImgId2ItemExtras.get(nImgId);
		if (extras != null) {
			isCover = (extras.nCover == 1);
		}
		return isCover;
	}

	public boolean isManualFaceId(int nImgId) {
		FaceDataItem item = mMapImgId2FaceItem.get(nImgId);
		return (item != null && item.isManual == 1);
	}

	/**
	 * Returns the marker "manual_faceid_invalidate" for an unknown image. The assert requires
	 * known images to be manual.
	 */
	public String getManualFaceId(int nImgId) {
		String sFaceIdManual = "manual_faceid_invalidate";
		FaceDataItem item = mMapImgId2FaceItem.get(nImgId);
		if (item != null) {
			assertTrue(item.isManual == 1);
			sFaceIdManual = item.sFaceIdManual;
		}
		return sFaceIdManual;
	}

	public int getFaceId(int nImgId) {
		FaceDataItem item = mMapImgId2FaceItem.get(nImgId);
		return (item != null) ? item.nFaceId : -1;
	}

	public int getHeadWidth(int nImgId) {
		FaceDataItemExtras itemExtras = mMapImgId2ItemExtras.get(nImgId);
		return (itemExtras != null) ? itemExtras.nWidth : -1;
	}

	public int getHeadHeight(int nImgId) {
		FaceDataItemExtras itemExtras = mMapImgId2ItemExtras.get(nImgId);
		return (itemExtras != null) ? itemExtras.nHeight : -1;
	}

	/**
	 * Returns an empty string, not null, when there are no extras. getHeadCacheImage relies on
	 * that through TextUtils.isEmpty.
	 */
	public String getHeadFilePath(int nImgId) {
		FaceDataItemExtras itemExtras = mMapImgId2ItemExtras.get(nImgId);
		return (itemExtras != null) ? itemExtras.sFacePath : "";
	}

	/**
	 * Looks up the image's _data path in MediaStore. Returns null when no row matches.
	 */
	public String getFullFilePath(int nImgId) {
		String sPath = null;
		String[] projection = { "_id", "_data" };
		Cursor cursor = mContext.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id=?",
				new String[] { String.valueOf(nImgId) }, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				sPath = cursor.getString(1);
			}
			cursor.close();
		}
		return sPath;
	}

	/**
	 * Returns 0 when the image has no row or the query fails.
	 */
	public int getOrientation(int nImgId) {
		int nOrientation = 0;
		Cursor cursor = null;
		try {
			String[] projection = { "orientation" };
			cursor = mContext.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id=?",
					new String[] { String.valueOf(nImgId) }, null);
			if (cursor == null || cursor.getCount() <= 0) {

			} else {
				cursor.moveToFirst();
				nOrientation = cursor.getInt(0);
			}
		} catch (Exception e) {
			TangjrLogEx("getOrientation error: %s", e.getLocalizedMessage());
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return nOrientation;
	}

	private void DebugShowSlotQueue(ArrayList<IdItem> arrIds) {
		int size = arrIds.size();
		StringBuffer sBuffer = new StringBuffer();
		for (int i = 0; i < size; i++) {
			IdItem item = arrIds.get(i);
			sBuffer.append(item.slotIndex);
			sBuffer.append(" ");
		}
		Utils.TangjrLog(sBuffer.toString());
	}

	/**
	 * Loads the head crop file on a cache miss and records the display slot in one of two lists
	 * kept sorted by slot. Slots below FaceClusteringAutoGroup.nFavoritePhotos go to the smaller
	 * list. Each list is trimmed once it passes its limit.
	 */
	public Bitmap getHeadCacheImage(int nImgId, int slotIndex) {
		Bitmap bmpHead = mIdToBitmapCache.get(nImgId);
		if (bmpHead == null) {
			String sPath = getHeadFilePath(nImgId);
			if (TextUtils.isEmpty(sPath)) {
				bmpHead = null;
			} else {
				bmpHead = LeGaUtils.CreateSmallBitmap(sPath);
				mIdToBitmapCache.put(nImgId, bmpHead);
				if (slotIndex < FaceClusteringAutoGroup.nFavoritePhotos) {
					int sizeHor = mCacheImageIdsHor.size();
					int nLastSmallerIndex = -1;
					// Scans from the end for the last entry with a smaller slot so that the order
					// stays ascending. Inserting 7 into [2,5,9] finds 5 at index 1 and inserts at
					// 2, giving [2,5,7,9].
					for (int i = sizeHor - 1; i >= 0; i--) {
						IdItem item = mCacheImageIdsHor.get(i);
						if (slotIndex > item.slotIndex) {
							nLastSmallerIndex = i;
							break;
						}
					}
					IdItem itemId = new IdItem();
					itemId.nImgId = nImgId;
					itemId.slotIndex = slotIndex;
					if (nLastSmallerIndex < 0) {
						mCacheImageIdsHor.add(0, itemId);
					} else {
						mCacheImageIdsHor.add(nLastSmallerIndex + 1, itemId);
					}
					sizeHor = mCacheImageIdsHor.size();
					if (sizeHor > MAX_CACHE_HEAD_HOR) {
						DebugShowSlotQueue(mCacheImageIdsHor);
						// With 101 entries for slots 0..100 and a request for slot 95, the first
						// delta is 95 and the last is 5, so the ten lowest slots are freed.
						int nDeltaFirst = Math.abs(slotIndex
								- mCacheImageIdsHor.get(0).slotIndex);
						int nDeltaLast = Math.abs(mCacheImageIdsHor.get(
								sizeHor - 1).slotIndex
								- slotIndex);
						// free the end that lies farther from the requested slot
						if (nDeltaFirst > nDeltaLast) {
							for (int i = 0; i < MAX_FREE_HEAD_HOR; i++) {
								IdItem itemIdItem = mCacheImageIdsHor.get(i);
								Bitmap bmp = mIdToBitmapCache
										.get(itemIdItem.nImgId);
								mIdToBitmapCache.remove(itemIdItem.nImgId);
								if (bmp != null && !bmp.isRecycled()) {
									bmp.recycle();
								}
							}
							// Entries are removed only after all bitmaps are recycled. Removing
							// inside the first loop would shift the indices it reads.
							for(int i = 0; i < MAX_FREE_HEAD_HOR; i++) {
								mCacheImageIdsHor.remove(0);
							}
						} else {
							for (int i = sizeHor - MAX_FREE_HEAD_HOR; i < sizeHor; i++) {
								IdItem itemIdItem = mCacheImageIdsHor.get(i);
								Bitmap bmp = mIdToBitmapCache
										.get(itemIdItem.nImgId);
								mIdToBitmapCache.remove(itemIdItem.nImgId);
								if (bmp != null && !bmp.isRecycled()) {
									bmp.recycle();
								}
							}
							// Removes at the fixed index sizeHor-10 ten times, which drops the
							// last ten entries as each removal pulls the next one down.
							for (int i = sizeHor - MAX_FREE_HEAD_HOR; i < sizeHor; i++) {
								mCacheImageIdsHor.remove(sizeHor
										- MAX_FREE_HEAD_HOR);
							}
						}
					}
				} else {
					int sizeHor = mCacheImageIds.size();
					int nLastSmallerIndex = -1;
					for (int i = sizeHor - 1; i >= 0; i--) {
						IdItem item = mCacheImageIds.get(i);
						if (slotIndex > item.slotIndex) {
							nLastSmallerIndex = i;
							break;
						}
					}
					IdItem itemId = new IdItem();
					itemId.nImgId = nImgId;
					itemId.slotIndex = slotIndex;
					if (nLastSmallerIndex < 0) {
						mCacheImageIds.add(0, itemId);
					} else {
						mCacheImageIds.add(nLastSmallerIndex + 1, itemId);
					}
					sizeHor = mCacheImageIds.size();
					if (sizeHor > MAX_CACHE_HEAD) {
						Utils.TangjrLog("will free image head ver");

						Utils.TangjrLog("before free");
						int nDeltaFirst = Math.abs(slotIndex
								- mCacheImageIds.get(0).slotIndex);
						int nDeltaLast = Math.abs(mCacheImageIds.get(
								sizeHor - 1).slotIndex
								- slotIndex);
						// A request near the high end frees the 30 lowest slots. For slots 0..200
						// and a request for 10, the last delta is larger, so slots 171..200 go.
						if (nDeltaFirst > nDeltaLast) {
							for (int i = 0; i < MAX_FREE_HEAD; i++) {
								IdItem itemIdItem = mCacheImageIds.get(i);
								Bitmap bmp = mIdToBitmapCache
										.get(itemIdItem.nImgId);
								mIdToBitmapCache.remove(itemIdItem.nImgId);
								if (bmp != null && !bmp.isRecycled()) {
									bmp.recycle();
								}
							}
							for(int i = 0; i < MAX_FREE_HEAD; i++) {
								mCacheImageIds.remove(0);
							} 
						} else {
							for (int i = sizeHor - MAX_FREE_HEAD; i < sizeHor; i++) {
								IdItem itemIdItem = mCacheImageIds.get(i);
								Bitmap bmp = mIdToBitmapCache
										.get(itemIdItem.nImgId);
								mIdToBitmapCache.remove(itemIdItem.nImgId);
								if (bmp != null && !bmp.isRecycled()) {
									bmp.recycle();
								}
							}
							for(int i = sizeHor - MAX_FREE_HEAD; i < sizeHor ; i++) {
								mCacheImageIds.remove(sizeHor - MAX_FREE_HEAD);
							}
						}
					}
				}
			}
		}
		return bmpHead;
	}

	public Bitmap getProgressBitmap(int nImgId) {
		return mArrBmpCache.get(nImgId);
	}

	/**
	 * Recycles every crop made during detection. Anything still holding one from getProgressBitmap
	 * must not draw it afterwards.
	 */
	public void freeProgressCacheImage() {
		int size = mArrBmpCache.size();
		for (int i = 0; i < size; i++) {
			Bitmap bmp = mArrBmpCache.valueAt(i);
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
		mArrBmpCache.clear();

	}

	/**
	 * Clears the slot lists together with the map so that later evictions never look up ids whose
	 * bitmaps were already recycled.
	 */
	public void freeHeadCacheImage() {
		int size = mIdToBitmapCache.size();
		for (int i = 0; i < size; i++) {
			Bitmap bmp = mIdToBitmapCache.valueAt(i);
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
		mIdToBitmapCache.clear();
		mCacheImageIds.clear();
		mCacheImageIdsHor.clear();
	}

	public String getFaceName(int nImgId) {
		FaceDataItem item = mMapImgId2FaceItem.get(nImgId);
		return ((item != null) ? item.sFaceName : "no_name");
	}

	/**
	 * Integer percentage of rows handled: 37 of 150 gives 24. Returns 0 before a pass has counted
	 * any rows.
	 */
	public int getHandlePercent() {
		return (mCountTotal <= 0) ? 0 : (mCountCur * 100 / mCountTotal);
	}

	/**
	 * Main cache keyed by image id. It holds every image the passes have recorded, including those
	 * without faces. The extras map holds only images that got a head crop.
	 */
	private SparseArray<FaceDataItem> mMapImgId2FaceItem;
	private SparseArray<FaceDataItemExtras> mMapImgId2ItemExtras;

	/**
	 * Ids of type-101 items whose stored features loadFaceData hands to the detector.
	 */
	private ArrayList<Integer> mArrImgId;

	private Context mContext = null;
	private Cursor mCursor = null;

	private int mCountCur;
	private int mCountTotal;

	/**
	 * Set of manual group ids in use, each mapped to "1", so that createFaceIdManual can avoid
	 * reusing one.
	 */
	private HashMap<String, String> mMapManualFaceId2Exist;

	/**
	 * Entry of a head-cache slot list, linking the display slot to the cached image id.
	 */
	private final class IdItem {
		int slotIndex = -1;
		int nImgId = -1;
	}

	/**
	 * Mutable out-parameter, so updateFaceDataDb can return a cursor and also report whether
	 * detection is needed.
	 */
	private class NeedFlag {
		boolean bNeed = false;
	}

	/**
	 * Returns null for face id -1. Manual members are inserted at the front, in reverse order of
	 * key, and automatic members are appended in ascending image-id order.
	 */
	private ArrayList<Integer> findSameFaceId(int nFaceId) {
		ArrayList<Integer> arrayIds = null;
		if (nFaceId == -1) {
			return arrayIds;
		}
		arrayIds = new ArrayList<Integer>();
		int size = mMapImgId2FaceItem.size();
		for (int i = 0; i < size; i++) {
			FaceDataItem item = mMapImgId2FaceItem.valueAt(i);
			if (item != null) {
				if (item.nFaceId == nFaceId) {
					if (item.isManual == 1) {
						arrayIds.add(0, item.nImageId);
					} else {
						arrayIds.add(item.nImageId);
					}
				}
			}
		}
		return arrayIds;
	}

	/**
	 * Returns null for the marker id. Otherwise it collects members whose manual id matches
	 * ignoring case, in ascending image-id order.
	 */
	private ArrayList<Integer> findSameManualFaceId(String sManualFaceId) {
		ArrayList<Integer> arrayIds = null;
		if (sManualFaceId.equalsIgnoreCase("manual_faceid_invalidate")) {
			return arrayIds;
		}
		arrayIds = new ArrayList<Integer>();
		int size = mMapImgId2FaceItem.size();
		for (int i = 0; i < size; i++) {
			FaceDataItem item = mMapImgId2FaceItem.valueAt(i);
			if (item != null) {
				if (item.sFaceIdManual.equalsIgnoreCase(sManualFaceId)) {
					arrayIds.add(item.nImageId);
				}
			}
		}
		return arrayIds;
	}

	public int getDetectMode() {
		return mDetectMode;
	}

	/**
	 * Returns SINGLE as soon as any cached item has type 101 or 103. Otherwise, including when the
	 * cache is empty, it records and returns ALL.
	 */
	private int getDetectType() {
		int size = mMapImgId2FaceItem.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				FaceDataItem item = mMapImgId2FaceItem.valueAt(i);
				if (item != null) {
					if (item.nImageType == 101 || item.nImageType == 103) {
						return DETECT_TYPE_SINGLE;
					}
				}
			}
			mDetectTypeCur = DETECT_TYPE_ALL;
		} else {
			mDetectTypeCur = DETECT_TYPE_ALL;
		}

		return mDetectTypeCur;
	}

	/**
	 * Reconciles the stored records with the MediaStore rows in mCursor and then reloads both
	 * caches from the database. Returns true when the store is empty or was emptied. Otherwise it
	 * returns the flag computed by updateFaceDataDb.
	 */
	private boolean fetchFaceData() {
		// query db to judge if need detect face
		boolean bNeedDetect = false;
		try {
			mFaceDb.openDB();
			Cursor cursor = mFaceDb.queryWithoutFaceData();
			if (cursor != null) {
				int nCnt = cursor.getCount();
				// An empty table, as on the first run, returns before any item is loaded, so
				// getDetectType then chooses the all-files path.
				if (nCnt <= 0) {
					cursor.close();
					mFaceDb.closeDB();
					return true;
				}
				NeedFlag flag = new NeedFlag();
				Cursor cursorTemp = updateFaceDataDb(cursor, flag);
				bNeedDetect = flag.bNeed;
				// A null cursor means MediaStore returned no rows and updateFaceDataDb has already
				// deleted every record.
				if (cursorTemp == null) {
					cursor.close();
					mFaceDb.closeDB();
					return true;
				}
				nCnt = cursorTemp.getCount();
				// Every stored record was purged, so the caches are reset to match the now-empty
				// table.
				if (nCnt <= 0) {
					cursor.close();
					cursorTemp.close();
					mFaceDb.closeDB();
					mArrImgId.clear();
					mMapImgId2FaceItem.clear();
					mMapImgId2ItemExtras.clear();
					mMapManualFaceId2Exist.clear();
					return true;
				}
				cursor = cursorTemp;
				cursor.moveToFirst();
				// put replaces any cached item with the same id, so reloading after an earlier
				// pass does not duplicate items in the map.
				do {
					FaceDataItem item = new FaceDataItem();
					item.loadFromCursor(cursor);
					mMapImgId2FaceItem.put(item.nImageId, item);
					if (item.nImageType == 101) {
						mArrImgId.add(item.nImageId);
					}
					if (item.isManual == 1) {
						mMapManualFaceId2Exist.put(item.sFaceIdManual, "1");
					}
				} while (cursor.moveToNext());
				cursor.close();
				// Extras are loaded separately and cover only images that have a head crop.
				Cursor extrasCursor = mFaceDb.queryAllExtras();
				if (extrasCursor != null) {
					if (extrasCursor.getCount() > 0) {
						extrasCursor.moveToFirst();
						do {
							FaceDataItemExtras extrasItem = new FaceDataItemExtras();
							extrasItem.loadFromCursor(extrasCursor);
							mMapImgId2ItemExtras.put(extrasItem.nImageId,
									extrasItem);
						} while (extrasCursor.moveToNext());
					}
					extrasCursor.close();
				}
			}
			mFaceDb.closeDB();
		} catch (Exception e) {
			TangjrLogEx("fetchFaceData error: %s ", e.getLocalizedMessage());
			e.printStackTrace();
		}

		return bNeedDetect;
	}

	/**
	 * Counts MediaStore pictures and flags detection when the count differs from the stored record
	 * count, or when a picture is missing from a non-empty cache. 120 pictures against 118 records
	 * sets the flag. Records whose image no longer exists are then deleted, and a new record
	 * cursor is returned.
	 */
	private Cursor updateFaceDataDb(Cursor curFaceData, NeedFlag bNeedDetect) {
		int nCntSrc = mCursor.getCount();
		int nCntFace = curFaceData.getCount();
		if (nCntSrc <= 0) {
			mFaceDb.deleteAll();
			bNeedDetect.bNeed = true;
			curFaceData = null;
		} else {
			int nImgCnt = 0;
			SparseIntArray mapIdToFlag = new SparseIntArray();
			mCursor.moveToFirst();
			do {
				String sImgType = mCursor.getString(INDEX_MIME_TYPE);
				if (sImgType.contains(MIME_TYPE_IMAGE)) {
					if (!sImgType.equalsIgnoreCase(MIME_TYPE_IMAGE_GIF)) {
						nImgCnt++;
						int imgId = mCursor.getInt(INDEX_ID);
						mapIdToFlag.put(imgId, imgId);
						// On the first pass after init the cache is still empty, so only the count
						// comparison below can set the flag.
						if (!bNeedDetect.bNeed
								&& mMapImgId2FaceItem.size() > 0) {
							FaceDataItem item = mMapImgId2FaceItem.get(imgId);
							if (item == null) {
								bNeedDetect.bNeed = true;
							}
						}
					} else {
						TangjrLogEx("image type=%s", sImgType);
					}
				} else {
					TangjrLogEx("image type=%s", sImgType);
				}
			} while (mCursor.moveToNext());
			if (nCntFace != nImgCnt) {
				bNeedDetect.bNeed = true;
			}
			// drop face records whose source image no longer exists
			ArrayList<Integer> arrImgIdToBeDelete = new ArrayList<Integer>();
			curFaceData.moveToFirst();
			do {
				// Column 1 of the record cursor is read as the image id, and membership is tested
				// against the ids just collected, with -1 meaning absent.
				int nId = curFaceData.getInt(1);
				int index = mapIdToFlag.get(nId, -1);
				if (index == -1) {
					arrImgIdToBeDelete.add(nId);
				}
			} while (curFaceData.moveToNext());

			int nCntDel = arrImgIdToBeDelete.size();
			if (nCntDel > 0) {
				for (int i = 0; i < nCntDel; i++) {
					int nDelImgId = arrImgIdToBeDelete.get(i);
					// Deletes from the database and from both caches, and marks mNeedBackToMain if
					// the image was a favorite.
					mFaceDb.deleteDb(nDelImgId);
					FaceDataItemExtras extras = mMapImgId2ItemExtras
							.get(nDelImgId);
					if (extras != null) {
						int nFavorite = extras.nFavorite;
						if (nFavorite == 1) {
							mNeedBackToMain = true;
						}
					}
					mMapImgId2FaceItem.remove(nDelImgId);
					mMapImgId2ItemExtras.remove(nDelImgId);

				}
				curFaceData.close();
				curFaceData = mFaceDb.queryWithoutFaceData();
			}
		}
		return curFaceData;
	}

	/**
	 * Handles the row mCursor points at. A new picture gets a record, either skipped as landscape
	 * or detected, and an existing one is examined again only when isNeedFaceDetect says so.
	 * Returns null for skipped rows and on error.
	 */
	private FaceDataItem detectFromCursor() {
		FaceDataItem item = null;
		try {
			String sImgType = mCursor.getString(INDEX_MIME_TYPE);
			if (!sImgType.contains(MIME_TYPE_IMAGE)) {
				TangjrLogEx("It is not picture, type=%s", sImgType);
			} else if (sImgType.equalsIgnoreCase(MIME_TYPE_IMAGE_GIF)) {
				// gif pictures are skipped
			} else {
				int id = mCursor.getInt(INDEX_ID);
				item = mMapImgId2FaceItem.get(id);
				if (item == null) {
					item = new FaceDataItem();
					item.nImageId = id;
					// The item enters the cache before detection. If detection throws, the cached
					// item stays although null is returned.
					mMapImgId2FaceItem.put(id, item);
					item.nOrientation = mCursor.getInt(INDEX_ORIENTATION);

					FaceDataItemExtras itemExtra = null;
					// check landscape picture
					int width = mCursor.getInt(INDEX_WIDTH);
					int height = mCursor.getInt(INDEX_HEIGHT);
					// Integer division: 4000x1800 gives 2 and is stored as type 100 without
					// decoding, while 3999x2000 gives 1 and is examined.
					if (width > 0 && height > 0 && (width / height >= 2)) {
						item.nImageType = 100;
						item.nImageSubType = 0;
					} else {
						itemExtra = doFaceDetect(item);
					}

					// The database is opened and closed for each image, so cancelling between rows
					// leaves it closed.
					mFaceDb.openDB();
					ContentValues values = item.toContentValues();
					mFaceDb.insertDb(values);
					if (itemExtra != null) {
						ContentValues valuesExtras = itemExtra
								.toContentValues();
						mMapImgId2ItemExtras.put(id, itemExtra);
						mFaceDb.insertDbExtras(valuesExtras);
					}
					mFaceDb.closeDB();
					if (item.nImageType == 101) {
						mArrImgId.add(id);
					}
				} else {
					// Only the head path is rewritten for existing extras, so width, height,
					// favorite and cover keep their stored values.
					if (isNeedFaceDetect(item)) {
						FaceDataItemExtras itemExtras = doFaceDetect(item);
						mFaceDb.openDB();
						mFaceDb.updateDb(item.toContentValues(), item.nImageId);
						if (itemExtras != null) {
							mMapImgId2ItemExtras.put(item.nImageId, itemExtras);
							if (mFaceDb.isExistExtras(item.nImageId)) {
								ContentValues values = new ContentValues();
								values.put("_face_path", itemExtras.sFacePath);
								mFaceDb.updateDbExtras(values, item.nImageId);
							} else {
								mFaceDb.insertDbExtras(itemExtras
										.toContentValues());
							}
						}
						mFaceDb.closeDB();
						if (item.nImageType == 101) {
							mArrImgId.add(id);
						}
					}
				}
			}

		} catch (Exception e) {
			TangjrLogEx("detectFromCursor error: %s", e.getLocalizedMessage());
			e.printStackTrace();
			item = null;
		}

		return item;
	}

	/**
	 * True when the type is -1, which doFaceDetect sets when decoding fails, or any value outside
	 * 100 to 103. Images typed 100 to 103 are not examined again.
	 */
	private boolean isNeedFaceDetect(FaceDataItem item) {
		boolean bNeed = false;
		if (item.nImageType == -1) {
			bNeed = true;
		}
		return bNeed
				| (item.nImageType != 100 && item.nImageType != 101
						&& item.nImageType != 102 && item.nImageType != 103);
	}

	/**
	 * Hands each stored feature, with its face id, to the detector before the first doFaceDetect
	 * call. Any exception, such as an id with no cached item, ends loading for the rest of the
	 * list.
	 */
	private void loadFaceData() {
		// load face item from database; for detect
		try {
			mFaceDb.openDB();
			int nSize = mArrImgId.size();
			Cursor cursor = null;
			int idImg = 0;
			FaceDataItem item = null;
			for (int i = 0; i < nSize; i++) {
				idImg = mArrImgId.get(i);
				cursor = mFaceDb.queryOnlyFaceData(idImg);
				cursor.moveToFirst();
				item = mMapImgId2FaceItem.get(idImg);
				item.fillCursorFaceData(cursor);
				if (item.fFaceData != null) {
					mFaceSrv.addFaceData(item.nFaceId, item.fFaceData);
				}
				cursor.close();
			}
			mFaceDb.closeDB();
		} catch (Exception e) {
			TangjrLog("loadFaceData error " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Expects a non-empty array. Used on the four padding deltas.
	 */
	private int getMin(int[] arrData) {
		int min = arrData[0];
		for (int i = 1; i < arrData.length; i++) {
			if (min > arrData[i]) {
				min = arrData[i];
			}
		}
		return min;
	}

	public int getTotalImage() {
		return mCountTotalImage;
	}

	public int getTotalThreads() {
		return MAX_THREAD_COUNT;
	}

	/**
	 * Appends the count of type 101 and 103 images and then the count of those marked favorite to
	 * arrResult. The return value is always 0.
	 */
	public int getTotalFaceAndFavorite(ArrayList<Integer> arrResult) {
		int size = mMapImgId2FaceItem.size();
		int nTotalFace = 0;
		int nTotalFavorite = 0;
		for (int i = 0; i < size; i++) {
			FaceDataItem item = mMapImgId2FaceItem.valueAt(i);
			if (item.nImageType == 101 || item.nImageType == 103) {
				nTotalFace++;
				int nImgId = mMapImgId2FaceItem.keyAt(i);
				FaceDataItemExtras extras = mMapImgId2ItemExtras.get(nImgId);
				if (extras != null) {
					if (extras.nFavorite == 1) {
						nTotalFavorite++;
					}
				}
			}
		}
		arrResult.add(nTotalFace);
		arrResult.add(nTotalFavorite);
		return 0;
	}

	/**
	 * Collects every picture row with no cached record and decodes them in parallel. It then
	 * clusters all their face features in one classifier and writes every cached item to the
	 * database.
	 */
	private void detectAllFiles() {
		ArrayList<DataItemDecode> arrFiles = new ArrayList<DataItemDecode>();
		mCursor.moveToFirst();
		do {
			String sImgType = mCursor.getString(INDEX_MIME_TYPE);
			if (!sImgType.contains(MIME_TYPE_IMAGE)) {
				TangjrLogEx("It is not picture, type=%s", sImgType);
			} else if (sImgType.equalsIgnoreCase(MIME_TYPE_IMAGE_GIF)) {
				TangjrLogEx("It is not picture, type=%s", sImgType);
			} else {
				int nImgId = mCursor.getInt(INDEX_ID);
				FaceDataItem dataItem = mMapImgId2FaceItem.get(nImgId);
				if (dataItem == null) {
					DataItemDecode item = new DataItemDecode();
					item.sPath = mCursor.getString(INDEX_DATA);
					item.nImgId = nImgId;
					item.nWidth = mCursor.getInt(INDEX_WIDTH);
					item.nHeight = mCursor.getInt(INDEX_HEIGHT);
					item.nOrientation = mCursor.getInt(INDEX_ORIENTATION);
					arrFiles.add(item);
					TangjrLogEx("id=%d file=%s", item.nImgId, item.sPath);
					// Cancelling during collection returns with no onDetectStop callback.
					if (!mStartDetect) {
						return;
					}
				}
			}
		} while (mCursor.moveToNext());

		int size = arrFiles.size();
		mCountTotalImage = size;
		if (size <= 0) {
			if (mListener != null) {
				mListener.onDetectStop();
			}
			return;
		}

		if (mListener != null) {
			mListener.onDetectStart(size, MAX_THREAD_COUNT);
		}

		// Ten files and four threads give groups of two, for files 0-1, 2-3, 4-5 and 6-7, and the
		// remaining two files join the last group, which then has four. Fewer than four files give
		// a size of 0 and one worker.
		int oneSize = size / MAX_THREAD_COUNT;
		if (oneSize > 0) {
			// split the files into one group per thread, the rest goes to the last group
			ArrayList<ArrayList<DataItemDecode>> arrAllGroups = new ArrayList<ArrayList<DataItemDecode>>();
			for (int i = 0; i < MAX_THREAD_COUNT; i++) {
				ArrayList<DataItemDecode> arrOne = new ArrayList<DataItemDecode>();
				arrAllGroups.add(arrOne);
				int indexStart = i * oneSize;
				for (int j = indexStart; j < indexStart + oneSize; j++) {
					arrOne.add(arrFiles.get(j));
				}
			}
			int offsetCnt = size - MAX_THREAD_COUNT * oneSize;
			if (offsetCnt > 0) {
				ArrayList<DataItemDecode> arrLast = arrAllGroups
						.get(MAX_THREAD_COUNT - 1);
				for (int j = size - offsetCnt; j < size; j++) {
					arrLast.add(arrFiles.get(j));
				}
			}

			TangjrLog("start decode file");
			DecodeFileThread[] arrThreads = new DecodeFileThread[MAX_THREAD_COUNT];
			for (int i = 0; i < MAX_THREAD_COUNT; i++) {
				arrThreads[i] = new DecodeFileThread(i);
				arrThreads[i].setImgFile(arrAllGroups.get(i));
				arrThreads[i].start();
			}
			TangjrLog("start wait thread to be finished...");
			try {
				for (int i = 0; i < MAX_THREAD_COUNT; i++) {
					// Every worker must finish before its result lists are read, because they are
					// filled without locking.
					arrThreads[i].join();
				}
			} catch (Exception e) {
				TangjrLogEx(
						"exception occurred whil join decodefile thread: %s ",
						e.toString());
				e.printStackTrace();
			}
			TangjrLog("all decode thread is finished");
			// Cancelling after decoding skips clustering and saving. The crop files and extras
			// already made stay in place.
			if (!mStartDetect) {
				return;
			}

			CLeGaFaceClassifier faceClassifier = new CLeGaFaceClassifier();
			faceClassifier.Init(FACE_CLASSIFY_TYPE);
			faceClassifier.SetDistinguishDistance(DistinguishDistance);
			for (int i = 0; i < MAX_THREAD_COUNT; i++) {
				ArrayList<ItemFaceFeature> arrFeature = arrThreads[i]
						.getFaceFeatures();
				int nCount = arrFeature.size();
				for (int j = 0; j < nCount; j++) {
					ItemFaceFeature feature = arrFeature.get(j);
					// Each face feature carries its image id as extra data, so every classified
					// group can be mapped back to images.
					faceClassifier.AddFaceFeature(
							feature.feature.m_vFaceFeature, feature.extras);
				}
				SparseArray<FaceDataItem> arrOne = arrThreads[i]
						.getFaceItemData();
				int arrSize = arrOne.size();
				for (int j = 0; j < arrSize; j++) {
					if (mMapImgId2FaceItem.get(arrOne.keyAt(j)) != null) {
						TangjrLogEx("item already exist, key = %d ",
								arrOne.keyAt(j));
					}
					// Worker results replace any cached item with the same key. A duplicate is
					// only logged.
					mMapImgId2FaceItem.put(arrOne.keyAt(j), arrOne.valueAt(j));
				}
			}

			CLeGaInt nNumGroups = new CLeGaInt();
			faceClassifier.ClassifyByFaceFeature(nNumGroups);
			int nGroups = nNumGroups.value;
			for (int i = 0; i < nGroups; i++) {
				CLeGaFaceClassifyResult result = new CLeGaFaceClassifyResult();
				faceClassifier.GetClassifiedGroup(i, result);
				int nFaceNums = result.m_ExtraData.length;
				for (int j = 0; j < nFaceNums; j++) {
					int nImgId = result.m_ExtraData[j].id;
					FaceDataItem item = mMapImgId2FaceItem.get(nImgId);
					if (item != null) {
						// Face ids are the group index plus 1: group 0 becomes face 1. An image
						// with several faces appears in several groups, and the highest-indexed
						// group keeps it.
						item.nFaceId = i + 1;
					}
				}
			}
		} else {
			DecodeFileThread td = new DecodeFileThread(0);
			td.setImgFile(arrFiles);
			td.start();
			try {
				td.join();
			} catch (Exception e) {
				e.printStackTrace();
			}

			CLeGaFaceClassifier faceClassifier = new CLeGaFaceClassifier();
			faceClassifier.Init(FACE_CLASSIFY_TYPE);
			faceClassifier.SetDistinguishDistance(DistinguishDistance);
			ArrayList<ItemFaceFeature> arrFeature = td.getFaceFeatures();
			int nCount = arrFeature.size();
			for (int j = 0; j < nCount; j++) {
				ItemFaceFeature feature = arrFeature.get(j);
				faceClassifier.AddFaceFeature(feature.feature.m_vFaceFeature,
						feature.extras);
			}
			SparseArray<FaceDataItem> arrOne = td.getFaceItemData();
			int arrSize = arrOne.size();
			for (int j = 0; j < arrSize; j++) {
				assertTrue(mMapImgId2FaceItem.get(arrOne.keyAt(j)) == null);
				mMapImgId2FaceItem.put(arrOne.keyAt(j), arrOne.valueAt(j));
			}

			CLeGaInt nNumGroups = new CLeGaInt();
			faceClassifier.ClassifyByFaceFeature(nNumGroups);
			int nGroups = nNumGroups.value;
			for (int i = 0; i < nGroups; i++) {
				CLeGaFaceClassifyResult result = new CLeGaFaceClassifyResult();
				faceClassifier.GetClassifiedGroup(i, result);
				int nFaceNums = result.m_ExtraData.length;
				for (int j = 0; j < nFaceNums; j++) {
					int nImgId = result.m_ExtraData[j].id;
					FaceDataItem item = mMapImgId2FaceItem.get(nImgId);
					if (item != null) {
						item.nFaceId = i + 1;
					}
				}
			}
			// a single picture forms no group, give it its own face id
			if (nGroups == 0 && arrSize == 1) {
				FaceDataItem itemFace = arrOne.valueAt(0);
				// The cast keeps the low 32 bits of the millisecond clock as the face id.
				itemFace.nFaceId = (int) System.currentTimeMillis();
			}
		}

		// Inserts every cached item, with its extras when present, and reports progress per
		// record.
		try {
			if (mListener != null) {
				mListener.onSaveStart();
			}
			TangjrLog("start save face data to database");
			mFaceDb.openDB();
			int allSize = mMapImgId2FaceItem.size();
			for (int i = 0; i < allSize; i++) {
				int nIdImg = mMapImgId2FaceItem.keyAt(i);
				FaceDataItem item = mMapImgId2FaceItem.valueAt(i);
				ContentValues values = item.toContentValues();
				mFaceDb.insertDb(values);
				FaceDataItemExtras extras = mMapImgId2ItemExtras.get(nIdImg);
				if (extras != null) {
					mFaceDb.insertDbExtras(extras.toContentValues());
				}
				if (item.nImageType == 101) {
					mArrImgId.add(nIdImg);
				}
				if (mListener != null) {
					mListener.onSaveProgress(allSize, i + 1);
				}
				// Cancelling in the middle of saving wipes both tables, so the next pass starts
				// again from an empty store.
				if (!mStartDetect) {
					mFaceDb.deleteAll();
					mFaceDb.deleteAllExtras();
					break;
				}
			}
			mFaceDb.closeDB();
			TangjrLog("save face data to database end");
		} catch (Exception e) {
			TangjrLogEx("save database error: %s", e.getMessage());
			e.printStackTrace();
		}
		if (mListener != null) {
			mListener.onDetectStop();
		}
		// Cleared so that workers of the next pass do not pause because of a request made during
		// this one.
		mNeedPause = false;
	}

	/**
	 * Queries all external images in PROJECTION column order, with no filter or sort. A null
	 * result marks the pass finished and reports a stop.
	 */
	private void fetchSrcImage() {
		mCursor = mContext.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null,
				null, null);
		if (mCursor != null) {
			mCountTotal = mCursor.getCount();
			mCountCur = 0;
			TangjrLogEx("total image = %d", mCountTotal);
		} else {
			mIsFinished = true;
			if (mListener != null) {
				mListener.onFaceDetectStop(true);
			}
		}
	}

	/**
	 * One per detected face: its feature vector and the image id it came from.
	 */
	private class ItemFaceFeature {
		CLeGaFaceFeature feature = null;
		CLeGaFaceClassifyExtraData extras = null;
	}

	/**
	 * Worker that decodes its own group of files and fills private output lists, which
	 * detectAllFiles reads after join. Extras and crops go into the shared maps under their locks.
	 */
	private class DecodeFileThread extends Thread {

		private ArrayList<DataItemDecode> mArrFiles = null;
		private SparseArray<FaceDataItem> mImgId2FaceData = null;

		private ArrayList<ItemFaceFeature> mArrFaceFeatures = null;

		private int mThreadId = -1;

		/**
		 * Makes each worker sleep at most once in its lifetime, even if pauses are requested
		 * again.
		 */
		private boolean mPaused = false;

		public DecodeFileThread(int nThreadId) {

			mImgId2FaceData = new SparseArray<FaceDataItem>();
			mArrFaceFeatures = new ArrayList<FaceDataSrv.ItemFaceFeature>();
			mThreadId = nThreadId;
		}

		public void setImgFile(ArrayList<DataItemDecode> arrFiles) {
			mArrFiles = arrFiles;
		}

		public ArrayList<DataItemDecode> getDecodeItem() {
			return mArrFiles;
		}

		public SparseArray<FaceDataItem> getFaceItemData() {
			return mImgId2FaceData;
		}

		public ArrayList<ItemFaceFeature> getFaceFeatures() {
			return mArrFaceFeatures;
		}

		/**
		 * The record is cached before anything else, so every assigned file ends up with an item.
		 */
		private void doRun() {
			int size = mArrFiles.size();
			for (int i = 0; i < size; i++) {
				DataItemDecode itemFile = mArrFiles.get(i);
				FaceDataItem itemData = new FaceDataItem();
				mImgId2FaceData.put(itemFile.nImgId, itemData);
				itemData.nImageId = itemFile.nImgId;
				itemData.nOrientation = itemFile.nOrientation;

				// landscape picture, no face detection
				if (itemFile.nWidth > 0 && itemFile.nHeight > 0
						&& (itemFile.nWidth / itemFile.nHeight >= 2)) {
					itemData.nImageType = 100;
					continue;
				}

				// When decoding fails the item keeps the type a new FaceDataItem starts with, and
				// the rest of the loop, including the progress report and the cancel check, is
				// skipped for that file.
				Bitmap bmpSrc = LeGaUtils.CreateSmallBitmap(itemFile.sPath);
				if (bmpSrc == null) {
					TangjrLogEx("doRun-bmpSrc=null", itemFile.sPath);
					continue;
				}
				CLeGaFaceDetectParam faceParam = new CLeGaFaceDetectParam();
				faceParam.SetMaxFaceNum(MAX_FACE_NUMS);
				mFaceSrv.DetectFace(bmpSrc, faceParam);

				int srcWidth = bmpSrc.getWidth();
				int srcHeight = bmpSrc.getHeight();

				TangjrLogEx("thread id=%d will detect id=%d", mThreadId,
						itemData.nImageId);
				if (faceParam.m_rcFaces == null
						|| faceParam.m_rcFaces.length <= 0) {
					// No face found: type 100, which later passes do not examine again.
					itemData.nImageType = 100;
				} else {
					itemData.nImageType = 101;
					int nFaces = faceParam.m_rcFaces.length;
					if (nFaces > 1) {
						itemData.nImageSubType = 11;
					} else {
						itemData.nImageSubType = 10;
					}

					Bitmap bmpFace = null;
					Rect srcRc = null;
					Paint paint = new Paint();
					Canvas canvas = null;
					int left, top;
					int right, bottom;
					Rect dstRc = null;

					if (nFaces > 1) {
						itemData.nImageSubType = 11;

						int leftMin = srcWidth;
						int topMin = srcHeight;
						int rightMax = 0;
						int bottomMax = 0;

						int leftMinIndex = 0;
						int topMinIndex = 0;
						int rightMaxIndex = 0;
						int bottomMaxIndex = 0;
						for (int k = 0; k < nFaces; k++) {
							Rect rc = faceParam.m_rcFaces[k];
							if (rc.left < leftMin) {
								leftMin = rc.left;
								leftMinIndex = k;
							}
							if (rc.top < topMin) {
								topMin = rc.top;
								topMinIndex = k;
							}
							if (rc.right > rightMax) {
								rightMax = rc.right;
								rightMaxIndex = k;
							}
							if (rc.bottom > bottomMax) {
								bottomMax = rc.bottom;
								bottomMaxIndex = k;
							}
						}
						left = leftMin
								- (faceParam.m_rcFaces[leftMinIndex].width() / 4);
						top = topMin
								- (faceParam.m_rcFaces[topMinIndex].height() / 4);
						right = rightMax
								+ (faceParam.m_rcFaces[rightMaxIndex].width() / 4);
						bottom = bottomMax
								+ (faceParam.m_rcFaces[bottomMaxIndex]
										.height() / 4);

						// the head image uses the first face only
						left = faceParam.m_rcFaces[0].left;
						top = faceParam.m_rcFaces[0].top;
						right = faceParam.m_rcFaces[0].right;
						bottom = faceParam.m_rcFaces[0].bottom;
						bmpFace = Bitmap.createBitmap(right - left, bottom
								- top, bmpSrc.getConfig());
						canvas = new Canvas(bmpFace);
						paint = new Paint();
						srcRc = new Rect(left, top, right, bottom);
						itemData.fillFaceRect(srcRc);
						int wRc = right - left;
						int hRc = bottom - top;
						dstRc = new Rect(0, 0, wRc, hRc);
						canvas.drawBitmap(bmpSrc, srcRc, dstRc, paint);

						FaceDataItemExtras extras = new FaceDataItemExtras();
						// Locked because several workers insert into this shared map at the same
						// time.
						synchronized (mMapImgId2ItemExtras) {
							mMapImgId2ItemExtras.put(itemData.nImageId, extras);
						}
						extras.nImageId = itemData.nImageId;
						extras.nWidth = bmpFace.getWidth();
						extras.nHeight = bmpFace.getHeight();

						// save image and image path
						String sParent = SCGUtils.getSCGRootPath();
						File fDir = new File(sParent + DIR_FACE_DATA);
						if (!fDir.exists()) {
							boolean bSuc = fDir.mkdirs();
							Utils.TangjrLog("make dir =" + bSuc);
						}

						String sFileName = String.valueOf(itemData.nImageId);
						mBmpSaver.saveBitmap(bmpFace, fDir, sFileName,
								Bitmap.CompressFormat.JPEG);
						synchronized (mArrBmpCache) {
							mArrBmpCache.put(itemData.nImageId, bmpFace);
						}
						extras.sFacePath = sParent + DIR_FACE_DATA + "/"
								+ sFileName + ".jpg";

					} else {
						// Pads the face by the smallest room available on any side so that the
						// face stays centred. For a face at 100..200 x 150..250 in a 300x260
						// picture, the deltas are 25, 25, 25 and 10, so the crop is 90..210 x
						// 140..260.
						itemData.nImageSubType = 10;

						itemData.fillFaceRect(faceParam.m_rcFaces[0]);
						int facePadding = 0;

						int[] arrDelta = new int[4];
						left = itemData.nLeft
								- faceParam.m_rcFaces[0].width()
								/ (4 + facePadding);
						if (left < 0) {
							left = 0;
						}
						arrDelta[0] = itemData.nLeft - left;
						right = itemData.nRight
								+ faceParam.m_rcFaces[0].width()
								/ (4 + facePadding);
						if (right > srcWidth) {
							right = srcWidth;
						}
						arrDelta[1] = right - itemData.nRight;
						top = itemData.nTop
								- faceParam.m_rcFaces[0].height()
								/ (4 + facePadding);
						if (top < 0) {
							top = 0;
						}
						arrDelta[2] = itemData.nTop - top;
						bottom = itemData.nBottom
								+ faceParam.m_rcFaces[0].height()
								/ (4 + facePadding);
						if (bottom > srcHeight) {
							bottom = srcHeight;
						}
						arrDelta[3] = bottom - itemData.nBottom;

						// pad the face evenly on all sides
						int nMin = getMin(arrDelta);
						left = itemData.nLeft - nMin;
						top = itemData.nTop - nMin;
						right = itemData.nRight + nMin;
						bottom = itemData.nBottom + nMin;
						bmpFace = Bitmap.createBitmap(right - left, bottom
								- top, bmpSrc.getConfig());

						canvas = new Canvas(bmpFace);
						paint = new Paint();
						srcRc = new Rect(left, top, right, bottom);
						itemData.fillFaceRect(srcRc);
						int wRc = right - left;
						int hRc = bottom - top;
						dstRc = new Rect(0, 0, wRc, hRc);
						canvas.drawBitmap(bmpSrc, srcRc, dstRc, paint);
						// Crops wider than 200 are scaled to 200x200. The stored width and height
						// come from the scaled bitmap.
						if (dstRc.width() > 200) {
							
							Bitmap bmpDsc = Bitmap.createScaledBitmap(bmpFace,
									200, 200, false);
							bmpFace.recycle();
							bmpFace = bmpDsc;
						}
						FaceDataItemExtras extras = new FaceDataItemExtras();
						synchronized (mMapImgId2ItemExtras) {
							mMapImgId2ItemExtras.put(itemData.nImageId, extras);
						}
						extras.nImageId = itemData.nImageId;
						extras.nWidth = bmpFace.getWidth();
						extras.nHeight = bmpFace.getHeight();

						// save image and image path
						String sParent = SCGUtils.getSCGRootPath();
						File fDir = new File(sParent + DIR_FACE_DATA);
						if (!fDir.exists()) {
							boolean bSuc = fDir.mkdirs();
							Utils.TangjrLog("make dir =" + bSuc);
						}

						String sFileName = String.valueOf(itemData.nImageId);
						mBmpSaver.saveBitmap(bmpFace, fDir, sFileName,
								Bitmap.CompressFormat.JPEG);
						synchronized (mArrBmpCache) {
							mArrBmpCache.put(itemData.nImageId, bmpFace);
						}
						extras.sFacePath = sParent + DIR_FACE_DATA + "/"
								+ sFileName + ".jpg";
					}

					CLeGaFaceBitmap bmpFace1 = null;
					CLeGaFaceFeature feature = null;

					// This classifier only extracts features. Clustering happens later in
					// detectAllFiles, and fFaceData keeps a copy of the last face's feature.
					CLeGaFaceClassifier fcf = new CLeGaFaceClassifier();
					fcf.Init(FACE_CLASSIFY_TYPE);
					fcf.SetDistinguishDistance(DistinguishDistance);
					for (int j = 0; j < nFaces; j++) {
						bmpFace1 = mFaceSrv.getFaceBitmap(bmpSrc, faceParam, j);
						feature = new CLeGaFaceFeature();
						fcf.GetFaceFeature(bmpFace1, feature);
						mFaceSrv.releaseFaceBitmap(bmpFace1);

						ItemFaceFeature itemFaceFeature = new ItemFaceFeature();
						itemFaceFeature.feature = feature;
						itemFaceFeature.extras = new CLeGaFaceClassifyExtraData();
						itemFaceFeature.extras.id = itemFile.nImgId;
						mArrFaceFeatures.add(itemFaceFeature);

						itemData.fFaceData = feature.m_vFaceFeature
								.clone();
					}
				}
				// The source is recycled once features are taken. The crop stays alive in
				// mArrBmpCache.
				bmpSrc.recycle();

				if (mListener != null) {
					mListener.onDetectProgress(mThreadId, size, i + 1, itemData);
				}
				if (!mStartDetect) {
					break;
				}
				Thread.yield();
				if (mNeedPause) {
					if (!mPaused) {
						mPaused = true;
						try {
							TangjrLogEx("thread %d paused,pause time=%d",
									mThreadId, PAUSE_TIME);
							Thread.sleep(PAUSE_TIME);
							TangjrLogEx("thread %d resumed", mThreadId);
						} catch (Exception e) {

						}
					}
				}
			}
		}

		/**
		 * An exception ends only this worker. The results it collected before the failure are
		 * still clustered and saved after join.
		 */
		@Override
		public void run() {
			Thread.currentThread().setName(
					getClass().getName() + mThreadId
							+ " decodeFileThread pool");
			Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
			try {
				doRun();
			} catch (UnsatisfiedLinkError e) {
				TangjrLogEx(
						"DecodeFileThread error, threadId=%d, error message= %s ",
						mThreadId, e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				TangjrLogEx(
						"DecodeFileThread error, threadId=%d, error message= %s ",
						mThreadId, e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks each running worker to sleep once for PAUSE_TIME. The overload also changes that static
	 * length for all later pauses.
	 */
	public void pauseTime() {
		mNeedPause = true;
	}

	public void pauseTime(int nDelay) {
		PAUSE_TIME = nDelay;
		mNeedPause = true;
	}

	/**
	 * Copy of one cursor row, so that workers never touch the shared mCursor.
	 */
	private class DataItemDecode {
		String sPath = null;
		int nImgId = -1;
		int nWidth = 0;
		int nHeight = 0;
		int nOrientation = 0;
	}

	/**
	 * Reads the file path from mCursor's current row, so it must be called while the cursor is on
	 * this item's row. Returns the head-crop extras, or null when no face was found or the picture
	 * could not be decoded.
	 */
	private FaceDataItemExtras doFaceDetect(FaceDataItem item) {
		FaceDataItemExtras extras = null;
		if (!mIsFaceDataLoaded) {
			loadFaceData();
			mIsFaceDataLoaded = true;
		}
		String filePath = mCursor.getString(INDEX_DATA);
		Bitmap bmp = LeGaUtils.CreateSmallBitmap(filePath);
		if (null == bmp) {
			// -1 makes isNeedFaceDetect examine the image again on the next pass.
			item.nImageType = -1;
			item.nImageSubType = 0;
		} else {
			CLeGaFaceDetectParam faceParam = new CLeGaFaceDetectParam();
			faceParam.SetMaxFaceNum(MAX_FACE_NUMS);
			mFaceSrv.DetectFace(bmp, faceParam);
			int nDetectedFaces = 0;
			if (faceParam.m_rcFaces == null) {
				nDetectedFaces = 0;
			} else {
				nDetectedFaces = faceParam.m_rcFaces.length;
			}

			if (nDetectedFaces <= 0) {
				item.nImageType = 100;
				item.nImageSubType = 0;
			} else {
				item.nImageType = 101;
				CLeGaFaceData faceData = new CLeGaFaceData();
				// The detector extracts the feature and registers it, and its label becomes the
				// item's face id.
				mFaceSrv.GetFaceData(bmp, faceParam, faceData);
				mFaceSrv.AddFaceData(faceData);

				int srcWidth = bmp.getWidth();
				int srcHeight = bmp.getHeight();

				if (nDetectedFaces <= 1) {
					item.nImageSubType = 10;
					item.nFaceId = faceData.m_nFaceLable;
					item.fFaceData = faceData.m_vFaceFeature.clone();
					// The same square padding and 200-pixel cap as in the worker apply here, so
					// single-path and all-files crops match.
					item.fillFaceRect(faceParam.m_rcFaces[0]);
					// make head picture and save
					int facePadding = 0;

					int[] arrDelta = new int[4];
					int left = item.nLeft - faceParam.m_rcFaces[0].width()
							/ (4 + facePadding);
					if (left < 0) {
						left = 0;
					}
					arrDelta[0] = item.nLeft - left;
					int right = item.nRight + faceParam.m_rcFaces[0].width()
							/ (4 + facePadding);
					if (right > srcWidth) {
						right = srcWidth;
					}
					arrDelta[1] = right - item.nRight;
					int top = item.nTop - faceParam.m_rcFaces[0].height()
							/ (4 + facePadding);
					if (top < 0) {
						top = 0;
					}
					arrDelta[2] = item.nTop - top;
					int bottom = item.nBottom + faceParam.m_rcFaces[0].height()
							/ (4 + facePadding);
					if (bottom > srcHeight) {
						bottom = srcHeight;
					}
					arrDelta[3] = bottom - item.nBottom;

					int nMin = getMin(arrDelta);
					left = item.nLeft - nMin;
					top = item.nTop - nMin;
					right = item.nRight + nMin;
					bottom = item.nBottom + nMin;
					Bitmap bmpDsc = Bitmap.createBitmap(right - left, bottom
							- top, bmp.getConfig());
					Canvas canvas = new Canvas(bmpDsc);
					Paint paint = new Paint();
					Rect srcRc = new Rect(left, top, right, bottom);
					item.fillFaceRect(srcRc);
					Rect dstRc = new Rect(0, 0, right - left, bottom - top);

					canvas.drawBitmap(bmp, srcRc, dstRc, paint);
					if (dstRc.width() > 200) {
						Bitmap bmpDsc1 = Bitmap.createScaledBitmap(bmpDsc,
								200, 200, false);
						bmpDsc.recycle();
						bmpDsc = bmpDsc1;
					}
					extras = new FaceDataItemExtras();
					extras.nImageId = item.nImageId;
					extras.nWidth = bmpDsc.getWidth();
					extras.nHeight = bmpDsc.getHeight();

					// save image and image path
					String sParent = SCGUtils.getSCGRootPath();
					File fDir = new File(sParent + DIR_FACE_DATA);
					if (!fDir.exists()) {
						boolean bSuc = fDir.mkdirs();
						Utils.TangjrLog("make dir =" + bSuc);
					}

					String sFileName = String.valueOf(item.nImageId);
					mBmpSaver.saveBitmap(bmpDsc, fDir, sFileName,
							Bitmap.CompressFormat.JPEG);
					extras.sFacePath = sParent + DIR_FACE_DATA + "/"
							+ sFileName + ".jpg";
					mArrBmpCache.put(item.nImageId, bmpDsc);

				} else {
					item.nImageSubType = 11;
					// For several faces the item takes the detector's label but stores no feature.
					item.nFaceId = faceData.m_nFaceLable;
					int leftMin = srcWidth;
					int topMin = srcHeight;
					int rightMax = 0;
					int bottomMax = 0;

					int leftMinIndex = 0;
					int topMinIndex = 0;
					int rightMaxIndex = 0;
					int bottomMaxIndex = 0;
					for (int i = 0; i < nDetectedFaces; i++) {
						Rect rc = faceParam.m_rcFaces[i];
						if (rc.left < leftMin) {
							leftMin = rc.left;
							leftMinIndex = i;
						}
						if (rc.top < topMin) {
							topMin = rc.top;
							topMinIndex = i;
						}
						if (rc.right > rightMax) {
							rightMax = rc.right;
							rightMaxIndex = i;
						}
						if (rc.bottom > bottomMax) {
							bottomMax = rc.bottom;
							bottomMaxIndex = i;
						}
					}
					int left = leftMin
							- (faceParam.m_rcFaces[leftMinIndex].width() / 4);
					if (left < 0) {

					}
					int top = topMin
							- (faceParam.m_rcFaces[topMinIndex].height() / 4);
					if (top < 0) {

					}
					int right = rightMax
							+ (faceParam.m_rcFaces[rightMaxIndex].width() / 4);
					int bottom = bottomMax
							+ (faceParam.m_rcFaces[bottomMaxIndex].height() / 4);

					// the head image uses the first face only
					left = faceParam.m_rcFaces[0].left;
					top = faceParam.m_rcFaces[0].top;
					right = faceParam.m_rcFaces[0].right;
					bottom = faceParam.m_rcFaces[0].bottom;

					Bitmap bmpDsc = Bitmap.createBitmap(right - left, bottom
							- top, bmp.getConfig());
					Canvas canvas = new Canvas(bmpDsc);
					Paint paint = new Paint();
					Rect srcRc = new Rect(left, top, right, bottom);
					item.fillFaceRect(srcRc);
					int wRc = right - left;
					int hRc = bottom - top;
					Rect dstRc = new Rect(0, 0, wRc, hRc);
					canvas.drawBitmap(bmp, srcRc, dstRc, paint);
					extras = new FaceDataItemExtras();
					extras.nImageId = item.nImageId;
					extras.nWidth = bmpDsc.getWidth();
					extras.nHeight = bmpDsc.getHeight();

					// save image and image path
					String sParent = SCGUtils.getSCGRootPath();
					File fDir = new File(sParent + DIR_FACE_DATA);
					if (!fDir.exists()) {
						boolean bSuc = fDir.mkdirs();
						Utils.TangjrLog("make dir =" + bSuc);
					}

					String sFileName = String.valueOf(item.nImageId);
					mBmpSaver.saveBitmap(bmpDsc, fDir, sFileName,
							Bitmap.CompressFormat.JPEG);
					extras.sFacePath = sParent + DIR_FACE_DATA + "/"
							+ sFileName + ".jpg";
					mArrBmpCache.put(item.nImageId, bmpDsc);

				}
			}
			bmp.recycle();
		}
		return extras;
	}

	/**
	 * For each item added in this pass, except types 100 and 102, the first other member of its
	 * automatic group that has extras decides whether it becomes a favorite. The first other
	 * member that has a cached item passes on its manual group and name. New item 50 in group
	 * [12,50], with 12 a favorite named Ann, becomes a favorite named Ann.
	 */
	private void checkFavoriteStatus(SparseArray<FaceDataItem> arrOld) {
		int size = mMapImgId2FaceItem.size();
		for (int i = 0; i < size; i++) {
			int nImgId = mMapImgId2FaceItem.keyAt(i);
			// 没有检测过，继承old的FaceId
			if (arrOld.get(nImgId) == null) {
				FaceDataItem item = mMapImgId2FaceItem.valueAt(i);
				if (item.nImageType != 100 && item.nImageType != 102) {
					// 获取新产生的FaceId相同的FaceID
					ArrayList<Integer> arrDstImgIds = findSameFaceId(item.nFaceId);
					// A new item with face id -1 is skipped.
					if (arrDstImgIds == null) {
						continue;
					}
					int nCnt = arrDstImgIds.size();
					FaceDataItemExtras extras = null;
					for (int j = 0; j < nCnt; j++) {
						int nId = arrDstImgIds.get(j);
						if (nId != nImgId) {
							extras = mMapImgId2ItemExtras.get(nId);
							if (extras != null) {
								if (extras.nFavorite == 1) {
									extras = mMapImgId2ItemExtras.get(nImgId);
									if (extras != null) {
										extras.nFavorite = 1;
										// Cache and database are updated together, one image at a
										// time.
										ContentValues values = new ContentValues();
										values.put("_favorite", 1);
										mFaceDb.openDB();
										mFaceDb.updateDbExtras(values, nImgId);
										mFaceDb.closeDB();
									} else {
										assertTrue(false);
									}
								}
								break;
							}
						}
					}

					for (int j = 0; j < nCnt; j++) {
						int nId = arrDstImgIds.get(j);
						if (nId != nImgId) {
							FaceDataItem oldItem = mMapImgId2FaceItem.get(nId);
							if (oldItem != null) {
								ContentValues values = new ContentValues();

								if (oldItem.isManual == 1) {
									values.put("_face_data_is_manual", 1);
									values.put("_face_id_manual",
											oldItem.sFaceIdManual);

									item.isManual = 1;
									item.sFaceIdManual = oldItem.sFaceIdManual;
								}
								if (oldItem.nIsHaveName == 1) {
									values.put("_is_have_name", 1);
									values.put("_face_name", oldItem.sFaceName);

									item.nIsHaveName = 1;
									item.sFaceName = oldItem.sFaceName;
								}
								if (values.size() > 0) {
									mFaceDb.openDB();
									mFaceDb.updateDb(values, nImgId);
									mFaceDb.closeDB();
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The first call stores the current time and returns false. Later calls return true once more
	 * than 24 hours have passed: stored at t and checked at t+25h gives true.
	 */
	private boolean isFaceGroupTimeout() {
		boolean bTimeout = false;
		try {
			if (mContext != null) {
				long lTimeNow = System.currentTimeMillis();
				SharedPreferences preferences = mContext
						.getSharedPreferences(SHARED_REFERENCE_FACE_DATA,
								Context.MODE_PRIVATE);
				long lTimeOld = preferences.getLong(SR_FACE_DATA_KEY_TIME, 0);
				if (lTimeOld == 0) {
					android.content.SharedPreferences.Editor editor = preferences
							.edit();
					editor.putLong(SR_FACE_DATA_KEY_TIME, lTimeNow);
					editor.commit();
				} else {
					long lDelta = lTimeNow - lTimeOld;
					bTimeout = (lDelta > MAX_TIMEOUT) ? true : false;
				}
			}
		} catch (Exception e) {
			Utils.TangjrLogEx("isFaceGroupTimeout error: %s",
					e.getLocalizedMessage());
			e.printStackTrace();
		}

		return bTimeout;
	}

	/**
	 * Waits for detection to finish, then proposes a regroup when the day has passed and at least
	 * MAX_GROUP distinct unnamed groups exist. It does not update the stored time. cancelRegroup
	 * or RegroupExecuteThread does that.
	 */
	private class RegroupCheckThread extends Thread {

		@Override
		public void run() {

			// mRunning makes a second check started while one is running return at once.
			if (mRunning) {
				return;
			}
			mRunning = true;

			Thread.currentThread().setName(
					getClass().getName() + "RegroupCheckThread pool");
			Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
			int nWaitCnt = 0;

			while (true) {
				// wait until the face detect thread has finished
				if (mInstance.isDetectFinished() == false) {
					try {
						Thread.sleep(10000);
					} catch (Exception e) {
					}
					Utils.TangjrLogEx("wait detect face thread finish, count=%d", nWaitCnt);
					nWaitCnt++;
					// Polls every 10 s and gives up after 61 sleeps, about ten minutes.
					if (nWaitCnt > 60) {
						mRunning = false;
						TangjrLog("RegroupCheckThread will return");
						return;
					}
					continue;
				}
				if (isFaceGroupTimeout() == false) {
					mRunning = false;
					TangjrLog("no need regroup,RegroupCheckThread will return");
					return;
				}
				HashMap<String, String> mapFaceId2FaceName = new HashMap<String, String>();
				ArrayList<Integer> arrImgIds = new ArrayList<Integer>();
				int size = mMapImgId2FaceItem.size();
				FaceDataItem item;
				for (int i = 0; i < size; i++) {
					item = mMapImgId2FaceItem.valueAt(i);
					if (item != null) {
						// Candidates are unnamed images of type 101 or 103, counted by manual id
						// when manual and otherwise by face id.
						if (item.nImageType == 101 || item.nImageType == 103) {
							if (item.nIsHaveName != 1) {

								arrImgIds.add(item.nImageId);

								String sFaceId = String.valueOf(item.nFaceId);
								if (item.isManual == 1) {
									sFaceId = item.sFaceIdManual;
								}
								String sValue = mapFaceId2FaceName.get(sFaceId);
								if (TextUtils.isEmpty(sValue)) {
									mapFaceId2FaceName.put(sFaceId, sFaceId);
								}
							}
						}
					}
				}

				// Eleven distinct unnamed groups are not enough, while twelve lead to a proposal.
				if (mapFaceId2FaceName.size() < MAX_GROUP) {
					mRunning = false;
					TangjrLog("RegroupCheckThread will return");
					return;
				}

				// fetch face data
				size = arrImgIds.size();
				Cursor cursor = null;
				int nImgId;
				FaceDataItem dataItem;
				mFaceDb.openDB();
				for (int i = 0; i < size; i++) {
					nImgId = arrImgIds.get(i);
					dataItem = mMapImgId2FaceItem.get(nImgId);
					if (dataItem != null) {
						// Features are filled in beforehand for candidates that lack them, so the
						// regroup run can use them.
						if (dataItem.fFaceData == null) {
							cursor = mFaceDb.queryOnlyFaceData(nImgId);
							if (cursor != null && cursor.getCount() > 0) {
								cursor.moveToFirst();
								dataItem.fillCursorFaceData(cursor);
								cursor.close();
							}
						}
					}
				}
				mFaceDb.closeDB();

				if (mListener != null) {
					mListener.onNeedRegroup(arrImgIds);
				}
				mRunning = false;
				TangjrLog("RegroupCheckThread will return");
				return;
			}
		}
	}

	/**
	 * Stores the current time, so the next check waits another full day before proposing a
	 * regroup.
	 */
	public void cancelRegroup() {
		long lTimeNow = System.currentTimeMillis();
		SharedPreferences preferences = mContext.getSharedPreferences(
				SHARED_REFERENCE_FACE_DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(SR_FACE_DATA_KEY_TIME, lTimeNow);
		editor.commit();
	}

	/**
	 * data must be an ArrayList of image ids, such as the object passed to onNeedRegroup.
	 */
	public void faceRegroup(Object data) {
		RegroupExecuteThread td = new RegroupExecuteThread();
		td.setData(data);
		td.start();
	}

	public void checkNeedRegroup() {
		RegroupCheckThread td = new RegroupCheckThread();
		td.start();
	}

	/**
	 * Clusters the given images again and assigns group index plus 1 as the new face id. Name
	 * flags, manual ids, favorite and cover marks are reset in cache and database. It then stores
	 * the time and reports completion with null.
	 */
	private class RegroupExecuteThread extends Thread {

		ArrayList<Integer> mArrImgIds = null;

		@SuppressWarnings("unchecked")
		public void setData(Object data) {
			mArrImgIds = (ArrayList<Integer>) data;
		}

		@Override
		public void run() {
			Thread.currentThread().setName(
					getClass().getName() + "RegroupExecuteThread pool");

			CLeGaFaceClassifier faceClassifier = new CLeGaFaceClassifier();
			faceClassifier.Init(FACE_CLASSIFY_TYPE);
			faceClassifier.SetDistinguishDistance(DistinguishDistance);
			mFaceDb.openDB();

			int nImgId;
			FaceDataItem dataItem;
			int size = mArrImgIds.size();
			for (int i = 0; i < size; i++) {
				nImgId = mArrImgIds.get(i);
				dataItem = mMapImgId2FaceItem.get(nImgId);
				if (dataItem != null) {
					if (dataItem.nImageType == 101 || dataItem.nImageType == 103) {
						if (dataItem.fFaceData == null) {
							Cursor cursor = mFaceDb.queryOnlyFaceData(nImgId);
							cursor.moveToFirst();
							dataItem.fillCursorFaceData(cursor);
							cursor.close();
						}
						CLeGaFaceClassifyExtraData extras = new CLeGaFaceClassifyExtraData();
						extras.id = nImgId;
						// Images with no stored feature are left out of clustering and keep their
						// old grouping.
						if (dataItem.fFaceData != null) {
							faceClassifier.AddFaceFeature(dataItem.fFaceData,
									extras);
						}
					} else {
						Utils.TangjrLog("error is not believable");
					}
				}
			}

			// faceRegroup
			CLeGaInt nNumGroups = new CLeGaInt();
			faceClassifier.ClassifyByFaceFeature(nNumGroups);
			int nGroups = nNumGroups.value;

			nImgId = 0;
			dataItem = null;
			FaceDataItemExtras item = null;
			for (int i = 0; i < nGroups; i++) {
				CLeGaFaceClassifyResult result = new CLeGaFaceClassifyResult();
				faceClassifier.GetClassifiedGroup(i, result);
				int nFaceNums = result.m_ExtraData.length;
				for (int j = 0; j < nFaceNums; j++) {
					nImgId = result.m_ExtraData[j].id;
					// reset the grouping info of the item to the new group
					dataItem = mMapImgId2FaceItem.get(nImgId);
					if (dataItem != null) {
						// The manual id is released from the registry, so createFaceIdManual may
						// issue it again.
						mMapManualFaceId2Exist
								.remove(dataItem.sFaceIdManual);
						dataItem.nFaceId = i + 1;
						dataItem.nIsHaveName = -1;
						dataItem.isManual = -1;
						dataItem.sFaceIdManual = "manual_faceid_invalidate";

						ContentValues values = new ContentValues();
						values.put("_face_id", dataItem.nFaceId);
						values.put("_face_data_is_manual", dataItem.isManual);
						values.put("_face_id_manual", dataItem.sFaceIdManual);
						values.put("_is_have_name", dataItem.nIsHaveName);
						mFaceDb.updateDb(values, nImgId);
					}

					item = mMapImgId2ItemExtras.get(nImgId);
					if (item != null) {
						item.nFavorite = -1;
						item.nCover = -1;
						ContentValues values = new ContentValues();
						values.put("_favorite", item.nFavorite);
						values.put("_face_cover", item.nCover);
						mFaceDb.updateDbExtras(values, nImgId);
					}
				}
			}

			mFaceDb.closeDB();

			long lTimeNow = System.currentTimeMillis();
			SharedPreferences preferences = mContext.getSharedPreferences(
					SHARED_REFERENCE_FACE_DATA, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong(SR_FACE_DATA_KEY_TIME, lTimeNow);
			editor.commit();
			if (mListener != null) {
				mListener.onRegroupFinish(null);
			}
		}

	}

	/**
	 * Locked on the service, so that receiver deletions and queued deletions cannot interleave.
	 * Removes the cached item, its first id entry, its extras and its database row. For face
	 * images it also refreshes the activity's face and favorite counts.
	 */
	public void deleteFaceData(int imgId) {
		try {
			synchronized (this) {
				TangjrLog("enter deleteFaceData");
				FaceDataItem item = mMapImgId2FaceItem.get(imgId);
				if (item != null) {
					mMapImgId2FaceItem.remove(imgId);
				}
				int nSize = mArrImgId.size();
				int pos = -1;
				for (int i = 0; i < nSize; i++) {
					if (mArrImgId.get(i) == imgId) {
						pos = i;
						break;
					}
				}
				if (pos >= 0) {
					mArrImgId.remove(pos);
				}
				FaceDataItemExtras extras = mMapImgId2ItemExtras.get(imgId);
				if (extras != null) {
					mMapImgId2ItemExtras.remove(imgId);
				}

				mFaceDb.openDB();
				mFaceDb.deleteDb(imgId);
				mFaceDb.closeDB();
				TangjrLogEx("delete file %d end", imgId);
				if (mActivity != null && item != null
						&& (item.nImageType == 101 || item.nImageType == 103)) {
					ArrayList<Integer> arrResult = new ArrayList<Integer>();
					getInstance().getTotalFaceAndFavorite(arrResult);
					mActivity.setFaceCount(arrResult.get(0), arrResult.get(1));
					FaceClusteringAutoGroup.nFavoritePhotos = arrResult.get(1);
					// Receives the item and extras removed above, which may be null.
					mActivity.removeHeadStatus(item, extras);
				}
				TangjrLog("end deleteFaceData");
			}
		} catch (Exception e) {
			TangjrLogEx("deleteFaceData error: %s", e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Each element is treated as a LocalImage. A wrong type throws and ends the loop, and the
	 * error is logged. Images whose record is not type 100 or 102 are deleted again.
	 */
	public void checkDeleteImage(ArrayList<MediaItem> arrMediaItems) {

		if (arrMediaItems == null) {
			return;
		}
		try {
			int nCnt = arrMediaItems.size();
			LocalImage image = null;
			FaceDataItem item = null;
			for (int i = 0; i < nCnt; i++) {
				image = (LocalImage) arrMediaItems.get(i);

				item = mMapImgId2FaceItem.get(image.id);
				if (item != null
						&& (item.nImageType != 100 && item.nImageType != 102)) {
					String sMsg = String.format(
							"will delete again,file=%s,id=%d", image.filePath,
							image.id);
					Utils.TangjrLog(sMsg);
					image.delete();
				}
			}
		} catch (Exception e) {
			TangjrLogEx("checkDeleteImage error: %s", e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Handles the app's own delete and rotate broadcasts. Image ids arrive as int extras under the
	 * keys below.
	 */
	public class FileChangeReceiver extends BroadcastReceiver {

		public static final String ACTION_FILE_DELETE = "action_delete_image_file";
		public static final String ACTION_FILE_ROTATE = "action_rotate_image_file";
		public static final String KEY_DELETE_IMAGE_ID = "to_be_delete_id";
		public static final String KEY_ROTATE_IMAGE_ID = "rotate_image_id";
		public static final String KEY_ROTATE_DEGREE = "rotate_degree";

		private ArrayList<Integer> mArrImgIdToBeDelete = null;

		public FileChangeReceiver() {
			mArrImgIdToBeDelete = new ArrayList<Integer>();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String sAction = intent.getAction();
				if (sAction.equalsIgnoreCase(ACTION_FILE_DELETE)) {
					Utils.TangjrLog("receive delete file broadcast");
					// Bundle.getInt yields 0 when the key is missing.
					int idImg = intent.getExtras().getInt(KEY_DELETE_IMAGE_ID);
					// The receiver's lock pairs with arrayDelete, so an id either is deleted now,
					// when no pass runs, or is queued for the pass's end.
					synchronized (this) {
						if (mIsFinished) {
							deleteFaceData(idImg);
						} else {
							// deleted after the running detection has finished
							mArrImgIdToBeDelete.add(idImg);
						}
					}
				} else if (sAction.equalsIgnoreCase(ACTION_FILE_ROTATE)) {

					// Rotation is only forwarded to the activity, and nothing happens when none is
					// set. Any exception in the handler is swallowed.
					if (mActivity != null) {
						Bundle bundle = intent.getExtras();
						int nImgId = bundle.getInt(KEY_ROTATE_IMAGE_ID);
						int nDegree = bundle.getInt(KEY_ROTATE_DEGREE);
						mActivity.rotateImage(nImgId, nDegree);
					}
				}
			} catch (Exception e) {

			}
		}

		/**
		 * Called from the pass thread when a pass ends. It deletes queued ids in arrival order and
		 * empties the queue, all under the same lock that onReceive uses.
		 */
		private void arrayDelete() {
			synchronized (this) {
				int size = mArrImgIdToBeDelete.size();
				if (size > 0) {
					TangjrLogEx(
							"will delete file at arrayDelete,size=%d", size);
				}
				for (int i = 0; i < size; i++) {
					int nImgId = mArrImgIdToBeDelete.get(i);
					deleteFaceData(nImgId);
				}
				mArrImgIdToBeDelete.clear();
			}
		}
	}

}
