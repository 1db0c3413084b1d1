/*
 * Shrinks a bitmap to fit a target box and writes bitmaps to files, on top of a parent class whose
 * two hooks it overrides with empty bodies. getBitmap hands off to decodeBitmap. decodeBitmap
 * reads the source size through getBitmapBounds, decodes a PNG copy from bitmap2IS at a sample
 * size, forces ARGB_8888 and then scales down by matrix. Every stream it opens is closed through
 * closeStream. The face detection and gender methods here do nothing or return null or false, and
 * the fixed parameter tables are exposed as public constants.
 */
package com.lenovo.scg.gallery3d.facepretty.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class FaceBitmapUtils extends ArcSoftFaceBitmapUtils {

	private static final String LOG_TAG = "BitmapUtils";
	public static final int UNUSE_FACE_RECT = 0;
	public static final int USE_FACE_RECT = 1;
	private static final int DEFAULT_COMPRESS_QUALITY = 90;
	int[] faceRect = new int[1*4];
	int[] mInARGB8888 = null;
	int[] myOutArgb8888 = null;
	byte[] mInRGB888 = null;
	byte[] mOutRGB888 = null;
    private Context context;
    int[] mImageIds = null;
	private static final String TAG = "BitmapUtils";
	public static final int COLOR_R = 255;
	public static final int COLOR_G = 255;
	public static final int COLOR_B = 255;
	/**
	 * Each table has eleven values, the length of SingleCommand.effectParams, whose setFace_white,
	 * setFace_small, setEye_vivi and setEye_wide write indices 3 to 6; the first three entries are
	 * COLOR_R, COLOR_G and COLOR_B.
	 */
	public static final int 	man_prarm[] = {
		COLOR_R, COLOR_G, COLOR_B,   40, 20,30,20,              0, 0, 1, 1
	};

	public static final int 	woman_prarm[] = {
		COLOR_R, COLOR_G, COLOR_B,  61, 93,64,49,0,0,1,1
	};

	public static final int 	other_prarm[] = {
		COLOR_R, COLOR_G, COLOR_B,   50, 50,45,40,0,0,1,1
	};
	
	public static final int	 	MAXDETECTNUM 	= 5;
	public static boolean 		screenIsPort = true;
	public static boolean 		DEBUG = true;
	public static final String	FORMAT = "RGB888";
	
	public static final String 	FACE_PRETTY_FLAG = "ES_PRETTY";
	
	public static final int		MAXSEEKBAR_PORT = -30;
	public static final int		MINSEEKBAR_PORT = 30;
	public static final float 	STEP_VALUE = 1.75f;
	public static final float 	RATIO = 12.0f;
	
	public static final int		NAIL_MAX_WIDTH = 1440;
	public static final int		NAIL_MAX_HEIGHT = 1080;
	
	public static final int FACE_OFFSET = 100;
	public static final int DEF_VALUE = 0;
	
	private int initStat = -1;
	private boolean judgerStat = false;
	private Bitmap effectBitmap = null;

	public FaceBitmapUtils() {
	}
	
	public FaceBitmapUtils(Context context) {
	    super(context);
        this.context = context;
	}

	/**
	 * Copies the whole source through the matrix with filtering on, so a downscale is smoothed
	 * rather than picking nearest pixels.
	 */
	private static Bitmap createBitmap(Bitmap source, Matrix matrix) {
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
    }
	
	public void initFaceDetecter() {
	}
	
	// Rounds half up, looking only at the first decimal digit.
	public static int float2IntByLow(float mfloat) {
		// Works on the float's decimal text: 2.47f gives "2.47", first fraction digit 4, result 2,
		// while 2.5f gives digit 5, result 3.
		String mString = Float.toString(mfloat);
		
		Log.d("BitmapUtils float2IntByLow ", "float : " + mfloat + "\r\n");
		Log.d("BitmapUtils float2IntByLow ", "int : " + Integer.valueOf(mString.split("\\.")[0]));

		
		String mString2 = mString.split("\\.")[1];
		
		String mString3 = "" + mString2.charAt(0);
		
		if(Integer.valueOf(mString3) >= 5) {
			return Integer.valueOf(mString.split("\\.")[0])+1;
		} else {
			return Integer.valueOf(mString.split("\\.")[0]);
		}
	}

	@Override
	void initPicPost() {
	}

	public boolean isHaveGenderLib() {
		return false;
	}

	public void initFaceDetectrtAndGenderJudger() {
	}

	public void relaseGenderJudger() {
	}

	public List<Integer> judgeGenderFromeBmp(Bitmap inBitmap, Rect[] faceRects) {
		return null;
	}

	public Rect[] findFaceRects(Bitmap mBitmap) {
		return null;
	}

	/**
	 * True only for a non-null, non-empty array; since findFaceRects here returns null, this is
	 * false unless a subclass overrides findFaceRects.
	 */
	public boolean isHaveFaceInPic(Bitmap inBitmap) {
		Rect[] faceRects = findFaceRects(inBitmap);
		if(faceRects == null || faceRects.length == 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	void uninitPicPost() {
	}
	
	public void relaseFaceDetecter() {
	}
	
	/**
	 * Reads width and height from just the header of the bitmap's PNG encoding
	 * (inJustDecodeBounds), so no pixel buffer is made for this pass; left and top stay 0, so
	 * width() and height() equal the decoded size.
	 */
	private Rect getBitmapBounds(Bitmap source) throws FileNotFoundException {
        Rect bounds = new Rect();
        InputStream is = null;
        try {
      	 	is = bitmap2IS(source);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            bounds.right = options.outWidth;
            bounds.bottom = options.outHeight;
        } finally {
            closeStream(is);
        }
        return bounds;
    }
	/**
	 * PNG is lossless, so the quality argument has no effect and the decoded copy has the same
	 * pixels; the whole encoding sits in memory, and decodeBitmap calls this twice.
	 */
	private InputStream bitmap2IS(Bitmap bitmap)
	{
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        bitmap.compress(Bitmap.CompressFormat.PNG,100,baos);
	        InputStream sbs = new ByteArrayInputStream(baos.toByteArray());
 
	        return sbs;
	}
	
	/**
	 * Returns a new ARGB_8888 bitmap that fits width x height or, if that allows a bigger result,
	 * height x width; only intermediates are recycled, never the caller's source. Width and height
	 * must be non-zero or the integer divisions throw ArithmeticException, and a failed decode
	 * returns null.
	 */
	private Bitmap decodeBitmap(Bitmap source, int width, int height) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            Rect bounds = getBitmapBounds(source);

            // For a 4000x3000 source and a 1080x1500 box: max(4000/1080, 3000/1500) = max(3, 2) =
            // 3, then min(3, max(4000/1500, 3000/1080)) = min(3, 2) = 2, so sampling never shrinks
            // past what the rotated box needs.
            int sampleSize = Math.max(bounds.width() / width,
                    bounds.height() / height);
            sampleSize = Math.min(sampleSize, Math.max(bounds.width() / height, bounds.height() / width));

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Clamped to at least 1, since a source smaller than the box gives 0.
            options.inSampleSize = Math.max(sampleSize,1);
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            is = bitmap2IS(source);
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, "FileNotFoundException: " + source);
        } finally {
            closeStream(is);
        }
        // Decoding may give another config; the mutable copy replaces it and the intermediate is
        // recycled so one buffer stays alive.
        if(bitmap!=null && bitmap.getConfig()!=Bitmap.Config.ARGB_8888) {
        		Bitmap  b = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        	 	bitmap.recycle();
        	 	bitmap=b;
        }
        
        if (bitmap != null) {
            // Continuing the example, the 2000x1500 decode gives min(0.54, 1.0) = 0.54 for the box
            // and min(0.75, 0.72) = 0.72 for the rotated box; the larger, 0.72, wins, giving
            // 1440x1080.
            float scale = Math.min((float) width / bitmap.getWidth(),
                    (float) height / bitmap.getHeight());
            scale = Math.max(scale, Math.min((float) height / bitmap.getWidth(),
                    (float) width / bitmap.getHeight()));
            // Only shrinks: a bitmap already inside the box keeps its size.
            if (scale < 1.0f) {
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                Bitmap b = createBitmap(bitmap, matrix);

                	bitmap.recycle();
                	
                bitmap = b;
            }
        }

        return bitmap;
    }
	
	/**
	 * The parameter named path is the source bitmap itself, passed straight to decodeBitmap.
	 */
	public Bitmap getBitmap(Bitmap path, int width, int height) {
        Bitmap bitmap = decodeBitmap(path, width, height);

        return bitmap;
    }

	/**
	 * Saves as name plus .png for PNG or .jpg for any other format, at quality 90, overwriting any
	 * file of that name; returns null when the folder can't be made or the file can't be opened.
	 */
	public File saveBitmap(Bitmap bitmap, File targetFolder, String name,
            Bitmap.CompressFormat format) {
        // context is set only by the one-argument constructor, so a null folder needs that
        // constructor.
        if (targetFolder == null) {
            targetFolder = context.getCacheDir();
        } else if (!targetFolder.isDirectory() && !targetFolder.mkdirs()) {
            return null;
        }

        OutputStream outStream = null;
        File file = null;
        try {
            String fullName;
            if (format == Bitmap.CompressFormat.PNG) {
                fullName = name + ".png";
            } else {
                fullName = name + ".jpg";
            }
            file = new File(targetFolder, fullName);
            outStream = new FileOutputStream(file);
            bitmap.compress(format, DEFAULT_COMPRESS_QUALITY, outStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeStream(outStream);
        }
        return file;
    }
	
	/**
	 * Logs rather than throws an IOException and accepts null, so finally blocks can call it
	 * without their own try.
	 */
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
