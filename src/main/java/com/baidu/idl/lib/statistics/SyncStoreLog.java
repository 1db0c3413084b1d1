/*
 * Buffers log strings in memory and appends them in batches to a LogFile, using a
 * DataSetObservable with a single observer as the trigger. setStoreLog adds an entry and notifies.
 * The observer writes on a new thread only when more than CACHE_SIZE entries are queued. Calling
 * notifiyDataSetChanged(true) instead forces an immediate write on the calling thread. appendLog
 * and the cache add share the instance lock.
 */
package com.baidu.idl.lib.statistics;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 同步化，高效追加写日志.
 */
public class SyncStoreLog {
	private final String TAG = "SyncStoreLog";
	
	private static final int CACHE_SIZE = 40;//缓冲区大小
	private LogFile logFile = null;
	/**
	 * Static and shared by all callers; every cached entry goes to whichever LogFile was passed
	 * last, not the one given with it.
	 */
	private static ArrayList<String> vsCache = new ArrayList<String>(CACHE_SIZE);
	private boolean forceExecute = false;//是否强制写
	private DataSetObservable obserable = null;
	private static SyncStoreLog instance =  null;
	
	private SyncStoreLog() {
		obserable = new DataSetObservable();
		DataSetObserver observer = new LogDataSetObserver();
		obserable.registerObserver(observer);
	}
	
	/**
	 * Empty or null content is dropped without notifying.
	 */
	public void setStoreLog(LogFile f, String content) {
		if(!TextUtils.isEmpty(content)) {
			synchronized (this) {
				this.logFile = f;
				vsCache.add(content);
			}
			notifiyDataSetChanged();
		}
	}
	
	public void notifiyDataSetChanged() {
		forceExecute = false; 
		obserable.notifyChanged();
	}
	
	public void notifiyDataSetChanged(boolean forceExecute) {
		this.forceExecute = forceExecute;
		obserable.notifyChanged();
	}
	
	/**
	 * 追加写日志.
	 */
	private synchronized void appendLog() {
		// When the target file is absent, this returns before the finally block, so queued entries
		// stay cached for a later write.
		if(logFile == null || logFile.file == null || !logFile.file.exists()) return;
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile.file, true), "UTF-8"));
			Iterator<String> i = vsCache.iterator();
			while (i.hasNext()) {
				String content = i.next();
				try {
					// Entries are written exactly as given, with no separator added, and a failing
					// entry is skipped.
					out.write(content);
				} catch (Exception e) {
				}
			}
			out.flush();//强制刷新缓冲
		} catch (Exception e) {
		}finally {
			if(out !=null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			// The cache is cleared even when opening or writing failed, so those entries are lost.
			vsCache.clear();
		}
	}
	
	public static synchronized SyncStoreLog getInstance() {
		if(instance == null)
			instance = new SyncStoreLog();
		return instance;
	}
	
	//数据源观察者
	class LogDataSetObserver extends DataSetObserver {

		@Override
		public void onChanged() {
			// Resets the flag before writing so that one forced call flushes only once.
			if(forceExecute) {
				forceExecute = false;
				appendLog();
			}else {
				//缓冲区日志条数超过CACHE_SIZE才把日志写入本地存储器
				if(vsCache.size() > CACHE_SIZE) {
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							appendLog();
						}
					});
					t.start();
				}
			}
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
		}
		
	}
}
