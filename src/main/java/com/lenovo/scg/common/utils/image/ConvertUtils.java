/*
 * Wraps native JPEG encode/decode and color-convert-with-scale calls in static helpers that turn
 * camera buffers into JPEG bytes and back. Each helper brackets its single native call with Init
 * and Finish on one of three shared static engines. JPEG2YUVWithBuffer is the exception, building
 * its own decoder per call. The decode helpers read the JPEG header first, may rotate the JPEG to
 * match its Exif orientation, then decode at the requested size or at full size. If the header
 * cannot be read they return null pixel data.
 */
package com.lenovo.scg.common.utils.image;

import android.util.Log;

import com.lenovo.scg.LeCSCJNI.LeCSColorFormat;
import com.lenovo.scg.LeCSCJNI.LeColorConvert;
import com.lenovo.scg.LeImageJI.CLeImageColorFormat;
import com.lenovo.scg.LeImageJI.CLeImageDecoder;
import com.lenovo.scg.LeImageJI.CLeImageEncoder;
import com.lenovo.scg.LeImageJI.CLeImageHead;
import com.lenovo.scg.LeImageJI.CLeImageJPEGTransformer;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.gallery3d.data.Exif;
import com.lenovo.scg.gallery3d.common.Utils;

import java.util.ArrayList;

public class ConvertUtils{
    /**
     * Shared by every static encode call; Init is called before each use and Finish after it.
     */
    private static CLeImageEncoder mLeImageEncoder = new CLeImageEncoder();
    /**
     * Shared by JPEG2YUVNoRotate, JPEG2YUV and getJPEGHeaderSize; each call resets it with Init
     * and releases it with Finish.
     */
    private static CLeImageDecoder mLeImageDecoder = new CLeImageDecoder();
    private static LeColorConvert mLeColorConvert = new LeColorConvert();

    /**
     * Input is labeled as interleaved YVU 4:2:0 (NV21-style) data of width by height pixels; the
     * returned JPEG bytes come straight from the encoder.
     */
    public static byte[] YUV2JPEG(byte[] yuv,int width,int height){
        mLeImageEncoder.Init();
        byte[] result = mLeImageEncoder.EncodeBuffer(yuv, CLeImageColorFormat.YVU420sp, width, height, CLeImageEncoder.eEncodeType.jpeg);
        mLeImageEncoder.Finish();
        return  result;
    }

    /**
     * Same decode path as JPEG2YUV but with no Exif check, so the pixels keep the stored JPEG
     * orientation.
     */
    public static byte[] JPEG2YUVNoRotate(byte[] jpeg,int dstWidth,int dstHeight,int iOutFormat){
        mLeImageDecoder.Init();
        byte[] data = null;
        CLeImageHead head = mLeImageDecoder.DecodeBufferHead(jpeg);
        if(head != null) {
            Utils.TangjrLog("head w = " + head.w + "head h = " + head.h);
            byte[] Dstjpeg = jpeg;
            // Decodes at the requested size only when it fits inside the header size in both axes;
            // otherwise it falls back to the full header size and ignores the request.
            if(dstWidth <= head.w && dstHeight <= head.h)
            {
                // Sized at 12 bits per pixel, as in a 4:2:0 layout: 1920x1080 gives 1920*1080*3/2
                // = 3110400 bytes.
                data = new byte[dstWidth * dstHeight * 3 /2];
                int ret = mLeImageDecoder.DecodeImage(Dstjpeg,iOutFormat,dstWidth,dstHeight,data);
                Log.d("test", "DecodeImage ret = " + ret);
            }else{
                // Fallback example: a 5000x3000 request on a 4000x3000 JPEG decodes 4000x3000 into
                // 18000000 bytes.
                data = new byte[head.w * head.h * 3 / 2];
                mLeImageDecoder.DecodeImage(Dstjpeg,iOutFormat,head.w,head.h,data);
            }
        }else{
            Utils.TangjrLog("mLeImageDecoder.DecodeBufferHead(data), return null");
        }

        mLeImageDecoder.Finish();
        return data;
    }

    /**
     * Returns null when the header cannot be decoded; callers must check before using the buffer.
     */
    public static byte[] JPEG2YUV(byte[] jpeg,int dstWidth,int dstHeight,int iOutFormat){
        mLeImageDecoder.Init();
        byte[] data = null;
        CLeImageHead head = mLeImageDecoder.DecodeBufferHead(jpeg);
        if(head != null) {
            Utils.TangjrLog("ccc head w = " + head.w + " head h = " + head.h);

            byte[] Dstjpeg = jpeg;
            int orientation = Exif.getOrientation(jpeg);
            Utils.TangjrLog("Exif.getOrientation(data) = " + orientation);
            // Only a 90-degree Exif orientation is applied here; 180 and 270 are decoded as
            // stored.
            if (orientation == 90) {
                Dstjpeg = CameraUtil.rotate(jpeg, head.w, head.h, CLeImageJPEGTransformer.eTransformType.TRANS_ROT_90);
                // Width and height are swapped after rotation so the size check below compares
                // against the rotated image. For example, 4000x3000 becomes 3000x4000, so a
                // 1080x1920 request fits.
                int t_w = head.w;
                head.w = head.h;
                head.h = t_w;
            }

            if(dstWidth <= head.w && dstHeight <= head.h)
            {
                data = new byte[dstWidth * dstHeight * 3 /2];
                int ret = mLeImageDecoder.DecodeImage(Dstjpeg,iOutFormat,dstWidth,dstHeight,data);
                Log.d("test", "DecodeImage ret = " + ret);
            }else{
                data = new byte[head.w * head.h * 3 / 2];
                mLeImageDecoder.DecodeImage(Dstjpeg,iOutFormat,head.w,head.h,data);
            }
        }else{
            Utils.TangjrLog("mLeImageDecoder.DecodeBufferHead(data), return null");
        }

        mLeImageDecoder.Finish();
        return data;
    }

    /**
     * Returns a two-element list holding the decoded pixels and then the JPEG that was decoded.
     * The pixels are null when the header fails. The JPEG is the input itself unless a rotation
     * was applied.
     */
    public static ArrayList<byte[]> JPEG2YUVWithBuffer(byte[] jpeg,int nDstWidth,int nDstHeight,int iOutFormat, boolean isRoratate){
        // A fresh decoder per call keeps this path off the shared static decoder.
        CLeImageDecoder ImageDecoder = new CLeImageDecoder();
        ImageDecoder.Init();
        ArrayList<byte[]> arrData = new ArrayList<byte[]>();

        byte[] data = null;
        byte[] Dstjpeg = jpeg;
        CLeImageHead head = ImageDecoder.DecodeBufferHead(jpeg);
        if(null != head){
            Utils.TangjrLog("head w = " + head.w + " head h = " + head.h);
            if (isRoratate) {
                int  orientation = Exif.getOrientation(jpeg);
                Utils.TangjrLog("Exif.getOrientation(data) = " + orientation);
                int t_w = 0;
                // Quarter turns swap the dimensions; a half turn keeps them, so the 180 branch
                // rotates without touching head.w and head.h.
                if (orientation == 90 || orientation==270) {
                    Dstjpeg = CameraUtil.rotate(jpeg, head.w, head.h, (orientation==90)?CLeImageJPEGTransformer.eTransformType.TRANS_ROT_90:CLeImageJPEGTransformer.eTransformType.TRANS_ROT_270);
                    t_w = head.w;
                    head.w = head.h;
                    head.h = t_w;
                }else if(orientation == 180)
                    Dstjpeg = CameraUtil.rotate(jpeg, head.w, head.h,CLeImageJPEGTransformer.eTransformType.TRANS_ROT_180);
            }


            if(nDstWidth <= head.w && nDstHeight <= head.h)
            {
                data = new byte[nDstWidth * nDstHeight * 3 /2];
                int ret = ImageDecoder.DecodeImage(Dstjpeg,iOutFormat,nDstWidth,nDstHeight,data);
                Log.d("test", "DecodeImage ret = " + ret);
            }else{
                data = new byte[head.w * head.h * 3 / 2];
                ImageDecoder.DecodeImage(Dstjpeg,iOutFormat,head.w,head.h,data);
            }
        }else{
            Utils.TangjrLog("mLeImageDecoder.DecodeBufferHead(data), return null");
        }
        ImageDecoder.Finish();
        arrData.add(data);
        arrData.add(Dstjpeg);
        return arrData;
    }

    /**
     * Gives {width, height} from the JPEG header without decoding pixels, or null if the header is
     * unreadable.
     */
    public static int[] getJPEGHeaderSize(byte[] jpeg){
        mLeImageDecoder.Init();
        int[] size = null;
        CLeImageHead head = mLeImageDecoder.DecodeBufferHead(jpeg);
        if(head != null) {
            size = new int[2];
            size[0] = head.w;
            size[1] = head.h;
        }
        mLeImageDecoder.Finish();
        return size;
    }

    /**
     * Same encoder flow as YUV2JPEG, but the input is 4 bytes per pixel in RGBA8888 order.
     */
    public static byte[] RGBA2JPEG(byte[] rgba,int width,int height){
        mLeImageEncoder.Init();
        byte[] result = mLeImageEncoder.EncodeBuffer(rgba, CLeImageColorFormat.RGBA8888, width, height, CLeImageEncoder.eEncodeType.jpeg);
        mLeImageEncoder.Finish();
        return  result;
    }

    /**
     * Converts from one color format to another and rescales from nInWidth x nInHeight to
     * nDstWidth x nDstHeight in one native call.
     */
    public static byte[] ColorConvertScale(byte[] in_data, LeCSColorFormat.ColorFormat enInFormat, int nInWidth, int nInHeight, LeCSColorFormat.ColorFormat enOutFormat, int nDstWidth, int nDstHeight){
        mLeColorConvert.Init();
        byte[] result = mLeColorConvert.ImageColorConvertScaleByte(in_data,enInFormat,nInWidth, nInHeight, enOutFormat, nDstWidth, nDstHeight);
        mLeColorConvert.Finish();
        return result;
    }
}
