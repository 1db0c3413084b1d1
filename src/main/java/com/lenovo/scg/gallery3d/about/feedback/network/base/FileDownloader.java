/*
 * Downloads one URL into a local file with several DownloadThread workers that each own an equal
 * byte range. It resumes from per-thread progress kept through FileService under the URL. The
 * constructor probes the file size with a GET and loads any saved progress. download pre-sizes the
 * file, starts a worker for each unfinished range, then polls every 50 ms, restarting failed
 * workers and reporting progress to the listener. It returns 1 on failure, 2 on completion or 3
 * when stopped, and workers report back through appendHasDownloadSize and update.
 */
package com.lenovo.scg.gallery3d.about.feedback.network.base;

import android.content.Context;
import android.util.Log;

import com.lenovo.scg.gallery3d.about.feedback.util.LogUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloader {
	private static final String TAG = "FileDownloader";
	private Context mContext;
	private FileService fileService;
	/**
	 * Volatile because workers read it between chunks while another thread sets it through
	 * exitDownload.
	 */
	private volatile boolean isExitDownload;
	private int mThreadNeedDownloadSize;
	private int mOriginFileSize;
	private String mDownloadUrl;
	private DownloadThread[] mThreadsList;
	private String mSaveFilePath;
	/**
	 * Running byte total across all workers. It is written under the object lock and read without
	 * the lock by the polling loop.
	 */
	private volatile int mHasDownloadSize;
	/**
	 * Maps a 1-based thread id to the bytes that thread has written. Concurrent because workers
	 * update it while the polling loop reads it.
	 */
	private Map<Integer, Integer> mThreadHasDownloadDataCache = new ConcurrentHashMap<Integer, Integer>();

	public FileDownloader(Context context, String downloadUrl, String fileSaveDir, int threadNum) {
		HttpURLConnection conn = null;
		mHasDownloadSize = 0;
		mOriginFileSize = 0;
		try {
			this.mContext = context;
			this.mDownloadUrl = downloadUrl;
			fileService = new FileService(mContext);
			URL url = new URL(this.mDownloadUrl);

			mSaveFilePath = fileSaveDir;
			mThreadsList = new DownloadThread[threadNum];
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setRequestMethod("GET");
			conn.connect();
			// Any status other than 200, including 206, aborts setup. Failures here are only
			// logged, which leaves the file size at zero or below.
			if (conn.getResponseCode() != 200) {
				throw new RuntimeException("server no response ");
			}
			mOriginFileSize = conn.getContentLength();
			Log.i(TAG, "fileSize is " + mOriginFileSize);
			if (mOriginFileSize <= 0) {
				throw new RuntimeException("Unkown file size ");
			}

			Map<Integer, Integer> hasDwnData = fileService.getThreadHasDownloadData(downloadUrl);
			// Saved progress is deleted from storage if the target file no longer exists, since
			// the bytes it counts are gone.
			if (hasDwnData.size() > 0) {
				File file = new File(fileSaveDir);
				if (!file.exists()) {
					fileService.delete(mDownloadUrl);
				} else {
					for (Map.Entry<Integer, Integer> entry : hasDwnData.entrySet()) {
						mThreadHasDownloadDataCache.put(entry.getKey(), entry.getValue());
					}
				}
			}

			// The saved total is used only when there is one entry per thread. get(i + 1) assumes
			// the keys run from 1 to n.
			if (mThreadHasDownloadDataCache.size() == mThreadsList.length) {
				for (int i = 0; i < mThreadsList.length; i++) {
					mHasDownloadSize += mThreadHasDownloadDataCache.get(i + 1);
				}
			}
			// Ceiling division: 1001 bytes over 4 threads gives 250 remainder 1, so each part is
			// 251 bytes. The last range then runs from byte 753 to 1003, past the file's end.
			int remainderByThread = mOriginFileSize % mThreadsList.length;
			int quotientByThread = mOriginFileSize / mThreadsList.length;
			if(remainderByThread == 0){
				mThreadNeedDownloadSize = quotientByThread;
			}else{
				mThreadNeedDownloadSize = quotientByThread + 1;
			}
		} catch (Exception e) {
			LogUtil.error(getClass(), "download", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public int getThreadSize() {
		return mThreadsList.length;
	}

	public int getFileSize() {
		return mOriginFileSize;
	}

	public void exitDownload() {
		isExitDownload = true;
	}

	public boolean getIsExitDownload() {
		return isExitDownload;
	}

	/**
	 * Synchronized because several workers add their chunk sizes at once, and volatile alone does
	 * not make += atomic.
	 */
	protected synchronized void appendHasDownloadSize(int size) {
		mHasDownloadSize += size;
	}

	/**
	 * Stores the thread's count and persists the whole cache, so storage holds every thread's last
	 * report.
	 */
	protected synchronized void update(int threadId, int posLastDownload) {
		this.mThreadHasDownloadDataCache.put(threadId, posLastDownload);
		fileService.update(this.mDownloadUrl, this.mThreadHasDownloadDataCache);
	}

	public int download(NetConnection.DownloadProgessListener listener) throws Exception {
		try {
			// Pre-sizing the file lets each worker seek to its own offset and write independently.
			RandomAccessFile randOut = new RandomAccessFile(this.mSaveFilePath, "rw");
			if (this.mOriginFileSize > 0)
				randOut.setLength(this.mOriginFileSize);
			randOut.close();
			URL url = new URL(this.mDownloadUrl);
			// Without one saved entry per thread, every range restarts from zero.
			if (this.mThreadHasDownloadDataCache.size() != mThreadsList.length) {
				this.mThreadHasDownloadDataCache.clear();
				for (int i = 0; i < mThreadsList.length; i++) {
					this.mThreadHasDownloadDataCache.put(i + 1, 0);
				}
				mHasDownloadSize = 0;
			}
			// Computed in long because, for example, 30,000,000 bytes times 100 exceeds the int
			// range.
			int progress = (int) ((long) mHasDownloadSize * 100 / mOriginFileSize);
			int oldprogress = 0;
			for (int i = 0; i < mThreadsList.length; i++) {
				int thDownedLength = this.mThreadHasDownloadDataCache.get(i + 1);
				// A complete range, or a fully downloaded file, leaves a null slot that the
				// polling loop skips.
				if (thDownedLength >= mThreadNeedDownloadSize || mHasDownloadSize >= mOriginFileSize) {
					mThreadsList[i] = null;
					continue;
				}

				mThreadsList[i] = new DownloadThread(this, url, this.mSaveFilePath, this.mThreadNeedDownloadSize,
						this.mThreadHasDownloadDataCache.get(i + 1), i + 1);
				mThreadsList[i].setPriority(7);
				mThreadsList[i].start();
			}
			// Replaces the stored record with the current cache, whether it holds fresh zeros or
			// resumed counts.
			fileService.delete(this.mDownloadUrl);
			fileService.save(this.mDownloadUrl, this.mThreadHasDownloadDataCache);
			boolean notFinish = true;
			boolean reFail = false;
			do {
				// From the second pass on, this fails the download if the previous pass found no
				// running worker while the total was still short.
				if (!notFinish) {
					return 1;
				}
				Thread.sleep(50);
				notFinish = false;
				int thReStCount = 0;
				for (int i = 0; i < mThreadsList.length; i++) {
					if (mThreadsList[i] != null && !mThreadsList[i].isFinish()) {
						notFinish = true;

						// A worker that reports an error is replaced by a new one that resumes
						// from the count in the cache.
						if (mThreadsList[i].isDownloadError()) {
							thReStCount++;
							int thNumber = 0;
							// The limit is half the thread count rounded up, so 3 threads give 2.
							// Going over it in one pass sets reFail and resets the count, and the
							// restart still happens. Going over it again in any later pass returns
							// 1.
							if (mThreadsList.length % 2 == 0) {
								thNumber = mThreadsList.length / 2;
							} else {
								thNumber = (mThreadsList.length + 1) / 2;
							}
							if (thReStCount > thNumber) {
								if (reFail) {
									Log.i(TAG, "thReStCount = " + thReStCount);
									return 1;
								} else {
									reFail = true;
									thReStCount = 0;
								}
							}
							Log.i("DownloadThread", "the ThreadId is : " + (i + 1) + "is error ,now reset");
							mThreadsList[i] = new DownloadThread(this, url, this.mSaveFilePath,
									this.mThreadNeedDownloadSize, this.mThreadHasDownloadDataCache.get(i + 1), i + 1);
							mThreadsList[i].setPriority(7);
							mThreadsList[i].start();
						}
					}
				}
				// Completion is judged by the running total, not by worker flags. The stored
				// record is deleted because nothing remains to resume.
				if (mHasDownloadSize >= mOriginFileSize) {
					this.exitDownload();
					this.fileService.delete(this.mDownloadUrl);
					if (listener != null) {
						listener.onDownloadProgess(100, oldprogress, mOriginFileSize);
					}
					return 2;
				}
				int DownloadSizeTemp = mHasDownloadSize;
				if (listener != null) {
					oldprogress = progress;
					progress = (int) ((long) DownloadSizeTemp * 100 / mOriginFileSize);
					if (progress >= 100) {
						progress = 100;
						DownloadSizeTemp = mOriginFileSize;
					}
					// The listener returns true to stop. The exit flag then halts the workers, and
					// the check below returns 3.
					boolean shutDown = listener.onDownloadProgess(progress, oldprogress, DownloadSizeTemp);
					if (shutDown) {
						this.exitDownload();
					}

				}
				if (this.getIsExitDownload()) {
					return 3;
				}
			} while (mHasDownloadSize < mOriginFileSize);

			// Reached when the total reaches the file size after the completion check above,
			// within the same pass.
			this.exitDownload();
			this.fileService.delete(this.mDownloadUrl);
			if (listener != null) {
				listener.onDownloadProgess(100, oldprogress, mOriginFileSize);
			}
			return 2;
		} catch (Exception e) {
			// Any exception, including file errors, is logged and reported as 1.
			LogUtil.error(getClass(), "download", e);
		}
		return 1;
	}
}
