/*
 * Preview-frame listener that sets up the pipeline for ArcSoft object tracking. It asks for NV21
 * frames at 1.5 bytes per pixel and normal self-texture drawing, with ArcSoft OT on and ArcSoft FD
 * off. Both frame callbacks only log, so no frame data is processed here.
 */
package com.lenovo.scg.camera.objtracking;

import android.graphics.ImageFormat;
import android.util.Log;

import com.lenovo.scg.camera.agender.AgenderParams;
import com.lenovo.scg.camera.facetracking.MFaceResult;
import com.lenovo.scg.camera.previewcallback.PreviewBufferedDataCallback;
import com.lenovo.scg.camera.previewcallback.PreviewPassDataBuffer;
import com.lenovo.scg.gallery3d.ui.SurfaceTextureScreenNail;

public class ObjectTrackingDataCallback implements PreviewBufferedDataCallback {

    private static final String TAG = "ObjectTrackingDataCallback";

    public ObjectTrackingDataCallback() {
        Log.d(TAG, "ObjectTrackingDataCallback");
    }

    @Override
    public void onPreviewBufferedFrame(PreviewPassDataBuffer dataBufIn,
            PreviewPassDataBuffer dataBufOut, MFaceResult faceData, AgenderParams agender,
            int previewWidth, int previewHeight) {
        Log.d(TAG, "onPreviewBufferedFrame PreviewPassDataBuffer");
    }

    @Override
    public void onPreviewBufferedFrame(byte[] dataIn, MFaceResult faceData, AgenderParams agender,
            int previewWidth, int previewHeight) {
        Log.v(TAG, "OT onPreviewBufferedFrame byte[]");
    }

    @Override
    public PreviewBufferedDataCallback.PreviewTexDrawMode getTextureDrawMode() {
        return PreviewBufferedDataCallback.PreviewTexDrawMode.Normal_Self_Texture;
    }

    @Override
    public int getImageFormat() {
        return ImageFormat.NV21;
    }

    @Override
    public float getBytesPerPixel() {
        // NV21 stores a full-resolution Y plane plus interleaved V/U samples at quarter
        // resolution. A 1280x720 frame therefore takes 1280*720*1.5 = 1382400 bytes.
        return 1.5f;
    }

    @Override
    public boolean isSupportArcSoftFD() {
        return false;
    }

    @Override
    public boolean isSupportArcSoftOT() {
        return true;
    }

}
