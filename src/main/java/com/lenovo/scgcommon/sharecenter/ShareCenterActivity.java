/*
 * Shares one picture, passed in as the "image_uri" extra, to two platforms together with a text of
 * at most WEIBO_MAX_LENGTH characters. onCreate first loads and orientates the bitmap in initData,
 * then wires the views in initView and builds the location client. The share button checks the
 * network and the text length in saveInputStrings. shareImage then re-encodes the picture to a
 * file and calls shareWeibo on every selected ShareManager. Each manager reports back through
 * onShareResult, which counts the replies and hands the collected map to ShareResultHandler once
 * all selected platforms have answered, or holds it until onResume if the screen is paused.
 */
package com.lenovo.scgcommon.sharecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ShareCenterActivity extends Activity implements SendReportListener, View.OnClickListener {

	/**
	 * Caps the text length, and getBitmap also uses it as a minimum bitmap width in pixels:
	 * narrower pictures are passed to Utilty.scaleBitmap.
	 */
	public static final int WEIBO_MAX_LENGTH = 140;
	public static final int PLATFORM_SINA = 0;
	public static final int PLATFORM_TENCENT = 1;
	/**
	 * Request code for AtActivity; onActivityResult forwards request code 3 to the Tencent manager
	 * instead.
	 */
	private static final int REQUESTCODE_ADD_AT = 6;
	private static final String SHARECENTER_PREFERENCES = "sharecenter";
	private static final String SHARECENTER_RECENTLY_RECORD_KEY = "record";
	private static final int SHARE_PLATFORM_COUNT = 2;
	private ImageView mShareCenterBackLayout;
	private Context mContext;
	private Bitmap mToShareBitmap;
	private String picturePath = null;
	private String gifPicPath = null;
	/**
	 * Stays ".jpg" for file and mms URIs; only a content URI whose DATA column holds a path
	 * replaces it with that path's extension.
	 */
	private String picKind = ".jpg";
	private int mOrientation = 0;
	/**
	 * Lets showBadPictureDialog run once even though initData and initView may both call it for
	 * the same missing bitmap.
	 */
	private boolean mBadPictureDialogShown = false;
	private ImageButton mUserLocationBtn;
	private TextView mUserLocationText;
	private Button mShareCenterBackBtn;
	private ImageButton mRecentlyRecordBtn;
	private LinearLayout mSinaShareItemLayout;
	private LinearLayout mTencentShareItemLayout;
	private ImageButton mAtBtn;
	private TextView mShareBtn;
	private ImageView mThumbnailView;
	private CheckBox mSinaCheckBox;
	private CheckBox mTencentCheckBox;
	private TextView mOtherShareBtn;
	private EditText mInputEditText;
	private TextView mTextCounterText;
	// results received so far, and the number of platforms selected to send
	private int mSendCounter = 0;
	private int mMaxSendCounter = 0;
	/**
	 * Indexed by platform: 0 is the Sina manager and 1 the Tencent manager, the same order as
	 * mShareManagers and the ids given to setSendReport.
	 */
	private boolean[] mSendTask = new boolean[2];
	private boolean[] mSendResults = new boolean[2];
	private SinaShareManager mSinaPlatformManager;
	private TencentShareManager mTencentPlatformManager;
	private ShareManager[] mShareManagers = null;
	private SharedPreferences mSharedPreferences;
	private ShareResultHandler mHandler = null;
	/**
	 * False between onPause and onResume; onShareResult reads it to decide whether to report now
	 * or defer.
	 */
	private boolean mIsActivityAlive = true;
	private boolean mIsDelaySendResult = false;
	/**
	 * Newest entry first, because saveInputStrings inserts at index 0.
	 */
	private ArrayList<String> mRecentlyInputStrings = new ArrayList<String>();
	/**
	 * Kept as strings and empty until the first location fix arrives.
	 */
	private String mLontitude = "";
	private String mLatitude = "";
	private ImageButton mTopicBtn;
	private LocationClient mLocationClient;
	/**
	 * Created on the first result and keyed by platform, so a later result for the same platform
	 * replaces the earlier one.
	 */
	private HashMap<ShareManager.SharePlatform, ShareManager.ShareResultObject> mShareResultMap;
	private Uri mImageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_center);

		// initData must run first, because initView reads mToShareBitmap and the platform managers
		// it creates; initLocation must also run here, because onResume starts mLocationClient.
		initData();
		initView();
		initLocation();
		// apply the app typeface to every view of the window
		SCGUtils.setSCGTypeface((ViewGroup) getWindow().getDecorView());
	}

	private void initView() {
		mSharedPreferences = getSharedPreferences(SHARECENTER_PREFERENCES, Context.MODE_PRIVATE);
		mRecentlyRecordBtn = (ImageButton) findViewById(R.id.sharecenter_time_btn);
		mRecentlyRecordBtn.setOnClickListener(this);

		mShareCenterBackBtn = (Button) findViewById(R.id.sharecenter_back);
		mShareCenterBackBtn.setOnClickListener(this);

		mUserLocationText = (TextView) findViewById(R.id.sharecenter_user_location);
		mUserLocationText.setOnClickListener(this);

		mUserLocationBtn = (ImageButton) findViewById(R.id.sharecenter_location_btn);
		mUserLocationBtn.setSelected(true);
		mUserLocationBtn.setOnClickListener(this);

		mSinaShareItemLayout = (LinearLayout) findViewById(R.id.sharecenter_sinashare_item);
		mSinaShareItemLayout.setOnClickListener(this);

		mTencentShareItemLayout = (LinearLayout) findViewById(R.id.sharecenter_tencentshare_item);
		mTencentShareItemLayout.setOnClickListener(this);

		mShareBtn = (TextView) findViewById(R.id.sharecenter_share_btn);
		mShareBtn.setOnClickListener(this);

		mShareCenterBackLayout = (ImageView) findViewById(R.id.sharecenter_back_layout);
		mShareCenterBackLayout.setOnClickListener(this);

		mAtBtn = (ImageButton) findViewById(R.id.additional_at);
		mAtBtn.setOnClickListener(this);

		mTopicBtn = (ImageButton) findViewById(R.id.additional_topic);
		mTopicBtn.setOnClickListener(this);

		mOtherShareBtn = (TextView) findViewById(R.id.sharecenter_othershare_btn);
		mOtherShareBtn.setOnClickListener(this);

		mThumbnailView = (ImageView) findViewById(R.id.share_thumbnail);
		// A null bitmap here means initData failed to load the picture; the dialog then finishes
		// the screen.
		if (mToShareBitmap != null) {
			mThumbnailView.setImageBitmap(mToShareBitmap);
		} else {
			showBadPictureDialog();
		}

		mInputEditText = (EditText) findViewById(R.id.content_editer);
		mInputEditText.addTextChangedListener(mTextCountWatcher);

		mTextCounterText = (TextView) findViewById(R.id.content_counter);
		mTextCounterText.setText("0/" + WEIBO_MAX_LENGTH);

		mSinaCheckBox = (CheckBox) findViewById(R.id.sina_selector);
		// The checked-change listener is attached only afterwards, so these initial login-based
		// states do not pass through mCheckedChangeListener.
		mSinaCheckBox.setChecked(mSinaPlatformManager.isLogin());
		mTencentCheckBox = (CheckBox) findViewById(R.id.tencent_selector);
		mTencentCheckBox.setChecked(mTencentPlatformManager.isLogin());
		mSinaCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
		mTencentCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
		mSinaPlatformManager.setCheckbox(mSinaCheckBox);
		mTencentPlatformManager.setCheckbox(mTencentCheckBox);
		mHandler = new ShareResultHandler(this);
		// A retry runs shareImage again with the current text and selection, regenerating the
		// share file first.
		mHandler.setRetryListener(new RetryListener() {
			@Override
			public void retry() {
				shareImage();
			}

		});
	}

	private void initData() {
		mContext = this;
		mSinaPlatformManager = new SinaShareManager(this);
		mSinaPlatformManager.setSendReport(0, this);
		mTencentPlatformManager = new TencentShareManager(this);
		mTencentPlatformManager.setSendReport(1, this);
		mShareManagers = new ShareManager[] { mSinaPlatformManager, mTencentPlatformManager };

		Intent intent = getIntent();
		@SuppressWarnings("unused")
		boolean is_puzzle = intent.getBooleanExtra("puzzle", false);
		mImageUri = (Uri) intent.getParcelableExtra("image_uri");

		boolean bPath = false;
		if (mImageUri != null) {
			String str = mImageUri.toString();
			str = str.substring(0, str.indexOf(":"));

			if ("file".equals(str))
				bPath = true;
		}
		// An mms part is read through its own cursor and stream in getBitmap(Uri); mOrientation
		// stays 0 for it.
		if (mImageUri != null && mImageUri.toString().contains("content://mms/part")) {
			// handle the mms pictures
			mToShareBitmap = getBitmap(mImageUri);
		} else {
			if (bPath || mImageUri == null) {
				// use the path of the file uri
				if (!bPath) {
					showToast(mContext.getString(R.string.sharecenter_error_image));
					return;
				} else {
					picturePath = mImageUri.getPath();
					Log.d("devtag", "picturePath is : " + picturePath);
				}
			} else {
				// Add orientation for handling the picture correctly

				String[] filePathColumn = { MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns.ORIENTATION };

				// A null cursor returns with no bitmap, which again leads initView to the
				// bad-picture dialog.
				Cursor cursor = getContentResolver().query(mImageUri, filePathColumn, null, null, null);
				if (cursor == null)
					return;
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				int orientationIndex = cursor.getColumnIndex(filePathColumn[1]);

				if (cursor.getColumnCount() > 0) {
					try {
						picturePath = cursor.getString(columnIndex);
						if (picturePath != null && !picturePath.equals("")) {

							// The extension is taken from the last dot, e.g. "/sdcard/a.gif" gives
							// ".gif"; the match is case-sensitive, so ".GIF" is re-encoded like
							// any other kind.
							picKind = picturePath.substring(picturePath.lastIndexOf("."));
							if (".gif".equals(picKind)) {
								gifPicPath = picturePath;
							}
						}

						// The orientation read here is applied by getBitmap through
						// Utilty.roateBitmap before any scaling.
						mOrientation = cursor.getInt(orientationIndex);
					} catch (Exception e) {
						showBadPictureDialog();
					}
				}
				cursor.close();
			}
			try {
				// File URIs and content URIs are both decoded from the URI's stream, not from
				// picturePath.
				mToShareBitmap = getBitmap(getContentResolver().openInputStream(mImageUri));

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			if (mToShareBitmap == null) {
				showBadPictureDialog();
			}

		}

	}

	/**
	 * The dialog cannot be cancelled; its only button closes the activity.
	 */
	private void showBadPictureDialog() {
		if (mBadPictureDialogShown) {
			return;
		}
		mBadPictureDialogShown = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setMessage(R.string.sharecenter_badpic);

		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				finish();
			}
		});
		builder.setCancelable(false);
		AlertDialog mAlertDialog = builder.create();
		mAlertDialog.show();
		SCGUtils.setSCGTypeface(mAlertDialog);
	}

	private void initLocation() {
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(bdLocationListener);
		LocationClientOption option = new LocationClientOption();
		// The interval of 10 * 1000 (10000) is handed to the client's scan span; onResume calls
		// start and then requestLocation to get an immediate fix.
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		option.setScanSpan(10 * 1000);
		mLocationClient.setLocOption(option);

	}

	/**
	 * load the picture, rotate it and scale it up when it is narrower than
	 * WEIBO_MAX_LENGTH pixels
	 * 
	 * @param srcPath
	 *            source picture path
	 * 
	 * @return bitmap of the picture scaled
	 */
	private Bitmap getBitmap(String srcPath) {
		byte[] buf = Utilty.readFileToBytes(srcPath);
		Bitmap bit = Utilty.compressBitmap(buf);
		bit = Utilty.roateBitmap(bit, mOrientation);
		if (bit == null)
			return null;
		if (bit.getWidth() < WEIBO_MAX_LENGTH) {
			bit = Utilty.scaleBitmap(bit, WEIBO_MAX_LENGTH, 0);
		}
		return bit;
	}

	/**
	 * Follows the same steps as the path variant, but reads the bytes from an already opened
	 * stream.
	 */
	private Bitmap getBitmap(InputStream stream) {
		byte[] buf = Utilty.readFileToBytes(stream);
		Bitmap bit = Utilty.compressBitmap(buf);
		bit = Utilty.roateBitmap(bit, mOrientation);
		if (bit == null)
			return null;
		if (bit.getWidth() < WEIBO_MAX_LENGTH) {
			bit = Utilty.scaleBitmap(bit, WEIBO_MAX_LENGTH, 0);
		}
		return bit;
	}

	/**
	 * Reads the "_id" of the first row and rebuilds the part URI from it; returns null if the
	 * cursor has no rows or the copy throws IOException.
	 */
	private Bitmap getBitmap(Uri uri) {
		Cursor cur = this.getContentResolver().query(uri, null, null, null, null);
		ByteArrayOutputStream bos = null;
		if (cur.moveToFirst()) {
			int id = cur.getInt(cur.getColumnIndex("_id"));
			String partID = String.valueOf(id);
			Uri partURI = Uri.parse("content://mms/part/" + partID);

			bos = new ByteArrayOutputStream();

			InputStream is = null;
			try {
				is = this.getContentResolver().openInputStream(partURI);
				// Copies the part in 256-byte chunks until read returns -1.
				byte[] buffer = new byte[256];
				int len = is.read(buffer);
				while (len >= 0) {
					bos.write(buffer, 0, len);
					len = is.read(buffer);
				}
			} catch (IOException ex) {
				bos = null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException ex) {
					}
				}
			}
		}
		cur.close();
		if (bos == null)
			return null;
		Bitmap bit = Utilty.compressBitmap(bos.toByteArray());
		bit = Utilty.roateBitmap(bit, mOrientation);
		if (bit == null)
			return null;
		if (bit.getWidth() < WEIBO_MAX_LENGTH) {
			bit = Utilty.scaleBitmap(bit, WEIBO_MAX_LENGTH, 0);
		}
		return bit;
	}

	private TextWatcher mTextCountWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Worked example: typing pushes the text to 145 characters with the cursor at 100. The
			// tail after the cursor is 45 characters, the head kept is buff[0..95), and the new
			// 140-character text has the cursor at 95, so the 5 characters just before the cursor
			// are dropped.
			String buff = mInputEditText.getText().toString();
			int length = buff.length();
			if (length > WEIBO_MAX_LENGTH) {
				length = WEIBO_MAX_LENGTH;
				// Modify input string
				mInputEditText.requestFocus();
				int cursorPosition = mInputEditText.getSelectionEnd();
				String lastString = buff.substring(cursorPosition, buff.length());
				String deletedString = buff.substring(0, WEIBO_MAX_LENGTH - lastString.length());
				deletedString += lastString;
				// setText calls this watcher again with 140 characters, which is not over the
				// limit, so the nested call only updates the counter.
				mInputEditText.setText(deletedString);
				mInputEditText.setSelection(WEIBO_MAX_LENGTH - lastString.length());
			}
			mTextCounterText.setText(length + "/" + WEIBO_MAX_LENGTH);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// From here, results arriving in onShareResult are deferred; the recent-text list is saved
		// now and read back in onResume.
		mIsActivityAlive = false;
		persistentRecentlyRecord();
		mLocationClient.stop();
		SCGUtils.exitPictureQualityMode();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this, nothing may use mToShareBitmap; generateSharePicPath would otherwise encode
		// a recycled bitmap.
		if (null != mToShareBitmap && !mToShareBitmap.isRecycled()) {
			mToShareBitmap.recycle();
			mToShareBitmap = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SCGUtils.enterPictureQualityMode();
		mIsActivityAlive = true;
		// Replays a result that arrived while the screen was paused, using the same message code 2
		// as onShareResult.
		if (mIsDelaySendResult) {
			mHandler.setShareResultMap(mShareResultMap);
			mHandler.sendEmptyMessage(2);
			mIsDelaySendResult = false;
			Log.i("ShareCenter", "onResume delaysendresult");
		}
		readRecentlyRecord();
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	/**
	 * start share image
	 */
	private void shareImage() {
		// The share file must be written before the loop, because every manager receives
		// picturePath.
		generateSharePicPath();
		String input = mInputEditText.getText().toString().trim();
		if (TextUtils.isEmpty(input)) {
			input = "用#示例超级相机与相册#分享了一张图片";
		}

		// The location is sent only while the location button is selected; otherwise both
		// coordinates are empty strings.
		String latitude = mUserLocationBtn.isSelected() ? mLatitude : "";
		String lontitde = mUserLocationBtn.isSelected() ? mLontitude : "";
		// The counters are reset per send; onShareResult compares the number of replies against
		// mMaxSendCounter.
		mSendCounter = 0;
		mMaxSendCounter = 0;

		boolean select;
		for (int i = 0; i < mShareManagers.length; i++) {
			select = mShareManagers[i].isSelected();
			if (select) {
				mMaxSendCounter++;
				// each platform gets only its own @ info
				String shareContent = input;
				if (!TextUtils.isEmpty(mShareManagers[i].getAtInfo())) {
					shareContent += mShareManagers[i].getAtInfo();
				}
				mShareManagers[i].shareWeibo(shareContent, picturePath, latitude, lontitde);
			}
			// Also records unselected platforms as false, so mSendTask always reflects the latest
			// send.
			mSendTask[i] = select;
		}
		if (0 == mMaxSendCounter) {
			showToast(mContext.getString(R.string.sharecenter_select_share_site));
		} else {
			// Message 0 is posted only when at least one platform was asked to share.
			mHandler.sendEmptyMessage(0);
		}
	}

	private void showToast(String toastMsg) {
		Toast toast = Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/*
	 * Weibo share result listener
	 */
	@Override
	public void onShareResult(ShareManager.ShareResultObject obj) {
		if (mShareResultMap == null) {
			mShareResultMap = new HashMap<ShareManager.SharePlatform, ShareManager.ShareResultObject>();
		}
		mShareResultMap.put(obj.sharePlatform, obj);
		ShareCenterConstant.logI("**********weibo platform***********" + obj.toString());
		ShareCenterConstant.logI("sendCounter = " + mSendCounter + ", maxSendCounter = " + mMaxSendCounter);
		// Example: with both platforms selected, mMaxSendCounter is 2. The first result raises
		// mSendCounter to 1 and the second raises it to 2, which triggers the report.
		if (++mSendCounter == mMaxSendCounter) {
			if (!mIsActivityAlive) {
				Log.i("ShareCenter", "!mIsActivityAlive");
				mIsDelaySendResult = true;
			} else {
				mHandler.setContext(this);
				mHandler.setShareResultMap(mShareResultMap);
				mHandler.sendEmptyMessage(2);
				Log.i("ShareCenter", "mIsActivityAlive");
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ShareCenterConstant.logI("onActivityResult---------> requestCode = " + requestCode + ", data = " + data);
		// Request code 3 is forwarded to the Tencent manager as it stands, whatever the
		// resultCode.
		if (3 == requestCode) {
			mTencentPlatformManager.onActivityResult(resultCode, data);
		} else if (REQUESTCODE_ADD_AT == requestCode) {
			if (Activity.RESULT_OK == resultCode && data != null) {
				// Each platform gets its own @ text; shareImage appends it only to that platform's
				// content.
				mSinaPlatformManager.setAtInfo(data.getStringExtra("sina_at_info"));
				mTencentPlatformManager.setAtInfo(data.getStringExtra("tencent_at_info"));
				int mAtUserCount = data.getIntExtra("at_number", 0);
				Toast.makeText(this, getString(R.string.sharecenter_add_user_count, mAtUserCount), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private void generateSharePicPath() {
		String sharePath = SCGUtils.getSCGRootPath() + "sharecenter/";
		String shareFileName = "share" + picKind;
		// Every kind but ".gif" is re-encoded from the rotated and scaled bitmap, overwriting the
		// same share file each time. A ".gif" sends gifPicPath as it stands.
		if (!".gif".equals(picKind)) {
			Utilty.saveBitmapToFile(sharePath, shareFileName, mToShareBitmap);
			picturePath = sharePath + shareFileName;
		} else {
			picturePath = gifPicPath;
		}
	}

	private void clickTopicButton() {
		String buff = mInputEditText.getText().toString().trim();
		int leftLength = WEIBO_MAX_LENGTH - buff.length();
		// Needs room for both "#" signs. Example: 137 characters leave 3 and become 139, while 138
		// characters leave 2 and nothing changes. The trimmed text is written back, so trailing
		// spaces are lost.
		if (leftLength > 2) {
			// append "##" and put the cursor between the two "#"
			mInputEditText.setText(buff + "##");
			mInputEditText.requestFocus();
			mInputEditText.setSelection(buff.length() + 1);
			Utilty.showSoftKeyboard(this, mInputEditText);
		}
	}

	private void showRecentlyInputDialog() {
		// Shows at most the 10 newest entries, the same cap that persistentRecentlyRecord writes.
		final int length = Math.min(10, mRecentlyInputStrings.size());
		if (length == 0) {
			showToast(mContext.getString(R.string.sharecenter_no_record));
		} else {
			final String[] recordItems = new String[length];
			for (int i = 0; i < recordItems.length; i++) {
				recordItems[i] = mRecentlyInputStrings.get(i);
			}
			new AlertDialog.Builder(this).setTitle(R.string.sharecenter_recently_input_record)
					.setItems(recordItems, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							mInputEditText.setText(recordItems[which]);
							// move the cursor to the end position of the text
							mInputEditText.setSelection(recordItems[which].length());
						}
					}).create().show();
		}
	}

	private void readRecentlyRecord() {
		String record = mSharedPreferences.getString(SHARECENTER_RECENTLY_RECORD_KEY, "");
		if (!TextUtils.isEmpty(record)) {
			// Entries are stored comma-joined, so the list read back is split at every comma; an
			// empty record keeps the in-memory list as it is.
			String[] records = record.split(",");
			mRecentlyInputStrings.clear();
			for (String res : records) {
				mRecentlyInputStrings.add(res);
			}
		}
	}

	private void persistentRecentlyRecord() {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		StringBuilder sb = new StringBuilder();

		// Writes only the first 10 entries; an empty list stores "", which readRecentlyRecord then
		// ignores.
		int length = Math.min(10, mRecentlyInputStrings.size());
		for (int i = 0; i < length; i++) {
			if (i != length - 1)
				sb.append(mRecentlyInputStrings.get(i)).append(",");
			else
				sb.append(mRecentlyInputStrings.get(i));
		}
		editor.putString(SHARECENTER_RECENTLY_RECORD_KEY, sb.toString());
		editor.commit();
	}

	private void saveInputStrings() {
		String inputStr = mInputEditText.getText().toString().trim();
		if (!TextUtils.isEmpty(inputStr)) {
			// The text is recorded before the length check, so it stays in the history even when
			// sending is refused.
			mRecentlyInputStrings.add(0, inputStr);
		}
		boolean canSendWeibo = true;
		String mSinaAtNumber = mSinaPlatformManager.getAtInfo();
		String mTencentAtNumber = mTencentPlatformManager.getAtInfo();
		// the content plus the @ info must not exceed 140 characters on either platform
		if (inputStr != null && mSinaAtNumber != null) {
			// Example: 130 characters plus a 12-character @ text make 142, which is over 140, so a
			// toast shows and nothing is sent; each platform is checked on its own.
			if (inputStr.length() + mSinaAtNumber.length() > 140) {
				Toast.makeText(mContext, mContext.getString(R.string.sharecenter_at_more_people), Toast.LENGTH_SHORT)
						.show();
				canSendWeibo = false;
			}
			if (inputStr.length() + mTencentAtNumber.length() > 140) {
				Toast.makeText(mContext, mContext.getString(R.string.sharecenter_at_more_people), Toast.LENGTH_SHORT)
						.show();
				canSendWeibo = false;
			}
		}
		if (canSendWeibo) {
			shareImage();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sharecenter_sinashare_item:
			// Toggling the checkbox fires mCheckedChangeListener, which updates the manager's
			// selection used by shareImage.
			if (mSinaCheckBox.isChecked()) {
				mSinaCheckBox.setChecked(false);
			} else {
				mSinaCheckBox.setChecked(true);
			}
			break;
		case R.id.sharecenter_tencentshare_item:
			if (mTencentCheckBox.isChecked()) {
				mTencentCheckBox.setChecked(false);
			} else {
				mTencentCheckBox.setChecked(true);
			}
			break;
		case R.id.sharecenter_back_layout:
		case R.id.sharecenter_back:
			// The keyboard is hidden before finish, using the input field's window token.
			collapseSoftInputMethod();
			finish();
			break;
		case R.id.sharecenter_share_btn:
			// start share
			if (!Utilty.isNetworkAvaliable(mContext)) {
				showToast(mContext.getString(R.string.sharecenter_network_error));
			} else {
				saveInputStrings();
			}
			break;
		case R.id.additional_at:
			// The @ picker opens only if at least one platform is logged in; its result arrives in
			// onActivityResult under REQUESTCODE_ADD_AT.
			if (mSinaPlatformManager.isLogin() || mTencentPlatformManager.isLogin()) {
				Intent i = new Intent(mContext, AtActivity.class);
				startActivityForResult(i, REQUESTCODE_ADD_AT);
			} else {
				showToast(mContext.getString(R.string.sharecenter_weibo_checked));
			}
			break;

		case R.id.additional_topic:
			clickTopicButton();
			break;
		case R.id.sharecenter_time_btn:
			showRecentlyInputDialog();
			break;
		case R.id.sharecenter_location_btn:
			// Switching the location off also makes the address text unclickable; switching it on
			// asks the client for a fresh fix.
			if (v.isSelected()) {
				mUserLocationBtn.setSelected(false);
				mUserLocationText.setText(mContext.getString(R.string.sharecenter_user_location_closed));
				mUserLocationText.setClickable(false);
			} else {
				mUserLocationBtn.setSelected(true);
				mUserLocationText.setClickable(true);

				mUserLocationText.setText(mContext.getString(R.string.sharecenter_user_location));
				if (null != mLocationClient) {
					mLocationClient.requestLocation();
				}
			}
			break;
		case R.id.sharecenter_user_location:
			mUserLocationText.setText(mContext.getString(R.string.sharecenter_user_location));
			if (null != mLocationClient) {
				mLocationClient.requestLocation();
			}
			break;
		case R.id.sharecenter_othershare_btn:
			// The system share dialog gets the original mImageUri, not the re-encoded share file.
			SystemShareDialog otherShareDialog = new SystemShareDialog(this, mImageUri);
			otherShareDialog.show();
			SCGUtils.setSCGCustomDialogTypeface(otherShareDialog);
			break;
		default:
			break;
		}
	}

	private BDLocationListener bdLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				mUserLocationText
						.setText(mUserLocationBtn.isSelected() ? mContext
								.getString(R.string.sharecenter_user_location_failed) : mContext
								.getString(R.string.sharecenter_user_location_closed));
			} else {
				// Coordinates are stored even while the location button is off; shareImage decides
				// whether to send them.
				mLontitude = String.valueOf(location.getLongitude());
				mLatitude = String.valueOf(location.getLatitude());

				// a GPS result leaves the location text unchanged
				if (location.getLocType() != BDLocation.TypeGpsLocation) {
					// 网络定位结果
					if (location.getLocType() == BDLocation.TypeNetWorkLocation
							&& !TextUtils.isEmpty(location.getAddrStr())) {
						mUserLocationText.setText(mUserLocationBtn.isSelected() ? location.getAddrStr() : mContext
								.getString(R.string.sharecenter_user_location_closed));
					} else {
						mUserLocationText
								.setText(mUserLocationBtn.isSelected() ? mContext
										.getString(R.string.sharecenter_user_location_failed) : mContext
										.getString(R.string.sharecenter_user_location_closed));
					}
				}
			}
		}

		@Override
		public void onReceivePoi(BDLocation arg0) {

		}
	};

	/**
	 * public method to collapse input method
	 */
	public void collapseSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
	}

	/**
	 * public method to show input method
	 */
	public void showSoftInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mInputEditText, InputMethodManager.SHOW_IMPLICIT);
	}

	private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Maps each checkbox to its manager's selection flag, which is the only selection that
			// shareImage reads.
			switch (buttonView.getId()) {
			case R.id.sina_selector:
				mSinaPlatformManager.setSelected(isChecked);
				break;
			case R.id.tencent_selector:
				mTencentPlatformManager.setSelected(isChecked);
				break;
			}
		}
	};

	/**
	 * Reports the same flag that onShareResult uses: false while the screen is paused.
	 */
	public boolean isActivityAlive() {
		return mIsActivityAlive;
	}
}
