package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.config.local;

import android.content.Context;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.model.local.UserInfo;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.TLog;

import java.util.Locale;

/**
 * [Usage] The class is used to manage all local configurations.
 */
public class LocalConfigManager {
    private static final String TAG = "LocalConfigManager";
    private Context context;
    private AppConfig appConfig;
    private DeviceConfig deviceConfig;
    private SDKConfig sdkConfig;
    private UserConfig userConfig;

    /**
     * Clear the user information.
     */
    public void clearUserInfo() {
        // userConfig exists only after initialize or setUserInfo, so this does nothing before
        // either has run.
        if (getUserConfig() != null) {
            getUserConfig().clearUserInfo();
        }
    }

    /**
     * Getting the context of current application.
     *
     * @return
     */
    public Context getApplicationContext() {
        return this.context;
    }

    /**
     * Getting current application's token.
     */
    public String getApplicationToken() {
        // appConfig, deviceConfig and sdkConfig are null until initialize runs. These delegating
        // getters throw NullPointerException if called earlier.
        return this.appConfig.getApplicationToken();
    }

    /**
     * Getting base band version information.
     */
    public String getBaseBandVersion() {
        return this.deviceConfig.getBaseBandVersion();
    }

    /**
     * Getting relevant parameters about the Build version.
     */
    public String getBuildVersion() {
        return this.deviceConfig.getBuildVersion();
    }

    /**
     * Getting current application's channel.
     */
    public String getChannel() {
        return this.appConfig.getChannel();
    }

    /**
     * Getting the configuration url.
     */
    public String getConfigUrl() {
        return this.sdkConfig.getConfigUrl();
    }

    /**
     * Getting the country information of the specify device.
     */
    public String getCountry() {
        return this.deviceConfig.getCountry();
    }

    /**
     * Getting CPUABI1 information of the specify device.
     *
     * @return
     */
    public String getCPUABI1() {
        return this.deviceConfig.getCPUABI1();
    }

    /**
     * Getting CPUABI2 information of the specify device.
     *
     * @return
     */
    public String getCPUABI2() {
        return this.deviceConfig.getCPUABI2();
    }

    /**
     * Getting device identify.
     */
    public String getDeviceId() {
        return this.deviceConfig.getDeviceId();
    }

    /**
     * Getting device identify type.
     */
    public String getDeviceIdType() {
        return this.deviceConfig.getDeviceIdType();
    }

    /**
     * Getting device model information.
     */
    public String getDeviceModel() {
        return this.deviceConfig.getDeviceModel();
    }

    /**
     * Getting DPI(dots per inch) value. dpi is returned from
     * DisplayMetrics.densityDpi .
     */
    public String getDPI() {
        return this.deviceConfig.getDPI();
    }

    /**
     * Getting extra device identification.
     */
    public String getExtraDeviceID() {
        return this.deviceConfig.getExtraDeviceID();
    }

    /**
     * Getting device IMEI (International Mobile Equipment Identity)
     * information.
     */
    public String getIMEI() {
        return this.deviceConfig.getIMEI();
    }

    /**
     * Get the IMSI information of the SIM card.
     */
    public String getIMSI() {
        return this.deviceConfig.getImsi();
    }

    /**
     * Getting the language information of the specify device.
     */
    public String getLanguage() {
        return this.deviceConfig.getLanguage();
    }

    /**
     * Getting the locale information of the specify device.
     */
    public Locale getLocale() {
        return this.deviceConfig.getLocale();
    }

    /**
     * Getting the MAC address information of the specify device.
     */
    public String getMAC() {
        return this.deviceConfig.getMAC();
    }

    /**
     * Getting name of specify device.
     */
    public String getManufacture() {
        return this.deviceConfig.getManufacture();
    }

    /**
     * Getting the URL about query message.
     */
    public String getMessageUrl() {
        return this.sdkConfig.getMessageUrl();
    }

    /**
     * Getting operating system version of the specify device.
     */
    public String getOsVersion() {
        return this.deviceConfig.getOsVersion();
    }

    /**
     * Getting the phone number of the SIM card.
     *
     * @return
     */
    public String getPhoneNumber() {
        return this.deviceConfig.getPhoneNumber();
    }

    /**
     * Getting the host of Reaper server.
     */
    public String getReaperServerhost() {
        return this.sdkConfig.getReaperServerhost();
    }

    /**
     * Get the port number of reaper server.
     */
    public int getReaperServerPort() {
        return this.sdkConfig.getReaperServerPort();
    }

    /**
     * Getting resolution of specify device.
     */
    public String getResolution() {
        return this.deviceConfig.getResolution();
    }

    /**
     * Getting the version of the sdk.
     */
    public String getSdkVersion() {
        return this.sdkConfig.getSdkVersion();
    }

    /**
     * Getting RPS feedback host.
     */
    public String getRpsFeedbackHost() {
        return this.sdkConfig.getRpsFeedbackHost();
    }

    /**
     * Getting SN (Serial Number) of the device.
     */
    public String getSN() {
        return this.deviceConfig.getSN();
    }

    /**
     * Get user information.
     */
    public UserInfo getUserInfo() {
        // Returns null when no UserConfig exists yet or when no user has been set.
        return this.userConfig != null ? getUserConfig().getUserInfo() : null;
    }

    /**
     * Getting version number of current application.
     */
    public int getVersionCode() {
        return appConfig.getVersionCode();
    }

    /**
     * Getting version name of current application.
     */
    public String getVersionName() {
        return appConfig.getVersionName();
    }

    /**
     * Initializes the local configurations.
     *
     * @param context application context
     */
    public void initialize(Context context) {
        TLog.d(TAG, "initialize");

        // The context is kept as given and returned by getApplicationContext. Passing the
        // application context rather than an Activity avoids holding the Activity.
        this.context = context;

        // All three configs are rebuilt on every call. A repeated initialize re-reads package,
        // device and meta data, and sdkConfig.init resets any server URL set through
        // initReportAndConfigurationUrl to the default.
        this.appConfig = new AppConfig();
        this.deviceConfig = new DeviceConfig();
        this.sdkConfig = new SDKConfig();
        // sdkConfig.init is what sets TLog test mode from meta data. Because it runs last, the
        // test-mode logging in appConfig and deviceConfig uses whatever mode TLog already had.
        this.appConfig.init(context);
        this.deviceConfig.init(context);
        this.sdkConfig.init(context);

        // userConfig is created only once, so a user set earlier survives later initialize calls.
        if (this.userConfig == null) {
            this.userConfig = new UserConfig();
            this.userConfig.init();
        }
    }

    /**
     * Setting the Reaper server address, from which the configuration and
     * message urls are derived.
     *
     * @param reaperServerUrl URL of Reaper server
     */
    public void initReportAndConfigurationUrl(String reaperServerUrl) {
        // This must run after initialize, since sdkConfig is null before then. It must also be
        // repeated after any later initialize, which restores the default URL.
        this.sdkConfig.initServerUrl(reaperServerUrl);
    }

    /**
     * Set user information.
     *
     * @return true is success, else is failure
     */
    public boolean setUserInfo(UserInfo userinfo) {
        // This works even before initialize by creating the UserConfig lazily. A null userinfo
        // returns false and leaves the previous user in place.
        if (this.getUserConfig() == null) {
            this.userConfig = new UserConfig();
            this.userConfig.init();
        }
        return this.getUserConfig().setUserInfo(userinfo);
    }

    /**
     * Getting the user configuration.
     *
     * @return
     */
    public UserConfig getUserConfig() {
        return this.userConfig;
    }

}
