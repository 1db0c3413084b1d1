/*
 * Builds the gold box surface: a controller bound to the given context, a GL surface view from the
 * shared factory with a fixed flag value, and a gold box window driven by that controller.
 */
package com.lenovo.scg.gallery3d.goldbox;

import android.content.Context;

import com.lenovo.scg.common.le3d.Le3dController;
import com.lenovo.scg.common.le3d.Le3dGLSurfaceView;
import com.lenovo.scg.common.le3d.Le3dGLSurfaceViewFactory;
import com.lenovo.scg.common.le3d.Le3dWindowFactory;

public class GoldBoxFactory {

	public static Le3dGLSurfaceView createGoldBoxView(Context context) {
		Le3dController layoutController = new Le3dGoldBoxControllerImpl(context);

		Le3dGLSurfaceView glSurfaceView = Le3dGLSurfaceViewFactory.create(
				context, -536870913);

		glSurfaceView.createLe3dWindow(Le3dWindowFactory.Type.LE3D_GOLDBOX_WINDOW,
				layoutController);

		return glSurfaceView;
	}
}
