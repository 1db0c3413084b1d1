/*
 * Shows cloud-album photos one at a time in a ViewPager fed by the base class's photo adapter,
 * with an action bar that tapping, swiping and network state show, hide or disable. The
 * constructor runs initViews, which looks up the views, binds the adapter and starting page, then
 * installs the tap and page listeners. Until mIsLoadingFinished is set, the layout methods pick a
 * loading screen with an animation instead of the photo layout. Action-bar clicks lead to sharing,
 * to deleting through the ICloudPhotoController after a confirm dialog, or to downloading through
 * CloudDownloadActivity and CloudUpAndDownService. mClickPhotoId is the state that ties these
 * together: taps and setNextPhoto set it, and delete and share read it to know which photo to act
 * on.
 */
package com.lenovo.scg.gallery3d.cloudalbum.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudActivity;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudDownloadActivity;
import com.lenovo.scg.gallery3d.cloudalbum.adapter.CloudPhotoAdapter;
import com.lenovo.scg.gallery3d.cloudalbum.anim.CloudLoadingAnimation;
import com.lenovo.scg.gallery3d.cloudalbum.controller.ICloudPhotoController;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudPhoto;
import com.lenovo.scg.gallery3d.cloudalbum.service.CloudUpAndDownService;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields such as mController, mPhotoAdapter, mActionbar, mProgressDlg, mAdapter, mListContact and
 * mDlgContent are inherited from CloudBaseUI and are only read or configured here.
 */
public class CloudPhotoUI extends CloudBaseUI {
    private ViewPager mPhotoPager = null;
    /**
     * Id of the photo that delete and share act on; null until a tap or setNextPhoto assigns it.
     */
    private String mClickPhotoId = null;
    private ImageView mEmptyView = null;
    /**
     * Only ever set to true, by loadingSharedUrlData when given a non-null URL; it makes the tap
     * handler take the title from the first list entry.
     */
    private boolean mIsFromSharedPhoto = false;
    /**
     * Container of the photo action bar; the first tap makes it visible.
     */
    private View mActionBarLayout = null;

    public CloudPhotoUI(CloudActivity activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState);
        // Runs after the base constructor returns; if getLayout() is still null at that point, the
        // pager and bar fields stay null and every later step that null-checks them does nothing.
        initViews();
    }
    private ICloudPhotoController getController() {
        return (ICloudPhotoController) mController;
    }
    private CloudPhotoAdapter getAdapter() {
        return mPhotoAdapter;
    }

    @Override
    public void destory() {
        // Only drops the adapter reference; methods that reach mPhotoAdapter afterwards check for
        // null and skip their adapter work.
        mPhotoAdapter = null;
    }

    @Override
    protected int getLayoutId() {
        // Chooses between two layouts on mIsLoadingFinished: while loading it creates the
        // animation once, starts it and returns the loading layout; once loading is finished it
        // stops any running animation and returns the photo layout.
        int layoutId = -1;
        if (!mIsLoadingFinished) {
            if (null == mLoadingAnim) {
                mLoadingAnim = new CloudLoadingAnimation(mContext, mActivity.getRootView());
            }
            if (null != mLoadingAnim) {
                mLoadingAnim.startAnim(true);
            }
            layoutId = R.layout.cloud_loading;
        } else {
            if (null != mLoadingAnim) {
                mLoadingAnim.stopAnim();
            }
            layoutId = R.layout.cloud_photo_ui;
        }
        return layoutId;
    }
    @Override
    protected int getRootViewId() {
        // Must name the root of whichever layout getLayoutId picked; both read the same flag, so
        // they agree as long as it does not change between the two calls.
        return !mIsLoadingFinished ? R.id.cloud_loading_layout : R.id.cloud_photo_root_view;
    }
    private void initViews() {
        // Order matters: binding and listener setup null-check the fields that findViewsId fills
        // in, so running them first would leave the pager without an adapter or listener.
        findViewsId();
        dataBindingView();
        dealwithEvents();
    }

    @Override
    public void onBackPressed() {
        AnalyticsTracker.getInstance()
        .trackEvent("category_CloudActivity", "action_CloudActivity_click_back_btn", null, 0);
        // Back only logs the event and asks the controller to close the page; no view state is
        // changed here.
        getController().closePage();
    }

    @Override
    public void findViewsId() {
        if (null != getLayout()) {
            // Both lookups depend on getLayout(); if it is null, both fields keep their null
            // defaults.
            mPhotoPager = (ViewPager) getLayout().findViewById(R.id.cloud_photo_pager_view);
            mActionBarLayout = getLayout().findViewById(R.id.photo_actionbar);
        }
    }

    @Override
    public void dataBindingView() {
        if (null != mPhotoPager) {
            mPhotoPager.setAdapter(mPhotoAdapter);
            if (null != mPhotoAdapter) {
                // Opens the pager on the index the adapter records as the clicked photo, so the
                // viewer starts on the photo the user chose rather than on page 0.
                int curClickPhoto = mPhotoAdapter.getmClickPhoto();
                mPhotoPager.setCurrentItem(curClickPhoto);
            }
        }
        // hide the photo Actionbar
        if (null != mActionbar) {
            // The bar stays hidden until the user taps a photo, which triggers the adapter
            // listener below.
            mActionbar.showBar(false);
        }
    }

    @Override
    public void dealwithEvents() {
        CloudPhotoAdapter photoAdapter = getAdapter();
        if (null != photoAdapter) {
            // Only onClick acts; the tap records the photo id, builds a title and toggles the bar.
            photoAdapter.setAdapterListener(new CloudPhotoAdapter.AdapterListener() {
                public void onClick(String photoID) {
                    if (null != mActionBarLayout) {
                        mActionBarLayout.setVisibility(View.VISIBLE);
                    }
                    String photoName = null;
                    mClickPhotoId = photoID;
                    if (null != mPhotoAdapter) {
                    // When entered from a shared url, use the name of
                    // photo(0)
                        if (mIsFromSharedPhoto) {
                            // The shared case reads entry 0 directly, so the title comes from the
                            // first photo whatever id was tapped.
                            photoName = mPhotoAdapter.getmPhotoList().get(0).getmPhotoName();
                        } else {
                            photoName = mPhotoAdapter.getClickPhotoName(mClickPhotoId);
                        }
                        if (null != photoName) {
                            Log.i("CloudPhotoUI", "photoName = "
                                    + photoName);
                            // Drops everything from the first dot on, e.g. "IMG_01.jpg" becomes
                            // "IMG_01" and "a.b.jpg" becomes "a"; a name without a dot stays as it
                            // is.
                            if (photoName.indexOf(String.valueOf('.')) != -1) {
                                photoName = photoName.substring(0,
                                        photoName.indexOf("."));
                            }
                        }
                    }
                    if (null != mActionbar) {
                        // A tap works as a toggle: if the edit bar is showing it is hidden,
                        // otherwise the head bar is shown with the title and the matching edit
                        // controls are chosen.
                        if (mActionbar.isShowPhotoEditBar()) {
                            mActionbar.showPhotoBar(false);
                        } else {
                            mActionbar.showHeadBar(true);
                            mActionbar.setPhotoTile(photoName);
                            mActionbar.showActionbar(false);
                            // CloudUtils.mIsFromShared is a static flag read here, separate from
                            // the instance field mIsFromSharedPhoto that picks the title.
                            if (CloudUtils.mIsFromShared) {
                                mActionbar.showPhotoEditView(false);
                                // Opened by the shared url
                                if (CloudUtils.checkNetworkConnection(mContext)) {
                                    // With a network connection the outside (shared-link) bar is
                                    // shown; without one its view is left disabled instead.
                                    mActionbar.showOutsideBar(true);
                                } else {
                                    mActionbar.setEnableOutsideView(false);
                                }
                            } else {
                                // When opened on the user's own photo,
                                // disable the edit view if there is no network
                                if (CloudUtils.checkNetworkConnection(mContext)) {
                                    mActionbar.showPhotoEditView(true);
                                } else {
                                    mActionbar.setEnablePhotoEditView(false);
                                }
                            }
                        }
                    }
                }
                // Download and selection callbacks are empty; here downloads start from the action
                // bar in onActionBarClick.
                public void onDownLoad() {
                }
                public void onCheckOne(boolean isSelect) {
                }
            });
        }
        if (null != mPhotoPager) {
            mPhotoPager.setOnPageChangeListener(mPagerListener);
        }
    }

    /**
     * Any scroll-state change hides the head bar and edit view, so a swipe clears the bar a tap
     * opened; the title is not updated here.
     */
    public ViewPager.OnPageChangeListener mPagerListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // The callback fires on every state change, so the bar disappears as soon as a drag
            // starts, not only when the new page settles.
            if (null != mActionbar) {
                mActionbar.showHeadBar(false);
                mActionbar.showPhotoEditView(false);
            }
            Log.i("CloudPhotoUI", "onPageScrollStateChanged()---arg0 = "
                    + arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // These callbacks only log; selecting a page changes no fields.
            Log.i("CloudPhotoUI", "onPageScrolled() ");
            Log.i("CloudPhotoUI", "arg2 = " + arg2);
        }

        @Override
        public void onPageSelected(int arg0) {
            Log.i("CloudPhotoUI", "onPageSelected arg0 = "
                + arg0);
        }
    };

    @Override
    public void onActionBarClick(int clickItemId) {
        // The base class handles the click first; this switch then adds the behaviour specific to
        // the photo screen.
        super.onActionBarClick(clickItemId);
        switch (clickItemId) {
        // In-app and shared-link share buttons both go to the base class's shareSelectedPics.
        case R.id.edit_share_linear:
        case R.id.outside_edit_share_linear:
            shareSelectedPics();
            break;
        case R.id.edit_del_Linear:
            AnalyticsTracker.getInstance()
            .trackEvent("category_CloudActivity", "action_CloudActivity_click_delete_menu", null, 0);
            deletePhoto();
            break;
        case R.id.edit_down_Linear:
        case R.id.outside_edit_down_Linear:
            AnalyticsTracker.getInstance()
            .trackEvent("category_CloudActivity", "action_CloudActivity_click_download_menu", null, 0);
            // The download list holds exactly one entry, the adapter's current click photo; with
            // no adapter nothing happens.
            if (null != mPhotoAdapter) {
                if (CloudUtils.checkNetworkConnection(mContext)) {
                    List<CloudPhoto> mSelectedPhotoList = new ArrayList<CloudPhoto>();
                    mSelectedPhotoList.add(mPhotoAdapter.getClickPhoto());
                    // NEW_TASK with CLEAR_TOP brings an existing download screen to the front
                    // instead of stacking a new copy.
                    Intent downloadIntent = new Intent(mActivity, CloudDownloadActivity.class)
                                               .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mActivity.startActivity(downloadIntent);
                    Intent downloadingIntent = new Intent(mActivity, CloudUpAndDownService.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("Cloud is upload or is download key",
                            18);
                    CloudUtils.mSelectedPhotoList = mSelectedPhotoList;
                    downloadingIntent.putExtras(bundle);
                    mActivity.startService(downloadingIntent);
                } else {
                    // Without a network connection neither the download screen nor the service is
                    // started; only a toast appears.
                    Toast.makeText(mContext, R.string.sCloud_network_not_link,
                            Toast.LENGTH_SHORT).show();
                }
            }
            break;

        case R.id.biv_actionbar_back:
            AnalyticsTracker.getInstance()
            .trackEvent("category_CloudActivity", "action_CloudActivity_click_back_btn", null, 0);
            if (null != mActionbar) {
                // Back hides the action bar and refreshes mAdapter, a base-class adapter distinct
                // from mPhotoAdapter.
                mActionbar.showActionbar(false);
            }
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
            break;
        default:
            break;

        }
    }

    /**
     * The network is checked before showing the dialog and again on confirm, because the
     * connection can drop while the dialog is open.
     */
    private void deletePhoto() {
        if (CloudUtils.checkNetworkConnection(mContext)) {
            AlertDialog.Builder delDlg = createCloudDlg(
                    mContext.getResources().getString(R.string.sCloud_dlg_del_photo_title),
                    mContext.getString(R.string.sCloud_dlg_del_photo_msg));
            // createCloudDlg may return null; in that case no dialog appears and nothing is
            // deleted.
            if (null != delDlg) {
                delDlg.setPositiveButton(mContext.getResources().getString(R.string.sCloud_dlg_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AnalyticsTracker.getInstance().trackEvent("category_CloudActivity",
                                        "action_CloudActivity_click_ok_button", null, 0);
                                if (CloudUtils.checkNetworkConnection(mContext)) {
                                    if (null != getController()) {
                                        // Deletes whichever photo mClickPhotoId names at the
                                        // moment of confirming; the progress dialog is shown here
                                        // and dismissed elsewhere, not in this class.
                                        getController().toDeletePhoto(mClickPhotoId);
                                        mProgressDlg.setMessage(mContext
                                                .getString(R.string.sCloud_del_progress_msg));
                                        mProgressDlg.show();
                                    }
                                } else {
                                    Toast.makeText(mContext,
                                            R.string.sCloud_network_not_link,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                delDlg.setNegativeButton(mContext.getResources().getString(
                        R.string.sCloud_dlg_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AnalyticsTracker.getInstance().trackEvent(
                                        "category_CloudActivity",
                                        "action_CloudActivity_click_cancle_button", null, 0);
                                // Cancel leaves edit mode and also dismisses the progress dialog,
                                // in case one is still showing.
                                cancelEditActionBar();
                                mProgressDlg.dismiss();
                            }
                        });
                AlertDialog dialog = delDlg.create();
                // Applies the app's typeface after create and before show, so the dialog is styled
                // when it first appears.
                SCGUtils.setSCGTypeface(dialog);
                dialog.show();
            }
        } else {
            Toast.makeText(mContext, R.string.sCloud_network_not_link,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, Intent intentData) {
        // Only request code 39321 is handled; any other result is ignored. The long array extra
        // holds the picked contact ids.
        if (requestCode == 39321) {
            long[] contactsId = intentData
                    .getLongArrayExtra("com.lenovo.ideafriend.contacts.list.pickdataresult");
            Log.i("CloudPhotoUI", "onActivityResult  contactsId.length = " + contactsId.length);
            // The base class resolves the ids into mListContact; the dialog text is set only if at
            // least one contact was found.
            getContactInfoById(contactsId);
            if (null != mListContact && mListContact.size() > 0) {
                setAskDlgInfo();
            }
            // ask whether to send photo
            askWhetherToSendPhoto();
        }
    }

    /**
     * Follows the same pattern as deletePhoto: network check, confirm dialog, a second network
     * check on OK, then a progress message.
     */
    private void askWhetherToSendPhoto() {
        if (CloudUtils.checkNetworkConnection(mContext)) {
            AlertDialog.Builder askDlg = createCloudDlg(
                    mContext.getString(R.string.sCloud_dlg_share_title), mDlgContent);
            if (null != askDlg) {
                askDlg.setPositiveButton(mContext.getResources().getString(R.string.sCloud_dlg_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AnalyticsTracker.getInstance().trackEvent("category_CloudActivity",
                                        "action_CloudActivity_click_ok_button", null, 0);
                                if (CloudUtils.checkNetworkConnection(mContext)) {
                                    // Asks the controller for a shareable URL for mClickPhotoId;
                                    // the reply is handled elsewhere, since nothing waits for it
                                    // here.
                                    combinedSharedPhotoUrl();
                                    if (null != mProgressDlg) {
                                        mProgressDlg.setMessage(mContext
                                                .getString(R.string.sCloud_share_progress_msg));
                                        mProgressDlg.show();
                                    }
                                } else {
                                    Toast.makeText(mContext,
                                            R.string.sCloud_network_not_link,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                askDlg.setNegativeButton(mContext
                        .getResources().getString(R.string.sCloud_dlg_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AnalyticsTracker.getInstance().trackEvent(
                                        "category_CloudActivity",
                                        "action_CloudActivity_click_cancle_button", null, 0);
                                if (null != mProgressDlg) {
                                    // Cancel only logs and dismisses any progress dialog; no
                                    // request is sent.
                                    mProgressDlg.dismiss();
                                }
                            }
                        });
                AlertDialog dialog = askDlg.create();
                SCGUtils.setSCGTypeface(dialog);
                dialog.show();
            }
        } else {
            Toast.makeText(mContext, R.string.sCloud_network_not_link,
                    Toast.LENGTH_SHORT).show();
        }
    }
    private void combinedSharedPhotoUrl() {
        ICloudPhotoController photoController = getController();
        if (null != photoController) {
            // With no controller, no request is sent and only the log line runs.
            photoController.requestPhotoOutsideUrl(mClickPhotoId);
        }
        Log.i("CloudPhotoUI", " combinedSharedPhotoUrl end ");
    }

    /**
     * get the currently photo data and set the name of photo to the Action-bar
     */
    public void setNextPhoto() {
        // Re-syncs pager, adapter, mClickPhotoId and title with the adapter's current position. A
        // position inside the list is used as is; a position equal to the size falls back to the
        // last index, e.g. size 3 and position 3 gives index 2; a larger position changes nothing.
        if (null != mPhotoPager) {
            int curClickPhoto;
            String photoName = null;
            if (null != mPhotoAdapter) {
                curClickPhoto = mPhotoAdapter.getViewPagerCurrentPos();
                Log.i("CloudPhotoUI", "curClickPhoto = " + curClickPhoto);
                List<CloudPhoto> photoList = mPhotoAdapter.getmPhotoList();
                if (null == photoList) {
                    // A null list returns at once, leaving the pager and title untouched.
                    return;
                }
                if ((photoList.size()) > 0) {
                    if (curClickPhoto < photoList.size()) {
                        mPhotoPager.setCurrentItem(curClickPhoto);
                        mPhotoAdapter.setmClickPhoto(curClickPhoto);
                        if (null != photoList.get(curClickPhoto)) {
                            // Updating the id here makes delete and share act on the photo now
                            // shown rather than on the one tapped before.
                            mClickPhotoId = photoList.get(curClickPhoto).getmPhotoId();
                            photoName = photoList.get(curClickPhoto).getmPhotoName();
                        }
                    } else if (curClickPhoto == photoList.size()) {
                        int lastPhoto = photoList.size() - 1;
                        // when only one photo or delete the end photo
                        if (null != photoList.get(lastPhoto)) {
                            mPhotoAdapter.setmClickPhoto(lastPhoto);
                            mPhotoPager.setCurrentItem(lastPhoto);
                            mClickPhotoId = photoList.get(lastPhoto).getmPhotoId();
                            photoName = photoList.get(lastPhoto).getmPhotoName();
                        }
                    }
                    if (null != photoName) {
                        Log.i("CloudPhotoUI", "photoName = " + photoName);
                        if (photoName.indexOf(String.valueOf('.')) != -1) {
                            // Same extension trimming as in the tap handler, so the title matches
                            // either way of reaching a photo.
                            photoName = photoName.substring(0, photoName.indexOf("."));
                        }
                        Log.i("CloudPhotoUI", "photoName = " + photoName);
                        if (null != mActionbar) {
                            mActionbar.setPhotoTile(photoName);
                        }
                    }
                } else if (photoList.size() == 0) {
                    // An empty list hides the head bar and edit view, since no photo is left to
                    // name or edit.
                    if (null != mActionbar) {
                        mActionbar.showHeadBar(false);
                        mActionbar.showPhotoEditView(false);
                    }
                }
            }
        }
    }

    @Override
    protected void showOrHideEmptyView(boolean isShow) {
        if (null != getLayout()) {
            // The empty view is looked up on every call rather than in findViewsId, so it is found
            // after the layout changes.
            mEmptyView = (ImageView) getLayout().findViewById(R.id.cloud_photo_empty_view);
            if (null != mEmptyView) {
                mEmptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }
        if (null != mPhotoAdapter) {
            List<CloudPhoto> photoList = mPhotoAdapter.getmPhotoList();
            // Whatever isShow is, an empty photo list makes the controller close the page, so an
            // empty viewer is never left open.
            if (null != photoList && 0 == photoList.size()) {
                getController().closePage();
            }
        }
    }

    /**
     * A common interface to request data for shared(the shared icon from other's phone) and
     * unshared(the own account's phone) photo.
     *
     * @param outSideUrl not null when entered from a shared url, otherwise null.
     */
    public void loadingSharedUrlData(String outSideUrl) {
        // A null URL leaves mIsFromSharedPhoto as it was; the same controller request serves both
        // cases and passes the URL through, null included.
        if (null != outSideUrl) {
            mIsFromSharedPhoto = true;
        }
        if (CloudUtils.checkNetworkConnection(mContext)) {
            if (null != mController) {
                ((ICloudPhotoController) mController).requestSharedPhotoData(outSideUrl);
            }
        } else {
            // Without a network connection no request is made, so the screen keeps whatever it
            // already shows.
            Toast.makeText(mContext, R.string.sCloud_network_not_link,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
