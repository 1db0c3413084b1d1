/*
 * Loads images into ImageViews off the UI thread. loadImage shows a default icon, records the url
 * each view last asked for, and starts a LoadImageByUrlThread. That thread tries an in-memory map
 * of weakly held bitmaps, then the file cache through CacheUtils, then a network download that is
 * also written to the file cache. Results come back through mHandler, which applies a bitmap only
 * if its url is still the view's latest request. CleanRefQThread removes map entries whose bitmaps
 * the collector has cleared, until release() empties the map and stops it.
 */
package com.lenovo.scg.weibo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.lenovo.scg.R;
import com.lenovo.scg.weibo.net.UrlDataReader;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ResourceManager {
	private static final String TAG = "scgdev_ResourceManager";
	private static final int MSG_PHOTO = 1;
	// The running cleanup thread: loadImage starts one when there is none, release() ends it.
	private volatile CleanRefQThread mCleaner;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so the
	 * manager has to be created on the UI thread for setImageBitmap to run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_PHOTO:
				ImageObject obj = (ImageObject) msg.obj;
				// Only the latest url asked for this view may set its bitmap.
				if (obj.url.equals(mViewUrls.get(obj.imageView)))
					obj.imageView.setImageBitmap(obj.drawable);
				break;
			}
		}
	};  
	private Drawable mDefaultIcon;
	/**
	 * Read and written by loader threads and by the cleaner, so every access is guarded by lock.
	 */
	private Map<String, ReferenceDrawable> mIconCache = new HashMap<String, ReferenceDrawable>();
	/**
	 * Weak keys let views that are no longer used be collected, even though this map still lists
	 * them.
	 */
	private Map<ImageView, String> mViewUrls = new WeakHashMap<ImageView, String>();
	private Object lock = new Object();
	private ReferenceQueue<Bitmap> mRefQ = new ReferenceQueue<Bitmap>();
	private Context ctx;
	private class ImageObject {
        Bitmap drawable;
        ImageView imageView;
        String url;

        public ImageObject(Bitmap drawable, ImageView mImageView, String url) {
            this.drawable = drawable;
            this.imageView = mImageView;
            this.url = url;
        }
    }
	
	private ResourceManager(Context ctx) {
		this.ctx = ctx;
		this.mDefaultIcon = ctx.getResources().getDrawable(R.drawable.ic_launcher);
	}

	/**
	 * Builds a new instance on every call; instances share no cache with each other.
	 */
	public static  synchronized ResourceManager createResourceManager(Context ctx) {
		
		return new ResourceManager(ctx);
	}
	public void loadImage(String url,String childname,ImageView v) {
		// The default icon is set first so that a reused view does not keep showing its previous
		// image while the new one loads.
		v.setImageDrawable(mDefaultIcon);
		mViewUrls.put(v, url);
		if (mCleaner == null) {
			mCleaner = new CleanRefQThread();
			mCleaner.start();
		}
		// With a null url the view keeps the default icon and no loader thread starts.
		if(url != null)
			new LoadImageByUrlThread(url,childname,v).start();
	}

	// loads the image from memory, the file cache or the network, in that order
	class LoadImageByUrlThread extends Thread {
		private String url;
		private ImageView v;
		private String childname;
		public LoadImageByUrlThread(String url,String childname, ImageView v) {
			this.url = url;
			this.childname = childname;
			this.v = v;
		}

		public void run() {
			ReferenceDrawable rd;
			synchronized (lock) {
				rd = mIconCache.get(url);
			}
			Bitmap dr = null;
			if (rd != null) {
				// The weak reference may already be cleared by the collector; in that case the
				// lookup falls through to the file cache.
				Bitmap tmp = rd.get();
				 if (tmp != null) {
					dr = tmp;
					sendMassage(MSG_PHOTO, new ImageObject(dr, v, url));
					return;
				 }
			}
			
			// Besides returning the path, readCacheData refreshes that row's access time.
			String fileName = CacheUtils.readCacheData(ctx,url);
			
			if(fileName != null) {
				// If the cached file is missing or cannot be decoded, the image is downloaded
				// again.
				dr = BitmapFactory.decodeFile(fileName);
				if(dr != null){
					synchronized (lock){
						mIconCache.remove(url);
						mIconCache.put(url, new ReferenceDrawable(url, dr, mRefQ));
					}	
				} else {
					byte byteDta[] = UrlDataReader.getNetBytes(url);
					// writeCacheData rejects null or empty data by itself, so it is called before
					// the length check.
					CacheUtils.writeCacheData(ctx, url, byteDta,childname);
					if ((byteDta != null) && (byteDta.length > 0)) {
						dr = BitmapFactory.decodeByteArray(byteDta, 0, byteDta.length);
						synchronized (lock) {
							mIconCache.put(url, new ReferenceDrawable(url, dr,mRefQ));
						}
					}
				}
			} else {
				byte byteDta[] = UrlDataReader.getNetBytes(url);
				
				CacheUtils.writeCacheData(ctx, url, byteDta,childname);	
				if ((byteDta != null) && (byteDta.length > 0)) {
					dr = BitmapFactory.decodeByteArray(byteDta, 0, byteDta.length);
					synchronized (lock) {
						mIconCache.put(url, new ReferenceDrawable(url, dr,mRefQ));
					}
				}
			}
			
			// Nothing is posted when every source failed, so the view keeps the default icon.
			if (dr != null) {
                sendMassage(MSG_PHOTO, new ImageObject(dr, v, url));
			}
			
		}

	}
	
	/**
	 * The message is delivered on the handler's thread, where handleMessage checks the url and
	 * sets the bitmap.
	 */
	private void sendMassage(int whatFlag, Object obj) {
        Message msg = mHandler.obtainMessage(whatFlag, obj);
        mHandler.sendMessage(msg);
    }

	class ReferenceDrawable extends WeakReference<Bitmap> {
		private String url;

		/**
		 * After the collector clears the bitmap it enqueues this reference on q; the url is kept
		 * so the cleaner knows which map key to drop.
		 */
		public ReferenceDrawable(String url, Bitmap r,ReferenceQueue<? super Bitmap> q) {
			super(r, q);
			this.url = url;
		}

		public String getUrl() {
			return url;
		}
	}

	// drops cache entries whose bitmaps have been garbage collected
	class CleanRefQThread extends Thread {
		public void run() {
			ReferenceDrawable rd;
			String url;
			// Drains the queue every 5 seconds until release() clears mCleaner.
			while (mCleaner == this) {
				// poll does not block; the inner loop drains every queued reference before
				// sleeping.
				rd = (ReferenceDrawable) mRefQ.poll();
				while (rd != null) {
					url = rd.getUrl();
					Log.i(TAG, "Destory image reference:  " + url);
					synchronized (lock) {
						mIconCache.remove(url);
					}
					rd = (ReferenceDrawable) mRefQ.poll();
				}
				try {
					// Because of this sleep, the thread notices that release() cleared mCleaner
					// within about 5 seconds.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public void release() {
		// Asks for a collection before the map is cleared.
		System.gc();
		synchronized (lock) {
			if (mIconCache != null && !mIconCache.isEmpty()) {
				mIconCache.clear();
			}
		}
		// Stops the cleaner loop; a later loadImage starts a new cleaner.
		mCleaner = null;
		this.clean();
	}
	
	
	public void clean(){
	}
	
	public interface DrawableListener {
		public void onFinish(String url, Drawable d,ImageView v);
	}

}
