/*
 * Builds readable detail lists for a photo or video for display in the album. Each entry is a
 * string resource used as a format pattern and filled with one value. Images are described from
 * the EXIF header of the file itself. Videos are described from a MediaStore query on the external
 * video table, matched by file path, with MediaMetadataRetriever filling in missing dimensions. A
 * MediaStore image query is also provided, though both dispatchers send images to the EXIF reader
 * instead. Missing values become the unknown text, and all methods are static with no state beyond
 * the two column projections.
 */
package com.lenovo.scg.album.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.common.utils.file.FileUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MediaUtil {
    
    /**
     * Projection for the image query. queryImageMediaData finds each column by name with
     * getColumnIndexOrThrow, so the order here does not matter, but any name it looks up must
     * appear here or the lookup throws IllegalArgumentException.
     */
    static String[] imageColumns = new String[] {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.TITLE,
        MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT,
        MediaStore.Images.ImageColumns.DATE_ADDED};
    
    /**
     * Projection for the video query. DURATION is read as a long and every other column as a
     * string.
     */
    static String[] videoColumns = new String[] {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.TITLE,
        MediaStore.Video.VideoColumns.WIDTH, MediaStore.Video.VideoColumns.HEIGHT, MediaStore.Video.VideoColumns.SIZE,
        MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.DATE_ADDED};
    
    /**
     * 根据图片或视频的路径获取数据信息
     */
    public static ArrayList<String> getMediaData(Context context, String path) {
        // Both readers return a non-null list, so this overload never returns null. Anything
        // FileUtils.isImage rejects is treated as a video, and a path with no matching video row
        // yields an empty list.
        ArrayList<String> list = null;
        // The same path goes to both readers, but the video query prefixes it with File.separator
        // while the EXIF reader opens it exactly as given.
        boolean isImage = FileUtils.isImage(path);
        if (isImage) {
            list = getMediaExifData(context, path);
        } else {
            list = queryVideoMediaData(context, path);
        }
        return list;
    }

    public static ArrayList<String> getMediaData(Context context, int type, String path) {
        // Type 1 selects the EXIF image reader and 2 the video query. Any other value leaves list
        // null, so unlike the path-based overload, callers must handle a null result.
        ArrayList<String> list = null;
        switch (type) {
            case 1:
                list = getMediaExifData(context, path);
                break;
            case 2:
                list = queryVideoMediaData(context, path);
                break;
        }
        return list;
    }

    public static ArrayList<String> queryImageMediaData(Context context, String path) {
        // The path is bound as a selection argument rather than concatenated, so quotes in it need
        // no escaping. The argument gets File.separator prepended, so "sdcard/DCIM/a.jpg" is
        // matched against "/sdcard/DCIM/a.jpg".
        StringBuffer where = new StringBuffer();
        where.append(MediaStore.Images.ImageColumns.DATA).append(" = ?");
        CursorLoader cursorLoader = new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns,
                where.toString(), new String[] {File.separator + path}, null);
        // loadInBackground is called directly, so the query runs synchronously on the calling
        // thread and the loader's lifecycle is not used.
        Cursor cursor = cursorLoader.loadInBackground();
        // A null cursor yields an empty list rather than null.
        if (cursor == null) {
            Log.d("MediaUtil", "Cursor 获取失败!");
            return new ArrayList<String>();
        }
        ArrayList<String> list = new ArrayList<String>();
        int path_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
        int title_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.TITLE);
        int size_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE);
        int width_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH);
        int height_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.HEIGHT);
        int date_added_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED);

        // Each matching row appends six entries in a fixed order: title, size, width, height,
        // time, path. Two rows with the same path would append two blocks of six.
        while (cursor.moveToNext()) {
            String title = cursor.getString(title_index);
            String fPath = cursor.getString(path_index);
            String fSize = cursor.getString(size_index);
            String fWidth = cursor.getString(width_index);
            String fHeight = cursor.getString(height_index);
            String fDateTime = cursor.getString(date_added_index);

            // An empty column value falls back to the unknown text. The size and date strings go
            // through Long.parseLong, so a non-numeric value throws NumberFormatException.
            list.add(String.format(context.getString(R.string.title), TextUtils.isEmpty(title) ? context.getString(R.string.unknown)
                    : title));
            list.add(String.format(context.getString(R.string.file_size), TextUtils.isEmpty(fSize) ? context.getString(R.string.unknown)
                    : AlbumUtil.convertFileSize(Long.parseLong(fSize))));
            list.add(String.format(context.getString(R.string.width), TextUtils.isEmpty(fWidth) ? context.getString(R.string.unknown)
                    : fWidth));
            list.add(String.format(context.getString(R.string.height), TextUtils.isEmpty(fHeight) ? context.getString(R.string.unknown)
                    : fHeight));
            // The date is formatted with a pattern that uses Chinese year and month characters,
            // unlike the dash pattern used for video and EXIF dates.
            list.add(String.format(context.getString(R.string.time), TextUtils.isEmpty(fDateTime) ? context.getString(R.string.unknown)
                    : AlbumUtil.formatDate("yyyy年MM月dd HH:mm:ss", Long.parseLong(fDateTime))));
            list.add(String.format(context.getString(R.string.path), TextUtils.isEmpty(fPath) ? context.getString(R.string.unknown) : fPath));
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }
    
    /**
     * get Video MediaData
     */
    public static ArrayList<String> queryVideoMediaData(Context context, String path) {
        
        StringBuffer where = new StringBuffer();
        where.append(MediaStore.Video.VideoColumns.DATA).append(" = ?");
        // Unlike the image query, this one goes straight through the ContentResolver, again on the
        // caller's thread, with the same separator-prefixed path argument.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColumns, where.toString(),
                new String[] {File.separator + path}, null);
        if (cursor == null) {
            Log.d("MediaUtil", "Cursor 获取失败!");
            return new ArrayList<String>();
        }
        ArrayList<String> list = new ArrayList<String>();
        
        int path_index = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
        int title_index = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE);
        int width_index = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.WIDTH);
        int height_index = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.HEIGHT);
        int duration_index = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);
        int size_index = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE);
        int date_added_index = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_ADDED);
        
        // Each matching row appends seven entries in a fixed order: title, time, width, height,
        // duration, size, path.
        while (cursor.moveToNext()) {
            String title = cursor.getString(title_index);
            String fDateAdd = cursor.getString(date_added_index);
            String fWidth = cursor.getString(width_index);
            String fHeight = cursor.getString(height_index);
            // A duration of 0 is shown as unknown. Any other value is passed to
            // AlbumUtil.formatDuration.
            long duration = cursor.getLong(duration_index);
            String fSize = cursor.getString(size_index);
            String fPath = cursor.getString(path_index);
            
            // The retriever runs only when MediaStore lacks a width or height. It first takes the
            // metadata dimensions. Whenever a frame can be decoded, the bitmap's size replaces
            // them. If neither source gives a value, extractMetadata's null makes the entry show
            // unknown.
            if (TextUtils.isEmpty(fWidth) || TextUtils.isEmpty(fHeight)) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // This reads the row's own file, the caller's path with the separator the query
                    // prepends.
                    retriever.setDataSource(fPath);
                    fWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    fHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    Bitmap frame = retriever.getFrameAtTime();
                    if (frame != null) {
                        fWidth = String.valueOf(frame.getWidth());
                        fHeight = String.valueOf(frame.getHeight());
                    }
                } finally {
                    // Release sits in finally so the retriever is freed even if setDataSource or
                    // extraction throws. The empty catch only satisfies release's checked
                    // IOException.
                    try { retriever.release(); } catch (java.io.IOException e) { }
                }
            }
            list.add(String.format(context.getString(R.string.title), TextUtils.isEmpty(title) ? context.getString(R.string.unknown)
                    : title));
            // DATE_ADDED is parsed with Long.parseLong, so a non-numeric value throws
            // NumberFormatException and ends the whole method.
            list.add(String.format(context.getString(R.string.time), TextUtils.isEmpty(fDateAdd) ? context.getString(R.string.unknown)
                    : AlbumUtil.formatDate("yyyy-MM-dd HH:mm:ss", Long.parseLong(fDateAdd))));
            list.add(String.format(context.getString(R.string.width), TextUtils.isEmpty(fWidth) ? context.getString(R.string.unknown)
                    : fWidth));
            list.add(String.format(context.getString(R.string.height), TextUtils.isEmpty(fHeight) ? context.getString(R.string.unknown)
                    : fHeight));
            list.add(String.format(context.getString(R.string.duration), duration == 0 || TextUtils.isEmpty(String.valueOf(duration)) ? context
                    .getString(R.string.unknown) : AlbumUtil.formatDuration(context, duration)));
            list.add(String.format(context.getString(R.string.file_size), TextUtils.isEmpty(fSize) ? context.getString(R.string.unknown)
                    : AlbumUtil.convertFileSize(Long.parseLong(fSize))));
            list.add(String.format(context.getString(R.string.path), TextUtils.isEmpty(fPath) ? context.getString(R.string.unknown) : fPath));
        }
        
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * getData
     * EXIF date pattern = "yyyy:MM:dd HH:mm:ss"
     */
    public static ArrayList<String> getMediaExifData(Context context, String path) {

        // The list is created outside the try. The ExifInterface constructor is the only call here
        // that throws IOException and it runs first, so a read failure returns an empty list.
        ArrayList<String> list = new ArrayList<String>();
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            
            // The title is the file name without its extension: in "/sdcard/DCIM/IMG_01.jpg" the
            // last separator is at index 12 and the last dot at 19, so substring(13, 19) gives
            // "IMG_01". The path needs a dot after its last separator. Otherwise substring throws
            // StringIndexOutOfBoundsException, which the IOException handler does not catch.
            String fTitle = path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf("."));
            String fDateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            String fWidth = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            String fHeight = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            String fMake = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
            String fModel = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
            // A missing flash tag defaults to 0 and is reported as off. A missing focal length
            // defaults to 0.0 and prints "0.0" rather than unknown.
            int fFlash = exifInterface.getAttributeInt(ExifInterface.TAG_FLASH, 0);
            double fFocalLength = exifInterface.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0.0d);
            String fFNumber = exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER);
            String fExposureTime = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            String fISOSpeedRatings = exifInterface.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            String fPath = path;
            
            list.add(String.format(context.getString(R.string.title), TextUtils.isEmpty(fTitle) ? context.getString(R.string.unknown) : fTitle));
            list.add(String.format(context.getString(R.string.time), TextUtils.isEmpty(fDateTime) ? context.getString(R.string.unknown)
                    : AlbumUtil.formatDate("yyyy-MM-dd HH:mm:ss", "yyyy:MM:dd HH:mm:ss", fDateTime)));// 转换格式
            list.add(String.format(context.getString(R.string.width), TextUtils.isEmpty(fWidth) ? context.getString(R.string.unknown) : fWidth));
            list.add(String.format(context.getString(R.string.height), TextUtils.isEmpty(fHeight) ? context.getString(R.string.unknown)
                    : fHeight));
            // The size entry is added only when the file exists, so the list has 12 or 13 entries
            // and every position after height shifts by one. A length of 0 is shown as unknown.
            File file = new File(path);
            if (file.exists()) {
                long fileSize = file.length();
                list.add(String.format(context.getString(R.string.file_size), fileSize == 0 || TextUtils.isEmpty(String.valueOf(fileSize)) ? context
                        .getString(R.string.unknown) : AlbumUtil.convertFileSize(fileSize)));
            }
            list.add(String.format(context.getString(R.string.maker), TextUtils.isEmpty(fMake) ? context.getString(R.string.unknown) : fMake));
            list.add(String.format(context.getString(R.string.model), TextUtils.isEmpty(fModel) ? context.getString(R.string.unknown) : fModel));
            Log.d("MediaUtil", "FFlash:" + fFlash);
            // lowest bit of the EXIF flash value tells whether the flash fired
            if ((fFlash & 0x1) == 0) {
                list.add(String.format(context.getString(R.string.flash), context.getString(R.string.flash_off)));
            } else {
                list.add(String.format(context.getString(R.string.flash), context.getString(R.string.flash_on)));
            }

            // The double is printed through String.valueOf, so 4.2 becomes "4.2" with no unit
            // added here.
            list.add(String.format(context.getString(R.string.focal_length), String.valueOf(fFocalLength)));
            list.add(String.format(context.getString(R.string.aperture), TextUtils.isEmpty(fFNumber) ? context.getString(R.string.unknown)
                    : fFNumber));
            // An empty tag never reaches formatFExposureTime, so its null return is never used
            // from this call.
            list.add(String.format(context.getString(R.string.exposure_time), TextUtils.isEmpty(fExposureTime) ? context
                    .getString(R.string.unknown) : formatFExposureTime(fExposureTime)));
            list.add(String.format(context.getString(R.string.iso), TextUtils.isEmpty(fISOSpeedRatings) ? context.getString(R.string.unknown)
                    : fISOSpeedRatings));
            list.add(String.format(context.getString(R.string.path), TextUtils.isEmpty(fPath) ? context.getString(R.string.unknown) : fPath));
        } catch (IOException e) {
            Log.d("MediaUtil", "图片属性获取失败!");
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * 获取宽高
     */
    public static int[] getMediaExifDataOfWH(Context context, String path) {
        // wh starts as {0, 0}, which is what callers receive if the EXIF read throws. A readable
        // file with missing dimension tags reports the screen width and height from CameraUtil
        // instead.
        int[] wh = new int[2];
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int fWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, CameraUtil.getScreenWidth());
            int fHeight = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, CameraUtil.getScreenHeight());
            wh[0] = fWidth;
            wh[1] = fHeight;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wh;
    }
    
    /**
     * Turns an EXIF exposure time in seconds into "1/N" by dividing 1000 by (seconds * 1000),
     * rounded half-up to a whole number: "0.008" gives 1000/8 = 125, so "1/125", and "0.003"
     * gives 333, so "1/333". An empty input returns null. A non-numeric input
     * throws NumberFormatException, and "0" makes the divide throw ArithmeticException. An
     * exposure of one second or longer is returned as given.
     */
    private static String formatFExposureTime(String fExposureTime) {
        String exportTime = null;
        // The empty branch leaves exportTime null, which is what an empty input returns.
        if (TextUtils.isEmpty(fExposureTime)) {
        } else {
            double parseD = Double.parseDouble(fExposureTime);
            // Both operands are built from decimal strings, so the divisor is the double's printed
            // form, such as 8.0 for 0.008.
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(1000));
            BigDecimal bigDecimal2 = new BigDecimal(String.valueOf(parseD * 1000));
            // Mode 4 is the legacy constant for HALF_UP. The quotient keeps the dividend's scale
            // of 0, so it is already whole before doubleValue and the int cast.
            int value = (int) bigDecimal.divide(bigDecimal2, 4).doubleValue();
            // Without this check, "2" would compute 1000/2000 = 0.5, round up to 1 and print as
            // "1/1". Exposures of a second or more therefore keep the raw EXIF text.
            exportTime = parseD >= 1 ? fExposureTime : "1" + "/" + value;
        }
        return exportTime;
    }
}
