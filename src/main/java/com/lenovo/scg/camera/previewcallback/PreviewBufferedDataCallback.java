/*
 * Contract for a consumer of preview frames, which also declares the image format, bytes per pixel
 * and texture draw mode it wants.
 */
package com.lenovo.scg.camera.previewcallback;

public interface PreviewBufferedDataCallback {
    public void onPreviewBufferedFrame(byte[] data, int height, int width);

    public PreviewTexDrawMode getTextureDrawMode();

    public int getImageFormat();

    public float getBytesPerPixel();

    public static enum PreviewTexDrawMode {
        Normal,
        RGBA8888_Texture,
        YUV420SP_Texture,
        Normal_Self_Texture
    }
}
