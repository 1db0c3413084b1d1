/*
 * Builds the box view as an opaque GoldBoxGLSurfaceView for the given context.
 */
package com.lenovo.scg.goldbox;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GoldBoxFactory {
    public static GLSurfaceView createGoldBoxView(Context context) {
        return new GoldBoxGLSurfaceView(context, false);
    }
}
