/*
 * Base for the cloud pages, owning one UI, one model and one adapter per page and acting as the
 * UI's controller. Construction runs init, which asks the subclass for its UI and model, registers
 * this page as the UI's controller and the UI as the model's change listener. Lifecycle and
 * display calls from the activity are forwarded to the UI, and every one of them except destory
 * does nothing once mUI is null. destory unhooks and drops all three parts.
 */
package com.lenovo.scg.gallery3d.cloudalbum.manager;

import android.content.Intent;
import android.os.Bundle;

import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudActivity;
import com.lenovo.scg.gallery3d.cloudalbum.adapter.CloudBaseAdapter;
import com.lenovo.scg.gallery3d.cloudalbum.controller.ICloudBaseController;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudPhoto;
import com.lenovo.scg.gallery3d.cloudalbum.model.CloudBaseModel;
import com.lenovo.scg.gallery3d.cloudalbum.ui.CloudBaseUI;

public abstract class CloudBasePage implements ICloudBaseController {

    protected CloudActivity mActivity;
    protected CloudBaseUI mUI;
    protected CloudBaseModel mModel;
    protected CloudBaseAdapter mAdapter;
    /**
     * Stays 0 when no bundle is passed; pages built by CloudPageFactory always get their type from
     * the bundle.
     */
    private int mPageTye = 0;
    /**
     * Shared by subclasses to pass the "same id" flag from the last requestData bundle to their
     * model.
     */
    protected boolean  mIsSame = false; 

    public CloudBasePage(CloudActivity activity,Bundle data) {
	// Must be set before init, because the subclass createUI and createModel use mActivity.
	mActivity = activity;
        // init calls overridable methods while the subclass is still under construction, so
        // subclass field initializers have not run yet inside createUI or createModel.
        init(data);
        if(data != null)
            mPageTye = data.getInt("cloud_page_type_id");
    }

    public int getmPageTye() {
        return mPageTye;
    }

    public void setmPageTye(int mPageTye) {
        this.mPageTye = mPageTye;
    }

    /**
     * Unregisters listeners first, then detaches controller and adapter from the UI before
     * destroying it; afterwards mUI is null, so a second call would throw on mUI.
     */
    public void destory() {
        onUnRegisterListener();
        mUI.removeLayout();
        mUI.setController(null);
        mUI.setAdapter(null);
        mUI.destory();
        mAdapter = null;
        mUI = null;
        mModel = null;
    }

    private void init(Bundle data) {
        // The UI is created before the model because the model needs the UI as its change
        // listener.
        mUI = createUI(data);
        mModel = createModel(data);
        mUI.setController(this);
        // A subclass may return no model; the UI then gets no model change callbacks.
        if(mModel != null)
            mModel.setModelChangedListener(mUI);
        onRegisterListener();
    }

    protected abstract CloudBaseUI createUI(Bundle data);
    
    protected abstract CloudBaseModel createModel(Bundle data);

    protected abstract void onRegisterListener();

    protected abstract void onUnRegisterListener();
    
    protected CloudActivity getActivity() {
        return mActivity;
    }

    public void startPage(int pageId, Bundle data) {
        mActivity.startPage(pageId, data);
    }

    @Override
    public void closePage() {
        mActivity.closeCurrentPage();
    }

    public void showAndLoading(Bundle data) {
        if(mUI != null)
        {
            mUI.show();
            mUI.loadingCloudData(data);
        }
    }
    
    public void updateDataInfo() {
        if(mUI != null)
        {
            mUI.updateData();
        }
    }

    public void showPage() {
        if(mUI != null)
        {
            mUI.show();
        }
    }

    public void hidePage() {
        if(mUI != null)
        {
            mUI.hide();
        }
    }

    public void onActivityResult(int requestCode, Intent data) {
        if(mUI != null)
        {
            mUI.onActivityResult(requestCode,data);     
        }
    }

    public void onBackPressed() {
        if(mUI != null)
        {
            mUI.onBackPressed();    
        }
    }

    public void addPhoto(CloudPhoto photo, int pageType) {
        if(mUI != null)
        {
            mUI.addPhoto(photo, pageType);
        }        
    }

    public void updatePhoto(CloudPhoto photo, int pageType) {
        if(mUI != null)
        {
            mUI.updatePhoto(photo, pageType);
        }        
    }
    
}
