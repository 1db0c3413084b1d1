package com.lenovo.scg.gallery3d.tiltshift;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 文件名： TiltShiftUtil.java 
 * 类描述：IO,数据的拷贝转换等工具类
 */
public class TiltShiftUtil {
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
    
    
    /** 
    * 方法描述: 转换bitmap为byte数组
    * 
    * @param bm 原bitmap
    * 
    * @return 返回值为 byte[] 数组
    */
    public static byte[] bitmapToByte(Bitmap bm){
        
        byte[] data = null;
        if (bm != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            data = baos.toByteArray(); 
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
    

    /**
     * 保存bitmap到SD卡
     * 
     * @param bitmap Bitmap 实例
     * @param path 路径
     * @param filePrexName 文件名前缀
     * @param fileFormat 压缩格式
     */
    public File saveBitmap(Bitmap bitmap, File path, String filePrexName,
            Bitmap.CompressFormat fileFormat) {
        // Uses a fixed camera directory when path is null and creates missing directories. The
        // name ends in .png only for PNG, otherwise .jpg. Quality 90 does not affect PNG. Returns
        // null when the directory is unusable or opening the stream fails.
        File file = null;
        if (null == path) {
            path = new File("/mnt/sdcard/DCIM/Camera");
        }
        if (path.isDirectory() || path.mkdirs()) {
            OutputStream outStream = null;
            try {
                String filename = (fileFormat == Bitmap.CompressFormat.PNG) ? filePrexName
                        + ".png" : filePrexName + ".jpg";
                file = new File(path, filename);
                outStream = new FileOutputStream(file);
                bitmap.compress(fileFormat, 90, outStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                file = null;
            } finally {
                closeStream(outStream);
            }
        }

        return file;
    }
    
    /**
     * Accepts null; close errors are printed and swallowed.
     */
    private void closeStream(Closeable stream) {
        if (null != stream) {
            try {
                stream.close();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
    }
}
