/*
 * Static bitmap helpers for the picture-in-picture camera: rotating, mirroring and flipping a
 * Bitmap through a Matrix passed to Bitmap.createBitmap, and writing a Bitmap as a JPEG into a
 * directory, plus a few process-wide static values. The methods share no state with each other.
 * The only mutable statics are the screen size fields and the two-ISP-channel flag, which other
 * classes read and write directly or through the getter and setter. The transform methods differ
 * mainly in ownership: rotateBitmap consumes its input, while the copy methods leave the input for
 * the caller to recycle.
 */
package com.lenovo.camera.pip;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * PIP模式的工具类，静态方法、静态Int变量<br>
 * 记录全局使用的变量（屏幕宽、高），以及一些常用的工具方法：旋转、翻转和保存图像到SDCard
 * */
public class PIPUtils  {

	private static final String TAG = "PIP";
	/**
	 * Public, mutable and unsynchronized; both fields hold 0 until some caller assigns them.
	 */
	public  static int SCREEN_WIDTH = 0;
	public  static int SCREEN_HEIGHT= 0;
	private static boolean twoISPChannels = false;
	
	/**
	 * 根据角度旋转bitmap，生成新位图时回收原始位图
	 */
	public static Bitmap rotateBitmap(Bitmap b, int degree) {
		if ( b != null && !b.isRecycled() ){
			Matrix m = new Matrix();
			// Normalizes angles from -360 upward into 0..359; for example, -90 gives 270. Below
			// -360 the Java remainder stays negative, so -450 gives -90, which the next check
			// rejects.
			int d  = ( degree + 360 ) % 360;
			
			if( d < 0 ) {
				throw new IllegalArgumentException( "Invalid degrees : " + degree );
			}
			
			// A whole turn (0, 360 or -360) returns the input untouched and allocates nothing.
			if( d != 0 ) {
				m.postRotate( degree, b.getWidth() / 2.0f, b.getHeight() / 2.0f );
				
				// On OutOfMemoryError the original bitmap is returned unrotated and is not
				// recycled.
				try	{
					Bitmap b2 = Bitmap.createBitmap( b, 0, 0, b.getWidth(), b.getHeight(), m, true );
					
					// createBitmap can hand back the source object itself, so only a distinct
					// result allows recycling; otherwise the returned bitmap would already be
					// dead.
					if( b != b2 ) {
						b.recycle();
						
						b = b2;
					}
				} catch( OutOfMemoryError e ) {}
			}
		} else {
			// A null or already recycled input yields null.
			b = null;
		}
		return b;
	}
	
	/**
	 * 镜像翻转文件
	 * 
	 * @param Bitmap src
	 * @return null 异常
	 * 
	 */
	public static Bitmap copyOverTurnX( Bitmap src ) {
		Bitmap bmp = null;
		if ( src != null && !src.isRecycled() ){
			android.graphics.Matrix matrix = new android.graphics.Matrix();
			matrix.postScale( -1, 1 ); // 镜像水平翻转  
			// postScale(-1, 1) maps x to -x, and shifting by the width moves the mirrored pixels
			// back into 0..width. The result is a new bitmap and src stays owned by the caller.
			// Null comes back for invalid input or on OutOfMemoryError.
			matrix.postTranslate(src.getWidth(), 0); // 翻转后，移到左上角的位置  
			
			try	{
				bmp = Bitmap.createBitmap( src, 0, 0, src.getWidth(), src.getHeight(), matrix, true );
			} catch( OutOfMemoryError e ) {}
			
		}
		return bmp;
	}

	/**
	 * 垂直翻转文件
	 * 
	 * @param Bitmap src
	 * @return Bitmap null表示异常
	 * 
	 */
	public static Bitmap copyOverTurnY( Bitmap src ) {
		Bitmap bmp = null;
		if ( src != null && !src.isRecycled() ){
			android.graphics.Matrix matrix = new android.graphics.Matrix();
			matrix.postScale( 1, -1 ); // 镜像垂直翻转  
			// Same scheme on the y axis: y maps to -y, then the shift by the height brings the
			// rows back into 0..height.
			matrix.postTranslate( 0, src.getHeight() ); // 翻转后，移到左上角的位置  
			
			try	{
				bmp = Bitmap.createBitmap( src, 0, 0, src.getWidth(), src.getHeight(), matrix, true );
			} catch( OutOfMemoryError e ) {}
		}
		return bmp;
	}
		
	/**
	 * 根据角度旋转bitmap 返回新的位图 不回收原始bitmap
	 * 
	 * @param b 原始位图 不回收
	 * @param degree 
	 * */
	public static Bitmap copyRotateBitmap(Bitmap b, int degree) {
		if ( b != null && !b.isRecycled() ){
			Matrix m = new Matrix();
			int d  = ( degree + 360 ) % 360;
			
			if ( d < 0 ) {
				throw new IllegalArgumentException( "Invalid degrees : " + degree );
			}
			
			if( d != 0 ) {
				m.postRotate( degree, b.getWidth() / 2.0f, b.getHeight() / 2.0f );
				Bitmap b2 = null;
				try	{
					b2 = Bitmap.createBitmap( b, 0, 0, b.getWidth(), b.getHeight(), m, true );
				} catch( OutOfMemoryError e ) {}
				// Unlike rotateBitmap, an OutOfMemoryError here leaves b2 null, so the caller gets
				// null while the original stays intact.
				b = b2;
			}
		} else {
			b = null;
		}
		return b;
	}
	
	/**
	 * 保存bitmap到SDCard，保存失败时回收bmp
	 * 
	 * @param bmp
	 * @param dir
	 * @param name
	 * @return true 成功
	 * */
	public static boolean saveImage(Bitmap bmp, String dir, String name){
		boolean result = true;
        if (bmp == null) {
        	Log.e(TAG, "save image error: composedBmp == null");
        	result = false;
		} else {
	        File dirPath = new File(dir);
	        if (!dirPath.exists() || !dirPath.isDirectory()) {
	        	// mkdir creates only the last path segment. If a parent is missing it fails
	        	// silently, the stream open below throws, and the method returns false.
	        	dirPath.mkdir();
			}

	        String path;
	        // For example, "/sdcard/DCIM" and "/sdcard/DCIM/" with "a.jpg" both give
	        // "/sdcard/DCIM/a.jpg".
	        if (dir.endsWith("/")) {
	        	path = dir + name;
			} else {
				path = dir + "/" + name;
			}
	        Log.d(TAG, "saveImage: path = " + path);

			File file = new File(path );
			if (file.exists()) {
				file.delete();
			}
	        
			FileOutputStream out = null;
			try {
	            out = new FileOutputStream(file);
	            if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
	                out.flush();
	                out.close();
	                Log.e(TAG, "save bitmap success!! --> " + path);
	                // Success returns before the recycle below, so the caller keeps ownership of
	                // bmp.
	                return result;
	            }else{
	            	result = false;
	            }
	        } catch (Exception e) {
	        	result = false;
	            Log.e(TAG, "save bitmap error: e = " + e.getMessage());
	        }finally{
	        	if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	        }
	        // Reached only after a failed compress or an exception, so after a false result bmp is
	        // recycled and must not be used.
	        if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
	        
		}
		return result;
	}
	
	public static String getSDCardPath(){
        String path = android.os.Environment.getExternalStorageDirectory().getPath();
        Log.d(TAG, "getSDCardPath: path = " + path);
        return path;
	}
	
	//for face beauty on/off
	public static boolean isFaceBeautyOn() {
	    return false;
	}
	
	public static boolean isTwoIspChannels(){
		return twoISPChannels;
	}
	
	public static void setTwoISPChannels( boolean isTwo ){
		twoISPChannels = isTwo;
	}
}
