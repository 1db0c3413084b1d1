/*
 * Drives the cloud page that lists albums, connecting its UI, adapter and model the same way the
 * album page does. The base constructor builds the UI and model, then this constructor creates the
 * adapter and attaches it to the UI. Album operations from the UI (create, rename, delete, outside
 * URL, refresh, cancel) go straight to the album-set model and are dropped while no model is set.
 * Picking an album asks the activity to open an album page with the given bundle.
 */
package com.lenovo.scg.gallery3d.cloudalbum.manager;

import android.os.Bundle;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudActivity;
import com.lenovo.scg.gallery3d.cloudalbum.adapter.CloudAlbumSetAdapter;
import com.lenovo.scg.gallery3d.cloudalbum.controller.ICloudAlbumSetController;
import com.lenovo.scg.gallery3d.cloudalbum.model.CloudAlbumSetModel;
import com.lenovo.scg.gallery3d.cloudalbum.model.CloudBaseModel;
import com.lenovo.scg.gallery3d.cloudalbum.ui.CloudAlbumSetUI;
import com.lenovo.scg.gallery3d.cloudalbum.ui.CloudBaseUI;

import java.util.List;

public class CloudAlbumSetPage extends CloudBasePage implements ICloudAlbumSetController {

	public CloudAlbumSetPage(CloudActivity activity ,Bundle data) {
		// Runs createUI and createModel through the base init before the adapter exists.
		super(activity,data);
		
		AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_click_album_set_page", null, 0);		
		mAdapter = createAdapter();
		mUI.setAdapter(mAdapter);
	}

	private CloudAlbumSetAdapter createAdapter() {
		
		return new CloudAlbumSetAdapter(mActivity);
	}

	@Override
	protected CloudBaseUI createUI(Bundle data) {
		
		return new CloudAlbumSetUI(mActivity,data);
	}

	@Override
	protected CloudBaseModel createModel(Bundle data) {
		
		return new CloudAlbumSetModel(mActivity,data);
	}

	@Override
	protected void onRegisterListener() {
		
	}

	@Override
	protected void onUnRegisterListener() {
		
	}
	
	private CloudAlbumSetUI getUI(){
		return (CloudAlbumSetUI) mUI;
	}
	
	
	private CloudAlbumSetModel getModel(){
		return (CloudAlbumSetModel) mModel;
	}

	@Override
	public void startAlbumPage(Bundle data) {
		
		// The bundle is passed through unchanged, so any album id it carries reaches the new album
		// page's constructor.
		mActivity.startPage(CloudPageType.CLOUD_ALBUM_PAGE, data);
	}

	@Override
	public void requestData(Bundle data) {
		
		if (data != null){
			// Only replaced when a bundle is given; otherwise the last requested flag is sent
			// again.
			mIsSame = data.getBoolean("cloud click same id");
		}
		
		CloudAlbumSetModel model = getModel();
		if(model != null){
			model.startGetData(mIsSame);
		}
	}

	@Override
	public void addNewAlbum(String name) {
		
		CloudAlbumSetModel model = getModel();
		if(model != null){
		
			model.addAlbumInCloud(name);
		}
		
	}

	@Override
	public void renameAlbum(String newName, String id) {
		
		CloudAlbumSetModel model = getModel();
		if(model != null){
			model.renameAlbum(newName, id);
		}
		
	}

	
	
	@Override
	public void requestAlbumOutsideUrl(String id) {
		
		CloudAlbumSetModel model = getModel();
		if(model != null){
			model.getAlbumOutsideUrl(id);
		}
		
	}

	@Override
	public void toDeleteAlbum(List<String> list) {
		
		CloudAlbumSetModel model = getModel();
		if(model != null){
			model.toDeleteAlbumFromCloud(list);
		}
		
	}

	@Override
	public void requestUpdateData() {
		
		
		CloudAlbumSetModel model = getModel();
		
		if(model!= null){
			model.stratUpdateData();
		}
		
	}

	@Override
	public void cancelLoadData() {
		
		CloudAlbumSetModel model = getModel();
		
		if(model != null){
			model.cancelLoadAlbumSet();
		}
	}

	

}
