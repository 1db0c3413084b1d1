/*
 * Shows the grid of cloud albums and runs the actions on whole albums: opening one, multi-select
 * through the action bar, creating, renaming, deleting, downloading and sharing. While
 * mIsLoadingFinished is false, getLayoutId returns the loading layout and starts the loading
 * animation; once it is true, it returns the album grid layout. Item clicks and selection changes
 * arrive through the adapter listener set up in dealwithEvents, and action-bar buttons arrive
 * through onActionBarClick. Most of the work goes to the controller, with mProgressDlg shown while
 * it runs. When the bundle's folder-pick flag is set, a click returns the folder id and name as
 * the activity result instead of opening the album.
 */
package com.lenovo.scg.gallery3d.cloudalbum.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.gallery3d.cloudalbum.activity.CloudActivity;
import com.lenovo.scg.gallery3d.cloudalbum.adapter.CloudAlbumSetAdapter;
import com.lenovo.scg.gallery3d.cloudalbum.anim.CloudLoadingAnimation;
import com.lenovo.scg.gallery3d.cloudalbum.controller.ICloudAlbumSetController;
import com.lenovo.scg.gallery3d.cloudalbum.data.CloudAlbum;
import com.lenovo.scg.gallery3d.cloudalbum.service.CloudUpAndDownService;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Also listens to the loading animation so the activity can be finished when the animation reports
 * there is no layout to show.
 */
public class CloudAlbumSetUI extends CloudBaseUI implements CloudLoadingAnimation.OnSetLoadingPlayListener {

	/**
	 * Empty view.
	 */

	private ImageView mEmptyView = null;

	/**
	 * Stays null when the layout has no grid, and then adapter binding is skipped.
	 */
	private GridView mAlbumSetGridView = null;

	/**
	 * Set from the selected album when the rename dialog opens, and read by that dialog's OK
	 * handler.
	 */
	private String mSelectAlbumId = null;

	/**
	 * Filled by deleteAlbum and read later by the delete dialog's OK handler, so it is shared
	 * between the two. It is cleared at the start of each deletion and never holds the id "0".
	 */
	List<String> mAlbumIdList = new ArrayList<String>();

	/**
	 * bundle.
	 */

	private Bundle mBundle = null;

	/**
	 * Default structure.
	 * @param activity
	 * @param bundle
	 */

	public CloudAlbumSetUI(CloudActivity activity, Bundle bundle) {
		// mBundle must be assigned before initViews, because dealwithEvents reads the folder-pick
		// flag from it.
		super(activity,bundle);
		mBundle = bundle;
		// Views, adapter binding and listeners are wired once, during construction.
		initViews();
	}

	/**
	 * @return mController ;.
	 */

	private ICloudAlbumSetController getController() {
		// The cast assumes the base class's controller implements ICloudAlbumSetController; if it
		// does not, a ClassCastException is thrown.
		return (ICloudAlbumSetController)mController;
	}

	/**
	 * @return mAdapter ;.
	 */

	private CloudAlbumSetAdapter getAdapter() {
		return (CloudAlbumSetAdapter)mAdapter;
	}

	@Override
	public void destory() {

	}

	@Override
	protected int getLayoutId() {
		// This method has side effects as well as a result: it creates and starts the loading
		// animation or stops it. It is also called from onBackPressed, where those side effects
		// happen again.
		if (!mIsLoadingFinished) {
			// The animation is created once, and this object is registered as its listener so that
			// onSetLoadingPlay gets called.
			if (mLoadingAnim == null) {
				mLoadingAnim = new CloudLoadingAnimation(mContext, mActivity.getRootView());
				mLoadingAnim.setLoadingListener(this);
			}
			if (mLoadingAnim != null) {
				mLoadingAnim.startAnim(true);
			}
			return R.layout.cloud_loading;
		} else {
			// Once loading has finished, the animation is stopped before the grid layout id is
			// returned.
			if (mLoadingAnim != null) {
				mLoadingAnim.stopAnim();
			}
			return R.layout.cloud_album_set_ui;
		}
	}

	@Override
	protected int getRootViewId() {

		// This must follow the same mIsLoadingFinished test as getLayoutId, so the root id belongs
		// to the layout that was actually inflated.
		return !mIsLoadingFinished ? R.id.cloud_loading_layout : R.id.cloud_album_set_ui_view;
	}

	/**
	 * The order matters: the grid is looked up first, then the adapter is bound to it, then the
	 * adapter listener is installed.
	 */
	private void initViews() {
		findViewsId();
		dataBindingView();
		dealwithEvents();
	}

	@Override
	public void onBackPressed() {
		//cloud back button click
		AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_click_back_btn",
				null, 0);
		// While the selection action bar is showing, back clears the selection count instead of
		// leaving the page.
		if (mActionbar != null && mActionbar.isShow()) {
			mActionbar.setSelect(0, 0);
		} else {
			// The current state is taken from getLayoutId, which also restarts or stops the
			// loading animation as it answers.
			int layoutId = getLayoutId();
			if (layoutId == R.layout.cloud_loading) {
				ICloudAlbumSetController controller = getController();
				if (controller != null) {
					// During loading, the pending load is cancelled before the page is closed.
					controller.cancelLoadData();
					controller.closePage();
				}
			} else if (mActionbar != null) {
				ICloudAlbumSetController controller = getController();
				if (controller != null) {
					controller.closePage();
				}
			}
		}
	}

	@Override
	public void findViewsId() {
		// With no layout, mAlbumSetGridView stays null, and dataBindingView then does nothing.
		if (getLayout() != null) {
			mAlbumSetGridView = (GridView)getLayout().findViewById(R.id.album_set_gridview);
		}
	}

	@Override
	public void dataBindingView() {
		if (mAlbumSetGridView != null) {
			mAlbumSetGridView.setAdapter(getAdapter());
		}
	}

	@Override
	public void dealwithEvents() {
		CloudAlbumSetAdapter adapter = getAdapter();
		if (adapter != null) {
			// A missing flag reads as false from Bundle.getBoolean, so the adapter is then in
			// normal mode rather than folder-pick mode.
			adapter.isSelectFolder(mBundle.getBoolean("cloud select folder to upload photo"));
			adapter.setAdapterListener(new CloudAlbumSetAdapter.AdapterListener() {
				@Override
				public void onClick(int index, String id, String title) {
					// When offline, a click only shows a toast.
					if (CloudUtils.checkNetworkConnection(mContext)) {
						//cloud select multi folder
						if (mBundle.getBoolean("cloud select folder to upload photo")) {
							// Folder-pick mode returns the folder id and name with RESULT_OK and
							// finishes, so the album-opening path below is never reached.
							Bundle bundle = new Bundle();
							//cloud id
							bundle.putString("get multi folder id", id);
							//cloud name
							bundle.putString("get multi folder name", title);
							mActivity.setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
							mActivity.finish();
							return;
						}
						// While mSyncLoadingFinished is true, clicks that do not pick a folder are
						// ignored.
						if (mSyncLoadingFinished) return;
						boolean isSame = false;
						// isSame records a repeat click on the same position. For example,
						// clicking index 3 and then 3 again gives true; clicking 3 and then 5
						// gives false and sets mLastPos to 5.
						if (mLastPos == index) {
							isSame = true;
						} else {
							mLastPos = index;
							isSame = false;
						}
						//cloud select photo from cloud mode
						mIsLoadingFinished = false;
						// Clearing mIsLoadingFinished first makes the next getLayoutId call return
						// the loading layout while the album page starts.
						Bundle item = new Bundle();
						//cloud flag of 2 times click on the same item
						item.putBoolean("cloud click same id", isSame);
						//cloud id
						item.putString("cloud click album id", id);
						//cloud name
						item.putString("cloud click album name", title);
						getController().startAlbumPage(item);
					} else {
						Toast.makeText(mContext, R.string.sCloud_network_not_link, Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onSelect(boolean firstSelect) {
					// addNum is the count reported for the first selection. firstSelect true gives
					// setSelect(1, count), and false gives setSelect(-1, count).
					int addNum = 1;
					//cloud share
					if (CloudUtils.checkNetworkConnection(mContext)) {
						// Share and rename are enabled only while a connection is present.
						mActionbar.setShareAble(true);
						mActionbar.setRenameAble(true);
					} else {
						mActionbar.setShareAble(false);
						mActionbar.setRenameAble(false);
					}
					if (CloudUtils.checkNetworkConnection(mContext)) {
						// While mSyncLoadingFinished is true, the adapter is flagged and select
						// mode is not entered.
						if (mSyncLoadingFinished) {
							if (mAdapter != null) {
								((CloudAlbumSetAdapter)mAdapter).setSyncFinishedFlag(true);
							}
							return;
						}
						// Select mode is turned on in the adapter before the action bar is shown
						// with the new count.
						if (mAdapter != null) {
							((CloudAlbumSetAdapter)mAdapter).setSelectMode(true);
						}
						if (mActionbar != null) {
							mActionbar.showActionbar(true);
							//cloud fist time to click
							mActionbar.setSelect(firstSelect ? addNum : -1, ((CloudAlbumSetAdapter)mAdapter).getCount());
						}
					}
				}

			});
		}
	}

	private void showCreateAlbumDlg() {
		// The builder gets a title and no message. Offline, it gets a message and a Cancel button;
		// online, it gets an input view.
		AlertDialog.Builder dlg = createCloudDlg(mContext.getResources().getString(R.string.sCloud_dlg_title), null);

		if (CloudUtils.checkNetworkConnection(mContext) == false) {
			//cloud no network title
			dlg.setMessage(mContext.getResources().getString(R.string.sCloud_no_network));
			//cloud cancel
			dlg.setNegativeButton(mContext.getResources().getString(R.string.sCloud_dlg_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			AlertDialog dialog = dlg.create();
			SCGUtils.setSCGTypeface(dialog);
			dialog.show();
		} else {
			if (dlg != null) {
				// A new input view is inflated for each dialog, and the final EditText is captured
				// by the OK listener.
				View view = mInflate.inflate(R.layout.cloud_dlg_input, null);
				final EditText edit = (EditText)view.findViewById(R.id.cloud_dlg_input_text);
				dlg.setView(view);
				//cloud positive button event
				dlg.setPositiveButton(mContext.getResources().getString(R.string.sCloud_dlg_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int id) {
						//cloud ok button click
						AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_click_ok_button",
								null, 0);
						// Connectivity is checked again when OK is pressed, because it may have
						// changed while the dialog was open.
						if (CloudUtils.checkNetworkConnection(mContext)) {
							if (getController() != null) {
								// Here the name is checked untrimmed; only empty text gives the
								// "no name" toast.
								if (!TextUtils.isEmpty(edit.getText().toString()))  {
									Log.i("HWJ","edit.getText().toString() = " + edit.getText().toString());
									boolean isExist = false;
									if (getAdapter() != null) {
										// A name the adapter already reports as existing is
										// rejected with a toast, and no request is made.
										isExist = getAdapter().isExistAlbumName(edit.getText().toString());
									}
									if (isExist ) {
										Toast.makeText(mContext, R.string.sCloud_has_exist, Toast.LENGTH_SHORT).show();
									} else {
										// The controller creates the album while the progress
										// dialog shows the create message.
										getController().addNewAlbum(edit.getText().toString());
										if (mProgressDlg != null) {
											mProgressDlg.setMessage(mContext.getString(R.string.sCloud_create_progress_msg));
											mProgressDlg.show();
										}
									}
								} else {
									//cloud name null
									Toast.makeText(mContext, R.string.sCloud_no_create, Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							Toast.makeText(mContext, R.string.sCloud_network_not_link, Toast.LENGTH_SHORT).show();
							Log.i("HWJ","----------showCreateAlbumDlg() 275--------");
						}
					}
				} );
				dlg.setNegativeButton(mContext.getResources().getString(R.string.sCloud_dlg_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						//cloud cancel
						AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_click_cancle_button",
								null, 0);
						// Cancel also dismisses the progress dialog if it is showing.
						if (mProgressDlg != null) {
							mProgressDlg.dismiss();
						}
					}
				});
				AlertDialog dialog = dlg.create();
				SCGUtils.setSCGTypeface(dialog);
				dialog.show();
			}
		}
	}

	@Override
	public void onActionBarClick(int id) {
		// The base class handles the id first, then this page handles its own ids.
		super.onActionBarClick(id);

		Log.i("HWJ","CloudAlbumSetUI onActionBarClick()");
		switch (id) {
			case R.id.cloud_download:
			//cloud down load
			AnalyticsTracker.getInstance().trackEvent("category_CloudActivity",
					"action_CloudActivity_click_download_menu", null, 0);
			if (CloudUtils.checkNetworkConnection(mContext)) {
				// The cast assumes mAdapter is set. An empty or null selection returns quietly,
				// without a toast.
				List<CloudAlbum> selectedList = ((CloudAlbumSetAdapter)mAdapter).getSelectedAlbumList();
				if (selectedList == null || selectedList.isEmpty()) {
					return;
				}
				// The service gets an operation type and the selected albums as a parcelable list.
				// The cast requires the returned list to be an ArrayList. The edit bar is then
				// closed.
				Intent download = new Intent(mActivity, CloudUpAndDownService.class);
				Bundle bundle = new Bundle();
				//cloud service type download
				bundle.putInt("Cloud is upload or is download key", 17);
				bundle.putParcelableArrayList("Cloud upload list or download list key", (ArrayList<CloudAlbum>)selectedList);
				download.putExtras(bundle);
				mActivity.startService(download);
				cancelEditActionBar();
			} else {
				Toast.makeText(mContext, R.string.sCloud_network_not_link, Toast.LENGTH_SHORT).show();
			}
			break;
			case R.id.cloud_share_cloud:
			//cloud share
			AnalyticsTracker.getInstance().trackEvent("category_CloudActivity",
					"action_CloudActivity_click_share_menu", null, 0);
			Log.i("HWJ","CloudAlbumSetUI onActionBarClick() ACTIONBAR_CLOUD_SHARE");
			shareSelectedPics();
			break;
			case R.id.cloud_rename:
			//cloud rename
			AnalyticsTracker.getInstance().trackEvent("category_CloudActivity",
					"action_CloudActivity_click_rename_menu", null, 0);
			showRenameDlg();
			break;
			case R.id.btvadd_action:
			//cloud add album
			AnalyticsTracker.getInstance().trackEvent("category_CloudActivity",
					"action_CloudActivity_click_add_or_upload_menu", null, 0);
			if (CloudUtils.checkNetworkConnection(mContext)) {
			showCreateAlbumDlg();
			} else {
				Toast.makeText(mContext, R.string.sCloud_network_not_link, Toast.LENGTH_SHORT).show();
			}
			break;
			case R.id.biv_actionbar_delete:
			//cloud delete
			AnalyticsTracker.getInstance().trackEvent("category_CloudActivity",
					"action_CloudActivity_click_delete_menu", null, 0);
			deleteAlbum();
			break;
			case R.id.cloud_select_all:
			//cloud select all
			AnalyticsTracker.getInstance().trackEvent("category_CloudActivity",
					"action_CloudActivity_click_select_all_menu", null, 0);
			if (mActionbar != null) {
				// Select all reports the full adapter count both as the selected count and as the
				// total.
				int count = ((CloudAlbumSetAdapter)mAdapter).getCount();
				mActionbar.setSelect(count, count);
			}
			if (mAdapter != null) {
				((CloudAlbumSetAdapter)mAdapter).setSelectAll(true);
				mAdapter.notifyDataSetChanged();
			}
			break;
			case R.id.cloud_deselect_all:
			//cloud cencle select all
			AnalyticsTracker.getInstance().trackEvent("category_CloudActivity",
					"action_CloudActivity_click_dis_all_menu", null, 0);
			if (mActionbar != null) {
				// Deselect all resets the action bar count to zero and clears every selection in
				// the adapter.
				mActionbar.setSelect(0, 0);
			}
			if (mAdapter != null) {
				((CloudAlbumSetAdapter)mAdapter).setSelectAll(false);
				mAdapter.notifyDataSetChanged();
			}
			break;
			case R.id.biv_actionbar_more:
			if (mActionbar != null) {
				mActionbar.showMoreView();
				}
			break;
			case R.id.biv_actionbar_back:
			//cloud back button click
			AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_click_back_btn",
					null, 0);
			// Back in select mode hides the action bar, resets its arrow icons and clears the
			// selection, without leaving the page.
			if (mActionbar != null) {
				mActionbar.showActionbar(false);
				mActionbar.switchIconToDown(false);
				mActionbar.switchIconToUp(false);
			}
			if (mAdapter != null) {
				((CloudAlbumSetAdapter)mAdapter).setSelectAll(false);
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * After selecting the text messages will be sent.
	 * 
	 * @param content
	 */
	
	private void sendSMS(String content) {
		// An "smsto:" URI with no number lets the messaging app ask for the recipient, with the
		// body already filled in from content.
		Uri mSmsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO ,mSmsToUri);
		mIntent.putExtra("sms_body", content);
		mActivity.startActivity(mIntent);
	}

	/**
	 * Delete album.
	 */

	private void deleteAlbum() {
		// Offline, only a toast is shown; no ids are collected and no dialog is shown.
		if (CloudUtils.checkNetworkConnection(mContext)) {
			String albumId;
			List< CloudAlbum> albumList = null;
			if (getAdapter() != null) {
				albumList = getAdapter().getSelectedAlbumList();
			}
			if (albumList != null) {
				if (mAlbumIdList != null) {
					// Ids from an earlier deletion are cleared, so only the current selection is
					// sent.
					mAlbumIdList.clear();
				}
				for (int i = 0; i < albumList.size(); i++) {
					if (albumList.get(i) == null) continue;
					albumId = albumList.get(i).getmAlbumId();
					// Id "0" is the default folder. If it is the only selection, a toast is shown,
					// the edit bar is closed and no dialog appears. If it is among others,
					// mIsDefaultAlbum is set and it is left out; for example, ids "0", "5", "7"
					// give a list of "5" and "7".
					if (1 == albumList.size() && albumId != null && albumId.equals("0")) {
						//can not delete default folder
						Toast.makeText(mContext, R.string.sCloud_not_del, Toast.LENGTH_SHORT).show();
						cancelEditActionBar();
						return;
					} else if (albumId != null && albumId.equals("0")) {
						mIsDefaultAlbum = true;
					}
					if (albumId != null && !albumId.equals("0")) {
						mAlbumIdList.add(albumId);
					}
				}
			}
			//cloud delete title
			AlertDialog.Builder dlg = createCloudDlg(mContext.getResources().getString(R.string.sCloud_dlg_delete_title), mContext.getString(R.string.sCloud_dlg_delete_msg));
			// The confirmation dialog is built after the ids are collected, and OK sends exactly
			// those ids.
			if (dlg != null) {
				//cloud positive button click event
				dlg.setPositiveButton(mContext.getResources().getString(R.string.sCloud_dlg_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int id) {
						//cloud ok
						AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_click_ok_button",
								null,0);
						if (getController() != null) {
							// The field itself is passed, not a copy, so the controller receives
							// the list this class reuses.
							getController().toDeleteAlbum(mAlbumIdList);
							mProgressDlg.setMessage(mContext.getString(R.string.sCloud_del_progress_msg));
							mProgressDlg.show();
						}
					}
				} );
				//cloud negative button event
				dlg.setNegativeButton(mContext.getResources().getString(R.string.sCloud_dlg_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						//cloud cancel
						AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_click_cancle_button",
								null, 0);
						// Cancel closes the edit bar and dismisses the progress dialog.
						cancelEditActionBar();
						mProgressDlg.dismiss();
					}
				});
				AlertDialog dialog = dlg.create();
				SCGUtils.setSCGTypeface(dialog);
				dialog.show();
			}
		} else {
			Toast.makeText(mContext, R.string.sCloud_network_not_link, Toast.LENGTH_SHORT).show();
		}
	}

	private void showRenameDlg() {
		CloudAlbum album = null;
		if (getAdapter() != null) {
			// When the adapter returns no album, a tip dialog is shown instead of the rename
			// input.
			album = getAdapter().getSingleSelectedAlbum();
		}
		if (album != null) {
			mSelectAlbumId = album.getmAlbumId();
			String albumName = album.getmAlbumName();
			AlertDialog.Builder dlg = createCloudDlg(mContext.getResources().getString(R.string.sCloud_dlg_rename), null);
			View view = mInflate.inflate(R.layout.cloud_dlg_input, null);
			final EditText edit = (EditText)view.findViewById(R.id.cloud_dlg_input_text);
			// The hint is cleared and the field is prefilled with the current name, so the user
			// edits it in place.
			edit.setHint(null);
			edit.setText(albumName);

			dlg.setView(view);
			// The dialog cannot be cancelled with back or an outside touch, so it ends through OK
			// or Cancel, and both close the edit bar.
			dlg.setCancelable(false);
			//cloud positive button event
			dlg.setPositiveButton(mContext.getResources().getString(R.string.sCloud_dlg_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int id) {
					//cloud ok
					AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_click_ok_button",
							null, 0);
					if (CloudUtils.checkNetworkConnection(mContext) == false) {
						Toast.makeText(mContext, R.string.sCloud_network_not_link, Toast.LENGTH_SHORT).show();
						cancelEditActionBar();
					} else if (getController() != null) {
						// The name is trimmed, so an input of only spaces becomes empty and just
						// closes the edit bar.
						String albumName = edit.getText().toString().trim();
						//cloud name null
						if ("".equals(albumName)) {
							cancelEditActionBar();
						} else if (TextUtils.isEmpty(albumName) && albumName.length() > 20) {
							cancelEditActionBar();
						} else {
							Log.i("HWJ","edit.getText().toString() = " + albumName);
							boolean isExist = false;
							if (getAdapter() != null) {
								// A name the adapter reports as existing gives a toast and closes
								// the edit bar, with no rename request.
								isExist = getAdapter().isExistAlbumName(albumName);
							}
							if (isExist ) {
								Toast.makeText(mContext, R.string.sCloud_has_exist, Toast.LENGTH_SHORT).show();
								cancelEditActionBar();
							} else {
								// The id captured when the dialog opened is sent along with the
								// new name.
								getController().renameAlbum(albumName, mSelectAlbumId);
								mProgressDlg.setMessage(mContext.getString(R.string.sCloud_rename_progress_msg));
								mProgressDlg.show();
							}
						}
					}
				}
			} );
			//cloud cancel
			dlg.setNegativeButton(mContext.getResources().getString(R.string.sCloud_dlg_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					//cloud cancel
					AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_click_cancle_button",
							null, 0);
					cancelEditActionBar();
					mProgressDlg.dismiss();

				}
			});
			AlertDialog dialog = dlg.create();
			SCGUtils.setSCGTypeface(dialog);
			dialog.show();
		} else {
			//cloud tip
			AlertDialog.Builder dlg = createCloudDlg(mContext.getResources().getString(R.string.sCloud_dlg_tip), mContext.getString(R.string.sCloud_dlg_rename_msg));
			// The tip dialog is shown and the edit bar is closed straight away, without waiting
			// for the dialog.
			if (dlg != null) {
				//cloud cancel
				dlg.setNegativeButton(mContext.getResources().getString(R.string.sCloud_dlg_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				AlertDialog dialog = dlg.create();
				SCGUtils.setSCGTypeface(dialog);
				dialog.show();
				cancelEditActionBar();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode,  Intent data) {
		Log.i("HWJ","onActivityResult  CloudAlbumSetUI Start.");
		// A result without data is ignored.
		if (data == null) return;
		// Only this request code is handled. Contact ids from the picker are resolved into
		// mListContact, the dialog text is set only when contacts were found, and the confirmation
		// dialog is shown in every case.
		if (requestCode == 39321) {
			long[] contactsId = data.getLongArrayExtra("com.lenovo.ideafriend.contacts.list.pickdataresult");
			Log.i("HWJ","onActivityResult  contactsId.length = " + contactsId.length);
			getContactInfoById(contactsId);
			if (mListContact != null && !mListContact.isEmpty()) {
				setAskDlgInfo();
			}
			askUserWhetherToSend();
		}
	}
	/**
	 * ask whether to share info .
	 */
	
	private void askUserWhetherToSend() {
		//cloud share info
		AlertDialog.Builder dlg = createCloudDlg(mContext.getString(R.string.sCloud_dlg_share_title), mDlgContent);
		// The dialog body is mDlgContent, which setAskDlgInfo sets before this method is called.
		if (dlg != null) {
			dlg.setPositiveButton(mContext.getResources().getString(R.string.sCloud_dlg_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int id) {
					AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_click_ok_button", null, 0);
					if (CloudUtils.checkNetworkConnection(mContext)) {
						// OK requests the share URL and shows the share progress message; offline,
						// only a toast is shown.
						combinedShareUrl();
						if (mProgressDlg != null) {
							//cloud message share
							mProgressDlg.setMessage(mContext.getString(R.string.sCloud_share_progress_msg));
							mProgressDlg.show();
						}
					} else {
						Toast.makeText(mContext, R.string.sCloud_network_not_link, Toast.LENGTH_SHORT).show();
					}
				}
			} );
			dlg.setNegativeButton(mContext.getResources().getString(R.string.sCloud_dlg_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					AnalyticsTracker.getInstance().trackEvent("category_CloudActivity", "action_CloudActivity_click_cancle_button", null, 0);
					// Cancel closes the edit bar and dismisses any progress dialog.
					cancelEditActionBar();
					if (mProgressDlg != null) {
						mProgressDlg.dismiss();
					}
				}
			});
			AlertDialog dialog = dlg.create();
			SCGUtils.setSCGTypeface(dialog);
			dialog.show();
		}
	}

	/**
	 * ShareURL.
	 */

	private void combinedShareUrl() {
		if (getAdapter() != null) {
			List<CloudAlbum> ablumList = getAdapter().getSelectedAlbumList();
			// Only the first selected album's outside URL is requested; an empty or null selection
			// returns without a request.
			if (ablumList == null || ablumList.size() <= 0) return;
			ICloudAlbumSetController controller = getController();
			if (controller != null && ablumList.get(0) != null) {
				controller.requestAlbumOutsideUrl(ablumList.get(0).getmAlbumId());
				Log.i("HWJ","mSelectedAlbumList.get(0).getmAlbumId = " + ablumList.get(0).getmAlbumId());
			}
		}
	}

	@Override
	protected void showOrHideEmptyView(boolean isShow) {
		if (getLayout() != null) {
			// The view is looked up on every call, because the layout switches between the loading
			// view and the grid.
			mEmptyView = (ImageView)getLayout().findViewById(R.id.cloud_albumset_tip_view);
			if (mEmptyView != null) {
				mEmptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	public void onSetLoadingPlay(boolean showLayout) {
		// When the animation reports that no layout should be shown, the activity is finished.
		if (!showLayout) {
			mActivity.finish();
		}
	}

}
