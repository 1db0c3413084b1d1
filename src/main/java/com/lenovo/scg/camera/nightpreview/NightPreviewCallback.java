/*
 * Feeds camera preview frames into the native night-preview engine owned by a
 * NightPreviewParmaThread. Only the overload taking buffer objects does work: on each frame it
 * asks the thread for its current engine and passes the input and output buffer handles to the
 * native process-by-address call. The other methods tell the preview pipeline to deliver NV21
 * frames, draw them as YUV420SP textures and skip ArcSoft face detection and tracking. After
 * reset, frames are no longer sent to the engine.
 */
package com.lenovo.scg.camera.nightpreview;

import android.graphics.ImageFormat;

import com.lenovo.scg.camera.agender.AgenderParams;
import com.lenovo.scg.camera.facetracking.MFaceResult;
import com.lenovo.scg.camera.previewcallback.PreviewBufferedDataCallback;
import com.lenovo.scg.camera.previewcallback.PreviewPassDataBuffer;
import com.lenovo.scg.gallery3d.ui.SurfaceTextureScreenNail;

public class NightPreviewCallback implements PreviewBufferedDataCallback {

    private NightPreviewParmaThread mNightPreviewThread = null;

    public NightPreviewCallback(NightPreviewParmaThread NightPreviewThread) {
        mNightPreviewThread = NightPreviewThread;
    }

    public void reset() {
        // Once cleared, the null check in the buffer overload skips every later frame.
        mNightPreviewThread = null;
    }

    @Override
    public void onPreviewBufferedFrame(byte[] dataIn, MFaceResult faceData, AgenderParams agender,
            int previewWidth, int previewHeight) {
    }

    @Override
    public void onPreviewBufferedFrame(PreviewPassDataBuffer dataBufIn,
            PreviewPassDataBuffer dataBufOut, MFaceResult faceData, AgenderParams agender,
            int previewWidth, int previewHeight) {
        // The engine is fetched per frame rather than cached, because the thread may release or
        // recreate it between frames.
        if (mNightPreviewThread != null) {
            NightPreviewJNI eng = mNightPreviewThread.getNightPreviewEng();
            if (eng != null) {
                eng.NightPreview_ProcessByAddr(dataBufIn.getHandler(), dataBufOut.getHandler());
            }
        }
    }

    /**
     * NV21 is 12 bits per pixel, so 12 / 8f gives 1.5; a 1280x720 frame needs 1280 * 720 * 1.5 =
     * 1,382,400 bytes.
     */
    @Override
    public float getBytesPerPixel() {
        // Y and CbCr fields will share one byte buffer, so the bytes per pixel is 1.5
        return ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8f;
    }

    @Override
    public int getImageFormat() {
        return ImageFormat.NV21;
    }

    @Override
    public boolean isSupportArcSoftFD() {
        return false;
    }

    @Override
    public boolean isSupportArcSoftOT() {
        return false;
    }

    @Override
    public PreviewBufferedDataCallback.PreviewTexDrawMode getTextureDrawMode() {
        return PreviewBufferedDataCallback.PreviewTexDrawMode.YUV420SP_Texture;
    }

}
