/*
 * Contract for a scan engine: the owning window starts it with startScan, tells it when the camera
 * opens, and passes it express numbers, image paths, bitmaps and scan-mode settings to handle.
 */
package com.lenovo.scg.minicamera.engine;

import android.graphics.Bitmap;

import com.lenovo.scg.minicamera.ui.IMiniCameraPreviewController;

public interface IMiniCameraEngine {

    /**
     * 当启动提供请扫描的功能的窗口对应的Engine的时候，需要首先调用startScan进行启动
     */
    void startScan();

    public void onCameraOpenedEngine();

    /**
     * 处理快递短信
     **/
    public void handleExpress(String number);

    /**
     * 处理二维码解析
     */
    void handlePicture(String path);

    /**
     * 处理二维码解析
     */
    void handleBitmap(Bitmap bm);

    public void setIfsenddatatoetao(boolean ifsedtoetao);

    /**
     * 设置scanMode
     **/
    void setScanMode(IMiniCameraPreviewController.PreviewScanMode mode);
}
