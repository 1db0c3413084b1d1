/*
 * Shows two lists of material types, an online list and a downloaded (local) list, and two tab
 * buttons switch between them. getNetData runs on a worker thread. It fetches and parses the JSON
 * type list only when no type id is stored yet, saves it to MemoryCache and preferences, and
 * loadNetData then gathers each type's image from the file cache or over HTTP. getLocalData asks
 * the service for local types on its own thread. Both post a fresh list to mHandler, which on the
 * main thread copies it into mArrMaterialType or mArrMaterialType_local and binds the adapters. A
 * connectivity broadcast drops the adapters and reloads the active tab, item taps start a download
 * activity for result, and onDestroy sets mDestroyed so late messages are ignored.
 */
package com.lenovo.scg.gallery3d.materialCenter.material;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.bitmap.BitmapDecodeUtils;
import com.lenovo.scg.common.utils.net.NetUtilitys;
import com.lenovo.scg.gallery3d.materialCenter.download.util.Connection_Util;
import com.lenovo.scg.gallery3d.materialCenter.download.util.FileHelper;
import com.lenovo.scg.gallery3d.materialCenter.download.util.FileManager;
import com.lenovo.scg.gallery3d.materialCenter.download.util.GetImageForUrl;
import com.lenovo.scg.gallery3d.materialCenter.download.util.Util_ForLocal;
import com.lenovo.scg.gallery3d.materialCenter.download.util.cache.MemoryCache;
import com.lenovo.scg.gallery3d.materialCenter.material.adapter.Main_ListView_Adapter;
import com.lenovo.scg.gallery3d.materialCenter.material.adapter.Main_ListView_Adapter_Local;
import com.lenovo.scg.gallery3d.materialCenter.material.model.MaterialType;
import com.lenovo.scg.gallery3d.materialCenter.material.service.GetLocalImgsService;
import com.lenovo.scg.gallery3d.materialCenter.material.service.impl.GetLocalImgServiceImpl;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 此类为素材主页
 */

public class MaterialMainActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Set to this in Init; inner adapters, threads and the handler use it as the Context and to
	 * start activities.
	 */
	private MaterialMainActivity mActivity;

	/**
	 * Final fields initialised from R.id constants, so onClick can use them as switch case labels.
	 */
	private final int id__main_back = R.id.material_main_back,
			id__local_btn = R.id.main_local_btn,
			id__online_btn = R.id.main_online_btn;

	/** 选中的颜色为蓝色 */
	private final int color_blue = Color.BLUE;
	/** 未选中时的颜色为浅灰色 */
	private final int color_ltgray = Color.LTGRAY;

	/** 进度条隐藏 */
	private final int view_gone = View.GONE;
	/** 进度条显示 */
	private final int view_visible = View.VISIBLE;

	/**
	 * Registered for CONNECTIVITY_ACTION in setListener and unregistered in clean. Because that
	 * broadcast is sticky, registering delivers the current state at once, and this first
	 * onReceive starts the initial load; InitView itself fetches nothing.
	 */
	private BroadcastReceiver NetConnectReceiver;

	/**
	 * 展示没有网络的Adapter
	 */

	public class NetNotCon extends BaseAdapter {

		ImageView img1;

		ImageView img2;

		private Button loginButton, canButton;

		/**
		 * The most recent popup; init_net_dialog replaces it on each call, and dissmiss closes it
		 * when the receiver swaps adapters.
		 */
		private PopupWindow pop;

		@Override
		public int getCount() {

			return 1;
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when the ListView offers no recycled view.
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.material_net_no_con, null);
				img1 = (ImageView) convertView.findViewById(R.id.no_net_img1);

				img1 = (ImageView) convertView.findViewById(R.id.no_net_img2);

			}
			// A new popup is built and shown, anchored to img1, whenever none is showing.
			if (pop == null || !pop.isShowing()) {
				init_net_dialog();
			}
			return convertView;
		}

		/**
		 * 没有网络的dialog
		 */
		public void init_net_dialog() {
			// Builds a focusable, outside-touchable popup from material_login. The empty
			// BitmapDrawable background gives PopupWindow something to detect outside touches
			// against, so tapping outside can close it.
			View layout = mActivity.getLayoutInflater().inflate(
					R.layout.material_login, null);
			pop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, false);
			loginButton = (Button) layout.findViewById(R.id.material_login_ok);
			canButton = (Button) layout.findViewById(R.id.material_login_cancel);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setOutsideTouchable(true);
			pop.setFocusable(true);
			// Captured so the posted runnable can tell whether a later call has replaced pop in
			// the meantime.
			final PopupWindow shown = pop;
			// Showing is deferred until img1 is attached. It only proceeds if this popup is still
			// current and not showing, the activity is alive, this adapter is still the active
			// one, and the anchor has a window token; showAtLocation needs that token.
			img1.post(new Runnable() {
				@Override
				public void run() {
					if (shown == pop && !shown.isShowing() && !mDestroyed
							&& netAdapter == NetNotCon.this
							&& img1.getWindowToken() != null) {
						shown.showAtLocation(img1, Gravity.CENTER, 0, 0);
					}
				}
			});

			loginButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent;
					// API 11 and above uses the generic settings action; older releases start the
					// Settings activity by explicit component.
					if (Build.VERSION.SDK_INT > 10) {
						mIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
					} else {
						mIntent = new Intent(Intent.ACTION_VIEW);

						ComponentName comp = new ComponentName(
								"com.android.settings",
								"com.android.settings.Settings");
						mIntent.setComponent(comp);
					}
					mActivity.startActivity(mIntent);

				}

			});
			canButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only hides the popup; the next getView builds a new one because none is
					// showing.
					pop.dismiss();

				}
			});

		}

		/**
		 * Called by the connectivity receiver before it discards this adapter, so a stale popup
		 * does not stay on screen.
		 */
		public void dissmiss() {
			if (pop != null && pop.isShowing()) {
				pop.dismiss();
			}
		}
	};

	private Button main_local_btn, main_online_btn;
	private ImageView material_main_back;
	private TextView main_title;
	private CharSequence txt_online, txt_local;
	/** 网络素材列表 */
	private ListView main_listView, main_listView_local;
	/**
	 * Progress view, shown while a load or a child activity is pending and hidden by the handler
	 * or the tab reuse paths in onClick.
	 */
	private View mLoading;
	/**
	 * 判断数据是在线的，不是下载的
	 */
	private boolean isOnline = true;
	private boolean isFirst = true;

	/**
	 * 此为网络列表的适配器
	 */
	private Main_ListView_Adapter mAdapter = null;
	/**
	 * 此为本地列表的适配器
	 */
	private Main_ListView_Adapter_Local mAdapter_local = null;
	/**
	 * Non-null after a load found no network; the online tab rebinds it only while mAdapter is
	 * null.
	 */
	private NetNotCon netAdapter;

	/**
	 * clean only drops these references; threads run to completion and their messages are
	 * discarded through mDestroyed.
	 */
	private Thread mNetThread, mLocalThread, mInitLocalThread;
	/**
	 * Volatile because worker threads and posted runnables read it while onDestroy writes it on
	 * the main thread.
	 */
	private volatile boolean mDestroyed = false;
	/**
	 * Stores, per list index, each type's id, image URL and name, plus a count that loadNetData
	 * reads back.
	 */
	private MaterialPreference materialPreference;

	private GetLocalImgsService service = new GetLocalImgServiceImpl();

	/** 网络素材列表的数据信息，包括{@link Bitmap} 和素材名称 */
	private ArrayList<MaterialTypeInfo> mArrMaterialType = new ArrayList<MaterialTypeInfo>();
	/** 本地素材列表的数据信息，包括{@link Bitmap} 和素材名称 */
	private ArrayList<MaterialTypeInfo_local> mArrMaterialType_local = new ArrayList<MaterialTypeInfo_local>();

	/**
	 * Init must run before setListener, which registers the receiver Init creates and attaches
	 * listeners to views Init finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		

		Init();

		setListener();

		InitView();

	}

	private void Init() {

		mActivity = this;

		txt_online = getResources().getText(R.string.sucai_online);
		txt_local = getResources().getText(R.string.sucai);
		mLoading = findViewById(R.id.rlLoading);
		main_listView = (ListView) findViewById(R.id.main_listview);
		main_listView_local = (ListView) findViewById(R.id.main_listview_local);
		main_local_btn = (Button) findViewById(id__local_btn);
		main_online_btn = (Button) findViewById(id__online_btn);
		main_title = (TextView) findViewById(R.id.main_title);
		material_main_back = (ImageView) findViewById(id__main_back);
		materialPreference = new MaterialPreference(mActivity);

		// On any connectivity change, it drops all three adapters so the handler rebuilds them,
		// hides both lists, shows loading and reloads only the tab selected by isOnline.
		NetConnectReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (netAdapter != null) {
					netAdapter.dissmiss();
					netAdapter = null;
				}
				if (mAdapter_local != null) {
					mAdapter_local = null;
				}
				if (mAdapter != null) {
					mAdapter = null;
				}
				main_listView_local.setVisibility(view_gone);
				main_listView.setVisibility(view_gone);
				mLoading.setVisibility(view_visible);
				if (isOnline) {
					getNetData();
				} else {
					getLocalData();
				}
			}
		};

	}

	/**
	 * 为素材页面添加监听事件，包括点击事件和广播接受事件
	 */
	private void setListener() {

		main_listView.setOnItemClickListener(mActivity);
		main_listView_local.setOnItemClickListener(mActivity);
		material_main_back.setOnClickListener(mActivity);
		main_local_btn.setOnClickListener(mActivity);
		main_online_btn.setOnClickListener(mActivity);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(NetConnectReceiver, filter);

	}

	/**
	 * 初始化界面，默认显示网络素材
	 */
	private void InitView() {
		// Marks the online tab as active by colour; no adapter is bound here.
		main_online_btn.setTextColor(color_blue);
		main_local_btn.setTextColor(color_ltgray);
		main_title.setText(R.string.sucai_online);

	}

	/** 获取网络数据 */
	private void getNetData() {

		mNetThread = new Thread(new Runnable() {
			@Override
			public void run() {

				// Without a network it posts MSG_GET_TYPE_NET, which binds the NetNotCon row
				// instead of data.
				if (!NetUtilitys.isNetworkAvaliable(mActivity)) {
					mHandler.sendEmptyMessage(MSG_GET_TYPE_NET);
					return;
				}

				// The server type list is requested only when index 0 has no saved id. Otherwise
				// the saved preferences alone drive loadNetData, so types persist across launches.
				if (materialPreference.getMaterialTypeId(0) == null
						|| materialPreference.getMaterialTypeId(0).equals("")) {

					// If MemoryCache already holds types from earlier in the process, nothing is
					// fetched or written to preferences here.
					if (MemoryCache.materialTypeList == null ||
							MemoryCache.materialTypeList.size() == 0) {
						// 请求地址获得json数据
						String jsonStr = Connection_Util
								.GetJsonObject("androidSer/download_materialType.action?");
						// 解析json串
						Type listType = new TypeToken<LinkedList<MaterialType>>() {
						}.getType();
						Gson gson = new Gson();

						/** 素材类型列表 */
						MemoryCache.materialTypeList = gson.fromJson(jsonStr,
								listType);
						// Gson returns null for a null or empty reply; this is handled like a
						// missing network.
						if (MemoryCache.materialTypeList == null) {
							mHandler.sendEmptyMessage(MSG_GET_TYPE_NET);
							return;
						}

						// Each type is saved under its position in the parsed list, and the
						// numeric id is stored as text.
						for (int i = 0; i < MemoryCache.materialTypeList.size(); i++) {
							materialPreference.saveMaterialTypeId(i, MemoryCache.materialTypeList.get(i).getmId()+"");
							materialPreference.saveMaterialTypeImageUrl(i, MemoryCache.materialTypeList.get(i).getType_img_url());
							materialPreference.saveMaterialTypeName(i, MemoryCache.materialTypeList.get(i).getTypeName());
							materialPreference.saveMaterialTypeCount(i);
						}
					}

					loadNetData();

				} else {
					loadNetData();
				}

			}

			private void loadNetData() {
				// Reads indexes 0 through the stored count: for a stored count of 4 the loop
				// covers five entries.
				int count = materialPreference.getMaterialTypeCount()+1;
				ArrayList<MaterialTypeInfo> list = new ArrayList<MaterialTypeInfo>();
				 
				for(int i = 0;i<count;i++){
					String sUrl = materialPreference.getMaterialTypeImageUrl(i);
					String sTypeName = materialPreference.getMaterialTypeName(i);
					// Ids were written as decimal strings, so they are parsed back here.
					int id = Integer.parseInt(materialPreference.getMaterialTypeId(i));
					// Tries the FileManager picture cache first, keyed by type name and URL.
					Bitmap bmpOld = FileManager.getInstance().readPictureFromFile(sTypeName, sUrl);
					if(bmpOld == null){
						// On a cache miss it downloads the image; a null download skips this type,
						// so the posted list can hold fewer than count entries.
						byte[] data = GetImageForUrl.getHttpBytes(sUrl);
						
						if (data != null) {
							// 通过字节文件创建文件夹和BMP文件
							String sBaseDir = FileManager
									.getDownloadFilePath();
							String sDirName = sBaseDir
									+ sTypeName + "/";
							
							// 没有检测到外部存储设备
							if (!Util_ForLocal.checkSDCard()) {
								sBaseDir = getCacheDir().getAbsolutePath()
										+ "/download_test/";
								sDirName = sBaseDir + sTypeName
										+ "/";
							}
							String sFileName = sDirName
									+ sTypeName + ".png";
							// Type names come from the server and become path segments. The copy
							// is written only if both the directory and the file resolve inside
							// the base; a name like "../x" resolves outside, and the write is
							// skipped.
							if (isInsideDirectory(sBaseDir, sDirName)
									&& isInsideDirectory(sBaseDir, sFileName)) {
								FileHelper.createDirectory(sDirName);
								FileHelper.writeFile(sFileName, data);
							}

							// 通过数据流创建BMP对象
							Bitmap bmp = BitmapDecodeUtils
									.decodeByteArray(data,
											0, data.length, 1);
							if (bmp != null) {
								MaterialTypeInfo type = new MaterialTypeInfo();
								type.bmp = bmp;
								type.sCaption = sTypeName;
								type.id = id;
								// Entries go into this load's own list, which the handler hands
								// over to the shown list on the main thread.
								if(list.size() >= count){
									list.set(i, type);
								}else{
									list.add(type);
								}
								// 将已显示的的图片文件流保存在本地设备
								FileManager.getInstance()
										.writePictureToFile(
												data,
												sTypeName,
												sUrl);
							}
						}
					}else{
						// A cached bitmap is re-encoded and copied into the download directory.
						// This branch has no fallback to the cache directory.
						String sBaseNew = FileManager
								.getDownloadFilePath();
						String sDirNew = sBaseNew
								+ sTypeName;
						String sFileNew = sBaseNew
								+ sTypeName
								+ "/"
								+ sTypeName+".png";
						if (isInsideDirectory(sBaseNew, sDirNew)
								&& isInsideDirectory(sBaseNew, sFileNew)) {
							FileHelper.createDirectory(sDirNew);
							FileHelper.writeFile(
									sFileNew,
									GetImageForUrl
											.Bitmap2Bytes(bmpOld));
						}
						
						MaterialTypeInfo type = new MaterialTypeInfo();
						type.bmp = bmpOld;
						type.sCaption = sTypeName;
						type.id = id;
						if(list.size() >= count){
							list.set(i, type);
						}else{
							list.add(type);
						}

					}
				}
				// Posts the complete list once; the handler copies it into mArrMaterialType on the
				// main thread.
				mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_DATA_NET, list));
			}
		});

		mNetThread.start();

	}

	/**
	 * 获取本地数据
	 */
	protected void getLocalData() {
		mLocalThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Stores the service result in MemoryCache.materialTypeList_download, then keeps
				// only types that have a bitmap, using the type name both as caption and typeName.
				MemoryCache.materialTypeList_download = service
						.getAllMaterialTypeList_local(mActivity);

				int count = MemoryCache.materialTypeList_download.size();
				ArrayList<MaterialTypeInfo_local> list = new ArrayList<MaterialTypeInfo_local>();

				for (int i = 0; i < count; i++) {

					String sTypeName = MemoryCache.materialTypeList_download
							.get(i).getmTypeName();
					String name = MemoryCache.materialTypeList_download.get(i)
							.getmTypeName();
					Bitmap bmp = MemoryCache.materialTypeList_download.get(i)
							.getImgBitmap();

					if (bmp != null) {

						MaterialTypeInfo_local type = new MaterialTypeInfo_local();
						type.bmp = bmp;
						type.sCaption = sTypeName;
						type.typeName = name;
						// Entries go into this load's own list, which the handler hands
						// over to the shown list on the main thread.
						list.add(type);
					}
				}

				mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_DATA_LOCAL, list));
			}
		});

		mLocalThread.start();
	}

	@Override
	public void onClick(View v) {
		// In the tab cases, the selected button is made unclickable and the other clickable, so
		// tapping the active tab again does not reload it.
		switch (v.getId()) {
		case id__main_back:
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case id__local_btn:
			main_local_btn.setClickable(false);
			main_online_btn.setClickable(true);
			main_listView.setVisibility(view_gone);
			main_listView_local.setVisibility(view_gone);
			mLoading.setVisibility(view_visible);
			main_local_btn.setTextColor(color_blue);
			main_online_btn.setTextColor(color_ltgray);

			isOnline = false;

			main_title.setText(txt_local);
			// Reuses the existing local adapter and list if present; a fetch happens only after a
			// first visit or after the receiver cleared the adapter.
			if (mAdapter_local == null) {
				getLocalData();
			} else {
				mLoading.setVisibility(View.GONE);
				main_listView_local.setVisibility(view_visible);
				main_listView_local.setAdapter(mAdapter_local);
				mAdapter_local.setmArry(mArrMaterialType_local);
				mAdapter_local.notifyDataSetChanged();
			}
			break;
		case id__online_btn:
			main_local_btn.setClickable(true);
			main_online_btn.setClickable(false);
			main_listView.setVisibility(view_gone);
			main_listView_local.setVisibility(view_gone);
			mLoading.setVisibility(view_visible);
			main_online_btn.setTextColor(color_blue);
			main_local_btn.setTextColor(color_ltgray);

			isOnline = true;
			main_title.setText(txt_online);

			// There are three outcomes. If the last attempt failed and no data adapter exists, the
			// NetNotCon row is shown again. Else an existing data adapter is rebound. Only when
			// neither exists is the network fetched.
			if (netAdapter != null && mAdapter == null) {
				mLoading.setVisibility(View.GONE);
				main_listView.setVisibility(view_visible);
				main_listView.setAdapter(netAdapter);
				netAdapter.notifyDataSetChanged();
			} else if (mAdapter != null) {
				mLoading.setVisibility(View.GONE);
				main_listView.setVisibility(view_visible);
				main_listView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			} else {
				getNetData();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Extra keys put on the download intents here; onActivityResult reads Extra_isonline back from
	 * the returned intent.
	 */
	public class Request {
		public static final String Extra_type = "mTypeName";
		public static final String Extra_id = "mId";
		public static final String Extra_isonline = "isOnline";

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int which, long arg3) {
		// The single no-network row is not a real item, so taps on it do nothing.
		if (isOnline && parent.getAdapter() instanceof NetNotCon) {
			return;
		}
		// Lists stay hidden with loading shown until onActivityResult re-runs a tab click.
		main_listView.setVisibility(view_gone);
		main_listView_local.setVisibility(view_gone);
		mLoading.setVisibility(view_visible);
		if (isOnline) {

			Intent intent = new Intent(MaterialMainActivity.this,
					DownloadActivity.class);
			// which indexes mArrMaterialType directly, because the online adapter was given that
			// same list.
			intent.putExtra(Request.Extra_id, mArrMaterialType.get(which).id);
			intent.putExtra(Request.Extra_type,
					mArrMaterialType.get(which).sCaption);
			intent.putExtra(Request.Extra_isonline, isOnline);
			
			startActivityForResult(intent, REQUEST_ITEM);// 启动多线程下载Activity

		} else {

			InitLocal(which);

		}

	}

	/**
	 * The intent is finished on the main thread once the worker reports that the local list has
	 * entries.
	 */
	private void InitLocal(int which) {

		Intent intent = new Intent(MaterialMainActivity.this,
				Download_localActivity.class);

		mInitLocalThread = new Thread(new Init_LocalRunnable(intent, which));
		mInitLocalThread.start();
	}

	private class Init_LocalRunnable implements Runnable {

		private Intent intent;
		private int index;

		public Init_LocalRunnable(Intent intent, int index) {
			this.intent = intent;
			this.index = index;
		}

		@Override
		public void run() {

			// Spins until the local list has at least one entry or the activity is destroyed,
			// re-sending MSG_LOCALUI_FAIL on each pass to keep the loading view up.
			while ((mArrMaterialType_local == null
					|| mArrMaterialType_local.size() == 0) && !mDestroyed) {
				main_listView.setVisibility(view_gone);
				mLoading.setVisibility(view_visible);
				mHandler.sendEmptyMessage(MSG_LOCALUI_FAIL);

			}

			// arg1 carries the tapped row and obj the intent; the handler adds the type name on
			// the main thread.
			Message msg = new Message();
			msg.what = MSG_LOCALUI_SUCCESS;
			msg.arg1 = index;
			msg.obj = intent;
			mHandler.sendMessage(msg);

		}

	}

	/**
	 * Canonical paths resolve ".." and symlinks before comparison. A separator is appended to the
	 * base, so "/a/bc" is not counted as inside "/a/b". An IOException returns false, and the
	 * caller then skips the write.
	 */
	private boolean isInsideDirectory(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(base)
					|| target.startsWith(base.endsWith(File.separator) ? base
							: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		clean();

	}

	/**
	 * Pending messages are removed and mDestroyed is set, so anything posted later returns early
	 * in handleMessage. The online bitmaps are recycled, and the receiver is unregistered.
	 */
	private void clean() {
	
		mHandler.removeMessages(MSG_GET_DATA_NET);
		mHandler.removeMessages(MSG_GET_TYPE_NET);
		mHandler.removeMessages(MSG_GET_DATA_LOCAL);
		mHandler.removeMessages(MSG_GET_TYPE_LOCAL);
		mHandler.removeMessages(MSG_LOCALUI_SUCCESS);
		mHandler.removeMessages(MSG_LOCALUI_FAIL);
		mDestroyed = true;
		if (mNetThread != null) {
			mNetThread = null;
		}
		if (mLocalThread != null) {
			mLocalThread = null;
		}
		if (mInitLocalThread != null) {
			mInitLocalThread = null;
		}
		if (mArrMaterialType != null) {
			MaterialTypeInfo ti;
			int count = mArrMaterialType.size();
			for (int i = 0; i < count; i++) {
				ti = mArrMaterialType.get(i);
				if (ti.bmp != null) {
					if (!ti.bmp.isRecycled()) {
						ti.bmp.recycle();
					}
				}
			}

			mArrMaterialType.clear();
		}

		if (NetConnectReceiver != null) {
			unregisterReceiver(NetConnectReceiver);
		}
	}

	/** 下载请求码 */
	private final int REQUEST_ITEM = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK, the returned isOnline chooses which tab to re-click; callOnClick reruns
		// the tab logic, which rebinds and unhides the list.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == REQUEST_ITEM) {

				boolean online = data.getBooleanExtra(
						Request.Extra_isonline, true);
				if (online) {
					main_online_btn.callOnClick();
				} else {
					main_local_btn.callOnClick();
				}

			}
			break;

		default:
			// Any other result restores the active tab, which onItemClick hid.
			if (requestCode == REQUEST_ITEM) {
				if (isOnline) {
					main_online_btn.callOnClick();
				} else {
					main_local_btn.callOnClick();
				}
			}
			break;
		}
	};
	/**
	 * Row data for the online list: bitmap, caption (the type name) and the server id passed to
	 * DownloadActivity.
	 */
	public class MaterialTypeInfo {
		public Bitmap bmp;
		public String sCaption;
		public int id;
		public String typeName;
	}

	/**
	 * Row data for the local list; typeName becomes Extra_type for Download_localActivity.
	 */
	public class MaterialTypeInfo_local {
		public Bitmap bmp;
		public String sCaption;
		public String typeName;
	}

	/**
	 * What codes for mHandler; clean removes each of them before it marks the activity destroyed.
	 */
	public final int MSG_GET_DATA_NET = 1;
	public final int MSG_GET_TYPE_NET = 2;
	public final int MSG_GET_DATA_LOCAL = 3;
	public final int MSG_GET_TYPE_LOCAL = 4;
	public final int MSG_LOCALUI_SUCCESS = 5;
	public final int MSG_LOCALUI_FAIL = 6;

	/**
	 * Created during construction on the main thread, so every case runs there; worker threads
	 * only send messages to it.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mDestroyed) {
				return;
			}
			switch (msg.what) {
			case MSG_GET_DATA_LOCAL:

				main_listView_local.setVisibility(view_visible);
				mLoading.setVisibility(View.GONE);

				if (mAdapter_local == null) {
					mAdapter_local = new Main_ListView_Adapter_Local(
							mActivity);
				}

				main_listView_local.setAdapter(mAdapter_local);
				// A null obj keeps the previous contents. Otherwise the same list object the
				// adapter holds is cleared and refilled, so it only ever changes on the main
				// thread.
				if (msg.obj != null) {
					mArrMaterialType_local.clear();
					mArrMaterialType_local.addAll((ArrayList<MaterialTypeInfo_local>) msg.obj);
				}
				mAdapter_local.setmArry(mArrMaterialType_local);
				mAdapter_local.notifyDataSetChanged();

				break;
			case MSG_GET_DATA_NET:
				main_listView.setVisibility(view_visible);
				mLoading.setVisibility(View.GONE);
				if (mAdapter == null) {
					mAdapter = new Main_ListView_Adapter(mActivity, isOnline);
				}

				main_listView.setAdapter(mAdapter);
				if (msg.obj != null) {
					mArrMaterialType.clear();
					mArrMaterialType.addAll((ArrayList<MaterialTypeInfo>) msg.obj);
				}
				mAdapter.setTypeArray(mArrMaterialType);
				mAdapter.notifyDataSetChanged();

				break;
			case MSG_GET_TYPE_LOCAL:
				int suc = msg.arg1;
				// An arg1 of 1 re-posts MSG_GET_DATA_NET with no obj, which rebinds the current
				// online list unchanged; other values do nothing.
				if (suc != 0) {
					if (suc == 1) {
						mHandler.sendEmptyMessage(MSG_GET_DATA_NET);
					}
				}
				break;
			// Sent for no network or an unreadable type list. It binds the NetNotCon row, whose
			// getView opens the settings popup.
			case MSG_GET_TYPE_NET:
				main_listView.setVisibility(view_visible);
				mLoading.setVisibility(view_gone);
				if (netAdapter == null) {
					netAdapter = new NetNotCon();
				}
				main_listView.setAdapter(netAdapter);
				netAdapter.notifyDataSetChanged();
				break;
			case MSG_LOCALUI_SUCCESS:
				// arg1 indexes mArrMaterialType_local for the tapped type; isOnline is false on
				// this path, so the result returns to the local tab.
				Intent intent = (Intent) msg.obj;
				intent.putExtra(
						Request.Extra_type,
						mArrMaterialType_local
								.get(msg.arg1).typeName);
				intent.putExtra(Request.Extra_isonline, isOnline);
				mActivity.startActivityForResult(intent, REQUEST_ITEM);// 启动多线程下载Activity
				break;
			case MSG_LOCALUI_FAIL:
				main_listView.setVisibility(view_gone);
				mLoading.setVisibility(view_visible);
				break;
			}
		}
	};

}
