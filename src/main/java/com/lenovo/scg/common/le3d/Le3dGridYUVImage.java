/*
 * Makes the base class's YUV data size, data buffer and view size setters public, passing the
 * effect type to the base constructor.
 */
package com.lenovo.scg.common.le3d;

import com.lenovo.scg.camera.effect.Le3dLiveEffectFactory;

public class Le3dGridYUVImage extends Le3dYUVImage {

    public Le3dGridYUVImage(Le3dContext context, Le3dLiveEffectFactory.Type type) {
        super(context, type);
    }

    public void setYUVImageSize(int width, int height) {
        setYUVDataSize(width, height);
    }

    public void setYUVDataBuffer(byte[] data){
        setYUVData(data);
    }

    public void setGridViewSize(int width, int height) {
        setViewSize(width, height);
    }

}
