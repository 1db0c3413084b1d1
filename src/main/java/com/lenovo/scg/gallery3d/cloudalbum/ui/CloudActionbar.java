/*
 * Drives the header bar, the multi-select action bar, the photo edit bar, the outside edit bar and
 * a loading animation for a cloud album screen. All of these views are looked up from the root
 * view of the given CloudBaseUI. The constructor finds the views, hides the action bar and shows
 * the head bar, then wires click listeners. Every click, including clicks on items in three lazily
 * built popup windows, goes through onClick, which forwards the clicked view id to the single
 * registered OnActionBarClickListener. setSelect keeps a running selection count and turns share,
 * rename, delete and more on or off depending on that count, the UI type and the network state.
 */
package com.lenovo.scg.gallery3d.cloudalbum.ui;

import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudActivity;
import com.lenovo.scg.gallery3d.cloudalbum.anim.CloudActionBarLoadAnim;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudUtils;

public class CloudActionbar implements OnClickListener {
    private CloudActivity mActivity = null;
    private CloudBaseUI mUI = null;
    private Resources mResources = null;

    private View mHeadView = null;
    private View mActionbarView = null;

    /**
     * The select popup and its two items stay null until showSelectView first builds them, so
     * onViewListener finds them null at construction and initSelectView attaches their listeners
     * itself.
     */
    private PopupWindow mSelectWindow = null;
    private View mSelectView = null;
    private TextView mSelectAllView = null;
    private TextView mDeselectAllView = null;

    private PopupWindow mMoreWindow = null;
    private ImageView mMoreView = null;
    private TextView mCheckedView = null;

    private PopupWindow mShareWindow = null;
    private View mShareView = null;

    private TextView mTitleView = null;
    private TextView mPhotoTitleView = null;
    private ImageView mAddView = null;
    private View mHeadLine2 = null;
    private ImageView mShareIcon = null;

    /**
     * Assigned only by initMoreView, so setRenameAble does nothing until the more popup has been
     * shown once.
     */
    private View mRenameView = null;
    private View mDeleView = null;

    private RelativeLayout mPhotoEditBarView = null;
    private LinearLayout mPhotoShareView = null;
    private LinearLayout mPhotoDelView = null;
    private LinearLayout mPhotoDownView = null;

    /**
     * Looked up again on each showOutsideBar call rather than in initViews, so these stay null
     * until that method has run.
     */
    private LinearLayout mOutsideBarView = null;
    private LinearLayout mOutsideShareBarView = null;
    private LinearLayout mOutsideDownBarView = null;

    private ProgressBar mLoadingBar = null;
    private CloudActionBarLoadAnim mLoadingAnim = null;
    private RelativeLayout mLoadBarLayout = null;

    /**
     * Only one listener is held; setActionBarListener replaces any earlier one.
     */
    public OnActionBarClickListener mActionBarListener = null;
    /**
     * Running count of checked items. setSelect changes it by deltas, and showActionbar(false)
     * resets it to zero when the action bar actually closes.
     */
    private int mSelected = 0;

    public CloudActionbar(CloudActivity activity, CloudBaseUI ui) {
        mActivity = activity;
        mUI = ui;
        initViews();
        // Must run after initViews because it reads the views. It only acts if the layout's action
        // bar starts out visible, since showActionbar ignores a request that matches the current
        // state.
        showActionbar(false);
      	// At this point the popup windows do not exist yet, so only the views found in initViews
      	// get listeners here.
      	onViewListener();
    }

    private void initViews() {
        mResources = mActivity.getResources();
        // If there is no UI or root view, every view field stays null, including mLoadingAnim, and
        // the null-guarded methods become no-ops.
        if (null != mUI && null != mUI.getRootView()) {
	        mHeadView = mUI.getRootView().findViewById(R.id.ll_head);
	        mActionbarView = mUI.getRootView().findViewById(R.id.ll_actionbar);

	        // ActionBar
	        if (null != mActionbarView) {
	            mMoreView = (ImageView)mActionbarView.findViewById(R.id.biv_actionbar_more);
	            mCheckedView = (TextView)mActionbarView.findViewById(R.id.tv_actionbar_count_total);
                SCGUtils.setSCGTypeface(mCheckedView);
	            // The checked-count string resource is formatted with one integer, so the counter
	            // starts out showing zero.
	            mCheckedView.setText(String.format(mResources.getString(R.string.cloud_actionbar_checked), 0));

	            mShareView = mActionbarView.findViewById(R.id.brl_actionbar_share);
	            mShareIcon = (ImageView) mShareView.findViewById(R.id.iv_actionbar_share_logo);
	            mDeleView = mActionbarView.findViewById(R.id.biv_actionbar_delete);
	            mSelectView = mActionbarView.findViewById(R.id.brl_actionbar_count);
	        }

	        // Head
	        if (null != mHeadView) {
	            mTitleView = (TextView) mHeadView.findViewById(R.id.tv_head_title);
                SCGUtils.setSCGTypeface(mTitleView);
	            mPhotoTitleView = (TextView) mHeadView.findViewById(R.id.tv_photo_title);
               SCGUtils.setSCGTypeface(mPhotoTitleView);
	            mAddView = (ImageView) mHeadView.findViewById(R.id.btvadd_action);
	            mHeadLine2 = mHeadView.findViewById(R.id.iv_head_line2);
	        }

	        // Photo Edit Bar
	        mPhotoEditBarView = (RelativeLayout) mUI.getRootView().findViewById(R.id.edit_bar_layout);
	        if (mPhotoEditBarView != null) {
	            mPhotoShareView = (LinearLayout) mPhotoEditBarView.findViewById(R.id.edit_share_linear);
	            mPhotoDelView = (LinearLayout) mPhotoEditBarView.findViewById(R.id.edit_del_Linear);
	            mPhotoDownView = (LinearLayout)mPhotoEditBarView.findViewById(R.id.edit_down_Linear);
	        }

	        mLoadBarLayout = (RelativeLayout) mUI.getRootView().findViewById(R.id.cloud_loading_bar_view);
	        // The animation wraps the loading bar layout. showLoadingBar and the start and stop
	        // methods only delegate to it.
	        mLoadingAnim = new CloudActionBarLoadAnim(mActivity.getApplicationContext(), mLoadBarLayout);
        }
    }


    /**
     * Keeps the head and the action bar mutually exclusive: one is VISIBLE and the other GONE.
     * Because nothing happens when the request matches isShow(), repeated calls do not reset the
     * counter twice.
     */
    public void showActionbar(boolean show) {
        if (show != isShow() && mHeadView != null && mActionbarView != null) {
            mHeadView.setVisibility(show ? View.GONE : View.VISIBLE);
            mActionbarView.setVisibility(show ? View.VISIBLE: View.GONE);
            if (!show) {
                // The assignment inside the argument clears mSelected and shows zero in one step.
                // Offline, the add icon is then greyed out; online it is left as it was.
                mCheckedView.setText(String.format(mResources.getString(R.string.cloud_actionbar_checked), mSelected = 0));
                mShareView.setEnabled(true);
                if (!CloudUtils.checkNetworkConnection(mUI.mContext)) {
                    setActionAble(false);
                }
            }
        }
    }

    /**
     * Returns true only for VISIBLE. INVISIBLE, GONE and a missing view all count as hidden.
     */
    public boolean isShow() {
        return null != mActionbarView && View.VISIBLE == mActionbarView.getVisibility();
    }

    public void setTitle(String title) {
    	if(mTitleView!=null){
    		mTitleView.setText(title);
    	}
    }

    public void setPhotoTile(String title) {
    	if(mPhotoTitleView!=null){
    		mPhotoTitleView.setText(title);
    	}
    }

    /**
     * actionID is the raw id of the clicked view. setSelect also sends R.id.biv_actionbar_back by
     * itself when the selection drops to zero.
     */
    public interface OnActionBarClickListener {

        public void onActionBarClick(int actionID);
    }

    public void setActionBarListener(OnActionBarClickListener listener) {

        mActionBarListener = listener;
    }

    /**
     * mAddView, the select items and the photo bar items are optional here. mMoreView, mShareView
     * and mDeleView are used without a check once both bars exist.
     */
    private void onViewListener() {
        if (mHeadView != null && mActionbarView != null) {
        	mHeadView.findViewById(R.id.biv_head_back).setOnClickListener(this);
            if(null != mAddView) {
            	mAddView.setOnClickListener(this);
            }
            mActionbarView.findViewById(R.id.biv_actionbar_back).setOnClickListener(this);
            mMoreView.setOnClickListener(this);
            mShareView.setOnClickListener(this);
            mDeleView.setOnClickListener(this);
            if (null != mSelectView) {
                mSelectView.setOnClickListener(this);
            }

            if(null != mSelectAllView){
            	mSelectAllView.setOnClickListener(this);
            }
            if(null != mDeselectAllView)
            {
            	mDeselectAllView.setOnClickListener(this);
            }

        	if(null != mPhotoShareView) {
        		mPhotoShareView.setOnClickListener(this);
        	}
        	if(null != mPhotoDelView) {
        		mPhotoDelView.setOnClickListener(this);
        	}
        	if(null != mPhotoDownView) {
        		mPhotoDownView.setOnClickListener(this);
        	}
        }
    }

    /**
     * Changes both the enabled state and the icon, so the share button both looks and behaves
     * disabled.
     */
    public void setShareAble(boolean able) {
        if (mShareView != null) {
            mShareView.setEnabled(able);
            mShareIcon.setImageResource(able ? R.drawable.cloud_logo_actionbar_share : R.drawable.cloud_logo_actionbar_share_unable);
        }
    }

    /**
     * Rename is hidden rather than disabled, unlike share, delete and more.
     */
    public void setRenameAble(boolean able) {
        if (mRenameView != null) {
            mRenameView.setVisibility(able ? View.VISIBLE : View.GONE);
        }
    }

    public void setDeleAble(boolean able) {
        if (mDeleView != null) {
            mDeleView.setEnabled(able);
        }
    }

    public void setMoreAble(boolean able) {
        if (mMoreView != null) {
            mMoreView.setEnabled(able);
        }
    }

    /**
     * Only swaps the add icon. The button keeps its listener, so its clicks are still forwarded.
     */
    public void setActionAble(boolean able) {
        if(mAddView!=null) {
            if(able) {
            	mAddView.setImageDrawable(mResources.getDrawable(R.drawable.cloud_add));
            } else {
            	mAddView.setImageDrawable(mResources.getDrawable(R.drawable.cloud_add_unable));
            }
		}
    }

    public void isShowCheckItem(boolean isShow) {
        if (mCheckedView != null) {
            if (isShow) {
                mCheckedView.setVisibility(View.VISIBLE);
            } else {
                mCheckedView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Popup items close their own window first, so the popup is gone before the listener runs.
     * Every id is forwarded, whether or not it matches a case.
     */
    @Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.cloud_download:
			case R.id.cloud_rename:
				if (mMoreWindow != null && mMoreWindow.isShowing()) {
					mMoreWindow.dismiss();
				}
				break;
			case R.id.cloud_select_all:
			case R.id.cloud_deselect_all:
				if (mSelectWindow != null && mSelectWindow.isShowing()) {
					mSelectWindow.dismiss();
				}
				break;
			case R.id.cloud_share_cloud:
				if (mShareWindow != null && mShareWindow.isShowing()) {
					mShareWindow.dismiss();
				}
				break;
			default:
				break;
		}
		if(mActionBarListener != null) {
			mActionBarListener.onActionBarClick(v.getId());
		}
	}

	/**
	 * select is a delta added to the current count, not a new total. For example, with mSelected
	 * 3, select +4 and total 5, the count reaches 7 and is clamped to 5, so "deselect all" is
	 * shown.
	 */
	public void setSelect(int select, int total) {
        // A delta that would take the count below zero is ignored entirely. For example, mSelected
        // 0 with select -1 changes nothing.
        if((mSelected + select) >= 0) {
            mSelected += select;
            if(mSelected > 0 && total > 0) {
                // Clamps the count to total so that "select all" cannot overshoot the number of
                // items.
                if(mSelected >= total) {
                	mSelected = total;
                }

                // Toggles "select all" and "deselect all" only after the select popup has been
                // built.
                if (null != mSelectAllView && null != mDeselectAllView) {
                    if (mSelected == total) {
                        mSelectAllView.setVisibility(View.GONE);
                        mDeselectAllView.setVisibility(View.VISIBLE);
                    } else {
                        mDeselectAllView.setVisibility(View.GONE);
                        mSelectAllView.setVisibility(View.VISIBLE);
                    }
                }

                if (CloudUtils.checkNetworkConnection(mUI.mContext)) {
                    setShareAble(true);
                    // Share is allowed for exactly one item, or for any count in CloudAlbumUI.
                    // Rename is shown only for exactly one item in CloudAlbumSetUI. With mSelected
                    // 2 in an album-set screen, both share and rename turn off.
                    setShareAble(mSelected == 1 || mUI instanceof CloudAlbumUI);
                    setRenameAble(mSelected == 1 && mUI instanceof CloudAlbumSetUI);
                    setDeleAble(mSelected > 0);
                    setMoreAble(mSelected > 0);
                } else {
                    setShareAble(false);
                    setRenameAble(false);
                    setDeleAble(false);
                    setMoreAble(false);
                }

                if (mCheckedView != null) {
                    mCheckedView.setText(String.format(mResources.getString(R.string.cloud_actionbar_checked), mSelected));
                }
            } else {
            	mSelected = 0;
                if (null != mSelectAllView && null != mDeselectAllView) {
                    mDeselectAllView.setVisibility(View.GONE);
                    mSelectAllView.setVisibility(View.VISIBLE);
                }
                if(mActionBarListener != null) {
		           	mActionBarListener.onActionBarClick(R.id.biv_actionbar_back);
                }
            }
        }
	}

    /**
     * The popup is built on first use and then reused. It is anchored below the select view with
     * no offset, and a call while it is showing does nothing.
     */
    public void showSelectView() {
        if (mSelectWindow == null) {
            initSelectView();
        }
        if (!mSelectWindow.isShowing()) {
            mSelectWindow.showAsDropDown(mSelectView, 0, 0);
        }
	}

    public void showMoreView() {
        if (mMoreWindow == null) {
            initMoreView();
        }
        if (!mMoreWindow.isShowing()) {
            mMoreWindow.showAsDropDown(mMoreView, 0, 0);
        }
	}

    public void showShareView() {
        if (mShareWindow == null) {
            initShareView();
        }
        if (!mShareWindow.isShowing()) {
            mShareWindow.showAsDropDown(mShareView, 0, 0);
        }
	}

	/**
	 * All three popups are set up the same way: wrap-content size, a background drawable, and
	 * focusable and outside-touchable, so a tap outside closes them.
	 */
	private void initMoreView() {
        View layout = LayoutInflater.from(mActivity).inflate(R.layout.cloud_action_popview, null);
        mMoreWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mMoreWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.cloud_pop_bg));
        mMoreWindow.setOutsideTouchable(true);
        mMoreWindow.setSplitTouchEnabled(false);
        mMoreWindow.setFocusable(true);
        mRenameView = layout.findViewById(R.id.cloud_rename);
        mRenameView.setOnClickListener(this);
        TextView download = (TextView)layout.findViewById(R.id.cloud_download);
        SCGUtils.setSCGTypeface(download);
        download.setOnClickListener(this);
        SCGUtils.setSCGTypeface((TextView)layout.findViewById(R.id.cloud_rename));

        // The starting rename visibility is decided once at build time: album-set UI only, and
        // hidden if more than one item is already selected. After that, setSelect keeps it up to
        // date.
        setRenameAble(mUI instanceof CloudAlbumSetUI);
        if(mSelected > 1) {
            setRenameAble(false);
        }
    }

	private void initShareView() {
        View layout = LayoutInflater.from(mActivity).inflate(R.layout.cloud_share_popview, null);
        mShareWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mShareWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.cloud_pop_bg));
        mShareWindow.setOutsideTouchable(true);
        mShareWindow.setSplitTouchEnabled(false);
        mShareWindow.setFocusable(true);
        TextView share = (TextView)layout.findViewById(R.id.cloud_share_cloud);
        SCGUtils.setSCGTypeface(share);
        share.setOnClickListener(this);
    }

	private void initSelectView() {
        View layout = LayoutInflater.from(mActivity).inflate(R.layout.cloud_select_popview, null);
        mSelectWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mSelectWindow.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.cloud_pop_bg));
        mSelectWindow.setOutsideTouchable(true);
        mSelectWindow.setSplitTouchEnabled(false);
        mSelectWindow.setFocusable(true);
        mSelectAllView = (TextView) layout.findViewById(R.id.cloud_select_all);
        SCGUtils.setSCGTypeface(mSelectAllView);
        mSelectAllView.setOnClickListener(this);
        mDeselectAllView = (TextView)layout.findViewById(R.id.cloud_deselect_all);
        SCGUtils.setSCGTypeface(mDeselectAllView);
        mDeselectAllView.setOnClickListener(this);
    }

    /**
     * Showing the head bar puts it into photo mode: the photo title is visible while the regular
     * title, second line and add button are hidden. Hiding it flips those children back while the
     * head itself goes away.
     */
    public void showHeadBar(boolean isShow) {

    	if(mHeadView != null) {

    		mHeadView.setVisibility(isShow ? View.VISIBLE : View.GONE);

    		mTitleView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    		if(mPhotoTitleView != null) {
    			mPhotoTitleView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    		}
    		mHeadLine2.setVisibility(isShow ? View.GONE : View.VISIBLE);
    		mAddView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    	}

    }

    /**
     * Toggles only the action bar. Unlike showActionbar, it neither resets the counter nor changes
     * the head.
     */
    public void showEditBar(boolean isShow) {

    	if(mActionbarView != null){
    		mActionbarView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    	}

    }

    /**
     * Shows or hides both bars together, which differs from the mutually exclusive showActionbar.
     */
    public void showBar(boolean isShow) {

    	showHeadBar(isShow);
    	showEditBar(isShow);
    }

    public void showPhotoEditView(boolean isShow) {

    	if(mPhotoEditBarView != null) {
    		mPhotoEditBarView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
    }

    public boolean isShowPhotoEditBar() {
    	return mPhotoEditBarView != null && mPhotoEditBarView.getVisibility() == View.VISIBLE;
    }


	/**
	 * Moves the photo edit bar and the head bar together.
	 */
	public void showPhotoBar(boolean isShow) {

		showPhotoEditView(isShow);

		if(mHeadView != null) {

    		mHeadView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    	}
	}

	/**
	 * Changes only the icon. The view id sent to the listener stays biv_actionbar_more, so the
	 * receiver must know which meaning is active.
	 */
	public void switchIconToDown(boolean isSwitch) {

		if(mMoreView != null) {

			if(isSwitch) {
				mMoreView.setImageResource(R.drawable.cloud_download);
			} else {
				mMoreView.setImageResource(R.drawable.cloud_actionbar_more);
			}
		}
	}

	/**
	 * Same idea for the add button: the upload icon replaces the add icon, but clicks still report
	 * btvadd_action.
	 */
	public void switchIconToUp(boolean isSwitch) {

		if(mAddView != null) {

			if(isSwitch) {
				mAddView.setImageResource(R.drawable.cloud_upload);
			} else {
				mAddView.setImageResource(R.drawable.cloud_add);
			}
		}
	}

	public void setPhotoDelAble(boolean isShow) {

		if(mPhotoDelView != null) {
			mPhotoDelView.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	public void hideAddView(boolean isHide) {

		if(mAddView != null) {

			mAddView.setVisibility(isHide ? View.GONE : View.VISIBLE);
			mHeadLine2.setVisibility(isHide ? View.GONE : View.VISIBLE);
		}
	}

	public void hideDelItem(boolean isHide) {

		if(mDeleView != null) {

			mDeleView.setVisibility(isHide ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Looks up the outside bar again on each call and reattaches listeners. If the bar is not
	 * found, the share and download fields keep their earlier values.
	 */
	public void showOutsideBar(boolean isShow) {

	    mOutsideBarView = (LinearLayout)mUI.getRootView().findViewById(R.id.outside_edit_bar_layout);
		if(mOutsideBarView != null) {

			mOutsideBarView.setVisibility(isShow ? View.VISIBLE : View.GONE);
			mOutsideShareBarView = (LinearLayout) mOutsideBarView.findViewById(R.id.outside_edit_share_linear);
			mOutsideDownBarView = (LinearLayout) mOutsideBarView.findViewById(R.id.outside_edit_down_Linear);
		}

		if(mOutsideShareBarView != null) {

			mOutsideShareBarView.setOnClickListener(this);
		}

		if(mOutsideDownBarView != null) {

			mOutsideDownBarView.setOnClickListener(this);
		}
	}

	public void setEnablePhotoEditView(boolean isShow) {

		if(mPhotoShareView != null) {
			mPhotoShareView.setEnabled(isShow);
		}

		if(mPhotoDelView != null) {
			mPhotoDelView.setEnabled(isShow);
		}

		if(mPhotoDownView != null) {
			mPhotoDownView.setEnabled(isShow);
		}
	}

	/**
	 * Affects only the views found by the latest showOutsideBar. Before that method is first
	 * called, this does nothing.
	 */
	public void setEnableOutsideView(boolean isShow) {

		if(mOutsideShareBarView != null) {
			mOutsideShareBarView.setEnabled(isShow);
		}

		if(mOutsideDownBarView != null) {
			mOutsideDownBarView.setEnabled(isShow);
		}
	}

	/**
	 * true starts the animation with show set to true; false stops it.
	 */
	public void showLoadingBar(boolean b){
		if(b){
			startBarLoadingAnim(b);
		}else{
			stopBarLoadingAnim();
		}
	}

	/**
	 * Reports the loading bar's isShown result and logs it. It returns false when no loading bar
	 * view is held.
	 */
	public boolean isShowSyncLoading() {
		boolean b = false;
		if(mLoadingBar != null) {
			b = mLoadingBar.isShown();
			Log.i("CloudActionbar", "isShow = " + b);
		}
		return b;
	}

	/**
	 * Sets the head and the action bar to the same state, unlike showActionbar.
	 */
	public void hideBar(boolean isHide) {

		if(mHeadView != null) {
			mHeadView.setVisibility(isHide ? View.GONE : View.VISIBLE);
		}

		if(mActionbarView != null) {
			mActionbarView.setVisibility(isHide ? View.GONE : View.VISIBLE);
		}
	}

	public void startBarLoadingAnim(boolean show){
		if(mLoadingAnim != null){
			mLoadingAnim.startAnim(show);
		}
	}

	public void stopBarLoadingAnim(){
		if(mLoadingAnim != null){
			mLoadingAnim.stopAnim();
		}
	}


}
