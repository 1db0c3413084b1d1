/*
 * Binds a grid of locally stored material images and handles picking and deleting them. Selection
 * lives in mArrayStatus, one entry per list position, kept apart from the recycled row holders.
 * getView copies that entry into the row and treats a visible pHolder.bottom_lin as edit mode. In
 * edit mode a tap toggles the entry; outside it, a tap selects the image and shows it enlarged in
 * a popup. Deleting from the popup or from the confirm dialog removes the selected entries and
 * images at matching indexes, hands them to the service and reloads through
 * Download_localActivity.init_local.
 */
package com.lenovo.scg.gallery3d.materialCenter.material.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.edit.RotateDeleteDialog;
import com.lenovo.scg.gallery3d.materialCenter.download.util.ImageLoader;
import com.lenovo.scg.gallery3d.materialCenter.material.Download_localActivity;
import com.lenovo.scg.gallery3d.materialCenter.material.model.ImageFile_local;
import com.lenovo.scg.gallery3d.materialCenter.material.service.GetLocalImgsService;
import com.lenovo.scg.gallery3d.materialCenter.material.service.impl.GetLocalImgServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class Download_Adapter extends BaseAdapter {
	private Context context;
	private ImageLoader mImageLoader;
	/**
	 * Rebuilt by each confirmDel call; both dialog runnables read this field to dismiss it.
	 */
	RotateDeleteDialog mDeleteRotateDialog = null;
	
	/**
	 * Views of the hosting screen: title, edit and delete buttons, bottom bar and grid. Every
	 * getView writes the title and sets their listeners again.
	 */
	Download_localActivity.ViewHolder pHolder;

	private ImageView material_dialog_big_img;
	private ImageButton material_dialog_cancle;
	private ImageButton download_btn_del_forone;
	/**
	 * Holds the popup from the latest init_login_dialog call; its buttons dismiss whichever popup
	 * this field holds.
	 */
	PopupWindow pop;

	/**
	 * mtypeName is later passed to the service when deleting and to init_local when reloading.
	 */
	public Download_Adapter(Context context, String mtypeName, Download_localActivity.ViewHolder Holder) {
		type = mtypeName;
		this.context = context;
		pHolder = Holder;
		mImageLoader = new ImageLoader(context);
	}

	private List<ImageFile_local> img_local_List = new ArrayList<ImageFile_local>();

	/**
	 * Swaps the list without touching mArrayStatus, whose entries are paired with this list by
	 * index.
	 */
	public void setImg_local_List(List<ImageFile_local> img_local_List) {
		this.img_local_List = img_local_List;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	private boolean mBusy = false;

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	
	@Override
	public int getCount() {
		return img_local_List.size();
	}

	@Override
	public Object getItem(int position) {
		return img_local_List.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	GetLocalImgsService service = new GetLocalImgServiceImpl();
	String type;
	/**
	 * Selection state per row, read by list position. Entries are added in getView while there
	 * are fewer entries than list items.
	 */
	ArrayList<View_Holder> mArrayStatus = new ArrayList<View_Holder>();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View_Holder v_holder = null;
		if (convertView == null) {
			convertView = (LinearLayout) ((Activity) context)
					.getLayoutInflater().inflate(
							R.layout.download_gridview_layout, null);
			v_holder = new View_Holder();
			v_holder.download_local_img_bottom = (ImageButton) convertView
					.findViewById(R.id.download_local_img_bottom);
			v_holder.download_local_topimg = (Button) convertView
					.findViewById(R.id.download_local_topimg);
			v_holder.download_local_img_bottom
					.setScaleType(ImageView.ScaleType.FIT_CENTER);
			convertView.setTag(v_holder);
		} else {
			v_holder = (View_Holder) convertView.getTag();
		}
		// One selection entry per list item, independent of the recycled row views.
		while (mArrayStatus.size() < img_local_List.size()) {
			mArrayStatus.add(new View_Holder());
		}
		// The cover is reset to hidden and unselected first, so a recycled row carries nothing
		// over from its last position; the edit-mode check below decides what is shown.
		v_holder.download_local_topimg
				.setBackgroundResource(R.drawable.popmanage_10);
		v_holder.download_local_topimg.setVisibility(View.GONE);
		
		v_holder.download_local_img_bottom.setImageBitmap(img_local_List.get(position)
				.getImg_local());
		
		// The bitmap is kept as the tag so the click handler can pass it straight to the popup.
		v_holder.download_local_img_bottom.setTag(img_local_List.get(position)
				.getImg_local());
		
		// Only a copy: clicks write to mArrayStatus, and the next bind copies the entry in again.
		v_holder.img_select = mArrayStatus.get(position).img_select;

		//修改标题
		pHolder.download_title.setText(img_local_List.get(position).getmTypeName());
		//判断编辑状态
		if (pHolder.bottom_lin.getVisibility() == View.VISIBLE) {
			// In edit mode the cover is shown, with the selected or plain background taken from
			// the copied flag.
			v_holder.download_local_topimg.setVisibility(View.VISIBLE);

			if (v_holder.img_select) {
				v_holder.download_local_topimg
						.setBackgroundResource(R.drawable.popmanage_13hi);
			} else {
				v_holder.download_local_topimg
						.setBackgroundResource(R.drawable.popmanage_10);
			}
		} else {
			v_holder.download_local_topimg.setVisibility(View.GONE);
		}
		//编辑按钮监听
		pHolder.download_edit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Leaving edit mode clears every selection, so nothing stays marked for a later
				// delete; the rebind then shows or hides every cover.
				if (pHolder.bottom_lin.getVisibility() == View.GONE) {
					pHolder.bottom_lin.setVisibility(View.VISIBLE);

				} else {
					pHolder.bottom_lin.setVisibility(View.GONE);

					for (View_Holder status : mArrayStatus) {
						status.img_select = false;
					}
				}
				Download_Adapter.this.notifyDataSetChanged();

			}

		});

		// 删除按钮监听
		final View topimg = v_holder.download_local_topimg;

		// position is captured when the listener is set, so the cover acts on the position this
		// row was last bound to.
		v_holder.download_local_topimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mArrayStatus.get(position).img_select) {
					mArrayStatus.get(position).img_select = true;
					v.setBackgroundResource(R.drawable.popmanage_13hi);
				} else {
					mArrayStatus.get(position).img_select = false;
					v.setBackgroundResource(R.drawable.popmanage_10);
				}

			}
		});

		// 底部删除按钮
		pHolder.download_btn_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDel();
			}
		});
		// 图片点击监听
		v_holder.download_local_img_bottom
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Outside edit mode the tapped image is marked selected before the popup
						// opens, so the popup's delete button removes this image; closing the
						// popup clears that mark.
						if (pHolder.bottom_lin.getVisibility() == View.GONE) {
							mArrayStatus.get(position).img_select = true;
							init_login_dialog((Bitmap) v.getTag(), v);
						} else {
							if (!mArrayStatus.get(position).img_select) {
								mArrayStatus.get(position).img_select = true;
								// topimg is this row's cover, captured above, because v here is
								// the image button.
								topimg.setBackgroundResource(R.drawable.popmanage_13hi);
							} else {
								mArrayStatus.get(position).img_select = false;
								topimg.setBackgroundResource(R.drawable.popmanage_10);
							}
						}

					}
				});
		return convertView;
	
	}

	/**
	 * Used both as a row's view holder and as a selection entry in mArrayStatus; the entries use
	 * only img_select and isDel.
	 */
	public final class View_Holder {

		ImageButton download_local_img_bottom;
		Button download_local_topimg;
		boolean img_select;
		boolean isDel=false;

	}
	/**
	 * OK dismisses the dialog, then deletes whatever is selected at that moment; Cancel only
	 * dismisses and keeps the selection. The message is the singular form of delete_selection,
	 * whatever number is selected.
	 */
	public void confirmDel(){
		mDeleteRotateDialog = new RotateDeleteDialog((Activity) context);
		 Runnable mDeleteRunnable = new Runnable() {
	            public void run() {
	                mDeleteRotateDialog.dismissDialog();
	                del_material_loacal();
	            }
	        };
	        Runnable mCancelRunnable = new Runnable() {
	            public void run() {
	                mDeleteRotateDialog.dismissDialog();
	            }
	        };

	        String confirmMsg = context.getResources()
	                .getQuantityString(
	                R.plurals.delete_selection, 1);
	        mDeleteRotateDialog.showAlertDialog(null,confirmMsg,
	        		context.getString(android.R.string.cancel), mCancelRunnable,
	        		context.getString(android.R.string.ok), mDeleteRunnable);
	}

	public void init_login_dialog(Bitmap bit, View v) {

		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View loginView = inflater.inflate(R.layout.material_local_bigimg, null);
		pop = new PopupWindow(loginView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		material_dialog_big_img = (ImageView) loginView
				.findViewById(R.id.material_dialog_big_img);

		material_dialog_cancle = (ImageButton) loginView
				.findViewById(R.id.material_dialog_cancle);
		download_btn_del_forone = (ImageButton) loginView
				.findViewById(R.id.download_btn_del_forone);
		material_dialog_big_img.setImageBitmap(bit);
		// The grid is disabled so taps behind the popup don't reach it; the dismiss listener turns
		// it back on.
		pHolder.downloadGridView.setEnabled(false);
		// setBackgroundDrawable弹出框会通过返回键关闭
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 这些为了点击非PopupWindow区域，PopupWindow会消失的，如果没有下面的
		// 代码的话，你会发现，当你把PopupWindow显示出来了，无论你按多少次后退键
		// PopupWindow并不会关闭，而且退不出程序，加上下述代码可以解决这个问题
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				pHolder.downloadGridView.setEnabled(true);
				// However the popup closes (back key, outside tap or a button), all selections are
				// cleared, including the mark set when it opened.
				for (View_Holder status : mArrayStatus) {
					status.img_select = false;
				}
			}
		});

		pop.showAtLocation(pHolder.downloadGridView, Gravity.CENTER, 0, 0);

		material_dialog_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pHolder.downloadGridView.setEnabled(true);
				pop.dismiss();

			}

		});

		download_btn_del_forone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion runs before dismiss, because dismissing first would fire the listener
				// above, clear the selection and leave nothing to delete.
				del_material_loacal();
				pHolder.downloadGridView.setEnabled(true);
				pop.dismiss();
			}
		});

	}
	/**
	 * Walks mArrayStatus, takes img_local_List at the same index for each selected entry, then
	 * removes both so the lists stay aligned. Example: with five items and 1 and 3 selected, both
	 * lists drop to three, and old items 0, 2 and 4 move to 0, 1 and 2. The removed items go to
	 * the service, then init_local reloads the screen.
	 */
	public void del_material_loacal() {
		List<ImageFile_local> imgs = new ArrayList<ImageFile_local>();
		List<View_Holder> vh_del = new ArrayList<Download_Adapter.View_Holder>();
		for (int i = 0; i < mArrayStatus.size(); i++) {
			if (mArrayStatus.get(i).img_select) {
				imgs.add(img_local_List.get(i));
				vh_del.add(mArrayStatus.get(i));
				mArrayStatus.get(i).isDel = true;
			}

		}
		
		// View_Holder doesn't override equals, so removeAll matches by identity and drops only the
		// collected entries.
		mArrayStatus.removeAll(vh_del);
		img_local_List.removeAll(imgs);

		service.delAllLocalImgsByTypeName(type, context, imgs);
		Download_localActivity.init_local(context, type, pHolder, this);
	}
	
	/**
	 * Same removal and service call as del_material_loacal, but without reloading through
	 * init_local.
	 */
	public void del_material_loacal_one() {
		List<ImageFile_local> imgs = new ArrayList<ImageFile_local>();
		List<View_Holder> vh_del = new ArrayList<Download_Adapter.View_Holder>();
		for (int i = 0; i < mArrayStatus.size(); i++) {
			if (mArrayStatus.get(i).img_select) {
				imgs.add(img_local_List.get(i));
				vh_del.add(mArrayStatus.get(i));
				mArrayStatus.get(i).isDel = true;
			}

		}
		mArrayStatus.removeAll(vh_del);
		img_local_List.removeAll(imgs);

		service.delAllLocalImgsByTypeName(type, context, imgs);
	}
}
