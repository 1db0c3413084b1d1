/*
 * Coordinates the cloud album's background transfers: album listing downloads, photo downloads,
 * photo uploads, and manual and automatic sync. Each channel builds a single-thread executor and a
 * Vector of task keys on first submit, skips keys already queued, and tears both down on stop or
 * after its last task. Running tasks call back into the engine for progress, finish and album
 * lists. The engine folds those calls into running byte and percentage totals, writes them into a
 * reused Bundle, and hands it to the registered listener or broadcasts it. Pause and resume share
 * an AtomicBoolean with the tasks, which serves as both the flag and the monitor that resume
 * notifies.
 */
package com.lenovo.scg.gallery3d.cloudalbum.transmit;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lenovo.scg.gallery3d.cloudalbum.data.CloudPhoto;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoaderEngine  {
	
	/**
	 * Bundle keys for upload reports: TOTAL and CURRENT hold ints, the SIZE and PROGRESS keys hold
	 * longs, PHOTO holds a CloudPhoto parcelable, and TYPE holds the int passed to setUploadPause.
	 */
	public class UploadUtil {
		public static final String K_CLOUD_UPLOAD_TYPE = "Cloud upload error type key";
		public static final String K_CLOUD_UPLOAD_CURRENT = "Cloud upload int current key";
		public static final String K_CLOUD_UPLOAD_TOTAL = "Cloud upload int total key";
		public static final String K_CLOUD_UPLOAD_PROGRESS = "Cloud upload long progress key";
		public static final String K_CLOUD_UPLOAD_MAX_PROGRESS	= "Cloud upload long max progress key";
		public static final String K_CLOUD_UPLOAD_SIZE = "Cloud upload long size key";
		public static final String K_CLOUD_UPLOAD_MAX_SIZE = "Cloud upload long max size key";
		public static final String K_CLOUD_UPLOAD_PHOTO = "Cloud upload parcelable cloudphoto key";
	}
	
	/**
	 * Bundle keys for download reports, typed as in UploadUtil; LIST holds the ArrayList of
	 * CloudPhoto that setDownloadAlbumList delivers.
	 */
	public class DownloadUtil {
		public static final String K_CLOUD_DOWNLOAD_LIST = "Cloud download parcelable cloudphoto list key";
		public static final String K_CLOUD_DOWNLOAD_CURRENT = "Cloud download int current key";
		public static final String K_CLOUD_DOWNLOAD_TOTAL = "Cloud download int total key";
		public static final String K_CLOUD_DOWNLOAD_PROGRESS = "Cloud download long progress key";
		public static final String K_CLOUD_DOWNLOAD_MAX_PROGRESS = "Cloud download long max progress key";
		public static final String K_CLOUD_DOWNLOAD_SIZE = "Cloud download long size key";
		public static final String K_CLOUD_DOWNLOAD_MAX_SIZE = "Cloud download long max size key";
		public static final String K_CLOUD_DOWNLOAD_PHOTO = "Cloud download parcelable cloudphoto key";
	}
	
	public LoaderEngine() {
	}
	
	
	
	/*协作线程池*/
	private ExecutorService download_thread_pool = null;									//下载线程池，单线程
	private Vector<String> download_list = null;													//下载队列
	private AtomicBoolean download_paused = null;													//下载状态，false-正在下载，true-暂停下载
	private int download_current;																		//当前下载的任务数
	/**
	 * The pre values are the totals as of the last finished task; setDownloadProgress adds the
	 * running task's figures to them, and setDownloadFinished moves the current totals into them.
	 */
	private long download_pre_size, download_size, download_max_size;	//下载字节数统计
	/**
	 * Progress counts 100 per accepted task, so download_max_progress is 100 times the number of
	 * tasks taken since the channel was created.
	 */
	private long download_pre_progress, download_progress, download_max_progress;   //下载进度统计
	private TransmitLoader.OnDownloadListener onDownloadListener = null;							//下载状态/进度反馈监听
	private Bundle download_bundle = null;													//下载状态/进度反馈参数

	/**
	 * 下载相册以获取照片列表的操作处理
	 */
	private ExecutorService download_album_thread_pool = null;		//下载相册线程池
	private Vector<String> download_album_list = null;							//下载相册队列
	
	private ExecutorService upload_thread_pool = null;										//上传线程池，单线程
	private Vector<String> upload_list = null;														//上传队列
	private AtomicBoolean upload_paused = null;													//上传状态，false-正在上传，true-暂停上传
	private int upload_current;																			//当前上传的任务数
	private long upload_pre_size, upload_size, upload_max_size;			//上传字节数统计
	private long upload_pre_progress, upload_progress, upload_max_progress;		//上传进度统计
	private TransmitLoader.OnUploadListener onUploadListener = null;							//上传状态/进度反馈监听
	private Bundle upload_bundle = null;													//上传状态/进度反馈参数
	
	private Thread sync_auto_thread = null;														//自动同步线程
	private Bundle sync_bundle = null;																	//同步状态反馈参数
	/**
	 * Boxed and null until setSyncAuto first starts a thread, so isInterrupted must not be called
	 * before that.
	 */
	private Boolean interrupted;																	//自动同步线程中断标志
	
	private ExecutorService sync_thread_pool = null;											//手动同步线程池
	private Vector<String> sync_list = null;																	//手动同步队列
	
	/**
	 * Queues an album listing task unless a task with the same key is already in the album list;
	 * duplicates are dropped without any callback.
	 */
	public void submit(DownLoaderAlbumTask task) {
		initDownloadAlbumExecutorsIfNeed();
		if (!download_album_has(task.getKey())) {
			download_album_list.add(task.getKey());
			download_album_thread_pool.execute(task);
		}
	}
	
	/**
	 * Scans with equals over every key submitted since the album pool was created, finished ones
	 * included, so a repeated key is rejected until the list is rebuilt.
	 */
	private boolean download_album_has(String key) {
		for (String tmp : download_album_list) {
			if (tmp.equals(key)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The key list is recreated together with the pool, so after setDownloadAlbumList shuts the
	 * pool down, the next submit starts from an empty list and earlier keys are accepted again.
	 */
	private void initDownloadAlbumExecutorsIfNeed() {
		if (null == download_album_thread_pool) {
			download_album_thread_pool = Executors.newSingleThreadExecutor();
			download_album_list = new Vector<String>();
		}
			
		// Shares download_bundle with photo downloads. After setDownloadStop clears it,
		// isDownloadAlbumInit is true and setDownloadAlbumList returns without reporting until
		// the next album or photo submit.
		if (null == download_bundle) {
			download_bundle = new Bundle();
		}
	}
	
	/**
	 * Returns true when the album channel is not ready, meaning any of pool, list or bundle is
	 * null; callers return early in that case.
	 */
	private boolean isDownloadAlbumInit() {
		return (null == download_album_thread_pool || null == download_album_list || null == download_bundle);
	}
	
	
	/**
	 * Each accepted task grows the totals before it runs: its photo's size is added to
	 * download_max_size and 100 to download_max_progress. Example: photos of 2000 and 3000 bytes
	 * give a max size of 5000 and a max progress of 200.
	 */
	public void submit(DownLoaderTask task) {
		initDownloadExecutorsIfNeed();
		
		if (!download_has(task.getKey())) {
			download_list.add(task.getKey());
			download_max_size += task.getObj().getSize();
			download_max_progress += 100;
			download_thread_pool.execute(task);
		}
	}
	
	/**
	 * Keys stay in download_list after their task finishes, so a key can be resubmitted only after
	 * setDownloadStop empties the channel.
	 */
	private boolean download_has(String key) {
		for (String tmp : download_list) {
			if (tmp.equals(key)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Counters are zeroed only when the pool is created, so totals keep accumulating across
	 * submits until setDownloadStop.
	 */
	private void initDownloadExecutorsIfNeed() {
		if (null == download_thread_pool) {
			download_thread_pool = Executors.newSingleThreadExecutor();
			download_list = new Vector<String>();
			download_paused = new AtomicBoolean(false);
			download_current = 0;
			download_pre_size = 0;
			download_size = 0;
			download_max_size = 0;
			download_pre_progress = 0;
			download_progress = 0;
			download_max_progress = 0;

			download_bundle = new Bundle();
		}
	}
	
	/**
	 * True when the download channel is not set up; each public download method except the getter
	 * and listener setter uses it as an early-return guard.
	 */
	private boolean isDownloadInit() {
		return (null == download_thread_pool || null == download_list || null == download_paused || null == download_bundle);
	}
	
	/**
	 * Re-sends the current state to the listener as onPause or onResume, matching the flag,
	 * without changing it.
	 */
	public void setDownloadCreate() {
		if (isDownloadInit()) {
			return;
		}
		
		// The nested setDownloadPause or setDownloadResume locks the same monitor again, which
		// Java's reentrant monitors allow.
		synchronized (download_paused) {
			if (download_paused.get()) {
				setDownloadPause();
			} else {
				setDownloadResume();
			}
		}
	}
	
	/**
	 * Sets the flag that tasks read through getDownloadPause; the snapshot report is sent even
	 * when downloads were already paused.
	 */
	public void setDownloadPause() {
		if (isDownloadInit()) {
			return;
		}
		
		synchronized (download_paused) {
			if (!download_paused.get()) {
				download_paused.set(true);
			}
			
			download_bundle.putInt(DownloadUtil.K_CLOUD_DOWNLOAD_TOTAL, download_list.size());
			download_bundle.putInt(DownloadUtil.K_CLOUD_DOWNLOAD_CURRENT, download_current);

			download_bundle.putLong(DownloadUtil.K_CLOUD_DOWNLOAD_MAX_SIZE, download_max_size);
			download_bundle.putLong(DownloadUtil.K_CLOUD_DOWNLOAD_SIZE, download_size);
			
			download_bundle.putLong(DownloadUtil.K_CLOUD_DOWNLOAD_MAX_PROGRESS, download_max_progress);
			download_bundle.putLong(DownloadUtil.K_CLOUD_DOWNLOAD_PROGRESS, download_progress);
			
			if (null != onDownloadListener) {
				onDownloadListener.onPause(download_bundle);
			}
		}
	}
	
	public void setDownloadResume() {
		if (isDownloadInit()) {
			return;
		}
		
		synchronized (download_paused) {
			if (download_paused.get()) {
				download_paused.set(false);
				// Wakes every thread waiting on this AtomicBoolean's monitor; notifyAll requires
				// holding that monitor, which the enclosing synchronized block provides.
				download_paused.notifyAll();
			}
			
			download_bundle.putInt(DownloadUtil.K_CLOUD_DOWNLOAD_TOTAL, download_list.size());
			download_bundle.putInt(DownloadUtil.K_CLOUD_DOWNLOAD_CURRENT, download_current);
			
			download_bundle.putLong(DownloadUtil.K_CLOUD_DOWNLOAD_MAX_SIZE, download_max_size);
			download_bundle.putLong(DownloadUtil.K_CLOUD_DOWNLOAD_SIZE, download_size);
			
			download_bundle.putLong(DownloadUtil.K_CLOUD_DOWNLOAD_MAX_PROGRESS, download_max_progress);
			download_bundle.putLong(DownloadUtil.K_CLOUD_DOWNLOAD_PROGRESS, download_progress);
			
			if (null != onDownloadListener) {
				onDownloadListener.onResume(download_bundle);
			}
		}
	}
	
	/**
	 * Locks the pool object, the same monitor that setDownloadFinished and setDownloadProgress
	 * lock, so a report cannot run halfway through the reset. onStop receives the last bundle
	 * before every field is nulled and zeroed, and the next submit builds a fresh channel.
	 */
	public void setDownloadStop() {
		if (isDownloadInit()) {
			return;
		}
		
		synchronized (download_thread_pool) {
			download_thread_pool.shutdownNow();
			download_list.removeAllElements();
				
			if (null != onDownloadListener) {
				onDownloadListener.onStop(download_bundle);
			}
			
			download_thread_pool = null;
			download_list = null;
			download_paused = null;
			download_current = 0;
			download_pre_size = 0;
			download_size = 0;
			download_max_size = 0;
			download_pre_progress = 0;
			download_progress = 0;
			download_max_progress = 0;
			
			download_bundle = null;
		}
	}
	
	/**
	 * Null before the first submit and after setDownloadStop.
	 */
	public AtomicBoolean getDownloadPause() {
		return download_paused;
	}
	
	public void setOnDownloadListener(TransmitLoader.OnDownloadListener listener) {
		onDownloadListener = listener;
	}
	
	/**
	 * The pool field is read once into a local so the lock is taken on a non-null object even if
	 * setDownloadStop nulls the field meanwhile; the check inside the lock then sees the cleared
	 * fields and returns.
	 */
	public void setDownloadFinished(DownLoaderTask task) {
		ExecutorService pool = download_thread_pool;
		if (null == pool || isDownloadInit()) {
			return;
		}
		
		synchronized (pool) {
			if (isDownloadInit()) {
				return;
			}
			// Stores the totals reached so far as the base that the next task's progress calls add
			// to.
			download_pre_size = download_size;
			download_pre_progress = download_progress;
			
			download_bundle.putInt(DownloadUtil.K_CLOUD_DOWNLOAD_TOTAL, download_list.size());
			// Position of the finished key plus one. Example: with keys [a,b,c], finishing b gives
			// 2, below size 3, so onUpdatePage; finishing c gives 3, so onFinished. A key not in
			// the list gives 0.
			download_current = download_list.indexOf(task.getKey()) + 1;
			download_bundle.putInt(DownloadUtil.K_CLOUD_DOWNLOAD_CURRENT, download_current);
			download_bundle.putLong(DownloadUtil.K_CLOUD_DOWNLOAD_MAX_SIZE, download_max_size);
			download_bundle.putLong(DownloadUtil.K_CLOUD_DOWNLOAD_SIZE, download_size);
			download_bundle.putLong(DownloadUtil.K_CLOUD_DOWNLOAD_MAX_PROGRESS, download_max_progress);
			download_bundle.putLong(DownloadUtil.K_CLOUD_DOWNLOAD_PROGRESS, download_progress);
			
			CloudPhoto obj = task.getObj();
			
			if (null != obj) {
				// Set only when the task has a photo; otherwise the bundle keeps the photo from an
				// earlier report.
				download_bundle.putParcelable(DownloadUtil.K_CLOUD_DOWNLOAD_PHOTO, obj);
			}
			
			if (null != onDownloadListener) {
				if (download_current >= download_list.size()) {
					onDownloadListener.onFinished(download_bundle);
				} else {
					onDownloadListener.onUpdatePage(download_bundle);
				}
			}
		}
	}
	
	/**
	 * pro is added to the byte base and max to the progress base. Example: after two finished
	 * tasks with pre size 5000 and pre progress 200, a call with 1200 and 40 reports 6200 bytes
	 * and progress 240 out of download_max_progress.
	 */
	public void setDownloadProgress(long pro, long max) {
		ExecutorService pool = download_thread_pool;
		if (null == pool || isDownloadInit()) {
			return;
		}
		
		synchronized (pool) {
			if (isDownloadInit()) {
				return;
			}
			download_size = download_pre_size + pro;
			download_progress = download_pre_progress + max;
			
			download_bundle.putLong(DownloadUtil.K_CLOUD_DOWNLOAD_MAX_SIZE, download_max_size);
			download_bundle.putLong(DownloadUtil.K_CLOUD_DOWNLOAD_SIZE, download_size);
			download_bundle.putLong(DownloadUtil.K_CLOUD_DOWNLOAD_MAX_PROGRESS, download_max_progress);
			download_bundle.putLong(DownloadUtil.K_CLOUD_DOWNLOAD_PROGRESS, download_progress);
			
			if (null != onDownloadListener) {
				onDownloadListener.onProgress(download_bundle);
			}
		}
	}
	
	/**
	 * Reports an album's photo list through the shared download bundle and the download listener's
	 * onAlbumToPhoto; the list must be an ArrayList or the cast throws ClassCastException.
	 */
	public void setDownloadAlbumList(DownLoaderAlbumTask task, List<CloudPhoto> list) {
		if (isDownloadAlbumInit()) {
			return;
		}
		
		synchronized (download_album_thread_pool) {
			download_bundle.putSerializable(DownloadUtil.K_CLOUD_DOWNLOAD_LIST, (ArrayList<CloudPhoto>) list);
			
			if (null != onDownloadListener) {
				onDownloadListener.onAlbumToPhoto(download_bundle);
			}
			
			// Example: with album keys [x,y], finishing y gives index 1, which is at least size
			// minus one, so the pool is shut down and nulled; the key list stays until the next
			// submit replaces it.
			int index = download_album_list.indexOf(task.getKey());
			if (index >= download_album_list.size() - 1) {//如果是最后一个相册任务，那么回收线程池
				download_album_thread_pool.shutdownNow();
				download_album_thread_pool = null;
			}
		}
	}
		
	/**
	 * Same as the photo-download submit: duplicate keys are dropped, and each accepted task adds
	 * its size and 100 to the upload totals before it is queued.
	 */
	public void submit(UpLoaderTask task) {
		initUploadExecutorsIfNeed();
			
		if (!upload_has(task.getKey())) {
			upload_list.add(task.getKey());
			upload_max_size += task.getSize();
			upload_max_progress += 100;
			upload_thread_pool.execute(task);
		}
	}
	
	/**
	 * Totals are reset only when a new pool is created.
	 */
	private void initUploadExecutorsIfNeed() {
		if (null == upload_thread_pool) {
			upload_thread_pool = Executors.newSingleThreadExecutor();
			upload_list = new Vector<String>();
			upload_paused = new AtomicBoolean(false);
			upload_current = 0;
			upload_progress = 0;
			upload_pre_progress = 0;
			upload_max_progress = 0;
			upload_size = 0;
			upload_pre_size = 0;
			upload_max_size = 0;
				
			upload_bundle = new Bundle();
		}
	}
	
	private boolean isUploadInit() {
		return (null == upload_thread_pool || null == upload_list || null == upload_paused || null == upload_bundle);
	}
	
	private boolean upload_has(String key) {
		for (String tmp : upload_list) {
			if (tmp.equals(key)) {
				return true;
			}
		}
		return false;
	}
	
	public void setUploadCreate() {
		if (isUploadInit()) {
			return;
		}
		
		synchronized (upload_paused) {
			if (upload_paused.get()) {
				setUploadPause();
			} else {
				setUploadResume();
			}
		}
	}
	
	/**
	 * Passes -1 as the type, so a plain pause reports type -1 to the listener.
	 */
	public void setUploadPause() {
		setUploadPause(-1);
	}
	
	/**
	 * type is written under K_CLOUD_UPLOAD_TYPE before onPause, and the report is sent even when
	 * uploads were already paused.
	 */
	public void setUploadPause(int type) {
		if (isUploadInit()) {
			return;
		}
		
		synchronized (upload_paused) {
			if (!upload_paused.get()) {
				upload_paused.set(true);
			}
			
			upload_bundle.putInt(UploadUtil.K_CLOUD_UPLOAD_TYPE, type);
			upload_bundle.putInt(UploadUtil.K_CLOUD_UPLOAD_TOTAL, upload_list.size());
			upload_bundle.putInt(UploadUtil.K_CLOUD_UPLOAD_CURRENT, upload_current);
			upload_bundle.putLong(UploadUtil.K_CLOUD_UPLOAD_MAX_SIZE, upload_max_size);
			upload_bundle.putLong(UploadUtil.K_CLOUD_UPLOAD_SIZE, upload_size);
			upload_bundle.putLong(UploadUtil.K_CLOUD_UPLOAD_MAX_PROGRESS, upload_max_progress);
			upload_bundle.putLong(UploadUtil.K_CLOUD_UPLOAD_PROGRESS, upload_progress);
			
			if (null != onUploadListener) {
				onUploadListener.onPause(upload_bundle);
			}
		}
	}
	
	public void setUploadResume() {
		if (isUploadInit()) {
			return;
		}
		
		synchronized (upload_paused) {
			if (upload_paused.get()) {
				upload_paused.set(false);
				// Wakes any thread waiting on upload_paused's monitor, which this block holds as
				// notifyAll requires.
				upload_paused.notifyAll();
			}
			
			upload_bundle.putInt(UploadUtil.K_CLOUD_UPLOAD_TOTAL, upload_list.size());
			upload_bundle.putInt(UploadUtil.K_CLOUD_UPLOAD_CURRENT, upload_current);
			upload_bundle.putLong(UploadUtil.K_CLOUD_UPLOAD_MAX_SIZE, upload_max_size);
			upload_bundle.putLong(UploadUtil.K_CLOUD_UPLOAD_SIZE, upload_size);
			upload_bundle.putLong(UploadUtil.K_CLOUD_UPLOAD_MAX_PROGRESS, upload_max_progress);
			upload_bundle.putLong(UploadUtil.K_CLOUD_UPLOAD_PROGRESS, upload_progress);
			
			if (null != onUploadListener) {
				onUploadListener.onResume(upload_bundle);
			}
		}
	}
	
	/**
	 * Locks the pool so setUploadFinished and setUploadProgress, which lock the same object,
	 * cannot interleave with the reset; onStop sees the last bundle before it is dropped.
	 */
	public void setUploadStop() {
		if (isUploadInit()) {
			return;
		}
		
		synchronized (upload_thread_pool) {
			upload_thread_pool.shutdownNow();
			upload_list.removeAllElements();

			if (null != onUploadListener) {
				onUploadListener.onStop(upload_bundle);
			}
			
			upload_thread_pool = null;
			upload_bundle = null;
			upload_list = null;
			upload_paused = null;
			upload_current = 0;
			upload_progress = 0;
			upload_pre_progress = 0;
			upload_max_progress = 0;
			upload_size = 0;
			upload_pre_size = 0;
			upload_max_size = 0;
		}
	}
	
	/**
	 * 更新上传字节总数
	 * @param size 文件字节大小
	 */
	public void setUpdateUploadMaxSize(long size) {
		// When no upload channel exists, setUploadCreate returns at once and the first later
		// submit sets this total back to zero; otherwise the new maximum reaches the listener
		// through onPause or onResume.
		upload_max_size += size;
		setUploadCreate();
	}
	
	/**
	 * Same flow as setDownloadFinished: store the base, set current to the key's position plus
	 * one, then call onFinished when current reaches the list size and onUpdatePage otherwise.
	 */
	public void setUploadFinished(UpLoaderTask task) {
		ExecutorService pool = upload_thread_pool;
		if (null == pool || isUploadInit()) {
			return;
		}
		
		synchronized (pool) {
			if (isUploadInit()) {
				return;
			}
			upload_pre_size = upload_size;
			upload_pre_progress = upload_progress;
			
			upload_bundle.putInt(UploadUtil.K_CLOUD_UPLOAD_TOTAL, upload_list.size());
			upload_current = upload_list.indexOf(task.getKey()) + 1;
			upload_bundle.putInt(UploadUtil.K_CLOUD_UPLOAD_CURRENT, upload_current);
			upload_bundle.putLong(UploadUtil.K_CLOUD_UPLOAD_MAX_SIZE, upload_max_size);
			upload_bundle.putLong(UploadUtil.K_CLOUD_UPLOAD_SIZE, upload_size);
			upload_bundle.putLong(UploadUtil.K_CLOUD_UPLOAD_MAX_PROGRESS, upload_max_progress);
			upload_bundle.putLong(UploadUtil.K_CLOUD_UPLOAD_PROGRESS, upload_progress);
			
			CloudPhoto obj = task.getCloudPhoto();
			
			if (null != obj) {
				upload_bundle.putParcelable(UploadUtil.K_CLOUD_UPLOAD_PHOTO, obj);
			}
			
			if (null != onUploadListener) {
				if (upload_current >= upload_list.size()) {
					onUploadListener.onFinished(upload_bundle);
				} else {
					onUploadListener.onUpdatePage(upload_bundle);
				}
			}
		}
	}
	
	/**
	 * request is a boxed Long unboxed in the sum, so it must not be null. It is added to the byte
	 * base and written to the progress base; for example, bases of 0 with request 800 and written
	 * 25 report size 800 and progress 25.
	 */
	public void setUploadProgress(Long request, long written) {
		ExecutorService pool = upload_thread_pool;
		if (null == pool || isUploadInit()) {
			return;
		}
		
		synchronized (pool) {
			if (isUploadInit()) {
				return;
			}
			upload_size = upload_pre_size + request;
			upload_progress = upload_pre_progress + written;
			
			upload_bundle.putLong(UploadUtil.K_CLOUD_UPLOAD_MAX_SIZE, upload_max_size);
			upload_bundle.putLong(UploadUtil.K_CLOUD_UPLOAD_SIZE, upload_size);
			upload_bundle.putLong(UploadUtil.K_CLOUD_UPLOAD_MAX_PROGRESS, upload_max_progress);
			upload_bundle.putLong(UploadUtil.K_CLOUD_UPLOAD_PROGRESS, upload_progress);
			
			if (null != onUploadListener) {
				onUploadListener.onProgress(upload_bundle);
			}
		}
	}
	
	public AtomicBoolean getUploadPause() {
		return upload_paused;
	}
	
	public void setOnUploadListener(TransmitLoader.OnUploadListener listener) {
		onUploadListener = listener;
	}
	
	/**
	 * Starts the auto-sync thread only when none exists; a second call while one exists leaves it
	 * alone and only ensures the bundle exists.
	 */
	public void setSyncAuto(SyncAutoTask task) {
		if (null == sync_auto_thread) {
			sync_auto_thread = new Thread(task);
			sync_auto_thread.start();
			interrupted = false;
		}
		
		if (null == sync_bundle) {
			sync_bundle = new Bundle();
		}
	}
	
	/**
	 * Unboxes interrupted; it returns true once setSyncAutoStop has run.
	 */
	public boolean isInterrupted() {
		return interrupted;
	}
	
	/**
	 * Used by both auto and manual sync: it logs the file name, then stores the photo in
	 * sync_bundle under the upload photo key and broadcasts it with action "Cloud update upload
	 * action". A null photo or missing bundle means no broadcast.
	 */
	public void setSyncFinished(CloudPhoto task) {
		Log.i("WYJ", "Sync File--> " + (null != task ? task.getmPhotoName() : null));
		
		if (null == sync_bundle || null == task) {
			return;	
		}
		
		synchronized (sync_bundle) {
			sync_bundle.putParcelable(UploadUtil.K_CLOUD_UPLOAD_PHOTO, task);
			TransmitLoader.getInstance().sendBroadcast(new Intent("Cloud update upload action").putExtras(sync_bundle));
		}
	}

	/**
	 * Interrupts the thread and raises the flag for code that polls isInterrupted; clearing the
	 * field lets the next setSyncAuto start a new thread.
	 */
	public void setSyncAutoStop() {
		if (null != sync_auto_thread) {
			synchronized (sync_auto_thread) {
				sync_auto_thread.interrupt();
				interrupted = true;
				sync_auto_thread = null;
			}
		}
	}
	
	/**
	 * Builds the manual sync pool and key list on first use and queues the task unless its key is
	 * already listed.
	 */
	public void sync(SyncTask task) {
		if (null == sync_thread_pool) {
			sync_thread_pool = Executors.newSingleThreadExecutor();
			sync_list = new Vector<String>();
		}
		
		if (null == sync_bundle) {
			sync_bundle = new Bundle();
		}
		
		if (!sync_has(task.getKey())) {
			sync_list.add(task.getKey());
			sync_thread_pool.execute(task);
		}
	}
	
	/**
	 * After reporting, compares the task's key with the most recently queued key, and when they
	 * match the pool is shut down and the list dropped. Example: with keys [a,b,c], finishing c
	 * stops sync; finishing b does not.
	 */
	public void setSyncFinished(SyncTask task) {		
		if (null == sync_thread_pool || null == sync_list) {
			return;	
		}
		
		synchronized (sync_thread_pool) {
			setSyncFinished(task.getCloudPhoto());
			
			if (sync_list.lastElement().equals(task.getKey())) {
				// setSyncStop locks sync_thread_pool again, which is allowed because this thread
				// already holds it.
				setSyncStop();
			}
		}
	}
	
	/**
	 * shutdownNow interrupts the running task and discards queued ones; dropping the list makes
	 * the next sync call start empty. The auto-sync thread is left running.
	 */
	public void setSyncStop() {
		if (null != sync_thread_pool) {
			synchronized (sync_thread_pool) {
				sync_thread_pool.shutdownNow();
				sync_thread_pool = null;
				
				sync_list.clear();
				sync_list = null;
			}
		} 
	}
	
	/**
	 * Scans with equals over every key queued since the manual pool was created.
	 */
	private boolean sync_has(String key) {
		for (String tmp : sync_list) {
			if (tmp.equals(key)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True while either a manual sync pool or the auto-sync thread exists.
	 */
	public boolean isSync() {
		return (null != sync_thread_pool || null != sync_auto_thread);
	}
}
