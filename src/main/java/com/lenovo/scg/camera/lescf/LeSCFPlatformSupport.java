/*
 * Decides camera capabilities from the device's manufacturer, model, CPU type and hardware string,
 * and from vendor keys in Camera.Parameters. checkLeSCFVersion is the entry point that reads a
 * parameter block. It records a picture-size area in mMaxPictureSize, refreshes the orientation
 * flag that isSupportSCFCaptureHasOrientation later returns, and grades the reported feature
 * version against a range held in app resources. isSupportOneShot parses a comma-separated
 * key:value capability string, while the other predicates read only Build and CPU data. The static
 * fields are shared by every caller in the process, and the last two methods only write parameter
 * and EXIF values to the log.
 */
package com.lenovo.scg.camera.lescf;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lenovo.scg.R;
import com.lenovo.scg.camera.CameraUtil;
import com.lenovo.scg.common.utils.android.AndroidCPUUtils;
import com.lenovo.scg.camera.exif.ExifInterface;
import com.lenovo.scg.camera.exif.ExifTag;

import java.util.List;

public class LeSCFPlatformSupport {
    private static final String TAG = "[lescf_app] LeSCFPlatformSupported";
    public static boolean ZSD_DEFAULT_VALUE = true;
    /**
     * Public, mutable switch: when false, getZSDSupported returns false without querying the CPU
     * or build fields.
     */
    public static boolean SUPPORT_ZSD_DEVELOP = true;
    /**
     * Result codes of checkLeSCFVersion; APP_SYSTEM_MATCHED is returned when the version is empty
     * or lies inside both resource bounds.
     */
    public static final int LOW_APP_VERSION = 0;
    public static final int LOW_SYSTEM_VERSION = 1;
    public static final int APP_SYSTEM_MATCHED = 2;
    /**
     * Static and never reset here, so it keeps the value from earlier checkLeSCFVersion calls and
     * can only grow.
     */
    private static int mMaxPictureSize = 0;
    private static int mZSDPictureSize = 8000000;
    /**
     * Key and value text searched for by isSupportOneShot; the same 420 value is looked for under
     * both the ZSD key and the non-ZSD key below.
     */
    private static String mZSDOneShotKey = "bZSDOneShotDataType";
    private static String mZSDOneShot420Value = "YVU420sp";
    private static String mNoZSDOneShotKey = "bNoZSDOneShotDataType";
    private static String mZSDSCFCaptureHasOrientation = "bSCFCaptureHasOrientation";
    /**
     * Cached result of the last setSCFCaptureHasOrientation call; false until checkLeSCFVersion
     * has run.
     */
    private static boolean isZSLNeedOrientation = false;
    
    /**
     * Returns true only when the lowercased Build.MANUFACTURER equals the literal below and the
     * CPU type plus the hardware or model string match one of the branches; every other
     * combination ends as false.
     */
    public static boolean getZSDSupported() {
        boolean zsdSupport = false; 
        if (SUPPORT_ZSD_DEVELOP == false) {
            zsdSupport = false;
            Log.e("dev_b", "dev_a, getZSDSupported, return false");
        } else {
            // first check for manufacturer
            String manufacturer = android.os.Build.MANUFACTURER;
            // CPU type codes are compared as plain integers; types 1 and 3 are matched on the
            // hardware string, while types 2 and 0 are matched on Build.MODEL.
            int hardwareType = AndroidCPUUtils.getCPUType();
            String hardwareInfo = AndroidCPUUtils.getHardwareInfo();
            Log.e(TAG, "hardwareType:" + hardwareType  + ", hardwareInfo:" + hardwareInfo);
            // this function is only for lenovo devices
            if (manufacturer.toLowerCase().equals("lenovo")) {
                // Type 3 enables ZSD only for the two hardware strings below, and each is vetoed
                // when CameraUtil.mIsCMCC_CTA is set; any other type-3 hardware stays false.
                if (hardwareType == 3) {
                    
                    // MSM8916 and MSM8974 enable zsd
                    if (hardwareInfo.contains("8974")) {
                        
                        if (CameraUtil.mIsCMCC_CTA) {
                            zsdSupport = false;
                            Log.e(TAG, "dev_a 8974 cmcc, zsd return false");
                        } else {
                            zsdSupport = true;
                            Log.e(TAG, "dev_a 8974, zsd return true");
                        }
                    } else if (hardwareInfo.contains("8916")) {
                        if (CameraUtil.mIsCMCC_CTA) {
                            zsdSupport = false;
                            Log.e(TAG, "dev_a 8916 cmcc, zsd return false");
                        } else {
                            zsdSupport = true;
                            Log.e(TAG, "dev_a 8916, zsd return true");
                        }
                    }
                } else if (hardwareType == 1) {
                    if (hardwareInfo.contains("6595")) {
                        zsdSupport = true;
                    } 
                } else if (hardwareType == 2) {
                    if (android.os.Build.MODEL.contains("K860")) {
                        zsdSupport = true;
                    }
                } else if (hardwareType == 0) {
                    if (android.os.Build.MODEL.contains("K900")) {
                        zsdSupport = true;
                    }
                } else {
                    zsdSupport = false;
                }
            } else {
                zsdSupport = false;
            }
        }
        
        return zsdSupport;
    }
    
    /**
     * Returns true only when the manufacturer matches, the CPU type is 3 and the hardware string
     * contains "8974"; the type-1 branch leaves the result false, as every other path does.
     */
    public static boolean isShowContinueFocusResult() {
        boolean zsdSupport = false;
        String manufacturer = android.os.Build.MANUFACTURER;
        int hardwareType = AndroidCPUUtils.getCPUType();
        String hardwareInfo = AndroidCPUUtils.getHardwareInfo();
        Log.e(TAG, "focus state, hardwareType:" + hardwareType  + ", hardwareInfo:" + hardwareInfo);
        if (manufacturer.toLowerCase().equals("lenovo")) {
            if (hardwareType == 3) {
                
                if (hardwareInfo.contains("8974")) {
                    zsdSupport = true;
                }
            } else if (hardwareType == 1) {
                if (hardwareInfo.contains("6595")) {
                    zsdSupport = false;
                } 
            } 
        }
        
        return zsdSupport;
    }

    /**
     * True only when the lowercased model contains the second literal but not the first, so a
     * model string containing both yields false.
     */
    public static boolean isSupportInfiniteFocus() {
        boolean isSupport = false;
        String modelName = Build.MODEL;
        if (!modelName.toLowerCase().contains("k910")) {
            if (modelName.toLowerCase().contains("k920")) {
                isSupport = true;
            }
        }
        
        return isSupport;
    }
    
    
    /**
     * Reads the feature version, then updates mMaxPictureSize and the orientation flag from the
     * same parameters before grading the version; param must be non-null because it is
     * dereferenced before any check.
     */
    public static int checkLeSCFVersion(Context context, Camera.Parameters param) {
        String currentVersion = param.get("ex_feature-version");
        List<Camera.Size> supportPictureSizes = param.getSupportedPictureSizes();
        // The loop stores the area of the first listed size larger than the stored value and then
        // stops: with sizes 4160x3120 then 3264x2448 and a stored 0, mMaxPictureSize becomes
        // 12979200 after one iteration.
        for (Camera.Size size : supportPictureSizes) {
            int picSize = size.height * size.width;
            if (mMaxPictureSize < picSize) {
                mMaxPictureSize = picSize;
                break;
            }
        }
        // Runs before the version comparison, so the orientation flag reflects these parameters
        // even if parsing the version throws.
        setSCFCaptureHasOrientation(param);
        Log.e(TAG, "dev_a, mMaxPictureSize:" + mMaxPictureSize);
        return isMatchLeSCF(context, currentVersion);
    }
    
    /**
     * A null or empty version keeps APP_SYSTEM_MATCHED. Otherwise the code is first compared with
     * the max_lescf_version resource, where a higher code gives LOW_APP_VERSION, and then with the
     * min_lescf_version resource, where a lower code gives LOW_SYSTEM_VERSION.
     */
    private static int isMatchLeSCF(Context context, String version) {
        
        int result = APP_SYSTEM_MATCHED;
        
        Log.e(TAG, "dev_a, current LeSCF version:" + version);
        Resources resources = context.getResources();
        int maxOnlineVersion = resources.getInteger(R.integer.min_lescf_version);
        int currentOnlineVersion = resources.getInteger(R.integer.max_lescf_version);
        int currentVersionCode = 0;
        if (TextUtils.isEmpty(version)) {
            currentVersionCode = 0;
            Log.w(TAG, "version is empty!");
        } else {
            // "major.minor" becomes major * 10 + minor
            String[] vercodes = version.split("\\.");
            // Expects at least two dot-separated numeric parts, so a version such as "3" or "a.b"
            // throws here; parts after the second are ignored, so "2.3.9" gives 23.
            int vervode1 = Integer.parseInt(vercodes[0]);
            int vervode2 = Integer.parseInt(vercodes[1]);
            currentVersionCode = vervode1 * 10 + vervode2;
            if (currentVersionCode > currentOnlineVersion) {
                result = LOW_APP_VERSION;
            } else if (currentVersionCode < maxOnlineVersion) {
                result = LOW_SYSTEM_VERSION;
            }
        }
        
        return result;
    }
    
    /**
     * Returns false when param is null, the capability string is absent, or no well-formed pair
     * carries the key for the requested mode; otherwise the first matching pair decides the
     * result.
     */
    public static boolean isSupportOneShot(Camera.Parameters param, boolean isZSD) {
        if (param == null) {

            Log.e(TAG, "dev_a, param == null");
        }else {

            String hardwareCapability = param.get("lenovo_hardware_ability");
            Log.e(TAG, "dev_a, hardwareCapability:" + hardwareCapability);
            if (hardwareCapability != null) {
                // Each entry must split on ':' into exactly two parts, so entries like "x" or
                // "a:b:c" are skipped. Example:
                // "bZSDOneShotDataType:YVU420sp,bNoZSDOneShotDataType:NV21" gives true with isZSD
                // and false without it, since only the value text is tested with contains.
                String values[] = hardwareCapability.split(",");
                for (String value : values) {
                    String item[] = value.split(":");
                    if ((item != null) && (item.length == 2)) {
                        Log.e(TAG, "dev_a, item0:" + item[0]);
                        Log.e(TAG, "dev_a, item1:" + item[1]);
                        if (item[0].equals(mZSDOneShotKey) && isZSD) {
                            if (item[1].contains(mZSDOneShot420Value)) {
                                Log.e(TAG, "dev_a, 1:");
                                return true;
                            } else {
                                Log.e(TAG, "dev_a, 2:");
                                return false;
                            }
                        } else if (item[0].equals(mNoZSDOneShotKey) && !isZSD) {
                            if (item[1].contains(mZSDOneShot420Value)) {
                                Log.e(TAG, "dev_a, 3:");
                                return true;
                            } else {
                                Log.e(TAG, "dev_a, 4:");
                                return false;
                            }
                        }
                    }
                }
                Log.e(TAG, "dev_a, 5:");
            }
        }
        return false;
    }
    
    /**
     * A null param, a missing key or an empty value all give false. Otherwise Boolean.parseBoolean
     * yields true only for "true" in any letter case, so "1" or "yes" also give false.
     */
    private static void setSCFCaptureHasOrientation(Camera.Parameters param) {
        if (param == null) {
            Log.e(TAG, "dev_a, param == null");
            isZSLNeedOrientation = false;
        } else {
            String isSupportOrientation = param.get(mZSDSCFCaptureHasOrientation);
            if (isSupportOrientation == null) {
                Log.e(TAG, "dev_a, isSupportOrientation == null, return false");
                isZSLNeedOrientation = false;
            } else if (isSupportOrientation.isEmpty()) {
                Log.e(TAG, "dev_a, isSupportOrientation.isEmpty(), return false");
                isZSLNeedOrientation = false;
            } else {
                Log.e(TAG, "dev_a, return, isSupportOrientation:" + isSupportOrientation);
                isZSLNeedOrientation = Boolean.parseBoolean(isSupportOrientation);
            }
        }
    }
    
    public static boolean isSupportSCFCaptureHasOrientation() {
        return isZSLNeedOrientation;
    }

    /**
     * param must be non-null. Keys the driver does not report are logged as "null", because
     * Camera.Parameters.get returns null for them and string concatenation prints that.
     */
    public static void logForParams(Camera.Parameters param, String tag) {
        
        Log.e(tag, "----------------> Qualcomm zsl:" + param.get("zsl"));
        Log.e(tag, "----------------> ex-zsl-state:" + param.get("ex_feature-set-zsl-state"));
        Log.e(tag, "----------------> ex feature:" + param.get("ex_feature"));
        Log.e(tag, "----------------> ex feature enable:" + param.get("ex_feature-enable"));
        Log.e(tag, "----------------> MTK cam mode:" + param.get("mtk-cam-mode"));
        Log.e(tag, "----------------> MTK ZSD mode::" + param.get("zsd-mode"));
        Log.e(tag, "----------------> iso:" + param.get("iso"));
        Log.e(tag, "----------------> iso, value:" + param.get("iso-values"));
        Log.e(tag, "----------------> flash mode:" + param.getFlashMode());
        Log.e(tag, "----------------> EV value:" + param.get("ex_feature-hdr_ev_level"));
        Log.e(tag, "----------------> tone value:" + param.get("ex_feature-set-hdr-tone"));
        Log.e(tag, "----------------> brightness value:" + param.get("ex_feature-set-hdr-brightness"));
        Log.e(tag, "----------------> algorithm value:" + param.get("ex_feature-algorithm"));
        Log.e(tag, "----------------> support flash value:" + param.getSupportedFlashModes());
        Log.e(tag, "----------------> max-saturation:" + param.get("max-saturation"));
        Log.e(tag, "----------------> min-saturation:" + param.get("min-saturation"));
        Log.e(tag, "----------------> saturation-step:" + param.get("saturation-step"));
        Log.e(tag, "----------------> saturation:" + param.get("saturation"));
        Log.e(tag, "----------------> max-brightness:" + param.get("max-brightness"));
        Log.e(tag, "----------------> min-brightness:" + param.get("min-brightness"));
        Log.e(tag, "----------------> brightness-step:" + param.get("brightness-step"));
    }
    
    /**
     * Logs each tag's toString in list order, with separate messages for a null interface and a
     * null tag list.
     */
    public static void logForExif(ExifInterface exif) {
        if (exif == null) {
            Log.e(TAG, "exif == null");
        } else {
            List<ExifTag> tags = exif.getAllTags();
            if (tags != null) {
                Log.e(TAG, "tags.size:" + tags.size());
                for (int i = 0; i < tags.size(); i++) {
                    ExifTag ext = tags.get(i);
                    String tagStr = ext.toString();
                    Log.e(TAG, "EXIF, toString:" + tagStr);
                }
            } else {
                Log.e(TAG, "tags == null");
            }
        }
    }
}
