/*
 * Shows a picked image for sharing. onCreate decodes the image named by the image_uri extra into
 * mToShareBitmap, builds the screen, starts and binds ShareService, and sets up Baidu location
 * lookups. A send to the two platform managers goes through the bound service, carrying the text,
 * a path to a re-encoded or copied file, and coordinates if location is on. The SMS, timeline,
 * image and other targets instead hand the original URI to outside apps with ACTION_SEND intents.
 * mTextCountWatcher keeps mContentCount in step with a 140-unit limit, which the send and topic
 * checks read. Recent inputs and the location toggle are kept in SharedPreferences, and text not
 * yet sent can be saved as a draft when leaving.
 */
package com.lenovo.scg.gallery3d.sharecenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraConfig;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.android.AndroidUtils;
import com.lenovo.scg.common.utils.bitmap.BitmapUtils;
import com.lenovo.scg.common.utils.file.FileUtils;
import com.lenovo.scg.common.utils.net.NetUtilitys;
import com.lenovo.scg.gallery3d.cloudalbum.utils.CloudSettingPreferences;
import com.lenovo.scg.gallery3d.common.SCGAlertDialog;
import com.lenovo.scg.gallery3d.ui.RemindDialog;
import com.lenovo.scg.gallery3d.weibo.util.WeiboUtils;
import com.lenovo.scgcommon.sharecenter.SystemShareDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ShareCenterActivity extends Activity implements View.OnClickListener {

    private Context mContext;
    private Uri mImageUri;
    /**
     * Media-store file path of the source image, read once in initData; it is used only to read
     * EXIF for mSinaPlatformManager.
     */
    private String pictureAbsolutePath = null;
    /**
     * Starts as the same media-store path. generateSharePicPath replaces it with the file actually
     * sent, and saveDraft falls back to the URI path when it is empty.
     */
    private String picturePath = null;
    /**
     * Set only when the media-store path ends in ".gif" in any letter case; it lets
     * generateSharePicPath share a GIF from its own file.
     */
    private String gifPicPath = null;
    /**
     * Suffix for the shared file name. initData overwrites it from the decoded MIME type, so
     * afterwards it is ".jpg", ".gif", or the empty or null value the decoder reported.
     */
    private String picKind = ".jpg";

    /**
     * Bitmap that is encoded and sent. initData rotates it and bounds its width to 140..2048 px,
     * and shareImage may scale it down again for a non-HD send.
     */
    private Bitmap mToShareBitmap;
    /**
     * Preview bitmap for mThumbnailView. It may be the same object as mToShareBitmap, which
     * onDestroy has to allow for.
     */
    private Bitmap mShowBitmap;
    private ImageView mThumbnailView;
    /**
     * Rotation in degrees from the media store's ORIENTATION column; it stays 0 when the lookup
     * finds nothing or fails.
     */
    private int mOrientation = 0;

    private ShareResultHandler mHandler = null;

    private LinearLayout mSmsShareLayout;
    private LinearLayout mWeixinShareLayout;
    private LinearLayout mFriendCircleShareLayout;
    private LinearLayout mOtherShareLayout;
    private LinearLayout mTomatoShareLayout;
    private SystemShareDialog otherShareDialog;

    private static final String SHARECENTER_PREFERENCES = "sharecenter";
    private static final String SHARECENTER_RECENTLY_RECORD_KEY = "record";
    private static final String SHARECENTER_USERLOCATION_STATE = "userlocationbtnstate";
    /**
     * Request code for AtActivity; onActivityResult matches it to read the at-info extras.
     */
    private static final int REQUESTCODE_ADD_AT = 6;

    /**
     * Recent non-empty send texts, newest first. saveInputStrings adds to the front, onPause
     * stores the first ten, and onResume reloads them.
     */
    private ArrayList<String> mRecentlyInputStrings = new ArrayList<String>();
    private ImageButton mRecentlyRecordBtn;
    private Button mShareCenterBackBtn;
    private TextView mUserLocationText;
    private ImageButton mUserLocationBtn;
    private LinearLayout mSinaShareItemLayout;
    private LinearLayout mTencentShareItemLayout;
    /**
     * Limit in weighted units, as counted by mTextCountWatcher. It applies to the text alone and
     * to the text plus each platform's at info.
     */
    public static final int WEIBO_MAX_LENGTH = 140;
    private EditText mInputEditText;
    private TextView mTextCounterText;
    private TextView mShareBtn;
    private ImageView mShareCenterBackLayout;
    private CheckBox mSinaCheckBox;
    private CheckBox mTencentCheckBox;
    private SharedPreferences mSharedPreferences;
    private ImageButton mAtBtn;
    private ImageButton mTopicBtn;
    private LinearLayout mShareImageQualityLayout;
    private PopupWindow mImageQualityPopWindow;

    private TextView mShareImageQualityTextView;

    /**
     * Last received coordinates as strings, empty until the first non-null location callback. They
     * are sent or drafted only while mUserLocationBtn is selected.
     */
    private String mLontitude = "";
    private String mLatitude = "";
    public static final int PLATFORM_SINA = 0;
    public static final int PLATFORM_TENCENT = 1;

    private LocationClient mLocationClient;

    private SinaShareManager mSinaPlatformManager;
    private TencentShareManager mTencentPlatformManager;

    /**
     * Weighted length of the current text, set only by mTextCountWatcher and read by the send and
     * topic checks.
     */
    private int mContentCount = 0;
    private RemindDialog mRemindDialog;
    /**
     * initData and initView can both find no bitmap and request the bad-picture dialog, so this
     * flag keeps it to one dialog.
     */
    private boolean mBadPictureDialogShown = false;

    /**
     * Null until onServiceConnected and again after a disconnect; shareImage sends nothing while
     * it is null.
     */
    private ShareService.ShareServiceBinder mShareServiceBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_center);
        // initData must run before initView, because initView reads the decoded bitmap and the two
        // platform managers that initData creates.
        initData();
        initBackgroundService();
        initView();
        initPopwindow();
        initLocation();
        // Applied after the layout is inflated and filled in, so the typeface reaches every view
        // under the decor view.
        SCGUtils.setSCGTypeface((ViewGroup)getWindow().getDecorView());
        
        AnalyticsTracker.getInstance().trackEvent(
                "category_sharepage",
                "action_sharepage_oncreate", null, 0);
    }

    /**
     * The service is started and then bound. A started service keeps running after onDestroy
     * unbinds, so a send handed to it can go on after shareImage finishes the activity.
     */
    private void initBackgroundService() {
        Intent shareServiceIntent = new Intent(this, ShareService.class);
        startService(shareServiceIntent);
        bindService(shareServiceIntent, mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    @SuppressWarnings("deprecation")
    private void initPopwindow() {
        // The popup is 153 by 100 density-independent units turned into pixels; at density 2.0
        // that is 306 by 200 px.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float mDensity = dm.density;
        View contentView = getLayoutInflater().inflate(
                R.layout.sharecenter_image_quality_layout, null);
        mImageQualityPopWindow = new PopupWindow(contentView,
                (int) (153 * mDensity), (int) (100 * mDensity));
        // A background drawable, here fully transparent, is set so that outside touches and the
        // back key can dismiss the focusable popup.
        mImageQualityPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mImageQualityPopWindow.setTouchable(true);
        mImageQualityPopWindow.setFocusable(true);
        mImageQualityPopWindow.setOutsideTouchable(true);
        mImageQualityPopWindow
                .setAnimationStyle(R.style.sharecenter_popupAnimation);
        mImageQualityPopWindow.update();

        TextView originImage = ((TextView) contentView
                .findViewById(R.id.share_origin_image));
        SCGUtils.setSCGTypeface(originImage);
        originImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                mShareImageQualityTextView.setText(mContext
                        .getString(R.string.sharecenter_image_hd));
                // The choice is kept in the ShareCenterUtil singleton. shareImage reads it to
                // decide whether to shrink the bitmap before writing the share file.
                ShareCenterUtil.getInstance().setHdShare(true);
                mImageQualityPopWindow.dismiss();
            }
        });

        TextView smallImage = ((TextView) contentView
                .findViewById(R.id.share_small_image));
        SCGUtils.setSCGTypeface(smallImage);
        smallImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                mShareImageQualityTextView.setText(mContext
                        .getString(R.string.sharecenter_image_small));
                // In small mode, shareImage caps the longer side of the bitmap at 1600 px before
                // sending.
                ShareCenterUtil.getInstance().setHdShare(false);
                mImageQualityPopWindow.dismiss();
            }
        });
    }

    private void initView() {
        mSmsShareLayout = (LinearLayout) findViewById(R.id.sharecenter_smsshare_layout);
        mSmsShareLayout.setOnClickListener(this);

        mFriendCircleShareLayout = (LinearLayout) findViewById(R.id.sharecenter_friendcirclehare_layout);
        mFriendCircleShareLayout.setOnClickListener(this);

        mTomatoShareLayout = (LinearLayout) findViewById(R.id.sharecenter_tomatoshare_layout);
        mTomatoShareLayout.setOnClickListener(this);

        mOtherShareLayout = (LinearLayout) findViewById(R.id.sharecenter_othershare_layout);
        mOtherShareLayout.setOnClickListener(this);

        mWeixinShareLayout = (LinearLayout) findViewById(R.id.sharecenter_weixinshare_layout);
        mWeixinShareLayout.setOnClickListener(this);

        mSharedPreferences = getSharedPreferences(SHARECENTER_PREFERENCES,
                MODE_PRIVATE);

        mRecentlyRecordBtn = (ImageButton) findViewById(R.id.sharecenter_time_btn);
        mRecentlyRecordBtn.setOnClickListener(this);

        mShareCenterBackBtn = (Button) findViewById(R.id.sharecenter_back);
        mShareCenterBackBtn.setOnClickListener(this);

        mUserLocationText = (TextView) findViewById(R.id.sharecenter_user_location);
        mUserLocationText.setOnClickListener(this);

        mUserLocationBtn = (ImageButton) findViewById(R.id.sharecenter_location_btn);
        // The location toggle is restored from this activity's own preferences, selected by
        // default, and the label text follows the same state.
        mUserLocationBtn.setSelected(getUserLocationBtnState());
        mUserLocationBtn.setOnClickListener(this);

        if (getUserLocationBtnState()) {
            mUserLocationText.setText(getString(R.string.sharecenter_user_location));
        } else {
            mUserLocationText.setText(getString(R.string.sharecenter_user_location_closed));
        }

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

        mThumbnailView = (ImageView) findViewById(R.id.share_thumbnail);

        // initData may have left mToShareBitmap null. Then the bad-picture dialog is requested
        // again, and its guard flag keeps it to a single dialog.
        if (mToShareBitmap != null) {
            if (".gif".equals(picKind)) {
                mShowBitmap = mToShareBitmap;
            } else {
                // A mutable copy keeps the preview apart from mToShareBitmap, which shareImage may
                // replace with a scaled version. If copying fails, the preview shares the same
                // object, as a GIF always does.
                try {
                    mShowBitmap = mToShareBitmap.copy(
                            mToShareBitmap.getConfig(), true);
                } catch (NullPointerException e) {
                    mShowBitmap = mToShareBitmap;
                } catch (OutOfMemoryError e) {
                    mShowBitmap = mToShareBitmap;
                }
            }
            // Only the preview is reduced, and only when the share bitmap is taller than 4000 px.
            // For a 2048-wide bitmap, scaleBitmap is passed a width of 1024.
            if (mToShareBitmap.getHeight() > 4000) {
                mShowBitmap =
                        BitmapUtils.scaleBitmap(mShowBitmap,
                                mShowBitmap.getWidth() / 2, 0);
            }
            mThumbnailView.setImageBitmap(mShowBitmap);
        } else {
            showBadPictureDialog();
        }
        mInputEditText = (EditText) findViewById(R.id.content_editer);
        Intent intent = getIntent();
        // When opened from a draft, the saved text is restored from the draft_content extra.
        boolean isFromDraft = intent.getBooleanExtra("is_from_draft", false);
        if (isFromDraft) {
            String sContent = intent.getStringExtra("draft_content");
            mInputEditText.setText(sContent);
        }
        mInputEditText.addTextChangedListener(mTextCountWatcher);
        mTextCounterText = (TextView) findViewById(R.id.content_counter);
        // The counter shows the units left, so it starts at the full limit of 140.
        mTextCounterText.setText(String.valueOf(WEIBO_MAX_LENGTH));

        mSinaCheckBox = (CheckBox) findViewById(R.id.sina_selector);
        // Each checkbox starts checked only when that platform is logged in. The listeners are
        // attached afterwards, so these first values do not pass through mCheckedChangeListener.
        mSinaCheckBox.setChecked(mSinaPlatformManager.isLogin());
        mTencentCheckBox = (CheckBox) findViewById(R.id.tencent_selector);
        mTencentCheckBox.setChecked(mTencentPlatformManager.isLogin());

        mSinaCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
        mTencentCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

        mSinaPlatformManager.setCheckbox(mSinaCheckBox);

        mTencentPlatformManager.setCheckbox(mTencentCheckBox);
        mHandler = new ShareResultHandler(this);
        // A retry from ShareResultHandler runs shareImage again with the current text, bitmap and
        // quality choice.
        mHandler.setRetryListener(new RetryListener() {
            @Override
            public void retry() {
                shareImage();
            }
        });

        mShareImageQualityLayout = (LinearLayout) findViewById(R.id.share_image_quality_layout);
        mShareImageQualityLayout.setOnClickListener(this);

        mShareImageQualityTextView = (TextView) findViewById(R.id.share_image_quality);
    }

    private void initData() {
        mContext = this;
        // HD is reset on each creation, because the flag is kept in the ShareCenterUtil singleton
        // and not in this activity.
        ShareCenterUtil.getInstance().setHdShare(true);
        mSinaPlatformManager = new SinaShareManager(this);
        mTencentPlatformManager = new TencentShareManager(this);
        mImageUri = (Uri) getIntent().getParcelableExtra("image_uri");
        // When the image_uri extra is absent, the media-store lookup is skipped, leaving the path
        // null and orientation 0.
        if (mImageUri != null) {
            try {
                String[] filePathColumn = {
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.ORIENTATION
                };
                Cursor cursor = getContentResolver().query(mImageUri,
                        filePathColumn, null, null, null);
                if (cursor != null) {
                    try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    int index = cursor.getColumnIndex(filePathColumn[1]);
                    // Any failure in this lookup, such as a URI without these columns, is
                    // swallowed by the outer catch, leaving the path null and orientation 0.
                    if (cursor.getColumnCount() > 0) {
                        picturePath = cursor.getString(columnIndex);
                        pictureAbsolutePath = cursor.getString(columnIndex);
                        // The suffix taken from the path, for example ".GIF" from "a.GIF", is only
                        // provisional. The MIME check below replaces picKind, but gifPicPath
                        // remains to choose the original file in generateSharePicPath.
                        if (!TextUtils.isEmpty(picturePath)) {
                            picKind =
                                    picturePath.substring(picturePath
                                            .lastIndexOf("."));
                            if (".gif".equalsIgnoreCase(picKind)) {
                                gifPicPath = picturePath;
                            }
                        }
                        mOrientation = cursor.getInt(index);
                    }
                    } finally {
                    cursor.close();
                    }
                }
            } catch (Exception e) {
            }

        }
        try {
            // the MIME type decides the suffix; png is shared as jpg
            picKind =
                    getPicKind(getContentResolver().openInputStream(
                            mImageUri));
            if (!TextUtils.isEmpty(picKind)) {
                if (picKind.contains("png")) {
                    picKind = ".jpg";
                } else if (picKind.contains("gif")) {
                    picKind = ".gif";
                } else {
                    picKind = ".jpg";
                }
            }
            // getPicKind closes the stream it reads, so the image is opened a second time for the
            // full decode. A missing file shows the bad-picture dialog and skips the rest of the
            // setup.
            mToShareBitmap =
                    getBitmap(getContentResolver().openInputStream(mImageUri),
                            mOrientation);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showBadPictureDialog();
            return;
        }
        if (mToShareBitmap == null) {
            showBadPictureDialog();
        } else {
            // The media-store orientation is applied only after decoding; getBitmap uses it just
            // to choose a sample size.
            if (mOrientation != 0) {
                mToShareBitmap =
                        BitmapUtils.roateBitmap(mToShareBitmap, mOrientation);
            }
            Log.i("ShareCenter", "image size      "
                    + mToShareBitmap.getByteCount() / 1024 / 1024);
            // After rotation the width is bounded to 140..2048 px. A 4000-wide result is scaled
            // with a target width of 2048, and a 100-wide one with 140.
            if (mToShareBitmap.getWidth() > 2048) {
                Log.i("ShareCenter", mToShareBitmap.getWidth()
                        + "           compress width to 2048");
                mToShareBitmap =
                        BitmapUtils.scaleBitmap(mToShareBitmap,
                                2048, 0);
            }
            if (mToShareBitmap.getWidth() < 140) {
                mToShareBitmap = BitmapUtils.scaleBitmap(mToShareBitmap, 140, 0);
            }
            
            // EXIF is read from the original file, not the re-encoded one, and handed to
            // mSinaPlatformManager; a read failure only logs a stack trace.
            try {
                if (!TextUtils.isEmpty(pictureAbsolutePath)) {
                    ExifInterface exif =
                            new ExifInterface(pictureAbsolutePath);
                    mSinaPlatformManager.setmPicExifInterface(exif);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Tags that copyExif copies unchanged when the source has them; size, orientation and aperture
     * are written separately.
     */
    private static final String[] EXIF_TAGS = {
            ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL,
            ExifInterface.TAG_FLASH, ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF, ExifInterface.TAG_GPS_TIMESTAMP,
            ExifInterface.TAG_GPS_DATESTAMP, ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_GPS_PROCESSING_METHOD
    };


    /**
     * Writes the caller's width and height and an undefined orientation into the destination,
     * copies every EXIF_TAGS value the source has, and rewrites the aperture in tenths. Any
     * Throwable is logged, and nothing is saved when a step before saveAttributes throws.
     */
    private static void copyExif(String source, String destiniation, int width, int height) {
        try {
            ExifInterface exifSource = new ExifInterface(source);
            ExifInterface exifDest = new ExifInterface(destiniation);
            exifDest.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(width));
            exifDest.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(height));
            // Orientation is written as undefined, so readers of the copy apply no rotation from
            // the tag.
            exifDest.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_UNDEFINED));
            for (String tag : EXIF_TAGS){
                String value = exifSource.getAttribute(tag);
                if (value != null) {
                    exifDest.setAttribute(tag, value);
                }
            }
            String value = exifSource.getAttribute(ExifInterface.TAG_F_NUMBER);
            if (value != null) {
                try{
                    // For example, "2.8" gives 2.8*10+0.5 = 28.5, which truncates to 28 and is
                    // stored as "28/10", while "1.75" gives "18/10". A value that is not numeric
                    // leaves the destination's aperture as it was.
                    float fnumber = Float.parseFloat(value);
                    int numerator = (int)(fnumber * 10 + 0.5f);
                    exifDest.setAttribute(ExifInterface.TAG_F_NUMBER, String.valueOf(numerator) + "/10");
                }catch (NumberFormatException e) {
                    Log.w("ShareCenter", "cannot parse aperture: " + value);
                }
            }
            Log.i("ShareCenter", "*********save before********");
            exifDest.saveAttributes();
            Log.i("ShareCenter", "*********save after********");
        } catch (Throwable t){
            Log.w("ShareCenter", "cannot copy exif: " + source, t);
        }
    }

    /**
     * The dialog cannot be cancelled, and its one button finishes the activity, since without a
     * decoded picture there is nothing to share.
     */
    private void showBadPictureDialog() {
        if (mBadPictureDialogShown) {
            return;
        }
        mBadPictureDialogShown = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.sharecenter_badpic);
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.setCancelable(false);
        AlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
        SCGUtils.setSCGTypeface(mAlertDialog);
    }

    /**
     * Sets up the client but does not start it; onResume starts it and asks for a fix, and
     * onDestroy stops it. It asks for bd09ll coordinates and the address text the listener shows,
     * with a scan span of 10000 ms.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(this.getApplicationContext());
        mLocationClient.registerLocationListener(this.bdLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        option.setScanSpan(10000);
        mLocationClient.setLocOption(option);

    }

    /**
     * Reads the file at the path into memory, decodes it through BitmapUtils.compressBitmap,
     * rotates it by mOrientation, and widens anything narrower than 140 px. It returns null when
     * the result is null.
     */
    private Bitmap getBitmap(String bitmapPath) {
        byte[] bitmapBuffer = FileUtils.readFileToBytes(bitmapPath);
        Bitmap bitmap = BitmapUtils.compressBitmap(bitmapBuffer);
        bitmap = BitmapUtils.roateBitmap(bitmap, mOrientation);
        if (bitmap == null) {
            return null;
        } else if (bitmap.getWidth() < 140) {
            bitmap = BitmapUtils.scaleBitmap(bitmap, 140, 0);
        }
        return bitmap;
    }

    /**
     * Decodes only the header (inJustDecodeBounds) to learn the MIME type, such as "image/png",
     * and always closes the stream. outMimeType is null when the format is not recognised.
     */
    private String getPicKind(InputStream inputStream) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(inputStream, null, opts);
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
            }
        }
        return opts.outMimeType;
    }

    /**
     * Buffers the whole stream, reads the bounds once, picks a sample size from the 2048 px
     * target, and then decodes the real bitmap from a fresh stream over the same bytes. The
     * orientation only affects which side is measured; no rotation happens here.
     */
    private Bitmap getBitmap(InputStream inputStream, int orientation) {
        byte[] imageBytes = readFileToBytes(inputStream);
        ByteArrayInputStream isBm = new ByteArrayInputStream(imageBytes);
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap;
        BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float ww = 2048.0f;
        int be = 1;
        // for images rotated by 90 or 270 degrees the height becomes the width
        if (Math.abs(orientation / 90) % 2 == 1) {
            if (h > ww) {
                be = (int) (newOpts.outHeight / ww);
            }
        } else {
            // When not rotated, only landscape images wider than 2048 px are subsampled: 5000x3000
            // gives be = (int)2.44 = 2, while 3000x5000 keeps be = 1. When rotated, the stored
            // height decides, so 3000 tall gives be = 1.
            if (w > h && w > ww) {
                be = (int) (newOpts.outWidth / ww);
            }
        }
        // be is at least 1 from here on. BitmapFactory rounds a sample size down to a power of
        // two, so a be of 3 decodes like 2.
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;
        // The bounds pass has used up the first stream, so the full decode needs a new
        // ByteArrayInputStream over the same bytes.
        ByteArrayInputStream isBm1 = new ByteArrayInputStream(imageBytes);
        try {

            bitmap = BitmapFactory.decodeStream(isBm1, null, newOpts);
        } catch (OutOfMemoryError e) {
            newOpts.inSampleSize = be * 2;
            bitmap = BitmapFactory.decodeStream(
                    new ByteArrayInputStream(imageBytes), null, newOpts);
        }

        return bitmap;

    }

    /**
     * Copies the stream in 1024-byte chunks and closes it. Any read error, including a null
     * stream, is swallowed, so the result holds whatever was read before the error and may be
     * empty.
     */
    public static byte[] readFileToBytes(InputStream inputStream) {
        int n;
        byte[] b = new byte[1024];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            while ((n = inputStream.read(b)) != -1) {
                out.write(b, 0, n);
            }
        } catch (Exception e) {
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception e) {
            }
        }
        return out.toByteArray();
    }

    private Bitmap getBitmap(Uri imageUri) {
        String partID;
        Uri partURI;
        InputStream is = null;
        Cursor cur = getContentResolver().query(imageUri, null, null, null,
                null);
        ByteArrayOutputStream baos = null;
        if (cur.moveToFirst()) {
            int _partID = cur.getInt(cur.getColumnIndex("_id"));
            partID = String.valueOf(_partID);
            partURI = Uri.parse("content://mms/part/" + partID);
            baos = new ByteArrayOutputStream();
            try {
                is = getContentResolver().openInputStream(partURI);
                byte[] buffer = new byte[256];
                int len = is.read(buffer);
                while (len >= 0) {
                    baos.write(buffer, 0, len);
                    len = is.read(buffer);
                }
            } catch (IOException e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {

                    }
                }
            }
        }
        Bitmap bitmap = BitmapUtils.compressBitmap(baos.toByteArray());
        bitmap = BitmapUtils.roateBitmap(bitmap, mOrientation);
        if (bitmap.getWidth() < 140) {
            bitmap = BitmapUtils.scaleBitmap(bitmap, 140, 0);
        }
        return bitmap;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // finish() also goes through onPause, so texts that saveInputStrings adds just before
        // finishing are still stored. The picture quality mode entered in onResume is left here.
        persistentRecentlyRecord();
        
        AndroidUtils.exitPictureQualityMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and unregisters the location client that onResume started. Unbinding does not stop
        // ShareService, because it was also started.
        if (mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        mLocationClient.unRegisterLocationListener(bdLocationListener);

        unbindService(mServiceConnection);
        // mShowBitmap can be the same object as mToShareBitmap, for a GIF or after a failed copy,
        // so the isRecycled check prevents a second recycle.
        if(mToShareBitmap != null && !mToShareBitmap.isRecycled()) {
            mToShareBitmap.recycle();
            mToShareBitmap = null;
        }
        if(mShowBitmap != null && !mShowBitmap.isRecycled()) {
            mShowBitmap.recycle();
            mShowBitmap = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        AndroidUtils.enterPictureQualityMode();
        
        // The stored record replaces the in-memory list only when it is non-empty.
        readRecentlyRecord();
        mLocationClient.start();
        mLocationClient.requestLocation();
    }

    /**
     * Writes the share file, fills in a default text and optional coordinates, and passes them to
     * the bound service; it also serves as the retry action. The bitmap is first shrunk in
     * small-quality mode.
     */
    private void shareImage() {
        if(!ShareCenterUtil.getInstance().getIsHdShare()) {
            int width = mToShareBitmap.getWidth();
            if(mToShareBitmap.getHeight() > mToShareBitmap.getWidth()
                    && mToShareBitmap.getHeight() > 1600) {
                // For a tall image the height is capped at 1600: 2400x3200 gives 2400/(3200/1600)
                // = 1200 as the width. Otherwise a width above 1600 becomes 1600, and a 1000x1500
                // image stays unchanged.
                width = (int) (mToShareBitmap.getWidth() / (mToShareBitmap.getHeight() / 1600.0f));
            } else if (mToShareBitmap.getWidth() > 1600) {
                width = 1600;
            }
            if(width != mToShareBitmap.getWidth()) {
                mToShareBitmap = BitmapUtils.scaleBitmap(mToShareBitmap, width, 0);
            }
        }
        generateSharePicPath();
        String content = mInputEditText.getText().toString().trim();
        // An empty trimmed text is replaced by a fixed default message, the same one saveDraft
        // uses.
        if (TextUtils.isEmpty(content)) {
            content = "\u7528#\u8054\u60f3\u8d85\u7ea7\u76f8\u673a\u4e0e\u76f8\u518c#\u5206\u4eab\u4e86\u4e00\u5f20\u56fe\u7247";
        }
        String latitude = "";
        String lontitude = "";
        if (mUserLocationBtn.isSelected()) {
            latitude = mLatitude;
            lontitude = mLontitude;
        }
        // The service is called whatever platforms are selected, but the screen shows a toast and
        // closes only when at least one platform manager is selected.
        if(mShareServiceBinder != null) {
            mShareServiceBinder.shareImage(content, picturePath, latitude, lontitude);
            if (mSinaPlatformManager.isSelected()
                    || mTencentPlatformManager.isSelected()) {
                showToast(mContext.getString(R.string.sharecenter_send_loading));
                finish();
            }
        }
        
    }

    private void showToast(String toastMsg) {
        Toast toast = Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareCenterConstant
                .logI("onActivityResult---------> requestCode = " + requestCode
                        + ", data = " + data + ",resultCode=" + resultCode);
        // Results for request code 3 go to mTencentPlatformManager whatever their result code.
        if (3 == requestCode) {
            mTencentPlatformManager.onActivityResult(resultCode, data);
        } else if (REQUESTCODE_ADD_AT == requestCode
                && RESULT_OK == resultCode && data != null) {
            mSinaPlatformManager
                    .setAtInfo(data
                            .getStringExtra("sina_at_info"));
            mTencentPlatformManager
                    .setAtInfo(data
                            .getStringExtra("tencent_at_info"));
            // The number of added users defaults to 0 when the extra is missing, and is used only
            // in the toast.
            int count = data.getIntExtra("at_number",
                    0);
            Toast.makeText(
                    this,
                    getString(R.string.sharecenter_add_user_count, count),
                    Toast.LENGTH_SHORT).show();

        } else if (32973 == requestCode
                && RESULT_OK == resultCode) {
            // Sina SSO authorization callback
            Log.i("shareCenter",
                    "SinaWeiboFacade.REQUST_CODE_SSO_CALLBACK = requestCode && RESULT_OK = resultCode");
            mSinaPlatformManager.ssoAuthorizeCallBack(requestCode, resultCode,
                    data);
        }
    }

    private void generateSharePicPath() {
        String scgPath = SCGUtils.getSCGRootPath();
        String picName = "share" + picKind;
        String path = scgPath + "sharecenter/";
        // JPEG content is re-encoded into a fixed file name under sharecenter/, overwriting the
        // previous share. GIF keeps pointing at the original file, or a byte copy of it when its
        // path is unknown, so animation is not lost by re-encoding the decoded frame.
        if(".jpg".equals(picKind) || ".png".equals(picKind)) {
            BitmapUtils.saveBitmapToFile(path, picName, mToShareBitmap, picKind);
            picturePath = path + picName;
        } else if (gifPicPath != null) {
            picturePath = gifPicPath;
        } else {
            // Cleared first, so a failed copy leaves picturePath null rather than the earlier
            // value.
            picturePath = null;
            try {
                // Creates the sharecenter directory when it is missing; its return value is not
                // checked, and an existing directory is fine.
                new File(path).mkdirs();
                FileOutputStream out = new FileOutputStream(path + picName);
                try {
                    out.write(readFileToBytes(getContentResolver().openInputStream(mImageUri)));
                } finally {
                    out.close();
                }
                picturePath = path + picName;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Adds an empty topic pair only when more than 2 units are left, and puts the cursor between
     * the marks. For example, "hi" becomes "hi##" with the cursor at index 3.
     */
    private void clickTopicButton() {
        String content = mInputEditText.getText().toString().trim();
        if(WEIBO_MAX_LENGTH - mContentCount > 2) {
            mInputEditText.setText(content + "##");
            mInputEditText.requestFocus();
            mInputEditText.setSelection(content.length() + 1);
            AndroidUtils.showSoftKeyboard(this, mInputEditText);
        }
    }

    private void showRecentlyInputDialog() {
        // Only the first ten entries, which are the newest, are offered; this matches what
        // persistentRecentlyRecord keeps.
        int length = Math.min(10, mRecentlyInputStrings.size());
        if (length == 0) {
            showToast(mContext.getString(R.string.sharecenter_no_record));
        } else {
            final String[] recordItems = new String[length];
            for (int i = 0; i < length; i++) {
                recordItems[i] = mRecentlyInputStrings.get(i);
            }
            new AlertDialog.Builder(this)
                    .setTitle(R.string.sharecenter_recently_input_record)
                    .setItems(recordItems,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Picking an entry replaces the whole text and puts the cursor
                                    // at its end.
                                    mInputEditText.setText(recordItems[which]);
                                    mInputEditText.setSelection(recordItems[which].length());
                                }
                            }).create().show();
        }

    }

    private void readRecentlyRecord() {
        String record = mSharedPreferences.getString(
                SHARECENTER_RECENTLY_RECORD_KEY, "");
        if (!TextUtils.isEmpty(record)) {
            // Entries are stored joined by commas, so the string is split back on commas.
            String[] records = record.split(",");
            mRecentlyInputStrings.clear();
            for (String s : records) {
                mRecentlyInputStrings.add(s);
            }
        }
    }

    private void persistentRecentlyRecord() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        StringBuilder sb = new StringBuilder();
        // Joins up to the first ten entries with commas, so ["b","a"] becomes "b,a". An empty list
        // stores "", which readRecentlyRecord skips.
        int length = Math.min(10, mRecentlyInputStrings.size());
        for (int i = 0; i < length; i++) {
            if (i != length - 1) {
                sb.append(mRecentlyInputStrings.get(i)).append(",");
            } else {
                sb.append(mRecentlyInputStrings.get(i));
            }
        }
        editor.putString(SHARECENTER_RECENTLY_RECORD_KEY, sb.toString());
        editor.commit();
    }

    /**
     * Checks the weighted text count plus each platform's at-info length against WEIBO_MAX_LENGTH.
     * With 130 units of text, 12 characters of at info gives 142 and blocks the send with a toast.
     * The at-info checks run only when mSinaPlatformManager has at info.
     */
    private void saveInputStrings() {
        String inputStr = mInputEditText.getText().toString().trim();
        String mSinaAtNumber = mSinaPlatformManager.getAtInfo();
        String mTencentAtNumber = mTencentPlatformManager.getAtInfo();
        boolean canSendWeibo = true;
        if (inputStr != null && mSinaAtNumber != null) {
            if (mContentCount + mSinaAtNumber.length() > WEIBO_MAX_LENGTH) {
                Toast.makeText(
                        mContext,
                        mContext.getString(R.string.sharecenter_at_more_people),
                        Toast.LENGTH_SHORT).show();
                canSendWeibo = false;
            }
            if (mContentCount + mTencentAtNumber.length() > WEIBO_MAX_LENGTH) {
                Toast.makeText(
                        mContext,
                        mContext.getString(R.string.sharecenter_at_more_people),
                        Toast.LENGTH_SHORT).show();
                canSendWeibo = false;
            }
        }
        if (canSendWeibo) {
            if (mContentCount <= WEIBO_MAX_LENGTH) {
                shareImage();
                if (!TextUtils.isEmpty(inputStr)) {
                    // Added after shareImage, which may already have called finish(); the list is
                    // still saved, because onPause comes after.
                    mRecentlyInputStrings.add(0, inputStr);
                }
            } else {
                Toast.makeText(
                        mContext,
                        mContext.getString(R.string.sharecenter_at_more_people),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.sharecenter_sinashare_item:
            // Tapping the whole row toggles the checkbox, and mCheckedChangeListener then updates
            // that platform manager's selection.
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
        	AnalyticsTracker.getInstance().trackEvent(
                    "category_sharepage",
                    "action_sharepage_click_return_btn", null, 0);
            // When the trimmed text is not empty, leaving asks whether to save a draft; otherwise
            // the screen closes at once.
            if (!TextUtils
                    .isEmpty(mInputEditText.getText().toString().trim())) {

                showExitDialog();
            } else {
                finish();
            }
            break;
        case R.id.sharecenter_share_btn:
        	AnalyticsTracker.getInstance().trackEvent(
                    "category_sharepage",
                    "action_sharepage_click_send_btn", null, 0);
            
            // Without a network the send stops with a toast before any check on the text.
            if (!NetUtilitys.isNetworkAvaliable(mContext)) {
                showToast(mContext.getString(R.string.sharecenter_network_error));
                return;
            } else {
                // When the cloud settings ask for a Wi-Fi reminder and CameraConfig.isROW() is
                // false, the send is handed to the RemindDialog's first action, which runs the
                // same saveInputStrings and dismisses the dialog.
                if (CloudSettingPreferences.getInstance(mContext).remindWifi()
                		&& !CameraConfig.getInstance(mContext).isROW()) {
                    mRemindDialog = new RemindDialog(mContext, RemindDialog.ActionType.WIFI);
                    mRemindDialog.setClick(new Runnable() {
                        public void run() {
                            saveInputStrings();
                            mRemindDialog.dismiss();
                        }
                    }, null);
                    return;
                }
            }
            saveInputStrings();
            break;
        case R.id.share_image_quality_layout:
            int[] location = new int[2];
            mShareImageQualityLayout.getLocationInWindow(location);
            
            // The offsets are raw pixels, not density-scaled like the popup size. With the layout
            // at window y = 800, the popup shifts 100 px right and -800/2+60 = -340 px vertically.
            mImageQualityPopWindow.showAsDropDown(mShareImageQualityLayout, 100, -location[1] / 2 + 60);
            break;
        case R.id.additional_at:
            // Adding users needs a login on at least one platform; otherwise a toast is shown.
            if (mSinaPlatformManager.isLogin()
                    || mTencentPlatformManager.isLogin()) {
                Intent i = new Intent(mContext, AtActivity.class);
                startActivityForResult(i, REQUESTCODE_ADD_AT);
            } else {
                showToast(mContext
                        .getString(R.string.sharecenter_weibo_checked));
            }
            break;
        case R.id.additional_topic :
            clickTopicButton();
            break;
        case R.id.sharecenter_time_btn:
            showRecentlyInputDialog();
            break;
        case R.id.sharecenter_location_btn:
            // Toggles location sending. The label is clickable only while location is on, and the
            // new state is saved for the next creation.
            if (view.isSelected()) {
                mUserLocationBtn.setSelected(false);
                mUserLocationText.setText(mContext
                        .getString(R.string.sharecenter_user_location_closed));
                mUserLocationText.setClickable(false);
                showToast(mContext
                        .getString(R.string.sharecenter_userlocation_tips));
            } else {
                mUserLocationBtn.setSelected(true);
                mUserLocationText.setClickable(true);
                mUserLocationText.setText(mContext
                        .getString(R.string.sharecenter_user_location));
                if (mLocationClient != null) {
                    mLocationClient.requestLocation();
                }
            }
            storeUserLocationBtnState(mUserLocationBtn.isSelected());
            break;
        case R.id.sharecenter_user_location:

            // Tapping the label asks for a fresh fix; the listener then replaces the text with the
            // address or a failure message.
            mUserLocationText.setText(mContext
                    .getString(R.string.sharecenter_user_location));
            if (mLocationClient != null) {
                mLocationClient.requestLocation();
            }

            break;
        
        case R.id.sharecenter_smsshare_layout:
            AnalyticsTracker.getInstance().trackEvent(
                    "category_sharepage",
                    "action_sharepage_click_sms_btn", null, 0);
            smsShare();
            break;
        case R.id.sharecenter_friendcirclehare_layout:
            AnalyticsTracker.getInstance().trackEvent(
                    "category_sharepage",
                    "action_sharepage_click_friends_btn", null, 0);
            wxTimeline();
            break;
        case R.id.sharecenter_tomatoshare_layout:
            AnalyticsTracker.getInstance().trackEvent(
                    "category_sharepage",
                    "action_sharepage_click_speed_btn", null, 0);
            anyShare();
            break;
        case R.id.sharecenter_weixinshare_layout:
            AnalyticsTracker.getInstance().trackEvent(
                    "category_sharepage",
                    "action_sharepage_click_speed_btn", null, 0);
            wxshare();
            break;
        case R.id.sharecenter_othershare_layout:
            AnalyticsTracker.getInstance().trackEvent(
                    "category_sharepage",
                    "action_sharepage_click_others_btn", null, 0);
            // Other targets get the original URI, not the re-encoded share file.
            otherShareDialog = new SystemShareDialog(this, mImageUri);
            otherShareDialog.show();
            SCGUtils.setSCGCustomDialogTypeface(otherShareDialog);
            break;
        default:
        }
    }
    /**
     * Sends the original URI as image/jpeg to one named activity; if it is not installed, a toast
     * is shown instead.
     */
    private void wxshare(){
        ComponentName component = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareImgUI");
        Intent mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.setType("image/jpeg");
        mIntent.putExtra(Intent.EXTRA_STREAM, mImageUri);
        mIntent.setComponent(component);
        try {
            startActivity(mIntent);
        } catch (ActivityNotFoundException e) {
            showAppNotinstalledMsg();
        }
    }
    /**
     * Sends the original URI to one named timeline activity, with a toast when it is not
     * installed.
     */
    private void wxTimeline() {
        Intent smsIntent = new Intent();
        smsIntent.setAction(Intent.ACTION_SEND);
        smsIntent.setType("image/*");
        smsIntent.putExtra(Intent.EXTRA_STREAM, mImageUri);
        smsIntent.setClassName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        try {
            startActivity(smsIntent);
        } catch (ActivityNotFoundException e) {
            showAppNotinstalledMsg();
        }

    }
    
    /**
     * Limits the send intent to a single package, so nothing happens beyond the toast when that
     * package is missing.
     */
    private void anyShare() {
        Intent smsIntent = new Intent();
        smsIntent.setAction(Intent.ACTION_SEND);
        smsIntent.setType("image/*");
        smsIntent.putExtra(Intent.EXTRA_STREAM, mImageUri);
        smsIntent.setPackage("com.lenovo.anyshare");
        try {
            startActivity(smsIntent);
        } catch (ActivityNotFoundException e) {
            showAppNotinstalledMsg();
        }
    }
    

    /**
     * Tries one messaging package first, then the com.android.mms package, and shows the toast
     * only when both fail.
     */
    private void smsShare() {
        Intent smsIntent = new Intent();
        smsIntent.setAction(Intent.ACTION_SEND);
        smsIntent.setType("image/*");
        smsIntent.putExtra(Intent.EXTRA_STREAM, mImageUri);
        smsIntent.setPackage("com.lenovo.ideafriend");
        try {
            startActivity(smsIntent);
        } catch (ActivityNotFoundException e) {
            try {
                smsIntent.setPackage("com.android.mms");
                startActivity(smsIntent);
            } catch (Exception e1) {
                showAppNotinstalledMsg();
            }
        }
    }

    private void showAppNotinstalledMsg() {
        Toast.makeText(this,
                getString(R.string.sharecenter_app_not_installed_msg),
                Toast.LENGTH_SHORT).show();
    }

    private TextWatcher mTextCountWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable arg0) {
            String text = mInputEditText.getText().toString();
            char[] contentchar = new char[text.length()];
            text.getChars(0, text.length(), contentchar, 0);
            // a Chinese character counts as one unit, other characters as half a unit
            int len = 0;
            for (int i = 0; i < contentchar.length; i++) {
                if (WeiboUtils.checkType(contentchar[i]) == WeiboUtils.CharType.CHINESE) {
                    len += 2;
                } else {
                    len += 1;
                }
            }
            // Halving with rounding up: "ab" plus one Chinese character gives len 1+1+2 = 4 and
            // (4+1)/2 = 2 units, and a single "a" gives (1+1)/2 = 1.
            mContentCount = (len + 1) / 2;
            // A negative remainder is shown in red, and sending is refused while it stays
            // negative.
            if (WEIBO_MAX_LENGTH - mContentCount < 0) {
                mTextCounterText.setTextColor(Color.RED);
            } else {
                mTextCounterText.setTextColor(Color.WHITE);
            }
            mTextCounterText.setText((WEIBO_MAX_LENGTH - mContentCount) + "");
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int start, int before,
                int count) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int start, int before,
                int count) {

        }
    };

    @Override
    public void onBackPressed() {
        // Matches the back-button path: text that is not empty asks about a draft before leaving.
        if (!TextUtils.isEmpty(mInputEditText.getText().toString().trim())) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Saves the trimmed text, or the default message, with the share path and coordinates (only if
     * location is on) as a draft through the platform managers.
     */
    private void saveDraft() {
       
        String content = mInputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            content = "\u7528#\u8054\u60f3\u8d85\u7ea7\u76f8\u673a\u4e0e\u76f8\u518c#\u5206\u4eab\u4e86\u4e00\u5f20\u56fe\u7247";
        }
        String latitude = "";
        String lontitde = "";
        if (mUserLocationBtn.isSelected()) {
            latitude = mLatitude;
        }

        if (mUserLocationBtn.isSelected()) {
            lontitde = mLontitude;
        }
        
        // When no share file was generated, the draft points at the URI's own path.
        if(TextUtils.isEmpty(picturePath)) {
            picturePath = mImageUri.getPath();
        } 
        boolean bSaved = false;
        // When both platforms are selected, only mSinaPlatformManager saves the draft; when
        // neither is selected, it also saves it.
        if(mSinaPlatformManager.isSelected() && mTencentPlatformManager.isSelected()) {
            mSinaPlatformManager.saveDraft(content, picturePath, lontitde, latitude);
            bSaved = true;
        } else  {
            if(mSinaPlatformManager.isSelected()) {
                mSinaPlatformManager.saveDraft(content, picturePath, lontitde, latitude);
                bSaved = true;
            }
            if(mTencentPlatformManager.isSelected()) {
                mTencentPlatformManager.saveDraft(content, picturePath, lontitde, latitude);
                bSaved = true;
            }
        }
        if(!bSaved) {
            mSinaPlatformManager.saveDraft(content, picturePath, lontitde, latitude);
        }
    }

    /**
     * Confirming hides the keyboard, saves a draft and finishes; cancelling only closes the dialog
     * and keeps the text.
     */
    private void showExitDialog() {
        final SCGAlertDialog dialog = new SCGAlertDialog(this);
        dialog.setMessage(R.string.sharecenter_exit_info)
                .setPositiveButton(R.string.puzzle_confirm,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                collapseSoftInputMethod();
                                saveDraft();
                                finish();
                            }
                        });
        dialog.setNegativeButton(R.string.puzzle_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void collapseSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
    }

    public void showSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInputEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    private BDLocationListener bdLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null result turns the toggle off and shows "failed" if it was on, or "closed" if
            // it was off.
            if (location == null) {
                mUserLocationText
                        .setText(mUserLocationBtn.isSelected() ? mContext
                                .getString(R.string.sharecenter_user_location_failed)
                                : mContext
                                        .getString(R.string.sharecenter_user_location_closed));
                mUserLocationBtn.setSelected(false);
                return;
            }
            // Coordinates are stored for every non-null result, even when the label is left
            // unchanged.
            mLontitude = String.valueOf(location.getLongitude());
            mLatitude = String.valueOf(location.getLatitude());

            // 61: GPS fix, the shown text is left unchanged
            if (location.getLocType() == 61) {
                return;
            }
            // 161: network fix, which carries the address
            if (location.getLocType() == 161
                    && !TextUtils.isEmpty(location.getAddrStr())) {
                // With the toggle off, the label keeps saying closed even though the address
                // arrived.
                mUserLocationText
                        .setText(mUserLocationBtn.isSelected() ? location
                                .getAddrStr() : mContext
                                .getString(R.string.sharecenter_user_location_closed));
            } else {
                // Any other result turns the toggle off for this screen without saving that state,
                // so the next creation restores the stored preference.
                mUserLocationBtn.setSelected(false);
                mUserLocationText
                        .setText(mContext
                                .getString(R.string.sharecenter_user_location_failed));
            }

        }

        @Override
        public void onReceivePoi(BDLocation arg0) {

        }
    };

    private void storeUserLocationBtnState(boolean selected) {
        // This uses the activity's own getPreferences file, separate from the sharecenter file
        // that holds recent input; reading defaults to true.
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(SHARECENTER_USERLOCATION_STATE, selected);
        editor.commit();
    }

    private boolean getUserLocationBtnState() {

        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        return sharedPreferences.getBoolean(SHARECENTER_USERLOCATION_STATE,
                true);
    }

    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton v, boolean isChecked) {
            // Keeps each platform manager's selection in step with its checkbox; shareImage and
            // saveDraft read that selection.
            switch (v.getId()) {
            case R.id.sina_selector:

                mSinaPlatformManager.setSelected(isChecked);
                break;
            case R.id.tencent_selector:

                mTencentPlatformManager.setSelected(isChecked);
                break;
            default:
                break;

            }

        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mShareServiceBinder = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Once bound, the binder gets this activity's two platform manager objects and then
            // calls initShareManagers, so the service and the screen use the same managers.
            if (service != null) {
                mShareServiceBinder = (ShareService.ShareServiceBinder) service;
                mShareServiceBinder
                        .SetSinaShareManager(mSinaPlatformManager);
                mShareServiceBinder
                        .setTencentShareManger(mTencentPlatformManager);
                mShareServiceBinder.initShareManagers();
            }
        }

    };
}
