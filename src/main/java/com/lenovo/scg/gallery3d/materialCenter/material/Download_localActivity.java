/*
 * Shows the locally downloaded images of one material type, picked by the mTypeName extra, in the
 * same layout as the online screen. A background thread looks the type up in the static
 * MemoryCache.materialTypeList_download list and posts MSG_GET_DATA_NET. mHandler then builds a
 * Download_Adapter once and hands it the image list and the ViewHolder of screen views. It then
 * calls init_local to show the edit button and hide the delete bar. Back, by button or key,
 * finishes with RESULT_OK.
 */
package com.lenovo.scg.gallery3d.materialCenter.material;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.gallery3d.materialCenter.download.util.cache.MemoryCache;
import com.lenovo.scg.gallery3d.materialCenter.material.adapter.Download_Adapter;
import com.lenovo.scg.gallery3d.materialCenter.material.model.ImageFile_local;
import com.lenovo.scg.gallery3d.materialCenter.material.model.MaterialType_local;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName:Download_localActivity Function: 本地已下载表态界面
 */
public class Download_localActivity extends Activity {
	protected static final String TAG = "Download_localActivity";
	private Download_Adapter download_local_Adapter;

	/**
	 * Specification:界面控件 ClassName:ViewHolder
	 */
	public class ViewHolder {
		public GridView downloadGridView;// 表情下载的GridView
		public LinearLayout bottom_lin;// 底部删除按钮
		ImageView download_back_btn;// 返回按钮
		public Button download_edit_btn;// 编辑按钮
		public ImageButton download_btn_del;// 删除按钮
		public TextView download_title;// 顶部标题
		public LinearLayout linearLayout_top;
		public RelativeLayout rloading;
	}
	private ViewHolder holder;
	/** Specification:上下文引用 */
	private Download_localActivity mActivity;
	/*** 一级分类列表消息 */
	private List<MaterialType_local> materialTypeList_download = new ArrayList<MaterialType_local>();
	private List<ImageFile_local> img_local_List=new ArrayList<ImageFile_local>();
	private Thread mGetDataThread;
	public final int MSG_GET_DATA_NET = 1;
	public final int MSG_GET_TYPE_LIST = 2;
	private boolean isOnline;
	private int mId = 0;
	private String mTypeName ="" ;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        
        // Missing extras are swallowed, leaving isOnline false and mTypeName empty; mId is set to
        // 0 here in every case.
        try {
            Bundle bundle = getIntent().getExtras();
            mId = 0;
            isOnline = bundle.getBoolean("isOnline", false);
            mTypeName = bundle.getString("mTypeName");
        } catch (Exception e) {
        }
        // Init fills holder, which InitView and setListener read, so it must come first.
        Init();// 初始化各个变量

        InitView();// 初始化试图

        setListener();// 设置监听列表
        GetData();
    }
	private void Init() {
		mActivity = this;
        holder = new ViewHolder();
		holder.downloadGridView = (GridView) findViewById(R.id.download_gridview);
		holder.bottom_lin = (LinearLayout) findViewById(R.id.download_bottom_del);
		holder.download_edit_btn = (Button) findViewById(R.id.download_edit_btn);
		holder.download_back_btn = (ImageView) findViewById(R.id.download_back_btn);
		holder.download_btn_del = (ImageButton) findViewById(R.id.download_btn_del);
		holder.download_title = (TextView) findViewById(R.id.download_title);
		holder.linearLayout_top = (LinearLayout) findViewById(R.id.download_main_layout);
		holder.rloading = (RelativeLayout) findViewById(R.id.rloading_download);
	}
	
	private void InitView() {
		holder.download_title.setText(mTypeName);
		holder.linearLayout_top.setVisibility(View.VISIBLE);
		holder.rloading.setVisibility(View.GONE);
	}
	private void setListener() {

		holder.download_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setResult(RESULT_OK ,getIntent());
				finish();
			}
		});
		
	}

	private void GetData() {
		mGetDataThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
					
					// Works on the cache list itself; if several types match the name the last one
					// wins, and with no match the initial empty list stays.
					materialTypeList_download = MemoryCache.materialTypeList_download;
					for(MaterialType_local m:materialTypeList_download){
						if(m.getmTypeName().equals(mTypeName))
							img_local_List =m.getImg_local_List(); 
					}
					
					// Posted even when nothing matched, so the grid is still shown, just empty.
					mHandler.sendEmptyMessage(MSG_GET_DATA_NET);
				}
		});
		mGetDataThread.start();
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_DATA_NET:
				// Adapter creation and grid binding happen once; later messages only swap in the
				// list.
				if (download_local_Adapter == null) {
					download_local_Adapter = new Download_Adapter(mActivity,mTypeName ,holder);
					holder.downloadGridView.setAdapter(download_local_Adapter);
				}
				download_local_Adapter.setImg_local_List(img_local_List);
				findViewById(R.id.download_main_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.rloading_download).setVisibility(View.GONE);
				init_local(mActivity, mTypeName, holder, download_local_Adapter);
				
				break;
			case MSG_GET_TYPE_LIST:
				break;
			}

		}
	};
	
	/**
	 * Public and static so other code holding the holder and adapter can return the screen to its
	 * non-editing state: edit button shown, delete bar hidden, grid redrawn.
	 */
	public static void init_local(Context context, String mTypeName,ViewHolder holder,Download_Adapter download_local_Adapter) {
		holder.download_edit_btn.setVisibility(View.VISIBLE);
		holder.bottom_lin.setVisibility(View.GONE);
		download_local_Adapter.notifyDataSetChanged();
	}
	
	@Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {

	       // 这里重写返回键  
	       if (keyCode == KeyEvent.KEYCODE_BACK
	               && event.getRepeatCount() == 0) {
	           setResult(RESULT_OK ,getIntent());
	           finish();
	       }
	       return super.onKeyDown(keyCode, event);
	   }
	
}
