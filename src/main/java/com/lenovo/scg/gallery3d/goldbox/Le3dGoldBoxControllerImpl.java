/*
 * Carries out gold box actions by starting activities or calling the hosting gallery activity.
 */
package com.lenovo.scg.gallery3d.goldbox;

import android.content.Context;
import android.content.Intent;

import com.lenovo.scg.app.AbstractGalleryActivity;
import com.lenovo.scg.gallery3d.boxcontrol.BoxControlActivity;
import com.lenovo.scg.photos.AlbumActivity;

public class Le3dGoldBoxControllerImpl implements Le3dGoldBoxController {
	
	private Context mContext;
	
	public Le3dGoldBoxControllerImpl(Context context) {
		mContext = context;
	}
	@Override
	public void startCamera() {
		((AbstractGalleryActivity) mContext).startCamera();
	}

	@Override
	public void startFaceEffect() {
		// An explicit intent to BoxControlActivity, with extras telling it 0 for the picture
		// request key and that the call came from the gold box.
		Intent request = new Intent(mContext, BoxControlActivity.class);
        request.setAction("android.boxcontrol.action");
        request.putExtra("request_pics_key", 0);
        request.putExtra("is_from_goldbox", true);
        mContext.startActivity(request);
	}

	@Override
	public void startPuzzle() {
		Intent intent=new Intent(mContext,AlbumActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	public void startMaterialCenter() {
	}

	@Override
	public void startQRCode() {
		// An implicit intent chosen by action alone; startActivity throws
		// ActivityNotFoundException if nothing on the device handles it.
		Intent request = new Intent("com.lenovo.scg.minicamera.qrcode.start");
		mContext.startActivity(request);
	}

	@Override
	public void exit() {
		((AbstractGalleryActivity) mContext).hideGoldBoxView();
	}

}
