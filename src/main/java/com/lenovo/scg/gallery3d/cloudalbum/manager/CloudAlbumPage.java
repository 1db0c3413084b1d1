/*
 * Drives the cloud page that shows the photos of one album, connecting its UI, adapter and model.
 * The base constructor first builds the UI and model through the overridden factory methods, and
 * only then does this constructor create the adapter, give it the album id from the bundle and
 * hand it to the UI. Each controller request from the UI is forwarded to the album model, and each
 * one is skipped while no model is set. Opening a single photo is delegated to the activity as a
 * photo page.
 */
package com.lenovo.scg.gallery3d.cloudalbum.manager;

import android.os.Bundle;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudActivity;
import com.lenovo.scg.gallery3d.cloudalbum.adapter.CloudAlbumAdapter;
import com.lenovo.scg.gallery3d.cloudalbum.controller.ICloudAlbumController;
import com.lenovo.scg.gallery3d.cloudalbum.model.CloudAlbumModel;
import com.lenovo.scg.gallery3d.cloudalbum.model.CloudBaseModel;
import com.lenovo.scg.gallery3d.cloudalbum.ui.CloudAlbumUI;
import com.lenovo.scg.gallery3d.cloudalbum.ui.CloudBaseUI;

import java.util.List;

public class CloudAlbumPage extends CloudBasePage implements ICloudAlbumController{

	public CloudAlbumPage(CloudActivity activity,Bundle data) {
		// The base constructor runs createUI and createModel before this body, so mUI is already
		// set when the adapter is attached below.
		super(activity,data);
		AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_click_album_page", null, 0);
		String id = null;
		if(data != null ){
			// With no bundle the adapter gets a null album id.
			id = data.getString("cloud click album id");
		}
		mAdapter = createAdapter();
		if(mAdapter != null){
			((CloudAlbumAdapter) mAdapter).setmAlbumId(id);
		}
		// The adapter is attached after construction of the UI, so the UI has no adapter during
		// its own constructor.
		mUI.setAdapter(mAdapter);
	}

	private CloudAlbumAdapter createAdapter() {
		return new CloudAlbumAdapter(mActivity);
	}

	@Override
	protected CloudBaseUI createUI(Bundle data) {
		
		return new CloudAlbumUI(mActivity,data);
	}

	@Override
	protected CloudBaseModel createModel(Bundle data) {
		
		return new CloudAlbumModel(mActivity,data);
	}

	@Override
	protected void onRegisterListener() {
		
	}

	@Override
	protected void onUnRegisterListener() {
		
		
	}

	
	private CloudAlbumModel getModel(){
		return (CloudAlbumModel) mModel;
	}
	
	@Override
	public void startPhotoPage(Bundle data) {
		mActivity.startPage(CloudPageType.CLOUD_PHOTO_PAGE, data);
	}
	
	@Override
	public void requestData(Bundle data) {
		if (data != null){
			// The flag is only overwritten when a bundle is given; with a null bundle the value
			// from the previous request is reused.
			mIsSame = data.getBoolean("cloud click same id");
		}
		
		CloudAlbumModel model = getModel();
		if(model != null){
			model.startGetData(mIsSame);
		}
	}

	@Override
	public void requestMultSharedUrl(List<String> list) {
		CloudAlbumModel model = getModel();
		if(model != null){
			model.getMultSharedUrl(list);
		}
	}

	@Override
	public void requestSingelOutsideUrl(String id) {
		
		CloudAlbumModel model = getModel();
		if(model != null){
			model.getSingleOutSideUrl(id);
		}		
	}

	
	@Override
	public void toDeletePhoto(List<String> list) {
		CloudAlbumModel model = getModel();
		if (model != null){
			model.toDeletePhotoFromCloud(list);
		}
	}

	@Override
	public void requestUpdateData() {
		
		CloudAlbumModel model = getModel();
		
		if(model!= null){
			model.stratUpdateData();
		}
		
	}

	@Override
	public void cancelLoadData() {
		CloudAlbumModel model = getModel();
		
		if(model!= null){
			model.cancelLoadAlbumThread();
		}
		
	}

	/**
	 * Shows the page before loading the shared URL; with no UI nothing happens.
	 */
	public void showShareAlbumPage(String url) {
		if(mUI != null){
			mUI.show();
			((CloudAlbumUI) mUI).loadingSharedUrlData(url);
		}	
	}

	@Override
	public void requestSharedAlbumData(String url) {
		CloudAlbumModel model = getModel();
		if(model != null){
			model.getSharedAlbumUrl(url);
		}	
	}
	
}
