/*
 * Shows the about screen: the installed version, a button that starts an update check, a back
 * button and a link to the licence screen. onCreate picks one of two layouts and builds an
 * accelerometer listener, then initView reads the package version and wires the views. A
 * SharedPreferences listener and onResume both set the update button's label from the version name
 * stored under SUS_QUERY_RESULTION_SUCCESS_VERNAME, so the label follows that preference while the
 * screen exists. The accelerometer listener is registered in onResume and removed in onPause, and
 * the preference listener is removed in onDestroy.
 */
package com.lenovo.scg.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.scg.R;
import com.lenovo.scg.common.utils.SCGUtils;

public class GalleryAboutActivity extends Activity implements View.OnClickListener {

    public static final boolean IS_ANIM = false;

    private static final String TAG = "user1_GalleryAboutActivity";

    private static final String DOWNLOAD_PATH = SCGUtils.getSCGRootPath(); // 下载路
    private static final long DOWNLOAD_PATH_RESERVED_SIZE = 0;
    private static final long DOWNLOAD_PATH_AVAILABLE_SIZE = 100 * 1024 * 1024;
    private static final long DELAYED_TIME = 10 * 1000;

    /**
     * Public keys and result values for update-query data; within this class only
     * SUS_QUERY_RESULTION_SUCCESS_VERNAME is read, as a SharedPreferences key.
     */
    public static final String SUS_QUERY_RESULTION = "RES";
    public static final String SUS_QUERY_RESULTION_SUCCESS = "SUCCESS";
    public static final String SUS_QUERY_RESULTION_LATESTVERSION = "LATESTVERSION";
    public static final String SUS_QUERY_RESULTION_EXCEPTION = "EXCEPTION";
    public static final String SUS_QUERY_RESULTION_NOTFOUND = "NOTFOUND";

    public static final String SUS_QUERY_RESULTION_SUCCESS_DOWNLOADURL = "DownloadURL";
    public static final String SUS_QUERY_RESULTION_SUCCESS_UPDATEDESC = "UpdateDesc";
    public static final String SUS_QUERY_RESULTION_SUCCESS_SIZE = "Size";
    public static final String SUS_QUERY_RESULTION_SUCCESS_CHANNELKEY = "ChannelKey";
    public static final String SUS_QUERY_RESULTION_SUCCESS_FILENAME = "FileName";
    public static final String SUS_QUERY_RESULTION_SUCCESS_VERCODE = "VerCode";
    public static final String SUS_QUERY_RESULTION_SUCCESS_VERNAME = "VerName";

    private ImageView mImageView;
    /**
     * These stay empty and zero if the package lookup in initView fails.
     */
    private String mVersionName = "";
    private int mVersionCode = 0;
    private String mChannelName = "";
    private String mPackageName;

    private SCGUtils mUpdateScgUtils;

    private TextView mAppNameView;
    private TextView mTitleView;
    private TextView mAppVersionView;
    private TextView bigVersionTextView;
    private Button mVersionCheckBtn;
    private ImageButton mBackButton;
    private RelativeLayout mBottomLayout;
    private LinearLayout mContactLayout;
    private LinearLayout mCopyRightLayout;

    private String mApkName;

    private SharedPreferences mPreferences;
    private TextView otherLisenseTextView;
    private SensorManager mGSensorManager;
    private SensorEventListener mGEventListener;
    private Sensor mGSensor;

    /**
     * Creates the update helper and the sensor fields before initView so that onResume, onPause
     * and onClick find them set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The boolean resource selects the row layout or the default one; both must contain every
        // view id looked up in initView.
        if (GalleryConfig.aboutPageIsForeign(this)) {
            setContentView(R.layout.gallery_about_activity_layout_row);
        } else {
            setContentView(R.layout.gallery_about_activity_layout);
        }
        mUpdateScgUtils = new SCGUtils(this);
        mGSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mGSensor = mGSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Built here but registered only between onResume and onPause.
        mGEventListener = new SensorEventListener () {
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
            public void onSensorChanged(SensorEvent event) {
                // values[0] is the x-axis acceleration in m/s², scaled to degrees; a tilt giving 2
                // m/s² turns the logo 9 degrees.
                mImageView.setRotation((float) (4.5 * event.values[0]));
            }
        };
        SCGUtils.setContext(this);
        initView();
    }

    private void initView() {
        otherLisenseTextView = (TextView) findViewById(R.id.about_other_lisense);

        // The update result is read from this file both by the change listener below and in
        // onResume.
        mPreferences = getSharedPreferences("com.lenovo.scg_preferences",
                Context.MODE_PRIVATE);

        mPackageName = getPackageName();
        try {
            // The version name feeds the small label, the big version text and the comparison with
            // a stored update version.
            mVersionName = getPackageManager().getPackageInfo(mPackageName, 0).versionName;
            mVersionCode = getPackageManager().getPackageInfo(mPackageName, 0).versionCode;
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(
                    mPackageName, PackageManager.GET_META_DATA);
            // The channel name is read only when the manifest has meta-data; otherwise it stays
            // empty.
            if (appInfo != null && appInfo.metaData != null)
                {
                mChannelName = appInfo.metaData.getString("SUS_CHANNEL");
                Log.i(TAG, "mChannelName=" + mChannelName);
                }
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure the defaults remain, so the label shows an empty version.
            e.printStackTrace();
        }

        mAppVersionView = (TextView) findViewById(R.id.app_version);
        mAppVersionView.setText(getString(R.string.aboutpage_version, mVersionName));

        mVersionCheckBtn = (Button) findViewById(R.id.version_update_btn);
        mVersionCheckBtn.setOnClickListener(this);
        mTitleView = (TextView) findViewById(R.id.gallery_about_title);
        mAppNameView = (TextView) findViewById(R.id.gallery_about_app_name);
        mContactLayout = (LinearLayout) findViewById(R.id.gallery_about_contact_layout);
        mCopyRightLayout = (LinearLayout) findViewById(R.id.gallery_about_copy_right_layout);
        mBottomLayout = (RelativeLayout) findViewById(R.id.gallery_about_bottom_layout);
        mBackButton = (ImageButton) findViewById(R.id.gallery_about_back_button);
        mBackButton.setOnClickListener(this);
        mImageView = (ImageView) findViewById(R.id.logo_icon);
        bigVersionTextView = (TextView) findViewById(R.id.gallery_about_version_big);

        // Typeface failures are ignored, leaving the default font.
        try {
            SCGUtils.setSCGTypeface(mBottomLayout);
            SCGUtils.setSCGTypeface(mAppNameView);
            SCGUtils.setSCGTypeface(mTitleView);
        } catch (Exception e) {
            /* do nothing */
        }
        // Fires for any key in the file; only a non-empty stored version name that differs from
        // the installed one relabels the button, and unlike onResume it never resets the label.
        mChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                    String key) {
                if (key.equals(SUS_QUERY_RESULTION_SUCCESS_VERNAME)) {
                    String mVName = sharedPreferences.getString(
                            SUS_QUERY_RESULTION_SUCCESS_VERNAME, "");
                    if (!mVName.equals("")
                            && !mVName.equals(mVersionName)) {
                        mVersionCheckBtn.setText(getResources().getString(
                                R.string.gallery_about_can_update_version,
                                mVName));
                    }
                }
            }
        };
        // SharedPreferences keeps listeners only weakly, so the mChangeListener field keeps this
        // one alive until onDestroy unregisters it.
        mPreferences.registerOnSharedPreferenceChangeListener(mChangeListener);
        otherLisenseTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(GalleryAboutActivity.this,
                        AboutLisenseActivity.class);
                startActivity(mIntent);
            }
        });
    }

    /**
     * Resumes tilt tracking and rebuilds both version labels from current state each time the
     * screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mGSensorManager.registerListener(mGEventListener, mGSensor,
                SensorManager.SENSOR_DELAY_UI);
        // The big label shows the first three dot-separated parts; for example 2.1.5.1020 becomes
        // 2.1.5, so the name needs at least three parts.
        String[] mStrings = mVersionName.split("\\.");
        bigVersionTextView.setText(getResources().getString(
                R.string.gallery_about_version_big,
                mStrings[0] + "." + mStrings[1] + "." + mStrings[2]));
        String updateVersionName = mPreferences.getString(
            SUS_QUERY_RESULTION_SUCCESS_VERNAME, "");
        // An empty or matching stored version means no update and the plain check label is shown;
        // stored 2.1.6 against installed 2.1.5 shows the can-update text with 2.1.6.
        if (updateVersionName.equals("")
                || updateVersionName.equals(mVersionName)) {
            mVersionCheckBtn.setText(R.string.aboutpage_version_update);
        } else {
            mVersionCheckBtn.setText(getResources().getString(
                    R.string.gallery_about_can_update_version,
                    updateVersionName));
        }

    }

    /**
     * Stops sensor updates so the logo isn't rotated while the screen is hidden.
     */
    @Override
    protected void onPause() {

        super.onPause();
        mGSensorManager.unregisterListener(mGEventListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPreferences.unregisterOnSharedPreferenceChangeListener(mChangeListener);
    }

    /**
     * Handles only the back and update buttons; the licence link has its own listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gallery_about_back_button:
                finish();
                break;
            case R.id.version_update_btn:
                mUpdateScgUtils.startUpdate();
                break;
            default:
                break;
        }
    }

    /**
     * Kept as a field rather than a local so the registered listener stays reachable; see
     * initView.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mChangeListener;
}
