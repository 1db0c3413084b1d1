/*
 * Keeps a disk cache of downloaded data. The writeCacheData overloads save raw bytes or
 * PNG-compressed bitmaps under the app root path's WB_CACHE_PATH folder, optionally inside a named
 * subfolder, and record url, file path and access time in the provider's CacheFiles table through
 * insert. readCacheData looks up that path by url and refreshes its access time through update.
 * Writes need mounted external storage, a root folder that exists or can be created, and at least
 * 2 MB free. cleanCacheData2 trims the folder by entry count and then by size; it measures with
 * getFileSize, which adds into the shared static mFileSize, so mFileSize is zeroed before each
 * measurement.
 */
package com.lenovo.scg.weibo.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.lenovo.scg.gallery3d.weibo.galleryFileManager.GalleryFileManager;
import com.lenovo.scg.common.utils.SCGUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

public class CacheUtils {
	private final static String TAG = "scgdev_CacheUtils";
	private final static String WB_LOG_PATH = "/WeiboLog/";
    private final static String WB_CACHE_PATH = "weibocache/";
    /**
     * Projection holding only the filename column; WB_FILENAME_COLUMN (0) indexes it in the
     * returned cursor.
     */
    protected final static String[] PROJECTION_WB_FILENAME = {
            "filename"
    };

    private final static int WB_FILENAME_COLUMN = 0;
    
    /**
     * Delegates entirely to GalleryFileManager.destory; it does not touch the cache folder itself.
     */
    public static void cleanCacheData() {
        GalleryFileManager.destory();
    }
    
    //clean up the weibocache directory
    public static void cleanCacheData2() {
    	// Does nothing at all when external storage is not mounted.
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		String targetDirectory = SCGUtils.getSCGRootPath();
    		File parentFile = new File(targetDirectory);
    		boolean bSucc = false;
    		// The root must exist as a directory or be created by mkdirs; if creation fails,
    		// nothing is cleaned.
    		if(parentFile.exists() && parentFile.isDirectory()) {
    			bSucc = true;
    		} else {
    			bSucc = parentFile.mkdirs();
    		}
    		
    		if(bSucc) {
    			String sPortraitDir = targetDirectory + WB_CACHE_PATH;
    			File fPortraitDir = new File(sPortraitDir);	
    			
    			if(fPortraitDir.exists()) {	
    				
    				//delete the small path which contains at most one file
    				File[] files = fPortraitDir.listFiles();
    				int length = files.length;
    				Log.i(TAG, "files length111=" + length);
    				// The count pass runs only above 100 top-level entries. It deletes each entry
    				// whose list() has zero or one names; plain files give null from list() and
    				// are kept. For example, with 120 subfolders of which 30 hold one file, those
    				// 30 are removed.
    				if(length > 100) {
    					Log.i(TAG, "SCG list count>100"+"start delete SCG small directory!!");
        				for(int i = 0; i < length; i++) {
        					File sDir = files[i];
        					String data[] = sDir.list();
        					if(data != null && data.length <= 1) {
        						deleteFiles(sDir);
        					}
        				}
    				}
    				
    				//delete the big path whose size is >3M
    				mFileSize = 0;
    				// getFileSize adds into the static mFileSize, which is zeroed just above;
    				// without that reset, totals from earlier calls would be counted again.
    				long totalSize = getFileSize(fPortraitDir);
    				Log.i(TAG, "SCG size="+transferSize(totalSize));
    				
    				// 2*1024*1024*75 = 157,286,400 bytes, which transferSize shows as "150.0M";
    				// the size pass runs when the total is at or above this.
    				long mSize = 2*1024*1024*75;
    				if(totalSize >= mSize) { //150M
    					Log.i(TAG, "SCG size>" + transferSize(mSize) +", start delete SCG big directory!!");
    					File[] bigFiles = fPortraitDir.listFiles();
        				int length2 = bigFiles.length;
        				Log.i(TAG, "files length222="+length2);
        				
        				for(int j = 0; j < length2; j++) {
        					// Zeroed for each entry so that size holds only this entry's bytes,
        					// not a running sum over earlier entries.
        					mFileSize = 0;
        					File f = bigFiles[j];
        					long size = getFileSize(f);
        					transferSize(size);
        					
        					// 3*1024*1024 = 3,145,728 bytes; only entries strictly larger are
        					// deleted, so a 4 MB subfolder goes and one of exactly 3 MB stays.
        					long mSize2 = 1024*1024*3;
        					if(size > mSize2) {
        						Log.i(TAG, (j+1)+".name="+f.getName()+" size>"+transferSize(mSize2)+", delete!!!");
        						deleteFiles(f);
        					}
        				}
        				
        				// The folder is measured again after the deletions, only to log the new
        				// size.
        				mFileSize = 0;
        				File fPortraitDir2 = new File(sPortraitDir);
        				mSize = getFileSize(fPortraitDir2);
            			String sz2 = transferSize(mSize);
            			Log.i(TAG, "after clean, "+"SCG size="+sz2);
    				}
    				
    			}
    		}
    	}
    }
    
    //recursively delete a file or directory
    public static void deleteFiles(File mFile) {
        // Children are deleted depth first so the directory is already empty when its own delete
        // runs; File.delete does not remove a non-empty directory.
        if (mFile.isDirectory()) {
            String[] children = mFile.list();
            int len = children.length;
            if (len > 0) {
            	for (int i = 0; i < len; i++) {
                	File mTempFile = new File(mFile, children[i]);
                	deleteFiles(mTempFile);
                }
            }
        }
        
        // The same path handles plain files and directories; the boolean result of delete is not
        // checked.
        if(mFile.exists()) {
        	mFile.delete();
        }

    }
    
    /**
     * A running total shared by every getFileSize call. Callers must set it to 0 before starting a
     * measurement.
     */
    private static long mFileSize = 0;
    
    //get the total size of files under the root directory, accumulated into mFileSize
    public static long getFileSize(File mFile) {
    	// Files add their length, and directories recurse into each child. The return value is the
    	// whole running total, not just this entry's size. For example, after a reset, a folder
    	// holding files of 1000 and 2000 bytes returns 3000.
    	if(mFile.isFile()) {
    		mFileSize += mFile.length();
    	} else if(mFile.isDirectory()) {
    		File[] files = mFile.listFiles();
    		
    		int len = files.length;
    		for(int i = 0; i < len; i++) {
    			getFileSize(files[i]);
    		}
    		
    	}
    	return mFileSize;
    }
    
    //format the size unit
    private static String transferSize(long mSize) {
    	// Picks the unit by comparing against powers of 1024. For sizes of 1024^5 bytes or more,
    	// no branch matches and null is returned.
    	String fileSize = null;
    	
        // Below 1024 the plain byte count is used, e.g. 512 gives "512B".
        if (mSize < 1024) {
        	fileSize = mSize + "B";         
        } else if (mSize < (1024 * 1024)) {
        	double kSize = (double) mSize / 1024;
        	String sSize = String.valueOf(kSize);
        	int ipoint = sSize.indexOf(".");
        	// Keeps one digit after the point by cutting the string, not by rounding. For example,
        	// 1536 / 1024 = 1.5 gives "1.5K", and 1.96 gives "1.9K".
        	String ssSize = sSize.substring(0, ipoint+2);
        	fileSize = ssSize + "K"; 
        } else if (mSize < (1024 * 1024 * 1024)) {
        	double mSize2 = (double) mSize / 1024 / 1024;
    		String sSize = String.valueOf(mSize2);
    		int ipoint = sSize.indexOf(".");
        	String ssSize = sSize.substring(0, ipoint+2);
        	fileSize = ssSize + "M";
        } else if (mSize < (1024 * 1024 * 1024 * 1024L)) {
        	double gSize = (double) mSize / 1024 / 1024 / 1024;
    		String sSize = String.valueOf(gSize);
    		int ipoint = sSize.indexOf(".");
        	String ssSize = sSize.substring(0, ipoint+2);
        	fileSize = ssSize + "G";
        } else if (mSize < (1024L * 1024 * 1024 * 1024 * 1024)) {
        	double tSize = (double) mSize / 1024 / 1024 / 1024 / 1024;
    		String sSize = String.valueOf(tSize);
    		int ipoint = sSize.indexOf(".");
        	String ssSize = sSize.substring(0, ipoint+2);
        	fileSize = ssSize + "T";
        } 
        
		return fileSize;
    }
    
    /**
     * Matches on url alone and takes filename from the first row. On a hit it writes the current
     * time to lastaccesstime for every row with that url. It returns null when no row matches or
     * the cursor is null.
     */
    public static String readCacheData(Context ctx, String requestUrl) {
        String filename = null;
        Cursor c = query(ctx, PROJECTION_WB_FILENAME, requestUrl, null);
        if (c != null) {
            if (c.moveToFirst()) {
                filename = c.getString(WB_FILENAME_COLUMN);
            }
            c.close();
        } else {
        	Log.i(TAG, "readcachedata, cursor==null!!");
        }
        
        if(filename!=null){
        	long times = System.currentTimeMillis();
        	update(ctx, ""+times, requestUrl, null);
        }
        
        return filename;
    }
    
    /**
     * Behaves like the url-only overload: postData is passed along, but query and update match on
     * url alone.
     */
    public static String readCacheData(Context ctx, String requestUrl, String postData) {
        String filename = null;
        Cursor c = query(ctx, PROJECTION_WB_FILENAME, requestUrl, postData);
        if (c != null) {
            if (c.moveToFirst()) {
                filename = c.getString(WB_FILENAME_COLUMN);
            }
            c.close();
        }
        if(filename!=null){
        	long times = System.currentTimeMillis();
        	update(ctx, ""+times, requestUrl, postData);
        }
        return filename;
    }

    /**
     * Writes the bytes to a file called filename under WB_LOG_PATH at the external storage root,
     * and adds no provider row. It returns true only after the write completes, and false when
     * storage is unmounted or an I/O error is caught; ctx is not used.
     */
    public static Boolean writeCacheData(Context ctx, String filename, byte[] bytes) {
        FileOutputStream fos;
    	if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                String filePath = Environment.getExternalStorageDirectory()
                        + WB_LOG_PATH;
                String fileName = Environment.getExternalStorageDirectory()
                        + WB_LOG_PATH + filename;
                File file = new File(filePath);
                if (!file.exists()) {
                    // mkdir creates only this last level; the external storage root itself is
                    // present whenever the state is MEDIA_MOUNTED.
                    file.mkdir();
                }
                File file1 = new File(fileName);
                file1.createNewFile();
                
                file.createNewFile();
                fos = new FileOutputStream(fileName);
                try {
                    fos.write(bytes);
                } finally {
                    fos.close();
                }
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    
    public static Boolean writeCacheData(Context ctx, String requestUrl, Bitmap bmp, String childname) {
    	if(bmp == null) {
    		Log.i(TAG, "bmp==null!!");
    		return false;
    	}
    	
    	if (Environment.getExternalStorageState().equals(
    			Environment.MEDIA_MOUNTED)) {
    		try {  			
       			String targetDirectory = SCGUtils.getSCGRootPath();
    			File parentFile = new File(targetDirectory);
    			boolean bSucc = false;
    			if(parentFile.exists() && parentFile.isDirectory()) {
    				bSucc = true;
    			} else {
    				bSucc = parentFile.mkdirs();
    			}
    			
    			if(bSucc) {
    				//check the free space of the storage
    				StatFs sf = new StatFs(targetDirectory);
    				long blockSize = sf.getBlockSize();
    				long availCount = sf.getAvailableBlocks();
    				long availibleSize = availCount * blockSize;
    				
    				//If the available storage is less than 2M, give up caching
    				if(availibleSize < 2*1024*1024) {
    					Log.i(TAG, "space is not enough!!");
    					return false;
    				}
    				
    				String sPortraitDir = targetDirectory + WB_CACHE_PATH;
    				File fPortraitDir = new File(sPortraitDir);	
    				if(!fPortraitDir.exists()) {
    					boolean bCreateFileSucc = fPortraitDir.mkdir();	
    					if(!bCreateFileSucc) {
    						Log.i(TAG, "create weibocache file failed!!");
    						return false;
    					}
					}
    				
    				if(childname != null) {
    					// childname adds one more folder level. A single mkdir is enough because
    					// the cache folder above it was ensured just before.
    					sPortraitDir = sPortraitDir + childname + "/";
    					Log.i(TAG, "sChildDir="+sPortraitDir);
    					File fChildDir = new File(sPortraitDir);
        				if(!fChildDir.exists()) {
        					boolean bCreateFileSucc = fChildDir.mkdir();
        					if(!bCreateFileSucc){
        						Log.i(TAG, "create child childname failed=");
    							return false;
        					}
    					}
    				}
    				
    				ByteArrayOutputStream stream = new ByteArrayOutputStream();
    				// PNG is lossless, so Bitmap.compress ignores the quality value of 75.
    				bmp.compress(Bitmap.CompressFormat.PNG, 75, stream);
       				
       				String sFileName = sPortraitDir + URLEncoder.encode(requestUrl);
       				File f=new File(sFileName);
       				
    				FileOutputStream fout=new FileOutputStream(f);
    				try {
    					fout.write(stream.toByteArray(), 0, stream.size());
    				} finally {
    					fout.close();
    				}
    				long times = System.currentTimeMillis();
    				// Records the url, the absolute path and the current time as lastaccesstime.
    				// The method reports success only if the provider returns a row Uri.
    				Uri uri = insert(ctx, requestUrl, f.getAbsolutePath(), times+"", "");
       				if(uri == null) {
       					Log.i(TAG, "insert uri failed!!");
       				}
       				return (uri!=null);
    				
                } else {
                	Log.i(TAG, "parentFile==null!");
                }
    		} catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
    	}
    	return false;
    }

	/**
	 * Same steps as the childname overload, but it always writes directly into the cache folder
	 * and logs nothing.
	 */
	public static Boolean writeCacheData(Context ctx, String requestUrl, Bitmap bmp) {
		if(bmp == null){
			return false;
		}
		
    	if (Environment.getExternalStorageState().equals(
    			Environment.MEDIA_MOUNTED)) {
    		try {
    			String sParentDir = SCGUtils.getSCGRootPath();
    			File targetDirectory = new File(sParentDir);
    			boolean bSucc = false;
    			if(targetDirectory.exists() && targetDirectory.isDirectory()) {
    				bSucc = true;
    			} else {
    				bSucc = targetDirectory.mkdirs();
    			}
    			
    			if(bSucc) {
    				//check the free space of the storage
    				StatFs sf = new StatFs(sParentDir);
    				long blockSize = sf.getBlockSize();
    				long availCount = sf.getAvailableBlocks();
    				long availibleSize = availCount * blockSize;
    				
    				//If the available storage is less than 2M, give up caching
    				if(availibleSize < 2*1024*1024) {
    					return false;
    				}
    				
       				String sPortraitDir = sParentDir + WB_CACHE_PATH;
       				File fPortraitDir = new File(sPortraitDir);
       				if(!fPortraitDir.exists()) {
       					boolean bCreateFileSucc = fPortraitDir.mkdir();
       					if(!bCreateFileSucc) {
    						return false;
    					}
					}
       				
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.PNG, 75, stream);
                    
        			String sFileName = sPortraitDir + URLEncoder.encode(requestUrl);
        			File f=new File(sFileName);
        			
                    FileOutputStream fout=new FileOutputStream(f);
                    try {
                        fout.write(stream.toByteArray(), 0, stream.size());
                    } finally {
                        fout.close();
                    }
                    long times = System.currentTimeMillis();
                    
                    Uri uri = insert(ctx, requestUrl, f.getAbsolutePath(), times+"", "");
                    return (uri!=null);
                } 
    		} catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
    	}
    	
    	return false;
    }


    /**
     * Stores the bytes as given; null or empty arrays are rejected before any file work.
     */
    public static Boolean writeCacheData(Context ctx, String requestUrl, byte[] bytes, String childname) {
    	if(bytes == null || bytes.length <= 0)
    		return false;
    	
    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		try { 
    			String targetDirectory = SCGUtils.getSCGRootPath();
    			File parentFile = new File(targetDirectory);
    			boolean bSucc = false;
    			if(parentFile.exists() && parentFile.isDirectory()) {
    				bSucc = true;
    			} else {
    				bSucc = parentFile.mkdirs();
    			}
    			
    			if(bSucc) {
    				//check the free space of the storage
    				StatFs sf = new StatFs(targetDirectory); 
    				long blockSize = sf.getBlockSize();
    				long availCount = sf.getAvailableBlocks();
    				long availibleSize = availCount * blockSize;
    				
    				//If the available storage is less than 2M, give up caching
    				if(availibleSize < 2*1024*1024) {
    					Log.i(TAG, "space is not enough!!");
    					return false;
    				}
    				
    				String sPortraitDir = targetDirectory + WB_CACHE_PATH;
    				File fPortraitDir = new File(sPortraitDir);	
    				if(!fPortraitDir.exists()) {
    					boolean bCreateFileSucc = fPortraitDir.mkdir();
    					if(!bCreateFileSucc) {
    						Log.i(TAG, "create weibocache file failed!!");
    						return false;
    					}
					}
    				
    				if(childname != null) {
    					sPortraitDir = sPortraitDir + childname + "/";
    					File fChildDir = new File(sPortraitDir);
        				if(!fChildDir.exists()) {
        					boolean bCreateFileSucc = fChildDir.mkdir();
        					if(!bCreateFileSucc) {
        						Log.i(TAG, "create child childname failed=");
    							return false;
        					}
    					}
    				}

       				String sFileName = sPortraitDir + URLEncoder.encode(requestUrl);
       				File f=new File(sFileName);
       				
       				FileOutputStream fout=new FileOutputStream(f);
    				try {
    					fout.write(bytes);
    				} finally {
    					fout.close();
    				}
    				long times = System.currentTimeMillis();
    				// Once the file is written this overload returns true, even when the provider
    				// insert gives null; that case is only logged.
    				Uri uri = insert(ctx, requestUrl, f.getAbsolutePath(), times+"", "");
    				if(uri == null) {
    					Log.i(TAG, "insert uri failed!!");
    				}
    				return true;
                } else {
                	Log.i(TAG, "parentFile==null!");
                }
    		} catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
    	}
        return false;
    }

    public static Uri insert(Context ctx, String requestUrl,
            String filename, String lastAccessTime, String postData) {
        // The row gets url, filename and lastaccesstime; postdata is always stored as null,
        // whatever postData holds. Any exception from the provider is caught and logged, and then
        // null is returned.
        ContentValues values = new ContentValues();
        values.put("url", requestUrl);
        values.put("filename", filename);
        values.put("lastaccesstime", lastAccessTime);
        values.putNull("postdata");
        Uri row = null;
        ContentResolver resolver = ctx.getContentResolver();
        try{
        	 row = resolver.insert(WeiboProvider.CacheFiles.CONTENT_URI, values);
        }
        catch(Exception e )	{
        	Log.d(TAG, "Has exception when insert values to cache db ", e);
        }
        
        return row;
    }
    
    public static void delete(Context ctx, String requestUrl, String postData) {
    	// Removes every row with this url and ignores postData; the cached file on disk is left in
    	// place.
    	String where = "url=?";
        ContentResolver resolver = ctx.getContentResolver();
        resolver.delete(WeiboProvider.CacheFiles.CONTENT_URI, where,
                new String[] { String.valueOf(requestUrl) });
    }

    /**
     * Sets lastaccesstime on every row whose url matches; postData is not used.
     */
    public static void update(Context ctx, String lastAccessTime,
            String requestUrl, String postData) {
        ContentValues values = new ContentValues();
        values.put("lastaccesstime", lastAccessTime);
        String where = "url=?";
        ContentResolver resolver = ctx.getContentResolver();
        resolver.update(WeiboProvider.CacheFiles.CONTENT_URI, values, where,
                new String[] { String.valueOf(requestUrl) });
    }

    public static Cursor query(Context ctx, String[] projection,
            String requestUrl, String postData) {
        // The url is bound through the "?" argument, so its text is never parsed as SQL. The
        // caller owns the returned cursor and must close it, as readCacheData does.
        String selection = "url=?";
        
        String[] selectionArgs = new String[] {
                requestUrl
        };       
        ContentResolver resolver = ctx.getContentResolver();
        return resolver.query(WeiboProvider.CacheFiles.CONTENT_URI, projection,
                selection, selectionArgs, null);
    }

    /**
     * Returns all rows and all columns in the provider's default order; the caller must close the
     * cursor.
     */
    public static Cursor query(Context ctx) {
        ContentResolver resolver = ctx.getContentResolver();
        return resolver.query(WeiboProvider.CacheFiles.CONTENT_URI, null, null,
                null, null);
    }
}
