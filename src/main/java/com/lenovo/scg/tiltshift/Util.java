/*
 * Holds the tilt-shift screen's bitmaps and measured sizes, filled in by the activity. It also has
 * helpers that encode a bitmap to bytes and write a bitmap to a file. bitmapToByte produces the
 * JPEG bytes that are passed to the blur view.
 */
package com.lenovo.scg.tiltshift;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Util {
	public int mScreenWidth = 1080;
	public int mScreenHeight = 1920;

	public Bitmap mBlurBitmap = null;
	public Bitmap mClearBitmap = null;
	public Bitmap mScaleBitmap = null;

	public int imgWidth = 0;
	public int imgHeight = 0;

	public int mInitMapWidth = 0;
	public int mInitMapHeight = 0;
	public int mShowViewWidth = 0;
	public int mShowViewHeight = 0;

	public static byte[] bitmapToByte(Bitmap input) {
		byte[] result = null;
		// A null bitmap gives a null result.
		if (input != null) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			input.compress(Bitmap.CompressFormat.JPEG, 100, output);
			result = output.toByteArray();
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	
	public File saveBitmap(Bitmap bitmap, File path, String fileName, Bitmap.CompressFormat format) {
        OutputStream stream = null;
        File file = null;
        if (path == null) 
        	path = new File("/mnt/sdcard/DCIM/Camera");
        
        // Writes only if the directory exists or can be created. Otherwise the method returns
        // null.
        if (path.isDirectory() || path.mkdirs()) {
            try {
				// Every format other than PNG gets a .jpg suffix.
				if(format == Bitmap.CompressFormat.PNG){
					fileName += ".png";
				}else{
					fileName += ".jpg";
				}
                file = new File(path, fileName);
                stream = new FileOutputStream(file);
                bitmap.compress(format, 90,
                                stream);
                
            } catch (FileNotFoundException e) {
                // If the stream cannot be opened, nothing was written and null is returned.
                e.printStackTrace();
                file = null;
            } finally {
                // Runs on every path. closeStream skips a null stream and only logs a failure to
                // close.
                closeStream(stream);
            }
        }
        return file;
    }

    private void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
