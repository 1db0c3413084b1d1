/*
 * Collects device properties once in init and stores them as strings for the getters to return.
 * init reads the display size and density, the telephony subscriber id and line number,
 * identifiers from PlusUtil.DeviceIdentify, the default locale, Build fields, the baseband version
 * and the CPU ABIs. It then calls replaceInvalidCharacter, which turns null strings into "" and
 * passes the rest through StringUtil. Getters only return the stored fields, so init must run
 * first; before that every getter returns null.
 */
package com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.config.local;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.PlusUtil;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.StringUtil;
import com.lenovo.scg.gallery3d.about.RPSFeedback.sdk.util.TLog;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * [Usage] The class is used to get property value of the specify device.
 */
public class DeviceConfig {
    private static final String TAG = "DeviceConfig";
    private String osVersion;
    private String deviceModel;
    private String manufacture;
    /**
     * Built as height, then "x", then width, from the real display size where the platform offers
     * it.
     */
    private String resolution;
    private String dpi;
    private String language;
    private String country;
    private Locale locale;
    private String deviceIdType;
    private String deviceId;
    private String extraDeviceId;
    private String baseBandVersion;
    private String buildVersion;
    private String mac;
    /**
     * Holds one IMEI, or the first and second slot values joined by a comma when both are present
     * and differ.
     */
    private String imei;
    private String imsi;
    private String sn;
    /**
     * Set to "0" when the telephony service reports no number; stays unset if the telephony lookup
     * throws.
     */
    private String phoneNumber;
    private String cpu_abi1;
    private String cpu_abi2;
    private String assignedDeviceId;

    /******************************************************************
     * Methods
     ******************************************************************/
    /**
     * Getting assigned device id .
     */
    public String getAssignedDeviceId() {
        return assignedDeviceId;
    }

    /**
     * Getting base band version information.
     */
    public String getBaseBandVersion() {
        return baseBandVersion;
    }

    /**
     * Getting relevant parameters about the Build version.
     */
    public String getBuildVersion() {
        return buildVersion;
    }

    /**
     * Getting the country information of the specify device.
     */
    public String getCountry() {
        return country;
    }

    public String getCPUABI1() {
        return this.cpu_abi1;
    }

    public String getCPUABI2() {
        return this.cpu_abi2;
    }

    /**
     * Getting device identify.
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Getting device identify type.
     */
    public String getDeviceIdType() {
        return deviceIdType;
    }

    /**
     * Getting device model information.
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * Getting DPI(dots per inch) value. dpi is returned from
     * DisplayMetrics.densityDpi .
     */
    public String getDPI() {
        return dpi;
    }

    /**
     * Getting extra device identification.
     */
    public String getExtraDeviceID() {
        return this.extraDeviceId;
    }

    /**
     * Getting the device IMEI (International Mobile Equipment Identity)
     * information.
     */
    public String getIMEI() {
        return imei;
    }

    /**
     * Get the IMSI information of phone SIM card .
     */
    public String getImsi() {
        return this.imsi;
    }

    /**
     * Getting the language information of the specify device.
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Getting the locale information of the specify device.
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Getting the MAC information of the specify device.
     */
    public String getMAC() {
        return mac;
    }

    /**
     * Getting name of specify device.
     */
    public String getManufacture() {
        return manufacture;
    }

    /**
     * Getting operating system version of the specify device.
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * Getting the phone number of SIM card .
     */
    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    /**
     * Getting resolution of specify device.
     */
    public String getResolution() {
        return resolution;
    }

    /**
     * Getting SN (Serial Number) of the device.
     */
    public String getSN() {
        return sn;
    }

    /**
     * Initializes the device config information.
     *
     * @param context  application context
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void init(Context context) {
        // Steps run in a fixed order: every field is filled first and replaceInvalidCharacter runs
        // last, so it can normalize all of them. A failing telephony or baseband lookup is logged
        // and does not stop the remaining steps.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // the real screen resolution
        int realWidth, realHeight;
        // On API 17 and later getRealSize reports the full physical display size. Older levels
        // fall back to the DisplayMetrics size, which @TargetApi leaves to this runtime check.
        if (android.os.Build.VERSION.SDK_INT > 16) {
            Point outSize = new Point();
            display.getRealSize(outSize);
            realWidth = outSize.x;
            realHeight = outSize.y;
        } else {
            // unscaled screen size;
            realWidth = metrics.widthPixels;
            realHeight = metrics.heightPixels;
        }
        // For a display 1080 pixels wide and 1920 tall, resolution becomes "1920x1080", with
        // height first.
        this.resolution = (new StringBuilder(String.valueOf(realHeight)))
                .append("x").append(String.valueOf(realWidth)).toString();
        // densityDpi is an int bucket such as 480, stored as the string "480".
        this.dpi = String.valueOf(metrics.densityDpi);
        // A failure here leaves imsi and phoneNumber as they were. On a first init, imsi then ends
        // up as "" after normalization.
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            this.imsi = tm.getSubscriberId();
            this.phoneNumber = tm.getLine1Number();
            if (this.phoneNumber == null) {
                this.phoneNumber = "0";
            }
        } catch (Exception e) {
            TLog.e(TAG, e.getMessage());
        }
        // DeviceIdentify is initialized with the context before any of its getters are read below.
        PlusUtil.DeviceIdentify.init(context);
        deviceIdType = PlusUtil.DeviceIdentify.getDeviceIdType();
        deviceId = PlusUtil.DeviceIdentify.getDeviceID();
        extraDeviceId = PlusUtil.DeviceIdentify.getExtraDeviceID();
        this.locale = Locale.getDefault();
        // The country is lowercased using the default locale itself; a null country yields "". A
        // null language falls back to "en".
        this.country = Locale.getDefault().getCountry() == null ? ""
                : Locale.getDefault().getCountry().toLowerCase(this.locale);
        this.language = Locale.getDefault().getLanguage() == null ? "en"
                : Locale.getDefault().getLanguage().toLowerCase(this.locale);

        this.osVersion = android.os.Build.VERSION.RELEASE;
        this.deviceModel = android.os.Build.MODEL;
        this.manufacture = android.os.Build.MANUFACTURER;

        // mac address
        this.mac = PlusUtil.DeviceIdentify.getMAC();

        // imei of the first and second slot, joined when they differ
        this.imei = PlusUtil.DeviceIdentify.getIMEI(context);
        String s = PlusUtil.DeviceIdentify.getIMEI(context, 1);
        // The second slot is appended only when both values are non-empty and different. For
        // example, "111" and "222" become "111,222", while "111" and "111" stay "111". When the
        // first slot is empty, the second value is dropped.
        if (this.imei != null && this.imei.length() > 0 && s != null
                && s.length() > 0 && !this.imei.equals(s)) {
            this.imei += ("," + s);
        }

        this.sn = PlusUtil.DeviceIdentify.getSN();

        // baseband version
        if (android.os.Build.VERSION.SDK_INT > 13) {
            this.baseBandVersion = android.os.Build.getRadioVersion();
        } else {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Object classInstance = c.newInstance();
                Method method = c.getMethod("get", new Class[] { String.class,
                        String.class });
                Object baseBandVersionValue = method.invoke(classInstance,
                        "gsm.version.baseband", "unknown");
                this.baseBandVersion = baseBandVersionValue.toString();
            } catch (Exception e) {
                TLog.e(TAG, "getRadioVersion fail");

            }
        }

        // Build version
        this.buildVersion = android.os.Build.VERSION.INCREMENTAL;

        // Build.CPU_ABI2 is the secondary ABI and may be empty on devices with only one.
        this.cpu_abi1 = android.os.Build.CPU_ABI;
        this.cpu_abi2 = android.os.Build.CPU_ABI2;

        // Replace invalid characters
        replaceInvalidCharacter();
        // The summary is logged only in test mode, which SDKConfig sets from the application meta
        // data.
        if (TLog.isTestMode()) {
            TLog.i(TAG, this.deviceIdType + "; "
                    + this.deviceId + "; "
                    + this.resolution + "; " + this.osVersion
                    + "; " + this.locale + "; "
                    + this.country + "; " + this.language
                    + "; " + this.deviceModel + "; "
                    + this.manufacture + ";" + this.dpi
                    + ";" + this.imsi);
        }
    }

    /**
     * The function is called by init function. It is used to replace invalid
     * character with empty string.
     */
    private void replaceInvalidCharacter() {
        // Each listed field becomes "" when null, otherwise the StringUtil result. phoneNumber,
        // deviceIdType, extraDeviceId and locale are not listed, so they keep whatever init
        // stored, including null.
        this.osVersion = this.osVersion == null ? "" : StringUtil
                .replaceInvalidCharacter(this.osVersion);
        this.deviceModel = this.deviceModel == null ? "" : StringUtil
                .replaceInvalidCharacter(this.deviceModel);
        this.manufacture = this.manufacture == null ? "" : StringUtil
                .replaceInvalidCharacter(this.manufacture);
        this.resolution = this.resolution == null ? "" : StringUtil
                .replaceInvalidCharacter(this.resolution);
        this.language = this.language == null ? "" : StringUtil
                .replaceInvalidCharacter(this.language);
        this.country = this.country == null ? "" : StringUtil
                .replaceInvalidCharacter(this.country);
        this.deviceId = this.deviceId == null ? "" : StringUtil
                .replaceInvalidCharacter(this.deviceId);
        this.baseBandVersion = this.baseBandVersion == null ? ""
                : StringUtil.replaceInvalidCharacter(this.baseBandVersion);
        this.buildVersion = this.buildVersion == null ? "" : StringUtil
                .replaceInvalidCharacter(this.buildVersion);
        this.mac = this.mac == null ? "" : StringUtil
                .replaceInvalidCharacter(this.mac);
        this.imei = this.imei == null ? "" : StringUtil
                .replaceInvalidCharacter(this.imei);
        this.imsi = this.imsi == null ? "" : StringUtil
                .replaceInvalidCharacter(this.imsi);
        this.sn = this.sn == null ? "" : StringUtil
                .replaceInvalidCharacter(this.sn);
        this.cpu_abi1 = this.cpu_abi1 == null ? "" : StringUtil
                .replaceInvalidCharacter(this.cpu_abi1);
        this.cpu_abi2 = this.cpu_abi2 == null ? "" : StringUtil
                .replaceInvalidCharacter(this.cpu_abi2);
        this.dpi = this.dpi == null ? "" : StringUtil
                .replaceInvalidCharacter(this.dpi);
    }

}
