/*
 * Static helpers for camera image files. ClipYUV2Square and ClipJpeg2Square cut a square from a
 * YVU420sp frame or a JPEG and return JPEG bytes, or null when input or size checks fail. The
 * square is centred, then moved toward the left or top by an offset taken from a dimension
 * resource and the screen height. The remaining methods read and write files as text or bytes, map
 * file paths to MediaStore content URIs and back, delete files, and decide whether a path is an
 * image. Most file errors are caught and printed, so callers see null, partial or empty results
 * instead of exceptions.
 */
package com.lenovo.scg.common.utils.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.scg.LeCSCJNI.LeCSColorFormat;
import com.lenovo.scg.LeCSCJNI.LeColorConvert;
import com.lenovo.scg.LeImageJI.CLeImageColorFormat;
import com.lenovo.scg.LeImageJI.CLeImageDecoder;
import com.lenovo.scg.LeImageJI.CLeImageEncoder;
import com.lenovo.scg.LeImageJI.CLeImageHead;
import com.lenovo.scg.LeImageJI.CLeImageJPEGTransformer;
import com.lenovo.scg.R;
import com.lenovo.scg.album.util.JudgeMultiMediaType;
import com.lenovo.scg.camera.app.CameraAppImpl;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.common.utils.android.SDCardUtils;
import com.lenovo.scg.common.utils.bitmap.BitmapHelpers;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class FileUtils {
    private static final String TAG = "FileUtils";


    /* *
     *    裁剪成正方形
     *            srcYUV      索要裁剪的YUV 数据
     *            srcPicWidth 数据的width
     *            srcPicHeight 数据的height
     *            如果 outSide 为空下面的程序为裁剪成短边的。
     *            outSide用来做输出的正方形 的边长
     * */

    public static byte[] ClipYUV2Square(byte[] srcYUV, int srcPicWidth, int srcPicHeight, int... outPicSideLen) {
	     // Returns JPEG bytes of a clipW x clipH square cut from srcYUV, or null when srcYUV is
	     // null or empty or the size check below fails; start only feeds the timing log.
	     long start = SystemClock.uptimeMillis();
	    // Local flag held at false; only when it is true do the writeFile calls below dump the
	    // input, the cropped buffer and the JPEG for inspection.
	    boolean mBobug = false;
		
		byte[] pRetClp = null;
		final int[] finaloutPicSideLen =outPicSideLen;
		if ((srcYUV != null)    && (srcYUV.length > 0)) {
			
			if (mBobug) {
			    writeFile(SDCardUtils.getCameraSavePicPath() + "/Clip2SquareYUVIn_in_data.yuv", srcYUV);
			}
			
			//等边切割长宽为短边长
			int tmpClipSnapsoot = srcPicWidth > srcPicHeight ? srcPicHeight : srcPicWidth;
			// The default side is the shorter edge, so 1280x720 gives 720x720; a first vararg
			// value replaces it and any further values are not read.
			int clipW = tmpClipSnapsoot, clipH = tmpClipSnapsoot;

			//用户给定边长
			if (null != finaloutPicSideLen && finaloutPicSideLen.length != 0) {
				clipW = finaloutPicSideLen[0];
				clipH = finaloutPicSideLen[0];
			}

			//合理性
			if ((srcPicHeight > 0) && (srcPicWidth > 0) && (clipW <= srcPicHeight) && (clipH <= srcPicWidth)) {
				LeColorConvert pConvert = new LeColorConvert();
				pConvert.Init();
				CLeImageEncoder pEnc = new CLeImageEncoder();
				pEnc.Init();
				float f =  CameraAppImpl.getCameraAppContext().getResources().getDimension(R.dimen.front_preview_topmargin);
				// The margin dimension is divided by 2.5, so a 100 px dimension gives an offset of
				// 40 screen pixels.
				int offset = (int) (f / 2.5);
				Rect mScreenRect = AndroidUtils.getScreenRect();
				int mScreenMax = mScreenRect.height();
				// Scales the screen offset to picture pixels by width over screen height, with
				// integer division: 40 * 1280 / 1920 = 26.
				int offSet2Pic = offset * srcPicWidth / mScreenMax;
				if (srcPicWidth >= srcPicHeight) {
					// Landscape case: the offset is clamped to the horizontal margin so the left
					// edge cannot go below 0. For 1280x720 with side 720 the margin is 280, giving
					// left 254, top 0, right 974, bottom 720, still 720 wide.
					offSet2Pic = Math.min(offSet2Pic, (srcPicWidth - clipW) >> 1);
					pConvert.SetClipRect(((srcPicWidth - clipW) >> 1) - offSet2Pic, (srcPicHeight - clipH) >> 1, ((srcPicWidth + clipW) >> 1) - offSet2Pic,
							(srcPicHeight + clipH) >> 1);
				} else {
					// Portrait case: the same clamp is applied to the vertical margin and the
					// square moves up instead of left.
					offSet2Pic = Math.min(offSet2Pic, (srcPicHeight - clipH) >> 1);
					pConvert.SetClipRect((srcPicWidth - clipW) >> 1, ((srcPicHeight - clipH) >> 1) - offSet2Pic, (srcPicWidth + clipW) >> 1,
							((srcPicHeight + clipH) >> 1) - offSet2Pic);
				}
				
			    final byte[] finaSrcYUV =srcYUV;
			     // Uses the clip rectangle just set on pConvert; input and output are both
			     // YVU420sp, and the output buffer is clipW x clipH.
			     byte[] out =pConvert.ImageColorConvertScaleByte(finaSrcYUV, LeCSColorFormat.ColorFormat.LE_CLR_FMT_YVU420sp, srcPicWidth, srcPicHeight,
					 LeCSColorFormat.ColorFormat.LE_CLR_FMT_YVU420sp, clipW, clipH);
					
				if (mBobug) {
				    writeFile(SDCardUtils.getSCGCachePath() + "/Clip2SquareYUVIn_out_data.yuv", out);
				}
				// The cropped buffer is encoded to JPEG at clipW x clipH, and that JPEG is the
				// return value.
				pRetClp = pEnc.EncodeBuffer(out, CLeImageColorFormat.YUV420sp, clipW, clipH, CLeImageEncoder.eEncodeType.jpeg);
				if (mBobug) {
				    writeFile(SDCardUtils.getSCGCachePath() + "/Clip2SquareYUVIn_out_data.jpeg", pRetClp);
				}
				Log.i("ClipYUV2Square-USE-time", (SystemClock.uptimeMillis() - start)+"");
			}
		}
		return pRetClp;
	}


    public static byte[] ClipJpeg2Square(byte[] srcjpeg, int srcPicWidth, int srcPicHeight, int... outPicSideLen) {
	 // Works like ClipYUV2Square but crops the JPEG directly through CLeImageJPEGTransformer; the
	 // srcPicWidth and srcPicHeight arguments are overwritten by the size read from the JPEG
	 // header.
	 long start = SystemClock.uptimeMillis();
	    boolean mBobug = false;
		
		byte[] pRetClp = null;
		final int[] finaloutPicSideLen =outPicSideLen;
		if ((srcjpeg != null)    && (srcjpeg.length > 0)) {
			
			if (mBobug) {
			    writeFile(SDCardUtils.getCameraSavePicPath() + "/Clip2SquareJpegIn_in_data.jpeg", srcjpeg);
			}
                  //获取原始宽长信息
                  CLeImageDecoder decoder = new CLeImageDecoder();
                  decoder.Init(); 
                  // Only the header is decoded to get the true width and height; the decoder is
                  // finished straight after, before any cropping.
                  CLeImageHead head = decoder.DecodeBufferHead(srcjpeg);	           
                  srcPicWidth = head.w;
                  srcPicHeight = head.h;
                  decoder.Finish();
			//等边切割长宽为短边长
			int tmpClipSnapsoot = srcPicWidth > srcPicHeight ? srcPicHeight : srcPicWidth;
			int clipW = tmpClipSnapsoot, clipH = tmpClipSnapsoot;
			 Log.d("FileUtilsClip2SquareJpegIn", "srcPicWidth: "+srcPicWidth + "srcPicHeight :"  + srcPicHeight  + "   clipW: " + clipW + "        clipH: " + clipH);
			//用户给定边长
			if (null != finaloutPicSideLen && finaloutPicSideLen.length != 0) {
				clipW = finaloutPicSideLen[0];
				clipH = finaloutPicSideLen[0];
			}

			//合理性
			if ((srcPicHeight > 0) && (srcPicWidth > 0) && (clipW <= srcPicHeight) && (clipH <= srcPicWidth)) {
				CLeImageEncoder pEnc = new CLeImageEncoder();
				pEnc.Init();
				CLeImageJPEGTransformer pTrans = new CLeImageJPEGTransformer();
				pTrans.Init();
				float f =  CameraAppImpl.getCameraAppContext().getResources().getDimension(R.dimen.front_preview_topmargin);
				int offset = (int) (f / 2.5);
				Rect mScreenRect = AndroidUtils.getScreenRect();
				int mScreenMax = mScreenRect.height();
				// Same offset scaling as for YUV input, using the header width; e.g. offset 40,
				// width 4000 and screen height 1920 give 83.
				int offSet2Pic = offset * srcPicWidth / mScreenMax;
	
				byte[] tmpout = null;
				if (srcPicWidth >= srcPicHeight) {
					// CropJpeg takes left, top, width and height, not right and bottom. For
					// 4000x3000 with side 3000 the margin is 500, so with offset 83 the crop
					// starts at left 417, top 0.
					offSet2Pic = Math.min(offSet2Pic, (srcPicWidth - clipW) >> 1);
				        Log.d ("FileUtilsClip2SquareJpegIn www---------------------->>>hhhhh ", "\toffset:" + offset + "\tsrcPicWidth:" + srcPicWidth
						+"\tsrcPicHeight:" + srcPicHeight + "\toffSet2Pic: "  + offSet2Pic  + "\tclipW: "+ clipW + "\tclipH:" + clipH + 
						"  \tleft: " + ((srcPicWidth - clipW)/2 - offSet2Pic )  +
						  "  \ttop: " + ((srcPicHeight - clipH)>>1));
					tmpout = pTrans.CropJpeg(srcjpeg,                             
								srcPicWidth ,
								srcPicHeight ,
								(int)((srcPicWidth - clipW)/2.0F - offSet2Pic ) ,         
								(int)((srcPicHeight - clipH)/2.0F ),                              
								clipW, 
								clipH  );
				} else {
					// Portrait: the clamp uses the vertical margin and the offset is subtracted
					// from top, with left centred.
					offSet2Pic = Math.min(offSet2Pic, (srcPicHeight - clipH) >> 1);
				         Log.d ("FileUtilsClip2SquareJpegIn www<<<<<<<<<<<<<<<<<<<hhhhh", "\toffSet2Pic : " + offSet2Pic  +
						 "\tleft: " + (int)((srcPicWidth - clipW)/2.0F )  +
						  "  \ttop : " + (int)((srcPicHeight - clipH)/2.0F - offSet2Pic ) + 
						   "   right: " + (srcPicWidth + clipW >>1) +
						  "\tbottom: " + (srcPicHeight + clipH >>1 - offSet2Pic) );
					tmpout = pTrans.CropJpeg(srcjpeg, 
								srcPicWidth,
								srcPicHeight,
								(int)((srcPicWidth - clipW)/2.0F),
								(int)((srcPicHeight - clipH)/2.0F - offSet2Pic),
								clipW, 
								clipH  );
				}
				// The transformer is finished once the crop call has returned; its output becomes
				// the result.
				pTrans.Finish();
				
				pRetClp = tmpout;	
				if (mBobug) {
				    writeFile(SDCardUtils.getCameraSavePicPath() + "/Clip2SquareJpegIn_out_data.jpeg", pRetClp);
				}
				Log.i("ClipJpeg2Square-USE-time", (SystemClock.uptimeMillis() - start)+"");
			}
		}
		return pRetClp;
	}





   /**
    * Reads the whole file as UTF-8, using available() as the buffer size and a single read.
    * Returns null for an empty file or on any exception.
    */
   public static String readFile(String strFilePath) {
        String content = null;
        try {
            FileInputStream fin = new FileInputStream(strFilePath);
            int length = fin.available();
            byte[] buffer = new byte[length];
            int ret = fin.read(buffer);
            if(ret > 0){
	            content = EncodingUtils.getString(buffer, "UTF-8");
            }
            fin.close();            
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return content;
    }
   
    /**
     * Same as readFile(String) but opens a File object.
     */
    public static String readFile(File strFilePath) {
        String content = null;
        try {
            FileInputStream fin = new FileInputStream(strFilePath);
            int length = fin.available();
            byte[] buffer = new byte[length];
            int ret = fin.read(buffer);
            if(ret > 0){
	            content = EncodingUtils.getString(buffer, "UTF-8");
            }
            fin.close();            
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return content;
    }
	
	 /**
	  * Creates or overwrites the file with bts. The stream is closed in finally; open and write
	  * errors are logged and printed, not thrown.
	  */
	 public static void writeFile(String filePath_Name,byte[] bts )
	 {
	     try {
		    FileOutputStream fout = new FileOutputStream(filePath_Name);
		    try {
		        fout.write(bts);
		    } finally {
		        fout.close();
		    }
		} catch (FileNotFoundException e) {
		    Utils.TangjrLogEx("writeFile error, file=%s,error=%s", filePath_Name,e.getLocalizedMessage());
		e.printStackTrace();
		} catch (IOException e) {
		Utils.TangjrLogEx("writeFile io error, file=%s,error=%s", filePath_Name,e.getLocalizedMessage());
		e.printStackTrace();
		}
	 }

    /**
     * Creates the directory with mkdirs when it is missing or when the path names a plain file. It
     * then writes content and a newline, replacing any existing file content.
     */
    public static void writeFile(String path, String fileName, String content) {
        File mFile = null;
        try {
            File mDirectory = new File(path);
            if (!mDirectory.exists() || mDirectory.isFile()) {
                mDirectory.mkdirs();
            }
            // Joins with "/", so "/sdcard/log" and "a.txt" give "/sdcard/log/a.txt".
            String strfilename = path +"/"+fileName;
            mFile = new File(strfilename);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            FileWriter fw = new FileWriter(mFile);
            BufferedWriter bw = new BufferedWriter(fw);
            try {
                bw.write(content);
                bw.newLine();
                bw.flush();
            } finally {
                // The BufferedWriter is closed first so it flushes into the FileWriter before that
                // one is closed.
                bw.close();
                fw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the three-argument writeFile, but append chooses between adding to the end of the
     * file and replacing its content.
     */
    public static void writeFile(String path, String fileName, String content, boolean append) {
        File mFile = null;
        try {
            File mDirectory = new File(path);
            if (!mDirectory.exists() || mDirectory.isFile()) {
                mDirectory.mkdirs();
            }
            String strfilename = path +"/"+fileName;
            mFile = new File(strfilename);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            FileWriter fw = new FileWriter(mFile,append);
            BufferedWriter bw = new BufferedWriter(fw);
            try {
                bw.write(content);
                bw.newLine();
                bw.flush();
            } finally {
                bw.close();
                fw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	 /**
	  * Reads the file in 1024-byte chunks. Exceptions are swallowed, so the result holds whatever
	  * was read before a failure, or an empty array if the file cannot be opened.
	  */
	 public static byte[] readFileToBytes(String strFilePath)
	 {
	     InputStream is = null;
	     ByteArrayOutputStream out = new ByteArrayOutputStream();
	     try {
			is = new FileInputStream(strFilePath);
			byte[] b = new byte[1024];
			int n;
			while ((n = is.read(b)) != -1) {
			    out.write(b, 0, n);
			}
		} catch (Exception e) {
		} finally {
		    if ( is != null) {
		        try {
		            is.close();
		        } catch (Exception e) {
		            
		        }
		    }
		}
		return out.toByteArray();
	 }
	 
	 /**
	  * A null stream gives an empty array. The given stream is closed here, so callers must not
	  * use it afterwards.
	  */
	 public static byte[] readFileToBytes(InputStream is)
	 {
	     if (is == null)
	     {
	         return (new ByteArrayOutputStream()).toByteArray();
	     }
	     ByteArrayOutputStream out = new ByteArrayOutputStream();
	     try {
			byte[] b = new byte[1024];
			int n;
			while ((n = is.read(b)) != -1) {
			    out.write(b, 0, n);
			}
		} catch (Exception e) {
		} finally {
		    if ( is != null) {
		        try {
		            is.close();
		        } catch (Exception e) {
		            
		        }
		    }
		}
		return out.toByteArray();
	 }
	 
   /**
    * Returns the DATA column of the first row for uri, or null when context is null or the query
    * gives no row.
    */
   public static String convertUri2Path(Context context, Uri uri) {
	    String picPath = null;
	    if (context != null) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Only the DATA column is projected; getColumnIndexOrThrow throws IllegalArgumentException
		// if the provider does not return it.
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		try {
		    if (cursor != null && cursor.moveToFirst()) {
		        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		        picPath = cursor.getString(column_index);
		    }
		} finally {
		    if (cursor != null) {
		        cursor.close();
		    }
		}
	    }
	    return picPath;
	}


	/**
	 * 将文件路径转换为uri
	 * 
	 * @param picPath 文件的路径
	 * @return 图片或视频对应的uri
	 */
	public static Uri convertPath2Uri(Context context, String picPath) {

		// Paths that isImage rejects are always looked up in the video table, so non-media paths
		// end up there and yield null when no row matches.
		return isImage(picPath) ? convertPath2ImgUri(context, picPath) : convertPath2VideoUri(context, picPath);
	}

	/**
	 * Returns a two-element list: the content URI (null if not found) and then Integer 1 for an
	 * image or 2 for a video.
	 */
	public static ArrayList<Object> getMediaUri(Context context, String mediaPath) {
		ArrayList<Object> list = new ArrayList<Object>();

		if (isImage(mediaPath)) {
			list.add(convertPath2ImgUri(context, mediaPath));
			list.add(Integer.valueOf(1));
		} else {
			list.add(convertPath2VideoUri(context, mediaPath));
			list.add(Integer.valueOf(2));
		}

		return list;
	}

	/**
	 * 将图片文件路径转换为uri
	 * 
	 * @param picPath 文件的路径
	 * @return 对应的uri；路径为空或未找到时为null
	 */
	public static Uri convertPath2ImgUri(Context context, String picPath) {
		Uri uri = null;

		if (!TextUtils.isEmpty(picPath)) {
			StringBuffer where = new StringBuffer();
			where.append(MediaStore.Images.Media.DATA);
			where.append(" = ?");
			// File.separator is put in front of the path, so "sdcard/DCIM/a.jpg" is matched
			// against DATA "/sdcard/DCIM/a.jpg".
			String[] whereArgs = new String[] { File.separator + picPath };

			Uri.decode(picPath);
			ContentResolver mContentResolver = context.getContentResolver();
			Cursor cur = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			/* 这里其实就是对应Select _id from Media where _data = 拼音路径 */
			new String[] { MediaStore.Images.Media._ID }, where.toString(), whereArgs, null);
			// If several rows match, the loop keeps the last row's _ID; 0 stays as the marker for
			// no match.
			int id = 0;
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				int idColumn = cur.getColumnIndex(MediaStore.Images.Media._ID);
				id = cur.getInt(idColumn);
				cur.moveToNext();
			}
			cur.close();

			// An id of 0 counts as not found, and null is returned.
			if (id != 0) {
				uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			}
		}

		return uri;
	}

	/**
	 * 将视频文件路径转换为uri
	 * 
	 * @param videoPath 文件的路径
	 * @return 对应的uri；路径为空或未找到时为null
	 */
	public static Uri convertPath2VideoUri(Context context, String videoPath) {
		Uri uri = null;

		if (!TextUtils.isEmpty(videoPath)) {
			StringBuffer where = new StringBuffer();
			where.append(MediaStore.Video.Media.DATA);
			where.append(" = ?");
			// Same lookup as convertPath2ImgUri, but against the video table and its DATA column.
			String[] whereArgs = new String[] { File.separator + videoPath };

			Uri.decode(videoPath);
			ContentResolver mContentResolver = context.getContentResolver();
			Cursor cur = mContentResolver
					.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					/* 这里其实就是对应Select _id from Media where _data = 拼音路径 */
					new String[] { MediaStore.Video.Media._ID }, where.toString(), whereArgs, null);
			// As for images, the last matching _ID wins and 0 means no match.
			int id = 0;
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				int idColumn = cur.getColumnIndex(MediaStore.Video.Media._ID);
				id = cur.getInt(idColumn);
				cur.moveToNext();
			}
			cur.close();

			if (id != 0) {
				uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			}
		}

		return uri;
	}

    /**
     * 根据路径删除文件
     * 
     * @return true：删除成功；false：文件路径为空或删除失败
     */
    public static boolean deleteFile(String path) {
        boolean result = false;
        // Also returns false when the path does not exist, without trying to delete it.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                result = file.delete();
            }
        }

        return result;
    }

    /**
     * 根据Uri删除文件
     * @param mUri 文件uri
     * @return true：删除成功；false：删除失败
     */
    public static boolean deleteFile(Context context,Uri mUri) {
    	// True when the resolver reports at least one row deleted, so a URI that matches nothing
    	// gives false.
    	int delNum = context.getContentResolver().delete(mUri, null, null);
    	return delNum > 0 ? true : false;
    }

	/*
	* 判断是否是图像文件
	* @return true：是图
	*/
	public static boolean isImage(String picPath) {
		// Null or empty paths are false. If verifyBitmap accepts the file, the result is true;
		// otherwise both the media-type check and the suffix check must pass.
		boolean result = true;
		if (TextUtils.isEmpty(picPath)) {
			android.util.Log.d("devlog7", "isImage path:" + picPath);
			return false;
		}
		boolean result0 = BitmapHelpers.verifyBitmap(picPath);
		
		result = result0 ? result0 : (jedgeImageMediaType(picPath) && judgeImageFileSuffix(picPath));

		return result;
	}

	private static boolean jedgeImageMediaType(String picPath) {

		boolean result = true;

		if (TextUtils.isEmpty(picPath)) {
			return false;
		}
		// The path is mapped to a file type code, and isImageFile decides whether that code is an
		// image type.
		JudgeMultiMediaType judgeMedia = new JudgeMultiMediaType();
		judgeMedia.initReflect();
		int fileType = judgeMedia.getMediaFileType(picPath);
		result = judgeMedia.isImageFile(fileType);

		return result;
	}

	private static boolean judgeImageFileSuffix(String picPath) {
		boolean result = false;

		if (TextUtils.isEmpty(picPath)) {
			return false;
		}
		// Takes the text after the last '.'; without a dot lastIndexOf is -1, so the whole path
		// becomes the suffix.
		String fileSuffix = picPath.substring(picPath.lastIndexOf(".") + 1);
		if (!TextUtils.isEmpty(fileSuffix)) {
			// Comparison is case-sensitive against jpg, gif, png, jpeg, bmp, wbmp, ico and jpe, so
			// "a.JPG" gives false here.
			result = (((!TextUtils.isEmpty(fileSuffix)) && fileSuffix.equals("jpg")) || (!TextUtils.isEmpty(fileSuffix) && fileSuffix.equals("gif"))
					|| (!TextUtils.isEmpty(fileSuffix) && fileSuffix.equals("png")) || (!TextUtils.isEmpty(fileSuffix) && fileSuffix
					.equals("jpeg")) || (!TextUtils.isEmpty(fileSuffix) && fileSuffix.equals("bmp")) || (!TextUtils.isEmpty(fileSuffix) && fileSuffix
					.equals("wbmp")) || (!TextUtils.isEmpty(fileSuffix) && fileSuffix.equals("ico")) || (!TextUtils.isEmpty(fileSuffix) && fileSuffix
					.equals("jpe")));
		}

		return result;
	}
}
