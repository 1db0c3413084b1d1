/*
 * Lists the states an app can have for backup and restore. Each constant carries a fixed integer
 * code that value() returns, and ParentBackupTask checks apps for EXISTS.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.app;

public enum AppStatus {
    /**
     * 不存在
     */
    NOT_EXISTS(-1),
    EXISTS(0), 
    
    /**
     * 已备份（无需上传）
     */
    BACKUPED(1),
    
    /**
     * 有新的应用版本
     */
    NEW_VERSION(2),
    
    /**
     * 没有安装到本机（恢复使用）
     */
    NOT_INSTALL(3), 
    
    /**
     * 已安装（恢复使用）
     */
    INSTALLED(4), 
    
    /**
     * 不兼容当前设备（恢复使用）
     */
    NOT_COMPATIBLE(5); 
    
    private int value;
    
    AppStatus(int value) {
        this.value = value;
    }
    
    public int value() {
        return value;
    }
}
