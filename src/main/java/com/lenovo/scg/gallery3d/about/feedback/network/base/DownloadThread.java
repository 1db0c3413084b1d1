/*
 * Downloads one fixed-size byte range of a file over HTTP into a shared local file, as one worker
 * of a FileDownloader. run resumes from the byte count the thread already holds and writes each
 * chunk at the matching offset. It adds every chunk to the downloader's running total and records
 * its own progress through the downloader when done or on an exception. The downloader polls
 * isFinish and isDownloadError to decide whether the part is complete or the thread must be
 * replaced.
 */
package com.lenovo.scg.gallery3d.about.feedback.network.base;

import android.util.Log;

import com.lenovo.scg.gallery3d.about.feedback.util.LogUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
	private static final String TAG = "DownloadThread";
	private static final int BUFFER_SIZE = 1024 * 4;
	private URL mDownUrl;
	/**
	 * 1-based: thread n owns the bytes from (n-1)*partSize to n*partSize-1.
	 */
	private int mThreadId = -1;
	private boolean isFinish = false;
	private FileDownloader mFileDownloader;
	private int mThreadHasDownloadSize;
	private int mThreadNeedDownloadSize;
	private String mSaveFilePath;
	private boolean isDownloadError;

	public DownloadThread(FileDownloader fileDownloader, URL downUrl, String fileSaveDir, int threadNeedDownloadSize,
			int threadHasDownloadSize, int id) {

		this.mDownUrl = downUrl;
		mSaveFilePath = fileSaveDir;
		mThreadNeedDownloadSize = threadNeedDownloadSize;
		mFileDownloader = fileDownloader;
		mThreadId = id;
		mThreadHasDownloadSize = threadHasDownloadSize;
		isDownloadError = false;
	}

	public void run() {
		// A part that is already complete ends at once without connecting, and isFinish stays
		// false.
		if (mThreadHasDownloadSize < mThreadNeedDownloadSize) {
			HttpURLConnection http = null;
			InputStream inStream = null;
			RandomAccessFile ranFile = null;
			try {
				Log.i(TAG, "ThreadId is " + mThreadId + "is running");
				http = (HttpURLConnection) mDownUrl.openConnection();
				http.setConnectTimeout(15 * 1000);
				http.setReadTimeout(10 * 1000);
				http.setRequestMethod("GET");
				// Worked example: part size 100, id 2 and 30 bytes already held give startPos 130
				// and endPos 199.
				int startPos = mThreadNeedDownloadSize * (mThreadId - 1) + mThreadHasDownloadSize;
				int endPos = mThreadNeedDownloadSize * (mThreadId) - 1;
				http.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
				http.connect();
				int response = http.getResponseCode();
				if (response == 200 || response == 206) {
					inStream = http.getInputStream();
					if (response == 200) {
						// The server ignored the range and sends the whole file, so the bytes
						// before this thread's part are skipped.
						new DataInputStream(inStream).skipBytes(startPos);
					}
					byte[] buffer = new byte[BUFFER_SIZE];
					int offset = 0;

					// The downloader has already sized the file, so seeking to startPos stays
					// inside it. Mode rwd writes content changes to the device synchronously.
					ranFile = new RandomAccessFile(mSaveFilePath, "rwd");
					ranFile.seek(startPos);
					// Stops when the part is full, the downloader's exit flag is set, or the
					// stream ends. The flag is read once per chunk, so exitDownload takes effect
					// within one buffer.
					while (mThreadHasDownloadSize < mThreadNeedDownloadSize && !mFileDownloader.getIsExitDownload()
							&& (offset = inStream.read(buffer, 0, BUFFER_SIZE)) != -1) {

						ranFile.write(buffer, 0, offset);
						mThreadHasDownloadSize = mThreadHasDownloadSize + offset;
						mFileDownloader.appendHasDownloadSize(offset);

					}
					ranFile.close();
					inStream.close();
					mFileDownloader.update(mThreadId, mThreadHasDownloadSize);
					isFinish = true;
					Log.i(TAG, "the threadId is " + mThreadId + "is finish");
				} else {
					// Any status other than 200 or 206 marks an error without recording progress,
					// so a replacement thread resumes from the last stored count.
					isDownloadError = true;
				}
			} catch (Exception e) {
				LogUtil.error(getClass(), "download", e);
				// Progress so far is stored first so a replacement thread resumes there. After
				// that, this thread's own count is set to -1.
				mFileDownloader.update(mThreadId, mThreadHasDownloadSize);
				mThreadHasDownloadSize = -1;
				isDownloadError = true;
			} finally {
				if (ranFile != null) {
					try {
						ranFile.close();
					} catch (IOException ignored) {
					}
				}
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException ignored) {
					}
				}
				if (http != null)
					http.disconnect();
			}
		}
	}

	public boolean isFinish() {
		return isFinish;
	}

	public boolean isDownloadError() {
		return isDownloadError;
	}

	public long getThreadhDownedLength() {
		return mThreadHasDownloadSize;
	}
}
