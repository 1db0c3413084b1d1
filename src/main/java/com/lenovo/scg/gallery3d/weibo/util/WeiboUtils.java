/*
 * Static helpers for the weibo screens: they build crop intents asking for a square image sized by
 * the wb_header_background_cut_size dimension, pick file paths for cropped and new camera photos,
 * write a bitmap out as JPEG, classify single characters, and shorten large counts into Chinese
 * unit strings. The methods share no state beyond constants; a typical flow picks a path with one
 * of the path methods and then fills it with saveBitmapToPath.
 */
package com.lenovo.scg.gallery3d.weibo.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.common.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class WeiboUtils {
    private final static String TAG = "WeiboUtils";
    private final static int DEFAULT_COMPRESS_QUALITY = 90;
    private final static String NEW_PHOTO_DIR_PATH = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
    public final static int MAX_WEIBO_NUMBER = 1000000000;
    public final static String WEIBO_HEADER_BACKGROUND_IMAGE_NAME = "weibo_header_background.jpg";

    public static Intent getCropPhotoDataIntent(Context mContex, Uri fromPhotoFileUri) {
        int CUT_SIZE = mContex.getResources().getDimensionPixelSize(R.dimen.wb_header_background_cut_size);
        // Custom crop action with a 1:1 aspect and equal outputX/outputY, so the result is
        // CUT_SIZE by CUT_SIZE pixels; return-data asks for the cropped image back in the result
        // extras.
        Intent intent = new Intent("lenovo.intent.action.CROP");
        intent.setDataAndType(fromPhotoFileUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CUT_SIZE);
        intent.putExtra("outputY", CUT_SIZE);
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * Adds the same square crop settings to a caller's intent, plus scaling up of small sources
     * and an output Uri, so the crop goes to croppedPhotoUri.
     */
    public static void addGalleryIntentExtras(Context mContex, Intent intent, Uri croppedPhotoUri) {
        int CUT_SIZE  = mContex.getResources().getDimensionPixelSize(R.dimen.wb_header_background_cut_size);
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CUT_SIZE);
        intent.putExtra("outputY", CUT_SIZE);
        intent.putExtra("output", croppedPhotoUri);
    }

    /**
     * Resolves fileName inside the app's private files directory; with deleteSame an existing file
     * is removed first (the delete result is not checked), and the path is returned either way.
     */
    public static String pathForCroppedPhoto(Context context, String fileName, boolean deleteSame) {
        File dir = context.getFilesDir();
        File f = new File(dir, fileName);

        if(deleteSame && f.exists()) {
        	Log.i(TAG, "background file is exist, delete it!!");
        	f.delete();
        }

        return f.getAbsolutePath();
    }

    public static String pathForNewCameraPhoto(String fileName) {
        File dir = new File(NEW_PHOTO_DIR_PATH);
        // The mkdirs result is ignored, and the file itself is not created here.
        dir.mkdirs();
        File f = new File(dir, fileName);
        return f.getAbsolutePath();
    }

    /**
     * Returns false for a null bitmap or a file that can't be opened, otherwise whatever compress
     * reports; the stream is closed in the finally block either way.
     */
    public static boolean saveBitmapToPath(Bitmap bitmap, String sFileName) {
        boolean result = false;
        if (bitmap != null) {
            OutputStream outs = null;
            try {
                try {
                    File f = new File(sFileName);
                    outs = new FileOutputStream(f);
                    result = bitmap.compress(Bitmap.CompressFormat.JPEG,
                            DEFAULT_COMPRESS_QUALITY, outs);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } finally {
                Utils.closeSilently(outs);
            }
        }
        return result;
    }

    public static enum CharType {
        DELIMITER, NUM, LETTER, OTHER, CHINESE
    }

    /**
     * Ranges are tested in order: U+4E00 to U+9FBB is CHINESE; the fullwidth block and printable
     * ASCII each split into letters, digits and DELIMITER; Latin-1 161 to 255 is LETTER from À up.
     * Anything else, such as a space (32), is OTHER.
     */
    static public WeiboUtils.CharType checkType(final char ch) {
        if (ch >= 0x4e00 && ch <= 0x9fbb) {
            return WeiboUtils.CharType.CHINESE;
        } else if (ch >= 0xFF00 && ch <= 0xFFEF) {
            if ((ch >= '\uFF21' && ch <= '\uFF3A') || (ch >= '\uFF41' && ch <= '\uFF5A')) {
                return WeiboUtils.CharType.LETTER;
            } else if ((ch >= '\uFF10' && ch <= '\uFF19')) {
                return WeiboUtils.CharType.NUM;
            } else {
                return WeiboUtils.CharType.DELIMITER;
            }
        } else if (ch >= 33 && ch <= 126) {
            if (ch >= '0' && ch <= '9') {
                return WeiboUtils.CharType.NUM;
            } else if (ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z') {
                return WeiboUtils.CharType.LETTER;
            } else {
                return WeiboUtils.CharType.DELIMITER;
            }
        } else if (ch >= 161 && ch <= 255) {
            if (ch >= 'À' && ch <= 'ÿ') {
                return WeiboUtils.CharType.LETTER;
            } else {
                return WeiboUtils.CharType.DELIMITER;
            }
        }
        return WeiboUtils.CharType.OTHER;

    }

    /**
     * format weibo number to string for display
     * @param number
     * @return format number string
     */
    public static String formatWeiboNumber(int number) {
        String result = "";
        int temp = 0;
        if (number >= MAX_WEIBO_NUMBER) {
            result = "10亿+";
        } else if (number < MAX_WEIBO_NUMBER && number >= 100000000) {
            // Subtracting the remainder before dividing truncates, so 350000000 gives 3 and "3亿+".
            temp = (number - (number % 100000000)) / 100000000;
            result = temp + "亿+";
        } else if (number < 100000000 && number >= 10000000) {
            temp = (number - (number % 10000000)) / 10000000;
            result = temp + "千万+";
        } else if (number < 10000000 && number >= 1000000) {
            temp = (number - (number % 1000000)) / 1000000;
            result = temp + "百万+";
        } else if (number < 1000000 && number >= 100000) {
            // Divides by 10000 because 万 is ten thousand: 123456 truncates to 100000 and shows as
            // "10万+".
            temp = (number - (number % 100000)) / 10000;
            result = temp + "万+";
        } else {
            // Values under 100000, zero and negatives included, are shown as plain digits.
            result += number;
        }
        return result;
    }
}
