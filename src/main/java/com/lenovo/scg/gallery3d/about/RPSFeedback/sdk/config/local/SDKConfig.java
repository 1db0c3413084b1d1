package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.config.local;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.TLog;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * [Usage] The class is used to provide the SDK information.
 * Part of this information is read from the application meta data.
 */
class SDKConfig {
    /******************************************************************
     * Constants
     ******************************************************************/
    private static final String TAG = "SDKConfig";
    private static final String REAPER_SERVER_CONTEXT_CONFIGURATION =
            "/reaper/server/config2";
    private static final String REAPER_SERVER_CONTEXT_MESSAGE =
            "/reaper/server/message2";
    private String configUrl;
    private String messageUrl;
    private String reaperServerhost;
    private int reaperServerPort;
    private String sdkVersion;
    private String rpsFeedbackHost;
    private boolean isTestMode;

    /******************************************************************
     * Methods
     ******************************************************************/

    /**
     * This public method is used to get the configuration url.
     */
    public String getConfigUrl() {
        return this.configUrl == null ?
                "http://feedback.example"
                        + REAPER_SERVER_CONTEXT_CONFIGURATION : configUrl;
    }

    /**
     * This public method is used to get the url for querying message.
     *
     */
    public String getMessageUrl() {
        return this.messageUrl == null ?
                "http://feedback.example"
                        + REAPER_SERVER_CONTEXT_MESSAGE : messageUrl;
    }

    /**
     * This public method is used to get the host of reaper.
     *
     */
    public String getReaperServerhost() {
        return this.reaperServerhost;
    }

    /**
     * This public method is used to get the port of reaper server.
     *
     */
    public int getReaperServerPort() {
        return this.reaperServerPort;
    }

    /**
     * This public method is used to get url of RPS feedback .
     */
    public String getRpsFeedbackHost() {
        return this.rpsFeedbackHost;
    }

    /**
     * This public method is used to get SDK version.
     *
     */
    public String getSdkVersion() {
        return this.sdkVersion;
    }

    /**
     * This function is called when the class is initiated. Initialize and
     * assign value for the params, partly obtained from the application
     * meta data.
     *
     * @param context application context
     */
    public void init(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            this.sdkVersion = "0.3";

            // Without meta data, TLog keeps its current test mode and rpsFeedbackHost takes the
            // default below.
            if (ai.metaData != null) {
                isTestMode = ai.metaData.getBoolean("lenovo:isTestMode");
                TLog.setTestMode(isTestMode);
                rpsFeedbackHost = ai.metaData.getString("lenovo:RPSFeedbackHost");
            }

            // A setting points the SDK at another feedback host, such as a local server.
            rpsFeedbackHost = System.getProperty("rps.feedback.host", rpsFeedbackHost);

            if (rpsFeedbackHost != null && rpsFeedbackHost.length() > 0) {
                if (rpsFeedbackHost.endsWith("/")) {
                    rpsFeedbackHost = rpsFeedbackHost.substring(0,
                            rpsFeedbackHost.length() - 1);
                }
            } else {
                // Default value.
                rpsFeedbackHost = "http://feedback.example/feedback";
            }

            // This sets the default server. LocalConfigManager.initReportAndConfigurationUrl can
            // replace it later. If anything above throws, the URLs stay null and the getters fall
            // back.
            initServerUrl("http://feedback.example");
        } catch (Exception e) {
            TLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * This public method is to init the Url for reaper server and
     * configuration.
     */
    public void initServerUrl(String reaperServerUrl) {
        try {
            String mReaperServerUrl = reaperServerUrl;
            if (mReaperServerUrl.endsWith("/")) {
                mReaperServerUrl = mReaperServerUrl.substring(0,
                        mReaperServerUrl.length() - 1);
            }
            // The URL is parsed before any field is assigned, so a malformed URL leaves the
            // previous URLs, host and port unchanged.
            URL serverUrl = new URL(mReaperServerUrl);
            this.configUrl = (new StringBuilder(mReaperServerUrl))
                    .append(REAPER_SERVER_CONTEXT_CONFIGURATION).toString();
            this.messageUrl = (new StringBuilder(mReaperServerUrl))
                    .append(REAPER_SERVER_CONTEXT_MESSAGE).toString();

            this.reaperServerhost = serverUrl.getHost();
            this.reaperServerPort = serverUrl.getPort() == -1 ? 80 : serverUrl.getPort();

            if (TLog.isTestMode()) {
                TLog.i(TAG, "configUrl: " + this.configUrl.toString());
                TLog.i(TAG, "messageUrl: " + this.messageUrl.toString());
            }
        } catch (MalformedURLException ex) {
            TLog.e(TAG, "initReportAndConfigurationUrl. " + ex.getMessage());
        }
    }

}
