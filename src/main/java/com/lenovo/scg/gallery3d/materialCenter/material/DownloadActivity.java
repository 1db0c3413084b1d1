/*
 * Shows the online images of one material type in a grid, with the type chosen by the mId and
 * mTypeName intent extras. A background thread fills the image list. When no image name is stored
 * at index 0, it first fetches the type's image list as JSON from the server and stores each
 * entry's name, URL and id in MaterialImagePerference; otherwise it reuses those stored entries.
 * For each entry it reads the bitmap from FileManager's local file, or downloads and saves it,
 * then posts MSG_GET_DATA_NET so mHandler refreshes the adapter on the UI thread. onDestroy
 * interrupts the thread, drops queued messages and clears the adapter's image cache.
 */
package com.lenovo.scg.gallery3d.materialCenter.material;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.bitmap.BitmapDecodeUtils;
import com.lenovo.scg.common.utils.net.NetUtilitys;
import com.lenovo.scg.gallery3d.materialCenter.download.util.Connection_Util;
import com.lenovo.scg.gallery3d.materialCenter.download.util.FileManager;
import com.lenovo.scg.gallery3d.materialCenter.download.util.GetImageForUrl;
import com.lenovo.scg.gallery3d.materialCenter.download.util.ImageLoader;
import com.lenovo.scg.gallery3d.materialCenter.material.adapter.Download_online_Adapter;
import com.lenovo.scg.gallery3d.materialCenter.material.model.ImageFile;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * ClassName:DownloadActivity Function: 在线下载表态界面
 *
 */

public class DownloadActivity extends Activity {
	
	private Download_online_Adapter adapter;
	/**
	 * Shared between the loader thread, which appends to it, and the adapter, which receives this
	 * same list reference on every refresh.
	 */
	private List<ImageFile> imageFileList = new ArrayList<ImageFile>();
	private GridView mGridView;// 表情下载的GridView
	
	private View mMainLin;// 表情下载分类
	private View mBottomLin;// 底部删除按钮
	private ImageView mBtnBack;// 返回按钮
	private Button mBtnEdit;// 编辑按钮
	private ImageButton mBtnDel;// 删除按钮
	private TextView mTitle;// 顶部标题
	private View rloading;
	
	private DownloadActivity mActivity;// 当前类引用
	
	private Thread mGetDataThread;// 获取数据的线程
	/**
	 * Sent once per loaded image; MSG_GET_TYPE_LIST is sent when there is no network and is
	 * handled with no action.
	 */
	public final int MSG_GET_DATA_NET = 1;
	public final int MSG_GET_TYPE_LIST = 2;
	
	private int mId = 0;
	private String mTypeName ="" ;
	
	private MaterialImagePerference materialImagePerference;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        
        // If the intent carries no extras, the exception is swallowed, leaving mId 0 and mTypeName
        // empty.
        try {
            Bundle bundle = getIntent().getExtras();
            mId = bundle.getInt("mId");
            mTypeName = bundle.getString("mTypeName");
        } catch (Exception e) {
        }
        
        // Init must run first because setListener and InitView use the views it looks up, and it
        // builds MaterialImagePerference with the mId read above.
        Init();// 初始化各个变量
        setListener();// 设置监听列表
        InitView();// 初始化试图
        GetData();
    }
	
	private void Init() {
		mActivity = this;
		mMainLin = findViewById(R.id.download_main_layout);
		mBottomLin = findViewById(R.id.download_bottom_del);
		mGridView = (GridView) findViewById(R.id.download_gridview);
		mBtnEdit = (Button) findViewById(R.id.download_edit_btn);
		mBtnBack = (ImageView) findViewById(R.id.download_back_btn);
		mBtnDel = (ImageButton) findViewById(R.id.download_btn_del);
		mTitle = (TextView) findViewById(R.id.download_title);
		rloading = findViewById(R.id.rloading_download);
		materialImagePerference = new MaterialImagePerference(mActivity, mId);
	}
	
	private void InitView() {
		mTitle.setText(mTypeName);
		mBtnEdit.setVisibility(View.INVISIBLE);
		mBottomLin.setVisibility(View.GONE);
		rloading.setVisibility(View.GONE);
		mMainLin.setVisibility(View.VISIBLE);
	}
	
	private void setListener() {
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, getIntent());
	            finish();
			}
		});
	}
	private void GetData() {
		mGetDataThread = new Thread(new Runnable() {

			@Override
			public void run() {
				
				if (NetUtilitys.isNetworkAvaliable(DownloadActivity.this)) {
					
					// An empty name at index 0 means nothing is stored for this mId yet, so the
					// list is fetched and stored; otherwise the stored entries are used without a
					// request.
					if(materialImagePerference.getImageName(0)==null||materialImagePerference.getImageName(0).equals("")){
						
						String jsonObject = Connection_Util
								.GetJsonObject("androidSer/download_imagesBymId.action?mId="
										+ mId + "&");
						Type listType = new TypeToken<LinkedList<ImageFile>>() {
						}.getType();
						Gson gson = new Gson();
						List<ImageFile> imageFileListForJson = gson.fromJson(jsonObject, listType);
						for(int i=0;i<imageFileListForJson.size();i++){
							materialImagePerference.saveImageName(imageFileListForJson.get(i).getImageName(),i);
							materialImagePerference.saveImageUrl(imageFileListForJson.get(i).getImageUrl(),i);
							materialImagePerference.saveImageId(imageFileListForJson.get(i).getId()+"",i);
							
							// Stores the current index rather than a size, so after the loop it
							// holds the last index, e.g. 5 images leave 4.
							materialImagePerference.saveImageCount(i);
						}
						
						initOnlineData();
						
					}else {
						initOnlineData();
					}
				}else {
					mHandler.sendEmptyMessage(MSG_GET_TYPE_LIST);
				}
			}

			// Rebuilds each stored entry as an ImageFile with its bitmap and hands each one to the
			// UI as soon as it is ready, so the grid grows image by image.
			public void initOnlineData() {
				FileManager fm = FileManager.getInstance();
				// Runs from 0 to the stored last index inclusive, hence the +1, and stops early
				// once onDestroy interrupts the thread, since the flag is checked before each
				// image.
				for (int j = 0; j < materialImagePerference.getImageCount()+1 && !Thread.currentThread().isInterrupted(); j++) {
					ImageFile imagefile = new ImageFile();
					imagefile.setId(Integer.parseInt(materialImagePerference.getImageId(j)));

					imagefile.setImageName(materialImagePerference
							.getImageName(j));
					imagefile.setImageUrl(materialImagePerference
							.getImageUrl(j));
					imagefile.setTypeName(mTypeName);
					Bitmap readPictureFromFile = fm.readPictureFromFile(
							imagefile.getImageName(), imagefile.getImageUrl());
					// No local copy: download the bytes, write them to file so the next visit
					// finds them, then decode them for display.
					if (readPictureFromFile == null) {
						byte[] file_byte = GetImageForUrl
								.getHttpBytes(imagefile.getImageUrl());

						fm.writePictureToFile(file_byte,
								imagefile.getImageName(), imagefile.getImageUrl());
						Bitmap decodeByteArray = BitmapDecodeUtils
								.decodeByteArray(file_byte, 0, file_byte.length,
										1);
						imagefile.setBitmap(decodeByteArray);
						imageFileList.add(imagefile);
						mHandler.sendEmptyMessage(MSG_GET_DATA_NET);
					}else {
						imagefile.setBitmap(readPictureFromFile);
						imageFileList.add(imagefile);
						mHandler.sendEmptyMessage(MSG_GET_DATA_NET);
					}
				}

			}
		});
		mGetDataThread.start();
	}
	
	/**
	 * Created on the main thread with the activity, so handleMessage runs on the UI thread and may
	 * touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_DATA_NET:

				// The adapter is built once; later messages reuse it and refresh the grid with the
				// grown list.
				if (null==adapter) {
					adapter = new Download_online_Adapter(DownloadActivity.this);						
				}
				mGridView.setAdapter(adapter);
				adapter.setImageFileList(imageFileList);
				mMainLin.setVisibility(View.VISIBLE);
				rloading.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				break;
			case MSG_GET_TYPE_LIST:
				break;
			}

		}
	};
	
	@Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event finishes with RESULT_OK and the original intent; the event is
        // still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(RESULT_OK, getIntent());
            finish();
        }
        return super.onKeyDown(keyCode, event);
	   }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (mGetDataThread != null) {
			mGetDataThread.interrupt();
			mGetDataThread = null;
		}
		// Drops queued refresh messages so none reach the views of a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
		if (null != adapter) {
			ImageLoader imageLoader = adapter.getImageLoader();
			if (null != imageLoader) {
				imageLoader.clearCache();
			}
		}
	}
}
