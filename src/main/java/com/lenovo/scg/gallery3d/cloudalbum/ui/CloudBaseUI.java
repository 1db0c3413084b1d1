/*
 * An abstract base view for cloud album pages that turns data-model callbacks into Messages on
 * mHandler and then updates its views. The Handler is created with the no-argument constructor, so
 * handleMessage runs on the looper of the thread that built the page. Depending on the code,
 * handleMessage refreshes the adapters, rebuilds the inflated layout, or shows dialogs and toasts.
 * Subclasses supply the layout ids and the hooks that showContentView runs in a fixed order: find
 * views, empty view, data binding, events. Sharing runs in steps: shareSelectedPics opens a
 * contact picker, getContactInfoById fills mListContact, setAskDlgInfo builds the prompt text, and
 * the outside-URL message sends that URL by SMS to each chosen contact.
 */
package com.lenovo.scg.gallery3d.cloudalbum.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudActivity;
import com.lenovo.scg.gallery3d.cloudalbum.adapter.CloudAlbumAdapter;
import com.lenovo.scg.gallery3d.cloudalbum.adapter.CloudAlbumSetAdapter;
import com.lenovo.scg.gallery3d.cloudalbum.adapter.CloudBaseAdapter;
import com.lenovo.scg.gallery3d.cloudalbum.adapter.CloudPhotoAdapter;
import com.lenovo.scg.gallery3d.cloudalbum.anim.CloudLoadingAnimation;
import com.lenovo.scg.gallery3d.cloudalbum.controller.ICloudBaseController;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudContact;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudData;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudPhoto;
import com.lenovo.scg.gallery3d.cloudalbum.model.CloudBaseModel;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the cloud album UI pages
 *
 */
public abstract class CloudBaseUI extends RelativeLayout implements
		CloudBaseModel.OnModelChangedListener, CloudActionbar.OnActionBarClickListener {
	protected CloudActivity mActivity = null;
	protected Context mContext = null;
	protected LayoutInflater mInflate = null;
	protected ICloudBaseController mController = null;
	protected CloudBaseAdapter mAdapter = null;
	/**
	 * Used in place of mAdapter when a message's arg1 page type is 3 (cases 4 and 13); every other
	 * page type goes to mAdapter.
	 */
	protected CloudPhotoAdapter mPhotoAdapter = null;
	
	protected View mLayout = null;
	protected ViewGroup mRootView = null;
	/**
	 * In this class it is read only after a delete finishes, where true adds a second toast built
	 * from sCloud_not_del.
	 */
	protected boolean mIsDefaultAlbum = false;
	/**
	 * Set true in onLoadingDataFinished before the refresh message is posted.
	 */
	protected boolean mIsLoadingFinished = false;
	/**
	 * Holds the last isShow flag passed to onShowSyncLoading, which is also forwarded to the
	 * adapter.
	 */
	protected boolean mSyncLoadingFinished = false;
	protected int mLastPos = 0;

	protected CloudActionbar mActionbar = null;
	/**
	 * getContactInfoById queries rows of the contacts Data table, filtered by their _id.
	 */
	protected static final Uri PHONES_WITH_PRESENCE_URI = ContactsContract.Data.CONTENT_URI;
	protected String mDlgContent = null;
	protected String mContactNames = null;
	protected String mPhotosUri = null;
	protected String mSMSMsgContent = null;
	/**
	 * getContactInfoById reads two of these columns: display_name and data1, which is the column
	 * Phone.NUMBER names.
	 */
	protected static final String[] CALLER_ID_PROJECTION = new String[] {
			"_id", "data1",
			"data3", 
			"display_name", 
			"contact_id",
			"contact_presence", 
			"contact_status",
			"data4",
			"send_to_voicemail"
			};
	/**
	 * Message shown by showNoSMSCard; isSMSExist sets it only for the unknown and absent SIM
	 * states, and any other state that is not ready leaves the previous value.
	 */
	protected String mSIMState = null;
	/**
	 * A non-cancelable spinner created in the constructor when an activity is given; several
	 * handler cases dismiss it once an operation ends.
	 */
	protected ProgressDialog mProgressDlg = null;
	private TelephonyManager mTelephonyManager = null;
	protected CloudLoadingAnimation mLoadingAnim = null;

	/**
	 * Contacts selected for sharing
	 */
	protected List<CloudContact> mListContact = new ArrayList<CloudContact>();

	/**
	 * handler for View update
	 */
	protected Handler mHandler = new Handler() {

		// Each message code triggers one UI reaction; the msg null check means a null message does
		// nothing.
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				// Codes 4, 12, 13, 14, 18, 19 and 20 come from this class's callback methods, and
				// onError posts any other code straight from its bundle; codes without a case fall
				// to default and are ignored.
				switch (msg.what) {
				case 5:
					removeLayout();
					showDlg(R.string.sCloud_not_login);
					break;

				case 6:
					showDlg(R.string.sCloud_network_busy);
					break;

				case 4:
					boolean isShowEmptyView = false;
					List<?> dataList = (List<?>) msg.obj;
					// arg1 carries the page type; for type 3, arg2 holds the clicked position
					// passed on to the photo adapter.
					if (3 == msg.arg1) {
						if(mPhotoAdapter != null) {
							mPhotoAdapter.setDataList((List<?>) msg.obj);
							mPhotoAdapter.setmClickPhoto(msg.arg2);
							mPhotoAdapter.notifyDataSetChanged();
							Log.i("HWJ", "msg.arg2 = " + msg.arg2);
						}
					} else {
						if(mAdapter != null) {
							mAdapter.setDataList((List<?>) msg.obj);
							mAdapter.notifyDataSetChanged();
						}
					}

					// The layout is rebuilt: the old root is detached, then a fresh copy is
					// inflated into the activity root and made visible. showContentView comes
					// next, so its hooks run against the new views.
					removeLayout();
					initmLayout();
					show();

			        // The empty view is shown only for a non-null list of size zero; a null list
			        // still shows the content view.
			        if (null != dataList && 0 == dataList.size()) {
                    	isShowEmptyView = true;
                	}
					showContentView(isShowEmptyView);
					if(mProgressDlg != null && mProgressDlg.isShowing()) {
						mProgressDlg.dismiss();
					}
					
					cancelEditActionBar();
                	Bundle msgData = msg.getData();
            	 	if(msgData != null) {
            	 		// onLoadingDataFinished stores this flag; true hides the action bar
            	 		// loading indicator, and false leaves it as it is.
            	 		boolean isSyncfinish = msgData.getBoolean("sync finish");
            	 		if(isSyncfinish) {
            	 			if(mActionbar != null) {
            	 				mActionbar.showLoadingBar(false);
            	 			}
            	 		}
            	 	}
					break;
					
				case 7:
					cancelEditActionBar();
					showDlg(R.string.sCloud_network_error);
					break;

				case 10:
					cancelEditActionBar();
					showDlg(R.string.sCloud_network_error);
					break;

				case 12:
					String outsideUrl = (String) msg.obj;
					sendMessageToUser(outsideUrl);
					break;
					
				case 11:
					removeLayout();
					showDlg(R.string.sCloud_malform_error);
					break;
				// With a network the error dialog is shown, and its OK button dismisses the
				// progress dialog. Without one, only a toast appears, so the spinner is dismissed
				// here directly.
				case 8:
					removeLayout();
					if(CloudUtils.checkNetworkConnection(mContext)) {
						showDlg(R.string.sCloud_network_loading_err);
					} else {
						Toast.makeText(mContext, R.string.sCloud_network_not_link, Toast.LENGTH_SHORT).show();
						if(mProgressDlg != null && mProgressDlg.isShowing()) {
							mProgressDlg.dismiss();
						}
					}
					break;
					
				case 9:	
					removeLayout();
					Toast.makeText(mContext, R.string.sCloud_empty, Toast.LENGTH_SHORT).show();
					
					break;
				case 18:
					CloudPhoto photo = (CloudPhoto)msg.obj;
					if((mAdapter != null) && (photo != null)) {
						// The empty view is hidden first because the page is about to hold at
						// least one photo.
						showOrHideEmptyView(false);
						// arg1 is the page type: 2 = inside an album, 1 = album set
						if(2 == msg.arg1) {
							((CloudAlbumAdapter)mAdapter).addPhoto(photo);
						} else if (1 == msg.arg1) {
							((CloudAlbumSetAdapter)mAdapter).addPhoto(photo);
						}
						mAdapter.notifyDataSetChanged();
					}
					break;
				case 19:
					int pageType = msg.arg1;
					// Page type 2 updates the photo in the album adapter and redraws. Other types
					// only change the shared CloudData photo list, with no adapter refresh.
					if (2 == pageType) {
						CloudPhoto downloadPhoto = (CloudPhoto)msg.obj;
						if (downloadPhoto != null) {
							((CloudAlbumAdapter)mAdapter).updatePhoto(downloadPhoto);
						}
						mAdapter.notifyDataSetChanged();
					} else {
						if (CloudData.getmPhotoList() != null) {
							CloudPhoto downloadPhoto = (CloudPhoto)msg.obj;
							List<CloudPhoto> listPhotos = CloudData.getmPhotoList();
							for (CloudPhoto photoInfo : listPhotos) {
								// Marks the list entry whose photo id equals the downloaded
								// photo's parent id by calling setmPhotoDownload(1).
								if (downloadPhoto != null && downloadPhoto.getmParentId().equals(photoInfo.getmPhotoId())) {
									photoInfo.setmPhotoDownload(1);
								}
							}
						}
					}
					break;
					
				case 17:
					removeLayout();
					if(CloudUtils.checkNetworkConnection(mContext)) {
						Toast.makeText(mContext, R.string.sCloud_network_loading_err, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, R.string.sCloud_network_not_link, Toast.LENGTH_SHORT).show();
						if(mProgressDlg != null && mProgressDlg.isShowing()) {
							mProgressDlg.dismiss();
						}
					}
					break;
				case 13:
					List<?> delPhotoDataList = (List<?>) msg.obj;
					if (mActivity != null) {
						// Flags on the activity that cloud content changed, before the lists are
						// refreshed.
						mActivity.mIsCloudChange = true;
					}
					if (3 == msg.arg1) {
						if(mPhotoAdapter != null) {
							mPhotoAdapter.setDataList((List<?>) msg.obj);
							if (null != delPhotoDataList && 0 == delPhotoDataList.size()) {
								// An emptied photo list shows the empty view. Otherwise the
								// activity first moves to the next photo, then the adapter
								// redraws.
								showOrHideEmptyView(true);
							} else {
								if (mActivity != null) {
									mActivity.switchNextPhoto();
									mPhotoAdapter.notifyDataSetChanged();
								}
							}
						}
					} else {
						if(mAdapter != null) {
							if (null != delPhotoDataList && 0 == delPhotoDataList.size()) {
								showOrHideEmptyView(true);
							}
							mAdapter.setDataList((List<?>) msg.obj);
							mAdapter.notifyDataSetChanged();
						}
					}
					mProgressDlg.dismiss();
					Toast.makeText(mContext, R.string.sCloud_del_successful, Toast.LENGTH_SHORT).show();

					if (mIsDefaultAlbum) {
						Toast.makeText(mContext, R.string.sCloud_not_del, Toast.LENGTH_SHORT).show();
					}
					cancelEditActionBar();
					break;
				case 14:
					if (mAdapter != null) {
						mAdapter.setDataList((List<?>) msg.obj);
						mAdapter.notifyDataSetChanged();
						mProgressDlg.dismiss();
						Toast.makeText(mContext, R.string.sCloud_rename_successful, Toast.LENGTH_SHORT).show();
						cancelEditActionBar();
					}
					break;
				case 15:
					removeLayout();
					showDlg(R.string.sCloud_network_not_link);
					break;
				case 16:
					showDlg(R.string.sCloud_server_error);
					break;
				// onShowSyncLoading encodes its boolean as arg1 1 or 0; any value other than 1
				// hides the indicator.
				case 20:
					if (mActionbar != null) {
						int intShow = msg.arg1;
						boolean isShow = false;
						if (1 == intShow) {
							isShow = true;
						}
						mActionbar.showLoadingBar(isShow);
					}
					break;
				case 21:
					Toast.makeText(mContext, R.string.sCloud_network_not_link, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * Builds a dialog with the tip title and a message from the given string resource. Its OK
	 * button dismisses the spinner, then either resets the action bar selection or, with no
	 * network, shows a toast.
	 */
	private void showDlg(int viewId) {
		String str = mContext.getResources().getString(viewId);
		AlertDialog.Builder  dlg = createCloudDlg(mContext.getResources().getString(R.string.sCloud_dlg_tip), str);
		dlg.setNegativeButton(mContext.getResources().getString(R.string.sCloud_dlg_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mProgressDlg != null && mProgressDlg.isShowing()) {
					mProgressDlg.dismiss();
				}
				if (CloudUtils.checkNetworkConnection(mContext)) {
					cancelEditActionBar();
				} else {
					Toast.makeText(mContext, R.string.sCloud_network_not_link, Toast.LENGTH_SHORT).show();	
				}
			}
		});
		AlertDialog dialog = dlg.create();
		SCGUtils.setSCGTypeface(dialog);
		dialog.show();
	}

	/**
	 * Create a dialog builder with the given title and message
	 *
	 * @param title
	 * @param message
	 * @return the builder, or null if there is no activity
	 */
	public AlertDialog.Builder createCloudDlg(String title, String message) {
		AlertDialog.Builder dlg = null;
		if (mActivity != null) {
			dlg = new AlertDialog.Builder(mActivity);
			dlg.setTitle(title);
			dlg.setMessage(message);
		}
		return dlg;
	}
	
	/**
	 * Sets up the progress dialog and inflates the layout
	 * @param activity
	 */
	public CloudBaseUI(CloudActivity activity, Bundle savedInstanceState) {
		// mContext is the application context and is used for resources and the inflater. The
		// progress dialog is built on the activity itself, as dialogs need an activity window.
		// initmLayout runs last because it needs mInflate from above.
		super(activity);
		mActivity = activity;
		if (null != mActivity) {
			mContext = mActivity.getApplicationContext();

			if(null != mActivity) {
				mProgressDlg = new ProgressDialog(mActivity);
				mProgressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDlg.setIndeterminate(false);
				mProgressDlg.setCancelable(false);
				mProgressDlg.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						// If the spinner is shown while offline, it is dismissed at once so it
						// does not stay on screen.
						if (!CloudUtils.checkNetworkConnection(mContext)) {
							mProgressDlg.dismiss();
							Log.i("HWJ", "mProgressDlg ----- dismiss()---- ");
						}
						Log.i("HWJ", "mProgressDlg ----- setOnShowListener()---- ");
						
					}
				});
				mInflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
			}

		}
		initmLayout();
	}

	/**
	 * DataBingding Controler
	 * @param controller The Controler Object
	 */
	public void setController(ICloudBaseController controller) {
		mController = controller;
	}

	public void setAdapter(CloudBaseAdapter adapter) {
		mAdapter = adapter;
	}
	
	public void setPhotoAdapter(CloudPhotoAdapter adapter) {
		mPhotoAdapter = adapter;
	}
	
	/**
	 * init mLayout and mRootView
	 */
	protected void initmLayout() {
		// inflate with a non-null root attaches the layout to the activity root and returns that
		// root, so mLayout is the activity root. Each call adds another copy, which is why callers
		// run removeLayout first.
		mLayout = mInflate.inflate(getLayoutId(), mActivity.getRootView());

		mRootView = ((ViewGroup) mLayout.findViewById(getRootViewId()));
	}

	abstract protected int getLayoutId();

	abstract protected int getRootViewId();

	protected View getLayout() {
		return mLayout;
	}

	/**
	 * the root view of this page's layout
	 */
	@Override
	public View getRootView() {
		// Overrides View.getRootView, so callers get this page's inflated root instead of the top
		// of the view hierarchy; it is null until initmLayout finds it.
		return mRootView;
	}

	public void removeLayout() {
		if(mActivity != null && mRootView != null) {
			// Only the page root is detached; mLayout, which is the activity root, stays in place.
			mActivity.getRootView().removeView(mRootView);
		}
	}

	/**
	 * Whether a ready SIM card exists
	 * @return
	 */
	public boolean isSMSExist() {
		boolean isSIMExist = false;
		mTelephonyManager = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager != null) {
            // Only SIM_STATE_READY returns true. A state such as PIN required returns false
            // without updating mSIMState.
            switch (mTelephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_READY:
                isSIMExist = true;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                mSIMState = mContext.getString(R.string.sCloud_sms_unknown);
                isSIMExist = false;
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
                mSIMState = mContext.getString(R.string.sCloud_sms_not_exist);
                isSIMExist = false;
                break;
            }
        }
		return isSIMExist;
	}

	@Override
	public void onLoadingDataFinished(List<?> cloudDataList, int pageType, int clickPos, boolean isSyncFinish) {
		Log.i("HWJ", "CloudBaseUI onLoadingDataFinished() start");
		mIsLoadingFinished = true;
		// Packs the result into code 4: arg1 is the page type, arg2 the clicked position, obj the
		// list, and the bundle carries the sync flag.
		Message finishMsg = mHandler.obtainMessage();
		Bundle finishBundle = new Bundle();
		finishBundle.putBoolean("sync finish", isSyncFinish);
		finishMsg.what = 4;
		finishMsg.arg1 = pageType;
		finishMsg.arg2 = clickPos;
		finishMsg.obj = cloudDataList;
		finishMsg.setData(finishBundle);
		mHandler.sendMessage(finishMsg);
		Log.i("HWJ", "clickPos = " + clickPos);
		Log.i("HWJ", "CloudBaseUI onLoadingDataFinished() end");
	}

	@Override
	public void onGetOutsideUrlFinished(String urlStr) {
		Message getUrlFinishMsg = mHandler.obtainMessage();
		// Code 12 leads to sendMessageToUser with this URL on the handler thread.
		getUrlFinishMsg.what = 12;
		getUrlFinishMsg.obj = urlStr;
		mHandler.sendMessage(getUrlFinishMsg);
	}

	@Override
	public void onDeleteFinished(List<?> cloudDataList, int pageType) {
		Message delFinishMsg = mHandler.obtainMessage();
		delFinishMsg.what = 13;
		delFinishMsg.obj = cloudDataList;
		delFinishMsg.arg1 = pageType;
		mHandler.sendMessage(delFinishMsg);
	}
	
	@Override
	public void onShowSyncLoading(boolean isShow) {
		// The flag reaches the adapter at once, while the action bar change waits for the handler
		// as code 20.
		mSyncLoadingFinished = isShow;
		if(mAdapter != null) {
			mAdapter.setSyncFinishedFlag(mSyncLoadingFinished);
		}
    	Message syncMsg = mHandler.obtainMessage();
    	syncMsg.what = 20;
    	if (isShow) {
    		syncMsg.arg1 = 1;
    	} else {
    		syncMsg.arg1 = 0;
    	}
    	mHandler.sendMessage(syncMsg);
    }
	
	public void addPhoto(CloudPhoto photo, int pageType) {
		// obtainMessage(what, arg1, arg2, obj) puts the page type in arg1, which case 18 reads to
		// choose the adapter type.
		mHandler.sendMessage(mHandler.obtainMessage(18, pageType, 0, photo));
	}
	
	public void updatePhoto(CloudPhoto photo, int pageType) {
		mHandler.sendMessage(mHandler.obtainMessage(19, pageType, 0, photo));
	}

	@Override
	public void onRenameFinished(List<?> cloudDataList) {
		Message renameMsg = mHandler.obtainMessage();
		renameMsg.what = 14;
		renameMsg.obj = cloudDataList;
		mHandler.sendMessage(renameMsg);
	}

	@Override
	public void onError(Bundle bundle) {
		if (null != bundle) {
			// The error code becomes the message code directly; for example, 15 shows the
			// not-linked dialog. Bundle.getInt returns 0 when the key is absent, which the handler
			// ignores.
			int errorCode = bundle.getInt("cloud_error");
			Message errhMsg = mHandler.obtainMessage();
			errhMsg.what = errorCode;
			mHandler.sendMessage(errhMsg);
		}
	}
	public void show() {
		if(mRootView != null) {
			mRootView.setVisibility(View.VISIBLE);
		}
	}
	public void hide() {
		if(mRootView != null) {
			mRootView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * request the data from the controller
	 */
	public void loadingCloudData(Bundle savedInstanceState) {
		// Does nothing until setController has been called.
		if(mController != null) {
			mController.requestData(savedInstanceState);
		}
	}

	/**
	 * request updated data from the controller
	 */
	public void updateData() {
		if (mController != null) {
			mController.requestUpdateData();
		}
	}

	public abstract void destory();
	
	public abstract void onBackPressed();

	public abstract void onActivityResult(int requestCode, Intent result);
	
	/**
	 * Whether the empty page display
	 *
	 * @param showFlag  true show empty page, others not show
	 */
	protected abstract void showOrHideEmptyView(boolean showFlag);

	/**
	 * findViewsId
	 */
	protected abstract void findViewsId();
	/**
	 * show the content layout with its action bar and bound data
	 */
	public void showContentView(boolean isShowEmptyView) {
		// Runs the subclass hooks in a fixed order. A new CloudActionbar is created on each call
		// and replaces any earlier one.
		findViewsId();
		mActionbar = new CloudActionbar(mActivity, this);
		if (mActionbar != null) {
			mActionbar.setActionBarListener(this);
		}
		showOrHideEmptyView(isShowEmptyView);
		dataBindingView();
		dealwithEvents();
	}

	/**
	 * data binding
	 */
	protected abstract void dataBindingView();

	/**
	 * deal with the events.
	 */
	protected abstract void dealwithEvents();

	/**
	 * Share selected photos
	 */
	protected void shareSelectedPics(){
		// Checks the network first, then the SIM. The picker result comes back with request code
		// 39321, and the intent's "limit" extra is set to 20.
		if (CloudUtils.checkNetworkConnection(mContext)) {
			if (isSMSExist()) {
		        Intent intent = new Intent(
		                "android.intent.action.contacts.list.PICKMULTIPHONEANDEMAILS");
		        intent.setType("vnd.android.cursor.dir/phone_v2");
		        intent.putExtra("limit", 20);
		        if(mActivity != null) {
		        	mActivity.startActivityForResult(intent, 39321);
		        }
			} else {
				showNoSMSCard();
			}
		} else {
			Toast.makeText(mContext, R.string.sCloud_network_not_link, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void showNoSMSCard() {
		AlertDialog.Builder dlg = createCloudDlg(mContext.getResources().getString(R.string.sCloud_dlg_tip), mSIMState);
		if (dlg != null) {
			dlg.setNegativeButton(mContext.getResources().getString(R.string.sCloud_dlg_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancelEditActionBar();
				}
			});
			AlertDialog dialog = dlg.create();
			SCGUtils.setSCGTypeface(dialog);
			dialog.show();
		}
	}
	
	/**
     * Get contact info by id
     * and fill the contact list.
     * @param contactsId
     */
	protected void getContactInfoById(long[] contactsId) {
		// An empty array returns early and leaves the previous mListContact unchanged.
		if (contactsId.length == 0) 
			return;
    	
    	// Joins the ids with commas; for example, {5, 9, 12} gives the selection "_id IN
    	// (5,9,12)".
    	StringBuilder idSetBuilder = new StringBuilder();
        boolean isFirstIdForQuery = true;
        for (long id:contactsId) {
            if (isFirstIdForQuery) {
            	isFirstIdForQuery = false;
            	idSetBuilder.append(id);
            } else {
            	idSetBuilder.append(',').append(id);
            }
        }
    	Cursor cursor = null;
    	String selection = null;
        if (idSetBuilder.length() > 0) {
            selection = "_id IN ("+idSetBuilder.toString() + ")";
            cursor = mContext.getContentResolver().query(
            		PHONES_WITH_PRESENCE_URI, CALLER_ID_PROJECTION, selection, null, null);
        }
		if (cursor != null) {
			try {
			    mDlgContent = null;
			    String phoneNum;
			    String contactName;
			    if (mListContact != null) {
			    	// Clearing first means each query replaces the earlier selection instead of
			    	// adding to it.
			    	mListContact.clear();
			    }
				// Each row becomes one CloudContact holding the display name and number read from
				// the row.
				while (cursor.moveToNext()) {
					CloudContact emailContactInfo = new CloudContact();
					int index = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME); 
					contactName = cursor.getString(index);
					emailContactInfo.setmContactName(contactName);
					Log.i("HWJ", "onActivityResult  contactName = " + contactName);
					phoneNum = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					emailContactInfo.setmContactNumber(phoneNum);
					Log.i("HWJ", "onActivityResult  phoneNum = " + phoneNum);
					mListContact.add(emailContactInfo);
				}
			} finally {
				mDlgContent = null;
				cursor.close();
			}
		}
	}
    
    /**
     * Joins contact names with commas: three contacts A, B and C give "A,B,C", and a single
     * contact gives "A". The result fills the sCloud_dlg_share_content string in mDlgContent. With
     * an empty list, mContactNames stays null.
     */
    public void setAskDlgInfo() {
		mContactNames = null;
        if (null != mListContact && mContext != null) {
			for (int i = 0; i < mListContact.size(); i++) {
				if (null == mContactNames) {
					if (null != mListContact.get(i)) {
						if (1 == mListContact.size()) {
							mContactNames = mListContact.get(i).getmContactName();
						} else {
							mContactNames = mListContact.get(i).getmContactName() + ",";
						}
					}
				} else {
					if (i == mListContact.size() - 1) {
						mContactNames = mContactNames + mListContact.get(i).getmContactName();
					} else {
						mContactNames = mContactNames + mListContact.get(i).getmContactName() + ",";
					}
				}
	
			}
	        mDlgContent = mContext.getString(R.string.sCloud_dlg_share_content, mContactNames);
	        Log.i("HWJ", "mDlgContent = " + mDlgContent);
        }
    }
	/*
     * Send the share url by SMS to every selected contact.
     */
	
    protected void sendMessageToUser(String photosUri) {
        // A null URL does nothing, and the action bar and spinner are left as they are.
        if (null != photosUri) {

            try {
                // SmsManager is reached by reflection. getDefault is static, so the receiver
                // passed to invoke is ignored, and messages are sent without sent or delivery
                // intents.
                Class<?> smsMessageClazz = Class.forName("android.telephony.SmsManager");
                Method getDefault = smsMessageClazz.getMethod("getDefault");
                Object smsMessage = getDefault.invoke(smsMessageClazz);
                Method divideMessage = smsMessageClazz.getMethod("divideMessage", String.class);
                Method sendMultipartTextMessage = smsMessageClazz.getMethod("sendMultipartTextMessage", String.class, String.class,
                        ArrayList.class, ArrayList.class, ArrayList.class);
                String smsMsg = mContext.getString(R.string.sCloud_SMS_share_content, photosUri);
                if (null != mListContact) {
                    for (int i = 0; i < mListContact.size(); i++) {
                        String destinationAddress = mListContact.get(i).getmContactNumber();
                        Log.i("HWJ", "smsMsg = " + smsMsg);
                        // The text is split into SMS-sized parts for each contact and sent to that
                        // contact's number.
                        ArrayList<String> texts = (ArrayList<String>)divideMessage.invoke(smsMessage, smsMsg);
                        sendMultipartTextMessage.invoke(smsMessage, destinationAddress, null, texts, null, null);
                    }
                }
                Toast.makeText(mActivity, mContext.getString(R.string.sCloud_SMS_share_ok), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.i("CloudBaseUI", "SmsManager Exception e:" + e.getLocalizedMessage());
                e.printStackTrace();
            }
            cancelEditActionBar();
            if(mProgressDlg != null && mProgressDlg.isShowing()) {
                mProgressDlg.dismiss();
            }
        }
    }

	
	public void cancelEditActionBar() {
		// Calls setSelect(0, 0) on the action bar only while it is shown; it does nothing before
		// showContentView has created one.
		if(null != mActionbar && mActionbar.isShow()) {
			mActionbar.setSelect(0, 0);
		}
	}
	@Override
	public void onActionBarClick(int viewId) {
		Log.i("HWJ", "CloudBaseUI onActionBarClick() clickItemId = " + viewId);
		// Back goes to the subclass's onBackPressed, the count and share items open their action
		// bar views, and any other id is ignored.
		switch (viewId) {
		case R.id.biv_head_back:
			onBackPressed();
			break;
		case R.id.brl_actionbar_count:
			if(mActionbar != null) {
				mActionbar.showSelectView();
			}
			break;
		case R.id.brl_actionbar_share:
			if(mActionbar != null) {
				mActionbar.showShareView();
			}
			break;
		}
	}
}
