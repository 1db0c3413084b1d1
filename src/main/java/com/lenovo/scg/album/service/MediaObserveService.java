/*
 * Watches the camera save directory with a FileObserver and turns file events into add, delete and
 * modify broadcasts that carry the file path. Each onStart stops any earlier observer and starts a
 * new one on the current save path. onDestroy stops it. Events are dropped while
 * MediaObserveUtil.shouldSendBroadcast is false.
 */
package com.lenovo.scg.album.service;

import android.app.Service;
import android.content.Intent;
import android.os.FileObserver;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.scg.album.util.Constant;
import com.lenovo.scg.album.util.MediaObserveUtil;
import com.lenovo.scg.common.utils.android.SDCardUtils;

import java.io.File;

public class MediaObserveService extends Service {
	private MediaFileObserver mediaFileObserver;
	private String rootPath;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		rootPath=SDCardUtils.getCameraSavePicPath();
		if(mediaFileObserver!=null){
			mediaFileObserver.stopWatching();
		}
		mediaFileObserver = new MediaFileObserver(rootPath);
		mediaFileObserver.startWatching();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mediaFileObserver!=null){
			Log.d("mediadebug", "mediaFileObserver stopwatching");
			mediaFileObserver.stopWatching();
		}
	}

	class MediaFileObserver extends FileObserver {
		/**
		 * count and srcPath pair up modify or attribute events: the first records its path, and
		 * the second closes the pair.
		 */
		private int count=1;
		private String srcPath;

		public MediaFileObserver(String path) {
			super(path, FileObserver.MODIFY | FileObserver.ATTRIB | FileObserver.MOVED_FROM | FileObserver.MOVED_TO
					| FileObserver.CREATE | FileObserver.DELETE | FileObserver.DELETE_SELF);
		}

		public void onEvent(int event, String path) {
			if(!MediaObserveUtil.shouldSendBroadcast){
				return;
			}
			// Example: with root /sdcard/DCIM/Camera and event path a.jpg, p becomes
			// sdcard/DCIM/Camera/a.jpg, because one leading separator is removed.
			String p=rootPath+File.separator+path;
			if(p.startsWith(File.separator)){
				p=p.replaceFirst(File.separator, "");
			}
			// Masking drops flag bits outside ALL_EVENTS, so the switch sees the plain event
			// codes.
			int realEvent = event & FileObserver.ALL_EVENTS;
			Log.d("mediadebug", "MediaFileObserver path:"+p+" realEvent:"+realEvent);
			switch (realEvent) {
			case FileObserver.MODIFY:
			case FileObserver.ATTRIB:
				// 文件被修改
				if (count % 2 == 0) {
					// A second event on the same path ends the pair without a broadcast. On a
					// different path, the modify broadcast gets the first path as source and this
					// one as modified.
					if (p.equals(srcPath)) {
						count = 1;
						srcPath = null;
					} else {
						sendBroadcast(Constant.RECEIVER_ACTION_MEDIA_CHANGED_MODIFY, srcPath, p);
						count = 1;
						srcPath = null;
					}
				}else{
					srcPath=p;
					count++;
				}
				break;
			case FileObserver.CREATE:
			case FileObserver.MOVED_TO:
				// 文件被添加到SD卡
				sendBroadcast(Constant.RECEIVER_ACTION_MEDIA_CHANGED_ADD, p, null);
				break;
			case FileObserver.MOVED_FROM:
			case FileObserver.DELETE:
			case FileObserver.DELETE_SELF:
				// 文件从SD卡被删除
				sendBroadcast(Constant.RECEIVER_ACTION_MEDIA_CHANGED_DELETE, p, null);
				break;
			}
		}
	}
	
	
	private void sendBroadcast(String action, String srcPath,String modifiedPath){
		Intent it=new Intent(action);
		it.putExtra(Constant.KEY_EXTRA_MEDIA_SRC_PATH, srcPath);
		if(!TextUtils.isEmpty(modifiedPath)){
			it.putExtra(Constant.KEY_EXTRA_MEDIA_MODIFIED_PATH, modifiedPath);
		}
		sendBroadcast(it);
	}
}
