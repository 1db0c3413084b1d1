/*
 * Shows the gallery's about page: the installed version from the package manager, a logo tilted by
 * the accelerometer, links to the license and new-feature pages, and a button that starts a SUS
 * version check. onCreate picks a layout and builds the sensor listener, then initView binds views
 * and registers a preference listener. onResume and onPause add and remove the sensor listener,
 * and onDestroy drops the preference listener. The button label follows the offered version name
 * stored in shared preferences. It is refreshed on resume and whenever that preference changes. A
 * check starts only with network access, after the optional carrier dialog, and while the static
 * UPDATING_VERSION flag is clear.
 */
package com.lenovo.scg.gallery3d.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lps.sus.SUS;
import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.CommonConfig;
import com.lenovo.scg.common.utils.SCGUtils;
import com.lenovo.scg.common.utils.file.SharedPreferenceUtils;
import com.lenovo.scg.common.utils.net.NetUtilitys;
import com.lenovo.scg.gallery3d.common.Utils;
import com.lenovo.scg.gallery3d.edit.RotateDeleteDialog;

public class GalleryAboutActivity extends Activity implements OnClickListener {
    private static final String TAG = "panhui4_GalleryAboutActivity";
    private static final long DELAYED_TIME = 10000;
    private static final long DOWNLOAD_PATH_AVAILABLE_SIZE = 100 * 1024 * 1024;
    private static final long DOWNLOAD_PATH_RESERVED_SIZE = 0L;// No reserved size

    private String mPackageName;
    private String mVersionName = "";
    private int mVersionCode = 0;
    private String mChannelName = "";
    private static final String DOWNLOAD_PATH =
            SCGUtils.getSCGRootPath();
    private String mApkName;
    /**
     * The flag is static, so every instance shares it. Once a check has started it stays true and
     * blocks further checks from the button.
     */
    public static boolean UPDATING_VERSION = false;

    private ImageButton mBackButton;
    private TextView mTitleView;
    private TextView mNewFeature;

    private LinearLayout mCopyRightLayout;
    private RelativeLayout mBottomLayout;
    private LinearLayout mContactLayout;
    private TextView mAppNameView;
    private TextView mAppVersionView;
    private Button mVersionCheckBtn;
    private SensorManager mGSensorManager;
    private Sensor mGSensor;
    private SensorEventListener mGEventListener;
    private SCGUtils mUpdateScgUtils;
    private ImageView mImageView;

    private TextView bigVersionTextView;
    private TextView otherLisenseTextView;
    private SharedPreferences mPreferences;
    private SharedPreferences.OnSharedPreferenceChangeListener mChangeListener;
    public static final boolean IS_ANIM = false;
    public static final String SHOW_NEW_FEATURE = "show_new_feature";

    
    /**
     * These are query result keys and values. VerName is the preference key from which both the
     * listener and onResume read the offered version name.
     */
    public static final String SUS_QUERY_RESULTION = "RES";
    public static final String SUS_QUERY_RESULTION_SUCCESS = "SUCCESS";
    public static final String SUS_QUERY_RESULTION_EXCEPTION = "EXCEPTION";
    public static final String SUS_QUERY_RESULTION_NOTFOUND = "NOTFOUND";
    public static final String SUS_QUERY_RESULTION_LATESTVERSION = "LATESTVERSION";
    public static final String SUS_QUERY_RESULTION_SUCCESS_VERCODE = "VerCode";
    public static final String SUS_QUERY_RESULTION_SUCCESS_VERNAME = "VerName";
    public static final String SUS_QUERY_RESULTION_SUCCESS_DOWNLOADURL = "DownloadURL";
    public static final String SUS_QUERY_RESULTION_SUCCESS_SIZE = "Size";
    public static final String SUS_QUERY_RESULTION_SUCCESS_UPDATEDESC = "UpdateDesc";
    public static final String SUS_QUERY_RESULTION_SUCCESS_CHANNELKEY = "ChannelKey";
    public static final String SUS_QUERY_RESULTION_SUCCESS_FILENAME = "FileName";

    /**
     * Created only when the carrier explanation is shown; onBackPressed treats null as "no
     * dialog".
     */
    private RotateDeleteDialog mRotateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The foreign layout has no new-feature entry, which is why initView looks it up only for
        // the other layout.
        if(GalleryConfig.aboutPageIsForeign(this)) {
          setContentView(R.layout.gallery_about_activity_layout_row);
        }else{
          setContentView(R.layout.gallery_about_activity_layout);
        }

        mUpdateScgUtils = new SCGUtils(this);
        mGSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mGSensor = mGSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Rotates the logo 4.5 degrees per m/s² on the device x axis. For example, a reading of
        // 2.0 turns it 9 degrees, and gravity alone keeps it near ±44 degrees. Events arrive only
        // between onResume and onPause.
        mGEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
            	mImageView.setRotation((float) (event.values[0] * 4.5));
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        SCGUtils.setContext(this);
        initView();

    }

    private void initView() {
        // Only the non-foreign layout has about_new_feature. It is hidden when the user guide is
        // unsupported, but it still gets the click listener.
        if (!GalleryConfig.aboutPageIsForeign(this)) {
        mNewFeature = (TextView) findViewById(R.id.about_new_feature);

        if (!CommonConfig.isGalleryUserGuideSupported()) {
            mNewFeature.setVisibility(View.GONE);
        }

        mNewFeature = (TextView) findViewById(R.id.about_new_feature);
        mNewFeature.setOnClickListener(this);
        }
        otherLisenseTextView = (TextView) findViewById(R.id.about_other_lisense);
        mPreferences = SharedPreferenceUtils.getSCGPreferences();

        mPackageName = getPackageName();

        // If the package is not found, the field defaults for version name and code remain. The
        // channel name is read only when the application has metadata.
        try {
            mVersionName = getPackageManager().getPackageInfo(mPackageName, 0).versionName;
            mVersionCode =  getPackageManager().getPackageInfo(mPackageName, 0).versionCode;
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
                    mPackageName, PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null)
            {
                mChannelName = appInfo.metaData.getString("SUS_CHANNEL");
              Log.i(TAG, "mChannelName="+mChannelName);
            }


        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        mAppVersionView = (TextView) findViewById(R.id.app_version);
        mAppVersionView.setText(getString(R.string.aboutpage_version, mVersionName));
        mVersionCheckBtn = (Button) findViewById(R.id.version_update_btn);

        mVersionCheckBtn.setOnClickListener(this);
        // The check button is shown only when GalleryConfig reports network support.
        if(GalleryConfig.getInstance().isNetSupported()) {
          mVersionCheckBtn.setVisibility(View.VISIBLE);
        } else {
          mVersionCheckBtn.setVisibility(View.GONE);
        }


        mTitleView = (TextView) findViewById(R.id.gallery_about_title);
        mAppNameView = (TextView) findViewById(R.id.gallery_about_app_name);
        mContactLayout = (LinearLayout) findViewById(R.id.gallery_about_contact_layout);
        mCopyRightLayout = (LinearLayout) findViewById(R.id.gallery_about_copy_right_layout);
        mBottomLayout = (RelativeLayout) findViewById(R.id.gallery_about_bottom_layout);
        mBackButton = (ImageButton) findViewById(R.id.gallery_about_back_button);
        mBackButton.setOnClickListener(this);
        mImageView = (ImageView) findViewById(R.id.logo_icon);
        bigVersionTextView = (TextView) findViewById(R.id.gallery_about_version_big);
        // Typeface errors are swallowed so the rest of the page still builds.
        try {
            SCGUtils.setSCGTypeface(mBottomLayout);
            SCGUtils.setSCGTypeface(mAppNameView);
            SCGUtils.setSCGTypeface(mTitleView);
        } catch (Exception e1) {
        }

        // Acts only on the VerName key but computes isNeedUpdate on every change. It applies the
        // same rule as onResume, so the label stays current while the page is open. For example,
        // with 3.1.2 installed, 3.2.0 stored and isNeedUpdate true, the button shows the
        // can-update text with 3.2.0 on a new line.
        mChangeListener = new OnSharedPreferenceChangeListener() {

            @Override
            public void onSharedPreferenceChanged(
                    SharedPreferences sharedPreferences, String key) {
                boolean isNeedUpdate = SCGUtils.isNeedUpdateVersionName(sharedPreferences,mVersionCode);
                if (key.equals(SUS_QUERY_RESULTION_SUCCESS_VERNAME)) {
                    String mVName = sharedPreferences.getString(SUS_QUERY_RESULTION_SUCCESS_VERNAME,"");

                    if (!mVName.equals("") && !mVName.equals(mVersionName) && isNeedUpdate) {
                        mVersionCheckBtn
                                .setText(getResources()
                                        .getString(
                                                R.string.gallery_about_can_update_version,"\r\n" + mVName));
                    }else {
                      mVersionCheckBtn.setText(R.string.aboutpage_version_update);
                    }
                }
            }
        };
        // SharedPreferences holds registered listeners only weakly. The mChangeListener field
        // keeps this one alive until onDestroy unregisters it.
        mPreferences.registerOnSharedPreferenceChangeListener(mChangeListener);

        otherLisenseTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(GalleryAboutActivity.this,
                        AboutLisenseActivity.class);
                startActivity(mIntent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the sensor runs only while the page is in the
        // foreground.
        mGSensorManager.registerListener(mGEventListener, mGSensor,
                SensorManager.SENSOR_DELAY_UI);
        String[] mStrings = mVersionName.split("\\.");
        bigVersionTextView.setText(getResources().getString(
                R.string.gallery_about_version_big,
                mStrings[0] + "." + mStrings[1]+"."+mStrings[2]));
        // Re-evaluated on each resume, so a version stored while the page was paused still shows.
        // The new version is offered only when it is non-empty, differs from the installed name
        // and SCGUtils reports that an update is needed.
        boolean isNeedUpdate = SCGUtils.isNeedUpdateVersionName(mPreferences, mVersionCode);
        String updateVersionName = mPreferences.getString(SUS_QUERY_RESULTION_SUCCESS_VERNAME,"");

        if (!updateVersionName.equals("")  && !updateVersionName.equals(mVersionName) && isNeedUpdate) {
            mVersionCheckBtn
              .setText(getResources()
                  .getString(
                      R.string.gallery_about_can_update_version,"\r\n" + updateVersionName));
        } else {
          mVersionCheckBtn.setText(R.string.aboutpage_version_update);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGSensorManager.unregisterListener(mGEventListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        mPreferences.unregisterOnSharedPreferenceChangeListener(mChangeListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.gallery_about_back_button:
            finish();
            break;
        case R.id.about_new_feature:
            // commit writes synchronously, so the flag is stored before the activity finishes.
            mPreferences.edit().putBoolean(SHOW_NEW_FEATURE, true).commit();
            finish();
            break;
            
        case R.id.version_update_btn:

            // Without a network the check is skipped and a toast explains why.
            if (!NetUtilitys.isNetworkAvaliable(this)) {
                Utils.TangjrLog("network is not avaliable, will not check scg version!");
                Toast.makeText(this, R.string.SUS_MSG_FAIL_NETWORKUNAVAILABLE, Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            boolean mCarrieroperatorDemanderFlag = CommonConfig.isCarrieroperatorDemanded();

            Log.i("jiaxw2","mCarrieroperatorDemanderFlag:"+mCarrieroperatorDemanderFlag);
            // With the carrier flag set, the user must accept the explanation dialog before a
            // check starts. In both branches nothing happens while SUS reports an update started
            // or UPDATING_VERSION is set.
            if (mCarrieroperatorDemanderFlag) {
                if (!SUS.isVersionUpdateStarted() && !UPDATING_VERSION) {
                    showExplainDialog();
                }
            } else {
                if (!SUS.isVersionUpdateStarted() && !UPDATING_VERSION) {
                    updateVersionWidthSUS();
                }
            }
            break;
        default:
            break;
        }
    }

          /**
           * Cancel only dismisses the dialog; OK dismisses it, sets UPDATING_VERSION and starts
           * the check. Padding, width and background are applied after showAlertDialog, and the
           * height wraps the content.
           */
          private void showExplainDialog() {
            mRotateDialog = new RotateDeleteDialog(this);
            Runnable runnableCancel = new Runnable() {
                @Override
                public void run() {
                    mRotateDialog.dismissDialog();
                }
            };
            Runnable runnableOK = new Runnable() {
                @Override
                public void run() {
                    mRotateDialog.dismissDialog();
                    UPDATING_VERSION = true;
                    updateVersionWidthSUS();
                }
            };
            mRotateDialog.showAlertDialog(
              null
              , getString(R.string.carrieroperator_demanded_explain)
              , getString(android.R.string.cancel)
              , runnableCancel
              ,getString(R.string.carrieroperator_demander_ok)
              ,runnableOK);

            int paddingLeft = (int) getResources().getDimension(R.dimen.carrieroperator_dialog_text_padding_left);
            int paddingTop = (int) getResources().getDimension(R.dimen.carrieroperator_dialog_text_padding_top);
            int paddingRight = (int) getResources().getDimension(R.dimen.carrieroperator_dialog_text_padding_right);
            int paddingBottom = (int) getResources().getDimension(R.dimen.carrieroperator_dialog_text_padding_bottom);
            mRotateDialog.updateRotateDeleteDialogTextLayout(paddingLeft,paddingTop, paddingRight,paddingBottom);

            int dialogWidth = (int) getResources().getDimension(R.dimen.carrieroperator_dialog_width);
            mRotateDialog.updateRotateDeleteDialogLayout(dialogWidth,WindowManager.LayoutParams.WRAP_CONTENT);
            mRotateDialog.updateRotateDeleteDialogBg(getResources().getColor(R.color.auto_update_dialog_bg));
    }

    /**
     * Reads NEW_VERSION_REMIND, defaulting to false. If the read throws, the local keeps its
     * initial true and the flag is cleared, but the check still runs and the flag is set again
     * afterwards.
     */
    private void updateVersionWidthSUS() {

        boolean isNewVersionToRemind = true;
          try {
              isNewVersionToRemind = mPreferences.getBoolean(
                      "NEW_VERSION_REMIND", false);
        } catch (Exception e) {
          Utils.TangjrLogEx("updateVersionWithSUS error:%s",e.getLocalizedMessage());
          UPDATING_VERSION = false;
          e.printStackTrace();
        }
        mUpdateScgUtils.updateVersionWithSUS(isNewVersionToRemind, true, true, 0);
          UPDATING_VERSION = true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the explanation dialog when dismissDialog reports it did so; otherwise
        // the activity handles back as usual.
        if (mRotateDialog == null || !mRotateDialog.dismissDialog()) {
            super.onBackPressed();
        }
    }
}
