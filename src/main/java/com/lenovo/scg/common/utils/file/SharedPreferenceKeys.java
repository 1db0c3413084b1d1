/*
 * Constant SharedPreferences key strings: first-run camera-parameter initialisation, CPU type, and
 * whether the smart-engine notification tip is shown.
 */
package com.lenovo.scg.common.utils.file;

public class SharedPreferenceKeys {
    // KEY_FIRST_INIT_CAMERA_PAREMETERS用户第一次启动应用的相机参数是否初始化
    public static final String KEY_FIRST_INIT_CAMERA_PAREMETERS = "first_init_camera_parameters_defeult";
    public static final String KEY_CPU_TYPE = "key_cpu_type";
 
    public static final String KEY_SMART_ENGINE_SHOW_RECOMMAND_NOTIFICATION_TIPS = "is_smart_engine_show_notification_tips";
}
