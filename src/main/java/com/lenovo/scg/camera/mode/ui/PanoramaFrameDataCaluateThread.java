/*
 * Worker thread that turns one raw panorama frame into an ARGB_8888 Bitmap and posts it to a
 * Handler as a FRAME_DATA_OK message. Callers set the data, the pixel count, width, height,
 * format, rotation flag and handler before start(). run() returns silently if the data or handler
 * is null or the size is 0. Formats 6 and 9 both read four bytes per pixel, each in its own byte
 * order.
 */
package com.lenovo.scg.camera.mode.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;

public class PanoramaFrameDataCaluateThread extends Thread{
    public final static  int FRAME_DATA_OK   = 10000;
    private byte[] data = null;
    private int size = 0;
    private int width = 0;
    private int height = 0;
    private int mFormat;
    private int mPanoramaInputRotated;
    /**
     * Set true when conversion starts and false after the message is sent. It stays false when
     * run() returns early.
     */
    private boolean isDoingCaluate = false;
    private Handler mHandler = null;
    
    public void setSize(int size) {
            this.size = size;
    }
    
    public void setWidth(int width){
        this.width = width;
    }
    
    public void setHeight(int height){
        this.height = height;
    }
            
    public void setData(byte[] data){
        this.data = data;
    }
    
    public void setHandler(Handler mHandler){
        this.mHandler = mHandler;
    }
    
    public boolean isDoingCaluate(){
        return this.isDoingCaluate;
    }

    public void setCaptureFormat(int mFormat) {
        this.mFormat = mFormat;        
    }
    
    public void setPanoramaInputRotated(int mPanoramaInputRotated){
        this.mPanoramaInputRotated = mPanoramaInputRotated;
    }

    public void run(){
        if (null == data || size == 0 || null == mHandler){
            return ;
        }
        
        Bitmap bm;
        isDoingCaluate = true;
        // size counts pixels, not bytes. data must hold at least 4 * size bytes, and size must be
        // at least width * height for createBitmap to succeed.
        int[] bitmapdata = new int[size];
        if (mFormat == 6){
            for (int i = 0, j = 0; i < size; i++, j += 4) {
                // Little-endian: the bytes 12 34 56 78 at j give the pixel 0x78563412.
                bitmapdata[i] = byteArrayToInt(data, j);
            }
        }else if (mFormat == 9){
            for (int i = 0, j = 0; i < size; i++, j += 4) {
                bitmapdata[i] = byteArrayToInt_YUV422SP(data, j);
            }

        }

        Message msg = Message.obtain();
        msg.what = FRAME_DATA_OK;
        bm = Bitmap.createBitmap(bitmapdata, width, height, Bitmap.Config.ARGB_8888);
        // Rotation swaps the dimensions, so arg1 gets height and arg2 gets width. A flag other
        // than 0 or 1 sends the message with a null obj.
        if (mPanoramaInputRotated == 0) { // input is not rotated, rotate the frame by 90 degrees
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.setRotate(90.f);
            bm = Bitmap.createBitmap(bm,  0, 0, width, height, matrix, true);
            msg.obj = bm;
            msg.arg1 = height;
            msg.arg2 = width;
            
        }else if (mPanoramaInputRotated == 1){
            msg.obj = bm;
            msg.arg1 = width;
            msg.arg2 = height;
        }

        if (null != mHandler){
            mHandler.sendMessage(msg);
        }
        
        isDoingCaluate = false;
    }

    private int byteArrayToInt(byte[] b, int offset) {
          return   b[offset] & 0xFF    
                |(b[offset+1] & 0xFF) << 8    
                |(b[offset+2] & 0xFF) << 16    
                |(b[offset+3] & 0xFF) << 24;   
      }  
    
    /**
     * Puts byte 3 in the top byte, then bytes 0, 1 and 2. For example, 12 34 56 78 gives
     * 0x78123456. The >>>8 shift zero-fills, so a sign-extended byte 0 cannot spill into the top
     * bits.
     */
    private int byteArrayToInt_YUV422SP(byte[] b, int offset) {
        int c0 = b[offset]<<24>>>8;
        int c1 = b[offset+1]<<8 & 0xFF00;
        int c2 = b[offset+2] & 0xFF;
        int c3 = b[offset+3]<<24;
        return   c0    
                |c1    
                |c2    
                |c3;   
    }


}
