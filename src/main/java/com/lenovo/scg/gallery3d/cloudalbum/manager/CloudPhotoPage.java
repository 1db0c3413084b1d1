/*
 * Drives the cloud page that shows single photos, connecting its UI, model and a photo adapter.
 * The base constructor builds the UI and model, then this constructor creates the photo adapter
 * and passes it to the UI through setPhotoAdapter rather than the base adapter field. Photo
 * requests from the UI (load, outside URL, delete, refresh, shared photo) go to the photo model
 * and are skipped while no model is set.
 */
package com.lenovo.scg.gallery3d.cloudalbum.manager;

import android.os.Bundle;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudActivity;
import com.lenovo.scg.gallery3d.cloudalbum.adapter.CloudPhotoAdapter;
import com.lenovo.scg.gallery3d.cloudalbum.controller.ICloudPhotoController;
import com.lenovo.scg.gallery3d.cloudalbum.model.CloudBaseModel;
import com.lenovo.scg.gallery3d.cloudalbum.model.CloudPhotoModel;
import com.lenovo.scg.gallery3d.cloudalbum.ui.CloudBaseUI;
import com.lenovo.scg.gallery3d.cloudalbum.ui.CloudPhotoUI;

public class CloudPhotoPage extends CloudBasePage implements ICloudPhotoController {

    /**
     * The null initializer runs after the base constructor, so the adapter is only assigned in
     * this constructor's body.
     */
    private CloudPhotoAdapter mPhotoAdapter = null;

    public CloudPhotoPage(CloudActivity activity, Bundle data) {
        super(activity,data);
        AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_click_photo_page", null, 0);        
        mPhotoAdapter = createPhotoAdapter();
        ((CloudPhotoUI) mUI).setPhotoAdapter(mPhotoAdapter);
    }
    
    private CloudPhotoAdapter createPhotoAdapter() {
        return new CloudPhotoAdapter(mActivity);
    }

    @Override
    protected CloudBaseUI createUI(Bundle data) {

        return new CloudPhotoUI(mActivity, data);
    }

    @Override
    protected CloudBaseModel createModel(Bundle data) {
    	
        return new CloudPhotoModel(mActivity,data);
    }

    @Override
    protected void onRegisterListener() {

    }

    @Override
    protected void onUnRegisterListener() {

    }

    private CloudPhotoUI getUI() {
        return (CloudPhotoUI) mUI;
    }

    private CloudPhotoModel getModel() {
        return (CloudPhotoModel) mModel;
    }

    @Override
    public void requestData(Bundle data) {
    	if (data != null){
			// Kept from the previous request when no bundle is given.
			mIsSame = data.getBoolean("cloud click same id");
		}
    	
        CloudPhotoModel model = getModel();
        if (model != null) {
            model.startGetData(mIsSame);
        }
    }

    /**
     * Releases only the adapter and the UI's resources; mUI and mModel stay set, unlike the base
     * destory.
     */
    public void photoPageDestory() {
        mPhotoAdapter = null;
        ((CloudPhotoUI)mUI).destory();
    }

	@Override
	public void requestPhotoOutsideUrl(String id) {
		
		CloudPhotoModel model = getModel();
		if (model != null){
			model.getPhotoOutSideUrl(id);
		}
		
	}

	@Override
	public void toDeletePhoto(String id) {
		
		CloudPhotoModel model = getModel();
		if (model != null){
			model.toDeletePhotoFromCloud(id);
		}
	}

	public void toShowNextPhoto() {
		// Casting a null mUI yields null, so the check below also covers a page after destory.
		CloudPhotoUI photoUI = (CloudPhotoUI) mUI;
		
		if(photoUI != null){
			photoUI.setNextPhoto();
		}
		
	}

	@Override
	public void requestUpdateData() {
		
		CloudPhotoModel model = getModel();
		if (model != null){
			model.stratUpdateData();
		}
	}

	public void showSharePhotoPage(String url) {
		if(mUI != null){
			mUI.show();
			((CloudPhotoUI) mUI).loadingSharedUrlData(url);
		}
	}

	@Override
	public void requestSharedPhotoData(String url) {
		
		CloudPhotoModel model = getModel();
		if(model != null){
			model.getSharedPhoto(url);
		}
		
	}
}
