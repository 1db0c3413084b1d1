/*
 * Static factory that returns a Le3dGLSurfaceViewImpl behind the Le3dGLSurfaceView interface, with
 * or without an initial background colour.
 */
package com.lenovo.scg.common.le3d;

import android.content.Context;

public class Le3dGLSurfaceViewFactory {

    public static Le3dGLSurfaceView create(Context context, int backGroundColor) {
        return new Le3dGLSurfaceViewImpl(context,backGroundColor);
    }

    public static Le3dGLSurfaceView create(Context context){
        return new Le3dGLSurfaceViewImpl(context);
    }
}
